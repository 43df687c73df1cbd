/*
 * Draws legend tree cells by borrowing the panel that a LegendTreeEditor builds for the same node,
 * so a cell looks the same whether it is being edited or only shown. Each render call asks the
 * editor for its panel and then paints the selection background and focus border on top, using
 * look-and-feel colours; print mode is passed straight through to the editor.
 */
package com.zalbevex.dataview.legend;

import com.zalbevex.dataview.DataView;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renderer that defers to the editor to ensure that both always look
 * the same.
 */
//-------------------------------------------------------------------------
public class LegendTreeRenderer implements TreeCellRenderer {
//-------------------------------------------------------------------------

	private LegendTreeEditor editor;
	/**
	 * The colour is read from UIManager once, when the renderer is built, so a later look-and-feel
	 * change does not reach this border.
	 */
	private Border selectedBorder = BorderFactory.createLineBorder(UIManager.getColor("Tree.selectionBorderColor"),1);
	/**
	 * It has the same 1-pixel insets as the focus border, so a cell keeps its size when focus
	 * moves on or off it.
	 */
	private Border emptyBorder = BorderFactory.createEmptyBorder(1,1,1,1);
	private JPanel renderingContainer;
	
//-------------------------------------------------------------------------
	public LegendTreeRenderer (DataView view) {
//-------------------------------------------------------------------------
		editor = new LegendTreeEditor(view);
	    editor.setRenderable(true);
	}
	
	
//-------------------------------------------------------------------------
	public Component getTreeCellRendererComponent(JTree tree,Object value,boolean selected,boolean expanded,boolean leaf,int row,boolean hasFocus) {
//-------------------------------------------------------------------------
	 	renderingContainer = (JPanel)editor.getTreeCellEditorComponent(tree,value,selected,expanded,leaf,row);
	 	// Without opacity the panel would not fill its background, and the colours set below would
	 	// not show.
	 	renderingContainer.setOpaque(true);
        if(selected) {
        	renderingContainer.setBackground(UIManager.getColor("Tree.selectionBackground"));
        } else {
        	renderingContainer.setBackground(UIManager.getColor("Tree.textBackground"));
        }
        if(hasFocus) {
        	renderingContainer.setBorder(selectedBorder);
        } else {
        	renderingContainer.setBorder(emptyBorder);
        }
        return renderingContainer;
 	}
 	
//-------------------------------------------------------------------------
	public void setPrintMode(boolean printMode) {
//-------------------------------------------------------------------------
		editor.setPrintMode(printMode);		
	}
}
