package masa.taranis.xjc.scenario;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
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
 *       &lt;sequence>
 *         &lt;element ref="{urn:masa:taranis:scenario:1.0}property"/>
 *       &lt;/sequence>
 *       &lt;attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="timestep" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "property"
})
@XmlRootElement(name = "time", namespace = "urn:masa:taranis:scenario:1.0")
public class Time {

    // Required by the schema but never created lazily, so getProperty returns null when the
    // element is absent.
    @XmlElement(namespace = "urn:masa:taranis:scenario:1.0", required = true)
    protected Time.Property property;
    // The value is kept as a plain string and is not parsed here, so its format is up to the
    // caller.
    @XmlAttribute(required = true)
    protected String value;
    // Boxed so that an absent timestep is null instead of 0; the schema leaves it optional.
    @XmlAttribute
    protected Integer timestep;

    /**
     * Gets the value of the property property.
     *
     * @return
     *     possible object is
     *     {@link Time.Property }
     *
     */
    public Time.Property getProperty() {
        return property;
    }

    /**
     * Sets the value of the property property.
     *
     * @param value
     *     allowed object is
     *     {@link Time.Property }
     *
     */
    public void setProperty(Time.Property value) {
        this.property = value;
    }

    /**
     * Gets the value of the value property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the value of the timestep property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getTimestep() {
        return timestep;
    }

    /**
     * Sets the value of the timestep property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setTimestep(Integer value) {
        this.timestep = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     *
     * <p>The following schema fragment specifies the expected content contained within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;attribute name="start" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
     *       &lt;attribute name="end" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Property {

        /**
         * anySimpleType is bound to String, so start holds the raw attribute text with no type
         * check.
         */
        @XmlAttribute
        @XmlSchemaType(name = "anySimpleType")
        protected String start;
        /**
         * Like start, this holds the raw text, and it can be null when the attribute is missing.
         */
        @XmlAttribute
        @XmlSchemaType(name = "anySimpleType")
        protected String end;

        /**
         * Gets the value of the start property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getStart() {
            return start;
        }

        /**
         * Sets the value of the start property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setStart(String value) {
            this.start = value;
        }

        /**
         * Gets the value of the end property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getEnd() {
            return end;
        }

        /**
         * Sets the value of the end property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setEnd(String value) {
            this.end = value;
        }

    }

}
