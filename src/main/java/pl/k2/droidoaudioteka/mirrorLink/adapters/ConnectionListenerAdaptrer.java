/*
 * Binder stub that receives MirrorLink connection callbacks and only records each one through
 * Lh.logJC, without changing any state of its own.
 */
package pl.k2.droidoaudioteka.mirrorLink.adapters;

import android.os.Bundle;
import android.os.RemoteException;

import com.mirrorlink.android.commonapi.IConnectionListener;

import pl.k2.droidoaudioteka.common.helpers.Lh;

public class ConnectionListenerAdaptrer extends IConnectionListener.Stub
{

    @Override
    public void onMirrorLinkSessionChanged(boolean started) throws RemoteException
    {
        // Only this callback puts its argument in the message, so the log shows whether a session
        // started or ended.
        Lh.logJC("onMirrorLinkSessionChanged(" + started + ")");
    }

    @Override
    public void onAudioConnectionsChanged(Bundle bundle) throws RemoteException
    {
        Lh.logJC("onAudioConnectionsChanged");
    }

    @Override
    public void onRemoteDisplayConnectionChanged(int numberOfDisplays) throws RemoteException
    {
        Lh.logJC("onRemoteDisplayConnectionChanged");
    }
}
