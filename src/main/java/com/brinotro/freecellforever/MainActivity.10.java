/*
 * Builds two small, fixed FreeCell layouts on two demo canvases and loops scripted card animations
 * on them. Each demo first moves a run of stacked cards to another column as one group, then moves
 * the same run one card at a time through free cells and empty columns.
 * StartSuperMoveWarningsAnimations creates every base view and card once, guarded by a flag, and
 * starts two new threads on every call. Each thread posts its animation steps to the UI thread
 * through runOnUiThread and sleeps between steps, reading the card and base-view fields that the
 * setup filled in. Both loops run only while isSuperMoveWarningViewExpanded is true, and they end
 * when interrupted or when that flag is cleared.
 */
package com.brinotro.freecellforever;

import android.app.Activity;

public class MainActivity extends Activity {

	/**
	 * Both demo threads read this flag at the top of every loop pass and after every sleep. It
	 * starts false, so threads started before it is set to true exit at once without posting any
	 * step.
	 */
	private boolean isSuperMoveWarningViewExpanded = false;

	/**
	 * Every layout size in the setup is this scalar times a constant (4, 280, 10, 17). The whole
	 * demo geometry therefore scales linearly with it, and it must be set before the setup runs or
	 * every size comes out zero.
	 */
	private float dipScalar;

	/**
	 * Swaps the two top rows: when true, the free cells sit at the right edge and the foundations
	 * at the left edge; when false, the other way round.
	 */
	private boolean settingFreeCellsOnRight;

	/**
	 * Hold the most recently started animation threads. Each call to
	 * StartSuperMoveWarningsAnimations replaces both references with new threads. Calling
	 * interrupt on a held thread ends its loop at the next sleep or flag check.
	 */
	private Thread demo1_Thread, demo2_Thread;

    /**
     * freeCellsHorizontalPadding and cardViewsTableauSpacing are read as layout inputs and must be
     * set before setup. demoCardViewStackedVerticalOffset is written during setup and then read by
     * both threads as the step between stacked cards in a column.
     */
    private float freeCellsHorizontalPadding, demoCardViewStackedVerticalOffset, cardViewsTableauSpacing;

    /**
     * Demo 1 base views: four free cells, four foundations and eight tableau columns. The threads
     * read their CenterX and CenterY as animation targets, so the arrays must be filled before a
     * thread posts its first step.
     */
    private CardsCanvasStackBaseView[] freeCellBaseViews_1 = new CardsCanvasStackBaseView[4];
    private CardsCanvasStackBaseView[] foundationBaseViews_1 = new CardsCanvasStackBaseView[4];
    private CardsCanvasStackBaseView[] tableauBaseViews_1 = new CardsCanvasStackBaseView[8];

    /**
     * The three demo 1 cards that move. They start in column 2 at one, two and three stacked
     * offsets; _1 is the deepest card, at offset 3, and _3 is the shallowest, at offset 1.
     */
    private CardView demo1_cardView_1, demo1_cardView_2, demo1_cardView_3;

    /**
     * The first demo canvas, taken from the layout. It receives every demo 1 card and is redrawn
     * once after setup.
     */
    private CardsCanvas demo_1_canvas;

    /**
     * Demo 2 base views, laid out exactly like the demo 1 arrays but filled in the second half of
     * the setup.
     */
    private CardsCanvasStackBaseView[] freeCellBaseViews_2 = new CardsCanvasStackBaseView[4];
    private CardsCanvasStackBaseView[] foundationBaseViews_2 = new CardsCanvasStackBaseView[4];
    private CardsCanvasStackBaseView[] tableauBaseViews_2 = new CardsCanvasStackBaseView[8];

    /**
     * The four demo 2 cards that move. They start in column 2 at offsets 1 through 4, above a
     * fixed card at offset 0; _1 is the deepest.
     */
    private CardView demo2_cardView_1, demo2_cardView_2, demo2_cardView_3, demo2_cardView_4;

    private CardsCanvas demo_2_canvas;

    /**
     * Set once both canvases are filled, so later calls skip the setup and only start new threads.
     * Without it, a second call would add a second set of cards to each canvas.
     */
    private boolean SuperMoveWarningAnimationsAreCreated = false;

    /**
     * Sets up the super-move warning demo canvases (once), their base views and
     * cards, and starts the two threads that animate those demos.
     */
    private void StartSuperMoveWarningsAnimations()
        {
        // Setup runs only on the first call. Later calls reuse the same views and cards and still
        // fall through to start new threads.
        if(!SuperMoveWarningAnimationsAreCreated)
            {
            // The canvas must already be in the inflated layout; findViewById returns null for a
            // missing id, and the later AddCardView calls would then fail.
            demo_1_canvas = findViewById(R.id.super_move_warning_example_1_canvas);
            float nextFreeCellTempXCoordinate, nextFoundationTempXCoordinate;
            // These are pixel sizes scaled from fixed constants. With dipScalar 2: padding 8,
            // canvas width 560, top row y 20, and a gap of 34 below the top row.
            float tableauPadding = dipScalar * 4.0f;
            float canvasWidth = dipScalar * 280.0f;
            float tableauViewsVerticalOffset = dipScalar * 10.0f;
            float tableauBaseViewsHorizontalSpacing = dipScalar * 17.0f;
            // Card width is chosen so that eight columns, seven gaps and two paddings exactly fill
            // the canvas. With dipScalar 2 and a spacing of 4: (560 − 8 − 8 − 28) / 8 = 516 / 8 =
            // 64.5.
            float defaultCardWidthFromDeviceCardWidth = ((canvasWidth - tableauPadding - tableauPadding) - (7 * cardViewsTableauSpacing)) / 8.0f;
            // Height keeps a 158:114 ratio to the width, and the int cast truncates it to a whole
            // number. For width 64.5: 64.5 × 158 / 114 ≈ 89.39, which becomes 89.
            float defaultCardHeightFromDeviceCardHeight = (int)((defaultCardWidthFromDeviceCardWidth * 158) / 114);
            // Each card stacked in a column sits 0.43 of a card height below the one under it, so
            // each card shows the top part of the card beneath. For height 89 the step is about
            // 38.27.
            demoCardViewStackedVerticalOffset = (float)(0.43) * defaultCardHeightFromDeviceCardHeight;


            // Right placement starts the four free cells so that the last one ends exactly
            // freeCellsHorizontalPadding from the right edge. With width 560, padding 8, card 64.5
            // and spacing 4: 560 − 8 − 258 − 12 = 282, giving cells at 282, 350.5, 419 and 487.5,
            // and 487.5 + 64.5 = 552.
            if(settingFreeCellsOnRight)
                {nextFreeCellTempXCoordinate = canvasWidth - freeCellsHorizontalPadding - (4 * defaultCardWidthFromDeviceCardWidth) - (3 * cardViewsTableauSpacing);}
            else
                {nextFreeCellTempXCoordinate = freeCellsHorizontalPadding;}

            // The second constructor argument runs 0–3 for free cells, 4–7 for foundations and 8
            // for every tableau column; the code passes these values as they stand. Appear is
            // called on each base view right after it is built.
            CardsCanvasStackBaseView freeCellBase_1 = new CardsCanvasStackBaseView( this, 0,
                    defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, nextFreeCellTempXCoordinate, tableauViewsVerticalOffset);
            freeCellBase_1.Appear();
            freeCellBaseViews_1[0] = freeCellBase_1;
            // Advances by one card width plus one gap, so the four cells are evenly spaced. With
            // the numbers above, each cell is 68.5 to the right of the one before.
            nextFreeCellTempXCoordinate += defaultCardWidthFromDeviceCardWidth + cardViewsTableauSpacing;

            freeCellBase_1 = new CardsCanvasStackBaseView( this, 1,
                    defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, nextFreeCellTempXCoordinate, tableauViewsVerticalOffset);
            freeCellBase_1.Appear();
            freeCellBaseViews_1[1] = freeCellBase_1;
            nextFreeCellTempXCoordinate += defaultCardWidthFromDeviceCardWidth + cardViewsTableauSpacing;

            freeCellBase_1 = new CardsCanvasStackBaseView( this, 2,
                    defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, nextFreeCellTempXCoordinate, tableauViewsVerticalOffset);
            freeCellBase_1.Appear();
            // In demo 1 only free cells 2 and 3 are passed to AddFreeCellBaseView; cells 0 and 1
            // are kept only in the array. Cells 2 and 3 are also the targets the demo 1 thread
            // moves cards into.
            demo_1_canvas.AddFreeCellBaseView(freeCellBase_1);
            freeCellBaseViews_1[2] = freeCellBase_1;
            nextFreeCellTempXCoordinate += defaultCardWidthFromDeviceCardWidth + cardViewsTableauSpacing;

            freeCellBase_1 = new CardsCanvasStackBaseView( this, 3,
                    defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, nextFreeCellTempXCoordinate, tableauViewsVerticalOffset);
            freeCellBase_1.Appear();
            demo_1_canvas.AddFreeCellBaseView(freeCellBase_1);
            freeCellBaseViews_1[3] = freeCellBase_1;

            // Foundations take whichever side the free cells did not, using the same formula
            // mirrored, so the two groups never overlap. With the free cells on the left, the
            // foundations start at 282 in the worked example.
            if(settingFreeCellsOnRight)
                {nextFoundationTempXCoordinate = freeCellsHorizontalPadding;}
            else
                {nextFoundationTempXCoordinate = canvasWidth - freeCellsHorizontalPadding - (4 * defaultCardWidthFromDeviceCardWidth) - (3 * cardViewsTableauSpacing);}

            CardsCanvasStackBaseView foundationBase_1 = new CardsCanvasStackBaseView( this, 4,
                    defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, nextFoundationTempXCoordinate, tableauViewsVerticalOffset);
            foundationBase_1.Appear();
            foundationBaseViews_1[0] = foundationBase_1;
            nextFoundationTempXCoordinate += defaultCardWidthFromDeviceCardWidth + cardViewsTableauSpacing;

            foundationBase_1 = new CardsCanvasStackBaseView( this, 5,
                    defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, nextFoundationTempXCoordinate, tableauViewsVerticalOffset);
            foundationBase_1.Appear();
            foundationBaseViews_1[1] = foundationBase_1;
            nextFoundationTempXCoordinate += defaultCardWidthFromDeviceCardWidth + cardViewsTableauSpacing;

            foundationBase_1 = new CardsCanvasStackBaseView( this, 6,
                    defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, nextFoundationTempXCoordinate, tableauViewsVerticalOffset);
            foundationBase_1.Appear();
            foundationBaseViews_1[2] = foundationBase_1;
            nextFoundationTempXCoordinate += defaultCardWidthFromDeviceCardWidth + cardViewsTableauSpacing;

            foundationBase_1 = new CardsCanvasStackBaseView( this, 7,
                    defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, nextFoundationTempXCoordinate, tableauViewsVerticalOffset);
            foundationBase_1.Appear();
            foundationBaseViews_1[3] = foundationBase_1;

            // Tableau bases sit one card height plus the gap below the top row. With dipScalar 2
            // and height 89: 34 + 89 + 20 = 143.
            float tableauBaseViewsVerticalCoordinate = tableauBaseViewsHorizontalSpacing + defaultCardHeightFromDeviceCardHeight + tableauViewsVerticalOffset;
            // The x position for each column is carried in tableauPadding, which grows by width
            // plus spacing each pass. With the example numbers, the columns land at 8, 76.5, …
            // 487.5, and the last ends at 552, leaving the same padding of 8 on the right.
            for(int k = 0; k < 8; k++)
                {
                // All eight columns share the value 8 as their second argument, unlike the
                // distinct 0–7 used for the top row.
                CardsCanvasStackBaseView tableauBase_1 = new CardsCanvasStackBaseView( this, 8,
                        defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, tableauPadding, tableauBaseViewsVerticalCoordinate);
                tableauBase_1.Appear();
                tableauBaseViews_1[k] = tableauBase_1;
                // This loop overwrites tableauPadding, so it no longer holds the padding after the
                // loop. The demo 2 setup must reset it before laying out its own columns.
                tableauPadding += defaultCardWidthFromDeviceCardWidth + cardViewsTableauSpacing;
                }

            // Each CardView is placed at a base view's CenterX and CenterY, so base views must be
            // built before cards. The top row holds two cards in free cells 0 and 1 and four on
            // the foundations.
            CardView demo1Card1 = new CardView( new Card(Suit.Diamond, 11), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, freeCellBaseViews_1[0].CenterX, freeCellBaseViews_1[0].CenterY);
            demo_1_canvas.AddCardView(demo1Card1);

            CardView demo1Card2 = new CardView( new Card(Suit.Club, 13), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, freeCellBaseViews_1[1].CenterX, freeCellBaseViews_1[1].CenterY);
            demo_1_canvas.AddCardView(demo1Card2);

            CardView demo1Card3 = new CardView( new Card(Suit.Heart, 1), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, foundationBaseViews_1[0].CenterX, foundationBaseViews_1[0].CenterY);
            demo_1_canvas.AddCardView(demo1Card3);

            CardView demo1Card4 = new CardView( new Card(Suit.Club, 1), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, foundationBaseViews_1[1].CenterX, foundationBaseViews_1[1].CenterY);
            demo_1_canvas.AddCardView(demo1Card4);

            CardView demo1Card5 = new CardView( new Card(Suit.Diamond, 1), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, foundationBaseViews_1[2].CenterX, foundationBaseViews_1[2].CenterY);
            demo_1_canvas.AddCardView(demo1Card5);

            CardView demo1Card6 = new CardView( new Card(Suit.Spade, 1), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, foundationBaseViews_1[3].CenterX, foundationBaseViews_1[3].CenterY);
            demo_1_canvas.AddCardView(demo1Card6);

            // Tableau cards stack downward: the nth card of a column sits n ×
            // demoCardViewStackedVerticalOffset below the column's center. Column 0 gets two
            // cards.
            CardView demo1Card7 = new CardView( new Card(Suit.Spade, 7), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[0].CenterX, tableauBaseViews_1[0].CenterY);
            demo_1_canvas.AddCardView(demo1Card7);
            CardView demo1Card8 = new CardView( new Card(Suit.Heart, 12), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[0].CenterX, tableauBaseViews_1[0].CenterY + demoCardViewStackedVerticalOffset);
            demo_1_canvas.AddCardView(demo1Card8);

            // Column 1 gets three cards, at offsets 0, 1 and 2.
            CardView demo1Card9 = new CardView( new Card(Suit.Club, 8), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[1].CenterX, tableauBaseViews_1[1].CenterY);
            demo_1_canvas.AddCardView(demo1Card9);
            CardView demo1Card10 = new CardView( new Card(Suit.Spade, 10), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[1].CenterX, tableauBaseViews_1[1].CenterY + demoCardViewStackedVerticalOffset);
            demo_1_canvas.AddCardView(demo1Card10);
            CardView demo1Card11 = new CardView( new Card(Suit.Spade, 5), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[1].CenterX, tableauBaseViews_1[1].CenterY + (2 * demoCardViewStackedVerticalOffset));
            demo_1_canvas.AddCardView(demo1Card11);

            // Column 2 is the one whose cards move. The card at offset 0 stays put, and the three
            // above it are kept in fields so the thread can animate them.
            CardView demo1Card12 = new CardView( new Card(Suit.Club, 11), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[2].CenterX, tableauBaseViews_1[2].CenterY);
            demo_1_canvas.AddCardView(demo1Card12);
            // The fields are added to the canvas in order _3, _2, _1, matching their stacking from
            // offset 1 to offset 3.
            demo1_cardView_3 = new CardView( new Card(Suit.Diamond, 10), defaultCardWidthFromDeviceCardWidth,
                        defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[2].CenterX, tableauBaseViews_1[2].CenterY + demoCardViewStackedVerticalOffset);
            demo_1_canvas.AddCardView(demo1_cardView_3);
            demo1_cardView_2 = new CardView( new Card(Suit.Spade, 9), defaultCardWidthFromDeviceCardWidth,
                        defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[2].CenterX, tableauBaseViews_1[2].CenterY + (2 * demoCardViewStackedVerticalOffset));
            demo_1_canvas.AddCardView(demo1_cardView_2);
            demo1_cardView_1 = new CardView( new Card(Suit.Diamond, 8), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[2].CenterX, tableauBaseViews_1[2].CenterY + (3 * demoCardViewStackedVerticalOffset));
            demo_1_canvas.AddCardView(demo1_cardView_1);

            // Column 3 holds a single card.
            CardView demo1Card13 = new CardView( new Card(Suit.Heart, 13), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[3].CenterX, tableauBaseViews_1[3].CenterY);
            demo_1_canvas.AddCardView(demo1Card13);

            // Column 4 holds two cards at offsets 0 and 1, so a run moved onto it lands at offsets
            // 2, 3 and 4, which are the targets the demo 1 thread uses.
            CardView demo1Card14 = new CardView( new Card(Suit.Club, 10), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[4].CenterX, tableauBaseViews_1[4].CenterY);
            demo_1_canvas.AddCardView(demo1Card14);
            CardView demo1Card15 = new CardView( new Card(Suit.Spade, 11), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[4].CenterX, tableauBaseViews_1[4].CenterY + demoCardViewStackedVerticalOffset);
            demo_1_canvas.AddCardView(demo1Card15);

            // Columns 5 and 6 hold two and three fixed cards; none of them move.
            CardView demo1Card16 = new CardView( new Card(Suit.Diamond, 7), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[5].CenterX, tableauBaseViews_1[5].CenterY);
            demo_1_canvas.AddCardView(demo1Card16);
            CardView demo1Card17 = new CardView( new Card(Suit.Club, 12), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[5].CenterX, tableauBaseViews_1[5].CenterY + demoCardViewStackedVerticalOffset);
            demo_1_canvas.AddCardView(demo1Card17);

            CardView demo1Card18 = new CardView( new Card(Suit.Spade, 12), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[6].CenterX, tableauBaseViews_1[6].CenterY);
            demo_1_canvas.AddCardView(demo1Card18);
            CardView demo1Card19 = new CardView( new Card(Suit.Spade, 8), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[6].CenterX, tableauBaseViews_1[6].CenterY + demoCardViewStackedVerticalOffset);
            demo_1_canvas.AddCardView(demo1Card19);
            CardView demo1Card20 = new CardView( new Card(Suit.Diamond, 12), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[6].CenterX, tableauBaseViews_1[6].CenterY + (2 * demoCardViewStackedVerticalOffset));
            demo_1_canvas.AddCardView(demo1Card20);

            // Column 7 holds five fixed cards at offsets 0 through 4.
            CardView demo1Card21 = new CardView( new Card(Suit.Spade, 6), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[7].CenterX, tableauBaseViews_1[7].CenterY);
            demo_1_canvas.AddCardView(demo1Card21);
            CardView demo1Card22 = new CardView( new Card(Suit.Spade, 13), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[7].CenterX, tableauBaseViews_1[7].CenterY + demoCardViewStackedVerticalOffset);
            demo_1_canvas.AddCardView(demo1Card22);
            CardView demo1Card23 = new CardView( new Card(Suit.Diamond, 13), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[7].CenterX, tableauBaseViews_1[7].CenterY + (2 * demoCardViewStackedVerticalOffset));
            demo_1_canvas.AddCardView(demo1Card23);
            CardView demo1Card24 = new CardView( new Card(Suit.Diamond, 9), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[7].CenterX, tableauBaseViews_1[7].CenterY + (3 * demoCardViewStackedVerticalOffset));
            demo_1_canvas.AddCardView(demo1Card24);
            CardView demo1Card25 = new CardView( new Card(Suit.Club, 9), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[7].CenterX, tableauBaseViews_1[7].CenterY + (4 * demoCardViewStackedVerticalOffset));
            demo_1_canvas.AddCardView(demo1Card25);

            // invalidate asks the canvas to redraw, because all cards were added after the view
            // was laid out.
            demo_1_canvas.invalidate();


            // Demo 2 reuses every size computed for demo 1, so both canvases share one geometry;
            // only the cards and the registered base views differ.
            demo_2_canvas = findViewById(R.id.super_move_warning_example_2_canvas);
            if(settingFreeCellsOnRight)
                {nextFreeCellTempXCoordinate = canvasWidth - freeCellsHorizontalPadding - (4 * defaultCardWidthFromDeviceCardWidth) - (3 * cardViewsTableauSpacing);}
            else
                {nextFreeCellTempXCoordinate = freeCellsHorizontalPadding;}

            // In demo 2 only free cell 0 is passed to AddFreeCellBaseView. It is the cell the demo
            // 2 thread moves cards into, and it is left empty by the card placement below.
            freeCellBase_1 = new CardsCanvasStackBaseView( this, 0,
                    defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, nextFreeCellTempXCoordinate, tableauViewsVerticalOffset);
            freeCellBase_1.Appear();
            demo_2_canvas.AddFreeCellBaseView(freeCellBase_1);
            freeCellBaseViews_2[0] = freeCellBase_1;
            nextFreeCellTempXCoordinate += defaultCardWidthFromDeviceCardWidth + cardViewsTableauSpacing;

            freeCellBase_1 = new CardsCanvasStackBaseView( this, 1,
                    defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, nextFreeCellTempXCoordinate, tableauViewsVerticalOffset);
            freeCellBase_1.Appear();
            freeCellBaseViews_2[1] = freeCellBase_1;
            nextFreeCellTempXCoordinate += defaultCardWidthFromDeviceCardWidth + cardViewsTableauSpacing;

            freeCellBase_1 = new CardsCanvasStackBaseView( this, 2,
                    defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, nextFreeCellTempXCoordinate, tableauViewsVerticalOffset);
            freeCellBase_1.Appear();
            freeCellBaseViews_2[2] = freeCellBase_1;
            nextFreeCellTempXCoordinate += defaultCardWidthFromDeviceCardWidth + cardViewsTableauSpacing;

            freeCellBase_1 = new CardsCanvasStackBaseView( this, 3,
                    defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, nextFreeCellTempXCoordinate, tableauViewsVerticalOffset);
            freeCellBase_1.Appear();
            freeCellBaseViews_2[3] = freeCellBase_1;

            // Foundations are mirrored opposite the free cells, using the same rule as in demo 1.
            if(settingFreeCellsOnRight)
                {nextFoundationTempXCoordinate = freeCellsHorizontalPadding;}
            else
                {nextFoundationTempXCoordinate = canvasWidth - freeCellsHorizontalPadding - (4 * defaultCardWidthFromDeviceCardWidth) - (3 * cardViewsTableauSpacing);}

            foundationBase_1 = new CardsCanvasStackBaseView( this, 4,
                    defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, nextFoundationTempXCoordinate, tableauViewsVerticalOffset);
            foundationBase_1.Appear();
            foundationBaseViews_2[0] = foundationBase_1;
            nextFoundationTempXCoordinate += defaultCardWidthFromDeviceCardWidth + cardViewsTableauSpacing;

            foundationBase_1 = new CardsCanvasStackBaseView( this, 5,
                    defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, nextFoundationTempXCoordinate, tableauViewsVerticalOffset);
            foundationBase_1.Appear();
            foundationBaseViews_2[1] = foundationBase_1;
            nextFoundationTempXCoordinate += defaultCardWidthFromDeviceCardWidth + cardViewsTableauSpacing;

            foundationBase_1 = new CardsCanvasStackBaseView( this, 6,
                    defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, nextFoundationTempXCoordinate, tableauViewsVerticalOffset);
            foundationBase_1.Appear();
            foundationBaseViews_2[2] = foundationBase_1;
            nextFoundationTempXCoordinate += defaultCardWidthFromDeviceCardWidth + cardViewsTableauSpacing;

            foundationBase_1 = new CardsCanvasStackBaseView( this, 7,
                    defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, nextFoundationTempXCoordinate, tableauViewsVerticalOffset);
            foundationBase_1.Appear();
            foundationBaseViews_2[3] = foundationBase_1;

            // Restores the x cursor that the demo 1 tableau loop advanced. Without this, the demo
            // 2 columns would start past the right edge of the canvas.
            tableauPadding = dipScalar * 4.0f;
            for(int k = 0; k < 8; k++)
                {
                CardsCanvasStackBaseView tableauBase_1 = new CardsCanvasStackBaseView( this, 8,
                        defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, tableauPadding, tableauBaseViewsVerticalCoordinate);
                tableauBase_1.Appear();
                // Columns 2 and 3 are also passed to AddFreeCellBaseView on this canvas. Column 3
                // gets no card in demo 2, and the demo 2 thread moves a card into it.
                if((k == 2) || (k == 3))
                    {demo_2_canvas.AddFreeCellBaseView(tableauBase_1);}
                tableauBaseViews_2[k] = tableauBase_1;
                tableauPadding += defaultCardWidthFromDeviceCardWidth + cardViewsTableauSpacing;
                }

            // The same four foundation cards as in demo 1.
            CardView demo2Card1 = new CardView( new Card(Suit.Heart, 1), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, foundationBaseViews_2[0].CenterX, foundationBaseViews_2[0].CenterY);
            demo_2_canvas.AddCardView(demo2Card1);

            CardView demo2Card2 = new CardView( new Card(Suit.Club, 1), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, foundationBaseViews_2[1].CenterX, foundationBaseViews_2[1].CenterY);
            demo_2_canvas.AddCardView(demo2Card2);

            CardView demo2Card3 = new CardView( new Card(Suit.Diamond, 1), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, foundationBaseViews_2[2].CenterX, foundationBaseViews_2[2].CenterY);
            demo_2_canvas.AddCardView(demo2Card3);

            CardView demo2Card4 = new CardView( new Card(Suit.Spade, 1), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, foundationBaseViews_2[3].CenterX, foundationBaseViews_2[3].CenterY);
            demo_2_canvas.AddCardView(demo2Card4);


            // Free cells 1, 2 and 3 are filled and cell 0 is left empty, so in this demo the
            // walk-through has one free cell and one empty column to work with.
            CardView demo2Card5 = new CardView( new Card(Suit.Heart, 13), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, freeCellBaseViews_2[1].CenterX, freeCellBaseViews_2[1].CenterY);
            demo_2_canvas.AddCardView(demo2Card5);

            CardView demo2Card6 = new CardView( new Card(Suit.Diamond, 11), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, freeCellBaseViews_2[2].CenterX, freeCellBaseViews_2[2].CenterY);
            demo_2_canvas.AddCardView(demo2Card6);

            CardView demo2Card7 = new CardView( new Card(Suit.Club, 13), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, freeCellBaseViews_2[3].CenterX, freeCellBaseViews_2[3].CenterY);
            demo_2_canvas.AddCardView(demo2Card7);

            // Column 0 holds three fixed cards, at offsets 0 to 2.
            CardView demo2Card8 = new CardView( new Card(Suit.Spade, 7), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[0].CenterX, tableauBaseViews_2[0].CenterY);
            demo_2_canvas.AddCardView(demo2Card8);
            CardView demo2Card9 = new CardView( new Card(Suit.Club, 10), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[0].CenterX, tableauBaseViews_2[0].CenterY + demoCardViewStackedVerticalOffset);
            demo_2_canvas.AddCardView(demo2Card9);
            CardView demo2Card10 = new CardView( new Card(Suit.Spade, 11), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[0].CenterX, tableauBaseViews_2[0].CenterY + (2 * demoCardViewStackedVerticalOffset));
            demo_2_canvas.AddCardView(demo2Card10);

            // Column 1 holds three fixed cards, at offsets 0 to 2.
            CardView demo2Card11 = new CardView( new Card(Suit.Club, 8), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[1].CenterX, tableauBaseViews_2[1].CenterY);
            demo_2_canvas.AddCardView(demo2Card11);
            CardView demo2Card12 = new CardView( new Card(Suit.Spade, 10), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[1].CenterX, tableauBaseViews_2[1].CenterY + demoCardViewStackedVerticalOffset);
            demo_2_canvas.AddCardView(demo2Card12);
            CardView demo2Card13 = new CardView( new Card(Suit.Spade, 5), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[1].CenterX, tableauBaseViews_2[1].CenterY + (2 * demoCardViewStackedVerticalOffset));
            demo_2_canvas.AddCardView(demo2Card13);

            // Column 2 holds a fixed card at offset 0, with the four moving cards above it at
            // offsets 1 to 4, added in order _4, _3, _2, _1.
            CardView demo2Card14 = new CardView( new Card(Suit.Diamond, 12), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[2].CenterX, tableauBaseViews_2[2].CenterY);
            demo_2_canvas.AddCardView(demo2Card14);
            demo2_cardView_4 = new CardView( new Card(Suit.Club, 11), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[2].CenterX, tableauBaseViews_2[2].CenterY + demoCardViewStackedVerticalOffset);
            demo_2_canvas.AddCardView(demo2_cardView_4);
            demo2_cardView_3 = new CardView( new Card(Suit.Diamond, 10), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[2].CenterX, tableauBaseViews_2[2].CenterY + (2 * demoCardViewStackedVerticalOffset));
            demo_2_canvas.AddCardView(demo2_cardView_3);
            demo2_cardView_2 = new CardView( new Card(Suit.Spade, 9), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[2].CenterX, tableauBaseViews_2[2].CenterY + (3 * demoCardViewStackedVerticalOffset));
            demo_2_canvas.AddCardView(demo2_cardView_2);
            demo2_cardView_1 = new CardView( new Card(Suit.Diamond, 8), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[2].CenterX, tableauBaseViews_2[2].CenterY + (4 * demoCardViewStackedVerticalOffset));
            demo_2_canvas.AddCardView(demo2_cardView_1);

            // Column 4 holds a single card at offset 0, so the moved run lands at offsets 1 to 4,
            // which are the targets the thread uses.
            CardView demo2Card18 = new CardView( new Card(Suit.Heart, 12), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[4].CenterX, tableauBaseViews_2[4].CenterY);
            demo_2_canvas.AddCardView(demo2Card18);

            // Columns 5, 6 and 7 hold fixed cards; column 3 is left empty on purpose.
            CardView demo2Card19 = new CardView( new Card(Suit.Diamond, 7), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[5].CenterX, tableauBaseViews_2[5].CenterY);
            demo_2_canvas.AddCardView(demo2Card19);
            CardView demo2Card20 = new CardView( new Card(Suit.Club, 12), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[5].CenterX, tableauBaseViews_2[5].CenterY + demoCardViewStackedVerticalOffset);
            demo_2_canvas.AddCardView(demo2Card20);

            CardView demo2Card21 = new CardView( new Card(Suit.Spade, 12), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[6].CenterX, tableauBaseViews_2[6].CenterY);
            demo_2_canvas.AddCardView(demo2Card21);
            CardView demo2Card22 = new CardView( new Card(Suit.Spade, 8), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[6].CenterX, tableauBaseViews_2[6].CenterY + demoCardViewStackedVerticalOffset);
            demo_2_canvas.AddCardView(demo2Card22);

            CardView demo2Card23 = new CardView( new Card(Suit.Spade, 6), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[7].CenterX, tableauBaseViews_2[7].CenterY);
            demo_2_canvas.AddCardView(demo2Card23);
            CardView demo2Card24 = new CardView( new Card(Suit.Spade, 13), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[7].CenterX, tableauBaseViews_2[7].CenterY + demoCardViewStackedVerticalOffset);
            demo_2_canvas.AddCardView(demo2Card24);
            CardView demo2Card25 = new CardView( new Card(Suit.Diamond, 13), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[7].CenterX, tableauBaseViews_2[7].CenterY + (2 * demoCardViewStackedVerticalOffset));
            demo_2_canvas.AddCardView(demo2Card25);
            CardView demo2Card26 = new CardView( new Card(Suit.Diamond, 9), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[7].CenterX, tableauBaseViews_2[7].CenterY + (3 * demoCardViewStackedVerticalOffset));
            demo_2_canvas.AddCardView(demo2Card26);
            CardView demo2Card27 = new CardView( new Card(Suit.Club, 9), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[7].CenterX, tableauBaseViews_2[7].CenterY + (4 * demoCardViewStackedVerticalOffset));
            demo_2_canvas.AddCardView(demo2Card27);

            // Redraws the second canvas after all its cards have been added.
            demo_2_canvas.invalidate();

            // Set only after both canvases are filled, so no later call repeats the setup.
            SuperMoveWarningAnimationsAreCreated = true;
            }

        // A new thread is built on every call, even when setup was skipped. Its loop takes about
        // 9600 ms per pass, the sum of its sleeps: 1500 + 1500 + 1500 + 700 + 700 + 1000 + 700 +
        // 1000 + 1000.
        demo1_Thread = new Thread()
            {
            @Override
            public void run()
                {
                try
                    {
                    // The condition is checked once per pass. Inside a pass each step rechecks it,
                    // so clearing the flag stops the loop within one sleep.
                    while(!isInterrupted() && isSuperMoveWarningViewExpanded)
                        {
                        // CardView and canvas methods are only called from Runnables posted to the
                        // UI thread. This thread only times the steps and never touches the views
                        // directly.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                // First step of each pass: snaps the three moving cards back to
                                // column 2 at offsets 1, 2 and 3. This resets any drift left from
                                // the previous pass, and on the first pass their start positions
                                // already match.
                                long currentTime = System.currentTimeMillis();
                                // Cards are brought to the top in order _3, _2, _1, the same order
                                // as their stacking, so _1 ends last and highest in the canvas
                                // order.
                                demo_1_canvas.BringCardViewToTop(demo1_cardView_3);
                                // This step passes false to LowerCard, while every later step
                                // passes true; the code uses false only in this reset step.
                                demo1_cardView_3.LowerCard(false, currentTime);
                                demo1_cardView_3.AnimateTranslation(currentTime, 500, tableauBaseViews_1[2].CenterX, tableauBaseViews_1[2].CenterY + demoCardViewStackedVerticalOffset, CardView.accelerateDecelerateInterpolator, false);

                                demo_1_canvas.BringCardViewToTop(demo1_cardView_2);
                                demo1_cardView_2.LowerCard(false, currentTime);
                                demo1_cardView_2.AnimateTranslation(currentTime, 500, tableauBaseViews_1[2].CenterX, tableauBaseViews_1[2].CenterY + (2 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);

                                demo_1_canvas.BringCardViewToTop(demo1_cardView_1);
                                demo1_cardView_1.LowerCard(false, currentTime);
                                demo1_cardView_1.AnimateTranslation(currentTime, 500, tableauBaseViews_1[2].CenterX, tableauBaseViews_1[2].CenterY + (3 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                }
                            });
                        // Gives the reset 1500 ms before the group move starts, well past the 500
                        // ms the translation takes.
                        Thread.sleep(1500);

                        // Rechecked after every sleep, so a cleared flag or an interrupt ends the
                        // thread before the next step is posted, not just at the loop head.
                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // Moves all three cards at once onto column 4, at offsets 2, 3 and 4,
                        // above the two fixed cards there, keeping their relative order.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                // One timestamp is shared by all three cards, so their raise,
                                // translation and lower start together and the run moves as one
                                // block.
                                long time = System.currentTimeMillis();
                                demo1_cardView_3.RaiseCard(true, time);
                                demo1_cardView_2.RaiseCard(true, time);
                                demo1_cardView_1.RaiseCard(true, time);

                                demo1_cardView_3.AnimateTranslation(time, 500, tableauBaseViews_1[4].CenterX, tableauBaseViews_1[4].CenterY + (2 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                demo1_cardView_2.AnimateTranslation(time, 500, tableauBaseViews_1[4].CenterX, tableauBaseViews_1[4].CenterY + (3 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                demo1_cardView_1.AnimateTranslation(time, 500, tableauBaseViews_1[4].CenterX, tableauBaseViews_1[4].CenterY + (4 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);

                                // Lowering is scheduled at time + 500, which matches the 500 ms
                                // translation duration, so each card is lowered just as its move
                                // ends.
                                demo1_cardView_3.LowerCard(true, time + 500);
                                demo1_cardView_2.LowerCard(true, time + 500);
                                demo1_cardView_1.LowerCard(true, time + 500);
                                }
                            });
                        Thread.sleep(1500);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // Moves the group back from column 4 to column 2, at offsets 1, 2 and 3,
                        // ready for the card-by-card version.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                long time = System.currentTimeMillis();
                                demo1_cardView_3.RaiseCard(true, time);
                                demo1_cardView_2.RaiseCard(true, time);
                                demo1_cardView_1.RaiseCard(true, time);

                                demo1_cardView_3.AnimateTranslation(time, 500, tableauBaseViews_1[2].CenterX, tableauBaseViews_1[2].CenterY + demoCardViewStackedVerticalOffset, CardView.accelerateDecelerateInterpolator, false);
                                demo1_cardView_2.AnimateTranslation(time, 500, tableauBaseViews_1[2].CenterX, tableauBaseViews_1[2].CenterY + (2 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                demo1_cardView_1.AnimateTranslation(time, 500, tableauBaseViews_1[2].CenterX, tableauBaseViews_1[2].CenterY + (3 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);

                                demo1_cardView_3.LowerCard(true, time + 500);
                                demo1_cardView_2.LowerCard(true, time + 500);
                                demo1_cardView_1.LowerCard(true, time + 500);
                                }
                            });
                        Thread.sleep(1500);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // The card-by-card version starts with the deepest card, _1, which goes to
                        // free cell 2, one of the two cells this canvas registered.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                demo_1_canvas.BringCardViewToTop(demo1_cardView_1);
                                // The raise starts 50 ms after the translation, whose time is read
                                // separately on the next line; each call here reads the clock on
                                // its own.
                                demo1_cardView_1.RaiseCard(true, System.currentTimeMillis() + 50);
                                demo1_cardView_1.AnimateTranslation(System.currentTimeMillis(), 500, freeCellBaseViews_1[2].CenterX, freeCellBaseViews_1[2].CenterY, CardView.accelerateDecelerateInterpolator, false);
                                demo1_cardView_1.LowerCard(true, System.currentTimeMillis() + 500);
                                }
                            });
                        // 700 ms between single-card moves leaves 200 ms of rest after each 500 ms
                        // translation.
                        Thread.sleep(700);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // _2 goes to free cell 3, the other cell this canvas registered, leaving
                        // _3 alone in column 2 at offset 1.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                demo_1_canvas.BringCardViewToTop(demo1_cardView_2);
                                demo1_cardView_2.RaiseCard(true, System.currentTimeMillis() + 50);
                                demo1_cardView_2.AnimateTranslation(System.currentTimeMillis(), 500, freeCellBaseViews_1[3].CenterX, freeCellBaseViews_1[3].CenterY, CardView.accelerateDecelerateInterpolator, false);
                                demo1_cardView_2.LowerCard(true, System.currentTimeMillis() + 500);
                                }
                            });
                        Thread.sleep(700);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // _3 moves straight to column 4 at offset 2, the slot it took in the group
                        // move.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                demo_1_canvas.BringCardViewToTop(demo1_cardView_3);
                                demo1_cardView_3.RaiseCard(true, System.currentTimeMillis());
                                demo1_cardView_3.AnimateTranslation(System.currentTimeMillis(), 500, tableauBaseViews_1[4].CenterX, tableauBaseViews_1[4].CenterY + (2 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                demo1_cardView_3.LowerCard(true, System.currentTimeMillis() + 500);
                                }
                            });
                        // Inside this Thread subclass, sleep is the inherited static Thread.sleep,
                        // so it behaves exactly like the Thread.sleep calls above.
                        sleep(1000);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // _2 leaves free cell 3 for column 4 at offset 3, on top of _3.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                demo_1_canvas.BringCardViewToTop(demo1_cardView_2);
                                demo1_cardView_2.RaiseCard(true, System.currentTimeMillis());
                                demo1_cardView_2.AnimateTranslation(System.currentTimeMillis(), 500, tableauBaseViews_1[4].CenterX, tableauBaseViews_1[4].CenterY + (3 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                demo1_cardView_2.LowerCard(true, System.currentTimeMillis() + 500);
                                }
                            });
                        sleep(700);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // _1 leaves free cell 2 for column 4 at offset 4, rebuilding the run in
                        // the same order as the group move.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                demo_1_canvas.BringCardViewToTop(demo1_cardView_1);
                                demo1_cardView_1.RaiseCard(true, System.currentTimeMillis());
                                demo1_cardView_1.AnimateTranslation(System.currentTimeMillis(), 500, tableauBaseViews_1[4].CenterX, tableauBaseViews_1[4].CenterY + (4 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                demo1_cardView_1.LowerCard(true, System.currentTimeMillis() + 500);
                                }
                            });
                        sleep(1000);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // Moves the whole run back to column 2 at offsets 1, 2 and 3, so the
                        // loop's next pass starts from the original layout.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                long time = System.currentTimeMillis();
                                demo1_cardView_3.RaiseCard(true, time);
                                demo1_cardView_2.RaiseCard(true, time);
                                demo1_cardView_1.RaiseCard(true, time);

                                demo1_cardView_3.AnimateTranslation(time, 500, tableauBaseViews_1[2].CenterX, tableauBaseViews_1[2].CenterY + demoCardViewStackedVerticalOffset, CardView.accelerateDecelerateInterpolator, false);
                                demo1_cardView_2.AnimateTranslation(time, 500, tableauBaseViews_1[2].CenterX, tableauBaseViews_1[2].CenterY + (2 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                demo1_cardView_1.AnimateTranslation(time, 500, tableauBaseViews_1[2].CenterX, tableauBaseViews_1[2].CenterY + (3 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);

                                demo1_cardView_3.LowerCard(true, time + 500);
                                demo1_cardView_2.LowerCard(true, time + 500);
                                demo1_cardView_1.LowerCard(true, time + 500);
                                }
                            });
                        // An interrupt during any sleep throws InterruptedException, which is
                        // caught outside the loop, so the thread simply ends and the cards stay
                        // wherever the last posted step left them.
                        sleep(1000);
                        }
                    }
                catch(InterruptedException consumed) { }
                }
            };
        // Started after setup, so its first posted Runnable finds every field it reads already
        // set.
        demo1_Thread.start();


        // Demo 2 thread. Its loop takes about 11900 ms per pass, the sum of its thirteen sleeps.
        // It follows the same reset, group move, return and card-by-card pattern, using free cell
        // 0 and empty column 3 as the holding spots.
        demo2_Thread = new Thread()
            {
            @Override
            public void run()
                {
                try
                    {
                    // The same exit rule as demo 1: the loop runs only while not interrupted and
                    // while the expanded flag is true.
                    while(!isInterrupted() && isSuperMoveWarningViewExpanded)
                        {
                        // Reset step: snaps the four moving cards back toward column 2 at offsets
                        // 1 to 4 and brings them to the top in stacking order, _4 first and _1
                        // last.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                long currentTime = System.currentTimeMillis();
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_4);
                                demo2_cardView_4.LowerCard(false, currentTime);
                                demo2_cardView_4.AnimateTranslation(currentTime, 500, tableauBaseViews_2[2].CenterX, tableauBaseViews_2[2].CenterY + demoCardViewStackedVerticalOffset, CardView.accelerateDecelerateInterpolator, false);

                                demo_2_canvas.BringCardViewToTop(demo2_cardView_3);
                                demo2_cardView_3.LowerCard(false, currentTime);
                                demo2_cardView_3.AnimateTranslation(currentTime, 500, tableauBaseViews_2[2].CenterX, tableauBaseViews_2[2].CenterY + (2 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);

                                demo_2_canvas.BringCardViewToTop(demo2_cardView_2);
                                demo2_cardView_2.LowerCard(false, currentTime);
                                demo2_cardView_2.AnimateTranslation(currentTime, 500, tableauBaseViews_1[2].CenterX, tableauBaseViews_2[2].CenterY + (3 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);

                                demo_2_canvas.BringCardViewToTop(demo2_cardView_1);
                                demo2_cardView_1.LowerCard(false, currentTime);
                                demo2_cardView_1.AnimateTranslation(currentTime, 500, tableauBaseViews_1[2].CenterX, tableauBaseViews_2[2].CenterY + (4 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                }
                            });
                        // The reset gets 1000 ms here, compared with 1500 ms in demo 1.
                        Thread.sleep(1000);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // Group move of all four cards onto column 4 at offsets 1 to 4, above the
                        // single fixed card there.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                long time = System.currentTimeMillis();
                                // All four are brought to the top before moving, _4 to _1, so the
                                // deepest card, _1, ends highest and the run keeps its overlap
                                // while sliding.
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_4);
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_3);
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_2);
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_1);

                                demo2_cardView_4.RaiseCard(true, time);
                                demo2_cardView_3.RaiseCard(true, time);
                                demo2_cardView_2.RaiseCard(true, time);
                                demo2_cardView_1.RaiseCard(true, time);

                                // Every card shares one start time and the 500 ms duration, so the
                                // four cards arrive together; each is lowered at time + 500.
                                demo2_cardView_4.AnimateTranslation(time, 500, tableauBaseViews_2[4].CenterX, tableauBaseViews_2[4].CenterY + demoCardViewStackedVerticalOffset, CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_3.AnimateTranslation(time, 500, tableauBaseViews_2[4].CenterX, tableauBaseViews_2[4].CenterY + (2 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_2.AnimateTranslation(time, 500, tableauBaseViews_2[4].CenterX, tableauBaseViews_2[4].CenterY + (3 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_1.AnimateTranslation(time, 500, tableauBaseViews_2[4].CenterX, tableauBaseViews_2[4].CenterY + (4 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);

                                demo2_cardView_4.LowerCard(true, time + 500);
                                demo2_cardView_3.LowerCard(true, time + 500);
                                demo2_cardView_2.LowerCard(true, time + 500);
                                demo2_cardView_1.LowerCard(true, time + 500);
                                }
                            });
                        // 1500 ms rest after the group move.
                        sleep(1500);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // Moves the group back to column 2 at offsets 1 to 4 before the
                        // card-by-card version.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                long time = System.currentTimeMillis();
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_4);
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_3);
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_2);
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_1);

                                demo2_cardView_4.RaiseCard(true, time);
                                demo2_cardView_3.RaiseCard(true, time);
                                demo2_cardView_2.RaiseCard(true, time);
                                demo2_cardView_1.RaiseCard(true, time);

                                demo2_cardView_4.AnimateTranslation(time, 500, tableauBaseViews_2[2].CenterX, tableauBaseViews_2[2].CenterY + demoCardViewStackedVerticalOffset, CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_3.AnimateTranslation(time, 500, tableauBaseViews_2[2].CenterX, tableauBaseViews_2[2].CenterY + (2 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_2.AnimateTranslation(time, 500, tableauBaseViews_2[2].CenterX, tableauBaseViews_2[2].CenterY + (3 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_1.AnimateTranslation(time, 500, tableauBaseViews_2[2].CenterX, tableauBaseViews_2[2].CenterY + (4 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);

                                demo2_cardView_4.LowerCard(true, time + 500);
                                demo2_cardView_3.LowerCard(true, time + 500);
                                demo2_cardView_2.LowerCard(true, time + 500);
                                demo2_cardView_1.LowerCard(true, time + 500);
                                }
                            });
                        sleep(1500);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // _1, the deepest card, goes first to free cell 0, the only empty cell on
                        // this canvas.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_1);
                                demo2_cardView_1.RaiseCard(true, System.currentTimeMillis() + 50);
                                demo2_cardView_1.AnimateTranslation(System.currentTimeMillis(), 500, freeCellBaseViews_2[0].CenterX, freeCellBaseViews_2[0].CenterY, CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_1.LowerCard(true, System.currentTimeMillis() + 500);
                                }
                            });
                        Thread.sleep(700);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // _2 goes to the base of empty column 3, so it lands at offset 0 with no
                        // stacked offset added.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_2);
                                demo2_cardView_2.RaiseCard(true, System.currentTimeMillis() + 50);
                                demo2_cardView_2.AnimateTranslation(System.currentTimeMillis(), 500, tableauBaseViews_2[3].CenterX, tableauBaseViews_2[3].CenterY, CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_2.LowerCard(true, System.currentTimeMillis() + 500);
                                }
                            });
                        Thread.sleep(700);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // Third single-card step, 700 ms after _2 went to column 3. It moves _1
                        // out of free cell 0, freeing the cell for _3 in the next step.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_1);
                                demo2_cardView_1.RaiseCard(true, System.currentTimeMillis());
                                demo2_cardView_1.AnimateTranslation(System.currentTimeMillis(), 500, tableauBaseViews_1[3].CenterX, tableauBaseViews_1[3].CenterY + demoCardViewStackedVerticalOffset, CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_1.LowerCard(true, System.currentTimeMillis() + 500);
                                }
                            });
                        sleep(1000);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // _3 goes into free cell 0, which _1 has just left.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_3);
                                demo2_cardView_3.RaiseCard(true, System.currentTimeMillis());
                                demo2_cardView_3.AnimateTranslation(System.currentTimeMillis(), 500, freeCellBaseViews_2[0].CenterX, freeCellBaseViews_2[0].CenterY, CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_3.LowerCard(true, System.currentTimeMillis() + 500);
                                }
                            });
                        sleep(700);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // _4, now alone in column 2 at offset 1, moves to column 4 at offset 1,
                        // the first slot of the rebuilt run.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_4);
                                demo2_cardView_4.RaiseCard(true, System.currentTimeMillis());
                                demo2_cardView_4.AnimateTranslation(System.currentTimeMillis(), 500, tableauBaseViews_2[4].CenterX, tableauBaseViews_2[4].CenterY + demoCardViewStackedVerticalOffset, CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_4.LowerCard(true, System.currentTimeMillis() + 500);
                                }
                            });
                        sleep(700);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // _3 leaves free cell 0 for column 4 at offset 2, on top of _4.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_3);
                                demo2_cardView_3.RaiseCard(true, System.currentTimeMillis());
                                demo2_cardView_3.AnimateTranslation(System.currentTimeMillis(), 500, tableauBaseViews_2[4].CenterX, tableauBaseViews_2[4].CenterY + (2 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_3.LowerCard(true, System.currentTimeMillis() + 500);
                                }
                            });
                        sleep(700);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // _1 goes back into free cell 0 so that _2 can come out from under it.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_1);
                                demo2_cardView_1.RaiseCard(true, System.currentTimeMillis());
                                demo2_cardView_1.AnimateTranslation(System.currentTimeMillis(), 500, freeCellBaseViews_2[0].CenterX, freeCellBaseViews_2[0].CenterY, CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_1.LowerCard(true, System.currentTimeMillis() + 500);
                                }
                            });
                        sleep(700);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // _2 moves to column 4 at offset 3.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_2);
                                demo2_cardView_2.RaiseCard(true, System.currentTimeMillis());
                                demo2_cardView_2.AnimateTranslation(System.currentTimeMillis(), 500, tableauBaseViews_2[4].CenterX, tableauBaseViews_2[4].CenterY + (3 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_2.LowerCard(true, System.currentTimeMillis() + 500);
                                }
                            });
                        sleep(700);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // _1 leaves free cell 0 last and moves to column 4 at offset 4, completing
                        // the run in the same order as the group move.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_1);
                                demo2_cardView_1.RaiseCard(true, System.currentTimeMillis());
                                demo2_cardView_1.AnimateTranslation(System.currentTimeMillis(), 500, tableauBaseViews_2[4].CenterX, tableauBaseViews_2[4].CenterY + (4 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_1.LowerCard(true, System.currentTimeMillis() + 500);
                                }
                            });
                        sleep(1000);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // Moves all four cards back to column 2 at offsets 1 to 4, so the next
                        // pass starts from the original layout.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                long time = System.currentTimeMillis();
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_4);
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_3);
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_2);
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_1);

                                demo2_cardView_4.RaiseCard(true, time);
                                demo2_cardView_3.RaiseCard(true, time);
                                demo2_cardView_2.RaiseCard(true, time);
                                demo2_cardView_1.RaiseCard(true, time);

                                demo2_cardView_4.AnimateTranslation(time, 500, tableauBaseViews_2[2].CenterX, tableauBaseViews_2[2].CenterY + demoCardViewStackedVerticalOffset, CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_3.AnimateTranslation(time, 500, tableauBaseViews_2[2].CenterX, tableauBaseViews_2[2].CenterY + (2 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_2.AnimateTranslation(time, 500, tableauBaseViews_2[2].CenterX, tableauBaseViews_2[2].CenterY + (3 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_1.AnimateTranslation(time, 500, tableauBaseViews_2[2].CenterX, tableauBaseViews_2[2].CenterY + (4 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);

                                demo2_cardView_4.LowerCard(true, time + 500);
                                demo2_cardView_3.LowerCard(true, time + 500);
                                demo2_cardView_2.LowerCard(true, time + 500);
                                demo2_cardView_1.LowerCard(true, time + 500);
                                }
                            });
                        // As in demo 1, an interrupt during any sleep ends the thread through the
                        // outer catch, without any further step.
                        sleep(1000);
                        }
                    }
                catch(InterruptedException consumed) { }
                }
            };
        // Both threads run at the same time and never wait for each other. Their passes differ in
        // length (about 9600 ms against 11900 ms), so the two demos drift out of step over time.
        demo2_Thread.start();
        }

}
