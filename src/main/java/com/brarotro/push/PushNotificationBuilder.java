package com.brarotro.push;

import android.content.Context;
import android.text.TextUtils;

import com.brarotro.push.lib.util.Prefs;
import com.brarotro.push.lib.util.Util;

import java.util.Calendar;

/**
 * Look of the notifications the library shows by default: icon, ticker text, custom layout and
 * its view ids, sound, vibration, lights and quiet time. Every value is read from the library
 * prefs when asked for; -1 means not set.
 */
public class PushNotificationBuilder {

    private Context context;
    private Prefs prefs;

    public PushNotificationBuilder(Context context) {
        this.context = context;
        prefs = new Prefs(context);
    }

    public boolean hasIconDrawableId() {
        return getIconDrawableId() != -1;
    }

    public int getIconDrawableId() {
        return prefs.getIconDrawableId();
    }

    /**
     * "" when not set.
     */
    public String getTickerText() {
        return prefs.getTickerText();
    }

    /**
     * The name stored at registration, or the application label when none is stored.
     */
    public String getApplicationName() {
        String applicationName = prefs.getApplicationName();
        if (TextUtils.isEmpty(applicationName)) {
            applicationName = Util.getAppName(context);
        }
        return applicationName;
    }

    public boolean hasLayoutId() {
        return getLayoutId() != -1;
    }

    public int getLayoutId() {
        return prefs.getLayoutId();
    }

    public boolean hasImageId() {
        return getImageId() != -1;
    }

    /**
     * Id of the ImageView in the custom layout.
     */
    public int getImageId() {
        return prefs.getImageId();
    }

    /**
     * Drawable shown in the ImageView of the custom layout.
     */
    public int getImageDrawableId() {
        return prefs.getImageDrawableId();
    }

    public boolean hasTitleId() {
        return getTitleId() != -1;
    }

    public int getTitleId() {
        return prefs.getTitleId();
    }

    public boolean hasTextId() {
        return getTextId() != -1;
    }

    public int getTextId() {
        return prefs.getTextId();
    }

    public boolean hasDateId() {
        return getDateId() != -1;
    }

    public int getDateId() {
        return prefs.getDateId();
    }

    /**
     * -1 follows the message, 1 always on, any other value off.
     */
    public int getSound() {
        return prefs.getSound();
    }

    public int getSoundResourceId() {
        return prefs.getSoundResourceId();
    }

    /**
     * -1 follows the message, 1 always on, any other value off.
     */
    public int getVibration() {
        return prefs.getVibration();
    }

    /**
     * An empty pattern means the default vibration.
     */
    public long[] getVibrationPattern() {
        return prefs.getVibrationPattern();
    }

    /**
     * -1 follows the message, 1 always on, any other value off.
     */
    public int getLight() {
        return prefs.getLight();
    }

    public int getLightsColor() {
        return prefs.getLightsColor();
    }

    public int getLightsOnMS() {
        return prefs.getLightsOnMS();
    }

    public int getLightsOffMS() {
        return prefs.getLightsOffMS();
    }

    /**
     * Turns quiet time on: notifications shown from start to end (local time, e.g. 22:00 to 07:00)
     * make no sound, vibration or light.
     */
    public void setQuietTime(int startHour, int startMinute, int endHour, int endMinute) {
        prefs.setQuietTime(true);
        prefs.setStartQuietHour(startHour);
        prefs.setStartQuietMinute(startMinute);
        prefs.setEndQuietHour(endHour);
        prefs.setEndQuietMinute(endMinute);
        prefs.save();
    }

    /**
     * True when quiet time is on and the current local time lies in [start, end). A period whose
     * end is before its start runs over midnight, e.g. 22:00 to 07:00. Unset hours or minutes,
     * or an equal start and end, give no quiet time.
     */
    public boolean isInQuietTime() {
        if (!prefs.isQuietTime()) {
            return false;
        }

        int startHour = prefs.getStartQuietHour();
        int startMinute = prefs.getStartQuietMinute();
        int endHour = prefs.getEndQuietHour();
        int endMinute = prefs.getEndQuietMinute();
        if (startHour == -1 || startMinute == -1 || endHour == -1 || endMinute == -1) {
            return false;
        }

        Calendar now = Calendar.getInstance();
        int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int start = startHour * 60 + startMinute;
        int end = endHour * 60 + endMinute;

        if (start <= end) {
            return current >= start && current < end;
        }
        return current >= start || current < end;
    }
}
