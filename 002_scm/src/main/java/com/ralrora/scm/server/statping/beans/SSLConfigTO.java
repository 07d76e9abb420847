package com.ralrora.scm.server.statping.beans;

import com.ralrora.scm.common.statping.PingDataHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is used for ping information for SSL Configuration.
 */
public class SSLConfigTO extends PingTO {

    private static final long serialVersionUID = 3532554929858321467L;
    private boolean fipsEnabled;
    /**
     * This is a Boolean so that an unset value can be left out of "B". The primitive fips flag is
     * always sent under "A".
     */
    private Boolean sslEnabledinMSL;
    private int numberOfClients;

    /**
     * @return the fips information
     */
    public boolean isFipsEnabled() {
        return fipsEnabled;
    }

    /**
     * @param fipsEnabled the fips setting to set
     */
    public void setFipsEnabled(boolean fipsEnabled) {
        this.fipsEnabled = fipsEnabled;
    }

    /**
     * @return the setting for ssl enablement in MSL
     */
    public Boolean getSslEnabledinMSL() {
        return sslEnabledinMSL;
    }

    /**
     * @param sslEnabledinMSL the value to set
     */
    public void setSslEnabledinMSL(Boolean sslEnabledinMSL) {
        this.sslEnabledinMSL = sslEnabledinMSL;
    }

    /**
     * @return number of clients using ssl
     */
    public int getNumberOfClients() {
        return numberOfClients;
    }

    /**
     * @param numberOfClients clients using ssl
     */
    public void setNumberOfClients(int numberOfClients) {
        this.numberOfClients = numberOfClients;
    }

    @Override
    public Map<String, Object> toUrlParameters() {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("A", isFipsEnabled());
        if (sslEnabledinMSL != null) {
            result.put("B", sslEnabledinMSL);
        }
        // The raw client count is not sent. Only the result of PingDataHelper.rangeOfClients goes
        // under "C".
        result.put("C", PingDataHelper.rangeOfClients(getNumberOfClients()));
        return result;
    }
}
