/*
 * Tests SettingsDatabase on its own, then GameDifficultyManager, which reads and writes its
 * indexes through it, then GamesHistory's saving and loading of finished games. Each test works on
 * the Robolectric application context, so stored values outlive a single database object.
 */
package com.brinotro.freecellforever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndHistoryTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void settingsStoreHasFirstRunKeysAndKeepsValuesAcrossReopen() {
		SettingsDatabase db = new SettingsDatabase(context);
		db.open();
		assertEquals("", db.getSetting("currentgame"));
		assertEquals("1", db.getSetting("nextgamenumber"));
		assertEquals("0", db.getSetting("gamesstarted"));
		assertTrue(Integer.parseInt(db.getSetting("gamesplayedreviewthresh")) > 0);
		// Each key must exist and parse as an int; parseInt throws for anything else, which fails
		// the test.
		for (String key : new String[] {"autoplaytohome", "allowundomoves", "showhintbutton", "showgameclock", "showgamenumber", "warnondeadends", "highlightnexthomecards", "freecellsonright", "boardcolor", "gamesplayeduntilreviewrequest", "StatsTotalGamesWon", "StatsEasyGamesWon", "StatsDifficultGamesWon", "StatsLeastTime", "StatsLeastMoves", "StatsLeastHints", "StatsLeastUndos"}) {
			assertNotNull(key, db.getSetting(key));
			Integer.parseInt(db.getSetting(key));
		}
		db.putSetting("nextgamenumber", "77");
		// open and close nest: the inner close leaves the store open
		db.open();
		// This close matches the nested open, so the put below still writes.
		db.close();
		db.putSetting("boardcolor", "4");
		db.close();

		// A new object on the same context reads back both values, so the writes were stored, not
		// just held in memory.
		SettingsDatabase reopened = new SettingsDatabase(context);
		reopened.open();
		assertEquals("77", reopened.getSetting("nextgamenumber"));
		assertEquals("4", reopened.getSetting("boardcolor"));
		reopened.close();
	}

	@Test
	public void nextEasyAndDifficultGameNumbersAdvanceAndWrap() {
		SettingsDatabase db = new SettingsDatabase(context);
		GameDifficultyManager manager = new GameDifficultyManager();
		// The manager is given the database without the test opening it first.
		assertEquals(164, manager.GetNextEasyGameNumber(db));
		manager.IncrementEasyGameIndex(db);
		assertEquals(892, manager.GetNextEasyGameNumber(db));
		assertEquals(169, manager.GetNextDifficultGameNumber(db));
		manager.IncrementDifficultGameIndex(db);
		assertEquals(178, manager.GetNextDifficultGameNumber(db));

		db.open();
		// Points both indexes at the last entry of their lists, so the next increment must wrap to
		// index 0.
		db.putSetting("nexteasygameindex", Integer.toString(manager.easyGameNumbers.length - 1));
		db.putSetting("nextdifficultgameindex", Integer.toString(manager.difficultGameNumbers.length - 1));
		db.close();
		manager.IncrementEasyGameIndex(db);
		manager.IncrementDifficultGameIndex(db);
		assertEquals(164, manager.GetNextEasyGameNumber(db));
		assertEquals(169, manager.GetNextDifficultGameNumber(db));

		db.open();
		// Each increment also counts a started game, and each list was incremented twice.
		assertEquals("2", db.getSetting("easygamesstarted"));
		assertEquals("2", db.getSetting("difficultgamesstarted"));
		db.close();
	}

	@Test
	public void finishedGameRecordsAreSavedAndReadBackNewestFirst() throws Exception {
		// One applied move and 60 seconds give the older record's figures checked at the end.
		Game first = new Game(1, GameDifficulty.Standard);
		first.ApplyMove(first.FindAvailableMoves().get(0));
		first.elapsedSeconds = 60;
		Game second = new Game(892, GameDifficulty.Easy);
		second.hintsUsed = 1;
		second.undosUsed = 4;
		GamesHistory history = new GamesHistory();
		history.AddFinishedGame(first, context);
		Thread.sleep(1100);  // the record keeps the finish time to the second
		history.AddFinishedGame(second, context);

		ArrayList<GameRecord> records = new GamesHistory().GetGamesHistory(context);
		assertEquals(2, records.size());
		// The newer game comes first, and its record text starts with its number and difficulty.
		assertEquals("892,Easy,", records.get(0).toString().substring(0, 9));
		assertEquals(1, records.get(0).hintsUsed);
		assertEquals(4, records.get(0).undosUsed);
		assertEquals(1, records.get(1).gameNumber);
		assertEquals(1, records.get(1).moveCount);
		assertEquals(60, records.get(1).elapsedSeconds);
	}
}
