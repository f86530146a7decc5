/*
 * Stand-in for Simple Facebook's OnPublishListener: the answer to publishing a score, feed, photo or
 * story: the new post's id.
 */
package com.sromku.simple.fb.listeners;

public abstract class OnPublishListener extends OnActionListener<String> {
}
