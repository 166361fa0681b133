/*
 * Supplies the nine pages of a swipeable tutorial and runs a looping card animation on six of
 * them. Each page view is inflated once and cached in a field, and for most pages a
 * CreateTutorialNAnimations method fills it in. That method lays out free-cell, foundation and
 * tableau bases on the page's CardsCanvas, builds a tutorial Game, replays any setup moves and
 * maps each Card to a CardView. On a page change, StartAnimation interrupts the tutorial worker
 * threads and starts the one for the new page. Each worker sleeps between steps and posts every
 * view change through runOnUiThread. The shared AnimateMove both animates a move and applies it to
 * the page's Game, and an interrupted worker ends by calling its ResetAnimation method to put the
 * cards back to that page's starting layout.
 */
package com.brinotro.freecellforever;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuTutorialViewPagerAdapter extends PagerAdapter
{
	// INITIALISE _______________________________________________________________________

	private float tutorialCardViewStackedVerticalOffset;

	/**
	 * Source of the layout inflater fetched in instantiateItem, and the context handed to every
	 * CardsCanvasStackBaseView built for the page canvases.
	 */
	Context context;
	/**
	 * Fetched again from the context on every instantiateItem call, so it holds whatever the
	 * latest call obtained.
	 */
	LayoutInflater inflater;
	/**
	 * Pixels per density-independent unit; every layout size below is a dip figure multiplied by
	 * it. With a value of 2.0 the 250-dip board is 500 pixels wide.
	 */
	private float dipScalar;
	/**
	 * Worker threads post each view and game-restore step through this activity's runOnUiThread,
	 * because Android views must be changed on the UI thread.
	 */
	private Activity mainActivity;

	/**
	 * Only stores its arguments; no page is built until the pager asks for one through
	 * instantiateItem.
	 */
	public MenuTutorialViewPagerAdapter(Context context, float dipScalar, Activity mainActivity)
	{
		this.context = context;
		this.dipScalar = dipScalar;
		this.mainActivity = mainActivity;
	}

	/**
	 * Becomes true the first time page 0 is instantiated. It keeps later rebuilds of page 0 from
	 * starting another deal thread, and it lets OnAppeared restart the deal only once page 0's
	 * canvas and cards exist.
	 */
	private boolean hasAppeared = false;

	/**
	 * The pages at positions 4, 7 and 8 are inflated and cached like the others but get no canvas
	 * setup and no animation thread.
	 */
	private View page5View;
	private View page8View;
	private View page9View;

	// INSTANTIATE ___________________________________________________________________

	public Object instantiateItem(ViewGroup container, int position)
	{
		// Returns the cached view for the position, inflating and preparing it only on first use,
		// then attaches it to the container. It returns that same view as the page key, which is
		// what isViewFromObject compares against. Reusing a cached view relies on destroyItem
		// having removed it from its earlier parent, since an Android view can have only one
		// parent.
		View v = null;
		// The inflate calls pass attachToRoot false so the container only supplies layout
		// parameters; the explicit addView below does the attaching.
		inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Positions map to layouts menu_tutorial_page_0 to _8 and to page fields numbered one
		// higher, so position 0 uses page1View and position 5 uses page6View.
		switch (position)
		{
		case 0:
			// The null check makes inflation and canvas setup happen once per adapter. Afterwards
			// the same view object, with its cards wherever the last reset left them, is handed
			// back.
			if(page1View == null)
			{
				page1View = inflater.inflate(R.layout.menu_tutorial_page_0, container, false);
				CreateTutorial1Animations(page1View);
			}
			v = page1View;
			// Page 0 starts its deal as soon as it is first built, without waiting for
			// OnPageChanged. The flag stops later rebuilds of page 0 from launching a second
			// thread from here.
			if(!hasAppeared)
			{
				StartAnimation_1();
			}
			hasAppeared = true;
			break;
		case 1:
			if(page2View == null)
			{
				page2View = inflater.inflate(R.layout.menu_tutorial_page_1, container, false);
				CreateTutorial2Animations(page2View);
			}
			v = page2View;
			break;
		case 2:
			if(page3View == null)
			{
				page3View = inflater.inflate(R.layout.menu_tutorial_page_2, container, false);
				CreateTutorial3Animations(page3View);
			}
			v = page3View;
			break;
		case 3:
			if(page4View == null)
			{
				page4View = inflater.inflate(R.layout.menu_tutorial_page_3, container, false);
				CreateTutorial4Animations(page4View);
			}
			v = page4View;
			break;
		// No CreateTutorial call for this page: its layout is shown exactly as inflated.
		case 4:
			if(page5View == null)
			{
				page5View = inflater.inflate(R.layout.menu_tutorial_page_4, container, false);
			}
			v = page5View;
			break;
		case 5:
			if(page6View == null)
			{
				page6View = inflater.inflate(R.layout.menu_tutorial_page_5, container, false);
				CreateTutorial6Animations(page6View);
			}
			v = page6View;
			break;
		case 6:
			if(page7View == null)
			{
				page7View = inflater.inflate(R.layout.menu_tutorial_page_6, container, false);
				CreateTutorial7Animations(page7View);
			}
			v = page7View;
			break;
		case 7:
			if(page8View == null)
			{
				page8View = inflater.inflate(R.layout.menu_tutorial_page_7, container, false);
			}
			v = page8View;
			break;
		case 8:
			if(page9View == null)
			{
				page9View = inflater.inflate(R.layout.menu_tutorial_page_8, container, false);
			}
			v = page9View;
			break;
		}

		// Attaching happens on every call, including for cached views, and is balanced by the
		// removeView in destroyItem.
		container.addView(v);

		return v;
	}

	/**
	 * Only detaches the view. The view stays cached in its pageNView field, so its canvas, card
	 * views and game survive and are re-added by the next instantiateItem for that position. The
	 * cast means each page layout's root is expected to be a LinearLayout.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((LinearLayout)object);
	}

	@Override
	public int getCount()
	{
		// Nine pages, matching the switch cases 0 to 8 in instantiateItem.
		return 9;
	}

	/**
	 * Identity comparison works because instantiateItem returns the page view itself as the key
	 * object.
	 */
	@Override
	public boolean isViewFromObject(View view, Object item)
	{
		return view == item;
	}

	// PAGE 1 ____________________________________________________________________________

	private CardsCanvas tutorial_1_canvas;
	/**
	 * Fresh deal from Game.GetTutorialGame. Page 1 never applies moves to it and only reads its
	 * tableaus to know which card goes to which column and row.
	 */
	private Game tutorial_1_game;

	private View page1View;

	/**
	 * Guards the one-time setup. It is set before any work, so a second call does nothing even if
	 * it passes a different view.
	 */
	private boolean tutorial_1_animations_are_created = false;

	/**
	 * Board anchors for page 1, filled in by CreateTutorial1Animations; the deal reads the tableau
	 * bases' CenterX and CenterY as card targets.
	 */
	private CardsCanvasStackBaseView[] tutorial_1_freeCellBaseViews = new CardsCanvasStackBaseView[4];
	private CardsCanvasStackBaseView[] tutorial_1_foundationBaseViews = new CardsCanvasStackBaseView[4];
	private CardsCanvasStackBaseView[] tutorial_1_tableauBaseViews = new CardsCanvasStackBaseView[8];
	/**
	 * Finds the CardView for a Card read from the game. Keyed with HashMap semantics, so each card
	 * must hash and compare as distinct to keep its own view.
	 */
	private HashMap<Card, CardView> tutorial_1_cardViews = new HashMap<Card, CardView>();

	/**
	 * Lays out the standard board on page 1's canvas and then creates one CardView per tableau
	 * card. All cards start piled at one common point so that StartAnimation_1 can deal them out.
	 * Sizes are computed in pixels from dip figures; the worked numbers below assume dipScalar 2.
	 */
	private void CreateTutorial1Animations(View activityView)
	{
		if(tutorial_1_animations_are_created == false)
		{	
			tutorial_1_animations_are_created = true;

			tutorial_1_canvas = (CardsCanvas)activityView.findViewById(R.id.tutorial_page_1_canvas);

			// With dipScalar 2 the board is 500 px wide, the top margin is 4 px, the gap under the
			// top row is 10 px, the side margin is 8 px and the edge margin and card gap are 2 px
			// each.
			float containerWidth = 250.0f * dipScalar;
			float marginTopAndBottom = 2.0f * dipScalar;
			float marginMiddle = 5.0f * dipScalar;
			float marginLeftAndRight = 4.0f * dipScalar;

			float cardMarginAroundEdgeHorizontalAsPercentage = 1.0f * dipScalar;
			float cardMarginBetweenHorizontalAsPercentage = 1.0f * dipScalar;

			float cardItemHeightAsPercentage = 158.0f;
			float cardItemWidthAsPercentage = 114.0f;
			// Eight columns share the width left after both side margins and seven gaps: (500 - 8
			// - 8 - 2 * 7) / 8 = 58.75 px per card.
			float cardItemWidthCells = (containerWidth - marginLeftAndRight - marginLeftAndRight - (cardMarginBetweenHorizontalAsPercentage * 7.0f)) / 8.0f;
	   		// Height keeps the 158:114 ratio and is truncated to whole pixels: 58.75 * 158 / 114 =
	   		// 81.43, stored as 81.
	   		float cardItemHeightCells = (int)((cardItemWidthCells * cardItemHeightAsPercentage) / cardItemWidthAsPercentage);

	   		// Each tableau card sits 43 percent of a card height below the card it covers, 81 *
	   		// 0.43 = 34.83 px in the example. Every page's setup writes this shared field with the
	   		// same figures, so the value does not depend on which page was built last.
	   		tutorialCardViewStackedVerticalOffset = cardItemHeightCells * 0.43f;

			CardsCanvasStackBaseView cardsCanvasStackBaseView;
			// Free cells start one edge margin in and step by card width plus gap, landing at x =
			// 2, 62.75, 123.5 and 184.25 in the example.
			float x = cardMarginAroundEdgeHorizontalAsPercentage;
			float y = marginTopAndBottom;

			// Each base is made visible with Appear before it is added to the canvas, and it is
			// kept in its array so later code can read its centre.
			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 0, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_1_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_1_freeCellBaseViews[0] = cardsCanvasStackBaseView;
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 1, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_1_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_1_freeCellBaseViews[1] = cardsCanvasStackBaseView;
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 2, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_1_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_1_freeCellBaseViews[2] = cardsCanvasStackBaseView;
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 3, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_1_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_1_freeCellBaseViews[3] = cardsCanvasStackBaseView;

			// Foundations are right-aligned: start x is the width minus the edge margin, four card
			// widths and three gaps. That gives 500 - 2 - 235 - 6 = 257, so the fourth foundation
			// ends at 498, one edge margin from the right.
			x = containerWidth - cardMarginAroundEdgeHorizontalAsPercentage - (cardItemWidthCells * 4.0f) - cardMarginBetweenHorizontalAsPercentage - cardMarginBetweenHorizontalAsPercentage - cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 4, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_1_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_1_foundationBaseViews[0] = cardsCanvasStackBaseView;
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 5, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_1_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_1_foundationBaseViews[1] = cardsCanvasStackBaseView;
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 6, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_1_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_1_foundationBaseViews[2] = cardsCanvasStackBaseView;
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 7, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_1_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_1_foundationBaseViews[3] = cardsCanvasStackBaseView;

			// Tableau bases sit one card height plus the middle margin below the top row, 4 + 81 +
			// 10 = 95 px in the example. All eight share this top, so any one's CenterY can serve
			// as the first row's target.
			float cardsTop = y + cardItemHeightCells + marginMiddle;
			float left = marginLeftAndRight;
			// Tableaus start at the side margin rather than the edge margin, at x = 8, 68.75 and
			// so on up to 433.25. The last one ends at 492, leaving 8 px on the right.
			for(int i = 0; i < 8; ++i)
			{
				cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 8, cardItemWidthCells, cardItemHeightCells, left, cardsTop);
				cardsCanvasStackBaseView.Appear();
				tutorial_1_canvas.AddStackBaseView(cardsCanvasStackBaseView);
				tutorial_1_tableauBaseViews[i] = cardsCanvasStackBaseView;

				left += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;
			}

			tutorial_1_game = Game.GetTutorialGame();

			Card cv;
			CardView cardView;
			// Every card starts at half the board width across and 250 dip down. ResetAnimation_1
			// returns the cards to this exact point, so the two places must change together.
			float cardLeft = 0.5f * containerWidth;
			float cardTop = dipScalar * 250.0f;

			for(int i = 0; i < 8; ++i)
			{
				// cardTop is reset for each tableau and never advanced, so the cards pile exactly
				// on top of one another in the order they are added.
				cardTop = (dipScalar * 250.0f);
				for(Card card : tutorial_1_game.tableaus[i])
				{
					cv = card;
					cardView = new CardView(cv, cardItemWidthCells, cardItemHeightCells, cardLeft, cardTop);
					tutorial_1_canvas.AddCardView(cardView);
					tutorial_1_cardViews.put(cv, cardView);
				}
			}

			// Forces a redraw so the bases and the piled cards show without waiting for another
			// change.
			tutorial_1_canvas.invalidate();
		}
	}

	/**
	 * Worker for page 1. StopAllTutorialAnimations interrupts it, and it then restores the pile.
	 */
	private Thread tutorial_1_Thread;

	/**
	 * Starts a worker that waits one second, posts a single deal to the UI thread, then idles in
	 * half-second sleeps until interrupted. An interrupt during a sleep throws
	 * InterruptedException, and one that arrives between sleeps is caught by the loop checks. Both
	 * paths end in ResetAnimation_1, so the deal replays from the pile each time page 0 is shown
	 * again.
	 */
	private void StartAnimation_1()
	{
		tutorial_1_Thread = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					// Stays 0 until the deal has been posted; after that the loop only sleeps, so
					// each thread deals once.
					int aStage = 0;
					while(!Thread.currentThread().isInterrupted())
					{
	    				if(aStage == 0)
	    				{
	    					aStage += 1;
	    					Thread.sleep(1000);
	    					// Checked after the sleep so an interrupt that arrives while the
	    					// thread is awake still stops the deal from being posted.
	    					if(Thread.currentThread().isInterrupted())
	    						break;
	    					mainActivity.runOnUiThread(new Runnable()
	    					{
	    						@Override
	    						public void run()
	    						{
	    							// Card animations are scheduled by absolute start time. Each
	    							// card starts 70 ms after the previous one and takes 400 ms,
	    							// so the first card lands at +400 ms and the tenth starts at
	    							// +630 ms.
	    							long touchTime = System.currentTimeMillis();
	    		        			long startTime = touchTime;
	    		        			long duration = 400;
	    		        			long intervalDelay = 70;

	    							// Row 0 lands on the tableau bases' centre line, and each
	    							// later row is one stacked offset lower.
	    							float nextTop = tutorial_1_tableauBaseViews[0].CenterY;

	    			    			// deal row by row across the tableaus
	    			    			for(int row = 0; row < 8; row++)
	    			    			{
	    			    				// Cards go out across the columns row by row, and a column
	    			    				// is skipped for rows it lacks. The outer loop stops after
	    			    				// eight rows, so a tableau's first eight cards are the
	    			    				// ones moved.
	    			    				for(int col = 0; col < 8; col++)
	    			    				{
	    			    					ArrayList<Card> list = tutorial_1_game.tableaus[col];
	    			    					if(row >= list.size())
	    			    						continue;

	    			    					Card card = list.get(row);

	    			    					CardView cardViewToTranslate = tutorial_1_cardViews.get(card);

	    									// Raised before its flight so a card leaving the pile
	    									// is drawn over cards already placed.
	    									tutorial_1_canvas.BringCardViewToTop(cardViewToTranslate);

	    									// Each card targets its own column's centre X and the
	    									// current row's Y, and slows as it arrives.
	    									cardViewToTranslate.AnimateTranslation(startTime, duration, tutorial_1_tableauBaseViews[col].CenterX, nextTop, CardView.decelerateInterpolator, false);

	    			    					startTime += intervalDelay;
	    			    				}
	    			    				// After each full row the target drops by one offset,
	    			    				// 34.83 px in the example.
	    			    				nextTop += tutorialCardViewStackedVerticalOffset;
	    			    			}
	    						}
	    					});
	    				}
	    				else
	    				{
	    					// Keeps the thread alive while the page is shown, so that an
	    					// interrupt, not the end of run, is what triggers the reset.
	    					Thread.sleep(500);
	    				}
					}
				}
				catch(Exception e)
				{
					// the animation was stopped
				}

				// Reached after the loop breaks or an exception is caught, so the pile is restored
				// before the thread ends.
				ResetAnimation_1();
			}
		};
		tutorial_1_Thread.start();
	}

	/**
	 * Posts a zero-length translation of every card back to the pile point, scheduled 500 ms
	 * ahead. With duration 0 each card jumps there when that time arrives instead of sliding.
	 */
	private void ResetAnimation_1()
	{
		mainActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				long touchTime = System.currentTimeMillis() + 500;
    			long startTime = touchTime;
    			long duration = 0;

    			// Same point as cardLeft and cardTop in CreateTutorial1Animations, because 250 *
    			// dipScalar * 0.5 equals half of containerWidth.
    			float nextX = dipScalar * 250.0f * 0.5f;
    			float nextY = 250.0f * dipScalar;

    			for(CardView cardViewToTranslate : tutorial_1_cardViews.values())
    			{
    				cardViewToTranslate.AnimateTranslation(startTime, duration, nextX, nextY, CardView.accelerateDecelerateInterpolator, false);
    			}
			}
		});
	}

	// PAGE 2 ____________________________________________________________________________

	private CardsCanvas tutorial_2_canvas;
	/**
	 * Game advanced by AnimateMove during a cycle and wound back with UndoMove at the end of each
	 * cycle.
	 */
	private Game tutorial_2_game;

	private View page2View;

	private boolean tutorial_2_animations_are_created = false;

	private CardsCanvasStackBaseView[] tutorial_2_freeCellBaseViews = new CardsCanvasStackBaseView[4];
	private CardsCanvasStackBaseView[] tutorial_2_foundationBaseViews = new CardsCanvasStackBaseView[4];
	private CardsCanvasStackBaseView[] tutorial_2_tableauBaseViews = new CardsCanvasStackBaseView[8];
	/**
	 * Overlay bases placed exactly over the four foundations. They get no Appear call in setup,
	 * and the worker flashes them with AnimateAppear and AnimateDisappear.
	 */
	private CardsCanvasStackBaseView[] tutorial_2_highlights = new CardsCanvasStackBaseView[4];
	private HashMap<Card, CardView> tutorial_2_cardViews = new HashMap<Card, CardView>();
	/**
	 * Views moved by the latest AnimateMove, which the next posted step lowers. It is written and
	 * read only inside UI-thread runnables.
	 */
	private ArrayList<CardView> tutorial_2_cardViewsToLower;
	/**
	 * Fixed script played every cycle and read by the worker at indices 0 to 3. The same four
	 * moves become page 3's setup.
	 */
	private ArrayList<Move> tutorial_2_moves;

	/**
	 * Builds the same board as page 1 plus the foundation overlays, then places each card straight
	 * into its tableau slot instead of a pile, because page 2 starts from the dealt position.
	 */
	private void CreateTutorial2Animations(View activityView)
	{
		if(tutorial_2_animations_are_created == false)
		{	
			tutorial_2_animations_are_created = true;

			tutorial_2_canvas = (CardsCanvas)activityView.findViewById(R.id.tutorial_page_2_canvas);

			float containerWidth = 250.0f * dipScalar;
			float marginTopAndBottom = 2.0f * dipScalar;
			float marginMiddle = 5.0f * dipScalar;
			float marginLeftAndRight = 4.0f * dipScalar;

			float cardMarginAroundEdgeHorizontalAsPercentage = 1.0f * dipScalar;
			float cardMarginBetweenHorizontalAsPercentage = 1.0f * dipScalar;

			float cardItemHeightAsPercentage = 158.0f;
			float cardItemWidthAsPercentage = 114.0f;
			float cardItemWidthCells = (containerWidth - marginLeftAndRight - marginLeftAndRight - (cardMarginBetweenHorizontalAsPercentage * 7.0f)) / 8.0f;
	   		float cardItemHeightCells = (int)((cardItemWidthCells * cardItemHeightAsPercentage) / cardItemWidthAsPercentage);

	   		tutorialCardViewStackedVerticalOffset = cardItemHeightCells * 0.43f;

			CardsCanvasStackBaseView cardsCanvasStackBaseView;
			float x = cardMarginAroundEdgeHorizontalAsPercentage;
			float y = marginTopAndBottom;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 0, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_2_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_2_freeCellBaseViews[0] = cardsCanvasStackBaseView;
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 1, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_2_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_2_freeCellBaseViews[1] = cardsCanvasStackBaseView;
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 2, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_2_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_2_freeCellBaseViews[2] = cardsCanvasStackBaseView;
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 3, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_2_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_2_freeCellBaseViews[3] = cardsCanvasStackBaseView;

			x = containerWidth - cardMarginAroundEdgeHorizontalAsPercentage - (cardItemWidthCells * 4.0f) - cardMarginBetweenHorizontalAsPercentage - cardMarginBetweenHorizontalAsPercentage - cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 4, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_2_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_2_foundationBaseViews[0] = cardsCanvasStackBaseView;
			// Uses the same coordinates as the foundation just added, and is added to the canvas
			// after it.
			tutorial_2_highlights[0] = new CardsCanvasStackBaseView(context, 9, cardItemWidthCells, cardItemHeightCells, x, y);
			tutorial_2_canvas.AddStackBaseView(tutorial_2_highlights[0]);
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 5, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_2_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_2_foundationBaseViews[1] = cardsCanvasStackBaseView;
			tutorial_2_highlights[1] = new CardsCanvasStackBaseView(context, 9, cardItemWidthCells, cardItemHeightCells, x, y);
			tutorial_2_canvas.AddStackBaseView(tutorial_2_highlights[1]);
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 6, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_2_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_2_foundationBaseViews[2] = cardsCanvasStackBaseView;
			tutorial_2_highlights[2] = new CardsCanvasStackBaseView(context, 9, cardItemWidthCells, cardItemHeightCells, x, y);
			tutorial_2_canvas.AddStackBaseView(tutorial_2_highlights[2]);
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 7, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_2_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_2_foundationBaseViews[3] = cardsCanvasStackBaseView;
			tutorial_2_highlights[3] = new CardsCanvasStackBaseView(context, 9, cardItemWidthCells, cardItemHeightCells, x, y);
			tutorial_2_canvas.AddStackBaseView(tutorial_2_highlights[3]);

			float cardsTop = y + cardItemHeightCells + marginMiddle;
			float left = marginLeftAndRight;
			for(int i = 0; i < 8; ++i)
			{
				cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 8, cardItemWidthCells, cardItemHeightCells, left, cardsTop);
				cardsCanvasStackBaseView.Appear();
				tutorial_2_canvas.AddStackBaseView(cardsCanvasStackBaseView);
				tutorial_2_tableauBaseViews[i] = cardsCanvasStackBaseView;

				left += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;
			}

			tutorial_2_game = Game.GetTutorialGame();

			Card cv;
			CardView cardView;
			float cardLeft;
			float cardTop;

			// Each column starts at its base's centre, and each further card is one stacked offset
			// lower. With the example numbers, the fourth card of a column is 3 * 34.83 = 104.5 px
			// below the first.
			for(int i = 0; i < 8; ++i)
			{
				cardLeft = tutorial_2_tableauBaseViews[i].CenterX;
				cardTop = tutorial_2_tableauBaseViews[i].CenterY;
				for(Card card : tutorial_2_game.tableaus[i])
				{
					cv = card;
					cardView = new CardView(cv, cardItemWidthCells, cardItemHeightCells, cardLeft, cardTop);
					tutorial_2_canvas.AddCardView(cardView);
					tutorial_2_cardViews.put(cv, cardView);
					cardTop += tutorialCardViewStackedVerticalOffset;
				}
			}

			// Capacity 4 matches the four moves. Each Move is built from three integers that
			// AnimateMove reads back as startIndex, endIndex and cardCount.
			tutorial_2_moves = new ArrayList<Move>(4);

			Move move = new Move(15, 2, 1);
			tutorial_2_moves.add(move);

			move = new Move(11, 2, 1);
			tutorial_2_moves.add(move);

			move = new Move(15, 2, 1);
			tutorial_2_moves.add(move);

			move = new Move(14, 1, 1);
			tutorial_2_moves.add(move);
		}
	}

	private Thread tutorial_2_Thread;

	/**
	 * Runs a repeating cycle with one step per second. It flashes the foundation overlays twice
	 * and plays the four scripted moves, lowering each one's cards a second after it starts. It
	 * then undoes every move in the game, slides all cards back to their dealt slots and restores
	 * their drawing order. A pass adds up to about 15 seconds of sleeps before the loop begins
	 * again.
	 */
	private void StartAnimation_2()
	{
		tutorial_2_Thread = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					while(!Thread.currentThread().isInterrupted())
					{
						// Every sleep is followed by an interrupt check, so a page change stops
						// the cycle within one step even if the interrupt lands between sleeps.
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								// One UI step toggles all four overlays together, so they flash in
								// unison.
								for(int i = 0; i < 4; i++)
								{
									tutorial_2_highlights[i].AnimateAppear();
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								for(int i = 0; i < 4; i++)
								{
									tutorial_2_highlights[i].AnimateDisappear();
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								for(int i = 0; i < 4; i++)
								{
									tutorial_2_highlights[i].AnimateAppear();
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								for(int i = 0; i < 4; i++)
								{
									tutorial_2_highlights[i].AnimateDisappear();
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								// AnimateMove reads the game before applying the move, so the
								// moves must run in script order against the dealt position. The
								// undo at the end of each cycle restores that position.
								Move move = tutorial_2_moves.get(0);
								tutorial_2_cardViewsToLower = AnimateMove
								(
									move,
									tutorial_2_game,
									tutorial_2_canvas,
									tutorial_2_cardViews,
									tutorial_2_tableauBaseViews,
									tutorial_2_freeCellBaseViews,
									tutorial_2_foundationBaseViews
								);
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long startTime = System.currentTimeMillis();

								// The null check covers a lowering step that runs before any move
								// result has been stored.
								if(tutorial_2_cardViewsToLower != null)
								{
									for(CardView cv : tutorial_2_cardViewsToLower)
									{
										cv.LowerCard(true, startTime);
									}
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								Move move = tutorial_2_moves.get(1);
								tutorial_2_cardViewsToLower = AnimateMove
								(
									move,
									tutorial_2_game,
									tutorial_2_canvas,
									tutorial_2_cardViews,
									tutorial_2_tableauBaseViews,
									tutorial_2_freeCellBaseViews,
									tutorial_2_foundationBaseViews
								);
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long startTime = System.currentTimeMillis();

								if(tutorial_2_cardViewsToLower != null)
								{
									for(CardView cv : tutorial_2_cardViewsToLower)
									{
										cv.LowerCard(true, startTime);
									}
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								Move move = tutorial_2_moves.get(2);
								tutorial_2_cardViewsToLower = AnimateMove
								(
									move,
									tutorial_2_game,
									tutorial_2_canvas,
									tutorial_2_cardViews,
									tutorial_2_tableauBaseViews,
									tutorial_2_freeCellBaseViews,
									tutorial_2_foundationBaseViews
								);
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long startTime = System.currentTimeMillis();

								if(tutorial_2_cardViewsToLower != null)
								{
									for(CardView cv : tutorial_2_cardViewsToLower)
									{
										cv.LowerCard(true, startTime);
									}
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{

								Move move = tutorial_2_moves.get(3);
								tutorial_2_cardViewsToLower = AnimateMove
								(
										move,
										tutorial_2_game,
										tutorial_2_canvas,
										tutorial_2_cardViews,
										tutorial_2_tableauBaseViews,
										tutorial_2_freeCellBaseViews,
										tutorial_2_foundationBaseViews
								);
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long startTime = System.currentTimeMillis();

								if(tutorial_2_cardViewsToLower != null)
								{
									for(CardView cv : tutorial_2_cardViewsToLower)
									{
										cv.LowerCard(true, startTime);
									}
								}
							}
						});
						// Gives the last lowering a second to run before the game is wound back.
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;

						Thread.sleep(1000);
						// The undo runs on the worker thread rather than in a posted runnable. It
						// loops until the move list is empty, so it depends on each UndoMove
						// removing one entry from game.moves.
						while(tutorial_2_game.moves.size() > 0)
							tutorial_2_game.UndoMove();
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long touchTime = System.currentTimeMillis();
			        			// The slide starts 500 ms from now and lasts 500 ms. Targets are
			        			// computed the same way as in setup, from the game after the undo.
			        			long startTime = touchTime + 500;
			        			long duration = 500;

								for(int i = 0; i < 8; i++)
								{
									float cardLeft = tutorial_2_tableauBaseViews[i].CenterX;
									float cardTop = tutorial_2_tableauBaseViews[i].CenterY;
									for (Card card : tutorial_2_game.tableaus[i])
									{
										CardView cardView = tutorial_2_cardViews.get(card);
										// Each view gets LowerCard(false, 0) before it slides,
										// undoing the raised state AnimateMove gave it.
										cardView.LowerCard(false, 0);
										cardView.AnimateTranslation(startTime, duration, cardLeft, cardTop, CardView.accelerateDecelerateInterpolator, false);
										cardTop += tutorialCardViewStackedVerticalOffset;
									}
								}
							}
						});
						// By the time this runs the slide has ended, and each column is brought to
						// the top card by card from bottom to top. Covering cards are then drawn
						// last again after the moves changed the stacking.
						Thread.sleep(1000);
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								for (int i = 0; i < 8; i++)
								{
									for (Card card : tutorial_2_game.tableaus[i])
									{
										CardView cardView = tutorial_2_cardViews.get(card);
										tutorial_2_canvas.BringCardViewToTop(cardView);
									}
								}
							}
						});
					}
				}
				catch(Exception e)
				{
					// the animation was stopped
				}

				// Runs once the loop ends by interrupt or by a caught exception.
				ResetAnimation_2();
			}
		};
		tutorial_2_Thread.start();
	}

	/**
	 * Puts page 2 back to the dealt position in one UI-thread step. It undoes all moves, then
	 * jumps every tableau card to its slot 500 ms later, raising each in column order so the
	 * drawing order matches a fresh deal.
	 */
	private void ResetAnimation_2()
	{
		mainActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Undoing comes first because the loops below read tableaus from the game. After
				// an interrupted cycle, cards still in a foundation or free cell would otherwise
				// be skipped and left there.
				while(tutorial_2_game.moves.size() > 0)
					tutorial_2_game.UndoMove();

				long touchTime = System.currentTimeMillis();
				long startTime = touchTime + 500;
				// Used as the translation duration; 0 turns the move into a jump at startTime.
				long delay = 0;

				CardView cardView;
				float cardLeft;
				float cardTop;

				for(int i = 0; i < 8; ++i)
				{
					cardLeft = tutorial_2_tableauBaseViews[i].CenterX;
					cardTop = tutorial_2_tableauBaseViews[i].CenterY;
					for(Card card : tutorial_2_game.tableaus[i])
					{
						cardView = tutorial_2_cardViews.get(card);
						cardView.LowerCard(false, 0);
						tutorial_2_canvas.BringCardViewToTop(cardView);
						cardView.AnimateTranslation(startTime, delay, cardLeft, cardTop, CardView.accelerateDecelerateInterpolator, false);
						cardTop += tutorialCardViewStackedVerticalOffset;
					}
				}

			}
		});
	}

	// PAGE 3 ____________________________________________________________________________

	private CardsCanvas tutorial_3_canvas;
	/**
	 * Game for page 3, which starts from the deal with four setup moves applied: the same four
	 * moves page 2 plays.
	 */
	private Game tutorial_3_game;

	private View page3View;

	/**
	 * Builds the same board as the other pages, then applies the setup moves to a fresh tutorial
	 * game before any CardView exists. Every view is therefore created at its post-setup spot.
	 * Tableau cards are stacked in their columns, cards in free cells sit at those cells' centres,
	 * and foundation cards pile on their foundation's centre.
	 */
	private void CreateTutorial3Animations(View activityView)
	{
		if(tutorial_3_animations_are_created == false)
		{	
			tutorial_3_animations_are_created = true;

			tutorial_3_canvas = (CardsCanvas)activityView.findViewById(R.id.tutorial_page_3_canvas);

			float containerWidth = 250.0f * dipScalar;
			float marginTopAndBottom = 2.0f * dipScalar;
			float marginMiddle = 5.0f * dipScalar;
			float marginLeftAndRight = 4.0f * dipScalar;

			float cardMarginAroundEdgeHorizontalAsPercentage = 1.0f * dipScalar;
			float cardMarginBetweenHorizontalAsPercentage = 1.0f * dipScalar;

			float cardItemHeightAsPercentage = 158.0f;
			float cardItemWidthAsPercentage = 114.0f;
			float cardItemWidthCells = (containerWidth - marginLeftAndRight - marginLeftAndRight - (cardMarginBetweenHorizontalAsPercentage * 7.0f)) / 8.0f;
	   		float cardItemHeightCells = (int)((cardItemWidthCells * cardItemHeightAsPercentage) / cardItemWidthAsPercentage);

	   		tutorialCardViewStackedVerticalOffset = cardItemHeightCells * 0.43f;

			CardsCanvasStackBaseView cardsCanvasStackBaseView;
			float x = cardMarginAroundEdgeHorizontalAsPercentage;
			float y = marginTopAndBottom;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 0, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_3_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_3_freeCellBaseViews[0] = cardsCanvasStackBaseView;
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 1, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_3_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_3_freeCellBaseViews[1] = cardsCanvasStackBaseView;
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 2, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_3_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_3_freeCellBaseViews[2] = cardsCanvasStackBaseView;
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 3, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_3_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_3_freeCellBaseViews[3] = cardsCanvasStackBaseView;

			x = containerWidth - cardMarginAroundEdgeHorizontalAsPercentage - (cardItemWidthCells * 4.0f) - cardMarginBetweenHorizontalAsPercentage - cardMarginBetweenHorizontalAsPercentage - cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 4, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_3_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_3_foundationBaseViews[0] = cardsCanvasStackBaseView;
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 5, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_3_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_3_foundationBaseViews[1] = cardsCanvasStackBaseView;
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 6, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_3_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_3_foundationBaseViews[2] = cardsCanvasStackBaseView;
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 7, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_3_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_3_foundationBaseViews[3] = cardsCanvasStackBaseView;

			float cardsTop = y + cardItemHeightCells + marginMiddle;
			float left = marginLeftAndRight;
			for(int i = 0; i < 8; ++i)
			{
				cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 8, cardItemWidthCells, cardItemHeightCells, left, cardsTop);
				cardsCanvasStackBaseView.Appear();
				tutorial_3_canvas.AddStackBaseView(cardsCanvasStackBaseView);
				tutorial_3_tableauBaseViews[i] = cardsCanvasStackBaseView;

				left += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;
			}

			tutorial_3_game = Game.GetTutorialGame();

			// Kept as a list so its size marks how many of the game's moves belong to the setup;
			// the end-of-cycle undo stops at that count.
			tutorial_3_initial_moves = new ArrayList<Move>(4);

			Move move = new Move(15, 2, 1);
			tutorial_3_initial_moves.add(move);

			move = new Move(11, 2, 1);
			tutorial_3_initial_moves.add(move);

			move = new Move(15, 2, 1);
			tutorial_3_initial_moves.add(move);

			move = new Move(14, 1, 1);
			tutorial_3_initial_moves.add(move);

			// ApplyMove here changes only the game state; nothing is animated because no views
			// exist yet.
			for(Move m : tutorial_3_initial_moves)
				tutorial_3_game.ApplyMove(m);

			Card cv;
			CardView cardView;
			float cardLeft;
			float cardTop;

			for(int i = 0; i < 8; ++i)
			{
				cardLeft = tutorial_3_tableauBaseViews[i].CenterX;
				cardTop = tutorial_3_tableauBaseViews[i].CenterY;
				for(Card card : tutorial_3_game.tableaus[i])
				{
					cv = card;
					cardView = new CardView(cv, cardItemWidthCells, cardItemHeightCells, cardLeft, cardTop);
					tutorial_3_canvas.AddCardView(cardView);
					tutorial_3_cardViews.put(cv, cardView);
					cardTop += tutorialCardViewStackedVerticalOffset;
				}
			}

			// Empty free cells hold null and are skipped.
			for(int i = 0; i < 4; ++i)
			{
				if(tutorial_3_game.freeCells[i] == null)
					continue;

				cv = tutorial_3_game.freeCells[i];
				cardView = new CardView(cv, cardItemWidthCells, cardItemHeightCells, tutorial_3_freeCellBaseViews[i].CenterX, tutorial_3_freeCellBaseViews[i].CenterY);
				tutorial_3_canvas.AddCardView(cardView);
				tutorial_3_cardViews.put(cv, cardView);
			}

			// Every card of a foundation shares one position. They are added in list order, so
			// each foundation's last card is added to the canvas last.
			for(int i = 0; i < 4; ++i)
				for(Card card : tutorial_3_game.foundations[i])
				{
					cv = card;
					cardView = new CardView(cv, cardItemWidthCells, cardItemHeightCells, tutorial_3_foundationBaseViews[i].CenterX, tutorial_3_foundationBaseViews[i].CenterY);
					tutorial_3_canvas.AddCardView(cardView);
					tutorial_3_cardViews.put(cv, cardView);
				}

			// Script for this page's cycle, played from the setup position; these four moves also
			// end page 4's setup.
			tutorial_3_moves = new ArrayList<Move>(4);

			move = new Move(10, 12, 1);
			tutorial_3_moves.add(move);

			move = new Move(14, 12, 1);
			tutorial_3_moves.add(move);

			move = new Move(15, 8, 1);
			tutorial_3_moves.add(move);

			move = new Move(15, 10, 1);
			tutorial_3_moves.add(move);
		}
	}

	/**
	 * Declared below its first use in CreateTutorial3Animations, which Java allows for fields;
	 * like the other pages' flags it starts false.
	 */
	private boolean tutorial_3_animations_are_created = false;

	private CardsCanvasStackBaseView[] tutorial_3_freeCellBaseViews = new CardsCanvasStackBaseView[4];
	private CardsCanvasStackBaseView[] tutorial_3_foundationBaseViews = new CardsCanvasStackBaseView[4];
	private CardsCanvasStackBaseView[] tutorial_3_tableauBaseViews = new CardsCanvasStackBaseView[8];
	private HashMap<Card, CardView> tutorial_3_cardViews = new HashMap<Card, CardView>();
	private ArrayList<CardView> tutorial_3_cardViewsToLower;
	private ArrayList<Move> tutorial_3_moves;
	private ArrayList<Move> tutorial_3_initial_moves;

	private Thread tutorial_3_Thread;

	/**
	 * Runs a cycle with no overlays: four scripted moves, each lowered a second after it starts.
	 * It then undoes back to the setup position and slides every card to its slot over 500 ms. A
	 * pass adds up to about 11 seconds of sleeps.
	 */
	private void StartAnimation_3()
	{
		tutorial_3_Thread = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					while(!Thread.currentThread().isInterrupted())
					{
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								Move move = tutorial_3_moves.get(0);
								tutorial_3_cardViewsToLower = AnimateMove
								(
									move,
									tutorial_3_game,
									tutorial_3_canvas,
									tutorial_3_cardViews,
									tutorial_3_tableauBaseViews,
									tutorial_3_freeCellBaseViews,
									tutorial_3_foundationBaseViews
								);
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long startTime = System.currentTimeMillis();

								if(tutorial_3_cardViewsToLower != null)
								{
									for(CardView cv : tutorial_3_cardViewsToLower)
									{
										cv.LowerCard(true, startTime);
									}
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								Move move = tutorial_3_moves.get(1);
								tutorial_3_cardViewsToLower = AnimateMove
								(
									move,
									tutorial_3_game,
									tutorial_3_canvas,
									tutorial_3_cardViews,
									tutorial_3_tableauBaseViews,
									tutorial_3_freeCellBaseViews,
									tutorial_3_foundationBaseViews
								);
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long startTime = System.currentTimeMillis();

								if(tutorial_3_cardViewsToLower != null)
								{
									for(CardView cv : tutorial_3_cardViewsToLower)
									{
										cv.LowerCard(true, startTime);
									}
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								Move move = tutorial_3_moves.get(2);
								tutorial_3_cardViewsToLower = AnimateMove
								(
									move,
									tutorial_3_game,
									tutorial_3_canvas,
									tutorial_3_cardViews,
									tutorial_3_tableauBaseViews,
									tutorial_3_freeCellBaseViews,
									tutorial_3_foundationBaseViews
								);
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long startTime = System.currentTimeMillis();

								if(tutorial_3_cardViewsToLower != null)
								{
									for(CardView cv : tutorial_3_cardViewsToLower)
									{
										cv.LowerCard(true, startTime);
									}
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{

								Move move = tutorial_3_moves.get(3);
								tutorial_3_cardViewsToLower = AnimateMove
								(
										move,
										tutorial_3_game,
										tutorial_3_canvas,
										tutorial_3_cardViews,
										tutorial_3_tableauBaseViews,
										tutorial_3_freeCellBaseViews,
										tutorial_3_foundationBaseViews
								);
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long startTime = System.currentTimeMillis();

								if(tutorial_3_cardViewsToLower != null)
								{
									for(CardView cv : tutorial_3_cardViewsToLower)
									{
										cv.LowerCard(true, startTime);
									}
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						Thread.sleep(1000);
						// Undoes only the moves made during the cycle. It stops when the game's
						// move count equals the setup count, leaving the four setup moves in
						// place.
						while(tutorial_3_game.moves.size() > tutorial_3_initial_moves.size())
							tutorial_3_game.UndoMove();
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long touchTime = System.currentTimeMillis();
			        			long startTime = touchTime;
			        			// Starts at once, unlike page 2's slide which waits 500 ms, and
			        			// takes 500 ms.
			        			long duration = 500;

								float cardLeft;
								float cardTop;
								CardView cardView;

								// Positions come from the game after the undo, so a card that
								// reached a foundation or free cell during the cycle goes back to
								// whichever stack holds it now.
								for(int i = 0; i < 8; i++)
								{
									cardLeft = tutorial_3_tableauBaseViews[i].CenterX;
									cardTop = tutorial_3_tableauBaseViews[i].CenterY;
									for (Card card : tutorial_3_game.tableaus[i])
									{
										cardView = tutorial_3_cardViews.get(card);
										cardView.LowerCard(false, 0);
										tutorial_3_canvas.BringCardViewToTop(cardView);
										cardView.AnimateTranslation(startTime, duration, cardLeft, cardTop, CardView.accelerateDecelerateInterpolator, false);
										cardTop += tutorialCardViewStackedVerticalOffset;
									}
								}

								// Free-cell cards are raised after the tableau cards, so they end
								// up drawn above them.
								for(int i = 0; i < 4; i++)
								{
									if(tutorial_3_game.freeCells[i] == null)
										continue;

									Card card = tutorial_3_game.freeCells[i];
									cardView = tutorial_3_cardViews.get(card);
									tutorial_3_canvas.BringCardViewToTop(cardView);
									cardView.LowerCard(false, 0);
									cardView.AnimateTranslation(startTime, duration, tutorial_3_freeCellBaseViews[i].CenterX, tutorial_3_freeCellBaseViews[i].CenterY, CardView.accelerateDecelerateInterpolator, false);
								}

								// Foundation cards are raised last and in list order, so each
								// foundation's last card ends on top.
								for(int i = 0; i < 4; i++)
									for (Card card : tutorial_3_game.foundations[i])
									{
										cardView = tutorial_3_cardViews.get(card);
										cardView.LowerCard(false, 0);
										tutorial_3_canvas.BringCardViewToTop(cardView);
										cardView.AnimateTranslation(startTime, duration, tutorial_3_foundationBaseViews[i].CenterX, tutorial_3_foundationBaseViews[i].CenterY, CardView.accelerateDecelerateInterpolator, false);
									}

							}
						});
						// Pause after the slide before the next pass begins.
						Thread.sleep(1000);
					}
				}
				catch(Exception e)
				{
					// the animation was stopped
				}
				// The reset also undoes to the setup count, so an interrupt between a move and its
				// lowering still leaves a consistent game and layout.
				ResetAnimation_3();
			}
		};
		tutorial_3_Thread.start();
	}

	/**
	 * Performs the same restore as the end of a cycle, but as one UI-thread step with
	 * zero-duration moves 500 ms ahead. An interrupt at any point therefore leaves page 3 at its
	 * setup position for the next visit.
	 */
	private void ResetAnimation_3()
	{
		mainActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Stops at the setup count for the same reason as in the cycle: the views were
				// built for the position after the setup moves.
				while(tutorial_3_game.moves.size() > tutorial_3_initial_moves.size())
					tutorial_3_game.UndoMove();

				long touchTime = System.currentTimeMillis();
				long startTime = touchTime + 500;

				float cardLeft;
				float cardTop;
				CardView cardView;

				for(int i = 0; i < 8; i++)
				{
					cardLeft = tutorial_3_tableauBaseViews[i].CenterX;
					cardTop = tutorial_3_tableauBaseViews[i].CenterY;
					for (Card card : tutorial_3_game.tableaus[i])
					{
						cardView = tutorial_3_cardViews.get(card);
						cardView.LowerCard(false, 0);
						tutorial_3_canvas.BringCardViewToTop(cardView);
						cardView.AnimateTranslation(startTime, 0, cardLeft, cardTop, CardView.accelerateDecelerateInterpolator, false);
						cardTop += tutorialCardViewStackedVerticalOffset;
					}
				}

				for(int i = 0; i < 4; i++)
				{
					if(tutorial_3_game.freeCells[i] == null)
						continue;

					Card card = tutorial_3_game.freeCells[i];
					cardView = tutorial_3_cardViews.get(card);
					cardView.LowerCard(false, 0);
					tutorial_3_canvas.BringCardViewToTop(cardView);
					cardView.AnimateTranslation(startTime, 0, tutorial_3_freeCellBaseViews[i].CenterX, tutorial_3_freeCellBaseViews[i].CenterY, CardView.accelerateDecelerateInterpolator, false);
				}

				for(int i = 0; i < 4; i++)
					for (Card card : tutorial_3_game.foundations[i])
					{
						cardView = tutorial_3_cardViews.get(card);
						cardView.LowerCard(false, 0);
						tutorial_3_canvas.BringCardViewToTop(cardView);
						cardView.AnimateTranslation(startTime, 0, tutorial_3_foundationBaseViews[i].CenterX, tutorial_3_foundationBaseViews[i].CenterY, CardView.accelerateDecelerateInterpolator, false);
					}
			}
		});
	}

	// PAGE 4 ____________________________________________________________________________

	private CardsCanvas tutorial_4_canvas;
	/**
	 * Game for page 4. Its setup is page 3's four setup moves followed by page 3's four scripted
	 * moves.
	 */
	private Game tutorial_4_game;

	private View page4View;

	private boolean tutorial_4_animations_are_created = false;

	private CardsCanvasStackBaseView[] tutorial_4_freeCellBaseViews = new CardsCanvasStackBaseView[4];
	private CardsCanvasStackBaseView[] tutorial_4_foundationBaseViews = new CardsCanvasStackBaseView[4];
	private CardsCanvasStackBaseView[] tutorial_4_tableauBaseViews = new CardsCanvasStackBaseView[8];
	/**
	 * Overlays placed over the four free cells, flashed by StartAnimation_4 the way page 2 flashes
	 * its foundation overlays.
	 */
	private CardsCanvasStackBaseView[] tutorial_4_highlights = new CardsCanvasStackBaseView[4];
	private HashMap<Card, CardView> tutorial_4_cardViews = new HashMap<Card, CardView>();
	private ArrayList<CardView> tutorial_4_cardViewsToLower;
	private ArrayList<Move> tutorial_4_moves;
	private ArrayList<Move> tutorial_4_initial_moves;

	private Thread tutorial_4_Thread;

	/**
	 * Built like page 3, but with eight setup moves and with overlays over the free cells instead
	 * of the foundations.
	 */
	private void CreateTutorial4Animations(View activityView)
	{
		if(tutorial_4_animations_are_created == false)
		{	
			tutorial_4_animations_are_created = true;

			tutorial_4_canvas = (CardsCanvas)activityView.findViewById(R.id.tutorial_page_4_canvas);

			float containerWidth = 250.0f * dipScalar;
			float marginTopAndBottom = 2.0f * dipScalar;
			float marginMiddle = 5.0f * dipScalar;
			float marginLeftAndRight = 4.0f * dipScalar;

			float cardMarginAroundEdgeHorizontalAsPercentage = 1.0f * dipScalar;
			float cardMarginBetweenHorizontalAsPercentage = 1.0f * dipScalar;

			float cardItemHeightAsPercentage = 158.0f;
			float cardItemWidthAsPercentage = 114.0f;
			float cardItemWidthCells = (containerWidth - marginLeftAndRight - marginLeftAndRight - (cardMarginBetweenHorizontalAsPercentage * 7.0f)) / 8.0f;
	   		float cardItemHeightCells = (int)((cardItemWidthCells * cardItemHeightAsPercentage) / cardItemWidthAsPercentage);

	   		tutorialCardViewStackedVerticalOffset = cardItemHeightCells * 0.43f;

			CardsCanvasStackBaseView cardsCanvasStackBaseView;
			float x = cardMarginAroundEdgeHorizontalAsPercentage;
			float y = marginTopAndBottom;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 0, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_4_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_4_freeCellBaseViews[0] = cardsCanvasStackBaseView;
			// Built at the free cell's own x and y; it gets no Appear call here, so only the
			// worker's flashes show it.
			tutorial_4_highlights[0] = new CardsCanvasStackBaseView(context, 9, cardItemWidthCells, cardItemHeightCells, x, y);
			tutorial_4_canvas.AddStackBaseView(tutorial_4_highlights[0]);
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 1, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_4_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_4_freeCellBaseViews[1] = cardsCanvasStackBaseView;
			tutorial_4_highlights[1] = new CardsCanvasStackBaseView(context, 9, cardItemWidthCells, cardItemHeightCells, x, y);
			tutorial_4_canvas.AddStackBaseView(tutorial_4_highlights[1]);
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 2, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_4_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_4_freeCellBaseViews[2] = cardsCanvasStackBaseView;
			tutorial_4_highlights[2] = new CardsCanvasStackBaseView(context, 9, cardItemWidthCells, cardItemHeightCells, x, y);
			tutorial_4_canvas.AddStackBaseView(tutorial_4_highlights[2]);
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 3, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_4_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_4_freeCellBaseViews[3] = cardsCanvasStackBaseView;
			tutorial_4_highlights[3] = new CardsCanvasStackBaseView(context, 9, cardItemWidthCells, cardItemHeightCells, x, y);
			tutorial_4_canvas.AddStackBaseView(tutorial_4_highlights[3]);

			x = containerWidth - cardMarginAroundEdgeHorizontalAsPercentage - (cardItemWidthCells * 4.0f) - cardMarginBetweenHorizontalAsPercentage - cardMarginBetweenHorizontalAsPercentage - cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 4, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_4_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_4_foundationBaseViews[0] = cardsCanvasStackBaseView;
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 5, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_4_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_4_foundationBaseViews[1] = cardsCanvasStackBaseView;
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 6, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_4_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_4_foundationBaseViews[2] = cardsCanvasStackBaseView;
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 7, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_4_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_4_foundationBaseViews[3] = cardsCanvasStackBaseView;

			float cardsTop = y + cardItemHeightCells + marginMiddle;
			float left = marginLeftAndRight;
			for(int i = 0; i < 8; ++i)
			{
				cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 8, cardItemWidthCells, cardItemHeightCells, left, cardsTop);
				cardsCanvasStackBaseView.Appear();
				tutorial_4_canvas.AddStackBaseView(cardsCanvasStackBaseView);
				tutorial_4_tableauBaseViews[i] = cardsCanvasStackBaseView;

				left += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;
			}

			tutorial_4_game = Game.GetTutorialGame();

			tutorial_4_initial_moves = new ArrayList<Move>(4);

			Move move = new Move(15, 2, 1);
			tutorial_4_initial_moves.add(move);

			move = new Move(11, 2, 1);
			tutorial_4_initial_moves.add(move);

			move = new Move(15, 2, 1);
			tutorial_4_initial_moves.add(move);

			move = new Move(14, 1, 1);
			tutorial_4_initial_moves.add(move);

			// These four repeat page 3's scripted moves in order, so this page opens where page
			// 3's cycle ends.
			move = new Move(10, 12, 1);
			tutorial_4_initial_moves.add(move);

			move = new Move(14, 12, 1);
			tutorial_4_initial_moves.add(move);

			move = new Move(15, 8, 1);
			tutorial_4_initial_moves.add(move);

			move = new Move(15, 10, 1);
			tutorial_4_initial_moves.add(move);

			// All eight moves run in order, and each one assumes the position left by the moves
			// before it.
			for(Move m : tutorial_4_initial_moves)
				tutorial_4_game.ApplyMove(m);

			Card cv;
			CardView cardView;
			float cardLeft;
			float cardTop;

			for(int i = 0; i < 8; ++i)
			{
				cardLeft = tutorial_4_tableauBaseViews[i].CenterX;
				cardTop = tutorial_4_tableauBaseViews[i].CenterY;
				for(Card card : tutorial_4_game.tableaus[i])
				{
					cv = card;
					cardView = new CardView(cv, cardItemWidthCells, cardItemHeightCells, cardLeft, cardTop);
					tutorial_4_canvas.AddCardView(cardView);
					tutorial_4_cardViews.put(cv, cardView);
					cardTop += tutorialCardViewStackedVerticalOffset;
				}
			}

			for(int i = 0; i < 4; ++i)
			{
				if(tutorial_4_game.freeCells[i] == null)
					continue;

				cv = tutorial_4_game.freeCells[i];
				cardView = new CardView(cv, cardItemWidthCells, cardItemHeightCells, tutorial_4_freeCellBaseViews[i].CenterX, tutorial_4_freeCellBaseViews[i].CenterY);
				tutorial_4_canvas.AddCardView(cardView);
				tutorial_4_cardViews.put(cv, cardView);
			}

			for(int i = 0; i < 4; ++i)
				for(Card card : tutorial_4_game.foundations[i])
				{
					cv = card;
					cardView = new CardView(cv, cardItemWidthCells, cardItemHeightCells, tutorial_4_foundationBaseViews[i].CenterX, tutorial_4_foundationBaseViews[i].CenterY);
					tutorial_4_canvas.AddCardView(cardView);
					tutorial_4_cardViews.put(cv, cardView);
				}

			// Capacity 4 for the four scripted moves, which the worker reads by fixed indices 0 to
			// 3.
			tutorial_4_moves = new ArrayList<Move>(4);

			move = new Move(15, 4, 1);
			tutorial_4_moves.add(move);

			move = new Move(9, 5, 1);
			tutorial_4_moves.add(move);

			move = new Move(11, 6, 1);
			tutorial_4_moves.add(move);

			move = new Move(14, 7, 1);
			tutorial_4_moves.add(move);
		}
	}

	/**
	 * Has the same shape as page 2's cycle, about 15 seconds of sleeps per pass. It flashes the
	 * free-cell overlays twice and plays four moves, each followed by lowering. It then undoes
	 * back to the eight setup moves and slides the cards to the restored layout over 500 ms.
	 */
	private void StartAnimation_4()
	{
		tutorial_4_Thread = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					while(!Thread.currentThread().isInterrupted())
					{
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								for(int i = 0; i < 4; i++)
								{
									tutorial_4_highlights[i].AnimateAppear();
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								for(int i = 0; i < 4; i++)
								{
									tutorial_4_highlights[i].AnimateDisappear();
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								for(int i = 0; i < 4; i++)
								{
									tutorial_4_highlights[i].AnimateAppear();
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								for(int i = 0; i < 4; i++)
								{
									tutorial_4_highlights[i].AnimateDisappear();
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								Move move = tutorial_4_moves.get(0);
								tutorial_4_cardViewsToLower = AnimateMove
								(
									move,
									tutorial_4_game,
									tutorial_4_canvas,
									tutorial_4_cardViews,
									tutorial_4_tableauBaseViews,
									tutorial_4_freeCellBaseViews,
									tutorial_4_foundationBaseViews
								);
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long startTime = System.currentTimeMillis();

								if(tutorial_4_cardViewsToLower != null)
								{
									for(CardView cv : tutorial_4_cardViewsToLower)
									{
										cv.LowerCard(true, startTime);
									}
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								Move move = tutorial_4_moves.get(1);
								tutorial_4_cardViewsToLower = AnimateMove
								(
									move,
									tutorial_4_game,
									tutorial_4_canvas,
									tutorial_4_cardViews,
									tutorial_4_tableauBaseViews,
									tutorial_4_freeCellBaseViews,
									tutorial_4_foundationBaseViews
								);
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long startTime = System.currentTimeMillis();

								if(tutorial_4_cardViewsToLower != null)
								{
									for(CardView cv : tutorial_4_cardViewsToLower)
									{
										cv.LowerCard(true, startTime);
									}
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								Move move = tutorial_4_moves.get(2);
								tutorial_4_cardViewsToLower = AnimateMove
								(
									move,
									tutorial_4_game,
									tutorial_4_canvas,
									tutorial_4_cardViews,
									tutorial_4_tableauBaseViews,
									tutorial_4_freeCellBaseViews,
									tutorial_4_foundationBaseViews
								);
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long startTime = System.currentTimeMillis();

								if(tutorial_4_cardViewsToLower != null)
								{
									for(CardView cv : tutorial_4_cardViewsToLower)
									{
										cv.LowerCard(true, startTime);
									}
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{

								Move move = tutorial_4_moves.get(3);
								tutorial_4_cardViewsToLower = AnimateMove
								(
										move,
										tutorial_4_game,
										tutorial_4_canvas,
										tutorial_4_cardViews,
										tutorial_4_tableauBaseViews,
										tutorial_4_freeCellBaseViews,
										tutorial_4_foundationBaseViews
								);
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long startTime = System.currentTimeMillis();

								if(tutorial_4_cardViewsToLower != null)
								{
									for(CardView cv : tutorial_4_cardViewsToLower)
									{
										cv.LowerCard(true, startTime);
									}
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						Thread.sleep(1000);
						// Here the setup count is eight, so the undo removes only the cycle's four
						// moves.
						while(tutorial_4_game.moves.size() > tutorial_4_initial_moves.size())
							tutorial_4_game.UndoMove();
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long touchTime = System.currentTimeMillis();
			        			long startTime = touchTime;
			        			long duration = 500;

								float cardLeft;
								float cardTop;
								CardView cardView;

								for(int i = 0; i < 8; i++)
								{
									cardLeft = tutorial_4_tableauBaseViews[i].CenterX;
									cardTop = tutorial_4_tableauBaseViews[i].CenterY;
									for (Card card : tutorial_4_game.tableaus[i])
									{
										cardView = tutorial_4_cardViews.get(card);
										cardView.LowerCard(false, 0);
										tutorial_4_canvas.BringCardViewToTop(cardView);
										cardView.AnimateTranslation(startTime, duration, cardLeft, cardTop, CardView.accelerateDecelerateInterpolator, false);
										cardTop += tutorialCardViewStackedVerticalOffset;
									}
								}

								for(int i = 0; i < 4; i++)
								{
									if(tutorial_4_game.freeCells[i] == null)
										continue;

									Card card = tutorial_4_game.freeCells[i];
									cardView = tutorial_4_cardViews.get(card);
									tutorial_4_canvas.BringCardViewToTop(cardView);
									cardView.LowerCard(false, 0);
									cardView.AnimateTranslation(startTime, duration, tutorial_4_freeCellBaseViews[i].CenterX, tutorial_4_freeCellBaseViews[i].CenterY, CardView.accelerateDecelerateInterpolator, false);
								}

								for(int i = 0; i < 4; i++)
									for (Card card : tutorial_4_game.foundations[i])
									{
										cardView = tutorial_4_cardViews.get(card);
										cardView.LowerCard(false, 0);
										tutorial_4_canvas.BringCardViewToTop(cardView);
										cardView.AnimateTranslation(startTime, duration, tutorial_4_foundationBaseViews[i].CenterX, tutorial_4_foundationBaseViews[i].CenterY, CardView.accelerateDecelerateInterpolator, false);
									}

							}
						});
						Thread.sleep(1000);
					}
				}
				catch(Exception e)
				{
					// the animation was stopped
				}
				ResetAnimation_4();
			}
		};
		tutorial_4_Thread.start();
	}

	/**
	 * Performs the same restore as ResetAnimation_3, using page 4's fields and its eight-move
	 * setup count.
	 */
	private void ResetAnimation_4()
	{
		mainActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				while(tutorial_4_game.moves.size() > tutorial_4_initial_moves.size())
					tutorial_4_game.UndoMove();

				long touchTime = System.currentTimeMillis();
				long startTime = touchTime + 500;

				float cardLeft;
				float cardTop;
				CardView cardView;

				for(int i = 0; i < 8; i++)
				{
					cardLeft = tutorial_4_tableauBaseViews[i].CenterX;
					cardTop = tutorial_4_tableauBaseViews[i].CenterY;
					for (Card card : tutorial_4_game.tableaus[i])
					{
						cardView = tutorial_4_cardViews.get(card);
						cardView.LowerCard(false, 0);
						tutorial_4_canvas.BringCardViewToTop(cardView);
						cardView.AnimateTranslation(startTime, 0, cardLeft, cardTop, CardView.accelerateDecelerateInterpolator, false);
						cardTop += tutorialCardViewStackedVerticalOffset;
					}
				}

				for(int i = 0; i < 4; i++)
				{
					if(tutorial_4_game.freeCells[i] == null)
						continue;

					Card card = tutorial_4_game.freeCells[i];
					cardView = tutorial_4_cardViews.get(card);
					cardView.LowerCard(false, 0);
					tutorial_4_canvas.BringCardViewToTop(cardView);
					cardView.AnimateTranslation(startTime, 0, tutorial_4_freeCellBaseViews[i].CenterX, tutorial_4_freeCellBaseViews[i].CenterY, CardView.accelerateDecelerateInterpolator, false);
				}

				for(int i = 0; i < 4; i++)
					for (Card card : tutorial_4_game.foundations[i])
					{
						cardView = tutorial_4_cardViews.get(card);
						cardView.LowerCard(false, 0);
						tutorial_4_canvas.BringCardViewToTop(cardView);
						cardView.AnimateTranslation(startTime, 0, tutorial_4_foundationBaseViews[i].CenterX, tutorial_4_foundationBaseViews[i].CenterY, CardView.accelerateDecelerateInterpolator, false);
					}
			}
		});
	}

	// PAGE 6 ____________________________________________________________________________

	private CardsCanvas tutorial_6_canvas;
	/**
	 * Game for the page at position 5, built from a ten-move setup.
	 */
	private Game tutorial_6_game;

	private View page6View;

	private boolean tutorial_6_animations_are_created = false;

	private CardsCanvasStackBaseView[] tutorial_6_freeCellBaseViews = new CardsCanvasStackBaseView[4];
	private CardsCanvasStackBaseView[] tutorial_6_foundationBaseViews = new CardsCanvasStackBaseView[4];
	private CardsCanvasStackBaseView[] tutorial_6_tableauBaseViews = new CardsCanvasStackBaseView[8];
	private HashMap<Card, CardView> tutorial_6_cardViews = new HashMap<Card, CardView>();
	private ArrayList<CardView> tutorial_6_cardViewsToLower;
	private ArrayList<Move> tutorial_6_moves;
	private ArrayList<Move> tutorial_6_initial_moves;

	private Thread tutorial_6_Thread;

	/**
	 * Builds this page's board. The first eight setup moves equal page 4's setup, and the first of
	 * the next two equals page 4's first scripted move.
	 */
	private void CreateTutorial6Animations(View activityView)
	{
		if(tutorial_6_animations_are_created == false)
		{	
			tutorial_6_animations_are_created = true;

			tutorial_6_canvas = (CardsCanvas)activityView.findViewById(R.id.tutorial_page_6_canvas);

			float containerWidth = 250.0f * dipScalar;
			float marginTopAndBottom = 2.0f * dipScalar;
			float marginMiddle = 5.0f * dipScalar;
			float marginLeftAndRight = 4.0f * dipScalar;

			float cardMarginAroundEdgeHorizontalAsPercentage = 1.0f * dipScalar;
			float cardMarginBetweenHorizontalAsPercentage = 1.0f * dipScalar;

			float cardItemHeightAsPercentage = 158.0f;
			float cardItemWidthAsPercentage = 114.0f;
			float cardItemWidthCells = (containerWidth - marginLeftAndRight - marginLeftAndRight - (cardMarginBetweenHorizontalAsPercentage * 7.0f)) / 8.0f;
	   		float cardItemHeightCells = (int)((cardItemWidthCells * cardItemHeightAsPercentage) / cardItemWidthAsPercentage);

	   		tutorialCardViewStackedVerticalOffset = cardItemHeightCells * 0.43f;

			CardsCanvasStackBaseView cardsCanvasStackBaseView;
			float x = cardMarginAroundEdgeHorizontalAsPercentage;
			float y = marginTopAndBottom;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 0, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_6_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_6_freeCellBaseViews[0] = cardsCanvasStackBaseView;
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 1, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_6_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_6_freeCellBaseViews[1] = cardsCanvasStackBaseView;
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 2, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_6_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_6_freeCellBaseViews[2] = cardsCanvasStackBaseView;
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 3, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_6_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_6_freeCellBaseViews[3] = cardsCanvasStackBaseView;

			x = containerWidth - cardMarginAroundEdgeHorizontalAsPercentage - (cardItemWidthCells * 4.0f) - cardMarginBetweenHorizontalAsPercentage - cardMarginBetweenHorizontalAsPercentage - cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 4, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_6_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_6_foundationBaseViews[0] = cardsCanvasStackBaseView;
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 5, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_6_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_6_foundationBaseViews[1] = cardsCanvasStackBaseView;
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 6, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_6_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_6_foundationBaseViews[2] = cardsCanvasStackBaseView;
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 7, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_6_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_6_foundationBaseViews[3] = cardsCanvasStackBaseView;

			float cardsTop = y + cardItemHeightCells + marginMiddle;
			float left = marginLeftAndRight;
			for(int i = 0; i < 8; ++i)
			{
				cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 8, cardItemWidthCells, cardItemHeightCells, left, cardsTop);
				cardsCanvasStackBaseView.Appear();
				tutorial_6_canvas.AddStackBaseView(cardsCanvasStackBaseView);
				tutorial_6_tableauBaseViews[i] = cardsCanvasStackBaseView;

				left += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;
			}

			tutorial_6_game = Game.GetTutorialGame();

			// Capacity 10 matches the ten setup moves added below.
			tutorial_6_initial_moves = new ArrayList<Move>(10);

			Move move = new Move(15, 2, 1);
			tutorial_6_initial_moves.add(move);

			move = new Move(11, 2, 1);
			tutorial_6_initial_moves.add(move);

			move = new Move(15, 2, 1);
			tutorial_6_initial_moves.add(move);

			move = new Move(14, 1, 1);
			tutorial_6_initial_moves.add(move);

			move = new Move(10, 12, 1);
			tutorial_6_initial_moves.add(move);

			move = new Move(14, 12, 1);
			tutorial_6_initial_moves.add(move);

			move = new Move(15, 8, 1);
			tutorial_6_initial_moves.add(move);

			move = new Move(15, 10, 1);
			tutorial_6_initial_moves.add(move);

			move = new Move(15, 4, 1);
			tutorial_6_initial_moves.add(move);

			move = new Move(12, 5, 1);
			tutorial_6_initial_moves.add(move);

			// The setup is applied in list order, and each move assumes the position left by the
			// moves before it.
			for(Move m : tutorial_6_initial_moves)
				tutorial_6_game.ApplyMove(m);

			Card cv;
			CardView cardView;
			float cardLeft;
			float cardTop;

			for(int i = 0; i < 8; ++i)
			{
				cardLeft = tutorial_6_tableauBaseViews[i].CenterX;
				cardTop = tutorial_6_tableauBaseViews[i].CenterY;
				for(Card card : tutorial_6_game.tableaus[i])
				{
					cv = card;
					cardView = new CardView(cv, cardItemWidthCells, cardItemHeightCells, cardLeft, cardTop);
					tutorial_6_canvas.AddCardView(cardView);
					tutorial_6_cardViews.put(cv, cardView);
					cardTop += tutorialCardViewStackedVerticalOffset;
				}
			}

			for(int i = 0; i < 4; ++i)
			{
				if(tutorial_6_game.freeCells[i] == null)
					continue;

				cv = tutorial_6_game.freeCells[i];
				cardView = new CardView(cv, cardItemWidthCells, cardItemHeightCells, tutorial_6_freeCellBaseViews[i].CenterX, tutorial_6_freeCellBaseViews[i].CenterY);
				tutorial_6_canvas.AddCardView(cardView);
				tutorial_6_cardViews.put(cv, cardView);
			}

			for(int i = 0; i < 4; ++i)
				for(Card card : tutorial_6_game.foundations[i])
				{
					cv = card;
					cardView = new CardView(cv, cardItemWidthCells, cardItemHeightCells, tutorial_6_foundationBaseViews[i].CenterX, tutorial_6_foundationBaseViews[i].CenterY);
					tutorial_6_canvas.AddCardView(cardView);
					tutorial_6_cardViews.put(cv, cardView);
				}

			// Eight scripted moves that StartAnimation_6 reads by fixed indices 0 to 7; changing
			// the count means changing the worker's steps too.
			tutorial_6_moves = new ArrayList<Move>(8);

			move = new Move(12, 15, 3);
			tutorial_6_moves.add(move);

			move = new Move(15, 12, 3);
			tutorial_6_moves.add(move);

			move = new Move(12, 6, 1);
			tutorial_6_moves.add(move);

			move = new Move(12, 7, 1);
			tutorial_6_moves.add(move);

			move = new Move(12, 15, 1);
			tutorial_6_moves.add(move);

			move = new Move(7, 15, 1);
			tutorial_6_moves.add(move);

			move = new Move(6, 15, 1);
			tutorial_6_moves.add(move);

			move = new Move(15, 12, 3);
			tutorial_6_moves.add(move);
		}
	}

	/**
	 * Uses the same move-and-lower rhythm as pages 3 and 4, with eight moves and no overlays, so a
	 * pass adds up to about 19 seconds of sleeps.
	 */
	private void StartAnimation_6()
	{
		tutorial_6_Thread = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					while(!Thread.currentThread().isInterrupted())
					{
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								Move move = tutorial_6_moves.get(0);
								tutorial_6_cardViewsToLower = AnimateMove
								(
									move,
									tutorial_6_game,
									tutorial_6_canvas,
									tutorial_6_cardViews,
									tutorial_6_tableauBaseViews,
									tutorial_6_freeCellBaseViews,
									tutorial_6_foundationBaseViews
								);
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long startTime = System.currentTimeMillis();

								if(tutorial_6_cardViewsToLower != null)
								{
									for(CardView cv : tutorial_6_cardViewsToLower)
									{
										cv.LowerCard(true, startTime);
									}
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								Move move = tutorial_6_moves.get(1);
								tutorial_6_cardViewsToLower = AnimateMove
								(
									move,
									tutorial_6_game,
									tutorial_6_canvas,
									tutorial_6_cardViews,
									tutorial_6_tableauBaseViews,
									tutorial_6_freeCellBaseViews,
									tutorial_6_foundationBaseViews
								);
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long startTime = System.currentTimeMillis();

								if(tutorial_6_cardViewsToLower != null)
								{
									for(CardView cv : tutorial_6_cardViewsToLower)
									{
										cv.LowerCard(true, startTime);
									}
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								Move move = tutorial_6_moves.get(2);
								tutorial_6_cardViewsToLower = AnimateMove
								(
									move,
									tutorial_6_game,
									tutorial_6_canvas,
									tutorial_6_cardViews,
									tutorial_6_tableauBaseViews,
									tutorial_6_freeCellBaseViews,
									tutorial_6_foundationBaseViews
								);
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long startTime = System.currentTimeMillis();

								if(tutorial_6_cardViewsToLower != null)
								{
									for(CardView cv : tutorial_6_cardViewsToLower)
									{
										cv.LowerCard(true, startTime);
									}
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{

								Move move = tutorial_6_moves.get(3);
								tutorial_6_cardViewsToLower = AnimateMove
								(
										move,
										tutorial_6_game,
										tutorial_6_canvas,
										tutorial_6_cardViews,
										tutorial_6_tableauBaseViews,
										tutorial_6_freeCellBaseViews,
										tutorial_6_foundationBaseViews
								);
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long startTime = System.currentTimeMillis();

								if(tutorial_6_cardViewsToLower != null)
								{
									for(CardView cv : tutorial_6_cardViewsToLower)
									{
										cv.LowerCard(true, startTime);
									}
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{

								Move move = tutorial_6_moves.get(4);
								tutorial_6_cardViewsToLower = AnimateMove
								(
										move,
										tutorial_6_game,
										tutorial_6_canvas,
										tutorial_6_cardViews,
										tutorial_6_tableauBaseViews,
										tutorial_6_freeCellBaseViews,
										tutorial_6_foundationBaseViews
								);
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long startTime = System.currentTimeMillis();

								if(tutorial_6_cardViewsToLower != null)
								{
									for(CardView cv : tutorial_6_cardViewsToLower)
									{
										cv.LowerCard(true, startTime);
									}
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{

								Move move = tutorial_6_moves.get(5);
								tutorial_6_cardViewsToLower = AnimateMove
								(
										move,
										tutorial_6_game,
										tutorial_6_canvas,
										tutorial_6_cardViews,
										tutorial_6_tableauBaseViews,
										tutorial_6_freeCellBaseViews,
										tutorial_6_foundationBaseViews
								);
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long startTime = System.currentTimeMillis();

								if(tutorial_6_cardViewsToLower != null)
								{
									for(CardView cv : tutorial_6_cardViewsToLower)
									{
										cv.LowerCard(true, startTime);
									}
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{

								Move move = tutorial_6_moves.get(6);
								tutorial_6_cardViewsToLower = AnimateMove
								(
										move,
										tutorial_6_game,
										tutorial_6_canvas,
										tutorial_6_cardViews,
										tutorial_6_tableauBaseViews,
										tutorial_6_freeCellBaseViews,
										tutorial_6_foundationBaseViews
								);
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long startTime = System.currentTimeMillis();

								if(tutorial_6_cardViewsToLower != null)
								{
									for(CardView cv : tutorial_6_cardViewsToLower)
									{
										cv.LowerCard(true, startTime);
									}
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{

								Move move = tutorial_6_moves.get(7);
								tutorial_6_cardViewsToLower = AnimateMove
								(
										move,
										tutorial_6_game,
										tutorial_6_canvas,
										tutorial_6_cardViews,
										tutorial_6_tableauBaseViews,
										tutorial_6_freeCellBaseViews,
										tutorial_6_foundationBaseViews
								);
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long startTime = System.currentTimeMillis();

								if(tutorial_6_cardViewsToLower != null)
								{
									for(CardView cv : tutorial_6_cardViewsToLower)
									{
										cv.LowerCard(true, startTime);
									}
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						Thread.sleep(1000);
						// Leaves the ten setup moves in place.
						while(tutorial_6_game.moves.size() > tutorial_6_initial_moves.size())
							tutorial_6_game.UndoMove();
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long touchTime = System.currentTimeMillis();
			        			long startTime = touchTime;
			        			long duration = 500;

								float cardLeft;
								float cardTop;
								CardView cardView;

								for(int i = 0; i < 8; i++)
								{
									cardLeft = tutorial_6_tableauBaseViews[i].CenterX;
									cardTop = tutorial_6_tableauBaseViews[i].CenterY;
									for (Card card : tutorial_6_game.tableaus[i])
									{
										cardView = tutorial_6_cardViews.get(card);
										cardView.LowerCard(false, 0);
										tutorial_6_canvas.BringCardViewToTop(cardView);
										cardView.AnimateTranslation(startTime, duration, cardLeft, cardTop, CardView.accelerateDecelerateInterpolator, false);
										cardTop += tutorialCardViewStackedVerticalOffset;
									}
								}

								for(int i = 0; i < 4; i++)
								{
									if(tutorial_6_game.freeCells[i] == null)
										continue;

									Card card = tutorial_6_game.freeCells[i];
									cardView = tutorial_6_cardViews.get(card);
									tutorial_6_canvas.BringCardViewToTop(cardView);
									cardView.LowerCard(false, 0);
									cardView.AnimateTranslation(startTime, duration, tutorial_6_freeCellBaseViews[i].CenterX, tutorial_6_freeCellBaseViews[i].CenterY, CardView.accelerateDecelerateInterpolator, false);
								}

								for(int i = 0; i < 4; i++)
									for (Card card : tutorial_6_game.foundations[i])
									{
										cardView = tutorial_6_cardViews.get(card);
										cardView.LowerCard(false, 0);
										tutorial_6_canvas.BringCardViewToTop(cardView);
										cardView.AnimateTranslation(startTime, duration, tutorial_6_foundationBaseViews[i].CenterX, tutorial_6_foundationBaseViews[i].CenterY, CardView.accelerateDecelerateInterpolator, false);
									}

							}
						});
						Thread.sleep(1000);
					}
				}
				catch(Exception e)
				{
					// the animation was stopped
				}
				ResetAnimation_6();
			}
		};
		tutorial_6_Thread.start();
	}

	/**
	 * Restores page 6 with zero-duration jumps, matching ResetAnimation_3 apart from the fields
	 * and the ten-move setup count.
	 */
	private void ResetAnimation_6()
	{
		mainActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				while(tutorial_6_game.moves.size() > tutorial_6_initial_moves.size())
					tutorial_6_game.UndoMove();

				long touchTime = System.currentTimeMillis();
				long startTime = touchTime + 500;

				float cardLeft;
				float cardTop;
				CardView cardView;

				for(int i = 0; i < 8; i++)
				{
					cardLeft = tutorial_6_tableauBaseViews[i].CenterX;
					cardTop = tutorial_6_tableauBaseViews[i].CenterY;
					for (Card card : tutorial_6_game.tableaus[i])
					{
						cardView = tutorial_6_cardViews.get(card);
						cardView.LowerCard(false, 0);
						tutorial_6_canvas.BringCardViewToTop(cardView);
						cardView.AnimateTranslation(startTime, 0, cardLeft, cardTop, CardView.accelerateDecelerateInterpolator, false);
						cardTop += tutorialCardViewStackedVerticalOffset;
					}
				}

				for(int i = 0; i < 4; i++)
				{
					if(tutorial_6_game.freeCells[i] == null)
						continue;

					Card card = tutorial_6_game.freeCells[i];
					cardView = tutorial_6_cardViews.get(card);
					cardView.LowerCard(false, 0);
					tutorial_6_canvas.BringCardViewToTop(cardView);
					cardView.AnimateTranslation(startTime, 0, tutorial_6_freeCellBaseViews[i].CenterX, tutorial_6_freeCellBaseViews[i].CenterY, CardView.accelerateDecelerateInterpolator, false);
				}

				for(int i = 0; i < 4; i++)
					for (Card card : tutorial_6_game.foundations[i])
					{
						cardView = tutorial_6_cardViews.get(card);
						cardView.LowerCard(false, 0);
						tutorial_6_canvas.BringCardViewToTop(cardView);
						cardView.AnimateTranslation(startTime, 0, tutorial_6_foundationBaseViews[i].CenterX, tutorial_6_foundationBaseViews[i].CenterY, CardView.accelerateDecelerateInterpolator, false);
					}
			}
		});
	}

	// PAGE 7 ____________________________________________________________________________

	private CardsCanvas tutorial_7_canvas;
	/**
	 * Game for the page at position 6, built from an eleven-move setup.
	 */
	private Game tutorial_7_game;

	private View page7View;

	private boolean tutorial_7_animations_are_created = false;

	private CardsCanvasStackBaseView[] tutorial_7_freeCellBaseViews = new CardsCanvasStackBaseView[4];
	private CardsCanvasStackBaseView[] tutorial_7_foundationBaseViews = new CardsCanvasStackBaseView[4];
	private CardsCanvasStackBaseView[] tutorial_7_tableauBaseViews = new CardsCanvasStackBaseView[8];
	private HashMap<Card, CardView> tutorial_7_cardViews = new HashMap<Card, CardView>();
	private ArrayList<CardView> tutorial_7_cardViewsToLower;
	private ArrayList<Move> tutorial_7_moves;
	private ArrayList<Move> tutorial_7_initial_moves;

	private Thread tutorial_7_Thread;

	/**
	 * Builds this page's board. The setup is page 6's ten setup moves plus one more, followed by a
	 * twelve-move script.
	 */
	private void CreateTutorial7Animations(View activityView)
	{
		if(tutorial_7_animations_are_created == false)
		{	
			tutorial_7_animations_are_created = true;

			tutorial_7_canvas = (CardsCanvas)activityView.findViewById(R.id.tutorial_page_7_canvas);

			float containerWidth = 250.0f * dipScalar;
			float marginTopAndBottom = 2.0f * dipScalar;
			float marginMiddle = 5.0f * dipScalar;
			float marginLeftAndRight = 4.0f * dipScalar;

			float cardMarginAroundEdgeHorizontalAsPercentage = 1.0f * dipScalar;
			float cardMarginBetweenHorizontalAsPercentage = 1.0f * dipScalar;

			float cardItemHeightAsPercentage = 158.0f;
			float cardItemWidthAsPercentage = 114.0f;
			float cardItemWidthCells = (containerWidth - marginLeftAndRight - marginLeftAndRight - (cardMarginBetweenHorizontalAsPercentage * 7.0f)) / 8.0f;
	   		float cardItemHeightCells = (int)((cardItemWidthCells * cardItemHeightAsPercentage) / cardItemWidthAsPercentage);

	   		tutorialCardViewStackedVerticalOffset = cardItemHeightCells * 0.43f;

			CardsCanvasStackBaseView cardsCanvasStackBaseView;
			float x = cardMarginAroundEdgeHorizontalAsPercentage;
			float y = marginTopAndBottom;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 0, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_7_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_7_freeCellBaseViews[0] = cardsCanvasStackBaseView;
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 1, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_7_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_7_freeCellBaseViews[1] = cardsCanvasStackBaseView;
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 2, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_7_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_7_freeCellBaseViews[2] = cardsCanvasStackBaseView;
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 3, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_7_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_7_freeCellBaseViews[3] = cardsCanvasStackBaseView;

			x = containerWidth - cardMarginAroundEdgeHorizontalAsPercentage - (cardItemWidthCells * 4.0f) - cardMarginBetweenHorizontalAsPercentage - cardMarginBetweenHorizontalAsPercentage - cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 4, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_7_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_7_foundationBaseViews[0] = cardsCanvasStackBaseView;
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 5, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_7_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_7_foundationBaseViews[1] = cardsCanvasStackBaseView;
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 6, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_7_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_7_foundationBaseViews[2] = cardsCanvasStackBaseView;
			x += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;

			cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 7, cardItemWidthCells, cardItemHeightCells, x, y);
			cardsCanvasStackBaseView.Appear();
			tutorial_7_canvas.AddStackBaseView(cardsCanvasStackBaseView);
			tutorial_7_foundationBaseViews[3] = cardsCanvasStackBaseView;

			float cardsTop = y + cardItemHeightCells + marginMiddle;
			float left = marginLeftAndRight;
			for(int i = 0; i < 8; ++i)
			{
				cardsCanvasStackBaseView = new CardsCanvasStackBaseView(context, 8, cardItemWidthCells, cardItemHeightCells, left, cardsTop);
				cardsCanvasStackBaseView.Appear();
				tutorial_7_canvas.AddStackBaseView(cardsCanvasStackBaseView);
				tutorial_7_tableauBaseViews[i] = cardsCanvasStackBaseView;

				left += cardItemWidthCells + cardMarginBetweenHorizontalAsPercentage;
			}

			tutorial_7_game = Game.GetTutorialGame();

			// Capacity 11 for the eleven setup moves.
			tutorial_7_initial_moves = new ArrayList<Move>(11);

			Move move = new Move(15, 2, 1);
			tutorial_7_initial_moves.add(move);

			move = new Move(11, 2, 1);
			tutorial_7_initial_moves.add(move);

			move = new Move(15, 2, 1);
			tutorial_7_initial_moves.add(move);

			move = new Move(14, 1, 1);
			tutorial_7_initial_moves.add(move);

			move = new Move(10, 12, 1);
			tutorial_7_initial_moves.add(move);

			move = new Move(14, 12, 1);
			tutorial_7_initial_moves.add(move);

			move = new Move(15, 8, 1);
			tutorial_7_initial_moves.add(move);

			move = new Move(15, 10, 1);
			tutorial_7_initial_moves.add(move);

			move = new Move(15, 4, 1);
			tutorial_7_initial_moves.add(move);

			move = new Move(12, 5, 1);
			tutorial_7_initial_moves.add(move);

			// This eleventh move is the only difference from page 6's setup.
			move = new Move(15, 6, 1);
			tutorial_7_initial_moves.add(move);

			for(Move m : tutorial_7_initial_moves)
				tutorial_7_game.ApplyMove(m);

			Card cv;
			CardView cardView;
			float cardLeft;
			float cardTop;

			for(int i = 0; i < 8; ++i)
			{
				cardLeft = tutorial_7_tableauBaseViews[i].CenterX;
				cardTop = tutorial_7_tableauBaseViews[i].CenterY;
				for(Card card : tutorial_7_game.tableaus[i])
				{
					cv = card;
					cardView = new CardView(cv, cardItemWidthCells, cardItemHeightCells, cardLeft, cardTop);
					tutorial_7_canvas.AddCardView(cardView);
					tutorial_7_cardViews.put(cv, cardView);
					cardTop += tutorialCardViewStackedVerticalOffset;
				}
			}

			for(int i = 0; i < 4; ++i)
			{
				if(tutorial_7_game.freeCells[i] == null)
					continue;

				cv = tutorial_7_game.freeCells[i];
				cardView = new CardView(cv, cardItemWidthCells, cardItemHeightCells, tutorial_7_freeCellBaseViews[i].CenterX, tutorial_7_freeCellBaseViews[i].CenterY);
				tutorial_7_canvas.AddCardView(cardView);
				tutorial_7_cardViews.put(cv, cardView);
			}

			for(int i = 0; i < 4; ++i)
				for(Card card : tutorial_7_game.foundations[i])
				{
					cv = card;
					cardView = new CardView(cv, cardItemWidthCells, cardItemHeightCells, tutorial_7_foundationBaseViews[i].CenterX, tutorial_7_foundationBaseViews[i].CenterY);
					tutorial_7_canvas.AddCardView(cardView);
					tutorial_7_cardViews.put(cv, cardView);
				}

			// Twelve moves, the longest script; StartAnimation_7 reads them by indices 0 to 11.
			tutorial_7_moves = new ArrayList<Move>(12);

			move = new Move(12, 14, 4);
			tutorial_7_moves.add(move);

			move = new Move(14, 12, 4);
			tutorial_7_moves.add(move);

			move = new Move(12, 7, 1);
			tutorial_7_moves.add(move);

			move = new Move(12, 15, 1);
			tutorial_7_moves.add(move);

			move = new Move(7, 15, 1);
			tutorial_7_moves.add(move);

			move = new Move(12, 7, 1);
			tutorial_7_moves.add(move);

			move = new Move(12, 14, 1);
			tutorial_7_moves.add(move);

			move = new Move(7, 14, 1);
			tutorial_7_moves.add(move);

			move = new Move(15, 7, 1);
			tutorial_7_moves.add(move);

			move = new Move(15, 14, 1);
			tutorial_7_moves.add(move);

			move = new Move(7, 14, 1);
			tutorial_7_moves.add(move);

			move = new Move(14, 12, 4);
			tutorial_7_moves.add(move);
		}
	}

	/**
	 * The longest cycle, about 27 seconds of sleeps per pass. It plays twelve moves, lowering each
	 * a second after it starts, then undoes to the eleven setup moves and slides all cards into
	 * place over 500 ms.
	 */
	private void StartAnimation_7()
	{
		tutorial_7_Thread = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					while(!Thread.currentThread().isInterrupted())
					{
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								Move move = tutorial_7_moves.get(0);
								tutorial_7_cardViewsToLower = AnimateMove
								(
									move,
									tutorial_7_game,
									tutorial_7_canvas,
									tutorial_7_cardViews,
									tutorial_7_tableauBaseViews,
									tutorial_7_freeCellBaseViews,
									tutorial_7_foundationBaseViews
								);
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long startTime = System.currentTimeMillis();

								if(tutorial_7_cardViewsToLower != null)
								{
									for(CardView cv : tutorial_7_cardViewsToLower)
									{
										cv.LowerCard(true, startTime);
									}
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								Move move = tutorial_7_moves.get(1);
								tutorial_7_cardViewsToLower = AnimateMove
								(
									move,
									tutorial_7_game,
									tutorial_7_canvas,
									tutorial_7_cardViews,
									tutorial_7_tableauBaseViews,
									tutorial_7_freeCellBaseViews,
									tutorial_7_foundationBaseViews
								);
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long startTime = System.currentTimeMillis();

								if(tutorial_7_cardViewsToLower != null)
								{
									for(CardView cv : tutorial_7_cardViewsToLower)
									{
										cv.LowerCard(true, startTime);
									}
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								Move move = tutorial_7_moves.get(2);
								tutorial_7_cardViewsToLower = AnimateMove
								(
									move,
									tutorial_7_game,
									tutorial_7_canvas,
									tutorial_7_cardViews,
									tutorial_7_tableauBaseViews,
									tutorial_7_freeCellBaseViews,
									tutorial_7_foundationBaseViews
								);
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long startTime = System.currentTimeMillis();

								if(tutorial_7_cardViewsToLower != null)
								{
									for(CardView cv : tutorial_7_cardViewsToLower)
									{
										cv.LowerCard(true, startTime);
									}
								}
							}
						});
						Thread.sleep(1000);


						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{

								Move move = tutorial_7_moves.get(3);
								tutorial_7_cardViewsToLower = AnimateMove
								(
										move,
										tutorial_7_game,
										tutorial_7_canvas,
										tutorial_7_cardViews,
										tutorial_7_tableauBaseViews,
										tutorial_7_freeCellBaseViews,
										tutorial_7_foundationBaseViews
								);
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long startTime = System.currentTimeMillis();

								if(tutorial_7_cardViewsToLower != null)
								{
									for(CardView cv : tutorial_7_cardViewsToLower)
									{
										cv.LowerCard(true, startTime);
									}
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{

								Move move = tutorial_7_moves.get(4);
								tutorial_7_cardViewsToLower = AnimateMove
								(
										move,
										tutorial_7_game,
										tutorial_7_canvas,
										tutorial_7_cardViews,
										tutorial_7_tableauBaseViews,
										tutorial_7_freeCellBaseViews,
										tutorial_7_foundationBaseViews
								);
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long startTime = System.currentTimeMillis();

								if(tutorial_7_cardViewsToLower != null)
								{
									for(CardView cv : tutorial_7_cardViewsToLower)
									{
										cv.LowerCard(true, startTime);
									}
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{

								Move move = tutorial_7_moves.get(5);
								tutorial_7_cardViewsToLower = AnimateMove
								(
										move,
										tutorial_7_game,
										tutorial_7_canvas,
										tutorial_7_cardViews,
										tutorial_7_tableauBaseViews,
										tutorial_7_freeCellBaseViews,
										tutorial_7_foundationBaseViews
								);
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long startTime = System.currentTimeMillis();

								if(tutorial_7_cardViewsToLower != null)
								{
									for(CardView cv : tutorial_7_cardViewsToLower)
									{
										cv.LowerCard(true, startTime);
									}
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{

								Move move = tutorial_7_moves.get(6);
								tutorial_7_cardViewsToLower = AnimateMove
								(
										move,
										tutorial_7_game,
										tutorial_7_canvas,
										tutorial_7_cardViews,
										tutorial_7_tableauBaseViews,
										tutorial_7_freeCellBaseViews,
										tutorial_7_foundationBaseViews
								);
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long startTime = System.currentTimeMillis();

								if(tutorial_7_cardViewsToLower != null)
								{
									for(CardView cv : tutorial_7_cardViewsToLower)
									{
										cv.LowerCard(true, startTime);
									}
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{

								Move move = tutorial_7_moves.get(7);
								tutorial_7_cardViewsToLower = AnimateMove
								(
										move,
										tutorial_7_game,
										tutorial_7_canvas,
										tutorial_7_cardViews,
										tutorial_7_tableauBaseViews,
										tutorial_7_freeCellBaseViews,
										tutorial_7_foundationBaseViews
								);
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long startTime = System.currentTimeMillis();

								if(tutorial_7_cardViewsToLower != null)
								{
									for(CardView cv : tutorial_7_cardViewsToLower)
									{
										cv.LowerCard(true, startTime);
									}
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{

								Move move = tutorial_7_moves.get(8);
								tutorial_7_cardViewsToLower = AnimateMove
								(
										move,
										tutorial_7_game,
										tutorial_7_canvas,
										tutorial_7_cardViews,
										tutorial_7_tableauBaseViews,
										tutorial_7_freeCellBaseViews,
										tutorial_7_foundationBaseViews
								);
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long startTime = System.currentTimeMillis();

								if(tutorial_7_cardViewsToLower != null)
								{
									for(CardView cv : tutorial_7_cardViewsToLower)
									{
										cv.LowerCard(true, startTime);
									}
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{

								Move move = tutorial_7_moves.get(9);
								tutorial_7_cardViewsToLower = AnimateMove
								(
										move,
										tutorial_7_game,
										tutorial_7_canvas,
										tutorial_7_cardViews,
										tutorial_7_tableauBaseViews,
										tutorial_7_freeCellBaseViews,
										tutorial_7_foundationBaseViews
								);
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long startTime = System.currentTimeMillis();

								if(tutorial_7_cardViewsToLower != null)
								{
									for(CardView cv : tutorial_7_cardViewsToLower)
									{
										cv.LowerCard(true, startTime);
									}
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{

								Move move = tutorial_7_moves.get(10);
								tutorial_7_cardViewsToLower = AnimateMove
								(
										move,
										tutorial_7_game,
										tutorial_7_canvas,
										tutorial_7_cardViews,
										tutorial_7_tableauBaseViews,
										tutorial_7_freeCellBaseViews,
										tutorial_7_foundationBaseViews
								);
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long startTime = System.currentTimeMillis();

								if(tutorial_7_cardViewsToLower != null)
								{
									for(CardView cv : tutorial_7_cardViewsToLower)
									{
										cv.LowerCard(true, startTime);
									}
								}
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{

								Move move = tutorial_7_moves.get(11);
								tutorial_7_cardViewsToLower = AnimateMove
								(
										move,
										tutorial_7_game,
										tutorial_7_canvas,
										tutorial_7_cardViews,
										tutorial_7_tableauBaseViews,
										tutorial_7_freeCellBaseViews,
										tutorial_7_foundationBaseViews
								);
							}
						});
						Thread.sleep(1000);
						if(Thread.currentThread().isInterrupted())
							break;
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long startTime = System.currentTimeMillis();

								if(tutorial_7_cardViewsToLower != null)
								{
									for(CardView cv : tutorial_7_cardViewsToLower)
									{
										cv.LowerCard(true, startTime);
									}
								}
							}
						});
						Thread.sleep(1000);


						if(Thread.currentThread().isInterrupted())
							break;
						Thread.sleep(1000);
						// Stops when eleven moves remain, the setup count.
						while(tutorial_7_game.moves.size() > tutorial_7_initial_moves.size())
							tutorial_7_game.UndoMove();
						mainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								long touchTime = System.currentTimeMillis();
			        			long startTime = touchTime;
			        			long duration = 500;

								float cardLeft;
								float cardTop;
								CardView cardView;

								for(int i = 0; i < 8; i++)
								{
									cardLeft = tutorial_7_tableauBaseViews[i].CenterX;
									cardTop = tutorial_7_tableauBaseViews[i].CenterY;
									for (Card card : tutorial_7_game.tableaus[i])
									{
										cardView = tutorial_7_cardViews.get(card);
										cardView.LowerCard(false, 0);
										tutorial_7_canvas.BringCardViewToTop(cardView);
										cardView.AnimateTranslation(startTime, duration, cardLeft, cardTop, CardView.accelerateDecelerateInterpolator, false);
										cardTop += tutorialCardViewStackedVerticalOffset;
									}
								}

								for(int i = 0; i < 4; i++)
								{
									if(tutorial_7_game.freeCells[i] == null)
										continue;

									Card card = tutorial_7_game.freeCells[i];
									cardView = tutorial_7_cardViews.get(card);
									tutorial_7_canvas.BringCardViewToTop(cardView);
									cardView.LowerCard(false, 0);
									cardView.AnimateTranslation(startTime, duration, tutorial_7_freeCellBaseViews[i].CenterX, tutorial_7_freeCellBaseViews[i].CenterY, CardView.accelerateDecelerateInterpolator, false);
								}

								for(int i = 0; i < 4; i++)
									for (Card card : tutorial_7_game.foundations[i])
									{
										cardView = tutorial_7_cardViews.get(card);
										cardView.LowerCard(false, 0);
										tutorial_7_canvas.BringCardViewToTop(cardView);
										cardView.AnimateTranslation(startTime, duration, tutorial_7_foundationBaseViews[i].CenterX, tutorial_7_foundationBaseViews[i].CenterY, CardView.accelerateDecelerateInterpolator, false);
									}

							}
						});
						Thread.sleep(1000);
					}
				}
				catch(Exception e)
				{
					// the animation was stopped
				}
				ResetAnimation_7();
			}
		};
		tutorial_7_Thread.start();
	}

	/**
	 * Restores page 7 using its eleven-move setup count, otherwise the same as the other resets.
	 */
	private void ResetAnimation_7()
	{
		mainActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				while(tutorial_7_game.moves.size() > tutorial_7_initial_moves.size())
					tutorial_7_game.UndoMove();

				long touchTime = System.currentTimeMillis();
				long startTime = touchTime + 500;

				float cardLeft;
				float cardTop;
				CardView cardView;

				for(int i = 0; i < 8; i++)
				{
					cardLeft = tutorial_7_tableauBaseViews[i].CenterX;
					cardTop = tutorial_7_tableauBaseViews[i].CenterY;
					for (Card card : tutorial_7_game.tableaus[i])
					{
						cardView = tutorial_7_cardViews.get(card);
						cardView.LowerCard(false, 0);
						tutorial_7_canvas.BringCardViewToTop(cardView);
						cardView.AnimateTranslation(startTime, 0, cardLeft, cardTop, CardView.accelerateDecelerateInterpolator, false);
						cardTop += tutorialCardViewStackedVerticalOffset;
					}
				}

				for(int i = 0; i < 4; i++)
				{
					if(tutorial_7_game.freeCells[i] == null)
						continue;

					Card card = tutorial_7_game.freeCells[i];
					cardView = tutorial_7_cardViews.get(card);
					cardView.LowerCard(false, 0);
					tutorial_7_canvas.BringCardViewToTop(cardView);
					cardView.AnimateTranslation(startTime, 0, tutorial_7_freeCellBaseViews[i].CenterX, tutorial_7_freeCellBaseViews[i].CenterY, CardView.accelerateDecelerateInterpolator, false);
				}

				for(int i = 0; i < 4; i++)
					for (Card card : tutorial_7_game.foundations[i])
					{
						cardView = tutorial_7_cardViews.get(card);
						cardView.LowerCard(false, 0);
						tutorial_7_canvas.BringCardViewToTop(cardView);
						cardView.AnimateTranslation(startTime, 0, tutorial_7_foundationBaseViews[i].CenterX, tutorial_7_foundationBaseViews[i].CenterY, CardView.accelerateDecelerateInterpolator, false);
					}
			}
		});
	}

	// Stack indices: 0-3 foundations, 4-7 free cells, 8-15 tableaus
	private ArrayList<CardView> AnimateMove(Move move, Game game, CardsCanvas canvas, HashMap<Card, CardView> cardViews, CardsCanvasStackBaseView[] tableauBases, CardsCanvasStackBaseView[] freeCellBases, CardsCanvasStackBaseView[] foundationBases)
	{
		// Starts the on-screen animation for one move, applies it to the game, and returns the
		// moved card views so the caller can lower them later. Source cards are found before
		// ApplyMove, and target positions use the destination's pre-move size. The game must
		// therefore still be in the state the move starts from.
		ArrayList<CardView> result = new ArrayList<CardView>(move.cardCount);

		ArrayList<Card> c;
		// Any start index below 8 is read as a free cell at index minus 4 and yields a single
		// card.
		if(move.startIndex < 8)
		{
			result.add(cardViews.get(game.freeCells[move.startIndex - 4]));
		}
		else
		{
			c = game.tableaus[move.startIndex - 8];
			// Takes the top cardCount cards of the source column in bottom-to-top order. For a
			// column of 6 and a cardCount of 3 that is indices 3, 4 and 5.
			for(int x = move.cardCount; x >= 1 ; x--)
			{
				result.add(cardViews.get(c.get(c.size() - x)));
			}
		}

		// The 10 ms lead puts the raise just after this call, and the flight begins 600 ms after
		// that.
		long currentTime = System.currentTimeMillis() + 10;
		for(CardView cardView : result)
		{
			// Raising and bringing cards to the top in list order leaves the uppermost card drawn
			// last, so a moved run stays stacked correctly while it flies.
			cardView.RaiseCard(true, currentTime);
			canvas.BringCardViewToTop(cardView);
		}
		// A foundation or free-cell target moves only the first card in the list, so those
		// destinations expect single-card moves.
		if(move.endIndex < 4)
		{
			result.get(0).AnimateTranslation(currentTime + 600, 500, foundationBases[move.endIndex].CenterX, foundationBases[move.endIndex].CenterY, CardView.accelerateDecelerateInterpolator, false);
		}
		else if(move.endIndex < 8)
		{
			result.get(0).AnimateTranslation(currentTime + 600, 500, freeCellBases[move.endIndex - 4].CenterX, freeCellBases[move.endIndex - 4].CenterY, CardView.accelerateDecelerateInterpolator, false);
		}
		else
		{
			// The target column is read from the game before ApplyMove, so its size does not yet
			// include the moving cards.
			c = game.tableaus[move.endIndex - 8];

			float top = tableauBases[move.endIndex - 8].CenterY;
			float left = tableauBases[move.endIndex - 8].CenterX;

			// The first moved card lands one offset below the current last card. In the example, a
			// column of 4 puts it at CenterY + 4 * 34.83 = 139.3 px, and the next card goes a
			// further 34.83 px down.
			top += c.size() * tutorialCardViewStackedVerticalOffset;

			for(CardView cardView : result)
			{
				// All cards of a run leave together, with the same start time and 500 ms duration,
				// each heading for its own Y.
				cardView.AnimateTranslation(currentTime + 600, 500, left, top, CardView.accelerateDecelerateInterpolator, false);
				top += tutorialCardViewStackedVerticalOffset;
			}
		}

		// Applied last, after views and positions have been taken from the old state. From then on
		// the moved cards belong to the destination, both for later moves and for the
		// undo-and-restore code.
		game.ApplyMove(move);

		// The returned list keeps bottom-to-top order, so the caller lowers the cards in that
		// order.
		return result;
	}

	/**
	 * Called with the newly selected position; positions without an animation just stop the
	 * others.
	 */
	public void OnPageChanged(int position)
	{
		StartAnimation(position);
	}

	public void OnAppeared()
	{
		// The check keeps the deal from running before page 0's canvas, bases and card views have
		// been built.
		if(hasAppeared)
		{
			StartAnimation_1();
		}
	}

	/**
	 * Stops the tutorial workers before starting one, so calls through here leave at most one page
	 * animating. Positions 4, 7 and 8 have no case and leave everything stopped.
	 */
	private void StartAnimation(int position)
	{
		// Interrupting only signals the threads; each one still posts its own reset to the UI
		// thread as it exits.
		StopAllTutorialAnimations();

		switch(position)
		{
			case 0:
			StartAnimation_1();
			break;
			case 1:
			StartAnimation_2();
			break;
			case 2:
			StartAnimation_3();
			break;
			case 3:
			StartAnimation_4();
			break;
			// Position 4 has no case, and positions 5 and 6 run the animations numbered 6 and 7.
			case 5:
			StartAnimation_6();
			break;
			case 6:
			StartAnimation_7();
			break;
		}
	}

	/**
	 * Interrupts each worker that has been created. Interrupting a thread that has already
	 * finished has no effect, and each running one exits through its catch or loop check and
	 * resets its page.
	 */
	public void StopAllTutorialAnimations()
	{
		if(tutorial_1_Thread != null)
			tutorial_1_Thread.interrupt();
		if(tutorial_2_Thread != null)
			tutorial_2_Thread.interrupt();
		if(tutorial_3_Thread != null)
			tutorial_3_Thread.interrupt();
		if(tutorial_4_Thread != null)
			tutorial_4_Thread.interrupt();
		if(tutorial_6_Thread != null)
			tutorial_6_Thread.interrupt();
		if(tutorial_7_Thread != null)
			tutorial_7_Thread.interrupt();
	}
}
