/*
 * Static helpers that read the saved user login from the app's private preferences, estimate a
 * placeholder chapter for the unlisted rest of a book, and list a view tree breadth-first. Both
 * chapter methods use the same estimate: summed millisecond lengths become whole minutes, which
 * are subtracted from the book length in minutes, and the remaining size is extrapolated from the
 * average size per minute.
 */
package pl.k2.droidoaudioteka.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.FakeChapter;

public final class Utils {
	public static String getCurrentUsername() {
		SharedPreferences sharedPrefs = AudiotekaApplication.getInstance().getSharedPreferences(
				"AudiotekaPreferences", Context.MODE_PRIVATE);
		// The key is the stored store prefix plus "_UserLogin"; if no prefix is stored,
		// concatenation gives "null_UserLogin".
		String user = sharedPrefs.getString(sharedPrefs.getString("StoreLanguagePrefix", null) + "_UserLogin", null);
		return user;
	}

	public static ArrayList<Chapter> addFakeChapter(ArrayList<Chapter> chapters, boolean show, int bookLength) {
		if (show) {
			// Copies the list so the fake chapter is never added to the caller's list.
			ArrayList<Chapter> result = new ArrayList<Chapter>(chapters);

			int sumChapterSize = 0;
			int sumChapterDuration = 0;
			for (Chapter chapter : result) {
				sumChapterSize += chapter.getSize();
				sumChapterDuration += chapter.getLength();
			}

			// The fake chapter covers the rest of the book; its size is estimated from the average size per minute
			float sumChapterDurationInMinutes = sumChapterDuration * 1.0F / 60000.0F;
			// Partial minutes are truncated: 90,000 ms is 1.5 minutes, so a 10-minute book leaves
			// 9.
			long fakeChapterDurationInMinutes = bookLength - (long) sumChapterDurationInMinutes;
			long fakeChapterDuration = Converter.convertMinutesToMiliseconds(fakeChapterDurationInMinutes);
			// Continuing, a total size of 300 gives 200 per minute, so 1800. With no chapters the
			// rate is 0/0, which is NaN, and the cast yields 0.
			long fakeChapterFileSize = (long) (fakeChapterDurationInMinutes * (sumChapterSize / sumChapterDurationInMinutes));
			FakeChapter fake = new FakeChapter(fakeChapterDuration, fakeChapterFileSize);

			result.add(fake);
			return result;
		} else {
			// Returns the caller's own list here, not a copy.
			return chapters;
		}
	}

	/**
	 * Same estimate as addFakeChapter, returning only the fake chapter.
	 */
	public static Chapter getFakeChapter(ArrayList<Chapter> chapters, int bookLength) {
		int sumChapterSize = 0;
		int sumChapterDuration = 0;
		for (Chapter chapter : chapters) {
			sumChapterSize += chapter.getSize();
			sumChapterDuration += chapter.getLength();
		}

		float sumChapterDurationInMinutes = sumChapterDuration * 1.0F / 60000.0F;
		long fakeChapterDurationInMinutes = bookLength - (long) sumChapterDurationInMinutes;
		long fakeChapterDuration = Converter.convertMinutesToMiliseconds(fakeChapterDurationInMinutes);
		long fakeChapterFileSize = (long) (fakeChapterDurationInMinutes * (sumChapterSize / sumChapterDurationInMinutes));
		FakeChapter fake = new FakeChapter(fakeChapterDuration, fakeChapterFileSize);

		return fake;
	}

	public static List<View> getAllChildrenBFS(View v) {
		List<View> visited = new ArrayList<View>();
		List<View> unvisited = new ArrayList<View>();
		unvisited.add(v);

		while (!unvisited.isEmpty()) {
			// Removing from the front makes the list a queue, so views come out level by level,
			// starting with v itself.
			View child = unvisited.remove(0);
			visited.add(child);
			if (!(child instanceof ViewGroup)) continue;
			ViewGroup group = (ViewGroup) child;
			final int childCount = group.getChildCount();
			for (int i = 0; i < childCount; i++) unvisited.add(group.getChildAt(i));
		}

		return visited;
	}
}
