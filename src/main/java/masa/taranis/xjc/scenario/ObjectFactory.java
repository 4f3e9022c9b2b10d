package masa.taranis.xjc.scenario;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the masa.taranis.xjc.scenario package.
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
     * A shared QName for the global resource element, which has no class of its own and is bound
     * as a String.
     */
    private final static QName _Resource_QNAME = new QName("urn:masa:taranis:scenario:1.0", "resource");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: masa.taranis.xjc.scenario
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link CommitScenario }
     *
     */
    public CommitScenario createCommitScenario() {
        return new CommitScenario();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "urn:masa:taranis:scenario:1.0", name = "resource")
    public JAXBElement<String> createResource(String value) {
        // Null scope marks this as a global element declaration, not one local to a single type.
        return new JAXBElement<String>(_Resource_QNAME, String.class, null, value);
    }

}
