/*
 * Drives a FreeCell board screen: it lays out four free-cell and four foundation bases, applies
 * and saves board appearance settings, and runs a stack of animated menu cards that lead to
 * starting a game. Settings go through a SettingsDatabase that is created on first use and that
 * each method opens, uses and closes itself. Menu taps are gated by boolean visibility flags: a
 * handler returns at once unless its card's flag is set, then pushes down or dismisses that card
 * and raises the next. Every path that starts a game first stores the chosen number and difficulty
 * in fields, then either shows a loaded interstitial ad or calls StartAGame directly.
 */
package com.brinotro.freecellforever;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.ads.InterstitialAd;
import java.util.HashMap;
import java.util.Random;

public class MainActivity extends Activity
      {
        /**
         * When true and an ad is loaded, the start handlers show the ad and return without calling
         * StartAGame; being static, it applies to every instance.
         */
        public static boolean isUsingInterstitialAds = true;
        InterstitialAd mInterstitialAd;
        /**
         * Supplies easy and difficult game numbers when given the settings database.
         */
        private GameDifficultyManager gameDifficultyManager = new GameDifficultyManager();

        /**
         * Horizontal gap between adjacent cards; also used as the gap between free cells and
         * between foundations.
         */
        private float cardViewsTableauSpacing;
        private float cardWidth;
        float freeCellLeftPadding;
        float freeCellRightPadding;
        private float freeCellsHorizontalPadding;
        private Game game;
        private int screenSizeWidth;
        private boolean settingFreeCellsOnRight;
        /**
         * Fixed at four slots each; ChangeSettingFreeCellsOnRight loops over indexes 0 to 3 and
         * steps right by one card width plus one spacing per slot.
         */
        private CardsCanvasStackBaseView[] freeCellBaseViews = new CardsCanvasStackBaseView[4];
        private CardsCanvasStackBaseView[] foundationBaseViews = new CardsCanvasStackBaseView[4];
        /**
         * Every card in a free cell or foundation must have an entry here, since the layout code
         * calls methods on the looked-up view without a null check.
         */
        private HashMap<Card, CardView> cardsToCardViews = new HashMap<>();

        //0=wood, 1=wooddark, 2=woodgray, 3=woodlight, 4=blue, 5=green, 6=red
        private int settingBoardColor;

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

        private SettingsDatabase m_settingsDatabase;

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
         * The chosen game number and difficulty are held here between choosing a game and starting
         * it, because when an interstitial ad is shown the handlers return before StartAGame and
         * these fields are all that remains of the choice.
         */
        private int nextGameNumber;
        private GameDifficulty nextGameDifficulty;
        /**
         * True while the main menu card is pushed down under a submenu; the solution, statistics
         * and settings handlers return early while it is set, so only one submenu opens from the
         * main card at a time.
         */
        private boolean isMainMenuPressedDown = false;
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
        private boolean isMenuStartAGameVisible;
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
        private boolean isMenuGameNumbersFromStartAGameVisible;

        private boolean isMenuGameNumbersFromChooseDifficultyVisible;
        private boolean isMenuDifficultyVisible;

        private boolean isMenuPickAGameVisible;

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

        private boolean isMenuSolutionVisible;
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
        private boolean isMenuStatisticsVisible;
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

        private boolean isMenuSettingsVisible;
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

      }
