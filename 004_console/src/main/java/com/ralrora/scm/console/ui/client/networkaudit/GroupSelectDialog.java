/*
 * Shows the current domain's groups in a single-selection GroupRadioButtonTree, with a description
 * above it and the base dialog's button panel below. The constructor builds and packs the layout,
 * preselects the given group, centers the dialog over its owner and then shows it, so callers read
 * getSelectedGroup once the dialog is no longer showing.
 */
package com.ralrora.scm.console.ui.client.networkaudit;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class GroupSelectDialog extends DialogBase
{
    private static final MessageResources MSGRES = MessageResources.getInstance();

    private static final String CLIENT = "com.ralrora.scm.console.ui.client.client";

    private GroupRadioButtonTree groupTree = new GroupRadioButtonTree();

    public GroupSelectDialog(JFrame owner, GroupObject group)
    {
        // The title comes from the ScanOptionDialog.title key in the client bundle.
        super(owner, MSGRES.getString(CLIENT, "ScanOptionDialog.title"), true);
        initialize();
        // A null group, or one whose id is not in the tree, leaves the tree with no selection.
        groupTree.setSelectedGroup(group);

        // This relies on pack() in initialize having set the size. For example, an owner at
        // (100,100) sized 800x600 and a dialog sized 400x300 place the dialog at (300,250).
        Point pt = owner.getLocation();
        Dimension size = owner.getSize();
        Dimension mySize = getSize();
        setLocation(pt.x + (size.width - mySize.width) / 2, pt.y
                + (size.height - mySize.height) / 2);
        setVisible(true);
    }

    public boolean isResizable()
    {
        return true;
    }

    public GroupObject getSelectedGroup()
    {
        // Returns null when no group is selected.
        return groupTree.getSelectedGroup();
    }

    private void initialize()
    {
        DescriptionTextArea desc = new DescriptionTextArea(MSGRES.getString(CLIENT,
                "GroupSelectDialog.label.desc"));
        desc.setColumns(60);
        desc.setSize(desc.getPreferredSize());
        getContentPane().add(desc, BorderLayout.NORTH);

        JScrollPane scroll = new JScrollPane(groupTree);
        // Added without a constraint, so under BorderLayout it fills the center and takes extra
        // space on resize.
        getContentPane().add(scroll);

        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

        pack();
    }

    public String getContentSensitiveHelpToken()
    {
        return "sesm_client_dialog_computers_users_network_audit_group_select";
    }
}
