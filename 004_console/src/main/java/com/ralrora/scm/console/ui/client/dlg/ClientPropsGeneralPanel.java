/*
 * Shows the general properties of one client in a Swing panel, as a two-column grid of labels and
 * values. Every value field is a read-only InfoTextField. The one editable input is the
 * description area. The constructor builds the whole grid once through jbInit. init then fills the
 * fields from a ClientObject and an optional HostObject, and hides either the computer-mode or the
 * user-mode name rows. Afterwards getDescription reads back the edited description, and
 * setReadOnly can lock it.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.ClientObject;
import com.ralrora.scm.console.logicobject.HostObject;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Client properties -> General panel
 */
public class ClientPropsGeneralPanel extends JPanel implements ContentSensitiveHelpPage
{
    //GUI components
    private JLabel jLComputerUser = new JLabel(
      MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.client.dlg.clientdialog",
        "ClientPropsGeneralPanel.logonUserNameLabel") );

    /**
     * These four labels are fields, unlike the inline labels in jbInit, because the init helpers
     * hide them together with their value fields. jLComputerUser and jLComputerComputer belong to
     * computer mode; jLUserUser and jLUserComputer belong to user mode.
     */
    private JLabel jLComputerComputer = new JLabel(
      MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.client.dlg.clientdialog",
        "ClientPropsGeneralPanel.computerNameLabel") );

    private JLabel jLUserUser = new JLabel(
      MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.client.dlg.clientdialog",
        "ClientPropsGeneralPanel.userNameLabel") );

    private JLabel jLUserComputer = new JLabel( MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.client.dlg.clientdialog",
        "ClientPropsGeneralPanel.logonComputerName") );

    /**
     * The only field the user can type into, built on a RestrictedPlainDocument created with 256.
     * It starts at 3 rows and 30 columns and sits inside a scroll pane in jbInit.
     */
    private JTextArea jTADesc = new JTextArea( new RestrictedPlainDocument( 256 ),
      "", 3, 30 );

    /**
     * Each InfoTextField is non-editable from construction, so these fields only show what init
     * and initHostInfo put into them.
     */
    private JTextField jTFComputerUserName = new InfoTextField();
    private JTextField jTFGroup = new InfoTextField();
    private JTextField jTFDomain = new InfoTextField();
    private JTextField jTFProcessor = new InfoTextField();
    private JTextField jTFMemory = new InfoTextField();
    private JTextField jTFBiosVersion = new InfoTextField();
    private JTextField jTFOperatingSystem = new InfoTextField();
    private JTextField jTFUniqueId = new InfoTextField();
    private JTextField jTFComputerComputerName = new InfoTextField();
    private JTextField jTFComputerDescription = new InfoTextField();
    private JTextField jTFUserUserName = new InfoTextField();
    private JTextField jTFUserComputerName = new InfoTextField();
    private JTextField jTFServicePack = new InfoTextField();
    /**
     * Shown in every mode, but filled only from the host, so it stays blank when init receives a
     * null host.
     */
    private JTextField jTFTpmDevice = new InfoTextField();

    /**
     * Laid out after one-row gaps in the grid, at indexes 16 and 18 rather than 15 and 16.
     */
    private JTextField osLangField = new InfoTextField();
    private JTextField diskSpaceField = new InfoTextField();

    public ClientPropsGeneralPanel()
    {
        try
        {
            // Lays out every row before any data is loaded, so init only sets text and visibility.
            jbInit();
        }
        catch ( Exception e )
        {
            // A layout failure is printed and swallowed, so construction still succeeds with a
            // partly built panel.
            e.printStackTrace();
        }
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.help.ContentSensitiveHelpPage#getContentSensitiveHelpToken()
     */
    public String getContentSensitiveHelpToken()
    {
        // Fixed key for the context help page of this tab.
        return "sesm_client_dialog_computers_users_client_properties_general";
    }

    //----------------------------------------------------------------------------
    public String getDescription()
    {
        // Trims leading and trailing whitespace, so an entry of "  lab pc " comes back as "lab
        // pc".
        return jTADesc.getText().trim();
    }

    //----------------------------------------------------------------------------
    public void init( ClientObject client, HostObject host )
      throws ConsoleException
    {
        // The mode decides which pair of name rows stays visible and which client getter feeds
        // them.
        boolean computer = client.isComputerMode();

        // The helpers only ever set rows invisible and never make them visible again. After one
        // call, a panel shows the row pair of the mode it was first initialised with.
        if ( computer )
        {
            initShowGuiForComputer( client );
        }
        else
        {
            initShowGuiForUser( client );
        }
        // The group is shown as a full path resolved through GroupHandler from the client's group
        // id, not as the raw id.
        jTFGroup.setText( GroupHandler.getGroupFullPath( client.getGroupId() ) );
        jTFDomain.setText( client.getDomainName() );
        jTFUniqueId.setText( client.getId() );
        // This fills the editable area, so getDescription returns the stored description unless
        // the user changes it.
        jTADesc.setText( client.getDescription() );

        // Host details are loaded last and may be absent, because initHostInfo returns early on
        // null.
        initHostInfo( host );
        // Writes the creator and id to standard output each time init runs.
        System.out.println("ClientPropsGeneralPanel>> init: Creator="+client.getCreator()+", id="+client.getId() );
    }

    /**
     * Sets read only access.
     *
     */
    public void setReadOnly()
    {
        // Only the description needs disabling, since every other value field is already
        // non-editable.
        jTADesc.setEnabled( false );
    }

    //----------------------------------------------------------------------------

    private void jbInit() throws Exception
    {
        // Column 0 holds labels with weightx 0. Column 1 holds values with weightx 1 and
        // horizontal fill, so all extra width goes to the value fields.
        JPanel generalPanel = new JPanel( new GridBagLayout() );
        // Grid y index, advanced after each label and value pair so that each pair gets its own
        // row.
        int row = 0;

        //DESCRIPTION
        generalPanel.add(
          new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "ClientPropsGeneralPanel.descriptionLabel") ),
          new GridBagConstraints( 0, row, 1, 1, 0, 1,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets( 5, 0, 0, 0 ), 0, 0 ) );

        // This is the only row with a nonzero weighty. Any extra vertical space in the grid goes
        // here, and the scrolled area fills it in both directions.
        generalPanel.add(
          new JScrollPane( jTADesc ),
          new GridBagConstraints( 1, row, 1, 1, 1, 1,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        row++;

        //COMPUTER NAME
        generalPanel.add( this.jLComputerComputer,
          new GridBagConstraints( 0, row, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        // The computer-mode rows (1 and 2) and the user-mode rows (3 and 4) each get their own
        // grid row. GridBagLayout skips invisible components, so the rows hidden by init take no
        // space.
        generalPanel.add( this.jTFComputerComputerName,
          new GridBagConstraints( 1, row, 1, 1, 1, 0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        row++;

        //USER
        generalPanel.add( this.jLComputerUser,
          new GridBagConstraints( 0, row, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        generalPanel.add( this.jTFComputerUserName,
          new GridBagConstraints( 1, row, 1, 1, 1, 0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        row++;

        //USER NAME FOR USER
        generalPanel.add( this.jLUserUser,
          new GridBagConstraints( 0, row, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        generalPanel.add( this.jTFUserUserName,
          new GridBagConstraints( 1, row, 1, 1, 1, 0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        row++;

        //COMPUTER NAME FOR USER
        generalPanel.add( this.jLUserComputer,
          new GridBagConstraints( 0, row, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        // The label for this row has a zero top inset, while its field keeps the top inset of 5
        // used elsewhere, so the field sets the row's spacing.
        generalPanel.add( this.jTFUserComputerName,
          new GridBagConstraints( 1, row, 1, 1, 1, 0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        row++;

        //GROUP
        generalPanel.add(
          new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "ClientPropsGeneralPanel.groupLabel") ),
          new GridBagConstraints( 0, row, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        generalPanel.add( this.jTFGroup,
          new GridBagConstraints( 1, row, 1, 1, 1, 0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        row++;

        //DOMAIN
        generalPanel.add(
          new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "ClientPropsGeneralPanel.domainOrWorkgroupLabel") ),
          new GridBagConstraints( 0, row, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        generalPanel.add( this.jTFDomain,
          new GridBagConstraints( 1, row, 1, 1, 1, 0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        row++;

        //COMPUTER DESCRIPTION
        generalPanel.add( new JLabel(  MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "ClientPropsGeneralPanel.computerDescriptionLabel") ),
          new GridBagConstraints( 0, row, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        generalPanel.add( this.jTFComputerDescription,
          new GridBagConstraints( 1, row, 1, 1, 1, 0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        row++;

        //PROCESSOR
        generalPanel.add( new JLabel(  MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "ClientPropsGeneralPanel.processorLabel") ),
          new GridBagConstraints( 0, row, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets( 5, 0, 0, 10 ), 0, 0 ) );
        // Processor, memory and BIOS labels carry a right inset of 10. This adds 10 pixels to
        // their cell width and widens the whole label column whenever one of them is the widest
        // label.
        generalPanel.add( this.jTFProcessor,
          new GridBagConstraints( 1, row, 1, 1, 1, 0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        row++;

        //MEMORY
        generalPanel.add( new JLabel(  MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "ClientPropsGeneralPanel.memoryLabel") ),
          new GridBagConstraints( 0, row, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets( 5, 0, 0, 10 ), 0, 0 ) );
        generalPanel.add( this.jTFMemory,
          new GridBagConstraints( 1, row, 1, 1, 1, 0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        row++;

        //BIOS VERSION
        generalPanel.add( new JLabel(  MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "ClientPropsGeneralPanel.BIOSVersionLabel") ),
          new GridBagConstraints( 0, row, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets( 5, 0, 0, 10 ), 0, 0 ) );
        generalPanel.add( this.jTFBiosVersion,
          new GridBagConstraints( 1, row, 1, 1, 1, 0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        row++;

        //OPERATING SYSTEM
        generalPanel.add( new JLabel(  MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "ClientPropsGeneralPanel.operatingSystemLabel") ),
          new GridBagConstraints( 0, row, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        generalPanel.add( this.jTFOperatingSystem,
          new GridBagConstraints( 1, row, 1, 1, 1, 0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        row++;

        //SERVICE PACK
        generalPanel.add( new JLabel(  MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "ClientPropsGeneralPanel.servicePackLabel") ),
          new GridBagConstraints( 0, row, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        generalPanel.add( this.jTFServicePack,
          new GridBagConstraints( 1, row, 1, 1, 1, 0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        row++;

        //TPM Device
        generalPanel.add( new JLabel(  MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "ClientPropsGeneralPanel.TPMDeviceLabel") ),
          new GridBagConstraints( 0, row, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        generalPanel.add( this.jTFTpmDevice,
          new GridBagConstraints( 1, row, 1, 1, 1, 0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        row++;

        //UNIQUE ID
        generalPanel.add( new JLabel(  MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "ClientPropsGeneralPanel.uniqueIDLabel") ),
          new GridBagConstraints( 0, row, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        generalPanel.add( this.jTFUniqueId,
          new GridBagConstraints( 1, row, 1, 1, 1, 0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        // Counting from description at 0, unique id lands at 14. The step of 2 puts the OS
        // language row at 16, and the next step puts disk space at 18. Empty grid rows get zero
        // height in GridBagLayout, so these skipped indexes add no gap of their own.
        row += 2;
        
        generalPanel.add( 
        		  new JLabel(  MessageResources.getInstance().getString(
                          "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                          "ClientPropsGeneralPanel.osLangLabel") ),
                  new GridBagConstraints( 0, row, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        
        generalPanel.add( 
      		  osLangField,
                new GridBagConstraints( 1, row, 1, 1, 1, 0,
                  GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                  new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        row += 2;
        
        generalPanel.add( 
      		  new JLabel(  MessageResources.getInstance().getString(
                      "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                      "ClientPropsGeneralPanel.diskSpaceLabel") ),
              new GridBagConstraints( 0, row, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        
        generalPanel.add( 
      		  diskSpaceField,
            new GridBagConstraints( 1, row, 1, 1, 1, 0,
              GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
              new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        // The finished grid becomes the single child of this panel under a VerticalFlowLayout.
        setLayout( new VerticalFlowLayout() );
        add( generalPanel );
    }

    //----------------------------------------------------------------------------

    private void initHostInfo( HostObject host )
    {
        // A null host is accepted, and every host-derived field then keeps its empty initial text.
        if (host == null)
        {
            return;
        }
        // Every value here comes straight from a HostObject getter, with no formatting or null
        // handling in this class.
        jTFComputerDescription.setText( host.getComputerDescription() );
        jTFProcessor.setText( host.getProcessorDisplayString( ) );
        jTFMemory.setText( host.getMemoryDisplayString( ) );
        jTFBiosVersion.setText( host.getBiosVersionDisplayString() );
        jTFOperatingSystem.setText( host.getOperatingSystem() );
        osLangField.setText(host.getOSLanguage());
        jTFServicePack.setText( host.getServicePack() );
        jTFTpmDevice.setText( host.getTpmDeviceDisplayString() );	        
        diskSpaceField.setText(host.getDiskTotalDisplayString());
    }

    //----------------------------------------------------------------------------
    private void initShowGuiForComputer( ClientObject client )
    {
        // Computer mode hides the user-mode label and field pairs.
        this.jLUserUser.setVisible( false );
        this.jTFUserUserName.setVisible( false );
        this.jLUserComputer.setVisible( false );
        this.jTFUserComputerName.setVisible( false );

        // In computer mode the client's name is the computer name, and getUserName supplies the
        // logged-on user.
        this.jTFComputerComputerName.setText( client.getName() );
        this.jTFComputerUserName.setText( client.getUserName() );
    }

    //----------------------------------------------------------------------------
    private void initShowGuiForUser( ClientObject client )
    {
        // User mode hides the computer-mode label and field pairs.
        this.jLComputerUser.setVisible( false );
        this.jTFComputerUserName.setVisible( false );
        this.jLComputerComputer.setVisible( false );
        this.jTFComputerComputerName.setVisible( false );

        // In user mode the same getName value is shown as the user name, and getComputerName
        // supplies the computer. The meaning of getName therefore depends on the mode.
        this.jTFUserUserName.setText( client.getName() );
        this.jTFUserComputerName.setText( client.getComputerName() );
    }

    //----------------------------------------------------------------------------
    private class InfoTextField extends JTextField
    {
        /**
         * Read-only text field that every value row of the general tab uses.
         */
        public InfoTextField()
        {
            super();
            // Set non-editable once at construction, so callers never have to lock each field
            // themselves.
            this.setEditable( false );
        }
    }
    //----------------------------------------------------------------------------
}
