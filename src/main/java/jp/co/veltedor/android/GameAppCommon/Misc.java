/*
 * Two helpers: a screen-size test that treats small and normal layouts as phones, and a clock that
 * returns seconds.
 */
package jp.co.veltedor.android.GameAppCommon;

import android.content.Context;
import android.content.res.Configuration;

public class Misc
{
	public static boolean IsPhone(Context context)
	{
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size < Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static double ClockTimeSecond()
	{
		// nanoTime measures only elapsed time, so only differences between two of these values
		// mean anything.
		return System.nanoTime() / 1.0e9;
	}
}
