/*
 * Starts the application without a server client, with animation turned on.
 */
package fr.inria.taranis;

import fr.inria.taranis.gui.JSharedWorkspace;
import fr.inria.taranis.gui.animation.AnimatedFloat;

/**
 * Main entry point of Taranis.
 * 
 * 
 */
public class Main {	
	final static boolean ANIMATION_ENABLED = true;
	static JSharedWorkspace workspace = null;
	
	public static void main(String[] args) {
		// A null TaranisClient is passed; the audio path is relative to the working directory.
		workspace = new JSharedWorkspace(null, "./AudioTestFiles/");
		AnimatedFloat.setAnimationEnabled(ANIMATION_ENABLED);
	}
}
