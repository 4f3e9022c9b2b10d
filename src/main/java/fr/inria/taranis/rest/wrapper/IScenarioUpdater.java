/*
 * Receives a scenario's notices of stored animators, actors, roles and schedules, with their
 * linked items.
 */
package fr.inria.taranis.rest.wrapper;

public interface IScenarioUpdater {

    void notifyUpdated(Scheduler sched, Task task);
    void notifyUpdated(Animator anim);
    void notifyUpdated(Actor actr);
    void notifyUpdated(Role role, Animator anim, Actor actr);
    
}
