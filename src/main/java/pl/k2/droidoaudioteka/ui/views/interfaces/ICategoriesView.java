/*
 * Categories view that builds its fragments from a parent category id and shows a title.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

public interface ICategoriesView extends IBaseView {
    void createFragmentsWithParam(String parent_id);
    void setTitle(String title);
}
