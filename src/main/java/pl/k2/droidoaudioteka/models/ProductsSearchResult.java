/*
 * One page of product search results, cached in t_products_search_resoutls under a caller-chosen
 * key. The product list is stored as a single serialized blob, so every element must be
 * Serializable, as ProductType is. Paging figures and a state code are stored alongside the list.
 */
package pl.k2.droidoaudioteka.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

@DatabaseTable(tableName = "t_products_search_resoutls")
public class ProductsSearchResult implements Serializable {
	/**
	 * State codes returned by getState; a new result starts as OK.
	 */
	public static final byte OK = 1;
	public static final byte PHRASE_NOT_SET = 2;
	public static final byte WRONG_PAGE_NUMBER = 3;

	private static final long serialVersionUID = 9065355699777668722L;

    @DatabaseField(columnName = "_id", id = true)
    private String _key;

	/**
	 * DataType.SERIALIZABLE writes the whole list into one column instead of a separate table.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ArrayList<ProductType> _productsList = new ArrayList<ProductType>();

    @DatabaseField
	private byte _state = OK;

    @DatabaseField
	private int _pageNumber;

    @DatabaseField
	private int _pageSize;

    @DatabaseField
	private int _pagesCount;

    public void setKey(String key) {
        _key = key;
    }

    public String getKey() {
        return _key;
    }

    public byte getState() {
		return _state;
	}

	public int getPageNumber() {
		return _pageNumber;
	}

	public void setPageNumber(int pageNum) {
		this._pageNumber = pageNum;
	}

	public int getPageSize() {
		return _pageSize;
	}

	public void setPageSize(int pageSize) {
		this._pageSize = pageSize;
	}

	public int getPagesCount() {
		return _pagesCount;
	}

	public void setPagesCount(int pagesCount) {
		this._pagesCount = pagesCount;
	}

	public void add(ProductType product) {
		_productsList.add(product);
	}

	/**
	 * Replaces the list reference, so later add calls append to the list passed in.
	 */
	public void setProducts(ArrayList<ProductType> list) {
		_productsList = list;
	}

	public int size() {
		return _productsList.size();
	}
	
	/**
	 * Indexes straight into the list, so i must lie in 0 to size()-1.
	 */
	public ProductType get(int i) {
		return _productsList.get(i);
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<ProductType> getProducts() {
		return _productsList;
	}
}
