/*
 * Runs one timed bubble game: onCreate fills the board and starts a 30-second clock. Each click on
 * a bubble pops it for a point, and a cleared board is refilled one second later as the next
 * level, with points carried over. When the clock ends, the score is checked against the stored
 * ranking: a score that enters the ten best asks for a name and saves it, otherwise the ranking is
 * shown at once, and its OK button closes the activity. rankingTable and hasBubble are the hooks
 * RandonActivity overrides. The clock, the click listener and the status line share level, points,
 * secondsLeft and bubblesLeft.
 */
package br.com.obvora.minibubbles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import br.com.obvora.entity.RankingObject;
import br.com.obvora.util.DBAdapter;
import br.com.obvora.util.RankingComparator;
import br.com.obvora.util.Utility;

/**
 * Time attack: pop every bubble of the board before the time is up; each cleared board is the
 * next level.
 */
public class JogoActivity extends Activity {

	private static final long GAME_TIME = 30000;

	/** Longer than Utility.pop's 500 ms, so the last pop turns blank before the board fills. */
	private static final long NEXT_LEVEL_DELAY = 1000;

	private boolean fxSound;
	private int level = 1;
	private long points = 0;
	/**
	 * Starts at 30, so the status line shows the full time before the first tick.
	 */
	private long secondsLeft = GAME_TIME / 1000;
	/**
	 * Counts the bubbles still on the board: fillBoard adds to it, popListener lowers it, and it
	 * reaches zero only when a board is cleared.
	 */
	private int bubblesLeft;

	private TableLayout board;
	private TextView status;
	private MediaPlayer popSound;
	private CountDownTimer clock;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Defaults to true when the starting intent carries no fxSound extra.
		fxSound = getIntent().getBooleanExtra("fxSound", true);
		board = (TableLayout) findViewById(R.id.tabelaStatico);
		status = (TextView) findViewById(R.id.textView2);
		// MediaPlayer.create returns null when it fails, which is why popListener and onDestroy
		// check the field.
		popSound = MediaPlayer.create(JogoActivity.this, R.raw.pop);
		fillBoard();

		// Ticks every second, and integer division turns the remaining milliseconds into whole
		// seconds, so 29999 ms shows as 29.
		clock = new CountDownTimer(GAME_TIME, 1000) {
			public void onTick(long millisUntilFinished) {
				secondsLeft = millisUntilFinished / 1000;
				showStatus();
			}

			// Sets the time to 0 itself, since the last tick may have shown 1, then hands over to
			// timeUp.
			public void onFinish() {
				secondsLeft = 0;
				showStatus();
				timeUp();
			}
		}.start();
	}

	@Override
	public void onDestroy() {
		// Leaving the game early stops the clock, so no dialog opens after the game is gone.
		clock.cancel();
		if (popSound != null) {
			popSound.release();
		}
		super.onDestroy();
	}

	/** The ranking table of this game. */
	protected String rankingTable() {
		return "time_attack";
	}

	/** Whether a cell of a new board holds a bubble. */
	protected boolean hasBubble() {
		return true;
	}

	private void fillBoard() {
		// Repeats the whole pass until some cell holds a bubble, so a random board that comes out
		// all blank is drawn again. bubblesLeft is zero on entry, both at start and after a
		// cleared board, so it ends as this board's bubble count.
		do {
			for (int r = 0; r < board.getChildCount(); r++) {
				TableRow row = (TableRow) board.getChildAt(r);
				for (int c = 0; c < row.getChildCount(); c++) {
					ImageView cell = (ImageView) row.getChildAt(c);
					if (hasBubble()) {
						cell.setImageResource(R.drawable.bubble);
						cell.setOnClickListener(popListener);
						bubblesLeft++;
					} else {
						cell.setImageResource(R.drawable.blank);
						// Blank cells take no clicks, so they can never score.
						cell.setOnClickListener(null);
					}
				}
			}
		} while (bubblesLeft == 0);
		showStatus();
	}

	private final View.OnClickListener popListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (fxSound && popSound != null) {
				popSound.start();
			}
			// A popped cell gives nothing more.
			v.setOnClickListener(null);
			((ImageView) v).setImageResource(R.drawable.pop);
			new Utility().pop((ImageView) v);
			points++;
			bubblesLeft--;
			showStatus();
			// The refill is posted on the board's handler after NEXT_LEVEL_DELAY; the clock keeps
			// running meanwhile and the points carry into the next level.
			if (bubblesLeft == 0) {
				board.postDelayed(new Runnable() {
					@Override
					public void run() {
						level++;
						fillBoard();
					}
				}, NEXT_LEVEL_DELAY);
			}
		}
	};

	private void showStatus() {
		status.setText("Level " + level + "   Time " + secondsLeft + "   Points " + points);
	}

	private void timeUp() {
		List<RankingObject> ranking = ranking();
		// Qualifies with fewer than ten stored scores or a score strictly above the tenth, which
		// sits at index 9 because ranking() sorts highest first. With ten stored scores of 2, a
		// game of 2 points only sees the ranking.
		if (ranking.size() < 10 || points > ranking.get(9).getPoints()) {
			askName();
		} else {
			showRanking(ranking);
		}
	}

	/** The ten best of this game's table, highest first. */
	private List<RankingObject> ranking() {
		List<RankingObject> ranking = new ArrayList<RankingObject>();
		DBAdapter db = new DBAdapter(JogoActivity.this);
		db.open();
		// Columns 1 and 2 of each row are read as the name and the points.
		Cursor cursor = db.getAllTitles(rankingTable());
		while (cursor.moveToNext()) {
			ranking.add(new RankingObject(cursor.getString(1), cursor.getLong(2)));
		}
		cursor.close();
		db.close();
		Collections.sort(ranking, new RankingComparator());
		return ranking;
	}

	private void askName() {
		View view = getLayoutInflater().inflate(R.layout.record_dialog, null);
		((TextView) view.findViewById(R.id.points)).setText("Points: " + points);
		final EditText recordName = (EditText) view.findViewById(R.id.recordName);
		new AlertDialog.Builder(JogoActivity.this).setTitle("New record").setView(view).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = recordName.getText().toString();
						// An empty name shows a toast and opens a fresh dialog, since pressing OK
						// closed this one; nothing is saved until a name is typed.
						if (name.length() == 0) {
							Toast.makeText(JogoActivity.this, "Type your name", Toast.LENGTH_SHORT).show();
							askName();
							return;
						}
						DBAdapter db = new DBAdapter(JogoActivity.this);
						db.open();
						db.insertRanking(name, points, rankingTable());
						db.close();
						// The ranking is read again so that the new entry shows in its place.
						showRanking(ranking());
					}
				}).show();
	}

	private void showRanking(List<RankingObject> ranking) {
		TextView list = (TextView) getLayoutInflater().inflate(R.layout.record_list_dialog, null);
		for (int i = 0; i < ranking.size(); i++) {
			list.append((i + 1) + ". " + ranking.get(i).getName() + "   " + ranking.get(i).getPoints() + "\n");
		}
		new AlertDialog.Builder(JogoActivity.this).setTitle("Ranking").setView(list).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Closing the ranking ends the game activity.
						finish();
					}
				}).show();
	}
}
