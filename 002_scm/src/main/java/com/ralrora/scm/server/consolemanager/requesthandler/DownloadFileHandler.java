/*
 * Serves a download request by opening an input stream for the requested resource and recording an
 * outcome code on the first "Response" element of the response document. The request's TYPE picks
 * the source. Type 0 fetches a remote URL over HTTPS through the configured proxy. Type 1 opens a
 * local file, resolved against the parent of the server home and checked against the download
 * privilege map. The opened stream is left in the inherited inputStream field, and ResponseCode is
 * set to 0 only after a stream has been opened.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.server.security.requestauthorization.DownloadFileData;
import com.ralrora.scm.server.security.requestauthorization.DownloadFilePrivilegeMap;
import com.ralrora.scm.server.util.ProxyServerConfigManager;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.logging.Level;

import javax.net.ssl.HttpsURLConnection;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DownloadFileHandler extends AbstractStreamHandler {
  @Override
  protected void doRequest() {
    NodeList list = doc.getElementsByTagName("Response");
    Element root = (Element) list.item(0);

    String uri = (String) requestData.get("URI");
    // TYPE is parsed outside the try, so a missing or non-numeric value throws out of doRequest
    // instead of setting a ResponseCode.
    int uriType = Integer.parseInt((String) requestData.get("TYPE"));

    ServerLogger.log(Level.INFO, "Requested URI= " + uri + "; Type= " + uriType);

    try {
      if (uriType == 0) {
        // headers of client package urls
        if (uri == null || uri.trim().length() == 0) {
          ServerLogger.debugThreadWarning("DownloadFileHandler>> doRequest: Error-> no url!");
          root.setAttribute("ResponseCode", String.valueOf(303169573));
          return;
        }

        // encode URL
        uri = Utility.encodeStringForURL(uri.trim(), false);

        ProxyServerConfigManager proxy = new ProxyServerConfigManager();
        String proxyServer = proxy.getServerAddress();
        int proxyPort = proxy.getServerPort();

        ServerLogger.debugThreadInfo("DownloadFileHandler>> doRequest: downloading from url=" + uri + " [proxy enabled=" + proxy.isEnabled() + ", server=" + proxyServer + ", port=" + proxyPort + "] ...");

        // A new empty session table is made for each request, so nothing carries over between
        // downloads.
        Hashtable<String, String> session = new Hashtable<String, String>();
        inputStream = new Communicator(HttpsURLConnection.getDefaultSSLSocketFactory()).getRequestInputStreamWithProxy(session, uri, proxyServer, proxyPort);
      } else if (uriType == 1) {
        DownloadFileData downloadFileData = DownloadFilePrivilegeMap.getInstance().getDownloadFileData(uri);
        // The URI is URL-decoded before joining, so "a%20b.txt" becomes "a b.txt". Canonicalising
        // resolves the ".." so the privilege check compares the fully resolved path.
        String canonicalFilePath = new File(ScmProperties.getServerHome() +
            File.separator + ".." + File.separator +
            URLDecoder.decode(uri, "UTF-8")).getCanonicalPath();

        // A URI missing from the map (null data) and an unprivileged path both produce the same
        // error code.
        if (downloadFileData != null && downloadFileData.isPrivilegedFile(canonicalFilePath)) {
          inputStream = new BufferedInputStream(new FileInputStream(canonicalFilePath));
        } else {
          ServerLogger.debugThreadSevere("DownloadFileHandler>> doRequest: No valid download data found or given URI is invalid. URI: " + uri);
          root.setAttribute("ResponseCode", String.valueOf(303169573));
          return;
        }

      } else {
        // invalid uri type
        root.setAttribute("ResponseCode", String.valueOf(-535429120));
        ServerLogger.debugThreadInfo("DownloadFileHandler>> doRequest: Invalid parameter: cannot handle the URL type!");
        return;
      }

      // Reached only when one of the two branches opened a stream, because every other branch has
      // already returned.
      root.setAttribute("ResponseCode", String.valueOf(0));
      ServerLogger.debugThreadInfo("DownloadFileHandler>> doRequest: Done!");
    } catch (CommunicationException e) {
      // send in return error code to agent

      ServerLogger.log(this, e);
      // Failures of the remote fetch get their own code, separate from the catch-all below.
      root.setAttribute("ResponseCode",
          String.valueOf(-1073676190));
    } catch (Throwable e) {
      // send in return error code to agent

      ServerLogger.log(this, e);
      // The catch-all covers local-file failures such as a missing file, as well as any other
      // error.
      root.setAttribute("ResponseCode",
          String.valueOf(268500993));
    }
  }
}
