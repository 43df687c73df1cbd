/*
 * Presents a model's output properties as a two-level tree: the root, then group names taken from
 * each descriptor's short description, then the PropertyDescriptors in each group. filterTree
 * rebuilds the visible descriptors and groups from the ModelInfo and then sorts them. A group's
 * children are not stored; they are recomputed from the descriptors array on every query, so their
 * order follows that array.
 */
package com.zalbevex.cese.properties;

import com.zalbevex.cese.ModelInfo;
import com.zalbevex.cese.ResourceManager;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class ExportTreeModel extends DefaultTreeModel
{

    public ExportTreeModel()
    {
        // The root is labelled with the localized "Export" resource, and there are no groups until
        // model info is set.
        super(new DefaultMutableTreeNode(ResourceManager.getResource("Export")));
        groups = new Vector();
    }

    /**
     * A null info is stored but leaves the earlier descriptors and groups untouched, because
     * filterTree only runs for non-null info.
     */
    public void setModelInfo(ModelInfo i)
    {
        info = i;
        if(i != null)
            filterTree();
    }

    /**
     * Only PropertyDescriptor nodes are leaves; the root and the group name strings are branches.
     */
    public boolean isLeaf(Object node)
    {
        return node instanceof PropertyDescriptor;
    }

    /**
     * Any node that is not the root is cast to String and treated as a group name.
     */
    public Object getChild(Object node, int index)
    {
        return node.equals(root) ? groups.get(index) : getGroup((String)node).get(index);
    }

    public int getChildCount(Object parent)
    {
        return parent.equals(root) ? groups.size() : getGroup((String)parent).size();
    }

    /**
     * Returns -1 when the child is found under neither the root nor the given group.
     */
    public int getIndexOfChild(Object parent, Object child)
    {
        if(parent.equals(root))
        {
            for(int i = 0; i < groups.size();)
                if(groups.get(i) == (String)child)
                    return i;
                else
                    i++;

        }
        for(int i = 0; i < getGroup((String)parent).size();)
            if(getGroup((String)parent).get(i).equals(child))
                return i;
            else
                i++;

        return -1;
    }

    /**
     * Each call builds a new Vector by scanning every filtered descriptor, so the cost grows
     * linearly with the descriptor count.
     */
    private Vector getGroup(String group)
    {
        Vector list = new Vector();
        for(int i = 0; i < descriptors.length; i++)
        {
            PropertyDescriptor pd = descriptors[i].getDescriptor();
            if(group == pd.getShortDescription())
                list.addElement(pd);
        }

        return list;
    }

    /**
     * SORT_DEF leaves the order unchanged, and so does any call made before filterTree has filled
     * descriptors. Every other operation sorts descriptors by display name and then sorts the
     * groups alphabetically.
     */
    public void sortTree(int operation)
    {
        if(operation == SORT_DEF)
            return;
        if(descriptors == null)
            return;
        if(operation == SORT_NAME)
            Arrays.sort(descriptors, dscComparator);
        else
            Arrays.sort(descriptors, dscComparator);
        Collections.sort(groups, grpComparator);
        // Tells listeners that everything below the root has changed, so the tree redraws in the
        // new order.
        nodeStructureChanged(root);
    }

    public void filterTree()
    {
        if(info == null)
            return;
        // A fresh Vector replaces the old one, so group names from a previous model do not carry
        // over.
        groups = new Vector();
        ArrayList properties = new ArrayList();
        // The descriptors are copied into an ArrayList because the fixed-size list from
        // Arrays.asList does not support removal through its iterator.
        properties.addAll(Arrays.asList(info.getModelPropertyDescriptors()));
        // Keep only visible output properties and collect their groups
        for(ListIterator iter = properties.listIterator(); iter.hasNext();)
        {
            ModelPropertyDescriptor mpd = (ModelPropertyDescriptor)iter.next();
            // For example, a visible descriptor named "|OUT V" is kept, while one named "V" or a
            // hidden "|OUT V" is removed.
            if(!mpd.getDescriptor().getDisplayName().startsWith("|OUT") || mpd.getDescriptor().isHidden())
            {
                iter.remove();
            } else
            {
                // Each group name is added once, in first-seen order, until sortTree reorders the
                // groups.
                if(!groups.contains(mpd.getDescriptor().getShortDescription()))
                    groups.addElement(mpd.getDescriptor().getShortDescription());
            }
        }

        descriptors = new ModelPropertyDescriptor[properties.size()];
        for(int i = 0; i < descriptors.length; i++)
            descriptors[i] = (ModelPropertyDescriptor)properties.get(i);

        // Sorts the newly filtered descriptors by name and the groups alphabetically.
        sortTree(SORT_NAME);
    }

    /**
     * Holds the filtered descriptors, and stays null until filterTree first runs.
     */
    private ModelPropertyDescriptor descriptors[];
    private Vector groups;
    private ModelInfo info;
    /**
     * Operation codes for sortTree.
     */
    public static final int SORT_DEF = 0;
    public static final int SORT_NAME = 1;
    public static final int SORT_TYPE = 2;
    private static DescriptorComparator dscComparator = new DescriptorComparator();
    private static GroupComparator grpComparator = new GroupComparator();

}
