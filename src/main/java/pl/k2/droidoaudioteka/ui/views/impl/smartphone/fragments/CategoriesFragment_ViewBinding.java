/*
 * Looks up the three views CategoriesFragment needs by id, assigns them to its fields and clears
 * them again on unbind.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.k2.droidoaudioteka.R;

public class CategoriesFragment_ViewBinding implements Unbinder {
    private CategoriesFragment target;

    @UiThread
    public CategoriesFragment_ViewBinding(CategoriesFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type, so a layout
        // mismatch fails here, before prepareView or updateAdapter touch the fields.
        target._listView = Utils.findRequiredViewAsType(source, R.id.listView, "field '_listView'", ListView.class);
        target._emptyListView = Utils.findRequiredViewAsType(source, R.id.emptyListView, "field '_emptyListView'", RelativeLayout.class);
        target._rootView = Utils.findRequiredViewAsType(source, R.id.fc_main_ll, "field '_rootView'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CategoriesFragment target = this.target;
        // Clearing target before nulling the fields makes a repeated unbind throw instead of
        // running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target._listView = null;
        target._emptyListView = null;
        target._rootView = null;
    }
}
