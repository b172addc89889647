/*
 * Launches the game activity under Robolectric with native graphics, then calls its GL renderer's
 * surface and frame callbacks by hand, saves the window as a PNG and prints which screen layouts
 * are visible. The looper is idled at the end of launch so that work posted to the main thread
 * runs before the screen is read.
 */
package jp.co.veltedor.android.toyfootballgame3d;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import jp.co.veltedor.android.gles2.GLES2IF;

/* Starts the game as Android would: mvn -B test -Dtest=GameAppStart */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameAppStart
{
	// Launches the activity and plays the device's GL thread
	static ActivityController<GameAppActivity> launch()
	{
		ActivityController<GameAppActivity> controller = Robolectric.buildActivity(GameAppActivity.class).setup();
		// No GL thread runs here, so the renderer is read from the activity's private field and
		// driven directly with null GL arguments.
		GLES2IF renderer = ReflectionHelpers.getField(controller.get(), "mGLES2IF");
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 480, 800);
		renderer.onDrawFrame(null);
		// Runs work posted to the main thread, such as the ad stubs' load callbacks.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	static String screen(GameAppActivity activity)
	{
		String[] names = {"loading", "menu", "playing", "editing"};
		int[] ids = {R.id.game_loading_layout, R.id.game_menu_layout, R.id.game_playing_layout, R.id.game_editing_layout};
		String screen = "";
		for (int i = 0; i < ids.length; i++) {
			if (activity.findViewById(ids[i]).getVisibility() == View.VISIBLE) {
				// Several visible layouts join in order, for example "loading menu "; none gives
				// an empty string.
				screen += names[i] + " ";
			}
		}
		return screen.trim();
	}

	@Test
	public void start() throws Exception
	{
		GameAppActivity activity = launch().get();
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + screen(activity));
	}
}
