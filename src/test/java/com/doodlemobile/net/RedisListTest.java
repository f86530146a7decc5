/*
 * Drives RedisList against the running scores server and against sockets that refuse a connection
 * or close at once. It checks the list operations and that network failures reach the caller as
 * IOException.
 */
package com.doodlemobile.net;

import static org.junit.Assert.*;

import com.pellanix.paul.servers.ScoresServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class RedisListTest {

	/** A list on the scores server's stand-in, reached by name through stubs/hosts. */
	@Test
	public void listOperationsReachTheScoresServer() throws IOException {
		// The server must be listening before setUp, which fails with IOException when nothing
		// listens, as the second test shows.
		ScoresServer.start();
		RedisList list = new RedisList("scores.example", "redis-list-test", ScoresServer.PORT, true);
		list.setUp();
		list.add(2, 5);
		list.add(2, 3);
		list.add(0, new long[] { 1, 4 });
		// After the three adds the list holds 1, 4, 8: get(1, 2) returns the entries at 1 and 2,
		// pop(true) takes from the front, pop(false) from the back, leaving only 4.
		assertArrayEquals(new String[] { "4", "8" }, list.get(1, 2));
		assertEquals(3, list.getLength());
		assertEquals("1", list.pop(true));
		assertEquals("8", list.pop(false));
		assertEquals("4", list.get(0));
		assertNull(list.get(1));
		assertNull(list.get(5, 2));
		list.tearDown();
	}

	/** A server that cannot be reached, or hangs up before it replies, fails the call with an IOException. */
	@Test
	public void failuresReachTheCaller() throws IOException {
		// Binding port 0 and closing at once gives a port that was just free, so connecting to it
		// is refused.
		ServerSocket gone = new ServerSocket(0);
		gone.close();
		RedisList refused = new RedisList("scores.example", "redis-list-test", gone.getLocalPort(), true);
		assertThrows(IOException.class, refused::setUp);
		assertThrows(IOException.class, () -> refused.add(0, 1));
		try (ServerSocket server = new ServerSocket(0)) {
			RedisList list = new RedisList("scores.example", "redis-list-test", server.getLocalPort(), true);
			list.setUp();
			Socket peer = server.accept();
			// shutdownOutput sends end-of-stream from the server side, so get reads no reply.
			peer.shutdownOutput();
			assertThrows(IOException.class, () -> list.get(0));
			list.tearDown();
			peer.close();
		}
	}
}
