/*
 * Shows a web page in a dialog with a single OK button, whose click is reported as CLICK_OK. The
 * factory records the latest instance in a static field and onDismiss clears it, so getInstance
 * tells whether such a dialog is up.
 */
package jp.co.veltedor.android.GameAppCommon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebView;

public class AppWebViewDialogFragment extends AppDialogFragment
{
	private static AppWebViewDialogFragment sInstance;
	private String mUrl;

	public static AppWebViewDialogFragment newInstance(String url, NoticeDialogListener listener)
	{
		AppWebViewDialogFragment df = new AppWebViewDialogFragment();
		df.mUrl = url;
		df.mListener = listener;
		sInstance = df;
		return df;
	}

	// The web view dialog while it is shown
	public static AppWebViewDialogFragment getInstance()
	{
		return sInstance;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		WebView webView = new WebView(getActivity());
		// A new WebView loads the page each time the framework creates the dialog.
		webView.loadUrl(mUrl);
		return new AlertDialog.Builder(getActivity())
			.setView(webView)
			.setPositiveButton(android.R.string.ok, clickListener(EventParam.CLICK_OK))
			.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// Cleared before the base class notifies the listener of the dismissal.
		sInstance = null;
		super.onDismiss(dialog);
	}
}
