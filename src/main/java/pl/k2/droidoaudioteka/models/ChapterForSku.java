/*
 * ORMLite row in t_chapter_for_sku that holds a chapter title and a sample flag for a product,
 * keyed by a generated _id.
 */
package pl.k2.droidoaudioteka.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="t_chapter_for_sku")
public class ChapterForSku implements IChapter
{
    public static final String C_PRODUCT_ID="C_PRODUCT_ID";

	@DatabaseField(generatedId = true,columnName="_id")
	private int _id;

	@DatabaseField(columnName= C_PRODUCT_ID)
	private String _productId;

	@DatabaseField
	private String _chapterTitle;

	@DatabaseField
	private boolean _isSample;

	/**
	 * Left empty so ORMLite can create instances before filling the fields.
	 */
	public ChapterForSku(){

	}

	/**
	 * Leaves _productId null and _id at 0 until they are set or assigned by the database.
	 */
	public ChapterForSku(String chapterTitle, boolean isSample) {
		super();
		this._chapterTitle = chapterTitle;
		this._isSample = isSample;
	}

	public String getProductId() {
        return _productId;
    }

    public void setProductId(String productId) {
        this._productId = productId;
    }

    public int getId() {
		return _id;
	}

	public void setId(int id) {
		this._id = id;
	}

	public String getChapterTitle() {
		return _chapterTitle;
	}

	public void setChapterTitle(String chapterTitle) {
		this._chapterTitle = chapterTitle;
	}

	public boolean isSample() {
		return _isSample;
	}

	public void setIsSample(boolean isSample) {
		this._isSample = isSample;
	}
}
