/*
 * Wraps a PropertyDescriptor together with a clamp flag, the last value seen and a changed flag.
 * setValue updates changed by comparing each new value with the stored one.
 */
package com.zalbevex.cese.properties;

import java.beans.PropertyDescriptor;

public class ModelPropertyDescriptor
{

    public ModelPropertyDescriptor(PropertyDescriptor pd)
    {
        value = null;
        descriptor = pd;
    }

    public boolean isClamp()
    {
        return clamp;
    }

    public void setClamp(boolean clamp)
    {
        this.clamp = clamp;
    }

    public boolean isChanged()
    {
        return changed;
    }

    public void setChanged(boolean changed)
    {
        this.changed = changed;
    }

    /**
     * The first value stored never counts as changed. After that, changed is set only if the new
     * value differs by equals. For example, 1.0 then 1.0 leaves changed false, but 1.0 then 2.0
     * sets it true. A null after a non-null value counts as a change and clears value, so the next
     * call is treated as the first again.
     */
    public void setValue(Object v)
    {
        if(value == null)
        {
            changed = false;
            value = v;
        } else if(!value.equals(v))
        {
            changed = true;
            value = v;
        } else
        {
            changed = false;
        }
    }

    public PropertyDescriptor getDescriptor()
    {
        return descriptor;
    }

    private PropertyDescriptor descriptor;
    private boolean clamp;
    private boolean changed;
    private Object value;
}
