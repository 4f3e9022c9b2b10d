/*
 * Callback interface with a single method, animateEvent, taking no arguments.
 */
package fr.inria.taranis.gui.animation;

public interface AnimationListener {
    public void animateEvent();
}
