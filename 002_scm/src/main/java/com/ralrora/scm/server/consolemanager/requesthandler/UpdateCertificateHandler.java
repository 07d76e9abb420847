/*
 * Replaces the server certificate with data uploaded by the console, in the format named by
 * CertificateType: a JKS keystore, a PFX file, or separate certificate and private key bytes for
 * "CertPrivKey". The matching CertUtil import loads the material, then the inherited
 * processUpdatedCertificate applies it. ResponseCode is 0 only when both steps succeed.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.IOUtilities;

import java.io.ByteArrayInputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpdateCertificateHandler extends CertificateHandler {

	public UpdateCertificateHandler() {

	}

	@Override
	public void handleRequest(RequestData requestData, ConsoleSession session,
			Document doc) {
		// Get the Response Node.
		NodeList list = doc.getElementsByTagName("Response");
		Element root = (Element) list.item(0);
		String certificateType = (String) requestData.get("CertificateType");
		String storePass = (String) requestData.get("StorePass");
		String keyPass= (String) requestData.get("KeyPass");
		// The check is case-sensitive, so the later equalsIgnoreCase tests only ever see these
		// three exact values.
		if (certificateType == null || (!certificateType.equals("JKS")
				&& !certificateType.equals("PFX") && !certificateType.equals("CertPrivKey"))) {
			root.setAttribute("ResponseCode", String.valueOf(303169573));
			return;
		}

		CertUtil certUtil = new CertUtil(true);
		try {
			if ("JKS".equalsIgnoreCase(certificateType)) {
				if (storePass == null) {
					root.setAttribute("ResponseCode", String.valueOf(303169573));
					return;
				}
				// A JKS without a separate key password uses the store password for the key as
				// well.
				if (keyPass == null) {
					keyPass = storePass;
				}
				byte[] keystoreData = (byte[]) requestData.get("JKS");
				certUtil.importFromJks(keystoreData, storePass.toCharArray(), keyPass.toCharArray());
			} else if (!("PFX".equalsIgnoreCase(certificateType))) {
				byte[] certEnc = (byte[]) requestData.get("CERT");
				byte[] privEnc  = (byte[]) requestData.get("PRIV");
				certUtil.importFromKeyFile(certEnc, privEnc);
			} else {
				if (storePass == null) {
					root.setAttribute("ResponseCode", String.valueOf(303169573));
					return;
				}
				byte[] keystoreData = (byte[]) requestData.get("PFX");
				ByteArrayInputStream bis = new ByteArrayInputStream(
						keystoreData);
				certUtil.importFromPfx(bis, storePass.toCharArray());
				IOUtilities.closeInputStream(bis);
			}
		} catch (ServerException se) {
			ServerLogger.log(this, se);
			// Combines the error code and the message id with bitwise OR, so the client receives
			// both in one number.
			root.setAttribute("ResponseCode", String.valueOf(se.getErrorCode()
					| se.getMessageId()));
			return;
		}
		if (!processUpdatedCertificate(certUtil)) {
			root.setAttribute("ResponseCode", String.valueOf(
					268500993));
			return;
		}

		root.setAttribute("ResponseCode", String.valueOf(0));
	}

}
