/*
 * Holds one scenario in memory: its organization, its tasks keyed by id and its schedules keyed by
 * id. initialize fills these from the database in dependency order, and commit writes them back
 * under the scenario id. serialize emits a time section followed by organization, task and
 * scheduler sections, each under its own namespace and filtered by an update stamp. The task
 * property factory is given the same organization instance, so both work from the actors and
 * animators added here.
 */
package net.torlenor.taranis.scenario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import net.torlenor.taranis.scenario.organization.Organization;
import net.torlenor.taranis.scenario.organization.item.Actor;
import net.torlenor.taranis.scenario.organization.item.Animator;
import net.torlenor.taranis.scenario.organization.item.Role;
import net.torlenor.taranis.scenario.task.Task;
import net.torlenor.taranis.scenario.task.TaskPropertyFactory;
import net.torlenor.taranis.scenario.task.property.AbstractTaskProperty;
import net.torlenor.taranis.scenario.task.scheduler.ScheduledTask;
import net.torlenor.taranis.scenario.utils.TimeStampBuilder;
import net.torlenor.tools.ISerializable;
import net.torlenor.tools.ISerializer;
import net.torlenor.tools.db.IDbConnector;

public class Scenario implements ISerializable {

    private int id_ = 0;
    private String description_ = "";

    /**
     * Task most recently passed to addTask; null until then, and reset when deleteTask removes
     * that same task.
     */
    private Task lastTask_ = null;
    private final TaskPropertyFactory factory_;
    /**
     * Keyed by task id, so adding a task whose id is already present replaces the old one; HashMap
     * order means commit and serialize visit tasks in no fixed order.
     */
    private final Map<Long, Task> tasks_ = new HashMap<Long, Task>();
    private final Map<Long, ScheduledTask> scheduler_ = new HashMap<Long, ScheduledTask>();
    private final TimeStampBuilder timeStamp_ = new TimeStampBuilder();
    private final Organization organization_;

    public Scenario(int id) {
        id_ = id;
        organization_ = new Organization();
        factory_ = new TaskPropertyFactory(organization_);
    }

    public long getId() {
        return id_;
    }

    public AbstractTaskProperty createTaskProperty(String type) {
        return factory_.create(type);
    }

    public void commit(IDbConnector connector) {
        // The organization is committed first, as tasks and schedules point at its actors.
        organization_.commit(connector, id_);

        for (Task t : tasks_.values()) {
            t.commit(connector, id_);
        }

        // Schedules go after tasks; each schedule refers to a task by task_id.
        for (ScheduledTask s : scheduler_.values()) {
            s.commit(connector, id_);
        }
    }

    /**
     * Loads the organization, then task rows, then scheduler rows, all filtered by this scenario's
     * id. Each step relies on the one before, since tasks look up actors and animators and
     * schedules look up tasks.
     */
    public void initialize(final IDbConnector connector) throws SQLException {
        organization_.initialize(connector, id_);

        connector.readData("tasks", "*", "scenario_id=" + id_, new IDbConnector.IDbReader() {
            public void apply(ResultSet rs) throws SQLException {
                long id = rs.getLong("id");
                String name = rs.getString("name");
                String type = rs.getString("type");

                Task task = new Task(id, name, createTaskProperty(type));

                // A note task is bound to an animator and every other type to an actor; the id is
                // set only if the organization knows it, otherwise no setter is called.
                if (!"note".contentEquals(type)) {
                    long actor_id = rs.getLong("actor_id");
                    Actor actor = getActor(actor_id);
                    if (actor != null) task.setActor(actor_id);
                }
                else {
                    long animator_id = rs.getLong("animator_id");
                    Animator animator = getAnimator(animator_id);
                    if (animator != null) task.setAnimator(animator_id);
                }

                task.initialize(connector);
                // Because addTask also sets lastTask_, after loading it holds whichever row the
                // connector returned last.
                addTask(task);
            }
        });

        connector.readData("scheduler", "*", "scenario_id=" + id_, new IDbConnector.IDbReader() {
            public void apply(ResultSet rs) throws SQLException {
                long id = rs.getLong("id");
                long task_id = rs.getLong("task_id");
                String time = rs.getTimestamp("time").toString();

                // Null when no loaded task has this id; the schedule is then built with a null
                // task.
                Task task = getTask(task_id);
                ScheduledTask scheduler = new ScheduledTask(id, task, time);
                scheduler.initialize(connector, id);
                addSchedule(scheduler);
            }
        });

    }

    public void serialize(ISerializer serializer) {
        // -1 is older than every update stamp, so every item is accepted.
        serialize(serializer, -1);
    }

    public void serialize(ISerializer serializer, long stamp) {
        // Refreshed once, before any section reads the timestamp builder.
        timeStamp_.update();
        serializer.writeAttribute("id", "" + id_);

        serializeTime(serializer, stamp);
        serializeOrganization(serializer, stamp);
        serializeTasks(serializer, stamp);
        serializeScheduler(serializer, stamp);
    }

    /**
     * The stamp is ignored here, so the time element is written on every call.
     */
    public void serializeTime(ISerializer serializer, long stamp) {
        serializer.writeClass("time");
        serializer.writeAttribute("value", "" + timeStamp_.getTime());
        serializer.flush();
    }

    public void serializeOrganization(ISerializer serializer, long stamp) {
        serializer.setNamespace("orga");
        serializer.writeClass("CommitOrganization");
        serializer.writeAttribute("timestamp", timeStamp_.getTimeStamp().toString());

        // The CommitOrganization element and its timestamp are written even when the organization
        // is not accepted, leaving that section without content.
        if (organization_.accept(stamp)) {
            organization_.serialize(serializer);
        }
        serializer.flush();
    }

    public void serializeTasks(ISerializer serializer, long stamp) {
        serializer.setNamespace("task");
        serializer.writeClass("CommitTask");
        serializer.writeAttribute("timestamp", timeStamp_.getTimeStamp().toString());

        for (Task task : tasks_.values()) {
            // Each task, and below each schedule, is checked on its own, unlike the organization,
            // which passes or fails as a whole.
            if (task.accept(stamp)) {
                task.serialize(serializer);
            }
        }
        serializer.flush();
    }

    public void serializeScheduler(ISerializer serializer, long stamp) {
        serializer.setNamespace("scheduler");
        serializer.writeClass("CommitScheduler");
        serializer.writeAttribute("timestamp", timeStamp_.getTimeStamp().toString());

        for (ScheduledTask schedule : scheduler_.values()) {
            if (schedule.accept(stamp)) {
                schedule.serialize(serializer);
            }
        }
        serializer.flush();
    }

    public Task getTask(long id) {
        return tasks_.get(id);
    }

    public Task getLastCreatedTask() {
        return lastTask_;
    }

    public void addTask(Task task) {
        tasks_.put(task.getId(), task);
        lastTask_ = task;
    }

    public void addSchedule(ScheduledTask schedule) {
        scheduler_.put(schedule.getId(), schedule);
    }

    public ScheduledTask getSchedule(long id) {
        return scheduler_.get(id);
    }

    public Animator getAnimator(long id) {
        return organization_.getAnimator(id);
    }

    public Actor getActor(long id) {
        return organization_.getActor(id);
    }

    public void addAnimator(Animator animator) {
        organization_.addAnimator(animator);
    }

    public void addActor(Actor actor) {
        organization_.addActor(actor);
    }

    public void addRole(Role role) {
        organization_.addRole(role);
    }

    public void deleteTask(int id) {
        // The int id is cast to long so it boxes to a Long and matches the map keys; a boxed
        // Integer would never equal them and nothing would be removed.
        Task task = tasks_.remove((long) id);

        if (lastTask_ == task) {
            lastTask_ = null;
        }
    }

    public void deleteSchedule(int id) {
        // Same long cast as in deleteTask.
        scheduler_.remove((long) id);
    }
}
