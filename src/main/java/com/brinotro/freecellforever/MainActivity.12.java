/*
 * Builds the statistics menu of a FreeCell game. UpdateStatisticsMenu reads started and won
 * counters from the settings database, takes the game now in progress out of the started counts,
 * and writes the win totals. It then loads the completed-game records into gamesHistoryGames and
 * finds the menu's views. menuStatisticsShowCurrentStatIndex uses those records to show the least,
 * average and most value of one statistic (time, moves, hints or undos) and to redraw the graph.
 * The four button handlers only set statMenuCurrentStatIndex and call it, so UpdateStatisticsMenu
 * must run first, because it assigns every view field those handlers use.
 */
package com.brinotro.freecellforever;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

// This the top level Android App for the Free Cell Game
public class MainActivity extends Activity {

    // Statistics menu
    private int statMenuCurrentStatIndex = 0;
    /**
     * Colour of the selected statistic button, read from the colorAccentBlue resource on each menu
     * update; unselected buttons are drawn white.
     */
    private int statMenuAccentColor;
    private TextView firstGamesPrompt;     // "Not enough games" text
    private GamesHistoryGraph statGamesHistoryGraph;
    private TextView statMenuTimeTextView;
    private TextView statMenuMovesTextView;
    private TextView statMenuHintsTextView;
    private TextView statMenuUndosTextView;
    private TextView statMenuLeastLabel;
    private TextView statMenuLeastValue;
    private TextView statMenuAvgLabel;
    private TextView statMenuAvgValue;
    private TextView statMenuMostLabel;
    private TextView statMenuMostValue;
    /**
     * Completed-game records, null until UpdateStatisticsMenu loads them; their count decides
     * whether the prompt, labels and values are shown.
     */
    private ArrayList<GameRecord> gamesHistoryGames;

    // Main Game Interaction
    private Game game;
    /**
     * Source of the completed-game records, queried again on every menu update so that the list
     * reflects the latest wins.
     */
    private GamesHistory gamesHistory;

    // Various
    private SettingsDatabase m_settingsDatabase;   // Database acess object

    /**
     * Refreshes the whole statistics menu, resets the selection to the time statistic and draws
     * it; it must run before any statistic button handler.
     */
    private void UpdateStatisticsMenu() {

        // The database object is created on first use and kept for later updates; it is opened and
        // closed around each batch of reads.
        if (m_settingsDatabase == null) {
            m_settingsDatabase = new SettingsDatabase(this);
        }

        // Each counter is stored as a string and parsed with Integer.parseInt, which throws
        // NumberFormatException on non-numeric text, so every setting must hold a decimal integer.
        m_settingsDatabase.open();
        
        int statGamesStarted = Integer.parseInt(m_settingsDatabase.getSetting("gamesstarted")); // This is games played
        int statEasyGamesStarted = Integer.parseInt(m_settingsDatabase.getSetting("easygamesstarted"));
        int statEasyGamesWon = Integer.parseInt(m_settingsDatabase.getSetting("StatsEasyGamesWon"));
        int statDifficultGamesStarted = Integer.parseInt(m_settingsDatabase.getSetting("difficultgamesstarted"));
        int statDifficultGamesWon = Integer.parseInt(m_settingsDatabase.getSetting("StatsDifficultGamesWon"));

        // All five counters are copied into locals first, so the connection can close before any
        // view work starts.
        m_settingsDatabase.close();

        // Show game totals
        TextView textView = findViewById(R.id.menu_statistics_wins_text_view);

        // Each line is added only when its started count is still above zero after the in-progress
        // adjustment, so with no finished games the text view is set to empty text.
        StringBuilder sb = new StringBuilder();

        // If a game is in progress this will be counted in the started (played) counts so take one away to not count incomplete game you are playing now
        if (game != null)
            statGamesStarted--;

        // Read the completed games history
        gamesHistoryGames = gamesHistory.GetGamesHistory(this);

        // Games completed are the games listed in the games history
        int statGamesCompleted = gamesHistoryGames.size();

        // The won figure here is the size of the history list, not a stored counter; for example,
        // 5 started with a game open becomes 4, and 3 records give "Total wins: 3 of 4".
        if (statGamesStarted > 0)
            sb.append(String.format("Total wins: %d of %d", statGamesCompleted, statGamesStarted));

        // If there is a game in progress, reduce the started count.
        if (game != null && game.gameDifficulty == GameDifficulty.Easy)
            statEasyGamesStarted--;

        // Easy and difficult lines use their stored won counters; a game in progress lowers only
        // the started count of its own difficulty.
        if (statEasyGamesStarted > 0)
            sb.append(String.format("\nEasy wins: %d of %d", statEasyGamesWon, statEasyGamesStarted));

        // If there is a game in progress, reduce the started count.
        if (game != null && game.gameDifficulty == GameDifficulty.Difficult)
            statDifficultGamesStarted--;

        if (statDifficultGamesStarted > 0)
            sb.append(String.format("\nDifficult wins: %d of %d", statDifficultGamesWon, statDifficultGamesStarted));

        // The builder is passed directly, since setText accepts any CharSequence.
        textView.setText(sb);

        // Get references to views that will appear as statistics buttons are pressed
        firstGamesPrompt = findViewById(R.id.menu_statistics_game_history_graph_prompt);
        // View references are looked up again on every update; menuStatisticsShowCurrentStatIndex
        // and the graph call depend on these fields being set.
        statGamesHistoryGraph = findViewById(R.id.menu_statistics_game_history_graph);
        statMenuTimeTextView = findViewById(R.id.menu_statistics_time_button);
        statMenuMovesTextView = findViewById(R.id.menu_statistics_moves_button);
        statMenuHintsTextView = findViewById(R.id.menu_statistics_hints_button);
        statMenuUndosTextView = findViewById(R.id.menu_statistics_undos_button);
        statMenuLeastValue = findViewById(R.id.menu_statistics_least_value);
        statMenuLeastLabel = findViewById(R.id.menu_statistics_least_label);
        statMenuAvgValue = findViewById(R.id.menu_statistics_avg_value);
        statMenuAvgLabel = findViewById(R.id.menu_statistics_avg_label);
        statMenuMostValue = findViewById(R.id.menu_statistics_most_value);
        statMenuMostLabel = findViewById(R.id.menu_statistics_most_label);

        // Set default statistic (time) and select button and theme color for underlining and number color
        statMenuAccentColor = getResources().getColor(R.color.colorAccentBlue);
        // Opening the menu always selects time (index 0), whatever statistic was chosen last.
        statMenuCurrentStatIndex = 0;
        menuStatisticsShowCurrentStatIndex();
    }

    /**
     * Index 0 selects time; each handler takes the clicked View, Android's onClick handler form,
     * and ignores it.
     */
    public void menuStatisticsTimeButtonPressed(View v) {
        statMenuCurrentStatIndex = 0;
        menuStatisticsShowCurrentStatIndex();
    }

    /**
     * Index 1 selects moves.
     */
    public void menuStatisticsMovesButtonPressed(View v) {
        statMenuCurrentStatIndex = 1;
        menuStatisticsShowCurrentStatIndex();
    }

    /**
     * Index 2 selects hints.
     */
    public void menuStatisticsHintsButtonPressed(View v) {
        statMenuCurrentStatIndex = 2;
        menuStatisticsShowCurrentStatIndex();
    }

    /**
     * Index 3 selects undos, handled by the switch's default branch.
     */
    public void menuStatisticsUndosButtonPressed(View v) {
        statMenuCurrentStatIndex = 3;
        menuStatisticsShowCurrentStatIndex();
    }

    /**
     * Styles the four statistic buttons, fills the least/average/most labels and values for
     * statMenuCurrentStatIndex from gamesHistoryGames, then redraws the graph with the same list
     * and index.
     */
    private void menuStatisticsShowCurrentStatIndex() {

        // Get Games History Statistics

        if (gamesHistoryGames != null && gamesHistoryGames.size() >= 2) {   // Need two game results to plot
            // The prompt is hidden only once at least two records exist, because the graph needs
            // two points.
            firstGamesPrompt.setVisibility(View.GONE);
        }
        else {
            firstGamesPrompt.setVisibility(View.VISIBLE);
        }

        // A single record is enough to show the least/average/most labels, even while the graph
        // prompt is still visible.
        if (gamesHistoryGames != null && gamesHistoryGames.size() >= 1)  {
            statMenuLeastLabel.setVisibility(View.VISIBLE);
            statMenuAvgLabel.setVisibility(View.VISIBLE);
            statMenuMostLabel.setVisibility(View.VISIBLE);
        }
        else {
            statMenuLeastLabel.setVisibility(View.GONE);
            statMenuAvgLabel.setVisibility(View.GONE);
            statMenuMostLabel.setVisibility(View.GONE);
        }

        // The sum is a float so the average keeps its fraction; least and most are long so every
        // field type fits.
        float sum = 0.0f;
        long leastValue, mostValue;

        // Every branch enlarges the selected button to 18sp in the accent colour and sets the
        // others to 15sp white; default covers index 3 and any other value.
        switch (statMenuCurrentStatIndex) {
            case 0:
                // Set underlining and number color to indicate selected button. Bigger size replaces underlining.
                statMenuTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                statMenuMovesTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                statMenuHintsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                statMenuUndosTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                statMenuTimeTextView.setTextColor(statMenuAccentColor);
                statMenuMovesTextView.setTextColor(Color.WHITE);
                statMenuHintsTextView.setTextColor(Color.WHITE);
                statMenuUndosTextView.setTextColor(Color.WHITE);

                // Compute max, min and average
                leastValue = Integer.MAX_VALUE;
                // Starting least at Integer.MAX_VALUE and most at 0 makes the first record replace
                // both.
                mostValue = 0;

                // Labels
                statMenuLeastLabel.setText("Fastest\nTime");
                statMenuAvgLabel.setText("Average\nTime");
                statMenuMostLabel.setText("Slowest\nTime");

                // With no records the values are blanked, so figures from an earlier selection do
                // not stay on screen.
                if (gamesHistoryGames == null || gamesHistoryGames.size() == 0) {
                    statMenuLeastValue.setText("");
                    statMenuAvgValue.setText("");
                    statMenuMostValue.setText("");
                }
                else {
                    // The loop variable game hides the Game field of the same name, so inside the
                    // loop it means one GameRecord.
                    for (GameRecord game : gamesHistoryGames) {
                        sum += game.elapsedSeconds;
                        if (game.elapsedSeconds < leastValue)
                            leastValue = game.elapsedSeconds;
                        if (game.elapsedSeconds > mostValue)
                            mostValue = game.elapsedSeconds;
                    }
                    // Compute the average
                    float average = sum / gamesHistoryGames.size();

                    // Show in prompts
                    statMenuLeastValue.setText(String.format("%d:%02d", (long)Math.floor((double)leastValue / 60), leastValue - (long)Math.floor((double)leastValue / 60) * 60));
                    // Minutes are floor(seconds / 60) and seconds are the remainder; the average
                    // is truncated to whole seconds first, so 125.7 gives 2 and 125 - 120 = 5,
                    // shown as "2:05".
                    statMenuAvgValue.setText(String.format("%d:%02d", (long)Math.floor((double)average / 60), (long)average - (long)Math.floor((double)average / 60) * 60));
                    // Same minute:second split; for example, a slowest time of 61 seconds shows as
                    // "1:01".
                    statMenuMostValue.setText(String.format("%d:%02d", (long)Math.floor((double)mostValue / 60), mostValue - (long)Math.floor((double)mostValue / 60) * 60));
                }
                // Each branch ends with break so the graph call after the switch runs only once.
                break;

            case 1:
                // Set underlining and number color to indicate selected button. Bigger size replaces underlining.
                statMenuTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                statMenuMovesTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                statMenuHintsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                statMenuUndosTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                statMenuTimeTextView.setTextColor(Color.WHITE);
                statMenuMovesTextView.setTextColor(statMenuAccentColor);
                statMenuHintsTextView.setTextColor(Color.WHITE);
                statMenuUndosTextView.setTextColor(Color.WHITE);

                // Labels / Compute max, min and average
                leastValue = Integer.MAX_VALUE;
                // Moves use the same least/most seeding as time but show plain numbers instead of
                // minutes and seconds.
                mostValue = 0;

                // Labels
                statMenuLeastLabel.setText("Least\nMoves");
                statMenuAvgLabel.setText("Average\nMoves");
                statMenuMostLabel.setText("Most\nMoves");

                if (gamesHistoryGames == null || gamesHistoryGames.size() == 0) {
                    statMenuLeastValue.setText("");
                    statMenuAvgValue.setText("");
                    statMenuMostValue.setText("");
                }
                else {
                    // For example, move counts 80, 95 and 100 give least 80, most 100 and sum 275.
                    for (GameRecord game : gamesHistoryGames) {
                        sum += game.moveCount;
                        if (game.moveCount < leastValue)
                            leastValue = game.moveCount;
                        if (game.moveCount > mostValue)
                            mostValue = game.moveCount;
                    }
                    // Compute the average
                    float average = sum / gamesHistoryGames.size();

                    // Show in prompts
                    statMenuLeastValue.setText(String.format("%d", leastValue));
                    // The average keeps one decimal place: 275 / 3 = 91.67 shows as "91.7".
                    statMenuAvgValue.setText(String.format("%.1f", average));
                    statMenuMostValue.setText(String.format("%d", mostValue));
                }
                break;

            case 2:
                // Set underlining and number color to indicate selected button. Bigger size replaces underlining.
                statMenuTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                statMenuMovesTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                statMenuHintsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                statMenuUndosTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                statMenuTimeTextView.setTextColor(Color.WHITE);
                statMenuMovesTextView.setTextColor(Color.WHITE);
                statMenuHintsTextView.setTextColor(statMenuAccentColor);
                statMenuUndosTextView.setTextColor(Color.WHITE);

                // Labels / Compute max, min and average
                leastValue = Integer.MAX_VALUE;
                // Hints reset the extremes for their own pass; sum starts at zero because only one
                // branch runs per call.
                mostValue = 0;

                // Labels
                statMenuLeastLabel.setText("Least\nHints");
                statMenuAvgLabel.setText("Average\nHints");
                statMenuMostLabel.setText("Most\nHints");

                if (gamesHistoryGames == null || gamesHistoryGames.size() == 0) {
                    statMenuLeastValue.setText("");
                    statMenuAvgValue.setText("");
                    statMenuMostValue.setText("");
                }
                else {
                    for (GameRecord game : gamesHistoryGames) {
                        // The hint count per record feeds sum, least and most in a single pass.
                        sum += game.hintsUsed;
                        if (game.hintsUsed < leastValue)
                            leastValue = game.hintsUsed;
                        if (game.hintsUsed > mostValue)
                            mostValue = game.hintsUsed;
                    }
                    // Compute the average
                    float average = sum / gamesHistoryGames.size();

                    // Show in prompts
                    statMenuLeastValue.setText(String.format("%d", leastValue));
                    // The hints average is also shown to one decimal, for example 0, 1 and 2 hints
                    // give "1.0".
                    statMenuAvgValue.setText(String.format("%.1f", average));
                    statMenuMostValue.setText(String.format("%d", mostValue));
                }
                break;

            default:

                        // Set underlining and number color to indicate selected button. Bigger size replaces underlining.
                        statMenuTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        statMenuMovesTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        statMenuHintsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        statMenuUndosTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        statMenuTimeTextView.setTextColor(Color.WHITE);
                        statMenuMovesTextView.setTextColor(Color.WHITE);
                        statMenuHintsTextView.setTextColor(Color.WHITE);
                        statMenuUndosTextView.setTextColor(statMenuAccentColor);

                        // Labels / Compute max, min and average
                        leastValue = Integer.MAX_VALUE;
                        // Undos, the default branch, repeat the same least, average and most
                        // pattern.
                        mostValue = 0;

                        // Labels
                        statMenuLeastLabel.setText("Least\nUndos");
                        statMenuAvgLabel.setText("Average\nUndos");
                        statMenuMostLabel.setText("Most\nUndos");

                        if (gamesHistoryGames == null || gamesHistoryGames.size() == 0) {
                            statMenuLeastValue.setText("");
                            statMenuAvgValue.setText("");
                            statMenuMostValue.setText("");
                        }
                        else {
                            for (GameRecord game : gamesHistoryGames) {
                                // The undo count per record feeds sum, least and most in a single
                                // pass.
                                sum += game.undosUsed;
                                if (game.undosUsed < leastValue)
                                    leastValue = game.undosUsed;
                                if (game.undosUsed > mostValue)
                                    mostValue = game.undosUsed;
                            }
                            // Compute the average
                            float average = sum / gamesHistoryGames.size();

                            // Show in prompts
                            statMenuLeastValue.setText(String.format("%d", leastValue));
                            // For example, undo counts 0, 0 and 3 show least 0, average "1.0" and
                            // most 3.
                            statMenuAvgValue.setText(String.format("%.1f", average));
                            statMenuMostValue.setText(String.format("%d", mostValue));
                        }
                // After the switch, the graph gets the same list and index even when the list is
                // null or holds fewer than two records.
                break;
        }
        // Make the graph for the current statistic.
        statGamesHistoryGraph.UpdateGraph(gamesHistoryGames, statMenuCurrentStatIndex);
    }
}
