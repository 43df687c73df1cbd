/*
 * Checks that IntegerField built with -5 and 2 shows "-5", keeping the sign.
 */
package com.zalbevex.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IntegerFieldTest
{
  @Test
  public void negativeValuesKeepTheirSignUnderTheDefaultBounds()
  {
    assertEquals("-5", new IntegerField(-5, 2).getText());
  }
}
