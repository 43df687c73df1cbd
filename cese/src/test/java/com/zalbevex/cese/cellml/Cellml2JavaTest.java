/*
 * Puts CellML sources into the user home's cellml folder and runs CellMLTransformer.main on them.
 * It then compiles the written Java with the system compiler into a temporary folder and loads the
 * class as an AbstractAPModel. The tests reach the model's doSimulate and setCurrents by
 * reflection: doSimulate for a whole run, and setCurrents for one evaluation of the equations from
 * their initial values.
 */
package com.zalbevex.cese.cellml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.norvotro.cese.templates.AbstractAPModel;
import com.zalbevex.cese.ResourceManager;
import com.zalbevex.cese.UserHome;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * CellMLTransformer and its stylesheet cellml2Java.xsl: the Java source they write compiles and
 * runs the model.
 */
public class Cellml2JavaTest
{
  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  @Test
  public void sampleModelStepsThroughAnActionPotentialAndBack() throws Exception
  {
    byte[] sample = Files.readAllBytes(Paths.get(ClassLoader.getSystemResource("cellml/FitzHughNagumo_1961.cellml").toURI()));
    AbstractAPModel model = convert(sample, "FitzHughNagumo_1961");
    Method step = AbstractAPModel.class.getDeclaredMethod("doSimulate");
    step.setAccessible(true);
    // Seeding the peak with the start value gives a defined maximum even if v only falls.
    double peak = model.getv();
    for (int i = 0; i < model.getsteps(); i++)
    {
      step.invoke(model);
      peak = Math.max(peak, model.getv());
    }
    // The bundled FitzHugh-Nagumo model peaks at 16.1 mV and ends its 500 ms at -87.0 mV
    assertEquals(model.getetime(), model.gett(), 1e-6);
    assertEquals(16.1, peak, 1);
    assertEquals(-87.0, model.getv(), 1);
  }

  @Test
  public void eachOperatorOfTheSampleAndPowerExpLnAndENotation() throws Exception
  {
    // Each pair is an apply body and its expected value with a=2 and b=3; for example, (2*3)/4 =
    // 1.5, 1.5e-2*3 = 0.045, rem(7.5, 2) = 1.5 and exp(ln 3) = 3.
    String[] equations = {
      "<plus/><ci>a</ci><ci>b</ci><cn>1</cn>", "6",
      "<minus/><apply><minus/><ci>a</ci><ci>b</ci></apply>", "1",
      "<divide/><apply><times/><ci>a</ci><ci>b</ci></apply><cn>4</cn>", "1.5",
      "<divide/><cn>1</cn><cn>4</cn>", "0.25",
      "<times/><cn type='e-notation'>1.5<sep/>-2</cn><ci>b</ci>", "0.045",
      "<rem/><cn>7.5</cn><ci>a</ci>", "1.5",
      "<power/><ci>a</ci><ci>b</ci>", "8",
      "<exp/><apply><ln/><ci>b</ci></apply>", "3",
      "<and/><apply><geq/><ci>a</ci><cn>2</cn></apply><apply><lt/><ci>a</ci><ci>b</ci></apply>", "1",
      "<and/><apply><geq/><ci>a</ci><ci>b</ci></apply><apply><lt/><ci>a</ci><ci>b</ci></apply>", "0",
      "<and/><apply><geq/><ci>a</ci><cn>2</cn></apply><apply><lt/><ci>b</ci><ci>a</ci></apply>", "0"};
    StringBuilder cellml = new StringBuilder("<model xmlns='http://www.cellml.org/cellml/1.0#' name='ops'>"
      + "<component name='c'><variable name='a' initial_value='2'/><variable name='b' initial_value='3'/>");
    StringBuilder math = new StringBuilder("<math xmlns='http://www.w3.org/1998/Math/MathML'>");
    for (int i = 0; i < equations.length; i += 2)
    {
      // Integer division numbers the outputs y0 to y10, one per pair.
      String y = "y" + i / 2;
      String rhs = "<apply>" + equations[i] + "</apply>";
      // Boolean results are wrapped in a piecewise that gives 1 or 0; for example, 2>=2 and 2<3
      // gives 1.
      if (equations[i].startsWith("<and/>"))
        rhs = "<piecewise><piece><cn>1</cn>" + rhs + "</piece><otherwise><cn>0</cn></otherwise></piecewise>";
      cellml.append("<variable name='").append(y).append("'/>");
      math.append("<apply><eq/><ci>").append(y).append("</ci>").append(rhs).append("</apply>");
    }
    cellml.append(math).append("</math></component></model>");
    AbstractAPModel model = convert(cellml.toString().getBytes(StandardCharsets.UTF_8), "Ops");
    Method currents = AbstractAPModel.class.getDeclaredMethod("setCurrents");
    currents.setAccessible(true);
    currents.invoke(model);
    for (int i = 0; i < equations.length; i += 2)
      assertEquals(equations[i], Double.parseDouble(equations[i + 1]),
        (Double) model.getClass().getMethod("gety" + i / 2).invoke(model), 1e-12);
  }

  @Test
  public void aMissingSourceWritesNothing() throws Exception
  {
    // No Missing.cellml exists, so main must return without throwing and without writing a Java
    // file.
    CellMLTransformer.main(new String[] {"Missing.cellml"});
    assertFalse(new File(folder(), "Missing.java").exists());
  }

  /** The user home's cellml folder, where the program's first start copies the sample. */
  static File folder()
  {
    // mkdirs lets the tests run even before the program's first start has made the folder.
    File folder = new File(UserHome.CESE_HOME, ResourceManager.getResource("cellml_dir"));
    folder.mkdirs();
    return folder;
  }

  /**
   * Puts the CellML source into the cellml folder, converts it with CellMLTransformer, compiles
   * the Java source against the test class path and makes a model of it.
   */
  AbstractAPModel convert(byte[] cellml, String className) throws Exception
  {
    File folder = folder(), java = new File(folder, className + ".java");
    java.delete(); // left by an earlier run
    Files.write(new File(folder, className + ".cellml").toPath(), cellml);
    CellMLTransformer.main(new String[] {className + ".cellml"});
    File classes = dir.getRoot();
    // A return code of 0 means the compile succeeded; the test class path lets the source see
    // AbstractAPModel.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(),
      "-cp", System.getProperty("java.class.path"), java.getPath()));
    // Delegating to the test's loader keeps one AbstractAPModel class, so the cast below holds.
    ClassLoader loader = new URLClassLoader(new URL[] {classes.toURI().toURL()}, Cellml2JavaTest.class.getClassLoader());
    // The transformer's output is expected in the models package, with a public no-argument
    // constructor.
    return (AbstractAPModel) loader.loadClass("com.zalbevex.cese.models." + className).getDeclaredConstructor().newInstance();
  }
}
