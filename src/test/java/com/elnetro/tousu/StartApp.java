package com.elnetro.tousu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnetro.tousu.activity.MainActivity;
import com.elnetro.tousu.media.MediaProvider;
import com.elnetro.tousu.server.ComplaintServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command of the README: starts the complaint server stand-in unless one already runs,
 * launches the launcher activity (through TousuApplication, as the manifest names them) under
 * Robolectric, prints what the first screen shows and saves a screenshot to target/. Its name keeps
 * it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		try {
			ComplaintServer.start();
		} catch (RuntimeException e) {
			System.out.println("using the complaint server already running on port 8080");
		}
		Activity main = launch();
		System.out.println("== " + main.getClass().getSimpleName());
		// the main panel; the side menu lies under it until the menu button slides it aside
		for (String text : texts(main.findViewById(R.id.layout3))) {
			System.out.println(text);
		}
		View root = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	/**
	 * Launches the app's launcher activity, with the media provider stand-in that the camera needs,
	 * and waits until its first list has loaded.
	 */
	public static MainActivity launch() throws Exception {
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		final MainActivity main = (MainActivity) Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
		AppTestBase.waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.progress).getVisibility() == View.GONE;
			}
		});
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return main;
	}

	/** The texts the screen shows, in view order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
