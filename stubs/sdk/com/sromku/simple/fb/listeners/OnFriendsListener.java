/*
 * Stand-in for Simple Facebook's OnFriendsListener: the answer to a request for the user's friends, in pages.
 */
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

import java.util.List;

public abstract class OnFriendsListener extends OnActionListener<List<Profile>> {
}
