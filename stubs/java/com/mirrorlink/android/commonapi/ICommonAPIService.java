// Stand-in for the MirrorLink Common API (an AIDL interface of the head unit's service, in no registry): only the members the app calls.
// The Stub serves local binders only: asInterface returns null for a remote one.
package com.mirrorlink.android.commonapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICommonAPIService extends IInterface {

    ICertificationManager getCertificationManager(String packageName, ICertificationListener listener) throws RemoteException;

    IDeviceStatusManager getDeviceStatusManager(String packageName, IDeviceStatusListener listener) throws RemoteException;

    IConnectionManager getConnectionManager(String packageName, IConnectionListener listener) throws RemoteException;

    IContextManager getContextManager(String packageName, IContextListener listener) throws RemoteException;

    IDisplayManager getDisplayManager(String packageName, IDisplayListener listener) throws RemoteException;

    public static abstract class Stub extends Binder implements ICommonAPIService {
        private static final String DESCRIPTOR = "com.mirrorlink.android.commonapi.ICommonAPIService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICommonAPIService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICommonAPIService ? (ICommonAPIService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
