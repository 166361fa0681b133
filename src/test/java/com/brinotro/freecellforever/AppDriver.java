package com.brinotro.freecellforever;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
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

	/** Starts the app on the settings store as it is. */
	AppDriver() {
		this(null);
	}

	/** Starts the app with this game saved as the one on the table. */
	AppDriver(String savedGame) {
		if (savedGame != null) putSetting("currentgame", savedGame);
		// frames come every 15 ms of the main looper's time, as from a display, not at once
		ShadowChoreographer.setPaused(true);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle(2000);
	}

	/**
	 * The saved text of standard game 1 laid out as the given piles (each "bottom ... top", empty
	 * for an empty tableau), after the given moves ("start,end,count").
	 */
	static String savedGame(String[] piles, String... moves) {
		StringBuilder deal = new StringBuilder();
		int depth = 0;
		for (String pile : piles) depth = Math.max(depth, pile.isEmpty() ? 0 : pile.split(" ").length);
		for (int row = 0; row < depth; row++) {
			for (String pile : piles) {
				String[] cards = pile.isEmpty() ? new String[0] : pile.split(" ");
				if (row < cards.length) deal.append(cards[row]);
				deal.append(',');
			}
		}
		return "1-Standard-0-0-" + deal + "-0-" + String.join("-", moves);
	}

	/**
	 * The saved text of game 1 with each suit in one pile, its ace on top: one card home and the
	 * rest follows by auto-play.
	 */
	static String oneMoveFromTheEnd(int hints, int undos, int seconds) {
		String[] piles = new String[8];
		for (int pile = 0; pile < 4; pile++) {
			StringBuilder cards = new StringBuilder();
			for (int number = 13; number >= 1; number--) cards.append(new Card(Suit.values()[pile], number)).append(' ');
			piles[pile] = cards.toString().trim();
		}
		for (int pile = 4; pile < 8; pile++) piles[pile] = "";
		return savedGame(piles).replace("1-Standard-0-0-", "1-Standard-" + hints + "-" + undos + "-").replace(",-0-", ",-" + seconds + "-");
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

	/**
	 * Lets time pass until the condition holds; false if it does not within the given real time
	 * (the game's own threads, the solver's among them, sleep and work in real time).
	 */
	boolean idleUntil(BooleanSupplier condition, long maxRealMillis) {
		long end = System.nanoTime() + maxRealMillis * 1000000;
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end) return false;
			idle(50);
		}
		return true;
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
		if (!view.isShown()) throw new AssertionError("cannot tap " + activity.getResources().getResourceEntryName(id));
		view.performClick();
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

	/** Where the canvas's cards are, to tell whether they move. */
	static String positions(CardsCanvas canvas) {
		StringBuilder sb = new StringBuilder();
		for (CardView view : canvas.cardViews) sb.append(view.centerX).append(',').append(view.centerY).append(' ');
		return sb.toString();
	}

	Game game() {
		return ReflectionHelpers.getField(activity, "game");
	}

	CardsCanvas canvas() {
		return activity.findViewById(R.id.cards_canvas);
	}

	CardView view(Card card) {
		for (CardView view : canvas().cardViews) {
			if (view.card.equals(card) && !view.isAnimatingOffScreen) return view;
		}
		throw new AssertionError("no view for " + card);
	}

	private void touch(int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		canvas().dispatchTouchEvent(event);
		event.recycle();
	}

	/** Where a finger takes the card: its top strip, which the next card of a pile leaves uncovered. */
	private static float grabY(CardView view) {
		return view.centerY - 0.3f * view.loweredHeight;
	}

	/** Drags the card (with the run above it) until its centre is at (x, y), and lets it go. */
	AppDriver drag(Card card, float x, float y) {
		CardView view = view(card);
		float startX = view.centerX, startY = grabY(view);
		float endY = y + startY - view.centerY;
		touch(MotionEvent.ACTION_DOWN, startX, startY);
		idle(100);
		for (int step = 1; step <= 5; step++) {
			touch(MotionEvent.ACTION_MOVE, startX + (x - startX) * step / 5, startY + (endY - startY) * step / 5);
			idle(50);
		}
		touch(MotionEvent.ACTION_UP, x, endY);
		return idle(1500);
	}

	/** Drags the card onto the place where a card put on pile index (0-3 foundations, 4-7 free cells, 8-15 tableaus) would lie. */
	AppDriver dragToPile(Card card, int pile) {
		if (pile < 8) {
			CardsCanvasStackBaseView[] bases = ReflectionHelpers.getField(activity, pile < 4 ? "foundationBaseViews" : "freeCellBaseViews");
			return drag(card, bases[pile % 4].CenterX, bases[pile % 4].CenterY);
		}
		ArrayList<Card> tableau = game().tableaus[pile - 8];
		if (tableau.isEmpty()) {
			CardsCanvasStackBaseView[] bases = ReflectionHelpers.getField(activity, "tableauBaseViews");
			return drag(card, bases[pile - 8].CenterX, bases[pile - 8].CenterY);
		}
		CardView top = view(tableau.get(tableau.size() - 1));
		float offset = ReflectionHelpers.getField(activity, "cardViewStackedVerticalOffset");
		return drag(card, top.desiredX, top.desiredY + offset);
	}

	AppDriver tap(Card card) {
		CardView view = view(card);
		float x = view.centerX, y = grabY(view);
		touch(MotionEvent.ACTION_DOWN, x, y);
		idle(100);
		touch(MotionEvent.ACTION_UP, x, y);
		return idle(1500);
	}

	/** Stores a setting as the app would find it in its store. */
	static void putSetting(String key, String value) {
		SettingsDatabase settings = new SettingsDatabase(RuntimeEnvironment.getApplication());
		settings.open();
		settings.putSetting(key, value);
		settings.close();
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
