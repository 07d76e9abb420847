/*
 * Builds and returns a Java Web Start descriptor (JNLP XML) that launches the remote console. The
 * codebase comes from the request, heap and JVM settings come from the configured company size,
 * and the console arguments come from server properties, the read-only configuration and the
 * server certificate. An optional osSF request parameter says whether the client Java is 64-bit; a
 * 32-bit client raises the effective company size to at least 2 before any heap value is written.
 * Output goes straight to the response writer in document order, and the configuration and
 * certificate sections keep their tags balanced even when their lookup fails.
 */
package com.ralrora.scm.server.servlet;

import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.io.PrintWriter;
import java.security.cert.X509Certificate;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JnlpServlet extends NamedHttpServlet {

	private static final long serialVersionUID = 1L;
	/**
	 * Message bundle used only for the localized window title.
	 */
	private static MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.server.servlet.servlet");

	@Override
	protected void handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		 
		// Company size selects the heap and JVM tuning values through ServerUtil; it is a local
		// copy, so the 32-bit adjustment below affects only this response.
		int companySize = ScmProperties.getCompanySize();
		// Values for the unadjusted size, kept only so the debug log can show them next to the
		// adjusted ones.
		String initialHeapSize = ServerUtil.getInitialHeapSize(companySize);	
		String maxHeapSize = ServerUtil.getMaxHeapSize(companySize);
			
		// The same name is echoed into the descriptor's href, so a relaunch from the descriptor
		// fetches it again with the same flag.
		String parameterName = "osSF";
		String remoteOSIs64Bit = request.getParameter(parameterName);
		 
		String osSFParamValue = "";
		boolean isRemoteOS32Bit = false;
		boolean isRemoteOS64Bit = false;
 
		if(!StringUtilities.isEmpty(remoteOSIs64Bit)) {
			// Allow following values: true/false in string format ignoring case
			if(remoteOSIs64Bit.trim().length()<=5) {
			
				// Example: " FALSE " trims to "FALSE", so isRemoteOS32Bit is true, osSFParamValue
				// becomes "false", and a companySize of 1 is raised to 2.
				isRemoteOS32Bit = (remoteOSIs64Bit.trim()).equalsIgnoreCase("false");
				isRemoteOS64Bit = (remoteOSIs64Bit.trim()).equalsIgnoreCase("true");
				
				// Set value to pass as argument; anything other than true/false is passed as empty.
				if(!isRemoteOS32Bit && !isRemoteOS64Bit ) {
					osSFParamValue = "";
				}else {
					// Only true or false reaches here and exactly one flag is set, so this yields
					// the lowercase form of the input.
					osSFParamValue = Boolean.toString(isRemoteOS64Bit);					
					
					// Remote console is using 32 bit java (or JRE), use Two Digit Company Size Mode 
					if(isRemoteOS32Bit && (companySize < 2 )) {
						// If remote console is on 32 bit, the company size should always
						// run in Two digit mode i.e. set it to minimum TWO_DIGIT company size
						companySize = 2 ;
					}
				}			
			}
		}
		 
		// Heap sizes are recomputed for the possibly adjusted companySize so they can be logged
		// beside the originals.
		ServerLogger.debugLog("JnlpServlet> handleRequest>> "
				+ "remoteOSIs64Bit: "	+ osSFParamValue
				+ ", companySize: "+ companySize
				+ ", maxHeapSizeOriginal: " + maxHeapSize
				+ ", maxHeapSizeNew:" +ServerUtil.getMaxHeapSize(companySize)
				+ ", initialHeapSizeOriginal: " + initialHeapSize
				+ ", initialHeapSizeNew: " +ServerUtil.getInitialHeapSize(companySize)
				);

		response.setContentType("application/x-java-jnlp-file;charset=UTF-8");
	
		PrintWriter out = response.getWriter();

		out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
		out.write("<jnlp spec=\"1.0+\" version=\"");
		// The version attribute is the current time in milliseconds, so each generated descriptor
		// carries a new version.
		out.write((System.currentTimeMillis() + "") );
		out.write("\" codebase=\""	);
		// The codebase is rebuilt from the scheme, host and port the client used, so the jar paths
		// below resolve against the same server.
		out.print(request.getScheme());
		out.write("://");
		out.print( request.getServerName());
		out.write( ":");
		out.print(request.getServerPort());
		out.write("/" );
		// The href points back at this servlet with the normalized osSF value, which is empty when
		// the parameter was missing or was not true or false.
		out.write("\" href=\"/servlet/JnlpServlet?" + parameterName + "=" + osSFParamValue + "\">\r\n\t");
		out.write("<information>\r\n\t\t");
		out.write("<title>" + MSGRES.getString("JnlpServlet.RemoteConsoleTitle") );
		out.write("</title>\r\n\t\t");
		out.write("<vendor>Symantec Corporation" );
		out.write("</vendor>\r\n\t\t");
		out.write("<homepage href=\"../Symantec.html\"/>\r\n\t\t");
		out.write("<description>Symantec Endpoint Protection Manager" );
		out.write("</description>\r\n\t\t");
		out.write("<icon href=\"/clientpkg/icon.gif\"/>\r\n\t");
		out.write("<offline-allowed/>\r\n\t");
		out.write("<shortcut online=\"true\" install=\"true\">\r\n\t");
		out.write("<desktop/>\r\n\t");
		out.write("<menu submenu=\"Symantec Endpoint Protection Manager\"/>\r\n\t");
		out.write(" </shortcut> \r\n\t");
		out.write("</information>\r\n\r\n\t");
		out.write("<security>\r\n\t\t");
		out.write("<all-permissions/>\r\n\t");
		out.write("</security>\r\n\r\n\t");
		out.write("<update check=\"always\"  policy=\"always\"/>\r\n\r\n\t");
		out.write("<resources>\r\n\t\t");
		// Heap sizes and the three JVM ratio options use the adjusted companySize, so a 32-bit
		// client gets the values for size 2 or more; Java 1.8.0_221 or later is required.
		out.write("<j2se version=\"1.8.0_221+\" " +
				"initial-heap-size=\""+ ServerUtil.getInitialHeapSize(companySize) +"\" " +
				"max-heap-size=\""+ ServerUtil.getMaxHeapSize(companySize) +"\" " +
				"java-vm-args=\""+ ServerUtil.getJvmMinHeapFreeRatio(companySize) + " "
				+ ServerUtil.getJvmMaxHeapFreeRatio(companySize) + " "
				+ ServerUtil.getJvmNewRatio(companySize) + " " 
				+ "\" " 
				+ "href=\"http://java.sun.com/products/autodl/j2se\"/>\r\n\t\t");
		
		// Each jar path is relative to the codebase written above.
		out.write("<jar href=\"clientpkg/scm-ui.jar\"/>\r\n\t\t");
		out.write("<jar href=\"clientpkg/scm-ui-res.jar\"/>\r\n\t\t");
		out.write("<jar href=\"clientpkg/scm-common.jar\"/>\r\n\t\t");
		out.write("<jar href=\"clientpkg/scm-common-res.jar\"/>\r\n\t\t");
		out.write("<jar href=\"clientpkg/slic.jar\"/>\r\n\t\t");
		out.write("<jar href=\"clientpkg/ext/xercesImpl.jar\"/>\r\n\t\t");
		out.write("<jar href=\"clientpkg/ext/xml-apis.jar\"/>\r\n\t\t");
		out.write("<jar href=\"clientpkg/ext/external-support.jar\"/>\r\n\t\t");
		out.write("<jar href=\"clientpkg/ext/ajaxswing.jar\"/>\r\n\t\t");
		out.write("<jar href=\"clientpkg/ext/asboot.jar\"/>\r\n\t\t");
		out.write("<jar href=\"clientpkg/ext/cryptoj.jar\"/>\r\n\t\t");		
		out.write("<jar href=\"clientpkg/ext/commons-compress-1.8.jar\"/>\r\n\t\t");
		out.write("<jar href=\"clientpkg/ext/opencsv-4.1.jar\"/>\r\n\t\t");
		out.write("<jar href=\"clientpkg/ext/commons-codec-1.8.jar\"/>\r\n\t\t");
		out.write("<jar href=\"clientpkg/ext/commons-io-2.6.jar\"/>\r\n\t\t");
		out.write("<jar href=\"clientpkg/ext/commons-validator-1.5.1.jar\"/>\r\n\t\t");
		out.write("<jar href=\"clientpkg/ext/smtp.jar\"/>\r\n\t\t");
		out.write("<jar href=\"clientpkg/ext/mailapi.jar\"/>\r\n\t\t");
		out.write("<jar href=\"clientpkg/ext/javax.json.jar\"/>\r\n\t\t");
		out.write("</resources>\r\n\t");
		
		// getHeader returns null when the header is absent, and that null is passed to the OS
		// check as is.
		String userAgent = request.getHeader("user-agent");
		boolean isWindows8Family = Utility.isOSFromWindows8Family(userAgent);
		
		if(isWindows8Family){
			out.write("<resources>\r\n\t\t");

			// A separate resources block sets the sun.java2d.d3d=false system property, turning
			// off the Java2D Direct3D pipeline for clients on that OS family.
			out.write("<property ");
			out.print("name=\"sun.java2d.d3d\" ");
			out.print("value=\"false\" ");
			out.write("/>\r\n\t");
			out.write("</resources>\r\n\t");
		}
		
		out.write("<application-desc main-class=\"" + "com.ralrora.scm.console.ConsoleMain" + "\">\r\n\t");
		out.write("<argument>");		
		out.print("scm.console.log=true");
		out.write("</argument>\r\n\t");
		out.write("<argument>");		
		// A request addressed to localhost is replaced by the configured server name through
		// getServerName.
		out.print("scm.server.name=" + getServerName(request.getServerName()) );
		out.write("</argument>\r\n\t");
		out.write("<argument>");
		out.print("scm.server.port=" + ScmProperties.getServerPort());
		out.write("</argument>\r\n\t");
		// The HTTP port argument is written only when the configured value differs from 9090.
		if (!"9090".equals(ScmProperties.get("scm.http.port", "9090"))) {
			out.write("<argument>");
			out.print("scm.http.port=" + ScmProperties.get("scm.http.port", "9090"));
			out.write("</argument>\r\n\t");
		}
		out.write("<argument>");
		out.print("scm.webserver.http.port=" + ScmProperties.get("scm.webserver.http.port", "8014"));
		out.write("</argument>\r\n\t");
		// Both HTTPS arguments appear only when getUseHttps returns exactly 1; the reporting port
		// is read with 8445 as the default argument.
		if(ScmProperties.getUseHttps() == 1) {
			out.write("<argument>");
			out.print("scm.use_https=" + ScmProperties.getUseHttps());
			out.write("</argument>\r\n\t");
			
			out.write("<argument>");
			out.print("scm.console.reporting.https.port=" + ScmProperties.get("scm.console.reporting.https.port", Integer.toString(8445)));
			out.write("</argument>\r\n\t");
		}
		out.write("<argument>");		
		out.print("scm.license.producttype=" + ScmProperties.getLicenseProductType());
		out.write("</argument>\r\n\t");	
		
		// Pass the reset password and remember password flags to the client
		out.write("<argument>");
		try {
			ConfigManager confManager = ConfigManager.getReadonlyConfigManager();
			SemConfigRoot semConfigRootObj = confManager.getSemConfigRootObject();
			SemDomainArray domainArrObj = semConfigRootObj.getSemDomainArray();
			// The optional setting wins when it is non-null, otherwise the default is used; for
			// example, opt null and def true writes resetPassword=true.
			out.print("resetPassword="+(semConfigRootObj.getOptIsPSWRecoverable() == null ? 
					semConfigRootObj.getDefIsPSWRecoverable() : semConfigRootObj.getOptIsPSWRecoverable()).toString());
			out.write("</argument>\r\n\t");
			// This second argument holds rememberPassword from the first enabled domain; if there
			// are no domains or none is enabled, it stays empty.
			out.write("<argument>");
			int domainCount = domainArrObj.getObjReferenceCount();
			for (int i = 0; i < domainCount; i++) {
				ObjReference domainObj = domainArrObj.getObjReference(i);
				GUID domainId = new GUID(domainObj.getTargetId());
				SemDomain domain = ConfigManager.getReadonlyConfigManager().getSemDomainObject(domainId);
				// Only take the value from the first enabled domain.
				if (domain.getOptEnable() == null || domain.getOptEnable()) {
					out.print("rememberPassword="+(domain.getOptRememberPassword() == null ? 
							domain.getDefRememberPassword() : domain.getOptRememberPassword()).toString());
					break;
				} 
			}
		} catch (ServerException se) {
			ServerLogger.log(se);
		}

		out.write("</argument>\r\n\t");
		
		out.write("<argument>");		
		out.print("scm.remote.console=" + Integer.toString(1));
		out.write("</argument>\r\n\t");
		
		// sending the communication certificate to client.
		CertUtil certUtil = new CertUtil();
		X509Certificate serverCert = certUtil.getCertificate();
		String certContents = null;
		int length = -1;
		try {
			certContents = certUtil.getEncodedCertBytesAsString(serverCert);
			// length is the byte count of the certificate's DER encoding, sent alongside its
			// string form.
			length = serverCert.getEncoded().length;
		} catch (Exception e) {
			ServerLogger.log(e);
		}

		if (certContents != null) {
			out.write("<argument>");
			out.print("scm.servercertificate.contents=" + certContents);
			out.write("</argument>\r\n\t");
			out.write("<argument>");
			out.print("scm.servercertificate.length=" + Integer.toString(length));
			out.write("</argument>\r\n\t");
		}

		
		//Verifying and sending the fips setting system property to client
		String fipsMode = ScmProperties.get("com.lanretro.crypto.fips140mode", "false");
		// The fips140mode argument is added only when the property equals true, ignoring case;
		// otherwise the client gets no argument for it.
		if (fipsMode.equalsIgnoreCase("true")) {
			out.write("<argument>");
			out.print("com.lanretro.crypto.fips140mode=" + fipsMode);
			out.write("</argument>\r\n\t");
		}
		
		out.write("<argument>");	
		out.print("scm.console.log.logsize=" + ScmProperties.getConsoleLogSize());
		out.write("</argument>\r\n\t");

		out.write("</application-desc>\r\n");
		out.write("</jnlp>\r\n");
	}


	public String getServletInfo() {
		return "Console Servlet";
	}
	
	private String getServerName(String serverName) {
		
		if(serverName.equals("localhost")) {
			return ScmProperties.getServerName();
		}
		return serverName;
	}
}
