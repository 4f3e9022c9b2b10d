/*
 * Called by each Clock on its timer ticks, after it refreshes its time.
 */
package fr.inria.taranis.gui.animation;

public interface ClockListener {
	public void clockEvent();
}
