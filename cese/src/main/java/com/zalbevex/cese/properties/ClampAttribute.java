/*
 * Pairs a variable name with a clamped flag. The name is fixed once constructed while the flag can
 * be toggled, and toString renders the flag as a checkbox-like "[X]" or "[ ]" marker for display.
 */
package com.zalbevex.cese.properties;

public class ClampAttribute
{

    public ClampAttribute()
    {
        // Defaults to an empty variable name and an unclamped state.
        this("", false);
    }

    public ClampAttribute(String s, boolean clamp)
    {
        variable = s;
        clamped = clamp;
    }

    public boolean isClamped()
    {
        return clamped;
    }

    public String getVariable()
    {
        return variable;
    }

    public void setClamped(boolean clamp)
    {
        clamped = clamp;
    }

    public String toString()
    {
        if(clamped)
            return "[X]";
        else
            return "[ ]";
    }

    private String variable;
    private boolean clamped;
}
