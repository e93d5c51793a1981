package br.com.obvora.util;

import br.com.obvora.entity.RankingObject;

import java.util.Comparator;

/**
 * Sorts highest points first; both arguments must be RankingObject or the casts throw.
 */
public class RankingComparator implements Comparator {
	@Override
	public int compare(Object obj1, Object obj2) {
		long object1 = ((RankingObject) obj1).getPoints();
		long object2 = ((RankingObject) obj2).getPoints();
		if (object1 > object2)
			return -1;
		else
			if (object1 < object2)
				return 1;
			else
				return 0;
	}
}
