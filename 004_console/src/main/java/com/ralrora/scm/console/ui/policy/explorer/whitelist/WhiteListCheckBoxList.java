package com.ralrora.scm.console.ui.policy.explorer.whitelist;

import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.console.handler.WhiteListHandler;
import com.ralrora.scm.console.logicobject.WhiteListObject;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * This is the checkbox list of file fingerprint policy objects, which are from the fingerprint object pool.
 */
class WhiteListCheckBoxList extends JList {
    /** the fingerprint policy object, which is currently being selected. */
    WhiteListObject whitelistBase = null;

    /**
     * The default Constructor for initializing this class.
     */
    public WhiteListCheckBoxList() {
        this.initialize();
    }

    /**
     * Initialize this class, add an instance of renderer to UI, and then add a mouse listener.
     */
    private void initialize() {
        this.setModel(new DefaultListModel());
        this.setCellRenderer(new WhiteListCheckBoxRenderer(this));

        this.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (!WhiteListCheckBoxList.this.isEnabled()) {
                    return;
                }
                // locationToIndex gives -1 when the list is empty.
                int index = WhiteListCheckBoxList.this.locationToIndex(e.getPoint());
                if (index < 0) {
                    return;
                }
                int checkWidth = ((WhiteListCheckBoxRenderer) WhiteListCheckBoxList.this.getCellRenderer()).getCheckBoxWidth();
                int startX = WhiteListCheckBoxList.this.indexToLocation(index).x;
                int xPoint = e.getPoint().x;
                // Only clicks that land on the checkbox column toggle the item; clicks on the name
                // are left to normal list selection.
                if (xPoint < startX || xPoint > startX + checkWidth) {
                    return;
                }

                WhiteListObject item = (WhiteListObject) WhiteListCheckBoxList.this.getModel().getElementAt(index);
                // An item that is not GUI enabled is always set to unselected rather than toggled.
                item.setSelected(item.isGuiEnabled() && !item.isSelected());

                // Only the clicked cell is repainted, since the renderer reads the selected state
                // again on paint.
                Rectangle rect = WhiteListCheckBoxList.this.getCellBounds(index, index);
                WhiteListCheckBoxList.this.repaint(rect);
            }
        });
    }

    /**
     * Get all the file fingerprint policy objects which are being selected.
     *
     * @return The objects selection.
     */
    public ArrayList getSelection() {
    	ArrayList ret = new ArrayList();
        boolean needElement = true;
        DefaultListModel m = (DefaultListModel) this.getModel();

        int size = m.getSize();
        for (int j = 0; j < size; j++) {
            WhiteListObject item = (WhiteListObject) m.get(j);
            if (item.isSelected()) {
                ret.add(item);
            }
        }
        return ret;
    }

    /**
     * Initialize this class with the given file fingerprint policy object.
     * @param whiteListBase The given file fingerprint policy object.
     */
    public void init(WhiteListObject whiteListBase) {
        this.whitelistBase = whiteListBase;
        DefaultListModel m = (DefaultListModel) this.getModel();
        m.removeAllElements();

        try {
			ArrayList cis = WhiteListHandler.getComputerImagesFromPool();
			if (cis == null) {
			     return;
			}

			for (int j = 0; j < cis.size(); j++) {
			    ComputerImage ci = (ComputerImage) cis.get(j);
			    WhiteListObject wlObj = new WhiteListObject(ci);
			    // The object being edited is left out of the pool list so it cannot be imported
			    // into itself.
			    if (whiteListBase == null || !whiteListBase.getId().equals(wlObj.getId())) {
			        m.addElement(wlObj);
			    }
			}
		} catch (Exception e) {
			// On error the list keeps whatever items were added before the failure.
			System.out.println("WhiteListCheckBoxList>> init: Exception...");
			e.printStackTrace();
		}
    }
}
