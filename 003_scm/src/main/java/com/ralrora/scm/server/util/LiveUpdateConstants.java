/*
 * Holds the constants used for LiveUpdate content handling: parameter names, numeric content
 * category codes, patch file names, directories built from the server home, and client monikers.
 * The monikers are read through ScmProperties, each from its own property key with a GUID-form
 * literal as the second argument. All of these values are computed once, when the class is loaded.
 * The final two-dimensional array pairs each client moniker with the parameter name its content is
 * filed under, so several monikers can share one parameter.
 */
package com.ralrora.scm.server.util;

import java.io.File;

public class LiveUpdateConstants {
	public static final String PARAM_AVDEFS = "latest_av_defs";
    public static final String PARAM_IPSSIGS = "latest_ips_sigs";
    public static final String PARAM_MRCLEAN_CONTENT = "latest_iron_whitelist";
    public static final String PARAM_BASH_CONTENT = "latest_bash_content";
    public static final String PARAM_CAL_CONTENT = "latest_cal_content";
    public static final String PARAM_LEGACY_WL = "latest_legacy_whitelist";

    /**
     * Category codes 0 to 3. LuCataLogCacheManager maps catalog category names onto these values,
     * and any unknown or null name gets LU_NORMAL_CONTENT (0). The check in isPackageContentType
     * compares against the literal 2, which must stay equal to LU_PACKAGE_CONTENT.
     */
    public static final int LU_NORMAL_CONTENT = 0;
    public static final int LU_CONTENT_CATEGORY = 1;
    public static final int LU_PACKAGE_CONTENT = 2;
    public static final int LU_PACKAGE_HI = 3;

    public static final String KEY_TYPE = "Type";
    public static final String KEY_REGISTRATION = "Registration";
    public static final String PATCH_MSP="patch.msp";
    public static final String PATCH_ZIP="patch.dax";

	/**
	 * Resolves to the server home, then its parent directory, then bin. It is evaluated once at
	 * class load, so later changes to the server home are not picked up.
	 */
	public static final String DELTA_TOOL_PATH = ScmProperties.getServerHome()
	+File.separator + ".." + File.separator + "bin";
    /**
     * Unlike the other paths this field is not final, so code can reassign it at runtime. It
     * resolves to server home, then parent, then Inetpub, then content.
     */
    public static String OUTBOX_LU_CONTENT = ScmProperties.getServerHome()
            + File.separator + ".." + File.separator + "Inetpub" + File.separator+"content";

    // --------------------Parameters for Microdefs and IPS signatures---------------------
    public static final String CLIENT_MONIKER_FULLDEFS_W32_12_1
    = ScmProperties.get(
            "scm.liveupdate.clientmoniker_microdefs_w32_12_1",
            "{535CB6A4-441F-4e8a-A897-804CD859100E}");
    
    public static final String CLIENT_MONIKER_IPSSIGS_W32_12_1 = ScmProperties
    .get("scm.liveupdate.clientmoniker_ipssigs_w32_12_1",
            "{55DE35DC-862A-44c9-8A2B-3EF451665D0A}");
    
    public static final String CLIENT_MONIKER_FULLDEFS_W64_12_1 = ScmProperties
    .get("scm.liveupdate.clientmoniker_microdefs_w64_12_1",
            "{07B590B3-9282-482f-BBAA-6D515D385869}");

    // ------------------------ Parameters for CAL-------------------
    public static final String CLIENT_MONIKER_CAL_W32 =
        ScmProperties.get(
            "scm.liveupdate.clientmoniker_cal_w32",
            "{E5A3EBEE-D580-421e-86DF-54C0B3739522}");
    
    public static final String CLIENT_MONIKER_CAL_W64 =
        ScmProperties.get(
            "scm.liveupdate.clientmoniker_cal_w64",
            "{CC40C428-1830-44ef-B8B2-920A0B761793}");

    // ---------------------- Parameters for Syknapps_WL----------------- //
    public static final String CLIENT_MONIKER_SYKNAPPS_WL_W32 = ScmProperties
    .get("scm.liveupdate.clientmoniker_syknapps_wl_w32",
            "{812CD25E-1049-4086-9DDD-A4FAE649FBDF}");

    public static final String CLIENT_MONIKER_SYKNAPPS_WL_W64 = ScmProperties
    .get("scm.liveupdate.clientmoniker_syknapps_wl_w64",
            "{E1A6B4FF-6873-4200-B6F6-04C13BF38CF3}");


    // ----------------- Parameters for BASH----------------------------//
    public static final String CLIENT_MONIKER_BASH_CONTENT =
        ScmProperties.get(
            "scm.liveupdate.clientmoniker_bash_content",
            "{D6AEBC07-D833-485f-9723-6C908D37F806}");


    // ---------------- Parameters for Symantec Whitelist--------------//
    public static final String CLIENT_MONIKER_SYMANTEC_WHITELIST =
        ScmProperties.get(
            "scm.liveupdate.clientmoniker_symantec_whitelist",
            "{EDBD3BD0-8395-4d4d-BAC9-19DD32EF4758}");


    /**
     * Each row is {client moniker, parameter name}, and there are nine rows. Both the 32-bit and
     * the 64-bit defs monikers map to PARAM_AVDEFS, and both CAL monikers map to
     * PARAM_CAL_CONTENT. Static initializers run in textual order, so every moniker this array
     * references must be declared above it. Otherwise its slot would hold null.
     */
    public static final String CLIENT_MONIKER_AND_TABLE_PARM_ARRAY[][] = {
    { CLIENT_MONIKER_FULLDEFS_W32_12_1, PARAM_AVDEFS },
    { CLIENT_MONIKER_FULLDEFS_W64_12_1, PARAM_AVDEFS },
    { CLIENT_MONIKER_IPSSIGS_W32_12_1, PARAM_IPSSIGS },
    { CLIENT_MONIKER_CAL_W32, PARAM_CAL_CONTENT },
    { CLIENT_MONIKER_CAL_W64, PARAM_CAL_CONTENT },
    { CLIENT_MONIKER_SYKNAPPS_WL_W32, PARAM_LEGACY_WL },
    { CLIENT_MONIKER_SYKNAPPS_WL_W64, PARAM_LEGACY_WL },
    { CLIENT_MONIKER_BASH_CONTENT, PARAM_BASH_CONTENT },
    { CLIENT_MONIKER_SYMANTEC_WHITELIST, PARAM_MRCLEAN_CONTENT },

    };
}
