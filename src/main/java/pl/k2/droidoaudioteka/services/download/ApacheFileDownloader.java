/*
 * Downloads one audiobook chapter file over Apache HttpClient, resuming from the bytes already on
 * disk. Redirects, JSON link answers and 401 retries are handled by calling downloadChapterFile
 * again with the same chapter and auth host. The static helpers build clients with the app's
 * identifying headers and register ElibVerifier as the https socket factory;
 * createMobileServiceClient hands out such a client with login headers and timeouts. Progress and
 * a smoothed speed go to the inherited progressListener, and the stopDownloadRequest flag is
 * polled between buffer reads. _authFailureCounter is the one field this class adds, and the
 * recursive calls share it.
 */
package pl.k2.droidoaudioteka.services.download;

import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.HttpInetSocketAddress;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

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
 * The Apache HttpClient twin of URLFileDownloader, used below API 19. Basic and Digest challenges
 * are answered by the client itself with the account's login and hashed password, for the host of
 * the first URL only.
 */
public class ApacheFileDownloader extends BaseFileDownloader {
    /**
     * Counts consecutive 401 answers across the recursive calls of one download; any answer that
     * is not a redirect, a followed JSON link or a 401 clears it.
     */
    private int _authFailureCounter = 0;

    public ApacheFileDownloader(ProductTypeForShelf productTypeForShelf, FileDownloadProgressListener progressListener, Shelf shelf) {
        super(productTypeForShelf, progressListener, shelf);
    }

    /**
     * Client for the mobile service's own files (the ebook): the headers of the web-service calls,
     * login and token included for a logged-in user, and the configured connection timeout.
     * Redirects are followed.
     */
    public static DefaultHttpClient createMobileServiceClient(IMainManager mainManager) {
        // A fresh list on each call, so the headers added below stay with this client only.
        List<Header> headers = createAppHeaders();
        headers.add(new BasicHeader("InAppBilling", "3"));

        // Without a logged-in user the client sends only the app headers and InAppBilling.
        User user = BLLFactory.getInstance().getDataManager().getUserData().account().getValue();
        if (user != null) {
            headers.add(new BasicHeader("XMobileUserLogin", user.getLogin()));
            headers.add(new BasicHeader("XMobileTokenAuthentication", user.getAuthToken()));
        }

        HttpParams params = new BasicHttpParams();
        // The one configured value serves both as the connect timeout and as the socket read
        // timeout, in ms as HttpConnectionParams takes it.
        int timeout = mainManager.getConfigManager().getConnectionTimeout();
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        HttpConnectionParams.setSoTimeout(params, timeout);

        return createClient(params, headers);
    }

    private static DefaultHttpClient createClient(HttpParams params, List<Header> headers) {
        // Stored in the caller's params, so every request of the client carries these headers
        // without setting them per request.
        params.setParameter(ClientPNames.DEFAULT_HEADERS, headers);
        DefaultHttpClient client = new DefaultHttpClient(params);
        // Replaces the https scheme in this client's registry with ElibVerifier, so TLS
        // connections go through its host-name check.
        ElibVerifier.applyVerifier(client);
        return client;
    }

    private static List<Header> createAppHeaders() {
        List<Header> headers = new ArrayList<Header>();
        headers.add(new BasicHeader("XMobileAppVersion", PhoneHelper.getMobileAppVersion()));
        headers.add(new BasicHeader("XMobileAudiotekaVersion", String.format("%s", AudiotekaApplication.getInstance().getAppVersionName())));
        headers.add(new BasicHeader("User-agent", PhoneHelper.getCustomUserAgent()));
        return headers;
    }

    protected void recursiveChapterDownload(final Chapter chapter, String url) throws AudiotekaException, FileWatermarkingException {
        // The auth host is worked out once here and passed unchanged through every redirect and
        // retry below.
        downloadChapterFile(chapter, url, hostOf(url));
    }

    /**
     * Gives null for a malformed URL, which downloadChapterFile treats as no host to send
     * credentials to.
     */
    private static String hostOf(String url) {
        try {
            return new URL(url).getHost();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Downloads one chapter to its file under the configured storage path, calling itself for each
     * redirect, JSON link or 401 retry, so one call may send several requests; each call builds
     * and shuts down its own client. Returns normally when the file is already complete, when a
     * stop was requested, or on an InterruptedIOException; other failures surface as
     * AudiotekaException subtypes or FileWatermarkingException.
     */
    private void downloadChapterFile(final Chapter chapter, String url, final String authHost) throws AudiotekaException, FileWatermarkingException {

        IMainManager mainManager = BLLFactory.getInstance().getMainManager();

        File fileForBookChapter = mainManager.getResManager().getFileForBookChapter(productTypeForShelf, chapter, mainManager.getConfigManager().getStoragePath());
        FileOutputStream fos = null;

        Lh.logDownload(url);
        final User user = BLLFactory.getInstance().getDataManager().getUserData().account().getValue();

        // Offline mode fails at once, before any client exists, with a ConnectionException whose
        // cause message is OFFLINE.
        if (PreferenceManager.getDefaultSharedPreferences(AudiotekaApplication.getInstance()).getBoolean("PREF_OFF_LINE", false)) {
            throw new ConnectionException(url, new Exception("OFFLINE"), "");
        }

        // Like URLFileDownloader: no timeouts, redirects are handled below.
        BasicHttpParams params = new BasicHttpParams();
        // Redirects are turned off in the client so that each hop passes through the checks below,
        // the resume Range header and the JSON link case included.
        HttpClientParams.setRedirecting(params, false);
        DefaultHttpClient client = createClient(params, createAppHeaders());

        // Credentials are scoped to authHost on any port; a redirect to another host gets none,
        // and so does a URL whose host could not be read.
        if (user != null && authHost != null) {
            client.getCredentialsProvider().setCredentials(new AuthScope(authHost, AuthScope.ANY_PORT),
                    new UsernamePasswordCredentials(user.getLogin(), user.getHashedPassword()));
            Lh.logDownload(user.getLogin());
        }

        try {
            HttpGet request = new HttpGet(url);

            if (fileForBookChapter.exists()) {
                // resume a partially downloaded file, or finish if it is already complete
                final String rangeHeaderValue = "bytes=" + fileForBookChapter.length() + "-";
                Lh.logMS("Range: " + rangeHeaderValue);
                Lh.logMS("Chapter size: " + chapter.getSize());
                // Example: a chapter of 10,000,000 bytes with 4,000,000 on disk sends Range
                // bytes=4000000-; with 10,000,000 or more on disk no request is sent and progress
                // is reported as complete. The finally block still shuts the client down on that
                // early return.
                if (fileForBookChapter.length() >= chapter.getSize()) {
                    progressListener.onProgress(chapter.getTrack(), fileForBookChapter.length(), chapter.getSize(), 0);
                    return;
                } else {
                    request.setHeader("Range", rangeHeaderValue);
                }
            }

            Log.i("DownloadSubService", "execute()");
            HttpResponse response = client.execute(request);
            int responseCode = response.getStatusLine().getStatusCode();
            Log.i("DownloadSubService", "Response code" + responseCode);
            HttpEntity entity = response.getEntity();
            Header contentType = response.getFirstHeader("Content-Type");

            // A 200 JSON body is read as a link to the real file; a non-empty url restarts the
            // download from that link with the same chapter and auth host.
            if (responseCode == HttpStatus.SC_OK && contentType != null && contentType.getValue().contains("application/json")) {
                String body = StringHelper.readJsonFile(entity.getContent());

                GetSampleFileResponse sampleFileResponse =
                        GSONParser.parse(body, GetSampleFileResponse.class);

                if (sampleFileResponse != null && sampleFileResponse.getUrl() != null && sampleFileResponse.getUrl().length() > 0) {
                    downloadChapterFile(chapter, sampleFileResponse.getUrl(), authHost);
                    return;
                }
            }

            // Any of 301, 302, 303 and 307 is followed by a new call with the Location value; a
            // redirect with no Location ends in FileWatermarkingException.
            if (responseCode == HttpStatus.SC_MOVED_TEMPORARILY || responseCode == HttpStatus.SC_MOVED_PERMANENTLY
                    || responseCode == HttpStatus.SC_SEE_OTHER || responseCode == HttpStatus.SC_TEMPORARY_REDIRECT) {
                Header location = response.getFirstHeader("Location");
                if (location == null) {
                    throw new FileWatermarkingException();
                } else {
                    // follow the redirect manually
                    downloadChapterFile(chapter, location.getValue(), authHost);
                    return;
                }
            }

            // The client has already answered the challenge, so a 401 here means the
            // credentials were refused.
            if (responseCode == HttpStatus.SC_UNAUTHORIZED) {
                Log.i("DownloadSubService", "Not authorized!");

                // Each refusal retries the same URL: the first five 401 answers lead to another
                // request, and the sixth raises the counter to 6 and throws
                // AuthorizationFailureException.
                _authFailureCounter++;

                if (_authFailureCounter > 5) {
                    throw new AuthorizationFailureException();
                } else {
                    downloadChapterFile(chapter, url, authHost);
                    return;
                }
            }

            // Reached only by an answer that is not a redirect, a 401 or a followed JSON link, so
            // the next 401 counts from zero again.
            _authFailureCounter = 0;

            // report server errors
            if (responseCode >= 400) {
                // Request and response headers plus the reason phrase go to BugsenseHelper;
                // throwIfFileDownloadError then gets the chance to throw for this chapter and
                // status, and if it returns, a MobileServiceDataException carrying the status code
                // is thrown.
                BugsenseHelper.throwMediaServerException(url, responseCode, request.getAllHeaders(), response.getAllHeaders(), response.getStatusLine().getReasonPhrase());

                throwIfFileDownloadError(chapter, responseCode);

                throw new MobileServiceDataException(url, new Exception("" + responseCode));
            }

            Log.i("DownloadSubService", "response Code " + responseCode);
            long startTime = System.currentTimeMillis();
            byte[] buffer = new byte[_CHUNK_SIZE];

            // Appends only on 206 Partial Content; any other success status, e.g. a 200 that
            // ignored the Range header, rewrites the file from its start.
            fos = new FileOutputStream(fileForBookChapter, responseCode == HttpStatus.SC_PARTIAL_CONTENT);

            InputStream is = entity.getContent();
            int red;
            int bytesInSampling = 0;
            long lastProgress = 0;
            long samplingStartTime = System.currentTimeMillis();

            float lastSpeed = 0.0f;

            // Reports the size already on disk before the first read, so a resumed download starts
            // from its partial length.
            progressListener.onProgress(chapter.getTrack(), fileForBookChapter.length(), chapter.getSize(), 0f);
            progressListener.onDownloadStarted();

            // A stop request returns between reads and leaves the partial file on disk; the
            // finally block closes it, and a later call finds the file and resumes it through the
            // Range header.
            while ((red = is.read(buffer)) != -1) {
                if (stopDownloadRequest) {
                    return;
                }
                bytesInSampling += red;

                fos.write(buffer, 0, red);

                // lastProgress starts at 0, so the first read always passes this check; after
                // that, updates come at most every 500 ms.
                if (lastProgress < System.currentTimeMillis() - 500) {    // Don't update on download progress too often
                    lastProgress = System.currentTimeMillis();

                    long samplingTime = System.currentTimeMillis() - samplingStartTime;
                    // If no time has passed, the bytes keep counting and the next update waits
                    // another 500 ms.
                    if (samplingTime > 0) {
                        // Speed is in bytes per ms, averaged with the previous reported value:
                        // 600,000 bytes in 600 ms gives 1000, and after a previous 800 the
                        // listener gets 900.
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

            // The final report gives the file length as both done and total size, so a file whose
            // length differs from chapter.getSize() still ends at full progress.
            final long size = fileForBookChapter.length();
            progressListener.onProgress(chapter.getTrack(), size, size, 0f);
        } catch (ClientProtocolException e) {
            throw new ConnectionException(url, e, "ClientProtocolException");
        } catch (IOException e) {
            // An InterruptedIOException is swallowed, so an interrupted download returns like a
            // finished one, without the final progress report.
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
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {

                }
            }
            // Runs on every exit, early returns included, so each recursive call frees its own
            // client's connections; the nested calls have already shut down theirs.
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Https for the clients of this class, elib links included: the platform's default TLS socket
     * factory, with the certificate checked against the host name of the link.
     */
    public static class ElibVerifier implements SchemeLayeredSocketFactory {
        /**
         * Port given with the registered scheme, used when a URL names none.
         */
        private static final int _HTTPS_PORT = 443;

        public static void applyVerifier(HttpClient client) {
            client.getConnectionManager().getSchemeRegistry().register(new Scheme("https", _HTTPS_PORT, new ElibVerifier()));
        }

        @Override
        public Socket createSocket(HttpParams params) {
            // An unconnected plain socket; connectSocket connects it and layers TLS on top.
            return new Socket();
        }

        @Override
        public Socket connectSocket(Socket socket, InetSocketAddress remoteAddress, InetSocketAddress localAddress, HttpParams params) throws IOException {
            Socket plainSocket = socket != null ? socket : new Socket();
            if (localAddress != null) {
                plainSocket.bind(localAddress);
            }
            // The connect timeout comes from the client's params; the download client sets none,
            // so the connect waits with no limit.
            plainSocket.connect(remoteAddress, HttpConnectionParams.getConnectionTimeout(params));

            // Uses the host name from the request rather than the resolved address, so the
            // certificate is matched against the name in the link.
            String host = remoteAddress instanceof HttpInetSocketAddress
                    ? ((HttpInetSocketAddress) remoteAddress).getHttpHost().getHostName()
                    : remoteAddress.getHostName();
            return createLayeredSocket(plainSocket, host, remoteAddress.getPort(), params);
        }

        @Override
        public boolean isSecure(Socket socket) {
            // True only for SSLSocket instances, which is what createLayeredSocket returns.
            return socket instanceof SSLSocket;
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params) throws IOException {
            // autoClose true makes closing the TLS socket close the plain socket under it too.
            SSLSocket sslSocket = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
            sslSocket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));

            // From API 24 the TLS layer checks the host name during the handshake through endpoint
            // identification; older versions handshake first and then ask the default
            // HostnameVerifier, closing the socket and throwing SSLPeerUnverifiedException on a
            // mismatch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                SSLParameters sslParameters = sslSocket.getSSLParameters();
                sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
                sslSocket.setSSLParameters(sslParameters);
                sslSocket.startHandshake();
            } else {
                sslSocket.startHandshake();
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, sslSocket.getSession())) {
                    sslSocket.close();
                    throw new SSLPeerUnverifiedException("Host name not verified: " + target);
                }
            }
            return sslSocket;
        }
    }
}
