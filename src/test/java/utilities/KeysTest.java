/*
 * Checks that KeyPair, KeyTriple, KeyQuad and KeyQuint match by content. Each key is stored in a
 * HashMap and then looked up with a new key built from equal but separate objects. The lookup only
 * succeeds if equals and hashCode compare values rather than object identity.
 */
package utilities;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The map keys the models look their defaults up with: keys built afresh find the stored entries. */
public class KeysTest {

	@Test
	public void keysOfEqualValuesFindTheirEntries() {
		Map<KeyPair<String, Integer>, String> pairs = new HashMap<KeyPair<String, Integer>, String>();
		// new String gives a distinct String object, and 1000 lies outside the Integer cache. So
		// the stored key and the lookup key share no component objects.
		pairs.put(new KeyPair<String, Integer>(new String("a"), 1000), "pair");
		assertEquals("pair", pairs.get(new KeyPair<String, Integer>(new String("a"), 1000)));

		Map<KeyTriple<String, Integer, String>, String> triples = new HashMap<KeyTriple<String, Integer, String>, String>();
		triples.put(new KeyTriple<String, Integer, String>(new String("a"), 1000, new String("b")), "triple");
		assertEquals("triple", triples.get(new KeyTriple<String, Integer, String>(new String("a"), 1000, new String("b"))));

		Map<KeyQuad<String, Integer, String, Integer>, String> quads = new HashMap<KeyQuad<String, Integer, String, Integer>, String>();
		quads.put(new KeyQuad<String, Integer, String, Integer>(new String("a"), 1000, new String("b"), 2000), "quad");
		assertEquals("quad", quads.get(new KeyQuad<String, Integer, String, Integer>(new String("a"), 1000, new String("b"), 2000)));

		Map<KeyQuint<String, Integer, String, Integer, String>, String> quints = new HashMap<KeyQuint<String, Integer, String, Integer, String>, String>();
		// The last component is null in both keys, so equals and hashCode must handle a null
		// component for this lookup to find its entry.
		quints.put(new KeyQuint<String, Integer, String, Integer, String>(new String("a"), 1000, new String("b"), 2000, null), "quint");
		assertEquals("quint", quints.get(new KeyQuint<String, Integer, String, Integer, String>(new String("a"), 1000, new String("b"), 2000, null)));
	}
}
