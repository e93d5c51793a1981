/*
 * Drives the game activities through the menu under Robolectric. Each test builds a game from the
 * intent a menu button starts, clicks board cells, then advances the main looper with idle to run
 * the clock and the posted refills. It then reads the dialogs and the ranking tables. Helpers find
 * cells by their drawable, press a dialog's OK button, type a name, and read or seed a table
 * through DBAdapter, so assertions compare plain strings such as "Ana 16;Bia 3;".
 */
package br.com.obvora.minibubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PREPARED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.obvora.util.DBAdapter;

public class GameTest extends AppTest {

	/**
	 * Same 30 s as JogoActivity's clock, so idling this long after setup runs past the game's end.
	 */
	private static final long GAME_TIME = 30000;

	/** A game as the menu's button starts it. */
	private <T extends JogoActivity> ActivityController<T> game(int button, Class<T> game) {
		// Building the game from the menu's intent passes on its fxSound extra, so the menu's
		// effects toggle reaches the game.
		return Robolectric.buildActivity(game, click(menu().get(), button)).setup();
	}

	private List<ImageView> cells(JogoActivity game, int drawable) {
		List<ImageView> cells = new ArrayList<ImageView>();
		TableLayout board = (TableLayout) game.findViewById(R.id.tabelaStatico);
		for (int r = 0; r < board.getChildCount(); r++) {
			TableRow row = (TableRow) board.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				if (image((ImageView) row.getChildAt(c)) == drawable) {
					cells.add((ImageView) row.getChildAt(c));
				}
			}
		}
		return cells;
	}

	private String status(JogoActivity game) {
		return ((TextView) game.findViewById(R.id.textView2)).getText().toString();
	}

	private AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private void ok() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets work posted by the click run before the next assertion.
		idle(0);
	}

	private void enterName(String name) {
		((EditText) dialog().findViewById(R.id.recordName)).setText(name);
		ok();
	}

	private String table(String table) {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		Cursor cursor = db.getAllTitles(table);
		String rows = "";
		while (cursor.moveToNext()) {
			// Rows come in the order getAllTitles returns them, which DBAdapterTest shows is
			// highest points first.
			rows += cursor.getString(1) + " " + cursor.getLong(2) + ";";
		}
		cursor.close();
		db.close();
		return rows;
	}

	private void save(String table, String name, long points) {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		db.insertRanking(name, points, table);
		db.close();
	}

	@Test
	public void timeAttackScoresLevelsAndRanks() {
		save("time_attack", "Bia", 3);
		JogoActivity game = game(R.id.menu_timeattack, JogoActivity.class).get();
		List<ImageView> bubbles = cells(game, R.drawable.bubble);
		assertEquals(16, bubbles.size());
		ImageView first = bubbles.get(0);
		// The second click on the same cell must score nothing, since the pop removed its
		// listener.
		first.performClick();
		first.performClick();
		assertEquals(STARTED, state(R.raw.pop));
		assertEquals(R.drawable.pop, image(first));
		assertTrue(status(game).endsWith("Points 1"));
		// The cell still shows the pop at 480 ms and turns blank by 500 ms.
		idle(480);
		assertEquals(R.drawable.pop, image(first));
		idle(20);
		assertEquals(R.drawable.blank, image(first));

		for (ImageView bubble : bubbles.subList(1, 16)) {
			bubble.performClick();
		}
		// All 16 bubbles of level 1 are now popped, and after the 1000 ms delay a full level-2
		// board is drawn.
		idle(1000);
		assertEquals(16, cells(game, R.drawable.bubble).size());
		assertTrue(status(game).startsWith("Level 2"));

		idle(GAME_TIME);
		assertTrue(status(game).contains("Time 0"));
		assertEquals("Points: 16", ((TextView) dialog().findViewById(R.id.points)).getText().toString());
		enterName("Ana");
		// 16 points beats the single stored 3 and the table holds fewer than ten rows, so the name
		// is asked; the saved rows come back highest first.
		assertEquals("Ana 16;Bia 3;", table("time_attack"));
		assertEquals("1. Ana   16\n2. Bia   3\n",
				((TextView) dialog().findViewById(R.id.textView1)).getText().toString());
		ok();
		assertTrue(game.isFinishing());
	}

	@Test
	public void randomBoardsHoldABubbleAndRankInRandon() throws Exception {
		RandonActivity game = game(R.id.menu_random, RandonActivity.class).get();
		// A board whose every cell first comes out blank is filled again.
		Field random = RandonActivity.class.getDeclaredField("random");
		// The field is swapped after setup, so a real Random drew the first board. The stub only
		// shapes the refilled board: its first 16 calls return false, so the whole first pass is
		// blank, and the second pass fills all 16 cells.
		random.setAccessible(true);
		random.set(game, new Random() {
			private int calls;

			@Override
			public boolean nextBoolean() {
				return calls++ >= 16;
			}
		});
		List<ImageView> bubbles = cells(game, R.drawable.bubble);
		assertFalse(bubbles.isEmpty());
		for (ImageView bubble : bubbles) {
			bubble.performClick();
		}
		idle(1000);
		assertEquals(16, cells(game, R.drawable.bubble).size());

		idle(GAME_TIME);
		enterName("Caio");
		// One point per bubble of the first board, saved in the randon table only.
		assertEquals("Caio " + bubbles.size() + ";", table("randon"));
		assertEquals("", table("time_attack"));
	}

	@Test
	public void anEmptyNameIsRefused() {
		game(R.id.menu_timeattack, JogoActivity.class);
		idle(GAME_TIME);
		AlertDialog asked = dialog();
		// With 0 points and an empty table the name is still asked, and an empty entry is turned
		// down.
		enterName("");
		assertEquals("Type your name", ShadowToast.getTextOfLatestToast());
		// A new name dialog replaces the one that OK closed.
		assertTrue(asked != dialog() && dialog().isShowing());
		assertNotNull(dialog().findViewById(R.id.recordName));
		assertEquals("", table("time_attack"));
	}

	@Test
	public void pointsThatDoNotBeatTheTenthSkipTheName() {
		for (int i = 0; i < 10; i++) {
			save("time_attack", "P" + i, 2);
		}
		JogoActivity game = game(R.id.menu_timeattack, JogoActivity.class).get();
		cells(game, R.drawable.bubble).get(0).performClick();
		// A second lookup finds a different bubble, because the first one now shows the pop
		// drawable, so the game scores 2.
		cells(game, R.drawable.bubble).get(0).performClick();
		idle(GAME_TIME);
		// 2 points only ties the tenth stored 2, so no name is asked and the ranking dialog shows
		// its ten lines.
		assertNull(dialog().findViewById(R.id.recordName));
		assertEquals(10, ((TextView) dialog().findViewById(R.id.textView1)).getText().toString().split("\n").length);
	}

	@Test
	public void noPopSoundWithEffectsOff() {
		// The effects toggle is a static field of MainActivity, so the menu built inside game()
		// starts the game with effects off.
		click(menu().get(), R.id.fx);
		JogoActivity game = game(R.id.menu_timeattack, JogoActivity.class).get();
		cells(game, R.drawable.bubble).get(0).performClick();
		// The pop player was made but never started.
		assertEquals(PREPARED, state(R.raw.pop));
	}

	@Test
	public void backStopsTheClock() {
		ActivityController<JogoActivity> controller = game(R.id.menu_timeattack, JogoActivity.class);
		controller.get().onBackPressed();
		assertTrue(controller.get().isFinishing());
		// Destroying runs onDestroy, which cancels the clock and releases the pop player.
		controller.pause().stop().destroy();
		assertEquals(END, state(R.raw.pop));
		idle(GAME_TIME);
		// No dialog appears, so timeUp never ran after the game was gone.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
