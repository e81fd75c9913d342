/*
 * Presenter for the settings screen. readParams picks which tab to open from launch flags.
 * onCreateSettingsFragment finds each preference in the view's fragment and attaches listeners
 * that write choices through PreferencesHelper instead of letting the list preferences persist
 * themselves. It also moves audiobook files to another storage path on a worker thread, subscribes
 * or unsubscribes a Firebase topic for push, and removes preferences that don't apply to the
 * device. The worker thread and the UI runnables it schedules share the toast message id field.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.helpers.IOHelper;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.common.helpers.PhoneHelper;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.interfaces.ISettingsView;
import pl.k2.droidoaudioteka.utils.Converter;
import pl.k2.droidoaudioteka.utils.FirebaseHelper;
import pl.k2.droidoaudioteka.utils.LanguageHelper;
import pl.k2.droidoaudioteka.utils.PreferencesHelper;

public class SettingsPresenter extends BasePresenter<ISettingsView> {
    /**
     * Written on the file-moving worker thread and read inside runnables posted to the UI thread,
     * hence volatile; -1 means no toast should be shown.
     */
    volatile int _moveFilesTostMessageId = -1;
    /**
     * Formats a storage list label as the path followed by usable and total size in GB, filled
     * from Converter.bytesToGb results.
     */
    private final static String PATH_SIZE_TEMPLATE = "%s (%s GB / %s GB)";

    /**
     * Nothing to load here; the screen is built when onCreateSettingsFragment runs.
     */
    @Override
    public void loadData(boolean doesActivityRestart) {
    }

    @Override
    public void readParams(Bundle params) {
        super.readParams(params);
        // Each flag defaults to false when absent. If several are true, only the first one in the
        // order login, queue, subscriptions is acted on.
        final boolean showLoginView = params.getBoolean("pl.k2.droidoaudioteka.Consts.SETTINGS_LOGIN_VIEW", false);
        final boolean showDownloadQueueView = params.getBoolean("pl.k2.droidoaudioteka.Consts.SETTINGS_DOWNLOAD_QUEUE_VIEW", false);
        final boolean showSubscriptions = params.getBoolean("pl.k2.droidoaudioteka.Consts.SETTINGS_SUBSCRIPTIONS_VIEW", false);

        // Posting queues the tab switch on the UI thread's message queue, so it runs after the
        // current setup work instead of inside readParams.
        _view.getCurrentContext().getWindow().getDecorView().post(new Runnable() {

            @Override
            public void run() {
                if (showLoginView) {
                    _view.showLoginTab();
                } else if (showDownloadQueueView) {
                    _view.showQueueTab();
                } else if (showSubscriptions) {
                    _view.showSubscriptionsTab();
                }
            }
        });
    }

    public boolean isUserLogged() {
        // An account that exists but is automatic does not count as logged in.
        return _userData.account().getValue() != null && !_userData.account().getValue().isAutomaticAccount();
    }

    public void onCreateSettingsFragment() {
        final ListPreference prefCurrentAudiobook = (ListPreference) _view.getPreferencesFragment().findPreference("PREF_CURRENT_AUDIOBOOK");
        // Index 0 stands for auto-download on and index 1 for off. This mirrors the listener
        // below, where value "1" maps to index 0 and stores true.
        prefCurrentAudiobook.setValueIndex(PreferencesHelper.isAutodownload() ? 0 : 1);
        prefCurrentAudiobook.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference p, Object newValue) {
                // Entry values are treated as 1-based. For example, "2" selects index 1 and stores
                // PREF_AUTODOWNLOAD as false.
                int newValInt = Integer.parseInt(newValue.toString());
                prefCurrentAudiobook.setValueIndex(newValInt - 1);
                setAutoDownloadPreference(newValInt);
                // Returning false stops the ListPreference from persisting the raw value itself.
                // The shown selection was already updated by setValueIndex, and the real setting
                // is stored under PREF_AUTODOWNLOAD.
                return false;
            }

            private void setAutoDownloadPreference(int cantAutoDownload) {
                PreferencesHelper.putBoolean(_view.getCurrentContext(), "PREF_AUTODOWNLOAD", cantAutoDownload == 1);
                Lh.logXXX(String.valueOf(cantAutoDownload));
            }
        });
        final ListPreference prefConnection3G = (ListPreference) _view.getPreferencesFragment().findPreference("PREF_CONNECTION_3G");

        // The initial index is rebuilt from the two stored booleans rather than read from the list
        // preference's own saved value.
        prefConnection3G.setValueIndex(get3GPreferenceIndex());
        prefConnection3G.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference p, Object newValue) {
                int newValInt = Integer.parseInt(newValue.toString());
                prefConnection3G.setValueIndex(newValInt - 1);
                set3gConnectionPreference(newValInt);
                return false;
            }

            private void set3gConnectionPreference(int connectionType) {

                // 1 never downloads over GSM, 2 downloads only the current chapter, and 3 allows
                // full GSM download. Any other value writes nothing.
                switch (connectionType) {
                    case 1:
                        PreferencesHelper.putBoolean(_view.getCurrentContext(), "PREF_GSMDOWNLOAD", false);
                        PreferencesHelper.putBoolean(_view.getCurrentContext(), "GSMDOWNLOAD_CURRENT_CHAPTER", false);
                        break;
                    case 2:
                        PreferencesHelper.putBoolean(_view.getCurrentContext(), "PREF_GSMDOWNLOAD", false);
                        PreferencesHelper.putBoolean(_view.getCurrentContext(), "GSMDOWNLOAD_CURRENT_CHAPTER", true);
                        break;
                    case 3:
                        PreferencesHelper.putBoolean(_view.getCurrentContext(), "PREF_GSMDOWNLOAD", true);
                        PreferencesHelper.putBoolean(_view.getCurrentContext(), "GSMDOWNLOAD_CURRENT_CHAPTER", false);
                        break;
                }
            }
        });

        final ListPreference prefTimeout = (ListPreference) _view.getPreferencesFragment().findPreference("PREF_TIMEOUT");
        // Builds six options from 10 to 60 seconds in steps of 10. The values are the bare
        // numbers, such as "30", and the labels append the localized seconds word.
        String entries[] = new String[6];
        String values[] = new String[6];
        for (int i = 0; i < 6; i++) {
            values[i] = "" + ((i + 1) * 10);
            entries[i] = values[i] + " " + _view.getCurrentContext().getString(R.string.views_audiotekapreferences_item_seconds);
        }
        prefTimeout.setEntries(entries);
        prefTimeout.setEntryValues(values);

        final ListPreference prefStorage = (ListPreference) _view.getPreferencesFragment().findPreference("PREF_MP3_STORAGE");
        // The storage choice is offered only when LanguageHelper.isPL() is false and more than one
        // MP3 storage path exists. In every other case the preference is unbound.
        if (!LanguageHelper.isPL()) {
            if (IOHelper.getMp3StoragePaths().size() > 1) {
                List<String> entriesList = new LinkedList<>();
                List<String> valuesList = new LinkedList<>();
                ArrayList<String> mp3StoragePaths = IOHelper.getMp3StoragePaths();
                for (int i = 0; i < mp3StoragePaths.size(); i++) {
                    String path = mp3StoragePaths.get(i);
                    valuesList.add(path);
                    entriesList.add(path);
                }

                String[] entriesArray = new String[entriesList.size()];
                entriesList.toArray(entriesArray);

                String[] valuesArray = new String[valuesList.size()];
                valuesList.toArray(valuesArray);

                // Only the labels get the size suffix. The entry values stay as raw paths, so the
                // stored value and the paths passed to the mover are plain directories.
                for (int i = 0; i < entriesArray.length; i++) {
                    String usableGbs = Converter.bytesToGb(IOHelper.getUsableStorageSize(entriesArray[i]));
                    String totalGbs = Converter.bytesToGb(IOHelper.getTotalStorageSize(entriesArray[i]));
                    entriesArray[i] = String.format(PATH_SIZE_TEMPLATE, entriesArray[i], usableGbs, totalGbs);
                }
                prefStorage.setEntries(entriesArray);
                prefStorage.setEntryValues(valuesArray);

                // Preselects the path currently configured, so the listener can compare it against
                // the new choice.
                prefStorage.setValue(PreferencesHelper.getMp3StoragePath());
                prefStorage.setOnPreferenceChangeListener((preference, newValue) -> {
                    String currentMp3Storage = ((ListPreference) preference).getValue();
                    final String selectedMp3Storage = (String) newValue;

                    // Picking the same path returns true and changes nothing. A different path
                    // stops all downloads and playback, then shows a loading state before moving
                    // the files.
                    if (!currentMp3Storage.equals(selectedMp3Storage)) {
                        _downloadService.stopDownloadAll();
                        Lh.logMS("stop download - changing locale...");
                        _playerService.getAudiobookPlayer().stop();
                        _view.startDataLoading(true);
                        // move the files off the UI thread, then apply the result on it
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // Cleared before the move so a result from an earlier move can't
                                // leak into this run's toast.
                                _moveFilesTostMessageId = -1;
                                boolean success = _mainManager.getResManager().moveAudiobooksFiles(new File(currentMp3Storage), new File(selectedMp3Storage));
                                if (success) {
                                    _moveFilesTostMessageId = R.string.views_audiotekapreferences_mp3_move_success;
                                } else {
                                    _moveFilesTostMessageId = R.string.views_audiotekapreferences_mp3_move_to_SD_failure;
                                }

                                if (success) {
                                    final ListPreference preference = (ListPreference) _view.getPreferencesFragment().findPreference("PREF_MP3_STORAGE");
                                    final Preference.OnPreferenceChangeListener onPreferenceChangeListener = preference.getOnPreferenceChangeListener();
                                    preference.setOnPreferenceChangeListener(null); //XXX tricky way to not start files moving again

                                    // Preference and toast changes are made on the UI thread. On
                                    // success the new path is also stored as the legacy MP3 path,
                                    // and the saved listener is put back so later changes move
                                    // files again.
                                    _view.getCurrentContext().runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            preference.setValue(selectedMp3Storage);
                                            PreferencesHelper.setLegacyMp3StoragePath(selectedMp3Storage);
                                            preference.setOnPreferenceChangeListener(onPreferenceChangeListener);

                                            // The chapter soft cache is reset on both outcomes,
                                            // since file locations may have changed even on a
                                            // partial move.
                                            _shelfFacade.resetChapterSoftCache();

                                            if (_moveFilesTostMessageId != -1) {
                                                Toast.makeText(_view.getCurrentContext(), _moveFilesTostMessageId, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });

                                } else {
                                    _view.getCurrentContext().runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            _shelfFacade.resetChapterSoftCache();
                                            if (_moveFilesTostMessageId != -1) {
                                                Toast.makeText(_view.getCurrentContext(), _moveFilesTostMessageId, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                }
                                // Runs after the UI work has been scheduled, for both success and
                                // failure, ending the loading state started before the thread.
                                _view.finishDataLoading(true);
                            }
                        }).start();
                        // False keeps the old value for now. The new value is applied only by the
                        // UI runnable after a successful move.
                        return false;
                    } else {
                        return true;
                    }
                });
            } else {
                _view.getPreferencesFragment().unbindPreference(prefStorage);
            }
        } else {
            _view.getPreferencesFragment().unbindPreference(prefStorage);
        }

        CheckBoxPreference prefGsm = (CheckBoxPreference) _view.getPreferencesFragment().findPreference("PREF_GSMDOWNLOAD");
        prefGsm.setOnPreferenceChangeListener((preference, newValue) -> {
            // The listener returns true, so the checkbox takes the new value. Whether a warning
            // dialog appears is decided in showGsmAskDialog.
            showGsmAskDialog();
            return true;
        });


        ((CheckBoxPreference) _view.getPreferencesFragment().findPreference("INTELLIGENT_PLAY")).setOnPreferenceChangeListener((preference, newValue) -> {
            if (newValue.toString().equals("true")) {
                PreferencesHelper.putBoolean(_view.getCurrentContext(), "INTELLIGENT_PLAY", true);
            } else {
                PreferencesHelper.putBoolean(_view.getCurrentContext(), "INTELLIGENT_PLAY", false);
            }
            return true;
        });

        ((CheckBoxPreference) _view.getPreferencesFragment().findPreference("INTELLIGENT_PLAY")).setOnPreferenceChangeListener((preference, newValue) -> {
            if (newValue.toString().equals("true")) {
                PreferencesHelper.putBoolean(_view.getCurrentContext(), "INTELLIGENT_PLAY", true);
            } else {
                PreferencesHelper.putBoolean(_view.getCurrentContext(), "INTELLIGENT_PLAY", false);
            }
            return true;
        });

        final CheckBoxPreference prefPush = (CheckBoxPreference) _view.getPreferencesFragment().findPreference("PUSH_NOTIFICATIONS");
        // Switching push on stores the flag and subscribes to the Firebase topic; switching it off
        // stores false and unsubscribes. The helper methods write the same flag again.
        prefPush.setOnPreferenceChangeListener((preference, newValue) -> {
            if (newValue.toString().equals("true")) {
                PreferencesHelper.putBoolean(_view.getCurrentContext(), "PUSH_NOTIFICATIONS", true);
                registerForPush();
            } else {
                PreferencesHelper.putBoolean(_view.getCurrentContext(), "PUSH_NOTIFICATIONS", false);
                unregisterFromPush();
            }
            return true;
        });

        // Opens the sound enhancer settings activity through its action string. The entry is
        // removed below when no activity can handle that intent.
        _view.getPreferencesFragment().findPreference("BEATS_AUDIO").setOnPreferenceClickListener(preference -> {
            Intent intent = new Intent("com.htc.HtcSoundEnhancerSetting.ShowSettingPage");
            _view.getCurrentContext().startActivity(intent);
            return true;
        });
        PreferenceScreen preferenceScreen = _view.getPreferencesFragment().getPreferenceScreen();
        if (!isAudioEnhancerSupported()) {
            preferenceScreen.removePreference(_view.getPreferencesFragment().findPreference("BEATS_AUDIO"));
        }

        // Both GSM checkboxes are always taken off the screen. GSM behaviour is set only through
        // the PREF_CONNECTION_3G list.
        preferenceScreen.removePreference(prefGsm);
        preferenceScreen.removePreference(_view.getPreferencesFragment().findPreference("GSMDOWNLOAD_CURRENT_CHAPTER"));
        // On kids devices push is forced off, the topic is unsubscribed, and the push preference
        // is removed, whatever was stored before.
        if (PhoneHelper.isKids()) {
            Lh.logPZ("wesz\u0142o");
            PreferencesHelper.putBoolean(_view.getCurrentContext(), "PUSH_NOTIFICATIONS", false);
            unregisterFromPush();

            preferenceScreen.removePreference(prefPush);
        }
    }

    /**
     * Maps the two GSM flags to a list index. Both false gives 0, current chapter only gives 1,
     * and full download gives 2 whether or not the current-chapter flag is also set.
     */
    private int get3GPreferenceIndex() {
        boolean prefGsmDowload = PreferencesHelper.getBoolean(_view.getCurrentContext(), "PREF_GSMDOWNLOAD", false);
        boolean prefGsmCurrentItem = PreferencesHelper.getBoolean(_view.getCurrentContext(), "GSMDOWNLOAD_CURRENT_CHAPTER", false);

        if (!prefGsmDowload && !prefGsmCurrentItem) {
            return 0;
        } else if (!prefGsmDowload && prefGsmCurrentItem) {
            return 1;
        } else if (prefGsmDowload && !prefGsmCurrentItem) {
            return 2;
        } else if (prefGsmDowload && prefGsmCurrentItem) {
            return 2;
        }
        return 2;

    }

    /**
     * Stores the push flag before subscribing to the topic that FirebaseHelper.getTopic() returns.
     */
    private void registerForPush() {
        PreferencesHelper.putBoolean(_view.getCurrentContext(), "PUSH_NOTIFICATIONS", true);
        FirebaseMessaging.getInstance().subscribeToTopic(FirebaseHelper.getTopic());
    }

    private void unregisterFromPush() {
        PreferencesHelper.putBoolean(_view.getCurrentContext(), "PUSH_NOTIFICATIONS", false);
        FirebaseMessaging.getInstance().unsubscribeFromTopic(FirebaseHelper.getTopic());
    }

    /**
     * Runs from the change listener before the checkbox takes its new value, so isChecked() still
     * shows the old state. The dialog therefore appears only when the box is being switched on.
     */
    private void showGsmAskDialog() {
        final CheckBoxPreference pref = (CheckBoxPreference) _view.getPreferencesFragment().findPreference("PREF_GSMDOWNLOAD");
        if (pref.isChecked()) {
            return;
        }

        // The negative button unchecks the preference again. The positive button has no listener
        // and only dismisses the dialog.
        DialogInterface.OnClickListener click = (di, i) -> pref.setChecked(false);

        AlertDialog.Builder buildAlert = new AlertDialog.Builder(_view.getCurrentContext());

        buildAlert.setPositiveButton(_view.getCurrentContext().getString(R.string.views_audiotekapreferences_config_gsm_ok), null);
        buildAlert.setNegativeButton(_view.getCurrentContext().getString(R.string.views_audiotekapreferences_config_gsm_cancel), click);
        buildAlert.create();
        buildAlert.show();
    }

    /**
     * Returns true only when at least one installed activity resolves the sound enhancer settings
     * action. Flags 0 applies no extra filtering to the query.
     */
    private boolean isAudioEnhancerSupported() {
        Intent intent = new Intent("com.htc.HtcSoundEnhancerSetting.ShowSettingPage");
        List<ResolveInfo> arrayOfResolveInfo = _view.getCurrentContext().getPackageManager().queryIntentActivities(intent, 0);
        return !arrayOfResolveInfo.isEmpty();
    }

}
