package com.brinotro.freecellforever;

import java.util.ArrayList;
import java.util.HashMap;

public class DealAnimations {	
	/**
	 * Picks one of six deal styles from animationId modulo 6; every card in game.tableaus must
	 * have a view in map, or map.get returns null and the next call fails.
	 */
	public static void DealAnimation(int animationId, Game game, HashMap<Card,CardView> map, CardsCanvas table, float tableWidth, float tableHeight, float cardWidth, float cardHeight, long startDelay) {
		long startWaitTime = System.currentTimeMillis() + startDelay;
		// Each card starts 70 ms after the one before, giving the staggered deal.
		int cardTimeOffset = 70;
		
		switch (animationId % 6) {
		// deal each tableau in turn from below the table, wiggling each card as it lands
		case 0:
			{
				long cardWaitTime = startWaitTime;
				float centerX = tableWidth * 0.5f;
				float centerY = tableHeight + cardHeight;
				
				for (ArrayList<Card> tableauList : game.tableaus) {
					for (Card c : tableauList) {
						CardView cv = map.get(c);
						cv.SetCenterPosition(centerX, centerY);
						
						// The wiggle starts the moment the 400 ms slide ends.
						long wiggleTime = cardWaitTime + 400;
						cv.AnimateTranslation(cardWaitTime, 400, cv.desiredX, cv.desiredY, CardView.decelerateInterpolator, false);
						cv.WiggleCard(wiggleTime);
						
						cardWaitTime += cardTimeOffset;
					}
				}
			}
			break;
			
		// deal row by row from below the table
		case 1:
			{
				float centerX = tableWidth * 0.5f;
				float centerY = tableHeight + cardHeight;
				
				// Visits rows across all 8 columns in turn, skipping columns too short for the
				// row, so cards land in dealing order.
				for (int row=0; row<8; row++) {
					for (int col=0; col<8; col++) {
						if (row >= game.tableaus[col].size()) continue;
						
						CardView cv = map.get(game.tableaus[col].get(row));
						cv.SetCenterPosition(centerX, centerY);
										
						// bring it to the top of the canvas
						table.BringCardViewToTop(cv);
						
						cv.AnimateTranslation(startWaitTime, 400, cv.desiredX, cv.desiredY, CardView.decelerateInterpolator, false);
						cv.BumpCard(startWaitTime + 400);
									
						startWaitTime += cardTimeOffset;
					}
				}
			}
			break;
			
		//key-framed upward slide alternating through the lower left and right
		case 2:
			{
				float centerX = tableWidth * 0.5f;
				float centerY = tableHeight + cardHeight;
				// The side points sit half a card width in from the table edges.
				float leftX = cardWidth * 0.5f;
				float rightX = tableWidth - leftX;
				boolean startFromLeft = false;
				
				for (int row=0; row<8; row++) {
					for (int col=0; col<8; col++) {
						if (row >= game.tableaus[col].size()) continue;
						
						CardView cv = map.get(game.tableaus[col].get(row));

						// bring it to the top of the canvas
						table.BringCardViewToTop(cv);
						
						cv.SetCenterPosition(centerX, centerY);
						
						// Flips before each card, so the first card goes through the right side,
						// the next the left, and so on.
						startFromLeft = !startFromLeft;
					
						float startX = (startFromLeft ? leftX : rightX);
						
						ArrayList<Long> TOffsets = new ArrayList<Long>();
						ArrayList<Float> KFX = new ArrayList<Float>();
						ArrayList<Float> KFY = new ArrayList<Float>();
						
						KFX.add(startX);
						// The side keyframe sits halfway up between the start and the target
						// height.
						KFY.add(cv.centerY + (cv.desiredY - cv.centerY) * 0.5f);
						// 300 ms to reach the side point, then 400 ms to the target.
						TOffsets.add(300L);
						
						KFX.add(cv.desiredX);
						KFY.add(cv.desiredY);
						TOffsets.add(400L);
						
						cv.AnimateKeyFrames(startWaitTime, cv.centerX, cv.centerY, TOffsets, KFX, KFY, false);
										
						startWaitTime += cardTimeOffset;
					}
				}
			}
			break;
			
		//key-framed upward slide through the lower left side
		case 3:
			{
				float centerX = tableWidth * 0.5f;
				float centerY = tableHeight + cardHeight;
				float leftX = cardWidth * 0.5f;
				
				for (int row=0; row<8; row++) {
					for (int col=0; col<8; col++) {
						if (row >= game.tableaus[col].size()) continue;
						
						CardView cv = map.get(game.tableaus[col].get(row));
						cv.SetCenterPosition(centerX, centerY);
						
						// bring it to the top of the canvas
						table.BringCardViewToTop(cv);
						
						ArrayList<Long> TOffsets = new ArrayList<Long>();
						ArrayList<Float> KFX = new ArrayList<Float>();
						ArrayList<Float> KFY = new ArrayList<Float>();
						
						KFX.add(leftX);
						KFY.add(cv.centerY + (cv.desiredY - cv.centerY) * 0.5f);
						TOffsets.add(300L);
						
						KFX.add(cv.desiredX);
						KFY.add(cv.desiredY);
						TOffsets.add(400L);
						
						cv.AnimateKeyFrames(startWaitTime, cv.centerX, cv.centerY, TOffsets, KFX, KFY, false);
						
						startWaitTime += cardTimeOffset;
					}
				}
			}
			break;
			
		//key-framed upward slide through the lower right side
		case 4:
			{
				float centerX = tableWidth * 0.5f;
				float centerY = tableHeight + cardHeight;
				// x is half a card width in from the right edge.
				float edgeOffset = cardWidth * 0.5f;
				float x = tableWidth - edgeOffset;
				
				for (int row=0; row<8; row++) {
					for (int col=0; col<8; col++) {
						if (row >= game.tableaus[col].size()) continue;
						
						CardView cv = map.get(game.tableaus[col].get(row));
						cv.SetCenterPosition(centerX, centerY);
						
						// bring it to the top of the canvas
						table.BringCardViewToTop(cv);
						
						ArrayList<Long> TOffsets = new ArrayList<Long>();
						ArrayList<Float> KFX = new ArrayList<Float>();
						ArrayList<Float> KFY = new ArrayList<Float>();
						
						KFX.add(x);
						KFY.add(cv.centerY + (cv.desiredY - cv.centerY) * 0.5f);
						TOffsets.add(300L);
						
						KFX.add(cv.desiredX);
						KFY.add(cv.desiredY);
						TOffsets.add(400L);
						
						cv.AnimateKeyFrames(startWaitTime, cv.centerX, cv.centerY, TOffsets, KFX, KFY, false);
						
						startWaitTime += cardTimeOffset;
					}
				}
			}
			break;
			
		//drop in one row at a time from above the table
		case 5:
			{
				for (int row=0; row<8; row++) {
					for (int col=0; col<8; col++) {
						if (row >= game.tableaus[col].size()) continue;
						
						CardView cv = map.get(game.tableaus[col].get(row));
						
						table.BringCardViewToTop(cv);
						// Starts one card height above the top of the view, so the card falls in
						// from off screen.
						cv.SetCenterPosition(cv.desiredX, -cardHeight);
						cv.AnimateTranslation(startWaitTime, 400, cv.desiredX, cv.desiredY, CardView.decelerateInterpolator, false);
						cv.BumpCard(startWaitTime + 400);
						
						startWaitTime += cardTimeOffset;
					}
				}
			}
			break;
		}
	}
}
