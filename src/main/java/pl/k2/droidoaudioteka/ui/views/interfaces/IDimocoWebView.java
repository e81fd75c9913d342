/*
 * Web view contract whose one added call loads a page from the given URL.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

public interface IDimocoWebView extends IBaseView {
    void loadPage(String downloadUrl);
}
