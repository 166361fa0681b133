/*
 * Checks the first launch: the title and main menu show, their four entry buttons are shown and
 * enabled, the controls that need a game are hidden, and the board uses the wood drawable.
 */
package com.brinotro.freecellforever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
	@Test
	public void firstRunShowsTheTitleAndTheMainMenuOverTheWoodBoard() {
		AppDriver app = new AppDriver();

		assertTrue(app.shown(R.id.cribbage_classic_title));
		assertTrue(app.shown(R.id.menu_main));
		for (int id : new int[] {R.id.startAGameButton, R.id.statisticsButton, R.id.settingsButton, R.id.tutorialButton}) {
			assertTrue(app.shown(id));
			assertTrue(app.activity.findViewById(id).isEnabled());
		}
		// no game on the table yet: no solution, no close button, no navigation items
		assertFalse(app.shown(R.id.solutionButton));
		assertFalse(app.shown(R.id.menu_main_close_button));
		assertFalse(app.shown(R.id.navigation_bar_item_menu));
		ImageView board = app.activity.findViewById(R.id.board_background_image_view);
		// The board is compared by the resource id its drawable was created from, read through the
		// Robolectric shadow.
		assertEquals(R.drawable.board_wood, shadowOf(board.getDrawable()).getCreatedFromResId());
	}
}
