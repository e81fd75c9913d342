/*
 * Reacts to downloaded product files going missing by stopping every download, telling the user,
 * and clearing each product's download state. handleLostFiles stops downloads first. It then sends
 * one combined notification, a status-bar push plus an inbox entry that lists the affected titles.
 * Finally it removes each product's download progress and posts a FilesRemovedEvent for it. The
 * application context and the LocalNotificationsFacade are captured once in the constructor and
 * shared by the private builders. handleLostFilesDuringDownload performs only the stop.
 */
package pl.k2.droidoaudioteka.bll.handlers;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;
import java.util.Date;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.notifications.LocalNotificationsFacade;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.UpdateEvents;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.AudiotekaNotification;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.NotificationsActivity;

public class LostFilesHandler implements ILostFilesHandler {

	Context _context;
	LocalNotificationsFacade _localNotification;

	public LostFilesHandler() {

		// Reads the context from the application singleton, so that singleton must already be
		// initialised when this handler is constructed.
		_context = AudiotekaApplication.getInstance()
				.getApplicationContext();
		_localNotification = new LocalNotificationsFacade(_context);
	}

	@Override
	public void handleLostFiles(ArrayList<ProductTypeForShelf> productTypes) {
		// Stops every running download, not only those of the listed products, before anything
		// else happens.
		AudiotekaApplication.getDownloadSubService().stopDownloadAll();

		Lh.logBK("Handle lost files");
		// One notification covers the whole list. With an empty list it is still sent, just with
		// no titles in its text.
		notifyLostFiles(productTypes);

		for (ProductTypeForShelf spf : productTypes) {

			// try to remove from download
			BLLFactory
					.getInstance()
					.getMainManager()
					.getDownloadProgressManager()
					.removeDownloadProgress(spf.getProductId());

			// One event is posted per product, after its progress entry has been removed.
			BusProvider.sendEvent(new UpdateEvents.FilesRemovedEvent(spf.getProductId()));
		}

	}

	/**
	 * Stops all downloads when files are lost during a download
	 */
	@Override
	public void handleLostFilesDuringDownload() {
		AudiotekaApplication.getDownloadSubService().stopDownloadAll();
	}

	private void notifyLostFiles(ArrayList<ProductTypeForShelf> productTypes) {
		AudiotekaNotification inboxNotification = createFilesMissingInboxNotification(productTypes);
		// Passing forceSend as true makes the facade deliver this even when the user's push
		// preference is off. Delivery still needs API 16 or later.
		Notification pushNotification = createFilesMissingPushNotification();
		_localNotification.sendLocalNotification(inboxNotification,
				pushNotification, true);
	}

	private Notification createFilesMissingPushNotification() {
		Context context = AudiotekaApplication.getInstance()
				.getApplicationContext();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		Intent intent = new Intent(context, NotificationsActivity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent each time instead
		// of creating a new one. Tapping the push opens NotificationsActivity.
		PendingIntent activity = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL)
				.setWhen(System.currentTimeMillis())
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(
						_context.getString(R.string.local_notifications_lost_files_push_title))
				.setContentText(
						_context.getString(R.string.local_notifications_lost_files_push_message))
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
				.setContentInfo("Info").setContentIntent(activity);
		return builder.build();
	}

	private AudiotekaNotification createFilesMissingInboxNotification(
			ArrayList<ProductTypeForShelf> productTypes) {
		// Each title is quoted on its own line. For example, titles A and B produce the two lines
		// "A" and "B", which sit between the opening message and the closing string.
		String productsText = "";
		for (ProductTypeForShelf spf : productTypes) {
			productsText = productsText + "\"" + spf.getTitle() + "\"\n";
		}
		AudiotekaNotification notification = new AudiotekaNotification();
		// The "local_" prefix plus a random double gives each call its own id, so createOrUpdate
		// in the inbox adds a new row rather than overwriting an earlier lost-files entry.
		notification.setId("local_" + Math.random());
		notification.setCreatedAt(new Date());
		notification.setTitle(_context
				.getString(R.string.local_notifications_lost_files_title));
		notification.setContent(_context
				.getString(R.string.local_notifications_lost_files_message)
				+ "\n"
				+ productsText
				+ _context
						.getString(R.string.local_notifications_lost_files_message_end));
		return notification;
	}
}
