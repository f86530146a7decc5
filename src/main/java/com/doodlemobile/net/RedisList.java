/*
 * Client-side view of one remote redis list, identified by the key passed to the constructor. Each
 * method builds a RedisData message with getBuilder, sets a ProtocolCode list operation, packs its
 * arguments into the reserve, number, length, field or result slots, and sends the message with
 * write. Methods that return a value then block on read for the reply. setUp must have succeeded
 * first; otherwise write throws an IOException.
 */
package com.doodlemobile.net;

import com.doodlemobile.gameserver.common.ProtocolCode;
import com.doodlemobile.gameserver.redis.RedisRequest.RedisData;
import com.doodlemobile.gameserver.redis.RedisRequest.RedisData.Builder;

import java.io.IOException;
import java.util.Arrays;

public class RedisList extends SocketClient {

	public RedisList(String host, String key, int port, boolean keepAlive) {
		super(host, key, port, keepAlive);
	}

	public String get(int index) throws IOException {
		Builder builder = getBuilder();
		builder.setCode(ProtocolCode.GET_REDIS_LIST_ITEM);
		builder.setReserve(index);
		write(builder);

		RedisData result = read();
		// A reply that carries a reserve value marks a missing item, so the method returns null
		// instead of the value.
		return result.hasReserve() ? null : result.getValue();
	}

	public String[] get(int start, int count) throws IOException {
		Builder builder = getBuilder();
		builder.setCode(ProtocolCode.GET_REDIS_LIST_ITEM);
		builder.setNumber(start);
		builder.setLength(count);
		write(builder);

		RedisData re = read();
		// Returns null rather than an empty array when the reply carries a reserve value or has no
		// results.
		boolean isNull = re.hasReserve() == true || re.getResultList() == null || re.getResultCount() == 0;
		return isNull ? null : re.getResultList().toArray(new String[0]);
	}

	public void add(int index, long entityId) throws IOException {
		Builder builder = getBuilder();
		builder.setCode(ProtocolCode.ADD_REDIS_LIST_ITEM);
		// The list position travels in reserve and the id travels in number; the array overload
		// instead sends the ids as decimal strings in the result list.
		builder.setReserve(index);
		builder.setNumber(entityId);

		write(builder);
	}

	public void add(int index, long[] entityId) throws IOException {
		Builder builder = getBuilder();
		builder.setCode(ProtocolCode.ADD_REDIS_LIST_ITEM);
		builder.setReserve(index);
		for (long id : entityId)
			builder.addResult(String.valueOf(id));
		write(builder);
	}

	public void set(int index, String value) throws IOException {
		Builder builder = getBuilder();
		builder.setCode(ProtocolCode.SET_REDIS_LIST_ITEM);
		builder.setReserve(index);
		builder.setField(value);
		write(builder);

	}

	public void set(int index, String[] value) throws IOException {
		Builder builder = getBuilder();
		builder.setCode(ProtocolCode.SET_REDIS_LIST_ITEM);
		builder.setReserve(index);
		builder.addAllResult(Arrays.asList(value));
		write(builder);

	}

	public void remove(int start, String end) throws IOException {
		Builder builder = getBuilder();
		builder.setCode(ProtocolCode.DEL_REDIS_LIST_ITEM);
		// The start position goes in reserve, and the end is sent as a string in field.
		builder.setReserve(start);
		builder.setField(end);
		write(builder);
	}

	@Override
	public int getLength() throws IOException {
		Builder builder = getBuilder();
		builder.setCode(ProtocolCode.GET_REDIS_LIST_LEN);
		write(builder);

		RedisData result = read();
		// The server reports the list length in the reserve slot of the reply.
		return result.getReserve();
	}

	public String pop(boolean isLeft) throws IOException {
		Builder builder = getBuilder();
		builder.setCode(ProtocolCode.POP_REDIS_LIST_ITEM);
		// A reserve of 1 selects the right end; for a left pop the reserve slot is not set.
		if (!isLeft)
			builder.setReserve(1);
		write(builder);

		RedisData result = read();
		return result.getValue();
	}
}
