/*
 * Bundles four comparable keys that are ordered lexicographically from key1 to key4, with exact
 * equality in which two nulls match and a hash that agrees with that equality.
 */
package utilities;

import java.util.Objects;

public class KeyQuad<T extends Comparable<T>,U extends Comparable<U>,
					V extends Comparable<V>,W extends Comparable<W>>
		implements Comparable<KeyQuad<T,U,V,W>>  {

	private	final T key1;
	private final U key2;
	private final V key3;
	private final W key4;

	public KeyQuad(T key1,U key2,V key3,W key4) {
		this.key1 =key1;
		this.key2 = key2;
		this.key3 = key3;
		this.key4 = key4;
	}

	@Override
	public int compareTo(KeyQuad<T,U,V,W> o) {
		// A null key in this object ends the comparison at once with 1, even when the other
		// object's key is also null.
		int c = this.key1==null ? 1 : this.key1.compareTo(o.key1);
		if(c==0)
			c = (this.key2==null) ? 1 : this.key2.compareTo(o.key2);
		if(c==0)
			c = (this.key3==null) ? 1 : this.key3.compareTo(o.key3);
		if(c==0)
			c = (this.key4==null) ? 1 : this.key4.compareTo(o.key4);
		return c;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof KeyQuad))
			return false;
	 	@SuppressWarnings("unchecked")
		KeyQuad<T,U,V,W> o = (KeyQuad<T,U,V,W>) obj;
		return Objects.equals(key1, o.key1) && Objects.equals(key2, o.key2) &&
					Objects.equals(key3, o.key3) && Objects.equals(key4, o.key4);
	}

	@Override
	public int hashCode() {
		// Each weighted term depends only on its own key, so objects that are equal under
		// Objects.equals always get equal hashes; a null key adds 0.
		return 2*(key1==null ? 0 : key1.hashCode()) +
				3*(key2==null ? 0 : key2.hashCode()) +
				5*(key3==null ? 0 : key3.hashCode()) +
				7*(key4 == null ? 0 : key4.hashCode());
	}

}
