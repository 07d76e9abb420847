/*
 * Serves one enforcer HTTP request per instance, reading the action and its parameters from
 * requestData and answering through the servlet response. EnforcerStatusChange sets one enforcer's
 * active flag. EnforcerRegister first checks the license, then parses the XML registration data,
 * places the enforcer in a group inside a ConfigManager transaction, and writes back the resulting
 * group and host ids. Any other action is only logged. Registrations from all handlers are
 * serialized on EnforcerManager.ENFORCER_REGISTER_MUTEX. The transaction is committed only when
 * every step succeeds and is rolled back otherwise; a registration that yields no result is
 * answered with status 500.
 */
package com.ralrora.scm.server.enforcermanager;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.rpc.ERegResult;
import com.ralrora.scm.common.configobject.rpc.EnforcerInfo;
import com.ralrora.scm.common.configobject.rpc.EnforcerRegData;
import com.ralrora.scm.common.configobject.rpc.EnforcerRegResult;
import com.ralrora.scm.common.configobject.schema.EnforcerGroup;
import com.ralrora.scm.common.configobject.schema.EnforcerGroupTree;
import com.ralrora.scm.common.configobject.schema.SemEnforcer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ProductProperties;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.logging.Level;

import javax.servlet.http.HttpServletResponse;

import org.xml.sax.SAXException;

public class EnforcerRequestHandler
{

    private HttpServletResponse response;
    private RequestData         requestData;
    /**
     * Error text for a failed request. setupReponse sends it with status 500 when registration
     * produced no result, and sends a bare 500 when it is null.
     */
    private String              respStr;


    public EnforcerRequestHandler(HttpServletResponse response, RequestData requestData)
    {
        super();
        this.response = response;
        this.requestData = requestData;
    }

    public void handleRequest() throws IOException
    {
        ServerLogger.debugThread(Level.WARNING, "EnforcerRequestHandler>> handleRequest: Begin...");
        try
        {
            // Both this early return and the license return below leave handleRequest before
            // setupReponse runs.
            if (requestData == null)
            {
                respStr = "Error: no request parameter!";
                return;
            }
            String actionType = (String) requestData.get("ActionType");
            if ("EnforcerStatusChange".equals(actionType))
            { //dynamic status change
                ServerLogger.debugThread(Level.WARNING, "EnforcerRequestHandler>> handleRequest: status change...");
                enforcerStatusChange();
            }
            else if (!"EnforcerRegister".equals(actionType))
            {
                ServerLogger.debugThread(Level.WARNING,
                        "EnforcerRequestHandler>> handleRequest: Unknown Action Type = " + actionType);
            }
            else
            {
                ServerLogger.debugThread(Level.WARNING, "EnforcerRequestHandler>> handleRequest: registering...");
                // The license is checked before the request XML is read, so an unlicensed server
                // never parses registration data.
                if (!ProductProperties.isSupportSNACProduct())
                {
                    respStr = "Error: no valid SANC license!";
                    ServerLogger.debugThread(Level.WARNING,
                            "EnforcerRequestHandler>> handleRequest: reject registeration for no valid SNAC license!");
                    return;
                }
                EnforcerRegResult result = enforcerRegister();
                ServerLogger.debugThread(Level.WARNING, "EnforcerRequestHandler>> handleRequest: responsing...");
                setupReponse(result);
            }
        }
        catch (Throwable t)
        {
            // Every throwable, including one thrown while writing the response, is logged here and
            // not rethrown, so the declared IOException never leaves this method.
            ServerLogger.log(this, t);
        }
        ServerLogger.debugThread(Level.WARNING, "EnforcerRequestHandler>> handleRequest: Done!");
    }

    /**
     * Counts registration attempts made by all handlers in the process. It is incremented only
     * while holding monitor.
     */
    static long  enforcerCount = 0l;
    static Object monitor      = new Object();

    private EnforcerRegResult enforcerRegister()
    {
        synchronized (monitor)
        {
            ++enforcerCount;
            // The rename happens under the same lock as the counter but applies only to the
            // calling thread.
            Thread.currentThread().setName("EnforcerRegisterThread");
        }

        ServerLogger.debugThread(Level.WARNING, "EnforcerRequestHandler>> enforcerRegister: Begin...");
        EnforcerRegResult reponseResult = null;

        try
        {
            EnforcerRegData data = null;

            try
            {
                ServerLogger.debugThread(Level.WARNING, "EnforcerRequestHandler>> enforcerRegister: === Begin: Schema ===");
                final String requestXml = (String) requestData.get("RequestData");
                // The raw XML is logged before parsing, so a request that fails to parse still
                // shows up in the debug log.
                ServerLogger.debugThread(Level.WARNING, requestXml);
                ServerLogger.debugThread(Level.WARNING, "EnforcerRequestHandler>> enforcerRegister: === End: Schema ===");

                data = (EnforcerRegData) AbstractSchema.readXML((String) requestData.get("RequestData"));
            }
            catch (ValidationException ex)
            {
                // Each parse or validation failure returns null without setting respStr, so
                // setupReponse answers with a bare 500.
                ServerLogger.log(this, ex);
                return null;
            }
            catch (IOException ex)
            {
                ServerLogger.log(this, ex);
                return null;
            }
            catch (SAXException ex)
            {
                ServerLogger.log(this, ex);
                return null;
            }

            EnforcerInfo info = data.getEnforcerInfo();
            String enforcerName = info.getComputerName();
            String preferredGroupName = info.getOptPreferredGroup();
            // The empty default is used only for the log line below; retrieveOrCreateGroup reads
            // the preferred group from data again.
            if (preferredGroupName == null) preferredGroupName = "";

            ServerLogger.debugThreadInfo("EnforcerRequestHandler>> enforcerRegister: enforcerName=" + enforcerName +
                    ", preferredGroupName=" + preferredGroupName);

            try
            {
                 // If registration fails, the failure is logged here and reponseResult stays null,
                 // which setupReponse turns into a 500 with no message.
                 ERegResult regResult = enforcerRegisterMain(data);
                 reponseResult= new EnforcerRegResult();
                 reponseResult.addERegResult(regResult);
            }
            catch (Throwable ex)
            {
                ServerLogger.log(this, ex);
                ServerLogger.debugThreadWarning("EnforcerRequestHandler>> enforcerRegister: Error-> " +
                        ex.getMessage());
            }
        }
        catch (Throwable e)
        {
            // Catches failures outside the inner blocks, for example while reading the enforcer
            // info. Its message becomes the 500 text.
            ServerLogger.log(this, e);
            respStr = e.getMessage();
        }

        ServerLogger.debugThreadInfo("EnforcerRequestHandler>> enforcerRegister: Done!");
        return reponseResult;
    }

    /**
     * Runs the registration in a critical section synchronized on
     * EnforcerManager.ENFORCER_REGISTER_MUTEX.
     */
    private ERegResult enforcerRegisterMain(final EnforcerRegData data) throws Exception
    {
        ServerLogger.debugThreadInfo("EnforcerRequestHandler>> enforcerRegisterMain: Begin...");

        final ERegResult result = new ERegResult();
        final ConfigManager manager = ConfigManager.getConfigManager();
        // Stays non-null until the commit succeeds; the finally block uses this to decide whether
        // to roll back.
        GUID transaction = null;
        synchronized(EnforcerManager.ENFORCER_REGISTER_MUTEX)
        {
            try
            {
                transaction = manager.startTransaction();
                ServerLogger.debugThreadInfo(
                        "EnforcerRequestHandler>> enforcerRegister: started transcation id=" + transaction.getStringRepresentation());

                SemEnforcer enforcer;

                String enforcerName = data.getEnforcerInfo().getComputerName();

                // The enforcer is searched in all sites first, and the result selects one of three
                // cases: unknown, already in this site, or registered in another site.
                enforcer = EnforcerManager.searchEnforcerInAllSites(data, transaction);
                final SemSite localSite = EnforcerManager.getCurrentSite(transaction);

                if (enforcer == null)
                {
                    ServerLogger.debugThreadInfo(
                            "EnforcerRequestHandler>> enforcerRegister: Trying to register new enforcer to this site...");
                    EnforcerGroup group =retrieveOrCreateGroup(null, data, transaction);
                    enforcer = EnforcerManager.addEnforcer(group, enforcerName, data, transaction);
                }
                else
                {
                    SemSite remoteSite = (SemSite) enforcer.getTopLevelObject();
                    // Sites are compared by id, so this branch is taken only when the enforcer's
                    // top-level site is the local one.
                    if (remoteSite.getId().equals(localSite.getId()))
                    {
                        ServerLogger.debugThreadInfo("EnforcerRequestHandler>> enforcerRegisterMain: This enforcer is already registered in this site.");
                        // Passing the existing enforcer lets retrieveOrCreateGroup fall back to
                        // its current group when no primary or preferred group applies. In that
                        // case both ids match and no move is made.
                        EnforcerGroup group = retrieveOrCreateGroup(enforcer, data, transaction);
                        //There is an enforcer already , and it is already in this site
                        EnforcerGroup groupCurrent = EnforcerManager.getGroup(enforcer); // only for reference, must query, not parent reference
                        if (!groupCurrent.getId().equals(group.getId()))                 // target group changed
                            EnforcerManager.moveEnforcerInSameSite(localSite.getId(), enforcer.getId(), group.getId(), transaction);
                        EnforcerManager.updateEnforcerName(enforcer, enforcerName, transaction);
                        EnforcerManager.updateEnforcerState(enforcer.getId(), data, transaction);
                    }
                    else
                    {
                        // An empty OptEnforcerID marks a permanent move: the remote entry is
                        // removed and a new one is added in this site inside the same transaction.
                        // A non-empty id means a temporary roam, where the remote entry is only
                        // renamed and its state updated.
                        if (StringUtilities.isEmpty(data.getEnforcerInfo().getOptEnforcerID()))
                        {
                            ServerLogger.debugThreadInfo(
                                    "EnforcerRequestHandler>> enforcerRegister:This enforcer[id=" + enforcer.getId() +
                                            ",name=" + enforcer.getName() + "] is trying to permanently relocate from remote site[id=" +
                                            remoteSite.getId() + ",name=" + remoteSite.getName() + "] to this site.");
                            EnforcerManager.removeEnforcer(enforcer, transaction);
                            //Perminant Enforcer Relocation From Other Site. We will treat it as a fresh new enforcer, delete the old one and create the new one in local site.
                            ServerLogger.debugThreadInfo(
                                    "EnforcerRequestHandler>> enforcerRegister: Trying to register new enforcer to this site...");
                            EnforcerGroup group = retrieveOrCreateGroup(null, data, transaction);
                            enforcer = EnforcerManager.addEnforcer(group, enforcerName, data, transaction);
                        }
                        else
                        {
                            ServerLogger.debugThreadInfo("EnforcerRequestHandler>> enforcerRegisterMain: This enforcer[id=" + enforcer.getId() +
                                            "] is already registered in remote site[id=" + remoteSite.getId() + ",name=" + remoteSite.getName() +
                                            "]! It's now roaming to this site temporarily.");
                            EnforcerManager.updateEnforcerName(enforcer, enforcerName, transaction);
                            EnforcerManager.updateEnforcerState(enforcer.getId(), data, transaction);
                        }
                    }
                }

                ServerLogger.debugThreadInfo("EnforcerRequestHandler>> enforcerRegister: committing transaction...");
                // Clearing the variable right after the commit keeps the finally block from
                // rolling back a committed transaction. Any exception before this point leaves it
                // set and triggers rollbackTransaction.
                manager.commitTransaction(transaction);
                transaction = null;
                ServerLogger.debugThreadInfo("EnforcerRequestHandler>> enforcerRegister: commit transaction!");

                ServerLogger.debugThreadInfo("EnforcerRequestHandler>> enforcerRegisterMain: setting response info...");

                // The group id is read from the enforcer's parent. For a roaming enforcer, that
                // parent is the group the remote entry sits in.
                result.setGroupId(((EnforcerGroup) enforcer.getParent()).getId());
                result.setHostId(enforcer.getId());

                ServerLogger.debugThreadInfo("EnforcerRequestHandler>> enforcerRegisterMain: Done!");

                return result;
            }
            finally
            {
                if (transaction != null)
                {
                    manager.rollbackTransaction(transaction);
                }
            }
        }
    }

    /**
     * Chooses the target group in this order: the group of the primary enforcer named by
     * OptPrimaryEnforcerID, unless the incoming enforcer is that primary; then the preferred group
     * by name; then the existing enforcer's own group; then the group
     * retrieveOrCreatePreferredGroup returns for a null name. For example, an existing enforcer
     * with no primary id and an empty preferred name keeps its current group.
     */
    private EnforcerGroup retrieveOrCreateGroup(SemEnforcer enforcer, EnforcerRegData data,
                                               GUID transaction) throws Exception
    {
        ServerLogger.debugThreadInfo("EnforcerRequestHandler>> retrieveOrCreateGroup ...");
        ServerLogger.debugThreadFine("Already Registered:" + (enforcer != null));
        EnforcerGroupTree tree = null;
        // A new enforcer uses the tree retrieved or created in this transaction; a registered one
        // uses the tree it already belongs to.
        if (enforcer == null)
        {
            tree = EnforcerManager.retrieveOrCreateEnforcerGroupTree(transaction);
        }
        else
        {
            tree = EnforcerManager.getTreeFromEnforcer(enforcer);
        }
        if (tree == null)
        {
            // Thrown inside the caller's transaction, so enforcerRegisterMain rolls it back.
            throw new ScmServerError("Can't retrieve or create EnforcerGroupTree!");
        }

        EnforcerGroup globalGroup = tree.getEnforcerGroup();
        EnforcerGroup group = null;

        String enforcerName = data.getEnforcerInfo().getComputerName();
        String primaryEnforcerId = data.getEnforcerInfo().getOptPrimaryEnforcerID();
        if (primaryEnforcerId != null && primaryEnforcerId.length() > 0)
        {
            SemEnforcer prinmaryEnforcer = EnforcerManager.searchEnforcerByIdInTree(tree, primaryEnforcerId);
            // A primary id that is not found in this tree leaves group null, so the preferred or
            // default rules decide. Names are compared ignoring case, so MyHost and myhost count
            // as the primary itself.
            if (prinmaryEnforcer != null)
            {
                // The primary itself gets no group here and falls through to the preferred or default group.
                if (enforcerName.equalsIgnoreCase(prinmaryEnforcer.getName()))
                {
                    ServerLogger.debugThreadInfo("EnforcerRequestHandler>> retrieveOrCreateGroup: Found that the incoming enforcer is primary itself!");
                }
                else
                {
                    group = EnforcerManager.getGroup(prinmaryEnforcer);
                    ServerLogger.debugThreadInfo("EnforcerRequestHandler>> retrieveOrCreateGroup: Got group by primary enforcer ID!");
                }
            }
        }

        if (group == null)
        {
            String preferredGroupName = data.getEnforcerInfo().getOptPreferredGroup();
            int runningMode = data.getEnforcerInfo().getRunningMode();
            // A non-empty preferred name takes priority over the existing group even for a
            // registered enforcer, so changing the name moves the enforcer through the caller's id
            // comparison.
            if (! StringUtilities.isEmpty(preferredGroupName))
            {
                group = EnforcerManager.retrieveOrCreatePreferredGroup(globalGroup, preferredGroupName, runningMode, transaction);
                ServerLogger.debugThreadInfo("EnforcerRequestHandler>> retrieveOrCreateGroup: Go for preferred group!");
            }
            else if (enforcer != null)
            {
                group = EnforcerManager.getGroup(enforcer);
                ServerLogger.debugThreadInfo("EnforcerRequestHandler>> retrieveOrCreateGroup: Got group by existing enforcer entry!");
            }
            else
            {
                group = EnforcerManager.retrieveOrCreatePreferredGroup(globalGroup, null, runningMode, transaction);
                ServerLogger.debugThreadInfo("EnforcerRequestHandler>> retrieveOrCreateGroup: Go for default group!");
            }
        }

        return group;
    }

    private void setupReponse(EnforcerRegResult result) throws Exception
    {
        if (result != null)
        {
            // The body is the result bytes with a CRLF written before and after them.
            response.setContentType("text/plain; charset=UTF-8");
            OutputStream os = response.getOutputStream();

            os.write("\r\n".getBytes(Charset.defaultCharset()));

            try
            {
                // If getBytes or this write fails, the failure is only logged and the trailing
                // CRLF is still written, so the client can receive a body made only of the two
                // line breaks.
                os.write(result.getBytes());
            }
            catch (Exception ex)
            {
                ServerLogger.log(this, ex);
            }

            os.write("\r\n".getBytes(Charset.defaultCharset()));
        }
        else
        {
            // Error responses always use status 500; only the message text differs.
            if (respStr != null) response.sendError(500, respStr);
            else response.sendError(500);
        }
    }

    private void enforcerStatusChange() throws IOException
    {
        ServerLogger.debugThread(Level.WARNING, "EnforcerRequestHandler>> enforcerStatusChange: Begin...");
        String enforcerId = (String) requestData.get("id");
        // A missing id or mode is answered with the message 1. A failed state update below is
        // answered with 2.
        if (enforcerId == null || enforcerId.length() < 1)
        {
            response.sendError(500, "1");
            return;
        }

        String operationMode = (String) requestData.get("md");
        if (operationMode == null || operationMode.length() < 1)
        {
            response.sendError(500, "1");
            return;
        }

        // Only the exact string 1 counts as active, so values such as 0, 2 or true all set the
        // enforcer inactive.
        boolean active = operationMode.equals("1");

        ServerLogger.debugThread(Level.WARNING, "EnforcerRequestHandler>> enforcerStatusChange: id=" + enforcerId +
                ", md=" + operationMode + ", active=" + active);

        try
        {
            EnforcerManager.updateEnforcerState(enforcerId, active, null);
        }
        catch (Throwable ex)
        {
            ServerLogger.log(this, ex);
            ServerLogger.debugThread(Level.WARNING, "EnforcerRequestHandler>> enforcerStatusChange: Error-> " +
                    ex.getMessage());
            // After sendError the method still logs completion and returns normally, so
            // handleRequest does not treat this as an error.
            response.sendError(500, "2");
        }

        ServerLogger.debugThread(Level.WARNING, "EnforcerRequestHandler>> enforcerStatusChange: Done!");
    }
}
