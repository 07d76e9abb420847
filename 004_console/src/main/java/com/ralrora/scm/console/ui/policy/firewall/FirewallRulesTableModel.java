/*
 * Presents a list of firewall rules as a Swing table, one rule per row. The column set is chosen
 * once in the constructor from the OS type and from whether the license reports a small-business
 * product. All row data lives in a single FirewallRuleList. Mutating methods delegate to it and
 * then fire the matching table event so attached views repaint. Cell reads, writes and editability
 * are forwarded to each rule, which uses its Mac accessors whenever osType is not 1. createNewRule
 * only builds a named, interface-linked rule; callers add it with appendRule or insertRule.
 */
package com.ralrora.scm.console.ui.policy.firewall;

import com.ralrora.scm.common.configobject.schema.FirewallRuleSystem;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceTrigger;
import com.ralrora.scm.common.configobject.schema.Guid;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.FirewallRuleObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.NetworkInterfaceGroupObject;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class FirewallRulesTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L; 
    
    /**
     * Headings are resolved once, at class load, from the firewall message bundle, and they also
     * serve as the column names handed to views.
     */
    public static final String NO = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulesTableModel.No");
    public static final String ENABLED = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulesTableModel.Enabled");
    public static final String NAME = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulesTableModel.Name");
    public static final String SEVERITY = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulesTableModel.Severity");
    public static final String APPLICATION = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulesTableModel.Application");
    public static final String HOST = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulesTableModel.Host");
    public static final String TIME = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulesTableModel.Time");
    public static final String SERVICE = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulesTableModel.Service");
    public static final String INTERFACE = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulesTableModel.Interface");
    public static final String SCREEN_SAVER = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulesTableModel.ScreenSaver");
    public static final String ACTION = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulesTableModel.Action");
    public static final String TRACKING = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulesTableModel.Tracking");
    public static final String CREATED_BY = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulesTableModel.CreatedAt");
    public static final String DESCRIPTION = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulesTableModel.Description");	
    public static final String USE_IN_AGENT = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulesTableModel.UseInAgent");
	/**
	 * One-letter rule type codes; createNewRule stamps each new rule with the none code.
	 */
	public static final String SECURITY_LEVEL_TYPE_HIGH = "H";
	public static final String SECURITY_LEVEL_TYPE_MEDIUM = "M";
	public static final String SECURITY_LEVEL_TYPE_LOW = "L";
	public static final String SECURITY_LEVEL_TYPE_NONE = "N";
	public static final String SECURITY_RULE_BELOW_SECURITY_LEVEL_TYPE = "B";
    /**
     * Filled in the constructor from one of the three arrays below, so getColumnCount and
     * getColumnName follow the chosen layout; subclasses reach it through getColumnNames.
     */
    private ArrayList<String> columnNames;					//current active columns

    
    /**
     * Fourteen columns, used for non-small-business Windows and for any osType other than 1 or 2.
     */
    private final String[] enterpriseColumnNames = 
		{
		 NO,
		 ENABLED, 
		 NAME, 
		 ACTION,
		 APPLICATION, 
		 HOST,
		 SERVICE, 
		 TRACKING,
		 SEVERITY,
		 INTERFACE,
		 TIME, 
		 SCREEN_SAVER, 
		 CREATED_BY,
		 DESCRIPTION};
    
    /**
     * Ten columns: the full layout without application, interface, time and screen saver.
     */
    private final String[] enterpriseColumnNamesForMac = 
		{
		 NO,
		 ENABLED, 
		 NAME, 
		 ACTION,
		 HOST,
		 SERVICE, 
		 TRACKING, 
		 SEVERITY, 
		 CREATED_BY,
		 DESCRIPTION};
    
    /**
     * Eight columns, used for both OS types whenever the license is a small-business product.
     */
    private final String[] smallBusinessColumnNames = 
		{NO,
		 ENABLED, 
		 NAME, 
		 ACTION,
		 APPLICATION, 		 
		 HOST,
		 SERVICE, 
		 TRACKING};
    
    // 1 = Windows, 2 = Mac
    private int osType = 1;
    /**
     * When true, isCellEditable returns false for every cell whatever the rule says.
     */
    private boolean readOnly = false;
	/**
	 * May be null; getGroupName then falls back to a localized library label.
	 */
	private GroupPolicyObject groupPolicyObject;

    /**
     * Assigned only by getFirewallRuleList during construction and never replaced, so the other
     * methods use it without a null check.
     */
    private FirewallRuleList fireWallRules;	//rules used in current version
	/**
	 * Built on the first getRuleNames call and returned as is afterwards.
	 */
	private List<String> ruleNames = null;
    
    public FirewallRulesTableModel(GroupPolicyObject groupPolicyObject) {
    	// Defaults to osType 1, the Windows layout.
    	this(groupPolicyObject, 1);
    }
    
    public FirewallRulesTableModel(GroupPolicyObject groupPolicyObject, int osType) {
        super();
		this.groupPolicyObject = groupPolicyObject;
		
    	this.osType = osType;
    	// Starting from the enterprise layout means an osType that matches neither case still gets
    	// a column set.
    	String[] ruleColumnNames = enterpriseColumnNames;
      switch (osType) {
        case 1 : 
	        if (LicenseObject.getInstance().isSBProduct()) {
	        	ruleColumnNames = smallBusinessColumnNames;
	        }
	        else {
	        	ruleColumnNames = enterpriseColumnNames;
	        }
	        break;
        case 2 : 
	        if (LicenseObject.getInstance().isSBProduct()) {
	        	ruleColumnNames = smallBusinessColumnNames;
	        }
	        else {
	        	ruleColumnNames = enterpriseColumnNamesForMac;
	        }
	        break;

	    }
        // Copying into a new ArrayList keeps the shared final arrays from being altered through
        // columnNames.
        columnNames =new ArrayList<String>(Arrays.asList(ruleColumnNames));
        // fireWallRules is still null here, so this call creates the empty list.
        fireWallRules = getFirewallRuleList();
    }
    
    public FirewallRuleObject createNewRule() {
    	FirewallRuleObject newRule = new FirewallRuleObject();
        String ruleName = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulesTableModel.RuleName");

    	// Starting the counter at 0, getUniqueName returns the first numbered form of the
    	// localized base name that no current rule uses.
    	newRule.setName(getUniqueName(ruleName, 0));
    	newRule.setCreatedBy(getGroupName());
    	// Links the rule to the All Adapters group when one exists; otherwise no interface trigger
    	// is set here.
    	addAllAdapter(newRule);
        newRule.setRuleType(SECURITY_LEVEL_TYPE_NONE);
    	return newRule;
    }
    
    public void appendRule(FirewallRuleObject newRule) {
    	// Inserting at size() puts the rule after every existing row.
    	insertRule(fireWallRules.size(),newRule);
    }
    
    
    public void insertEnforedRule(int index, FirewallRuleObject newRule){
    	// Uses the list's addEnforcedRule instead of add; as with insertRule, a single-row
    	// insertion at index is announced.
    	fireWallRules.addEnforcedRule(index, newRule);
    	fireTableRowsInserted(index, index);
    }	
    
    public void insertRule(int index, FirewallRuleObject newRule){
    	fireWallRules.add(index, newRule);
    	fireTableRowsInserted(index, index);
    }
    
    public void deleteRule(int row) {
    	fireWallRules.remove(row);
    	// The same model index goes into the deletion event, so views drop exactly that row.
    	fireTableRowsDeleted(row,row);
    }
    
	public void moveUP(int row) {
		fireWallRules.moveUp(row);
	}
	
	public void moveDown(int row) {
		fireWallRules.moveDown(row);
    	// Both row and row+1 are reported as changed, which covers the rule's old and new
    	// positions.
    	fireTableRowsUpdated(row, row+1);
	}

	public void removeInheritableRules() {
		fireWallRules.removeInheritableRules();
		// After rows are removed, this signals a full data change so views reload every row.
		fireTableDataChanged();
	}

	public void update() {
		fireWallRules.update();
	}
    
	public void updateRules() {
		fireWallRules.updateRules();
	}
    protected String getGroupName() {
		// Used as the creator of new rules and passed to setRules.
		return groupPolicyObject == null ? MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulesTableModel.Library") : groupPolicyObject.getGroupName();
	}

	/**
	 * The constructor is the only caller, so the list exists before any other method runs.
	 */
	private FirewallRuleList getFirewallRuleList(){
    	if (fireWallRules == null) {
    		fireWallRules = new FirewallRuleList(); 
    	}
		return fireWallRules;
    }
    

	/**
	 * Scans the interface groups held by NetworkInterfaceHandler for the first one named All
	 * Adapters, matched case-insensitively.
	 */
	private void addAllAdapter(FirewallRuleObject newRule) {
        ArrayList<NetworkInterfaceGroupObject> existingInterfaceGroups=NetworkInterfaceHandler.getInstance().getInterfaceGroups();
        
    	for (int i = 0 ; i < existingInterfaceGroups.size() ; i++) {
    		NetworkInterfaceGroupObject groupObject = existingInterfaceGroups.get(i);
    		FwNetworkInterfaceGroup group = groupObject.getFwInterfaceGroup();

    		String interfaceName = group.getName();
    		if (interfaceName.equalsIgnoreCase("All Adapters")) {
    			
    			// The reference copies the group's id, type name and name, and the trigger
    			// wrapping it is set on the rule; the rule's interface list is then replaced with
    			// a new list holding only this group.
    			ObjReference ref = new ObjReference();
    			ref.setTargetId(group.getId());
    			ref.setTargetType(group.getObjectTypeName());
    			ref.setName(group.getName());
    					
    			FwNetworkInterfaceTrigger interfaceTrigger = new FwNetworkInterfaceTrigger();
    			interfaceTrigger.addObjReference(ref);
    			newRule.setInterfaceTrigger(interfaceTrigger);
    				
    			newRule.setInterfaces(new ArrayList<NetworkInterfaceGroupObject>());
    			newRule.getInterfaces().add(groupObject);
    			break;
    		}
		}
	}
	

	public int getindexFireWallRule(FirewallRuleObject obj) {
		return this.fireWallRules.indexOf(obj);
	}
	

	public void setReadOnly(boolean readOnly) {
    	this.readOnly = readOnly;
    }

	/**
	 * Reloads the rows, tagging them with the group name, then announces a full data change
	 * because the row count may differ.
	 */
	public void setRules(FirewallRuleSystem fwRuleSystem) {
		fireWallRules.setRules(fwRuleSystem, getGroupName());
		fireTableDataChanged();
	}
	
	public int getRowCount() {
		return fireWallRules.size();
	}

	public int getColumnCount() {
		return columnNames.size();
	}

	public Object getValueAt(int row, int column) {
    	// Each rule formats its own cells from the row and column indexes; a null rule leaves the
    	// cell empty.
    	FirewallRuleObject ruleObject = fireWallRules.get(row);

	    if (ruleObject != null) {
	    	
	    	if (osType == 1) {
	    		return ruleObject.getValueAt(row, column);	
	    	}
	    	else {
	    		return ruleObject.getValueForMacAt(row, column);	    		
	    	}
	    }
	    return null;
	}

	/**
	 * Writes use the same Windows or Mac accessor as reads, and the row is repainted only when a
	 * rule exists there.
	 */
	public void setValueAt(Object value, int row, int column) {
		FirewallRuleObject ruleObject = fireWallRules.get(row);
		if(ruleObject != null) {
	    	if (osType == 1) {
	    		ruleObject.setValueAt(row, column, value);
	    	}
	    	else {
	    		ruleObject.setValueForMacAt(row, column, value);
	    	}
	    	fireTableRowsUpdated(row, row);
		}
    }

	public String getColumnName(int column) {
    	return columnNames.get(column);
    }
	
	protected ArrayList<String> getColumnNames(){
		return columnNames;
	}

    

    public FirewallRuleObject getRuleObject(int row) {
    	return fireWallRules.get(row);
    }
    
    public boolean isCellEditable(int row, int column) {
        // Read-only mode wins; otherwise the rule decides from the column and the OS type.
        return readOnly ? false : fireWallRules.get(row).isCellEditable(column, osType);
    }

    /**
     * Replaces the rule in place, so the row count is unchanged and only that row is reported.
     */
    public void setRuleObject(FirewallRuleObject value, int row) {
		fireWallRules.set(row, value);
		fireTableRowsUpdated(row, row);
    }

    /**
     * Formats the localized template with the base name and a counter, raising the counter until
     * the list reports no clash. For example, with startNumber 0 and the names for 0 and 1 already
     * taken, it formats 0, then 1, then 2 and returns the name for 2.
     */
    public String getUniqueName(String ruleName, int startNumber) {
    	String newName;
    	int j = startNumber;
		String ruleNameTemplate = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulesTableModel.RuleNameTemplate");

		newName = MessageFormat.format(ruleNameTemplate, ruleName, j);
        while(fireWallRules.isRuleNameExisting(newName, -1)) {
            newName = MessageFormat.format(ruleNameTemplate, ruleName, ++j);
        }
        return newName;
    }

	/**
	 * Inherited rules arrive as a list of lists and replace the current ones before a full table
	 * refresh.
	 */
	public void setInheritableRules(List<List<FirewallRuleObject>> inheritableRules) {
		fireWallRules.setInheritableRules(inheritableRules);
		fireTableDataChanged();
	}

 
	/**
	 * check the firewall name existing or not
	 */
	public boolean isNameExisting(String name,int row) {
		return this.fireWallRules.isRuleNameExisting(name,row);
	}

	public List<Guid> getIgnoredParentRuleIds() {
		return fireWallRules.getIgnoredParentRuleIds();
	}

	protected FirewallRuleSystem getFirewallRuleSystem(){
		return fireWallRules.getFirewallRuleSystem();
	}

	/**
	 * Package-private; reads the name of every row only on the first call.
	 */
	List<String> getRuleNames() {
		if(ruleNames == null) {
			ruleNames = new ArrayList<String>();
			for(int i = 0; i < getRowCount(); i++)
				ruleNames.add(getRuleObject(i).getName());
		}
			
		return ruleNames;
	}
	
	public int getEnforcedRuleSize(){
		return fireWallRules.getEnforcedRuleSize();
	}
	
	public int getBaselineRuleSize(){
		return fireWallRules.getBaselineRuleSize();
	}
	
}
