/*
 * Base class for a connection to a server that holds the host, port, keep-alive flag and a key
 * stored as name; subclasses supply setUp, tearDown and getLength.
 */
package com.doodlemobile.net;

import java.io.IOException;

public abstract class Client {

	protected String name;
	protected String host;
	protected int port;
	protected boolean keepAlive;

	public Client(String host, String key, int port, boolean keepAlive) {
		this.name = key;
		this.host = host;
		this.port = port;
		this.keepAlive = keepAlive;
	}

	public abstract void setUp() throws IOException;

	public abstract void tearDown();

	public abstract int getLength() throws IOException;
}
