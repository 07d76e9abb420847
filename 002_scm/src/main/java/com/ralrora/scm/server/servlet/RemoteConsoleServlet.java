/*
 * Serves the remote console as a zip download after rewriting the console's configuration batch
 * file inside that zip on disk. The rewrite fills in this server's name, ports, HTTPS settings,
 * licence type, certificate and log size. The zip is opened as a zip file system, a temporary
 * entry is written and then moved over the batch file, and closing the file system writes the
 * change back before the file is streamed. handleRequest is synchronized because every request
 * rewrites the same file; if the rewrite fails, the zip as it already stands is sent.
 */
package com.ralrora.scm.server.servlet;

import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.cert.X509Certificate;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoteConsoleServlet extends NamedHttpServlet {

	private static final long serialVersionUID = 1L;
	
	/**
	 * printf format for one Java system property option; for example, scm.server.port with value
	 * 8443 produces " -Dscm.server.port=8443", with the leading space included so options can be
	 * appended one after another.
	 */
	private static final String confString = " -D%s=%s";
	
	/**
	 * Entry name inside the zip, used as scratch space before the move.
	 */
	private static final String tempConfigFile = "temp-config.bat";
	
	/**
	 * Host names may use letters, digits, dot, underscore, hyphen, colon and square brackets,
	 * which covers IPv6 literals; a name with any other character is replaced by the configured
	 * name before it reaches the batch file.
	 */
	private static final Pattern HOST_NAME_PATTERN = Pattern.compile("[A-Za-z0-9._:\\[\\]-]+");
	
	@Override
	protected synchronized void handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		// Log original and new memory settings for comparison.
		int companySize = ScmProperties.getCompanySize();
		String initialHeapSize = ServerUtil.getInitialHeapSize(companySize);	
		String maxHeapSize = ServerUtil.getMaxHeapSize(companySize);
		ServerLogger.debugThreadInfo("RemoteConsoleServlet> handleRequest>> " + "companySize: "+ companySize
										+ ", maxHeapSizeOriginal: " + maxHeapSize
												+ ", maxHeapSizeNew:" +ServerUtil.getMaxHeapSize(companySize)
										+ ", initialHeapSizeOriginal: " + initialHeapSize
												+ ", initialHeapSizeNew: " +ServerUtil.getInitialHeapSize(companySize)
							);
		
        response.setContentType("application/zip");
        response.setHeader("Content-disposition", "attachment; filename=" + "Symantec Endpoint Protection Manager Console.zip");
        File my_file = new File(ServerUtil.getRemoteConsoleZipFile());
        
        // after updating the network console server name, add the updated files into the zip
        Path zipFilePath = Paths.get(ServerUtil.getRemoteConsoleZipFile());
        // The null class loader lets FileSystems pick the installed zip provider for this path;
        // the try-with-resources close is what writes the modified entries back into the zip.
        try (FileSystem fs = FileSystems.newFileSystem(zipFilePath, (ClassLoader) null)) {
            
            // write contents into temp config file 
            Path temp = fs.getPath(tempConfigFile);
            // Removes a scratch entry left by an earlier failed attempt, so the new write starts
            // empty.
            Files.deleteIfExists(temp);
            ServerLogger.debugThreadFine("Writing temp config file");
            writeConfigFile(temp, request);
            ServerLogger.debugThreadInfo("Temp config file successfully updated");
            
            // add the temp contents into the console config batch file of zip
            Path target = fs.getPath("/" + ServerUtil.getRemoteConsoleConfigBatchFile());
            // REPLACE_EXISTING overwrites the batch file already inside the zip.
            Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING);
            
        } catch (Exception e) {
            // if formatting the zip file fails, still provide the old network console
            ServerLogger.debugThreadSevere("Failed to configure remote console parameters");
            ServerLogger.log("Failed to configure remote console parameters", e);
        }

        ServerLogger.debugThreadFine("Sending file to browser");
        OutputStream out = response.getOutputStream();
        // The file is read only after the file system is closed, so the stream includes the
        // rewritten entry; read returns -1 at the end, which stops the 4096-byte copy loop.
        FileInputStream in = new FileInputStream(my_file);
        int length;
        byte[] buffer = new byte[4096];
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        in.close();
        out.flush();
        response.flushBuffer();
	}

    /**
     * function formats and updates the remote console parameters in the temp config file
     * @param dst
     * @param request
     * @throws IOException
     */
	private void writeConfigFile(Path dst, HttpServletRequest request) throws IOException {
	    try (PrintStream out = new PrintStream(Files.newOutputStream(dst))) {
	        // Every setting up to the licence type shares this one SET line; println ends it, and
	        // the later entries are written after it.
	        out.print("SET CONSOLE_CONFIG=");
	         out.printf(confString, "scm.server.name", getServerName(request.getServerName()));
	         out.printf(confString, "scm.server.port", ScmProperties.getServerPort());
	         // The HTTP port is written unconditionally, whether or not it is the default.
	         out.printf(confString, "scm.http.port", (ScmProperties.getServerHttpPort()+""));
	         out.printf(confString, "scm.webserver.http.port", ScmProperties.get("scm.webserver.http.port", Integer.toString(8014)));
	         // HTTPS options are written only when getUseHttps returns 1.
	         if(ScmProperties.getUseHttps() == 1) {
		         out.printf(confString, "scm.use_https", ScmProperties.getUseHttps());
		         out.printf(confString, "scm.console.reporting.https.port", ScmProperties.get("scm.console.reporting.https.port", Integer.toString(8445)));
	         }
	         out.printf(confString, "scm.license.producttype", ScmProperties.getLicenseProductType());
	         out.println();
	         
	         writeCertContent(out);
	         
	         // Verifying and sending the fips system property to the client
	         String fipsMode = ScmProperties.get("com.lanretro.crypto.fips140mode", "false");
	         if (fipsMode.equalsIgnoreCase("true")) {
	        	 out.printf(confString, "com.lanretro.crypto.fips140mode", fipsMode);
	         }
	         
	         out.printf(confString, "scm.console.log.logsize", ScmProperties.getConsoleLogSize());
	    }
	}
    
    /**
     * Writing Cert contents
     * @param out (print stream object)
     */
    private void writeCertContent(PrintStream out) {
        ServerLogger.debugThreadFine("Writing cert content");
        CertUtil certUtil = new CertUtil();
        X509Certificate serverCert = certUtil.getCertificate();
        String certContents = null;
        int length = -1;
        try {
            // A failure reading or encoding the certificate is logged and leaves certContents
            // null, so both certificate options are skipped.
            certContents = certUtil.getEncodedCertBytesAsString(serverCert);
            length = serverCert.getEncoded().length;
        } catch (Exception e) {
            ServerLogger.log(e);
        }

        if (certContents != null) {
            out.printf(confString, "scm.servercertificate.contents", certContents);
            out.printf(confString, "scm.servercertificate.length", Integer.toString(length));
        }
        
    }
	
	public String getServletInfo() {
		return "Console Servlet";
	}
	
    private String getServerName(String serverName) {
        
        // The exact name localhost, or any name that fails HOST_NAME_PATTERN, is replaced by the
        // configured server name; for example, a Host of a&b yields the configured name.
        if(serverName.equals("localhost") || !HOST_NAME_PATTERN.matcher(serverName).matches()) {
            return ScmProperties.getServerName();
        }
        return serverName;
    }
	
}
