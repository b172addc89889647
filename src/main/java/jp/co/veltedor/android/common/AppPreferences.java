/*
 * Reads and writes the app's settings in one private shared preferences file. A missing key falls
 * back to quality 1 or five players. The document path has no default, so on a first start it
 * reads as null.
 */
package jp.co.veltedor.android.common;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences
{
	private static SharedPreferences preferences(Context context)
	{
		return context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
	}

	public static int getDisplayQuality(Context context)
	{
		// Read with a default of 1, and no setter here changes it.
		return preferences(context).getInt("display_quality", 1);
	}

	// 2 to 7
	public static int getNumberOfPlayer(Context context)
	{
		return preferences(context).getInt("number_of_player", 5);
	}

	public static void setNumberOfPlayer(Context context, int value)
	{
		// apply writes to disk in the background, but later reads in the same process already see
		// the new value.
		preferences(context).edit().putInt("number_of_player", value).apply();
	}

	// null when none
	public static String getDocumentFilePath(Context context)
	{
		return preferences(context).getString("document_file_path", null);
	}

	public static void setDocumentFilePath(Context context, String path)
	{
		// Storing null removes the key, after which the getter returns null again.
		preferences(context).edit().putString("document_file_path", path).apply();
	}
}
