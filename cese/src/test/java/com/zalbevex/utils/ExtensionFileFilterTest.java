/*
 * Checks ExtensionFileFilter for "mdl". The extension is the lowercased text after the last dot,
 * or null when there is no dot or nothing follows it. accept takes directories and files with that
 * extension in any case.
 */
package com.zalbevex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class ExtensionFileFilterTest
{
  private final ExtensionFileFilter filter = new ExtensionFileFilter("mdl", "Model Parameters Files");

  @Test
  public void fileExtensionIsTheLowerCasedTextAfterTheLastDot()
  {
    assertEquals("mdl", filter.getExtension(new File("run.1.MDL")));
    assertNull(filter.getExtension(new File("run1")));
    assertNull(filter.getExtension(new File("run1.")));
  }

  @Test
  public void acceptsDirectoriesAndFilesOfItsExtensionOnly()
  {
    assertTrue(filter.accept(new File(System.getProperty("java.io.tmpdir"))));
    assertTrue(filter.accept(new File("a.Mdl")));
    assertFalse(filter.accept(new File("a.txt")));
    // "mdl" has no dot, so it has no extension and is rejected.
    assertFalse(filter.accept(new File("mdl")));
  }
}
