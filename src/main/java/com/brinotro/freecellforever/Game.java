package com.brinotro.freecellforever;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Board state for one FreeCell deal. Move indices are shared: 0-3 are foundations, 4-7 free cells,
 * 8-15 tableaus.
 */
public class Game {
	public ArrayList<Move> moves =  new ArrayList<Move>();
	public ArrayList<Card>[] foundations = new ArrayList[4];
	public Card[] freeCells = new Card[4];
	public ArrayList<Card>[] tableaus = new ArrayList[8];
	public int gameNumber;
	public GameDifficulty gameDifficulty;
	public int hintsUsed;
	public int undosUsed;
	public int elapsedSeconds;
	public String dealDescription;
	public String gameStateHash;
	public String gameStateHashLongForm;
	/**
	 * Reused by both hash methods, so each hash string must be taken with toString before the
	 * other method runs.
	 */
	private StringBuilder hashStringBuilder = new StringBuilder(124);
	public float progressScore;
	public int gameScore;
	public float buriedCount;//Weighted count of the cards that are not accessible to the player at a given time.
	public Game previousGameState;
	public int movesSinceBuriedCountChange;
	public Game linkedListPreviousGame;
	
	/**
	 * Copies the deal, the move list and the pile contents into fresh lists, but the Card and Move
	 * objects themselves are shared with otherGame. Scores, hashes, counters and the deal
	 * description are not copied.
	 */
	public static Game GetGameStateCopy(Game otherGame) {
		Game ret = new Game();
		
		ret.gameNumber = otherGame.gameNumber;
		ret.gameDifficulty = otherGame.gameDifficulty;
		ret.moves.addAll(otherGame.moves);
		
		for (int i = 0; i < 4; i++) ret.foundations[i].addAll(otherGame.foundations[i]);
		for (int i = 0; i < 4; i++) ret.freeCells[i] = otherGame.freeCells[i];
		for (int i = 0; i < 8; i++) ret.tableaus[i].addAll(otherGame.tableaus[i]);
		
		return ret;
	}
	
        /**
         * Rebuilds a fixed deal through the string constructor; the text must keep the
         * number-difficulty-hints-undos-deal-seconds layout that toString writes.
         */
        public static Game GetTutorialGame() {
            return new Game("25904-Standard-0-0-3H,KH,TS,JH,6H,4H,2C,8S,JD,7C,9C,KC,KS,8D,TD,4C,KD,JS,TC,6C,9H,7S,AS,3C,AH,8H,JC,3S,8C,QH,9D,5S,2S,QC,9S,5C,7H,5H,4S,3D,2H,7D,4D,QD,6S,TH,AC,AD,6D,QS,5D,2D,-0");
        }
        
	/**
	 * Deals a new game from the shuffled deck for gameNumber.
	 */
	public Game(int gameNumber, GameDifficulty gameDifficulty) {
		int playIndex = 0;
		for (int i = 0; i < foundations.length; i++) foundations[i] = new ArrayList<Card>(13);
		for (int i = 0; i < tableaus.length; i++) tableaus[i] = new ArrayList<Card>();
		
		this.gameNumber = gameNumber;
		this.gameDifficulty = gameDifficulty;
		hintsUsed = 0;
		undosUsed = 0;
		elapsedSeconds = 0;
                
		GameGenerator gameGenerator = new GameGenerator();
		Card[] cards = gameGenerator.getShuffledDeck(this.gameNumber);
		StringBuilder deckDescription = new StringBuilder(159);
		
		//Distribute the cards
		for (int i = cards.length - 1; i >= 0; i--) {
			tableaus[playIndex % 8].add(cards[i]);
			deckDescription.append(cards[i].toString()); 
			deckDescription.append(",");
			playIndex++;	        	
		}
		this.dealDescription = deckDescription.toString();
	}
	
	/**
	 * Parses the form toString writes. Because "-" separates fields, the deal and each move must
	 * not contain "-". Missing fields or non-numeric counts throw.
	 */
	public Game(String gameDescription) {
		String[] gameDescriptionTokens = gameDescription.split("-");
		this.gameNumber = Integer.parseInt(gameDescriptionTokens[0]);
		this.gameDifficulty = GameDifficulty.InitializeGameDifficulty(gameDescriptionTokens[1]);
		this.hintsUsed = Integer.parseInt(gameDescriptionTokens[2]);
		this.undosUsed = Integer.parseInt(gameDescriptionTokens[3]);
		for (int i = 0; i < foundations.length; i++) foundations[i] = new ArrayList<Card>(13);
		for (int i = 0; i < tableaus.length; i++) tableaus[i] = new ArrayList<Card>();
		this.dealDescription = gameDescriptionTokens[4];
		
		//Set up the deal according to the deal description
		String[] cardsInTableaus = this.dealDescription.split(",");
		
		int cardCount = 0;
		// The trailing comma of the deal gives an empty last token, which is skipped. The counter
		// still advances for it, keeping card i on tableau i % 8.
		for (String cardString : cardsInTableaus) {
			if (cardString.length() > 0) {
				Card newCard = new Card(cardString);
				this.tableaus[cardCount % 8].add(newCard);//Add this card to the tableaus
			}
			cardCount++;
		}
		
		this.elapsedSeconds = Integer.parseInt(gameDescriptionTokens[5]);
		//Replay the recorded moves
		for (int i = 6; i < gameDescriptionTokens.length; i++) {
			if (gameDescriptionTokens[i].length() > 0) {
				Move moveToApply = new Move(gameDescriptionTokens[i]);
				// The moved card is looked up before applying the move, since ApplyMove does not
				// set it. Replayed moves are assumed to start from a free cell or a tableau; an
				// index below 4 would give a negative free-cell index.
				if (moveToApply.startIndex < 8) moveToApply.moveCard = this.freeCells[moveToApply.startIndex - 4];
				else moveToApply.moveCard = this.tableaus[moveToApply.startIndex - 8].get(this.tableaus[moveToApply.startIndex - 8].size() - moveToApply.cardCount);
				this.ApplyMove(moveToApply);
			}
		}
	}
	
	@Override
	public String toString() {
		StringBuilder descriptionBuilder = new StringBuilder();
		descriptionBuilder.append(this.gameNumber);
		descriptionBuilder.append("-");
		descriptionBuilder.append(this.gameDifficulty.toString());
		descriptionBuilder.append("-");
		descriptionBuilder.append(this.hintsUsed);
		descriptionBuilder.append("-");
		descriptionBuilder.append(this.undosUsed);
		descriptionBuilder.append("-");
		descriptionBuilder.append(this.dealDescription);
		descriptionBuilder.append("-");
		descriptionBuilder.append(this.elapsedSeconds);
		descriptionBuilder.append("-");
		for (Move move : this.moves) {
			descriptionBuilder.append(move.toString());
			descriptionBuilder.append("-");
		}
		
		return descriptionBuilder.toString();
	}
	
	public Game() {
		for (int i = 0; i < foundations.length; i++) foundations[i] = new ArrayList<Card>(13);
		for (int i = 0; i < tableaus.length; i++) tableaus[i] = new ArrayList<Card>();
	}
	
	/**
	 * Lists the legal moves from the current state. Foundation, free-cell and single-card moves
	 * are all listed, so the list can hold several moves of the same card.
	 */
	public ArrayList<Move> FindAvailableMoves() {
		ArrayList<Move> availableMoves = new ArrayList<Move>();
		
		//Find moves from the freecells to the foundations or the tableaus
		for (int freeCellIndex = 0; freeCellIndex < 4; freeCellIndex++) {
			if (this.freeCells[freeCellIndex] == null) continue;
			
			Card f = this.freeCells[freeCellIndex];
			//Move to foundation
			ArrayList<Card> destinationFoundation = this.foundations[f.suit.IntValue()];
			if (destinationFoundation.size() == 0 && f.Number == 1) {
				Move m = new Move(4 + freeCellIndex, f.suit.IntValue(), 1);
				m.moveCard = f;
				m.destinationCard = null;
				availableMoves.add(m);
			}
			else if (destinationFoundation.size() > 0 && destinationFoundation.get(destinationFoundation.size() - 1).Number == f.Number - 1) {
				Move m = new Move(4 + freeCellIndex, f.suit.IntValue(), 1);
				m.moveCard = f;
				m.destinationCard = destinationFoundation.get(destinationFoundation.size() - 1);
				availableMoves.add(m);
			}

			//Move to empty tableaus or onto a matching card
			for (int tableauIndex = 0; tableauIndex < 8; tableauIndex++) {
				Card destinationTableauCard = this.tableaus[tableauIndex].size() > 0 ? this.tableaus[tableauIndex].get(this.tableaus[tableauIndex].size() - 1) : null;
				if (destinationTableauCard == null || (destinationTableauCard.Number == f.Number + 1 && destinationTableauCard.IsRed() != f.IsRed())) {
					Move m = new Move(4 + freeCellIndex, 8 + tableauIndex, 1);
					m.moveCard = f;
					m.destinationCard = destinationTableauCard;
					availableMoves.add(m);
				}
			}
		}
		
		int emptyFreeCellCount = 0;
		for (int i = 0; i < 4; i++) if (this.freeCells[i] == null) emptyFreeCellCount++;
		
		int emptyTableauCount = 0;
		for (int i = 0; i < 8; i++) if (this.tableaus[i].size() == 0) emptyTableauCount++;
		
		for (int tableauIndex = 0; tableauIndex < 8; tableauIndex++) {
			Card lastCardInTableau = this.tableaus[tableauIndex].size() == 0 ? null : this.tableaus[tableauIndex].get(this.tableaus[tableauIndex].size() - 1);
			int stackSize = 1;
			
			while (lastCardInTableau != null) {
				//Single card moves
				if (stackSize == 1) { 
					//Move to foundation
					ArrayList<Card> destinationFoundation = this.foundations[lastCardInTableau.suit.IntValue()];
					Card destinationCard = destinationFoundation.size() == 0 ? null : destinationFoundation.get(destinationFoundation.size() - 1);
					if ((destinationCard == null && lastCardInTableau.Number == 1) || (destinationCard != null && destinationCard.Number == lastCardInTableau.Number - 1)) {
						Move m = new Move(8 + tableauIndex, lastCardInTableau.suit.IntValue(), 1);
						m.moveCard = lastCardInTableau;
						m.destinationCard = destinationCard;
						availableMoves.add(m);
					}
					
					// Only the first empty free cell is offered, so a card never appears as
					// several moves that differ only by which empty cell it goes to.
					if (emptyFreeCellCount > 0) {//There is at least one open freecell...
						int freeCellIndex = 0;
						while (this.freeCells[freeCellIndex] != null) freeCellIndex++;
						Move m = new Move(8 + tableauIndex, 4 + freeCellIndex, 1);
						m.moveCard = lastCardInTableau;
						m.destinationCard = null;
						availableMoves.add(m);
					}
				}
				
				for (int destinationTableauIndex = 0; destinationTableauIndex < 8; destinationTableauIndex++) {
					if (destinationTableauIndex != tableauIndex) {
						Card destinationCard = this.tableaus[destinationTableauIndex].size() == 0 ? null : this.tableaus[destinationTableauIndex].get(this.tableaus[destinationTableauIndex].size() - 1);
						
						if (destinationCard == null || (destinationCard.Number == lastCardInTableau.Number + 1 && destinationCard.IsRed() != lastCardInTableau.IsRed())) {
							// Longer sequences are bounded by the usual supermove limit. With 2
							// empty free cells and 1 empty tableau, the limit is 3 * 2 = 6 cards
							// onto a card. Moving onto an empty tableau, that tableau cannot be
							// used as a helper, so the limit is 3 * 1 = 3. With no empty tableaus,
							// pow(2, -1) casts to 0, so no multi-card move to an empty tableau is
							// offered.
							if (stackSize > 1) {
								int maxStackSize = (emptyFreeCellCount + 1) * (int)Math.pow(2, destinationCard == null ? emptyTableauCount - 1 : emptyTableauCount);
								
								if (stackSize <= maxStackSize) {
									Move m = new Move(8 + tableauIndex, 8 + destinationTableauIndex, stackSize);
									m.moveCard = lastCardInTableau;
									m.destinationCard = destinationCard;
									availableMoves.add(m);
								}
							}
							else {
								Move m = new Move(8 + tableauIndex, 8 + destinationTableauIndex, stackSize);
								m.moveCard = lastCardInTableau;
								m.destinationCard = destinationCard;
								availableMoves.add(m);								
							}
						}
					}
				}
				
				// Grows the sequence upward one card at a time while colors alternate and ranks
				// rise by one. The loop stops at the first break or at the top of the pile.
				stackSize++;
				if (this.tableaus[tableauIndex].size() - stackSize >= 0) {
					Card nextLastCardInTableau = this.tableaus[tableauIndex].get(this.tableaus[tableauIndex].size() - stackSize);
					lastCardInTableau = nextLastCardInTableau.IsRed() != lastCardInTableau.IsRed() && nextLastCardInTableau.Number == lastCardInTableau.Number + 1 ? nextLastCardInTableau : null;				
				}
				else lastCardInTableau = null;
			}
		}

		return availableMoves;
	}
	
	/**
	 * Applies a move without checking that it is legal. The caller must have set cardCount to
	 * match the source.
	 */
	public void ApplyMove(Move moveToApply) {
		//Remove cards from their current position
		ArrayList<Card> movedCards = new ArrayList<Card>();
		
		if (moveToApply.startIndex < 4) {
			ArrayList<Card> sourcePile = this.foundations[moveToApply.startIndex];
			int startCardIndex = sourcePile.size() - moveToApply.cardCount;
			for (int i = 0; i < moveToApply.cardCount; i++) movedCards.add(sourcePile.get(startCardIndex + i));
			// Cards are collected from the lowest to the top before removal, so a multi-card stack
			// keeps its order at the destination.
			for (int i = 0; i < moveToApply.cardCount; i++) sourcePile.remove(sourcePile.size() - 1);//Doing it this way ensures that they all get moved into the new pile in order
		}
		else if (moveToApply.startIndex < 8) {//This is a freecell
			movedCards.add(this.freeCells[moveToApply.startIndex - 4]);
			this.freeCells[moveToApply.startIndex - 4] = null;
		}
		else {//This is a tableau
			ArrayList<Card> sourcePile = this.tableaus[moveToApply.startIndex - 8];
			int startCardIndex = sourcePile.size() - moveToApply.cardCount;
			for (int i = 0; i < moveToApply.cardCount; i++) movedCards.add(sourcePile.get(startCardIndex + i));
			for (int i = 0; i < moveToApply.cardCount; i++) sourcePile.remove(sourcePile.size() - 1);//Doing it this way ensures that they all get moved into the new pile in order			
		}
		
		//Now add the those cards to their destination position
		for (Card movedCard : movedCards) {
			if (moveToApply.endIndex < 4) this.foundations[moveToApply.endIndex].add(movedCard);
			else if (moveToApply.endIndex < 8) this.freeCells[moveToApply.endIndex - 4] = movedCard;
			else this.tableaus[moveToApply.endIndex - 8].add(movedCard);
		}
		
		this.moves.add(moveToApply);
	}
	
	/**
	 * Reverses the last recorded move. It does nothing when no moves exist. hintsUsed and
	 * undosUsed are not changed here.
	 */
	public void UndoMove() {
		if (this.moves.size() > 0) {
			Move moveToUndo = this.moves.get(this.moves.size() - 1);
			ArrayList<Card> movedCards = new ArrayList<Card>(moveToUndo.cardCount);
			
			//Remove the cards from the destination cell
			if (moveToUndo.endIndex < 4) {
				ArrayList<Card> sourcePile = this.foundations[moveToUndo.endIndex];
				int startCardIndex = sourcePile.size() - moveToUndo.cardCount;
				for (int i = 0; i < moveToUndo.cardCount; i++) movedCards.add(sourcePile.get(startCardIndex + i));
				for (int i = 0; i < moveToUndo.cardCount; i++) sourcePile.remove(sourcePile.size() - 1);//Doing it this way ensures that they all get moved into the new pile in order
			}
			else if (moveToUndo.endIndex < 8) {//This is a freecell
				movedCards.add(this.freeCells[moveToUndo.endIndex - 4]);
				this.freeCells[moveToUndo.endIndex - 4] = null;
			}
			else {//This is a tableau
				ArrayList<Card> sourcePile = this.tableaus[moveToUndo.endIndex - 8];
				int startCardIndex = sourcePile.size() - moveToUndo.cardCount;
				for (int i = 0; i < moveToUndo.cardCount; i++) movedCards.add(sourcePile.get(startCardIndex + i));
				for (int i = 0; i < moveToUndo.cardCount; i++) sourcePile.remove(sourcePile.size() - 1);//Doing it this way ensures that they all get moved into the new pile in order				
			}
			
			//Add the cards back to where they came from
			for (Card movedCard : movedCards) {
				if (moveToUndo.startIndex < 4) this.foundations[moveToUndo.startIndex].add(movedCard);
				else if (moveToUndo.startIndex < 8) this.freeCells[moveToUndo.startIndex - 4] = movedCard;
				else this.tableaus[moveToUndo.startIndex - 8].add(movedCard);
			}
			
			this.moves.remove(this.moves.size() - 1);
		}
	}
	
	public boolean IsGameOver() {
		return this.foundations[0].size() == 13 && this.foundations[1].size() == 13 && this.foundations[2].size() == 13 && this.foundations[3].size() == 13;
	}
	
	/**
	 * Fills gameStateHashLongForm. Each card's ID is joined with no separator, so telling cards
	 * apart relies on GetCardDeckID.
	 */
	public void GenerateGameStateHashLongForm() {
		//The long form hash includes the foundation sizes, the freecells and the tableaus, each in their exact position.
		//This is different from a GameStateHash.
		
		this.hashStringBuilder.setLength(0);
		for (int i = 0; i < 4; i++) {
			this.hashStringBuilder.append(this.foundations[i].size());
			this.hashStringBuilder.append(",");
		}
		for (int i = 0; i < 4; i++) {
			if (this.freeCells[i] != null) this.hashStringBuilder.append(this.freeCells[i].GetCardDeckID());
			this.hashStringBuilder.append(",");
		}
		for (int i = 0; i < 8; i++) {
			for (Card c : this.tableaus[i]) this.hashStringBuilder.append(c.GetCardDeckID());
			this.hashStringBuilder.append("-");
		}
		
		this.gameStateHashLongForm = this.hashStringBuilder.toString();
	}
	
	/**
	 * Fills gameStateHash. States differing only in free cells or in tableau order map to the same
	 * string.
	 */
	public void GenerateGameStateHash() {
		//What is the game state hash? It includes the number of cards in each foundation and the layout of the tableaus, but does not include cards in the free cells.
		//The hash also does not care which specific tableau the cards are on, but only which length they are.
		
		//Because of this, the tableaus are ordered by number of cards (shortest to longest) before being added to the hash
		ArrayList<ArrayList<Card>> tableausNonFinal = new ArrayList<ArrayList<Card>>(8);
		for (int tableauIndex = 0; tableauIndex < 8; tableauIndex++) tableausNonFinal.add(this.tableaus[tableauIndex]);
		// Collections.sort is stable, so equal-length tableaus keep their index order. Two states
		// that only swap same-length tableaus can still produce different hashes.
		Collections.sort(tableausNonFinal, new Comparator<ArrayList<Card>>() {
			@Override
			public int compare(ArrayList<Card> lhs, ArrayList<Card> rhs) { if (lhs.size() > rhs.size()) return 1; else if (lhs.size() < rhs.size()) return -1; else return 0; }
		});
		
		this.hashStringBuilder.setLength(0);
		for (int i = 0; i < 4; i++) {
			this.hashStringBuilder.append(this.foundations[i].size());
			this.hashStringBuilder.append(",");
		}
		for (ArrayList<Card> tableau : tableausNonFinal) {
			for (Card c : tableau) this.hashStringBuilder.append(c.GetCardDeckID());
			this.hashStringBuilder.append("-");
		}
		
		this.gameStateHash = this.hashStringBuilder.toString();
	}
	
	public void GenerateGameScore() {
		this.gameScore = this.foundations[0].size() + this.foundations[1].size() + this.foundations[2].size() + this.foundations[3].size();
	}
	
	/**
	 * tableauWeights needs at least 8 entries, one per tableau. The result is also used to
	 * refresh gameScore.
	 */
	public void GenerateProgressScore(float[] tableauWeights, float freeCellWeight) {
		//Progress is measured mainly by how many cards are buried, i.e. not part of the playable sequence at the bottom of each tableau,
		//weighted per tableau.
		buriedCount = 0;

		int emptyColumns = 0;
		for (int tableauIndex = 0; tableauIndex < 8; tableauIndex++) {
			int lengthOfPlayableSequence = 0;//The number of cards in the alternating-color descending sequence at the bottom of this tableau
			if (tableaus[tableauIndex].size() > 0) {
				Card lastCard = tableaus[tableauIndex].get(tableaus[tableauIndex].size() - 1);
				lengthOfPlayableSequence = 1;
				
				// The scan stops at the first card that breaks the alternating descending run.
				// Everything above that card counts as buried.
				for (int i = tableaus[tableauIndex].size() - 2; i >= 0; i--) {
					Card coverCard = tableaus[tableauIndex].get(i);
					if (coverCard.IsRed() == lastCard.IsRed() || coverCard.Number != lastCard.Number + 1) break;
					lastCard = coverCard;
					lengthOfPlayableSequence++;
				}
			}
			else emptyColumns++;
			
			buriedCount += (tableaus[tableauIndex].size() - lengthOfPlayableSequence) * tableauWeights[tableauIndex];
		}
		
		GenerateGameScore();
		int filledFreeCellCount = 0;
		for (int freeCellIndex = 0; freeCellIndex < 4; freeCellIndex++) {
			if (this.freeCells[freeCellIndex] != null) filledFreeCellCount++;
		}
		//final score equals 56 - buried count (less buried count is good) - all cards in free cells (each one costs a weight penalty), scaled up, then adjusted by move count, empty columns and foundation cards
		progressScore = (56 - buriedCount - filledFreeCellCount * freeCellWeight) * 100 //We want the buriedCount to be the most important thing. We add a big weight to it so the other three terms don't outvote it.
				- this.moves.size() // Fewer moves is better
				+ 0.1f * emptyColumns // Empty tableaus are good
				+ this.gameScore; // Foundation cards
	}
}
