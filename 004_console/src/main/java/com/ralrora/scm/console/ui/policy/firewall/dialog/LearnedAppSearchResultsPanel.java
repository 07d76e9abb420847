/*
 * A wizard step that lists the learned applications held by the FirewallRuleHandler singleton in a
 * sortable table and lets the user check the ones to keep. setData turns each learned entry into
 * an ApplicationObject that wraps an Executable, adds it as a row, and passes the converted list
 * back to the handler. Clicking a row flips its Boolean check, stored at value index 6 of the row
 * object. addData then hands the handler only the checked rows, and clearData hands it an empty
 * list. setData has to run before addData, because it fills the table and sets every check to a
 * non-null FALSE.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.configobject.schema.Executable;
import com.ralrora.scm.common.configobject.table.SemApplication;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.LearnedApplicationObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.dialog.WizardListener;
import com.ralrora.scm.console.ui.policy.dialog.WizardPanel;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ApplicationObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Displays the learned applications held by the firewall rule handler as
 * selectable search results.
 */

public class LearnedAppSearchResultsPanel extends JPanel implements
		WizardPanel {
	/**
	 * Set by the step before this one through setPreviousPanel and handed back by getPreviousPanel
	 * for back navigation.
	 */
	private WizardPanel previousPanel = null;
	private WizardPanel nextPanel = null;

	// components for the result dialog
	private JLabel selectLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
  		"LearnedAppSearchResultsPanel.label.SelectTrustedApps"));
	/**
	 * Starts as the zero-results text; setData replaces it with the count message before showing
	 * it.
	 */
	private String results = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
	"LearnedAppSearchResultsPanel.ZeroMatchingResults");
	private DescriptionTextArea msgArea = new DescriptionTextArea(results);

	////////// Table related parameters ///////////////
	// Column names and mapping to the database table columns
	private static final String[] COL_NAMES = { 
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
  		"LearnedAppSearchResultsPanel.column.Selected"),
  		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
  			"LearnedAppSearchResultsPanel.column.FileName"),
  			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
  				"LearnedAppSearchResultsPanel.column.Description"),
  					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
  						"LearnedAppSearchResultsPanel.column.Size") };
	/**
	 * Pairs display column i with value index COL_MAPPING[i] on the row object, so the Selected
	 * column shows index 6, the same index that resultSelectionChanged and UnCheckAll write.
	 */
	private static final int[] COL_MAPPING = { 6, 1, 2, 3 };
	private JTable resultTable = new JTable();
	private JScrollPane resultScrollPane = new JScrollPane();
	private SortableTableModel resultModel = new SortableTableModel();

	/**
	 * default constructor
	 */
	public LearnedAppSearchResultsPanel() {
		initialize();
	}

	/**
	 * initialize the panel
	 *  
	 */
	private void initialize() {

		// VerticalFlowLayout stacks the banner above the selection panel in the order they are
		// added.
		JPanel create = UIUtilities
				.getTopBannerWithLogo(
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
								"LearnedAppSearchResultsPanel.title.SelectLearnedApps"),
										MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
											"LearnedAppSearchResultsPanel.SelectLearnedApps"));
		this.setLayout(new VerticalFlowLayout(0, 0));
		add(create);

		JPanel selectionPanel = new JPanel();
		selectionPanel.setLayout(new GridBagLayout());

		selectionPanel.add(selectLabel, getGridBagConstaint(0, 0));

		// Names and mapping are set on the model before it is attached, so the table builds its
		// columns from them.
		resultModel.setColumnNames(COL_NAMES);
		resultModel.setColumnMapping(COL_MAPPING);
		resultModel.setEditMode(false);
		resultTable.setModel(resultModel);
		resultModel.addMouseListenerToHeaderInTable(resultTable);

		// Adding listener to the table selection model
		resultTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				resultSelectionChanged(evt);
			}
		});

		resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		resultTable.setShowGrid(true);

		resultScrollPane.getViewport().add(resultTable);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BorderLayout());
		resultScrollPane.setPreferredSize(new Dimension(305, 150));

		// Resizing columns.
		float[] fractions = { (float) .15, (float) .45, (float) .2, (float) .1 };

		// getWidth is 0 before the panel is laid out, so 470 is used as the width the column
		// fractions are applied to; the fractions add up to 0.9 of it.
		int scrollwidth = resultScrollPane.getWidth();

		if (scrollwidth == 0) {
			scrollwidth = 470;
		}
		UIUtilities.resizeColumns(resultTable, fractions, scrollwidth);

		// Grid rows 0, 1 and 2 hold the label, the table and the message, top to bottom.
		selectionPanel.add(resultScrollPane, getGridBagConstaint(0, 1));
		selectionPanel.add(msgArea, getGridBagConstaint(0, 2));

		this.add(selectionPanel);

	}

	/**
	 * Handles the selection of a result row.
	 * The check of the selected row is toggled: a checked row is unchecked
	 * and an unchecked row is checked.
	 */
	protected void resultSelectionChanged(javax.swing.event.ListSelectionEvent evt) {
		// Skips the in-between events of a click or drag, so each finished selection toggles just
		// once.
		if (evt.getValueIsAdjusting())
			return;

		// getSelectedRow gives -1 when nothing is selected. That happens on the selection-clearing
		// event that follows fireTableDataChanged, and the row check ignores it.
		int row = resultTable.getSelectedRow();
		if (row >= 0) {
			// Rows are the ApplicationObjects added in setData.
			ApplicationObject ao = (ApplicationObject) resultModel.getRow(row);
			// Set the column - Boolean column which tracks the selection bit through the mapping
			Boolean isSelected = (Boolean) ao.getValueAt(6);
			// The cast needs a non-null Boolean. UnCheckAll in setData stores FALSE on every row
			// before the user can click.
			if (isSelected.booleanValue()) {
				ao.setValueAt(Boolean.FALSE, 6);
			} else {
				ao.setValueAt(Boolean.TRUE, 6);
			}
			// Repaints every row to show the new check. A full data change also clears the JTable
			// selection, so clicking the same row again fires a new event and toggles it back.
			resultModel.fireTableDataChanged();
		}
	}

	/**
	 * construct a GridBagConstaint base on xPos and yPos
	 * 
	 * @param xPos
	 * @param yPos
	 * 
	 * @return a GridBagConstaint object
	 */
	private GridBagConstraints getGridBagConstaint(int xPos, int yPos) {
		// Each component fills the width of its cell, with 20-pixel side insets and 2-pixel top
		// and bottom insets.
		GridBagConstraints gridBagConstaint = new GridBagConstraints();
		gridBagConstaint.gridx = xPos;
		gridBagConstaint.gridy = yPos;
		int left = 20;
		int right = 20;
		int top = 2;
		int bottom = 2;		
		gridBagConstaint.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstaint.weightx = 1.0;

		// Only the top-left cell gets a 10-pixel top inset, which spaces the label away from the
		// banner.
		if (xPos == 0 && yPos == 0) {
			top = 10;
		}
				
		gridBagConstaint.insets = new Insets(top, left, bottom, right);
		return gridBagConstaint;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#setData()
	 */
	public void setData() {
		// Clears the earlier rows so going back and forward in the wizard does not duplicate them.
		resultModel.removeAll();
		String fileNameToSearch = null;
		Object fileSize= null;
		String description = null;
		String fileCheckSum = null;
		// Collects one row per handler entry, in the handler's order.
		ArrayList searchResult = new ArrayList(2);

		SemApplication learnedAppObject = null;  
		// Learned application objects currently held by the handler
		ArrayList learnedAppRetArray = FirewallRuleHandler.getInstance().getLearnedAppObjectArray();
		
		// An empty list skips the loop; the table stays empty and the message reports 0.
		if (learnedAppRetArray.size() >0) {
			
			for (Iterator it = learnedAppRetArray.iterator(); it.hasNext(); ) {
					Object next = it.next();
					// Rows already converted on an earlier visit are reused as they are.
					if (next instanceof ApplicationObject) {
						searchResult.add(next);
						resultModel.addRow((ApplicationObject) next);
						continue;
					}
					// Any entry that is not an ApplicationObject is treated as a
					// LearnedApplicationObject; any other type would throw ClassCastException
					// here.
					learnedAppObject = ((LearnedApplicationObject)next).getSemApplication();
					Executable tempExecutable = new Executable();
					
					String fileName = learnedAppObject.getApplicationName();
					String filePath = learnedAppObject.getOptApplicationPath();
					
					// Joins path and name with a backslash, e.g. path "C:\app" and name "x.exe"
					// give "C:\app\x.exe"; a null or empty path leaves the bare name.
					if (filePath != null && filePath.length() > 0) {
						tempExecutable.setOptFileName(filePath + "\\" + fileName);	
					} else {
						tempExecutable.setOptFileName(fileName);
					}
					
					tempExecutable.setOptFileMd5Checksum(learnedAppObject.getChecksum());
					tempExecutable.setOptFileDescription(learnedAppObject.getOptAppDescription());
					tempExecutable.setOptFileSize(learnedAppObject.getOptFileSize());
					tempExecutable.setOptVersion(learnedAppObject.getOptVersion());
					
					// The date is set only when the learned entry has a last-modified time; it is
					// formatted from the long millisecond value.
					Long fileLMDateAsLongVal= learnedAppObject.getOptLastModifyTime();
					if ( fileLMDateAsLongVal!= null) {
						long mtime = fileLMDateAsLongVal.longValue();
						String dateStrVal= UIUtilities.formatDate(mtime);		
						tempExecutable.setOptFileLastModifiedDate(dateStrVal);
					}
					
					ApplicationObject temp = new ApplicationObject(tempExecutable);
					searchResult.add(temp);
					resultModel.addRow(temp);
			}
			
		}

		// Passes the converted rows to the handler, so a later getLearnedAppObjectArray can return
		// ApplicationObjects, which the loop reuses.
		FirewallRuleHandler.getInstance().addLearnedAppObjectArray(searchResult);

		// Runs after all rows are added, so reused rows that were checked before also start
		// unchecked.
		UnCheckAll();
		// The count is the handler list size, which equals the number of rows because each entry
		// adds exactly one; with 3 learned entries the message is formatted with 3.
		results = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
				"LearnedAppSearchResultsPanel.MatchingResultsMessage"),
				new Integer(learnedAppRetArray.size()));
		System.out.println("Search Results: " +learnedAppRetArray.size());
		msgArea.setText(results);
		msgArea.updateUI();

	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#clearData()
	 */
	public void clearData() {
		// Empties both the table and the handler's list, so the next setData starts with no
		// entries unless the handler is refilled first.
		resultModel.removeAll();
		ArrayList searchResult = new ArrayList(2);
		FirewallRuleHandler.getInstance().addLearnedAppObjectArray(searchResult);
	}

	/* 
	 * (non-Javadoc)
	 * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#addData()
	 * Involved are:
	 * 1) getting all the row items of the result model
	 * 2) getting only selected row items for further processing/ update in the firewall handler.
	 * 
	 */
	public void addData() {
		// Every entry is cast to ApplicationObject, which matches the rows that setData adds.
		Vector searchResult = resultModel.getDataVector();

		Vector selectedResult= new Vector();

		for (Iterator it = searchResult.iterator(); it.hasNext(); ) {
			ApplicationObject appObject = ((ApplicationObject)it.next());
			// Keeps only the checked rows; e.g. 5 rows with 2 checked leave the handler with a
			// list of 2.
			if (appObject.getSelected()) {
				selectedResult.add(appObject);
			}
		}
		
		// Copies into an ArrayList, the list type the handler receives everywhere else in this
		// class.
		FirewallRuleHandler.getInstance().addLearnedAppObjectArray(new ArrayList(selectedResult));

	}

	/**
	 * Unchecks every row of the result model.
	 */
	public void UnCheckAll() {
		// Writes FALSE at index 6 on every row object.
		List result = resultModel.getAllRows();

		for (int i = 0; i < result.size(); i++) {
			((TableRow) result.get(i)).setValueAt(Boolean.FALSE, 6);
		}
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#getNextPanel()
	 */
	public WizardPanel getNextPanel() {
		return nextPanel;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#getPreviousPanel()
	 */
	public WizardPanel getPreviousPanel() {
		return previousPanel;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#setPreviousPanel(com.ralrora.scm.console.ui.policy.dialog.WizardPanel)
	 */
	public void setPreviousPanel(WizardPanel prev) {
		previousPanel = prev;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#addListener(com.ralrora.scm.console.ui.policy.dialog.WizardListener)
	 */
	public void addListener(WizardListener listener) {
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#removeListener(com.ralrora.scm.console.ui.policy.dialog.WizardListener)
	 */
	public void removeListener(WizardListener listener) {
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#getWizardPreferredSize()
	 */
	public Dimension getWizardPreferredSize() {
		// Only this panel's own preferred size counts for the wizard.
		return getPreferredSize();
	}
}
