package com.zalbevex.utils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * class for action support
 */
//=======================================================================================
public class ActionSupport extends AbstractAction
{

  /**
   * Constructor
   * @param name String, action name
   */
  public ActionSupport( String name)
  {
    super( name);
  }

  //---------------------------------------------------------------------------

  /**
   * constructor
   * @param name String, action's name
   * @param description String, action's description
   */
  public ActionSupport( String name, String description)
  {
    super( name);
    // Stored under the key Swing uses for Action.SHORT_DESCRIPTION, so buttons built from this
    // action show it as a tooltip.
    setShortDescription( description);
  }

  //---------------------------------------------------------------------------

  /**
   * constructor
   * @param name String, action's name
   * @param description String, action's description
   * @param file String, action's small icon file name
   */
  public ActionSupport( String name, String description, String file)
  {
    super( name);
    setShortDescription( description);

    // Loads the icon as a class resource relative to the runtime class's package.
    setSmallIcon( file);
  }

  //---------------------------------------------------------------------------

  /**
   * getter for the action name
   * @return String, action's name
   */
  public String getName( )
  {
    // The literal keys match the Action constants NAME, SHORT_DESCRIPTION and SMALL_ICON, so
    // components bound to this action see these values.
    return( (String)getValue( "Name"));
  }

  //---------------------------------------------------------------------------

  /**
   * setter for the action name
   * @param name String, action's name to set
   */
  public void setName( String name)
  {
    // putValue fires a property change, so bound components update their text.
    putValue( "Name", name);
  }

  //---------------------------------------------------------------------------

  /**
   * getter for the action description
   * @return String, action's description
   */
  public String getShortDescription( )
  {
    return( (String)getValue( "ShortDescription"));
  }

  //---------------------------------------------------------------------------

  /**
   * setter for the action short description
   * @param description String, action's description to set
   */
  public void setShortDescription( String description)
  {
    putValue( "ShortDescription", description);
  }

  //---------------------------------------------------------------------------

  /**
   * getter for the small action icon
   * @return Icon, action's small icon
   */
  public Icon getSmallIcon( )
  {
    return( (Icon)getValue( "SmallIcon"));
  }

  //---------------------------------------------------------------------------

  /**
   * setter for the small action icon
   * @param icon Icon, action's small icon to set
   */
  public void setSmallIcon( Icon icon)
  {
    putValue( "SmallIcon", icon);
  }

  //---------------------------------------------------------------------------

  /**
   * setter for the small action icon
   * @param file String, file corresponding to action's small icon
   */
  public void setSmallIcon( String file)
  {
    // getClass() resolves the name against the subclass's package, not this one's.
    setSmallIcon( new ImageIcon( getClass().getResource( file)));
  }

  //---------------------------------------------------------------------------

  /**
   * default (dummy) actionPerformed method
   * @param ae ActionEvent
   */
  public void actionPerformed( ActionEvent ae)
  {
    // Placeholder behaviour that only logs to standard output; subclasses override it to act.
    System.out.println( "Action event ["+ae.getActionCommand()+"] recieved by Action ["+getName());
    System.out.println( "Event source "+ae.getSource());
  }
}
