package fr.inria.taranis.gui.animation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

/**
 * One shared Swing timer that calls every registered listener about 33 times a second, on the
 * event dispatch thread. It starts with the first listener.
 */
public class AnimationTimer {

	/**
	 * 30 ms between ticks is about 33 ticks a second.
	 */
	static final int DELAY = 30;

	private static final List<AnimationListener> listeners = new ArrayList<AnimationListener>();
	private static Timer timer;

	public static synchronized void addListener(AnimationListener listener) {
		// Adding a listener twice keeps one entry, so it is called once per tick.
		if (!listeners.contains(listener))
			listeners.add(listener);
		// The timer is created once, on the first add, and this class never stops it, even when no
		// listeners remain.
		if (timer == null) {
			timer = new Timer(DELAY, new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					tick();
				}
			});
			timer.start();
		}
	}

	public static synchronized void removeListener(AnimationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Walks a copy, so listeners may add or remove themselves during the tick.
	 */
	static void tick() {
		List<AnimationListener> copy;
		synchronized (AnimationTimer.class) {
			// Only the copy is taken under the lock, so listeners run without holding it.
			copy = new ArrayList<AnimationListener>(listeners);
		}
		for (AnimationListener listener : copy) {
			listener.animateEvent();
		}
	}
}
