package com.zalbevex.utils;

import java.awt.Toolkit;
import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

//=======================================================================================

/**
 * a field that only accept integer values
 */
public class IntegerField extends JTextField implements Serializable
{
  /** toolkit */
  private Toolkit toolkit;

  /** integer formatter */
  private NumberFormat integerFormatter;

  /** maximum allowed fiels integer value */
  private int maxConstraint=Integer.MAX_VALUE;

  /** minimum allowed field integer value */
  private int minConstraint=Integer.MIN_VALUE;

  //---------------------------------------------------------------------------

  /**
   * Constructor
   */
  public IntegerField( )
  {
    // Starts at 0 with 2 columns.
    this( 0, 2);
  }

  //---------------------------------------------------------------------------

  /**
   * Constructor
   * @param value int, initial integer value displayed
   * @param columns int, defines the width of the field displayed
   */
  public IntegerField( int value, int columns)
  {
    super( columns);
    toolkit = Toolkit.getDefaultToolkit();
    integerFormatter = NumberFormat.getNumberInstance( Locale.US);
    // Parsing stops at the decimal point, so "12.7" reads as 12.
    integerFormatter.setParseIntegerOnly( true);
    // Runs while the constraints still hold their full-range defaults, so any initial value is
    // shown.
    setValue( value);
  }

  //---------------------------------------------------------------------------

  /**
   * setter used to delimit the domain of value accepted
   * @param posit boolean, false for no constraint, true for positive constraint
   */
  public void setPositive( boolean posit)
  {
    // False leaves minConstraint as it is; it does not restore a previous minimum.
    if( posit)
      minConstraint=0;
  }

  //---------------------------------------------------------------------------

  /**
   * getter for the integer value of the field
   * @return int
   */
  public int getValue( )
  {
    int retVal = 0;

    try
    {
      retVal = integerFormatter.parse( getText()).intValue();
    } catch( ParseException e)
    {
      toolkit.beep();
    }
    return retVal;
  }

  //---------------------------------------------------------------------------

  /**
   * setter for the integer value of the field
   * @param value int, value to set
   */
  public void setValue( int value)
  {
    try
    {
      // An out-of-range value beeps and leaves the current text unchanged.
      if( value>=minConstraint && value<=maxConstraint)
        setText( integerFormatter.format( value));
      else
        toolkit.beep();
    } catch( NumberFormatException e)
    {
      toolkit.beep();
    }
  }

  //---------------------------------------------------------------------------

  /**
  * method to create the document to display
  * @return IntegerDocument
  */
  protected Document createDefaultModel( )
  {
    return new IntegerDocument();
  }

  //---------------------------------------------------------------------------

 /**
 * Getter for the maximum value constraint
 * @return int
 */
  public int getMaxConstraint( )
  {
    return( maxConstraint);
  }

  //---------------------------------------------------------------------------

  /**
   * setter for the maximum constraint of the field
   * @param max int, maximum constraint to set
   */
  public void setMaxConstraint( int max)
  {
    // Existing text is not rechecked against the new bound.
    maxConstraint=max;
  }

  //---------------------------------------------------------------------------

  /**
  * getter for the minimum constraint of the field
  * @return int
  */
   public int getMinConstraint( )
   {
     return( minConstraint);
   }

   //---------------------------------------------------------------------------

   /**
    * setter for the minimum constraint of the field
    * @param min int, minimum constraint value
    */
   public void setMinConstraint( int min)
   {
     // Existing text is not rechecked against the new bound.
     minConstraint=min;
   }

   //---------------------------------------------------------------------------

   /**
   * class that defines the field document
   */
  private class IntegerDocument extends PlainDocument
  {

    public void insertString( int offs, String str, AttributeSet a)
      throws BadLocationException
    {
      char[] source = str.toCharArray();
      char[] result = new char[source.length];
      int j = 0;

      for( int i = 0; i < result.length; i++)
      {
        if( Character.isDigit( source[i]) || (minConstraint<0 && source[i] == '-'))
          result[j++] = source[i];
        else
        {
          toolkit.beep();
        }
      }

      try
      {
        // Checks the whole text as it would be after insertion; with text "12" and max 100, typing
        // 5 gives 125 and is refused. Each keystroke must give an in-range value, so with min 10 a
        // first digit 1 is refused.
        String s=new StringBuffer( getText( 0, getLength())).insert( offs, new String( result, 0, j)).toString();
        // Empty text, a lone '-' or a value past the int range throws here, and the insertion is
        // dropped with a beep.
        Integer val=new Integer( s);

        if( val.intValue()>=minConstraint && val.intValue()<=maxConstraint)
          super.insertString( offs, new String( result, 0, j), a);
        else
          toolkit.beep();
      } catch( NumberFormatException nfe)
      {
        toolkit.beep();
      }
    }
  }
}
