package com.ralrora.scm.console.ui.policy.override;
import com.ralrora.scm.common.configobject.schema.DetectedProcesses;
import com.ralrora.scm.common.configobject.schema.FileOverride;
import com.ralrora.scm.common.configobject.schema.OverrideItem;
import com.ralrora.scm.common.configobject.schema.ProcessesToDetect;
import com.ralrora.scm.common.configobject.schema.ProtectionTechnology;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.override.logicobject.DetectedProcessUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.DirectoryExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.ExceptionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.FileExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.KnownSecurityUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.MacFileFolderExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.PolicyExceptionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.ProcessesToDetectUIObject;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.ExceptionPolicyUtility;
import com.ralrora.scm.util.LoggerUtilities;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Panel for displaying policy override (exception) rules.
 */
public class OverridePanel extends JPanel implements
		ContentSensitiveHelpPage {
	private static final MessageResources MSGRES = MessageResources
			.getInstance();

	// Map storing action internal and String value pairs
	private HashMap<Integer, String> gehActionIntToStringMap;

	private ArrayList<String> gehAddedHppDetectedProcessList;
	private ArrayList<String> gehAddedHppProcessToDetectList;

	// MAC FileFolderExclusion
	private ArrayList<String> macAddedFileFolderExclusionList;

	SortableTableModel gehGroupModel = null;

	JTable gehGroupTable;// override value table

	JMenu add = new JMenu(UIText.get(5));

	private Action editAction = null;
	private Action deleteAction = null;
	private Action copyAction = null;
	private Action pasteAction = null;

	private boolean isReadonly;

	boolean isCloudExceptionPolicy;
	private boolean isNotCloudEnrolledOrCloudPolicy;
	private boolean isNotCloudEnrolledOrSepPolicy;

	/**
	 * adds a detected process row to the table
	 * 
	 * @param overrideItem
	 * @param deProcess
	 * @throws ConsoleException 
	 */
	void updateDetectedProcesses(OverrideItem overrideItem,
			DetectedProcesses deProcess) throws ConsoleException {
		DetectedProcessUIObject detectedObj = new DetectedProcessUIObject();
		detectedObj.setDetectedProcess(deProcess.getProcessName());
		detectedObj.setChecksum(deProcess.getChecksum());
		// The process name was already set unconditionally above. This block only repeats that.
		if (deProcess.getProcessName() != null) {
			detectedObj.setDetectedProcess(deProcess.getProcessName());
		}
		// The product name is filled from the process name, not from a separate field.
		if (deProcess.getProcessName() != null) {
			detectedObj.setProductName(deProcess.getProcessName());
		}
		if (deProcess.getOptPath() != null) {
			detectedObj.setFilePath(deProcess.getOptPath());
		}
		if (deProcess.getOptCompany() != null) {
			detectedObj.setCompany(deProcess.getOptCompany());
		}

		if (deProcess.getOptFileSize() != null) {
			detectedObj.setFileSize(deProcess.getOptFileSize());
		}
		if (deProcess.getOptAltChecksum() != null) {
			detectedObj.setAltChecksum(deProcess.getOptAltChecksum());
		}
		if (deProcess.getOptOS() != null) {
			detectedObj.setOS(deProcess.getOptOS());
		}

		try {
			// An action code that is missing from the map gives a null action string.
			String actionV = gehActionIntToStringMap.get(overrideItem
					.getAction());

			PolicyExceptionUIObject poObj = new PolicyExceptionUIObject(
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.policy.override.override",
									"OverridePanel.risktype.hppDetectedProcesses"),
					detectedObj.getOSPlatFormString(),
					deProcess.getChecksum(), actionV, detectedObj,
					overrideItem.getOptSource());

			gehGroupModel.addRow(poObj);
			// Rows are tracked by checksum, so two processes with the same checksum share one
			// entry.
			gehAddedHppDetectedProcessList.add(deProcess.getChecksum());
		} catch (Exception ex) {
			// When building the row fails, the error is logged and both the table row and the list
			// entry are skipped.
			LoggerUtilities.logException(ex);
		}
	}

	/**
	 * adds a process to detect row to the table
	 * 
	 * @param ovItem
	 * @param prProcess
	 * @throws ConsoleException 
	 */
	void updateProcessesToDetect(OverrideItem ovItem, ProcessesToDetect prProcess) throws ConsoleException {

		ProcessesToDetectUIObject deObj = new ProcessesToDetectUIObject();
		deObj.setDetectedProcess(prProcess.getProcessName());

		try {

			String actionV = gehActionIntToStringMap.get(ovItem.getAction());

			PolicyExceptionUIObject pObj = new PolicyExceptionUIObject(
					MSGRES.getString(
							"com.ralrora.scm.console.ui.policy.override.override",
							"OverridePanel.risktype.hppProcessesToDetect"),
					prProcess.getProcessName(), actionV, deObj,
					ovItem.getOptSource());

			gehGroupModel.addRow(pObj);
			// Processes to detect are tracked by name.
			gehAddedHppProcessToDetectList.add(prProcess.getProcessName());
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}
	}

	void updateMacFileFolderExclusion(OverrideItem oItem, FileOverride file)
			throws ConsoleException {
		MacFileFolderExclusionUIObject dObj = new MacFileFolderExclusionUIObject();
		dObj.setFileExclusion(file.getFilePath());
		dObj.setPrefix(file.getPrefixVariable());
		// Only the Sonar and security-risk technologies are recognised here, and any other scan
		// type is ignored. Scan categories are copied only when security risk applies and the item
		// has a security risk override.
		for (ProtectionTechnology pt : file.getProtectionTechnology()) {
			if (pt.getScanType() != null
					&& pt.getScanType().equals(ProtectionTechnology.GEPT_HPP)) {
				dObj.setSonarApplicable(true);
			}
			if (pt.getScanType() != null
					&& pt.getScanType().equals(
							ProtectionTechnology.GEPT_SECURITY_RISK)) {
				dObj.setSecurityRiskApplicable(true);

				if (oItem.getOptSecurityRiskOverride() != null) {
					dObj.setGehScanCategories(oItem
							.getOptSecurityRiskOverride()
							.getOptScanCategories());

				}
			}
		}
		try {
			String actionV = gehActionIntToStringMap.get(oItem.getAction());
			String filePath = file.getFilePath();
			String prefix = file.getPrefixVariable();
			// Only a prefix other than the first Mac directory key is written into the shown path,
			// as "%" + prefix + "%" + path; a path under the first key is shown bare. A null
			// prefix throws here and the row is not added.
			if(!prefix.equalsIgnoreCase(ConstantValue.getMacDirKeysByIndex(0))) {
				filePath = "%" + prefix + "%" + filePath;
			}
			String protectTech = getMacProtectTechString(dObj);
			PolicyExceptionUIObject pObj = new PolicyExceptionUIObject(protectTech,
					PolicyExceptionUIObject.PLATFORM_MAC,
					filePath, actionV, dObj,
					oItem.getOptSource());
			gehGroupModel.addRow(pObj);
			// The list records the path as displayed, with any "%prefix%" wrapper, not the raw
			// file path.
			macAddedFileFolderExclusionList.add(filePath);
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}
	}
	/**
	 * Class that shows the combo box that allows to select the override action.
	 */
	private class OverrideComboBoxEditor extends AbstractCellEditor implements
			TableCellEditor, TableCellRenderer {
		private static final long serialVersionUID = 1L;
		JComboBox<Object> actionComboBox = new JComboBox<>();

		JLabel actionLbl = new JLabel();

		String[] actionStringsRisk = {
				MSGRES.getString(
						"com.ralrora.scm.console.ui.policy.override.override",
						"PolicyOverride.ignore"),
				MSGRES.getString(
						"com.ralrora.scm.console.ui.policy.override.override",
						"PolicyOverride.logonly") };

		String[] actionStringsIgnBlQuLog = {
				MSGRES.getString(
						"com.ralrora.scm.console.ui.policy.override.override",
						"PolicyOverride.ignore"),
				MSGRES.getString(
						"com.ralrora.scm.console.ui.policy.override.override",
						"PolicyOverride.block"),
				MSGRES.getString(
						"com.ralrora.scm.console.ui.policy.override.override",
						"PolicyOverride.quarantine"),
				MSGRES.getString(
						"com.ralrora.scm.console.ui.policy.override.override",
						"PolicyOverride.logonly"),
				MSGRES.getString(
						"com.ralrora.scm.console.ui.policy.override.override",
						"PolicyOverride.remove") };

		String[] actionStringsHPP = { MSGRES.getString(
				"com.ralrora.scm.console.ui.policy.override.override",
				"PolicyOverride.ignore") };
		String[] actionStringsRiskIgnore = { MSGRES.getString(
						"com.ralrora.scm.console.ui.policy.override.override",
						"PolicyOverride.ignore") };
		String[] actionStringsRiskLogonly = { MSGRES.getString(
				"com.ralrora.scm.console.ui.policy.override.override",
				"PolicyOverride.logonly") };

		String[] actionStringsDomainIgnore = { MSGRES.getString(
				"com.ralrora.scm.console.ui.policy.override.override",
				"PolicyOverride.ignore") };

		public OverrideComboBoxEditor() {
			PopupMenuListener pml = new PopupMenuListener() {
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				}

				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					// Closing the popup ends the edit at once, so the chosen action is committed
					// without the user having to click away from the cell.
					stopCellEditing();
				}

				public void popupMenuCanceled(PopupMenuEvent e) {
				}
			};
			actionComboBox.addPopupMenuListener(pml);
			actionComboBox.setBorder(null);
			// Every selection change, including the ones made while the editor refills the list,
			// calls modifyChangeablePanel.
			actionComboBox.addItemListener(e -> modifyChangeablePanel());
		}

		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
			// The same combo box and label are shared by every row, and the renderer calls this
			// too, so the items are rebuilt for each cell before anything is selected.
			actionComboBox.removeAllItems();
			PolicyExceptionUIObject rowData = (PolicyExceptionUIObject) gehGroupModel.getRow(row);
			ExceptionUIObject rObj = rowData.getRiskData();
			int riskType = rObj.getRiskType();
			// riskType selects which actions the row may use
			switch (riskType) {
			// Type 0 rows may only be ignored or logged. Edit is disabled for these rows in
			// isEnableEditAction.
			case 0:
				addItemInComboBox(this.actionStringsRisk);
				actionComboBox.setSelectedItem(rowData.getAction());
				break;
			case 1:
				// Only Windows rows of type 1 get the full ignore, block, quarantine, log and
				// remove choice. On other platforms the action is fixed to ignore and shown as a
				// label.
				if (PolicyExceptionUIObject.PLATFORM_WIN.equals(rowData
						.getPlatform())) {
					addItemInComboBox(this.actionStringsIgnBlQuLog);
					actionComboBox.setSelectedItem(rowData.getAction());
				} else {
					// The label returns before the combo box is cleared again, so
					// getCellEditorValue still finds the items left from an earlier row. Its
					// result then depends on the last row that was edited or drawn.
					actionLbl.setText(this.actionStringsRiskIgnore[0]);
					return actionLbl;
				}

				break;
			case 2:
				actionLbl.setText(this.actionStringsRiskLogonly[0]);
				return actionLbl;
			case 3:
			case 4:
			case 5:
			case 9:
			case 10:
				actionLbl.setText(this.actionStringsRiskIgnore[0]);
				return actionLbl;
			case 6:
			case 7:
				actionLbl.setText(this.actionStringsHPP[0]);
				return actionLbl;
			case 8:
			case 12:
				actionLbl.setText(this.actionStringsDomainIgnore[0]);
				return actionLbl;
			case 11:
				// These items are OverrideActionCheckboxItem objects, so selection has to go
				// through setActionComboBoxSelectedItem. Plain setSelectedItem would compare an
				// item object with a String and never match.
				addItemInComboBox(DNS_HOSTFILE_CHANGE_ACTIONS);
				setActionComboBoxSelectedItem(rowData.getAction());
				break;
			case 13:
				addItemInComboBox(NON_PE_FILE_ACTIONS);
				setActionComboBoxSelectedItem(rowData.getAction());
				break;
			// Unknown risk types leave the combo box empty, and getCellEditorValue then returns
			// the label text.
			default:
				break;
			}
			// Cloud policies still display the action but cannot change it.
			if (isCloudExceptionPolicy) {
				actionComboBox.setEnabled(false);
			}
			return actionComboBox;
		}

		void addItemInComboBox(String[] items) {
			actionComboBox.removeAllItems();
			for (String item : items)
				actionComboBox.addItem(item);
		}
		void addItemInComboBox(OverrideActionCheckboxItem[] items) {
			actionComboBox.removeAllItems();
			for (OverrideActionCheckboxItem item : items)
				actionComboBox.addItem(item);
		}
		/**
		 * The match ignores case. If nothing matches, the first action is selected, so an unknown
		 * or null stored action is shown as the first choice. An empty list throws here.
		 */
		void setActionComboBoxSelectedItem(String value) {
			for (int i = 0; i< actionComboBox.getItemCount(); i++) {
				Object obj = actionComboBox.getItemAt(i);
				String itemValue = "";
				if(obj instanceof OverrideActionCheckboxItem) {
					OverrideActionCheckboxItem item = (OverrideActionCheckboxItem)obj;
					itemValue = item.getValue();
				}else {
					itemValue = (String)obj;
				}
				
				if(itemValue.equalsIgnoreCase(value)) {
					actionComboBox.setSelectedIndex(i);
					return;
				}
			}
			// An empty list makes this call throw.
			actionComboBox.setSelectedIndex(0);
		}
		public Object getCellEditorValue() {
			// An empty combo box means the row shows a fixed action in the label, and that text is
			// returned as the value.
			if (actionComboBox.getItemCount() == 0) {
				return actionLbl.getText();
			} else {
				// Checkbox items give back their stored value rather than the item object, so the
				// model always receives a String.
				if(actionComboBox.getSelectedItem() instanceof OverrideActionCheckboxItem) {
					OverrideActionCheckboxItem item = (OverrideActionCheckboxItem) actionComboBox.getSelectedItem();
					return item.getValue();
				}
				return actionComboBox.getSelectedItem();
			}
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// Rendering reuses the editor component, so the read-only cells look the same as the
			// editable ones.
			return getTableCellEditorComponent(table, value, isSelected, row,
					column);
		}
	}

	/**
	 * Class for handling cell events such as double click or user-initiated
	 * popup menu.
	 */
	private class OverrideTableCellListener extends MouseAdapter {

		public void mouseClicked(MouseEvent e1) {
			/**
			 * For deselect the selected row
			 */
			int row = gehGroupTable.rowAtPoint(e1.getPoint());
			// A click below the last row clears the selection, so the menu actions see no selected
			// rows.
			if (row < 0) {
				gehGroupTable.clearSelection();
			}
			/** end deselct */

			if (isEnableEditAction()
					&& (e1.getModifiers() & InputEvent.BUTTON1_MASK) != 0
					&& (e1.getClickCount() == 2)) {
				// A double click edits only when editing is allowed for the current selection.
				editAction();
			} else if (isNotCloudEnrolledOrSepPolicy
					&& (e1.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
				// A new menu is built on each right click, so the enabled state of each action
				// matches the selection at that moment.
				OverrideTableCellMenu popupMenu = new OverrideTableCellMenu();
				popupMenu.show(e1.getComponent(), e1.getX(), e1.getY());
			}
		}
	}

	/**
	 * Class for displaying popup menu in the main table panel.
	 */
	private class OverrideTableCellMenu extends JPopupMenu {
		private static final long serialVersionUID = 1L;

		public OverrideTableCellMenu() {
			initialize();
		}

		private void initialize() {
			// The shared "add" submenu is emptied and refilled each time, so items from an earlier
			// popup do not pile up.
			add.removeAll();
			prepareAndSetPopupMenuItems(add);

			// The actions are created once and kept in fields, then reused by every later popup.
			// Only their enabled state is refreshed each time.
			if (deleteAction == null) {
				deleteAction = new AbstractAction(
						UIText.get(769)) {
					private static final long serialVersionUID = 1L;

					public void actionPerformed(ActionEvent e2) {
						try {
							deleteAction();
						} catch (Exception e1) {
							LoggerUtilities.logException(e1);
						}
					}
				};
			}
			if (editAction == null) {
				editAction = new AbstractAction(UIText.get(1024)) {
					private static final long serialVersionUID = 1L;

					public void actionPerformed(ActionEvent e1) {
						editAction();
					}
				};
			}

			if (copyAction == null) {
				copyAction = new AbstractAction(UIText.get(520)) {
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(ActionEvent arg0) {
						copyRules();
						// Copying can make paste possible, so the paste action is refreshed right
						// away.
						pasteAction.setEnabled(isEnablePasteAction());
					}
				};
			}

			if (pasteAction == null) {
				pasteAction = new AbstractAction(UIText.get(3840)) {
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(ActionEvent arg0) {
						pasteObjects();
					}
				};
			}
			deleteAction.setEnabled(isEnableDeleteAction());
			editAction.setEnabled(isEnableEditAction());
			copyAction.setEnabled(isEnableCopyAction());
			pasteAction.setEnabled(isEnablePasteAction());

			add(add);
			add(editAction);
			add(deleteAction);
			add(copyAction);
			add(pasteAction);
		}
	}

	/**
	 * Delete needs an editable, enabled table, a policy that is not a cloud policy, and at least
	 * one selected row.
	 */
	private boolean isEnableDeleteAction() {
		if (!isReadonly) {
			if (gehGroupTable.isEnabled()) {
				if (isCloudExceptionPolicy) {
					return false;
				}
				if (gehGroupTable.getSelectedRowCount() > 0) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Edit needs exactly one selected row, and that row must not be risk type 0.
	 */
	private boolean isEnableEditAction() {
		if (!isReadonly) {
			if (gehGroupTable.isEnabled()) {
				if (isCloudExceptionPolicy) {
					return false;
				}
				if (1 == gehGroupTable.getSelectedRowCount()) {
					int row = gehGroupTable.getSelectedRow();
					PolicyExceptionUIObject obj = (PolicyExceptionUIObject) gehGroupModel.getRow(row);
					if (obj.getRiskData().getRiskType() == 0) {
						return false;
					} else {
						return true;
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Copy is disabled for cloud exception policies and when a selected known
	 * risk is not valid for copying.
	 * 
	 * @return
	 */
	boolean isEnableCopyAction() {
		// Unlike delete, edit and paste, copy does not check isReadonly or whether the table is
		// enabled.
		if (isCloudExceptionPolicy) {
			return false;
		}
		if (gehGroupTable.getSelectedRowCount() <= 0) {
			return false;
		}

		// Only type 0 rows are checked. One selected known risk that fails the validity check
		// blocks copying of the whole selection.
		boolean hasNotCopyableKnownRisk = Arrays.stream(gehGroupTable.getSelectedRows())
			.mapToObj(row -> (PolicyExceptionUIObject) gehGroupModel.getRow(row))
			.filter(obj -> obj.getRiskData().getRiskType() == 0)
			.map(PolicyExceptionUIObject::getRiskData)
			.anyMatch(ksObj -> !ExceptionPolicyUtility.isValidKnownRisk(
							((KnownSecurityUIObject) ksObj).getPVID(), ((KnownSecurityUIObject) ksObj).getSecurityRisk()));
		
		if (hasNotCopyableKnownRisk) {
			ConsoleLogger.log(
					"OverridePanel >> allowCopy: Known Risks are not allowed for copy!");
			return false;
		}

		return true;
	}

	private boolean isEnablePasteAction() {
		if (!isReadonly) {
			if (gehGroupTable.isEnabled()) {
				if (isCloudExceptionPolicy) {
					return false;
				}
				// Paste needs copied objects of the PolicyExceptionUIObject class held by
				// PolicyHandler.
				if (!PolicyHandler
						.hasCopiedObjects(PolicyExceptionUIObject.class)) {
					return false;
				} else {
					return true;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * A scan type that matches no constant falls back to the security risk label.
	 */
	private String getDirScanType(int scanType) {
		String riskTypeStr = MSGRES
				.getString(
						"com.ralrora.scm.console.ui.policy.override.override",
						"OverridePanel.risktype.dirSecurityRiskExclusion");
		// This branch gives the same text as the default.
		if (scanType == DirectoryExclusionUIObject.SECURITY_RISK) {
			riskTypeStr = MSGRES
					.getString(
							"com.ralrora.scm.console.ui.policy.override.override",
							"OverridePanel.risktype.dirSecurityRiskExclusion");
		} else if (scanType == DirectoryExclusionUIObject.TRUSCAN) {
			riskTypeStr = MSGRES
					.getString("com.ralrora.scm.console.ui.policy.override.override",
							"OverridePanel.risktype.dirTruscanExclusion");
		} else if (scanType == DirectoryExclusionUIObject.ALL) {
			riskTypeStr = MSGRES
					.getString("com.ralrora.scm.console.ui.policy.override.override",
							"OverridePanel.risktype.dirAllExclusion");
		} else if (scanType == DirectoryExclusionUIObject.ADC) {
			riskTypeStr = MSGRES
					.getString("com.ralrora.scm.console.ui.policy.override.override",
							"OverridePanel.risktype.adcExclusion");
		}
		return riskTypeStr;
	}

	/**
	 * The result is the heading, " - ", and each applicable technology followed by ";". For
	 * example, with Sonar and security risk both applicable: "heading - sonar;securityrisk;". If
	 * nothing applies, the text ends in " - ".
	 */
	String getApplicableTechnologies(FileExclusionUIObject exclusionObject) {
		StringBuilder applicableTechnologies = new StringBuilder();
		applicableTechnologies.append(MSGRES.getString(
				"com.ralrora.scm.console.ui.policy.override.override",
				"FileExclusionDialog.heading.label"));
		applicableTechnologies.append(" - ");
		
		// Application control is listed only when not cloud enrolled or for SEP policies
		if (isNotCloudEnrolledOrSepPolicy && exclusionObject.isAdcApplicable()) {
			applicableTechnologies.append(MSGRES.getString(
					"com.ralrora.scm.console.ui.policy.override.override",
					"FileExclusionDialog.scantype.applicationcontrol"));
			applicableTechnologies.append(";");
		}
		// The following 2 scan types are listed only when not cloud enrolled or for cloud policies
		if (isNotCloudEnrolledOrCloudPolicy) {
			if (exclusionObject.isSonarApplicable()) {
				applicableTechnologies.append(MSGRES.getString(
						"com.ralrora.scm.console.ui.policy.override.override",
						"FileExclusionDialog.scantype.sonar"));
				applicableTechnologies.append(";");
			}
			if (exclusionObject.isSecurityRiskApplicable()) {
				applicableTechnologies.append(MSGRES.getString(
						"com.ralrora.scm.console.ui.policy.override.override",
						"FileExclusionDialog.scantype.securityrisk"));
				applicableTechnologies.append(";");
			}
		}
		return applicableTechnologies.toString();
	}
}
