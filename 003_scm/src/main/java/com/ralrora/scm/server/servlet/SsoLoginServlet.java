package com.ralrora.scm.server.servlet;

import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.consolemanager.RequestHandler;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that performs a console login from a single sign-on ticket.
 */
public class SsoLoginServlet extends HttpServlet
{
    private static final long serialVersionUID = 1L;

    /**
     * Initialize the servlet
     */
    @Override
    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        doPost(request, response);
    }

    /**
     * Reads the SSO ticket from the AuthKey parameter and performs a console
     * login with its user, domain and SSO data
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {

        // set the format to UTF-8 for the request object
        request.setCharacterEncoding("UTF-8");

        // wrap the request
        RequestData requestData = new RequestData(request, response);
        
        // The AuthKey parameter carries the ticket as Base64.
        String ticketByte = (String)requestData.get("AuthKey");
        String oldThreadName = Thread.currentThread().getName();
        Ticket ticket = null;
        try
        {
            ticket = Ticket.readBase64(ticketByte);
            // The ticket fields fill the same keys an ordinary login request carries. The SSO data
            // takes the Password slot.
            requestData.put("ActionType", "Login");
            requestData.put("UserID", ticket.getUserName());
            requestData.put("Domain", ticket.getDomainName());
            requestData.put("Password", ticket.getSsoData());
            requestData.put("RequesterSchemaVersion", "14.3.1.1100");
            ConsoleSession consoleSession = new ConsoleSession(request);
            // The handler instance is not kept, so only the work done in its constructor has any
            // effect.
            new RequestHandler(consoleSession, requestData);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // A ServletException is rethrown as is and anything else, IOException included, is
            // wrapped. The container therefore only sees ServletException from the login.
            if (e instanceof ServletException)
            {
                throw (ServletException)e;
            }
            throw new ServletException(e);
        }
        finally
        {
            Thread.currentThread().setName(oldThreadName);
        }
    }

    /**
     * Servlet logging info
     */
    public String getServletInfo()
    {
        return "Console Servlet";
    }
}
