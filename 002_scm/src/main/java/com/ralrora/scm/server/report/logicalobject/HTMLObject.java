/*
 * Holds an HTML body string and a vector of attachment strings, both non-null by default, and can
 * be duplicated through clone.
 */
package com.ralrora.scm.server.report.logicalobject;

import java.util.Vector;

public class HTMLObject implements Cloneable
{
    private String HTMLbody = "";
    private Vector<String> HTMLAttachmentsVector = new Vector<String>();

    public String getHTMLbody()
    {
        return HTMLbody;
    }

    public void setHTMLbody(String htmllbody)
    {
        this.HTMLbody = htmllbody;
    }

    public Vector<String> getHTMLAttachmentsVector()
    {
        return HTMLAttachmentsVector;
    }

    public void setHTMLAttachmentsVector(Vector<String> attachmentsVector)
    {
        HTMLAttachmentsVector = attachmentsVector;
    }
    
    /**
     * super.clone copies the fields shallowly, then the attachment vector is cloned so the copy
     * can add or remove attachments without changing the original's list, while the body string is
     * immutable and can be shared. Null is returned only if super.clone throws.
     */
    @SuppressWarnings("unchecked")
    public HTMLObject clone()
    {
        HTMLObject obj = null;
        try {
            obj = (HTMLObject)super.clone();          
        } catch (CloneNotSupportedException e) {
            // Not expected, this class implements Cloneable.
        }
        if (obj != null) {
            obj.setHTMLbody(getHTMLbody());
            obj.setHTMLAttachmentsVector((Vector<String>)getHTMLAttachmentsVector().clone());
        }
        
        return obj;
    }
}
