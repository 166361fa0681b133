/*
 * Runs the FreeCell play screen: it records a won game's statistics, looks up or requests hint and
 * dead-end analysis, auto-plays cards to the foundations, and drives undo, redo and hint
 * animations along with a slide-in warning panel. Card moves address piles by one index range: 0–3
 * are foundations, 4–7 free cells and 8–15 tableaus. Game state always changes at once, while the
 * matching CardView animations are queued or delayed after it. The `cardsToCardViews` map links
 * each model card to its view, and the base-view arrays give the target centres for empty piles.
 */
package com.brinotro.freecellforever;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends Activity {
  private SettingsDatabase m_settingsDatabase;
  private boolean isLeastMoves;
  private boolean isLeastTime;
  private boolean isLeastHints;
  private boolean isLeastUndos;
  private Game game;
  private GameSimulator gameSimulator;

  private boolean settingAutoPlayToHomeCells;
  private boolean settingShowHintButton;
  private boolean settingWarnOnDeadEnds;

  private CardsCanvas cardsCanvas;
  private float cardViewStackedVerticalOffset;
  private CardsCanvasStackBaseView[] freeCellBaseViews = new CardsCanvasStackBaseView[4];
  private CardsCanvasStackBaseView[] foundationBaseViews = new CardsCanvasStackBaseView[4];
  private CardsCanvasStackBaseView[] tableauBaseViews = new CardsCanvasStackBaseView[8];
  /**
   * Looks up the on-screen view for a model card; every animation path goes through it, so each
   * dealt card needs an entry.
   */
  private HashMap<Card, CardView> cardsToCardViews = new HashMap<Card, CardView>();
  /**
   * Redo stack: the last element is the next move to replay, and redoButtonClick pops from the
   * end.
   */
  private ArrayList<Move> forwardMoves = new ArrayList<Move>();

  /**
   * Queue of foundation moves already applied to the game but not yet animated;
   * AnimateNextAutoPlayMove drains it from the front.
   */
  private ArrayList<Move> currentAutoPlayMoves = new ArrayList<Move>();

  private int screenSizeHeight;
  private float dipScalar;

  private GamesHistory gamesHistory;

  private boolean isSuperMoveWarningViewVisible = false;
  private boolean isSuperMoveWarningViewExpanded = false;
  private long superMoveWarningAutoHideTime;

  private boolean isMainMenuVisible;
  /**
   * Caches simulation results by the game's long-form state hash, so a position already analysed
   * is not solved again; reads take the map's lock.
   */
  private HashMap<String, GameSimulationResult> gameSimulationResultHashMap = new HashMap<String, GameSimulationResult>();

  /**
   * Returns the new total of games won, or 0 when there is no game. It resets the four "least"
   * flags and sets each one only when this game strictly beats the stored record, so ties never
   * count. On the first win the records are simply seeded and every flag stays false.
   */
  private int SaveGameStatistics() {
    int totalGamesWon = 0;
    if (this.game != null) {
      isLeastMoves = false;
      isLeastTime = false;
      isLeastHints = false;
      isLeastUndos = false;
      if (this.m_settingsDatabase == null) {
        m_settingsDatabase = new SettingsDatabase( this);
      }
      m_settingsDatabase.open();
      int nextGameNumber = Integer.parseInt(m_settingsDatabase.getSetting("nextgamenumber"));
      // The stored next game number only advances when the finished game is that number, so
      // replaying an older deal does not move it; game number 11982 is always skipped.
      if (this.game.gameNumber == nextGameNumber) {
        nextGameNumber++;
        if (nextGameNumber == 11982) {
          nextGameNumber++;
        }
        m_settingsDatabase.putSetting("nextgamenumber", "" + nextGameNumber);
      }
      totalGamesWon = Integer.parseInt(m_settingsDatabase.getSetting("StatsTotalGamesWon")) + 1;
      m_settingsDatabase.putSetting("StatsTotalGamesWon", "" + totalGamesWon);
      if (this.game.gameDifficulty == GameDifficulty.Easy) {
        int easyGamesWon = Integer.parseInt(m_settingsDatabase.getSetting("StatsEasyGamesWon")) + 1;
        m_settingsDatabase.putSetting("StatsEasyGamesWon", "" + easyGamesWon);
      } else if (this.game.gameDifficulty == GameDifficulty.Difficult) {
        int difficultGamesWon = Integer.parseInt(m_settingsDatabase.getSetting("StatsDifficultGamesWon")) + 1;
        m_settingsDatabase.putSetting("StatsDifficultGamesWon", "" + difficultGamesWon);
      }
      // A total of 1 means no records exist yet, so they are written outright rather than parsed
      // and compared.
      if (totalGamesWon == 1) {
        m_settingsDatabase.putSetting("StatsLeastTime", "" + this.game.elapsedSeconds);
        m_settingsDatabase.putSetting("StatsLeastMoves", "" + this.game.moves.size());
        m_settingsDatabase.putSetting("StatsLeastHints", "" + this.game.hintsUsed);
        m_settingsDatabase.putSetting("StatsLeastUndos", "" + this.game.undosUsed);
      } else {
        int leastTime = Integer.parseInt(m_settingsDatabase.getSetting("StatsLeastTime"));
        // Example: a stored best of 300 seconds and this game at 250 sets isLeastTime and stores
        // 250; at 300 nothing changes.
        if (this.game.elapsedSeconds < leastTime) {
          isLeastTime = true;
          m_settingsDatabase.putSetting("StatsLeastTime", "" + this.game.elapsedSeconds);
        }
        int leastMoves = Integer.parseInt(m_settingsDatabase.getSetting("StatsLeastMoves"));
        if (this.game.moves.size() < leastMoves) {
          isLeastMoves = true;
          m_settingsDatabase.putSetting("StatsLeastMoves", "" + this.game.moves.size());
        }
        int leastHints = Integer.parseInt(m_settingsDatabase.getSetting("StatsLeastHints"));
        if (this.game.hintsUsed < leastHints) {
          isLeastHints = true;
          m_settingsDatabase.putSetting("StatsLeastHints", "" + this.game.hintsUsed);
        }
        int leastUndos = Integer.parseInt(m_settingsDatabase.getSetting("StatsLeastUndos"));
        if (this.game.undosUsed < leastUndos) {
          isLeastUndos = true;
          m_settingsDatabase.putSetting("StatsLeastUndos", "" + this.game.undosUsed);
        }
      }
      // The database is closed before the history update, which takes the game and this activity.
      m_settingsDatabase.close();
      gamesHistory.AddFinishedGame(this.game, this);
    }

    return totalGamesWon;
  }

  /**
   * Does nothing unless hints or dead-end warnings are enabled. A cached result is used directly
   * and only raises the dead-end warning; on a cache miss the game and this activity are passed to
   * the simulator to solve.
   */
  private void SearchForGameHintsAndDeadEnds() {
    if (this.game == null || this.game.IsGameOver()) {
      return;
    }
    if (settingShowHintButton || settingWarnOnDeadEnds) {
      if (gameSimulator == null) {
        this.gameSimulator = new GameSimulator();
      }
      // The hash must be regenerated before the lookup, because the cache key is the current
      // position's long-form hash.
      game.GenerateGameStateHashLongForm();
      GameSimulationResult result = null;
      synchronized (gameSimulationResultHashMap) {
        result = gameSimulationResultHashMap.get(game.gameStateHashLongForm);
      }
      if (result != null) {
        if (settingWarnOnDeadEnds && result.isDeadEnd) {
          ShowDeadEndWarningView();
        }
      } else {
        gameSimulator.FindSolution(game, this);
      }
    }
  }

  /**
   * Keeps scanning free cells and then tableau tops until a full pass moves nothing, since sending
   * one card home can free the next. Each move is applied to the game at once and only queued for
   * animation, which begins 300 ms later.
   */
  private void AutoPlayMoves() {
    if (this.game == null || this.game.IsGameOver() || !settingAutoPlayToHomeCells) {
      return;
    }
    boolean didAutoMove = true;
    while (didAutoMove) {
      didAutoMove = false;
      for (int index = 0; index < 4; index++) {
        if (this.game.freeCells[index] != null) {
          Card card = this.game.freeCells[index];
          if (CanAutoPlay(card)) {
            // Move from free cell slot 4+index to the foundation whose index is the suit's int
            // value, one card.
            Move move = new Move(4 + index, card.suit.IntValue(), 1);
            move.moveCard = card;
            move.endPositionX = foundationBaseViews[card.suit.IntValue()].CenterX;
            move.endPositionY = foundationBaseViews[card.suit.IntValue()].CenterY;
            currentAutoPlayMoves.add(move);
            this.game.ApplyMove(move);

            didAutoMove = true;
          }
        }
      }
      for (int index = 0; index < 8; index++) {
        if (this.game.tableaus[index].size() > 0) {
          // Only the top (last) card of a tableau can go to a foundation.
          Card card = this.game.tableaus[index].get(this.game.tableaus[index].size() - 1);
          if (CanAutoPlay(card)) {
            Move move = new Move(8 + index, card.suit.IntValue(), 1);
            move.moveCard = card;
            move.endPositionX = foundationBaseViews[card.suit.IntValue()].CenterX;
            move.endPositionY = foundationBaseViews[card.suit.IntValue()].CenterY;
            currentAutoPlayMoves.add(move);
            this.game.ApplyMove(move);

            didAutoMove = true;
          }
        }
      }
    }
    if (currentAutoPlayMoves.size() > 0) {
      //Do Animations
      cardsCanvas.postDelayed(new Runnable() {

        @Override
        public void run() {
          AnimateNextAutoPlayMove();
        }
      }, 300);
    }
  }

  /**
   * A card is eligible only when its suit's foundation holds exactly Number-1 cards. Aces always
   * go; otherwise the other same-colour foundation must hold at least Number-3 cards and both
   * opposite-colour foundations at least Number-2. Example: the 5 of Hearts with four hearts home
   * needs diamonds at 2 or more and clubs and spades at 3 or more.
   */
  private boolean CanAutoPlay(Card card) {
    if (game.foundations[card.suit.IntValue()].size() == card.Number - 1) {
      if (card.Number == 1) {
        return true;
      } else {
        // Foundation sizes of the other suit of the same colour and of the two suits of the other colour
        int sameColorSize = 0;
        int otherColorSize1 = 0;
        int otherColorSize2 = 0;
        switch (card.suit) {
          case Heart:
            sameColorSize = game.foundations[Suit.Diamond.IntValue()].size();
            otherColorSize1 = game.foundations[Suit.Club.IntValue()].size();
            otherColorSize2 = game.foundations[Suit.Spade.IntValue()].size();
            break;
          case Diamond:
            sameColorSize = game.foundations[Suit.Heart.IntValue()].size();
            otherColorSize1 = game.foundations[Suit.Club.IntValue()].size();
            otherColorSize2 = game.foundations[Suit.Spade.IntValue()].size();
            break;
          case Spade:
            sameColorSize = game.foundations[Suit.Club.IntValue()].size();
            otherColorSize1 = game.foundations[Suit.Diamond.IntValue()].size();
            otherColorSize2 = game.foundations[Suit.Heart.IntValue()].size();
            break;
          // Every suit not listed above falls here and is treated as a black suit whose partner is
          // Spade.
          default:
            sameColorSize = game.foundations[Suit.Spade.IntValue()].size();
            otherColorSize1 = game.foundations[Suit.Diamond.IntValue()].size();
            otherColorSize2 = game.foundations[Suit.Heart.IntValue()].size();
            break;
        }
        if (sameColorSize >= card.Number - 3 && otherColorSize1 >= card.Number - 2 && otherColorSize2 >= card.Number - 2) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Takes the front queued move, moves its card to the foundation centre over 250 ms, and
   * schedules the next one 150 ms later, so consecutive cards overlap in flight. The move count is
   * refreshed for each animated card.
   */
  private void AnimateNextAutoPlayMove() {
    if (currentAutoPlayMoves.size() > 0) {
      Move m = currentAutoPlayMoves.get(0);
      currentAutoPlayMoves.remove(m);
      CardView cV = cardsToCardViews.get(m.moveCard);
      cardsCanvas.BringCardViewToTop(cV);
      cV.AnimateTranslation(System.currentTimeMillis(), 250, m.endPositionX, m.endPositionY, CardView.decelerateInterpolator, false);
      UpdateMovesCountDisplay();
      cV.BlowCardUp(260);
      if (currentAutoPlayMoves.size() > 0) {
        //Do Animations
        cardsCanvas.postDelayed(new Runnable() {

          @Override
          public void run() {
            AnimateNextAutoPlayMove();
          }
        }, 150);
      }
    }
  }

  /**
   * Ignored while the main menu is up. The undo counter is raised before the move is undone, and
   * every warning or status overlay is hidden first so none refers to a stale position.
   */
  public void undoButtonClick(View v) {
    if (isMainMenuVisible) {
      return;
    }
    this.game.undosUsed++;
    HideSuperMoveWarningView();
    HideDeadEndWarningView();
    HideIsThinking();
    HideNoOptimalMoveFound();

    UndoLastMove(true);
  }

  public void redoButtonClick(View v) {
    if (isMainMenuVisible) {
      return;
    }
    // The card views are found from the game before the move is applied, because the cards are
    // still at their start pile.
    if (forwardMoves.size() > 0) {
      HideIsThinking();
      Move nextMove = forwardMoves.get(forwardMoves.size() - 1);
      forwardMoves.remove(nextMove);
      CardView mainCardToAnimate = null;
      ArrayList<CardView> supportingCardsToAnimate = null;
      if (nextMove.startIndex < 8) {
        // Start indices below 8 are treated as free cells (4–7), so the slot is startIndex-4.
        Card c = game.freeCells[nextMove.startIndex - 4];
        mainCardToAnimate = cardsToCardViews.get(c);
      } else {
        ArrayList<Card> startTableau = game.tableaus[nextMove.startIndex - 8];
        // The moved run is the top cardCount cards. Example: a tableau of 6 with cardCount 3 gives
        // the main card at index 3 and supporting cards at 4 and 5.
        int mainCardIndex = startTableau.size() - nextMove.cardCount;
        Card c = startTableau.get(mainCardIndex);
        mainCardToAnimate = cardsToCardViews.get(c);
        if (nextMove.cardCount > 1) {
          supportingCardsToAnimate = new ArrayList<CardView>(nextMove.cardCount - 1);
          for (int i = mainCardIndex + 1; i < startTableau.size(); i++) {
            Card c2 = startTableau.get(i);
            supportingCardsToAnimate.add(cardsToCardViews.get(c2));
          }
        }
      }
      if (nextMove.endIndex < 4) {
        nextMove.endPositionX = foundationBaseViews[nextMove.endIndex].CenterX;
        nextMove.endPositionY = foundationBaseViews[nextMove.endIndex].CenterY;
      } else if (nextMove.endIndex < 8) {
        nextMove.endPositionX = freeCellBaseViews[nextMove.endIndex - 4].CenterX;
        nextMove.endPositionY = freeCellBaseViews[nextMove.endIndex - 4].CenterY;
      } else {
        ArrayList<Card> endTableau = game.tableaus[nextMove.endIndex - 8];
        // An empty target tableau uses its base view centre; otherwise the run lands one stacked
        // offset below the current top card's desired position.
        if (endTableau.size() == 0) {
          nextMove.endPositionX = tableauBaseViews[nextMove.endIndex - 8].CenterX;
          nextMove.endPositionY = tableauBaseViews[nextMove.endIndex - 8].CenterY;
        } else {
          Card c = endTableau.get(endTableau.size() - 1);
          CardView endCv = cardsToCardViews.get(c);
          nextMove.endPositionX = endCv.desiredX;
          nextMove.endPositionY = endCv.desiredY + this.cardViewStackedVerticalOffset;
        }
      }
      // Raising the main card first and then each supporting card in stack order leaves the top
      // card of the run drawn on top.
      cardsCanvas.BringCardViewToTop(mainCardToAnimate);
      if (supportingCardsToAnimate != null) {
        for (CardView supportingCard : supportingCardsToAnimate) {
          cardsCanvas.BringCardViewToTop(supportingCard);
        }
      }
      ApplyMove(nextMove, mainCardToAnimate, supportingCardsToAnimate);
      ActivateCardViews();
      UpdateMovesCountDisplay();
      if (forwardMoves.size() == 0) {
        HideRedoButton();
      }
    }
  }

  /**
   * Wiggles the cards a hint would move, starting 100 ms from now. A free-cell start wiggles the
   * hint's card alone; a tableau start walks from the deepest card of the run to the top, raising
   * each in turn. Example: cardCount 3 on a tableau of 7 wiggles indices 4, 5 and 6. A null hint
   * does nothing.
   */
  private void AnimateHint(Move hintMove) {
    if (hintMove != null) {
      long time = System.currentTimeMillis();
      long AnimationStartTime = time + 100;
      if (hintMove.startIndex < 8) {
        Card c = hintMove.moveCard;
        CardView mainCardToAnimate = cardsToCardViews.get(c);
        cardsCanvas.BringCardViewToTop(mainCardToAnimate);
        mainCardToAnimate.WiggleCard(AnimationStartTime);
      } else {
        ArrayList<Card> startTableau = game.tableaus[hintMove.startIndex - 8];
        int cardIndex = startTableau.size() - 1;
        for (int i = hintMove.cardCount - 1; i >= 0; i--) {
          Card c2 = startTableau.get(cardIndex - i);
          CardView supportingCardViewToAnimate = cardsToCardViews.get(c2);
          cardsCanvas.BringCardViewToTop(supportingCardViewToAnimate);
          supportingCardViewToAnimate.WiggleCard(AnimationStartTime);
        }
      }
    }
  }

  /**
   * Slides the panel down from 200 dip above over 300 ms and sets it to auto-hide after 4 seconds.
   * A second call while it is showing does nothing, so the timer is not restarted.
   */
  private void ShowSuperMoveWarning() {
    if (isSuperMoveWarningViewVisible) {
      return;
    }
    isSuperMoveWarningViewVisible = true;
    final View superMoveWarningView = findViewById(R.id.super_move_warning_view);
    TranslateAnimation anim = new TranslateAnimation(0, 0, -200 * dipScalar, 0);
    anim.setDuration(300);
    anim.setInterpolator(new DecelerateInterpolator());
    superMoveWarningView.startAnimation(anim);
    superMoveWarningView.setVisibility(View.VISIBLE);
    superMoveWarningAutoHideTime = System.currentTimeMillis() + 4000;
    // A background thread polls every 300 ms until the panel is expanded or the deadline passes,
    // then hides the panel on the UI thread, but only if it was not expanded in the meantime.
    new Thread() {
      @Override
      public void run() {
        try {
          while (!isSuperMoveWarningViewExpanded && System.currentTimeMillis() < superMoveWarningAutoHideTime) {
            Thread.sleep(300);
          }
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (!isSuperMoveWarningViewExpanded) {
                HideSuperMoveWarningView();
              }
            }
          });
        } catch (InterruptedException e) {
        }
      }
    }.start();
  }

  /**
   * Does nothing if the panel is already hidden. An expanded panel slides off by the screen
   * height, and on animation end its container returns to 100 dip with the initial message shown
   * and the expanded view faded out; a collapsed panel just slides up 200 dip. Either way the view
   * is set GONE when the animation ends.
   */
  private void HideSuperMoveWarningView() {
    if (!isSuperMoveWarningViewVisible) {
      return;
    }
    isSuperMoveWarningViewVisible = false;
    final View superMoveViewContainer = findViewById(R.id.super_move_warning_container);
    final View initialMessageView = findViewById(R.id.super_move_warning_initial_message);
    final View expandedView = findViewById(R.id.super_move_warning_expanded_view);
    if (isSuperMoveWarningViewExpanded) {
      final View superMoveWarningView = findViewById(R.id.super_move_warning_view);
      TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -screenSizeHeight * dipScalar);
      anim.setDuration(300);
      anim.setInterpolator(new AccelerateInterpolator());
      anim.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          isSuperMoveWarningViewExpanded = false;
          superMoveWarningView.setVisibility(View.GONE);
          superMoveViewContainer.getLayoutParams().height = (int) (100 * dipScalar);
          AlphaAnimation animateIn = new AlphaAnimation(0, 1);
          // One-millisecond fill-after fades put the message views straight back into their
          // collapsed visual state for the next show.
          animateIn.setDuration(1);
          animateIn.setFillAfter(true);
          initialMessageView.startAnimation(animateIn);
          AlphaAnimation animateOut = new AlphaAnimation(1, 0);
          animateOut.setDuration(1);
          animateOut.setFillAfter(true);
          expandedView.startAnimation(animateOut);
        }
      });
      superMoveWarningView.startAnimation(anim);
      StopSuperMoveWarningsAnimations();
    } else {
      final View superMoveWarningView = findViewById(R.id.super_move_warning_view);
      TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -200 * dipScalar);
      anim.setDuration(300);
      anim.setInterpolator(new AccelerateInterpolator());
      anim.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          superMoveWarningView.setVisibility(View.GONE);
        }
      });
      superMoveWarningView.startAnimation(anim);
    }
  }

  /**
   * Button handler that hides the panel through the same path as the auto-hide.
   */
  public void SuperMoveWarningViewCloseButtonPressed(View v) {
    HideSuperMoveWarningView();
  }

  /**
   * Grows the container from its current height to the screen height less 175 dip over 500 ms,
   * while cross-fading the short message out and the expanded content in. Once expanded, the
   * polling thread stops waiting and the panel no longer auto-hides.
   */
  public void SuperMoveWarningViewExpandTouched(View v) {
    if (isSuperMoveWarningViewExpanded) {
      return;
    }
    isSuperMoveWarningViewExpanded = true;
    final int targetHeight = (int) (screenSizeHeight - 175 * dipScalar);
    final View superMoveViewContainer = findViewById(R.id.super_move_warning_container);
    final int initialHeight = superMoveViewContainer.getHeight();

    Animation a = new Animation() {
      @Override
      protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams layoutParams = superMoveViewContainer.getLayoutParams();
        int newHeight = 0;
        // At the final frame the exact target height is used, so the int rounding of the
        // interpolated value cannot leave it a pixel short.
        if (interpolatedTime == 1) {
          newHeight = targetHeight;
        } else {
          newHeight = (int) (initialHeight + (targetHeight - initialHeight) * (interpolatedTime));
        }
        layoutParams.height = newHeight;
        superMoveViewContainer.requestLayout();
      }

      @Override
      public boolean willChangeBounds() {
        return true;
      }
    };

    a.setDuration(500);
    superMoveViewContainer.startAnimation(a);
    ScrollView scrollView = (ScrollView) findViewById(R.id.super_move_warning_expnaded_scroll_view);
    // The scroll area is sized to the final target height minus 70 dip, not to the animating
    // height, so its content is laid out for the expanded size from the start.
    scrollView.getLayoutParams().height = (int) ((targetHeight) - 30 * dipScalar - 40 * dipScalar);
    scrollView.requestLayout();
    final View initialMessageView = findViewById(R.id.super_move_warning_initial_message);
    AlphaAnimation animateOut = new AlphaAnimation(1, 0);
    animateOut.setDuration(500);
    animateOut.setFillAfter(true);
    initialMessageView.startAnimation(animateOut);
    View expandedView = findViewById(R.id.super_move_warning_expanded_view);
    AlphaAnimation animateIn = new AlphaAnimation(0, 1);
    animateIn.setDuration(500);
    animateIn.setFillAfter(true);
    expandedView.startAnimation(animateIn);
    expandedView.setVisibility(View.VISIBLE);
    StartSuperMoveWarningsAnimations();
  }
}
