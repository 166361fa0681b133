/*
 * Drives the overlay controls of the game screen and the end-of-game sequence. It fades the clock,
 * game number and undo/redo controls in and out, drops a starting banner, and runs the
 * elapsed-time clock. Display settings are read from SettingsDatabase, which is opened and closed
 * around each read. The clock works as a pair: StartGameClock records a start time and the seconds
 * already played, and a background thread posts UpdateGameClockIndicator to the UI thread;
 * StopGameClock then writes the final total into game.elapsedSeconds. At game over, OnGameOver
 * hides the controls and waits for autoplay moves to drain. AnimateGameOver then saves statistics,
 * shows the summary, hands the cards to GameOverAnimations and clears game.
 */
package com.brinotro.freecellforever;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends Activity
{
	private Game game;
	/**
	 * Maps each model card to its on-screen view; the whole map goes to GameOverAnimations when
	 * the game ends.
	 */
	private HashMap<Card, CardView> cardsToCardViews = new HashMap<Card, CardView>();
	private CardsCanvas cardsCanvas;
	private SettingsDatabase m_settingsDatabase;

	/**
	 * Moves available to redo; ShowRedoButton will not show the redo control while this list is
	 * empty.
	 */
	private ArrayList<Move> forwardMoves = new ArrayList<Move>();
	/**
	 * Pending autoplay moves; OnGameOver polls this list from a background thread and starts the
	 * game-over animation only once it is empty.
	 */
	private ArrayList<Move> currentAutoPlayMoves = new ArrayList<Move>();
	/**
	 * When false, the undo and redo Show methods return at once, but the Hide methods still work.
	 */
	private boolean settingAllowUndoMoves;
	/**
	 * These flags make each Show/Hide pair idempotent, so repeated calls never restart a fade on a
	 * control already in that state.
	 */
	private boolean isUndoButtonVisible;
	private boolean isRedoButtonVisible;
	private int screenSizeWidth;
	private int screenSizeHeight;
	private GameDifficultyManager gameDifficultyManager = new GameDifficultyManager();

	private float cardWidth;
	private float cardHeight;
	/**
	 * Multiplier that turns the fixed sizes used in ShowGameOverView (220 and 70) into layout
	 * pixel sizes.
	 */
	private float dipScalar;
	private boolean settingFreeCellsOnRight;
	/**
	 * Chosen in ShowGameOverView from settings and the finished game's difficulty, then shown on
	 * the start-next-game button.
	 */
	private int nextGameNumber;
	private GameDifficulty nextGameDifficulty;

	/**
	 * Record flags read by ShowGameOverView; each one shows its badge, and the undo and hint flags
	 * also force their rows to show even when the count is zero.
	 */
	private boolean isLeastTime;
	private boolean isLeastHints;
	private boolean isLeastUndos;
	private boolean isLeastMoves;

	private void ShowGameClock()
	{
        // Created lazily and opened only around each read, so no connection stays open between
        // calls.
        if (m_settingsDatabase == null)
            m_settingsDatabase = new SettingsDatabase(this);
        m_settingsDatabase.open();
        // Only a stored value of 1 enables the clock; any other number leaves it hidden.
        boolean showClock = Integer.parseInt(m_settingsDatabase.getSetting("showgameclock")) == 1;
        m_settingsDatabase.close();

        // On this path isClockVisible stays false, so a later HideGameClock does nothing.
        if (!showClock)
            return;

		isClockVisible = true;
		AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setDuration(350);
		fadeIn.setFillAfter(true);

		final View item = findViewById(R.id.navigation_bar_item_clock);
		item.setVisibility(View.VISIBLE);

		item.startAnimation(fadeIn);
	}

	private boolean isClockVisible;
	private void HideGameClock()
	{
		// The guard stops a second hide from fading a view that is already hidden.
		if (isClockVisible)
		{
			isClockVisible = false;
			final View item = findViewById(R.id.navigation_bar_item_clock);
			AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
			fadeOut.setDuration(350);
			fadeOut.setAnimationListener(new Animation.AnimationListener()
			{
				public void onAnimationEnd(Animation animation)
				{
					// GONE is set only after the fade ends, so the fade stays visible, and then
					// the clock gives up its layout space.
					item.setVisibility(View.GONE);
				}
				public void onAnimationRepeat(Animation animation) { }
				public void onAnimationStart(Animation animation) { }
			});
			item.startAnimation(fadeOut);
		}
	}

	private boolean isGameNumberVisible;
	private void ShowGameNumber(int gameNumber, GameDifficulty gameDifficulty, long startOffset)
	{
        if (m_settingsDatabase == null)
            m_settingsDatabase = new SettingsDatabase(this);
        m_settingsDatabase.open();
        boolean showGameNumber = Integer.parseInt(m_settingsDatabase.getSetting("showgamenumber")) == 1;
        m_settingsDatabase.close();

        if (!showGameNumber)
            return;

		TextView gameNumberText = (TextView)findViewById(R.id.game_number_text_view);
		gameNumberText.setText(String.format("%d", gameNumber));

		TextView gameNumberDifficultyText = (TextView)findViewById(R.id.game_number_difficulty_text_view);
		// Standard difficulty shows no suffix; the label is removed from layout.
		if (gameDifficulty == GameDifficulty.Easy)
		{
			gameNumberDifficultyText.setText("(Easy)");
			gameNumberDifficultyText.setVisibility(View.VISIBLE);
		}
		else if (gameDifficulty == GameDifficulty.Difficult)
		{
			gameNumberDifficultyText.setText("(Difficult)");
			gameNumberDifficultyText.setVisibility(View.VISIBLE);
		}
		else
			gameNumberDifficultyText.setVisibility(View.GONE);

		isGameNumberVisible = true;
		AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		// The caller's offset delays the fade-in without delaying the setting check or the text
		// update.
		fadeIn.setStartOffset(startOffset);
		fadeIn.setDuration(350);
		fadeIn.setFillAfter(true);

		final View item = findViewById(R.id.game_number_container);
		item.setVisibility(View.VISIBLE);

		item.startAnimation(fadeIn);
	}

	private void HideGameNumber()
	{
		if (isGameNumberVisible)
		{
			isGameNumberVisible = false;
			final View item = findViewById(R.id.game_number_container);
			AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
			fadeOut.setDuration(350);
			fadeOut.setAnimationListener(new Animation.AnimationListener()
			{
				public void onAnimationEnd(Animation animation)
				{
					item.setVisibility(View.GONE);
				}
				public void onAnimationRepeat(Animation animation) { }
				public void onAnimationStart(Animation animation) { }
			});
			item.startAnimation(fadeOut);
		}
	}

	private void ShowStartingGameNumber(int gameNumber, GameDifficulty gameDifficulty)
	{
		TextView gameNumberText = (TextView)findViewById(R.id.starting_game_number_text_view);
		gameNumberText.setText(String.format("%d", gameNumber));

		TextView gameNumberDifficultyText = (TextView)findViewById(R.id.starting_game_number_difficulty_text_view);
		if (gameDifficulty == GameDifficulty.Easy)
		{
			gameNumberDifficultyText.setText("(Easy)");
			gameNumberDifficultyText.setVisibility(View.VISIBLE);
		}
		else if (gameDifficulty == GameDifficulty.Difficult)
		{
			gameNumberDifficultyText.setText("(Difficult)");
			gameNumberDifficultyText.setVisibility(View.VISIBLE);
		}
		else
			gameNumberDifficultyText.setVisibility(View.GONE);

		final View startingGameNumberView = findViewById(R.id.starting_game_number_view);

		// Drop the banner in from above the screen.
		TranslateAnimation traverseBanner =
			new TranslateAnimation(0, 0, -screenSizeHeight, 0);
		traverseBanner.setDuration(800);
		// Timeline: 800 ms wait, 800 ms drop, then the second leg waits 2200 ms and exits in 700
		// ms, so the banner is gone about 4.5 s after the call.
		traverseBanner.setStartOffset(800);
		traverseBanner.setFillAfter(true);
		traverseBanner.setInterpolator(new OvershootInterpolator());

		traverseBanner.setAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationEnd(Animation animation)
			{
				// After a pause, move the banner down off the screen.
				TranslateAnimation traverseBanner =
									new TranslateAnimation(0, 0, 0, screenSizeHeight);
				traverseBanner.setDuration(700);
				traverseBanner.setStartOffset(2200);
				traverseBanner.setFillAfter(true);
				traverseBanner.setInterpolator(new AnticipateOvershootInterpolator());

				traverseBanner.setAnimationListener(new Animation.AnimationListener()
				{
					public void onAnimationEnd(Animation animation)
					{
						startingGameNumberView.setVisibility(View.GONE);
					}
					public void onAnimationRepeat(Animation animation) { }
					public void onAnimationStart(Animation animation) { }
				});

				startingGameNumberView.startAnimation(traverseBanner);
			}
			public void onAnimationRepeat(Animation animation) { }
			public void onAnimationStart(Animation animation) { }
		});

		// Made visible before animating; the exit leg's listener sets it GONE again.
		startingGameNumberView.setVisibility(View.VISIBLE);
		startingGameNumberView.startAnimation(traverseBanner);
	}

	private void ShowUndoButton()
	{
		if (!settingAllowUndoMoves)
			return;
		if (isUndoButtonVisible)
			return;

		isUndoButtonVisible = true;
		((ImageButton)findViewById(R.id.undo_button)).setEnabled(true);

		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(300);
		animation.setFillAfter(true);

		final View item = findViewById(R.id.navigation_bar_undo);
		item.setVisibility(View.VISIBLE);

		item.startAnimation(animation);
	}

	private void HideUndoButton()
	{
		if (!isUndoButtonVisible)
			return;
		isUndoButtonVisible = false;

		AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setDuration(300);
		fadeOut.setFillAfter(true);

		final View undoItem = findViewById(R.id.navigation_bar_undo);
		((ImageButton)findViewById(R.id.undo_button)).setEnabled(false);

		fadeOut.setAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationEnd(Animation animation)
			{
				// INVISIBLE keeps the undo slot's layout space, whereas HideRedoButton uses GONE.
				undoItem.setVisibility(View.INVISIBLE);
			}
			public void onAnimationRepeat(Animation animation) { }
			public void onAnimationStart(Animation animation) { }
		});
		undoItem.startAnimation(fadeOut);
	}

	private void ShowRedoButton()
	{
		if (!settingAllowUndoMoves)
			return;
		if (isRedoButtonVisible)
			return;
		// Nothing to redo, so the control stays hidden and isRedoButtonVisible stays false.
		if (forwardMoves.size() == 0)
			return;

		isRedoButtonVisible = true;
		((ImageButton)findViewById(R.id.redo_button)).setEnabled(true);

		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(300);
		animation.setFillAfter(true);

		final View item = findViewById(R.id.navigation_bar_redo);
		item.setVisibility(View.VISIBLE);

		item.startAnimation(animation);
	}

	private void HideRedoButton()
	{
		if (!isRedoButtonVisible)
			return;
		isRedoButtonVisible = false;

		AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setDuration(300);
		fadeOut.setFillAfter(true);

		final View redoItem = findViewById(R.id.navigation_bar_redo);
		((ImageButton)findViewById(R.id.redo_button)).setEnabled(false);

		fadeOut.setAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationEnd(Animation animation)
			{
				redoItem.setVisibility(View.GONE);
			}
			public void onAnimationRepeat(Animation animation) { }
			public void onAnimationStart(Animation animation) { }
		});
		redoItem.startAnimation(fadeOut);
	}

	/**
	 * Seconds already on the game when the clock started; the displayed time is this value plus
	 * the time since gameClockStartTime.
	 */
	private int gameClockStartElapsed;
	private long gameClockStartTime;
	private boolean gameClockIsRunning;
	/**
	 * The text and its shadow copy always receive the same string.
	 */
	private TextView gameClockText;
	private TextView gameClockTextShadow;
	public void StartGameClock(long delayMillis)
	{
		if (gameClockIsRunning)
			return;
		if (game == null)
			return;
		if(game.IsGameOver())
			return;

		// A delay pushes the start into the future, and the clamp to zero holds the display at the
		// baseline until then; e.g. a delay of 1000 with 65 seconds played shows 1:05 for a
		// second.
		gameClockStartTime = System.currentTimeMillis() + delayMillis;
		gameClockIsRunning = true;
		gameClockStartElapsed = game.elapsedSeconds;

		// An immediate update shows the baseline before the thread's first 200 ms tick.
		UpdateGameClockIndicator();

		// The thread ends when gameClockIsRunning is cleared or it is interrupted. It only posts
		// updates, because the TextViews must be changed on the UI thread.
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					while (!isInterrupted())
					{
						if (!gameClockIsRunning)
							return;
						Thread.sleep(200);

						// Skips posting during the delay window, when the display would not change
						// anyway.
						if (System.currentTimeMillis() > gameClockStartTime)
							if (gameClockIsRunning)
								runOnUiThread(new Runnable()
								{
									public void run()
									{
										UpdateGameClockIndicator();
									}
								});
					}
				}
				catch (InterruptedException e)
				{
					return;
				}
			}
		}.start();
	}

	public void StopGameClock()
	{
		if (!gameClockIsRunning)
			return;
		if (game == null)
			return;
		// Clearing the flag also stops the background thread at its next check.
		gameClockIsRunning = false;

		// Update seconds elapsed.
		long dateDiff = System.currentTimeMillis() - gameClockStartTime;
		if (dateDiff < 0)
			dateDiff = 0;

		float secondsDiff = dateDiff / 1000.0f;
		// Rounds to the nearest second: a baseline of 30 plus 89.6 s gives 120, shown as 2:00.
		game.elapsedSeconds = gameClockStartElapsed + Math.round(secondsDiff);
		int minutes = (int)Math.floor((float)game.elapsedSeconds / 60.0f);
		// e.g. 125 seconds gives minutes 2 and seconds 5, and %02d prints "2:05".
		int seconds = game.elapsedSeconds - (minutes * 60);
		gameClockText.setText(String.format("%d:%02d", minutes, seconds));
		gameClockTextShadow.setText(String.format("%d:%02d", minutes, seconds));
	}

	/**
	 * Recomputes the time from the start instant on every call instead of adding ticks, so late or
	 * skipped ticks cause no drift.
	 */
	public void UpdateGameClockIndicator()
	{
		if (!gameClockIsRunning)
			return;
		if (game == null)
			return;
		// Once the game is over the display freezes at its last value.
		if(game.IsGameOver())
			return;

		// Update seconds elapsed.
		long dateDiff = System.currentTimeMillis() - gameClockStartTime;
		if (dateDiff < 0)
			dateDiff = 0;

		float secondsDiff = dateDiff / 1000.0f;
		game.elapsedSeconds = gameClockStartElapsed + Math.round(secondsDiff);
		int minutes = (int)Math.floor((float)game.elapsedSeconds / 60.0f);
		int seconds = game.elapsedSeconds - (minutes * 60);
		gameClockText.setText(String.format("%d:%02d", minutes, seconds));
		gameClockTextShadow.setText(String.format("%d:%02d", minutes, seconds));
	}

	// #region Game Over Animation

	private void OnGameOver()
	{
		// The controls are hidden at once, even when the animation must wait for autoplay.
		HideMenuButton();
		HideUndoButton();
		HideRedoButton();
		HideHintButton();

		// With autoplay still running, a background thread checks the list every 250 ms so the UI
		// thread is never blocked.
		if (currentAutoPlayMoves.size() > 0)
		{
			new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						while (!isInterrupted())
						{
							if (currentAutoPlayMoves.size() <= 0)
								break;
							Thread.sleep(250);
						}
					}
					catch (InterruptedException e)
					{
						// If we receive an interrupt, go ahead and start the animation.
					}

					// Runs after the loop ends or is interrupted, so the animation always starts.
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							AnimateGameOver();
						}
					});
				}
			}.start();
		}
		else
			AnimateGameOver();
	}


	private void AnimateGameOver()
	{
		// The 800 ms pause sleeps off the UI thread; an interrupt only shortens it.
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					// Just to quickly separate the animations.
					Thread.sleep(800);
				}
				catch (InterruptedException e)
				{
				}

				runOnUiThread(new Runnable()
				{
					public void run()
					{
						HideMovesCount();
						HideGameClock();

						// Statistics are saved before the summary view is built, and their score
						// goes to GameOverAnimations.
						int scoreValue = SaveGameStatistics();

						float gameOverViewHeight = ShowGameOverView();
						GameOverAnimations.Animate(
							scoreValue, dipScalar, game,
							cardsToCardViews, cardsCanvas,
							screenSizeWidth, screenSizeHeight,
							cardWidth, cardHeight,
							settingFreeCellsOnRight,
							gameOverViewHeight);

						// With game cleared, the clock methods return early from now on.
						game = null;
					}
				});
			}
		}.start();
	}


	private float ShowGameOverView()
	{
		HideGameNumber();

		Button closeButton = (Button)findViewById(R.id.game_over_view_close_button);

		AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setDuration(500);
		// The close button stays transparent (fill-before) for 5800 ms, then fades in over 500 ms.
		// The container's grow starts at about 6000 ms: 1000 ms of scale plus its 5000 ms offset.
		fadeIn.setStartOffset(5000 + 800);
		fadeIn.setFillBefore(true);
		fadeIn.setFillAfter(true);
		closeButton.startAnimation(fadeIn);

		TextView gameResultText = (TextView)findViewById(R.id.game_over_result_text);
		gameResultText.setText(String.format("Game %d", game.gameNumber));


		findViewById(R.id.game_over_least_time_yet).setVisibility(isLeastTime ? View.VISIBLE : View.GONE);
		findViewById(R.id.game_over_least_hints_yet).setVisibility(isLeastHints ? View.VISIBLE : View.GONE);
		findViewById(R.id.game_over_least_undos_yet).setVisibility(isLeastUndos ? View.VISIBLE : View.GONE);
		findViewById(R.id.game_over_least_moves_yet).setVisibility(isLeastMoves ? View.VISIBLE : View.GONE);

		TextView timeValueText = (TextView)findViewById(R.id.game_over_view_time_value);
		int minutes = (int)Math.floor((float)game.elapsedSeconds / 60.0f);
		int seconds = game.elapsedSeconds - (minutes * 60);
		timeValueText.setText(String.format("%d:%02d", minutes, seconds));

		TextView movesValueText = (TextView)findViewById(R.id.game_over_view_moves_value);
		movesValueText.setText(Integer.toString(game.moves.size()));

		View undosLabel = findViewById(R.id.game_over_view_undos_label);
		TextView undosValueText = (TextView)findViewById(R.id.game_over_view_undos_value);
		// The undo row shows when it is a record or at least one undo was used; otherwise both
		// label and value leave the layout.
		if (isLeastUndos || game.undosUsed > 0)
		{
			undosLabel.setVisibility(View.VISIBLE);
			undosValueText.setText(Integer.toString(game.undosUsed));
			undosValueText.setVisibility(View.VISIBLE);
		}
		else
		{
			undosLabel.setVisibility(View.GONE);
			undosValueText.setVisibility(View.GONE);
		}

		View hintsLabel = findViewById(R.id.game_over_view_hints_label);
		TextView hintsValueText = (TextView)findViewById(R.id.game_over_view_hints_value);
		if (isLeastHints || game.hintsUsed > 0)
		{
			hintsLabel.setVisibility(View.VISIBLE);
			hintsValueText.setText(Integer.toString(game.hintsUsed));
			hintsValueText.setVisibility(View.VISIBLE);
		}
		else
		{
			hintsLabel.setVisibility(View.GONE);
			hintsValueText.setVisibility(View.GONE);
		}

        if (m_settingsDatabase == null)
            m_settingsDatabase = new SettingsDatabase(this);
        m_settingsDatabase.open();
        // A negative stored value is written back unchanged; zero and above count one more
        // finished game.
        int gamesPlayedUntilReviewRequest = Integer.parseInt(m_settingsDatabase.getSetting("gamesplayeduntilreviewrequest"));
		if (gamesPlayedUntilReviewRequest >= 0)
			gamesPlayedUntilReviewRequest++;
        m_settingsDatabase.putSetting("gamesplayeduntilreviewrequest", Integer.toString(gamesPlayedUntilReviewRequest));

		// Game 164 always leads on to the standard sequence from "nextgamenumber", whatever its
		// own difficulty.
		if (game.gameNumber == 164)
		{
			nextGameNumber = Integer.parseInt(m_settingsDatabase.getSetting("nextgamenumber"));
			nextGameDifficulty = GameDifficulty.Standard;
		}
		else if (game.gameDifficulty == GameDifficulty.Easy)
		{
			nextGameNumber = gameDifficultyManager.GetNextEasyGameNumber(m_settingsDatabase);
			nextGameDifficulty = GameDifficulty.Easy;
		}
		else if (game.gameDifficulty == GameDifficulty.Difficult)
		{
			nextGameNumber = gameDifficultyManager.GetNextDifficultGameNumber(m_settingsDatabase);
			nextGameDifficulty = GameDifficulty.Difficult;
		}
		else
		{
			nextGameNumber = Integer.parseInt(m_settingsDatabase.getSetting("nextgamenumber"));
			nextGameDifficulty = GameDifficulty.Standard;
		}
        m_settingsDatabase.close();

		TextView startNextGameLabel = (TextView)findViewById(R.id.game_over_view_start_next_label);
		if (nextGameDifficulty == GameDifficulty.Easy)
			startNextGameLabel.setText("Start the next:");
		else if (nextGameDifficulty == GameDifficulty.Difficult)
			startNextGameLabel.setText("Start the next:");
		else
		{
			// Says "next game" only when the stored next number directly follows this one, e.g.
			// finished 41 and stored 42.
			if (nextGameNumber == game.gameNumber + 1)
				startNextGameLabel.setText("Start the next game:");
			else
				startNextGameLabel.setText("Play them all in order:");
		}
		Button startNextGameButton = (Button)findViewById(R.id.game_over_start_next_game_button);
		if (nextGameDifficulty == GameDifficulty.Easy)
			startNextGameButton.setText("Easy Game");
		else if (nextGameDifficulty == GameDifficulty.Difficult)
			startNextGameButton.setText("Difficult Game");
		else
			startNextGameButton.setText(String.format("Game %d", nextGameNumber));

		final RelativeLayout gameOverViewContainer = (RelativeLayout)findViewById(R.id.game_over_view_container);
		// The container starts collapsed at 220 by 70 scaled units; the grow animation later
		// expands its height.
		RelativeLayout.LayoutParams gameOverViewParams = new RelativeLayout.LayoutParams((int)(220 * dipScalar), (int)(70 * dipScalar));
		gameOverViewContainer.setLayoutParams(gameOverViewParams);

		final RelativeLayout gameOverView = (RelativeLayout)findViewById(R.id.game_over_view);

		gameOverView.setVisibility(View.VISIBLE);
		final ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
			0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(1000);
		scaleAnimation.setInterpolator(new OvershootInterpolator());
		scaleAnimation.setFillAfter(true);

		scaleAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationEnd(Animation animation)
			{
				// Measures the full natural height first, then collapses back to the 70-unit
				// height so the grow starts from the same size.
				gameOverViewContainer.measure(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				final int targetHeight = gameOverViewContainer.getMeasuredHeight();

				gameOverViewContainer.getLayoutParams().height = (int)(70 * dipScalar);
				gameOverViewContainer.setVisibility(View.VISIBLE);

				Animation growAnimation = new Animation()
				{
					@Override
					protected void applyTransformation(float interpolatedTime, Transformation t)
					{
						// Height is interpolated linearly; with dipScalar 2 (140 px) and a target
						// of 300, t=0.5 gives 220. At t=1 it switches to WRAP_CONTENT so the
						// container can size itself from then on.
						gameOverViewContainer.getLayoutParams().height = interpolatedTime == 1
							? RelativeLayout.LayoutParams.WRAP_CONTENT
							: (int)((70 * dipScalar) + ((targetHeight - (70 * dipScalar)) * interpolatedTime));
						gameOverViewContainer.requestLayout();
					}

					@Override
					public boolean willChangeBounds()
					{
						return true;
					}
				};

				growAnimation.setDuration(500);
				growAnimation.setStartOffset(5000);
				gameOverViewContainer.startAnimation(growAnimation);
			}
			public void onAnimationRepeat(Animation animation) { }
			public void onAnimationStart(Animation animation) { }
		});

		gameOverView.startAnimation(scaleAnimation);

		// Return the measured game over view height.
		gameOverViewContainer.measure(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		return gameOverViewContainer.getMeasuredHeight();
	}

	// #endregion
}
