/*
 * Parses a banner HTML snippet with Jsoup into a Banner built from the first link's href, the
 * first image's src and an id cut out of that link. It returns null unless all three are found.
 */
package pl.k2.droidoaudioteka.common.JSONParsers;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.Banner;

public class ContentBannerParser {

    public Banner parseBannerFromHtml(String bannerHtml) {
        Document bannerHtmlDocument = Jsoup.parse(bannerHtml, "UTF-8");
        Elements links = bannerHtmlDocument.getElementsByTag("a");
        Elements images = bannerHtmlDocument.getElementsByTag("img");
        String link = null;
        String img = null;
        // A link is only kept if there is also an image, and the reverse is true too, so a snippet
        // with just one of them leaves both fields null.
        if (links.size() > 0 && images.size() > 0) {
            link = links.get(0).attr("href");
            img = images.get(0).attr("src");
        }


        Banner banner = new Banner();
        banner.setImageUrl(img);
        banner.setDeeplink(link);

        // get bannerId from deeplink
        if (link != null) {
            try {
                // For "x__bannerid_42__y" the marker starts at 1, so idx is 12, the next "__" is
                // at 14, and the id is "42". A link with no closing "__" throws, which leaves the
                // id unset.
                int idx = link.indexOf("__bannerid") + "__bannerid".length() + 1; // 1 = miejsce na tiret
                String bannerId = link.substring(idx, link.indexOf("__", idx));
                banner.setBannerId(bannerId);
            } catch (IndexOutOfBoundsException e) { }
        }

        Lh.logMS("Banner html: "+bannerHtml);
        if (link != null && img != null && banner.getBannerId() != null)
            return banner;
        else
            return null;
    }

}
