/*
 * A dialog that collects a name and description for a new group under a parent group path. The
 * constructor formats the title with the parent path, stores that path, builds the layout in
 * initialize, centers the dialog and shows it. isValidate rejects an empty name and a name longer
 * than 990 characters. It also rejects a name whose full path, built by
 * GroupHandler.generateGroupFullPath from the stored parent path and the name, exceeds 1000
 * characters.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class AddGroupDlg extends DialogBase {
    private static final long serialVersionUID = 1L;
    private JTextField jTFName = new JTextField();
    private JTextArea jTADesc = new JTextArea(new RestrictedPlainDocument(1024), "", 5, 30);
    /**
     * This field holds the parent path. It is set in the constructor before initialize, and
     * isValidate later uses it to build the full path.
     */
    String groupFullPath = null;
    
  


    public AddGroupDlg(String groupFullPath) {
        super(Manager.getFrame(), "", true);
        Object[] args = {groupFullPath}; 
        String pattern =MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
        "AddGroupDlg.addGroupFor0Msg");
        String message = MessageFormat.format(pattern, args); 
        super.setTitle(message); 
        // The path must be stored before validation runs, because isValidate passes it to
        // generateGroupFullPath.
        this.groupFullPath = groupFullPath;
        initialize();
        UiUtilities.centerComponent(this);
        setVisible(true);
    }

    public String getDescription() {
        return jTADesc.getText().trim();
    }
    
    public String getGroupName()
    {
        return jTFName.getText().trim();
    }
    /**
     * The checks run in order, and the first one that fails shows its message and returns false.
     */
    protected boolean isValidate()
    {
        String groupName = getGroupName();
        if (groupName.length() == 0)
        {
            // These messages are parented to the main frame rather than this dialog, unlike the
            // other dialogs.
            JOptionPane.showMessageDialog(Manager.getFrame(),
            			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                        "AddGroupDlg.specifyGroupNameMsg"),
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                        		"AddGroupDlg.warning"),
            			JOptionPane.WARNING_MESSAGE);
            jTFName.requestFocus();
            return false;
        }
        // The limit of 990 is also the value formatted into the message, so the text and the check
        // agree.
        if(groupName.length()>990)
        {
        	    Object[] args = {Integer.toString(990)}; 
                String pattern =MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                													"AddGroupDlg.nameExceeds0charactersMsg");
                String message = MessageFormat.format(pattern, args); 
        	    JOptionPane.showMessageDialog(Manager.getFrame(),
                        message,                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                        "AddGroupDlg.warning"),
            			JOptionPane.WARNING_MESSAGE);
        		jTFName.requestFocus();
        		return false;
        }
        // A name within 990 characters can still fail here when the generated path is longer than
        // 1000 characters, for example under a long parent path.
        String fullpath = GroupHandler.generateGroupFullPath(this.groupFullPath, 
					groupName);
        if((fullpath.length()>1000))
        {
        	JOptionPane.showMessageDialog(Manager.getFrame(),
        			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                    "AddGroupDlg.groupPathTooLongMsg"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                    "AddGroupDlg.error"),JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    private void initialize() {
        RestrictedPlainDocument groupNameDoc = new RestrictedPlainDocument(990);
        groupNameDoc.setValidator("\"/\\*?<>|:&", false);
        jTFName.setDocument(groupNameDoc);
        // This replaces the document given to the text area in its field initializer.
        RestrictedPlainDocument descDoc = new RestrictedPlainDocument(1024);
        jTADesc.setDocument(descDoc);
        JScrollPane scrollPane = new JScrollPane(jTADesc);
        // Ids 0 and 1 are the forward and backward focus traversal key sets. Setting them to null
        // makes the text area inherit the dialog's keys, so the usual Tab keys move focus out of
        // it.
        jTADesc.setFocusTraversalKeys(0,null);
        jTADesc.setFocusTraversalKeys(1,null);
        // Making the scrollbars non-focusable keeps keyboard traversal from stopping on them.
        scrollPane.getVerticalScrollBar().setFocusable(false);
        scrollPane.getHorizontalScrollBar().setFocusable(false);
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "AddGroupDlg.groupNameLabel")),
                new GridBagConstraints(0, 0, 1, 1, 0, 0 , GridBagConstraints.WEST , GridBagConstraints.NONE , new Insets(5, 5, 0, 0), 0, 0));
        getContentPane().add(jTFName, new GridBagConstraints(1, 0, 1,1, 1, 0, GridBagConstraints.CENTER , GridBagConstraints.HORIZONTAL , new Insets(5, 0, 0, 5), 0, 0));
        // The description row is on gridy 2. Its label is anchored NORTHWEST so it stays at the
        // top, while the scroll pane uses weighty 1 and BOTH to take the extra height.
        getContentPane().add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "AddGroupDlg.descripttionLabel")),
                new GridBagConstraints(0, 2, 1, 1, 0, 0 , GridBagConstraints.NORTHWEST , GridBagConstraints.NONE , new Insets(5, 5, 0, 0), 0, 0));
        getContentPane().add(scrollPane, new GridBagConstraints(1, 2, 1, 1, 1, 1 , GridBagConstraints.CENTER , GridBagConstraints.BOTH , new Insets(5, 0, 0, 5), 0, 0));
        getContentPane().add(getButtonPanel(), new GridBagConstraints(0, 3, 2,1, 1, 0 , GridBagConstraints.CENTER , GridBagConstraints.HORIZONTAL , new Insets(10, 0, 0, 0), 0, 0));
        pack();
    }

    /**
     * This is a fixed help token for the add-group dialog.
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_client_tree_dialog_add_group";
   
}

}
