/*
 * Handles links on the single .com app host, where the language is the first path segment and the
 * rest reads as type/id, as in ".../pl/xyz/123". DeepLinkingHelper.navigateTo calls it. It shares
 * that class's query map, navigateToView and navigateToStoreChange, but maps types with its own
 * getPage, which also looks at the id. A language mismatch switches stores, and any exception
 * opens the link as a plain URL.
 */
package pl.k2.droidoaudioteka.utils;

import android.content.Context;
import android.net.Uri;

import java.net.URLDecoder;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.helpers.Lh;

public class DeepLinkingHelper2 extends DeepLinkingHelper {

    /**
     * This class's own copy of the link, used by its catch block. It is a separate field from the
     * parent's _uri that navigateToView reads.
     */
    private static Uri _uri;

    /**
     * Query parameters are stored in the shared map only when the language matches. The search
     * case below reads its text back from that map.
     */
    public static void navigateTo(Context context, Uri uri, boolean isFromAppDeeplinkChecked) {

        try {
            _uri = uri;
            String url = _uri.toString();
            Lh.logMS("Deep link 2.0 navigate To: " + uri);
            String host = uri.getHost();
            String lang = url.substring(url.indexOf(host) + host.length() + 1, url.indexOf(host) + host.length() + 3);
            Lh.logMS("Deep link 2.0 lang:" + lang);
            if (!lang.equals(LanguageHelper.getCurrentPrefLanguagePrefixForWeb2())) {
                navigateToStoreChange(context);
            } else {
                for (String string : uri.getQueryParameterNames()) {
                    query.put(string, uri.getQueryParameter(string));
                }
                url = URLDecoder.decode(_uri.toString(), "UTF-8");
                Lh.logBK("Decoded uri " + url);
                String data = "";
                String type = "";
                // The path starts one character after the first occurrence of the language in the
                // decoded URL, e.g. "xyz/123?a=1".
                String path = url.substring(url.indexOf(lang) + lang.length() + 1, url.length());
                // A search link keeps its query, which names what to search for.
                if (!path.startsWith(context.getString(R.string.www2_search) + "/")) {
                    // Everything from the first question mark on is dropped, so "xyz/123?a=1"
                    // becomes "xyz/123".
                    path = path.split("\\?")[0];
                }
                // The first segment is the type and the second the id. Later segments are ignored,
                // and a single segment leaves data empty rather than null.
                String[] segments = path.split("/");
                if (segments.length > 1) {
                    type = segments[0];
                    data = segments[1];
                } else {
                    type = segments[0];
                }

                // If the URL contains the second search text and the map holds a "query" entry,
                // the link becomes a search, with that entry as the search text.
                if (url.contains(context.getString(R.string.www2_search2))) {
                    if (query.containsKey("query")) {
                        type = context.getString(R.string.www2_search);
                        data = query.get("query");
                    }

                }
                Lh.logBK("Url: " + _uri + " Type: " + type + " id: " + data);
                // data is passed to getPage because catalogue links are told apart by their id.
                navigateToView(context, getPage(context, type, data), data, isFromAppDeeplinkChecked);
            }
        } catch (Exception e) {
            // Any failure opens this class's stored link as a plain URL, without printing the
            // exception.
            NavigationService.navigateToUrl(_uri, context);
        }
    }


    /**
     * Checked in order; the first match wins. A catalogue type with a month, week, all-time or new
     * id picks that list, and with an empty id picks CATALOG. Both the news type and the catalogue
     * new id give NEWS. Both search texts give SEARCH. An empty type, and anything unmatched,
     * gives MAIN.
     */
    private static DeepLinkingHelper.Page getPage(Context context, String type, String data) {
        if (type.equals("inbox")) {
            return DeepLinkingHelper.Page.PUSH_INBOX;
        }
        if (data.equals(context.getString(R.string.www2_month_bestsellers)) && type.equals(context.getString(R.string.www2_catalogue))) {
            Lh.logBK("weszło w month bestsellers");
            return DeepLinkingHelper.Page.MONTH_BESTSELLES;
        }
        if (data.equals(context.getString(R.string.www2_week_bestsellers)) && type.equals(context.getString(R.string.www2_catalogue))) {
            Lh.logBK("weszło w week bestsellers");
            return DeepLinkingHelper.Page.WEEK_BESTSELLERS;
        }
        if (data.equals(context.getString(R.string.www2_of_all_time_bestsellers)) && type.equals(context.getString(R.string.www2_catalogue))) {
            Lh.logBK("weszło w alltime bestsellers");
            return DeepLinkingHelper.Page.OF_ALL_TIME_BESTSELLERS;
        } else if (type.equals(context.getString(R.string.www2_news))) {
            Lh.logBK("weszło w news");
            return DeepLinkingHelper.Page.NEWS;
        } else if (data.equals(context.getString(R.string.www2_new)) && type.equals(context.getString(R.string.www2_catalogue))) {
            Lh.logBK("weszło w new");
            return DeepLinkingHelper.Page.NEWS;
        } else if (type.equals(context.getString(R.string.www2_product))) {
            Lh.logBK("weszło w product");
            return DeepLinkingHelper.Page.PRODUCT;
        } else if (type.equals(context.getString(R.string.www2_catalogue)) && StringHelper.isEmptyString(data)) {
            Lh.logBK("weszło w katalog");
            return DeepLinkingHelper.Page.CATALOG;
        } else if (type.equals(context.getString(R.string.www2_category))) {
            Lh.logBK("weszło w category");
            return DeepLinkingHelper.Page.CATEGORY;
        } else if (type.equals(context.getString(R.string.www2_register))) {
            Lh.logBK("weszło w rejestracje");
            return DeepLinkingHelper.Page.REGISTER;
        } else if (type.equals(context.getString(R.string.www2_shelf))) {
            Lh.logBK("weszło w półkę");
            return DeepLinkingHelper.Page.SHELF;
        } else if (type.equals(context.getString(R.string.www2_subscription))) {
            return DeepLinkingHelper.Page.SUBSCRIPTIONS;
        } else if (type.equals(context.getString(R.string.www2_search)) || type.equals(context.getString(R.string.www2_search2))) {
            Lh.logBK("weszło w search");
            return DeepLinkingHelper.Page.SEARCH;
        } else if (type.equals(context.getString(R.string.www2_collection))) {
            Lh.logBK("weszło w collection");
            return DeepLinkingHelper.Page.COLLECTION;
        } else if (StringHelper.isEmptyString(type)) {
            Lh.logBK("weszło w main");
            return Page.MAIN;
        } else if (type.equals(context.getString(R.string.www2_free_chapter))) {
            Lh.logBK("weszło w darmowy chapter");
            return Page.FREE_CHAPTER;
        } else {
            Lh.logBK("w nic nie weszło");
            return Page.MAIN;
        }
    }


    /**
     * Product web link with the language as a path segment: id "123" with prefix "pl" gives
     * ".../pl/audiobook/123" on the fixed .com host.
     */
    public static String getProductLink(String productId, String languagePrefix) {
        return "http://www.audioteka.com/" + languagePrefix + "/audiobook/" + productId;
    }

    public static String getProductDeepLink(String name, String lang, String prod) {
        return "http://app." + lang + "/" + prod + "/audiobook/" + name;
    }

    /**
     * Takes no input and parses the same literal each call: an android-app URI that wraps an http
     * link on the app host.
     */
    public static Uri getUri() {
        return Uri.parse("android-app://pl.k2.droidoaudioteka/http/app.audioteka.com/pl/audiobook/");
    }

}
