/*
 * Wins saved games that are one move from the end and checks what follows. The tests check the
 * game-over card, the stored statistics and counters, the games history, the review request dialog
 * and the statistics card. The win helper loads such a game with the given hints, undos and
 * seconds, drags the ace of hearts to pile 0 and waits for the game-over card. Settings persist
 * across AppDriver instances within a test, so a later win is compared with the records of earlier
 * ones.
 */
package com.brinotro.freecellforever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityWinTest {
	private static AppDriver win(int hints, int undos, int seconds) {
		AppDriver app = new AppDriver(AppDriver.oneMoveFromTheEnd(hints, undos, seconds));
		app.dragToPile(new Card("AH"), 0);
		assertTrue(app.idleUntil(() -> app.shown(R.id.game_over_view), 60000));
		// Idles a further 7 s after the card appears, so its figures and the saved statistics are
		// in place before any assert.
		return app.idle(7000);
	}

	@Test
	public void winningShowsTheGameOverCardSavesTheStatisticsAndStartsTheNextGame() {
		AppDriver app = win(1, 2, 100);
		assertEquals("Game 1", app.text(R.id.game_over_result_text));
		// The move count includes the final drag made by win.
		assertEquals("52", app.text(R.id.game_over_view_moves_value));
		assertEquals("2", app.text(R.id.game_over_view_undos_value));
		assertEquals("1", app.text(R.id.game_over_view_hints_value));
		// 100 seconds shows as "1:40"; matching only "1:4" lets the clock move on by a few seconds
		// while idling.
		assertTrue(app.text(R.id.game_over_view_time_value).startsWith("1:4"));
		assertFalse(app.shown(R.id.game_over_least_moves_yet));  // the first win sets the records
		assertFalse(app.shown(R.id.navigation_bar_item_menu));
		assertEquals("1", app.setting("StatsTotalGamesWon"));
		assertEquals("52", app.setting("StatsLeastMoves"));
		// The next game number advances to 2, and the review counter goes up by one per win.
		assertEquals("2", app.setting("nextgamenumber"));
		assertEquals("1", app.setting("gamesplayeduntilreviewrequest"));
		ArrayList<GameRecord> history = new GamesHistory().GetGamesHistory(app.activity);
		assertEquals(1, history.size());
		assertEquals(52, history.get(0).moveCount);
		assertEquals("Start the next game:", app.text(R.id.game_over_view_start_next_label));

		// The game-over card has a button for the next game, labelled with its number.
		app.tap("Game 2").idle(4000);
		assertFalse(app.shown(R.id.game_over_view));
		assertEquals("2", app.text(R.id.game_number_text_view));
	}

	@Test
	public void leastYetMarksOnlyForStrictlyBetterFiguresAndCloseGoesToTheMenu() {
		// The first win sets the records: 1 hint, 0 undos, 500 s and 52 moves.
		win(1, 0, 500).tap("Close");
		AppDriver app = win(0, 2, 100);
		// 100 s beats 500 s and 0 hints beats 1. 52 moves only ties, and 2 undos is worse than 0,
		// so those marks stay hidden.
		assertTrue(app.shown(R.id.game_over_least_time_yet));
		assertTrue(app.shown(R.id.game_over_least_hints_yet));
		assertFalse(app.shown(R.id.game_over_least_moves_yet));  // a tie
		assertFalse(app.shown(R.id.game_over_least_undos_yet));
		assertTrue(app.shown(R.id.game_over_view_undos_value));
		assertEquals("0", app.setting("StatsLeastHints"));
		// The least-undos record stays 0 from the first win.
		assertEquals("0", app.setting("StatsLeastUndos"));
		app.tap("Close");
		assertTrue(app.shown(R.id.menu_main));
	}

	@Test
	public void reviewRequestComesAtTheThresholdUntilAnsweredForGood() {
		// The counter is stored before the game starts, so this win is expected to reach the
		// threshold and bring up the dialog.
		AppDriver.putSetting("gamesplayeduntilreviewrequest", "4");
		AppDriver app = win(0, 0, 10).tap("Game 2");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();  // remind me later
		app.idle(4000);
		assertEquals("2", app.text(R.id.game_number_text_view));
		// Remind-later leaves the counter at 5 and still lets the next game start.
		assertEquals("5", app.setting("gamesplayeduntilreviewrequest"));

		// Clears the recorded dialogs, so the next lookup only sees a dialog raised after this
		// point.
		ShadowAlertDialog.reset();
		app = win(0, 0, 10).tap("Close");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();  // rate it now
		app.idle(1000);
		Intent store = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.brinotro.freecellforever", store.getDataString());
		// Rating now opens the store listing and stores -1.
		assertEquals("-1", app.setting("gamesplayeduntilreviewrequest"));

		ShadowAlertDialog.reset();
		win(0, 0, 10).tap("Close");
		// With the counter at -1, no dialog is shown on a later win, and the value stays -1.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("-1", app.setting("gamesplayeduntilreviewrequest"));
	}

	@Test
	public void statisticsCardShowsWinsAndLeastAverageAndMostOfEachFigure() {
		// The denominator in "Total wins" is read from gamesstarted, which the test sets itself.
		AppDriver.putSetting("gamesstarted", "1");
		AppDriver app = win(2, 1, 120).tap("Close");
		app.tap("Statistics");
		assertEquals("Total wins: 1 of 1", app.text(R.id.menu_statistics_wins_text_view));
		// With one record the graph prompt shows; after the second win the graph itself replaces
		// it.
		assertTrue(app.shown(R.id.menu_statistics_game_history_graph_prompt));
		app.tap("Close");

		app = win(0, 3, 60).tap("Close");
		AppDriver.putSetting("gamesstarted", "3");
		AppDriver.putSetting("easygamesstarted", "1");
		AppDriver.putSetting("StatsEasyGamesWon", "1");
		app.tap("Statistics");
		assertEquals("Total wins: 2 of 3\nEasy wins: 1 of 1", app.text(R.id.menu_statistics_wins_text_view));
		assertFalse(app.shown(R.id.menu_statistics_game_history_graph_prompt));
		assertTrue(app.shown(R.id.menu_statistics_game_history_graph));
		assertEquals("Fastest\nTime", app.text(R.id.menu_statistics_least_label));
		// Time is the default figure. The least is 60 s, shown as 1:0x, and the most is 120 s,
		// shown as 2:0x.
		assertTrue(app.text(R.id.menu_statistics_least_value).startsWith("1:0"));
		assertTrue(app.text(R.id.menu_statistics_most_value).startsWith("2:0"));
		app.tap("Hints");
		assertEquals("0", app.text(R.id.menu_statistics_least_value));
		// Hints of 2 and 0 average 1.0; below, undos of 1 and 3 average 2.0 and two 52-move games
		// average 52.0.
		assertEquals("1.0", app.text(R.id.menu_statistics_avg_value));
		assertEquals("2", app.text(R.id.menu_statistics_most_value));
		app.tap("Undos");
		assertEquals("1", app.text(R.id.menu_statistics_least_value));
		assertEquals("2.0", app.text(R.id.menu_statistics_avg_value));
		assertEquals("3", app.text(R.id.menu_statistics_most_value));
		app.tap("Moves");
		assertEquals("Least\nMoves", app.text(R.id.menu_statistics_least_label));
		assertEquals("52.0", app.text(R.id.menu_statistics_avg_value));
	}
}
