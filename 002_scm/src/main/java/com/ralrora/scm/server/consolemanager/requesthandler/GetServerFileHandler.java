/*
 * Serves one of a small fixed set of server files, chosen by an ID in the request, encrypted with
 * the public key of a certificate looked up by site and server ID. A static map from ID to a path
 * relative to catalina.home is filled once at class load. doRequest resolves the ID, reads the
 * whole file, encrypts it, leaves the result in the inherited inputStream and sets ResponseCode on
 * the Response element. A blank ID gets its own error code; an unknown ID, a missing certificate
 * or any exception gets the general failure code.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.server.shareddb.SharedDbSepmUtil;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.SemSharedProperties;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetServerFileHandler extends AbstractStreamHandler
{
    /**
     * Read per instance from the system property; if it is unset, string concatenation below
     * produces a path starting with "null".
     */
    String serverHome = System.getProperty("catalina.home");
    /**
     * Static and filled once; getPath exposes it. Every value begins with a separator so it can be
     * appended directly to serverHome.
     */
    static Map<String, String> whitelistedIdPaths = new HashMap<>();

    static {
        whitelistedIdPaths.put("6E2A79C1D56C4DBF9F50A5FD7D8CFA27", getVIPCertificatePath());
        whitelistedIdPaths.put("CEA575507A1941079B103A0726227C1A",
                SemSharedProperties.getSrvSharedPropertiesFilePath());
        whitelistedIdPaths.put("54F860BA756C6BAA9F50A5FF919346CA",
            getSmartCardRootCertsPemFilePath());
        whitelistedIdPaths.put("73C860BA430C6BAE9C29A5D7119331FC", getSmartCardCrlsPemFilePath());
    }

    private static String getVIPCertificatePath() {
        return File.separator + "etc" + File.separator +  "vip_cert.p12";
    }

    static String getSmartCardRootCertsPemFilePath() {
        // The leading ".." climbs out of the server home, e.g. "/../apache/conf/ssl/smartCard.pem"
        // appended to it on a system whose separator is "/".
        return File.separator + ".." + File.separator + "apache" + File.separator + "conf" +
            File.separator + "ssl" + File.separator +  "smartCard.pem";
    }

    static String getSmartCardCrlsPemFilePath() {
        return File.separator + ".." + File.separator + "apache" + File.separator + "conf" + File.separator +
                "ssl" + File.separator +  "CRL.pem";
    }

	@Override
	protected void doRequest()
	{
		String id = (String) requestData.get("GUID");

		ServerLogger.debugThreadFine("GetServerFileHandler>> handleRequest: file id=" + id);

		String siteId = (String) requestData.get("siteId");
        ServerLogger.debugThreadFine("GetServerFileHandler>> handleRequest: requesting site id=" + siteId);

        String serverId = (String) requestData.get("serverId");
		ServerLogger.debugThreadFine("GetServerFileHandler>> handleRequest: requesting server id=" + serverId);

		NodeList list = doc.getElementsByTagName("Response");
		Element root = (Element) list.item(0);

		// Default failure code; every branch below assigns err_code again.
		int err_code = 303366153;

		// A whitespace-only ID such as "  " counts as missing, but the lookup below uses the
		// untrimmed ID, so a padded valid ID is rejected as unknown.
		if( (id == null) || (id.trim().length() == 0) )
			err_code = 302186521;
		else {
			// Only exact map keys are accepted; any other ID falls through to the failure code
			// without touching the file system.
			if(whitelistedIdPaths.get(id) != null) {
				try {
					// getEncryptedFileStream returns null rather than throwing when no certificate
					// is found, so a null inputStream is reported as a failure.
					inputStream = getEncryptedFileStream(new File(serverHome +
						whitelistedIdPaths.get(id)), siteId, serverId);
					err_code = (inputStream != null) ? 0 : 303366153;
				} catch(Exception exception) {
					// The exception is logged, and inputStream keeps whatever value it held before
					// the failing call.
					ServerLogger.log(this, exception);
					err_code = 303366153;
				}
			} else {
				err_code = 303366153;
			}
		}

		root.setAttribute("ResponseCode", String.valueOf(err_code));
	}


    /**
     * Returns the relative path registered for the ID, or null for an unknown ID.
     */
    public static String getPath(String fileId) {
    	return whitelistedIdPaths.get(fileId);
	}

    /**
     * Fetches the certificate for the given site and server. If one is found, it reads the entire
     * file into memory, encrypts the bytes with the certificate's public key through CertUtil and
     * wraps the result in a stream. If no certificate is found it returns null; a read failure
     * surfaces as IOException and an encryption failure as GeneralSecurityException.
     */
    private static InputStream getEncryptedFileStream(File file, String siteId, String serverId)
            throws GeneralSecurityException, IOException {
        ServerLogger.debugThreadFinest("GetServerFileHandler>> getEncryptedFileStream> Started...");
        X509Certificate cert = SharedDbSepmUtil.getSepmPublicCertificate(siteId, serverId);

        if(null != cert) {
            byte[] streamBytes = CertUtil.encrypt(cert.getPublicKey(), Files.readAllBytes(file.toPath()));
            ServerLogger.debugThreadFinest("GetServerFileHandler>> getEncryptedFileStream> Finished...");
            return new ByteArrayInputStream(streamBytes);
        }
        ServerLogger.debugThreadFinest("GetServerFileHandler>> getEncryptedFileStream> Finished unsuccesfully...");
        return null;
    }
}
