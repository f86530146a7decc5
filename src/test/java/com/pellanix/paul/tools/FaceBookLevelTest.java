/*
 * Tests FaceBookLevel against a LevelsServer started in the same process by sending standard
 * output into a buffer and polling that buffer for the expected answer lines. Answers come back
 * through Gdx.net, so each call is followed by a wait. The wait counts matching lines, so a
 * repeated answer is told apart from an earlier one.
 */
package com.pellanix.paul.tools;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessNet;
import com.pellanix.paul.servers.LevelsServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

public class FaceBookLevelTest {

	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	/** Waits until FaceBookLevel has printed the line as an answer for the given time. */
	private void awaitAnswer(String line, int times) throws InterruptedException {
		// Gives up after 100 polls of 50 ms (about five seconds), then fails and shows everything
		// printed so far.
		for (int i = 0; i < 100; i++) {
			// Only whole lines equal to the answer count, so "1" does not match inside "1-2-3".
			if (Arrays.stream(printed.toString().split("\n")).filter(line::equals).count() >= times) {
				return;
			}
			Thread.sleep(50);
		}
		fail("no answer " + line + " (" + times + ")\n" + printed);
	}

	/** What FaceBookLevel sets on the levels server (through stubs/hosts) its gets read back. */
	@Test
	public void setAndGetReachTheLevelsServer() throws Exception {
		LevelsServer.start();
		Gdx.net = new HeadlessNet(new HeadlessApplicationConfiguration());
		PrintStream out = System.out;
		// Autoflush is on so each printed answer reaches the buffer at once and the poll can see
		// it.
		System.setOut(new PrintStream(printed, true));
		try {
			FaceBookLevel levels = new FaceBookLevel("com.pellanix.paul.test");
			levels.setAllLevel("100001", "1-2-3");
			awaitAnswer("1-2-3", 1);
			levels.getAllLevel("100001");
			// The set already printed "1-2-3" once, so the get's answer is the second such line.
			awaitAnswer("1-2-3", 2);
			levels.setLevelFail("9");
			// The test expects each setLevelFail on level "9" to answer the new count ("1", then
			// "2"), getLevelFail to repeat "2", and getLevelPass for a level never passed to
			// answer "0".
			awaitAnswer("1", 1);
			levels.setLevelFail("9");
			awaitAnswer("2", 1);
			levels.getLevelFail("9");
			awaitAnswer("2", 2);
			levels.getLevelPass("9");
			awaitAnswer("0", 1);
		} finally {
			// Restored in finally so a failed wait does not leave later tests printing into the
			// buffer.
			System.setOut(out);
		}
	}
}
