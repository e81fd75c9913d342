// Stand-in for the ViewBadger library, which was never published to a registry: only the members the app calls.
// show() adds the badge beside its target, in the target's parent, and makes it visible.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class BadgeView extends TextView {
    private final View _target;

    public BadgeView(Context context, View target) {
        super(context);
        _target = target;
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
    }

    public void setBadgeBackgroundColor(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(color);
        setBackground(background);
    }

    public void show() {
        if (getParent() == null && _target != null && _target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) _target.getParent();
            parent.addView(this, parent.indexOfChild(_target) + 1,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setVisibility(View.VISIBLE);
    }
}
