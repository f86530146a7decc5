/*
 * Carries protobuf RedisData messages over a blocking TCP socket. setUp opens the socket and its
 * data streams. write sends a four-byte little-endian header, with the keep-alive flag in the top
 * byte and the body length below it, followed by the serialized message. read takes a four-byte
 * header, treats it as the body length, reads exactly that many bytes and parses them. Replies are
 * matched to requests only by their order on the socket, so calls on one client must not
 * interleave.
 */
package com.doodlemobile.net;

import com.doodlemobile.gameserver.codec.ProtocolUtil;
import com.doodlemobile.gameserver.redis.RedisRequest.RedisData;
import com.doodlemobile.gameserver.redis.RedisRequest.RedisData.Builder;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class SocketClient extends Client {

	protected static final Random mRandom = new Random();
	protected static AtomicInteger mCounter = new AtomicInteger(0);

	protected Socket socket;
	protected DataOutputStream out;
	protected DataInputStream in;

	public SocketClient(String host, String key, int port, boolean keepAlive) {
		super(host, key, port, keepAlive);
	}

	@Override
	public void setUp() throws IOException {
		try {

			socket = new Socket(host, port);
			// A read that blocks for more than 20 seconds throws SocketTimeoutException, which is
			// an IOException.
			socket.setSoTimeout(20000);
			out = new DataOutputStream(socket.getOutputStream());
			in = new DataInputStream(socket.getInputStream());

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("setUp failed");
			throw e;
		}

	}

	@Override
	public void tearDown() {
		// If setUp never completed, in is null; the resulting exception is caught and printed, so
		// the later close calls are skipped.
		try {
			in.close();
			out.close();
			socket.close();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	protected void write(RedisData.Builder builder) throws IOException {
		RedisData request = builder.build();
		byte[] bytes = request.toByteArray();
		int size = bytes.length;
		// high byte of the header carries the keep-alive flag
		int op = keepAlive ? 0x81 : 0x01;
		// For example, a 300-byte body with keepAlive gives 0x8100012C, sent as 2C 01 00 81; the
		// body must stay below 2^24 bytes so that it leaves the flag byte intact.
		int header = op << 24 | size;
		// If setUp failed, out is null and the request fails with an IOException.
		try {
			out.write(ProtocolUtil.littleEndian(header));
		} catch (NullPointerException e) {
			e.printStackTrace();
			throw new IOException("not set up", e);
		}
		out.write(bytes);
		out.flush();
	}

	protected RedisData read() throws IOException {
		RedisData response = null;
		try {
			byte[] head = new byte[4];
			// readFully blocks until all four header bytes arrive, or throws EOFException if the
			// stream ends first.
			in.readFully(head);
			int headNumber = ProtocolUtil.littleEndian(head);
			if (headNumber < 0) {
				throw new IOException("invalid body length " + headNumber);
			}

			byte[] body = readBody(headNumber);

			response = RedisData.parseFrom(body);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return response;
	}

	private byte[] readBody(int length) throws IOException {
		byte[] chunk = new byte[8192];
		// The starting capacity is capped at one chunk, so a large declared length is not
		// allocated in advance.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(length, chunk.length));
		int remaining = length;
		while (remaining > 0) {
			// read may return fewer bytes than requested, so the loop keeps reading until the
			// declared length has been consumed.
			int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0) {
				throw new EOFException();
			}
			buffer.write(chunk, 0, n);
			remaining -= n;
		}
		return buffer.toByteArray();
	}

	protected Builder getBuilder() {
		// Every request carries the client's key as its name, which tells the server which redis
		// structure to act on.
		Builder builder = RedisData.newBuilder();
		builder.setName(name);
		return builder;
	}

}
