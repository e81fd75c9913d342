/*
 * Shows one kind of product list in a collection view, with the kind chosen by an integer fragment
 * argument that decides which presenter supplies the data. The presenter is built from that
 * argument. The view asks it for more items when the list is scrolled to its last row, and for
 * fresh data on refresh. Rows come from a static helper that fills a product row layout and marks
 * ebooks, ratings and products already on the user's shelf; it can be called without a fragment
 * instance. For search lists, an empty-result layout with a catalog link and a contact-mail link
 * is put into the empty container when the view is prepared.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.ProductType;
import pl.k2.droidoaudioteka.ui.presenters.ProductsListFragmentPresenters.BestsellersProductsListFragmentPresenter;
import pl.k2.droidoaudioteka.ui.presenters.ProductsListFragmentPresenters.CategoryProductsListFragmentPresenter;
import pl.k2.droidoaudioteka.ui.presenters.ProductsListFragmentPresenters.KidsProductListFragmentPresenter;
import pl.k2.droidoaudioteka.ui.presenters.ProductsListFragmentPresenters.NewsProductsListFragmentPresenter;
import pl.k2.droidoaudioteka.ui.presenters.ProductsListFragmentPresenters.ProductsListFragmentPresenter;
import pl.k2.droidoaudioteka.ui.presenters.ProductsListFragmentPresenters.SearchProductsListFragmentPresenter;
import pl.k2.droidoaudioteka.ui.views.common.controls.ImageLoaderView;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.shelf.BaseCollectionFragment;
import pl.k2.droidoaudioteka.ui.views.interfaces.IProductsListFragmentView;
import pl.k2.droidoaudioteka.ui.views.interfaces.OnRefreshListener;

public class ProductsListFragment extends BaseCollectionFragment<ProductsListFragmentPresenter> implements IProductsListFragmentView, OnRefreshListener {

    private View emptyLayout = null;

    @Override
    protected ProductsListFragmentPresenter createPresenter() {
        Bundle args = getArguments();
        // getInt yields 0 when the key is absent, so a missing argument reaches the default branch
        // like any unlisted value such as 5.
        int productsListType = args.getInt("pl.k2.droidoaudioteka.PRODUCTS_LIST_TYPE");

        // Values 1, 2, 3, 4 and 6 each map to one presenter subclass, and every other value
        // returns null.
        switch (productsListType) {
            case 1: {
                return new NewsProductsListFragmentPresenter();
            }
            case 2: {
                return new BestsellersProductsListFragmentPresenter();
            }
            case 3: {
                return new CategoryProductsListFragmentPresenter();
            }
            case 4: {
                return new SearchProductsListFragmentPresenter();
            }
            case 6: {
                return new KidsProductListFragmentPresenter();
            }
            default:
                return null;
        }
    }

    @Override
    protected void prepareView(Bundle savedInstanceState) {
        super.prepareView(savedInstanceState);

        _collectionView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // More is loaded only once the adapter has items and the last visible row is the
                // final one. For example, first 10 plus 5 visible equals a total of 15, so
                // loadMore runs, while 10 plus 5 against a total of 20 does not.
                if (totalItemCount > 0) {
                    int lastVisibleItemIndex = firstVisibleItem + visibleItemCount;
                    if (lastVisibleItemIndex == totalItemCount) {
                        _presenter.loadMore();
                    }
                }
            }
        });


        // Only the list kind that creates SearchProductsListFragmentPresenter gets the
        // empty-search layout, installed when the view is prepared.
        if (getArguments().getInt("pl.k2.droidoaudioteka.PRODUCTS_LIST_TYPE") == 4) {
            showEmptySearchResult();
        }
    }

    @Override
    public AdapterView.OnItemClickListener getOnClickListener() {
        // Returns a listener that does nothing; taps are handled instead by the per-row click
        // listener set in createViewForProduct.
        return (p, v, pos, id) -> {
        };
    }

    /**
     * The phrase is formatted into the subject template and also passed as the message argument;
     * the recipient comes from a string resource.
     */
    public void sendMail(String args) {
        String email = getString(R.string.contact_email_target);
        String subject = String.format(getString(R.string.search_email_subject), args);
        NavigationService.showSendMail(getCurrentContext(), email, subject, args);
    }

    /**
     * Unlike onRefresh, this checks that the presenter exists before asking it to reload.
     */
    public void refresh() {
        if (_presenter != null)
            _presenter.refreshData();
    }

    /**
     * Reuses the recycled row when one is given, otherwise inflates a new row without attaching
     * it; parent is not used. Image, texts, icons and rating bar are set again on each call, so a
     * recycled row shows the current product.
     */
    public static View createViewForProduct(LayoutInflater li, ProductType book, Runnable onClick, View recycledView,
                                            ViewGroup parent) {
        View result;
        if (recycledView == null) {
            result = li.inflate(R.layout.row_product, null, false);
        } else {
            result = recycledView;
        }
        ImageLoaderView bookImage = (ImageLoaderView) result.findViewById(R.id.rp_listItemImage_ilv);
        bookImage.loadBitmap(book.getMediumPictureLink());

        if (onClick != null)
            result.setOnClickListener(view -> {
                Lh.logBK("OnClick");
                onClick.run();
            });

        ((TextView) result.findViewById(R.id.rp_author_tv)).setText(book.getAuthorForList());

        ImageView audio = (ImageView) result.findViewById(R.id.rp_listItemEbook_iv);

        if (book.hasEbook()) {
            audio.setVisibility(View.VISIBLE);
        } else {
            audio.setVisibility(View.GONE);
        }
        // An average of -1 hides the star bar but keeps its space, because INVISIBLE is used
        // rather than GONE. The rating is halved for display and negative results clamp to 0, so 7
        // shows as 3.5 stars and -1 as 0.
        if (book.getAverageRating() == -1) {
            result.findViewById(R.id.rp_rating_rb).setVisibility(View.INVISIBLE);
        } else {
            result.findViewById(R.id.rp_rating_rb).setVisibility(View.VISIBLE);
        }
        String bookId = book.getProductId();
        result.findViewById(R.id.rp_listItemShelf_iv).setVisibility(isProductOnShelf(bookId) ? View.VISIBLE : View.GONE);
        ((RatingBar) result.findViewById(R.id.rp_rating_rb)).setRating((float) book.getAverageRating() / 2f >= 0 ? (float) book.getAverageRating() / 2f : 0f);
        ((TextView) result.findViewById(R.id.rp_title_et)).setText(book.getTitle());
        return result;
    }

    /**
     * Looks the product up on the shelf held by the business-layer facade. If fetching the shelf
     * throws AudiotekaException, the trace is printed and the product counts as not on the shelf.
     */
    private static boolean isProductOnShelf(String bookId) {
        try {
            return BLLFactory.getInstance().getShelfFacade().getShelf().getBookByProductId(bookId) != null;
        } catch (AudiotekaException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public View createViewForProduct(ProductType book, Runnable onClick, View recycledView, ViewGroup parent) {
        // Instance form required by the view interface; it passes the fragment's own inflater to
        // the static builder.
        return createViewForProduct(getLayoutInflater(getBundle()), book, onClick, recycledView, parent);
    }


    /**
     * Replaces whatever the empty container held with the empty-search layout, sized to fill it,
     * then wires the layout's two links.
     */
    private void showEmptySearchResult() {
        Lh.logBK("showEmptySearchResult");
        if (_emptyCollectionView != null)
            _emptyCollectionView.removeAllViewsInLayout();
        LayoutInflater inflater = LayoutInflater.from(getCurrentContext());
        RelativeLayout emptySearchLayout = (RelativeLayout) inflater.inflate(R.layout.view_empty_search, null);
        emptySearchLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        _emptyCollectionView.addView(emptySearchLayout);
        Lh.logBK("inflate");

        ProductsListFragment _this = this;
        // The catalog link opens the categories list from the hosting activity.
        _emptyCollectionView.findViewById(R.id.fs_catalog_link).setOnClickListener(v -> NavigationService.navigateToCategoriesList(_this.getActivity()));
        // The contact link mails the current search phrase, or an empty phrase when the presenter
        // is not a search presenter.
        _emptyCollectionView.findViewById(R.id.fs_contact_link).setOnClickListener(v -> {
            String phrase = "";
            if (_this._presenter instanceof SearchProductsListFragmentPresenter) {
                phrase = ((SearchProductsListFragmentPresenter) _this._presenter).getSearchPhrase();
            }
            _this.sendMail(phrase);

        });
    }

    @Override
    public void onRefresh() {
        // Called through OnRefreshListener; asks the presenter to reload its data.
        _presenter.refreshData();
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_grid;
    }
}
