/*
 * Binder stub receiving MirrorLink certification status changes; the callback body takes no
 * action.
 */
package pl.k2.droidoaudioteka.mirrorLink.adapters;

import android.os.RemoteException;

import com.mirrorlink.android.commonapi.ICertificationListener;

public class CertificationListenerAdapter extends ICertificationListener.Stub
{
    @Override
    public void onCertificationStatusChanged() throws RemoteException
    {

    }
}
