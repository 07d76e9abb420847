package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ApacheServerConfig;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.ErrorCode;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Checks smart card certificates before the console keeps them, as AdminUtil checks the smart
 * card administrators' certificates for SmartCardCertValidationTask: the administrator's
 * certificate smartCardLeafCert (PEM), else the intermediate CA certificates among
 * smartCardCaCerts, must each chain up to a self-signed certificate of smartCardCaCerts, or
 * without them of the smart card CA certificates the server keeps, with revocation checked as the
 * server properties say. A smartCardCaCerts without intermediate certificates has nothing to check.
 */
public class SmartCardCertificateChainValidationHandler implements Handler {

    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
        Element root = (Element) doc.getElementsByTagName("Response").item(0);

        byte[] leafCert = (byte[]) requestData.get("smartCardLeafCert");
        byte[] caCerts = (byte[]) requestData.get("smartCardCaCerts");
        // At least one of the two parts is required. With neither, the request is rejected before
        // any certificate is read.
        if (leafCert == null && caCerts == null) {
            root.setAttribute("ResponseCode", String.valueOf(302710817));
            return;
        }

        try {
            Set<X509Certificate> rootAndInterCerts = new HashSet<>();
            // Without uploaded CA certificates, the smart card CA file the server already keeps is
            // used instead.
            if (caCerts == null) {
                rootAndInterCerts = CertUtil.getX509certsFromPemFile(ApacheServerConfig.SERVER_SSL_SMARTCARD_CA);
            } else {
                // generateCertificates reads every certificate in the bytes. The X.509 factory
                // yields X509Certificate instances, which makes the cast hold.
                for (Certificate certificate : CertificateFactory.getInstance("X.509")
                        .generateCertificates(new ByteArrayInputStream(caCerts))) {
                    rootAndInterCerts.add((X509Certificate) certificate);
                }
            }
            Set<X509Certificate> trustedRootCerts = new HashSet<>();
            Set<X509Certificate> intermediateCerts = new HashSet<>();
            // Self-signed certificates become the trust anchors. Every other certificate is
            // treated as an intermediate.
            for (X509Certificate certificate : rootAndInterCerts) {
                if (CertUtil.isCertificateSelfSigned(certificate)) {
                    trustedRootCerts.add(certificate);
                } else {
                    intermediateCerts.add(certificate);
                }
            }
            // With a leaf, only the leaf is checked and the intermediates help build its chain.
            // Without one, each intermediate is checked on its own. No intermediates means nothing
            // is checked, and the response code is 0.
            Set<X509Certificate> certsToCheck = leafCert == null ? intermediateCerts
                : Collections.singleton(CertUtil.constructX509FromString(new String(leafCert, StandardCharsets.UTF_8)));
            // The first certificate that fails stops the loop with the login-failure code. The
            // rest are not checked.
            for (X509Certificate certificate : certsToCheck) {
                if (!CertUtil.isCertificateInTrustedChain(certificate, trustedRootCerts, intermediateCerts,
                        ScmProperties.isSmartCardRevocationEnabled(),
                        ScmProperties.checkSmartCardClientCertOnlyForRevocation())) {
                    root.setAttribute("ResponseCode", String.valueOf(ErrorCode.LOGIN_FAILED | 247));
                    return;
                }
            }
        } catch (Exception e) {
            ServerLogger.log(this, e);
            root.setAttribute("ResponseCode", String.valueOf(268500993));
            return;
        }
        root.setAttribute("ResponseCode", String.valueOf(0));
    }
}
