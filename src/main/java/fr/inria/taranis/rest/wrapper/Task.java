/*
 * Wraps a generated task element. The task's type string chooses, once, a helper that routes
 * setRecipient and setContent to the matching part of that element. Email, call and fax tasks
 * write into their own sub-element, note tasks write the note field, and any other type ignores
 * both setters. The chosen helper also reports whether the task is an annotation, which only note
 * tasks are.
 */
package fr.inria.taranis.rest.wrapper;

import java.io.InputStream;

import javax.xml.bind.JAXBException;

public class Task extends JAXBWrapper {

    /* Abstract class to tweak what is different among tasks. */
    static abstract class Property_ABC
    {
        /**
         * The helper and the wrapper share this element, so whatever a helper writes shows up in
         * toJAXBObject.
         */
        protected masa.taranis.xjc.task.Task task_;

        Property_ABC(masa.taranis.xjc.task.Task task_) {
            this.task_ = task_;
        }
        public boolean isAnnotation() {
            return false;
        }
        /**
         * Ignored by default, so note tasks and tasks of unknown type drop recipients.
         */
        public void setRecipient(long recipient){}
        public abstract void setContent(String content);
    }

    /**
     * The constructor makes sure the email sub-element exists, so the setters below never find it
     * missing.
     */
    class Email extends Property_ABC
    {
        Email(masa.taranis.xjc.task.Task task)
        {
            super(task);
            // Attaches an empty email element to a task that has none; a wrapped task keeps its own.
            if (task.getEmail() == null)
                task.setEmail(new masa.taranis.xjc.task.Email());
        }
        @Override
        public final void setRecipient(long recipient) {
                // The recipient id is stored as a decimal string, so 42 is written as "42".
                task_.getEmail().setRecipient(""+recipient);
        }
        @Override
        public final void setContent(String content) {
            task_.getEmail().setContent(content);
        }
    }

    class Call extends Property_ABC
    {
        Call(masa.taranis.xjc.task.Task task)
        {
            super(task);
            // Keeps an existing call element, as Email does.
            if (task.getCall() == null)
                task.setCall(new masa.taranis.xjc.task.Call());
        }
        @Override
        public final void setRecipient(long recipient) {
            task_.getCall().setRecipient(""+recipient);
        }
        @Override
        public final void setContent(String content) {
            task_.getCall().setContent(content);
        }
    }

    class Fax extends Property_ABC
    {
        Fax(masa.taranis.xjc.task.Task task)
        {
            super(task);
            // Keeps an existing fax element, as Email does.
            if (task.getFax() == null)
                task.setFax(new masa.taranis.xjc.task.Fax());
        }
        @Override
        public final void setRecipient(long recipient) {
                task_.getFax().setRecipient(""+recipient);
        }
        @Override
        public final void setContent(String content) {
            task_.getFax().setContent(content);
        }
    }

    /**
     * Writes content to the task's note field, not to a sub-element, and is the only helper that
     * marks the task as an annotation.
     */
    class Note extends Property_ABC
    {
        Note(masa.taranis.xjc.task.Task task)
        {
            super(task);
        }
        @Override
        public boolean isAnnotation()
        {
            return true;
        }
        @Override
        public final void setContent(String content) {
            task_.setNote(content);
        }
    }

    /**
     * Used for any type not matched in createProperty; both setters do nothing.
     */
    class NullProperty extends Property_ABC
    {
        NullProperty(masa.taranis.xjc.task.Task task)
        {
            super(task);
        }
        @Override
        public final void setContent(String content) {}
    }

    private masa.taranis.xjc.task.Task task;
    private boolean polled=false;
    /**
     * Chosen once from the type when the task is built; it is never picked again.
     */
    private Property_ABC property_;


    public Task(long id, String name, String type, long actor)
    {
        // The task field has to be set before createProperty runs, because the helpers are built
        // around that field.
        task = new masa.taranis.xjc.task.Task();
        task.setId(id);
        task.setName(name);
        task.setType(type);
        task.setActor(actor);
        property_ = createProperty(type);
    }

    /**
     * Wrapping an email, call or fax task that lacks its sub-element attaches an empty one to the
     * given element.
     */
    public Task(masa.taranis.xjc.task.Task xmlTask)
    {
        task=xmlTask;
        property_=createProperty(xmlTask.getType());
    }

    public Task(InputStream messageBody) throws JAXBException
    {
        this((masa.taranis.xjc.task.Task) unmarshal(messageBody));
    }

    public long getId()
    {
        return task.getId();
    }

    public long getActor()
    {
        return task.getActor();
    }

    public String getName()
    {
        return task.getName();
    }

    public boolean isAnnotation() {
        return property_.isAnnotation();
    }

    /**
     * Matches are exact and case-sensitive, so a type of "Email" gets a NullProperty, and its
     * recipient and content are silently ignored.
     */
    private Property_ABC createProperty(String type) {
        if("email".contentEquals(type)) {
            return new Email(task);
        } else if ("note".contentEquals(type)) {
            return new Note(task);
        } else if ("call".contentEquals(type)) {
            return new Call(task);
        }  else if ("fax".contentEquals(type)) {
            return new Fax(task);
        }
        return new NullProperty(task);
    }

    public void setRecipient(long recipient) {
        property_.setRecipient(recipient);
    }

    public void setContent(String content) {
        property_.setContent(content);
    }

    /**
     * Returns true only on the first call, since the flag is set before returning and is never
     * cleared.
     */
    public boolean poll()
    {
        boolean poll=polled;
        polled=true;
        return !poll;
    }

    @Override
    public masa.taranis.xjc.task.Task toJAXBObject() {
        return task;
    }

    @Override
    public masa.taranis.xjc.task.Task toPolledJAXBObject() {
        return this.toJAXBObject();
    }
}
