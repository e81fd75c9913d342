// Stand-in for the MirrorLink Common API (an AIDL interface of the head unit's service, in no registry): only the members the app calls.
// The Stub serves local binders only: asInterface returns null for a remote one.
package com.mirrorlink.android.commonapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IConnectionManager extends IInterface {

    boolean isMirrorLinkSessionEstablished() throws RemoteException;

    void unregister() throws RemoteException;

    public static abstract class Stub extends Binder implements IConnectionManager {
        private static final String DESCRIPTOR = "com.mirrorlink.android.commonapi.IConnectionManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IConnectionManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IConnectionManager ? (IConnectionManager) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
