package com.ralrora.scm.server.servlet;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The data of one request to the server: the request parameters by name (first value of each),
 * plus whatever the servlet or a handler puts in (multipart parts, the session id, ...), together
 * with the HTTP request and response it came with. Requests made inside the server (tools, web
 * services) have no HTTP request.
 */
public class RequestData extends Hashtable<String, Object> {
    private static final long serialVersionUID = 1L;

    /**
     * Hashtable is serializable but the HTTP objects are not carried along; a deserialized copy
     * holds null here.
     */
    private final transient HttpServletRequest request;
    private final transient HttpServletResponse response;

    /**
     * An empty request with no HTTP request behind it.
     */
    public RequestData() {
        this(null, null);
    }

    /**
     * Reads the parameters of the given request.
     *
     * @param request the HTTP request.
     * @param response the HTTP response to the request.
     */
    public RequestData(HttpServletRequest request, HttpServletResponse response) {
        this.request = request;
        this.response = response;
        if (request != null) {
            Enumeration<String> names = request.getParameterNames();
            while (names != null && names.hasMoreElements()) {
                String name = names.nextElement();
                // Only the first value is kept here; getValues returns all of them.
                String value = request.getParameter(name);
                // Hashtable takes no null key or value, hence the check.
                if (name != null && value != null)
                    put(name, value);
            }
        }
    }

    /**
     * Holds a value under a name; a null value removes the name, so it reads back as null.
     */
    @Override
    public synchronized Object put(String key, Object value) {
        // Hashtable throws on a null value, so a null value removes the key instead, and a null
        // key with a null value is ignored. A null key with a value still throws.
        if (value == null)
            return key == null ? null : remove(key);
        return super.put(key, value);
    }

    /**
     * @return the HTTP request, or null for a request made inside the server.
     */
    public HttpServletRequest getRequest() {
        return request;
    }

    /**
     * @return the HTTP response, or null for a request made inside the server.
     */
    public HttpServletResponse getResponse() {
        return response;
    }

    /**
     * @return the address of the requester, or null without an HTTP request.
     */
    public String getRemoteIP() {
        return request == null ? null : request.getRemoteAddr();
    }

    /**
     * @return the body of the HTTP request.
     * @throws IOException when there is no HTTP request or it can't be read.
     */
    public InputStream getInputStream() throws IOException {
        if (request == null)
            throw new IOException("No HTTP request");
        return request.getInputStream();
    }

    /**
     * @return the length of the request body, or -1 when unknown.
     */
    public int getContentLength() {
        // The servlet API also gives -1 when the request has a body of unknown length.
        return request == null ? -1 : request.getContentLength();
    }

    /**
     * All values of a parameter.
     *
     * @param name the parameter name.
     * @return the values of the HTTP request parameter; else the value held under the name as a
     *         one-element array; null if there is none.
     */
    public String[] getValues(String name) {
        if (request != null) {
            // HTTP parameters win over any value put under the same name.
            String[] values = request.getParameterValues(name);
            if (values != null)
                return values;
        }
        Object value = get(name);
        if (value == null)
            return null;
        // A held array is returned as it is, so changes to it show in the held value.
        if (value instanceof String[])
            return (String[]) value;
        return new String[] { value.toString() };
    }
}
