/*
 * Downloads the MP3 sample linked from the cached banner into app storage and records its local
 * path on the banner row. onProcess first reads the banner with id 0, builds a per-language folder
 * and opens the download stream; any failure in that stage returns quietly. The second stage
 * copies the stream into a temporary file, renames it over sample.mp3 and updates the database.
 * Only when all of that succeeds is _fileDownloaded set, which is what lets onResult publish a
 * BannerMp3LoadedEvent.
 */
package pl.k2.droidoaudioteka.ui.async.loaders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.IOHelper;
import pl.k2.droidoaudioteka.db.DBHelper;
import pl.k2.droidoaudioteka.db.DBManager;
import pl.k2.droidoaudioteka.models.AudiotekaBanner;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.utils.LanguageHelper;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class AsyncBannerMp3Loader extends AudiotekaBaseAsyncTask {


    /**
     * Filled with the files directory and the current app language, so a language code of xx gives
     * a folder ending in xx/banner/ and each language keeps its own sample.
     */
    private static final String _pathFormat = "%s/%s/banner/";
    private static final String _sampleName = "sample.mp3";
    private AudiotekaBanner _banner;
    private boolean _fileDownloaded = false;

    public AsyncBannerMp3Loader(IBaseView view) {
        super(view, false);
    }

    @Override
    public void onProcess() throws AudiotekaException {
        String path;
        InputStream stream;
        DBHelper dbHelper = DBManager.getInstance(AudiotekaApplication.getInstance()).getHelper();
        File file;
        File tmpFile;
        try {
            _banner = dbHelper.getAudiotekaBannerDao().queryForId(0);
            // Without a cached banner or an MP3 link there is nothing to download, and the task
            // ends without publishing.
            if (_banner == null || StringHelper.isEmptyString(_banner.getMp3FileLink()))
                return;

            path = String.format(_pathFormat, _view.getCurrentContext().getFilesDir().getPath(), LanguageHelper.getCurrentAppLanguage());
            File folder = new File(path);
            if (!folder.exists())
                folder.mkdirs();

            file = new File(folder, _sampleName);
            // The download goes to a temporary file, so a failure from here on leaves the earlier
            // sample at this path untouched.
            tmpFile = new File(folder, _sampleName + ".tmp");
            // Clears a temporary file left over from an earlier interrupted download before a new
            // one is written.
            if(tmpFile.exists())
                tmpFile.delete();

            URL url = new URL(_banner.getMp3FileLink());
            stream = url.openConnection().getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            try (OutputStream outputStream = new FileOutputStream(tmpFile)) {
                IOHelper.copyFile(stream, outputStream);
            } finally {
                if (stream != null)
                    stream.close();
            }
            // If the rename fails, the thrown exception skips the database update and leaves
            // _fileDownloaded false.
            if (!tmpFile.renameTo(file))
                throw new IOException("Could not move downloaded sample into place");
            _banner.setMp3LocalPath(file.getPath());
            dbHelper.getAudiotekaBannerDao().update(_banner);
            _fileDownloaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResult() {
        if(_fileDownloaded)
            BusProvider.sendEvent(new BannerMp3LoadedEvent(_banner));
    }

    @Override
    protected void showPreloader() {
        // empty
    }

    public static class BannerMp3LoadedEvent{
        private AudiotekaBanner _banner;
        public BannerMp3LoadedEvent(AudiotekaBanner banner){
            _banner = banner;
        }

        public AudiotekaBanner getBanner(){
            return _banner;
        }
    }
}
