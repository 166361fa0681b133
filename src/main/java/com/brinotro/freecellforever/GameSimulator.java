/*
 * Searches for a winning line of moves from the current FreeCell position on a low-priority
 * background thread and posts each result to the UI thread. FindSolution takes a snapshot of the
 * game, stores its long hash as the active search key and starts AsyncFindSolution. That method
 * runs a best-first search: open states form a linked list through linkedListPreviousGame, sorted
 * by progressScore, and a map of state hashes skips repeats. findAvailableMoves lists candidate
 * moves, applyMove builds each child state with automatic foundation plays, and spent step budgets
 * trigger restarts with new pile weights. Once a solution is posted, the search keeps looking for
 * shorter ones.
 */
package com.brinotro.freecellforever;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class GameSimulator {

    /**
     * Set by every FindSolution call; results are posted through it, and RunNextTest reuses it, so
     * RunTests needs an earlier FindSolution call.
     */
    private MainActivity mainActivity;

    /**
     * Cancellation key shared between threads: each search compares this value with its own
     * clone's long hash and stops once a newer FindSolution call has replaced it.
     */
    private volatile String currentActiveGameStateHashLongForm = "";

//    All of this is for testing.
    boolean isTesting = false;
    /**
     * Number of the deal under test; runs from 1 to 999 and is also passed to the Game constructor
     * as the deal number.
     */
    int testingGameNumber;
    /**
     * Set just before each test search starts; OnFinishedTestGame subtracts it to log the run
     * time.
     */
    long testGameStartTime;
    /**
     * Deal numbers whose search posted no solution, whether it hit a dead end or timed out.
     */
    ArrayList<Integer> failedTests = new ArrayList<>();

    /**
     * Returns at once. Results arrive later on the UI thread, possibly several times for one call:
     * first solution, then each shorter one.
     */
    public void FindSolution(Game currentGame, MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;

//        Copy the game
        final Game gameClone = Game.GetGameStateCopy(currentGame);

        // The long hash must be built before it is stored below, because the search thread
        // compares against exactly this value.
        gameClone.GenerateGameStateHashLongForm();

        // Writing this field is what makes any search still running for an earlier state abort at
        // its next check.
        this.currentActiveGameStateHashLongForm = gameClone.gameStateHashLongForm;

        Thread thread = new Thread(){
            @Override
            public void run(){
                // The search thread first waits 400 ms before doing any work.
                AsyncFindSolution(gameClone, 400);
            }
        };

        // Minimum priority keeps the search below the UI thread when the scheduler has to choose.
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    /**
     * Runs on the worker thread. Any exit path either posts a result through
     * onFinishedGameSimulation or returns silently: after an abort, or when a solution was already
     * posted.
     */
    private void AsyncFindSolution(final Game currentGame, long delayMilliseconds)
    {
        try {
            // An interrupted sleep is ignored and the search simply starts early.
            Thread.sleep(delayMilliseconds);
        }
        catch (Exception ex){

        }

        if (!isTesting) {
            Log.e("FreeCell", "Searching for solution...");
        }

        long startTime = System.currentTimeMillis();

        // Every posted result carries the starting clone and its long hash together with the
        // moves.
        GameSimulationResult result = new GameSimulationResult();

//            Copy the game
        Game gameClone = Game.GetGameStateCopy(currentGame);
        gameClone.GenerateGameStateHash();
        gameClone.GenerateGameStateHashLongForm();
        result.game = gameClone;
        result.gameStateHashLongForm = gameClone.gameStateHashLongForm;

        // Every reported move list is the tail starting at this index. For example, with 12 moves
        // already played and a winning state holding 95, the result holds 83 moves.
        int initialMovesCount = gameClone.moves.size();

//                Make sure user is not animating.
        if (MainActivity.isUserInteracting || CardsCanvas.IsAnimatingCards) {
            // Polls every 200 ms until the user stops touching the board and no card animation is
            // running, then rechecks that this search is still the active one.
            while (MainActivity.isUserInteracting || CardsCanvas.IsAnimatingCards) {
                try {
                    Thread.sleep(200);
                }
                catch (Exception ex){

                }
            }

//                    Is this game still active?
            if (currentActiveGameStateHashLongForm.compareTo(gameClone.gameStateHashLongForm) != 0){
                return;
            }
        }

        // Keyed by gameStateHash; only presence matters, the Boolean value is never read. It is
        // cleared at every restart so states can be revisited under new weights.
        HashMap<Object, Boolean> closedList = new HashMap<>();

//                This is a best-first search with a linked list open set.
//                The linked list is sorted so that states with a higher progressScore
//                are considered first.
        boolean errorWithinRangeSearch = false;
        // One weight per tableau pile, as AdjustSearchWeights indexes them. They are handed to
        // GenerateProgressScore, which fixes the list order.
        float[] searchWeights = new float[8];
        InitializeSearchWeights(searchWeights);
        float progressScoreFactor = 4.0f;
        // Length of the open list. The root counts as the first entry.
        int openSetCount = 1;
        int processedStateCount = 0;
        // Children built since the last restart. While it is below 20 and more than 5 moves were
        // already played, partial runs are also offered as moves.
        int appliedMoveCount = 0;
        // Total move count of the best solution so far, initial moves included. 1000000 stands for
        // no solution yet.
        int previousMoveCount = 1000000;
        // Number of restarts. It selects the weight strategy: 1 adjusts by buried cards, 2 to 8
        // focus one pile, 9 and above adjust again.
        int pickCount = 0;
        int stepsSinceRestart = 0;
        // Steps allowed before a weight restart. Later restarts lower it to 3000 and then 1000.
        int maxStepsBeforeRestart = 5000;
        // Set only by the exhausted-list restart; it makes findAvailableMoves consider every
        // sub-run, not just whole sorted runs.
        boolean isErrorSearchRestricted = false;

        Game currentActiveGameState = Game.GetGameStateCopy(gameClone);

        // The root gets the same automatic foundation plays as every child, so scores and hashes
        // compare like with like.
        AutoPlayMoves(currentActiveGameState);

        currentActiveGameState.GenerateProgressScore(searchWeights, progressScoreFactor);
        currentActiveGameState.GenerateGameStateHash();
        currentActiveGameState.movesSinceBuriedCountChange = 0;

        // The position may already be won after automatic plays; those plays are then the whole
        // answer.
        if (currentActiveGameState.IsGameOver()) {
            result.isSolutionFound = true;
            result.isDeadEnd = false;
            result.moves = new ArrayList<>(currentActiveGameState.moves.subList(initialMovesCount, currentActiveGameState.moves.size()));
            onFinishedGameSimulation(result);
            return;
        }

//                This starts the open set.
        currentActiveGameState.linkedListPreviousGame = null;

        // Each pass takes the head of the open list, expands it if unseen, and moves on to the
        // buffered next entry.
        while (currentActiveGameState != null) {

//                        Take the next state of the open set before new states are inserted into it.
            Game bufferedNextGameState = currentActiveGameState.linkedListPreviousGame;

            // Counters advance even for states already in closedList; only new states are
            // expanded.
            openSetCount--;
            processedStateCount++;
            stepsSinceRestart++;

//                        Add this to closedList if it is not already there.
            if (!closedList.containsKey(currentActiveGameState.gameStateHash))
            {
                // Pruning below, once a solution exists: a state with 60 moves and gameScore 40
                // gives 60 + 12 = 72, so it is skipped when the best is 70.
                closedList.put(currentActiveGameState.gameStateHash, true);

//                            Once a solution is found, only expand states that could still lead to a shorter one.
                if (!errorWithinRangeSearch || currentActiveGameState.moves.size() + (52 - currentActiveGameState.gameScore) < previousMoveCount)
                {
                    // The second argument widens move generation to partial runs, either after the
                    // fallback restart or early in a search that began from a position with more
                    // than 5 moves played.
                    ArrayList<Move> availableMoves = findAvailableMoves(currentActiveGameState, isErrorSearchRestricted || (initialMovesCount > 5 && appliedMoveCount < 20));

                    // Every move is checked against cancellation and user activity before it is
                    // applied, because a single expansion can be long.
                    for (Move move : availableMoves) {
//                                    Stop the game simulator if the active game has changed.
                        if (currentActiveGameStateHashLongForm.compareTo(gameClone.gameStateHashLongForm) != 0) {
                            Log.e("FreeCell", "Aborting solution search.");
                            return;
                        }

//                                    Make sure user is not animating.
                        if (MainActivity.isUserInteracting || CardsCanvas.IsAnimatingCards) {
                            while (MainActivity.isUserInteracting || CardsCanvas.IsAnimatingCards) {
                                try {
                                    Thread.sleep(200);
                                }
                                catch (Exception ex){

                                }
                            }

//                                                Is this game still active?
                            if (currentActiveGameStateHashLongForm.compareTo(gameClone.gameStateHashLongForm) != 0){
                                Log.e("FreeCell", "Aborting solution search.");
                                return;
                            }
                        }

//                                    Apply the move to the currentActiveGameState game state, copying it.
                        Game nextGameState = applyMove(move, currentActiveGameState);
                        // Counted whether or not the child wins or goes into the list.
                        appliedMoveCount++;

                        // The score must exist before insertion, because the list position depends
                        // on it.
                        nextGameState.GenerateProgressScore(searchWeights, progressScoreFactor);

//                                        Instead of manually searching and sorting when the list of states gets big,
//                                        just sort when you add the next state.
//                                        Find out if it is NOT a winning game state.
                        if (!nextGameState.IsGameOver()) {
                            // Walks the list from its head and inserts before the first state with
                            // a lower score. For example, inserting 5 into 9,7,4 gives 9,7,5,4.
                            if (bufferedNextGameState != null) {
                                Game existingGameState = bufferedNextGameState;
//                                                We will be adding next to existing.
                                Game previousGameState = null;

                                while (existingGameState != null) {
//                                                        States with a higher progressScore are considered earlier.
                                    if (existingGameState.progressScore < nextGameState.progressScore) {
                                        // The comparison is strict, so a new state goes after
                                        // existing ones with an equal score.
                                        nextGameState.linkedListPreviousGame = existingGameState;

//                                                            Point to this new one.
                                        if (previousGameState == null) {
//                                                                This will be the first item in the linked list.
                                            bufferedNextGameState = nextGameState;
                                        } else {
                                            // Splices the new state between previousGameState and
                                            // existingGameState.
                                            previousGameState.linkedListPreviousGame = nextGameState;
                                        }

                                        break;
                                    } else {
//                                                            At the end of the list, append the new state.
                                        if (existingGameState.linkedListPreviousGame == null) {
                                            // No lower score was found, so the new state becomes
                                            // the tail.
                                            existingGameState.linkedListPreviousGame = nextGameState;
                                            break;
                                        }
                                    }

                                    previousGameState = existingGameState;
                                    existingGameState = existingGameState.linkedListPreviousGame;
                                }
                            } else {
//                                                Or we can set the linked list to be just this one.
                                nextGameState.linkedListPreviousGame = null;
                                // The list was empty after popping the current head, so the child
                                // becomes the whole list.
                                bufferedNextGameState = nextGameState;
                            }

                            // Only non-winning children enter the list; winning ones are reported
                            // and never expanded.
                            openSetCount++;
                        } else {
//                                        Great, a winning game!
//                                        But first compare the number of moves in this game and the
//                                        previous winning game.
//                                        Is this a better game?
                            if (errorWithinRangeSearch) {
                                // A refined solution is posted only if it is strictly shorter than
                                // the best so far, in total move count.
                                if (nextGameState.moves.size() < previousMoveCount) {
                                    Log.e("FreeCell", String.format("...refined: %d", nextGameState.moves.size()));

                                    previousMoveCount = nextGameState.moves.size();

//                                                    Return the moves.
                                    result.isSolutionFound = true;
                                    result.isDeadEnd = false;
                                    result.moves = new ArrayList<>(nextGameState.moves.subList(initialMovesCount, nextGameState.moves.size()));
                                    onFinishedGameSimulation(result);
                                    // The posted object is read later on the UI thread, so later
                                    // results go into a fresh object instead of changing it.
                                    result = new GameSimulationResult();
                                    result.game = gameClone;
                                    result.gameStateHashLongForm = gameClone.gameStateHashLongForm;
                                }

                            } else {

                                if (!isTesting) {
                                    Log.e("FreeCell", String.format("Soultion found: %d", nextGameState.moves.size()));
                                }

                                previousMoveCount = nextGameState.moves.size();
                                // From now on the pruning test above applies, and the step-budget
                                // and exhausted-list restarts no longer happen.
                                errorWithinRangeSearch = true;

//                                                Return the moves.
                                result.isSolutionFound = true;
                                result.isDeadEnd = false;
                                result.moves = new ArrayList<>(nextGameState.moves.subList(initialMovesCount, nextGameState.moves.size()));
                                onFinishedGameSimulation(result);
                                result = new GameSimulationResult();
                                result.game = gameClone;
                                result.gameStateHashLongForm = gameClone.gameStateHashLongForm;

                                // Dropping the fallback flag leaves move widening to the
                                // initial-moves rule alone for the refinement phase.
                                isErrorSearchRestricted = false;

                            }

                            // A test stops at the first solution, which lets the next deal start.
                            if (isTesting){
                                return;
                            }

                            // The remaining moves of this state are skipped; its children already
                            // inserted stay in the list.
                            break;
                        }
                    }

//                                No solution yet after too many steps: restart with other search weights.
                    if (!errorWithinRangeSearch && stepsSinceRestart > maxStepsBeforeRestart){

                        // A restart abandons the whole open list and closedList and searches again
                        // from the starting clone with new weights.
                        pickCount++;

                        closedList.clear();

                        // The first restart reweights piles by how many cards were buried in the
                        // state being expanded when the budget ran out.
                        if (pickCount == 1){
//                                            Just adjust the weights.
                            AdjustSearchWeights(currentActiveGameState, searchWeights);
                            maxStepsBeforeRestart = 3000;
                        }
                        else if (pickCount < 9){
//                                        Focus the weight multiple times
                            int currentExtremeWeightIndex = pickCount % 8;

                            for (int i = 0; i < 8; i++){
                                // One pile gets weight 7 and the rest 1/7. pickCount 2 to 7
                                // focuses piles 2 to 7, and pickCount 8 focuses pile 0.
                                searchWeights[i] = i == currentExtremeWeightIndex ? 7 : 1 / 7.0f;
                            }

                            // Focused-weight searches get a shorter budget of 1000 steps, which
                            // also applies to every later restart.
                            maxStepsBeforeRestart = 1000;
                        }
                        else {
//                                            Just adjust the weights.
                            AdjustSearchWeights(currentActiveGameState, searchWeights);
                        }

                        // Restarts always begin from the untouched starting clone, so moves from
                        // the abandoned search are not carried over.
                        currentActiveGameState = Game.GetGameStateCopy(gameClone);

                        AutoPlayMoves(currentActiveGameState);

                        currentActiveGameState.GenerateProgressScore(searchWeights, progressScoreFactor);
                        currentActiveGameState.GenerateGameStateHash();
                        currentActiveGameState.movesSinceBuriedCountChange = 0;

                        if (currentActiveGameState.IsGameOver()) {
//                                        Great, a winning game!
                            result.isSolutionFound = true;
                            result.isDeadEnd = false;
                            result.moves = new ArrayList<>(currentActiveGameState.moves.subList(initialMovesCount, currentActiveGameState.moves.size()));
                            onFinishedGameSimulation(result);
                            return;
                        }

                        currentActiveGameState.linkedListPreviousGame = null;

                        // The old list is dropped, not walked: continue skips the advance at the
                        // end of the loop, so the new root is the only open state.
                        openSetCount = 1;
                        appliedMoveCount = 0;
                        stepsSinceRestart = 0;
                        continue;
                    }

//                                Time out on this search after 10 seconds once enough states were processed.
                    if (System.currentTimeMillis() - startTime > 10000 &&
                            processedStateCount > 2000) {

                        // The timeout needs both 10 seconds of wall time and over 2000 processed
                        // states. If a solution was already posted, the search just stops without
                        // posting anything more.
                        Log.e("FreeCellTest", "Solution search timed out.");
                        if (!errorWithinRangeSearch) {
                            result.isSolutionFound = false;
                            result.isDeadEnd = false;
                            onFinishedGameSimulation(result);
                        }
                        return;
                    }

//                                Open set exhausted: restart once, also considering moves of sorted sequences.
                    if (openSetCount == 0 && pickCount == 0 && !errorWithinRangeSearch) {

                        // Weights go back to all 1 and the search restarts with partial runs
                        // allowed.
                        closedList.clear();

                        InitializeSearchWeights(searchWeights);

                        currentActiveGameState = Game.GetGameStateCopy(gameClone);

                        AutoPlayMoves(currentActiveGameState);

                        currentActiveGameState.GenerateProgressScore(searchWeights, progressScoreFactor);
                        currentActiveGameState.GenerateGameStateHash();
                        currentActiveGameState.movesSinceBuriedCountChange = 0;

                        if (currentActiveGameState.IsGameOver()) {
//                                        Great, a winning game!
                            result.isSolutionFound = true;
                            result.isDeadEnd = false;
                            result.moves = new ArrayList<>(currentActiveGameState.moves.subList(initialMovesCount, currentActiveGameState.moves.size()));
                            onFinishedGameSimulation(result);
                            return;
                        }

                        currentActiveGameState.linkedListPreviousGame = null;

                        openSetCount = 1;
                        appliedMoveCount = 0;
                        stepsSinceRestart = 0;
                        isErrorSearchRestricted = true;
                        // Setting pickCount to 1 means a later budget restart uses the
                        // focused-weight branch, and this fallback cannot run again.
                        pickCount = 1;
                        continue;
                    }
                }
            }

            // Advances to the entry taken before this state's children were inserted, which may
            // now be one of those children.
            currentActiveGameState = bufferedNextGameState;
        }

        // Only a log line; the dead-end result below is posted either way.
        if (openSetCount != 0){
            Log.e("FreeCell", "The linked list of game states was not zero, but we are saying there was a dead end found!");
        }

        Log.e("FreeCell", "Exhausted all states searching.");

        // A dead end is reported only when no solution was posted. Otherwise the last posted
        // solution stands.
        if (!errorWithinRangeSearch) {
            result.isSolutionFound = false;
            result.isDeadEnd = true;
            onFinishedGameSimulation(result);
        }
    }

    /**
     * Always hands the result to the UI thread. Test runs route it to OnFinishedTestGame, which
     * chains the next deal; otherwise it goes to the activity.
     */
    private void onFinishedGameSimulation(final GameSimulationResult gameSimulationResult){
        if (isTesting){
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OnFinishedTestGame(gameSimulationResult);
                }
            });
        }
        else {
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mainActivity.onFinishedGameSimulation(gameSimulationResult);
                }
            });
        }
    }

    /**
     * Builds every candidate move from free cells and tableau piles. The second argument, when
     * true, also offers sub-runs that sit on a longer sorted run.
     */
    private ArrayList<Move> findAvailableMoves(Game currentGame, boolean moveAnySequenceOntoFoundation){

        ArrayList<Move> availableMoves = new ArrayList<>();

//                Moves from free cells.
        for (int f = 0; f < 4; f++) {
            // Location indices passed to Move: foundations by suit IntValue, free cells 4 to 7,
            // tableau piles 8 to 15.
            Card freeCell = currentGame.freeCells[f];

            if (freeCell != null) {
//                        Can the freeCell be moved to a tableau?
                int index = 0;
                // Empty piles are interchangeable targets, so each free-cell card is offered to
                // the first empty pile only.
                boolean alreadyAddedToEmptyPile = false;
                for (ArrayList<Card> tableau : currentGame.tableaus) {
                    if (tableau.size() > 0) {
                        Card lastCard = tableau.get(tableau.size() - 1);
                        if (lastCard.Number == freeCell.Number + 1 && lastCard.IsRed() != freeCell.IsRed()) {
                            // A free-cell card fits on a tableau card of the other colour that is
                            // exactly one higher.
                            Move move = new Move(f + 4, index + 8, 1);
                            move.moveCard = freeCell;
                            move.destinationCard = lastCard;
                            availableMoves.add(move);
                        }
                    } else if (!alreadyAddedToEmptyPile) {
//                                We have a card in the free cell.
//                                Make a game state pushing this to an empty pile.
                        Move move = new Move(f + 4, index + 8, 1);
                        move.moveCard = freeCell;
                        availableMoves.add(move);
                        alreadyAddedToEmptyPile = true;
                    }
                    index++;
                }

                // A free-cell card goes to its foundation only when the foundation's top card is
                // exactly one lower.
                ArrayList<Card> foundation = currentGame.foundations[freeCell.suit.IntValue()];
                if (foundation.size() > 0) {
                    Card lastCard = foundation.get(foundation.size() - 1);
                    if (lastCard.Number == freeCell.Number - 1) {
//                                no need for any color matching.
//                                Move this freecell to the foundation.
                        Move move = new Move(f + 4, freeCell.suit.IntValue(), 1);
                        move.moveCard = freeCell;
                        move.destinationCard = lastCard;
                        availableMoves.add(move);
                    }
                }
            }
        }

//                Moves from tableau
        int openFreeCellCount = 0;
        // Free cell and empty pile counts set the size limit for multi-card moves below.
        for (int i = 0; i < 4; i++){
            if (currentGame.freeCells[i] == null){
                openFreeCellCount++;
            }
        }

        int openPileCount = 0;
        for (ArrayList<Card> tableau: currentGame.tableaus) {
            if (tableau.size() == 0){
                openPileCount++;
            }
        }

        // For each pile, a run is grown upward from the top card, one card per pass, and each
        // length is tested as a move.
        for (int p = 0; p < 8; p++) {
            ArrayList<Card> sourceTableau = currentGame.tableaus[p];

            if (sourceTableau.size() > 0) {
                Card fromCard = sourceTableau.get(sourceTableau.size() - 1);
                int moveCardCount = 1;

                // fromCard is the deepest card of the current run and moveCardCount its length.
                while (fromCard != null) {
//                            Walk up the sorted run of the pile, one more card each step.
                    Card compareFromCard = sourceTableau.size() - moveCardCount - 1 >= 0 ?
                            sourceTableau.get(sourceTableau.size() - moveCardCount - 1) : null;
                    // Without the flag, a run whose next card below would extend it is skipped, so
                    // only the full sorted run is moved. A top card on such a run is then offered
                    // to neither a free cell nor a foundation.
                    if (!moveAnySequenceOntoFoundation && compareFromCard != null &&
                            compareFromCard.IsRed() != fromCard.IsRed() &&
                            compareFromCard.Number == fromCard.Number + 1) {
//                                Don't even consider sequences that are properly sorted.
//                                This makes all sorted sequences stand alone.
                    } else {
                        Card toCard;
                        boolean movedSequenceToEmptyPile = false;
                        // Every other pile is tried as a destination.
                        for (int ToIndex = 0; ToIndex < 8; ToIndex++) {
                            if (ToIndex != p) {
//                                            Can we merely move this on top of one if its matching cards?
                                ArrayList<Card> destinationPile = currentGame.tableaus[ToIndex];
                                toCard = destinationPile.size() > 0 ?
                                        destinationPile.get(destinationPile.size() - 1) : null;

                                // Moving a whole pile onto an empty pile is never offered.
                                if (toCard != null || sourceTableau.size() - moveCardCount != 0) {
                                    if (toCard == null) {
//                                                we only consider moving this to an empty pile once.
                                        if (!movedSequenceToEmptyPile) {
                                            if (moveCardCount > 1) {
                                                // Run limit to an empty pile: 2^(emptyPiles-1) ×
                                                // (freeCells+1). With 2 free cells and 1 empty pile,
                                                // up to 3 cards.
                                                if (moveCardCount <= (int) Math.pow(2, openPileCount - 1) * (openFreeCellCount + 1)) {
                                                    Move move = new Move(p + 8, ToIndex + 8, moveCardCount);
                                                    move.moveCard = fromCard;
                                                    availableMoves.add(move);
                                                    movedSequenceToEmptyPile = true;
                                                }
                                            } else {
                                                Move move = new Move(p + 8, ToIndex + 8, moveCardCount);
                                                move.moveCard = fromCard;
                                                availableMoves.add(move);

                                                movedSequenceToEmptyPile = true;
                                            }
                                        }
                                    } else if (toCard.Number == fromCard.Number + 1 && toCard.IsRed() != fromCard.IsRed()) {
                                        if (moveCardCount > 1) {
                                            // Onto a card, every empty pile counts, so the limit
                                            // is (freeCells+1) × 2^emptyPiles. With 2 free cells
                                            // and 1 empty pile, that is 6 cards.
                                            if (moveCardCount <= (openFreeCellCount + 1) * (int) Math.pow(2, toCard == null ? openPileCount - 1 : openPileCount)) {
                                                Move move = new Move(p + 8, ToIndex + 8, moveCardCount);
                                                move.moveCard = fromCard;
                                                move.destinationCard = toCard;
                                                availableMoves.add(move);
                                            }
                                        } else {
                                            Move move = new Move(p + 8, ToIndex + 8, moveCardCount);
                                            move.moveCard = fromCard;
                                            move.destinationCard = toCard;
                                            availableMoves.add(move);
                                        }
                                    }
                                }
                            }
                        }

                        // Free-cell and foundation moves apply only to a single top card.
                        if (moveCardCount == 1) {
                            if (openFreeCellCount > 0) {
                                // Only the first empty free cell is offered, giving one free-cell
                                // move per card.
                                for (int cellIndex = 0; cellIndex < 4; cellIndex++) {
                                    if (currentGame.freeCells[cellIndex] == null) {
                                        Move move = new Move(p + 8, cellIndex + 4, 1);
                                        move.moveCard = fromCard;
                                        move.destinationCard = null;
                                        availableMoves.add(move);
                                        break;
                                    }
                                }
                            }

                            ArrayList<Card> foundation = currentGame.foundations[fromCard.suit.IntValue()];
//                                        Can we move this card to the foundation?
                            if (foundation.size() == 0) {
                                // An empty foundation accepts only an ace.
                                if (fromCard.Number == 1) {
                                    Move move = new Move(p + 8, fromCard.suit.IntValue(), 1);
                                    move.moveCard = fromCard;
                                    move.destinationCard = null;
                                    availableMoves.add(move);
                                }
                            } else {
//                                            we can move onto the foundation pile.
                                if (foundation.get(foundation.size() - 1).Number == fromCard.Number - 1) {
                                    Move move = new Move(p + 8, fromCard.suit.IntValue(), 1);
                                    move.moveCard = fromCard;
                                    move.destinationCard = null;
                                    availableMoves.add(move);
                                }
                            }
                        }
                    }

                    moveCardCount++;
                    int pileIndex = sourceTableau.size() - moveCardCount;
                    // The run grows only if the card below is the other colour and exactly one
                    // higher; otherwise the pile is finished.
                    if (pileIndex >= 0) {
                        Card nextFromCard = sourceTableau.get(sourceTableau.size() - moveCardCount);
                        if (nextFromCard.IsRed() != fromCard.IsRed() &&
                                nextFromCard.Number == fromCard.Number + 1) {
                            fromCard = nextFromCard;
                        } else {
                            fromCard = null;
                        }
                    } else {
                        fromCard = null;
                    }
                }
            }
        }

        return availableMoves;
    }

    /**
     * Returns a new state with the move and then all automatic foundation plays applied. It also
     * records its parent in previousGameState; the parent is left as it was.
     */
    private Game applyMove(Move move, Game previousGameState){
//        Copy the game state
        Game newGame = Game.GetGameStateCopy(previousGameState);

//                Make this move and add it to the game's move list.
        newGame.ApplyMove(move);

        AutoPlayMoves(newGame);

        // The hash is regenerated after automatic plays, so closedList sees the settled position.
        newGame.GenerateGameStateHash();
        newGame.previousGameState = previousGameState;

        return newGame;
    }

    /**
     * Repeats full passes over the free cells and tableau tops, sending each card CanAutoPlay
     * allows to its foundation. It stops after a pass that moves nothing, since one play can
     * unlock another.
     */
    private void AutoPlayMoves(Game game){
        boolean canPlayCardToFoundation = true;
        while (canPlayCardToFoundation) {
            canPlayCardToFoundation = false;

            for (int i = 0; i < 4; i++) {
                Card card = game.freeCells[i];
                if (card != null) {
//                            Check if we can auto play this card.
                    if (CanAutoPlay(card, game)) {
                        Move move = new Move(4 + i, card.suit.IntValue(), 1);
                        move.moveCard = card;
                        game.ApplyMove(move);
                        canPlayCardToFoundation = true;
                    }
                }
            }

            for (int p = 0; p < 8; p++) {
                ArrayList<Card> pile = game.tableaus[p];
                if (pile.size() > 0) {
                    Card card = pile.get(pile.size() - 1);
//                            Check if we can auto play this card.
                    if (CanAutoPlay(card, game)) {
                        Move move = new Move(8 + p, card.suit.IntValue(), 1);
                        move.moveCard = card;
                        game.ApplyMove(move);
                        canPlayCardToFoundation = true;
                    }
                }
            }
        }
    }

    /**
     * True when the card is next on its foundation and can no longer be needed as a landing spot.
     * Aces always qualify. For a red 5, the other red foundation needs at least 2 cards and both
     * black ones at least 3.
     */
    private boolean CanAutoPlay(Card card, Game game) {
        ArrayList<Card> foundation = game.foundations[card.suit.IntValue()];
        if (foundation.size() == card.Number - 1) {
//                    Is it an Ace?
            if (card.Number == 1) {
                return true;
            } else {
                int sameColorSize;
                int otherColorSize1;
                int otherColorSize2;

                switch (card.suit) {
                    case Heart:
                        sameColorSize = game.foundations[Suit.Diamond.IntValue()].size();
                        otherColorSize1 = game.foundations[Suit.Club.IntValue()].size();
                        otherColorSize2 = game.foundations[Suit.Spade.IntValue()].size();
                        break;
                    case Diamond:
                        sameColorSize = game.foundations[Suit.Heart.IntValue()].size();
                        otherColorSize1 = game.foundations[Suit.Club.IntValue()].size();
                        otherColorSize2 = game.foundations[Suit.Spade.IntValue()].size();
                        break;
                    case Spade:
                        sameColorSize = game.foundations[Suit.Club.IntValue()].size();
                        otherColorSize1 = game.foundations[Suit.Diamond.IntValue()].size();
                        otherColorSize2 = game.foundations[Suit.Heart.IntValue()].size();
                        break;
                    // Clubs fall to this branch, mirroring the spade case.
                    default:
                        sameColorSize = game.foundations[Suit.Spade.IntValue()].size();
                        otherColorSize1 = game.foundations[Suit.Diamond.IntValue()].size();
                        otherColorSize2 = game.foundations[Suit.Heart.IntValue()].size();
                        break;
                }

                if (sameColorSize >= card.Number - 3 &&
                        otherColorSize1 >= card.Number - 2 &&
                        otherColorSize2 >= card.Number - 2) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Every weight is set to 1, so all piles count equally.
     */
    private void InitializeSearchWeights(float[] weights){
        for (int i= 0; i < weights.length; i++){
            weights[i] = 1;
        }
    }

    /**
     * Adds weight to the piles with the most cards buried under their sorted top run, then
     * rescales so the weights sum to 8. If there are no buried cards at all, no weight is added.
     */
    private void AdjustSearchWeights(Game game, float[] weights){
        int[] pileQualityVector = new int[8];
//                            For each pile, count the cards that are not part of the sorted run on top.
        int totalMovableCardCount = 0;
        for (int p = 0; p < 8; p++) {
            ArrayList<Card> pile = game.tableaus[p];
            int movableCardCount = 0;
            if (pile.size() > 0) {
                Card fromCard = pile.get(pile.size() - 1);
                // run is the offset from the pile end of the next card to test; movableCardCount
                // ends as the length of the sorted top run.
                int run = 2;
                movableCardCount = 1;
                while (pile.size() - run >= 0) {
                    Card compareFromCard = pile.get(pile.size() - run);
                    if (compareFromCard.IsRed() == fromCard.IsRed() || compareFromCard.Number != fromCard.Number + 1) {
                        break;
                    }
                    run++;
                    movableCardCount++;
                    fromCard = compareFromCard;
                }
            }
            // Cards under the sorted run are counted. For example, a 7-card pile with a 3-card run
            // counts 4.
            totalMovableCardCount += pile.size() - movableCardCount;
            pileQualityVector[p] = pile.size() - movableCardCount;
        }
        float totalWeight = 0;
        for (int p = 0; p < 8; p++) {
            // With buried counts 6 and 2 and the rest 0, pile 0 gains 75 and pile 1 gains 25.
            if (totalMovableCardCount > 0)
                weights[p] += 100 * pileQualityVector[p] / (float) totalMovableCardCount;
            totalWeight += weights[p];
        }
//                            Ratio everything back to 8
        float ratio = 8 / totalWeight;
        for (int p = 0; p < 8; p++) {
            weights[p] *= ratio;
        }
    }

    /**
     * Starts a chain of test searches over deals 1 to 999. Each finished search triggers the next
     * one from the UI thread.
     */
    public void RunTests(){
        isTesting = true;
        testingGameNumber = 1;
        failedTests.clear();

        RunNextTest();
    }

    /**
     * Each deal is built from its number at Standard difficulty, then searched like a normal
     * request.
     */
    private void RunNextTest(){
        Game mockGame = new Game(testingGameNumber, GameDifficulty.Standard);

        testGameStartTime = System.currentTimeMillis();

        FindSolution(mockGame, mainActivity);
    }

    /**
     * Logs the outcome and run time, records failures, then starts the next deal or prints the
     * summary after deal 999.
     */
    private void OnFinishedTestGame(GameSimulationResult result){
        long testGameRunTime = System.currentTimeMillis() - testGameStartTime;
        if (result.isSolutionFound){
            Log.e("FreeCellTest", String.format("Game %d: moves %d time: %d", testingGameNumber, result.moves.size(), testGameRunTime));
        }
        else {
            if (result.isDeadEnd){
                Log.e("FreeCellTest", String.format("Game %d: DEAD END!!! time: %d", testingGameNumber, testGameRunTime));
            }
            else {
                Log.e("FreeCellTest", String.format("Game %d: FAILED!!! time: %d", testingGameNumber, testGameRunTime));
            }

            // Both dead ends and timeouts count as failures.
            failedTests.add(testingGameNumber);
        }

        testingGameNumber++;

        if (testingGameNumber < 1000) {
            RunNextTest();
        }
        else {
            Log.e("FreeCellTest", "");
            Log.e("FreeCellTest", "Testing finished.");
            StringBuilder failedTestsString = new StringBuilder();
            for (int gameNumber: failedTests){
                failedTestsString.append(String.format("%d,", gameNumber));
            }
            Log.e("FreeCellTest", String.format("Failed (%d) tests: %s", failedTests.size(), failedTestsString.toString()));
        }
    }
}
