/*
 * Provides a desktop tool that lists downloaded software packages that no deployment policy
 * references and that are not suspended, lets the user tick some of them, then clears their stored
 * binary content and marks them suspended. The entry point sets up the database data source and
 * then builds the frame on the Swing event thread. The frame fills a table model from the config
 * manager, and each row wraps one package object. After the user confirms, a background worker
 * processes the ticked rows in one transaction. When the worker finishes, the frame reloads the
 * table, so the newly suspended packages drop out of the list.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.metadata.BinaryFileCollection;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

public class DeleteSoftwarePackageTool {

	/**
	 * Assigned only after initDb succeeds; run() hands it to the frame, so run() must follow
	 * construction.
	 */
	private ConfigManager manager = null;

	/**
	 * initDb runs before the config manager is fetched; any failure there propagates out of the
	 * constructor, and main reports it and exits.
	 */
	public DeleteSoftwarePackageTool(String serverHome) throws Exception {
		ServerLogger.setLogLevel("INFO");
		ServerLogger.debugThreadInfo("Tool initialization start...");
		ServerLogger.debugThreadInfo("SEPM Server Home:[" + serverHome + "]");

		initDb(serverHome);
		manager = ConfigManager.getConfigManager();

		ServerLogger.debugThreadInfo("Tool initialization finished");
	}

	/**
	 * Only schedules frame creation on the Swing event thread and returns at once; the displayed
	 * frame keeps the process running.
	 */
	public void run() throws Exception {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Thread.currentThread().setName("DeleteSoftwarePackageTool");
				ToolMainFrame frame = new ToolMainFrame(manager);
				frame.setVisible(true);
			}
		});
	}

	/**
	 * Exactly one argument is accepted; any other count, including zero, prints usage and exits
	 * with status 1, so args[0] always exists further down.
	 */
	public static void main(String[] args) {

		try {
			switch (args.length) {
			case 1:

				break;
			default:
				System.err.println("[" + args.length + "]" +
						" parameters received. Max 1 parameters are supported.");
				System.err.println("Supported parameters:");
				System.err.println("1'st :[tomcat server home] " +
						">> compulsory");
				System.exit(1);
				break;
			}

			Thread.currentThread().setName("DeleteSoftwarePackageTool");

			String serverHome = args[0];

			new DeleteSoftwarePackageTool(serverHome).run();

		} catch (Exception e) {
			System.err.print("Error occurred.");
			e.printStackTrace();
			System.exit(1);
		}

	}

	/**
	 * On either failed check this throws a bare Exception with no message, which main prints
	 * before exiting with status 1.
	 */
	protected void initDb(String serverHome) throws Exception {

		ServerLogger.debugThreadInfo("Initializing the database connection...");

		// get props
		Properties dbProp = new Properties();

		if (!com.ralrora.scm.server.db.util.DatabaseUtilities
				.initDataSource(serverHome, dbProp)) {
			ServerLogger.debugThreadInfo("Database connection is not "
					+ "configured correctly. exit.");
			throw new Exception();
		}

		if (!com.ralrora.scm.server.db.util.DatabaseUtilities.testDBConnection()) {
			ServerLogger.debugThreadWarning("ERROR: can't init database."
					+ " exit.");
			throw new Exception();
		}

		ServerLogger.debugThreadInfo("Database connection initialized.");
	}

	protected static class ToolMainFrame extends JFrame {

		private static final long serialVersionUID = -8691480394641184729L;

		private static final String TITLE = "Delete Software Package Tool";

		/**
		 * The untitled first column holds the delete checkbox; the order must match the indices in
		 * SoftwarePackageVO.getValueAt.
		 */
		private static final String[] TABLE_TITLE = { "", "Package Name", "Platform",
				"Type", "Language", "Version"};

		private ConfigManager manager = null;

		private JTable spTable = null;
		private JButton deleteBtn;
		private JButton closeBtn;

		private SoftwarePackageTableModel spTableModel = null;

		/**
		 * initialize() must run before loadTableData() because it creates the table model that
		 * loadTableData fills; pack() comes last so the size fits the loaded contents.
		 */
		public ToolMainFrame(ConfigManager manager) {
			this.manager = manager;
			this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			this.initialize();
			this.loadTableData();
			this.setResizable(false);
			this.pack();
		}

		private void initialize() {

			JPanel mainPane = new JPanel(new GridBagLayout());
			mainPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

			initializeTable();
			JScrollPane tableScrollPane = new JScrollPane(spTable);
			// The table spans grid rows 0 and 1, which leaves row 2 for the button panel added
			// below.
			mainPane.add(tableScrollPane, new GridBagConstraints(0, 0, 2, 2,
					1.0d, 1.0d, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

			JPanel buttonPane = new JPanel(new FlowLayout());
			deleteBtn = new JButton("Delete");
			closeBtn = new JButton("Close");
			buttonPane.add(deleteBtn);
			deleteBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doDeleteSPs();
				}
			});
			buttonPane.add(closeBtn);
			closeBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					ToolMainFrame.this.dispose();
				}
			});
			mainPane.add(buttonPane, new GridBagConstraints(0, 2, 1, 1, 1.0,
					1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));

			getContentPane().add(mainPane);
		}

		/**
		 * Returns the index of the chosen option: 0 for Yes, 1 for No, and -1 if the dialog is
		 * closed. No is preselected.
		 */
		private int showConfirmDialog() {
			String[] choice = {"Yes", "No"};
			return JOptionPane.showOptionDialog(ToolMainFrame.this, "Are you sure you want " +
					"to delete the selected packages?",
					"Confirm", JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE, null, choice, choice[1]);
		}

		private void doDeleteSPs() {
			// Reads the ticked checkboxes from the model, not the table's row selection.
			if (spTableModel.getToBeDeletedSPList().size() < 1) {
				JOptionPane.showMessageDialog(this,
						"No Packages are selected!", "Warning",
						JOptionPane.WARNING_MESSAGE);
			} else {
				int result = showConfirmDialog();
				// OK_OPTION has the value 0, the same as the index of "Yes", so only Yes starts
				// the task; No or closing the dialog does nothing.
				if (result == JOptionPane.OK_OPTION) {
					DeleteSPTask task = new DeleteSPTask(manager,
							spTableModel, this);
					// Locks the table and both buttons while the worker runs. On DONE it reloads
					// the rows, which also clears every tick because fresh row objects are
					// created.
					task.addPropertyChangeListener(new PropertyChangeListener() {
						public void propertyChange(PropertyChangeEvent evt) {
							String strPropertyName = evt.getPropertyName();
							if ("state".equals(strPropertyName)) {
								SwingWorker.StateValue stateValue = (SwingWorker.StateValue) evt
										.getNewValue();
								if (SwingWorker.StateValue.STARTED == stateValue) {
									spTable.setEnabled(false);
									deleteBtn.setEnabled(false);
									closeBtn.setEnabled(false);
								} else if (SwingWorker.StateValue.DONE == stateValue) {
									loadTableData();
									spTable.setEnabled(true);
									deleteBtn.setEnabled(true);
									closeBtn.setEnabled(true);
								}

							}
						}
					});
					task.execute();
				}
			}
		}

		private void initializeTable() {
			spTableModel = new SoftwarePackageTableModel();
			spTableModel.setColumnNames(TABLE_TITLE);
			spTable = new JTable(spTableModel);
			spTable.setPreferredScrollableViewportSize(new Dimension(700, 200));
			// Single selection affects only row highlighting; several packages can still be marked
			// through the checkbox column.
			spTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		}

		/**
		 * Clears first, then re-adds. If an exception occurs, it is only logged, and the table
		 * keeps whatever rows were added before the failure, possibly none.
		 */
		private void loadTableData() {
			try {
				spTableModel.removeAll();
				List<SoftwarePackageVO> spList = getSoftwarePackages();
				for (SoftwarePackageVO vo : spList) {
					spTableModel.addSoftwarePackage(vo);
				}
			} catch (Exception e) {
				ServerLogger.debugThreadWarning("initializeTableData exception: "
						+ e.getMessage());
			}
		}

		/**
		 * For each downloaded content entry, skips packages referenced by a deployment policy,
		 * loads the package by ID, and skips it if it is missing or suspended. Each remaining
		 * package becomes an unticked row object.
		 */
		private List<SoftwarePackageVO> getSoftwarePackages() throws Exception {
			ServerLogger
					.debugThreadInfo("Get software package from database start...");
			List<SoftwarePackageVO> spList = new ArrayList<SoftwarePackageVO>();
			LuDownloadedContentArray contentArray = LuServerUtility
					.getDownloadedContentArray(manager, null);
			if (contentArray != null) {
				List<String> currentDeployedIDList = getCurrentDeployedSPIDList();
				for (int i = 0; i < contentArray.getLuPackageContentCount(); i++) {
					LuPackageContent packageContent = contentArray
							.getLuPackageContent(i);
					ObjReference softwarePackageRef = packageContent
							.getObjReference();
					String softwarePackageId = softwarePackageRef.getTargetId();
					// The deployed ID list is built once per load, before the loop, and reused for
					// every entry.
					if (currentDeployedIDList.contains(softwarePackageId)) {
						ServerLogger
								.debugThreadInfo("Software package is deployed, package id:"
										+ softwarePackageId);
						continue;
					}
					SoftwarePackage softwarePackage = manager
							.getSoftwarePackageObject(new GUID(
									softwarePackageId), null, null);
					if (softwarePackage != null) {
						Boolean suspended = softwarePackage.getOptSuspended();
						// The optional suspended flag takes precedence; the default flag is used
						// only when the optional one is unset.
						if (suspended == null) {
							suspended = softwarePackage.getDefSuspended();
						}
						// The deletion task sets the optional flag to true, so this check is what
						// hides processed packages after the reload.
						if (suspended) {
							ServerLogger.debugThreadInfo("Software package is "
									+ "suspend, package id:" + softwarePackageId);
							continue;
						}
						SoftwarePackageVO vo = new SoftwarePackageVO(softwarePackage);
						vo.setDeleted(false);
						spList.add(vo);
					}
				}
			}
			return Collections.unmodifiableList(spList);
		}

		/**
		 * Collects the target ID of every SoftwarePackage reference in every entity of every
		 * policy. An ID may appear more than once, which is harmless because callers only test
		 * membership. Returns an empty list when there are no policies.
		 */
		private List<String> getCurrentDeployedSPIDList() throws Exception {
			List<String> deployedSPIDs = new ArrayList<String>();
			TopLevelObject[] deploymentPolicies = manager
					.getTopLevelObjectsByType(null,
							"SoftwareDeploymentPolicy", null);

			if (deploymentPolicies == null || deploymentPolicies.length <= 0) {
				return deployedSPIDs;
			} else {
				for (int i = 0; i < deploymentPolicies.length; i++) {
					SoftwareDeploymentPolicy policy = (SoftwareDeploymentPolicy) deploymentPolicies[i];
					for (int j = 0; j < policy
							.getSoftwareDeploymentEntityCount(); j++) {
						SoftwareDeploymentEntity entity = policy
								.getSoftwareDeploymentEntity(j);
						for (int k = 0; k < entity.getObjReferenceCount(); k++) {
							ObjReference ref = entity.getObjReference(k);
							if (ref.getTargetType().equals("SoftwarePackage")) {
								deployedSPIDs.add(ref.getTargetId());
							}
						}
					}
				}
			}
			return deployedSPIDs;
		}

	}

	protected static class SoftwarePackageTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 5979196544294534869L;

		private Vector<SoftwarePackageVO> rows = new Vector<SoftwarePackageVO>();

		private String[] columnNames = new String[0];

		/**
		 * Copies the given names into a new array, drops all rows, and signals a structure change
		 * so the table rebuilds its columns.
		 */
		public void setColumnNames(String[] columnNames) {
			this.columnNames = new String[columnNames.length];
			for (int i = 0; i < columnNames.length; i++) {
				this.columnNames[i] = columnNames[i];
			}
			rows.clear();
			fireTableStructureChanged();
		}

		public String getColumnName(int column) {
			if (columnNames[column] != null) {
				return columnNames[column];
			} else {
				return "";
			}
		}

		/**
		 * Uses the runtime class of row 0's value. Column 0 yields Boolean, so JTable shows a
		 * checkbox renderer and editor there. With no rows, every column reports Object.
		 */
		public Class<?> getColumnClass(int column) {
			if (getRowCount() > 0) {
				Object obj = getValueAt(0, column);
				if (obj != null) {
					return obj.getClass();
				}
			}
			return Object.class;
		}

		/**
		 * Only the checkbox column is editable; all package details are read-only.
		 */
		public boolean isCellEditable(int row, int column) {
			boolean isEditable = false;
			if (column == 0) {
				isEditable = true;
			}
			return isEditable;
		}

		/**
		 * Passes the edit to the row object, which acts only on column 0, then repaints that one
		 * cell.
		 */
		public void setValueAt(Object value, int row, int column) {
			SoftwarePackageVO vo = rows.elementAt(row);
			vo.setValueAt(value, column);
			fireTableCellUpdated(row, column);
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public int getRowCount() {
			return rows.size();
		}

		public Object getValueAt(int row, int column) {
			return getValueAt(rows, row, column);
		}

		public Object getValueAt(Vector<SoftwarePackageVO> dataList, int row,
				int column) {
			SoftwarePackageVO tableRow = dataList.elementAt(row);
			return tableRow.getValueAt(column);
		}

		public void addSoftwarePackage(SoftwarePackageVO vo) {
			rows.add(vo);
			// The new row is always the last one, so the inserted range is the single index
			// size-1.
			fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
		}

		public List<SoftwarePackageVO> getAllRows() {
			return Collections.unmodifiableList(rows);
		}

		/**
		 * Returns a snapshot; later ticks do not change a list already handed to the worker.
		 */
		public List<SoftwarePackageVO> getToBeDeletedSPList() {
			List<SoftwarePackageVO> list = new ArrayList<SoftwarePackageVO>();
			for (SoftwarePackageVO vo : rows) {
				if (vo.isDeleted()) {
					list.add(vo);
				}
			}
			return Collections.unmodifiableList(list);
		}

		public void removeRow(int index) {
			rows.remove(index);
			fireTableRowsDeleted(index, index);
		}

		/**
		 * Fires a deletion event only when rows existed, since an empty table has no range
		 * 0..size-1 to report.
		 */
		public void removeAll() {
			int size = rows.size();
			rows.clear();
			if (size > 0) {
				fireTableRowsDeleted(0, size - 1);
			}
		}
	}

	/**
	 * Wraps one package object together with the delete tick shown in column 0.
	 */
	protected static class SoftwarePackageVO {
		private boolean isDeleted;
		private SoftwarePackage sp;

		public SoftwarePackageVO(SoftwarePackage sp) {
			this.sp = sp;
		}

		public boolean isDeleted() {
			return isDeleted;
		}

		public void setDeleted(boolean isDeleted) {
			this.isDeleted = isDeleted;
		}

		public String getPackageID() {
			return sp.getId();
		}

		public String getPackageName() {
			return sp.getName();
		}

		public String getPlatform() {
			return sp.getPackageInfo().getOptPlatformType();
		}

		public String getType() {
			// Maps the three listed type codes to display labels; any other code shows "Unknown".
			int type = sp.getPackageInfo().getType();
			String typeDisplayStr = "";
			switch (type) {
			case 105:
				typeDisplayStr = "Symantec Endpoint Protection Client";
				break;
			case 151:
				typeDisplayStr = "Symantec Network Access Control Client";
				break;
			case 300:
				typeDisplayStr = "Symantec Network Access Control On-Demand Client";
				break;
			default:
				typeDisplayStr = "Unknown";
			}
			return typeDisplayStr;
		}

		public String getLanguage() {
			return sp.getPackageInfo().getOptLanuage();
		}

		public String getVersion() {
			return sp.getPackageInfo().getVersion();
		}

		/**
		 * Indices follow TABLE_TITLE. Index 0 returns a boxed Boolean, and any index outside 0 to
		 * 5 returns null.
		 */
		public Object getValueAt(int index) {
			switch (index) {
			case 0:
				return isDeleted();
			case 1:
				return getPackageName();
			case 2:
				return getPlatform();
			case 3:
				return getType();
			case 4:
				return getLanguage();
			case 5:
				return getVersion();
			default:
				return null;
			}
		}

		/**
		 * Declares the value types in the same index order as getValueAt: Boolean for the tick and
		 * String for the rest.
		 */
		public Class<?> getValueTypeAt(int index) {
			switch (index) {
			case 0:
				return Boolean.class;
			case 1:
				return String.class;
			case 2:
				return String.class;
			case 3:
				return String.class;
			case 4:
				return String.class;
			case 5:
				return String.class;
			default:
				return null;
			}
		}

		/**
		 * Only index 0 is writable; the value is cast to Boolean and unboxed into the flag.
		 */
		public void setValueAt(Object value, int index) {
			if (index == 0) {
				Boolean b = (Boolean) value;
				setDeleted(b);
			}
		}

		public SoftwarePackage getSoftwarePackage() {
			return sp;
		}
	}

	/**
	 * Runs the deletion off the event thread and returns true only if the whole transaction
	 * commits.
	 */
	protected static class DeleteSPTask extends SwingWorker<Boolean, Void> {
		private SoftwarePackageTableModel tableModel;

		private ConfigManager manager;

		private JFrame frame;

		public DeleteSPTask(ConfigManager manager,
				SoftwarePackageTableModel tableModel, JFrame frame) {
			this.tableModel = tableModel;
			this.manager = manager;
			this.frame = frame;
		}

		/**
		 * Sets the content field for the specified objectId to null.
		 *
		 * @param binaryFileId
		 *            to update
		 */
		public void setContentToNull(GUID transactionId, GUID binaryFileId,
				PhysicalFile physicalFile, MetadataManager metadataManager)
				throws MetadataException {
			// The checksum is passed along with the binary file ID. The update uses the
			// transaction's own connection, so it commits or rolls back together with the package
			// updates. Any SQLException is rethrown as a MetadataException carrying its message.
			String checksum = physicalFile.getFileChecksum();
			BinaryFileCollection binaryFileCollection = metadataManager
					.getBinaryFileCollection();
			Connection conn = metadataManager.getConnection(transactionId);
			try {
				binaryFileCollection.setContentToNull(binaryFileId, checksum,
						conn);
			} catch (SQLException sqle) {
				throw new MetadataException(4,
						sqle.getMessage());
			}
		}

		/**
		 * Opens one transaction for all ticked packages. For each one it clears the binary content
		 * behind the package's physical file, sets the optional suspended flag, and writes the
		 * package back. A ServerException anywhere rolls back everything and makes the result
		 * false.
		 */
		@Override
		protected Boolean doInBackground() throws Exception {
			Thread.currentThread().setName("DeleteSoftwarePackageTool");

			Boolean result = true;

			ServerLogger.debugThreadInfo("DeleteSPTask start...");

			// The ticked list is read from the model on the worker thread while the table is
			// disabled.
			List<SoftwarePackageVO> deletedSPs = tableModel
					.getToBeDeletedSPList();

			GUID transactionId = null;
			try {
				transactionId = manager.startTransaction();

				MetadataManager metadataManager = MetadataManager
						.getMetadataManager();

				ServerLogger.debugThreadInfo("Process software package start");

				for (SoftwarePackageVO spVO : deletedSPs) {
					SoftwarePackage softwarePackage = spVO.getSoftwarePackage();
					if (softwarePackage != null) {
						ServerLogger
								.debugThreadInfo("Process software package id:"
										+ softwarePackage.getId());
						PackageInfo packageInfo = softwarePackage
								.getPackageInfo();
						ObjReference physicalFileRef = packageInfo
								.getObjReferenceByTypeAndName("PhysicalFile",
										"PackageFileLink");
						// The physical file is found through the package info reference whose type
						// is "PhysicalFile" and whose name is "PackageFileLink".
						String physicalFileId = physicalFileRef.getTargetId();
						PhysicalFile physicalFile = manager
								.getPhysicalFileObject(new GUID(physicalFileId),
										null, transactionId);
						// If the physical file cannot be loaded, the content clearing is skipped
						// but the package is still suspended below.
						if (physicalFile != null) {
							ObjReference binaryFileRef = physicalFile
									.getObjReference();
							String binaryFileId = binaryFileRef.getTargetId();
							ServerLogger
									.debugThreadInfo("Clean Binary File Objects start, id:"
											+ binaryFileId);
							setContentToNull(transactionId,
									new GUID(binaryFileId), physicalFile,
									metadataManager);
							ServerLogger
									.debugThreadInfo("Clean Binary File Objects end");
						}
						// just suspend the package
						softwarePackage.setOptSuspended(true);
						// The update runs in the same transaction, using the "Overwrite" mode.
						manager.updateSoftwarePackageObject(softwarePackage,
								null, transactionId, "Overwrite");
					}
				}
				ServerLogger.debugThreadInfo("Process software package end");
				manager.commitTransaction(transactionId);
				// Clearing the ID tells the finally block that nothing is left to roll back after
				// a successful commit.
				transactionId = null;
			} catch (ServerException e) {
				ServerLogger
						.debugThreadWarning("Error occurred when deleting package,"
								+ " error:" + e.getMessage());
				result = false;
				if (transactionId != null) {
					try {
						manager.rollbackTransaction(transactionId);
					} catch (ServerException e1) {
						ServerLogger
								.debugThreadWarning("Error occurred when roll back transaction,"
										+ " error:" + e1.getMessage());
					}
				}
			} finally {
				// Also covers exceptions other than ServerException, which skip the catch block.
				// Those still propagate, and done() sees them as an ExecutionException.
				if (transactionId != null) {
					try {
						manager.rollbackTransaction(transactionId);
					} catch (ServerException e1) {
						ServerLogger
								.debugThreadWarning("Error occurred when roll back transaction,"
										+ " error:" + e1.getMessage());
					}
				}
			}
			ServerLogger.debugThreadInfo("DeleteSPTask end...");

			return result;
		}

		/**
		 * Runs on the event thread. get() returns the worker's Boolean. If doInBackground threw,
		 * the ExecutionException is only logged and no dialog appears.
		 */
		@Override
		protected void done() {
			super.done();
			try {
				Boolean result = get();
				if (result) {
					JOptionPane.showMessageDialog(frame,
							"Delete Packages succeed!", "Success",
							JOptionPane.INFORMATION_MESSAGE);
				} else {
					JOptionPane.showMessageDialog(frame,
							"Failed to delete Packages!", "Error",
							JOptionPane.ERROR_MESSAGE);
				}
			} catch (InterruptedException e) {
				ServerLogger.debugThreadWarning(e.getMessage());
			} catch (ExecutionException e) {
				ServerLogger.debugThreadWarning(e.getMessage());
			}
		}

	}
}
