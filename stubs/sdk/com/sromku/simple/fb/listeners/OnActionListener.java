/*
 * Stand-in for Simple Facebook's OnActionListener: the answer to one request, which may come in pages.
 * After a page, hasNext tells whether another follows and getNext asks for it.
 */
package com.sromku.simple.fb.listeners;

public abstract class OnActionListener<T> {
	private Runnable next;

	public void onComplete(T response) {
	}

	public void onException(Throwable throwable) {
	}

	public void onFail(String reason) {
	}

	/** Set by the service before each page it answers: how to ask for the next one, null after the last. */
	public void setNext(Runnable next) {
		this.next = next;
	}

	public boolean hasNext() {
		return next != null;
	}

	public void getNext() {
		Runnable page = next;
		next = null;
		if (page != null) {
			page.run();
		}
	}
}
