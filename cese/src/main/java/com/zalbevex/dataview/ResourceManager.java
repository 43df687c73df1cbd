/*
 * Loads a resource bundle once when the class is first used and looks up texts in it, switching to
 * Resources_<value> when the base bundle's "Locale" entry is not "default".
 */
package com.zalbevex.dataview;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceManager
{
    private static ResourceBundle bundle;

    static
    {
        try
        {
            bundle = ResourceBundle.getBundle("com/zalbevex/dataview/Resources");

            if (!getResource("Locale").equals("default"))
                bundle = ResourceBundle.getBundle("com/zalbevex/dataview/" + "Resources_" + getResource("Locale"));
        } catch (MissingResourceException e)
        {}
    }

    public static ResourceBundle getBundle()
    {
        return bundle;
    }

    public static String getResource(String key)
    {
        try
        {
            return bundle.getString(key);
        } catch (MissingResourceException e)
        {
            // A missing key gives the text "null" rather than an exception.
            return "null";
        }
    }
}
