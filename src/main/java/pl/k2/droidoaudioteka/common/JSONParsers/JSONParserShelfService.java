/*
 * Turns server JSON into a Shelf and into lists of Chapter objects using org.json. The two nested
 * schema classes hold the key names the parsers read. parseShelf reads the root object and hands
 * the Books array, serialized back to text, to ModelsJSONParser. The three parseChaptersList
 * overloads all run through the three-argument one, which picks one of two parseChapter variants
 * for each array element. Every JSONException raised here is wrapped in a DataException with code
 * 10 and the text or object that failed.
 */
package pl.k2.droidoaudioteka.common.JSONParsers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.k2.droidoaudioteka.common.exceptions.DataException;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.Shelf;

public class JSONParserShelfService
{

	/**
	 * Key names of the root shelf object; getString and getJSONArray make ServerAddress, Footer,
	 * Date and Books required, while the two date keys are optional.
	 */
	private class ShelfSchema
	{

		public static final String ServerAddress = "ServerAddress";

		public static final String Footer = "Footer";

		public static final String Date = "Date";

		public static final String Books = "Books";

		public static final String DownloadDateInMilliseconds = "DownloadDateInMilliseconds";

		public static final String UpdateDate = "UpdateDate";

	}

	/**
	 * Key names of one chapter object; the constant StaticLink maps to the key "StaticUrl" and
	 * A_filePath maps to "File_Path", so search by the string value when matching server JSON.
	 */
	private class ChapterSchema
	{

		public static final String Track = "Track";

		public static final String Link = "Link";

		public static final String FileName = "FileName";

		public static final String Size = "Size";

		public static final String SampleSize = "SampleSize";

		public static final String Length = "Length";

		public static final String SampleLength = "SampleLength";

		public static final String A_LengthOnAndroid = "A_LengthOnAndroid";

		public static final String ChapterTitle = "ChapterTitle";

		public static final String StaticLink = "StaticUrl";

		public static final String IsSample = "IsSample";

		public static final String A_filePath = "File_Path";

		public static final String A_TimeFromBegining = "A_TimeFromBegining";

	}

	/**
	 * Parse shelf JSON to Shelf object; returns null for null or blank input
	 */
	public static Shelf parseShelf(String jsonData) throws DataException
	{
		Shelf outputShelf = null;
		try
		{
			if ((jsonData != null) && (jsonData.trim().length() > 0))
			{
				outputShelf = new Shelf();
				final JSONObject rootObj = new JSONObject(jsonData);

				outputShelf.setServerAddress(rootObj.getString(ShelfSchema.ServerAddress));
				outputShelf.setFooter(rootObj.getString(ShelfSchema.Footer));
				outputShelf.setDate(rootObj.getString(ShelfSchema.Date));
				// A missing download date becomes 0 instead of failing the parse.
				outputShelf.setLastDownloadDate(rootObj.optLong(ShelfSchema.DownloadDateInMilliseconds, 0));
				// -1 marks a missing UpdateDate, so that case falls back to the current time; a
				// stored value of exactly -1 is also replaced by now.
				final long mUpdateDate = rootObj.optLong(ShelfSchema.UpdateDate, -1);
				outputShelf.setLastUpdateTime(mUpdateDate != -1 ? mUpdateDate : System.currentTimeMillis());
				final JSONArray booksArray = rootObj.getJSONArray(ShelfSchema.Books);
				// The books are parsed by Gson, not org.json, so a malformed book raises
				// DataException from ModelsJSONParser and is not caught by the JSONException
				// handler below.
				outputShelf.setBooks(ModelsJSONParser.parseProductTypeForShelfList(booksArray.toString()));

			}
		} catch (final JSONException e)
		{
			// Any missing required key discards the partly filled Shelf; the caller gets no
			// partial result.
			throw new DataException(jsonData, e, 10);
		}

		return outputShelf;

	}

	/**
	 * Skips the sample check and uses the variant that reads Link, Size and Length.
	 */
	public static ArrayList<Chapter> parseChaptersList(final String jsonChapterList) throws DataException
	{
		return parseChaptersList(jsonChapterList, false, false);
	}

	/**
	 * Enables the sample-aware variant; with isSample false it still reads FileName rather than
	 * Link, together with the full Size and Length.
	 */
	public static ArrayList<Chapter> parseChaptersList(final String jsonChapterList, final boolean isSample)
			throws DataException
	{
		return parseChaptersList(jsonChapterList, isSample, true);
	}

	public static ArrayList<Chapter> parseChaptersList(final String jsonChapterList, final boolean isSample,
			final boolean checkAvailableSample) throws DataException
	{
		// Null or blank input returns this empty list, never null.
		final ArrayList<Chapter> chapterList = new ArrayList<Chapter>();
		try
		{
			if ((jsonChapterList != null) && (jsonChapterList.trim().length() > 0))
			{
				// a response containing "item_not_found" yields an empty list
				if (jsonChapterList.contains("item_not_found"))
				{
					return new ArrayList<Chapter>();
				}

				// The top level must be a JSON array; an object here throws and is wrapped below.
				final JSONArray rootObj = new JSONArray(jsonChapterList);
				for (int i = 0; i < rootObj.length(); i++)
				{
					Chapter newChapter = null;
					if (checkAvailableSample)
					{
						newChapter = parseChapter(rootObj.getJSONObject(i), isSample);
					} else
					{
						newChapter = parseChapter(rootObj.getJSONObject(i));
					}

					// Only the sample-aware variant returns null. Example: if element 2 has
					// IsSample false, the list holds elements 0 and 1, and every later element is
					// dropped even when flagged as a sample.
					if (newChapter != null)
					{
						chapterList.add(newChapter);
					} else
					{
						// don't put null to list; stop at the first unavailable sample
						break;
					}
				}
			}
		} catch (final JSONException e)
		{
			throw new DataException(jsonChapterList, e, 10);
		}
		return chapterList;
	}

	/**
	 * When isSample is true, IsSample must be present, because getBoolean throws on a missing key;
	 * when false, that key is never read and the full-size keys are used.
	 */
	private static Chapter parseChapter(final JSONObject joChapter, final boolean isSample) throws DataException
	{
		final Chapter chapter = new Chapter();
		try
		{
			if (isSample && !joChapter.getBoolean(ChapterSchema.IsSample))
			{
				return null;
			}
			chapter.setTrack(joChapter.getInt(ChapterSchema.Track));
			// The link comes from FileName in this variant, not from Link.
			chapter.setLink(joChapter.getString(ChapterSchema.FileName));
			chapter.setSize(joChapter.getLong(isSample ? ChapterSchema.SampleSize : ChapterSchema.Size));
			chapter.setLength(joChapter.getInt(isSample ? ChapterSchema.SampleLength : ChapterSchema.Length));
			chapter.setChapterTitle(joChapter.getString(ChapterSchema.ChapterTitle));
			// The optional keys give "" or 0 when absent, so a chapter without a static URL, path
			// or offset still parses.
			chapter.setStaticLink(joChapter.optString(ChapterSchema.StaticLink));
			chapter.setTimeFromBegining(joChapter.optLong(ChapterSchema.A_TimeFromBegining));
			chapter.setFilePath(joChapter.optString(ChapterSchema.A_filePath));
		} catch (final JSONException e)
		{
			throw new DataException(joChapter.toString(), e, 10);
		}
		return chapter;
	}

	/**
	 * Full-chapter variant: it never returns null and takes the link from the Link key.
	 */
	private static Chapter parseChapter(final JSONObject joChapter) throws DataException
	{
		final Chapter chapter = new Chapter();
		try
		{
			chapter.setTrack(joChapter.getInt(ChapterSchema.Track));
			chapter.setLink(joChapter.getString(ChapterSchema.Link));
			chapter.setSize(joChapter.getLong(ChapterSchema.Size));
			chapter.setLength(joChapter.getInt(ChapterSchema.Length));
			chapter.setChapterTitle(joChapter.getString(ChapterSchema.ChapterTitle));
			chapter.setStaticLink(joChapter.optString(ChapterSchema.StaticLink));
			chapter.setTimeFromBegining(joChapter.optLong(ChapterSchema.A_TimeFromBegining));
			chapter.setFilePath(joChapter.optString(ChapterSchema.A_filePath));
		} catch (final JSONException e)
		{
			throw new DataException(joChapter.toString(), e, 10);
		}

		return chapter;
	}

}
