/*
 * Answers console domain-user import requests. It first checks that the body mentions RpcData,
 * then reads the name-value pairs and, when IMPORT_DOMAIN_USER names a domain, opens a stream over
 * a cached XML file of that domain's users. The stream-handler base class supplies doc,
 * requestData, session and the inputStream field that queryDomainUsers fills. The Response element
 * gets only a code and a Content element; without RpcData or a domain name it still reports
 * success.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.server.util.NativeCall;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.logging.Level;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/** This RequestHandler will handle DOMAIN import requests from the console.*/
public class ImportDOMAINHandler extends AbstractStreamHandler {

	/**Handle request*/
	@Override
	public void doRequest() {
		NodeList list = this.doc.getElementsByTagName("Response");
		Element root = (Element) list.item(0);
		byte[] contentString = (byte[]) this.requestData.get("Content");
		if (contentString == null) {
			root.setAttribute("ResponseCode", String.valueOf(302710817));
			return;
		}

		String content = null;
		int nIndex = -1;

		try {
			// A plain text search for RpcData decides whether to parse at all; UTF-8 support is
			// required of every Java platform, so the catch branch is not expected to run.
			nIndex = new String(contentString, "UTF-8").indexOf("RpcData");
		} catch (UnsupportedEncodingException e1) {
			root.setAttribute("ResponseCode", String.valueOf(302776354));
			ServerLogger.log(Level.SEVERE,
					"ImportDOMAINHandler>> Fail to cast RpcData");
			return;
		}

		// without RpcData nothing is queried, a normal response is returned
		// directly
		if (nIndex >= 0) {
			try {

				RpcData data = (RpcData) AbstractSchema.readXML(contentString);
				// Hashtable to hold all name-value pair
				Hashtable<String, String> ht = new Hashtable<String, String>();
				for (int i = 0; i < data.getNameValuePairCount(); i++) {
					NameValuePair nv = data.getNameValuePair(i);
					ht.put(nv.getName(), nv.getOptValue());
				}

				// get needed parameters from the request content
				String domainName = ht
						.get("IMPORT_DOMAIN_USER");

				if (domainName != null) {
					content = queryDomainUsers(ht, domainName);
				}
			} catch (Exception e) {
				// Unlike the ADSI handler, the exception is not logged here; only the generic code
				// is set.
				root.setAttribute("ResponseCode", String.valueOf(268500993));
				return;
			}
		}

		// queryDomainUsers always returns an empty string, so the user data is left in inputStream
		// rather than in this Content element.
		root.setAttribute("ResponseCode", String.valueOf(0));
		Element contentElement = this.doc.createElement("Content");
		Text text = this.doc.createTextNode(content);
		contentElement.appendChild(text);
		root.appendChild(contentElement);
	}

    @Deprecated
	private String queryDomainUsers(Hashtable<String, String> htParams,
			String domainName) throws Exception {

		// Boolean.valueOf yields true only for a case-insensitive "true"; a missing LIST_ALL means
		// false, so the list is filtered by OU below.
		boolean listAll = Boolean.valueOf((String) htParams
				.get("LIST_ALL"));

		ServerLogger.debugThreadFine("ImportDOMAINHandler>> handlResquest: listAll=" + listAll + ", " + htParams.get("LIST_ALL"));
        
		boolean refresh = false;
		if (htParams.containsKey("REFRESH")) {
			refresh = Boolean.valueOf(htParams
					.get("REFRESH"));
		}

		// the domain name becomes part of a file name, so it must not leave
		// the data root
		if (domainName.indexOf('/') >= 0 || domainName.indexOf('\\') >= 0) {
			throw new IllegalArgumentException("Invalid domain name");
		}
                    
		// Example: domain CORP gives DomainUsers_CORP.xml under the data root; the file is reused
		// as a cache unless REFRESH is true or the file is absent.
		File fileTemp = new File(ScmProperties.getDataRoot()
				+ File.separator
				+ "DomainUsers_"
				+ domainName
				+ ".xml");

		String content = "";
        
		if (refresh || !fileTemp.exists()) {
			NativeCall.retrieveDomainUsers(domainName, fileTemp);
		}

		if (!listAll) {

			// When filtering yields no file, the unfiltered cache is streamed instead.
			File fileTempEx = ImportUserUtils.filterOuData(
					fileTemp.getAbsolutePath(),
					ImportUserUtils.getDomainId(this.session), domainName);
			if (fileTempEx != null) {
				fileTemp = fileTempEx;
			}
		}

		try {
			// An open failure is logged and not rethrown, so doRequest still writes the success
			// code.
			this.inputStream = new BufferedInputStream(new FileInputStream(
					fileTemp));

		} catch (Throwable ex) {
			ServerLogger.log(this, ex);
		}

		return content;

	}
}
