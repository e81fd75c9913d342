/*
 * Opens a downloaded book in FolioReader and then closes this activity, so the activity only
 * serves as a launcher. startReader renames the file from its zip name to an epub name. It
 * restores a saved reading position if SyncManager has one. A read-position listener converts each
 * reported position into a playback time and passes it to the presenter's onExit. If there is no
 * connection, a dialog is shown whose button finishes the activity.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.folioreader.Config;
import com.folioreader.FolioReader;
import com.folioreader.model.ReadPosition;
import com.zalratec.SyncManager;

import java.io.File;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.ui.presenters.ReaderPresenter;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfig;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfigBuilder;
import pl.k2.droidoaudioteka.ui.views.interfaces.IReaderView;

public class ReaderActivity extends BaseActivity<ReaderPresenter> implements IReaderView {

    @Override
    public ActivityConfig getConfig() {
        return new ActivityConfigBuilder(R.layout.activity_reader)
                .hideDrawerIcon()
                .build();
    }

    @Override
    protected ReaderPresenter createPresenter() {
        return new ReaderPresenter();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.reader_menu, menu);
        setActionBarTypeface();
        return true;
    }

    @Override
    protected void prepareView(Bundle savedInstanceState) {
    }


    @Override
    public void startReader(String Path, String bookName, long bookId) {
        Lh.logBK("!!! Path: " + Path + bookName);
        // The downloaded archive is opened by the reader as an epub file
        File sourceFile = new File(Path + "/" + bookName);
        File destFile = new File(Path + "/" + bookName.replace("zip", "epub"));
        // The result of renameTo is not checked, so the book is opened at the epub path either
        // way.
        sourceFile.renameTo(destFile);

        SyncManager syncManager = new SyncManager();

        // Fixed reader settings: horizontal paging only, theme color dark_blue, font index 2, and
        // text-to-speech hidden.
        Config config = new Config()
                .setThemeColorRes(R.color.dark_blue)
                .setFont(2)
                .setAllowedDirection(Config.AllowedDirection.ONLY_HORIZONTAL)
                .setDirection(Config.Direction.HORIZONTAL)
                .setShowTts(false);
        ReaderActivity that = this;



        FolioReader reader = FolioReader.get()
                .setConfig(config, false)
                .setReadPositionListener(readPosition -> {
                    // Chapter href and position value are turned into a playback time for the same
                    // epub file, and that time is handed to the presenter.
                    long time = syncManager.getPlaybackPosition(readPosition.getChapterHref(), readPosition.getValue(), Path + "/", bookName.replace("zip","epub"));
                    that.presenter.onExit(time);
                });
        ReadPosition savedPosition = syncManager.getReadPosition(Path + "/", bookName.replace("zip","epub"), bookId);
        // With no saved position, the reader opens at its default start.
        if (savedPosition != null) {
            reader.setReadPosition(savedPosition);
        }
        reader.openBook(Path + "/" + bookName.replace("zip", "epub"));
        // The activity closes right after openBook, so only the reader stays on screen.
        finish();
    }

    @Override
    public void showConnectionError() {
        getDialogBuilder().showOkDialog(getString(R.string.views_reader_no_connection_title),
                getString(R.string.views_reader_no_connection_msg),
                getString(R.string.views_reader_no_connection_button), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing the error ends the screen, because there is nothing to open
                        // without a connection.
                        finish();
                    }
                });
    }
}
