/*
 * Holds the login banner settings as a configuration object: an optional LoginBannerTitle string,
 * a required Display flag, and one required LoginBannerText child kept in the child group under
 * key 95. That child is reached only through getLoginBannerText and setLoginBannerText, which read
 * and change that group. Data enters through SAX (initByAttributes, then placeSonObject for each
 * son) or through DOM (importFromElement), and leaves through exportToElement or doSerialize; both
 * writers call validate first, so an object without Display or without the banner text cannot be
 * written. ObsoleteItem entries travel beside the child through every path, and setters refuse
 * changes once setReadonly has run.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.ValidationException;

public class LoginBanner  extends ConfigObject {

    private static final long serialVersionUID = 1L;
    /**
     * Null when the optional title was not given; stored as given, and passed through
     * AbstractSchema.checkXMLContent only when doSerialize writes it.
     */
    private java.lang.String loginBannerTitle;
    /**
     * Required by validate and by both parsers; "1" maps to TRUE and any other text to FALSE.
     */
    private java.lang.Boolean display;

    public LoginBanner() {
        this(true);
    }

    public LoginBanner(boolean needInit) {
        nameSpace = "schema";
        // The LoginBannerText group is registered after init and whatever needInit is, so
        // getLoginBannerText and checkIntegrity find the group after either constructor.
        if (needInit) init();
        // exactly one LoginBannerText child
        children.put(95, new ChildGroup(1, 1));
    }

    @Override
    public String getObjectTypeName() {
        return "LoginBanner";
    }

    public java.lang.String getOptLoginBannerTitle() {
        return this.loginBannerTitle;
    }

    public void setOptLoginBannerTitle(java.lang.String _LoginBannerTitle) {
        // Throws Error rather than an Exception once read-only, leaving the title unchanged; a
        // null title drops the attribute from later output.
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

        setDirty();

        this.loginBannerTitle = _LoginBannerTitle;
    }

    public java.lang.Boolean getDisplay() {
        return this.display;
    }

    public void setDisplay(java.lang.Boolean _Display) {
        // setDisplay(null) is accepted here, but it makes the next validate fail, and with it
        // every export.
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

        setDirty();

        this.display = _Display;
    }

    public com.ralrora.scm.common.configobject.schema.LoginBannerText getLoginBannerText() {
    	// Returns the first entry of the group, or null when the group is empty; it depends on the
    	// group existing, which the constructor ensures.
    	ChildGroup childGroup = children.get(95);
        if (childGroup.size() > 0) return (LoginBannerText)childGroup.get(0);
    	return null;
    }

    public void setLoginBannerText(com.ralrora.scm.common.configobject.schema.LoginBannerText _LoginBannerText) {
        // The read-only check comes before both branches, so neither removal nor replacement can
        // happen on a read-only object.
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

    	// Null means remove: the current text child, if any, is taken out, and validate then
    	// rejects the object until a new one is set; a non-null value goes to setChild.
    	if (_LoginBannerText == null) {
            LoginBannerText obj = getLoginBannerText();
            if (obj != null) {
            	removeChild(obj);
            }
        } else {
        	setChild(_LoginBannerText);
        }  
        
    }

    @Override
    public int getObjectType() {
        return 94;
    }

    @Override
    public void validate() throws com.ralrora.scm.common.configobject.ValidationException {

        // Display is checked first, so an object missing both Display and the banner text reports
        // only Display.
        if (display == null) {
            throw new ValidationException(
                    "LoginBanner/" + "Display" + ": attribute is required!");
        }

        // check if the required element exists
        Object o = this.getLoginBannerText();
        // Relies on getLoginBannerText, so a text child that was removed or never set fails here.
        if (o == null) {
            throw new ValidationException(
                    "LoginBanner/" + "LoginBannerText" + ": attribute is required!");
        }

    }

    @Override
    public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject)
            throws org.xml.sax.SAXException {
        // If not a known child, the object will be dropped
        if ((sonObject instanceof ObsoleteItem)) {
            // Obsolete items are appended and the method returns, so they never reach the
            // LoginBannerText branch.
            this.addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
        // A LoginBannerText son goes through setLoginBannerText, so the read-only check applies
        // during parsing too; the Error it may throw is not an Exception and passes both catches
        // unchanged.
        if ((sonObject instanceof com.ralrora.scm.common.configobject.schema.LoginBannerText)) {
            try {
                LoginBannerText obj = (com.ralrora.scm.common.configobject.schema.LoginBannerText) sonObject;
                setLoginBannerText(obj);
                setClean(false);
                return;
            } catch (RuntimeException re) {
                throw new org.xml.sax.SAXException(re);
            } catch (Exception e) {
                throw new org.xml.sax.SAXException(e);
            }
        }
    }

    @Override
    public void putTextContent(String tContent) throws org.xml.sax.SAXException {
        // do nothing since there is no CDATA for this object
    }

    @Override
    public void initByAttributes(org.xml.sax.Attributes attris)
            throws org.xml.sax.SAXException {
        try {
            //_LoginBannerTitle = Option;
            String val = attris.getValue("LoginBannerTitle");
            // The title is taken as raw text, with no trimming or check.
            if (val != null)
                loginBannerTitle = val;
            //_Display = required;
            val = attris.getValue("Display");
            // A missing Display aborts the whole start tag; the outer catch turns this
            // ValidationException into a SAXException.
            if (val == null) {
                throw new ValidationException(
                        "LoginBanner/" + "Display" + ": attribute is required!");
            }
            display = ("1".equals(val)) ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE;

            readElement(attris);

        } catch (RuntimeException re) {
            throw new org.xml.sax.SAXException(re);
        } catch (Exception e) {
            throw new org.xml.sax.SAXException(e);
        }
    }

    @Override
    public void setReadonly() {
        super.setReadonly();
        // The banner text child is made read-only along with this object, then each obsolete item,
        // so nothing reached through it stays writable.
        if (this.getLoginBannerText() != null) {
            this.getLoginBannerText().setReadonly();
        }
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    @Override
    public void checkIntegrity() throws org.xml.sax.SAXException {
        try {
            // Throws only when fetching or sizing the group fails, for example a
            // NullPointerException if no group were stored under 95; any Throwable is turned into
            // a SAXException.
            children.get(95).size();
        } catch (Throwable thr) {
            throw new org.xml.sax.SAXException("LoginBanner: can't import element == LoginBannerText!");
        }
    }

    @Override
    public void importFromElement(org.w3c.dom.Element element)
            throws com.ralrora.scm.common.configobject.ValidationException {

        // The name check comes first, so a wrong element changes nothing.
        if (!"LoginBanner".equals(element.getNodeName())) {
            throw new ValidationException("LoginBanner: can't import element(" + element.getNodeName() + ")!");
        }

        //_LoginBannerTitle = Option;
        String val = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "LoginBannerTitle");
        if (val != null)
            loginBannerTitle = val;
        //_Display = required;
        val = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Display");
        // Display is checked before any child is read; when it is missing, the title may already
        // have been stored.
        if (val == null) {
            throw new ValidationException(
                    "LoginBanner/" + "Display" + ": attribute is required!");
        }
        display = ("1".equals(val)) ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE;

        java.util.ArrayList<org.w3c.dom.Element> v = null;

        v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "LoginBannerText");
        // Exactly one LoginBannerText element is accepted: zero or two both throw.
        if (v.size() != 1) throw new ValidationException(
                "LoginBanner/" + "LoginBannerText: element is require!");
        // A fresh LoginBannerText is built and filled from the element before it is attached, so a
        // failing import leaves the current text child in place.
        com.ralrora.scm.common.configobject.schema.LoginBannerText loginBannerTextObj = new com.ralrora.scm.common.configobject.schema.LoginBannerText();
        loginBannerTextObj.importFromElement(v.get(0));
        this.setLoginBannerText(loginBannerTextObj);

        java.util.ArrayList<org.w3c.dom.Element> chList = null;

        chList = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ObsoleteItem");
        // Obsolete items follow the same rules as in the other parser: DeletedI is required,
        // DeletedT is optional and parsed as a long, and items added before a failure stay added.
        for (int i = 0; i < chList.size(); i++) {
            org.w3c.dom.Element e = chList.get(i);
            // parsing attribute DeletedI
            String attrDeletedI = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedI");
            if (attrDeletedI == null) {
                throw new ValidationException(
                        "LoginBanner/" + "ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(attrDeletedI);
            // parsing attribute DeletedT
            attrDeletedI = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedT");
            if (attrDeletedI != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(attrDeletedI));
                } catch (Exception epe) {
                    throw new ValidationException(
                            "LoginBanner/" + "ObsoleteItem/DeletedT: invalid attribute value! " + epe.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }

        readElement(element);
        setClean(false);
    }

    @Override
    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
            throws com.ralrora.scm.common.configobject.ValidationException {
        // validate runs before any DOM node is created, so a missing Display or text child throws
        // with nothing built.
        validate();

        org.w3c.dom.Element element = null;

        element = doc.createElement("LoginBanner");

        if (loginBannerTitle != null)
            element.setAttribute("LoginBannerTitle", loginBannerTitle);
        // Display is non-null here because validate has passed; the check just mirrors the
        // optional attributes.
        if (display != null)
            element.setAttribute("Display", display.booleanValue() ? "1" : "0");

        java.util.Vector<?> v = this.getChildren();
        // Every child from getChildren is exported, in that order, before the ObsoleteItem
        // elements.
        for (int i = 0; i < v.size(); i++) {
            com.ralrora.scm.common.configobject.Transportable t =
                    (com.ralrora.scm.common.configobject.Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);

            org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // An item whose getDeletedT is -1L gets no DeletedT attribute.
            if (o.getDeletedT() != -1L)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }

        updateElement(element);

        return element;
    }

    @Override
    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
        // Delegates with appendMetadata false, so no Metadata element is written.
        this.doSerialize(os_for_xml_generating, false);
    }

    @Override
    public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException {
        try {

            validate();

            StringBuffer strAttrs = new StringBuffer();
            strAttrs.append("<LoginBanner ");

            if (loginBannerTitle != null) {
                // Only the title goes through AbstractSchema.checkXMLContent; Display is always
                // "1" or "0", and the namespace and the four trailing values are appended as they
                // are.
                strAttrs.append("LoginBannerTitle=\"").append(AbstractSchema.checkXMLContent(loginBannerTitle)).append("\" ");
            }
            if (display != null) {
                strAttrs.append("Display=").append(display.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            strAttrs.append("_i=\"").append(this.getI()).append("\" ");

            strAttrs.append("_t=\"").append(this.getT()).append("\" ");

            strAttrs.append("_d=\"").append(this.getD()).append("\" ");

            strAttrs.append("_v=\"").append(this.getV()).append("\" ");

            // Trimming removes the trailing space and leaves the start tag open, e.g. <LoginBanner
            // LoginBannerTitle="Welcome" Display="1" NameSpace="schema" _i="..." _t="..." _d="..."
            // _v="...".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            java.util.Vector<?> v = this.getChildren();

            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();

            // Children or obsolete items open the element with '>' and set closed, so the end tag
            // </LoginBanner> is written later.
            if ((cNum > 0) || (oNum > 0)) {
                os_for_xml_generating.write('>');
                closed = true;

                for (int i = 0; i < v.size(); i++) {
                    com.ralrora.scm.common.configobject.Transportable t =
                            (com.ralrora.scm.common.configobject.Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    // write metadata
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer();
                    metaStr.append("<Metadata ").append("ChechSum=\"").append(metadata.getChecksum()).append("\"");

                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }

                    metaStr.append("/>");

                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }

            }
            // When nothing was written inside, the start tag is self-closed with "/>".
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</LoginBanner>".getBytes("UTF-8"));
            }

        } catch (java.io.IOException ie) {

            // The IOException's message, not the exception itself, is passed into the
            // ValidationException.
            throw new ValidationException(ie.getMessage());

        }
    }

}
