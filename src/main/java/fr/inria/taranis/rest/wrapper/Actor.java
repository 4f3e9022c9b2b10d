/*
 * Wraps one generated organization actor element so a scenario can store, look it up by id and
 * marshal it. The element is built from the given fields, taken as is, or unmarshalled from a
 * request body. Every accessor reads straight from that one element.
 */
package fr.inria.taranis.rest.wrapper;

import java.io.InputStream;

import javax.xml.bind.JAXBException;

public class Actor extends JAXBWrapper
{
    private masa.taranis.xjc.organization.Actor actor;
    private boolean polled=false;

    public Actor(long id, String name, String email, String phone)
    {
        actor = new masa.taranis.xjc.organization.Actor();
        actor.setId(id);
        actor.setName(name);
        actor.setEmail(email);
        actor.setPhone(phone);
    }

    public Actor(masa.taranis.xjc.organization.Actor xmlActor)
    {
        actor=xmlActor;
    }

    public Actor(InputStream messageBody) throws JAXBException
    {
        // The unmarshalled object is cast to the actor element, so a body holding any other root
        // element fails here with a ClassCastException.
        this((masa.taranis.xjc.organization.Actor) unmarshal(messageBody));
    }

    public long getId() {
        return actor.getId();
    }

    public String getName() {
        return actor.getName();
    }

    /**
     * Returns true on the first call and false on every later one, because the flag is set before
     * returning and nothing resets it.
     */
    public boolean poll()
    {
        boolean poll=polled;
        polled=true;
        return !poll;
    }

    @Override
    public masa.taranis.xjc.organization.Actor toJAXBObject() {
        return actor;
    }

    @Override
    public masa.taranis.xjc.organization.Actor toPolledJAXBObject() {
        return this.toJAXBObject();
    }
}
