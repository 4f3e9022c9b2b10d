package masa.taranis.xjc.scheduler;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the masa.taranis.xjc.scheduler package.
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: masa.taranis.xjc.scheduler
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link CommitScheduler }
     *
     */
    public CommitScheduler createCommitScheduler() {
        // Registers the root scheduler type so a context built on this package can unmarshal it.
        return new CommitScheduler();
    }

    /**
     * Create an instance of {@link Schedule.Executed }
     *
     */
    public Schedule.Executed createScheduleExecuted() {
        // The nested type is listed so it can be built apart from Schedule.
        return new Schedule.Executed();
    }

    /**
     * Create an instance of {@link Schedule }
     *
     */
    public Schedule createSchedule() {
        return new Schedule();
    }

}
