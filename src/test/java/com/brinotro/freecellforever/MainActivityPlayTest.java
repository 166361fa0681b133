package com.brinotro.freecellforever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityPlayTest {
	@Test
	public void dragTapUndoAndRedoOnADealtGame() {
		AppDriver app = new AppDriver().tap("Start a game").tap("Easy Game").idle(4000);
		Game game = app.game();
		String dealt = GameTest.piles(game);

		app.dragToPile(new Card("6S"), 14);  // onto the 7 of diamonds
		assertEquals("[8,14,1]", game.moves.toString());
		assertEquals("1", app.text(R.id.navigation_bar_moves_text));

		// let go far from any place it may go: it goes back
		CardView fiveOfClubs = app.view(new Card("5C"));
		float homeX = fiveOfClubs.desiredX, homeY = fiveOfClubs.desiredY;
		app.drag(new Card("5C"), app.window().getWidth() / 2, app.window().getHeight() * 0.8f);
		assertEquals(1, game.moves.size());
		assertEquals(homeX, fiveOfClubs.centerX, 0.5f);
		assertEquals(homeY, fiveOfClubs.centerY, 0.5f);

		app.tap(new Card("5C"));  // to its best place: the solver's, once it has answered, or the first legal one
		assertEquals(2, game.moves.size());
		assertEquals(new Card("5C"), game.moves.get(1).moveCard);
		assertEquals(15, game.moves.get(1).startIndex);
		String played = GameTest.piles(game);

		app.tap(R.id.undo_button).tap(R.id.undo_button);
		assertEquals(dealt, GameTest.piles(game));
		assertEquals(2, game.undosUsed);
		assertEquals("0", app.text(R.id.navigation_bar_moves_text));
		assertTrue(app.shown(R.id.redo_button));
		assertFalse(app.shown(R.id.undo_button));
		app.tap(R.id.redo_button).tap(R.id.redo_button);
		assertEquals(played, GameTest.piles(game));
		assertFalse(app.shown(R.id.redo_button));
		assertTrue(app.shown(R.id.undo_button));
	}

	@Test
	public void cardsGoOnlyWhereTheRulesAllow() {
		// all four free cells taken, no empty pile, the ace and two of hearts home
		AppDriver app = new AppDriver(AppDriver.savedGame(new String[] {"KD 9S", "KH TD", "QS 2D", "QC 3D", "QH 4D", "JH 5D", "JD 2H AH", "JC 7H 3H"},
				"10,4,1", "11,5,1", "12,6,1", "13,7,1", "14,0,1", "14,0,1"));
		Game game = app.game();
		String start = GameTest.piles(game);
		app.dragToPile(new Card("9S"), 15);  // far from the ten, its only place
		assertEquals(start, GameTest.piles(game));
		app.dragToPile(new Card("3H"), 0);
		assertEquals("[AH, 2H, 3H]", game.foundations[0].toString());
		app.dragToPile(new Card("7H"), 9);  // a red 7 on a red ten
		assertEquals("[JC, 7H]", game.tableaus[7].toString());
		app.dragToPile(new Card("9S"), 9);
		app.dragToPile(new Card("QC"), 8);
		app.dragToPile(new Card("2D"), 11);  // from a free cell into the emptied pile
		app.dragToPile(new Card("7H"), 4);
		assertEquals("[AH, 2H, 3H]|[]|[]|[]|7H|3D|4D|5D|[KD, QC]|[KH, TD, 9S]|[QS]|[2D]|[QH]|[JH]|[JD]|[JC]|", GameTest.piles(game));
	}

	@Test
	public void superMoveLimitCountsFreeCellsAndEmptyPilesAndWarnsWhenPassed() {
		// free cells full, pile 5 empty: a run may have (0 + 1) x 2 = 2 cards
		AppDriver app = new AppDriver(AppDriver.savedGame(new String[] {"KD 9S 8H 7C", "KH TD", "QS 2D", "QC 3D", "QH 4D", "JH 5D", "", "6C"},
				"10,4,1", "11,5,1", "12,6,1", "13,7,1"));
		Game game = app.game();
		String start = GameTest.piles(game);
		app.dragToPile(new Card("9S"), 9);
		assertEquals(start, GameTest.piles(game));
		assertTrue(app.shown(R.id.super_move_warning_view));
		app.tap(R.id.super_move_warning_initial_message).idle(2000);
		assertTrue(app.shown(R.id.super_move_warning_expanded_view));
		for (int canvas : new int[] {R.id.super_move_warning_example_1_canvas, R.id.super_move_warning_example_2_canvas}) {
			CardsCanvas demo = app.activity.findViewById(canvas);
			String before = AppDriver.positions(demo);
			assertFalse(demo.cardViews.isEmpty());
			assertTrue(app.idleUntil(() -> !before.equals(AppDriver.positions(demo)), 20000));
		}
		app.tap("Close");
		assertFalse(app.shown(R.id.super_move_warning_view));

		// into the empty pile the pile itself does not count: 1 x 1
		app.dragToPile(new Card("8H"), 14);
		assertEquals(start, GameTest.piles(game));
		// one free cell emptied: (1 + 1) x 2 = 4 onto a card
		app.dragToPile(new Card("5D"), 15);
		assertEquals("[6C, 5D]", game.tableaus[7].toString());
		app.dragToPile(new Card("9S"), 9);
		assertEquals("[KH, TD, 9S, 8H, 7C]", game.tableaus[1].toString());
		app.tap(R.id.undo_button);
		assertEquals("[KD, 9S, 8H, 7C]", game.tableaus[0].toString());
		assertEquals("[KH, TD]", game.tableaus[1].toString());
	}

	@Test
	public void autoPlayTakesACardHomeOnlyWhenTheOtherColourCannotNeedIt() {
		AppDriver app = new AppDriver(AppDriver.savedGame(new String[] {"KS AH", "KC 2H", "KD 3H", "AC 5D", "AS 6D", "", "7S", "7C"}));
		Game game = app.game();
		app.dragToPile(new Card("5D"), 13);
		assertEquals("[AH, 2H]", game.foundations[0].toString());
		assertEquals("[AC]", game.foundations[1].toString());
		assertEquals("[KD, 3H]", game.tableaus[2].toString());  // the 3 waits for a black ace and two
		assertTrue((Boolean) ReflectionHelpers.getField(app.view(new Card("3H")), "isNextHomeCard"));
		assertEquals("4", app.text(R.id.navigation_bar_moves_text));  // the auto-played cards count
		app.dragToPile(new Card("6D"), 14);
		assertEquals("[AH, 2H, 3H]", game.foundations[0].toString());
		assertEquals("[AS]", game.foundations[3].toString());
	}

	@Test
	public void tappingACompressableStackTucksItsBuriedCards() {
		AppDriver app = new AppDriver(AppDriver.savedGame(new String[] {"KS QS JS TS 9S 8H", "KH", "KD", "KC", "QH", "QD", "QC", "JH"}));
		CardView top = app.view(new Card("8H"));
		float expandedY = top.desiredY;
		app.tap(new Card("QS"));
		assertTrue(top.desiredY < expandedY);
		app.tap(new Card("QS"));
		assertEquals(expandedY, top.desiredY, 0.5f);
	}
}
