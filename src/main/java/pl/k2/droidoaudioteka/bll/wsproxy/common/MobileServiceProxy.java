/*
 * Hands out the web service clients for catalog, common, content, purchase, shelf, user, virtual
 * bookmark, Dimoco and mobile banner calls. Every getter constructs a new client each time it is
 * called and passes it the main manager held here. No client is kept, so two calls never return
 * the same instance, and any state a client builds up is lost once the caller drops it.
 */
package pl.k2.droidoaudioteka.bll.wsproxy.common;

import pl.k2.droidoaudioteka.bll.wsproxy.ICatalogService;
import pl.k2.droidoaudioteka.bll.wsproxy.ICommonService;
import pl.k2.droidoaudioteka.bll.wsproxy.IContentService;
import pl.k2.droidoaudioteka.bll.wsproxy.IDimocoServiceProxy;
import pl.k2.droidoaudioteka.bll.wsproxy.IMobileBannerServiceProxy;
import pl.k2.droidoaudioteka.bll.wsproxy.IMobileServiceProxy;
import pl.k2.droidoaudioteka.bll.wsproxy.IPurchaseService;
import pl.k2.droidoaudioteka.bll.wsproxy.IShelfService;
import pl.k2.droidoaudioteka.bll.wsproxy.IUserService;
import pl.k2.droidoaudioteka.bll.wsproxy.IVirtualBookmarksService;
import pl.k2.droidoaudioteka.bll.wsproxy.impl.CatalogService;
import pl.k2.droidoaudioteka.bll.wsproxy.impl.CommonService;
import pl.k2.droidoaudioteka.bll.wsproxy.impl.ContentService;
import pl.k2.droidoaudioteka.bll.wsproxy.impl.DimocoService;
import pl.k2.droidoaudioteka.bll.wsproxy.impl.MobileBannerServiceProxy;
import pl.k2.droidoaudioteka.bll.wsproxy.impl.PurchaseService;
import pl.k2.droidoaudioteka.bll.wsproxy.impl.ShelfService;
import pl.k2.droidoaudioteka.bll.wsproxy.impl.UserService;
import pl.k2.droidoaudioteka.bll.wsproxy.impl.VirtualBookmarksService;
import pl.k2.droidoaudioteka.managers.IMainManager;

public class MobileServiceProxy implements IMobileServiceProxy {

	/**
	 * Set once in the constructor and passed to every client this proxy creates.
	 */
	private IMainManager _mainManager;

	public MobileServiceProxy(IMainManager mainManager) {
		this._mainManager = mainManager;
	}

	/**
	 * Nothing is cached: each get call allocates a fresh client, so callers that want to reuse one
	 * must keep the returned reference themselves.
	 */
	@Override
	public ICatalogService getCatalogService() {
		return new CatalogService(_mainManager);
	}

	@Override
	public ICommonService getCommonService() {
		return new CommonService(_mainManager);
	}

	@Override
	public IContentService getContentService() {
		return new ContentService(_mainManager);
	}

	@Override
	public IPurchaseService getPurchaseService() {
		return new PurchaseService(_mainManager);
	}

	@Override
	public IShelfService getShelfService() {
		return new ShelfService(_mainManager);
	}

	@Override
	public IUserService getUserService() {
		return new UserService(_mainManager);
	}

	@Override
	public IVirtualBookmarksService getVirtualBookmarksService() {
		return new VirtualBookmarksService(_mainManager);
	}

	@Override
	public IDimocoServiceProxy getDimocoService() {
		return new DimocoService(_mainManager);
	}

	@Override
	public IMobileBannerServiceProxy getMobileBannerServiceProxy() {
		return new MobileBannerServiceProxy(_mainManager);
	}
}
