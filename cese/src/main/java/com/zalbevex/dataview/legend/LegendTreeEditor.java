/*
 * Supplies the interactive panel a legend row shows while it is being edited: for a channel it
 * offers symbol and plot type combos, line and fill color buttons and a visibility box, each
 * writing straight into the channel's attributes and asking the view to re-render. One panel is
 * built lazily on first use and reused for every row, so each call resets the texts and visibility
 * of the controls for the node at hand. Groups and the root show only their name, and in print
 * mode the controls give way to a plain symbol preview, with X channels and groups drawn as empty
 * panels.
 */
package com.zalbevex.dataview.legend;

import com.zalbevex.dataview.DataChannel;
import com.zalbevex.dataview.DataGroup;
import com.zalbevex.dataview.DataStorage;
import com.zalbevex.dataview.DataView;
import com.zalbevex.dataview.ResourceManager;
import com.zalbevex.dataview.plots.AbstractPlot;
import com.zalbevex.dataview.plots.ChannelAttribute;
import com.zalbevex.dataview.plots.ColumnPlot;
import com.zalbevex.dataview.plots.PlotSymbol;
import com.zalbevex.dataview.plots.PlotTypeModel;
import com.zalbevex.dataview.plots.SymbolPlot;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;

public class LegendTreeEditor extends AbstractCellEditor implements TreeCellEditor {

	/**
	 * Channel of the last leaf handed to the editor; every button and combo handler acts on it,
	 * and getCellEditorValue returns it.
	 */
	private DataChannel chan;

	private DataGroup group;

	private DataView view;

	/**
	 * Read once by createTreeEditor when the shared panel is built, so it must be set before the
	 * first edit to change which controls are added; later changes only affect the empty panels
	 * returned for X channels and groups.
	 */
	private boolean printMode;

	private JColorChooser colorChooser;

	private Border selectedBorder;

	private JPanel editingContainer;

	private JButton color;

	private JButton fill;

	private JCheckBox check;

	private JLabel number;

	private JLabel label;

	private JLabel xmark;

	private JComboBox symbolCombo;

	private JComboBox plotCombo;

	private SymbolBoxRenderer symbolRenderer;

	/**
	 * While true, the symbol and plot combo handlers leave the channel alone, so selection changes
	 * made on the combos do not write back.
	 */
	private boolean renderable = false;

	public final static String xchan = "<X>";

	public final static String ychan = "<Y>";

	public LegendTreeEditor(DataView view) {

		this.view = view;

		selectedBorder = BorderFactory.createLineBorder(UIManager.getColor("Tree.selectionBorderColor"), 1);
	}

	@Override
	public Object getCellEditorValue() {
		return chan;
	}

	@Override
	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row) {
		try {
			if (editingContainer == null) {
				createTreeEditor();
			}

			editingContainer.setBackground(UIManager.getColor("Tree.selectionBackground"));

			editingContainer.setBorder(selectedBorder);

			editingContainer.setEnabled(tree.isEnabled());

			number.setFont(tree.getFont());

			label.setFont(tree.getFont());

			xmark.setFont(tree.getFont());

			if (leaf) {

				if (((DefaultMutableTreeNode) value).getUserObject() instanceof DataChannel) {

					chan = (DataChannel) ((DefaultMutableTreeNode) value).getUserObject();

					// The row number is the node's index among its siblings, so a channel that is
					// the third child of its group shows "2:".
					number.setText(((DefaultMutableTreeNode) value).getParent().getIndex(((DefaultMutableTreeNode) value)) + ":");

					label.setText(chan.getName());

					color.setBackground(chan.getAttribute().getColor());

					symbolRenderer.setForeground(chan.getAttribute().getColor());

					fill.setBackground(chan.getAttribute().getFillColor());

					check.setSelected(!chan.getAttribute().isHidden());

					// The combo holds the symbol indices 0 to n-1 in order, so its selected index
					// is the symbol type itself.
					symbolCombo.setSelectedIndex(chan.getAttribute().getSymbol().getType());

					if (chan.getPlot() instanceof SymbolPlot)
						symbolRenderer.setType(chan.getAttribute().getSymbol().getType());
					else
						symbolRenderer.setType(100);

					// Setting the plot combo's selection here can reach plotComboActionPerformed,
					// which writes the selection back to the channel and ends editing unless
					// renderable is set.
					selectPlotType(chan.getPlot());

					DataStorage model = (DataStorage) tree.getModel();

					switchToX(model.isXChannel(chan));

					// In print mode an X channel gets an empty panel instead of the shared one, so
					// its row draws nothing.
					if (printMode && model.isXChannel(chan)) {
						return new JPanel();
					}

				}
			} else {
				// Non-leaf values are checked as DataGroup directly, not through a tree node's
				// user object; anything else, such as the root, is labelled with the Legend
				// resource.
				if (value instanceof DataGroup) {

					group = ((DataGroup) value);
					label.setText(group.getName());

					if (printMode) {

						return new JPanel();

					}

				} else {
					label.setText(ResourceManager.getResource("Legend"));
				}
				// The shared panel may still show a channel's controls from an earlier row, so all
				// but the name are hidden here.
				number.setVisible(false);
				color.setVisible(false);
				fill.setVisible(false);
				check.setVisible(false);
				xmark.setVisible(false);
				symbolCombo.setVisible(false);
				symbolRenderer.setVisible(false);
				plotCombo.setVisible(false);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		editingContainer.revalidate();

		return editingContainer;
	}

	private void colorActionPerformed() {

		// The modal dialog blocks until closed; OK stores the chosen color on the channel, updates
		// the button and re-renders, while cancel leaves everything as it was.
		colorChooser = new JColorChooser(color.getBackground());
		JColorChooser.createDialog(view, ResourceManager.getResource("Channel_color"), true, colorChooser, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				colorOKActionPerformed();
			}
		}, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				colorCancelActionPerformed();
			}
		}).setVisible(true);

	}

	private void colorOKActionPerformed() {

		chan.getAttribute().setColor(colorChooser.getColor());

		color.setBackground(chan.getAttribute().getColor());

		view.renderPlot();
	}

	private void colorCancelActionPerformed() {

	}

	private void fillActionPerformed() {

		// Same flow as the line color dialog, but for the fill color, whose button is shown only
		// for column plots.
		colorChooser = new JColorChooser(fill.getBackground());
		JColorChooser.createDialog(view, ResourceManager.getResource("Channel_color"), true, colorChooser, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				fillOKActionPerformed();
			}
		}, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				fillCancelActionPerformed();
			}
		}).setVisible(true);
	}

	private void fillOKActionPerformed() {

		chan.getAttribute().setFillColor(colorChooser.getColor());

		fill.setBackground(chan.getAttribute().getFillColor());

		view.renderPlot();

	}

	private void fillCancelActionPerformed() {

	}

	private void checkActionPerformed() {

		// 0 = visible, 1 = hidden
		if (check.isSelected()) {
			chan.getAttribute().setVisiblity(ChannelAttribute.NORMAL_CHANNEL);
		} else {
			chan.getAttribute().setVisiblity(ChannelAttribute.HIDDEN_CHANNEL);
		}

		view.renderPlot();
	}

	private void symbolComboActionPerformed() {

		// Comparing with the channel's current type keeps a combo set to the channel's own symbol,
		// as happens on every edit start, from re-rendering.
		if (!renderable && symbolCombo.getSelectedIndex() != chan.getAttribute().getSymbol().getType()) {

			chan.getAttribute().getSymbol().setType(symbolCombo.getSelectedIndex());

			view.renderPlot();

		}
	}

	private void plotComboActionPerformed() {

		if (!renderable) {
			// Ending the edit right after the plot changes lets the tree redraw the row, whose
			// visible controls depend on the plot type.
			chan.setPlot((AbstractPlot) plotCombo.getSelectedItem());
			stopCellEditing();
		}
	}

	private void selectPlotType(AbstractPlot type) {
		for (int i = 0; i < plotCombo.getItemCount(); i++) {
			// Plot types are matched by name ignoring case; if none matches, the combo keeps its
			// previous selection, and if several match, the last one wins.
			if (((AbstractPlot) plotCombo.getItemAt(i)).getName().equalsIgnoreCase(type.getName())) {
				plotCombo.setSelectedIndex(i);
			}
		}
	}

	private void createTreeEditor() {

		// The add order below fixes the left-to-right layout: number, symbol combo, line color,
		// fill, visibility box, X mark, name and plot type normally; symbol preview, X mark and
		// name in print mode.
		editingContainer = new JPanel(new FlowLayout(FlowLayout.LEFT));
		editingContainer.setOpaque(true);

		number = new JLabel();
		number.setForeground(UIManager.getColor("Tree.textForeground"));

		color = new JButton();
		color.setPreferredSize(new Dimension(13, 13));
		color.setMargin(new Insets(0, 0, 0, 0));
		color.setToolTipText(ResourceManager.getResource("Color"));
		color.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				colorActionPerformed();
			}
		});

		fill = new JButton();
		fill.setPreferredSize(new Dimension(13, 13));
		fill.setMargin(new Insets(0, 0, 0, 0));
		fill.setToolTipText(ResourceManager.getResource("Fill_color"));
		fill.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				fillActionPerformed();
			}
		});

		check = new JCheckBox();
		check.setPreferredSize(new Dimension(15, 15));
		check.setMargin(new Insets(0, 0, 0, 0));
		check.setToolTipText(ResourceManager.getResource("Visibility"));
		check.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				checkActionPerformed();
			}
		});

		label = new JLabel();
		label.setToolTipText(ResourceManager.getResource("Name"));
		label.setForeground(UIManager.getColor("Tree.textForeground"));

		xmark = new JLabel();
		xmark.setText(xchan);
		xmark.setForeground(UIManager.getColor("Tree.textForeground"));
		xmark.setToolTipText(ResourceManager.getResource("X_channel"));

		Integer[] symbols = new Integer[PlotSymbol.symbols.length];
		for (int i = 0; i <= PlotSymbol.symbols.length - 1; i++) {
			symbols[i] = Integer.valueOf(i);
		}
		symbolCombo = new JComboBox<>(symbols);
		symbolCombo.setRenderer(new SymbolBoxRenderer());
		symbolCombo.setToolTipText(ResourceManager.getResource("Symbol"));

		symbolRenderer = new SymbolBoxRenderer();
		symbolRenderer.setBackground(editingContainer.getBackground());

		plotCombo = new JComboBox<>(new PlotTypeModel().getPlots());
		plotCombo.setRenderer(new PlotTypeRenderer());
		plotCombo.setToolTipText(ResourceManager.getResource("Plot_type"));

		if (!printMode)
			editingContainer.add(number);

		// Without a view the combos get no listeners and the symbol, color and visibility controls
		// are left out, as their handlers re-render through the view.
		if (view != null) {

			symbolCombo.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent evt) {

					symbolComboActionPerformed();

				}
			});

			plotCombo.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					plotComboActionPerformed();

				}
			});

			if (printMode)
				editingContainer.add(symbolRenderer);
			else
				editingContainer.add(symbolCombo);

			if (!printMode) {
				editingContainer.add(color);
				editingContainer.add(fill);
				editingContainer.add(check);
			}
		}

		editingContainer.add(xmark);

		editingContainer.add(label);

		if (!printMode)
			editingContainer.add(plotCombo);

	}

	private void switchToX(boolean xchannel) {

		plotCombo.setVisible(!xchannel);
		number.setVisible(true);
		color.setVisible(!xchannel);
		check.setVisible(!xchannel);
		symbolRenderer.setVisible(!xchannel);
		if (chan.getPlot() instanceof SymbolPlot)
			symbolCombo.setVisible(!xchannel);
		else {
			symbolCombo.setVisible(false);
		}

		if (chan.getPlot() instanceof ColumnPlot)
			fill.setVisible(!xchannel);
		else
			fill.setVisible(false);
		xmark.setVisible(xchannel);

	}

	public void setPrintMode(boolean printMode) {
		this.printMode = printMode;
	}

	public void setRenderable(boolean renderable) {
		this.renderable = renderable;
	}
}
