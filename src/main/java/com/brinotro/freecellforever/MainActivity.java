/*
 * Holds the state of a FreeCell game screen as one Android Activity: layout measurements, the
 * views for the free-cell, foundation and tableau piles, a map from each card to its view, menu
 * and warning visibility flags, user settings, game clock values, and separate board arrays for
 * demo canvases and a solver board. The methods work through this shared instance state, which
 * they read and update.
 */
package com.brinotro.freecellforever;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Random;

// This the top level Android App for the Free Cell Game
public class MainActivity extends Activity {

    private boolean isTablet = false;
    /**
     * Chooses between two ad modes, for every instance. When true, the banner container is hidden,
     * the navigation bar is pinned to the bottom, and the start handlers show a loaded interstitial
     * and return without calling StartAGame; closing the interstitial then starts the pending game.
     * When false, a banner is loaded instead.
     */
    public static boolean isUsingInterstitialAds = true;
    // The play area is essentially a canvas where cardviews and card stacks are
    // positioned, manipulated and animated.
    //
    // The cardsCanvas object acts as a master (orchestrator) for this.
    /**
     * True while the player holds a card on the main canvas; the solver waits for it to clear.
     */
    public static boolean isUserInteracting;
    // The canvas - the place where card views are positioned, manipulated and animated.
    private CardsCanvas cardsCanvas;
    // Grid dimensions
    /**
     * Turns dp amounts into pixels: the 160 limit on how far a released card may be from a target
     * slot, the fixed sizes in ShowGameOverView (220 and 70), and every size of the demo and solver
     * boards. It must be set before those boards are laid out, or every size comes out zero.
     */
    private float dipScalar;  // scalar for scaling dp values into pixels
    private float cardWidth;
    /**
     * Card size in pixels. The width is derived from the screen width, and the height is truncated
     * to a whole number in onCreate.
     */
    private float cardHeight;

    private int screenSizeWidth;
    /**
     * Used as the slide distance, in pixels, for menu cards and the title, so they start or end
     * just past the bottom or top edge.
     */
    private int screenSizeHeight;
    private float demoCardViewStackedVerticalOffset;

    //Coordinates for the cardviews in the tableau
    /**
     * Tableau geometry in pixels. Left and top are card centers for the first column and first
     * card. Each column moves right by cardWidth + cardViewsTableauSpacing, and each stacked card
     * moves down by cardViewStackedVerticalOffset.
     */
    private float cardViewsTableauLeft;
    /**
     * Horizontal gap between adjacent cards; also used as the gap between free cells and
     * between foundations.
     */
    private float cardViewsTableauSpacing;
    // When stacking card views vertically how offset should they be?
    /**
     * Vertical step between overlapping cards in a column, 43% of card height (20% when
     * compressed); also the gap added per card when a run of cards is laid out under a moved card.
     */
    private float cardViewStackedVerticalOffset; //how much each cardview is offset in the Y axis when stacked
    /**
     * Centre of the first tableau card, not its corner: the top-left position plus half a card in
     * each direction.
     */
    private float cardViewsTableauTop; //Y value for the top of the cards in the tableau (not counting free cells and foundation)
    /**
     * Paddings, in pixels, of the free-cell row and of the tableau from the screen edges; set in
     * onCreate.
     */
    float freeCellLeftPadding;
    float freeCellRightPadding;
    float tableauLeftPadding;
    float tableauRightPadding;

    private boolean isGameNumberVisible;
    private boolean isClockVisible;
    private boolean isMoveCountVisible;
    /**
     * Records whether the main menu was opened with its close button; the back key hides the menu
     * only when this is true.
     */
    private boolean isMainMenuCloseButtonVisible = false;
    private boolean isGameTitleVisible = false;
    /**
     * Completed-game records, null until UpdateStatisticsMenu loads them; their count decides
     * whether the prompt, labels and values are shown.
     */
    private ArrayList<GameRecord> gamesHistoryGames;
    // Locations of the stacks.
    // The location and size of the four FreeCells.
    /**
     * Four free-cell anchors, filled left to right in onCreate, so index 0 is always the leftmost
     * cell of its row. ChangeSettingFreeCellsOnRight steps them right by one card width plus one
     * spacing per slot, and UndoLastMove takes a free cell's position from the entry at pile index
     * minus 4. Every slot is null until a view is assigned.
     */
    private CardsCanvasStackBaseView[] freeCellBaseViews = new CardsCanvasStackBaseView[4];
    // The location and size of the four Foundations.
    private CardsCanvasStackBaseView[] foundationBaseViews = new CardsCanvasStackBaseView[4];
    // The locations and sizes of the eight Tableaus.
    /**
     * Eight tableau anchors, used for the drop position when a source tableau is empty, at pile
     * index minus 8.
     */
    private CardsCanvasStackBaseView[] tableauBaseViews = new CardsCanvasStackBaseView[8];
    /**
     * Per-tableau compression toggle, indexed in step with tableauBaseViews (stackIndex minus 8),
     * flipped by touching that tableau's compress target. StartAGame resets every flag to false.
     */
    private boolean[] tableauIsCompressed = new boolean[8];
    // Map card backing to card views.
    /**
     * Links each model Card to the view that draws it, so a move's cards can be found and animated;
     * the whole map goes to GameOverAnimations when the game ends. Lookups depend on Card's equals
     * and hashCode. ActivateCardViews and the layout code use the looked-up views without a null
     * check, so every dealt card needs an entry before they run.
     */
    private HashMap<Card, CardView> cardsToCardViews = new HashMap<>(); //dictionary that maps every card to its CardView
    // The game - the current state (card postions and scores et cetera)
    /**
     * The live game, null while none is in progress; the solution button and the hint, clock and
     * game-number elements key off this. LoadSolverForGame copies it into solverGame, and the solver
     * panel only steps the copy.
     */
    private Game game;
    /**
     * Source of the completed-game records, queried again on every menu update so that the list
     * reflects the latest wins.
     */
    private GamesHistory gamesHistory;
    private GameSimulator gameSimulator;

    //Menus
    private RelativeLayout gameOverShadowView;
    // Statistics menu
    /**
     * Starts at 0, so the stats menu opens on the first stat.
     */
    private int statMenuCurrentStatIndex = 0; // which stat is currently being shown in the stats menu
    /**
     * Colour of the selected statistic button, read from the colorAccentBlue resource on each menu
     * update; unselected buttons are drawn white.
     */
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
    /**
     * The shadow's resting displacement from its card, applied to both x and y; pressing a card
     * animates this to zero.
     */
    private float menuShadowOffset;
    // Main Menu
    private boolean isMainMenuVisible;
    /**
     * One flag per submenu overlay; onKeyDown checks them in a fixed order to choose which close
     * handler the back key calls.
     */
    private boolean isMenuStartAGameVisible;
    private boolean isMenuGameNumbersFromStartAGameVisible;
    private boolean isMenuDifficultyVisible;
    private boolean isMenuGameNumbersFromChooseDifficultyVisible;
    private boolean isMenuStatisticsVisible;
    private boolean isMenuTutorialVisible;
    private boolean isMenuSolutionVisible;
    private boolean isMenuPickAGameVisible;
    private boolean isMenuSettingsVisible;
    /**
     * How far the title rises when shown; HideGameTitle starts from this same offset so the title
     * does not jump.
     */
    private float gameTitleSlideUpPosition;
    private float tapX;
    private float tapY;
    /**
     * True while the main menu card is pushed down under a submenu. While it is set, the close
     * button and the solution, statistics, settings and tutorial handlers return at once, so only
     * one submenu opens from the main card at a time; ShowMainMenu resets it and HideMainMenu passes
     * it to the disappear animation.
     */
    private boolean isMainMenuPressedDown = false;
    /**
     * Animation timings below are in milliseconds.
     */
    private long menuPressDuration = 300L;
    /**
     * Scale a menu card shrinks to while a child menu covers it (1 is full size), so a 200-pixel-wide
     * card is drawn 180 pixels wide.
     */
    private float menuPressDownScale = 0.9F;
    // Timing variables for detecting touchup and tap.
    private long lastTouchDownTime;
    // The card currently being dragged by the user.
    private CardView currentDraggedCardView;
    /**
     * Finger offset from the grabbed card's centre at touch down; subtracting it while dragging
     * keeps the card at the same spot under the finger instead of jumping.
     */
    private float currentDraggedCardViewOffsetX;
    private float currentDraggedCardViewOffsetY;
    private long menuCardAppearDuration = 400L;
    private long menuCardAlphaDuration = 100L;
    private long menuCardDisappearDuration = 400L;
    private long menuCardDisappearAlphaDuration = 400L;
    /**
     * Longest press, in milliseconds since lastTouchDownTime, that can still count as a tap on
     * release.
     */
    private long tapDuration = 350L;
    /**
     * Squared tap radius (25 pixels), compared against dx*dx + dy*dy of the finger's travel so no
     * square root is needed; a finger that moves 20 pixels across and 15 down gives 625, exactly at
     * the threshold.
     */
    private float tapDistanceThreshSquared = 625.0F; // 25 * 25
    /**
     * Holds the cards that travel with the dragged card when a run is moved together; it is
     * created empty so it can be filled without a null check.
     *
     * Cards above the grabbed tableau card, bottom to top; they follow it while dragging and are
     * cleared only at the next touch down.
     */
    private ArrayList<CardView> currentDraggedAdditionalCardViews = new ArrayList<>();
    // One or more available moves that might correspond to the user's
    // intended move for the current dragged card(view).
    private ArrayList<Move>availableMoves = new ArrayList<>(); // A list of all the moves that can be done at any one time
    // Remember moves that the user undoes - provides ability to "Redo" moves.
    /**
     * Moves available to redo; ShowRedoButton will not show the redo control while this list is
     * empty.
     *
     * Redo stack: the last element is the next move to replay, and redoButtonClick pops from the
     * end.
     *
     * Moves removed by undo, kept for redo; UndoLastMove appends each undone move.
     */
    private ArrayList<Move>forwardMoves = new ArrayList<>();
    /**
     * Its size is subtracted from the move count in UpdateMovesCountDisplay, so these moves are
     * not counted as the player's.
     *
     * Pending autoplay moves; OnGameOver polls this list from a background thread and starts the
     * game-over animation only once it is empty.
     *
     * Queue of foundation moves already applied to the game but not yet animated;
     * AnimateNextAutoPlayMove drains it from the front.
     */
    private ArrayList<Move> currentAutoPlayMoves = new ArrayList<>(); //Current moves that are being shown
    /**
     * The three demo 1 cards that move. They start in column 2 at one, two and three stacked
     * offsets; _1 is the deepest card, at offset 3, and _3 is the shallowest, at offset 1.
     */
    private CardView demo1_cardView_1;
    private CardView demo1_cardView_2;
    private CardView demo1_cardView_3;
    /**
     * The four demo 2 cards that move. They start in column 2 at offsets 1 through 4, above a
     * fixed card at offset 0; _1 is the deepest.
     */
    private CardView demo2_cardView_1;
    private CardView demo2_cardView_2;
    private CardView demo2_cardView_3;
    private CardView demo2_cardView_4;
    /**
     * Difficulty of the pending game chosen from the menu. The interstitial close listener, and
     * onResume when isWaitingToStartGameAfterReviewRequest is set, start this game, so it must be
     * set before the ad is shown.
     */
    private GameDifficulty nextGameDifficulty;
    /**
     * Created eagerly with the activity, so it is ready before any game is dealt.
     *
     * Supplies easy and difficult game numbers when given the settings database.
     */
    private GameDifficultyManager gameDifficultyManager = new GameDifficultyManager();  //helper object that determines the difficulty of a game
    private ViewPager menuTutorialViewPager;
    private MenuTutorialViewPagerAdapter menuTutorialViewPagerAdapter;
    // When compressing card views vertically how offset should they be?
    private float cardViewStackedCompressedVerticalOffset;
    /**
     * freeCellsHorizontalPadding and cardViewsTableauSpacing are read as layout inputs and must be
     * set before setup. demoCardViewStackedVerticalOffset is written during setup and then read by
     * both threads as the step between stacked cards in a column.
     */
    private float freeCellsHorizontalPadding;
    /**
     * Results are keyed by a String, so a repeated lookup under the same key returns the earlier
     * result instead of simulating again.
     *
     * Solver results keyed by game.gameStateHashLongForm; the lookup locks the map itself, so any
     * writer must synchronize on the same object.
     *
     * Hint search results, keyed by the game's long-form state hash. StartAGame clears it, so
     * results never carry over between deals.
     *
     * Caches simulation results by the game's long-form state hash, so a position already analysed
     * is not solved again; reads take the map's lock.
     *
     * Solver results keyed by gameStateHashLongForm; every read and write locks on this map, since
     * results and lookups go through it from different methods.
     *
     * Results keyed by gameStateHashLongForm. Every access is synchronized on the map itself
     * because the polling thread and the UI thread both read it.
     */
    private HashMap<String, GameSimulationResult> gameSimulationResultHashMap = new HashMap<>(); // a dictionary of all the previously found GameSimulationResults
    /**
     * Tells the review dialog handlers whether to start the next game or show the main menu once
     * the dialog is dismissed.
     */
    private boolean isWaitingToStartGameAfterReviewRequest;
    private boolean isSuperMoveWarningViewVisible = false;
    /**
     * Both demo threads read this flag at the top of every loop pass and after every sleep. It
     * starts false, so threads started before it is set to true exit at once without posting any
     * step.
     */
    private boolean isSuperMoveWarningViewExpanded = false;
    /**
     * Result for solverGame's current state, or null while it is not known yet. The polling thread
     * writes it and the UI-thread display code reads it. menuSolutionForwardMoves above holds the
     * solution moves still to play, front first.
     */
    private GameSimulationResult menuSolverGameSimulationResult;
    /**
     * True from the start of each load until a result is displayed; both step handlers ignore
     * presses while it is set.
     */
    private boolean menuSolutionIsThinking;
    private TextView menuSolutionMessageTextView;
    private TextView menuSolutionMovesLabel;
    private TextView menuSolutionMovesTextView;
    private ImageButton menuSolutionStepBackwardButton;
    private ImageButton menuSolutionStepForwardButton;
    /**
     * Poller started only when the result map has no entry yet for the loaded state; kept so closing
     * the solution menu can interrupt it, and null if no search was started.
     */
    private Thread menuSolutionThinkingThread; // used by the menu solution viewer to solve the game in the background
    private long superMoveWarningAutoHideTime;

    private RelativeLayout superMoveWarningShadowView;
    /**
     * The visibility flags make Show and Hide idempotent, so repeated calls don't restart the
     * slide animations.
     */
    private boolean isDeadEndWarningViewVisible = false;
    private boolean thinkingIsVisible = false;
    private boolean isNoOptimalMoveFoundVisible;
    /**
     * Base views of the two demo boards (_1 and _2), with the main board's slot counts: four free
     * cells, four foundations and eight tableau columns. The demo threads read their CenterX and
     * CenterY as animation targets, so the arrays must be filled before a thread posts its first
     * step.
     */
    private CardsCanvasStackBaseView[] freeCellBaseViews_1 = new CardsCanvasStackBaseView[4];
    private CardsCanvasStackBaseView[] foundationBaseViews_1 = new CardsCanvasStackBaseView[4];
    private CardsCanvasStackBaseView[] tableauBaseViews_1 = new CardsCanvasStackBaseView[8];
    /**
     * Demo 2 base views, laid out exactly like the demo 1 arrays but filled in the second half of
     * the setup.
     */
    private CardsCanvasStackBaseView[] freeCellBaseViews_2 = new CardsCanvasStackBaseView[4];
    private CardsCanvasStackBaseView[] foundationBaseViews_2 = new CardsCanvasStackBaseView[4];
    private CardsCanvasStackBaseView[] tableauBaseViews_2 = new CardsCanvasStackBaseView[8];
    /**
     * Hold the most recently started animation threads. Each call to
     * StartSuperMoveWarningsAnimations replaces both references with new threads. Calling
     * interrupt on a held thread ends its loop at the next sleep or flag check.
     */
    private Thread demo1_Thread; // for the demoCard animation
    private Thread demo2_Thread; // for the demoCard animation
    /**
     * The first demo canvas, taken from the layout. It receives every demo 1 card and is redrawn
     * once after setup.
     */
    private CardsCanvas demo_1_canvas;
    private CardsCanvas demo_2_canvas;
    /**
     * Set once both canvases are filled, so later calls skip the setup and only start new threads.
     * Without it, a second call would add a second set of cards to each canvas.
     */
    private boolean SuperMoveWarningAnimationsAreCreated = false;

    /**
     * Guards the one-time creation of the solver board's base views and lookup of its widgets, so
     * repeated loads reuse them.
     */
    private boolean isSolverBoardInitialized = false;
    private CardsCanvas solverCanvas;
    /**
     * Indexed like the game's freeCells; a move index of 4 to 7 maps here as index minus 4.
     */
    private CardsCanvasStackBaseView[] solverFreeCellBaseViews = new CardsCanvasStackBaseView[4];
    /**
     * Indexed like the game's foundations; a move index below 4 maps straight here.
     */
    private CardsCanvasStackBaseView[] solverFoundationBaseViews = new CardsCanvasStackBaseView[4];
    /**
     * Indexed like the game's tableaus; a move index of 8 or more maps here as index minus 8.
     */
    private CardsCanvasStackBaseView[] solverTableauBaseViews = new CardsCanvasStackBaseView[8];
    /**
     * Kept separate from cardsToCardViews, so cards shown on the solver board never overwrite the
     * views of the main game.
     *
     * Finds the view that draws each card in solverGame. It is cleared and rebuilt on every load,
     * and the step handlers look up moving cards here.
     */
    private HashMap<Card, CardView> solverCardsToCardViews = new HashMap<>(); //dictionary that maps every card to its CardView
    /**
     * Copy of game that the step buttons advance and undo; card view positions are derived from
     * its piles.
     */
    private Game solverGame;
    /**
     * Vertical step between stacked tableau cards, 0.43 of the card height.
     */
    private float solverCardViewStackedVerticalOffset;
    private GamesHistoryGraph statGamesHistoryGraph;
    private ArrayList<Move>menuSolutionForwardMoves = new ArrayList<>();
    private ProgressBar menuSolutionProgressBar;
    // Database acess object
    private SettingsDatabase m_settingsDatabase;
    private boolean isLeastMoves;
    /**
     * Record flags read by ShowGameOverView; each one shows its badge, and the undo and hint flags
     * also force their rows to show even when the count is zero.
     */
    private boolean isLeastTime;
    private boolean isLeastHints;
    private boolean isLeastUndos;
    // "Not enough games" text
    private TextView firstGamesPrompt;
    /**
     * The text and its shadow copy always receive the same string.
     */
    private TextView gameClockText;
    private TextView gameClockTextShadow;
    private long gameClockStartTime;
    /**
     * Seconds already on the game when the clock started; the displayed time is this value plus the
     * time since gameClockStartTime.
     */
    private int gameClockStartElapsed;
    // Whether the game clock is currently running
    /**
     * Starts false, so the clock is not counting until a game starts it.
     */
    private boolean gameClockIsRunning = false;
    /**
     * Number of the game chosen between choosing and starting it: when an interstitial ad is shown
     * the handlers return before StartAGame, and this field and nextGameDifficulty are all that
     * remains of the choice. ShowGameOverView sets it from the settings and shows it on the
     * start-next-game button.
     */
    private int nextGameNumber;
    private boolean isRedoButtonVisible;
    /**
     * These flags make each Show/Hide pair idempotent, so repeated calls never restart a fade on a
     * control already in that state.
     */
    private boolean isUndoButtonVisible;
    private boolean isMenuButtonVisible;
    private boolean isHintButtonVisible;
    //0=wood, 1=wooddark, 2=woodgray, 3=woodlight, 4=blue, 5=green, 6=red
    private int settingBoardColor;
    /**
     * When false, the undo and redo Show methods return at once, but the Hide methods still work.
     */
    private boolean settingAllowUndoMoves;
    private boolean settingHighlightNextHomeCards;
    private boolean settingAutoPlayToHomeCells;
    /**
     * Swaps the two top rows: when true, the free cells sit at the right edge and the foundations at
     * the left edge, on the main, demo and solver boards alike; when false, the other way round.
     */
    private boolean settingFreeCellsOnRight;
    private boolean settingShowGameNumber;
    private boolean settingShowGameClock;
    private boolean settingWarnOnDeadEnds;
    private boolean settingShowHintButton;

    /**
     * Assigned only in interstitial mode, so it stays null when banner ads are used.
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


    /*
     * Sets up the FreeCell board screen when the activity is created. It measures the display, picks a
     * tablet or phone layout and locks the orientation to match, then loads the saved settings. From
     * the screen width it sizes the cards and places the free cell, foundation and tableau base views
     * on the shared CardsCanvas. It then connects the menu shadows, ads, settings checkboxes, tutorial
     * pager and game-number field to handlers on this activity. Last, it either restores the saved
     * game string or shows the main menu. The geometry fields set here are only read afterwards.
     */


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tablet test uses the smallest dp dimension with the status bar removed. For example,
		// 1600x2560 px at density 2 with a 50 px bar gives 800 by 1255 dp, so it is a tablet.
		// 1080x1920 at density 3 gives 360 dp, so it is a phone.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		int statusBarHeight = getStatusBarHeight();

		int screenWidth = displayMetrics.widthPixels;
		int screenHeightMinusStatusBar = displayMetrics.heightPixels - statusBarHeight;
		float dpDisplayWidth = screenWidth / displayMetrics.density;
		float dpDisplayHeight = screenHeightMinusStatusBar / displayMetrics.density;
		float smallestWidth = Math.min(dpDisplayWidth, dpDisplayHeight);

		isTablet = false;
		if (smallestWidth >= 720.0f) {
			isTablet = true;
		}
		
		// Orientation is requested before super.onCreate and before the content view is set.
		if (isTablet){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}


		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Drops the window's default background, so only what the layout itself draws is visible.
		getWindow().setBackgroundDrawable(null);

		// All reads happen between open() and close(). A setting counts as true only when its
		// stored value is exactly "1". parseInt throws if boardcolor is not an integer.
		if (m_settingsDatabase == null) {
			m_settingsDatabase = new SettingsDatabase(this);
		}
		m_settingsDatabase.open();

		// Read now but used only at the end of onCreate. A non-empty value is parsed as the game
		// to resume.
		String gameString = m_settingsDatabase.getSetting("currentgame");

		settingAutoPlayToHomeCells = m_settingsDatabase.getSetting("autoplaytohome").equals("1");
		settingAllowUndoMoves = m_settingsDatabase.getSetting("allowundomoves").equals("1");
		settingShowHintButton = m_settingsDatabase.getSetting("showhintbutton").equals("1");
		settingShowGameClock = m_settingsDatabase.getSetting("showgameclock").equals("1");
		settingShowGameNumber = m_settingsDatabase.getSetting("showgamenumber").equals("1");
		settingWarnOnDeadEnds = m_settingsDatabase.getSetting("warnondeadends").equals("1");
		settingHighlightNextHomeCards = m_settingsDatabase.getSetting("highlightnexthomecards").equals("1");
		settingFreeCellsOnRight = m_settingsDatabase.getSetting("freecellsonright").equals("1");
		settingBoardColor = Integer.parseInt(m_settingsDatabase.getSetting("boardcolor"));

		// A colour of zero leaves the layout's default board colour in place.
		if (settingBoardColor != 0) {
			SetBoardColor(settingBoardColor);
		}

		m_settingsDatabase.close();

		gamesHistory = new GamesHistory();

		Display display = getWindowManager().getDefaultDisplay();

		screenSizeWidth = display.getWidth();
		screenSizeHeight = display.getHeight();

		// The density is stored in CardView's static field before the card images are initialised,
		// so CardView code sees the same scale.
		dipScalar = this.getApplicationContext().getResources().getDisplayMetrics().density;
		CardView.dipScalar = dipScalar;
		CardView.InitializeCardImages(getApplicationContext(), dipScalar);

		// Menu slide and shadow distances are given in dp and converted to pixels.
		gameTitleSlideUpPosition = 206 * dipScalar;
		menuShadowOffset = 25 * dipScalar;

		cardsCanvas = (CardsCanvas)this.findViewById(R.id.cards_canvas);
		cardsCanvas.IsMainCanvas = true;


		// Every canvas touch goes to HandleCardCanvasTouches. Its return value decides whether the
		// event is consumed.
		cardsCanvas.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return MainActivity.this.HandleCardCanvasTouches(event);
			}
		});


		// Phone layout: 4 dp side padding, 1 dp gaps, free cells flush to the edge. Tablet layout:
		// padding from the worked expression below.
		float freeCellsRowVerticalPadding = 10 * dipScalar;
		float freeCellsTableauVerticalPadding = 17 * dipScalar;
		if (isTablet) {
			cardViewsTableauSpacing = 3 * dipScalar;

			// The width left beside eight 80 dp cards and seven gaps. At 2560 px and density 2:
			// 2560 - 1280 - 42 = 1238, so each side padding is 619 and the free cell padding is
			// 619 - 40 = 579.
			float screenSizeWithoutSpaces = screenSizeWidth - (80 * dipScalar) * 8 - cardViewsTableauSpacing * 7;
			tableauLeftPadding = screenSizeWithoutSpaces * 0.5f;
			tableauRightPadding = tableauLeftPadding;
			freeCellLeftPadding = tableauLeftPadding - 20 * dipScalar;
			freeCellRightPadding = freeCellLeftPadding;

		}
		else {
			tableauLeftPadding = 4 * dipScalar;
			tableauRightPadding = 4 * dipScalar;
			freeCellLeftPadding = 0;
			freeCellRightPadding = 0;
			cardViewsTableauSpacing = 1 * dipScalar;
		}

		// Eight columns share the width left after both paddings and seven gaps. At 1080 px and
		// density 3: (1080 - 12 - 12 - 21) / 8 = 129.375. The height is (int)(158 × 129.375 / 114)
		// = 179, giving stacked offsets of about 77 and 36 px.
		this.cardWidth = (this.screenSizeWidth - tableauLeftPadding - tableauRightPadding - 7 * cardViewsTableauSpacing) / 8;
		this.cardHeight = (int)(158.0f * cardWidth / 114.0f);
		this.cardViewStackedVerticalOffset = 0.43f * this.cardHeight;
		this.cardViewStackedCompressedVerticalOffset = this.cardHeight * 0.2f;

		freeCellsHorizontalPadding = 1 * dipScalar;
		float freeCellFoundationsStartX;
		// The free cell group moves to the right edge when the setting is on. The right-aligned
		// start is the width minus the right padding, the 1 dp padding, four cards and three gaps.
		if (settingFreeCellsOnRight) {
			freeCellFoundationsStartX = screenSizeWidth - freeCellRightPadding - freeCellsHorizontalPadding - cardWidth * 4 - (cardViewsTableauSpacing * 3);
		}
		else {
			freeCellFoundationsStartX = freeCellLeftPadding + freeCellsHorizontalPadding;
		}

		// Base view indices: 0-3 free cells, 4-7 foundations, 8 tableau
		float currentX;
		// Each cell is one card width plus one gap to the right of the one before.
		currentX = freeCellFoundationsStartX;
		CardsCanvasStackBaseView freeCellBaseView0 = new CardsCanvasStackBaseView(this, 0, cardWidth, cardHeight, currentX, freeCellsRowVerticalPadding);
		cardsCanvas.AddStackBaseView(freeCellBaseView0);
		freeCellBaseViews[0] = freeCellBaseView0;
		currentX += cardWidth + cardViewsTableauSpacing;
		CardsCanvasStackBaseView freeCellBaseView1 = new CardsCanvasStackBaseView(this, 1, cardWidth, cardHeight, currentX, freeCellsRowVerticalPadding);
		cardsCanvas.AddStackBaseView(freeCellBaseView1);
		freeCellBaseViews[1] = freeCellBaseView1;
		currentX += cardWidth + cardViewsTableauSpacing;
		CardsCanvasStackBaseView freeCellBaseView2 = new CardsCanvasStackBaseView(this, 2, cardWidth, cardHeight, currentX, freeCellsRowVerticalPadding);
		cardsCanvas.AddStackBaseView(freeCellBaseView2);
		freeCellBaseViews[2] = freeCellBaseView2;
		currentX += cardWidth + cardViewsTableauSpacing;
		CardsCanvasStackBaseView freeCellBaseView3 = new CardsCanvasStackBaseView(this, 3, cardWidth, cardHeight, currentX, freeCellsRowVerticalPadding);
		cardsCanvas.AddStackBaseView(freeCellBaseView3);
		freeCellBaseViews[3] = freeCellBaseView3;

		// The foundation row takes whichever side the free cells did not, using the same two start
		// formulas with the roles swapped.
		if (settingFreeCellsOnRight){
			currentX = freeCellLeftPadding + freeCellsHorizontalPadding;
		}
		else {
			currentX = screenSizeWidth - freeCellRightPadding - freeCellsHorizontalPadding - cardWidth * 4 - (cardViewsTableauSpacing * 3);
		}
		// Foundations and tableau columns are also registered through AddStackBaseView. Their
		// role is told apart by the index passed to the constructor.
		CardsCanvasStackBaseView foundationView0 = new CardsCanvasStackBaseView(this, 4, cardWidth, cardHeight, currentX, freeCellsRowVerticalPadding);
		cardsCanvas.AddStackBaseView(foundationView0);
		foundationBaseViews[0] = foundationView0;
		currentX += cardWidth + cardViewsTableauSpacing;
		CardsCanvasStackBaseView foundationView1 = new CardsCanvasStackBaseView(this, 5, cardWidth, cardHeight, currentX, freeCellsRowVerticalPadding);
		cardsCanvas.AddStackBaseView(foundationView1);
		foundationBaseViews[1] = foundationView1;
		currentX += cardWidth + cardViewsTableauSpacing;
		CardsCanvasStackBaseView foundationView2 = new CardsCanvasStackBaseView(this, 6, cardWidth, cardHeight, currentX, freeCellsRowVerticalPadding);
		cardsCanvas.AddStackBaseView(foundationView2);
		foundationBaseViews[2] = foundationView2;
		currentX += cardWidth + cardViewsTableauSpacing;
		CardsCanvasStackBaseView foundationView3 = new CardsCanvasStackBaseView(this, 7, cardWidth, cardHeight, currentX, freeCellsRowVerticalPadding);
		cardsCanvas.AddStackBaseView(foundationView3);
		foundationBaseViews[3] = foundationView3;


		// The tableau row starts below the top row: top padding, then one card height, then a 17
		// dp gap.
		float currentY = freeCellsRowVerticalPadding + (freeCellsTableauVerticalPadding + cardHeight);
		currentX = tableauLeftPadding;
		cardViewsTableauLeft = currentX + cardWidth * 0.5f;
		cardViewsTableauTop = currentY + cardHeight * 0.5f;

		for (int i = 0; i < 8; i ++) {
			// All eight tableau base views share index 8. A column is identified by its slot in
			// tableauBaseViews, not by that index.
			CardsCanvasStackBaseView tableauBaseView = new CardsCanvasStackBaseView(this, 8, cardWidth, cardHeight, currentX, currentY);
			cardsCanvas.AddStackBaseView(tableauBaseView);
			tableauBaseViews[i] = tableauBaseView;

			currentX += cardWidth + cardViewsTableauSpacing;
		}

		menuMainShadowView = (RelativeLayout)this.findViewById(R.id.menu_main_shadow);
		// On every layout pass the shadow is resized to the menu's current size and centred. This
		// keeps it the same size as the menu when the menu's content changes.
		this.findViewById(R.id.menu_main).addOnLayoutChangeListener(new View.OnLayoutChangeListener(){
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(right - left, bottom - top);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				menuMainShadowView.setLayoutParams(layoutParams);
			}
		});

		menuStartAGameShadowView = (RelativeLayout)this.findViewById(R.id.menu_start_a_game_shadow);
		this.findViewById(R.id.menu_start_a_game).addOnLayoutChangeListener(new View.OnLayoutChangeListener(){
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(right - left, bottom - top);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				menuStartAGameShadowView.setLayoutParams(layoutParams);
			}
		});

		menuChooseDifficultyShadowView = (RelativeLayout)this.findViewById(R.id.menu_difficulty_shadow);
		this.findViewById(R.id.menu_difficulty).addOnLayoutChangeListener(new View.OnLayoutChangeListener(){
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(right - left, bottom - top);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				menuChooseDifficultyShadowView.setLayoutParams(layoutParams);
			}
		});

		gameOverShadowView = (RelativeLayout)this.findViewById(R.id.game_over_view_shadow);
		// Unlike the menus, this shadow is not centred. It is placed with fixed 20 dp margins.
		this.findViewById(R.id.game_over_view_container).addOnLayoutChangeListener(new View.OnLayoutChangeListener(){
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(right - left, bottom - top);
				layoutParams.leftMargin = (int)(20 * dipScalar);
				layoutParams.topMargin = (int)(20 * dipScalar);
				gameOverShadowView.setLayoutParams(layoutParams);
			}
		});

		superMoveWarningShadowView = (RelativeLayout)this.findViewById(R.id.super_move_warning_shadow);
		// Same resizing as the other shadows, with a 40 dp left margin and a 20 dp top margin.
		this.findViewById(R.id.super_move_warning_container).addOnLayoutChangeListener(new View.OnLayoutChangeListener(){
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(right - left, bottom - top);
				layoutParams.leftMargin = (int)(40 * dipScalar);
				layoutParams.topMargin = (int)(20 * dipScalar);
				superMoveWarningShadowView.setLayoutParams(layoutParams);
			}
		});

		// Interstitial mode: the navigation bar gets wrap-content params aligned to the parent's
		// bottom, and the banner container is removed from layout with GONE.
		if (isUsingInterstitialAds){
			RelativeLayout navigationBarContainer = (RelativeLayout)findViewById(R.id.navigation_bar_container);
			RelativeLayout.LayoutParams navigationBarContainerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			navigationBarContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			navigationBarContainer.setLayoutParams(navigationBarContainerLayoutParams);


			View adContainer = findViewById(R.id.ad_container);
			adContainer.setVisibility(View.GONE);

			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			// Closing an ad loads the next one right away, then starts the pending nextGameNumber
			// and nextGameDifficulty game.
			mInterstitialAd.setAdListener(new AdListener(){
				@Override
				public void onAdClosed(){
					requestNewInterstitial();
					StartAGame(nextGameNumber, nextGameDifficulty);
				}
			});
			requestNewInterstitial();
		}
		else{
			// Banner mode: the Mobile Ads SDK is initialised, then one banner request is made for
			// the layout's AdView.
			MobileAds.initialize(this.getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

			AdView adView = (AdView)findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}

		// Each checkbox is set from the loaded value before its listener is attached. This keeps
		// setChecked from calling the Change methods during startup.
		CheckBox settingAutoPlayToHomeCellsCheckBox = (CheckBox)findViewById(R.id.settingAutoPlayToHomeCellsCheckBox);
		settingAutoPlayToHomeCellsCheckBox.setChecked(settingAutoPlayToHomeCells);
		settingAutoPlayToHomeCellsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ChangeSettingAutoPlayToHomeCells(isChecked);
			}
		});

		CheckBox settingAllowUndoMovesCheckBox = (CheckBox)findViewById(R.id.settingAllowUndoMovesCheckBox);
		settingAllowUndoMovesCheckBox.setChecked(settingAllowUndoMoves);
		settingAllowUndoMovesCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ChangeSettingAllowUndoMoves(isChecked);
			}
		});

		CheckBox settingShowHintButtonCheckBox = (CheckBox)findViewById(R.id.settingShowHintButtonCheckBox);
		settingShowHintButtonCheckBox.setChecked(settingShowHintButton);
		settingShowHintButtonCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ChangeSettingShowHintButton(isChecked);
			}
		});

		CheckBox settingShowGameClockCheckBox = (CheckBox)findViewById(R.id.settingShowGameClockCheckBox);
		settingShowGameClockCheckBox.setChecked(settingShowGameClock);
		settingShowGameClockCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ChangeSettingShowGameClock(isChecked);
			}
		});

		CheckBox settingShowGameNumberCheckBox = (CheckBox)findViewById(R.id.settingShowGameNumberCheckBox);
		settingShowGameNumberCheckBox.setChecked(settingShowGameNumber);
		settingShowGameNumberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ChangeSettingShowGameNumber(isChecked);
			}
		});

		CheckBox settingWarnOnDeadEndsCheckBox = (CheckBox)findViewById(R.id.settingWarnOnDeadEndsCheckBox);
		settingWarnOnDeadEndsCheckBox.setChecked(settingWarnOnDeadEnds);
		settingWarnOnDeadEndsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ChangeSettingWarnOnDeadEnds(isChecked);
			}
		});

		CheckBox settingHighlightNextHomeCardsCheckBox = (CheckBox)findViewById(R.id.settingHighlightNextHomeCardsCheckBox);
		settingHighlightNextHomeCardsCheckBox.setChecked(settingHighlightNextHomeCards);
		settingHighlightNextHomeCardsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ChangeSettingHighlightNextHomeCards(isChecked);
			}
		});

		CheckBox settingFreeCellsOnRightCheckBox = (CheckBox)findViewById(R.id.settingFreeCellsOnRightCheckBox);
		settingFreeCellsOnRightCheckBox.setChecked(settingFreeCellsOnRight);
		settingFreeCellsOnRightCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ChangeSettingFreeCellsOnRight(isChecked);
			}
		});

		menuTutorialViewPager = (ViewPager)findViewById(R.id.menu_tutorial_viewpager);
		menuTutorialViewPagerAdapter = new MenuTutorialViewPagerAdapter(getApplicationContext(), dipScalar, this);
		menuTutorialViewPager.setAdapter(menuTutorialViewPagerAdapter);
		// Only page selection is used. It tells the adapter which tutorial page is now showing.
		menuTutorialViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
			@Override
			public void onPageSelected(int position) {
				menuTutorialViewPagerAdapter.OnPageChanged(position);
			}
		});

		EditText startSpecificGameEditText = (EditText)findViewById(R.id.pickGameNumberEditText);
		// Only the Enter key-down starts the typed game, with a null view. The event is consumed
		// so no newline is added. Key-up and other keys return false and pass through.
		startSpecificGameEditText.setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN){
					switch (keyCode){
						case KeyEvent.KEYCODE_ENTER:
							startSpecificGameNumberButtonClick(null);
							return true;
					}
				}

				return false;
			}
		});


		gameClockText = (TextView)findViewById(R.id.navigation_bar_clock_text);
		gameClockTextShadow = (TextView)findViewById(R.id.navigation_bar_clock_text_shadow);

		// Called after the clock text views are found and the ad mode has set the navigation bar
		// params.
		UpdateNavigationBarItemPositions();


		// Restore path. On success the board is laid out without animation and the method returns
		// early, skipping the main menu. Any exception while parsing or laying out falls through
		// to the menu.
		if (gameString.length() > 0) {

			try {

				this.game = new Game(gameString);
				ShowGameNumber(game.gameNumber, game.gameDifficulty, 0);
				PositionAllCardsForGame(false, 0);
				ActivateCardViews();
				ShowMenuButton();

				return;
			}
			catch (Exception ex) {
				// Saved game could not be restored; fall back to the main menu
			}

		}

		ShowMainMenu(false);
		ShowGameTitle();
	}


    /*
     * Drives the FreeCell play screen. Lifecycle callbacks pause and resume the game clock and save
     * the game, and key and button handlers open and close a set of menu overlays.
     * HandleCardCanvasTouches turns canvas touches into moves. On touch down it grabs a card view plus
     * any cards above it, raises them, and builds every candidate Move with its target coordinates. On
     * move it drags the views, and on release it picks a move by solver hint, tap order or nearest
     * target, then applies it or animates the cards back before auto-playing. The three touch phases
     * share state in fields, so they rely on a down-move-up order. Stack indices follow one numbering:
     * foundations by suit first, free cells 4-7, tableaus 8-15.
     */


	@Override
	public void onPause()
	{
		super.onPause(); 
		
		// The clock stops before the game is saved whenever the activity leaves the foreground.
		StopGameClock();

		SaveGame();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		// A pending game start takes precedence over resuming the clock; the flag is not cleared
		// in this method.
		if(isWaitingToStartGameAfterReviewRequest == true)
		{
			StartAGame(nextGameNumber, nextGameDifficulty);
		}
		else if(isMainMenuVisible == false)
		{
			// Otherwise the clock resumes only when the main menu is hidden, since ShowMainMenu
			// stopped it.
			StartGameClock(0);
		}
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

	public void menuButtonClick(View v)
	{
		HideMenuButton();
		
		ShowMainMenu(true);
	}
	
	private void ShowMainMenu(boolean closeButtonVisible)
	{
		// Repeated calls return here, so an open menu's animation and press state are not reset.
		if(isMainMenuVisible == true)
		{
			return;
		}
		
		isMainMenuVisible = true;
		isMainMenuCloseButtonVisible = closeButtonVisible;
		
		HideMenuButton();
		
		View closeButton = findViewById(R.id.menu_main_close_button);
		
		if(closeButtonVisible == true)
		{
			closeButton.setVisibility(View.VISIBLE);
		}
		else
		{
			closeButton.setVisibility(View.GONE);
		}


		View solutionButton = findViewById(R.id.solutionButton);

		// The solution button appears only when a game exists.
		solutionButton.setVisibility(game != null ? View.VISIBLE : View.GONE);


		SetMainMenuButtonsEnabled(true);
		
		View menuShadow = findViewById(R.id.menu_main_shadow);
		View menuCard = findViewById(R.id.menu_main);
		
		isMainMenuPressedDown = false;
		
		animateMenuCardAppear(menuCard, menuShadow);
		
		// The clock is paused while the menu covers the board; HideMainMenu restarts it.
		if(gameClockIsRunning == true)
		{
			StopGameClock();
		}
	}
	
	public void menuMainCloseButtonClick(View v)
	{
		if(isMainMenuPressedDown == true)
		{
			return;
		}
		
		HideMainMenu(true);
	}
	
	/**
	 * checkForSolution only decides whether the clock may restart; it restarts when a game exists
	 * and is not over, so a finished game's time stays frozen.
	 */
	private void HideMainMenu(final boolean checkForSolution)
	{
		if(isMainMenuVisible == false)
		{
			return;
		}
		
		isMainMenuVisible = false;
		
		SetMainMenuButtonsEnabled(false);
		
		animateMenuCardDisappear(findViewById(R.id.menu_main), findViewById(R.id.menu_main_shadow), isMainMenuPressedDown);

		ShowMenuButton();
		
		// Resume the game clock when the game is still in progress.
		if(checkForSolution == true)
		{
			if(game != null && game.IsGameOver() == false)
			{
				StartGameClock(0);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;
		
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:

			
			// Back closes the first open overlay in this order and otherwise falls back to the
			// main menu; if nothing handles it, result stays false and the default activity
			// handling runs.
			if(isMenuDifficultyVisible == true)
			{
				menuChooseDifficultyCloseButtonClick(null);
				result = true;
			}
			else if(isMenuStartAGameVisible == true)
			{
				menuStartAGameCloseButtonClick(null);
				result = true;
			}
			else if(isMenuGameNumbersFromChooseDifficultyVisible == true || isMenuGameNumbersFromStartAGameVisible == true)
			{
				menuGameNumbersInformationCloseButtonClick(null);
				result = true;
			}
			else if(isMenuPickAGameVisible == true)
			{
				menuPickAGameCloseButtonClick(null);
				result = true;
			}
			else if(isMenuSolutionVisible == true)
			{
				solutionCloseButtonClick(null);
				result = true;
			}
			else if(isMenuStatisticsVisible == true)
			{
				statisticsCloseButtonClick(null);
				result = true;
			}
			else if(isMenuSettingsVisible == true)
			{
				settingsCloseButtonClick(null);
				result = true;
			}
			else if(isMenuTutorialVisible == true)
			{
				tutorialCloseButtonClick(null);
				result = true;
			}

			else
			{
				if(isMainMenuVisible == true)
				{
					// A main menu shown without a close button is not dismissed by back; the event
					// goes on to super.
					if(isMainMenuCloseButtonVisible == true)
					{
						HideMainMenu(true);
						result = true;
					}
				}
			}
			
			break;


		case KeyEvent.KEYCODE_MENU:
			
	       // The menu key opens the main menu with a close button and is consumed even when the
	       // menu is already open.
	       if(isMainMenuVisible == false)
	       {
	           ShowMainMenu(true);
	       }
	       result = true;
			break;
			
		}
		
		if(result == false)
		{
			return super.onKeyDown(keyCode, event);
		}
		else
		{
			return true;
		}
	}
	

	
	/**
	 * Returns true while a card drag is under way so the caller keeps delivering the gesture;
	 * touches on empty space, compress-stack touches and menu-blocked touches return false.
	 */
	private boolean HandleCardCanvasTouches(MotionEvent motionEvent)
	{
		if(game == null)
		{
			// No game to interact with.
			return false;
		}
		
		if(isMainMenuVisible == true)
		{
			// Don't process card canvas things while main menu visible
			return false;	
		}
		
		boolean movePerformed = false;
		int action = motionEvent.getAction();
		float x = motionEvent.getX();
		float y = motionEvent.getY();
		
		if(action == MotionEvent.ACTION_DOWN)
		{
			// Only active card views can be grabbed; a miss falls through to the compress-stack
			// check below.
			CardView touchedCardView = cardsCanvas.GetTouchedActiveCardView(x, y);
			if(touchedCardView != null)
			{
				isUserInteracting = true;
				
				HideSuperMoveWarningView();
				HideIsThinking();
				HideNoOptimalMoveFound();
				
				// User touched a card...
				lastTouchDownTime = System.currentTimeMillis();
				tapX = x;
				tapY = y;
				
				currentDraggedCardViewOffsetX = x - touchedCardView.centerX;
				currentDraggedCardViewOffsetY = y - touchedCardView.centerY;
				
				// Grab the card view.
				currentDraggedCardView = touchedCardView;
				
				// stackDepth counts the cards above this one, so draggedStackCount includes the
				// grabbed card itself.
				int draggedStackCount = currentDraggedCardView.stackDepth + 1;
				currentDraggedAdditionalCardViews.clear();
				if(draggedStackCount > 1 && currentDraggedCardView.stackIndex >= 8)
				{
					ArrayList<Card> tableauCards = game.tableaus[currentDraggedCardView.stackIndex - 8];
					// Example: a 6-card tableau with the grabbed card at index 3 gives
					// draggedStackCount 3 and thisCardIndex 4, so the followers are the cards at
					// indices 4 and 5.
					int thisCardIndex = tableauCards.size() - draggedStackCount + 1;
					
					for(int i = thisCardIndex; i < tableauCards.size(); i++) // Skip the first one, as we've already got the topCardView
					{
						Card c = tableauCards.get(i);
						currentDraggedAdditionalCardViews.add(cardsToCardViews.get(c));
					}
				}
				
				// Raise dragged card(s).
				currentDraggedCardView.RaiseCard(true, System.currentTimeMillis());
				// Raising the grabbed card first and then each follower in order leaves the
				// drawing order matching the stack, with the topmost card drawn last.
				cardsCanvas.BringCardViewToTop(currentDraggedCardView);
				
				for(CardView additionalCardView : currentDraggedAdditionalCardViews)
				{
					cardsCanvas.BringCardViewToTop(additionalCardView);
					additionalCardView.RaiseCard(true, System.currentTimeMillis());
				}
				
				// Look for available moves that correspond to the dragged card(view) current position.
				// - If the card(view) is being dragged to freecell, foundation, or one of the
				//   tableaus then that is a move! (assuming that it is within a (large) tolerance
				//   given user finger positions 
				if(draggedStackCount == 1)
				{
					// A foundation holds its suit in rank order, so a card fits when its Number is
					// one more than the pile size; for example, a 5 goes onto a pile of 4. The
					// suit index doubles as the move's end index.
					if(game.foundations[currentDraggedCardView.card.suit.IntValue()].size() == currentDraggedCardView.card.Number - 1)
					{
						// A single card currently being dragged could be properly placed onto the
						// foundations...
						float endPositionX = foundationBaseViews[currentDraggedCardView.card.suit.IntValue()].CenterX;
						float endPositionY = foundationBaseViews[currentDraggedCardView.card.suit.IntValue()].CenterY;
						
						Move possibleMove = new Move(currentDraggedCardView.stackIndex, currentDraggedCardView.card.suit.IntValue(), 1);
						possibleMove.moveCard = currentDraggedCardView.card;
						possibleMove.endPositionX = endPositionX;
						possibleMove.endPositionY = endPositionY;
						
						availableMoves.add(possibleMove);
					}
				}
				
				// Add moves to all tableau card stacks where applicable....
				
				for(int i = 0; i < 8; i++)
				{
					if(i + 8 == currentDraggedCardView.stackIndex)
					{
						continue; // This is the same tableau this card is coming from!
					}
					
					ArrayList<Card> tableauStackCards = game.tableaus[i];
					
					if(tableauStackCards.size() > 0)
					{
						Card topCardForThisTableauStack = tableauStackCards.get(tableauStackCards.size() - 1);
						
						// The target's top card must be the opposite colour and one rank higher,
						// such as a black 6 onto a red 7.
						if(topCardForThisTableauStack.IsRed() != currentDraggedCardView.card.IsRed() && topCardForThisTableauStack.Number == currentDraggedCardView.card.Number + 1)
						{
							CardView topCardViewOfThisStack = cardsToCardViews.get(topCardForThisTableauStack);
							
							Move possibleMove = new Move(currentDraggedCardView.stackIndex, i + 8, draggedStackCount);
							possibleMove.moveCard = currentDraggedCardView.card;
							possibleMove.endPositionX = topCardViewOfThisStack.desiredX;
							possibleMove.endPositionY = topCardViewOfThisStack.desiredY + cardViewStackedVerticalOffset;   // Move target is one stacked offset below the top card of this stack.
							
							availableMoves.add(possibleMove);
						}
					}
				}
				
				// Add moves into each unique empty tableau slot... (regardless of current dragged card position)
				
				ArrayList<Move> emptyTableauMoves = new ArrayList<Move>();
				// Every empty tableau becomes a separate candidate for the same dragged card.
				for(int i = 0; i < 8; i++)
				{

					// Don't add moves to an empty tableau stack if this card is being dragged from this tableau stack.
					
					if(i + 8 == currentDraggedCardView.stackIndex)
					{
						continue; // This is the same tableau this card is coming from!
					}
					
					ArrayList<Card> tableauStackCards = game.tableaus[i];
					if(tableauStackCards.size() <= 0)
					{
						// Ok this tableau is empty and it is not where the user is currently moving a stack from.
						Move possibleMove = new Move(currentDraggedCardView.stackIndex, i + 8, draggedStackCount);
						possibleMove.moveCard = currentDraggedCardView.card;
						possibleMove.endPositionX = tableauBaseViews[i].CenterX;
						possibleMove.endPositionY = tableauBaseViews[i].CenterY;
						
						emptyTableauMoves.add(possibleMove);
					}
				}
				
				if(emptyTableauMoves.size() > 0)
				{
					// Sort empty tableaus per the shortest horizontal distance
					// between the current dragged card position and their tableau slot position.
					
					Collections.sort(emptyTableauMoves, new Comparator<Move>() {
						@Override
						public int compare(Move lhs, Move rhs)
						{
							// Rounding the difference makes distances within half a pixel compare
							// equal.
							return Math.round(Math.abs(lhs.endPositionX - currentDraggedCardView.centerX) - Math.abs(rhs.endPositionX - currentDraggedCardView.centerX));
							}
					});
					
					availableMoves.addAll(emptyTableauMoves);
				}
				
				// At this point availableMoves holds only tableau targets (the foundation needs a
				// single card and free cells are added below), so endIndex - 8 is always a valid
				// tableau index.
				if(draggedStackCount > 1)
				{
					int emptyFreeCellCount = 0;
					for(int i = 0; i < 4; i++)
					{
						if(game.freeCells[i] == null)
						{
							emptyFreeCellCount++;
						}
					}
					
					int emptyTableauCount = 0;
					for(int i = 0; i < 8; i++)
					{
						if(game.tableaus[i].size() == 0)
						{
							emptyTableauCount++;
						}
					}
					
					for(Move availableMove : availableMoves)
					{
						int numCardsBeingMoved = availableMove.cardCount;
						
						// If the target of the move is an empty stack  then don't count it in the count of
						// empty tableaus to use to calculate the number of "super" moves available.
						
						int targetStack = game.tableaus[availableMove.endIndex - 8].size() == 0 ? emptyTableauCount - 1 : emptyTableauCount;
						
						// Capacity is (empty free cells + 1) × 2^(usable empty columns); for
						// example, 2 free cells and 1 other empty column allow 3 × 2 = 6 cards,
						// while dropping onto the only empty column allows 3.
						int maxMovableCardCount = (emptyFreeCellCount + 1) * (int) Math.pow(2, targetStack);
						
						// Only the flag is recorded here; on release a drag shows a warning for
						// it, and a tap silently drops the candidate.
						availableMove.isInvalidSuperMove = numCardsBeingMoved > maxMovableCardCount;
					}
				}
				
				// Only a single card taken from a tableau gets free-cell candidates, with end
				// indices 4 to 7.
				if(draggedStackCount == 1 && currentDraggedCardView.stackIndex >= 8)
				{
					for(int i = 0; i < 4; i++)
					{
						if(game.freeCells[i] == null)
						{
							Move possibleMove = new Move(currentDraggedCardView.stackIndex, i + 4, 1);
							possibleMove.moveCard = currentDraggedCardView.card;
							possibleMove.endPositionX = freeCellBaseViews[i].CenterX;
							possibleMove.endPositionY = freeCellBaseViews[i].CenterY;
							
							availableMoves.add(possibleMove);
						}
					}
				}
				
				return true;   // Keep processing the user's drag move until it is released.
 			}
			else
			{
				// A touch on no active card may hit a tableau's compress target, which toggles
				// that column and still returns false.
				CardView touchedCompressStackCardView = cardsCanvas.GetTouchedCompressStackCardView(x, y);
				if(touchedCompressStackCardView != null)
				{
					// User has touched a compress stack.
					
					CardViewCompressStackTouched(touchedCompressStackCardView);
				}
			}
		}
		else if(action == MotionEvent.ACTION_MOVE)
		{
			// User is dragging the card...
			if(currentDraggedCardView != null)
			{
				// Each follower sits one more stacked offset below the grabbed card, matching the
				// tableau layout.
				float cardX = x - currentDraggedCardViewOffsetX;
				float cardY = y - currentDraggedCardViewOffsetY;
				
				currentDraggedCardView.SetCenterPosition(cardX, cardY);
				
				float thisCardStackViewYOffset = cardViewStackedVerticalOffset;
				for(CardView ccv : currentDraggedAdditionalCardViews)
				{
					ccv.SetCenterPosition(cardX, cardY + thisCardStackViewYOffset);
					thisCardStackViewYOffset += cardViewStackedVerticalOffset;
				}
			}
		}
		else if(action == MotionEvent.ACTION_UP)
		{
			if(currentDraggedCardView != null)
			{
				// User has released the card.
				isUserInteracting = false;
				
				boolean isTap = false;
				
				// A tap needs both a short press (under tapDuration ms) and little travel (under
				// 25 pixels).
				if(System.currentTimeMillis() - lastTouchDownTime < tapDuration)
				{
					// The distance between where the user Downed and Up their finger is used to
					// determine if this truly was a tap.
					
					float tapDistanceSquared = ((tapX - x) * (tapX - x)) + ((tapY - y) * (tapY - y));
					if(tapDistanceSquared < tapDistanceThreshSquared)
					{
						isTap = true;
					}
				}
					
				if(isTap == true)
				{
					// A tap - figure out if there's a destination for the card.
					boolean isHintForSameCard = false;
					// Refreshes game.gameStateHashLongForm, the key for the cached solver result
					// of the current position.
					game.GenerateGameStateHashLongForm();

					GameSimulationResult hintGameSimulationResult;
					synchronized (gameSimulationResultHashMap) {
						hintGameSimulationResult = gameSimulationResultHashMap.get(game.gameStateHashLongForm);
					}
					
					// If a cached solution's first move uses the tapped card, the tap follows that
					// move exactly.
					if(hintGameSimulationResult != null && hintGameSimulationResult.isSolutionFound)
					{
						if(hintGameSimulationResult.moves.get(0).moveCard == currentDraggedCardView.card)
						{
							isHintForSameCard = true;
						}
					}
					
					if(isHintForSameCard == true)
					{

						// Tapped card is the suggested move....
						Move hintMove = hintGameSimulationResult.moves.get(0);
						
						boolean moveApplied = false;
						// The suggested move is applied only through a matching candidate, so its
						// target coordinates come from the touch-down list; if none matches, an
						// error is logged and the cards go back.
						for(Move possibleMove : availableMoves)
						{
							if(possibleMove.moveCard != hintMove.moveCard ||
									possibleMove.startIndex != hintMove.startIndex ||
									possibleMove.endIndex != hintMove.endIndex ||
									possibleMove.cardCount != hintMove.cardCount)
							{
								continue;
							}
							
							ApplyMove(possibleMove, currentDraggedCardView, currentDraggedAdditionalCardViews);
							moveApplied = true;
							movePerformed = true;
							break;
						}
						
						if(moveApplied == false)
						{
							Log.e("FreeCell", "Hint did not match any available moves.");
							ReturnCardViewToStack(currentDraggedCardView, currentDraggedAdditionalCardViews);
						}
					}
					else
					{
						// Just try the moves

						int numIterations = availableMoves.size();
						for(int i = 0; i < numIterations; i++)
						{
							Move possibleMove = availableMoves.get(i);
							
							// This might be a "Super" Move which may or may not be valid based on the
							// resources still available to the player. Determine here and now it the move
							// is valid.
							
							if(possibleMove.cardCount > 1 && possibleMove.isInvalidSuperMove == true)
							{
								// Removal shifts later items left, so i and the loop bound both
								// step back to revisit the same index.
								availableMoves.remove(i);
								i--;
								numIterations--;
								continue;
							}

							if(possibleMove.startIndex >= 8 && possibleMove.endIndex >= 8)
							{
								// Moving a whole tableau stack onto an empty tableau : disallow this for taps.
								if(game.tableaus[possibleMove.endIndex - 8].size() == 0 &&
									game.tableaus[possibleMove.startIndex - 8].size() - possibleMove.cardCount == 0)
								{
									availableMoves.remove(i);
									i--;
									numIterations--;
									continue;
								}
							}
							
							
						}
						
						if(availableMoves.size() > 0)
						{
							Move possibleMove = availableMoves.get(0);
							
							if(possibleMove.cardCount > 1 && possibleMove.isInvalidSuperMove == true)
							{
								// This move is considered a "Super" Move and is not valid based on the current
								// state of the game.....
								
								ReturnCardViewToStack(currentDraggedCardView, currentDraggedAdditionalCardViews);
							}
							else
							{
								ApplyMove(possibleMove, currentDraggedCardView, currentDraggedAdditionalCardViews);
								movePerformed = true;
							}
						}
						else
						{
							ReturnCardViewToStack(currentDraggedCardView, currentDraggedAdditionalCardViews);
						}
					}

				}
				else
				{
					// NOT a tap

					if(availableMoves.size() > 0)
					{
						// What is the shortest distance between the center of our dragged card
						// and a slot with an available move ?
						float shortestDistance = Float.MAX_VALUE;
						Move closestMove = null;
						for(Move possibleMove : availableMoves)
						{
							// A drag picks the candidate whose target is nearest to the card's
							// current centre by Manhattan distance (|dx| + |dy|).
							float distance = Math.abs(possibleMove.endPositionX - currentDraggedCardView.centerX) + Math.abs(possibleMove.endPositionY - currentDraggedCardView.centerY);
							if(distance < shortestDistance)
							{
								shortestDistance = distance;
								closestMove = possibleMove;
							}
						}
						
						// First check if the card being dragged has been moved closer to its desired 
						// position than to any slot with a move available.  If this is the case, just
						// return the card to its place.

						float distance = Math.abs(currentDraggedCardView.centerX - currentDraggedCardView.desiredX) +
								Math.abs(currentDraggedCardView.centerY - currentDraggedCardView.desiredY);
					
						// The card's own slot competes with the targets: if it is nearer than
						// every target, the drop counts as cancelled.
						if(distance < shortestDistance)
						{
							ReturnCardViewToStack(currentDraggedCardView, currentDraggedAdditionalCardViews);	
						}
						else if(shortestDistance < 160 * dipScalar) // Maximum distance from a target slot for the move to count.
						{
							// This might be a "Super" Move which may or may not be valid based on the
							// resources still available to the player. Determine here and now it the move
							// is valid.
							
							if(closestMove.cardCount > 1 && closestMove.isInvalidSuperMove == true)
							{
								// Only a drag reports an oversized super move; after a tap, such
								// candidates were already pruned.
								ShowSuperMoveWarning();
								ReturnCardViewToStack(currentDraggedCardView, currentDraggedAdditionalCardViews);
							}
							else
							{
								ApplyMove(closestMove, currentDraggedCardView, currentDraggedAdditionalCardViews);
								movePerformed = true;
							}
						}
						else
						{
							ReturnCardViewToStack(currentDraggedCardView, currentDraggedAdditionalCardViews);
						}
					}
					else
					{
						ReturnCardViewToStack(currentDraggedCardView, currentDraggedAdditionalCardViews);
					}
				}
				
				// After a tap the card(s) are lowered with a short delay.
				if(isTap == true)
				{
					// The card is captured in a final local because currentDraggedCardView is
					// nulled right after; a tapped card is lowered 100 ms later.
					final CardView cardToLower = currentDraggedCardView;
					cardsCanvas.postDelayed(new Runnable() {
						@Override
						public void run()
						{
							cardToLower.LowerCard(true, System.currentTimeMillis());
						}
					}, 100);
				}
				else
				{
					currentDraggedCardView.LowerCard(true, System.currentTimeMillis());
				}
				currentDraggedCardView = null;
				// Each delayed runnable captures its own follower view, and the list keeps its
				// contents until the next touch down.
				for(final CardView cv : currentDraggedAdditionalCardViews)
   			    {
					if(isTap == true)
					{
						cardsCanvas.postDelayed(new Runnable() {
							@Override
							public void run()
							{
								cv.LowerCard(true, System.currentTimeMillis());
							}
						}, 100);
					}
					else
					{
						cv.LowerCard(true, System.currentTimeMillis());
					}
   			    }
				
				// Candidates are emptied before AutoPlayMoves, so the next touch down builds a
				// fresh list from the new state.
				availableMoves.clear();
				
				AutoPlayMoves();


				ActivateCardViews();

				// If a move was performed, then reset the stack of "Redo" moves completely
				if(movePerformed == true && forwardMoves.size() > 0)
				{
					forwardMoves.clear();
					HideRedoButton();
				}
				
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Animates the grabbed card and its followers back to desiredX/desiredY over 250 ms from one
	 * shared start time so they move together; game state is untouched.
	 */
	private void ReturnCardViewToStack(CardView baseCardView, ArrayList<CardView> dragCardViews)
	{
		long startTime = System.currentTimeMillis();
		
		baseCardView.AnimateTranslation(startTime, 250, baseCardView.desiredX, baseCardView.desiredY, CardView.decelerateInterpolator, false);
		for(CardView dcv : dragCardViews)
		{
			dcv.AnimateTranslation(startTime, 250, dcv.desiredX, dcv.desiredY, CardView.decelerateInterpolator, false);
		}
	}
	
	
	private void CardViewCompressStackTouched(CardView cardViewThatWasTouched)
	{
		// Toggles the touched card's tableau, then re-lays every card of that column from its base
		// position.
		tableauIsCompressed[cardViewThatWasTouched.stackIndex - 8] = !tableauIsCompressed[cardViewThatWasTouched.stackIndex - 8];
		
		
		if(tableauIsCompressed[cardViewThatWasTouched.stackIndex - 8] == true)
		{
			// Tableau is being compressed....  This mean that subsequent followed stacks of
			// cards from the bottom of the tableau stack upwards are going to tuck under the 
			// prior card in the stack.
			
			ArrayList<Card> tableauCards = game.tableaus[cardViewThatWasTouched.stackIndex - 8];
			
			int followedCardStackSize = 0;
			if(tableauCards.size() > 0)
			{
				Card topCard = tableauCards.get(tableauCards.size() - 1);
				followedCardStackSize = 1;
				// Walks down from the top card while each lower card is the opposite colour and
				// one higher, counting the run; for example, a column ending 9 of spades, 8 of
				// hearts, 7 of clubs gives 3.
				for(int i = tableauCards.size() - 2; i >= 0; i--)
				{
					Card c = tableauCards.get(i);
					if(c.IsRed() != topCard.IsRed() && c.Number == topCard.Number + 1)
					{
						followedCardStackSize++;
						topCard = c;
					}
					else
					{
						break;
					}
				}
			}
			
			long animationStartTime = System.currentTimeMillis();
			long animationDuration = 400;
			int followedStackStartIndex = tableauCards.size() - followedCardStackSize;
			
			float nextCardViewX = tableauBaseViews[cardViewThatWasTouched.stackIndex - 8].CenterX;
			float nextCardViewY = tableauBaseViews[cardViewThatWasTouched.stackIndex - 8].CenterY;
			for(int i = 0; i < tableauCards.size(); i++)
			{
				Card c = tableauCards.get(i);
				CardView cv = cardsToCardViews.get(c);
				
				cv.AnimateTranslation(animationStartTime, animationDuration, nextCardViewX, nextCardViewY,
						CardView.accelerateDecelerateInterpolator, false);
				
				// Cards up to and including the first run card use the compressed gap, and the
				// run's later cards use the full gap; with 6 cards and a run of 2, cards 1 to 4
				// sit compressed and card 5 a full offset below card 4.
				nextCardViewY += i < followedStackStartIndex ? cardViewStackedCompressedVerticalOffset : cardViewStackedVerticalOffset;
			}
		}
		else
		{
			// Tableau is being decompressed - make sure each card in stack shows it's number and symbol.
			
			ArrayList<Card> tableauCards = game.tableaus[cardViewThatWasTouched.stackIndex - 8];
			
			// Decompressing uses a 300 ms animation and a full offset between every card.
			long animationStartTime = System.currentTimeMillis();
			long animationDuration = 300;
			
			float nextCardViewX = tableauBaseViews[cardViewThatWasTouched.stackIndex - 8].CenterX;
			float nextCardViewY = tableauBaseViews[cardViewThatWasTouched.stackIndex - 8].CenterY;
			for(int i = 0; i < tableauCards.size(); i++)
			{
				Card c = tableauCards.get(i);
				CardView cv = cardsToCardViews.get(c);
				
				cv.AnimateTranslation(animationStartTime, animationDuration, nextCardViewX, nextCardViewY,
						CardView.accelerateDecelerateInterpolator, false);
				
				nextCardViewY += cardViewStackedVerticalOffset;
			}
		}
	}


    /*
     * Moves card views to match each applied game move, slides a title and a stack of menu cards on
     * and off screen with view animations, and saves setting toggles. Each menu card has a separate
     * shadow view that is animated in step with it, offset by menuShadowOffset on both axes. Opening a
     * child menu presses its parent card down, and closing the child pops the parent back up. Boolean
     * visibility flags record which card is open, and the close handlers walk back through them.
     * Setting changes write "1" or "0" to the settings database, cache the value in a field, then
     * refresh whatever part of the screen depends on it.
     */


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

		final TranslateAnimation translateAnimation = new TranslateAnimation(0,0, from, to);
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
		translateAnimation.setDuration(menuCardDisappearDuration);
		translateAnimation.setFillAfter(true);
		gameTitleDismissAnimations.addAnimation(translateAnimation);

		final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setDuration(menuCardDisappearAlphaDuration);
		gameTitleDismissAnimations.addAnimation(alphaAnimation);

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
		TranslateAnimation translateAnimation = new TranslateAnimation(
		menuShadowOffset, menuShadowOffset, this.screenSizeHeight, menuShadowOffset);
		translateAnimation.setDuration(menuCardAppearDuration);
		translateAnimation.setFillAfter(true);

		animationSet.addAnimation(translateAnimation);
		// Fade in
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setFillAfter(true);
		// The fade is much shorter than the slide: 100 ms against 400 ms, so the card is opaque
		// within the first quarter of its travel.
		alphaAnimation.setDuration(menuCardAlphaDuration);
		animationSet.addAnimation(alphaAnimation);

		menuShadow.setVisibility(View.VISIBLE);
		menuShadow.startAnimation(animationSet);

		// Card: slides up from the bottom of the screen to its place
		animationSet = new AnimationSet(false);
		animationSet.setFillAfter(true);

		// Animate the position
		translateAnimation = new TranslateAnimation(0, 0, this.screenSizeHeight, 0);
		translateAnimation.setDuration(menuCardAppearDuration);

		translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		translateAnimation.setFillAfter(true);

		animationSet.addAnimation(translateAnimation);

		// Fade in
		alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(menuCardAlphaDuration);

		animationSet.addAnimation(alphaAnimation);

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
		final TranslateAnimation translateAnimation = new TranslateAnimation(
		menuShadowOffset, menuShadowOffset, menuShadowOffset,
		this.screenSizeHeight + menuShadowOffset);
		translateAnimation.setDuration(menuCardDisappearDuration);
		translateAnimation.setFillAfter(true);

		animationSet.addAnimation(translateAnimation);
		// Fade out
		final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setDuration(menuCardDisappearAlphaDuration);
		animationSet.addAnimation(alphaAnimation);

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
		final TranslateAnimation translateAnimation2 = new TranslateAnimation(
		0,0, 0, this.screenSizeHeight);
		translateAnimation2.setDuration(menuCardDisappearDuration);
		translateAnimation2.setInterpolator(new AccelerateDecelerateInterpolator());
		translateAnimation2.setFillAfter(true);
		animationSet.addAnimation(translateAnimation2);

		// Fade out
		final AlphaAnimation alphaAnimation2 = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation2.setDuration(menuCardDisappearAlphaDuration);
		animationSet.addAnimation(alphaAnimation2);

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
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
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


    /*
     * Drives a FreeCell board screen: it lays out four free-cell and four foundation bases, applies
     * and saves board appearance settings, and runs a stack of animated menu cards that lead to
     * starting a game. Settings go through a SettingsDatabase that is created on first use and that
     * each method opens, uses and closes itself. Menu taps are gated by boolean visibility flags: a
     * handler returns at once unless its card's flag is set, then pushes down or dismisses that card
     * and raises the next. Every path that starts a game first stores the chosen number and difficulty
     * in fields, then either shows a loaded interstitial ad or calls StartAGame directly.
     */


        /**
         * Saves the side choice as "1" or "0" under "freecellsonright", then slides both rows to
         * their new sides. All moves share one start time and a 500 ms duration so they run in
         * step, and only x changes: bases keep Y, cards keep desiredY. The block placed on the
         * right starts at screenSizeWidth minus the right paddings, four card widths and three
         * gaps. Example: width 1080, right padding 0, horizontal padding 20, card width 100,
         * spacing 10 gives 1080-20-400-30 = 630, so slots sit at 630, 740, 850 and 960, and the
         * last ends at 1060.
         */
        private void ChangeSettingFreeCellsOnRight(boolean thisSettingFreeCellsOnRight)
        {
                // Created on first use and opened only for this write, following the open, put,
                // close pattern used elsewhere in the class.
                if (m_settingsDatabase == null) m_settingsDatabase = new SettingsDatabase(this);
                m_settingsDatabase.open();
                m_settingsDatabase.putSetting("freecellsonright", (thisSettingFreeCellsOnRight ? "1" : "0"));
                m_settingsDatabase.close();
                // Set after saving and before computing positions, because the branches below read
                // the field rather than the parameter.
                settingFreeCellsOnRight = thisSettingFreeCellsOnRight;

                long startTime = System.currentTimeMillis();
                AccelerateDecelerateInterpolator interp = new AccelerateDecelerateInterpolator();

                //free cells
                float newx;
                if (settingFreeCellsOnRight)
                {
                        newx = screenSizeWidth -freeCellRightPadding -freeCellsHorizontalPadding -4f*cardWidth -3*cardViewsTableauSpacing;
                } else
                {
                        // The left-side block starts after both left paddings.
                        newx = freeCellLeftPadding +freeCellsHorizontalPadding;
                }
                for (int i = 0; i < 4; i++)
                {
                        freeCellBaseViews[i].AnimateTranslation(startTime, 500L, newx, freeCellBaseViews[i].Y, interp);
                        // Only occupied cells have a card to move; with no game loaded only the
                        // empty bases slide.
                        if (game!=null && game.freeCells[i] != null)
                        {
                        Card freeCellCard = game.freeCells[i];
                        CardView cv = cardsToCardViews.get(freeCellCard);
                        // Cards are placed half a card width past the base's left x, so with the
                        // example numbers a card in slot 0 goes to 680. The final false is passed
                        // on unchanged to CardView.
                        cv.AnimateTranslation(startTime, 500L, newx +0.5f*cardWidth, cv.desiredY, interp, false);
                        }
                        // Advances to the next slot: one card width plus one gap.
                        newx += cardWidth +cardViewsTableauSpacing;
                }

                //foundations
                if (settingFreeCellsOnRight)
                {
                        // Foundations always take the side opposite the free cells: the left
                        // formula here when free cells go right, and the right formula otherwise.
                        newx = freeCellLeftPadding +freeCellsHorizontalPadding;
                } else
                {
                        newx = screenSizeWidth -freeCellRightPadding -freeCellsHorizontalPadding -4f*cardWidth -3*cardViewsTableauSpacing;
                }
                for (int i = 0; i < 4; i++)
                {
                        foundationBaseViews[i].AnimateTranslation(startTime, 500L, newx, foundationBaseViews[i].Y, interp);
                        if(game!=null) {
                            // Every card in the foundation pile moves to the same x, and each
                            // keeps its own desiredY.
                            for (Card foundationCard : game.foundations[i]) {
                                CardView cv = cardsToCardViews.get(foundationCard);
                                cv.AnimateTranslation(startTime, 500L, newx + 0.5f * cardWidth, cv.desiredY, interp, false);
                            }
                        }
                        newx += cardWidth + cardViewsTableauSpacing;
                }
        }

        /**
         * Each board color button applies the look at once with SetBoardColor and then saves the
         * index with SaveBoardColor; indexes follow the legend above settingBoardColor.
         */
        public void settingsBoardColorWoodClick(View v)
        {
                SetBoardColor(0);
                SaveBoardColor(0);
        }

        public void settingsBoardColorWoodDarkClick(View v)
        {
                SetBoardColor(1);
                SaveBoardColor(1);
        }

        public void settingsBoardColorWoodGrayClick(View v)
        {
                SetBoardColor(2);
                SaveBoardColor(2);
        }

        public void settingsBoardColorWoodLightClick(View v)
        {
                SetBoardColor(3);
                SaveBoardColor(3);
        }

        public void settingsBoardColorBlueClick(View v)
        {
                SetBoardColor(4);
                SaveBoardColor(4);
        }

        public void settingsBoardColorGreenClick(View v)
        {
                SetBoardColor(5);
                SaveBoardColor(5);
        }

        public void settingsBoardColorRedClick(View v)
        {
                SetBoardColor(6);
                SaveBoardColor(6);
        }

        /**
         * Highlights the chosen swatch with translucent white (alpha 170) and sets every other
         * swatch to black, then swaps the board image and sets the game-number labels' text color
         * for that background: black on the three lighter woods (0, 2, 3), white on dark wood,
         * blue, green and red. An index outside 0 to 6 matches no case, so all swatches turn black
         * and the image and text colors stay as they were, yet the index is still stored in
         * settingBoardColor.
         */
        private void SetBoardColor(int thisSettingBoardColor)
        {
                ((RelativeLayout) findViewById(R.id.board_color_highlight_wood)).setBackgroundColor(thisSettingBoardColor == 0 ? Color.argb(170, 255, 255, 255) : Color.BLACK);
                ((RelativeLayout) findViewById(R.id.board_color_highlight_wood_dark)).setBackgroundColor(thisSettingBoardColor == 1 ? Color.argb(170, 255, 255, 255) : Color.BLACK);
                ((RelativeLayout) findViewById(R.id.board_color_highlight_wood_gray)).setBackgroundColor(thisSettingBoardColor == 2 ? Color.argb(170, 255, 255, 255) : Color.BLACK);
                ((RelativeLayout) findViewById(R.id.board_color_highlight_wood_light)).setBackgroundColor(thisSettingBoardColor == 3 ? Color.argb(170, 255, 255, 255) : Color.BLACK);
                ((RelativeLayout) findViewById(R.id.board_color_highlight_blue)).setBackgroundColor(thisSettingBoardColor == 4 ? Color.argb(170, 255, 255, 255) : Color.BLACK);
                ((RelativeLayout) findViewById(R.id.board_color_highlight_green)).setBackgroundColor(thisSettingBoardColor == 5 ? Color.argb(170, 255, 255, 255) : Color.BLACK);
                ((RelativeLayout) findViewById(R.id.board_color_highlight_red)).setBackgroundColor(thisSettingBoardColor == 6 ? Color.argb(170, 255, 255, 255) : Color.BLACK);
                TextView gameNumberTitle = (TextView) findViewById(R.id.game_number_title);
                TextView gameNumberTextView = (TextView) findViewById(R.id.game_number_text_view);
                TextView gameNumberDifficultyTextView = (TextView) findViewById(R.id.game_number_difficulty_text_view);
                ImageView boardBackgroundImageView = (ImageView) findViewById(R.id.board_background_image_view);
                switch(thisSettingBoardColor)
                {
                        case 0:
                                boardBackgroundImageView.setImageResource(R.drawable.board_wood);
                                gameNumberTitle.setTextColor(Color.BLACK);
                                gameNumberTextView.setTextColor(Color.BLACK);
                                gameNumberDifficultyTextView.setTextColor(Color.BLACK);
                                break;
                        case 1:
                                boardBackgroundImageView.setImageResource(R.drawable.board_wood_dark);
                                gameNumberTitle.setTextColor(Color.WHITE);
                                gameNumberTextView.setTextColor(Color.WHITE);
                                gameNumberDifficultyTextView.setTextColor(Color.WHITE);
                                break;
                        case 2:
                                boardBackgroundImageView.setImageResource(R.drawable.board_wood_gray);
                                gameNumberTitle.setTextColor(Color.BLACK);
                                gameNumberTextView.setTextColor(Color.BLACK);
                                gameNumberDifficultyTextView.setTextColor(Color.BLACK);
                                break;
                        case 3:
                                boardBackgroundImageView.setImageResource(R.drawable.board_wood_light);
                                gameNumberTitle.setTextColor(Color.BLACK);
                                gameNumberTextView.setTextColor(Color.BLACK);
                                gameNumberDifficultyTextView.setTextColor(Color.BLACK);
                                break;
                        case 4:
                                boardBackgroundImageView.setImageResource(R.drawable.board_blue);
                                gameNumberTitle.setTextColor(Color.WHITE);
                                gameNumberTextView.setTextColor(Color.WHITE);
                                gameNumberDifficultyTextView.setTextColor(Color.WHITE);
                                break;
                        case 5:
                                boardBackgroundImageView.setImageResource(R.drawable.board_green);
                                gameNumberTitle.setTextColor(Color.WHITE);
                                gameNumberTextView.setTextColor(Color.WHITE);
                                gameNumberDifficultyTextView.setTextColor(Color.WHITE);
                                break;
                        case 6:
                                boardBackgroundImageView.setImageResource(R.drawable.board_red);
                                gameNumberTitle.setTextColor(Color.WHITE);
                                gameNumberTextView.setTextColor(Color.WHITE);
                                gameNumberDifficultyTextView.setTextColor(Color.WHITE);
                                break;
                }
                // Records the index in memory only; saving is done by SaveBoardColor, so a caller
                // that needs it kept must call both, as the click handlers do.
                settingBoardColor = thisSettingBoardColor;
        }

        /**
         * Writes the index as a decimal string under "boardcolor", opening and closing the
         * database just for this write.
         */
        private void SaveBoardColor(int thisSettingBoardColor)
        {
                if (m_settingsDatabase == null) m_settingsDatabase = new SettingsDatabase(this);
                m_settingsDatabase.open();
                m_settingsDatabase.putSetting("boardcolor", String.format("%d", thisSettingBoardColor));
                m_settingsDatabase.close();
        }
        /**
         * Disables the main buttons, pushes the main card down, then reads the stored next game
         * number and games-started count to set the start-a-game card's message, button label and
         * difficulty. If no game has been started, an easy game number comes from
         * gameDifficultyManager. If the current game's number equals the stored next number, it is
         * offered as a restart and keeps its difficulty. Otherwise the stored number is offered as
         * a standard game. Example: stored 42, five games started and current game 42 gives
         * "Restart Game 42".
         */
        public void startGameButtonClick(View v)
        {
                SetMainMenuButtonsEnabled(false);
                View menuMainView = findViewById(R.id.menu_main);
                View menuMainShadowView = findViewById(R.id.menu_main_shadow);
                isMainMenuPressedDown = true;
                pushDownMenuCard(menuMainView, menuMainShadowView);

                if (m_settingsDatabase == null) m_settingsDatabase = new SettingsDatabase(this);
                m_settingsDatabase.open();
                nextGameNumber = Integer.parseInt(m_settingsDatabase.getSetting("nextgamenumber"));
                final int gamesStarted = Integer.parseInt(m_settingsDatabase.getSetting("gamesstarted"));
                // The database is closed here, before the easy-game branch below passes it to
                // GetNextEasyGameNumber.
                m_settingsDatabase.close();
                TextView menuStartAGameMessage = (TextView) findViewById(R.id.menu_start_a_game_message);
                Button startGameButton = (Button) findViewById(R.id.startGameButton);
                if (gamesStarted == 0)//the very first game offered is an easy one
                {
                        menuStartAGameMessage.setText("All games are winnable.\nFirst try an easy game:");
                        nextGameNumber = gameDifficultyManager.GetNextEasyGameNumber(m_settingsDatabase);
                        startGameButton.setText("Easy Game");
                        nextGameDifficulty = GameDifficulty.Easy;
                } else if (game != null && game.gameNumber == nextGameNumber)
                {
                        menuStartAGameMessage.setText("All games are winnable.\nPlay them all in order!");
                        startGameButton.setText(String.format("Restart Game %d", nextGameNumber));
                        nextGameDifficulty = game.gameDifficulty;
                } else
                {
                        menuStartAGameMessage.setText("All games are winnable.\nPlay them all in order!");
                        startGameButton.setText(String.format("Game %d", nextGameNumber));
                        nextGameDifficulty = GameDifficulty.Standard;
                }

                animateMenuCardAppear(findViewById(R.id.menu_start_a_game), findViewById(R.id.menu_start_a_game_shadow));
                // The start-a-game buttons check this flag and ignore taps while the card is not
                // showing.
                isMenuStartAGameVisible = true;
        }
        /**
         * Dismisses both the main menu and this card, then starts the game with the number and
         * difficulty chosen in startGameButtonClick.
         */
        public void menuStartAGame_StartGameButtonClick(View v)
        {
                if (!isMenuStartAGameVisible) return;
                HideMainMenu(false);
                animateMenuCardDisappear(findViewById(R.id.menu_start_a_game), findViewById(R.id.menu_start_a_game_shadow), false);
                isMenuStartAGameVisible = false;
                // With ads enabled and one loaded, the ad is shown and the method returns without
                // starting the game; if no ad is loaded, it falls through and starts the game
                // directly.
                if (isUsingInterstitialAds)
                {
                        if (mInterstitialAd.isLoaded())
                        {
                                mInterstitialAd.show();
                                return;
                        }
                } //otherwise start the game directly
                StartAGame(nextGameNumber, nextGameDifficulty);
        }
        /**
         * Pushes this card down rather than dismissing it, so it stays under the difficulty card,
         * and moves the active flag to that card.
         */
        public void menuStartAGame_SelectDifficultyButtonClick(View v)
        {
                if (!isMenuStartAGameVisible) return;
                pushDownMenuCard(findViewById(R.id.menu_start_a_game), findViewById(R.id.menu_start_a_game_shadow));
                isMenuStartAGameVisible = false;

                animateMenuCardAppear(findViewById(R.id.menu_difficulty), findViewById(R.id.menu_difficulty_shadow));
                isMenuDifficultyVisible = true;
        }
        /**
         * Opens the game-numbers info card over this one. The flag set here is separate from the
         * one set when the same card is opened from the difficulty menu, so it records where the
         * card was opened from.
         */
        public void menuStartAGameInfoButtonClick(View v)
        {
                if (!isMenuStartAGameVisible) return;
                pushDownMenuCard(findViewById(R.id.menu_start_a_game), findViewById(R.id.menu_start_a_game_shadow));
                isMenuStartAGameVisible = false;
                animateMenuCardAppear(findViewById(R.id.menu_game_numbers_info), findViewById(R.id.menu_game_numbers_info_shadow));
                isMenuGameNumbersFromStartAGameVisible = true;
        }

        /**
         * Clears all three layers: main menu, start-a-game card and difficulty card. The lower
         * card passes true and the top card passes false to animateMenuCardDisappear. The easy
         * game number comes from gameDifficultyManager, which is handed the database created here
         * if needed; this method does not open it.
         */
        public void easyButtonClick(View v)
        {
                if (!isMenuDifficultyVisible) return;
                HideMainMenu(false);
                animateMenuCardDisappear(findViewById(R.id.menu_start_a_game), findViewById(R.id.menu_start_a_game_shadow), true);
                isMenuStartAGameVisible = false;
                animateMenuCardDisappear(findViewById(R.id.menu_difficulty), findViewById(R.id.menu_difficulty_shadow), false);
                isMenuDifficultyVisible = false;
                if (m_settingsDatabase == null) m_settingsDatabase = new SettingsDatabase(this);
                nextGameNumber = gameDifficultyManager.GetNextEasyGameNumber(m_settingsDatabase);
                nextGameDifficulty = GameDifficulty.Easy;
                if (isUsingInterstitialAds)
                {
                        if (mInterstitialAd.isLoaded())
                        {
                                mInterstitialAd.show();
                                return;
                        }
                } //otherwise start the game directly
                StartAGame(nextGameNumber, nextGameDifficulty);
        }
        public void standardButtonClick(View v)
        {
                if (!isMenuDifficultyVisible) return;
                HideMainMenu(false);
                animateMenuCardDisappear(findViewById(R.id.menu_start_a_game), findViewById(R.id.menu_start_a_game_shadow), true);
                isMenuStartAGameVisible = false;
                animateMenuCardDisappear(findViewById(R.id.menu_difficulty), findViewById(R.id.menu_difficulty_shadow), false);
                isMenuDifficultyVisible = false;
                // A new Random gives a number from 0 to 999999; unlike the pick-a-number path,
                // this number is never saved as the next game number.
                nextGameNumber = new Random().nextInt(1000000);
                nextGameDifficulty = GameDifficulty.Standard;
                if (isUsingInterstitialAds)
                {
                        if (mInterstitialAd.isLoaded())
                        {
                                mInterstitialAd.show();
                                return;
                        }
                } //otherwise start the game directly
                StartAGame(nextGameNumber, nextGameDifficulty);
        }
        public void difficultButtonClick(View v)
        {
                if (!isMenuDifficultyVisible) return;
                HideMainMenu(false);
                animateMenuCardDisappear(findViewById(R.id.menu_start_a_game), findViewById(R.id.menu_start_a_game_shadow), true);
                isMenuStartAGameVisible = false;
                animateMenuCardDisappear(findViewById(R.id.menu_difficulty), findViewById(R.id.menu_difficulty_shadow), false);
                isMenuDifficultyVisible = false;
                if (m_settingsDatabase == null) m_settingsDatabase = new SettingsDatabase(this);
                // Same flow as easyButtonClick, with the number taken from
                // GetNextDifficultGameNumber.
                nextGameNumber = gameDifficultyManager.GetNextDifficultGameNumber(m_settingsDatabase);
                nextGameDifficulty = GameDifficulty.Difficult;
                if (isUsingInterstitialAds)
                {
                        if (mInterstitialAd.isLoaded())
                        {
                                mInterstitialAd.show();
                                return;
                        }
                } //otherwise start the game directly
                StartAGame(nextGameNumber, nextGameDifficulty);
        }
        /**
         * Pushes the difficulty card down and shows the number entry card, clearing the text
         * field, focusing it and asking for the soft keyboard with SHOW_IMPLICIT.
         */
        public void pickAGameNumberButtonClick(View v)
        {
                if (!isMenuDifficultyVisible) return;
                pushDownMenuCard(findViewById(R.id.menu_difficulty), findViewById(R.id.menu_difficulty_shadow));
                isMenuDifficultyVisible = false;
                animateMenuCardAppear(findViewById(R.id.menu_pick_game_number), findViewById(R.id.menu_pick_game_number_shadow));
                isMenuPickAGameVisible = true;
                EditText pickGameNumberEditText = (EditText) findViewById(R.id.pickGameNumberEditText);
                pickGameNumberEditText.setText("");
                pickGameNumberEditText.requestFocus();
                InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(pickGameNumberEditText, InputMethodManager.SHOW_IMPLICIT);
        }
        /**
         * Opens the same info card as the start-a-game menu does, but sets the choose-difficulty
         * flag instead.
         */
        public void menuChooseDifficultyInfoButtonClick(View v)
        {
                if (!isMenuDifficultyVisible) return;
                pushDownMenuCard(findViewById(R.id.menu_difficulty), findViewById(R.id.menu_difficulty_shadow));
                isMenuDifficultyVisible = false;
                animateMenuCardAppear(findViewById(R.id.menu_game_numbers_info), findViewById(R.id.menu_game_numbers_info_shadow));
                isMenuGameNumbersFromChooseDifficultyVisible = true;
        }
        /**
         * Dismisses all four menu layers, reads the typed number and starts it as a standard game.
         * Text that does not parse as an int, including empty input, becomes game 0. When the
         * checkbox is checked, the number is also saved as the next game number, which
         * startGameButtonClick later offers; one specific number is excluded from saving.
         */
        public void startSpecificGameNumberButtonClick(View v)
        {
                if (!isMenuPickAGameVisible) return;
                HideMainMenu(false);
                animateMenuCardDisappear(findViewById(R.id.menu_start_a_game), findViewById(R.id.menu_start_a_game_shadow), true);
                isMenuStartAGameVisible = false;
                animateMenuCardDisappear(findViewById(R.id.menu_difficulty), findViewById(R.id.menu_difficulty_shadow), true);
                isMenuDifficultyVisible = false;
                View menuPickGameNumberView = findViewById(R.id.menu_pick_game_number);
                animateMenuCardDisappear(menuPickGameNumberView, findViewById(R.id.menu_pick_game_number_shadow), false);
                isMenuPickAGameVisible = false;
                EditText pickGameNumberEditText = (EditText) findViewById(R.id.pickGameNumberEditText);
                int specificNumber;
                try
                {
                        specificNumber = Integer.parseInt(pickGameNumberEditText.getText().toString());
                } catch (Exception e)
                {
                        specificNumber = 0;
                }
                // The keyboard is hidden only after the text has been read, using the pick card's
                // view.
                hideSoftKeyboard(this, menuPickGameNumberView);
                CheckBox pickGameNumberCheckBox = (CheckBox) findViewById(R.id.menu_pick_game_number_checkbox);
                if (pickGameNumberCheckBox.isChecked() && specificNumber != 11982)//game 11982 is never stored as the next game number
                {
                        if (m_settingsDatabase == null) m_settingsDatabase = new SettingsDatabase(this);
                        m_settingsDatabase.open();
                        m_settingsDatabase.putSetting("nextgamenumber", Integer.toString(specificNumber));
                        m_settingsDatabase.close();
                }
                nextGameNumber = specificNumber;
                nextGameDifficulty = GameDifficulty.Standard;
                if (isUsingInterstitialAds)
                {
                        if (mInterstitialAd.isLoaded())
                        {
                                mInterstitialAd.show();
                                return;
                        }
                } //otherwise start the game directly
                StartAGame(nextGameNumber, nextGameDifficulty);
        }
        /**
         * Uses the same guard and push-down as the other main-menu buttons; LoadSolverForGame runs
         * before the solution card is animated in.
         */
        public void solutionButtonClick(View v)
        {
                if (isMainMenuPressedDown) return;
                SetMainMenuButtonsEnabled(false);
                View menuMainView = findViewById(R.id.menu_main);
                View menuMainShadowView = findViewById(R.id.menu_main_shadow);
                isMainMenuPressedDown = true;
                pushDownMenuCard(menuMainView, menuMainShadowView);

                LoadSolverForGame();
                animateMenuCardAppear(findViewById(R.id.menu_solution), findViewById(R.id.menu_solution_shadow));
                isMenuSolutionVisible = true;
        }
        /**
         * Same pattern; UpdateStatisticsMenu refreshes the statistics card before it animates in.
         */
        public void statisticsButtonClick(View v)
        {
                if (isMainMenuPressedDown) return;
                SetMainMenuButtonsEnabled(false);
                View menuMainView = findViewById(R.id.menu_main);
                View menuMainShadowView = findViewById(R.id.menu_main_shadow);
                isMainMenuPressedDown = true;
                pushDownMenuCard(menuMainView, menuMainShadowView);

                UpdateStatisticsMenu();
                animateMenuCardAppear(findViewById(R.id.menu_statistics), findViewById(R.id.menu_statistics_shadow));
                isMenuStatisticsVisible = true;
        }
        /**
         * Same pattern with nothing to prepare: pushes the main card down and shows the settings
         * card, whose board color buttons call the handlers above.
         */
        public void settingsButtonClick(View v)
        {
                if (isMainMenuPressedDown) return;
                SetMainMenuButtonsEnabled(false);
                View menuMainView = findViewById(R.id.menu_main);
                View menuMainShadowView = findViewById(R.id.menu_main_shadow);
                isMainMenuPressedDown = true;
                pushDownMenuCard(menuMainView, menuMainShadowView);

                animateMenuCardAppear(findViewById(R.id.menu_settings), findViewById(R.id.menu_settings_shadow));
                isMenuSettingsVisible = true;
        }


    /*
     * Runs a FreeCell table on screen. Starting a game sends any cards still on the canvas flying off
     * screen, builds a new Game, creates one CardView per card, deals them from below the screen, and
     * then sets which views can be touched, dragged as a run or compressed. cardsToCardViews is the
     * link between game cards and their views: PositionAllCardsForGame fills it, and ActivateCardViews
     * reads it, so positioning must always come before activation. Each settings read opens and closes
     * the settings database. Navigation bar items fade in and out, with boolean flags recording
     * whether each is shown.
     */

	
	/**
	 * Puts the tutorial pager back on its first page and disables the main menu buttons. It then
	 * pushes the main menu card down and animates the tutorial card in on top of it.
	 */
	public void tutorialButtonClick(View view) {
		if (isMainMenuPressedDown) return;
		menuTutorialViewPager.setCurrentItem(0);
		menuTutorialViewPagerAdapter.OnAppeared();
		SetMainMenuButtonsEnabled(false);
		// Push down the main menu card
		final View cardMain = findViewById(R.id.menu_main);
		final View cardMainShadow = findViewById(R.id.menu_main_shadow);
		isMainMenuPressedDown = true;
		pushDownMenuCard(cardMain, cardMainShadow);
		// Show the new menu card
		final View newMenuCard = findViewById(R.id.menu_tutorial);
		final View newMenuCardShadow = findViewById(R.id.menu_tutorial_shadow);
		animateMenuCardAppear(newMenuCard, newMenuCardShadow);
		isMenuTutorialVisible = true;
	}

    /**
     * Replaces the current game. Cards left on the canvas are animated off screen first, and the
     * deal waits for them. The games-started counter is increased only after the deal, so the deal
     * reads the count from before this game.
     */
    public void StartAGame(int gameNumber, GameDifficulty gameDifficulty)
    {
    	isWaitingToStartGameAfterReviewRequest = false;
    	HideGameTitle();
    	HideRedoButton();
    	ShowMenuButton();
    	
    	// If there's any old game complete animation in progress, then animate any old cardviews off screen
    	for (int i = 0; i < tableauIsCompressed.length; i++) tableauIsCompressed[i] = false;
    	long offScreenAnimationDuration;
    	long delayBeforeStartingOldCardAnimationsToGiveTimeForGameCompleteAnimationToFinish;
    	// If old cards remain, they fly out over 900 ms after a 600 ms pause. The 1500 ms total is
    	// passed on so the new deal starts after them.
    	if (cardsCanvas.cardViews.size() > 0)
    	{
    		offScreenAnimationDuration = 900;
    		delayBeforeStartingOldCardAnimationsToGiveTimeForGameCompleteAnimationToFinish = 600;
    		for (CardView cardView : cardsCanvas.cardViews)
    		{
    			if (!cardView.isAnimatingOffScreen)
    			{
        			// A distance equal to the larger screen side, measured from the center, lies
        			// outside the screen in every direction.
        			float radius = (screenSizeHeight > screenSizeWidth ? screenSizeHeight : screenSizeWidth);
        			float dx = cardView.centerX - 0.5f * screenSizeWidth;
        			float dy = cardView.centerY - 0.5f * screenSizeHeight;
        			float edgeX;
        			float edgeY;
        			// Finds the point at distance radius along the line from the screen center to
        			// the card. Dividing by the larger of the two offsets keeps the ratio at 1 or
        			// below. Example: on a 1000x2000 screen with the card at (700,1000), dx=200
        			// and dy=0, so edgeX=2000 and edgeY=0, which gives the target (2500,1000) past
        			// the right edge.
        			if (Math.abs(dx) > Math.abs(dy))
        			{
        				edgeX = (float)Math.sqrt(radius * radius / (1 + dy * dy / (dx * dx)));
        				edgeY = edgeX * dy / dx;
        			}
        			else
        			{
        				edgeY = (float)Math.sqrt(radius * radius / (1 + dx * dx / (dy * dy)));
        				edgeX = edgeY * dx / dy;
        			}
                	// The square root is never negative, so the signs are forced to match dx and
                	// dy. This keeps the exit point on the same side of the center as the card.
                	if ((dx < 0 && edgeX > 0) || (dx > 0 && edgeX < 0)) edgeX = -edgeX;
                	if ((dy < 0 && edgeY > 0) || (dy > 0 && edgeY < 0)) edgeY = -edgeY;
                	// Turns the offset from the center back into screen coordinates.
                	edgeX = edgeX + 0.5f * screenSizeWidth;
                	edgeY = edgeY + 0.5f * screenSizeHeight;
    				// Each flight starts after the pause.
    				long animationStartTime = System.currentTimeMillis() + delayBeforeStartingOldCardAnimationsToGiveTimeForGameCompleteAnimationToFinish;
    				cardView.AnimateTranslation(animationStartTime, offScreenAnimationDuration, edgeX, edgeY, CardView.accelerateInterpolator, true);
    			}
    		}
    	}
    	else
    	{
    		offScreenAnimationDuration = 0;
    		delayBeforeStartingOldCardAnimationsToGiveTimeForGameCompleteAnimationToFinish = 0;
    	}
    	
    	// Old views stay in the canvas's view list so they can finish animating. Only the card
    	// lookup is reset.
    	cardsToCardViews.clear();
    	gameSimulationResultHashMap.clear();
		ShowStartingGameNumber(gameNumber, gameDifficulty);
		ShowGameNumber(gameNumber, gameDifficulty, 4000);

    	// The Game must exist before positioning, because PositionAllCardsForGame reads its
    	// tableaus, foundations and free cells.
    	game = new Game(gameNumber, gameDifficulty);
    	// The total delay is 1500 ms when old cards are flying off and 0 ms when the canvas was
    	// empty.
    	PositionAllCardsForGame(true, delayBeforeStartingOldCardAnimationsToGiveTimeForGameCompleteAnimationToFinish + offScreenAnimationDuration);
    	// Must come after positioning, because it reads the views that positioning put into
    	// cardsToCardViews.
    	ActivateCardViews();
    	
		// The database object is created lazily and reused. The stored setting must parse as an
		// integer, or Integer.parseInt throws NumberFormatException.
		m_settingsDatabase = (m_settingsDatabase != null) ? m_settingsDatabase : new SettingsDatabase(this);
		m_settingsDatabase.open();
		String gamesStartedStr = m_settingsDatabase.getSetting("gamesstarted");
		int gamesStartedNew = Integer.parseInt(gamesStartedStr) + 1;
		m_settingsDatabase.putSetting("gamesstarted", Integer.toString(gamesStartedNew));
		m_settingsDatabase.close();
		// Only the Easy and Difficult modes advance their game index. Any other difficulty leaves
		// both indexes unchanged.
		if (game.gameDifficulty == GameDifficulty.Easy)
		{
			gameDifficultyManager.IncrementEasyGameIndex(m_settingsDatabase);	
		}
		else if (game.gameDifficulty == GameDifficulty.Difficult)
		{
			gameDifficultyManager.IncrementDifficultGameIndex(m_settingsDatabase);	
		}
    }
    
    /**
     * Builds a view for every card. Tableau cards are either dealt from below the screen
     * (animated) or placed straight at their slot. Foundation and free-cell cards are always
     * placed directly on their base view's center. It then lays out the navigation bar and starts
     * the game clock.
     */
    public void PositionAllCardsForGame(boolean animated, long delayBeforeStartingOldCardAnimationsToGiveTimeForGameCompleteAnimationToFinish)
    {
		for (int i = 0; i < 4; i++)
		{
			freeCellBaseViews[i].AnimateAppear();
			foundationBaseViews[i].AnimateAppear();
		}
		for (int i = 0; i < 8; i++)
		{
			tableauBaseViews[i].AnimateAppear();
		}
		float centerX = 0.5f * screenSizeWidth;
		float dealFromX = centerX;
		// The deal starts from horizontally centered, one card height below the bottom edge, so
		// dealt cards rise into view.
		float dealFromY = screenSizeHeight + cardHeight;
		cardsToCardViews.clear();
		float nextTableauColumnX = cardViewsTableauLeft;
		for (ArrayList<Card> tableau : this.game.tableaus)
		{
			float nextCardViewCenterY = cardViewsTableauTop;
			for (Card card : tableau)
			{
				// An animated view is created at the deal origin, with desiredX/desiredY as its
				// target. A non-animated view is created at the target itself.
				CardView cardView = animated ? new CardView(card, cardWidth, cardHeight, dealFromX, dealFromY) : new CardView(card, cardWidth, cardHeight, nextTableauColumnX, nextCardViewCenterY);
				if (animated)
				{
					cardView.desiredX = nextTableauColumnX;
					cardView.desiredY = nextCardViewCenterY;
				}
				cardsToCardViews.put(card, cardView);
				cardsCanvas.AddCardView(cardView);
				// Each card sits one offset lower than the card above it. With a top of 200 and an
				// offset of 30, the fourth card is centered at 290.
				nextCardViewCenterY += cardViewStackedVerticalOffset;
			}
			nextTableauColumnX += cardWidth + cardViewsTableauSpacing;
		}
		
		// Every card in a foundation is stacked at the same center, so only the top card shows.
		for (int i = 0; i < 4; i++)
		{
			ArrayList<Card> foundation = game.foundations[i];
			float x = foundationBaseViews[i].CenterX;
			float y = foundationBaseViews[i].CenterY;
			for (Card card : foundation)
			{
				CardView cardView = new CardView(card, cardWidth, cardHeight, x, y);
				cardsToCardViews.put(card, cardView);
				cardsCanvas.AddCardView(cardView);
			}
		}
		for (int i = 0; i < 4; i++)
		{
			// Empty free cells are null and get no view.
			if (game.freeCells[i] != null)
			{
				Card card = game.freeCells[i];
				float x = freeCellBaseViews[i].CenterX;
				float y = freeCellBaseViews[i].CenterY;
				CardView cardView = new CardView(card, cardWidth, cardHeight, x, y);
				cardsToCardViews.put(card, cardView);
				cardsCanvas.AddCardView(cardView);
			}
		}
		
		UpdateNavigationBarItemPositions();
		ShowMovesCount();
		ShowGameClock();
		ShowHintButton();

        if (animated)
        {
    		m_settingsDatabase = (m_settingsDatabase != null) ? m_settingsDatabase : new SettingsDatabase(this);
    		m_settingsDatabase.open();
    		// When called from StartAGame, this reads the count before that method increases it.
    		String gamesStartedStr = m_settingsDatabase.getSetting("gamesstarted");
    		int gamesStarted = Integer.parseInt(gamesStartedStr);
    		m_settingsDatabase.close();
    		DealAnimations.DealAnimation(gamesStarted, game, cardsToCardViews, cardsCanvas, screenSizeWidth, screenSizeHeight, cardWidth, cardHeight, delayBeforeStartingOldCardAnimationsToGiveTimeForGameCompleteAnimationToFinish);
    		// The clock starts 4000 ms after the deal delay, which lines up with the 4000 ms
    		// passed to ShowGameNumber. After a finished game that is 1500 + 4000 = 5500 ms.
    		long clockStartDelay = 4000;
    		StartGameClock(delayBeforeStartingOldCardAnimationsToGiveTimeForGameCompleteAnimationToFinish + clockStartDelay);
        }
        else
        {
    		StartGameClock(0);
        }
    }
	
	/**
	 * Sets each view's touch state, stack index, stack depth, compressability and next-home
	 * highlight from the game state. It then either ends the game or refreshes hints and the undo
	 * button. Stack indices run 0-3 for foundations (by suit value), 4-7 for free cells and 8-15
	 * for tableau columns.
	 */
	private void ActivateCardViews()
	{
		if (game == null) return;
		
		ArrayList<Card>[] foundations = game.foundations;
		for (ArrayList<Card> foundation : foundations)
		{
			for (Card card : foundation)
			{
				CardView cardView = cardsToCardViews.get(card);
				cardView.isTouchActive = false;
				cardView.isCompressableStack = false;
				cardView.stackIndex = card.suit.IntValue();
				cardView.ShowNextHomeCard(false);
			}
		}
		// The index increases even for an empty cell, so each free cell always keeps its own index
		// from 4 to 7.
		int nextFreeCellStackIndex = 4;
		for (Card card : game.freeCells)
		{
            if (card != null)
            {
                CardView cardView = cardsToCardViews.get(card);
                cardView.isTouchActive = true;
                cardView.isCompressableStack = false;
                cardView.stackDepth = 0;
                cardView.stackIndex = nextFreeCellStackIndex;
                boolean isNextHomeCard = false;
                if (settingHighlightNextHomeCards)
                {
                	// A card is the next home card when its suit's foundation holds Number - 1
                	// cards. For example, a 3 is highlighted when its foundation holds two cards.
                	isNextHomeCard = (game.foundations[card.suit.IntValue()].size() == card.Number - 1);
                }
                cardView.ShowNextHomeCard(isNextHomeCard);
            }
            nextFreeCellStackIndex++;
		}
		int nextTableauStackIndex = 8;
		for (ArrayList<Card> tableau : game.tableaus)
		{
			if (tableau.size() > 0)
			{
				int topCardIndex = tableau.size() - 1;
				Card topCard = tableau.get(topCardIndex);
				CardView topCardCardView = cardsToCardViews.get(topCard);
				topCardCardView.isTouchActive = true;
				topCardCardView.isCompressableStack = false;
				topCardCardView.stackDepth = 0;
				topCardCardView.stackIndex = nextTableauStackIndex;
				boolean isNextHomeCard = false;
                if (settingHighlightNextHomeCards)
                {
                	isNextHomeCard = (game.foundations[topCard.suit.IntValue()].size() == topCard.Number - 1);
                }
                topCardCardView.ShowNextHomeCard(isNextHomeCard);
				
				// Walks down from the top card. Cards stay in the movable run while each one is
				// the opposite color and exactly one higher than the card above it; these get
				// touch enabled and a stack depth of 1, 2, and so on. The first card that breaks
				// the run ends it for good, and every card below it is untouchable.
				boolean isAddingToSequence = true;
				int stackDepth = 0;
				int lastCompressableStackTouchDepth = 0;
				for (int i = topCardIndex - 1; i >= 0; i--)
				{
					Card belowCard = tableau.get(i);
					CardView belowCardView = cardsToCardViews.get(belowCard);
					belowCardView.stackIndex = nextTableauStackIndex;
					isNextHomeCard = false;
                    if (settingHighlightNextHomeCards)
                    {
                    	isNextHomeCard = (game.foundations[belowCard.suit.IntValue()].size() == belowCard.Number - 1);
                    }
					belowCardView.ShowNextHomeCard(isNextHomeCard);
					if (isAddingToSequence && belowCard.IsRed() != topCard.IsRed() && belowCard.Number == topCard.Number + 1)
					{
						stackDepth++;
						belowCardView.isTouchActive = true;
						belowCardView.isCompressableStack = false;
						belowCardView.stackDepth = stackDepth;
					}
					else
					{
						belowCardView.isTouchActive = false;
						lastCompressableStackTouchDepth++;
						// Below the break, the first two covered cards stay expanded, and the
						// third and deeper become compressable. Example: in [K♠, 9♥, 7♦, 6♣], the
						// 7♦ joins the run at depth 1. The 9♥ breaks it with count 1, the K♠ has
						// count 2, and a fifth card beneath would have count 3 and be
						// compressable.
						belowCardView.isCompressableStack = (lastCompressableStackTouchDepth > 2);
						isAddingToSequence = false;
					}
					// Each card is compared with the card directly above it, not with the original
					// top card.
					topCard = belowCard;
					topCardCardView = belowCardView;
				}
			}
			nextTableauStackIndex++;
		}
		
		// A finished game stops the clock. Otherwise hints are searched again, and undo is shown
		// only when at least one move exists.
		if (game.IsGameOver())
		{
			StopGameClock();
			OnGameOver();
		}
		else
		{
			SearchForGameHintsAndDeadEnds();
            if (game.moves.size() == 0)
            {
                HideUndoButton();
            }
            else
            {
                ShowUndoButton();
            }
		}
	}
	
	/**
	 * Places the navigation bar items inside a panel that is at most 600 dp wide and centered on
	 * screen. Menu sits at the right end and undo at the left end. Moves, hint and clock share the
	 * middle according to which of them the settings turn on.
	 */
	private void UpdateNavigationBarItemPositions()
	{
		m_settingsDatabase = (m_settingsDatabase != null) ? m_settingsDatabase : new SettingsDatabase(this);
		m_settingsDatabase.open();
		boolean showGameClock = Integer.parseInt(m_settingsDatabase.getSetting("showgameclock")) == 1;
		boolean showHintButton = Integer.parseInt(m_settingsDatabase.getSetting("showhintbutton")) == 1;
		m_settingsDatabase.close();
		
		final LinearLayout menuItem = (LinearLayout)findViewById(R.id.navigation_bar_item_menu);
		final LinearLayout undoItem = (LinearLayout)findViewById(R.id.navigation_bar_item_undo_redo);
		final LinearLayout movesItem = (LinearLayout)findViewById(R.id.navigation_bar_item_moves);
		final LinearLayout hintItem = (LinearLayout)findViewById(R.id.navigation_bar_item_hint);
		final LinearLayout clockItem = (LinearLayout)findViewById(R.id.navigation_bar_item_clock);
		
		// Each item is treated as 60 dp wide, and half that width is subtracted so the item is
		// centered on its fraction of the panel.
		float maxNavBarItemMarginX = 60.0f * dipScalar;
		float navPanelItemHalfW = 0.5f * maxNavBarItemMarginX;
		float maxNavBarPanelW = 600.0f * dipScalar;
		float navBarPanelW = screenSizeWidth;
		// Example: a 1080 px wide screen with dipScalar 3 caps the panel at 1800 px, so the panel
		// is 1080 px with a left edge of 0. Menu then sits at 1080 - 180 = 900, and with all items
		// shown, moves sits at 0.3*1080 - 90 = 234 (truncated to int).
		if (navBarPanelW > maxNavBarPanelW) navBarPanelW = maxNavBarPanelW;
		float navBarPanelLeftEdge = (screenSizeWidth - navBarPanelW) * 0.5f;
		RelativeLayout.LayoutParams menuLayoutParams = (RelativeLayout.LayoutParams)menuItem.getLayoutParams();
		menuLayoutParams.leftMargin = (int)(navBarPanelLeftEdge + navBarPanelW - maxNavBarItemMarginX);
		menuItem.setLayoutParams(menuLayoutParams);
		RelativeLayout.LayoutParams undoLayoutParams = (RelativeLayout.LayoutParams)undoItem.getLayoutParams();
		undoLayoutParams.leftMargin = (int)navBarPanelLeftEdge;
		undoItem.setLayoutParams(undoLayoutParams);
		if (showGameClock && showHintButton)
		{
			RelativeLayout.LayoutParams clockLayoutParams = (RelativeLayout.LayoutParams)clockItem.getLayoutParams();
			clockLayoutParams.leftMargin = (int)(navBarPanelLeftEdge + 0.7f*navBarPanelW - navPanelItemHalfW);
			clockItem.setLayoutParams(clockLayoutParams);
			RelativeLayout.LayoutParams hintLayoutParams = (RelativeLayout.LayoutParams)hintItem.getLayoutParams();
			hintLayoutParams.leftMargin = (int)(navBarPanelLeftEdge + 0.5f*navBarPanelW - navPanelItemHalfW);
			hintItem.setLayoutParams(hintLayoutParams);
			RelativeLayout.LayoutParams movesLayoutParams = (RelativeLayout.LayoutParams)movesItem.getLayoutParams();
			movesLayoutParams.leftMargin = (int)(navBarPanelLeftEdge + 0.3f*navBarPanelW - navPanelItemHalfW);
			movesItem.setLayoutParams(movesLayoutParams);
		}
		else if (showGameClock)
		{
			RelativeLayout.LayoutParams clockLayoutParams = (RelativeLayout.LayoutParams)clockItem.getLayoutParams();
			clockLayoutParams.leftMargin = (int)(navBarPanelLeftEdge + 0.66f*navBarPanelW - navPanelItemHalfW);
			clockItem.setLayoutParams(clockLayoutParams);
			RelativeLayout.LayoutParams movesLayoutParams = (RelativeLayout.LayoutParams)movesItem.getLayoutParams();
			movesLayoutParams.leftMargin = (int)(navBarPanelLeftEdge + 0.33f*navBarPanelW - navPanelItemHalfW);
			movesItem.setLayoutParams(movesLayoutParams);
		}
		else if (showHintButton)
		{
			RelativeLayout.LayoutParams hintLayoutParams = (RelativeLayout.LayoutParams)hintItem.getLayoutParams();
			hintLayoutParams.leftMargin = (int)(navBarPanelLeftEdge + 0.66f*navBarPanelW - navPanelItemHalfW);
			hintItem.setLayoutParams(hintLayoutParams);
			RelativeLayout.LayoutParams movesLayoutParams = (RelativeLayout.LayoutParams)movesItem.getLayoutParams();
			movesLayoutParams.leftMargin = (int)(navBarPanelLeftEdge + 0.33f*navBarPanelW - navPanelItemHalfW);
			movesItem.setLayoutParams(movesLayoutParams);
		}
		else
		{
			RelativeLayout.LayoutParams movesLayoutParams = (RelativeLayout.LayoutParams)movesItem.getLayoutParams();
			movesLayoutParams.leftMargin = (int)(navBarPanelLeftEdge + 0.5f*navBarPanelW - navPanelItemHalfW);
			movesItem.setLayoutParams(movesLayoutParams);
		}
	}
	
	/**
	 * The flag makes repeated calls do nothing while the button is showing. setFillAfter keeps the
	 * view at full opacity after the fade ends.
	 */
	private void ShowMenuButton()
    {
    	if (isMenuButtonVisible) return;
    	
    	isMenuButtonVisible = true;
    	
	    Animation animation = new AlphaAnimation(0.0f, 1.0f);
	    animation.setDuration(350);
	    animation.setFillAfter(true);
		View menuItem = findViewById(R.id.navigation_bar_item_menu);
	    menuItem.setVisibility(View.VISIBLE);
	    menuItem.startAnimation(animation);  	
    }
    
    /**
     * The view is only set to GONE when the fade-out ends, so it stays laid out and visible while
     * it fades.
     */
    private void HideMenuButton()
    {
    	if (isMenuButtonVisible)
    	{
    		isMenuButtonVisible = false;

        	final View menuItem = findViewById(R.id.navigation_bar_item_menu);
	    	Animation animation = new AlphaAnimation(1.0f, 0.0f);
	    	animation.setDuration(350);
	    	animation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation a)
				{
				}
				public void onAnimationRepeat(Animation a)
				{
				}
				public void onAnimationEnd(Animation a)
				{
					menuItem.setVisibility(View.GONE);
				}
	    	});
	    	menuItem.startAnimation(animation);
    	}
    }
    
    /**
     * Returns without changing isHintButtonVisible when the setting is off. Unlike ShowMenuButton,
     * it does not check the flag first, so every call restarts the fade-in.
     */
    private void ShowHintButton()
    {
    	m_settingsDatabase = (m_settingsDatabase != null) ? m_settingsDatabase : new SettingsDatabase(this);
    	m_settingsDatabase.open();
    	boolean showHintButton = Integer.parseInt(m_settingsDatabase.getSetting("showhintbutton")) == 1;
    	m_settingsDatabase.close();
    	
    	if (!showHintButton) return;

    	isHintButtonVisible = true;
    	
	    Animation animation = new AlphaAnimation(0.0f, 1.0f);
	    animation.setDuration(350);
	    animation.setFillAfter(true);
		View hintItem = findViewById(R.id.navigation_bar_item_hint);
		hintItem.setVisibility(View.VISIBLE);
		hintItem.startAnimation(animation);
    }
    
    private void HideHintButton()
    {
    	if (isHintButtonVisible)
    	{
    		isHintButtonVisible = false;
        	final View hintItem = findViewById(R.id.navigation_bar_item_hint);
	    	Animation animation = new AlphaAnimation(1.0f, 0.0f);
	    	animation.setDuration(350);
	    	animation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation a)
				{
				}
				public void onAnimationRepeat(Animation a)
				{
				}
				public void onAnimationEnd(Animation a)
				{
					hintItem.setVisibility(View.GONE);
				}
	    	});
	    	hintItem.startAnimation(animation);
    	}
    }
    
    /**
     * Ignored while the main menu is showing or when no game is running. Every accepted press
     * counts as a hint used, even when no answer is ready yet.
     */
    public void OnHintButtonPressed(View v)
    {
        if (isMainMenuVisible) return;
        
		if (game == null || game.IsGameOver()) return;
		
		game.hintsUsed = game.hintsUsed + 1;
		
		// The hash must be regenerated first, because the lookup below reads
		// gameStateHashLongForm.
		game.GenerateGameStateHashLongForm();
		GameSimulationResult searchResult = null;
		// The map is read under its own monitor.
		synchronized (gameSimulationResultHashMap)
		{
			searchResult = gameSimulationResultHashMap.get(game.gameStateHashLongForm);
		}
		// Four outcomes: a dead end shows a warning; a found solution animates its first move; a
		// finished search with no solution reports that no optimal move exists; and a missing
		// entry shows the thinking indicator.
		if (searchResult != null)
		{
			if (searchResult.isDeadEnd)
			{
				ShowDeadEndWarningView();
			}
			else if (searchResult.isSolutionFound)
			{
				Move move = searchResult.moves.get(0);
				AnimateHint(move);
			}
			else
			{
				ShowNoOptimalMoveFound();
			}
		}
		else
		{
			ShowIsThinking();
		}
    }
    
    /**
     * Writes the raw move count, with no auto-play adjustment, to both the text and its shadow
     * copy. Then it fades the item in.
     */
    private void ShowMovesCount()
    {
		if (game != null)
		{
			final TextView movesTextView = (TextView)findViewById(R.id.navigation_bar_moves_text);
			movesTextView.setText(String.format("%d", this.game.moves.size()));
			final TextView movesTextViewShadow = (TextView)findViewById(R.id.navigation_bar_moves_text_shadow);
			movesTextViewShadow.setText(String.format("%d", this.game.moves.size()));
		}
        isMoveCountVisible = true;
	    Animation animation = new AlphaAnimation(0.0f, 1.0f);
	    animation.setDuration(350);
	    animation.setFillAfter(true);
        final View view = findViewById(R.id.navigation_bar_item_moves);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }
    
    private void HideMovesCount()
    {
    	if (isMoveCountVisible)
    	{
	    	isMoveCountVisible = false;
	        final View moveCountLayout = findViewById(R.id.navigation_bar_item_moves);
	    	Animation animation = new AlphaAnimation(1.0f, 0.0f);
	    	animation.setDuration(350);
	    	animation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation a)
				{
				}
				public void onAnimationRepeat(Animation a)
				{
				}
				public void onAnimationEnd(Animation a)
				{
					moveCountLayout.setVisibility(View.GONE);
				}
	    	});
	    	moveCountLayout.startAnimation(animation);
    	}
    }
    
    /**
     * Leaves out moves still queued for auto-play. Example: 12 recorded moves with 3 queued shows
     * 9, in both the text and its shadow.
     */
    private void UpdateMovesCountDisplay()
    {
    	if (game == null) return;
        int moveCount = this.game.moves.size() - this.currentAutoPlayMoves.size();
        ((TextView)findViewById(R.id.navigation_bar_moves_text_shadow)).setText(String.format("%d", moveCount));
		((TextView)findViewById(R.id.navigation_bar_moves_text)).setText(String.format("%d", moveCount));
    }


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

						// Statistics are saved before the summary view is built, and the new
						// total of games won picks the GameOverAnimations pattern.
						int totalGamesWon = SaveGameStatistics();

						float gameOverViewHeight = ShowGameOverView();
						GameOverAnimations.Animate(
							totalGamesWon, dipScalar, game,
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
		// Both measures below take the container's width and its natural, unbounded height.
		final int widthSpec = View.MeasureSpec.makeMeasureSpec(gameOverViewParams.width, View.MeasureSpec.EXACTLY);
		final int naturalHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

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
				gameOverViewContainer.measure(widthSpec, naturalHeightSpec);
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
		gameOverViewContainer.measure(widthSpec, naturalHeightSpec);
		return gameOverViewContainer.getMeasuredHeight();
	}

	// #endregion


    /*
     * Runs the FreeCell play screen: it records a won game's statistics, looks up or requests hint and
     * dead-end analysis, auto-plays cards to the foundations, and drives undo, redo and hint
     * animations along with a slide-in warning panel. Card moves address piles by one index range: 0–3
     * are foundations, 4–7 free cells and 8–15 tableaus. Game state always changes at once, while the
     * matching CardView animations are queued or delayed after it. The `cardsToCardViews` map links
     * each model card to its view, and the base-view arrays give the target centres for empty piles.
     */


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


    /*
     * Runs the card-table screen, keeping card views, popup banners and saved settings in step with
     * the Game model. Undo animates the last move's cards back to their source pile before reverting
     * the model, and keeps the move so it can be redone. Solver results arrive in
     * onFinishedGameSimulation and are cached by state hash in a map that the dead-end and
     * no-optimal-move banners later search by stepping backward through a copy of the game. The
     * game-over buttons read play counters from SettingsDatabase to choose between an interstitial ad,
     * a review dialog, the next game or the main menu.
     */



    /**
     * Counts how far back the player must go to reach a state the cache marks as solvable, then
     * shows that count in the banner.
     */
    private void ShowDeadEndWarningView()
    {
        // Works on a copy so the backward walk never changes the live game.
        Game game = Game.GetGameStateCopy(this.game);

        // Starts at 1 because undoing once is the first candidate. Example: with 5 moves, if the
        // state after 2 undos is solvable, the counter goes 1 to 2 on the first miss and the loop
        // breaks on the hit, giving "undo 2 moves".
        int deadEndWarningWithMovesToUndo = 1;

        // The walk also checks the starting deal, since the last undo leaves zero moves before the
        // lookup.
        while (game.moves.size() > 0)
        {
            game.UndoMove();
            game.GenerateGameStateHashLongForm();

            GameSimulationResult gsr;
            synchronized (gameSimulationResultHashMap)
            {
                gsr = gameSimulationResultHashMap.get(game.gameStateHashLongForm);
            }

            // A missing entry counts the same as one with no solution found.
            if (!(gsr != null && gsr.isSolutionFound))
            {
                deadEndWarningWithMovesToUndo++;
            }
            else
            {
                break;
            }
        }

        // If no solvable state was found, the counter ends at the move count plus one and becomes
        // -1, which selects the generic text. Example: 3 moves, all misses, so the counter is 4,
        // which is greater than 3.
        if (deadEndWarningWithMovesToUndo > this.game.moves.size())
            deadEndWarningWithMovesToUndo = -1;

        TextView deadEndWarningTextView =
                (TextView) findViewById(R.id.dead_end_warning_text_view);

        if (deadEndWarningWithMovesToUndo <= 0)
        {
            deadEndWarningTextView.setText("Restart or undo a few moves.");
        }
        else if (deadEndWarningWithMovesToUndo == 1)
        {
            deadEndWarningTextView.setText("Restart or undo a move.");
        }
        else
        {
            deadEndWarningTextView.setText(String.format("Restart or undo %d moves.",
                    deadEndWarningWithMovesToUndo));
        }

        // The text is refreshed on every call, but the slide-in runs only when the banner is not
        // already shown.
        if (isDeadEndWarningViewVisible)
            return;

        isDeadEndWarningViewVisible = true;

        View deadEndWarningView = findViewById(R.id.dead_end_warning_view);

        // Slides in from 200 units above, scaled by dipScalar.
        TranslateAnimation animation = new TranslateAnimation(0, 0,
                -200 * dipScalar, 0);
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        deadEndWarningView.startAnimation(animation);
        deadEndWarningView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the flag before animating, so a Show during the slide-out starts a new slide-in.
     */
    private void HideDeadEndWarningView()
    {
        if (!isDeadEndWarningViewVisible)
            return;

        isDeadEndWarningViewVisible = false;

        final View deadEndWarningView = findViewById(R.id.dead_end_warning_view);

        TranslateAnimation animation = new TranslateAnimation(0, 0,
                0, -200 * dipScalar);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateInterpolator());
        // The view stays visible during the slide and is set to GONE only when the animation ends,
        // so it doesn't vanish before sliding.
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationEnd(Animation animation)
            {
                deadEndWarningView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationStart(Animation animation) { }

        });
        deadEndWarningView.startAnimation(animation);
    }

    public void DeadEndWarningViewCloseButtonPressed(View v)
    {
        HideDeadEndWarningView();
    }

    private void ShowIsThinking()
    {
        if (thinkingIsVisible)
            return;

        thinkingIsVisible = true;

        View thinkingView = findViewById(R.id.thinking_view);

        // Unlike the top banners, the thinking view slides up from below.
        TranslateAnimation animation = new TranslateAnimation(0, 0,
                200 * dipScalar, 0);
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        thinkingView.startAnimation(animation);
        thinkingView.setVisibility(View.VISIBLE);
    }

    private void HideIsThinking()
    {
        if (!thinkingIsVisible)
            return;

        thinkingIsVisible = false;

        final View isThinkingView = findViewById(R.id.thinking_view);

        // Hides by sliding down 150 units scaled by dipScalar, then becomes GONE at the end of the
        // animation.
        TranslateAnimation animation = new TranslateAnimation(0, 0,
                0, 150 * dipScalar);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationEnd(Animation animation)
            {
                isThinkingView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationStart(Animation animation) { }
        });
        isThinkingView.startAnimation(animation);
    }

    /**
     * Same backward walk as the dead-end banner, reporting how many moves ago the play last
     * reached a state the cache marks as solvable.
     */
    private void ShowNoOptimalMoveFound()
    {
        Game game = Game.GetGameStateCopy(this.game);

        int noOptimalMoveFoundStateSteps = 1;

        while (game.moves.size() > 0)
        {
            game.UndoMove();
            game.GenerateGameStateHashLongForm();

            GameSimulationResult gsr;
            synchronized (gameSimulationResultHashMap)
            {
                gsr = gameSimulationResultHashMap.get(game.gameStateHashLongForm);
            }

            if (!(gsr != null && gsr.isSolutionFound))
            {
                noOptimalMoveFoundStateSteps++;
            }
            else
            {
                break;
            }
        }

        // Here too, -1 means no cached solvable state exists anywhere back to the starting deal.
        if (noOptimalMoveFoundStateSteps > this.game.moves.size())
            noOptimalMoveFoundStateSteps = -1;

        TextView noOptimalMoveFoundText =
                (TextView) findViewById(R.id.no_optimal_move_found_text_view);

        // Any positive count yields a "moves ago" text; otherwise the fallback text is shown.
        if (noOptimalMoveFoundStateSteps > 0)
        {
            if (noOptimalMoveFoundStateSteps == 1)
            {
                noOptimalMoveFoundText.setText("Last winning move was detected 1 move ago.");
            }
            else
            {
                noOptimalMoveFoundText.setText(String.format("Last winning move was detected %d moves ago.",
                        noOptimalMoveFoundStateSteps));
            }
        }
        else
        {
            noOptimalMoveFoundText.setText("Go with your gut!");
        }

        if (isNoOptimalMoveFoundVisible)
            return;

        isNoOptimalMoveFoundVisible = true;

        View noOptimalMoveFoundView = findViewById(R.id.no_optimal_move_found_view);

        TranslateAnimation animation = new TranslateAnimation(0, 0,
                -200 * dipScalar, 0);
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        noOptimalMoveFoundView.startAnimation(animation);
        noOptimalMoveFoundView.setVisibility(View.VISIBLE);
    }

    private void HideNoOptimalMoveFound()
    {
        if (!isNoOptimalMoveFoundVisible)
            return;

        isNoOptimalMoveFoundVisible = false;

        final View noOptimalMoveFoundView = findViewById(R.id.no_optimal_move_found_view);

        TranslateAnimation animation = new TranslateAnimation(0, 0,
                0, -200 * dipScalar);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationEnd(Animation animation)
            {
                noOptimalMoveFoundView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationStart(Animation animation) { }

        });
        noOptimalMoveFoundView.startAnimation(animation);
    }

    public void NoOptimalMoveFoundViewCloseButtonPressed(View v)
    {
        HideNoOptimalMoveFound();
    }

    /**
     * Animates the last move's cards back to their source, stores that move for redo, then reverts
     * the model; does nothing when no moves exist.
     */
    private void UndoLastMove(boolean animateAllVisibleMoves)
    {
        if (game.moves.size() > 0)
        {
            Move undoMove = game.moves.get(game.moves.size() - 1);

            float initialOffsetX = 0;
            float initialOffsetY = 0;

            // Pile indexes: 0 to 3 are foundations, 4 to 7 free cells, 8 and up tableaus.
            if (undoMove.startIndex < 4)
            {
                // Started from a foundation: animate back from the origin.
            }
            else if (undoMove.startIndex < 8)
            {
                initialOffsetX = freeCellBaseViews[undoMove.startIndex - 4].CenterX;
                initialOffsetY = freeCellBaseViews[undoMove.startIndex - 4].CenterY;
            }
            else
            {
                // Read before UndoMove, so the source tableau does not yet hold the returning
                // cards.
                ArrayList<Card> tableau = game.tableaus[undoMove.startIndex - 8];

                if (tableau.size() == 0)
                {
                    initialOffsetX = tableauBaseViews[undoMove.startIndex - 8].CenterX;
                    initialOffsetY = tableauBaseViews[undoMove.startIndex - 8].CenterY;
                }
                else
                {
                    Card card = tableau.get(tableau.size() - 1);
                    CardView cv = cardsToCardViews.get(card);

                    initialOffsetX = cv.desiredX;
                    // Returning cards land one stack offset below the source tableau's current top
                    // card.
                    initialOffsetY = cv.desiredY + cardViewStackedVerticalOffset;
                }
            }

            // Collects the moved cards at the destination, which the model still shows because
            // undo has not run yet.
            ArrayList<CardView> cardViewsInStack = new ArrayList<>(undoMove.cardCount);

            // Foundation and free-cell moves take only the top card; cardCount is used only for
            // tableau destinations.
            if (undoMove.endIndex < 4)
            {
                ArrayList<Card> foundation = game.foundations[undoMove.endIndex];
                Card c = foundation.get(foundation.size() - 1);
                CardView cv = cardsToCardViews.get(c);
                cardViewsInStack.add(cv);
            }
            else if (undoMove.endIndex < 8)
            {
                Card c = game.freeCells[undoMove.endIndex - 4];
                CardView cv = cardsToCardViews.get(c);
                cardViewsInStack.add(cv);
            }
            else
            {
                ArrayList<Card> tableau = game.tableaus[undoMove.endIndex - 8];

                // Takes the last cardCount cards in order from the bottom up. Example: size 7 and
                // cardCount 3 gives indexes 4, 5 and 6.
                for (int i = tableau.size() - undoMove.cardCount; i < tableau.size(); i++)
                {
                    Card c = tableau.get(i);
                    CardView cv = cardsToCardViews.get(c);

                    cardViewsInStack.add(cv);
                }
            }

            float X = initialOffsetX;
            float Y = initialOffsetY;

            // One start time shared by the whole group, so the stacked cards move together.
            long currentTime = System.currentTimeMillis();

            for (CardView cv : cardViewsInStack)
            {
                cv.AnimateTranslation(currentTime, 250, X,
                        Y, CardView.accelerateDecelerateInterpolator, false);
                // Raising each card in turn keeps the lower cards of the run under the upper ones.
                cardsCanvas.BringCardViewToTop(cv);
                // Each later card sits one stacked offset lower, rebuilding the fan at the source.
                Y += cardViewStackedVerticalOffset;
            }

            // This is the same move as undoMove; it is recorded for redo before UndoMove removes
            // it from the list.
            Move move = game.moves.get(game.moves.size() - 1);
            forwardMoves.add(move);

            ShowRedoButton();

            game.UndoMove();

            // Only when the caller asks does the card state refresh after the model changes.
            if (animateAllVisibleMoves)
                ActivateCardViews();

            UpdateMovesCountDisplay();
        }
    }

    /**
     * Writes the current game as text under "currentgame", or an empty string when there is no
     * game or it is over; opens and closes the database around the write.
     */
    private void SaveGame()
    {
        if (m_settingsDatabase == null) m_settingsDatabase = new SettingsDatabase(this);

        m_settingsDatabase.open();

        if (game == null)
        {
            m_settingsDatabase.putSetting("currentgame", "");
        }
        else
        {
            if (game.IsGameOver())
                m_settingsDatabase.putSetting("currentgame", "");
            else
                m_settingsDatabase.putSetting("currentgame", this.game.toString());
        }

        m_settingsDatabase.close();
    }

    /**
     * Slides the game-over panel down by the full screen height over 400 ms, then sets it to GONE.
     */
    private void HideGameOverView()
    {
        final View gameOverView = findViewById(R.id.game_over_view);

        TranslateAnimation animation = new TranslateAnimation(0, 0,
                0, screenSizeHeight);
        animation.setDuration(400);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationEnd(Animation animation)
            {
                gameOverView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationStart(Animation animation)
            {
            }

        });
        gameOverView.startAnimation(animation);
    }

    /**
     * Both settings must hold decimal integers, or parseInt throws.
     */
    public void gameOverViewStartNextGameButtonClick(View v)
    {
        HideGameOverView();

        if (m_settingsDatabase == null)
            m_settingsDatabase = new SettingsDatabase(this);

        m_settingsDatabase.open();

        int gamesPlayed = Integer.parseInt(m_settingsDatabase.getSetting("gamesplayeduntilreviewrequest"));

        int gamesPlayedReviewThresh = Integer.parseInt(m_settingsDatabase.getSetting("gamesplayedreviewthresh"));

        m_settingsDatabase.close();

        // A counter at or below zero (DoNotAskForReviewAnymore writes -1) or under the threshold
        // skips the review request. Example: counter 5 and threshold 5 means 5 < 5 is false, so
        // the dialog is shown.
        if (gamesPlayed <= 0 || gamesPlayed < gamesPlayedReviewThresh)
        {
            // When an ad is loaded, this method shows it and does not call StartAGame itself.
            if (isUsingInterstitialAds)
            {
                if (mInterstitialAd.isLoaded())
                {
                    mInterstitialAd.show();
                }
                else
                {
                    StartAGame(nextGameNumber, nextGameDifficulty);
                }
            }
            else
            {
                StartAGame(nextGameNumber, nextGameDifficulty);
            }
        }
        else
        {
            // Set before the dialog opens, so its handlers start the queued next game.
            isWaitingToStartGameAfterReviewRequest = true;

            ShowRequestForReview();
        }
    }

    /**
     * Same counter test as the start-next-game button, but it leads to the main menu instead of a
     * new game.
     */
    public void gameOverViewCloseButtonClick(View v)
    {
        HideGameOverView();

        if (m_settingsDatabase == null)
            m_settingsDatabase = new SettingsDatabase(this);

        m_settingsDatabase.open();

        int gamesPlayed = Integer.parseInt(m_settingsDatabase.getSetting("gamesplayeduntilreviewrequest"));

        int gamesPlayedReviewThresh = Integer.parseInt(m_settingsDatabase.getSetting("gamesplayedreviewthresh"));

        m_settingsDatabase.close();

        if (gamesPlayed <= 0 || gamesPlayed < gamesPlayedReviewThresh)
        {
            ShowMainMenu(false);
        }
        else
        {
            isWaitingToStartGameAfterReviewRequest = false;

            ShowRequestForReview();
        }
    }

    /**
     * "Rate it now" and "No, thanks." both stop future requests; "Remind me later" and cancel keep
     * the counter, so the request can come again.
     */
    private void ShowRequestForReview()
    {
        new AlertDialog.Builder(this)
                .setTitle("Please Review")
                .setMessage("Thanks for playing! If you are enjoying FreeCell Forever please consider reviewing it in the app store.  I really appreciate your support!\n" +
                        "-Alex")
                .setPositiveButton("Rate it now", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        DoNotAskForReviewAnymore();

                        // When a game was queued, rating leaves the game-over flow without
                        // starting it; otherwise the menu is shown before the store page opens.
                        if (!isWaitingToStartGameAfterReviewRequest)
                            ShowMainMenu(false);

                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    }
                })
                .setNegativeButton("No, thanks.", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        DoNotAskForReviewAnymore();

                        if (isWaitingToStartGameAfterReviewRequest)
                            StartAGame(nextGameNumber, nextGameDifficulty);
                        else
                            ShowMainMenu(false);
                    }
                })
                .setNeutralButton("Remind me later", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Neither this button nor cancel touches the stored counter.
                        if (isWaitingToStartGameAfterReviewRequest)
                            StartAGame(nextGameNumber, nextGameDifficulty);
                        else
                            ShowMainMenu(false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    public void onCancel(DialogInterface dialog)
                    {
                        if (isWaitingToStartGameAfterReviewRequest)
                            StartAGame(nextGameNumber, nextGameDifficulty);
                        else
                            ShowMainMenu(false);
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }

    /**
     * Stores -1, which the counter tests treat as never asking again.
     */
    private void DoNotAskForReviewAnymore()
    {
        if (m_settingsDatabase == null)
            m_settingsDatabase = new SettingsDatabase(this);

        m_settingsDatabase.open();

        m_settingsDatabase.putSetting("gamesplayeduntilreviewrequest", "-1");

        m_settingsDatabase.close();
    }

    /**
     * Caches a solver result and, when it matches the current position, shows a dead-end warning,
     * a hint or the no-optimal-move banner.
     */
    public void onFinishedGameSimulation(GameSimulationResult result)
    {
        if (game == null)
            return;

        // Both the cache writes and the reads in the banner walks lock on this map.
        synchronized (gameSimulationResultHashMap)
        {
            gameSimulationResultHashMap.put(result.gameStateHashLongForm, result);

            if (result.isSolutionFound)
            {
                // Cache a solved result for every state along the solution path.
                Game gsCopy = Game.GetGameStateCopy(result.game);

                // Replays the solution on a copy of the solved state and caches each state along
                // it with its remaining moves. Example: for moves a, b, c, the state after a gets
                // b and c, and the state after c gets an empty list.
                for (int i = 0; i < result.moves.size(); i++)
                {
                    Move move = result.moves.get(i);

                    gsCopy.ApplyMove(move);
                    gsCopy.GenerateGameStateHashLongForm();

                    GameSimulationResult gsr2 = new GameSimulationResult();
                    gsr2.gameStateHashLongForm = gsCopy.gameStateHashLongForm;
                    gsr2.isSolutionFound = true;
                    gsr2.isDeadEnd = false;
                    // A new list is copied from the subList, so later changes to result.moves
                    // don't change cached entries.
                    gsr2.moves = new ArrayList<>(result.moves.subList(i + 1, result.moves.size()));

                    gameSimulationResultHashMap.put(gsCopy.gameStateHashLongForm, gsr2);
                }
            }
        }

        if (game == null)
            return;

        // The hash is regenerated so it matches the live game now; results for older positions are
        // only cached.
        game.GenerateGameStateHashLongForm();

        // Equal hashes mean the result describes the position now on screen.
        if (game.gameStateHashLongForm.compareTo(result.gameStateHashLongForm) == 0)
        {
            if (result.isDeadEnd && settingWarnOnDeadEnds)
                ShowDeadEndWarningView();

            // The thinking view stands for a pending hint request; a solution with at least one
            // move animates its first move, anything else shows the no-optimal-move banner.
            if (thinkingIsVisible)
            {
                if (result.isSolutionFound && result.moves.size() > 0)
                {
                    AnimateHint(result.moves.get(0));
                }
                else
                {
                    ShowNoOptimalMoveFound();
                }

                HideIsThinking();
            }
        }
    }


    /*
     * Builds two small, fixed FreeCell layouts on two demo canvases and loops scripted card animations
     * on them. Each demo first moves a run of stacked cards to another column as one group, then moves
     * the same run one card at a time through free cells and empty columns.
     * StartSuperMoveWarningsAnimations creates every base view and card once, guarded by a flag, and
     * starts two new threads on every call. Each thread posts its animation steps to the UI thread
     * through runOnUiThread and sleeps between steps, reading the card and base-view fields that the
     * setup filled in. Both loops run only while isSuperMoveWarningViewExpanded is true, and they end
     * when interrupted or when that flag is cleared.
     */


    /**
     * Sets up the super-move warning demo canvases (once), their base views and
     * cards, and starts the two threads that animate those demos.
     */
    private void StartSuperMoveWarningsAnimations()
        {
        // Setup runs only on the first call. Later calls reuse the same views and cards and still
        // fall through to start new threads.
        if(!SuperMoveWarningAnimationsAreCreated)
            {
            // The canvas must already be in the inflated layout; findViewById returns null for a
            // missing id, and the later AddCardView calls would then fail.
            demo_1_canvas = findViewById(R.id.super_move_warning_example_1_canvas);
            float nextFreeCellTempXCoordinate, nextFoundationTempXCoordinate;
            // These are pixel sizes scaled from fixed constants. With dipScalar 2: padding 8,
            // canvas width 560, top row y 20, and a gap of 34 below the top row.
            float tableauPadding = dipScalar * 4.0f;
            float canvasWidth = dipScalar * 280.0f;
            float tableauViewsVerticalOffset = dipScalar * 10.0f;
            float freeCellsTableauVerticalPadding = dipScalar * 17.0f;
            // Card width is chosen so that eight columns, seven gaps and two paddings exactly fill
            // the canvas. With dipScalar 2 and a spacing of 4: (560 − 8 − 8 − 28) / 8 = 516 / 8 =
            // 64.5.
            float defaultCardWidthFromDeviceCardWidth = ((canvasWidth - tableauPadding - tableauPadding) - (7 * cardViewsTableauSpacing)) / 8.0f;
            // Height keeps a 158:114 ratio to the width, and the int cast truncates it to a whole
            // number. For width 64.5: 64.5 × 158 / 114 ≈ 89.39, which becomes 89.
            float defaultCardHeightFromDeviceCardHeight = (int)((defaultCardWidthFromDeviceCardWidth * 158) / 114);
            // Each card stacked in a column sits 0.43 of a card height below the one under it, so
            // each card shows the top part of the card beneath. For height 89 the step is about
            // 38.27.
            demoCardViewStackedVerticalOffset = 0.43f * defaultCardHeightFromDeviceCardHeight;


            // Right placement starts the four free cells so that the last one ends exactly
            // freeCellsHorizontalPadding from the right edge. With width 560, padding 8, card 64.5
            // and spacing 4: 560 − 8 − 258 − 12 = 282, giving cells at 282, 350.5, 419 and 487.5,
            // and 487.5 + 64.5 = 552.
            if(settingFreeCellsOnRight)
                {nextFreeCellTempXCoordinate = canvasWidth - freeCellsHorizontalPadding - (4 * defaultCardWidthFromDeviceCardWidth) - (3 * cardViewsTableauSpacing);}
            else
                {nextFreeCellTempXCoordinate = freeCellsHorizontalPadding;}

            // The second constructor argument runs 0–3 for free cells, 4–7 for foundations and 8
            // for every tableau column; the code passes these values as they stand. Appear is
            // called on each base view right after it is built.
            CardsCanvasStackBaseView freeCellBase_1 = new CardsCanvasStackBaseView( this, 0,
                    defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, nextFreeCellTempXCoordinate, tableauViewsVerticalOffset);
            freeCellBase_1.Appear();
            freeCellBaseViews_1[0] = freeCellBase_1;
            // Advances by one card width plus one gap, so the four cells are evenly spaced. With
            // the numbers above, each cell is 68.5 to the right of the one before.
            nextFreeCellTempXCoordinate += defaultCardWidthFromDeviceCardWidth + cardViewsTableauSpacing;

            freeCellBase_1 = new CardsCanvasStackBaseView( this, 1,
                    defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, nextFreeCellTempXCoordinate, tableauViewsVerticalOffset);
            freeCellBase_1.Appear();
            freeCellBaseViews_1[1] = freeCellBase_1;
            nextFreeCellTempXCoordinate += defaultCardWidthFromDeviceCardWidth + cardViewsTableauSpacing;

            freeCellBase_1 = new CardsCanvasStackBaseView( this, 2,
                    defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, nextFreeCellTempXCoordinate, tableauViewsVerticalOffset);
            freeCellBase_1.Appear();
            // In demo 1 only free cells 2 and 3 are passed to AddStackBaseView; cells 0 and 1
            // are kept only in the array. Cells 2 and 3 are also the targets the demo 1 thread
            // moves cards into.
            demo_1_canvas.AddStackBaseView(freeCellBase_1);
            freeCellBaseViews_1[2] = freeCellBase_1;
            nextFreeCellTempXCoordinate += defaultCardWidthFromDeviceCardWidth + cardViewsTableauSpacing;

            freeCellBase_1 = new CardsCanvasStackBaseView( this, 3,
                    defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, nextFreeCellTempXCoordinate, tableauViewsVerticalOffset);
            freeCellBase_1.Appear();
            demo_1_canvas.AddStackBaseView(freeCellBase_1);
            freeCellBaseViews_1[3] = freeCellBase_1;

            // Foundations take whichever side the free cells did not, using the same formula
            // mirrored, so the two groups never overlap. With the free cells on the left, the
            // foundations start at 282 in the worked example.
            if(settingFreeCellsOnRight)
                {nextFoundationTempXCoordinate = freeCellsHorizontalPadding;}
            else
                {nextFoundationTempXCoordinate = canvasWidth - freeCellsHorizontalPadding - (4 * defaultCardWidthFromDeviceCardWidth) - (3 * cardViewsTableauSpacing);}

            CardsCanvasStackBaseView foundationBase_1 = new CardsCanvasStackBaseView( this, 4,
                    defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, nextFoundationTempXCoordinate, tableauViewsVerticalOffset);
            foundationBase_1.Appear();
            foundationBaseViews_1[0] = foundationBase_1;
            nextFoundationTempXCoordinate += defaultCardWidthFromDeviceCardWidth + cardViewsTableauSpacing;

            foundationBase_1 = new CardsCanvasStackBaseView( this, 5,
                    defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, nextFoundationTempXCoordinate, tableauViewsVerticalOffset);
            foundationBase_1.Appear();
            foundationBaseViews_1[1] = foundationBase_1;
            nextFoundationTempXCoordinate += defaultCardWidthFromDeviceCardWidth + cardViewsTableauSpacing;

            foundationBase_1 = new CardsCanvasStackBaseView( this, 6,
                    defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, nextFoundationTempXCoordinate, tableauViewsVerticalOffset);
            foundationBase_1.Appear();
            foundationBaseViews_1[2] = foundationBase_1;
            nextFoundationTempXCoordinate += defaultCardWidthFromDeviceCardWidth + cardViewsTableauSpacing;

            foundationBase_1 = new CardsCanvasStackBaseView( this, 7,
                    defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, nextFoundationTempXCoordinate, tableauViewsVerticalOffset);
            foundationBase_1.Appear();
            foundationBaseViews_1[3] = foundationBase_1;

            // Tableau bases sit one card height plus the gap below the top row. With dipScalar 2
            // and height 89: 34 + 89 + 20 = 143.
            float tableauBaseViewsVerticalCoordinate = freeCellsTableauVerticalPadding + defaultCardHeightFromDeviceCardHeight + tableauViewsVerticalOffset;
            // The x position for each column is carried in tableauPadding, which grows by width
            // plus spacing each pass. With the example numbers, the columns land at 8, 76.5, …
            // 487.5, and the last ends at 552, leaving the same padding of 8 on the right.
            for(int k = 0; k < 8; k++)
                {
                // All eight columns share the value 8 as their second argument, unlike the
                // distinct 0–7 used for the top row.
                CardsCanvasStackBaseView tableauBase_1 = new CardsCanvasStackBaseView( this, 8,
                        defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, tableauPadding, tableauBaseViewsVerticalCoordinate);
                tableauBase_1.Appear();
                tableauBaseViews_1[k] = tableauBase_1;
                // This loop overwrites tableauPadding, so it no longer holds the padding after the
                // loop. The demo 2 setup must reset it before laying out its own columns.
                tableauPadding += defaultCardWidthFromDeviceCardWidth + cardViewsTableauSpacing;
                }

            // Each CardView is placed at a base view's CenterX and CenterY, so base views must be
            // built before cards. The top row holds two cards in free cells 0 and 1 and four on
            // the foundations.
            CardView demo1Card1 = new CardView( new Card(Suit.Diamond, 11), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, freeCellBaseViews_1[0].CenterX, freeCellBaseViews_1[0].CenterY);
            demo_1_canvas.AddCardView(demo1Card1);

            CardView demo1Card2 = new CardView( new Card(Suit.Club, 13), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, freeCellBaseViews_1[1].CenterX, freeCellBaseViews_1[1].CenterY);
            demo_1_canvas.AddCardView(demo1Card2);

            CardView demo1Card3 = new CardView( new Card(Suit.Heart, 1), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, foundationBaseViews_1[0].CenterX, foundationBaseViews_1[0].CenterY);
            demo_1_canvas.AddCardView(demo1Card3);

            CardView demo1Card4 = new CardView( new Card(Suit.Club, 1), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, foundationBaseViews_1[1].CenterX, foundationBaseViews_1[1].CenterY);
            demo_1_canvas.AddCardView(demo1Card4);

            CardView demo1Card5 = new CardView( new Card(Suit.Diamond, 1), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, foundationBaseViews_1[2].CenterX, foundationBaseViews_1[2].CenterY);
            demo_1_canvas.AddCardView(demo1Card5);

            CardView demo1Card6 = new CardView( new Card(Suit.Spade, 1), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, foundationBaseViews_1[3].CenterX, foundationBaseViews_1[3].CenterY);
            demo_1_canvas.AddCardView(demo1Card6);

            // Tableau cards stack downward: the nth card of a column sits n ×
            // demoCardViewStackedVerticalOffset below the column's center. Column 0 gets two
            // cards.
            CardView demo1Card7 = new CardView( new Card(Suit.Spade, 7), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[0].CenterX, tableauBaseViews_1[0].CenterY);
            demo_1_canvas.AddCardView(demo1Card7);
            CardView demo1Card8 = new CardView( new Card(Suit.Heart, 12), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[0].CenterX, tableauBaseViews_1[0].CenterY + demoCardViewStackedVerticalOffset);
            demo_1_canvas.AddCardView(demo1Card8);

            // Column 1 gets three cards, at offsets 0, 1 and 2.
            CardView demo1Card9 = new CardView( new Card(Suit.Club, 8), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[1].CenterX, tableauBaseViews_1[1].CenterY);
            demo_1_canvas.AddCardView(demo1Card9);
            CardView demo1Card10 = new CardView( new Card(Suit.Spade, 10), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[1].CenterX, tableauBaseViews_1[1].CenterY + demoCardViewStackedVerticalOffset);
            demo_1_canvas.AddCardView(demo1Card10);
            CardView demo1Card11 = new CardView( new Card(Suit.Spade, 5), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[1].CenterX, tableauBaseViews_1[1].CenterY + (2 * demoCardViewStackedVerticalOffset));
            demo_1_canvas.AddCardView(demo1Card11);

            // Column 2 is the one whose cards move. The card at offset 0 stays put, and the three
            // above it are kept in fields so the thread can animate them.
            CardView demo1Card12 = new CardView( new Card(Suit.Club, 11), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[2].CenterX, tableauBaseViews_1[2].CenterY);
            demo_1_canvas.AddCardView(demo1Card12);
            // The fields are added to the canvas in order _3, _2, _1, matching their stacking from
            // offset 1 to offset 3.
            demo1_cardView_3 = new CardView( new Card(Suit.Diamond, 10), defaultCardWidthFromDeviceCardWidth,
                        defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[2].CenterX, tableauBaseViews_1[2].CenterY + demoCardViewStackedVerticalOffset);
            demo_1_canvas.AddCardView(demo1_cardView_3);
            demo1_cardView_2 = new CardView( new Card(Suit.Spade, 9), defaultCardWidthFromDeviceCardWidth,
                        defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[2].CenterX, tableauBaseViews_1[2].CenterY + (2 * demoCardViewStackedVerticalOffset));
            demo_1_canvas.AddCardView(demo1_cardView_2);
            demo1_cardView_1 = new CardView( new Card(Suit.Diamond, 8), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[2].CenterX, tableauBaseViews_1[2].CenterY + (3 * demoCardViewStackedVerticalOffset));
            demo_1_canvas.AddCardView(demo1_cardView_1);

            // Column 3 holds a single card.
            CardView demo1Card13 = new CardView( new Card(Suit.Heart, 13), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[3].CenterX, tableauBaseViews_1[3].CenterY);
            demo_1_canvas.AddCardView(demo1Card13);

            // Column 4 holds two cards at offsets 0 and 1, so a run moved onto it lands at offsets
            // 2, 3 and 4, which are the targets the demo 1 thread uses.
            CardView demo1Card14 = new CardView( new Card(Suit.Club, 10), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[4].CenterX, tableauBaseViews_1[4].CenterY);
            demo_1_canvas.AddCardView(demo1Card14);
            CardView demo1Card15 = new CardView( new Card(Suit.Spade, 11), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[4].CenterX, tableauBaseViews_1[4].CenterY + demoCardViewStackedVerticalOffset);
            demo_1_canvas.AddCardView(demo1Card15);

            // Columns 5 and 6 hold two and three fixed cards; none of them move.
            CardView demo1Card16 = new CardView( new Card(Suit.Diamond, 7), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[5].CenterX, tableauBaseViews_1[5].CenterY);
            demo_1_canvas.AddCardView(demo1Card16);
            CardView demo1Card17 = new CardView( new Card(Suit.Club, 12), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[5].CenterX, tableauBaseViews_1[5].CenterY + demoCardViewStackedVerticalOffset);
            demo_1_canvas.AddCardView(demo1Card17);

            CardView demo1Card18 = new CardView( new Card(Suit.Spade, 12), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[6].CenterX, tableauBaseViews_1[6].CenterY);
            demo_1_canvas.AddCardView(demo1Card18);
            CardView demo1Card19 = new CardView( new Card(Suit.Spade, 8), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[6].CenterX, tableauBaseViews_1[6].CenterY + demoCardViewStackedVerticalOffset);
            demo_1_canvas.AddCardView(demo1Card19);
            CardView demo1Card20 = new CardView( new Card(Suit.Diamond, 12), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[6].CenterX, tableauBaseViews_1[6].CenterY + (2 * demoCardViewStackedVerticalOffset));
            demo_1_canvas.AddCardView(demo1Card20);

            // Column 7 holds five fixed cards at offsets 0 through 4.
            CardView demo1Card21 = new CardView( new Card(Suit.Spade, 6), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[7].CenterX, tableauBaseViews_1[7].CenterY);
            demo_1_canvas.AddCardView(demo1Card21);
            CardView demo1Card22 = new CardView( new Card(Suit.Spade, 13), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[7].CenterX, tableauBaseViews_1[7].CenterY + demoCardViewStackedVerticalOffset);
            demo_1_canvas.AddCardView(demo1Card22);
            CardView demo1Card23 = new CardView( new Card(Suit.Diamond, 13), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[7].CenterX, tableauBaseViews_1[7].CenterY + (2 * demoCardViewStackedVerticalOffset));
            demo_1_canvas.AddCardView(demo1Card23);
            CardView demo1Card24 = new CardView( new Card(Suit.Diamond, 9), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[7].CenterX, tableauBaseViews_1[7].CenterY + (3 * demoCardViewStackedVerticalOffset));
            demo_1_canvas.AddCardView(demo1Card24);
            CardView demo1Card25 = new CardView( new Card(Suit.Club, 9), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_1[7].CenterX, tableauBaseViews_1[7].CenterY + (4 * demoCardViewStackedVerticalOffset));
            demo_1_canvas.AddCardView(demo1Card25);

            // invalidate asks the canvas to redraw, because all cards were added after the view
            // was laid out.
            demo_1_canvas.invalidate();


            // Demo 2 reuses every size computed for demo 1, so both canvases share one geometry;
            // only the cards and the registered base views differ.
            demo_2_canvas = findViewById(R.id.super_move_warning_example_2_canvas);
            if(settingFreeCellsOnRight)
                {nextFreeCellTempXCoordinate = canvasWidth - freeCellsHorizontalPadding - (4 * defaultCardWidthFromDeviceCardWidth) - (3 * cardViewsTableauSpacing);}
            else
                {nextFreeCellTempXCoordinate = freeCellsHorizontalPadding;}

            // In demo 2 only free cell 0 is passed to AddStackBaseView. It is the cell the demo
            // 2 thread moves cards into, and it is left empty by the card placement below.
            freeCellBase_1 = new CardsCanvasStackBaseView( this, 0,
                    defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, nextFreeCellTempXCoordinate, tableauViewsVerticalOffset);
            freeCellBase_1.Appear();
            demo_2_canvas.AddStackBaseView(freeCellBase_1);
            freeCellBaseViews_2[0] = freeCellBase_1;
            nextFreeCellTempXCoordinate += defaultCardWidthFromDeviceCardWidth + cardViewsTableauSpacing;

            freeCellBase_1 = new CardsCanvasStackBaseView( this, 1,
                    defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, nextFreeCellTempXCoordinate, tableauViewsVerticalOffset);
            freeCellBase_1.Appear();
            freeCellBaseViews_2[1] = freeCellBase_1;
            nextFreeCellTempXCoordinate += defaultCardWidthFromDeviceCardWidth + cardViewsTableauSpacing;

            freeCellBase_1 = new CardsCanvasStackBaseView( this, 2,
                    defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, nextFreeCellTempXCoordinate, tableauViewsVerticalOffset);
            freeCellBase_1.Appear();
            freeCellBaseViews_2[2] = freeCellBase_1;
            nextFreeCellTempXCoordinate += defaultCardWidthFromDeviceCardWidth + cardViewsTableauSpacing;

            freeCellBase_1 = new CardsCanvasStackBaseView( this, 3,
                    defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, nextFreeCellTempXCoordinate, tableauViewsVerticalOffset);
            freeCellBase_1.Appear();
            freeCellBaseViews_2[3] = freeCellBase_1;

            // Foundations are mirrored opposite the free cells, using the same rule as in demo 1.
            if(settingFreeCellsOnRight)
                {nextFoundationTempXCoordinate = freeCellsHorizontalPadding;}
            else
                {nextFoundationTempXCoordinate = canvasWidth - freeCellsHorizontalPadding - (4 * defaultCardWidthFromDeviceCardWidth) - (3 * cardViewsTableauSpacing);}

            foundationBase_1 = new CardsCanvasStackBaseView( this, 4,
                    defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, nextFoundationTempXCoordinate, tableauViewsVerticalOffset);
            foundationBase_1.Appear();
            foundationBaseViews_2[0] = foundationBase_1;
            nextFoundationTempXCoordinate += defaultCardWidthFromDeviceCardWidth + cardViewsTableauSpacing;

            foundationBase_1 = new CardsCanvasStackBaseView( this, 5,
                    defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, nextFoundationTempXCoordinate, tableauViewsVerticalOffset);
            foundationBase_1.Appear();
            foundationBaseViews_2[1] = foundationBase_1;
            nextFoundationTempXCoordinate += defaultCardWidthFromDeviceCardWidth + cardViewsTableauSpacing;

            foundationBase_1 = new CardsCanvasStackBaseView( this, 6,
                    defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, nextFoundationTempXCoordinate, tableauViewsVerticalOffset);
            foundationBase_1.Appear();
            foundationBaseViews_2[2] = foundationBase_1;
            nextFoundationTempXCoordinate += defaultCardWidthFromDeviceCardWidth + cardViewsTableauSpacing;

            foundationBase_1 = new CardsCanvasStackBaseView( this, 7,
                    defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, nextFoundationTempXCoordinate, tableauViewsVerticalOffset);
            foundationBase_1.Appear();
            foundationBaseViews_2[3] = foundationBase_1;

            // Restores the x cursor that the demo 1 tableau loop advanced. Without this, the demo
            // 2 columns would start past the right edge of the canvas.
            tableauPadding = dipScalar * 4.0f;
            for(int k = 0; k < 8; k++)
                {
                CardsCanvasStackBaseView tableauBase_1 = new CardsCanvasStackBaseView( this, 8,
                        defaultCardWidthFromDeviceCardWidth, defaultCardHeightFromDeviceCardHeight, tableauPadding, tableauBaseViewsVerticalCoordinate);
                tableauBase_1.Appear();
                // Columns 2 and 3 are also passed to AddStackBaseView on this canvas. Column 3
                // gets no card in demo 2, and the demo 2 thread moves a card into it.
                if((k == 2) || (k == 3))
                    {demo_2_canvas.AddStackBaseView(tableauBase_1);}
                tableauBaseViews_2[k] = tableauBase_1;
                tableauPadding += defaultCardWidthFromDeviceCardWidth + cardViewsTableauSpacing;
                }

            // The same four foundation cards as in demo 1.
            CardView demo2Card1 = new CardView( new Card(Suit.Heart, 1), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, foundationBaseViews_2[0].CenterX, foundationBaseViews_2[0].CenterY);
            demo_2_canvas.AddCardView(demo2Card1);

            CardView demo2Card2 = new CardView( new Card(Suit.Club, 1), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, foundationBaseViews_2[1].CenterX, foundationBaseViews_2[1].CenterY);
            demo_2_canvas.AddCardView(demo2Card2);

            CardView demo2Card3 = new CardView( new Card(Suit.Diamond, 1), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, foundationBaseViews_2[2].CenterX, foundationBaseViews_2[2].CenterY);
            demo_2_canvas.AddCardView(demo2Card3);

            CardView demo2Card4 = new CardView( new Card(Suit.Spade, 1), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, foundationBaseViews_2[3].CenterX, foundationBaseViews_2[3].CenterY);
            demo_2_canvas.AddCardView(demo2Card4);


            // Free cells 1, 2 and 3 are filled and cell 0 is left empty, so in this demo the
            // walk-through has one free cell and one empty column to work with.
            CardView demo2Card5 = new CardView( new Card(Suit.Heart, 13), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, freeCellBaseViews_2[1].CenterX, freeCellBaseViews_2[1].CenterY);
            demo_2_canvas.AddCardView(demo2Card5);

            CardView demo2Card6 = new CardView( new Card(Suit.Diamond, 11), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, freeCellBaseViews_2[2].CenterX, freeCellBaseViews_2[2].CenterY);
            demo_2_canvas.AddCardView(demo2Card6);

            CardView demo2Card7 = new CardView( new Card(Suit.Club, 13), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, freeCellBaseViews_2[3].CenterX, freeCellBaseViews_2[3].CenterY);
            demo_2_canvas.AddCardView(demo2Card7);

            // Column 0 holds three fixed cards, at offsets 0 to 2.
            CardView demo2Card8 = new CardView( new Card(Suit.Spade, 7), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[0].CenterX, tableauBaseViews_2[0].CenterY);
            demo_2_canvas.AddCardView(demo2Card8);
            CardView demo2Card9 = new CardView( new Card(Suit.Club, 10), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[0].CenterX, tableauBaseViews_2[0].CenterY + demoCardViewStackedVerticalOffset);
            demo_2_canvas.AddCardView(demo2Card9);
            CardView demo2Card10 = new CardView( new Card(Suit.Spade, 11), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[0].CenterX, tableauBaseViews_2[0].CenterY + (2 * demoCardViewStackedVerticalOffset));
            demo_2_canvas.AddCardView(demo2Card10);

            // Column 1 holds three fixed cards, at offsets 0 to 2.
            CardView demo2Card11 = new CardView( new Card(Suit.Club, 8), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[1].CenterX, tableauBaseViews_2[1].CenterY);
            demo_2_canvas.AddCardView(demo2Card11);
            CardView demo2Card12 = new CardView( new Card(Suit.Spade, 10), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[1].CenterX, tableauBaseViews_2[1].CenterY + demoCardViewStackedVerticalOffset);
            demo_2_canvas.AddCardView(demo2Card12);
            CardView demo2Card13 = new CardView( new Card(Suit.Spade, 5), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[1].CenterX, tableauBaseViews_2[1].CenterY + (2 * demoCardViewStackedVerticalOffset));
            demo_2_canvas.AddCardView(demo2Card13);

            // Column 2 holds a fixed card at offset 0, with the four moving cards above it at
            // offsets 1 to 4, added in order _4, _3, _2, _1.
            CardView demo2Card14 = new CardView( new Card(Suit.Diamond, 12), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[2].CenterX, tableauBaseViews_2[2].CenterY);
            demo_2_canvas.AddCardView(demo2Card14);
            demo2_cardView_4 = new CardView( new Card(Suit.Club, 11), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[2].CenterX, tableauBaseViews_2[2].CenterY + demoCardViewStackedVerticalOffset);
            demo_2_canvas.AddCardView(demo2_cardView_4);
            demo2_cardView_3 = new CardView( new Card(Suit.Diamond, 10), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[2].CenterX, tableauBaseViews_2[2].CenterY + (2 * demoCardViewStackedVerticalOffset));
            demo_2_canvas.AddCardView(demo2_cardView_3);
            demo2_cardView_2 = new CardView( new Card(Suit.Spade, 9), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[2].CenterX, tableauBaseViews_2[2].CenterY + (3 * demoCardViewStackedVerticalOffset));
            demo_2_canvas.AddCardView(demo2_cardView_2);
            demo2_cardView_1 = new CardView( new Card(Suit.Diamond, 8), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[2].CenterX, tableauBaseViews_2[2].CenterY + (4 * demoCardViewStackedVerticalOffset));
            demo_2_canvas.AddCardView(demo2_cardView_1);

            // Column 4 holds a single card at offset 0, so the moved run lands at offsets 1 to 4,
            // which are the targets the thread uses.
            CardView demo2Card18 = new CardView( new Card(Suit.Heart, 12), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[4].CenterX, tableauBaseViews_2[4].CenterY);
            demo_2_canvas.AddCardView(demo2Card18);

            // Columns 5, 6 and 7 hold fixed cards; column 3 is left empty on purpose.
            CardView demo2Card19 = new CardView( new Card(Suit.Diamond, 7), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[5].CenterX, tableauBaseViews_2[5].CenterY);
            demo_2_canvas.AddCardView(demo2Card19);
            CardView demo2Card20 = new CardView( new Card(Suit.Club, 12), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[5].CenterX, tableauBaseViews_2[5].CenterY + demoCardViewStackedVerticalOffset);
            demo_2_canvas.AddCardView(demo2Card20);

            CardView demo2Card21 = new CardView( new Card(Suit.Spade, 12), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[6].CenterX, tableauBaseViews_2[6].CenterY);
            demo_2_canvas.AddCardView(demo2Card21);
            CardView demo2Card22 = new CardView( new Card(Suit.Spade, 8), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[6].CenterX, tableauBaseViews_2[6].CenterY + demoCardViewStackedVerticalOffset);
            demo_2_canvas.AddCardView(demo2Card22);

            CardView demo2Card23 = new CardView( new Card(Suit.Spade, 6), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[7].CenterX, tableauBaseViews_2[7].CenterY);
            demo_2_canvas.AddCardView(demo2Card23);
            CardView demo2Card24 = new CardView( new Card(Suit.Spade, 13), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[7].CenterX, tableauBaseViews_2[7].CenterY + demoCardViewStackedVerticalOffset);
            demo_2_canvas.AddCardView(demo2Card24);
            CardView demo2Card25 = new CardView( new Card(Suit.Diamond, 13), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[7].CenterX, tableauBaseViews_2[7].CenterY + (2 * demoCardViewStackedVerticalOffset));
            demo_2_canvas.AddCardView(demo2Card25);
            CardView demo2Card26 = new CardView( new Card(Suit.Diamond, 9), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[7].CenterX, tableauBaseViews_2[7].CenterY + (3 * demoCardViewStackedVerticalOffset));
            demo_2_canvas.AddCardView(demo2Card26);
            CardView demo2Card27 = new CardView( new Card(Suit.Club, 9), defaultCardWidthFromDeviceCardWidth,
                    defaultCardHeightFromDeviceCardHeight, tableauBaseViews_2[7].CenterX, tableauBaseViews_2[7].CenterY + (4 * demoCardViewStackedVerticalOffset));
            demo_2_canvas.AddCardView(demo2Card27);

            // Redraws the second canvas after all its cards have been added.
            demo_2_canvas.invalidate();

            // Set only after both canvases are filled, so no later call repeats the setup.
            SuperMoveWarningAnimationsAreCreated = true;
            }

        // A new thread is built on every call, even when setup was skipped. Its loop takes about
        // 9600 ms per pass, the sum of its sleeps: 1500 + 1500 + 1500 + 700 + 700 + 1000 + 700 +
        // 1000 + 1000.
        demo1_Thread = new Thread()
            {
            @Override
            public void run()
                {
                try
                    {
                    // The condition is checked once per pass. Inside a pass each step rechecks it,
                    // so clearing the flag stops the loop within one sleep.
                    while(!isInterrupted() && isSuperMoveWarningViewExpanded)
                        {
                        // CardView and canvas methods are only called from Runnables posted to the
                        // UI thread. This thread only times the steps and never touches the views
                        // directly.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                // First step of each pass: snaps the three moving cards back to
                                // column 2 at offsets 1, 2 and 3. This resets any drift left from
                                // the previous pass, and on the first pass their start positions
                                // already match.
                                long currentTime = System.currentTimeMillis();
                                // Cards are brought to the top in order _3, _2, _1, the same order
                                // as their stacking, so _1 ends last and highest in the canvas
                                // order.
                                demo_1_canvas.BringCardViewToTop(demo1_cardView_3);
                                // This step passes false to LowerCard, while every later step
                                // passes true; the code uses false only in this reset step.
                                demo1_cardView_3.LowerCard(false, currentTime);
                                demo1_cardView_3.AnimateTranslation(currentTime, 500, tableauBaseViews_1[2].CenterX, tableauBaseViews_1[2].CenterY + demoCardViewStackedVerticalOffset, CardView.accelerateDecelerateInterpolator, false);

                                demo_1_canvas.BringCardViewToTop(demo1_cardView_2);
                                demo1_cardView_2.LowerCard(false, currentTime);
                                demo1_cardView_2.AnimateTranslation(currentTime, 500, tableauBaseViews_1[2].CenterX, tableauBaseViews_1[2].CenterY + (2 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);

                                demo_1_canvas.BringCardViewToTop(demo1_cardView_1);
                                demo1_cardView_1.LowerCard(false, currentTime);
                                demo1_cardView_1.AnimateTranslation(currentTime, 500, tableauBaseViews_1[2].CenterX, tableauBaseViews_1[2].CenterY + (3 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                }
                            });
                        // Gives the reset 1500 ms before the group move starts, well past the 500
                        // ms the translation takes.
                        Thread.sleep(1500);

                        // Rechecked after every sleep, so a cleared flag or an interrupt ends the
                        // thread before the next step is posted, not just at the loop head.
                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // Moves all three cards at once onto column 4, at offsets 2, 3 and 4,
                        // above the two fixed cards there, keeping their relative order.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                // One timestamp is shared by all three cards, so their raise,
                                // translation and lower start together and the run moves as one
                                // block.
                                long time = System.currentTimeMillis();
                                demo1_cardView_3.RaiseCard(true, time);
                                demo1_cardView_2.RaiseCard(true, time);
                                demo1_cardView_1.RaiseCard(true, time);

                                demo1_cardView_3.AnimateTranslation(time, 500, tableauBaseViews_1[4].CenterX, tableauBaseViews_1[4].CenterY + (2 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                demo1_cardView_2.AnimateTranslation(time, 500, tableauBaseViews_1[4].CenterX, tableauBaseViews_1[4].CenterY + (3 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                demo1_cardView_1.AnimateTranslation(time, 500, tableauBaseViews_1[4].CenterX, tableauBaseViews_1[4].CenterY + (4 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);

                                // Lowering is scheduled at time + 500, which matches the 500 ms
                                // translation duration, so each card is lowered just as its move
                                // ends.
                                demo1_cardView_3.LowerCard(true, time + 500);
                                demo1_cardView_2.LowerCard(true, time + 500);
                                demo1_cardView_1.LowerCard(true, time + 500);
                                }
                            });
                        Thread.sleep(1500);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // Moves the group back from column 4 to column 2, at offsets 1, 2 and 3,
                        // ready for the card-by-card version.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                long time = System.currentTimeMillis();
                                demo1_cardView_3.RaiseCard(true, time);
                                demo1_cardView_2.RaiseCard(true, time);
                                demo1_cardView_1.RaiseCard(true, time);

                                demo1_cardView_3.AnimateTranslation(time, 500, tableauBaseViews_1[2].CenterX, tableauBaseViews_1[2].CenterY + demoCardViewStackedVerticalOffset, CardView.accelerateDecelerateInterpolator, false);
                                demo1_cardView_2.AnimateTranslation(time, 500, tableauBaseViews_1[2].CenterX, tableauBaseViews_1[2].CenterY + (2 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                demo1_cardView_1.AnimateTranslation(time, 500, tableauBaseViews_1[2].CenterX, tableauBaseViews_1[2].CenterY + (3 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);

                                demo1_cardView_3.LowerCard(true, time + 500);
                                demo1_cardView_2.LowerCard(true, time + 500);
                                demo1_cardView_1.LowerCard(true, time + 500);
                                }
                            });
                        Thread.sleep(1500);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // The card-by-card version starts with the deepest card, _1, which goes to
                        // free cell 2, one of the two cells this canvas registered.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                demo_1_canvas.BringCardViewToTop(demo1_cardView_1);
                                // The raise starts 50 ms after the translation, whose time is read
                                // separately on the next line; each call here reads the clock on
                                // its own.
                                demo1_cardView_1.RaiseCard(true, System.currentTimeMillis() + 50);
                                demo1_cardView_1.AnimateTranslation(System.currentTimeMillis(), 500, freeCellBaseViews_1[2].CenterX, freeCellBaseViews_1[2].CenterY, CardView.accelerateDecelerateInterpolator, false);
                                demo1_cardView_1.LowerCard(true, System.currentTimeMillis() + 500);
                                }
                            });
                        // 700 ms between single-card moves leaves 200 ms of rest after each 500 ms
                        // translation.
                        Thread.sleep(700);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // _2 goes to free cell 3, the other cell this canvas registered, leaving
                        // _3 alone in column 2 at offset 1.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                demo_1_canvas.BringCardViewToTop(demo1_cardView_2);
                                demo1_cardView_2.RaiseCard(true, System.currentTimeMillis() + 50);
                                demo1_cardView_2.AnimateTranslation(System.currentTimeMillis(), 500, freeCellBaseViews_1[3].CenterX, freeCellBaseViews_1[3].CenterY, CardView.accelerateDecelerateInterpolator, false);
                                demo1_cardView_2.LowerCard(true, System.currentTimeMillis() + 500);
                                }
                            });
                        Thread.sleep(700);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // _3 moves straight to column 4 at offset 2, the slot it took in the group
                        // move.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                demo_1_canvas.BringCardViewToTop(demo1_cardView_3);
                                demo1_cardView_3.RaiseCard(true, System.currentTimeMillis());
                                demo1_cardView_3.AnimateTranslation(System.currentTimeMillis(), 500, tableauBaseViews_1[4].CenterX, tableauBaseViews_1[4].CenterY + (2 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                demo1_cardView_3.LowerCard(true, System.currentTimeMillis() + 500);
                                }
                            });
                        // Inside this Thread subclass, sleep is the inherited static Thread.sleep,
                        // so it behaves exactly like the Thread.sleep calls above.
                        sleep(1000);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // _2 leaves free cell 3 for column 4 at offset 3, on top of _3.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                demo_1_canvas.BringCardViewToTop(demo1_cardView_2);
                                demo1_cardView_2.RaiseCard(true, System.currentTimeMillis());
                                demo1_cardView_2.AnimateTranslation(System.currentTimeMillis(), 500, tableauBaseViews_1[4].CenterX, tableauBaseViews_1[4].CenterY + (3 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                demo1_cardView_2.LowerCard(true, System.currentTimeMillis() + 500);
                                }
                            });
                        sleep(700);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // _1 leaves free cell 2 for column 4 at offset 4, rebuilding the run in
                        // the same order as the group move.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                demo_1_canvas.BringCardViewToTop(demo1_cardView_1);
                                demo1_cardView_1.RaiseCard(true, System.currentTimeMillis());
                                demo1_cardView_1.AnimateTranslation(System.currentTimeMillis(), 500, tableauBaseViews_1[4].CenterX, tableauBaseViews_1[4].CenterY + (4 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                demo1_cardView_1.LowerCard(true, System.currentTimeMillis() + 500);
                                }
                            });
                        sleep(1000);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // Moves the whole run back to column 2 at offsets 1, 2 and 3, so the
                        // loop's next pass starts from the original layout.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                long time = System.currentTimeMillis();
                                demo1_cardView_3.RaiseCard(true, time);
                                demo1_cardView_2.RaiseCard(true, time);
                                demo1_cardView_1.RaiseCard(true, time);

                                demo1_cardView_3.AnimateTranslation(time, 500, tableauBaseViews_1[2].CenterX, tableauBaseViews_1[2].CenterY + demoCardViewStackedVerticalOffset, CardView.accelerateDecelerateInterpolator, false);
                                demo1_cardView_2.AnimateTranslation(time, 500, tableauBaseViews_1[2].CenterX, tableauBaseViews_1[2].CenterY + (2 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                demo1_cardView_1.AnimateTranslation(time, 500, tableauBaseViews_1[2].CenterX, tableauBaseViews_1[2].CenterY + (3 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);

                                demo1_cardView_3.LowerCard(true, time + 500);
                                demo1_cardView_2.LowerCard(true, time + 500);
                                demo1_cardView_1.LowerCard(true, time + 500);
                                }
                            });
                        // An interrupt during any sleep throws InterruptedException, which is
                        // caught outside the loop, so the thread simply ends and the cards stay
                        // wherever the last posted step left them.
                        sleep(1000);
                        }
                    }
                catch(InterruptedException consumed) { }
                }
            };
        // Started after setup, so its first posted Runnable finds every field it reads already
        // set.
        demo1_Thread.start();


        // Demo 2 thread. Its loop takes about 11900 ms per pass, the sum of its thirteen sleeps.
        // It follows the same reset, group move, return and card-by-card pattern, using free cell
        // 0 and empty column 3 as the holding spots.
        demo2_Thread = new Thread()
            {
            @Override
            public void run()
                {
                try
                    {
                    // The same exit rule as demo 1: the loop runs only while not interrupted and
                    // while the expanded flag is true.
                    while(!isInterrupted() && isSuperMoveWarningViewExpanded)
                        {
                        // Reset step: snaps the four moving cards back toward column 2 at offsets
                        // 1 to 4 and brings them to the top in stacking order, _4 first and _1
                        // last.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                long currentTime = System.currentTimeMillis();
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_4);
                                demo2_cardView_4.LowerCard(false, currentTime);
                                demo2_cardView_4.AnimateTranslation(currentTime, 500, tableauBaseViews_2[2].CenterX, tableauBaseViews_2[2].CenterY + demoCardViewStackedVerticalOffset, CardView.accelerateDecelerateInterpolator, false);

                                demo_2_canvas.BringCardViewToTop(demo2_cardView_3);
                                demo2_cardView_3.LowerCard(false, currentTime);
                                demo2_cardView_3.AnimateTranslation(currentTime, 500, tableauBaseViews_2[2].CenterX, tableauBaseViews_2[2].CenterY + (2 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);

                                demo_2_canvas.BringCardViewToTop(demo2_cardView_2);
                                demo2_cardView_2.LowerCard(false, currentTime);
                                demo2_cardView_2.AnimateTranslation(currentTime, 500, tableauBaseViews_2[2].CenterX, tableauBaseViews_2[2].CenterY + (3 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);

                                demo_2_canvas.BringCardViewToTop(demo2_cardView_1);
                                demo2_cardView_1.LowerCard(false, currentTime);
                                demo2_cardView_1.AnimateTranslation(currentTime, 500, tableauBaseViews_2[2].CenterX, tableauBaseViews_2[2].CenterY + (4 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                }
                            });
                        // The reset gets 1000 ms here, compared with 1500 ms in demo 1.
                        Thread.sleep(1000);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // Group move of all four cards onto column 4 at offsets 1 to 4, above the
                        // single fixed card there.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                long time = System.currentTimeMillis();
                                // All four are brought to the top before moving, _4 to _1, so the
                                // deepest card, _1, ends highest and the run keeps its overlap
                                // while sliding.
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_4);
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_3);
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_2);
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_1);

                                demo2_cardView_4.RaiseCard(true, time);
                                demo2_cardView_3.RaiseCard(true, time);
                                demo2_cardView_2.RaiseCard(true, time);
                                demo2_cardView_1.RaiseCard(true, time);

                                // Every card shares one start time and the 500 ms duration, so the
                                // four cards arrive together; each is lowered at time + 500.
                                demo2_cardView_4.AnimateTranslation(time, 500, tableauBaseViews_2[4].CenterX, tableauBaseViews_2[4].CenterY + demoCardViewStackedVerticalOffset, CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_3.AnimateTranslation(time, 500, tableauBaseViews_2[4].CenterX, tableauBaseViews_2[4].CenterY + (2 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_2.AnimateTranslation(time, 500, tableauBaseViews_2[4].CenterX, tableauBaseViews_2[4].CenterY + (3 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_1.AnimateTranslation(time, 500, tableauBaseViews_2[4].CenterX, tableauBaseViews_2[4].CenterY + (4 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);

                                demo2_cardView_4.LowerCard(true, time + 500);
                                demo2_cardView_3.LowerCard(true, time + 500);
                                demo2_cardView_2.LowerCard(true, time + 500);
                                demo2_cardView_1.LowerCard(true, time + 500);
                                }
                            });
                        // 1500 ms rest after the group move.
                        sleep(1500);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // Moves the group back to column 2 at offsets 1 to 4 before the
                        // card-by-card version.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                long time = System.currentTimeMillis();
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_4);
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_3);
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_2);
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_1);

                                demo2_cardView_4.RaiseCard(true, time);
                                demo2_cardView_3.RaiseCard(true, time);
                                demo2_cardView_2.RaiseCard(true, time);
                                demo2_cardView_1.RaiseCard(true, time);

                                demo2_cardView_4.AnimateTranslation(time, 500, tableauBaseViews_2[2].CenterX, tableauBaseViews_2[2].CenterY + demoCardViewStackedVerticalOffset, CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_3.AnimateTranslation(time, 500, tableauBaseViews_2[2].CenterX, tableauBaseViews_2[2].CenterY + (2 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_2.AnimateTranslation(time, 500, tableauBaseViews_2[2].CenterX, tableauBaseViews_2[2].CenterY + (3 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_1.AnimateTranslation(time, 500, tableauBaseViews_2[2].CenterX, tableauBaseViews_2[2].CenterY + (4 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);

                                demo2_cardView_4.LowerCard(true, time + 500);
                                demo2_cardView_3.LowerCard(true, time + 500);
                                demo2_cardView_2.LowerCard(true, time + 500);
                                demo2_cardView_1.LowerCard(true, time + 500);
                                }
                            });
                        sleep(1500);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // _1, the deepest card, goes first to free cell 0, the only empty cell on
                        // this canvas.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_1);
                                demo2_cardView_1.RaiseCard(true, System.currentTimeMillis() + 50);
                                demo2_cardView_1.AnimateTranslation(System.currentTimeMillis(), 500, freeCellBaseViews_2[0].CenterX, freeCellBaseViews_2[0].CenterY, CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_1.LowerCard(true, System.currentTimeMillis() + 500);
                                }
                            });
                        Thread.sleep(700);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // _2 goes to the base of empty column 3, so it lands at offset 0 with no
                        // stacked offset added.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_2);
                                demo2_cardView_2.RaiseCard(true, System.currentTimeMillis() + 50);
                                demo2_cardView_2.AnimateTranslation(System.currentTimeMillis(), 500, tableauBaseViews_2[3].CenterX, tableauBaseViews_2[3].CenterY, CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_2.LowerCard(true, System.currentTimeMillis() + 500);
                                }
                            });
                        Thread.sleep(700);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // Third single-card step, 700 ms after _2 went to column 3. It moves _1
                        // out of free cell 0, freeing the cell for _3 in the next step.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_1);
                                demo2_cardView_1.RaiseCard(true, System.currentTimeMillis());
                                demo2_cardView_1.AnimateTranslation(System.currentTimeMillis(), 500, tableauBaseViews_2[3].CenterX, tableauBaseViews_2[3].CenterY + demoCardViewStackedVerticalOffset, CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_1.LowerCard(true, System.currentTimeMillis() + 500);
                                }
                            });
                        sleep(1000);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // _3 goes into free cell 0, which _1 has just left.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_3);
                                demo2_cardView_3.RaiseCard(true, System.currentTimeMillis());
                                demo2_cardView_3.AnimateTranslation(System.currentTimeMillis(), 500, freeCellBaseViews_2[0].CenterX, freeCellBaseViews_2[0].CenterY, CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_3.LowerCard(true, System.currentTimeMillis() + 500);
                                }
                            });
                        sleep(700);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // _4, now alone in column 2 at offset 1, moves to column 4 at offset 1,
                        // the first slot of the rebuilt run.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_4);
                                demo2_cardView_4.RaiseCard(true, System.currentTimeMillis());
                                demo2_cardView_4.AnimateTranslation(System.currentTimeMillis(), 500, tableauBaseViews_2[4].CenterX, tableauBaseViews_2[4].CenterY + demoCardViewStackedVerticalOffset, CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_4.LowerCard(true, System.currentTimeMillis() + 500);
                                }
                            });
                        sleep(700);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // _3 leaves free cell 0 for column 4 at offset 2, on top of _4.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_3);
                                demo2_cardView_3.RaiseCard(true, System.currentTimeMillis());
                                demo2_cardView_3.AnimateTranslation(System.currentTimeMillis(), 500, tableauBaseViews_2[4].CenterX, tableauBaseViews_2[4].CenterY + (2 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_3.LowerCard(true, System.currentTimeMillis() + 500);
                                }
                            });
                        sleep(700);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // _1 goes back into free cell 0 so that _2 can come out from under it.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_1);
                                demo2_cardView_1.RaiseCard(true, System.currentTimeMillis());
                                demo2_cardView_1.AnimateTranslation(System.currentTimeMillis(), 500, freeCellBaseViews_2[0].CenterX, freeCellBaseViews_2[0].CenterY, CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_1.LowerCard(true, System.currentTimeMillis() + 500);
                                }
                            });
                        sleep(700);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // _2 moves to column 4 at offset 3.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_2);
                                demo2_cardView_2.RaiseCard(true, System.currentTimeMillis());
                                demo2_cardView_2.AnimateTranslation(System.currentTimeMillis(), 500, tableauBaseViews_2[4].CenterX, tableauBaseViews_2[4].CenterY + (3 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_2.LowerCard(true, System.currentTimeMillis() + 500);
                                }
                            });
                        sleep(700);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // _1 leaves free cell 0 last and moves to column 4 at offset 4, completing
                        // the run in the same order as the group move.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_1);
                                demo2_cardView_1.RaiseCard(true, System.currentTimeMillis());
                                demo2_cardView_1.AnimateTranslation(System.currentTimeMillis(), 500, tableauBaseViews_2[4].CenterX, tableauBaseViews_2[4].CenterY + (4 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_1.LowerCard(true, System.currentTimeMillis() + 500);
                                }
                            });
                        sleep(1000);

                        if(isInterrupted() || (!isSuperMoveWarningViewExpanded)) return;
                        // Moves all four cards back to column 2 at offsets 1 to 4, so the next
                        // pass starts from the original layout.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                long time = System.currentTimeMillis();
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_4);
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_3);
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_2);
                                demo_2_canvas.BringCardViewToTop(demo2_cardView_1);

                                demo2_cardView_4.RaiseCard(true, time);
                                demo2_cardView_3.RaiseCard(true, time);
                                demo2_cardView_2.RaiseCard(true, time);
                                demo2_cardView_1.RaiseCard(true, time);

                                demo2_cardView_4.AnimateTranslation(time, 500, tableauBaseViews_2[2].CenterX, tableauBaseViews_2[2].CenterY + demoCardViewStackedVerticalOffset, CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_3.AnimateTranslation(time, 500, tableauBaseViews_2[2].CenterX, tableauBaseViews_2[2].CenterY + (2 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_2.AnimateTranslation(time, 500, tableauBaseViews_2[2].CenterX, tableauBaseViews_2[2].CenterY + (3 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);
                                demo2_cardView_1.AnimateTranslation(time, 500, tableauBaseViews_2[2].CenterX, tableauBaseViews_2[2].CenterY + (4 * demoCardViewStackedVerticalOffset), CardView.accelerateDecelerateInterpolator, false);

                                demo2_cardView_4.LowerCard(true, time + 500);
                                demo2_cardView_3.LowerCard(true, time + 500);
                                demo2_cardView_2.LowerCard(true, time + 500);
                                demo2_cardView_1.LowerCard(true, time + 500);
                                }
                            });
                        // As in demo 1, an interrupt during any sleep ends the thread through the
                        // outer catch, without any further step.
                        sleep(1000);
                        }
                    }
                catch(InterruptedException consumed) { }
                }
            };
        // Both threads run at the same time and never wait for each other. Their passes differ in
        // length (about 9600 ms against 11900 ms), so the two demos drift out of step over time.
        demo2_Thread.start();
        }


    /*
     * Runs a solver panel that copies the current game into a separate board, draws it on its own card
     * canvas, and walks the player through a stored solution one move at a time. LoadSolverForGame
     * lays out the board and card views. It then looks up the board's state hash in a shared result
     * map, polling on a background thread until an entry appears.
     * DisplayMenuSolverGameSimulationResult turns that entry into a message and a queue of forward
     * moves on the UI thread. The forward and back handlers animate one move each and keep solverGame,
     * the move queue and the card views in step.
     */


    /**
     * Only sets the interrupt flag on each demo thread that exists. The fields are kept, so a
     * later call interrupts the same threads again.
     */
    private void StopSuperMoveWarningsAnimations() {
        if (demo1_Thread != null) {
            demo1_Thread.interrupt();
        }
        if (demo2_Thread != null) {
            demo2_Thread.interrupt();
        }
    }

    /**
     * Builds or reuses the solver board, places a card view for every card of a fresh copy of
     * game, and starts a result lookup. Any step position from an earlier load is discarded.
     */
    private void LoadSolverForGame(){
        //canvas stuff
        float canvasViewWidth = dipScalar * 280;
        float canvasPaddingTop = dipScalar * 5;
        float canvasPaddingBottom = dipScalar * 5;
        float canvasPaddingLeft = dipScalar * 4;
        float canvasPaddingRight = dipScalar * 1;
        float spaceBetweenViews = dipScalar * 1;
        // Sizes for dipScalar 1: canvasWidth = 280 - 4 - 4 = 272, and the eight tableau columns
        // with seven 1dp gaps give (272 - 7) / 8 = 33.125 per card.
        float canvasWidth = canvasViewWidth - canvasPaddingLeft - (dipScalar * 4f);
        float cardWidth = (canvasWidth - (7 * spaceBetweenViews)) / 8f;
        //card height from the card width at the card image's 114x158 proportions
        float cardHeight = (int)(158f * cardWidth / 114f);

        // At a card height of 45 each stacked card sits about 19.35 below the one under it.
        solverCardViewStackedVerticalOffset = (0.43f * cardHeight);

        // Base views and widgets are created once; the later repositioning runs on every call.
        if (!isSolverBoardInitialized) {

            solverCanvas = (CardsCanvas)findViewById(R.id.menu_solution_cards_canvas);

            // Free cells start from the left edge using canvasPaddingRight, not canvasPaddingLeft.
            float currentLeft = canvasPaddingRight;
            CardsCanvasStackBaseView cardsCanvasStackBaseView = new CardsCanvasStackBaseView(this, 0, cardWidth, cardHeight, currentLeft, canvasPaddingTop);
            cardsCanvasStackBaseView.Appear();
            solverCanvas.AddStackBaseView(cardsCanvasStackBaseView);
            solverFreeCellBaseViews[0] = cardsCanvasStackBaseView;

            // currentLeft is advanced inside the argument, so each free cell is one card width
            // plus one gap right of the last.
            cardsCanvasStackBaseView = new CardsCanvasStackBaseView(this, 1, cardWidth, cardHeight, currentLeft += cardWidth + spaceBetweenViews, canvasPaddingTop);
            cardsCanvasStackBaseView.Appear();
            solverCanvas.AddStackBaseView(cardsCanvasStackBaseView);
            solverFreeCellBaseViews[1] = cardsCanvasStackBaseView;

            cardsCanvasStackBaseView = new CardsCanvasStackBaseView(this, 2, cardWidth, cardHeight, currentLeft += cardWidth + spaceBetweenViews, canvasPaddingTop);
            cardsCanvasStackBaseView.Appear();
            solverCanvas.AddStackBaseView(cardsCanvasStackBaseView);
            solverFreeCellBaseViews[2] = cardsCanvasStackBaseView;

            cardsCanvasStackBaseView = new CardsCanvasStackBaseView(this, 3, cardWidth, cardHeight, currentLeft += cardWidth + spaceBetweenViews, canvasPaddingTop);
            cardsCanvasStackBaseView.Appear();
            solverCanvas.AddStackBaseView(cardsCanvasStackBaseView);
            solverFreeCellBaseViews[3] = cardsCanvasStackBaseView;

            // Right-aligns the four foundations: at dipScalar 1 this is 280 - 1 - 132.5 - 3 =
            // 143.5, so the last one ends 1dp from the right edge.
            currentLeft = canvasViewWidth - canvasPaddingRight - (4 * cardWidth) - (3 * spaceBetweenViews);
            cardsCanvasStackBaseView = new CardsCanvasStackBaseView(this, 4, cardWidth, cardHeight, currentLeft, canvasPaddingTop);
            cardsCanvasStackBaseView.Appear();
            solverCanvas.AddStackBaseView(cardsCanvasStackBaseView);
            solverFoundationBaseViews[0] = cardsCanvasStackBaseView;

            cardsCanvasStackBaseView = new CardsCanvasStackBaseView(this, 5, cardWidth, cardHeight, currentLeft += cardWidth + spaceBetweenViews, canvasPaddingTop);
            cardsCanvasStackBaseView.Appear();
            solverCanvas.AddStackBaseView(cardsCanvasStackBaseView);
            solverFoundationBaseViews[1] = cardsCanvasStackBaseView;

            cardsCanvasStackBaseView = new CardsCanvasStackBaseView(this, 6, cardWidth, cardHeight, currentLeft += cardWidth + spaceBetweenViews, canvasPaddingTop);
            cardsCanvasStackBaseView.Appear();
            solverCanvas.AddStackBaseView(cardsCanvasStackBaseView);
            solverFoundationBaseViews[2] = cardsCanvasStackBaseView;

            cardsCanvasStackBaseView = new CardsCanvasStackBaseView(this, 7, cardWidth, cardHeight, currentLeft += cardWidth + spaceBetweenViews, canvasPaddingTop);
            cardsCanvasStackBaseView.Appear();
            solverCanvas.AddStackBaseView(cardsCanvasStackBaseView);
            solverFoundationBaseViews[3] = cardsCanvasStackBaseView;

            currentLeft = canvasPaddingLeft;
            // The tableau row begins one card height plus the top and bottom padding below the
            // canvas top.
            float currentTop = canvasPaddingTop + (canvasPaddingBottom + cardHeight);
            for (int tn = 0; tn < 8; tn++) {
                // All eight tableau base views get the same id argument 8, unlike the distinct 0
                // to 7 of the top row.
                cardsCanvasStackBaseView = new CardsCanvasStackBaseView(this, 8, cardWidth, cardHeight, currentLeft, currentTop);
                cardsCanvasStackBaseView.Appear();
                solverCanvas.AddStackBaseView(cardsCanvasStackBaseView);
                currentLeft += spaceBetweenViews + cardWidth;
                solverTableauBaseViews[tn] = cardsCanvasStackBaseView;
            }

            menuSolutionMovesTextView = (TextView)findViewById(R.id.menu_solution_moves_count_text_view);
            menuSolutionMovesLabel = (TextView)findViewById(R.id.menu_solution_moves_label);
            menuSolutionProgressBar = (ProgressBar)findViewById(R.id.menu_solution_moves_count_progress);
            menuSolutionMessageTextView = (TextView)findViewById(R.id.menu_solution_message_text_view);
            menuSolutionStepBackwardButton = (ImageButton)findViewById(R.id.menu_solution_step_backward_button);
            menuSolutionStepForwardButton = (ImageButton)findViewById(R.id.menu_solution_step_forward_button);

            isSolverBoardInitialized = true;
        }

        // Repositions the top row on every call so a change to settingFreeCellsOnRight takes
        // effect.
        long currentTime = System.currentTimeMillis();
        float currentLeft;
        float currentTop;
        if (settingFreeCellsOnRight) {
            currentLeft = canvasViewWidth - canvasPaddingRight - (4 * cardWidth) - (3 * spaceBetweenViews);

            for (int fc = 0; fc < 4; fc++) {
                // Zero duration moves the base view at once. CenterX is also assigned so the card
                // placement below reads the new column.
                solverFreeCellBaseViews[fc].AnimateTranslation(currentTime, 0, currentLeft, canvasPaddingTop, CardView.accelerateDecelerateInterpolator);
                solverFreeCellBaseViews[fc].CenterX = currentLeft + 0.5f * cardWidth;
                currentLeft += cardWidth + spaceBetweenViews;
            }

            // In this layout the foundations take the left-hand columns the free cells use
            // otherwise.
            currentLeft = canvasPaddingRight;
            for (int fn = 0; fn < 4; fn++) {
                solverFoundationBaseViews[fn].AnimateTranslation(currentTime, 0, currentLeft, canvasPaddingTop, CardView.accelerateDecelerateInterpolator);
                solverFoundationBaseViews[fn].CenterX = currentLeft + 0.5f * cardWidth;
                currentLeft += cardWidth + spaceBetweenViews;
            }
        }
        else {
            currentLeft = canvasPaddingRight;
            for (int fc = 0; fc < 4; fc++) {
                solverFreeCellBaseViews[fc].AnimateTranslation(currentTime, 0, currentLeft, canvasPaddingTop, CardView.accelerateDecelerateInterpolator);
                solverFreeCellBaseViews[fc].CenterX = currentLeft + 0.5f * cardWidth;
                currentLeft += cardWidth + spaceBetweenViews;
            }

            currentLeft = canvasViewWidth - canvasPaddingRight - (4 * cardWidth) - (3 * spaceBetweenViews);
            for (int fn = 0; fn < 4; fn++) {
                solverFoundationBaseViews[fn].AnimateTranslation(currentTime, 0, currentLeft, canvasPaddingTop, CardView.accelerateDecelerateInterpolator);
                solverFoundationBaseViews[fn].CenterX = currentLeft + 0.5f * cardWidth;
                currentLeft += cardWidth + spaceBetweenViews;
            }
        }

        //now to set up the cards in the location we need

        solverGame = Game.GetGameStateCopy(game);

        //make sure there are no cards
        solverCanvas.ClearAllCardViews();
        // Views and map are emptied together so the map holds no cards from an earlier copy.
        solverCardsToCardViews.clear();

        // Empty free cells are null and get no view.
        for (int i = 0; i < 4; i++) {
            if (solverGame.freeCells[i] != null) {
                Card card = solverGame.freeCells[i];
                CardView cardView = new CardView(card, cardWidth, cardHeight, solverFreeCellBaseViews[i].CenterX, solverFreeCellBaseViews[i].CenterY);
                solverCanvas.AddCardView(cardView);
                solverCardsToCardViews.put(card, cardView);
            }
        }

        // Every card of a foundation pile is placed at the same center; cards added later are
        // added to the canvas after earlier ones.
        for (int i = 0; i < 4; i++) {
            for (Card card : solverGame.foundations[i]) {
                CardView cardView = new CardView(card, cardWidth, cardHeight, solverFoundationBaseViews[i].CenterX, solverFoundationBaseViews[i].CenterY);
                solverCanvas.AddCardView(cardView);
                solverCardsToCardViews.put(card, cardView);
            }
        }

        // Each tableau card starts at the column's base center and the next one is shifted down by
        // the stacked offset.
        for (int i = 0; i < 8; i++) {
            currentLeft = solverTableauBaseViews[i].CenterX;
            currentTop = solverTableauBaseViews[i].CenterY;
            for (Card card : solverGame.tableaus[i]) {
                CardView cardView = new CardView(card, cardWidth, cardHeight, currentLeft, currentTop);
                solverCanvas.AddCardView(cardView);
                solverCardsToCardViews.put(card, cardView);
                currentTop += solverCardViewStackedVerticalOffset;
            }
        }

        //all cards added

        menuSolutionProgressBar.setVisibility(View.VISIBLE);
        // Hides the count and shows the progress bar until a result is displayed;
        // menuSolutionIsThinking blocks stepping meanwhile.
        menuSolutionMovesTextView.setVisibility(View.INVISIBLE);
        menuSolutionMessageTextView.setText("Thinking...");
        menuSolutionMovesLabel.setText("Thinking...");
        menuSolutionIsThinking = true;

        //now fill the menu solver with the moves they are allowed to make
        menuSolutionForwardMoves.clear();
        // The hash must be generated before it is used as the lookup key here and in the poller.
        solverGame.GenerateGameStateHashLongForm();

        menuSolverGameSimulationResult = null;
        //check to see if we can find it
        synchronized (gameSimulationResultHashMap) {
            // A cache hit skips the poller and displays at once.
            menuSolverGameSimulationResult = gameSimulationResultHashMap.get(solverGame.gameStateHashLongForm);
        }
        // On a miss the poller rechecks the map every 200 ms until an entry for this state
        // appears.
        if (menuSolverGameSimulationResult == null) {
            // With hints and dead-end warnings both off SearchForGameHintsAndDeadEnds starts no
            // search, so the card starts the one it waits for.
            if (!settingShowHintButton && !settingWarnOnDeadEnds) {
                if (gameSimulator == null) {
                    this.gameSimulator = new GameSimulator();
                }
                gameSimulator.FindSolution(game, this);
            }
            //we need to run a thread
            menuSolutionThinkingThread = new Thread() {
                @Override
                public void run() {
                    try {
                        // Stops once the shared field is set or the thread is interrupted;
                        // interruption is checked both before and after the lookup.
                        while (menuSolverGameSimulationResult == null) {
                            //check for interruption
                            if (isInterrupted())
                                break;

                            //then look
                            synchronized (gameSimulationResultHashMap) {
                                menuSolverGameSimulationResult = gameSimulationResultHashMap.get(solverGame.gameStateHashLongForm);
                            }

                            //check for interruption again
                            if (isInterrupted())
                                break;

                            if (menuSolverGameSimulationResult != null) {
                                DisplayMenuSolverGameSimulationResult();
                            }

                            // An interrupt during the sleep throws, and the empty catch ends the
                            // thread quietly.
                            Thread.sleep(200);
                        }
                    } catch (Exception ex) {}
                }
            };

            menuSolutionThinkingThread.start();
        }
        else {
            //we can just display
            DisplayMenuSolverGameSimulationResult();
        }
    }

    /**
     * Posts to the UI thread because the poller calls this off it. It does nothing if the result
     * is still null.
     */
    private void DisplayMenuSolverGameSimulationResult() {
        // Widget changes below must run on the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                if (menuSolverGameSimulationResult != null) {

                    if (!menuSolverGameSimulationResult.isSolutionFound) {

                        //see if we can undo our moves then and find it
                        Game tempGame = Game.GetGameStateCopy(solverGame);
                        boolean foundSolutionBehindUs = false;
                        // Counts undos. If the state one move back is solvable the loop stops with
                        // 1; a miss there and a hit two back gives 2.
                        int foundBehindUsMoveCount = 1; //let it start at 1 to describe how many moves back we need to go
                        while (!foundSolutionBehindUs && tempGame.moves.size() > 0) {
                            tempGame.UndoMove();
                            tempGame.GenerateGameStateHashLongForm();
                            GameSimulationResult gameSimulationResult = null;
                            synchronized (gameSimulationResultHashMap) {
                                gameSimulationResult = gameSimulationResultHashMap.get(tempGame.gameStateHashLongForm);
                            }
                            if (gameSimulationResult != null && gameSimulationResult.isSolutionFound) {
                                foundSolutionBehindUs = true;
                            } else {
                                foundBehindUsMoveCount++;
                            }
                        }

                        // The count passes the move total only when every earlier state missed.
                        // For example, 3 played moves with no hits gives 4, and 0 moves skips the
                        // loop and gives 1.
                        if (foundBehindUsMoveCount > solverGame.moves.size()) {
                            //couldn't find anything - dead end or not found
                            if (menuSolverGameSimulationResult.isDeadEnd)
                                menuSolutionMessageTextView.setText("No productive moves left.\nThis game is at a dead end.");
                            else
                                menuSolutionMessageTextView.setText("We couldn't find a solution.\nBut a solution might exist!");
                        } else {
                            //we found it at the move count required to go back
                            if (menuSolverGameSimulationResult.isDeadEnd) {
                                if (foundBehindUsMoveCount == 1)
                                    menuSolutionMessageTextView.setText("This game is at a dead end but a winning move was detected 1 move ago.");
                                else
                                    menuSolutionMessageTextView.setText(String.format("This game is at a dead end but a winning move was detected %d moves ago.", foundBehindUsMoveCount));
                            } else {
                                if (foundBehindUsMoveCount == 1)
                                    menuSolutionMessageTextView.setText("We couldn't find a solution but a winning move was detected 1 move ago!");
                                else
                                    menuSolutionMessageTextView.setText(String.format("We couldn't find a solution but a winning move was detected %d moves ago!", foundBehindUsMoveCount));
                            }
                        }
                    } else {
                        // Moves ending on a foundation (end index below 4) are counted as
                        // autoplays.
                        int autoPlays = 0;
                        for (Move move : menuSolverGameSimulationResult.moves) {
                            if (move.endIndex < 4)
                                autoPlays++;
                        }
                        // For example, 60 solution moves with 22 foundation moves gives 38 moves
                        // plus 22 autoplays.
                        int actualMovesRequired = menuSolverGameSimulationResult.moves.size() - autoPlays;
                        menuSolutionForwardMoves.clear();
                        // The whole solution is queued; the forward button consumes it from the
                        // front.
                        menuSolutionForwardMoves.addAll(menuSolverGameSimulationResult.moves);
                        if (solverGame.moves.size() > 0)
                            menuSolutionMessageTextView.setText(String.format("You can win in %d more moves!\n(+%d autoplays to home cells)", actualMovesRequired, autoPlays));
                        else
                            menuSolutionMessageTextView.setText(String.format("You can win in %d moves!\n(+%d autoplays to home cells)", actualMovesRequired, autoPlays));
                    }

                    //hide the progress bar, display the moves
                    menuSolutionProgressBar.setVisibility(View.INVISIBLE);
                    menuSolutionMovesLabel.setText("Moves");
                    menuSolutionIsThinking = false;
                    MenuSolverActivateButtonsAndMoveCount();
                }
            }
        });
    }

    /**
     * Back is enabled only if solverGame has moves to undo, and forward only if queued moves
     * remain.
     */
    private void MenuSolverActivateButtonsAndMoveCount() {
        //figure out what buttons to enable/disable
        if (solverGame.moves.size() == 0) {
            menuSolutionStepBackwardButton.setEnabled(false);
        } else {
            menuSolutionStepBackwardButton.setEnabled(true);
        }
        if (menuSolutionForwardMoves.size() == 0) {
            menuSolutionStepForwardButton.setEnabled(false);
        } else {
            menuSolutionStepForwardButton.setEnabled(true);
        }
        // Shows played over played plus queued; 5 played and 12 queued reads "5/17", a total that
        // stepping back or forward leaves unchanged.
        menuSolutionMovesTextView.setText(String.format("%d/%d", solverGame.moves.size(), solverGame.moves.size() + menuSolutionForwardMoves.size()));
        menuSolutionMovesTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Plays the next queued move. Card positions are read from solverGame before the move is
     * applied, then the move is applied to the copy.
     */
    public void menuSolutionForwardButtonPressed(View view) {
        if (menuSolutionIsThinking)
            return;

        if (menuSolutionForwardMoves.size() == 0)
            return;

        // Taken off the front so the queue stays in solution order.
        Move move = menuSolutionForwardMoves.get(0);
        menuSolutionForwardMoves.remove(0);

        //animate over the course of a few seconds
        float destX;
        float destY;
        // A start index below 8 is read as free cell index minus 4; otherwise the top cardCount
        // cards of that tableau are copied here before the move changes the pile.
        ArrayList<Card> movingCardsToAnimate = new ArrayList<>();
        //get the cards that should animate with this move
        if (move.startIndex < 8) {
            //free cell to
            movingCardsToAnimate.add(solverGame.freeCells[move.startIndex - 4]);
        } else {
            //tableau to
            movingCardsToAnimate.addAll(solverGame.tableaus[move.startIndex - 8].subList(solverGame.tableaus[move.startIndex - 8].size() - move.cardCount, solverGame.tableaus[move.startIndex - 8].size()));
        }
        // End index 0 to 3 is a foundation, 4 to 7 a free cell, and 8 or more a tableau.
        if (move.endIndex < 4) {
            //foundation to
            destX = solverFoundationBaseViews[move.endIndex].CenterX;
            destY = solverFoundationBaseViews[move.endIndex].CenterY;
        } else if (move.endIndex < 8) {
            //free cell to
            destX = solverFreeCellBaseViews[move.endIndex - 4].CenterX;
            destY = solverFreeCellBaseViews[move.endIndex - 4].CenterY;
        } else {
            //tableau to
            ArrayList<Card> destTableauCards = solverGame.tableaus[move.endIndex - 8];
            destX = solverTableauBaseViews[move.endIndex - 8].CenterX;
            // Targets the slot just past the pile's current top card, since the moving cards are
            // not in it yet.
            destY = solverTableauBaseViews[move.endIndex - 8].CenterY + (destTableauCards.size() * solverCardViewStackedVerticalOffset);
        }
        //animate these cards
        long currentTime = System.currentTimeMillis();
        for (Card card : movingCardsToAnimate) {
            CardView cardView = solverCardsToCardViews.get(card);
            // Each card is raised now, travels from 400 ms to 800 ms, and is lowered at 800 ms.
            cardView.AnimateTranslation(currentTime + 400, 400, destX, destY, CardView.accelerateDecelerateInterpolator, false);
            cardView.RaiseCard(true, currentTime);
            cardView.LowerCard(true, currentTime + 400 + 400);
            solverCanvas.BringCardViewToTop(cardView);
            // Each further card of a moved run lands one stacked offset lower, keeping the run
            // fanned in order.
            destY += solverCardViewStackedVerticalOffset;
        }

        //play move
        solverGame.ApplyMove(move);

        // Applying the move after the targets are computed keeps the pile sizes above from
        // counting the moving cards. The count and buttons are refreshed afterwards.
        MenuSolverActivateButtonsAndMoveCount();
    }

    /**
     * Reverses the last played move and returns it to the front of the queue; pressing forward
     * next replays it.
     */
    public void menuSolutionBackButtonPressed(View view) {
        if (menuSolutionIsThinking)
            return;

        // Assumes at least one played move; the back button is disabled when there are none.
        Move move = solverGame.moves.get(solverGame.moves.size() - 1);
        // Inserted at the front so forward replays exactly this move next.
        menuSolutionForwardMoves.add(0, move);

        //animate over the course of a few seconds
        float destX;
        float destY;
        // Picks the cards now sitting at the move's end: the top foundation card, the free cell
        // card, or the top cardCount tableau cards.
        ArrayList<Card> movingCardsToAnimate = new ArrayList<>();
        //get the cards that should animate with this move
        if (move.endIndex < 4) {
            //foundation to
            ArrayList<Card> destFoundationCards = solverGame.foundations[move.endIndex];
            movingCardsToAnimate.add(destFoundationCards.get(destFoundationCards.size() - 1));
        } else if (move.endIndex < 8) {
            //free cell to
            movingCardsToAnimate.add(solverGame.freeCells[move.endIndex - 4]);
        } else {
            //tableau to
            movingCardsToAnimate.addAll(solverGame.tableaus[move.endIndex - 8].subList(solverGame.tableaus[move.endIndex - 8].size() - move.cardCount, solverGame.tableaus[move.endIndex - 8].size()));
        }
        // Only free cell and tableau starts are handled, matching the forward handler's reading of
        // start indexes.
        if (move.startIndex < 8) {
            //free cell to
            destX = solverFreeCellBaseViews[move.startIndex - 4].CenterX;
            destY = solverFreeCellBaseViews[move.startIndex - 4].CenterY;
        } else {
            //tableau to
            ArrayList<Card> destTableauCards = solverGame.tableaus[move.startIndex - 8];
            destX = solverTableauBaseViews[move.startIndex - 8].CenterX;
            // The source pile does not hold the returning cards yet, so its size gives the first
            // free slot.
            destY = solverTableauBaseViews[move.startIndex - 8].CenterY + (destTableauCards.size() * solverCardViewStackedVerticalOffset);
        }
        //animate these cards
        long currentTime = System.currentTimeMillis();
        for (Card card : movingCardsToAnimate) {
            CardView cardView = solverCardsToCardViews.get(card);
            cardView.AnimateTranslation(currentTime + 400, 400, destX, destY, CardView.accelerateDecelerateInterpolator, false);
            cardView.RaiseCard(true, currentTime);
            cardView.LowerCard(true, currentTime + 400 + 400);
            solverCanvas.BringCardViewToTop(cardView);
            destY += solverCardViewStackedVerticalOffset;
        }

        //play move
        solverGame.UndoMove();

        // The undo runs after the targets are read from the pre-undo piles.
        MenuSolverActivateButtonsAndMoveCount();
    }


    /*
     * Builds the statistics menu of a FreeCell game. UpdateStatisticsMenu reads started and won
     * counters from the settings database, takes the game now in progress out of the started counts,
     * and writes the win totals. It then loads the completed-game records into gamesHistoryGames and
     * finds the menu's views. menuStatisticsShowCurrentStatIndex uses those records to show the least,
     * average and most value of one statistic (time, moves, hints or undos) and to redraw the graph.
     * The four button handlers only set statMenuCurrentStatIndex and call it, so UpdateStatisticsMenu
     * must run first, because it assigns every view field those handlers use.
     */


    /**
     * Refreshes the whole statistics menu, resets the selection to the time statistic and draws
     * it; it must run before any statistic button handler.
     */
    private void UpdateStatisticsMenu() {

        // The database object is created on first use and kept for later updates; it is opened and
        // closed around each batch of reads.
        if (m_settingsDatabase == null) {
            m_settingsDatabase = new SettingsDatabase(this);
        }

        // Each counter is stored as a string and parsed with Integer.parseInt, which throws
        // NumberFormatException on non-numeric text, so every setting must hold a decimal integer.
        m_settingsDatabase.open();
        
        int statGamesStarted = Integer.parseInt(m_settingsDatabase.getSetting("gamesstarted")); // This is games played
        int statEasyGamesStarted = Integer.parseInt(m_settingsDatabase.getSetting("easygamesstarted"));
        int statEasyGamesWon = Integer.parseInt(m_settingsDatabase.getSetting("StatsEasyGamesWon"));
        int statDifficultGamesStarted = Integer.parseInt(m_settingsDatabase.getSetting("difficultgamesstarted"));
        int statDifficultGamesWon = Integer.parseInt(m_settingsDatabase.getSetting("StatsDifficultGamesWon"));

        // All five counters are copied into locals first, so the connection can close before any
        // view work starts.
        m_settingsDatabase.close();

        // Show game totals
        TextView textView = findViewById(R.id.menu_statistics_wins_text_view);

        // Each line is added only when its started count is still above zero after the in-progress
        // adjustment, so with no finished games the text view is set to empty text.
        StringBuilder sb = new StringBuilder();

        // If a game is in progress this will be counted in the started (played) counts so take one away to not count incomplete game you are playing now
        if (game != null)
            statGamesStarted--;

        // Read the completed games history
        gamesHistoryGames = gamesHistory.GetGamesHistory(this);

        // Games completed are the games listed in the games history
        int statGamesCompleted = gamesHistoryGames.size();

        // The won figure here is the size of the history list, not a stored counter; for example,
        // 5 started with a game open becomes 4, and 3 records give "Total wins: 3 of 4".
        if (statGamesStarted > 0)
            sb.append(String.format("Total wins: %d of %d", statGamesCompleted, statGamesStarted));

        // If there is a game in progress, reduce the started count.
        if (game != null && game.gameDifficulty == GameDifficulty.Easy)
            statEasyGamesStarted--;

        // Easy and difficult lines use their stored won counters; a game in progress lowers only
        // the started count of its own difficulty.
        if (statEasyGamesStarted > 0)
            sb.append(String.format("\nEasy wins: %d of %d", statEasyGamesWon, statEasyGamesStarted));

        // If there is a game in progress, reduce the started count.
        if (game != null && game.gameDifficulty == GameDifficulty.Difficult)
            statDifficultGamesStarted--;

        if (statDifficultGamesStarted > 0)
            sb.append(String.format("\nDifficult wins: %d of %d", statDifficultGamesWon, statDifficultGamesStarted));

        // The builder is passed directly, since setText accepts any CharSequence.
        textView.setText(sb);

        // Get references to views that will appear as statistics buttons are pressed
        firstGamesPrompt = findViewById(R.id.menu_statistics_game_history_graph_prompt);
        // View references are looked up again on every update; menuStatisticsShowCurrentStatIndex
        // and the graph call depend on these fields being set.
        statGamesHistoryGraph = findViewById(R.id.menu_statistics_game_history_graph);
        statMenuTimeTextView = findViewById(R.id.menu_statistics_time_button);
        statMenuMovesTextView = findViewById(R.id.menu_statistics_moves_button);
        statMenuHintsTextView = findViewById(R.id.menu_statistics_hints_button);
        statMenuUndosTextView = findViewById(R.id.menu_statistics_undos_button);
        statMenuLeastValue = findViewById(R.id.menu_statistics_least_value);
        statMenuLeastLabel = findViewById(R.id.menu_statistics_least_label);
        statMenuAvgValue = findViewById(R.id.menu_statistics_avg_value);
        statMenuAvgLabel = findViewById(R.id.menu_statistics_avg_label);
        statMenuMostValue = findViewById(R.id.menu_statistics_most_value);
        statMenuMostLabel = findViewById(R.id.menu_statistics_most_label);

        // Set default statistic (time) and select button and theme color for underlining and number color
        statMenuAccentColor = getResources().getColor(R.color.colorAccentBlue);
        // Opening the menu always selects time (index 0), whatever statistic was chosen last.
        statMenuCurrentStatIndex = 0;
        menuStatisticsShowCurrentStatIndex();
    }

    /**
     * Index 0 selects time; each handler takes the clicked View, Android's onClick handler form,
     * and ignores it.
     */
    public void menuStatisticsTimeButtonPressed(View v) {
        statMenuCurrentStatIndex = 0;
        menuStatisticsShowCurrentStatIndex();
    }

    /**
     * Index 1 selects moves.
     */
    public void menuStatisticsMovesButtonPressed(View v) {
        statMenuCurrentStatIndex = 1;
        menuStatisticsShowCurrentStatIndex();
    }

    /**
     * Index 2 selects hints.
     */
    public void menuStatisticsHintsButtonPressed(View v) {
        statMenuCurrentStatIndex = 2;
        menuStatisticsShowCurrentStatIndex();
    }

    /**
     * Index 3 selects undos, handled by the switch's default branch.
     */
    public void menuStatisticsUndosButtonPressed(View v) {
        statMenuCurrentStatIndex = 3;
        menuStatisticsShowCurrentStatIndex();
    }

    /**
     * Styles the four statistic buttons, fills the least/average/most labels and values for
     * statMenuCurrentStatIndex from gamesHistoryGames, then redraws the graph with the same list
     * and index.
     */
    private void menuStatisticsShowCurrentStatIndex() {

        // Get Games History Statistics

        if (gamesHistoryGames != null && gamesHistoryGames.size() >= 2) {   // Need two game results to plot
            // The prompt is hidden only once at least two records exist, because the graph needs
            // two points.
            firstGamesPrompt.setVisibility(View.GONE);
        }
        else {
            firstGamesPrompt.setVisibility(View.VISIBLE);
        }

        // A single record is enough to show the least/average/most labels, even while the graph
        // prompt is still visible.
        if (gamesHistoryGames != null && gamesHistoryGames.size() >= 1)  {
            statMenuLeastLabel.setVisibility(View.VISIBLE);
            statMenuAvgLabel.setVisibility(View.VISIBLE);
            statMenuMostLabel.setVisibility(View.VISIBLE);
        }
        else {
            statMenuLeastLabel.setVisibility(View.GONE);
            statMenuAvgLabel.setVisibility(View.GONE);
            statMenuMostLabel.setVisibility(View.GONE);
        }

        // The sum is a float so the average keeps its fraction; least and most are long so every
        // field type fits.
        float sum = 0.0f;
        long leastValue, mostValue;

        // Every branch enlarges the selected button to 18sp in the accent colour and sets the
        // others to 15sp white; default covers index 3 and any other value.
        switch (statMenuCurrentStatIndex) {
            case 0:
                // Set underlining and number color to indicate selected button. Bigger size replaces underlining.
                statMenuTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                statMenuMovesTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                statMenuHintsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                statMenuUndosTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                statMenuTimeTextView.setTextColor(statMenuAccentColor);
                statMenuMovesTextView.setTextColor(Color.WHITE);
                statMenuHintsTextView.setTextColor(Color.WHITE);
                statMenuUndosTextView.setTextColor(Color.WHITE);

                // Compute max, min and average
                leastValue = Integer.MAX_VALUE;
                // Starting least at Integer.MAX_VALUE and most at 0 makes the first record replace
                // both.
                mostValue = 0;

                // Labels
                statMenuLeastLabel.setText("Fastest\nTime");
                statMenuAvgLabel.setText("Average\nTime");
                statMenuMostLabel.setText("Slowest\nTime");

                // With no records the values are blanked, so figures from an earlier selection do
                // not stay on screen.
                if (gamesHistoryGames == null || gamesHistoryGames.size() == 0) {
                    statMenuLeastValue.setText("");
                    statMenuAvgValue.setText("");
                    statMenuMostValue.setText("");
                }
                else {
                    // The loop variable game hides the Game field of the same name, so inside the
                    // loop it means one GameRecord.
                    for (GameRecord game : gamesHistoryGames) {
                        sum += game.elapsedSeconds;
                        if (game.elapsedSeconds < leastValue)
                            leastValue = game.elapsedSeconds;
                        if (game.elapsedSeconds > mostValue)
                            mostValue = game.elapsedSeconds;
                    }
                    // Compute the average
                    float average = sum / gamesHistoryGames.size();

                    // Show in prompts
                    statMenuLeastValue.setText(String.format("%d:%02d", (long)Math.floor((double)leastValue / 60), leastValue - (long)Math.floor((double)leastValue / 60) * 60));
                    // Minutes are floor(seconds / 60) and seconds are the remainder; the average
                    // is truncated to whole seconds first, so 125.7 gives 2 and 125 - 120 = 5,
                    // shown as "2:05".
                    statMenuAvgValue.setText(String.format("%d:%02d", (long)Math.floor((double)average / 60), (long)average - (long)Math.floor((double)average / 60) * 60));
                    // Same minute:second split; for example, a slowest time of 61 seconds shows as
                    // "1:01".
                    statMenuMostValue.setText(String.format("%d:%02d", (long)Math.floor((double)mostValue / 60), mostValue - (long)Math.floor((double)mostValue / 60) * 60));
                }
                // Each branch ends with break so the graph call after the switch runs only once.
                break;

            case 1:
                // Set underlining and number color to indicate selected button. Bigger size replaces underlining.
                statMenuTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                statMenuMovesTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                statMenuHintsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                statMenuUndosTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                statMenuTimeTextView.setTextColor(Color.WHITE);
                statMenuMovesTextView.setTextColor(statMenuAccentColor);
                statMenuHintsTextView.setTextColor(Color.WHITE);
                statMenuUndosTextView.setTextColor(Color.WHITE);

                // Labels / Compute max, min and average
                leastValue = Integer.MAX_VALUE;
                // Moves use the same least/most seeding as time but show plain numbers instead of
                // minutes and seconds.
                mostValue = 0;

                // Labels
                statMenuLeastLabel.setText("Least\nMoves");
                statMenuAvgLabel.setText("Average\nMoves");
                statMenuMostLabel.setText("Most\nMoves");

                if (gamesHistoryGames == null || gamesHistoryGames.size() == 0) {
                    statMenuLeastValue.setText("");
                    statMenuAvgValue.setText("");
                    statMenuMostValue.setText("");
                }
                else {
                    // For example, move counts 80, 95 and 100 give least 80, most 100 and sum 275.
                    for (GameRecord game : gamesHistoryGames) {
                        sum += game.moveCount;
                        if (game.moveCount < leastValue)
                            leastValue = game.moveCount;
                        if (game.moveCount > mostValue)
                            mostValue = game.moveCount;
                    }
                    // Compute the average
                    float average = sum / gamesHistoryGames.size();

                    // Show in prompts
                    statMenuLeastValue.setText(String.format("%d", leastValue));
                    // The average keeps one decimal place: 275 / 3 = 91.67 shows as "91.7".
                    statMenuAvgValue.setText(String.format("%.1f", average));
                    statMenuMostValue.setText(String.format("%d", mostValue));
                }
                break;

            case 2:
                // Set underlining and number color to indicate selected button. Bigger size replaces underlining.
                statMenuTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                statMenuMovesTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                statMenuHintsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                statMenuUndosTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                statMenuTimeTextView.setTextColor(Color.WHITE);
                statMenuMovesTextView.setTextColor(Color.WHITE);
                statMenuHintsTextView.setTextColor(statMenuAccentColor);
                statMenuUndosTextView.setTextColor(Color.WHITE);

                // Labels / Compute max, min and average
                leastValue = Integer.MAX_VALUE;
                // Hints reset the extremes for their own pass; sum starts at zero because only one
                // branch runs per call.
                mostValue = 0;

                // Labels
                statMenuLeastLabel.setText("Least\nHints");
                statMenuAvgLabel.setText("Average\nHints");
                statMenuMostLabel.setText("Most\nHints");

                if (gamesHistoryGames == null || gamesHistoryGames.size() == 0) {
                    statMenuLeastValue.setText("");
                    statMenuAvgValue.setText("");
                    statMenuMostValue.setText("");
                }
                else {
                    for (GameRecord game : gamesHistoryGames) {
                        // The hint count per record feeds sum, least and most in a single pass.
                        sum += game.hintsUsed;
                        if (game.hintsUsed < leastValue)
                            leastValue = game.hintsUsed;
                        if (game.hintsUsed > mostValue)
                            mostValue = game.hintsUsed;
                    }
                    // Compute the average
                    float average = sum / gamesHistoryGames.size();

                    // Show in prompts
                    statMenuLeastValue.setText(String.format("%d", leastValue));
                    // The hints average is also shown to one decimal, for example 0, 1 and 2 hints
                    // give "1.0".
                    statMenuAvgValue.setText(String.format("%.1f", average));
                    statMenuMostValue.setText(String.format("%d", mostValue));
                }
                break;

            default:

                        // Set underlining and number color to indicate selected button. Bigger size replaces underlining.
                        statMenuTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        statMenuMovesTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        statMenuHintsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        statMenuUndosTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        statMenuTimeTextView.setTextColor(Color.WHITE);
                        statMenuMovesTextView.setTextColor(Color.WHITE);
                        statMenuHintsTextView.setTextColor(Color.WHITE);
                        statMenuUndosTextView.setTextColor(statMenuAccentColor);

                        // Labels / Compute max, min and average
                        leastValue = Integer.MAX_VALUE;
                        // Undos, the default branch, repeat the same least, average and most
                        // pattern.
                        mostValue = 0;

                        // Labels
                        statMenuLeastLabel.setText("Least\nUndos");
                        statMenuAvgLabel.setText("Average\nUndos");
                        statMenuMostLabel.setText("Most\nUndos");

                        if (gamesHistoryGames == null || gamesHistoryGames.size() == 0) {
                            statMenuLeastValue.setText("");
                            statMenuAvgValue.setText("");
                            statMenuMostValue.setText("");
                        }
                        else {
                            for (GameRecord game : gamesHistoryGames) {
                                // The undo count per record feeds sum, least and most in a single
                                // pass.
                                sum += game.undosUsed;
                                if (game.undosUsed < leastValue)
                                    leastValue = game.undosUsed;
                                if (game.undosUsed > mostValue)
                                    mostValue = game.undosUsed;
                            }
                            // Compute the average
                            float average = sum / gamesHistoryGames.size();

                            // Show in prompts
                            statMenuLeastValue.setText(String.format("%d", leastValue));
                            // For example, undo counts 0, 0 and 3 show least 0, average "1.0" and
                            // most 3.
                            statMenuAvgValue.setText(String.format("%.1f", average));
                            statMenuMostValue.setText(String.format("%d", mostValue));
                        }
                // After the switch, the graph gets the same list and index even when the list is
                // null or holds fewer than two records.
                break;
        }
        // Make the graph for the current statistic.
        statGamesHistoryGraph.UpdateGraph(gamesHistoryGames, statMenuCurrentStatIndex);
    }
}
