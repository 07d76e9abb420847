/*
 * Adapts the shared email server value object to ConfigurableXMLObject; each constructor forwards
 * to the superclass, and configure always returns false.
 */
package com.ralrora.scm.install.autoconfig;

import com.ralrora.scm.common.valueobject.EmailServerSettingsVO;

import org.w3c.dom.Element;

public class EmailServerSettings extends EmailServerSettingsVO implements ConfigurableXMLObject {

	/**
	 * Serial version id
	 */
	private static final long serialVersionUID = 8348102346322364126L;
		
	public EmailServerSettings() {
	}
	
	public EmailServerSettings(String address, Integer port,
			String username, String password, String from, boolean sslEnabled) {
		// Boxes sslEnabled and passes null for the TLS setting, leaving it unset, whereas the
		// seven-argument form boxes an explicit TLS value.
		super(address, port, username, password, from, Boolean.valueOf(sslEnabled), null);
	}
    
    public EmailServerSettings(String address, Integer port,
            String username, String password, String from, boolean sslEnabled, boolean tlsEnabled) {
        super(address, port, username, password, from, Boolean.valueOf(sslEnabled), Boolean.valueOf(tlsEnabled));
    }
	
	public EmailServerSettings(String address, Integer port){
		super(address, port);
	}

	public boolean configure(Element el){
		return false;
	}
	
}
