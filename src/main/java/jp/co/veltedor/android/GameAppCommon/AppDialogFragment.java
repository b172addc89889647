/*
 * Base for the app's dialog fragments. It holds one listener and turns button clicks, cancelling
 * and dismissal into integer event numbers taken from EventParam ordinals. Each event is delivered
 * together with the fragment and an optional data object. Subclasses set mListener in their
 * factories and attach the listeners returned by clickListener to their buttons.
 */
package jp.co.veltedor.android.GameAppCommon;

import android.app.DialogFragment;
import android.content.DialogInterface;

public class AppDialogFragment extends DialogFragment
{
	public interface NoticeDialogListener
	{
		void onDialogFragmentEvent(DialogFragment dialogFragment, int event, Object data);
	}

	// A dialog's own events are numbered from CUSTUM_EVENT on, so it stays last
	public enum EventParam {CLICK_OK, CLICK_NO, CLICK_CANCEL, DIALOG_CANCEL, DIALOG_DISMISS, CUSTUM_EVENT};

	protected NoticeDialogListener mListener;

	protected void notifyEvent(int event, Object data)
	{
		// With no listener set, events are dropped quietly.
		if (mListener != null) {
			mListener.onDialogFragmentEvent(this, event, data);
		}
	}

	// Reports a button's click while the dialog is still there
	protected DialogInterface.OnClickListener clickListener(final EventParam event)
	{
		return new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The ordinal is the event number, so reordering EventParam changes the numbers
				// that every listener compares against.
				notifyEvent(event.ordinal(), null);
			}
		};
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		notifyEvent(EventParam.DIALOG_CANCEL.ordinal(), null);
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
		notifyEvent(EventParam.DIALOG_DISMISS.ordinal(), null);
	}
}
