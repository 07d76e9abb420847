/*
 * Answers a request with a JNLP descriptor that lists two JAR resources and asks for all
 * permissions. The descriptor's codebase is built from the incoming request, so the relative JAR
 * paths resolve against the same scheme, host and port the client used. Nothing is read from the
 * request body and no state is kept between requests.
 */
package com.ralrora.scm.server.servlet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The SunJnlpServlet class serves a JNLP descriptor for the runtime JARs
 * (smtp.jar and mailapi.jar) of the manager.
 * 
 */
public class SunJnlpServlet extends NamedHttpServlet {
    private static final long serialVersionUID = 1L;

    @Override
    protected void handleRequest(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        // The JNLP MIME type lets the client hand the response to its Java Web Start launcher
        // instead of showing it as text.
        response.setContentType("application/x-java-jnlp-file");
        PrintWriter out = response.getWriter();

        out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
        out.write("<jnlp spec=\"1.0+\" codebase=\"");
        out.print(request.getScheme());
        out.write("://");
        out.print(request.getServerName());
        out.write(":");
        out.print(request.getServerPort());
        // The href points back at this servlet so the launcher can fetch the descriptor again from
        // the codebase.
        out.write("/\" href=\"/servlet/SunJnlpServlet\">\r\n\t");
        out.write("<information>\r\n\t\t");
        out.write("<title>Symantec Endpoint Protection Manager Runtime JARs");
        out.write("</title>\r\n\t\t");
        out.write("<vendor>Sun Microsystems");
        out.write("</vendor>\r\n\t\t");
        out.write("<description>\r\n\t\t\tSymantec Endpoint Protection Manager runtime JARs.\r\n\t\t\t");
        out.write("-- smtp.jar\r\n\t\t\t");
        out.write("-- mailapi.jar\r\n\t\t");
        out.write("</description>\r\n\t");
        out.write("</information>\r\n\t");
        out.write("<security>\r\n\t\t");
        // all-permissions asks the launcher to run the listed JARs outside the sandbox.
        out.write("<all-permissions/>\r\n\t");
        out.write("</security>\r\n\r\n\t");
        out.write("<resources>\r\n\t\t");
        out.write("<jar href=\"clientpkg/ext/smtp.jar\"/>\r\n\t\t");
        out.write("<jar href=\"clientpkg/ext/mailapi.jar\"/>\r\n\t");
        out.write("</resources>\r\n\t");
        // A component descriptor has no main class; it only supplies the listed resources.
        out.write("<component-desc/>\r\n");
        out.write("</jnlp>\r\n\r\n");
    }

    @Override
    public String getServletInfo() {
        return "Console Servlet";
    }

}
