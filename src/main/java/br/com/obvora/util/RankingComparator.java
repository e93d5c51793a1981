/*
 * Sorts RankingObject items by points, highest first: 50 against 30 returns -1. Any other argument
 * type throws ClassCastException.
 */
package br.com.obvora.util;

import br.com.obvora.entity.RankingObject;

import java.util.Comparator;

public class RankingComparator implements Comparator {
	@Override
	public int compare(Object obj1, Object obj2) {
		long points1 = ((RankingObject) obj1).getPoints();
		long points2 = ((RankingObject) obj2).getPoints();
		if (points1 > points2)
			return -1;
		else
			if (points1 < points2)
				return 1;
			else
				return 0;
	}
}
