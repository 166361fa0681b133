/*
 * These tests walk MainActivity's menu cards by tapping captions and sending keys through
 * AppDriver. They check which game each path deals, what the game number bar shows, and how the
 * start counters and next-number settings in the store change. assertGameOnTable wraps the usual
 * check that a game is on the table with the menu closed. pickNumber wraps the pick-a-number path
 * with its keep-as-next checkbox.
 */
package com.brinotro.freecellforever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityMenusTest {
	/**
	 * JUnit makes a new test instance for each test method, so each test starts its own app at the
	 * main menu.
	 */
	private final AppDriver app = new AppDriver();

	private void assertGameOnTable(String number, String difficulty) {
		assertTrue(app.shown(R.id.game_number_container));
		assertEquals(number, app.text(R.id.game_number_text_view));
		// A null difficulty means a standard game, whose difficulty label must be hidden rather
		// than blank.
		assertEquals(difficulty != null, app.shown(R.id.game_number_difficulty_text_view));
		if (difficulty != null) assertEquals(difficulty, app.text(R.id.game_number_difficulty_text_view));
		assertFalse(app.shown(R.id.menu_main));
	}

	private void pickNumber(String number, boolean keep) {
		// The menu key reopens the main menu from the table. The picker card is three taps down
		// from there.
		app.key(KeyEvent.KEYCODE_MENU).tap("Start a game").tap("Select difficulty").tap("Pick a game number");
		((EditText) app.activity.findViewById(R.id.pickGameNumberEditText)).setText(number);
		((CheckBox) app.activity.findViewById(R.id.menu_pick_game_number_checkbox)).setChecked(keep);
		// The 4000 ms lets the starting-game-number card come and go, so the bar can be checked
		// right after.
		app.tap("Start").idle(4000);
	}

	@Test
	public void startGamesFromTheMenusAndCloseCardsWithTheBackKey() {
		app.tap("Start a game");
		// This is the message offered before any game has been started.
		assertEquals("All games are winnable.\nFirst try an easy game:", app.text(R.id.menu_start_a_game_message));
		app.tap("Easy Game");
		assertTrue(app.shown(R.id.starting_game_number_view));
		assertEquals("164", app.text(R.id.starting_game_number_text_view));
		assertEquals("(Easy)", app.text(R.id.starting_game_number_difficulty_text_view));
		app.idle(4000);
		// The starting card hides itself once time has passed, with no tap needed.
		assertFalse(app.shown(R.id.starting_game_number_view));
		assertGameOnTable("164", "(Easy)");
		assertTrue(app.shown(R.id.navigation_bar_item_clock));
		assertEquals(52, ((CardsCanvas) app.activity.findViewById(R.id.cards_canvas)).cardViews.size());
		// Both the total and the easy counter go up with each easy start.
		assertEquals("1", app.setting("gamesstarted"));
		assertEquals("1", app.setting("easygamesstarted"));

		// a typed number, started with the Enter key
		app.key(KeyEvent.KEYCODE_MENU);
		assertTrue(app.shown(R.id.menu_main_close_button));
		app.tap("Start a game").tap("Select difficulty").tap("Pick a game number");
		((EditText) app.activity.findViewById(R.id.pickGameNumberEditText)).setText("25904");
		// Enter starts the typed number with no tap on Start.
		app.key(KeyEvent.KEYCODE_ENTER).idle(4000);
		// A typed number deals a standard game, so no difficulty label is shown.
		assertGameOnTable("25904", null);
		assertEquals("2", app.setting("gamesstarted"));

		// the info card over the start-a-game card; back closes the top card each time
		app.key(KeyEvent.KEYCODE_MENU).tap("Start a game").tap("About game numbers");
		assertTrue(app.shown(R.id.menu_game_numbers_info));
		// Back closes only the top card, here the info card, leaving the start-a-game card beneath
		// it.
		app.key(KeyEvent.KEYCODE_BACK);
		assertFalse(app.shown(R.id.menu_game_numbers_info));
		assertTrue(app.shown(R.id.menu_start_a_game));
		app.tap("Select difficulty").tap("About game numbers").tap("Close");
		assertFalse(app.shown(R.id.menu_game_numbers_info));
		assertTrue(app.shown(R.id.menu_difficulty));
		// The first back closes the difficulty card and the second closes the start-a-game card.
		app.key(KeyEvent.KEYCODE_BACK).key(KeyEvent.KEYCODE_BACK);
		assertFalse(app.shown(R.id.menu_start_a_game));
		assertTrue(app.shown(R.id.menu_main));
		// Back on the main menu returns to the table and its navigation bar.
		app.key(KeyEvent.KEYCODE_BACK);
		assertFalse(app.shown(R.id.menu_main));
		assertTrue(app.shown(R.id.navigation_bar_item_menu));
	}

	@Test
	public void firstOfferIsTheEasyGameThenTheStoredNumberThenItsRestart() {
		app.tap("Start a game").tap("Easy Game").idle(4000);
		app.tap("Menu").tap("Start a game");
		// After one game the message changes to offer the numbered games in order.
		assertEquals("All games are winnable.\nPlay them all in order!", app.text(R.id.menu_start_a_game_message));
		app.tap("Game 1").idle(4000);
		assertGameOnTable("1", null);
		// Restart deals the same number again. Every start counts toward gamesstarted, which
		// reaches 3 here.
		app.tap("Menu").tap("Start a game").tap("Restart Game 1").idle(4000);
		assertGameOnTable("1", null);
		assertEquals("3", app.setting("gamesstarted"));
	}

	@Test
	public void difficultyCardDealsTheNextEasyAndDifficultGamesAndAStandardOne() {
		app.tap("Start a game").tap("Select difficulty").tap("Difficult").idle(4000);
		assertGameOnTable("169", "(Difficult)");
		assertEquals("1", app.setting("difficultgamesstarted"));
		app.tap("Menu").tap("Start a game").tap("Select difficulty").tap("Difficult").idle(4000);
		// A second difficult pick deals the next difficult game rather than repeating the first.
		assertGameOnTable("178", "(Difficult)");
		app.tap("Menu").tap("Start a game").tap("Select difficulty").tap("Easy").idle(4000);
		// Easy is offered the first easy game, because picking difficult games does not advance
		// the easy index.
		assertGameOnTable("164", "(Easy)");
		app.tap("Menu").tap("Start a game").tap("Select difficulty").tap("Standard").idle(4000);
		assertFalse(app.shown(R.id.game_number_difficulty_text_view));
		// Trace: one easy pick moves its index to 1 and two difficult picks move theirs to 2,
		// while the Standard pick leaves nextgamenumber at 1.
		assertEquals("1", app.setting("nextgamenumber"));
		assertEquals("1", app.setting("nexteasygameindex"));
		assertEquals("2", app.setting("nextdifficultgameindex"));
	}

	@Test
	public void pickedNumberBecomesTheNextNumberOnlyWithTheCheckbox() {
		app.tap("Start a game").tap("Easy Game").idle(4000);
		// Unchecked, game 500 is dealt but nextgamenumber stays 1.
		pickNumber("500", false);
		assertGameOnTable("500", null);
		assertEquals("1", app.setting("nextgamenumber"));
		// Empty text with the box checked deals game 0 and stores 0 as the next number.
		pickNumber("", true);
		assertGameOnTable("0", null);
		assertEquals("0", app.setting("nextgamenumber"));
		pickNumber("777", true);
		assertEquals("777", app.setting("nextgamenumber"));
		app.tap("Menu").tap("Start a game");
		// The stored next number comes back as the start button's restart offer.
		assertEquals("Restart Game 777", app.text(R.id.startGameButton));
	}
}
