package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.configobject.schema.SemSite;

/**
 * Holds the data needed to register a site: the local and remote SemSite, the site's secret key,
 * and whether the site already exists.
 */
class RegisterSiteInfo {
    boolean isExistingSite;
    String secretKey;
    // The SemSite object that represents the local site.
    SemSite localSite;

    // The SemSite object that represents the remote site.
    SemSite remoteSite;

    /**
     * Creates a new instance of this class that manages the data for a
     * SemSite entry.
     *
     * @param localSite   The SemSite object that contains local data for this
     *                  site.
     * @param remoteSite The SemSite object that contains remote data for this
     *                  site.
     * @param secretKey Key assigned to the site.
     * @param isExistingSite When <code>true</code> indicates that the site
     *                       already exists.
     */
    RegisterSiteInfo(SemSite localSite, SemSite remoteSite, String secretKey, boolean isExistingSite) {
        this.localSite = localSite;
        this.remoteSite = remoteSite;
        this.secretKey  = secretKey;
        this.isExistingSite = isExistingSite;
    }
}
