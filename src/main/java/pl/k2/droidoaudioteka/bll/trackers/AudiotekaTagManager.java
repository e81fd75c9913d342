/*
 * Wraps Google Tag Manager: the constructor gets the TagManager singleton, silences verbose
 * logging and starts an asynchronous container load, and pushEvent sends events with string values
 * to the data layer. The loaded container and its holder are stored only when the load callback
 * fires.
 */
package pl.k2.droidoaudioteka.bll.trackers;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.helpers.Lh;

public class AudiotekaTagManager {

    private Container _container;
    private ContainerHolder _containerHolder;
    private TagManager _tagManager;

    public AudiotekaTagManager(String containerId) {
        _tagManager = TagManager.getInstance(AudiotekaApplication.getInstance());
        _tagManager.setVerboseLoggingEnabled(false);

        load(containerId);
    }

    private void load(String containerId) {

        // Prefers a non-default container and falls back to the bundled raw resource; the result
        // arrives through the callback, which is given a two-second timeout.
        PendingResult<ContainerHolder> pending = _tagManager.loadContainerPreferNonDefault(containerId, R.raw.gtm_default_container);

        pending.setResultCallback(gtmContainerHolder -> {

            _containerHolder = gtmContainerHolder;
            _container = _containerHolder.getContainer();

            // A failed status is only logged; the holder and container were already assigned
            // above, so they are kept in both cases.
            if (!_containerHolder.getStatus().isSuccess()) {
                Lh.logGTM("failure to load conainer!");
            } else {
                Lh.logGTM("container loaded!");
            }

        }, 2, TimeUnit.SECONDS);

    }

    public void pushEvent(String event, Map<String, String> values) {
        // Pushing does not wait for the container load; only the TagManager reference is checked.
        if (_tagManager != null) {
            Lh.logGTM("Pushing event: " + event);

            DataLayer dataLayer = _tagManager.getDataLayer();
            dataLayer.pushEvent(event, createMap(dataLayer, values));
        }
    }

    // Flattens the entries into alternating key/value items; the entries are removed from the given map.
    private static Map<String, Object> createMap(DataLayer dataLayer, Map<String, String> values) {
        List<Object> objectValues = new ArrayList<>();
        Set<Map.Entry<String, String>> entries = values.entrySet();
        Iterator<Map.Entry<String, String>> i = entries.iterator();
        // The loop stops when the set becomes empty rather than on hasNext, which works because
        // each pass removes exactly one entry; a map whose entry set does not support iterator
        // removal would throw here.
        while (!entries.isEmpty()) {
            Map.Entry<String, String> entry = i.next();
            i.remove();

            objectValues.add(entry.getKey());
            objectValues.add(entry.getValue());
        }

        // mapOf reads the array as key, value pairs; for example {"id": "7"} becomes ["id", "7"]
        // and then a map from id to 7.
        return DataLayer.mapOf(objectValues.toArray());
    }
}
