/*
 * Each test drives MainActivity through pause, resume, stop and a fresh start by way of AppDriver.
 * It checks that pause writes the game on the table to the currentgame setting and that the next
 * start rebuilds that game. It also checks that the game clock runs only while a game is on an
 * uncovered board. The clock state is read from the activity's private gameClockIsRunning field by
 * reflection.
 */
package com.brinotro.freecellforever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityLifecycleTest {
	private static boolean clockRunning(AppDriver app) {
		// The reflection looks up the field by name, so a rename in MainActivity breaks these
		// tests at run time.
		return ReflectionHelpers.getField(app.activity, "gameClockIsRunning");
	}

	@Test
	public void pausedGameIsSavedAndComesBackOnTheNextStart() {
		// The 4000 ms lets the starting-game-number card clear before any card is dragged.
		AppDriver app = new AppDriver().tap("Start a game").tap("Easy Game").idle(4000);
		Game game = app.game();
		String dealt = GameTest.piles(game);
		app.dragToPile(new Card("6S"), 14).dragToPile(new Card("5C"), 9);
		// After the two drags, undo then redo leaves two moves, with undosUsed at 1 and hintsUsed
		// at 1; the restored counters are checked against these values.
		app.tap(R.id.undo_button).tap(R.id.redo_button).tap("Hint").idle(5000);
		app.controller.pause();
		assertFalse(clockRunning(app));
		assertTrue(game.elapsedSeconds >= 5);
		assertEquals(game.toString(), app.setting("currentgame"));
		app.controller.stop().destroy();

		// No saved text is passed, so the new app loads whatever the pause above stored.
		AppDriver restarted = new AppDriver();
		Game restored = restarted.game();
		assertEquals(GameTest.piles(game), GameTest.piles(restored));
		assertEquals(game.moves.toString(), restored.moves.toString());
		assertEquals(1, restored.undosUsed);
		assertEquals(1, restored.hintsUsed);
		// The comparison is at least rather than equal, because the clock may tick again while the
		// new app starts.
		assertTrue(restored.elapsedSeconds >= game.elapsedSeconds);
		assertFalse(restarted.shown(R.id.menu_main));
		assertEquals("164", restarted.text(R.id.game_number_text_view));
		assertEquals("(Easy)", restarted.text(R.id.game_number_difficulty_text_view));
		assertEquals(52, restarted.canvas().cardViews.size());
		assertTrue(clockRunning(restarted));
		int elapsed = restored.elapsedSeconds;
		// The clock counts real time, so the wait is bounded by up to 20 s of real time rather
		// than looper time.
		assertTrue(restarted.idleUntil(() -> restarted.game().elapsedSeconds >= elapsed + 2, 20000));
		restarted.tap(R.id.undo_button).tap(R.id.undo_button);
		// Two undos reach the dealt board, which shows the restored move list can still be undone.
		assertEquals(dealt, GameTest.piles(restored));
	}

	@Test
	public void withNoGameNothingIsSavedAndResumeKeepsTheMenu() {
		AppDriver app = new AppDriver();
		app.controller.pause();
		// currentgame stays at its first-run value, so nothing was written.
		assertEquals("", app.setting("currentgame"));
		app.controller.resume();
		assertTrue(app.shown(R.id.menu_main));
		assertFalse(clockRunning(app));
	}

	@Test
	public void resumeRestartsTheClockOnlyWithTheBoardUncovered() {
		AppDriver app = new AppDriver().tap("Start a game").tap("Easy Game").idle(4000);
		app.controller.pause().resume();
		assertTrue(clockRunning(app));
		// Opening the menu covers the board, so the resume that follows leaves the clock stopped.
		app.tap("Menu");
		app.controller.pause().resume();
		assertFalse(clockRunning(app));
	}

	@Test
	public void gameWaitingBehindTheReviewRequestStartsOnResume() {
		AppDriver app = new AppDriver(AppDriver.oneMoveFromTheEnd(0, 0, 0));
		// With gamesplayedreviewthresh at its first-run 5, this count makes finishing the game
		// bring up the review dialog that is accepted below.
		AppDriver.putSetting("gamesplayeduntilreviewrequest", "4");
		// One move is enough: auto-play carries every other card home and ends the game.
		app.dragToPile(new Card("AH"), 0);
		assertTrue(app.idleUntil(() -> app.shown(R.id.game_over_view), 60000));
		app.idle(7000).tap("Game 2");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();  // rate it now
		app.controller.pause();
		assertEquals("", app.setting("currentgame"));  // the finished game is not saved
		app.controller.resume();
		app.idle(4000);
		assertEquals("2", app.text(R.id.game_number_text_view));
		// All 52 cards sit in the tableaus, which shows a freshly dealt game 2.
		assertEquals(52, app.game().tableaus[0].size() + app.game().tableaus[1].size() + app.game().tableaus[2].size() + app.game().tableaus[3].size()
				+ app.game().tableaus[4].size() + app.game().tableaus[5].size() + app.game().tableaus[6].size() + app.game().tableaus[7].size());
	}
}
