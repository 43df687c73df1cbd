/*
 * Gathers each help ID given as a string literal to setHelpIDString or enableHelpKey under
 * src/main/java, loads the CESEHelp help set from the class path and checks that every ID maps to
 * a page that holds the URL's anchor. The source walk is relative to the working directory, so the
 * test has to run from the module folder.
 */
package com.zalbevex.cese;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.help.HelpSet;
import javax.help.Map;

import org.junit.Test;

/**
 * The help set CESE.buildHelpSystem loads must map every help ID the code sets, else F1 and
 * What's This on that component end in a BadIDException and show nothing.
 */
public class HelpSetTest
{
  /**
   * Captures the first quoted literal after the opening parenthesis when no semicolon or quote
   * comes before it; for example, setHelpIDString(b, "x.y") yields x.y, while an ID held in a
   * variable is not seen.
   */
  private static final Pattern HELP_ID =
      Pattern.compile("(?:setHelpIDString|enableHelpKey)\\s*\\([^;\"]*\"([^\"]+)\"");

  @Test
  public void everyHelpIdTheCodeSetsOpensItsEntry() throws Exception
  {
    ClassLoader cl = getClass().getClassLoader();
    URL hsURL = HelpSet.findHelpSet(cl, "CESEHelp");
    assertNotNull("CESEHelp.hs on the class path", hsURL);
    HelpSet hs = new HelpSet(cl, hsURL);
    assertNotNull(hs.getNavigatorView("TOC"));
    Set<String> ids = helpIdsInSources();
    // A floor on the count makes an empty or shrunken scan fail instead of letting the loop pass
    // with nothing checked.
    assertTrue("help IDs found: " + ids, ids.size() >= 50);
    for (String id : ids)
    {
      URL url = hs.getCombinedMap().getURLFromID(Map.ID.create(id, hs));
      String page = new String(url.openStream().readAllBytes(), StandardCharsets.ISO_8859_1);
      // A URL without a fragment passes as long as its page opens; with "#ref", the page text must
      // contain name="ref".
      assertTrue(id + " -> " + url, url.getRef() == null || page.contains("name=\"" + url.getRef() + "\""));
    }
  }

  private static Set<String> helpIdsInSources() throws IOException
  {
    Set<String> ids = new TreeSet<>();
    try (Stream<Path> files = Files.walk(Paths.get("src/main/java")))
    {
      for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator)
      {
        Matcher m = HELP_ID.matcher(new String(Files.readAllBytes(f), StandardCharsets.ISO_8859_1));
        while (m.find())
        {
          ids.add(m.group(1));
        }
      }
    }
    return ids;
  }
}
