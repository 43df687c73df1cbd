package com.zalbevex.cese.properties;

import java.beans.FeatureDescriptor;
import java.util.Comparator;

public class PropertyComparator
    implements Comparator
{

    public PropertyComparator()
    {
    }

    /**
     * Orders by display name; arguments that are not ModelPropertyDescriptor throw
     * ClassCastException.
     */
    public int compare(Object o1, Object o2)
    {
        FeatureDescriptor fd1 = ((ModelPropertyDescriptor)o1).getDescriptor();
        FeatureDescriptor fd2 = ((ModelPropertyDescriptor)o2).getDescriptor();
        return fd1.getDisplayName().compareTo(fd2.getDisplayName());
    }
}
