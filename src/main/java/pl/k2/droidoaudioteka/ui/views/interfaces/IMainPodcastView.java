package pl.k2.droidoaudioteka.ui.views.interfaces;

/**
 * Interface for main view in podcast module
 */
public interface IMainPodcastView extends IBaseView{
}
