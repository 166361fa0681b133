/*
 * Draws one bitmap, chosen by a type index, at a scaled position on a CardsCanvas, with optional
 * fade-in, fade-out and timed slide animations. The Animate methods only record start times and
 * targets and ask the parent canvas to redraw. The interpolation itself happens in Draw, which the
 * canvas calls each frame. Its return value keeps the canvas's frame loop running until every
 * animation has finished.
 */
package com.brinotro.freecellforever;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.animation.Interpolator;

public class CardsCanvasStackBaseView {
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Public Variables
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public long AppearDuration = 500;
	/**
	 * Start of the current fade; fade-in and fade-out both measure from it.
	 */
	public long AppearTime;
	public float CenterX;
	public float CenterY;
	public float DesiredX;
	public float DesiredY;
	public float X;
	public float Y;
	public boolean isAppearing = false;
	public boolean isDisappearing = false;
	public CardsCanvas ParentCardsCanvas;
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Private Variables
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private boolean isTranslating= false;
	private float translateStartX;
	private float translateStartY;
	private float translateEndX;
	private float translateEndY;
	private long translateStartTime;
	private long translateDuration;
	private Interpolator translateInterpolator;
	/**
	 * Starts at 0, so a new base is invisible until Appear or AnimateAppear is called.
	 */
	private int curAlpha=0;
	private Matrix matrix = new Matrix();
	/**
	 * Static cache filled by the first constructor call and shared by every instance afterwards;
	 * the Context of later calls is not used for loading.
	 */
	private static Bitmap[] images;
	private Bitmap image;
	private float viewWidth;
	private float viewHeight;
	private float scalar;

	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Constructors
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public CardsCanvasStackBaseView(Context context, int type, float width, float height, float x, float y) {
		this.X = x;
		this.Y = y;
		this.viewWidth = width;
		this.viewHeight = height;
		this.CenterX = x + width * 0.5f;
		this.CenterY = y + height * 0.5f;

		// The ten slots are indexed by the type argument, so type must be 0 to 9.
		if (images == null) {
			images = new Bitmap[10];
			images[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.freecell_f);
			images[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.freecell_r);
			images[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.freecell_e);
			images[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.freecell_e);
			images[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.foundation_base_heart);
			images[5] = BitmapFactory.decodeResource(context.getResources(), R.drawable.foundation_base_club);
			images[6] = BitmapFactory.decodeResource(context.getResources(), R.drawable.foundation_base_diamond);
			images[7] = BitmapFactory.decodeResource(context.getResources(), R.drawable.foundation_base_spade);
			images[8] = BitmapFactory.decodeResource(context.getResources(), R.drawable.freecell_base);
			images[9] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_highlight);
		}
		
		this.image = images[type];
		// One scale factor for both axes makes the drawn width equal width and keeps the bitmap's
		// aspect ratio; viewHeight is used only for the center. For example, a width of 120 over a
		// 240-pixel-wide bitmap gives 0.5.
		this.scalar = width / this.image.getWidth();
		
		// Scale is applied first, then the translation, so x and y are the screen coordinates of
		// the top-left corner and are not themselves scaled.
		this.matrix.setScale(this.scalar, this.scalar);
		this.matrix.postTranslate(x, y);
	}
	
	
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Public Methods
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void AnimateAppear() {
		// Only starts a fade-in from fully transparent; a base that is visible or mid-fade is left
		// alone.
		if (this.curAlpha != 0) return;

		this.AppearTime = System.currentTimeMillis();
		this.isAppearing = true;
		
		this.SignalInvalidState();
	}
	
	/**
	 * Sets full opacity immediately, with no animation and no redraw request.
	 */
	public void Appear() {
		this.curAlpha = 255;
	}
	
	public void AnimateDisappear() {
		// Reuses AppearTime as the start of the fade-out.
		this.AppearTime = System.currentTimeMillis();
		this.isAppearing = false;
		this.isDisappearing = true;
		
		this.SignalInvalidState();
	}
	
	/**
	 * The slide starts from the current X and Y; startTime may lie in the future, and until then
	 * Draw leaves the position where it is.
	 */
	public void AnimateTranslation(long startTime, long duration, float endX, float endY, Interpolator inter) {
		this.translateStartX = this.X;
		this.translateStartY = this.Y;
		this.translateEndX = endX;
		this.translateEndY = endY;
		this.DesiredX = endX;
		this.DesiredY = endY;
		this.translateStartTime = startTime;
		this.translateDuration = duration;
		this.translateInterpolator = inter;
		
		this.isTranslating = true;
		
		this.SignalInvalidState();
	}
	

	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Internal Private Methods
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void SignalInvalidState() {
		// Without a parent canvas, the state change is only picked up at the next redraw requested
		// elsewhere.
		if (this.ParentCardsCanvas != null)
			this.ParentCardsCanvas.invalidate();	
	}
	
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Drawing Methods
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public boolean Draw(Canvas canvas, Paint paint, long curTime) {
		//handle animating the translation of the view
		if (this.isTranslating) {
			// Position uses its own clock reading rather than curTime, so it can differ slightly
			// from the time base of the fade.
			long t = System.currentTimeMillis();
			// Once past the end, the position snaps exactly to the target, so the interpolated
			// value cannot leave it short.
			if (t > this.translateStartTime + this.translateDuration) {
				this.isTranslating = false;
				this.X = this.translateEndX;
				this.Y = this.translateEndY;
				
				this.CenterX = this.X + this.viewWidth * 0.5f;
				this.CenterY = this.Y + this.viewHeight * 0.5f;
				
				this.matrix.reset();
				this.matrix.setScale(this.scalar, this.scalar);
				this.matrix.postTranslate(this.X, this.Y);
				
			} else if (t > this.translateStartTime) {
				// For example, 100 ms into a 400 ms slide gives 0.25; a linear move from X 0 to
				// 200 then puts X at 50.
				float percentComplete = (float)(t - this.translateStartTime) / (float)this.translateDuration;

				// With no interpolator the progress stays linear.
				if (this.translateInterpolator != null) {
					percentComplete = this.translateInterpolator.getInterpolation(percentComplete);
				}
				
				float newX = this.translateStartX + (this.translateEndX - this.translateStartX) * percentComplete;
				float newY = this.translateStartY + (this.translateEndY - this.translateStartY) * percentComplete;
				
				this.X = newX;
				this.Y = newY;
				
				this.CenterX = this.X + this.viewWidth * 0.5f;
				this.CenterY = this.Y + this.viewHeight * 0.5f;
				
				// The matrix is rebuilt from scratch each step, since postTranslate on the old
				// matrix would add up offsets.
				this.matrix.reset();
				this.matrix.setScale(this.scalar, this.scalar);
				this.matrix.postTranslate(this.X, this.Y);
			}
		}
	
		
		//handle animating the fade in
		if (this.isAppearing) {
			if (curTime > this.AppearTime + this.AppearDuration) {
				this.isAppearing = false;
				this.curAlpha = 255;
			}
			else if (curTime > this.AppearTime){
				// For example, 250 ms into a 500 ms fade gives an alpha of 127.
				this.curAlpha = (int)(255.0f * (float)(curTime - this.AppearTime) / (float)this.AppearDuration);
			}
		}
		//handle the fade out
		else if (this.isDisappearing) {
			if (curTime > this.AppearTime + this.AppearDuration) {
				this.isDisappearing = false;
				this.curAlpha = 0;
			}
			else if (curTime > this.AppearTime){
				// Fade-out mirrors fade-in: 250 ms into 500 ms gives 1 - 0.5, an alpha of 127.
				float percentDone = (float)(curTime - this.AppearTime) / (float)this.AppearDuration;
				this.curAlpha = (int)(255 * (1.0f - percentDone));
			}
		}
		
		paint.setAlpha(this.curAlpha);
		canvas.drawBitmap(this.image, this.matrix, paint);
		// The paint is shared by everything the canvas draws, so its alpha is reset for the next
		// item.
		paint.setAlpha(255);
		
		// True while any of the three animations is unfinished, which keeps CardsCanvas posting
		// new frames.
		return this.isAppearing | this.isDisappearing | this.isTranslating;
	}
}
