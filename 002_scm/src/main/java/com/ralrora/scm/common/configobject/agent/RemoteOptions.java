/*
 * Holds the optional settings of a RemoteOptions element, six on/off flags and at most one
 * DelayOptions child, and moves them between Java fields and XML. Values come in either from SAX
 * callbacks (initByAttributes for the flags, placeSonObject for the child) or from a DOM element
 * (importFromElement). They go out either as a DOM element (exportToElement) or as UTF-8 text
 * written straight to a stream (doSerialize). Each flag is a nullable Boolean: null means the
 * attribute is absent, so it is left out on output and never replaced by its default, and callers
 * pick the getDef value themselves. Once setReadonly has run, every setter throws an Error, and
 * the read-only mark is passed down to the DelayOptions child.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** Element: &lt;RemoteOptions> */
public class RemoteOptions extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    /**
     * Sets the namespace that doSerialize writes as the NameSpace attribute, and registers the
     * child group under key 327926, the same key getOptDelayOptions reads.
     */
    public RemoteOptions() {
        nameSpace = "agent";
        // at most one DelayOptions child
        children.put(327926, new ChildGroup(0, 1));
    }


    public String getObjectTypeName() {
        return "RemoteOptions";
    }

    /**
     * default value of <b>DisplayProgress</b>=TRUE
     */
    public Boolean getDefDisplayProgress() {
        // Only reports the default; nothing in this class substitutes it for a null field.
        return Boolean.TRUE;
    }

    /**
     * Set/Get Optional <b> DisplayProgress</b>
     */
    public Boolean getOptDisplayProgress() {
        // Returns null when the attribute was never given or was cleared, so callers wanting the
        // effective value must fall back to getDefDisplayProgress themselves.
        return displayProgress;
    }

    public void setOptDisplayProgress(Boolean value) {
        // Throws Error rather than an Exception, so catch (Exception) blocks such as those in
        // placeSonObject do not intercept it. Passing null clears the flag so it is omitted on
        // output.
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.displayProgress = value;
    }

    private Boolean displayProgress;

    /**
     * default value of <b>DisplayProgressOnThreat</b>=TRUE
     */
    public Boolean getDefDisplayProgressOnThreat() {
        return Boolean.TRUE;
    }

    /**
     * Set/Get Optional <b> DisplayProgressOnThreat</b>
     */
    public Boolean getOptDisplayProgressOnThreat() {
        return displayProgressOnThreat;
    }

    public void setOptDisplayProgressOnThreat(Boolean value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.displayProgressOnThreat = value;
    }

    private Boolean displayProgressOnThreat;

    /**
     * default value of <b>DisplayProgressOnMediumHighThreats</b>=TRUE
     */
    public Boolean getDefDisplayProgressOnMediumHighThreats() {
        return Boolean.TRUE;
    }

    /**
     * Set/Get Optional <b> DisplayProgressOnMediumHighThreats</b>
     */
    public Boolean getOptDisplayProgressOnMediumHighThreats() {
        return displayProgressOnMediumHighThreats;
    }

    public void setOptDisplayProgressOnMediumHighThreats(Boolean value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.displayProgressOnMediumHighThreats = value;
    }

    private Boolean displayProgressOnMediumHighThreats;

    /**
     * default value of <b>CloseScanOnFinish</b>=TRUE
     */
    public Boolean getDefCloseScanOnFinish() {
        return Boolean.TRUE;
    }

    /**
     * Set/Get Optional <b> CloseScanOnFinish</b>
     */
    public Boolean getOptCloseScanOnFinish() {
        return closeScanOnFinish;
    }

    public void setOptCloseScanOnFinish(Boolean value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.closeScanOnFinish = value;
    }

    private Boolean closeScanOnFinish;

    /**
     * default value of <b>AllowUserStop</b>=TRUE
     */
    public Boolean getDefAllowUserStop() {
        return Boolean.TRUE;
    }

    /**
     * Set/Get Optional <b> AllowUserStop</b>
     */
    public Boolean getOptAllowUserStop() {
        return allowUserStop;
    }

    public void setOptAllowUserStop(Boolean value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.allowUserStop = value;
    }

    private Boolean allowUserStop;

    /**
     * default value of <b>AllowUserDelay</b>=FALSE
     */
    public Boolean getDefAllowUserDelay() {
        // AllowUserDelay is the only flag here whose default is FALSE; the other five default to
        // TRUE.
        return Boolean.FALSE;
    }

    /**
     * Set/Get Optional <b> AllowUserDelay</b>
     */
    public Boolean getOptAllowUserDelay() {
        return allowUserDelay;
    }

    public void setOptAllowUserDelay(Boolean value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.allowUserDelay = value;
    }

    private Boolean allowUserDelay;

    /**
     * Set/Get optional child object <b>DelayOptions</b> 
     */
    public DelayOptions getOptDelayOptions() {
        // Looks up the group registered in the constructor. The size check returns null instead of
        // failing when no DelayOptions is attached, and only the first entry is ever read.
        ChildGroup childgroup = children.get(327926);
        if (childgroup.size() > 0) return (DelayOptions) childgroup.get(0);
        return null;
    }

    public void setOptDelayOptions(DelayOptions value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        // A null value removes the existing child, if there is one, rather than storing null; with
        // no child present it does nothing.
        if (value == null) {
            DelayOptions obj = getOptDelayOptions();
            if (obj != null) removeChild(obj);
        } else {
            // Non-null values are handed to the inherited setChild.
            setChild(value);
        }
    }



    public int getObjectType() {
        // Numeric type id of this element; the DelayOptions child group uses the neighbouring key
        // 327926.
        return 327925;
    }

    public void validate() throws ValidationException {
        // Performs no checks, so the validate() calls at the start of exportToElement and
        // doSerialize never reject a RemoteOptions.
        ;
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Only DelayOptions children are kept; any other child object passed in by the parser is
        // silently dropped.
        if (sonObject instanceof DelayOptions) {
            try {
                // Goes through the read-only check. The Error it can throw is neither a
                // RuntimeException nor an Exception, so it escapes both catch blocks unwrapped,
                // while other failures become SAXException.
                setOptDelayOptions((DelayOptions) sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    /**
     * Text content inside the element is ignored.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            // Fields are written directly, bypassing the setters' read-only check. An absent
            // attribute leaves the field unchanged, and only the exact string "1" means true: "0",
            // "true" or "yes" all become FALSE.
            String value = attris.getValue("DisplayProgress");
            if (value != null) {
                this.displayProgress = "1".equals(value) ? true : false;
            }
            value = attris.getValue("DisplayProgressOnThreat");
            if (value != null) {
                this.displayProgressOnThreat = "1".equals(value) ? true : false;
            }
            value = attris.getValue("DisplayProgressOnMediumHighThreats");
            if (value != null) {
                this.displayProgressOnMediumHighThreats = "1".equals(value) ? true : false;
            }
            value = attris.getValue("CloseScanOnFinish");
            if (value != null) {
                this.closeScanOnFinish = "1".equals(value) ? true : false;
            }
            value = attris.getValue("AllowUserStop");
            if (value != null) {
                this.allowUserStop = "1".equals(value) ? true : false;
            }
            value = attris.getValue("AllowUserDelay");
            if (value != null) {
                this.allowUserDelay = "1".equals(value) ? true : false;
            }
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly() {
        // Marks this object first, then the DelayOptions child, so the whole subtree rejects
        // changes.
        super.setReadonly();
        if (getOptDelayOptions() != null) getOptDelayOptions().setReadonly();
    }

    public void checkIntegrity() throws SAXException {
        ;
    }

    public void importFromElement(Element element) throws ValidationException {
        // Rejects elements with any other node name before touching a field, so a mismatch leaves
        // the object unchanged.
        if (!"RemoteOptions".equals(element.getNodeName())) {
            throw new ValidationException("RemoteOptions: can't import element(" + element.getNodeName() + ")!");
        }
        // Same rule as initByAttributes: a missing attribute keeps the current value, "1" is TRUE
        // and any other text FALSE. Fields are set directly with no read-only check.
        String   value = XMLHelper.getAttribute(element, "DisplayProgress");
        if (value != null) {
            this.displayProgress = "1".equals(value) ? true : false;
        }
        value = XMLHelper.getAttribute(element, "DisplayProgressOnThreat");
        if (value != null) {
            this.displayProgressOnThreat = "1".equals(value) ? true : false;
        }
        value = XMLHelper.getAttribute(element, "DisplayProgressOnMediumHighThreats");
        if (value != null) {
            this.displayProgressOnMediumHighThreats = "1".equals(value) ? true : false;
        }
        value = XMLHelper.getAttribute(element, "CloseScanOnFinish");
        if (value != null) {
            this.closeScanOnFinish = "1".equals(value) ? true : false;
        }
        value = XMLHelper.getAttribute(element, "AllowUserStop");
        if (value != null) {
            this.allowUserStop = "1".equals(value) ? true : false;
        }
        value = XMLHelper.getAttribute(element, "AllowUserDelay");
        if (value != null) {
            this.allowUserDelay = "1".equals(value) ? true : false;
        }
        // Only the first DelayOptions element is imported and any further ones are ignored. It is
        // fully built before setOptDelayOptions, which does apply the read-only check and throws
        // Error on a read-only object.
        ArrayList<Element> delayOptionsElements = XMLHelper.getChildElementByName(element, "DelayOptions");
        if (delayOptionsElements.size() > 0) {
            DelayOptions delayOptionsObj = new DelayOptions();
            delayOptionsObj.importFromElement(delayOptionsElements.get(0));
            setOptDelayOptions(delayOptionsObj);
        }
    }

    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        // Flags are written as "1" or "0" and null flags are left out, matching what
        // importFromElement reads back. Unlike doSerialize, no NameSpace attribute is added.
        Element element = doc.createElement("RemoteOptions");
        if (this.displayProgress != null) {
            element.setAttribute("DisplayProgress", this.displayProgress ? "1" : "0");
        }
        if (this.displayProgressOnThreat != null) {
            element.setAttribute("DisplayProgressOnThreat", this.displayProgressOnThreat ? "1" : "0");
        }
        if (this.displayProgressOnMediumHighThreats != null) {
            element.setAttribute("DisplayProgressOnMediumHighThreats", this.displayProgressOnMediumHighThreats ? "1" : "0");
        }
        if (this.closeScanOnFinish != null) {
            element.setAttribute("CloseScanOnFinish", this.closeScanOnFinish ? "1" : "0");
        }
        if (this.allowUserStop != null) {
            element.setAttribute("AllowUserStop", this.allowUserStop ? "1" : "0");
        }
        if (this.allowUserDelay != null) {
            element.setAttribute("AllowUserDelay", this.allowUserDelay ? "1" : "0");
        }
        // Every child must implement Transportable, since each one is cast before its own
        // exportToElement result is appended in list order.
        Vector<?> childList = getChildren();
        for (int i = 0; i < childList.size(); i++) {
            Transportable child = (Transportable) childList.get(i);
            element.appendChild(child.exportToElement(doc));
        }
        return element;
    }



    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();
            // Each attribute is appended with a trailing space, and trim drops the last one so the
            // tag ends cleanly. Example: with only DisplayProgress set to TRUE and no children,
            // the stream gets <RemoteOptions DisplayProgress="1" NameSpace="agent"/>.
            StringBuffer strAttrs = new StringBuffer("<RemoteOptions ");
            if (this.displayProgress != null) {
                strAttrs.append("DisplayProgress=").append(this.displayProgress ? "\"1\" " : "\"0\" ");
            }
            if (this.displayProgressOnThreat != null) {
                strAttrs.append("DisplayProgressOnThreat=").append(this.displayProgressOnThreat ? "\"1\" " : "\"0\" ");
            }
            if (this.displayProgressOnMediumHighThreats != null) {
                strAttrs.append("DisplayProgressOnMediumHighThreats=").append(this.displayProgressOnMediumHighThreats ? "\"1\" " : "\"0\" ");
            }
            if (this.closeScanOnFinish != null) {
                strAttrs.append("CloseScanOnFinish=").append(this.closeScanOnFinish ? "\"1\" " : "\"0\" ");
            }
            if (this.allowUserStop != null) {
                strAttrs.append("AllowUserStop=").append(this.allowUserStop ? "\"1\" " : "\"0\" ");
            }
            if (this.allowUserDelay != null) {
                strAttrs.append("AllowUserDelay=").append(this.allowUserDelay ? "\"1\" " : "\"0\" ");
            }
            // nameSpace is set to "agent" in the constructor; a null or blank value omits the
            // attribute.
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> childList = getChildren();
            int childCount = childList.size();
            // With children, '>' closes the start tag and each child writes its own markup
            // straight into the same stream before the closing tag. Without children, a
            // self-closing '/>' is written instead.
            if (childCount > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < childList.size(); i++) {
                    Transportable child = (Transportable) childList.get(i);
                    child.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</RemoteOptions>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Stream failures are reported as ValidationException carrying only the IOException
            // message; the cause itself is not passed along.
            throw new ValidationException(e.getMessage());
        }
    }

}
