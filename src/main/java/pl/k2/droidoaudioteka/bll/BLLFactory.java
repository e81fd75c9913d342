/*
 * Builds and caches the business-layer objects of the app behind one shared instance, so callers
 * take getInstance() and then a getter instead of constructing these objects themselves. Most
 * getters create their object on the first call and return that same object afterwards. Several
 * getters fetch their dependencies through other getters, so the main manager is built before the
 * mobile service proxy, and both are built before the shelf, shop and VAT facades that use them.
 * The notifications inbox, app version info, static, home and notifications service getters build
 * a fresh object on every call instead. getInstance and getRequestLock are synchronized methods,
 * while the shelf facade, files counter, shelf keeper and VAT facade lock on the class object and
 * check for null a second time.
 */
package pl.k2.droidoaudioteka.bll;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.bll.data.IDataManager;
import pl.k2.droidoaudioteka.bll.data.IStateManager;
import pl.k2.droidoaudioteka.bll.data.impl.DataManager;
import pl.k2.droidoaudioteka.bll.data.impl.StateManager;
import pl.k2.droidoaudioteka.bll.handlers.LostFilesHandler;
import pl.k2.droidoaudioteka.bll.notifications.INotificationsInbox;
import pl.k2.droidoaudioteka.bll.notifications.NotificationsInbox;
import pl.k2.droidoaudioteka.bll.trackers.AudiotekaTracker;
import pl.k2.droidoaudioteka.bll.trackers.GATracker;
import pl.k2.droidoaudioteka.bll.trackers.IAudiotekaTracker;
import pl.k2.droidoaudioteka.bll.trackers.IGATracker;
import pl.k2.droidoaudioteka.bll.trackers.ITimeTracker;
import pl.k2.droidoaudioteka.bll.trackers.TimeTracker;
import pl.k2.droidoaudioteka.bll.wsproxy.IHomeService;
import pl.k2.droidoaudioteka.bll.wsproxy.IMobileServiceProxy;
import pl.k2.droidoaudioteka.bll.wsproxy.INotificationsService;
import pl.k2.droidoaudioteka.bll.wsproxy.IStaticService;
import pl.k2.droidoaudioteka.bll.wsproxy.common.IRequestLock;
import pl.k2.droidoaudioteka.bll.wsproxy.common.MobileServiceProxy;
import pl.k2.droidoaudioteka.bll.wsproxy.common.RequestLock;
import pl.k2.droidoaudioteka.bll.wsproxy.impl.HomeService;
import pl.k2.droidoaudioteka.bll.wsproxy.impl.NotificationsService;
import pl.k2.droidoaudioteka.bll.wsproxy.impl.StaticService;
import pl.k2.droidoaudioteka.data.AppVersionInfoData;
import pl.k2.droidoaudioteka.data.IAppVersionInfoData;
import pl.k2.droidoaudioteka.data.RemoteConfigData;
import pl.k2.droidoaudioteka.managers.IMainManager;
import pl.k2.droidoaudioteka.managers.impl.CacheManager;
import pl.k2.droidoaudioteka.managers.impl.ConfigManager;
import pl.k2.droidoaudioteka.managers.impl.DownloadProgressManager;
import pl.k2.droidoaudioteka.managers.impl.ImageResManager;
import pl.k2.droidoaudioteka.managers.impl.MainManager;
import pl.k2.droidoaudioteka.managers.impl.ResManager;

/**
 * Business Logic Level factory. This class implements singleton pattern. To
 * access its instance use {@link #getInstance()}.
 * */
public class BLLFactory {
	/**
	 * Built from the main manager and handed to the shelf, purchases, shop and VAT facades when
	 * they are first created.
	 */
	private IMobileServiceProxy			_mobileServiceProxy;
	private IShelfFacade				_shelfFacade;
	private IPurchasesFacade			_purchasesFacade;
	private IShopFacade					_shopFacade;
	private RemoteConfigFacade          _remoteConfigFacade;
	private IStateManager				_stateManager;
	/**
	 * Holds the cache, config, resource and download-progress managers wired together in
	 * getMainManager.
	 */
	private IMainManager				_mainManger;
	private IDataManager				_dataManager;
	private IGATracker					_gaTracker;
	private IAudiotekaTracker			_audiotekaTracker;
	private ITimeTracker				_timeTracker;
	private IFilesCounter				_filesCounter;
	private volatile IRequestLock _requestLock;

	private INotificationsInbox _notificationsInbox;
	private IShelfKeeper _shelfKeeper;
	private VatFacade _vatFacade;

	/**
	 * Set by getInstance; it is protected, so subclasses can read it as well.
	 */
	protected static volatile BLLFactory _instance;

	/**
	 * Protected, so other code obtains the object through getInstance while subclasses can still
	 * call this constructor.
	 */
	protected BLLFactory() {
	}

	/**
	 * The method is synchronized on the class object, so the inner block on the same monitor is
	 * simply re-entered and adds no extra exclusion. The first caller creates the instance and
	 * every later caller receives the same one.
	 */
	public static synchronized BLLFactory getInstance() {
		if (_instance == null) {
			synchronized (BLLFactory.class) {
				_instance = new BLLFactory();
			}
		}
		return _instance;
	}

	public IStateManager getStateManager() {
		if (_stateManager == null) {
			_stateManager = new StateManager();
		}
		return _stateManager;
	}

	/**
	 * The resource manager needs the config manager, so the config manager is created first and
	 * that same object is passed both to ResManager and to MainManager.
	 */
	public IMainManager getMainManager() {
		if (_mainManger == null) {
			CacheManager cacheManager = new CacheManager();
			ConfigManager configManager = new ConfigManager();
			ResManager resManager = new ResManager(new ImageResManager(), configManager);
			DownloadProgressManager downloadProgressManager = new DownloadProgressManager();
			_mainManger = new MainManager(cacheManager, configManager, resManager, downloadProgressManager);
		}
		return _mainManger;
	}

	public IMobileServiceProxy getMobileServiceProxy() {

		// Calls getMainManager first, which builds the main manager if no other getter has done so
		// yet.
		if (_mobileServiceProxy == null) {
			IMainManager mainManager = getMainManager();
			_mobileServiceProxy = new MobileServiceProxy(mainManager);
		}
		return _mobileServiceProxy;
	}

	public IShelfFacade getShelfFacade() {
		// Double-checked creation under the class lock: the outer check skips locking once the
		// facade exists, and the inner check stops two threads that both saw null from building
		// two facades. The getters called inside the lock may build the main manager and proxy at
		// that point.
		if (_shelfFacade == null) {
			synchronized (BLLFactory.class) {
				if (_shelfFacade == null) {
					IMainManager mainm = getMainManager();
					IMobileServiceProxy mobProx = getMobileServiceProxy();
					_shelfFacade = new ShelfFacade(mainm, mobProx);
				}
			}
		}
		return _shelfFacade;
	}

	public IDataManager getDataManager() {
		if(_dataManager == null) {
			// Needs the application context, so the AudiotekaApplication instance must exist
			// before this runs.
			_dataManager = new DataManager(AudiotekaApplication.getInstance().getApplicationContext());
		}
		return _dataManager;
	}

	public IPurchasesFacade getPurchasesFacade() {
		if (_purchasesFacade == null) {
			IMobileServiceProxy mobProx = getMobileServiceProxy();
			// Unlike the shop and VAT facades, this one takes only the service proxy and not the
			// main manager.
			_purchasesFacade = new PurchasesFacade(mobProx);
		}
		return _purchasesFacade;
	}

	public IShopFacade getShopFacade() {
		if (_shopFacade == null) {
			IMainManager mainManager = getMainManager();
			IMobileServiceProxy mobProx = getMobileServiceProxy();
			_shopFacade = new ShopFacade(mainManager, mobProx);
		}
		return _shopFacade;
	}

	public IGATracker getGATracker() {
		if (_gaTracker == null) {
			_gaTracker = new GATracker();
		}
		return _gaTracker;
	}

    public IAudiotekaTracker getAudiotekaTracker() {
		if (_audiotekaTracker == null) {
			_audiotekaTracker = new AudiotekaTracker();
		}
		return _audiotekaTracker;
	}

	public ITimeTracker getTimeTracker() {
		if (_timeTracker == null) {
			_timeTracker = new TimeTracker();
		}
		return _timeTracker;
	}

	/**
	 * Same double-checked pattern as getShelfFacade. The counter receives the resource and config
	 * managers of the shared main manager plus a new LostFilesHandler, which it uses to locate
	 * book folders and report missing files.
	 */
	public IFilesCounter getFilesCounter() {
		if (_filesCounter == null) {
			synchronized (BLLFactory.class) {
				if (_filesCounter == null) {
					IMainManager mainManager = getMainManager();
					_filesCounter = new FilesCounter(mainManager.getResManager(), mainManager.getConfigManager(), new LostFilesHandler());
				}
			}
		}
		return _filesCounter;
	}

	/**
	 * Being a synchronized method, this creates the lock object only once even when callers run
	 * concurrently.
	 */
	public synchronized IRequestLock getRequestLock() {
		if (_requestLock == null) {
			_requestLock = new RequestLock();
		}
		return _requestLock;
	}

	public INotificationsInbox getNotificationsInbox() {
	    // No caching here: each call builds a new NotificationsInbox.
	    return new NotificationsInbox();
    }

	/**
	 * Double-checked under the class lock, although ShelfKeeper takes no dependencies.
	 */
	public IShelfKeeper getShelfKeeper() {
		if (_shelfKeeper == null) {
			synchronized (BLLFactory.class) {
				if (_shelfKeeper == null) {
					_shelfKeeper = new ShelfKeeper();
				}
			}
		}
		return _shelfKeeper;
	}

	/**
	 * Same pattern as getShelfFacade, with the main manager and service proxy passed to the new
	 * VatFacade.
	 */
	public VatFacade getVatFacade() {
		if (_vatFacade == null) {
			synchronized (BLLFactory.class) {
				if (_vatFacade == null) {
					IMainManager mainManager = getMainManager();
					IMobileServiceProxy mobileServiceProxy = getMobileServiceProxy();
					_vatFacade = new VatFacade(mainManager, mobileServiceProxy);
				}
			}
		}
		return _vatFacade;
	}

	public IAppVersionInfoData getAppVersionInfoData() {
    	return new AppVersionInfoData();
	}

	/**
	 * A new service is built on every call from the main manager.
	 */
	public IStaticService getStaticService() {
		return new StaticService(getMainManager());
	}

    public IRemoteConfigFacade getRemoteConfigFacade() {
        if (_remoteConfigFacade == null) {
            // Because the facade is cached, it keeps the single StaticService it received on the
            // first call, even though getStaticService builds a new service every time.
            _remoteConfigFacade = new RemoteConfigFacade(new RemoteConfigData(), getStaticService());
        }
        return _remoteConfigFacade;
    }

    /**
     * Builds a new HomeService on the shared main manager for each call; getNotificationsService
     * below works the same way.
     */
    public IHomeService getHomeService() {
	    return new HomeService(getMainManager());
    }

    public INotificationsService getNotificationsService() {
        return new NotificationsService(getMainManager());
    }
}
