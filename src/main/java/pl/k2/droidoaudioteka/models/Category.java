/*
 * Catalogue category stored by ORMLite in t_category and serializable as a whole. Its nested
 * subcategories and products are written into single columns as serialized objects, so one row
 * carries its whole subtree. Counts are kept in fields separate from the lists, and
 * hasSubcategories and isEmpty consult both. equals and hashCode cover the same eight fields, so
 * equal categories hash alike.
 */
package pl.k2.droidoaudioteka.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

import pl.k2.droidoaudioteka.utils.StringHelper;

@DatabaseTable(tableName = "t_category")
public class Category implements Serializable {
	public final static String ROOT_NAME = "CATEGORIES_ROOT";
	
	/**
	 * Primary key column _id. Neither constructor sets it, so it stays "" until setKey.
	 */
	@DatabaseField(columnName = "_id", id = true)
	private String _key = "";
	
	@DatabaseField
	private String _name = "";
	
	@DatabaseField
	private int _productsCount = 0;
	
	@DatabaseField
	private int _subcategoriesCount = 0;
	
	/**
	 * Stored with DataType.SERIALIZABLE, which needs every element, including nested categories
	 * and products, to be Serializable.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ArrayList<Category> _subcategories = new ArrayList<Category>();
	
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ArrayList<ProductType> _products = new ArrayList<ProductType>();

	@DatabaseField
	private String _displayName = "";

    @DatabaseField
    protected String _imageUrl = "";

    public Category() {
    }

    public Category(String displayName, String name, int productsCount, int subcategoriesCount) {
        _displayName = displayName;
        _name = name;
        _productsCount = productsCount;
        _subcategoriesCount = subcategoriesCount;
    }

    /**
     * The lists are stored by reference, so later changes made by the caller show through
     * getSubcategories and getProducts. hasSubcategories and isEmpty call methods on them, so they
     * must not be null.
     */
    public Category(String displayName, String name, int productsCount, int subcategoriesCount,
                    ArrayList<Category> subcategories, ArrayList<ProductType> products) {
		_displayName = displayName;
		_name = name;
		_productsCount = productsCount;
		_subcategoriesCount = subcategoriesCount;
        _subcategories = subcategories;
        _products = products;
    }

	public String getKey() {
		return _key;
	}

	public void setKey(String _key) {
		this._key = _key;
	}

	public int getProductsCount() {
		return _productsCount;
	}

	public int getSubcategoriesCount() {
		return _subcategoriesCount;
	}

	public ArrayList<Category> getSubcategories() {
		return _subcategories;
	}
	
	public ArrayList<ProductType> getProducts() {
		return _products;
	}
	
	public String getDisplayName() {
		return _displayName;
	}
	
	/**
	 * Returns the name field, not the key.
	 */
	public String getId() {
		return _name;
	}

    public String getImageUrl() {
        return _imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        _imageUrl = imageUrl;
    }

    public boolean hasSubcategories() {
        // True when either the stored count is positive or the list holds entries; a count of 0
        // with two loaded subcategories still gives true.
        return _subcategoriesCount > 0 || _subcategories.size() > 0;
    }

    /**
     * Every text field must be empty by StringHelper's test, both counts zero and both lists
     * empty. A category with only a key set still counts as empty, since _key is not checked.
     */
    public boolean isEmpty() {
        return
                StringHelper.isEmptyString(_name) &&
                StringHelper.isEmptyString(_displayName) &&
                StringHelper.isEmptyString(_imageUrl) &&
                _productsCount == 0 &&
                _subcategoriesCount == 0 &&
                _subcategories.isEmpty() &&
                _products.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares getClass rather than using instanceof, so a subclass instance never equals a
        // plain Category.
        if (o == null || getClass() != o.getClass()) return false;

        Category category = (Category) o;

        if (_productsCount != category._productsCount) return false;
        if (_subcategoriesCount != category._subcategoriesCount) return false;
        if (_key != null ? !_key.equals(category._key) : category._key != null) return false;
        if (_name != null ? !_name.equals(category._name) : category._name != null) return false;
        if (_subcategories != null ? !_subcategories.equals(category._subcategories) : category._subcategories != null)
            return false;
        if (_products != null ? !_products.equals(category._products) : category._products != null)
            return false;
        if (_displayName != null ? !_displayName.equals(category._displayName) : category._displayName != null)
            return false;
        return !(_imageUrl != null ? !_imageUrl.equals(category._imageUrl) : category._imageUrl != null);

    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, combined as result = 31*result + field hash, with 0 for
        // null references.
        int result = _key != null ? _key.hashCode() : 0;
        result = 31 * result + (_name != null ? _name.hashCode() : 0);
        result = 31 * result + _productsCount;
        result = 31 * result + _subcategoriesCount;
        result = 31 * result + (_subcategories != null ? _subcategories.hashCode() : 0);
        result = 31 * result + (_products != null ? _products.hashCode() : 0);
        result = 31 * result + (_displayName != null ? _displayName.hashCode() : 0);
        result = 31 * result + (_imageUrl != null ? _imageUrl.hashCode() : 0);
        return result;
    }

}
