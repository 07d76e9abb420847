/*
 * Builds a Swing panel where each detection category and sub-category gets a first action and a
 * fallback action, plus optional remediation flags, all written back into an ApActionsObject.
 * setObject loads the shared object: initDetectionPane clones the schema's risk groups into a
 * fresh ApActions, renames legacy names, then walks a category table from GUIManager, adding a
 * group card and item cards to a CardLayout under keys that also index itemPanels and the
 * left-hand JList. Selecting a list entry shows the card with the same key, and group cards push
 * their choices into item cards whose override box is cleared. On save each card writes its
 * controls into its ApAction and raises actionsChanged on any difference; the rebuilt groups
 * replace the schema's groups only when that flag is set.
 */
package com.ralrora.scm.console.ui.policy.av.common;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.ApAction;
import com.ralrora.scm.common.configobject.schema.ApActions;
import com.ralrora.scm.common.configobject.schema.SecurityRiskGroup;
import com.ralrora.scm.common.configobject.schema.SecurityRiskItem;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.common.configobject.table.SemTableRow;
import com.ralrora.scm.common.i18n.LocaleManipulationUtility;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.av.logicobject.ApActionsObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.CloudUtil;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.hi.library.HiObjectManager;
import com.ralrora.scm.util.AVUtility;
import com.ralrora.scm.util.DynaCatManipulationUtility;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * UI panel. It includes AvTemplatePane. The AvTemplatePane includes actionPane, actionTitleLabel
 */
public class CommonActionsPanel extends JPanel
{
	//serial version uid
	private static final long serialVersionUID = 1587499633163685511L;

	/**
	 * Item name, in the "group:sub" form built by addSecurityRiskItem, whose card gets a reduced
	 * action list. setFirstAction, setSecondAction and removeFirstSelectionFromIfFirstFail return
	 * at once for this key, and setupComponents, setDefaultActions and enableAppropriate give it
	 * its own choices.
	 */
	private static final String COOKIE_ITEM_NAME = "2:15";
	
	// static/final variables
	private static final String ACTIONS_FOR = MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.policy.av.ap.avap", "ActionsPane.table.column.header.actionsFor" ) ;
	/**
	 * Put before item names in the detection list so items sit under their group, and between the
	 * title prefix and the name in each card header.
	 */
	private static final String INDENT = "    ";
	
	/** String array of action types */
	private static final String [] ACTION_TYPES = new String[] {
			MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.policy.av.ap.avap", "DetectionListPane.list.action.clean" ),
			MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.policy.av.ap.avap", "DetectionListPane.list.action.quarantine" ),
			MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.policy.av.ap.avap", "DetectionListPane.list.action.delete" ),
			MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.policy.av.ap.avap", "DetectionListPane.list.action.logOnly" )
		} ;
	/**
	 * Default positions in ACTION_TYPES: virus names and malware categories default to clean then
	 * quarantine, other categories to quarantine then log only. setDefaultActions and
	 * removeFirstSelectionFromIfFirstFail read them.
	 */
	private static int DEFAULT_VIRUS_ACTION_INDEX = 0;
	private static int DEFAULT_VIRUS_FAIL_ACTION_INDEX = 1;
	private static int DEFAULT_SECURITY_ACTION_INDEX = 1;
	private static int DEFAULT_SECURITY_FAIL_ACTION_INDEX = 3;
	/**
	 * These index ACTION_TYPES itself; a combo model can hold fewer entries after removals, so a
	 * combo's selected index is a position in its own model, not in this array.
	 */
	private static int CLEAN_INDEX = 0;
	private static int QUARANTINE_INDEX = 1;
	private static int DELETE_INDEX = 2;
	private static int LOG_ONLY_INDEX = 3;
	
	// if the label or index changes, we don't have to change things in several places if we keep mappings this way
	private static Hashtable<String, Integer> mapActionTypeToIndex = new Hashtable<String, Integer>( 4 ) ;
	private static Hashtable<Integer, String> mapIndexToActionType ;
	/**
	 * Fills both maps once at class load. save() turns a combo's selected label into an ApAction
	 * code through mapActionTypeToIndex, and updatePanel() turns a stored code back into the label
	 * to select through mapIndexToActionType. Labels come from the resource bundle, so lookups
	 * match on the exact label text.
	 */
	static
	{
		mapActionTypeToIndex.put( ACTION_TYPES[CLEAN_INDEX], ApAction.CLEAN ) ;
		mapActionTypeToIndex.put( ACTION_TYPES[QUARANTINE_INDEX], ApAction.QUARANTINE ) ;
		mapActionTypeToIndex.put( ACTION_TYPES[DELETE_INDEX], ApAction.DELETE ) ;
		mapActionTypeToIndex.put( ACTION_TYPES[LOG_ONLY_INDEX], ApAction.LOG_ONLY ) ;
		mapIndexToActionType = new Hashtable<Integer, String>( 4 ) ;
		mapIndexToActionType.put( ApAction.CLEAN, ACTION_TYPES[CLEAN_INDEX] ) ;
		mapIndexToActionType.put( ApAction.QUARANTINE, ACTION_TYPES[QUARANTINE_INDEX] ) ;
		mapIndexToActionType.put( ApAction.DELETE, ACTION_TYPES[DELETE_INDEX] ) ;
		mapIndexToActionType.put( ApAction.LOG_ONLY, ACTION_TYPES[LOG_ONLY_INDEX] ) ;
	}

	// UI components
	/** title label (Actions for 'selected' */
	private JLabel actionTitleLabel ;
	/** AvTemplatePane page title pane (includes border, title, description, and 'uberPane' container to embed more panes) */
	private AvTemplatePane actionPane ;
	/** Lock checkbox for the 'Backup data before repair' setting */
	protected LockCheckBox lockBackupChk ;
	/** Lock checkbox for the 'Terminate processes before repair' setting */
	protected LockCheckBox lockTerminateChk ;
	/** Lock checkbox for the 'Stop services before repair' setting */
	protected LockCheckBox lockStopChk ;
	/** Checkbox to enable/disable 'Backup data before repair' */
	protected JCheckBox backupChk ;
	/** Checkbox to enable/disable 'Terminate processes before repair' */
	protected JCheckBox terminateChk ;
	/** Checkbox to enable/disable 'Stop services before repair' */
	protected JCheckBox stopChk ;
	/** Listbox of the detections */
	private JList<ListModelObject> groupList ;
	/**
	 * One ListModelObject per registered card, in the order the cards are added: each group
	 * followed by its available items. Its keys are the card names in actionsCardPanel.
	 */
	private DefaultListModel<ListModelObject> groupListModel = new DefaultListModel<>();
	
	// other data
	/** 'undelying' shared data object for this panel */
	private ApActionsObject apActionsObj ;
	/** component containing the 'selected' detection's actions data */
	private JPanel actionsCardPanel = new JPanel();
	/** use a card layout to display the selected detection's data in actionsCardPanel */
	private CardLayout cl = new CardLayout();
	/** map of detection key to its actions panel */
	private Map<String, RiskActionsPanel> itemPanels = new HashMap<String, RiskActionsPanel>();
	/** tracks if actions changed during the session */
	private boolean actionsChanged = false;
	/** new ap actions map - locks properly initialized based on user's action in the UI */
	private ApActions newApActions ;
	
	/**
	 * Set from the second constructor argument; when true, the remediation lock boxes and the lock
	 * boxes on every card are hidden.
	 */
	protected boolean isAdminDefinedScan = false;

	/**
	 * When false the remediation check boxes are never created, and updatePanel and saveData skip
	 * them.
	 */
	protected boolean showRemediationControls ;
	
	/**
	 * Passed to DynaCatManipulationUtility.isSecurityItemAvaliable to decide which items get a
	 * card, and compared with 1 in isPlatformSupportCloud while each card is built. Cards are
	 * built inside setObject, so a different value must be set before that call.
	 */
	protected int platformType = 1 ;

	/**
	 * Leaves isAdminDefinedScan false, so all lock boxes stay visible.
	 */
	public CommonActionsPanel( boolean showRemediationControls) {
		this.showRemediationControls = showRemediationControls ;
		setupPanel() ;
		
	}
	
	/**
	 * isDisplayLocks is stored into isAdminDefinedScan, so passing true hides the lock boxes.
	 */
	public CommonActionsPanel( boolean showRemediationControls,
							   boolean isDisplayLocks) {
		this.showRemediationControls = showRemediationControls ;
		this.isAdminDefinedScan = isDisplayLocks;
		setupPanel() ;
		
	}


	/**
	 * Builds only the outer frame; the detection list and the cards stay empty until setObject.
	 * The remediation components are created before getRemediationPane is called, so an override
	 * can place them.
	 */
	public void setupPanel() {
		VerticalFlowLayout thisLayout = new VerticalFlowLayout();
		setLayout(thisLayout);
		add(getActionPane());
		if (showRemediationControls) {
			initRemediationComponents();
			add(getRemediationPane());
		}
	}

	public int getPlatformType() {
		return platformType;
	}

	

	/**
	 * Needs a prior setObject, since saveData reads apActionsObj and the cards' ApAction objects.
	 */
	public void save() {
		saveData();
	}

	/**
	 * Returns an empty panel here; an override can lay out the remediation check boxes, which
	 * already exist when this is called.
	 */
	protected JPanel getRemediationPane() {
		return new JPanel();
	}

	/**
	 * The three remediation check boxes and their lock boxes start unselected; updatePanel later
	 * loads their states from apActionsObj.
	 */
	private void initRemediationComponents() {
		lockBackupChk = new LockCheckBox(Boolean.FALSE.booleanValue());
		lockBackupChk.setSelectedIcon(AvConstants.lockIcon);
		lockTerminateChk = new LockCheckBox(Boolean.FALSE.booleanValue());
		lockTerminateChk.setSelectedIcon(AvConstants.lockIcon);
		lockStopChk = new LockCheckBox(Boolean.FALSE.booleanValue());
		lockStopChk.setSelectedIcon(AvConstants.lockIcon);

		backupChk = new JCheckBox(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.av.ap.avap",
				"ActionsPane.checkbox.backup"));
		terminateChk = new JCheckBox(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.av.ap.avap",
				"ActionsPane.checkbox.terminate"));
		stopChk = new JCheckBox(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.av.ap.avap",
				"ActionsPane.checkbox.stop"));
		setLocksVisible();
	}

	private void setLocksVisible() {
		// We are using same panel to show Desired config in UI as well as
		// admin defined and UI should only specify user or admin defined
		// scan values
		// if isAdminDefinedScan is true, we need to hide all locks for all three
		// options in
		// remediation section.
		lockBackupChk.setVisible(isAdminDefinedScan ? false : true);
		lockTerminateChk.setVisible(isAdminDefinedScan ? false : true);
		lockStopChk.setVisible(isAdminDefinedScan ? false : true);
	}

	/**
	 * Top-level (subordinate to the right hand list). Contains the components that display available actions in the right hand pane.
	 * 
	 * @return AvTemplatePane the actionPane
	 */
	private AvTemplatePane getActionPane() {
		// Built on the first call and reused afterwards, so the table pane is added to it a single
		// time.
		if ( actionPane == null ) {
			String title = MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.policy.av.ap.avap", "ActionsPane.label.actions" ) ;
			String desc = MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.policy.av.ap.avap", "ActionsPane.label.actionsDesc" ) ;
			actionPane = new AvTemplatePane( title, desc ) ;
			actionPane.add( getTablePane() ) ;
		}
		return actionPane ;
	}

	/**
	 * Contains the detection list (left hand pane) label and listbox; and the action setting panes (right hand)
	 * 
	 * @return JPanel the table pane
	 */
	private JPanel getTablePane() {
		JPanel panel = new JPanel();
		panel.setLayout( new BorderLayout() ) ;
		// The detection list sits on the leading side and the card area takes the centre, so the
		// cards get the remaining width.
		panel.add( getDetectionPane(), BorderLayout.BEFORE_LINE_BEGINS);
		panel.add( actionsCardPanel, BorderLayout.CENTER ) ;
		panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
		return panel ;
	}

	/**
	 * Contains the panel with the detections list label and listbox
	 * 
	 * @return JPanel
	 */
	private JPanel getDetectionPane() {
		JPanel titlePane = new JPanel();
		titlePane.setLayout(new BorderLayout());

		JLabel actionsForLabel = new JLabel( MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.policy.av.ap.avap", "ActionsPane.table.column.header.detection" ) ) ;
		titlePane.add( actionsForLabel, BorderLayout.CENTER );

		Border innerBorder = BorderFactory.createLineBorder( UIColorUtilities.CONTROL_BACKGROUND );
		Border outterBorder = BorderFactory.createEmptyBorder(0, 20, 0, 20);
		titlePane.setBorder(BorderFactory.createCompoundBorder(innerBorder,
				outterBorder));

		// Shares groupListModel, which initDetectionPane fills; the renderer draws each entry's
		// toString, which is its display name.
		groupList = new JList<ListModelObject>(groupListModel);
		groupList.setBackground(this.getBackground());
		// A range can be selected, but getSelectedValue returns the entry at the smallest selected
		// index, so one card is shown.
		groupList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		groupList.setCellRenderer(new DetectionListRenderer());
		groupList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent ex) {
				// The handler acts only on the final selection event. An empty selection is
				// ignored.
				if ( !ex.getValueIsAdjusting() ) {
					if ( groupList.getSelectedValue() == null )
						return ;

					// get selected key and show it
					String key = groupList.getSelectedValue().getKey();
					// Card names are the keys used when the cards were added: a group key, or an
					// item key such as "3:7" made from group and sub-category.
					cl.show( actionsCardPanel, key);
					actionsCardPanel.revalidate();
				}
			}
		});

		JPanel detectionPane = new JPanel() ;
		detectionPane.setLayout( new VerticalFlowLayout() );
		detectionPane.add( groupList ) ;

		innerBorder = BorderFactory.createMatteBorder(0, 1, 1, 1, UIColorUtilities.CONTROL_BACKGROUND ) ;
		outterBorder = BorderFactory.createEmptyBorder(0, 20, 0, 20);
		detectionPane.setBorder(BorderFactory.createCompoundBorder(innerBorder,
				outterBorder));

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add( titlePane, BorderLayout.NORTH ) ;
		panel.add( detectionPane, BorderLayout.CENTER ) ;
		return panel ;
	}

	/**
	 * Builds the detection list and the action panels from the policy data
	 */
	@SuppressWarnings( "unchecked" )
    private void initDetectionPane() throws ConsoleException {
		// The CardLayout is attached here, not at construction. Nothing in this method clears
		// itemPanels, the list model or the cards, so setObject is meant to be called once per
		// panel.
		actionsCardPanel.setLayout(cl);

		// This object is not edited by the cards: its groups are cloned into newApActions, and the
		// clones are swapped in only by saveData.
		ApActions apActions = apActionsObj.getSchemaObject();
		
		// instanciate new apActions for adding/set action
		newApActions = new ApActions();

		// Both maps are keyed by the possibly renamed names, so the table walk below reuses saved
		// groups and items instead of creating new ones with default actions.
		Map<String, SecurityRiskGroup> existingGroups = new HashMap<String, SecurityRiskGroup>() ;
		Map<String, SecurityRiskItem> existingItems = new HashMap<String, SecurityRiskItem>() ; 
		
		// These run on the schema object before its groups are cloned, so whatever they change is
		// seen in the copies.
		AVUtility aVUtility = AVUtility.getInstance();
		aVUtility.checkSecurityRisksAction(apActions, "MacroVirusAction", true);
		aVUtility.checkSecurityRisksAction(apActions, "NonMacroVirusAction", true);
		aVUtility.checkSecurityRisksAction(apActions, "SecurityRisksAction", true);
		
		for ( int i = 0; i < apActions.getSecurityRiskGroupCount(); i++) {
			SecurityRiskGroup group = apActions.getSecurityRiskGroup(i);
			// The clone, not the original, goes into newApActions and is handed to the cards,
			// which write their edits into it.
			SecurityRiskGroup newGroup = (SecurityRiskGroup) group.clone();
			newApActions.addSecurityRiskGroup(newGroup);

			String groupKey = newGroup.getName() ;
			
			// check whether this is a legacy category that moved to an uber category
			String uberCatName = DynaCatManipulationUtility.checkSecurityGroupLegacy(groupKey);

			// A legacy group is renamed on the clone so the lookup by its current name finds it.
			if(uberCatName!=null){
				newGroup.setName(uberCatName);
				groupKey = uberCatName;
			}
			
			existingGroups.put(groupKey, newGroup) ;

			for ( int j = 0; j < newGroup.getSecurityRiskItemCount(); j++ ) {
				SecurityRiskItem risk = newGroup
						.getSecurityRiskItem(j);

				String riskKey = risk.getName() ;
				
				// check whether this is a legacy item that moved to a new category
				String dynaCatName = DynaCatManipulationUtility.checkSecurityItemLegacy(riskKey);
				// A legacy item is renamed in place and stays in its group's item list.
				if(dynaCatName!=null){
					risk.setName(dynaCatName);
					riskKey = dynaCatName;
				}

				// Keyed by the full item name, which addSecurityRiskItem looks up as "group:sub".
				existingItems.put(riskKey, risk) ;
			}
		}

		String oldGroupKey = null ;
		SecurityRiskGroup group = null ;
		// The request carries the default locale's culture id as an INTEGER parameter. In the
		// returned table, column 0 is read as the group key, column 1 as the sub-category key and
		// column 2 as the display name.
		RpcData rpc = new RpcData();
		Utility.addSqlParameterToRpcData(rpc, "INTEGER",
				String.valueOf(LocaleManipulationUtility
						.getLocaleCultureID(Locale.getDefault())));
		SemTable logSemTable = GUIManager.getSemTable(
				1400, rpc, -1, -1);
		SemTableRow virusCategoryRow;
		int rowCount = logSemTable.getSemTableRowCount();
		// This index walks getDynaUberCategories alongside the table; the loop compares both as
		// integers and relies on both being in ascending order.
		int uberCategoryIndex = 0;
		String[] uberCategories = DynaCatManipulationUtility
				.getDynaUberCategories();
		String groupKey = null;
		
		for (int i = 0; i < rowCount; i++) {
			virusCategoryRow = logSemTable.getSemTableRow(i);
			groupKey = virusCategoryRow.getSemTableValue(0).getValue();

			// Rows whose group key is "0" are skipped.
			if ( "0".equals(groupKey) ) {
				continue ;
			}

			// Only a change of group key starts a new group card, so the rows of one group must be
			// adjacent.
			if ( !groupKey.equals( oldGroupKey ) ) {
				// This is empty UberCat
				while ( uberCategoryIndex < uberCategories.length
						&& Integer.parseInt(groupKey) > Integer.parseInt(uberCategories[uberCategoryIndex])
						) {
					// Fills in configured categories that have no rows. Example: categories
					// {"1","2","3"} and a first row key of "3": cards for "1" and "2" are added
					// (index 2), then "3" is added below and the index becomes 3.
					group = addSecurityRiskGroup(
							uberCategories[uberCategoryIndex++], newApActions, existingGroups);
				}

				// Stops reading rows once every configured category is placed. Example: categories
				// {"1","2"} and a row key of "5": "1" and "2" are added, the index reaches 2, and
				// the loop ends, so group "5" and later rows get no card.
				if ( uberCategoryIndex == uberCategories.length )
					break ;
				
				oldGroupKey = groupKey ;

				group = addSecurityRiskGroup( groupKey, newApActions, existingGroups ) ;
				// The index moves up by one for each table group, so that category is not added
				// again by the fill loops.
				uberCategoryIndex++;
			}

			String riskKey = virusCategoryRow.getSemTableValue(1).getValue();

			// of uber category 1 only the generic entry (sub category 0) is listed
			if ( !"1".equals(groupKey) 
				|| "0".equals(riskKey) ) {
				String riskName = virusCategoryRow.getSemTableValue( 2 ).getValue() ;

				// group is the last card returned by addSecurityRiskGroup, which is why an item
				// row must follow its group's first row.
				addSecurityRiskItem( riskKey, riskName, groupKey, group, existingItems ) ;
			}			
		}
		
		// In case there are some uberCategories left without suncategories add them at the end
		while(uberCategoryIndex < uberCategories.length){
			// Configured categories after the last table group still get empty group cards.
			group = addSecurityRiskGroup(uberCategories[uberCategoryIndex++], 
											 newApActions, existingGroups);
		}
		
		// Now propagate the group actions to the items that do not override them
		Iterator<RiskActionsPanel> itr = itemPanels.values().iterator();
		// Runs after every card exists, because propagation finds item cards in itemPanels by
		// name. While addSecurityRiskGroup runs, the group's item cards are not built yet.
		while(itr.hasNext()){
			RiskActionsPanel rap = itr.next();
			if(rap instanceof CommonActionsPanel.GroupRiskActionsPanel){
				((CommonActionsPanel.GroupRiskActionsPanel)rap).initializeChildren();
			}						
		}
	}
	
	private SecurityRiskGroup addSecurityRiskGroup( String groupKey, ApActions apActions, 
													Map<String, SecurityRiskGroup> existingGroups ) {
		// check if uber category exists in resource bundle
		String groupName = MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.policy.av.ap.avap", "DetectionListPane.ubercategory." + groupKey ) ;

		SecurityRiskGroup group = null ;
		// 'resurrect' this group's saved data if available
		if ( existingGroups.containsKey( groupKey ) ) {
			group = existingGroups.get( groupKey ) ;
		} else {
			// A new group gets its default action from DynaCatManipulationUtility and is added to
			// the passed ApActions (newApActions), so saveData will write it.
			group = new SecurityRiskGroup() ;
			group.setName( groupKey ) ;
			group.setApAction(DynaCatManipulationUtility.getApAction(group));

			apActions.addSecurityRiskGroup( group ) ;

			existingGroups.put( groupKey, group ) ;
		}

		// Every group gets a card and a list entry whatever the platform; item cards are filtered
		// by platform.
		RiskActionsPanel rap = new GroupRiskActionsPanel( groupName, groupKey );
		((GroupRiskActionsPanel)rap).setObject( group ) ;

		// The card name, the itemPanels key and the list entry key are the same string; selection
		// and propagation depend on these staying equal.
		actionsCardPanel.add( groupKey, rap ) ;
		itemPanels.put( groupKey, rap ) ;

		// Now add the group name to the left pane list of detections
		groupListModel.addElement( new ListModelObject( groupKey, groupName ) ) ;
		
		return group ;
	}
	
	private SecurityRiskItem addSecurityRiskItem( String riskKey, String riskName, String groupKey, 
										SecurityRiskGroup group, Map<String, SecurityRiskItem> existingItems ) {
		SecurityRiskItem item = null ;
		// For example, group "3" and sub-category "7" give "3:7", which is also the item name
		// stored on a new item.
		String itemKey = groupKey + ":" + riskKey ;
		
		// A saved item is found by this combined name, which is why existingItems is keyed by full
		// item names.
		if ( existingItems.containsKey( itemKey ) ) {
			item = existingItems.get( itemKey ) ;
		} else {
			// A new item gets a default optional action and is added to the given group, which
			// belongs to newApActions.
			item = new SecurityRiskItem() ;
			item.setName( itemKey ) ;
			item.setOptApAction(DynaCatManipulationUtility.getApAction(item));
			group.addSecurityRiskItem( item ) ;

			existingItems.put( itemKey, item ) ;
		}

		// The card is always built and the item always exists in its group, but the card is
		// registered and listed only when the platform supports the item. Unregistered cards are
		// skipped by propagation and by saveData.
		RiskActionsPanel rap = new ItemRiskActionsPanel( riskName, itemKey, groupKey ) ;
		((ItemRiskActionsPanel)rap).setObject( item ) ;

		if(DynaCatManipulationUtility.isSecurityItemAvaliable(itemKey, platformType)) {
			actionsCardPanel.add( itemKey, rap ) ;
			itemPanels.put( itemKey, rap ) ;
			// Now add the detection name to the left pane list of detections
			groupListModel.addElement( new ListModelObject( itemKey, INDENT + riskName ) ) ;
		}
		
		return item ;
	}
	
	/**
	 * Read by each card's setupPanel to choose whether to set the cloud tooltips.
	 */
	private static boolean isCloudEnrolled() {
		return CloudUtil.isCloudEnrolled(Manager.getCurrentDomainId());
	}
	
	/**
	 * Updates the panel with data from shared data object
	 */
	private void updatePanel() throws ConsoleException {
		// The detection pane is built first so the list has entries before index 0 is selected.
		initDetectionPane();
		// Selecting index 0 fires the list listener and shows the first card, a group. On an empty
		// list JList ignores the call.
		groupList.setSelectedIndex( 0 );
		if ( showRemediationControls ) {
			// Each remediation box shows the shared object's current value.
			lockBackupChk.setSelected( apActionsObj.getLockBackUpFileBeforeRepair() ) ;
			lockTerminateChk.setSelected( apActionsObj.getLockTerminateProcessesAutomatically() ) ;
			lockStopChk.setSelected( apActionsObj.getLockStopServicesAutomatically() ) ;
			backupChk.setSelected( apActionsObj.getBackUpFileBeforeRepair() ) ;
			terminateChk.setSelected( apActionsObj.getTerminateProcessesAutomatically() ) ;
			stopChk.setSelected( apActionsObj.getStopServicesAutomatically() ) ;
		}
	}
	
	/**
	 * Saves data from UI into the shared data object
	 */
	private void saveData() {
		// Each registered card writes its controls into its own ApAction and sets actionsChanged
		// on any difference. This has to run before the check below, since only these saves set
		// the flag.
		Iterator<RiskActionsPanel> itr = itemPanels.values().iterator();
		while ( itr.hasNext() ) {
			RiskActionsPanel panel = itr.next();
			panel.save();
		}

		// Remediation flags go straight to apActionsObj on every save, whether or not
		// actionsChanged is set.
		if ( showRemediationControls ) {
			apActionsObj.setLockBackUpFileBeforeRepair( lockBackupChk.isSelected() ) ;
			apActionsObj.setLockStopServicesAutomatically( lockStopChk.isSelected() ) ;
			apActionsObj.setLockTerminateProcessesAutomatically( lockTerminateChk.isSelected() ) ;

			apActionsObj.setBackUpFileBeforeRepair( backupChk.isSelected() ) ;
			apActionsObj.setStopServicesAutomatically( stopChk.isSelected() ) ;
			apActionsObj.setTerminateProcessesAutomatically( terminateChk.isSelected() ) ;
		}
		
		ApActions apActions = apActionsObj.getSchemaObject();
		
		// The groups are swapped only when some card value differed; otherwise the schema keeps
		// its original groups and the edits held in newApActions are not copied in.
		if ( actionsChanged && newApActions != null ) {
			// The old groups' ids are recorded before removal so that matching new groups can take
			// them back.
			List<String> ids = new ArrayList<String>();
			Vector<SecurityRiskGroup> deletingVec = new Vector<SecurityRiskGroup>();
			for(int i = 0; i < apActions.getSecurityRiskGroupCount(); i++){
				SecurityRiskGroup group = apActions.getSecurityRiskGroup(i);
				deletingVec.add(group);
				// save list of ids
				ids.add(group.getI());
			}
			// Removal goes through a separate vector, since removing while indexing with
			// getSecurityRiskGroup(i) would shift the later groups down.
			for(int i = 0; i < deletingVec.size(); i++){
				SecurityRiskGroup group = deletingVec.get(i);
				apActions.removeSecurityRiskGroup(group);
			}
			// Each new group is added to the schema object.
			for(int i = 0; i < newApActions.getSecurityRiskGroupCount(); i++){
				SecurityRiskGroup riskGroup = newApActions.getSecurityRiskGroup(i);
				String oldI = riskGroup.getI();
				apActions.addSecurityRiskGroup(riskGroup);
				// When the new group's id matches a removed one, the id is set again after the add
				// and the ObsoleteItem for that id is removed from apActions.
				if(ids.contains(oldI)){
					riskGroup.setI(oldI);
					apActions.removeObsoleteItem(new ObsoleteItem(oldI));
				}
			}
		}
	}

	
	/**
	 * sets the shared data object and calls update panel to update the display with data
	 */	
	public void setObject( ApActionsObject apActionsObj ) throws ConsoleException {
		// The object is stored before updatePanel, which reads it to build the cards and set the
		// remediation boxes.
		this.apActionsObj = apActionsObj;
		updatePanel();
	}

	/**
	 * Returns the default ApActions object read from the default template, or null if the template has none.
	 */
	public static ApActions getDefaultApActions() throws ParserConfigurationException, SAXException, IOException, ValidationException
	{
		ApActions apActionsFromTemplate = null ;
		
		if ( apActionsFromTemplate == null ) {
			// The registration comes before readXML, which parses the template's XML below.
			AbstractSchema.registerObjectManager("hi", new HiObjectManager());

			// The stream is closed once the Template is built; parsing then works on
			// temp.getXML().
			InputStream in = new BufferedInputStream(Template.class
					.getResourceAsStream("default_shared_policies_template.xml"));
			Template temp = TemplateManager.getTemplate(in);
			IOUtilities.closeInputStream(in);

			SchemaContainer container = (SchemaContainer) (Object) AbstractSchema
					.readXML(temp.getXML());
			Vector<AbstractSchema> subContainerList = container.getChildren();
			Iterator<AbstractSchema> it = subContainerList.iterator();

			while (it.hasNext()) {
				AbstractSchema next = it.next();

				// Only SchemaContainer children are searched, and only the first child of each is
				// checked.
				if ((Object) next instanceof SchemaContainer) {
					SchemaContainer con = (SchemaContainer) (Object) next;
					List<AbstractSchema> childrean = con.getChildren();

					if (childrean.size() > 0) {
						// The first child of each sub-container is cast to ConfigObject and tested
						// for AdminDefinedScan.
						ConfigObject conObj = (ConfigObject) childrean.get(0);

						if (conObj instanceof AdminDefinedScan) {
							AdminDefinedScan tempAdminDefinedScan = (AdminDefinedScan) conObj;
							apActionsFromTemplate = tempAdminDefinedScan
									.getOptApActions();

							// The search stops at the first AdminDefinedScan; its optional
							// ApActions is returned, which may itself be null.
							break;
						}
					}
				}
			}
		}
		
		return apActionsFromTemplate ;
	}
	
	/**
	 * Card for a whole category. Its override box is hidden and selected, and any change to its
	 * combos or locks is copied into the item cards beneath it that are not overriding.
	 */
	private class GroupRiskActionsPanel extends RiskActionsPanel {

		private static final long serialVersionUID = 1L;
		
		/**
		 * Set by setObject; propateChangeToChildren reads its item list, so setObject must run
		 * before any listener fires or initializeChildren is called.
		 */
		private SecurityRiskGroup group ;
		
		public GroupRiskActionsPanel( String title, String key ) {
			super( title, key );
		}
		
		/**
		 * Called by initDetectionPane once all cards exist, to copy the group's loaded choices
		 * into its items.
		 */
		public void initializeChildren(){
			propateChangeToChildren();
		}
		
		private void propateChangeToChildren(){
			// Items are found by their full name in itemPanels; each non-overriding item copies
			// the group's selected indexes and lock states.
			for (int j = 0; j < group.getSecurityRiskItemCount(); j++) {
				SecurityRiskItem risk = group.getSecurityRiskItem(j);
				String riskKey = risk.getName() ;
				// items not available on this platform have no panel
				RiskActionsPanel rap = itemPanels.get(riskKey);
				// A null result means the item has no card on this platform; an overriding item
				// keeps its own values.
				if(rap!=null && !rap.getOverride()){
					rap.setFirstAction(firstActionCombo.getSelectedIndex());
					rap.setSecondAction(ifFirstFailCombo.getSelectedIndex());
					rap.setLockFirstAction(lockFirstActionChk.isSelected());
					rap.setLockSecondAction(lockIfFirstFailChk.isSelected());
				}
				
			}
		}

		public void setObject( SecurityRiskGroup group ) {
			this.group = group ;
			
			// groups have no override controls
			lockOverrideChk.setVisible( false );
			overrideChk.setVisible( false );
			// Kept selected so removeFirstSelectionFromIfFirstFail re-enables the fallback combo
			// after any first action other than log only.
			overrideChk.setSelected( true );
			// Trims the choice lists by group name before the stored action is loaded.
			setAppropriateActions(group.getName());
			super.setObject( group.getApAction() );
			
			// The listeners are added after super.setObject, so loading the stored action does not
			// propagate. The first propagation comes from initializeChildren once the item cards
			// exist.
			firstActionCombo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					propateChangeToChildren();
				}
			});
			ifFirstFailCombo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					propateChangeToChildren();
				}
			});
			lockFirstActionChk.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					propateChangeToChildren();
				}
			});
			lockIfFirstFailChk.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent ex) {
					propateChangeToChildren();
				}
			});
		}
	}
	/**
	 * This class handles the display/saving operations for the settings for a particular detection.
	 */
	private class ItemRiskActionsPanel extends RiskActionsPanel {
		
		private static final long serialVersionUID = 2584853260185712856L;

		/**
		 * Set by setObject before the base loading runs, since updatePanel here reads the item's
		 * override values.
		 */
		private SecurityRiskItem item ;
		
		/**
		 * Group key used to find the group card in itemPanels when this item is not overriding.
		 */
		private String parentKey ;
		
		public ItemRiskActionsPanel( String title, String key, String parentKey ) {
			super( title, key );
			this.parentKey = parentKey ;			
		}

		/**
		 * Writes the base action values first, then the two override values. A missing optional
		 * override lock falls back to its default, and a missing optional override flag counts as
		 * false; any difference from the check boxes sets actionsChanged.
		 */
		protected void save() {
			super.save();
			
			Boolean optLockOverrideSecurityRiskAction = item.getOptLockOverrideSecurityRiskAction();
			if ( optLockOverrideSecurityRiskAction == null )
				optLockOverrideSecurityRiskAction = item.getDefLockOverrideSecurityRiskAction() ;
			if ( optLockOverrideSecurityRiskAction.booleanValue() != lockOverrideChk.isSelected() )
				actionsChanged = true ;
			item.setOptLockOverrideSecurityRiskAction( lockOverrideChk.isSelected() );
			
			// Example: no stored override flag and the box checked gives false versus true, so
			// actionsChanged is set.
			Boolean optOverrideSecurityRiskAction = item.getOptOverrideSecurityRiskAction();
			if ( optOverrideSecurityRiskAction == null )
				optOverrideSecurityRiskAction = Boolean.FALSE ;
			if ( optOverrideSecurityRiskAction.booleanValue() != overrideChk.isSelected() )
				actionsChanged = true ;
			item.setOptOverrideSecurityRiskAction( overrideChk.isSelected() );
		}
		
		/**
		 * The override values load before enableAppropriate, which branches on overrideChk, and
		 * before the base class loads the actions.
		 */
		protected void updatePanel() {
			Boolean b = item.getOptLockOverrideSecurityRiskAction() ; if ( b == null ) b = item.getDefLockOverrideSecurityRiskAction() ;
			lockOverrideChk.setSelected( b );
			b = item.getOptOverrideSecurityRiskAction() ; if ( b == null ) b = item.getDefOverrideSecurityRiskAction() ;
			overrideChk.setSelected( b );		
			// setObject calls enableAppropriate again after the stored actions load; for a
			// non-overriding item that second call sets the values left on screen.
			enableAppropriate() ;
			
			super.updatePanel() ;
		}
		
		/**
		 * Runs on load and whenever the override box is clicked. With override checked, the action
		 * controls are enabled and the fallback stays disabled while the first action is log only;
		 * with it cleared, the controls show the group card's settings.
		 */
		protected void enableAppropriate() {
			boolean override = overrideChk.isSelected() ;			
			
			lockFirstActionChk.setEnabled( override );
			firstActionCombo.setEnabled( override );
			lockIfFirstFailChk.setEnabled( override );
			
			// treat logOnly specially b/c it is a terminal option only (i.e. cannot have a
			// dependent action)
			ifFirstFailCombo.setEnabled( override && 
					!firstActionModel.getSelectedItem().equals( ACTION_TYPES[ LOG_ONLY_INDEX ] ) );
			
			// if override unchecked, take over the parent's settings
			if ( !override )
			{
				// The group card is registered before any of its items, so it is found once
				// initDetectionPane has added it.
				RiskActionsPanel parentPanel = itemPanels.get( parentKey ) ;
				if ( parentPanel != null ) {
					// COOKIE_ITEM_NAME does not copy the parent's actions: clean and quarantine
					// leave its first-action list and its fallback combo is disabled. The lock
					// states are still copied for every item.
					if(item.getName().equals(COOKIE_ITEM_NAME)){
						firstActionModel.removeElement(ACTION_TYPES[CLEAN_INDEX]);
						firstActionModel.removeElement(ACTION_TYPES[QUARANTINE_INDEX]);
						setFirstAction(DELETE_INDEX);						
						setSecondAction(LOG_ONLY_INDEX);						
						ifFirstFailCombo.setEnabled( false );
					}else{
						setFirstAction( parentPanel.getFirstAction() );
						setSecondAction( parentPanel.getSecondAction() );						
					}
					setLockFirstAction( parentPanel.getLockFirstAction() );
					setLockSecondAction( parentPanel.getLockSecondAction() );										
				}
			}else{
				RiskActionsPanel parentPanel = itemPanels.get( parentKey ) ;
				// With override checked, COOKIE_ITEM_NAME still loses clean and quarantine and
				// keeps its fallback combo disabled.
				if(parentPanel != null && item.getName().equals(COOKIE_ITEM_NAME)){
					firstActionModel.removeElement(ACTION_TYPES[CLEAN_INDEX]);
					firstActionModel.removeElement(ACTION_TYPES[QUARANTINE_INDEX]);
					ifFirstFailCombo.setEnabled( false );
				}
			}
		}
		
		/**
		 * Sets the UI settings panel contents based on SecurityRiskItem passed in
		 * 
		 * @param item the riskitem containing this detection's data
		 */		
		public void setObject( SecurityRiskItem item ) {
			// The item is stored before super.setObject, which calls this class's updatePanel, and
			// that reads the item.
			this.item = item ;

			setAppropriateActions(item.getName());
			super.setObject( item.getOptApAction() ) ;
		}
	}
	
	/**
	 * Individual detection's actions panel
	 */
	private abstract class RiskActionsPanel extends JPanel
	{
		
		private static final long serialVersionUID = -7775846986345951824L;

		// UI components
		protected String title ;
		
		/**
		 * Card name and itemPanels key: a group name or a "group:sub" item name. The action-list
		 * rules below branch on it.
		 */
		protected String key ;
		
		/** enable/disable checkbox for override action */
		protected JCheckBox overrideChk ;
		/** lock checkbox for override action */
		protected LockCheckBox lockOverrideChk ;
		/** lock checkbox for first action */
		protected LockCheckBox lockFirstActionChk ;
		/** lock checkbox for action if first fails */
		protected LockCheckBox lockIfFirstFailChk ;
		/** jcombobox containing the possible actions */
		protected JComboBox<String> firstActionCombo ;
		/** Listener to track the first action's box and remove that option from the second action's box */
		protected ItemListener firstActionListener ;
		/** jcombobox containing the possible secondary (if first fails) actions */
		protected JComboBox<String> ifFirstFailCombo ;
		/** model containing data for first actions combo */
		protected DefaultComboBoxModel<String> firstActionModel = new DefaultComboBoxModel<String>() ;
		/** model containing data for 'if first fails' combo */
		protected DefaultComboBoxModel<String> ifFirstFailModel = new DefaultComboBoxModel<String>() ;
		
		// non-ui components
		/** Applicationcontrol (detection)'s actions object from UI shared data object */
		protected ApAction action ;
		
		/**
		 * The controls and layout are built at once, but action stays null until setObject, which
		 * must run before save or updatePanel.
		 */
		protected RiskActionsPanel( String title, String key ) {
			this.title = title ;
			this.key = key ;
			
			setupPanel() ;
		}

		/**
		 * This and the getters below report this card's own combos, so indexes are positions in
		 * its own models.
		 */
		protected boolean getOverride() {
			return overrideChk.isSelected();
		}
		
		protected int getFirstAction() {
			return firstActionCombo.getSelectedIndex();
		}

		protected int getSecondAction() {
			return ifFirstFailCombo.getSelectedIndex();
		}
		
		/**
		 * When the index equals the model size, the clean label is appended first so the index
		 * exists. Example: a three-entry model and index 3 give a fourth entry, clean, which is
		 * then selected.
		 */
		protected void setFirstAction( int index ) {
			if(key.equals(COOKIE_ITEM_NAME)) return;
			if (index == firstActionModel.getSize()) {
				firstActionModel.addElement(ACTION_TYPES[CLEAN_INDEX]);
			}
			firstActionCombo.setSelectedIndex( index ) ;	
		}

		/**
		 * Same rule as setFirstAction, applied to the fallback model.
		 */
		protected void setSecondAction( int index ) {
			if(key.equals(COOKIE_ITEM_NAME)) return;
			if (index == ifFirstFailModel.getSize()) {
				ifFirstFailModel.addElement(ACTION_TYPES[CLEAN_INDEX]);
			}
			ifFirstFailCombo.setSelectedIndex( index ) ;			
		}
				
		protected void setLockFirstAction( boolean selected ) {
			lockFirstActionChk.setSelected(selected) ;
		}
		
		protected void setLockSecondAction( boolean selected ) {
			lockIfFirstFailChk.setSelected(selected) ;
		}

		protected boolean getLockFirstAction() {
			return lockFirstActionChk.isSelected() ;
		}
		
		protected boolean getLockSecondAction() {
			return lockIfFirstFailChk.isSelected() ;
		}

		/**
		 * Trims both lists by name: the cookie names lose clean and quarantine, the two virus
		 * names and malware categories keep all four, and every other name loses clean. Removing a
		 * label that is already gone does nothing.
		 */
		protected void setAppropriateActions(String itemName) {
			if(itemName.equals("CookieAction") || itemName.equals(COOKIE_ITEM_NAME)){
				// cookie detection gets different actions
				firstActionModel.removeElement(ACTION_TYPES[CLEAN_INDEX]);
				firstActionModel.removeElement(ACTION_TYPES[QUARANTINE_INDEX]);
				ifFirstFailModel.removeElement(ACTION_TYPES[CLEAN_INDEX]);
				ifFirstFailModel.removeElement(ACTION_TYPES[QUARANTINE_INDEX]);
			}else if(itemName.equals("MacroVirusAction")
					|| itemName.equals("NonMacroVirusAction")
					|| DynaCatManipulationUtility.isMalwareCategory(itemName)){
				// viruses keep all actions
			}else{
				// security risk categories cannot be cleaned
				firstActionModel.removeElement(ACTION_TYPES[CLEAN_INDEX]);
				ifFirstFailModel.removeElement(ACTION_TYPES[CLEAN_INDEX]);
			}			
		}
		
		/**
		 * Sets the panel contents based on the action passed in
		 * 
		 * @param action the detection's actions, or null for defaults
		 */
		protected void setObject( ApAction action )
		{
			// A missing action is replaced by a new ApAction held only by this card.
			if ( action == null ) {
				action = new ApAction();
			}
			this.action = action ;
			
			// Values load first, then enable rules are applied, then the fallback list is rebuilt
			// without the first choice, then the lock boxes are shown or hidden for the admin
			// mode.
			updatePanel() ;
			enableAppropriate() ;
			removeFirstSelectionFromIfFirstFail() ;
			setLocksVisible() ;
		}
		
		/**
		 * Based on admin or user, tt is responsible for showing or hiding lock checkbox.
		 */
		protected void setLocksVisible(){
			if ( isAdminDefinedScan )
				lockOverrideChk.setVisible( isAdminDefinedScan ? false : true ) ;
			lockFirstActionChk.setVisible( isAdminDefinedScan ? false : true ) ;
			lockIfFirstFailChk.setVisible( isAdminDefinedScan ? false : true ) ;
		}
		
		protected void enableAppropriate()
		{
			if ( key == COOKIE_ITEM_NAME )
				setAppropriateActions(key);
		}

		/**
		 * Saves data from UI into action object
		 */
		protected void save()
		{
			// An item whose override box is cleared still writes its values, but the differences
			// do not set actionsChanged. Group cards always count.
			boolean itemOverrideFlag = true;
			if( this instanceof ItemRiskActionsPanel)
				itemOverrideFlag = ((ItemRiskActionsPanel)this).overrideChk.isSelected();
			
			// A missing optional lock value falls back to its default before the comparison.
			Boolean optLockFirstAction = action.getOptLockFirstAction();
			if ( optLockFirstAction == null )
				optLockFirstAction = action.getDefLockFirstAction() ;

			if ( itemOverrideFlag && optLockFirstAction.booleanValue() != lockFirstActionChk.isSelected() )
				actionsChanged = true ;
			action.setOptLockFirstAction( lockFirstActionChk.isSelected() ) ;
			
			// Codes are compared, not labels. Example: a stored quarantine code and a delete label
			// selected give different codes, so actionsChanged is set.
			if ( itemOverrideFlag && !action.getFirstAction().equals( mapActionTypeToIndex.get( firstActionCombo.getSelectedItem() ) ) )
				actionsChanged = true ;
			action.setFirstAction( mapActionTypeToIndex.get( firstActionCombo.getSelectedItem() ) ) ;
			
			Boolean optLockSecondAction = action.getOptLockSecondAction();
			if ( optLockSecondAction == null )
				optLockSecondAction = action.getDefLockSecondAction() ;
			
			if( itemOverrideFlag && optLockSecondAction.booleanValue() != lockIfFirstFailChk.isSelected() )
				actionsChanged = true ;
			action.setOptLockSecondAction( lockIfFirstFailChk.isSelected() ) ;
			
			if ( itemOverrideFlag && !action.getSecondAction().equals( mapActionTypeToIndex.get( ifFirstFailCombo.getSelectedItem() ) ) )
				actionsChanged = true ;
			action.setSecondAction( mapActionTypeToIndex.get( ifFirstFailCombo.getSelectedItem() ) ) ;
		}
		
		protected void updatePanel()
		{
			// Each lock shows its optional value, or its default when no optional value is stored.
			Boolean b =  action.getOptLockFirstAction(); if ( b == null ) b = action.getDefLockFirstAction() ;
			lockFirstActionChk.setSelected( b );
			
			b = action.getOptLockSecondAction(); if ( b == null ) b = action.getDefLockSecondAction() ;
			lockIfFirstFailChk.setSelected( b );
			
			// set default pull down choices for all detections (overriden by custom actions later if they exist)
			firstActionCombo.removeItemListener( firstActionListener ) ;
			// The item listener is detached around this so setting defaults does not rebuild the
			// fallback list mid-load; the rebuild happens once at the end.
			setDefaultActions() ;
			firstActionCombo.addItemListener( firstActionListener ) ;
			
			// A stored code replaces the default selection; a null code leaves the default.
			Integer i = action.getFirstAction() ; if ( i != null ) firstActionModel.setSelectedItem( mapIndexToActionType.get( i ) ) ;
			i = action.getSecondAction(); if ( i != null ) ifFirstFailModel.setSelectedItem( mapIndexToActionType.get( i ) ) ;
			
			removeFirstSelectionFromIfFirstFail() ;
		}
		
		/**
		 * Sets up the components of this panel (and the constant contents)
		 */
		private void setupComponents() {
			// Group keys contain no colon, so they get the generic override label; groups hide the
			// box anyway.
			lockOverrideChk = new LockCheckBox( Boolean.FALSE.booleanValue() ) ; lockOverrideChk.setSelectedIcon( AvConstants.lockIcon ) ;

			// The key prefix only chooses which bundle key labels the override box.
			if ( key != null && key.startsWith("1:") ) {
				overrideChk = new JCheckBox( MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.policy.av.ap.avap", "ActionsPane.checkbox.override.malware" ) ) ;
			} else if ( key != null && key.startsWith("2:") ) {
				overrideChk = new JCheckBox( MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.policy.av.ap.avap", "ActionsPane.checkbox.override.securityrisks" ) ) ;
			} else {
				overrideChk = new JCheckBox( MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.policy.av.ap.avap", "ActionsPane.checkbox.override" ) ) ;
			}

			// Clicking override reapplies the enable rules; for an item, clearing it brings the
			// group card's settings back.
			overrideChk.addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent ex ) {
					enableAppropriate() ;
				}
			} ) ;

			lockFirstActionChk = new LockCheckBox( Boolean.FALSE.booleanValue() ) ; lockFirstActionChk.setSelectedIcon( AvConstants.lockIcon ) ;

			lockIfFirstFailChk = new LockCheckBox( Boolean.FALSE.booleanValue() ) ; lockIfFirstFailChk.setSelectedIcon( AvConstants.lockIcon ) ;

			// COOKIE_ITEM_NAME starts with delete and log only as first actions and log only as
			// its single fallback; every other card starts with all four labels in both lists.
			if ( key != null && key.equals(COOKIE_ITEM_NAME)) {
				ifFirstFailModel.addElement( ACTION_TYPES[ LOG_ONLY_INDEX ] ) ;		
				firstActionModel.addElement( ACTION_TYPES[ DELETE_INDEX ] ) ;
				firstActionModel.addElement( ACTION_TYPES[ LOG_ONLY_INDEX ] ) ;
			} else {
				for ( int i = 0; i < ACTION_TYPES.length; i++ ) {
					ifFirstFailModel.addElement( ACTION_TYPES[i] ) ;
				}

				for ( int i = 0; i < ACTION_TYPES.length; i++ ) {
					firstActionModel.addElement( ACTION_TYPES[i] ) ;
				}
			}

			ifFirstFailCombo = new JComboBox<String>( ifFirstFailModel ) ;
			
			firstActionCombo = new JComboBox<String>(firstActionModel);
			// Acts on SELECTED only, since each change also fires a DESELECTED event; it rebuilds
			// the fallback list without the new first choice.
			firstActionListener = new ItemListener() {
				public void itemStateChanged( ItemEvent ex ) {
					if ( ex.getStateChange() == ItemEvent.SELECTED ) {
						removeFirstSelectionFromIfFirstFail() ;
					}				
				}
			} ;
			
			firstActionCombo.addItemListener( firstActionListener ) ;
		}
		
		/**
		 * Rebuilds the 'if first fails' choices without the selected first action
		 */
		private void removeFirstSelectionFromIfFirstFail()
		{
			// The list for COOKIE_ITEM_NAME is fixed, so it is never rebuilt.
			if(key.equals(COOKIE_ITEM_NAME)){
				return;
			}			
			
			// reset combo box to its original state in case we removed any overrides and they should come back
			Object selectedItem = ifFirstFailModel.getSelectedItem();
			// The fallback selection was kept in selectedItem before this clears the shared model.
			// The list is then refilled with all four labels, clean is dropped unless the key is a
			// virus name or a malware category, and the first action's label is removed, so the
			// fallback can never repeat the first action.
			ifFirstFailCombo.removeAllItems();
			for ( int i = 0; i < ACTION_TYPES.length; i++ )
				ifFirstFailModel.addElement( ACTION_TYPES[i] ) ;
			
			
			// security risk categories cannot be cleaned
			if ( !key.equals("MacroVirusAction") 
					&& !key.equals("NonMacroVirusAction") 
					&& !DynaCatManipulationUtility.isMalwareCategory(key) )
				ifFirstFailModel.removeElement( ACTION_TYPES[CLEAN_INDEX] ) ;
			
			// take out the selection for 1st action if it exists
			ifFirstFailModel.removeElement( firstActionModel.getSelectedItem() ) ;
			
			// if selected item is not the same as the item we removed, reset it
			if ( firstActionModel.getSelectedItem() != selectedItem ) {
				// The labels are the same String objects from ACTION_TYPES, so this identity test
				// tells whether the old fallback equals the new first action. Example: first
				// quarantine and old fallback log only keep log only.
				ifFirstFailModel.setSelectedItem( selectedItem ) ;
			} else {
				// Old fallback equal to the new first action: a category other than virus or
				// malware that chooses log only first finds its default log only removed, so it
				// falls to quarantine; a virus card that chooses quarantine first falls to the
				// last label, log only.
				int defaultIndex = DEFAULT_VIRUS_FAIL_ACTION_INDEX;
				if ( !key.equals( "MacroVirusAction" )
						&& !key.equals( "NonMacroVirusAction" )
						&& !DynaCatManipulationUtility.isMalwareCategory(key))
					defaultIndex = DEFAULT_SECURITY_FAIL_ACTION_INDEX ;
				if( ifFirstFailModel.getIndexOf( ACTION_TYPES[defaultIndex] ) != -1 ) {
					ifFirstFailModel.setSelectedItem( ACTION_TYPES[defaultIndex] ) ;
				} else {
					if ( !key.equals( "MacroVirusAction" )
							&& !key.equals( "NonMacroVirusAction" )
							&& !DynaCatManipulationUtility.isMalwareCategory(key))
						ifFirstFailModel.setSelectedItem( ACTION_TYPES[QUARANTINE_INDEX]) ;
					else
						ifFirstFailModel.setSelectedItem( ACTION_TYPES[ACTION_TYPES.length-1]) ;
				}
			}
			// Log only as first action disables the fallback; otherwise it is enabled only when
			// override is checked, and group cards keep theirs checked.
			if ( firstActionModel.getSelectedItem().equals( ACTION_TYPES[ LOG_ONLY_INDEX ] ) ) {
				ifFirstFailCombo.setEnabled( false ) ;
			}else if( overrideChk.isSelected()){
				ifFirstFailCombo.setEnabled( true );
			}
		}
		
		/**
		 * Sets up the panel layout
		 */
		private void setupPanel() {
			// Components must exist before the layout below places them.
			setupComponents() ;

			JPanel titlePane = new JPanel();
			titlePane.setLayout(new BorderLayout());

			actionTitleLabel = new JLabel();
			// Each card's header reads the shared prefix, INDENT and the card's own title.
			actionTitleLabel.setText(ACTIONS_FOR + INDENT + title);
			titlePane.add( actionTitleLabel, BorderLayout.CENTER ) ;

			Border innerBorder = BorderFactory.createMatteBorder( 1, 0, 1, 1, UIColorUtilities.CONTROL_BACKGROUND ) ;
			Border outterBorder = BorderFactory.createEmptyBorder( 0, 20, 0, 20 ) ;
			titlePane.setBorder( BorderFactory.createCompoundBorder( innerBorder, outterBorder ) ) ;

			JPanel actionPane = new JPanel();
			actionPane.setLayout(new GridBagLayout());

			DescriptionTextArea area = new DescriptionTextArea( MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.policy.av.ap.avap", "ActionsPane.label.provideDesc" ) ) ;

			JLabel firstLabel = new JLabel( MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.policy.av.ap.avap", "FileActionPane.label.firstAction" ) ) ;
			JLabel ifFirstFailLabel = new JLabel( MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.policy.av.ap.avap", "FileActionPane.label.firstActionFail" ) ) ;

			// The grid has the description across row 0, the override lock and box on row 1, and
			// on rows 2 and 3 a label in column 1, an optional lock panel in column 2 and the
			// combo in column 3. The constraints object is reused, so each cell keeps the last
			// insets set.
			GridBagConstraints c = new GridBagConstraints();
			c.anchor = GridBagConstraints.LINE_START;
			c.fill   = GridBagConstraints.HORIZONTAL;
			c.insets = new Insets(20, 0, 0, 0);

			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 5;
			actionPane.add(area, c);

			c.insets = new Insets(10, 0, 0, 0);
			c.gridwidth = 1;
			c.gridx = 0;
			c.gridy = 1;
			actionPane.add(lockOverrideChk, c);

			c.gridwidth = 3;
			c.gridx = 1;
			c.gridy = 1;
			actionPane.add(overrideChk, c);

			c.gridwidth = 1;
			c.insets = new Insets(10, 5, 0, 0);
			c.gridx = 1;
			c.gridy = 2;
			actionPane.add(firstLabel, c);
			
			// Check the platform support and show cloud lock accordingly 
			if(isPlatformSupportCloud()){
				// The action lock boxes are placed only inside these panels, so when platformType
				// is not 1 they are not in the layout at all.
				c.gridx = 2;
				c.gridy = 2;
				actionPane.add(new CloudLockPanel(lockFirstActionChk), c);
			}
			
			c.insets = new Insets(10, 5, 0, 0);
			c.gridx = 3;
			c.gridy = 2;
			actionPane.add(firstActionCombo, c);

			c.insets = new Insets(10, 5, 0, 0);
			c.gridx = 1;
			c.gridy = 3;
			actionPane.add(ifFirstFailLabel, c);
			
			// Check the platform support and show cloud lock accordingly 
			if(isPlatformSupportCloud()){
				c.gridx = 2;
				c.gridy = 3;
				actionPane.add(new CloudLockPanel(lockIfFirstFailChk), c);
			}
			
			c.gridx = 3;
			c.gridy = 3;
			c.insets = new Insets(10, 5, 0, 0);
			actionPane.add(ifFirstFailCombo, c);

			actionPane.setBorder( BorderFactory.createEmptyBorder(0, 0, 0, 0));

			JPanel pane = new JPanel() ;
			pane.setLayout( new BorderLayout() ) ;
			pane.add( actionPane, BorderLayout.BEFORE_LINE_BEGINS ) ;
			
			JPanel p1 = new JPanel() ;
			p1.setLayout( new BorderLayout() ) ;
			p1.add( pane, BorderLayout.NORTH ) ;
			
			innerBorder = BorderFactory.createMatteBorder( 0, 0, 1, 1, UIColorUtilities.CONTROL_BACKGROUND) ;
			outterBorder = BorderFactory.createEmptyBorder( 0, 20, 0, 0 ) ;
			p1.setBorder(BorderFactory.createCompoundBorder(innerBorder, outterBorder));

			JPanel panel = new JPanel();
			panel.setLayout( new BorderLayout() ) ;
			panel.add( titlePane, BorderLayout.NORTH ) ;
			panel.add( p1, BorderLayout.CENTER ) ;

			setLayout( new BorderLayout() ) ;
			add(panel, BorderLayout.CENTER ) ;
			
			// Check the platform support and set tool tip visibility accordingly 
			if(isPlatformSupportCloud()){
				// Enrollment is checked once, when the card is built, so the tooltips do not
				// follow later changes.
				if(CommonActionsPanel.isCloudEnrolled()){
					String tooltip = MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.policy.av.ap.avap", "GeneralHID.label.cloudEnrolled" ) ;
					firstActionCombo.setToolTipText(tooltip);
					ifFirstFailCombo.setToolTipText(tooltip);
					firstLabel.setToolTipText(tooltip);
					ifFirstFailLabel.setToolTipText(tooltip);	
				}
			}
		}
		
		/**
		 * Sets the default actions in the dropdowns 
		 */
		private void setDefaultActions() {
			// COOKIE_ITEM_NAME selects delete then log only and drops clean and quarantine from
			// both lists; other categories that are not virus or malware get quarantine then log
			// only; virus names and malware categories get clean then quarantine.
			if(key.equals(COOKIE_ITEM_NAME)){
				firstActionModel.setSelectedItem( ACTION_TYPES[ DELETE_INDEX ] );	
				ifFirstFailModel.setSelectedItem( ACTION_TYPES[ LOG_ONLY_INDEX ] );	
				// cookie default actions
				firstActionModel.removeElement(ACTION_TYPES[CLEAN_INDEX]);
				firstActionModel.removeElement(ACTION_TYPES[QUARANTINE_INDEX]);
				ifFirstFailModel.removeElement(ACTION_TYPES[CLEAN_INDEX]);
				ifFirstFailModel.removeElement(ACTION_TYPES[QUARANTINE_INDEX]);
				
			}else if ( !key.equals( "MacroVirusAction" ) 
					&& !key.equals( "NonMacroVirusAction" )
					&& !DynaCatManipulationUtility.isMalwareCategory(key)) {
				
				// default security actions = quarantine, then log only
				firstActionModel.setSelectedItem( ACTION_TYPES[ DEFAULT_SECURITY_ACTION_INDEX ] );
				ifFirstFailModel.setSelectedItem( ACTION_TYPES[ DEFAULT_SECURITY_FAIL_ACTION_INDEX ] );
			} else {
				firstActionModel.setSelectedItem( ACTION_TYPES[DEFAULT_VIRUS_ACTION_INDEX]) ;
				ifFirstFailModel.setSelectedItem( ACTION_TYPES[DEFAULT_VIRUS_FAIL_ACTION_INDEX] ) ;
			}
		}
		/**
		 * @return whether the cloud lock applies to this platform
		 */
		private boolean isPlatformSupportCloud() {
			// Read while each card is built, which decides on the cloud lock panels and tooltips.
			return (1 == CommonActionsPanel.this.platformType );
		}
	}
	
	/**
	 * Custom list renderer
	 */
	private static class DetectionListRenderer extends JLabel implements ListCellRenderer<Object>
	{
		private static final long serialVersionUID = 2026331740115052950L;

		public DetectionListRenderer() {
			// Opaque so the background colours set per row are painted.
			setOpaque( true );
		}

		public Component getListCellRendererComponent( JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// The text is the entry's toString, which is its display name with the indent already
			// added for items.
			setText( value.toString() ) ;
			if (isSelected) {
				setBackground( UIColorUtilities.DEFAULT_SELECTION_BACKGROUND ) ;
				setForeground( list.getSelectionForeground() ) ;
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			return this;
		}
	}
	
	private static class ListModelObject {
		private String key, displayName ;
		
		/**
		 * key selects the card; displayName is the only text shown in the list.
		 */
		public ListModelObject( String key, String displayName ) {
			this.key = key ;
			this.displayName = displayName ;
		}
		
		public String getKey() {
			return key ;
		}
		
		public String toString() {
			return displayName ;
		}
	}

}
