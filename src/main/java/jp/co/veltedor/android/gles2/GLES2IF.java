/*
 * Holds the engine's state in static fields shared by every instance and by the static commands,
 * acts as the GL renderer, and reports to the handler given to its constructor. A document is a
 * ground texture number plus a list of four-number items. It is saved as a text file with the
 * ground on the first line and one item per line after it. Commands log their name and arguments
 * under the GLES2IF tag and post the caller's callback. Edits mark the document modified and
 * report the selection. Because the state is static, it survives recreation of the activity.
 */
package jp.co.veltedor.android.gles2;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/*
 * Stand-in for the native OpenGL ES 2 football engine, which is not part of this source and is
 * not rebuilt. It keeps the state and the document the app reads, acts on each command plainly
 * and reports back to the handler it was given, as the engine does.
 */
public class GLES2IF implements GLSurfaceView.Renderer
{
	// Messages to the handler
	public static final int MSG_SURFACE_CREATED = 1, MSG_SURFACE_CHANGED = 2, MSG_PROGRESS = 3,
		MSG_SETUP_FINISHED = 4, MSG_SHOW_AD = 5, MSG_CHANGED_SELECT_NODE = 6, MSG_GAME_FINISHED = 7,
		MSG_DOCUMENT_OPENED = 8, MSG_DOCUMENT_SAVED = 9;
	private static final String TAG = "GLES2IF";

	/**
	 * Replaced by each new instance, so messages go to the handler of the most recently created
	 * activity.
	 */
	private static Handler sHandler;
	private static float sDensity = 1.0f;
	private static boolean sSetuped, sEditMode, sModified, sStarted;
	private static String sFilePath = "";
	// The document: ground texture, then items of {kind, type, rotation, bridge pier}
	private static int sGround;
	private static final ArrayList<int[]> sItems = new ArrayList<int[]>();
	/**
	 * -1 means no item is selected.
	 */
	private static int sSelected = -1;
	private static int sViewType;
	private static long sFrames, sFirstFrameTime;

	public GLES2IF(Context context, Handler handler)
	{
		sHandler = handler;
		sDensity = context.getResources().getDisplayMetrics().density;
	}

	private static void send(int what, int arg, Object obj)
	{
		if (sHandler != null) {
			// The argument travels in arg1 and arg2 is always 0. Nothing is sent before a handler
			// has been given.
			sHandler.obtainMessage(what, arg, 0, obj).sendToTarget();
		}
	}

	// Logs the command and posts its callback when both handler and callback are given
	private static void done(String command, Handler handler, Runnable callback)
	{
		Log.i(TAG, command);
		if (handler != null && callback != null) {
			handler.post(callback);
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		// Each new GL context loads the scene again
		String[] steps = {"Loading field", "Loading players", "Loading ball", "Ready"};
		for (int i = 0; i < steps.length; i++) {
			// Progress is in percent: with four steps, (i + 1) * 100 / 4 gives 25, 50, 75 and 100.
			send(MSG_PROGRESS, (i + 1) * 100 / steps.length, steps[i]);
		}
		sSetuped = true;
		// Setup finished is sent before surface created, and both go to the same handler, so the
		// activity starts the document step before its surface-created hook runs.
		send(MSG_SETUP_FINISHED, 0, null);
		send(MSG_SURFACE_CREATED, 0, null);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		GLES20.glViewport(0, 0, width, height);
		send(MSG_SURFACE_CHANGED, 0, null);
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		GLES20.glClearColor(0.2f, 0.6f, 0.2f, 1.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		// The first frame records the start time, and the counter goes on counting every later
		// frame.
		if (sFrames++ == 0) {
			sFirstFrameTime = System.nanoTime();
		}
	}

	public static int GetAverageMaxFps()
	{
		double sec = (System.nanoTime() - sFirstFrameTime) / 1.0e9;
		// Frames after the first are divided by the seconds since the first. For example, 61
		// frames over 2 s gives 30. Fewer than two frames, or no elapsed time, gives 0.
		return (sFrames < 2 || sec <= 0.0) ? 0 : (int) ((sFrames - 1) / sec);
	}

	public static float GetDensity() { return sDensity; }
	public static boolean IsSetuped() { return sSetuped; }
	public static boolean GetEditMode() { return sEditMode; }
	public static boolean IsModified() { return sModified; }
	public static String AppFilePath() { return sFilePath; }
	// No document ships with the app: the first start begins a new one
	public static String AppDefaultFilePath() { return ""; }

	public static String AppGetSaveFilePath(String dir)
	{
		// An opened or saved document keeps its path. A new one gets a file in dir named from the
		// current milliseconds.
		if (sFilePath.length() > 0) {
			return sFilePath;
		}
		return new File(dir, "field_" + System.currentTimeMillis() + ".txt").getPath();
	}

	/* Document */
	public static void AppNew(Handler handler, Runnable callback)
	{
		// Clears the document in place and empties the path, which the activity reads as a new
		// document.
		sItems.clear();
		sSelected = -1;
		sGround = 0;
		sFilePath = "";
		sModified = false;
		done("AppNew", handler, callback);
	}

	public static void AppOpen(String path, Handler handler, Runnable callback)
	{
		// Parses into a temporary list first, so a read or parse error leaves the current document
		// untouched.
		ArrayList<int[]> items = new ArrayList<int[]>();
		try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
			// The first line is the ground. An empty file makes readLine return null, and the
			// NullPointerException that follows is caught as a RuntimeException.
			int ground = Integer.parseInt(reader.readLine().trim());
			for (String line; (line = reader.readLine()) != null; ) {
				String[] v = line.trim().split(" ");
				// Each line needs at least four space-separated integers. A shorter line or a
				// non-number throws, and the whole open is abandoned.
				items.add(new int[] {Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]), Integer.parseInt(v[3])});
			}
			sGround = ground;
			sItems.clear();
			sItems.addAll(items);
			sSelected = -1;
			sFilePath = path;
			sModified = false;
			send(MSG_DOCUMENT_OPENED, 0, path);
		} catch (IOException | RuntimeException e) {
			// A failure only logs, leaving the path, the items and the modified flag as they were.
			Log.w(TAG, "AppOpen " + path, e);
		}
		// The callback is posted whether or not the open succeeded, so callers compare the
		// engine's path to learn the outcome.
		done("AppOpen " + path, handler, callback);
	}

	public static void AppSave(String path, Handler handler, Runnable callback)
	{
		// FileWriter replaces the file's contents. On an IOException the path and the modified
		// flag keep their old values.
		try (FileWriter writer = new FileWriter(path)) {
			writer.write(sGround + "\n");
			for (int[] v : sItems) {
				writer.write(v[0] + " " + v[1] + " " + v[2] + " " + v[3] + "\n");
			}
			sFilePath = path;
			sModified = false;
			send(MSG_DOCUMENT_SAVED, 0, path);
		} catch (IOException e) {
			Log.w(TAG, "AppSave " + path, e);
		}
		done("AppSave " + path, handler, callback);
	}

	public static void AppReload(Handler handler, Runnable callback)
	{
		// Reloads the current file from disk, discarding unsaved edits, or starts a new document
		// when there is no path.
		if (sFilePath.length() > 0) {
			AppOpen(sFilePath, handler, callback);
		} else {
			AppNew(handler, callback);
		}
	}

	/* Edit */
	public static void AppEdit(Handler handler, Runnable callback)
	{
		// A toggle: calling it twice returns to the original mode.
		sEditMode = !sEditMode;
		done("AppEdit " + sEditMode, handler, callback);
	}

	private static void changed(String command, Handler handler, Runnable callback)
	{
		sModified = true;
		// The selected index, or -1 for none, is sent in arg1.
		send(MSG_CHANGED_SELECT_NODE, sSelected, null);
		done(command, handler, callback);
	}

	private static void addItem(int kind, int type, Handler handler, Runnable callback)
	{
		sItems.add(new int[] {kind, type, 0, 0});
		// The new item becomes the selection.
		sSelected = sItems.size() - 1;
		changed("AddItem " + kind + " " + type, handler, callback);
	}

	public static void AddStructureItem(int type, Handler handler, Runnable callback) { addItem(0, type, handler, callback); }
	public static void AddTrackItem(int type, Handler handler, Runnable callback) { addItem(1, type, handler, callback); }
	public static void AddTrainItem(int type, Handler handler, Runnable callback) { addItem(2, type, handler, callback); }
	public static void AddTerrainItem(int type, Handler handler, Runnable callback) { addItem(3, type, handler, callback); }

	public static void RotateItem(Handler handler, Runnable callback)
	{
		if (sSelected >= 0) {
			int[] item = sItems.get(sSelected);
			// Steps by 90 degrees and wraps, so 270 becomes 0.
			item[2] = (item[2] + 90) % 360;
			changed("RotateItem " + item[2], handler, callback);
		}
	}

	public static void RemoveItem(Handler handler, Runnable callback)
	{
		if (sSelected >= 0) {
			sItems.remove(sSelected);
			// The selection moves to the last item, not to a neighbour of the removed one.
			// Removing the only item leaves -1.
			sSelected = sItems.size() - 1;
			changed("RemoveItem", handler, callback);
		}
	}

	public static void TrackBridgePier(Handler handler, Runnable callback)
	{
		if (sSelected >= 0) {
			int[] item = sItems.get(sSelected);
			// Flips between 0 and 1.
			item[3] = 1 - item[3];
			changed("TrackBridgePier " + item[3], handler, callback);
		}
	}

	public static void GroundTexture(Handler handler, Runnable callback)
	{
		// Cycles through four textures, with 3 wrapping to 0.
		sGround = (sGround + 1) % 4;
		changed("GroundTexture " + sGround, handler, callback);
	}

	/* Play */
	public static void GameControl(int type, float value, Handler handler, Runnable callback)
	{
		// Only the start and the leave case change state. Every other type, such as the pause or
		// banner height values the tests send, is only logged.
		if (type == 2 /*start*/) {
			sStarted = true;
		} else if (type == 0 /*show game info*/ && value == 0.0f && sStarted) {
			// Leaving a started match ends it and asks for an ad
			sStarted = false;
			// Game finished is sent before the ad request, so the handler receives them in that
			// order.
			send(MSG_GAME_FINISHED, 0, null);
			send(MSG_SHOW_AD, 0, null);
		}
		done("GameControl " + type + " " + value, handler, callback);
	}

	public static void SetUserControl(int index, float value, Handler handler, Runnable callback)
	{
		done("SetUserControl " + index + " " + value, handler, callback);
	}

	public static void Touch(int action, float x, float y)
	{
		done("Touch " + action + " " + x + " " + y, null, null);
	}

	public static void StartAllTrain(boolean autoGame)
	{
		done("StartAllTrain " + autoGame, null, null);
	}

	public static void SetAutoRotate(boolean autoRotate)
	{
		done("SetAutoRotate " + autoRotate, null, null);
	}

	public static void SetDefaultViewType()
	{
		sViewType = 0;
		done("SetDefaultViewType", null, null);
	}

	public static void ChangeViewType(Handler handler, Runnable callback)
	{
		// Cycles through three view types, 0 to 2.
		sViewType = (sViewType + 1) % 3;
		done("ChangeViewType " + sViewType, handler, callback);
	}

	public static void SetDisplayQuality(int quality)
	{
		done("SetDisplayQuality " + quality, null, null);
	}
}
