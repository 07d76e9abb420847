/*
 * Reads the default shared policy template once, at construction, and keeps one prototype of each
 * default config object in it. Policies are stamped with the creator name, a display name from a
 * resource bundle and the default description. init walks every container of the template, takes
 * its first child and passes it to three type-dispatching methods in turn. These handle location,
 * host-integrity parameter and FwIdsLibrary objects; policies; and admin-defined scans, which are
 * filed by ID into per-platform maps. The getters afterwards hand out clones, so callers can edit
 * results without changing the prototypes that later calls receive.
 */
package com.ralrora.scm.util;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.schema.AdaptivePolicy;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwIdsLibrary;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicy;
import com.ralrora.scm.common.configobject.schema.HidPolicy;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.LinuxAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.MemPolicy;
import com.ralrora.scm.common.configobject.schema.NtrPolicy;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.exception.CommonException;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.hi.library.HiParm_EnforceAsw;
import com.ralrora.scm.hi.library.HiParm_EnforceAv;
import com.ralrora.scm.hi.library.HiParm_EnforceFw;
import com.ralrora.scm.hi.library.HiParm_EnforcePatch;
import com.ralrora.scm.hi.library.HiParm_EnforceServicePack;
import com.ralrora.scm.hi.library.HiParm_Popup;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Holds the default config objects read from the default shared policy template.
 * All stored objects are cloned before they are given out.
 */
public class DefaultSchemaObject
{
    /**
     * Resource bundle that supplies the display names set by initPolicy.
     */
    private static final MessageResourcesFile TEMPLATE_RES = new MessageResourcesFile("com.ralrora.scm.util.template.template_displayname");
    private static final String DEFAULT_DESC = "";

    /**
     * Scan maps are keyed by each scan's getId(), so when an ID appears twice the later scan
     * replaces the earlier one.
     */
    private final Map<String, AdminDefinedScan> avAdminDefinedScanMap = new HashMap<>();
    private final Map<String, MacAdminDefinedScan> avMacintoshAdminDefinedScanMap = new HashMap<>();
    private final Map<String, LinuxAdminDefinedScan> avLinuxAdminDefinedScanMap = new HashMap<>();

    /**
     * A single-object field stays null when the template holds no object of its type; most getters
     * then return null through getClone.
     */
    private SemLocationConfig semLocationConfig;
    private AvPolicy avPolicy;
    private LuPolicy luPolicy;
    private HidPolicy hidPolicy;
    private MemPolicy memPolicy;
    private NtrPolicy ntrPolicy;
    private LuContentPolicy luContentPolicy;
    private PolicyOverride policyOverride;
    private FwFirewallPolicy firewallPolicy;

    private HiHostIntegrityPolicy hostintegrityPolicy;
    private FwIdsLibrary idsLibrary;
    private OpAppProtectionPolicy osProtectionPolicy;
    private IdsPolicy idsPolicy;
    private AdaptivePolicy adaptivePolicy;
    // HiParm * relates to host integrity
    private HiParm_EnforceAv enforceAv;
    private HiParm_EnforceServicePack enforceServicePack;
    private HiParm_EnforcePatch enforcePatch;
    private HiParm_EnforceFw enforceFw;
    private HiParm_EnforceAsw enforceAsw;
    private HiParm_Popup popup;

    /**
     * Any Exception raised while reading the template reaches the caller as CommonException, so no
     * partly loaded instance is returned.
     */
    public DefaultSchemaObject(String creator) throws CommonException {
        init(creator);
    }

    private void init(String adminName) throws CommonException {
        try {
            // Each template child is expected to be a SchemaContainer whose first child is the
            // ConfigObject. Any other type throws ClassCastException, which the catch below wraps.
            Template temp = TemplateManager.getDefaultSharedPolicyTemplate(false);
            SchemaContainer container = temp.getSchemaContainer();
            for (AbstractSchema abstractSchema : container.getChildren()) {
                SchemaContainer con = (SchemaContainer)abstractSchema;
                List<AbstractSchema> children = con.getChildren();
                // This check runs only when assertions are enabled, and its AssertionError is not
                // an Exception, so it escapes unwrapped. With assertions off, an empty container
                // makes get(0) throw IndexOutOfBoundsException, which is wrapped in
                // CommonException.
                assert(!children.isEmpty());
                ConfigObject conObj = (ConfigObject) children.get(0);
                // Every object goes through all three dispatchers. Each one uses an if/else chain,
                // so at most one branch per dispatcher acts on a given object.
                initConfigObject(conObj, adminName);
                initPolicy(conObj, adminName);
                initAdminDefinedScanMap(conObj);
            }
        } catch (Exception exc) {
            throw new CommonException("DefaultSchemaObject init failed", exc);
        }
    }
    
    /**
     * A later object of the same type overwrites an earlier one. Only the location config and the
     * library are altered before storage: the location config gets the default description and the
     * library gets the creator. The host-integrity parameters are stored as read.
     */
    private void initConfigObject(ConfigObject conObj, String adminName) {
        if (conObj instanceof SemLocationConfig) {
            semLocationConfig = (SemLocationConfig) conObj;
            semLocationConfig.setOptDescription(DEFAULT_DESC);
        } else if (conObj instanceof HiParm_EnforceAv) {
            enforceAv = (HiParm_EnforceAv) conObj;
        } else if (conObj instanceof HiParm_EnforceServicePack) {
            enforceServicePack = (HiParm_EnforceServicePack) conObj;
        } else if (conObj instanceof HiParm_EnforcePatch) {
            enforcePatch = (HiParm_EnforcePatch) conObj;
        } else if (conObj instanceof HiParm_EnforceFw) {
            enforceFw = (HiParm_EnforceFw) conObj;
        } else if (conObj instanceof HiParm_EnforceAsw) {
            enforceAsw = (HiParm_EnforceAsw) conObj;
        } else if (conObj instanceof HiParm_Popup) {
            popup = (HiParm_Popup) conObj;
        } else if (conObj instanceof FwIdsLibrary) {
            idsLibrary = (FwIdsLibrary) conObj;
            idsLibrary.setOptCreator(adminName);
        }
    }

    /**
     * Scans are stored as read, with no creator, name or description change, and the map holds the
     * template object itself, which the getters clone.
     */
    private void initAdminDefinedScanMap(ConfigObject conObj) {
        if (conObj instanceof AdminDefinedScan) {
            AdminDefinedScan adminDefinedScan = (AdminDefinedScan) conObj;
            String objRef = adminDefinedScan.getId();
            avAdminDefinedScanMap.put(objRef, adminDefinedScan);
        } else if (conObj instanceof MacAdminDefinedScan) {
            MacAdminDefinedScan macAdminDefinedScan = (MacAdminDefinedScan) conObj;
            String objRef = macAdminDefinedScan.getId();
            avMacintoshAdminDefinedScanMap.put(objRef, macAdminDefinedScan);
        } else if (conObj instanceof LinuxAdminDefinedScan) {
            LinuxAdminDefinedScan adminDefinedScan = (LinuxAdminDefinedScan) conObj;
            String objRef = adminDefinedScan.getId();
            avLinuxAdminDefinedScanMap.put(objRef, adminDefinedScan);
        }
    }

    /**
     * Each matched policy gets the creator, a bundle display name and the default description. For
     * most types, a later object of the same type replaces the stored one.
     */
    private void initPolicy(ConfigObject conObj, String adminName) {
        if (conObj instanceof FwFirewallPolicy) {
            // Only the first firewall policy is kept. If one is already stored, the lambda does
            // nothing and the setters below run again on the stored policy, not on conObj.
            // Example: with two firewall policies in the template, the first stays stored and the
            // second is left untouched.
            Optional.ofNullable(firewallPolicy).ifPresentOrElse(v -> {}, () -> firewallPolicy = (FwFirewallPolicy) conObj);
            firewallPolicy.setOptCreator(adminName);
            firewallPolicy.setName(TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.NEW.FIREWALL.POLICY$$"));
            firewallPolicy.setOptDescription(DEFAULT_DESC);
        } else if (conObj instanceof HiHostIntegrityPolicy) {
            hostintegrityPolicy = (HiHostIntegrityPolicy) conObj;
            hostintegrityPolicy.setOptCreator(adminName);
            hostintegrityPolicy.setName(TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.NEW.HOST.INTEGRITY.POLICY$$"));
            hostintegrityPolicy.setOptDescription(DEFAULT_DESC);
        } else if (conObj instanceof OpAppProtectionPolicy) {
            osProtectionPolicy = (OpAppProtectionPolicy) conObj;
            osProtectionPolicy.setOptCreator(adminName);
            osProtectionPolicy.setName(TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.NEW.OS.PROTECTION.POLICY$$"));
            osProtectionPolicy.setOptDescription(DEFAULT_DESC);
        } else if (conObj instanceof IdsPolicy) {
            idsPolicy = (IdsPolicy) conObj;
            idsPolicy.setOptCreator(adminName);
            idsPolicy.setName(TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.NEW.IPS.LIBRARY$$"));
            idsPolicy.setOptDescription(DEFAULT_DESC);
        } else if (conObj instanceof HidPolicy) {
            // There is no setOptCreator call here, so the HID policy keeps whatever creator it had
            // in the template.
            hidPolicy = (HidPolicy) conObj;
            hidPolicy.setName(TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.NEW.HID.POLICY$$"));
            hidPolicy.setOptDescription(DEFAULT_DESC);
        } else if (conObj instanceof MemPolicy) {
            memPolicy = (MemPolicy) conObj;
            memPolicy.setOptCreator(adminName);
            memPolicy.setName(TEMPLATE_RES.getString("$$I18n.DefaultSPlcyTp.NEW.MEM.POLICY$$"));
            memPolicy.setOptDescription(DEFAULT_DESC);
        } else if (conObj instanceof NtrPolicy) {
            ntrPolicy = (NtrPolicy) conObj;
            ntrPolicy.setOptCreator(adminName);
            ntrPolicy.setName(TEMPLATE_RES.getString("$$I18n.DefaultSPlcyTp.NEW.NTR.POLICY$$"));
            ntrPolicy.setOptDescription(DEFAULT_DESC);
        } else if (conObj instanceof LuPolicy) {
            luPolicy = (LuPolicy) conObj;
            luPolicy.setOptCreator(adminName);
            luPolicy.setName(TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.NEW.LUP.POLICY$$"));
            luPolicy.setOptDescription(DEFAULT_DESC);
        } else if (conObj instanceof LuContentPolicy) {
            luContentPolicy = (LuContentPolicy) conObj;
            luContentPolicy.setOptCreator(adminName);
            luContentPolicy.setName(TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.NEW.LUCP.POLICY$$"));
            luContentPolicy.setOptDescription(DEFAULT_DESC);
        } else if (conObj instanceof AvPolicy) {
            // Same keep-first rule as the firewall policy: a second AvPolicy leaves the first one
            // stored, and the second is itself not renamed.
            Optional.ofNullable(avPolicy).ifPresentOrElse(v -> {}, () -> avPolicy = (AvPolicy) conObj);
            avPolicy.setOptCreator(adminName);
            avPolicy.setName(TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.NEW.AV.POLICY$$"));
            avPolicy.setOptDescription(DEFAULT_DESC);
        } else if (conObj instanceof PolicyOverride) {
            policyOverride = (PolicyOverride) conObj;
            policyOverride.setOptCreator(adminName);
            policyOverride.setName(TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.NEW.POLICYOVERRIDE.POLICY$$"));
            policyOverride.setOptDescription(DEFAULT_DESC);
        } else if (conObj instanceof AdaptivePolicy) {
            adaptivePolicy = (AdaptivePolicy) conObj;
            adaptivePolicy.setOptCreator(adminName);
            adaptivePolicy.setName(TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.NEW.ADAPTIVE.POLICY$$"));
            adaptivePolicy.setOptDescription(DEFAULT_DESC);
        }
    }

    /**
     * Builds a new HashMap on each call with every scan cloned, so adding, removing or replacing
     * entries in the result leaves the stored map unchanged. Example: stored {id1 -> scan} gives
     * {id1 -> clone of scan}, and removing id1 from it keeps the stored entry.
     */
    public Map<String, AdminDefinedScan> getAvAdminDefinedScanMap() {
        Map<String, AdminDefinedScan> cloneMap = new HashMap<>();
        avAdminDefinedScanMap.forEach((k,v) -> cloneMap.put(k, (AdminDefinedScan)v.clone()));
        return cloneMap;
    }

    /**
     * Same per-call cloned copy as the Windows map above, for Mac scans.
     */
    public Map<String, MacAdminDefinedScan> getAvMacintoshAdminDefinedScanMap() {
        Map<String, MacAdminDefinedScan> cloneMap = new HashMap<>();
        avMacintoshAdminDefinedScanMap.forEach((k,v) -> cloneMap.put(k, (MacAdminDefinedScan)v.clone()));
        return cloneMap;
    }

    /**
     * Same per-call cloned copy, for Linux scans.
     */
    public Map<String, LinuxAdminDefinedScan> getAvLinuxAdminDefinedScanMap() {
        Map<String, LinuxAdminDefinedScan> cloneMap = new HashMap<>();
        avLinuxAdminDefinedScanMap.forEach((k,v) -> cloneMap.put(k, (LinuxAdminDefinedScan)v.clone()));
        return cloneMap;
    }

    public SemLocationConfig getDefaultSemLocationConfig() {
        // Calls clone directly instead of getClone, so it throws NullPointerException when the
        // template had no SemLocationConfig.
        return (SemLocationConfig) semLocationConfig.clone();
    }

    public FwFirewallPolicy getDefaultFirewallPolicy() {
        // Also clones directly, so without a firewall policy in the template it throws
        // NullPointerException instead of returning null.
        return (FwFirewallPolicy) firewallPolicy.clone();
    }

    public AvPolicy getDefaultAvPolicy() {
        // From here on every getter goes through getClone, so a type absent from the template
        // returns null.
        return (AvPolicy) getClone(avPolicy);
    }

    public HidPolicy getDefaultHidPolicy() {
        return (HidPolicy) getClone(hidPolicy);
    }

    public MemPolicy getDefaultMemPolicy() {
        return (MemPolicy) getClone(memPolicy);
    }

    public NtrPolicy getDefaultNtrPolicy() {
        return (NtrPolicy) getClone(ntrPolicy);
    }

    public LuPolicy getDefaultLiveUpdatePolicy() {
        return (LuPolicy) getClone(luPolicy);
    }

    public LuContentPolicy getDefaultLiveUpdateContentPolicy() {
        return (LuContentPolicy) getClone(luContentPolicy);
    }

    public PolicyOverride getDefaultPolicyOverride() {
        return (PolicyOverride) getClone(policyOverride);
    }

    public HiHostIntegrityPolicy getDefaultHostIntegrityPolicy() {
        return (HiHostIntegrityPolicy) getClone(hostintegrityPolicy);
    }

    public AdaptivePolicy getDefaultAdaptivePolicy() {
        return (AdaptivePolicy) getClone(adaptivePolicy);
    }

    public HiParm_EnforceAv getEnforceAv() {
        // The host-integrity parameters come back as read from the template, changed only by being
        // cloned.
        return (HiParm_EnforceAv) getClone(enforceAv);
    }

    public HiParm_EnforceServicePack getEnforceServicePack() {
        return (HiParm_EnforceServicePack) getClone(enforceServicePack);
    }

    public HiParm_EnforcePatch getEnforcePatch() {
        return (HiParm_EnforcePatch) getClone(enforcePatch);
    }

    public HiParm_EnforceFw getEnforceFw() {
        return (HiParm_EnforceFw) getClone(enforceFw);
    }

    public HiParm_EnforceAsw getEnforceAsw() {
        return (HiParm_EnforceAsw) getClone(enforceAsw);
    }

    public HiParm_Popup getPopup() {
        return (HiParm_Popup) getClone(popup);
    }

    public FwIdsLibrary getDefaultFwIdsLibrary() {
        // The clone carries the creator set in initConfigObject, because the stored library was
        // modified before it was kept.
        return (FwIdsLibrary) getClone(idsLibrary);
    }

    public OpAppProtectionPolicy getDefaultOSProtectionPolicy() {
        return (OpAppProtectionPolicy) getClone(osProtectionPolicy);
    }

    public IdsPolicy getIdsPolicy() {
        return (IdsPolicy) getClone(idsPolicy);
    }

    /**
     * Null-safe clone used by most getters: a type missing from the template yields null instead
     * of an exception. It is package-private, so other classes in this package can call it.
     */
    ConfigObject getClone(ConfigObject obj) {
        return obj == null ? null : (ConfigObject) obj.clone();
    }
}
