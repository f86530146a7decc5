package com.doodlemobile.net;

import static org.junit.Assert.*;

import com.pellanix.paul.servers.ScoresServer;

import java.io.IOException;

import org.junit.Test;

public class RedisListTest {

	/** A list on the scores server's stand-in, reached by name through stubs/hosts. */
	@Test
	public void listOperationsReachTheScoresServer() throws IOException {
		ScoresServer.start();
		RedisList list = new RedisList("scores.example", "redis-list-test", ScoresServer.PORT, true);
		list.setUp();
		list.add(2, 5);
		list.add(2, 3);
		list.add(0, new long[] { 1, 4 });
		assertArrayEquals(new String[] { "4", "8" }, list.get(1, 2));
		assertEquals(3, list.getLength());
		assertEquals("1", list.pop(true));
		assertEquals("8", list.pop(false));
		assertEquals("4", list.get(0));
		assertNull(list.get(1));
		assertNull(list.get(5, 2));
		list.tearDown();
	}
}
