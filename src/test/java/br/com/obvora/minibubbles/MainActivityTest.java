/*
 * Checks the menu activity through its clicks and its media players. It covers the icons of the
 * effects and music toggles, which game class and fxSound extra each button starts, and the state
 * of the summer music and the new_pop click sound across toggles, recreation, screen broadcasts
 * and destroy. AppTest resets the static toggles and the screen flag before each test and records
 * every MediaPlayer made, so state(...) reads the newest player of a sound.
 */
package br.com.obvora.minibubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PAUSED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PREPARED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class MainActivityTest extends AppTest {

	@Test
	public void startShowsTheMenuAndLoopsTheMusic() {
		MainActivity menu = menu().get();
		assertEquals(R.drawable.fx, image((ImageView) menu.findViewById(R.id.fx)));
		assertEquals(R.drawable.music, image((ImageView) menu.findViewById(R.id.music)));
		assertEquals(STARTED, state(R.raw.summer));
		assertTrue(player(R.raw.summer).isLooping());
	}

	@Test
	public void gameButtonsClickAndStartTheirGames() {
		int[] buttons = {R.id.menu_timeattack, R.id.menu_random};
		Class<?>[] games = {JogoActivity.class, RandonActivity.class};
		// A fresh menu is built for each button, so each pass checks that menu's newest players:
		// the click sound started and the music paused.
		for (int i = 0; i < buttons.length; i++) {
			Intent game = click(menu().get(), buttons[i]);
			assertEquals(games[i].getName(), game.getComponent().getClassName());
			assertTrue(game.getBooleanExtra("fxSound", false));
			assertEquals(STARTED, state(R.raw.new_pop));
			assertEquals(PAUSED, state(R.raw.summer));
		}
	}

	@Test
	public void effectsIconTogglesAndSurvivesRecreation() {
		ActivityController<MainActivity> controller = menu();
		click(controller.get(), R.id.fx);
		// Recreation builds a new activity, and the effects state survives because the toggle is a
		// static field.
		controller.recreate();
		MainActivity menu = controller.get();
		assertEquals(R.drawable.nofx, image((ImageView) menu.findViewById(R.id.fx)));
		// With effects off, the button starts the game with fxSound false and leaves the click
		// sound unplayed.
		assertFalse(click(menu, R.id.menu_timeattack).getBooleanExtra("fxSound", true));
		assertEquals(PREPARED, state(R.raw.new_pop));
		click(menu, R.id.fx);
		assertEquals(R.drawable.fx, image((ImageView) menu.findViewById(R.id.fx)));
	}

	@Test
	public void musicIconPausesAndRestartsTheMusic() {
		MainActivity menu = menu().get();
		click(menu, R.id.music);
		assertEquals(R.drawable.nomusic, image((ImageView) menu.findViewById(R.id.music)));
		assertEquals(PAUSED, state(R.raw.summer));
		click(menu, R.id.music);
		assertEquals(R.drawable.music, image((ImageView) menu.findViewById(R.id.music)));
		assertEquals(STARTED, state(R.raw.summer));
	}

	@Test
	public void infoIconOpensThePage() {
		Intent page = click(menu().get(), R.id.info);
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.gamestudio.example/page", page.getDataString());
	}

	@Test
	public void musicComesBackOnlyWithTheScreen() {
		ActivityController<MainActivity> controller = menu();
		MainActivity menu = controller.get();
		menu.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(0);
		// A pause and resume after ScreenReceiver has seen the screen go off must not restart the
		// music; after ACTION_SCREEN_ON the same cycle does restart it.
		controller.pause().resume();
		assertEquals(PAUSED, state(R.raw.summer));
		menu.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle(0);
		controller.pause().resume();
		assertEquals(STARTED, state(R.raw.summer));
		controller.pause().stop().destroy();
		// After destroy no receiver remains for ACTION_SCREEN_OFF, and both players have been
		// released to END.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());
		assertEquals(END, state(R.raw.summer));
		assertEquals(END, state(R.raw.new_pop));
	}

	@Test
	public void musicTurnedOffStaysOffInANewMenu() {
		ActivityController<MainActivity> controller = menu();
		click(controller.get(), R.id.music);
		controller.pause().stop().destroy();
		// The music toggle is static, so a new menu keeps it off and never starts its new summer
		// player.
		menu();
		assertEquals(PREPARED, state(R.raw.summer));
	}

	@Test
	public void theMenuWorksWithoutItsSounds() {
		// No media info is given for any sound, yet the menu's clicks and its teardown must still
		// run without throwing.
		ShadowMediaPlayer.setMediaInfoProvider(source -> null);
		ActivityController<MainActivity> controller = menu();
		MainActivity menu = controller.get();
		click(menu, R.id.music);
		click(menu, R.id.music);
		assertNotNull(click(menu, R.id.menu_timeattack));
		assertNotNull(click(menu, R.id.menu_random));
		controller.pause().stop().destroy();
	}
}
