package com.zalbevex.cese.cellml;

import static org.junit.Assert.assertFalse;

import com.zalbevex.cese.ResourceManager;
import com.zalbevex.cese.UserHome;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CellMLTransformerTest
{
  @Rule
  public TemporaryFolder classes = new TemporaryFolder();

  @Test
  public void convertsAFileOfTheCellmlFolderAndWritesNothingForAMissingOne() throws Exception
  {
    // The program's first start copies the sample into the user home's cellml folder
    File folder = new File(UserHome.CESE_HOME, ResourceManager.getResource("cellml_dir"));
    folder.mkdirs();
    try (InputStream sample = ClassLoader.getSystemResourceAsStream("cellml/FitzHughNagumo_1961.cellml"))
    {
      Files.copy(sample, new File(folder, "FitzHughNagumo_1961.cellml").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    CellMLTransformer.main(new String[] {"FitzHughNagumo_1961.cellml"});
    Cellml2JavaTest.compile(new File(folder, "FitzHughNagumo_1961.java"), classes.getRoot());

    CellMLTransformer.main(new String[] {"Missing.cellml"});
    assertFalse(new File(folder, "Missing.java").exists());
  }
}
