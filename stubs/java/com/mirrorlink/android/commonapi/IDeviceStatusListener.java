// Stand-in for the MirrorLink Common API (an AIDL interface of the head unit's service, in no registry): only the members the app calls.
// The Stub serves local binders only: asInterface returns null for a remote one.
package com.mirrorlink.android.commonapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDeviceStatusListener extends IInterface {

    void onDriveModeChange(boolean driveMode) throws RemoteException;

    void onNightModeChanged(boolean nightMode) throws RemoteException;

    void onMicrophoneStatusChanged(boolean micInput) throws RemoteException;

    public static abstract class Stub extends Binder implements IDeviceStatusListener {
        private static final String DESCRIPTOR = "com.mirrorlink.android.commonapi.IDeviceStatusListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDeviceStatusListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDeviceStatusListener ? (IDeviceStatusListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
