/*
 * Downloads a chapter over HttpURLConnection into its local file and handles each response itself.
 * A JSON body naming a sample-file URL, a redirect or a 401 challenge each lead to a recursive
 * call with the next URL. An existing partial file is resumed with a Range header, and a complete
 * one ends the call at once. The digest header and a count of consecutive 401s live in fields, so
 * they carry across recursive calls and later chapters. A missing redirect target surfaces as
 * FileWatermarkingException for the base retry loop.
 */
package pl.k2.droidoaudioteka.services.download;

import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.common.JSONParsers.GSONParser;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.exceptions.AuthorizationFailureException;
import pl.k2.droidoaudioteka.common.exceptions.ConnectionException;
import pl.k2.droidoaudioteka.common.exceptions.MobileServiceDataException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.common.helpers.PhoneHelper;
import pl.k2.droidoaudioteka.managers.IMainManager;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.Shelf;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.models.simple.GetSampleFileResponse;
import pl.k2.droidoaudioteka.utils.BugsenseHelper;
import pl.k2.droidoaudioteka.utils.StringHelper;

/**
 * Nie robi nic specjalnego, sciaga plik bezposrednio.
 */
public class URLFileDownloader extends BaseFileDownloader {
    /**
     * Digest header built from the latest 401 challenge. It is reused on a later request only when
     * that request's URL matches the one it was built for.
     */
    private DigestAuthInfo _authInfo = null;
    /**
     * Counts consecutive 401 responses. It is reset to zero once a response gets past all error
     * checks.
     */
    private int _authInfoCounter = 0;

    public URLFileDownloader(ProductTypeForShelf productTypeForShelf, FileDownloadProgressListener progressListener, Shelf shelf) {
        super(productTypeForShelf, progressListener, shelf);
    }

    protected void recursiveChapterDownload(final Chapter chapter, String url) throws AudiotekaException, FileWatermarkingException {
        // The host of the first URL is passed unchanged to every nested call, so credentials stay
        // tied to that host through redirects.
        downloadChapterFile(chapter, url, hostOf(url));
    }

    /**
     * Returns null for a malformed URL, which makes the authenticator below refuse credentials for
     * every host.
     */
    private static String hostOf(String url) {
        try {
            return new URL(url).getHost();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    private void downloadChapterFile(final Chapter chapter, String url, final String authHost) throws AudiotekaException, FileWatermarkingException {

        IMainManager mainManager = BLLFactory.getInstance().getMainManager();

        File fileForBookChapter = mainManager.getResManager().getFileForBookChapter(productTypeForShelf, chapter, mainManager.getConfigManager().getStoragePath());
        FileOutputStream fos = null;
        InputStream is = null;

        Lh.logDownload(url);
        // Account is read on each call. Null skips both the authenticator and the digest header
        // construction.
        final User user = BLLFactory.getInstance().getDataManager().getUserData().account().getValue();

        if (user != null) {
            // The default Authenticator is process-wide and is replaced on each call. It returns
            // the login and hashed password only when the requesting host (or the requesting URL's
            // host when none is given) equals authHost, ignoring case, and returns null otherwise.
            Authenticator.setDefault(new Authenticator() {
                protected PasswordAuthentication getPasswordAuthentication() {
                    String requestingHost = getRequestingHost();
                    if (requestingHost == null && getRequestingURL() != null) {
                        requestingHost = getRequestingURL().getHost();
                    }
                    if (authHost == null || requestingHost == null || !requestingHost.equalsIgnoreCase(authHost)) {
                        return null;
                    }
                    return new PasswordAuthentication(user.getLogin(), user.getHashedPassword().toCharArray());
                }
            });
            Lh.logDownload(user.getLogin());
        }

        // With the offline preference on, fails with ConnectionException before any connection is
        // opened.
        if (PreferenceManager.getDefaultSharedPreferences(AudiotekaApplication.getInstance()).getBoolean("PREF_OFF_LINE", false)) {
            throw new ConnectionException(url, new Exception("OFFLINE"), "");
        }

        try {
            HttpURLConnection urlConnection = (HttpURLConnection) (new URL(url).openConnection());
            urlConnection.setRequestProperty("XMobileAppVersion", PhoneHelper.getMobileAppVersion());
            urlConnection.setRequestProperty("XMobileAudiotekaVersion", String.format("%s", AudiotekaApplication.getInstance().getAppVersionName()));
            urlConnection.setRequestProperty("User-agent", PhoneHelper.getCustomUserAgent());

            // Redirects are followed by hand below, so each hop goes through the same resume,
            // digest and host checks.
            urlConnection.setInstanceFollowRedirects(false);

            if (fileForBookChapter.exists()) {
                // resume a partially downloaded file, or finish if it is already complete
                final String rangeHeaderValue = "bytes=" + fileForBookChapter.length() + "-";
                Lh.logMS("Range: " + rangeHeaderValue);
                Lh.logMS("Chapter size: " + chapter.getSize());
                // With 4096 bytes on disk of a 10000-byte chapter, the request sends bytes=4096-.
                // At 10000 or more, the listener gets a full-progress report and nothing is
                // requested.
                if (fileForBookChapter.length() >= chapter.getSize()) {
                    progressListener.onProgress(chapter.getTrack(), fileForBookChapter.length(), chapter.getSize(), 0);
                    return;
                } else {
                    urlConnection.setRequestProperty("Range", rangeHeaderValue);
                }
            }

            // The stored digest header is sent only to the exact URL it was computed for.
            if (_authInfo != null && _authInfo.getUrl().equals(url)) {
                urlConnection.setRequestProperty("Authorization", _authInfo.getDigestString());
            }

            // Read before getResponseCode, because getRequestProperties throws
            // IllegalStateException once connected. The map goes into the error report below.
            Map<String, List<String>> f = urlConnection.getRequestProperties();

            Log.i("DownloadSubService", "getResponseCode()");
            int responseCode = urlConnection.getResponseCode();
            Log.i("DownloadSubService", "Response code" + responseCode);
            String contentType = urlConnection.getContentType();

            // A 200 JSON body is read as a sample-file response. A non-empty url in it starts a
            // nested download from that address; otherwise handling falls through to the checks
            // below.
            if (responseCode == HttpURLConnection.HTTP_OK && contentType != null && contentType.contains("application/json")) {
                String response = StringHelper.readJsonFile(urlConnection.getInputStream());

                GetSampleFileResponse sampleFileResponse =
                        GSONParser.parse(response, GetSampleFileResponse.class);

                if (sampleFileResponse != null && sampleFileResponse.getUrl() != null && sampleFileResponse.getUrl().length() > 0) {
                    String sampleFileUrl = sampleFileResponse.getUrl();
                    downloadChapterFile(chapter, sampleFileUrl, authHost);
                    return;
                }
            }

            // Codes 301, 302, 303 and 307 are handled here.
            if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                    || responseCode == HttpURLConnection.HTTP_SEE_OTHER || responseCode == 307) {

                String targetUrl = urlConnection.getHeaderField("Location");
                // A redirect with no Location header is treated as the file still being prepared,
                // so the base loop waits and retries.
                if (targetUrl == null) {
                    throw new FileWatermarkingException();
                } else {
                    // follow the redirect manually
                    downloadChapterFile(chapter, targetUrl, authHost);
                    return;
                }
            }

            // A 401 is handled before the general 400-and-above branch. Each one builds a new
            // digest header from this response's challenge and retries the same URL.
            if (responseCode == 401) {
                Log.i("DownloadSubService", "Not authorized!");

                _authInfoCounter++;

                if (user != null) {
                    _authInfo = new DigestAuthInfo(user.getLogin(), user.getHashedPassword(), urlConnection, _authInfoCounter, url);
                }

                // The counter is not reset between 401s, so attempts 1 to 5 retry and the sixth
                // consecutive 401 throws AuthorizationFailureException.
                if (_authInfoCounter > 5) {
                    throw new AuthorizationFailureException();
                } else {
                    downloadChapterFile(chapter, url, authHost);
                    return;
                }
            }

            // report server errors
            if (responseCode >= 400) {
                // Request and response headers go to the error report first.
                BugsenseHelper.throwMediaServerException(url, responseCode, f, urlConnection.getHeaderFields(), urlConnection.getResponseMessage());

                // Non-retryable codes such as 404 throw here. 5xx codes return from that call and
                // end in MobileServiceDataException below.
                throwIfFileDownloadError(chapter, responseCode);

                throw new MobileServiceDataException(url, new Exception("" + responseCode));
            }

            // Any response that reaches this point ends a 401 streak.
            _authInfoCounter = 0;
            Log.i("DownloadSubService", "response Code " + responseCode);
            long startTime = System.currentTimeMillis();
            byte[] buffer = new byte[_CHUNK_SIZE];

            // Appends only on 206 Partial Content. A 200 reply to a Range request rewrites the
            // file from its start.
            fos = new FileOutputStream(fileForBookChapter, responseCode == HttpURLConnection.HTTP_PARTIAL);

            is = urlConnection.getInputStream();
            int red;
            int bytesInSampling = 0;
            long lastProgress = 0;
            long samplingStartTime = System.currentTimeMillis();

            float lastSpeed = 0.0f;

            Log.i("DownloadSubService", "Start download stream");

            // The first report carries the bytes already on disk and comes before
            // onDownloadStarted.
            progressListener.onProgress(chapter.getTrack(), fileForBookChapter.length(), chapter.getSize(), 0f);
            progressListener.onDownloadStarted();

            while ((red = is.read(buffer)) != -1) {
                // Stop is checked after each read. Returning leaves the partial file for a later
                // Range resume, and the finally block closes both streams.
                if (stopDownloadRequest) {
                    return;
                }
                bytesInSampling += red;

                long writeStartTime = System.currentTimeMillis();
                fos.write(buffer, 0, red);

                // Progress is reported at most once every 500 ms.
                if (lastProgress < System.currentTimeMillis() - 500) {    // Don't update on download progress too often
                    lastProgress = System.currentTimeMillis();

                    long samplingTime = System.currentTimeMillis() - samplingStartTime;
                    if (samplingTime > 0) {
                        // Speed is in bytes per millisecond, averaged with the previous report.
                        // For example, 250000 bytes over 500 ms gives 500, and with 300 before it
                        // the listener gets 400.
                        float currentSpeed = bytesInSampling / (float) samplingTime;
                        float speed = lastSpeed != 0f
                                ? (lastSpeed + currentSpeed) / 2f
                                : currentSpeed;

                        progressListener.onProgress(chapter.getTrack(), fileForBookChapter.length(), chapter.getSize(), speed);

                        samplingStartTime = System.currentTimeMillis();

                        bytesInSampling = 0;
                        lastSpeed = speed;
                    }
                }

            }
            fos.flush();

            is.close();

            Log.i("FileDownloader", "Czas sciagniecia i zapisu pliku: " + (System.currentTimeMillis() - startTime));

            // The final report uses the file length as both loaded and total size.
            final long size = fileForBookChapter.length();
            progressListener.onProgress(chapter.getTrack(), size, size, 0f);
        } catch (ClientProtocolException e) {
            throw new ConnectionException(url, e, "ClientProtocolException");
        } catch (IOException e) {
            // An InterruptedIOException is not rethrown, so the call returns without an exception.
            if (!(e instanceof InterruptedIOException)) {
                Log.i("DownloadSubService", "ioexception: " + e.getMessage() + " " + e.toString());
                throw new ConnectionException(url, e, "IOException");
            }
        } catch (IllegalArgumentException e) {
            Log.i("DownloadSubService", "ioexception: " + e.getMessage() + " " + e.toString());
            throw new ConnectionException(url, e, "IllegalArgumentException");
        } catch (IllegalStateException e) {
            throw new ConnectionException(url, e, "IllegalStateException");
        } finally {
            // Close failures are ignored so they cannot replace an exception already in flight.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {

                }
            }
        }
    }
}
