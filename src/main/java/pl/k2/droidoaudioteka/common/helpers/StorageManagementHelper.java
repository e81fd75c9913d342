package pl.k2.droidoaudioteka.common.helpers;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.PlayProgress;
import pl.k2.droidoaudioteka.services.DownloadProgress;

/**
 * Class provides additional methods used in storage management screens
 *
 */
public class StorageManagementHelper {
	
	/**
	 * Method filters out the list of all chapters to get only these ones which have been listened 
	 * @param allChapters - list of all chapters of given book
	 * @param playProgress - current album play progress
	 * @return list of chapters that have been listened
	 */
	public static ArrayList<Chapter> getListenedChapters(ArrayList<Chapter> allChapters, PlayProgress playProgress) {
		// A chapter counts as listened only when its track is strictly below the current one. The
		// chapter being played is excluded.
		ArrayList<Chapter> listenedChapters = new ArrayList<Chapter>();
		for (Chapter chapter : allChapters) {
			if (chapter.getTrack() < playProgress.getTrack())
				listenedChapters.add(chapter);
		}
		return listenedChapters;
	}
	
	/**
	 * Method calculates overall downloaded size of listened chapters basing of list of all chapters, 
	 * current play progress and download progress
	 * @param allChapters - list of all chapters of given book
	 * @param playProgress - current album play progress
	 * @param downloadProgress - current album download progress
	 * @return overall size of listened chapters
	 */
	public static long getListenedChaptersSize(ArrayList<Chapter> allChapters, 
			PlayProgress playProgress, DownloadProgress downloadProgress){
		long chapDownloadedSize, listenedChapSize = 0L;
		// Without download progress nothing is treated as stored on the device.
		if (downloadProgress == null) {
			return 0;
		}
		for (Chapter chapter : allChapters) {
			if (chapter.getTrack() < playProgress.getTrack()){
				// Every track below the current one must have download info here. Downloaded size
				// is summed, so partial downloads count partially.
				chapDownloadedSize = downloadProgress.getChapterDownloadInfoByTrack(chapter.getTrack()).getDownloadedSize();
				listenedChapSize += chapDownloadedSize;
			}
		}
		return listenedChapSize;
	}

}
