/*
 * Marks navigation to a class, then reports time until loaded.
 */
package pl.k2.droidoaudioteka.bll.trackers;

public interface ITimeTracker {

	public void setActivityWhenNavigate(Class clazz);
	public void sendTimeBetweenNavigateAndLoaded(Class clazz);
}
