/*
 * Fills the info section of a product details layout through the show methods of its view
 * interface, each writing into views bound by id. Full time is set directly. Author and reader are
 * passed back to the presenter's setMultiDataTextView together with a see-full label. Type,
 * publisher and cycle rows are made visible only when their show method runs. prepareView
 * initialises the Facebook SDK with the host activity.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.FacebookSdk;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.ui.presenters.NewInfoFragmentPresenter;
import pl.k2.droidoaudioteka.ui.views.interfaces.INewInfoFragmentView;

public class NewInfoFragment extends BaseFragment<NewInfoFragmentPresenter> implements INewInfoFragmentView {
    @BindView(R.id.fpdin_author) TextView _author;
    @BindView(R.id.fpdin_reader) TextView _reader;
    @BindView(R.id.fpdin_full_time) TextView _fullTime;
    @BindView(R.id.fpdin_category) TextView _category;
    @BindView(R.id.fpdin_publisher) TextView _publisher;
    @BindView(R.id.fpdin_type) TextView _type;
    @BindView(R.id.fpdin_cycle) TextView _cycle;
    /**
     * Wrapper rows for the optional entries; only their show methods change visibility, and
     * nothing in this class hides them again.
     */
    @BindView(R.id.fpdin_publisher_ll) LinearLayout _publisherLayout;
    @BindView(R.id.fpdin_type_ll) LinearLayout _typeLayout;
    @BindView(R.id.fpdin_cycle_ll) LinearLayout _cycleLayout;

    //region ---------------------------------------- BASE ----------------------------------------

    @Override
    protected void prepareView(Bundle savedInstanceState) {
        // Uses getActivity(), so this relies on the fragment being attached when prepareView runs.
        FacebookSdk.sdkInitialize(getActivity());
    }

    @Override
    protected NewInfoFragmentPresenter createPresenter() {
        return new NewInfoFragmentPresenter();
    }

    //endregion

    @Override
    public int getResourceId() {
        return R.layout.fragment_product_details_info_new;
    }

    @Override
    public void showBaseInfo(String fullTime, String author, String reader) {
        _fullTime.setText(fullTime);
        // Author and reader are not set directly: the presenter gets the raw text, the localized
        // see-full label, the target view and a plain label string.
        _presenter.setMultiDataTextView(author, getString(R.string.product_details_see_full_authors), _author, "Author");
        _presenter.setMultiDataTextView(reader, getString(R.string.product_details_see_full_cast), _reader, "Reader");
    }

    @Override
    public void showTypeView(String type) {
        _typeLayout.setVisibility(View.VISIBLE);
        _type.setText(type);
    }

    @Override
    public void showPublisherView(String publisher, View.OnClickListener listener) {
        _publisherLayout.setVisibility(View.VISIBLE);
        _publisher.setText(publisher);
        // Each call replaces whatever click listener the text view had before.
        _publisher.setOnClickListener(listener);
    }

    @Override
    public void showCycleView(String cycle, View.OnClickListener listener) {
        // Same pattern as publisher: reveal the row, set the text, replace the listener.
        _cycleLayout.setVisibility(View.VISIBLE);
        _cycle.setText(cycle);
        _cycle.setOnClickListener(listener);
    }

    @Override
    public void showCategoryView(String category, View.OnClickListener listener) {
        // The category row has no wrapper layout to reveal, so only its text and listener change.
        _category.setText(category);
        _category.setOnClickListener(listener);
    }
}
