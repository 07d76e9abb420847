/*
 * Shows three rows, Total, Full and Delta, with today's content download counts and sizes, built
 * from the Apache log folders named in the monitor's configuration. getCenterPanel and
 * getBottomPanel create the row vector, table model and status label that refresh uses, so both
 * must run before it. Each refresh builds a new LogFileParser, refills the rows and notifies the
 * table. The inner model reads the outer row vector directly.
 */
package com.ralrora.scm.tools.monitor.content;

import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.tools.monitor.CategoryPanel;
import com.ralrora.scm.tools.monitor.SepmMonitor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;

/**
 * Panel showing today's Virus/Spyware content downloads (total, full and delta),
 * as parsed from the configured Apache log folders.
 */

public class VirusSpywareContentDownloadPanel extends CategoryPanel {
	
	private static final long serialVersionUID = 1L;
	private VirusSpywareContentDownloadTableModel tableModel;
	/**
	 * Rows read by the inner table model. Each refresh clears and refills it: three rows after a
	 * run with configured folders, none when the folders are not configured.
	 */
	private Vector <VirusSpywareContentDownloadData> tableData;
	private JLabel bottomTextLabel;
	
	public VirusSpywareContentDownloadPanel () {
		super ("Virus/Spyware content downloads today from SEPM(s)");
	}
	
	public JPanel getCenterPanel() {
		JPanel centerPanel = new JPanel(new GridBagLayout ());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 0.7;
		constraints.weighty = 1.0;
		JPanel tablePanel = new JPanel (new BorderLayout());
		tableData = new Vector <> ();
		tableModel = new VirusSpywareContentDownloadTableModel ();
		tablePanel.add(new JScrollPane (new StripesTable(tableModel)));
		centerPanel.add(tablePanel, constraints);
		return centerPanel;
	}
	
	public JPanel getBottomPanel() {
		JPanel bottomPanel = new JPanel ();
		bottomTextLabel = new JLabel();
		bottomTextLabel.setForeground(UIColorUtilities.OLD_COLOR);
		bottomPanel.add(bottomTextLabel);
		return bottomPanel;
	}
	
	public void refresh() {
		// Cleared at the start of each run so an earlier message does not stay on screen.
		bottomTextLabel.setText("");
		SepmMonitor.log ("Updating Virus/Spyware content downloads today from SEPM(s)...");
		try {
			tableData.clear();
			String logFolders = SepmMonitor.getConfigProperties ().getApacheLogPaths();
			
			// A null or whitespace-only setting counts as not configured, which leaves the table
			// empty and shows a message instead.
			if ((logFolders != null) && (logFolders.trim ().length () > 0)) {
				LogFileParser logFileParser = new LogFileParser (); 
				// A parse failure is only logged. The three rows below are still added from
				// whatever counts and sizes the parser holds.
				if (!logFileParser.parseLogsFromAllFolders (logFolders)) {
					SepmMonitor.log (logFileParser.getErrorMessage());
				} 
				// The label warns about missing log files, but the rows are still added, with the
				// parser's counts.
				if (!logFileParser.areLogFilesAvailable()) {
					bottomTextLabel.setText ("There are no Apache access/error log files for today.");
				}
				tableData.add(new VirusSpywareContentDownloadData ("Total", logFileParser.getAllDownloadsCount(),
						logFileParser.getAllDownloadsSize()));
				tableData.add(new VirusSpywareContentDownloadData ("Full", logFileParser.getFullDownloadsCount(),
						logFileParser.getFullDownloadsSize()));
				tableData.add(new VirusSpywareContentDownloadData ("Delta", logFileParser.getDeltaDownloadsCount(),
						logFileParser.getDeltaDownloadsSize()));
			} else {
				String message = "Apache log folders are not configured.";
				SepmMonitor.log (message);
				bottomTextLabel.setText (message);
			}
			// Called in both branches so the table redraws, including when it has just become
			// empty.
			tableModel.fireTableDataChanged ();
		} catch (Exception ex) {
			SepmMonitor.log (ex);
		}
		SepmMonitor.log ("Updating Virus/Spyware content downloads today from SEPM(s) is done");
	}
	
	/**
	 * Holds one table row, a label with a download count and a total size. It offers no setters,
	 * so the values do not change after construction.
	 */
	private static class VirusSpywareContentDownloadData {
		private String type;
		private long count;
		private long size;
		
		public VirusSpywareContentDownloadData (String type, long count, long size) {
			this.type = type;
			this.count = count;
			this.size = size; 
		}
		
		public long getCount() {
			return this.count;
		}
		
		public long getSize() {
			return this.size;
		}
		
		public String getType() {
			return this.type;
		}
	}
	
	private class VirusSpywareContentDownloadTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		private String [] tableColumnNames;
		
		public VirusSpywareContentDownloadTableModel () {
			this.tableColumnNames = new String [] {"Type", "Count", "Size"};
		}

		public int getRowCount() {
			return tableData.size();
		}

		public int getColumnCount() {
			return tableColumnNames.length;
		}

		/**
		 * Column 0 is the row label, column 1 the count as text, and column 2 the size formatted
		 * by SepmMonitor.getSizeDisplayString. Any other index yields null.
		 */
		public Object getValueAt(int row, int column) {
			VirusSpywareContentDownloadData data = tableData.get(row);
			Object object =null;
			switch (column) {
				case 0:
					object =data.getType();
					break;
				case 1:
					object = String.valueOf(data.getCount ());
					break;
				case 2: 
					object = SepmMonitor.getSizeDisplayString(data.getSize());
					break;
			} 
			return object;
		}

		public String getColumnName(int column) {
			return tableColumnNames [column];
		}	
		
	}
	
}
