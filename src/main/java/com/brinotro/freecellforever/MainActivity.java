/*
 * Holds the state of a FreeCell game screen as one Android Activity: layout measurements, the
 * views for the free-cell, foundation and tableau piles, a map from each card to its view, menu
 * and warning visibility flags, user settings, game clock values, and separate board arrays for
 * demo canvases and a solver board. Almost everything here is a field, so the class works through
 * shared instance state that other methods read and update. The only method shown reads the system
 * status bar height from platform resources.
 */
package com.brinotro.freecellforever;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends Activity {

    private boolean isTablet = false;
    /**
     * Public and static, so this flag belongs to the class rather than to one activity instance,
     * and any code in the app can read or change it; it starts true.
     */
    public static boolean isUsingInterstitialAds = true;
    /**
     * Static with no initializer, so it starts false and keeps its value across activity instances
     * within the same process.
     */
    public static boolean isUserInteracting;

    private CardsCanvas cardsCanvas;
    // Grid dimensions
    private float dipScalar;  // scalar for scaling dp values into pixels
    private float cardWidth;
    private float cardHeight;

    private int screenSizeWidth;
    private int screenSizeHeight;
    private float demoCardViewStackedVerticalOffset;

    //Coordinates for the cardviews in the tableau
    private float cardViewsTableauLeft;
    private float cardViewsTableauSpacing;
    private float cardViewStackedVerticalOffset; //how much each cardview is offset in the Y axis when stacked
    private float cardViewsTableauTop; //Y value for the top of the cards in the tableau (not counting free cells and foundation)
    /**
     * These four padding fields have no access modifier, so other classes in the same package can
     * read and write them directly.
     */
    float freeCellLeftPadding;
    float freeCellRightPadding;
    float tableauLeftPadding;
    float tableauRightPadding;

    private boolean isGameNumberVisible;
    private boolean isClockVisible;
    private boolean isMoveCountVisible;

    private boolean isMainMenuCloseButtonVisible = false;
    private boolean isGameTitleVisible = false;
    private ArrayList<GameRecord> gamesHistoryGames;
    /**
     * The array lengths fix the board shape: four free-cell slots, four foundation slots and eight
     * tableau columns. Every slot is null until a view is assigned.
     */
    private CardsCanvasStackBaseView[] freeCellBaseViews = new CardsCanvasStackBaseView[4];
    private CardsCanvasStackBaseView[] foundationBaseViews = new CardsCanvasStackBaseView[4];
    private CardsCanvasStackBaseView[] tableauBaseViews = new CardsCanvasStackBaseView[8];
    /**
     * Indexed in step with tableauBaseViews, so entry i describes tableau column i; all eight
     * entries start false.
     */
    private boolean[] tableauIsCompressed = new boolean[8];
    /**
     * Lookups depend on how Card defines equals and hashCode; if two distinct cards compare equal,
     * they share one entry and one view is lost.
     */
    private HashMap<Card, CardView> cardsToCardViews = new HashMap<>(); //dictionary that maps every card to its CardView
    private Game game;
    private GamesHistory gamesHistory;
    private GameSimulator gameSimulator;

    //Menus
    private RelativeLayout gameOverShadowView;
    /**
     * Starts at 0, so the stats menu opens on the first stat.
     */
    private int statMenuCurrentStatIndex = 0; // which stat is currently being shown in the stats menu
    private int statMenuAccentColor; // color of the accent in the stat menu
    private TextView statMenuMostLabel;
    private TextView statMenuMostValue;
    private TextView statMenuAvgLabel;
    private TextView statMenuAvgValue;
    private TextView statMenuLeastLabel;
    private TextView statMenuLeastValue;
    private TextView statMenuMovesTextView;
    private TextView statMenuTimeTextView;
    private TextView statMenuHintsTextView;
    private TextView statMenuUndosTextView;
    private RelativeLayout menuMainShadowView;
    private RelativeLayout menuChooseDifficultyShadowView;
    private RelativeLayout menuStartAGameShadowView;
    private float menuShadowOffset;

    private boolean isMainMenuVisible;
    private boolean isMenuStartAGameVisible;
    private boolean isMenuGameNumbersFromStartAGameVisible;
    private boolean isMenuDifficultyVisible;
    private boolean isMenuGameNumbersFromChooseDifficultyVisible;
    private boolean isMenuStatisticsVisible;
    private boolean isMenuTutorialVisible;
    private boolean isMenuSolutionVisible;
    private boolean isMenuPickAGameVisible;
    private boolean isMenuSettingsVisible;

    private float gameTitleSlideUpPosition;
    private float tapX;
    private float tapY;
    private boolean isMainMenuPressedDown = false;
    private long menuPressDuration = 300L;
    /**
     * A pressed menu is drawn at 0.9 of its size, so a 200-pixel-wide menu card shrinks to 180
     * pixels while held.
     */
    private float menuPressDownScale = 0.9F;
    private long lastTouchDownTime;
    private CardView currentDraggedCardView;
    private float currentDraggedCardViewOffsetX;
    private float currentDraggedCardViewOffsetY;
    private long menuCardAppearDuration = 400L;
    private long menuCardAlphaDuration = 100L;
    private long menuCardDisappearDuration = 400L;
    private long menuCardDisappearAlphaDuration = 400L;
    /**
     * A touch counts as a tap only within this duration, measured against lastTouchDownTime.
     */
    private long tapDuration = 350L;
    /**
     * Holding the squared distance lets a check compare dx*dx + dy*dy without a square root; a
     * finger that moves 20 pixels across and 15 down gives 400 + 225 = 625, which sits exactly at
     * the threshold.
     */
    private float tapDistanceThreshSquared = 625.0F; // 25 * 25
    /**
     * Holds the cards that travel with the dragged card when a run is moved together; it is
     * created empty so it can be filled without a null check.
     */
    private ArrayList<CardView> currentDraggedAdditionalCardViews = new ArrayList<>();
    private ArrayList<Move>availableMoves = new ArrayList<>(); // A list of all the moves that can be done at any one time
    private ArrayList<Move>forwardMoves = new ArrayList<>();
    private ArrayList<Move> currentAutoPlayMoves = new ArrayList<>(); //Current moves that are being shown
    private CardView demo1_cardView_1;
    private CardView demo1_cardView_2;
    private CardView demo1_cardView_3;
    private CardView demo2_cardView_1;
    private CardView demo2_cardView_2;
    private CardView demo2_cardView_3;
    private CardView demo2_cardView_4;
    private GameDifficulty nextGameDifficulty;
    /**
     * Created eagerly with the activity, so it is ready before any game is dealt.
     */
    private GameDifficultyManager gameDifficultyManager = new GameDifficultyManager();  //helper object that determines the difficulty of a game
    private ViewPager menuTutorialViewPager;
    private MenuTutorialViewPagerAdapter menuTutorialViewPagerAdapter;
    private float cardViewStackedCompressedVerticalOffset;
    private float freeCellsHorizontalPadding;
    /**
     * Results are keyed by a String, so a repeated lookup under the same key returns the earlier
     * result instead of simulating again.
     */
    private HashMap<String, GameSimulationResult> gameSimulationResultHashMap = new HashMap<>(); // a dictionary of all the previously found GameSimulationResults
    private boolean isWaitingToStartGameAfterReviewRequest;
    private boolean isSuperMoveWarningViewVisible = false;
    private boolean isSuperMoveWarningViewExpanded = false;
    private GameSimulationResult menuSolverGameSimulationResult;
    private boolean menuSolutionIsThinking;
    private TextView menuSolutionMessageTextView;
    private TextView menuSolutionMovesLabel;
    private TextView menuSolutionMovesTextView;
    private ImageButton menuSolutionStepBackwardButton;
    private ImageButton menuSolutionStepForwardButton;
    private Thread menuSolutionThinkingThread; // used by the menu solution viewer to solve the game in the background
    private long superMoveWarningAutoHideTime;

    private RelativeLayout superMoveWarningShadowView;
    private boolean isDeadEndWarningViewVisible = false;
    private boolean thinkingIsVisible = false;
    private boolean isNoOptimalMoveFoundVisible;
    /**
     * These two sets of arrays repeat the main board sizes (4, 4, 8) so other boards can be laid
     * out with the same slot counts.
     */
    private CardsCanvasStackBaseView[] freeCellBaseViews_1 = new CardsCanvasStackBaseView[4];
    private CardsCanvasStackBaseView[] foundationBaseViews_1 = new CardsCanvasStackBaseView[4];
    private CardsCanvasStackBaseView[] tableauBaseViews_1 = new CardsCanvasStackBaseView[8];
    private CardsCanvasStackBaseView[] freeCellBaseViews_2 = new CardsCanvasStackBaseView[4];
    private CardsCanvasStackBaseView[] foundationBaseViews_2 = new CardsCanvasStackBaseView[4];
    private CardsCanvasStackBaseView[] tableauBaseViews_2 = new CardsCanvasStackBaseView[8];

    private Thread demo1_Thread; // for the demoCard animation
    private Thread demo2_Thread; // for the demoCard animation

    private CardsCanvas demo_1_canvas;
    private CardsCanvas demo_2_canvas;

    private boolean SuperMoveWarningAnimationsAreCreated = false;

    /**
     * Starts false, so the solver board's views are not built until this flag is set.
     */
    private boolean isSolverBoardInitialized = false;
    private CardsCanvas solverCanvas;
    private CardsCanvasStackBaseView[] solverFreeCellBaseViews = new CardsCanvasStackBaseView[4];
    private CardsCanvasStackBaseView[] solverFoundationBaseViews = new CardsCanvasStackBaseView[4];
    private CardsCanvasStackBaseView[] solverTableauBaseViews = new CardsCanvasStackBaseView[8];
    /**
     * Kept separate from cardsToCardViews, so cards shown on the solver board never overwrite the
     * views of the main game.
     */
    private HashMap<Card, CardView> solverCardsToCardViews = new HashMap<>(); //dictionary that maps every card to its CardView
    private Game solverGame;
    private float solverCardViewStackedVerticalOffset;
    private GamesHistoryGraph statGamesHistoryGraph;
    private ArrayList<Move>menuSolutionForwardMoves = new ArrayList<>();
    private ProgressBar menuSolutionProgressBar;

    private SettingsDatabase m_settingsDatabase;
    private boolean isLeastMoves;
    private boolean isLeastTime;
    private boolean isLeastHints;
    private boolean isLeastUndos;


    private TextView firstGamesPrompt;
    private TextView gameClockText;
    private TextView gameClockTextShadow;
    private long gameClockStartTime;
    /**
     * An int, unlike the long start time, so any value it holds must fit in int range.
     */
    private int gameClockStartElapsed;
    /**
     * Starts false, so the clock is not counting until a game starts it.
     */
    private boolean gameClockIsRunning = false;
    private int nextGameNumber;
    private boolean isRedoButtonVisible;
    private boolean isUndoButtonVisible;
    private boolean isMenuButtonVisible;
    private boolean isHintButtonVisible;

    private int settingBoardColor;
    private boolean settingAllowUndoMoves;
    private boolean settingHighlightNextHomeCards;
    private boolean settingAutoPlayToHomeCells;
    private boolean settingFreeCellsOnRight;
    private boolean settingShowGameNumber;
    private boolean settingShowGameClock;
    private boolean settingWarnOnDeadEnds;
    private boolean settingShowHintButton;

    /**
     * No access modifier and no initializer, so the field is null until assigned and is visible to
     * the whole package.
     */
    InterstitialAd mInterstitialAd;


    /**
     * Looks up the platform's own status_bar_height dimension by name and type in the android
     * package rather than in the app's resources, and returns it converted to whole pixels; it
     * returns 0 when the lookup finds nothing.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no resource matches, so this check keeps result at 0
        // instead of passing an invalid id to getDimensionPixelSize.
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

}
