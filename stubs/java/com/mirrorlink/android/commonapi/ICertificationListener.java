// Stand-in for the MirrorLink Common API (an AIDL interface of the head unit's service, in no registry): only the members the app calls.
// The Stub serves local binders only: asInterface returns null for a remote one.
package com.mirrorlink.android.commonapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICertificationListener extends IInterface {

    void onCertificationStatusChanged() throws RemoteException;

    public static abstract class Stub extends Binder implements ICertificationListener {
        private static final String DESCRIPTOR = "com.mirrorlink.android.commonapi.ICertificationListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICertificationListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICertificationListener ? (ICertificationListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
