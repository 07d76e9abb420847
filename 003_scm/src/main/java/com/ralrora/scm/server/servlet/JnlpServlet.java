/*
 * Writes a JNLP launch descriptor for the remote console straight to the response as XML text. The
 * codebase comes from the request's scheme, host and port. Heap sizes and VM options scale with
 * the configured company size. Application arguments carry the server name and ports, HTTPS
 * settings, license type, password options read from the read-only configuration, the server
 * certificate, FIPS mode and log size. Configuration and certificate failures are logged, and the
 * document is still written to its closing tag.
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
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.io.PrintWriter;
import java.security.cert.X509Certificate;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JnlpServlet extends NamedHttpServlet 
{

	private static final long serialVersionUID = 1L;
	/**
	 * Resource bundle that supplies localized strings, such as the console title written into the
	 * information block.
	 */
	private static MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.server.servlet.servlet");
	
	protected void handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{
	       // The company size is read once and sizes the initial and maximum heap and the three
	       // JVM ratio options in the j2se element.
	       int companySize = ScmProperties.getCompanySize(); 
	        
	        // This content type makes the browser hand the response to Java Web Start instead of
	        // displaying it.
	        response.setContentType("application/x-java-jnlp-file;charset=UTF-8");

	        PrintWriter out = response.getWriter();
	        
	        out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
	        out.write("<jnlp spec=\"1.0+\" version=\"");
	        // The version attribute is the current time in milliseconds, so it differs from one
	        // request to the next.
	        out.write("" + System.currentTimeMillis());
	        out.write("\" codebase=\"");
	        
	        out.print(request.getScheme());
	        out.write("://");
	        // The host name comes from the request and lands inside an attribute value, so it is
	        // escaped.
	        out.print(escapeXml(request.getServerName()));
	        out.write(":");
	        out.print(request.getServerPort());
	        
	        // The href points back to this servlet, so the launcher can fetch the descriptor again
	        // from the same URL.
	        out.write("/\" href=\"/servlet/JnlpServlet\">\r\n\t");            
	        out.write("<information>\r\n\t\t");
	        out.write("<title>" + MSGRES.getString("JnlpServlet.RemoteConsoleTitle"));
	        out.write("</title>\r\n\t\t");
	        out.write("<vendor>Symantec Corporation");
	        out.write("</vendor>\r\n\t\t");
	        out.write("<homepage href=\"../Symantec.html\"/>\r\n\t\t");
	        out.write("<description>Symantec Endpoint Protection Manager");
	        out.write("</description>\r\n\t\t");
	        out.write("<icon href=\"/clientpkg/icon.gif\"/>\r\n\t");
	        out.write("<offline-allowed/>\r\n\t");
	        out.write("<shortcut online=\"true\" install=\"true\">\r\n\t");
	        out.write("<desktop/>\r\n\t");
	        out.write("<menu submenu=\"Symantec Endpoint Protection Manager\"/>\r\n\t");
	        out.write(" </shortcut> \r\n\t");
	        out.write("</information>\r\n\r\n\t");
	        out.write("<security>\r\n\t\t");
	        // all-permissions asks Java Web Start for unrestricted access for the console, which
	        // requires the listed jars to be signed.
	        out.write("<all-permissions/>\r\n\t");
	        out.write("</security>\r\n\r\n\t");

	        // The launcher checks for updates on every start and always applies them.
	        out.write("<update check=\"always\"  policy=\"always\"/>\r\n\r\n\t");
	        
	        out.write("<resources>\r\n\t\t");
	        // This requires Java 1.7.0_75 or later. It passes the size-dependent heap values and
	        // three JVM ratio options from ServerUtil, and forces the IPv4 network stack.
	        out.write("<j2se version=\"1.7.0_75+\" " + "initial-heap-size=\"" 
	        	+ ServerUtil.getInitialHeapSize(companySize)
	        	+ "\" max-heap-size=\"" 
	        	+ ServerUtil.getMaxHeapSize(companySize)
	        	+ "\" java-vm-args=\"" 
	        	+ ServerUtil.getJvmMinHeapFreeRatio(companySize)
	        	+ " " + ServerUtil.getJvmMaxHeapFreeRatio(companySize) 
	        	+ " " + ServerUtil.getJvmNewRatio(companySize) + " " 
	        	+ "-Djava.net.preferIPv4Stack=true"
	        	+ "\" href=\"http://java.sun.com/products/autodl/j2se\"/>"
	        	+ "\r\n\t\t");
	        out.write("<jar href=\"clientpkg/scm-ui.jar\"/>\r\n\t\t");
	        out.write("<jar href=\"clientpkg/scm-ui-res.jar\"/>\r\n\t\t");
	        out.write("<jar href=\"clientpkg/scm-common.jar\"/>\r\n\t\t");
	        out.write("<jar href=\"clientpkg/scm-common-res.jar\"/>\r\n\t\t");
	        out.write("<jar href=\"clientpkg/slic.jar\"/>\r\n\t\t");
	        out.write("<jar href=\"clientpkg/ext/alloy.jar\"/>\r\n\t\t");
	        out.write("<jar href=\"clientpkg/ext/xercesImpl.jar\"/>\r\n\t\t");
	        out.write("<jar href=\"clientpkg/ext/xml-apis.jar\"/>\r\n\t\t");
	        out.write("<jar href=\"clientpkg/ext/jdic.jar\"/>\r\n\t\t");
	        out.write("<jar href=\"clientpkg/ext/jdic_native_applet.jar\"/>\r\n\t\t");
	        out.write("<jar href=\"clientpkg/ext/external-support.jar\"/>\r\n\t\t");
	        out.write("<jar href=\"clientpkg/ext/ajaxswing.jar\"/>\r\n\t\t");
	        out.write("<jar href=\"clientpkg/ext/asboot.jar\"/>\r\n\t\t");
	        out.write("<jar href=\"clientpkg/ext/cryptoj.jar\"/>\r\n\t\t");
	        out.write("<jar href=\"clientpkg/ext/commons-compress-1.8.jar\"/>\r\n\t\t");
	        out.write("<jar href=\"clientpkg/ext/opencsv-2.3.jar\"/>\r\n\t\t");
	        out.write("<jar href=\"clientpkg/ext/commons-codec-1.8.jar\"/>\r\n\t\t");
	        // Further jars come from a separate extension descriptor served at
	        // /servlet/SunJnlpServlet.
	        out.write("<extension name=\"SCMUI Sun JARs\" href=\"/servlet/SunJnlpServlet\"/>\r\n\t");
	        out.write("</resources>\r\n\t");

	        // The Windows-only resources block is written with no entries.
	        out.write("<resources os=\"Windows\">\r\n\t\t");
	        
	        out.write("" + "</resources>\r\n\t");

	        // The User-Agent header decides whether the client is in the Windows 8 family. Only
	        // then is sun.java2d.d3d set to false, which turns off the Direct3D rendering pipeline
	        // in Java2D.
	        String windowsOSVersion=request.getHeader("user-agent");
	        boolean isWin8OSFamily=Utility.isOSFromWindows8Family(windowsOSVersion);

	        if(isWin8OSFamily)
	        {
	            out.write("<resources>\r\n\t\t");
	            out.write("<property ");
	            out.print("name=\"sun.java2d.d3d\" ");
	            out.print("value=\"false\" ");
	            out.write("/>\r\n\t");
	            out.write("</resources>\r\n\t");
	        }

	        // Each argument element holds one key=value string that is passed to the console's
	        // main class.
	        out.write("<application-desc main-class=\"com.ralrora.scm.console.ConsoleMain\">\r\n\t");
	        out.write("<argument>");
	        out.print("scm.console.log=true");
	        out.write("</argument>\r\n\t");

	        out.write("<argument>");
	        // getServerName replaces "localhost" with the configured server name, and the result
	        // is escaped before it goes into the XML.
	        out.print("scm.server.name=" + escapeXml(getServerName(request.getServerName())));
	        out.write("</argument>\r\n\t");
	        
	        out.write("<argument>");
	        out.print("scm.server.port=" + ScmProperties.getServerPort());
	        out.write("</argument>\r\n\t");
	        
	        // The HTTP port is sent only when it differs from 9090. For example, a configured
	        // "9091" writes "scm.http.port=9091", while an absent or "9090" value writes nothing.
	        if (!"9090".equals(ScmProperties.get("scm.http.port", "9090"))) {
	        out.write("<argument>");
	        out.print("scm.http.port=" + ScmProperties.get("scm.http.port", "9090"));
	        out.write("</argument>\r\n\t");
	        }
	        
	        out.write("<argument>");
	        out.print("scm.webserver.http.port=" + ScmProperties.get("scm.webserver.http.port", "8014"));
	        out.write("</argument>\r\n\t");
	        
	        // The HTTPS arguments are written only when use-https is exactly 1. The reporting
	        // HTTPS port defaults to 8445 when unset.
	        if (ScmProperties.getUseHttps() == 1)
	        {
	        	out.write("<argument>");
	        	out.print("scm.use_https=" + ScmProperties.getUseHttps());
	        	out.write("</argument>\r\n\t");
	        	
				out.write("<argument>");
				out.print("scm.console.reporting.https.port="
						+ ScmProperties.get(
								"scm.console.reporting.https.port",
								Integer.toString(8445)));
				out.write("</argument>\r\n\t");        

	        }
	        
	        out.write("<argument>");
	        out.print("scm.license.producttype=" + ScmProperties.getLicenseProductType());
	        out.write("</argument>\r\n\t");
	        
	        // This argument element is opened before the try, and its closing tag is written after
	        // the catch, so the XML stays balanced if the configuration read fails. A failure
	        // before resetPassword is printed leaves an empty argument.
	        out.write("<argument>");
	        try
	        {
	        	SemConfigRoot root = ConfigManager.getReadonlyConfigManager().getSemConfigRootObject();
	        	SemDomainArray array = root.getSemDomainArray();
	            // The optional value wins when it is set; otherwise the default value is used. The
	            // same rule applies to rememberPassword below.
	            out.print("resetPassword="
						+ (root.getOptIsPSWRecoverable() == null ? root.getDefIsPSWRecoverable() : root
								.getOptIsPSWRecoverable()).toString());
	            out.write("</argument>\r\n\t");
	            out.write("<argument>");
	          
	        	int count = array.getObjReferenceCount();
	        	// Only the first domain that is enabled, or that has no enable flag, supplies
	        	// rememberPassword, and the loop then stops. If no domain qualifies, the argument
	        	// stays empty.
	        	for (int i = 0; i < count; i++) {
	        	    ObjReference domainObj = array
	        			.getObjReference(i);
	        	    GUID domainId = new GUID(domainObj.getTargetId());
	        	    SemDomain domain = ConfigManager
	        			.getReadonlyConfigManager().getSemDomainObject(
	        				    domainId);
		        	if (domain.getOptEnable() == null || domain.getOptEnable()) {
						out.print("rememberPassword="
								+ (domain.getOptRememberPassword() == null ? domain.getDefRememberPassword()
									: domain.getOptRememberPassword()).toString());
						break;
		        	}
	        	}
	        }
	        catch (ServerException e)
	        {
	            ServerLogger.log(e);
	        }
	        out.write("</argument>\r\n\t");
	        out.write("<argument>");
	        
	        out.print("scm.remote.console=" + Integer.toString(1));
	        out.write("</argument>\r\n\t");
	        
	        // The server certificate is sent as an encoded string together with the byte length of
	        // its encoded form.
	        CertUtil certUtil = new CertUtil();
	        X509Certificate serverCert = certUtil.getCertificate();
	        String certContents = null;
	        int length = -1;
	        try
	        {
	        certContents = certUtil.getEncodedCertBytesAsString(serverCert);
	        length = serverCert.getEncoded().length;
	        }catch (Exception e)
	        {
	        	// If encoding fails, certContents stays null and both certificate arguments are
	        	// left out, though the rest of the descriptor is still written.
	        	ServerLogger.log(e);
	        }
	        
	        if (certContents != null)
	        {
		        out.write("<argument>");
		        out.print("scm.servercertificate.contents=" + certContents);
		        out.write("</argument>\r\n\t");
		        
		        out.write("<argument>");
		        out.print("scm.servercertificate.length=" + Integer.toString(length));
		        out.write("</argument>\r\n\t");
	        }
	        
	        // FIPS mode is passed on only when the property equals "true", ignoring case.
	        String fipsMode = ScmProperties.get("com.lanretro.crypto.fips140mode", "false");

	        if (fipsMode.equalsIgnoreCase("true")){
				out.write("<argument>");
				out.print("com.lanretro.crypto.fips140mode" + "=" + fipsMode);
				out.write("</argument>\r\n\t");
	        
	        }

	        // scm console log parameter
			out.write("<argument>");
			out.print("scm.console.log.logsize=" + ScmProperties.getConsoleLogSize());
			out.write("</argument>\r\n\t");

	        out.write("</application-desc>\r\n");            
	        out.write("</jnlp>\r\n");   
	}

    public String getServletInfo() 
    {
        return "Console Servlet";
    }

    /**
     * Replaces the five XML special characters with entities, so "a&b" becomes "a&amp;b". A null
     * value returns null.
     */
    private static String escapeXml(String value)
    {
        if (value == null)
            return null;
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private String getServerName(String remoteAddress)
    {
        if (remoteAddress.equals("localhost"))
            return ScmProperties.getServerName();
        else
            return remoteAddress;
    }
}
