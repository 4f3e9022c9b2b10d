/*
 * Once startPolling is called, every two seconds asks each media bar of the given timeline to
 * check for new files, until stopPolling halts the timer.
 */
package fr.inria.taranis.gui.animation;

import fr.inria.taranis.gui.timeline.MediaBar;
import fr.inria.taranis.gui.timeline.Timeline;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class MediaPoller {

	public static final int POLLING_RATE = 2000;

	Timeline timeline;

	/**
	 * Swing timers fire on the event dispatch thread, so checkForNewFiles runs there.
	 */
	Timer pollingTimer = new Timer(POLLING_RATE, new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			pollMedia();
		}
	});

	public MediaPoller(Timeline timeline) {
		this.timeline = timeline;
	}

	public void startPolling() {
		pollingTimer.start();
	}

	public void stopPolling() {
		pollingTimer.stop();
	}

	protected void pollMedia() {
		for (MediaBar m : timeline.getMediaBars()) {
			m.checkForNewFiles();
		}
	}

}
