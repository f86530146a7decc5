/*
 * Stand-in for Simple Facebook's OnAppRequestsListener: the answer to a request for the app requests
 * waiting for the user.
 */
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.AppRequest;

import java.util.List;

public abstract class OnAppRequestsListener extends OnActionListener<List<AppRequest>> {
}
