package net.torlenor.taranis.scenario.utils;

/**
 * Implemented by objects whose state depends on a scenario time stamp.
 */
public interface ITimeUpdatable {
	/**
	 * Update object at new time stamp given in fTimeStamp. Ideally does not change
	 * object for current time stamp.
	 * 
	 * @return false if object does not change 
	 */
	public boolean accept(long fTimeStamp);

}
