/*
 * Keeps one shared manager around an ORMLite helper and offers typed read and write operations for
 * the app's cached data: product lists, the shelf, categories, chapters, bookmarks, playback and
 * purchase history, opinions, search results, payment ids and cache timestamps. Every operation
 * fetches its DAO through getHelper(), which compares the stored language with the app's current
 * language and reacquires the helper when they differ. Most set methods replace rather than merge:
 * they delete the rows for a product or a whole table, then upsert the new objects. SQLExceptions
 * are caught and only logged, so readers return null on failure and many list readers also return
 * null when nothing is found.
 */
package pl.k2.droidoaudioteka.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.DatabaseConnection;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.List;

import pl.k2.droidoaudioteka.common.enums.Language;
import pl.k2.droidoaudioteka.common.helpers.Lh;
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
import pl.k2.droidoaudioteka.models.PurchasesHistoryElement;
import pl.k2.droidoaudioteka.models.SamsungPaymentData;
import pl.k2.droidoaudioteka.models.Shelf;
import pl.k2.droidoaudioteka.models.orm.DBProductOpinionsData;
import pl.k2.droidoaudioteka.models.orm.DBUserProductOpinionsData;
import pl.k2.droidoaudioteka.models.orm.ListType;
import pl.k2.droidoaudioteka.models.orm.ProductOnList;
import pl.k2.droidoaudioteka.utils.LanguageHelper;

public class DBManager {


    /**
     * Shared by both getInstance overloads; releaseInstance resets it to null, so the next
     * getInstance builds a new manager.
     */
    private static DBManager _instance = null;
    /**
     * Static, so each construction overwrites it; getHelper passes it to OpenHelperManager when it
     * reacquires the helper after a language change.
     */
    private static Context _context;


    /**
     * Helper to db
     */
    private DBHelper _databaseHelper = null;

    /**
     * Language the current helper was acquired for; getHelper compares its code with the app's
     * current language code to decide whether to swap helpers.
     */
    private Language _language;

    /**
     * The language reaches DBHelper only through its static language field, so that field is set
     * before OpenHelperManager.getHelper is called; reversing the order would hand out a helper
     * acquired under the previous language value.
     */
    public DBManager(Context context, Language language) {
        _context = context;
        _language = language;
        DBHelper.language = _language;
        Lh.logBK("openHelper");
        _databaseHelper = OpenHelperManager.getHelper(_context, DBHelper.class);
        Lh.logBK(" " + _databaseHelper);
    }

    /**
     * Creates the manager only on the first call; later calls ignore both arguments and return the
     * existing instance, whose language getHelper corrects on the next database access if the app
     * language has changed.
     */
    public static DBManager getInstance(Context context, Language language) {
        if (_instance == null) {
            _instance = new DBManager(context, language);
        }
        return _instance;
    }

    /**
     * Get new or existing instance
     */
    public static DBManager getInstance(Context context) {
        // Resolves the app's current language code into a Language value, so callers need not pass
        // one.
        Language language = Language.fromCode(LanguageHelper.getCurrentAppLanguage());
        Lh.logBK("getInstance " + language.getCode());
        _instance = getInstance(context, language);
        return _instance;
    }


    /**
     * Return existing helper or create and return new one in case of language change.
     */
    public DBHelper getHelper() {
        // Checked on every call, so a language switch takes effect on the next database operation
        // without rebuilding the manager.
        Language lang = Language.fromCode(LanguageHelper.getCurrentAppLanguage());
        if (!_language.getCode().equals(lang.getCode())) {
            _language = lang;
            Lh.logBK("New helper " + lang);
            // The old helper is released first, then the static language is updated, and only then
            // is a helper acquired again, so the new helper is obtained with the new language set.
            OpenHelperManager.releaseHelper();
            DBHelper.language = lang;
            _databaseHelper = OpenHelperManager.getHelper(_context, DBHelper.class);
        }
        return _databaseHelper;
    }


    /**
     * Release helper from this instance
     */
    public void releaseHelper() {
        Lh.logBK("releaseHelper");
        // The null check keeps a second call from releasing the OpenHelperManager reference twice;
        // releaseInstance calls this and then drops the singleton.
        if (_databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            _databaseHelper = null;
        }
    }




    /**
     * createOrUpdate inserts when no row with the object's id exists and updates that row
     * otherwise.
     */
    public void addOrUpdateProductType(ProductType productType) {
        Lh.logDB("[Adding (or updating)] ProductType of id " + productType.getProductId());
        try {
            getHelper().getProductTypeDao().createOrUpdate(productType);
        } catch (SQLException e) {
            handleException(e);
        }
    }


    /**
     * Replaces one list's membership rows and upserts its products, with thread connections and
     * savepoints, committing when every step finished and rolling back otherwise. Products are
     * upserted, never deleted: if the list news holds A and B and this is called with B and C, the
     * membership rows for news become B and C while ProductType rows A, B and C all remain.
     */
    private void addOrUpdateProductTypesAndList(ArrayList<ProductType> productTypes, ListType listType) {
        try {
            Dao<ProductType, String> productTypeDao = getHelper().getProductTypeDao();
            Dao<ProductOnList, Integer> productOnListDao = getHelper().getProductOnListDao();
            // startThreadConnection binds a connection to the current thread, and later calls on
            // the same DAO from this thread reuse it until endThreadConnection.
            DatabaseConnection connectionProductType = productTypeDao.startThreadConnection();
            DatabaseConnection connectionProductOnList = productOnListDao.startThreadConnection();
            Savepoint savePointProductType = null;
            Savepoint savePointProductOnList = null;
            // Becomes true only after the delete and the whole loop have run, so an exception
            // anywhere above leaves it false and the finally block rolls back instead of
            // committing.
            boolean listUpdated = false;
            try {
                savePointProductType = connectionProductType.setSavePoint(null);
                // both save points are taken on the product type connection
                savePointProductOnList = connectionProductType.setSavePoint(null);
                //first remove old products on list
                ArrayList<ProductOnList> listsToDelete = (ArrayList<ProductOnList>) getHelper().getProductOnListDao().queryBuilder().where().eq("c_list_id", listType.getId()).query();
                // Old membership rows go first, so afterwards the list holds exactly the products
                // passed in and none left from its previous contents.
                productOnListDao.delete(listsToDelete);
                //then add new ones with new products
                for (ProductType pt : productTypes) {
                    productTypeDao.createOrUpdate(pt);
                    productOnListDao.createOrUpdate(new ProductOnList(pt, listType));
                }
                listUpdated = true;
            } finally {
                if (listUpdated) {
                    connectionProductType.commit(savePointProductType);
                    connectionProductOnList.commit(savePointProductOnList);
                } else {
                    connectionProductType.rollback(savePointProductType);
                    connectionProductOnList.rollback(savePointProductOnList);
                }
                // Run in finally so the thread connections are ended on both the commit and the
                // rollback path.
                productTypeDao.endThreadConnection(connectionProductType);
                productOnListDao.endThreadConnection(connectionProductOnList);
            }
        } catch (SQLException e) {
            handleException(e);
        }
    }

    /**
     * Raw List type; returns null instead of an empty list when the query fails.
     */
    public List getAllProductType() {
        Lh.logDB("[Getting ALL] ProductType");
        try {
            return getHelper().getProductTypeDao().queryForAll();
        } catch (SQLException e) {
            handleException(e);
            return null;
        }
    }

    public void addOrUpdateListType(ListType listType) {
        Lh.logDB("[Adding (or updating)] ListType of id " + listType.getId());
        try {
            getHelper().getListTypeDao().createOrUpdate(listType);
        } catch (SQLException e) {
            handleException(e);
        }
    }

    public void addOrUpdateProductOnList(ProductOnList productOnList) {
        Lh.logDB("[Adding (or updating)] ProductOnList of id " + productOnList.get_id());
        try {
            getHelper().getProductOnListDao().createOrUpdate(productOnList);
        } catch (SQLException e) {
            handleException(e);
        }
    }

    /**
     * Resolves a list in two steps: membership rows filtered by c_list_id, then one queryForId per
     * row to load the full product. Returns null both for a list with no rows and on SQL error, so
     * callers cannot tell the two apart. A membership row whose product has no ProductType row
     * adds a null element, since queryForId returns null when nothing matches.
     */
    public ArrayList<ProductType> getProductTypeFromList(ListType listType) {
        Lh.logDB("[Getting LIST] List<ProductType> of list " + listType.getId());
        try {
            ArrayList<ProductOnList> productOnListList = (ArrayList<ProductOnList>) getHelper().getProductOnListDao().queryBuilder().where().eq("c_list_id", listType.getId()).query();
            ArrayList<ProductType> productTypeArrayList = new ArrayList<ProductType>();
            for (ProductOnList productOnList : productOnListList) {
                productTypeArrayList.add(getHelper().getProductTypeDao().queryForId(productOnList.get_productType().getProductId()));
            }
            if (productTypeArrayList.size() > 0) {
                return productTypeArrayList;
            } else {
                return null;
            }
        } catch (SQLException e) {
            handleException(e);
            return null;
        }
    }


    /**
     * Builds a prepared ProductType query filtered by an IN subquery over ProductOnList rows; the
     * list id is an unset SelectArg, so its value must be set before the query is run.
     */
    private PreparedQuery<ProductType> makeProductOnListQuery() throws SQLException {
        // build our inner query for Products...
        QueryBuilder<ProductOnList, Integer> productOnListQb = getHelper().getProductOnListDao().queryBuilder();
        // just select the product field
        productOnListQb.orderBy("_id", true);
        // The subquery selects a single column so it can feed the IN clause on the product's _id.
        productOnListQb.selectColumns("c_product_id");
        SelectArg selectArg = new SelectArg();
        // SelectArg is a placeholder whose value is bound when the prepared query is executed, not
        // when it is built.
        productOnListQb.where().eq("c_list_id", selectArg);
        // build our outer query for ProductType
        QueryBuilder<ProductType, String> productTypeQb = getHelper().getProductTypeDao().queryBuilder();
        productTypeQb.where().in("_id", productOnListQb);
        PreparedQuery<ProductType> orderProductTypeQuery = productTypeQb.prepare();
        return orderProductTypeQuery;
    }


    /**
     * The list name becomes the ListType id, so news, recommended and bestsellers each keep their
     * own set of membership rows.
     */
    public ArrayList<ProductType> getNews() {
        return getProductList("news");
    }

    public void setNews(ArrayList<ProductType> newsList) {
        setProductsList(newsList, "news");
    }

    public ArrayList<ProductType> getRecommended() {
        return getProductList("recommended");
    }

    public void setRecommended(ArrayList<ProductType> recommendedList) {
        setProductsList(recommendedList, "recommended");
    }

    public ArrayList<ProductType> getBestsellers() {
        return getProductList("bestsellers");
    }

    public void setBestsellers(ArrayList<ProductType> bestsellersList) {
        setProductsList(bestsellersList, "bestsellers");
    }


    /**
     * Upserts the ListType row first so the membership rows written next refer to a stored list.
     * The ListType built from the name serves both as that row and as the c_list_id filter, so
     * repeated calls with the same name replace the same list.
     */
    public void setProductsList(ArrayList<ProductType> newProductTypesList, String listName) {
        ListType listType = new ListType(listName);
        addOrUpdateListType(listType);
        addOrUpdateProductTypesAndList(newProductTypesList, listType);
    }


    /**
     * Builds a ListType from the name only to get its id for the lookup; no ListType row is read
     * or written here.
     */
    public ArrayList<ProductType> getProductList(String listName) {
        ListType listType = new ListType(listName);
        return getProductTypeFromList(listType);
    }


    public void addOrUpdateBookmark(Bookmark object) {
        Lh.logDB("[Adding (or updating)] Bookmark for " + object.getBookId() + " of id " + object.getId());
        try {
            getHelper().getBookmarkDao().createOrUpdate(object);
        } catch (SQLException e) {
            handleException(e);
        }
    }

    /**
     * Deletes every bookmark whose book_id matches; errors are printed to the stack trace instead
     * of going through handleException.
     */
    public void deleteBookmarks(String bookId) {
        Lh.logDB("[Delete BOOKMARKS for " + bookId + "]");
        try {

            DeleteBuilder<Bookmark, Integer> deleteBuilder = getHelper().getBookmarkDao().deleteBuilder();
            Where<Bookmark, Integer> deleteWhere = deleteBuilder.where();
            deleteWhere.eq("book_id", bookId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null only on SQL error; an empty result comes back as an empty list, unlike the
     * chapter, playback and purchase readers.
     */
    public ArrayList<Bookmark> getBookmarks(String bookId) {
        Lh.logDB("[Getting BOOKMARKS for " + bookId + "]");
        try {
            List<Bookmark> bookmarks = getHelper().getBookmarkDao().queryBuilder().where().eq("book_id", bookId).query();
            if (bookmarks != null) {
                return (ArrayList<Bookmark>) bookmarks;
            } else {
                return null;
            }
        } catch (SQLException e) {
            handleException(e);
            return null;
        }
    }

    /**
     * Replaces the book's bookmarks: all stored ones are deleted, then each given bookmark is
     * stamped with bookId and upserted, so one carrying another book id is moved to this book.
     * Every upsert is a separate statement, so a failure midway leaves only the bookmarks written
     * so far.
     */
    public void setBookmarks(List<Bookmark> bookmarks, String bookId) {
        Lh.logDB("[Setting BOOKMARKS for " + bookId + "]");
        deleteBookmarks(bookId);
        for (Bookmark bookmark : bookmarks) {
            bookmark.setBookId(bookId);
            addOrUpdateBookmark(bookmark);
        }
    }


    /**
     * Sets the key on the caller's Category object before saving it, so the passed object is
     * changed; getCategory(key) later queries by id with that same key.
     */
    public void addOrUpdateCategory(Category category, String key) {
        Lh.logDB("[Adding (or updating)] Category of name " + category.getId());
        try {
            category.setKey(key);
            Lh.logDB("[Adding (or updating)] Category with key " + category.getKey());
            getHelper().getCategoryDao().createOrUpdate(category);
        } catch (SQLException e) {
            handleException(e);
        }
    }

    /**
     * Reads the category stored under the fixed id CATEGORIES_ROOT; it is found only if a category
     * was saved with that key.
     */
    public Category getCategories() {
        Lh.logDB("[Getting CATEGORIES]");
        try {
            return getHelper().getCategoryDao().queryForId("CATEGORIES_ROOT");
        } catch (SQLException e) {
            handleException(e);
            return null;
        }
    }

    public Category getCategory(String key) {
        try {
            Category result = getHelper().getCategoryDao().queryForId(key);
            Lh.logDB("Getting Category with key " + key + " result: " + result);
            return result;
        } catch (SQLException e) {
            handleException(e);
            return null;
        }
    }


    public void setCategories(Category category, String key) {
        // Differs from addOrUpdateCategory only in the extra log line.
        Lh.logDB("[Setting CATEGORIES]");

        addOrUpdateCategory(category, key);
    }


    public void addOrUpdateProductTypeForShelf(ProductTypeForShelf productType) {
        Lh.logDB("[Adding (or updating)] ProductTypeForShelf of id " + productType.getProductId());
        try {
            getHelper().getProductTypeForShelfDao().createOrUpdate(productType);
        } catch (SQLException e) {
            handleException(e);
        }
    }


    /**
     * Upserts all shelf products under one savepoint on the DAO's thread connection, holding the
     * DAO's monitor for the whole batch.
     */
    private void addOrUpdateProductTypesForShelf(ArrayList<ProductTypeForShelf> productTypes) {
        try {
            Dao<ProductTypeForShelf, String> productTypeDao = getHelper()
                    .getProductTypeForShelfDao();
            // The dao's lock is taken before the connection, in the order of a plain createOrUpdate
            // on another thread (AsyncChaptersLoader), so the two cannot wait on each other.
            synchronized (productTypeDao) {
                DatabaseConnection connection = productTypeDao.startThreadConnection();
                Savepoint savePoint = null;
                try {
                    savePoint = connection.setSavePoint(null);
                    @SuppressWarnings("unchecked")
                    ArrayList<ProductTypeForShelf> productTypes1 = new ArrayList<ProductTypeForShelf>(
                            productTypes);
                    for (ProductTypeForShelf productType : productTypes1) {
                        productTypeDao.createOrUpdate(productType);
                    }
                } finally {
                    // The commit runs in finally, on normal exit and after an exception alike, so
                    // rows written before a failure are kept.
                    connection.commit(savePoint);
                    productTypeDao.endThreadConnection(connection);
                }
            }
        } catch (SQLException e) {
            handleException(e);
        }
    }


    public ProductTypeForShelf getProductTypeForShelf(String id) {
        Lh.logDB("[Getting] ProductTypeForShelf of id " + id);
        try {
            return getHelper().getProductTypeForShelfDao().queryForId(id);
        } catch (SQLException e) {
            handleException(e);
            return null;
        }
    }

    /**
     * Loads every shelf product row; getShelf uses it to refill the shelf's book list.
     */
    public ArrayList<ProductTypeForShelf> getProductTypeForShelf() {
        Lh.logDB("[Getting ALL] ProductTypeForShelf");
        try {
            return (ArrayList<ProductTypeForShelf>) getHelper().getProductTypeForShelfDao()
                    .queryForAll();
        } catch (SQLException e) {
            handleException(e);
            return null;
        }
    }


    /**
     * ProductTypesForSku
     */
    public void addOrUpdateProductTypeForSku(ProductTypeForSku productType) {
        Lh.logDB("[Adding (or updating)] ProductTypeForSku of id " + productType.getProductId());
        try {
            getHelper().getProductTypeForSkuDao().createOrUpdate(productType);
        } catch (SQLException e) {
            handleException(e);
        }
    }

    public ProductTypeForSku getProductTypeForSku(String productId) {
        Lh.logDB("[Getting] ProductTypeForSku of id " + productId);
        try {
            return getHelper().getProductTypeForSkuDao().queryForId(productId);
        } catch (SQLException e) {
            handleException(e);
            return null;
        }
    }

    public void deleteProductTypeForSku(String productId) {
        Lh.logDB("[Deleting] ProductTypeForSku of id " + productId);
        try {
            getHelper().getProductTypeForSkuDao().deleteById(productId);
        } catch (SQLException e) {
            handleException(e);
        }
    }

    public void clearProductsTypeForSku() {
        Lh.logDB("[Deleting ProductsTypeForSku]");
        try {
            getHelper()
                    .clearTable(ProductTypeForSku.class);
        } catch (SQLException e) {
            handleException(e);
        }
    }

    public void clearCategories() {
        Lh.logDB("[Deleting Categories]");
        try {
            getHelper()
                    .clearTable(Category.class);
        } catch (SQLException e) {
            handleException(e);
        }
    }

    /**
     * The shelf is a single row with id 1; its book list is not taken from that row but rebuilt
     * from the ProductTypeForShelf table, which setShelf writes separately.
     */
    public Shelf getShelf() {
        Lh.logDB("[Getting SHELF]");
        try {
            Shelf tmpShelf = getHelper().getShelfDao().queryForId(1);
            if (tmpShelf != null) {
                tmpShelf.setBooks(getProductTypeForShelf());
            }
            return tmpShelf;
        } catch (SQLException e) {
            handleException(e);
            return null;
        }
    }

    public ArrayList<LocalProductTypeForShelf> getLocalShelfProducts() {
        try {
            // Returns null when the query fails.
            return (ArrayList<LocalProductTypeForShelf>) getHelper().getLocalProductTypeForShelfDao().queryForAll();
        } catch (SQLException e) {
            handleException(e);
            return null;
        }
    }

    /**
     * Replaces the whole local shelf table: first cleared, then each item is upserted separately,
     * so a failure after the clear leaves the table partly filled.
     */
    public void setLocalShelfProducts(ArrayList<LocalProductTypeForShelf> localProductTypeForShelfs) {
        try {
            getHelper().clearTable(LocalProductTypeForShelf.class);
            Dao<LocalProductTypeForShelf, String> dao = getHelper().getLocalProductTypeForShelfDao();
            for (LocalProductTypeForShelf localProductTypeForShelf : localProductTypeForShelfs) {
                dao.createOrUpdate(localProductTypeForShelf);
            }
        } catch (SQLException e) {
            System.err.println("" + e.getMessage());
            e.printStackTrace();
            handleException(e);
        }
    }

    /**
     * A null shelf deletes the stored shelf and its products. Otherwise the product table is
     * cleared and refilled from the shelf's books before the shelf row is upserted, because
     * getShelf reads the book list back from that table.
     */
    public void setShelf(Shelf object) {
        if (object == null) {
            deleteShelf();
        } else {
            Lh.logDB("[Setting SHELF]");
            ArrayList<ProductTypeForShelf> shelfBooks = object.getBooks();

            deleteProductTypeForShelfTable();

            addOrUpdateProductTypesForShelf(shelfBooks);

            try {
                getHelper().getShelfDao().createOrUpdate(object);
            } catch (SQLException e) {
                handleException(e);
            }
        }
    }

    public void deleteShelf() {
        Lh.logDB("[Deleting SHELF]");
        try {
            // Deletes the shelf row with id 1 before clearing the product table; if the delete
            // throws, the clear is skipped and the products stay.
            getHelper().getShelfDao().deleteById(1);
            deleteProductTypeForShelfTable();
        } catch (SQLException e) {
            handleException(e);
        }
    }

    public void deleteProductTypeForShelfTable() {
        try {
            getHelper().clearTable(ProductTypeForShelf.class);
        } catch (SQLException e) {
            handleException(e);
        }
    }

    /**
     * Synchronized on the manager, as getChapters is, so a getChapters call on another thread
     * never runs between the delete and the re-insert. Each chapter gets productId before its
     * upsert, which ties it to the C_PRODUCT_ID filter used by getChapters and deleteChapters.
     */
    public synchronized void setChapters(String productId, List<Chapter> chapters) {
        Lh.logDB("[Adding (or updating) CHAPTERS] of " + productId);
        deleteChapters(productId);

        try {
            Dao<Chapter, Integer> chapterDao = getHelper().getChapterDao();
            DatabaseConnection connection = chapterDao.startThreadConnection();
            Savepoint savePointChart = null;
            try {
                // One savepoint groups all chapter inserts on this thread's connection.
                savePointChart = connection.setSavePoint(null);
                for (Chapter chapter : chapters) {
                    chapter.setProductId(productId);
                    chapterDao.createOrUpdate(chapter);
                }
            } finally {
                // Committed in finally, so chapters written before an exception are kept.
                connection.commit(savePointChart);
                chapterDao.endThreadConnection(connection);
            }
        } catch (SQLException e) {
            handleException(e);
        }

    }

    public void deleteChapters(String productId) {
        Lh.logDB("[Deleting CHAPTERS] of " + productId);
        try {
            DeleteBuilder<Chapter, Integer> deleteBuilder = getHelper().getChapterDao().deleteBuilder();
            deleteBuilder.where().eq("C_PRODUCT_ID", productId);
            deleteBuilder.delete();


        } catch (SQLException e) {
            handleException(e);
        }
    }

    /**
     * Returns null when the product has no chapters as well as on error.
     */
    public synchronized ArrayList<Chapter> getChapters(String productId) {
        try {
            ArrayList<Chapter> chapterList = (ArrayList<Chapter>) getHelper().getChapterDao().queryBuilder().where().eq("C_PRODUCT_ID", productId).query();
            if (chapterList.size() > 0) {
                return chapterList;
            } else {
                return null;
            }
        } catch (SQLException e) {
            handleException(e);
            return null;
        }
    }

    public void addOrUpdateChapterForSku(ChapterForSku chapterForSku) {
        Lh.logDB("[Adding (or updating)] ChapterForSku of title " + chapterForSku.getChapterTitle());
        try {
            getHelper().getChapterForSkuDao().createOrUpdate(chapterForSku);
        } catch (SQLException e) {
            handleException(e);
        }
    }

    /**
     * Delete-then-insert like setBookmarks, without a savepoint: each chapter is stamped with
     * productId and upserted on its own.
     */
    public void setChaptersForSku(String productId, ArrayList<ChapterForSku> chaptersforSKU) {
        Lh.logDB("[Adding (or updating) CHAPTERSFORSKU] of " + productId);
        deleteChaptersForSku(productId);
        for (ChapterForSku chapter : chaptersforSKU) {
            chapter.setProductId(productId);
            addOrUpdateChapterForSku(chapter);
        }
    }

    public void deleteChaptersForSku(String productId) {
        Lh.logDB("[Deleting CHAPTERSFORSKU] of " + productId);
        try {
            DeleteBuilder<ChapterForSku, Integer> deleteBuilder = getHelper().getChapterForSkuDao().deleteBuilder();
            deleteBuilder.where().eq("C_PRODUCT_ID", productId);
            deleteBuilder.delete();


        } catch (SQLException e) {
            handleException(e);
        }
    }

    public ArrayList<ChapterForSku> getChaptersForSku(String productId) {
        Lh.logDB("[Getting CHAPTERSFORSKU] of " + productId);
        try {
            // Returns null when nothing matches, so callers treat no chapters and a failed query
            // alike.
            ArrayList<ChapterForSku> chapterList = (ArrayList<ChapterForSku>) getHelper().getChapterForSkuDao().queryBuilder().where().eq("C_PRODUCT_ID", productId).query();
            if (chapterList.size() > 0) {
                return chapterList;
            } else {
                return null;
            }
        } catch (SQLException e) {
            handleException(e);
            return null;
        }
    }

    /**
     * Same delete-then-insert pattern as setChapters, with the inserts grouped under one
     * savepoint; unlike setChapters this method is not synchronized.
     */
    public void setPlaybackHistory(String productId,
                                   ArrayList<PlaybackHistory> playbackHistories) {
        Lh.logDB("[Adding (or updating) PLAYBACKHISTORY] of " + productId);
        deletePlaybackHistory(productId);

        try {
            Dao<PlaybackHistory, Integer> dao = getHelper().getPlaybackHistoryDao();
            DatabaseConnection connection = dao.startThreadConnection();
            Savepoint savePointChart = null;
            try {
                savePointChart = connection.setSavePoint(null);
                for (PlaybackHistory playbackHistory : playbackHistories) {
                    playbackHistory.setProductId(productId);
                    dao.createOrUpdate(playbackHistory);
                }
            } finally {
                connection.commit(savePointChart);
                dao.endThreadConnection(connection);
            }
        } catch (SQLException e) {
            handleException(e);
        }

    }

    public void setCacheTimeItem(CacheTimeModel cacheTimeItem) {
        try {
            // Upserts by the model's own id, so a newer entry for the same id replaces the older
            // timestamp.
            getHelper().getDbCacheTimeModelDao().createOrUpdate(cacheTimeItem);
        } catch (SQLException e) {
            handleException(e);
        }
    }

    /**
     * The lookup id comes from keyFromCategoryAndId applied to the category and id. getHelper is
     * called twice, and the first call, inside the log line, can already swap the helper after a
     * language change.
     */
    public CacheTimeModel getCacheTimeItem(CacheTimeModel.CacheTimeKey catecory, String id) {
        try {
            Lh.logBK("Helper " + getHelper());
            return getHelper().getDbCacheTimeModelDao().queryForId(CacheTimeModel.keyFromCategoryAndId(catecory, id));
        } catch (SQLException e) {
            handleException(e);
            return null;
        }
    }


    /**
     * Used only by setPlaybackHistory, to clear one product's history before the new entries are
     * inserted.
     */
    private void deletePlaybackHistory(String productId) {
        Lh.logDB("[Deleting PLAYBACKHISTORY] of " + productId);
        try {
            DeleteBuilder<PlaybackHistory, Integer> deleteBuilder = getHelper().getPlaybackHistoryDao().deleteBuilder();
            deleteBuilder.where().eq("C_PRODUCT_ID", productId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            handleException(e);
        }

    }

    public ArrayList<PlaybackHistory> getPlaybackHistory(String productId) {
        Lh.logDB("[Getting PLAYBACKHISTORY] of " + productId);
        try {
            // Returns null for an empty history as well as on error.
            ArrayList<PlaybackHistory> playbackHistories = (ArrayList<PlaybackHistory>) getHelper().getPlaybackHistoryDao().queryBuilder().where().eq("C_PRODUCT_ID", productId).query();
            if (playbackHistories.size() > 0) {
                return playbackHistories;
            } else {
                return null;
            }
        } catch (SQLException e) {
            handleException(e);
            return null;
        }
    }

    public void addOrUpdatePurchaseHistoryElement(PurchasesHistoryElement object) {
        try {
            getHelper().getPurchaseHistoryElementDao().createOrUpdate(object);
        } catch (SQLException e) {
            handleException(e);
        }
    }

    public ArrayList<PurchasesHistoryElement> getPurchaseHistory() {
        Lh.logDB("[Getting PURCHASEHISTORY]");
        try {
            // Returns null for an empty table as well as on error.
            ArrayList<PurchasesHistoryElement> list = (ArrayList<PurchasesHistoryElement>) getHelper().getPurchaseHistoryElementDao().queryForAll();
            if (list.size() > 0) {
                return list;
            } else {
                return null;
            }
        } catch (SQLException e) {
            handleException(e);
            return null;
        }
    }


    /**
     * Clears the whole purchase history table, then upserts each element separately, so the given
     * list fully replaces what was stored.
     */
    public void setPurchaseHistory(ArrayList<PurchasesHistoryElement> purchaseHistory) {
        Lh.logDB("[Adding (or updating) PURCHASEHISTORY]");
        deletePurchaseHistoryElementsTable();
        for (PurchasesHistoryElement historyElement : purchaseHistory) {
            addOrUpdatePurchaseHistoryElement(historyElement);
        }
    }

    public void deletePurchaseHistoryElementsTable() {
        Lh.logDB("[Deleting PURCHASEHISTORY]");
        try {
            getHelper().clearTable(PurchasesHistoryElement.class);
        } catch (SQLException e) {
            handleException(e);
        }
    }


    private void addOrUpdateDbProductOpinionData(DBProductOpinionsData object) {
        try {
            getHelper().getDbProductOpinionDataDao().createOrUpdate(object);
        } catch (SQLException e) {
            handleException(e);
        }
    }

    /**
     * Wraps the JSON string in a row for productId; getOpinionData reads it back by the same id,
     * and a later call for that product overwrites it.
     */
    public void setOpinionData(String productId, String json) {
        Lh.logDB("[Adding (or updating) OPINIONDATA] of " + productId);
        DBProductOpinionsData getProductOpinionsData = new DBProductOpinionsData(productId, json);
        addOrUpdateDbProductOpinionData(getProductOpinionsData);
    }

    /**
     * Returns the stored JSON text, or null when no row exists or the query fails.
     */
    public String getOpinionData(String productId) {
        Lh.logDB("[Getting OPINIONDATA] of " + productId);
        try {
            DBProductOpinionsData dbProductOpinionsData = getHelper().getDbProductOpinionDataDao().queryForId(productId);
            if(dbProductOpinionsData!=null){
                return dbProductOpinionsData.get_opinions();
            } else {
                return null;
            }
        } catch (SQLException e) {
            handleException(e);
            return null;
        }
    }

    private void addOrUpdateDbUserProductOpinionData(DBUserProductOpinionsData object) {
        try {
            getHelper().getDbUserProductOpinionDataDao().createOrUpdate(object);
        } catch (SQLException e) {
            handleException(e);
        }
    }

    /**
     * Same as setOpinionData but writes the user's opinion table, which clearUserOpinions empties
     * separately.
     */
    public void setUserOpinionData(String productId, String json) {
        Lh.logDB("[Adding (or updating) USEROPINIONDATA] of " + productId);
        DBUserProductOpinionsData getUserProductOpinionsData = new DBUserProductOpinionsData(productId, json);
        addOrUpdateDbUserProductOpinionData(getUserProductOpinionsData);
    }

    public String getUserOpinionData(String productId) {
        Lh.logDB("[Getting USEROPINIONDATA] of " + productId);
        try {
            DBUserProductOpinionsData dbUserProductOpinionsData = getHelper().getDbUserProductOpinionDataDao().queryForId(productId);
            if(dbUserProductOpinionsData!=null){
                return dbUserProductOpinionsData.get_opinions();
            } else {
                return null;
            }
        } catch (SQLException e) {
            handleException(e);
            return null;
        }
    }


    /**
     * Search results are looked up by id with the request string, which setProductsSearchResutls
     * stores as the key.
     */
    public ProductsSearchResult getProductSearchResults(String request) {
        try {
            return getHelper().getDbProductsSearchResultsDao().queryForId(request);
        } catch (SQLException e) {
            handleException(e);
            return null;
        }
    }

    public void setProductsSearchResutls(ProductsSearchResult psr, String key) {
        // Sets the key on the passed result object before the upsert, so the same key finds it
        // through getProductSearchResults.
        psr.setKey(key);
        try {
            getHelper().getDbProductsSearchResultsDao().createOrUpdate(psr).toString();
        } catch (SQLException e) {
            handleException(e);
        }
    }


    private void addOrUpdateSamsungPaymentData(SamsungPaymentData object) {
        try {
            getHelper().getSamsungPaymentDataDao().createOrUpdate(object);
        } catch (SQLException e) {
            handleException(e);
        }
    }

    /**
     * Stores a purchase id against a product id; a second call for the same product replaces the
     * earlier purchase id.
     */
    public void setSamsungPaymentData(String productId, String samsungPurchaseId) {
        Lh.logDB("[Adding (or updating) USEROPINIONDATA] of " + productId);
        SamsungPaymentData samsungPaymentData = new SamsungPaymentData(productId, samsungPurchaseId);
        addOrUpdateSamsungPaymentData(samsungPaymentData);
    }

    /**
     * Returns the stored purchase id, or null when none exists or the query fails.
     */
    public String getSamsungPaymenData(String productId) {
        Lh.logDB("[Getting SAMSUNG_PAYMENT_DATA] of " + productId);
        try {
            SamsungPaymentData samsungPaymentData = getHelper().getSamsungPaymentDataDao().queryForId(productId);
            if (samsungPaymentData != null ) {
                return samsungPaymentData.getPurchaseId();
            } else {
                return null;
            }
        } catch (SQLException e) {
            handleException(e);
            return null;
        }
    }



    /**
     * Clears the whole DB
     */
    public void clearUserCache() {
        // Acts on the helper returned for the current language only.
        getHelper().clearDatabase();
    }


    /**
     * Log errors info while trying to access db
     */
    private void handleException(SQLException e) {
        // Only logs; callers get no exception, so failures show up as null returns or writes that
        // did not happen.
        Lh.logDB("ERROR: " + e.toString());
    }

    /**
     * Releases instance of this class
     */
    public static void releaseInstance() {
        // Releases the helper before dropping the singleton, so the next getInstance builds a new
        // manager that acquires its own helper.
        if (_instance != null) {
            _instance.releaseHelper();
            _instance = null;
        }
    }

    public void clearSkuChapters() {
        try {
            // Empties the per-product chapter table for all products; like the other clear methods
            // below, errors are printed instead of going through handleException.
            getHelper().clearTable(ChapterForSku.class);
        } catch (SQLException e) {

            e.printStackTrace();
        }
    }

    public void clearOpinions() {
        try {
            // Clears cached product opinions only; user opinions live in their own table, cleared
            // by clearUserOpinions.
            getHelper().clearTable(DBProductOpinionsData .class);
        } catch (SQLException e) {

            e.printStackTrace();
        }
    }

    public void clearBookmarks() {
        try {
            // Removes bookmarks for every book, unlike deleteBookmarks, which filters by book_id.
            getHelper().clearTable(Bookmark.class);
        } catch (SQLException e) {

            e.printStackTrace();
        }
    }

    public void clearChapters() {
        try {
            // Removes chapters for every product, unlike deleteChapters, which filters by
            // C_PRODUCT_ID.
            getHelper().clearTable(Chapter.class);
        } catch (SQLException e) {

            e.printStackTrace();
        }
    }


    public void clearUserOpinions() {
        try {
            getHelper().clearTable(DBUserProductOpinionsData .class);
        } catch (SQLException e) {

            e.printStackTrace();
        }
    }

    public void deleteLocalShelfProducts() {
        try {
            // Same as the clear step of setLocalShelfProducts, without refilling the table.
            getHelper().clearTable(LocalProductTypeForShelf.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void clearPlaybackHistory() {
        try {
            // Removes playback history for every product, unlike deletePlaybackHistory, which
            // filters by C_PRODUCT_ID.
            getHelper().clearTable(PlaybackHistory.class);
        } catch (SQLException e) {

            e.printStackTrace();
        }
    }

    public void deleteSamsungPayments() {
        try {
            // Removes every stored payment purchase id, for all products.
            getHelper().clearTable(SamsungPaymentData.class);
        } catch (SQLException e) {

            e.printStackTrace();
        }
    }
}
