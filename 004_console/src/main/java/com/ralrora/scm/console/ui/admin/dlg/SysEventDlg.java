/*
 * Dialog with five checkboxes, one per system event category, that converts between a
 * separator-joined event string and the box states. The caller creates it, calls init with the
 * stored string, shows it, checks isCancelled and then reads getSelection. init parses the string
 * into an IntegerSet with radix 16 and ticks each box whose code the set contains. getSelection
 * builds a new string in a fixed order from AdminNotificationObject's per-category getters.
 * isCancelled starts true and only commit clears it, so closing the dialog any other way counts as
 * cancelled.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AdminNotificationObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.util.BadFormatException;
import com.ralrora.scm.util.IntegerSet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class SysEventDlg
    extends DialogBase 
{
	private BorderLayout borderLayout2 =
        new BorderLayout();
    private BorderLayout borderLayout3 =
        new BorderLayout();
	private JPanel emptyPanel =
        new JPanel();
	/**
	 * True from construction; commit sets it false and cancel sets it back to true.
	 */
	private boolean isCancelled = true;
	private JPanel centerPanel = new JPanel();
	private JCheckBox chkServerActivity = new JCheckBox();
	private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	private JCheckBox chkEnforcerActivity = new JCheckBox();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JCheckBox chkReplication = new JCheckBox();
	private JCheckBox chkSystemError = new JCheckBox();
	private JCheckBox chkBackup = new JCheckBox();

    
	public SysEventDlg( JFrame owner_, String title_, boolean modal_) {
		super( owner_, title_, modal_);
		
		initialize();
	}

	public boolean isServerActivitySelected()
	{
		return chkServerActivity.isSelected();
	}
	
	public boolean isEnforcerActivitySelected()
	{
		return this.chkEnforcerActivity.isSelected();
	}
	
	public boolean isReplicationSelected()
	{
		return this.chkReplication.isSelected();
	}
	
	public boolean isBackupSelected()
	{
		return this.chkBackup.isSelected();
	}
	
	public boolean isSystemErrorSelected()
	{
		return this.chkSystemError.isSelected();
	}
	
	/**
	 * A parse failure is only printed; the set is still passed on, so the boxes show whatever it
	 * holds after the failed parse.
	 */
	public void init( String selection_)
	{	
		IntegerSet events = new IntegerSet();
		
		try
		{
			events.init(selection_, 0x10);		// base hex
		}
		catch( BadFormatException bfe)
		{
			bfe.printStackTrace();
		}
			
		init(events);
	}
	
	/**
	 * A null set leaves every box as it was. For a saved selection to re-tick its box when the
	 * dialog reopens, the literal codes here must match what the AdminNotificationObject getters
	 * used in getSelection parse to with radix 16.
	 */
	public void init( IntegerSet events_)
	{
		if ( null == events_)
			return;
			
		chkServerActivity.setSelected(events_.contains(257));
		chkEnforcerActivity.setSelected(events_.contains(512));
		chkReplication.setSelected(events_.contains(773));
		chkBackup.setSelected(events_.contains(1025));
		chkSystemError.setSelected(events_.contains(1282));
	}
	
	/**
	 * Categories are appended in the fixed order server, enforcer, replication, backup, system
	 * error. RANGES_SEPARATOR is written before an item only when something precedes it. Ticking
	 * only enforcer and backup yields the enforcer value, one separator and then the backup value,
	 * with no leading or trailing separator. Nothing ticked yields an empty string.
	 */
	public String getSelection()
	{	
		String selection = "";
		
		StringBuffer b = new StringBuffer();
		
		if ( isServerActivitySelected() )
		{
			b.append( AdminNotificationObject.getSysEventServer());
		}
		
		if ( isEnforcerActivitySelected() )
		{
			if ( b.length() != 0 )
				b.append(IntegerSet.RANGES_SEPARATOR);
			
			b.append(AdminNotificationObject.getSysEventEnforce());
		}
	
		if ( isReplicationSelected() )
		{
			if ( b.length() != 0 )
				b.append(IntegerSet.RANGES_SEPARATOR);
			
			b.append(AdminNotificationObject.getSysEventReplication());
		}
		
		if ( isBackupSelected() )
		{
			if ( b.length() != 0 )
				b.append(IntegerSet.RANGES_SEPARATOR);
			
			b.append(AdminNotificationObject.getSysEventBackup());
		}
		
		if ( isSystemErrorSelected() )
		{
			if ( b.length() != 0 )
				b.append(IntegerSet.RANGES_SEPARATOR);
			
			b.append(AdminNotificationObject.getSysEventSystem());
		}

		selection = b.toString();
		
		return selection;
	}

	public boolean isCancelled() {
		return isCancelled;
	}

	public String getContentSensitiveHelpToken() {
		return "sesm_admin_admin_dialog_properties_email_notification_system_event";
	}

    /**
     * Disposes the dialog only when the inherited ok succeeds; the return value is true in both
     * cases.
     */
    protected boolean ok()
    {
        if ( super.ok())
            dispose();
            
        return true;
    }
    
    /**
     * Forces the cancelled state even if commit ran earlier, then closes the dialog.
     */
    protected void cancel()
    {
        super.cancel();
       
		isCancelled = true;

        dispose();
    }
    
	/**
	 * The only place isCancelled becomes false; the system-event button handler in the e-mail
	 * notification panel relies on this to accept the selection.
	 */
	protected void commit() {
        isCancelled = false;
	}

	/**
	 * Packs to preferred size, then widens by 20 percent and keeps the height: a preferred width
	 * of 300 becomes 360. Centering comes last so that it uses the final size.
	 */
	private void initialize()
	{
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        pack();

        Dimension frmSize = getPreferredSize();
        setSize((int) (frmSize.width * 1.2), frmSize.height);

        UIUtilities.centerDlg(this);
	}

	private void jbInit()
		throws Exception
	{
        new RestrictedPlainDocument( 20);
        new RestrictedPlainDocument( 50);
        new RestrictedPlainDocument( 20);
        new RestrictedPlainDocument( 20);

		centerPanel.setLayout(gridBagLayout1);
		centerPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog","SysEventDlg.systemEventsMsg")));
		chkServerActivity.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog","SysEventDlg.serverActivityTxt"));
		chkServerActivity.setHorizontalAlignment(SwingConstants.LEFT);
		chkEnforcerActivity.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog","SysEventDlg.enforcerActivityTxt"));
		chkEnforcerActivity.setHorizontalAlignment(SwingConstants.LEFT);
		chkReplication.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog","SysEventDlg.replicationFailureTxt"));
		chkSystemError.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog","SysEventDlg.systemErrorTxt"));
		chkBackup.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog","SysEventDlg.backupOrRestoreTxt"));
        emptyPanel.setLayout(borderLayout2);
        emptyPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// The inherited button panel sits at the bottom, below the checkbox panel that fills the
		// center.
		emptyPanel.add(getButtonPanel(),BorderLayout.SOUTH);
		centerPanel.add(chkServerActivity, new GridBagConstraints( 0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 10, 10, 5, 10), 0, 0));
		centerPanel.add(chkEnforcerActivity, new GridBagConstraints( 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 10, 5, 10), 0, 0));
		centerPanel.add(chkReplication, new GridBagConstraints( 0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 10, 5, 10), 0, 0));
		// System error takes grid row 4 and backup row 3, so backup shows above system error even
		// though it is added later. Its weighty 1.0 with a NORTHWEST anchor takes up spare height,
		// which keeps the boxes packed at the top.
		centerPanel.add(chkSystemError, new GridBagConstraints( 0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 5, 10, 10, 10), 0, 0));
        centerPanel.add(chkBackup,new GridBagConstraints( 0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 10, 5, 10), 0, 0));
		emptyPanel.add(centerPanel, BorderLayout.CENTER);
		getContentPane().setLayout(borderLayout3);
        getContentPane().add(emptyPanel, BorderLayout.CENTER);
	}
}
