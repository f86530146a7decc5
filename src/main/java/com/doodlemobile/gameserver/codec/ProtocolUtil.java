/*
 * Converts ints to and from four-byte arrays in little-endian or big-endian order; SocketClient
 * uses the little-endian pair for its frame headers.
 */
package com.doodlemobile.gameserver.codec;

public class ProtocolUtil {

	public static boolean isBigendian() {
		return false;
	}

	/*
	 * little endian <--> big endian
	 */
	public static byte[] littleEndian(int x) {
		// Lowest byte first, for example 0x0100012C becomes {0x2C, 0x01, 0x00, 0x01}; casting to
		// byte keeps only the low eight bits of each masked value.
		return new byte[] { (byte) (x & 0xFF), (byte) ((x & 0xFF00) >> 8), (byte) ((x & 0xFF0000) >> 16), (byte) ((x & 0xFF000000) >> 24) };
	}

	public static int littleEndian(byte[] bytes) {
		// Each byte is masked after shifting so that its sign extension cannot set higher bits;
		// the array needs at least four entries.
		int value = bytes[0] & 0xFF;
		value |= ((bytes[1] << 8) & 0xFF00);
		value |= ((bytes[2] << 16) & 0xFF0000);
		value |= ((bytes[3] << 24) & 0xFF000000);
		return value;
	}

	public static byte[] bigEndian(int value) {
		return new byte[] { (byte) ((value >>> 24) & 0xFF), (byte) ((value >>> 16) & 0xFF), (byte) ((value >>> 8) & 0xFF), (byte) (value & 0xFF) };
	}

	public static int bigEndian(byte[] bytes) {
		int value = bytes[0] & 0xFF;
		value = value << 8 | (bytes[1] & 0xFF);
		value = value << 8 | (bytes[2] & 0xFF);
		value = value << 8 | (bytes[3] & 0xFF);
		return value;
	}
}
