/*
 * Runs a solver panel that copies the current game into a separate board, draws it on its own card
 * canvas, and walks the player through a stored solution one move at a time. LoadSolverForGame
 * lays out the board and card views. It then looks up the board's state hash in a shared result
 * map, polling on a background thread until an entry appears.
 * DisplayMenuSolverGameSimulationResult turns that entry into a message and a queue of forward
 * moves on the UI thread. The forward and back handlers animate one move each and keep solverGame,
 * the move queue and the card views in step.
 */
package com.brinotro.freecellforever;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends Activity {

    /**
     * Scale factor multiplied into every dp amount in LoadSolverForGame to get pixel sizes.
     */
    private float dipScalar;
    /**
     * Live game that LoadSolverForGame copies into solverGame; the solver panel only steps the
     * copy.
     */
    private Game game;

    //menu solution stuff
    private ArrayList<Move> menuSolutionForwardMoves = new ArrayList<>();
    /**
     * Result for solverGame's current state, or null while it is not known yet. The polling thread
     * writes it and the UI-thread display code reads it. menuSolutionForwardMoves above holds the
     * solution moves still to play, front first.
     */
    private GameSimulationResult menuSolverGameSimulationResult;
    private TextView menuSolutionMovesTextView;
    private TextView menuSolutionMovesLabel;
    private TextView menuSolutionMessageTextView;
    private ProgressBar menuSolutionProgressBar;
    /**
     * Poller started only when the result map has no entry yet for the loaded state.
     */
    private Thread menuSolutionThinkingThread;
    private ImageButton menuSolutionStepBackwardButton;
    private ImageButton menuSolutionStepForwardButton;
    /**
     * True from the start of each load until a result is displayed; both step handlers ignore
     * presses while it is set.
     */
    private boolean menuSolutionIsThinking;
    /**
     * Results keyed by gameStateHashLongForm. Every access is synchronized on the map itself
     * because the polling thread and the UI thread both read it.
     */
    private HashMap<String, GameSimulationResult> gameSimulationResultHashMap = new HashMap<>();

    //particular activities
    private CardsCanvas solverCanvas;
    /**
     * Copy of game that the step buttons advance and undo; card view positions are derived from
     * its piles.
     */
    private Game solverGame;
    /**
     * Guards the one-time creation of base views and lookup of widgets, so repeated loads reuse
     * them.
     */
    private boolean isSolverBoardInitialized = false;
    /**
     * Indexed like the game's freeCells; a move index of 4 to 7 maps here as index minus 4.
     */
    private CardsCanvasStackBaseView[] solverFreeCellBaseViews = new CardsCanvasStackBaseView[4];
    /**
     * Indexed like the game's foundations; a move index below 4 maps straight here.
     */
    private CardsCanvasStackBaseView[] solverFoundationBaseViews = new CardsCanvasStackBaseView[4];
    /**
     * Indexed like the game's tableaus; a move index of 8 or more maps here as index minus 8.
     */
    private CardsCanvasStackBaseView[] solverTableauBaseViews = new CardsCanvasStackBaseView[8];
    /**
     * Vertical step between stacked tableau cards, 0.43 of the card height.
     */
    private float solverCardViewStackedVerticalOffset;
    /**
     * Finds the view that draws each card in solverGame. It is cleared and rebuilt on every load,
     * and the step handlers look up moving cards here.
     */
    private HashMap<Card, CardView> solverCardsToCardViews = new HashMap<>();
    /**
     * When true, each load swaps the sides so free cells take the right-hand columns and
     * foundations the left.
     */
    private boolean settingFreeCellsOnRight;

    //demo stuff
    private Thread demo1_Thread;
    private Thread demo2_Thread;

    /**
     * Only sets the interrupt flag on each demo thread that exists. The fields are kept, so a
     * later call interrupts the same threads again.
     */
    private void StopSuperMoveWarningsAnimations() {
        if (demo1_Thread != null) {
            demo1_Thread.interrupt();
        }
        if (demo2_Thread != null) {
            demo2_Thread.interrupt();
        }
    }

    /**
     * Builds or reuses the solver board, places a card view for every card of a fresh copy of
     * game, and starts a result lookup. Any step position from an earlier load is discarded.
     */
    private void LoadSolverForGame(){
        //canvas stuff
        float canvasViewWidth = dipScalar * 280;
        float canvasPaddingTop = dipScalar * 5;
        float canvasPaddingBottom = dipScalar * 5;
        float canvasPaddingLeft = dipScalar * 4;
        float canvasPaddingRight = dipScalar * 1;
        float spaceBetweenViews = dipScalar * 1;
        // Sizes for dipScalar 1: canvasWidth = 280 - 4 - 4 = 272, and the eight tableau columns
        // with seven 1dp gaps give (272 - 7) / 8 = 33.125 per card.
        float canvasWidth = canvasViewWidth - canvasPaddingLeft - (dipScalar * 4f);
        float canvasHeight = (canvasWidth - (7 * spaceBetweenViews)) / 8f;
        float 	cardWidth = canvasHeight;
        //card height from the card width at the card image's 114x158 proportions
        float cardHeight = (int)(158f * cardWidth / 114f);

        // At a card height of 45 each stacked card sits about 19.35 below the one under it.
        solverCardViewStackedVerticalOffset = (0.43f * cardHeight);

        // Base views and widgets are created once; the later repositioning runs on every call.
        if (!isSolverBoardInitialized) {

            solverCanvas = (CardsCanvas)findViewById(R.id.menu_solution_cards_canvas);

            // Free cells start from the left edge using canvasPaddingRight, not canvasPaddingLeft.
            float currentLeft = canvasPaddingRight;
            CardsCanvasStackBaseView cardsCanvasStackBaseView = new CardsCanvasStackBaseView(this, 0, cardWidth, cardHeight, currentLeft, canvasPaddingTop);
            cardsCanvasStackBaseView.Appear();
            solverCanvas.AddFreeCellBaseView(cardsCanvasStackBaseView);
            solverFreeCellBaseViews[0] = cardsCanvasStackBaseView;

            // currentLeft is advanced inside the argument, so each free cell is one card width
            // plus one gap right of the last.
            cardsCanvasStackBaseView = new CardsCanvasStackBaseView(this, 1, cardWidth, cardHeight, currentLeft += cardWidth + spaceBetweenViews, canvasPaddingTop);
            cardsCanvasStackBaseView.Appear();
            solverCanvas.AddFreeCellBaseView(cardsCanvasStackBaseView);
            solverFreeCellBaseViews[1] = cardsCanvasStackBaseView;

            cardsCanvasStackBaseView = new CardsCanvasStackBaseView(this, 2, cardWidth, cardHeight, currentLeft += cardWidth + spaceBetweenViews, canvasPaddingTop);
            cardsCanvasStackBaseView.Appear();
            solverCanvas.AddFreeCellBaseView(cardsCanvasStackBaseView);
            solverFreeCellBaseViews[2] = cardsCanvasStackBaseView;

            cardsCanvasStackBaseView = new CardsCanvasStackBaseView(this, 3, cardWidth, cardHeight, currentLeft += cardWidth + spaceBetweenViews, canvasPaddingTop);
            cardsCanvasStackBaseView.Appear();
            solverCanvas.AddFreeCellBaseView(cardsCanvasStackBaseView);
            solverFreeCellBaseViews[3] = cardsCanvasStackBaseView;

            // Right-aligns the four foundations: at dipScalar 1 this is 280 - 1 - 132.5 - 3 =
            // 143.5, so the last one ends 1dp from the right edge.
            currentLeft = canvasViewWidth - canvasPaddingRight - (4 * cardWidth) - (3 * spaceBetweenViews);
            cardsCanvasStackBaseView = new CardsCanvasStackBaseView(this, 4, cardWidth, cardHeight, currentLeft, canvasPaddingTop);
            cardsCanvasStackBaseView.Appear();
            solverCanvas.AddFreeCellBaseView(cardsCanvasStackBaseView);
            solverFoundationBaseViews[0] = cardsCanvasStackBaseView;

            cardsCanvasStackBaseView = new CardsCanvasStackBaseView(this, 5, cardWidth, cardHeight, currentLeft += cardWidth + spaceBetweenViews, canvasPaddingTop);
            cardsCanvasStackBaseView.Appear();
            solverCanvas.AddFreeCellBaseView(cardsCanvasStackBaseView);
            solverFoundationBaseViews[1] = cardsCanvasStackBaseView;

            cardsCanvasStackBaseView = new CardsCanvasStackBaseView(this, 6, cardWidth, cardHeight, currentLeft += cardWidth + spaceBetweenViews, canvasPaddingTop);
            cardsCanvasStackBaseView.Appear();
            solverCanvas.AddFreeCellBaseView(cardsCanvasStackBaseView);
            solverFoundationBaseViews[2] = cardsCanvasStackBaseView;

            cardsCanvasStackBaseView = new CardsCanvasStackBaseView(this, 7, cardWidth, cardHeight, currentLeft += cardWidth + spaceBetweenViews, canvasPaddingTop);
            cardsCanvasStackBaseView.Appear();
            solverCanvas.AddFreeCellBaseView(cardsCanvasStackBaseView);
            solverFoundationBaseViews[3] = cardsCanvasStackBaseView;

            currentLeft = canvasPaddingLeft;
            // The tableau row begins one card height plus the top and bottom padding below the
            // canvas top.
            float currentTop = canvasPaddingTop + (canvasPaddingBottom + cardHeight);
            for (int tn = 0; tn < 8; tn++) {
                // All eight tableau base views get the same id argument 8, unlike the distinct 0
                // to 7 of the top row.
                cardsCanvasStackBaseView = new CardsCanvasStackBaseView(this, 8, cardWidth, cardHeight, currentLeft, currentTop);
                cardsCanvasStackBaseView.Appear();
                solverCanvas.AddFreeCellBaseView(cardsCanvasStackBaseView);
                currentLeft += spaceBetweenViews + cardWidth;
                solverTableauBaseViews[tn] = cardsCanvasStackBaseView;
            }

            menuSolutionMovesTextView = (TextView)findViewById(R.id.menu_solution_moves_count_text_view);
            menuSolutionMovesLabel = (TextView)findViewById(R.id.menu_solution_moves_label);
            menuSolutionProgressBar = (ProgressBar)findViewById(R.id.menu_solution_moves_count_progress);
            menuSolutionMessageTextView = (TextView)findViewById(R.id.menu_solution_message_text_view);
            menuSolutionStepBackwardButton = (ImageButton)findViewById(R.id.menu_solution_step_backward_button);
            menuSolutionStepForwardButton = (ImageButton)findViewById(R.id.menu_solution_step_forward_button);

            isSolverBoardInitialized = true;
        }

        // Repositions the top row on every call so a change to settingFreeCellsOnRight takes
        // effect.
        long currentTime = System.currentTimeMillis();
        float currentLeft;
        float currentTop;
        if (settingFreeCellsOnRight) {
            currentLeft = canvasViewWidth - canvasPaddingRight - (4 * cardWidth) - (3 * spaceBetweenViews);

            for (int fc = 0; fc < 4; fc++) {
                // Zero duration moves the base view at once. CenterX is also assigned so the card
                // placement below reads the new column.
                solverFreeCellBaseViews[fc].AnimateTranslation(currentTime, 0, currentLeft, canvasPaddingTop, CardView.accelerateDecelerateInterpolator);
                solverFreeCellBaseViews[fc].CenterX = currentLeft + 0.5f * cardWidth;
                currentLeft += cardWidth + spaceBetweenViews;
            }

            // In this layout the foundations take the left-hand columns the free cells use
            // otherwise.
            currentLeft = canvasPaddingRight;
            for (int fn = 0; fn < 4; fn++) {
                solverFoundationBaseViews[fn].AnimateTranslation(currentTime, 0, currentLeft, canvasPaddingTop, CardView.accelerateDecelerateInterpolator);
                solverFoundationBaseViews[fn].CenterX = currentLeft + 0.5f * cardWidth;
                currentLeft += cardWidth + spaceBetweenViews;
            }
        }
        else {
            currentLeft = canvasPaddingRight;
            for (int fc = 0; fc < 4; fc++) {
                solverFreeCellBaseViews[fc].AnimateTranslation(currentTime, 0, currentLeft, canvasPaddingTop, CardView.accelerateDecelerateInterpolator);
                solverFreeCellBaseViews[fc].CenterX = currentLeft + 0.5f * cardWidth;
                currentLeft += cardWidth + spaceBetweenViews;
            }

            currentLeft = canvasViewWidth - canvasPaddingRight - (4 * cardWidth) - (3 * spaceBetweenViews);
            for (int fn = 0; fn < 4; fn++) {
                solverFoundationBaseViews[fn].AnimateTranslation(currentTime, 0, currentLeft, canvasPaddingTop, CardView.accelerateDecelerateInterpolator);
                solverFoundationBaseViews[fn].CenterX = currentLeft + 0.5f * cardWidth;
                currentLeft += cardWidth + spaceBetweenViews;
            }
        }

        //now to set up the cards in the location we need

        solverGame = Game.GetGameStateCopy(game);

        //make sure there are no cards
        solverCanvas.ClearAllCardViews();
        // Views and map are emptied together so the map holds no cards from an earlier copy.
        solverCardsToCardViews.clear();

        // Empty free cells are null and get no view.
        for (int i = 0; i < 4; i++) {
            if (solverGame.freeCells[i] != null) {
                Card card = solverGame.freeCells[i];
                CardView cardView = new CardView(card, cardWidth, cardHeight, solverFreeCellBaseViews[i].CenterX, solverFreeCellBaseViews[i].CenterY);
                solverCanvas.AddCardView(cardView);
                solverCardsToCardViews.put(card, cardView);
            }
        }

        // Every card of a foundation pile is placed at the same center; cards added later are
        // added to the canvas after earlier ones.
        for (int i = 0; i < 4; i++) {
            for (Card card : solverGame.foundations[i]) {
                CardView cardView = new CardView(card, cardWidth, cardHeight, solverFoundationBaseViews[i].CenterX, solverFoundationBaseViews[i].CenterY);
                solverCanvas.AddCardView(cardView);
                solverCardsToCardViews.put(card, cardView);
            }
        }

        // Each tableau card starts at the column's base center and the next one is shifted down by
        // the stacked offset.
        for (int i = 0; i < 8; i++) {
            currentLeft = solverTableauBaseViews[i].CenterX;
            currentTop = solverTableauBaseViews[i].CenterY;
            for (Card card : solverGame.tableaus[i]) {
                CardView cardView = new CardView(card, cardWidth, cardHeight, currentLeft, currentTop);
                solverCanvas.AddCardView(cardView);
                solverCardsToCardViews.put(card, cardView);
                currentTop += solverCardViewStackedVerticalOffset;
            }
        }

        //all cards added

        menuSolutionProgressBar.setVisibility(View.VISIBLE);
        // Hides the count and shows the progress bar until a result is displayed;
        // menuSolutionIsThinking blocks stepping meanwhile.
        menuSolutionMovesTextView.setVisibility(View.INVISIBLE);
        menuSolutionMessageTextView.setText("Thinking...");
        menuSolutionMovesLabel.setText("Thinking...");
        menuSolutionIsThinking = true;

        //now fill the menu solver with the moves they are allowed to make
        menuSolutionForwardMoves.clear();
        // The hash must be generated before it is used as the lookup key here and in the poller.
        solverGame.GenerateGameStateHashLongForm();

        menuSolverGameSimulationResult = null;
        //check to see if we can find it
        synchronized (gameSimulationResultHashMap) {
            // A cache hit skips the poller and displays at once.
            menuSolverGameSimulationResult = gameSimulationResultHashMap.get(solverGame.gameStateHashLongForm);
        }
        // On a miss the poller rechecks the map every 200 ms until an entry for this state
        // appears.
        if (menuSolverGameSimulationResult == null) {
            //we need to run a thread
            menuSolutionThinkingThread = new Thread() {
                @Override
                public void run() {
                    try {
                        // Stops once the shared field is set or the thread is interrupted;
                        // interruption is checked both before and after the lookup.
                        while (menuSolverGameSimulationResult == null) {
                            //check for interruption
                            if (isInterrupted())
                                break;

                            //then look
                            synchronized (gameSimulationResultHashMap) {
                                menuSolverGameSimulationResult = gameSimulationResultHashMap.get(solverGame.gameStateHashLongForm);
                            }

                            //check for interruption again
                            if (isInterrupted())
                                break;

                            if (menuSolverGameSimulationResult != null) {
                                DisplayMenuSolverGameSimulationResult();
                            }

                            // An interrupt during the sleep throws, and the empty catch ends the
                            // thread quietly.
                            Thread.sleep(200);
                        }
                    } catch (Exception ex) {}
                }
            };

            menuSolutionThinkingThread.start();
        }
        else {
            //we can just display
            DisplayMenuSolverGameSimulationResult();
        }
    }

    /**
     * Posts to the UI thread because the poller calls this off it. It does nothing if the result
     * is still null.
     */
    private void DisplayMenuSolverGameSimulationResult() {
        // Widget changes below must run on the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                if (menuSolverGameSimulationResult != null) {

                    if (!menuSolverGameSimulationResult.isSolutionFound) {

                        //see if we can undo our moves then and find it
                        Game tempGame = Game.GetGameStateCopy(solverGame);
                        boolean foundSolutionBehindUs = false;
                        // Counts undos. If the state one move back is solvable the loop stops with
                        // 1; a miss there and a hit two back gives 2.
                        int foundBehindUsMoveCount = 1; //let it start at 1 to describe how many moves back we need to go
                        while (!foundSolutionBehindUs && tempGame.moves.size() > 0) {
                            tempGame.UndoMove();
                            tempGame.GenerateGameStateHashLongForm();
                            GameSimulationResult gameSimulationResult = null;
                            synchronized (gameSimulationResultHashMap) {
                                gameSimulationResult = gameSimulationResultHashMap.get(tempGame.gameStateHashLongForm);
                            }
                            if (gameSimulationResult != null && gameSimulationResult.isSolutionFound) {
                                foundSolutionBehindUs = true;
                            } else {
                                foundBehindUsMoveCount++;
                            }
                        }

                        // The count passes the move total only when every earlier state missed.
                        // For example, 3 played moves with no hits gives 4, and 0 moves skips the
                        // loop and gives 1.
                        if (foundBehindUsMoveCount > solverGame.moves.size()) {
                            //couldn't find anything - dead end or not found
                            if (menuSolverGameSimulationResult.isDeadEnd)
                                menuSolutionMessageTextView.setText("No productive moves left.\nThis game is at a dead end.");
                            else
                                menuSolutionMessageTextView.setText("We couldn't find a solution.\nBut a solution might exist!");
                        } else {
                            //we found it at the move count required to go back
                            if (menuSolverGameSimulationResult.isDeadEnd) {
                                if (foundBehindUsMoveCount == 1)
                                    menuSolutionMessageTextView.setText("This game is at a dead end but a winning move was detected 1 move ago.");
                                else
                                    menuSolutionMessageTextView.setText(String.format("This game is at a dead end but a winning move was detected %d moves ago.", foundBehindUsMoveCount));
                            } else {
                                if (foundBehindUsMoveCount == 1)
                                    menuSolutionMessageTextView.setText("We couldn't find a solution but a winning move was detected 1 move ago!");
                                else
                                    menuSolutionMessageTextView.setText(String.format("We couldn't find a solution but a winning move was detected %d moves ago!", foundBehindUsMoveCount));
                            }
                        }
                    } else {
                        // Moves ending on a foundation (end index below 4) are counted as
                        // autoplays.
                        int autoPlays = 0;
                        for (Move move : menuSolverGameSimulationResult.moves) {
                            if (move.endIndex < 4)
                                autoPlays++;
                        }
                        // For example, 60 solution moves with 22 foundation moves gives 38 moves
                        // plus 22 autoplays.
                        int actualMovesRequired = menuSolverGameSimulationResult.moves.size() - autoPlays;
                        menuSolutionForwardMoves.clear();
                        // The whole solution is queued; the forward button consumes it from the
                        // front.
                        menuSolutionForwardMoves.addAll(menuSolverGameSimulationResult.moves);
                        if (solverGame.moves.size() > 0)
                            menuSolutionMessageTextView.setText(String.format("You can win in %d moves!\n(+%d autoplays to home cells)", actualMovesRequired, autoPlays));
                        else
                            menuSolutionMessageTextView.setText(String.format("You can win in %d more moves!\n(+%d autoplays to home cells)", actualMovesRequired, autoPlays));
                    }

                    //hide the progress bar, display the moves
                    menuSolutionProgressBar.setVisibility(View.INVISIBLE);
                    menuSolutionMovesLabel.setText("Moves");
                    menuSolutionIsThinking = false;
                    MenuSolverActivateButtonsAndMoveCount();
                }
            }
        });
    }

    /**
     * Back is enabled only if solverGame has moves to undo, and forward only if queued moves
     * remain.
     */
    private void MenuSolverActivateButtonsAndMoveCount() {
        //figure out what buttons to enable/disable
        if (solverGame.moves.size() == 0) {
            menuSolutionStepBackwardButton.setEnabled(false);
        } else {
            menuSolutionStepBackwardButton.setEnabled(true);
        }
        if (menuSolutionForwardMoves.size() == 0) {
            menuSolutionStepForwardButton.setEnabled(false);
        } else {
            menuSolutionStepForwardButton.setEnabled(true);
        }
        // Shows played over played plus queued; 5 played and 12 queued reads "5/17", a total that
        // stepping back or forward leaves unchanged.
        menuSolutionMovesTextView.setText(String.format("%d/%d", solverGame.moves.size(), solverGame.moves.size() + menuSolutionForwardMoves.size()));
        menuSolutionMovesTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Plays the next queued move. Card positions are read from solverGame before the move is
     * applied, then the move is applied to the copy.
     */
    public void menuSolutionForwardButtonPressed(View view) {
        if (menuSolutionIsThinking)
            return;

        if (menuSolutionForwardMoves.size() == 0)
            return;

        // Taken off the front so the queue stays in solution order.
        Move move = menuSolutionForwardMoves.get(0);
        menuSolutionForwardMoves.remove(0);

        //animate over the course of a few seconds
        float destX;
        float destY;
        // A start index below 8 is read as free cell index minus 4; otherwise the top cardCount
        // cards of that tableau are copied here before the move changes the pile.
        ArrayList<Card> movingCardsToAnimate = new ArrayList<>();
        //get the cards that should animate with this move
        if (move.startIndex < 8) {
            //free cell to
            movingCardsToAnimate.add(solverGame.freeCells[move.startIndex - 4]);
        } else {
            //tableau to
            movingCardsToAnimate.addAll(solverGame.tableaus[move.startIndex - 8].subList(solverGame.tableaus[move.startIndex - 8].size() - move.cardCount, solverGame.tableaus[move.startIndex - 8].size()));
        }
        // End index 0 to 3 is a foundation, 4 to 7 a free cell, and 8 or more a tableau.
        if (move.endIndex < 4) {
            //foundation to
            destX = solverFoundationBaseViews[move.endIndex].CenterX;
            destY = solverFoundationBaseViews[move.endIndex].CenterY;
        } else if (move.endIndex < 8) {
            //free cell to
            destX = solverFreeCellBaseViews[move.endIndex - 4].CenterX;
            destY = solverFreeCellBaseViews[move.endIndex - 4].CenterY;
        } else {
            //tableau to
            ArrayList<Card> destTableauCards = solverGame.tableaus[move.endIndex - 8];
            destX = solverTableauBaseViews[move.endIndex - 8].CenterX;
            // Targets the slot just past the pile's current top card, since the moving cards are
            // not in it yet.
            destY = solverTableauBaseViews[move.endIndex - 8].CenterY + (destTableauCards.size() * solverCardViewStackedVerticalOffset);
        }
        //animate these cards
        long currentTime = System.currentTimeMillis();
        for (Card card : movingCardsToAnimate) {
            CardView cardView = solverCardsToCardViews.get(card);
            // Each card is raised now, travels from 400 ms to 800 ms, and is lowered at 800 ms.
            cardView.AnimateTranslation(currentTime + 400, 400, destX, destY, CardView.accelerateDecelerateInterpolator, false);
            cardView.RaiseCard(true, currentTime);
            cardView.LowerCard(true, currentTime + 400 + 400);
            solverCanvas.BringCardViewToTop(cardView);
            // Each further card of a moved run lands one stacked offset lower, keeping the run
            // fanned in order.
            destY += solverCardViewStackedVerticalOffset;
        }

        //play move
        solverGame.ApplyMove(move);

        // Applying the move after the targets are computed keeps the pile sizes above from
        // counting the moving cards. The count and buttons are refreshed afterwards.
        MenuSolverActivateButtonsAndMoveCount();
    }

    /**
     * Reverses the last played move and returns it to the front of the queue; pressing forward
     * next replays it.
     */
    public void menuSolutionBackButtonPressed(View view) {
        if (menuSolutionIsThinking)
            return;

        // Assumes at least one played move; the back button is disabled when there are none.
        Move move = solverGame.moves.get(solverGame.moves.size() - 1);
        // Inserted at the front so forward replays exactly this move next.
        menuSolutionForwardMoves.add(0, move);

        //animate over the course of a few seconds
        float destX;
        float destY;
        // Picks the cards now sitting at the move's end: the top foundation card, the free cell
        // card, or the top cardCount tableau cards.
        ArrayList<Card> movingCardsToAnimate = new ArrayList<>();
        //get the cards that should animate with this move
        if (move.endIndex < 4) {
            //foundation to
            ArrayList<Card> destFoundationCards = solverGame.foundations[move.endIndex];
            movingCardsToAnimate.add(destFoundationCards.get(destFoundationCards.size() - 1));
        } else if (move.endIndex < 8) {
            //free cell to
            movingCardsToAnimate.add(solverGame.freeCells[move.endIndex - 4]);
        } else {
            //tableau to
            movingCardsToAnimate.addAll(solverGame.tableaus[move.endIndex - 8].subList(solverGame.tableaus[move.endIndex - 8].size() - move.cardCount, solverGame.tableaus[move.endIndex - 8].size()));
        }
        // Only free cell and tableau starts are handled, matching the forward handler's reading of
        // start indexes.
        if (move.startIndex < 8) {
            //free cell to
            destX = solverFreeCellBaseViews[move.startIndex - 4].CenterX;
            destY = solverFreeCellBaseViews[move.startIndex - 4].CenterY;
        } else {
            //tableau to
            ArrayList<Card> destTableauCards = solverGame.tableaus[move.startIndex - 8];
            destX = solverTableauBaseViews[move.startIndex - 8].CenterX;
            // The source pile does not hold the returning cards yet, so its size gives the first
            // free slot.
            destY = solverTableauBaseViews[move.startIndex - 8].CenterY + (destTableauCards.size() * solverCardViewStackedVerticalOffset);
        }
        //animate these cards
        long currentTime = System.currentTimeMillis();
        for (Card card : movingCardsToAnimate) {
            CardView cardView = solverCardsToCardViews.get(card);
            cardView.AnimateTranslation(currentTime + 400, 400, destX, destY, CardView.accelerateDecelerateInterpolator, false);
            cardView.RaiseCard(true, currentTime);
            cardView.LowerCard(true, currentTime + 400 + 400);
            solverCanvas.BringCardViewToTop(cardView);
            destY += solverCardViewStackedVerticalOffset;
        }

        //play move
        solverGame.UndoMove();

        // The undo runs after the targets are read from the pre-undo piles.
        MenuSolverActivateButtonsAndMoveCount();
    }
}
