package com.ralrora.scm.server.statping.beans;

/**
 * Transfer object for client's Ping event data (configurations of LU).
 *
 */
public class LUConfigTO extends PingTO {

    private static final long serialVersionUID = 4429371906966856609L;

    /**
     * The count reads as 0 when it is never set. This class does not override resetFieldsForSBE.
     */
    private int numberOfContentRevisions;

    public int getNumberOfContentRevisions() {
        return numberOfContentRevisions;
    }

    public void setNumberOfContentRevisions( final int numberOfContentRevisions ) {
        this.numberOfContentRevisions = numberOfContentRevisions;
    }
}
