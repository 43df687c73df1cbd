package com.zalbevex.cese;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * An undecorated window that shows the logo with the title and minor version over it. It closes on
 * a mouse press or through closeSplash.
 */
class SplashWindow extends JWindow {

	public SplashWindow(Frame parent) {
		super(parent);

		JPanel content = new JPanel();

		// Set the layout manager for the contents panel.
		content.setLayout(new BorderLayout());

		// Title and version label.
		JLabel titleLabel = new JLabel(ResourceManager.getResource("Title") + " "
				+ UserHome.CESE_VERSION_MINOR);
		titleLabel.setForeground(Color.white);

		// Load icon, place text on logo and set the icon.
		JLabel logo = new JLabel(new ImageIcon(ClassLoader
				.getSystemResource("com/zalbevex/cese/images/heart.png")));
		logo.setLayout(new FlowLayout(FlowLayout.LEFT));
		logo.add(titleLabel);

		content.add(logo, BorderLayout.NORTH);
		getContentPane().add(content, BorderLayout.CENTER);

		// Center the window.
		pack();
		// Centers on the preferred size of the content. For example, with a 1280-pixel-wide screen
		// and 400-pixel-wide content, x = 640 - 200 = 440.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension labelSize = content.getPreferredSize();
		setLocation(screenSize.width / 2 - (labelSize.width / 2), screenSize.height
				/ 2 - (labelSize.height / 2));

		// close the splash window on mouse press.
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				closeSplash();
			}
		});

		// display the splash window.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				setVisible(true);
			}
		});
	}

	/**
	 * Frees the splash window from memory.
	 */
	public void closeSplash() {
		setVisible(false);
		dispose();
	}
}
