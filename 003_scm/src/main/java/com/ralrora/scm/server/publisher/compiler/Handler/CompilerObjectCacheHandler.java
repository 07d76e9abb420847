package com.ralrora.scm.server.publisher.compiler.Handler;

import com.ralrora.scm.common.configobject.schema.AppLearning;
import com.ralrora.scm.common.configobject.schema.PresharedSecret;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

/**
 * Values that every group compile of a publishing run reads and that do not change during the
 * run: whether the local site lets clients upload learned applications, the license product
 * type and the server's preshared secret (the key the compiled settings carry). They are read
 * once and kept until clear(), which PackageTask calls at the end of each run.
 */
public final class CompilerObjectCacheHandler {
    /**
     * Created once when the class loads and shared by all callers. Its values are guarded by the
     * synchronized methods.
     */
    private static final CompilerObjectCacheHandler INSTANCE = new CompilerObjectCacheHandler();

    /** License product type of the small business edition. */
    private static final String SBE_PRODUCT_TYPE = "SEPSB";

    private Boolean localSiteAppUpload;

    private String licenseProductType;

    private String encryptKey;

    private CompilerObjectCacheHandler() {
    }

    public static CompilerObjectCacheHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the local site lets clients upload learned applications; true unless its
     * application learning settings turn it off, or when they cannot be read.
     */
    public synchronized boolean isLocalSiteAppUpload() {
        // null means the value has not been read since the last clear().
        if (localSiteAppUpload == null) {
            boolean value = true;
            try {
                ConfigManager manager = ConfigManager.getReadonlyConfigManager();
                SemSite site = manager.getSemSiteObject(new GUID(manager.getSemLocalSettings().getSiteId()));
                AppLearning appLearning = site == null ? null : site.getOptAppLearning();
                if (appLearning != null) {
                    value = Utility.getBooleanValue(appLearning.getOptEnable(), appLearning.getDefEnable());
                }
            } catch (Exception e) {
                ServerLogger.debugThreadWarning("CompilerObjectCacheHandler>> isLocalSiteAppUpload: " + e.getMessage());
            }
            // Cached even after a failure, so the read is not retried until clear().
            localSiteAppUpload = Boolean.valueOf(value);
        }
        return localSiteAppUpload.booleanValue();
    }

    public synchronized String getLicenseProductType() {
        // A null product type is not cached and is read again on the next call.
        if (licenseProductType == null) {
            licenseProductType = LicenseUtils.getProductType();
        }
        return licenseProductType;
    }

    /**
     * The comparison ignores case. The read itself is synchronized through getLicenseProductType.
     */
    public boolean isSBELicense() {
        return SBE_PRODUCT_TYPE.equalsIgnoreCase(getLicenseProductType());
    }

    /**
     * The hash of the server's preshared secret, or null while none is set (then it is read
     * again on the next call).
     */
    public synchronized String getEncrptKey() {
        if (encryptKey == null) {
            try {
                PresharedSecret secret = ConfigManager.getConfigManager().getSemConfigRootObject().getOptPresharedSecret();
                if (secret != null) {
                    encryptKey = secret.getSecretHash();
                }
            } catch (ServerException e) {
                ServerLogger.log(e);
            }
        }
        return encryptKey;
    }

    /**
     * Forgets the values, so the next publishing run reads them again.
     */
    public synchronized void clear() {
        // All three values are reset together, so the next run rereads each of them.
        localSiteAppUpload = null;
        licenseProductType = null;
        encryptKey = null;
    }
}
