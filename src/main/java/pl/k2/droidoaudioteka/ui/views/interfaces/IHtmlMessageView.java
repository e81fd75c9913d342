/*
 * Message view loaded in one call with a title, the content, two button labels and a list of sent
 * mails.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import java.util.ArrayList;

public interface IHtmlMessageView extends IBaseView {
    void loadData(String title, String content, String button, String button2, ArrayList<String> sentMails);
}
