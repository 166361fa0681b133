/*
 * Holds the stats of one finished game and converts them to and from a comma-separated line.
 * toString writes the fields in the order the string constructor reads them, so a record can be
 * saved and reloaded, and compareTo orders records newest first.
 */
package com.brinotro.freecellforever;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GameRecord implements Comparable<GameRecord> {
    /**
     * Locale.US fixes English day and month names, so saved dates parse the same whatever the
     * default locale.
     */
    private static SimpleDateFormat df = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.US);
    public int gameNumber;
    public GameDifficulty gameDifficulty;
    public Date finishDate;
    public int moveCount;
    public int elapsedSeconds;
    public int hintsUsed;
    public int undosUsed;

    public GameRecord(Game game) {
        this.gameNumber = game.gameNumber;
        this.gameDifficulty = game.gameDifficulty;
        // The finish date is when the record is built, not a value taken from the game.
        this.finishDate = new Date();
        this.moveCount = game.moves.size();
        this.elapsedSeconds = game.elapsedSeconds;
        this.hintsUsed = game.hintsUsed;
        this.undosUsed = game.undosUsed;
    }

    public GameRecord(String line) {
        String[] elements = line.split(",");
        this.gameNumber = Integer.parseInt(elements[0]);
        this.gameDifficulty = GameDifficulty.InitializeGameDifficulty(elements[1]);

        try {
            this.finishDate = df.parse(elements[2]);
        } catch (Exception ex) {
        }

        this.moveCount = Integer.parseInt(elements[3]);
        this.elapsedSeconds = Integer.parseInt(elements[4]);
        this.hintsUsed = Integer.parseInt(elements[5]);
        this.undosUsed = Integer.parseInt(elements[6]);
    }

    public String toString() {
        return String.format("%d,%s,%s,%d,%d,%d,%d", gameNumber, gameDifficulty.toString(), df.format(finishDate), moveCount, elapsedSeconds, hintsUsed, undosUsed);
    }

    public int compareTo(GameRecord rhs) {
        // Sort descending by finish date
        return rhs.finishDate.compareTo(this.finishDate);
    }
}
