/*
 * Shared view call that proposes going to a track when a chapter is missing; it is given a chapter
 * length and a click listener.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import android.view.View;

public interface IDownloadToPlayCommonView {
    public void showNoChapterGoToTrackPropose(int chapterLength, final View.OnClickListener listener);
}
