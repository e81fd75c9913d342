/*
 * A ViewPager subclass that forwards both constructors to the superclass and adds no behavior of
 * its own.
 */
package pl.k2.droidoaudioteka.ui.views.common.controls;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class CenteredViewPager extends ViewPager {

  public CenteredViewPager(Context context) {
    super(context);
  }

  public CenteredViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

}
