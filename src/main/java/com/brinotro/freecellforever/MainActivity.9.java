/*
 * Runs the card-table screen, keeping card views, popup banners and saved settings in step with
 * the Game model. Undo animates the last move's cards back to their source pile before reverting
 * the model, and keeps the move so it can be redone. Solver results arrive in
 * onFinishedGameSimulation and are cached by state hash in a map that the dead-end and
 * no-optimal-move banners later search by stepping backward through a copy of the game. The
 * game-over buttons read play counters from SettingsDatabase to choose between an interstitial ad,
 * a review dialog, the next game or the main menu.
 */
package com.brinotro.freecellforever;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends Activity
{
    /**
     * Four free-cell anchors; UndoLastMove takes a free cell's position from the entry at pile
     * index minus 4.
     */
    private CardsCanvasStackBaseView[] freeCellBaseViews = new CardsCanvasStackBaseView[4];
    /**
     * Eight tableau anchors, used for the drop position when a source tableau is empty, at pile
     * index minus 8.
     */
    private CardsCanvasStackBaseView[] tableauBaseViews = new CardsCanvasStackBaseView[8];

    /**
     * Links each model Card to the view that draws it, so a move's cards can be found and
     * animated.
     */
    private HashMap<Card, CardView> cardsToCardViews = new HashMap<>();

    public static boolean isUsingInterstitialAds = true;

    private Game game;

    private CardsCanvas cardsCanvas;
    private float cardViewStackedVerticalOffset;
    private float dipScalar;
    private int screenSizeHeight;
    private boolean settingWarnOnDeadEnds;

    /**
     * Moves removed by undo, kept for redo; UndoLastMove appends each undone move.
     */
    private ArrayList<Move> forwardMoves = new ArrayList<>();

    /**
     * Solver results keyed by gameStateHashLongForm; every read and write locks on this map, since
     * results and lookups go through it from different methods.
     */
    private HashMap<String, GameSimulationResult> gameSimulationResultHashMap = new HashMap<>();

    /**
     * The visibility flags make Show and Hide idempotent, so repeated calls don't restart the
     * slide animations.
     */
    private boolean isDeadEndWarningViewVisible = false;
    private boolean isNoOptimalMoveFoundVisible;
    private boolean thinkingIsVisible = false;

    InterstitialAd mInterstitialAd;


    /**
     * Counts how far back the player must go to reach a state the cache marks as solvable, then
     * shows that count in the banner.
     */
    private void ShowDeadEndWarningView()
    {
        // Works on a copy so the backward walk never changes the live game.
        Game game = Game.GetGameStateCopy(this.game);

        // Starts at 1 because undoing once is the first candidate. Example: with 5 moves, if the
        // state after 2 undos is solvable, the counter goes 1 to 2 on the first miss and the loop
        // breaks on the hit, giving "undo 2 moves".
        int deadEndWarningWithMovesToUndo = 1;

        // The walk also checks the starting deal, since the last undo leaves zero moves before the
        // lookup.
        while (game.moves.size() > 0)
        {
            game.UndoMove();
            game.GenerateGameStateHashLongForm();

            GameSimulationResult gsr;
            synchronized (gameSimulationResultHashMap)
            {
                gsr = gameSimulationResultHashMap.get(game.gameStateHashLongForm);
            }

            // A missing entry counts the same as one with no solution found.
            if (!(gsr != null && gsr.isSolutionFound))
            {
                deadEndWarningWithMovesToUndo++;
            }
            else
            {
                break;
            }
        }

        // If no solvable state was found, the counter ends at the move count plus one and becomes
        // -1, which selects the generic text. Example: 3 moves, all misses, so the counter is 4,
        // which is greater than 3.
        if (deadEndWarningWithMovesToUndo > this.game.moves.size())
            deadEndWarningWithMovesToUndo = -1;

        TextView deadEndWarningTextView =
                (TextView) findViewById(R.id.dead_end_warning_text_view);

        if (deadEndWarningWithMovesToUndo <= 0)
        {
            deadEndWarningTextView.setText("Restart or undo a few moves.");
        }
        else if (deadEndWarningWithMovesToUndo == 1)
        {
            deadEndWarningTextView.setText("Restart or undo a move.");
        }
        else
        {
            deadEndWarningTextView.setText(String.format("Restart or undo %d moves.",
                    deadEndWarningWithMovesToUndo));
        }

        // The text is refreshed on every call, but the slide-in runs only when the banner is not
        // already shown.
        if (isDeadEndWarningViewVisible)
            return;

        isDeadEndWarningViewVisible = true;

        View deadEndWarningView = findViewById(R.id.dead_end_warning_view);

        // Slides in from 200 units above, scaled by dipScalar.
        TranslateAnimation animation = new TranslateAnimation(0, 0,
                -200 * dipScalar, 0);
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        deadEndWarningView.startAnimation(animation);
        deadEndWarningView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the flag before animating, so a Show during the slide-out starts a new slide-in.
     */
    private void HideDeadEndWarningView()
    {
        if (!isDeadEndWarningViewVisible)
            return;

        isDeadEndWarningViewVisible = false;

        final View deadEndWarningView = findViewById(R.id.dead_end_warning_view);

        TranslateAnimation animation = new TranslateAnimation(0, 0,
                0, -200 * dipScalar);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateInterpolator());
        // The view stays visible during the slide and is set to GONE only when the animation ends,
        // so it doesn't vanish before sliding.
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationEnd(Animation animation)
            {
                deadEndWarningView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationStart(Animation animation) { }

        });
        deadEndWarningView.startAnimation(animation);
    }

    public void DeadEndWarningViewCloseButtonPressed(View v)
    {
        HideDeadEndWarningView();
    }

    private void ShowIsThinking()
    {
        if (thinkingIsVisible)
            return;

        thinkingIsVisible = true;

        View thinkingView = findViewById(R.id.thinking_view);

        // Unlike the top banners, the thinking view slides up from below.
        TranslateAnimation animation = new TranslateAnimation(0, 0,
                200 * dipScalar, 0);
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        thinkingView.startAnimation(animation);
        thinkingView.setVisibility(View.VISIBLE);
    }

    private void HideIsThinking()
    {
        if (!thinkingIsVisible)
            return;

        thinkingIsVisible = false;

        final View isThinkingView = findViewById(R.id.thinking_view);

        // Hides by sliding down 150 units scaled by dipScalar, then becomes GONE at the end of the
        // animation.
        TranslateAnimation animation = new TranslateAnimation(0, 0,
                0, 150 * dipScalar);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationEnd(Animation animation)
            {
                isThinkingView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationStart(Animation animation) { }
        });
        isThinkingView.startAnimation(animation);
    }

    /**
     * Same backward walk as the dead-end banner, reporting how many moves ago the play last
     * reached a state the cache marks as solvable.
     */
    private void ShowNoOptimalMoveFound()
    {
        Game game = Game.GetGameStateCopy(this.game);

        int noOptimalMoveFoundStateSteps = 1;

        while (game.moves.size() > 0)
        {
            game.UndoMove();
            game.GenerateGameStateHashLongForm();

            GameSimulationResult gsr;
            synchronized (gameSimulationResultHashMap)
            {
                gsr = gameSimulationResultHashMap.get(game.gameStateHashLongForm);
            }

            if (!(gsr != null && gsr.isSolutionFound))
            {
                noOptimalMoveFoundStateSteps++;
            }
            else
            {
                break;
            }
        }

        // Here too, -1 means no cached solvable state exists anywhere back to the starting deal.
        if (noOptimalMoveFoundStateSteps > this.game.moves.size())
            noOptimalMoveFoundStateSteps = -1;

        TextView noOptimalMoveFoundText =
                (TextView) findViewById(R.id.no_optimal_move_found_text_view);

        // Any positive count yields a "moves ago" text; otherwise the fallback text is shown.
        if (noOptimalMoveFoundStateSteps > 0)
        {
            if (noOptimalMoveFoundStateSteps == 1)
            {
                noOptimalMoveFoundText.setText("Last winning move was detected 1 move ago.");
            }
            else
            {
                noOptimalMoveFoundText.setText(String.format("Last winning move was detected %d moves ago.",
                        noOptimalMoveFoundStateSteps));
            }
        }
        else
        {
            noOptimalMoveFoundText.setText("Go with your gut!");
        }

        if (isNoOptimalMoveFoundVisible)
            return;

        isNoOptimalMoveFoundVisible = true;

        View noOptimalMoveFoundView = findViewById(R.id.no_optimal_move_found_view);

        TranslateAnimation animation = new TranslateAnimation(0, 0,
                -200 * dipScalar, 0);
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        noOptimalMoveFoundView.startAnimation(animation);
        noOptimalMoveFoundView.setVisibility(View.VISIBLE);
    }

    private void HideNoOptimalMoveFound()
    {
        if (!isNoOptimalMoveFoundVisible)
            return;

        isNoOptimalMoveFoundVisible = false;

        final View noOptimalMoveFoundView = findViewById(R.id.no_optimal_move_found_view);

        TranslateAnimation animation = new TranslateAnimation(0, 0,
                0, -200 * dipScalar);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationEnd(Animation animation)
            {
                noOptimalMoveFoundView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationStart(Animation animation) { }

        });
        noOptimalMoveFoundView.startAnimation(animation);
    }

    public void NoOptimalMoveFoundViewCloseButtonPressed(View v)
    {
        HideNoOptimalMoveFound();
    }

    /**
     * Animates the last move's cards back to their source, stores that move for redo, then reverts
     * the model; does nothing when no moves exist.
     */
    private void UndoLastMove(boolean animateAllVisibleMoves)
    {
        if (game.moves.size() > 0)
        {
            Move undoMove = game.moves.get(game.moves.size() - 1);

            float initialOffsetX = 0;
            float initialOffsetY = 0;

            // Pile indexes: 0 to 3 are foundations, 4 to 7 free cells, 8 and up tableaus.
            if (undoMove.startIndex < 4)
            {
                // Started from a foundation: animate back from the origin.
            }
            else if (undoMove.startIndex < 8)
            {
                initialOffsetX = freeCellBaseViews[undoMove.startIndex - 4].CenterX;
                initialOffsetY = freeCellBaseViews[undoMove.startIndex - 4].CenterY;
            }
            else
            {
                // Read before UndoMove, so the source tableau does not yet hold the returning
                // cards.
                ArrayList<Card> tableau = game.tableaus[undoMove.startIndex - 8];

                if (tableau.size() == 0)
                {
                    initialOffsetX = tableauBaseViews[undoMove.startIndex - 8].CenterX;
                    initialOffsetY = tableauBaseViews[undoMove.startIndex - 8].CenterY;
                }
                else
                {
                    Card card = tableau.get(tableau.size() - 1);
                    CardView cv = cardsToCardViews.get(card);

                    initialOffsetX = cv.desiredX;
                    // Returning cards land one stack offset below the source tableau's current top
                    // card.
                    initialOffsetY = cv.desiredY + cardViewStackedVerticalOffset;
                }
            }

            // Collects the moved cards at the destination, which the model still shows because
            // undo has not run yet.
            ArrayList<CardView> cardViewsInStack = new ArrayList<>(undoMove.cardCount);

            // Foundation and free-cell moves take only the top card; cardCount is used only for
            // tableau destinations.
            if (undoMove.endIndex < 4)
            {
                ArrayList<Card> foundation = game.foundations[undoMove.endIndex];
                Card c = foundation.get(foundation.size() - 1);
                CardView cv = cardsToCardViews.get(c);
                cardViewsInStack.add(cv);
            }
            else if (undoMove.endIndex < 8)
            {
                Card c = game.freeCells[undoMove.endIndex - 4];
                CardView cv = cardsToCardViews.get(c);
                cardViewsInStack.add(cv);
            }
            else
            {
                ArrayList<Card> tableau = game.tableaus[undoMove.endIndex - 8];

                // Takes the last cardCount cards in order from the bottom up. Example: size 7 and
                // cardCount 3 gives indexes 4, 5 and 6.
                for (int i = tableau.size() - undoMove.cardCount; i < tableau.size(); i++)
                {
                    Card c = tableau.get(i);
                    CardView cv = cardsToCardViews.get(c);

                    cardViewsInStack.add(cv);
                }
            }

            float X = initialOffsetX;
            float Y = initialOffsetY;

            // One start time shared by the whole group, so the stacked cards move together.
            long currentTime = System.currentTimeMillis();

            for (CardView cv : cardViewsInStack)
            {
                cv.AnimateTranslation(currentTime, 250, X,
                        Y, CardView.accelerateDecelerateInterpolator, false);
                // Raising each card in turn keeps the lower cards of the run under the upper ones.
                cardsCanvas.BringCardViewToTop(cv);
                // Each later card sits one stacked offset lower, rebuilding the fan at the source.
                Y += cardViewStackedVerticalOffset;
            }

            // This is the same move as undoMove; it is recorded for redo before UndoMove removes
            // it from the list.
            Move move = game.moves.get(game.moves.size() - 1);
            forwardMoves.add(move);

            ShowRedoButton();

            game.UndoMove();

            // Only when the caller asks does the card state refresh after the model changes.
            if (animateAllVisibleMoves)
                ActivateCardViews();

            UpdateMovesCountDisplay();
        }
    }

    private SettingsDatabase m_settingsDatabase;

    /**
     * Writes the current game as text under "currentgame", or an empty string when there is no
     * game or it is over; opens and closes the database around the write.
     */
    private void SaveGame()
    {
        if (m_settingsDatabase == null) m_settingsDatabase = new SettingsDatabase(this);

        m_settingsDatabase.open();

        if (game == null)
        {
            m_settingsDatabase.putSetting("currentgame", "");
        }
        else
        {
            if (game.IsGameOver())
                m_settingsDatabase.putSetting("currentgame", "");
            else
                m_settingsDatabase.putSetting("currentgame", this.game.toString());
        }

        m_settingsDatabase.close();
    }

    /**
     * Slides the game-over panel down by the full screen height over 400 ms, then sets it to GONE.
     */
    private void HideGameOverView()
    {
        final View gameOverView = findViewById(R.id.game_over_view);

        TranslateAnimation animation = new TranslateAnimation(0, 0,
                0, screenSizeHeight);
        animation.setDuration(400);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationEnd(Animation animation)
            {
                gameOverView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationStart(Animation animation)
            {
            }

        });
        gameOverView.startAnimation(animation);
    }

    private GameDifficulty nextGameDifficulty;
    private int nextGameNumber;

    /**
     * Tells the review dialog handlers whether to start the next game or show the main menu once
     * the dialog is dismissed.
     */
    private boolean isWaitingToStartGameAfterReviewRequest;

    /**
     * Both settings must hold decimal integers, or parseInt throws.
     */
    public void gameOverViewStartNextGameButtonClick(View v)
    {
        HideGameOverView();

        if (m_settingsDatabase == null)
            m_settingsDatabase = new SettingsDatabase(this);

        m_settingsDatabase.open();

        int gamesPlayed = Integer.parseInt(m_settingsDatabase.getSetting("gamesplayeduntilreviewrequest"));

        int gamesPlayedReviewThresh = Integer.parseInt(m_settingsDatabase.getSetting("gamesplayedreviewthresh"));

        m_settingsDatabase.close();

        // A counter at or below zero (DoNotAskForReviewAnymore writes -1) or under the threshold
        // skips the review request. Example: counter 5 and threshold 5 means 5 < 5 is false, so
        // the dialog is shown.
        if (gamesPlayed <= 0 || gamesPlayed < gamesPlayedReviewThresh)
        {
            // When an ad is loaded, this method shows it and does not call StartAGame itself.
            if (isUsingInterstitialAds)
            {
                if (mInterstitialAd.isLoaded())
                {
                    mInterstitialAd.show();
                }
                else
                {
                    StartAGame(nextGameNumber, nextGameDifficulty);
                }
            }
            else
            {
                StartAGame(nextGameNumber, nextGameDifficulty);
            }
        }
        else
        {
            // Set before the dialog opens, so its handlers start the queued next game.
            isWaitingToStartGameAfterReviewRequest = true;

            ShowRequestForReview();
        }
    }

    /**
     * Same counter test as the start-next-game button, but it leads to the main menu instead of a
     * new game.
     */
    public void gameOverViewCloseButtonClick(View v)
    {
        HideGameOverView();

        if (m_settingsDatabase == null)
            m_settingsDatabase = new SettingsDatabase(this);

        m_settingsDatabase.open();

        int gamesPlayed = Integer.parseInt(m_settingsDatabase.getSetting("gamesplayeduntilreviewrequest"));

        int gamesPlayedReviewThresh = Integer.parseInt(m_settingsDatabase.getSetting("gamesplayedreviewthresh"));

        m_settingsDatabase.close();

        if (gamesPlayed <= 0 || gamesPlayed < gamesPlayedReviewThresh)
        {
            ShowMainMenu(false);
        }
        else
        {
            isWaitingToStartGameAfterReviewRequest = false;

            ShowRequestForReview();
        }
    }

    /**
     * "Rate it now" and "No, thanks." both stop future requests; "Remind me later" and cancel keep
     * the counter, so the request can come again.
     */
    private void ShowRequestForReview()
    {
        new AlertDialog.Builder(this)
                .setTitle("Please Review")
                .setMessage("Thanks for playing! If you are enjoying FreeCell Forever please consider reviewing it in the app store.  I really appreciate your support!\n" +
                        "-Alex")
                .setPositiveButton("Rate it now", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        DoNotAskForReviewAnymore();

                        // When a game was queued, rating leaves the game-over flow without
                        // starting it; otherwise the menu is shown before the store page opens.
                        if (!isWaitingToStartGameAfterReviewRequest)
                            ShowMainMenu(false);

                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    }
                })
                .setNegativeButton("No, thanks.", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        DoNotAskForReviewAnymore();

                        if (isWaitingToStartGameAfterReviewRequest)
                            StartAGame(nextGameNumber, nextGameDifficulty);
                        else
                            ShowMainMenu(false);
                    }
                })
                .setNeutralButton("Remind me later", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Neither this button nor cancel touches the stored counter.
                        if (isWaitingToStartGameAfterReviewRequest)
                            StartAGame(nextGameNumber, nextGameDifficulty);
                        else
                            ShowMainMenu(false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    public void onCancel(DialogInterface dialog)
                    {
                        if (isWaitingToStartGameAfterReviewRequest)
                            StartAGame(nextGameNumber, nextGameDifficulty);
                        else
                            ShowMainMenu(false);
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }

    /**
     * Stores -1, which the counter tests treat as never asking again.
     */
    private void DoNotAskForReviewAnymore()
    {
        if (m_settingsDatabase == null)
            m_settingsDatabase = new SettingsDatabase(this);

        m_settingsDatabase.open();

        m_settingsDatabase.putSetting("gamesplayeduntilreviewrequest", "-1");

        m_settingsDatabase.close();
    }

    /**
     * Caches a solver result and, when it matches the current position, shows a dead-end warning,
     * a hint or the no-optimal-move banner.
     */
    public void onFinishedGameSimulation(GameSimulationResult result)
    {
        if (game == null)
            return;

        // Both the cache writes and the reads in the banner walks lock on this map.
        synchronized (gameSimulationResultHashMap)
        {
            gameSimulationResultHashMap.put(result.gameStateHashLongForm, result);

            if (result.isSolutionFound)
            {
                // Cache a solved result for every state along the solution path.
                Game gsCopy = Game.GetGameStateCopy(result.game);

                // Replays the solution on a copy of the solved state and caches each state along
                // it with its remaining moves. Example: for moves a, b, c, the state after a gets
                // b and c, and the state after c gets an empty list.
                for (int i = 0; i < result.moves.size(); i++)
                {
                    Move move = result.moves.get(i);

                    gsCopy.ApplyMove(move);
                    gsCopy.GenerateGameStateHashLongForm();

                    GameSimulationResult gsr2 = new GameSimulationResult();
                    gsr2.gameStateHashLongForm = gsCopy.gameStateHashLongForm;
                    gsr2.isSolutionFound = true;
                    gsr2.isDeadEnd = false;
                    // A new list is copied from the subList, so later changes to result.moves
                    // don't change cached entries.
                    gsr2.moves = new ArrayList<>(result.moves.subList(i + 1, result.moves.size()));

                    gameSimulationResultHashMap.put(gsCopy.gameStateHashLongForm, gsr2);
                }
            }
        }

        if (game == null)
            return;

        // The hash is regenerated so it matches the live game now; results for older positions are
        // only cached.
        game.GenerateGameStateHashLongForm();

        // Equal hashes mean the result describes the position now on screen.
        if (game.gameStateHashLongForm.compareTo(result.gameStateHashLongForm) == 0)
        {
            if (result.isDeadEnd && settingWarnOnDeadEnds)
                ShowDeadEndWarningView();

            // The thinking view stands for a pending hint request; a solution with at least one
            // move animates its first move, anything else shows the no-optimal-move banner.
            if (thinkingIsVisible)
            {
                if (result.isSolutionFound && result.moves.size() > 0)
                {
                    AnimateHint(result.moves.get(0));
                }
                else
                {
                    ShowNoOptimalMoveFound();
                }

                HideIsThinking();
            }
        }
    }
}
