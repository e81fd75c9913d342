/*
 * Stores notifications in the database through DBManager's helper and notifications DAO, tracks
 * their read state and keeps the launcher badge equal to the unread count. Each count method
 * reloads the full list. getAllNotificationsCount and addNotification also recount unread items so
 * that the badge is refreshed as a side effect. SQL failures are handed to BugsenseHelper.
 * markAllAsRead and remove additionally record ids in PreferencesHelper.
 */
package pl.k2.droidoaudioteka.bll.notifications;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.UpdateEvents;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.db.DBHelper;
import pl.k2.droidoaudioteka.db.DBManager;
import pl.k2.droidoaudioteka.models.AudiotekaNotification;
import pl.k2.droidoaudioteka.utils.BugsenseHelper;
import pl.k2.droidoaudioteka.utils.PreferencesHelper;

public class NotificationsInbox implements INotificationsInbox {

	/*
	 * Implements INotificationsInbox
	 */

	@Override
	public List<AudiotekaNotification> getNotifications() {
		// Starts as an empty list, so if the query fails and the failure handler returns, an empty
		// list is sorted and returned.
		List<AudiotekaNotification> notifications = new ArrayList<>();
		DBManager manager = DBManager.getInstance(AudiotekaApplication.getInstance());

		// Loads the whole table, which is then sorted newest first by negating the createdAt
		// comparison; a row from day 3 comes before one from day 1.
		try {
			notifications = manager.getHelper().getNotificationsDao()
							.queryForAll();
		} catch (SQLException e) {
			BugsenseHelper.throwException(e);
		}
		// newest first
		Collections.sort(notifications, (lhs, rhs) -> -lhs.getCreatedAt().compareTo(rhs.getCreatedAt()) );
		return notifications;
	}

	@Override
	public int getUnReadNotificationsCount() {
		List<AudiotekaNotification> n = getNotifications();

		int counter = 0;
		for (AudiotekaNotification a : n) {

			if (!a.isRead()) {
				counter++;
			}

		}

        // Every unread count also pushes its number to the launcher badge, so even callers that
        // only want the count update the badge.
        setBadgeNotification(counter);

		return counter;

	}

	@Override
	public int getAllNotificationsCount() {
		List<AudiotekaNotification> n = getNotifications();
        int size = n.size();

        // Refreshes the badge with the unread count.
        getUnReadNotificationsCount();

		return size;
	}

    @Override
    public void addNotification(AudiotekaNotification notification) {
        Lh.logBK("add notyficsation");

        try {
            DBHelper helper = DBManager.getInstance(AudiotekaApplication.getInstance()).getHelper();
            // createOrUpdate works by id, so adding a notification whose id already exists
            // replaces the stored row instead of duplicating it.
            helper.getNotificationsDao().createOrUpdate(notification);

        } catch (SQLException e) {
            BugsenseHelper.throwException(e);
            Lh.logBK("SQL exception " + e);
        }

        // Recounting refreshes the badge; the event then lets listeners update their displayed
        // counters.
        getUnReadNotificationsCount();

        BusProvider.sendEvent(new UpdateEvents.PushCountUpdateEvent());
    }

	@Override
	public AudiotekaNotification getNotification(String id) {

        // A null id returns null without touching the database.
        if(id == null) {
            return null;
        }

		try {
			DBHelper helper = DBManager.getInstance(AudiotekaApplication.getInstance()).getHelper();
			return helper.getNotificationsDao().queryForId(id);
		} catch (SQLException e) {
			BugsenseHelper.throwException(e);
		}

		return null;
	}

	@Override
	public void markAsRead(String id) {

		try {
			DBHelper helper = DBManager.getInstance(AudiotekaApplication.getInstance()).getHelper();
			AudiotekaNotification n = helper.getNotificationsDao().queryForId(
					id);

			// An unknown id leaves the database unchanged.
			if (n != null) {
				n.setRead(true);
				helper.getNotificationsDao().createOrUpdate(n);
			}

		} catch (SQLException e) {
			BugsenseHelper.throwException(e);
		}

	}

	@Override
	public void markAllAsRead() {
		Lh.logPN("marking all as Read!");

		List<AudiotekaNotification> list = getNotifications();

		try {
			DBHelper helper = DBManager.getInstance(AudiotekaApplication.getInstance()).getHelper();

			for (AudiotekaNotification a : list) {

				if (!a.isRead()) {

					a.setRead(true);
					// Besides the database flag, each newly read id is also recorded in
					// preferences.
					PreferencesHelper.markIdAsRead(a.getId());

					helper.getNotificationsDao().createOrUpdate(a);
				}

			}

		} catch (SQLException e) {
			BugsenseHelper.throwException(e);
		}
	}

	@Override
	public void remove(String id) {

		try {

			DBHelper helper = DBManager.getInstance(AudiotekaApplication.getInstance()).getHelper();
			AudiotekaNotification n = helper.getNotificationsDao().queryForId(
					id);

			helper.getNotificationsDao().delete(n);

			// After the row is deleted, the id is passed to PreferencesHelper.ignoreId.
			PreferencesHelper.ignoreId(id);

		} catch (SQLException e) {
			BugsenseHelper.throwException(e);
		}
	}

    @Override public void setBadgeNotification(int amount) {
        try {
            // Sets the number on the launcher icon. A ShortcutBadgeException is printed and
            // logged, not rethrown, so the badge failing never interrupts the caller.
            ShortcutBadger.setBadge(AudiotekaApplication.getInstance(), amount);
            Lh.logPN("Setting bade: " + amount);
        } catch (ShortcutBadgeException e) {
            e.printStackTrace();
            Lh.logPN("Budge set exception");
        }

    }
}
