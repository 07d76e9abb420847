/*
 * Builds a Swing query panel that searches learned applications, either by client computer
 * attributes or by application attributes, inside a group path and optional location the user
 * picks. The radio buttons set mode, which decides both the search-field choices and the tables
 * joined in the query text. search() calls getQueryString inside a SwingWorker, and getQueryString
 * checks the group path, the login domain and the allowed child groups. It adds them as SQL
 * parameters to the criteria RpcData, which then goes to the table model. Result rows can be
 * opened in a detail dialog or, once a taker is set, passed to it. The fields group, groupList,
 * locName and conCount are shared by the query-building methods, so those methods rely on the call
 * order getQueryString uses.
 */
package com.ralrora.scm.console.ui.monitoring.dataquery;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.NumberPlainDocument;
import com.ralrora.scm.common.util.AdminUtils;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.ComputerInfoObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.LearnedApplicationObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.common.LearnedAppTakerInt;
import com.ralrora.scm.console.ui.policy.common.LearnedAppViewDlg;
import com.ralrora.scm.console.ui.policy.common.SelectGroupLocationDlg;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.OSDropdownItemLoader;
import com.ralrora.scm.console.ui.util.ObjectComparator;
import com.ralrora.scm.console.ui.util.QueryPanelBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.ResultTablePanel;
import com.ralrora.scm.console.ui.util.SearchResultPanel;
import com.ralrora.scm.console.ui.util.TableColumnMap;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Listens to its own table model so the select-all and clear-all buttons follow whether the
 * results have any pages.
 */
public class LearnedAppQueryPanel extends QueryPanelBase implements TableModelListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Seven localized result column headers. They are set on the model in the constructor and set
	 * again by setQueryTableColumn, so both search modes show the same columns.
	 */
	private static final String[] RCOL_NAMES_APP = {
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.colnameName"),
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.colnamePath"),
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.colnameDescription"),
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.colnameVersion"),
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.colnameSize"),
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.colnameLastModifiedTime"),
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.colnameFingerprint")
	};
	/**
	 * Shared by all instances and used only to sort the search-field entries in setSearchTable.
	 */
	private static ObjectComparator objComparator = new ObjectComparator();
	protected LearnedAppQueryTableModel learnedAppQueryTableModel;

	private JButton    browseBtn = new JButton();
	private JLabel     filterApplicationLabel = new JLabel();
	private JTextField groupPathField = new JTextField();
	private JCheckBox  subGroupChk = new JCheckBox();
	private JRadioButton clientComputerRBtn, applicationRBtn;
	/**
	 * 0 selects client computer criteria and 1 selects learned application criteria.
	 * setSearchTable and collectTableAndCondition read it, and getQueryString sends it as the
	 * INTEGER parameter.
	 */
	private int mode = 0;
	protected JButton jBViewDetail;
	protected JButton jBSelectAll = new JButton(UIText.get(4614));
	protected JButton jBClearAll = new JButton(UIText.get(5120));
	/**
	 * Stays null until setSouthButtonPanel creates it, which is why setLearnedAppTaker checks it
	 * before use.
	 */
	protected JButton jBAddApp;
	private JPopupMenu popup = new JPopupMenu();
	private JMenuItem viewAppMenuItem, addAppMenuItem;
	private JTable resultTable;
	/**
	 * Resolved from the group part of the path field by isGroupValid. It stays null when that part
	 * is empty or cannot be found.
	 */
	private GroupObject group;
	private String domainId;
	/**
	 * Filled by getGroupList during getQueryString. viewDetail reuses it later, so the detail
	 * dialog is limited to the groups of the last query.
	 */
	private ArrayList<GroupObject> groupList;
	/**
	 * Location part of the path field, trimmed by isGroupValid. An empty string means no location
	 * join or condition is added.
	 */
	private String locName;
	/**
	 * Counts the WHERE conditions written so far. appendConditionList resets it and
	 * appendGroupList continues from it, so an AND goes before each extra condition but never
	 * straight after WHERE.
	 */
	private int conCount;
	/**
	 * Receives the selected applications in addAppToTable. While it is null, adding does nothing.
	 */
	private LearnedAppTakerInt learnedAppTakerInt;
	private Action viewDetailAction, addAppAction;
	private JTextArea JTADesc = new DescriptionTextArea(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.descLearnedApplicationQuery"));

	/**
	 * The first two arguments of each entry are a table alias and a column, then a localized
	 * label. Some entries also carry a number with an input-restricting document or a dropdown
	 * list. The COMPUTER alias must match the one joined in collectTableAndCondition.
	 */
	private final TableColumnMap[] COMPUTER_CRITERIA =	{
	    new TableColumnMap("COMPUTER","COMPUTER_NAME", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.tcnameComputerName")),
	    new TableColumnMap("COMPUTER","COMPUTER_DOMAIN_NAME", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.tcnameComputerDomainName")),
	    new TableColumnMap("COMPUTER","PROCESSOR_TYPE", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.tcnameProcessorType")),
	    new TableColumnMap("COMPUTER","PROCESSOR_CLOCK", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.tcnameProcessorClock"), 4, new RestrictedPlainDocument(20, true)),
	    new TableColumnMap("COMPUTER","PROCESSOR_NUM", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.tcnameProcessorNumber"), 4, new RestrictedPlainDocument(10, true)),
	    new TableColumnMap("COMPUTER","MEMORY", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.tcnameMemory"), 8, new NumberPlainDocument(Long.MAX_VALUE, true)),
	    new TableColumnMap("COMPUTER","BIOS_VERSION", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.tcnameBiosVersion")),
	    new TableColumnMap("COMPUTER","TPM_DEVICE", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.tcnameTPMDevice"), TableCriteriaList.getTpmDeviceDropdown()),
	    new TableColumnMap("COMPUTER","OS_LANG", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.tcnameOsLanguage"), TableCriteriaList.getOsLangDropdown()),
	    new TableColumnMap("COMPUTER","SERVICE_PACK", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.tcnameServicePack")),
	    new TableColumnMap("COMPUTER","DISK_TOTAL", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.tcnameTotalDiskSpace"), 8, new NumberPlainDocument(Long.MAX_VALUE, true)),
	    new TableColumnMap("COMPUTER","IP_ADDR1", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.tcnameIPAddresss"), 31)
	};
    /**
     * Uses the CLIENT alias, which collectTableAndCondition joins only in mode 0, the only mode
     * that offers these fields.
     */
    private final TableColumnMap[] CLIENT_CRITERIA = {
            new TableColumnMap("CLIENT","USER_NAME", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.tcnameUserName")),
            new TableColumnMap("CLIENT","USER_DOMAIN_NAME", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.tcnameUserDomainName"))
            };
	/**
	 * Uses the APP alias, which matches the SEM_APPLICATION table that collectTableAndCondition
	 * always adds.
	 */
	private final TableColumnMap[] APP_CRITERIA = {
	    new TableColumnMap("APP","APPLICATION_NAME",MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.tcnameApplicationName")),
	    new TableColumnMap("APP","APPLICATION_PATH",MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.tcnameApplicationPath")),
	    new TableColumnMap("APP","APP_DESCRIPTION",MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.tcnameApplicationDescription")),
	    new TableColumnMap("APP","FILE_SIZE",MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.tcnameApplicationSize"), 8, new NumberPlainDocument(Long.MAX_VALUE, true)),
	    new TableColumnMap("APP","VERSION",MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.tcnameApplicationVersion")),
	    new TableColumnMap("APP","CHECKSUM",MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.tcnameApplicationFingerprint.md5")),
	    new TableColumnMap("APP","SHA2",MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.tcnameApplicationFingerprint.sha2")),
	    new TableColumnMap("APP","LAST_MODIFY_TIME",MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.tcnameLastModifiedTime"),2)
	};
	/**
	 * One operating-system field whose choices come from OSDropdownItemLoader. Its SEM_AGENT alias
	 * is joined only in mode 0.
	 */
	private final TableColumnMap[] AGENT_CRITERIA = {
		 new TableColumnMap(
		            "SEM_AGENT",
		            "R_OS_TYPE",
		            new MessageResourcesFile("com.ralrora.scm.console.ui.monitoring.monitoring").getString("TableCriteriaList.tcOperatingSystem"),
		            14,
		            null,
		            false,
		            OSDropdownItemLoader.getInstance())
		    };
	
	/**
	 * Select-all and clear-all start disabled and are enabled later by tableChanged once the model
	 * reports pages. The model gets the result headers and this panel as its listener before the
	 * table's mouse and selection listeners are added.
	 */
	public LearnedAppQueryPanel() {
		super(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.titleLearnedApplicationQuery"));
		initialize();
		setBorder(BorderFactory.createEtchedBorder());
		jBSelectAll.setEnabled(false);
		jBClearAll.setEnabled(false);

		// getTableModel creates the model on its first call and returns the same instance
		// afterwards, so the null check only guards an empty result.
		learnedAppQueryTableModel = getTableModel();
		if (learnedAppQueryTableModel != null) {
			learnedAppQueryTableModel.setColumnNames(RCOL_NAMES_APP);
			resultPanel.setTableModel(learnedAppQueryTableModel);
			learnedAppQueryTableModel.addTableModelListener(this);
		}
		resultTable = resultPanel.getTable();
		resultTable.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e) {
				maybeShowPopup(e);
			}
			public void mouseReleased(MouseEvent e) {
				maybeShowPopup(e);
			}
			// Runs on both press and release because Swing platforms differ in which of the two is
			// the popup trigger. Clicks outside any row are ignored. The row under the pointer is
			// selected first so the popup's actions work on that row.
			private void maybeShowPopup(MouseEvent e) {
				Point p = e.getPoint();
				int row = resultTable.rowAtPoint(p);
				if (row < 0) {
					return;
				}
				if (!e.isPopupTrigger()) {
					return;
				}
				resultTable.setRowSelectionInterval(row, row);
				TableRow tableRow = learnedAppQueryTableModel.getRow(row);
				// Shows no popup when the model has no row object at that index.
				if (tableRow == null) {
					return;
				}
				popup.show(resultTable, e.getX(), e.getY());
			}
			// A double click opens the detail view for the lowest selected row, the same as the
			// detail button.
			public void mouseClicked(MouseEvent e) {
			    if(e.getClickCount() == 2){ 
			    	viewDetail();
			    }
			}
		});
		resultTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e) {
				resultSelectionChanged(e);
			}
		});
		// Lets the user add several applications at once. setButtonsEnabled switches this back to
		// single selection.
		resultTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setQueryTableColumn();
	}

	/**
	 * Skips events that are still adjusting so the actions toggle once per completed change. Both
	 * detail and add become enabled exactly when at least one row is selected.
	 */
	protected void resultSelectionChanged(ListSelectionEvent le) {
		if (le.getValueIsAdjusting()) {
			return;
		}
		ListSelectionModel lsm = (ListSelectionModel) le.getSource();
		boolean hasSelect = !lsm.isSelectionEmpty();
		viewDetailAction.setEnabled(hasSelect);
		addAppAction.setEnabled(hasSelect);
	}

	public void showTitle(boolean showTitle) {
		jLTitle.setVisible(showTitle);
	}
	
	protected JPanel getTitlePanel(){
		JPanel titlePanel = new JPanel(new BorderLayout());
		titlePanel.setBorder(BorderFactory.createEtchedBorder());
		titlePanel.add(JTADesc, BorderLayout.NORTH);
		JPanel groupPanel = new JPanel(new GridBagLayout());
        browseBtn.setText(UIText.get(257));
		browseBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				browseGroupsAndLocations(e);
			}
		});
        /*
         * For a limited admin with read-only shared policy or with policy
         * privilege, the group path field is not editable.
         */
        DataobjectManager manager = DataobjectManager.getInstance();
        if (AdminUtils.isLimitedAdmin(manager.getCurrentAdministrator())) {
            PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
            if (AdminACLUtils.isSharedPolicyReadOnly(context) || AdminPrivilegeObject.isCurrentAdminHasPolicyPrivilege()) {
                groupPathField.setEditable(false);
            }
        }
		filterApplicationLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.labelFilterApplicationsIn"));
		subGroupChk.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.chkboxSearchSubgroups"));
		// Checked by default. getGroupList passes its state to GroupHandler so child groups can be
		// included.
		subGroupChk.setSelected(true);

		groupPanel.add(filterApplicationLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 5, 0), 0, 0));
		groupPanel.add(groupPathField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 0), 0, 0));
		groupPanel.add(browseBtn, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 5, 10), 0, 0));
		groupPanel.add(subGroupChk, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 10), 0, 0));
		titlePanel.add(groupPanel, BorderLayout.CENTER);
		return titlePanel;
	}
	
	/**
	 * The base panel is cast to SearchResultPanel, so a base that returns another ResultTablePanel
	 * type throws ClassCastException. Its south button panel then gets this panel's buttons.
	 */
	protected ResultTablePanel getResultTablePanel(){
		SearchResultPanel searchResultPanel = (SearchResultPanel)super.getResultTablePanel();
		JPanel panel = searchResultPanel.getSouthButtonPanel();
		setSouthButtonPanel(panel);
		return searchResultPanel;
	}
	
	/**
	 * If the dialog is cancelled, the path field keeps its text. Any exception from the dialog or
	 * the path lookup is shown in an error dialog and leaves the field unchanged.
	 */
	private void browseGroupsAndLocations(ActionEvent e) {
		try {
			SelectGroupLocationDlg dlg = new SelectGroupLocationDlg(Manager.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.dlgtitleBrowseGroup"), true);
			dlg.setVisible(true);
			if (dlg.isCancelled()) {
				return;
			}
			DefaultMutableTreeNode node = dlg.getNode();
			// The full path holds both the group and the location. isGroupValid splits it back
			// apart with the matching PolicyHandler calls.
			String fullPath = PolicyHandler.getFullPathOfNode(node);
			groupPathField.setText(fullPath);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.dlgtitleError"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	protected JPanel getCriteriaPanel(){
		initialCriteriaLabelAndSearchButton();

		// The initial selection follows mode, so rebuilding the criteria panel keeps the user's
		// current choice.
		clientComputerRBtn = new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.rbtnBasedOnClientComputerInfo"), mode == 0);
		applicationRBtn = new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.rbtnBasedOnLearnedApplication"), mode == 1);

		ButtonGroup group = new ButtonGroup();
		group.add(clientComputerRBtn);
		group.add(applicationRBtn);

		clientComputerRBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				searchCriteriaChanged(0);
			}
		});
		applicationRBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				searchCriteriaChanged(1);
			}
		});
		JPanel criteriaPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0;
		c.gridy = 0;
		criteriaPanel.add(jLCriteria, c);
		c.gridy = 0;
		c.gridx = 1;
		criteriaPanel.add(clientComputerRBtn, c);
		c.gridy = 1;
		c.gridx = 1;
		criteriaPanel.add(applicationRBtn, c);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(criteriaPanel, BorderLayout.WEST);
		panel.add(jBSearch, BorderLayout.EAST);
		
		return panel;
	}

	/**
	 * mode is stored first because setSearchTable reads it. The search model is reset so a field
	 * from the other mode is not kept, and the result headers are reapplied.
	 */
	protected void searchCriteriaChanged(int mode) {
		this.mode = mode;
		setSearchTable();
		searchModel.reset();
		setQueryTableColumn();
	}

	/**
	 * An empty first entry is added with the maps and sorted along with them by objComparator, so
	 * its final place depends on that comparator. For example, mode 0 gives 1 + 2 + 12 + 1 = 16
	 * entries and mode 1 gives 1 + 8 = 9. Any other mode gives only the empty entry.
	 */
	protected void setSearchTable() {
		JComboBox searchFieldComboBox = jTSearch.getSearchFieldComboBox();
		searchFieldComboBox.removeAllItems();
		searchFieldComboBox.putClientProperty("dynamicEventsEnabled", true);
		ArrayList arrayList = new ArrayList();
		arrayList.add("");
		switch (mode) {
		case 0:
		    for (int i = 0; i < CLIENT_CRITERIA.length; i++) {
                arrayList.add(CLIENT_CRITERIA[i]);
            }
			for (int i = 0; i < COMPUTER_CRITERIA.length; i++) {
				arrayList.add(COMPUTER_CRITERIA[i]);
			}
			for (int i = 0; i < AGENT_CRITERIA.length; i++) {
				arrayList.add(AGENT_CRITERIA[i]);
			}
			break;
		case 1:
			for (int i = 0; i < APP_CRITERIA.length; i++) {
				arrayList.add(APP_CRITERIA[i]);
			}
			break;
		default:
			break;
		}
		Object[] list = arrayList.toArray();
		Arrays.sort(list, objComparator);
		jTSearch.appendComboBoxItem(searchFieldComboBox, list);
	}

	/**
	 * The same headers serve both modes, so this only resets the names and resizes the columns to
	 * fit.
	 */
	protected void setQueryTableColumn() {
		learnedAppQueryTableModel.setColumnNames(RCOL_NAMES_APP);
		resultPanel.resizeTableColumns();
	}

	/**
	 * The base search runs first. In the worker, construct shows progress and a wait cursor and
	 * asks getQueryString for criteria. isValidSql is true only when that RpcData is non-null and
	 * the model accepts it, and finished then refreshes or clears the results. The cursor and
	 * progress panel are restored in both cases.
	 */
	protected void search() {
		super.search();
		SwingWorker worker = new SwingWorker() {
			private boolean isValidSql = false;

			public Object construct() {
				resultPanel.enableProgressPanel();
				Manager.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				RpcData rpc = getQueryString();
				isValidSql = ((rpc != null) && learnedAppQueryTableModel.setQueryString(rpc));
				return null;
			}

			public void finished() {
				if (isValidSql) {
					resultPanel.refresh("", "");
				} else {
					resultPanel.clear();
				}
				Manager.getFrame().setCursor(Cursor.getDefaultCursor());
				resultPanel.disableProgressPanel();
			}
		};
		worker.start();
	}
	
	/**
	 * Resolves group and locName from the path field. An empty group part is accepted with group
	 * set to null: getGroupList then returns null and getQueryString returns null, so finished
	 * clears the results. A lookup exception is logged and treated as not found. The error dialog
	 * and a false result happen only when a non-empty group path does not resolve.
	 */
	private boolean isGroupValid() {
		group = null;
		String fullPath = groupPathField.getText();
		locName = PolicyHandler.getLocationNameFromFullPath(fullPath).trim();
		String groupPath = PolicyHandler.getGroupPathFromFullPath(fullPath).trim();
		try {
			group = GroupHandler.getGroupByFullPath(groupPath);
		} catch (Exception e) {
			group = null;
			System.out.println("LearnedAppQueryPanel.getQueryString(): exception = ");
			LoggerUtilities.logException(e);
		}
		if (groupPath.length() > 0 && group == null) {
			JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.msgTheGroupPathIsNotCorrect"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.dlgtitleError"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	 }
	
	 /**
	  * Needs both login information and its domain GUID. Each missing piece shows its own error
	  * dialog and returns false. domainId is reset first so a failed check never leaves an older
	  * value.
	  */
	 private boolean isDomainValid() {
	        boolean isValid = false;
	        domainId = null;
	        DataobjectManager dataManager = DataobjectManager.getInstance();
	        SemLoginInfo loginInfo = dataManager.getLoginInformation();
	        if (loginInfo != null) {
	            domainId = loginInfo.getOptDomainGUID();
	            if (domainId != null) {
	                isValid = true;
	            } else {
	                JOptionPane.showMessageDialog(Manager.getFrame(),
	                		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.msgNoDomainIDIcantGoOn"),
	                		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.dlgtitleError"),
	                        JOptionPane.ERROR_MESSAGE);
	            }
	        } else {
	            JOptionPane.showMessageDialog(Manager.getFrame(),
	            		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.msgNoLoginInfoIcantGoOn"),
	            		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.dlgtitleError"),
	                    JOptionPane.ERROR_MESSAGE);
	        }
	        return isValid;
	    }
	 /**
	  * Resets groupList before the lookup. A null group or a failed lookup returns null, and
	  * getQueryString then stops the search.
	  */
	 private ArrayList<GroupObject>  getGroupList(){
		 groupList = null;
		 if (group != null) {
			try {
				groupList = GroupHandler.getAllowedChildGroups(group, subGroupChk.isSelected());
			} catch (Exception e) {
				System.out.println("Failed to get group list");
			}
		}
		return groupList;
	 }
    /**
     * The sets remove repeats, such as the COMPUTER_APPLICATION join and its APP_HASH condition
     * when mode 0 and a location both add them. Mode 0 chains application, computer application,
     * computer, client and agent. Mode 1 joins computer application only when groupList is
     * non-empty. A location adds IDENTITY_MAP joined on the location id. locName must already be
     * set by isGroupValid.
     */
    private void collectTableAndCondition(Set<String> dbTableSet, Set<String> conditionSet){
            dbTableSet.add("SEM_APPLICATION APP");
			conditionSet.add("APP.DELETED = 0");
			String domainID = Manager.getCurrentDomainId();
			conditionSet.add("APP.DOMAIN_ID = '"+domainID+"'");
			if(mode == 0) {
			    dbTableSet.add("SEM_CLIENT CLIENT");
		        conditionSet.add("CLIENT.COMPUTER_ID = COMPUTER.COMPUTER_ID");
		        conditionSet.add("CLIENT.DELETED = 0");
		        conditionSet.add("CLIENT.DOMAIN_ID = '"+domainID+"'");
				dbTableSet.add("SEM_COMPUTER COMPUTER");
				conditionSet.add("COMPUTER.DELETED = 0");
				conditionSet.add("COMPUTER.COMPUTER_ID = CA.COMPUTER_ID");
				conditionSet.add("COMPUTER.DOMAIN_ID = '"+domainID+"'");
				dbTableSet.add("COMPUTER_APPLICATION CA");
				conditionSet.add("CA.APP_HASH = APP.APP_HASH");
				conditionSet.add("CA.DELETED = 0");
				conditionSet.add("CA.DOMAIN_ID = '"+domainID+"'");
				dbTableSet.add("SEM_AGENT SEM_AGENT");
				conditionSet.add("COMPUTER.COMPUTER_ID = SEM_AGENT.COMPUTER_ID");
			} else if (groupList != null && groupList.size() > 0) {
				dbTableSet.add("COMPUTER_APPLICATION CA");
				conditionSet.add("CA.APP_HASH = APP.APP_HASH");
				conditionSet.add("CA.DELETED = 0");
				conditionSet.add("CA.DOMAIN_ID = '"+domainID+"'");
			}
			if (locName.length() > 0) {
				dbTableSet.add("IDENTITY_MAP IDMAP");
				dbTableSet.add("COMPUTER_APPLICATION CA");
				conditionSet.add("IDMAP.ID = CA.LOCATION_ID");
				conditionSet.add("CA.APP_HASH = APP.APP_HASH");
				conditionSet.add("CA.DOMAIN_ID = '"+domainID+"'");
			}
	 }
	 /**
	  * Joins the table entries with commas. HashSet order is unspecified, so the table order can
	  * change between runs, which a comma join accepts.
	  */
	 private void appendTableList(StringBuffer buffer, Set<String> dbTableSet){
			Iterator it = dbTableSet.iterator();
			int tblCount = 0;
			while(it.hasNext()){
				String tableName = (String)it.next();
				if (tblCount > 0) {
					buffer.append(",");
				}
				buffer.append(tableName);
				tblCount++;
			}
	 }
	 /**
	  * WHERE is written only for a non-empty set. collectTableAndCondition always adds at least
	  * the APP.DELETED and APP.DOMAIN_ID conditions, so WHERE is always present here. For example,
	  * three conditions give "WHERE a AND b AND c" and leave conCount at 3.
	  */
	 private void appendConditionList(StringBuffer buffer, Set<String> conditionSet) {
		 conCount = 0;
			if(conditionSet.size() > 0){
				buffer.append(" WHERE ");
			}
			Iterator it = conditionSet.iterator();
			while(it.hasNext()){
				String con = (String)it.next();
				if (conCount > 0) {
					buffer.append(" AND ");
				}
				buffer.append(con);
				conCount++;
			}
	 }
	 /**
	  * Must run after appendConditionList because it uses the conCount left behind. For example,
	  * groups g1 and g2 after three conditions append " AND CA.GROUP_ID IN ('g1','g2')" and make
	  * conCount 4. A location then adds " AND IDMAP.NAME = '...'".
	  */
	 private void appendGroupList(StringBuffer buffer) {
			if (groupList != null && groupList.size() > 0) {
			    if(conCount > 0){
				    buffer.append(" AND ");
			    }
				buffer.append("CA.GROUP_ID IN (");
				Iterator it = groupList.iterator();
				int cnt = 0;
				while (it.hasNext()) {
				    GroupObject gObj = (GroupObject) it.next();
					if (cnt > 0) {
						buffer.append(",");
					}
					buffer.append("'"+gObj.getId()+"'");
				    cnt++;
				}
				buffer.append(")");
				conCount++;
			}
			if (locName.length() > 0) {
			    if(conCount > 0){
				    buffer.append(" AND ");
			    }
				buffer.append("IDMAP.NAME = '"+locName+"'");
				conCount++;
			}
	 }
	/**
	 * The order of the three appends matters: tables first, then the conditions that reset
	 * conCount, then the group and location conditions that depend on it.
	 */
	private String buildQuery(Set<String> dbTableSet, Set<String> conditionSet){
	    StringBuffer buffer = new StringBuffer(" FROM ");
		appendTableList(buffer, dbTableSet);
		appendConditionList(buffer, conditionSet);
		appendGroupList(buffer);
	    return buffer.toString();
	}
	/**
	 * The group is validated before the domain, so a bad path shows only its own error. An empty
	 * group list returns null without a dialog. Otherwise the user's criteria get the domain,
	 * mode, location name and comma-joined group ids as SQL parameters.
	 */
	protected RpcData getQueryString() {
	    if((!isGroupValid()) || (!isDomainValid())){
	        return null;
	    }
	    groupList = getGroupList();
	    if(groupList == null || groupList.size() == 0){
	    	return null;
	    }
		RpcData rpc = jTSearch.getCriteria();
		
		Utility.addSqlParameterToRpcData(rpc, "DOMAIN_ID", Manager.getCurrentDomainId());
		Utility.addSqlParameterToRpcData(rpc, "INTEGER", String.valueOf(mode));
		Utility.addSqlParameterToRpcData(rpc, "NAME", locName);
		StringBuilder groupIds = new StringBuilder();
		// Builds the list with a leading comma that is removed below. For example, groups a and b
		// give ",a,b", which becomes "a,b".
		for(int i = 0; i < groupList.size(); i++){
			GroupObject group = groupList.get(i);
			groupIds.append("," + group.getId());
		}
		if(groupIds.length() > 0){
			Utility.addSqlParameterToRpcData(rpc, "ID_LIST", groupIds.substring(1));
		}

		Set<String> dbTableSet = new HashSet<String>();
		Set<String> conditionSet = new HashSet<String>();
   	    collectTableAndCondition(dbTableSet, conditionSet);
	    buildQuery(dbTableSet,  conditionSet);

		return rpc;
	}

	/**
	 * Replaces the rows and fires a data change, which also reaches tableChanged on this panel and
	 * updates select-all and clear-all.
	 */
	protected void updateResultTableModel(String[] columnNames, Vector<TableRow> data) {
		learnedAppQueryTableModel.setDataVector(data);
		learnedAppQueryTableModel.fireTableDataChanged();
	}

	protected LearnedAppQueryTableModel getTableModel() {
		if (learnedAppQueryTableModel == null) {
			learnedAppQueryTableModel = new LearnedAppQueryTableModel();
		}
		return learnedAppQueryTableModel;
	}

	/**
	 * getSelectedRow gives the lowest selected index, so with several rows selected only that one
	 * is shown. The row is cast to LearnedApplicationObject, and its computers are fetched for the
	 * groups of the last query. A ConsoleException is shown as an error dialog.
	 */
	protected void viewDetail() {
		try {
			int index = resultTable.getSelectedRow();
			if (index != -1) {
				LearnedApplicationObject appObj = (LearnedApplicationObject) learnedAppQueryTableModel.getRow(index);
				if (appObj != null) {
					String appId = appObj.getId();
					ComputerInfoObject[] comObj = PolicyHandler.getAllComputerInfoForLearnedApp(appId, groupList);
					String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.dlgtitleDetailOf");
					LearnedAppViewDlg dlg = new LearnedAppViewDlg(Manager.getFrame(), msg, true);
					dlg.setApplicationInfo(appObj);
					dlg.setComputerInfoTable(comObj);
					dlg.setVisible(true);
				}
			}
		} catch (ConsoleException ex) {
			JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.dlgtitleError"),
					JOptionPane.ERROR_MESSAGE);
		}
	}
	protected void selectAll() { 		resultTable.selectAll();	}
	protected void clearAll() { 		resultTable.clearSelection();	}
	/**
	 * Collects every selected row in selection-index order. The taker returns how many
	 * applications it added, and the success message appears only when that count is above zero.
	 */
	protected void addAppToTable() {
		int[] selectIndx = resultTable.getSelectedRows();
		LearnedApplicationObject[] allApps = new LearnedApplicationObject[selectIndx.length];
		for (int i = 0; i < selectIndx.length; i++) {
			allApps[i] = (LearnedApplicationObject) learnedAppQueryTableModel.getRow(selectIndx[i]);
		}
		if (learnedAppTakerInt != null) {
			int addedApps = learnedAppTakerInt.addLearnedApplication(allApps);
			if(addedApps > 0) {
				JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.msgAppHaveBeenAddedSuccessfully"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.dlgtitleInformation"),
						JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}
	/**
	 * Shows the buttons and menu item that setSouthButtonPanel hid. The null checks cover a call
	 * made before those components exist.
	 */
	public void setLearnedAppTaker(LearnedAppTakerInt learnedAppTakerInt) {
		this.learnedAppTakerInt = learnedAppTakerInt;
		jBSelectAll.setVisible(true);
		jBClearAll.setVisible(true);
		if (jBAddApp != null) {
			jBAddApp.setVisible(true);
		}
		if (addAppMenuItem != null) {
			addAppMenuItem.setVisible(true);
		}
	}
	/**
	 * Besides toggling the two buttons, this forces single selection, so addAppToTable then passes
	 * at most one application.
	 */
	public void setButtonsEnabled(boolean isEnabled){
		jBSelectAll.setEnabled(isEnabled);
		jBClearAll.setEnabled(isEnabled);
		resultTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
	
	/**
	 * With a null panel nothing is built. In that case the actions stay null and
	 * resultSelectionChanged cannot enable them. Select-all, clear-all and add start hidden until
	 * setLearnedAppTaker.
	 */
	protected void setSouthButtonPanel(JPanel panel) {
		if(panel == null) return;
		jBSelectAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectAll();
			}
		});
		jBClearAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clearAll();
			}
		});
		viewDetailAction = new AbstractAction(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring","LearnedAppQueryPanel.dlgtitleDetailOf")) {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				viewDetail();
			}
		};
		addAppAction = new AbstractAction(UIText.get(0)) {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				addAppToTable();
			}
		};
		// Both actions start disabled and are enabled by resultSelectionChanged once rows are
		// selected. Their buttons and menu items follow the Action's enabled state.
		viewDetailAction.setEnabled(false);
		jBViewDetail = new JButton(viewDetailAction);
		viewAppMenuItem = new JMenuItem(viewDetailAction);
		addAppAction.setEnabled(false);
		jBAddApp = new JButton(addAppAction);
		addAppMenuItem = new JMenuItem(addAppAction);

		jBSelectAll.setVisible(false);
		jBClearAll.setVisible(false);
		jBAddApp.setVisible(false);
		addAppMenuItem.setVisible(false);

		// The popup shares the same Action objects as the buttons, so enabling an action updates
		// its menu item and its button together.
		popup.add(viewAppMenuItem);
		popup.add(addAppMenuItem);
		panel.add(jBSelectAll);
		panel.add(jBClearAll);
		panel.add(jBViewDetail);
		panel.add(jBAddApp);
		// The panel is widened only when the four buttons plus 20 pixels exceed its preferred
		// width. For example, 80 + 80 + 100 + 60 = 320 gives 340 for a narrower panel.
		int width = jBSelectAll.getPreferredSize().width + jBClearAll.getPreferredSize().width + jBViewDetail.getPreferredSize().width + jBAddApp.getPreferredSize().width;
		if ((width + 20) > panel.getPreferredSize().width) {
			panel.setPreferredSize(new Dimension(width + 20, panel.getPreferredSize().height));
		}
	}

	/**
	 * Both buttons are enabled exactly when the model reports at least one page of results.
	 */
	public void tableChanged(TableModelEvent e) {
		jBSelectAll.setEnabled(learnedAppQueryTableModel.getTotalPages() > 0);
		jBClearAll.setEnabled(learnedAppQueryTableModel.getTotalPages() > 0);
	}
}
