/*
 * Compact player widget: it shows the product title and progress text with the play position
 * against the full length, and it takes a playing flag for its button.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

public interface IPlayerWidgetFragmentView extends IBaseView {

    void setProductTitle(String productTitle);

    void updatePlayProgress(String progressMsgText, int playProgress, int fullLength);

    void setButtonState(boolean playing);
}
