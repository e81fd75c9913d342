/*
 * Translates media-button broadcasts from headsets and similar controls into calls on the
 * application's audiobook player. It acts only when the player sub-service, its player and a
 * product set on that player all exist. It reacts only to key-down events, so one press yields one
 * action. Toggle keys switch between play and pause, stop and pause keys only pause, and the skip
 * and seek keys map to forward or backward.
 */
package pl.k2.droidoaudioteka.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import pl.k2.droidoaudioteka.AudiotekaApplication;

public class RemoteControlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent event;
        IPlayerSubService localPlayerService;
        // Other broadcast actions reaching this receiver are ignored.
        if ("android.intent.action.MEDIA_BUTTON".equals(intent.getAction())) {
            event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            localPlayerService = AudiotekaApplication.getPlayerSubService();

            // Presses are dropped while any of these is missing, so nothing runs unless a product
            // is set on the player.
            if (localPlayerService != null && localPlayerService.getAudiobookPlayer() != null
                    && localPlayerService.getAudiobookPlayer().getProductTypeForShelf() != null) {
                // Only ACTION_DOWN is handled; the ACTION_UP that each press also delivers falls
                // through, so a press acts once.
                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        switch (event.getKeyCode()) {
                            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                                localPlayerService.getAudiobookPlayer().backward();
                                break;
                            // The single headset button toggles: it pauses when playing and plays
                            // otherwise.
                            case KeyEvent.KEYCODE_HEADSETHOOK:

                                if (localPlayerService.getAudiobookPlayer().isPlaying()) {
                                    localPlayerService.getAudiobookPlayer().pause("remoteControl");
                                } else {
                                    localPlayerService.getAudiobookPlayer().play();
                                }
                                break;
                            // Stop only pauses, and only while playing; a player that is not
                            // playing is left as it is.
                            case KeyEvent.KEYCODE_MEDIA_STOP:
                                if (localPlayerService.getAudiobookPlayer().isPlaying()) {
                                    localPlayerService.getAudiobookPlayer().pause("remoteControl");
                                }
                                break;
                            case KeyEvent.KEYCODE_MEDIA_NEXT:
                                localPlayerService.getAudiobookPlayer().forward();
                                break;
                            // Play is requested even when already playing; only the toggle keys
                            // and the pause or stop keys check isPlaying first.
                            case KeyEvent.KEYCODE_MEDIA_PLAY:
                                localPlayerService.getAudiobookPlayer().play();
                                break;
                            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                                if (localPlayerService.getAudiobookPlayer().isPlaying()) {
                                    localPlayerService.getAudiobookPlayer().pause("remoteControl");
                                } else {
                                    localPlayerService.getAudiobookPlayer().play();
                                }
                                break;
                            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                                if (localPlayerService.getAudiobookPlayer().isPlaying()) {
                                    localPlayerService.getAudiobookPlayer().pause("remoteControl");
                                }
                                break;
                            // Fast forward and rewind reuse the same forward and backward steps as
                            // next and previous.
                            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                                localPlayerService.getAudiobookPlayer().forward();
                                break;
                            case KeyEvent.KEYCODE_MEDIA_REWIND:
                                localPlayerService.getAudiobookPlayer().backward();
                                break;
                        }
                        break;
                }
            }
        }
    }

}
