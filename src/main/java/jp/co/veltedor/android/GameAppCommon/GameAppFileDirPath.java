package jp.co.veltedor.android.GameAppCommon;

import android.content.Context;

import java.io.File;

public class GameAppFileDirPath
{
	// The app's document folder, made if missing
	public static String getAppDocumentDirPath(Context context)
	{
		File dir = new File(context.getFilesDir(), "Documents");
		dir.mkdirs();
		return dir.getPath();
	}
}
