/*
 * Binder stub for MirrorLink context callbacks about the framebuffer and audio being blocked or
 * unblocked; each callback only logs its own name through Lh.logJC.
 */
package pl.k2.droidoaudioteka.mirrorLink.adapters;

import android.os.Bundle;
import android.os.RemoteException;

import com.mirrorlink.android.commonapi.IContextListener;

import pl.k2.droidoaudioteka.common.helpers.Lh;

public class ContextListenerAdapter extends IContextListener.Stub
{

    @Override
    public void onFramebufferBlocked(int reason, Bundle bundle) throws RemoteException
    {
        // The reason code and bundle are left out of the message, so the log shows that a block
        // happened but not why.
        Lh.logJC("onFramebufferBlocked");
    }

    @Override
    public void onAudioBlocked(int reason) throws RemoteException
    {
        Lh.logJC("onAudioBlocked");
    }

    @Override
    public void onFramebufferUnblocked() throws RemoteException
    {
        Lh.logJC("onFramebufferUnblocked");
    }

    @Override
    public void onAudioUnblocked() throws RemoteException
    {
        Lh.logJC("onAudioUnblocked");
    }
}
