/*
 * Lists the latest available content for every live update category in a non-modal dialog, as a
 * table of type, revision and time. When the central panel is built, it fills a SortableTableModel
 * from LuUtility and sorts it by type. It then shows either the table or, when no rows were added,
 * a no-downloads label. Only an OK button is offered, labelled with the close text.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuLatestDownloadContentObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.SortableTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.table.TableColumn;

public class LuLatestDownloadDlg extends DialogBase {

	private static final long serialVersionUID = 6447454220057465224L;

	private static final int DLG_WIDTH = 700;

	private static final int DLG_HEIGHT = 520;

	/**
	 * The column headers and the two fixed texts below are looked up once, when the class is
	 * loaded.
	 */
	private static final String[] TABLE_CULUMNS = new String[] {
			MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.lu.lu",
					"LuLatestDownloadDlg.table.type"),
			MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.lu.lu",
					"LuLatestDownloadDlg.table.revision"),
			MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.lu.lu",
					"LuLatestDownloadDlg.table.time") };

	private static final String noDownloads = MessageResources.getInstance()
	.getString(
			"com.ralrora.scm.console.ui.policy.lu.lu",
			"LuLatestDownloadDlg.noDownloads");

	private static final String close =	MessageResources
			.getInstance()
			.getString(
					"com.ralrora.scm.console.ui.policy.lu.lu",
					"LuLatestDownloadDlg.close");

	private AvTemplatePane topPanel = null;

	private JPanel centralPanel = null;

	/**
	 * The model and table are created with the dialog and wired together in getCentralPanel.
	 */
	private SortableTableModel model = new SortableTableModel();

	private JTable jTDownload = new JTable();

	public LuLatestDownloadDlg(JFrame parent) {
		super(parent, MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.lu.lu",
				"LuLatestDownloadDlg.title"), false);
		initialize();

		this.setSize(DLG_WIDTH, DLG_HEIGHT);
		UiUtilities.centerComponent(this);
	}

	@Override
	protected String getOkButtonText() {
		return close;
	}

	@Override
	protected boolean isCancelButtonShown() {
		return false;
	}

	@Override
	protected boolean isHelpButtonShown() {
		return false;
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.getContentPane().add(getTopPanel(), BorderLayout.NORTH);
		this.getContentPane().add(getCentralPanel(), BorderLayout.CENTER);
		this.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
	}

	/**
	 * This method initializes topPanel
	 * 
	 * @return com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane
	 */
	private AvTemplatePane getTopPanel() {
		// Builds a new pane on each call and stores it in topPanel. getCentralPanel reads that
		// field for its border, so getTopPanel must run first, as it does in initialize.
		topPanel = new AvTemplatePane(
				MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.lu.lu",
						"LuLatestDownloadDlg.subtitle"),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.lu.lu",
						"LuLatestDownloadDlg.desc"));
		return topPanel;
	}

	private JPanel getCentralPanel() {
		centralPanel = new JPanel();
		centralPanel.setLayout(new BorderLayout());
		model.setColumnNames(TABLE_CULUMNS);
		jTDownload.setModel(model);
		model.addMouseListenerToHeaderInTable(jTDownload);
		// createDownloadTable reads row 0, so it is only called when at least one row exists.
		// Otherwise the no-downloads label is placed at the top with a 5-pixel left inset.
		if (populateDownloadTable() > 0) {
			JScrollPane sPane = new JScrollPane(createDownloadTable());
			centralPanel.add(sPane);
		} else {

			HtmlEnabledJLabel label = new HtmlEnabledJLabel(noDownloads);
			label.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			centralPanel.add(label, BorderLayout.NORTH);

		}
		Border topBorder = topPanel.getBorder();
		centralPanel.setBorder(topBorder);
		return centralPanel;
	}

	/**
	 * Gives each column a minimum width equal to the preferred width of a label showing the first
	 * row's value, so that value fits. Null values in columns 1 and 2 are measured as empty text,
	 * while column 0 must hold a String because it is cast.
	 */
	private JTable createDownloadTable() {

		// Set the initial width of the columns.
		TableColumn column = jTDownload.getColumnModel().getColumn(0);
		JLabel testLabel = new JLabel((String) model.getValueAt(0, 0));
		column.setMinWidth(testLabel.getPreferredSize().width);
		column = jTDownload.getColumnModel().getColumn(1);
		Object columnValue = model.getValueAt(0, 1);
		testLabel = new JLabel(columnValue == null ? "" : columnValue
				.toString());
		column.setMinWidth(testLabel.getPreferredSize().width);
		column = jTDownload.getColumnModel().getColumn(2);
		columnValue = model.getValueAt(0, 2);
		testLabel = new JLabel(columnValue == null ? "" : columnValue
				.toString());
		column.setMinWidth(testLabel.getPreferredSize().width);

		Dimension size = jTDownload.getPreferredScrollableViewportSize();
		// The viewport is 80% of the table's preferred width and exactly five rows high, each row
		// counting its height plus margin. With Swing's default row height of 16 and margin of 1,
		// that gives 85 pixels.
		jTDownload.setPreferredScrollableViewportSize(new Dimension(
				(int) (size.width * 0.8), (jTDownload.getRowHeight() + jTDownload
						.getRowMargin()) * 5));
		jTDownload.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);

		return jTDownload;

	}

	private int populateDownloadTable() {

		// Rows keep the order returned by LuUtility until the sort below.
		for (LuContentCategory cat : LuUtility.getAllLuCategories()) {
			for (LuLatestDownloadContentObject contentObject : LuUtility
					.getLatestAvailableContent(cat)) {
				model.addRow(contentObject);
			}
		}

		// sort ascending the first column->the type name
		model.sortTable(0, true);

		// Returns the model's total row count, which getCentralPanel uses to choose between the
		// table and the label; the model is filled once, since initialize runs only from the
		// constructor.
		return model.getRowCount();
	}

}
