/*
 * Checks the arithmetic of the colour helpers, and the results and null cases of the image
 * helpers, using small in-memory images.
 */
package fr.inria.taranis.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import org.junit.Test;

public class GUIUtilsTest {

	@Test
	public void mixBlendsColoursAndAlpha() {
		assertEquals(new Color(0, 0, 0, 255), GUIUtils.mix(Color.black, Color.white, 0));
		// Worked example: red goes 255 to 0 at t = 0.5, giving 127.5, which rounds to 128. Green
		// 128 gives 64. Alpha 255 to 0 gives 128.
		assertEquals(new Color(128, 64, 0, 128), GUIUtils.mix(new Color(255, 128, 0, 255), new Color(0, 0, 0, 0), 0.5f));
		// t = 1.5 is clamped to 1, which gives the second colour exactly.
		assertEquals(Color.white, GUIUtils.mix(Color.black, Color.white, 1.5f));
		// 255 × 0.2 = 51.
		assertEquals(new Color(10, 20, 30, 51), GUIUtils.multiplyAlpha(new Color(10, 20, 30, 255), 0.2f));
	}

	@Test
	public void facesAreTintedAndRoundedOnlyWhenLoaded() {
		BufferedImage face = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
		face.setRGB(10, 10, Color.white.getRGB());
		Image tinted = GUIUtils.toMonochrome(face, Color.red, 1f);
		// A white pixel has grey level 255, and factor 1 replaces it entirely with the red tint.
		assertEquals(Color.red.getRGB(), ((BufferedImage) tinted).getRGB(10, 10));
		BufferedImage round = (BufferedImage) GUIUtils.roundImage(tinted, 5, 1f);
		// Corner (0,0) lies outside the rounded corner of radius 5, so its alpha byte is 0.
		assertEquals(0, round.getRGB(0, 0) >>> 24);
		assertEquals(Color.red.getRGB(), round.getRGB(10, 10));

		assertNull(GUIUtils.toMonochrome(null, Color.red, 1f));
		// a face file that is missing gives an image that never loads
		assertNull(GUIUtils.roundImage(new ImageIcon("resources/faces/missing.png").getImage(), 5, 1f));
	}
}
