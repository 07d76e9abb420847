/*
 * Builds an HTML summary of one group's policies and locations. getHTMLText prepares a shared XSL
 * transformer once, from the policysummtemp.xsl resource and the localized labels. It then fills a
 * DOM document: group-level attributes first, then one Location element per location, holding its
 * conditions, modes, applied policies and cloud policies, and last a TableInfo block of labels.
 * The document is serialized to bytes and transformed into HTML. The static transformer,
 * initialized flag and values array are shared by every instance. The caller's ExpandStatus map,
 * keyed by location id, supplies each location's expand flags.
 */
package com.ralrora.scm.console.handler.HTMLTemp;

import com.ralrora.scm.common.configobject.EnabledObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.schema.HidPolicy;
import com.ralrora.scm.common.configobject.schema.MemPolicy;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.TdadPolicy;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.CloudPolicyHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.AlSignatureObject;
import com.ralrora.scm.console.logicobject.AlSignatureOrObject;
import com.ralrora.scm.console.logicobject.AppAuthenticationObject;
import com.ralrora.scm.console.logicobject.AppliedPolicyObject;
import com.ralrora.scm.console.logicobject.ComputerLockdownProtectionObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.IDSObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.LocationObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.OverflowObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.CloudUtil;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.TimeCounter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PolicyTemp {
	
	/**
	 * Element names for policy entries written under a Location element; the cloud ones are also
	 * compared in appendCloudPolicyElement to set the allow and deny list flags.
	 */
	private static final String LIVE_UPDATE_POLICY = "LiveUpdatePolicy";
    private static final String IDS_POLICY = "IdsPolicy";
    private static final String AV_POLICY = "AvPolicy";
    private static final String OS_PROTECTION_POLICY = "OSProtectionPolicy";
    private static final String OVERRIDE_POLICY = "OverridePolicy";
    private static final String CLOUD_OVERRIDE_POLICY_WHITE_LIST = "CloudOverridePolicyWhiteList";
    private static final String CLOUD_OVERRIDE_POLICY_BLACK_LIST = "CloudOverridePolicyBlackList";
    private static final String CLOUD_POLICY_MEM = "CloudPolicyMEM";
    private static final String HOST_INTEGRITY_POLICY = "HostIntegrityPolicy";
    private static final String FIREWALL_POLICY = "FirewallPolicy";
    private static final String HID_POLICY = "HidPolicy";
    private static final String MEM_POLICY = "MemPolicy";
    private static final String NTR_POLICY = "NtrPolicy";
    private static final String TDAD_POLICY = "TdadPolicy";
    private static final String UPGRADE_POLICY = "UpgradePolicy";
    private static final String QUARANTINE_UPGRADE_POLICY = "QuarantineUpgradePolicy";
    private static final String ADAPTIVE_POLICY = "AdaptivePolicy";
    private static final String QUARANTINE_ADAPTIVE_POLICY = "QuarantineAdaptivePolicy";
    /**
     * Built once by init and then reused by every instance and every call, so the stylesheet
     * parameters set in init stay fixed after the first run.
     */
    private static Transformer transformer;
    /**
     * Set to true only as the last step of init, so if init throws part way the flag stays false
     * and the next getHTMLText call tries again.
     */
    private static boolean initialized = false;
    /**
     * Holds the serialized source of the most recent getHTMLText call; each call overwrites it and
     * byteSource.
     */
    private Source xmlSource;
    private byte[] byteSource;
    /**
     * Bundle for localized labels; init reads it to fill values, and createLocations and
     * appendCloudPolicies read it directly for per-location text.
     */
    private MessageResourcesFile msgRes;

    public PolicyTemp() {
        // Each instance loads its own bundle, but the labels placed in the shared values array
        // come from whichever instance runs init first.
        msgRes = new MessageResourcesFile("com.ralrora.scm.console.handler.handler");
    }
    
    /**
     * Returns at once after the first full run; otherwise it compiles the stylesheet, sets its
     * parameters and fills the label table.
     */
    private void init() throws IOException, TransformerConfigurationException {
        if(initialized) {
            return;
        }
        TransformerFactory factory = TransformerFactory.newInstance();
        // JAXP factories throw IllegalArgumentException for attributes they don't recognize, so
        // this line ties init to a factory that accepts this JDK property.
        factory.setAttribute("jdk.xml.xpathExprGrpLimit", "11");
        // Resolved relative to ConsoleMain's package; if the resource is absent, getResource
        // returns null and the openStream call fails with a NullPointerException.
        URL fu = ConsoleMain.class.getResource("policysummtemp.xsl");
        Source source = new StreamSource(fu.openStream());
        // Only one Transformer is ever made from these Templates; it is kept in the static field.
        Templates template = factory.newTemplates(source);
        transformer = template.newTransformer();

        // Stylesheet parameters come from the UI font and color utilities, with colors turned into
        // strings and arrow and cloud images passed as URL strings.
        transformer.setParameter("fontName", UIFontUtilities.STANDARD_FONT_NAME);
        transformer.setParameter("fontSize", UIFontUtilities.STANDARD_FONT_SIZE_WITH_UNITS);
        transformer.setParameter("enabledColor",UIColorUtilities.colorToString(UIColorUtilities.DEFAULT_FOREGROUND));
        transformer.setParameter("disabledColor",UIColorUtilities.colorToString(UIColorUtilities.CONTROL_DISABLED_FOREGROUND));
        transformer.setParameter("expandRowBackground", UIColorUtilities.colorToString(UIColorUtilities.TABLE_STRIPE));
        transformer.setParameter("hyperlinkColor", UIColorUtilities.colorToString(UIColorUtilities.LINK_FOREGROUND));
        transformer.setParameter("hyperlinkHoverColor", UIColorUtilities.colorToString(UIColorUtilities.LINK_HOVER_FOREGROUND));
        transformer.setParameter("onColor", UIColorUtilities.colorToString(UIColorUtilities.ON_FOREGROUND_COLOR));
        transformer.setParameter("upArrow",CustomLookAndFeel.UP_ARROW_URL.toString());
        transformer.setParameter("downArrow",CustomLookAndFeel.DOWN_ARROW_URL.toString());
        transformer.setParameter("cloud",CustomLookAndFeel.CLOUD_URL.toString());
        transformer.setParameter("cloud_inherited",CustomLookAndFeel.CLOUD_INHERITED_URL.toString());

        // values is filled by index, so values[i] is always the label for keys[i]; for example
        // keys[0] "AgentPolicyAt" is looked up as "PolicyTemp.AgentPolicyAt".
        for (int i=0; i<keys.length; i++) {
            values[i] = msgRes.getString("PolicyTemp." + keys[i]);
        }
        
        // Marking init done only here keeps a failed run from leaving a half-configured
        // transformer marked as ready.
        initialized = true;
    }

    /**
     * Returns the transformed HTML after it passes through UIUtilities.takeOutMeta. Configuration,
     * I/O and transform errors are logged and rethrown wrapped in ConsoleException.
     */
    public String getHTMLText(GroupPolicyObject groupObj, Map<String, ExpandStatus> expandStatusMap) throws ConsoleException {
        TimeCounter timeCounter = new TimeCounter();
        try {
            // Lazy setup: the first call pays for compiling the stylesheet.
            if(!initialized) {
                init();
            }
            // Called on the group object before any of its data is read into the document.
            groupObj.calculateLastestT();
            // The time counter is logged here and again after the transform, so the log shows how
            // long document building and the transform each took.
            Document sourceDoc = getSourceDoc(groupObj, expandStatusMap);
            ConsoleLogger.log("PolicyTemp> getHTMLText>> Source document generated in: "+timeCounter.toStringEx2(true));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The DOM is serialized to bytes and read back as a StreamSource; the transformer gets
            // its input from this byte stream rather than from the DOM itself.
            XMLHelper.serialize(sourceDoc, out);
            out.close();
            byteSource = out.toByteArray();
            xmlSource = new StreamSource(new ByteArrayInputStream(byteSource));

            ByteArrayOutputStream outStream = new ByteArrayOutputStream(); 
            Result result = new StreamResult(outStream);
            // The same static Transformer serves every PolicyTemp instance, so its parameters are
            // whatever init set.
            transformer.transform(xmlSource, result);
            // The transform output is decoded as UTF-8 before being handed to takeOutMeta.
            String data = UIUtilities.takeOutMeta(outStream.toString("UTF-8"));
            ConsoleLogger.log("PolicyTemp> getHTMLText>> HTML document geranated in: "+timeCounter.toStringEx2(true));
            return data;
        } catch(TransformerConfigurationException ex) {
            LoggerUtilities.logException(ex);
            throw new ConsoleException(ex);
        } catch(IOException ex) {
            LoggerUtilities.logException(ex);
            throw new ConsoleException(ex);
        } catch(TransformerException ex) {
            LoggerUtilities.logException(ex);
            throw new ConsoleException(ex);
        }
    }

    /**
     * Builds the root GroupPolicy element and its group-wide attributes, then adds the locations
     * and, last, the TableInfo label block.
     */
    private Document getSourceDoc(GroupPolicyObject groupObj, Map<String, ExpandStatus> expandStatusMap) throws ConsoleException { 
        Document doc = XMLHelper.newDocument();
        Element root = doc.createElement("GroupPolicy");
        doc.appendChild(root);
        // Names longer than 23 characters become their first 20 characters plus "...", 23
        // characters in all. A 24-character name shows as 20 characters and "...", while a name of
        // exactly 23 is kept whole.
        if(groupObj.getGroupName().length() > 23) {
            root.setAttribute("Name", groupObj.getGroupName().substring(0,20)+"...");
        } else {
            root.setAttribute("Name", groupObj.getGroupName());
        }

        LicenseObject licenseObj = LicenseObject.getInstance();
        // Written as "true" or "false" by string concatenation with the boolean.
        root.setAttribute("IsGlobal", ""+groupObj.getGroupObject().isGlobal());
        root.setAttribute("Inherit", groupObj.isInherit() ? "true":"false");
        // A global group gets an empty ParentGroup; any other group's parent is dereferenced, so a
        // non-global group is expected to have one.
        root.setAttribute("ParentGroup", groupObj.getGroupObject().isGlobal() ? "" : groupObj.getGroupObject().getParentGroup().getDisplayName());
        String productName = licenseObj.getProductName();
        root.setAttribute("ProductName", productName);
        
        IDSObject idsObj = groupObj.getIDSObject();
        boolean showIds = idsObj.isShowIds();
        AppAuthenticationObject appObj = groupObj.getAppAuthenticationObject();
        // The attribute is written only when the feature is shown and the admin has the "0x23"
        // policy-type privilege; otherwise it is absent rather than "false".
        if (appObj.isShowAppAuthentication() && 
            AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x23"))
            root.setAttribute("EnableAppAuthentication", (appObj.getEnabled() ? "true":"false"));
        
        OverflowObject overflow = groupObj.getOverflowObject();
        // Unlike the neighbouring switches, buffer overflow depends only on its show flag and has
        // no privilege check.
        boolean showOverflow = overflow.showBufferOverflow();
        if(showOverflow)
            root.setAttribute("EnableBufferOverrun", (overflow.getEnabled() ? "true":"false"));

        // Same pattern as above, with the "0x24" privilege: no attribute at all unless both
        // conditions hold.
        if (showIds && AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x24"))
            root.setAttribute("EnableIDS", (idsObj.getEnabled() ? "true":"false"));
        
        ComputerLockdownProtectionObject lockdownObj = groupObj.getComputerLockdownProtectionObject();
        // Written only when the lockdown feature is shown and the admin holds the "0x25"
        // privilege.
        if (lockdownObj.isShowLockdown() && 
             AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x25"))
            root.setAttribute("EnableLockdown", (lockdownObj != null && lockdownObj.isEnabled() ? "true":"false"));

        // This attribute is only ever "true"; without the "0x26" privilege it is left out
        // altogether.
        if(AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x26"))
            root.setAttribute("EnableLiveupdateContentPolicySettings", "true");

        // Locations are appended before TableInfo, so TableInfo is always the last child of the
        // root.
        createLocations(doc, root, groupObj, expandStatusMap, licenseObj);
        createTableInfo(doc, root);
        
        return doc;
    }


    /**
     * Each key is used as an element name under TableInfo, so it must be a valid XML name. Its
     * position must match values, and each needs a "PolicyTemp." message in the bundle.
     */
    private static String[] keys = new String[]{
        "AgentPolicyAt",
        "PolicySerialNo",
        "PolicySize",
        "PolicyDate",
        "IPSSerialNo",
        "UseSamePolicyAsParentGroup", /*inherit*/
        "LocationOverview",
        "Location",
        "ExpandLoc",
        "SwitchToThisLocationWhen",
        "Edit",
        "EditSettings",
        "ExpandLocCondition",
        "NoConditionSpecifiedForThisLocation",
        "QuarantinePoliciesWhenHostIntegrityFails",
        "AND",
        "OR",
        "Policies",
        "Add",
        "ExpandPolicy",
        "SharedCloud",
        "SharedExternal",
        "NoPolicyAppliedToThisLocation",
        "AdvancedSettings",
        "ExpandAdvancedSetting",
        "CustomizedAgentUserInterface",
        "CommunicatewithPolicyManager",
        "ExternalCommunicationwithPolicyManager",
        "ExternalCommunication",
        "Group",
        "Local",
        "Pull",
        "Push",
        "Standalone",
        "ProtectionSettings",
        "ApplicationAuthentication",
        "ON",
        "Off",
        "BufferOverflowProtection",
        "SystemLockdown",
        "HowItWorks",
        "OtherSettings",
        "IPSLibraries",
        "LogSettings",
        "Communication",
        "GeneralSettings",
        "PasswordSettings",
        "LuContentPolicy",
        "InheritanceIs",
        "GroupPoliciesAndSettings",
        "GroupSettings",
        "LocationSpecific",
        "Shared",
        "View",
        "More",
        "AddPolicy",
        "LocSpecificPolicies",
        "TamperProtectionwithSubmissions",
        "TamperProtectionPolicy",
        "OtherPolicy",
        "IdsPolicy",
        "AvPolicy",
        "HidPolicy",
        "FwFirewallPolicy", /*firewall*/
        "HiHostIntegrityPolicy", /*host integrity*/
        "LuPolicy",
        "PolicyOverride",
        "OpAppProtectionPolicy",
        "MemPolicy",
        "NtrPolicy",
        "TdadPolicy",
        "UpgradePolicy",
        "AdaptivePolicy"
    };
    
    /**
     * Sized from keys when the class loads; its entries stay null until init fills them.
     */
    private static String[] values = new String[keys.length];

    /**
     * Adds one child per key with the label in its Info attribute. It depends on init having run
     * first so that values is filled. Any Throwable is logged and wrapped in ConsoleException.
     */
    private void createTableInfo(Document doc, Element parent) throws ConsoleException {
        try {
            Element tabElem = doc.createElement("TableInfo");
            parent.appendChild(tabElem);
            for(int i=0; i<keys.length; i++) {
                Element infoElem = doc.createElement(keys[i]);
                infoElem.setAttribute("Info", values[i]);
                tabElem.appendChild(infoElem);
            }
        } catch(Throwable ex) {
            LoggerUtilities.logException(ex);
            throw new ConsoleException(ex);
        }
    }

    
    /**
     * Resolves the cloud-applied policy references once for the whole group, then writes one
     * Location element per location. Each element holds its conditions, modes, the applied
     * policies the license and admin privileges allow, and the cloud policies.
     */
    private void createLocations(Document doc, Element parent, GroupPolicyObject groupObj, Map<String, ExpandStatus> expandStatusMap, final LicenseObject myLicenseObj) throws ConsoleException {
    	
    	// A null reference means that policy kind is not applied to the group; the same references
    	// are passed to appendCloudPolicies for every location.
    	ObjReference objrefPolicyoverridewhitelist = null;
        ObjReference objrefPolicyoverrideblacklist = null;
        ObjReference objrefPolicymem = null; 
        ObjReference objrefHid = null;
        ObjReference objrefTdad = null;
        boolean showCloudoverridepolicywhitelist = false;
        boolean showCloudoverridepolicyblacklist = false;
        boolean showCloudpolicymem = false;
        boolean showHidPolicy = false;
        boolean showTdadPolicy = false;
        
        // Each inherited flag starts true and is cleared only when the group's own entry points at
        // the same target as the effective one.
        boolean isCloudParentMemPolicy = true;
        boolean isCloudParentHidPolicy = true;
        boolean isCloudParentWhiteListPolicy = true;
        boolean isCloudParentBlackListPolicy = true;
        boolean isExternalParentTdadPolicy = true;
        
		String domainId = Manager.getCurrentDomainId();
		ObjReference ownPolicy = null;
		GUID domainIdguid = new GUID(domainId);
		SemClientGroup semClientGroupObj = groupObj.getClientGroup();
		CloudPolicyHandler cloudPolicyHandler = CloudPolicyHandler.getInstance();
		
    	// Allow list, deny list, MEM and HID are looked up only for a cloud-enrolled domain; the
    	// TDAD lookup below runs whether or not the domain is enrolled.
    	if(CloudUtil.isCloudEnrolled(domainId) ) {
			// The four-argument call gives the reference that is shown. The call with false gives
			// a second reference, compared by target id to decide inheritance. If both target "A",
			// the policy counts as the group's own; if the second is null or targets "B", it stays
			// inherited.
			objrefPolicyoverridewhitelist = cloudPolicyHandler.getPolicyFromCloudAppliedPolicyArray(semClientGroupObj, domainIdguid, 
					"PolicyOverride", "WhiteList");
	        if(objrefPolicyoverridewhitelist != null ) {
	        	showCloudoverridepolicywhitelist = true;
	        	ownPolicy = CloudPolicyHandler.getInstance().getPolicyFromCloudAppliedPolicyArray(semClientGroupObj, domainIdguid, 
	        			"PolicyOverride", "WhiteList", false);
	        	if(ownPolicy != null && ownPolicy.getTargetId().equals(objrefPolicyoverridewhitelist.getTargetId())) {
	        		isCloudParentWhiteListPolicy = false;
	        	}
	        }
	        
	        objrefPolicyoverrideblacklist = cloudPolicyHandler.getPolicyFromCloudAppliedPolicyArray(semClientGroupObj, domainIdguid, 
	        		"PolicyOverride", "BlackList");
	        if(objrefPolicyoverrideblacklist != null) {
	        	showCloudoverridepolicyblacklist = true;
	        	ownPolicy = CloudPolicyHandler.getInstance().getPolicyFromCloudAppliedPolicyArray(semClientGroupObj, domainIdguid, 
	        			"PolicyOverride", "BlackList", false);
	        	if(ownPolicy != null && ownPolicy.getTargetId().equals(objrefPolicyoverrideblacklist.getTargetId())) {
	        		isCloudParentBlackListPolicy = false;
	        	}
	        }
	        
	        objrefPolicymem = cloudPolicyHandler.getPolicyFromCloudAppliedPolicyArray(semClientGroupObj, domainIdguid, 
	        		"MemPolicy", ConstantValue.CLOUD_POLICY_NO_SUB_TYPE);
	        if(objrefPolicymem != null) {
	        	showCloudpolicymem = true;
	        	ownPolicy = CloudPolicyHandler.getInstance().getPolicyFromCloudAppliedPolicyArray(semClientGroupObj, domainIdguid, 
	        			"MemPolicy", ConstantValue.CLOUD_POLICY_NO_SUB_TYPE, false);
	        	if(ownPolicy != null && ownPolicy.getTargetId().equals(objrefPolicymem.getTargetId())) {
	        		isCloudParentMemPolicy = false;
	        	}
	        }
	        // HID differs from the three kinds above: a reference alone is not enough, and the
	        // policy must also be enabled to be shown.
	        objrefHid = cloudPolicyHandler.getPolicyFromCloudAppliedPolicyArray(semClientGroupObj, domainIdguid, "HidPolicy", ConstantValue.CLOUD_POLICY_NO_SUB_TYPE);
	        if(objrefHid == null ) {
	        	showHidPolicy = false;
	        } else {
	        	// getIsHidPolicyEnabled yields false when the policy can't be loaded, so a failed
	        	// lookup hides HID for every location.
	        	showHidPolicy = getIsHidPolicyEnabled(objrefHid);
	        	ownPolicy = CloudPolicyHandler.getInstance().getPolicyFromCloudAppliedPolicyArray(semClientGroupObj, domainIdguid, 
	        			"HidPolicy", ConstantValue.CLOUD_POLICY_NO_SUB_TYPE, false);
	        	if(ownPolicy != null && ownPolicy.getTargetId().equals(objrefHid.getTargetId())) {
	        		isCloudParentHidPolicy = false;
	        	}
	        }
    	}
    	
    	// TDAD follows the HID rule, shown only when its policy is enabled, but it is checked
    	// outside the enrollment test.
    	objrefTdad = cloudPolicyHandler.getPolicyFromCloudAppliedPolicyArray(semClientGroupObj, domainIdguid, "TdadPolicy", ConstantValue.CLOUD_POLICY_NO_SUB_TYPE);
        if(objrefTdad == null ) {
        	showTdadPolicy = false;
        } else {
        	showTdadPolicy = getIsTdadPolicyEnabled(objrefTdad);
        	ownPolicy = CloudPolicyHandler.getInstance().getPolicyFromCloudAppliedPolicyArray(semClientGroupObj, domainIdguid, 
        			"TdadPolicy", ConstantValue.CLOUD_POLICY_NO_SUB_TYPE, false);
        	if(ownPolicy != null && ownPolicy.getTargetId().equals(objrefTdad.getTargetId())) {
        		isExternalParentTdadPolicy = false;
        	}
        }
        
        // Logs the five show flags in one line, in the order their names are listed.
        ConsoleLogger.log("PolicyTemp> createLocations>> showCloudoverridepolicywhitelist, showCloudoverridepolicyblacklist, " +
        		"showMEMPolicy, showHidPolicy, showTdadPolicy: "+showCloudoverridepolicywhitelist+", "+showCloudoverridepolicyblacklist+
        		", "+showCloudpolicymem+", "+showHidPolicy+", "+showTdadPolicy);

        // Locations are written in the order the list from the database returns them.
        List<LocationObject> allLocations = groupObj.getLocationsFromDB();
        Iterator<LocationObject> it = allLocations.iterator();
        while(it.hasNext()) {
            LocationObject locObj = it.next();
            Element locElem = doc.createElement("Location");
            parent.appendChild(locElem);

            String locName = locObj.getName();
            // Names over 30 characters become their first 27 plus "...", 30 in all; for example a
            // 35-character name is shown as 27 characters and "...".
            if(locName.length()>30) {
                locName = locName.substring(0,27)+"...";
            }
            locElem.setAttribute("Name", locName);
            locElem.setAttribute("Id", locObj.getId());
            locElem.setAttribute("Enabled", locObj.isEnabled() ? "true":"false");
            
            // The show flags were computed once per group, so every location carries the same
            // values.
            if(showHidPolicy) {
            	locElem.setAttribute("ShowHidPolicy", "true");
            } else {
            	locElem.setAttribute("ShowHidPolicy", "false");
            }
            
            if(showTdadPolicy) {
            	locElem.setAttribute("ShowTdadPolicy", "true");
            } else {
            	locElem.setAttribute("ShowTdadPolicy", "false");
            }
            locElem.setAttribute("showCloudOverridePolicyWhitelist",Boolean.toString(showCloudoverridepolicywhitelist) );
            locElem.setAttribute("showCloudOverridePolicyBlacklist",Boolean.toString(showCloudoverridepolicyblacklist) );
            locElem.setAttribute("ShowMEMPolicy",Boolean.toString( showCloudpolicymem ) );
            
            // Inherited attributes are written only when true and are otherwise absent.
            // appendCloudPolicies reads them with getAttribute, which returns an empty string for
            // a missing attribute, and that leads to isInherited "false".
            if(showCloudpolicymem && isCloudParentMemPolicy ) {
            	locElem.setAttribute("isMemInherited",  "true" );
            }
            if(showCloudoverridepolicyblacklist && isCloudParentBlackListPolicy) {
            	locElem.setAttribute("isBlacklistInherited",  "true" );
            }
            if(showCloudoverridepolicywhitelist && isCloudParentWhiteListPolicy) {
            	locElem.setAttribute("isWhiteListInherited",  "true" );
            }
            if(showHidPolicy && isCloudParentHidPolicy) {
            	locElem.setAttribute("isHidInherited",  "true" );
            }
            if(showTdadPolicy && isExternalParentTdadPolicy) {
            	locElem.setAttribute("isTdadInherited",  "true" );
            }
            // A location with no map entry gets ExpandStatus defaults, which expand everything
            // except advanced settings; the map itself must not be null.
            ExpandStatus status = expandStatusMap.get(locObj.getId());
            if(null == status) {
                status = new ExpandStatus();
            }
            locElem.setAttribute("ExpandLoc", ""+status.wholeLocation);
            locElem.setAttribute("ExpandLocCondition", ""+status.locationCondition);
            locElem.setAttribute("ExpandPolicy", ""+status.policies);
            locElem.setAttribute("ExpandQuaratinePolicy", ""+status.quarantinePolicies);
            locElem.setAttribute("ExpandAdvancedSetting", ""+status.advancedSetting);
            // These labels are read from the bundle again for every location.
            locElem.setAttribute("SharedCloud", msgRes.getString("PolicyTemp.SharedCloud"));
            locElem.setAttribute("SharedExternal", msgRes.getString("PolicyTemp.SharedExternal"));
            locElem.setAttribute("CloudTooltip", "CloudTooltipI18n");

            // Condition elements are appended before any policy element, so they come first among
            // the Location's children.
            createAlSignature(doc, locElem, locObj);

            // Mode 0 is shown as client control and 2 as power user; every other value falls back
            // to the server-control label.
            int mode = locObj.getControlMode();
            String strMode = msgRes.getString("PolicyTemp.ServerControl");
            if(mode == 0) {
                strMode = msgRes.getString("PolicyTemp.ClientControl");
            } else if (mode == 2) {
                strMode = msgRes.getString("PolicyTemp.PowerUser");
            }
            locElem.setAttribute("Mode", strMode);


            boolean isComGlobal = locObj.isComGlobal();
            boolean isExternalComGlobal = locObj.isExternalCommunicationGlobal();
            locElem.setAttribute("CommunicationSetting", isComGlobal? "true":"false");
            locElem.setAttribute("ExternalCommunicationSetting", isExternalComGlobal ? "true":"false");
            String comMode = "";
            try {
                // Four outcomes. With no location communication, the group's mode is used.
                // Otherwise the explicit enable option wins over the default, and if neither
                // enables it the value is "NO_COM". A ValidationException anywhere in this block
                // gives "UNKNOWN".
                if(locObj.getCommunicationObject().getCommunication() == null) {
                    //no location communication, use the group's
                    comMode = groupObj.getCommunicationObject().getCommunication().getModeValue();
                } else {
                    //location-specific communication
                    boolean isEnabled = false;
                    // The optional enable value is null-checked and, when set, takes priority over
                    // the default enable value.
                    if(locObj.getCommunicationObject().getCommunication().getOptEnable() == null) {
                        isEnabled = locObj.getCommunicationObject().getCommunication().getDefEnable();
                    } else {
                        isEnabled = locObj.getCommunicationObject().getCommunication().getOptEnable();
                    }
                    if(isEnabled) {
                        comMode = locObj.getCommunicationObject().getCommunication().getModeValue();
                    } else  {
                        comMode = "NO_COM";
                    }
                }
            } catch (ValidationException ex) {
                comMode = "UNKNOWN";
            }
            locElem.setAttribute("mode", comMode);

            
            AppliedPolicyObject appliedObj = locObj.getAppliedPolicyObject();
            List<ObjInfoObject> objInfoObjs = appliedObj.getAllAppliedPolicyObjInfo();
            // License flags are read once per location and applied to every applied policy below.
            final boolean isSnacOnly = myLicenseObj.isSNACOnlyProduct();
            final boolean isSBProduct = myLicenseObj.isSBProduct();
            for(int i=0; i<objInfoObjs.size(); i++) {
                ObjInfoObject objInfoObj = objInfoObjs.get(i);
                // Checked before the mapping, so while the cloud MEM policy is in use the
                // quarantine MEM entry is dropped whatever the license or privilege.
                if(CloudUtil.isCloudMemPolicyInUse() && objInfoObj.getTargetName().equals("QuarantineMemPolicyApplied")) {
                   continue;//do not add the QuarantineMemPolicyApplied if the cloud MEM policy is in use
                }
                Element one = null;
                ConsoleLogger.log("PolicyTemp> createLocations>> policyTargetName @("+i+") "+objInfoObj.getTargetName());
                // Maps each applied target name to an element name. A SNAC-only license suppresses
                // most kinds, an SB product suppresses host integrity, and LiveUpdate, MEM, NTR,
                // upgrade and adaptive entries have no license test. For example "AvPolicyApplied"
                // on a SNAC-only license leaves one null, and an unlisted name produces no
                // element.
                if(objInfoObj.getTargetName().equals("QuarantineAvPolicyApplied")&&!isSnacOnly) {
                    one = doc.createElement("QuarantineAvPolicy");
                } else if (objInfoObj.getTargetName().equals("QuarantineFWPolicyApplied")&&!isSnacOnly) {
                    one = doc.createElement("QuarantineFirewallPolicy");
                } else if (objInfoObj.getTargetName().equals("QuarantineOSPPolicyApplied")&&!isSnacOnly) {
                    one = doc.createElement("QuarantineOSPPolicy");
                } else if (objInfoObj.getTargetName().equals("QuarantineCePolicyApplied")&&!isSnacOnly) {
                    one = doc.createElement("QuarantineCePolicy");
                } else if (objInfoObj.getTargetName().equals("QuarantineLuPolicyApplied")) {
                    one = doc.createElement("QuarantineLuPolicy");
                } else if (objInfoObj.getTargetName().equals("QuarantineIdsPolicyApplied") && !isSnacOnly) {
                    one = doc.createElement("QuarantineIdsPolicy");
                } else if (objInfoObj.getTargetName().equals("QuarantineMemPolicyApplied") && !isSnacOnly) {
                    one = doc.createElement("QuarantineMemPolicy");
                } else if (objInfoObj.getTargetName().equals("QuarantineNtrPolicyApplied")&&!isSnacOnly) {
                    one = doc.createElement("QuarantineNtrPolicy");
                } else if (objInfoObj.getTargetName().equals("AvPolicyApplied")&&!isSnacOnly) {
                    one = doc.createElement("AvPolicy");
                } else if (objInfoObj.getTargetName().equals("FirewallPolicyApplied")&&!isSnacOnly ) {
                    one = doc.createElement("FirewallPolicy");
                } else if (objInfoObj.getTargetName().equals("IdsPolicyApplied")&&!isSnacOnly) {
                    one = doc.createElement("IdsPolicy");
                } else if (objInfoObj.getTargetName().equals("OpAppProtectionPolicyApplied")&&!isSnacOnly) {
                    // The target name and element name differ here: app protection entries become
                    // OSProtectionPolicy elements.
                    one = doc.createElement("OSProtectionPolicy");
                } else if (objInfoObj.getTargetName().equals("HostIntegrityApplied") && !isSBProduct) {
                    one = doc.createElement("HostIntegrityPolicy");
                }  else if (objInfoObj.getTargetName().equals("PolicyOverrideApplied")&&!isSnacOnly) {
                    one = doc.createElement("OverridePolicy");
                } else if (objInfoObj.getTargetName().equals("LuPolicyApplied")) {
                    final Element luPolicyElement = doc.createElement(LIVE_UPDATE_POLICY);
                    one = luPolicyElement;
                } else if (objInfoObj.getTargetName().equals("MemPolicyApplied")) {
                		one = doc.createElement("MemPolicy");
                } else if (objInfoObj.getTargetName().equals("NtrPolicyApplied")) {
               		one = doc.createElement("NtrPolicy");
                } else if (objInfoObj.getTargetName().equals("UpgradePolicyApplied")) {
                    one = doc.createElement(UPGRADE_POLICY);
                } else if (objInfoObj.getTargetName().equals("QuarantineUpgradePolicyApplied")) {
                    one = doc.createElement(QUARANTINE_UPGRADE_POLICY);                    
                } else if (objInfoObj.getTargetName().equals("AdaptivePolicyApplied")) {
                    one = doc.createElement(ADAPTIVE_POLICY);
                } else if (objInfoObj.getTargetName().equals("QuarantineAdaptivePolicyApplied")) {
                    one = doc.createElement(QUARANTINE_ADAPTIVE_POLICY);                    
                }

                // Runs after the mapping, so a missing privilege hides an entry even when the
                // license allowed it.
                if(isCurrentAdminDisallowedPrivilege(objInfoObj.getTargetName())) {
                	// hide policies the current admin has no privilege for
                	one = null;
                }
                
                if (one != null) {
                    locElem.appendChild(one);
                    boolean enabled = objInfoObj.isEnabled();
                    String name = objInfoObj.getName();
                    // Descriptions over 100 characters become the first 97 plus "...".
                    if (name.length()>100) {
                        name = name.substring(0,97)+"...";
                    }
                    // Disabled is the inverse of the entry's enabled state.
                    one.setAttribute("Disabled", !enabled ? "true":"false");
                    
                    one.setAttribute("Description", name);
                    one.setAttribute("Id", objInfoObj.getId());
                    one.setAttribute("IsLocalPolicy", objInfoObj.isLocal() ? "true":"false");
                }
            }//end policy loop
 
            
            // add cloud policies if they are in applied policy array...
            appendCloudPolicies(doc, locElem, objrefPolicyoverridewhitelist, objrefPolicyoverrideblacklist, objrefPolicymem, objrefHid, objrefTdad);
        
            // Set from the license on each location, after all of its policy elements.
            locElem.setAttribute("HasQuarantine", myLicenseObj.isQuarantinePolicy() ? "true":"false");
        }//end location loop
    }//end the method
    
    /**
     * Returns the HID policy's enable option. It returns false for a null reference, for a policy
     * that can't be found, and when the lookup throws ConsoleException, which is logged and not
     * passed on.
     */
    private boolean getIsHidPolicyEnabled(ObjReference objRef) {
    	boolean isHidpolicyenabled = false;
    	if(objRef != null ) {
    		DataobjectManager dataObjManager = DataobjectManager.getInstance();
    		String policyId = objRef.getTargetId();
    		try {
    			HidPolicy hidPolicy = dataObjManager.getHidPolicy(policyId);
    			if(hidPolicy != null ) {
    				isHidpolicyenabled = hidPolicy.getOptEnable();
    			}
    		} catch (ConsoleException ex) {
				LoggerUtilities.logException(ex);
			}
    	}
    	return isHidpolicyenabled;
    }
   
    /**
     * Same rule as getIsHidPolicyEnabled, applied to the TDAD policy: false for a null reference,
     * a missing policy or a logged ConsoleException.
     */
    private boolean getIsTdadPolicyEnabled(ObjReference objRef) {
    	boolean isPolicyEnabled = false;
    	if(objRef != null ) {
    		DataobjectManager dataObjManager = DataobjectManager.getInstance();
    		String policyId = objRef.getTargetId();
    		try {
    			TdadPolicy policy = dataObjManager.getTdadPolicy(policyId);
    			if(policy != null ) {
    				isPolicyEnabled = policy.getOptEnable();
    			}
    		} catch (ConsoleException ex) {
				LoggerUtilities.logException(ex);
			}
    	}
    	return isPolicyEnabled;
    }

    /**
     * Appends the cloud policies in the order HID, TDAD, MEM, allow list, deny list. Each policy
     * is loaded by target id, and a failed load is logged and skipped so the rest are still added.
     * It reads the inherited attributes from locElem, so those must be set before it runs.
     */
    public void appendCloudPolicies(final Document doc, final Element locElem, final ObjReference objrefPolicyoverridewhitelist, 
    		final ObjReference objrefPolicyoverrideblacklist, final ObjReference objrefPolicymem, final ObjReference objrefHid, final ObjReference objrefTdad) {
    		
    	DataobjectManager dataObjManager = DataobjectManager.getInstance();
    	if(objrefHid != null ) {
    		try {
    			HidPolicy hidPolicy = dataObjManager.getHidPolicy(objrefHid.getTargetId());
    			if(hidPolicy != null ) {
    				appendCloudPolicyElement(doc, locElem, HID_POLICY, 
    						hidPolicy.getName(), hidPolicy.getId(), getEnabledstring(hidPolicy), "false", locElem.getAttribute("isHidInherited"));
    			}
    		} catch (ConsoleException ex) {
 				LoggerUtilities.logException(ex);
 			}
    	}
    	if(objrefTdad != null ) {
    		try {
    			TdadPolicy tdadPolicy = dataObjManager.getTdadPolicy(objrefTdad.getTargetId());
    			if(tdadPolicy != null ) {
    				appendCloudPolicyElement(doc, locElem, TDAD_POLICY, 
    						tdadPolicy.getName(), tdadPolicy.getId(), getEnabledstring(tdadPolicy), "false", locElem.getAttribute("isTdadInherited"));
    			}
    		} catch (ConsoleException ex) {
 				LoggerUtilities.logException(ex);
 			}
    	}
    	if(objrefPolicymem != null ) {
   			try {
    			MemPolicy memPolicy = dataObjManager.getMemPolicy(objrefPolicymem.getTargetId());
    			if(memPolicy != null ) {
    				appendCloudPolicyElement(doc, locElem, CLOUD_POLICY_MEM, 
    						memPolicy.getName(), memPolicy.getId(), getEnabledstring(memPolicy), "false", locElem.getAttribute("isMemInherited"));
    			}
    		} catch (ConsoleException ex) {
  				LoggerUtilities.logException(ex);
  			}
    	}
    	if(objrefPolicyoverridewhitelist != null ) {
    		try {
    			PolicyOverride policyOverridewhitelist = dataObjManager.getPolicyOverride(objrefPolicyoverridewhitelist.getTargetId());
    			if(policyOverridewhitelist != null ) {
    				// The allow-list label is set on the location only when the policy itself was
    				// found.
    				locElem.setAttribute("WhiteList", msgRes.getString("PolicyTemp.AllowList"));
    				appendCloudPolicyElement(doc, locElem, CLOUD_OVERRIDE_POLICY_WHITE_LIST, 
    						policyOverridewhitelist.getName(), policyOverridewhitelist.getId(), getEnabledstring(policyOverridewhitelist), "false", locElem.getAttribute("isWhiteListInherited"));
    			}
    		} catch (ConsoleException ex) {
 				LoggerUtilities.logException(ex);
 			}
    	}
    	if(objrefPolicyoverrideblacklist != null ) {
    		try {
    			PolicyOverride policyOverrideblacklist = dataObjManager.getPolicyOverride(objrefPolicyoverrideblacklist.getTargetId());
    			if(policyOverrideblacklist != null ) {
    				// Like the allow list, the deny-list label is written only when its policy
    				// loads.
    				locElem.setAttribute("BlackList", msgRes.getString("PolicyTemp.DenyList"));
    				appendCloudPolicyElement(doc, locElem, CLOUD_OVERRIDE_POLICY_BLACK_LIST, 
    						policyOverrideblacklist.getName(), policyOverrideblacklist.getId(), getEnabledstring(policyOverrideblacklist), "false", locElem.getAttribute("isBlacklistInherited"));
    			}
    		} catch (ConsoleException ex) {
				LoggerUtilities.logException(ex);
			}
    	}
    }
    
    /**
     * Returns the value for a Disabled attribute. It is "true" only when the enable option is
     * explicitly false; a null object or an unset option gives "false". So an option of true gives
     * "false", and an option of false gives "true".
     */
    private String getEnabledstring(EnabledObject obj) {
    	String strDisabled = "false";
    	if(obj != null ) {
    		Boolean enabled = obj.getOptEnable();
    		if(enabled != null ) {
    			strDisabled = !enabled.booleanValue() ? "true":"false";
    		}
    	}
    	return strDisabled;
    }
    
    /**
     * Writes one cloud-policy element. The allow and deny list flags come from a case-insensitive
     * match of the element name. isInherited is "true" only for the exact string "true", so an
     * empty value from a missing attribute gives "false".
     */
    private void appendCloudPolicyElement(Document doc, Element locElem, String elementName, String name, String id, String strDisabled, String islocalPolicy, String isInherited ) {
    	 Element one = doc.createElement(elementName);
    	 if(one != null ) {
    		 locElem.appendChild(one);
    		 one.setAttribute("Description", name);
    		 one.setAttribute("Id", id);
    		 one.setAttribute("Disabled", strDisabled);
    		 one.setAttribute("IsLocalPolicy",  islocalPolicy);
    		 one.setAttribute("isWhiteListPolicy",elementName.equalsIgnoreCase(CLOUD_OVERRIDE_POLICY_WHITE_LIST) ? "true":"false");
    		 one.setAttribute("isBlackListPolicy",elementName.equalsIgnoreCase(CLOUD_OVERRIDE_POLICY_BLACK_LIST) ? "true":"false");
    		    if( isInherited.equals("true")) {
    		 	 one.setAttribute("isInherited", "true");
    		    } else {
    		    	 one.setAttribute("isInherited", "false");
    		    }
    	 }
    } 


    /** 
     * Checks if the current administrator lacks the privilege for the policy type of the given target.
     * @param targetName
     * @return true if the administrator is disallowed to view the policy.
     */
    public static boolean isCurrentAdminDisallowedPrivilege(final String targetName)
    {
      // Pairs each quarantine target with its regular counterpart and maps both to one policy-type
      // privilege. It returns true, meaning hidden, when the admin lacks that privilege. For
      // example "AvPolicyApplied" without "0x22" returns true. A name not listed, or null, returns
      // false, so it stays visible.
      if (    "QuarantineAvPolicyApplied".equals(targetName)
           || "AvPolicyApplied"          .equals(targetName))
        return !AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x22");
      
      if (    "QuarantineFWPolicyApplied".equals(targetName)
           || "FirewallPolicyApplied"    .equals(targetName))
        return !AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x23");
      
      if (    "QuarantineOSPPolicyApplied"  .equals(targetName)
           || "OpAppProtectionPolicyApplied".equals(targetName))
        return !AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x25");

      if (    "QuarantineCePolicyApplied".equals(targetName)
          || "PolicyOverrideApplied"     .equals(targetName))
        return !AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x27");

      if (    "QuarantineLuPolicyApplied".equals(targetName)
           || "LuPolicyApplied"          .equals(targetName))
        return !AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x26");
      
      if (    "QuarantineIdsPolicyApplied".equals(targetName)
           || "IdsPolicyApplied"          .equals(targetName))
        return !AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x24");
     
      // Host integrity has only one target name here, with no quarantine counterpart.
      if ("HostIntegrityApplied".equals(targetName))
        return !AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x28");
            
      if (    "QuarantineMemPolicyApplied".equals(targetName)
          ||  "MemPolicyApplied"          .equals(targetName))
        return !AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x29");

      if (    "QuarantineNtrPolicyApplied".equals(targetName)
          ||  "NtrPolicyApplied"          .equals(targetName))
        return !AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x30");

      if (    "QuarantineUpgradePolicyApplied".equals(targetName)
          ||  "UpgradePolicyApplied"          .equals(targetName))
        return !AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x31");

      if (    "QuarantineAdaptivePolicyApplied".equals(targetName)
          ||  "AdaptivePolicyApplied"          .equals(targetName))
        return !AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x32");
        
      // Reached for any target name not matched above.
      return false;
    }

    /**
     * Writes one AlSignature element per location signature, and under it one Address per
     * condition, always in the same order of condition types. Every getter except the CMS one is
     * iterated directly, so each is expected to return an array, possibly empty.
     */
    private void createAlSignature(Document doc, Element locElem, LocationObject locObj) {
        AlSignatureObject[] allSigs = locObj.getSignatures();
        for(int i=0; i<allSigs.length; i++) {
            Element sigElemt = doc.createElement("AlSignature");
            locElem.appendChild(sigElemt);
            AlSignatureOrObject[] localHostObjs = allSigs[i].getLocalHostAddress();
            createAddressElement(doc, sigElemt, localHostObjs);
            AlSignatureOrObject[] addressObj = allSigs[i].getGatewayAddress();
            createAddressElement(doc, sigElemt, addressObj);
            addressObj = allSigs[i].getWinsAddress();
            createAddressElement(doc, sigElemt, addressObj);
            addressObj = allSigs[i].getDhcpAddress();
            createAddressElement(doc, sigElemt, addressObj);
            addressObj = allSigs[i].getDnsAddress();
            createAddressElement(doc, sigElemt, addressObj);
            addressObj = allSigs[i].getNetworkCondition();
            createAddressElement(doc, sigElemt, addressObj);
            // The CMS condition is a single object, so it is wrapped in a one-element array to
            // reuse createAddressElement, and skipped when null.
            AlSignatureOrObject oneObj = allSigs[i].getCmsCondition();
            if(oneObj != null) {
                AlSignatureOrObject[] oneAddressObj = new AlSignatureOrObject[1];
                oneAddressObj[0] = oneObj;
                createAddressElement(doc, sigElemt, oneAddressObj);
            }

            addressObj = allSigs[i].getTpmDevice();
            createAddressElement(doc, sigElemt, addressObj);
            addressObj = allSigs[i].getDnsResolve();
            createAddressElement(doc, sigElemt, addressObj);
            addressObj = allSigs[i].getAlRegistry();
            createAddressElement(doc, sigElemt, addressObj);
            addressObj = allSigs[i].getWirelessSSID();
            createAddressElement(doc, sigElemt, addressObj);
            addressObj = allSigs[i].getNICDescription();
            createAddressElement(doc, sigElemt, addressObj);
            addressObj = allSigs[i].getRemoteDeviceComm();
            createAddressElement(doc, sigElemt, addressObj);
            addressObj = allSigs[i].getDomainName();
            createAddressElement(doc, sigElemt, addressObj);
            addressObj = allSigs[i].getLocalHostName();
            createAddressElement(doc, sigElemt, addressObj);
            addressObj = allSigs[i].getUserName();
            createAddressElement(doc, sigElemt, addressObj);
            addressObj = allSigs[i].getFileExists();
            createAddressElement(doc, sigElemt, addressObj);
            addressObj = allSigs[i].getOSVersion();
            createAddressElement(doc, sigElemt, addressObj);
        }
    }

    /**
     * For each condition, its toString text has the first six characters ("<html>") and last seven
     * ("</html>") cut off by length without checking them, and then every "<b>" and "</b>" is
     * removed. For example "<html><b>DNS</b> x</html>" becomes "DNS x".
     */
    private void createAddressElement(Document doc, Element sigElemt, AlSignatureOrObject[] addressObjs) {
        for(int j=0; j<addressObjs.length; j++) {
            Element addressElem = doc.createElement("Address");
            sigElemt.appendChild(addressElem);

            String data = addressObjs[j].toString();
            data = data.substring("<html>".length());
            data = data.substring(0, data.length()-"</html>".length());
            // replaceAll takes a regular expression, but these tags contain no special characters,
            // so they match literally.
            data = data.replaceAll("<b>", "");
            data = data.replaceAll("</b>", "");

            // Added as a text node, so any markup left in the text is escaped when the document is
            // serialized rather than parsed as elements.
            Node textNode = doc.createTextNode(data);
            addressElem.appendChild(textNode);
        }
    }


    /**
     * Per-location expand flags read by createLocations, which uses a new instance with these
     * defaults when a location has no map entry. Every section starts expanded except advanced
     * settings.
     */
    public static class ExpandStatus {
        boolean wholeLocation = true;
        boolean locationCondition = true;
        boolean policies = true;
        boolean quarantinePolicies = true;
        boolean advancedSetting = false;
        
        public void setWholeLocation(boolean newStatus){
            wholeLocation = newStatus;
        }

        public void setLocationCondition(boolean newStatus){
            locationCondition = newStatus;
        }

        public void setPolicies(boolean newStatus){
            policies = newStatus;
        }

        public void setQuarantinePolicies(boolean newStatus){
            quarantinePolicies = newStatus;
        }

        public void setAdvandedSetting(boolean newStatus) {
            advancedSetting = newStatus;
        }
    }
    
}
