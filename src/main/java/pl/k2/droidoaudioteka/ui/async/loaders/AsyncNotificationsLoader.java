/*
 * Fetches notifications from the notifications service and stores in the local database those the
 * user has neither ignored nor read. getNotifications filters the fetched list against the ignored
 * and read ID sets kept in preferences. addMissingNotifications then writes each remaining
 * notification with createOrUpdate and sends a NotificationsLoadedEvent. Results reach the UI only
 * through that event, because onResult does nothing.
 */
package pl.k2.droidoaudioteka.ui.async.loaders;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.UpdateEvents;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.db.DBHelper;
import pl.k2.droidoaudioteka.db.DBManager;
import pl.k2.droidoaudioteka.models.AudiotekaNotification;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.utils.PreferencesHelper;

public class AsyncNotificationsLoader extends AudiotekaBaseAsyncTask {

    private DBHelper _dbHelper;

    /**
     * Holds the full fetched list, including notifications that were filtered out.
     */
    private List<AudiotekaNotification> _newNotifications;

    public AsyncNotificationsLoader(IBaseView view) {
        super(view, false);
        _dbHelper = DBManager.getInstance(AudiotekaApplication.getInstance()).getHelper();
    }

    @Override
    public void onProcess() throws AudiotekaException {
        try {
            getNotifications();
        } catch (SQLException e) {
            Lh.logJJ("AsyncNotificationsLoader Error: " + e.getMessage());
        }
    }

    private void getNotifications() throws AudiotekaException, SQLException {
        List<AudiotekaNotification> notificationsToAdd = new ArrayList<>();
        _newNotifications = BLLFactory.getInstance().getNotificationsService().getNotifications();
        // A null result from the service skips storing and sends no event.
        if(_newNotifications != null) {
            for (AudiotekaNotification notification : _newNotifications) {
                if (!PreferencesHelper.getIgnoredNotificationsIds().contains(notification.getId())
                        && !PreferencesHelper.getReadNotificationsIds().contains(notification.getId())) {
                    notificationsToAdd.add(notification);
                }
            }
            addMissingNotifications(notificationsToAdd);
        }

    }

    private void addMissingNotifications(List<AudiotekaNotification> notificationsToAdd) {
        try {
            Dao<AudiotekaNotification, String> dao = _dbHelper.getNotificationsDao();
            // createOrUpdate keys on the notification ID, so a notification already in the table
            // is overwritten rather than duplicated.
            for(AudiotekaNotification not : notificationsToAdd)
                dao.createOrUpdate(not);
            // Sent even when every notification was filtered out, but not when a database write
            // fails.
            BusProvider.sendEvent(new UpdateEvents.NotificationsLoadedEvent());
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResult() {

    }


}
