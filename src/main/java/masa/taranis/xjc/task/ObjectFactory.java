package masa.taranis.xjc.task;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the masa.taranis.xjc.task package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * The namespace must match the one in package-info, or note elements would not bind to
     * Task.note.
     */
    private final static QName _Note_QNAME = new QName("urn:masa:taranis:task:1.0", "note");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: masa.taranis.xjc.task
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link TLocation.Point }
     * 
     */
    public TLocation.Point createTLocationPoint() {
        // Point is a nested static class, so it needs no enclosing TLocation instance.
        return new TLocation.Point();
    }

    /**
     * Create an instance of {@link CommitTask }
     * 
     */
    public CommitTask createCommitTask() {
        return new CommitTask();
    }

    /**
     * Create an instance of {@link Parameter }
     * 
     */
    public Parameter createParameter() {
        return new Parameter();
    }

    /**
     * Create an instance of {@link Call }
     * 
     */
    public Call createCall() {
        return new Call();
    }

    /**
     * Create an instance of {@link TLocation }
     * 
     */
    public TLocation createTLocation() {
        return new TLocation();
    }

    /**
     * Create an instance of {@link Action }
     * 
     */
    public Action createAction() {
        return new Action();
    }

    /**
     * Create an instance of {@link Fax }
     * 
     */
    public Fax createFax() {
        return new Fax();
    }

    /**
     * Create an instance of {@link Create }
     * 
     */
    public Create createCreate() {
        return new Create();
    }

    /**
     * Create an instance of {@link Email }
     * 
     */
    public Email createEmail() {
        return new Email();
    }

    /**
     * Create an instance of {@link Task }
     * 
     */
    public Task createTask() {
        return new Task();
    }

    /**
     * Create an instance of {@link TRecipient }
     * 
     */
    public TRecipient createTRecipient() {
        return new TRecipient();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:masa:taranis:task:1.0", name = "note")
    public JAXBElement<String> createNote(String value) {
        // The scope is null, so this is a global element declaration rather than one local to a
        // type.
        return new JAXBElement<String>(_Note_QNAME, String.class, null, value);
    }

}
