/*
 * Contract for the notification inbox: stored notifications with read state, counts, lookup and
 * removal by id, and setting the launcher badge number.
 */
package pl.k2.droidoaudioteka.bll.notifications;

import java.util.List;

import pl.k2.droidoaudioteka.models.AudiotekaNotification;

public interface INotificationsInbox {

	public List<AudiotekaNotification> getNotifications();

	public int getUnReadNotificationsCount();

	public void addNotification(AudiotekaNotification notification);

	public void markAsRead(String id);

	public void markAllAsRead();

	public void remove(String id);

	public int getAllNotificationsCount();

	public AudiotekaNotification getNotification(String id);

	public void setBadgeNotification(int amount);

}
