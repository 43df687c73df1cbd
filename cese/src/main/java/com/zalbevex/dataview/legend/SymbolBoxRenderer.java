/*
 * Renders each plot symbol choice in a list or combo box as a short horizontal line, broken in the
 * middle by the symbol shape. One PlotSymbol is reused: every render call sets its type from the
 * list value, and paintComponent draws whatever type is current.
 */
package com.zalbevex.dataview.legend;

import com.zalbevex.dataview.plots.PlotSymbol;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * This class provides the default list combo box rendering for PlotSymbol types
 */
//-------------------------------------------------------------------------
public class SymbolBoxRenderer extends JLabel implements ListCellRenderer{
//-------------------------------------------------------------------------

	private PlotSymbol symbol;

//-------------------------------------------------------------------------
	SymbolBoxRenderer() {
//-------------------------------------------------------------------------
		super();
		// The size of 10 sets both the gap left for the symbol and the preferred height, 10 + 4 =
		// 14, with a width of 30.
		symbol = new PlotSymbol(0);
		setHorizontalTextPosition(TRAILING);
		setOpaque(true);
		symbol.setSize(10.0f);
		setPreferredSize(new Dimension(30,(int)symbol.getSize()+4));
	}
	
//-------------------------------------------------------------------------
	public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus) {
//-------------------------------------------------------------------------
		if(isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
		// List values must be Integer symbol types, or this cast throws.
		symbol.setType((Integer)value);
		return this;
	}

//-------------------------------------------------------------------------
	public void setType(int type) {
//-------------------------------------------------------------------------
		symbol.setType(type);
	}
	
//-------------------------------------------------------------------------
	public void paintComponent(Graphics g) {
//-------------------------------------------------------------------------
		super.paintComponent(g);
		// At the preferred width of 30, baseX is 15. The left line runs from 0 to 5 and the right
		// one from 25 to 30, leaving a 20-wide gap for the symbol.
		double baseX = getWidth()/2.0;
		double baseY = getHeight()/2.0 ;
		Line2D.Double line = new Line2D.Double();
		// The copy keeps the stroke and colour changes from leaking into other painting, and it is
		// disposed at the end.
		Graphics2D g2d = (Graphics2D)g.create();
		
		g2d.setStroke(new BasicStroke(1.0f));
		g2d.setColor(getForeground());
		
		//draw left side of box
		line.setLine(0.0,baseY,baseX - symbol.getSize(),baseY);
		g2d.draw(line);
		//draw symbol
		try {
			// The shape is centred by translating it to the middle of the box. An out-of-range
			// type falls to the catch below.
			g2d.draw(PlotSymbol.symbols[symbol.getType()].createTransformedShape(AffineTransform.getTranslateInstance(baseX,baseY)));
 		} catch (Exception ex) {
 			//symbol cannot be drawn, draw a plain line instead
 			line.setLine(baseX - symbol.getSize(),baseY,baseX + symbol.getSize(),baseY);
 			g2d.draw(line);
		}
		//draw right side of box
		line.setLine(baseX + symbol.getSize(),baseY,baseX*2,baseY);
		g2d.draw(line);
		g2d.dispose();
	}
}
