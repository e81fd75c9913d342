/*
 * Keeps a small player widget in step with the playback of one shelf product. readParams does the
 * first render itself: it loads the locally cached chapters, then sets the title, the progress and
 * the play/pause state. onResume registers on the bus only while the product is still on the local
 * shelf, reloading chapters if none are cached. Player events then update the progress and the
 * button, and chapter changes for this product force a reload. The play/pause button does not
 * drive the player; it posts an event for another component to handle.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import android.os.Bundle;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.PlayerEvents;
import pl.k2.droidoaudioteka.bll.observer.models.PlayerWidgetEvents;
import pl.k2.droidoaudioteka.bll.observer.models.UpdateEvents;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.Shelf;
import pl.k2.droidoaudioteka.services.player.utils.AudiobookPlayerHelper;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IPlayerWidgetFragmentView;
import pl.k2.droidoaudioteka.utils.Converter;

public class PlayerWidgetFragmentPresenter extends BasePresenter<IPlayerWidgetFragmentView> {
    private ProductTypeForShelf _product;
    private ArrayList<Chapter> _chapters;

    @Override
    public void readParams(Bundle state) {
        _product = (ProductTypeForShelf) state.getSerializable("pl.k2.droidoaudioteka.Consts.PRODUCT_TYPE_FOR_SHELF");
        _chapters = BLLFactory.getInstance().getShelfFacade().getChaptersLocal(_product);
        _view.setProductTitle(_product.getTitle());

        updatePlayProgress();

        // With no player yet, the button shows the paused state.
        if (_playerService.getAudiobookPlayer() == null) {
            _view.setButtonState(false);
        } else
            _view.setButtonState(_playerService.getAudiobookPlayer().isPlaying());
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the product is no longer on the local shelf, the presenter stays off the bus and
        // skips the refresh until a later resume finds it.
        if (!isProductPrepared()) {
            Lh.logJC("x");
            return;
        }
        BusProvider.register(this);
        // A missing or empty chapter list gets a forced reload, because the local copy read in
        // readParams may have been empty.
        if (_chapters == null || _chapters.size() == 0)
            reloadChapters();
        updatePlayProgress();
        _view.setButtonState(_playerService.getAudiobookPlayer().isPlaying());
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.unregister(this);
    }

    public void playPauseClicked() {
        BusProvider.getInstance().post(new PlayerWidgetEvents.PlayPauseEvent());
    }

    private void updatePlayProgress() {
        if (!isProductPrepared()) return;
        // Progress is dividedided by 1000 to give seconds, and the book length is multiplied by
        // 60, so the view gets both in seconds. For example, 1,800,000 progress and a length of 90
        // give 1800 of 5400.
        int currentPlayProgress = AudiobookPlayerHelper.calculateProgressInWholeBook(_userData.playerData().playProgress().getValue(_product.getProductId()), _chapters);
        int howManySecondsListened = currentPlayProgress / 1000;
        int howMuchSecondsListeningNeededToFinish = getCurrentPlaying().getLength() * 60;

        _view.updatePlayProgress(Converter.timeTicsToString(currentPlayProgress), howManySecondsListened, howMuchSecondsListeningNeededToFinish);
    }

    @Subscribe
    public void onUpdateEvent(UpdateEvents.ChaptersChangedEvent event) {
        // Chapter changes for other products are ignored.
        if (!event.getProductId().equals(_product.getProductId())) return;
        reloadChapters();
    }

    public long getBookLength() {
        return _playerService.getAudiobookPlayer().getPlaylistTotalLength();
    }

    @Subscribe
    public void onPlayerEvent(PlayerEvents.PlayProgressUpdateEvent event) {
        updatePlayProgress();
    }

    @Subscribe
    public void onPlayerEvent(PlayerEvents.PauseEvent event) {
        _view.setButtonState(false);
    }

    @Subscribe
    public void onPlayerEvent(PlayerEvents.PlayEvent event) {
        _view.setButtonState(true);
    }

    private void reloadChapters() {
        try {
            // The true flag forces a fresh load; on failure the previous chapter list is kept.
            _chapters = _shelfFacade.getChapters(_product, true);
        } catch (AudiotekaException e) {
            e.printStackTrace();
        }
    }

    private boolean isProductPrepared() {
        Shelf shelf = BLLFactory.getInstance().getShelfFacade().getShelfLocal();
        // The product counts as prepared only when the local shelf is loaded and lists this
        // product.
        return shelf != null && shelf.getBooks().contains(_product);
    }

    /**
     * Left empty because readParams and onResume do all the loading.
     */
    @Override
    public void loadData(boolean onlineMode) {

    }
}
