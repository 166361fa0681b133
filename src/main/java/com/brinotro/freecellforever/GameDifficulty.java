/*
 * Maps the three difficulty levels to display names; toString returns that name, and parsing
 * reverses it.
 */
package com.brinotro.freecellforever;

public enum GameDifficulty {
	Standard("Standard"),
	Easy("Easy"),
	Difficult("Difficult");
	
	private String string;
	private GameDifficulty(String str) { string = str; }
	/**
	 * Any text that is neither Standard nor Easy, ignoring case, falls through to Difficult.
	 */
	public static GameDifficulty InitializeGameDifficulty(String str) {
		if (str.compareToIgnoreCase("Standard") == 0) return Standard;
		else if (str.compareToIgnoreCase("Easy") == 0) return Easy;
		else return Difficult;
	}
	@Override
    public String toString() { return string; }
}
