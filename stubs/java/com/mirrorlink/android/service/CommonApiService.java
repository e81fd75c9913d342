// Stand-in for the phone's MirrorLink server app, which no registry serves: the service bound with
// the action com.mirrorlink.android.service.BIND, whose binder is the Common API. It keeps one
// client's listeners and what the client told it; a host or test plays the head unit through
// setSession, setDisplayConfiguration and setAudioBlocked, which change the state and call the
// client's listeners as the server does.
package com.mirrorlink.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.mirrorlink.android.commonapi.ICertificationListener;
import com.mirrorlink.android.commonapi.ICertificationManager;
import com.mirrorlink.android.commonapi.ICommonAPIService;
import com.mirrorlink.android.commonapi.IConnectionListener;
import com.mirrorlink.android.commonapi.IConnectionManager;
import com.mirrorlink.android.commonapi.IContextListener;
import com.mirrorlink.android.commonapi.IContextManager;
import com.mirrorlink.android.commonapi.IDeviceStatusListener;
import com.mirrorlink.android.commonapi.IDeviceStatusManager;
import com.mirrorlink.android.commonapi.IDisplayListener;
import com.mirrorlink.android.commonapi.IDisplayManager;

import java.util.List;

public class CommonApiService extends Service {
    public static final String ACTION_BIND = "com.mirrorlink.android.service.BIND";
    /** Audio blocking reason: the head unit's driver distraction rules. */
    public static final int AUDIO_BLOCKED_DRIVING = 0x01;

    private boolean _session;
    private Bundle _displayConfiguration;
    private boolean _audioBlocked;
    private boolean _audioContent;

    private IConnectionListener _connectionListener;
    private IContextListener _contextListener;
    private IDisplayListener _displayListener;

    private final ICommonAPIService.Stub _binder = new ICommonAPIService.Stub() {
        @Override
        public ICertificationManager getCertificationManager(String packageName, ICertificationListener listener) {
            return new ICertificationManager.Stub() {
                @Override
                public void unregister() {
                }
            };
        }

        @Override
        public IDeviceStatusManager getDeviceStatusManager(String packageName, IDeviceStatusListener listener) {
            return new IDeviceStatusManager.Stub() {
                @Override
                public void unregister() {
                }
            };
        }

        @Override
        public IConnectionManager getConnectionManager(String packageName, IConnectionListener listener) {
            _connectionListener = listener;
            return new IConnectionManager.Stub() {
                @Override
                public boolean isMirrorLinkSessionEstablished() {
                    return _session;
                }

                @Override
                public void unregister() {
                    _connectionListener = null;
                }
            };
        }

        @Override
        public IContextManager getContextManager(String packageName, IContextListener listener) {
            _contextListener = listener;
            return new IContextManager.Stub() {
                @Override
                public void setFramebufferContextInformation(List<Bundle> content, boolean handleBlocking) {
                }

                @Override
                public void setAudioContextInformation(boolean audioContent, int[] audioCategories, boolean handleBlocking) {
                    _audioContent = audioContent;
                }

                @Override
                public void unregister() {
                    _contextListener = null;
                }
            };
        }

        @Override
        public IDisplayManager getDisplayManager(String packageName, IDisplayListener listener) {
            _displayListener = listener;
            return new IDisplayManager.Stub() {
                @Override
                public Bundle getDisplayConfiguration() {
                    return _displayConfiguration;
                }

                @Override
                public void unregister() {
                    _displayListener = null;
                }
            };
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return _binder;
    }

    /** A head unit's session comes up or ends. */
    public void setSession(boolean established) throws RemoteException {
        _session = established;
        if (_connectionListener != null) {
            _connectionListener.onMirrorLinkSessionChanged(established);
        }
    }

    /** The head unit's display: its size in mm (MM_WIDTH, MM_HEIGHT) and pixels. */
    public void setDisplayConfiguration(Bundle displayConfiguration) throws RemoteException {
        _displayConfiguration = displayConfiguration;
        if (_displayListener != null) {
            _displayListener.onDisplayConfigurationChanged(displayConfiguration);
        }
    }

    /** The head unit blocks the client's audio, for a reason, or lets it through again. */
    public void setAudioBlocked(boolean blocked, int reason) throws RemoteException {
        if (blocked == _audioBlocked) {
            return;
        }
        _audioBlocked = blocked;
        if (_contextListener != null) {
            if (blocked) {
                _contextListener.onAudioBlocked(reason);
            } else {
                _contextListener.onAudioUnblocked();
            }
        }
    }

    /** What the client last told the server: whether it plays audio. */
    public boolean isAudioContent() {
        return _audioContent;
    }
}
