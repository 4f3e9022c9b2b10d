/*
 * Wraps a generated role element that ties an animator id to a type and, optionally, an actor id.
 * Equality and hashing come from those three values, so a scenario can use them to find and
 * replace a matching role in its list.
 */
package fr.inria.taranis.rest.wrapper;

import java.io.InputStream;
import java.util.Objects;

import javax.xml.bind.JAXBException;

public class Role extends JAXBWrapper {

    private masa.taranis.xjc.organization.Role role;
    private boolean polled=false;

    /**
     * Only the type and animator are set here, so the actor keeps the generated element's default
     * until setActor is called.
     */
    public Role(long animator, String type)
    {
        role = new masa.taranis.xjc.organization.Role();
        role.setType(type);
        role.setAnimator(animator);
    }

    public Role(masa.taranis.xjc.organization.Role xmlRole)
    {
        role=xmlRole;
    }

    public Role(InputStream messageBody) throws JAXBException
    {
        this((masa.taranis.xjc.organization.Role) unmarshal(messageBody));
    }

    public String getType()
    {
        return role.getType();
    }

    public long getAnimator()
    {
        return role.getAnimator();
    }

    /**
     * The actor takes part in equals and hashCode, so changing it on a role already stored changes
     * which stored roles it matches.
     */
    public void setActor(long actor)
    {
        role.setActor(actor);
    }

    public long getActor()
    {
        return role.getActor();
    }

    public boolean poll()
    {
        boolean poll=polled;
        polled=true;
        return !poll;
    }

    /**
     * Roles that give the same animator the same type and actor are equal, so a role committed
     * again replaces the one held.
     */
    @Override
    public boolean equals(Object other)
    {
        // Both actor values are boxed longs, so Objects.equals compares them by value; for
        // example, two roles with animator 3, type "actor" and actor 9 are equal.
        return other instanceof Role && getAnimator() == ((Role) other).getAnimator()
                && Objects.equals(getType(), ((Role) other).getType()) && Objects.equals(role.getActor(), ((Role) other).role.getActor());
    }

    @Override
    public int hashCode()
    {
        // Hashes the same three values that equals compares, so equal roles always produce equal
        // hashes.
        return Objects.hash(getAnimator(), getType(), role.getActor());
    }

     @Override
    public masa.taranis.xjc.organization.Role toJAXBObject() {
        return role;
    }

    @Override
    public masa.taranis.xjc.organization.Role toPolledJAXBObject() {
        return this.toJAXBObject();
    }

}
