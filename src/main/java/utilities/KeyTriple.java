/*
 * Bundles three comparable keys with getters, exact equality in which two nulls match, a weighted
 * hash that agrees with that equality, and lexicographic ordering from key1 to key3.
 */
package utilities;

import java.util.Objects;

public class KeyTriple<T extends Comparable<T>,U extends Comparable<U>,
        V extends Comparable<V>>
        implements Comparable<KeyTriple <T,U,V>>{
    
    
    private	final T key1;
    private final U key2;
    private final V key3;
    
    @Override
    public boolean equals(Object obj){
        if (!(obj instanceof KeyTriple )) return false;
        KeyTriple<T,U,V> keyTriple= (KeyTriple<T,U,V>) obj;
        
        return Objects.equals(key1, keyTriple.key1) && Objects.equals(key2, keyTriple.key2) 
                && Objects.equals(key3, keyTriple.key3);
    }
    
    @Override
    public int hashCode(){
        // For example, keys whose hashes are 1, 2 and 3 give 2 + 6 + 15 = 23, and a null key adds
        // 0.
        return 2*(key1 == null ? 0 : key1.hashCode()) + 
        3*(key2== null ? 0 : key2.hashCode()) +
        5*(key3 == null ? 0 : key3.hashCode());
    }

    public KeyTriple(T key1,U key2,V key3){
        this.key1 = key1;
        this.key2 = key2;
        this.key3 = key3;
    }
    
    public T getKey1() { return key1; }
    public U getKey2() { return key2; }
    public V getKey3() { return key3; }
    
    @Override
    public int compareTo(KeyTriple<T, U, V> o) {
        // A step runs only while the earlier keys compare equal, and a null key in this object
        // returns 1 at that step.
        int c = key1 == null ? 1 :key1.compareTo(o.key1);
        if(c==0) c = key2 == null ? 1 : key2.compareTo(o.key2);
        if (c==0) c = key3 == null ? 1 : key3.compareTo(o.key3);
        return c;
    }

}
