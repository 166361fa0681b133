/*
 * Keeps the finished-game records in memory in sorted order, mirrored in a private app file as one
 * GameRecord text line each. The list is loaded the first time it is needed: each line becomes a
 * GameRecord until the first empty line or the end of the file. A missing or unreadable file
 * leaves whatever was read so far. AddFinishedGame adds a record, sorts again and rewrites the
 * whole file. Errors on reading or writing are ignored, so memory and file can differ.
 */
package com.brinotro.freecellforever;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

public class GamesHistory {

    private String GamesHistoryFileName = "gameshistoryfile";

    private ArrayList<GameRecord> games;

    private void InitializeGamesHistoryList(Context context){
        games = new ArrayList<>();
        try {
            FileInputStream fis = context.openFileInput(GamesHistoryFileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            String line = reader.readLine();

            while (line != null && line.length() > 0) {
                GameRecord record = new GameRecord(line);

                games.add(record);

                line = reader.readLine();
            }

            reader.close();
            fis.close();
        }
        catch (Exception ex){

        }

        // The order comes from GameRecord's own comparison.
        Collections.sort(games);
    }

    public ArrayList<GameRecord> GetGamesHistory(Context context){
        if (games == null) {
            InitializeGamesHistoryList(context);
        }

        return games;
    }

    public void AddFinishedGame(Game game, Context context){
        if (games == null) {
            InitializeGamesHistoryList(context);
        }

        GameRecord record = new GameRecord(game);

        games.add(record);

        Collections.sort(games);

        StringBuilder contentToWrite = new StringBuilder();
        for (GameRecord gameRecord: games) {
            contentToWrite.append(gameRecord.toString());
            contentToWrite.append("\n");
        }

        try {
            // MODE_PRIVATE replaces the old file contents with the full list.
            FileOutputStream fos = context.openFileOutput(GamesHistoryFileName, Context.MODE_PRIVATE);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bos.write(contentToWrite.toString().getBytes());
            bos.close();
            fos.close();
        }
        catch(Exception ex){

        }
    }
}
