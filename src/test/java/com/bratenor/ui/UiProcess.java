package com.bratenor.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.WeFiPrefsDefaults;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The UI process as the tests run it: the app's Application (its UI branch, since the process is
 * the app's main one) and the engine process played by an EngineBinderStandIn that every bind of
 * the engine service gets.
 */
public final class UiProcess {
	public final Application app;
	public final EngineBinderStandIn engine = new EngineBinderStandIn();

	public UiProcess() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app.getPackageName(), "com.bratenor.engine.sdk.SdkService"), engine);
		// the Application's start in this process, after the previous process's singletons are gone
		app.onCreate();
	}

	/** Runs what the main thread has queued (binder callbacks reach the screens through it). */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The primary screen setting (GuiPrefs' primary activity): 3 is Settings, any other Home. */
	public void setPrimaryActivity(int value) {
		app.getSharedPreferences(WeFiUtil.getGuiPrefsFileName(), 0).edit()
				.putInt(WeFiPrefsDefaults.ui_getPrimaryActivityKey(), value).commit();
	}

	/** Draws the activity's window to target/ui-start/<name>.png. */
	public static void shot(Activity activity, String name) throws Exception {
		shot(activity.getWindow().getDecorView(), name);
	}

	/** Draws a window's root view (an activity's, a dialog's) to target/ui-start/<name>.png. */
	public static void shot(View root, String name) throws Exception {
		idle();
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		File dir = new File("target/ui-start");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
