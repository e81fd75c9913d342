/*
 * Turns exceptions from background work into user feedback on the main thread. Each exception is
 * first written to the stack trace output and to DiagnosticLogger. The handler then picks a
 * reaction by exception type: dropping it silently, a toast, a navigation step or an OK dialog.
 * DataExceptions and unmatched types also go to BugsenseHelper. Dialogs come from the showOkDialog
 * overloads, which build the shared dialog_ok layout on the activity's UI thread.
 */
package pl.k2.droidoaudioteka.common.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.exceptions.AuthorizationFailureException;
import pl.k2.droidoaudioteka.common.exceptions.ConnectionException;
import pl.k2.droidoaudioteka.common.exceptions.DataException;
import pl.k2.droidoaudioteka.common.exceptions.FileException;
import pl.k2.droidoaudioteka.common.exceptions.MethodLockedException;
import pl.k2.droidoaudioteka.common.exceptions.ProductNotFoundException;
import pl.k2.droidoaudioteka.common.exceptions.ServiceMaintenanceException;
import pl.k2.droidoaudioteka.utils.BugsenseHelper;
import pl.k2.droidoaudioteka.utils.NetworkHelper;

public class AudiotekaExceptionHandler {

    /**
     * Uses the activity both for toasts and resources and as the dialog host.
     */
    public static void trySoftHandleException(final Activity context, final Throwable exception) {
        trySoftHandleException(context, exception, context);
    }

    /**
     * msgContext supplies resources and toasts, while context hosts dialogs; if context is null,
     * dialogs are skipped.
     */
    public static void trySoftHandleException(final Context msgContext, final Throwable exception, final Activity context) {
        (new Handler(AudiotekaApplication.getInstance().getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                BLLFactory.getInstance().getGATracker();
                Lh.logMS("softException: " + exception.getMessage());
                exception.printStackTrace();
                DiagnosticLogger.logException(exception.getMessage());
                // Method-locked errors stop here, leaving only the log entries written above.
                if (exception != null && exception instanceof MethodLockedException) {
                    return;
                }
                if (exception != null) {
                    // Must be tested before ConnectionException, its superclass. Otherwise
                    // maintenance notices would get a connection toast instead of their dialog.
                    if (exception instanceof ServiceMaintenanceException) {
                        showOkDialog(exception.getMessage(), context);
                        return;
                    } else if (exception instanceof ConnectionException) {
                        ConnectionException ex = (ConnectionException) exception;
                        String methodUrl = ex.getMethodUrl();
                        Lh.logNS("Exception in method: " + methodUrl);
                        // An ignore entry that is a substring of the request URL suppresses all
                        // feedback; a null URL is never ignored.
                        String[] ignoreList = msgContext.getResources().getStringArray(
                                R.array.connection_exception_path_ignore);
                        for (String path : ignoreList) {
                            if (methodUrl != null && methodUrl.contains(path)) {
                                return;
                            }
                        }
                        // A RuntimeException from showing the toast is swallowed, so the handler
                        // itself does not throw here.
                        try {
                            // If a network is present but the call failed, the no-connection
                            // message is shown; with no network at all, the no-internet toast is
                            // shown.
                            if (NetworkHelper.isConnected()) {
                                Toast.makeText(msgContext, R.string.views_base_message_no_connection, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(msgContext, R.string.no_internet_toast, Toast.LENGTH_SHORT).show();
                            }
                        } catch (RuntimeException ex2) {
                        }
                        return;
                    } else if (exception instanceof FileException && ((FileException) exception).getErrorCode() == 20) {
                        try {
                            Toast.makeText(msgContext, R.string.views_download_message_no_free_space_on_sd, Toast.LENGTH_LONG).show();
                            Lh.logMS(exception.getLocalizedMessage());
                            exception.printStackTrace();
                        } catch (RuntimeException ex2) {
                        }
                        return;
                    } else if (exception instanceof AuthorizationFailureException) {
                        try {
                            // Hands off to NavigationService with msgContext; nothing else is
                            // shown.
                            NavigationService.handleAuthorizationException(msgContext);
                        } catch (RuntimeException ex2) {
                        }
                        return;
                    } else if (exception instanceof ProductNotFoundException) {
                        showOkDialog(R.string.views_base_message_product_not_found, context);
                        return;
                    } else if (exception instanceof DataException) {
                        BugsenseHelper.throwDataParseException((DataException) exception);
                        Toast.makeText(msgContext, R.string.views_base_data_parse_error, Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Reached only by types not matched above, for example a plain
                    // RuntimeException or a FileException whose code is not 20.
                    BugsenseHelper.throwException(exception);
                    Toast.makeText(msgContext, R.string.views_base_unknown_exception, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Shows a titled dialog with a resource-string message and an OK button that dismisses it; a
     * null activity shows nothing.
     */
    public static void showOkDialog(final int contentRes, final Activity context) {
        if(context == null){
            return;
        }
        // runOnUiThread runs at once when already on the UI thread, which is the case when called
        // from trySoftHandleException.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflated without a parent because the dialog takes over the view through
                // setView.
                View v = inflater.inflate(R.layout.dialog_ok, null);

                TextView titleTv = (TextView) v.findViewById(R.id.do_title_tv);
                titleTv.setText(R.string.dialog_ok_title);
                TextView contentTv = (TextView) v.findViewById(R.id.do_content_tv);
                contentTv.setText(context.getString(contentRes));

                Button okBtn = (Button)v.findViewById(R.id.do_ok_cfb);

                builder.setView(v);
                // Created before the listener is set so the click handler can dismiss this same
                // dialog instance.
                final AlertDialog _okDialog = builder.create();

                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        _okDialog.dismiss();
                    }
                });

                // Any exception from show() is dropped, so a dialog that cannot be displayed fails
                // without notice.
                try {
                    _okDialog.show();
                }catch(Exception ex){
                }
            }
        });
    }

    /**
     * Same dialog as the resource-id overload but with literal text; the handler uses it for
     * maintenance messages.
     */
    public static void showOkDialog(final String message, final Activity context) {
        if(context == null){
            return;
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                LayoutInflater inflater = LayoutInflater.from(context);
                View v = inflater.inflate(R.layout.dialog_ok, null);

                TextView titleTv = (TextView) v.findViewById(R.id.do_title_tv);
                titleTv.setText(R.string.dialog_ok_title);
                TextView contentTv = (TextView) v.findViewById(R.id.do_content_tv);
                contentTv.setText(message);

                Button okBtn = (Button)v.findViewById(R.id.do_ok_cfb);

                builder.setView(v);
                final AlertDialog _okDialog = builder.create();

                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        _okDialog.dismiss();
                    }
                });

                try {
                    _okDialog.show();
                }catch(Exception ex){
                }
            }
        });
    }
}
