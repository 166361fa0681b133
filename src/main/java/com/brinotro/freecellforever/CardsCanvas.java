/*
 * A custom Android view that paints the card table in three layers: text messages first, then
 * stack base images, then card views in list order, so later cards appear on top. Each item's Draw
 * reports whether it is still animating. If any is, onDraw posts a delayed invalidate, so frames
 * repeat until every item settles. Touch lookups walk the card list from the end, which matches
 * the drawing order, so the topmost card wins.
 */
package com.brinotro.freecellforever;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class CardsCanvas extends View {
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Public Variables
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static boolean IsAnimatingCards = false;
	/**
	 * Drawing order is list order: index 0 is painted first and the last entry ends up on top.
	 */
	public ArrayList<CardView> cardViews = new ArrayList<CardView>();
	public boolean IsMainCanvas = false; 
	
	
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Private Variables
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private long animationTimerPeriod = 15;
	private Paint paint;
	private ArrayList<CardsCanvasText> messages = new ArrayList<CardsCanvasText>();
	private ArrayList<CardsCanvasStackBaseView> stackBaseViews = new ArrayList<CardsCanvasStackBaseView>();
	

	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Public Constructors
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public CardsCanvas(Context context) {
        super(context);
        Initialize();
    }

    public CardsCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        Initialize();
	}
	
	
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Private Methods
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void Initialize() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Public Methods
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void AddCardView(CardView cv) {
		cv.ParentCardsCanvas = this;
		cardViews.add(cv);
	}
	
	public void AddStackBaseView(CardsCanvasStackBaseView baseView) {
		// Base views use this link to invalidate the canvas when one of their animations starts.
		baseView.ParentCardsCanvas = this;
		stackBaseViews.add(baseView);
	}

	public void AddMessage(CardsCanvasText message) {
		// A message already in the list is not added twice, but it is still marked appearing and a
		// redraw is requested, so its next draw reports it as animating until its fade time has
		// passed.
		if (messages.contains(message) == false) {
			messages.add(message);
		}
		message.isAppearing = true;
		invalidate();
	}
	
	public void RemoveMessage(CardsCanvasText message) {
		if (messages.contains(message)) {
			messages.remove(message);
			invalidate();
		}
	}
	
	public void ClearAllMessages() {
		messages.clear();
		invalidate();
	}

	
	public void ClearAllCardViews() {
		cardViews.clear();
		invalidate();
	}
	
	public void BringCardViewToTop(CardView cv) {
		// need to remove and add again so the cards will be drawn in the correct order
		cardViews.remove(cv);
		// AddCardView appends to the end of cardViews, so the card is drawn last and is also
		// tested first by the touch lookups.
		AddCardView(cv);
	}
	
	/**
	 * Returns the topmost touch-active card view under (x, y), or null if none; scanning from the
	 * last index matches the draw order.
	 */
	public CardView GetTouchedActiveCardView(float x, float y) {
		for (int i=cardViews.size()-1; i>=0; i--) {
			CardView cv = cardViews.get(i);
			if (cv.isTouchActive == false) continue;
			if (cv.IsTouchHit(x, y) == false) continue;
			return cv;
		}
		return null;
	}
	
	/**
	 * Same backward scan as above, but it filters on isCompressableStack instead of isTouchActive.
	 */
	public CardView GetTouchedCompressStackCardView(float x, float y) {
		for (int i=cardViews.size()-1; i>=0; i--) {
			CardView cv = cardViews.get(i);
			if (cv.isCompressableStack == false) continue;
			if (cv.IsTouchHit(x, y) == false) continue;
			return cv;
		}
		return null;
	}

	
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Drawing Methods
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private Runnable animationRunnable = new Runnable() {
		public void run() {
			CardsCanvas.this.invalidate();
		}
	};
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);
		
		long curTime = System.currentTimeMillis();
		boolean KeepAnimating = false;
		
		// first, draw any messages
		for (CardsCanvasText message : messages) {
			// The |= keeps the flag true once any item reports it is still animating, and every
			// item is still drawn.
			KeepAnimating |= message.Draw(canvas, this.paint, curTime);
		}

		// next, draw all the backgrounds
		for (CardsCanvasStackBaseView baseView : stackBaseViews) {
			KeepAnimating |= baseView.Draw(canvas, this.paint, curTime);
		}
		
		

		// finally, draw all the cards view
		for (int i=0; i<cardViews.size(); i++) {
			CardView cv = cardViews.get(i);
			// Card views flagged for removal are dropped during drawing; i-- compensates for the
			// shift so the next view is not skipped.
			if (cv.isReadyToRemoveFromView) {
				cardViews.remove(cv);
				i--;
				continue;
			}
			
			KeepAnimating |= cv.Draw(canvas, this.paint);
		}
		
		if (IsMainCanvas) {
			IsAnimatingCards = KeepAnimating;
		}
		
		if (KeepAnimating) {
			// Re-posting only while something animates ends the frame loop once all items finish.
			this.postDelayed(this.animationRunnable, animationTimerPeriod);
		}
	}
}
