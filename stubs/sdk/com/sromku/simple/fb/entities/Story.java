/*
 * Stand-in for Simple Facebook's Story: an Open Graph story to publish. The game builds none.
 */
package com.sromku.simple.fb.entities;

public class Story {
}
