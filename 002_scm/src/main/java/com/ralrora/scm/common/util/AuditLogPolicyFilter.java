/*
 * Runs policy XML through an XSLT stylesheet loaded from the classpath and writes the filtered
 * result to the caller's stream. A single Transformer is built when the instance is constructed
 * and serves every call. get hands out a lazily created shared instance. setXmlIndentOn changes
 * that transformer's output settings for later transforms, and safeTransform applies the
 * transformer under a lock.
 */
package com.ralrora.scm.common.util;

import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Helps remove various properties of policies that are irrelevant to an audit log.
 */
public class AuditLogPolicyFilter {

    private static final String SAFE_POLICY_XSLT = "com/ralrora/scm/util/template/policy_filter_for_audit_log.xsl";
    
    private static AuditLogPolicyFilter singleton = null;  // Lazy-loaded
    
    /**
     * Field initializers run in declaration order, so this stream is opened before the transformer
     * below reads it.
     */
    private final InputStream xsltInputStream =
        AuditLogPolicyFilter.class.getClassLoader().getResourceAsStream(SAFE_POLICY_XSLT);

    /**
     * Building the transformer can throw TransformerConfigurationException, which is why the
     * constructor and get declare it.
     */
    private final Transformer transformer =
        TransformerFactory.newInstance().newTransformer(new StreamSource(xsltInputStream));
    
    
    /**
     * Gets a singleton instance. 
     * @throws TransformerConfigurationException 
     */
    public static synchronized AuditLogPolicyFilter get() throws TransformerConfigurationException {
        if (singleton == null) {
            singleton = new AuditLogPolicyFilter();
        }
        return singleton;
    }
    
    
    public AuditLogPolicyFilter () throws TransformerConfigurationException {
    }
    
    
    
    public long safeTransform(InputStream in, OutputStream out) {
        long size = 0L;
        
        try {
            Source srcXML = new StreamSource(in);
            Result transformedXML = new StreamResult(out);
            // A Transformer must not be used by two threads at once, and every caller of the
            // shared instance uses this one.
            synchronized (transformer) {
                transformer.transform(srcXML, transformedXML);
            }
            
        } catch (TransformerConfigurationException ex) {
            // Failures are only printed, not rethrown, so the caller still gets a normal return.
            System.out.println(String.format("ERROR: safeTransform configuration exception: %s", ex.getMessage()));
            
        } catch (TransformerException ex) {
            System.out.println(String.format("ERROR: safeTransform tranform exception: %s", ex.getMessage()));
            
        } catch (Exception ex) {               
            System.out.println(String.format("ERROR: safeTransform exception: %s", ex.getMessage()));
        }
        return size;
    }
    
    
    public AuditLogPolicyFilter setXmlIndentOn(boolean value) {
        if (value) {
            // Sets an indentation width of two spaces through the Apache XSLT output key. The
            // settings stay on the shared transformer, and returning this allows chaining.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        } else {
            transformer.setOutputProperty(OutputKeys.INDENT, "no");
        }
        return this;
    }

}
