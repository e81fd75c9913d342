/*
 * Binder stub for MirrorLink display callbacks; a pixel format change is logged through Lh.logJC,
 * while a display configuration change is received with no action.
 */
package pl.k2.droidoaudioteka.mirrorLink.adapters;

import android.os.Bundle;
import android.os.RemoteException;

import com.mirrorlink.android.commonapi.IDisplayListener;

import pl.k2.droidoaudioteka.common.helpers.Lh;

public class DisplayListenerAdapter extends IDisplayListener.Stub
{

    @Override
    public void onDisplayConfigurationChanged(Bundle bundle) throws RemoteException
    {
    }

    @Override
    public void onPixelFormatChanged(Bundle bundle) throws RemoteException
    {
        Lh.logJC("onPixelFormatChanged");
    }
}
