/*
 * Posts playback-history requests to the web service. Each method packs its arguments into a
 * string map, wraps it in a JSONObject and sends it through the inherited callPostMethod under a
 * fixed method name, returning the raw response. Only addPlaybackHistoryEntry transforms an
 * argument: it turns the event Date into text before posting.
 */
package pl.k2.droidoaudioteka.bll.wsproxy.impl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import pl.k2.droidoaudioteka.bll.wsproxy.IVirtualBookmarksService;
import pl.k2.droidoaudioteka.bll.wsproxy.base.BaseService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.managers.IMainManager;

public class VirtualBookmarksService extends BaseService implements IVirtualBookmarksService{
private final String methodPrefix = "";
	
	public VirtualBookmarksService(IMainManager mainManager) {
		super(mainManager);
	}

	@Override
	public String addPlaybackHistoryEntry( String productId, String startTime, String stopTime, 
			Date eventDate, String eventType, String os, String deviceModel, String deviceName, String userLogin) throws AudiotekaException {
			
		String eventDateASString;
		// A null eventDate throws NullPointerException here, before any request is made.
		Date eventDateAS = new Date(eventDate.getTime());
		// A fresh formatter on each call keeps SimpleDateFormat, which holds mutable state, from
		// being shared between calls. Locale.US keeps digits and separators ASCII. The device's
		// default time zone decides the wall-clock time, giving 24-hour text in the pattern's
		// form.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		eventDateASString = sdf.format(eventDateAS);
		
		
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("productId", productId);
		post.put("startTime", startTime);
		post.put("stopTime", stopTime);
		post.put("eventDate", eventDateASString);
		post.put("eventType", eventType);
		post.put("os", os);
		post.put("deviceModel", deviceModel);
		post.put("deviceName", deviceName);
		post.put("userLogin", userLogin);	
		
		String responseString = callPostMethod("add_play_history_entry", new JSONObject(post));
		return responseString;
	}

	@Override
	public String getPlaybackHistoryEntries(String productId, String userLogin)
			throws AudiotekaException {

		HashMap<String, String> post = new HashMap<String, String>();
                // Posts to the extended endpoint; the keys match those sent by
                // getLastPlaybackHistoryEntries.
                post.put("userLogin", userLogin);
		post.put("productId", productId);
		String responseString = callPostMethod("get_play_history_entries_extended", new JSONObject(post));
		return responseString;
	}

	@Override
	public String getMethodPrefix() {
		return methodPrefix;
	}

	/**
	 * The argument order here is userLogin then productId, the reverse of
	 * getPlaybackHistoryEntries, so callers must not swap them.
	 */
	@Override
	public String getLastPlaybackHistoryEntries(String userLogin,
			String productId) throws AudiotekaException {
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("productId", productId);
		post.put("userLogin", userLogin);	
		String responseString = callPostMethod("get_last_play_history_entries", new JSONObject(post));
		return responseString;
	}

	@Override
	public String getAllPlayHistoryEntries(String userLogin) throws AudiotekaException {
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("userLogin", userLogin);
		String responseString = callPostMethod("get_all_play_history_entries_extended", new JSONObject(post));
		return responseString;
	}

}
