/*
 * Stand-in for Simple Facebook's OnProfileListener: the answer to a request for the user's profile.
 */
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

public abstract class OnProfileListener extends OnActionListener<Profile> {
}
