/*
 * Binds BookmarksFragment's footer button and clears it again, on top of the fields its parent
 * binding class handles for the collection fragment.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.internal.Utils;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.shelf.BaseCollectionFragment_ViewBinding;

public class BookmarksFragment_ViewBinding extends BaseCollectionFragment_ViewBinding {
    private BookmarksFragment target;

    @UiThread
    public BookmarksFragment_ViewBinding(BookmarksFragment target, View view) {
        super(target, view);
        this.target = target;

        // Throws if the layout has no Button with this id.
        target._footer_btn = Utils.findRequiredViewAsType(view, R.id.footer_see_all_button, "field '_footer_btn'", Button.class);
    }

    @Override
    public void unbind() {
        BookmarksFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind throw; the parent's fields are cleared
        // afterwards by super.unbind().
        this.target = null;

        target._footer_btn = null;

        super.unbind();
    }
}
