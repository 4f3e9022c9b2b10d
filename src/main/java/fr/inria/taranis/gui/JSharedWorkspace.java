/*
 * Builds and runs the main Taranis window, a canvas laid out as three side-by-side columns: the
 * timeline overview on the left, the detailed timeline view in the middle and the user panel on
 * the right, split by two animated separator positions. The constructor connects both timeline
 * views to one shared Timeline and adds a sound media bar fed from the recordings folder. It also
 * installs global key shortcuts that all arrive in actionPerformed as command strings, then shows
 * the window, lists existing recordings and starts media polling. Layout is recomputed on resize,
 * on panel-width changes and from paint while a separator is still moving. Several shortcuts fill
 * the timeline with random users, roles and events, or remove them.
 */
package fr.inria.taranis.gui;

import fr.inria.taranis.TaranisClient;
import fr.inria.taranis.gui.animation.AnimatedFloat;
import fr.inria.taranis.gui.animation.Clock;
import fr.inria.taranis.gui.animation.MediaPoller;
import fr.inria.taranis.gui.timeline.MediaBar;
import fr.inria.taranis.gui.timeline.TEvent;
import fr.inria.taranis.gui.timeline.TMediaEvent;
import fr.inria.taranis.gui.timeline.Timeline;
import fr.inria.taranis.gui.timeline.TimelineView;
import fr.inria.taranis.gui.user.TRole;
import fr.inria.taranis.gui.user.User;
import fr.inria.taranis.gui.user.UserPanelView;
import fr.inria.taranis.media.MediaObject;
import fr.inria.taranis.media.sounddirectory.SoundDirectory;
import fr.inria.taranis.media.videodirectory.VideoDirectory;
import fr.inria.taranis.media.videodirectory.VideoRecording;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/** 
 * Top-level user interface for Taranis.
 * Contains a Timeline.<br>
 */
public class JSharedWorkspace extends JUICanvas  implements ActionListener, ComponentListener{
	
	/**
	 * Initial window size in pixels; it is applied in the constructor and is also the starting
	 * position of the right separator.
	 */
	public static final int DEFAULT_WINDOW_WIDTH = 1024;
	public static final int DEFAULT_WINDOW_HEIGHT = 768;

	/**
	 * The frame is created once with the workspace, and setFullScreen disposes and re-shows this
	 * same frame rather than making a new one.
	 */
	public final JFrame window = new JFrame();
	
	boolean fullScreen = false;
	/**
	 * Bounds saved when full screen is entered and restored when it is left.
	 */
	Rectangle oldWindowBounds = new Rectangle();

	/** Root directory where media files are held */ 
	final String rootDirectory;
	
	/** The timeline binds together MediaBars and TimelineViews */	
	Timeline timeline;
	/** Media bar(s) display audio data */
	MediaBar soundMediaBar;
	/** Media bar(s) display video data */
	MediaBar videoMediaBar;

	SoundDirectory soundDirectory;
	
	VideoDirectory videoDirectory;

	/** alphanumeric annotation input field */
	AnnotationField annotateField;
	
	/** The main view on the timeline (includes mediabars etc.) */
	TimelineView timelineDetail;

	/** Timeline overview (ruler etc.) */
	TimelineView timelineOverview;
	
	/** User panel */
	UserPanelView userPanel;
	
	/** Positions of window separators, in pixels */
	AnimatedFloat sep1 = new AnimatedFloat(0.0); 
	/**
	 * The separators start at the left edge and at the default width; layout retargets them from
	 * the real canvas width on its first pass.
	 */
	AnimatedFloat sep2 = new AnimatedFloat(DEFAULT_WINDOW_WIDTH); 
	/** Current user panel width; if zero, the normal width is used */
	int userPanelWidth = 0;

	/**
	 * These flags gate displayRecordings and displayVideos; with these defaults only the audio bar
	 * is populated and the video shortcut returns at once.
	 */
	boolean displayAudioFiles = true;
	boolean displayVideoFiles = false;


	MediaPoller mediapoller;

	/**
	 *  Create a new top-level user interface for this shared session.
	 */
	public JSharedWorkspace(final TaranisClient client, String rootDirectory) {
		super();

		this.rootDirectory = rootDirectory;

		// One minute in milliseconds; both timeline views open on a window from 30 minutes before
		// to 30 minutes after now.
		final int MN = 60000;
		long now = Clock.rightnow();

		/**** MAIN TIMELINE AND VIEW ***/
		timeline = new Timeline(client);
		
		timelineDetail = new TimelineView(timeline);
		timelineDetail.setParent(this);
		timelineDetail.directSetTimeWindow(now - 30*MN, now + 30*MN);
		addUIElement(timelineDetail);
		
		timelineOverview = new TimelineView(timeline);
		timelineOverview.setParent(this);
		timelineOverview.setCenterOnCurrentTime(false);
		timelineOverview.setBigHours(false);
		timelineOverview.showTime(false);
		timelineOverview.autoScaleToFit(true);
		timelineOverview.directSetTimeWindow(now - 30*MN, now + 30*MN);
		addUIElement(timelineOverview);

		// The overview scales the whole timeline to fit and does not follow the current time,
		// while the detail view keeps its default centering; setOverview connects the two views.
		timelineDetail.setOverview(timelineOverview);
		
		// This must run before the media bar is built, because the bar is given the sound
		// directory.
		initSoundDirectory();
		
		soundMediaBar = new MediaBar(timeline, soundDirectory);
		timeline.addMediaBar(soundMediaBar);
		
		userPanel = new UserPanelView();
		userPanel.setParent(this);
		addUIElement(userPanel);

		/**** END MAIN HIERARCHY, START NONLAYOUT ELEMENTS ****/

		// add an invisible text input that can receive focus
		annotateField = new AnnotationField(timeline);
		// Unlike the UI elements, which the canvas paints itself, the annotation field is a real
		// Swing child, so it can take keyboard focus.
		add(annotateField);
		
		annotateField.endEditing(); // here to resize/reposition

		/* Initialize interface components */

		window.setVisible(false);
		window.getContentPane().add(this);
		// Closing the window exits the whole application.
		window.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

		GUIUtils.addGlobalKeyListener(KeyEvent.VK_S, KeyEvent.CTRL_MASK, this, "TOGGLE_FULLSCREEN"); 
		GUIUtils.addGlobalKeyListener(KeyEvent.VK_1, KeyEvent.CTRL_MASK, this, "ADD_RANDOM_EVENTS"); 
		GUIUtils.addGlobalKeyListener(KeyEvent.VK_2, KeyEvent.CTRL_MASK, this, "REMOVE_RANDOM_EVENTS"); 
		GUIUtils.addGlobalKeyListener(KeyEvent.VK_0, KeyEvent.CTRL_MASK, this, "ADD_RANDOM_USER"); 
		GUIUtils.addGlobalKeyListener(KeyEvent.VK_9, KeyEvent.CTRL_MASK, this, "ADD_RANDOM_ROLES"); 
		GUIUtils.addGlobalKeyListener(KeyEvent.VK_3, KeyEvent.CTRL_MASK, this, "DISPLAY_RECORDINGS");
		GUIUtils.addGlobalKeyListener(KeyEvent.VK_5, KeyEvent.CTRL_MASK, this, "DISPLAY_VIDEO");
		GUIUtils.addGlobalKeyListener(KeyEvent.VK_6, KeyEvent.CTRL_MASK, this, "CHECK_FOR_UPDATES");
		GUIUtils.addGlobalKeyListener(KeyEvent.VK_Y, KeyEvent.CTRL_MASK, this, "ADD_SERVER_EVENTS");
		GUIUtils.addGlobalKeyListener(KeyEvent.VK_E, KeyEvent.CTRL_MASK, this, "TOGGLE_LOCAL_ECHO");
		GUIUtils.addGlobalKeyListener(KeyEvent.VK_R, KeyEvent.CTRL_MASK, this, "REFRESH");
		GUIUtils.addGlobalKeyListener(KeyEvent.VK_T, KeyEvent.CTRL_MASK, this, "SET_CLOCK");
	
		GUIUtils.addGlobalKeyListener(KeyEvent.VK_DOWN, this, "SCROLL_DOWN"); 
		GUIUtils.addGlobalKeyListener(KeyEvent.VK_UP, this, "SCROLL_UP"); 
		GUIUtils.addGlobalKeyListener(KeyEvent.VK_HOME, this, "CURRENT_TIME");

		// Plain digit keys 1 to 9 send the commands 1_ANNOTATE to 9_ANNOTATE; VK_1 to VK_9 are
		// consecutive key codes, so VK_1+i-1 is the key for digit i.
		for(int i=1; i<10; i++) GUIUtils.addGlobalKeyListener(KeyEvent.VK_1+i-1, 0, this, i+"_ANNOTATE"); 

		window.addComponentListener(this);

		fullScreen = false;
		window.setSize(DEFAULT_WINDOW_WIDTH, DEFAULT_WINDOW_HEIGHT);
		GUIUtils.centerOnPrimaryScreen(window);
		window.setVisible(true);
		setFocusable(true);

		/** UPDATE TIMELINE VIEW POSITION */
		timelineDetail.directSetTimeWindow(now - 30*MN, now + 30*MN);
		
		// The columns are laid out from the window's real size now that it is visible; the time
		// window was set again just above for the same reason.
		layout();
		repaint();

		displayRecordings();

		mediapoller = new MediaPoller(timeline);
		// Polling starts last, after the audio bar already holds the existing recordings.
		mediapoller.startPolling();
	}
	
	protected void initSoundDirectory(){
		soundDirectory = new SoundDirectory(rootDirectory+"/recordings");
	}
	
	protected void initVideoDirectory(){
	}

	public Window getWindow() {
		return window;
	}

	/** Global key and button listeners. */
	public void actionPerformed(ActionEvent e) {
		// Each command is tested in turn without else, and each command name matches one branch.
		// Any command ending in _ANNOTATE is read from its first character, so 3_ANNOTATE becomes
		// user index 2.
		if (e.getActionCommand().equals("TOGGLE_FULLSCREEN"))
			setFullScreen(!fullScreen);

		if (e.getActionCommand().equals("ADD_RANDOM_EVENTS"))
			addRandomEvents();
		if (e.getActionCommand().equals("REMOVE_RANDOM_EVENTS"))
			removeRandomEvents();

		if (e.getActionCommand().equals("ADD_RANDOM_USER"))
			addRandomUser();
		if (e.getActionCommand().equals("ADD_RANDOM_ROLES"))
			addRandomRoles();
		if (e.getActionCommand().equals("REMOVE_RANDOM_USER"))
			removeRandomUser();

		if (e.getActionCommand().equals("DISPLAY_RECORDINGS"))
			displayRecordings();
		if (e.getActionCommand().equals("DISPLAY_VIDEO"))
			displayVideos();

		if (e.getActionCommand().equals("CHECK_FOR_UPDATES"))
			checkForUpdates();

		if (e.getActionCommand().endsWith("_ANNOTATE"))
			startAnnotating(Integer.parseInt(e.getActionCommand().substring(0, 1)) - 1);

		if (e.getActionCommand().equals("TOGGLE_LOCAL_ECHO"))TaranisClient.setLocalEchoEnabled(!TaranisClient.isLocalEchoEnabled());

		if (e.getActionCommand().equals("REFRESH")) refreshFromServer();

		// The arrow keys shift the detail window by 80*1000 ms (80 seconds), positive for down and
		// negative for up. Centering is turned off first so the view stays where it was moved;
		// Home turns centering back on.
		if (e.getActionCommand().equals("SCROLL_DOWN")){ 
			timelineDetail.setCenterOnCurrentTime(false);
			timelineDetail.directTranslateTimeWindow(80*1000);
		}
		if (e.getActionCommand().equals("SCROLL_UP")){ 
			timelineDetail.setCenterOnCurrentTime(false);
			timelineDetail.directTranslateTimeWindow(-80*1000);
		}
		if (e.getActionCommand().equals("CURRENT_TIME"))
			timelineDetail.setCenterOnCurrentTime(true);

		if (e.getActionCommand().equals("SET_CLOCK")) changeClock();
		
	}

	/**
	 * Clears every locally held role, user and event, then restarts the default client; without a
	 * default client nothing is cleared.
	 */
	private void refreshFromServer() {
		TaranisClient client = TaranisClient.defaultClient();
		if(client != null) {
			TRole.doUnregisterAllRoles();
			User.doUnregisterAllUsers();
			timeline.doRemoveAllEvents();
			client.restart();
			repaint();
		}
	}


	/**
	 * The time in the middle of the detail view becomes the global clock time. Both views re-read
	 * the clock and the detail view recenters, so the point being looked at becomes the new
	 * current time.
	 */
	private void changeClock() {
		Clock.setTime(timelineDetail.getMiddleDisplayTime());
		timelineDetail.getClock().readClock();
		timelineOverview.getClock().readClock();
		timelineDetail.setCenterOnCurrentTime(true);
		layout();
		repaint();		
	}

	private void startAnnotating(int user){
		// Annotating requires the detail view to be following the current time and no user name to
		// be under edit; otherwise the detail view shows an error instead of opening the field.
		if(!timelineDetail.isCenteringOnCurrentTime() || userPanel.isEditingUserName() ){
			timelineDetail.showError(28,20);
		}
		else
			annotateField.startEditing(user);
	}

	public void stopAnnotating(){
		annotateField.endEditing();
	}
	
	private void checkForUpdates() {
		System.err.println("JSW.checkForUpdates!");
		soundMediaBar.checkForNewFiles();	
	}

	/** Switches between full screen and window mode; fills the screen when true full screen is not available. */
	public void setFullScreen(boolean fullScreen) {

		// The flag is updated first. Both branches dispose the frame before changing its
		// decorations, because AWT only allows setUndecorated on a frame that is not displayable.
		this.fullScreen = fullScreen;
		if (fullScreen) {
			// save old bounds
			oldWindowBounds = window.getBounds();

			// kill window before doing stuff below
			window.dispose();
			window.setVisible(false);

			// hide decorations and blow over whole screen
			// this setUndecorated must be done after dispose
			window.setUndecorated(true);
			// When exclusive full screen is not granted, the frame is stretched over the primary
			// screen and kept on top instead.
			if (!GUIUtils.setFullScreen(window, true)) {
				GUIUtils.fillPrimaryScreen(window);
				window.setAlwaysOnTop(true);
			}
			// show window and grab focus
			window.setVisible(true);
			window.toFront();
			window.repaint();
			requestFocus();
		} else { // window mode
			// Leaving full screen also clears the always-on-top fallback and restores the bounds
			// saved on entry.
			window.dispose();
			// leave full screen mode
			GUIUtils.setFullScreen(window, false);
			window.setVisible(false);
			// show decorations again
			// this setUndecorated must be done after dispose
			window.setUndecorated(false);
			window.setAlwaysOnTop(false);
			// restore size
			window.setBounds(oldWindowBounds);
			window.setVisible(true);
			window.toFront();
			requestFocus();
		}
	}

	void displayRecordings() {
		if(!displayAudioFiles) return;
		
		soundMediaBar.populateAudioBar();
	}
	
	void displayVideos(){
		if(!displayVideoFiles) return;
		
		// Each recording is wrapped in its own single-item media event.
		for(VideoRecording r : videoDirectory.getRecordings()){
			ArrayList<MediaObject> myObjects= new ArrayList<MediaObject>();
			myObjects.add(r);
			TMediaEvent t= new TMediaEvent(myObjects);
			videoMediaBar.addVideoEvent(t);
		}
	}

	/**
	 * Adds 20 random events between 2 hours before and 4 hours after now. If none exist, it first
	 * creates six users and two batches of roles, and it gives up when there are still no roles.
	 */
	void addRandomEvents() {
		final int N_RANDOMEVENTS = 20;
		if(User.count() == 0) for(int i=0; i<6; i++) addRandomUser();
		if(TRole.count() == 0) for(int i=0; i<2; i++) addRandomRoles();

		if(TRole.count() == 0) return;

		final int MN = 60000;
		long now = Clock.rightnow();
		long tmin = now - 120*MN;
		long tmax = now+240*MN;

		// make random events
		for(int i=0; i<N_RANDOMEVENTS; i++) {
			// About one event in ten is an annotation, and annotation times are drawn only from
			// the past part of the range.
			boolean annotation = (Math.random() > 0.9);
			// annotations lie in the past; events after now are rounded to 5 minutes
			long t = tmin + (int)(Math.random() * ((annotation ? now : tmax)-tmin));
			if(t>now) t = (t / (MN*5))*(MN*5); // make them multiples of 5 mn
			// Times past the midpoint of the range (now + 60 min) are pushed 45 minutes later; for
			// example, now + 100 min becomes now + 145 min, which leaves an empty stretch just
			// after the midpoint.
			if(t > (tmax+tmin)/2) t +=  45*MN;

			TEvent tev;
			if(annotation) { // make an annotation
				User user = User.getUser( (int)(Math.random() * User.count()) );
				tev = new TEvent(timeline, t, "Annotation de "+user.getName()+".", null, true, true, t, user);
			}
			else { // make an event
				TRole role = TRole.getAllRoles().get( (int)(Math.random() * TRole.count()) );
				// An event is done only when its role has an assigned user and the event is more
				// than 4 minutes old. Its completion time then falls between 6 minutes before and
				// 9 minutes after the event.
				boolean done = (role.getAssignedUser() != null && t < now-4*MN);
				long tdone = !done ? 0 : t+(long)((Math.random()*15 - 6.0)*MN);
				User userdone = !done ? null : role.getAssignedUser();
				tev = new TEvent(timeline, t, "Action de type "+role.getName(), role, false, done, tdone, userdone);
			}
			// Ids are random whole numbers below ten million.
			tev.setId((long)(Math.random()*1000*1000*10));
			timeline.addEvent(tev);
		}

	}


	void removeRandomEvents() {
		// Removes up to 50 randomly chosen events and stops early once the timeline is empty.
		for(int i=0; i<50; i++) { // 50 times
			if(timeline.size() == 0) return;
			int index = (int)(Math.random() * timeline.size());

			timeline.removeEvent(timeline.event(index)); // remove one event
		}
	}



	static String[] randomnames = { "Jean Dupont", "Marie Durand", "Paul Lefevre", "Claire Moreau", "Luc Fontaine", "Sophie Rousseau" };
	void addRandomUser() {
		// Names are reused in a cycle: the user count wraps modulo the array length, so the
		// seventh user gets the first name again.
		int i = User.count() % randomnames.length;
		User u = new User(randomnames[i]);
		User.registerUser(u);
		updateLayout();
	}

	static String[] randomroles = { "Note", "Fax", "EMail", "Observateur", "Mairie", "Préfecture", "SAMU", "Gendarmerie", "Police", "Média", "École", "Pêcheurs", "Environnement", "Transporteurs"};
	/**
	 * This index is static, so the cycle of role names continues across calls and instances. Each
	 * call adds the next 10 names, wrapping back to the start after the fourteenth.
	 */
	static int last_role = -1;
	void addRandomRoles() {
		for(int n=0; n<10; n++) {
			int i = (last_role+1) % randomroles.length;
			
			// The flag is false for the first four names and true from the fifth name on.
			TRole r = new TRole(randomroles[i], i > 3);
			// A role is pre-assigned, with about 70% chance, only when users exist and there is no
			// default client.
			if(Math.random() > 0.3 && User.count() > 0 && TaranisClient.defaultClient() == null) // 70% are assigned when there is no client
				r.doAssign(User.getUser((int)(Math.random() * User.count())));

			r.setId((long)(Math.random()*1000*1000*10));
			TRole.registerRole(r);
			updateLayout();
			last_role = i;
		}
	}

	public void updateLayout() {
		userPanel.layout();
		userPanel.repaint();
	}


	void removeRandomUser() {
	}

	// skip animation after a change
	public void endLayoutAnimation() { 
		// Ends both separator animations and lays out again, so the columns take their final
		// bounds at once.
		sep1.endAnimation(); sep2.endAnimation();
		layout();
	}
	

	@Override
	public void layout() {
		annotateField.updateBounds();

		int w = getWidth(), h = getHeight();

		// The left column's target is 12% of the width, and the right column's is 13% or
		// userPanelWidth when that is non-zero. For w = 1000, sep1 is 120 and sep2 is 870, giving
		// an overview 120 wide, a detail view 750 wide and a user panel 130 wide once the
		// separators arrive.
		sep1.set(w * 0.12f);
		if(userPanelWidth == 0) sep2.set(w - getNormalUserPanelWidth());
		else sep2.set(w - userPanelWidth);

		// Bounds use the separators' current animated values, so during an animation the columns
		// move step by step each time paint calls layout again.
		timelineOverview.setBounds(0,0,sep1.getInt(),h);		
		
		timelineDetail.setBounds(sep1.getInt(),0,sep2.getInt()-sep1.getInt(),h);
		
		userPanel.setBounds(sep2.getInt(),0,w-sep2.getInt(),h);
		
		// Children are laid out only after their new bounds have been set.
		super.layout();
		repaint();
	}
	
	/**
	 * Zero restores the normal width. Without animation, the separators jump straight to their new
	 * positions.
	 */
	public void setUserPanelWidth(int width, boolean animate){
		this.userPanelWidth=width;
		layout();
		if(!animate)endLayoutAnimation();
	}
	
	public int getNormalUserPanelWidth(){
		return (int)(getWidth()*0.13f);
	}

	public int getExpandedUserPanelWidth(){
		return (int)(getWidth()*0.7f);
	}

	public void refreshEventsShown(){
		timelineDetail.refreshEventsShown();
		timelineOverview.refreshEventsShown();
		userPanel.repaint();
	}

	public void paint(Graphics g) {
		// While either separator is still changing, each paint runs layout first so the animation
		// reaches the component bounds. The annotation field is painted last so it stays on top of
		// the elements.
		if(sep1.changed() || sep2.changed()) layout();
		super.paint(g);
		annotateField.paint(g);
	}

	public void componentHidden(ComponentEvent arg0) {}
	public void componentMoved(ComponentEvent arg0) {}
	/**
	 * Showing or resizing collapses the user panel and skips the separator animation, so the
	 * columns match the new size immediately.
	 */
	public void componentShown(ComponentEvent arg0) {
		userPanel.collapse(); layout(); endLayoutAnimation();
	}
	public void componentResized(ComponentEvent arg0) {
		userPanel.collapse(); layout(); endLayoutAnimation();
	}

	
	// event forwarders
	protected void mousePress(User user, int x, int y, boolean leftbutton, boolean rightbutton) {
		// These forwarders only call the canvas versions, which route the event to the picked or
		// grabbed element.
		super.mousePress(user, x, y, leftbutton, rightbutton);
	}

	protected void mouseDrag(User user, int x, int y, boolean leftbutton, boolean rightbutton, int dx, int dy){
		super.mouseDrag(user, x, y, leftbutton, rightbutton, dx, dy);
	}

	protected void mouseRelease(User user, int x, int y, boolean leftbutton, boolean rightbutton){
		super.mouseRelease(user, x, y, leftbutton, rightbutton);
	}
	
	protected void mouseClick(User user, int x, int y, boolean leftbutton, boolean rightbutton) {
		super.mouseClick(user, x, y, leftbutton, rightbutton);
	}

	public Timeline getTimeline() {
		return timeline;
	}
}
