/*
 * Main window of the XML record editor: a frame whose content pane is a desktop of internal
 * frames, each a tree view or a text view of an XML document. The constructor creates Setup first,
 * then the menu bar, which reads Setup for the recent-file and data-type submenus, then the shared
 * managers, and finally updates the Edit menu from the undo manager. Every menu item reports to
 * actionPerformed, which mostly picks the command by comparing the item's text with the localized
 * labels. A static map of frame positions lets new frames cascade into free slots. Exiting and
 * Close All both go through checkSave, which asks each tree view about unsaved work.
 */
package ch.cern.lhcb.xmleditor;

import ch.cern.lhcb.xmleditor.gui.TextView;
import ch.cern.lhcb.xmleditor.gui.TreeView;
import ch.cern.lhcb.xmleditor.specific.DtdFilesManager;
import ch.cern.lhcb.xmleditor.specific.IconsManager;
import ch.cern.lhcb.xmleditor.specific.Setup;
import ch.cern.lhcb.xmleditor.specific.XmlDisplaysManager;
import ch.cern.lhcb.xmleditor.specific.XmlFile;
import ch.cern.lhcb.xmleditor.specific.XmlFilesManager;
import ch.cern.lhcb.xmleditor.undo.UndoManager;

import com.zalbevex.cese.UserHome;
import com.zalbevex.utils.ExceptionDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class Editor extends JFrame implements ItemListener, ActionListener {

  public static final String TITLE = ResourceManager.getString("Record_Editor");

  /**
   * Pixel offset per cascade slot: a frame in slot 3 is placed at (60, 60).
   */
  private static final int FRAME_SHIFT = 20;

  /**
   * actionPerformed tells commands apart by these localized texts, so each label must stay
   * distinct from the others and from any recent-file path or data-type name shown in the
   * submenus.
   */
  private static final String FILE_MENU = ResourceManager.getString("File");
  private static final String OPEN_ITEM = ResourceManager.getString("Open");
  private static final String RECENT_ITEM = ResourceManager.getString("Recent");
  private static final String NEW_ITEM = ResourceManager.getString("New");
  private static final String GENERIC_NEW_ITEM = ResourceManager.getString("Generic");
  private static final String CLOSE_ITEM = ResourceManager.getString("Close");
  private static final String CLOSEALL_ITEM = ResourceManager.getString("Close_all");
  private static final String SAVE_ITEM = ResourceManager.getString("Save");
  private static final String SAVEAS_ITEM = ResourceManager.getString("Save_as");
  private static final String SAVEALL_ITEM = ResourceManager.getString("Save_all");
  private static final String EXIT_ITEM = ResourceManager.getString("Exit");
  private static final String EDIT_MENU = ResourceManager.getString("Edit");
  private static final String UNDO_ITEM = ResourceManager.getString("Undo");
  private static final String REDO_ITEM = ResourceManager.getString("Redo");
  private static final String UNDO_ALL_ITEM = ResourceManager.getString("Undo_all");
  private static final String REDO_ALL_ITEM = ResourceManager.getString("Redo_all");
  private static final String CUT_ITEM = ResourceManager.getString("Cut");
  private static final String COPY_ITEM = ResourceManager.getString("Copy");
  private static final String PASTE_ITEM = ResourceManager.getString("Paste");
  private static final String PASTE_INTO_PARENT_ITEM =
    ResourceManager.getString("Paste_into_Parent");
  private static final String OPTION_MENU = ResourceManager.getString("Option");
  private static final String RELOAD_SETUP_ITEM = ResourceManager.getString("Reload_setup");
  private static final String EDIT_SETUP_ITEM = ResourceManager.getString("Edit_setup");

  /**
   * Kept as fields so they can be enabled, disabled, relabelled or rebuilt after construction; the
   * undo and redo items are also matched by identity in actionPerformed.
   */
  private JMenu recentMenuItem;
  private JMenu newMenuItem;
  private JMenuItem closeMenuItem;
  private JMenuItem closeAllMenuItem;
  private JMenuItem saveMenuItem;
  private JMenuItem saveAllMenuItem;
  private JMenuItem undoMenuItem;
  private JMenuItem undoAllMenuItem;
  private JMenuItem redoMenuItem;
  private JMenuItem redoAllMenuItem;

  /**
   * Maps each open internal frame to its cascade slot index. It is static, so all Editor instances
   * share the same slots.
   */
  private static HashMap openFramePositions = new HashMap();
  private JDesktopPane desktop;

  private XmlFilesManager xmlFilesManager;
  private DtdFilesManager dtdFilesManager;
  private XmlDisplaysManager xmlDisplaysManager;
  private IconsManager iconsManager;
  private UndoManager undoManager;
  private Setup setup;

  /**
   * Order matters: createMenuBar reads setup, and updateEditMenu needs undoManager, so each is
   * created before the step that uses it.
   */
  public Editor(String title) {
    super(title);

    // The window's close button goes through exit, so unsaved tree views are checked first.
    addWindowListener(new XmlEditorListener());

    setup = new Setup(this);

    desktop = new JDesktopPane();
    // pack() at the end sizes the frame from this preferred size plus the menu bar.
    desktop.setPreferredSize(new Dimension(640, 480));
    setContentPane(desktop);

    createMenuBar();

    xmlFilesManager = new XmlFilesManager(this);
    dtdFilesManager = new DtdFilesManager(this);
    xmlDisplaysManager = new XmlDisplaysManager(this);
    iconsManager = new IconsManager(this);
    undoManager = new UndoManager(this);

    updateEditMenu();

    pack();
  }

  /**
   * Builds the File, Edit and Option menus. Every item reports to this editor's actionPerformed.
   */
  private void createMenuBar() {

    JMenuBar menuBar = new JMenuBar();
    JMenuItem aMenuItem;

    // FILE
    //     NEW
    //     OPEN
    //     -----
    //     SAVE
    //     SAVE_ALL
    //     -----
    //     CLOSE
    //     CLOSE_ALL
    //     -----
    //     RECENT
    //       a
    //       b
    //       c
    //     -----
    //     EXIT
    JMenu menu = new JMenu(FILE_MENU);
    menu.setMnemonic(KeyEvent.VK_F);

    // New and Recent are submenus, not plain items. Their entries are recognised in
    // actionPerformed through the invoker of the popup that holds them.
    newMenuItem = new JMenu(NEW_ITEM);
    newMenuItem.setMnemonic(KeyEvent.VK_N);

    aMenuItem = new JMenuItem(OPEN_ITEM);
    aMenuItem.setMnemonic(KeyEvent.VK_O);
    aMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));

    saveMenuItem = new JMenuItem(SAVE_ITEM);
    saveMenuItem.setMnemonic(KeyEvent.VK_S);
    saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));

    saveAllMenuItem = new JMenuItem(SAVEALL_ITEM);
    saveAllMenuItem.setMnemonic(KeyEvent.VK_A);

    recentMenuItem = new JMenu(RECENT_ITEM);
    recentMenuItem.setMnemonic(KeyEvent.VK_R);

    closeMenuItem = new JMenuItem(CLOSE_ITEM);
    closeMenuItem.setMnemonic(KeyEvent.VK_C);
    // Close has mnemonic C but accelerator Ctrl+W.
    closeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK));

    closeAllMenuItem = new JMenuItem(CLOSEALL_ITEM);
    closeAllMenuItem.setMnemonic(KeyEvent.VK_L);

    JMenuItem exitMenuItem = new JMenuItem(EXIT_ITEM);
    exitMenuItem.setMnemonic(KeyEvent.VK_E);

    aMenuItem.addActionListener(this);

    closeMenuItem.addActionListener(this);
    closeAllMenuItem.addActionListener(this);

    saveMenuItem.addActionListener(this);
    saveAllMenuItem.addActionListener(this);

    exitMenuItem.addActionListener(this);

    // When the File menu is opened, itemStateChanged refreshes which Close and Save items are
    // enabled.
    menu.addItemListener(this);

    menu.add(newMenuItem);
    menu.add(aMenuItem);
    menu.addSeparator();
    menu.add(saveMenuItem);
    menu.add(saveAllMenuItem);
    menu.addSeparator();
    menu.add(closeMenuItem);
    menu.add(closeAllMenuItem);
    menu.addSeparator();
    menu.add(recentMenuItem);
    menu.addSeparator();
    menu.add(exitMenuItem);

    // Filled only after recentMenuItem and newMenuItem exist, since both builders add to them.
    buildOpenFilesFileMenu();
    buildDataTypesFileMenu();

    menuBar.add(menu);

    // EDIT
    //     UNDO
    //     UNDO_ALL
    //     REDO
    //     REDO_ALL
    //     -----
    //     CUT
    //     COPY
    //     PASTE
    //     PASTE_INTO_PARENT
    menu = new JMenu(EDIT_MENU);
    menu.setMnemonic(KeyEvent.VK_E);

    undoMenuItem = new JMenuItem(UNDO_ITEM);
    undoMenuItem.setMnemonic(KeyEvent.VK_U);
    undoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK));

    undoAllMenuItem = new JMenuItem(UNDO_ALL_ITEM);
    undoAllMenuItem.setMnemonic(KeyEvent.VK_N);

    redoMenuItem = new JMenuItem(REDO_ITEM);
    redoMenuItem.setMnemonic(KeyEvent.VK_R);
    redoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, ActionEvent.CTRL_MASK));

    redoAllMenuItem = new JMenuItem(REDO_ALL_ITEM);
    redoAllMenuItem.setMnemonic(KeyEvent.VK_E);

    JMenuItem cutMenuItem = new JMenuItem(CUT_ITEM);
    cutMenuItem.setMnemonic(KeyEvent.VK_C);
    cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));

    JMenuItem copyMenuItem = new JMenuItem(COPY_ITEM);
    copyMenuItem.setMnemonic(KeyEvent.VK_O);
    copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));

    JMenuItem pasteMenuItem = new JMenuItem(PASTE_ITEM);
    pasteMenuItem.setMnemonic(KeyEvent.VK_P);
    pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));

    JMenuItem pasteIntoParentMenuItem = new JMenuItem(PASTE_INTO_PARENT_ITEM);
    pasteIntoParentMenuItem.setMnemonic(KeyEvent.VK_Y);
    pasteIntoParentMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, ActionEvent.CTRL_MASK));

    // itemStateChanged ignores this menu, because it acts only when the source text is the File
    // label.
    menu.addItemListener(this);

    undoMenuItem.addActionListener(this);
    undoAllMenuItem.addActionListener(this);
    redoMenuItem.addActionListener(this);
    redoAllMenuItem.addActionListener(this);
    cutMenuItem.addActionListener(this);
    copyMenuItem.addActionListener(this);
    pasteMenuItem.addActionListener(this);
    pasteIntoParentMenuItem.addActionListener(this);

    menu.add(undoMenuItem);
    menu.add(undoAllMenuItem);
    menu.add(redoMenuItem);
    menu.add(redoAllMenuItem);
    menu.addSeparator();
    menu.add(cutMenuItem);
    menu.add(copyMenuItem);
    menu.add(pasteMenuItem);
    menu.add(pasteIntoParentMenuItem);

    menuBar.add(menu);

    // OPTION
    //     RELOAD_SETUP
    //     EDIT_SETUP
    menu = new JMenu(OPTION_MENU);
    menu.setMnemonic(KeyEvent.VK_O);

    JMenuItem reloadMenuItem = new JMenuItem(RELOAD_SETUP_ITEM);
    reloadMenuItem.setMnemonic(KeyEvent.VK_R);

    JMenuItem editMenuItem = new JMenuItem(EDIT_SETUP_ITEM);
    editMenuItem.setMnemonic(KeyEvent.VK_E);

    reloadMenuItem.addActionListener(this);
    editMenuItem.addActionListener(this);

    menu.add(reloadMenuItem);
    menu.add(editMenuItem);

    menuBar.add(menu);

    setJMenuBar(menuBar);

  }

  /**
   * Adds one item per path from setup, in the order returned. A null or empty array leaves Recent
   * empty. The item text is the path itself, which actionPerformed later opens directly.
   */
  private void buildOpenFilesFileMenu() {
    JMenuItem aMenuItem;
    String[] values = setup.getLastOpenFiles();

    if (values != null && values.length != 0) {
      for (int i = 0; i < values.length; i++) {
        aMenuItem = new JMenuItem(values[i]);
        aMenuItem.addActionListener(this);
        recentMenuItem.add(aMenuItem);
      }
    }
  }

  /**
   * Adds one item per data-type name from setup's iterator, cast to String. The Generic entry is
   * always appended after a separator, even when setup returns null.
   */
  private void buildDataTypesFileMenu() {
    JMenuItem aMenuItem;
    Iterator values = setup.getDataTypes();

    if (values != null) {
      while (values.hasNext()) {
        aMenuItem = new JMenuItem((String) values.next());
        aMenuItem.addActionListener(this);
        newMenuItem.add(aMenuItem);
      }
    }

    // add a generic entry to let the user use any
    // dtd file
    newMenuItem.addSeparator();

    aMenuItem = new JMenuItem(GENERIC_NEW_ITEM);
    aMenuItem.setMnemonic(KeyEvent.VK_G);
    aMenuItem.addActionListener(this);
    newMenuItem.add(aMenuItem);

  }

  /**
   * removeAll comes first so that rebuilding does not duplicate entries.
   */
  public void rebuildOpenFilesFileMenu() {
    recentMenuItem.removeAll();
    buildOpenFilesFileMenu();
  }

  public void rebuildDataTypesFileMenu() {
    newMenuItem.removeAll();
    buildDataTypesFileMenu();
  }

  /**
   * Gives the frame the smallest free slot by counting up from 0. For example, if slots 0, 1 and 2
   * were taken and the frame in slot 1 closed, the next frame gets slot 1 and is placed at (20,
   * 20).
   */
  public void addInternalFrame(javax.swing.JInternalFrame internalFrame) {
    int i = 0;

    while (openFramePositions.containsValue(new Integer(i))) {
      i++;
    }

    openFramePositions.put(internalFrame, new Integer(i));

    internalFrame.setLocation(FRAME_SHIFT * i, FRAME_SHIFT * i);
    desktop.add(internalFrame);
    internalFrame.setVisible(true);

    // setSelected can throw when a listener vetoes the change. The exception is ignored, so the
    // frame stays shown but unselected.
    try {
      internalFrame.setSelected(true);
    }
    catch (Exception e) {
    }
  }

  /**
   * Frees the frame's cascade slot for reuse. A frame disposed without this call keeps its slot
   * taken in the shared map.
   */
  public void internalFrameClosing(javax.swing.JInternalFrame internalFrame) {
    openFramePositions.remove(internalFrame);
  }

  /**
   * Opens a tree view of an existing document. The path is added to setup's recent list only when
   * addToSetup is true.
   */
  public void createNewTreeView(String uri, boolean addToSetup) {
    addInternalFrame(new TreeView(uri, this));

    if (addToSetup) {
      setup.addLastOpenFile(uri);
    }
  }

  /**
   * Starts a new document from a root element name and a DTD file. This path never touches the
   * recent list.
   */
  public void createNewTreeView(String rootRef, File dtdFile) {
    addInternalFrame(new TreeView(rootRef, dtdFile, this));
  }

  /**
   * The title is the absolute path when the file has a name, and otherwise getName(). If
   * getContent throws, no frame is added; the error is printed and shown in a dialog.
   */
  public void createNewTextView(XmlFile file) {
    try {

      String name;

      if (file.hasName) {
        name = file.getAbsolutePath();
      }
      else {
        name = file.getName();
      }

      addInternalFrame(new TextView(file.getContent(), name, this));
    }
    catch (IOException ioe) {
      ioe.printStackTrace();
      ExceptionDialog.showExceptionDialog("Error",
          ResourceManager.getString("Unexpected_crash_during_getting_the_source.") +
          ResourceManager.getString("Please_report_this_error_to_the_LHCb_computing_team"),
          ioe);
    }
  }

  /**
   * Returns false only when a tree view answers -2. Each view is asked with true until some view
   * returns a non-zero answer. For example, if frame A returns 0 and B returns -1, the loop
   * returns true at C without asking C. Frames other than tree views are skipped.
   */
  public boolean checkSave() {
    JInternalFrame[] frames = desktop.getAllFrames();
    int doYouWantToSaveAllAnswer = 0;

    for (int i = 0; i < frames.length; i++) {

      // a negative answer from a previous frame stops the checking
      if (doYouWantToSaveAllAnswer < 0) {
        return true;
      }

      if (frames[i] instanceof TreeView) {
        doYouWantToSaveAllAnswer = ((TreeView) frames[i]).
            checkSave(doYouWantToSaveAllAnswer == 0);

        if (doYouWantToSaveAllAnswer == -2) {
          return false;
        }
      }
    }

    return true;
  }

  /**
   * On a negative result the close operation becomes DO_NOTHING_ON_CLOSE, so a window close event
   * does not hide the frame. That setting stays in place afterwards, and a later successful exit
   * hides the frame through setVisible.
   */
  private void exit() {
    if (checkSave()) {
      setVisible(false);
    }
    else {
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }
  }

  public void actionPerformed(ActionEvent actionEvent) {

    // Every listener registered in this class is on a JMenuItem, so the cast holds for events from
    // these menus.
    JMenuItem menuItem = ((JMenuItem)actionEvent.getSource());
    String item = menuItem.getText();
    JFileChooser fileChooser;
    JInternalFrame[] frames;
    int i;

    if (item.equals(OPEN_ITEM)) {

      fileChooser = xmlFilesManager.getFileChooser();
      fileChooser.setDialogTitle(ResourceManager.getString("Choose_the_file_to_open"));

      // Only an approved choice opens a view, and the chosen path is recorded in the recent list.
      if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
        createNewTreeView(fileChooser.getSelectedFile().getAbsolutePath(), true);
      }

    }
    else if (item.equals(GENERIC_NEW_ITEM)) {

      fileChooser = xmlFilesManager.getFileChooser();
      fileChooser.setDialogTitle(ResourceManager.getString("Select_a_dtd_file"));

      File dtdFile;
      String rootRef;

      // showDialog labels the approve button with the "Use as dtd" text instead of the default
      // Open text.
      if (fileChooser.showDialog(this, ResourceManager.getString("Use_as_dtd")) ==
          JFileChooser.APPROVE_OPTION) {

        // dtd file
        dtdFile = fileChooser.getSelectedFile();

        // root ref input dialog
        rootRef = javax.swing.JOptionPane.showInputDialog(this,
            ResourceManager.getString("Give_the_type_of_your_document"),
            ResourceManager.getString("DocType_Input"),
            javax.swing.JOptionPane.QUESTION_MESSAGE);

        // null means the input dialog was cancelled. An empty answer is not filtered and is passed
        // on as the root name.
        if (rootRef != null) {
          createNewTreeView(rootRef, dtdFile);
        }
      }
    }
    else if (item.equals(CLOSE_ITEM)) {

      // A tree view asks about saving first, through its close action.
      JInternalFrame frame = getSelectedFrame();

      // getSelectedFrame falls back to the first frame, so Close acts even when no frame is
      // selected.
      if (frame != null) {
        frame.doDefaultCloseAction();
      }

    }
    else if (item.equals(CLOSEALL_ITEM)) {

      // Frames are closed only if checkSave returns true. Each slot is freed before its frame is
      // disposed.
      if (checkSave()) {
        frames = desktop.getAllFrames();

        for (i = 0; i < frames.length; i++) {
          internalFrameClosing(frames[i]);
          frames[i].dispose();
        }
      }

    }
    else if (item.equals(SAVE_ITEM)) {
      // A selected text view is not a TreeView, so Save does nothing for it.
      TreeView treeView = getSelectedTreeView();

      if (treeView != null) {
        treeView.save();
      }

    }
    else if (item.equals(SAVEALL_ITEM)) {

      frames = desktop.getAllFrames();

      for (i = 0; i < frames.length; i++) {
        if (frames[i] instanceof TreeView) {
          ((TreeView)frames[i]).save();
        }
      }

    }
    else if (item.equals(EXIT_ITEM)) {
      exit();

    }
    else if (menuItem.equals(undoMenuItem)) {
      undoManager.undo();

    }
    else if (menuItem.equals(undoAllMenuItem)) {
      undoManager.undoAll();

    }
    else if (menuItem.equals(redoMenuItem)) {
      undoManager.redo();

    }
    else if (menuItem.equals(redoAllMenuItem)) {
      undoManager.redoAll();

    }
    else if (item.equals(CUT_ITEM)) {
      // Cut, copy and the two pastes all act on the selected tree view's cut-and-paste helper.
      // They do nothing when no tree view is selected.
      TreeView treeView = getSelectedTreeView();

      if (treeView != null) {
        treeView.getCutAndPaste().cut();
      }
    }
    else if (item.equals(COPY_ITEM)) {
      TreeView treeView = getSelectedTreeView();

      if (treeView != null) {
        treeView.getCutAndPaste().copy();
      }
    }
    else if (item.equals(PASTE_ITEM)) {
      TreeView treeView = getSelectedTreeView();

      if (treeView != null) {
        treeView.getCutAndPaste().paste();
      }
    }
    else if (item.equals(PASTE_INTO_PARENT_ITEM)) {
      TreeView treeView = getSelectedTreeView();

      if (treeView != null) {
        treeView.getCutAndPaste().pasteIntoParent();
      }
    }
    else if (item.equals(RELOAD_SETUP_ITEM)) {
      // Setup is reloaded first so that the rebuilt submenus, the icons and the redisplayed tree
      // views all use the new settings.
      setup.reload();
      rebuildOpenFilesFileMenu();
      rebuildDataTypesFileMenu();
      iconsManager.reload();
      redisplayAll();
    }
    else if (item.equals(EDIT_SETUP_ITEM)) {
      // The setup file opens as an ordinary tree view but is kept out of the recent list.
      createNewTreeView(setup.getSetupFileName(), false);
    }
    else {
      // Recent and New entries have no fixed labels. Each sits in its JMenu's popup, whose invoker
      // is that JMenu, so the invoker tells the two kinds apart.
      Container container = menuItem.getParent();

      if (container instanceof JPopupMenu) {

        Component invoker = ((JPopupMenu) container).getInvoker();

        if (invoker == recentMenuItem) {

          createNewTreeView(((JMenuItem) actionEvent.getSource()).getText(), true);

        }
        else if (invoker == newMenuItem) {

          String type = ((JMenuItem) actionEvent.getSource()).getText();

          // The data type's root element name and its DTD path come from setup. The path is
          // resolved under UserHome.CESE_HOME, joined with the separator UserHome.FS.
          createNewTreeView(
              setup.getRootNodeFromType(type),
              new File(UserHome.CESE_HOME + UserHome.FS + setup.getDtdFromType(type))
              );
        }
      }
    }
  }

  /**
   * Runs on both selection and deselection of the File menu. Because getSelectedFrame falls back
   * to the first frame, Close and Save are enabled exactly when at least one frame exists, just
   * like Close All and Save All.
   */
  public void itemStateChanged(ItemEvent itemEvent) {
    JMenuItem source = (JMenuItem) itemEvent.getSource();
    String item = source.getText();

    if (item.equals(FILE_MENU)) {
      if (getSelectedFrame() != null) {
        closeMenuItem.setEnabled(true);
        saveMenuItem.setEnabled(true);
      }
      else {
        closeMenuItem.setEnabled(false);
        saveMenuItem.setEnabled(false);
      }

      if (desktop.getAllFrames().length > 0) {
        closeAllMenuItem.setEnabled(true);
        saveAllMenuItem.setEnabled(true);
      }
      else {
        closeAllMenuItem.setEnabled(false);
        saveAllMenuItem.setEnabled(false);
      }
    }
  }

  /**
   * Each item shows the undo manager's presentation name while the action is available. When it is
   * not, the item falls back to its fixed label and is disabled together with its "all" item.
   */
  public void updateEditMenu() {

    if (undoManager.canUndo()) {

      undoMenuItem.setText(undoManager.getUndoPresentationName());
      undoMenuItem.setEnabled(true);
      undoAllMenuItem.setEnabled(true);

    }
    else {

      undoMenuItem.setText(UNDO_ITEM);
      undoMenuItem.setEnabled(false);
      undoAllMenuItem.setEnabled(false);

    }

    if (undoManager.canRedo()) {

      redoMenuItem.setText(undoManager.getRedoPresentationName());
      redoMenuItem.setEnabled(true);
      redoAllMenuItem.setEnabled(true);

    }
    else {

      redoMenuItem.setText(REDO_ITEM);
      redoMenuItem.setEnabled(false);
      redoAllMenuItem.setEnabled(false);

    }
  }

  /**
   * Returns JDesktopPane's selected frame, else the first entry of getAllFrames, and null when the
   * desktop has no frames.
   */
  private JInternalFrame getSelectedFrame() {

    JInternalFrame[] frames = desktop.getAllFrames();
    JInternalFrame selected = desktop.getSelectedFrame();

    if (selected == null && frames != null && frames.length > 0) {
      selected = frames[0];
    }

    return selected;
  }

  /**
   * The selected frame when it is a TreeView (and not a source window), else null.
   */
  private TreeView getSelectedTreeView() {
    JInternalFrame frame = getSelectedFrame();
    return frame instanceof TreeView ? (TreeView) frame : null;
  }

  /**
   * Only tree views are redisplayed; text views are left unchanged.
   */
  public void redisplayAll() {
    JInternalFrame[] frames = desktop.getAllFrames();

    for (int i = 0; i < frames.length; i++) {
      if (frames[i] instanceof TreeView) {
        ((TreeView)frames[i]).redisplayAll();
      }
    }
  }

  /**
   * These accessors expose the managers created once in the constructor. Views built with this
   * editor reach the shared state through them.
   */
  public XmlFilesManager getXmlFilesManager() {
    return xmlFilesManager;
  }

  public DtdFilesManager getDtdFilesManager() {
    return dtdFilesManager;
  }

  public XmlDisplaysManager getXmlDisplaysManager() {
    return xmlDisplaysManager;
  }

  public IconsManager getIconsManager() {
    return iconsManager;
  }

  public UndoManager getUndoManager() {
    return undoManager;
  }

  public Setup getSetup() {
    return setup;
  }

  /**
   * Routes the window close button to exit.
   */
  class XmlEditorListener extends WindowAdapter {
    @Override
    public void windowClosing(WindowEvent e) {
      exit();
    }
  }
}
