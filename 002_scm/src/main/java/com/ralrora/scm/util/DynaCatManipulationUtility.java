package com.ralrora.scm.util;

import com.ralrora.scm.common.configobject.agent.DynaCat;
import com.ralrora.scm.common.configobject.schema.ApAction;
import com.ralrora.scm.common.configobject.schema.ApActions;
import com.ralrora.scm.common.configobject.schema.AvAutoProtect;
import com.ralrora.scm.common.configobject.schema.AvFileAp;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.LinuxAvAutoProtect;
import com.ralrora.scm.common.configobject.schema.LotusNotesAp;
import com.ralrora.scm.common.configobject.schema.MsftExchangeAp;
import com.ralrora.scm.common.configobject.schema.SecurityRiskGroup;
import com.ralrora.scm.common.configobject.schema.SecurityRiskItem;
import com.ralrora.scm.common.configobject.schema.WebMailAp;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.common.configobject.table.SemTableRow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers that map legacy AV action names to DynaCat item keys of the form "group:risk" and
 * merge the risk categories of a SemTable into a policy's ApActions.
 */
public class DynaCatManipulationUtility 
{
    /**
     * Virus action specific to old AV policies.
     */
    public static final String SECURITY_RISKS_ACTION = "SecurityRisksAction";
    /**
     * Virus action specific to old AV policies.
     */
    public static final String MACRO_VIRUS_ACTION = "MacroVirusAction";
    /**
     * Virus action specific to old AV policies.
     */
    public static final String NON_MACRO_VIRUS_ACTION = "NonMacroVirusAction";
    /**
     * Virus action specific to old AV policies.
     */
    public static final String MALWARE_ACTION = "MalwareAction";
    /**
     * Security action specific to old AV policies.
     */
    public static final String HACKERS_TOOLS_ACTION = "HackerToolsAction";
    /**
     * Security action specific to old AV policies.
     */
    public static final String SPYWARE_ACTION = "SpywareAction";
    /**
     * Security action specific to old AV policies.
     */
    public static final String TRACKWARE_ACTION = "TrackwareAction";
    /**
     * Security action specific to old AV policies.
     */
    public static final String COOKIES_ACTION = "CookieAction";
    /**
     * Security action specific to old AV policies.
     */
    public static final String DIALERS_ACTION = "DialersAction";
    /**
     * Security action specific to old AV policies.
     */
    public static final String REMOTE_ACCESS_ACTION = "RemoteAccessAction";
    /**
     * Security action specific to old AV policies.
     */
    public static final String ADWARE_ACTION = "AdwareAction";
    /**
     * Security action specific to old AV policies.
     */
    public static final String JOKE_PROGRAMS_ACTION = "JokeProgramsAction";
    /**
     * Security action specific to old AV policies.
     */
    public static final String OTHER_ACTION = "OtherAction";
    /**
     * Security action specific to old AV policies.
     */
    public static final String DOWNLOAD_ACTION = "DownloadAction";
    /**
     * Dyna Cat Item Id for invoking Virus action.
     */
    public static final String DYNACAT_VIRUS_ACTION = "1:0";
    /**
     * Dyna Cat Item Id for invoking Heuristic viruses action.
     */
    public static final String DYNACAT_HEURISTIC_VIRUS_ACTION = "1:3";
    /**
     * Dyna Cat Item Id for invoking Downloads action.
     */
    public static final String DYNACAT_DOWNLOADS_ACTION = "1:18";
    /**
     * Dyna Cat Item Id for invoking Hackers tools action.
     */
    public static final String DYNACAT_HACKERS_TOOLS_ACTION = "2:5";
    /**
     * Dyna Cat Item Id for invoking Spyware action.
     */
    public static final String DYNACAT_SPYWARE_ACTION = "2:6";
    /**
     * Dyna Cat Item Id for invoking Trackware action.
     */
    public static final String DYNACAT_TRACKWARE_ACTION = "2:7";
    /**
     * Dyna Cat Item Id for invoking Dialers action.
     */
    public static final String DYNACAT_DIALERS_ACTION = "2:8";
    /**
     * Dyna Cat Item Id for invoking Remote access action.
     */
    public static final String DYNACAT_REMOTE_ACCESS_ACTION =  "2:9";
    /**
     * Dyna Cat Item Id for invoking Adware action.
     */
    public static final String DYNACAT_ADWARE_ACTION = "2:10";
    /**
     * Dyna Cat Item Id for invoking Joke programs action.
     */
    public static final String DYNACAT_JOKE_PROGRAMS_ACTION = "2:11";
    /**
     * Dyna Cat Item Id for invoking Cookies action.
     */
    public static final String DYNACAT_COOKIES_ACTION = "2:15";
    /**
     * Legacy action names that checkSecurityItemLegacy maps to the DYNACAT_ item keys declared
     * below them.
     */
    public static final String MISLEADING_APPLICATION_ACTION = "MisleadingApplication";
    public static final String PARENTAL_CONTROL_ACTION = "ParentalControl";
    public static final String SECURITY_ASSESSMENT_TOOL_ACTION = "SecurityAssessment";
    public static final String SECURITY_RISK_ACTION = "SecurityRisk";
    /**
     * Item keys in uber category "2"; isSecurityItemAvaliable rejects all four for platform type
     * 3.
     */
    public static final String DYNACAT_MISLEADING_APPLICATION_ACTION = "2:14";
    public static final String DYNACAT_PARENTAL_CONTROL_ACTION = "2:17";
    public static final String DYNACAT_SECURITY_ASSESSMENT_TOOL_ACTION = "2:13";
    public static final String DYNACAT_SECURITY_RISK_ACTION = "2:4";
    public static final String MALWARE = "Malware";
    public static final String SECURITY_RISKS = "SecurityRisks";
    public static final String ADVANCED_HEURISTICS = "AdvancedHeuristics";
    public static final String EXPERIMENTAL_HEURISTICS = "ExperimentalHeuristics";
    public static final String REPUTATION_BASED_ADVANCED_HEURISTICS = "ReputationBasedAdvancedHeuristics";
    /**
     * Uber Category of Eraser actions. Rows of this category are skipped when adjusting the risk actions.
     */
    public static final String UBER_CATEGORY_ERASER = "0";
    /**
     * Uber Category which contains the malware specific threats.
     */
    public static final String UBER_CATEGORY_MALWARE = "1";
    /**
     * Uber Category which contains the security risk specific threats.
     */
    public static final String UBER_CATEGORY_SECURITY_RISK = "2";
    /**
     * getUberCategoryName names this id, but getDynaUberCategories leaves it out, so
     * adjustRiskActions never creates this group.
     */
    public static final String UBER_CATEGORY_EXPERIMENTAL_HEURISTICS = "4";
    /**
     * Uber Category which contains the Advance heuristics specific threats.
     */
    public static final String UBER_CATEGORY_ADVANCED_HEURISTICS = "8";
    public static final String UBER_CATEGORY_REPUTATION_ADVANCED_HEURISTICS = "9";

    /**
     * Uber Category Item Id for the common virus actions.
     */
    public static final String DYNACAT_VIRUS = "0";
    
    /**
     * Uber Category Item Id for the Heuristic viruses actions.
     */
    public static final String DYNACAT_HEURISTIC_VIRUS = "3";

    /**
     * Risk key within group "1"; with its group prefix it equals DYNACAT_DOWNLOADS_ACTION, "1:18".
     */
    public static final String DYNACAT_DOWNLOAD = "18";
    /**
     * The same hive strings are hard-coded in RiskCategory.
     */
    public static final String DYNACAT_UBER_CATEGORY_EXPANDED_HIVE = "Expanded";
    public static final String DYNACAT_UBER_CATEGORY_MALWARE_HIVE = "Malware";
    
    /**
     * The index matches the uber category ids "1" and "2", and the hive matches the
     * DYNACAT_..._HIVE constants.
     */
    public enum RiskCategory 
    {
        MALWARE("1", "Malware"), 
        SECURITY_RISK("2", "Expanded"),                                  // security risk's hive is Expanded
        ; 

        private final String index;
        private final String hive;
                
        RiskCategory(String index, String hive)
        {
            this.index = index;
            this.hive = hive;
        }
        
        public String getIndex()
        {
            return index;
        }
        
        public String getHive()
        {
            return hive;
        }
        
        /**
         * Returns null for ids without a constant, such as "4" or "8".
         */
        public static RiskCategory getInstance(String index) 
        {
            for(RiskCategory category : values()) 
            {
                if(category.getIndex().equals(index)) 
                {
                    return category;
                }
            }
            return null;
        }
    }
    
    ///////////////////////////////////////////////////////////////////////////////
    // Security Risk sub category in the DynaCat. 
    // An item from the share table will be transformed into "groupKey" + ":" + "riskKey" combo, 
    //       e.g. 2:5, 1:0, etc.
    ////////////////////////////////////////////////////////////////////////////////
    public enum RiskSubCategory
    {
        VIRUS                   ("UNDIFINED", DYNACAT_VIRUS, RiskCategory.MALWARE),                                           // 1:0, hive = "Malware"
        DOWNLOAD                (DOWNLOAD_ACTION, DYNACAT_DOWNLOAD, RiskCategory.MALWARE),
        /**
         * With a null risk key, string concatenation makes the item key "1:null"; this constant
         * and SECURITY_RISK_OTHERS are the fallbacks of getInstance(String, String).
         */
        MALWARE_OTHERS          ("UNDIFINED", null, RiskCategory.MALWARE),
        ADWARE                  (ADWARE_ACTION, "10", RiskCategory.SECURITY_RISK),                                            // 2:10, hive = "Expanded"
        COOKIES                 (COOKIES_ACTION, "15", RiskCategory.SECURITY_RISK),
        DIALERS                 (DIALERS_ACTION, "8", RiskCategory.SECURITY_RISK),
        HACKERS_TOOLS           (HACKERS_TOOLS_ACTION, "5", RiskCategory.SECURITY_RISK),
        JOKE_PROGRAMS           (JOKE_PROGRAMS_ACTION, "11", RiskCategory.SECURITY_RISK),
        REMOTE_ACCESS           (REMOTE_ACCESS_ACTION, "9", RiskCategory.SECURITY_RISK),
        SPYWARE                 (SPYWARE_ACTION, "6", RiskCategory.SECURITY_RISK),
        TRACKWARE               (TRACKWARE_ACTION, "7", RiskCategory.SECURITY_RISK),
        SECURITY_RISK_OTHERS    ("UNDIFINED", null, RiskCategory.SECURITY_RISK)
        ;
        // security risk in dynacat has "itemKey".
        // e.g. "2:5" -> riskKey = "5", hive = expanded, actionName :"HackerToolsAction"
        //      "1:0" -> riskKey = "0", hive = malware, actionName :"UNDIFINED"
        private final String actionName;                                //The action name in AV's policy 
        private final String riskKey;                                   //The index within the parent category, e.g. "5"
        private final RiskCategory parent;                              //The parent object(serve as HIVE), e.g. MALWARE
        RiskSubCategory(String actionName, String riskKey, RiskCategory category) 
        {
            this.actionName = actionName;
            this.riskKey = riskKey;
            this.parent = category;
        }

        public String getActionName()
        {
            return this.actionName;
        }
        
        public String getRiskKey()
        {
            return this.riskKey;
        }
        
        public RiskCategory getRiskCategory() 
        {
            return parent; 
        }
        
        public String getItemKey() 
        {
            // the item key is something like 2:5, built from the parent index and the riskKey
            if(this.parent == null) 
                throw new IllegalStateException("The RiskCategory cannot be null!");            
            return generateItemKey(parent.getIndex(), riskKey);
        }
        
        /**
         * This is an overload, not Object.equals. The action name matches ignoring case, the item
         * key only exactly, and a null or empty name gives false.
         */
        public boolean equals(String itemName) 
        {
            if(StringUtilities.isEmpty(itemName))
                return false; 
            // itemName might be "DownloadAction" or "1:18", so try them both
            return itemName.equalsIgnoreCase(actionName) || itemName.equals(getItemKey());
        }

        /**
         * The first match in declaration order wins, and null is returned when nothing matches.
         */
        public static RiskSubCategory getInstance(String itemKey)
        {
            // try to find the matched risk subcategory 
            for(RiskSubCategory category : values()) {
                if(category.getItemKey().equals(itemKey) || category.getActionName().equalsIgnoreCase(itemKey)) 
                {
                    return category;
                }
            }
            return null;
        }
        
        public static RiskSubCategory getInstance(String groupName, String itemName) 
        {
            RiskSubCategory ret = getInstance(generateItemKey(groupName, itemName));
            if(ret != null) 
                return ret;
            
            // Without an exact item, group "1" falls back to MALWARE_OTHERS and every other group,
            // unknown ones included, to SECURITY_RISK_OTHERS.
            return RiskCategory.MALWARE == RiskCategory.getInstance(groupName) ? MALWARE_OTHERS : SECURITY_RISK_OTHERS; 
        }
        
        public static boolean contains(List<DynaCat> dynacats, RiskSubCategory eachSubCategory)
        {        
            if(dynacats == null || eachSubCategory == null)
                return false;
                        
            for(DynaCat dynaObj :dynacats)
            {
                if(dynaObj == null || dynaObj.getPVID() == null)
                    continue;
                
                // Only the risk key is compared with the PVID, not the group, so ADWARE matches a
                // PVID of "10".
                if(dynaObj.getPVID().toString().equals(eachSubCategory.getRiskKey()))
                    return true;
            }
            return false;
        }
    }
    
    public static ApAction getApAction(SecurityRiskGroup spg )
    {
        if(spg == null)
            return null;
        ApAction apAction = new ApAction();
        // Group "1" cleans first and then quarantines; every other group quarantines first and
        // then only logs.
        if(UBER_CATEGORY_MALWARE.equals(spg.getName()))
        {
            apAction.setFirstAction(ApAction.CLEAN);
            apAction.setSecondAction(ApAction.QUARANTINE);
        }
        else
        {
            apAction.setFirstAction(ApAction.QUARANTINE);
            apAction.setSecondAction(ApAction.LOG_ONLY);
        }
        return apAction;
    }
   
    public static ApAction getApAction(SecurityRiskItem spi )
    {
        if(spi == null)
            return null;
        
        ApAction apAction = new ApAction();
        // Malware items except downloads ("1:18") clean first, cookies ("2:15") are deleted, and
        // everything else, downloads included, is quarantined. The name must already be an item
        // key, not a legacy action name.
        if(isMalwareCategory(spi.getName()) && !DYNACAT_DOWNLOADS_ACTION.equals(spi.getName()))
        {
            apAction.setFirstAction(ApAction.CLEAN);
            apAction.setSecondAction(ApAction.QUARANTINE);
        }
        else if(DYNACAT_COOKIES_ACTION.equals(spi.getName()))
        {
            apAction.setFirstAction(ApAction.DELETE);
            apAction.setSecondAction(ApAction.LOG_ONLY);
        }
        else
        {
            apAction.setFirstAction(ApAction.QUARANTINE);
            apAction.setSecondAction(ApAction.LOG_ONLY);
        }
        
        return apAction;
    }
    
    public static String getUberCategoryName(String uberCategoryId)
    {
        String uberCategoryName = null;
        if(UBER_CATEGORY_MALWARE.equals(uberCategoryId))
            uberCategoryName =  MALWARE;
        else if(UBER_CATEGORY_SECURITY_RISK.equals(uberCategoryId))
            uberCategoryName =  SECURITY_RISKS;
        else if(UBER_CATEGORY_ADVANCED_HEURISTICS.equals(uberCategoryId))
            uberCategoryName =  ADVANCED_HEURISTICS;
        else if(UBER_CATEGORY_EXPERIMENTAL_HEURISTICS.equals(uberCategoryId))
            uberCategoryName =  EXPERIMENTAL_HEURISTICS; 
        else if(UBER_CATEGORY_REPUTATION_ADVANCED_HEURISTICS.equals(uberCategoryId))
            uberCategoryName =  REPUTATION_BASED_ADVANCED_HEURISTICS; 
        return uberCategoryName;
    }
    
    public static String[] getDynaUberCategories()
    {
        // Ascending order is required, because adjustRiskActions walks this array in step with the
        // table's group keys.
        return new String[]{UBER_CATEGORY_MALWARE, UBER_CATEGORY_SECURITY_RISK};
    }

    /**
     * Checks if the group name is for the old policies.
     * @param securityGroup The group name selected.
     * @return and Id for the uber category, null if no match is found.
     */
    public static String checkSecurityGroupLegacy(String securityGroup)
    {
        if(SECURITY_RISKS_ACTION.equals(securityGroup))
            return UBER_CATEGORY_SECURITY_RISK;
        // Both "Malware" and "MalwareAction" map to group "1"; the comparison is case-sensitive.
        if(MALWARE.equals(securityGroup) || MALWARE_ACTION.equals(securityGroup))
            return UBER_CATEGORY_MALWARE;
        return null;
    }

    public static String checkMalWareSecurityGroup(String securityGroup)
    {
        if(MALWARE.equals(securityGroup))
            return UBER_CATEGORY_MALWARE;
        return null;
    }
    
    /**
     * Finds the item of the group matching the sub category. Without an exact match the
     * OtherAction item (security risks) or the DownloadAction item (malware) is returned.
     */
    public static SecurityRiskItem getSecurityRiskItem(SecurityRiskGroup spg, RiskSubCategory riskItem)
    {
        SecurityRiskItem ret = null;
        
        if(spg != null && riskItem != null)
        {
            for(SecurityRiskItem custom : spg.getSecurityRiskItem())
            {
                if(custom == null)
                    continue;
                
                // An exact match ends the search and replaces any fallback found earlier.
                if(riskItem.equals(custom.getName()))
                {
                    // exact match 
                    ret = custom;
                    break;
                }
                
                // Fallback only: if several OtherAction items come before an exact match, the last
                // one is kept.
                if(RiskCategory.SECURITY_RISK == riskItem.getRiskCategory() &&
                        OTHER_ACTION.equalsIgnoreCase(custom.getName()))
                {
                    ret = custom;
                    continue;                // we need to keep searching since we might a better match
                }                
                
                // The same fallback rule applies for malware with DownloadAction.
                if(RiskCategory.MALWARE == riskItem.getRiskCategory() &&
                        DOWNLOAD_ACTION.equalsIgnoreCase(custom.getName()))
                {
                    ret = custom;
                    continue;                // we need to keep searching since we might a better match
                }
            }
        }
        
        return ret;
    }
    
    /**
     * This method checks if the item is suitable to the product
     *  
     * @param itemName (item marked as Uber category or Dyna category)
     * @param platformType
     * @return false if the item is not available on the platform type 3, true otherwise
     */
    public static boolean isSecurityItemAvaliable(String itemName, int platformType)
    {
        boolean ret = true;
        // Only these exact item keys are filtered; any other name, group ids included, is reported
        // available.
        if(platformType == 3)
        {
            if(DYNACAT_MISLEADING_APPLICATION_ACTION.equals(itemName)||
                    DYNACAT_PARENTAL_CONTROL_ACTION.equals(itemName)||
                    DYNACAT_SECURITY_ASSESSMENT_TOOL_ACTION.equals(itemName)||
                    DYNACAT_SECURITY_RISK_ACTION.equals(itemName)
              )
                ret = false;
        }
        return ret;
    }
    
    /**
     * Compatible for old AV Options Policies
     * 
     * @param securityItem
     * @return the Dyna Cat Item Id of the old action name, null if no match is found.
     */
    public static String checkSecurityItemLegacy(String securityItem)
    {
        // The two virus actions map into group "1" as "1:0" and "1:3". Unknown names, including
        // names already in "group:risk" form, give null so callers keep the name.
        if(MACRO_VIRUS_ACTION.equals(securityItem))
            return DYNACAT_VIRUS_ACTION;
        else if(NON_MACRO_VIRUS_ACTION.equals(securityItem))
            return DYNACAT_HEURISTIC_VIRUS_ACTION;
        else if(HACKERS_TOOLS_ACTION.equals(securityItem))
            return DYNACAT_HACKERS_TOOLS_ACTION;
        else if(SPYWARE_ACTION.equals(securityItem))
            return DYNACAT_SPYWARE_ACTION;
        else if(TRACKWARE_ACTION.equals(securityItem))
            return DYNACAT_TRACKWARE_ACTION;
        else if(DIALERS_ACTION.equals(securityItem))
            return DYNACAT_DIALERS_ACTION;
        else if(REMOTE_ACCESS_ACTION.equals(securityItem))
            return DYNACAT_REMOTE_ACCESS_ACTION;
        else if(ADWARE_ACTION.equals(securityItem))
            return DYNACAT_ADWARE_ACTION;
        else if(JOKE_PROGRAMS_ACTION.equals(securityItem))   
            return DYNACAT_JOKE_PROGRAMS_ACTION;
        else if(DOWNLOAD_ACTION.equals(securityItem))   
            return DYNACAT_DOWNLOADS_ACTION;
        else if(MISLEADING_APPLICATION_ACTION.equals(securityItem))   
            return DYNACAT_MISLEADING_APPLICATION_ACTION;
        else if(PARENTAL_CONTROL_ACTION.equals(securityItem))   
            return DYNACAT_PARENTAL_CONTROL_ACTION;
        else if(SECURITY_ASSESSMENT_TOOL_ACTION.equals(securityItem))   
            return DYNACAT_SECURITY_ASSESSMENT_TOOL_ACTION;
        else if(SECURITY_RISK_ACTION.equals(securityItem))   
            return DYNACAT_SECURITY_RISK_ACTION;
        else if(COOKIES_ACTION.equals(securityItem))
            return DYNACAT_COOKIES_ACTION;
        return null;
    }
    
    /**
     * This function checks the uber category should be Malware category.
     * 
     * @param name may be UberCategory name({@link DynaCatManipulationUtility#UBER_CATEGORY_MALWARE} ) 
     *             or the item key, e.g. 1:X  
     *  
     * @return e.g. 
     *  'TRUE'  if name = "1"; and OR if name = "1:X" 
     *  'FALSE' others
     */
    public static boolean isMalwareCategory(String name)
    {
        if(name == null)
            return false;
        // the name from miss category may be only "1"
        if(DynaCatManipulationUtility.UBER_CATEGORY_MALWARE.equals(name))
            return true;
        
        // strip out the group key "1:X"
        int index = name.indexOf(":");
        // Only the part before the first colon counts: "1:18" is malware, while "12:3" and "2:1"
        // are not.
        if(index != -1 && DynaCatManipulationUtility.UBER_CATEGORY_MALWARE.equals(name.substring(0, index)))
            return true;
        return false;
    }
    
    public static String generateItemKey(String tempGroupKey, String tempItemKey) 
    {
        return tempGroupKey + ":" + tempItemKey;        // e.g. "1:1"
    }
        
    public static String getSubCategoryId(String name)
    {
        if(name == null)
            return null;
        // strip out the group key "1:X"
        int index = name.indexOf(":");        
        // Without a colon, indexOf gives -1 and the whole name is returned; "2:5" gives "5".
        return name.substring(index+1);
    }
    
    private static SecurityRiskGroup getSecurityGroup(String tempGroupKey, SecurityRiskGroup nonMacroGroup)
    {
        SecurityRiskGroup spg = new SecurityRiskGroup();        
        // The name must be set first, because getApAction reads it to pick the defaults.
        spg.setName(tempGroupKey);
        spg.setApAction(getApAction(spg));
        
        //For a new malware group, inherit the value of NonMacroVirus as default
        if(tempGroupKey.equals(UBER_CATEGORY_MALWARE) && nonMacroGroup != null)
        {
            // Requires the NonMacroVirusAction group to carry an ApAction.
            spg.getApAction().setFirstAction(nonMacroGroup.getApAction().getFirstAction());
            spg.getApAction().setSecondAction(nonMacroGroup.getApAction().getSecondAction());
        }
        return spg;
    }
    
    /**
     * Adds to apActions every group and item in the table that it lacks, after renaming legacy
     * group and item names in place. Rows must be ordered by ascending numeric group key. Only
     * groups "1" and "2" are filled, and in group "1" only the virus item "1:0".
     */
    private static void adjustRiskActions(ApActions apActions, SemTable semTable)
    {
        Map<String, SecurityRiskGroup> groups = new HashMap<String, SecurityRiskGroup>();
        Map<String, SecurityRiskItem> items = new HashMap<String, SecurityRiskItem>();
        
        SecurityRiskGroup nonMacroVirus = null;
        // collect the existing groups and risk items
        for(int i = 0; i < apActions.getSecurityRiskGroupCount(); i++)
        {
            SecurityRiskGroup current = apActions.getSecurityRiskGroup(i);
            String tempGroupKey = current.getName();
            
            // migration conversion, so to comply to dynacat compatible
            String tempGroupName = checkSecurityGroupLegacy(tempGroupKey);
            if(tempGroupName != null)
            {
                current.setName(tempGroupName);
                tempGroupKey = tempGroupName;
            }
            // Keyed by the name after renaming, so the lookups below use DynaCat ids.
            groups.put(tempGroupKey, current);
            
            // Its actions become the defaults of a newly created malware group.
            if(current.getName().equals(NON_MACRO_VIRUS_ACTION))
                nonMacroVirus = current;
            
            for(int j = 0; j < current.getSecurityRiskItemCount(); j++)
            {
                SecurityRiskItem currentItem = current.getSecurityRiskItem(j);
                String tempItemKey = currentItem.getName();
                
                String tempItemName = checkSecurityItemLegacy(tempItemKey);
                if(tempItemName != null)
                {
                    currentItem.setName(tempItemName);
                    tempItemKey = tempItemName;
                }
      
                // One map spans all groups, so an item key that occurs in two groups is kept once,
                // as the later item.
                items.put(tempItemKey, currentItem);
            }
        }
        
        String currGroupKey = null;
        SecurityRiskItem spi = null;
        SecurityRiskGroup spg = null;
        int rows = semTable.getSemTableRowCount();
        int uberCatIndex = 0;
        String[] dynUberCats = getDynaUberCategories();
        // add the groups and risk items of the table which the policy does not have yet
        for(int i = 0; i < rows; i++ )
        {
            SemTableRow current = semTable.getSemTableRow(i);
            // Column 0 is the group key. It must be non-null and, except for eraser rows, numeric,
            // or Integer.parseInt below throws.
            String tempGroupKey = current.getSemTableValue(0).getValue();        //string of index in RiskCategory
            if(UBER_CATEGORY_ERASER.equals(tempGroupKey))
                continue;
            
            // start another group
            if(!tempGroupKey.equals(currGroupKey))
            {                
                // Creates uber categories the table skips: if the first non-eraser row is in group
                // "2", a missing group "1" is added before group "2" is opened.
                while(uberCatIndex < dynUberCats.length && 
                    Integer.parseInt(tempGroupKey) > Integer.parseInt(dynUberCats[uberCatIndex]))
                {
                    String tempGroupName = dynUberCats[uberCatIndex++];
                    if(!groups.containsKey(tempGroupName))
                    {
                        spg = getSecurityGroup(tempGroupName, nonMacroVirus);
                        apActions.addSecurityRiskGroup(spg);
                        groups.put(tempGroupName, spg);
                    }
                }
                
                // Once both uber categories are used, the walk stops at the next new group, so
                // rows of groups such as "4" or "8" are never added.
                if(uberCatIndex == dynUberCats.length)
                    break;
                
                currGroupKey = tempGroupKey;                     
                if(!groups.containsKey(tempGroupKey))
                {
                    spg = getSecurityGroup(tempGroupKey, nonMacroVirus);
                    apActions.addSecurityRiskGroup(spg);
                    groups.put(tempGroupKey, spg);
                }
                else
                {
                    spg = groups.get(tempGroupKey);         
                }
                // Assumes the group just opened is dynUberCats[uberCatIndex]; any other group key
                // still uses up a slot.
                uberCatIndex++;
            }
            
            String riskKey = current.getSemTableValue(1).getValue();        // string of index in RiskSubCategory
            System.out.println("DYNACAT: riskKey = " + riskKey);
            // In the malware group only the virus row "1:0" becomes an item.
            if (UBER_CATEGORY_MALWARE.equals(tempGroupKey) && !DYNACAT_VIRUS.equals(riskKey) )
            {
                System.out.println("DYNACAT: skipping malware other than virus");
                continue;                
            }
     
            String itemKey = generateItemKey(tempGroupKey, riskKey);
            System.out.println("DYNACAT: itemKey = " + itemKey);
            // Existing items, legacy ones included after renaming, are not duplicated.
            if(items.containsKey(itemKey))  
                continue; 

            // Now the key does not exist
            spi = new SecurityRiskItem();
            // Set before getApAction, which picks the defaults from the name.
            spi.setName(itemKey);
            spi.setOptApAction(getApAction(spi));
            // spg is the group opened for this row's key, so the item lands in its own group.
            spg.addSecurityRiskItem(spi);
            items.put(itemKey, spi);
         }
    }
    
    /**
     * Each ApActions section is merged on its own against the same table, and a null policy or
     * missing section is skipped. semTable must be non-null whenever any section has ApActions.
     */
    public static void adjustApActions(AvPolicy avPolicy, SemTable semTable)
    {
        // TODO: This code is pretty much repeated 4 times. It should really be made into a fn.
        if (avPolicy != null) {
            // WIndows auto protect
            AvAutoProtect avAutoProtect;
            if ((avAutoProtect = avPolicy.getOptAvAutoProtect()) != null)
            {
                AvFileAp avFileAp = avAutoProtect.getOptAvFileAp();
                WebMailAp webMailAp = avAutoProtect.getOptWebMailAp();
                LotusNotesAp lotusNotesAp = avAutoProtect.getOptLotusNotesAp();
                MsftExchangeAp msftExchangeAp = avAutoProtect.getOptMsftExchangeAp();
               
                ApActions apActions;
                if (avFileAp != null)
                    if ((apActions = avFileAp.getOptApActions()) != null)
                        adjustRiskActions(apActions, semTable);
                    
                if (webMailAp != null)
                    if ((apActions = webMailAp.getOptApActions()) != null)
                        adjustRiskActions(apActions, semTable);
                    
                if (lotusNotesAp != null)
                    if ((apActions = lotusNotesAp.getOptApActions()) != null)
                        adjustRiskActions(apActions, semTable);
                    
                if (msftExchangeAp != null)
                    if ((apActions = msftExchangeAp.getOptApActions()) != null)
                        adjustRiskActions(apActions, semTable);
            }
            // Linux auto protect
            LinuxAvAutoProtect linuxAvAutoProtect;
            if ((linuxAvAutoProtect = avPolicy.getOptLinuxAvAutoProtect()) != null) 
            {
                AvFileAp avFileAp = linuxAvAutoProtect.getOptAvFileAp();
                ApActions apActions;
                if (avFileAp != null)
                    if ((apActions = avFileAp.getOptApActions()) != null)
                        adjustRiskActions(apActions, semTable);                    
            }
        }
    }
}
