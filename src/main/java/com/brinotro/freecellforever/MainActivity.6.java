/*
 * Runs a FreeCell table on screen. Starting a game sends any cards still on the canvas flying off
 * screen, builds a new Game, creates one CardView per card, deals them from below the screen, and
 * then sets which views can be touched, dragged as a run or compressed. cardsToCardViews is the
 * link between game cards and their views: PositionAllCardsForGame fills it, and ActivateCardViews
 * reads it, so positioning must always come before activation. Each settings read opens and closes
 * the settings database. Navigation bar items fade in and out, with boolean flags recording
 * whether each is shown.
 */
package com.brinotro.freecellforever;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends Activity {

	/**
	 * Set when the tutorial card is opened. While it is true, tutorialButtonClick returns at once,
	 * so a second tap cannot push the main menu card down again.
	 */
	private boolean isMainMenuPressedDown = false;
	
	private int screenSizeWidth;
	private int screenSizeHeight;
	private float dipScalar;
	/**
	 * Tableau geometry in pixels. Left and top are card centers for the first column and first
	 * card. Each column moves right by cardWidth + cardViewsTableauSpacing, and each stacked card
	 * moves down by cardViewStackedVerticalOffset.
	 */
	private float cardViewsTableauLeft;
	private float cardViewsTableauTop;
	private float cardViewsTableauSpacing;
	private float cardViewStackedVerticalOffset;
	private float cardWidth;
	private float cardHeight;
	
	private boolean isMenuTutorialVisible;
	private boolean isMainMenuVisible;
	private boolean isMenuButtonVisible;
	private boolean isHintButtonVisible;
	private boolean isMoveCountVisible;
	private boolean settingHighlightNextHomeCards;
	private ViewPager menuTutorialViewPager;
	private MenuTutorialViewPagerAdapter menuTutorialViewPagerAdapter;
	/**
	 * The array sizes match the fixed loop bounds used below: four free cells, four foundations
	 * and eight tableau columns.
	 */
	private CardsCanvasStackBaseView freeCellBaseViews[] = new CardsCanvasStackBaseView[4];
	private CardsCanvasStackBaseView foundationBaseViews[] = new CardsCanvasStackBaseView[4];
	private CardsCanvasStackBaseView tableauBaseViews[] = new CardsCanvasStackBaseView[8];
	/**
	 * One flag per tableau column. StartAGame resets every flag to false.
	 */
	private boolean tableauIsCompressed[] = new boolean[8];
	/**
	 * Maps each card in the current game to its view. ActivateCardViews dereferences the lookups
	 * directly, so every card in the game must have an entry before it runs.
	 */
	private HashMap<Card, CardView> cardsToCardViews = new HashMap<Card, CardView>();
	/**
	 * Its size is subtracted from the move count in UpdateMovesCountDisplay, so these moves are
	 * not counted as the player's.
	 */
	private ArrayList<Move> currentAutoPlayMoves = new ArrayList<Move>();
	private CardsCanvas cardsCanvas;
	private Game game;
	private GameDifficultyManager gameDifficultyManager = new GameDifficultyManager();
	private boolean isWaitingToStartGameAfterReviewRequest;
	private SettingsDatabase m_settingsDatabase;
	/**
	 * Hint search results, keyed by the game's long-form state hash. StartAGame clears it, so
	 * results never carry over between deals.
	 */
	private HashMap<String, GameSimulationResult> gameSimulationResultHashMap = new HashMap<String, GameSimulationResult>();
	
	/**
	 * Puts the tutorial pager back on its first page and disables the main menu buttons. It then
	 * pushes the main menu card down and animates the tutorial card in on top of it.
	 */
	public void tutorialButtonClick(View view) {
		if (isMainMenuPressedDown) return;
		menuTutorialViewPager.setCurrentItem(0);
		menuTutorialViewPagerAdapter.OnAppeared();
		SetMainMenuButtonsEnabled(false);
		// Push down the main menu card
		final View cardMain = findViewById(R.id.menu_main);
		final View cardMainShadow = findViewById(R.id.menu_main_shadow);
		isMainMenuPressedDown = true;
		pushDownMenuCard(cardMain, cardMainShadow);
		// Show the new menu card
		final View newMenuCard = findViewById(R.id.menu_tutorial);
		final View newMenuCardShadow = findViewById(R.id.menu_tutorial_shadow);
		animateMenuCardAppear(newMenuCard, newMenuCardShadow);
		isMenuTutorialVisible = true;
	}

    /**
     * Replaces the current game. Cards left on the canvas are animated off screen first, and the
     * deal waits for them. The games-started counter is increased only after the deal, so the deal
     * reads the count from before this game.
     */
    public void StartAGame(int gameNumber, GameDifficulty gameDifficulty)
    {
    	isWaitingToStartGameAfterReviewRequest = false;
    	HideGameTitle();
    	HideRedoButton();
    	ShowMenuButton();
    	
    	// If there's any old game complete animation in progress, then animate any old cardviews off screen
    	for (int i = 0; i < tableauIsCompressed.length; i++) tableauIsCompressed[i] = false;
    	long offScreenAnimationDuration;
    	long delayBeforeStartingOldCardAnimationsToGiveTimeForGameCompleteAnimationToFinish;
    	// If old cards remain, they fly out over 900 ms after a 600 ms pause. The 1500 ms total is
    	// passed on so the new deal starts after them.
    	if (cardsCanvas.cardViews.size() > 0)
    	{
    		offScreenAnimationDuration = 900;
    		delayBeforeStartingOldCardAnimationsToGiveTimeForGameCompleteAnimationToFinish = 600;
    		for (CardView cardView : cardsCanvas.cardViews)
    		{
    			if (!cardView.isAnimatingOffScreen)
    			{
        			// A distance equal to the larger screen side, measured from the center, lies
        			// outside the screen in every direction.
        			float radius = (screenSizeHeight > screenSizeWidth ? screenSizeHeight : screenSizeWidth);
        			float dx = cardView.centerX - 0.5f * screenSizeWidth;
        			float dy = cardView.centerY - 0.5f * screenSizeHeight;
        			float edgeX;
        			float edgeY;
        			// Finds the point at distance radius along the line from the screen center to
        			// the card. Dividing by the larger of the two offsets keeps the ratio at 1 or
        			// below. Example: on a 1000x2000 screen with the card at (700,1000), dx=200
        			// and dy=0, so edgeX=2000 and edgeY=0, which gives the target (2500,1000) past
        			// the right edge.
        			if (Math.abs(dx) > Math.abs(dy))
        			{
        				edgeX = (float)Math.sqrt(radius * radius / (1 + dy * dy / (dx * dx)));
        				edgeY = edgeX * dy / dx;
        			}
        			else
        			{
        				edgeY = (float)Math.sqrt(radius * radius / (1 + dx * dx / (dy * dy)));
        				edgeX = edgeY * dx / dy;
        			}
                	// The square root is never negative, so the signs are forced to match dx and
                	// dy. This keeps the exit point on the same side of the center as the card.
                	if ((dx < 0 && edgeX > 0) || (dx > 0 && edgeX < 0)) edgeX = -edgeX;
                	if ((dy < 0 && edgeY > 0) || (dy > 0 && edgeY < 0)) edgeY = -edgeY;
                	// Turns the offset from the center back into screen coordinates.
                	edgeX = edgeX + 0.5f * screenSizeWidth;
                	edgeY = edgeY + 0.5f * screenSizeHeight;
    				// Each flight starts 200 ms from now.
    				long animationStartTime = System.currentTimeMillis() + 200;
    				cardView.AnimateTranslation(animationStartTime, offScreenAnimationDuration, edgeX, edgeY, CardView.accelerateInterpolator, true);
    			}
    		}
    	}
    	else
    	{
    		offScreenAnimationDuration = 0;
    		delayBeforeStartingOldCardAnimationsToGiveTimeForGameCompleteAnimationToFinish = 0;
    	}
    	
    	// Old views stay in the canvas's view list so they can finish animating. Only the card
    	// lookup is reset.
    	cardsToCardViews.clear();
    	gameSimulationResultHashMap.clear();
		ShowStartingGameNumber(gameNumber, gameDifficulty);
		ShowGameNumber(gameNumber, gameDifficulty, 4000);

    	// The Game must exist before positioning, because PositionAllCardsForGame reads its
    	// tableaus, foundations and free cells.
    	game = new Game(gameNumber, gameDifficulty);
    	// The total delay is 1500 ms when old cards are flying off and 0 ms when the canvas was
    	// empty.
    	PositionAllCardsForGame(true, delayBeforeStartingOldCardAnimationsToGiveTimeForGameCompleteAnimationToFinish + offScreenAnimationDuration);
    	// Must come after positioning, because it reads the views that positioning put into
    	// cardsToCardViews.
    	ActivateCardViews();
    	
		// The database object is created lazily and reused. The stored setting must parse as an
		// integer, or Integer.parseInt throws NumberFormatException.
		m_settingsDatabase = (m_settingsDatabase != null) ? m_settingsDatabase : new SettingsDatabase(this);
		m_settingsDatabase.open();
		String gamesStartedStr = m_settingsDatabase.getSetting("gamesstarted");
		int gamesStartedNew = Integer.parseInt(gamesStartedStr) + 1;
		m_settingsDatabase.putSetting("gamesstarted", Integer.toString(gamesStartedNew));
		m_settingsDatabase.close();
		// Only the Easy and Difficult modes advance their game index. Any other difficulty leaves
		// both indexes unchanged.
		if (game.gameDifficulty == GameDifficulty.Easy)
		{
			gameDifficultyManager.IncrementEasyGameIndex(m_settingsDatabase);	
		}
		else if (game.gameDifficulty == GameDifficulty.Difficult)
		{
			gameDifficultyManager.IncrementDifficultGameIndex(m_settingsDatabase);	
		}
    }
    
    /**
     * Builds a view for every card. Tableau cards are either dealt from below the screen
     * (animated) or placed straight at their slot. Foundation and free-cell cards are always
     * placed directly on their base view's center. It then lays out the navigation bar and starts
     * the game clock.
     */
    public void PositionAllCardsForGame(boolean animated, long delayBeforeStartingOldCardAnimationsToGiveTimeForGameCompleteAnimationToFinish)
    {
		for (int i = 0; i < 4; i++)
		{
			freeCellBaseViews[i].AnimateAppear();
			foundationBaseViews[i].AnimateAppear();
		}
		for (int i = 0; i < 8; i++)
		{
			tableauBaseViews[i].AnimateAppear();
		}
		float centerX = 0.5f * screenSizeWidth;
		float dealFromX = centerX;
		// The deal starts from horizontally centered, one card height below the bottom edge, so
		// dealt cards rise into view.
		float dealFromY = screenSizeHeight + cardHeight;
		cardsToCardViews.clear();
		float nextTableauColumnX = cardViewsTableauLeft;
		for (ArrayList<Card> tableau : this.game.tableaus)
		{
			float nextCardViewCenterY = cardViewsTableauTop;
			for (Card card : tableau)
			{
				// An animated view is created at the deal origin, with desiredX/desiredY as its
				// target. A non-animated view is created at the target itself.
				CardView cardView = animated ? new CardView(card, cardWidth, cardHeight, dealFromX, dealFromY) : new CardView(card, cardWidth, cardHeight, nextTableauColumnX, nextCardViewCenterY);
				if (animated)
				{
					cardView.desiredX = nextTableauColumnX;
					cardView.desiredY = nextCardViewCenterY;
				}
				cardsToCardViews.put(card, cardView);
				cardsCanvas.AddCardView(cardView);
				// Each card sits one offset lower than the card above it. With a top of 200 and an
				// offset of 30, the fourth card is centered at 290.
				nextCardViewCenterY += cardViewStackedVerticalOffset;
			}
			nextTableauColumnX += cardWidth + cardViewsTableauSpacing;
		}
		
		// Every card in a foundation is stacked at the same center, so only the top card shows.
		for (int i = 0; i < 4; i++)
		{
			ArrayList<Card> foundation = game.foundations[i];
			float x = foundationBaseViews[i].CenterX;
			float y = foundationBaseViews[i].CenterY;
			for (Card card : foundation)
			{
				CardView cardView = new CardView(card, cardWidth, cardHeight, x, y);
				cardsToCardViews.put(card, cardView);
				cardsCanvas.AddCardView(cardView);
			}
		}
		for (int i = 0; i < 4; i++)
		{
			// Empty free cells are null and get no view.
			if (game.freeCells[i] != null)
			{
				Card card = game.freeCells[i];
				float x = freeCellBaseViews[i].CenterX;
				float y = freeCellBaseViews[i].CenterY;
				CardView cardView = new CardView(card, cardWidth, cardHeight, x, y);
				cardsToCardViews.put(card, cardView);
				cardsCanvas.AddCardView(cardView);
			}
		}
		
		UpdateNavigationBarItemPositions();
		ShowMovesCount();
		ShowGameClock();
		ShowHintButton();

        if (animated)
        {
    		m_settingsDatabase = (m_settingsDatabase != null) ? m_settingsDatabase : new SettingsDatabase(this);
    		m_settingsDatabase.open();
    		// When called from StartAGame, this reads the count before that method increases it.
    		String gamesStartedStr = m_settingsDatabase.getSetting("gamesstarted");
    		int gamesStarted = Integer.parseInt(gamesStartedStr);
    		m_settingsDatabase.close();
    		DealAnimations.DealAnimation(gamesStarted, game, cardsToCardViews, cardsCanvas, screenSizeWidth, screenSizeHeight, cardWidth, cardHeight, delayBeforeStartingOldCardAnimationsToGiveTimeForGameCompleteAnimationToFinish);
    		// The clock starts 4000 ms after the deal delay, which lines up with the 4000 ms
    		// passed to ShowGameNumber. After a finished game that is 1500 + 4000 = 5500 ms.
    		long clockStartDelay = 4000;
    		StartGameClock(delayBeforeStartingOldCardAnimationsToGiveTimeForGameCompleteAnimationToFinish + clockStartDelay);
        }
        else
        {
    		StartGameClock(0);
        }
    }
	
	/**
	 * Sets each view's touch state, stack index, stack depth, compressability and next-home
	 * highlight from the game state. It then either ends the game or refreshes hints and the undo
	 * button. Stack indices run 0-3 for foundations (by suit value), 4-7 for free cells and 8-15
	 * for tableau columns.
	 */
	private void ActivateCardViews()
	{
		if (game == null) return;
		
		ArrayList<Card>[] foundations = game.foundations;
		for (ArrayList<Card> foundation : foundations)
		{
			for (Card card : foundation)
			{
				CardView cardView = cardsToCardViews.get(card);
				cardView.isTouchActive = false;
				cardView.isCompressableStack = false;
				cardView.stackIndex = card.suit.IntValue();
				cardView.ShowNextHomeCard(false);
			}
		}
		// The index increases even for an empty cell, so each free cell always keeps its own index
		// from 4 to 7.
		int nextFreeCellStackIndex = 4;
		for (Card card : game.freeCells)
		{
            if (card != null)
            {
                CardView cardView = cardsToCardViews.get(card);
                cardView.isTouchActive = true;
                cardView.isCompressableStack = false;
                cardView.stackDepth = 0;
                cardView.stackIndex = nextFreeCellStackIndex;
                boolean isNextHomeCard = false;
                if (settingHighlightNextHomeCards)
                {
                	// A card is the next home card when its suit's foundation holds Number - 1
                	// cards. For example, a 3 is highlighted when its foundation holds two cards.
                	isNextHomeCard = (game.foundations[card.suit.IntValue()].size() == card.Number - 1);
                }
                cardView.ShowNextHomeCard(isNextHomeCard);
            }
            nextFreeCellStackIndex++;
		}
		int nextTableauStackIndex = 8;
		for (ArrayList<Card> tableau : game.tableaus)
		{
			if (tableau.size() > 0)
			{
				int topCardIndex = tableau.size() - 1;
				Card topCard = tableau.get(topCardIndex);
				CardView topCardCardView = cardsToCardViews.get(topCard);
				topCardCardView.isTouchActive = true;
				topCardCardView.isCompressableStack = false;
				topCardCardView.stackDepth = 0;
				topCardCardView.stackIndex = nextTableauStackIndex;
				boolean isNextHomeCard = false;
                if (settingHighlightNextHomeCards)
                {
                	isNextHomeCard = (game.foundations[topCard.suit.IntValue()].size() == topCard.Number - 1);
                }
                topCardCardView.ShowNextHomeCard(isNextHomeCard);
				
				// Walks down from the top card. Cards stay in the movable run while each one is
				// the opposite color and exactly one higher than the card above it; these get
				// touch enabled and a stack depth of 1, 2, and so on. The first card that breaks
				// the run ends it for good, and every card below it is untouchable.
				boolean isAddingToSequence = true;
				int stackDepth = 0;
				int lastCompressableStackTouchDepth = 0;
				for (int i = topCardIndex - 1; i >= 0; i--)
				{
					Card belowCard = tableau.get(i);
					CardView belowCardView = cardsToCardViews.get(belowCard);
					belowCardView.stackIndex = nextTableauStackIndex;
					isNextHomeCard = false;
                    if (settingHighlightNextHomeCards)
                    {
                    	isNextHomeCard = (game.foundations[belowCard.suit.IntValue()].size() == belowCard.Number - 1);
                    }
					belowCardView.ShowNextHomeCard(isNextHomeCard);
					if (isAddingToSequence && belowCard.IsRed() != topCard.IsRed() && belowCard.Number == topCard.Number + 1)
					{
						stackDepth++;
						belowCardView.isTouchActive = true;
						belowCardView.isCompressableStack = false;
						belowCardView.stackDepth = stackDepth;
					}
					else
					{
						belowCardView.isTouchActive = false;
						lastCompressableStackTouchDepth++;
						// Below the break, the first two covered cards stay expanded, and the
						// third and deeper become compressable. Example: in [K♠, 9♥, 7♦, 6♣], the
						// 7♦ joins the run at depth 1. The 9♥ breaks it with count 1, the K♠ has
						// count 2, and a fifth card beneath would have count 3 and be
						// compressable.
						belowCardView.isCompressableStack = (lastCompressableStackTouchDepth > 2);
						isAddingToSequence = false;
					}
					// Each card is compared with the card directly above it, not with the original
					// top card.
					topCard = belowCard;
					topCardCardView = belowCardView;
				}
			}
			nextTableauStackIndex++;
		}
		
		// A finished game stops the clock. Otherwise hints are searched again, and undo is shown
		// only when at least one move exists.
		if (game.IsGameOver())
		{
			StopGameClock();
			OnGameOver();
		}
		else
		{
			SearchForGameHintsAndDeadEnds();
            if (game.moves.size() == 0)
            {
                HideUndoButton();
            }
            else
            {
                ShowUndoButton();
            }
		}
	}
	
	/**
	 * Places the navigation bar items inside a panel that is at most 600 dp wide and centered on
	 * screen. Menu sits at the right end and undo at the left end. Moves, hint and clock share the
	 * middle according to which of them the settings turn on.
	 */
	private void UpdateNavigationBarItemPositions()
	{
		m_settingsDatabase = (m_settingsDatabase != null) ? m_settingsDatabase : new SettingsDatabase(this);
		m_settingsDatabase.open();
		boolean showGameClock = Integer.parseInt(m_settingsDatabase.getSetting("showgameclock")) == 1;
		boolean showHintButton = Integer.parseInt(m_settingsDatabase.getSetting("showhintbutton")) == 1;
		m_settingsDatabase.close();
		
		final LinearLayout menuItem = (LinearLayout)findViewById(R.id.navigation_bar_item_menu);
		final LinearLayout undoItem = (LinearLayout)findViewById(R.id.navigation_bar_item_undo_redo);
		final LinearLayout movesItem = (LinearLayout)findViewById(R.id.navigation_bar_item_moves);
		final LinearLayout hintItem = (LinearLayout)findViewById(R.id.navigation_bar_item_hint);
		final LinearLayout clockItem = (LinearLayout)findViewById(R.id.navigation_bar_item_clock);
		
		// Each item is treated as 60 dp wide, and half that width is subtracted so the item is
		// centered on its fraction of the panel.
		float maxNavBarItemMarginX = 60.0f * dipScalar;
		float navPanelItemHalfW = 0.5f * (float)maxNavBarItemMarginX;
		float maxNavBarPanelW = 600.0f * dipScalar;
		float navBarPanelW = screenSizeWidth;
		// Example: a 1080 px wide screen with dipScalar 3 caps the panel at 1800 px, so the panel
		// is 1080 px with a left edge of 0. Menu then sits at 1080 - 180 = 900, and with all items
		// shown, moves sits at 0.3*1080 - 90 = 234 (truncated to int).
		if (navBarPanelW > maxNavBarPanelW) navBarPanelW = maxNavBarPanelW;
		float navBarPanelLeftEdge = (screenSizeWidth - navBarPanelW) * 0.5f;
		RelativeLayout.LayoutParams menuLayoutParams = (RelativeLayout.LayoutParams)menuItem.getLayoutParams();
		menuLayoutParams.leftMargin = (int)(navBarPanelLeftEdge + navBarPanelW - maxNavBarItemMarginX);
		menuItem.setLayoutParams(menuLayoutParams);
		RelativeLayout.LayoutParams undoLayoutParams = (RelativeLayout.LayoutParams)undoItem.getLayoutParams();
		undoLayoutParams.leftMargin = (int)navBarPanelLeftEdge;
		undoItem.setLayoutParams(undoLayoutParams);
		if (showGameClock && showHintButton)
		{
			RelativeLayout.LayoutParams clockLayoutParams = (RelativeLayout.LayoutParams)clockItem.getLayoutParams();
			clockLayoutParams.leftMargin = (int)(navBarPanelLeftEdge + 0.7f*navBarPanelW - navPanelItemHalfW);
			clockItem.setLayoutParams(clockLayoutParams);
			RelativeLayout.LayoutParams hintLayoutParams = (RelativeLayout.LayoutParams)hintItem.getLayoutParams();
			hintLayoutParams.leftMargin = (int)(navBarPanelLeftEdge + 0.5f*navBarPanelW - navPanelItemHalfW);
			hintItem.setLayoutParams(hintLayoutParams);
			RelativeLayout.LayoutParams movesLayoutParams = (RelativeLayout.LayoutParams)movesItem.getLayoutParams();
			movesLayoutParams.leftMargin = (int)(navBarPanelLeftEdge + 0.3f*navBarPanelW - navPanelItemHalfW);
			movesItem.setLayoutParams(movesLayoutParams);
		}
		else if (showGameClock)
		{
			RelativeLayout.LayoutParams clockLayoutParams = (RelativeLayout.LayoutParams)clockItem.getLayoutParams();
			clockLayoutParams.leftMargin = (int)(navBarPanelLeftEdge + 0.66f*navBarPanelW - navPanelItemHalfW);
			clockItem.setLayoutParams(clockLayoutParams);
			RelativeLayout.LayoutParams movesLayoutParams = (RelativeLayout.LayoutParams)movesItem.getLayoutParams();
			movesLayoutParams.leftMargin = (int)(navBarPanelLeftEdge + 0.33f*navBarPanelW - navPanelItemHalfW);
			movesItem.setLayoutParams(movesLayoutParams);
		}
		else if (showHintButton)
		{
			RelativeLayout.LayoutParams hintLayoutParams = (RelativeLayout.LayoutParams)hintItem.getLayoutParams();
			hintLayoutParams.leftMargin = (int)(navBarPanelLeftEdge + 0.66f*navBarPanelW - navPanelItemHalfW);
			hintItem.setLayoutParams(hintLayoutParams);
			RelativeLayout.LayoutParams movesLayoutParams = (RelativeLayout.LayoutParams)movesItem.getLayoutParams();
			movesLayoutParams.leftMargin = (int)(navBarPanelLeftEdge + 0.33f*navBarPanelW - navPanelItemHalfW);
			movesItem.setLayoutParams(movesLayoutParams);
		}
		else
		{
			RelativeLayout.LayoutParams movesLayoutParams = (RelativeLayout.LayoutParams)movesItem.getLayoutParams();
			movesLayoutParams.leftMargin = (int)(navBarPanelLeftEdge + 0.5f*navBarPanelW - navPanelItemHalfW);
			movesItem.setLayoutParams(movesLayoutParams);
		}
	}
	
	/**
	 * The flag makes repeated calls do nothing while the button is showing. setFillAfter keeps the
	 * view at full opacity after the fade ends.
	 */
	private void ShowMenuButton()
    {
    	if (isMenuButtonVisible) return;
    	
    	isMenuButtonVisible = true;
    	
	    Animation animation = new AlphaAnimation(0.0f, 1.0f);
	    animation.setDuration(350);
	    animation.setFillAfter(true);
		View menuItem = findViewById(R.id.navigation_bar_item_menu);
	    menuItem.setVisibility(View.VISIBLE);
	    menuItem.startAnimation(animation);  	
    }
    
    /**
     * The view is only set to GONE when the fade-out ends, so it stays laid out and visible while
     * it fades.
     */
    private void HideMenuButton()
    {
    	if (isMenuButtonVisible)
    	{
    		isMenuButtonVisible = false;

        	final View menuItem = findViewById(R.id.navigation_bar_item_menu);
	    	Animation animation = new AlphaAnimation(1.0f, 0.0f);
	    	animation.setDuration(350);
	    	animation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation a)
				{
				}
				public void onAnimationRepeat(Animation a)
				{
				}
				public void onAnimationEnd(Animation a)
				{
					menuItem.setVisibility(View.GONE);
				}
	    	});
	    	menuItem.startAnimation(animation);
    	}
    }
    
    /**
     * Returns without changing isHintButtonVisible when the setting is off. Unlike ShowMenuButton,
     * it does not check the flag first, so every call restarts the fade-in.
     */
    private void ShowHintButton()
    {
    	m_settingsDatabase = (m_settingsDatabase != null) ? m_settingsDatabase : new SettingsDatabase(this);
    	m_settingsDatabase.open();
    	boolean showHintButton = Integer.parseInt(m_settingsDatabase.getSetting("showhintbutton")) == 1;
    	m_settingsDatabase.close();
    	
    	if (!showHintButton) return;

    	isHintButtonVisible = true;
    	
	    Animation animation = new AlphaAnimation(0.0f, 1.0f);
	    animation.setDuration(350);
	    animation.setFillAfter(true);
		View hintItem = findViewById(R.id.navigation_bar_item_hint);
		hintItem.setVisibility(View.VISIBLE);
		hintItem.startAnimation(animation);
    }
    
    private void HideHintButton()
    {
    	if (isHintButtonVisible)
    	{
    		isHintButtonVisible = false;
        	final View hintItem = findViewById(R.id.navigation_bar_item_hint);
	    	Animation animation = new AlphaAnimation(1.0f, 0.0f);
	    	animation.setDuration(350);
	    	animation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation a)
				{
				}
				public void onAnimationRepeat(Animation a)
				{
				}
				public void onAnimationEnd(Animation a)
				{
					hintItem.setVisibility(View.GONE);
				}
	    	});
	    	hintItem.startAnimation(animation);
    	}
    }
    
    /**
     * Ignored while the main menu is showing or when no game is running. Every accepted press
     * counts as a hint used, even when no answer is ready yet.
     */
    public void OnHintButtonPressed(View v)
    {
        if (isMainMenuVisible) return;
        
		if (game == null || game.IsGameOver()) return;
		
		game.hintsUsed = game.hintsUsed + 1;
		
		// The hash must be regenerated first, because the lookup below reads
		// gameStateHashLongForm.
		game.GenerateGameStateHashLongForm();
		GameSimulationResult searchResult = null;
		// The map is read under its own monitor.
		synchronized (gameSimulationResultHashMap)
		{
			searchResult = gameSimulationResultHashMap.get(game.gameStateHashLongForm);
		}
		// Four outcomes: a dead end shows a warning; a found solution animates its first move; a
		// finished search with no solution reports that no optimal move exists; and a missing
		// entry shows the thinking indicator.
		if (searchResult != null)
		{
			if (searchResult.isDeadEnd)
			{
				ShowDeadEndWarningView();
			}
			else if (searchResult.isSolutionFound)
			{
				Move move = searchResult.moves.get(0);
				AnimateHint(move);
			}
			else
			{
				ShowNoOptimalMoveFound();
			}
		}
		else
		{
			ShowIsThinking();
		}
    }
    
    /**
     * Writes the raw move count, with no auto-play adjustment, to both the text and its shadow
     * copy. Then it fades the item in.
     */
    private void ShowMovesCount()
    {
		if (game != null)
		{
			final TextView movesTextView = (TextView)findViewById(R.id.navigation_bar_moves_text);
			movesTextView.setText(String.format("%d", this.game.moves.size()));
			final TextView movesTextViewShadow = (TextView)findViewById(R.id.navigation_bar_moves_text_shadow);
			movesTextViewShadow.setText(String.format("%d", this.game.moves.size()));
		}
        isMoveCountVisible = true;
	    Animation animation = new AlphaAnimation(0.0f, 1.0f);
	    animation.setDuration(350);
	    animation.setFillAfter(true);
        final View view = findViewById(R.id.navigation_bar_item_moves);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }
    
    private void HideMovesCount()
    {
    	if (isMoveCountVisible)
    	{
	    	isMoveCountVisible = false;
	        final View moveCountLayout = findViewById(R.id.navigation_bar_item_moves);
	    	Animation animation = new AlphaAnimation(1.0f, 0.0f);
	    	animation.setDuration(350);
	    	animation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation a)
				{
				}
				public void onAnimationRepeat(Animation a)
				{
				}
				public void onAnimationEnd(Animation a)
				{
					moveCountLayout.setVisibility(View.GONE);
				}
	    	});
	    	moveCountLayout.startAnimation(animation);
    	}
    }
    
    /**
     * Leaves out moves still queued for auto-play. Example: 12 recorded moves with 3 queued shows
     * 9, in both the text and its shadow.
     */
    private void UpdateMovesCountDisplay()
    {
    	if (game == null) return;
        int moveCount = this.game.moves.size() - this.currentAutoPlayMoves.size();
        ((TextView)findViewById(R.id.navigation_bar_moves_text_shadow)).setText(String.format("%d", moveCount));
		((TextView)findViewById(R.id.navigation_bar_moves_text)).setText(String.format("%d", moveCount));
    }
    
}
