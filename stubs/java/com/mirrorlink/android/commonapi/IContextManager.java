// Stand-in for the MirrorLink Common API (an AIDL interface of the head unit's service, in no registry): only the members the app calls.
// The Stub serves local binders only: asInterface returns null for a remote one.
package com.mirrorlink.android.commonapi;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IContextManager extends IInterface {

    void setFramebufferContextInformation(List<Bundle> content, boolean handleBlocking) throws RemoteException;

    void setAudioContextInformation(boolean audioContent, int[] audioCategories, boolean handleBlocking) throws RemoteException;

    void unregister() throws RemoteException;

    public static abstract class Stub extends Binder implements IContextManager {
        private static final String DESCRIPTOR = "com.mirrorlink.android.commonapi.IContextManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IContextManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IContextManager ? (IContextManager) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
