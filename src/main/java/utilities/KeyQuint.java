/*
 * Bundles five comparable keys for use as a map or set key and as a sort key. Equality and hashing
 * treat two nulls as equal, and ordering is lexicographic from key1 to key5. There are no getters,
 * so the keys can be read back only through equals, hashCode and compareTo.
 */
package utilities;

import java.util.Objects;

public class KeyQuint<T extends Comparable<T>,U extends Comparable<U>,
        V extends Comparable<V>,W extends Comparable<W>,X extends Comparable<X>>
        implements Comparable<KeyQuint<T,U,V,W,X>>  {

    private	final T key1;
    private final U key2;
    private final V key3;
    private final W key4;
    private final X key5;
    
    @Override
    public boolean equals(Object obj){
        // Null and objects of other classes are rejected before the cast, and the cast cannot
        // check the type arguments, so keys are compared only through Objects.equals.
        if (!(obj instanceof KeyQuint )) return false;
        KeyQuint<T,U,V,W,X> keyQuint = (KeyQuint<T,U,V,W,X>) obj;
        
        return Objects.equals(key1, keyQuint.key1) && Objects.equals(key2, keyQuint.key2) 
                && Objects.equals(key3, keyQuint.key3) && Objects.equals(key4, keyQuint.key4) && Objects.equals(key5, keyQuint.key5);
    }
    
    @Override
    public int hashCode(){
        // The weights 2, 3, 5, 7 and 11 stop keys like (a, b, …) and (b, a, …) from always sharing
        // a hash; a null key adds 0.
        return 2*(key1==null ? 0 : key1.hashCode()) +
        3*(key2==null ? 0 : key2.hashCode()) +
        5*(key3==null ? 0 : key3.hashCode()) +
        7*(key4 == null ? 0 : key4.hashCode()) +
        11*(key5 == null ? 0 : key5.hashCode());
    }

    public KeyQuint(T key1,U key2,V key3,W key4,X key5){
        this.key1 = key1;
        this.key2 = key2;
        this.key3 = key3;
        this.key4 = key4;
        this.key5 = key5;
    }
    
    @Override
    public int compareTo(KeyQuint<T, U, V, W, X> o) {
        // Each later key is compared only while all earlier keys compare as 0, and reaching a null
        // key in this object gives 1 even when the other object's key is also null.
        int c = this.key1==null ? 1 : this.key1.compareTo(o.key1);
		if(c==0)
			c = this.key2==null ? 1 : this.key2.compareTo(o.key2);
		if(c==0)
			c = this.key3==null ? 1 : this.key3.compareTo(o.key3);
		if(c==0)
			c = this.key4==null ? 1 : this.key4.compareTo(o.key4);
		if(c==0)
			c = this.key5==null ? 1 : this.key5.compareTo(o.key5);
		return c;
    }
    
}
