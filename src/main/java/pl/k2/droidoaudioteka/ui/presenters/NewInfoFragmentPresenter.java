/*
 * Shows product details from a serialized product set by readParams. readParams must run first,
 * because loadData uses _product without a null check. loadData fills the publisher, cycle, type,
 * category and base info, and wires clicks to search results. Category clicks load the category in
 * a background task, which picks the next screen by its subcategory count. setMultiDataTextView is
 * a separate helper for fields that may hold semicolon-separated values.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.Category;
import pl.k2.droidoaudioteka.models.ProductTypeForSku;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.ui.views.interfaces.INewInfoFragmentView;
import pl.k2.droidoaudioteka.utils.Converter;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class NewInfoFragmentPresenter extends BasePresenter<INewInfoFragmentView>
{
    private ProductTypeForSku _product;

    @Override
    public void readParams(Bundle params) {
        super.readParams(params);

        _product = (ProductTypeForSku) params.getSerializable("pl.k2.droidoaudioteka.PRODUCT_TYPE_FOR_SKU");
    }

    @Override
    public void loadData(boolean pullToRefresh) {
        // Publisher, cycle and type are shown only when non-empty, but the category is always
        // shown.
        String publisher = _product.getPublisherForSku();
        if (!StringHelper.isEmptyString(publisher)) {
            _view.showPublisherView(publisher, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Searches for the exact publisher value, with "Publisher" as the search type.
                    NavigationService.navigateToSearchResult(_view.getCurrentContext(), publisher, "Publisher");
                }
            });
        }

        String cycle = _product.getCycle();
        if (!StringHelper.isEmptyString(cycle)) {
            _view.showCycleView(cycle, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationService.navigateToSearchResult(_view.getCurrentContext(), cycle, "Cycle");
                }
            });
        }

        String type = _product.getType();
        if (!StringHelper.isEmptyString(type)) {
            _view.showTypeView(type);
        }

        _view.showCategoryView(_product.getCategoryName(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category is fetched on click, not when the view is filled.
                new AsyncLoadCategories(_view, _product.getCategoryId()).execute();
            }
        });

        // Length in minutes is converted to an hours-and-minutes string.
        _view.showBaseInfo(Converter.timeMinutesToHoursMinutesString(_product.getLength()), _product.getAuthor(), _product.getReader());
    }

    /**
     * A value containing semicolons shows the label with a count and opens the cast list. For
     * example, "A;B;C" with text "Readers" shows "Readers (3)". A single value is shown as is and
     * searched with the given type. An empty value hides the parent, which must be a LinearLayout.
     */
    public void setMultiDataTextView(String data, String text, TextView view, String type) {
        if (!StringHelper.isEmptyString(data)) {
            if (data.contains(";")) {
                // split drops trailing empty strings, so "A;B;" counts as 2.
                final String[] list = data.split(";");
                view.setText(text + " (" + String.valueOf(list.length) + ")");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigationService.navigateToCastList(_view.getCurrentContext(), list);
                    }
                });
            }
            else {
                view.setText(data);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigationService.navigateToSearchResult(_view.getCurrentContext(), data, type);
                    }
                });
            }
        }
        else {
            LinearLayout lp = (LinearLayout) view.getParent();
            lp.setVisibility(View.GONE);
        }
    }

    private class AsyncLoadCategories extends AudiotekaBaseAsyncTask {

        /**
         * Holds the category id passed from loadData.
         */
        private String _categoryName = "";
        private Category __category;

        AsyncLoadCategories(IBaseView view, String categoryName)
        {
            super(view, false);
            _categoryName = categoryName;
        }

        @Override
        public void onProcess() throws AudiotekaException {
            Lh.logBK("Loading category");
            __category = _shopFacade.getCategory(_categoryName);
        }

        @Override
        public void onResult() {
            // A category with subcategories opens the category screen. Otherwise a product list of
            // type "CATEGORY" opens.
            if (__category.getSubcategoriesCount() > 0) {
                NavigationService.navigateToCategory(_view.getCurrentContext(), __category.getId(), __category.getDisplayName());
            }
            else {
                NavigationService.navigateToProductList(_view.getCurrentContext(), "CATEGORY",
                        __category.getId(), __category.getDisplayName(), true);
            }
        }
    }
}
