/*
 * Modal dialog that shows a list of strings for a single choice, with the given item selected at
 * the start. A double-click stores the clicked value and closes the dialog; closing the window
 * stores whatever is selected, which may be null. The caller reads getSelectedItem once the dialog
 * has closed.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class PopupList extends JDialog {
    private static final long serialVersionUID = 5136139685146308731L;

    private ArrayList<String> items;

    private String selectedItem;

    private JList<String> itemsList;

    public PopupList(final JDialog parent, final String title, final ArrayList<String> items, final String item) {
        // Modal, so showing the dialog blocks the caller until it closes.
        super(parent, title, true);
        this.items = items;
        this.selectedItem = item;
        this.init();
    }

    private void init() {

        final JScrollPane scroll = new JScrollPane();
        scroll.getViewport().add(this.getItemsList());

        this.getContentPane().add(scroll);

        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent e) {
                // Overwrites the initial item, so closing with nothing selected yields null.
                PopupList.this.selectedItem = PopupList.this.getItemsList().getSelectedValue();
            }
        });

        this.setSize(150, 150);
    }

    /**
     * Built once on first call.
     */
    private JList<String> getItemsList() {
        if (this.itemsList == null) {
            this.itemsList = new JList<>(new Vector<>(this.items));
            // If the item is not in the list, nothing is selected.
            this.itemsList.setSelectedValue(this.selectedItem, true);
            this.itemsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            this.itemsList.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(final MouseEvent e) {
                    // Single clicks only change the selection; only a double-click chooses and
                    // closes.
                    if (e.getClickCount() == 2) {
                        PopupList.this.selectedItem = PopupList.this.itemsList.getSelectedValue();
                        PopupList.this.dispose();
                    }
                }
            });
        }
        return this.itemsList;
    }

    public Object getSelectedItem() {
        return this.selectedItem;
    }

}
