package com.ralrora.scm.server.statping.beans;

/**
 * Transfer object for client Ping events of full content download requests.
 *
 */
public class FullContentDownloadEventTO {
    /**
     * This class does not extend PingTO, so it has no reset or isNull. The name starts out null
     * and both ints start at 0 until they are set.
     */
    private String contentName;
    private int    reasonCode;
    private int    count;

    /**
     * Returns the full content name.
     *
     * @return the full content name.
     */
    public String getContentName() {
        return contentName;
    }

    /**
     * Sets the full content name.
     *
     * @param contentName the full content name.
     */
    public void setContentName( final String contentName ) {
        this.contentName = contentName;
    }

    /**
     * Returns the reason code of the specific event.
     *
     * @return the RC of the specific event.
     */
    public int getReasonCode() {
        return reasonCode;
    }

    /**
     * Sets the reason code of the specific event.
     *
     * @param reasonCode the RC of the specific event.
     */
    public void setReasonCode( final int reasonCode ) {
        this.reasonCode = reasonCode;
    }

    /**
     * Returns the number of accumulated events.
     *
     * @return the number of accumulated events.
     */
    public int getCount() {
        return count;
    }

    /**
     * Sets the number of accumulated events.
     *
     * @param count the number of accumulated events.
     */
    public void setCount( int count ) {
        // The count is stored as given and is not checked for sign.
        this.count = count;
    }
}
