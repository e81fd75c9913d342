/*
 * Decides whether the subscription banner may be shown, and picks the landing address for a
 * subscription activation from the source and the language.
 */
package pl.k2.droidoaudioteka.utils;

public class AudiotekaBannerUtil {

    public enum SubscriptionActivationSource {
        HomeScreen,
        Sku,
        PaymentWall
    }

    /**
     * Always true for DE; true for PL only when the banner preference is set; false for any other
     * language.
     */
    public static boolean isBannerAllowed () {
        return LanguageHelper.isDE() || (LanguageHelper.isPL() && PreferencesHelper.isBannerAllowed());
    }

    /**
     * The language is matched case-insensitively. For "pl" and "de", each source maps to an
     * address, and PL uses the same address for HomeScreen and Sku. Any other language falls
     * through to the shop's root address.
     */
    public static String activationAddress (final SubscriptionActivationSource source, final String language) {
        if (language.equalsIgnoreCase("pl")) {
            switch (source) {
                case HomeScreen:
                    return "http://pages.shop.example/l/and-plus-sku";
                case Sku:
                    return "http://pages.shop.example/l/and-plus-sku";
                case PaymentWall:
                    return "http://pages.shop.example/l/and-plus-pwall";
            }
        }
        if (language.equalsIgnoreCase("de")) {
            switch (source) {
                case HomeScreen:
                    return "http://links.shop.example/de/go/abo-android-home";
                case Sku:
                    return "http://links.shop.example/de/go/abo-android-sku";
                case PaymentWall:
                    return "http://links.shop.example/de/go/abo-android-pwall";
            }
        }
        return "https://shop.example";
    }
}
