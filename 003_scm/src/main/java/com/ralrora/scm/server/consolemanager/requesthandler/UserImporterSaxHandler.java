/*
 * Turns each User element of a parsed import document into a queued SemClient insert. The inserts
 * are batched on one PreparedStatement over the caller's connection. The constructor takes one USN
 * for the whole import, builds the insert statement and reads the batch size. startElement builds
 * a client from the element's attributes and queues it only if no matching user already exists. It
 * flushes the batch once enough User elements have been seen. endDocument flushes the remainder
 * and closes both the statement and the connection, so the handler owns the connection from
 * construction on.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.server.agentmanager.AgentTableHandler;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUIDGenerator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Level;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class UserImporterSaxHandler extends DefaultHandler
{
    /**
     * These three values are stamped on every client: policy mode, creator and the not-deleted
     * flag.
     */
    private static final Integer USER_POLICY_MODE = 0;
    private static final Integer NOT_DELETED = 0;
    private static final Integer CREATED_BY_CONSOLE = 0;
    private static final int DEFAULT_BATCH_SIZE = 200;

    /**
     * One insert statement is reused for every User. It is closed in endDocument.
     */
    PreparedStatement prep = null;
    private final String domainId;
    private long m_SuccessCount = 0;
    private int m_Count = 0;
    /**
     * Read as a string at construction, with "200" as the fallback, and parsed in the constructor.
     */
    private final String sLdapImportBatchSize = ScmProperties.get("ldap.import.batchsize", "200");    //grab size of batch from properties file
    private int ldapImportBatchSize = DEFAULT_BATCH_SIZE;
    private Connection con = null;
    private String clientGroupId = null;

    /**
     * Static, so all instances share it. Each constructor overwrites it, and startElement uses
     * whatever value was set last.
     */
    static private Long batch_USN = 0L;


    // a constructor
    public UserImporterSaxHandler(String domainId, String clientGroupId, Connection con) throws SQLException
    {
		// we should not get any nullpointers past this

        if (domainId == null || clientGroupId == null || con == null)
        {
            // Checked before any database work, so a rejected call takes no USN and creates no
            // statement.
            throw new IllegalArgumentException("DomainId or SemClientGroupId or Connection was null");
        }

        UserImporterSaxHandler.batch_USN = DatabaseUtilities.getNextUSN();  // assign a batch USN to all entries in this batch
        this.con = con;
        // An SQLException here propagates to the caller, as the constructor declares.
        this.prep = AgentTableHandler.createStatementForInsertClient(con);
        this.domainId = domainId;
        this.clientGroupId = clientGroupId;

        try
        {
            // A non-numeric setting such as "abc" leaves the default of 200. Any integer that
            // parses, including 0 or a negative value, is used as is.
            ldapImportBatchSize = Integer.parseInt(sLdapImportBatchSize);
            ServerLogger.debugThread(Level.CONFIG, "Using ldap.import.batchsize of " + ldapImportBatchSize);
        }
        catch (NumberFormatException nfe)
        {
            ServerLogger.debugThread(Level.CONFIG, "Failed to read ldap.import.batchsize. Defaulting to 200");
        }
    }

    /**
     * Holds the sum of positive update counts from all flushes so far. It is complete only after
     * endDocument.
     */
    public long getSuccessCount()
    {
        return m_SuccessCount;
    }

    // overriding some of the methods in the DefaultHandler class
    public void startElement(String namespaceURI, String localName, String qualifiedName, Attributes att)
    {
        // The qualified name is matched without regard to case, so "user" and "USER" both count.
        // All other elements are ignored.
        if (qualifiedName.equalsIgnoreCase("User"))
        {
            // The count includes Users later skipped as existing, so flushes are paced by elements
            // seen, not by rows queued.
            m_Count++;
            // A fresh object is made for every User element, so an attribute missing from a User
            // is left at its default rather than carried over from the previous User.
            SemClient client = new SemClient();
            client.setOptHash(null);
            client.setClientId(new GUIDGenerator().getGUIDString());
            client.setOptDomainId(domainId);
            client.setOptGroupId(clientGroupId);
            client.setOptCreationTime(TimeUtil.getServerTime());
            client.setOptCreator(CREATED_BY_CONSOLE);
            client.setOptPolicyMode(USER_POLICY_MODE);
            client.setUSN(batch_USN);
            client.setDeleted(NOT_DELETED);

            int atrCount = att.getLength();
            for (int i = 0; i < atrCount; i++)
            {
                // Attributes with a null local name are skipped. Names are matched without regard
                // to case, and unknown names are ignored.
                String attribute = att.getLocalName(i);
                if (attribute != null)
                {
                    String value = att.getValue(i);
                    if (attribute.equalsIgnoreCase("Guid"))
                    {
                        client.setOptOuGuid(value);
                    }
                    else if (attribute.equalsIgnoreCase("DomainName"))
                    {
                        client.setOptUserDomainName(value);
                    }
                    else if (attribute.equalsIgnoreCase("FullName"))
                    {
                        client.setOptFullName(value);
                    }
                    else if (attribute.equalsIgnoreCase("Name"))
                    {
                        client.setOptUserName(value);
                    }
                }
            }
            try
            {
                // Looks for existing clients with the same group, user name, user domain name and
                // domain. The insert is queued only when none are found.
                ArrayList<SemClient> x = AgentTableHandler.getClientsFromSameUserInUserMode(con, client.getOptGroupId(), client.getOptUserName(), client.getOptUserDomainName(), client.getOptDomainId(), null);
                if ((x == null) || (x.size() == 0))
                {
                    AgentTableHandler.prepareClient(prep, client, batch_USN, true);
                    prep.addBatch();
                }
                // Because the test is > rather than >=, a size of 200 flushes on the 201st User
                // since the last flush.
                if (m_Count > ldapImportBatchSize)
                {
                    int[] retValues = prep.executeBatch();
                    for (int retValue : retValues)
                    {
                        // Only positive update counts add to the total. JDBC's SUCCESS_NO_INFO
                        // value (-2) is not counted.
                        if (retValue > 0)
                        {
                            m_SuccessCount++;
                        }
                    }
                    // The first figure is m_Count, which includes Users skipped as existing.
                    ServerLogger.debugThread(Level.INFO, "Inserted " + m_Count + " new clients. Total new clients this session: " + m_SuccessCount);
                    m_Count = 0;
                }

            }
            catch (SQLException e)
            {
                ServerLogger.debugThread(e);
                ServerLogger.log(e);
            }
            catch (Exception ex)
            {
                ServerLogger.debugThread(ex);
                ServerLogger.log(ex);
            }
        }
    }

    // --------------------------------------------------------- //

    public void endDocument()
    {
        try
        {
            // Sends whatever is still queued after the last periodic flush.
            int[] retValues = prep.executeBatch();

            if (retValues != null)
            {
                for (int retValue : retValues)
                {
                    if (retValue > 0)
                    {
                        m_SuccessCount++;
                    }
                }
            }
            ServerLogger.debugThread(Level.INFO, "Inserted " + m_SuccessCount + " new clients into the DB");
        }
        catch (SQLException e)
        {
            ServerLogger.debugThread(e);
            ServerLogger.log(e);
        }
        finally
        {
            // Runs even after an SQLException. It closes the connection passed to the constructor,
            // so the caller must not use it afterwards.
            DatabaseUtilities.closeStatement(prep);
            DatabaseUtilities.closeConnection(con);
        }
    }
}
