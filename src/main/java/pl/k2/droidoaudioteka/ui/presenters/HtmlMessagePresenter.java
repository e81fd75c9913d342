/*
 * Carries the title, HTML content, button texts and checkbox labels of a message dialog from a
 * Bundle to the view. readParams must run before loadData, which forwards the stored values
 * unchanged.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import android.os.Bundle;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IHtmlMessageView;

public class HtmlMessagePresenter extends BasePresenter<IHtmlMessageView>
{
    private String _title;
    private String _content;
    private String _okText;
    private String _cancelText;
    private ArrayList<String> _checkboxes;

    @Override
    public void readParams(final Bundle $savedInstanceState)
    {
        super.readParams($savedInstanceState);

        // With a null bundle every field stays null, and loadData then passes nulls to the view.
        if ($savedInstanceState != null)
        {
            this._title = $savedInstanceState.getString("pl.k2.droidoaudioteka.Consts.CONFIRMATION_MESSAGE_TITLE");
            this._content = $savedInstanceState.getString("pl.k2.droidoaudioteka.Consts.CONFIRMATION_MESSAGE_CONTENT");
            this._okText = $savedInstanceState.getString("pl.k2.droidoaudioteka.Consts.CONFIRMATION_MESSAGE_OK_TEXT");
            this._cancelText = $savedInstanceState.getString("pl.k2.droidoaudioteka.Consts.CONFIRMATION_MESSAGE_CANCEL_TEXT");
            // Unchecked cast: a missing key yields null, while a serializable value under
            // "checkboxes" that is not an ArrayList throws ClassCastException here.
            this._checkboxes = (ArrayList<String>) $savedInstanceState.getSerializable("checkboxes");
        }
    }

    @Override
    public void loadData(final boolean $refreshData)
    {
        this._view.loadData(this._title, this._content, this._okText, this._cancelText, this._checkboxes);
    }
}
