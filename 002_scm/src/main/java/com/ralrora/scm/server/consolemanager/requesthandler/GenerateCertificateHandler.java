package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.ServerLogger;

import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Makes a new self-signed server certificate (ActionType GenerateCertificate): on a new key pair
 * when GenerateNewKey is "true", otherwise on the server's current key pair. It then applies the
 * certificate through processUpdatedCertificate, as UpdateCertificateHandler does for an imported
 * one.
 */
public class GenerateCertificateHandler extends CertificateHandler {

	@Override
	public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
		NodeList list = doc.getElementsByTagName("Response");
		Element root = (Element) list.item(0);
		// String.valueOf turns a missing value into "null", which parseBoolean reads as false, so
		// only "true" in any case makes a new key pair; anything else renews on the current key
		// pair.
		boolean generateNewKey = Boolean.parseBoolean(String.valueOf(requestData.get("GenerateNewKey")));

		CertUtil certUtil = new CertUtil(true);
		boolean created = generateNewKey ? certUtil.createCertificateKeyPair() : certUtil.renewCertificate();
		// The generic error code, as UpdateCertificateHandler answers a failed update.
		if (!created) {
			ServerLogger.log(Level.WARNING, "GenerateCertificateHandler>> could not create the certificate, new key: " + generateNewKey);
			root.setAttribute("ResponseCode", String.valueOf(268500993));
			return;
		}
		// The certificate is only applied once it was created; a failed apply answers the same
		// code as a failed creation.
		if (!processUpdatedCertificate(certUtil)) {
			root.setAttribute("ResponseCode", String.valueOf(268500993));
			return;
		}
		// 0 is answered only when both creation and processing succeeded.
		root.setAttribute("ResponseCode", String.valueOf(0));
	}
}
