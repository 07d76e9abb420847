/*
 * Holds the shared names for live update content: the table parameter names for the latest
 * content, content-type codes, key and file names, paths relative to the server home, and client
 * moniker GUIDs. Each moniker is read from ScmProperties under its own key when the class
 * initializes, with the literal GUID as fallback, so property changes after that point are not
 * seen. CLIENT_MONIKER_AND_TABLE_PARM_ARRAY links monikers to the table parameter for their
 * content. Several monikers, such as 32-bit and 64-bit variants or release variants, share one
 * parameter.
 */
package com.ralrora.scm.server.util;

import java.io.File;

/**
 * This class defines all constant strings being used for client
 * moniker live update.
 */
public class LiveUpdateConstants {

    /* Table Parm Name */
    /**
     * The Constant PARAM_AVDEFS.
     */
    public static final String PARAM_AVDEFS = "latest_av_defs"; //$NON-NLS-1$

    /**
     * The Constant PARAM_IPSSIGS.
     */
    public static final String PARAM_IPSSIGS = "latest_ips_sigs"; //$NON-NLS-1$

    /**
     * The Constant PARAM_MRCLEAN_CONTENT.
     */
    public static final String PARAM_MRCLEAN_CONTENT = "latest_iron_whitelist";

    /**
     * The Constant PARAM_BASH_CONTENT.
     */
    public static final String PARAM_BASH_CONTENT = "latest_bash_content";

    /**
     * The Constant PARAM_CAL_CONTENT.
     */
    public static final String PARAM_CAL_CONTENT = "latest_cal_content";

    /**
     * The Constant PARAM_LEGACY_WL.
     */
    public static final String PARAM_LEGACY_WL = "latest_legacy_whitelist";

    /**
     * The Constant PARAM_AML_STATIC_CONTENT.
     */
    public static final String PARAM_AML_STATIC_CONTENT = "latest_aml_static_content";

    // Live update content type
    public static final int LU_NORMAL_CONTENT = 0;
    /**
     * The content type codes run from 0 to 4 as plain ints, starting with LU_NORMAL_CONTENT at 0.
     */
    public static final int LU_CONTENT_CATEGORY = 1;
    public static final int LU_PACKAGE_CONTENT = 2;
    public static final int LU_PACKAGE_HI = 3;
    public static final int LU_CONTENT_SECURITY_FIX = 4;
    
    // Keys
    public static final String KEY_TYPE = "Type"; //$NON-NLS-1$
    public static final String KEY_REGISTRATION = "Registration"; //$NON-NLS-1$

    // File Names
    public static final String PATCH_MSP = "patch.msp"; //$NON-NLS-1$
    public static final String PATCH_ZIP = "patch.dax"; //$NON-NLS-1$
    
    // Path
    public static final String DELTA_TOOL_PATH = (ScmProperties
            .getServerHome()
            + File.separator
            + ".." + File.separator + "bin"); //$NON-NLS-1$ //$NON-NLS-2$
    
    /**
     * Built once at class initialization, like DELTA_TOOL_PATH above. With server home H, that
     * path is H, separator, "..", separator, "bin", and this one is H, separator, "..", separator,
     * "Inetpub", separator, "content". Unlike the other paths, this field is not final, so it can
     * be reassigned at runtime.
     */
    public static String OUTBOX_LU_CONTENT = (ScmProperties
            .getServerHome()
            + File.separator
            + ".."
            + File.separator + "Inetpub" + File.separator + "content"); //$NON-NLS-1$ //$NON-NLS-2$

    /*
     * Live Update Client Moniker names
     */
    /**
     * The Constant CLIENT_MONIKER_FULLDEFS_W32_12_1.
     */
    public static final String CLIENT_MONIKER_FULLDEFS_W32_12_1 = 
        ScmProperties.get("scm.liveupdate.clientmoniker_microdefs_w32_12_1",
            "{7C177419-4112-42B6-8CEF-094385474554}");

    /**
     * Reads the same property key as CLIENT_MONIKER_FULLDEFS_W32_12_1 but with a different
     * fallback. When that key is set, both constants get the same value; when it is unset, they
     * differ.
     */
    public static final String CLIENT_MONIKER_FULLDEFS_SDS15_W32_12_1 =
        ScmProperties.get("scm.liveupdate.clientmoniker_microdefs_w32_12_1",
            "{1A79EE79-891B-4CB6-9A00-8D07FC6BF1FF}");
    
    /**
     * The Constant CLIENT_MONIKER_IPSSIGS_W32_12_1.
     */
    public static final String CLIENT_MONIKER_IPSSIGS_W32_12_1 = 
        ScmProperties.get("scm.liveupdate.clientmoniker_ipssigs_w32_12_1",
            "{55DE35DC-862A-44c9-8A2B-3EF451665D0A}");
    
    /**
     * This moniker, along with the two CIDS monikers below, maps to PARAM_IPSSIGS in the table,
     * next to CLIENT_MONIKER_IPSSIGS_W32_12_1.
     */
    public static final String CLIENT_MONIKER_IPSSIGS_14_0_MP2 = 
        ScmProperties.get("scm.liveupdate.clientmoniker_ipssigs_14_0_mp2",
            "{0D03AEA1-B630-43F8-828E-F10E80A68B99}");

    /**
     * The constant name and the property key use different naming. The key read is
     * "scm.liveupdate.clientmoniker_ipssigs_14_2_ru1".
     */
    public static final String CLIENT_MONIKER_CIDS_1421 =
        ScmProperties.get("scm.liveupdate.clientmoniker_ipssigs_14_2_ru1",
            "{02335EF8-ADE1-4DD8-9F0F-2A9662352E65}");

    public static final String CLIENT_MONIKER_CIDS_1422 =
        ScmProperties.get("scm.liveupdate.clientmoniker_ipssigs_14_2_ru2",
            "{0A4513F4-5EC7-4ED2-B100-538C75C0D87A}");

    /**
     * The Constant CLIENT_MONIKER_FULLDEFS_W64_12_1.
     */
    public static final String CLIENT_MONIKER_FULLDEFS_W64_12_1 = 
        ScmProperties.get("scm.liveupdate.clientmoniker_microdefs_w64_12_1",
            "{67F66706-F04B-4432-9947-F8354949D2A6}");

    /**
     * Shares its property key with CLIENT_MONIKER_FULLDEFS_W64_12_1, in the same way the 32-bit
     * SDS15 constant shares its key with the 32-bit moniker.
     */
    public static final String CLIENT_MONIKER_FULLDEFS_SDS15_W64_12_1 =
        ScmProperties.get("scm.liveupdate.clientmoniker_microdefs_w64_12_1",
            "{151387BE-8D1C-467D-8B7A-AC215B16A144}");
    
    /**
     * The Constant CLIENT_MONIKER_CAL_W32.
     */
    public static final String CLIENT_MONIKER_CAL_W32 = 
        ScmProperties.get("scm.liveupdate.clientmoniker_cal_w32",
            "{E5A3EBEE-D580-421e-86DF-54C0B3739522}");
    
    /**
     * The Constant CLIENT_MONIKER_CAL_W64.
     */
    public static final String CLIENT_MONIKER_CAL_W64 = 
        ScmProperties.get("scm.liveupdate.clientmoniker_cal_w64",
            "{CC40C428-1830-44ef-B8B2-920A0B761793}");
    
    /**
     * The Constant CLIENT_MONIKER_SYKNAPPS_WL_W32.
     */
    public static final String CLIENT_MONIKER_SYKNAPPS_WL_W32 = 
        ScmProperties.get("scm.liveupdate.clientmoniker_syknapps_wl_w32",
            "{812CD25E-1049-4086-9DDD-A4FAE649FBDF}");
    
    /**
     * The Constant CLIENT_MONIKER_SYKNAPPS_WL_W64.
     */
    public static final String CLIENT_MONIKER_SYKNAPPS_WL_W64 = 
        ScmProperties.get("scm.liveupdate.clientmoniker_syknapps_wl_w64",
            "{E1A6B4FF-6873-4200-B6F6-04C13BF38CF3}");
    
    /**
     * The Constant CLIENT_MONIKER_BASH_CONTENT.
     */
    public static final String CLIENT_MONIKER_BASH_CONTENT = 
        ScmProperties.get("scm.liveupdate.clientmoniker_bash_content",
            "{D6AEBC07-D833-485f-9723-6C908D37F806}");
    
    /**
     * The Constant CLIENT_MONIKER_AML_STATIC_CONTENT_W32.
     */
    public static final String CLIENT_MONIKER_AML_STATIC_CONTENT_W32 = 
        ScmProperties.get("scm.liveupdate.clientmoniker_aml_static_w32",
            "{6040605B-DC27-4B91-8A7A-8671C606FF54}");
    
    /**
     * The Constant CLIENT_MONIKER_AML_STATIC_CONTENT_W64.
     */
    public static final String CLIENT_MONIKER_AML_STATIC_CONTENT_W64 = 
        ScmProperties.get("scm.liveupdate.clientmoniker_aml_static_w64",
            "{0717B2A8-65E5-48C8-8E06-4613B170EAA9}");
    
    /**
     * Maps to PARAM_MRCLEAN_CONTENT in the table below.
     */
    public static final String CLIENT_MONIKER_SYMANTEC_WHITELIST = 
        ScmProperties.get("scm.liveupdate.clientmoniker_symantec_whitelist",
            "{EDBD3BD0-8395-4d4d-BAC9-19DD32EF4758}");
    
    /**
     * The Constant CLIENT_MONIKER_AND_TABLE_PARM_ARRAY.
     * 
     * this array stores CLIENT MONIKER and table parm mappings
     */
    private static final String CLIENT_MONIKER_AND_TABLE_PARM_ARRAY[][] = new String[][] {
        // Client Moniker,           Table Parm
        {CLIENT_MONIKER_FULLDEFS_W32_12_1, LiveUpdateConstants.PARAM_AVDEFS},
        
        {CLIENT_MONIKER_FULLDEFS_W64_12_1, LiveUpdateConstants.PARAM_AVDEFS},

        {CLIENT_MONIKER_IPSSIGS_W32_12_1, LiveUpdateConstants.PARAM_IPSSIGS},
        
        {CLIENT_MONIKER_IPSSIGS_14_0_MP2, LiveUpdateConstants.PARAM_IPSSIGS},
        
        {CLIENT_MONIKER_CIDS_1421, LiveUpdateConstants.PARAM_IPSSIGS},
        
        {CLIENT_MONIKER_CIDS_1422, LiveUpdateConstants.PARAM_IPSSIGS},

        {CLIENT_MONIKER_CAL_W32, LiveUpdateConstants.PARAM_CAL_CONTENT},
        
        {CLIENT_MONIKER_CAL_W64, LiveUpdateConstants.PARAM_CAL_CONTENT},

        {CLIENT_MONIKER_SYKNAPPS_WL_W32,
                LiveUpdateConstants.PARAM_LEGACY_WL},
        
        {CLIENT_MONIKER_SYKNAPPS_WL_W64,
                LiveUpdateConstants.PARAM_LEGACY_WL},

        {CLIENT_MONIKER_BASH_CONTENT,
                LiveUpdateConstants.PARAM_BASH_CONTENT},

        {CLIENT_MONIKER_SYMANTEC_WHITELIST,
                LiveUpdateConstants.PARAM_MRCLEAN_CONTENT},

        {CLIENT_MONIKER_AML_STATIC_CONTENT_W32,
                LiveUpdateConstants.PARAM_AML_STATIC_CONTENT},

        {CLIENT_MONIKER_AML_STATIC_CONTENT_W64,
                LiveUpdateConstants.PARAM_AML_STATIC_CONTENT}};

    /**
     * Gets the client moniker and table parm array.
     * 
     * @return the client moniker and table parm array
     */
    public static String[][] getClientMonikerAndTableParmArray() {
        // clone() copies only the outer array, and the inner two-element rows stay shared.
        // Replacing a row in the result is harmless, but writing into a row changes the table for
        // every later caller.
        return CLIENT_MONIKER_AND_TABLE_PARM_ARRAY.clone();
    }
}
