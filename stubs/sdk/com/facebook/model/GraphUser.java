/*
 * Stand-in for the Facebook SDK 3.x GraphUser: a GraphObject that describes a user.
 */
package com.facebook.model;

public interface GraphUser extends GraphObject {
}
