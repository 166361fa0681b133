package com.brinotro.freecellforever;

/**
 * The four card suits. IntValue is the foundation index and the card-image row; the one-letter text
 * is the suit half of a card's text form (e.g. "TH", "AS").
 */
public enum Suit {
	Heart("H", 0),
	Club("C", 1),
	Diamond("D", 2),
	Spade("S", 3);

	private String string;
	private int intValue;
	private Suit(String str, int value) { string = str; intValue = value; }

	public static Suit InitializeSuit(String str) {
		for (Suit suit : values()) {
			if (suit.string.equals(str)) return suit;
		}
		throw new IllegalArgumentException("Unknown suit: " + str);
	}

	public int IntValue() { return intValue; }

	@Override
	public String toString() { return string; }
}
