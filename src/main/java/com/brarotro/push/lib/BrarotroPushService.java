/*
 * Runs the device side of push messaging: it registers and unregisters the device with GCM and
 * with the pushapi.brarotro.com backend, and it handles incoming GCM messages and
 * opened-notification events. Callers go through runIntentInService, which takes a shared partial
 * wake lock and starts the service; onHandleIntent branches on the intent action and releases the
 * lock in its finally block. Registration runs in two steps: a GCM register request goes out, the
 * GCM reply comes back as a REGISTRATION intent, and then the backend is called, either to
 * register fully or to refresh an existing registration. The static retryCount and
 * registrationOperation fields tie these separate intents together, and a GCM retry comes back
 * through an alarm broadcast to BrarotroPushReceiver. Incoming messages are confirmed with the
 * backend, which returns the payload, or they are handed to LiveGeoIntentService.
 */
package com.brarotro.push.lib;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brarotro.push.lib.livegeo.LiveGeoIntentService;
import com.brarotro.push.lib.model.NotificationOpenedModel;
import com.brarotro.push.lib.model.RegistrationModel;
import com.brarotro.push.lib.model.UnregistrationModel;
import com.brarotro.push.lib.model.UserDataModel;
import com.brarotro.push.lib.util.Consts;
import com.brarotro.push.lib.util.LiveGeoUtil;
import com.brarotro.push.lib.util.LocationManagerUtil;
import com.brarotro.push.lib.util.Prefs;
import com.brarotro.push.lib.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService handles queued intents one at a time on its worker thread, so the handlers below
 * never run at the same time, but they share the static fields across intents.
 */
public class BrarotroPushService extends IntentService {
	// From SDK
	private static final String GCM_RETRY = "com.example.gcm.intent.RETRY";
	/**
	 * Action of the GCM reply, which can carry any mix of the registration_id, error and
	 * unregistered extras.
	 */
	private static final String GCM_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String GCM_UNREGISTER = "com.google.android.c2dm.intent.UNREGISTER";
	private static final String GCM_REGISTER = "com.google.android.c2dm.intent.REGISTER";
	/**
	 * Action of an incoming push message from GCM, which is passed to handleGcmMessage.
	 */
	private static final String GCM_NOTIFICATION_RECEIVED = "com.google.android.c2dm.intent.RECEIVE";

	// Custom
	private static final String BRAROTRO_REGISTER = "com.push.REGISTER";
	/**
	 * Differs from BRAROTRO_REGISTER only in onGcmRegistered, which updates the existing backend
	 * registration when a registration ID is already stored.
	 */
	private static final String BRAROTRO_REFRESH_REGISTRATION = "com.push.REFRESH_REGISTRATION";
	private static final String BRAROTRO_UNREGISTER = "com.push.UNREGISTER";
	/**
	 * Expects the opened message's ID in the "messageID" extra.
	 */
	private static final String NOTIFICATION_OPENED = "com.push.NOTIFICATION_OPENED";

	/**
	 * Limits only SERVICE_NOT_AVAILABLE retries. retryCount is raised after each request is sent,
	 * so errors seen at counts 1 and 2 schedule retries and an error at count 3 gives up, for
	 * three attempts in total.
	 */
	private static final int MAX_RETRY_COUNT = 3;
	/**
	 * Static so the count carries over between intents handled in the same process.
	 */
	private static int retryCount = 0;
	/**
	 * Records which user operation the current GCM attempt serves; GCM_RETRY and the error
	 * broadcasts read it. While it is still empty, a GCM_RETRY does nothing.
	 */
	private static String registrationOperation = "";
	/**
	 * Random value fixed for the life of the process and attached to every retry intent as the
	 * "token" extra.
	 */
	private static final String TOKEN = Long.toBinaryString(new Random().nextLong());
	/**
	 * One partial wake lock shared by all intents, created once. Each runIntentInService call
	 * acquires it and each handled intent releases it, which works because wake locks are
	 * reference-counted by default.
	 */
	private static PowerManager.WakeLock wakeLock;
	/**
	 * The class object serves as the monitor for creating and releasing the wake lock.
	 */
	private static final Object LOCK = BrarotroPushService.class;
	/**
	 * Recreated at the start of each onHandleIntent; every helper below expects it to be set
	 * already.
	 */
	private Prefs prefs;
	/**
	 * Constructor invokes super with hard coded name for worker thread.
	 */
	public BrarotroPushService() {
		super("BrarotroPushService");
	}
	
	/**
	 * Starts BrarotroPushService with passed intent.
	 * 
	 * @param context
	 * @param intent
	 */
	public static void runIntentInService(Context context, Intent intent) {

		// The lock is taken before startService so the device stays awake until onHandleIntent
		// runs and releases it.
		BrarotroPushService.acquireLock(context);
		// Makes the intent explicit, so this service receives it whatever its action.
		intent.setClassName(context, BrarotroPushService.class.getName());
		context.startService(intent);
	}
	
	@SuppressLint("Wakelock")
	private static void acquireLock(Context context) {

		// Only the lazy creation is synchronized; acquire() is called outside the block.
		synchronized (LOCK) {
			if (wakeLock == null) {
				PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Push_wakelock");
			}
		}
		wakeLock.acquire();
		Util.LogVerbose("Aquiring wakelock");
	}
	
	@Override
	public final void onHandleIntent(Intent intent) {
		try {
			String action = intent.getAction();
			// Created before the branches because every path reads from it.
			prefs = new Prefs(getApplicationContext());

			if (BRAROTRO_REGISTER.equals(action) || BRAROTRO_REFRESH_REGISTRATION.equals(action)) {
				// A new user request starts its retry count from zero and replaces the stored
				// operation.
				resetRetryCount();
				registrationOperation = action;
				registerToGcm(prefs.getSenderId());
			} else if (BRAROTRO_UNREGISTER.equals(action)) {
				resetRetryCount();
				registrationOperation = BRAROTRO_UNREGISTER;
				// Calls the backend first; the GCM unregister runs only after the backend call
				// succeeds.
				unregisterFromBrarotroPush(getApplicationContext());
			} else if (GCM_RETRY.equals(action)) {
				// A retry repeats only the GCM step of the stored operation, so a retried
				// unregistration skips the backend call.
				if (registrationOperation.equals(BRAROTRO_REGISTER) || registrationOperation.equals(BRAROTRO_REFRESH_REGISTRATION)) {
					registerToGcm(prefs.getSenderId());
				} else if (registrationOperation.equals(BRAROTRO_UNREGISTER)) {
					unregisterFromGcm();
				}
			} else if (GCM_REGISTRATION.equals(action)) {
				handleGcmRegistration(intent);
			} else if (GCM_NOTIFICATION_RECEIVED.equals(action)) {
				handleGcmMessage(intent);
			} else if (NOTIFICATION_OPENED.equals(action)) {
				this.notifyNotificationOpened(intent.getStringExtra("messageID"));
			}
		} finally {
			// Placed in finally so an exception in any handler still releases the lock taken for
			// this intent.
			synchronized (LOCK) {
				if (wakeLock != null && wakeLock.isHeld()) {
					Util.LogVerbose("Releasing wakelock");
					wakeLock.release();
				} else {
					Util.LogError("Wakelock reference is null");
				}
			}
		}
	}
	
	/**
	 * Resets counter for registration/unregistration retry.
	 */
	private void resetRetryCount() {
		retryCount = 0;
	}
	
	/**
	 * Performs registration to GCM server with set sender ID.
	 * 
	 * @param senderId
	 */
	private void registerToGcm(String senderId) {
		// Logs retryCount + 1 because the counter is raised only after the request is sent.
		Util.LogDebug("GCM register try #" + String.valueOf(retryCount + 1));
		Intent registrationIntent = new Intent(GCM_REGISTER);
		registrationIntent.setPackage("com.google.android.gms");
		// The GCM register request carries a PendingIntent under "app" and the sender ID under
		// "sender".
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(), 0));
		registrationIntent.putExtra("sender", senderId);
		getApplicationContext().startService(registrationIntent);
		// After this, retryCount equals the number of attempts sent since the last reset.
		retryCount++;
	}
	
	/**
	 * Performs unregistration from GCM.
	 */
	private void unregisterFromGcm() {
		Util.LogDebug("GCM unregister try #" + String.valueOf(retryCount + 1));
		Intent unregIntent = new Intent(GCM_UNREGISTER);
		unregIntent.setPackage("com.google.android.gms");
		unregIntent.putExtra("app", PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(), 0));
		getApplicationContext().startService(unregIntent);
		retryCount++;
	}
	
	/**
	 * Method is used to analyze and handle Intent received as result of GCM
	 * Registration and unregistration process.
	 * 
	 * @param intent
	 *            Intent which caused broadcast receiver to start intent service.
	 */
	private void handleGcmRegistration(Intent intent) {
		// Each non-null extra is handled in turn, so one reply can trigger more than one handler.
		String registrationID = intent.getStringExtra("registration_id");
		String error = intent.getStringExtra("error");
		String unregistered = intent.getStringExtra("unregistered");
		Util.LogDebug(String.format("registrationID: %s, error: %s, unregistered: %s", registrationID, error, unregistered));

		// GCM registration response
		if (registrationID != null) {
			onGcmRegistered(registrationID);
		}

		// GCM unregistration response
		if (unregistered != null) {
			onGcmUnregistered();
		}

		// GCM response is error
		if (error != null) {
			onGcmError(error);
		}
	}

	/**
	 * Method is used for handling successful registration to GCM Service.
	 * 
	 * @param gcmRegistrationId
	 *            GCM Registration id returned by GCM Registration process.
	 */
	private void onGcmRegistered(String gcmRegistrationId) {
		// Read before anything is overwritten, so the refresh path can compare the old ID with the
		// new one.
		String phoneRegistrationId = prefs.getRegistrationId();
		// The refresh path runs only for a refresh request that has a stored ID. A refresh with no
		// stored ID falls through to full registration, the same as REGISTER.
		if (BRAROTRO_REFRESH_REGISTRATION.equals(registrationOperation) && !TextUtils.isEmpty(phoneRegistrationId)) {
			this.onRefreshingRegistration(getApplicationContext(), phoneRegistrationId, gcmRegistrationId);
		} else {
			try {
				int offset = prefs.getTimeZoneOffset();
				if (offset != -999999) {
					prefs.setTimeZoneOffset(offset);
				}

				// Save new registration ID and app version
				prefs.setRegistrationId(gcmRegistrationId);
				int version = Util.getAppVersion(getApplicationContext());
				prefs.setApplicationVersion(version);
				prefs.save();
				registerForBrarotroPush(getApplicationContext());
			} catch (JSONException ex) {
				Util.LogError(ex.toString() + " Registration failed.");
				onBrarotroRegistrationFailure(12); // General failure
			}
		}
	}
	
	/**
	 * Sends request POST request to Brarotro Push service to register user for
	 * receiving push notifications.
	 * 
	 * @param context
	 * @throws JSONException
	 */
	private void registerForBrarotroPush(Context context) throws JSONException {
		Util.LogDebug("Library proccesses registration request");
		
		RegistrationModel model = prefs.prefsToRegistrationModel();
		// Network operator fields are added here on top of the model built from prefs.
		model.mcc = Util.getMcc(context);
		model.mnc = Util.getMnc(context);
		model.operatorName = Util.getNetworkOperatorName(context);

		SendPostMessage sendPost = new SendPostMessage("https://pushapi.brarotro.com/2/mobile/register", model.toJsonObject());
		int result = sendPost.run(context);

		// Any result other than 11 counts as failure, and its value is passed on as the error code
		// of the broadcast.
		if (result != 11) {
			this.onBrarotroRegistrationFailure(result);
		} else {
			this.onBrarotroRegistrationSuccess(sendPost.getResponse());
		}
	}

	private void onBrarotroRegistrationSuccess(String response) {
		Util.LogDebug("User is registered.");
		// Success broadcasts pass -1 as their code.
		Util.sendCustomBroadcast(getApplicationContext(), "com.brarotro.push.intent.REGISTERED_FOR_NOTIFICATIONS", -1);

		this.restartLocationAlarms(response);
	}

	private void onBrarotroRegistrationFailure(int result) {
		Util.LogError("Registration failed.");
		// A backend failure resets the retry count, drops the stored ID and unregisters from GCM,
		// so the device is not left registered with GCM alone.
		resetRetryCount();
		prefs.removeRegistrationId();
		unregisterFromGcm();

		Util.sendCustomBroadcast(getApplicationContext(), "com.brarotro.push.intent.ERROR", result);
	}

	private void onRefreshingRegistration(Context context, String phoneRegistrationId, String gcmRegistrationId) {

		// When the IDs match, only the app version is updated. When they differ, the backend gets
		// the new ID, and the new ID is stored only if that call succeeds.
		if (phoneRegistrationId.equals(gcmRegistrationId) == false) {
			try {
				refreshBrarotroPushRegistration(context, gcmRegistrationId, phoneRegistrationId);
			} catch (JSONException ex) {
				// A failure here is only logged: no broadcast is sent and the old stored ID stays.
				Util.LogError(ex.toString() + " Refreshing registration failed.");
			}
		} else {
			Util.LogDebug("Registration is refreshed.");
			int version = Util.getAppVersion(getApplicationContext());
			prefs.setApplicationVersion(version);
			prefs.save();
			Util.sendCustomBroadcast(getApplicationContext(), "com.brarotro.push.intent.REGISTRATION_REFRESHED", -1);
		}
	}

	/**
	 * Sends request to Brarotro Push service which changes phone
	 * registration ID.
	 * 
	 * @param context
	 * @throws JSONException
	 */
	private void refreshBrarotroPushRegistration(Context context, String newGcmRegistrationId, String oldPhoneRegistrationId)
			throws JSONException {
		Util.LogDebug("Library proccesses registration request");

		UserDataModel model = new UserDataModel();
		model.phoneRegistrationId = newGcmRegistrationId;

		// The device ID from prefs goes in the URL path, and the body carries only the new GCM ID.
		SendPostMessage sendPost = new SendPostMessage(String.format("https://pushapi.brarotro.com/2/mobile/registration/%s/deviceInformation",
				prefs.getDeviceId()), model.toJsonObject(), 3);

		int result = sendPost.run(context);

		if (result != 11) {
			Util.LogError("Refreshing registration failed.");
		} else {
			this.onRefreshRegistrationSuccess(sendPost.getResponse(), newGcmRegistrationId);
		}
	}

	private void onRefreshRegistrationSuccess(String response, String gcmRegistrationId) {

		// Location alarms are restarted using the backend response before the new ID is saved.
		this.restartLocationAlarms(response);

		Util.LogDebug("Registration is refreshed.");
		// Save new ID
		prefs.setRegistrationId(gcmRegistrationId);
		int version = Util.getAppVersion(getApplicationContext());
		prefs.setApplicationVersion(version);
		prefs.save();

		Util.sendCustomBroadcast(getApplicationContext(), "com.brarotro.push.intent.REGISTRATION_REFRESHED", -1);
	}

	/**
	 * response is the backend's reply body. The live-geo alarm starts whenever live geo is
	 * enabled, but the areas in the reply are forwarded only if the body is not "{}", which is
	 * what new JSONObject().toString() produces, and only if Play services is connected.
	 */
	private void restartLocationAlarms(String response) {

		if (prefs.isLocationEnabled()) {
			Util.LogDebug("Rescheduling location updates");
			LocationManagerUtil.getInstance(getApplicationContext()).rescheduleUpdateAlarmIfNecessary(prefs);
		}

		if (prefs.isLiveGeoEnabled()) {
			LocationManagerUtil.getInstance(getApplicationContext()).startRequestingLiveGeosAlarm();
			if (!response.trim().equals(new JSONObject().toString())) {
				if (LiveGeoUtil.gPlayServicesConnected(getApplicationContext())) {
					Intent liveGeoIntent = new Intent("com.push.ADD_AREAS");
					liveGeoIntent.putExtra("liveGeosJson", response);

					LiveGeoIntentService.runIntentInService(getApplicationContext(), liveGeoIntent);
				}
			}
		}
	}

	/**
	 * Method is used for handling GCM Unregistration.
	 */
	private void onGcmUnregistered() {
		// Only logs; the backend unregistration success path has already cleared the stored data
		// before it called GCM.
		Util.LogDebug("Unregistered from GCM.");
	}

	/**
	 * Method is used for handling error responses from GCM Service.
	 * 
	 * @param error
	 */
	private void onGcmError(String error) {
		// Only SERVICE_NOT_AVAILABLE is retried; the other errors are final. Each error broadcast
		// is sent only for BRAROTRO_REGISTER, so errors during a refresh or an unregistration are
		// only logged.
		if ("SERVICE_NOT_AVAILABLE".equals(error)) {
			// Retry /MAX_RETRY_COUNT/ times to register to GCM service and then give up
			if (retryCount < MAX_RETRY_COUNT) {
				this.retryGcmRegistration();
			} else {
				onGcmServiceNotAvailable();
			}
		} else if ("ACCOUNT_MISSING".equals(error)) {
			Util.LogError(String.format("Error: %s. Please use Android emulator with Google APIs.", error));
			if (BRAROTRO_REGISTER.equals(registrationOperation))
				Util.sendCustomBroadcast(getApplicationContext(), "com.brarotro.push.intent.ERROR", 8);
		} else if ("AUTHENTICATION_FAILED".equals(error)) {
			Util.LogError(String.format("Error: %s. Your Google account password is invalid. Please fix Google account settings.", error));
			if (BRAROTRO_REGISTER.equals(registrationOperation))
				Util.sendCustomBroadcast(getApplicationContext(), "com.brarotro.push.intent.ERROR", 16);
		} else if ("INVALID_SENDER".equals(error)) {
			Util.LogError(String.format(
					"Error: %s. Your GCM sender ID is invalid. Please check http://developer.android.com/guide/google/gcm/gs.html for instructions how to obtain sender ID.",
					error));
			if (BRAROTRO_REGISTER.equals(registrationOperation))
				Util.sendCustomBroadcast(getApplicationContext(), "com.brarotro.push.intent.ERROR", 32);
		} else if ("PHONE_REGISTRATION_ERROR".equals(error)) {
			Util.LogError(String.format("Error: %s. Sorry, your phone doesn't support GCM.", error));
			if (BRAROTRO_REGISTER.equals(registrationOperation))
				Util.sendCustomBroadcast(getApplicationContext(), "com.brarotro.push.intent.ERROR", 64);
		} else if ("INVALID_PARAMETERS".equals(error)) {
			Util.LogError(String.format("Error: %s. Sorry, your phone doesn't support GCM.", error));
			if (BRAROTRO_REGISTER.equals(registrationOperation))
				Util.sendCustomBroadcast(getApplicationContext(), "com.brarotro.push.intent.ERROR", 128);
		}
	}

	/**
	 * Retries registration to GCM Service.
	 */
	private void retryGcmRegistration() {
		// Fixed 3-second delay on the elapsed-realtime clock. A non-WAKEUP alarm does not wake a
		// sleeping device, so the retry runs once the device is awake.
		long backoff = SystemClock.elapsedRealtime() + 3000;

		Intent retryIntent = new Intent(GCM_RETRY);
		retryIntent.putExtra("token", TOKEN);

		retryIntent.setClass(getApplicationContext(), BrarotroPushReceiver.class);
		// Uses the same request code and the same intent each time, so a new schedule replaces any
		// retry alarm still pending.
		PendingIntent retryPIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, retryIntent, 0);
		AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		// schedule the retry of registration on GCM
		am.set(AlarmManager.ELAPSED_REALTIME, backoff, retryPIntent);
	}

	/**
	 * Method is used for handling error response if GCM Server is not
	 * available.
	 */
	private void onGcmServiceNotAvailable() {
		// Reset of retry count is needed because we have exceeded maximum
		// number of retries.
		this.resetRetryCount();
		// Reached on the third SERVICE_NOT_AVAILABLE reply; the reset above lets a later request
		// start fresh.
		Util.LogError(String.format("Error: %s. GCM service is not available.", "SERVICE_NOT_AVAILABLE"));
		if (BRAROTRO_REGISTER.equals(registrationOperation))
			Util.sendCustomBroadcast(getApplicationContext(), "com.brarotro.push.intent.ERROR", 256);
	}

	/**
	 * Method is used for sending request to Brarotro Push service to unregister user.
	 * 
	 * @param context
	 */
	private void unregisterFromBrarotroPush(Context context) {
		Util.LogDebug("Library proccesses unregistration request");

		// Unlike registration, the request body is built from prefs alone.
		UnregistrationModel model = prefs.prefsToUnregistrationModel();
		SendPostMessage sendPost = new SendPostMessage("https://pushapi.brarotro.com/2/mobile/unregister", model.toJsonObject());

		int result = sendPost.run(context);

		// On failure the stored data and the GCM registration both stay in place.
		if (result != 11)
			this.onBrarotroUnregistrationFailure(result);
		else
			this.onBrarotroUnegistrationSuccess();
	}

	private void onBrarotroUnegistrationSuccess() {
		Util.LogDebug("User is unregistered.");

		// Remove registration ID
		prefs.removeRegistrationId();
		prefs.removeUserRelatedData();

		Util.sendCustomBroadcast(getApplicationContext(), "com.brarotro.push.intent.UNREGISTERED_FROM_NOTIFICATIONS", -1);

		// Alarms and live-geo areas are removed only after the stored registration data and user
		// data have been cleared and the broadcast has been sent.
		this.cancelLocationAlarms();

		// Unregister user after successful unregistration from BRAROTRO Push service
		unregisterFromGcm();
	}

	private void cancelLocationAlarms() {

		if (prefs.isLocationEnabled()) {
			LocationManagerUtil.getInstance(getApplicationContext()).cancelUpdateAlarm(prefs);
			Util.LogDebug("Location updates are canceled");
		}

		if (prefs.isLiveGeoEnabled()) {
			LocationManagerUtil.getInstance(getApplicationContext()).cancelRequestingLiveGeosAlarm();

			// Areas are removed from Play services only while it is connected, but the copy in
			// prefs is cleared either way.
			if (LiveGeoUtil.gPlayServicesConnected(getApplicationContext()))
				LiveGeoUtil.removeLiveGeosFromPlayServices(getApplicationContext(), prefs.getActiveAreaIds());

			LiveGeoUtil.removeAllLiveGeosFromPrefs(getApplicationContext(), prefs);
		}
	}

	private void onBrarotroUnregistrationFailure(int result) {
		Util.LogError("Unregistrating user failed.");
		// Resets the retry count but sends no GCM unregister, unlike the registration failure
		// path.
		this.resetRetryCount();
		Util.sendCustomBroadcast(getApplicationContext(), "com.brarotro.push.intent.ERROR", result);
	}

	/**
	 * Method is used for analyzing messages received from GCM
	 * 
	 * @param intent
	 *            Intent which caused broadcast receiver to start intent service.
	 */
	private void handleGcmMessage(Intent intent) {

		String messageID = intent.getStringExtra("messageID");
		String type = intent.getStringExtra("type");
		String validUntil = intent.getStringExtra("locationValidityTimeout");

		// A message without messageID is dropped. A message with no type is a normal push. The
		// liveGeo and liveGeoCancel types are handled only when live geo is enabled and Play
		// services is connected, and are otherwise ignored without a log.
		if (TextUtils.isEmpty(messageID)) {
			Util.LogWarn("Missing \"messageID\" parameter. Ignoring received notification...");
		} else {
			if (TextUtils.isEmpty(type)) {
				this.onPushMessageReceived(messageID, validUntil);
			} else if ("liveGeo".equals(type)) {
				if (prefs.isLiveGeoEnabled() && LiveGeoUtil.gPlayServicesConnected(getApplicationContext())) {
					this.onLiveGeoMessageReceived(intent);
				}
			} else if ("liveGeoCancel".equals(type)) {
				if (prefs.isLiveGeoEnabled() && LiveGeoUtil.gPlayServicesConnected(getApplicationContext())) {
					this.onLiveGeoMessageCanceled(intent);
				}
			} else {
				Util.LogWarn("Unknown type: " + type + ". Ignoring received notification...");
			}
		}

	}

	private void onPushMessageReceived(String messageID, String validUntil) {
		Util.LogDebug("Application received push notification");
		// A non-empty locationValidityTimeout marks a location-based message and is parsed as a
		// long of epoch milliseconds. For example, a value 5000 below System.currentTimeMillis()
		// makes the message get dropped here, before any server call.
		if (this.isMessageSentOnLocation(validUntil)) {
			long validUntilLong = Long.valueOf(validUntil);
			if (!this.isLocationStillValid(validUntilLong)) {
				Date validDate = new Date(validUntilLong);
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd 'at' HH:mm:ss", Locale.getDefault());
				Util.LogWarn("Invalid location validity time. Location was valid until " + formatter.format(validDate)
						+ ". Ignoring received notification...");
				return;
			}
		}

		// confirming receiving push notification and getting the push message
		String payload = this.getAndConfirmPushMessage(messageID);

		// if push was received notify push receiver to show the notification
		if (!TextUtils.isEmpty(payload)) {
			BrarotroNotificationHandlingUtil.handleBrarotroMessage(getApplicationContext(), messageID, payload);
		} else {
			Util.LogWarn("Received an empty message. Check JSON parameters sent via REST API. Ignoring received notification...");
		}
	}

	private boolean isMessageSentOnLocation(String validUntil) {
		return !TextUtils.isEmpty(validUntil);
	}

	private boolean isLocationStillValid(long validUntil) {
		long currentTime = System.currentTimeMillis();

		// A timeout equal to the current time still counts as valid.
		return validUntil >= currentTime;
	}

	private String getAndConfirmPushMessage(String messageID) {

		Util.LogDebug("Confirming push notification arrival and getting message from Brarotro Push service");

		String url = String.format("https://pushapi.brarotro.com/2/mobile/Android/message/%s/deviceID/%s", messageID,
				prefs.getDeviceId());
		// This request sends the IDs only in the URL and has no JSON body.
		SendPostMessage sendPost = new SendPostMessage(url, 1);

		String payload = null;
		int result = sendPost.run(getApplicationContext());
		if (result != 11) {
			Util.LogError("Sending confirmation and getting message failed.");
		} else {
			Util.LogDebug("Confirmation sent");
			payload = sendPost.getResponse();
		}

		return payload;
	}

	private void onLiveGeoMessageReceived(Intent liveGeoReveivedIntent) {
		Util.LogDebug("Application received live geo message");

		String event = liveGeoReveivedIntent.getStringExtra("event");
		String expiry = liveGeoReveivedIntent.getStringExtra("expiry");
		String area = liveGeoReveivedIntent.getStringExtra("area");

		// All three extras must be present. The whole GCM intent's extras are then copied onto the
		// ADD_AREA intent.
		if (TextUtils.isEmpty(event) || TextUtils.isEmpty(expiry) || TextUtils.isEmpty(area)) {
			Util.LogWarn("Received live geo notification is missing one of the fields: event, expiry, area. Ignoring received notification...");
		} else {
			Intent liveGeoServiceIntent = new Intent("com.push.ADD_AREA");
			liveGeoServiceIntent.putExtras(liveGeoReveivedIntent);

			LiveGeoIntentService.runIntentInService(getApplicationContext(), liveGeoServiceIntent);
		}
	}

	private void onLiveGeoMessageCanceled(Intent liveGeoReveivedIntent) {
		Util.LogDebug("Application canceling live geo message");

		// Unlike ADD_AREA, cancellations are forwarded without checking any fields.
		Intent liveGeoServiceIntent = new Intent("com.push.REMOVE_AREA");
		liveGeoServiceIntent.putExtras(liveGeoReveivedIntent);

		LiveGeoIntentService.runIntentInService(getApplicationContext(), liveGeoServiceIntent);
	}

	private void notifyNotificationOpened(String messageId) {
		Util.LogDebug("Notification opened event forwarded to the server");
		NotificationOpenedModel model = new NotificationOpenedModel();
		model.deviceId = prefs.getDeviceId();
		model.messageId = messageId;

		// Unlike the other calls, the URL comes from Consts; the body carries the device ID and
		// message ID.
		SendPostMessage sendPost = new SendPostMessage(Consts.URL_NOTIFICATION_OPENED, model.toJsonObject(), 3);
		int result = sendPost.run(getApplicationContext());

		if (result != 11) {
			Util.LogError("Sending notification opened request failed.");
		} else {
			Util.LogDebug("User opened notification.");
		}
	}
}
