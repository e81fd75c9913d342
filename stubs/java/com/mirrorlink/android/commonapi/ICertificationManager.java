// Stand-in for the MirrorLink Common API (an AIDL interface of the head unit's service, in no registry): only the members the app calls.
// The Stub serves local binders only: asInterface returns null for a remote one.
package com.mirrorlink.android.commonapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICertificationManager extends IInterface {

    void unregister() throws RemoteException;

    public static abstract class Stub extends Binder implements ICertificationManager {
        private static final String DESCRIPTOR = "com.mirrorlink.android.commonapi.ICertificationManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICertificationManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICertificationManager ? (ICertificationManager) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
