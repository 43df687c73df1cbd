package com.zalbevex.cese.cellml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvotro.cese.templates.AbstractAPModel;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import javax.tools.ToolProvider;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The stylesheet cellml2Java.xsl, run with the factory and the parameters of CellMLTransformer.
 */
public class Cellml2JavaTest
{
  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  @Test
  public void sampleModelStepsThroughAnActionPotentialAndBack() throws Exception
  {
    String sample = ClassLoader.getSystemResource("cellml/FitzHughNagumo_1961.cellml").toExternalForm();
    AbstractAPModel model = convert(new StreamSource(sample), "FitzHughNagumo_1961");
    Method step = AbstractAPModel.class.getDeclaredMethod("doSimulate");
    step.setAccessible(true);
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
      String y = "y" + i / 2;
      String rhs = "<apply>" + equations[i] + "</apply>";
      if (equations[i].startsWith("<and/>"))
        rhs = "<piecewise><piece><cn>1</cn>" + rhs + "</piece><otherwise><cn>0</cn></otherwise></piecewise>";
      cellml.append("<variable name='").append(y).append("'/>");
      math.append("<apply><eq/><ci>").append(y).append("</ci>").append(rhs).append("</apply>");
    }
    cellml.append(math).append("</math></component></model>");
    AbstractAPModel model = convert(new StreamSource(new StringReader(cellml.toString())), "Ops");
    Method currents = AbstractAPModel.class.getDeclaredMethod("setCurrents");
    currents.setAccessible(true);
    currents.invoke(model);
    for (int i = 0; i < equations.length; i += 2)
      assertEquals(equations[i], Double.parseDouble(equations[i + 1]),
        (Double) model.getClass().getMethod("gety" + i / 2).invoke(model), 1e-12);
  }

  /**
   * Writes the Java source of the CellML source as CellMLTransformer does, compiles it and makes
   * a model of it.
   */
  AbstractAPModel convert(Source cellml, String className) throws Exception
  {
    URL xsl = ClassLoader.getSystemResource("com/zalbevex/cese/stylesheets/cellml2Java.xsl");
    Transformer transformer = TransformerFactory.newDefaultInstance().newTemplates(new StreamSource(xsl.toExternalForm())).newTransformer();
    transformer.setParameter("packageName", "com.zalbevex.cese.models");
    transformer.setParameter("className", className);
    transformer.setParameter("baseClassName", "AbstractAPModel");
    File java = new File(dir.getRoot(), className + ".java");
    transformer.transform(cellml, new StreamResult(java));
    return compile(java, dir.getRoot());
  }

  /**
   * Compiles a generated model source against the test class path and makes a model of it.
   */
  static AbstractAPModel compile(File java, File classes) throws Exception
  {
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(),
      "-cp", System.getProperty("java.class.path"), java.getPath()));
    String name = java.getName().replace(".java", "");
    ClassLoader loader = new URLClassLoader(new URL[] {classes.toURI().toURL()}, Cellml2JavaTest.class.getClassLoader());
    return (AbstractAPModel) loader.loadClass("com.zalbevex.cese.models." + name).getDeclaredConstructor().newInstance();
  }
}
