package pl.k2.droidoaudioteka.bll.observer;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import pl.k2.droidoaudioteka.common.helpers.Lh;

/**
 * One Otto bus for the whole process. Events are always delivered on the main thread: a post from
 * a download thread, a service or doInBackground is handed over to the main looper, a post from
 * the main thread is delivered at once.
 */
public class BusProvider {
    private static final Bus _bus = new MainThreadBus();

    private BusProvider() {
    }

    public static Bus getInstance() {
        return _bus;
    }

    public static void register(Object listener) {
        _bus.register(listener);
    }

    /**
     * Unregistering a listener that is not registered is only logged, so a presenter may unregister
     * in every teardown path.
     */
    public static void unregister(Object listener) {
        try {
            _bus.unregister(listener);
        } catch (IllegalArgumentException e) {
            Lh.logOtto("BusProvider - unregister of not registered " + listener.getClass().getSimpleName());
        }
    }

    public static void sendEvent(Object event) {
        _bus.post(event);
    }

    private static class MainThreadBus extends Bus {
        private final Handler _mainHandler = new Handler(Looper.getMainLooper());

        MainThreadBus() {
            super(ThreadEnforcer.ANY);
        }

        @Override
        public void post(final Object event) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                _mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MainThreadBus.super.post(event);
                    }
                });
            }
        }
    }
}
