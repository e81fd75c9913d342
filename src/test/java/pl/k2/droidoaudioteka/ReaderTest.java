/*
 * Checks, under Robolectric, that the e-book reader and the audiobook player share one position
 * through SyncManager's sync index. The first test drives the app against the local test server:
 * it opens the player for title 1002, opens the reader from it and turns a page. The other two
 * tests query SyncManager directly. They use archives that epub writes to a temporary folder, each
 * holding an OEBPS/sync.index whose lines read page;chapter file;start;end.
 */
package pl.k2.droidoaudioteka;

import android.app.Activity;

import com.folioreader.FolioReader;
import com.folioreader.model.ReadPosition;
import com.folioreader.model.ReadPositionImpl;
import com.zalratec.SyncManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.models.PlayProgress;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.ReaderActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    /**
     * Gives each test its own fresh folders, removed when the test ends, so every archive can be
     * named book.epub without clashing.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The reader opens the title's EPUB at the audio position, and a page turn moves the player there. */
    @Test
    public void readerFollowsAudioAndMovesPlayer() throws Exception {
        Host.startServer();
        Activity shelf = Host.shelfWith(Host.launch(), "reader@mail.example", "1002");
        NavigationService.navigateToPlayer(shelf, "1002");
        Activity player = Host.follow(shelf);

        // The reader must open at the page that matches the player's current audio position, here
        // the first page of chapter one.
        FolioReader folio = openReader(player);
        assertEquals("/OEBPS/chapter01.xhtml", folio.getReadPosition().getChapterHref());
        assertEquals("c01-p1", folio.getReadPosition().getValue());

        // A page turn in the reader must reach both the stored play progress for 1002 and the live
        // player: track 2 with a positive offset, and the player's current chapter on track 2.
        folio.setReadPosition(new ReadPositionImpl("ebook", "/OEBPS/chapter02.xhtml", false, "1"));
        PlayProgress saved = BLLFactory.getInstance().getDataManager().getUserData().playerData().playProgress().getValue("1002");
        assertEquals(2, saved.getTrack());
        assertTrue(saved.getOffset() > 0);
        assertEquals(2, AudiotekaApplication.getPlayerSubService().getAudiobookPlayer().getCurrentChapter().getTrack());

        // Reopening the reader after the player moved must land on the page for the new audio
        // position, not on the page it showed before.
        assertEquals("c02-p2", openReader(player).getReadPosition().getValue());
    }

    /** A row's start maps to it and its end to the next row; a page index maps to its row's start. */
    @Test
    public void pageAndTimeMapAtRowEdges() throws Exception {
        SyncManager sync = new SyncManager();
        // Rows are read as start inclusive and end exclusive: 999 still falls in p1 (0 to 1000),
        // while 1000 already falls in p2.
        String dir = epub("p1;ch1.xhtml;0;1000\np2;ch1.xhtml;1000;2500\np3;ch2.xhtml;2500;4000\n");

        assertEquals("p1", sync.getReadPosition(dir, "book.epub", 0).getValue());
        assertEquals("p1", sync.getReadPosition(dir, "book.epub", 999).getValue());
        ReadPosition second = sync.getReadPosition(dir, "book.epub", 1000);
        assertEquals("p2", second.getValue());
        assertEquals("/OEBPS/ch1.xhtml", second.getChapterHref());
        // The page index counts rows within the chapter from zero: index 1 of ch1 is p2, starting
        // at 1000, and index 0 of ch2 is p3, starting at 2500.
        assertEquals(1000, sync.getPlaybackPosition("/OEBPS/ch1.xhtml", "1", dir, "book.epub"));
        assertEquals(2500, sync.getPlaybackPosition("/OEBPS/ch2.xhtml", "0", dir, "book.epub"));
    }

    /** A position before the first row, in a gap or at the last row's end, or a book with no sync index, opens the reader at no position. */
    @Test
    public void positionOutsideEveryRowHasNoPage() throws Exception {
        SyncManager sync = new SyncManager();
        // This index leaves a gap from 1000 to 1500 between its two rows, and 2500 is the second
        // row's end, which that row excludes.
        String dir = epub("p1;ch1.xhtml;0;1000\np2;ch1.xhtml;1500;2500\n");

        assertNull(sync.getReadPosition(dir, "book.epub", -1));
        assertNull(sync.getReadPosition(dir, "book.epub", 1200));
        assertNull(sync.getReadPosition(dir, "book.epub", 2500));

        // An archive holding only a chapter entry, with no sync.index, must also yield no
        // position.
        File noIndex = folder.newFolder();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(noIndex, "book.epub")))) {
            zip.putNextEntry(new ZipEntry("OEBPS/ch1.xhtml"));
        }
        assertNull(sync.getReadPosition(noIndex.getPath() + "/", "book.epub", 0));
    }

    private String epub(String syncIndex) throws IOException {
        File dir = folder.newFolder();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "book.epub")))) {
            zip.putNextEntry(new ZipEntry("OEBPS/sync.index"));
            zip.write(syncIndex.getBytes(StandardCharsets.UTF_8));
        }
        return dir.getPath() + "/";
    }

    /**
     * Clicks the player's e-book icon, checks that ReaderActivity opened and waits until it is
     * finishing. It then returns the FolioReader singleton, whose read position the tests inspect.
     */
    private static FolioReader openReader(Activity player) {
        player.findViewById(R.id.ap_hasEbook_iv).performClick();
        Activity reader = Host.follow(player);
        assertEquals(ReaderActivity.class, reader.getClass());
        Host.runUntil(reader::isFinishing);
        return FolioReader.get();
    }
}
