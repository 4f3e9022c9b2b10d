package masa.taranis.xjc.scenario;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import masa.taranis.xjc.organization.CommitOrganization;
import masa.taranis.xjc.scheduler.CommitScheduler;
import masa.taranis.xjc.task.CommitTask;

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
 *         &lt;element ref="{urn:masa:taranis:scenario:1.0}time"/>
 *         &lt;element ref="{urn:masa:taranis:organization:1.0}CommitOrganization"/>
 *         &lt;element ref="{urn:masa:taranis:task:1.0}CommitTask"/>
 *         &lt;element ref="{urn:masa:taranis:scheduler:1.0}CommitScheduler"/>
 *       &lt;/sequence>
 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "time",
    "commitOrganization",
    "commitTask",
    "commitScheduler"
})
@XmlRootElement(name = "CommitScenario", namespace = "urn:masa:taranis:scenario:1.0")
public class CommitScenario {

    // Unlike the other children, time is not created lazily, so getTime can return null.
    @XmlElement(namespace = "urn:masa:taranis:scenario:1.0", required = true)
    protected Time time;
    // The name and namespace here must match CommitOrganization's root element, or it will not
    // bind when it is nested here.
    @XmlElement(name = "CommitOrganization", namespace = "urn:masa:taranis:organization:1.0", required = true)
    protected CommitOrganization commitOrganization;
    // The namespace must match the one declared by the task package for the nested element.
    @XmlElement(name = "CommitTask", namespace = "urn:masa:taranis:task:1.0", required = true)
    protected CommitTask commitTask;
    // The namespace must match the scheduler package's namespace, or the nested schedule data will
    // not bind.
    @XmlElement(name = "CommitScheduler", namespace = "urn:masa:taranis:scheduler:1.0", required = true)
    protected CommitScheduler commitScheduler;
    // A primitive long, so a missing id reads as 0 and cannot be told apart from a real id of 0.
    @XmlAttribute(required = true)
    protected long id;
    // The name attribute is optional: it stays null and is left out of the output when it is not
    // set.
    @XmlAttribute
    protected String name;

    /**
     * Gets the value of the time property.
     *
     * @return
     *     possible object is
     *     {@link Time }
     *
     */
    public Time getTime() {
        return time;
    }

    /**
     * Sets the value of the time property.
     *
     * @param value
     *     allowed object is
     *     {@link Time }
     *
     */
    public void setTime(Time value) {
        this.time = value;
    }

    /**
     * Gets the value of the commitOrganization property.
     *
     * @return
     *     possible object is
     *     {@link CommitOrganization }
     *
     */
    public CommitOrganization getCommitOrganization() {
        // The getter creates an empty organization when none is present, so any read makes the
        // element appear on marshal, with no timestamp set.
        if (commitOrganization == null) {
            commitOrganization = new CommitOrganization();
        }
        return commitOrganization;
    }

    /**
     * Sets the value of the commitOrganization property.
     *
     * @param value
     *     allowed object is
     *     {@link CommitOrganization }
     *
     */
    public void setCommitOrganization(CommitOrganization value) {
        this.commitOrganization = value;
    }

    /**
     * Gets the value of the commitTask property.
     *
     * @return
     *     possible object is
     *     {@link CommitTask }
     *
     */
    public CommitTask getCommitTask() {
        // Same lazy creation as the organization: reading this adds an empty task element to the
        // output.
        if (commitTask == null) {
            commitTask = new CommitTask();
        }
        return commitTask;
    }

    /**
     * Sets the value of the commitTask property.
     *
     * @param value
     *     allowed object is
     *     {@link CommitTask }
     *
     */
    public void setCommitTask(CommitTask value) {
        this.commitTask = value;
    }

    /**
     * Gets the value of the commitScheduler property.
     *
     * @return
     *     possible object is
     *     {@link CommitScheduler }
     *
     */
    public CommitScheduler getCommitScheduler() {
        // Same lazy creation: reading this adds an empty scheduler element whose required
        // timestamp is null.
        if (commitScheduler == null) {
            commitScheduler = new CommitScheduler();
        }
        return commitScheduler;
    }

    /**
     * Sets the value of the commitScheduler property.
     *
     * @param value
     *     allowed object is
     *     {@link CommitScheduler }
     *
     */
    public void setCommitScheduler(CommitScheduler value) {
        this.commitScheduler = value;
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
     * Gets the value of the name property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

}
