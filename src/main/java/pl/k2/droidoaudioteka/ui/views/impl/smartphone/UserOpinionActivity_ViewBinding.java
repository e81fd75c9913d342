/*
 * Connects UserOpinionActivity's five view fields to the views in its layout by id, and
 * disconnects them again. The one-argument constructor searches the activity window's decor view.
 * Each lookup fails with an error naming the field if the id is missing or the view has the wrong
 * type. unbind nulls the fields and refuses a second call.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.k2.droidoaudioteka.R;

public class UserOpinionActivity_ViewBinding implements Unbinder {
  private UserOpinionActivity target;

  @UiThread
  public UserOpinionActivity_ViewBinding(UserOpinionActivity target) {
    // Uses the window's decor view as the root to search, so the activity's content must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserOpinionActivity_ViewBinding(UserOpinionActivity target, View source) {
    this.target = target;

    target._root_ll = Utils.findRequiredViewAsType(source, R.id.root_ll, "field '_root_ll'", LinearLayout.class);
    target._opinionRatingBar = Utils.findRequiredViewAsType(source, R.id.ao_ratingBar_rb, "field '_opinionRatingBar'", RatingBar.class);
    target._postButton = Utils.findRequiredViewAsType(source, R.id.ao_postOpinion_btn, "field '_postButton'", Button.class);
    target._opinionEditText = Utils.findRequiredViewAsType(source, R.id.ao_opinionCommentEditText_et, "field '_opinionEditText'", EditText.class);
    target._signatureEditText = Utils.findRequiredViewAsType(source, R.id.ao_opinionSignature_et, "field '_signatureEditText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserOpinionActivity target = this.target;
    // A second unbind throws, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to its views.
    target._root_ll = null;
    target._opinionRatingBar = null;
    target._postButton = null;
    target._opinionEditText = null;
    target._signatureEditText = null;
  }
}
