/*
 * Detects shakes from the default accelerometer and reports a running shake count to a single
 * listener. While listening, it holds a partial wake lock, which keeps the CPU awake. register and
 * unregister are synchronized and guarded by isListeningForShakes, so repeated calls do not
 * register twice or release twice. onSensorChanged keeps only readings above a g-force threshold,
 * spaces counted shakes at least 500 ms apart, and restarts the count after a gap of more than
 * 3000 ms.
 */
package pl.k2.droidoaudioteka.services.player;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;

import pl.k2.droidoaudioteka.AudiotekaApplication;

public class SnoozeShakeDetector implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private PowerManager powerManager;
    private PowerManager.WakeLock lock;

    public interface OnShakeListener {
        public void onShake(int count);
    }

    /**
     * Threshold in units of g. The acceleration magnitude must exceed 1.7 g, so a device lying
     * still, reading about 1 g, does not count as shaking.
     */
    private static final float SHAKE_THRESHOLD_GRAVITY = 1.7F;
    /**
     * Above-threshold readings that arrive within 500 ms of the last counted shake are ignored, so
     * one physical jolt is counted once.
     */
    private static final int SHAKE_SLOP_TIME_MS = 500;
    /**
     * When more than 3000 ms have passed since the last counted shake, the count starts over and
     * the next shake reports 1.
     */
    private static final int SHAKE_COUNT_RESET_TIME_MS = 3000;

    private OnShakeListener mListener;
    /**
     * Time of the last counted shake, in wall-clock milliseconds. It starts at 0, so the first
     * shake always passes the slop check and resets the count.
     */
    private long mShakeTimestamp;
    private int mShakeCount;
    private boolean isListeningForShakes;

    public SnoozeShakeDetector() {
        sensorManager = (SensorManager) AudiotekaApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        powerManager = (PowerManager) AudiotekaApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SensorRead");
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.mListener = listener;
    }

    /**
     * Returns true whenever it attempted registration, even if registerListener failed, and
     * returns false only when already listening. The lock is acquired before registering and
     * released again if registration fails, so a failed attempt leaves no lock held.
     */
    public synchronized boolean register() {
        if (!isListeningForShakes) {
            if (!lock.isHeld()) {
                lock.acquire();
            }
            isListeningForShakes = sensorManager.registerListener((SensorEventListener) this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            if (!isListeningForShakes && lock.isHeld()) {
                lock.release();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Releases the wake lock before removing the listener. Calling it while not listening does
     * nothing.
     */
    public synchronized void unregister() {
        if (isListeningForShakes) {
            if (lock.isHeld()) {
                lock.release();
            }
            isListeningForShakes = false;
            sensorManager.unregisterListener((SensorEventListener) this);
        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onSensorChanged(SensorEvent event) {
        // With no listener set, readings are dropped and the timestamp and count stay unchanged.
        if (mListener == null) {
            return;
        }

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Dividing by gravity makes the magnitude unitless. For example, a reading of (0, 9.81,
        // 9.81) m/s² gives gX 0, gY about 1, gZ about 1 and gForce about 1.41, which is below 1.7
        // and so ignored.
        float gX = x / SensorManager.GRAVITY_EARTH;
        float gY = y / SensorManager.GRAVITY_EARTH;
        float gZ = z / SensorManager.GRAVITY_EARTH;
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);

        if (gForce > SHAKE_THRESHOLD_GRAVITY) {
            long now = System.currentTimeMillis();
            // Trace with the last counted shake at 10000: a spike at 10300 is dropped here. A
            // spike at 10600 passes, is within 3000 ms, and increments the count. A later spike at
            // 14000 is more than 3000 ms after 10600, so it resets the count and reports 1.
            if (mShakeTimestamp + SHAKE_SLOP_TIME_MS > now) {
                return;
            }

            if (mShakeTimestamp + SHAKE_COUNT_RESET_TIME_MS < now) {
                mShakeCount = 0;
            }

            mShakeTimestamp = now;
            mShakeCount++;

            // The listener receives the count after it has been incremented, so the smallest value
            // it sees is 1.
            mListener.onShake(mShakeCount);
        }
    }
}
