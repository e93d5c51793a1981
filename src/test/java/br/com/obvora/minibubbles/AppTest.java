package br.com.obvora.minibubbles;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import br.com.obvora.util.ScreenReceiver;

/** Starts the menu as the launcher does, with the sounds described as a device would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void setUpHost() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// The menu's toggles and the screen state are static: each test starts from the defaults.
		for (String state : new String[] {"fxState", "musicState"}) {
			Field field = MainActivity.class.getDeclaredField(state);
			field.setAccessible(true);
			field.setBoolean(null, true);
		}
		ScreenReceiver.wasScreenOn = true;
	}

	/** The newest player made of this raw resource. */
	protected MediaPlayer player(int rawId) {
		MediaPlayer found = null;
		for (MediaPlayer player : players) {
			if (shadowOf(player).getSourceResId() == rawId) {
				found = player;
			}
		}
		return found;
	}

	protected ShadowMediaPlayer.State state(int rawId) {
		return shadowOf(player(rawId)).getState();
	}

	protected ActivityController<MainActivity> menu() {
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Clicks a view and returns the activity that the click started, if any. */
	protected Intent click(Activity activity, int viewId) {
		activity.findViewById(viewId).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	protected int image(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	protected void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}
}
