/*
 * JAXB mapping of an animator element with two required attributes, id and name, bound directly to
 * the fields.
 */
package masa.taranis.xjc.organization;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An organization animator: id and name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "animator")
public class Animator {

    /**
     * The id is a primitive long and starts at 0. The name stays null until set.
     */
    @XmlAttribute(required = true)
    protected long id;
    @XmlAttribute(required = true)
    protected String name;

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

}
