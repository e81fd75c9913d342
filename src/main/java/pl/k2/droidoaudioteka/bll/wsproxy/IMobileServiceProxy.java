/*
 * Hands out nine service interfaces from one object; IHomeService, INotificationsService and
 * IStaticService are not among its getters.
 */
package pl.k2.droidoaudioteka.bll.wsproxy;

public interface IMobileServiceProxy {

    IUserService getUserService();
    IShelfService getShelfService();
    IPurchaseService getPurchaseService();
    IDimocoServiceProxy getDimocoService();
    ICatalogService getCatalogService();
    ICommonService getCommonService();
    IVirtualBookmarksService getVirtualBookmarksService();
    IContentService getContentService();
    IMobileBannerServiceProxy getMobileBannerServiceProxy();
}
