/*
 * Modal dialog that asks for a new group's name and description under a given parent group path.
 * The constructor builds a localized title from that path, stores the path, builds the form, then
 * centers and shows the dialog. Because the dialog is modal, setVisible blocks, so the constructor
 * returns only after the user closes it; callers then read getGroupName and getDescription.
 * isValidate, called by DialogBase, rejects names that are empty, longer than 990 characters, or
 * whose generated full path would exceed 1000 characters.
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
import java.awt.KeyboardFocusManager;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class AddGroupDlg extends DialogBase
{
	private static final long serialVersionUID = 1L;

	private JTextField jTFName = new JTextField();
    private JTextArea  jTADesc = new JTextArea( new RestrictedPlainDocument(1024), "", 5, 30 );

    String groupFullPath = null;
        
    /**
     * Create a instance of this dialog.
     *
     * @param groupFullPath the full path of the parent group
     */
    public AddGroupDlg( String groupFullPath )
    {
        super( Manager.getFrame(), "", true );
        
        Object[] obj = {groupFullPath};
        String str = MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.client.dlg.clientdialog", "AddGroupDlg.addGroupFor0Msg" );
        String fm = MessageFormat.format(str, obj);        
        // The parent path fills the {0} placeholder of the localized pattern. For example, a
        // pattern such as "Add group for {0}" with the path "My Company" gives "Add group for My
        // Company".
        super.setTitle( fm );
        
        // This must be stored before the dialog is shown, because isValidate reads it while the
        // modal dialog is open.
        this.groupFullPath = groupFullPath;
        
        /* construct the dialog. */
        initialize();
        /* center the dialog. */
        UiUtilities.centerComponent( this );
        /* show the dialog */
        setVisible( true );
    }

    /**
     * @return the description string
     */
    public String getDescription()
    {
        // The text is trimmed, so a description of only spaces comes back as an empty string.
        return jTADesc.getText().trim();
    }

    /**
     * @return the group name string
     */
    public String getGroupName(){
        return jTFName.getText().trim();
    }

    @Override    
    protected boolean isValidate() {
        // The name is trimmed, so input of only spaces fails the empty check below.
        String groupName = getGroupName();

        if ( groupName.length() == 0 )
        {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                    MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.client.dlg.clientdialog", "AddGroupDlg.specifyGroupNameMsg" ),
                    MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.client.dlg.clientdialog", "AddGroupDlg.warning" ),
                    JOptionPane.WARNING_MESSAGE);
            jTFName.requestFocus();
            return false;
        }else{
            // This is the same 990 bound the name document is built with in initialize, so the two
            // must change together. The number is inserted into the {0} of the message pattern.
            if ( groupName.length() > 990 ){

                Object[] obj = {Integer.toString(990)};
                String str = MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.client.dlg.clientdialog", "AddGroupDlg.nameExceeds0charactersMsg" );
                String fm = MessageFormat.format(str, obj);

                JOptionPane.showMessageDialog(Manager.getFrame(),
                        fm,
                        MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.client.dlg.clientdialog", "AddGroupDlg.warning" ),
                        JOptionPane.WARNING_MESSAGE);
                jTFName.requestFocus();
                return false;
            }
            
            // This check uses the combined path, so a short name can still fail when the parent
            // path is long: a 995-character full path passes and one of 1001 fails. Unlike the two
            // name checks, it does not move focus back to the field.
            String fullPath = GroupHandler.generateGroupFullPath(this.groupFullPath, groupName);
            if ( fullPath.length() > 1000 ){
                JOptionPane.showMessageDialog(Manager.getFrame(),
                    MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.client.dlg.clientdialog", "AddGroupDlg.groupPathTooLongMsg" ),
                    MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.client.dlg.clientdialog", "AddGroupDlg.error" ),
                    JOptionPane.ERROR_MESSAGE);
                return false;                
            }
        }
        return true;
    }
    
    private void initialize(){
       // Name
        RestrictedPlainDocument groupNameDoc = new RestrictedPlainDocument( 990 );
        // characters not allowed in a group name
        groupNameDoc.setValidator("\"/\\*?<>|:&", false);
        jTFName.setDocument( groupNameDoc );
        // This replaces the document given to the area in its field initializer, keeping the same
        // 1024 bound.
        RestrictedPlainDocument descDoc = new RestrictedPlainDocument( 1024 );
        jTADesc.setDocument( descDoc );
        final JScrollPane scrollPane = new JScrollPane();
        UiUtilities.setupScrollPane(scrollPane, jTADesc);
        
        //no tab key allowed in description field
        jTADesc.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
        jTADesc.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
        // The scroll bars are taken out of the focus cycle so Tab goes from the description
        // straight on to the buttons.
        scrollPane.getVerticalScrollBar().setFocusable(false);
        scrollPane.getHorizontalScrollBar().setFocusable(false);

        // Rows 0, 2 and 3 are used. Only the description scroll pane (weighty 1) grows vertically
        // when the dialog is resized.
        getContentPane().setLayout( new GridBagLayout() );
        /* add Group Name Label */
        getContentPane().add( new JLabel( MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.client.dlg.clientdialog", "AddGroupDlg.groupNameLabel" ) ),
            new GridBagConstraints(0,0,1,1,0,0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5,5,0,0), 0, 0) );
        getContentPane().add( jTFName, new GridBagConstraints(1,0,1,1,1,0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(5,5,0,5), 0, 0) );
            
        /* Add description Label */
        getContentPane().add( new JLabel( MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.client.dlg.clientdialog", "AddGroupDlg.descripttionLabel" ) ),
            new GridBagConstraints(0,2,1,1,0,0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(5,5,0,0), 0, 0) );
        getContentPane().add( scrollPane, new GridBagConstraints(1,2,1,1,1,1, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(5,5,0,5), 0,0) );
                        
        /* Add the button panel */
        getContentPane().add( getButtonPanel(), new GridBagConstraints(0,3,2,1,1,0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(10,0,0,0), 0, 0) );

        // This sizes the dialog to its contents. It must run before centerComponent in the
        // constructor so that centering uses the final size.
        pack();
        
    }
    
    /*
    * Helper methods for the help mechanism!
    */
    @Override
    public String getContentSensitiveHelpToken()
    {
        // This is the key passed to the help system for this dialog.
        return "sesm_client_tree_dialog_add_group";
    }

}
