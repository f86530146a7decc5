/*
 * Starts the stand-ins for the game's servers on this machine: the scores server (port 9000) and the
 * levels server (port 8080), which stubs/hosts names scores.example and levels.example.
 */
package com.pellanix.paul.servers;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

public class Servers {
	public static void start() throws IOException {
		ScoresServer.start();
		LevelsServer.start();
	}

	/**
	 * A server socket on this machine's port, or null when the port is served already, e.g. by the
	 * same class loaded in another class loader (a Robolectric sandbox).
	 */
	static ServerSocket open(String name, int port) throws IOException {
		ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		try {
			server.bind(new InetSocketAddress("127.0.0.1", port));
			return server;
		} catch (BindException e) {
			server.close();
			System.out.println(name + ": port " + port + " is served already");
			return null;
		}
	}
}
