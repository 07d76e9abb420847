/*
 * Reads default policies and settings out of the default shared policy template, and fills in
 * missing BASH settings. Each lookup fetches the template, parses its XML into a schema container,
 * and runs an XPath match on the Name attribute. The name comes from the template message
 * resources or from the caller. Only the optimized mount scan reader picks the template variant
 * from the license product type; the other lookups pass false. Lookup failures are printed, or
 * appended to a buffer, and every lookup except the mount scan one then returns null.
 */
package com.ralrora.scm.common.util;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.BASHBPESettings;
import com.ralrora.scm.common.configobject.schema.BASHNetworkSettings;
import com.ralrora.scm.common.configobject.schema.BASHPolicy;
import com.ralrora.scm.common.configobject.schema.DiskTypes;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.MemPolicy;
import com.ralrora.scm.common.configobject.schema.NtrPolicy;
import com.ralrora.scm.common.configobject.schema.OptimizedMountScan;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.util.XPathSchemaUtil;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

public class PolicyUtils {

    /**
     * Message bundle that turns the I18N name keys into the default policy names used in the XPath
     * queries.
     */
    private static final MessageResourcesFile TEMPLATE_RES = new MessageResourcesFile("com.ralrora.scm.util.template.template");
    /**
     * Reads the optimized mount scan settings of the default AvPolicy.
     *
     * @param sbuff receives the exception text on failure, may be null
     * @return the settings, never null
     */
    public static OptimizedMountScan getDefaultOptimizedMountScan(StringBuffer sbuff) {
        OptimizedMountScan oms = null;
        String AvPolicyNameKey = "$$I18N.DefaultSPlcyTp.AvPolicy.NAME$$";
        try {
            // A product type of SEPSB selects the small-business variant of the shared template.
            boolean isSBE = "SEPSB".equals(LicenseUtils.getProductType());
            Template defaultPoliciesTmpl = TemplateManager.getDefaultSharedPolicyTemplate(isSBE);
            if (defaultPoliciesTmpl != null) {
                final String defaultAvPolicyName = TEMPLATE_RES.getString(AvPolicyNameKey);
                SchemaContainer container = (SchemaContainer) AbstractSchema.readXML(defaultPoliciesTmpl.getXML());
                AvPolicy defAvPolicy = (AvPolicy) (XPathSchemaUtil.xpath(container, "//AvPolicy[@Name=\"" + defaultAvPolicyName + "\"]"));
                // If any object in this getter chain is absent, a NullPointerException is thrown,
                // and the catch below records it like any other failure.
                oms = defAvPolicy.getOptMacAvAutoProtect().getOptAvFileAp().getOptOptimizedMountScan();
            }            
        } catch (Exception ex) {
            // The failure text is kept only when a buffer was passed; otherwise the exception is
            // dropped silently.
            if (sbuff != null) {
                sbuff.append(ex.toString());
            }
        } finally {
            // This block runs after both success and failure. For example, when the template is
            // missing, oms stays null, is replaced by a new OptimizedMountScan, and then gets disk
            // types with data disks and all other disks set to true.
            if (oms == null) { // Avoid Null Pointer Exception in the caller Methods.
                oms = new OptimizedMountScan();
            }
            if (oms.getOptDiskTypes()==null) { //set all true if null
                oms.setOptDiskTypes(getDefaultDiskTypeObjectForOptimizedMountScan());                
            }
        }
        return oms;
    }
    
    public static IdsPolicy getDefaultIDSPolicyFromTemplate() {

        final String idsPolicyNameKey        = "$$I18N.DefaultSPlcyTp.IdsPolicy.NAME$$";

        IdsPolicy defIdsPolicy = null;
        
        try {
            // Unlike the mount scan reader, this always asks for the template with false, whatever
            // the product type.
            Template defaultPoliciesTmpl = TemplateManager.getDefaultSharedPolicyTemplate(false);
            if (defaultPoliciesTmpl != null) {
                final String  defaultIdsPolicyName = TEMPLATE_RES.getString(idsPolicyNameKey);
                SchemaContainer container          = (SchemaContainer) AbstractSchema.readXML(defaultPoliciesTmpl.getXML());
                defIdsPolicy = (IdsPolicy)(XPathSchemaUtil.xpath(container, "//IdsPolicy[@Name=\""+defaultIdsPolicyName+"\"]"));
            }
        }
        catch(Exception ex) {
            // Failures are printed, and the method returns null, as it also does when the template
            // is absent.
            ex.printStackTrace();
        }
        return defIdsPolicy;
    }
    
    public static MemPolicy getDefaultMemPolicyFromTemplate() {

        final String memPolicyNameKey        = "$$I18N.DefaultSPlcyTp.MemPolicy.NAME$$";

        MemPolicy defMemPolicy = null;
        
        try {
            Template defaultPoliciesTmpl = TemplateManager.getDefaultSharedPolicyTemplate(false);
            if (defaultPoliciesTmpl != null) {
                final String  defaultMemPolicyName = TEMPLATE_RES.getString(memPolicyNameKey);
                SchemaContainer container          = (SchemaContainer) AbstractSchema.readXML(defaultPoliciesTmpl.getXML());
                // Same lookup pattern as the IDS reader, with the name key for the memory policy.
                defMemPolicy = (MemPolicy)(XPathSchemaUtil.xpath(container, "//MemPolicy[@Name=\""+defaultMemPolicyName+"\"]"));
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        return defMemPolicy;
    }
    
    /**
     * Matches the exact name given by the caller rather than a resource key. The result is null
     * when no template is found or a step throws.
     */
    public static FwFirewallPolicy getFwPolicyByNameFromTemplate(String name) {
        
        FwFirewallPolicy fwPolicy = null;
        try {
            Template defaultPoliciesTmpl = TemplateManager.getDefaultSharedPolicyTemplate(false);
            if (defaultPoliciesTmpl != null) {
                SchemaContainer container          = (SchemaContainer) AbstractSchema.readXML(defaultPoliciesTmpl.getXML());  
                fwPolicy = (FwFirewallPolicy) (XPathSchemaUtil.xpath(container, "//FwFirewallPolicy[@Name=\""+name+"\"]"));
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        return fwPolicy;
    }
    
    public static NtrPolicy getDefaultNtrPolicyFromTemplate() {

        final String ntrPolicyNameKey        = "$$I18N.DefaultSPlcyTp.NtrPolicy.NAME$$";

        NtrPolicy defNtrPolicy = null;
        
        try {
            Template defaultPoliciesTmpl = TemplateManager.getDefaultSharedPolicyTemplate(false);
            if (defaultPoliciesTmpl != null) {
                final String  defaultNtrPolicyName = TEMPLATE_RES.getString(ntrPolicyNameKey);
                SchemaContainer container          = (SchemaContainer) AbstractSchema.readXML(defaultPoliciesTmpl.getXML());
                // Same lookup pattern as the IDS reader, with the name key for the NTR policy.
                defNtrPolicy = (NtrPolicy)(XPathSchemaUtil.xpath(container, "//NtrPolicy[@Name=\""+defaultNtrPolicyName+"\"]"));
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        return defNtrPolicy;
    }
    
    /**
     * Builds a new DiskTypes each call, with data disks and all other disks enabled. The mount
     * scan reader uses it when the settings it has lack disk types.
     */
    public static DiskTypes getDefaultDiskTypeObjectForOptimizedMountScan() {
        DiskTypes dt = new DiskTypes();
        dt.setOptDataDisk(true);
        dt.setOptAllOtherDisks(true);
        return dt;
    }

    /**
     * Gives a BASH policy of an AV policy (e.g. one imported from an older version) the BASH
     * options it lacks, the behavioural process (BPE) and network settings, with the schema
     * defaults; options it has stay as they are.
     */
    public static void updateBASHOptionsInAvPolicy(BASHPolicy bashPolicy) {
        // bashPolicy must not be null, or this first getter throws. Each block below runs only
        // when its settings object is absent, so settings already present, even partly filled
        // ones, are left as they are.
        if (bashPolicy.getOptBASHBPESettings() == null) {
            // Every field is taken from the object's own default getter, so the added settings
            // carry the schema defaults.
            BASHBPESettings bpe = new BASHBPESettings();
            bpe.setOptEnabled(bpe.getDefEnabled());
            bpe.setOptLocked(bpe.getDefLocked());
            bpe.setHighConfidenceAction(bpe.getDefHighConfidenceAction());
            bpe.setOptLockHighConfidenceAction(bpe.getDefLockHighConfidenceAction());
            bpe.setLowConfidenceAction(bpe.getDefLowConfidenceAction());
            bpe.setOptLockLowConfidenceAction(bpe.getDefLockLowConfidenceAction());
            bashPolicy.setOptBASHBPESettings(bpe);
        }
        if (bashPolicy.getOptBASHNetworkSettings() == null) {
            // Same approach for network settings: enabled, network file monitoring and its lock
            // all come from the defaults.
            BASHNetworkSettings network = new BASHNetworkSettings();
            network.setOptEnabled(network.getDefEnabled());
            network.setOptEnableNetworkFileMonitoring(network.getDefEnableNetworkFileMonitoring());
            network.setOptLockEnableNetworkFileMonitoring(network.getDefLockEnableNetworkFileMonitoring());
            bashPolicy.setOptBASHNetworkSettings(network);
        }
    }
}
