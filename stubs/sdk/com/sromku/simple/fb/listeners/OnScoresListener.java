/*
 * Stand-in for Simple Facebook's OnScoresListener: the answer to a request for the app's scores of the
 * user and their friends, in pages.
 */
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Score;

import java.util.List;

public abstract class OnScoresListener extends OnActionListener<List<Score>> {
}
