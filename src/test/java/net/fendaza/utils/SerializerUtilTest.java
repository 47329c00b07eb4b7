/*
 * Checks that serialize joins keys and values with no separators, sorting keys at every depth,
 * keeping array order and writing null as nothing.
 */
package net.fendaza.utils;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParser;

import org.junit.Test;

public class SerializerUtilTest {

	@Test
	public void sortsKeysAtEveryLevelKeepsArrayOrderAndWritesNullAsEmpty() {
		String serialized = SerializerUtil.serialize(JsonParser.parseString("{\"c\":true,\"b\":{\"y\":1,\"x\":[3,null,\"z\"]},\"a\":null}"));
		assertEquals("abx3zy1ctrue", serialized);
		// The same content in another key order must serialize identically.
		assertEquals(serialized, SerializerUtil.serialize(JsonParser.parseString("{\"a\":null,\"b\":{\"x\":[3,null,\"z\"],\"y\":1},\"c\":true}")));
	}
}
