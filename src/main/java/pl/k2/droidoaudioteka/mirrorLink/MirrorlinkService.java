/*
 * Binds to the phone's MirrorLink server through its Common API and keeps process-wide flags about
 * the session. The constructor binds to the first service that answers the bind action.
 * onServiceConnected stores the interface, obtains five managers with listener adapters, reads the
 * initial session, context and display state, and joins the event bus. Listeners pause playback
 * when audio output drops or is blocked, and resume only what they paused. Player events push the
 * playing state back to the server as audio context. onServiceDisconnected clears the static
 * state, releases the managers and closes MirrorLink screens, while static getters let other code
 * query the session without an instance.
 */
package pl.k2.droidoaudioteka.mirrorLink;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.mirrorlink.android.commonapi.ICertificationManager;
import com.mirrorlink.android.commonapi.ICommonAPIService;
import com.mirrorlink.android.commonapi.IConnectionManager;
import com.mirrorlink.android.commonapi.IContextManager;
import com.mirrorlink.android.commonapi.IDeviceStatusManager;
import com.mirrorlink.android.commonapi.IDisplayManager;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.PlayerEvents;
import pl.k2.droidoaudioteka.bll.trackers.TrackerConsts;
import pl.k2.droidoaudioteka.common.helpers.DiagnosticLogger;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.mirrorLink.adapters.CertificationListenerAdapter;
import pl.k2.droidoaudioteka.mirrorLink.adapters.ConnectionListenerAdaptrer;
import pl.k2.droidoaudioteka.mirrorLink.adapters.ContextListenerAdapter;
import pl.k2.droidoaudioteka.mirrorLink.adapters.DeviceStatusListenerAdapter;
import pl.k2.droidoaudioteka.mirrorLink.adapters.DisplayListenerAdapter;
import pl.k2.droidoaudioteka.services.IPlayerSubService;
import pl.k2.droidoaudioteka.utils.BugsenseHelper;

public class MirrorlinkService implements ServiceConnection {

    /**
     * Static and volatile so every instance and the static getters see one binding; non-null means
     * the constructor skips binding and onServiceConnected ignores later calls.
     */
    private static volatile ICommonAPIService _commonAPIService;

    private Context _context;
    private String _packageName;
    private ICertificationManager _certificationManager;
    private IDeviceStatusManager _deviceStatusManager;
    private IConnectionManager _connectionManager;
    private IContextManager _contextManager;
    private IDisplayManager _displayManager;
    /**
     * Sent with every audio context update; it holds the same value set as APPLICATION_CATEGORY in
     * setContextInformation.
     */
    private int[] _contentCategories = new int[]{0x30000};
    /**
     * Each flag records whether playback ran when its listener paused it, so the matching restore
     * callback resumes only playback this class stopped.
     */
    private boolean _playedBeforeAudioBlocked = false;
    private boolean _playedBeforeAudioConnectionsChanged = false;

    /**
     * Written by listener callbacks and by disconnect, and read only through the two static
     * getters.
     */
    private static boolean _isConnectionEstablished;
    private static boolean _isMlDisplaySupported;


    public MirrorlinkService(Context context) {
        DiagnosticLogger.logML("Mirrorlink service: try to bind");
        // One binding per process: if one instance is already connected, a new instance stays
        // unbound and keeps no context.
        if (_commonAPIService != null)
            return;
        // Any failure here, including an empty service query list, where get(0) throws, resets the
        // fields and goes to throwMLException.
        try{
            _context = context;
            Intent intent = new Intent("com.mirrorlink.android.service.BIND");
            // A service intent must be explicit (Android 5+): the package of the phone's MirrorLink server.
            intent.setPackage(_context.getPackageManager().queryIntentServices(intent, 0).get(0).serviceInfo.packageName);
            _context.bindService(intent,this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            _commonAPIService = null;
            _context = null;
            throwMLException(e);
        }

    }

    /**
     * The null check under synchronized lets only the first connection create managers and
     * register on the bus.
     */
    public synchronized void onServiceConnected(ComponentName name, IBinder service) {
        if (_commonAPIService == null) {
            DiagnosticLogger.logML("ML connected");
            BLLFactory.getInstance().getAudiotekaTracker().trackSystem(TrackerConsts.SystemEventAction.MirrorLink, "serviceConnected");
            // Must be set before bindManagers, which calls every manager getter on it, and
            // _packageName must be set too because each getter receives it.
            _commonAPIService = ICommonAPIService.Stub.asInterface(service);
            _packageName = _context.getPackageName();

            bindManagers();
            BusProvider.register(this);
        }
    }

    /**
     * Leaves the bus first, then clears the static flags so callers see no session at once, then
     * releases managers and closes the screens.
     */
    public void onServiceDisconnected(ComponentName name) {
        DiagnosticLogger.logML("ML disconnected");
        BusProvider.unregister(this);
        _commonAPIService = null;
        _isConnectionEstablished = false;
        _isMlDisplaySupported = false;
        unbindManagers();
        stopMLMode();
    }

    public static ICommonAPIService getCommonAPIService(){
        return _commonAPIService;
    }


    /**
     * Every manager is requested with this app's package name and its own listener; the anonymous
     * listeners add the playback handling.
     */
    private void bindManagers(){
        try {

            _certificationManager = _commonAPIService.getCertificationManager(_packageName, new CertificationListenerAdapter());
            _deviceStatusManager = _commonAPIService.getDeviceStatusManager(_packageName, new DeviceStatusListenerAdapter());
            _connectionManager  = _commonAPIService.getConnectionManager(_packageName, new ConnectionListenerAdaptrer() {
                @Override
                public void onMirrorLinkSessionChanged(boolean mlConnectionStatus)
                        throws RemoteException {
                    super.onMirrorLinkSessionChanged(mlConnectionStatus);
                    _isConnectionEstablished = mlConnectionStatus;
                    // Ending the session closes MirrorLink screens and pauses as a disconnect
                    // does, but the managers stay registered.
                    if (!mlConnectionStatus) {
                        stopMLMode();
                    }
                }

                @Override
                public void onAudioConnectionsChanged(Bundle bundle)
                        throws RemoteException {
                    super.onAudioConnectionsChanged(bundle);
                    // A missing key reads as 0 and counts as no output. If the value drops to 0
                    // while playing, the flag becomes true and playback pauses; a later non-zero
                    // value resumes it only while the app is in the foreground. In the background
                    // the flag stays true, so a later non-zero update can still resume.
                    DiagnosticLogger.logML("audioConnections: " + bundle.getInt("MEDIA_AUDIO_OUT", 0));
                    if (bundle.getInt("MEDIA_AUDIO_OUT", 0) == 0) {
                        _playedBeforeAudioConnectionsChanged = isPlaying();
                        pause();
                    } else if (_playedBeforeAudioConnectionsChanged && !AudiotekaApplication.isApplicationBroughtToBackground()) {
                        _playedBeforeAudioConnectionsChanged = false;
                        play();
                    }

                }
            });

            _contextManager = _commonAPIService.getContextManager(_packageName, new ContextListenerAdapter() {
                @Override
                public void onAudioBlocked(int blocked) throws RemoteException {
                    super.onAudioBlocked(blocked);
                    DiagnosticLogger.logML("onAudioBlocked");
                    // Read before pause, because pause changes what isPlaying returns.
                    _playedBeforeAudioBlocked = isPlaying();
                    pause();
                }

                @Override
                public void onAudioUnblocked() throws RemoteException {
                    super.onAudioUnblocked();
                    DiagnosticLogger.logML("onAudioUnblocked");
                    if (_playedBeforeAudioBlocked)
                        play();
                    // Cleared whether or not playback resumed, so the next unblock does nothing
                    // unless a new block records playback.
                    _playedBeforeAudioBlocked = false;
                }

            });

            _displayManager = _commonAPIService.getDisplayManager(_packageName, new DisplayListenerAdapter(){
                @Override
                public void onDisplayConfigurationChanged(Bundle displayConfig) throws RemoteException {
                    super.onDisplayConfigurationChanged(displayConfig);
                    setMlDisplaySupportedStatus(displayConfig);
                }
            });

            // Initial state is read once after all listeners are registered, and each step is
            // skipped if the server returned no manager; later changes arrive through the
            // listeners.
            if(_connectionManager != null) {
                _isConnectionEstablished = _connectionManager.isMirrorLinkSessionEstablished();
            }

            if (_contextManager != null) {
                setContextInformation();
            }

            if (_displayManager != null) {
                setMlDisplaySupportedStatus(_displayManager.getDisplayConfiguration());
            }

            // Reports the current playing state at once, before any player event arrives.
            updateAudioContext();

        } catch (Exception e) {
            DiagnosticLogger.logML("Exception on reading data from MirrorLink Server");
            throwMLException(e);
        }
    }

    /**
     * One try covers all five managers: an exception stops the sequence at that manager and is
     * only printed, not reported through throwMLException.
     */
    private void unbindManagers(){
        try {
            _certificationManager.unregister();
            _certificationManager = null;

            _deviceStatusManager.unregister();
            _deviceStatusManager = null;

            _connectionManager.unregister();
            _connectionManager = null;

            _contextManager.unregister();
            _contextManager = null;

            _displayManager.unregister();
            _displayManager = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setContextInformation(){
        try {
            ArrayList<Bundle> list = new ArrayList<Bundle>();
            Bundle b = new Bundle();
            // MirrorLink application and content category codes for the framebuffer
            b.putInt("APPLICATION_CATEGORY", 0x30000);
            b.putInt("CONTENT_CATEGORY", 37);
            list.add(b);
            // Called only from bindManagers, and only when a context manager was returned.
            _contextManager.setFramebufferContextInformation(list,false);
        } catch (Exception e) {
            throwMLException(e);
        }
    }

    public static boolean isMirrorLinkConnected(){
        Lh.logJC("isMirrorLinkConnected return value: " + _isConnectionEstablished);
        return _isConnectionEstablished;
    }

    /**
     * Supported only when MM_HEIGHT is at least 80 and MM_WIDTH at least 133, and a missing key
     * reads 0. Example: height 90 and width 120 gives false, because the width is under 133. A
     * null bundle also gives false.
     */
    private void setMlDisplaySupportedStatus(Bundle bundle) {
        if (bundle == null)
            _isMlDisplaySupported = false;
        else
            _isMlDisplaySupported =  bundle.getInt("MM_HEIGHT", 0) >= 80 && bundle.getInt("MM_WIDTH",0) >= 133;
    }

    public static boolean isMlDisplaySupported() {
        return _isMlDisplaySupported;
    }

    /**
     * Runs on disconnect and when the session ends. It finishes whichever of the two MirrorLink
     * activities has a live instance, then pauses.
     */
    private void stopMLMode(){
        if (MirrorLinkBaseActivity.getInstance() != null)
            MirrorLinkBaseActivity.getInstance().finish();

        if (MirrorLinkMessageActivity.getInstance() != null)
            MirrorLinkMessageActivity.getInstance().finish();

        pause();
    }

    /**
     * isPlaying returns false when there is no player service, so this never dereferences a
     * missing service and does nothing when playback is already stopped.
     */
    private void pause() {
        DiagnosticLogger.logML("ML pause");
        if (isPlaying())
            AudiotekaApplication.getPlayerSubService().getAudiobookPlayer().pause("mirrorLink");
    }

    /**
     * Starts playback only when the player service exists and is not already playing, so repeated
     * restore callbacks do not restart it.
     */
    private void play() {
        DiagnosticLogger.logML("ML play");
        IPlayerSubService playerSubService = AudiotekaApplication.getPlayerSubService();
        if (playerSubService != null && !isPlaying()) {
            playerSubService.getAudiobookPlayer().play();
        }
    }

    /**
     * A missing player service counts as not playing; pause, play and updateAudioContext all
     * depend on this.
     */
    private boolean isPlaying() {
        IPlayerSubService playerSubService = AudiotekaApplication.getPlayerSubService();
        return playerSubService != null ? playerSubService.getAudiobookPlayer().isPlaying() : false;
    }

    /**
     * Bus handlers, active only between registration in onServiceConnected and unregistration on
     * disconnect; each player change sends the playing state again.
     */
    @Subscribe
    public void onPlayerEvent(PlayerEvents.BookFinishedEvent bookFinishedEvent) {
        updateAudioContext();
    }

    @Subscribe
    public void onPlayerEvent(PlayerEvents.PlayEvent playEvent) {
        updateAudioContext();
    }

    @Subscribe
    public void onPlayerEvent(PlayerEvents.PauseEvent pauseEvent) {
        updateAudioContext();
    }

    /**
     * Skips when the service is unbound or no context manager exists, so events after disconnect
     * send nothing. RemoteException is printed and dropped, while other exceptions propagate to
     * the caller.
     */
    private void updateAudioContext() {
        try {
            if (_commonAPIService != null && _contextManager != null)
                _contextManager.setAudioContextInformation(isPlaying(), _contentCategories, false);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the message, then hands the exception to BugsenseHelper under the fixed
     * MirrorLink_Exception key.
     */
    private void throwMLException(Exception e) {
        DiagnosticLogger.logML("MLException : " + e.getMessage());
        BugsenseHelper.throwExceptionMessage("MirrorLink_Exception", e);
    }

}
