package com.brarotro.push.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.brarotro.push.lib.util.Prefs;
import com.brarotro.push.lib.util.Util;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * Runs one REST request through BrarotroRestClient with the Push-Authorization header, retries when
 * offline or on an unrecognised status, and maps the result to one of this class's int codes.
 */
public class SendPostMessage {

    /** GET request */
    public static final int GET = 1;
    /** POST request */
    public static final int POST = 2;
    /** PUT request */
    public static final int PUT = 3;

    /**
     * Stays POST when the constructor takes only a model object.
     */
    private int method = POST;
    private BrarotroRestClient rest = null;
    private JSONObject modelObject = null;

    /**
     * No model object is set, so POST or PUT made through this constructor send no JSON body from
     * exec().
     */
    public SendPostMessage(String url, int method) {
        this.method = method;
        rest = new BrarotroRestClient(url);
    }

    public SendPostMessage(String url, JSONObject modelObject) {
        this.modelObject = modelObject;
        rest = new BrarotroRestClient(url);
    }

    public SendPostMessage(String url, JSONObject modelObject, int method) {
        this.modelObject = modelObject;
        this.method = method;
        rest = new BrarotroRestClient(url);
    }

    public interface MessageSentListener {

        /* Push service error handling section */

        /**
         * Operation failed because of an exception or an interrupted wait.
         */
        int OPERATION_FAILED = 12;

        /**
         * The service did not answer with a known status code after all retries.
         */
        int ERROR_PUSH_SERVICE_NOT_AVAILABLE = 2;

        /* Brarotro Push Service special HTTP errored responses */

        /**
         * 400 BAD REQUEST
         */
        int ERROR_BAD_REQUEST = 400;
        /**
         * 401 UNAUTHORIZED
         */
        int ERROR_UNAUTHORIZED = 401;
        /**
         * 403 FORBIDDEN
         */
        int ERROR_FORBIDDEN = 403;
        /**
         * 404 NOT FOUND
         */
        int ERROR_NOT_FOUND = 404;
        /**
         * 405 METHOD NOT ALLOWED
         */
        int ERROR_METHOD_NOT_ALLOWED = 405;
        /**
         * 410 GONE
         */
        int ERROR_GONE = 410;
        /**
         * 500 INTERNAL SERVER ERROR
         */
        int ERROR_INTERNAL_SERVER_ERROR = 500;

        /**
         * Called when message is sent with success to Brarotro Push server
         */
        void onSendSuccess();

        /**
         * <p>Called when something happened during execution</p>
         *
         * Error codes possibilities:
         * <p><ul><li>OPERATION_FAILED</li>
         * <li>ERROR_PUSH_SERVICE_NOT_AVAILABLE</li>
         * </ul>
         *
         * <p>
         * Brarotro Push Service special HTTP errored responses:
         * <ul>
         * <li>ERROR_BAD_REQUEST</li>
         * <li>ERROR_UNAUTHORIZED</li>
         * <li>ERROR_FORBIDDEN</li>
         * <li>ERROR_NOT_FOUND</li>
         * <li>ERROR_METHOD_NOT_ALLOWED</li>
         * <li>ERROR_GONE</li>
         * <li>ERROR_INTERNAL_SERVER_ERROR</li>
         * </ul>
         * </p>
         */
        void onSendFailed(int error);
    }

    /* Failed sending brarotro constants */

    /**
     * The service did not answer with a known status code after all retries.
     */
    public static final int ERROR_PUSH_SERVICE_NOT_AVAILABLE = 2;
    /**
     * All is well when this happens.
     */
    public static final int OPERATION_COMPLETED = 11;
    /**
     * Operation failed because of an exception or an interrupted wait.
     */
    public static final int OPERATION_FAILED = 12;
    /**
     * No network or an unknown status code; the request is tried again.
     */
    public static final int OPERATION_RETRY = 13;
    /**
     * With 3 tries and a 1 second start, waits are 1 s after try 1 and 2 s after try 2; no wait
     * follows the last try, so at most 3 s are spent sleeping.
     */
    private static final int MAX_RETRY_COUNT = 3;
    private static final int SEND_REQUEST_WAIT_SECONDS = 1;
    /**
     * An instance field that is doubled and never reset, so a second run() on the same instance
     * starts with the longer wait.
     */
    private int backoff = SEND_REQUEST_WAIT_SECONDS * 1000;

    /* Brarotro Push Service special HTTP errored responses */
    public static final int ERROR_BAD_REQUEST = 400;
    public static final int ERROR_UNAUTHORIZED = 401;
    public static final int ERROR_FORBIDDEN = 403;
    public static final int ERROR_NOT_FOUND = 404;
    public static final int ERROR_METHOD_NOT_ALLOWED = 405;
    public static final int ERROR_GONE = 410;
    public static final int ERROR_INTERNAL_SERVER_ERROR = 500;

    /**
     * Blocks the calling thread with network I/O and Thread.sleep, so it must not run on the main
     * thread. It returns OPERATION_COMPLETED, one of the ERROR_* HTTP codes, OPERATION_FAILED or
     * ERROR_PUSH_SERVICE_NOT_AVAILABLE, never OPERATION_RETRY.
     */
    public int run(Context context) {
        addHeaders(context);

        int resultCode;
        int i;
        int maxRetries = MAX_RETRY_COUNT;
        boolean retry = true;

        // retry is cleared on every pass and set again only on the OPERATION_RETRY path, so any
        // other result ends the loop.
        for (i = 0; retry && i < maxRetries; i++) {
            retry = false;
            Util.LogDebug("Performing request try #" + String.valueOf(i + 1)
                    + " (of " + MAX_RETRY_COUNT + ")");
            try {
                // Without a network connection the request is only retried.
                if (Util.isNetworkConnected(context)) {
                    resultCode = exec(this.modelObject);
                } else {
                    resultCode = OPERATION_RETRY;
                }

                if (resultCode == OPERATION_FAILED) {
                    return resultCode;
                } else if (resultCode == OPERATION_RETRY) {
                    // Only sleeps if another try remains; after the last OPERATION_RETRY the loop
                    // ends and the method falls through to ERROR_PUSH_SERVICE_NOT_AVAILABLE.
                    if (MAX_RETRY_COUNT > i + 1) {
                        try {
                            Util.LogDebug("Waiting " + (backoff / 1000)
                                    + " seconds until retry...");
                            Thread.sleep(backoff);
                        } catch (InterruptedException e1) {
                            Util.LogError("Thread interrupted. Received message "
                                    + "'OPERATION_FAILED'", this);
                            // An interrupted wait stops all further tries.
                            return OPERATION_FAILED;
                        }

                        backoff *= 2;
                        retry = true;
                        continue; // retry request to send message to the
                                  // server, until we reach max retry count.
                    }
                } else {
                    // Success and every mapped HTTP error, 500 included, return at once without a
                    // retry.
                    return resultCode;
                }

            } catch (Exception e) {
                Util.LogError(e.toString(), this);
                return OPERATION_FAILED;
            }
        }
        // Reached only when every try produced OPERATION_RETRY.
        Util.LogDebug("Received message 'PUSH_SERVICE_NOT_AVAILABLE'"
                + " - Brarotro Push Service is not available.", this);
        return ERROR_PUSH_SERVICE_NOT_AVAILABLE;
    }

    /**
     * Header value is "Basic " plus Base64 of "applicationId:applicationSecret". For example,
     * "abc" and "xyz" give "Basic YWJjOnh5eg==". NO_WRAP keeps line breaks out of the header
     * value.
     */
    private void addHeaders(Context context) {
        Prefs prefs = new Prefs(context);
        // Construct authorization header with application code and secret
        String apiCode = new StringBuilder().append(prefs.getApplicationId()).
                append(":").append(prefs.getApplicationSecret()).toString();
        String base64EncodedCredentials = Base64.encodeToString(
                apiCode.getBytes(), Base64.NO_WRAP);

        rest.addHeader("Push-Authorization", "Basic " + base64EncodedCredentials);
    }

    /**
     * GET never sends the model object; POST and PUT add it only when it is not null.
     */
    private int exec(JSONObject modelObject) throws Exception {
        switch (method) {
            case GET:
                rest.execute(GET);
                break;
            case POST:
                if (modelObject != null) rest.addParams(modelObject);
                rest.execute(POST);
                break;
            case PUT:
                if (modelObject != null) rest.addParams(modelObject);
                rest.execute(PUT);
                break;
        }

        // 200, 201, 202 and 204 mean success. 400, 401, 403, 404, 405, 410 and 500 are returned as
        // the same number. Any other code, for example 503, becomes OPERATION_RETRY.
        int resultCode = getResponseCode();

        switch (resultCode) {
            case HttpURLConnection.HTTP_OK: // Fall through
            case HttpURLConnection.HTTP_CREATED: // Fall through
            case HttpURLConnection.HTTP_ACCEPTED: // Fall through
            case HttpURLConnection.HTTP_NO_CONTENT:
                Util.LogDebug("Received message 'OPERATION_COMPLETED'", this);
                return OPERATION_COMPLETED;

            /* Parts of Brarotro Push Service special HTTP errored responses */
            case HttpURLConnection.HTTP_BAD_REQUEST:
                Util.LogDebug("Received message 'BAD_REQUEST'", this);
                return ERROR_BAD_REQUEST;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                Util.LogDebug("Received message 'UNAUTHORIZED'", this);
                return ERROR_UNAUTHORIZED;
            case HttpURLConnection.HTTP_FORBIDDEN:
                Util.LogDebug("Received message 'FORBIDDEN'", this);
                return ERROR_FORBIDDEN;
            case HttpURLConnection.HTTP_NOT_FOUND:
                Util.LogDebug("Received message 'NOT_FOUND'", this);
                return ERROR_NOT_FOUND;
            case HttpURLConnection.HTTP_BAD_METHOD:
                Util.LogDebug("Received message 'METHOD_NOT_ALLOWED'", this);
                return ERROR_METHOD_NOT_ALLOWED;
            case HttpURLConnection.HTTP_GONE:
                Util.LogDebug("Received message 'GONE'", this);
                return ERROR_GONE;

            /* Parts of Brarotro Push Service special HTTP errored responses */
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                Util.LogDebug("Received message 'INTERNAL_SERVER_ERROR'", this);
                return ERROR_INTERNAL_SERVER_ERROR;

            default:
                break;
        }
        return OPERATION_RETRY;
    }

    /**
     * @param context      application context
     * @param listener     callback for listening to operation status
     */
    public void doInBackground(final Context context,
                               final MessageSentListener listener) {
        // A Handler built without a Looper binds to the calling thread's Looper, so doInBackground
        // must be called from a Looper thread. The listener callbacks then run on that thread.
        final Handler networkOperationCompleteHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // msg.what carries the result of run(). With a null listener the result is
                // dropped.
                switch (msg.what) {
                    case OPERATION_COMPLETED:
                        // Completion callback
                        if (listener != null)
                            listener.onSendSuccess();
                        break;
                    case OPERATION_FAILED:
                        // Completion callback with error code
                        if (listener != null)
                            listener.onSendFailed(OPERATION_FAILED);
                        break;
                    case ERROR_PUSH_SERVICE_NOT_AVAILABLE:
                        // Completion callback with error code
                        if (listener != null)
                            listener.onSendFailed(ERROR_PUSH_SERVICE_NOT_AVAILABLE);
                        break;
                    case ERROR_BAD_REQUEST:
                        // Brarotro Push Service special HTTP errored responses
                        if (listener != null)
                            listener.onSendFailed(ERROR_BAD_REQUEST);
                        break;
                    case ERROR_UNAUTHORIZED:
                        // Brarotro Push Service special HTTP errored responses
                        if (listener != null)
                            listener.onSendFailed(ERROR_UNAUTHORIZED);
                        break;
                    case ERROR_FORBIDDEN:
                        // Brarotro Push Service special HTTP errored responses
                        if (listener != null)
                            listener.onSendFailed(ERROR_FORBIDDEN);
                        break;
                    case ERROR_NOT_FOUND:
                        // Brarotro Push Service special HTTP errored responses
                        if (listener != null)
                            listener.onSendFailed(ERROR_NOT_FOUND);
                        break;
                    case ERROR_METHOD_NOT_ALLOWED:
                        // Brarotro Push Service special HTTP errored responses
                        if (listener != null)
                            listener.onSendFailed(ERROR_METHOD_NOT_ALLOWED);
                        break;
                    case ERROR_GONE:
                        // Brarotro Push Service special HTTP errored responses
                        if (listener != null)
                            listener.onSendFailed(ERROR_GONE);
                        break;
                    case ERROR_INTERNAL_SERVER_ERROR:
                        // Brarotro Push Service special HTTP errored responses
                        if (listener != null)
                            listener.onSendFailed(ERROR_INTERNAL_SERVER_ERROR);
                        break;
                }
            }
        };

        // Put the task on a thread
        new Thread(new Runnable() {

            // This moves the time consuming operation to a child thread.
            @Override
            public void run() {

                // Do networking operations
                int error = SendPostMessage.this.run(context);
                // Signals the Handler to finish running
                networkOperationCompleteHandler.sendEmptyMessage(error);
            }
        }).start();
    }

    /**
     * Meaningful only after run() has executed a request.
     */
    public int getResponseCode() {
        return rest.getResponseCode();
    }

    public String getMessage() {
        return rest.getMessage();
    }

    public String getResponse() {
        return rest.getResponse();
    }

    /**
     * Params added here are sent along with the model object that exec() adds for POST and PUT.
     */
    public void addParam(String name, String value) {
        rest.addParam(name, value);
    }

    public void addParams(JSONObject mJSONObject) {
        rest.addParams(mJSONObject);
    }
}
