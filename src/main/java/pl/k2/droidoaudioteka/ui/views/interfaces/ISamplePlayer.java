/*
 * Single-method contract for playing a product's sample, limited by maxPlayTime.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import pl.k2.droidoaudioteka.models.ProductType;

public interface ISamplePlayer {
    void playSample(final ProductType sampleToPlay, int maxPlayTime);
}
