package masa.taranis.xjc.organization;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="animator" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="type" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="actor" type="{http://www.w3.org/2001/XMLSchema}long" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "role")
public class Role {

    /**
     * A primitive long means that a missing animator attribute reads as 0 instead of null.
     */
    @XmlAttribute(required = true)
    protected long animator;
    /**
     * Required in the schema but not checked here; it stays null unless it is set or present in
     * the input.
     */
    @XmlAttribute(required = true)
    protected String type;
    /**
     * The boxed Long keeps this attribute optional: null means it is left out of the output,
     * unlike the primitive animator.
     */
    @XmlAttribute
    protected Long actor;

    /**
     * Gets the value of the animator property.
     *
     */
    public long getAnimator() {
        return animator;
    }

    /**
     * Sets the value of the animator property.
     *
     */
    public void setAnimator(long value) {
        this.animator = value;
    }

    /**
     * Gets the value of the type property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the actor property.
     *
     * @return
     *     possible object is
     *     {@link Long }
     *
     */
    public Long getActor() {
        return actor;
    }

    /**
     * Sets the value of the actor property.
     *
     * @param value
     *     allowed object is
     *     {@link Long }
     *
     */
    public void setActor(Long value) {
        this.actor = value;
    }

}
