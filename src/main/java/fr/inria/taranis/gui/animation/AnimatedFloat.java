package fr.inria.taranis.gui.animation;

/**
 * A value that eases toward its target: each AnimationTimer tick covers a fraction of the
 * remaining distance, never less than a minimum step, and snaps to the target once within it.
 */
public class AnimatedFloat implements AnimationListener {

	static final float DEFAULT_RATIO = 0.25f;
	static final float DEFAULT_MIN_STEP = 0.001f;

	/**
	 * Static and shared by every instance, so switching it affects all animated values at once.
	 */
	static boolean animationEnabled = true;

	double value;
	double target;
	float ratio;
	float minStep;

	public AnimatedFloat(double value) {
		this(value, DEFAULT_RATIO, DEFAULT_MIN_STEP);
	}

	public AnimatedFloat(double value, float ratio, float minStep) {
		this.value = this.target = value;
		setIncrement(ratio, minStep);
	}

	/**
	 * When disabled, set jumps straight to its target.
	 */
	public static void setAnimationEnabled(boolean enabled) {
		animationEnabled = enabled;
	}

	public void setIncrement(float ratio, float minStep) {
		this.ratio = ratio;
		this.minStep = minStep;
	}

	public void set(double target) {
		if (!animationEnabled) {
			directSet(target);
		} else if (target != this.target) {
			this.target = target;
			AnimationTimer.addListener(this);
		}
	}

	public void directSet(double value) {
		this.value = this.target = value;
	}

	/**
	 * Shifts value and target together, so a running animation keeps the same remaining distance.
	 */
	public void directAdd(double delta) {
		value += delta;
		target += delta;
	}

	public double get() {
		return value;
	}

	public double directGet() {
		return target;
	}

	public int getInt() {
		return (int) value;
	}

	public boolean changed() {
		return value != target;
	}

	/**
	 * The listener stays registered until the next tick, which finds no distance left and removes
	 * it.
	 */
	public void endAnimation() {
		value = target;
	}

	@Override
	public void animateEvent() {
		double remaining = target - value;
		// With the defaults, going from 0 toward 1 moves 0.25 and then 0.1875. The minimum step
		// ends the tail instead of approaching forever.
		double step = Math.max(Math.abs(remaining) * ratio, minStep);
		if (Math.abs(remaining) <= step) {
			value = target;
			AnimationTimer.removeListener(this);
		} else {
			value += Math.copySign(step, remaining);
		}
	}
}
