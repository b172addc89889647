/*
 * Base activity for the game. It owns the GL view, the engine interface and the ad helper, and
 * turns the engine's messages into overridable callbacks on the main thread. Once the engine
 * reports setup finished, it opens the document path supplied by the subclass or starts a new
 * document, then refreshes the info view. Opens and saves go through the engine with a completion
 * callback that clears mGameAppState and stores the path for the next start. Subclasses supply the
 * layout, timers, ads, dialogs and button handlers.
 */
package jp.co.veltedor.android.GameAppCommon;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.google.android.gms.ads.AdView;

import jp.co.veltedor.android.common.AppPreferences;
import jp.co.veltedor.android.gles2.GLES2IF;

public abstract class GameAppCommonActivity extends Activity
{
	/**
	 * Must be set by the subclass before onResume, which calls it without a null check.
	 */
	protected GameAppView			mGLView;
	protected GLES2IF				mGLES2IF;
	protected Handler				mHandler;
	protected AdView				mAdView;
	protected GameAppAdmob			mGameAppAdmob;
	// Set while a document is being opened or saved
	protected String				mGameAppState;
	// 0 menu, 1 playing, 2 editing
	protected int					_gameInfoViewState;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Engine messages become callbacks
		mHandler = new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case GLES2IF.MSG_SURFACE_CREATED:		surfaceCreatedCallback(); break;
				case GLES2IF.MSG_SURFACE_CHANGED:		surfaceChangedCallback(); break;
				// arg1 carries a percentage, so for example 50 becomes a progress of 0.5.
				case GLES2IF.MSG_PROGRESS:				gameAppCallbackProgerssMessage((String) msg.obj, msg.arg1 / 100.0f); break;
				case GLES2IF.MSG_SETUP_FINISHED:		setupFinished(); break;
				case GLES2IF.MSG_SHOW_AD:				gameAppCallbackShowAd(); break;
				case GLES2IF.MSG_CHANGED_SELECT_NODE:	gameAppCallbackChangedSelectNode(); break;
				case GLES2IF.MSG_GAME_FINISHED:			gameAppCallbackGameFinished(msg.arg1); break;
				case GLES2IF.MSG_DOCUMENT_OPENED:		gameAppCallbackGameDocumentOpened((String) msg.obj); break;
				case GLES2IF.MSG_DOCUMENT_SAVED:		gameAppCallbackGameDocumentSaved((String) msg.obj); break;
				}
			}
		};
		// The handler is created first because the engine keeps it as the target for all of its
		// messages.
		mGLES2IF = new GLES2IF(this, mHandler);
		mGameAppAdmob = new GameAppAdmob();
	}

	private void setupFinished()
	{
		// Document
		String path = getDocumentFilePath();
		// A null path skips the document step entirely. An empty string starts a new document, and
		// any other value is opened.
		if (path != null) {
			if (path.length() > 0) {
				openFile(path);
			} else {
				newFile();
			}
		}
		// The info view is refreshed before the subclass hook runs, once the document step has
		// been started.
		updateGameInfoView();
		gameAppCallbackSetupGLFinished();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// AdView
		initAdview();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The update timer starts only after the GL view resumes, and onPause stops the timer
		// before pausing the view, so the timer never runs against a paused view.
		mGLView.onResume();
		startUpdateTimer();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		stopUpdateTimer();
		mGLView.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// The banner is rebuilt after a configuration change, for example a rotation.
		refreshAdview();
	}

	@Override
	protected void onDestroy()
	{
		// The banner is released before the base class tears the activity down.
		disposeAdview();
		super.onDestroy();
	}

	protected void surfaceCreatedCallback()
	{
	}

	protected void surfaceChangedCallback()
	{
		layoutControl();
	}

	protected void openFile(final String path)
	{
		// Stays non-null until the engine's completion callback runs on the handler, so it marks
		// an open that is still under way.
		mGameAppState = "open";
		GLES2IF.AppOpen(path, mHandler, new Runnable()
		{
			@Override
			public void run() {
				mGameAppState = null;
				documentFinished(path, null);
			}
		});
	}

	protected void saveFile(final String path, final Runnable finishedCallback)
	{
		// The same marker is used for saves, with "save" distinguishing them from opens.
		mGameAppState = "save";
		GLES2IF.AppSave(path, mHandler, new Runnable()
		{
			@Override
			public void run() {
				mGameAppState = null;
				documentFinished(path, finishedCallback);
			}
		});
	}

	private void documentFinished(String path, Runnable finishedCallback)
	{
		// The path is stored for the next start when the engine took it
		if (path.equals(GLES2IF.AppFilePath())) {
			AppPreferences.setDocumentFilePath(this, path);
		}
		// The caller's callback runs after the path has been stored, and only for saves, since
		// openFile passes null.
		if (finishedCallback != null) {
			finishedCallback.run();
		}
	}

	protected void updateControlTimerHandler()
	{
	}

	protected void updateAdviewLayout(Runnable callback)
	{
		// Runs once the banner has been laid out
		mHandler.post(callback);
	}

	protected void updateViewSize()
	{
		// Guards against this being called before the subclass has created the GL view.
		if (mGLView != null) {
			mGLView.requestLayout();
		}
	}

	protected abstract void layoutControl();
	protected abstract String getDocumentFilePath();
	protected abstract void updateGameInfoView();
	protected abstract void updateGameInfoView(int gameInfoViewState);
	protected abstract void newFile();
	protected abstract void reloadFile();
	protected abstract String saveFile(Runnable finishedCallback);
	protected abstract void startUpdateTimer();
	protected abstract void stopUpdateTimer();
	protected abstract void updateControl();
	protected abstract void updateAdviewLayout();
	protected abstract void disposeAdview();
	public abstract void initAdview();
	public abstract void refreshAdview();

	protected abstract void gameAppCallbackShowAd();
	protected abstract void gameAppCallbackChangedSelectNode();
	protected abstract void gameAppCallbackProgerssMessage(String message, float progress);
	protected abstract void gameAppCallbackSetupGLFinished();
	protected abstract void gameAppCallbackGameFinished(int result);
	protected abstract void gameAppCallbackGameDocumentOpened(String msg);
	protected abstract void gameAppCallbackGameDocumentSaved(String msg);

	protected abstract void doOpenFile();
	protected abstract void doAbout();
	protected abstract void doSettings();
	protected abstract void AlertOk(String title, String message, String submitTag, AppDialogFragment.NoticeDialogListener listener);
	protected abstract void AlertOkCancel(String title, String message, String submitTag, AppDialogFragment.NoticeDialogListener listener);
	protected abstract void AlertOkNoCancel(String title, String message, String submitTag, AppDialogFragment.NoticeDialogListener listener);
	public abstract void openWeb(String url);
	public abstract void openWebDialogFragment(String url);
	public abstract void doHelp();
	public abstract void doChangeView();
	public abstract void doBack();
	public abstract void doGameMenu();
	public abstract void doGameEdit();

	public abstract void onGameMenu(View view);
	public abstract void onGamePlay(View view);
	public abstract void onOpenFile(View view);
	public abstract void onEdit(View view);
	public abstract void onBack(View view);
	public abstract void onAbout(View view);
	public abstract void onChangeView(View view);
	public abstract void onHelp(View view);
	public abstract void onAddStructureItem(View view);
	public abstract void onAddTrackItem(View view);
	public abstract void onAddTrainItem(View view);
	public abstract void onAddTerrainItem(View view);
	public abstract void onRotateItem(View view);
	public abstract void onRemoveItem(View view);
	public abstract void onTrackBridgePier(View view);
	public abstract void onGroundTexture(View view);
}
