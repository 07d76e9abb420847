/*
 * Declares the settings a database connection step must expose: vendor, server, port, database,
 * credentials, DBA credentials with a prompt flag, data and client paths, and the authentication
 * type, given as one of the two int constants below, plus a saveStage hook.
 */
package com.ralrora.scm.install.ui;

public interface DBMSPropertiesInterface {
    public String getVendorName();

    public String getServerName();

    public String getDatabaseName();

    public String getDomain();

    public String getUserName();

    public String getPassword();
    
    public int getDbServerPort();

    public void setPromptForDBA(boolean state);

    public boolean getPromptForDBA();

    public String getDBAUserName();

    public String getDBAPassword();

    public String getDataRoot();

    public String getDbClientPath();

	public static final int DATABASE_AUTHENTICATION = 0;
	public static final int WINDOWS_AUTHENTICATION = 1;
	
    /**
     * @return the type of authentication, DATABASE_AUTHENTICATION or WINDOWS_AUTHENTICATION
     */
	public int getDbAuthenticationType();

	public int getDbAuthenticationADDomainState();

	public void saveStage();
}
