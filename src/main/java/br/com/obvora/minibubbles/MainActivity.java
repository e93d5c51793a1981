/*
 * Runs the game menu: it plays a looping background track, lets the player switch sound effects
 * and music on or off, and launches one of two game activities. The two setting flags are static,
 * so they outlive recreation of the activity and are shared by every instance. A screen on/off
 * receiver is registered in onCreate and unregistered in onDestroy. Music is paused on pause and
 * on game launch, and resumed in onResume only if music is on and ScreenReceiver.wasScreenOn is
 * true.
 */
package br.com.obvora.minibubbles;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import br.com.obvora.util.ScreenReceiver;

public class MainActivity extends Activity {

	/**
	 * Static, so the choice survives recreation; it is copied into each game Intent at click time.
	 */
	private static boolean fxState = true;

	private static boolean musicState = true;
	/**
	 * Looping background track; MediaPlayer.create can return null, hence the null check before
	 * every use.
	 */
	private MediaPlayer music;
	/**
	 * Pop sound played when a game button is pressed, but only while fxState is true.
	 */
	private MediaPlayer mp;

	private ScreenReceiver mReceiver;

	@Override
	public void onResume() {
		super.onResume();		
		// The music flag is checked again here, so returning from a game with music off stays
		// silent.
		if (musicState && music != null && ScreenReceiver.wasScreenOn) {
			music.start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (music != null) {
			music.pause();
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with registerReceiver in onCreate; the players are released after this and must
		// not be started again.
		unregisterReceiver(mReceiver);
		if (music != null) {
			music.release();
		}
		if (mp != null) {
			mp.release();
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mReceiver = new ScreenReceiver();
		registerReceiver(mReceiver, filter);

		final ImageView staticGame = (ImageView) findViewById(R.id.menu_timeattack);
		final ImageView randomGame = (ImageView) findViewById(R.id.menu_random);
		final ImageView fxIcon = (ImageView) findViewById(R.id.fx);
		final ImageView musicIcon = (ImageView) findViewById(R.id.music);
		ImageView infoIcon = (ImageView) findViewById(R.id.info);

		music = MediaPlayer.create(MainActivity.this, R.raw.summer);
		if (music != null) {
			music.setLooping(true);
		}

		// Starts playback only on first creation, with music on. After recreation, onResume decides.
		if (savedInstanceState == null && musicState && music != null) {
			music.start();
		}

		if (!fxState) {
			fxIcon.setImageResource(R.drawable.nofx);
		} else {
			fxIcon.setImageResource(R.drawable.fx);
		}

		if (!musicState) {
			musicIcon.setImageResource(R.drawable.nomusic);
		} else {
			musicIcon.setImageResource(R.drawable.music);
		}
		mp = MediaPlayer.create(MainActivity.this,
				R.raw.new_pop);
		final Intent jogoIntent = new Intent(MainActivity.this,
				JogoActivity.class);
		final Intent randomIntent = new Intent(MainActivity.this,
				RandonActivity.class);
		staticGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fxState && mp != null) {
					mp.start();
				}
				// The game receives the effects setting as the boolean extra "fxSound".
				jogoIntent.putExtra("fxSound", fxState);
				startActivity(jogoIntent);
				// Pausing here keeps the menu track silent during play; onResume restarts it on
				// return.
				if (music != null) {
					music.pause();
				}
			}
		});
		randomGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fxState && mp != null) {
					mp.start();
				}
				randomIntent.putExtra("fxSound", fxState);
				startActivity(randomIntent);
				if (music != null) {
					music.pause();
				}
			}
		});

		fxIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fxState) {
					fxIcon.setImageResource(R.drawable.nofx);
					fxState = false;
				} else {
					fxIcon.setImageResource(R.drawable.fx);
					fxState = true;
				}
			}
		});

		musicIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (musicState) {
					musicIcon.setImageResource(R.drawable.nomusic);
					musicState = false;
					// Pause rather than stop, so switching music back on resumes the track where
					// it left off.
					if (music != null) {
						music.pause();
					}
				} else {
					musicIcon.setImageResource(R.drawable.music);
					musicState = true;
					if (music != null) {
						music.start();
					}
				}
			}
		});

		infoIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_website = new Intent(Intent.ACTION_VIEW);
				intent_website.setData(Uri.parse("http://www.gamestudio.example/page"));
				startActivity(intent_website);
			}
		});
	}
}
