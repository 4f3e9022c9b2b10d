/*
 * Wraps one generated organization animator element, keyed by its id inside a scenario. The
 * element is built from an id and name, taken as is, or unmarshalled from a request body.
 * Accessors read straight from that element.
 */
package fr.inria.taranis.rest.wrapper;

import java.io.InputStream;

import javax.xml.bind.JAXBException;

public class Animator extends JAXBWrapper
{

    private masa.taranis.xjc.organization.Animator animator;
    private boolean polled=false;

    public Animator(long id, String name)
    {
        animator = new masa.taranis.xjc.organization.Animator();
        animator.setId(id);
        animator.setName(name);
    }

    public Animator(masa.taranis.xjc.organization.Animator xmlAnimator)
    {
        animator=xmlAnimator;
    }

    public Animator(InputStream messageBody) throws JAXBException
    {
        // The cast means a body whose root is not an animator element fails with a
        // ClassCastException.
        this((masa.taranis.xjc.organization.Animator) unmarshal(messageBody));
    }

    public long getId() {
        return animator.getId();
    }

    public String getName() {
        return animator.getName();
    }

    /**
     * Returns true only the first time it is called, since polled is set to true before returning.
     */
    public boolean poll()
    {
        boolean poll=polled;
        polled=true;
        return !poll;
    }

    @Override
    public masa.taranis.xjc.organization.Animator toJAXBObject() {
        return animator;
    }

    @Override
    public masa.taranis.xjc.organization.Animator toPolledJAXBObject() {
        return this.toJAXBObject();
    }
}
