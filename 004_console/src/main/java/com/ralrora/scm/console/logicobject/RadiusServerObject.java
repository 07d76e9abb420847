package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.RadiusServer;

public class RadiusServerObject extends AbstractUIObject {

    private RadiusServer server;

    /**
     * Constructor.
     */
    public RadiusServerObject(RadiusServer server) {
        this.server = server;
    }

    /**
     * New instance
     */
    public static RadiusServerObject newInstance() {
        RadiusServer newServer = new RadiusServer();
        return new RadiusServerObject(newServer);
    }

    protected RadiusServer getRadiusServer() {
        return server;
    }

    /**
     * Get the name of this RadiusServerObject
     * @return      the name of this RadiusServerObject
     */
    public String getName() {
        String name = server.getName();
        return (name == null) ? "" : name;
    }

    /**
     * Get the RadiusServer Address
     * @return      Get the RadiuerVer Address
     */
    public String getRadiusServerAddress() {
        String address = server.getRadiusServerAddress();
        return (address == null) ? "" : address;
    }

    /**
     * Get the RadiusServer AuthPort
     * @return      Get the RadiusServer AuthPort
     */
    public String getAuthPort() {
        Integer port = server.getOptAuthPort();
        if (port == null) {
            // An unset auth port falls back to the schema default, so the getter never returns
            // null unless the default is null.
            port = server.getDefAuthPort();
        }

        return port.toString();
    }

    /**
     * Get the Shared Secret
     * @return      Get the Shared Secret
     */
    public String getSharedSecret() {
        return server.getSharedSecret();
    }

    /**
     * Set the name of this RadiusServerObject
     * @param name name of this RadiusServerObject
     */
    public void setName(String name) {
        if (!name.equals(getName())) {
            server.setName(name);
        }
    }

    /**
     * Set the RadiusServerAddress
     * @param address of radius server
     * */
    public void setRadiusServerAddress(String address) {
        if (!address.equals(getRadiusServerAddress())) {
            server.setRadiusServerAddress(address);
        }
    }
    
    /**
     * set the AuthPort of the radius server
     * @param port radius user authentication port
     * */
    public void setAuthPort(String port) {
        // An empty string means the default port, which is then stored explicitly unless it
        // already matches the effective value.
        if(port.length() == 0){
            port = server.getDefAuthPort().toString();
        }

        if (!port.equals(getAuthPort())) {
            // Non-numeric text throws NumberFormatException; no range check is made.
            server.setOptAuthPort(Integer.parseInt(port));
        }
    }
    
    /**
     * Set the Shared secret of the radius server
     * @param secret radius server's shared secret
     * */
    public void setSharedSecret(String secret) {
        if (!secret.equals(getSharedSecret())) {
            server.setSharedSecret(secret);
        }
    }

    public String getTimeout() {
        Integer timeout = server.getOptTimeout();
        if (timeout == null) {
            timeout = server.getDefTimeout();
        }

        return timeout.toString();
    }

    public void setTimeout(String timeout) {
        // Empty input maps to the default timeout, in the same way as the auth port.
        if(timeout.length() == 0){
            timeout = server.getDefTimeout().toString();
        }
        if (!timeout.equals(getTimeout())) {
            server.setOptTimeout(Integer.parseInt(timeout));
        }
    }
        
     public String getRetry() {
        Integer retry = server.getOptRetry();
        if (retry == null) {
            retry = server.getDefRetry();
        }

        return retry.toString();
    }

    public void setRetry(String retry) {
        // Empty input maps to the default retry count; non-numeric text throws
        // NumberFormatException.
        if(retry.length() == 0){
            retry = server.getDefRetry().toString();
        }
        if (!retry.equals(getRetry())) {
            server.setOptRetry(Integer.parseInt(retry));
        }
    }
}
