/*
 * Drives the main activity through AppDriver under Robolectric to check the settings card and the
 * tutorial pages. The tests tap checkboxes and colour swatches, then read the stored setting
 * strings, the visible views and the board drawable, once before and once after the activity is
 * destroyed and rebuilt. Private fields are read with ReflectionHelpers: the free cell and
 * foundation views, and the tutorial adapter's threads and move scripts. Each test uses idle or
 * idleUntil to run the main looper, so animations and posted work finish before an assert reads
 * their result.
 */
package com.brinotro.freecellforever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivitySettingsTest {
	/**
	 * Parallel to KEYS, so index i of each names the same setting; the first test relies on this
	 * order, with the first seven checked by default and the eighth unchecked.
	 */
	private static final int[] CHECKBOXES = {R.id.settingAutoPlayToHomeCellsCheckBox, R.id.settingAllowUndoMovesCheckBox,
			R.id.settingShowHintButtonCheckBox, R.id.settingShowGameClockCheckBox, R.id.settingShowGameNumberCheckBox,
			R.id.settingWarnOnDeadEndsCheckBox, R.id.settingHighlightNextHomeCardsCheckBox, R.id.settingFreeCellsOnRightCheckBox};
	private static final String[] KEYS = {"autoplaytohome", "allowundomoves", "showhintbutton", "showgameclock", "showgamenumber",
			"warnondeadends", "highlightnexthomecards", "freecellsonright"};

	/**
	 * Casts the found view, so the id must belong to a CheckBox in the current activity.
	 */
	private static boolean checked(AppDriver app, int id) {
		return ((CheckBox) app.activity.findViewById(id)).isChecked();
	}

	/**
	 * Reads, through the Robolectric shadow, the resource id the background drawable was created
	 * from, so tests compare it with R.drawable constants instead of pixels.
	 */
	private static int boardImage(AppDriver app) {
		return shadowOf(((ImageView) app.activity.findViewById(R.id.board_background_image_view)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void settingsAreStoredAppliedAtOnceAndComeBackAfterARestart() {
		AppDriver app = new AppDriver().tap("Start a game").tap("Easy Game").idle(4000);
		app.tap("Menu").tap("Settings");
		for (int i = 0; i < CHECKBOXES.length; i++) assertEquals(KEYS[i], i < 7, checked(app, CHECKBOXES[i]));
		// One tap each flips every setting, so the stored values invert: "0" for the first seven
		// and "1" for the last.
		for (int id : CHECKBOXES) app.tap(id);
		// The values are already stored at this point, before any Close, which is what makes the
		// change take effect at once.
		for (int i = 0; i < KEYS.length; i++) assertEquals(KEYS[i], i < 7 ? "0" : "1", app.setting(KEYS[i]));
		((ViewGroup) app.activity.findViewById(R.id.board_color_highlight_blue)).getChildAt(0).performClick();
		app.idle(500);
		assertEquals("4", app.setting("boardcolor"));
		assertEquals(R.drawable.board_blue, boardImage(app));
		// The selected swatch is marked by its background: the wood one turns black and the chosen
		// blue one does not.
		assertEquals(Color.BLACK, ((ColorDrawable) app.activity.findViewById(R.id.board_color_highlight_wood).getBackground()).getColor());
		assertTrue(Color.BLACK != ((ColorDrawable) app.activity.findViewById(R.id.board_color_highlight_blue).getBackground()).getColor());
		// Settings was opened from the Menu, so Close is tapped twice before the board itself is
		// checked.
		app.tap("Close").tap("Close").idle(1000);
		assertFalse(app.shown(R.id.navigation_bar_item_clock));
		assertFalse(app.shown(R.id.navigation_bar_item_hint));
		assertFalse(app.shown(R.id.game_number_container));

		// Pausing, stopping and destroying the activity means the new AppDriver can only get these
		// values from the stored settings.
		app.controller.pause().stop().destroy();
		AppDriver restarted = new AppDriver();
		restarted.tap("Menu").tap("Settings");
		// After the restart only index 7 is checked, the inverse of the defaults.
		for (int i = 0; i < CHECKBOXES.length; i++) assertEquals(KEYS[i], i == 7, checked(restarted, CHECKBOXES[i]));
		assertEquals(R.drawable.board_blue, boardImage(restarted));
	}

	@Test
	public void freeCellsOnTheRightSwapTheTopRowsWithTheirCards() {
		AppDriver app = new AppDriver(AppDriver.savedGame(new String[] {"KD 9S", "KH TD", "QS 2D", "QC", "QH", "JH", "JD", "JC"}, "10,4,1"));
		// These arrays are held by reference, so the centres read after the setting changes show
		// the new layout.
		CardsCanvasStackBaseView[] cells = ReflectionHelpers.getField(app.activity, "freeCellBaseViews");
		CardsCanvasStackBaseView[] homes = ReflectionHelpers.getField(app.activity, "foundationBaseViews");
		assertTrue(cells[0].CenterX < homes[0].CenterX);
		app.tap("Menu").tap("Settings").tap(R.id.settingFreeCellsOnRightCheckBox).idle(1000);
		// The first free cell now lies right of the last foundation, so the whole top row has
		// swapped sides.
		assertTrue(cells[0].CenterX > homes[3].CenterX);
		CardView twoOfDiamonds = app.view(new Card("2D"));
		// The card's target position (desiredX) and its drawn position (centerX) both match the
		// cell within half a pixel, so the card has moved with its cell and has stopped moving.
		assertEquals(cells[0].CenterX, twoOfDiamonds.desiredX, 0.5f);
		assertEquals(cells[0].CenterX, twoOfDiamonds.centerX, 0.5f);
	}

	@Test
	public void nextHomeHighlightTurnedOffAndOnQuickerThanItsFadeLetsTheCardsRest() {
		AppDriver app = new AppDriver(AppDriver.savedGame(new String[] {"KS AH", "KC 2H", "KD 3H", "AC 5D", "AS 6D", "", "7S", "7C"}));
		app.tap("Menu").tap("Settings");
		CheckBox highlight = app.activity.findViewById(R.id.settingHighlightNextHomeCardsCheckBox);
		highlight.performClick();  // off and on again: the ace's highlight fades out, then in
		highlight.performClick();
		// A second of idling outlasts the fade. IsAnimatingCards is static and shared, so it must
		// be false again even when one fade is cut short by the opposite one.
		app.idle(1000);
		assertFalse(CardsCanvas.IsAnimatingCards);  // the solver waits while it is true
		// Turns the highlight off and lets it settle, so the next pair runs in the other order, on
		// then off.
		highlight.performClick();
		app.idle(1000);
		highlight.performClick();  // on and off again
		highlight.performClick();
		app.idle(1000);
		assertFalse(CardsCanvas.IsAnimatingCards);
	}

	@Test
	public void tutorialPagesAnimateOneAtATimeUntilTheCardCloses() {
		AppDriver app = new AppDriver().tap("Tutorial");
		Object adapter = ReflectionHelpers.getField(app.activity, "menuTutorialViewPagerAdapter");
		ViewPager pager = app.activity.findViewById(R.id.menu_tutorial_viewpager);
		assertEquals(0, pager.getCurrentItem());
		// Page 0's animation thread is already running as soon as the tutorial opens.
		assertTrue(((Thread) ReflectionHelpers.getField(adapter, "tutorial_1_Thread")).isAlive());
		assertTrue(((TextView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0)).getText().length() > 0);
		// Visits pages 1 to 8 in turn, idling on each so its page is built and its animation
		// starts.
		for (int page = 1; page < 9; page++) {
			pager.setCurrentItem(page);
			app.idle(1000);
		}
		// Page index 5 is the sixth page, so its thread is the field tutorial_6_Thread.
		pager.setCurrentItem(5);
		app.idle(1000);
		assertTrue(((Thread) ReflectionHelpers.getField(adapter, "tutorial_6_Thread")).isAlive());
		// Leaving page 0 must end its thread within 10 s, so only one page animates at a time.
		assertTrue(app.idleUntil(() -> !((Thread) ReflectionHelpers.getField(adapter, "tutorial_1_Thread")).isAlive(), 10000));
		CardsCanvas canvas = app.activity.findViewById(R.id.tutorial_page_6_canvas);
		// Snapshots the card positions on page 6; the wait below passes only once the cards have
		// moved.
		String before = AppDriver.positions(canvas);
		assertTrue(app.idleUntil(() -> !before.equals(AppDriver.positions(canvas)), 20000));

		app.key(KeyEvent.KEYCODE_BACK);
		assertFalse(app.shown(R.id.menu_tutorial));
		assertTrue(app.idleUntil(() -> !((Thread) ReflectionHelpers.getField(adapter, "tutorial_6_Thread")).isAlive(), 10000));
	}

	@Test
	public void tutorialScriptedMovesAreLegalOnItsDeal() {
		AppDriver app = new AppDriver().tap("Tutorial");
		ViewPager pager = app.activity.findViewById(R.id.menu_tutorial_viewpager);
		for (int page = 1; page < 9; page++) {
			pager.setCurrentItem(page);
			app.idle(300);
		}
		Object adapter = ReflectionHelpers.getField(app.activity, "menuTutorialViewPagerAdapter");
		for (String page : new String[] {"2", "3", "4", "6", "7"}) {
			ArrayList<Move> script = new ArrayList<Move>();
			if (!page.equals("2")) script.addAll(ReflectionHelpers.getField(adapter, "tutorial_" + page + "_initial_moves"));
			script.addAll(ReflectionHelpers.getField(adapter, "tutorial_" + page + "_moves"));
			Game game = Game.GetTutorialGame();
			for (Move move : script) {
				boolean legal = false;
				for (Move available : game.FindAvailableMoves()) {
					// Start and card count must match. The end must match too, unless both ends
					// fall in 4..7 and the script's target cell is empty. In that case any free
					// cell is accepted. For example, a scripted move to 6 matches an available
					// move to 4 when freeCells[2] is null.
					legal |= available.startIndex == move.startIndex && available.cardCount == move.cardCount
							&& (available.endIndex == move.endIndex || (move.endIndex >= 4 && move.endIndex < 8 && available.endIndex >= 4 && available.endIndex < 8 && game.freeCells[move.endIndex - 4] == null));
				}
				assertTrue("page " + page + ": " + move + " in " + GameTest.piles(game), legal);
				// Applying each move makes the next one be checked against the position it really
				// follows.
				game.ApplyMove(move);
			}
		}
	}
}
