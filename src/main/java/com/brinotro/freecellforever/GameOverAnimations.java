/*
 * Builds the end-of-game animation that sends every foundation card off the board, choosing one of
 * eight motion patterns with animationType modulo 8. Each pattern first brings the foundation card
 * views to the top of the canvas. It then walks the foundations, taking each pile from its top
 * card down, and precomputes parallel lists of keyframe intervals and x/y points for each card.
 * These lists go to CardView.AnimateKeyFrames with a start time that grows per card, so the cards
 * set off one after another. The physics patterns step velocities by hand and reflect positions
 * off the ground and side walls, while the two wheel patterns call AddBounce to trace straight
 * flights from edge to edge; all state is local to one call.
 */
package com.brinotro.freecellforever;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds only static members.
 */
public class GameOverAnimations {

    /**
     * Uses each view's desiredX/desiredY as the starting point of its path. Every Card in
     * game.foundations needs an entry in cardTable, because the looked-up view is dereferenced
     * without a check. mScale scales the pixel constants, mWidth and mHeight bound the bounces,
     * and isCascadeRight mirrors the horizontal direction.
     */
    public static void Animate(final int animationType, final float mScale, final Game game, final HashMap<Card, CardView> cardTable,
                               final CardsCanvas canvas, final float mWidth, final float mHeight, final float cardWidth, final float cardHeight,
                               final boolean isCascadeRight, final float gameOverViewHeight){
        // A negative animationType leaves a negative remainder in Java, which matches no case, so
        // no card is animated.
        switch(animationType % 8) {
            case 0: //"waterfall"

                // The physics runs in per-step units: velocity is pixels per step, and gravity
                // adds 20 * 0.01 = 0.2 px of downward speed each step.
                final long startingDelay = 2000;
                final float timeStep = 0.01f, gravity = 20.0f;
                // The ground sits half a card height above the bottom edge.
                float groundHeight = mHeight - (cardHeight * 0.5f);
                // When interstitial ads are not used, the ground is raised a further 50 scaled
                // pixels.
                if(!MainActivity.isUsingInterstitialAds)
                    groundHeight -= (50 * mScale);

                // The calls run from pile 3 down to pile 0, each pile in list order, so the last
                // view raised is the last card of foundation 0.
                for(int i = 3; i >= 0; --i)
                    for(Card card : game.foundations[i])
                        canvas.BringCardViewToTop(cardTable.get(card));

                long animationStartTime = System.currentTimeMillis() + startingDelay;

                // Piles are taken in array order, but each one from its last card backwards, so
                // the last card of foundation 0 leaves first.
                for(ArrayList<Card> foundation : game.foundations)
                    for(int i = foundation.size() - 1; i >= 0; --i) {
                        CardView view = cardTable.get(foundation.get(i));
                        view.isAnimatingOffScreen = true;
                        view.RaiseCard(true, animationStartTime);

                        float[] acceleration = {0, gravity};
                        // Horizontal speed is 1 px per step in the cascade direction; with zero
                        // horizontal acceleration, only wall bounces change it.
                        float[] vel = {(isCascadeRight) ? 1.0f : -1.0f, 0.0f};

                        ArrayList<Long> timeIntervals = new ArrayList<>();
                        ArrayList<Float> listX = new ArrayList<>();
                        ArrayList<Float> listY = new ArrayList<>();

                        // Every keyframe lasts (long) 7.0 = 7 ms. With about 700 steps of 0.01,
                        // the flight plays in about 4.9 s even though simulated time runs to 7.
                        long timeMs = (long) (5.0f + 2.0f);
                        float x = view.desiredX, y = view.desiredY;
                        for (float time = 0; time < 5.0f + 2.0f; time += timeStep) {
                            // The point is recorded before the step, so the first keyframe is the
                            // card's own desired position.
                            timeIntervals.add(timeMs);
                            listX.add(x);
                            listY.add(y);
                            x += vel[0];
                            y += vel[1];
                            vel[0] += acceleration[0] * timeStep;
                            vel[1] += acceleration[1] * timeStep;
                            //No ground bounce during the last second, so the card falls off screen
                            if (!((5.0f + 2.0f) - time < 1.0f) && y > groundHeight) { //The bounce
                                vel[1] = -vel[1] * 0.85f;
                                y =  groundHeight * 2.0f - y;
                            }
                            // Side walls reflect without losing speed: an x of -3 becomes 3, and
                            // mWidth + 4 becomes mWidth - 4.
                            if (x < 0) {
                                vel[0] = -vel[0];
                                x = -x;
                            }
                            else if (x > mWidth) {
                                x = (mWidth * 2.0f) - x;
                                vel[0] = -vel[0];
                            }
                        }

                        // Index n of the three lists gives the interval and point of keyframe n,
                        // starting from the card's desired position.
                        view.AnimateKeyFrames(animationStartTime, view.desiredX, view.desiredY, timeIntervals, listX, listY, true);

                        animationStartTime += 100; // Delay subsequent animations
                    }
                break;
            case 1: //"split waterfall"

                final long startingDelay2 = 2000;
                // 4300 ms; with animationEndTime2 it limits how long the upper ledge takes part in
                // collisions.
                final int animationDuration2 =(int) (4.3f * 1000);
                final float timeStep2 = 0.01f, gravity2 = 20.0f;
                float cellTotalWidth2 = 220 * mScale;
                // centerX2 is the left edge of a 220-scaled-px band centred on the screen; leftX2
                // is half a card left of it, and rightX2 works out to exactly the band's right
                // edge.
                final float centerX2 = (mWidth - cellTotalWidth2) * 0.5f;
                final float leftX2 = centerX2 - (cardWidth * 0.5f);
                final float rightX2 = leftX2 + cellTotalWidth2 + (cardWidth * 0.5f);
                final float topLevel2 = ((mHeight - (70 * mScale)) * 0.5f) - cardHeight;
                final float secondLevel2 = ((mHeight - gameOverViewHeight) * 0.5f) - cardHeight;
                float groundHeight2 = mHeight - (cardHeight * 0.5f);
                if(!MainActivity.isUsingInterstitialAds)
                    groundHeight2 -= (50 * mScale);

                for(int i = 3; i >= 0; --i)
                    for(Card card : game.foundations[i])
                        canvas.BringCardViewToTop(cardTable.get(card));

                long animationStartTime2 = System.currentTimeMillis() + startingDelay2;
                final long animationEndTime2 = animationStartTime2 + animationDuration2;

                for(ArrayList<Card> foundation : game.foundations)
                    for(int i = foundation.size() - 1; i >= 0; --i) {
                        CardView view = cardTable.get(foundation.get(i));
                        view.isAnimatingOffScreen = true;
                        view.RaiseCard(true, animationStartTime2);

                        float[] acceleration = {0, gravity2};
                        float[] vel = {(isCascadeRight) ? 1.0f : -1.0f, 0.0f};

                        ArrayList<Long> timeIntervals = new ArrayList<>();
                        ArrayList<Float> listX = new ArrayList<>();
                        ArrayList<Float> listY = new ArrayList<>();

                        // Keyframes of 9 ms over about 900 steps give about 8.1 s of motion.
                        long timeMs = (long) (7.0f + 2.0f);
                        float x = view.desiredX, y = view.desiredY;
                        for (float time = 0; time < 7.0f + 2.0f; time += timeStep2) {
                            timeIntervals.add(timeMs);
                            listX.add(x);
                            listY.add(y);
                            x += vel[0];
                            // The next y is computed before y is updated, so the ledge tests can
                            // see whether this step crosses a level from above.
                            float nextY = y + vel[1];
                            vel[0] += acceleration[0] * timeStep2;
                            vel[1] += acceleration[1] * timeStep2;
                            if ((7.0f + 2.0f) - time < 1.0f) //No bounces during the last second, so the card falls off screen
                                y = nextY;
                            else if (nextY > groundHeight2) { //Bounce off the ground
                                vel[1] = -vel[1] * 0.8f;
                                y = groundHeight2 * 2.0f - nextY;
                            }
                            else if ((animationStartTime2 + (long)(time * 1000.0f) - 500) < animationEndTime2) { //Top two cards are in front
                                // A ledge stops the card only when it crosses downward inside the
                                // span; a card rising from below passes through.
                                if(x > leftX2 && x < rightX2 && y <= topLevel2 && nextY > topLevel2) { //Bounce off the upper level
                                    vel[1] = -vel[1] * 0.8f;
                                    // Reflects the overshoot back above the ledge, the same way
                                    // the ground bounce does.
                                    y = topLevel2 - (nextY - topLevel2);
                                }
                                else y = nextY;
                            }
                            else if (x > leftX2 && x < rightX2 && y <= secondLevel2 && nextY > secondLevel2) { //Bounce off the lower level
                                vel[1] = -vel[1] * 0.8f;
                                y = secondLevel2 - (nextY - secondLevel2);
                            }
                            else y = nextY;

                            if (x < 0) {
                                vel[0] = -vel[0];
                                x = -x;
                            }
                            else if (x > mWidth) {
                                vel[0] = -vel[0];
                                x = (mWidth * 2.0f) - x;
                            }
                        }
                        view.AnimateKeyFrames(animationStartTime2, view.desiredX, view.desiredY, timeIntervals, listX, listY, true);

                        animationStartTime2 += 100; // Delay subsequent animations
                    }
                break;
            case 2: //spiral
                for(int i = 3; i >= 0; --i)
                    for(Card card : game.foundations[i])
                        canvas.BringCardViewToTop(cardTable.get(card));

                long spiralStartTime = System.currentTimeMillis() + 2000;

                final float spiralCenterX = mWidth * 0.5f;
                final float spiralCenterY = mHeight * 0.5f;

                for(ArrayList<Card> foundation : game.foundations)
                    for(int i = foundation.size() - 1; i >= 0; --i) {
                        CardView view = cardTable.get(foundation.get(i));
                        view.isAnimatingOffScreen = true;
                        view.RaiseCard(true, spiralStartTime);

                        ArrayList<Long> times = new ArrayList<>();
                        ArrayList<Float> xs = new ArrayList<>();
                        ArrayList<Float> ys = new ArrayList<>();

                        // The first keyframe moves the card over 300 ms to the horizontal centre,
                        // 25 scaled px below its own row.
                        float startY = view.desiredY + 25 * mScale;
                        times.add(300L);
                        xs.add(spiralCenterX);
                        ys.add(startY);

                        //Spiral inwards towards the center, shrinking the radius each step
                        float radius = spiralCenterY - startY;
                        // The angle drops by 0.2 from 26.703537 to zero, giving about 134 points
                        // of 50 ms each, about 6.7 s. The radius shrinks 1.5% per point, and
                        // 0.985^134 ≈ 0.13, so the spiral ends at about 13% of its first radius.
                        // For a card below the centre the starting radius is negative, which puts
                        // every point on the opposite side of the centre.
                        for(float angle = 26.703537f; angle >= 0.0f; angle -= 0.2f) {
                            times.add(50L);
                            // isCascadeRight flips only x, reversing the turning direction of the
                            // spiral.
                            xs.add((float)(((isCascadeRight) ? radius : -radius) * Math.cos(-angle) + spiralCenterX));
                            ys.add((float)(Math.sin(-angle) * radius + spiralCenterY));
                            radius = (float)(radius * 0.985);
                        }

                        view.AnimateKeyFrames(spiralStartTime, view.desiredX, view.desiredY, times, xs, ys, true);

                        spiralStartTime += 100;
                    }

                break;
            case 3: //cataclysm
                final float radiusOfWheel = 250 * mScale; //scale in px/sec

                for(int i = 3; i >= 0; --i)
                    for(Card card : game.foundations[i])
                        canvas.BringCardViewToTop(cardTable.get(card));

                // Base delay of 1 s, shorter than the other patterns.
                long animationStartTime3 = System.currentTimeMillis() + 1000;

                final float centerX3 = mWidth * 0.5f;
                final float wheelHeight = 100 * mScale;

                float phi = 3.2415926f;

                for(ArrayList<Card> foundation : game.foundations)
                    for(int i = foundation.size() - 1; i >= 0; --i) {
                        CardView view = cardTable.get(foundation.get(i));
                        view.isAnimatingOffScreen = true;
                        // The raise time of start + 1100 ms matches the 300 ms gather plus the 800
                        // ms hold that follow.
                        view.RaiseCard(true, animationStartTime3 + 1100);

                        ArrayList<Long> times = new ArrayList<>();

                        ArrayList<Float> xs = new ArrayList<>();
                        ArrayList<Float> ys = new ArrayList<>();

                        // Gathers the card at the wheel point over 300 ms, then holds it there for
                        // 800 ms.
                        times.add(300L);
                        xs.add(centerX3);
                        ys.add(wheelHeight);

                        times.add(800L);
                        xs.add(centerX3);
                        ys.add(wheelHeight);

                        float x = centerX3;
                        float y = wheelHeight;
                        float angle = phi;

                        ArrayList<Float> newXs = new ArrayList<>(4);
                        ArrayList<Float> newYs = new ArrayList<>(4);
                        ArrayList<Float> newTs = new ArrayList<>(4);

                        //Trace wheel, detecting bounces off walls
                        for(int j = 0; j < 4; ++j) {
                            // Each call appends one segment's end point and length, so index j
                            // reads the segment just added. The returned reflected angle feeds the
                            // next call, and only the fourth call passes lastBounce, which carries
                            // the card past the edge.
                            angle = AddBounce(x, y, angle, j == 3, mScale, cardWidth, cardHeight, mWidth, mHeight,
                                    newXs, newYs, newTs);

                            x = newXs.get(j);
                            y = newYs.get(j);

                            // Converts pixels to ms: with mScale 3 the speed is 750 px/s, so a 467
                            // px segment lasts about 623 ms.
                            times.add((long)((newTs.get(j) * 1000) / radiusOfWheel));
                            xs.add(x);
                            ys.add(y);
                        }

                        view.AnimateKeyFrames(animationStartTime3, view.desiredX, view.desiredY, times, xs, ys, true);

                        // phi keeps growing with no bound; AddBounce reduces angles above 2π
                        // before using them.
                        phi += 0.060415242f;
                        animationStartTime3 += 100;
                    }

                break;
            case 4: // "slide"
                final long startingDelay4 = 2000;
                // The slide starts half a card plus 1 scaled px inside the left edge when
                // cascading right, otherwise the same distance inside the right edge.
                final float leftSlideDX =cardWidth * 0.5f + (1.0f * mScale);
                final float rightSlideDX = mWidth - (cardWidth * 0.5f) - (1.0f * mScale);
                final float startSlideDX = (isCascadeRight) ? leftSlideDX : rightSlideDX;
                float sWidth;

                float slideDY = cardHeight;
                sWidth = 0;

                long startingSWave = 620;

                // Simulated step size in seconds, used both for stepping time and for scaling
                // acceleration.
                final float deAcceleration = 0.016f;

                //Bring the cards to the top, the slide starts at the height of the last one
                for(int i = 3; i >= 0; --i)
                    for(Card card : game.foundations[i]) {
                        CardView view = cardTable.get(card);
                        // slideDY ends as the desiredY of the last card visited, which is the last
                        // card of the lowest-numbered non-empty foundation, so every card slides
                        // at that row.
                        slideDY = view.desiredY;
                        canvas.BringCardViewToTop(view);
                    }

                long animationStartTime4 = System.currentTimeMillis() + startingDelay4;

                float bottomY = mHeight - (cardHeight * 0.5f);
                if(!MainActivity.isUsingInterstitialAds)
                    bottomY -= (mScale * 50);

                for(ArrayList<Card> foundation : game.foundations)
                    for(int i = foundation.size() - 1; i >= 0; --i) {
                        CardView view = cardTable.get(foundation.get(i));
                        view.isAnimatingOffScreen = true;

                        float[] acceleration = {0, 30.0f};
                        // Stronger gravity than the other patterns, with a horizontal speed of
                        // 1.44 px per step.
                        float[] vel = {(isCascadeRight) ? 1.44f : -1.44f, 0.0f};

                        ArrayList<Long> timeIntervals = new ArrayList<>();
                        ArrayList<Float> listX = new ArrayList<>();
                        ArrayList<Float> listY = new ArrayList<>();

                        timeIntervals.add(300L);
                        listX.add(startSlideDX);
                        listY.add(slideDY); //move to the side of the screen

                        timeIntervals.add(startingSWave);
                        listX.add(startSlideDX);
                        listY.add(slideDY); //wait there before sliding

                        startingSWave -= 10;

                        // Keyframes of (long) 11.2 = 11 ms; 7 / 0.016 gives about 438 frames,
                        // roughly 4.8 s.
                        long timeMs = (long) (0.7f * 16.0f);
                        float x = startSlideDX;
                        float y = slideDY;
                        for (float time = 0; time < 7.0f; time += deAcceleration) {
                            timeIntervals.add(timeMs);
                            listX.add(x);
                            listY.add(y);

                            // A card moves only while time <= sWidth; after that, the keyframes
                            // repeat its frozen point. Card 0 moves for the single step at time 0,
                            // and card 10 for about 1.0 / 0.016 ≈ 63 steps.
                            if(time <= sWidth) {
                                x += vel[0];
                                y += vel[1];
                                vel[0] += acceleration[0] * deAcceleration;
                                vel[1] += acceleration[1] * deAcceleration;
                                if (y > bottomY) { //Bounce off the ground
                                    y = bottomY * 2.0f - y;
                                    vel[1] = -vel[1] * 0.85f;
                                }
                                if (x < 0) { //Bounce off the left wall
                                    vel[0] = -vel[0];
                                    x = -x;
                                } else if (x > mWidth) { //Bounce off the right wall
                                    vel[0] = -vel[0];
                                    x = (mWidth * 2.0f) - x;
                                }
                            }
                        }

                        // From where the card stopped, the drop per frame grows by 30 * 0.016 =
                        // 0.48 px (0, 0.48, 0.96, …) until y plus one card height reaches mHeight.
                        // If the card is already that low, no frames are added.
                        for(float sliding = 0; y + cardHeight < mHeight; sliding += acceleration[1] * deAcceleration) { //Fall to bottom
                            y += sliding;
                            timeIntervals.add(timeMs);

                            listX.add(x);
                            listY.add(y);
                        }

                        view.AnimateKeyFrames(animationStartTime4, view.desiredX, view.desiredY, timeIntervals, listX, listY, true);

                        animationStartTime4 += 10; // Delay subsequent animations
                        sWidth += 0.1f;
                    }
                break;
            case 5: //cyclone
                final long startingDelay5 = 2000;
                // The cyclone centre sits 60 scaled px above the vertical middle of the screen.
                final float fontLevel = (mHeight * 0.5f) - (60 * mScale);

                for(int i = 3; i >= 0; --i)
                    for(Card card : game.foundations[i])
                        canvas.BringCardViewToTop(cardTable.get(card));

                long animationStartTime5 = System.currentTimeMillis() + startingDelay5;

                final float centerX5 = mWidth * 0.5f;
                final float wheelHeight5 = fontLevel;

                for(ArrayList<Card> foundation : game.foundations)
                    for(int i = foundation.size() - 1; i >= 0; --i) {
                        CardView view = cardTable.get(foundation.get(i));
                        view.isAnimatingOffScreen = true;
                        view.RaiseCard(true, animationStartTime5);

                        ArrayList<Long> times = new ArrayList<>();
                        ArrayList<Float> xs = new ArrayList<>();
                        ArrayList<Float> ys = new ArrayList<>();

                        // The first keyframe gathers the card at the cyclone centre over 300 ms.
                        times.add(300L);
                        xs.add(centerX5);
                        ys.add(wheelHeight5);

                        //Spiral outwards from the center, growing the radius each step
                        float maxDepth = centerX5 + cardWidth;
                        for(float angle = 26.703537f; angle >= 0.0f; angle -= 0.2f) {
                            // The radius grows linearly from 0 at the first angle to maxDepth at
                            // angle 0. At the last point, x = centre ± (centre + cardWidth), which
                            // is mWidth + cardWidth or -cardWidth, so the card ends one card width
                            // past a side edge.
                            float depth = (1.0f - angle / 26.703537f) * maxDepth;
                            times.add(50L);
                            xs.add((float)(((isCascadeRight) ? depth : -depth) * Math.cos(-angle) + centerX5));
                            ys.add((float)(depth * Math.sin(-angle) + fontLevel));
                        }

                        // About 134 points of 50 ms each follow the 300 ms gather.
                        view.AnimateKeyFrames(animationStartTime5, view.desiredX, view.desiredY, times, xs, ys, true);

                        animationStartTime5 += 100;

                    }

                break;
            case 6: //cataclysm slow
                final float radiusOfWheel6 = 250 * mScale; //scale in px/sec

                for(int i = 3; i >= 0; --i)
                    for(Card card : game.foundations[i])
                        canvas.BringCardViewToTop(cardTable.get(card));

                long animationStartTime6 = System.currentTimeMillis() + 1000;

                final float centerX6 = mWidth * 0.5f;
                final float wheelHeight6 = 100 * mScale;

                float phi6 = 3.2415926f;

                for(ArrayList<Card> foundation : game.foundations)
                    for(int i = foundation.size() - 1; i >= 0; --i) {
                        CardView view = cardTable.get(foundation.get(i));
                        view.isAnimatingOffScreen = true;
                        view.RaiseCard(true, animationStartTime6 + 1100);

                        ArrayList<Long> times = new ArrayList<>();

                        ArrayList<Float> xs = new ArrayList<>();
                        ArrayList<Float> ys = new ArrayList<>();

                        times.add(300L);
                        xs.add(centerX6);
                        ys.add(wheelHeight6);

                        times.add(800L);
                        xs.add(centerX6);
                        ys.add(wheelHeight6);

                        float x = centerX6;
                        float y = wheelHeight6;
                        float angle = phi6;

                        ArrayList<Float> newXs = new ArrayList<>(4);
                        ArrayList<Float> newYs = new ArrayList<>(4);
                        ArrayList<Float> newTs = new ArrayList<>(4);

                        //Trace wheel, detecting bounces off walls
                        for(int j = 0; j < 4; ++j) {
                            angle = AddBounce(x, y, angle, j == 3, mScale, cardWidth, cardHeight, mWidth, mHeight,
                                    newXs, newYs, newTs);

                            x = newXs.get(j);
                            y = newYs.get(j);

                            times.add((long)((newTs.get(j) * 1000) / radiusOfWheel6));
                            xs.add(x);
                            ys.add(y);
                        }

                        view.AnimateKeyFrames(animationStartTime6, view.desiredX, view.desiredY, times, xs, ys, true);

                        // Exactly six times the case 3 step (6 × 0.060415242), so consecutive
                        // cards leave at much more widely spread angles.
                        phi6 += 0.36249146f;
                        animationStartTime6 += 100;
                    }

                break;
            case 7: // "ping pong"

                final long startingDelay7 = 2000;
                final float deAcceleration7 = 0.016f;
                // The card starts falling at 1.76 px per step. hSpeed becomes a sideways
                // acceleration whose sign follows the cascade direction.
                float fallingStart = 1.7600001f;
                int hSpeed = 20;
                int bounceX = (isCascadeRight) ? hSpeed : -hSpeed;
                // Equals the loop length of 7, so the no-bounce window is the final simulated
                // second.
                int sWave = 7;
                float groundHeight7 = mHeight - (cardHeight * 0.5f);
                if(!MainActivity.isUsingInterstitialAds)
                    groundHeight7 -= (50 * mScale);

                for(int i = 3; i >= 0; --i)
                    for(Card card : game.foundations[i])
                        canvas.BringCardViewToTop(cardTable.get(card));

                long animationStartTime7 = System.currentTimeMillis() + startingDelay7;

                for(ArrayList<Card> foundation : game.foundations)
                    for(int i = foundation.size() - 1; i >= 0; --i) {
                        CardView view = cardTable.get(foundation.get(i));
                        view.isAnimatingOffScreen = true;
                        view.RaiseCard(true, animationStartTime7);

                        // Gravity acts sideways here: x speed changes by ±20 * 0.016 = 0.32 px per
                        // step, while y speed has no acceleration and stays at 1.76 px per step.
                        float[] acceleration = {bounceX, 0};
                        float[] vel = {0.0f, fallingStart};

                        ArrayList<Long> timeIntervals = new ArrayList<>();
                        ArrayList<Float> listX = new ArrayList<>();
                        ArrayList<Float> listY = new ArrayList<>();

                        // Keyframes of 11 ms over about 438 steps.
                        long timeMs = (long) (7.0f * 1.6f);
                        float x = view.desiredX;
                        float y = view.desiredY;
                        for (float time = 0; time < 7.0f; time += deAcceleration7) {
                            timeIntervals.add(timeMs);
                            listX.add(x);
                            listY.add(y);
                            x += vel[0];
                            y += vel[1];
                            vel[0] += acceleration[0] * deAcceleration7;
                            vel[1] += acceleration[1] * deAcceleration7;
                            // Once time passes 6, continue skips both the ground and wall tests,
                            // so nothing holds the card on screen.
                            if (sWave - time < 1.0f) //No bounces during the last second, so the card flies off screen
                                continue;
                            // The ground reverses the vertical direction with no loss; with no
                            // vertical acceleration, the card then rises at the same constant
                            // speed.
                            if (y > groundHeight7) { //The bounce
                                y = groundHeight7 * 2.0f - y;
                                vel[1] = -vel[1];
                            }
                            // Walls keep 85% of the horizontal speed. The constant sideways
                            // acceleration then pushes the card back toward the same wall,
                            // producing repeated bounces there.
                            if (x < 0) {
                                vel[0] = -vel[0] * 0.85f;
                                x = -x;
                            }
                            else if (x > mWidth) {
                                x = (mWidth * 2.0f) - x;
                                vel[0] = -vel[0] * 0.85f;
                            }
                        }

                        view.AnimateKeyFrames(animationStartTime7, view.desiredX, view.desiredY, timeIntervals, listX, listY, true);

                        animationStartTime7 += 100; // Delay subsequent animations
                    }
                break;

        }
    }

    /**
     * Traces one straight flight from (x, y) at angle to whichever screen edge it meets first,
     * inset by half a card. The angle is in radians with y growing downward: below π/2 the card
     * moves up and right, below π up and left, below 3π/2 down and left, otherwise down and right.
     * The end point and the path length in pixels are appended to xs, ys and times, and the
     * reflected angle is returned. With lastBounce, the path is lengthened by one card height and
     * the end point is pushed past the edge by half a card plus 80 scaled px.
     */
    private static float AddBounce(float x, float y, float angle, boolean lastBounce, float mScale, float cardWidth, float cardHeight, float mWidth, float mHeight,
                                  ArrayList<Float> xs, ArrayList<Float> ys, ArrayList<Float> times){
        float time, newX, newY, newAngle;
        float flightOffset = 0;
        double theta;

        {
            theta = angle;
            // Subtracts 2π until the angle is at most 2π; for example, 6.58 becomes about 0.30.
            while (theta > Math.PI * 2) {
                angle = (float) (theta - Math.PI * 2);
                theta = angle;
            }
            if (theta < Math.PI/2) {
                //Up & right
                newAngle = (float) Math.PI - angle;
                // Path length to each inset edge is the gap divided by sin or cos of the angle;
                // the shorter path decides which edge is hit.
                float upDistance = (float) ((y - (0.5 * cardHeight)) / Math.sin(angle));
                float rightDistance = (float) ((mWidth - (0.5 * cardWidth) - x) / Math.cos(angle));
                if(rightDistance < upDistance) {
                    {
                        if (lastBounce) {
                            rightDistance += cardHeight;
                            // A side exit adds half a card width to the offset, while a top or
                            // bottom exit adds half a card height.
                            flightOffset = (0.5f * cardWidth) + (80 * mScale);
                        }
                        newY = (float) (y - rightDistance * Math.sin(angle));
                        newX = mWidth - (0.5f * cardWidth) + flightOffset;
                        time = rightDistance;
                    }
                } else {
                    {
                        if (lastBounce) {
                            upDistance += cardHeight;
                            flightOffset = (0.5f * cardHeight) + (80 * mScale);
                        }
                        newY = (0.5f * cardHeight) - flightOffset;
                        // A top hit mirrors the angle vertically, sending the card down and to the
                        // right.
                        newAngle = (float) (Math.PI * 2 - angle);
                        newX = (float) (x + upDistance * Math.cos(angle));
                        time = upDistance;
                    }
                }
            } else if (theta < Math.PI) {
                //Up & left
                newAngle = (float) Math.PI - angle;
                float upDistance = (float) ((y - (0.5 * cardHeight)) / Math.sin(newAngle));
                float leftDistance = (float) ((x - (0.5 * cardWidth)) / Math.cos(newAngle));
                if(leftDistance < upDistance) {
                    {
                        if (lastBounce) {
                            leftDistance += cardHeight;
                            flightOffset = (0.5f * cardWidth) + (80 * mScale);
                        }
                        newY = (float) (y - leftDistance * Math.sin(newAngle));

                        newX = (0.5f * cardWidth) - flightOffset;
                        time = leftDistance;
                    }
                } else {
                    {
                        if (lastBounce) {
                            upDistance += cardHeight;
                            flightOffset = (0.5f * cardHeight) + (80 * mScale);
                        }

                        newY = (0.5f * cardHeight) - flightOffset;
                        newX = (float) (x - upDistance * Math.cos(newAngle));
                        newAngle += (float) Math.PI;
                        time = upDistance;
                    }
                }
            } else if (theta < (3 * Math.PI) / 2) {
                //Down & left
                newAngle = angle - (float) (Math.PI);
                float dist1 = (float) ((x - (0.5 * cardWidth)) / Math.cos(newAngle));
                float dist2 = (float) ((mHeight - y - (0.5 * cardHeight)) / Math.sin(newAngle));
                if(dist1 < dist2) {
                    {
                        if (lastBounce) {
                            dist1 += cardHeight;
                            flightOffset = (0.5f * cardWidth) + (80 * mScale);
                        }
                        newY = (float) (y + dist1 * Math.sin(newAngle));

                        newX = (0.5f * cardWidth) - flightOffset;
                        // The left-wall mirror is 3π - angle, which can exceed 2π; the reduction
                        // loop on the next call brings it back into range.
                        newAngle = (float) (Math.PI * 2 - newAngle);
                        time = dist1;
                    }
                } else {
                    {
                        if (lastBounce) {
                            dist2 += cardHeight;
                            flightOffset = (0.5f * cardHeight) + (80 * mScale);
                        }
                        newY = mHeight - (0.5f * cardHeight) + flightOffset;
                        newX = (float) (x - dist2 * Math.cos(newAngle));
                        // A bottom hit gives 2π - angle, pointing up and to the left.
                        newAngle = (float) (Math.PI - newAngle);

                        time = dist2;
                    }
                }
            } else {
                //Down & right
                newAngle = (float) (Math.PI * 2 - angle);
                float dist1 = (float) ((mWidth - x - (0.5f * cardWidth)) / Math.cos(newAngle));
                float dist2 = (float) ((mHeight - y - (0.5f * cardHeight)) / Math.sin(newAngle));
                if(dist1 < dist2) {
                    {
                        if (lastBounce) {
                            dist1 += cardHeight;
                            flightOffset = (0.5f * cardWidth) + (80 * mScale);
                        }
                        newX = mWidth - (0.5f * cardWidth) + flightOffset;
                        newY = (float) (y + dist1 * Math.sin(newAngle));

                        newAngle += (float) Math.PI;
                        time = dist1;
                    }
                } else {
                    {
                        if (lastBounce) {
                            dist2 += cardHeight;
                            flightOffset = (0.5f * cardHeight) + (80 * mScale);
                        }
                        newY = mHeight - (0.5f * cardHeight) + flightOffset;
                        newX = (float) (x + dist2 * Math.cos(newAngle));
                        time = dist2;
                    }
                }
            }
        }

        // This records the path length, not a duration; the caller divides it by the wheel speed
        // to get milliseconds.
        times.add(time);
        xs.add(newX);
        ys.add(newY);

        return newAngle;
    }

}
