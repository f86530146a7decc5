/*
 * Starts the stand-ins for the game's servers on this machine: the scores server (port 9000) and the
 * levels server (port 8080), which stubs/hosts names scores.example and levels.example.
 */
package com.pellanix.paul.servers;

import java.io.IOException;

public class Servers {
	public static void start() throws IOException {
		ScoresServer.start();
		LevelsServer.start();
	}
}
