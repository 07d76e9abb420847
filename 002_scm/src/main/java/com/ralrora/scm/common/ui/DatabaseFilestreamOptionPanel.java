/*
 * Builds a Swing panel that lets the user turn a database's filestream option on or off, with a
 * heading, a check box and a clickable "learn more" link. Callers drive the check box through
 * updateFilestreamEnableStatus. That method sets the box's selection and enabled state from the
 * server and database flags. It also records the flags that the check box listener reads later.
 * When an existing database is being edited and the user moves the box away from the database's
 * current setting, a warning dialog appears. isFilestreamEnabled reports the user's final choice.
 */
package com.ralrora.scm.common.ui;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.util.URLUtility;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DatabaseFilestreamOptionPanel extends JPanel {
	
	private static final long serialVersionUID = -5432647536549020628L;

	/**
	 * One message bundle is shared by all instances, and the "learn more" URL is looked up under
	 * the same bundle name.
	 */
	private static final MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.util.util");
	
	// 0-layer
	private ReadOnlyTextArea heading = new ReadOnlyTextArea(this, MSG_RES.getString("database.filestream.heading"));
	// 1-layer
	private JCheckBox filestreamChk = null;

	// Flag status
	private boolean filestreamEnabledDb;
	/**
	 * The check box listener reads this flag; while it is true, no warning is shown.
	 */
	private boolean isDefineNewDB;
	private boolean isSQLServerExpress;
	
	/**
	 * Default constructor.
	 */
	public DatabaseFilestreamOptionPanel() {
		init();
	}

	// ----------------------------------------------------------------------
	// UI rendering
	// ----------------------------------------------------------------------
		
	private void init() {
		// The check box is built only once, on the first call.
		if (filestreamChk == null) {
			filestreamChk = new JCheckBox(MSG_RES.getString("database.filestream.heckbox.label"));
			filestreamChk.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					filestreamEnabledStatusChange();
				}
			});
			
			// This is the starting state until a caller supplies real flags. The Express branch
			// wins, so the box is selected and disabled, and hidePanel true hides the whole panel
			// until the next update.
			updateFilestreamEnableStatus(true, true, false, false, false, false, true);
		}
		setLayout(new GridBagLayout());

		// Each add uses gridy++, so the heading lands in row 0, the check box in row 1 and the
		// link in row 2.
		int gridy = 0;
		
		// 0-layer: heading
		heading.setFont(UIFontUtilities.TITLE_FONT);
		add(heading, new GridBagConstraints(0, gridy++, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
				new Insets(0, 0, 0, 0), 0, 0));
		
		// 1-layer: checkbox
		add(filestreamChk, new GridBagConstraints(0, gridy++, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
				new Insets(5, 0, 0, 0), 0, 0));
		
		JLabel moreLinkPane = getLinkPane(MSG_RES.getString("database.filestream.learnMore.text"),
				URLUtility.getVersionLanguageErrorUpdatedUrl("com.ralrora.scm.util.util", "database.filestream.learnMore.URL", null));
		// The left inset of 30 indents the link relative to the check box above it.
		add(moreLinkPane,	new GridBagConstraints(
				0,                                                 
				gridy++,
				1,
				1,                                                     
				0.0,                                                   
				0.0,                                                   
				GridBagConstraints.WEST,                                     
				GridBagConstraints.HORIZONTAL,                                                  
				new Insets(5, 30, 5, 10),                                                  
				0,                                                     
				0));

		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	}

	private void filestreamEnabledStatusChange(){
		// A warning appears only when an existing database is being changed and the new state
		// differs from its stored setting. For example, with filestreamEnabledDb true, unchecking
		// shows the dialog, and checking again shows none.
		if (isDefineNewDB == false && filestreamChk.isSelected() != filestreamEnabledDb) {
			// An HTML pane lets the warning carry markup. Making it non-focusable, transparent and
			// read-only makes it look like plain dialog text.
			JEditorPane paneMsg = new JEditorPane();
			paneMsg.setContentType("text/html");
			paneMsg.setFocusable(false);
			paneMsg.setOpaque(false);
			paneMsg.setEditable(false);
			paneMsg.setText(MSG_RES.getString("database.filestream.change.warning.message"));
			
			String strMsgTitle = MSG_RES.getString("database.filestream.change.warning.title");
			JOptionPane.showMessageDialog(getParent(), paneMsg, strMsgTitle, JOptionPane.WARNING_MESSAGE);
		}
	}

	// ----------------------------------------------------------------------
	// getter && setter
	// ----------------------------------------------------------------------
		
	public JCheckBox getFilestreamEnabledCheckBox() {
		return filestreamChk;
	}

	public boolean isFilestreamEnabled() {
		return filestreamChk.isSelected();
	}
	
	/**
	 * Updates the selection and enabled state of the filestream check box:
	 * 1) SQL Server Express -> selected and disabled
	 * 2) mirror DB          -> unselected and disabled
	 * 3) define new DB      -> enabled, selection follows the SQL Server filestream setting
	 * 4) existing DB        -> selection follows the DB filestream setting,
	 *                          enabled only for the simple recovery model
	 * 
	 * @param isDefineNewDB
	 * @param isSQLServerExpress
	 * @param isMirrorDb
	 * @param isSimpleRecoveryModel
	 * @param filestreamEnabledDb
	 * @param filestreamEnabledSQLServer
	 * @param hidePanel                  hide the whole panel
	 */
	public void updateFilestreamEnableStatus(boolean isDefineNewDB,
			                                 boolean isSQLServerExpress, 
			                                 boolean isMirrorDb, 
			                                 boolean isSimpleRecoveryModel, 
			                                 boolean filestreamEnabledDb,
			                                 boolean filestreamEnabledSQLServer, 
			                                 boolean hidePanel) {
		// initial status
		this.filestreamEnabledDb = filestreamEnabledDb;
		// These values are stored for the check box listener, which compares later clicks against
		// them.
		this.isDefineNewDB = isDefineNewDB;
		this.isSQLServerExpress = isSQLServerExpress;
		
		System.out.println(new StringBuilder()
			.append("updateFilestreamEnableStatus >> isDefineNewDB: ").append(this.isDefineNewDB)
			.append(", isSQLServerExpress: ").append(this.isSQLServerExpress)
			.append(", filestreamEnabledDb: ").append(this.filestreamEnabledDb)
			.append(", filestreamEnabledSQLServer: ").append(filestreamEnabledSQLServer)
			.append(", hidePanel: ").append(hidePanel)
			.append(", isMirrorDb: ").append(isMirrorDb)
			.append(", isSimpleRecoveryModel: ").append(isSimpleRecoveryModel)
			.toString());
		
		// hide panel or not
		setVisible(!hidePanel);

		// Branch order decides overlaps: Express is tested first, so a mirror database on Express
		// still ends up selected and disabled.
		if (isSQLServerExpress) {
			filestreamChk.setSelected(true);
			filestreamChk.setEnabled(false); // user can't cancel SQL Server Express filestream feature
		} else if (isMirrorDb) { 
			filestreamChk.setSelected(false);
			filestreamChk.setEnabled(false);
		} else { // for full filestream feature db
			filestreamChk.setEnabled(true);
			if (isDefineNewDB) { // time to define new filestream
				filestreamChk.setSelected(filestreamEnabledSQLServer);
			} else { // time to change exist DB: 
				filestreamChk.setSelected(filestreamEnabledDb);
				// For example, an existing database with filestreamEnabledDb true and a non-simple
				// recovery model shows as checked but locked.
				if (!isSimpleRecoveryModel) {
					filestreamChk.setEnabled(false);
				}
			}
		}
	}
	
	private JLabel getLinkPane(String displayText, final String kbUrl){
		// A null text or URL fails with IllegalArgumentException before any label is built.
		if (displayText == null || kbUrl == null)
			throw new IllegalArgumentException();
		
		HtmlEnabledJLabel pane = new HtmlEnabledJLabel(true);
		pane.setText(displayText);

		pane.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Under AjaxSwing, the URL opens in a new tab through the client agent; otherwise
				// URLUtility.showURL handles it.
				if(AjaxSwingCommonUtil.isAjaxSwingRunning()){
					ClientAgent.getCurrentInstance().openInNewTab(kbUrl);
				}else{
					URLUtility.showURL(kbUrl);
				}
			}
		});
		
		return pane;
	}
	
}
