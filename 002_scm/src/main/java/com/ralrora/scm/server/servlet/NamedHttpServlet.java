package com.ralrora.scm.server.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A servlet that names the request thread after itself (its class name) while it serves a
 * request, so the server's log tells which servlet wrote a line; the name is set back after.
 */
public abstract class NamedHttpServlet extends HttpServlet {
    /**
     * Bumped by hand only when the serialized form of this class changes.
     */
    private static final long serialVersionUID = 1L;

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        // The old name is read before renaming so that the finally block can put it back.
        Thread thread = Thread.currentThread();
        String oldName = thread.getName();
        thread.setName(getClass().getSimpleName());
        // Container threads are pooled and reused. Without the finally block, a later request on
        // this thread would log under this servlet's name, even after an exception.
        try {
            super.service(request, response);
        } finally {
            thread.setName(oldName);
        }
    }

    /**
     * GET and POST take the same path; other HTTP methods keep HttpServlet's default handling.
     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        handleRequest(request, response);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        handleRequest(request, response);
    }

    /**
     * Serves a GET or POST request.
     */
    protected abstract void handleRequest(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException;
}
