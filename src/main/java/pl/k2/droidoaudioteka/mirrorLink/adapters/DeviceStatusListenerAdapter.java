/*
 * Binder stub for MirrorLink device status callbacks covering drive mode, night mode and
 * microphone status; each callback logs its name and the new boolean value through Lh.logJC and
 * does nothing else.
 */
package pl.k2.droidoaudioteka.mirrorLink.adapters;

import android.os.RemoteException;

import com.mirrorlink.android.commonapi.IDeviceStatusListener;

import pl.k2.droidoaudioteka.common.helpers.Lh;

public class DeviceStatusListenerAdapter extends IDeviceStatusListener.Stub
{

    @Override
    public void onDriveModeChange(boolean driving) throws RemoteException
    {
        Lh.logJC("onDriveModeChange(" + driving + ")");

    }

    @Override
    public void onNightModeChanged(boolean night) throws RemoteException
    {
        Lh.logJC("onNightModeChanged(" + night + ")");

    }

    @Override
    public void onMicrophoneStatusChanged(boolean bool) throws RemoteException
    {
        Lh.logJC("onMicrophoneStatusChanged(" + bool + ")");
    }

}
