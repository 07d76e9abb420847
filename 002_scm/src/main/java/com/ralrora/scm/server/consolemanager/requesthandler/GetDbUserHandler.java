/*
 * Reports the database account the server connects with: the user name and domain come from the
 * JDBCDriver instance for the server home directory and are returned as the DbUserName attribute
 * of a <DbInfo> element under <Response>.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.db.util.JDBCDriver;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetDbUserHandler implements Handler {

    /**
     * @see Handler#handleRequest(RequestData, ConsoleSession, Document)
     */
    public void handleRequest(RequestData rq, ConsoleSession cs, Document response) {

        String dbUserName = null;

        // Get <Response> element
        NodeList nodeList = response.getElementsByTagName("Response");
        Element responseElement = (Element) nodeList.item(0);
        try {

            JDBCDriver jdbcDriver = JDBCDriver.getInstance(ScmProperties.getServerHome());
            dbUserName = jdbcDriver.getUserName();
            String dbUserDomainName = jdbcDriver.getUserDomain();

            // Everything's fine. Set response code to 0 (no error).
            responseElement.setAttribute("ResponseCode", String.valueOf(0));

            // A non-empty domain is prefixed with a backslash, e.g. domain "CORP" and user "svc"
            // give "CORP\svc"; a null or empty domain leaves the bare user name.
            if (dbUserDomainName != null && !dbUserDomainName.equals("")) {
                dbUserName = dbUserDomainName + "\\" + dbUserName;
            }

            Element dbinfoElement = response.createElement("DbInfo");
            dbinfoElement.setAttribute("DbUserName", dbUserName);
            responseElement.appendChild(dbinfoElement);

        } catch (RuntimeException e) {
            // Runtime and checked exceptions are handled alike: each is logged, and code 0, if
            // already set, is replaced by the error code.
            ServerLogger.log(this, e);
            responseElement.setAttribute("ResponseCode", String.valueOf(268500993));
        } catch (Exception e) {
            ServerLogger.log(this, e);
            responseElement.setAttribute("ResponseCode", String.valueOf(268500993));
        }
    }

}
