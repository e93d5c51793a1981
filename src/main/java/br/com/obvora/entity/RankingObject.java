package br.com.obvora.entity;

/**
 * One ranking entry: a player's name and points.
 */
public class RankingObject {

	private String name;
	private long points;

	public RankingObject(String name, long points) {
		this.name = name;
		this.points = points;
	}

	public String getName() {
		return name;
	}

	public long getPoints() {
		return points;
	}
}
