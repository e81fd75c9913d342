/*
 * Keeps a NestedScrollView and its children out of focus handling. It reports no focusable views
 * and claims descendant focus requests without passing focus on. It also skips the superclass
 * reaction to child focus, so a focused child is not scrolled into view.
 */
package pl.k2.droidoaudioteka.ui.views.common.controls;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class NonFocusingScrollView extends NestedScrollView {

	public NonFocusingScrollView(Context context) {
		super(context);
	}

    public NonFocusingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonFocusingScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	@Override
	public ArrayList<View> getFocusables(int direction) {

		return new ArrayList<View>();
	}
	
	@Override
	public void requestChildFocus(View child, View focused){

	}
	
	@Override
	protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect){
		return true;
	}
	
}
