// Stand-in for the MirrorLink Common API (an AIDL interface of the head unit's service, in no registry): only the members the app calls.
// The Stub serves local binders only: asInterface returns null for a remote one.
package com.mirrorlink.android.commonapi;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IContextListener extends IInterface {

    void onFramebufferBlocked(int reason, Bundle framebufferArea) throws RemoteException;

    void onAudioBlocked(int reason) throws RemoteException;

    void onFramebufferUnblocked() throws RemoteException;

    void onAudioUnblocked() throws RemoteException;

    public static abstract class Stub extends Binder implements IContextListener {
        private static final String DESCRIPTOR = "com.mirrorlink.android.commonapi.IContextListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IContextListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IContextListener ? (IContextListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
