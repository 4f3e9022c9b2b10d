package masa.taranis.xjc.task;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An action of a task, with the attributes that the server writes: type (mission or magic), id,
 * name and, for a mission, its target.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "action")
public class Action {

    @XmlAttribute(required = true)
    protected String type;
    /**
     * The optional numbers are boxed, so an absent id or target reads as null instead of 0.
     */
    @XmlAttribute
    protected Integer id;
    @XmlAttribute
    protected String name;
    @XmlAttribute
    protected Integer target;

}
