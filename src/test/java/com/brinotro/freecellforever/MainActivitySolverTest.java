/*
 * Tests the hint button, the background solver's cached results, the dead-end warning, a search
 * that times out, and the Solution card. The activity keeps solver results in a private HashMap
 * keyed by a game's long-form state hash. cached reads that map under its lock, so a test can poll
 * with idleUntil until the background search has stored a result for a position. Long timeouts
 * allow for the search running on other threads.
 */
package com.brinotro.freecellforever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivitySolverTest {
	/** No aces, the free cells full, no card fits on another: no move at all. */
	static final String DEAD_END = AppDriver.savedGame(new String[] {"KS 2H", "KC 2D", "KH 2C", "KD 2S", "9S", "9C", "9H", "9D"},
			"8,4,1", "9,5,1", "10,6,1", "11,7,1");

	/**
	 * Returns null until a search has stored a result for this exact position. It writes the hash
	 * into the passed game's field, so the argument is changed.
	 */
	private static GameSimulationResult cached(AppDriver app, Game position) {
		HashMap<String, GameSimulationResult> results = ReflectionHelpers.getField(app.activity, "gameSimulationResultHashMap");
		position.GenerateGameStateHashLongForm();
		// Solver threads write this map, so the read holds its lock as they do.
		synchronized (results) {
			return results.get(position.gameStateHashLongForm);
		}
	}

	@Test
	public void hintButtonThinksThenShowsTheSolversMove() {
		AppDriver app = new AppDriver().tap("Start a game").tap("Easy Game");
		app.tap("Hint");
		assertTrue(app.shown(R.id.thinking_view));
		// The thinking view closes once the search ends; the wait allows up to 60 s.
		assertTrue(app.idleUntil(() -> !app.shown(R.id.thinking_view), 60000));
		assertEquals(1, app.game().hintsUsed);
		Move hint = cached(app, app.game()).moves.get(0);
		// The first move of the cached result is the hint, and that move's card is set wiggling.
		assertTrue((Boolean) ReflectionHelpers.getField(app.view(hint.moveCard), "isWiggling"));
		assertFalse(app.shown(R.id.no_optimal_move_found_view));
	}

	@Test
	public void aFoundSolutionWinsTheGameWhenItsMovesAreApplied() {
		AppDriver app = new AppDriver().tap("Start a game").tap("Easy Game");
		// The replay below works on this copy, so the live game is not changed; each call to
		// cached gets a fresh copy, since cached writes into its argument.
		Game deal = Game.GetGameStateCopy(app.game());
		assertTrue(app.idleUntil(() -> cached(app, Game.GetGameStateCopy(deal)) != null, 60000));
		GameSimulationResult result = cached(app, Game.GetGameStateCopy(deal));
		assertTrue(result.isSolutionFound);
		for (Move move : result.moves) {
			// Each move must match an available move by start, end and card count. Moves whose end
			// index is below 4 pass without that lookup.
			assertTrue(move + " is not legal", deal.FindAvailableMoves().stream().anyMatch(m -> m.startIndex == move.startIndex && m.endIndex == move.endIndex && m.cardCount == move.cardCount) || move.endIndex < 4);
			deal.ApplyMove(move);
		}
		assertTrue(deal.IsGameOver());
	}

	@Test
	public void aPositionWithNoWayOnIsADeadEnd() {
		AppDriver app = new AppDriver(DEAD_END);
		// The warning shows without any tap once the search finds no move from the opening
		// position.
		assertTrue(app.idleUntil(() -> app.shown(R.id.dead_end_warning_view), 30000));
		assertTrue(cached(app, app.game()).isDeadEnd);
		assertTrue(app.text(R.id.dead_end_warning_text_view).startsWith("Restart or undo"));
		app.tap("Close");
		assertFalse(app.shown(R.id.dead_end_warning_view));
		// In a dead end, Hint brings the warning back instead of starting a search, and it still
		// counts as a hint used.
		app.tap("Hint");
		assertTrue(app.shown(R.id.dead_end_warning_view));
		assertEquals(1, app.game().hintsUsed);
	}

	@Test
	public void aSearchThatRunsOutOfTimeFindsNoOptimalMove() {
		// two aces missing: no way to win, and far too many positions to try them all
		StringBuilder piles = new StringBuilder();
		String[] tableaus = new String[8];
		int i = 0;
		// Deals the seeded shuffled deck into 8 columns in turn, skipping the two aces. The i-th
		// kept card goes to column i % 8, so kept cards 0 and 8 are the first two cards of column
		// 0.
		for (Card card : new GameGenerator().getShuffledDeck(7)) {
			if (card.equals(new Card("AH")) || card.equals(new Card("AS"))) continue;
			tableaus[i % 8] = tableaus[i % 8] == null ? card.toString() : tableaus[i % 8] + " " + card;
			i++;
		}
		AppDriver app = new AppDriver(AppDriver.savedGame(tableaus));
		app.tap("Hint");
		assertTrue(app.shown(R.id.thinking_view));
		assertTrue(app.idleUntil(() -> app.shown(R.id.no_optimal_move_found_view), 120000));
		app.idle(1000);
		assertFalse(app.shown(R.id.thinking_view));
		// Running out of time leaves a cached result that is not marked a dead end, which keeps
		// this case apart from the dead-end warning.
		assertFalse(cached(app, app.game()).isDeadEnd);
		app.tap("Close");
		assertFalse(app.shown(R.id.no_optimal_move_found_view));
	}

	@Test
	public void solutionCardStepsThroughTheSolutionOnItsOwnBoard() {
		AppDriver app = new AppDriver().tap("Start a game").tap("Easy Game");
		assertTrue(app.idleUntil(() -> cached(app, Game.GetGameStateCopy(app.game())) != null, 60000));
		app.tap("Menu").tap("Solution");
		assertTrue(app.text(R.id.menu_solution_message_text_view).startsWith("You can win in "));
		assertFalse(app.text(R.id.menu_solution_message_text_view).contains("more moves"));
		// Takes the text "0/N" and drops its first two characters, leaving N. For example, "0/37"
		// gives "37"; this only works while the count is 0.
		String solutionLength = app.text(R.id.menu_solution_moves_count_text_view).substring(2);
		assertEquals("0/" + solutionLength, app.text(R.id.menu_solution_moves_count_text_view));
		assertFalse(app.activity.findViewById(R.id.menu_solution_step_backward_button).isEnabled());
		app.tap(R.id.menu_solution_step_forward_button).tap(R.id.menu_solution_step_forward_button);
		assertEquals("2/" + solutionLength, app.text(R.id.menu_solution_moves_count_text_view));
		assertTrue(app.activity.findViewById(R.id.menu_solution_step_backward_button).isEnabled());
		app.tap(R.id.menu_solution_step_backward_button);
		assertEquals("1/" + solutionLength, app.text(R.id.menu_solution_moves_count_text_view));
		// The Solution card steps on its own board, so the game on the table has no moves.
		assertEquals(0, app.game().moves.size());  // the game on the table is untouched
		app.key(android.view.KeyEvent.KEYCODE_BACK);
		assertFalse(app.shown(R.id.menu_solution));
		app.key(android.view.KeyEvent.KEYCODE_BACK);

		// some moves in, the card speaks of the moves still to make
		Move first = cached(app, Game.GetGameStateCopy(app.game())).moves.get(0);
		// Plays the solver's first move on the real table, then waits for the search of the new
		// position.
		app.dragToPile(first.moveCard, first.endIndex);
		assertTrue(app.idleUntil(() -> cached(app, Game.GetGameStateCopy(app.game())) != null, 60000));
		assertEquals(1, app.game().moves.size());
		app.tap("Menu").tap("Solution");
		assertTrue(app.text(R.id.menu_solution_message_text_view).contains("more moves"));
	}

	@Test
	public void solutionCardSearchesItselfWithHintsAndDeadEndWarningsOff() {
		// The settings are stored before the activity starts. With both off, the test expects the
		// Solution card to find the solution by itself within 60 s.
		AppDriver.putSetting("showhintbutton", "0");
		AppDriver.putSetting("warnondeadends", "0");
		AppDriver app = new AppDriver().tap("Start a game").tap("Easy Game").tap("Menu").tap("Solution");
		assertTrue(app.idleUntil(() -> app.text(R.id.menu_solution_message_text_view).startsWith("You can win in "), 60000));
		String solutionLength = app.text(R.id.menu_solution_moves_count_text_view).substring(2);
		app.tap(R.id.menu_solution_step_forward_button);
		assertEquals("1/" + solutionLength, app.text(R.id.menu_solution_moves_count_text_view));
	}
}
