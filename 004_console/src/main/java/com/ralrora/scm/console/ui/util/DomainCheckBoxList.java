/*
 * A list of check boxes with one row per domain found in the configuration root, where clicking
 * the box area of a row toggles its check. The two init overloads fill the model from the domain
 * references and preset the checks either all to one value or to those whose ids appear in a given
 * list. getSelection reads the checked ids back, remove drops one domain by id, and setSelectAll
 * sets every check at once. Each method casts the model to the DefaultListModel installed in
 * jbInit.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JList;

public class DomainCheckBoxList extends JList<CheckableItem> {
    private static final long serialVersionUID = 1L;

    public DomainCheckBoxList() {
        try {
            // Any failure while setting up the model, renderer or listener is logged, and the list
            // keeps whatever was set up before it.
            jbInit();
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
    }

    private void jbInit() throws Exception {
        setModel(new DefaultListModel<CheckableItem>());
        setCellRenderer(new CheckListRenderer(this));

        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (!isEnabled()) {
                    return;
                }
                System.out.println(e.getSource());
                // locationToIndex returns the nearest row even for clicks below the last one, and
                // -1 only when the list is empty.
                int index = locationToIndex(e.getPoint());

                if (index < 0) {
                    return;
                }

                // only toggle when the click lands on the check box part of the cell
                CheckListRenderer renderer = (CheckListRenderer) getCellRenderer();
                int chkRt = renderer.getCheckBoxWidth();
                int leftbound = indexToLocation(index).x;
                int x = e.getPoint().x;

                // A click toggles only when its x lies from the cell's left edge up to that edge
                // plus the check box width, inclusive; with the cell at x 0 and a box 20 pixels
                // wide, clicks at 0 through 20 toggle and a click at 21 does not.
                if (x < leftbound || x > leftbound + chkRt) {
                    return;
                }

                CheckableItem item = getModel().getElementAt(index);
                // The item is changed in place, so the model fires no change event; the repaint of
                // the cell bounds below is what makes the new state visible.
                item.setSelected(!item.isSelected());

                Rectangle rect = getCellBounds(index, index);
                repaint(rect);
            }
        });
    }

    /**
     * Appends the id of each checked item to the caller's list in list order and returns true only
     * when no item is unchecked; an empty list adds nothing and returns true.
     */
    public boolean getSelection(ArrayList<String> selectedDomainList) {
        boolean isAllSelected = true;
        DefaultListModel<CheckableItem> model = (DefaultListModel<CheckableItem>) getModel();
        int count = model.getSize();
        for (int i = 0; i < count; i++) {
            CheckableItem item = model.get(i);
            if (item.isSelected()) {
                selectedDomainList.add(item.getId());
            } else {
                isAllSelected = false;
            }
        }
        return isAllSelected;
    }

    public void init(boolean selected) {
        // A fresh renderer is installed, and items are appended to the existing model without
        // clearing it, so each call adds the domains again.
        setCellRenderer(new CheckListRenderer(this));
        DefaultListModel<CheckableItem> model = (DefaultListModel<CheckableItem>) getModel();
        ImageIcon icon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
            ConsoleMain.class.getResource("locationroot.gif")));

        try {
            DataobjectManager dataobjMgr = DataobjectManager.getInstance();
            SemConfigRoot confRoot = dataobjMgr.getSemConfigRoot();
            SemDomainArray domArray = confRoot.getSemDomainArray();
            for (int i = 0; i < domArray.getObjReferenceCount(); i++) {
                ObjReference objRef = domArray.getObjReference(i);
                // References whose target is not found as a SemDomain are skipped and get no row.
                SemDomain dom = (SemDomain) dataobjMgr.getObjectByGUID("SemDomain", objRef.getTargetId());
                if (dom != null) {
                    CheckableItem item = new CheckableItem(dom.getName(), dom.getId());
                    item.setIcon(icon);
                    item.setSelected(selected);
                    model.addElement(item);
                }
            }
        } catch (Exception ex) {
            // An exception ends the loop early; items added before it stay in the list.
            System.out.println("DomainCheckBoxList>> init: Exception...");
            LoggerUtilities.logException(ex);
        }
    }
    
    public void init(ArrayList<String> selectedIdList) {
        setCellRenderer(new CheckListRenderer(this));
        DefaultListModel<CheckableItem> model = (DefaultListModel<CheckableItem>) getModel();
        ImageIcon icon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
            ConsoleMain.class.getResource("locationroot.gif")));

        try {
            DataobjectManager dataobjMgr = DataobjectManager.getInstance();
            SemConfigRoot confRoot = dataobjMgr.getSemConfigRoot();
            SemDomainArray domArray = confRoot.getSemDomainArray();
            for (int i = 0; i < domArray.getObjReferenceCount(); i++) {
                ObjReference objRef = domArray.getObjReference(i);
                SemDomain dom = (SemDomain) dataobjMgr.getObjectByGUID("SemDomain", objRef.getTargetId());
                if (dom != null) {
                    CheckableItem item = new CheckableItem(dom.getName(), dom.getId());
                    item.setIcon(icon);
					boolean selected = false;
					// A null list leaves every item unchecked; otherwise an item is checked when
					// its id equals any non-null entry.
					if (selectedIdList != null) {
						for (int j =0; j < selectedIdList.size(); j++) {
							String selectedId = selectedIdList.get(j);
							if (selectedId != null && selectedId.equals(dom.getId())) {
								selected = true;
								break;
							}
						}
					} 
                    item.setSelected(selected);
                    model.addElement(item);
                }
            }
        } catch (Exception ex) {
            System.out.println("DomainCheckBoxList>> init: Exception...");
            LoggerUtilities.logException(ex);
        }
    }
    
    public void remove(String domId) {
        DefaultListModel<CheckableItem> model = (DefaultListModel<CheckableItem>) getModel();
        int count = model.getSize();
        for (int i = 0; i < count; i++) {
            CheckableItem item = model.get(i);
            // Only the first item with a matching id is removed before the loop stops; an id that
            // matches nothing leaves the list unchanged.
            if (item.getId().equals(domId)) {
            	model.removeElement(item);
            	break;
            }
        }
    }


    public void setSelectAll(boolean b) {
        DefaultListModel<CheckableItem> model = (DefaultListModel<CheckableItem>) getModel();
        int count = model.getSize();
        for (int i = 0; i < count; i++) {
            CheckableItem item = model.get(i);
            item.setSelected(b);
        }
        // updateUI resets the list's UI delegate, which repaints every row so the changed checks
        // are shown.
        updateUI();
    }

}
