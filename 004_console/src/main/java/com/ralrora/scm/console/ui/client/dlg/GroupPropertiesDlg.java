/*
 * Shows a modal dialog listing one client group's properties, in which only the description and
 * the block-new-users checkbox can be edited. The constructor lays out the form in initialize,
 * fills it in initData from the group object and from lookups in the group, client, admin and
 * policy handlers, then centers and shows the dialog. initData stores the group in a field that
 * commit later reads and changes, so commit relies on initData having run first. commit writes
 * back through GroupHandler only when the description or the checkbox differs from the stored
 * values, and it reports failures in a message box.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.SemClientHandler;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GroupPropertiesDlg extends DialogBase
{

    /**
     * Only this field is given a column count (30), so its preferred width sets the width of the
     * value column after pack; the other fields carry no column count and take that width through
     * their HORIZONTAL fill.
     */
    private JTextField jTFName = new JTextField(30);

    private JTextField jTFDesc = new JTextField();

    private JTextField jTFPath = new JTextField();

    private JTextField jTFComputer = new JTextField();

    private JTextField jTFUser = new JTextField();

    private JTextField jTFAdminName = new JTextField();

    private JTextField jTFCreateTime = new JTextField();

    private JTextField jTFModifyTime = new JTextField();

    private JTextField jTFProfileVersion = new JTextField();

    private JTextField jTFIdsVersion = new JTextField();

    private JTextField jTFProfileDate = new JTextField();
    
    /**
     * The label text is looked up in the client dialog resource bundle once, when the dialog
     * instance is created.
     */
    private JCheckBox cbBlockUsers = new JCheckBox(MessageResources.getInstance().getString(
    "com.ralrora.scm.console.ui.client.dlg.clientdialog", "GroupPropertiesDlg.blockNewUsersOrComputers"));

	/**
	 * Null until initData assigns it; commit both reads the stored description and flag from it
	 * and writes the new ones into it.
	 */
	private GroupObject group = null;

    /**
     * The group must be non-null, because its name is read for the title before anything else; any
     * ConsoleException from the lookups in initData escapes the constructor. Because the dialog is
     * modal, setVisible(true) blocks, so the constructor returns only after the dialog closes.
     */
    public GroupPropertiesDlg(GroupObject group)
      throws ConsoleException
    {
        // The title is left empty here and then set on the next lines, where the group name is
        // passed as the single argument to the localized pattern.
        super(Manager.frame, "", true);
		Object[] args = { group.getName() };    	
        setTitle(MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "GroupPropertiesDlg.groupPropertiesForMsg"),
        			args));
        initialize();
        initData(group);
        UIUtilities.centerDlg(this);
        setVisible(true);
    }

    /**
     * Decides whether to save by comparing trimmed text with the stored description, trimmed and
     * with null treated as "", and the checkbox with the stored flag. For example, a stored "Lab "
     * and a field holding "Lab" are equal after trimming, so unless the checkbox changed, nothing
     * is sent.
     */
    protected void commit()
    {
        /* update the group object */
        String timeZoneDisplayName = jTFDesc.getText().trim();
        // Despite the variable names, both values hold the group description: the field text and
        // the value currently stored on the group.
        String dbTimeZoneDisplayName = group.getDescription();

        // A null stored description becomes "", so a group with no description and a blank field
        // count as unchanged.
        if (dbTimeZoneDisplayName == null)
        {
            dbTimeZoneDisplayName = "";
        }
        else
        {
            dbTimeZoneDisplayName = dbTimeZoneDisplayName.trim();
        }

        boolean oldBlockNewUser = group.doesBlockNewUser();
        boolean newBlockNewUser = cbBlockUsers.isSelected();
        
        // Either change alone is enough to trigger the update, and both values are written
        // together.
        if (!dbTimeZoneDisplayName.equals(timeZoneDisplayName) || oldBlockNewUser != newBlockNewUser)
        {
	        // The new values are set on the group object before updateGroup, because the handler
	        // receives the whole object.
	        group.setBlockNewUser(cbBlockUsers.isSelected());
	        group.setDescription(timeZoneDisplayName);
	        try
	        {
	            GroupHandler.updateGroup(group);
	            // The admin event is logged only when updateGroup returns without throwing.
	            ConsoleLogger.logAdminEvent(8197);
	        }
	        catch (ConsoleException e)
	        {
	            // The failure is shown to the user and not rethrown, so commit returns normally
	            // either way.
	            JOptionPane.showMessageDialog(
	              Manager.frame,
	              e.getMessage(),
	              MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "GroupPropertiesDlg.error"),
	              JOptionPane.ERROR_MESSAGE
	            );
	            // When the exception reports that a new login is needed, the main frame switches
	            // to its login panel after the message box is dismissed.
	            if (e.needRelogin())
	            {
	                Manager.frame.showLoginPanel();
	            }
	        }
        }
    }

    /**
     * Builds a two-column GridBag form. Rows 0 to 10 each put a label in column 0 and a field in
     * column 1, and row 11 holds the checkbox across both columns. The button panel from
     * DialogBase goes below the form.
     */
    private void initialize()
    {
        // Non-opaque, so the panel behind the checkbox shows through instead of the checkbox
        // painting its own background.
        cbBlockUsers.setOpaque(false);
    	// The description field gets this document before any text is put in it, so the setText in
    	// initData goes through the RestrictedPlainDocument built with 1024 and not through the
    	// default document.
    	RestrictedPlainDocument doc = new RestrictedPlainDocument(1024);
        jTFDesc.setDocument(doc);

        // Every text field except the description is read-only, which leaves the description as
        // the only text commit has to look at.
        jTFName.setEditable(false);
        jTFPath.setEditable(false);
        jTFComputer.setEditable(false);
        jTFUser.setEditable(false);
        jTFAdminName.setEditable(false);
        jTFCreateTime.setEditable(false);
        jTFModifyTime.setEditable(false);
        jTFProfileVersion.setEditable(false);
        jTFProfileDate.setEditable(false);
        jTFIdsVersion.setEditable(false);
        JPanel panelTemp = new JPanel(new GridBagLayout());
        panelTemp.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        // Labels get zero weight and no fill, and are anchored WEST, so each keeps its preferred
        // size at the left of column 0.
        panelTemp.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "GroupPropertiesDlg.nameLabel")),
                      new GridBagConstraints(
                        0, 0,
                        1, 1,
                        0.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0),
                        0, 0
                      )
                     );
        // Fields get weightx 1.0, so any extra width on resize goes to the value column, and the
        // 5-pixel top and bottom insets give the rows their vertical spacing.
        panelTemp.add(jTFName,
                      new GridBagConstraints(
                        1, 0,
                        1, 1,
                        1.0, 0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(5, 0, 5, 0),
                        0, 0
                      )
                     );
        panelTemp.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "GroupPropertiesDlg.descriptionLabel")),
                      new GridBagConstraints(
                        0, 1,
                        1, 1,
                        0.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0),
                        0, 0
                      )
                     );
        panelTemp.add(jTFDesc,
                      new GridBagConstraints(
                        1, 1,
                        1, 1,
                        1.0, 0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(5, 0, 5, 0),
                        0, 0
                      )
                     );
        panelTemp.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "GroupPropertiesDlg.fullPathNameLabel")),
                      new GridBagConstraints(
                        0, 2,
                        1, 1,
                        0.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0),
                        0, 0
                      )
                     );
        panelTemp.add(jTFPath,
                      new GridBagConstraints(
                        1, 2,
                        1, 1,
                        1.0, 0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(5, 0, 5, 0),
                        0, 0
                      )
                     );
        panelTemp.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "GroupPropertiesDlg.numberOfPhysicalComputersLabel")),
                      new GridBagConstraints(
                        0, 3,
                        1, 1,
                        0.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0),
                        0, 0
                      )
                     );
        panelTemp.add(jTFComputer,
                      new GridBagConstraints(
                        1, 3,
                        1, 1,
                        1.0, 0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(5, 0, 5, 0),
                        0, 0
                      )
                     );
        panelTemp.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "GroupPropertiesDlg.numberOfRegisteredUsersLabel")),
                      new GridBagConstraints(
                        0, 4,
                        1, 1,
                        0.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0),
                        0, 0
                      )
                     );
        panelTemp.add(jTFUser,
                      new GridBagConstraints(
                        1, 4,
                        1, 1,
                        1.0, 0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(5, 0, 5, 0),
                        0, 0
                      )
                     );
        panelTemp.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "GroupPropertiesDlg.createdByLabel")),
                      new GridBagConstraints(
                        0, 5,
                        1, 1,
                        0.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0),
                        0, 0
                      )
                     );
        panelTemp.add(jTFAdminName,
                      new GridBagConstraints(
                        1, 5,
                        1, 1,
                        1.0, 0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(5, 0, 5, 0),
                        0, 0
                      )
                     );
        panelTemp.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "GroupPropertiesDlg.dateCreatedLabel")),
                      new GridBagConstraints(
                        0, 6,
                        1, 1,
                        0.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0),
                        0, 0
                      )
                     );
        panelTemp.add(jTFCreateTime,
                      new GridBagConstraints(
                        1, 6,
                        1, 1,
                        1.0, 0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(5, 0, 5, 0),
                        0, 0
                      )
                     );
        panelTemp.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "GroupPropertiesDlg.lastModifiedLabel")),
                      new GridBagConstraints(
                        0, 7,
                        1, 1,
                        0.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0),
                        0, 0
                      )
                     );
        panelTemp.add(jTFModifyTime,
                      new GridBagConstraints(
                        1, 7,
                        1, 1,
                        1.0, 0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(5, 0, 5, 0),
                        0, 0
                      )
                     );
        panelTemp.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "GroupPropertiesDlg.profileSerialNumberLabel")),
                      new GridBagConstraints(
                        0, 8,
                        1, 1,
                        0.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0),
                        0, 0
                      )
                     );
        panelTemp.add(jTFProfileVersion,
                      new GridBagConstraints(
                        1, 8,
                        1, 1,
                        1.0, 0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(5, 0, 5, 0),
                        0, 0
                      )
                     );
        panelTemp.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "GroupPropertiesDlg.profileDateLabel")),
                      new GridBagConstraints(
                        0, 9,
                        1, 1,
                        0.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0),
                        0, 0
                      )
                     );
        panelTemp.add(jTFProfileDate,
                      new GridBagConstraints(
                        1, 9,
                        1, 1,
                        1.0, 0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(5, 0, 5, 0),
                        0, 0
                      )
                     );
        panelTemp.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "GroupPropertiesDlg.signatureFileSerialNumberLabel")),
                      new GridBagConstraints(
                        0, 10,
                        1, 1,
                        0.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0),
                        0, 0
                      )
                     );
        panelTemp.add(jTFIdsVersion,
                      new GridBagConstraints(
                        1, 10,
                        1, 1,
                        1.0, 0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(5, 0, 5, 0),
                        0, 0
                      )
                     );
        
        // The checkbox spans both columns (gridwidth 2). The 15-pixel top inset separates it from
        // the last field, and the -5 left inset moves it 5 pixels left of the grid's left edge.
        panelTemp.add(cbBlockUsers,
                new GridBagConstraints(
                  0, 11,
                  2, 1,
                  1.0, 0.0,
                  GridBagConstraints.CENTER,
                  GridBagConstraints.HORIZONTAL,
                  new Insets(15, -5, 5, 0),
                  0, 0
                )
               );

        getContentPane().add(panelTemp, BorderLayout.CENTER);
        // getButtonPanel comes from DialogBase and supplies the dialog's button row.
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        // pack must run before the constructor calls centerDlg, so that centering uses the final
        // packed size.
        pack();
    }

    /**
     * Fills every field from the group and stores the group for commit. The tooltip of each
     * read-only field repeats its text, so a value too long for the field can still be read in
     * full. Only lookup failures that need a new login propagate.
     */
    private void initData(GroupObject group)
      throws ConsoleException
    {
        this.group = group;
        jTFName.setText(group.getDisplayName());	        	        
        jTFName.setToolTipText(jTFName.getText() );
        String str = group.getDescription();
        // The description may be null; on a JTextComponent, setText(null) just clears the text.
        jTFDesc.setText(str);
        jTFPath.setText(GroupHandler.getGroupFullPath(group));
        jTFPath.setToolTipText(jTFPath.getText());
        // The computer and user counts are fetched by group id through SemClientHandler and shown
        // as decimal strings.
        str = Integer.toString(
                 SemClientHandler.getCountOfDistinctPhysicalComputers(
                   group.getId()
                 )
               );
        jTFComputer.setText(str);
        jTFComputer.setToolTipText(jTFComputer.getText());
        str = Integer.toString(
              SemClientHandler.getCountOfDistinctRegisteredUsers(
                group.getId()
              )
              );
        jTFUser.setText(str);
        jTFUser.setToolTipText(jTFUser.getText());
        // Starts with the creator id as the display value, so the raw id is shown if no admin name
        // can be found.
        String adminId = group.getSemClientGroup().getCreator();
        try
        {
            // When the lookup returns an admin, the name replaces the id; a null result leaves the
            // id in place.
            SemAdministrator admin = AdminHandler.retrieveAdmin(adminId);
            if (admin != null)
                adminId = admin.getName();
        }
        catch (ConsoleException e)
        {
            // A failure that needs a new login is rethrown and aborts initData; any other
            // ConsoleException is dropped and the id stays in the field.
            if (e.needRelogin())
                throw e;
        }
        jTFAdminName.setText(adminId);
        jTFAdminName.setToolTipText(jTFAdminName.getText());
        jTFCreateTime.setText(group.getCreationTimeDisplayString());
        jTFCreateTime.setToolTipText(jTFCreateTime.getText());
        jTFModifyTime.setText(group.getModificationTimeDisplayString());
        jTFModifyTime.setToolTipText(jTFModifyTime.getText());
        // With no policy for the group, serialNumbers stays null and all three serial fields are
        // left empty.
        GroupPolicyObject groupPolicy = PolicyHandler.getGroupPolicyByGroupFromDB(group);
        String [] serialNumbers = null;
        if(groupPolicy != null)
        {
            // Index 0 feeds the profile version, index 1 the profile date and index 2 the
            // signature file version. A null at index 0 clears the field, because setText(null)
            // clears the text.
            serialNumbers = groupPolicy.prepareSerialNumber();
            jTFProfileVersion.setText(serialNumbers[0]);
        }
        // A null date at index 1 leaves the date field empty rather than showing a placeholder.
        if(serialNumbers != null && serialNumbers[1] != null)
        {
            jTFProfileDate.setText(serialNumbers[1]);
        }
        if(serialNumbers != null)
        {
            // A null at index 2 shows the localized "not applicable" text instead. For example,
            // {"12", "…", null} shows 12 as the profile version and "not applicable" for the
            // signature file.
            if(serialNumbers[2] != null)
                jTFIdsVersion.setText(serialNumbers[2]);
            else
                jTFIdsVersion.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "GroupPropertiesDlg.signatureFileSerialNumberNotApplicable"));
        }
        
        // For groups where isTypeAd is true, the checkbox still shows the stored flag but is
        // disabled, so the user cannot change it and commit sees no change from it.
        cbBlockUsers.setEnabled(!group.isTypeAd());
        cbBlockUsers.setSelected(group.doesBlockNewUser());
    }
    
    /**
     * Returns a fixed token that identifies this dialog's help topic.
     */
    public String getContentSensitiveHelpToken()
    {
        return "sesm_client_tree_dialog_group_properties";
    }
}
