/*
 * Wraps a generated schedule element that plans one task at a time and records whether it ran. The
 * status switches between "pending" and "executed"; an execution record with a time and an
 * animator exists only while the status is executed. The planned time and the update time are
 * converted between long values and the element's time format through TimeBuilder.
 */
package fr.inria.taranis.rest.wrapper;

import java.io.InputStream;

import javax.xml.bind.JAXBException;

import masa.taranis.xjc.scheduler.Schedule;

public class Scheduler extends JAXBWrapper
{
    private Schedule schedule;
    private boolean polled=false;
    
    /**
     * A new schedule always starts pending, with no execution record.
     */
    public Scheduler(long id, long taskid, long time)
    {    
        schedule = new Schedule();
        schedule.setId(id);
        schedule.setTask(taskid);
        schedule.setTime(TimeBuilder.toTimeStamp(time));
        schedule.setStatus("pending");
    }

    public Scheduler(Schedule xmlSchedule)
    {
        schedule=xmlSchedule;
    }

    public Scheduler(InputStream messageBody) throws JAXBException
    {
        this((Schedule) unmarshal(messageBody));
    }

    public long getId()
    {
        return schedule.getId();
    }

    public long getTaskId()
    {
        return schedule.getTask();
    }

    /**
     * Removing the execution record makes getUpdateTime fall back to the planned time and
     * getUpdateAnimator return -1.
     */
    public void setStatus(String status, long time)
    {
        schedule.setStatus(status);
        schedule.setExecuted(null);
    }

    public void setPending(long time)
    {
        setStatus("pending",time);      
    }

    /**
     * Toggles the status. An executed schedule goes back to pending and loses its record. A
     * pending one becomes executed with the given time and animator; for example, setExecuted(120,
     * 7) on a pending schedule records time 120 and animator 7, and a second call makes it pending
     * again. Any other status is left unchanged.
     */
    public void setExecuted(long time, long animator)
    {
        if(isExecuted()) {
            setPending(time);
        } else if("pending".contentEquals(schedule.getStatus())) {
            schedule.setStatus("executed");
            Schedule.Executed ex = new Schedule.Executed();
            ex.setTime(TimeBuilder.toTimeStamp(time));
            ex.setAnimator(animator);
            schedule.setExecuted(ex);
        }
    }
    /**
     * 
     * @return true if Status is executed.
     */
    public boolean isExecuted()
    {
        return "executed".contentEquals(schedule.getStatus());
    }

    public long getTime()
    {
        return TimeBuilder.valueOfFormatedTime(schedule.getTime());
    }

    /**
     * Returns the execution time while executed, and otherwise the planned time.
     */
    public long getUpdateTime()
    {
        if(isExecuted())
            return TimeBuilder.valueOfFormatedTime(schedule.getExecuted().getTime());
        return getTime();
    }

    /**
     * Returns -1 when the schedule is not executed.
     */
    public long getUpdateAnimator()
    {
        if(isExecuted())
            return schedule.getExecuted().getAnimator();
        return -1;
    }

    public boolean poll()
    {
        boolean poll=polled;
        polled=true;
        return !poll;
    }
    
    @Override
    public Schedule toJAXBObject() {
        return schedule;
    }

    @Override
    public Schedule toPolledJAXBObject() {
        return this.toJAXBObject();
    }
}
