/*
 * Groups the enum values that name tracked actions, screens and labels, with one nested enum per
 * area: product, system, player, drawer, menu, settings, promotion, subscription and SKU events.
 */
package pl.k2.droidoaudioteka.bll.trackers;

public class TrackerConsts {


    public static enum ProductEventAction {PurchaseButton, DownloadButton, FreeChapter}

    public static enum SystemEventAction {SleepFinish, DownloadStop, DownloadRange, ModalPaymentNotConfirmed, MirrorLink, Ford}

    /**
     * PlayerEventAction has 16 constants. ordinal() follows declaration order, so inserting a
     * constant mid-list shifts the ordinals of those after it.
     */
    public static enum PlayerEventAction
    {
        AutoPlay,
        Play,
        CoverFlip,
        Snooze,
        ProgressBar,
        PreviousChapter,
        NextChapter,
        Backward30,
        Forward30,
        DownloadFreeChapter,
        DownloadPurchase,
        DownloadFull,
        Back15,
        PlayingCompleted,
        PlayFromVirtualBookmark,
        PlaybackSpeed
    }


    public static enum DrawerEventAction {Open, Close, ContinueListening, Refresh, RateApp, Contact}

    public static enum MenuEventAction {MenuOpened, ContextMenuOpened, MenuShareClicked, MenuDeleteFilesClicked, MenuRemoveFromShelfClicked, MenuChaptersClicked, MenuBookmarkClicked, MenuPurchaseClicked, MenuSearchClicked}

    public static enum SettingsEventAction {DeleteAllListenedFiles, DeleteProductFiles}
    public static enum PromotionAction {Notification, Usage, Rejection}

    public static enum SubscriptionScreen {PaymentWall, SKU, Settings}
    public static enum SubscriptionAction { View, Click, Activation}
    public static enum SubscriptionBannerType { SubscriptionPlay, SubscriptionTMobile, SubscriptionAudioteka, SubscriptionOrange}


    /**
     * The constant spellings, such as View_shelf and Track_time, are exactly what name() and
     * valueOf() use, so renaming a constant changes that string.
     */
    public static enum SKUAction {View_shelf, View_shop, Track_time, Scroll, Tap}

    public static enum SKUScrollLabel {End, Top, Hide}

    public static enum SKUTapButton {Buy, FreeChapter, BuyOptions, Description}

}
