/*
 * Holds one scenario's animators, actors, roles, tasks and schedules, and merges incoming commit
 * messages into them. A commit stores the organization first, then the tasks, then the schedules,
 * and can report each stored item to an updater. Each item is kept in an id-keyed map, or in a
 * list for roles, and adding an item replaces any item it matches. The whole state can be turned
 * back into a commit message whose elements are the stored objects themselves.
 */
package fr.inria.taranis.rest.wrapper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.JAXBException;

import masa.taranis.xjc.organization.CommitOrganization;
import masa.taranis.xjc.scenario.CommitScenario;
import masa.taranis.xjc.scenario.Time;
import masa.taranis.xjc.scheduler.CommitScheduler;
import masa.taranis.xjc.scheduler.Schedule;
import masa.taranis.xjc.task.CommitTask;

public class Scenario extends JAXBWrapper {

    private String name;
    private long id;
    /**
     * Stays at -1 until a commit or setTimeStamp sets it.
     */
    private long timeStamp_;
    /**
     * Stays at -1 until a commit carries a time element or setTime is called.
     */
    private long time_;
    /**
     * These maps are TreeMaps keyed by id, so updateAll and the marshalling methods walk the items
     * in ascending id order.
     */
    private final Map<Long, Task> tasks;
    private final Map<Long, Scheduler> schedulers;
    private final Map<Long, Animator> animators;
    private final Map<Long, Actor> actors;
    /**
     * Roles have no key, so they are kept in a list. addRole keeps at most one of each equal role.
     */
    private final List<Role> roles;

    public Scenario(long id, String name) {
        this.name = name;
        this.id = id;

        timeStamp_ = -1;
        time_ = -1;
        tasks = new TreeMap<Long, Task>();
        schedulers = new TreeMap<Long, Scheduler>();
        animators = new TreeMap<Long, Animator>();
        actors = new TreeMap<Long, Actor>();
        roles = new ArrayList<Role>();
    }

    /**
     * Passes a null updater, so building a scenario from a message sends no notices.
     */
    public Scenario(CommitScenario content) {
        this(content.getId(), content.getName());
        commit(content, null);
    }

    public Scenario(InputStream messageBody) throws JAXBException {
        this((CommitScenario) unmarshal(messageBody));
    }

    /**
     * The task and scheduler timestamps are both converted with TimeBuilder, and the later one
     * becomes the scenario timestamp. For example, a task timestamp of 500 and a scheduler
     * timestamp of 700 give 700. If the two are equal, the scheduler branch takes the same value.
     */
    public void commit(CommitScenario content, IScenarioUpdater updater) {
        long taskLastUpdate;
        long scheduleLastUpdate;

        taskLastUpdate = TimeBuilder.valueOfTimeStamp(content.getCommitTask().getTimestamp());
        scheduleLastUpdate = TimeBuilder.valueOfTimeStamp(content.getCommitScheduler().getTimestamp());
        if (taskLastUpdate > scheduleLastUpdate) {
            timeStamp_ = taskLastUpdate;
        } else {
            timeStamp_ = scheduleLastUpdate;
        }
        // Without a time element the previous time is kept.
        if (content.getTime() != null) {
            time_ = Long.parseLong(content.getTime().getValue());
        }

        // The order matters: tasks are stored before schedules, so a schedule can find a task that
        // arrives in the same commit. The organization comes first so that roles can find their
        // animators and actors.
        commit(content.getCommitOrganization(), updater);
        commit(content.getCommitTask(), updater);
        commit(content.getCommitScheduler(), updater);
    }

    /**
     * Animators and actors are stored before roles, so each role notice can look up the animator
     * and actor that came in the same commit.
     */
    private void commit(CommitOrganization organization, IScenarioUpdater updater) {
        for (masa.taranis.xjc.organization.Animator xmlAnimator : organization.getAnimators().getAnimator()) {
            Animator anim = new Animator(xmlAnimator);
            this.addAnimator(anim);
            if (updater != null) {
                updater.notifyUpdated(anim);
            }
        }
        for (masa.taranis.xjc.organization.Actor xmlActor : organization.getActors().getActor()) {
            Actor actr = new Actor(xmlActor);
            this.addActor(actr);
            if (updater != null) {
                updater.notifyUpdated(actr);
            }
        }
        for (masa.taranis.xjc.organization.Role xmlRole : organization.getRoles().getRole()) {
            Role role = new Role(xmlRole);
            this.addRole(role);
            if (updater != null) {
                Actor actor = null;
                // Only roles of type "actor" get their actor looked up; other roles pass null. The
                // animator passed is also null when no animator with that id is stored.
                if ("actor".contentEquals(xmlRole.getType()))
                    actor=actors.get(role.getActor());
                updater.notifyUpdated(role, animators.get(role.getAnimator()), actor);
            }
        }
    }

    /**
     * Tasks are stored without any notice; an updater learns of a task only through the schedules
     * that point to it.
     */
    private void commit(CommitTask commitTasks, IScenarioUpdater updater) {
        for (masa.taranis.xjc.task.Task task : commitTasks.getTask()) {
            this.addTask(new Task(task));
        }
    }

    private void commit(CommitScheduler commitScheduler, IScenarioUpdater updater) {
        for (Schedule sched : commitScheduler.getSchedule()) {
            Scheduler schedule = new Scheduler(sched);
            this.addScheduler(schedule);
            if (updater != null) {
                // A schedule pointing at a missing task is not reported.
                Task task = tasks.get(schedule.getTaskId());
                if (task != null) {
                    updater.notifyUpdated(schedule, task);
                }
            }
        }
    }

    /**
     * Sends every stored item to the updater in the same order a commit uses. The updater must not
     * be null, because the first three loops call it without a check.
     */
    public void updateAll(IScenarioUpdater updater) {
        for(Animator anim : this.animators.values()){
            updater.notifyUpdated(anim);
        }
        for(Actor actor : this.actors.values()){
            updater.notifyUpdated(actor);
        }
        for(Role role : this.roles){
            Actor actor = null;
            if ("actor".contentEquals(role.getType()))
                actor=actors.get(role.getActor());
            updater.notifyUpdated(role, animators.get(role.getAnimator()), actor);
        }
        for (Scheduler scheduler : this.schedulers.values()) {
            if (updater != null) {
                Task task = tasks.get(scheduler.getTaskId());
                if (task != null) {
                    updater.notifyUpdated(scheduler, task);
                }
            }
        }
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public void setTimeStamp(long timeStamp) {
        timeStamp_ = timeStamp;
    }

    public long getTimeStamp() {
        return timeStamp_;
    }

    public long getTime() {
        return time_;
    }

    public void setTime(long diffTime) {
        time_ = diffTime;
    }

    /**
     * Throws rather than returning null for an unknown id.
     */
    public Task getTask(long id) {
        Task task = tasks.get(id);
        if(task==null)
            throw new IllegalArgumentException("ID not found.");
        return task;
    }

    /**
     * Returns true when an animator with the same id was replaced. A null animator throws
     * IllegalArgumentException in deleteAnimator before anything is stored.
     */
    public boolean addAnimator(Animator animator) {
        boolean has = deleteAnimator(animator);
        animators.put(animator.getId(), animator);
        return has;
    }

    public boolean deleteAnimator(Animator animator) {
        if(animator==null)
            throw new IllegalArgumentException("Given Animator is null.");
        if(animators.remove(animator.getId())!=null)
            return true;
        return false;
    }

    /**
     * Same replace-by-id rule as addAnimator, keyed on the actor id.
     */
    public boolean addActor(Actor actor) {
        boolean has = deleteActor(actor);
        actors.put(actor.getId(), actor);
        return has;
    }

    public boolean deleteActor(Actor actor) {
        if(actor==null)
            throw new IllegalArgumentException("Given Animator is null.");
        if(actors.remove(actor.getId())!=null)
            return true;
        return false;
    }

    /**
     * Replaces an equal role: the same animator, type and actor.
     */
    public boolean addRole(Role role) {
        // List removal drops only the first equal role. Because every add in this class removes
        // before appending, the list holds at most one role per animator, type and actor.
        boolean has = deleteRole(role);
        roles.add(role);
        return has;
    }

    public boolean deleteRole(Role role) {
        if(role==null)
            throw new IllegalArgumentException("Given Animator is null.");
        if(roles.remove(role))
            return true;
        return false;
    }

    /**
     * Replaces a task with the same id and reports whether one was there.
     */
    public boolean addTask(Task task) {
        boolean has = deleteTask(task);
        tasks.put(task.getId(), task);
        return has;
    }

    public boolean deleteTask(Task task) {
        if(task==null)
            throw new IllegalArgumentException("Given Task is null.");
        if(tasks.remove(task.getId())!=null)
            return true;
        return false;
    }

    /**
     * Throws IllegalArgumentException for an unknown id.
     */
    public Scheduler getScheduler(long id) {
        Scheduler scheduler = schedulers.get(id);
        if(scheduler==null)
            throw new IllegalArgumentException("ID not found.");
        return scheduler;
    }

    /**
     * Replaces a schedule with the same id and reports whether one was there.
     */
    public boolean addScheduler(Scheduler scheduler) {
        boolean has = deleteScheduler(scheduler);
        schedulers.put(scheduler.getId(), scheduler);
        return has;
    }

    public boolean deleteScheduler(Scheduler scheduler) {
        if(scheduler==null)
            throw new IllegalArgumentException("Given Task is null.");
        if(schedulers.remove(scheduler.getId())!=null)
            return true;
        return false;
    }

    /**
     * Builds a fresh commit message. The time is written as a decimal string, so a time of 90
     * becomes "90" and an unset time becomes "-1"; the timestamp is not written. The stored
     * elements are added themselves, not copies, so editing them in the message also changes this
     * scenario.
     */
    @Override
    public CommitScenario toJAXBObject() {
        CommitScenario scenario = new CommitScenario();
        scenario.setId(this.getId());
        scenario.setName(this.getName());
        Time time = new Time();
        time.setValue(""+this.getTime());
        scenario.setTime(time);

        CommitOrganization commitOrganization = scenario.getCommitOrganization();
        for(Animator anim : animators.values()) {
            commitOrganization.getAnimators().getAnimator().add(anim.toJAXBObject());
        }
        for(Actor actr : actors.values()) {
            commitOrganization.getActors().getActor().add(actr.toJAXBObject());
        }
        for(Role role : roles) {
            commitOrganization.getRoles().getRole().add(role.toJAXBObject());
        }
        CommitTask commitTasks = scenario.getCommitTask();
        for(Task task : tasks.values()) {
            commitTasks.getTask().add(task.toJAXBObject());
        }
        CommitScheduler commitSchedulers = scenario.getCommitScheduler();
        for(Scheduler scheduler : schedulers.values()) {
            commitSchedulers.getSchedule().add(scheduler.toJAXBObject());
        }
        return scenario;
    }

    /**
     * Gives the same result as toJAXBObject, because every wrapper's polled form returns its plain
     * element. No poll flag is read or changed.
     */
    @Override
    public CommitScenario toPolledJAXBObject() {
        CommitScenario scenario = new CommitScenario();
        scenario.setId(this.getId());
        scenario.setName(this.getName());
        Time time = new Time();
        time.setValue(""+this.getTime());
        scenario.setTime(time);

        CommitOrganization commitOrganization = scenario.getCommitOrganization();
        for(Animator anim : animators.values()) {
            commitOrganization.getAnimators().getAnimator().add(anim.toPolledJAXBObject());
        }
        for(Actor actr : actors.values()) {
            commitOrganization.getActors().getActor().add(actr.toPolledJAXBObject());
        }
        for(Role role : roles) {
            commitOrganization.getRoles().getRole().add(role.toPolledJAXBObject());
        }
        CommitTask commitTasks = scenario.getCommitTask();
        for(Task task : tasks.values()) {
            commitTasks.getTask().add(task.toPolledJAXBObject());
        }
        CommitScheduler commitSchedulers = scenario.getCommitScheduler();
        for(Scheduler scheduler : schedulers.values()) {
            commitSchedulers.getSchedule().add(scheduler.toPolledJAXBObject());
        }
        return scenario;
    }
}
