/*
 * Opens the per-language SQLite database through ORMLite, builds its tables, moves older schemas
 * forward and hands out one cached DAO per model class. The static language must be set before
 * construction, because the constructor builds the file name from it. onCreate creates a table for
 * every class in modelClassess, while onUpgrade instead runs, in ascending order, each numbered
 * step whose number exceeds the old version. The DAO getters fill their fields lazily on first use
 * and close empties them; clearDatabase and clearTable wipe stored rows on demand.
 */
package pl.k2.droidoaudioteka.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import pl.k2.droidoaudioteka.common.enums.Language;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.AudiotekaBanner;
import pl.k2.droidoaudioteka.models.AudiotekaNotification;
import pl.k2.droidoaudioteka.models.Banner;
import pl.k2.droidoaudioteka.models.Bookmark;
import pl.k2.droidoaudioteka.models.CacheTimeModel;
import pl.k2.droidoaudioteka.models.Category;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.ChapterForSku;
import pl.k2.droidoaudioteka.models.LocalProductTypeForShelf;
import pl.k2.droidoaudioteka.models.PlaybackHistory;
import pl.k2.droidoaudioteka.models.ProductType;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.ProductTypeForSku;
import pl.k2.droidoaudioteka.models.ProductsSearchResult;
import pl.k2.droidoaudioteka.models.PromotedCollection;
import pl.k2.droidoaudioteka.models.PromotedCollectionsData;
import pl.k2.droidoaudioteka.models.PurchasesHistoryElement;
import pl.k2.droidoaudioteka.models.SamsungPaymentData;
import pl.k2.droidoaudioteka.models.Shelf;
import pl.k2.droidoaudioteka.models.ShelfCacheConfig;
import pl.k2.droidoaudioteka.models.orm.DBProductOpinionsData;
import pl.k2.droidoaudioteka.models.orm.DBUserProductOpinionsData;
import pl.k2.droidoaudioteka.models.orm.ListType;
import pl.k2.droidoaudioteka.models.orm.ProductOnList;

/**
 * Extends ORMLite's SQLite open helper, so the platform calls onCreate when the database file is
 * new and onUpgrade when its stored version is below DBConsts.DB_VERSION.
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {
	/**
	 * Shared by all instances and read only in the constructor; it is null until assigned, and
	 * constructing a helper while it is null throws NullPointerException. Changing it affects only
	 * helpers built afterwards.
	 */
	public static Language language;

	/**
	 * Cached DAOs: each is null until its getter first runs and is set back to null by close.
	 */
	private Dao<ProductType, String> _productTypeDao = null;
	private Dao<ListType, Integer> _listTypeDao = null;
	private Dao<ProductOnList, Integer> _productOnListDao = null;
	private Dao<Bookmark, Integer> _bookmarkDao = null;
	private Dao<Category, String> _categoryDao = null;
	private Dao<ProductTypeForShelf, String> _productTypeForShelfDao = null;
  private Dao<ProductTypeForSku, String> _productTypeForSkuDao = null;
	private Dao<Shelf, Integer> _shelfDao = null;
	private Dao<Chapter, Integer> _chapterDao = null;
  private Dao<ChapterForSku, Integer> _chapterForSkuDao = null;
	private Dao<PlaybackHistory, Integer> _playbackHistoryDao = null;
	private Dao<PurchasesHistoryElement, Integer> _purchaseHistoryElementDao = null;
	private Dao<DBProductOpinionsData, String> _dbProductOpinionDataDao = null;
	private Dao<DBUserProductOpinionsData, String> _dbUserProductOpinionDataDao = null;
	private Dao<CacheTimeModel, String> _dbCacheTimeModelDao = null;
	private Dao<ProductsSearchResult, String> _dbProductsSearchResoultsDao = null;
	private Dao<SamsungPaymentData, String> _samsungPaymentDataDao = null;
	private Dao<Banner, Integer> _bannersId = null;
	private Dao<AudiotekaNotification, String> _notificationsDao = null;
  private Dao<LocalProductTypeForShelf, String> _localShelfDao = null;
  private Dao<AudiotekaBanner, Integer> _audiotekaBanner = null;
  private Dao<PromotedCollection, Integer> _promotedCollection = null;
  private Dao<ShelfCacheConfig, Integer> _shelfCacheConfig = null;
  private Dao<PromotedCollectionsData, Integer> _promotedCollectionsData = null;

	/**
	 * The tables this helper owns, in creation order; onCreate creates each one and clearDatabase
	 * rebuilds all but two. A new model class needs an entry here for fresh installs, plus a
	 * numbered onUpgrade step and a higher DB_VERSION for existing ones.
	 */
	private static final Class[] modelClassess = {
      ProductType.class,
      ListType.class,
      ProductOnList.class,
      Bookmark.class,
      Category.class,
      ProductTypeForShelf.class,
      ProductTypeForSku.class,
      Shelf.class,
      Chapter.class,
      ChapterForSku.class,
      PlaybackHistory.class,
      PurchasesHistoryElement.class,
      DBProductOpinionsData.class,
      DBUserProductOpinionsData.class,
      CacheTimeModel.class,
      ProductsSearchResult.class,
      SamsungPaymentData.class,
      Banner.class,
      AudiotekaNotification.class,
      LocalProductTypeForShelf.class,
      AudiotekaBanner.class,
      PromotedCollection.class,
      ShelfCacheConfig.class,
      PromotedCollectionsData.class
  };

	/**
	 * The file name is the language prefix followed by DBConsts.DB_NAME, and the null cursor
	 * factory selects the platform default.
	 */
	public DBHelper(Context ctx) {
		super(ctx, language.toPrefix() + DBConsts.DB_NAME, null, DBConsts.DB_VERSION);
		Lh.logDB("### CONSTRUCTOR CALLED ### [Name: " + language.toPrefix() + DBConsts.DB_NAME + "]");
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		Lh.logDB("### CREATING DATABASE ### " + database.getPath());

		// A table that already exists is skipped rather than raising an error; any failure is
		// rethrown unchecked, so the open fails instead of carrying on with tables missing.
		try {
			for (Class cls : modelClassess) TableUtils.createTableIfNotExists(connectionSource, cls);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Each step is gated on oldVersion alone, and newVersion is never consulted. For example, an
	 * install at version 18 opened at 22 runs the steps for 19, 20, 21 and 22, while one at
	 * version 2 runs them all. Each step has its own try block, so a failed step is printed, the
	 * later steps still run and the stored version still moves to the new one.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		Lh.logDB("### UPGRADING DATABASE ### " + database.getPath() + " from version " + oldVersion + " to " + newVersion + ". (DESTROYING ALL OLD DATA)");

		// Existing rows read the column defaults: a null link and 0 for the flag.
		if (oldVersion < 3) {
			try {
				Lh.logMS("Aktualizacja bazy danych do wersji 3");
				getProductTypeForShelfDao().executeRawNoArgs("ALTER TABLE 't_product_types_for_shelf' ADD COLUMN '_ebookLink' VARCHAR DEFAULT NULL;");
				getProductTypeForShelfDao().executeRawNoArgs("ALTER TABLE 't_product_types_for_shelf' ADD COLUMN '_hasEpub' SMALLINT DEFAULT 0;");
				getProductTypeDao().executeRawNoArgs("ALTER TABLE 't_product_types' ADD COLUMN '_hasEpub' SMALLINT DEFAULT 0;");
			} catch (SQLException e) {
				Lh.logMS("errorDB: " + e.getMessage());
				e.printStackTrace();
			}
		}

		if (oldVersion < 4) {
			try {
				Lh.logMS("Aktualizacja bazy danych do wersji 4");
				// executeRawNoArgs runs the statement exactly as written on the helper's
				// connection, so the DAO used to issue it does not limit which table is touched;
				// this step and the ones for 5 and 6 alter the shelf table.
				getProductTypeForSkuDao().executeRawNoArgs("ALTER TABLE 't_product_types_for_shelf' ADD COLUMN '_mobileSkuUrl' VARCHAR DEFAULT NULL;");
			} catch (SQLException e) {
				Lh.logMS("errorDB: " + e.getMessage());
				e.printStackTrace();
			}
		}

		if (oldVersion < 5) {
			try {
				Lh.logMS("Aktualizacja bazy danych do wersji 5");
				getProductTypeForSkuDao().executeRawNoArgs("ALTER TABLE 't_product_types_for_shelf' ADD COLUMN '_elibProductId' LONG DEFAULT 0;");
			} catch (SQLException e) {
				Lh.logMS("errorDB: " + e.getMessage());
				e.printStackTrace();
			}
		}

		if (oldVersion < 6) {
			try {
				Lh.logMS("Aktualizacja bazy danych do wersji 6");
				getProductTypeForSkuDao().executeRawNoArgs("ALTER TABLE 't_product_types_for_shelf' ADD COLUMN '_categoryId' VARCHAR DEFAULT NULL;");
				getProductTypeForSkuDao().executeRawNoArgs("ALTER TABLE 't_product_types_for_shelf' ADD COLUMN '_categoryName' VARCHAR DEFAULT NULL;");
			} catch (SQLException e) {
				Lh.logMS("errorDB: " + e.getMessage());
				e.printStackTrace();
			}
		}

		if (oldVersion < 7) {
			try {
				Lh.logMS("Aktualizacja bazy danych do wersji 7");
				getProductTypeForShelfDao().executeRawNoArgs("ALTER TABLE 't_product_types_for_shelf' ADD COLUMN '_lastPlayedProgress' LONG DEFAULT 0;");
			} catch (SQLException e) {
				Lh.logMS("errorDB: " + e.getMessage());
				e.printStackTrace();
			}
		}

		// Creates the table for a model added at this version; if-not-exists leaves an existing
		// table untouched.
		if (oldVersion < 8) {
			try {
				TableUtils.createTableIfNotExists(connectionSource, Banner.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		if (oldVersion < 9) {
			try {
				Lh.logMS("Aktualizacja bazy danych do wersji 9");
				getPurchaseHistoryElementDao().executeRawNoArgs("ALTER TABLE 't_purchases_history' ADD COLUMN '_currency' VARCHAR DEFAULT NULL;");
			} catch (SQLException e) {
				Lh.logMS("errorDB: " + e.getMessage());
				e.printStackTrace();
			}
		}

		if (oldVersion < 10) {
			try {
				Lh.logMS("Aktualizacja bazy danych do wersji 10");
				TableUtils.createTableIfNotExists(connectionSource, AudiotekaNotification.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		if (oldVersion < 11) {
			try {
				Lh.logMS("Aktualizacja bazy danych do wersji 11");
				getNotificationsDao().executeRawNoArgs("ALTER TABLE 't_notifications' ADD COLUMN '_cancelLabel' VARCHAR DEFAULT NULL;");
				getNotificationsDao().executeRawNoArgs("ALTER TABLE 't_notifications' ADD COLUMN '_okLabel' VARCHAR DEFAULT NULL;");
			} catch (SQLException e) {
				Lh.logMS("errorDB: " + e.getMessage());
				e.printStackTrace();
			}
		}

		if (oldVersion < 12) {
			try {
				Lh.logMS("Aktualizacja bazy danych do wersji 12");
				TableUtils.createTableIfNotExists(connectionSource, LocalProductTypeForShelf.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		if (oldVersion < 13) {
			try {
				Lh.logMS("Aktualizacja bazy danych do wersji 13");
        TableUtils.createTableIfNotExists(connectionSource, AudiotekaBanner.class);
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }

    if (oldVersion < 14) {
      try {
        Lh.logMS("Aktualizacja bazy danych do wersji 14");
        TableUtils.createTableIfNotExists(connectionSource, PromotedCollection.class);
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }

    if (oldVersion < 15) {
      try {
        Lh.logMS("Aktualizacja bazy danych do wersji 15");
        TableUtils.createTableIfNotExists(connectionSource, ShelfCacheConfig.class);
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }

		// Deletes every row of the promoted collection table but keeps the table. There is no step
		// numbered 16, so an install at 15 or 16 runs this step and every later one.
		if (oldVersion < 17) {
			try {
				Lh.logMS("Aktualizacja bazy danych do wersji 17");
        TableUtils.clearTable(connectionSource, PromotedCollection.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		if (oldVersion < 18) {
			try {
				Lh.logMS("Aktualizacja bazy danych do wersji 18");
        TableUtils.createTableIfNotExists(connectionSource, PromotedCollectionsData.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

    if (oldVersion < 19) {
      try {
        Lh.logMS("Aktualizacja bazy danych do wersji 19");
        // Drops the table with errors ignored and then recreates it, so stored notifications are
        // discarded and the table takes the current model's column layout.
        TableUtils.dropTable(connectionSource, AudiotekaNotification.class, true);
        TableUtils.createTableIfNotExists(connectionSource, AudiotekaNotification.class);
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }

    if (oldVersion < 20) {
      try {
        // The same drop-and-recreate is followed by a raw ALTER that adds subscriptionNames; the
        // three calls share one try block, so a failure in an earlier call skips the later ones.
        TableUtils.dropTable(connectionSource, ProductTypeForSku.class, true);
        TableUtils.createTableIfNotExists(connectionSource, ProductTypeForSku.class);
        getNotificationsDao().executeRawNoArgs("ALTER TABLE 't_product_types_for_sku' ADD COLUMN 'subscriptionNames' VARCHAR DEFAULT NULL;");
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }

    if (oldVersion < 21) {
      try {
        Lh.logMS("Aktualizacja bazy danych do wersji 21");
        // If the table recreated at version 19 already has a column of this name, SQLite rejects
        // the ALTER; the catch below prints the error and the upgrade goes on.
        getNotificationsDao().executeRawNoArgs("ALTER TABLE 't_notifications' ADD COLUMN 'cancelLabel' VARCHAR DEFAULT NULL;");
        getNotificationsDao().executeRawNoArgs("ALTER TABLE 't_notifications' ADD COLUMN 'okLabel' VARCHAR DEFAULT NULL;");
      } catch (SQLException e) {
        Lh.logMS("errorDB: " + e.getMessage());
        e.printStackTrace();
      }
    }

    if (oldVersion < 22) {
      try {
        Lh.logMS("Aktualizacja bazy danych do wersji 22");
        // Existing shelf rows read 0 for the new time column.
        getNotificationsDao().executeRawNoArgs("ALTER TABLE 't_product_types_for_shelf' ADD COLUMN '_lastUpdatedTime' LONG DEFAULT 0;");
      } catch (SQLException e) {
        Lh.logMS("errorDB: " + e.getMessage());
        e.printStackTrace();
      }
    }
  }

	/**
	 * Closes the helper first, then drops every cached DAO so that the getters call getDao again
	 * on the next request instead of returning the DAOs obtained before closing.
	 */
	@Override
	public void close() {
		super.close();
		_productTypeDao = null;
		_listTypeDao = null;
		_productOnListDao = null;
		_bookmarkDao = null;
		_categoryDao = null;
		_productTypeForShelfDao = null;
	  _productTypeForSkuDao = null;
		_shelfDao = null;
		_chapterDao = null;
		_chapterForSkuDao = null;
		_playbackHistoryDao = null;
		_purchaseHistoryElementDao = null;
		_dbProductOpinionDataDao = null;
		_dbUserProductOpinionDataDao = null;
		_dbCacheTimeModelDao = null;
		_dbProductsSearchResoultsDao = null;
		_samsungPaymentDataDao = null;
		_bannersId = null;
		_notificationsDao = null;
		_localShelfDao = null;
    _audiotekaBanner = null;
    _promotedCollection = null;
    _shelfCacheConfig = null;
    _promotedCollectionsData= null;
  }

	/**
	 * Bookmark and notification rows survive; every other table is dropped with errors ignored and
	 * recreated empty. A failure stops the loop and is rethrown unchecked, so tables earlier in
	 * the array may already be empty while later ones still hold data.
	 */
	public void clearDatabase() {
		try {
			for (Class cls : modelClassess) {
				// Class.equals compares identity, so only these exact classes are skipped, not
				// their subclasses.
				if ((!cls.equals(Bookmark.class)) && (!cls.equals(AudiotekaNotification.class))) {
					TableUtils.dropTable(connectionSource, cls, true);
					TableUtils.createTableIfNotExists(connectionSource, cls);
				}
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Deletes all rows of the given model's table but keeps the table; unlike clearDatabase it
	 * skips no class and passes SQLException on to the caller.
	 */
	public void clearTable(Class cls) throws SQLException {
		TableUtils.clearTable(getConnectionSource(), cls);
	}

	/**
	 * Every getter below follows the same pattern: the first call asks getDao for the class and
	 * stores the result, and later calls return the stored DAO until close clears it. If getDao
	 * throws, the field stays null and the next call tries again.
	 */
	public Dao<ProductType, String> getProductTypeDao() throws SQLException {
		if (_productTypeDao == null) {
			_productTypeDao = getDao(ProductType.class);
		}
		return _productTypeDao;
	}

	public Dao<ListType, Integer> getListTypeDao() throws SQLException {
		if (_listTypeDao == null) {
			_listTypeDao = getDao(ListType.class);
		}
		return _listTypeDao;
	}

	public Dao<ProductOnList, Integer> getProductOnListDao() throws SQLException {
		if (_productOnListDao == null) {
			_productOnListDao = getDao(ProductOnList.class);
		}
		return _productOnListDao;
	}

	public Dao<Bookmark, Integer> getBookmarkDao() throws SQLException {
		if (_bookmarkDao == null) {
			_bookmarkDao = getDao(Bookmark.class);
		}
		return _bookmarkDao;
	}

	public Dao<Category, String> getCategoryDao() throws SQLException {
		if (_categoryDao == null) {
			_categoryDao = getDao(Category.class);
		}
		return _categoryDao;
	}

	/**
	 * onUpgrade uses this getter for the version 3 and 7 steps, so it can first run while the
	 * database is still being upgraded.
	 */
	public Dao<ProductTypeForShelf, String> getProductTypeForShelfDao() throws SQLException {
		if (_productTypeForShelfDao == null) {
			_productTypeForShelfDao = getDao(ProductTypeForShelf.class);
		}

		return _productTypeForShelfDao;
	}

	public Dao<ProductTypeForSku, String> getProductTypeForSkuDao() throws SQLException {
		if (_productTypeForSkuDao == null) {
			_productTypeForSkuDao = getDao(ProductTypeForSku.class);
		}
		return _productTypeForSkuDao;
	}

	public Dao<Shelf, Integer> getShelfDao() throws SQLException {
		if (_shelfDao == null) {
			_shelfDao = getDao(Shelf.class);
		}
		return _shelfDao;
	}

	public Dao<Chapter, Integer> getChapterDao() throws SQLException {
		if (_chapterDao == null) {
			_chapterDao = getDao(Chapter.class);
		}
		return _chapterDao;
	}

  public Dao<ChapterForSku, Integer> getChapterForSkuDao() throws SQLException {
    if (_chapterForSkuDao == null) {
      _chapterForSkuDao = getDao(ChapterForSku.class);
    }
    return _chapterForSkuDao;
  }

  public Dao<PlaybackHistory, Integer> getPlaybackHistoryDao() throws SQLException {
		if (_playbackHistoryDao == null) {
			_playbackHistoryDao = getDao(PlaybackHistory.class);
		}
		return _playbackHistoryDao;
	}

	/**
	 * Also called by the version 9 upgrade step.
	 */
	public Dao<PurchasesHistoryElement, Integer> getPurchaseHistoryElementDao() throws SQLException {
		if (_purchaseHistoryElementDao == null) {
			_purchaseHistoryElementDao = getDao(PurchasesHistoryElement.class);
		}
		return _purchaseHistoryElementDao;
	}

	public Dao<DBProductOpinionsData, String> getDbProductOpinionDataDao() throws SQLException {
		if (_dbProductOpinionDataDao == null) {
			_dbProductOpinionDataDao = getDao(DBProductOpinionsData.class);
		}
		return _dbProductOpinionDataDao;
	}

	public Dao<DBUserProductOpinionsData, String> getDbUserProductOpinionDataDao() throws SQLException {
		if (_dbUserProductOpinionDataDao == null) {
			_dbUserProductOpinionDataDao = getDao(DBUserProductOpinionsData.class);
		}
		return _dbUserProductOpinionDataDao;
	}

	public Dao<CacheTimeModel, String> getDbCacheTimeModelDao() throws SQLException {
		if (_dbCacheTimeModelDao == null) {
			_dbCacheTimeModelDao = getDao(CacheTimeModel.class);
		}
		return _dbCacheTimeModelDao;
	}

	public Dao<ProductsSearchResult, String> getDbProductsSearchResultsDao() throws SQLException {
		if (_dbProductsSearchResoultsDao == null) {
			_dbProductsSearchResoultsDao = getDao(ProductsSearchResult.class);
		}
		return _dbProductsSearchResoultsDao;
  }

	public Dao<SamsungPaymentData, String> getSamsungPaymentDataDao() throws SQLException {
		if (_samsungPaymentDataDao == null) {
			_samsungPaymentDataDao = getDao(SamsungPaymentData.class);
		}
		return _samsungPaymentDataDao;
  }

	/**
	 * Despite the field name _bannersId, this returns the DAO for the whole Banner table, keyed by
	 * Integer.
	 */
	public Dao<Banner, Integer> getBannersIdDao() throws SQLException {
		if (_bannersId == null) {
			_bannersId = getDao(Banner.class);
		}
		return _bannersId;
  }

	/**
	 * onUpgrade calls this getter to send raw statements to several tables, so it can first run
	 * during an upgrade; the DAO cached then stays in use until close.
	 */
	public Dao<AudiotekaNotification, String> getNotificationsDao() throws SQLException {
		if (_notificationsDao == null) {
			_notificationsDao = getDao(AudiotekaNotification.class);
		}
		return _notificationsDao;
	}

  public Dao<LocalProductTypeForShelf, String> getLocalProductTypeForShelfDao() throws SQLException {
    if (_localShelfDao == null) {
      _localShelfDao = getDao(LocalProductTypeForShelf.class);
    }
    return _localShelfDao;
  }

  public Dao<AudiotekaBanner, Integer> getAudiotekaBannerDao() throws SQLException {
    if (_audiotekaBanner == null) {
      _audiotekaBanner = getDao(AudiotekaBanner.class);
    }
    return _audiotekaBanner;
  }

  public Dao<PromotedCollection, Integer> getPromotedCollectionDao() throws SQLException {
    if (_promotedCollection == null) {
      _promotedCollection = getDao(PromotedCollection.class);
    }
    return _promotedCollection;
  }

  /**
   * Returns the DAO for the table created by the version 18 step; it is keyed by Integer, so id
   * lookups take an Integer.
   */
  public Dao<PromotedCollectionsData, Integer> getPromotedCollectionsDataDao() throws SQLException {
    if (_promotedCollectionsData == null) {
      _promotedCollectionsData = getDao(PromotedCollectionsData.class);
    }
    return _promotedCollectionsData;
  }

  public Dao<ShelfCacheConfig, Integer> getShelfCacheConfigDao() throws SQLException {
    if (_shelfCacheConfig == null) {
      _shelfCacheConfig = getDao(ShelfCacheConfig.class);
    }
    return _shelfCacheConfig;
  }
}
