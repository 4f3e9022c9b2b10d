package masa.taranis.xjc.organization;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the masa.taranis.xjc.organization package.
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: masa.taranis.xjc.organization
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Actor }
     *
     */
    public Actor createActor() {
        // JAXB finds this registry for the package, and each factory method lets the context know
        // about a bound type.
        return new Actor();
    }

    /**
     * Create an instance of {@link CommitOrganization.Animators }
     *
     */
    public CommitOrganization.Animators createCommitOrganizationAnimators() {
        // The nested wrapper types get their own factory methods so that code outside can build
        // them without touching the outer class.
        return new CommitOrganization.Animators();
    }

    /**
     * Create an instance of {@link Role }
     *
     */
    public Role createRole() {
        return new Role();
    }

    /**
     * Create an instance of {@link CommitOrganization.Roles }
     *
     */
    public CommitOrganization.Roles createCommitOrganizationRoles() {
        return new CommitOrganization.Roles();
    }

    /**
     * Create an instance of {@link CommitOrganization }
     *
     */
    public CommitOrganization createCommitOrganization() {
        // The root element of this namespace; CommitScenario embeds it under the organization
        // namespace.
        return new CommitOrganization();
    }

    /**
     * Create an instance of {@link Animator }
     *
     */
    public Animator createAnimator() {
        return new Animator();
    }

    /**
     * Create an instance of {@link CommitOrganization.Actors }
     *
     */
    public CommitOrganization.Actors createCommitOrganizationActors() {
        return new CommitOrganization.Actors();
    }

}
