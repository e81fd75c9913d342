/*
 * Routes incoming links to screens of the app. An http(s) link on the app host is cut into a type
 * and an id. The type is mapped to a Page by comparing it with string resources, and
 * navigateToView opens that page through NavigationService. Links whose host is exactly the one
 * .com app host are handed to DeepLinkingHelper2, which reuses navigateToView,
 * navigateToStoreChange and the shared query map. A link whose language prefix differs from the
 * current store preference opens the main screen in store-change mode instead. Custom-scheme links
 * cover shelf refresh, an admin switch and product pages; every other link, and any exception
 * while parsing, is opened as a plain URL.
 */
package pl.k2.droidoaudioteka.utils;

import android.content.Context;
import android.net.Uri;

import java.net.URLDecoder;
import java.util.HashMap;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.helpers.Lh;

public class DeepLinkingHelper {
    /**
     * Link being handled now. navigateTo sets it first, and navigateToView reads it for the shelf
     * case; the catch block also uses it as the URL to open when parsing fails.
     */
    private static volatile Uri _uri;
    /**
     * Query parameters of handled links whose language matches, shared with DeepLinkingHelper2.
     * Entries pile up across links and leave the map only when read through getQueryParameter.
     */
    protected static HashMap<String, String> query = new HashMap<>();
    /**
     * Host matched, ignoring case, for product links on the custom scheme.
     */
    private static final String _AUD_SCHEMA_PRODUCT = "product";
    /**
     * Set after each matching-language legacy web link is dispatched, true when its type maps to
     * SUBCATEGORY. It keeps its last value while links take other paths.
     */
    private static boolean _isSubcategoryLink;


    /**
     * Tells whether an http(s) link belongs to the store currently selected. For the one .com app
     * host, the two characters after the host and its slash are the language (".../pl/..." gives
     * "pl") and are compared with the web2 prefix. For any other host, the host text after the
     * marker word and one separator character is compared with the web prefix.
     */
    public static boolean isCurrentShopDeeplink(Uri uri) {
        if (isHttpOrHttps(uri)) {
            if (uri.getHost().equals("app.audioteka.com")) {
                String host = uri.getHost();
                String url = uri.toString();
                // The substring below ends three characters past the host. A URL that stops right
                // after the host, or one character later, has no language segment, so the answer
                // is false instead of an exception.
                if (url.length() < url.indexOf(host) + host.length() + 3) {
                    return false;
                }
                return url.substring(url.indexOf(host) + host.length() + 1, url.indexOf(host) + host.length() + 3)
                        .equals(LanguageHelper.getCurrentPrefLanguagePrefixForWeb2());

            }
            String host = uri.getHost();
            return host.substring(host.indexOf("audioteka") + "audioteka".length() + 1, host.length()).equals(LanguageHelper.getCurrentPrefLanguagePrefixForWeb());
        }
        return false;
    }


    /**
     * Compares the scheme exactly with lowercase "http" and "https"; a null scheme throws.
     */
    private static boolean isHttpOrHttps(Uri uri) {
        return uri.getScheme().equals("http") || uri.getScheme().equals("https");
    }

    /**
     * Entry point for any link. isFromAppDeeplinkChecked is only passed on; navigateToView uses it
     * to change the REGISTER case alone. Every exception thrown while parsing is caught below and
     * turns into plain URL navigation.
     */
    public static void navigateTo(Context context, Uri uri, boolean isFromAppDeeplinkChecked) {

        try {
            // Stored before anything can throw, so the catch block and navigateToView both see
            // this link.
            _uri = uri;
            Lh.logMS("Deep link navigate To: " + uri);
            Lh.logMS("host" + uri.getHost());
            if (isHttpOrHttps(uri)) {
                String host = uri.getHost();
                // Only hosts that start with the app prefix are parsed; other http(s) hosts are
                // opened as ordinary URLs.
                if (host.startsWith("app.audioteka")) {
                    if (host.equals("app.audioteka.com")) {

                        DeepLinkingHelper2.navigateTo(context, uri, isFromAppDeeplinkChecked);
                        return;

                    }
                    // The host text after the marker word and one separator is the store language.
                    // A mismatch switches stores instead of opening a page.
                    if (!host.substring(host.indexOf("audioteka") + "audioteka".length() + 1, host.length()).equals(LanguageHelper.getCurrentPrefLanguagePrefixForWeb())) {
                        navigateToStoreChange(context);
                    } else {
                        for (String string : uri.getQueryParameterNames()) {
                            query.put(string, uri.getQueryParameter(string));
                        }
                        // Decoding comes before the path is cut, so encoded characters such as %2C
                        // show up as commas and take part in the split below.
                        String url = URLDecoder.decode(_uri.toString(), "UTF-8");
                        String path = url.substring(url.indexOf(host) + host.length());
                        String fullDataPath = preparePath(path);
                        String data = null;

                        String type;
                        // With a comma, the text before it is the id and the text after it is the
                        // type: "abc,xyz" gives data "abc" and type "xyz". Without one, the whole
                        // text is the type and data stays null. Parts after a second comma are
                        // ignored.
                        String[] temp = fullDataPath.split(",");
                        if (temp.length > 1) {
                            data = temp[0];
                            type = temp[1];
                        } else {
                            type = temp[0];
                        }
                        if (uri.getPath().length() > 0) {
                            Lh.logBK("checking data: " + uri.getPath());
                            // If the whole link contains the search resource text, type becomes
                            // that text. data becomes everything in the decoded path after its
                            // first occurrence, including any query that follows.
                            if (uri.toString().contains(context.getString(R.string.www_search))) {
                                type = context.getString(R.string.www_search);
                                data = path.substring(path.indexOf(type) + type.length());
                            }
                        }
                        Lh.logBK("Url: " + _uri + " Type: " + type + " id: " + data);
                        navigateToView(context, getPage(context, type), data, isFromAppDeeplinkChecked);
                        // getPage runs a second time here only to record the subcategory flag. The
                        // flag is written after navigation has already started.
                        _isSubcategoryLink = getPage(context, type) == Page.SUBCATEGORY;
                    }
                } else {
                    NavigationService.navigateToUrl(_uri, context);
                }
            } else {
                Lh.logBK("else");
                // The app's own scheme: "refresh_shelf" and "admin" are fixed hosts, and any other
                // host goes through the product check.
                if (uri.getScheme().equals("audioteka")) {
                    if (uri.getHost().equals("refresh_shelf")) {
                        NavigationService.navigateToShelfAfterOnlineBought(context);
                    } else if (uri.getHost().equals("admin")) {
                        for (String string : uri.getQueryParameterNames()) {
                            // A link sets only the one value read from this store, the diagnostic
                            // log switch, and only to true or false.
                            if (string.equals(ExternalConfigHelper.DIAGNOSTIC_LOG_ENABLED) && ExternalConfigHelper.isBoolean(uri.getQueryParameter(string))) {
                                ExternalConfigHelper.setExternalConfigValue(string, uri.getQueryParameter(string));
                            }
                        }
                    } else {
                        // A path such as "/pl/123" splits into ["", "pl", "123"], so index 1 is
                        // the language and index 2 the product id. Fewer than three parts, or
                        // another host, opens the main screen.
                        String path[] = uri.getPath().split("/");
                        if (path.length > 2 && uri.getHost().equalsIgnoreCase(_AUD_SCHEMA_PRODUCT)) {
                            if (path.length > 2) {
                                String prefix = path[1];
                                if (!prefix.equals(LanguageHelper.getCurrentPrefLanguagePrefixForWeb())) {
                                    navigateToStoreChange(context);
                                } else {
                                    final String productId = path[2];
                                    NavigationService.navigateToProductDetails(context, productId);
                                }
                            }
                        } else {
                            NavigationService.navigateToMainScreen(context, true);
                        }
                    }
                } else {
                    Lh.logMS("Navigate to url :" + _uri);
                    NavigationService.navigateToUrl(_uri, context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            NavigationService.navigateToUrl(_uri, context);
        }

    }

    /**
     * Screens a link can lead to: both getPage methods return these, and navigateToView switches
     * on them. Neither getPage returns UNKNOWN, which would reach the default branch.
     */
    enum Page {
        FREE_CHAPTER, PRODUCT, NEWS, MONTH_BESTSELLES, WEEK_BESTSELLERS,
        OF_ALL_TIME_BESTSELLERS, SHELF, CATALOG, CATEGORY, SUBCATEGORY, REGISTER,
        MAIN, SUBSCRIPTIONS, SEARCH, COLLECTION, PUSH_INBOX, CONTACT, /**
         * unknown should be on last place
         */
        UNKNOWN;

    }


    /**
     * Reports the entry to the tracker with data (which may be null), then opens the screen for
     * page. data means a product id, a category, or search text, depending on page. CATEGORY and
     * SUBCATEGORY open the same category screen. CATALOG with empty data opens the category list
     * instead.
     */
    protected static void navigateToView(Context context, Page page, String data, boolean isFromAppDeeplinkChecked) {
        BLLFactory.getInstance().getAudiotekaTracker().trackEnterDeepLink(data);
        Lh.logBK("page " + page);
        switch (page) {
            case PRODUCT:
                NavigationService.navigateToProductDetails(context, data);
                break;
            case CATEGORY:
                NavigationService.navigateToCategory(context, data);
                break;
            case SUBCATEGORY:
                NavigationService.navigateToCategory(context, data);
                break;
            case CATALOG:
                if (StringHelper.isEmptyString(data)) {
                    NavigationService.navigateToCategoriesList(context);
                } else {
                    NavigationService.navigateToCategory(context, data);
                }
                break;
            case MONTH_BESTSELLES:
                NavigationService.navigateToMonthBestsellers(context);
                break;
            case WEEK_BESTSELLERS:
                NavigationService.navigateToWeekBestsellers(context);
                break;
            case OF_ALL_TIME_BESTSELLERS:
                NavigationService.navigateToOfAllTimeBestsellers(context);
                break;
            case NEWS:
                NavigationService.navigateToNews(context);
                break;
            case SHELF:
                // Uses the link that DeepLinkingHelper.navigateTo stored. A last path segment of
                // "refresh" opens the shelf in refresh mode.
                if (_uri.getLastPathSegment().equals("refresh")) {
                    Lh.logBK("refresh shelf");
                    NavigationService.navigateToShelf(context, true);
                } else {
                    NavigationService.navigateToShelf(context);
                }
                break;
            case REGISTER:
                // A link already marked as checked from the app opens the main screen instead of
                // registration.
                if (!isFromAppDeeplinkChecked) {
                    NavigationService.navigateToRegister(context, context.getString(R.string.register_from_settings_title));
                } else {
                    NavigationService.navigateToMainScreen(context, true);
                }
                break;
            case SUBSCRIPTIONS:
                NavigationService.navigateToSubscriptions(context);
                break;
            case SEARCH:
                // A search text may carry a field marker, which is removed. "author?query=smith"
                // searches "smith" as Author. Text without any marker searches with an empty
                // field.
                if (data.contains("cycle?query=")) {
                    data = data.replace("cycle?query=", "");
                    NavigationService.navigateToSearchResult(context, data, "Cycle");
                } else if (data.contains("author?query=")) {
                    data = data.replace("author?query=", "");
                    NavigationService.navigateToSearchResult(context, data, "Author");
                } else if (data.contains("reader?query=")) {
                    data = data.replace("reader?query=", "");
                    NavigationService.navigateToSearchResult(context, data, "Reader");
                } else if (data.contains("publisher?query=")) {
                    data = data.replace("publisher?query=", "");
                    NavigationService.navigateToSearchResult(context, data, "Publisher");
                } else {
                    NavigationService.navigateToSearchResult(context, data, "");
                }
                break;
            case COLLECTION:
                NavigationService.navigateToCollection(context, data, "", null);
                break;
            case MAIN:
                NavigationService.navigateToMainScreen(context, true);
                break;
            case PUSH_INBOX:
                NavigationService.navigateToNotifications(context);
                break;
            case CONTACT:
                NavigationService.showSupportMail(context);
                break;
            case FREE_CHAPTER:
                NavigationService.getFreeChapterAndNavigateToPlayer(context,data);
                break;
            default:
                Lh.logBK("deafult");
        }

    }

    /**
     * Used whenever a link's language does not match the current store. The main screen opens with
     * the third argument true and the fourth false.
     */
    protected static void navigateToStoreChange(Context context) {
        NavigationService.navigateToMainScreen(context, true, true, false);
    }


    /**
     * Maps a legacy type to a Page by exact comparison with string resources, in order, so the
     * first match wins; "inbox" is matched as a literal. An empty type gives MAIN, and so does any
     * unmatched type, so an unknown link still opens the app.
     */
    private static Page getPage(Context context, String type) {
        if (type.equals("inbox")) {
            return Page.PUSH_INBOX;
        } else if (type.equals(context.getString(R.string.www_product))) {
            return Page.PRODUCT;
        } else if (type.equals(context.getString(R.string.www_category))) {
            return Page.CATEGORY;
        } else if (type.equals(context.getString(R.string.www_subcategory))) {
            return Page.SUBCATEGORY;
        } else if (type.equals(context.getString(R.string.www_month_bestsellers))) {
            return Page.MONTH_BESTSELLES;
        } else if (type.equals(context.getString(R.string.www_week_bestsellers))) {
            return Page.WEEK_BESTSELLERS;
        } else if (type.equals(context.getString(R.string.www_of_all_time_bestsellers))) {
            return Page.OF_ALL_TIME_BESTSELLERS;
        } else if (type.equals(context.getString(R.string.www_news))) {
            return Page.NEWS;
        } else if (type.equals(context.getString(R.string.www_catalogue))) {
            return Page.CATALOG;
        } else if (type.equals(context.getString(R.string.www_register))) {
            return Page.REGISTER;
        } else if (type.equals(context.getString(R.string.www_shelf))) {
            return Page.SHELF;
        } else if (type.equals(context.getString(R.string.www_subscription))) {
            return Page.SUBSCRIPTIONS;
        } else if (type.equals(context.getString(R.string.www_search))) {
            return Page.SEARCH;
        } else if (type.equals(context.getString(R.string.www_collection))) {
            return Page.COLLECTION;
        } else if (StringHelper.isEmptyString(type)) {
            return Page.MAIN;
        } else if (type.equals(context.getString(R.string.www_contact))) {
            return Page.CONTACT;
        } else {
            return Page.MAIN;
        }
    }

    /**
     * Drops the first character, the leading slash. It then cuts at the first dot, or at the first
     * question mark if there is no dot. "/abc,xyz.html?a=1" gives "abc,xyz", and "/?x=1" gives "",
     * which getPage maps to MAIN.
     */
    private static String preparePath(String path) {
        String res = path.substring(1, path.length());
        if (!StringHelper.isEmptyString(res) && res.contains(".")) {
            res = res.substring(0, res.indexOf("."));
        } else if (!StringHelper.isEmptyString(res) && res.contains("?")) {
            res = res.substring(0, res.indexOf("?"));
        }
        return res;
    }

    public static String getProductLink(String name, String lang, String prod) {
        return "http://www." + lang + "/" + name + "," + prod + ".html";
    }

    /**
     * Same layout on the "app." host. navigateTo reads such a link back as data "abc" and type
     * "123".
     */
    public static String getProductDeepLink(String name, String lang, String prod) {
        return "http://app." + lang + "/" + name + "," + prod + ".html";
    }

    /**
     * Reports the subcategory flag set by the last dispatched legacy web link.
     */
    public static boolean isSubcategoryLink() {
        return _isSubcategoryLink;
    }

    /**
     * Returns the stored value and removes it, so a second call gives null until another link
     * stores the key again.
     */
    public static String getQueryParameter(String param) {
        String res = query.get(param);
        query.remove(param);
        return res;
    }
}
