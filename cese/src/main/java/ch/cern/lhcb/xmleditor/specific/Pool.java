package ch.cern.lhcb.xmleditor.specific;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class represent a basic pool of elements, which manage an internal
 * counter.
 *
 *
 */

public class Pool extends Hashtable {

    /**
     * Add one reference to the pool for key <code>key</code>.
     */

    public void addRef(Object key) {
        // Counts are stored as Integer values keyed by the pooled object.
        if (containsKey(key)) {
            put(key, new Integer(getRefNumber(key) + 1));
        } else {
            put(key, new Integer(1));
        }
    }

    /**
     * Add <code>nb</code> references to the pool for key <code>key</code>.
     */

    public void addRef(Object key, int nb) {
        if (containsKey(key)) {
            put(key, new Integer(getRefNumber(key) + nb));
        } else {
            put(key, new Integer(nb));
        }
    }

    /**
     * Remove one ref from the pool for key <code>key</code>.
     */

    public void removeRef(Object key) {
        if (containsKey(key)) {
            // The count may reach zero or go below it. The key stays in the pool until remove is
            // called.
            put(key, new Integer(getRefNumber(key) - 1));
        }
    }

    /**
     * Remove the key and its reference count from the pool.
     */
    public Object remove(Object key) {
        // Drops the key whatever its count.
        return super.remove(key);
    }

    /**
     * Return the content of the pool of references.
     */

    public Enumeration getPoolContent() {
        return keys();
    }

    /**
     * Returns the number of reference in the pool for <code>key</code>.
     */

    public int getRefNumber(Object key) {
        if (containsKey(key)) {
            return ((Integer) get(key)).intValue();
        } else {
            // -1 marks an absent key, which is distinct from a present key with a count of 0.
            return -1;
        }
    }
}
