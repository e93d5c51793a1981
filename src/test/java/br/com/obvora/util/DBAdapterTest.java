/*
 * Checks DBAdapter against Robolectric's app database, and the order RankingComparator gives. A
 * read of a table returns at most ten rows, highest first, and each table keeps its own rows. Rows
 * can be fetched, updated and deleted by id within the named table.
 */
package br.com.obvora.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.obvora.entity.RankingObject;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

	@Test
	public void keepsTheTenBestOfEachTable() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		for (int points = 1; points <= 12; points++) {
			db.insertRanking("P" + points, points, "time_attack");
		}
		// Twelve inserts with points 1 to 12 come back as ten rows, from 12 down to 3, so the 1
		// and the 2 drop out.
		Cursor top = db.getAllTitles("time_attack");
		assertEquals(10, top.getCount());
		top.moveToFirst();
		assertEquals(12, top.getLong(2));
		top.moveToLast();
		assertEquals(3, top.getLong(2));
		assertEquals(0, db.getAllTitles("randon").getCount());
		db.close();
	}

	@Test
	public void getsUpdatesAndDeletesARow() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		long id = db.insertRanking("Ana", 5, "randon");
		// getTitle's cursor is read without any move, so it comes back already on its row.
		assertEquals("Ana", db.getTitle(id, "randon").getString(1));
		assertTrue(db.updateTitle(id, "Bia", 7, "randon"));
		Cursor row = db.getTitle(id, "randon");
		assertEquals("Bia", row.getString(1));
		assertEquals(7, row.getLong(2));
		assertTrue(db.deleteTitle(id, "randon"));
		assertEquals(0, db.getTitle(id, "randon").getCount());
		// Once the row is deleted, both delete and update on that id return false.
		assertFalse(db.deleteTitle(id, "randon"));
		assertFalse(db.updateTitle(id, "Caio", 1, "randon"));
		db.close();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void rankingComparatorPutsHighestFirst() {
		List<RankingObject> ranking = Arrays.asList(new RankingObject("A", 2),
				new RankingObject("B", 9), new RankingObject("C", 2), new RankingObject("D", 5));
		// The tie between A and C has no asserted order; only the points at each place are
		// checked.
		ranking.sort(new RankingComparator());
		assertEquals(9, ranking.get(0).getPoints());
		assertEquals(5, ranking.get(1).getPoints());
		assertEquals(2, ranking.get(3).getPoints());
	}
}
