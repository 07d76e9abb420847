/*
 * Shows a tree of groups and locations whose nodes carry selectable UI objects, and lets a user
 * tick or untick them with the mouse when the tree is built as editable. A click in a node's check
 * box area or a popup menu choice changes that node's state. The change then spreads to child
 * nodes, to matching locations or to the whole subtree, and changed location and group objects are
 * marked dirty. getTableModel reads the same node objects: it walks every path in preorder and
 * turns nodes flagged as current policy into table rows. Three flags set in the constructor decide
 * whether clicks are handled, whether edits reach the whole subtree and whether global
 * external-communication locations may be changed.
 */
package com.ralrora.scm.console.ui.policy.explorer.common;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AbstractSelectableUIObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.LocationObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class LocationCheckBoxTree extends JTree {

  private static final long serialVersionUID = 1L;
  /**
   * Set only by the constructor; when false no mouse listener is attached, so neither clicks nor
   * the popup menu can change any selection.
   */
  private boolean  isLocationTreeEditable;
  /**
   * When true, a check box click also applies the new state, through setEnabledAll, to every node
   * under the clicked group, or under a clicked location's parent.
   */
  private boolean makeEditingRecursive;
  /**
   * When false, locations whose external communication is global keep their state: clicks on them
   * are ignored and both popup items are disabled.
   */
  private boolean  enableLocationOperation;
  /**
   * No renderer, the default JTree model and no editing, so clicks change nothing.
   */
  public LocationCheckBoxTree() {
    this(null, null, false, false);
  }

  public LocationCheckBoxTree(
      CheckItemTreeCellRenderer checkItemTreeCellRenderer,boolean isLocationTreeEditable) {
    this(checkItemTreeCellRenderer, null,isLocationTreeEditable, false);
  }

  public LocationCheckBoxTree(
      CheckItemTreeCellRenderer checkItemTreeCellRenderer,boolean isTreeEditable, boolean makeRecursive) {
    this(checkItemTreeCellRenderer, null, isTreeEditable, makeRecursive);
  }  

  public LocationCheckBoxTree(
      CheckItemTreeCellRenderer checkItemTreeCellRenderer,
      TreeModel model, boolean isTreeEditable, boolean makeEditingRecursive) {
  	// Location operations stay enabled unless the five-argument form is used.
  	this(checkItemTreeCellRenderer, model, isTreeEditable, makeEditingRecursive, true);
  }

  public LocationCheckBoxTree(
      CheckItemTreeCellRenderer checkItemTreeCellRenderer,
      TreeModel model, boolean isTreeEditable, boolean makeEditingRecursive, boolean enableLocationOperation) {
    // Any exception while configuring is logged rather than thrown, which can leave the tree only
    // partly set up. A null model or renderer keeps the JTree default, but the click handler casts
    // the renderer to CheckItemTreeCellRenderer, so an editable tree needs one.
    super();
    try
    {
    	this.isLocationTreeEditable=isTreeEditable;
    	this.makeEditingRecursive=makeEditingRecursive;
    	this.enableLocationOperation=enableLocationOperation;
    	
      if (null != model) {
        setModel(model);
      }

      if (null != checkItemTreeCellRenderer) {
        setCellRenderer(checkItemTreeCellRenderer);
      }

      if(isTreeEditable){
      	addMouseListener(new CheckBoxTreeCellListener(this));
      }
      
      setShowsRootHandles(true);
    }
    catch(Exception e)
    {
    	LoggerUtilities.logException(e);
    }
  }

  /**
   * Only location and group objects get a dirty flag; other selectable types pass through
   * unchanged.
   */
  private void markObjectDirty(AbstractSelectableUIObject obj) {
    if (obj instanceof LocationObject) {
        LocationObject locObj=(LocationObject)obj;
        locObj.setDirty();
    } else if (obj instanceof GroupObject) {
        GroupObject grpObj=(GroupObject)obj;
        grpObj.setDirty();
    }
  }

  /**
   * Pushes a group's new state down the tree. Each direct child location is selected only if it
   * allows indirect selection and the group is selected. Each inherited child group takes the
   * state exactly and is walked the same way, while non-inherited groups and everything under them
   * are left alone. shouldcount marks dirty only the locations directly under the clicked group,
   * because deeper levels pass false. The repaint runs even when an exception was logged.
   */
  private void checkrequiredsubgroups(DefaultMutableTreeNode node,
      boolean selected, boolean shouldcount) {
  	try
  	{
  		int count = node.getChildCount();
  		if(count == 0)
  		{
  			node = new DefaultMutableTreeNode(node.getParent());
  			count = node.getChildCount();
  		}
  		
  		
      for (int i = 0; i < count; i++) {
        DefaultMutableTreeNode aNode = (DefaultMutableTreeNode) node
            .getChildAt(i);
        AbstractSelectableUIObject uiObj = (AbstractSelectableUIObject) aNode
            .getUserObject();
        if (uiObj instanceof LocationObject) {
          uiObj.setSelected(uiObj.canIndirectiveSelectable() && selected);
          if (shouldcount) {
              markObjectDirty(uiObj);
          }
        }
        if (uiObj instanceof GroupObject) {
          GroupObject gp = (GroupObject) uiObj;
          if (gp.isInherited()) {
            uiObj.setSelected(selected);
            checkrequiredsubgroups(aNode, selected, false);
          }
        }
      }
  	}
  	catch(Exception e)
  	{
  		LoggerUtilities.logException(e);
  	}
    this.repaint();
  }
  
  /**
   * Finds other nodes of the clicked location by id and copies its new state to those whose parent
   * group is inherited. The flag for each level is the inherited state of the group being walked,
   * and the first call passes false, so nodes directly under the starting node are never changed.
   * Example: parent P holds inherited group G containing a location with id "A"; clicking id "A"
   * under P also selects it inside G, but not if G is not inherited. These copies are not marked
   * dirty.
   */
  private void checkrequiredsubgroups1(DefaultMutableTreeNode node,
      boolean selected,boolean isPrentGroupInherit,String selectObjId) {
  	try
  	{
      int count = node.getChildCount();
      for (int i = 0; i < count; i++) {
        DefaultMutableTreeNode aNode = (DefaultMutableTreeNode) node
            .getChildAt(i);
        AbstractSelectableUIObject uiObj = (AbstractSelectableUIObject) aNode
            .getUserObject();
        if (uiObj instanceof LocationObject) {
          LocationObject locobj = (LocationObject) uiObj;
          
          if(isPrentGroupInherit && locobj.getId().equals(selectObjId))
          {
          	uiObj.setSelected(uiObj.canIndirectiveSelectable() && selected);
          }
        }
        
        if (uiObj instanceof GroupObject) {
          GroupObject gp = (GroupObject) uiObj;
          checkrequiredsubgroups1(aNode, selected,gp.isInherited(),selectObjId);
        }
        
      }
  	}
  	catch(Exception e)
  	{
  		LoggerUtilities.logException(e);
  	}
    this.repaint();
  }
  
  /**
   * Uses isCurrentPolicy, not isSelected, so the table reflects current policy flags rather than
   * check box state; nodes without a selectable object count as not selected.
   */
  private boolean isObjectSelected(TreePath path) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();    
    if(node!=null&&node.getUserObject() instanceof AbstractSelectableUIObject){
      return ((AbstractSelectableUIObject)node.getUserObject()).isCurrentPolicy();
    }
    return false;
  }

  /**
   * Builds one table row from a root-to-node path. Non-location names are joined with "/", and the
   * root gets no leading slash. The last location name on the path becomes the name, and the last
   * selectable object becomes the row's policy. Example: All > East > L1 (a location) gives path
   * "All/East" and name "L1". Type 1 rows are [path, policy] and other types [path, name, policy].
   * Type 2 keeps a path with no location, with an empty name; any other type except 1 returns null
   * for such a path, and the row is dropped.
   */
  private ArrayList<Object> getRow(int modelType,TreePath path) {
    ArrayList<Object> row = new ArrayList<Object>(modelType==1?2:3);
    Object[] objList = path.getPath();
    String locPath = "";
    StringBuilder locBuf = new StringBuilder();
    String locName = "";
    AbstractSelectableUIObject appliedPolicy = null;
    boolean foundLocation=false;
    for (int i = 0; i < path.getPathCount(); i++) {
      DefaultMutableTreeNode nd = (DefaultMutableTreeNode) objList[i];
      // Every node on the path must hold a TreeItem, or this cast throws.
      TreeItem obj = (TreeItem) nd.getUserObject();
      // item type 22 is a location node
      if(obj.getItemType()==22){          	
        locName = obj.getName();
        foundLocation=true;
      }else{
        if (nd.isRoot())
          locBuf.append(obj.getName());
        else {
          locBuf.append("/");
          locBuf.append(obj.getName());
        }        
      }
      if (obj instanceof AbstractSelectableUIObject)
        appliedPolicy = (AbstractSelectableUIObject) obj;
    }
    locPath=locBuf.toString();
    
    if(modelType!=1&&modelType!=2&&!foundLocation)
      return null;
       
    row.add(locPath);
    if(modelType!=1)
      row.add(locName);
    row.add(appliedPolicy);
    return row;
  }

  public boolean isLocationTreeEditable() {
  	return isLocationTreeEditable;
  }
  
  public boolean isTreeEditingRecursive() {
    return makeEditingRecursive;
  }

  public void setMakeEditingRecursive(boolean makeEditingRecursive) {
    this.makeEditingRecursive = makeEditingRecursive;
  }

  /**
   * Applies a state to nodeParent itself and to every descendant, whether expanded or not. Each
   * object becomes selected only when isEnabled is true and it allows indirect selection, so
   * selecting can leave some nodes unticked while unselecting clears them all. Every node is
   * marked dirty, and every user object must be an AbstractSelectableUIObject for the cast to
   * succeed. Returns false only for a null node.
   */
  public boolean setEnabledAll(DefaultMutableTreeNode nodeParent,
      boolean isEnabled) {
    if (nodeParent == null) return false;
    TreePath[] treePaths = getAllPaths(nodeParent);
    for(int i=0; i< treePaths.length; i++) {
       if(treePaths[i]!=null){
         DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePaths[i].getLastPathComponent();
         AbstractSelectableUIObject uiObject = (AbstractSelectableUIObject) node.getUserObject();
         
         uiObject.setSelected(uiObject.canIndirectiveSelectable() && isEnabled);
         markObjectDirty(uiObject);
       }
    }
    this.repaint();
    return true;
  }

  /**
   * Rows follow the preorder of getAllPaths, and modelType picks the columns as described at
   * getRow.
   */
  public TableModel getTableModel(int modelType) {
    TreePath[] pathArray = getAllPaths();
    ArrayList<Object> rowList = new ArrayList<Object>();
    for(int i=0; i<pathArray.length ;i++) {
      if(isObjectSelected(pathArray[i])){
        ArrayList<Object> row=getRow(modelType,pathArray[i]);
        if(row!=null){
          rowList.add(row);
        }
      }
    }
    return new LocationTableModel(modelType,rowList);
  }

  /**
   * Includes every node, not just visible ones: the root first, then depth-first in child order.
   * The static overload does the same from any given node.
   */
  public TreePath[] getAllPaths() {
    TreeNode root = (TreeNode) this.getModel().getRoot();
    List<TreePath> list = new ArrayList<TreePath>();
    getPaths(new TreePath(root), list);
    return list.toArray(new TreePath[list.size()]);
  }

  public static TreePath[] getAllPaths(TreeNode root) {
      List<TreePath> list = new ArrayList<TreePath>();
      getPaths(new TreePath(root), list);
      return list.toArray(new TreePath[list.size()]);
  }

  /**
   * Appends the parent path before recursing into each child, so recursion depth equals tree
   * depth.
   */
  public static void getPaths(TreePath parent, List<TreePath> list) {
      list.add(parent);
      TreeNode node = (TreeNode) parent.getLastPathComponent();
      if (node.getChildCount() >= 0) {
          for (Enumeration<?> e = node.children(); e.hasMoreElements();) {
              TreeNode n = (TreeNode) e.nextElement();
              TreePath path = parent.pathByAddingChild(n);
              getPaths(path, list);
          }
      }
  }

  /**
   * Attached only to trees built as editable; it handles both check box clicks and the right-click
   * popup.
   */
  private class CheckBoxTreeCellListener extends MouseAdapter {

    JTree tree;

    CheckBoxTreeCellListener(JTree treeComponent) {
      this.tree = treeComponent;
    }

    /**
     * Swing reports the popup trigger on press on some platforms and on release on others, so both
     * events are checked.
     */
    public void mousePressed(MouseEvent e){
        if(e.isPopupTrigger())
        {
            showPopup(e);
        }
    }

    public void mouseReleased(MouseEvent e){
        if(e.isPopupTrigger())
        {
            showPopup(e);
        }
    }

    public void mouseClicked(MouseEvent e) {

        // Only a plain right-click is skipped here, since the modifiers are compared for equality;
        // a right-click with extra modifier keys falls through.
        if(e.getModifiers() == InputEvent.BUTTON3_MASK)return;
        if(!tree.isEnabled()) return;
      int x = e.getX();
      int y = e.getY();
      int row = tree.getRowForLocation(x, y);
      TreePath path = tree.getPathForLocation(x, y);
      Rectangle rect = tree.getPathBounds(path);
      if (path == null) return;
      
        Rectangle rectangle = tree.getRowBounds(row);
        int startX = rectangle.x;

        CheckItemTreeCellRenderer renderer = (CheckItemTreeCellRenderer) tree
            .getCellRenderer();
        // The check box is taken to span the first getCheckBoxWidth pixels of the row. For
        // example, a row starting at x=40 with width 16 accepts clicks from 40 through 56, both
        // ends included.
        int width = renderer.getCheckBoxWidth();
        int endX = startX + width;

        // only clicks on the check box area toggle the selection
        if (x >= startX && x <= endX) {

          DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
              .getLastPathComponent();
          Object obj = node.getUserObject();
          if (obj instanceof AbstractSelectableUIObject) {
            AbstractSelectableUIObject uiObj = (AbstractSelectableUIObject) node
                .getUserObject();
            // Objects that refuse direct selection ignore the click, as do global
            // external-communication locations when location operations are disabled.
            if (uiObj.canDirectiveSelectable()) {
            	if(!enableLocationOperation && uiObj instanceof LocationObject && 
            			((LocationObject)uiObj).isExternalCommunicationGlobal())
            	{
            		return;
            	}
            	
            	
              // The state flips first, so the propagation below and the recursive edit use the new
              // value.
              uiObj.setSelected(!uiObj.isSelected());
              if (uiObj instanceof GroupObject) {
                checkrequiredsubgroups(node, uiObj.isSelected(), true);
              } else if (uiObj instanceof LocationObject) {
                LocationObject locobj = (LocationObject) uiObj;
                // For a location, node is reassigned to its parent, so both the id search and any
                // recursive setEnabledAll start from the parent rather than the clicked node.
                node = (DefaultMutableTreeNode) path.getParentPath()
                    .getLastPathComponent();
                checkrequiredsubgroups1(node, uiObj.isSelected(),false,locobj.getId());
              }
              markObjectDirty(uiObj);
              // Only the clicked row's bounds are repainted here; the propagation methods repaint
              // the whole tree.
              tree.repaint(rect);

              if (makeEditingRecursive) {
                setEnabledAll(node, uiObj.isSelected());
              }
            }
          }

        }
    }

    /**
     * For directly selectable objects, only the item that reverses the current state is enabled.
     * Both items are disabled for other objects and for global locations while location operations
     * are off.
     */
    private void showPopup(MouseEvent e)
    {
        DefaultMutableTreeNode node = getNode(e);
        if(node != null)
        {
            // hasChildren only picks the menu labels; both actions always walk the subtree through
            // setEnabledAll.
            SelectionPopup popup = new SelectionPopup(node.getChildCount() > 0);
            Object obj = node.getUserObject();
            if(obj instanceof AbstractSelectableUIObject)
            {
            	AbstractSelectableUIObject selectableUIObject = (AbstractSelectableUIObject)node.getUserObject();
                popup.setTreeNode(node, selectableUIObject);
                if(!enableLocationOperation && obj instanceof LocationObject && 
                    ((LocationObject)obj).isExternalCommunicationGlobal())
                {
                    popup.setSelectEnabled(false);
                    popup.setUnselectEnabled(false);
                }
                else if(selectableUIObject.canDirectiveSelectable())
                {
                	boolean isSelected = selectableUIObject.isSelected();
                	popup.setSelectEnabled(!isSelected);
                	popup.setUnselectEnabled(isSelected);
                }
                else
                {
                	popup.setSelectEnabled(false);
                    popup.setUnselectEnabled(false);
                }
            }

            popup.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    private DefaultMutableTreeNode getNode(MouseEvent e)
    {
        if(!tree.isEnabled()) return null;

        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if(path == null) return null;
        return (DefaultMutableTreeNode)path.getLastPathComponent();
    }
  }

  /**
   * The actions read node and selectableUIObject, so setTreeNode has to be called before either
   * item is chosen.
   */
  private class SelectionPopup extends JPopupMenu {
      private static final long serialVersionUID = 1L;
      DefaultMutableTreeNode node;
      AbstractSelectableUIObject selectableUIObject;
      JMenuItem select = null;
      JMenuItem unselect = null;

      public SelectionPopup(boolean hasChildren)
      {
        // Plain labels are used only for leaf nodes when isSBProduct is true; every other case
        // gets the recursive labels.
        select = new JMenuItem(LicenseObject.getInstance().isSBProduct() && !hasChildren?
        		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "LocationCheckBoxTree.menu.select")
        		:MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "LocationCheckBoxTree.menu.selectRecursively"));
        unselect = new JMenuItem(LicenseObject.getInstance().isSBProduct() && !hasChildren?
        		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "LocationCheckBoxTree.menu.unselect")
        		:MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "LocationCheckBoxTree.menu.unselectRecursively"));
        select.addActionListener(new ActionListener()
        {
           public void actionPerformed(ActionEvent e)
           {
              select_actionPerformed();
           }
        });
        unselect.addActionListener(new ActionListener()
        {
           public void actionPerformed(ActionEvent e)
           {
              unselect_actionPerformed();
           }
        });
        add(select);
        add(unselect);
      }

      private void select_actionPerformed()
      {
          // setEnabledAll also sets node itself, to unselected if it does not allow indirect
          // selection, so the direct set comes after it to keep a directly selectable node
          // selected.
          setEnabledAll(node, true);
          selectableUIObject.setSelected(true);
      }
      /**
       * Ends with every node in the subtree unselected and marked dirty, whatever the
       * indirect-selection rules say.
       */
      private void unselect_actionPerformed()
      {
          selectableUIObject.setSelected(false);
          setEnabledAll(node, false);
      }
      
      public void setTreeNode(DefaultMutableTreeNode node, AbstractSelectableUIObject selectableUIObject)
      {
          this.selectableUIObject = selectableUIObject;
          this.node = node;
      }
      
      public void setSelectEnabled(boolean isEnabled)
      {
          select.setEnabled(isEnabled);
      }
      public void setUnselectEnabled(boolean isEnabled)
      {
          unselect.setEnabled(isEnabled);
      }
  }


}
