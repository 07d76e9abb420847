/*
 * Holds one script definition: a set of optional attributes, a required feedback method and
 * optional text content. It moves that definition between SAX attributes, a DOM element and a
 * UTF-8 XML byte stream. Both readers, initByAttributes and importFromElement, leave a field
 * unchanged when its attribute is absent, parse flags as "1" for true, map the Type and
 * FeedbackMethod names to integer codes, and reject a missing FeedbackMethod. Both writers,
 * exportToElement and doSerialize, call validate first and write each non-null field back as
 * "1"/"0" or as a code name. Once the inherited readonly flag is set, the setters refuse changes.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SmcScript extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    /**
     * the value:"SSC_SCRIPT_CUSTOMIZED"
     */
    public static final Integer SSC_SCRIPT_CUSTOMIZED = Integer.valueOf(0);

    /**
     * the value:"SSC_FB_SSHELPER"
     */
    public static final Integer SSC_FB_SSHELPER = Integer.valueOf(0);

    /**
     * the value:"SSC_FB_PROC_RET"
     */
    public static final Integer SSC_FB_PROC_RET = Integer.valueOf(1);

    /**
     * Written as the Name attribute only when non-null; the readers set it only when the attribute
     * is present.
     */
    private String name;

    private String description;

    /**
     * Whether or not the script is safe
     */
    private Boolean safeScript;

    /**
     * File Extension Name
     */
    private String fileExtName;

    /**
     * Holds a Type code, and only 0 has a name. Any other value stored through setOptType makes
     * getOptTypeValue and both writers throw ValidationException.
     */
    private Integer type;

    private String launcher;

    /**
     * Whether launcher UI is required
     */
    private Boolean showLauncherGui;

    /**
     * Feedback-Method
     */
    private Integer feedbackMethod;

    /**
     * Maximum allowed time to run the script
     */
    private Long maxRunningTime;

    /**
     * Whether to terminate the process when max running time exceeded
     */
    private Boolean terminateWhenTimeout;

    /**
     * Script text. SAX parsing fills it through putTextContent and DOM import fills it from the
     * CDATA section. When it is non-null, doSerialize writes it and skips the children.
     */
    private String content;

    /*
     * Constructor of SmcScript
     */
    public SmcScript() {
        // nameSpace is inherited. doSerialize writes it as the NameSpace attribute, but
        // exportToElement does not.
        nameSpace = "agent";
    }

    @Override
    public String getObjectTypeName() {
        // Same string as the element name that both writers create and that importFromElement
        // requires.
        return "SmcScript";
    }

    /**
     * if exist
     * 
     * @return if empty, return null
     */
    public String getOptName()

    {
        return name;
    }

    /**
     * @param value
     */
    public void setOptName(String value)

    {
        // Every setter has this guard. After setReadonly, a change throws Error, which is outside
        // the Exception hierarchy, so catch (Exception) blocks do not intercept it.
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        name = value;
    }

    /**
     * if exist
     * 
     * @return if empty, return null
     */
    public String getOptDescription()

    {
        return description;
    }

    /**
     * @param value
     */
    public void setOptDescription(String value)

    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        description = value;
    }

    /**
     * always exist if created
     * 
     * @return if empty, return "TRUE"
     */
    public Boolean getDefSafeScript()

    {
        // Returns the constant TRUE and never reads safeScript, so the answer is the same whether
        // or not the attribute was set.
        return Boolean.TRUE;
    }

    /**
     * if exist
     * 
     * @return if empty, return null
     */
    public Boolean getOptSafeScript()

    {
        return safeScript;
    }

    /**
     * @param value
     */
    public void setOptSafeScript(Boolean value)

    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        safeScript = value;
    }

    /**
     * if exist
     * 
     * @return if empty, return null
     */
    public String getOptFileExtName()

    {
        return fileExtName;
    }

    /**
     * @param value
     */
    public void setOptFileExtName(String value)

    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        fileExtName = value;
    }

    /**
     * always exist if created
     * 
     * @return if empty, return "SSC_SCRIPT_CUSTOMIZED"
     */
    public Integer getDefType()

    {
        // Returns code 0 whatever type holds; type itself stays null unless a Type was read or
        // set.
        return SSC_SCRIPT_CUSTOMIZED;
    }

    /**
     * if exist
     * 
     * @return if empty, return null
     */
    public Integer getOptType()

    {
        return type;
    }

    /**
     * 
     * @return the value string
     */
    public String getOptTypeValue() throws ValidationException

    {
        // A null type gives null rather than an error; the writers check for null before calling
        // this.
        if (type == null)
            return null;
        String r = null;

        // Only code 0 has a name. For example, type 2 stored through setOptType makes this throw
        // "SmcScript/Type: invalid attribute value:2!".
        switch (type.intValue()) {
        case 0:
            r = "SSC_SCRIPT_CUSTOMIZED";
            break;
        default:
            throw new ValidationException("SmcScript/Type: invalid attribute value:" + type.intValue() + "!");
        }
        return r;
    }

    /**
     * @param value
     */
    public void setOptType(Integer value)

    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        // Stores any Integer without a range check; an unknown code is caught only later, when it
        // is turned back into a name.
        type = value;
    }

    /**
     * 
     * @param vString
     */
    public void setOptTypeValue(String vString) throws ValidationException

    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        // Null clears the type. In setFeedbackMethodValue, by contrast, null falls through to the
        // exception.
        if (vString == null) {
            type = null;
            return;
        }
        if ("SSC_SCRIPT_CUSTOMIZED".equals(vString))
            type = SSC_SCRIPT_CUSTOMIZED;
        else
            throw new ValidationException("SmcScript/Type: invalid attribute value:" + vString + "!");
    }

    /**
     * if exist
     * 
     * @return if empty, return null
     */
    public String getOptLauncher()

    {
        return launcher;
    }

    /**
     * @param value
     */
    public void setOptLauncher(String value)

    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        launcher = value;
    }

    /**
     * always exist if created
     * 
     * @return if empty, return "FALSE"
     */
    public Boolean getDefShowLauncherGui()

    {
        // Returns the constant FALSE without reading showLauncherGui.
        return Boolean.FALSE;
    }

    /**
     * if exist
     * 
     * @return if empty, return null
     */
    public Boolean getOptShowLauncherGui()

    {
        return showLauncherGui;
    }

    /**
     * @param value
     */
    public void setOptShowLauncherGui(Boolean value)

    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        showLauncherGui = value;
    }

    /**
     * always exist
     * 
     * @return required by checking
     */
    public Integer getFeedbackMethod()

    {
        // Can be null on a new object, even though validate requires a value before any export.
        return feedbackMethod;
    }

    /**
     * 
     * @return the value string
     */
    public String getFeedbackMethodValue() throws ValidationException

    {
        if (feedbackMethod == null)
            return null;
        String r = null;

        // Codes 0 and 1 map to their names; for example, 1 gives "SSC_FB_PROC_RET". Any other code
        // throws.
        switch (feedbackMethod.intValue()) {
        case 0:
            r = "SSC_FB_SSHELPER";
            break;
        case 1:
            r = "SSC_FB_PROC_RET";
            break;
        default:
            throw new ValidationException("SmcScript/FeedbackMethod: invalid attribute value:"
                    + feedbackMethod.intValue() + "!");
        }
        return r;
    }

    /**
     * @param value
     */
    public void setFeedbackMethod(Integer value)

    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        // Accepts null or any code. validate rejects null, and the value getter rejects codes
        // other than 0 and 1.
        feedbackMethod = value;
    }

    /**
     * 
     * @param vString
     */
    public void setFeedbackMethodValue(String vString) throws ValidationException

    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        // Only the two exact, case-sensitive names are accepted. Null or "ssc_fb_proc_ret" throws
        // ValidationException.
        if ("SSC_FB_SSHELPER".equals(vString))
            feedbackMethod = SSC_FB_SSHELPER;
        else if ("SSC_FB_PROC_RET".equals(vString))
            feedbackMethod = SSC_FB_PROC_RET;
        else
            throw new ValidationException("SmcScript/FeedbackMethod: invalid attribute value:" + vString + "!");
    }

    /**
     * if exist
     * 
     * @return if empty, return null
     */
    public Long getOptMaxRunningTime()

    {
        return maxRunningTime;
    }

    /**
     * @param value
     */
    public void setOptMaxRunningTime(Long value)

    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        // No range check is made; a negative or zero value is stored and written as given.
        maxRunningTime = value;
    }

    /**
     * always exist if created
     * 
     * @return if empty, return "TRUE"
     */
    public Boolean getDefTerminateWhenTimeout()

    {
        // Returns the constant TRUE without reading terminateWhenTimeout.
        return Boolean.TRUE;
    }

    /**
     * if exist
     * 
     * @return if empty, return null
     */
    public Boolean getOptTerminateWhenTimeout()

    {
        return terminateWhenTimeout;
    }

    /**
     * @param value
     */
    public void setOptTerminateWhenTimeout(Boolean value)

    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        terminateWhenTimeout = value;
    }

    /**
     * if exist
     * 
     * @return if empty, return null
     */
    public String getOptContent()

    {
        return content;
    }

    /**
     * @param value
     */
    public void setOptContent(String value)

    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        content = value;
    }

    /**
     * return the type of get object type of this object
     * 
     * @return the type of get object type of this object
     */
    @Override
    public int getObjectType()

    {
        // Fixed numeric code for this class, distinct from the 327704 returned by
        // SmcServiceProtection.
        return 327700;
    }

    /**
     * validation
     * 
     * @throws ValidationException
     *             : throw exceptions
     */
    @Override
    public void validate() throws ValidationException

    {
        // FeedbackMethod is the only required field. Both writers call this first, so nothing is
        // produced while it is null.
        if (feedbackMethod == null)
            throw new ValidationException("SmcScript/FeedbackMethod: attribute is required!");
    }

    /**
     * Insert a son object into the children list
     * 
     * @param sonObject
     *            : object to be insert
     */
    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException

    {
    }

    /**
     * 
     * @param tContent
     */
    @Override
    public void putTextContent(String tContent) throws SAXException

    {
        // Each call replaces content rather than appending to it, and it skips the readonly guard
        // used by setOptContent.
        content = tContent;
    }

    /**
     * init the object by the attributeList
     * 
     * @param attris
     *            : SAX2 Attributes
     * @exception SAXException
     */
    @Override
    public void initByAttributes(Attributes attris) throws SAXException

    {
        // Every failure below is rethrown wrapped in a SAXException, including the
        // ValidationException for a bad Type, FeedbackMethod or MaxRunningTime. An absent
        // attribute leaves its field unchanged.
        try {
            String value;

            value = attris.getValue("Name");
            if (value != null)
                name = value;
            value = attris.getValue("Description");
            if (value != null)
                description = value;
            value = attris.getValue("SafeScript");
            // Only "1" is true; "0", "true" or any other present value becomes FALSE.
            if (value != null)
                safeScript = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

            value = attris.getValue("FileExtName");
            if (value != null)
                fileExtName = value;
            value = attris.getValue("Type");
            if (value != null)
                setOptTypeValue(value);

            value = attris.getValue("Launcher");
            if (value != null)
                launcher = value;
            value = attris.getValue("ShowLauncherGui");
            if (value != null)
                showLauncherGui = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

            value = attris.getValue("FeedbackMethod");
            // Required. When it is missing, parsing stops, but the earlier attributes have already
            // been stored.
            if (value != null)
                setFeedbackMethodValue(value);
            else
                throw new ValidationException("SmcScript/FeedbackMethod: attribute is required!");
            value = attris.getValue("MaxRunningTime");
            if (value != null) {
                try {
                    // Decimal parse: "90" gives 90, while "1.5" or "abc" throws
                    // NumberFormatException, which is reported as ValidationException with the
                    // parser's message.
                    maxRunningTime = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("SmcScript/MaxRunningTime: invalid attribute value:" + value + "! "
                            + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("SmcScript/MaxRunningTime: invalid attribute value:" + value + "! "
                            + e.getMessage());
                }
            }
            value = attris.getValue("TerminateWhenTimeout");
            if (value != null)
                terminateWhenTimeout = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Set this object & sons readonly
     */
    @Override
    public void setReadonly()

    {
        // Only delegates to AbstractSchema; this class marks no extra fields itself.
        super.setReadonly();
    }

    /**
     * check the integrity of this object
     */
    @Override
    public void checkIntegrity() throws SAXException

    {
    }

    /**
     * import from an element
     * 
     * @throws ValidationException
     */
    @Override
    public void importFromElement(Element element) throws ValidationException

    {
        // Rejects an element with any other name before reading attributes, so a mismatch changes
        // no field.
        if (!"SmcScript".equals(element.getNodeName()))
            throw new ValidationException("SmcScript: can't import element(" + element.getNodeName() + ")!");
        String value;

        value = XMLHelper.getAttribute(element, "Name");
        if (value != null)
            name = value;
        value = XMLHelper.getAttribute(element, "Description");
        if (value != null)
            description = value;
        value = XMLHelper.getAttribute(element, "SafeScript");
        if (value != null)
            safeScript = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

        value = XMLHelper.getAttribute(element, "FileExtName");
        if (value != null)
            fileExtName = value;
        value = XMLHelper.getAttribute(element, "Type");
        if (value != null)
            setOptTypeValue(value);

        value = XMLHelper.getAttribute(element, "Launcher");
        if (value != null)
            launcher = value;
        value = XMLHelper.getAttribute(element, "ShowLauncherGui");
        if (value != null)
            showLauncherGui = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

        value = XMLHelper.getAttribute(element, "FeedbackMethod");
        // As in initByAttributes, a missing FeedbackMethod throws, but here the
        // ValidationException reaches the caller unwrapped.
        if (value != null)
            setFeedbackMethodValue(value);
        else
            throw new ValidationException("SmcScript/FeedbackMethod: attribute is required!");
        value = XMLHelper.getAttribute(element, "MaxRunningTime");
        if (value != null) {
            try {
                // Any parse failure becomes a ValidationException carrying the value and the
                // parser's message.
                maxRunningTime = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("SmcScript/MaxRunningTime: invalid attribute value:" + value + "! "
                        + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "TerminateWhenTimeout");
        if (value != null)
            terminateWhenTimeout = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

        // Assigned unconditionally, unlike the attributes, so whatever getCDATASection returns
        // replaces earlier content.
        content = XMLHelper.getCDATASection(element);
    }

    /**
     * export to element
     * 
     * @throws ValidationException
     */
    @Override
    public Element exportToElement(Document doc) throws ValidationException

    {
        // Validating first means a null feedbackMethod throws before any element is created.
        validate();
        Element element = doc.createElement("SmcScript");
        if (name != null)
            element.setAttribute("Name", name);
        if (description != null)
            element.setAttribute("Description", description);
        if (safeScript != null)
            element.setAttribute("SafeScript", safeScript.booleanValue() ? "1" : "0");
        if (fileExtName != null)
            element.setAttribute("FileExtName", fileExtName);
        // Converted back to its name, which throws for any code other than 0.
        if (type != null)
            element.setAttribute("Type", getOptTypeValue());
        if (launcher != null)
            element.setAttribute("Launcher", launcher);
        if (showLauncherGui != null)
            element.setAttribute("ShowLauncherGui", showLauncherGui.booleanValue() ? "1" : "0");
        if (feedbackMethod != null)
            element.setAttribute("FeedbackMethod", getFeedbackMethodValue());
        if (maxRunningTime != null)
            element.setAttribute("MaxRunningTime", maxRunningTime.toString());
        if (terminateWhenTimeout != null)
            element.setAttribute("TerminateWhenTimeout", terminateWhenTimeout.booleanValue() ? "1" : "0");

        // Content goes in as a CDATA section placed before any child elements.
        if (content != null) {
            Node n = doc.createCDATASection(content);
            element.appendChild(n);
        }
        Vector v;
        Transportable t;

        // Children come from the inherited list. Each must be Transportable, or the cast throws
        // ClassCastException.
        v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    /**
     * serialize a object to byte
     * 
     * @throws ValidationException
     *             : required attributes not exites, any exceptions during write to outputStream
     */
    @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException

    {
        try {
            validate();
            // Each attribute is appended with a trailing space, and the whole tag is trimmed
            // before writing. For example, feedbackMethod 1 alone with the default nameSpace gives
            // <SmcScript FeedbackMethod="SSC_FB_PROC_RET" NameSpace="agent"/>.
            StringBuffer strAttrs = new StringBuffer("<SmcScript ");
            if (null != name)
                strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
            if (null != description)
                strAttrs.append("Description=\"").append(checkXMLContent(description)).append("\" ");
            if (null != safeScript)
                strAttrs.append("SafeScript=").append(safeScript.booleanValue() ? "\"1\" " : "\"0\" ");
            if (null != fileExtName)
                strAttrs.append("FileExtName=\"").append(checkXMLContent(fileExtName)).append("\" ");
            if (null != type)
                strAttrs.append("Type=\"").append(getOptTypeValue()).append("\" ");
            if (null != launcher)
                strAttrs.append("Launcher=\"").append(checkXMLContent(launcher)).append("\" ");
            if (null != showLauncherGui)
                strAttrs.append("ShowLauncherGui=").append(showLauncherGui.booleanValue() ? "\"1\" " : "\"0\" ");
            if (null != feedbackMethod)
                strAttrs.append("FeedbackMethod=\"").append(getFeedbackMethodValue()).append("\" ");
            if (null != maxRunningTime)
                strAttrs.append("MaxRunningTime=\"").append(maxRunningTime.toString()).append("\" ");
            if (null != terminateWhenTimeout)
                strAttrs.append("TerminateWhenTimeout=").append(terminateWhenTimeout.booleanValue() ? "\"1\" " : "\"0\" ");

            // A null or blank nameSpace omits the attribute; the constructor sets it to "agent".
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            StringBuffer strSimple = new StringBuffer(">");
            // With content, the element is closed right after the CDATA section and the method
            // returns, so children are not written in this case.
            if (null != content) {
                strSimple.append(toCDATASection(content));
                strSimple.append("</SmcScript>");
                os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
                return; // simple elements
            }
            boolean closed = false;

            Vector v;
            Transportable t;

            v = getChildren();
            int cNum = v.size();
            // Without content, the start tag stays open until the child count is known. Children
            // give '>' then each child then '</SmcScript>'; no children give '/>'.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else
                os_for_xml_generating.write("</SmcScript>".getBytes("UTF-8"));

            return;
        } catch (IOException e) {
            // Only the message of the I/O failure is kept; the original exception is not attached
            // as a cause.
            throw new ValidationException(e.getMessage());
        }
        
    }
}
