/*
 * Language picker view that shows its choices through a list adapter that the presenter sets.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import android.widget.ListAdapter;

public interface ILanguagePickerView extends IBaseView {
    public void setLanguageCollectionAdapter(ListAdapter adapter);
}
