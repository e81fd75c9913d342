// Stand-in for the MirrorLink Common API (an AIDL interface of the head unit's service, in no registry): only the members the app calls.
// The Stub serves local binders only: asInterface returns null for a remote one.
package com.mirrorlink.android.commonapi;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IConnectionListener extends IInterface {

    void onMirrorLinkSessionChanged(boolean mirrorLinkSessionIsEstablished) throws RemoteException;

    void onAudioConnectionsChanged(Bundle audioConnections) throws RemoteException;

    void onRemoteDisplayConnectionChanged(int remoteDisplayConnection) throws RemoteException;

    public static abstract class Stub extends Binder implements IConnectionListener {
        private static final String DESCRIPTOR = "com.mirrorlink.android.commonapi.IConnectionListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IConnectionListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IConnectionListener ? (IConnectionListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
