package dev.andro.audio.photo.story;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Per-book settings kept in the app's default SharedPreferences.
 */
public class PreferenceUtil {

	/**
	 * The page mode stored under the book's name (1 is landscape), or 0 when none is stored.
	 */
	public static int getMode(Context context, String bookName) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				bookName, 0);
	}
}
