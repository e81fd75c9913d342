/*
 * Searches products, either remotely in an Algolia index or locally among the user's shelf books,
 * depending on a flag that readParams takes from the bundle, and sends the hits to the view's list
 * adapter. A remote search needs loadData to have run first, because that is where the index is
 * built from the host names in the remote search config. Remote results are paged: page 0 replaces
 * the list and later pages are appended, and searchNextPage moves forward only while the last
 * result reported more pages. Both paths share isLoading, which drops any new search until the
 * current one has answered.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import android.os.Bundle;

import com.algolia.search.saas.Client;
import com.algolia.search.saas.Index;
import com.algolia.search.saas.Query;

import java.text.Normalizer;
import java.util.ArrayList;

import org.json.JSONObject;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.common.JSONParsers.GSONParser;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.SearchProduct;
import pl.k2.droidoaudioteka.models.remote.config.SearchConfig;
import pl.k2.droidoaudioteka.models.simple.SearchResult;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.ui.views.interfaces.ISearchView;

public class SearchPresenter extends BasePresenter<ISearchView> {
    private Index index;

    /**
     * Page of the latest remote request; it is restored if that request fails.
     */
    private int page;
    private String queryString;

    /**
     * Page count from the latest remote result. It starts at 0, so searchNextPage does nothing
     * before the first result arrives.
     */
    private int pageCount;

    /**
     * Set when a search starts and cleared in the remote callback or in the local onResult; while
     * it is set, a new search is dropped, not queued.
     */
    private boolean isLoading;

    private boolean localShelfSearch = false;

    private SearchConfig searchConfig;

    @Override
    public void loadData(boolean refresh) {
        // refresh is ignored: every call rebuilds the config, the client and the index.
        searchConfig = acquireSearchConfig();

        String apiKey = _view.getCurrentContext().getString(R.string.algolia_api_key);
        String indexName = _view.getCurrentContext().getString(R.string.algolia_search_index);
        String appId = "YOUR_ALGOLIA_APP_ID";

        Client client = new Client(appId, apiKey);
        // The host list from the remote config replaces the client's default hosts.
        client.setHosts(searchConfig.getSearchHostnames().toArray(new String[]{}));

        index = client.initIndex(indexName);
    }

    @Override
    public void readParams(Bundle params) {
        super.readParams(params);
        localShelfSearch = params.getBoolean("pl.k2.droidoaudioteka.SEARCH_ON_SHELF", false);
    }

    public void onQueryTextSubmit(String queryString) {
        // A submitted query always starts at page 0, so the view's list is replaced, not extended.
        search(queryString, 0);
    }

    public SearchConfig acquireSearchConfig() {
        return BLLFactory.getInstance().getRemoteConfigFacade().getRemoteConfig().getSearchConfig();
    }

    public void searchNextPage() {
        // Example: with pageCount 3, page 1 loads page 2, while page 2 does nothing because 3 < 3
        // is false.
        if (page + 1 < pageCount) {
            search(queryString, page + 1);
        }
    }

    private void search(String queryString, int page) {
        if(isLoading)
            return;

        isLoading = true;

        if (localShelfSearch) {
            SearchLocalProductsAsyncTask localProductTypeForShelfAsyncTask = new SearchLocalProductsAsyncTask(_view, queryString);
            localProductTypeForShelfAsyncTask.execute();
        } else {
            // The previous values are kept so that a failed request can restore them, and
            // searchNextPage then continues from the last page that succeeded.
            final int previousPage = this.page;
            final String previousQueryString = this.queryString;
            this.page = page;
            this.queryString = queryString;
            // Asks for 15 hits per page, limited to listed fields, to available and active
            // products, and to matches in the named searchable attributes.
            Query query = new Query(queryString)
                    .setAttributesToRetrieve("id", "title", "authors", "medium-picture", "average-rating", "length", "readers", "is-audiobook-plus")
                    .setFilters("is-available-in-all-sale-channels=1 AND is-active=1").
                            setHitsPerPage(15).
                            setPage(page).
                            setRestrictSearchableAttributes("title", "authors", "readers", "publishers", "keywords", "cycle");



            // An error is shown and leaves the list and paging as they were. A null content
            // without an error shows as an empty result with zero pages.
            index.searchAsync(query, (content, error) -> {
                // Cleared before the error check, so a failed search does not block later ones.
                isLoading = false;

                if (error != null) {
                    this.page = previousPage;
                    this.queryString = previousQueryString;
                    handleException(error);
                    return;
                }

                SearchResult searchResult = parseSearchResults(content);
                pageCount = searchResult.getPageCount();

                // Uses the requested page captured by the lambda to choose between replacing the
                // list and appending to it.
                if (page == 0) {
                    _view.setAdapter(searchResult.getHits());
                } else {
                    _view.updateAdapter(searchResult.getHits());
                }
            });
        }
    }

    /**
     * A null content, or a parse that yields null, becomes an empty result with zero pages, which
     * also stops any further paging.
     */
    private SearchResult parseSearchResults(JSONObject content) {
        SearchResult searchResult = null;
        if (content != null) {
            searchResult = GSONParser.parse(content.toString(), SearchResult.class);
        }

        if (searchResult == null) {
            ArrayList<SearchProduct> searchProducts = new ArrayList<>();
            searchResult = new SearchResult(searchProducts, 0);
        }
        return searchResult;
    }

    /**
     * Matches shelf books in onProcess and builds SearchProduct rows for the view in onResult.
     */
    private class SearchLocalProductsAsyncTask extends AudiotekaBaseAsyncTask {

        private String _searchPhrase;

        SearchLocalProductsAsyncTask(IBaseView iBaseView, String phrase) {
            super(iBaseView, false);
            _searchPhrase = phrase;
        }

        /**
         * Filled in match order: title matches first, then author, reader and publisher matches
         * not already in the list, which removes duplicates through contains.
         */
        private ArrayList<ProductTypeForShelf> _shelfProductsResult = new ArrayList<>();

        @Override
        public void onProcess() throws AudiotekaException {
            ArrayList<ProductTypeForShelf> shelfProducts = _shelfFacade.getShelf().getBooks();
            String normalizedPhrase = normalize(_searchPhrase);

            Lh.logBK("Search: " + normalizedPhrase);

            for (ProductTypeForShelf productTypeForShelf : shelfProducts) {
                //Given Title
                if (stringContains(productTypeForShelf.getTitle(), normalizedPhrase)) {
                    _shelfProductsResult.add(productTypeForShelf);
                }
            }
            //Given Author
            for (ProductTypeForShelf productTypeForShelf : shelfProducts) {
                if (stringContains(productTypeForShelf.getAuthor(), normalizedPhrase)) {
                        if(!_shelfProductsResult.contains(productTypeForShelf))
                            _shelfProductsResult.add(productTypeForShelf);
                }
            }
            //Given Reader
            for (ProductTypeForShelf productTypeForShelf : shelfProducts) {
                if (stringContains(productTypeForShelf.getReader(), normalizedPhrase)) {
                    if (!_shelfProductsResult.contains(productTypeForShelf))
                        _shelfProductsResult.add(productTypeForShelf);
                }
            }

            // Publisher pass, last in the order.
            for (ProductTypeForShelf productTypeForShelf : shelfProducts) {
                if (stringContains(productTypeForShelf.getPublisher(), normalizedPhrase)) {
                    if (!_shelfProductsResult.contains(productTypeForShelf))
                        _shelfProductsResult.add(productTypeForShelf);
                }
            }

        }

        @Override
        public void onResult() {
            isLoading = false;

            ArrayList<SearchProduct> searchProducts = new ArrayList<>();
            // Converts each shelf product to the SearchProduct shape used by remote hits: hasEbook
            // becomes the audiobook-plus flag, the rating is cast to int, and the single author
            // string is wrapped in a list.
            for (ProductTypeForShelf shelfProduct : _shelfProductsResult) {
                SearchProduct product = new SearchProduct();
                product.setId(shelfProduct.getProductId());
                product.setTitle(shelfProduct.getTitle());
                product.setAudiobookPlus(shelfProduct.hasEbook());
                product.setLength(shelfProduct.getLength());
                product.setMediumPicture(shelfProduct.getMediumPictureLink());
                product.setAverageRating((int) shelfProduct.getAverageRating());

                ArrayList<String> authors = new ArrayList<>();
                authors.add(shelfProduct.getAuthorForList());
                product.setAuthors(authors);
                searchProducts.add(product);
            }

            // The local search has no paging, so the whole list is always replaced.
            SearchPresenter.this._view.setAdapter(searchProducts);
        }

        /**
         * Lower-cases the text and swaps ł and ø by hand. NFKD then splits accented letters into a
         * base letter plus a combining mark, and every character at or above 128 is dropped.
         * Example: "Żółw" becomes "żólw", then "zolw". Characters with no ASCII base letter vanish
         * entirely.
         */
        private String normalize(String stringITCH) {
            String normalizedString = Normalizer.normalize(stringITCH.toLowerCase().replace('ł', 'l').replace('ø', 'o'), Normalizer.Form.NFKD);
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < normalizedString.length(); ++i) {
                char ch = normalizedString.charAt(i);
                if (ch < 128) {
                    stringBuilder.append(ch);
                }
            }
            return stringBuilder.toString();
        }

        /**
         * A null field never matches. second must already be normalized, as onProcess passes it in
         * that form. An empty phrase matches every non-null field, because contains("") is true.
         */
        private boolean stringContains(String first, String second) {
            boolean contains = false;

            if(first != null) {
                first = normalize(first);

                Lh.logBK(first + " " + second);
                if (first.toLowerCase().contains(second)) {
                    contains = true;
                }

            }

            return contains;
        }

        /**
         * Both preloader hooks are overridden empty, so the local search shows no preloader.
         */
        @Override
        protected void showPreloader() {

        }

        @Override
        protected void closePreloader() {

        }
    }
}
