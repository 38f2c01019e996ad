/*
 * Pairs two comparable keys for sorting and matching, where a null key on either side counts as a
 * match at that position. compareTo orders by key1 and then key2, and equals applies the same null
 * rule.
 */
package utilities;

public class KeyPair<T extends Comparable<T>,U extends Comparable<U>>
		implements Comparable<KeyPair<T,U>>  {

	private	final T key1;
	private final U key2;

	public KeyPair(T key1,U key2) {
		this.key1 = key1;
		this.key2 = key2;
	}

	@Override
	public int compareTo(KeyPair<T,U> o) {
		int c = (key1 == null || o.key1 == null) ? 0 :
				this.key1.compareTo(o.key1);
		if(c==0)
			c = (key2 == null || o.key2 == null) ? 0 :
					this.key2.compareTo(o.key2);
			return c;
	}

	public boolean equals(Object obj) {
		try {
			@SuppressWarnings("unchecked")
			KeyPair<T,U> o = (KeyPair<T,U>) obj;
			// A null obj, or an object of another class, throws inside the try and is caught, so
			// the method returns false.
			return (key1 == null || o.key1 == null || key1.equals(o.key1)) &&
					(key2 == null || o.key2 == null ||  key2.equals(o.key2));
		} catch (Exception e) {
			return false;
		}
	}
	
	public int hashCode() {
		return 0;	// Constant, since equals treats null keys as matching anything
	}

	public T getKey1() {
		return key1;
	}

	public U getKey2() {
		return key2;
	}

}
