package masa.taranis.xjc.scheduler;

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
 *       &lt;sequence>
 *         &lt;element ref="{urn:masa:taranis:scheduler:1.0}executed" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="task" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="time" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="depends" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="status" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "executed"
})
@XmlRootElement(name = "schedule")
public class Schedule {

    // Optional child element (minOccurs 0); null means no executed element is written.
    protected Executed executed;
    // Primitive longs for id and task mean that missing attributes read as 0.
    @XmlAttribute(required = true)
    protected long id;
    @XmlAttribute(required = true)
    protected long task;
    // time, depends and status stay as raw strings; this class does not parse or check them.
    @XmlAttribute(required = true)
    protected String time;
    // Optional; null leaves the depends attribute out of the output.
    @XmlAttribute
    protected String depends;
    @XmlAttribute(required = true)
    protected String status;

    /**
     * Gets the value of the executed property.
     *
     * @return
     *     possible object is
     *     {@link Schedule.Executed }
     *
     */
    public Executed getExecuted() {
        return executed;
    }

    /**
     * Sets the value of the executed property.
     *
     * @param value
     *     allowed object is
     *     {@link Schedule.Executed }
     *
     */
    public void setExecuted(Executed value) {
        this.executed = value;
    }

    /**
     * Gets the value of the id property.
     *
     */
    public long getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     */
    public void setId(long value) {
        this.id = value;
    }

    /**
     * Gets the value of the task property.
     *
     */
    public long getTask() {
        return task;
    }

    /**
     * Sets the value of the task property.
     *
     */
    public void setTask(long value) {
        this.task = value;
    }

    /**
     * Gets the value of the time property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getTime() {
        return time;
    }

    /**
     * Sets the value of the time property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setTime(String value) {
        this.time = value;
    }

    /**
     * Gets the value of the depends property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDepends() {
        return depends;
    }

    /**
     * Sets the value of the depends property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDepends(String value) {
        this.depends = value;
    }

    /**
     * Gets the value of the status property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setStatus(String value) {
        this.status = value;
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
     *       &lt;attribute name="time" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="animator" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Executed {

        /**
         * Both attributes are required but not checked; time may be null while animator falls back
         * to 0.
         */
        @XmlAttribute(required = true)
        protected String time;
        @XmlAttribute(required = true)
        protected long animator;

        /**
         * Gets the value of the time property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getTime() {
            return time;
        }

        /**
         * Sets the value of the time property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setTime(String value) {
            this.time = value;
        }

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

    }

}
