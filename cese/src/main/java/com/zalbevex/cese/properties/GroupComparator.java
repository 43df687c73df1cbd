/*
 * Orders group names, which must be Strings, by case-sensitive natural String order.
 */
package com.zalbevex.cese.properties;

import java.util.Comparator;

public class GroupComparator
    implements Comparator
{

    public GroupComparator()
    {
    }

    public int compare(Object o1, Object o2)
    {
        String grp1 = (String)o1;
        String grp2 = (String)o2;
        return grp1.compareTo(grp2);
    }
}
