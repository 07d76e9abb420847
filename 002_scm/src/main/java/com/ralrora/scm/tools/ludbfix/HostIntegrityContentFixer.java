/*
 * Uploads Host Integrity policy content to the local console servlet and then removes the content
 * files. main requires exactly a content path and a sequence number. doFix packs those, together
 * with fixed monikers, product, version, language and action, into a RequestData, adds a hash from
 * ConfigServerHandler, and hands it to sendRequest. sendRequest turns the fields into an HTTP GET
 * query and counts the upload as successful only on HTTP 200 and a zero return code in the XML
 * response. cleanup runs afterwards whatever the result.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.action.ResponseCode;
import com.ralrora.scm.common.communicate.ResponseObject;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.server.consolemanager.requesthandler.ConfigServerHandler;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class HostIntegrityContentFixer extends SepmTool {
	
	/**
	 * Fixed identifiers sent as ServerMoniker and ClientMoniker; they go unchanged into both the
	 * hash input and the query.
	 */
	private static final String SERVER_MONIKER = "{10A44203-D0BD-4c6b-8E21-9D3797F07C95}";
	private static final String CLIENT_MONIKER = "{1AD331AC-DEF8-4f6f-A7B5-7B259423BBCF}";
	private static final String PRODUCT = "SEPM HI Policy Contents Windows";
	private static final String VERSION = "14.0";
	private static final String LANGUAGE = "SymAllLanguages";
	private static final String SEQUENCE_TAG = "Updates";
	
	/**
	 * Already contains the "?" and the ActionType parameter, so sendRequest appends every further
	 * parameter with a leading "&".
	 */
	private static final String HTTP_URL_PREFIX = 
		"http://127.0.0.1:9090/servlet/ConsoleServlet?ActionType=ConfigServer";

	/**
	 * These keys name both the RequestData entries and the query parameters in the URL.
	 */
	private static final String Q_CLIENT_MONIKER = "ClientMoniker";
	private static final String Q_FILE_PATH = "FilePath";
	private static final String Q_HASH = "Hash";
	private static final String Q_LANGUAGE = "Language";
	private static final String Q_PRODUCT = "Product";
	private static final String Q_SEQUENCE_NUM = "SequenceNum";
	private static final String Q_SEQUENCE_TAG = "SequenceTag";
	private static final String Q_SERVER_MONIKER = "ServerMoniker";
	private static final String Q_VERSION = "Version";
	private static final String Q_ACTION = "Action";

	
	public static void main(String[] args) {
		try {
			// Any count other than two prints the accepted parameters and exits with status 1
			// through exitTool.
			switch (args.length) {
			case 2:
				break;
			default:
				System.err.println(
					"[" + args.length + "] parameters received. Max 2 parameters are supported.");
				System.err.println("Supported parameters:");
				System.err.println("1'st :[HI Content File Path] >> compulsory");
				System.err.println("2'nd :[HI Content Sequence Number] >> compulsory");
				exitTool(1);
			}
			System.err.println(args[0]);
			// The log location comes from the catalina.home system property rather than from the
			// arguments, so it depends on how the JVM was launched.
			String serverHome = System.getProperty("catalina.home");		
			
			initLogger(serverHome, "HostIntegrityContentFixer.log");
			Thread.currentThread().setName("HostIntegrityContentFixer");
			HostIntegrityContentFixer tool = new HostIntegrityContentFixer();
			boolean result = tool.doFix(args[0], args[1]);
			// cleanup is called even when doFix returns false, but an exception thrown from doFix
			// skips it.
			tool.cleanup(args[0]);
			logger.log(Level.INFO, "Is it Fixed ?  " + result);
		} catch (Exception oe) {
			logger.log(Level.SEVERE,
				"Error occurred. Error message: " + oe.getMessage());
				oe.printStackTrace();
				exitTool(1);
		}		
	}
	
	public boolean doFix(String contentPath, String sequenceNumber) throws IOException {
		RequestData requestData = new RequestData();
		requestData.put(Q_SERVER_MONIKER, SERVER_MONIKER);
		requestData.put(Q_CLIENT_MONIKER, CLIENT_MONIKER);
		requestData.put(Q_SEQUENCE_NUM, sequenceNumber); // SequenceNum
		requestData.put(Q_SEQUENCE_TAG, SEQUENCE_TAG);
		
		File file = new File(contentPath);
		// The canonical path is what gets sent, so a relative argument is resolved against the
		// tool's working directory.
		String filePath = file.getCanonicalPath();

		// A readable zip is extracted, and the request then points at the extracted path instead
		// of the archive.
		if (file.isFile() && file.canRead() && filePath.endsWith(".zip")) {
			logger.log(Level.INFO, "doFix >> detect a zip file, and try to unzip it. File path: " + filePath);
			// Strips the four characters of ".zip": for "/tmp/hi.zip" the target becomes
			// "/tmp/hi".
			String newFilePath = filePath.substring(0, filePath.length()-4);
			File newFile = new File(newFilePath);
			// Registers the extracted path for removal when the JVM exits, in addition to the
			// explicit cleanup.
			newFile.deleteOnExit();
			ZipUtil.unzipFile(filePath, filePath.substring(0, filePath.length() - 4));
			filePath = newFilePath;
			logger.log(Level.INFO, "doFix >> After unziping, the new file path: " + filePath);
		}
		
		requestData.put(Q_FILE_PATH, filePath);
		requestData.put(Q_PRODUCT, PRODUCT);
		requestData.put(Q_VERSION, VERSION);
		requestData.put(Q_LANGUAGE, LANGUAGE);
		requestData.put(Q_ACTION, "UploadLuContent");
		
		// generateContentRequestHash receives the map with every other field already set and
		// before Hash exists, so a field put after this call would not be part of what the hash
		// was computed from.
		String hash = generateHash(requestData);
		logger.log(Level.INFO, "The HI content request Hash: " + hash);
		requestData.put(Q_HASH, hash);
		
		// The result depends only on the HTTP exchange: it is false for a non-200 status, a
		// non-zero return code, or an I/O or parse error.
		return sendRequest(requestData);
	}
	
	private String generateHash(RequestData requestData) {
		return ConfigServerHandler.generateContentRequestHash(requestData);
	}
	
	/**
	 * Starts from true, and only the checks below can set the result to false.
	 */
	private boolean sendRequest(RequestData requestData) throws UnsupportedEncodingException {
		boolean result = true;
		StringBuilder url = new StringBuilder();
		url.append(HTTP_URL_PREFIX);
		
		// append each non-empty parameter as an encoded query pair
		String value = (String) requestData.get(Q_CLIENT_MONIKER);
		// Each field is appended only when non-empty and is URL-encoded as UTF-8, so a space in a
		// path is sent as "+" and a brace as "%7B". The parameter order is fixed by these blocks,
		// not by the map.
		if (!StringUtilities.isEmpty(value)) {
			url.append("&").append(Q_CLIENT_MONIKER).append("=");
			value = URLEncoder.encode(value, "UTF-8");
			url.append(value);
		}
		value = (String) requestData.get(Q_FILE_PATH);
		if (!StringUtilities.isEmpty(value)) {
			url.append("&").append(Q_FILE_PATH).append("=");
			value = URLEncoder.encode(value, "UTF-8");
			url.append(value);
		}
		value = (String) requestData.get(Q_HASH);
		if (!StringUtilities.isEmpty(value)) {
			url.append("&").append(Q_HASH).append("=");
			value = URLEncoder.encode(value, "UTF-8");
			url.append(value);
		}
		value = (String) requestData.get(Q_LANGUAGE);
		if (!StringUtilities.isEmpty(value)) {
			url.append("&").append(Q_LANGUAGE).append("=");
			value = URLEncoder.encode(value, "UTF-8");
			url.append(value);
		}
		value = (String) requestData.get(Q_PRODUCT);
		if (!StringUtilities.isEmpty(value)) {
			url.append("&").append(Q_PRODUCT).append("=");
			value = URLEncoder.encode(value, "UTF-8");
			url.append(value);
		}
		value = (String) requestData.get(Q_SEQUENCE_NUM);
		if (!StringUtilities.isEmpty(value)) {
			url.append("&").append(Q_SEQUENCE_NUM).append("=");
			value = URLEncoder.encode(value, "UTF-8");
			url.append(value);
		}
		value = (String) requestData.get(Q_SEQUENCE_TAG);
		if (!StringUtilities.isEmpty(value)) {
			url.append("&").append(Q_SEQUENCE_TAG).append("=");
			value = URLEncoder.encode(value, "UTF-8");
			url.append(value);
		}
		value = (String) requestData.get(Q_SERVER_MONIKER);
		if (!StringUtilities.isEmpty(value)) {
			url.append("&").append(Q_SERVER_MONIKER).append("=");
			value = URLEncoder.encode(value, "UTF-8");
			url.append(value);
		}
		value = (String) requestData.get(Q_VERSION);
		if (!StringUtilities.isEmpty(value)) {
			url.append("&").append(Q_VERSION).append("=");
			value = URLEncoder.encode(value, "UTF-8");
			url.append(value);
		}
		value = (String) requestData.get(Q_ACTION);
		if (!StringUtilities.isEmpty(value)) {
			url.append("&").append(Q_ACTION).append("=");
			value = URLEncoder.encode(value, "UTF-8");
			url.append(value);
		}
		
		logger.log(Level.INFO, "HTTP URL: " + url.toString());
		HttpURLConnection conn  = null;
		InputStream is = null;
		BufferedInputStream bis = null;
		if (url == null || url.length() == 0) {
			logger.log(Level.INFO, "ERROR >> Invalid HTTP URL!");
			result = false;
		} else {
			try {
				// Connects to the loopback address on port 9090, so the console server has to be
				// running on this machine.
				conn = (HttpURLConnection) new URL(url.toString()).openConnection();
				conn.setRequestProperty("Accept-Language", Locale.getDefault()
						.getLanguage());
				// The method is GET, so the whole request travels in the query string built above.
				conn.setDoOutput(true);
				conn.setRequestMethod("GET");
	            
				// getResponseCode sends the request; only status 200 goes on to have its body
				// parsed.
				int reponseCode = conn.getResponseCode();
				if (reponseCode != 200) {
					logger.log(Level.INFO, "ERROR >> HTTP Request is failed, the HTTP response code: " + reponseCode);
					result = false;
				} else {
					is = conn.getInputStream();
					bis = new BufferedInputStream(is);
                    // The body is read as an XML document; a malformed body raises SAXException
                    // and the result becomes false.
                    Document doc = XMLHelper.parse(bis);
                    is.close();

                    ResponseObject response = new ResponseObject(doc);
					ResponseCode code = response.getResponseCode();
					int returnCode = code.getReturnCode();
					// A 200 status is not enough: the servlet's own ResponseCode must also report
					// 0.
					if (returnCode != 0) {
						logger.log(Level.INFO, "ERROR >> HTTP Request was sent, but response code is not 0! Return code: " + returnCode);
						result = false;
					}
				}
			} catch (IOException | SAXException exception) {
				logger.log(Level.SEVERE, "Error occured! Error message: " + exception.getMessage());
				exception.printStackTrace();
				result = false;
			} finally {
				// Closing both streams here covers the paths where parsing fails before the
				// earlier close; disconnect releases the connection.
				IOUtilities.closeInputStream(is);
				IOUtilities.closeInputStream(bis);
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		return result;
	}
	
	/**
	 * Deletes the path given on the command line and, for a zip, the extracted sibling without the
	 * ".zip" suffix. The logged result reflects only the last deletion attempted.
	 */
	public void cleanup(String contentPath) {
		// clean files here
		boolean result = false;
		if (!StringUtilities.isEmpty(contentPath)) {
			logger.log(Level.INFO, "cleanup >> cleanup the content file & folder. Path: " + contentPath);
			File file = new File(contentPath);
			result = file.delete();
			if (contentPath.endsWith(".zip")) {
				String newFilePath = contentPath.substring(0, contentPath.length()-4);
				File newFile = new File(newFilePath);
				// The extracted path may be a directory or a single file. A directory goes through
				// Utility.deleteDir because File.delete fails on a non-empty directory.
				if (newFile.isDirectory()) {
					result = Utility.deleteDir(newFile);
				} else {
					result = newFile.delete();
				}
			}
		}
		logger.log(Level.INFO, "cleanup >> Remove the content file & folder! Is successful: " + result);
	}
}
