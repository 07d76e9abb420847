/*
 * Stores six optional yes/no switches and three optional hash strings, and converts them between
 * three forms: SAX attributes during parsing, a DOM element, and XML bytes written straight to a
 * stream. Each field is a nullable wrapper in which null means "not set", and both writers skip
 * null fields, so an unset value never reaches the output. Booleans are written as "1" or "0", and
 * on read any present value other than "1" becomes false. Setters refuse changes on a read-only
 * object and mark it dirty before storing. Obsolete-item records travel as child entries in all
 * three forms.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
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

    public class PasswordProtection extends ConfigObject
    {

    private static final long serialVersionUID = 1L;
    public PasswordProtection()
    {
        this(true);
     }

    /**
     * Passing false skips init(), leaving the object with only its namespace set; the no-argument
     * constructor passes true.
     */
    public PasswordProtection(boolean needInit)
    {
        // The namespace is assigned before the optional init() call, and doSerialize writes it as
        // the NameSpace attribute whenever it is non-blank.
        nameSpace="schema";

        if(needInit)
        {
            init();
        }
    }

    public String getObjectTypeName()
    {
        return "PasswordProtection";
    }

    /**
     * Each field stays null until a setter, initByAttributes or importFromElement assigns it; null
     * is kept distinct from false so the exporters can leave the attribute out entirely.
     */
    private Boolean enable;
    private Boolean askPwdWhenOpenAgentGUI;
    private Boolean askPwdWhenExit;
    private Boolean askPwdWhenImportOrExportProfile;
    private Boolean askPwdWhenUninstall;
    private Boolean askPwdWhenCleanwipe;
    private String passwordHash;
    private String password2Hash;
    private String password3Hash;

    /**
     * The default is a constant TRUE, independent of the stored field, while getOptEnable returns
     * the raw nullable field, so a caller that wants an effective value has to combine the two.
     */
    public Boolean getDefEnable()
    {
        return Boolean.TRUE;
    }
    public Boolean getOptEnable()
    {
        return this.enable;
    }
    public void setOptEnable(Boolean value)
    {
        // The read-only check comes before setDirty, so a rejected call changes neither the dirty
        // state nor the value; Error is not an Exception, so catch(Exception) blocks do not catch
        // it.
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
        this.enable = value;
    }
    public Boolean getDefAskPwdWhenOpenAgentGUI()
    {
        return Boolean.TRUE;
    }
    public Boolean getOptAskPwdWhenOpenAgentGUI()
    {
        return this.askPwdWhenOpenAgentGUI;
    }
    public void setOptAskPwdWhenOpenAgentGUI(Boolean value)
    {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
        this.askPwdWhenOpenAgentGUI = value;
    }
    public Boolean getDefAskPwdWhenExit()
    {
        return Boolean.TRUE;
    }
    public Boolean getOptAskPwdWhenExit()
    {
        return this.askPwdWhenExit;
    }
    public void setOptAskPwdWhenExit(Boolean value)
    {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
        this.askPwdWhenExit = value;
    }
    public Boolean getDefAskPwdWhenImportOrExportProfile()
    {
        return Boolean.TRUE;
    }
    public Boolean getOptAskPwdWhenImportOrExportProfile()
    {
        return this.askPwdWhenImportOrExportProfile;
    }
    public void setOptAskPwdWhenImportOrExportProfile(Boolean value)
    {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
        this.askPwdWhenImportOrExportProfile = value;
    }
    public Boolean getDefAskPwdWhenUninstall()
    {
        return Boolean.TRUE;
    }
    public Boolean getOptAskPwdWhenUninstall()
    {
        return this.askPwdWhenUninstall;
    }
    public void setOptAskPwdWhenUninstall(Boolean value)
    {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
        this.askPwdWhenUninstall = value;
    }
    public Boolean getDefAskPwdWhenCleanwipe()
    {
        return Boolean.TRUE;
    }
    public Boolean getOptAskPwdWhenCleanwipe()
    {
        return this.askPwdWhenCleanwipe;
    }
    public void setOptAskPwdWhenCleanwipe(Boolean value)
    {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
        this.askPwdWhenCleanwipe = value;
    }
    /**
     * The hash fields have no default getters, and the setters store the string as given, with no
     * hashing or format check in this class.
     */
    public String getOptPasswordHash()
    {
        return this.passwordHash;
    }
    public void setOptPasswordHash(String value)
    {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
        this.passwordHash = value;
    }
    public String getOptPassword2Hash()
    {
        return this.password2Hash;
    }
    public void setOptPassword2Hash(String value)
    {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
        this.password2Hash = value;
    }
    public String getOptPassword3Hash()
    {
        return this.password3Hash;
    }
    public void setOptPassword3Hash(String value)
    {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
        this.password3Hash = value;
    }

    public int getObjectType()
    {
        return 222;
    }

    /**
     * Accepts every combination of field values, so the validate() calls at the start of
     * exportToElement and doSerialize never throw for this class.
     */
    public void validate() throws ValidationException
    {
    }

    /**
     * Only ObsoleteItem children are kept and mark the object as changed; a child of any other
     * type is dropped without error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        
        if (sonObject instanceof ObsoleteItem)
        {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }
        
    }

    /**
     * Text content is ignored because this element carries its data only in attributes.
     */
    public void putTextContent(String tContent) throws SAXException
    {
    }

    /**
     * initByAttributes
     *
     * @param attris Attributes
     * @throws SAXException
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        // An absent attribute leaves its field as it was rather than resetting it to null, so
        // calling this on a populated object merges values. Example: Enable="0" gives false, and
        // Enable="true" also gives false because only "1" counts as true. Both runtime and checked
        // failures are rethrown as SAXException, so the parser sees a single exception type with
        // the cause attached.
        try
        {
            String value;
            value = attris.getValue("Enable");
            if(value != null)
            {
                enable = "1".equals(value);
            }
            value = attris.getValue("AskPwdWhenOpenAgentGUI");
            if(value != null)
            {
                askPwdWhenOpenAgentGUI = "1".equals(value);
            }
            value = attris.getValue("AskPwdWhenExit");
            if(value != null)
            {
                askPwdWhenExit = "1".equals(value);
            }
            value = attris.getValue("AskPwdWhenImportOrExportProfile");
            if(value != null)
            {
                askPwdWhenImportOrExportProfile = "1".equals(value);
            }
            value = attris.getValue("AskPwdWhenUninstall");
            if(value != null)
            {
                askPwdWhenUninstall = "1".equals(value);
            }
            value = attris.getValue("AskPwdWhenCleanwipe");
            if(value != null)
            {
                askPwdWhenCleanwipe = "1".equals(value);
            }
            value = attris.getValue("PasswordHash");
            if(value != null)
            {
                passwordHash = value;
            }
            value = attris.getValue("Password2Hash");
            if(value != null)
            {
                password2Hash = value;
            }
            value = attris.getValue("Password3Hash");
            if(value != null)
            {
                password3Hash = value;
            }

            // The full attribute set goes to readElement after this class's own fields are filled.
            readElement(attris);

        }
        catch(RuntimeException e)
        {
            throw new SAXException(e);
        }
        catch(Exception e)
        {
            throw new SAXException(e);
        }
    }


    /**
     * The read-only mark set by super is also passed to each obsolete item; objects returned by
     * getChildren are not touched here.
     */
    public void setReadonly()
    {
        super.setReadonly();
        for(int i=0; i<this.getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }
    /**
     * CheckIntegrity
     *
     * @throws SAXException
     */
    public void checkIntegrity() throws SAXException
    {
    }


    /**
     * A mismatched element name is rejected before any field is touched, so a wrong element leaves
     * the object unchanged. Attribute handling follows the same rules as initByAttributes: a
     * missing attribute keeps the old value, and only "1" means true.
     */
    public void importFromElement(Element element) throws ValidationException
    {
        if(!"PasswordProtection".equals(element.getNodeName()))
        {
            throw new ValidationException("PasswordProtection: can't import element("+element.getNodeName()+")!");
        }

        String value;
        value = XMLHelper.getAttribute(element, "Enable");
        if(value != null)
        {
            enable = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "AskPwdWhenOpenAgentGUI");
        if(value != null)
        {
            askPwdWhenOpenAgentGUI = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "AskPwdWhenExit");
        if(value != null)
        {
            askPwdWhenExit = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "AskPwdWhenImportOrExportProfile");
        if(value != null)
        {
            askPwdWhenImportOrExportProfile = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "AskPwdWhenUninstall");
        if(value != null)
        {
            askPwdWhenUninstall = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "AskPwdWhenCleanwipe");
        if(value != null)
        {
            askPwdWhenCleanwipe = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "PasswordHash");
        if(value != null)
        {
            passwordHash = value;
        }
        value = XMLHelper.getAttribute(element, "Password2Hash");
        if(value != null)
        {
            password2Hash = value;
        }
        value = XMLHelper.getAttribute(element, "Password3Hash");
        if(value != null)
        {
            password3Hash = value;
        }
        // Items are appended to any obsolete items already held. Each item needs DeletedI, while
        // DeletedT is optional but must parse as a long, so "1700" is accepted and "abc" throws a
        // ValidationException that carries the parse message. Fields and items set before a
        // failure stay set.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        Element e;
        for(int i=0; i<obsoleteItems.size(); i++)
        {
            e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e,"DeletedI");
            if(deletedI == null)
                throw new ValidationException("PasswordProtection/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e,"DeletedT");
            if(deletedT != null)
            {
                try
                {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch(Exception ex)
                {
                    throw new ValidationException("PasswordProtection/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        readElement(element);
        // Marked as changed only after every attribute, obsolete item and readElement step has
        // succeeded.
        setClean(false);
    }

    /**
     * Builds a new element and leaves the document untouched apart from creating nodes. Every
     * child from getChildren must be Transportable or the cast throws ClassCastException, and each
     * child exports its own subtree.
     */
    public Element exportToElement(Document doc) throws ValidationException
    {
        validate();

        Element element = doc.createElement("PasswordProtection");

        if(enable != null)
            element.setAttribute("Enable", enable?"1":"0");
        if(askPwdWhenOpenAgentGUI != null)
            element.setAttribute("AskPwdWhenOpenAgentGUI", askPwdWhenOpenAgentGUI?"1":"0");
        if(askPwdWhenExit != null)
            element.setAttribute("AskPwdWhenExit", askPwdWhenExit?"1":"0");
        if(askPwdWhenImportOrExportProfile != null)
            element.setAttribute("AskPwdWhenImportOrExportProfile", askPwdWhenImportOrExportProfile?"1":"0");
        if(askPwdWhenUninstall != null)
            element.setAttribute("AskPwdWhenUninstall", askPwdWhenUninstall?"1":"0");
        if(askPwdWhenCleanwipe != null)
            element.setAttribute("AskPwdWhenCleanwipe", askPwdWhenCleanwipe?"1":"0");
        if(passwordHash != null)
            element.setAttribute("PasswordHash", passwordHash);
        if(password2Hash != null)
            element.setAttribute("Password2Hash", password2Hash);
        if(password3Hash != null)
            element.setAttribute("Password3Hash", password3Hash);


        Vector<?> v = getChildren();
        for(int i=0; i<v.size(); i++)
        {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for(int i=0; i<this.getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is treated as "no time" and left out, so importFromElement reads
            // the item back without calling setDeletedT.
            if(o.getDeletedT()!=-1)
            {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        // Runs after all attributes and child elements are in place.
        updateElement(element);

        return element;
    }


    /**
     * Same output as the two-argument form, without the Metadata child.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
      doSerialize(os_for_xml_generating,false);
    }

    /**
     * Writes UTF-8 bytes directly instead of building a DOM tree. Example: with only enable set to
     * TRUE and no children or metadata, the output is <PasswordProtection Enable="1"
     * NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>. Hash values pass through checkXMLContent,
     * while the booleans are always plain 1 or 0.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
    {
        try
        {
            validate();

            StringBuffer strAttrs = new StringBuffer("<PasswordProtection ");
            if(enable != null)
                strAttrs.append("Enable=").append(enable?"\"1\" ":"\"0\" ");
            if(askPwdWhenOpenAgentGUI != null)
                strAttrs.append("AskPwdWhenOpenAgentGUI=").append(askPwdWhenOpenAgentGUI?"\"1\" ":"\"0\" ");
            if(askPwdWhenExit != null)
                strAttrs.append("AskPwdWhenExit=").append(askPwdWhenExit?"\"1\" ":"\"0\" ");
            if(askPwdWhenImportOrExportProfile != null)
                strAttrs.append("AskPwdWhenImportOrExportProfile=").append(askPwdWhenImportOrExportProfile?"\"1\" ":"\"0\" ");
            if(askPwdWhenUninstall != null)
                strAttrs.append("AskPwdWhenUninstall=").append(askPwdWhenUninstall?"\"1\" ":"\"0\" ");
            if(askPwdWhenCleanwipe != null)
                strAttrs.append("AskPwdWhenCleanwipe=").append(askPwdWhenCleanwipe?"\"1\" ":"\"0\" ");
            if(passwordHash != null)
                strAttrs.append("PasswordHash=\"").append(AbstractSchema.checkXMLContent(passwordHash)).append("\" ");
            if(password2Hash != null)
                strAttrs.append("Password2Hash=\"").append(AbstractSchema.checkXMLContent(password2Hash)).append("\" ");
            if(password3Hash != null)
                strAttrs.append("Password3Hash=\"").append(AbstractSchema.checkXMLContent(password3Hash)).append("\" ");

                 
            // A null or all-blank namespace omits the attribute rather than writing an empty
            // value.
            if(this.nameSpace !=null && this.nameSpace.trim().length()>0)
            {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // These four attributes are always written, whatever their values, after the optional
            // fields and NameSpace.
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
                      

            // trim removes the trailing space left by the last attribute, so '>' or "/>" follows
            // the closing quote directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Records whether '>' has been written, which decides at the end between "/>" and a
            // full </PasswordProtection> end tag.
            boolean closed = false;

            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // Children are written before obsolete items, the same order exportToElement uses, and
            // the start tag is opened only when at least one of them exists.
            if(cNum > 0 || oNum > 0)
            {
                os_for_xml_generating.write((int)'>');
                closed = true;            
            
                for(int i=0; i<v.size(); i++)
                {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
    
                for(int i=0; i<this.getObsoleteItemCount(); i++)
                {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
    
            }

            // Metadata also forces the start tag open, so no children plus metadata gives
            // <PasswordProtection …><Metadata ChechSum="…"/></PasswordProtection>; without
            // metadata the owner part is skipped.
            if(appendMetadata)
            {
                MetadataAttributes metadata = getMetadataAttributes();
                if(metadata != null)
                {
                    if(!closed)
                    {
                        os_for_xml_generating.write((int)'>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if(metadata.getOwner() != null)
                    {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            if(!closed)
            {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else
            {
                os_for_xml_generating.write("</PasswordProtection>".getBytes("UTF-8"));
            }
        }
        catch(IOException e)
        {
            // Bytes already written remain in the stream, and only the message of the IOException
            // is kept in the ValidationException.
            throw new ValidationException(e.getMessage());
        }
    }
}
