package com.ralrora.scm.common.communicate;

import javax.net.ssl.SSLSocketFactory;

/**
 * A factory that makes a Communicator that communicates using SSL sockets.
 * 
 */
public class SSLCommunicatorFactory implements CommunicatorFactory {
    private SSLSocketFactory sf;

    /**
     * Class constructor.
     * 
     * @param sf the SSLSocketFactory
     */
    public SSLCommunicatorFactory(SSLSocketFactory sf) {
        this.sf = sf;
    }

    /**
     * With this constructor sf stays null until setSSLSocketFactory is called.
     */
    public SSLCommunicatorFactory() {

    }

    /**
     * Set the SSLSocketFactory that is used by this factory to create
     * Communicators.
     * 
     * @param sf the SSLSocketFactory
     */
    public void setSSLSocketFactory(SSLSocketFactory sf) {
        this.sf = sf;
    }

    /**
     * Return the SSLSocketFactory that is used by this factory to create
     * Communicators.
     * 
     * @return the SSLSocketFactory that is used by this factory to create
     *         Communicators.
     */
    public SSLSocketFactory getSSLSocketFactory() {
        return this.sf;
    }

    // methods from CommunicatorFactory
    public Communicator createCommunicator() {
        // Each call builds a new Communicator around the current sf, so a later
        // setSSLSocketFactory affects only communicators created afterwards.
        return new Communicator(this.sf);
    }
}
