/*
 * Represents the user's one shelf: the row in t_shelf always uses id SHELF_ID and holds header
 * data such as date, footer and server address. The book list has no DatabaseField, so it lives
 * only in memory. It is filled through setBooks, which also applies the kids-mode filter. Lookups
 * search that list by product id or by line item id.
 */
package pl.k2.droidoaudioteka.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.common.helpers.PhoneHelper;
import pl.k2.droidoaudioteka.utils.BugsenseHelper;

@DatabaseTable(tableName = "t_shelf")
public class Shelf {
    public static final int SHELF_ID = 1;
	public static final byte NO_REFRESH = 1;
	
	/**
	 * Static and fixed at SHELF_ID, so every Shelf maps to the same row.
	 */
	@DatabaseField(columnName = "_id", id = true)
	private static final int _id = SHELF_ID;

    @DatabaseField
	private String _date;

    @DatabaseField
	private String _currentBookLineItemId;

    @DatabaseField
	private String _footer;

    @DatabaseField
	private String _serverAddress;

	/**
	 * Not a database column; assigned in setBooks.
	 */
	private ArrayList<ProductTypeForShelf> _books = new ArrayList<ProductTypeForShelf>();

	@DatabaseField
	private byte _refreshType = NO_REFRESH;

    @DatabaseField
    private long _lastUpdateTime;

    @DatabaseField
    private long _lastDownloadDate;

    public long getLastDownloadDate() {
        return _lastDownloadDate;
    }

    public void setLastDownloadDate(long lastDownloadDate) {
        this._lastDownloadDate = lastDownloadDate;
    }
	
	public Shelf() {
	
	}

    public static int getId() {
        return SHELF_ID;
    }

    public ArrayList<ProductTypeForShelf> getBooks() {
		return _books;
	}

	/**
	 * Builds a fresh list instead of keeping the argument. In kids mode only books whose isForKids
	 * is true are kept; of three books with one for kids, one remains.
	 */
	public void setBooks(ArrayList<ProductTypeForShelf> newBooks) {
		_books = new ArrayList<ProductTypeForShelf>();

        for (ProductTypeForShelf book : newBooks) {
            if (!PhoneHelper.isKids()) {
                _books.add(book);
            } else if (book.isForKids()) {
                _books.add(book);
            }
        }
	}


    public void setLastUpdateTime(long lastUpdateTime) {
        this._lastUpdateTime = lastUpdateTime;
    }

    public int getBooksCount() {
		if (_books == null)
			return 0;
		else 
			return _books.size();
	}

	/**
	 * Compares product ids ignoring case and returns the first match, or null. A null entry is
	 * reported through BugsenseHelper.throwException instead of being dereferenced.
	 */
	public ProductTypeForShelf getBookByProductId(String productId) {
		for (ProductTypeForShelf book:_books) {
			if (book == null) {
				BugsenseHelper.throwException(new NullPointerException("getBookByProductId(" + productId + ") - null in books list"));
			} else {
				if (book.getProductId().equalsIgnoreCase(productId))
					return book;
			}
		}

		return null;
	}
	
    /**
     * Matches getLineItemId exactly, which for books with no line item id is their product id.
     * Returns null for a null list or id, and logs when nothing matches.
     */
    public ProductTypeForShelf getBook(String lineItemId) {
    	if (_books == null || lineItemId == null)
    		return null;
    		
        ProductTypeForShelf newProduct = null;
        for (ProductTypeForShelf book:_books) {
            if (book.getLineItemId().equals(lineItemId)) {
            	newProduct = book;
                break;
            }
        }

        if (newProduct == null) {
            Lh.logTestData("newProduct not found " + lineItemId);
        }

        return newProduct;
    }
    
    public String getServerAddress() {
		return _serverAddress;
	}

	public void setServerAddress(String serverAddress) {
		this._serverAddress = serverAddress;
	}
	
	public String getFooter() {
		return _footer;
	}

	public void setFooter(String footer) {
		this._footer = footer;
	}

	public String getDate() {
		return _date;
	}

	public void setDate(String date) {
		this._date = date;
	}


}
