package br.com.obvora.minibubbles;

import java.util.Random;

/**
 * The random game: time attack whose boards are filled at random, ranked in its own table.
 */
public class RandonActivity extends JogoActivity {

	private final Random random = new Random();

	@Override
	protected String rankingTable() {
		return "randon";
	}

	@Override
	protected boolean hasBubble() {
		return random.nextBoolean();
	}
}
