/*
 * Registration contract that adds a single navigation callback to the store view.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

public interface IRegisterView extends ILoginRegisterView {

    void showStoreView();

}
