/*
 * Stand-in for Simple Facebook's Score: a user's score in the app (the game posts the level reached).
 */
package com.sromku.simple.fb.entities;

public class Score {
	private Profile user;
	private int score;

	/** The user the score belongs to; null on a score being posted. */
	public Profile getUser() {
		return user;
	}

	public int getScore() {
		return score;
	}

	public static class Builder {
		private final Score built = new Score();

		public Builder setScore(int score) {
			built.score = score;
			return this;
		}

		public Score build() {
			return built;
		}
	}
}
