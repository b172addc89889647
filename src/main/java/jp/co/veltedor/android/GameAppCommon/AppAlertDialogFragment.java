/*
 * Builds an alert dialog with a title and either a message or an icon with a custom view, plus one
 * to three buttons chosen by the alert type. Each button click reaches the listener through the
 * base class as the ordinal of CLICK_OK, CLICK_NO or CLICK_CANCEL. The static factories store the
 * settings in fields, and onCreateDialog reads those fields when the framework builds the dialog.
 */
package jp.co.veltedor.android.GameAppCommon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

public class AppAlertDialogFragment extends AppDialogFragment
{
	public enum AlertDialogType {alertOk, alertOkCancel, alertOkNoCancel};

	private AlertDialogType	mType;
	private String			mTitle;
	private String			mMessage;
	private int				mIconId;
	private View			mView;

	public static AppAlertDialogFragment newInstance(AlertDialogType type, String title, String message, NoticeDialogListener listener)
	{
		AppAlertDialogFragment df = new AppAlertDialogFragment();
		df.mType = type;
		df.mTitle = title;
		df.mMessage = message;
		df.mListener = listener;
		return df;
	}

	/**
	 * Delegates to the message factory with a null message, so the dialog shows the given view
	 * with the icon instead of message text.
	 */
	public static AppAlertDialogFragment newInstance(AlertDialogType type, String title, int iconId, View view, NoticeDialogListener listener)
	{
		AppAlertDialogFragment df = newInstance(type, title, null, listener);
		df.mIconId = iconId;
		df.mView = view;
		return df;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
			.setTitle(mTitle)
			.setMessage(mMessage)
			.setIcon(mIconId)
			.setView(mView)
			.setPositiveButton(android.R.string.ok, clickListener(EventParam.CLICK_OK));
		// Buttons by type: alertOk gets only OK, alertOkCancel gets OK and Cancel, and
		// alertOkNoCancel also gets No as the neutral button.
		if (mType == AlertDialogType.alertOkNoCancel) {
			builder.setNeutralButton(android.R.string.no, clickListener(EventParam.CLICK_NO));
		}
		if (mType != AlertDialogType.alertOk) {
			builder.setNegativeButton(android.R.string.cancel, clickListener(EventParam.CLICK_CANCEL));
		}
		return builder.create();
	}
}
