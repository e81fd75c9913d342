/*
 * Extends the catalogue product with per-purchase shelf data stored in t_product_types_for_shelf.
 * This data covers order status, line item, category, purchase date, ebook link and local playback
 * bookkeeping. Identity is the pair of product id and line item id, where a missing line item id
 * falls back to the product id. equals and hashCode both read that pair through the getters, so
 * they agree. hasEbook is redefined from the ebook link instead of the inherited flag.
 */
package pl.k2.droidoaudioteka.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

import pl.k2.droidoaudioteka.utils.StringHelper;

@DatabaseTable(tableName = "t_product_types_for_shelf")
public class ProductTypeForShelf extends ProductType implements Serializable {
    /**
     * Status that marks an unpaid order; isPaid compares against it ignoring case.
     */
    public static final String BOOK_UNPAID = "NewOrder";

    @SerializedName("Cycle")
    @DatabaseField
	private String _cycle;

    @SerializedName("Status")
    @DatabaseField
	private String _status;

    @SerializedName("LineItemId")
    @DatabaseField
	private String _lineItemId = null;

    @SerializedName("OrderTrackingNumber")
    @DatabaseField
	private String _orderTrackingNumber = null;

    /**
     * Defaults to true, so an object whose JSON lacks IsSample counts as a sample.
     */
    @SerializedName("IsSample")
    @DatabaseField
    private boolean _isSample = true;

    @SerializedName("CategoryId")
    @DatabaseField
    private String _categoryId;

    @SerializedName("CategoryName")
    @DatabaseField
    private String _categoryName;

    @SerializedName("CreatedDate")
    @DatabaseField
    private Date _boughtDate;

    @SerializedName("EbookLink")
    @DatabaseField
    private String _ebookLink = null;

    @SerializedName("ElibProductId")
    @DatabaseField
     private long _elibProductId = 0;

    /**
     * Local bookkeeping columns with no SerializedName, unlike the fields above.
     */
    @DatabaseField
    private Date _lastPlayed = null;

    @DatabaseField
    private Date _lastDownloaded = null;

    @DatabaseField
    private long _lastUpdatedTime = 0;
	
	/**
	 * Volatile and read through a synchronized getter; starts at -1.
	 */
	@DatabaseField
	private volatile long _localPlayProgress = -1; 
	
	public ProductTypeForShelf() {
		
	}

	/**
	 * Cleans the field in place like getAuthor: null or any casing of "null" becomes "", and other
	 * text is trimmed. setCycle stores text unscrubbed, so the cleanup happens here.
	 */
	public String getCycle() {
		if (_cycle == null)
			_cycle = "";
		
		_cycle = _cycle.trim();
		if (_cycle.equalsIgnoreCase("null"))
			_cycle = "";
		
		return _cycle;
	}

	public void setCycle(String cycle) {
		this._cycle = cycle;
	}

	public String getStatus() {
		return _status;
	}

	public void setStatus(String status) {
		this._status = status;
	}

	/**
	 * Falls back to the product id when no line item id is set, so equals, hashCode and
	 * Shelf.getBook can match entries that have none.
	 */
	public String getLineItemId() {
        if (StringHelper.isEmptyString(_lineItemId)) {
            return _productId;
        } else {
            return _lineItemId;
        }
	}

	public void setLineItemId(String lineItemId) {
		this._lineItemId = lineItemId;
	}

	public String getOrderTrackingNumber() {
		return _orderTrackingNumber;
	}

	public void setOrderTrackingNumber(String orderTrackingNumber) {
		this._orderTrackingNumber = orderTrackingNumber;
	}

	public boolean isSample() {
		return _isSample;
	}
	
	public void setIsSample(boolean isSample) {
		this._isSample = isSample;
	}

    public String getCategoryId() {
        return _categoryId;
    }

    public void setCategoryId(String categoryId) {
        _categoryId = categoryId;
    }

    public String getCategoryName() {
        return _categoryName;
    }

    public void setCategoryName(String categoryName) {
        _categoryName = categoryName;
    }

    /**
     * return last played date
     */

    @Deprecated
	public Date getLastPlayed() {
		return _lastPlayed;
	}
	
	/**
     * return last updated time
     */

	public long getLastUpdatedTime() {
		return _lastUpdatedTime;
	}

    public void setLastUpdated(long time) {
        this._lastUpdatedTime = time;
    }

    public void setEbookLink(String ebookLink) {
        _ebookLink = ebookLink;
    }

    public String getEbookLink() {
        return _ebookLink;
    }

    /**
     * Counts as an ebook only when the link is longer than five characters, so null, "" or "abc"
     * give false.
     */
    @Override
    public boolean hasEbook() {
        return _ebookLink != null && _ebookLink.length() > 5;
    }

    public long getElibProductId() {
        return _elibProductId;
    }

    public void setElibProductId(long elibProductId) {
        _elibProductId = elibProductId;
    }

    /**
     * Any positive id marks the product as elib; the default 0 does not.
     */
    public boolean isElib() {
        return _elibProductId > 0;
    }

    @Deprecated
    public Date getLastDownloaded() {
        return _lastDownloaded;
    }

    @Deprecated
    public synchronized long getLocalPlayProgress() {
        return _localPlayProgress;
    }

    public Date getBoughtDate() {
        return _boughtDate;
    }

    public void setBoughtDate(Date boughtDate) {
        _boughtDate = boughtDate;
    }

    /**
     * Unpaid only when the status equals "NewOrder" ignoring case, for example "neworder". A null
     * or any other status counts as paid.
     */
    public boolean isPaid() {
        return getStatus() == null || getStatus().compareToIgnoreCase(BOOK_UNPAID) != 0;
    }

    /**
     * Example: an item with product id "X" and no line item id equals one with product id "X" and
     * line item id "X", because getLineItemId falls back to "X".
     */
    @Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		
		if (o instanceof ProductTypeForShelf) {
			ProductTypeForShelf product = (ProductTypeForShelf)o;
			
			if (idsEqual(product.getProductId(), getProductId()) &&
					idsEqual(product.getLineItemId(), getLineItemId()))
				return true;
			else
				return false;
		} else {
			return false;
		}
	}

    /**
     * Reads the same getters as equals, so equal objects hash alike. The result is 31 times the
     * product id hash plus the line item id hash, with 0 for null.
     */
    @Override
    public int hashCode() {
        Object productId = getProductId();
        String lineItemId = getLineItemId();
        int result = productId != null ? productId.hashCode() : 0;
        return 31 * result + (lineItemId != null ? lineItemId.hashCode() : 0);
    }

    private static boolean idsEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Prefers the big picture, which itself falls back to the medium link; the medium link is used
     * directly only when the big one is null.
     */
    public String getPictureLinkForPlayer() {
        return getBigPictureLink() != null ? getBigPictureLink() : getMediumPictureLink();
    }

    @Override
	public String toString() {
		return super.toString() + "\n" +
			"ProductTypeForShelf{" +
				"_cycle='" + _cycle + '\'' +
				", _status='" + _status + '\'' +
				", _lineItemId='" + _lineItemId + '\'' +
				", _orderTrackingNumber='" + _orderTrackingNumber + '\'' +
				", _isSample=" + _isSample +
                ", _categoryId='" + _categoryId + '\'' +
                ", _categoryName='" + _categoryName + '\'' +
                ", _boughtDate=" + _boughtDate +
                ", _ebookLink='" + _ebookLink + '\'' +
                ", _elibProductId=" + _elibProductId +
                ", _lastPlayed=" + _lastPlayed +
                ", _lastDownloaded=" + _lastDownloaded +
				", _lastUpdatedTime=" + _lastUpdatedTime +
				", _localPlayProgress=" + _localPlayProgress +
				'}';
	}
}
