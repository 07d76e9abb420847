package com.ralrora.scm.server.util;
import com.ralrora.scm.common.configobject.schema.LuClientRegistration;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.liveupdate.LuContentFacade;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.apache.commons.lang3.tuple.ImmutablePair;

/**
 * Live Update helper: catalog lookups, content matching and version checks.
 */
public class LuServerUtility {

    /**
     * Keyed by (category name, major version); the value is a substring matched against a
     * registration's product name in findMatchingMonikor.
     */
    private static HashMap<ImmutablePair<String,String>, String> ProductMapping = new HashMap<ImmutablePair<String,String>, String>();

    private static String IronSettings;

    private static String IronWhiteList;

    private static String IronRevocationList;

    private static String IronWhiteListDef;

    private static String IronRevocationListDef;

    static final String[] CONTENT_10X;

    static final String[] CONTENT_12X;

    static final String[] CONTENT_MINIMAL_12X;

    static final String[] CONTENT_12_6;

    static final String[] CONTENT_MINIMAL_12_6;

    static final String[] CONTENT_LEGACY;

    static final String[] CONTENT_LEGACY_MINIMAL;

    /**
     * Volatile so that other threads see the assignment made in getContentDetails.
     */
    private static volatile HashMap<String, String> monikerToContenMapping;

    /*
     * Returns the list of content categories for the given package type, platform,
     * option (0 = full, otherwise minimal) and version number.
     */

    public static List<String> getContentListFromMatrix(int pkgType,
            String platform, int option, int version) {

        List<String> oldList = new ArrayList<String>();
        List<String> newList = new ArrayList<String>();

        // Mac platforms never get a content list: newList stays the empty ArrayList, whatever the
        // option or version.
        if (!platform.contains("Mac")) {
            // get the default list for 12.x
            if (option == 0) {
                newList = Arrays.asList(CONTENT_12X);
            } else {
                newList = Arrays.asList(CONTENT_MINIMAL_12X);
            }
            if (version == -1 || version == 5)
            {
                newList = oldList;
            } else if (version == 10)
                newList = Arrays.asList(CONTENT_10X);
            else if ((version == 11) || (version == 120)) {
                if (option == 0) {
                    newList = Arrays.asList(CONTENT_LEGACY);
                } else {
                    newList = Arrays.asList(CONTENT_LEGACY_MINIMAL);
                }
            }

            // This check runs after the version-specific choices above, so for 1216 and above the
            // 12.6 lists replace whatever was picked there.
            if (version >= 1216) {
                if (option == 0) {
                    newList = Arrays.asList(CONTENT_12_6);
                } else {
                    newList = Arrays.asList(CONTENT_MINIMAL_12_6);
                }
            }

            if (pkgType == 151) // no HI content
            {
                // removeFromList returns a new ArrayList, so the clear on the next line works;
                // calling clear on an Arrays.asList view would throw
                // UnsupportedOperationException.
                newList = removeFromList(newList, "HI");
                newList.clear();
            }
        } // end non-Mac platform
        else {
            if (pkgType == 151)
            {
                newList.clear();
            }
        }

        return newList;
    } // end getContentListFromMatrix

    /*
     Removes a particular content from a copy of a list of content.
     */

    public static List<String> removeFromList(List<String> newList,
            String luCatHi) {
        // Works on a copy so the caller's list, which may be a fixed-size Arrays.asList view, is
        // not modified; every occurrence is removed.
        ArrayList<String> list = new ArrayList<>(newList);
        Iterator<String> iter = list.iterator();
        while (iter.hasNext()) {
            String s = iter.next();
            if (s.equals(luCatHi)) {
                iter.remove();
            }
        }
        return list;
    } // end removeFromList

    /**
     * given a list of category names, returns the client monikers to be used for client download
     *
     * @param reqList
     * @param platform  Intel Windows Package client platform type : WIN32BIT|WIN64BIT
     * @param version  This is Client's version so that server can match if the client version matched the content version
     * @return <category, moniker>
     * @throws ServerException
     */
    public static Hashtable<String, String> getAllClientMonikors(List<String> reqList, int packageType,
                                                String platform, String version, boolean wantReduced) throws ServerException {
        ServerLogger.debugThreadInfo("LuServerUtility-> reqList : " + reqList);
        ServerLogger.debugThreadInfo("LuServerUtility-> version : "+ version);
        
        Hashtable<String, String> clientMonikerList = new Hashtable<String, String>();

        // get category names
        LuSesmContentCatalog categoryList = getLuSesmContentCatalog();
        List<LuContentCategoryGroup> allCategory = categoryList.getLuContentCategoryGroup();

        LuContentCategoryGroup categoryGroup = null;
        Iterator<LuContentCategoryGroup> it = allCategory.iterator();
        while (it.hasNext()) {
            categoryGroup = it.next();
            if ("SECURITY".equals(categoryGroup.getName())) {
                break;//got the category.
            }
        }

        if (categoryGroup != null) {
            for (LuContentCategory luCategory : categoryGroup.getLuContentCategory())
            {
                if (luCategory != null) {
                    // A category is kept if it was requested (or mapped from CIDS or BASH), or if
                    // it is AV_DEFS pulled in only because SMR was requested.
                    if (!categoryIsRequired(reqList, version, luCategory.getName())){ // all category that are checked and now new categories that match to old categories
                        if (!hasRequiredContent(reqList, version, luCategory.getName()))
                        {
                            continue;
                        }
                    }

                    //Filter the used registrations.
                    List<LuRegistration> registrationList = new ArrayList<LuRegistration>();
                    for (LuRegistration registration : luCategory.getLuRegistration()) {
                        // Only registrations not marked obsolete are considered further.
                        Boolean obsoleted = Utility.getBooleanValue(registration.getOptObsolete(), registration.getDefObsolete());
                        if (!obsoleted) {
                            registrationList.add(registration);
                        }
                    }

                    //for IRON get the monikers of all IRON registration types
                    if (luCategory.getName().compareToIgnoreCase("IRON") == 0) {
                        // IRON can yield several monikers, one per registration type, keyed by
                        // type name rather than by category name.
                        LuCategoryInfo catInfo = getCategoryDetails(luCategory.getName(), registrationList, platform, version, packageType, wantReduced);
                        if (catInfo != null && !catInfo.getClientRegList().isEmpty()) {
                            List<Object> regList = catInfo.getClientRegList();
                            for (int i = 0; i < regList.size(); i++) {
                                LuRegistrationInfo regInfo = (LuRegistrationInfo) regList.get(i);
                                if (regInfo != null) {
                                    clientMonikerList.put(regInfo.getTypeName(), regInfo.getMonikor());
                                }
                            }
                        }
                        continue;
                    }//end if IRON content

                    if (luCategory.getName().compareToIgnoreCase("AV_DEFS") == 0) {
                        String requiredRegistrationVersion;

                        if (Utility.compareVersion(version, "12.1.0.0") < 0) {
                            requiredRegistrationVersion = "12.1.0.0";
                        } else {
                            requiredRegistrationVersion = version;
                        }

                        int versionNumber = getVersionNumber(version);

                        for (Iterator<LuRegistration> it3 = registrationList.iterator(); it3.hasNext();) {
                            LuRegistration registration = it3.next();
                            LuClientRegistration clientReg = registration.getOptLuClientRegistration();
                            if (clientReg != null) {
                                if (verifyLuRegistration(registration, clientReg, packageType, platform, requiredRegistrationVersion, wantReduced)) {
                                    ServerLogger.debugThreadInfo("LuServerUtility-> client reg for AV _def = " + clientReg.getProduct());
                                    String product = null;
                                    // Branch order matters: SRTSP and SMR Definitions are tested
                                    // first and only for newer clients; "Virus R Definitions"
                                    // needs its own branch because it does not contain the
                                    // substring "Virus Definitions".
                                    if (versionNumber >= 1212 && (clientReg.getProduct().indexOf("SRTSP") >= 0)) {
                                        product = "ApPortal";
                                    }
                                    else if (versionNumber >= 1215 && (clientReg.getProduct().indexOf("SMR Definitions") >= 0)){
                                            product = "SMRDefs";
                                    } else if (clientReg.getProduct().indexOf("Virus Definitions") >= 0) {
                                        product = "AV_DEFS";
                                    } else if (clientReg.getProduct().indexOf("Virus R Definitions") >= 0) { // set to Virus Definitions
                                        product = "AV_DEFS";
                                    } else {
                                        ServerLogger.debugThreadWarning("LuServerUtility-> Unsupported prodect name for AV_DEFS : '" + clientReg.getProduct()
                                                + "' Moniker : '" + clientReg.getMoniker() + "'. This will be ignored.");
                                        // Skips only this registration; the rest of the AV_DEFS
                                        // registrations are still checked.
                                        continue;
                                    }

                                    if (categoryIsRequired(reqList, version, luCategory.getName())) {
                                        // The first registration that verifies for a product wins;
                                        // later ones with the same product are ignored.
                                        if (!clientMonikerList.containsKey(product)) {
                                            clientMonikerList.put(product, clientReg.getMoniker());
                                        }
                                    } else if (reqList.contains("SMR") && product.equalsIgnoreCase("SMRDefs")) {
                                        if (!clientMonikerList.containsKey(product)) {
                                            clientMonikerList.put(product, clientReg.getMoniker());
                                        }
                                    }
                                } else {
                                    ServerLogger.debugThreadInfo("LuServerUtility-> Product: '" + clientReg.getProduct() + "' Moniker: '"
                                            + clientReg.getMoniker() + "' verification failed. This will be ignored.");
                                }
                            }
                        }
                        continue;
                    }//end if AV_DEFS
                    String monikor = findMatchingMonikor(luCategory.getName(), registrationList, platform, version, packageType, wantReduced);
                    if (monikor != null){
                        clientMonikerList.put(luCategory.getName(), monikor);
                    }

                    // compareVersion returning 1 or 0 means the client version is at or above
                    // 12.1.5394.6000. For such Windows clients this fixed HI moniker overwrites
                    // any HI moniker found above.
                    if (luCategory.getName().equals("HI") && (platform.equals("WIN32BIT") || platform.equals("WIN64BIT")) &&
                            (Utility.compareVersion(version, "12.1.5394.6000") == 1 || Utility.compareVersion(version, "12.1.5394.6000") == 0)) { //==1 greater than ==0 equal
                        clientMonikerList.put("HI", "{1AD331AC-DEF8-4f6f-A7B5-7B259423BBCF}");
                    }
                } //end if category is not null
            }//end for all category
        } //end if category group is not null

        ServerLogger.debugThreadInfo("LuServerUtility-> clientMonikerList : " + clientMonikerList);
        return clientMonikerList;
    }

    /**
     * Returns category information including the monikers of the matching registrations
     * with their type names.
     * @param name
     * @param registrationList
     * @param platform  Intel Windows Package client platform type : WIN32BIT|WIN64BIT
     * @param version This is Client's version so that server can match if the client version matched the content version
     * @return
     */
    public static LuCategoryInfo getCategoryDetails(String name, List<LuRegistration> registrationList, String platform, String version, int packageType, boolean wantReduced) {
        LuCategoryInfo catInfo = new LuCategoryInfo(name);
        for (LuRegistration registration : registrationList) {
            String monikor = null;
            String typeName = null;
            LuClientRegistration clientReg = registration.getOptLuClientRegistration();
            if (clientReg != null) {
                if (verifyLuRegistration(registration, clientReg, packageType, platform, version, wantReduced)) {
                    monikor = clientReg.getMoniker();
                    //Determine type; some categories (IRON) may have multiple types and the type should be
                    // associated with name for coordination between client and server
                    if (clientReg.getProduct().indexOf(IronWhiteList) >= 0) {
                        typeName = IronWhiteListDef;
                    } else if (clientReg.getProduct().indexOf(IronRevocationList) >= 0) {
                        typeName = IronRevocationListDef;
                    } else if (clientReg.getProduct().indexOf(IronSettings) >= 0) {
                        typeName = "IRON";
                    } else {
                        ServerLogger.debugThreadWarning("LuServerUtility-> Unsupported prodect name for IRON : '" + clientReg.getProduct()
                                + "' Moniker : '" + clientReg.getMoniker() + "'. This will be ignored.");
                        continue;
                    }
                    LuRegistrationInfo regInfo = new LuRegistrationInfo(typeName, monikor);
                    catInfo.addClientRegistration(regInfo);
                }
            }
        }
        return catInfo;
    }

    /**
     * Given a client moniker, returns a corresponding Content filename
     *
     * @param clientMoniker - Moniker of client needed to get corresponding content
     * @return content as String
     * @throws IllegalArgumentException if passed clientMoniker is null or empty
     */
    public static String getContentDetails(String clientMoniker) throws IllegalArgumentException, ServerException {
        // The map is built on the first call and shared after that.
        if (monikerToContenMapping == null) {
            monikerToContenMapping = new HashMap<String, String>();
            initializeMonikerToContenMapping();
        }

        if (StringUtilities.isEmpty(clientMoniker)) {
            ServerLogger.debugThreadWarning("LUServerUtility->getContentDetails(). Client moniker empty or null");
            throw new IllegalArgumentException();
        }

        // Returns null for a moniker that has no mapped content.
        return monikerToContenMapping.get(clientMoniker);
    }

    /**
     * Returns true if category should be written into liveupdate file
     * @param reqList
     * @param version
     * @param catName
     * @return
     */
    protected static boolean categoryIsRequired(List<String> reqList, String version, String catName) {

        boolean required = false;
        required = reqList.contains(catName);

        // Code 121 and above covers all 12.1 releases; for them IPS also counts as required when
        // CIDS was requested, and PTS when BASH was requested.
        if (getVersionNumber(version) >= 121) {
            if ((catName.compareToIgnoreCase("IPS") == 0) && reqList.contains("CIDS")) {
                required = true;
            } else if ((catName.compareToIgnoreCase("PTS") == 0) && reqList.contains("BASH")) {
                required = true;
            }
        }
        return required;
    }

    /**
     * restrict to AV_DEFS only for now
     */
    private static boolean hasRequiredContent(List<String> reqList, String version, String catName) {

        boolean required = false;
        if (getVersionNumber(version) >= 1215 && (catName.compareToIgnoreCase("AV_DEFS") == 0)
                && reqList.contains("SMR")) {
            required = true;
        }
        return required;
    }

    /**
     * Sequential look through all the registrations until you find a match
     * @param luCategoryName - name of LU category
     * @param registrationList - list of registrations for this category.
     * @return moniker - moniker that corresponds to registration that had a match, null otherwise
     */
    public static String findMatchingMonikor(String luCategoryName,
            List<LuRegistration> registrationList, String platform,
            String version, int packageType, boolean wantReduced) {
        String monikor = null;
        for (LuRegistration registration : registrationList) {
            LuClientRegistration clientReg = registration.getOptLuClientRegistration();
            if (clientReg == null) {
                continue;
            }
            // The lookup key is (category name, major version); a version without a dot gives a
            // null major version, which normally finds no mapping, so the registration is skipped.
            String productName = ProductMapping.get(new ImmutablePair<String,String>(luCategoryName, getMajorVersion(version)));
            if (productName != null && (clientReg.getProduct().indexOf(productName) >= 0)) {
                if (verifyLuRegistration(registration, clientReg, packageType, platform, version, wantReduced)) {
                    monikor = clientReg.getMoniker();
                    // Registrations are tried in list order and the first verified match is
                    // returned.
                    break;
                }
            }
        }
        return monikor;
    }

    /**
     * Checks the product version, target platform and content size of the registration
     * against the client.
     * @param registration
     * @param clientReg
     * @param version  MUST BE in full long format example 12.1.1925.0
     * @return
     */
    private static boolean verifyLuRegistration(LuRegistration registration, LuClientRegistration clientReg, int packageType, String platform, String version, boolean wantReduced){
        boolean result = false;
        String localProduct = clientReg.getProduct();
        String localPlatform = registration.getOptTargetClientPlatform();
        String localVersion = clientReg.getVersion();
        // A registration without a target platform or a version never matches.
        if( localPlatform==null || localVersion==null){
            return result;
        }
        
        if (localVersion.contains("Hub")) {
            return false; 
        }
        
        // The client's major version, e.g. "12" from "12.1.1925.0", must appear as a substring in
        // either the product or the registration version string.
        if((!localProduct.contains(getMajorVersion(version)))
                && (!localVersion.contains(getMajorVersion(version)))) {
            return false;
        }
        
        // The three-platform case must be tested first; otherwise the two-platform or
        // single-platform branches would claim it. Strings matching none of these are compared
        // unchanged.
        if (localPlatform.contains("Win32")&& localPlatform.contains("Win64")&& localPlatform.contains("Mac")) {
             localPlatform = "WIN32BIT,WIN64BIT,Mac" ;
        }
        else if(localPlatform.contains("Win32")&& localPlatform.contains("Win64")){
            localPlatform = "WIN32BIT,WIN64BIT" ;
        }
        else if(localPlatform.contains("Win32")) {
            localPlatform = "WIN32BIT";
        }
        else if(localPlatform.contains("Win64")) {
            localPlatform = "WIN64BIT";
        }
        else if(localPlatform.contains("Mac")) {
            localPlatform = "Mac";
        }
        
        // The client platform is matched as a substring, so "WIN64BIT" matches
        // "WIN32BIT,WIN64BIT".
        if(localPlatform.contains(platform)){
            Integer contentSizeType = registration.getOptTargetSize();

            // reject standard content when reduced is wanted and reduced content when it is not
            if(contentSizeType == null || contentSizeType.intValue() == LuRegistration.ANY.intValue()
                    || !((contentSizeType.intValue() == LuRegistration.STANDARD.intValue() && wantReduced)
                    || (contentSizeType.intValue() == LuRegistration.REDUCED.intValue() && !wantReduced))){
                // Clients at code 1216 or above (which also includes the 999 code) accept only
                // registrations whose product or version string contains "RU6" or "Porsche", even
                // when platform and size already matched.
                if (getVersionNumber(version) >= 1216 && !(isPorsche(localProduct) || isPorsche(localVersion))) {
                    return false;
                }
                result = true;
            }
        }

        return result;
    }

    static boolean isPorsche(String candidate) {
        // A null candidate is never treated as a match.
        if (candidate == null) {return false;}
        return candidate.contains("RU6") || candidate.contains("Porsche");
    }

    static boolean isFerrari(String candidate) {
        if (candidate == null) {return false;}
        return candidate.contains("RU5") || candidate.contains("Ferrari");
    }

    /**
     *
     * @param ver version string to be compared
     * @return returns 1216, 1215, 1212 or 121 for 12.1 releases, 120 for 12.0, 11 for 11.x, 10 for 10.x and 5 for 5.x;
     * -1 for lower versions; 999 if ver compares below 0.0.0.0
     */
    public static int getVersionNumber(String ver) {

        int number = 1216;
        if (Utility.compareVersion(ver, "12.1.5394.6000") >= 0) {
            number = 1216;
        } else if (Utility.compareVersion(ver, "12.1.4400.5000") >= 0) {
             number = 1215; // smrdefs added
        }else if (Utility.compareVersion(ver, "12.1.1925.0") >= 0) {
            number = 1212; // ApPortal added
        } else if (Utility.compareVersion(ver, "12.1.0.0") >= 0) {
            number = 121;
        } else if (Utility.compareVersion(ver, "12.0.0.0") >= 0) {
            number = 120;
        } else if (Utility.compareVersion(ver, "11.0.0.0") >= 0) {
            number = 11;
        } else if (Utility.compareVersion(ver, "10.0.0.0") >= 0) {
            number = 10;
        } else if (Utility.compareVersion(ver, "5.0.0.0") >= 0) {
            number = 5;
        } else if (Utility.compareVersion(ver, "0.0.0.0") >= 0) {
            number = -1;
        } else {
            number = 999;
        }
        return number;
    }

    /**
     * Normalizes a client product version to the content version it maps to
     */
    public static String getContentVersion(String clientProductVersion) {

        String version = clientProductVersion;
        if (Utility.compareVersion(clientProductVersion, "12.1.5394.6000") >= 0) {
            version = "12.1.5394.6000";
        } else if (Utility.compareVersion(clientProductVersion, "12.1.5394.6000") >= 0) {
            version = "12.1.5394.6000";
        } else if (Utility.compareVersion(clientProductVersion, "12.1.4400.5000") >= 0) {
            version = "12.1.4400.5000";
        } else if (Utility.compareVersion(clientProductVersion, "12.1.1925.0") >= 0) {
            version = "12.1.1925.0";
        } else if (Utility.compareVersion(clientProductVersion, "12.1.0.0") >= 0) {
            version = "12.1.0.0";
        }
        return version;
    }

    /**
     * Extract the Major version from string of format vA.vB... where vA is the major version
     * @param version
     * @return NULL if input string null, empty or does not contain ".", vA if any other acceptable format
     */
    public static String getMajorVersion(String version){
        if(version ==null || version.length() < 1){
            return null;
        }

        // Only the text before the first dot is kept, e.g. "12.1.1925.0" gives "12".
        int index = version.indexOf(".");
        if(index <0){
            return null;
        }
        String theversion = version.substring(0, index);
        return theversion;
    }

    /**
     * return the binary IDs which needs to be pushed as part of the client registration update
     *
     * @param clientMonikerList - liveupdate category to moniker table
     * @return Map of category name and binary ids, null if the table is empty
     */
    public static Map<String, String> getAllBinaryFileIds(Hashtable<String,String> clientMonikerList) throws ServerException {

        Map<String, String> binIds = new HashMap<String, String>();
        List<String> catList = new ArrayList<String>(clientMonikerList.keySet());
        // An empty table gives null rather than an empty map; catList is never null here.
        if(catList==null || catList.size()<1)
            return null;

        // Iterate through each liveupdate category and get its corresponding table entry and return.
        ConfigManager manager = ConfigManager.getConfigManager();
        // A null content array yields an empty map, not null.
        LuDownloadedContentArray contentArray = getDownloadedContentArray(manager, null);
        if (contentArray != null) {
            for(int i=0; i<catList.size(); i++){
                String luCategory = catList.get(i).toString();
                // Hashtable never holds null values, so every category present has a moniker.
                String monikor = clientMonikerList.get(luCategory).toString();
                String oneId = getLatestContentId(monikor, contentArray);
                if(oneId !=null) {
                    binIds.put(luCategory, oneId);
                }
            }
        }

        return binIds;
    }

    /**
     * Checks if there is a minimum content availability.
     * Returns true only if the latest content is available for every category,
     * or if no category is requested.
     *
     * @param clientMonikerList - liveupdate category to moniker table
     * @return boolean
     */
    public static boolean checkMinimumContentAvailability(Hashtable<String, String> clientMonikerList) throws ServerException {

        boolean doesMinimumContentAvailable = false;
        Map<String, String> binIds = new HashMap<String, String>();
        List<String> catList = new ArrayList<String>(clientMonikerList.keySet());
        // An empty table means nothing has to be available, so true is returned.
        if(catList==null || catList.size()<1){
            ServerLogger.log(Level.INFO, "LuServerUtility:checkMinimumContentAvailability-> minimum content is not required");
            return true;
        }

        // Iterate through each liveupdate category and get its corresponding table entry and return.
        ConfigManager manager = ConfigManager.getConfigManager();
        LuDownloadedContentArray contentArray = getDownloadedContentArray(manager, null);
        // When the content array is null, the method returns false for a non-empty table.
        if (contentArray != null) {
            for (int i = 0; i < catList.size(); i++) {
                String luCategory = catList.get(i).toString();
                String monikor = clientMonikerList.get(luCategory).toString();
                String oneId = getLatestContentId(monikor, contentArray);
                // The first category without content ends the check with false.
                if (oneId == null) {
                    ServerLogger.log(Level.INFO, "LuServerUtility:checkMinimumContentAvailability-> content not available for category: " + luCategory);
                    doesMinimumContentAvailable = false;
                    return doesMinimumContentAvailable;
                } else {
                    ServerLogger.log(Level.INFO, "LuServerUtility:checkMinimumContentAvailability-> content available for category: " + luCategory);
                    binIds.put(luCategory, oneId);
                    doesMinimumContentAvailable = true;
                }
            }
        }
        return doesMinimumContentAvailable;
    }

    /**
     * Iterator for list of contents for a particular moniker. Moniker can be null, in which case it returns latest
     * content across all monikers.
     * @param monikor Can be null.
     * @param contentArray downloaded contents
     * @return returns binary Id for the most recent content for a particular moniker. Can be null if no
     * corresponding content is found.
     */
    public static String getLatestContentId(String monikor, LuDownloadedContentArray contentArray) {

        String binaryId = null;
        // Starting at 0 means entries with a sequence number of 0 or below are never selected, and
        // the result is null when no entry exceeds 0.
        long maxNum = 0;
        HashMap<String, String> map = new HashMap<String, String>();
        // Seeding the map with a null value makes the final get return null when nothing matched;
        // HashMap accepts the null key used when monikor is null.
        map.put(monikor, null);
        if (contentArray != null) {
            for (int i = contentArray.getLuDownloadedContentCount() - 1; i >= 0; i--) {
                LuDownloadedContent content = contentArray.getLuDownloadedContent(i);
                if (monikor == null || monikor.equalsIgnoreCase(content.getOptClientMoniker())) {
                    // Long.parseLong throws NumberFormatException if a matching entry has a
                    // non-numeric sequence number, which aborts the whole lookup.
                    long seqNum = Long.parseLong(content.getSequenceNum());//long sequential number
                    // The comparison is strict and the loop runs from the last index down, so
                    // among entries with equal sequence numbers the one at the highest index wins.
                    if (maxNum < seqNum) {
                        maxNum = seqNum;
                        LuContentFacade luContent = new LuContentFacade(content);
                        //for a category multiple contents may be posted but only the latest one is used
                        ObjReference objReference = luContent.getObjReference(LuContentFacade.FILE_TYPE.FULL);
                        // When the newest entry has no full-file reference, the map keeps the id
                        // stored for an older, lower sequence number of the same moniker, so the
                        // returned id can come from an earlier entry.
                        if (objReference != null) {
                            map.put(monikor, objReference.getTargetId());
                        }
                    }
                }
            }
        }
        binaryId = map.get(monikor);
        return binaryId;
    }

    /**
     * Iterator for list of contents for a particular moniker. Moniker can be null, in which case it returns latest
     * content across all monikers.
     * @param moniker Can be null.
     * @param contentArray downloaded contents
     * @return returns sequence number for the most recent content for a particular moniker, 0 if no
     * corresponding content is found.
     */
    public static long getLatestSequenceNumber(String moniker, LuDownloadedContentArray contentArray) {

        long maxNum = 0;

        if (contentArray != null) {
            // Returns 0 when no entry matches or all matching sequence numbers are 0 or below.
            for (int i = contentArray.getLuDownloadedContentCount() - 1; i >= 0; i--) {
                LuDownloadedContent content = contentArray.getLuDownloadedContent(i);
                if (moniker == null || moniker.equalsIgnoreCase(content.getOptClientMoniker())) {
                    long seqNum = Long.parseLong(content.getSequenceNum());//long sequential number
                    if (maxNum < seqNum) {
                        maxNum = seqNum;
                    }
                }
            }
        }
        return maxNum;
    }
}
