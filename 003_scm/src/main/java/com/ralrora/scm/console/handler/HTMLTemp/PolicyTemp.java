/*
 * Builds the HTML policy summary for one group by turning the group's policy data into an XML DOM
 * and running it through an XSL stylesheet. getHTMLText calls init once to compile the stylesheet
 * and load the localized labels into static state. It then calls getSourceDoc, which fills the
 * root attributes and calls createLocations and createTableInfo. The DOM is serialized to bytes,
 * kept on the instance and transformed into HTML. refreshHTMLText reuses those bytes with a new
 * stylesheet parameter, so it needs a prior getHTMLText on the same instance.
 */
package com.ralrora.scm.console.handler.HTMLTemp;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.console.ConsoleMain;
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
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.TimeCounter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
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

/**
 * Each instance keeps only the serialized XML from its last getHTMLText call. The compiled
 * transformer and the label texts are static, so every instance shares them.
 */
public class PolicyTemp {
    /**
     * Created once by init and shared by every instance. Parameters set on it, such as the font
     * values from init and any refreshHTMLText parameter, stay in effect for all later transforms.
     */
    private static Transformer transformer;
    /**
     * Once true, init returns at once, so the stylesheet, the locale-based font parameters and the
     * label texts are computed only once per class load.
     */
    private static boolean initialized = false;
    /**
     * Rebuilt before each transform because a StreamSource over a stream can be read only once.
     */
    private Source xmlSource;
    /**
     * Serialized XML from the last getHTMLText call; refreshHTMLText reads a new stream from these
     * bytes without rebuilding the DOM.
     */
    private byte[] byteSource;
    /**
     * Each lookup through this bundle uses a "PolicyTemp." prefix on the key.
     */
    private MessageResourcesFile msgRes = new MessageResourcesFile("com.ralrora.scm.console.handler.handler");
    /**
     * Each entry is used twice: as the suffix of the resource key "PolicyTemp." + key in init, and
     * as an element name under TableInfo in createTableInfo. Entries must therefore be valid XML
     * element names, and each needs a matching resource entry.
     */
    private static String[] keys = { "AgentPolicyAt", "PolicySerialNo", "PolicySize", "PolicyDate", "IPSSerialNo",
            "UseSamePolicyAsParentGroup", "LocationOverview", "Location", "ExpandLoc", "SwitchToThisLocationWhen",
            "Edit", "EditSettings", "ExpandLocCondition", "NoConditionSpecifiedForThisLocation",
            "QuarantinePoliciesWhenHostIntegrityFails", "AND", "OR", "Policies", "Add", "ExpandPolicy",
            "NoPolicyAppliedToThisLocation", "AdvancedSettings", "ExpandAdvancedSetting",
            "CustomizedAgentUserInterface", "CommunicatewithPolicyManager", "ExternalCommunicationwithPolicyManager",
            "ExternalCommunication", "Group", "Local", "Pull", "Push", "Standalone", "ProtectionSettings",
            "ApplicationAuthentication", "ON", "Off", "BufferOverflowProtection", "SystemLockdown", "HowItWorks",
            "OtherSettings", "IPSLibraries", "LogSettings", "Communication", "GeneralSettings", "PasswordSettings",
            "LuContentPolicy", "InheritanceIs", "GroupPoliciesAndSettings", "GroupSettings", "LocationSpecific",
            "Shared", "View", "More", "AddPolicy", "LocSpecificPolicies", "TamperProtectionwithSubmissions",
            "TamperProtectionPolicy", "OtherPolicy" };
    /**
     * Parallel to keys by index: values[i] holds the localized text for keys[i]. It stays empty
     * until init runs and is shared by all instances.
     */
    private static String[] values = new String[keys.length];

    /**
     * Loads the stylesheet as a class resource next to ConsoleMain and compiles it into Templates,
     * then creates the single Transformer from them. The default locale is read here only, so a
     * later locale change does not affect the fonts or labels.
     */
    private void init() throws IOException, TransformerConfigurationException {
        if (initialized)
            return;

        // Process XSL stylesheet
        TransformerFactory factory = TransformerFactory.newInstance();
        URL xslUrl = ConsoleMain.class.getResource("policysummtemp.xsl");
        Source source = new StreamSource(xslUrl.openStream());
        Templates template = factory.newTemplates(source);
        transformer = template.newTransformer();
        // Set Language stylesheet
        Locale locale = Locale.getDefault();
        // The language name is taken in English so the comparison is independent of the current
        // locale. A French default locale, for example, gives "French" and takes the non-English
        // branch.
        String language = locale.getDisplayLanguage(Locale.US);
        if (!"English".equalsIgnoreCase(language)) {
            // Non English
            transformer.setParameter("fontName", CustomLookAndFeel.getStandFontName());
            // The standard UI font size minus two, sent as a CSS pixel string; a standard size of
            // 12 gives "10px".
            int size = CustomLookAndFeel.getStandFontSize() - 2;
            transformer.setParameter("fontSize", size + "px");
        }
        for (int i = 0; i < keys.length; i++) {
            values[i] = msgRes.getString("PolicyTemp." + keys[i]);
        }
        // Set only after every step has succeeded. If loading or compiling throws, the next call
        // starts init again from the beginning.
        initialized = true;
    }

    /**
     * Builds a fresh DOM on every call, even though init work is skipped after the first call.
     * Configuration, I/O and transform failures are printed and then wrapped in ConsoleException.
     */
    public String getHTMLText(GroupPolicyObject gObj, Map<String, ExpandStatus> expandStatusMap)
            throws ConsoleException {
        // Timing only; each toStringEx2 result is printed to standard output after the DOM build
        // and after the HTML is generated.
        TimeCounter c = new TimeCounter();
        try {
            if (!initialized)
                init();
            // Called on the group object before any of its data is read into the document.
            gObj.calculateLastestT();
            // Create source document of xml
            Document sourceDoc = getSourceDoc(gObj, expandStatusMap);
            System.out.println("\n>>>PolicyTemp: getHTMLText() -> getSourceDoc:  " + c.toStringEx2(true));

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            XMLHelper.serialize(sourceDoc, out);
            out.close();

            // The bytes are kept on the instance so refreshHTMLText can transform the same XML
            // again with other parameters.
            byteSource = out.toByteArray();
            xmlSource = new StreamSource(new ByteArrayInputStream(byteSource));

            // Genarate HTML from assigned xls Stylesheet
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            Result result = new StreamResult(outStream);
            transformer.transform(xmlSource, result);

            // Get text
            String data = UIUtilities.takeOutMeta(outStream.toString("UTF-8"));

            System.out.println(">>>PolicyTemp: getHTMLText() -> geranate HTML: " + c.toStringEx2(true));
            // Replace "&amp;" with "&"
            data = data.replaceAll("&amp;", "&");
            return data;
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
            throw new ConsoleException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new ConsoleException(e);
        } catch (TransformerException e) {
            e.printStackTrace();
            throw new ConsoleException(e);
        }
    }

    /**
     * This must only run after getHTMLText. Until then, byteSource is null and no transformer may
     * exist. The parameter stays set on the shared static transformer, so it affects later
     * transforms as well. Like getHTMLText, this method strips meta tags and unescapes
     * "&amp;".
     */
    public String refreshHTMLText(String paramName, String paramValue) throws ConsoleException {
        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            Result result = new StreamResult(outStream);
            // Set before the transform so it applies to this run. Because the transformer is
            // static, it also stays set for every other instance.
            transformer.setParameter(paramName, paramValue);
            // The stream from the previous transform has been used up, so a new one is opened over
            // the stored bytes.
            xmlSource = new StreamSource(new ByteArrayInputStream(byteSource));
            transformer.transform(xmlSource, result);
            String data = UIUtilities.takeOutMeta(outStream.toString("UTF-8"));
            return data.replaceAll("&amp;", "&");
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
            throw new ConsoleException(e);
        } catch (TransformerException e) {
            e.printStackTrace();
            throw new ConsoleException(e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new ConsoleException(e);
        }
    }

    /**
     * Builds the GroupPolicy root element. Optional feature flags become attributes only when the
     * feature is shown and the current admin holds the matching privilege code, so a missing
     * attribute differs from "false". Locations come first, and TableInfo is appended last.
     */
    private Document getSourceDoc(GroupPolicyObject gObj, Map<String, ExpandStatus> expandStatusMap)
            throws ConsoleException {
        LicenseObject licenseObj = LicenseObject.getInstance();
        Document doc = XMLHelper.newDocument();
        Element root = doc.createElement("GroupPolicy");
        doc.appendChild(root);
        // Names of more than 23 characters are cut to 20 characters plus "...", so the result is
        // exactly 23 characters. A 30-character name becomes its first 20 characters followed by
        // "...", while a name of exactly 23 characters is kept whole.
        if (gObj.getGroupName().length() > 23) {
            root.setAttribute("Name", gObj.getGroupName().substring(0, 20) + "...");
        } else {
            root.setAttribute("Name", gObj.getGroupName());
        }
        // Concatenating with "" turns the boolean into "true" or "false", the same form the
        // ternaries produce.
        root.setAttribute("IsGlobal", "" + gObj.getGroupObject().isGlobal());
        root.setAttribute("Inherit", gObj.isInherit() ? "true" : "false");
        // Only a non-global group has its parent group's display name read; a global group gets an
        // empty string.
        root.setAttribute("ParentGroup", gObj.getGroupObject().isGlobal() ? "" : gObj.getGroupObject().getParentGroup()
                .getDisplayName());
        String productName = licenseObj.getProductName();
        root.setAttribute("ProductName", productName);
        IDSObject idsObj = gObj.getIDSObject();
        boolean showIds = idsObj.isShowIds();
        // The same two license flags are repeated on every Location element by createLocations.
        root.setAttribute("SAVSB", licenseObj.isSAVSBProduct() ? "true" : "false");
        root.setAttribute("SEPSB", licenseObj.isSEPSBProduct() ? "true" : "false");

        AppAuthenticationObject appObj = gObj.getAppAuthenticationObject();
        if (appObj.isShowAppAuthentication()
                && AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x23")) {
            root.setAttribute("EnableAppAuthentication", appObj.getEnabled() ? "true" : "false");
        }

        OverflowObject overflow = gObj.getOverflowObject();
        boolean showOverflow = overflow.showBufferOverflow();
        if (showOverflow) {
            root.setAttribute("EnableBufferOverrun", overflow.getEnabled() ? "true" : "false");
        }
        // showIds was read earlier from the same IDS object whose enabled state is written here.
        if (showIds && AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x24")) {
            root.setAttribute("EnableIDS", idsObj.getEnabled() ? "true" : "false");
        }
        ComputerLockdownProtectionObject lockdownObj = gObj.getComputerLockdownProtectionObject();
        if (lockdownObj.isShowLockdown()
                && AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x25")) {
            root.setAttribute("EnableLockdown", (lockdownObj != null && lockdownObj.isEnabled()) ? "true" : "false");
        }
        // This attribute is either "true" or absent; it does not depend on any policy object's
        // state.
        if (AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x26")) {
            root.setAttribute("EnableLiveupdateContentPolicySettings", "true");
        }

        createLocations(doc, root, gObj, expandStatusMap, licenseObj);
        createTableInfo(doc, root);

        return doc;
    }

    /**
     * Adds one child per entry in keys, named after the key, with the localized text from values
     * as its Info attribute. Any Throwable is printed and wrapped in ConsoleException.
     */
    private void createTableInfo(Document doc, Element parent) throws ConsoleException {
        try {
            Element tabElem = doc.createElement("TableInfo");
            parent.appendChild(tabElem);
            Element infoElem;
            for (int i = 0; i < keys.length; i++) {
                infoElem = doc.createElement(keys[i]);
                infoElem.setAttribute("Info", values[i]);
                tabElem.appendChild(infoElem);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            throw new ConsoleException(ex);
        }
    }

    /**
     * Adds one Location element per location from getLocationsFromDB, in list order. Each location
     * carries its license flags, its name, its id, its enabled state, its expand state, its
     * signatures, its control mode and its communication mode. The applied-policy elements that
     * pass the license and privilege filters follow them.
     */
    private void createLocations(Document doc, Element parent, GroupPolicyObject gObj,
            Map<String, ExpandStatus> expandStatusMap, LicenseObject myLicenseObj) throws ConsoleException {
        List<LocationObject> allLocations = gObj.getLocationsFromDB();
        LocationObject locObj;
        Element locElem;
        String locName;
        Iterator<LocationObject> it = allLocations.iterator();
        while (it.hasNext()) {
            locObj = it.next();
            locElem = doc.createElement("Location");
            locElem.setAttribute("SAVSB", myLicenseObj.isSAVSBProduct() ? "true" : "false");
            locElem.setAttribute("SEPSB", myLicenseObj.isSEPSBProduct() ? "true" : "false");
            parent.appendChild(locElem);
            locName = locObj.getName();
            // Location names longer than 30 characters become their first 27 characters plus
            // "...", so no name exceeds 30 characters. Cutting happens before the spaces are
            // replaced, so each "&nbsp;" entity stays whole and is never split.
            if (locName.length() > 30) {
                locName = locName.substring(0, 27) + "...";
            }
            // The spaces become the literal text "&nbsp;". The DOM serializer escapes the
            // ampersand as "&amp;", and getHTMLText turns every "&amp;" back into "&" after the
            // transform. Removing either step leaves the entity visible or breaks its encoding.
            locName = locName.replaceAll(" ", "&nbsp;");
            locElem.setAttribute("Name", locName);
            locElem.setAttribute("Id", locObj.getId());
            locElem.setAttribute("Enabled", locObj.isEnabled() ? "true" : "false");
            // Status
            ExpandStatus status = expandStatusMap.get(locObj.getId());
            if (status != null) {
                locElem.setAttribute("ExpandLoc", "" + status.wholeLocation);
                locElem.setAttribute("ExpandLocCondition", "" + status.locationCondition);
                locElem.setAttribute("ExpandPolicy", "" + status.policies);
                locElem.setAttribute("ExpandQuaratinePolicy", "" + status.quarantinePolicies);
                locElem.setAttribute("ExpandAdvancedSetting", "" + status.advancedSetting);
            } else {
                locElem.setAttribute("ExpandLoc", "true");
                locElem.setAttribute("ExpandLocCondition", "true");
                locElem.setAttribute("ExpandPolicy", "true");
                locElem.setAttribute("ExpandQuaratinePolicy", "true");
                locElem.setAttribute("ExpandAdvancedSetting", "false");
            }
            // Signature
            createAlSignature(doc, locElem, locObj);
            // Control mode 0 maps to the client-control text and 2 to the power-user text; any
            // other value keeps the server-control text.
            int mode = locObj.getControlMode();
            String strMode = msgRes.getString("PolicyTemp.ServerControl");
            if (mode == 0) {
                strMode = msgRes.getString("PolicyTemp.ClientControl");
            } else if (mode == 2) {
                strMode = msgRes.getString("PolicyTemp.PowerUser");
            }
            locElem.setAttribute("Mode", strMode);
            // Global Behaviour
            boolean isComGlobal = locObj.isComGlobal();
            boolean isExternalComGlobal = locObj.isExternalCommunicationGlobal();
            locElem.setAttribute("CommunicationSetting", isComGlobal ? "true" : "false");
            locElem.setAttribute("ExternalCommunicationSetting", isExternalComGlobal ? "true" : "false");
            String comMode = "";
            try {
                // A location with no communication settings of its own takes the group's mode.
                // Otherwise an explicit optional enable value overrides the default one. A
                // disabled setting gives "NO_COM", and a ValidationException from any of these
                // reads gives "UNKNOWN".
                if (locObj.getCommunicationObject().getCommunication() == null) {// use group
                    comMode = gObj.getCommunicationObject().getCommunication().getModeValue();
                } else {
                    boolean isEnabled = false;
                    if (locObj.getCommunicationObject().getCommunication().getOptEnable() == null) {
                        isEnabled = locObj.getCommunicationObject().getCommunication().getDefEnable();
                    } else {
                        isEnabled = locObj.getCommunicationObject().getCommunication().getOptEnable();
                    }
                    if (isEnabled) {
                        comMode = locObj.getCommunicationObject().getCommunication().getModeValue();
                    } else {
                        comMode = "NO_COM";
                    }
                }
            } catch (ValidationException e) {
                comMode = "UNKNOWN";
            }
            // Lowercase "mode" is an attribute separate from "Mode" set above.
            locElem.setAttribute("mode", comMode);

            Element one;
            ObjInfoObject objInfoObj;
            String name;
            AppliedPolicyObject appliedObj = locObj.getAppliedPolicyObject();
            List<ObjInfoObject> objInfoObjs = appliedObj.getAllAppliedPolicyObjInfo();
            boolean isSnacOnly = myLicenseObj.isSNACOnlyProduct();
            boolean isSBProduct = myLicenseObj.isSBProduct();
            for (int i = 0; i < objInfoObjs.size(); i++) {
                objInfoObj = objInfoObjs.get(i);
                one = null;
                // Each known target name maps to one element name. A SNAC-only license drops every
                // type except the two LiveUpdate ones. Host integrity is dropped on SB products
                // instead. Unknown target names leave one null and add nothing.
                if (objInfoObj.getTargetName().equals("QuarantineAvPolicyApplied") && !isSnacOnly) {
                    one = doc.createElement("QuarantineAvPolicy");
                } else if (objInfoObj.getTargetName().equals("QuarantineFWPolicyApplied") && !isSnacOnly) {
                    one = doc.createElement("QuarantineFirewallPolicy");
                } else if (objInfoObj.getTargetName().equals("QuarantineOSPPolicyApplied") && !isSnacOnly) {
                    one = doc.createElement("QuarantineOSPPolicy");
                } else if (objInfoObj.getTargetName().equals("QuarantineCePolicyApplied") && !isSnacOnly) {
                    one = doc.createElement("QuarantineCePolicy");
                } else if (objInfoObj.getTargetName().equals("QuarantineLuPolicyApplied")) {
                    one = doc.createElement("QuarantineLuPolicy");
                } else if (objInfoObj.getTargetName().equals("QuarantineIdsPolicyApplied") && !isSnacOnly) {
                    one = doc.createElement("QuarantineIdsPolicy");
                } else if (objInfoObj.getTargetName().equals("AvPolicyApplied") && !isSnacOnly) {
                    one = doc.createElement("AvPolicy");
                } else if (objInfoObj.getTargetName().equals("FirewallPolicyApplied") && !isSnacOnly) {
                    one = doc.createElement("FirewallPolicy");
                } else if (objInfoObj.getTargetName().equals("IdsPolicyApplied") && !isSnacOnly) {
                    one = doc.createElement("IdsPolicy");
                } else if (objInfoObj.getTargetName().equals("OpAppProtectionPolicyApplied") && !isSnacOnly) {
                    one = doc.createElement("OSProtectionPolicy");
                } else if (objInfoObj.getTargetName().equals("HostIntegrityApplied") && !isSBProduct) {
                    one = doc.createElement("HostIntegrityPolicy");
                } else if (objInfoObj.getTargetName().equals("PolicyOverrideApplied") && !isSnacOnly) {
                    one = doc.createElement("OverridePolicy");
                } else if (objInfoObj.getTargetName().equals("LuPolicyApplied")) {
                    one = doc.createElement("LiveUpdatePolicy");
                }
                // Applied after the license mapping, so an element is added only when the license
                // allows it and the current admin also holds the privilege for that policy type.
                if (isCurrentAdminDisallowedPrivilege(objInfoObj.getTargetName())) { // skip current policy
                                                                                     // element
                    one = null;
                }
                if (one != null) {
                    locElem.appendChild(one);
                    boolean enabled = objInfoObj.isEnabled();
                    name = objInfoObj.getName();
                    // Policy names longer than 100 characters become 97 characters plus "...", so
                    // the limit is 100. As with location names, the cut happens before spaces
                    // become "&nbsp;".
                    if (name.length() > 100) {
                        name = name.substring(0, 97) + "...";
                    }
                    // Inverted on purpose: the element carries "Disabled", so an enabled policy
                    // gets "false".
                    one.setAttribute("Disabled", enabled ? "false" : "true");
                    name = name.replaceAll(" ", "&nbsp;");
                    one.setAttribute("Description", name);
                    one.setAttribute("Id", objInfoObj.getId());
                    one.setAttribute("IsLocalPolicy", objInfoObj.isLocal() ? "true" : "false");
                }
            }
            // Set after the policy children are added, and repeated on every Location from the
            // same license flag.
            locElem.setAttribute("HasQuarantine", myLicenseObj.isQuarantinePolicy() ? "true" : "false");
        }
    }

    /**
     * Returns true when the current admin lacks the privilege code tied to the target name. Each
     * normal policy type and its quarantine counterpart share one code. Unrecognized names return
     * false, so they are never filtered. Some codes are also checked in getSourceDoc, for example
     * "0x26" for the LiveUpdate content attribute.
     */
    public static boolean isCurrentAdminDisallowedPrivilege(String targetName) {
        if ("QuarantineAvPolicyApplied".equals(targetName) || "AvPolicyApplied".equals(targetName)) {
            return !AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x22");
        } else if ("QuarantineFWPolicyApplied".equals(targetName)
                || "FirewallPolicyApplied".equals(targetName)) {
            return !AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x23");
        } else if ("QuarantineOSPPolicyApplied".equals(targetName)
                || "OpAppProtectionPolicyApplied".equals(targetName)) {
            return !AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x25");
        } else if ("QuarantineCePolicyApplied".equals(targetName)
                || "PolicyOverrideApplied".equals(targetName)) {
            return !AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x27");
        } else if ("QuarantineLuPolicyApplied".equals(targetName)
                || "LuPolicyApplied".equals(targetName)) {
            return !AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x26");
        } else if ("QuarantineIdsPolicyApplied".equals(targetName)
                || "IdsPolicyApplied".equals(targetName)) {
            return !AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x24");
        } else if ("HostIntegrityApplied".equals(targetName)) {
            return !AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x28");
        }
        return false;
    }

    /**
     * Adds one AlSignature element per signature. All the condition categories are written as flat
     * Address children in a fixed order, with no tag naming the category. Each array getter must
     * return a non-null array, empty when there is no condition, because createAddressElement
     * reads its length.
     */
    private void createAlSignature(Document doc, Element locElem, LocationObject locObj) {
        AlSignatureObject[] allSigs = locObj.getSignatures();
        Element sigElemt;
        for (int i = 0; i < allSigs.length; i++) {
            sigElemt = doc.createElement("AlSignature");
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
            // reuse createAddressElement; null means no Address is added for it.
            AlSignatureOrObject oneObj = allSigs[i].getCmsCondition();
            if (oneObj != null) {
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
        }
    }

    /**
     * Each condition's toString must begin with "<html>" and end with "</html>", because the code
     * removes 6 characters from the front and 7 from the end without checking. A string shorter
     * than 13 characters therefore throws. For example, "<html><b>Name</b> x</html>" becomes "Name
     * x". The text goes in as a DOM text node, so the serializer escapes any markup characters
     * left in it.
     */
    private void createAddressElement(Document doc, Element sigElemt, AlSignatureOrObject[] addressObjs) {
        Element addressElem;
        for (int j = 0; j < addressObjs.length; j++) {
            addressElem = doc.createElement("Address");
            sigElemt.appendChild(addressElem);
            // Strip the surrounding <html> tags and bold markup from the display text
            String data = addressObjs[j].toString();
            data = data.substring("<html>".length());
            data = data.substring(0, data.length() - "</html>".length());
            data = data.replaceAll("<b>", "");
            data = data.replaceAll("</b>", "");
            Node textNode = doc.createTextNode(data);
            addressElem.appendChild(textNode);
        }
    }

    /**
     * Per-location expand flags, keyed by location id in the map passed to getHTMLText. The fields
     * are package-private and read directly by createLocations. Their defaults match the values
     * createLocations uses when a location has no entry.
     */
    public static class ExpandStatus {
        boolean wholeLocation = true;
        boolean locationCondition = true;
        boolean policies = true;
        boolean quarantinePolicies = true;
        boolean advancedSetting = false;

        /**
         * @param newStatus
         *            The wholeLocation to set.
         */
        public void setWholeLocation(boolean newStatus) {
            this.wholeLocation = newStatus;
        }

        /**
         * @param newStatus
         *            The locationCondition to set.
         */
        public void setLocationCondition(boolean newStatus) {
            this.locationCondition = newStatus;
        }

        /**
         * @param newStatus
         *            The policies to set.
         */
        public void setPolicies(boolean newStatus) {
            this.policies = newStatus;
        }

        /**
         * @param newStatus
         *            The quarantinePolicies to set.
         */
        public void setQuarantinePolicies(boolean newStatus) {
            this.quarantinePolicies = newStatus;
        }

        /**
         * Sets advancedSetting, the only flag whose default is false, so advanced settings start
         * collapsed unless this is called with true.
         */
        public void setAdvandedSetting(boolean newStatus) {
            this.advancedSetting = newStatus;
        }
    }
}
