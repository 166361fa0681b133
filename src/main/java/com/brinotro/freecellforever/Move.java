package com.brinotro.freecellforever;

/**
 * One move of cardCount cards from pile startIndex to pile endIndex (0-3 foundations, 4-7 free
 * cells, 8-15 tableaus). The text form "start,end,count" holds no '-', as Game.toString joins the
 * moves with it.
 */
public class Move {
	public int startIndex;
	public int endIndex;
	public int cardCount;
	public Card moveCard;
	public Card destinationCard;
	public float endPositionX;
	public float endPositionY;
	public boolean isInvalidSuperMove;

	public Move(int startIndex, int endIndex, int cardCount) {
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.cardCount = cardCount;
	}

	//reads the form written by toString, e.g. "8,4,1"
	public Move(String description) {
		String[] tokens = description.split(",");
		this.startIndex = Integer.parseInt(tokens[0]);
		this.endIndex = Integer.parseInt(tokens[1]);
		this.cardCount = Integer.parseInt(tokens[2]);
	}

	@Override
	public String toString() {
		return this.startIndex + "," + this.endIndex + "," + this.cardCount;
	}
}
