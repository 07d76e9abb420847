/*
 * Serves a paged or count query over one table-backed object type and returns the results as a
 * serialized SemTable in a Content element. Parameters are checked in order, and each failed check
 * sets its own error code and returns. The RPC body is parsed from XML, the SQL is built from it
 * together with the session admin's ID, and a peer class found by reflection from the object type
 * runs either the count or the paged fetch.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.action.ObjectTypes;
import com.ralrora.scm.common.action.SqlQueryConstants;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.rpc.SqlParameter;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.common.configobject.table.SemTableColumnHeader;
import com.ralrora.scm.common.configobject.table.SemTableHeader;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.db.schema.BaseTablePeer;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.SqlQueryBuilder;
import com.ralrora.scm.util.TimeCounter;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class GetRecordHandler implements Handler {

    @Override
    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
        NodeList nodeList = doc.getElementsByTagName("Response");
        Element root = (Element) nodeList.item(0);

        String objectType = (String) requestData.get("ObjectType");
        String strStart = (String) requestData.get("SqlStart");
        String strCount = (String) requestData.get("SqlCount");
        String queryType = (String) requestData.get("sqlQueryType");
        byte[] contentString = (byte[]) requestData.get("Content");

        // Paging defaults are a start of 0 and a count of Integer.MAX_VALUE, which removes the
        // practical row limit.
        if (strStart == null) {
            strStart = "0";
        }
        if (strCount == null) {
            strCount = String.valueOf(Integer.MAX_VALUE);
        }
        if (objectType == null) {
            root.setAttribute("ResponseCode", String.valueOf(302579743));
            return;
        }
        // Rejecting non-table types here also limits which class names the reflection below can be
        // asked to load.
        if (!ObjectTypes.isTableType(objectType)) {
            root.setAttribute("ResponseCode", String.valueOf(302645280));
            return;
        }
        int sqlType = -1;
        RpcData rpc = null;

        if (queryType == null) {
            root.setAttribute("ResponseCode", String.valueOf(302972966));
            return;
        }

        sqlType = Integer.parseInt(queryType);

        if (!SqlQueryConstants.isValidQueryType(sqlType)) {
            root.setAttribute("ResponseCode", String.valueOf(303431722));
            return;
        }

        if (contentString == null) {
            root.setAttribute("ResponseCode", String.valueOf(302710817));
            return;
        } else {
            try {
                // A parse failure only sets the error code; the null rpc check that follows then
                // returns with that code in place.
                rpc = (RpcData) AbstractSchema.readXML(contentString);
            } catch (Exception ex) {
                root.setAttribute("ResponseCode",
                        String.valueOf(302776354));
            }

        }

        if (rpc == null) {
            return;
        }

        String content = null;
        try {
            // use reflection to get the peer
            Class<?> peerClass = Class.forName("com.ralrora.scm.server.db.schema." + objectType + "Peer");
            BaseTablePeer peer = (BaseTablePeer) peerClass.newInstance();

            ArrayList<AbstractSchema> arrayList = null;

            TimeCounter counter = new TimeCounter();
            counter.start();
            List<SqlParameter> sqlParameters = new ArrayList<SqlParameter>();
            // The same parameter list goes to the builder and then to the peer, so any bind values
            // the builder adds line up with the built SQL.
            String sql = getSqlQuery(sqlType, rpc, sqlParameters, session);
            // Count query types call getCount, which is not given SqlStart or SqlCount.
            if (BaseTablePeer.isSqlCount(sqlType)) {
                arrayList = peer.getCount(sql, sqlParameters);

            } else {
                arrayList = peer.get(sql, sqlParameters, Integer.parseInt(strStart),
                        Integer.parseInt(strCount));
            }


            counter.stop();
            ServerLogger.debugThreadFine("*** Time = " + counter.getDuration());

            SemTable table = new SemTable();
            SemTableHeader tableHeader = new SemTableHeader();
            SemTableColumnHeader columnHeader = new SemTableColumnHeader();
            // The header names one column after the object type and its schema class, and each
            // result object becomes a child of the table.
            columnHeader.setColumnName(objectType);
            columnHeader.setColumnType("com.ralrora.scm.server.db.schema." + objectType);
            tableHeader.addSemTableColumnHeader(columnHeader);
            table.setOptSemTableHeader(tableHeader);
            for (int i = 0; i < arrayList.size(); i++) {
                table.addChild(arrayList.get(i));
            }

            content = table.getString();
            root.setAttribute("ResponseCode", String.valueOf(0));

            Element contentElement = doc.createElement("Content");
            Text text = doc.createTextNode(content);
            contentElement.appendChild(text);
            root.appendChild(contentElement);

        } catch (Exception e) {
            ServerLogger.log(this, e);
            root.setAttribute("ResponseCode", String.valueOf(302645280));
        }
    }

    /**
     * Protected so a subclass can build the SQL differently; by default the admin ID goes to the
     * builder together with the RPC criteria.
     */
    protected String getSqlQuery(int sqlType, RpcData rpc,
            List<SqlParameter> sqlParameters, ConsoleSession session) throws ServerException {
        return SqlQueryBuilder.buildupSqlQuery(sqlType, rpc, sqlParameters,
                session.getAdminCredential().getAdminID());

    }
}
