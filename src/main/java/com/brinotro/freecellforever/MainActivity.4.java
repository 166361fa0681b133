/*
 * Moves card views to match each applied game move, slides a title and a stack of menu cards on
 * and off screen with view animations, and saves setting toggles. Each menu card has a separate
 * shadow view that is animated in step with it, offset by menuShadowOffset on both axes. Opening a
 * child menu presses its parent card down, and closing the child pops the parent back up. Boolean
 * visibility flags record which card is open, and the close handlers walk back through them.
 * Setting changes write "1" or "0" to the settings database, cache the value in a field, then
 * refresh whatever part of the screen depends on it.
 */
package com.brinotro.freecellforever;

import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

public class MainActivity extends Activity
{

	/**
	 * Used as the slide distance, in pixels, for menu cards and the title, so they start or end
	 * just past the bottom or top edge.
	 */
	private int screenSizeHeight = 0;
	/**
	 * How far the title rises when shown; HideGameTitle starts from this same offset so the title
	 * does not jump.
	 */
	private float gameTitleSlideUpPosition = 0;
	private boolean isGameTitleVisible = false;
	/**
	 * Null while no game is in progress; the solution button and the hint, clock and game-number
	 * elements key off this.
	 */
	private Game game = null;
	/**
	 * Vertical gap added per card when a run of cards is laid out under a moved card.
	 */
	private float cardViewStackedVerticalOffset;
	/**
	 * The shadow's resting displacement from its card, applied to both x and y; pressing a card
	 * animates this to zero.
	 */
	private float menuShadowOffset;
	private boolean isMainMenuPressedDown = false;
	/**
	 * Animation timings below are in milliseconds.
	 */
	private long menuPressDuration = 300;
	/**
	 * Scale a menu card shrinks to while a child menu covers it; 1 is full size.
	 */
	private float menuPressDownScale = 0.9f;
	private long menuCardAppearDuration = 400;
	private long menuCardAlphaDuration = 100;
	private long menuCardDisappearDuration = 400;
	private long menuCardDisappearAlphaDuration = 400;
	private boolean isMenuStartAGameVisible;
	private boolean isMenuDifficultyVisible;
	private boolean isMenuGameNumbersFromStartAGameVisible;
	private boolean isMenuGameNumbersFromChooseDifficultyVisible;
	private boolean isMenuStatisticsVisible;
	private boolean isMenuSettingsVisible;
	private boolean isMenuSolutionVisible;
	/**
	 * Kept so closing the solution menu can interrupt it; may still be null if no solution search
	 * was started.
	 */
	private Thread menuSolutionThinkingThread;
	private boolean isMenuTutorialVisible;
	private boolean isMenuPickAGameVisible;
	private boolean settingAllowUndoMoves;
	private SettingsDatabase m_settingsDatabase;
	private boolean settingAutoPlayToHomeCells;
	private boolean settingShowHintButton;
	private boolean settingShowGameClock;
	private boolean settingShowGameNumber;
	private boolean settingWarnOnDeadEnds;
	private boolean settingHighlightNextHomeCards;
	private MenuTutorialViewPagerAdapter menuTutorialViewPagerAdapter;

	/**
	 * The model is updated first, then the views are sent toward the move's end position. All
	 * cards share one start time, so a moved run animates as a single block.
	 */
	private void ApplyMove(Move move, CardView cardView, ArrayList<CardView> stackedCardViews)
	{
		// Apply move to the game model
		game.ApplyMove(move);

		// Update card view desired position
		final long currentTime = System.currentTimeMillis();
		cardView.desiredX = move.endPositionX;
		cardView.desiredY = move.endPositionY;
		// desiredX/desiredY are set before animating, so the view records its target even while it
		// is still moving.
		cardView.AnimateTranslation(currentTime, 250, cardView.desiredX, cardView.desiredY, CardView.decelerateInterpolator, false);

		// Update stacked card views desired position
		float cardViewYOffset = cardViewStackedVerticalOffset;
		// Null or empty means a single card moved, so only the top card animates.
		if (stackedCardViews != null)
		{
			for (CardView stackedCardView : stackedCardViews)
			{
				stackedCardView.desiredX = move.endPositionX;
				stackedCardView.desiredY = move.endPositionY + cardViewYOffset;
				stackedCardView.AnimateTranslation(currentTime, 250, stackedCardView.desiredX, stackedCardView.desiredY,
				CardView.decelerateInterpolator, false);

				cardViewYOffset += cardViewStackedVerticalOffset;
			}
		}

		// Update moves count display
		UpdateMovesCountDisplay();

		// Draw a little something to the user on home card
		if (move.endIndex < 4)
		{
			cardView.BlowCardUp(260);
		}
	}

	/**
	 * Does nothing if the title is already shown, so repeated calls do not restart the slide.
	 */
	private void ShowGameTitle()
	{
		if (this.isGameTitleVisible)
		{
			return;
		}
		this.isGameTitleVisible = true;

		final View gameTitle = this.findViewById(R.id.cribbage_classic_title);
		gameTitle.setVisibility(View.VISIBLE);

		// The translation runs from 0 to minus gameTitleSlideUpPosition, so the title rises by
		// that amount. setFillAfter keeps it there, because the view's layout position itself
		// never changes.
		final float from = 0;
		final float to = -this.gameTitleSlideUpPosition;

		final TranslateAnimation translateAnimation = new android.view.animation.TranslateAnimation(0,0, from, to);
		translateAnimation.setDuration(this.menuCardAppearDuration);
		translateAnimation.setFillAfter(true);
		translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		gameTitle.startAnimation(translateAnimation);
	}

	/**
	 * Slides the title further up from its shown offset while fading it out. The view stays
	 * VISIBLE but is held at alpha 0 by fill-after.
	 */
	private void HideGameTitle()
	{
		if (!this.isGameTitleVisible)
		{
			return;
		}
		this.isGameTitleVisible = false;

		final AnimationSet gameTitleDismissAnimations = new AnimationSet(false);

		final float fromYDelta = -this.gameTitleSlideUpPosition;
		// Moves up by a further half screen height, using integer division. With a slide-up of 200
		// and a height of 1600, the title goes from -200 to -1000.
		final float toYDelta = fromYDelta - (this.screenSizeHeight / 2);
		final TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, fromYDelta, toYDelta);
		translateAnimation.setDuration(400);
		translateAnimation.setFillAfter(true);
		gameTitleDismissAnimations.addAnimation(translateAnimation);

		final AlphaAnimation alphaAominm = new AlphaAnimation((float) 1.0, (float) 0.0);
		alphaAominm.setFillAfter(true);
		alphaAominm.setDuration(400);
		gameTitleDismissAnimations.addAnimation(alphaAominm);

		// The set needs its own fill-after as well as the children's, or the title snaps back when
		// the set ends.
		gameTitleDismissAnimations.setFillAfter(true);

		final View gameTitle = this.findViewById(R.id.cribbage_classic_title);
		gameTitle.startAnimation(gameTitleDismissAnimations);
	}

	// Slide a menu card and its shadow up from the bottom of the screen

	private void animateMenuCardAppear(final View menuCard, final View menuShadow)
	{
		// Shadow: slides up from the bottom to its offset position
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.setFillAfter(true);

		// Animate the position
		TranslateAnimation translateAnimation = new android.view.animation.TranslateAnimation(
		menuShadowOffset, menuShadowOffset, this.screenSizeHeight, menuShadowOffset);
		translateAnimation.setDuration(menuCardAppearDuration);
		translateAnimation.setFillAfter(true);

		animationSet.addAnimation(translateAnimation);
		// Fade in
		AlphaAnimation alphaAominm = new AlphaAnimation((float) 0.0, (float) 1.0);
		alphaAominm.setFillAfter(true);
		// The fade is much shorter than the slide: 100 ms against 400 ms, so the card is opaque
		// within the first quarter of its travel.
		alphaAominm.setDuration(menuCardAlphaDuration);
		animationSet.addAnimation(alphaAominm);

		menuShadow.setVisibility(View.VISIBLE);
		menuShadow.startAnimation(animationSet);

		// Card: slides up from the bottom of the screen to its place
		animationSet = new AnimationSet(false);
		animationSet.setFillAfter(true);

		// Animate the position
		translateAnimation = new android.view.animation.TranslateAnimation(0, 0, this.screenSizeHeight, 0);
		translateAnimation.setDuration(menuCardAppearDuration);

		translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		translateAnimation.setFillAfter(true);

		animationSet.addAnimation(translateAnimation);

		// Fade in
		alphaAominm = new AlphaAnimation((float) 0.0, (float) 1.0);
		alphaAominm.setDuration(menuCardAlphaDuration);

		animationSet.addAnimation(alphaAominm);

		menuCard.setVisibility(View.VISIBLE);
		menuCard.startAnimation(animationSet);
	}

	/**
	 * Reverses animateMenuCardAppear, then sets each view GONE when its own set ends. If
	 * scaleToMainButton is true, both views stay at the pressed scale while they leave.
	 */
	private void animateMenuCardDisappear(final View menuCard, final View menuShadow, boolean scaleToMainButton)
	{
		// Shadow: slides from its offset position to below the bottom of the screen
		AnimationSet animationSet = new AnimationSet(false);

		// Animate the position
		final TranslateAnimation translateAnimation = new android.view.animation.TranslateAnimation(
		menuShadowOffset, menuShadowOffset, menuShadowOffset,
		this.screenSizeHeight + menuShadowOffset);
		translateAnimation.setDuration(menuCardDisappearDuration);
		translateAnimation.setFillAfter(true);

		animationSet.addAnimation(translateAnimation);
		// Fade out
		final AlphaAnimation alphaAominm = new AlphaAnimation((float) 1.0, (float) 0.0);
		alphaAominm.setFillAfter(true);
		alphaAominm.setDuration(menuCardDisappearAlphaDuration);
		animationSet.addAnimation(alphaAominm);

		// GONE is set only at the end, so the view stays in layout and drawn until the slide
		// finishes. A new startAnimation on the view before then replaces this set, and the
		// listener does not run.
		animationSet.setAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationEnd(Animation animation)
			{
				menuShadow.setVisibility(View.GONE);
			}

			public void onAnimationRepeat(Animation animation)
			{
			}

			public void onAnimationStart(Animation animation)
			{
			}
		});

		// A zero-duration scale with equal start and end values holds the card at
		// menuPressDownScale for the whole set. This matches a card that was pushed down before it
		// leaves.
		if (scaleToMainButton)
		{
			// Keep the card at the "pressed" scale
			final ScaleAnimation scaleDown = new ScaleAnimation(this.menuPressDownScale, this.menuPressDownScale,
			this.menuPressDownScale, this.menuPressDownScale,
			Animation.RELATIVE_TO_SELF, 0.5f,
			Animation.RELATIVE_TO_SELF, 0.5f); // Pivot center
			scaleDown.setDuration(0);
			scaleDown.setFillAfter(true);
			animationSet.addAnimation(scaleDown);
		}

		menuShadow.startAnimation(animationSet);

		// Card: from its place to just below the bottom of the screen
		animationSet = new AnimationSet(false);

		// Animate the position
		final TranslateAnimation translateAnimation2 = new android.view.animation.TranslateAnimation(
		0,0, 0, this.screenSizeHeight);
		translateAnimation2.setDuration(menuCardDisappearDuration);
		translateAnimation2.setInterpolator(new AccelerateDecelerateInterpolator());
		translateAnimation2.setFillAfter(true);
		animationSet.addAnimation(translateAnimation2);

		// Fade out
		final AlphaAnimation alphaAominm2 = new AlphaAnimation((float) 1.0, (float) 0.0);
		alphaAominm2.setDuration(menuCardDisappearAlphaDuration);
		animationSet.addAnimation(alphaAominm2);

		animationSet.setAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationEnd(Animation animation)
			{
				menuCard.setVisibility(View.GONE);
			}

			public void onAnimationRepeat(Animation animation)
			{
			}

			public void onAnimationStart(Animation animation)
			{
			}
		});

		if (scaleToMainButton)
		{
			// Keep the card at the "pressed" scale
			final ScaleAnimation scaleDown = new ScaleAnimation(this.menuPressDownScale, this.menuPressDownScale,
			this.menuPressDownScale, this.menuPressDownScale, Animation.RELATIVE_TO_SELF, 0.5f,
			Animation.RELATIVE_TO_SELF, 0.5f);
			scaleDown.setDuration(0);
			scaleDown.setFillAfter(true);
			animationSet.addAnimation(scaleDown);
		}

		menuCard.startAnimation(animationSet);
	}

	/**
	 * Shrinks the card about its centre and slides the shadow from its offset to zero, so the
	 * shadow tucks under the card. startAnimation replaces any animation still running on either
	 * view.
	 */
	private void pushDownMenuCard(final View menuCard, final View menuShadow)
	{
		final ScaleAnimation scaleDown = new ScaleAnimation(
		1, this.menuPressDownScale, 1, this.menuPressDownScale,
		Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);// pivot center
		scaleDown.setDuration(this.menuPressDuration);
		scaleDown.setFillAfter(true);
		menuCard.startAnimation(scaleDown);

		// true makes the scale and translate share one interpolator, so the shrink and the slide
		// stay in step.
		final AnimationSet pushDownShadowAnimation = new AnimationSet(true);
		final ScaleAnimation scaleShadowDown = new ScaleAnimation(
		1, this.menuPressDownScale, 1, this.menuPressDownScale,
		Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleShadowDown.setDuration(this.menuPressDuration);
		scaleShadowDown.setFillAfter(true);
		pushDownShadowAnimation.addAnimation(scaleShadowDown);
		final TranslateAnimation translateShadowToCard = new TranslateAnimation(
		this.menuShadowOffset,0, this.menuShadowOffset, 0);
		translateShadowToCard.setDuration(this.menuPressDuration);
		translateShadowToCard.setFillAfter(true);
		pushDownShadowAnimation.addAnimation(translateShadowToCard);
		pushDownShadowAnimation.setFillAfter(true);
		menuShadow.startAnimation(pushDownShadowAnimation);

	}

	/**
	 * Exact inverse of pushDownMenuCard. The card grows from the pressed scale back to 1, and the
	 * shadow slides back out to its resting offset.
	 */
	private void popUpMenuCard(final View menuCard, final View menuShadow)
	{

		final ScaleAnimation scaleUp = new ScaleAnimation(
		this.menuPressDownScale, 1, this.menuPressDownScale, 1,
		Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);// pivot center
		scaleUp.setDuration(menuPressDuration);
		scaleUp.setFillAfter(true);
		menuCard.startAnimation(scaleUp);

		final AnimationSet shadowPopUpAnimation = new AnimationSet(true);
		final ScaleAnimation scaleShadowUp = new ScaleAnimation(
		this.menuPressDownScale, 1, this.menuPressDownScale, 1,
		Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleShadowUp.setDuration(menuPressDuration);
		scaleShadowUp.setFillAfter(true);
		shadowPopUpAnimation.addAnimation(scaleShadowUp);
		final TranslateAnimation translateShadowToCard = new TranslateAnimation(
		0,this.menuShadowOffset, 0, this.menuShadowOffset);
		translateShadowToCard.setDuration(menuPressDuration);
		translateShadowToCard.setFillAfter(true);
		shadowPopUpAnimation.addAnimation(translateShadowToCard);
		shadowPopUpAnimation.setFillAfter(true);
		menuShadow.startAnimation(shadowPopUpAnimation);
	}

	/**
	 * The solution button is enabled only when a game exists, whatever the argument. The other
	 * buttons simply follow the argument.
	 */
	private void SetMainMenuButtonsEnabled(boolean enabled)
	{
		this.findViewById(R.id.startAGameButton).setEnabled(enabled);
		this.findViewById(R.id.solutionButton).setEnabled(this.game == null ? false : enabled);
		this.findViewById(R.id.statisticsButton).setEnabled(enabled);
		this.findViewById(R.id.settingsButton).setEnabled(enabled);
		this.findViewById(R.id.tutorialButton).setEnabled(enabled);
	}

	/**
	 * Closing the start-a-game card returns to the main menu, so the main buttons are re-enabled
	 * and the main card pops back up.
	 */
	public void menuStartAGameCloseButtonClick(View view)
	{
		// Cannot close twice
		if (!this.isMenuStartAGameVisible)
		{
			return;
		}

		// Slide the menu away
		this.animateMenuCardDisappear(this.findViewById(R.id.menu_start_a_game),
		this.findViewById(R.id.menu_start_a_game_shadow), false);
		// The flag is cleared after the slide-out starts. A second click arriving before that
		// animation ends hits the guard and returns.
		this.isMenuStartAGameVisible = false;

		// Enable the main menu buttons again
		this.SetMainMenuButtonsEnabled(true);

		// Pop the main menu back up
		final View menuMainCard = this.findViewById(R.id.menu_main);
		final View menuMainShadow = this.findViewById(R.id.menu_main_shadow);
		this.isMainMenuPressedDown = false;
		this.popUpMenuCard(menuMainCard, menuMainShadow);
	}

	/**
	 * Returns one level, to the start-a-game card. Main menu buttons stay disabled because that
	 * card is open again.
	 */
	public void menuChooseDifficultyCloseButtonClick(View view)
	{
		// Cannot close twice
		if (!this.isMenuDifficultyVisible)
		{
			return;
		}

		// Slide the menu away
		this.animateMenuCardDisappear(this.findViewById(R.id.menu_difficulty),
		this.findViewById(R.id.menu_difficulty_shadow), false);
		this.isMenuDifficultyVisible = false;

		// Pop the start game menu back up
		this.popUpMenuCard(this.findViewById(R.id.menu_start_a_game),
		this.findViewById(R.id.menu_start_a_game_shadow));
		this.isMenuStartAGameVisible = true;
	}

	/**
	 * Returns to the difficulty card. The keyboard is hidden because this card is the one that
	 * takes text input.
	 */
	public void menuPickAGameCloseButtonClick(View view)
	{
		// Cannot close twice
		if (!this.isMenuPickAGameVisible)
		{
			return;
		}

		final View pickGameCard = this.findViewById(R.id.menu_pick_game_number);

		// Slide the menu away
		this.animateMenuCardDisappear(pickGameCard,
		this.findViewById(R.id.menu_pick_game_number_shadow), false);
		this.isMenuPickAGameVisible = false;

		// Hide the soft keyboard
		hideSoftKeyboard(this, pickGameCard);

		// Pop the difficulty menu back up
		this.popUpMenuCard(this.findViewById(R.id.menu_difficulty),
		this.findViewById(R.id.menu_difficulty_shadow));
		this.isMenuDifficultyVisible = true;
	}

	/**
	 * Hides the touchscreen keyboard.
	 */
	public static void hideSoftKeyboard(Activity activity, View view)
	{
		// Flags 0 hides the keyboard whether it was opened implicitly or explicitly.
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
	}

	/**
	 * This card opens from two parents, and each has its own flag recording which parent to
	 * restore. If both flags were somehow set, start-a-game wins because it is checked first.
	 */
	public void menuGameNumbersInformationCloseButtonClick(View view)
	{
		// Cannot close twice
		if (!this.isMenuGameNumbersFromStartAGameVisible && !this.isMenuGameNumbersFromChooseDifficultyVisible)
		{
			return;
		}

		// Slide the menu away
		this.animateMenuCardDisappear(this.findViewById(R.id.menu_game_numbers_info),
		this.findViewById(R.id.menu_game_numbers_info_shadow), false);

		// Pop the menu it was opened from back up
		if (this.isMenuGameNumbersFromStartAGameVisible)
		{
			this.popUpMenuCard(this.findViewById(R.id.menu_start_a_game),
			this.findViewById(R.id.menu_start_a_game_shadow));
			this.isMenuGameNumbersFromStartAGameVisible = false;
			this.isMenuStartAGameVisible = true;
		}
		else
		{
			this.popUpMenuCard(this.findViewById(R.id.menu_difficulty),
			this.findViewById(R.id.menu_difficulty_shadow));
			this.isMenuGameNumbersFromChooseDifficultyVisible = false;
			this.isMenuDifficultyVisible = true;
		}
	}

	/**
	 * There is no visibility check here. Every click runs the full close sequence and re-enables
	 * the main buttons.
	 */
	public void solutionCloseButtonClick(View view)
	{
		// Slide the menu away
		this.animateMenuCardDisappear(this.findViewById(R.id.menu_solution), this.findViewById(R.id.menu_solution_shadow), false);
		this.isMenuSolutionVisible = false;

		// Cancel the thinking thread
		if (this.menuSolutionThinkingThread != null)
		{
			// interrupt only flags the thread. The search stops only where its own code checks for
			// interruption or blocks.
			this.menuSolutionThinkingThread.interrupt();
		}

		// Enable the main menu buttons again
		this.SetMainMenuButtonsEnabled(true);

		// Pop the main menu back up
		final View menuMainCard = this.findViewById(R.id.menu_main);
		final View menuMainShadow = this.findViewById(R.id.menu_main_shadow);
		// The press flag is cleared together with the pop-up, so the next main-menu press starts
		// from the raised state.
		this.isMainMenuPressedDown = false;
		this.popUpMenuCard(menuMainCard, menuMainShadow);
	}

	public void statisticsCloseButtonClick(View view)
	{
		// Slide the menu away
		this.animateMenuCardDisappear(this.findViewById(R.id.menu_statistics), this.findViewById(R.id.menu_statistics_shadow), false);
		this.isMenuStatisticsVisible = false;

		// Enable the main menu buttons again
		this.SetMainMenuButtonsEnabled(true);

		// Pop the main menu back up
		final View menuMainCard = this.findViewById(R.id.menu_main);
		final View menuMainShadow = this.findViewById(R.id.menu_main_shadow);
		this.isMainMenuPressedDown = false;
		this.popUpMenuCard(menuMainCard, menuMainShadow);
	}

	public void settingsCloseButtonClick(View view)
	{
		// Slide the menu away
		this.animateMenuCardDisappear(this.findViewById(R.id.menu_settings), this.findViewById(R.id.menu_settings_shadow), false);
		this.isMenuSettingsVisible = false;

		// Enable the main menu buttons again
		this.SetMainMenuButtonsEnabled(true);

		// Pop the main menu back up
		final View menuMainCard = this.findViewById(R.id.menu_main);
		final View menuMainShadow = this.findViewById(R.id.menu_main_shadow);
		this.isMainMenuPressedDown = false;
		this.popUpMenuCard(menuMainCard, menuMainShadow);
	}

	public void tutorialCloseButtonClick(View view)
	{
		// Slide the menu away
		this.animateMenuCardDisappear(this.findViewById(R.id.menu_tutorial), this.findViewById(R.id.menu_tutorial_shadow), false);
		this.isMenuTutorialVisible = false;

		// Enable the main menu buttons again
		this.SetMainMenuButtonsEnabled(true);

		// Pop the main menu back up
		final View menuMainCard = this.findViewById(R.id.menu_main);
		final View menuMainShadow = this.findViewById(R.id.menu_main_shadow);
		this.isMainMenuPressedDown = false;
		this.popUpMenuCard(menuMainCard, menuMainShadow);

		// Stop tutorial animations
		this.menuTutorialViewPagerAdapter.StopAllTutorialAnimations();
	}

	/**
	 * Each setting change follows the same pattern: create the database on first use, then open,
	 * write, close, and then update the cached field. Values are stored as "1" or "0" strings.
	 */
	private void ChangeSettingAutoPlayToHomeCells(boolean newState)
	{
		if (this.m_settingsDatabase == null)
		{
			this.m_settingsDatabase = new SettingsDatabase(MainActivity.this);
		}

		// Save setting
		this.m_settingsDatabase.open();
		this.m_settingsDatabase.putSetting("autoplaytohome", newState ? "1" : "0");
		this.m_settingsDatabase.close();
		this.settingAutoPlayToHomeCells = newState;
	}

	private void ChangeSettingAllowUndoMoves(boolean newState)
	{
		if (this.m_settingsDatabase == null)
		{
			this.m_settingsDatabase = new SettingsDatabase(MainActivity.this);
		}

		// Save setting
		this.m_settingsDatabase.open();
		this.m_settingsDatabase.putSetting("allowundomoves", newState ? "1" : "0");
		this.m_settingsDatabase.close();
		this.settingAllowUndoMoves = newState;

		// Show/hide the action bar elements
		if (this.settingAllowUndoMoves)
		{
			ShowUndoButton();
			ShowRedoButton();
		}
		else
		{
			HideUndoButton();
			HideRedoButton();
		}
	}

	private void ChangeSettingShowHintButton(boolean newState)
	{
		if (this.m_settingsDatabase == null)
		{
			this.m_settingsDatabase = new SettingsDatabase(MainActivity.this);
		}

		// Save setting
		this.m_settingsDatabase.open();
		this.m_settingsDatabase.putSetting("showhintbutton", newState ? "1" : "0");
		this.m_settingsDatabase.close();
		this.settingShowHintButton = newState;

		// Re-position the rest of the navigation bar items
		UpdateNavigationBarItemPositions();

		// Show/hide the action bar elements
		if (newState)
		{
			// With no game, the button is not shown now. The saved value still governs later,
			// through the cached field.
			if (this.game != null)
			{
				ShowHintButton();
			}
		}
		else
		{
			HideHintButton();
		}
	}

	private void ChangeSettingShowGameClock(boolean newState)
	{
		if (this.m_settingsDatabase == null)
		{
			this.m_settingsDatabase = new SettingsDatabase(MainActivity.this);
		}

		// Save setting
		this.m_settingsDatabase.open();
		this.m_settingsDatabase.putSetting("showgameclock", newState ? "1" : "0");
		this.m_settingsDatabase.close();
		this.settingShowGameClock = newState;

		// Re-position the rest of the navigation bar items
		UpdateNavigationBarItemPositions();

		// Show/hide the action bar elements
		if (newState)
		{
			// Same rule as the hint button: the clock is shown only while a game exists, but
			// hiding happens whatever the game state.
			if (this.game != null)
			{
				ShowGameClock();
			}
		}
		else
		{
			HideGameClock();
		}
	}

	private void ChangeSettingShowGameNumber(boolean newState)
	{
		if (this.m_settingsDatabase == null)
		{
			this.m_settingsDatabase = new SettingsDatabase(MainActivity.this);
		}

		// Save setting
		this.m_settingsDatabase.open();
		this.m_settingsDatabase.putSetting("showgamenumber", newState ? "1" : "0");
		this.m_settingsDatabase.close();
		this.settingShowGameNumber = newState;

		// Show/hide the action bar elements
		if (newState)
		{
			if (this.game != null)
			{
				// Shows the current game's number and difficulty; the trailing argument is passed
				// as 0.
				ShowGameNumber(this.game.gameNumber, this.game.gameDifficulty, 0);
			}
		}
		else
		{
			HideGameNumber();
		}
	}

	private void ChangeSettingWarnOnDeadEnds(boolean newState)
	{
		if (this.m_settingsDatabase == null)
		{
			this.m_settingsDatabase = new SettingsDatabase(MainActivity.this);
		}

		// Save setting
		this.m_settingsDatabase.open();
		this.m_settingsDatabase.putSetting("warnondeadends", newState ? "1" : "0");
		this.m_settingsDatabase.close();
		// Only stored and cached; nothing on screen changes at this moment.
		this.settingWarnOnDeadEnds = newState;
	}

	private void ChangeSettingHighlightNextHomeCards(boolean newState)
	{
		if (this.m_settingsDatabase == null)
		{
			this.m_settingsDatabase = new SettingsDatabase(MainActivity.this);
		}

		// Save setting
		this.m_settingsDatabase.open();
		this.m_settingsDatabase.putSetting("highlightnexthomecards", newState ? "1" : "0");
		this.m_settingsDatabase.close();
		this.settingHighlightNextHomeCards = newState;

		// Update the cards if a game is in progress
		if (this.game != null)
		{
			this.ActivateCardViews();
		}
	}

}
