/*
 * Hosts the 3D football game: it builds an OpenGL view backed by the GLES2IF engine, then turns
 * menu items, buttons, the back key and dialog results into engine calls while switching the
 * on-screen layouts between menu, playing and editing states. The file list, About, Settings and
 * web dialogs stop model drawing with mGLView.setDrawStop(true), and drawing resumes when a dialog
 * reports cancel or dismiss, either to onDialogFragmentEvent or to the file list's own listener. A
 * 500 ms timer drives updateControlTimerHandler, which shows an interstitial ad once
 * gameAppCallbackShowAd has asked for one. Creating, disposing and laying out the banner ad feeds
 * its height back to the engine so the game view can be resized.
 */
package jp.co.veltedor.android.toyfootballgame3d;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.veltedor.android.GameAppCommon.AppAlertDialogFragment;
import jp.co.veltedor.android.GameAppCommon.AppDialogFragment;
import jp.co.veltedor.android.GameAppCommon.AppDocumentFileListDialogFragment;
import jp.co.veltedor.android.GameAppCommon.AppWebViewDialogFragment;
import jp.co.veltedor.android.GameAppCommon.GameAppCommonActivity;
import jp.co.veltedor.android.GameAppCommon.GameAppFileDirPath;
import jp.co.veltedor.android.GameAppCommon.GameAppView;
import jp.co.veltedor.android.GameAppCommon.Misc;
import jp.co.veltedor.android.common.AppPreferences;
import jp.co.veltedor.android.gles2.GLES2IF;

public class GameAppActivity   extends GameAppCommonActivity
    implements AppDialogFragment.NoticeDialogListener
{
	// define
	protected static boolean 					sFirstTime 	= true;
	protected static String						sGameStageClearStatusMessage;

	// FireBase Analytics
	private FirebaseAnalytics mFirebaseAnalytics;

	// method

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// Tablet or Phone
		if (Misc.IsPhone(getApplicationContext())) {
			// Phones get their own theme and are locked to portrait; tablets keep whatever
			// orientation the system chooses.
			setTheme(R.style.AppCustomThemePhone);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		} else { /*is Tablet*/
			setTheme(R.style.AppCustomThemeTablet);
		}

		// Set GL View
		setContentView(R.layout.gles2_layout);
		LinearLayout baseLayout = this.findViewById(R.id.gles2_base);

		// The GL view shares mGLES2IF with the engine and fills the gles2_base container that the
		// layout provides.
		mGLView = new GameAppView(getApplication(), mGLES2IF);
		baseLayout.addView(mGLView);

		// Control Button
		{
			// Left	Accele
			ImageButton buttonObj = this.findViewById(R.id.icon_button_accele_01);
			if (buttonObj != null) {
				// The accelerator button reports press and release through
				// mUserControlTouchListener instead of a click handler, so holding the button
				// keeps the control active.
				buttonObj.setOnTouchListener(mUserControlTouchListener);
			}
		}

	}

	@Override
	protected void surfaceCreatedCallback()
	{
		super.surfaceCreatedCallback();

	}

	@Override
	protected void surfaceChangedCallback()
	{
		super.surfaceChangedCallback();
		// Display Quality
		int quality = AppPreferences.getDisplayQuality(this);
		GLES2IF.SetDisplayQuality(quality);
	}

	@Override
	protected void onStart()
	{
		super.onStart();

	}

	@Override
	protected void onRestart()
	{
		super.onRestart();

	}

	@Override
	protected void onStop()
	{
		super.onStop();

	}

	@Override
	protected void onResume()
	{
		super.onResume();

	}

	@Override
	protected void onPause()
	{
		super.onPause();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is always consumed here and routed through doBack, so the default behaviour of
		// finishing the activity never runs directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*Menu*/
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		// Menu Layout
		inflater.inflate(R.menu.optionsmenu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);

		// Menu Options Setting
		MenuItem item = menu.findItem(R.id.menu_about);
		if (_gameInfoViewState == 1 /*playing*/) {

			item.setVisible(true);

		} else if (_gameInfoViewState == 2 /*editing*/) {


			item.setVisible(true);

		} else {

			item.setVisible(true);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		// Handle item selection
		switch (menuItem.getItemId()) {
		case R.id.menu_about:
			doAbout();
			return true;
		case R.id.menu_settings:
			doSettings();
			return true;
		}
		return false;
	}


	/*OpenFile*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent)
	{
		// Result of the file list activity
		if (requestCode == 901 && resultCode == Activity.RESULT_OK) {
			String path = resultIntent.getStringExtra("file_path");
			if (path != null) {
				mHandler.post(new Runnable()
				{
					@Override
					public void run() {
						String filePath = GLES2IF.AppFilePath();
						if (!filePath.equals(path)) {
							if (path.length() > 0) {
								openFile(path);
							} else {
								newFile();
							}
						}
					}
				});
			}
		}
	}

	private enum FileListType {activity, dialogFragment};
    private  FileListType fileListType = FileListType.dialogFragment;
	private void doOpenFileActivity()
	{
	}

	private void doOpenFileDialogFragment() {
		// Only one file list dialog can be open at a time; a second request while one is showing
		// is ignored.
		if (null == AppDocumentFileListDialogFragment.getInstance()) {
			// Set Model Draw Stop
			mGLView.setDrawStop(true);
			DialogFragment df = AppDocumentFileListDialogFragment.newInstance
				(
					this.getString(R.string.label_file_list),
					new AppDialogFragment.NoticeDialogListener()
					{
						@Override
						public void onDialogFragmentEvent(DialogFragment dialogFragment, int event, Object data) {
							if (event != AppDialogFragment.EventParam.CLICK_CANCEL.ordinal()) {
								// Custom events are encoded as CUSTUM_EVENT's ordinal plus the
								// dialog's EventNum ordinal. For example, if CUSTUM_EVENT were
								// ordinal 10 and EVENT_OPEN ordinal 1, event 11 would open the
								// path passed in data.
								if (event == (AppDialogFragment.EventParam.CUSTUM_EVENT.ordinal() + AppDocumentFileListDialogFragment.EventNum.EVENT_NEW.ordinal())) {
									newFile();
								} else if (event == (AppDialogFragment.EventParam.CUSTUM_EVENT.ordinal() + AppDocumentFileListDialogFragment.EventNum.EVENT_OPEN.ordinal())) {
									String path = (String) data;
									if (path != null) {
										openFile(path);
									}
								} else if (event == (AppDialogFragment.EventParam.CUSTUM_EVENT.ordinal() + AppDocumentFileListDialogFragment.EventNum.EVENT_SWITCH_LIST.ordinal())) {
								}
								// Drawing resumes only on cancel or dismiss, not on the click
								// events, so the model stays frozen until the dialog has actually
								// closed.
								if (event == AppDialogFragment.EventParam.DIALOG_CANCEL.ordinal()
									|| event == AppDialogFragment.EventParam.DIALOG_DISMISS.ordinal()
									) {
									// Set Model Draw Stop
									mGLView.setDrawStop(false);
								}
							}
						}
					}
				);
			// Show Dialog
			df.show(getFragmentManager(), "AppDocumentFileListDialogFragment");
		}
	}

	@Override
	protected void doOpenFile()
	{
		if (fileListType == FileListType.activity) {
			doOpenFileActivity();
		} else if (fileListType == FileListType.dialogFragment) {
			doOpenFileDialogFragment();
		}
	}

	//Dialog
	@Override
	protected void AlertOk(String title, String message, String submitTag, AppDialogFragment.NoticeDialogListener listener)
	{
		// submitTag becomes the fragment tag, and the given listener, not this activity, receives
		// the dialog's events.
		DialogFragment df = AppAlertDialogFragment.newInstance(
				AppAlertDialogFragment.AlertDialogType.alertOk,
				title,
				message,
				listener);

		// Show Dialog
		df.show(getFragmentManager(), submitTag);
	}

	@Override
	protected void AlertOkCancel(String title, String message, String submitTag, AppDialogFragment.NoticeDialogListener listener)
	{
		DialogFragment df = AppAlertDialogFragment.newInstance(
				AppAlertDialogFragment.AlertDialogType.alertOkCancel,
				title,
				message,
				listener);

		// Show Dialog
		df.show(getFragmentManager(), submitTag);
	}

	@Override
	protected void AlertOkNoCancel(String title, String message, String submitTag, AppDialogFragment.NoticeDialogListener listener)
	{
		DialogFragment df = AppAlertDialogFragment.newInstance(
				AppAlertDialogFragment.AlertDialogType.alertOkNoCancel,
				title,
				message,
				listener);

		// Show Dialog
		df.show(getFragmentManager(), submitTag);
	}


	//About Dialog
	public static String getVersionName(Activity activity)
	{
		// Returns an empty string when the activity is null or the package manager cannot find
		// this package.
		String appVersionName = "";
		if (activity != null) {
			String packageName = activity.getPackageName();
			PackageInfo packageInfo = null;
			PackageManager packageManager = activity.getPackageManager();
			try {
				packageInfo = packageManager.getPackageInfo(packageName, 0);
				appVersionName = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException exception) {
			}
		}
		return appVersionName;
	}

	@Override
	protected void doAbout()
	{
		// Set Model Draw Stop
		mGLView.setDrawStop(true);
		{
			// The About content is inflated without a parent and handed to the dialog. Because
			// this activity is the listener, onDialogFragmentEvent restarts drawing when the
			// dialog closes.
			ScrollView scrollView = (ScrollView) getLayoutInflater().inflate(R.layout.about_view, null);
			String appName = this.getString(R.string.app_name);
			String appNameAndVersion = appName + " ver " + getVersionName(this);
			// Version Update
			TextView versionTextView = scrollView.findViewById(R.id.version_text);
			if (versionTextView != null) {
				versionTextView.setText(appNameAndVersion);
			}
			DialogFragment df = AppAlertDialogFragment.newInstance
				(
					AppAlertDialogFragment.AlertDialogType.alertOk,
					appName,
					R.mipmap.ic_launcher,
					scrollView,
					this
				);
			// Show Dialog
			df.show(getFragmentManager(), "AppAlertDialogFragment");
		}
	}

	//Settings Dialog
	@Override
	protected void doSettings()
	{
		// Set Model Draw Stop
		mGLView.setDrawStop(true);
		{
			View view = getLayoutInflater().inflate(R.layout.settings_view, null);
			//Settings
			SeekBar.OnSeekBarChangeListener seekBarChangeListener =
				new SeekBar.OnSeekBarChangeListener()
				{

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

						// The seek bar stores player count minus two. For example, progress 3 is
						// shown as 5 players.
						TextView valueView = seekBar.getRootView().findViewById(R.id.value_playercount);
						if (valueView != null) {
							valueView.setText(String.valueOf(progress + 2));
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				};
			SeekBar seekBar = view.findViewById(R.id.seekbar_playercount);
			if (seekBar != null) {
				int value = AppPreferences.getNumberOfPlayer(this);
				// Max 5 with an offset of 2 limits the count to 2 through 7 players. For example,
				// a stored 4 gives progress 2.
				seekBar.setMax(5);
				seekBar.setProgress(value - 2);
				TextView valueView = view.findViewById(R.id.value_playercount);
				if (valueView != null) {
					valueView.setText(String.valueOf(value));
				}
				seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
			}
			//EU GDPR
			LinearLayout euGdprLayout = view.findViewById(R.id.eu_gdpr_layout);
			if (euGdprLayout != null) {
				// The GDPR section is always hidden in this dialog.
				euGdprLayout.setVisibility(View.GONE);
			}
			{
				String title = this.getString(R.string.label_settings);
				// Shares the tag "AppAlertDialogFragment" with the About dialog.
				// onDialogFragmentEvent saves the player count only when the closing dialog
				// contains the player-count seek bar and OK was clicked.
				DialogFragment df = AppAlertDialogFragment.newInstance
					(
						AppAlertDialogFragment.AlertDialogType.alertOkCancel,
						title,
						R.mipmap.ic_launcher,
						view,
						this
					);
				// Show Dialog
				df.show(getFragmentManager(), "AppAlertDialogFragment");
			}
		}
	}

	// WebView
	private enum WebViewType {externalApp, activity, dialogFragment};
    private  WebViewType webViewType = WebViewType.dialogFragment;

	public void openWebBrowser(Activity activity, String url)
	{
		// Hands the URL to any app that handles ACTION_VIEW. This is used only when webViewType is
		// externalApp.
		Uri uri = Uri.parse(url);
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(i);
	}

	public void openWebActivity(String url)
	{
	}

	@Override
	public void openWebDialogFragment(String url)
	{
		// At most one web dialog is shown at a time. Drawing stops while it is open and resumes
		// through onDialogFragmentEvent on cancel or dismiss.
		if (null == AppWebViewDialogFragment.getInstance()) {
			// Set Model Draw Stop
			mGLView.setDrawStop(true);
			AppWebViewDialogFragment df = AppWebViewDialogFragment.newInstance(url, this);
			// Show Dialog
			df.show(getFragmentManager(), "AppWebViewDialogFragment");
		}
	}

	@Override
	public void openWeb(String url)
	{
		// webViewType starts as dialogFragment, so help pages open inside the app unless the field
		// is changed.
		if (webViewType == WebViewType.externalApp) {
			openWebBrowser(this, url);
		} else if (webViewType == WebViewType.activity) {
			openWebActivity(url);
		} else if (webViewType == WebViewType.dialogFragment) {
			openWebDialogFragment(url);
		}
	}


	@Override
	public void onDialogFragmentEvent(DialogFragment dialogFragment, int event, Object data) {
		// Dispatch is by fragment tag, which is the name each dialog was shown with.
		String tag = dialogFragment.getTag();
		if ("AppDocumentFileListDialogFragment".equals(tag)) {
		} else if ("AppWebViewDialogFragment".equals(tag)) {
		} else if ("AppAlertDialogFragment".equals(tag)) {
			//Settings
			Dialog dialog = dialogFragment.getDialog();
			if (dialog != null) {
				SeekBar seekBar = dialog.findViewById(R.id.seekbar_playercount);
				if (seekBar != null && event == AppDialogFragment.EventParam.CLICK_OK.ordinal()) {
					// The seek bar value is converted back to a player count, stored in
					// preferences and sent to the engine with control code 8.
					int progress = seekBar.getProgress() + 2;
					AppPreferences.setNumberOfPlayer(this, progress);
					GLES2IF.GameControl(eAppGameControlType_changePlayerCount, progress, null, null);
				}
			}

		}

		// This runs for every dialog that reports to this activity, including the web, About and
		// Settings dialogs, so any of them closing restarts drawing.
		if (event == AppDialogFragment.EventParam.DIALOG_CANCEL.ordinal()
			|| event == AppDialogFragment.EventParam.DIALOG_DISMISS.ordinal()
			) {
			// Set Model Draw Stop
			mGLView.setDrawStop(false);
		}
	}

	/* Timer */
	protected Timer	mUpdateTimer;
	@Override
	protected void startUpdateTimer()
	{
		// The null check keeps a single timer; stopUpdateTimer nulls the field so a later start
		// can build a new one.
		if (mUpdateTimer == null) {
			mUpdateTimer = new Timer();
			mUpdateTimer.schedule(
				new TimerTask()
				{
					@Override
					public void run() {
						// The TimerTask runs on the timer's own thread, so the update is posted to
						// mHandler rather than called directly.
						mHandler.post(new Runnable()
						{
							@Override
							public void run() {
								updateControlTimerHandler();
							}
						});
					}
				}, 0, 500
			);
		}
	}

	@Override
	protected void stopUpdateTimer()
	{
		if (mUpdateTimer != null) {
			// cancel stops future runs and purge drops the cancelled task. A task that is already
			// posted to mHandler may still run once.
			mUpdateTimer.cancel();
			mUpdateTimer.purge();
			mUpdateTimer = null;
		}
	}

	@Override
	protected void gameAppCallbackShowAd()
	{
		// The ad is not shown here. Only a request time is recorded, and the next timer tick shows
		// the ad.
		requestShowAdMob();
	}

	@Override
	protected void gameAppCallbackChangedSelectNode()
	{
		updateControl();
	}

	@Override
	protected void gameAppCallbackProgerssMessage(String message, float progress)
	{
		// ProgressBar
		TextView textViewObj = this.findViewById(R.id.progressbar_message);
		if (textViewObj != null) {
			if (message != null && !message.isEmpty()) {
				textViewObj.setText(message);
				textViewObj.setVisibility(View.VISIBLE);
			} else {
				textViewObj.setVisibility(View.INVISIBLE);
			}
		}
		ProgressBar progressBarObj = this.findViewById(R.id.progressbar_horizontal);
		if (progressBarObj != null) {
			int maxValue = 100;
			progressBarObj.setMax(maxValue);
			// progress is expected as a fraction scaled to 0 through 100 and truncated by the
			// cast. For example, 0.427 gives 42.
			progressBarObj.setProgress(((int) (progress * 100.0)));
		}
	}

	@Override
	protected void gameAppCallbackSetupGLFinished()
	{
		// LoadingLayout
		LinearLayout loadingLayout = this.findViewById(R.id.game_loading_layout);
		if (loadingLayout != null) {
			// Hides the loading overlay once the engine reports that GL setup has finished.
			loadingLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void gameAppCallbackGameFinished(int result)
	{
	}

	@Override
	protected void gameAppCallbackGameDocumentOpened(String msg)
	{
	}

	@Override
	protected void gameAppCallbackGameDocumentSaved(String msg)
	{
	}




	//AdMob
	private static final String FootballGame3D_Banner_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	private static final String FootballGame3D_Interstitial_AD_UNIT_ID = "ca-app-pub-0000000000000000/1111111111";

	protected void requestShowAdMob()
	{
		// Request Show AdMob
		_requestShowAdMob = Misc.ClockTimeSecond();
	}

	private static long sInitInterstitialAdSaveTime;
	protected double _requestShowAdMob = 0.0;

	@Override
	protected void updateControlTimerHandler()
	{
		super.updateControlTimerHandler();

		{
			double t = Misc.ClockTimeSecond();

			// A tick that reads exactly the request time waits for the next tick. The field is
			// reset after the attempt, whether or not mGameAppAdmob exists, so each request is
			// handled once.
			if (_requestShowAdMob != 0.0 && 0.0 < t - _requestShowAdMob) {
				// ShowInterstitialAd
				if (mGameAppAdmob != null) {
					mGameAppAdmob.showAdMobInterstitialAd(this, null, null);
				}
				_requestShowAdMob = 0.0;
			}
		}
	}

	// Game control types
	final int eAppGameControlType_showGameInfo     = 0;
	final int eAppGameControlType_adBanner		  = 1;
	final int eAppGameControlType_start		      = 2;
	final int eAppGameControlType_pause		      = 3;
	final int eAppGameControlType_racing		      = 4;
	final int eAppGameControlType_isStarted		  = 5;
	final int eAppGameControlType_changePlayer	  = 6;
	final int eAppGameControlType_changeGameMode	  = 7;
	final int eAppGameControlType_changePlayerCount= 8;
	//
	final int eAppGameControlType_gameStart        = 2;
	final int eAppGameControlType_gameEnd          = 3;
	final int eAppGameControlType_gameReadySet     = 4;


	protected Runnable mUpdateAdviewLayoutCallback = new Runnable()
	{
		@Override
		public void run() {
			// The banner height is sent in density-independent units with a minimum of 64. For
			// example, 150 px at density 3.0 gives 50, which is raised to 64; a missing or hidden
			// banner sends 0.
			if (mAdView != null && mAdView.getVisibility() == View.VISIBLE) {
				float density = GLES2IF.GetDensity();
				float height = Math.max(mAdView.getHeight() / density, 64);
				GLES2IF.GameControl(eAppGameControlType_adBanner, height, null, null);
			} else {
				GLES2IF.GameControl(eAppGameControlType_adBanner, 0, null, null);
			}

			// Setup
			updateViewSize();
		}
	};

	@Override
	protected void layoutControl()
	{
		// AdView
		updateAdviewLayout();

		// Update ViewSize
		updateViewSize();
	}

	@Override
	protected String getDocumentFilePath()
	{
		String documentFilePath = AppPreferences.getDocumentFilePath(this);
		// Ignore a stored path whose file no longer exists
		if (documentFilePath != null && !new File(documentFilePath).exists()) {
			documentFilePath = null;
		}
		// First launch falls back to the default document
		if (sFirstTime) {
			sFirstTime = false;
			if (documentFilePath == null) {
				documentFilePath = GLES2IF.AppDefaultFilePath();
			}
		}
		return documentFilePath;
	}

	/*Control Event*/
	protected Runnable mCommandCallBack = new Runnable() {
		@Override
		public void run() {
		}
	};

	protected void autoSaveFile()
	{
	}

	protected Runnable mUpdateGameInfoViewCallback = new Runnable()
	{
		@Override
		public void run() {
		}
	};
	@Override
	protected void updateGameInfoView() {
		// Reapplies the current state with force, so layouts and engine settings are rebuilt even
		// when the state has not changed.
		updateGameInfoView(_gameInfoViewState, true, true, 0);
	}
	@Override
	protected void updateGameInfoView(int gameInfoViewState) {
		updateGameInfoView(gameInfoViewState, false, true, 0);
	}
	protected void updateGameInfoView(int gameInfoViewState, int val) {
		updateGameInfoView(gameInfoViewState, false, true, val);
	}
	/**
	 * States are 0 menu, 1 playing and 2 editing; any other value hides nothing and keeps touches
	 * enabled. The layouts and engine settings change only when the state changes or force is set,
	 * but the view size is always refreshed. val goes to the start command when playing, or to the
	 * pause command otherwise.
	 */
	protected void updateGameInfoView(int gameInfoViewState, boolean force, boolean update, int val)
	{
		final boolean isTouchEnabled;
		final boolean isAutoGame;
		final boolean isAutoRotate;
		if (_gameInfoViewState != gameInfoViewState || force) {
			_gameInfoViewState = gameInfoViewState;
			// MenuView
			LinearLayout menuLayout = this.findViewById(R.id.game_menu_layout);
			// Editing View
			LinearLayout editingLayout = this.findViewById(R.id.game_editing_layout);
			// Playing View
			LinearLayout playingLayout = this.findViewById(R.id.game_playing_layout);
			if (gameInfoViewState == 0) {  // Menu
				menuLayout.setVisibility(View.VISIBLE);
				playingLayout.setVisibility(View.GONE);
				editingLayout.setVisibility(View.GONE);
				isTouchEnabled = false;
				// The menu runs the game automatically with a rotating camera and ignores touches,
				// acting as an attract screen behind the menu.
				isAutoGame = true;
				isAutoRotate = true;

			} else if (gameInfoViewState == 1) {  // Playing

				menuLayout.setVisibility(View.GONE);
				playingLayout.setVisibility(View.VISIBLE);
				editingLayout.setVisibility(View.GONE);
				isTouchEnabled = true;
				isAutoGame = true;
				isAutoRotate = false;

			} else if (gameInfoViewState == 2) {  // Editing
				menuLayout.setVisibility(View.GONE);
				playingLayout.setVisibility(View.GONE);
				editingLayout.setVisibility(View.VISIBLE);

				isTouchEnabled = true;
				isAutoGame = false;
				isAutoRotate = false;
			} else {
				isTouchEnabled = true;
				isAutoGame = false;
				isAutoRotate = false;

			}
			// Touch Event
			mGLView.setEnabledTouches(isTouchEnabled);
			// AutoGame
			GLES2IF.StartAllTrain(isAutoGame);
			// Auto View Type
			GLES2IF.SetDefaultViewType();
			// Auto Rotate
			GLES2IF.SetAutoRotate(isAutoRotate);
			// Game Info
			GLES2IF.GameControl(eAppGameControlType_showGameInfo, (gameInfoViewState == 1 ? 1.0f : 0.0f), null, null);
			if (gameInfoViewState == 1) {
				GLES2IF.GameControl(eAppGameControlType_start, val, null, null);
			} else {
				GLES2IF.GameControl(eAppGameControlType_pause, val, null, null);
			}
		}
		// Update ViewSize
		updateViewSize();
	}


	@Override
	protected void newFile() {
		GLES2IF.AppNew(mHandler, mCommandCallBack);
		// Clearing the stored path means a later launch finds no document path and, after the
		// first call, gets null from getDocumentFilePath.
		AppPreferences.setDocumentFilePath(this, null);
	}

	@Override
	protected void openFile(String path) {
		super.openFile(path);
	}

	@Override
	protected void reloadFile() {
		GLES2IF.AppReload(mHandler, mCommandCallBack);
	}

	@Override
	protected String saveFile(Runnable finishedCallback)
	{
		// Editting
		String path = GLES2IF.AppGetSaveFilePath(GameAppFileDirPath.getAppDocumentDirPath(this));
		if (path != null && path.length() > 0
			&& GLES2IF.IsModified()) {

			saveFile(path, finishedCallback);
		}

		return path;
	}

	@Override
	protected void saveFile(String path, Runnable finishedCallback)
	{
		super.saveFile(path, finishedCallback);
	}

	public void doConfirmSaveFile()
	{
		// OK saves then goes to the menu, No drops the changes, Cancel stays in the editor
		AlertOkNoCancel(getString(R.string.app_name), getString(R.string.label_confirm_save), "ConfirmSaveFile",
			new AppDialogFragment.NoticeDialogListener()
			{
				@Override
				public void onDialogFragmentEvent(DialogFragment dialogFragment, int event, Object data) {
					if (event == AppDialogFragment.EventParam.CLICK_OK.ordinal()) {
						saveFile(new Runnable()
						{
							@Override
							public void run() {
								doGameMenu();
							}
						});
					} else if (event == AppDialogFragment.EventParam.CLICK_NO.ordinal()) {
						// Reloading drops the unsaved edits before returning to the menu. Cancel
						// matches neither branch, so the editor stays open.
						reloadFile();
						doGameMenu();
					}
				}
			});
	}

	@Override
	public void onGameMenu(View view)
	{
		doGameMenu();
	}

	@Override
	public void onGamePlay(View view)
	{
		// The plain play button sends 0 and the easy button sends 1, which become val for the
		// start command.
		if (view.getId() == R.id.button_play) {
			doGamePlay(0);
		} else if (view.getId() == R.id.button_easy) {
			doGamePlay(1);
		}
	}

	@Override
	public void onOpenFile(View view)
	{
		doOpenFile();
	}

	@Override
	public void onEdit(View view)
	{
		doGameEdit();
	}

	@Override
	public void onBack(View view)
	{
		doBack();
	}

	@Override
	public void onAbout(View view)
	{
		doAbout();
	}

	@Override
	public void onChangeView(View view)
	{
		doChangeView();
	}

	@Override
	public void onHelp(View view)
	{
		doHelp();
	}

	public void onSettings(View view)
	{
		doSettings();
	}

	@Override
	public void onAddStructureItem(View view)
	{
		if (GLES2IF.IsSetuped()) {
			String tag = (String) view.getTag();
			if (tag != null) {
				// The view tag must hold a decimal integer item type; Integer.parseInt throws
				// NumberFormatException for any other text. Every editing action here is ignored
				// until the engine reports it is set up.
				int type = Integer.parseInt(tag);
				GLES2IF.AddStructureItem(type, mHandler, mCommandCallBack);
			}
		}
	}

	@Override
	public void onAddTrackItem(View view)
	{
		if (GLES2IF.IsSetuped()) {
			String tag = (String) view.getTag();
			if (tag != null) {
				int type = Integer.parseInt(tag);
				GLES2IF.AddTrackItem(type, mHandler, mCommandCallBack);
			}
		}
	}

	@Override
	public void onAddTrainItem(View view)
	{
		if (GLES2IF.IsSetuped()) {
			String tag = (String) view.getTag();
			if (tag != null) {
				int type = Integer.parseInt(tag);
				GLES2IF.AddTrainItem(type, mHandler, mCommandCallBack);
			}
		}
	}

	@Override
	public void onAddTerrainItem(View view)
	{
		if (GLES2IF.IsSetuped()) {
			String tag = (String) view.getTag();
			if (tag != null) {
				int type = Integer.parseInt(tag);
				GLES2IF.AddTerrainItem(type, mHandler, mCommandCallBack);
			}
		}
	}

	@Override
	public void onRotateItem(View view)
	{
		if (GLES2IF.IsSetuped()) {
			GLES2IF.RotateItem(mHandler, mCommandCallBack);
		}
	}

	@Override
	public void onRemoveItem(View view)
	{
		if (GLES2IF.IsSetuped()) {
			GLES2IF.RemoveItem(mHandler, mCommandCallBack);
		}
	}

	@Override
	public void onTrackBridgePier(View view)
	{
		if (GLES2IF.IsSetuped()) {
			GLES2IF.TrackBridgePier(mHandler, mCommandCallBack);
		}
	}

	@Override
	public void onGroundTexture(View view)
	{
		if (GLES2IF.IsSetuped()) {
			GLES2IF.GroundTexture(mHandler, mCommandCallBack);
		}
	}

	public void onGameRaing(View view)
	{
		if (GLES2IF.IsSetuped()) {
			GLES2IF.GameControl(eAppGameControlType_racing, 0, mHandler, mCommandCallBack);
		}
	}

	public void onGameStart(View view)
	{
		if (GLES2IF.IsSetuped()) {
			GLES2IF.GameControl(eAppGameControlType_start, 0, mHandler, mCommandCallBack);
		}
	}

	public void onGamePause(View view)
	{
		if (GLES2IF.IsSetuped()) {
			GLES2IF.GameControl(eAppGameControlType_pause, 0, mHandler, mCommandCallBack);
		}
	}



	protected View.OnTouchListener mUserControlTouchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			final int id = view.getId();
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Pressing sends 1.0 to user control 1 and releasing sends 0.0. Returning false
				// leaves the event unconsumed, so the button still handles the touch normally.
				GLES2IF.SetUserControl(1, 1.0f, null, null);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				GLES2IF.SetUserControl(1, 0.0f, null, null);
			}
			return false;
		}
	};

	@Override
	public void onUserLeaveHint()
	{
	}

	@Override
	public void doHelp()
	{
		// Language
		Locale locale = Locale.getDefault();
		String html;
		// Only the exact Japan locale (Japanese, region JP) gets the Japanese pages; Japanese
		// without that region falls back to English.
		if (locale.equals(Locale.JAPAN)) {
			html = "file:///android_asset/help/jp/index.html";
		} else {
			html = "file:///android_asset/help/en/index.html";
		}
		openWeb(html);
	}

	@Override
	public void doChangeView()
	{
		if (GLES2IF.IsSetuped()) {
			GLES2IF.ChangeViewType(mHandler, mCommandCallBack);
		}
	}

	public void doInterstitialAd(float delay)
	{
		final int maxFps = GLES2IF.GetAverageMaxFps();
		// Interstitial Ad
		if (mGameAppAdmob != null) {
			// The interstitial is shown delay seconds later.
			mHandler.postDelayed(new Runnable()
			{
				@Override
				public void run() {
					Runnable callback =
						new Runnable()
						{
							@Override
							public void run() {
							}
						};
					mGameAppAdmob.showAdMobInterstitialAd(GameAppActivity.this, mHandler, callback);
				}
			}
			, ((long) (delay * 1000.0f))
			);
		}

	}

	@Override
	public void doBack()
	{
		// Back does nothing while mGameAppState is set. From the playing or editing state it
		// returns to the menu, asking about unsaved edits first if the model is modified in edit
		// mode. From the menu it quits.
		if (mGameAppState == null) {
			if (_gameInfoViewState != 0 /*menu*/) {
				// Check Edit Mode
				if (GLES2IF.GetEditMode())
				{
					// Check Model
					if (GLES2IF.IsModified()) {
						// Confirm
						doConfirmSaveFile();
					} else {
						doGameMenu();
					}
				} else {
					doGameMenu();
				}
			} else if (_gameInfoViewState == 0 /*menu*/) {
				// finish()
				stopUpdateTimer();
				{
					mHandler.post(new Runnable()
					{
						@Override
						public void run() {
							finish();
						}
					});
				}
			}
		}
	}

	@Override
	public void doGameMenu()
	{
		if (GLES2IF.IsSetuped()) {
			// EndEdit
			if (GLES2IF.GetEditMode()) {
				// EndEdit to Clear Structure
				Runnable	finishedCallback = new Runnable()
				{
					@Override
					public void run() {
						updateGameInfoView(0 /*menu*/);
					}
				};
				// AppEdit is called here to leave edit mode, and in doGameEdit to enter it. The
				// menu layout appears only in its finished callback, once the engine has left edit
				// mode.
				GLES2IF.AppEdit(mHandler, finishedCallback);
			} else {
				updateGameInfoView(0 /*menu*/);
			}
		}
	}

	public void doGamePlay(final int val)
	{
		if (GLES2IF.IsSetuped()) {
			// EndEdit
			if (GLES2IF.GetEditMode()) {
				// EndEdit to Clear Structure
				Runnable	finishedCallback = new Runnable()
				{
					@Override
					public void run() {
						// val comes from onGamePlay and is forwarded to the start command once
						// playing begins.
						updateGameInfoView(1 /*playing*/, val);
					}
				};
				GLES2IF.AppEdit(mHandler, finishedCallback);
			} else {
				updateGameInfoView(1 /*playing*/, val);
			}
		}
	}

	@Override
	public void doGameEdit()
	{
		if (GLES2IF.IsSetuped()) {
			// Entering edit mode is skipped when already editing, so a repeated tap cannot leave
			// edit mode by mistake.
			if (!GLES2IF.GetEditMode()) {
				Runnable	finishedCallback = new Runnable()
				{
					@Override
					public void run() {
						updateGameInfoView(2 /*editing*/);
					}
				};
				GLES2IF.AppEdit(mHandler, finishedCallback);
			}
		}
	}



	/*AdView*/

	protected void createAdview()
	{
		// Create AdView
		if (mAdView == null) {
			LinearLayout adLayout = findViewById(R.id.ad_layout);
			if (adLayout != null) {
				if (mAdView == null) {
					mAdView = new AdView(this);
					{
						// Remove Add View
						if (adLayout.getChildCount() > 0)
							adLayout.removeAllViews();
						// Add View
						LinearLayout.LayoutParams adLayoutParams = new LinearLayout.LayoutParams
							(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT
							);
						adLayout.addView(mAdView, adLayoutParams);
					}
				}
				adLayout.setVisibility(View.VISIBLE);
				// mGameAppAdmob must already exist here, because it is dereferenced without a
				// check. Its callback reruns updateAdviewLayout whenever the ad's layout changes.
				mGameAppAdmob.setUpdateAdviewLayoutCallback(
					new Runnable()
					{
						@Override
						public void run() {
							// Update
							updateAdviewLayout();
						}
					}
				);
			}

			// Update ViewSize
			updateViewSize();

		}
	}

	@Override
	protected void disposeAdview()
	{
		if (mAdView != null) {
			// The banner is paused, detached, its container hidden and the ad destroyed. The field
			// is then nulled so createAdview builds a new banner.
			mAdView.pause();

			LinearLayout adLayout = (LinearLayout) mAdView.getParent();
			if (adLayout != null) {
				adLayout.removeView(mAdView);
				adLayout.setVisibility(View.GONE);
			}
			mAdView.destroy();
			mAdView = null;
		}
	}

	@Override
	public void initAdview()
	{
		// Setup AdView
		createAdview();
		// Setup AdMob
		mGameAppAdmob.initAdmob(this, mAdView
									// Banner AdView
									, FootballGame3D_Banner_AD_UNIT_ID
									// InterstitialAd
									, FootballGame3D_Interstitial_AD_UNIT_ID
									);
	}

	@Override
	public void refreshAdview()
	{
		// Dispose AdView
		disposeAdview();
		// Setup AdView
		initAdview();
	}

	@Override
	protected void updateAdviewLayout()
	{
		// Update
		super.updateAdviewLayout(mUpdateAdviewLayoutCallback);
	}

	@Override
	protected void updateControl()
	{
	}
}
