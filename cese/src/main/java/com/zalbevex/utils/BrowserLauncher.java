package com.zalbevex.utils;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

/**
 * Opens an address in the user's web browser: through java.awt.Desktop where it can browse,
 * otherwise with the system's xdg-open command.
 */
public class BrowserLauncher
{
  public static void openURL(String url) throws IOException
  {
    if (url == null) {
      throw new IOException("No address to open");
    }
    if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
      Desktop.getDesktop().browse(URI.create(url));
    }
    else {
      new ProcessBuilder("xdg-open", url).start();
    }
  }
}
