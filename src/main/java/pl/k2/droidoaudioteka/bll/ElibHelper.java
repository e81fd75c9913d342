/*
 * Fills in a chapter's file size and play length from its remote link. It sends an HTTP HEAD
 * request with the Elib verifier applied to the client and takes Content-Length as the size. It
 * then prepares a MediaPlayer on the same link and reads its duration as the length. Failures of
 * the HEAD request become ConnectionException, while a failure to read the length is only logged.
 */
package pl.k2.droidoaudioteka.bll;

import android.media.MediaPlayer;
import android.os.PowerManager;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.common.exceptions.ConnectionException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.services.download.ApacheFileDownloader;

public class ElibHelper {
    public static void updateFileSize(final Chapter chapter) throws ConnectionException {
        String link = chapter.getLink();
        // A link that is null or shorter than two characters is logged as an inactive product, and
        // the method returns without changing the chapter or throwing.
        if (link == null || link.length() < 2) {
            Lh.logMS("Product not active!");
            return;
        }
        DefaultHttpClient httpClient = new DefaultHttpClient();
        ApacheFileDownloader.ElibVerifier.applyVerifier(httpClient);
        // Turns off the Expect: 100-continue handshake for this client.
        httpClient.getParams().setParameter("http.protocol.expect-continue", false);
        HttpHead request = new HttpHead(link);
        try {
            HttpResponse head = httpClient.execute(request);
            StatusLine status = head.getStatusLine();
            // Only a 404 status becomes a ConnectionException; every other status code, including
            // other errors, goes on to read the headers.
            switch (status.getStatusCode()) {
                case 404:
                    throw new ConnectionException(link, new Exception("ELIB 404 not Found"), "ElibHelper updateFileSize");
            }
            Header header = head.getFirstHeader("Content-Length");
            String size = header != null ? header.getValue() : null;
            // A missing Content-Length leaves the old size in place; a non-numeric value makes
            // Long.parseLong throw NumberFormatException, which this method does not catch.
            if (size != null) {
                chapter.setSize(Long.parseLong(size));
            }
            // the chapter length is read by preparing a player on the remote file
            MediaPlayer mediaPlayer = null;
            try {
                mediaPlayer = new MediaPlayer();
                Lh.logPlayer("New basic Media Player");
                Lh.logMS("Link: " + chapter.getLink());
                mediaPlayer.setWakeMode(AudiotekaApplication.getInstance(), PowerManager.PARTIAL_WAKE_LOCK);
                mediaPlayer.setDataSource(chapter.getLink());
                // prepare() blocks until the remote stream is ready, so the length lookup runs
                // synchronously on the calling thread.
                mediaPlayer.prepare();
                long length = mediaPlayer.getDuration();
                Lh.logMS("chapter lenght: " + length);
                chapter.setLength(length);
            } catch (IOException e) {
                Lh.logMS("get chapter length error " + e.getMessage());
            } finally {
                // Reset and release run on both success and failure, so the native player is freed
                // either way.
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                }
            }
        } catch (IOException e) {
            // Network failures of the HEAD request are wrapped together with the request URI.
            throw new ConnectionException(request.getURI().toString(), e, "ElibHelper");
        } finally {
            // Shutting down the connection manager closes the client's connections whether the
            // method returned or threw.
            httpClient.getConnectionManager().shutdown();
        }
    }
}
