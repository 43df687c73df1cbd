/*
 * Looks up localized user interface strings from one resource bundle, which is loaded once when
 * the class is initialised.
 */
package ch.cern.lhcb.xmleditor;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceManager {

  private static final String BUNDLE_NAME = "ch.cern.lhcb.xmleditor.Resources";

  private static final ResourceBundle RESOURCE_BUNDLE =
      ResourceBundle.getBundle(BUNDLE_NAME);

  private ResourceManager() {
  }

  public static String getString(String key) {
    try {
      return RESOURCE_BUNDLE.getString(key);
    }
    catch (MissingResourceException e) {
      // A missing key returns the key wrapped in exclamation marks instead of throwing, so "Open"
      // becomes "!Open!".
      return '!' + key + '!';
    }
  }
}
