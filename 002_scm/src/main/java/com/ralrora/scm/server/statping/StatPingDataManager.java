package com.ralrora.scm.server.statping;

import com.ralrora.scm.common.statping.PingData;
import com.ralrora.scm.common.statping.PingType;
import com.ralrora.scm.server.statping.beans.PingTO;
import com.ralrora.scm.server.statping.dao.TableDataDAOImpl;

import java.sql.SQLException;

/**
 * Builds the ping data of one local ping type from the server's data, for PeriodicStats. A type
 * can be built when its transfer object names its own ping parameters (PingTO.toUrlParameters);
 * of the local types that is the clients information. For the other types no source shows the
 * parameter names, and a PingDataNullException says that no data was collected.
 */
public final class StatPingDataManager
{
    /**
     * Created eagerly; the manager holds no state.
     */
    private static final StatPingDataManager instance = new StatPingDataManager();

    private StatPingDataManager()
    {
    }

    public static StatPingDataManager getInstance()
    {
        return instance;
    }

    public PingData buildPingData(PingType type) throws SQLException
    {
        PingTO to = null;
        // Only CLIENT_INFO has a source; for any other type "to" stays null and the method throws.
        if (type == PingType.CLIENT_INFO)
        {
            // A new DAO is made for each call, and a failed query reaches the caller as
            // SQLException.
            to = new TableDataDAOImpl().getClientInformation();
        }
        // A transfer object that reports itself null counts the same as none.
        if (to == null || to.isNull())
        {
            throw new PingDataNullException("No ping data collected for " + type.getDescription());
        }
        PingData data = PingData.newInstance(type);
        data.newPingRequest();
        data.putAll(to.toUrlParameters());
        return data;
    }
}
