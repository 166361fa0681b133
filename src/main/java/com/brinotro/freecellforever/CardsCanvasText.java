/*
 * Holds a block of white text that is drawn centered on a CardsCanvas and fades in from
 * transparent over AppearDuration milliseconds, starting at AppearTime. CardsCanvas calls Draw
 * each frame and keeps redrawing while it returns true.
 */
package com.brinotro.freecellforever;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class CardsCanvasText {
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Public Variables
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public float X;
	public float Y;
	/**
	 * Moment the fade begins; before it, Draw paints the text fully transparent.
	 */
	public long AppearTime;

	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Appearance Variables
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public long AppearDuration = 1;
	public float TextSize;
	public String Text;
	public boolean isAppearing = true;
	
	
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Constructor
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public CardsCanvasText(String text, float x, float y, float textSize, long appearTime, long duration) {		
		this.Text = text;
		this.X = x;
		this.Y = y;
		this.TextSize = textSize;
		this.AppearTime = appearTime;
		this.AppearDuration = duration;
	}
	
	
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Drawing Methods
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public boolean Draw(Canvas canvas, Paint paint, long curTime) {
		int alpha = 255;
		// A zero duration skips straight to full alpha here, because the next branch needs curTime
		// past AppearTime yet not past AppearTime + 0, so it never divides by zero.
		if (curTime > this.AppearTime + this.AppearDuration) {
			this.isAppearing = false;
			alpha = 255;
		}
		else if (curTime > this.AppearTime) {
			// For example, 250 ms into a 1000 ms fade gives an alpha of 63.
			alpha = (int)((curTime - this.AppearTime) * 255.0f / this.AppearDuration);
		}
		else {
			alpha = 0;
		}
		
		
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(this.TextSize);
		paint.setColor(Color.WHITE);
		paint.setAlpha(alpha);

		float offsetY = 0;
		// Y is the baseline of the first line; each following line is lowered by the font's ascent
		// plus descent, and ascent is negative, hence the minus sign.
		String[] lines = this.Text.split("\n");
		for (String line : lines) {
			canvas.drawText(line, this.X, this.Y + offsetY, paint);
			offsetY += -paint.ascent() + paint.descent();
		}
		
		paint.setAlpha(255);
		
		// Stays true until the fade ends, or, if AddMessage set it again, until the first draw
		// after the fade has ended.
		return isAppearing;
	}
}
