package com.brinotro.freecellforever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
	@Test
	public void firstRunShowsTheTitleAndTheMainMenuOverTheWoodBoard() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		assertTrue(activity.findViewById(R.id.cribbage_classic_title).isShown());
		assertTrue(activity.findViewById(R.id.menu_main).isShown());
		for (int id : new int[] {R.id.startAGameButton, R.id.statisticsButton, R.id.settingsButton, R.id.tutorialButton}) {
			assertTrue(activity.findViewById(id).isShown());
			assertTrue(activity.findViewById(id).isEnabled());
		}
		// no game on the table yet: no solution, no close button, no navigation items
		assertFalse(activity.findViewById(R.id.solutionButton).isShown());
		assertFalse(activity.findViewById(R.id.menu_main_close_button).isShown());
		assertFalse(activity.findViewById(R.id.navigation_bar_item_menu).isShown());
		ImageView board = activity.findViewById(R.id.board_background_image_view);
		assertEquals(R.drawable.board_wood, shadowOf(board.getDrawable()).getCreatedFromResId());
	}
}
