package com.ralrora.scm.common.communicate;

/**
 * Interface for a CommunicatorFactory.
 * 
 */
public interface CommunicatorFactory {

    /**
     * Create a Communicator.
     * 
     * @return the Communicator
     */
    public Communicator createCommunicator();
}
