/*
 * Loads the 52 card-face images and the shared shadow and highlight images, then draws one playing
 * card and animates it by reading the clock. InitializeCardImages must run before any CardView is
 * built, because SetCard indexes the static image array and reads the shadow and highlight
 * bitmaps. The starter methods only record a start time, set a flag and ask the parent canvas to
 * redraw. Draw then works out each frame's position, scale, rotation and alpha from
 * System.currentTimeMillis, clears a flag once its animation ends, and reports whether anything is
 * still moving. Every position change goes through SetCenterPosition, which also moves the
 * rectangle that IsTouchHit tests.
 */
package com.brinotro.freecellforever;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;

/**
 * Ordering by Comparable looks only at the card's rank, so two cards of different suits but equal
 * rank compare as equal.
 */
public class CardView
        implements Comparable<CardView>
{
    /**
     * Shared by every instance and filled by InitializeCardImages, with 52 slots laid out as suit
     * * 13 + rank - 1; SetCard copies one entry into cardFrontBitmap.
     */
    private static Bitmap cardFrontBitmaps[];
    /**
     * Drawn over a card marked as the next home card; its natural pixel size is kept in the two
     * fields below and used as the pivot for scaling and rotation.
     */
    private static Bitmap nextCardHighlightBitmap;
    private static float nextCardHighlightUnscaledWidth;
    private static float nextCardHighlightUnscaledHeight;
    /**
     * Set in SetCard to loweredHeight divided by the highlight bitmap's height, so the highlight
     * matches the card's lowered height rather than its width.
     */
    private float nextCardHighlightScalar;
    /**
     * Drawn under a raised card; its natural pixel size in the next two fields is the pivot for
     * the shadow matrix.
     */
    private static Bitmap cardShadowBitmap;
    private static float cardShadowUnscaledWidth;
    private static float cardShadowUnscaledHeight;
    /**
     * Set in SetCard to loweredWidth divided by the shadow bitmap's width, so the lowered shadow
     * is exactly as wide as the lowered card.
     */
    private float cardShadowScalar;
    /**
     * Screen-pixel shift of the shadow to the right and downward when the card is fully raised; it
     * grows from 0 to this value during a raise.
     */
    private static float cardShadowOffset;
    /**
     * Peak upward shift in pixels, reached halfway through a bump.
     */
    private static float bumpDistance;
    public static float dipScalar;

    /**
     * Pixel size of this card's face bitmap before scaling, read in SetCard; half of each is the
     * pivot used for scaling and rotating the face.
     */
    public float unscaledWidth;
    public float unscaledHeight;
    /**
     * Scale from bitmap pixels to the lowered on-screen size, loweredWidth / unscaledWidth; a
     * 200-pixel-wide bitmap shown 100 pixels wide gives 0.5.
     */
    public float loweredScalar;
    /**
     * Extra factor applied on top of loweredScalar when raised, so with loweredScalar 0.5 a raised
     * card draws at 0.5 * 1.2 = 0.6.
     */
    public float raisedScalar = 1.2f;
    /**
     * On-screen size of the card when lowered; SetCenterPosition builds the touch rectangle from
     * it, so the touch area does not grow when the card is raised.
     */
    public float loweredWidth;
    public float loweredHeight;

    /**
     * May be null; SignalInvalidState checks it before asking for a redraw.
     */
    public CardsCanvas ParentCardsCanvas;

    /**
     * Shadow and highlight images are decoded only on the first call thanks to their null checks,
     * but the 52 face images are decoded again on every call into a fresh array. Views created
     * earlier keep whatever face bitmap they already picked in SetCard. The dipScalar parameter
     * converts density-independent distances to pixels.
     */
    public static void InitializeCardImages (Context context, float dipScalar)
    {
        // The shadow offset and bump distance are in density-independent units, so they are
        // multiplied by dipScalar; the wiggle angle is in degrees, the same at every density.
        cardShadowOffset = 20f * dipScalar;
        // Peak rotation of a wiggle in degrees; until this method runs the static field is 0 and a
        // wiggle shows no rotation.
        wiggleAngle = 20f;
        bumpDistance = 35f * dipScalar;

        // Only decoded once; later calls reuse the bitmap and its measured size.
        if (cardShadowBitmap == null)
        {
            cardShadowBitmap = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_shadow);

            // Natural size, used as the pivot and centering offset for the shadow matrix in Draw.
            cardShadowUnscaledWidth = cardShadowBitmap.getWidth ();
            cardShadowUnscaledHeight = cardShadowBitmap.getHeight ();
        }

        if (nextCardHighlightBitmap == null)
        {
            nextCardHighlightBitmap = BitmapFactory.decodeResource (context.getResources (), R.drawable.next_home_card_highlight);

            nextCardHighlightUnscaledWidth = nextCardHighlightBitmap.getWidth ();
            nextCardHighlightUnscaledHeight = nextCardHighlightBitmap.getHeight ();
        }

        // A new array on each call, so every slot must be filled by the loops below before any
        // SetCard runs.
        cardFrontBitmaps = new Bitmap[52];

        // Bitmaps are indexed by suit (0 = heart, 1 = club, 2 = diamond, 3 = spade) times 13 plus rank - 1
        for (int cardNumber = 1; cardNumber <= 13; cardNumber++)
        {
            // Every pair of rank 1..13 and suit 0..3 is visited once, so the loops fill all 52
            // slots; the outer switch picks the rank and the inner one picks the suit's drawable.
            for (int cardSuit = 0; cardSuit <= 3; cardSuit++)
            {
                // Rank 1 is the ace, 11 to 13 are jack, queen and king; the rest use their number.
                switch (cardNumber)
                {
                    case 1:
                    {
                        switch (cardSuit)
                        {
                            // Spade ace goes to slot 3 * 13 + 1 - 1 = 39, the first of the spade
                            // block 39..51.
                            case 3:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_spade_ace);
                                break;
                            }
                            case 0:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_heart_ace);
                                break;
                            }
                            case 1:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_club_ace);
                                break;
                            }
                            case 2:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_diamond_ace);
                                break;
                            }
                        }

                        // Leaves the rank switch; without it control would fall into case 2 and
                        // overwrite the same slot with the rank-2 image, since the index still
                        // uses cardNumber 1.
                        break;
                    }
                    case 2:
                    {
                        switch (cardSuit)
                        {
                            case 3:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_spade_2);
                                break;
                            }
                            case 0:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_heart_2);
                                break;
                            }
                            case 1:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_club_2);
                                break;
                            }
                            case 2:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_diamond_2);
                                break;
                            }
                        }

                        break;
                    }
                    case 3:
                    {
                        switch (cardSuit)
                        {
                            case 3:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_spade_3);
                                break;
                            }
                            case 0:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_heart_3);
                                break;
                            }
                            case 1:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_club_3);
                                break;
                            }
                            case 2:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_diamond_3);
                                break;
                            }
                        }

                        break;
                    }
                    case 4:
                    {
                        switch (cardSuit)
                        {
                            case 3:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_spade_4);
                                break;
                            }
                            case 0:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_heart_4);
                                break;
                            }
                            case 1:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_club_4);
                                break;
                            }
                            case 2:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_diamond_4);
                                break;
                            }
                        }

                        break;
                    }
                    case 5:
                    {
                        switch (cardSuit)
                        {
                            case 3:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_spade_5);
                                break;
                            }
                            case 0:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_heart_5);
                                break;
                            }
                            case 1:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_club_5);
                                break;
                            }
                            case 2:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_diamond_5);
                                break;
                            }
                        }

                        break;
                    }
                    case 6:
                    {
                        switch (cardSuit)
                        {
                            case 3:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_spade_6);
                                break;
                            }
                            case 0:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_heart_6);
                                break;
                            }
                            case 1:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_club_6);
                                break;
                            }
                            case 2:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_diamond_6);
                                break;
                            }
                        }

                        break;
                    }
                    case 7:
                    {
                        switch (cardSuit)
                        {
                            case 3:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_spade_7);
                                break;
                            }
                            case 0:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_heart_7);
                                break;
                            }
                            case 1:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_club_7);
                                break;
                            }
                            case 2:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_diamond_7);
                                break;
                            }
                        }

                        break;
                    }
                    case 8:
                    {
                        switch (cardSuit)
                        {
                            case 3:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_spade_8);
                                break;
                            }
                            case 0:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_heart_8);
                                break;
                            }
                            case 1:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_club_8);
                                break;
                            }
                            case 2:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_diamond_8);
                                break;
                            }
                        }

                        break;
                    }
                    case 9:
                    {
                        switch (cardSuit)
                        {
                            case 3:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_spade_9);
                                break;
                            }
                            case 0:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_heart_9);
                                break;
                            }
                            case 1:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_club_9);
                                break;
                            }
                            case 2:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_diamond_9);
                                break;
                            }
                        }

                        break;
                    }
                    // Club 10, for example, lands in slot 1 * 13 + 10 - 1 = 22.
                    case 10:
                    {
                        switch (cardSuit)
                        {
                            case 3:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_spade_10);
                                break;
                            }
                            case 0:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_heart_10);
                                break;
                            }
                            case 1:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_club_10);
                                break;
                            }
                            case 2:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_diamond_10);
                                break;
                            }
                        }

                        break;
                    }
                    case 11:
                    {
                        switch (cardSuit)
                        {
                            case 3:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_spade_jack);
                                break;
                            }
                            case 0:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_heart_jack);
                                break;
                            }
                            case 1:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_club_jack);
                                break;
                            }
                            case 2:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_diamond_jack);
                                break;
                            }
                        }

                        break;
                    }
                    case 12:
                    {
                        switch (cardSuit)
                        {
                            case 3:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_spade_queen);
                                break;
                            }
                            case 0:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_heart_queen);
                                break;
                            }
                            case 1:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_club_queen);
                                break;
                            }
                            case 2:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_diamond_queen);
                                break;
                            }
                        }

                        break;
                    }
                    case 13:
                    {
                        // Kings fill the last slot of each suit block: heart 12, club 25, diamond
                        // 38, spade 51.
                        switch (cardSuit)
                        {
                            case 3:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_spade_king);
                                break;
                            }
                            case 0:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_heart_king);
                                break;
                            }
                            case 1:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_club_king);
                                break;
                            }
                            case 2:
                            {
                                cardFrontBitmaps[(cardSuit * 13) + cardNumber - 1] = BitmapFactory.decodeResource (context.getResources (), R.drawable.card_diamond_king);
                                break;
                            }
                        }

                        break;
                    }
                }
            }
        }
    }
    /**
     * This card's face, looked up once in SetCard; it is left unchanged when SetCard gets a null
     * card.
     */
    private Bitmap cardFrontBitmap;
    /**
     * Set through SetCard; compareTo dereferences it, so comparing a view whose card is null
     * throws NullPointerException.
     */
    public Card card;

    /**
     * Current drawn center in screen pixels; assigning it directly would not move the touch
     * rectangle, which only SetCenterPosition keeps in step.
     */
    public float centerX;
    public float centerY;

    /**
     * Where the card will come to rest: set at construction and at the start of each translation,
     * and left unchanged while the card moves, so other code can read the destination mid-flight.
     */
    public float desiredX;
    public float desiredY;

    /**
     * State for a single straight move, read by Draw each frame until the end time passes.
     */
    private boolean isTranslating = false;
    private float translateStartX;
    private float translateStartY;
    private float translateEndX;
    private float translateEndY;
    private long translateStartTime;
    private long translateDuration;
    private Interpolator translateInterpolator;
    /**
     * Copied into isReadyToRemoveFromView when the move finishes; this class only sets that flag
     * and leaves acting on it to its users.
     */
    private boolean translateRemoveWhenFinished;
    public boolean isReadyToRemoveFromView;

    /**
     * State for a multi-leg move; the three lists are the caller's own objects, held by reference,
     * so changing them during the animation changes the path.
     */
    private boolean isKeyFrameTranslating = false;
    private ArrayList<Float> keyFramePositionsX;
    private ArrayList<Float> keyFramePositionsY;
    private ArrayList<Long> keyFrameTranslationDurations;
    private long keyFrameTranslateStartTime;
    private float keyFrameTranslationStartX;
    private float keyFrameTranslationStartY;
    private boolean keyFrameTranslateRemoveWhenFinished;

    /**
     * One instance of each interpolator is shared by all cards; Draw uses the decelerate one for
     * key-frame endings and blow-ups, and the accelerate-decelerate one for bumps.
     */
    public static AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    public static DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    public static AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();

    /**
     * isRaised is the target state and flips at once in RaiseCard and LowerCard; isRaising and
     * isLowering stay true only while the 150 ms scale animation runs.
     */
    public boolean isRaised = false;
    public boolean isRaising = false;
    public boolean isLowering = false;
    /**
     * Used for both raising and lowering.
     */
    private static long raiseAnimationDuration = 150;
    private long raiseAnimationStartTime;
    private long lowerAnimationStartTime;

    /**
     * Scale actually applied to the face in Draw, moving between loweredScalar and loweredScalar *
     * raisedScalar.
     */
    private float currentRaisedScalar;

    public boolean isTouchActive;

    /**
     * Lowered-size rectangle around the center, edges inclusive; it ignores raise scale, wiggle
     * rotation and bump shift.
     */
    private float touchRegionLeft;
    private float touchRegionRight;
    private float touchRegionTop;
    private float touchRegionBottom;

    /**
     * Reused and reset every frame instead of being allocated per draw; nextCardHighlightMatrix is
     * rebuilt whenever the highlight is showing or fading out.
     */
    private Matrix raiseCardMatrix = new Matrix ();
    private Matrix shadowMatrix = new Matrix ();
    private Matrix nextCardHighlightMatrix = new Matrix ();

    /**
     * Assigned in InitializeCardImages.
     */
    private static float wiggleAngle;
    private boolean isWiggling = false;
    private long wiggleAnimationStartTime;
    /**
     * Four wiggle stages totalling 1000 ms.
     */
    private static long wiggleAnimationRightDuration = 200;
    private static long wiggleAnimationLeftDuration = 300;
    private static long wiggleAnimationRight2Duration = 300;
    private static long wiggleAnimationFinishDuration = 200;
    /**
     * The card rises for the first 400 ms and comes back down over the next 400 ms.
     */
    private static long bumpAnimationDuration = 800;

    private boolean isBumping = false;
    private long bumpAnimationStartTime;

    /**
     * Blow-up draws a growing, fading copy of the face for 700 ms, starting after the delay given
     * to BlowCardUp.
     */
    private boolean isBlowingUpCard = false;
    private long blowingUpCardStartTime;
    private long blowingUpCardDuration = 700;

    /**
     * isNextHomeCard is the target state; the showing and hiding flags are true only during their
     * 300 ms fades.
     */
    private boolean isNextHomeCard = false;
    private boolean isShowingNextHomeCard;
    private long showNextHomeCardStartTime;
    private long showNextHomeCardDuration = 300;
    private boolean isHidingNextHomeCard;
    private long hideNextHomeCardStartTime;
    private long hideNextHomeCardDuration = 300;

    /**
     * Held here for other code; nothing in this class reads these four fields.
     */
    public int stackIndex;
    public int stackDepth;
    public boolean isCompressableStack;
    public boolean isAnimatingOffScreen;

    /**
     * SetCard runs first because SetCenterPosition sizes the touch rectangle from loweredWidth and
     * loweredHeight; with a null card SetCard returns before setting them, leaving a zero-sized
     * touch area.
     */
    public CardView (Card card, float loweredWidth, float loweredHeight, float centerX, float centerY)
    {
        SetCard (card, loweredWidth, loweredHeight);
        SetCenterPosition (centerX, centerY);
        desiredX = centerX;
        desiredY = centerY;
    }

    /**
     * Asks the parent view to redraw; it does nothing until ParentCardsCanvas is assigned, as
     * during the constructor.
     */
    private void SignalInvalidState ()
    {
        if (ParentCardsCanvas != null)
        {
            ParentCardsCanvas.invalidate ();
        }
    }

    /**
     * The single place that moves the card; it keeps the touch rectangle centered on the new point
     * and requests a redraw.
     */
    public void SetCenterPosition (float newCenterX, float newCenterY)
    {
        centerX = newCenterX;
        centerY = newCenterY;
        // Center (300, 400) with a lowered size of 100 x 140 gives x 250..350 and y 330..470.
        touchRegionLeft = newCenterX - (loweredWidth * 0.5f);
        touchRegionRight = newCenterX + (loweredWidth * 0.5f);
        touchRegionTop = newCenterY - (loweredHeight * 0.5f);
        touchRegionBottom = newCenterY + (loweredHeight * 0.5f);

        SignalInvalidState ();
    }

    /**
     * Picks the face image and derives every scale from the lowered size; a null card only clears
     * the card field and keeps the earlier bitmap and sizes.
     */
    public void SetCard (Card newCard, float loweredWidth, float loweredHeight)
    {
        card = newCard;

        if (card == null)
        {
            return;
        }

        // suit.IntValue() must be 0..3 and Number 1..13, matching the layout built in
        // InitializeCardImages.
        cardFrontBitmap = cardFrontBitmaps[(card.suit.IntValue () * 13) + card.Number - 1];

        unscaledWidth = cardFrontBitmap.getWidth ();
        unscaledHeight = cardFrontBitmap.getHeight ();

        this.loweredWidth = loweredWidth;
        this.loweredHeight = loweredHeight;

        // Resetting currentRaisedScalar to the lowered scale means a new card always starts drawn
        // lowered, even if isRaised is still true until the next Draw.
        loweredScalar = loweredWidth / unscaledWidth;
        currentRaisedScalar = loweredScalar;

        // The shadow is fitted by width and the highlight by height, so each matches the card
        // along that one side whatever its own aspect ratio.
        cardShadowScalar = loweredWidth / cardShadowBitmap.getWidth ();
        nextCardHighlightScalar = loweredHeight / nextCardHighlightBitmap.getHeight ();

        SignalInvalidState ();
    }

    /**
     * Starts from the current center, so calling it mid-move turns the card toward the new target
     * from where it is. currentTime must come from System.currentTimeMillis because Draw compares
     * it against that clock; a future time holds the card still until then. A null interpolator
     * gives linear motion. While this move runs, Draw skips any key-frame move.
     */
    public void AnimateTranslation (long currentTime, long duration, float destinationCenterX, float destinationCenterY, Interpolator interpolator, boolean removeWhenFinished)
    {
        translateStartX = centerX;
        translateStartY = centerY;
        translateEndX = destinationCenterX;
        translateEndY = destinationCenterY;
        desiredX = destinationCenterX;
        desiredY = destinationCenterY;
        translateStartTime = currentTime;
        translateDuration = duration;
        translateInterpolator = interpolator;
        translateRemoveWhenFinished = removeWhenFinished;
        isTranslating = true;
        SignalInvalidState ();
    }

    /**
     * Each leg i moves from the previous point to frameCenterX/Y[i] over frameDurations[i] ms,
     * with the first leg starting at the given start point rather than the current center. The
     * position lists must be non-empty and at least as long as the durations, or the get calls
     * throw. For example, start (0,0), durations [100, 200], points (100,0) and (100,300): the
     * card reaches (100,0) at 100 ms and (100,300) at 300 ms.
     */
    public void AnimateKeyFrames (long currentTime, float startCenterX, float startCenterY, ArrayList<Long> frameDurations, ArrayList<Float> frameCenterX, ArrayList<Float> frameCenterY, boolean removeWhenFinished)
    {
        keyFrameTranslateStartTime = currentTime;
        keyFrameTranslationDurations = frameDurations;
        keyFrameTranslationStartX = startCenterX;
        keyFrameTranslationStartY = startCenterY;
        keyFramePositionsX = frameCenterX;
        keyFramePositionsY = frameCenterY;
        // The resting point is the last key frame, which is also where Draw snaps the card when
        // all legs are done.
        desiredX = keyFramePositionsX.get (keyFramePositionsX.size () - 1);
        desiredY = keyFramePositionsY.get (keyFramePositionsY.size () - 1);
        keyFrameTranslateRemoveWhenFinished = removeWhenFinished;
        isKeyFrameTranslating = true;
        SignalInvalidState ();
    }

    /**
     * Does nothing if already raised; with animate false the card jumps straight to the raised
     * scale and shows the shadow on the next Draw.
     */
    public void RaiseCard (boolean animate, long currentTime)
    {
        if (isRaised)
        {
            return;
        }

        if (animate)
        {
            isRaising = true;
            raiseAnimationStartTime = currentTime;
        }
        else
        {
            isRaising = false;
            // With loweredScalar 0.5 this is 0.6.
            currentRaisedScalar = loweredScalar * raisedScalar;
        }

        isRaised = true;

        SignalInvalidState ();
    }

    /**
     * Does nothing if the card is not raised. A raise still under way finishes before an animated
     * lowering, as Draw checks raising first; lowering without animation ends it at once.
     */
    public void LowerCard (boolean animate, long currentTime)
    {
        if (!isRaised)
        {
            return;
        }

        if (animate)
        {
            isLowering = true;
            lowerAnimationStartTime = currentTime;
        }
        else
        {
            isLowering = false;
            isRaising = false;
            currentRaisedScalar = loweredScalar;
        }

        // Cleared before the lowering animation finishes, so callers see the card as lowered at
        // once while Draw still plays the shrink.
        isRaised = false;

        SignalInvalidState ();
    }

    /**
     * Tests against the lowered-size rectangle, so a raised, rotated or bumped card answers for
     * its lowered outline only.
     */
    public boolean IsTouchHit (float x, float y)
    {
        return ((x >= touchRegionLeft) && (x <= touchRegionRight) && (y >= touchRegionTop) && (y <= touchRegionBottom));
    }

    /**
     * Calling it again during a wiggle restarts the four stages from angle 0.
     */
    public void WiggleCard (long currentTime)
    {
        wiggleAnimationStartTime = currentTime;
        isWiggling = true;

        SignalInvalidState ();
    }

    /**
     * Calling it again during a bump restarts it from the bottom.
     */
    public void BumpCard (long currentTime)
    {
        bumpAnimationStartTime = currentTime;
        isBumping = true;

        SignalInvalidState ();
    }

    /**
     * Unlike the other starters this reads the system clock itself and adds delay; a negative
     * delay starts the effect partway through.
     */
    public void BlowCardUp (long delay)
    {
        blowingUpCardStartTime = System.currentTimeMillis () + delay;
        isBlowingUpCard = true;

        SignalInvalidState ();
    }

    /**
     * Only a real change of state starts a fade, so repeated calls with the same value do nothing.
     * Each fade ends one still running the other way.
     */
    public void ShowNextHomeCard (boolean enabled)
    {
        if (enabled && (!isNextHomeCard))
        {
            showNextHomeCardStartTime = System.currentTimeMillis ();
            isNextHomeCard = enabled;
            isShowingNextHomeCard = true;
            isHidingNextHomeCard = false;

            SignalInvalidState ();
        }
        else if ((!enabled) && isNextHomeCard)
        {
            hideNextHomeCardStartTime = System.currentTimeMillis ();
            isNextHomeCard = enabled;
            isHidingNextHomeCard = true;
            isShowingNextHomeCard = false;

            SignalInvalidState ();
        }
    }

    /**
     * Each frame runs in a fixed order: update position, build the face matrix, add wiggle
     * rotation, draw the shadow and work out the highlight scale, build the highlight matrix, add
     * the bump shift, draw the face, draw the blow-up copy, then draw the highlight. The shadow is
     * drawn before the face so the face covers it, and the highlight after so it lies on top.
     */
    public boolean Draw (Canvas canvas, Paint paint)
    {
        float drawAngle;

        if (isTranslating)
        {
            long currentTime = System.currentTimeMillis ();

            // Once the end time has passed the card snaps exactly to the target, so rounding in
            // the last partial frame never leaves it short.
            if (currentTime > (translateStartTime + translateDuration))
            {
                isTranslating = false;
                SetCenterPosition (translateEndX, translateEndY);
                isReadyToRemoveFromView = translateRemoveWhenFinished;
            }
            else if (currentTime > translateStartTime)
            {
                long diffTime = currentTime - translateStartTime;
                // 100 ms into a 400 ms move gives 0.25, so a linear move from x 0 to x 200 puts
                // the card at x 50.
                float scalar = (float) diffTime / translateDuration;

                if (translateInterpolator != null)
                {
                    scalar = translateInterpolator.getInterpolation (scalar);
                }

                SetCenterPosition (translateStartX + ((translateEndX - translateStartX) * scalar), translateStartY + ((translateEndY - translateStartY) * scalar));
            }
        }
        else if (isKeyFrameTranslating)
        {
            long currentTime = System.currentTimeMillis ();
            boolean active = false;
            long startTime = keyFrameTranslateStartTime;
            float startPositionX = keyFrameTranslationStartX;
            float startPositionY = keyFrameTranslationStartY;

            // Walks the legs in order, adding up their end times; finished legs move the start
            // point forward and the first unfinished leg is blended.
            if (currentTime > startTime)
            {
                for (int x = 0; x < keyFrameTranslationDurations.size (); x++)
                {
                    long translateDuration = keyFrameTranslationDurations.get (x);
                    long translateEndTime = startTime + translateDuration;

                    // With durations [100, 200] at 250 ms, leg 0 ended at 100, so leg 1 runs from
                    // 100 to 300 with scalar 150 / 200 = 0.75.
                    if (currentTime > translateEndTime)
                    {
                        startTime = translateEndTime;
                        startPositionX = keyFramePositionsX.get (x);
                        startPositionY = keyFramePositionsY.get (x);
                    }
                    else
                    {
                        active = true;

                        float endPositionX = keyFramePositionsX.get (x);
                        float endPositionY = keyFramePositionsY.get (x);
                        long diffTime = currentTime - startTime;
                        float scalar = (float) diffTime / translateDuration;

                        // Only the final leg of a card that stays on screen is eased to a stop;
                        // other legs and off-screen exits move linearly.
                        if ((x == (keyFrameTranslationDurations.size () - 1)) && !keyFrameTranslateRemoveWhenFinished)
                        {
                            scalar = decelerateInterpolator.getInterpolation (scalar);
                        }

                        SetCenterPosition (startPositionX + ((endPositionX - startPositionX) * scalar), startPositionY + ((endPositionY - startPositionY) * scalar));
                        break;
                    }
                }

                // Every leg has ended, so the card is placed on the last point and the removal
                // flag is copied out.
                if (!active)
                {
                    isReadyToRemoveFromView = keyFrameTranslateRemoveWhenFinished;
                    SetCenterPosition (keyFramePositionsX.get (keyFramePositionsX.size () - 1), keyFramePositionsY.get (keyFramePositionsY.size () - 1));
                    isKeyFrameTranslating = false;
                }
            }
        }

        raiseCardMatrix.reset ();
        // Scales the bitmap about its own center, then translates so that center lands on
        // (centerX, centerY); a 200 x 280 bitmap at 0.5 centered at (300, 400) covers 250..350 by
        // 330..470.
        raiseCardMatrix.setScale (currentRaisedScalar, currentRaisedScalar, unscaledWidth * 0.5f, unscaledHeight * 0.5f);
        raiseCardMatrix.postTranslate (centerX - (unscaledWidth * 0.5f), centerY - (unscaledHeight * 0.5f));

        // Wiggle runs four back-to-back stages of 200, 300, 300 and 200 ms: 0 to +angle, +angle to
        // -angle, -angle to +angle, then +angle back to 0.
        if (isWiggling)
        {
            float pivotX = unscaledWidth * 0.5f;
            float pivotY = unscaledHeight * 0.5f;
            long currentTime = System.currentTimeMillis ();
            long startTime = wiggleAnimationStartTime;
            long stage1Time = startTime + wiggleAnimationRightDuration;
            long stage2Time = stage1Time + wiggleAnimationLeftDuration;
            long stage3Time = stage2Time + wiggleAnimationRight2Duration;
            long stage4Time = stage3Time + wiggleAnimationFinishDuration;

            // Once the total time has passed the wiggle ends at angle 0; before the start time it
            // also stays at 0.
            if (currentTime > stage4Time)
            {
                drawAngle = 0;
                isWiggling = false;
            }
            else if (currentTime > stage3Time)
            {
                drawAngle = wiggleAngle * (1.0f - ((float) (currentTime - stage3Time) / wiggleAnimationFinishDuration));
                raiseCardMatrix.preRotate (drawAngle, pivotX, pivotY);
                nextCardHighlightMatrix.preRotate (wiggleAngle * (1.0f - ((float) (currentTime - stage3Time) / wiggleAnimationFinishDuration)), nextCardHighlightUnscaledWidth * 0.5f, nextCardHighlightUnscaledHeight * 0.5f);
            }
            else if (currentTime > stage2Time)
            {
                // 150 ms into this 300 ms stage: -20 + 20 * 2 * 0.5 = 0 degrees, the midpoint of
                // the swing back.
                drawAngle = -wiggleAngle + (wiggleAngle * 2f * ((float) (currentTime - stage2Time) / wiggleAnimationRight2Duration));
                raiseCardMatrix.preRotate (drawAngle, pivotX, pivotY);
                nextCardHighlightMatrix.preRotate (-wiggleAngle + (wiggleAngle * 2f * ((float) (currentTime - stage2Time) / wiggleAnimationRight2Duration)), nextCardHighlightUnscaledWidth * 0.5f, nextCardHighlightUnscaledHeight * 0.5f);
            }
            else if (currentTime > stage1Time)
            {
                // Swings from +angle down to -angle; at 150 ms into this stage the card passes
                // through 0.
                drawAngle = wiggleAngle - (wiggleAngle * 2f * ((float) (currentTime - stage1Time) / wiggleAnimationLeftDuration));
                raiseCardMatrix.preRotate (drawAngle, pivotX, pivotY);
                nextCardHighlightMatrix.preRotate (wiggleAngle - (wiggleAngle * 2f * ((float) (currentTime - stage1Time) / wiggleAnimationLeftDuration)), nextCardHighlightUnscaledWidth * 0.5f, nextCardHighlightUnscaledHeight * 0.5f);

            }
            else if (currentTime > startTime)
            {
                // With angle 20, 100 ms into the first 200 ms stage gives 10 degrees.
                drawAngle = wiggleAngle * ((float) (currentTime - startTime) / wiggleAnimationRightDuration);
                raiseCardMatrix.preRotate (drawAngle, pivotX, pivotY);
                nextCardHighlightMatrix.preRotate (wiggleAngle * ((float) (currentTime - startTime) / wiggleAnimationRightDuration), nextCardHighlightUnscaledWidth * 0.5f, nextCardHighlightUnscaledHeight * 0.5f);
            }
            else
            {
                drawAngle = 0f;
            }
        }
        else
        {
            drawAngle = 0f;
        }

        float nextHomeScalar;

        // Only the first branch that applies runs, so a raise still in progress takes priority
        // over a lowering set later.
        if (isRaising)
        {
            // 75 ms into the 150 ms raise gives 0.5; the clamps keep it in 0..1 for late frames
            // and for a start time still ahead.
            float raisePercentage = (float) (System.currentTimeMillis () - raiseAnimationStartTime) / raiseAnimationDuration;

            if (raisePercentage >= 1)
            {
                isRaising = false;
                raisePercentage = 1;
            }

            if (raisePercentage < 0)
            {
                raisePercentage = 0;
            }

            nextHomeScalar = 1 + ((raisedScalar - 1) * raisePercentage);
            // At loweredScalar 0.5 and percentage 0.5: 0.5 + 0.5 * 0.2 * 0.5 = 0.55, halfway to
            // 0.6.
            currentRaisedScalar = loweredScalar + (loweredScalar * (raisedScalar - 1) * raisePercentage);
            // The shadow grows by the same absolute scale step as the face, on top of its own base
            // scale.
            float shadowScalar = cardShadowScalar + (loweredScalar * (raisedScalar - 1) * raisePercentage);
            shadowMatrix.reset ();
            shadowMatrix.setScale (shadowScalar, shadowScalar, cardShadowUnscaledWidth * 0.5f, cardShadowUnscaledHeight * 0.5f);
            // The shadow slides from directly under the card to cardShadowOffset right and down as
            // the raise progresses.
            shadowMatrix.postTranslate (centerX - (cardShadowUnscaledWidth * 0.5f) + (cardShadowOffset * raisePercentage), centerY - (cardShadowUnscaledHeight * 0.5f) + (cardShadowOffset * raisePercentage));
            // preRotate applies the wiggle in bitmap space about the shadow's center, before the
            // scale and translation.
            shadowMatrix.preRotate (drawAngle, cardShadowUnscaledWidth * 0.5f, cardShadowUnscaledHeight * 0.5f);

            canvas.drawBitmap (cardShadowBitmap, shadowMatrix, paint);
        }
        else if (isLowering)
        {
            // Mirrors the raise using 1 - percentage, so the shadow shrinks back under the card
            // and the face returns to loweredScalar.
            float lowerPercentage = (float) (System.currentTimeMillis () - lowerAnimationStartTime) / raiseAnimationDuration;

            if (lowerPercentage >= 1)
            {
                isLowering = false;
                lowerPercentage = 1;
            }

            if (lowerPercentage < 0)
            {
                lowerPercentage = 0;
            }

            float inverseLowerPercentage = 1.0f - lowerPercentage;

            currentRaisedScalar = loweredScalar + (loweredScalar * (raisedScalar - 1) * inverseLowerPercentage);
            float shadowScalar = cardShadowScalar + (loweredScalar * (raisedScalar - 1) * inverseLowerPercentage);
            shadowMatrix.reset ();
            shadowMatrix.setScale (shadowScalar, shadowScalar, cardShadowUnscaledWidth * 0.5f, cardShadowUnscaledHeight * 0.5f);
            shadowMatrix.postTranslate (centerX - (cardShadowUnscaledWidth * 0.5f) + (cardShadowOffset * inverseLowerPercentage), centerY - (cardShadowUnscaledHeight * 0.5f) + (cardShadowOffset * inverseLowerPercentage));
            shadowMatrix.preRotate (drawAngle, cardShadowUnscaledWidth * 0.5f, cardShadowUnscaledHeight * 0.5f);

            canvas.drawBitmap (cardShadowBitmap, shadowMatrix, paint);
            nextHomeScalar = 1 + ((raisedScalar - 1) * inverseLowerPercentage);
        }
        else if (isRaised)
        {
            // Steady raised state, equal to loweredScalar * raisedScalar, with the shadow at its
            // full offset.
            currentRaisedScalar = loweredScalar + (loweredScalar * (raisedScalar - 1));
            float shadowScalar = cardShadowScalar + (loweredScalar * (raisedScalar - 1));
            shadowMatrix.reset ();
            shadowMatrix.setScale (shadowScalar, shadowScalar, cardShadowUnscaledWidth * 0.5f, cardShadowUnscaledHeight * 0.5f);
            shadowMatrix.postTranslate (centerX - (cardShadowUnscaledWidth * 0.5f) + cardShadowOffset, centerY - (cardShadowUnscaledHeight * 0.5f) + cardShadowOffset);
            shadowMatrix.preRotate (drawAngle, cardShadowUnscaledWidth * 0.5f, cardShadowUnscaledHeight * 0.5f);

            canvas.drawBitmap (cardShadowBitmap, shadowMatrix, paint);
            nextHomeScalar = raisedScalar;
        }
        else
        {
            // A lowered card draws no shadow and the highlight keeps its base size.
            nextHomeScalar = 1;
        }

        // The highlight matrix is rebuilt from scratch whenever the highlight is drawn this frame,
        // including during its fade-out.
        if (isNextHomeCard || isHidingNextHomeCard)
        {
            nextCardHighlightMatrix.reset ();
            // The highlight's own fit scale times the raise factor, so it grows and shrinks with
            // the card.
            nextCardHighlightMatrix.setScale (nextCardHighlightScalar * nextHomeScalar, nextCardHighlightScalar * nextHomeScalar, nextCardHighlightUnscaledWidth * 0.5f, nextCardHighlightUnscaledHeight * 0.5f);
            nextCardHighlightMatrix.postTranslate (centerX - (nextCardHighlightUnscaledWidth * 0.5f), centerY - (nextCardHighlightUnscaledHeight * 0.5f));
            // drawAngle is the current wiggle angle, so the highlight turns together with the
            // card.
            nextCardHighlightMatrix.preRotate (drawAngle, nextCardHighlightUnscaledWidth * 0.5f, nextCardHighlightUnscaledHeight * 0.5f);
        }

        if (isBumping)
        {
            float amountToShift;
            long currentTime = System.currentTimeMillis ();
            long endTime = bumpAnimationStartTime + bumpAnimationDuration;

            if (currentTime > endTime)
            {
                isBumping = false;
                amountToShift = 0;
            }
            else if (currentTime > bumpAnimationStartTime)
            {
                float scalar = (float) (currentTime - bumpAnimationStartTime) / bumpAnimationDuration;

                if (scalar > 1)
                {
                    scalar = 1;
                }

                // The shift rises over the first half and falls over the second; at 200 ms the
                // scalar is 0.25, so the interpolation of 0.5 is 0.5 and the card sits at half of
                // bumpDistance, as it does again at 600 ms.
                if (scalar > 0.5)
                {
                    amountToShift = accelerateDecelerateInterpolator.getInterpolation (1 - ((scalar - 0.5f) * 2f)) * bumpDistance;
                }
                else
                {
                    amountToShift = accelerateDecelerateInterpolator.getInterpolation (scalar * 2f) * bumpDistance;
                }
            }
            else
            {
                amountToShift = 0;
            }

            // postTranslate shifts in screen space after rotation, so the bump goes straight up
            // even while the card is tilted; negative y is upward.
            raiseCardMatrix.postTranslate (0, -amountToShift);
            nextCardHighlightMatrix.postTranslate (0, -amountToShift);
        }

        canvas.drawBitmap (cardFrontBitmap, raiseCardMatrix, paint);

        // Draws an extra copy of the face on top of the normal one, growing and fading out, while
        // the normal face stays in place.
        if (isBlowingUpCard)
        {
            long currentTime = System.currentTimeMillis ();
            long endTime = blowingUpCardStartTime + blowingUpCardDuration;

            if (currentTime > endTime)
            {
                isBlowingUpCard = false;
            }
            else if (currentTime > blowingUpCardStartTime)
            {
                // At 350 ms of 700 the scalar is 0.5, the decelerate curve gives 0.75, so alpha is
                // 63 and the copy is drawn at 2.5 times the lowered scale.
                float scalar = (float) (currentTime - blowingUpCardStartTime) / blowingUpCardDuration;
                float value = decelerateInterpolator.getInterpolation (scalar);

                paint.setAlpha ((int) ((1 - value) * 255));

                // Rebuilding the matrix drops the raise, wiggle and bump, so the copy grows from
                // the plain lowered card at the center.
                raiseCardMatrix.reset ();
                raiseCardMatrix.setScale (loweredScalar * (1 + (2f * value)), loweredScalar * (1 + (2f * value)), unscaledWidth * 0.5f, unscaledHeight * 0.5f);
                raiseCardMatrix.postTranslate (centerX - (unscaledWidth * 0.5f), centerY - (unscaledHeight * 0.5f));
                canvas.drawBitmap (cardFrontBitmap, raiseCardMatrix, paint);

                // The paint belongs to the caller, so its alpha is put back to full before any
                // later drawing uses it.
                paint.setAlpha (255);
            }
        }

        if (isNextHomeCard)
        {
            if (isShowingNextHomeCard)
            {
                long currentTime = System.currentTimeMillis ();
                long endTime = showNextHomeCardStartTime + showNextHomeCardDuration;

                // Past the end the highlight is drawn with the paint as given and the fade flag is
                // cleared; in between its alpha climbs from 0 to 255.
                if (currentTime > endTime)
                {
                    canvas.drawBitmap (nextCardHighlightBitmap, nextCardHighlightMatrix, paint);
                    isShowingNextHomeCard = false;
                }
                else if (currentTime > showNextHomeCardStartTime)
                {
                    float scalar = (float) (currentTime - showNextHomeCardStartTime) / showNextHomeCardDuration;
                    // 150 ms into the 300 ms fade gives 0.5 * 255 = 127.
                    int colorAlpha = (int) (scalar * 255);

                    paint.setAlpha (colorAlpha);
                    canvas.drawBitmap (nextCardHighlightBitmap, nextCardHighlightMatrix, paint);
                    paint.setAlpha (255);
                }
            }
            else
            {
                // Fade finished, so the highlight is drawn every frame while the card stays
                // marked.
                canvas.drawBitmap (nextCardHighlightBitmap, nextCardHighlightMatrix, paint);
            }
        }
        else if (isHidingNextHomeCard)
        {
            long currentTime = System.currentTimeMillis ();
            long endTime = hideNextHomeCardStartTime + hideNextHomeCardDuration;

            // After the fade ends nothing is drawn and the hiding flag clears; before that alpha
            // falls from 255 toward 0.
            if (currentTime > endTime)
            {
                isHidingNextHomeCard = false;
            }
            else if (currentTime > hideNextHomeCardStartTime)
            {
                float scalar = (float) (currentTime - hideNextHomeCardStartTime) / hideNextHomeCardDuration;
                int colorAlpha = (int) ((1 - scalar) * 255);

                paint.setAlpha (colorAlpha);
                canvas.drawBitmap (nextCardHighlightBitmap, nextCardHighlightMatrix, paint);
                paint.setAlpha (255);
            }
        }

        // Non-bitwise OR of every animation flag; true means the caller should keep redrawing
        // because some animation is still running. Draw clears each flag when its animation ends,
        // so a card that is never drawn keeps reporting itself as animating.
        return (isTranslating | isKeyFrameTranslating | isRaising | isLowering | isWiggling | isBumping | isBlowingUpCard | isShowingNextHomeCard | isHidingNextHomeCard);
    }

    /**
     * Subtracts the ranks, which lie in 1..13, so the result cannot overflow; it is negative when
     * this card ranks lower.
     */
    @Override
    public int compareTo (CardView cardView)
    {
        return card.Number - cardView.card.Number;
    }
}
