/*
 * Supplies new policy objects for migration, based on default templates. The constructor reads the
 * license and the first site from the config root. It stores the license module flags and the site
 * id as template placeholders. It then parses the group policy template for an agent policy and a
 * location config, and the shared policy template for firewall and OS protection policies. Each
 * getNew method returns a copy of the matching template object or, when none was found, a
 * minimally built one. getInstance caches a single instance, so the templates are parsed only on
 * its first call.
 */
package com.ralrora.scm.migration.convertor.Policy;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AppProtectionSetting;
import com.ralrora.scm.common.configobject.schema.AutoLocation;
import com.ralrora.scm.common.configobject.schema.Communication;
import com.ralrora.scm.common.configobject.schema.ExternalCommunication;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.Log;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.SecuritySetting;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.hi.library.HiObjectManager;
import com.ralrora.scm.migration.Log.MigrationLog;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.util.ScmLicense;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PolicyDefaultValue
{
    /**
     * Prototypes taken from the templates. Each stays null if the template held no object of that
     * type, which sends the matching getter to its hand-built branch.
     */
    private SemAgentPolicy _defaultSemAgentPolicy;
    private SemLocationConfig _defaultLocationConfig;
    private FwFirewallPolicy _defaultFirewallPolicy;
    private OpAppProtectionPolicy _defaultOspPolicy;
    private static PolicyDefaultValue defaultValue ;
    /**
     * Target id of the first site reference. It fills the site placeholder and is the default
     * server list target in hand-built agent policies.
     */
    private String _siteId;
    
    public static String POLICY_TEMPLATE = "policy_template.xml";
    /**
     * init the default configuration from the policy templates.
     */
    public PolicyDefaultValue()
    {
        try
        {
            ConfigManager manager = ConfigManager.getConfigManager();
            SemConfigRoot root = manager.getSemConfigRootObject();
            // Only the first license code is read, and the module flags below come from its
            // content.
            String licenseData = root.getLicense().getLicenseCode(0).getContent();
            ScmLicense license = new ScmLicense( licenseData );
            
            // check if the current license has OSP module. 
            boolean isOSP = license.isOSProtectionPolicy();
            // check if the current license has AL module.
            boolean isAL = license.isAdaptiveLocation();
            // check if the current license has FW module.
            boolean isFW = license.isFirewallPolicy();
            // check if the current product is SEP.
            boolean isSBE = "Ralrora Enterprise Protection  (SEP)".equals(license.getProductName()) ; 
            
            SemSiteArray siteArray = root.getSemSiteArray();
            // Only the first entry of the site array is used.
            ObjReference siteRef = siteArray.getObjReference(0);
            _siteId = siteRef.getTargetId();
            
            
            // These are stored before any template is fetched. Each licensed module maps to "1" or
            // "0", and the site placeholder maps to the site id.
            TemplateManager.put("$$LICENSE.OSP$$", isOSP? "1":"0");
            TemplateManager.put("$$LICENSE.AL$$",  isAL? "1":"0");
            TemplateManager.put("$$LICENSE.FW$$",  isFW?"1":"0");
            TemplateManager.put("$$LICENSE.SEP$$",  isSBE?"1":"0");  
            TemplateManager.put("$$ID.SS.1$$",  _siteId);       
            
            // isSBE is reassigned here. From now on it holds whether the product type equals
            // "SEPSB", and that value, not the product name comparison above, selects both
            // templates.
            isSBE = LicenseUtils.getProductType(root, false).equals("SEPSB");
            Template temp = TemplateManager.getSemGroupPolicyTemplate(isSBE);

            // The template is read as a container of sub-containers. Only the first child of each
            // sub-container is inspected, and a later child of the same type overwrites an earlier
            // match.
            SchemaContainer container = (SchemaContainer)AbstractSchema.readXML(temp.getXML());
            List<AbstractSchema> subContainerList = container.getChildren();
            Iterator<AbstractSchema> it = subContainerList.iterator(); 
            while (it.hasNext())
            {
                SchemaContainer con = (SchemaContainer)it.next();
                List<AbstractSchema> childrean = con.getChildren();
                if ( childrean.size() >0 )
                {
                    // A sub-container that is not a SchemaContainer, or a first child that is not
                    // a ConfigObject, throws a ClassCastException that lands in the catch below.
                    ConfigObject conObj = (ConfigObject)childrean.get(0);
                    if ( conObj instanceof SemAgentPolicy )
                    {
                    	_defaultSemAgentPolicy = (SemAgentPolicy)conObj;
                    }
                    else if ( conObj instanceof SemLocationConfig )
                    {
                    	_defaultLocationConfig = (SemLocationConfig)conObj;
                    }
                }
            }

            // The object manager is registered under "hi" before the shared policy template is
            // turned into a schema container.
            AbstractSchema.registerObjectManager("hi", new HiObjectManager());
            temp = TemplateManager.getDefaultSharedPolicyTemplate(isSBE);
            container = temp.getSchemaContainer();
            subContainerList = container.getChildren();
            it = subContainerList.iterator(); 
            while (it.hasNext())
            {
                SchemaContainer con = (SchemaContainer)it.next();
                List<AbstractSchema> childrean = con.getChildren();
                if ( childrean.size() >0 )
                {
                    ConfigObject conObj = (ConfigObject)childrean.get(0);
                    if ( conObj instanceof FwFirewallPolicy )
                    {
                        _defaultFirewallPolicy = (FwFirewallPolicy)conObj;
                    }
                    else if ( conObj instanceof OpAppProtectionPolicy )
                    {
                        _defaultOspPolicy = (OpAppProtectionPolicy)conObj;
                    }
                }
            }
        }
        catch ( Exception e)
        {
            // Any exception while reading the license, site or templates goes to the migration
            // log's abort path. Prototypes not yet assigned stay null.
            MigrationLog.logAndAbort(e);
        }
    }
    
    public static PolicyDefaultValue getInstance()
    {
        // The instance is built on first call. Later calls reuse it and the prototypes it parsed.
        if ( defaultValue == null )
            defaultValue = new PolicyDefaultValue();
        return defaultValue;
    }
    
    /**
     * Creates a new agent policy together with its location config.
     * 
     * @param retObjs receives the newly created location config, may be null
     * @return the new agent policy
     */
    public SemAgentPolicy getNewSemAgentPolicy( Map<String, TopLevelObject> retObjs)
    {
        // Without a template policy, one is built by hand with generated id, a single "Office"
        // location linked to a new location config, and push-mode communication targeting the site
        // id.
        if ( _defaultSemAgentPolicy == null)
        {
            SemAgentPolicy newSemAgentPolicy = new SemAgentPolicy();
            newSemAgentPolicy.setId(Utility.getGUIDString());
            newSemAgentPolicy.setName("SemAgentPolicy");
            
            Log log = new Log();
            newSemAgentPolicy.setLog(log);

            //Add Default Adaptive Location
            AutoLocation autoLocation = new AutoLocation();
            //Default Location Array
            LocationArray locArray = new LocationArray();
            //Location Office is added into location array 
            Location loc = new Location();
            loc.setId(Utility.getGUIDString());
            loc.setName("Office");
            //location office,set value to autolocation array
            
            SemLocationConfig locConfig = getNewSemLocationConfig();
            // The link's target id equals the config's id, so the location resolves to the config
            // handed back through retObjs.
            ObjReference objRef = new ObjReference();
            objRef.setName("LocationConfigLink");
            objRef.setTargetId(locConfig.getId());
            objRef.setTargetType("SemLocationConfig");
            // The config is keyed by its id. With a null map the caller gets no handle on the
            // linked config.
            if ( retObjs != null )
                ((Map)retObjs).put(locConfig.getId(), locConfig);
            loc.setObjReference(objRef);
            locArray.addLocation(loc);
            // The single location is also the default.
            locArray.setDefaultLocation(loc.getId());
            autoLocation.setLocationArray(locArray);
            newSemAgentPolicy.setAutoLocation(autoLocation);
            
            // the default server list is push to agent mode. 
            Communication communication = new Communication();
            communication.setMode(Communication.PUSH);
            objRef = new ObjReference();
            objRef.setName("DefaultServerList");
            objRef.setTargetId(_siteId);
            objRef.setTargetType("SemServerList");
            communication.setObjReference(objRef);
            newSemAgentPolicy.setCommunication(communication);

   
            ExternalCommunication extComm = new ExternalCommunication();
            
            newSemAgentPolicy.setCommunication(communication);
            
            newSemAgentPolicy.setOptExternalCommunication(extComm);
            return newSemAgentPolicy;
        }
        else
        {
            // Works on a copy of the template policy, made by ConvertorHelper, rather than on the
            // prototype itself.
            SemAgentPolicy newAgentPolicy = (SemAgentPolicy)ConvertorHelper.getNewCopy(_defaultSemAgentPolicy);
            
            AutoLocation auto = newAgentPolicy.getAutoLocation();
            LocationArray locArray = auto.getLocationArray();
            // Assumes the template has at least one location. The first location becomes the
            // default, and its existing link is repointed to the config returned by
            // getNewSemLocationConfig.
            Location location = locArray.getLocation(0);
            locArray.setDefaultLocation(location.getId());
            
            SemLocationConfig newLocationConfig = getNewSemLocationConfig();
            ObjReference objRef = location.getObjReference();
            objRef.setTargetId(newLocationConfig.getId());
            
            if ( retObjs != null )
                ((Map)retObjs).put(newLocationConfig.getId(), newLocationConfig);
            
            return newAgentPolicy;
        }
        
    }
    
    public SemLocationConfig getNewSemLocationConfig()
    {
        // A hand-built config gets a generated id so an agent policy's location link has a target.
        // Otherwise a copy of the template config is returned.
        if ( _defaultLocationConfig == null )
        {
        	SemLocationConfig semLocationConfig = new SemLocationConfig();
        	semLocationConfig.setId(Utility.getGUIDString());
            return semLocationConfig;
        }
        else
        {
            return (SemLocationConfig)ConvertorHelper.getNewCopy(_defaultLocationConfig);
        }
    }
    
    public FwFirewallPolicy getNewFirewallPolicy()
    {
        if ( _defaultFirewallPolicy == null)
        {
               // The fallback firewall policy carries only an empty security setting. Unlike the
               // agent and OS protection fallbacks, it is given no id or name here.
               FwFirewallPolicy newFirewall = new FwFirewallPolicy();
               SecuritySetting ss = new SecuritySetting();
               newFirewall.setSecuritySetting(ss);
               return newFirewall;
        }
        else
        {
            return (FwFirewallPolicy)ConvertorHelper.getNewCopy(_defaultFirewallPolicy);
        }
    }
    
    public OpAppProtectionPolicy getNewOspPolicy()
    {
        if ( _defaultOspPolicy == null)
        {
            // The fallback OS protection policy gets a generated id, a fixed name and an empty app
            // protection setting.
            OpAppProtectionPolicy newFirewall = new OpAppProtectionPolicy();
            newFirewall.setId(Utility.getGUIDString());
            newFirewall.setName("New OS Protection Policy");
            AppProtectionSetting app = new AppProtectionSetting();
            newFirewall.setAppProtectionSetting(app);
            return newFirewall;
        }
        else
        {
            return (OpAppProtectionPolicy)ConvertorHelper.getNewCopy(_defaultOspPolicy);
        }
    }
}
