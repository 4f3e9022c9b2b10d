/*
 * Subclasses give a full JAXB tree and a polled one. marshall and marshalPolled write these
 * through one shared context, and the static unmarshal reads back any element from the four
 * packages.
 */
package fr.inria.taranis.rest.wrapper;

import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Base of the objects that travel as XML: one JAXB context over the scenario, organization, task
 * and scheduler packages reads and writes them all.
 */
public abstract class JAXBWrapper {

    private static JAXBContext context;

    /**
     * The context is built on first use and then reused. The lock keeps two threads from both
     * building it. The packages are joined by colons, the separator that JAXBContext.newInstance
     * expects.
     */
    private static synchronized JAXBContext getContext() throws JAXBException {
        if (context == null)
            context = JAXBContext.newInstance("masa.taranis.xjc.scenario:masa.taranis.xjc.organization:"
                    + "masa.taranis.xjc.task:masa.taranis.xjc.scheduler", JAXBWrapper.class.getClassLoader());
        return context;
    }

    public abstract Object toJAXBObject();

    public abstract Object toPolledJAXBObject();

    public static void marshal(Object object, OutputStream stream) throws JAXBException {
        // A new marshaller or unmarshaller is made on every call because JAXB marshallers must not
        // be shared between threads.
        getContext().createMarshaller().marshal(object, stream);
    }

    public static Object unmarshal(InputStream stream) throws JAXBException {
        return getContext().createUnmarshaller().unmarshal(stream);
    }

    public void marshall(OutputStream stream) throws JAXBException {
        marshal(toJAXBObject(), stream);
    }

    public void marshalPolled(OutputStream stream) throws JAXBException {
        marshal(toPolledJAXBObject(), stream);
    }
}
