/*
 * Read-only dialog that shows one learned application's details in a grid of non-editable text
 * fields above a sortable table of computers. The constructor builds the whole component tree
 * through lazily created getters, then packs and centers the dialog. Only after that may a caller
 * fill it, with setApplicationInfo for the fields and setComputerInfoTable for the table rows.
 * Both the fields and the table model are shared instance state that those two methods write into.
 * The dialog shows no cancel button and reports its own help topic token.
 */
package com.ralrora.scm.console.ui.policy.common;

import com.ralrora.scm.common.configobject.table.SemApplication;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.logicobject.ComputerInfoObject;
import com.ralrora.scm.console.logicobject.LearnedApplicationObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

/**
 * 
 * This class is used to display detail of a learned application
 * 
 */
public class LearnedAppViewDlg extends DialogBase {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Column headers for the computer table, resolved once when the class loads; their order sets
	 * the table's column order, and their count (four) sets how many columns resizeTableColumns
	 * widens.
	 */
	private static String[] TITLE = {
	    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.common.common", "LearnedAppViewDlg.computerNameTitle"), 
	    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.common.common", "LearnedAppViewDlg.descriptionTitle"), 
	    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.common.common", "LearnedAppViewDlg.domainTitle"),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.common.common", "LearnedAppViewDlg.locationTitle")
		};

	/**
	 * Table model created with the dialog, so setComputerInfoTable can add rows to it even before
	 * the table itself is built.
	 */
	private SortableTableModel comInfoModel = new SortableTableModel();

	private JPanel jPanel = null;

	private JPanel jPanel1 = null;

	private JPanel jPanel2 = null;

	private JScrollPane jScrollPane = null;

	private JTable comInfoTable = null;

	private JLabel nameLbl = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.common.common", "LearnedAppViewDlg.fileNameLabel")); 

	private JLabel pathLbl = new JLabel();;

	private JLabel jLabel = null;

	private JLabel jLabel2 = null;

	private JTextField nameField = null;

	private JTextField versionField = null;

	private JTextField descField = null;

	private JTextField pathField = null;

	private JLabel jLabel1 = null;

	private JTextField sizeField = null;

	private JLabel jLabel3 = null;

	private JTextField checksumField = null;
	
	private JLabel jLabelSHA = null; 
	
	private JTextField checksumSHA2Field = null;

	private JLabel jLabel4 = null;

	private JTextField dateField = null;

	/**
	 * The UI is complete once this returns, because initialize creates every field. The setters
	 * must therefore be called only after construction, or they would meet null fields.
	 */
	public LearnedAppViewDlg(JFrame owner, String title, boolean isModal) {
		super(owner, title, isModal);
		initialize();
	}

	/**
	 * Returns false so DialogBase leaves out the cancel button; every field is non-editable, so
	 * there is nothing to cancel.
	 */
	@Override
	protected boolean isCancelButtonShown() {
		return false;
	}

	/**
	 * Token that identifies this dialog's context-sensitive help topic.
	 */
	@Override
	public String getContentSensitiveHelpToken() {
		return "sesm_policies_dialog_run_learned_app_view_detail";
	}

	/**
	 * The two labels are fields created at declaration, not by lazy getters, so they are set up
	 * here before getJPanel places them. The button panel goes to SOUTH and the detail panel fills
	 * the rest. pack() must follow all adds so the size fits the content, and centering needs that
	 * final size.
	 */
	private void initialize() {

		pathLbl.setBounds(12, 72, 83, 17);
		pathLbl.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.common.common", "LearnedAppViewDlg.pathLabel"));
		pathLbl.setHorizontalAlignment(SwingConstants.LEFT);

		nameLbl.setBounds(12, 23, 83, 17);
		nameLbl.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.common.common", "LearnedAppViewDlg.fileNameLabel"));
		nameLbl.setHorizontalAlignment(SwingConstants.LEFT);

		getContentPane().add(getJPanel());
		getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

		pack();

		UiUtilities.centerComponent(this);
	}

	/**
	 * Stacks the detail panel (row 0) over the computer table panel (row 1); both have weight 1.0
	 * in each direction, so they share any extra space when the dialog is resized.
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.add(getJPanel1(), new GridBagConstraints(0, 0, 1, 1, 1.0,
					1.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH,
					new Insets(15, 10, 5, 10),
					0, 0));
			jPanel.add(getJPanel2(), new GridBagConstraints(0, 1, 1, 1, 1.0,
					1.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH,
					new Insets(5, 10, 10, 10),
					0, 0));
		}
		return jPanel;
	}

	/**
	 * Builds a four-column grid with seven rows. Row 0 holds name label, name field, version label
	 * and version field. Rows 1 to 6 put a label in column 0 and a field spanning columns 1 to 3:
	 * description, path, size, MD5 checksum, SHA checksum and last-modified time. Fields carry
	 * weightx 1.0 and labels 0.0, so only the fields widen.
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			jPanel1 = new JPanel();
			jPanel1.setLayout(new GridBagLayout());
			jPanel1.add(nameLbl, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));
			jPanel1.add(pathLbl, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
					new Insets(0, 0, 0, 0),0, 0));
			jPanel1.add(getJLabel(), new GridBagConstraints(0, 1, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));
			jPanel1.add(getJLabel2(), new GridBagConstraints(2, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));
			// The ipadx of 10 here and 50 on the version field add to those fields' minimum
			// widths, so row 0 keeps room for both values.
			jPanel1.add(getNameField(), new GridBagConstraints(1, 0, 1, 1, 1.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 10, 0));

			jPanel1.add(getVersionField(), new GridBagConstraints(3, 0, 1, 1,
					1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets( 0, 0, 0, 0), 50, 0));
			jPanel1.add(getDescField(), new GridBagConstraints(1, 1, 3, 1, 1.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0),0, 0));
			jPanel1.add(getPathField(), new GridBagConstraints(1, 2, 3, 1, 1.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));
			jPanel1.add(getJLabel1(), new GridBagConstraints(0, 3, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));
			jPanel1.add(getSizeField(), new GridBagConstraints(1, 3, 3, 1, 1.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));
			jPanel1.add(getJLabeForMD5(), new GridBagConstraints(0, 4, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));
			jPanel1.add(getChecksumField(), new GridBagConstraints(1, 4, 3, 1,
					1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));			
			jPanel1.add(getJLabelForSHA(), new GridBagConstraints(0, 5, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));
			jPanel1.add(getChecksumSHA2Field(), new GridBagConstraints(1, 5, 3, 1,
					1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			jPanel1.add(getJLabel4(), new GridBagConstraints(0, 6, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));
			jPanel1.add(getDateField(), new GridBagConstraints(1, 6, 3, 1, 1.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));
			jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory
					.createEtchedBorder(EtchedBorder.LOWERED), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.common.common", "LearnedAppViewDlg.applicationDetailTitle"), TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, null, null));
		}
		return jPanel1;
	}

	/**
	 * Wraps the scrolling computer table in a titled etched border and gives it the center of a
	 * BorderLayout, so it takes all of this panel's space.
	 */
	private JPanel getJPanel2() {
		if (jPanel2 == null) {
			jPanel2 = new JPanel();
			jPanel2.setLayout(new BorderLayout());
			jPanel2.add(getJScrollPane(), BorderLayout.CENTER);
			jPanel2.setBorder(BorderFactory.createTitledBorder(BorderFactory
					.createEtchedBorder(EtchedBorder.LOWERED), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.common.common", "LearnedAppViewDlg.agentDetailsTitle"),
					TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, null, null));
		}
		return jPanel2;
	}

	/**
	 * Only the first call creates the pane and attaches the table. Every call resets the preferred
	 * size, keeping the current preferred width and fixing the height at 220 pixels.
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			UiUtilities.setupScrollPane(jScrollPane, getComInfoTable());
		}
		jScrollPane.setPreferredSize(new Dimension(jScrollPane.getPreferredSize().width, 220));
		return jScrollPane;
	}

	/**
	 * The column names must be set on the model before setModel, so the table builds its columns
	 * from them. Auto-resize is off, so columns keep their set widths and the scroll pane scrolls
	 * sideways once the columns are wider than the view.
	 */
	private JTable getComInfoTable() {
		if (comInfoTable == null) {
			comInfoTable = new JTable();
			comInfoModel.setColumnNames(TITLE);
			comInfoTable.setModel(comInfoModel);
			comInfoModel.addMouseListenerToHeaderInTable(comInfoTable);
			comInfoTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			comInfoModel.addMouseListenerToHeaderInTable(comInfoTable);
			resizeTableColumns(comInfoTable);
		}
		return comInfoTable;
	}
	
	   /**
     * @param jTable
     *            the table whose columns all get the same preferred width
     */
    private void resizeTableColumns(JTable jTable) {
        int numColumns = jTable.getColumnCount();
        String columnName;
        TableColumn column;
        int prefferedWidth = 150;
        for (int index = 0; index < numColumns; index++) {
            columnName = jTable.getColumnName(index);
            column = jTable.getColumn(columnName);
            column.setPreferredWidth(prefferedWidth);
        }
    }

	private JLabel getJLabel() {
		if (jLabel == null) {
			jLabel = new JLabel();
			jLabel.setBounds(12, 48, 83, 17);
			jLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.common.common", "LearnedAppViewDlg.descriptionTxt"));
			jLabel.setHorizontalAlignment(SwingConstants.LEFT);
		}
		return jLabel;
	}

	private JLabel getJLabel2() {
		if (jLabel2 == null) {
			jLabel2 = new JLabel();
			jLabel2.setBounds(222, 23, 80, 17);
			jLabel2.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.common.common", "LearnedAppViewDlg.versionTxt"));
			jLabel2.setHorizontalAlignment(SwingConstants.LEFT);
		}
		return jLabel2;
	}

	private JTextField getNameField() {
		if (nameField == null) {
			nameField = new JTextField();
			nameField.setBounds(99, 23, 111, 17);
			nameField.setEditable(false);
		}
		return nameField;
	}

	private JTextField getVersionField() {
		if (versionField == null) {
			versionField = new JTextField();
			versionField.setBounds(308, 23, 98, 17);
			versionField.setEditable(false);
		}
		return versionField;
	}

	/**
	 * Stays enabled but not editable, so the text can still be selected and copied.
	 */
	private JTextField getDescField() {
		if (descField == null) {
			descField = new JTextField();
			descField.setBounds(99, 48, 306, 17);
			descField.setEnabled(true);
			descField.setEditable(false);
		}
		return descField;
	}

	private JTextField getPathField() {
		if (pathField == null) {
			pathField = new JTextField();
			pathField.setBounds(99, 72, 306, 17);
			pathField.setEditable(false);
		}
		return pathField;
	}

	private JLabel getJLabel1() {
		if (jLabel1 == null) {
			jLabel1 = new JLabel();
			jLabel1.setBounds(12, 97, 83, 17);
			jLabel1.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.common.common", "LearnedAppViewDlg.sizeTxt"));
			jLabel1.setHorizontalAlignment(SwingConstants.LEFT);
		}
		return jLabel1;
	}

	private JTextField getSizeField() {
		if (sizeField == null) {
			sizeField = new JTextField();
			sizeField.setBounds(99, 97, 306, 17);
			sizeField.setEditable(false);
		}
		return sizeField;
	}

	private JLabel getJLabeForMD5() {
		if (jLabel3 == null) {
			jLabel3 = new JLabel();
			jLabel3.setBounds(12, 122, 78, 17);
			jLabel3.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.common.common", "LearnedAppViewDlg.fingerPrintTxt.md5"));
			jLabel3.setHorizontalAlignment(SwingConstants.LEFT);
		}
		return jLabel3;
	}

	private JLabel getJLabelForSHA() {
		if (jLabelSHA == null) {
			jLabelSHA = new JLabel();
			jLabelSHA.setBounds(12, 122, 78, 17);
			jLabelSHA.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.common.common", "LearnedAppViewDlg.fingerPrintTxt.sha"));
			jLabelSHA.setHorizontalAlignment(SwingConstants.LEFT);
		}
		return jLabelSHA;
	}
	
	private JTextField getChecksumField() {
		if (checksumField == null) {
			checksumField = new JTextField();
			checksumField.setBounds(98, 122, 306, 17);
			checksumField.setEditable(false);
		}
		return checksumField;
	}

	private JTextField getChecksumSHA2Field() {
		if (checksumSHA2Field == null) {
			checksumSHA2Field = new JTextField();
			checksumSHA2Field.setBounds(98, 122, 306, 17);
			checksumSHA2Field.setEditable(false);
		}
		return checksumSHA2Field;
	}
	
	private JLabel getJLabel4() {
		if (jLabel4 == null) {
			jLabel4 = new JLabel();
			jLabel4.setBounds(11, 147, 122, 17);
			jLabel4.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.common.common", "LearnedAppViewDlg.lastModifiedTimeTxt"));
			jLabel4.setHorizontalAlignment(SwingConstants.LEFT);
		}
		return jLabel4;
	}

	private JTextField getDateField() {
		if (dateField == null) {
			dateField = new JTextField();
			dateField.setBounds(144, 147, 261, 17);
			dateField.setEditable(false);
		}
		return dateField;
	}

	/**
	 * @param appObj
	 *            The application to be displayed
	 */
	public void setApplicationInfo(LearnedApplicationObject appObj) {

		SemApplication semApp = appObj.getSemApplication();
		nameField.setText(semApp.getApplicationName());
		if (semApp.getOptVersion() != null) {
			versionField.setText(semApp.getOptVersion());
		}
		descField.setText(semApp.getOptAppDescription());
		pathField.setText(semApp.getOptApplicationPath());

		if (semApp.getOptFileSize() != null) {
			// The size is shown as the plain decimal string of the value, with no unit or grouping
			// added.
			sizeField.setText(String.valueOf(semApp.getOptFileSize()));
		}
		checksumField.setText(semApp.getChecksum());
		
		if (semApp.getOptSHA2() != null) {
		    checksumSHA2Field.setText(semApp.getOptSHA2());
		}
		if (semApp.getOptLastModifyTime() != null) {
			// The time is passed on as a long value, and UIUtilities.formatDate renders it.
			dateField.setText(UIUtilities.formatDate(semApp
					.getOptLastModifyTime().longValue()));
		}
		// Packs again so the dialog can grow to fit the text just set.
		pack();
	}
		
	/**
	 * @param comObjs
	 *            ComputerInfoObjects
	 */
	public void setComputerInfoTable(ComputerInfoObject[] comObjs) {
		for (int i = 0; i < comObjs.length; i++) {
			comInfoModel.addRow(comObjs[i] );
		}
		
	}
}
