/*
 * Hashtable with String keys that also keeps a separate list of its keys, giving them an order.
 * insert adds a key to that list only the first time it is seen, remove drops it from both, and
 * the sort methods rebuild the list from all current keys.
 */
package it.taldabex.congresso.societarie.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;

public class OrderedDictionary<K,T> extends Hashtable<String,T> {

    /**
     * Only insert and the sort methods add keys here; a plain put does not.
     */
    private ArrayList<String> array = new ArrayList<String>();

    public T remove(Object aKey) {
        T o = super.remove((String)aKey);
        array.remove((String)aKey);
        return o;
    }

    public String toString() {
        String retStr = "[";
        for (int i = 0; i < array.size(); i++) {
            if (i==0)
                retStr+=get(array.get(i)).toString();
            else
                retStr+="," + get(array.get(i)).toString();
        }
        return retStr + "]";
    }

    public String keyAtIndex(int anIndex) {
        return array.get(anIndex);
    }

    public void sortByKeys() {
        ArrayList<String> sortable = new ArrayList<String>(keySet());
        Collections.sort(sortable);
        array = sortable;
    }

    public void sortWithComparator(Comparator<String> comparator) {
        ArrayList<String> sortable =  new ArrayList<String>(keySet());
        Collections.sort(sortable, comparator);
        array = sortable;
    }

    /**
     * Hashtable holds no null values, so get returning null means the key is new; re-inserting a
     * key keeps its position.
     */
    public void insert(String aKey, T value) {
        if (get(aKey) == null)
            array.add(aKey);
        put(aKey, value);
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<String> getOrderedKeys(){
        return array;
    }

}
