/*
 * Holds one catalogue product that Gson fills from JSON and ORMLite stores as a row in
 * t_product_types, keyed by the product id column _id. Getters clean raw values on the way out.
 * Text getters turn null into an empty string and write it back to the field; author and reader
 * also blank out the literal "null". Picture getters fall through four sources in order: the big
 * link, the medium link rewritten as big, the medium link, then a bundled placeholder image.
 * Setters for author, reader and title scrub the literal "null" on the way in.
 */
package pl.k2.droidoaudioteka.models;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.utils.StringHelper;

@DatabaseTable(tableName = "t_product_types")
public class ProductType implements Serializable, Cloneable {
	/**
	 * File-name suffixes swapped by getMediumPictureLinkAsBig to derive a big picture URL from a
	 * medium one.
	 */
	public static final String BIG_PICTURE_END = "duze.jpg";
	public static final String MEDIUM_PICTURE_END = "srednie.jpg";

	@SuppressWarnings("unused")
	@SerializedName("Author")
	@DatabaseField
	protected String _author;

    @SuppressWarnings("unused")
    @SerializedName("AverageRating")
    @DatabaseField
    protected double _averageRating;

	@SuppressWarnings("unused")
	@SerializedName("BigPictureLink")
	@DatabaseField
	protected String _bigPictureLink;

    /**
     * Filled from the JSON key IsAudiobookPlus; ProductTypeForShelf overrides hasEbook and does
     * not read this flag.
     */
    @SuppressWarnings("unused")
    @SerializedName("IsAudiobookPlus")
    @DatabaseField
    protected boolean _hasEpub;

	@SuppressWarnings("unused")
	@SerializedName("Length")
	@DatabaseField
	protected int _length;

	@SuppressWarnings("unused")
	@SerializedName("ListPrice")
	@DatabaseField
	protected double _listPrice;

	@SuppressWarnings("unused")
	@SerializedName("MediumPicture")
	@DatabaseField
	protected String _mediumPictureLink;

    @SuppressWarnings("unused")
    @SerializedName("OpinionsCount")
    @DatabaseField
    protected int _opinionsCount;

	/**
	 * Primary key stored in column _id, so the table keeps one row per product id.
	 */
	@SuppressWarnings("unused")
	@SerializedName("ProductId")
    @DatabaseField(columnName = "_id", id = true)
	protected String _productId;

	@SuppressWarnings("unused")
	@SerializedName("Publisher") 
	@DatabaseField
	protected String _publisher;

	@SuppressWarnings("unused")
	@SerializedName("Reader")
	@DatabaseField
	protected String _reader;
	
	@SuppressWarnings("unused")
	@SerializedName("SampleLink")
	@DatabaseField
	protected String _sampleLink;
	
	@SuppressWarnings("unused")
	@SerializedName("SmallPictureLink")
	@DatabaseField
	protected String _smallPictureLink;
	
	@SuppressWarnings("unused")
	@SerializedName("Title") 
	@DatabaseField
	protected String _title;

    @SuppressWarnings("unused")
    @SerializedName("IsFreeChapterEnabled")
    @DatabaseField
    protected boolean _isFreeChapterEnabled;

    @SuppressWarnings("unused")
    @SerializedName("IsForKids")
    @DatabaseField
    protected boolean _isForKids;

    public boolean isForKids() {
        return _isForKids;
    }

	/**
	 * Returns the stored big link unless StringHelper.isEmptyString rejects it, in which case one
	 * is derived from the medium link.
	 */
	public String getBigPictureLink() {
		if (StringHelper.isEmptyString(_bigPictureLink)) {
			return getMediumPictureLinkAsBig();
		}
		
		return _bigPictureLink;
	}
 
	/**
	 * Example: ".../cover_srednie.jpg" becomes ".../cover_duze.jpg"; a medium link without that
	 * suffix comes back unchanged from replace. With no medium link this ends in the placeholder
	 * from getMediumPictureLink.
	 */
	private String getMediumPictureLinkAsBig() {
		if (!StringHelper.isEmptyString(_mediumPictureLink)) {
			return _mediumPictureLink.replace(MEDIUM_PICTURE_END, BIG_PICTURE_END);
		}

		return getMediumPictureLink();
	}

	public void setBigPictureLink(String bigPictureLink) {
		_bigPictureLink = bigPictureLink;
	}

    public int getOpinionsCount() {
        return _opinionsCount;
    }

    public double getAverageRating() {
        return _averageRating;
    }

    public void setAverageRating(double averageRating) {
        this._averageRating = averageRating;
    }

    public String getPublisher() {
		return _publisher;
	}

    /**
     * Shows several publishers for display, so "A;B" becomes "A, B". Requires the publisher to be
     * set.
     */
    public String getPublisherForSku() {
        return _publisher.replace(";", ", ");
    }

	public void setPublisher(String publisher) {
		_publisher = publisher;
	}

	/**
	 * Gives "" in place of a null id, so callers can call methods on the result directly.
	 */
	public String getProductId() {
        return _productId == null ? "" : _productId;
	}

	public void setProductId(String productId) {
		this._productId = productId;
	}
	
	/**
	 * Serves the medium link; _smallPictureLink is read only by toString.
	 */
	public String getSmallPictureLink() {
		return getMediumPictureLink();
	}

	public void setSmallPictureLink(String smallPictureLink) {
		_smallPictureLink = smallPictureLink;
	}

	/**
	 * When StringHelper.isEmptyString reports no medium link, builds an android.resource URI from
	 * the application package name and the no_photo_big drawable id.
	 */
	public @NonNull String getMediumPictureLink() {
		if (StringHelper.isEmptyString(_mediumPictureLink))
			return Uri.parse("android.resource://" + AudiotekaApplication.getInstance().getPackageName() + "/" + R.drawable.no_photo_big).toString();
		else
			return _mediumPictureLink;
	}

	public void setMediumPictureLink(String mediumPictureLink) {
		_mediumPictureLink = mediumPictureLink;
	}

	/**
	 * Cleans the field in place: null becomes "", surrounding spaces are trimmed, and any casing
	 * of "null" becomes "". Later calls see the cleaned value.
	 */
	public String getAuthor() {
		if (_author == null)
			_author = "";
		
		_author = _author.trim();
        if (_author.equalsIgnoreCase("null"))
            _author = "";

		return _author;
	}
    /**
     * Does the same cleanup as getAuthor, then separates several authors with commas. For example,
     * " A;B " returns "A, B", while the field keeps "A;B".
     */
    public String getAuthorForList() {
        if (_author == null)
            _author = "";

        _author = _author.trim();
        if (_author.equalsIgnoreCase("null"))
            _author = "";

        return _author.replace(";", ", ");
    }

	/**
	 * removeNulls clears the literal "null" but keeps a real null, which getAuthor later turns
	 * into "".
	 */
	public void setAuthor(String author) {
		this._author = removeNulls(author);
	}

	public String getReader() {
		if (_reader == null)
			_reader = "";
		
		_reader = _reader.trim();
        if (_reader.equalsIgnoreCase("null"))
            _reader = "";

		return _reader;
	}

	public void setReader(String reader) {
		this._reader = removeNulls(reader);
	}

	/**
	 * Only null is replaced here; the literal "null" is cleared by setTitle, not by this getter.
	 */
	public String getTitle() {
		if (_title == null)
			_title = "";
		
		return _title;
	}

	public void setTitle(String title) {
		this._title = removeNulls(title);
	}

    public boolean hasEbook() {
        return _hasEpub;
    }

	public int getLength() {
		return _length;
	}

	public void setLength(int length) {
		this._length = length;
	}

	public String getSampleLink() {
		return _sampleLink;
	}

	public void setSampleLink(String sampleLink) {
		this._sampleLink = sampleLink;
	}

    public boolean isFreeChapterEnabled() {
        return _isFreeChapterEnabled;
    }

	public double getListPrice() {
		return _listPrice;
	}
	
	public void setListPrice(double price) {
		_listPrice = price;
	}

	/**
	 * Object.clone makes a shallow field copy; the fields declared in this class are strings and
	 * primitives.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public ProductType getCopy() throws CloneNotSupportedException {
		return (ProductType)clone();
	}

	/**
	 * Returns "" for any casing of "null", such as "NULL"; passes null and all other text through
	 * unchanged.
	 */
	protected String removeNulls(String txt) {
		if (txt != null && txt.equalsIgnoreCase("null")) {
			return "";
		}

		return txt;
	}

	@Override
	public String toString() {
		return "ProductType{" +
				"_productId='" + _productId + '\'' +
				", _smallPictureLink='" + _smallPictureLink + '\'' +
				", _mediumPictureLink='" + _mediumPictureLink + '\'' +
				", _bigPictureLink='" + _bigPictureLink + '\'' +
				", _author='" + _author + '\'' +
				", _reader='" + _reader + '\'' +
				", _title='" + _title + '\'' +
				", _length=" + _length +
				", _sampleLink='" + _sampleLink + '\'' +
                ", _isFreeChapterEnabled=" + _isFreeChapterEnabled +
				", _listPrice=" + _listPrice +
                ", _averageRating=" + _averageRating +
                ", _publisher='" + _publisher + '\'' +
                ", _opinionsCount=" + _opinionsCount +
                ", _hasEpub=" + _hasEpub +
                ", _isForKids=" + _isForKids +
				'}';
	}

    /**
     * Tests the raw field, so a product with no id counts as empty even though getProductId would
     * return "".
     */
    public boolean isEmpty() {
        return StringHelper.isEmptyString(_productId);
    }
}
