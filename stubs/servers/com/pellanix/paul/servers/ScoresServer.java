/*
 * Stand-in for the game's scores server (scores.example, port 9000), which com.doodlemobile.net.RedisList
 * talks to through SocketClient. It keeps each named list in memory and answers from it. A frame is a
 * four-byte little-endian header and a protobuf RedisData body; in a request the header's top byte holds
 * the keep-alive flag (0x80) and its low three bytes the body's length, in a reply it is the plain length.
 * Without keep-alive the connection closes after one request. Only reads are answered: an item or a range
 * (number = start, length = count), the length (in reserve), a pop (reserve 1 = right end); a missing item
 * comes back with reserve set. An item is a number that add adds to (a list of counts, as FailureCheck
 * keeps one per level); set replaces items, remove drops start to end (end < 0 counts from the tail). The
 * list grows with "0" items up to an index written to. Each request is printed.
 */
package com.pellanix.paul.servers;

import com.doodlemobile.gameserver.codec.ProtocolUtil;
import com.doodlemobile.gameserver.common.ProtocolCode;
import com.doodlemobile.gameserver.redis.RedisRequest.RedisData;
import com.google.protobuf.TextFormat;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoresServer {
	public static final int PORT = 9000;
	private static final Map<String, List<String>> lists = new HashMap<String, List<String>>();
	private static ServerSocket server;

	/** Starts the server on PORT unless it runs already; its threads are daemons. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = Servers.open("Scores server", PORT);
		// Asked again at the next start, in case the server that has the port has gone.
		if (server == null) {
			return;
		}
		daemon(() -> {
			while (true) {
				try {
					final Socket socket = server.accept();
					daemon(() -> serve(socket));
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			}
		});
	}

	private static void daemon(Runnable run) {
		Thread thread = new Thread(run, "scores server");
		thread.setDaemon(true);
		thread.start();
	}

	private static void serve(Socket socket) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			boolean keepAlive = true;
			while (keepAlive) {
				byte[] head = new byte[4];
				try {
					in.readFully(head);
				} catch (EOFException e) {
					return;
				}
				int header = ProtocolUtil.littleEndian(head);
				keepAlive = (header & 0x80000000) != 0;
				byte[] body = new byte[header & 0xFFFFFF];
				in.readFully(body);
				RedisData reply = answer(RedisData.parseFrom(body));
				if (reply != null) {
					byte[] bytes = reply.toByteArray();
					out.write(ProtocolUtil.littleEndian(bytes.length));
					out.write(bytes);
					out.flush();
				}
			}
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
		}
	}

	static synchronized RedisData answer(RedisData request) {
		System.out.println("Scores server: " + TextFormat.printer().shortDebugString(request));
		List<String> list = lists.computeIfAbsent(request.getName(), name -> new ArrayList<String>());
		RedisData.Builder reply = RedisData.newBuilder().setName(request.getName())
				.setCode(request.getCode());
		int index = request.getReserve();
		switch (request.getCode()) {
		case ProtocolCode.GET_REDIS_LIST_ITEM:
			if (request.hasReserve()) {
				if (index >= 0 && index < list.size()) {
					reply.setValue(list.get(index));
				} else {
					reply.setReserve(ProtocolCode.RESPONSE_RESULT_NOT_FOUND);
				}
			} else {
				int from = (int) Math.min(Math.max(request.getNumber(), 0), list.size());
				int to = Math.min(from + Math.max(request.getLength(), 0), list.size());
				reply.addAllResult(list.subList(from, to));
			}
			return reply.build();
		case ProtocolCode.ADD_REDIS_LIST_ITEM:
			if (request.hasNumber()) {
				add(list, index, request.getNumber());
			}
			for (int i = 0; i < request.getResultCount(); i++) {
				add(list, index + i, Long.parseLong(request.getResult(i)));
			}
			return null;
		case ProtocolCode.SET_REDIS_LIST_ITEM:
			if (request.hasField()) {
				grow(list, index).set(index, request.getField());
			}
			for (int i = 0; i < request.getResultCount(); i++) {
				grow(list, index + i).set(index + i, request.getResult(i));
			}
			return null;
		case ProtocolCode.DEL_REDIS_LIST_ITEM:
			int end = Integer.parseInt(request.getField());
			end = Math.min(end < 0 ? list.size() + end : end, list.size() - 1);
			if (index >= 0 && index <= end) {
				list.subList(index, end + 1).clear();
			}
			return null;
		case ProtocolCode.GET_REDIS_LIST_LEN:
			return reply.setReserve(list.size()).build();
		case ProtocolCode.POP_REDIS_LIST_ITEM:
			if (list.isEmpty()) {
				return reply.setReserve(ProtocolCode.RESPONSE_RESULT_NOT_FOUND).build();
			}
			return reply.setValue(list.remove(index == 1 ? list.size() - 1 : 0)).build();
		default:
			return null;
		}
	}

	private static void add(List<String> list, int index, long amount) {
		grow(list, index).set(index, String.valueOf(Long.parseLong(list.get(index)) + amount));
	}

	private static List<String> grow(List<String> list, int index) {
		while (list.size() <= index) {
			list.add("0");
		}
		return list;
	}
}
