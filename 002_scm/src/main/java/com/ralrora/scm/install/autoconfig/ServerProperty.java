/*
 * Holds the server host name, data folder, preferred communication security protocol and a set of
 * service ports, each port kept as a string. Every field starts with a default, and the
 * three-argument constructor overrides only the name, main port and data folder. The setters store
 * values without checking them, so a port string is not confirmed to be numeric or in range.
 * configure ignores its element and returns false.
 */
package com.ralrora.scm.install.autoconfig;

import org.w3c.dom.Element;

public class ServerProperty implements ConfigurableXMLObject {

    /*******
     * The server name
     */
    private String serverName="localhost";
    
    private String serverPort="8443";
    
    /*** remote server port */
    private String remotePort="9090";
    
    /*** server data root directory */
    private String serverDataFolder = "";
    
    private String webserverPort = "8014";
    private String webserverPortHttps = "443";
    private String preferredCommunicationSecurityProtocol = "HTTPS_ONLY";
    private String rmmWebServicesPort = "8446";
    private String serverControlPort = "8765";
    /**
     * Integer.toString(8445) gives the string "8445", the same form as the other port literals.
     */
    private String consoleReportingHTTPSPort = Integer.toString(8445);    
    private String launchServicePort = "8447";
    
    public ServerProperty() {
    	
    }
    
    /**
     * Remote, web, web services, control, reporting and launch ports keep their field defaults.
     */
    public ServerProperty(String n, String p, String f) {
    	serverName=n;
    	serverPort=p;
    	serverDataFolder=f;
    		
    }
    
    public void setServerName(String s) {
    	serverName =s;
    }
    
    public void setServerPort(String s) {
 	   serverPort=s;
    }
        
    public void setRemotePort(String s) {
  	   remotePort=s;
     }
    
    public void setWebserverPort(String s) {
    	webserverPort=s;
    }
    
    public void setWebserverPortHttps(String s) {
    	webserverPortHttps=s;
    }
    
    /**
     * Prints the previous and new values to standard output before replacing the stored value.
     */
    public void setPreferredCommunicationSecurityProtocol(String s) {
    	System.out.println("setDefaultServerListUsesHttps: Prev:  " + preferredCommunicationSecurityProtocol + ":" +  s + "");
    	preferredCommunicationSecurityProtocol=s;
    }
    
    public void setRmmWebServicesPort(String s) {
    	rmmWebServicesPort=s;
    }
    
    /**
     * Writes the same field that getServerDirectory reads.
     */
    public void setServerDataRoot(String s) {
    	serverDataFolder=s;
    }

    public void setConsoleReportingHTTPSPort(String s) {
    	consoleReportingHTTPSPort=s;
    }
    public String getServerName(){
 	   return serverName;
    }
    
    public String getServerPort() {
   	   return serverPort;
    }
    public String getRemotePort() {
        return remotePort;
    }
    
    public String getWebserverPort() {
    	return webserverPort;
    }
    
    public String getWebserverPortHttps() {
    	return webserverPortHttps;
    }
    
    public String getPreferredCommunicationSecurityProtocol() {
    	return preferredCommunicationSecurityProtocol;
    }
    
    public String getRmmWebServicesPort() {
    	return rmmWebServicesPort;
    }
    
    public String getServerDirectory() {
  	   return serverDataFolder;
    }
    
    public String getConsoleReportingHTTPSPort(){
    	return consoleReportingHTTPSPort;
    }
    /**
     * Reads nothing from the element and always reports false.
     */
    public boolean configure(Element e) {
    	
    	return false;
    }

	public String getServerControlPort() {
		return serverControlPort;
	}

	public void setServerControlPort(String serverControlPort) {
		this.serverControlPort = serverControlPort;
	}

	public String getLaunchServicePort() {
		return launchServicePort;
	}

	public void setLaunchServicePort(String s) {
		this.launchServicePort = s;
	}

  
}
