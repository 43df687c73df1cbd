/*
 * Shows a modal dialog where the user picks the simulation thread priority, the iteration mode and
 * count, and what happens after a run, and keeps these choices in the user Preferences node for
 * this package. The constructor builds the widgets, loads each stored value (or its default) into
 * fields, and then copies the fields into the widgets through initParameters. OK copies the
 * widgets back into the fields, stores them and closes with RET_OK. Cancel and the window close
 * button close with RET_CANCEL and leave the fields unchanged. Callers show the dialog, then read
 * getReturnStatus and the getters.
 */
package com.zalbevex.cese;

import com.zalbevex.utils.IntegerField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.prefs.Preferences;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * A dialog for providing user defined simulation plug-in options.
 * 
 */
public class SimulationOptions extends JDialog {

	// Preferences
	private Preferences simulationPreferences = null;
	/**
	 * Cached option values change only when OK is pressed, so the getters report the last accepted
	 * choices, not what the widgets currently show.
	 */
	private int iterations = 1;
	private int priority = Thread.NORM_PRIORITY;
	private boolean single = false;
	private boolean infinite = false;
	private boolean beep = false;
	private boolean history = false;
	private boolean highlight = false;

	// GUI Components
	private JPanel buttonPanel;
	private JPanel threadPanel;
	private JPanel itrPanel;
	private JPanel numberPanel;
	private JPanel resPanel;
	private JButton okButton;
	private JButton cancelButton;
	private JRadioButton singleRadioButton;
	private JLabel iterationLabel;
	private JPanel simPanel;
	private JSlider threadSlider;
	private JCheckBox infiniteCheckBox;
	private IntegerField iterationField;
	private JRadioButton continuousRadioButton;
	private JCheckBox beepCheckBox;
	private JCheckBox historyCheckBox;
	private JCheckBox highlightCheckBox;
	private JPanel radioPanel;
	private JPanel optPanel;

	// Dialog value
	private int returnStatus = RET_CANCEL;

	/** A return status code - returned if Cancel button has been pressed */
	public static final int RET_CANCEL = 0;
	/** A return status code - returned if OK button has been pressed */
	public static final int RET_OK = 1;

	/** Creates a new instance of the 'Simulation Options' dialog */
	public SimulationOptions(java.awt.Frame parent) {
		// Passing true makes the dialog modal, so setVisible(true) blocks the caller until doClose
		// hides it.
		super(parent, true);
		initComponents();

		simulationPreferences = Preferences
				.userNodeForPackage(getClass());
		// Each key falls back to the given default when nothing has been stored yet; these keys
		// must match the ones written in okButtonActionPerformed.
		single = simulationPreferences.getBoolean("single", true);
		infinite = simulationPreferences.getBoolean("infinite", false);
		iterations = simulationPreferences.getInt("iterations", 1);
		priority = simulationPreferences.getInt("priority", Thread.NORM_PRIORITY);
		beep = simulationPreferences.getBoolean("beep", true);
		history = simulationPreferences.getBoolean("history", true);
		highlight = simulationPreferences.getBoolean("highlight", true);
		// Must run after initComponents and after the fields are loaded, because it pushes the
		// field values into the widgets.
		initParameters();
	}

	/** Returns the return value of the dialog */
	public int getReturnStatus() {
		return returnStatus;
	}

	/** Initialises the various GUI components and adds the appropriate code */
	private void initComponents() {

		buttonPanel = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();
		optPanel = new JPanel();
		threadPanel = new JPanel();
		itrPanel = new JPanel();
		numberPanel = new JPanel();
		threadSlider = new JSlider();
		simPanel = new JPanel();
		iterationLabel = new JLabel();
		iterationField = new IntegerField();
		infiniteCheckBox = new JCheckBox();
		radioPanel = new JPanel();
		singleRadioButton = new JRadioButton();
		continuousRadioButton = new JRadioButton();
		resPanel = new JPanel();
		beepCheckBox = new JCheckBox();
		historyCheckBox = new JCheckBox();
		highlightCheckBox = new JCheckBox();

		setTitle(ResourceManager.getResource("Simulation_Options"));
		setModal(true);
		// Closing the window from the title bar is handled the same way as Cancel.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				closeDialog();
			}
		});

		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		okButton.setText(ResourceManager.getResource("OK"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				okButtonActionPerformed();
			}
		});

		buttonPanel.add(okButton);

		cancelButton.setText(ResourceManager.getResource("Cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancelButtonActionPerformed();
			}
		});

		buttonPanel.add(cancelButton);

		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		optPanel.setLayout(new GridBagLayout());

		threadPanel.setLayout(new BoxLayout(threadPanel, BoxLayout.X_AXIS));
		threadPanel.setBorder(new TitledBorder(new EtchedBorder(),
				ResourceManager.getResource("Sim_thread_priority")));

		threadSlider.setSnapToTicks(true);
		threadSlider.setPaintLabels(true);
		// Only the three standard priority values get labels; the slider range is MIN_PRIORITY to
		// MAX_PRIORITY, so every position it can take is a valid thread priority.
		Hashtable labels = new Hashtable();
		labels.put(new Integer(Thread.MIN_PRIORITY), new JLabel("Min"));
		labels.put(new Integer(Thread.NORM_PRIORITY), new JLabel("Norm"));
		labels.put(new Integer(Thread.MAX_PRIORITY), new JLabel("Max"));
		threadSlider.setLabelTable(labels);
		threadSlider.setMinimum(Thread.MIN_PRIORITY);
		threadSlider.setMaximum(Thread.MAX_PRIORITY);
		threadSlider.setMajorTickSpacing(0);
		threadSlider.setMinorTickSpacing(threadSlider.getMajorTickSpacing() / 2);
		threadSlider.setPaintTicks(true);
		threadPanel.add(threadSlider);

		GridBagConstraints gridBagConstraint = new GridBagConstraints();
		gridBagConstraint.gridx = 0;
		gridBagConstraint.gridy = 0;
		gridBagConstraint.fill = GridBagConstraints.HORIZONTAL;
		optPanel.add(threadPanel, gridBagConstraint);

		simPanel.setBorder(new TitledBorder(new EtchedBorder(),
				ResourceManager.getResource("Sim_parameters")));

		radioPanel.setLayout(new BoxLayout(radioPanel, BoxLayout.Y_AXIS));
		radioPanel.setBorder(new TitledBorder(new EtchedBorder(),
				ResourceManager.getResource("Iterations")));

		singleRadioButton.setText(ResourceManager.getResource("Single"));
		singleRadioButton.setMnemonic('s');
		singleRadioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				singleRadioButtonActionPerformed();
			}
		});
		radioPanel.add(singleRadioButton);

		continuousRadioButton.setText(ResourceManager.getResource("Continuous"));
		continuousRadioButton.setMnemonic('c');
		// Continuous shares the single button's handler, which reads only the selection state of
		// the single button and so gives the right result for either button.
		continuousRadioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				singleRadioButtonActionPerformed();
			}
		});

		// The group makes the two radio buttons mutually exclusive, so once initParameters clicks
		// one, exactly one of single or continuous is selected.
		ButtonGroup group = new ButtonGroup();
		group.add(continuousRadioButton);
		group.add(singleRadioButton);
		radioPanel.add(continuousRadioButton);

		gridBagConstraint = new GridBagConstraints();
		gridBagConstraint.gridx = 0;
		gridBagConstraint.gridy = 0;
		simPanel.add(radioPanel, gridBagConstraint);

		numberPanel.setLayout(new java.awt.GridLayout(2, 1));

		iterationLabel
				.setText(ResourceManager.getResource("Number_of_iterations_"));
		iterationLabel.setDisplayedMnemonic('n');
		iterationLabel.setLabelFor(iterationField);
		itrPanel.add(iterationLabel);

		iterationField.setPositive(true);
		itrPanel.add(iterationField);

		numberPanel.add(itrPanel);

		infiniteCheckBox.setText(ResourceManager.getResource("Infinite_Loop"));
		infiniteCheckBox.setMnemonic('i');
		infiniteCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				infiniteCheckBoxActionPerformed();
			}
		});
		numberPanel.add(infiniteCheckBox);

		gridBagConstraint = new GridBagConstraints();
		gridBagConstraint.gridx = 1;
		gridBagConstraint.gridy = 0;
		simPanel.add(numberPanel, gridBagConstraint);

		gridBagConstraint = new GridBagConstraints();
		gridBagConstraint.gridx = 0;
		gridBagConstraint.gridy = 1;
		gridBagConstraint.fill = GridBagConstraints.BOTH;
		optPanel.add(simPanel, gridBagConstraint);

		resPanel.setLayout(new BoxLayout(resPanel, BoxLayout.Y_AXIS));
		resPanel.setBorder(new TitledBorder(new EtchedBorder(),
				ResourceManager.getResource("After_simulation_run")));

		beepCheckBox.setText(ResourceManager.getResource("Beep"));
		beepCheckBox.setMnemonic('b');
		resPanel.add(beepCheckBox);

		historyCheckBox.setText(ResourceManager
				.getResource("Append_simulation_history"));
		historyCheckBox.setMnemonic('a');
		resPanel.add(historyCheckBox);

		highlightCheckBox.setText(ResourceManager
				.getResource("Highlight_changed_parameters"));
		highlightCheckBox.setMnemonic('h');
		resPanel.add(highlightCheckBox);

		gridBagConstraint = new GridBagConstraints();
		gridBagConstraint.gridx = 0;
		gridBagConstraint.gridy = 2;
		gridBagConstraint.fill = GridBagConstraints.BOTH;
		optPanel.add(resPanel, gridBagConstraint);

		getContentPane().add(optPanel, BorderLayout.CENTER);
	}

	/**
	 * Copies the cached field values into the widgets so the dialog shows the last accepted
	 * options; it is called from the constructor and from every setVisible call.
	 */
	private void initParameters() {
		threadSlider.setValue(priority);
		iterationField.setValue(iterations);
		// The box is set first, as the radio button handlers read it.
		infiniteCheckBox.setSelected(infinite);
		if (single) {
			// doClick both selects the button and fires its listener, so the enabled state of the
			// iteration controls is updated too, which setSelected alone would not do.
			singleRadioButton.doClick();
		} else {
			continuousRadioButton.doClick();
		}
		// Applies the infinite rule again, so the iteration label and field end up disabled
		// whenever infinite is set, whichever radio button was clicked.
		if (infinite) {
			infiniteCheckBox.setSelected(infinite);
			infiniteCheckBoxActionPerformed();
		}
		beepCheckBox.setSelected(beep);
		historyCheckBox.setSelected(history);
		highlightCheckBox.setSelected(highlight);
	}

	/**
	 * Enables the iteration controls only for a continuous run. Example: with single selected, b
	 * is false, so the label, the field and the infinite box are all disabled; with continuous
	 * selected, b is true and the infinite rule is then applied, which disables the field again if
	 * infinite is checked.
	 */
	private void singleRadioButtonActionPerformed() {
		boolean b = !singleRadioButton.isSelected();
		iterationLabel.setEnabled(b);
		iterationField.setEditable(b);
		infiniteCheckBox.setEnabled(b);
		if (b)
			infiniteCheckBoxActionPerformed();
	}

	/**
	 * The iteration count can be edited only while the infinite box is unchecked; this method does
	 * not look at the radio buttons, so single mode stays disabled only because the infinite box
	 * is then disabled.
	 */
	private void infiniteCheckBoxActionPerformed() {
		boolean b = !infiniteCheckBox.isSelected();
		iterationLabel.setEnabled(b);
		iterationField.setEditable(b);
	}

	private void okButtonActionPerformed() {
		// All widgets are read before any preference is written, so the fields and the stored
		// values both match what the user saw on pressing OK.
		single = singleRadioButton.isSelected();
		infinite = infiniteCheckBox.isSelected();
		iterations = iterationField.getValue();
		priority = threadSlider.getValue();
		beep = beepCheckBox.isSelected();
		history = historyCheckBox.isSelected();
		highlight = highlightCheckBox.isSelected();

		// Stores the accepted values under the same keys the constructor reads, so a dialog
		// created later starts from these choices.
		simulationPreferences.putBoolean("single", single);
		simulationPreferences.putBoolean("infinite", infinite);
		simulationPreferences.putInt("iterations", iterations);
		simulationPreferences.putInt("priority", priority);
		simulationPreferences.putBoolean("beep", beep);
		simulationPreferences.putBoolean("history", history);
		simulationPreferences.putBoolean("highlight", highlight);

		// doClose hides the dialog through setVisible(false), which runs initParameters again with
		// the fields just updated.
		doClose(RET_OK);
	}

	private void cancelButtonActionPerformed() {
		doClose(RET_CANCEL);
	}

	/** Closes the dialog */
	private void closeDialog() {
		doClose(RET_CANCEL);
	}

	/**
	 * The status is recorded before hiding, so when a modal setVisible(true) returns, the caller
	 * sees the right status; dispose releases the window's native resources, and the dialog can
	 * still be shown again later.
	 */
	private void doClose(int retStatus) {
		returnStatus = retStatus;
		setVisible(false);
		dispose();
	}

	/** Returns the priority for this simulation */
	public int getPriority() {
		return priority;
	}

	/** Returns the number of iterations */
	public int getIterations() {
		return iterations;
	}

	/** Single run */
	public boolean isSingle() {
		return single;
	}

	/** Infinite iterations */
	public boolean isInfinite() {
		return infinite;
	}

	/** Beep option */
	public boolean isBeep() {
		return beep;
	}
	
	/** History option */
	public boolean isHistory() {
		return history;
	}

	/** Highlight option */
	public boolean isHighlight() {
		return highlight;
	}

	/**
	 * Packs while resizing is allowed, then fixes the size, makes OK the default button for Enter,
	 * and centres the dialog on its owner before showing it.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			this.setResizable(true);
			this.pack();
			this.setResizable(false);
			this.getRootPane().setDefaultButton(okButton);
			this.setLocationRelativeTo(getOwner());
		}
		// Runs on hide as well as on show: after Cancel it turns any unaccepted edits in the
		// widgets back to the cached fields, so the next showing starts from the last accepted
		// options.
		initParameters();
		super.setVisible(visible);
	}
}
