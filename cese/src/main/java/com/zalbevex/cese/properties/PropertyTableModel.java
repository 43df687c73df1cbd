package com.zalbevex.cese.properties;

import com.zalbevex.cese.ModelInfo;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for property table.
 * 
 */
public class PropertyTableModel extends AbstractTableModel {
	
	private ModelPropertyDescriptor[] descriptors;
	// used to lookup values and update descriptors
	private ModelInfo info;
	
	/**
	 * This cache maps property type to editor and holds only editors found through
	 * PropertyEditorManager. Every row of the same type shares one editor instance.
	 */
	private Hashtable propEditors = new Hashtable();
	/**
	 * This comparator is static, so all table models share one instance.
	 */
	private static PropertyComparator comparator = new PropertyComparator();
	
	// table layout
	private static final int NUM_COLUMNS = 3;
	
	/** Property name column. */
	public static final int COL_NAME = 0;
	/** Property value column (editable). */
	public static final int COL_VALUE = 1;
	/** Constant clamp attribute column (editable). */
	public static final int COL_CLAMP = 2;
	
	/** All non-hidden properties shown. */
	public static final int VIEW_ALL = 0;
	/** Only non-expert, read-write properties shown. */
	public static final int VIEW_STANDARD = 1;
	/** Only expert, read-write properties shown. */
	public static final int VIEW_EXPERT = 2;
	/** Only read-only properties shown. */
	public static final int VIEW_READ_ONLY = 3;
	/** Bound properties shown. */
	public static final int VIEW_BOUND = 4;
	/** Constrained properties shown. */
	public static final int VIEW_CONSTRAINED = 5;
	/** Hidden properties shown. */
	public static final int VIEW_HIDDEN = 6;
	/** Preferred properties shown. */
	public static final int VIEW_PREFERRED = 7;
	
	/** Default sorting (no sorting applied). */
	public static final int SORT_DEF = 0;
	/** Sorts by property name. */
	public static final int SORT_NAME = 1;
	/** Sorts by property type. */
	public static final int SORT_TYPE = 2;
	
	public PropertyTableModel() {
		super();
	}
	
	/**
	 * Sets model info.
	 * 
	 * @param info the model info
	 */
	public void setModelInfo(ModelInfo info) {
		this.info = info;
	}
	
	// PUBLIC INHERITED METHODS
	
	public int getRowCount() {
		// Descriptors stay null until filterTable runs with model info set.
		if (descriptors == null) return 0;
		return descriptors.length;
	}
	
	public int getColumnCount() {
		return NUM_COLUMNS;
	}
	
	public boolean isCellEditable(int row, int column) {
		if (column != COL_VALUE && column != COL_CLAMP) return false;
		if (descriptors == null) return false;
		// The value and clamp cells are editable only when the property has a write method, so
		// read-only properties can't be clamped through the table.
		return descriptors[row].getDescriptor().getWriteMethod() != null;
	}
	
	/**
	 * Returns property name, value, or clamp attribute.
	 * 
	 * @param row the row
	 * @param column the column
	 */
	public Object getValueAt(int row, int column) {
		Object value = null;
		if (column == COL_NAME) {
			value = descriptors[row].getDescriptor().getDisplayName();
		}
		if (column == COL_VALUE) {
			Method getter = descriptors[row].getDescriptor().getReadMethod();
			if (getter != null) {
				// create getter parameter list
				Class[] getterParameters = getter.getParameterTypes();
				// Bean getters normally take no arguments, so this array is usually empty and the
				// loop below does not run.
				Object[] getterArgs = new Object[getterParameters.length];
				// should never occur
				try {
					for (int i = 0; i < getterParameters.length; i++) {
						System.out.println(
								"Shouldn't happen! " + "getValueAt getter = "
										+ getter + " parameter = "
										+ getterParameters[i]);
						getterArgs[i] = getterParameters[i].newInstance();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// If the invocation fails, value stays null and the cell shows nothing.
					value = getter.invoke(info.getModel(), getterArgs);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (NoSuchMethodError e) {
					// should never occur
					System.out
							.println("NoSuchMethodError for method invocation");
					System.out.println("Bean: " + info.getModel().toString());
					System.out.println("Getter: " + getter.getName());
					System.out.println("Getter args: ");
					for (int i = 0; i < getterArgs.length; i++) {
						System.out.println("\ttype: " + getterParameters[i]
								+ " value: " + getterArgs[i]);
					}
					e.printStackTrace();
				}
			}
		}
		if (column == COL_CLAMP) {
			// The clamp cell is keyed by the read method name minus its first three characters, so
			// "getSpeed" gives "Speed". Every shown row needs a read method, or this throws
			// NullPointerException.
			value = new ClampAttribute(descriptors[row].getDescriptor()
					.getReadMethod().getName().substring(3), 
					descriptors[row].isClamp());
		}
		return value;
	}
	
	/**
	 * Sets value in cell.
	 * 
	 * @param value the value to set, if row cell is in the name column then
	 * the row is marked as changed
	 * 
	 * @param row the row
	 * @param column the column
	 */
	public void setValueAt(Object value, int row, int column) {
		// create property change for model container updates
		// junit testing may create a null pointer exception
		if (column == COL_NAME || descriptors == null
				|| row > descriptors.length) {
			// Writing to the name column does not change the bean. It only marks the row as
			// changed for the model container.
			descriptors[row].setChanged(true);
			return;
		}
		if (column == COL_VALUE) {
			Method setter = descriptors[row].getDescriptor().getWriteMethod();
			if (setter != null) {
				try {
					// The value must match the setter's parameter type. setModified runs only
					// after a successful invoke, so a failed write leaves the model flag
					// unchanged.
					setter.invoke(info.getModel(), value);
					info.setModified(true);
				} catch (IllegalArgumentException e) {
					System.out.println("Setter: " + setter + "\nArgument: "
							+ value.getClass().toString());
					System.out.println("Row: " + row + " Column: " + column);
					e.printStackTrace();
					System.out.println("\n");
				} catch (IllegalAccessException e) {
					System.out.println("Setter: " + setter + "\nArgument: "
							+ value.getClass().toString());
					System.out.println("Row: " + row + " Column: " + column);
					e.printStackTrace();
					System.out.println("\n");
				} catch (InvocationTargetException e) {
					System.out.println("Setter: " + setter + "\nArgument: "
							+ value.getClass().toString());
					System.out.println("Row: " + row + " Column: " + column);
					e.printStackTrace();
					System.out.println("\n");
				}
			}
		}
		if (column == COL_CLAMP) {
			// Values for the clamp column must be ClampAttribute instances, or this cast throws
			// ClassCastException.
			descriptors[row].setClamp(((ClampAttribute) value).isClamped());
		}
	}

	public Class getColumnClass(int col) {
		// Column 2 is COL_CLAMP. Returning Boolean.class lets JTable pick its boolean renderer for
		// that column.
		if (col == COL_CLAMP) {
			return Boolean.class;
		} else {
			return null;
		}
	}
	// PUBLIC TABLE SPECIFICS
	
	/**
	 * Returns property type at row.
	 * 
	 * @param row the row
	 */
	public Class getPropertyType(int row) {
		return descriptors[row].getDescriptor().getPropertyType();
	}
	
	/**
	 * Returns property descriptor at row.
	 * 
	 * @param row the row
	 */
	public ModelPropertyDescriptor getModelPropertyDescriptor(int row) {
		return descriptors[row];
	}
	
	/**
	 * Returns descriptors of all clamped properties.
	 */
	public Vector getClampedPropertyDescriptors() {
		Vector v = new Vector();
		for (int j = 0; j < descriptors.length; j++) {
			if (descriptors[j].isClamp()) {
				v.addElement(descriptors[j].getDescriptor());
			}
		}
		return v;
	}

	/**
	 * Updates descriptor table to reflect no changes, therefore a call to
	 * setValue() when a value has been clicked will register as a change
	 * event for the specific cell.
	 *
	 */
	public void clearChanges() {
		for (int j = 0; j < descriptors.length; j++) {
			descriptors[j].setChanged(false);
		}
	}
	
	/**
	 * Ensures value matches the value in the table, ie. if changes were made
	 * via the table.
	 *
	 */
	public void addChanges() {
		for (int j = 0; j < descriptors.length; j++) {
			// This calls the bean getter once per row and copies the current value into each
			// descriptor.
			descriptors[j].setValue(getValueAt(j, COL_VALUE));
		}
	}
	
	/**
	 * Clamps those property descriptors whose names match.
	 * 
	 * @param names the clamped property names
	 */
	public void setClampedPropertyDescriptors(Vector names) {
		for (int i = 0; i < descriptors.length; i++) {
			for (int j = 0; j < names.size(); j++) {
				// This uses the same three-character strip as the clamp column, so the entries in
				// names must be in that form ("Speed", not "getSpeed"). Matching descriptors are
				// only ever set to clamped here; rows that don't match keep their current flag.
				if (descriptors[i].getDescriptor().getReadMethod().getName()
						.substring(3).equals(names.get(j))) {
					// Going through setValueAt keeps a single path for changing the clamp flag.
					setValueAt(new ClampAttribute(((String) names.get(j)),
					true), i, COL_CLAMP);
				}
			}
		}
		// This fires one event after the whole loop instead of one per matching row.
		this.fireTableDataChanged();
	}
	

	/**
	 * Returns property editor at row, or null if not found. 
	 * 
	 * @param row the row
	 */
	public PropertyEditor getPropertyEditor(int row) {
		PropertyEditor editor = null;
		Class editorClass = descriptors[row].getDescriptor()
				.getPropertyEditorClass();
		if (editorClass != null) {
			try {
				// An explicit editor class gets a new instance on every call and is never cached.
				editor = (PropertyEditor) editorClass.newInstance();
			} catch (Exception e) {
				System.out
						.println("PropertyTableModel: Instantiation exception "
								+ "creating PropertyEditor");
				// editor remains null
			}
		} else {
			Class type = getPropertyType(row);
			if (type != null) {
				editor = (PropertyEditor) propEditors.get(type);
				if (editor == null) {
					editor = PropertyEditorManager.findEditor(type);
					if (editor != null) {
						propEditors.put(type, editor);
					}
				}
				if (editor == null) {
					// If the type has no editor, this falls back to the Object editor, cached
					// under Object.class.
					editor = (PropertyEditor) propEditors.get(Object.class);
					if (editor == null) {
						editor = PropertyEditorManager
								.findEditor(Object.class);
						if (editor != null) {
							propEditors.put(Object.class, editor);
						}
					}
				}
			}
		}
		return editor;
	}
	
	/**
	 * Sorts property table according to sorting type.
	 * 
	 * @param sortingType the sorting type; if SORT_DEF, or <code>descriptors
	 * </code> is null, then the sorter takes no action
	 */
	public void sortTable(int sortingType) {
		if (sortingType == SORT_DEF || descriptors == null) {
			return;
		}
		if (sortingType == SORT_NAME) {
			Arrays.sort(descriptors, comparator);
		} else {
			// SORT_TYPE currently sorts the same way as SORT_NAME
			Arrays.sort(descriptors, comparator);
		}
		fireTableDataChanged();
	}
	
	/**
	 * Filters property table according to view filter type. Note: the property
	 * array is sorted according to name after the filter has been applied.
	 * 
	 * @param filterType the filter type
	 */
	public void filterTable(int filterType) {
		// With no model info, the current descriptors stay as they are. Before the first filter
		// that means zero rows.
		if (info == null) {
			return;
		}
		// remove unwanted elements via the iterator
		ArrayList a = new ArrayList();
		a.addAll(Arrays.asList(info.getModelPropertyDescriptors()));
		ListIterator it = a.listIterator();
		while (it.hasNext()) {
			ModelPropertyDescriptor pd = (ModelPropertyDescriptor) it.next();
			switch (filterType) {
			case VIEW_ALL :
				// Hidden properties are removed in every view except VIEW_HIDDEN. An unknown
				// filterType removes nothing, so hidden rows remain.
				if (pd.getDescriptor().isHidden()) it.remove();
				break;
			case VIEW_STANDARD :
				if (pd.getDescriptor().getWriteMethod() == null
						|| pd.getDescriptor().isExpert()
						|| pd.getDescriptor().isHidden()) it.remove();
				break;
			case VIEW_EXPERT :
				if (pd.getDescriptor().getWriteMethod() == null
						|| !pd.getDescriptor().isExpert()
						|| pd.getDescriptor().isHidden()) it.remove();
				break;
			case VIEW_READ_ONLY :
				if (pd.getDescriptor().getWriteMethod() != null
						|| pd.getDescriptor().isHidden()) it.remove();
				break;
			case VIEW_BOUND :
				if (!pd.getDescriptor().isBound()
						|| pd.getDescriptor().isHidden()) {
					it.remove();
				}
				break;
			case VIEW_CONSTRAINED :
				if (!pd.getDescriptor().isConstrained()
						|| pd.getDescriptor().isHidden()) {
					it.remove();
				}
				break;
			case VIEW_HIDDEN :
				if (!pd.getDescriptor().isHidden()) {
					it.remove();
				}
				break;
			case VIEW_PREFERRED :
				if (!pd.getDescriptor().isPreferred()
						|| pd.getDescriptor().isHidden()) {
					it.remove();
				}
				break;
			}
		}
		// model property descriptors
		descriptors = new ModelPropertyDescriptor[a.size()];
		for (int j = 0; j < descriptors.length; j++) {
			descriptors[j] = (ModelPropertyDescriptor) a.get(j);
		}
		// sort on name
		sortTable(SORT_NAME);
	}

	/**
	 * Exports parameters as an ASCII tab-delimited output.
	 */
	public String exportParametersASCII() {
		StringBuffer sb = new StringBuffer();
		String delimiter = "\t";
		for (int i = 0; i < getRowCount(); i++) {
			for (int j = 0; j < getColumnCount(); j++) {
				// String.valueOf turns null cells into "null". A tab follows every column,
				// including the last one, so each line ends with a tab before the newline.
				sb.append(String.valueOf(getValueAt(i, j)) + delimiter);
			}
			sb.append('\n');
		}
		return sb.toString();
	}
}
