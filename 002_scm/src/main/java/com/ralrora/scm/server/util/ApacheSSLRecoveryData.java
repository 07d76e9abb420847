package com.ralrora.scm.server.util;

import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * class that representes Apache SSL Recovery Data.
 */
public class ApacheSSLRecoveryData {

	/** Apache base folder. */
	final protected static String APACHE_BASE_FOLDER = ScmProperties.getServerHome() + File.separator + ".." + File.separator + "apache" + File.separator;	
	/** Apache SSL configuration file. */
	final protected static String APACHE_SSL_CONFIGURATION = APACHE_BASE_FOLDER + "conf" + File.separator + "ssl" + File.separator + "ssl.conf";
	/** Key String. */
	private static final String CERTIFICATE_FILE = "SSLCertificateFile";
	/** Key String. */
	private static final String CERTIFICATE_KEY_FILE = "SSLCertificateKeyFile";
	/** Key String. */
	private static final String CERTIFICATE_CHAIN_FILE = "SSLCertificateChainFile";
	
	/**
     * SSL cert key string 
     */
    private String[] SSL_CONFIGS = {
            CERTIFICATE_FILE, 
            CERTIFICATE_KEY_FILE, 
            CERTIFICATE_CHAIN_FILE
            };
    
    /**
	 * Retrieve SSL cert and key file list from configuration file.
	 * 
	 * @param fileList	list of cert file and key file
	 */
	private void retrieveSSLConfigFileList(List<String> fileList) throws IOException {
	    // The list is emptied first. If ssl.conf is not readable, the result is an empty list
	    // rather than an error.
	    fileList.clear();
        
        /* Check SSL cert file */
        if ( Utility.isFileReadable( APACHE_SSL_CONFIGURATION )) {

            BufferedReader br = null;
            try {
                br = new BufferedReader( new InputStreamReader( new FileInputStream(APACHE_SSL_CONFIGURATION), Charset.defaultCharset()));

                for(String content = br.readLine(); content !=null ; content = br.readLine()) {
                    for (String keyName :SSL_CONFIGS) {
                        // The whole line must match: optional indent, the directive
                        // (case-insensitive), whitespace, one token with no spaces, then optional
                        // trailing whitespace. Commented-out lines starting with '#' and paths
                        // containing spaces do not match.
                        Matcher matcher = Pattern.compile("^(\\s*" + keyName + "\\s+)([^\\s]+)(\\s*)$",Pattern.CASE_INSENSITIVE|Pattern.MULTILINE).matcher(content);
                        if(matcher.matches() && matcher.groupCount() >= 3) {
                            String relative_path = matcher.group(2);
    			            if(!StringUtilities.isEmpty(relative_path)) {
    			                String absolute_path = getAbsoluteSSLCertificateFilePath(relative_path);
    				            if(!StringUtilities.isEmpty(absolute_path)) {
    					            if(new File (absolute_path).isFile() ) {
    					                fileList.add(absolute_path);
    					                // Only the first directive name that matches is used for a
    					                // line. A path that does not name an existing file is
    					                // skipped without notice.
    					                break;
    					            }
    				            }
    			            }
                        }
                    }	
                }
            } finally {
                if(br != null) {
		            br.close();
                }
            }
        }
	}

	/**
	 * Get the SSL cert and key file list.
	 * 
	 * @return list of apache cert file and key file
	 */
	public List<String> getSSLConfigFileList() throws IOException {
		List<String> fileList = new ArrayList<String>();
	    retrieveSSLConfigFileList(fileList);
        return fileList;
	}
	
	/**
	 * Get the absolute path of the SSL cert and key file.
	 * 
	 * @return absolute local path of apache cert and key file.
	 */
	private String getAbsoluteSSLCertificateFilePath(String relativePath) {
		String path = relativePath.replaceAll("\"", "");
		if (new File(path).isAbsolute()) {
			return path;
		}
		StringBuilder builder = new StringBuilder();
		
		builder.append(APACHE_BASE_FOLDER);
		// Surrounding quotes are kept in the matched token and removed here. For example,
		// "conf/ssl/server.crt" in quotes becomes APACHE_BASE_FOLDER + conf/ssl/server.crt; an
		// absolute path is kept as it is.
		builder.append(path);
		
		return builder.toString();
	}
}
