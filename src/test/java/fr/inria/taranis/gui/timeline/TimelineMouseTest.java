/*
 * Drives the workspace's timeline through JSharedWorkspace's own mouse handlers and checks several
 * things: marking an event done, panning and zooming the detail view, moving the detail view from
 * the overview, the contents and playback of the audio bar, and waveform data for unsigned 8-bit
 * audio. One workspace is built once on the event thread and shared by all tests. Animation is
 * switched off beforehand so that values set through AnimatedFloat take effect at once. A pan or
 * zoom left by one test is still in place for the next.
 */
package fr.inria.taranis.gui.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import javax.swing.SwingUtilities;

import fr.inria.taranis.gui.JSharedWorkspace;
import fr.inria.taranis.gui.animation.AnimatedFloat;
import fr.inria.taranis.gui.animation.Clock;
import fr.inria.taranis.gui.user.TRole;
import fr.inria.taranis.gui.user.User;
import fr.inria.taranis.media.sounddirectory.AudioRecording;
import fr.inria.taranis.media.sounddirectory.AutomaticFileGenerator;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The timeline views of Main's workspace, under Xvfb, driven through the canvas mouse handlers.
 */
public class TimelineMouseTest {

	static JSharedWorkspace workspace;
	static TimelineView detail, overview;
	static File recordings;

	@BeforeClass
	public static void open() throws Exception {
		// The switch is static and is not turned back on here, so it stays off for every later
		// test in this JVM.
		AnimatedFloat.setAnimationEnabled(false);
		// Each run gets a fresh temporary root, and the recordings folder is made inside it before
		// the workspace is constructed on that path.
		final File root = Files.createTempDirectory("timeline").toFile();
		recordings = new File(root, "recordings");
		recordings.mkdir();
		// invokeAndWait blocks until the workspace is built on the event thread, so the views
		// below are read only after it exists.
		SwingUtilities.invokeAndWait(() -> workspace = new JSharedWorkspace(null, root.getPath()));
		// The views at index 0 and 1 are taken as the detail view and the overview.
		detail = workspace.getTimeline().getViews().get(0);
		overview = workspace.getTimeline().getViews().get(1);
		// events three hours apart widen the overview, which bounds where the detail view may go
		for (int hours : new int[] { -3, 3 })
			workspace.getTimeline().addEvent(new TEvent(workspace.getTimeline(), Clock.rightnow() + hours * 3600000L, "Far", null, false));
		// Laying out again after adding the far events lets the overview take the wider range
		// before any test calls time2y or dy2dtime on it.
		SwingUtilities.invokeAndWait(() -> overview.doLayout());
	}

	/**
	 * The x and y values are relative to the view, and adding view.bounds turns them into
	 * workspace coordinates. The workspace is both the event source and the handler, which is
	 * called directly on the event thread rather than posted to the queue.
	 */
	static void mouse(int id, TimelineView view, int x, int y, int buttons) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			MouseEvent e = new MouseEvent(workspace, id, System.currentTimeMillis(), buttons,
					view.bounds.x + x, view.bounds.y + y, 1, false, MouseEvent.BUTTON1);
			if (id == MouseEvent.MOUSE_PRESSED) workspace.mousePressed(e);
			else if (id == MouseEvent.MOUSE_DRAGGED) workspace.mouseDragged(e);
			else workspace.mouseReleased(e);
		});
	}

	/**
	 * Presses, then drags straight down by dy without releasing, so callers can check state while
	 * the drag is held and release afterwards.
	 */
	static void drag(TimelineView view, int x, int y, int dy, int buttons) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, view, x, y, buttons);
		mouse(MouseEvent.MOUSE_DRAGGED, view, x, y + dy, buttons);
	}

	/**
	 * Returns the displayed range in milliseconds, truncated to a long.
	 */
	static long span(TimelineView view) {
		return (long) (view.endtime.get() - view.starttime.get());
	}

	@Test
	public void detailViewMarksDonePansAndZooms() throws Exception {
		// Registering the user and assigning them the event's role is what makes the press below
		// record this user as the one who marked the event done.
		User user = new User("Alice");
		User.doRegisterUser(user);
		TRole role = new TRole("Mairie", true);
		role.setId(10);
		TRole.doRegisterRole(role);
		role.doAssign(user);
		TEvent event = new TEvent(workspace.getTimeline(), Clock.rightnow() - 60000, "Flood warning", role, false);
		SwingUtilities.invokeAndWait(() -> {
			workspace.getTimeline().addEvent(event);
			detail.doLayout();
		});

		TEventView view = detail.getEventViewAt(1);
		// The press goes to the centre of the event view, in view coordinates.
		mouse(MouseEvent.MOUSE_PRESSED, detail, (int) view.bounds.getCenterX(), (int) view.bounds.getCenterY(), InputEvent.BUTTON1_DOWN_MASK);
		assertTrue(event.isDone());
		assertEquals(user, event.getDoneUser());
		mouse(MouseEvent.MOUSE_RELEASED, detail, 0, 0, 0);

		// a left drag on the empty view pans it, a right drag zooms it
		long middle = detail.getMiddleDisplayTime(), span = span(detail);
		drag(detail, detail.bounds.width - 5, 20, 100, InputEvent.BUTTON1_DOWN_MASK);
		// Dragging 100 pixels down moves the middle time back by the time those pixels stand for,
		// so the content follows the pointer; one second of tolerance is allowed.
		assertEquals(middle - detail.dy2dtime(100), detail.getMiddleDisplayTime(), 1000.0);
		mouse(MouseEvent.MOUSE_RELEASED, detail, 0, 0, 0);
		drag(detail, detail.bounds.width - 5, 20, 100, InputEvent.BUTTON3_DOWN_MASK);
		// A right drag of 100 pixels down halves the displayed span, within one second.
		assertEquals(span / 2, span(detail), 1000);
		mouse(MouseEvent.MOUSE_RELEASED, detail, 0, 0, 0);
	}

	@Test
	public void overviewMovesTheDetailWindow() throws Exception {
		long middle = detail.getMiddleDisplayTime();
		// Presses on the overview at the height of the detail view's middle time, then drags 30
		// pixels down. The detail view's middle then moves forward by the overview's time for 30
		// pixels, the opposite direction to the pan above.
		drag(overview, overview.bounds.width / 2, (int) overview.time2y(middle), 30, InputEvent.BUTTON1_DOWN_MASK);
		assertEquals(middle + overview.dy2dtime(30), detail.getMiddleDisplayTime(), 1000.0);
		mouse(MouseEvent.MOUSE_RELEASED, overview, 0, 0, 0);
	}

	@Test
	public void generatedRecordingsShowInTheAudioBarAndPlay() throws Exception {
		// Starts the generator writing into the recordings folder of this workspace; the test only
		// waits on the number of media events it produces.
		new AutomaticFileGenerator(recordings.getPath(), 5, 2).start();
		MediaBar bar = workspace.getTimeline().getMediaBars().get(0);
		// Polls for up to 20 seconds, since the files arrive from the generator's own thread.
		long end = System.currentTimeMillis() + 20000;
		while (bar.getMediaEvents().size() < 2 && System.currentTimeMillis() < end)
			Thread.sleep(200);

		// each pair of files is one event with both recordings, and new pairs keep coming
		assertTrue(bar.getMediaEvents().size() >= 2);
		assertEquals(2, bar.getMediaEvents().get(0).getMediaObjects().size());

		TMediaEventView view = bar.mediaBarViews.get(0).myEventViews.get(0);
		// both clicks in one turn of the event thread, so that the clip cannot end between them
		boolean[] playing = new boolean[2];
		SwingUtilities.invokeAndWait(() -> {
			// The first press starts playback and the second stops it.
			view.mousePress(User.UNKNOWN_USER, 0, 0, true, false);
			playing[0] = view.getIsPlaying();
			view.mousePress(User.UNKNOWN_USER, 0, 0, true, false);
			playing[1] = view.getIsPlaying();
		});
		assertTrue(playing[0]);
		assertFalse(playing[1]);

		// the two recordings share the width of the bar between them
		BufferedImage image = new BufferedImage(2000, 2000, BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> view.paint(image.createGraphics()));
		// The pixel just past the view's right edge, at its top, keeps the image's initial black,
		// so the view paints within its own share of the bar.
		assertEquals(Color.BLACK.getRGB(), image.getRGB(view.bounds.x + view.bounds.width + 1, (int) view.yStart));

		// Removing by the view's event drops that same view from the bar view's list.
		bar.mediaBarViews.get(0).removeMediaEventView(view.event);
		assertFalse(bar.mediaBarViews.get(0).myEventViews.contains(view));
	}

	@Test
	public void middleTimeDoesNotDependOnWhereTheViewStands() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			long middle = detail.getMiddleDisplayTime();
			// The view is shifted 100 pixels down and then shifted back within the same
			// event-thread turn. Later tests therefore see the original bounds, and the middle
			// time must match exactly.
			detail.bounds.y += 100;
			assertEquals(middle, detail.getMiddleDisplayTime());
			detail.bounds.y -= 100;
		});
	}

	@Test
	public void silenceOfAnUnsignedEightBitRecordingDrawsNoWave() throws Exception {
		File file = new File(recordings.getParentFile(), "unsigned.wav");
		// 8000 bytes of mono 8-bit samples at 8000 Hz make one second. In unsigned 8-bit PCM, 128
		// is the midpoint, that is silence, whereas read as signed it would be the extreme value
		// of -128.
		byte[] silence = new byte[8000];
		Arrays.fill(silence, (byte) 128);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(silence), new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, 8000, 8, 1, 1, 8000, false),
				silence.length), AudioFileFormat.Type.WAVE, file);
		short[] data = AudioVisualizer.generateData(new AudioRecording(file.getParentFile(), file.getName(), "01", new Date(), 1), 10);
		// The first value must be zero, so the unsigned midpoint has to map to no amplitude.
		assertEquals(0, data[0]);
	}
}
