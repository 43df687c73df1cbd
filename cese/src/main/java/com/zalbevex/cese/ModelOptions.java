package com.zalbevex.cese;

import com.zalbevex.utils.ExceptionDialog;
import com.zalbevex.utils.ExtensionFileFilter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The model manager dialog: lists the installed models and installs models from a model jar,
 * which is copied into the models folder of the user home so it is installed at every start.
 */
public class ModelOptions extends JDialog {

	private ModelManager manager;
	private JList modelList;
	private File dir; // folder of the last installed jar

	public ModelOptions(Frame parent) {
		super(parent, true);
		manager = CESE.getEnvironment().getModelManager();
		initComponents();
		pack();
		setLocationRelativeTo(parent);
	}

	private void initComponents() {
		setTitle(ResourceManager.getResource("Model_manager"));
		// The list shows the models of the model selector, so it follows every installation.
		modelList = new JList(manager.getSelector().getModel());
		modelList.setCellRenderer(new ModelBoxRenderer(true));
		getContentPane().add(new JScrollPane(modelList), BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton installButton = new JButton(ResourceManager.getResource("Install_Model..."));
		installButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				installModel();
			}
		});
		buttonPanel.add(installButton);
		JButton okButton = new JButton(ResourceManager.getResource("OK"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setVisible(false);
			}
		});
		buttonPanel.add(okButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	/** Installs the models of a jar chosen by the user and tells which were installed */
	private void installModel() {
		JFileChooser chooser = new JFileChooser(dir);
		chooser.setDialogTitle(ResourceManager.getResource("Install_Model..."));
		ExtensionFileFilter filter = new ExtensionFileFilter(ResourceManager.getResource("jar_extension"),
				ResourceManager.getResource("Model_Jar_Files"));
		chooser.addChoosableFileFilter(filter);
		chooser.setFileFilter(filter);
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		dir = chooser.getCurrentDirectory();
		try {
			File jar = chooser.getSelectedFile();
			File copy = new File(UserHome.CESE_HOME + UserHome.FS + ResourceManager.getResource("mods_dir"), jar.getName());
			if (!copy.equals(jar)) {
				Files.copy(jar.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			ModelInstaller installer = manager.installModel(copy);
			if (installer.getInstalledNames().isEmpty()) {
				JOptionPane.showMessageDialog(this, ResourceManager.getResource("No_model_installed_from_") + jar.getName(),
						getTitle(), JOptionPane.WARNING_MESSAGE);
			} else {
				JOptionPane.showMessageDialog(this, ResourceManager.getResource("Installed_models_") + installer.getInstalledNames(),
						getTitle(), JOptionPane.INFORMATION_MESSAGE);
			}
		} catch (Exception e) { // a file that can't be copied
			ExceptionDialog.showExceptionDialog(ResourceManager.getResource("Error"),
					ResourceManager.getResource("Error_installing_model."), e);
		}
	}
}
