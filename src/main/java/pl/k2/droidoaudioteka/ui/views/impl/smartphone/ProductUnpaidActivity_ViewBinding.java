/*
 * Looks up the four views of the unpaid product screen, writes them into ProductUnpaidActivity's
 * fields and nulls them again on unbind. With one argument the search root is the activity
 * window's decor view. Each lookup checks both that the id exists and that the view has the
 * expected class, and fails with a message that names the field.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.ui.views.common.controls.ImageLoaderView;

/**
 * This code was generated, do not change it.
 * If you need to change anything inside use {@see ProductUnpaidActivity} instead
 */
public class ProductUnpaidActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind then throws.
   */
  private ProductUnpaidActivity target;

  @UiThread
  public ProductUnpaidActivity_ViewBinding(ProductUnpaidActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductUnpaidActivity_ViewBinding(ProductUnpaidActivity target, View source) {
    this.target = target;

    target._apu_productCover_iv = Utils.findRequiredViewAsType(source, R.id.apu_productCover_iv, "field '_apu_productCover_iv'", ImageLoaderView.class);
    target._apu_fullTitleText_tv = Utils.findRequiredViewAsType(source, R.id.apu_fullTitleText_tv, "field '_apu_fullTitleText_tv'", TextView.class);
    target._apu_buttonRefresh_btn = Utils.findRequiredViewAsType(source, R.id.apu_buttonRefresh_btn, "field '_apu_buttonRefresh_btn'", Button.class);
    target._apu_buttonRemove_btn = Utils.findRequiredViewAsType(source, R.id.apu_buttonRemove_btn, "field '_apu_buttonRemove_btn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductUnpaidActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the check above catches repeated calls.
    this.target = null;

    target._apu_productCover_iv = null;
    target._apu_fullTitleText_tv = null;
    target._apu_buttonRefresh_btn = null;
    target._apu_buttonRemove_btn = null;
  }
}
