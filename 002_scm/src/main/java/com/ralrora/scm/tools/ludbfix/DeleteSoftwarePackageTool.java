/*
 * Lists downloaded software packages that no deployment policy references and that are not
 * suspended, and lets the user tick rows in a Swing table. On confirmation it clears the stored
 * binary content of each ticked package's physical file and marks the package suspended, all
 * inside one ConfigManager transaction. main checks for the single argument, the constructor
 * prepares the database and ConfigManager, and run opens ToolMainFrame on the event thread. The
 * frame fills SoftwarePackageTableModel with SoftwarePackageVO rows, and column 0 of each row
 * holds its tick flag. DeleteSPTask performs the writes on a worker thread, and the frame reloads
 * afterwards, so packages it processed drop out of the list because they are now suspended.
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
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.metadata.BinaryFileCollection;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.tools.SepmTool;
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
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

public class DeleteSoftwarePackageTool extends SepmTool {
	/**
	 * Shared ConfigManager obtained in the constructor and handed to the frame, which passes it on
	 * to each DeleteSPTask.
	 */
	private ConfigManager manager = null;

	public DeleteSoftwarePackageTool(final String serverHome) throws Exception {
		ServerLogger.setLogLevel("INFO");
		ServerLogger.debugThreadInfo("Tool initialization start...");
		ServerLogger.debugThreadInfo("SEPM Server Home:[" + serverHome + "]");
		// initDb runs before ConfigManager.getConfigManager(), so the database setup for
		// serverHome is done before the manager used by every later query is fetched.
		initDb(serverHome);
		manager = ConfigManager.getConfigManager();
		ServerLogger.debugThreadInfo("Tool initialization finished");
	}

	public void run() throws Exception {
		// The frame is built inside invokeLater so that all Swing construction happens on the
		// event dispatch thread; run returns at once and the window keeps the program alive.
		SwingUtilities.invokeLater(
		new Runnable() {
			public void run() {
				Thread.currentThread().setName("DeleteSoftwarePackageTool");
				ToolMainFrame frame = new ToolMainFrame(manager);
				frame.setVisible(true);
			}
		});
	}

	public static void main(final String[] args) {
		try {
			// Exactly one argument is accepted; with 0 or 2 arguments the usage text is printed
			// (for example "[0] parameters received...") and the process exits with status 1.
			switch (args.length) {
			case 1:
				break;
			default:
				System.err.println("[" + args.length
						+ "] parameters received. Max 1 parameters are supported.");
				System.err.println("Supported parameters:");
				System.err.println("1'st :[tomcat server home] >> compulsory");
				System.exit(1);

			}
			Thread.currentThread().setName("DeleteSoftwarePackageTool");
			String serverHome = args[0];
			new DeleteSoftwarePackageTool(serverHome).run();
		} catch (Exception e) {
			System.err.print("Error occurred.");
			e.printStackTrace();
			// Any exception from setup, such as a failing initDb, ends the process with status 1
			// after printing the stack trace.
			System.exit(1);
		}
	}

	protected static class ToolMainFrame extends JFrame {
		private static final long serialVersionUID = -8691480394641184729L;

		/**
		 * Column titles in display order; the empty first title heads the tick column, which
		 * SoftwarePackageVO.getValueAt maps to index 0.
		 */
		private static final String[] TABLE_TITLE = {"", "Package Name", "Platform", "Type",
				"Language", "Version"};

		private ConfigManager manager = null;

		private JTable spTable = null;

		private JButton deleteBtn;
		private JButton closeBtn;

		private SoftwarePackageTableModel spTableModel = null;

		/**
		 * Order matters here: initialize creates the table model before loadTableData fills it,
		 * and pack runs last so the frame is sized to the populated table.
		 */
		public ToolMainFrame(final ConfigManager manager) {
			this.manager = manager;
			setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
			initialize();
			loadTableData();
			setResizable(false);
			pack();
		}

		// initialize the main frame
		private void initialize() {			
			JPanel mainPane = new JPanel(new GridBagLayout());
			mainPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

			// initialize the table
			initializeTable();
			JScrollPane tableScrollPane = new JScrollPane(spTable);
			// The table sits at grid cell (0,0), spans two columns and two rows, and takes all
			// spare space; the button row goes below it at gridy 2.
			mainPane.add(tableScrollPane, new GridBagConstraints(0, 0, 2, 2, 1.0, 1.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

			// initialize the button
			JPanel buttonPane = new JPanel(new FlowLayout());
			deleteBtn = new JButton("Delete");
			closeBtn = new JButton("Close");
			
			buttonPane.add(deleteBtn);
			deleteBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The Delete button only starts the check, confirm and delete sequence; the
					// actual writes happen in DeleteSPTask off the event thread.
					doDeleteSPs();					
				}			
			});
			
			buttonPane.add(closeBtn);
			closeBtn.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent event) {
					dispose();
				}
			});

			mainPane.add(buttonPane, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
					GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

			getContentPane().add(mainPane);
		}
		
		private int showConfirmDialog() {
			String[] choice = {"Yes", "No"};
			// showOptionDialog returns the index of the chosen button, so picking "Yes" (index 0)
			// equals JOptionPane.YES_OPTION and "No" (index 1) does not; "No" is the preselected
			// default, and closing the dialog returns CLOSED_OPTION.
			return JOptionPane.showOptionDialog(this, 
					"Are you sure you want to delete the selected packages?",
					"Confirm", 
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE, null, choice, choice[1]);
		}
		/**
		 * Packages are chosen through the ticks in column 0, not through row selection, so several
		 * packages can be deleted in one run.
		 */
		private void doDeleteSPs() {
			//check if user select packages 
			if(spTableModel.getToBeDeletedSPList().size() < 1) {
				JOptionPane.showMessageDialog(this, "No Packages are selected!", "Warning", JOptionPane.WARNING_MESSAGE);
				return;
			}
			
			//let user confirm 
			int result = showConfirmDialog();
			
			//start to delete packages
			if(result == JOptionPane.YES_OPTION) {
				DeleteSPTask task = new DeleteSPTask(manager, spTableModel, this);				
				// SwingWorker delivers "state" changes to this listener on the event thread, so
				// the table and buttons can be touched directly here.
				task.addPropertyChangeListener(new PropertyChangeListener(){
					public void propertyChange(PropertyChangeEvent evt) {
						String strPropertyName = evt.getPropertyName();  
		                if("state".equals(strPropertyName)){  
		                    SwingWorker.StateValue stateValue =  (SwingWorker.StateValue) evt.getNewValue();  
		                    if(SwingWorker.StateValue.STARTED == stateValue){  
		                        //If start
		                        spTable.setEnabled(false);
		                        deleteBtn.setEnabled(false);
		                        closeBtn.setEnabled(false);

		                    }else if(SwingWorker.StateValue.DONE == stateValue){  
		                    	//If finish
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

		// initialize the table
		private void initializeTable() {
			spTableModel = new SoftwarePackageTableModel();
			spTableModel.setColumnNames(TABLE_TITLE);
			// StripesTable wraps this model; because getColumnClass reports Boolean for column 0
			// once rows exist, that column is shown as a checkbox.
			spTable = new StripesTable(spTableModel);
			spTable.setPreferredScrollableViewportSize(new Dimension(700, 200));
			// Single selection limits only which row is highlighted and has no effect on how many
			// packages can be ticked for deletion.
			spTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		}

		// get metadata and display to table
		private void loadTableData() {
			try {
				// Old rows are removed before the reload so that each refresh shows only the
				// current database state, with no duplicates.
				spTableModel.removeAll();
				List<SoftwarePackageVO> spList = this.getSoftwarePackages();
				for (SoftwarePackageVO vo : spList) {
					spTableModel.addSoftwarePackage(vo);
				}

			} catch (Exception e) {
				// A failure while reading is only logged, and the table keeps whatever rows were
				// added before the exception.
				ServerLogger.debugThreadWarning("initializeTableData exception: "
						+ e.getMessage());
			}
		}

		// get software packages that can be removed (not deployed and not suspended)
		private List<SoftwarePackageVO> getSoftwarePackages() throws Exception {

			ServerLogger.debugThreadInfo("Get software package from database start...");
			
			List<SoftwarePackageVO> spList = new ArrayList<SoftwarePackageVO>();

			// Each entry in the downloaded-content array holds an ObjReference whose target id is
			// a software package id; if the array is null the result is an empty list.
			LuDownloadedContentArray contentArray = LuServerUtility
					.getDownloadedContentArray(manager, null);

			if (contentArray != null) {				
				// The deployed id list is built once, before the loop, and every package id is
				// checked against it.
				List<String> currentDeployedIDList = getCurrentDeployedSPIDList();
				for (int i = 0; i < contentArray.getLuPackageContentCount(); i++) {
					LuPackageContent packageContent = contentArray
							.getLuPackageContent(i);

					// get software package id
					ObjReference softwarePackageRef = packageContent
							.getObjReference();
					String softwarePackageId = softwarePackageRef.getTargetId();
					
					//skip the package that includes in deployment policy 
					if(currentDeployedIDList.contains(softwarePackageId)) {
						ServerLogger.debugThreadInfo("Software package is deployed, package id:" + softwarePackageId);
						continue;
					}

					// get software package object
					SoftwarePackage softwarePackage = manager
							.getSoftwarePackageObject(new GUID(
									softwarePackageId), null, null);

					//skip suspended packages; fall back to the default flag when no suspended flag is set
					if (softwarePackage != null) {
						// The optional suspended flag takes precedence; for example, with opt null
						// and def true the package is skipped, and with opt false it is listed
						// whatever def says.
						Boolean suspended = softwarePackage.getOptSuspended();
						if (suspended == null) {
							suspended = softwarePackage.getDefSuspended();
						}

						if (suspended) {
							ServerLogger.debugThreadInfo("Software package is suspend, package id:" + softwarePackageId);
							continue;
						}

						SoftwarePackageVO vo = new SoftwarePackageVO(
								softwarePackage);
						// Every row starts unticked, so a reload always clears earlier ticks.
						vo.setDeleted(false);
						spList.add(vo);
					}
				}
			}

			// The read-only wrapper stops callers from changing the loaded list; loadTableData
			// only iterates over it.
			return Collections.unmodifiableList(spList);
		}
		
		//get ids of software packages which are deployed at current time 
		private List<String> getCurrentDeployedSPIDList() throws Exception {
			List<String> deployedSPIDs = new ArrayList<String>();
			
			//get All deployment Policy objects
			TopLevelObject[] deploymentPolicies = manager.getTopLevelObjectsByType(null, "SoftwareDeploymentPolicy", null);
			
			// With no policies the result is empty, so no downloaded package is excluded as
			// deployed.
			if(deploymentPolicies != null && deploymentPolicies.length > 0) {
				//iterate the objects to find software package id
				for(int i=0; i < deploymentPolicies.length; i++) {
					SoftwareDeploymentPolicy policy = (SoftwareDeploymentPolicy)deploymentPolicies[i];
					for(int j = 0; j < policy.getSoftwareDeploymentEntityCount(); j++) {
						SoftwareDeploymentEntity entity = policy.getSoftwareDeploymentEntity(j);
						
						//software package ids will be found in this loop
						for(int k = 0; k < entity.getObjReferenceCount(); k ++) {
							ObjReference ref = entity.getObjReference(k);
							
							//get software package id
							if(ref.getTargetType().equals("SoftwarePackage")) {
								deployedSPIDs.add(ref.getTargetId());
							}
						}
					}
				}
			}

			return deployedSPIDs;
		}
	}

	protected static class SoftwarePackageTableModel extends
			AbstractTableModel {
		private static final long serialVersionUID = 5979196544294534869L;

		/**
		 * Row storage in table order; the row index JTable passes in is the index into this
		 * Vector.
		 */
		private Vector<SoftwarePackageVO> rows = new Vector<SoftwarePackageVO>();

		private String[] columnNames = new String[0];

		/**
		 * The names are copied so that later changes to the caller's array do not affect the
		 * model; rows are cleared because a structure change makes the old rows meaningless, so
		 * this must run before any rows are added.
		 */
		public void setColumnNames(final String[] columnNames) {
			this.columnNames = new String[columnNames.length];
			for (int i = 0; i < columnNames.length; i++) {
				this.columnNames[i] = columnNames[i];
			}
			rows.clear();
			fireTableStructureChanged();
		}

		public String getColumnName(final int column) {
			if (columnNames[column] != null) {
				return columnNames[column];
			} else {
				return "";
			}
		}

		public Class<?>  getColumnClass(final int column) {
			// The class is taken from the value in the first row, which is Boolean for column 0
			// and String for the others; with no rows it falls back to Object.
			if (getRowCount() > 0) {
				Object obj = getValueAt(0, column);
				if (obj != null) {
					return obj.getClass();
				}
			}
			return Object.class;
		}

		public boolean isCellEditable(final int row, final int column) {
			// Only the tick column accepts edits; the package details are read-only.
			if (column == 0) {
				return true;
			} else {
				return false;
			}
		}

		public void setValueAt(final Object value, final int row, final int column) {
			SoftwarePackageVO vo = rows.elementAt(row);

			// The edit is stored in the row object itself, which is how a tick reaches
			// getToBeDeletedSPList.
			vo.setValueAt(value, column);

			fireTableCellUpdated(row, column);
		}

		// Methods required by the TableModel interface
		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			return rows.size();
		}

		public Object getValueAt(final int row, final int column) {
			return getValueAt(rows, row, column);
		}

		public Object getValueAt(final Vector<SoftwarePackageVO> dataList,
				final int row, final int column) {
			SoftwarePackageVO tableRow = dataList.elementAt(row);
			return tableRow.getValueAt(column);
		}

		// add new SoftwarePackageVO
		public void addSoftwarePackage(SoftwarePackageVO vo) {
			rows.add(vo);
			// The inserted range is the single new last index; for example, adding to 3 existing
			// rows fires an insert of rows 3 to 3.
			fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
		}

		public List<SoftwarePackageVO> getAllRows() {
			return Collections.unmodifiableList(rows);
		}

		/**
		 * Builds a snapshot of the rows ticked at call time; later tick changes do not alter a
		 * list already returned.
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

		public void removeAll() {
			int size = rows.size();
			rows.clear();
			// The delete event is fired only for a non-empty table; with 4 rows it covers indexes
			// 0 to 3.
			if (size > 0) {
				fireTableRowsDeleted(0, size - 1);
			}
		}
	}

	/**
	 * Wraps one SoftwarePackage with the tick flag that marks it for deletion; every displayed
	 * column is read from the wrapped package at request time.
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

		public void setDeleted(final boolean isDeleted) {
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

		/**
		 * Maps the numeric package type to a fixed display name; any code other than the three
		 * listed shows as "Unknown".
		 */
		public String getType() {
			int type = sp.getPackageInfo().getType();
			String typeDisplayStr = "";
			switch (type) {
			case 105: {
				typeDisplayStr = "Symantec Endpoint Protection Client";
				break;
			}
			case 151: {
				typeDisplayStr = "Symantec Network Access Control Client";
				break;
			}
			case 300: {
				typeDisplayStr = "Symantec Network Access Control On-Demand Client";
				break;
			}
			default: {
				typeDisplayStr = "Unknown";
				break;
			}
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
		 * The index order here must match TABLE_TITLE; any index outside 0 to 5 yields null.
		 */
		public Object getValueAt(final int index) {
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
			default: {
				return null;
			}
			}

		}

		public Class<?> getValueTypeAt(final int index) {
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
			default: {
				return null;
			}
			}

		}

		public void setValueAt(final Object value, final int index) {
			// Only the tick column is writable; the value is expected to be the Boolean produced
			// by the checkbox editor.
			if (index == 0) {
				Boolean b = (Boolean) value;
				this.setDeleted(b);
			}
		}

		public SoftwarePackage getSoftwarePackage() {
			return sp;
		}
	}

	/**
	 * Performs the deletion on a SwingWorker thread and yields true on success or false when a
	 * ServerException occurred; done reports the outcome to the user.
	 */
	protected static class DeleteSPTask extends SwingWorker<Boolean, Void> {

		private SoftwarePackageTableModel tableModel;

		private ConfigManager manager;

		private JFrame frame;

		public DeleteSPTask(final ConfigManager manager,
				final SoftwarePackageTableModel tableModel, final JFrame frame) {

			this.tableModel = tableModel;
			this.manager = manager;
			this.frame = frame;
		}

		/**
		 * Clears the stored content of the binary file identified by binaryFileId and matched by
		 * the physical file's checksum, using the database connection that belongs to the given
		 * transaction, so the change commits or rolls back with the rest of the task.
		 */
		public void setContentToNull(GUID transactionId, GUID binaryFileId,
				PhysicalFile physicalFile, MetadataManager metadataManager)
				throws MetadataException {
			if (transactionId == null) {
				throw new IllegalArgumentException();
			}

			String checksum = physicalFile.getFileChecksum();
			BinaryFileCollection binaryFileCollection = metadataManager
					.getBinaryFileCollection();
			Connection conn = metadataManager.getConnection(transactionId);

			try {
				binaryFileCollection.setContentToNull(binaryFileId, checksum,
						conn);
			} catch (SQLException sqle) {
				// An SQLException is wrapped in a MetadataException that keeps the SQL message.
				throw new MetadataException(4,
						sqle.getMessage());
			}
		}

		@Override
		protected Boolean doInBackground() throws Exception {
			Thread.currentThread().setName("DeleteSoftwarePackageTool");

			Boolean result = true;

			ServerLogger.debugThreadInfo("DeleteSPTask start...");

			// The ticked rows are read once, at the start, and that snapshot is what gets
			// processed.
			List<SoftwarePackageVO> deletedSPs = tableModel
					.getToBeDeletedSPList();
			
			GUID transactionId = null;

			try {
				// All packages share this single transaction; for example, with three ticked
				// packages a ServerException on the second leads to a rollback request that also
				// covers the first package's changes.
				transactionId = manager.startTransaction();
				MetadataManager metadataManager = MetadataManager
						.getMetadataManager();

				ServerLogger.debugThreadInfo("Process software package start");

				for (SoftwarePackageVO spVO : deletedSPs) {
					SoftwarePackage softwarePackage = spVO.getSoftwarePackage();
					if(softwarePackage != null ) {
						// process package
						ServerLogger.debugThreadInfo("Process software package id:" + softwarePackage.getId());
						//get physical file object of software package
						PackageInfo packageInfo = softwarePackage.getPackageInfo();
						
						// The package's physical file is found through the reference of type
						// "PhysicalFile" named "PackageFileLink".
						ObjReference physicalFileRef = packageInfo
								.getObjReferenceByTypeAndName("PhysicalFile",
										"PackageFileLink");
						String physicalFileId = physicalFileRef.getTargetId();
						
						PhysicalFile physicalFile = manager
								.getPhysicalFileObject(new GUID(physicalFileId),
										null, transactionId);
						
						//get binary object id of software pacakge
						if(physicalFile != null) {
							//get binary file id of software package
							ObjReference binaryFileRef = physicalFile
									.getObjReference();
							String binaryFileId = binaryFileRef.getTargetId();

							ServerLogger.debugThreadInfo("Clean Binary File Objects start, id:" +binaryFileId );
							//set binary file content to null
							setContentToNull(transactionId, new GUID(
									binaryFileId), physicalFile, metadataManager);
							ServerLogger.debugThreadInfo("Clean Binary File Objects end");
						}
						
						//set suspended flag to true and update the software package object
						softwarePackage.setOptSuspended(true);

						manager.updateSoftwarePackageObject(softwarePackage,
								null, transactionId, "Overwrite");								

					}				
				}
				ServerLogger.debugThreadInfo("Process software package end");
				
				// commit transaction				
				manager.commitTransaction(transactionId);
				// Clearing the id after commit is what stops the finally block from issuing a
				// rollback once the transaction has succeeded.
				transactionId = null;
			} catch (ServerException e) {
				ServerLogger.debugThreadWarning("Error occurred when deleting package, error:" + e.getMessage());
				result = false;
				
				// rollback transaction
				if (transactionId != null) {
					try {
						manager.rollbackTransaction(transactionId);
					} catch (ServerException e1) {
						ServerLogger.debugThreadWarning("Error occurred when roll back transaction, error:" + e1.getMessage());
					}
				}								
			} finally {
				// rollback transaction				
				if (transactionId != null) {
					try {
						manager.rollbackTransaction(transactionId);
					} catch (ServerException e) {
						ServerLogger.debugThreadWarning("Error occurred when roll back transaction, error:" + e.getMessage());
					}
				}
			}

			ServerLogger.debugThreadInfo("DeleteSPTask end...");
			return result;
		}

		@Override
		protected void done() {
			super.done();
			Boolean result;
			try {
				// get returns the Boolean from doInBackground; it does not block here because done
				// runs only after the background work has finished.
				result = get();
				if(result) {
					JOptionPane.showMessageDialog(frame, "Delete Packages succeed!","Success", JOptionPane.INFORMATION_MESSAGE);	
				} else {
					JOptionPane.showMessageDialog(frame, "Failed to delete Packages!","Error", JOptionPane.ERROR_MESSAGE);					
				}				
			} catch (InterruptedException e) {
				ServerLogger.debugThreadWarning(e.getMessage());
			} catch (ExecutionException e) {
				// An exception thrown in doInBackground arrives here wrapped and is only logged,
				// so no result dialog is shown for it.
				ServerLogger.debugThreadWarning(e.getMessage());
			}
		}
	}
}
