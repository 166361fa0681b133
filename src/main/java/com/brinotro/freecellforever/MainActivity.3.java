/*
 * Drives the FreeCell play screen. Lifecycle callbacks pause and resume the game clock and save
 * the game, and key and button handlers open and close a set of menu overlays.
 * HandleCardCanvasTouches turns canvas touches into moves. On touch down it grabs a card view plus
 * any cards above it, raises them, and builds every candidate Move with its target coordinates. On
 * move it drags the views, and on release it picks a move by solver hint, tap order or nearest
 * target, then applies it or animates the cards back before auto-playing. The three touch phases
 * share state in fields, so they rely on a down-move-up order. Stack indices follow one numbering:
 * foundations by suit first, free cells 4-7, tableaus 8-15.
 */
package com.brinotro.freecellforever;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class MainActivity extends Activity
{
	// The play area is essentially a canvas where cardviews and card stacks are
	// positioned, manipulated and animated. 
	//
	// The cardsCanvas object acts as a master (orchestrator) for this.
	
	public static boolean isUserInteracting = false;
	
	/**
	 * Multiplies the 160 limit on how far a released card may be from a target slot for the drop
	 * to count as a move.
	 */
	private float dipScalar;
	
	// Main Menu
	private boolean isMainMenuVisible = false;
	/**
	 * Records whether the main menu was opened with its close button; the back key hides the menu
	 * only when this is true.
	 */
	private boolean isMainMenuCloseButtonVisible = false;
	/**
	 * While true, clicks on the main menu close button are ignored; ShowMainMenu resets it and
	 * HideMainMenu passes it to the disappear animation.
	 */
	private boolean isMainMenuPressedDown = false;
	
	
	/**
	 * One flag per submenu overlay; onKeyDown checks them in a fixed order to choose which close
	 * handler the back key calls.
	 */
	private boolean isMenuStartAGameVisible;
	private boolean isMenuDifficultyVisible;
	private boolean isMenuGameNumbersFromStartAGameVisible;
	private boolean isMenuGameNumbersFromChooseDifficultyVisible;
	private boolean isMenuPickAGameVisible;
	private boolean isMenuSolutionVisible;
	private boolean isMenuStatisticsVisible;
	private boolean isMenuSettingsVisible;
	private boolean isMenuTutorialVisible;
	
    // Important items
	private CardsCanvas cardsCanvas;                                        // The canvas - the place where card views are positioned, manipulated and animated.  
	private Game game;                                                      // The game - the current state (card postions and scores et cetera)
	private boolean gameClockIsRunning;                                     // Whether the game clock is currently running
	
    // Locations of the stacks.		
	private CardsCanvasStackBaseView[] freeCellBaseViews = new CardsCanvasStackBaseView[4];  // The location and size of the four FreeCells.
	private CardsCanvasStackBaseView[] foundationBaseViews = new CardsCanvasStackBaseView[4];  // The location and size of the four Foundations.
	private CardsCanvasStackBaseView[] tableauBaseViews = new CardsCanvasStackBaseView[8];  // The locations and sizes of the eight Tableaus.
	
	private float cardViewStackedVerticalOffset;                 // When stacking card views vertically how offset should they be?
	private float cardViewStackedCompressedVerticalOffset;       // When compressing card views vertically how offset should they be?
	
	/**
	 * Per-tableau compression toggle, indexed 0-7 (stackIndex minus 8), flipped by touching that
	 * tableau's compress target.
	 */
	private boolean[] tableauIsCompressed = new boolean[8];
	
    // Map card backing to card views.
	private HashMap<Card, CardView> cardsToCardViews = new HashMap<Card, CardView>();
	
	// Timing variables for detecting touchup and tap.
	private long lastTouchDownTime;
	/**
	 * Longest press, in milliseconds, that can still count as a tap on release.
	 */
	private long tapDuration = 350;
	private float tapX;
	private float tapY;
	/**
	 * Squared tap radius: 625 is 25 pixels squared, compared against the squared finger travel so
	 * no square root is needed.
	 */
	private float tapDistanceThreshSquared = 625;
	
	// The card currently being dragged by the user.
	private CardView currentDraggedCardView;
	/**
	 * Finger offset from the grabbed card's centre at touch down; subtracting it while dragging
	 * keeps the card at the same spot under the finger instead of jumping.
	 */
	private float currentDraggedCardViewOffsetX;
	private float currentDraggedCardViewOffsetY;
	/**
	 * Cards above the grabbed tableau card, bottom to top; they follow it while dragging and are
	 * cleared only at the next touch down.
	 */
	private ArrayList<CardView> currentDraggedAdditionalCardViews = new ArrayList<CardView>();
	
	// One or more available moves that might correspond to the user's
	// intended move for the current dragged card(view).
	private ArrayList<Move> availableMoves = new ArrayList<Move>();
	
	/**
	 * Solver results keyed by game.gameStateHashLongForm; the lookup locks the map itself, so any
	 * writer must synchronize on the same object.
	 */
	private HashMap<String, GameSimulationResult> gameSimulationResultHashMap = new HashMap<String, GameSimulationResult>();
	
	// Remember moves that the user undoes - provides ability to "Redo" moves.
	private ArrayList<Move> forwardMoves = new ArrayList<>();
	
	/**
	 * Game queued for onResume to start when isWaitingToStartGameAfterReviewRequest is set.
	 */
	private GameDifficulty nextGameDifficulty;
	private int nextGameNumber;
	
	private boolean isWaitingToStartGameAfterReviewRequest = false;

	InterstitialAd mInterstitialAd;

	@Override
	public void onPause()
	{
		super.onPause(); 
		
		// The clock stops before the game is saved whenever the activity leaves the foreground.
		StopGameClock();

		SaveGame();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		// A pending game start takes precedence over resuming the clock; the flag is not cleared
		// in this method.
		if(isWaitingToStartGameAfterReviewRequest == true)
		{
			StartAGame(nextGameNumber, nextGameDifficulty);
		}
		else if(isMainMenuVisible == false)
		{
			// Otherwise the clock resumes only when the main menu is hidden, since ShowMainMenu
			// stopped it.
			StartGameClock(0);
		}
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

	public void menuButtonClick(View v)
	{
		HideMenuButton();
		
		ShowMainMenu(true);
	}
	
	private void ShowMainMenu(boolean closeButtonVisible)
	{
		// Repeated calls return here, so an open menu's animation and press state are not reset.
		if(isMainMenuVisible == true)
		{
			return;
		}
		
		isMainMenuVisible = true;
		isMainMenuCloseButtonVisible = closeButtonVisible;
		
		HideMenuButton();
		
		View closeButton = (View) findViewById(R.id.menu_main_close_button);
		
		if(closeButtonVisible == true)
		{
			closeButton.setVisibility(View.VISIBLE);
		}
		else
		{
			closeButton.setVisibility(View.GONE);
		}


		View solutionButton = (View) findViewById(R.id.solutionButton);

		// The solution button appears only when a game exists.
		solutionButton.setVisibility(game != null ? View.VISIBLE : View.GONE);


		SetMainMenuButtonsEnabled(true);
		
		View menuShadow = (View) findViewById(R.id.menu_main_shadow);
		View menuCard = (View) findViewById(R.id.menu_main);
		
		isMainMenuPressedDown = false;
		
		animateMenuCardAppear(menuCard, menuShadow);
		
		// The clock is paused while the menu covers the board; HideMainMenu restarts it.
		if(gameClockIsRunning == true)
		{
			StopGameClock();
		}
	}
	
	public void menuMainCloseButtonClick(View v)
	{
		if(isMainMenuPressedDown == true)
		{
			return;
		}
		
		HideMainMenu(true);
	}
	
	/**
	 * checkForSolution only decides whether the clock may restart; it restarts when a game exists
	 * and is not over, so a finished game's time stays frozen.
	 */
	private void HideMainMenu(final boolean checkForSolution)
	{
		if(isMainMenuVisible == false)
		{
			return;
		}
		
		isMainMenuVisible = false;
		
		SetMainMenuButtonsEnabled(false);
		
		animateMenuCardDisappear(findViewById(R.id.menu_main), findViewById(R.id.menu_main_shadow), isMainMenuPressedDown);

		ShowMenuButton();
		
		// Resume the game clock when the game is still in progress.
		if(checkForSolution == true)
		{
			if(game != null && game.IsGameOver() == false)
			{
				StartGameClock(0);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;
		
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:

			
			// Back closes the first open overlay in this order and otherwise falls back to the
			// main menu; if nothing handles it, result stays false and the default activity
			// handling runs.
			if(isMenuDifficultyVisible == true)
			{
				menuChooseDifficultyCloseButtonClick(null);
				result = true;
			}
			else if(isMenuStartAGameVisible == true)
			{
				menuStartAGameCloseButtonClick(null);
				result = true;
			}
			else if(isMenuGameNumbersFromChooseDifficultyVisible == true || isMenuGameNumbersFromStartAGameVisible == true)
			{
				menuGameNumbersInformationCloseButtonClick(null);
				result = true;
			}
			else if(isMenuPickAGameVisible == true)
			{
				menuPickAGameCloseButtonClick(null);
				result = true;
			}
			else if(isMenuSolutionVisible == true)
			{
				solutionCloseButtonClick(null);
				result = true;
			}
			else if(isMenuStatisticsVisible == true)
			{
				statisticsCloseButtonClick(null);
				result = true;
			}
			else if(isMenuSettingsVisible == true)
			{
				settingsCloseButtonClick(null);
				result = true;
			}
			else if(isMenuTutorialVisible == true)
			{
				tutorialCloseButtonClick(null);
				result = true;
			}

			else
			{
				if(isMainMenuVisible == true)
				{
					// A main menu shown without a close button is not dismissed by back; the event
					// goes on to super.
					if(isMainMenuCloseButtonVisible == true)
					{
						HideMainMenu(true);
						result = true;
					}
				}
			}
			
			break;


		case KeyEvent.KEYCODE_MENU:
			
	       // The menu key opens the main menu with a close button and is consumed even when the
	       // menu is already open.
	       if(isMainMenuVisible == false)
	       {
	           ShowMainMenu(true);
	       }
	       result = true;
			break;
			
		}
		
		if(result == false)
		{
			return super.onKeyDown(keyCode, event);
		}
		else
		{
			return true;
		}
	}
	

	
	/**
	 * Returns true while a card drag is under way so the caller keeps delivering the gesture;
	 * touches on empty space, compress-stack touches and menu-blocked touches return false.
	 */
	private boolean HandleCardCanvasTouches(MotionEvent motionEvent)
	{
		if(game == null)
		{
			// No game to interact with.
			return false;
		}
		
		if(isMainMenuVisible == true)
		{
			// Don't process card canvas things while main menu visible
			return false;	
		}
		
		boolean movePerformed = false;
		int action = motionEvent.getAction();
		float x = motionEvent.getX();
		float y = motionEvent.getY();
		
		if(action == MotionEvent.ACTION_DOWN)
		{
			// Only active card views can be grabbed; a miss falls through to the compress-stack
			// check below.
			CardView touchedCardView = cardsCanvas.GetTouchedActiveCardView(x, y);
			if(touchedCardView != null)
			{
				isUserInteracting = true;
				
				HideSuperMoveWarningView();
				HideIsThinking();
				HideNoOptimalMoveFound();
				
				// User touched a card...
				lastTouchDownTime = System.currentTimeMillis();
				tapX = x;
				tapY = y;
				
				currentDraggedCardViewOffsetX = x - touchedCardView.centerX;
				currentDraggedCardViewOffsetY = y - touchedCardView.centerY;
				
				// Grab the card view.
				currentDraggedCardView = touchedCardView;
				
				// stackDepth counts the cards above this one, so draggedStackCount includes the
				// grabbed card itself.
				int draggedStackCount = currentDraggedCardView.stackDepth + 1;
				currentDraggedAdditionalCardViews.clear();
				if(draggedStackCount > 1 && currentDraggedCardView.stackIndex >= 8)
				{
					ArrayList<Card> tableauCards = game.tableaus[currentDraggedCardView.stackIndex - 8];
					// Example: a 6-card tableau with the grabbed card at index 3 gives
					// draggedStackCount 3 and thisCardIndex 4, so the followers are the cards at
					// indices 4 and 5.
					int thisCardIndex = tableauCards.size() - draggedStackCount + 1;
					
					for(int i = thisCardIndex; i < tableauCards.size(); i++) // Skip the first one, as we've already got the topCardView
					{
						Card c = tableauCards.get(i);
						currentDraggedAdditionalCardViews.add(cardsToCardViews.get(c));
					}
				}
				
				// Raise dragged card(s).
				currentDraggedCardView.RaiseCard(true, System.currentTimeMillis());
				// Raising the grabbed card first and then each follower in order leaves the
				// drawing order matching the stack, with the topmost card drawn last.
				cardsCanvas.BringCardViewToTop(currentDraggedCardView);
				
				for(CardView additionalCardView : currentDraggedAdditionalCardViews)
				{
					cardsCanvas.BringCardViewToTop(additionalCardView);
					additionalCardView.RaiseCard(true, System.currentTimeMillis());
				}
				
				// Look for available moves that correspond to the dragged card(view) current position.
				// - If the card(view) is being dragged to freecell, foundation, or one of the
				//   tableaus then that is a move! (assuming that it is within a (large) tolerance
				//   given user finger positions 
				if(draggedStackCount == 1)
				{
					// A foundation holds its suit in rank order, so a card fits when its Number is
					// one more than the pile size; for example, a 5 goes onto a pile of 4. The
					// suit index doubles as the move's end index.
					if(game.foundations[currentDraggedCardView.card.suit.IntValue()].size() == currentDraggedCardView.card.Number - 1)
					{
						// A single card currently being dragged could be properly placed onto the
						// foundations...
						float endPositionX = foundationBaseViews[currentDraggedCardView.card.suit.IntValue()].CenterX;
						float endPositionY = foundationBaseViews[currentDraggedCardView.card.suit.IntValue()].CenterY;
						
						Move possibleMove = new Move(currentDraggedCardView.stackIndex, currentDraggedCardView.card.suit.IntValue(), 1);
						possibleMove.moveCard = currentDraggedCardView.card;
						possibleMove.endPositionX = endPositionX;
						possibleMove.endPositionY = endPositionY;
						
						availableMoves.add(possibleMove);
					}
				}
				
				// Add moves to all tableau card stacks where applicable....
				
				for(int i = 0; i < 8; i++)
				{
					if(i + 8 == currentDraggedCardView.stackIndex)
					{
						continue; // This is the same tableau this card is coming from!
					}
					
					ArrayList<Card> tableauStackCards = game.tableaus[i];
					
					if(tableauStackCards.size() > 0)
					{
						Card topCardForThisTableauStack = tableauStackCards.get(tableauStackCards.size() - 1);
						
						// The target's top card must be the opposite colour and one rank higher,
						// such as a black 6 onto a red 7.
						if(topCardForThisTableauStack.IsRed() != currentDraggedCardView.card.IsRed() && topCardForThisTableauStack.Number == currentDraggedCardView.card.Number + 1)
						{
							CardView topCardViewOfThisStack = cardsToCardViews.get(topCardForThisTableauStack);
							
							Move possibleMove = new Move(currentDraggedCardView.stackIndex, i + 8, draggedStackCount);
							possibleMove.moveCard = currentDraggedCardView.card;
							possibleMove.endPositionX = topCardViewOfThisStack.desiredX;
							possibleMove.endPositionY = topCardViewOfThisStack.desiredY + cardViewStackedVerticalOffset;   // Move target is one stacked offset below the top card of this stack.
							
							availableMoves.add(possibleMove);
						}
					}
				}
				
				// Add moves into each unique empty tableau slot... (regardless of current dragged card position)
				
				ArrayList<Move> emptyTableauMoves = new ArrayList<Move>();
				// Every empty tableau becomes a separate candidate for the same dragged card.
				for(int i = 0; i < 8; i++)
				{

					// Don't add moves to an empty tableau stack if this card is being dragged from this tableau stack.
					
					if(i + 8 == currentDraggedCardView.stackIndex)
					{
						continue; // This is the same tableau this card is coming from!
					}
					
					ArrayList<Card> tableauStackCards = game.tableaus[i];
					if(tableauStackCards.size() <= 0)
					{
						// Ok this tableau is empty and it is not where the user is currently moving a stack from.
						Move possibleMove = new Move(currentDraggedCardView.stackIndex, i + 8, draggedStackCount);
						possibleMove.moveCard = currentDraggedCardView.card;
						possibleMove.endPositionX = tableauBaseViews[i].CenterX;
						possibleMove.endPositionY = tableauBaseViews[i].CenterY;
						
						emptyTableauMoves.add(possibleMove);
					}
				}
				
				if(emptyTableauMoves.size() > 0)
				{
					// Sort empty tableaus per the shortest horizontal distance
					// between the current dragged card position and their tableau slot position.
					
					Collections.sort(emptyTableauMoves, new Comparator<Move>() {
						@Override
						public int compare(Move lhs, Move rhs)
						{
							// Rounding the difference makes distances within half a pixel compare
							// equal.
							int result = Math.round(Math.abs(lhs.endPositionX - currentDraggedCardView.centerX) - Math.abs(rhs.endPositionX - currentDraggedCardView.centerX));
							return result;
							}
					});
					
					availableMoves.addAll(emptyTableauMoves);
				}
				
				// At this point availableMoves holds only tableau targets (the foundation needs a
				// single card and free cells are added below), so endIndex - 8 is always a valid
				// tableau index.
				if(draggedStackCount > 1)
				{
					int emptyFreeCellCount = 0;
					for(int i = 0; i < 4; i++)
					{
						if(game.freeCells[i] == null)
						{
							emptyFreeCellCount++;
						}
					}
					
					int emptyTableauCount = 0;
					for(int i = 0; i < 8; i++)
					{
						if(game.tableaus[i].size() == 0)
						{
							emptyTableauCount++;
						}
					}
					
					for(Move availableMove : availableMoves)
					{
						int numCardsBeingMoved = availableMove.cardCount;
						
						// If the target of the move is an empty stack  then don't count it in the count of
						// empty tableaus to use to calculate the number of "super" moves available.
						
						int targetStack = game.tableaus[availableMove.endIndex - 8].size() == 0 ? emptyTableauCount - 1 : emptyTableauCount;
						
						// Capacity is (empty free cells + 1) × 2^(usable empty columns); for
						// example, 2 free cells and 1 other empty column allow 3 × 2 = 6 cards,
						// while dropping onto the only empty column allows 3.
						int maxMovableCardCount = (emptyFreeCellCount + 1) * (int) Math.pow(2, targetStack);
						
						// Only the flag is recorded here; on release a drag shows a warning for
						// it, and a tap silently drops the candidate.
						availableMove.isInvalidSuperMove = numCardsBeingMoved > maxMovableCardCount;
					}
				}
				
				// Only a single card taken from a tableau gets free-cell candidates, with end
				// indices 4 to 7.
				if(draggedStackCount == 1 && currentDraggedCardView.stackIndex >= 8)
				{
					for(int i = 0; i < 4; i++)
					{
						if(game.freeCells[i] == null)
						{
							Move possibleMove = new Move(currentDraggedCardView.stackIndex, i + 4, 1);
							possibleMove.moveCard = currentDraggedCardView.card;
							possibleMove.endPositionX = freeCellBaseViews[i].CenterX;
							possibleMove.endPositionY = freeCellBaseViews[i].CenterY;
							
							availableMoves.add(possibleMove);
						}
					}
				}
				
				return true;   // Keep processing the user's drag move until it is released.
 			}
			else
			{
				// A touch on no active card may hit a tableau's compress target, which toggles
				// that column and still returns false.
				CardView touchedCompressStackCardView = cardsCanvas.GetTouchedCompressStackCardView(x, y);
				if(touchedCompressStackCardView != null)
				{
					// User has touched a compress stack.
					
					CardViewCompressStackTouched(touchedCompressStackCardView);
				}
			}
		}
		else if(action == MotionEvent.ACTION_MOVE)
		{
			// User is dragging the card...
			if(currentDraggedCardView != null)
			{
				// Each follower sits one more stacked offset below the grabbed card, matching the
				// tableau layout.
				float cardX = x - currentDraggedCardViewOffsetX;
				float cardY = y - currentDraggedCardViewOffsetY;
				
				currentDraggedCardView.SetCenterPosition(cardX, cardY);
				
				float thisCardStackViewYOffset = cardViewStackedVerticalOffset;
				for(CardView ccv : currentDraggedAdditionalCardViews)
				{
					ccv.SetCenterPosition(cardX, cardY + thisCardStackViewYOffset);
					thisCardStackViewYOffset += cardViewStackedVerticalOffset;
				}
			}
		}
		else if(action == MotionEvent.ACTION_UP)
		{
			if(currentDraggedCardView != null)
			{
				// User has released the card.
				isUserInteracting = false;
				
				boolean isTap = false;
				
				// A tap needs both a short press (under tapDuration ms) and little travel (under
				// 25 pixels).
				if(System.currentTimeMillis() - lastTouchDownTime < tapDuration)
				{
					// The distance between where the user Downed and Up their finger is used to
					// determine if this truly was a tap.
					
					float tapDistanceSquared = ((tapX - x) * (tapX - x)) + ((tapY - y) * (tapY - y));
					if(tapDistanceSquared < tapDistanceThreshSquared)
					{
						isTap = true;
					}
				}
					
				if(isTap == true)
				{
					// A tap - figure out if there's a destination for the card.
					boolean isHintForSameCard = false;
					// Refreshes game.gameStateHashLongForm, the key for the cached solver result
					// of the current position.
					game.GenerateGameStateHashLongForm();

					GameSimulationResult hintGameSimulationResult;
					synchronized (gameSimulationResultHashMap) {
						hintGameSimulationResult = gameSimulationResultHashMap.get(game.gameStateHashLongForm);
					}
					
					// If a cached solution's first move uses the tapped card, the tap follows that
					// move exactly.
					if(hintGameSimulationResult != null && hintGameSimulationResult.isSolutionFound)
					{
						if(hintGameSimulationResult.moves.get(0).moveCard == currentDraggedCardView.card)
						{
							isHintForSameCard = true;
						}
					}
					
					if(isHintForSameCard == true)
					{

						// Tapped card is the suggested move....
						Move hintMove = hintGameSimulationResult.moves.get(0);
						
						boolean moveApplied = false;
						// The suggested move is applied only through a matching candidate, so its
						// target coordinates come from the touch-down list; if none matches, an
						// error is logged and the cards go back.
						for(Move possibleMove : availableMoves)
						{
							if(possibleMove.moveCard != hintMove.moveCard ||
									possibleMove.startIndex != hintMove.startIndex ||
									possibleMove.endIndex != hintMove.endIndex ||
									possibleMove.cardCount != hintMove.cardCount)
							{
								continue;
							}
							
							ApplyMove(possibleMove, currentDraggedCardView, currentDraggedAdditionalCardViews);
							moveApplied = true;
							movePerformed = true;
							break;
						}
						
						if(moveApplied == false)
						{
							Log.e("FreeCell", "Hint did not match any available moves.");
							ReturnCardViewToStack(currentDraggedCardView, currentDraggedAdditionalCardViews);
						}
					}
					else
					{
						// Just try the moves

						int numIterations = availableMoves.size();
						for(int i = 0; i < numIterations; i++)
						{
							Move possibleMove = availableMoves.get(i);
							
							// This might be a "Super" Move which may or may not be valid based on the
							// resources still available to the player. Determine here and now it the move
							// is valid.
							
							if(possibleMove.cardCount > 1 && possibleMove.isInvalidSuperMove == true)
							{
								// Removal shifts later items left, so i and the loop bound both
								// step back to revisit the same index.
								availableMoves.remove(i);
								i--;
								numIterations--;
								continue;
							}

							if(possibleMove.startIndex >= 8 && possibleMove.endIndex >= 8)
							{
								// Moving a whole tableau stack onto an empty tableau : disallow this for taps.
								if(game.tableaus[possibleMove.endIndex - 8].size() == 0 &&
									game.tableaus[possibleMove.startIndex - 8].size() - possibleMove.cardCount == 0)
								{
									availableMoves.remove(i);
									i--;
									numIterations--;
									continue;
								}
							}
							
							
						}
						
						if(availableMoves.size() > 0)
						{
							Move possibleMove = availableMoves.get(0);
							
							if(possibleMove.cardCount > 1 && possibleMove.isInvalidSuperMove == true)
							{
								// This move is considered a "Super" Move and is not valid based on the current
								// state of the game.....
								
								ReturnCardViewToStack(currentDraggedCardView, currentDraggedAdditionalCardViews);
							}
							else
							{
								ApplyMove(possibleMove, currentDraggedCardView, currentDraggedAdditionalCardViews);
								movePerformed = true;
							}
						}
						else
						{
							ReturnCardViewToStack(currentDraggedCardView, currentDraggedAdditionalCardViews);
						}
					}

				}
				else
				{
					// NOT a tap

					if(availableMoves.size() > 0)
					{
						// What is the shortest distance between the center of our dragged card
						// and a slot with an available move ?
						float shortestDistance = Float.MAX_VALUE;
						Move closestMove = null;
						for(Move possibleMove : availableMoves)
						{
							// A drag picks the candidate whose target is nearest to the card's
							// current centre by Manhattan distance (|dx| + |dy|).
							float distance = Math.abs(possibleMove.endPositionX - currentDraggedCardView.centerX) + Math.abs(possibleMove.endPositionY - currentDraggedCardView.centerY);
							if(distance < shortestDistance)
							{
								shortestDistance = distance;
								closestMove = possibleMove;
							}
						}
						
						// First check if the card being dragged has been moved closer to its desired 
						// position than to any slot with a move available.  If this is the case, just
						// return the card to its place.

						float distance = Math.abs(currentDraggedCardView.centerX - currentDraggedCardView.desiredX) +
								Math.abs(currentDraggedCardView.centerY - currentDraggedCardView.desiredY);
					
						// The card's own slot competes with the targets: if it is nearer than
						// every target, the drop counts as cancelled.
						if(distance < shortestDistance)
						{
							ReturnCardViewToStack(currentDraggedCardView, currentDraggedAdditionalCardViews);	
						}
						else if(shortestDistance < 160 * dipScalar) // Maximum distance from a target slot for the move to count.
						{
							// This might be a "Super" Move which may or may not be valid based on the
							// resources still available to the player. Determine here and now it the move
							// is valid.
							
							if(closestMove.cardCount > 1 && closestMove.isInvalidSuperMove == true)
							{
								// Only a drag reports an oversized super move; after a tap, such
								// candidates were already pruned.
								ShowSuperMoveWarning();
								ReturnCardViewToStack(currentDraggedCardView, currentDraggedAdditionalCardViews);
							}
							else
							{
								ApplyMove(closestMove, currentDraggedCardView, currentDraggedAdditionalCardViews);
								movePerformed = true;
							}
						}
						else
						{
							ReturnCardViewToStack(currentDraggedCardView, currentDraggedAdditionalCardViews);
						}
					}
					else
					{
						ReturnCardViewToStack(currentDraggedCardView, currentDraggedAdditionalCardViews);
					}
				}
				
				// After a tap the card(s) are lowered with a short delay.
				if(isTap == true)
				{
					// The card is captured in a final local because currentDraggedCardView is
					// nulled right after; a tapped card is lowered 100 ms later.
					final CardView cardToLower = currentDraggedCardView;
					cardsCanvas.postDelayed(new Runnable() {
						@Override
						public void run()
						{
							cardToLower.LowerCard(true, System.currentTimeMillis());
						}
					}, 100);
				}
				else
				{
					currentDraggedCardView.LowerCard(true, System.currentTimeMillis());
				}
				currentDraggedCardView = null;
				// Each delayed runnable captures its own follower view, and the list keeps its
				// contents until the next touch down.
				for(final CardView cv : currentDraggedAdditionalCardViews)
   			    {
					if(isTap == true)
					{
						cardsCanvas.postDelayed(new Runnable() {
							@Override
							public void run()
							{
								cv.LowerCard(true, System.currentTimeMillis());
							}
						}, 100);
					}
					else
					{
						cv.LowerCard(true, System.currentTimeMillis());
					}
   			    }
				
				// Candidates are emptied before AutoPlayMoves, so the next touch down builds a
				// fresh list from the new state.
				availableMoves.clear();
				
				AutoPlayMoves();


				ActivateCardViews();

				// If a move was performed, then reset the stack of "Redo" moves completely
				if(movePerformed == true && forwardMoves.size() > 0)
				{
					forwardMoves.clear();
					HideRedoButton();
				}
				
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Animates the grabbed card and its followers back to desiredX/desiredY over 250 ms from one
	 * shared start time so they move together; game state is untouched.
	 */
	private void ReturnCardViewToStack(CardView baseCardView, ArrayList<CardView> dragCardViews)
	{
		long startTime = System.currentTimeMillis();
		
		baseCardView.AnimateTranslation(startTime, 250, baseCardView.desiredX, baseCardView.desiredY, CardView.decelerateInterpolator, false);
		for(CardView dcv : dragCardViews)
		{
			dcv.AnimateTranslation(startTime, 250, dcv.desiredX, dcv.desiredY, CardView.decelerateInterpolator, false);
		}
	}
	
	
	private void CardViewCompressStackTouched(CardView cardViewThatWasTouched)
	{
		// Toggles the touched card's tableau, then re-lays every card of that column from its base
		// position.
		tableauIsCompressed[cardViewThatWasTouched.stackIndex - 8] = !tableauIsCompressed[cardViewThatWasTouched.stackIndex - 8];
		
		
		if(tableauIsCompressed[cardViewThatWasTouched.stackIndex - 8] == true)
		{
			// Tableau is being compressed....  This mean that subsequent followed stacks of
			// cards from the bottom of the tableau stack upwards are going to tuck under the 
			// prior card in the stack.
			
			ArrayList<Card> tableauCars = game.tableaus[cardViewThatWasTouched.stackIndex - 8];
			
			int followedCardStackSize = 0;
			if(tableauCars.size() > 0)
			{
				Card topCard = tableauCars.get(tableauCars.size() - 1);
				followedCardStackSize = 1;
				// Walks down from the top card while each lower card is the opposite colour and
				// one higher, counting the run; for example, a column ending 9 of spades, 8 of
				// hearts, 7 of clubs gives 3.
				for(int i = tableauCars.size() - 2; i >= 0; i--)
				{
					Card c = tableauCars.get(i);
					if(c.IsRed() != topCard.IsRed() && c.Number == topCard.Number + 1)
					{
						followedCardStackSize++;
						topCard = c;
					}
					else
					{
						break;
					}
				}
			}
			
			long animationStartTime = System.currentTimeMillis();
			long animationDuration = 400;
			int followedStackStartIndex = tableauCars.size() - followedCardStackSize;
			
			float nextCardViewX = tableauBaseViews[cardViewThatWasTouched.stackIndex - 8].CenterX;
			float nextCardViewY = tableauBaseViews[cardViewThatWasTouched.stackIndex - 8].CenterY;
			for(int i = 0; i < tableauCars.size(); i++)
			{
				Card c = tableauCars.get(i);
				CardView cv = cardsToCardViews.get(c);
				
				cv.AnimateTranslation(animationStartTime, animationDuration, nextCardViewX, nextCardViewY,
						CardView.accelerateDecelerateInterpolator, false);
				
				// Cards up to and including the first run card use the compressed gap, and the
				// run's later cards use the full gap; with 6 cards and a run of 2, cards 1 to 4
				// sit compressed and card 5 a full offset below card 4.
				nextCardViewY += i < followedStackStartIndex ? cardViewStackedCompressedVerticalOffset : cardViewStackedVerticalOffset;
			}
		}
		else
		{
			// Tableau is being decompressed - make sure each card in stack shows it's number and symbol.
			
			ArrayList<Card> tableauCars = game.tableaus[cardViewThatWasTouched.stackIndex - 8];
			
			// Decompressing uses a 300 ms animation and a full offset between every card.
			long animationStartTime = System.currentTimeMillis();
			long animationDuration = 300;
			
			float nextCardViewX = tableauBaseViews[cardViewThatWasTouched.stackIndex - 8].CenterX;
			float nextCardViewY = tableauBaseViews[cardViewThatWasTouched.stackIndex - 8].CenterY;
			for(int i = 0; i < tableauCars.size(); i++)
			{
				Card c = tableauCars.get(i);
				CardView cv = cardsToCardViews.get(c);
				
				cv.AnimateTranslation(animationStartTime, animationDuration, nextCardViewX, nextCardViewY,
						CardView.accelerateDecelerateInterpolator, false);
				
				nextCardViewY += cardViewStackedVerticalOffset;
			}
		}
	}

}
