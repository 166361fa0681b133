package com.brinotro.freecellforever;

/**
 * A card is a suit plus a rank from 1 (ace) to 13 (king); ordering compares rank only, so cards of
 * different suits with equal rank compare as 0 while equals() still tells them apart.
 */
public class Card implements Comparable<Card> {
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Public variables
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public Suit suit;
	public int Number;
	
	
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Constructors
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public Card(Suit suit, int number) {
		this.suit = suit;
		this.Number = number;
	}
	
	//expects the input string to be a character which denotes the card value followed by the character denoting
	// the card suit, (i.e. 2S, 3C, 4D, 5H, 6S, 7C, 8D, 9H, TH, JH, QH, KH, AS, etc...)
	public Card(String input) {
		// Only the first character is the rank, so "10S" fails to parse; ten must be written "T".
		String value = input.substring(0,1);
		String strSuit = input.substring(1);
		
		if (value.compareTo("A") == 0) {
			this.Number = 1;
		}
		else if (value.compareTo("T") == 0) {
			this.Number = 10;
		}
		else if (value.compareTo("J") == 0) {
			this.Number = 11;
		}
		else if (value.compareTo("Q") == 0) {
			this.Number = 12;
		}
		else if (value.compareTo("K") == 0) {
			this.Number = 13;
		}
		else {
			// Any rank character other than A, T, J, Q, K or a digit throws NumberFormatException
			// here.
			this.Number = Integer.parseInt(value);
		}
		
		this.suit = Suit.InitializeSuit(strSuit);
	}
	
	
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Public methods
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public String toString() {  // returns a char representing the card value followed
		if (Number == 1) {		// by a char representing the suit.  Example: 4C, 7S, 2D, 9H, AH, QS, JD
			return "A" + this.suit.toString();
		}
		else if (Number < 10) {
			return this.Number + this.suit.toString();
		}
		else if (Number == 10) {
			return "T" + this.suit.toString();
		}
		else if (Number == 11) {
			return "J" + this.suit.toString();
		}
		else if (Number == 12) {
			return "Q" + this.suit.toString();
		}
		else  {
			return "K" + this.suit.toString();
		}
	}
	
	public boolean IsRed() {
		return (this.suit == Suit.Heart || this.suit == Suit.Diamond);
	}
	
	//return an int that is unique based on this card
	public int GetCardDeckID() {
		// Suit index times 13 plus rank keeps ranks 1..13 of each suit in their own block, e.g.
		// suit index 2 and a 5 gives 31.
		return this.suit.IntValue() * 13 + this.Number;
	}

	
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Object inherited methods
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override  // override hash code so cards can be used as hash map keys
	public int hashCode() {
	    // Built from the same two fields equals() compares, so equal cards always hash alike.
	    return (21 + this.suit.hashCode()) * 7 + this.Number;
	}
	
	@Override // override equals so cards can be used as hash map keys
	public boolean equals(Object object) {
		if(!(object instanceof Card))
		    return false;
		
		if(object == this)
		    return true;
		
		Card card = (Card)object;
		if ((suit != card.suit) || (Number != card.Number))
			return false;
		
		return true;
	}
	
	
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Comparator method
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public int compareTo(Card theOther) {
		// Subtraction is safe from overflow because ranks stay within 1..13.
		return this.Number - theOther.Number;
	}
}
