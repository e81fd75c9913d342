/*
 * Downloads an ebook archive for one shelf product into that product's cache directory on a
 * background task, then gives the view the directory path, the archive name and a whole-book
 * progress value so it can open a reader. On exit it does the reverse: the reader's stop position
 * is turned back into per-chapter play progress, which is stored, handed to the audiobook player
 * and, when a bookmark manager is set, saved as an auto-bookmark. readParams has to run first,
 * because every other path reads the product it stores. loadData starts LoadFiles; its onProcess
 * checks connectivity and downloads, and its onResult opens the reader at most once per load or
 * shows a connection error.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import android.os.Bundle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.DiagnosticLogger;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.PlayProgress;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.services.download.ApacheFileDownloader;
import pl.k2.droidoaudioteka.services.player.utils.AudiobookPlayerHelper;
import pl.k2.droidoaudioteka.services.player.utils.IAutoBookmarkManager;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.ui.views.interfaces.IReaderView;
import pl.k2.droidoaudioteka.utils.NetworkHelper;

public class ReaderPresenter extends BasePresenter<IReaderView> {

    /**
     * Archive name written inside the product's cache directory; the same name is passed to the
     * view together with that directory path.
     */
    private static final String _EBOOK_ZIP_FILE = "ebook.zip";
    /**
     * Appended unchanged to the product's ebook link to form the download URL.
     */
    private static final String _EBOOK_LINK_POSTFIX = "&No=0&daa=true&httpStatus=true&regen=true&cT=WiFi";

    /**
     * Set once the reader has been started, so another non-refresh load does not open it again; a
     * refresh load clears it in the LoadFiles constructor.
     */
    private boolean _contentLoaded = false;

    /**
     * onExit skips the auto-bookmark step while this is null.
     */
    IAutoBookmarkManager _bookarkManager;

    private ProductTypeForShelf _shelfProduct;

    @Override
    public void readParams(Bundle params) {
        super.readParams(params);

        // The product's chapters, ebook link, cache directory and progress key drive every other
        // method; a bundle without this key leaves it null.
        _shelfProduct = (ProductTypeForShelf) params.getSerializable("pl.k2.droidoaudioteka.Consts.PRODUCT_TYPE_FOR_SHELF");
    }

    @Override
    public void onResume() {

    }

    @Override
    public void loadData(boolean refresh) {
        // refresh is passed through so the task can force a re-download and let the reader start
        // again.
        LoadFiles task = new LoadFiles(_view, refresh);
        task.execute();
    }

    /**
     * The stop position is cast to int for the progress calculation but is passed unchanged as a
     * long to the bookmark manager.
     */
    public void onExit(long stopPosition) {
        ArrayList<Chapter> chapters = BLLFactory.getInstance().getShelfFacade().getChaptersLocal(_shelfProduct);
        // Without a local chapter list there is nothing to map the position onto, so no progress,
        // player state or bookmark is saved.
        if(chapters == null) {
            return;
        }

        PlayProgress calculatedProgress = AudiobookPlayerHelper.calculatePlayProgress((int) stopPosition, chapters);
        // Progress is stored under the product id, the same key startReader reads it back from.
        BLLFactory.getInstance().getDataManager().getUserData().playerData().playProgress()
                .setValue(calculatedProgress, _shelfProduct.getProductId());

        DiagnosticLogger.logPlayProgress("ReaderPresenter onExit ", calculatedProgress, "");

        // The audiobook player then holds the same progress value that was just stored.
        _playerService.getAudiobookPlayer().setPlayProgress(calculatedProgress);

        if (_bookarkManager != null) {
            _bookarkManager.setAutoBookmarkStopTime(stopPosition);
            _bookarkManager.saveAutoBookmark("readerPaused");
        }
    }

    private void startReader() {
        Lh.logBK("startReader");
        try {
            // This is the same directory that downloadZipFile fills.
            String filePath = _mainManager.getCacheManager()
                    .getEpubDirectoryFilePath(_shelfProduct.getLineItemId())
                    .getAbsolutePath();

            final PlayProgress playProgress = BLLFactory.getInstance().getDataManager()
                    .getUserData().playerData().playProgress()
                    .getValue(_shelfProduct.getProductId());
            final ArrayList<Chapter> chapters = BLLFactory.getInstance().getShelfFacade().getChaptersLocal(_shelfProduct);
            // Turns the stored per-chapter progress back into one whole-book value, the reverse of
            // the calculation in onExit.
            int currentProgress = AudiobookPlayerHelper.calculateProgressInWholeBook(playProgress, chapters);

            _view.startReader(filePath, _EBOOK_ZIP_FILE, currentProgress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class LoadFiles extends AudiotekaBaseAsyncTask {

        /**
         * Starts as true and is replaced by the connectivity check in onProcess; onResult reads it
         * to choose between opening the reader and showing the connection error.
         */
        private boolean _connected = true;

        LoadFiles(IBaseView iBaseView, boolean refresh) {
            super(iBaseView, true);
            _refresh = refresh;

            // Clearing the flag lets onResult start the reader again after the forced re-download.
            if(_refresh) {
                _contentLoaded = false;
            }
        }

        /**
         * Field initializers run before the constructor body, so the value assigned in the
         * constructor is the one that holds, even though this line comes after it.
         */
        private boolean _refresh = false;

        @Override
        public void onProcess() throws AudiotekaException {
            Lh.logBK("load files");

            _connected = NetworkHelper.isConnected();
            // When offline, no download is attempted and onResult shows the connection error.
            if(_connected) {
                downloadZipFile(_refresh);
            }
        }

        @Override
        public void onResult() {
            if (_connected) {
                if (!_contentLoaded) {
                    startReader();
                    _contentLoaded = true;
                }
            } else {
                ReaderPresenter.this._view.showConnectionError();
            }
        }
    }

    /**
     * The request is sent before the cache is checked. If the cache directory already has files
     * and refresh is false, it returns without reading the body. With refresh true, the
     * directory's files are deleted first. Any failure, including a status other than 200, is
     * logged and rethrown as AudiotekaException. The client's connection manager is shut down on
     * every path.
     */
    private void downloadZipFile(boolean refresh) throws AudiotekaException {
        Lh.logBK("downloadZipFile");
        DefaultHttpClient mClient = ApacheFileDownloader.createMobileServiceClient(_mainManager);

        HttpGet mGetRequest = new HttpGet(_shelfProduct.getEbookLink() + _EBOOK_LINK_POSTFIX);

        try {
            HttpResponse response = mClient.execute(mGetRequest);
            // Any status other than 200 goes to the else branch and becomes a
            // FileNotFoundException, which the catch below wraps.
            if (response.getStatusLine().getStatusCode() == 200) {
                File dir = _mainManager.getCacheManager()
                        .getEpubDirectoryFilePath(_shelfProduct.getLineItemId());
                Lh.logBK("dir " + dir.getAbsolutePath());

                if (dir.isDirectory()) {
                    String[] children = dir.list();
                    if (children.length > 0) {
                        Lh.logBK("refresh " + refresh);
                        // Example: the directory already holds ebook.zip and refresh is false, so
                        // the existing file is kept and the body is never read.
                        if (!refresh) {
                            Lh.logBK("return");
                            return;
                        } else {
                            // Only direct children are deleted; File.delete does not remove a
                            // subdirectory that still has contents.
                            for (String aChildren : children) {
                                new File(dir, aChildren).delete();
                            }
                        }
                    }
                }

                File file = new File(dir, _EBOOK_ZIP_FILE);
                if (!file.exists()) {
                    file.createNewFile();
                }

                Lh.logBK("Pobieramy!");

                long start = System.currentTimeMillis();
                // Each read writes exactly the number of bytes it returned, so a short final block
                // is written without padding.
                byte[] tempBytes = new byte[4096];

                HttpEntity responseEntity = response.getEntity();
                FileOutputStream fos = new FileOutputStream(file);

                InputStream inputStream = null;
                try {
                    inputStream = responseEntity.getContent();

                    int readedBytes;
                    while ((readedBytes = inputStream.read(tempBytes)) != -1) {
                        fos.write(tempBytes, 0, readedBytes);
                    }

                    fos.flush();
                    // Consuming the entity after the copy releases the response content.
                    responseEntity.consumeContent();
                } finally {
                    // The nested finally still closes the file stream if closing the input stream
                    // throws.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } finally {
                        fos.close();
                    }
                }
                Lh.logMS("Czas sciagniecia i zapisu ebooku: " + (System.currentTimeMillis() - start));
            } else {
                throw new FileNotFoundException(_shelfProduct.getEbookLink());
            }
        } catch (Exception ex) {
            Lh.logMS("Download error: " + ex.getMessage());
            ex.printStackTrace();
            throw new AudiotekaException(ex);
        } finally {
            mClient.getConnectionManager().shutdown();
        }
    }
}
