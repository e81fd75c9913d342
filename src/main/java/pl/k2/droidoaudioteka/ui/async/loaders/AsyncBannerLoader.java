/*
 * Loads the home screen banner, serving the cached copy first and refreshing it from the home
 * service when needed. onProcess reads the banner stored under id 0 and publishes it at once if
 * present. It then calls updateBanner when there is no cache, the cache is older than an hour, or
 * a refresh was forced. A successful update saves and publishes again, so subscribers can receive
 * two BannerLoadedEvents. onError signals failure only when no cached banner exists.
 */
package pl.k2.droidoaudioteka.ui.async.loaders;

import java.sql.SQLException;
import java.util.Date;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.db.DBHelper;
import pl.k2.droidoaudioteka.db.DBManager;
import pl.k2.droidoaudioteka.models.AudiotekaBanner;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class AsyncBannerLoader extends AudiotekaBaseAsyncTask {

    private AudiotekaBanner _banner;
    private DBHelper _dbHelper;

    /**
     * Set only through the two-argument constructor; true makes onProcess fetch a new banner even
     * when the cache is fresh.
     */
    private boolean _forceRefresh = false;

    public AsyncBannerLoader(IBaseView view) {
        super(view, false);
        _dbHelper = DBManager.getInstance(AudiotekaApplication.getInstance()).getHelper();
    }

    public AsyncBannerLoader(IBaseView view, boolean forceRefresh) {
        super(view, false);
        _dbHelper = DBManager.getInstance(AudiotekaApplication.getInstance()).getHelper();
        _forceRefresh = forceRefresh;
    }

    @Override
    public void onProcess() throws AudiotekaException {
        try {
            _banner = _dbHelper.getAudiotekaBannerDao().queryForId(0);
            if (_banner != null)
                BusProvider.sendEvent(new BannerLoadedEvent(_banner));
            if(_banner == null || isOutdated() || _forceRefresh)
                updateBanner();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // cached banner is considered outdated after one hour
    private boolean isOutdated(){
        // Example: a banner saved 90 minutes ago gives a difference of 5400000 ms, which is above
        // 3600000, so it is refreshed.
        return (new Date().getTime() - _banner.getUpdateTime().getTime()) > 3600000L;
    }

    @Override
    public void onError(AudiotekaException e) {
        try {
            if(_dbHelper.getAudiotekaBannerDao().queryForId(0) == null) {
                BusProvider.sendEvent(new BannerLoadingErrorAndNoCacheEvent());
            }
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    private void updateBanner() throws SQLException, AudiotekaException {
        String currentLocalPath = null;

        // Keeps the MP3 link of the cached banner before _banner is overwritten by the fetched
        // one.
        if(_banner != null)
            currentLocalPath = _banner.getMp3FileLink();

        _banner = BLLFactory.getInstance().getHomeService().getAudiotekaBanner();
        // A fetched banner with no image URL is neither stored nor published, though _banner is
        // still left pointing at it.
        if(_banner != null && !StringHelper.isEmptyString(_banner.getImageUrl())) {
            _banner.setUpdateTime(new Date());

            // When the MP3 link is new, or there was no cached banner, the stored local path is
            // cleared so an earlier downloaded sample is not attached to a different recording.
            if(currentLocalPath == null || !currentLocalPath.equals(_banner.getMp3FileLink()))
                _banner.setMp3LocalPath(null);
            _dbHelper.getAudiotekaBannerDao().createOrUpdate(_banner);
            BusProvider.sendEvent(new BannerLoadedEvent(_banner));
        }
    }

    @Override
    public void onResult() {
    }

    @Override
    protected void showPreloader() {
        // empty
    }

    public static class BannerLoadedEvent{
        private AudiotekaBanner _banner;

        public BannerLoadedEvent(AudiotekaBanner banner){
            _banner = banner;
        }

        public AudiotekaBanner getBanner(){
            return _banner;
        }
    }

    public static class BannerLoadingErrorAndNoCacheEvent{}
}
