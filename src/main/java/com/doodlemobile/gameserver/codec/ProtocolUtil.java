package com.doodlemobile.gameserver.codec;

public class ProtocolUtil {

	public static boolean isBigendian() {
		return false;
	}

	/*
	 * little endian <--> big endian
	 */
	public static byte[] littleEndian(int x) {
		// Least significant byte first: 0x01020304 becomes {04, 03, 02, 01}.
		return new byte[] { (byte) (x & 0xFF), (byte) ((x & 0xFF00) >> 8), (byte) ((x & 0xFF0000) >> 16), (byte) ((x & 0xFF000000) >> 24) };
	}

	public static int littleEndian(byte[] bytes) {
		int addr = bytes[0] & 0xFF;
		addr |= ((bytes[1] << 8) & 0xFF00);
		addr |= ((bytes[2] << 16) & 0xFF0000);
		// Each mask strips the sign extension a negative byte gets when widened to int.
		addr |= ((bytes[3] << 24) & 0xFF000000);
		return addr;
	}

	public static byte[] bigEndian(int value) {
		return new byte[] { (byte) ((value >>> 24) & 0xFF), (byte) ((value >>> 16) & 0xFF), (byte) ((value >>> 8) & 0xFF), (byte) (value & 0xFF) };
	}

	/**
	 * Reads the first four bytes, most significant first; needs at least four.
	 */
	public static int bigEndian(byte[] bytes) {
		int addr = bytes[0] & 0xFF;
		addr = addr << 8 | (bytes[1] & 0xFF);
		addr = addr << 8 | (bytes[2] & 0xFF);
		addr = addr << 8 | (bytes[3] & 0xFF);
		return addr;
	}
}
