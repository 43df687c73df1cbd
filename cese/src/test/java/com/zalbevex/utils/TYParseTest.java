/*
 * Checks TYParse.getValue. * and / group left to right. A failed step (the square root of a
 * negative, zero to a negative power, division by zero) gives 0 and leaves no assignment in
 * getList.
 */
package com.zalbevex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class TYParseTest
{
  private final TYParse parser = new TYParse();

  @Test
  public void productsAndQuotientsGoFromLeftToRight()
  {
    // ((2*3)/4)/3 = 0.5. Grouping from the right would give 2*(3/(4/3)) = 4.5.
    assertEquals(0.5, parser.getValue("2*3/4/3"), 1e-12);
  }

  @Test
  public void aFailedStepGivesZeroAndStoresNothing()
  {
    assertEquals(0, parser.getValue("y=sqrt(-4)"), 0);
    assertEquals(0, parser.getValue("0^-1"), 0);
    parser.getValue("x=1/0");
    assertFalse(parser.getList(), parser.getList().contains("x =") || parser.getList().contains("y ="));
  }
}
