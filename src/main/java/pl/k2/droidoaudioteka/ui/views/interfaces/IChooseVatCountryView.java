/*
 * VAT country picker list that hands its chosen result back to the parent activity as an Intent.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import android.content.Intent;

import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.shelf.IBaseListView;

public interface IChooseVatCountryView extends IBaseListView {
    void returnToParentActivity(Intent data);
}
