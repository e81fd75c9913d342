/*
 * Shared helpers for the MirrorLink screens, built for one Context: they size text from the
 * display, load the bundled font, list downloaded books in sorted order through the shelf facade,
 * format playback times and report errors.
 */
package pl.k2.droidoaudioteka.mirrorLink;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.IShelfFacade;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.utils.BugsenseHelper;

public class MirrorLinkUtils {

	private Context _context;
	private IShelfFacade _shelfFcd;

	public MirrorLinkUtils(Context context) {
		_shelfFcd = BLLFactory.getInstance().getShelfFacade();
        _context = context;
	}

	/**
	 * Returns 8% of the display's smaller side in pixels, truncated. For example, a 480x800 screen
	 * gives 480 * 0.08 = 38.4, so 38. The suppression covers comparing height against width.
	 */
	@SuppressWarnings("SuspiciousNameCombination")
	public int getDisplayMetricsForML() {
		
		DisplayMetrics metrics = _context.getResources().getDisplayMetrics();
		
		int minDisplaySize = metrics.heightPixels < metrics.widthPixels ? metrics.heightPixels : metrics.widthPixels;
		double fontSize = minDisplaySize * 0.08;
		Lh.logJC("getDisplayMetricsForML return value: " + fontSize);
		
		return (int)fontSize;
	}

	public Typeface getMLTypeface() {
        return Typeface.createFromAsset(_context.getAssets(),
                MirrorLinkConsts.AdditionalData.FONT_PATH);
	}

	/**
	 * Returns a sorted copy of the downloaded books. MirrorLinkBaseActivity treats an empty result
	 * as having no audiobooks and otherwise reads index 0.
	 */
	public ArrayList<ProductTypeForShelf> getShelf() {

		ArrayList<ProductTypeForShelf> simpleShelf = _shelfFcd.getDownloadedBooks();
		ArrayList<ProductTypeForShelf> sortedDownBooks = _shelfFcd.getCopyOfSortedBooks(simpleShelf);

		return sortedDownBooks;
	}
	
	/**
	 * Formats the time as hh:mm:ss with two-digit padding. For example, 3,725,000 ms is 3725 s, 62
	 * min and 1 h, which leaves 5 s and 2 min, so the result is "01:02:05". Hours are not wrapped,
	 * so 100 or more hours print three digits.
	 */
	public String convertTime(long milliseconds) {
		int seconds = (int) (milliseconds / 1000);
		int minutes = seconds / 60;
		int hours = minutes / 60;
		seconds = seconds % 60;
		minutes = minutes % 60;

		String sec = String.valueOf(seconds);
		String min = String.valueOf(minutes);
		String h = String.valueOf(hours);

		if (seconds < 10) {
			sec = "0" + seconds;
		}
		if (minutes < 10) {
			min = "0" + minutes;
		}
		if (hours < 10) {
			h = "0" + hours;
		}

		return h + ":" + min + ":" + sec;
	}

	/**
	 * Hands the exception to BugsenseHelper under the ML_EXCEPTION tag, so MirrorLink errors are
	 * labelled together.
	 */
	public void throwMLException(final Exception e) {

        BugsenseHelper.throwExceptionMessage(MirrorLinkConsts.AdditionalData.ML_EXCEPTION, e);
	}

}
