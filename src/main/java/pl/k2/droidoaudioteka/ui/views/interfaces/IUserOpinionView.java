/*
 * Opinion contract: fill the view from an Opinion, and update it once a submit is done.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import pl.k2.droidoaudioteka.models.Opinion;

public interface IUserOpinionView extends IBaseView {
    public void updateViewAfterSubmit();
    void prepareDisplayedOpinion(Opinion opinion);
}
