/*
 * Stand-in for Simple Facebook's Feed: a post to the user's feed. The game builds none.
 */
package com.sromku.simple.fb.entities;

public class Feed {
}
