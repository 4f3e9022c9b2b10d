/*
 * JAXB mapping of an actor element whose four values are XML attributes. Field access binds the
 * fields directly, so the getters and setters do no checking.
 */
package masa.taranis.xjc.organization;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An organization actor: id and name, with optional email and phone.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "actor")
public class Actor {

    /**
     * The id is a primitive long, so it is never null and starts at 0 until it is set or read.
     */
    @XmlAttribute(required = true)
    protected long id;
    @XmlAttribute(required = true)
    protected String name;
    /**
     * Email and phone are optional. Unset values stay null, and JAXB leaves null attributes out
     * when it writes.
     */
    @XmlAttribute
    protected String email;
    @XmlAttribute
    protected String phone;

    public long getId() {
        return id;
    }

    public void setId(long value) {
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String value) {
        this.phone = value;
    }

}
