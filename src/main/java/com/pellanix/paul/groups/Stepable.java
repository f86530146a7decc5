/*
 * Declares one no-argument method, nextStep, for implementing classes to define.
 */
package com.pellanix.paul.groups;

public interface Stepable {
	void nextStep();
}
