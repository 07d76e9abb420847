/*
 * Builds, looks up and converts client installation feature sets: each ClientInstallationFeatures
 * holds EnabledClientFeatures entries keyed by a minimum client version, and each entry holds
 * named ClientFeature on/off flags. Factory methods fill one entry per version, either with every
 * default feature on or with the SBE option mixes picked by option text. Static tables report
 * which names exist, are new or depend on each other at a version. Lookups find an entry by
 * version text, and the autoConvert methods copy features into an entry for another version, then
 * run doDependencyCheck to switch on what that version needs.
 */
package com.ralrora.scm.common.ui;

import com.ralrora.scm.common.configobject.schema.ClientFeature;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.EnabledClientFeatures;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ClientInstallFeatureSetUtility {

    public final static String CURRENT_VERSION = "14.2.1000.0";
    public final static String VERSION_142RU1 = "14.2.1000.0";
    public final static String VERSION_142 = "14.2.0000.0";
    public final static String VERSION_121RU2 = "12.1.2000.0";
    public final static String VERSION_121 = "12.1.0.0";
    public final static String VERSION_110 = "11.0.0.0";
    /**
     * VERSION_120 is used only by the SBE builders and getVersionList, and as the requested
     * version that findFeatureVersionFromFeatureSet sends to the 11.0 entry.
     */
    public final static String VERSION_120 = "12.0.0.0";

    /**
     * MSGRES must stay declared above every field that calls it: static fields initialise in text
     * order, so a string field placed earlier would read it while it is still null. All message
     * strings below are resolved once, when the class loads.
     */
    private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String COMMONUI = "com.ralrora.scm.common.ui.ui";

    // SBE products (cdw custom, laptop, workstation)
    public static final String STANDARD_PROTECTION = MSGRES.getString(COMMONUI, "ClientInstallFeatureSetUtility.CDWCustomStandard");
    /**
     * These resolved texts double as option keys: getSBECDWCustomFeatures compares its option
     * argument to STANDARD_PROTECTION and BASIC_PROTECTION ignoring case, so callers must pass the
     * same text; any other text, EMAIL_PROTECTION included, yields an entry with no features.
     */
    public static final String EMAIL_PROTECTION = MSGRES.getString(COMMONUI, "ClientInstallFeatureSetUtility.CDWCustomEmail");
    public static final String BASIC_PROTECTION = MSGRES.getString(COMMONUI, "ClientInstallFeatureSetUtility.CDWCustomBasic");

    // SBE options (laptop, desktop, workstation)
    private static final String ALL_PROTECTION = MSGRES.getString(COMMONUI, "ClientInstallFeatureSetUtility.SBELaptopDesktopWorkstation");

    // SBE options (servers)
    private static final String SERVERS_FULL = MSGRES.getString(COMMONUI, "ClientInstallFeatureSetUtility.SBEServers");
    private static final String SERVERS_BASIC = MSGRES.getString(COMMONUI, "ClientInstallFeatureSetUtility.SBEServerLimited");
    /**
     * CDW_SBE_OPTIONS and CDW_SBE_OPTIONS_DESC are parallel arrays: getSBECDWFeatureOptions pairs
     * entry i of one with entry i of the other, so both must keep the same length and order.
     */
    private static final String[] CDW_SBE_OPTIONS = new String[] {
        ALL_PROTECTION,
        SERVERS_FULL,
        SERVERS_BASIC
    };

    private static final String ALL_PROTECTION_DESC = MSGRES.getString(COMMONUI, "ClientInstallFeatureSetUtility.SBEAllProtectionDesc");
    private static final String SERVERS_FULL_DESC = MSGRES.getString(COMMONUI, "ClientInstallFeatureSetUtility.SBEServersDesc");
    private static final String SERVERS_BASIC_DESC = MSGRES.getString(COMMONUI, "ClientInstallFeatureSetUtility.SBEServerLimitedDesc");
    private static final String[] CDW_SBE_OPTIONS_DESC = new String[] {
        ALL_PROTECTION_DESC,
        SERVERS_FULL_DESC,
        SERVERS_BASIC_DESC
    };

    // create a generic feature set with the default features of every supported version
    public static ClientInstallationFeatures createNewFeatureSet() {
        // One entry is built per supported version, oldest first, each with every default feature
        // on; only the 14.2 RU1 entry comes out primary and editable, because
        // getDefaultEnabledFeatureObject sets those flags true for that version alone.
        ClientInstallationFeatures newFeature = new ClientInstallationFeatures();
        EnabledClientFeatures featurer110 = getDefaultEnabledFeatureObject(VERSION_110);
        EnabledClientFeatures featurer121 = getDefaultEnabledFeatureObject(VERSION_121);
        EnabledClientFeatures featurer121Ru2 = getDefaultEnabledFeatureObject(VERSION_121RU2);
        EnabledClientFeatures featurer142 = getDefaultEnabledFeatureObject(VERSION_142);
        EnabledClientFeatures featurer142Ru1 = getDefaultEnabledFeatureObject(VERSION_142RU1);

        newFeature.addEnabledClientFeatures(featurer110);
        newFeature.addEnabledClientFeatures(featurer121);
        newFeature.addEnabledClientFeatures(featurer121Ru2);
        newFeature.addEnabledClientFeatures(featurer142);
        newFeature.addEnabledClientFeatures(featurer142Ru1);

        // Each call gets a fresh GUID, so two sets created here have different ids; the empty name
        // is left for the caller to fill in.
        newFeature.setAppType("105");
        newFeature.setId(Utility.getGUIDString());
        newFeature.setName("");
        return newFeature;
    }

    private static EnabledClientFeatures getDefaultEnabledFeatureObject(String version) {
        EnabledClientFeatures clientFeatures = new EnabledClientFeatures();
        if(Utility.compareVersion(version, VERSION_121) < 0) {
            // second level features
            addNewFeature("SAVMain", clientFeatures);
            addNewFeature("EMailTools", clientFeatures);
            addNewFeature("OutlookSnapin", clientFeatures);
            addNewFeature("NotesSnapin", clientFeatures);
            addNewFeature("Pop3Smtp", clientFeatures);

            // third level features
            addNewFeature("ITPMain", clientFeatures);
            addNewFeature("Firewall", clientFeatures);
            addNewFeature("PTPMain", clientFeatures);
            addNewFeature("COHMain", clientFeatures);
            addNewFeature("DCMain", clientFeatures);

            clientFeatures.setOptPrimary(false);
            clientFeatures.setOptEditable(false);
        }
        else if(Utility.compareVersion(version, VERSION_121) == 0) {
            // second level features
            addNewFeature("Core", clientFeatures);
            addNewFeature("SAVMain", clientFeatures);
            addNewFeature("Download", clientFeatures);
            addNewFeature("OutlookSnapin", clientFeatures);
            addNewFeature("NotesSnapin", clientFeatures);
            addNewFeature("Pop3Smtp", clientFeatures);

            // third level features
            addNewFeature("PTPMain", clientFeatures);
            addNewFeature("TruScan", clientFeatures);
            addNewFeature("DCMain", clientFeatures);
            addNewFeature("NTPMain", clientFeatures);
            addNewFeature("Firewall", clientFeatures);
            addNewFeature("ITPMain", clientFeatures);

            clientFeatures.setOptEditable(false);
            clientFeatures.setOptPrimary(false);
        }
        else if(Utility.compareVersion(version, VERSION_121RU2) == 0) {
            // second level features
            addNewFeature("Core", clientFeatures);
            addNewFeature("SAVMain", clientFeatures);
            addNewFeature("Download", clientFeatures);
            addNewFeature("OutlookSnapin", clientFeatures);
            addNewFeature("NotesSnapin", clientFeatures);
            addNewFeature("Pop3Smtp", clientFeatures);

            // third level features
            addNewFeature("PTPMain", clientFeatures);
            addNewFeature("TruScan", clientFeatures);
            addNewFeature("DCMain", clientFeatures);
            addNewFeature("NTPMain", clientFeatures);
            addNewFeature("Firewall", clientFeatures);
            addNewFeature("ITPMain", clientFeatures);

            clientFeatures.setOptEditable(false);
            clientFeatures.setOptPrimary(false);
        }
        else if(Utility.compareVersion(version, VERSION_142) == 0) {
            // second level features
            addNewFeature("Core", clientFeatures);
            addNewFeature("SAVMain", clientFeatures);
            addNewFeature("Download", clientFeatures);
            addNewFeature("OutlookSnapin", clientFeatures);

            // third level features
            addNewFeature("PTPMain", clientFeatures);
            addNewFeature("TruScan", clientFeatures);
            addNewFeature("DCMain", clientFeatures);
            addNewFeature("NTPMain", clientFeatures);
            addNewFeature("Firewall", clientFeatures);
            addNewFeature("ITPMain", clientFeatures);
            addNewFeature("Saep", clientFeatures);

            clientFeatures.setOptEditable(false);
            clientFeatures.setOptPrimary(false);
        }
        else if(Utility.compareVersion(version, VERSION_142RU1) == 0) {
            // second level features
            addNewFeature("Core", clientFeatures);
            addNewFeature("SAVMain", clientFeatures);
            addNewFeature("Download", clientFeatures);
            addNewFeature("OutlookSnapin", clientFeatures);

            // third level features
            addNewFeature("PTPMain", clientFeatures);
            addNewFeature("TruScan", clientFeatures);
            addNewFeature("DCMain", clientFeatures);
            addNewFeature("NTPMain", clientFeatures);
            addNewFeature("Firewall", clientFeatures);
            addNewFeature("ITPMain", clientFeatures);
            addNewFeature("Saep", clientFeatures);

            // new for 142RU1
            addNewFeature("ADDefense", clientFeatures);
            addNewFeature("NTR", clientFeatures);

            // This is the only version whose default entry is flagged editable and primary; every
            // other branch sets both false.
            clientFeatures.setOptEditable(true);
            clientFeatures.setOptPrimary(true);
        }
        // The minimum version is taken from the caller's text on every path, including one that
        // matched no branch, so the entry can later be found by that exact text.
        clientFeatures.setOptMinVersion(version);
        return clientFeatures;
    }

    public static List<Object> getDefaultNewFeaturesinVersion(String version) {
        List<Object> nameList = new ArrayList<Object>();
        if(Utility.compareVersion(version, VERSION_142RU1) >= 0) {
            nameList.add("ADDefense");
            nameList.add("NTR");
        }
        else if((Utility.compareVersion(version, VERSION_121RU2 )< 0) && (Utility.compareVersion(version, VERSION_121) >= 0)) {
            nameList.add("Core");
            nameList.add("Download");
            nameList.add("NTPMain");
        }
        return nameList;
    }

    /*
     * By default dependent features are those that are lower down in hierarchy
     * Those features who's dependencies could also be set upwards
     * are not considered as dependencies
     */
    public static List<Object> getDependantFeatureList(String name, String version) {
        List<Object> nameList = new ArrayList<Object>();
        if(Utility.compareVersion(version, VERSION_121) < 0) {
            if(name.compareToIgnoreCase("SAVMain") == 0) {
                nameList.add("COHMain");
            }
            else if(name.compareToIgnoreCase("ITPMain") == 0 || name.compareToIgnoreCase("Firewall") == 0) {
                nameList.add("DCMain");
            }
        }
        else if(Utility.compareVersion(version, VERSION_121) == 0) {
            // At 12.1 Download and SAVMain share one rule and each yields TruScan and ITPMain;
            // from 12.1 RU2 on, ITPMain no longer appears in these results.
            if(name.compareToIgnoreCase("Download") == 0 || name.compareToIgnoreCase("SAVMain") == 0) {
                nameList.add("TruScan");
                nameList.add("ITPMain");
            }
        }
        else if(Utility.compareVersion(version, VERSION_121RU2) == 0) {
            if(name.compareToIgnoreCase("SAVMain") == 0) {
                nameList.add("TruScan");
            }
            else if(name.compareToIgnoreCase("Download") == 0) {
                nameList.add("TruScan");
            }
        }
        else if(Utility.compareVersion(version, VERSION_142) == 0) {
            if(name.compareToIgnoreCase("SAVMain") == 0) {
                nameList.add("Saep");
                nameList.add("TruScan");
            }
            else if(name.compareToIgnoreCase("Download") == 0) {
                nameList.add("TruScan");
            }
        }
        else if(Utility.compareVersion(version, VERSION_142RU1) == 0) {
            if(name.compareToIgnoreCase("SAVMain") == 0) {
                nameList.add("Saep");
                nameList.add("TruScan");
            }
            else if(name.compareToIgnoreCase("Download") == 0) {
                nameList.add("TruScan");
            }
        }
        return nameList;
    }

    /*
     * By default dependencies of a feature are those features which are
     * "On" in the same configuration set
     */
    public static List<Object> getDependingFeatureList(String name, String version) {
        List<Object> nameList = new ArrayList<Object>();
        if(Utility.compareVersion(version, VERSION_121) < 0) {
            if(name.compareToIgnoreCase("COHMain") == 0) {
                nameList.add("SAVMain");
            }
            else if(name.compareToIgnoreCase("DCMain") == 0) {
                nameList.add("ITPMain");
            }
        }
        else if(Utility.compareVersion(version, VERSION_121) == 0) {
            if(name.compareToIgnoreCase("TruScan") == 0) {
                nameList.add("SAVMain");
                nameList.add("Download");
            }
            else if(name.compareToIgnoreCase("ITPMain") == 0) {
                nameList.add("SAVMain");
                nameList.add("Download");
            }
        }
        else if(Utility.compareVersion(version, VERSION_121RU2) == 0) {
            if(name.compareToIgnoreCase("TruScan") == 0) {
                nameList.add("SAVMain");
                nameList.add("Download");
            }
        }
        else if(Utility.compareVersion(version, VERSION_142) == 0) {
            if(name.compareToIgnoreCase("TruScan") == 0) {
                nameList.add("SAVMain");
                nameList.add("Download");
            }
            else if(name.compareToIgnoreCase("Saep") == 0) {
                nameList.add("SAVMain");
            }
        }
        else if(Utility.compareVersion(version, VERSION_142RU1) == 0) {
            if(name.compareToIgnoreCase("TruScan") == 0) {
                nameList.add("SAVMain");
                nameList.add("Download");
            }
            else if(name.compareToIgnoreCase("Saep") == 0) {
                nameList.add("SAVMain");
            }
        }
        return nameList;
    }

    /**
     * The set is named after the option text and holds entries for 12.1 RU2, 12.1 and 12.0, added
     * in that order, all built from the same option and email choice.
     */
    public static ClientInstallationFeatures getSBECDWCustomFeatureSet(String option, boolean emailOn) {
        ClientInstallationFeatures newFeature = new ClientInstallationFeatures();
        newFeature.setAppType("105");
        newFeature.setId(Utility.getGUIDString());
        newFeature.setName(option);

        EnabledClientFeatures ecf121Ru2 = getSBECDWCustomFeatures(option, emailOn, VERSION_121RU2);
        EnabledClientFeatures ecf = getSBECDWCustomFeatures(option, emailOn, VERSION_121);
        EnabledClientFeatures ecfOld = getSBECDWCustomFeatures(option, emailOn, VERSION_120);

        newFeature.addEnabledClientFeatures(ecf121Ru2);
        newFeature.addEnabledClientFeatures(ecf);
        newFeature.addEnabledClientFeatures(ecfOld);

        return newFeature;
    }

    /**
     * For an option matching neither text, the returned entry has no features, flags or minimum
     * version.
     */
    private static EnabledClientFeatures getSBECDWCustomFeatures(String option, boolean emailOn, String version) {
        EnabledClientFeatures clientFeatures = new EnabledClientFeatures();
        if(option.compareToIgnoreCase(STANDARD_PROTECTION) == 0) {
            // Below 12.1, which here is only the 12.0 call, the older names EMailTools and COHMain
            // are used and the entry is neither primary nor editable; emailOn switches EMailTools,
            // OutlookSnapin and Pop3Smtp, while NotesSnapin stays off.
            if(Utility.compareVersion(version, VERSION_121) < 0) {
                addNewFeature("SAVMain", true, clientFeatures);
                addNewFeature("EMailTools", emailOn, clientFeatures);
                addNewFeature("OutlookSnapin", emailOn, clientFeatures);
                addNewFeature("NotesSnapin", false, clientFeatures);
                addNewFeature("Pop3Smtp", emailOn, clientFeatures);
                addNewFeature("PTPMain", true, clientFeatures);
                addNewFeature("Firewall", true, clientFeatures);
                addNewFeature("COHMain", true, clientFeatures);
                clientFeatures.setOptPrimary(false);
                clientFeatures.setOptEditable(false);
            }
            else {
                // Example at 12.1 with emailOn false: SAVMain, Download, OutlookSnapin (off),
                // PTPMain, TruScan, NTPMain, Firewall, ITPMain, then NotesSnapin (off) and
                // Pop3Smtp (off) from the branch below, giving ten entries with seven on.
                addNewFeature("SAVMain", true, clientFeatures);
                addNewFeature("Download", true, clientFeatures);
                addNewFeature("OutlookSnapin", emailOn, clientFeatures);
                addNewFeature("PTPMain", true, clientFeatures);
                addNewFeature("TruScan", true, clientFeatures);
                addNewFeature("NTPMain", true, clientFeatures);
                addNewFeature("Firewall", true, clientFeatures);
                addNewFeature("ITPMain", true, clientFeatures);
                if (Utility.compareVersion(version, "14.2.0.0", true) < 0) {
                    addNewFeature("NotesSnapin", false, clientFeatures);
                    addNewFeature("Pop3Smtp", emailOn, clientFeatures);
                }
                else {
                    // new for 142
                    addNewFeature("ADDefense", true, clientFeatures);
                    addNewFeature("NTR", true, clientFeatures);
                }
                clientFeatures.setOptPrimary(true);
                clientFeatures.setOptEditable(true);
            }
            clientFeatures.setOptMinVersion(version);
        }
        else if(option.compareToIgnoreCase(BASIC_PROTECTION) == 0) {
            // BASIC below 12.1 forces only SAVMain on, and all four mail features follow emailOn,
            // NotesSnapin included, unlike STANDARD.
            if(Utility.compareVersion(version, VERSION_121) < 0) {
                addNewFeature("SAVMain", true, clientFeatures);
                addNewFeature("EMailTools", emailOn, clientFeatures);
                addNewFeature("OutlookSnapin", emailOn, clientFeatures);
                addNewFeature("NotesSnapin", emailOn, clientFeatures);
                addNewFeature("Pop3Smtp", emailOn, clientFeatures);
                clientFeatures.setOptPrimary(false);
                clientFeatures.setOptEditable(false);
            }
            else {
                // Example at 12.1 RU2 with emailOn true: SAVMain, OutlookSnapin, NotesSnapin (off)
                // and Pop3Smtp, giving four entries with three on.
                addNewFeature("SAVMain", true, clientFeatures);
                addNewFeature("OutlookSnapin", emailOn, clientFeatures);
                if (Utility.compareVersion(version, "14.2.0.0", true) < 0) {
                    addNewFeature("NotesSnapin", false, clientFeatures);
                    addNewFeature("Pop3Smtp", emailOn, clientFeatures);
                } else {
                    addNewFeature("ADDefense", true, clientFeatures);
                    addNewFeature("NTR", true, clientFeatures);
                }
                clientFeatures.setOptPrimary(true);
                clientFeatures.setOptEditable(true);
            }
            clientFeatures.setOptMinVersion(version);
        }
        return clientFeatures;
    }

    /**
     * Each call builds three new sets, one per SBE option, in the order of CDW_SBE_OPTIONS, each
     * with a fresh GUID, so repeated calls return sets with different ids.
     */
    public static List<Object> getSBECDWFeatureOptions() {
        List<Object> options = new ArrayList<Object>();
        for(int i=0; i<CDW_SBE_OPTIONS.length; i++) {
            ClientInstallationFeatures cif = null;
            cif = getSBECDWFeatureSet(CDW_SBE_OPTIONS[i], CDW_SBE_OPTIONS_DESC[i]);
            options.add(cif);
        }
        return options;
    }

    /**
     * Same layout as getSBECDWCustomFeatureSet, with entries for 12.1 RU2, 12.1 and 12.0 in that
     * order, but the features come from getSBECDWDefaultFeatures, and the option description is
     * stored on the set as well.
     */
    private static ClientInstallationFeatures getSBECDWFeatureSet(String name, String desc) {
        ClientInstallationFeatures newFeature = new ClientInstallationFeatures();
        newFeature.setAppType("105");
        newFeature.setId(Utility.getGUIDString());
        newFeature.setName(name);
        newFeature.setOptDescription(desc);

        EnabledClientFeatures ecf121Ru2 = getSBECDWDefaultFeatures(name, VERSION_121RU2);
        EnabledClientFeatures ecf = getSBECDWDefaultFeatures(name, VERSION_121);
        EnabledClientFeatures ecfOld = getSBECDWDefaultFeatures(name, VERSION_120);

        newFeature.addEnabledClientFeatures(ecf121Ru2);
        newFeature.addEnabledClientFeatures(ecf);
        newFeature.addEnabledClientFeatures(ecfOld);

        return newFeature;
    }

    /**
     * The option text is compared ignoring case to ALL_PROTECTION, SERVERS_FULL and SERVERS_BASIC;
     * any other text returns an entry with no features and no minimum version.
     */
    private static EnabledClientFeatures getSBECDWDefaultFeatures(String option, String version) {
        EnabledClientFeatures clientFeatures = new EnabledClientFeatures();
        if(option.compareToIgnoreCase(ALL_PROTECTION) == 0) {
            if(Utility.compareVersion(version, VERSION_121) < 0) {
                // ALL_PROTECTION below 12.1 holds eight features, all on, with the older names
                // EMailTools and COHMain.
                addNewFeature("SAVMain", true, clientFeatures);
                addNewFeature("EMailTools", true, clientFeatures);
                addNewFeature("OutlookSnapin", true, clientFeatures);
                addNewFeature("Pop3Smtp", true, clientFeatures);
                addNewFeature("ITPMain", true, clientFeatures);
                addNewFeature("Firewall", true, clientFeatures);
                addNewFeature("PTPMain", true, clientFeatures);
                addNewFeature("COHMain", true, clientFeatures);
                clientFeatures.setOptPrimary(false);
                clientFeatures.setOptEditable(false);
            }
            else {
                addNewFeature("SAVMain", true, clientFeatures);
                addNewFeature("Download", true, clientFeatures);
                addNewFeature("OutlookSnapin", true, clientFeatures);
                addNewFeature("Pop3Smtp", true, clientFeatures);
                addNewFeature("PTPMain", true, clientFeatures);
                addNewFeature("TruScan", true, clientFeatures);
                addNewFeature("NTPMain", true, clientFeatures);
                addNewFeature("Firewall", true, clientFeatures);
                addNewFeature("ITPMain", true, clientFeatures);
                if (Utility.compareVersion(version, "14.2.0.0", true) < 0) {
                    addNewFeature("NotesSnapin", false, clientFeatures);
                    addNewFeature("Pop3Smtp", false, clientFeatures);
                } else {
                    addNewFeature("ADDefense", true, clientFeatures);
                    addNewFeature("NTR", true, clientFeatures);
                }
                clientFeatures.setOptPrimary(true);
                clientFeatures.setOptEditable(true);
            }
            clientFeatures.setOptMinVersion(version);
        }
        else if(option.compareToIgnoreCase(SERVERS_FULL) == 0) {
            // SERVERS_FULL below 12.1 is the ALL_PROTECTION list without the three mail features,
            // so it holds five features, all on.
            if(Utility.compareVersion(version, VERSION_121) < 0) {
                addNewFeature("SAVMain", true, clientFeatures);
                addNewFeature("ITPMain", true, clientFeatures);
                addNewFeature("Firewall", true, clientFeatures);
                addNewFeature("PTPMain", true, clientFeatures);
                addNewFeature("COHMain", true, clientFeatures);
                clientFeatures.setOptPrimary(false);
                clientFeatures.setOptEditable(false);
            }
            else {
                addNewFeature("SAVMain", true, clientFeatures);
                addNewFeature("Download", true, clientFeatures);
                addNewFeature("PTPMain", true, clientFeatures);
                addNewFeature("TruScan", true, clientFeatures);
                addNewFeature("NTPMain", true, clientFeatures);
                addNewFeature("Firewall", true, clientFeatures);
                addNewFeature("ITPMain", true, clientFeatures);
                if (Utility.compareVersion(version, "14.2.0.0") < 0) {
                    addNewFeature("NotesSnapin", false, clientFeatures);
                    addNewFeature("Pop3Smtp", false, clientFeatures);
                } else {
                    addNewFeature("ADDefense", true, clientFeatures);
                    addNewFeature("NTR", true, clientFeatures);
                }
                clientFeatures.setOptPrimary(true);
                clientFeatures.setOptEditable(true);
            }
            clientFeatures.setOptMinVersion(version);
        }
        else if(option.compareToIgnoreCase(SERVERS_BASIC) == 0) {
            // SERVERS_BASIC holds SAVMain alone at every version, and only the flags change with
            // the version.
            addNewFeature("SAVMain", true, clientFeatures);
            // 12.1 and later, as for the other options.
            boolean isCurrent = Utility.compareVersion(version, VERSION_121) >= 0 ? true : false;
            clientFeatures.setOptPrimary(isCurrent);
            clientFeatures.setOptEditable(isCurrent);
            clientFeatures.setOptMinVersion(version);
        }
        return clientFeatures;
    }

    /**
     * No check is made for an existing feature of the same name, so calling this twice with one
     * name leaves two entries; findFeature, containsFeature and turnOn then act on the first one.
     */
    private static void addNewFeature(String feature, boolean on, EnabledClientFeatures clientFeatures) {
        ClientFeature clientFeature = new ClientFeature();
        clientFeature.setFeatureName(feature);
        clientFeature.setOptEnabled(on);
        clientFeatures.addClientFeature(clientFeature);
    }

    /**
     * Default builders use this form, so every feature they add is switched on.
     */
    private static void addNewFeature(String feature, EnabledClientFeatures clientFeatures) {
        ClientFeature clientFeature = new ClientFeature();
        clientFeature.setFeatureName(feature);
        clientFeature.setOptEnabled(true);
        clientFeatures.addClientFeature(clientFeature);
    }

    /**
     * Below 12.1 gives 10 names. Each later range includes its upper bound: up to 12.1 RU2 gives
     * 12, up to 14.2 gives 11, and up to 14.2 RU1 gives 13. Newer versions give an empty list.
     */
    public static List<Object> getFeaturesListByVersion(String version) {
        List<Object> featureList = new ArrayList<Object>();
        if(Utility.compareVersion(version, VERSION_121) < 0) {
            featureList.add("SAVMain");
            featureList.add("EMailTools");
            featureList.add("OutlookSnapin");
            featureList.add("NotesSnapin");
            featureList.add("Pop3Smtp");
            featureList.add("ITPMain");
            featureList.add("Firewall");
            featureList.add("PTPMain");
            featureList.add("COHMain");
            featureList.add("DCMain");
        }
        else if(Utility.compareVersion(version, VERSION_121RU2) <= 0){
            featureList.add("Core");
            featureList.add("SAVMain");
            featureList.add("Download");
            featureList.add("OutlookSnapin");
            featureList.add("NotesSnapin");
            featureList.add("Pop3Smtp");
            featureList.add("PTPMain");
            featureList.add("TruScan");
            featureList.add("DCMain");
            featureList.add("NTPMain");
            featureList.add("Firewall");
            featureList.add("ITPMain");
        }
        else if(Utility.compareVersion(version, VERSION_142) <= 0){
            featureList.add("Core");
            featureList.add("SAVMain");
            featureList.add("Download");
            featureList.add("OutlookSnapin");
            featureList.add("PTPMain");
            featureList.add("TruScan");
            featureList.add("DCMain");
            featureList.add("NTPMain");
            featureList.add("Firewall");
            featureList.add("ITPMain");
            featureList.add("Saep");
        }
        else if(Utility.compareVersion(version, VERSION_142RU1) <= 0){
            featureList.add("Core");
            featureList.add("SAVMain");
            featureList.add("Download");
            featureList.add("OutlookSnapin");
            featureList.add("PTPMain");
            featureList.add("TruScan");
            featureList.add("DCMain");
            featureList.add("NTPMain");
            featureList.add("Firewall");
            featureList.add("ITPMain");
            featureList.add("Saep");

            // new for 142RU1
            featureList.add("ADDefense");
            featureList.add("NTR");
        }
        return featureList;
    }

    /*
     * Get default on second level features list for the given version
     */
    public static List<Object> getDefaultSecondLevelFeatureList(String version, String feature) {
        List<Object> featureList = new ArrayList<Object>();
        if(Utility.compareVersion(version, VERSION_121) < 0) {
            if(feature.compareToIgnoreCase("SAVMain") == 0) {
                featureList.add("OutlookSnapin");
                featureList.add("NotesSnapin");
                featureList.add("Pop3Smtp");
            }
            else if(feature.compareToIgnoreCase("ITPMain") == 0) {
                featureList.add("Firewall");
            }
            else {
                featureList.add("PTPMain");
                featureList.add("COHMain");
                featureList.add("DCMain");
            }
        }
        else {
            if(feature.compareToIgnoreCase("SAVMain") == 0) {
                featureList.add("Download");
                featureList.add("OutlookSnapin");
                if (Utility.compareVersion(version, "14.2.0.0", true) < 0) {
                    featureList.add("NotesSnapin");
                    featureList.add("Pop3Smtp");
                } else {
                    featureList.add("ADDefense");
                    featureList.add("NTR");
                }
            }
            else if(feature.compareToIgnoreCase("NTPMain") == 0) {
                featureList.add("Firewall");
                featureList.add("ITPMain");
            }
            else {
                featureList.add("PTPMain");
                featureList.add("TruScan");
                featureList.add("DCMain");
            }
        }
        return featureList;
    }

    /**
     * Passes the version through as a package version, so it is converted by
     * Utility.getFeatureSetVersion before matching.
     */
    public static EnabledClientFeatures findEnabledFeaturesByVersion(String version, ClientInstallationFeatures cif) {
        EnabledClientFeatures clientFeatures = null;
        clientFeatures = findFeatureVersionFromFeatureSet(version, cif);
        return clientFeatures;
    }

    public static EnabledClientFeatures findFeatureVersionFromFeatureSet(String version, ClientInstallationFeatures features) {
        return findFeatureVersionFromFeatureSet(version, features, true);
    }

    /**
     * find the EnabledClientFeatures object from the features list given the version
     * @param isPackageVersion - true if the version is a package version (which is suffixed with a number). otherwise, it's product version (which is suffixed with 0)
     */
    public static EnabledClientFeatures findFeatureVersionFromFeatureSet(String version, ClientInstallationFeatures features, boolean isPackageVersion) {
        // Only package versions are converted; product versions, such as the constants of this
        // class, are matched as given, which is how findFeature(String, String,
        // ClientInstallationFeatures) calls this method.
        if (isPackageVersion)
            version = Utility.getFeatureSetVersion(version);

        Vector<?> allList = features.getEnabledClientFeatures();
        EnabledClientFeatures clientFeatures = null;
        if (allList.size() > 0) {
            // Entries are scanned in vector order, and the first one meeting any of three tests
            // wins: its minimum version text equals the request, ignoring case; a request for 12.0
            // takes an entry whose minimum is 11.0; or a request for 11.0 takes an entry whose
            // minimum is above 11.0 and below 12.1. Because the loop breaks at the first hit, an
            // earlier entry that meets a fallback test is returned ahead of a later exact match.
            // The result is null when nothing matches or the set is empty.
            for (int i = 0; i < allList.size(); i++) {
                EnabledClientFeatures ecf = (EnabledClientFeatures)allList.get(i);

                if(ecf == null)
                    continue;

                String minVer = ecf.getOptMinVersion();
                if(null != minVer && minVer.compareToIgnoreCase(version) == 0) {
                    clientFeatures = ecf;
                    break;
                }
                else if(version.equalsIgnoreCase(VERSION_120) && Utility.compareVersion(minVer, VERSION_110) == 0) {
                    clientFeatures = ecf;
                    break;
                }
                else if(Utility.compareVersion(version, VERSION_110) == 0) {
                    if(Utility.compareVersion(version, minVer) < 0 &&
                            Utility.compareVersion(minVer, VERSION_121) < 0) {
                        clientFeatures = ecf;
                        break;
                    }
                }
            }
        }
        return clientFeatures;
    }

    /**
     * A feature is active when its optional flag is true, or when that flag is unset and its
     * default flag is true. The returned vector holds the same ClientFeature objects as the entry,
     * not copies, and is empty when the entry has no features.
     */
    private static Vector<ClientFeature> getActiveFeatures(EnabledClientFeatures ef) {
        Vector<ClientFeature> activeList = new Vector<ClientFeature>();

        Vector<?> all = ef.getClientFeature();
        if(all != null && !all.isEmpty()) {
            boolean enabled = false;
            for(int i=0; i<all.size(); i++) {
                ClientFeature cf = (ClientFeature)all.get(i);
                enabled = cf.getOptEnabled() == null ?
                        cf.getDefEnabled().booleanValue() : cf.getOptEnabled().booleanValue();
                if(enabled)
                    activeList.add(cf);
            }
        }

        return activeList;
    }

    /**
     * Replaces the first entry whose minimum version text equals featureSetVersion, ignoring case,
     * with selected. The loop breaks right after removing, so it never reads the shifted vector,
     * and if no entry matches, selected is not added at all.
     */
    public static boolean updateFeatureSet(String featureSetVersion, ClientInstallationFeatures cif, EnabledClientFeatures selected) {
        boolean tf = false;
        Vector<?> allList = cif.getEnabledClientFeatures();
        if (allList.size() > 0) {
            for (int i = 0; i < allList.size(); i++) {
                EnabledClientFeatures ecf = (EnabledClientFeatures)allList.get(i);
                if(ecf == null)
                    continue;

                if(ecf.getOptMinVersion().equalsIgnoreCase(featureSetVersion)) {
                    cif.removeEnabledClientFeatures(ecf);
                    cif.addEnabledClientFeatures(selected);
                    break;
                }
            }
        }
        return tf;
    }

    public static Vector<String> getVersionList(boolean isSBE) {
        // Lists five versions, newest first, with initial capacity and growth step of 10. The two
        // lists differ only in the oldest entry: 12.0 for SBE and 11.0 otherwise.
        Vector<String> vl = new Vector<String>(10, 10);
        if (isSBE) {
            vl.add(VERSION_142RU1);
            vl.add(VERSION_142);
            vl.add(VERSION_121RU2);
            vl.add(VERSION_121);
            vl.add(VERSION_120);
        } else {
            vl.add(VERSION_142RU1);
            vl.add(VERSION_142);
            vl.add(VERSION_121RU2);
            vl.add(VERSION_121);
            vl.add(VERSION_110);
        }
        return vl;
    }

    /**
     * Names match ignoring case, and the scan stops at the first hit; an entry with no features
     * gives false.
     */
    public static boolean containsFeature(EnabledClientFeatures ecf, String feature) {
        boolean tf = false;
        Vector<?> list = ecf.getClientFeature();
        if(list != null && list.size() > 0) {
            for(int i=0; i<list.size(); i++) {
                ClientFeature cf = (ClientFeature)list.get(i);
                if(cf.getFeatureName().compareToIgnoreCase(feature) == 0) {
                    tf = true;
                    break;
                }
            }
        }
        return tf;
    }

    /**
     * Uses the same scan as containsFeature but returns the first matching object itself, so
     * callers such as turnOn and turnOnOff change the stored feature in place; the result is null
     * when no name matches.
     */
    public static ClientFeature findFeature(EnabledClientFeatures ecf, String feature) {
        ClientFeature retFeature = null;
        Vector<?> list = ecf.getClientFeature();
        if(list != null && list.size() > 0) {
            for(int i=0; i<list.size(); i++) {
                ClientFeature cf = (ClientFeature)list.get(i);
                if(cf.getFeatureName().compareToIgnoreCase(feature) == 0) {
                    retFeature = cf;
                    break;
                }
            }
        }
        return retFeature;
    }

    public static EnabledClientFeatures autoConvertFeatures(EnabledClientFeatures ecf, String toVersion) {
        EnabledClientFeatures retFeatures = ecf;
        if(Utility.compareVersion(toVersion, ClientInstallFeatureSetUtility.VERSION_121) < 0) {
            ClientFeature core = findFeature(ecf, "Core");
            if(core != null)
                retFeatures.removeClientFeature(core);
            ClientFeature cf = findFeature(ecf, "Download");
            if(cf != null)
                retFeatures.removeClientFeature(cf);
            ClientFeature ntp = findFeature(ecf, "NTPMain");
            if(ntp != null)
                retFeatures.removeClientFeature(ntp);
            ClientFeature sonar = findFeature(ecf, "TruScan");
            if(sonar != null) {
                retFeatures.removeClientFeature(sonar);
                ClientInstallFeatureSetUtility.turnOnOff("COHMain", retFeatures, true);
            }
        }
        // The check runs after the TruScan swap, so the new COHMain is already present and its
        // rule can switch SAVMain on.
        retFeatures = doDependencyCheck(retFeatures, toVersion);
        // These flags are set last and override whatever the entry had, whatever the target
        // version.
        retFeatures.setOptEditable(false);
        retFeatures.setOptMinVersion(toVersion);
        retFeatures.setOptPrimary(false);

        return retFeatures;
    }
    public static EnabledClientFeatures autoConvertFeaturesFromList(List<ClientFeature> cfl, String toVersion, boolean editable) {
    	// Builds a new entry whose minimum version and editable flag come from the arguments and
    	// which is primary only for targets at or above 12.1. Core, Download and NTPMain, the
    	// getDefaultNewFeaturesinVersion list for 12.1, are dropped whatever the target, but
    	// contains uses exact-case equals, so a name such as "core" is kept. The ClientFeature
    	// objects are renamed and added as they are, so the caller's list sees the new names too.
    	EnabledClientFeatures ecf = new EnabledClientFeatures();
    	ecf.setOptMinVersion(toVersion);
    	List<Object> newList = getDefaultNewFeaturesinVersion(ClientInstallFeatureSetUtility.VERSION_121);
    	ecf.setOptEditable(editable);
    	boolean isTo121Version = Utility.compareVersion(toVersion, ClientInstallFeatureSetUtility.VERSION_121) >= 0;
        ecf.setOptPrimary(isTo121Version);
    	if(cfl != null && !cfl.isEmpty()) {
    		for(ClientFeature cf : cfl) {
                if(null == cf) {
                    continue;
                }
    			String name = cf.getFeatureName();
    			if(!name.isEmpty() && !newList.contains(name)) {
    				if(name.compareToIgnoreCase("TruScan") == 0 && !isTo121Version) {
    					cf.setFeatureName("COHMain");
    					ecf.addClientFeature(cf);
    				}
    				else if(name.compareToIgnoreCase("COHMain") == 0 && isTo121Version) {
    					cf.setFeatureName("TruScan");
    					ecf.addClientFeature(cf);
    				}
    				else {
    					ecf.addClientFeature(cf);
    				}
    			}
    		}
    	}
    	ecf = doDependencyCheck(ecf, toVersion);
    	return ecf;
    }
    /**
     * Same pattern as autoConvertFeaturesFromList but without renaming;
     * getDefaultNewFeaturesinVersion returns an empty list for 12.1 RU2, so every feature with a
     * non-empty name is copied. The entry is primary only for targets at or above 12.1 RU2.
     */
    public static EnabledClientFeatures autoConvert121Ru2FeaturesFromList(List<ClientFeature> l, String toVersion, boolean editable) {
        EnabledClientFeatures ecf = new EnabledClientFeatures();
        ecf.setOptMinVersion(toVersion);
        List<Object> newList = getDefaultNewFeaturesinVersion(ClientInstallFeatureSetUtility.VERSION_121RU2);
        ecf.setOptEditable(editable);
        boolean isTo121Ru2Version = Utility.compareVersion(toVersion, ClientInstallFeatureSetUtility.VERSION_121RU2) >= 0;
        ecf.setOptPrimary(isTo121Ru2Version);
        if (l != null && !l.isEmpty()) {
            for(int i=0; i<l.size(); i++) {
                ClientFeature cf = l.get(i);
                String name = cf.getFeatureName();
                if(!name.isEmpty() && !newList.contains(name)) {
                    ecf.addClientFeature(cf);
                }
            }
        }
        ecf = doDependencyCheck(ecf, toVersion);
        return ecf;
    }
    /**
     * The filter list for 14.2 is also empty, so only empty names are skipped; the entry is
     * primary only for targets at or above 14.2.
     */
    public static EnabledClientFeatures autoConvert142FeaturesFromList(List<ClientFeature> l, String toVersion, boolean editable) {
        EnabledClientFeatures ecf = new EnabledClientFeatures();
        ecf.setOptMinVersion(toVersion);
        List<Object> newList = getDefaultNewFeaturesinVersion(ClientInstallFeatureSetUtility.VERSION_142);
        ecf.setOptEditable(editable);
        boolean isTo142Version = Utility.compareVersion(toVersion, ClientInstallFeatureSetUtility.VERSION_142) >= 0;
        ecf.setOptPrimary(isTo142Version);
        if (l != null && !l.isEmpty()) {
            for(int i=0; i<l.size(); i++) {
                ClientFeature cf = l.get(i);
                String name = cf.getFeatureName();
                if(!name.isEmpty() && !newList.contains(name)) {
                    ecf.addClientFeature(cf);
                }
            }
        }
        ecf = doDependencyCheck(ecf, toVersion);
        return ecf;
    }
    /**
     * Here the filter holds ADDefense and NTR, so those two are dropped from the copy. For a 14.2
     * RU1 target, the dependency check adds them back switched on, as long as at least one copied
     * feature is active.
     */
    public static EnabledClientFeatures autoConvert142RU1FeaturesFromList(List<ClientFeature> l, String toVersion, boolean editable) {
        EnabledClientFeatures ecf = new EnabledClientFeatures();
        ecf.setOptMinVersion(toVersion);
        List<Object> newList = getDefaultNewFeaturesinVersion(ClientInstallFeatureSetUtility.VERSION_142RU1);
        ecf.setOptEditable(editable);
        boolean isTo142Ru1Version = Utility.compareVersion(toVersion, ClientInstallFeatureSetUtility.VERSION_142RU1) >= 0;
        ecf.setOptPrimary(isTo142Ru1Version);
        if (l != null && !l.isEmpty()) {
            for(int i=0; i<l.size(); i++) {
                ClientFeature cf = l.get(i);
                String name = cf.getFeatureName();
                if(!name.isEmpty() && !newList.contains(name)) {
                    ecf.addClientFeature(cf);
                }
            }
        }
        ecf = doDependencyCheck(ecf, toVersion);
        return ecf;
    }

    private static EnabledClientFeatures doDependencyCheck(EnabledClientFeatures ecf, String toVersion) {
        EnabledClientFeatures retValue = ecf;
        Vector<ClientFeature> fList = ClientInstallFeatureSetUtility.getActiveFeatures(retValue);
        if(fList != null) {
            for(int i=0; i<fList.size(); i++) {
                ClientFeature cf = fList.get(i);
                String feature = cf.getFeatureName();
                if(Utility.compareVersion(toVersion, ClientInstallFeatureSetUtility.VERSION_121) < 0) {
                    // Below 12.1 COHMain requires SAVMain, ITPMain and Firewall switch each other
                    // on, and DCMain switches on both.
                    if(feature.compareToIgnoreCase("COHMain") == 0) {
                        ClientInstallFeatureSetUtility.turnOn("SAVMain", retValue);
                    }
                    else if(feature.compareToIgnoreCase("DCMain") == 0) {
                        ClientInstallFeatureSetUtility.turnOn("ITPMain", retValue);
                        ClientInstallFeatureSetUtility.turnOn("Firewall", retValue);
                    }
                    else if(feature.compareToIgnoreCase("ITPMain") == 0) {
                        ClientInstallFeatureSetUtility.turnOn("Firewall", retValue);
                    }
                    else if(feature.compareToIgnoreCase("Firewall") == 0) {
                        ClientInstallFeatureSetUtility.turnOn("ITPMain", retValue);
                    }
                }
                else if(Utility.compareVersion(toVersion, ClientInstallFeatureSetUtility.VERSION_121) == 0) {
                    if(feature.compareToIgnoreCase("TruScan") == 0 || feature.compareToIgnoreCase("ITPMain") == 0) {
                        ClientInstallFeatureSetUtility.turnOn("SAVMain", retValue);
                        ClientInstallFeatureSetUtility.turnOn("Download", retValue);
                    }
                    if(feature.compareToIgnoreCase("Firewall") == 0 || feature.compareToIgnoreCase("ITPMain") == 0) {
                        ClientInstallFeatureSetUtility.turnOn("NTPMain", retValue);
                    }
                    // Core is switched on once for each active feature, which has the same effect
                    // each time; an entry with no active features gets no Core.
                    ClientInstallFeatureSetUtility.turnOn("Core", retValue);
                }
                else if(Utility.compareVersion(toVersion, ClientInstallFeatureSetUtility.VERSION_121RU2) == 0) {
                    if(feature.compareToIgnoreCase("TruScan") == 0) {
                        ClientInstallFeatureSetUtility.turnOn("SAVMain", retValue);
                        ClientInstallFeatureSetUtility.turnOn("Download", retValue);
                    }
                    if(feature.compareToIgnoreCase("Firewall") == 0 || feature.compareToIgnoreCase("ITPMain") == 0) {
                        ClientInstallFeatureSetUtility.turnOn("NTPMain", retValue);
                    }
                    ClientInstallFeatureSetUtility.turnOn("Core", retValue);
                }
                else if(Utility.compareVersion(toVersion, ClientInstallFeatureSetUtility.VERSION_142) == 0) {
                    if(feature.compareToIgnoreCase("TruScan") == 0) {
                        ClientInstallFeatureSetUtility.turnOn("SAVMain", retValue);
                        ClientInstallFeatureSetUtility.turnOn("Download", retValue);
                    }
                    if(feature.compareToIgnoreCase("Firewall") == 0 || feature.compareToIgnoreCase("ITPMain") == 0) {
                        ClientInstallFeatureSetUtility.turnOn("NTPMain", retValue);
                    }
                    ClientInstallFeatureSetUtility.turnOn("Core", retValue);
                }
                else if(Utility.compareVersion(toVersion, ClientInstallFeatureSetUtility.VERSION_142RU1) == 0) {
                    if(feature.compareToIgnoreCase("TruScan") == 0) {
                        ClientInstallFeatureSetUtility.turnOn("SAVMain", retValue);
                        ClientInstallFeatureSetUtility.turnOn("Download", retValue);
                    }
                    if(feature.compareToIgnoreCase("Firewall") == 0 || feature.compareToIgnoreCase("ITPMain") == 0) {
                        ClientInstallFeatureSetUtility.turnOn("NTPMain", retValue);
                    }
                    ClientInstallFeatureSetUtility.turnOn("Core", retValue);
                    // Only 14.2 RU1 forces ADDefense and NTR on, and again only when at least one
                    // feature is active.
                    ClientInstallFeatureSetUtility.turnOn("ADDefense", retValue);
                    ClientInstallFeatureSetUtility.turnOn("NTR", retValue);
                }
            }
        }
        return retValue;
    }

    /**
     * Finds the feature or creates it: a missing feature is added switched on, and an existing one
     * has its optional flag set true, which takes precedence over its default flag in
     * getActiveFeatures.
     */
    private static void turnOn(String feature, EnabledClientFeatures ecf) {
        ClientFeature cf = findFeature(ecf, feature);
        if(cf == null) {
            cf = new ClientFeature();
            cf.setFeatureName(feature);
            cf.setOptEnabled(true);
            ecf.addClientFeature(cf);
        }
        else {
            cf.setOptEnabled(true);
        }
    }
    /**
     * Works like turnOn with a chosen state; a missing feature is created even when switching off,
     * so afterwards the entry always holds the name.
     */
    public static void turnOnOff(String feature, EnabledClientFeatures ecf, boolean onoff) {
        ClientFeature cf = findFeature(ecf, feature);
        if(cf == null) {
            cf = new ClientFeature();
            cf.setFeatureName(feature);
            cf.setOptEnabled(onoff);
            ecf.addClientFeature(cf);
        }
        else {
            cf.setOptEnabled(onoff);
        }
    }
    
    public static ClientFeature findFeature(String feature, String version, ClientInstallationFeatures cif) {
        // The version is used as a product version, so it must equal a stored minimum version text
        // or be 11.0 or 12.0 for the fallbacks; the result is null when no entry or no feature
        // matches.
        ClientFeature cf = null;
        EnabledClientFeatures ecf = findFeatureVersionFromFeatureSet(version, cif, false);
        if (ecf != null)
            cf = findFeature(ecf, feature);
        return cf;
    }

    /**
     * This method maps client installation feature to 12.1 release.
     * It converts a featureset that only holds the 11.0 features by adding the 12.1 featureset
     * This is necessary to support backward compatibility and installation of older client with latest SCM
     * @param installFeature
     * @return true if the featureset was updated
     */
    public static boolean mapClientInstallationFeatures(ClientInstallationFeatures  installFeature) {
        // Acts only on a set with exactly one entry; sets with none or several are left alone and
        // false is returned. A second call on a set this method already mapped therefore changes
        // nothing, since the set now holds two entries.
        boolean updated = false;

        if (installFeature == null)
            return false;

        // Get the version 11.0 enabled client features
        Vector<?> vFeatures = installFeature.getEnabledClientFeatures();

        // Add the 12.1 version if it is missing in the config object metadata
        if (vFeatures != null && vFeatures.size() == 1) {
            // Only the value 1 is cleared; any other attribute value is kept.
            if (installFeature.getOptObjAttributes() != null && installFeature.getOptObjAttributes().longValue() == 1) {
                // clear the defaultable attribute
                installFeature.setOptObjAttributes(null);
            }

            EnabledClientFeatures ecf = installFeature.getEnabledClientFeatures(0);
            // A null single entry returns false, though the attribute may already have been
            // cleared above.
            if (ecf == null) {
                return false;
            }

            // Set the default Editable attribute FALSE for the 11.0
            ecf.setOptEditable(false);

            // Add 11.0 as the minimum supported version
            ecf.setOptMinVersion(VERSION_110);

            // Set the default Primary attribute FALSE for the 11.0
            ecf.setOptPrimary(false);

            // Set all 11.0 features as enabled
            Vector<?> vFeat = ecf.getClientFeature();
            for(int iFeat = 0; vFeat != null && iFeat < vFeat.size(); iFeat++) {
                ClientFeature feature = (ClientFeature)vFeat.get(iFeat);
                feature.setOptEnabled(true);
            }

            // Add the 12.1 features set to the client installation feature
            EnabledClientFeatures ecf121 = autoConvertFeaturesFromList(ecf.getClientFeature(), VERSION_121, true);    // create 12.1 with editable as true
            installFeature.addEnabledClientFeatures(ecf121);

            updated = true;
        } 
        return updated;
    }
    
    /**
     * Check any invalid feature and update them
     * @param clientFeatures
     * @param correct true means to correct any invalid feature
     * @return true, if there is invalid feature, otherwise false
     */
    public static boolean validateClientFeatureNames(ClientInstallationFeatures clientFeatures, boolean correct) {
    	// hasInvalid gathers results across every entry and comes back true when an invalid name
    	// is found, even when correct is false or the set is read-only, in which case nothing is
    	// changed. Only entries whose minimum version text equals 11.0, 12.1 or 12.1 RU2 are
    	// examined.
    	boolean hasInvalid = false;
    	
    	try {
    		Vector<?> vFeatures = clientFeatures.getEnabledClientFeatures();
    		for (int iEnabled = 0; vFeatures != null && iEnabled < vFeatures.size(); iEnabled++) {
    			EnabledClientFeatures features = (EnabledClientFeatures) vFeatures.get(iEnabled);
    			
    			// The constant is the receiver of equalsIgnoreCase, so an entry with no minimum
    			// version simply matches no branch.
    			if (VERSION_110.equalsIgnoreCase(features.getOptMinVersion())) {
    				Vector<?> vFeatureUnit = features.getClientFeature();
    				boolean updated = false;
    				for (int iFeatureUnit = 0; vFeatureUnit != null && iFeatureUnit < vFeatureUnit.size(); iFeatureUnit++) {
    					ClientFeature clientFeature = (ClientFeature) vFeatureUnit.get(iFeatureUnit);
    					
    					// replace TruScan with COHMain since 11.0 has no TruScan
    					if ("TruScan".equalsIgnoreCase(clientFeature.getFeatureName())) {
    						// Example: an 11.0 entry holding TruScan gets it renamed to COHMain,
    						// and the dependency check below then switches SAVMain on for it.
    						if (correct && !clientFeatures.isReadonly()) {
    							clientFeature.setFeatureName("COHMain");
    							updated = true;
    						}
    						hasInvalid = true;
    					}
    				}
    				
    				if (updated) {
    					// doDependencyCheck edits its argument in place, so the stored entry
    					// already carries the changes; the reassigned local only points to the
    					// same object.
    					features = ClientInstallFeatureSetUtility.doDependencyCheck(features, VERSION_110);
    				}
    			}
    			else if (VERSION_121.equalsIgnoreCase(features.getOptMinVersion())) {
    				Vector<?> vFeatureUnit = features.getClientFeature();
    				// EMailTools features are collected first and removed after the scan, so the
    				// vector is not changed while it is being indexed.
    				ArrayList<ClientFeature> invalidFeatures = new ArrayList<ClientFeature>();
    				for (int iFeatureUnit = 0; vFeatureUnit != null && iFeatureUnit < vFeatureUnit.size(); iFeatureUnit++) {
    					ClientFeature clientFeature = (ClientFeature) vFeatureUnit.get(iFeatureUnit);
    					
    					// EMailTools is not valid in this version
    					if ("EMailTools".equalsIgnoreCase(clientFeature.getFeatureName())) {
    						invalidFeatures.add(clientFeature);
    						hasInvalid = true;
    					}
    				}
    				
    				// hasInvalid also reflects earlier entries; when an earlier entry set it and
    				// this one has nothing to remove, the removal loop is empty and only the
    				// dependency check runs.
    				if (correct && hasInvalid && !clientFeatures.isReadonly()) {
    					for (int i = 0; i < invalidFeatures.size(); i++) {
    						features.removeClientFeature(invalidFeatures.get(i));
    					}
    					features = ClientInstallFeatureSetUtility.doDependencyCheck(features, VERSION_121);
    				}
    			}
    			else if (VERSION_121RU2.equalsIgnoreCase(features.getOptMinVersion())) {
    				Vector<?> vFeatureUnit = features.getClientFeature();
    				ArrayList<ClientFeature> invalidFeatures = new ArrayList<ClientFeature>();
    				for (int iFeatureUnit = 0; vFeatureUnit != null && iFeatureUnit < vFeatureUnit.size(); iFeatureUnit++) {
    					ClientFeature clientFeature = (ClientFeature) vFeatureUnit.get(iFeatureUnit);
    					
    					// EMailTools is not valid in this version
    					if ("EMailTools".equalsIgnoreCase(clientFeature.getFeatureName())) {
    						invalidFeatures.add(clientFeature);
    						hasInvalid = true;
    					}
    				}
    				
    				if (correct && hasInvalid && !clientFeatures.isReadonly()) {
    					for (int i = 0; i < invalidFeatures.size(); i++) {
    						features.removeClientFeature(invalidFeatures.get(i));
    					}
    					features = ClientInstallFeatureSetUtility.doDependencyCheck(features, VERSION_121RU2);
    				}
    			}
    		}
    	}
    	catch (Exception ex) {
    		// Any exception ends the walk; it is printed and the flag found so far is returned, so
    		// entries after the failure are neither checked nor corrected.
    		ex.printStackTrace();
    	}
    	
    	return hasInvalid;
    }
}
