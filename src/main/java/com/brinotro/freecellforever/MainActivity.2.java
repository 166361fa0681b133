/*
 * Sets up the FreeCell board screen when the activity is created. It measures the display, picks a
 * tablet or phone layout and locks the orientation to match, then loads the saved settings. From
 * the screen width it sizes the cards and places the free cell, foundation and tableau base views
 * on the shared CardsCanvas. It then connects the menu shadows, ads, settings checkboxes, tutorial
 * pager and game-number field to handlers on this activity. Last, it either restores the saved
 * game string or shows the main menu. The geometry fields set here are only read afterwards.
 */
package com.brinotro.freecellforever;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends Activity{

	/**
	 * Chooses between two ad modes. When true, the banner container is hidden and the navigation
	 * bar is pinned to the bottom, and closing an interstitial starts the pending game. When
	 * false, a banner is loaded instead.
	 */
	public static boolean isUsingInterstitialAds = true;

	private SettingsDatabase m_settingsDatabase;
	private MenuTutorialViewPagerAdapter menuTutorialViewPagerAdapter;

	private RelativeLayout menuMainShadowView;
	private RelativeLayout menuStartAGameShadowView;
	private RelativeLayout menuChooseDifficultyShadowView;
	private RelativeLayout gameOverShadowView;

	private ViewPager menuTutorialViewPager;

	private boolean isTablet = false;

	private int screenSizeWidth;
	private int screenSizeHeight;
	private float dipScalar;

	/**
	 * Card size in pixels. The width is derived from the screen width, and the height is truncated
	 * to a whole number in onCreate.
	 */
	private float cardHeight;
	private float cardWidth;
	private float cardViewsTableauSpacing;

	/**
	 * Centre of the first tableau card, not its corner: the top-left position plus half a card in
	 * each direction.
	 */
	private float cardViewsTableauTop;
	private float cardViewsTableauLeft;

	/**
	 * Vertical step between overlapping cards in a column: 43% of card height normally, 20% when
	 * compressed.
	 */
	private float cardViewStackedVerticalOffset;
	private float cardViewStackedCompressedVerticalOffset;

	private float freeCellsHorizontalPadding;

	private Game game;
	private GamesHistory gamesHistory;
	/**
	 * Pending game chosen from the menu. The interstitial close listener starts this game, so both
	 * fields must be set before the ad is shown.
	 */
	private GameDifficulty nextGameDifficulty;
	private int nextGameNumber;

	private float gameTitleSlideUpPosition;
	private float menuShadowOffset;

	float tableauLeftPadding;
	float tableauRightPadding;
	float freeCellLeftPadding;
	float freeCellRightPadding;

	/**
	 * Filled left to right in onCreate, so index 0 is always the leftmost cell of each row.
	 */
	private CardsCanvasStackBaseView[] freeCellBaseViews = new CardsCanvasStackBaseView[4];
	private CardsCanvasStackBaseView[] foundationBaseViews = new CardsCanvasStackBaseView[4];
	private CardsCanvasStackBaseView[] tableauBaseViews = new CardsCanvasStackBaseView[8];

	private TextView gameClockText;
	private TextView gameClockTextShadow;

	private CardsCanvas cardsCanvas;

	private int settingBoardColor;
	private boolean settingAutoPlayToHomeCells;
	private boolean settingAllowUndoMoves;
	private boolean settingShowHintButton;
	private boolean settingShowGameClock;
	private boolean settingShowGameNumber;
	private boolean settingWarnOnDeadEnds;
	private boolean settingHighlightNextHomeCards;
	private boolean settingFreeCellsOnRight;

	private RelativeLayout superMoveWarningShadowView;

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

			// By Java precedence this is width - 640 dp + 7 gaps. At 2560 px and density 2: 2560 -
			// 1280 + 42 = 1322, so each side padding is 661 and the free cell padding is 661 - 40
			// = 621.
			float screenSizeWithoutSpaces = screenSizeWidth - (80 * dipScalar) * 8 + cardViewsTableauSpacing * 7;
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
		cardsCanvas.AddFreeCellBaseView(freeCellBaseView0);
		freeCellBaseViews[0] = freeCellBaseView0;
		currentX += cardWidth + cardViewsTableauSpacing;
		CardsCanvasStackBaseView freeCellBaseView1 = new CardsCanvasStackBaseView(this, 1, cardWidth, cardHeight, currentX, freeCellsRowVerticalPadding);
		cardsCanvas.AddFreeCellBaseView(freeCellBaseView1);
		freeCellBaseViews[1] = freeCellBaseView1;
		currentX += cardWidth + cardViewsTableauSpacing;
		CardsCanvasStackBaseView freeCellBaseView2 = new CardsCanvasStackBaseView(this, 2, cardWidth, cardHeight, currentX, freeCellsRowVerticalPadding);
		cardsCanvas.AddFreeCellBaseView(freeCellBaseView2);
		freeCellBaseViews[2] = freeCellBaseView2;
		currentX += cardWidth + cardViewsTableauSpacing;
		CardsCanvasStackBaseView freeCellBaseView3 = new CardsCanvasStackBaseView(this, 3, cardWidth, cardHeight, currentX, freeCellsRowVerticalPadding);
		cardsCanvas.AddFreeCellBaseView(freeCellBaseView3);
		freeCellBaseViews[3] = freeCellBaseView3;

		// The foundation row takes whichever side the free cells did not, using the same two start
		// formulas with the roles swapped.
		if (settingFreeCellsOnRight){
			currentX = freeCellLeftPadding + freeCellsHorizontalPadding;
		}
		else {
			currentX = screenSizeWidth - freeCellRightPadding - freeCellsHorizontalPadding - cardWidth * 4 - (cardViewsTableauSpacing * 3);
		}
		// Foundations and tableau columns are also registered through AddFreeCellBaseView. Their
		// role is told apart by the index passed to the constructor.
		CardsCanvasStackBaseView foundationView0 = new CardsCanvasStackBaseView(this, 4, cardWidth, cardHeight, currentX, freeCellsRowVerticalPadding);
		cardsCanvas.AddFreeCellBaseView(foundationView0);
		foundationBaseViews[0] = foundationView0;
		currentX += cardWidth + cardViewsTableauSpacing;
		CardsCanvasStackBaseView foundationView1 = new CardsCanvasStackBaseView(this, 5, cardWidth, cardHeight, currentX, freeCellsRowVerticalPadding);
		cardsCanvas.AddFreeCellBaseView(foundationView1);
		foundationBaseViews[1] = foundationView1;
		currentX += cardWidth + cardViewsTableauSpacing;
		CardsCanvasStackBaseView foundationView2 = new CardsCanvasStackBaseView(this, 6, cardWidth, cardHeight, currentX, freeCellsRowVerticalPadding);
		cardsCanvas.AddFreeCellBaseView(foundationView2);
		foundationBaseViews[2] = foundationView2;
		currentX += cardWidth + cardViewsTableauSpacing;
		CardsCanvasStackBaseView foundationView3 = new CardsCanvasStackBaseView(this, 7, cardWidth, cardHeight, currentX, freeCellsRowVerticalPadding);
		cardsCanvas.AddFreeCellBaseView(foundationView3);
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
			cardsCanvas.AddFreeCellBaseView(tableauBaseView);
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

	/**
	 * Assigned only in interstitial mode, so it stays null when banner ads are used.
	 */
	InterstitialAd mInterstitialAd;
}
