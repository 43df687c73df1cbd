package com.zalbevex.utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and the files of one extension, given without the dot.
 */
public class ExtensionFileFilter extends FileFilter
{
  private String extension;
  private String description;

  public ExtensionFileFilter(String extension, String description)
  {
    this.extension = extension;
    this.description = description;
  }

  public boolean accept(File f)
  {
    return f.isDirectory() || extension.equalsIgnoreCase(getExtension(f));
  }

  public String getDescription()
  {
    return description + " (*." + extension + ")";
  }

  public String getExtension()
  {
    return extension;
  }

  /**
   * The file's extension after the last dot, lower-cased, or null when the name has none.
   */
  public String getExtension(File f)
  {
    String name = f.getName();
    int i = name.lastIndexOf('.');
    if (i <= 0 || i == name.length() - 1) {
      return null;
    }
    return name.substring(i + 1).toLowerCase();
  }
}
