/*
 * Builds the SQL for a server system log request. It indexes the RPC's SQL parameters by name,
 * parses the display count from the one named "INTEGER_2" and passes it to the log table reader's
 * query builder; the sql type, parameter list and session arguments are not used.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.rpc.SqlParameter;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.db.table.LogTableReader;
import com.ralrora.scm.server.util.ServerException;

import java.util.HashMap;
import java.util.List;

public class GetRecordPerfHandler extends GetRecordHandler
{
    @Override
    protected String getSqlQuery(int sqlType, RpcData rpc , List<SqlParameter> sqlParameters , ConsoleSession session) throws ServerException {
        HashMap<String, SqlParameter> rpcMap = getRpcMap(rpc);
        // If no parameter has this name, the map returns null and getOptValue throws
        // NullPointerException; a non-numeric value makes parseInt throw NumberFormatException.
        int countToDisplay = Integer.parseInt(rpcMap.get("INTEGER_2").getOptValue());
        
        return LogTableReader.getInstance().serverSystemLogQuery(countToDisplay);
    }
    
    
    private static HashMap<String, SqlParameter> getRpcMap(RpcData rpc) {
        HashMap<String, SqlParameter> map = new HashMap<>();
        for(int i=0; i<rpc.getSqlParameterCount(); ++i) {
            SqlParameter parameter = rpc.getSqlParameter(i);
            // Parameters sharing a name overwrite each other, so the last one at a higher index
            // wins.
            map.put(parameter.getName(), parameter);
        }
        return map;
    }
}
