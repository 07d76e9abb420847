/*
 * Wraps one FirewallRule schema object so the console can show and edit it as a row of a rule
 * table. Name, description, severity and enabled state are copied out of the rule into fields when
 * the object is built, and are written back into the rule only when update() is called. Trigger
 * and action data are reached through a TriggerConditionObject and an ActionObject, which are
 * built around the rule's own TriggerCondition and Action instances. Table models read and write
 * cells by column index, with one column layout for Windows and a shorter one for Mac. Severity is
 * kept as a localized label and converted to and from its position in the SEVERITY table.
 */
package com.ralrora.scm.console.ui.policy.firewall.logicobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.Action;
import com.ralrora.scm.common.configobject.schema.FirewallRule;
import com.ralrora.scm.common.configobject.schema.FwApplicationTrigger;
import com.ralrora.scm.common.configobject.schema.FwHostTrigger;
import com.ralrora.scm.common.configobject.schema.FwInterfaceContainer;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterface;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceTrigger;
import com.ralrora.scm.common.configobject.schema.FwScreenSaverTrigger;
import com.ralrora.scm.common.configobject.schema.FwServiceTrigger;
import com.ralrora.scm.common.configobject.schema.FwTimeTrigger;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.TriggerCondition;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.common.CopitableObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements CopitableObject so that a rule row can be copied and pasted. getPastedObject returns
 * a duplicate of the underlying rule with new ids.
 */
public class FirewallRuleObject implements CopitableObject {
    /**
     * Sixteen localized severity labels, where the array index is the numeric severity stored in
     * the rule. By their keys, 0–3 are Critical, 4–9 Major, 10–11 Minor and 12–15 Info. Conversion
     * by index uses this table directly, and conversion by label searches it with equals.
     */
    private static final String[] SEVERITY = { MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                                                                                                "FirewallRuleObject.severity.0.Critical") ,
                                                                   MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                                                                                                                   "FirewallRuleObject.severity.1.Critical"),
                                                                   MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                                                                                                                   "FirewallRuleObject.severity.2.Critical"),
                                                                   MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                                                                                                           "FirewallRuleObject.severity.3.Critical"),
                                                                   MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                                                                                                                   "FirewallRuleObject.severity.4.Major"),
                                                                   MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                                                                                                           "FirewallRuleObject.severity.5.Major"),
                                                                   MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                                                                                                                   "FirewallRuleObject.severity.6.Major"),
                                                                   MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                                                                                                                   "FirewallRuleObject.severity.7.Major"),
                                                                   MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                                                                                                                   "FirewallRuleObject.severity.8.Major"),
                                                                   MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                                                                                                                   "FirewallRuleObject.severity.9.Major"),
                                                                   MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                                                                                                                   "FirewallRuleObject.severity.10.Minor"),
                                                                   MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                                                                                                                   "FirewallRuleObject.severity.11.Minor"),
                                                                   MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                                                                                                                   "FirewallRuleObject.severity.12.Info"),
                                                                   MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                                                                                                                   "FirewallRuleObject.severity.13.Info"),
                                                                   MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                                                                                                                   "FirewallRuleObject.severity.14.Info"),
                                                                   MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                                                                                                                   "FirewallRuleObject.severity.15.Info") };
    
    /**
     * Values of the type field. Only INHERITED changes behaviour here: it limits what update()
     * writes and which cells are editable.
     */
    public static final int LOCAL = 0;
    public static final int INHERITED = 1;
    /**
     * Values of fwRuleType, which this class only stores and returns through setFwRuleType and
     * getFwRuleType.
     */
    public static final int NO_RULE_TYPE = 0; 
    public static final int ENFORCED_RULE_TYPE = 1;  
    public static final int BASELINE_RULE_TYPE = 2;  
    
    /**
     * Defaults to true. The constructors that take a rule override it only when the rule's
     * optional enable flag is non-null.
     */
    private boolean enabled = true;
    private String name;
    private int no;
    /**
     * Default label is the one for index 5. setSeverity(Long) replaces it when a rule with a
     * severity is wrapped.
     */
    private String severity = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                                                                       "FirewallRuleObject.severity.5.Major"); // default = major
    /**
     * Localized default owner label. The two-argument constructor replaces it with the given group
     * name.
     */
    private String createdBy = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                                                                        "FirewallRuleObject.GroupName");
    private String description;
    private Boolean useInAgent = Boolean.FALSE;
    private int type = LOCAL;
    private int fwRuleType = NO_RULE_TYPE;
    // data objects
    private FirewallRule rule;
    /**
     * Built around the same TriggerCondition instance the rule holds, so edits through this
     * wrapper change the rule directly without needing update().
     */
    private TriggerConditionObject triggerConditionObject;
    private ActionObject actionObject;
    /**
     * Created lazily by getScreenSaver, not by the constructors.
     */
    private ScreenSaverObject screenSaverObject;
    /**
     * Carried to copies made by getPastedObject. The default 1 is the value isCellEditable treats
     * as Windows.
     */
    private int osPlatform = 1;

    /**
     * Starts a brand-new rule with a fresh GUID and empty trigger and action parts. Name and
     * description stay null until set.
     */
    public FirewallRuleObject() {
        initialize();
    }

    /**
     * Attaches a new TriggerCondition and Action to the rule before wrapping them, so the wrappers
     * and the rule share the same instances. The default severity label is not written into the
     * rule until update() runs.
     */
    private void initialize() {
        rule = new FirewallRule();
        rule.setId(new GUIDGenerator().getGUIDString());
        TriggerCondition triggerCondition = new TriggerCondition();
        Action action = new Action();
        rule.setTriggerCondition(triggerCondition);
        rule.setAction(action);
        triggerConditionObject = new TriggerConditionObject(triggerCondition);
        actionObject = new ActionObject(action);
    }

    /**
     * Copies the editable values out of an existing rule. A null severity in the rule keeps the
     * default label. A severity outside 0–15 makes setSeverity(Long) throw
     * ArrayIndexOutOfBoundsException.
     */
    public FirewallRuleObject(FirewallRule rule) {
        this.rule = rule;
        triggerConditionObject = new TriggerConditionObject(rule.getTriggerCondition());
        actionObject = new ActionObject(rule.getAction());
        setName(rule.getName());
        setDescription(rule.getOptDescription());
        setSeverity(rule.getSeverity());
        Boolean enable = rule.getOptEnable();
        if (enable != null) {
            setEnabled(enable.booleanValue());
        }
    }

    /**
     * Same as the one-argument constructor, except that createdBy is set to the given group name.
     */
    public FirewallRuleObject(FirewallRule rule, String groupName) {
        this.rule = rule;
        triggerConditionObject = new TriggerConditionObject(rule.getTriggerCondition());
        actionObject = new ActionObject(rule.getAction());
        setName(rule.getName());
        setDescription(rule.getOptDescription());
        setSeverity(rule.getSeverity());
        Boolean enable = rule.getOptEnable();
        if (enable != null) {
            setEnabled(enable.booleanValue());
        }
        createdBy = groupName;
    }

    /**
     * Writes the edited field values back into the wrapped rule. Callers must invoke it before
     * reading the rule if their edits should be visible there.
     */
    public void update() {
        // For inherited rules only the enabled flag is written back. Name, description and
        // severity keep whatever the rule already holds.
        if (isInherited()) {
            rule.setOptEnable(getEnabled());
            return;
        }

        rule.setName(getName());
        rule.setOptDescription(getDescription());
        rule.setOptEnable(getEnabled());
        // Converts the label back to its index. For example, the label at index 5 is stored as 5L.
        // A label not found in SEVERITY is stored as -1.
        rule.setSeverity(getSeverityAsLong());
    }

    /*****************************************************************************
     * Relationship Nodes (reference other data objects) 
     ******************************************************************************/
    public TriggerConditionObject getTriggerConditionObject() {
        // The fallback wrapper is built without an argument, so it is not linked to the rule's
        // TriggerCondition.
        if (triggerConditionObject == null) {
            triggerConditionObject = new TriggerConditionObject();
        }

        return triggerConditionObject;
    }

    /**
     * Reads straight from the rule rather than through the wrapper. getScreenSaver relies on this
     * to reach the optional screen saver trigger.
     */
    public TriggerCondition getTriggerCondition() {
        return rule.getTriggerCondition();
    }

    // Application Trigger
    public FwApplicationTrigger getApplicationTrigger() {
        // The trigger accessors below all delegate through getTriggerConditionObject, so they get
        // its null fallback.
        return getTriggerConditionObject().getApplicationTrigger();
    }

    public void setApplicationTrigger(FwApplicationTrigger appTrigger) {
        getTriggerConditionObject().setApplicationTrigger(appTrigger);
    }

    // Host Trigger
    public FwHostTrigger getHostTrigger() {
        return getTriggerConditionObject().getHostTrigger();
    }

    public void setHostTrigger(FwHostTrigger hostTrigger) {
        getTriggerConditionObject().setHostTrigger(hostTrigger);
    }

    // Service Trigger
    public FwServiceTrigger getServiceTrigger() {
        return getTriggerConditionObject().getServiceTrigger();
    }

    public void setServiceTrigger(FwServiceTrigger serviceTrigger) {
        getTriggerConditionObject().setServiceTrigger(serviceTrigger);
    }

    // Time Trigger
    public FwTimeTrigger getTimeTrigger() {
        return getTriggerConditionObject().getTimeTrigger();
    }

    public void setTimeTrigger(FwTimeTrigger timeTrigger) {
        getTriggerConditionObject().setTimeTrigger(timeTrigger);
    }

    // Interface Trigger
    public FwNetworkInterfaceTrigger getInterfaceTrigger() {
        return getTriggerConditionObject().getInterfaceTrigger();
    }

    public void setInterfaceTrigger(FwNetworkInterfaceTrigger interfaceTrigger) {
        getTriggerConditionObject().setInterfaceTrigger(interfaceTrigger);
    }

    public ArrayList<ApplicationObject> getApplications() {
        // The list accessors below use the field directly and skip the null fallback in
        // getTriggerConditionObject.
        return triggerConditionObject.getApplicationObjects();
    }

    public void setApplications(ArrayList<ApplicationObject> newApplications) {
        triggerConditionObject.setApplicationObjects(newApplications);
    }

    public ArrayList<HostObject> getHosts() {
        return triggerConditionObject.getHostObjects();
    }

    public void setHosts(ArrayList<HostObject> newHosts) {
        triggerConditionObject.setHostObjects(newHosts);
    }

    public ArrayList<ProtocolContainerObject> getProtocolContainers() {
        return triggerConditionObject.getProtocolContainerObjects();
    }

    public void setProtocolContainers(ArrayList<ProtocolContainerObject> newProtocolContainers) {
        triggerConditionObject.setProtocolContainerObjects(newProtocolContainers);
    }

    public ArrayList<ScheduleObject> getSchedules() {
        return triggerConditionObject.getScheduleObjects();
    }

    public void setSchedules(ArrayList<ScheduleObject> newSchedules) {
        triggerConditionObject.setScheduleObjects(newSchedules);
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public void setName(String newName) {
        name = newName;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int newNo) {
        no = newNo;
    }

    public String getSeverity() {
        return severity;
    }

    public static String[] getAllSeverity() {
        // Returns a copy so callers cannot overwrite entries of the shared static table.
        return SEVERITY.clone();
    }

    /**
     * Maps a numeric severity to its label. For example, 12 gives the label keyed 12.Info, and 16
     * or -1 give null.
     */
    public static String getSeverity(int severity) {
        // make sure to not crash with an arrayindexoutofbound exception
        // check that the actual table does not exceeds the SEVERITY table.
        int slength = SEVERITY.length;
        // Valid indexes run from 0 to SEVERITY.length - 1, so any other value returns null instead
        // of indexing.
        if ((severity < 0) || (severity > slength - 1)) {
            return null;
        }
        return SEVERITY[severity];
    }

    /**
     * Maps a label back to its index, or returns -1 when nothing matches. That includes null
     * input, since equals(null) is false.
     */
    public int getSeverity(String severity) {
        int index = -1;
        // The loop does not stop at a match. If two keys resolve to the same text, the higher
        // index is returned.
        for (int i = 0; i < SEVERITY.length; i++) {
            if (SEVERITY[i].equals(severity)) {
                index = i;
            }
        }
        return index;
    }

    public Long getSeverityAsLong() {
        // Gives -1 when the current label is not in SEVERITY, for example after
        // setSeverity(String) was given unknown text.
        return new Long(getSeverity(getSeverity()));
    }

    public void setSeverity(String newSeverity) {
        severity = newSeverity;
    }

    /**
     * A null value leaves the current label unchanged. For example, 10L selects the label keyed
     * 10.Minor.
     */
    public void setSeverity(Long newSeverity) {
        if (newSeverity == null)
            return;
        int sevType = newSeverity.intValue();
        // There is no range check here, unlike getSeverity(int). Values outside 0–15 throw
        // ArrayIndexOutOfBoundsException.
        severity = SEVERITY[sevType];
    }

    public Boolean getUseInAgent() {
        return useInAgent;
    }

    public void setUseInAgent(Boolean value) {
        useInAgent = value;
    }

    public ArrayList<NetworkInterfaceGroupObject> getInterfaces() {
        // Returns the wrapper's own interface list. getInterfacesForDisplayInTable instead builds
        // display rows from the trigger data.
        return triggerConditionObject.getInterfaces();
    }


    /**
     * First it adds one row per object reference in the interface trigger, resolving each group
     * through DataobjectManager. Then it adds one row per enabled interface in the trigger's own
     * container. With no interface trigger, the result is an empty list.
     */
    public ArrayList<NetworkInterfaceGroupObject> getInterfacesForDisplayInTable() {
        DataobjectManager manager = DataobjectManager.getInstance();
        ArrayList<NetworkInterfaceGroupObject> arrList = new ArrayList<NetworkInterfaceGroupObject>();

        FwNetworkInterfaceTrigger trig = triggerConditionObject.getInterfaceTrigger();

        if (trig == null) {
            return arrList;
        }

        for (int i = 0; i < trig.getObjReferenceCount(); i++) {
            ObjReference objRef = trig.getObjReference(i);
            // If the group lookup throws, the row keeps the reference's own name with a null type
            // and display name.
            String trgName = objRef.getName();
            String type = null;
            String disName = null;

            try {
                FwNetworkInterfaceGroup nicGroup = manager.getFwNetworkInterfaceGroup(objRef.getTargetId());
                trgName = nicGroup.getName();
                // The group name stands in when the group has no optional display name.
                disName = (nicGroup.getOptDisplayName() == null) ? (nicGroup.getName()) : (nicGroup.getOptDisplayName());
                FwInterfaceContainer container = nicGroup.getFwInterfaceContainer();
                if (container != null) {
                    // Only the first interface in the group's container supplies the type shown
                    // for the whole group.
                    FwNetworkInterface nic = container.getFwNetworkInterface(0);
                    if (nic != null) {
                        type = nic.getOptNetworkInterfaceTypeValue();
                    }
                }

            } catch (ConsoleException ex) {
                LoggerUtilities.logException(ex);
            } catch (ValidationException ex) {
                LoggerUtilities.logException(ex);
            }

            NetworkInterfaceGroupObject grpObj = new NetworkInterfaceGroupObject(trgName);
            grpObj.setType(type);
            grpObj.setDisplayName(disName);
            arrList.add(grpObj);
        }
        // With no container of individual interfaces, only the group rows are returned.
        FwInterfaceContainer cont = trig.getOptFwInterfaceContainer();

        if (cont == null) {
            return arrList;
        }

        for (int i = 0; i < cont.getFwNetworkInterfaceCount(); i++) {
            String str = cont.getFwNetworkInterface(i).getOptNetworkInterfaceDescString();
            // Only an empty description is replaced with a label derived from the interface type.
            // A null description stays null and becomes the row name as is.
            if (str != null && str.equals("")) {
                try {  
                    Integer type = cont.getFwNetworkInterface(i).getOptNetworkInterfaceType(); 
                    str = getInterfaceDisplay(type);
                }catch(Exception ex) {
                    LoggerUtilities.logException(ex);
                    str = "PPTP";
                }
            }
            NetworkInterfaceGroupObject netwrkIntrfaceObj = new NetworkInterfaceGroupObject(str);
            // Each row object is built, but disabled interfaces are not added.
            if (cont.getFwNetworkInterface(i).getOptEnable()) {
                arrList.add(netwrkIntrfaceObj);   //add only enabled interfaces in the table  
            }   
        }
        return arrList;
    }
    
    /**
     * Maps an interface type constant to a fixed English label. For example, ETHERNET gives
     * "Ethernet", while null and any unlisted type give "PPTP".
     */
    public static String getInterfaceDisplay(Integer type) {
        String interfaceStr = "";
        if(type == null) {
            interfaceStr = "PPTP";
        }else if(type.equals(FwNetworkInterface.ALL)) {
            interfaceStr = "All Adapters";
        }else if(type.equals(FwNetworkInterface.DUN)) {
            interfaceStr = "Dial-up";
        }else if(type.equals(FwNetworkInterface.ETHERNET)) {
            interfaceStr = "Ethernet";
        }else if(type.equals(FwNetworkInterface.VPN)) {
            interfaceStr = "Any VPN";
        }else {   
            interfaceStr = "PPTP";
        }
        return interfaceStr;
    }

    public void setInterfaces(ArrayList<NetworkInterfaceGroupObject> newInterfaces) {
        // Delegates to the wrapper's setInterfaces.
        triggerConditionObject.setInterfaces(newInterfaces);
    }

    /**
     * On first call, it reuses the rule's screen saver trigger if present. Otherwise it creates
     * one and attaches it to the rule's TriggerCondition, so merely reading this value can change
     * the rule.
     */
    public ScreenSaverObject getScreenSaver() {
        if (screenSaverObject == null) {
            FwScreenSaverTrigger screenTrigger = getTriggerCondition().getOptFwScreenSaverTrigger();
            if (screenTrigger == null) {
                screenTrigger = new FwScreenSaverTrigger();
                getTriggerCondition().setOptFwScreenSaverTrigger(screenTrigger);
            }
            screenSaverObject = new ScreenSaverObject(screenTrigger);
        }

        return screenSaverObject;
    }

    /**
     * Replaces only the cached wrapper and leaves the rule's screen saver trigger untouched.
     */
    public void setScreenSaver(ScreenSaverObject newScreenSaver) {
        screenSaverObject = newScreenSaver;
    }

    /**
     * getAction and getTracking return the same ActionObject, so the action and tracking columns
     * render from one object.
     */
    public ActionObject getAction() {
        return actionObject;
    }

    public void setAction(String newAction) {
        // Delegates the action text to the shared ActionObject, which acts on the rule's Action.
        actionObject.setAction(newAction);
    }

    public ActionObject getTracking() {
        return actionObject;
    }

    /*****************************************************************************
     * Retrieve Properties For Display 
     ******************************************************************************/
    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String newCreatedBy) {
        createdBy = newCreatedBy;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String desc) {
        description = desc;
    }

    public void setFwRuleType(int newType) {
        fwRuleType = newType;
    }

    public int getFwRuleType() {
        return fwRuleType;
    }

    public void setType(int newType) {
        type = newType;
    }

    public int getType() {
        return type;
    }

    public boolean isInherited() {
        // True only for INHERITED. Any other value, including numbers outside the constants,
        // counts as local.
        return type == INHERITED;
    }

    /**
     * Windows layout of 14 columns, 0 to 13. Column 0 shows row + 1 from the row argument, not the
     * no field, and any other column gives null.
     */
    public Object getValueAt(int row, int column) {
        Object value = null;
        switch (column) {
        case 0:
            value = new Integer(row + 1);
            break;
        case 1:
            value = getEnabled();
            break;
        case 2:
            value = getName();
            break;
        case 3:
            value = getAction();
            break;
        case 4:
            value = getApplications();
            break;
        case 5:
            value = getHosts();
            break;
        case 6:
            value = getProtocolContainers();
            break;
        case 7:
            value = getTracking();
            break;
        case 8:
            value = getSeverity();
            break;
        case 9:
            // Rebuilt on every call, with a DataobjectManager lookup per referenced interface
            // group.
            value = getInterfacesForDisplayInTable();
            break;
        case 10:
            value = getSchedules();
            break;
        case 11:
            // May create and attach a screen saver trigger on first read (see getScreenSaver).
            value = getScreenSaver();
            break;
        case 12:
            value = getCreatedBy();
            break;
        case 13:
            value = getDescription();
            break;
        }

        return value;
    }

    /**
     * Mac layout of 10 columns. It has no applications, interfaces, schedules or screen saver
     * columns, so hosts move to 4, protocols to 5, tracking to 6, severity to 7, creator to 8 and
     * description to 9.
     */
    public Object getValueForMacAt(int row, int column) {
        Object value = null;
        switch (column) {
        case 0:
            value = new Integer(row + 1);
            break;
        case 1:
            value = getEnabled();
            break;
        case 2:
            value = getName();
            break;
        case 3:
            value = getAction();
            break;
        case 4:
            value = getHosts();
            break;
        case 5:
            value = getProtocolContainers();
            break;
        case 6:
            value = getTracking();
            break;
        case 7:
            value = getSeverity();
            break;
        case 8:
            value = getCreatedBy();
            break;
        case 9:
            value = getDescription();
            break;
        }

        return value;
    }

    /**
     * Column indexes match getValueAt. Column 7 (tracking) has no case and is ignored, and column
     * 0 stores into no, which getValueAt does not read back.
     */
    public void setValueAt(int row, int column, Object value) {
        switch (column) {
        case 0:
            setNo((Integer) value);
            break;
        case 1:
            // The value must be a non-null Boolean. Null unboxing throws NullPointerException, and
            // other types throw ClassCastException.
            setEnabled(((Boolean) value).booleanValue());
            break;
        case 2:
            setName((String) value);
            break;
        case 3:
            // Expects a String action value, which is passed to the shared ActionObject.
            setAction((String) value);
            break;
        case 4:
            setApplications((ArrayList<ApplicationObject>) Cast.cast(value));
            break;
        case 5:
            setHosts((ArrayList<HostObject>) Cast.cast(value));
            break;
        case 6:
            setProtocolContainers((ArrayList<ProtocolContainerObject>) Cast.cast(value));
            break;
        case 8:
            // Stores the label as given, without checking that it appears in SEVERITY.
            setSeverity((String) value);
            break;
        case 9:
            setInterfaces((ArrayList<NetworkInterfaceGroupObject>) Cast.cast(value));
            break;
        case 10:
            setSchedules((ArrayList<ScheduleObject>) Cast.cast(value));
            break;
        case 11:
            setScreenSaver((ScreenSaverObject) value);
            break;
        case 12:
            setCreatedBy((String) value);
            break;
        case 13:
            setDescription((String) value);
            break;
        }
    }

    /**
     * Uses the Mac column layout of getValueForMacAt. Column 6 (tracking) has no case and is
     * ignored.
     */
    public void setValueForMacAt(int row, int column, Object value) {
        switch (column) {
        case 0:
            setNo((Integer) value);
            break;
        case 1:
            setEnabled(((Boolean) value).booleanValue());
            break;
        case 2:
            setName((String) value);
            break;
        case 3:
            setAction((String) value);
            break;
        case 4:
            setHosts((ArrayList<HostObject>) Cast.cast(value));
            break;
        case 5:
            setProtocolContainers((ArrayList<ProtocolContainerObject>) Cast.cast(value));
            break;
        case 7:
            setSeverity((String) value);
            break;
        case 8:
            setCreatedBy((String) value);
            break;
        case 9:
            setDescription((String) value);
            break;
        }
    }

    /**
     * osType 1 selects the Windows layout check and 2 the Mac one. Any other value makes every
     * cell read-only.
     */
    public boolean isCellEditable(int column, int osType) {
        switch (osType) {
        case 1:
            // Windows
            return isWindowsRuleCellEditable(column);
        case 2:
            // Mac
            return isMacRuleCellEditable(column);
        }
        return false;
    }

    private boolean isWindowsRuleCellEditable(int column) {
        // Under an SB-product license, a rule whose type code is set and is not exactly "N" is
        // read-only in every column.
        if (LicenseObject.getInstance().isSBProduct() && rule.getOptRuleType() != null
                && !rule.getOptRuleType().equals("N")) {                
            return false;
        }

        // Only the enable box, the name and the severity can ever be edited here, and name and
        // severity only for non-inherited rules.
        switch (column) {
        case 0:
            // row number is never editable.
            return false;
        case 1:
            // enable box: enabled = true / disabled = false
            return true;
        case 2:
            // rule name is editable for a non inherited entry.
            return (!isInherited());
        case 3:
            // action is never editable here.
            return false;
        case 8:
            // severity is editable for a non inherited entry.
            return (!isInherited());

        }
        return false;
    }

    private boolean isMacRuleCellEditable(int column) {
        // Same license check as the Windows variant.
        if (LicenseObject.getInstance().isSBProduct() && rule.getOptRuleType() != null
                && !rule.getOptRuleType().equals("N")) {
            return false;
        }

        // Same rules as the Windows variant, except that severity sits in column 7 of the Mac
        // layout.
        switch (column) {
        case 0:
            // row number is never editable.
            return false;
        case 1:
            // enable box: enabled = true / disabled = false
            return true;
        case 2:
            // rule name is editable for a non inherited entry.
            return (!isInherited());
        case 3:
            // action is never editable here.
            return false;
        case 7:
            // severity is editable for a non inherited entry.
            return (!isInherited());

        }
        return false;
    }

    /**
     * Case-insensitive. Any set type code other than N or B counts, so H, M and L do, and so would
     * any unlisted code.
     */
    public boolean isSecurityRule() {
        if (rule.getOptRuleType() == null || "N".equalsIgnoreCase(rule.getOptRuleType())
                || "B".equalsIgnoreCase(rule.getOptRuleType())) {
            return false;
        }
        return true;
    }

    public boolean isBelowSecurityRule() {
        // A null type code gives false, since equalsIgnoreCase(null) returns false.
        if ("B".equalsIgnoreCase(rule.getOptRuleType())) {
            return true;
        }
        return false;
    }

    public boolean isMediumSecurityRule() {
        if ("M".equalsIgnoreCase(rule.getOptRuleType())) {
            return true;
        }
        return false;
    }

    public boolean isLowSecurityRule() {
        if ("L".equalsIgnoreCase(rule.getOptRuleType())) {
            return true;
        }
        return false;
    }

    public boolean isHighSecurityRule() {
        if ("H".equalsIgnoreCase(rule.getOptRuleType())) {
            return true;
        }
        return false;
    }

    public boolean isNormalRule() {
        // A rule with no type code counts as normal.
        if (rule.getOptRuleType() == null || "N".equalsIgnoreCase(rule.getOptRuleType())) {
            return true;
        }
        return false;
    }

    public boolean hasName() {
        String name = getName();
        // Names made only of whitespace count as no name.
        return (name != null && name.trim().length()>0 );
    }
    
    public FirewallRule getFirewallRule() {
        // Returns the live wrapped rule, which holds field edits only after update().
        return rule;
    }

    // For copy and paste
    @Override
    public CopitableObject getPastedObject() throws ConsoleException {
        WashIDHandler washer = new WashIDHandler();
        // Local map passed to duplicateObject and discarded after the call.
        Map<String, TopLevelObject> createdObj = new HashMap<String, TopLevelObject>();
        try {
            FirewallRule newRule = (FirewallRule) washer.duplicateObject(rule, createdObj);
            FirewallRuleObject newRuleObject = new FirewallRuleObject(newRule);
            newRuleObject.setOsPlatform(getOsPlatform());
            return newRuleObject;
        } catch (Exception ex) {
            // Any failure during duplication is rethrown wrapped in ConsoleException.
            throw new ConsoleException(ex);
        }
    }

    public String getRuleType() {
        return rule.getOptRuleType();
    }

    public void setRuleType(String ruleType) {
        // Writes straight into the rule, unlike name and severity, which wait for update().
        rule.setOptRuleType(ruleType);
    }

    public int getOsPlatform() {
        return osPlatform;
    }

    public void setOsPlatform(int osPlatform) {
        this.osPlatform = osPlatform;
    }

    @Override
    public boolean equals(Object obj) {
        // Two wrappers are equal when their rules share an id, whatever their other fields hold.
        // hashCode uses the same id to stay consistent with this.
        if (obj instanceof FirewallRuleObject) {
            String ruleId = ((FirewallRuleObject) obj).rule.getId();
            return rule.getId().equals(ruleId);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return rule.getId().hashCode();
    }
}
