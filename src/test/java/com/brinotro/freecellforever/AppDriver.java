package com.brinotro.freecellforever;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs MainActivity as a user meets it: the main looper runs while frames are drawn (a view
 * animation moves, and ends, only as frames are drawn), taps go through the views' own click
 * bindings, keys through the activity's key dispatch.
 */
class AppDriver {
	final ActivityController<MainActivity> controller;
	final MainActivity activity;
	private Bitmap bitmap;

	AppDriver() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle(2000);
	}

	View window() {
		return activity.getWindow().getDecorView();
	}

	/** Lets time pass, drawing a frame every 50 ms. */
	AppDriver idle(long millis) {
		View window = window();
		for (long time = 0; time < millis; time += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			ReflectionHelpers.setField(ReflectionHelpers.getField(window, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
			// a new bitmap a frame: the legacy graphics mode keeps a growing description in each
			bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(bitmap));
		}
		return this;
	}

	/** Taps the shown view that displays this text (a button's caption, ignoring case). */
	AppDriver tap(String text) {
		View view = find(window(), text);
		if (view == null) throw new AssertionError("no shown view says '" + text + "' among " + texts());
		if (!view.performClick()) throw new AssertionError("'" + text + "' does nothing");
		return idle(1000);
	}

	AppDriver tap(int id) {
		View view = activity.findViewById(id);
		if (!view.isShown() || !view.performClick()) throw new AssertionError("cannot tap " + activity.getResources().getResourceEntryName(id));
		return idle(1000);
	}

	AppDriver key(int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		return idle(1000);
	}

	boolean shown(int id) {
		return activity.findViewById(id).isShown();
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts on screen, in drawing order. */
	List<String> texts() {
		List<String> texts = new ArrayList<String>();
		collect(window(), texts);
		return texts;
	}

	private static View find(View view, String text) {
		if (!view.isShown()) return null;
		if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text)) return view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View found = find(group.getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	/** Writes the last drawn frame as a PNG (a picture under GraphicsMode NATIVE). */
	void screenshot(File file) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	String setting(String key) {
		SettingsDatabase settings = new SettingsDatabase(activity);
		settings.open();
		try {
			return settings.getSetting(key);
		} finally {
			settings.close();
		}
	}
}
