/*
 * Static helpers for site and server records in the config store. generateSharedDbKey makes sure a
 * site carries a shared database key, creating and saving a random GUID string when the key is
 * empty. The other path looks up a server of a site by id, parses its stored transport certificate
 * as X.509, and builds a Communicator whose socket factory trusts only that one certificate.
 * Lookup failures are logged and turned into null returns rather than thrown.
 */
package com.ralrora.scm.server.shareddb;

import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.communicate.CustomSSLSocketFactory;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.TransportServerCertificate;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.ConfigManagerCache;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.StringUtilities;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.logging.Level;

/**
 * SharedDbSepmUtil is the utility to generate shared db keys dynamically on Sepm
 * servers.
 * 
 */
public class SharedDbSepmUtil {

    // statics
    private static final String X509_CERTIFICATE = "X.509";
    /**
     * The certificate text is turned into bytes with this encoding before parsing.
     */
    private static final String UTF8_ENCODING = "UTF-8";

    // The key is kept in the site's optional password and generated if it is empty.
    public static void generateSharedDbKey(GUID siteGuid) throws ServerException {
        ServerLogger.debugThread(Level.FINEST, "SharedDbSepmUtil>> "
                + "generateSharedDbKey> Started...");
        try {
            ConfigManager manager = ConfigManager.getConfigManager();
            // Evicting the cached site first makes the read below go to the store, so a key saved
            // elsewhere is not regenerated.
            ConfigManagerCache.getInstance().deleteFromCache(siteGuid,
                    SemSite.class.getSimpleName(), null);
            SemSite localSite = manager.getSemSiteObject(siteGuid);
            String sharedDbKey = localSite.getOptPassword();
            // An existing key is kept as is; only a missing or empty one is replaced, so repeated
            // calls leave the key unchanged.
            if (StringUtilities.isEmpty(sharedDbKey)) {
                sharedDbKey = new GUIDGenerator().getGUIDString();
                localSite.setOptPassword(sharedDbKey);
                // The change is saved with "Merge" through the same writable manager the site was
                // read from.
                manager.updateSemSiteObject(localSite, null, "Merge");
                ServerLogger.debugThread(Level.WARNING,
                        "SharedDbSepmUtil>> "
                                + "generateSharedDbKey> Generated Key!");
            }
            ServerLogger.debugThread(Level.FINEST, "SharedDbSepmUtil>> "
                    + "generateSharedDbKey> Finished...");
        } catch (ServerException ex) {
            // ServerException from the lookup or save is passed on unchanged to the caller.
            throw ex;
        }
    }

    /**
     * Returns null when no certificate can be found for the server, so callers must check before
     * use.
     */
    public static Communicator createSharedDbSepmCommunicator(String siteId,
            String serverId) {
        ServerLogger.debugThread(Level.FINEST, "SharedDbSepmUtil>> "
                + "createSharedDbSepmCommunicator> Started...");

        X509Certificate cert = getSepmPublicCertificate(siteId, serverId);
        if (null != cert) {
            X509Certificate[] trustedCerts = new X509Certificate[1];
            trustedCerts[0] = cert;
            // The trust array holds exactly the remote server's own certificate, so a server
            // presenting any other certificate is not trusted by this factory.
            CustomSSLSocketFactory factory = new CustomSSLSocketFactory(trustedCerts, false);
            Communicator communicator = new Communicator(factory);
            ServerLogger.debugThread(Level.FINEST, "SharedDbSepmUtil>> "
                    + "createSharedDbSepmCommunicator> Finished...");
            return communicator;
        }
        ServerLogger.debugThread(Level.FINEST, "SharedDbSepmUtil>> "
                + "createSharedDbSepmCommunicator> Finished unsuccesfully...");
        return null;
    }

    /**
     * Returns null when the server is not in the site, has no transport certificate or empty
     * content, or the content does not parse.
     */
    public static X509Certificate getSepmPublicCertificate(String siteId, String serverId) {
        ServerLogger.debugThread(Level.FINEST, "SharedDbSepmUtil>> "
                + "getSepmPublicCertificate> Started...");
        try {
            SemServer server = getSemServer(siteId, serverId);
            if (null != server) {
                TransportServerCertificate transCert = server.getOptTransportServerCertificate();
                // Two separate checks cover a missing certificate object and a certificate with no
                // content; both are logged at INFO and give null.
                if (transCert == null) {
                    ServerLogger.debugThread(Level.INFO,
                            "SharedDbSepmUtil>> "
                                    + "getSepmPublicCertificate> Certificate not available...");
                    return null;
                }
                if (transCert.getContent() == null) {
                    ServerLogger.debugThread(Level.INFO,
                            "SharedDbSepmUtil>> "
                                    + "getSepmPublicCertificate> Certificate not available...");
                    return null;
                }
                CertificateFactory cf = CertificateFactory
                        .getInstance(X509_CERTIFICATE);
                // CertificateFactory reads either DER bytes or Base64 text between BEGIN and END
                // CERTIFICATE lines, so the stored PEM-style text can be passed straight in.
                X509Certificate cert = (X509Certificate)cf
                        .generateCertificate(new ByteArrayInputStream(
                                transCert.getContent().getBytes(UTF8_ENCODING)));
                ServerLogger.debugThread(Level.FINEST, "SharedDbSepmUtil>> "
                        + "getSepmPublicCertificate> Finished...");
                return cert;
            }
        } catch (CertificateException | UnsupportedEncodingException ex) {
            // Parse and encoding errors are logged and end in the "Not found" null return below.
            ServerLogger.debugThread(Level.INFO,
                    "SharedDbSepmUtil>> "
                            + "getSepmPublicCertificate> exception in getting certificate."
                            + ex.getMessage());
        }

        ServerLogger.debugThread(Level.FINEST, "SharedDbSepmUtil>> "
                + "getSepmPublicCertificate> Not found.");
        return null;
    }

    /**
     * Scans the site's server array in order and returns the first server whose id equals
     * serverId, or null when none matches or the site cannot be read; serverId must be non-null.
     */
    private static SemServer getSemServer(String siteId, String serverId) {
        ServerLogger.debugThread(Level.FINEST, "SharedDbSepmUtil>> "
                + "getSemServer> Started...");
        SemServer server = null;
        try {
            // Get Server object from config manager
            ConfigManager manager = ConfigManager.getReadonlyConfigManager();
            // The site id string is turned into a GUID; the read-only manager is enough since
            // nothing is written here.
            SemSite site = manager.getSemSiteObject(new GUID(siteId));
            ServerArray serverArray = site.getServerArray();
            for (int i = 0; i < serverArray.getSemServerCount(); i++) {
                server = serverArray.getSemServer(i);
                // serverId is compared against each entry, so an entry with a null id is skipped
                // instead of failing.
                if (serverId.equals(server.getId())) {
                    ServerLogger.debugThread(Level.FINEST, "SharedDbSepmUtil>> "
                            + "getSemServer> Finished...");
                    return server;
                }
            }
        } catch (ServerException ex) {
            ServerLogger.debugThread(Level.INFO,
                    "SharedDbSepmUtil>> "
                            + "getSemServer> exception in getting server object."
                            + ex.getMessage());
        }
        ServerLogger.debugThread(Level.FINEST, "SharedDbSepmUtil>> "
                + "getSemServer> Not found.");
        // Reached after a full scan with no match, so the last server checked is not returned.
        return null;
    }

}
