/*
 * Keeps a cached wall-clock time, shifted by an adjustable offset, and refreshes it on a Swing
 * timer that then notifies every registered ClockListener. Listeners and offset are static, so all
 * Clock instances share them and every instance's ticks reach every listener.
 */
package fr.inria.taranis.gui.animation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Timer;

public class Clock {

	static ArrayList<ClockListener> listeners = new ArrayList<ClockListener>();
	/**
	 * Added to System.currentTimeMillis(); setTime(5000) at real time 3000 stores 2000.
	 */
	static long clock_offset = 0;

	private Timer clockTimer;

	private long now;

	public static void addListener(ClockListener listener) {
		listeners.add(listener);
	}

	public Clock() {
		clockTimer = new Timer(1000, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				clockUpdateEvent();
			}
		});
		// The timer is not started here; start() or setUpdateRate() begins the ticks, and
		// setUpdateRate restarts it even when stopped.
		now = rightnow();
	}

	public void setUpdateRate(int ms) {
		clockTimer.stop();
		clockTimer.setDelay(ms);
		clockTimer.setInitialDelay(ms);
		clockTimer.start();
	}

	public long now() {
		return now;
	}

	public void start() {
		if (!clockTimer.isRunning()) {
			clockTimer.start();
		}
	}

	public void stop() {
		if (clockTimer.isRunning()) {
			clockTimer.stop();
		}
	}

	public void readClock() {
		now = rightnow();
	}

	public static long rightnow() {
		return System.currentTimeMillis() + clock_offset;
	}

	private void clockUpdateEvent() {
		readClock();
		fireClockEvent();
	}

	private void fireClockEvent() {
		for (ClockListener l : listeners) {
			l.clockEvent();
		}
	}

	public static void setTime(long time) {
		clock_offset = time - System.currentTimeMillis();
	}
}
