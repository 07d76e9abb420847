/*
 * Rewrites the JDBC settings held as attributes of a DOM resource element: it converts a jTDS SQL
 * Server driver and url to the Microsoft driver, adds keep-alive and timeout parameters to
 * existing urls, and rewrites the encrypt flag. Each updating method reports with its boolean
 * result whether it changed the element, and it changes the element in place. The url helpers
 * treat everything after the first ';' as name=value pairs. The Microsoft-driver choice is kept in
 * the JVM-wide system property "msjdbc", which one method sets and another reads.
 */
package com.ralrora.scm.util.db;

import com.ralrora.scm.util.StringUtilities;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;

public class JDBCDriverHelper {
    public static final int READ_SOCKET_TIMEOUT_SEC_DEFAULT = 30 * 60;
    public static final String MSJDBC_SOCKET_TIMEOUT_ATTR = "mssqlSocketReadTimeout";

    private static Logger logger = Logger.getLogger(JDBCDriverHelper.class.toString());

    /**
     * Returns true only when the element was changed. A null element, or a driver class other than
     * the two handled below, gives false.
     */
    public static boolean updateJDBCDriverToMSJDBC(Element resourceElement, boolean trustServerCert) {
        boolean result = false;
        if(resourceElement == null) {
            return result;
        }
        StringBuilder msjdbcUrl = new StringBuilder("jdbc:sqlserver");
        // Rebuild the url for the new driver, then change driver class name and url together, so
        // a url that can't be converted leaves the element as it was.
        String driverClassName = resourceElement.getAttribute("driverClassName");
        if("net.sourceforge.jtds.jdbc.Driver".equals(driverClassName)) {
            int posUptoDriverName, posUptoDbName, posUptoParams;
            try {
                String url = resourceElement.getAttribute("url");
                posUptoDriverName = url.indexOf("://");
                // If there is no '/' after the host, this is -1 and the substring below throws.
                // The catch then logs the error and the method returns false, the driver unchanged.
                posUptoDbName = url.indexOf("/", posUptoDriverName + 3);
                // This is the first ';' after the database slash. When there is none, the whole
                // remainder after the slash is taken as the database name.
                posUptoParams = url.indexOf(";", posUptoDbName);
                msjdbcUrl.append(url.substring(posUptoDriverName, posUptoDbName)).append(";databaseName=");
                if(posUptoParams != -1) {
                  msjdbcUrl.append(url.substring(posUptoDbName + 1, posUptoParams));
                    String paramString = url.substring(posUptoParams + 1);
                    String[] params = paramString.split(";");
                    for(String param : params) {
                        // The test uses contains, so the key may appear anywhere in the segment.
                        // The value is the text after the segment's first '='.
                        if(param.contains("instance=")) {
                        	msjdbcUrl.append(";instanceName=").append(param.substring(param.indexOf("=") + 1));
                        }
                        if(param.contains("domain=")) {
                        	msjdbcUrl.append(";integratedSecurity=true");
                        	//the domain may only be given inside the url, so copy it
                        	//to the resource element's domain attribute as well
                            resourceElement.setAttribute("domain", param.substring(param.indexOf("=") + 1));
                        	msjdbcUrl.append(";domain=").append(param.substring(param.indexOf("=") + 1));
                        }
                    }
                }
                else {
                	msjdbcUrl.append(url.substring(posUptoDbName + 1));
                }
                msjdbcUrl.append(getEncryptSettingForMSJDBC(trustServerCert));
                driverClassName = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
                resourceElement.setAttribute("driverClassName", driverClassName);
                resourceElement.setAttribute("url", msjdbcUrl.toString());
                // This is 1800, the 30-minute default from READ_SOCKET_TIMEOUT_SEC_DEFAULT.
                resourceElement.setAttribute(MSJDBC_SOCKET_TIMEOUT_ATTR, Integer.toString(READ_SOCKET_TIMEOUT_SEC_DEFAULT));
                result = true;
            } catch (Exception exc) {
                logger.log(Level.SEVERE, "Exception converting jTDS url to MS JDBC", exc);
                logger.log(Level.SEVERE, "url formed :" + msjdbcUrl.toString());
            }
        }
        else if("com.microsoft.sqlserver.jdbc.SQLServerDriver".equals(driverClassName) &&
                 StringUtilities.isEmpty(resourceElement.getAttribute(MSJDBC_SOCKET_TIMEOUT_ATTR))) {
            resourceElement.setAttribute(MSJDBC_SOCKET_TIMEOUT_ATTR, Integer.toString(READ_SOCKET_TIMEOUT_SEC_DEFAULT));
            result = true;
        }
            
        return result;
    }

    /**
     * Throws IOException when the element is null or its url is empty; otherwise returns whether
     * the url attribute was rewritten.
     */
    public static boolean updateJDBCURL(Element resourceElement, boolean updateSocketTimeout) throws IOException {
        boolean updated = false;

        if(resourceElement == null)
            throw new IOException("ROOT.xml was corrupted. No Resource element!");     //$NON-NLS-1$

        //Get URL from resource element
        String url = resourceElement.getAttribute("url");                              //$NON-NLS-1$
        if(StringUtilities.isEmpty(url)) {
            throw new IOException("ROOT.xml was corrupted. No 'url' attribute in Resource."); //$NON-NLS-1$
        }
        //Update DB piece if needed
        String urlLowerCase = url.toLowerCase();
        
        // Matching uses the lower-cased copy, so key case in the stored url does not matter, but
        // the text appended uses the original url.
        if(urlLowerCase.startsWith("jdbc:jtds:sqlserver:") &&                       //$NON-NLS-1$
            (urlLowerCase.indexOf(";socketkeepalive") < 0)) {                      //$NON-NLS-1$
          url += ";socketkeepalive=true";                                          //$NON-NLS-1$
          resourceElement.setAttribute("url", url);                                //$NON-NLS-1$

          logger.log(Level.INFO, "updateJDBCURL>> added socketKeepALive to url. url = " + url);  //$NON-NLS-1$

          updated = true;
        }
        else if(urlLowerCase.startsWith("jdbc:sqlanywhere:") &&                      //$NON-NLS-1$
                (urlLowerCase.indexOf(";TO=60".toLowerCase()) < 0)) {                //$NON-NLS-1$
          url = url.replace(";host=127.0.0.1;port=",";TO=60;host=127.0.0.1;port=");  //$NON-NLS-1$ //$NON-NLS-2$
          resourceElement.setAttribute("url", url);
          
          logger.log(Level.INFO, "JDBCDriverHelper> updateJDBCURL>> Added timeout to url. url = " + url); //$NON-NLS-1$
          updated = true;
        } 

        //Add SocketTimeoutvalue to the db jdbc url if it does not exist
        if(urlLowerCase.startsWith("jdbc:jtds:sqlserver:")) { //$NON-NLS-1$
			if(urlLowerCase.indexOf(";socketTimeout".toLowerCase()) < 0) {
                // 3 * 60 * 4 = 720.
                url += ";socketTimeout=" + (3 * 60 * 4);                         //$NON-NLS-1$
                resourceElement.setAttribute("url", url);
                logger.log(Level.INFO, "updateJDBCURL>> added socketTimeout to url. url = " + url); //$NON-NLS-1$
                updated = true;
            }
            else if(updateSocketTimeout) 
            {
                // The old value is 1800. It is searched case-sensitively in url, not in
                // urlLowerCase.
                String oldSocketTimeoutString = ";socketTimeout=" + (30 * 60); //$NON-NLS-1$
                //replace the old socket timeout with the shorter one
                if(url.indexOf(oldSocketTimeoutString) > -1) {
                    logger.log(Level.INFO, "updateJDBCURL>> Current url = " + url);                          //$NON-NLS-1$
                    url = url.replace(oldSocketTimeoutString, ";socketTimeout=" + (3 * 60 * 4));             //$NON-NLS-1$
                    resourceElement.setAttribute("url", url);
                    logger.log(Level.INFO, "updateJDBCURL>> updated socket Timeout. Updated url = " + url);  //$NON-NLS-1$
                    updated = true;
                }
            }
            else
            {
                // Reached when a socketTimeout is already present and updateSocketTimeout is
                // false.
                logger.log(Level.INFO, "updateJDBCURL>> Not updating as long query timeout has changed");
            }
        }
        return updated;
    }
    
    public static boolean getIsMSJDBCDriver() {
      // Boolean.getBoolean is true only when the system property equals "true", ignoring case; an
      // unset property gives false.
      return Boolean.getBoolean("msjdbc");                                         //$NON-NLS-1$
    }
    
    public static void setMSJDBCDriver() {
      // Sets a JVM-wide property, so every later getIsMSJDBCDriver call in the process returns
      // true.
      System.setProperty("msjdbc","true");                                         //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    public static String getDriverClassForSQLServer(boolean isMSJDBCDriver) {
      if(isMSJDBCDriver) {
        return "com.microsoft.sqlserver.jdbc.SQLServerDriver";                     //$NON-NLS-1$
      }
      
      return "net.sourceforge.jtds.jdbc.Driver";                                   //$NON-NLS-1$
    }
    
 public static String getEncryptSettingForMSJDBC(boolean trustServerCert) {
      // For example, true gives ";encrypt=true;trustServerCertificate=true", ready to append to a
      // url.
      return ";encrypt=true;trustServerCertificate=" + String.valueOf(trustServerCert);
    }
 
 public static String getDomainString(String dbDomain) {
     if(!StringUtilities.isEmpty(dbDomain)) {
         // The leading ';' lets the result be appended directly to a url; an empty domain adds
         // nothing.
         return ";domain=" + dbDomain;
     }
     return "";
 }
  
 public static String getValueForParam(String url, String param) {
     if(isEmpty(url) || (isEmpty(param))) {
         return null;
     }
     int index = url.indexOf(";");
     if(index < 0) {
     	return null;
     }
     //There should be at least one param in URL 
     if(index == url.length() - 1) {
    	 return null;
     }
     
     String parameterName, result = null;
     String parameterString = url.substring(index);  
     String[] valuePairs = parameterString.split(";");
     for(String valuePair : valuePairs) {
         if(isEmpty(valuePair)) {
             continue;
         }
         index = valuePair.indexOf("=");
          
         if(index < 0 || ((index == valuePair.length() -1))) {
             continue;
         }
         parameterName = valuePair.substring(0, index);
         if(!isEmpty(parameterName) && parameterName.trim().equalsIgnoreCase(param.trim())) {
             result = valuePair.substring(index + 1);
             break;
         }
       
     }  
     return result;
 }
 
 public static boolean isEmpty(final String str) {
	  // Whitespace-only strings count as empty, like null.
	  if (str == null || str.trim().length() <= 0)
	   return true;

	  return false;
	 }
 
 /**
  * Returns true only when the url contains msjdbcUrlPrefix and has a non-empty domain parameter,
  * unless integratedSecurity=true is set and the domain argument is non-empty. Example:
  * "...;integratedSecurity=true;domain=CORP" gives true with an empty domain argument and false
  * with domain "CORP".
  */
 public static boolean isIntegratedLogin(String url, String domain, String msjdbcUrlPrefix) {
     boolean result = false;
     if(isEmpty(url) || !url.contains(msjdbcUrlPrefix)) {
         return result;
     }
     
     String strIntSec = getValueForParam(url, "integratedSecurity");
     // Boolean.valueOf yields true only for "true", ignoring case; any other value counts as off.
     boolean isIntSecOn = strIntSec == null? false : Boolean.valueOf(strIntSec);
     
     if(isIntSecOn && !isEmpty(domain)) {
         return result;
     }
     
     String domainNameInUrl = getValueForParam(url, "domain");
     
     if(!isEmpty(domainNameInUrl)) {
         result = true;
     }
     
     return result;
 }
 
 /**
  * Acts only on the Microsoft driver class. It returns true whenever it writes the url back, even
  * if the url had no encrypt parameter to change.
  */
 public static boolean setEncryptInJDBCDriverUrl(Element resourceElement, boolean encryptValue) {
     boolean result = false;
     if(resourceElement == null) {
         return result;
     }
     String driverClassName = resourceElement.getAttribute("driverClassName");
     if(!"com.microsoft.sqlserver.jdbc.SQLServerDriver".equals(driverClassName)) {
         return result;
     }
     String url = resourceElement.getAttribute("url");
     String targetUrl = replaceEncryptValueInJDBCUrl(url, encryptValue );
     resourceElement.setAttribute("url", targetUrl);
     result = true;
     return result;
     
 }
 
 public static String replaceEncryptValueInJDBCUrl(String url, boolean encryptValue ) {
     StringBuilder targetUrl = new StringBuilder("");
     if(StringUtilities.isEmpty(url) ) {
         return targetUrl.toString();
     }
     
     // split drops trailing empty strings but keeps inner ones. The loop still adds the separator
     // for an inner empty segment, so "a;;b" comes back as "a;;b".
     String[] params = url.split(";");
     String param = null;
     for(int idx = 0; idx < params.length; idx++) {
         param = params[idx];
         
         // Any segment containing "encrypt=" is replaced whole. A url without one gets no encrypt
         // parameter added; for example, "...;encrypt=true" with false becomes
         // "...;encrypt=false".
         if(param.contains("encrypt=") ) {
             targetUrl.append("encrypt=").append(Boolean.valueOf(encryptValue).toString().toLowerCase());
         }
         else if(!StringUtilities.isEmpty(param)){
             targetUrl.append(param);
         }
         
        if(idx != (params.length -1)) {
            targetUrl.append(";");
        }
     }
     return targetUrl.toString();
 }
}
