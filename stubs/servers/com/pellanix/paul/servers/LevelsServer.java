/*
 * Stand-in for the game's levels server (http://levels.example:8080/), which com.pellanix.paul.tools.
 * FaceBookLevel posts forms to: method, hashkey, rangekey (the package name) and, for setlevel, value.
 * It keeps in memory, per rangekey and hashkey, the levels stored for a user (setlevel, getlevel) and how
 * often a level was passed or failed (setpass and setfail count one up, getpass and getfail read the
 * count). The answer is the text of the item after the request; getlevel of nothing stored, or an
 * unknown method, answers 404. Each request is printed.
 */
package com.pellanix.paul.servers;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class LevelsServer {
	public static final int PORT = 8080;
	private static final Map<String, String> items = new HashMap<String, String>();
	private static ServerSocket server;

	/** Starts the server on PORT unless it runs already; its thread is a daemon. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = Servers.open("Levels server", PORT);
		// Asked again at the next start, in case the server that has the port has gone.
		if (server == null) {
			return;
		}
		Thread thread = new Thread(() -> {
			while (true) {
				try (Socket socket = server.accept()) {
					serve(socket);
				} catch (IOException | RuntimeException e) {
					e.printStackTrace();
				}
			}
		}, "levels server");
		thread.setDaemon(true);
		thread.start();
	}

	/** One HTTP request on the connection, then it closes. */
	private static void serve(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		int length = 0;
		for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
			if (line.toLowerCase().startsWith("content-length:")) {
				length = Integer.parseInt(line.substring(15).trim());
			}
		}
		byte[] body = new byte[length];
		in.readFully(body);
		String form = new String(body, StandardCharsets.UTF_8);
		Map<String, String> fields = new HashMap<String, String>();
		for (String field : form.split("&")) {
			String[] pair = field.split("=", 2);
			fields.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
					pair.length < 2 ? "" : URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
		}
		String answer = answer(fields);
		System.out.println("Levels server: " + form + " -> " + answer);
		byte[] text = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream response = new ByteArrayOutputStream();
		response.write(("HTTP/1.1 " + (answer == null ? "404 Not Found" : "200 OK")
				+ "\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: " + text.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		response.write(text);
		// One write, so that the answer arrives with the headers: FaceBookLevel reads only what is available.
		socket.getOutputStream().write(response.toByteArray());
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
			if (c != '\r') {
				line.append((char) c);
			}
		}
		return line.toString();
	}

	private static synchronized String answer(Map<String, String> fields) {
		String method = String.valueOf(fields.get("method"));
		String key = fields.get("rangekey") + " " + fields.get("hashkey");
		switch (method) {
		case "setlevel":
			items.put("level " + key, fields.get("value"));
			// falls through: the answer is the stored value
		case "getlevel":
			return items.get("level " + key);
		case "setpass":
		case "setfail":
			return items.merge(method.substring(3) + " " + key, "1",
					(count, one) -> String.valueOf(Long.parseLong(count) + 1));
		case "getpass":
		case "getfail":
			return items.getOrDefault(method.substring(3) + " " + key, "0");
		default:
			return null;
		}
	}
}
