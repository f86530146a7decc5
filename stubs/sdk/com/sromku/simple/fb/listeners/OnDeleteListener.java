/*
 * Stand-in for Simple Facebook's OnDeleteListener: the answer to deleting an app request.
 */
package com.sromku.simple.fb.listeners;

public abstract class OnDeleteListener extends OnActionListener<Void> {
}
