package ch.cern.lhcb.xmleditor.gui;

/**
	A message displayer can be used by somebody who might encounter
	some problems during an action, to display messages.
*/

public interface MessageDisplayer {
	/**
	 * Callers choose between a plain message and a popup.
	 */
	public void displayMessage(String message);
	public void popupMessage(String message);
}
