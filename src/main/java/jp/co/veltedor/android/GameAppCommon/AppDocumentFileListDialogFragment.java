/*
 * Shows the files of the app's document folder as a sorted list with New and Cancel buttons.
 * Picking a file reports an open event carrying that file's path, and New reports a new event with
 * no data. Both event numbers are CUSTUM_EVENT's ordinal plus the EventNum ordinal. The last
 * created instance is kept in a static field until it is dismissed, so other code can reach the
 * list while it is shown.
 */
package jp.co.veltedor.android.GameAppCommon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import java.io.File;
import java.util.Arrays;

import jp.co.veltedor.android.toyfootballgame3d.R;

public class AppDocumentFileListDialogFragment extends AppDialogFragment
{
	public enum EventNum {EVENT_NEW, EVENT_OPEN, EVENT_SWITCH_LIST};

	private static AppDocumentFileListDialogFragment sInstance;
	private String mTitle;

	public static AppDocumentFileListDialogFragment newInstance(String title, NoticeDialogListener listener)
	{
		AppDocumentFileListDialogFragment df = new AppDocumentFileListDialogFragment();
		df.mTitle = title;
		df.mListener = listener;
		sInstance = df;
		return df;
	}

	// The list while it is shown
	public static AppDocumentFileListDialogFragment getInstance()
	{
		return sInstance;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final File[] files = new File(GameAppFileDirPath.getAppDocumentDirPath(getActivity())).listFiles();
		// Sorting orders the files by path, and the array is final so the item listener can map
		// the clicked position straight back to its file.
		Arrays.sort(files);
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			names[i] = files[i].getName();
		}
		// CUSTUM_EVENT is ordinal 5, so events from this list start at 5 and do not clash with the
		// base events.
		final int custom = EventParam.CUSTUM_EVENT.ordinal();
		return new AlertDialog.Builder(getActivity())
			.setTitle(mTitle)
			.setItems(names, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Example: EVENT_OPEN is ordinal 1, so the listener receives event 6 and the
					// full path of the clicked file.
					notifyEvent(custom + EventNum.EVENT_OPEN.ordinal(), files[which].getPath());
				}
			})
			.setPositiveButton(R.string.label_new, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// EVENT_NEW is ordinal 0, so New arrives as event 5 with null data.
					notifyEvent(custom + EventNum.EVENT_NEW.ordinal(), null);
				}
			})
			.setNegativeButton(android.R.string.cancel, clickListener(EventParam.CLICK_CANCEL))
			.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// Cleared before the base class reports DIALOG_DISMISS, so a listener reacting to
		// dismissal already sees getInstance return null.
		sInstance = null;
		super.onDismiss(dialog);
	}
}
