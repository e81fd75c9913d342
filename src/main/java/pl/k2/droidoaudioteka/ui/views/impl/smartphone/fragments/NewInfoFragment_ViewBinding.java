/*
 * Binds ten views of the product info layout to NewInfoFragment's fields and clears them again.
 * The constructor fills every field with a required, type-checked lookup, so a layout missing any
 * of these ids fails at bind time. unbind may run only once; it nulls the same ten fields and has
 * no listeners to remove.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.k2.droidoaudioteka.R;

public class NewInfoFragment_ViewBinding implements Unbinder {
  private NewInfoFragment target;

  @UiThread
  public NewInfoFragment_ViewBinding(NewInfoFragment target, View source) {
    this.target = target;

    // The first missing or wrong-typed id throws, leaving every field after it unset.
    target._author = Utils.findRequiredViewAsType(source, R.id.fpdin_author, "field '_author'", TextView.class);
    target._reader = Utils.findRequiredViewAsType(source, R.id.fpdin_reader, "field '_reader'", TextView.class);
    target._fullTime = Utils.findRequiredViewAsType(source, R.id.fpdin_full_time, "field '_fullTime'", TextView.class);
    target._category = Utils.findRequiredViewAsType(source, R.id.fpdin_category, "field '_category'", TextView.class);
    target._publisher = Utils.findRequiredViewAsType(source, R.id.fpdin_publisher, "field '_publisher'", TextView.class);
    target._type = Utils.findRequiredViewAsType(source, R.id.fpdin_type, "field '_type'", TextView.class);
    target._cycle = Utils.findRequiredViewAsType(source, R.id.fpdin_cycle, "field '_cycle'", TextView.class);
    target._publisherLayout = Utils.findRequiredViewAsType(source, R.id.fpdin_publisher_ll, "field '_publisherLayout'", LinearLayout.class);
    target._typeLayout = Utils.findRequiredViewAsType(source, R.id.fpdin_type_ll, "field '_typeLayout'", LinearLayout.class);
    target._cycleLayout = Utils.findRequiredViewAsType(source, R.id.fpdin_cycle_ll, "field '_cycleLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewInfoFragment target = this.target;
    // Guards against a second unbind; target is nulled before the fields are cleared, so a repeat
    // call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the fragment from holding the old view hierarchy reachable until it
    // is bound again.
    target._author = null;
    target._reader = null;
    target._fullTime = null;
    target._category = null;
    target._publisher = null;
    target._type = null;
    target._cycle = null;
    target._publisherLayout = null;
    target._typeLayout = null;
    target._cycleLayout = null;
  }
}
