package com.ralrora.scm.server.db.util;

import com.ralrora.scm.common.valueobject.JdbcParametersVO;
import com.ralrora.scm.util.ServerXml;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.db.JDBCDriverNotConfiguredException;

import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Common base class for the SQL Server JDBC drivers.
 */
public abstract class MSSQLDriver extends JDBCDriver {
    private static Logger logger = Logger.getLogger(MSSQLDriver.class.toString()) ;
    static boolean isNTLMV2 = false;
    protected String domainName = null;
    protected boolean isWindowsAuthentication = false;
    protected boolean encrypt = true;
    protected boolean trustServerCertificate = true;
    protected boolean isUseCursor = false;

    /**
     * empty constructor
     */
    public MSSQLDriver() {
    }

    /**
     * return true if is windows authentication
     *
     */
    public boolean isWindowsAuthentication() {
        return isWindowsAuthentication;
    }

    /**
     * set wht {@link #isWindowsAuthentication}
     *
     */
    public void setWindowsAuthentication(boolean isWindowsAuthentication) {
        this.isWindowsAuthentication = isWindowsAuthentication;
    }

    /**
     * @return domain name of the sql server
     */
    public String getDomainName() {
        return domainName;
    }

    /**
     * @param domainName
     */
    public void setDomainName(String domainName) {
        this.domainName = domainName;

    }

    /**
     * super.populateProp runs even when prop is null. Only non-null values are copied, because
     * Properties.setProperty throws NullPointerException on a null value.
     */
    public void populateProp(Properties prop) {
        super.populateProp(prop);

        if (prop != null) {
            if (domainName != null) {
                prop.setProperty("domainName", domainName);
            }
            if (instanceName != null) {
                prop.setProperty("instanceName", instanceName);
            }
        }
    }

    /**
     * Method getIsNTLV2.
     *
     * @return boolean
     */
    public static boolean getIsNTLV2() {
        return isNTLMV2;
    }

    /**
     * Clean up temporary files created by the JTDS driver.
     */
    public static void cleanupJdbcDriverTmpFiles(int retention) throws IOException {
        JTDSDriver.cleanupJtdsTmpFiles(retention);
    }

    /**
     * Only the jTDS and Microsoft driver classes are checked. Any other driver, or an empty class
     * or URL, returns false here instead of letting the two-argument overload throw on an empty
     * URL.
     */
    public static boolean isSQLDbWithWindowsAuthentication(String serverHome) throws JDBCDriverNotConfiguredException {
        JdbcParametersVO jdbcParameters = ServerXml.getJdbcParameters(serverHome);
        String jdbcURL = jdbcParameters.getJdbcUrl();
        String jdbcDriverClass = jdbcParameters.getJdbcDriverClass();
        boolean isSQLWindowsAuthentication = false;
        
        if( !StringUtilities.isEmpty(jdbcDriverClass) && !StringUtilities.isEmpty(jdbcURL) &&
        		(jdbcDriverClass.equals( "net.sourceforge.jtds.jdbc.Driver") || jdbcDriverClass.equals( "com.microsoft.sqlserver.jdbc.SQLServerDriver"))) {
        	isSQLWindowsAuthentication = isSQLDbWithWindowsAuthentication(jdbcURL, "MSSQLServer");
        }
        logger.log( Level.FINE, "isSQLDbWithWindowsAuthentication returns " + isSQLWindowsAuthentication);
        return isSQLWindowsAuthentication;
    }
    
    /**
     * if it is SQL Server db and jdbcURL contains ";domain=" or
     * ";integratedSecurity=true", it is Windows Authentication. Otherwise, it
     * is not.
     * 
     * @throws JDBCDriverNotConfiguredException
     */
    public static boolean isSQLDbWithWindowsAuthentication(String jdbcURL, String dbServerVendor)
            throws JDBCDriverNotConfiguredException {
        if (StringUtilities.isEmpty(jdbcURL) || StringUtilities.isEmpty(dbServerVendor)) {
            throw new JDBCDriverNotConfiguredException("Invalid jdbcURL: " + jdbcURL + " ,dbServerVendor: "
                    + dbServerVendor + ".");
        }
        
        if (dbServerVendor.equals("MSSQLServer")
                && (jdbcURL.toLowerCase().contains(";domain=") || jdbcURL.toLowerCase().contains(";integratedsecurity=true"))) {
            return true;
        }

        return false;
    }
    
    /**
     * This is for both JTDS and MSSQLServerJDBC Driver.
     * A "jdbc:sqlserver://" URL uses Windows Authentication if it contains
     * ";integratedSecurity=true", any other URL if it contains ";domain=".
     * 
     * otherwise, authenticated by user name and password.
     * 
     * @throws JDBCDriverNotConfiguredException
     */
    public static boolean isSQLDbWithWinAuth(String jdbcURL) throws JDBCDriverNotConfiguredException {

        if (StringUtilities.isEmpty(jdbcURL)) {
            throw new JDBCDriverNotConfiguredException("Invalid jdbcURL: " + jdbcURL + ".");
        }
        
        boolean result = false;
        
        if ( jdbcURL.contains("jdbc:sqlserver://") ) {
            if ( jdbcURL.toLowerCase().contains(";integratedsecurity=true") ) {
                result = true;
            }
        }
        else {
            if ( jdbcURL.toLowerCase().contains(";domain=") ) {
                result = true;
            }
        }

        return result;
    }
    
    /**
     * To check jdbcURL for JTDS connection
     * @param useNTLMv2
     * @return the ";useNTLMv2=true" parameter to append, or an empty string
     */
    public static String getNTLMVersionParam (String url, boolean useNTLMv2 ) {
        String result = "";
        
        if (useNTLMv2 && url.contains("jdbc:jtds:sqlserver:")) {
            if ( url.indexOf("useNTLMv2=true") < 0 ) {
                result += ";useNTLMv2=true";
            }
        } 
        
        return result;
    }
}
