/*
 * Finds the certificate, key and chain files that Apache's ssl.conf points to. Each line of the
 * config is matched against the three directive names, and the path is taken from the first
 * directive that matches. Quotes are stripped from that path, and a relative path is resolved
 * against the Apache folder. A path is kept only if it names an existing regular file. Callers get
 * a fresh list from getSSLConfigFileList.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApacheSSLRecoveryData {
	
	/**
	 * The Apache folder is the sibling "apache" of the server home and ends with a separator, so
	 * relative paths can be appended to it directly.
	 */
	protected final static String APACHE_BASE_FOLDER = ScmProperties.getServerHome() + File.separator + ".." + File.separator + "apache"+File.separator;
	protected final static String APACHE_SSL_CONFIGURATION = APACHE_BASE_FOLDER + "conf" + File.separator + "ssl" + File.separator + "ssl.conf";
	
	private static final String CERTIFICATE_FILE = "SSLCertificateFile";
	private static final String CERTIFICATE_KEY_FILE = "SSLCertificateKeyFile";
	private static final String CERTIFICATE_CHAIN_FILE = "SSLCertificateChainFile";
	/**
	 * Each ssl.conf line is tried against these names in this order; a line that matches one of
	 * them is not tried against the rest.
	 */
	private String[] SSL_CONFIGS = {CERTIFICATE_FILE, CERTIFICATE_KEY_FILE, CERTIFICATE_CHAIN_FILE};
	
	/**
	 * Empties the list first and leaves it empty when ssl.conf cannot be read; the reader is
	 * closed even if reading fails.
	 */
	private void retrieveSSLConfigFileList(List<String> fileList) throws IOException{
		fileList.clear();
		if (Utility.isFileReadable(APACHE_SSL_CONFIGURATION))
        {
			BufferedReader br = null;
            try
            {
            	br = new BufferedReader(new InputStreamReader(new FileInputStream(APACHE_SSL_CONFIGURATION)));
            	String content = br.readLine();
            	while (content != null)
                {
                    for (String keyName : SSL_CONFIGS)
                    {
            		    // The line must hold only the directive, whitespace and a single token
            		    // without spaces. For example, `SSLCertificateKeyFile
            		    // "conf/ssl/server.key"` yields the quoted token as group 2. A line
            		    // starting with '#' does not match, and neither does a path containing
            		    // spaces.
            		    Matcher matcher = Pattern.compile("^(\\s*" + keyName + "\\s+)([^\\s]+)(\\s*)$", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE).matcher(content);
                    	if (matcher.matches() && matcher.groupCount() >= 3)
        		        {
                    		String relative_path = matcher.group(2);
        		        	if (StringUtilities.isEmpty(relative_path))
        		        	{
        		        		continue;
        		        	}
        		        	String absolute_path = getAbsoluteSSLCertificateFilePath(relative_path);
        		        	// A path that is not an existing regular file is dropped, and the
        		        	// remaining names are still tried on this line.
        		        	if (StringUtilities.isEmpty(absolute_path) || !(new File(absolute_path)).isFile())
        		        	{
        		        		continue;
        		           	}
        		        	fileList.add(absolute_path);
        		        	break;
        		        }
                    }
                	content = br.readLine();
                }
            }
            finally
            {
            	if (br != null)
        	 { 
        		 br.close();
        	 }
            }
        }    
	}
	
	/**
	 * Each call re-reads ssl.conf into a new list, so the result reflects the file as it is at the
	 * time of the call.
	 */
	public List<String> getSSLConfigFileList() throws IOException{
		List<String> fileList = new ArrayList<String>();
		retrieveSSLConfigFileList(fileList);
		return fileList;
	}
	
	private String getAbsoluteSSLCertificateFilePath(String relativePath){
		String path = relativePath.replaceAll("\"", "");
		if (new File(path).isAbsolute()){
			return path;
		}
		StringBuilder builder = new StringBuilder();
		builder.append(APACHE_BASE_FOLDER);
		// Quotes are removed wherever they occur, and a relative result is joined to the Apache
		// folder. For example, "conf/ssl/server.crt" becomes <apache>/conf/ssl/server.crt.
		builder.append(path);
		return builder.toString();
	}
}
