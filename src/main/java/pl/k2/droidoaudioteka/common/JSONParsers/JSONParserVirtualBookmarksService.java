/*
 * Converts PlaybackHistory records to and from JSON arrays for syncing with the server. Reading
 * subtracts 7200000 ms, which is two hours, from EventDate and writing adds the same amount back,
 * so a record that is read and written again keeps the date it had on the server. Parse failures
 * use code 10 and write failures use code 11. ProductId is read but never written.
 */
package pl.k2.droidoaudioteka.common.JSONParsers;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.k2.droidoaudioteka.common.exceptions.DataException;
import pl.k2.droidoaudioteka.models.PlaybackHistory;
import pl.k2.droidoaudioteka.utils.Converter;

public class JSONParserVirtualBookmarksService
{

	private class PlaybackHistorySchema
	{

		public static final String ProductId = "ProductId";

		public static final String EventDate = "EventDate";

		public static final String EventType = "EventType";

		public static final String StartTime = "StartTime";

		public static final String StopTime = "StopTime";

		public static final String DeviceName = "DeviceName";

		public static final String DeviceModel = "DeviceModel";

		public static final String Os = "Os";

		public static final String IsSynchronized = "IsSynchronized";

	}

	/**
	 * The element order of the input list is kept, and an empty list yields "[]".
	 */
	public static String savePlaybackHistoryList(final ArrayList<PlaybackHistory> historyList) throws DataException
	{
		final JSONArray jsaHistoryArray = new JSONArray();
		for (final PlaybackHistory history : historyList)
		{
			jsaHistoryArray.put(savePlaybackHistory(history));
		}
		return jsaHistoryArray.toString();
	}

	/**
	 * Null or blank input gives an empty list; one bad element fails the whole list.
	 */
	public static ArrayList<PlaybackHistory> parsePlaybackHistoryList(final String jsonHistoryList) throws DataException
	{
		final ArrayList<PlaybackHistory> historyList = new ArrayList<PlaybackHistory>();
		try
		{
			if ((jsonHistoryList != null) && (jsonHistoryList.trim().length() > 0))
			{
				final JSONArray rootObj = new JSONArray(jsonHistoryList);
				for (int i = 0; i < rootObj.length(); i++)
				{
					historyList.add(parsePlaybackHistory(rootObj.getJSONObject(i)));
				}
			}
		} catch (final JSONException e)
		{
			throw new DataException(jsonHistoryList, e, 10);
		}
		return historyList;
	}

	public static PlaybackHistory parsePlaybackHistory(final JSONObject joHistory) throws DataException
	{
		final PlaybackHistory playbackHistory = new PlaybackHistory();
		try
		{
			playbackHistory.setDeviceModel(joHistory.getString(PlaybackHistorySchema.DeviceModel));
			playbackHistory.setDeviceName(joHistory.getString(PlaybackHistorySchema.DeviceName));
			// the server date is shifted by two hours
			final Date eventDate = Converter.jsonDateToJavaDate(joHistory.getString(PlaybackHistorySchema.EventDate));
			// 7200000 ms is two hours; for example a server event at 14:00 is stored as 12:00.
			playbackHistory.setEventDate(new Date(eventDate.getTime() - 7200000));
			playbackHistory.setEventType(joHistory.getString(PlaybackHistorySchema.EventType));
			playbackHistory.setOs(joHistory.getString(PlaybackHistorySchema.Os));
			playbackHistory.setStartTime(joHistory.getLong(PlaybackHistorySchema.StartTime));
			playbackHistory.setStopTime(joHistory.getLong(PlaybackHistorySchema.StopTime));
			// ProductId becomes "" when absent, and a missing IsSynchronized counts as already
			// synchronized.
			playbackHistory.setProductId(joHistory.optString(PlaybackHistorySchema.ProductId));
			playbackHistory.setSynchronized(joHistory.optBoolean(PlaybackHistorySchema.IsSynchronized, true));

		} catch (final JSONException e)
		{
			throw new DataException(joHistory.toString(), e, 10);
		}
		return playbackHistory;

	}

	private static JSONObject savePlaybackHistory(final PlaybackHistory history) throws DataException
	{
		final JSONObject joHistory = new JSONObject();
		try
		{
			joHistory.put(PlaybackHistorySchema.DeviceModel, history.getDeviceModel());
			joHistory.put(PlaybackHistorySchema.DeviceName, history.getDeviceName());
			// Inverse of the shift in parsePlaybackHistory: 12:00 in memory is sent as 14:00.
			final Date eventDate = new Date(history.getEventDate().getTime() + 7200000);
			joHistory.put(PlaybackHistorySchema.EventDate, Converter.javaDateToJsonDate(eventDate));
			joHistory.put(PlaybackHistorySchema.EventType, history.getEventType());
			joHistory.put(PlaybackHistorySchema.Os, history.getOs());
			joHistory.put(PlaybackHistorySchema.StartTime, history.getStartTime());
			joHistory.put(PlaybackHistorySchema.StopTime, history.getStopTime());
			joHistory.put(PlaybackHistorySchema.IsSynchronized, history.isSynchronized());

		} catch (final JSONException e)
		{
			// The message lists the date, type and OS so that a failing record can be identified;
			// it uses code 11, unlike the parse paths.
			throw new DataException("PlaybackHistory\n" + "   EventDate:" + history.getEventDate().toString() + "\n"
					+ "   EventType:" + history.getEventType() + "\n" + "   Os:" + history.getOs() + "\n", e,
					11);
		}
		return joHistory;
	}

}
