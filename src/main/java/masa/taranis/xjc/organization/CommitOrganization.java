package masa.taranis.xjc.organization;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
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
 *         &lt;element ref="{urn:masa:taranis:organization:1.0}animators"/>
 *         &lt;element ref="{urn:masa:taranis:organization:1.0}actors"/>
 *         &lt;element ref="{urn:masa:taranis:organization:1.0}roles"/>
 *       &lt;/sequence>
 *       &lt;attribute name="timestamp" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "animators",
    "actors",
    "roles"
})
@XmlRootElement(name = "CommitOrganization")
public class CommitOrganization {

    // The schema marks all three wrappers required, but unmarshalling does not validate unless a
    // schema is set, so any of them may still arrive null here.
    @XmlElement(required = true)
    protected CommitOrganization.Animators animators;
    @XmlElement(required = true)
    protected CommitOrganization.Actors actors;
    @XmlElement(required = true)
    protected CommitOrganization.Roles roles;
    @XmlAttribute(required = true)
    protected String timestamp;

    /**
     * Gets the value of the animators property.
     *
     * @return
     *     possible object is
     *     {@link CommitOrganization.Animators }
     *
     */
    public CommitOrganization.Animators getAnimators() {
        // Lazily creating the wrapper means this getter never returns null, yet it also means a
        // read alone adds an empty animators element on the next marshal.
        if (animators == null) {
            animators = new CommitOrganization.Animators();
        }
        return animators;
    }

    /**
     * Sets the value of the animators property.
     *
     * @param value
     *     allowed object is
     *     {@link CommitOrganization.Animators }
     *
     */
    public void setAnimators(CommitOrganization.Animators value) {
        // Passing null is allowed; the next getAnimators call replaces it with a fresh empty
        // wrapper.
        this.animators = value;
    }

    /**
     * Gets the value of the actors property.
     *
     * @return
     *     possible object is
     *     {@link CommitOrganization.Actors }
     *
     */
    public CommitOrganization.Actors getActors() {
        // Same lazy rule as animators: a read-only call still makes an empty actors element appear
        // in the output.
        if (actors == null) {
            actors = new CommitOrganization.Actors();
        }
        return actors;
    }

    /**
     * Sets the value of the actors property.
     *
     * @param value
     *     allowed object is
     *     {@link CommitOrganization.Actors }
     *
     */
    public void setActors(CommitOrganization.Actors value) {
        this.actors = value;
    }

    /**
     * Gets the value of the roles property.
     *
     * @return
     *     possible object is
     *     {@link CommitOrganization.Roles }
     *
     */
    public CommitOrganization.Roles getRoles() {
        // Same lazy rule as animators: a read-only call still makes an empty roles element appear
        // in the output.
        if (roles == null) {
            roles = new CommitOrganization.Roles();
        }
        return roles;
    }

    /**
     * Sets the value of the roles property.
     *
     * @param value
     *     allowed object is
     *     {@link CommitOrganization.Roles }
     *
     */
    public void setRoles(CommitOrganization.Roles value) {
        this.roles = value;
    }

    /**
     * Gets the value of the timestamp property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getTimestamp() {
        // Unlike the wrappers this is never filled in lazily, so it stays null until set, and the
        // required attribute is then left out when marshalling.
        return timestamp;
    }

    /**
     * Sets the value of the timestamp property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setTimestamp(String value) {
        this.timestamp = value;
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
     *       &lt;sequence>
     *         &lt;element ref="{urn:masa:taranis:organization:1.0}actor" maxOccurs="unbounded" minOccurs="0"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "actor"
    })
    public static class Actors {

        // Without an annotation this field still maps to the actor element, because the class uses
        // field access; the element name comes from the field name.
        protected List<Actor> actor;

        /**
         * Gets the value of the actor property.
         *
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the actor property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getActor().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link Actor }
         *
         *
         */
        public List<Actor> getActor() {
            // A missing or empty actors element both give an empty list here, so callers cannot
            // tell them apart.
            if (actor == null) {
                actor = new ArrayList<>();
            }
            // The live list is returned, not a copy; changes go straight into the object that will
            // be marshalled.
            return this.actor;
        }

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
     *       &lt;sequence>
     *         &lt;element ref="{urn:masa:taranis:organization:1.0}animator" maxOccurs="unbounded" minOccurs="0"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "animator"
    })
    public static class Animators {

        // Field access maps this to repeated animator elements with zero or more entries; renaming
        // the field would change the element name.
        protected List<Animator> animator;

        /**
         * Gets the value of the animator property.
         *
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the animator property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getAnimator().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link Animator }
         *
         *
         */
        public List<Animator> getAnimator() {
            // Null is turned into an empty list on first access, so an unset field and an empty
            // element look the same.
            if (animator == null) {
                animator = new ArrayList<>();
            }
            return this.animator;
        }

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
     *       &lt;sequence>
     *         &lt;element ref="{urn:masa:taranis:organization:1.0}role" maxOccurs="unbounded" minOccurs="0"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "role"
    })
    public static class Roles {

        // Field access maps this to repeated role elements with zero or more entries; renaming the
        // field would change the element name.
        protected List<Role> role;

        /**
         * Gets the value of the role property.
         *
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the role property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getRole().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link Role }
         *
         *
         */
        public List<Role> getRole() {
            // Null is turned into an empty list on first access, so an unset field and an empty
            // element look the same.
            if (role == null) {
                role = new ArrayList<>();
            }
            return this.role;
        }

    }

}
