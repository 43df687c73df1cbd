/*
 * A menu that rebuilds its items from the desktop's data frames each time it opens and empties
 * itself when it closes. Each of the first ten frames gets a check item that is ticked for the
 * active frame and has an Alt+digit shortcut. Choosing an item brings that frame to the front and
 * selects it. When there are more than ten frames, a separator and a Window List action item are
 * added after the tenth item.
 */
package com.zalbevex.dataview;

import com.zalbevex.dataview.actions.WindowListAction;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;

public class WindowMenu extends javax.swing.JMenu {

    private DataDesktop desktop;

    /** Creates a new instance of WindowMenu */
    public WindowMenu(DataDesktop desktop) {

        this.desktop = desktop;
        setText(ResourceManager.getResource("Window_List"));
        setMnemonic('L');
        // Building on select and clearing on deselect means each opening reflects the frames
        // present at that moment.
        addMenuListener(new javax.swing.event.MenuListener() {
            public void menuCanceled(MenuEvent e) {}
            public void menuDeselected(MenuEvent e) {
                WindowMenu.this.removeAll();
            }
            public void menuSelected(MenuEvent e) {
                WindowMenu.this.buildChildMenus();
            }
        }
        );
    }

    private void buildChildMenus() {

        ChildMenuItem menuItem;
        DataFrame frame;
        for (int i = 0; i < desktop.getDataFrames().size(); i++) {
            frame = (DataFrame)desktop.getDataFrames().get(i);
            if (i < 10) {
                menuItem = new ChildMenuItem(frame);
                menuItem.setState(frame == desktop.getActiveFrame());
                // The digit for i is 0 to 9 and widens to an int key code; the character codes of
                // '0' to '9' equal VK_0 to VK_9, so the third frame (i=2) gets Alt+2.
                menuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(Character.forDigit(i, 36), java.awt.event.KeyEvent.ALT_MASK));
                menuItem.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        DataFrame f = ((ChildMenuItem)e.getSource()).getFrame();
                        f.moveToFront();
                        try {
                            f.setSelected(true);
                        } catch (java.beans.PropertyVetoException pve) {}
                    }
                });
                menuItem.setIcon(frame.getFrameIcon());
                add(menuItem);
            }
            // This is reached only when an eleventh frame exists, so exactly ten frames produce no
            // Window List item. The loop stops here, adding the item once.
            if (i >= 10) {
                addSeparator();
                JMenuItem windowListItem = add(new WindowListAction(desktop));
                windowListItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_I, java.awt.event.KeyEvent.ALT_MASK));
                javax.help.CSH.setHelpIDString(windowListItem, "Commands.Window_List");
                break;
            }
        }

    }

    /**
     * A check item that keeps its frame, so the shared listener can find the target from the event
     * source.
     */
    class ChildMenuItem extends javax.swing.JCheckBoxMenuItem {
        private DataFrame frame;
        public ChildMenuItem(DataFrame frame) {
            super(frame.getTitle());
            this.frame = frame;
        }
        public DataFrame getFrame() {
            return frame;
        }
    }
}
