/*
 * Applies maximum log sizes and an upload record limit, chosen in a modal dialog, to the agent
 * policies of every client group whose group policy uses local settings, in every domain. The
 * constructor opens a report file and a database transaction, then builds the dialog. The dialog's
 * commit hook walks each domain's group tree under that transaction and sets canCommit. Back in
 * the constructor, the transaction is committed only in "work" mode with canCommit true; in every
 * other case the finally block rolls it back. The outcome is written to the report file.
 */
package com.ralrora.scm.tools.generic.clientgroup;

import com.ralrora.scm.common.configobject.schema.BehaviorLogSetting;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.LogUpload;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PacketLogSetting;
import com.ralrora.scm.common.configobject.schema.SecurityLogSetting;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SystemLogSetting;
import com.ralrora.scm.common.configobject.schema.TrafficLogSetting;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.ui.NumberPlainDocument;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/*
 * This tool provides a way to update the log settings to all the non-inherited client groups 
 * of Symantec Endpoint Protection Manager.
 */
public class SetClientGroupSettings extends SepmTool
{
	/**
	 * Checkbox labels are reused by isValidate through chk.getText(), so renaming one changes its
	 * warning text too.
	 */
	private static final String			TITLE					= "Set Log Settings for All Non-inherited Client Groups";
	private static final String			DESCRIPTION				= "This tool provides a way to update the following settings to all the non-inherited client groups of Symantec Endpoint Protection Manager.";
	private static final String 		SYSTEM_LOG     			= "System Log";
	private static final String 		SECURITY_RISK_LOG 		= "Security and Risk Logs";
	private static final String 		TRIFFIC_LOG 			= "Traffic Log"; 
	private static final String			PACKET_LOG 				= "Packet Log";
	private static final String			CONTROL_LOG				= "Control Log";
	private static final String			MAX_SIZE				= "Maximum size:";
	private static final String			KB						= "KB";
	private static final String			UPLOAD_SIZE				= "Upload Log Size";
	private static final String			UPLOAD_MAX_SIZE			= "Upload maximum size:"; 
	private static final String			RECORDS					= "records";
	private static final String			BUTTON_COMMIT			= "Commit";
	private static final String			BUTTON_TEST				= "Test";

	/**
	 * Opened in the constructor and closed in its finally block; the group walk writes its report
	 * lines through it.
	 */
	private OutputStreamWriter 			reporter = null;
	private ConfigManager 				manager = ConfigManager.getConfigManager();
	/**
	 * Shared by every read and update in the group walk; null after a commit, which tells the
	 * finally block to skip the rollback.
	 */
	private GUID 						transactionId;
	/**
	 * Written only by the dialog's group walk: true when every domain was processed, false after
	 * any exception.
	 */
	private boolean 					canCommit;

	public static void main(String[] args)
	{
		try
		{
			// Exactly two arguments are required, the server home and the mode; any other count
			// prints usage and exits.
			switch( args.length )
			{
			case 2:
				// test or work
				break;
			default:
				System.err.println( "Usage: SetClientGroupSettings [SEPM server home] [\"test\"/\"work\"]");
				exitTool(1);
			}

			// The logger is set up under the server home before the database is touched, so initDb
			// and later steps can log.
			initLogger(args[0], "SetClientGroupSettings.log");
			Thread.currentThread().setName( "SetClientGroupSettings");

			CustomLookAndFeel.setDefaults();
			new SetClientGroupSettings( args[0], args[1] );
		}
		catch(Exception ex)
		{
			System.err.print("Error occurred.");
			ex.printStackTrace();
			exitTool(1);
		}
	}

	/**
	 * isOk is read right after the dialog is constructed, and that constructor shows the dialog.
	 * The commit decision therefore follows whatever the dialog's commit hook did.
	 */
	public SetClientGroupSettings( String serverHome, String mode) 
	{
		logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]. Tool mode: " + mode );
		initDb( serverHome );
		logger.log(Level.INFO, "Initialized the database.");
		try
		{	
			// For serverHome "/srv/home" the report goes to
			// "/srv/home/logs/SetClientGroupSettings.txt"; FileOutputStream replaces an existing
			// file.
			reporter = new OutputStreamWriter(
					new FileOutputStream(serverHome + File.separator + "logs" + File.separator + "SetClientGroupSettings.txt"), Charset.defaultCharset());
			// The transaction must exist before the dialog opens, because handleClientGroup reads
			// and updates objects under transactionId.
			transactionId = manager.startTransaction();			

			// Only "work", in any letter case, enables committing; "test" or any other word runs
			// the same walk and then rolls back.
			boolean isWorkMode = mode.equalsIgnoreCase("work");
			GroupLogDialog dialog = new GroupLogDialog( isWorkMode );			
			if ( dialog.isOk() ) 
			{			
				logger.log(Level.INFO, "Dialog is ok. Can commit: " + this.canCommit);
				if (isWorkMode && this.canCommit) 
				{					
					logger.log(Level.INFO, "Commit db transaction: true");
					manager.commitTransaction(transactionId);
					// Clearing the id after the commit decides the finally block: null means no
					// rollback; after a cancel or test run the open transaction is rolled back.
					transactionId = null;
				}
			}
			else
			{
				logger.log(Level.INFO, "Dialog is cancelled.");
			}
		}
		catch ( Exception ex )
		{
			logger.log(Level.SEVERE, "Error occurred.", ex );
			exitTool(1);
		}
		finally
		{
			// Runs after a cancel, a test run, or a failed walk; in each of these transactionId is
			// still set, so the changes are discarded.
			if ( transactionId != null )
			{
				try
				{
					manager.rollbackTransaction(transactionId);
				}
				catch(ServerException e1)
				{
					e1.printStackTrace();
				}
			}
			if (reporter != null)
			{
				try
				{
					reporter.close();
				}
				catch (Exception e2)
				{
					e2.printStackTrace();
				}
			}
		}
		logger.log(Level.INFO, "Finished.");
	}

	/**
	 * Modal form with six checkbox and number-field pairs. Its commit hook runs the group walk,
	 * which reads sizes from the form through the get...MaxSize methods.
	 */
	private class GroupLogDialog extends DialogBase 
	{
		private static final long serialVersionUID = 1L;
		/**
		 * The limit is in KB, 15360 KB, so the largest value, converted to bytes, is 15,728,640
		 * and still fits an int.
		 */
		private static final int MAX_VALUE = 15 * 1024;		
		private static final int MAX_UPLOAD_SIZE = 500;
		
		private boolean isWorkMode;
		/**
		 * Every setting starts selected, so its text field starts enabled and is applied unless
		 * the user unchecks it.
		 */
		private JCheckBox chkSystem = new JCheckBox(SYSTEM_LOG, true);
		private JCheckBox chkSecurityRisk = new JCheckBox(SECURITY_RISK_LOG, true);
		private JCheckBox chkTraffic = new JCheckBox(TRIFFIC_LOG, true);
		private JCheckBox chkPacket = new JCheckBox(PACKET_LOG, true);
		private JCheckBox chkControl = new JCheckBox(CONTROL_LOG, true);
		private JCheckBox chkUpload = new JCheckBox(UPLOAD_SIZE, true);
		
		/**
		 * Defaults are in KB (512 or 1024), except the upload field, which counts records (100).
		 */
		private JTextField txtSystem = new JTextField(new NumberPlainDocument(MAX_VALUE, true), "512", 10);
		private JTextField txtSecurityRisk = new JTextField(new NumberPlainDocument(MAX_VALUE, true), "512", 10);
		private JTextField txtTraffic = new JTextField(new NumberPlainDocument(MAX_VALUE, true), "512", 10);
		private JTextField txtPacket = new JTextField(new NumberPlainDocument(MAX_VALUE, true), "1024", 10);
		private JTextField txtControl = new JTextField(new NumberPlainDocument(MAX_VALUE, true), "1024", 10);
		private JTextField txtUpload = new JTextField(new NumberPlainDocument(MAX_UPLOAD_SIZE, true), "100", 10);

		public GroupLogDialog( boolean isWorkMode ) 
		{
		 	super(null, TITLE, true, false);
		 	this.isWorkMode = isWorkMode; 
			initialize();
			UiUtilities.centerComponent(this);
			setVisible(true);
		}

		/**
		 * The OK button reads "Commit" in work mode and "Test" otherwise; both run the same walk.
		 */
		protected String getOkButtonText() 
		{
			return this.isWorkMode ? BUTTON_COMMIT : BUTTON_TEST;
		}

		@Override
		protected void commit() 
		{			
			// Does all the database work for the dialog; the result reaches the outer class only
			// through canCommit.
			handleClientGroup();
		}

		@Override
		protected boolean isValidate()
		{
			// &= does not short-circuit, so all six fields are checked and each invalid one shows
			// its own warning.
			boolean validate = isValidate(chkSystem, txtSystem, 64, MAX_VALUE);			
			validate &= isValidate(chkSecurityRisk, txtSecurityRisk, 64, MAX_VALUE);
			validate &= isValidate(chkTraffic, txtTraffic, 64, MAX_VALUE);
			validate &= isValidate(chkPacket, txtPacket, 128, MAX_VALUE);
			validate &= isValidate(chkControl, txtControl, 64, MAX_VALUE);
			validate &= isValidate(chkUpload, txtUpload, 1, MAX_UPLOAD_SIZE);
			return validate;
		}

		/**
		 * A field counts only when its checkbox is selected; an unchecked pair passes whatever
		 * text it holds.
		 */
		private boolean isValidate(JCheckBox chk, JTextField txt, int min, int max)
		{
			boolean validate = true;
			if (chk.isSelected())
			{
				String numStr = txt.getText();
				try
				{
					int num = Integer.parseInt(numStr);
					// Only num >= min is tested; max is used only in the warning text. For
					// example, packet "100" against min 128 fails.
					validate = (num >= min ? true : false);
				}
				catch (NumberFormatException ex)
				{
					// Empty or non-numeric text, such as "", lands here and fails.
					validate = false;
				}
			}
			if (!validate) 
			{
				// With packet failing, the text reads "The setting of [Packet Log] should be
				// between (128, 15360)".
				String msg = "The setting of [" + chk.getText() + "] should be between (" + min + ", " + max + ")";
				JOptionPane.showMessageDialog(Manager.getFrame(), new DescriptionTextArea(msg), "Warning",
						JOptionPane.WARNING_MESSAGE);
			}
			return validate;
		}

		private void initialize() 
		{
			// Three stacked rows: the description, the six setting panels, and the button panel
			// from DialogBase.
			this.getContentPane().setLayout(new GridBagLayout());
			this.getContentPane().add(new DescriptionTextArea( DESCRIPTION, 60),
					new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(15, 30, 0, 30), 0, 0));
			this.getContentPane().add(getCenterPanel(),
					new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
			this.getContentPane().add(getButtonPanel(),
					new GridBagConstraints(0, 2, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
			this.pack();
		}

		private JPanel getCenterPanel() 
		{
			JPanel panel = new JPanel(new GridBagLayout());

			// System Log
			panel.add(getLogPanel(chkSystem, txtSystem, false),
					new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 30, 0, 30), 0, 0));

			// Security and Risk Logs
			panel.add(getLogPanel(chkSecurityRisk, txtSecurityRisk, false),
					new GridBagConstraints(0, 2, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 30, 0, 30), 0, 0));

			// Traffic Log
			panel.add(getLogPanel(chkTraffic, txtTraffic, false),
					new GridBagConstraints(0, 3, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 30, 0, 30), 0, 0));
			
			// Packet Log
			panel.add(getLogPanel(chkPacket, txtPacket, false),
					new GridBagConstraints(0, 4, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 30, 0, 30), 0, 0));
			
			// Control Log
			panel.add(getLogPanel(chkControl, txtControl, false),
					new GridBagConstraints(0, 5, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 30, 0, 30), 0, 0));
			
			// Upload Log Size
			panel.add(getLogPanel(chkUpload, txtUpload, true),
					new GridBagConstraints(0, 6, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 30, 0, 30), 0, 0));
			return panel;
		}

		private JPanel getLogPanel(JCheckBox chk, final JTextField txt, boolean isUploadSetting ) 
		{				
			// Unchecking a box disables its field; the getters then return -1 for it, and the walk
			// skips that setting.
			chk.addActionListener( new ActionListener() 
			{
				public void actionPerformed(ActionEvent e)
				{
					txt.setEnabled( chk.isSelected() );
				}
			});
			
			JPanel panel = new JPanel(new GridBagLayout());
			// The checkbox and the bordered field panel share cell (0,0). The checkbox is added
			// first, so it is painted on top, over the panel's top-left border.
			panel.add(chk, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
			panel.add(getLogSetPanel(txt, isUploadSetting), new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));								
			return panel;
		}

		private JPanel getLogSetPanel(JTextField txt, boolean isUploadSetting ) 
		{
			// The upload row reads "Upload maximum size: N records"; the others read "Maximum
			// size: N KB".
			JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(""),
					BorderFactory.createEmptyBorder(10, 20, 5, 0)));
			txt.setHorizontalAlignment(JTextField.RIGHT);			
			panel.add( new JLabel (isUploadSetting? UPLOAD_MAX_SIZE: MAX_SIZE) );
			panel.add(txt);
			panel.add( new JLabel (isUploadSetting? RECORDS: KB) );
			return panel;
		}
		
		/**
		 * Visits every domain listed in the config root, writes a header for each to the report,
		 * and recurses from the root group of that domain's client group tree. canCommit is set
		 * true only if no domain throws.
		 */
		private void handleClientGroup() 
		{
			try
			{
				SemConfigRoot configRoot = manager.getSemConfigRootObject(transactionId);
				SemDomainArray domainArray = configRoot.getSemDomainArray();		
				for ( ObjReference ref : domainArray.getObjReference() )
				{
					SemDomain domain = manager.getSemDomainObject( new GUID(ref.getTargetId()), transactionId);	
					reportAndLog(reporter, "", true);
					reportAndLog(reporter, "========================================================", true);
					reportAndLog(reporter, "Following group(s) are updated in domain: " + domain.getName(), true);
					reportAndLog(reporter, "========================================================", true);
					GUID domainId = new GUID( domain.getId() );
					// The domain's own object reference points to its client group tree, which
					// holds the root group.
					GUID treeId = new GUID( domain.getObjReference().getTargetId() );
					SemClientGroupTree tree = manager.getSemClientGroupTreeObject( treeId, domainId, transactionId);
					SemClientGroup group = tree.getSemClientGroup();
					handleClientGroup( group, domainId );
				}
				canCommit = true;
			}
			catch( Exception ex )
			{
				// Any failure stops the remaining domains; canCommit false makes the constructor
				// skip the commit, and the finally block rolls back.
				ex.printStackTrace();
				canCommit = false;
			}
		}

		/**
		 * Updates one group, then recurses into its subgroups. Only groups whose policy
		 * inheritance mode is USE_LOCAL are changed.
		 */
		private void handleClientGroup( SemClientGroup group, GUID domainId ) throws Exception
		{
			GUID groupPolicyId = new GUID( group.getObjReference().getTargetId() );
			SemGroupPolicy semGrpPolicy = manager.getSemGroupPolicyObject(groupPolicyId, domainId);
			Inheritance inheritance = semGrpPolicy.getInheritance();
			// Inheriting groups are left as they are but still walked, since their subgroups may
			// use local settings.
			if ( inheritance.getMode().equals( Inheritance.USE_LOCAL ) 	) 
			{
				SemAgentPolicy agentPolicy = GroupManager.getSemAgentPolicyFromGroupPolicy(semGrpPolicy, domainId, transactionId);
				if (agentPolicy != null) 
				{
					boolean isUpdate = false;
					// With only system and packet selected, the report line becomes "Set log max
					// size [system,packet,]: " followed by the group's full path.
					StringBuilder msg = new StringBuilder("Set log max size [");
					SystemLogSetting systemLog = agentPolicy.getLog().getOptSystemLogSetting();					
					// A getter returns -1 for an unchecked setting, so the > 0 test skips it. A
					// policy without that log section is skipped too.
					if (systemLog != null && getSystemMaxSize() > 0 )
					{
						isUpdate = true;
						systemLog.setOptMaxLogSize(getSystemMaxSize());
						msg.append("system,");
					}
					SecurityLogSetting securityLog = agentPolicy.getLog().getOptSecurityLogSetting();
					if (securityLog != null && getSecurityRiskMaxSize() > 0 )
					{
						isUpdate = true;
						securityLog.setOptMaxLogSize(getSecurityRiskMaxSize());
						msg.append("security and risk,");
					}
					TrafficLogSetting trafficLog = agentPolicy.getLog().getOptTrafficLogSetting();
					if (trafficLog != null && getTrafficMaxSize() > 0 )
					{
						isUpdate = true;
						trafficLog.setOptMaxLogSize(getTrafficMaxSize());
						msg.append("traffic,");
					}
					PacketLogSetting packetLog = agentPolicy.getLog().getOptPacketLogSetting();
					if (packetLog != null && getPacketMaxSize() > 0 )
					{
						isUpdate = true;
						packetLog.setOptMaxLogSize(getPacketMaxSize());
						msg.append("packet,");
					}				
					BehaviorLogSetting controlLog = agentPolicy.getLog().getOptBehaviorLogSetting();
					if (controlLog != null && getControlMaxSize() > 0 )
					{
						isUpdate = true;
						controlLog.setOptMaxLogSize(getControlMaxSize());
						msg.append("control,");
					}
					LogUpload uploadLog = agentPolicy.getLog().getOptLogUpload();
					if (uploadLog != null && getUploadMaxSize() > 0 )
					{
						isUpdate = true;
						uploadLog.setOptMaxUploadLogSize(getUploadMaxSize());
						// This is the last segment appended, so it is written without a trailing
						// comma.
						msg.append("upload");
					}
					// The policy is stored and reported only when at least one setting was
					// changed.
					if ( isUpdate ) 
					{
						reportAndLog( reporter, msg + "]: " + GroupManager.getGroupFullPath( group ), false );
						manager.updateSemAgentPolicyObject(agentPolicy,  domainId, transactionId, "Overwrite");
					}
				}
			}
			for ( SemClientGroup subGroup : group.getSemClientGroup() )
			{
				handleClientGroup( subGroup, domainId );
			}
		}

		/**
		 * Field text is in KB and is stored in bytes: "512" becomes 512 * 1024 = 524288. Returns
		 * -1 when unchecked.
		 */
		private int getSystemMaxSize()
		{
			return ( chkSystem.isSelected()? Integer.parseInt(txtSystem.getText()) * 1024: -1 );
		}

		private int getSecurityRiskMaxSize()
		{
			return ( chkSecurityRisk.isSelected()? Integer.parseInt(txtSecurityRisk.getText()) * 1024: -1 );
		}

		private int getTrafficMaxSize()
		{
			return ( chkTraffic.isSelected() ? Integer.parseInt(txtTraffic.getText()) * 1024 : -1 );
		}
		
		private int getPacketMaxSize()
		{			
			return ( chkPacket.isSelected() ? Integer.parseInt(txtPacket.getText()) * 1024 : -1 ); 
		}
		
		private int getControlMaxSize()
		{
			return ( chkControl.isSelected() ? Integer.parseInt(txtControl.getText()) * 1024 : -1 );
		}

		private int getUploadMaxSize()
		{
			// Unlike the size getters, the upload count is not multiplied, so "100" is stored as
			// 100 records.
			return ( chkUpload.isSelected() ? Integer.parseInt(txtUpload.getText()) : -1 );
		}
	}
}
