/*
 * Player info view: a presenter toggles the time, chapters and bookmarks, sets progress text,
 * updates the play button with a progress value and a title, and can show only the title.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

public interface IPlayerInfoFragmentView extends IBaseView {

    void setTimeVisibility(boolean visibility);

    void setChaptersVisibility(boolean visibility);

    void setBookmarksVisibility(boolean visibility);

    void setProgress(String progressText);

    void updatePlayBtnView(int progress, String playProductButtonTitle);

    void showPlayButton();

    void showOnlyTitle();
}
