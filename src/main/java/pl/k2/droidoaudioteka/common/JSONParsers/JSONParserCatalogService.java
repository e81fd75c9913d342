/*
 * Turns catalog-service JSON into Category, ChapterForSku, ProductsSearchResult and
 * ProductTypeForSku models. All but ProductTypeForSku are read with org.json, and
 * ProductTypeForSku goes through GSONParser. The methods that take a string check for blank text,
 * parse the outer structure and hand each element to the JSONObject overloads. The category
 * overload calls itself for subcategories and passes product arrays to ModelsJSONParser. JSON
 * errors are rethrown as DataException with code 10, carrying the text that failed. The key names
 * live in the nested schema classes.
 */
package pl.k2.droidoaudioteka.common.JSONParsers;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.k2.droidoaudioteka.common.exceptions.DataException;
import pl.k2.droidoaudioteka.models.Category;
import pl.k2.droidoaudioteka.models.ChapterForSku;
import pl.k2.droidoaudioteka.models.ProductTypeForSku;
import pl.k2.droidoaudioteka.models.ProductsSearchResult;

public class JSONParserCatalogService {
	/**
	 * Key names for one category object, read by parseCategory(JSONObject).
	 */
	private final class CategorySchema
	{
		private static final String DISPLAY_NAME = "DisplayName";
		private static final String NAME = "Name";
		private static final String PRODUCTS_COUNT = "ProductsCount";
		private static final String SUBCATEGORIES_COUNT = "SubcategoriesCount";
		private static final String IMAGE = "Image";
		private static final String SUBCATEGORIES = "Subcategories";
		private static final String PRODUCTS = "Products";
	}

	private class ProductsSearchResultSchema
	{
		public static final String PageNumber = "PageNumber";
		public static final String PageSize = "PageSize";
		public static final String PagesCount = "PagesCount";
		public static final String Products = "Products";
	}

	/**
	 * Null or blank input gives an empty list, not an error. Each element becomes a new
	 * ChapterForSku because null is passed as the page to fill.
	 */
	public static ArrayList<ChapterForSku> parseChapterForSkuList(String responseString) throws DataException{
		ArrayList<ChapterForSku> chapters = new ArrayList<ChapterForSku>();
		JSONArray jsonArray = null;
		try {
			if(responseString != null && responseString.trim().length() > 0)
			{
				jsonArray = new JSONArray(responseString);
				for (int i = 0; i < jsonArray.length(); i++) {
					chapters.add(parseChapterForSku(jsonArray.getJSONObject(i), null));
				}
			}
		} catch (JSONException ex) {
			throw new DataException(responseString, ex, 10);
		}
		return chapters;
	}

    /**
     * Unlike the list parser, blank or null input is an error here and is thrown with code 0 and a
     * plain Exception as the cause.
     */
    public static Category parseCategory (String responseString) throws DataException {
        Category category = null;
        try
        {
            if(responseString != null && responseString.trim().length() > 0)
            {
                JSONObject jsonObject = new JSONObject(responseString);
                category = parseCategory(jsonObject);
            }
            else
            {
                throw new DataException(responseString, new Exception(), 0);
            }
        }
        catch(JSONException ex)
        {
            throw new DataException(responseString, ex, 10);
        }

        return category;
    }

    /**
     * Blank input returns a result that has only been constructed, with no setters called. Missing
     * paging keys become 0 through optInt. A missing Products array makes getJSONArray throw,
     * which ends as a DataException. The products array is turned back into text because
     * ModelsJSONParser takes a string.
     */
    public static ProductsSearchResult parseSearchResult(String responseString) throws DataException
    {
        ProductsSearchResult result = new ProductsSearchResult();
        JSONObject jsonObject = null;

        try {
            if(responseString != null && responseString.trim().length() > 0)
            {
                jsonObject = new JSONObject(responseString);
                result.setPageNumber(jsonObject.optInt(ProductsSearchResultSchema.PageNumber));
                result.setPagesCount(jsonObject.optInt(ProductsSearchResultSchema.PagesCount));
                result.setPageSize(jsonObject.optInt(ProductsSearchResultSchema.PageSize));
                result.setProducts(ModelsJSONParser.parseProductTypeList(jsonObject.getJSONArray(ProductsSearchResultSchema.Products).toString()));
            }
        } catch (JSONException ex) {
            throw new DataException(responseString, ex, 10);
        }

        return result;
    }

	/**
	 * Only JsonSyntaxException is wrapped. Because Gson returns null for null or empty text, such
	 * a response gives null instead of an exception.
	 */
	public static ProductTypeForSku parseProductTypeForSkuWithGSON(String responseString) throws DataException{
		try
		{
			return GSONParser.parse(responseString, ProductTypeForSku.class);
		}
		catch(JsonSyntaxException ex)
		{
			throw new DataException(responseString, ex, 10);
		}
	}

	/**
	 * DisplayName, Name and Image default to "" when they are absent or JSON null. ProductsCount
	 * and SubcategoriesCount are required, and getInt throws when either is missing or not a
	 * number.
	 */
	public static Category parseCategory(JSONObject jsonObject) throws DataException
	{
		String displayName =  "";
		String name = "";
        String imageUrl = "";
		int productsCount = 0;
        int subcategoriesCount = 0;
        ArrayList<Category> subcategories = new ArrayList<Category>();
        ArrayList products = new ArrayList();
		try {
			if(!jsonObject.isNull(CategorySchema.DISPLAY_NAME)) {
                displayName = jsonObject.getString(CategorySchema.DISPLAY_NAME);
            }

            if(!jsonObject.isNull(CategorySchema.NAME)) {
                name = jsonObject.getString(CategorySchema.NAME);
            }
            if(!jsonObject.isNull(CategorySchema.IMAGE)){
                imageUrl = jsonObject.getString(CategorySchema.IMAGE);
            }
			productsCount = jsonObject.getInt(CategorySchema.PRODUCTS_COUNT);
            subcategoriesCount = jsonObject.getInt(CategorySchema.SUBCATEGORIES_COUNT);

            if(jsonObject.has(CategorySchema.SUBCATEGORIES) && !jsonObject.isNull(CategorySchema.SUBCATEGORIES))
            {
                JSONArray subcategoriesArray = jsonObject.getJSONArray(CategorySchema.SUBCATEGORIES);
                if (subcategoriesArray != null && subcategoriesArray.length() > 0)
                {
                    for(int i = 0; i < subcategoriesArray.length(); i++)
                    {
                        // A nested failure throws a DataException directly. It is not a
                        // JSONException, so it is not rewrapped, and the error carries the
                        // innermost bad object's text.
                        subcategories.add(parseCategory(subcategoriesArray.getJSONObject(i)));
                    }
                }
            }

            if(jsonObject.has(CategorySchema.PRODUCTS) && !jsonObject.isNull(CategorySchema.PRODUCTS))
            {
                JSONArray productsArray = jsonObject.getJSONArray(CategorySchema.PRODUCTS);
                // Replaces the empty default list with the list ModelsJSONParser builds. The raw
                // ArrayList type lets it hold whatever element type that parser returns.
                products = ModelsJSONParser.parseProductTypeList(productsArray.toString());
            }


		} catch (JSONException ex) {
			throw new DataException(jsonObject.toString(), ex, 10);
		}

        Category category;

        // The longer constructor is used only if at least one list has entries. For example, a
        // category with ProductsCount 5 but no Products key gets the four-argument form. The
        // counts always come from the JSON fields, never from the list sizes.
        if(subcategories.size() > 0 || products.size() > 0)
        {
            category =  new Category(displayName, name, productsCount, subcategoriesCount, subcategories, products);
        }else {
            category =  new Category(displayName, name, productsCount, subcategoriesCount);
        }

        // Set after construction because neither constructor takes the image.
        category.setImageUrl(imageUrl);

        return category;
	}

	/**
	 * Fills the given page, or a new one when page is null. ChapterTitle and IsSample are both
	 * required, and a missing one throws a DataException.
	 */
	public static ChapterForSku parseChapterForSku(JSONObject jsonObject, ChapterForSku page) throws DataException
	{
		if (page == null)
			page = new ChapterForSku();
		try {
			page.setChapterTitle(jsonObject.getString(ChapterForSkuSchema.ChapterTitle));
			page.setIsSample(jsonObject.getBoolean(ChapterForSkuSchema.IsSample));
		} catch (JSONException ex) {
			throw new DataException(jsonObject.toString(), ex, 10);
		}

		return page;
	}

	private class ChapterForSkuSchema
	{
		public static final String ChapterTitle = "ChapterTitle";
		public static final String IsSample = "IsSample";
	}

}
