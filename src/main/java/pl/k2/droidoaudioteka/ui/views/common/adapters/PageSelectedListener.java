/*
 * Callback that receives the index of a page that became selected.
 */
package pl.k2.droidoaudioteka.ui.views.common.adapters;

public interface PageSelectedListener {
    void onPageSelected(int position);
}
