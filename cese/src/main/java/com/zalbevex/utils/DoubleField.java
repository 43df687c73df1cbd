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
 * A field that handles double values entries
 */
public class DoubleField extends JTextField implements Serializable
{
  /** toolkit */
  private Toolkit toolkit;

  /** formatter for double number*/
  private NumberFormat doubleFormatter;

  //---------------------------------------------------------------------------

  /**
   * Constructor
   */
  public DoubleField( )
  {
    // Starts at 0 with 5 columns.
    this( 0, 5);
  }

  //---------------------------------------------------------------------------

  /**
   * Constructor
   * @param value int, default displayed value
   * @param columns int, indicates the size of the field displayed
   */
  public DoubleField( int value, int columns)
  {
    super( columns);
    toolkit = Toolkit.getDefaultToolkit();
    // Locale.US fixes '.' as the decimal separator, matching what DoubleDocument accepts. The
    // grouping comma is filtered out on insert, and the default format keeps three fraction
    // digits, so 1234.56789 shows as 1234.568.
    doubleFormatter = NumberFormat.getNumberInstance( Locale.US);
    setValue( value);
  }

  //---------------------------------------------------------------------------

  /**
   * getter for the field double value
   * @return double
   */
  public double getValue( )
  {
    double retVal = 0.0;

    try
    {
      // Empty or unparseable text beeps and yields 0.0; characters after a leading valid number
      // are ignored by parse.
      retVal = doubleFormatter.parse( getText()).doubleValue();
    } catch( ParseException e)
    {
      toolkit.beep();
    }
    return retVal;
  }

  //---------------------------------------------------------------------------

  /**
   * setter for field value
   * @param value double, value to set
   */
  public void setValue( double value)
  {
    try
    {
      setText( doubleFormatter.format( value));
    } catch( NumberFormatException e)
    {
      toolkit.beep();
    }
  }

  //---------------------------------------------------------------------------

  /**
  * Creates field document to display
  * @return DoubleDocument, document displayed
  */
  protected Document createDefaultModel( )
  {
    return new DoubleDocument();
  }

  //---------------------------------------------------------------------------

  /**
   * class that handle field document
   */
  private class DoubleDocument extends PlainDocument
  {
    public void insertString( int offs, String str, AttributeSet a)
      throws BadLocationException
    {
      // Filters character by character with one beep per rejected character; the order and count
      // of '-', '.', 'e' and 'E' are not checked, so the text may still fail to parse.
      char[] source = str.toCharArray();
      char[] result = new char[source.length];
      int j = 0;

      for( int i = 0; i < result.length; i++)
      {
        if( Character.isDigit( source[i]) ||
            source[i] == '-' ||
            source[i] == '.' ||
            source[i] == 'e' ||
            source[i] == 'E')
          result[j++] = source[i];
        else
        {
          toolkit.beep();
        }
      }
      super.insertString( offs, new String( result, 0, j), a);
    }
  }
}
