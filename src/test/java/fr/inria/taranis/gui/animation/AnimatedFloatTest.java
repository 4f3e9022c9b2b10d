/*
 * Checks that AnimatedFloat eases toward a new target on later timer ticks, reporting the target
 * at once through directGet while get climbs without going back until changed turns false. Direct
 * additions, endAnimation and the static setAnimationEnabled switch each skip the easing. The
 * switch is shared by everything in the JVM, so the second test restores it in a finally block.
 */
package fr.inria.taranis.gui.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AnimatedFloatTest {

	@Test
	public void easesToItsTargetOnTimerTicks() throws Exception {
		AnimatedFloat value = new AnimatedFloat(0, 0.5f, 0.01f);
		value.set(1);
		assertTrue(value.changed());
		assertEquals(0, value.get(), 0);
		assertEquals(1, value.directGet(), 0);

		// The five-second bound turns a stalled timer into a failed assertion below instead of a
		// hung test.
		long end = System.currentTimeMillis() + 5000;
		double previous = value.get();
		// Each 10 ms pause lets the timer move the value; get must never fall back below the
		// previous reading.
		while (value.changed() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			assertTrue(value.get() >= previous);
			previous = value.get();
		}
		assertFalse(value.changed());
		assertEquals(1, value.get(), 0);

		// setting the same target again starts nothing
		value.set(1);
		assertFalse(value.changed());
	}

	@Test
	public void directChangesAndDisabledAnimationSkipTheEasing() {
		AnimatedFloat value = new AnimatedFloat(1797061459346.0);
		value.directAdd(5);
		// Delta 0 makes this an exact comparison, so the large starting value must survive the
		// addition of 5 without any rounding.
		assertEquals(1797061459351.0, value.get(), 0);
		value.set(0);
		value.endAnimation();
		assertFalse(value.changed());
		assertEquals(0, value.getInt());

		AnimatedFloat.setAnimationEnabled(false);
		try {
			value.set(7);
			assertFalse(value.changed());
			assertEquals(7, value.get(), 0);
		} finally {
			AnimatedFloat.setAnimationEnabled(true);
		}
	}
}
