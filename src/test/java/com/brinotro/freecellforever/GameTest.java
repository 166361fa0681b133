/*
 * These tests check the Game model with no Android runtime. They cover the numbered deal, the
 * saved text form, undoing applied moves, and the text forms of cards and moves. piles flattens a
 * whole board into one string so two boards can be compared with assertEquals. playMoves moves a
 * game forward deterministically by always taking the first move FindAvailableMoves returns.
 */
package com.brinotro.freecellforever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class GameTest {
	/**
	 * The order is four foundations, four free cells (printed as null when empty), then eight
	 * tableaus, each followed by '|', as the expected string in
	 * undoMoveReversesApplyMoveForEveryKindOfPile shows.
	 */
	static String piles(Game game) {
		StringBuilder sb = new StringBuilder();
		for (List<Card> pile : game.foundations) sb.append(pile).append('|');
		for (Card card : game.freeCells) sb.append(card).append('|');
		for (List<Card> pile : game.tableaus) sb.append(pile).append('|');
		return sb.toString();
	}

	/** Plays the first few available moves that are not from a foundation. */
	static void playMoves(Game game, int count) {
		for (int i = 0; i < count; i++) {
			// Taking index 0 makes the same deal always produce the same moves. The call throws if
			// no move is offered.
			game.ApplyMove(game.FindAvailableMoves().get(0));
		}
	}

	@Test
	public void numberedDealIsAlwaysTheSame52CardsOverEightTableaus() {
		Game game = new Game(164, GameDifficulty.Easy);
		HashSet<Card> cards = new HashSet<Card>();
		int[] sizes = new int[8];
		for (int i = 0; i < 8; i++) {
			cards.addAll(game.tableaus[i]);
			sizes[i] = game.tableaus[i].size();
		}
		// A set of 52 shows no card is dealt twice. The sizes 4 × 7 + 4 × 6 also add up to 52.
		assertEquals(52, cards.size());
		assertEquals("[7, 7, 7, 7, 6, 6, 6, 6]", java.util.Arrays.toString(sizes));
		// The same number under Easy and Standard lays out the same piles, so difficulty does not
		// change the deal.
		assertEquals(piles(game), piles(new Game(164, GameDifficulty.Standard)));
		assertEquals(game.dealDescription, new Game(164, GameDifficulty.Easy).dealDescription);
	}

	@Test
	public void savedGameTextRestoresPilesMovesAndCounters() {
		Game game = new Game(25904, GameDifficulty.Difficult);
		playMoves(game, 6);
		game.hintsUsed = 2;
		game.undosUsed = 3;
		game.elapsedSeconds = 95;

		Game restored = new Game(game.toString());

		assertEquals(piles(game), piles(restored));
		assertEquals(game.toString(), restored.toString());
		assertEquals(6, restored.moves.size());
		assertEquals(GameDifficulty.Difficult, restored.gameDifficulty);
		assertEquals(2, restored.hintsUsed);
		assertEquals(3, restored.undosUsed);
		assertEquals(95, restored.elapsedSeconds);
		// Move(String) leaves moveCard null, so the restored move's card can only come from
		// replaying the moves on the restored deal.
		assertEquals(game.moves.get(5).moveCard, restored.moves.get(5).moveCard);
	}

	@Test
	public void undoMoveReversesApplyMoveForEveryKindOfPile() {
		Game game = new Game();
		for (String card : new String[] {"9S", "8H", "7C"}) game.tableaus[0].add(new Card(card));
		game.tableaus[1].add(new Card("TD"));
		game.tableaus[2].add(new Card("AH"));
		// Trace: the 9S-8H-7C run goes onto TD; 7C goes to free cell 0; AH goes home; 7C goes into
		// pile 10, emptied by the ace. This gives the board asserted below.
		Move[] moves = {new Move(8, 9, 3), new Move(9, 4, 1), new Move(10, 0, 1), new Move(4, 10, 1)};
		ArrayList<String> states = new ArrayList<String>();
		for (Move move : moves) {
			// Each board is recorded before its move, so undoing move i must bring back states[i].
			states.add(piles(game));
			game.ApplyMove(move);
		}
		assertEquals("[AH]|[]|[]|[]|null|null|null|null|[]|[TD, 9S, 8H]|[7C]|[]|[]|[]|[]|[]|", piles(game));
		for (int i = moves.length - 1; i >= 0; i--) {
			game.UndoMove();
			assertEquals(states.get(i), piles(game));
		}
		assertEquals(0, game.moves.size());
		// Undo with no moves left must leave the dealt board unchanged.
		game.UndoMove();
		assertEquals(states.get(0), piles(game));
	}

	@Test
	public void cardAndMoveTextForms() {
		for (Suit suit : Suit.values()) {
			for (int number = 1; number <= 13; number++) {
				Card card = new Card(suit, number);
				assertEquals(card, new Card(card.toString()));
			}
		}
		assertEquals("TH", new Card(Suit.Heart, 10).toString());
		assertEquals(2, new Card("5D").suit.IntValue());
		Move move = new Move(new Move(12, 3, 1).toString());
		assertEquals(12, move.startIndex);
		assertEquals(3, move.endIndex);
		assertEquals(1, move.cardCount);
		assertNull(move.moveCard);
	}
}
