/*
 * Parses product and media-server models with Gson through GSONParser. Two generic helpers, one
 * for single objects and one for arrays, turn a JsonSyntaxException into a DataException with code
 * 10 and the raw text. The public methods only supply the target class.
 */
package pl.k2.droidoaudioteka.common.JSONParsers;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.common.exceptions.DataException;
import pl.k2.droidoaudioteka.models.MediaServerStatusModel;
import pl.k2.droidoaudioteka.models.ProductType;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.ProductTypeForSku;

public class ModelsJSONParser
{

	private static <T> T parse(final String jsonData, final Class<T> typeOfT) throws DataException
	{
		try
		{
			return GSONParser.parse(jsonData, typeOfT);
		} catch (final JsonSyntaxException e)
		{
			throw new DataException(jsonData, e, 10);
		}
	}

	/**
	 * Gson needs an array class token such as ProductType[].class; GSONParser returns the elements
	 * as an ArrayList.
	 */
	private static <T> ArrayList<T> parseArray(final String jsonData, final Class<T[]> typeOfT) throws DataException
	{
		try
		{
			return GSONParser.parseArray(jsonData, typeOfT);
		} catch (final JsonSyntaxException e)
		{
			throw new DataException(jsonData, e, 10);
		}
	}

	public static ArrayList<ProductType> parseProductTypeList(final String jsonData) throws DataException
	{
		return parseArray(jsonData, ProductType[].class);
	}

	public static ArrayList<ProductTypeForShelf> parseProductTypeForShelfList(final String jsonData) throws DataException
	{
		// JSONParserShelfService.parseShelf calls this with the Books array as text.
		return parseArray(jsonData, ProductTypeForShelf[].class);
	}

	public static ProductTypeForShelf parseProductTypeForShelf(final String jsonData) throws DataException
	{
		return parse(jsonData, ProductTypeForShelf.class);
	}

	public static ProductTypeForSku parseProductTypeForSku(final String jsonData) throws DataException
	{
		return parse(jsonData, ProductTypeForSku.class);
	}

	/**
	 * Parse media server status JSON to MediaServerStatusModel
	 * @param jsonData
	 * @return
	 * @throws DataException
	 */
	public static MediaServerStatusModel parseMediaServerStatus(final String jsonData) throws DataException
	{
		return parse(jsonData, MediaServerStatusModel.class);
	}
}
