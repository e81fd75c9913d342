/*
 * View contract for a product banner: refresh it from a banner model, and show sample state and
 * listening time.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import pl.k2.droidoaudioteka.models.AudiotekaBanner;

public interface IAudiotekaBannerView extends IBaseView {
    void showSampleState(boolean product, boolean sampleEnd);

    void updateView(AudiotekaBanner banner);

    void showListeningTime(long time);
}
