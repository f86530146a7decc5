/*
 * Integer codes shared with the game server: request types, response error codes, and operation
 * codes for redis lists, hashes, sets and sorted sets.
 */
package com.doodlemobile.gameserver.common;

public class ProtocolCode {

	public final static int RELOAD_REDIS_CONFIG = 1;

	// protocol response code
	public final static int REQUEST_TYPE_ILLEGAL = 0;
	public final static int REQUEST_TYPE_REDIS = 1;
	public final static int REQUEST_TYPE_AUTH_IAP = 2;
	public final static int RESPONSE_RESULT_NOT_FOUND = 1;
	public final static int RESPONSE_LACK_OF_PARAMTERS = 2;
	public final static int RESPONSE_ILLEGAL_PARAMTERS = 3;

	// redis request code
	public final static int GET_REDIS_LIST_ITEM = 16;
	public final static int ADD_REDIS_LIST_ITEM = 17;
	public final static int SET_REDIS_LIST_ITEM = 18;
	public final static int DEL_REDIS_LIST_ITEM = 19;
	public final static int GET_REDIS_LIST_LEN = 20;
	public final static int POP_REDIS_LIST_ITEM = 21;

	public final static int GET_REDIS_HASH_ITEM = 32;
	public final static int GET_REDIS_HASH_ALL = 33;
	public final static int SET_REDIS_HASH_ITEM = 34;
	public final static int DEL_REDIS_HASH_ITEM = 35;
	public final static int INCR_REDIS_HASH_ITEM = 36;
	public final static int GET_REDIS_HASH_LEN = 37;
	public final static int KEY_EXISTS_REDIS_HASH = 38;

	public final static int GET_ALL_FROM_SET = 48;
	public final static int GET_REDIS_SET_LEN = 49;
	public final static int DEL_REDIS_SET_ITEM = 50;
	public final static int EXIST_REDIS_SET_ITEM = 51;
	public final static int RANDOM_REDIS_SET = 52;
	public final static int RANDPOP_REDIS_SET = 53;
	public final static int ADD_REDIS_SET_ITEM = 54;

	public final static int GET_REDIS_ZSET_LEN = 64;
	public final static int GET_ZSET_INDEX_RANGE = 65;
	public final static int GET_ZSET_SCORE_RANGE = 66;
	public final static int GET_ZSET_ITEM_RANK = 67;
	public final static int GET_REDIS_ZSET_SCORE = 68;
	public final static int INCR_REDIS_ZSET_SCORE = 69;
	public final static int ADD_REDIS_ZSET_ITEM = 70;
	public final static int SET_REDIS_ZSET_ITEM = 71;
	public final static int DEL_REDIS_ZSET_ITEM = 72;
	public final static int DEL_REDIS_ZSET_RANGE = 73;

}
