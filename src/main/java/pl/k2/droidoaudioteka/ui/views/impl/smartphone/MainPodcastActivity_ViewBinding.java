/*
 * Binds MainPodcastActivity's staticFeedsList to the required ListView in the layout, searching
 * the window's decor view when only the activity is given, and nulls it on unbind.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.k2.droidoaudioteka.R;

public class MainPodcastActivity_ViewBinding implements Unbinder {
  private MainPodcastActivity target;

  @UiThread
  public MainPodcastActivity_ViewBinding(MainPodcastActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainPodcastActivity_ViewBinding(MainPodcastActivity target, View source) {
    this.target = target;

    // Throws if the layout has no ListView with this id.
    target.staticFeedsList = Utils.findRequiredViewAsType(source, R.id.staticFeedsList, "field 'staticFeedsList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainPodcastActivity target = this.target;
    // Unbinding twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.staticFeedsList = null;
  }
}
