/*
 * Robolectric tests that drive the game activity through its screens, dialogs and document
 * handling. They check the results by counting the engine's log lines and reading its static
 * state. Each test launches a fresh activity after resetting the first-start flag and leaving edit
 * mode, because the engine's static state carries over between tests. Helpers click views by their
 * label text, press dialog buttons, and idle the main looper so that posted callbacks run before
 * the assertions.
 */
package jp.co.veltedor.android.toyfootballgame3d;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import jp.co.veltedor.android.GameAppCommon.AppWebViewDialogFragment;
import jp.co.veltedor.android.GameAppCommon.GameAppFileDirPath;
import jp.co.veltedor.android.common.AppPreferences;
import jp.co.veltedor.android.gles2.GLES2IF;

@RunWith(RobolectricTestRunner.class)
public class GameAppActivityTest
{
	private ActivityController<GameAppActivity> c;
	private GameAppActivity a;

	@Before
	public void launch()
	{
		// The engine's state outlives an activity, as a native engine's does
		GameAppActivity.sFirstTime = true;
		// AppEdit toggles the mode, so it is called only when edit mode is on.
		if (GLES2IF.GetEditMode()) {
			GLES2IF.AppEdit(null, null);
		}
		c = GameAppStart.launch();
		a = c.get();
	}

	private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	private static int count(String tag, String msg)
	{
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Counts only exact matches, so "GameControl 2 0.0" does not count "GameControl 2
			// 1.0".
			n += item.msg.equals(msg) ? 1 : 0;
		}
		return n;
	}

	private static boolean engine(String msg) { return count("GLES2IF", msg) > 0; }

	// Clicks the shown view with this label, as a user would
	private static boolean click(View view, String label)
	{
		// Only shown text views, buttons included, can match. The search is depth-first, so the
		// first shown view with the label wins. Idling afterwards lets posted work finish.
		if (view.isShown() && view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
			view.performClick();
			idle();
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (click(((ViewGroup) view).getChildAt(i), label)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Fails the test when no shown view carries the label.
	 */
	private void click(int labelId) { assertTrue(click(a.getWindow().getDecorView(), a.getString(labelId))); }

	private static AlertDialog dialog() { return (AlertDialog) ShadowDialog.getLatestDialog(); }

	private static void press(int button)
	{
		// Presses the given button of the newest dialog, then lets posted work run.
		dialog().getButton(button).performClick();
		idle();
	}

	private void back()
	{
		a.doBack();
		idle();
	}

	private GLSurfaceView glView() { return ReflectionHelpers.getField(a, "mGLView"); }

	private boolean touch(View view, int action)
	{
		// A single event at (10, 10). The return value tells whether the view consumed it.
		return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
	}

	@Test
	public void startShowsProgressThenMenuWithANewDocument()
	{
		// An activity built only with setup, without the launch helper, is still on the loading
		// screen.
		assertEquals("loading", GameAppStart.screen(Robolectric.buildActivity(GameAppActivity.class).setup().get()));
		assertEquals("menu", GameAppStart.screen(a));
		// The last progress step is 100 percent with the message Ready.
		assertEquals(100, ((android.widget.ProgressBar) a.findViewById(R.id.progressbar_horizontal)).getProgress());
		assertEquals("Ready", ((TextView) a.findViewById(R.id.progressbar_message)).getText().toString());
		// A first start creates a new document, so the engine's path stays empty.
		assertTrue(engine("AppNew") && engine("SetDisplayQuality 1"));
		assertEquals("", GLES2IF.AppFilePath());
	}

	@Test
	public void playStartsTheMatchAndTakesControls()
	{
		// Touches are refused on the menu and accepted once Play has been clicked.
		assertFalse(touch(glView(), MotionEvent.ACTION_DOWN));
		click(R.string.label_play);
		assertEquals("playing", GameAppStart.screen(a));
		// Play logs control 0 with 1.0 and a start with 0.0.
		assertTrue(engine("GameControl 0 1.0") && engine("GameControl 2 0.0"));
		assertTrue(touch(glView(), MotionEvent.ACTION_DOWN));
		View accele = a.findViewById(R.id.icon_button_accele_01);
		touch(accele, MotionEvent.ACTION_DOWN);
		// The accelerator button sends control 1 as 1.0 while held and as 0.0 on release.
		assertTrue(engine("SetUserControl 1 1.0"));
		touch(accele, MotionEvent.ACTION_UP);
		assertTrue(engine("SetUserControl 1 0.0"));
		click(R.string.label_pause);
		click(R.string.label_racing);
		click(R.string.label_change_view);
		// Pause, racing and change view each reach the engine, and the view type advances from 0
		// to 1.
		assertTrue(engine("GameControl 3 0.0") && engine("GameControl 4 0.0") && engine("ChangeViewType 1"));
		click(R.string.label_menu);
		assertEquals("menu", GameAppStart.screen(a));
		click(R.string.label_easy);
		// Easy from the menu starts a match with value 1.0.
		assertTrue(engine("GameControl 2 1.0"));
		click(R.string.label_back);
		assertEquals("menu", GameAppStart.screen(a));
	}

	@Test
	public void editChangesTheFieldAndMenuLeavesEditMode()
	{
		click(R.string.label_edit);
		assertEquals("editing", GameAppStart.screen(a));
		assertTrue(GLES2IF.GetEditMode());
		click(R.string.label_structure);
		click(R.string.label_track);
		click(R.string.label_train);
		click(R.string.label_terrain);
		// Each add button passes its own kind, from 0 for structure to 3 for terrain, together
		// with a type.
		assertTrue(engine("AddItem 0 0") && engine("AddItem 1 1") && engine("AddItem 2 2") && engine("AddItem 3 3"));
		click(R.string.label_rotate);
		click(R.string.label_bridge_pier);
		click(R.string.label_remove);
		click(R.string.label_ground);
		// Rotate turns the newest item to 90 and the pier flag toggles to 1. Remove then drops the
		// selected item, and the ground advances from 0 to 1.
		assertTrue(engine("RotateItem 90") && engine("TrackBridgePier 1") && engine("RemoveItem") && engine("GroundTexture 1"));
		assertTrue(GLES2IF.IsModified());
		click(R.string.label_menu);
		// Going to the menu turns edit mode off again.
		assertFalse(GLES2IF.GetEditMode());
		assertEquals("menu", GameAppStart.screen(a));
	}

	@Test
	public void documentsAreSavedOpenedAndStoredForTheNextStart()
	{
		GLES2IF.AddTrackItem(3, null, null);
		String path = a.saveFile(null);
		idle();
		// With no stored document, the save goes to a new file in the document folder, and that
		// path is stored.
		assertTrue(path.startsWith(GameAppFileDirPath.getAppDocumentDirPath(a)) && new File(path).exists());
		assertEquals(path, AppPreferences.getDocumentFilePath(a));
		a.newFile();
		// Starting a new document clears the stored path.
		assertNull(AppPreferences.getDocumentFilePath(a));
		// Result code 901 with a file_path extra opens that file, and an empty path starts a new
		// document.
		a.onActivityResult(901, Activity.RESULT_OK, new Intent().putExtra("file_path", path));
		idle();
		assertEquals(path, GLES2IF.AppFilePath());
		assertFalse(GLES2IF.IsModified());
		a.onActivityResult(901, Activity.RESULT_OK, new Intent().putExtra("file_path", ""));
		idle();
		assertEquals("", GLES2IF.AppFilePath());
		// The next start opens the stored document again
		a.openFile(path);
		idle();
		a.newFile();
		AppPreferences.setDocumentFilePath(a, path);
		// The stored path is opened on the next launch.
		GameAppStart.launch();
		assertEquals(path, GLES2IF.AppFilePath());
		// A document that can't be read is not stored
		a.openFile(path + ".missing");
		idle();
		// A failed open leaves the engine's path unchanged, so the missing path is never stored.
		assertEquals(path, AppPreferences.getDocumentFilePath(a));
	}

	@Test
	public void backQuitsFromTheMenuButNotWhileSaving()
	{
		click(R.string.label_edit);
		// The save's completion is posted but has not run yet, so the first back finds a save
		// under way and stays in the editor. back idles afterwards, so the second back sees the
		// save finished.
		a.saveFile(new File(GameAppFileDirPath.getAppDocumentDirPath(a), "f.txt").getPath(), null);
		back();
		assertEquals("editing", GameAppStart.screen(a));
		back();
		assertEquals("menu", GameAppStart.screen(a));
		assertFalse(a.isFinishing());
		back();
		// Back on the menu finishes the activity.
		assertTrue(a.isFinishing());
	}

	@Test
	public void backOnAModifiedFieldAsksToSave()
	{
		click(R.string.label_edit);
		click(R.string.label_structure);
		back();
		// Cancel on the save question stays in the editor.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("editing", GameAppStart.screen(a));
		back();
		press(AlertDialog.BUTTON_NEUTRAL);
		assertEquals("menu", GameAppStart.screen(a));
		// No leaves for the menu without a save being logged, and the modified flag is cleared.
		assertFalse(GLES2IF.IsModified() || engine("AppSave"));
		click(R.string.label_edit);
		click(R.string.label_structure);
		back();
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("menu", GameAppStart.screen(a));
		// OK saves before leaving, so the engine's path names a file that exists.
		assertTrue(new File(GLES2IF.AppFilePath()).exists());
	}

	@Test
	public void aboutShowsTheVersion()
	{
		shadowOf(a).clickMenuItem(R.id.menu_about);
		idle();
		assertEquals("Toy Football Game 3D ver 1.0", ((TextView) dialog().findViewById(R.id.version_text)).getText().toString());
	}

	@Test
	public void settingsStoreThePlayerCountOnOkOnly()
	{
		click(R.string.label_settings);
		SeekBar seekBar = dialog().findViewById(R.id.seekbar_playercount);
		TextView value = dialog().findViewById(R.id.value_playercount);
		// The seek bar starts at 3 for the default five players, so its progress is the count
		// minus two. Setting it to 0 shows 2.
		assertEquals(3, seekBar.getProgress());
		assertEquals("5", value.getText().toString());
		// The GDPR section of the settings dialog is hidden in this setup.
		assertEquals(View.GONE, dialog().findViewById(R.id.eu_gdpr_layout).getVisibility());
		seekBar.setProgress(0);
		assertEquals("2", value.getText().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, AppPreferences.getNumberOfPlayer(a));
		// OK stores the count and sends it to the engine as control 8.
		assertTrue(engine("GameControl 8 2.0"));
		shadowOf(a).clickMenuItem(R.id.menu_settings);
		idle();
		((SeekBar) dialog().findViewById(R.id.seekbar_playercount)).setProgress(5);
		press(AlertDialog.BUTTON_NEGATIVE);
		// Cancel keeps the stored count at 2, even though the seek bar was moved to 5, which would
		// mean seven players.
		assertEquals(2, AppPreferences.getNumberOfPlayer(a));
		assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, glView().getRenderMode());
	}

	@Test
	public void helpOpensOnePageForTheLocale()
	{
		Locale locale = Locale.getDefault();
		click(R.string.label_help);
		AppWebViewDialogFragment df = AppWebViewDialogFragment.getInstance();
		a.doHelp();
		idle();
		// A second help request while one is shown keeps the same dialog instance.
		assertSame(df, AppWebViewDialogFragment.getInstance());
		WebView webView = (WebView) ((ViewGroup) dialog().findViewById(android.R.id.custom)).getChildAt(0);
		// The English locale selects the en help folder, and the Japan locale selects the jp one.
		assertEquals("file:///android_asset/help/en/index.html", shadowOf(webView).getLastLoadedUrl());
		press(AlertDialog.BUTTON_POSITIVE);
		// OK dismisses the dialog, which clears the static instance.
		assertNull(AppWebViewDialogFragment.getInstance());
		Locale.setDefault(Locale.JAPAN);
		try {
			a.doHelp();
			idle();
			webView = (WebView) ((ViewGroup) dialog().findViewById(android.R.id.custom)).getChildAt(0);
			assertEquals("file:///android_asset/help/jp/index.html", shadowOf(webView).getLastLoadedUrl());
			press(AlertDialog.BUTTON_POSITIVE);
		} finally {
			// The default locale is restored so that later tests are unaffected.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void openFileListsTheDocumentsAndOpensOne()
	{
		GLES2IF.AddTrackItem(1, null, null);
		String path = a.saveFile(null);
		idle();
		a.newFile();
		click(R.string.label_open);
		// Drawing switches to on-demand while the list is up and returns to continuous after a
		// choice.
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, glView().getRenderMode());
		ListView list = dialog().getListView();
		// The saved file's name is the first item in the list.
		assertEquals(new File(path).getName(), list.getAdapter().getItem(0));
		shadowOf(list).performItemClick(0);
		idle();
		assertEquals(path, GLES2IF.AppFilePath());
		assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, glView().getRenderMode());
		click(R.string.label_open);
		// New in the list starts a new document with an empty path.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("", GLES2IF.AppFilePath());
	}

	@Test
	public void bannerSendsItsHeightAndIsRebuiltAndReleased()
	{
		ViewGroup adLayout = a.findViewById(R.id.ad_layout);
		View banner = adLayout.getChildAt(0);
		assertTrue(banner instanceof com.google.android.gms.ads.AdView);
		// The banner height, 64 here, is sent as control 1. Hiding the banner and rerunning the
		// layout callback sends 0.
		assertTrue(engine("GameControl 1 64.0"));
		assertFalse(engine("GameControl 1 0.0"));
		banner.setVisibility(View.GONE);
		a.mUpdateAdviewLayoutCallback.run();
		assertTrue(engine("GameControl 1 0.0"));
		a.onConfigurationChanged(a.getResources().getConfiguration());
		// A configuration change replaces the banner view, and destroying the activity leaves the
		// ad layout empty.
		assertNotSame(banner, adLayout.getChildAt(0));
		c.pause().stop().destroy();
		assertEquals(0, adLayout.getChildCount());
	}

	@Test
	public void leavingAStartedMatchShowsOneInterstitial() throws Exception
	{
		click(R.string.label_play);
		click(R.string.label_menu);
		// Waits 1.2 s of real time, then runs the posted work. Leaving a started match has shown
		// exactly one interstitial by then.
		Thread.sleep(1200);
		idle();
		assertEquals(1, count("InterstitialAd", "show"));
		a.doInterstitialAd(2);
		// The second request shows nothing within 1.9 s of looper time, and one more appears once
		// 2.1 s have passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals(1, count("InterstitialAd", "show"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(2, count("InterstitialAd", "show"));
	}
}
