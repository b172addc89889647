// Stand-in for the Google Mobile Ads banner size: ad services are not rebuilt.
package com.google.android.gms.ads;

public class AdSize
{
	public static final AdSize BANNER = new AdSize(320, 50);

	private final int mHeight;

	public AdSize(int width, int height)
	{
		mHeight = height;
	}

	public int getHeight() { return mHeight; }
}
