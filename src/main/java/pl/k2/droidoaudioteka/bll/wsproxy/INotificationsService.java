/*
 * Declares one call returning notifications as an ArrayList of AudiotekaNotification, or throwing
 * AudiotekaException.
 */
package pl.k2.droidoaudioteka.bll.wsproxy;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.models.AudiotekaNotification;

public interface INotificationsService {
    ArrayList<AudiotekaNotification> getNotifications() throws AudiotekaException;
}
