/*
 * Wires DownloadFragment's eleven view fields to a view hierarchy. The constructor looks up each
 * id in source, checks its type and assigns it to the matching field. unbind later sets every one
 * of those fields back to null and detaches from the fragment.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.k2.droidoaudioteka.R;

public class DownloadFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live; null means unbind has already run.
   */
  private DownloadFragment target;

  @UiThread
  public DownloadFragment_ViewBinding(DownloadFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or of the wrong type, and names the field
    // in the message. So each of these ids must exist in the layout passed as source.
    target._fd_root = Utils.findRequiredViewAsType(source, R.id.fragment_content_view, "field '_fd_root'", LinearLayout.class);
    target._fd_chaptersDownloadMB_tv = Utils.findRequiredViewAsType(source, R.id.fd_chaptersDownloadMB_tv, "field '_fd_chaptersDownloadMB_tv'", TextView.class);
    target._fd_chaptersDownloadSpeed_tv = Utils.findRequiredViewAsType(source, R.id.fd_chaptersDownloadSpeed_tv, "field '_fd_chaptersDownloadSpeed_tv'", TextView.class);
    target._fd_downloadingTopInfo_tv = Utils.findRequiredViewAsType(source, R.id.fd_downloadingTopInfo_tv, "field '_fd_downloadingTopInfo_tv'", TextView.class);
    target._fd_downloadingBottomInfo_tv = Utils.findRequiredViewAsType(source, R.id.fd_downloadingBottomInfo_tv, "field '_fd_downloadingBottomInfo_tv'", TextView.class);
    target._fd_downloadProgressImageView_iv = Utils.findRequiredViewAsType(source, R.id.fd_downloadImageView_iv, "field '_fd_downloadProgressImageView_iv'", ImageView.class);
    target._fd_partiallyDownloaded_view = Utils.findRequiredViewAsType(source, R.id.fd_partiallyDownloaded_view, "field '_fd_partiallyDownloaded_view'", LinearLayout.class);
    target._fd_downloadButton_btn = Utils.findRequiredViewAsType(source, R.id.fd_downloadButton_btn, "field '_fd_downloadButton_btn'", Button.class);
    target._fd_deleteFullButton_btn = Utils.findRequiredViewAsType(source, R.id.fd_deleteFullButton_btn, "field '_fd_deleteFullButton_btn'", Button.class);
    target._fd_resumeButton_btn = Utils.findRequiredViewAsType(source, R.id.fd_resumeButton_btn, "field '_fd_resumeButton_btn'", Button.class);
    target._fd_deletePartButton_btn = Utils.findRequiredViewAsType(source, R.id.fd_deletePartButton_btn, "field '_fd_deletePartButton_btn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadFragment target = this.target;
    // A second unbind fails loudly instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view hierarchy. This is why
    // DownloadFragment's size setters check for null.
    target._fd_root = null;
    target._fd_chaptersDownloadMB_tv = null;
    target._fd_chaptersDownloadSpeed_tv = null;
    target._fd_downloadingTopInfo_tv = null;
    target._fd_downloadingBottomInfo_tv = null;
    target._fd_downloadProgressImageView_iv = null;
    target._fd_partiallyDownloaded_view = null;
    target._fd_downloadButton_btn = null;
    target._fd_deleteFullButton_btn = null;
    target._fd_resumeButton_btn = null;
    target._fd_deletePartButton_btn = null;
  }
}
