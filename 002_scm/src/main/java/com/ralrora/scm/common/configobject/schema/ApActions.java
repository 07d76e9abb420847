/*
 * Holds eight optional on/off settings plus a list of SecurityRiskGroup children, kept in the base
 * class's children map under key 608. It is filled either by SAX (initByAttributes, then
 * placeSonObject once per nested object) or from a DOM element (importFromElement). It is written
 * out either as a DOM element (exportToElement) or as streamed UTF-8 XML (doSerialize). In XML,
 * "1" means true and any other present value means false; a null field is left out on output, and
 * the matching getDef method gives the value to fall back on. Once setReadonly has run, the Opt
 * setters and the add/set child methods throw Error, and setReadonly also cascades to every child
 * and obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

/**
 * Each Boolean field has three states: null means the attribute was never given, and the export
 * and serialize methods skip it.
 */
public class ApActions extends ConfigObject
{
    private static final long serialVersionUID = 1L;
    /**
     * Backing values for the getOpt and setOpt pairs below; they start null, so a fresh object
     * writes none of these attributes.
     */
    private Boolean backUpFileBeforeRepair;
    private Boolean terminateProcessesAutomatically;
    private Boolean stopServicesAutomatically;
    /**
     * Lock flags pair with the three settings above by name; they are stored and written exactly
     * like the others.
     */
    private Boolean lockBackUpFileBeforeRepair;
    private Boolean lockTerminateProcessesAutomatically;
    private Boolean lockStopServicesAutomatically;
    private Boolean autoRepairInfectedFiles;
    private Boolean quarantineUnrepairableFiles;

    /**
     * Delegates with needInit true, so the base init() runs.
     */
    public ApActions() { this(true); }

    /**
     * Passing false skips init(); the child group is registered either way, so the
     * SecurityRiskGroup accessors always find key 608.
     */
    public ApActions(boolean needInit)
    {
        nameSpace = "schema";
        if(needInit) init();
        // Registers the group that every SecurityRiskGroup accessor reads with children.get(608);
        // bounds 0 to Integer.MAX_VALUE allow any number of entries, including none.
        children.put(608, new ChildGroup(0, Integer.MAX_VALUE));
    }

    /**
     * Same literal as the element name checked in importFromElement and written in exportToElement
     * and doSerialize.
     */
    public String getObjectTypeName() { return("ApActions"); }

    /**
     * The getDef methods return fixed constants and never read the field; getOpt returns the raw
     * field, which may be null, so callers combine the two to get the effective value.
     */
    public Boolean getDefBackUpFileBeforeRepair() { return(Boolean.TRUE); }
    public Boolean getOptBackUpFileBeforeRepair() { return(this.backUpFileBeforeRepair); }
    /**
     * The read-only check comes before setDirty, so a rejected call leaves the dirty state
     * untouched; passing null clears the setting, and it is then omitted from output.
     */
    public void setOptBackUpFileBeforeRepair(Boolean value)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.backUpFileBeforeRepair = value;
    }

    /**
     * Same guarded pattern as the backup setter; the default here is false.
     */
    public Boolean getDefTerminateProcessesAutomatically() { return(Boolean.FALSE); }
    public Boolean getOptTerminateProcessesAutomatically() { return(this.terminateProcessesAutomatically); }
    public void setOptTerminateProcessesAutomatically(Boolean value)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.terminateProcessesAutomatically = value;
    }

    public Boolean getDefStopServicesAutomatically() { return(Boolean.FALSE); }
    public Boolean getOptStopServicesAutomatically() { return(this.stopServicesAutomatically); }
    public void setOptStopServicesAutomatically(Boolean value)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.stopServicesAutomatically = value;
    }

    /**
     * The three lock defaults are all FALSE.
     */
    public Boolean getDefLockBackUpFileBeforeRepair() { return(Boolean.FALSE); }
    public Boolean getOptLockBackUpFileBeforeRepair() { return(this.lockBackUpFileBeforeRepair); }
    public void setOptLockBackUpFileBeforeRepair(Boolean value)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.lockBackUpFileBeforeRepair = value;
    }

    public Boolean getDefLockTerminateProcessesAutomatically() { return(Boolean.FALSE); }
    public Boolean getOptLockTerminateProcessesAutomatically() { return(this.lockTerminateProcessesAutomatically); }
    public void setOptLockTerminateProcessesAutomatically(Boolean value)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.lockTerminateProcessesAutomatically = value;
    }

    public Boolean getDefLockStopServicesAutomatically() { return(Boolean.FALSE); }
    public Boolean getOptLockStopServicesAutomatically() { return(this.lockStopServicesAutomatically); }
    public void setOptLockStopServicesAutomatically(Boolean value)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.lockStopServicesAutomatically = value;
    }

    /**
     * Default FALSE; of the eight defaults, only BackUpFileBeforeRepair and
     * QuarantineUnrepairableFiles return TRUE.
     */
    public Boolean getDefAutoRepairInfectedFiles() { return(Boolean.FALSE); }
    public Boolean getOptAutoRepairInfectedFiles() { return(this.autoRepairInfectedFiles); }
    public void setOptAutoRepairInfectedFiles(Boolean value)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.autoRepairInfectedFiles = value;
    }

    /**
     * Default TRUE.
     */
    public Boolean getDefQuarantineUnrepairableFiles() { return(Boolean.TRUE); }
    public Boolean getOptQuarantineUnrepairableFiles() { return(this.quarantineUnrepairableFiles); }
    public void setOptQuarantineUnrepairableFiles(Boolean value)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.quarantineUnrepairableFiles = value;
    }

    /**
     *  Add a SecurityRiskGroup into children vector of this object
     */
    public void addSecurityRiskGroup(SecurityRiskGroup value)
    {
        // Guarded like the setters, so importFromElement and placeSonObject also fail with Error
        // on a read-only object.
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // addChild in the base class decides where the object is stored; getSecurityRiskGroup
        // later reads it back from group 608.
        addChild(value);
    }
    /**
     *  Add a SecurityRiskGroup into children vector of this object at specified location
     *  @param  index    int    specify the location where the SecurityRiskGroup will be added
     */
    public void addSecurityRiskGroup(int index, SecurityRiskGroup value)
    {
        // Same read-only guard as the one-argument overload.
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // The index counts positions in the base children structure, as defined by addChild(int,
        // ...).
        addChild(index,value);
    }
    /**
     *  get SecurityRiskGroup items from children vector of this object
     *  @return    Vector contains SecurityRiskGroup items.
     */
    public Vector<SecurityRiskGroup> getSecurityRiskGroup()
    {
        // Builds a fresh Vector on every call, so adding to or removing from the result does not
        // change this object's children.
        Vector<SecurityRiskGroup> v = new Vector<SecurityRiskGroup>();
        // Every entry in group 608 is cast; an entry of another type there would throw
        // ClassCastException.
        for(Transportable child : children.get(608)) 
            v.add((SecurityRiskGroup)child);
        return(v);
    }
    /***
     *  get count of SecurityRiskGroup items from children vector of this object
     *  @return    SecurityRiskGroup items count
     */
    public int getSecurityRiskGroupCount() 
    {
        // Reads the live group size; setReadonly uses it as its loop bound.
        ChildGroup childGroup = children.get(608);
        return childGroup.size();
    }
    /***
     *  get the item from the specified position of children vector which is SecurityRiskGroup type.
     *  @param     index    specify the position of the SecurityRiskGroup item in children vector
     */
    public SecurityRiskGroup getSecurityRiskGroup(int index)
    {
    	ChildGroup childGroup = children.get(608);
        // Bounds handling for a bad index is left to ChildGroup.get.
        return((SecurityRiskGroup)childGroup.get(index));
    }
    /***
     *  replace the specified position of children vector by the new SecurityRiskGroup object
     *  @param     index    specify the position of the SecurityRiskGroup item in children vector
     *  @param     value    the new SecurityRiskGroup object for replacing
     */
    public void setSecurityRiskGroup(int index, SecurityRiskGroup value)
    {
        // Guarded like the add methods before delegating to setChild.
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }
    /**
     *  remove a SecurityRiskGroup item from children vector
     *  @param        value   the item to be removed
     */
    public void removeSecurityRiskGroup(SecurityRiskGroup value)
    {
        // Delegates straight to removeChild without a read-only check.
        removeChild(value);
    }

    public int getObjectType()
    {
        // Fixed type code 607 for this class; the child group key used above is 608.
        return(607);
    }

    /**
     * Every attribute is optional, so no check can fail; exportToElement and doSerialize still
     * call this before writing anything.
     */
    public void validate() throws ValidationException
    {
        //NOTE: Attribute "BackUpFileBeforeRepair" is optional

        //NOTE: Attribute "TerminateProcessesAutomatically" is optional

        //NOTE: Attribute "StopServicesAutomatically" is optional

        //NOTE: Attribute "LockBackUpFileBeforeRepair" is optional

        //NOTE: Attribute "LockTerminateProcessesAutomatically" is optional

        //NOTE: Attribute "LockStopServicesAutomatically" is optional

        //NOTE: Attribute "AutoRepairInfectedFiles" is optional

        //NOTE: Attribute "QuarantineUnrepairableFiles" is optional
    }

    /**
     * Called by the SAX parse for each nested object; obsolete items and SecurityRiskGroup objects
     * are stored, and any other type is ignored without error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        if(sonObject instanceof ObsoleteItem)
        {
            this.addObsoleteItem((ObsoleteItem)sonObject);
            // Marks the object as changed since load, as happens after each stored child.
            setClean(false);
            return;
        }
        if(sonObject instanceof SecurityRiskGroup)
        {
            // RuntimeException and checked exceptions become SAXException; the Error thrown on a
            // read-only object is not an Exception and passes through unwrapped.
            try {
				addSecurityRiskGroup((SecurityRiskGroup)sonObject);
				 setClean(false);
	             return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
        }
    }

    /**
     * This element carries no text, so any character data is discarded.
     */
    public void putTextContent(String tContent) throws SAXException
    {
        return;
    }

    /**
     * Reads the eight attributes by name: a missing attribute leaves the field as it was, "1"
     * gives TRUE, and any other text gives FALSE, so BackUpFileBeforeRepair="true" is stored as
     * FALSE.
     */
    public void initByAttributes(Attributes attris) throws  SAXException
    {
        try {
			String value;
			value = attris.getValue("BackUpFileBeforeRepair");
			if (value != null)  {
				this.backUpFileBeforeRepair = "1".equals(value)?
						Boolean.TRUE : Boolean.FALSE;
			}

			value = attris.getValue("TerminateProcessesAutomatically");
			if (value != null)  {
				this.terminateProcessesAutomatically = "1".equals(value)?
						Boolean.TRUE : Boolean.FALSE;
			}

			value = attris.getValue("StopServicesAutomatically");
			if (value != null)  {
				this.stopServicesAutomatically = "1".equals(value)?
						Boolean.TRUE : Boolean.FALSE;
			}

			value = attris.getValue("LockBackUpFileBeforeRepair");
			if (value != null)  {
				this.lockBackUpFileBeforeRepair = "1".equals(value)?
						Boolean.TRUE : Boolean.FALSE;
			}

			value = attris.getValue("LockTerminateProcessesAutomatically");
			if (value != null)  {
				this.lockTerminateProcessesAutomatically = "1".equals(value)?
						Boolean.TRUE : Boolean.FALSE;
			}

			value = attris.getValue("LockStopServicesAutomatically");
			if (value != null)  {
				this.lockStopServicesAutomatically = "1".equals(value)?
						Boolean.TRUE : Boolean.FALSE;
			}

			value = attris.getValue("AutoRepairInfectedFiles");
			if (value != null)  {
				this.autoRepairInfectedFiles = "1".equals(value)?
						Boolean.TRUE : Boolean.FALSE;
			}

			value = attris.getValue("QuarantineUnrepairableFiles");
			if (value != null)  {
				this.quarantineUnrepairableFiles = "1".equals(value)?
						Boolean.TRUE : Boolean.FALSE;
			}

			// Runs only after all eight settings are read, and hands the same attribute set to the
			// base class's readElement.
			readElement(attris);

		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
    }

    /**
     * Base state is locked first, then each SecurityRiskGroup and each obsolete item is locked, so
     * the whole subtree rejects setter calls.
     */
    public void setReadonly()
    {
        super.setReadonly();
        // The group count is read once; the obsolete-item loop below re-reads its count on each
        // pass.
        int objCnt = getSecurityRiskGroupCount();
        for(int i = 0; i < objCnt; i++)
        {
            getSecurityRiskGroup(i).setReadonly();
        }
        for(int i=0; i<getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException
    {
    }

    public void importFromElement(Element element) throws ValidationException
    {
        // Rejects any element not named ApActions, and the error message names the element that
        // was received.
        if(!"ApActions".equals(element.getNodeName()))
        {
            throw(new ValidationException("ApActions: can't import element("+element.getNodeName()+")!"));
        }

        String value;

        // Decodes attributes the same way initByAttributes does: absent leaves the field
        // unchanged, "1" gives TRUE, and anything else gives FALSE.
        value = XMLHelper.getAttribute(element, "BackUpFileBeforeRepair");
        if(value != null)
        {
            this.backUpFileBeforeRepair = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }

        value = XMLHelper.getAttribute(element, "TerminateProcessesAutomatically");
        if(value != null)
        {
            this.terminateProcessesAutomatically = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }

        value = XMLHelper.getAttribute(element, "StopServicesAutomatically");
        if(value != null)
        {
            this.stopServicesAutomatically = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }

        value = XMLHelper.getAttribute(element, "LockBackUpFileBeforeRepair");
        if(value != null)
        {
            this.lockBackUpFileBeforeRepair = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }

        value = XMLHelper.getAttribute(element, "LockTerminateProcessesAutomatically");
        if(value != null)
        {
            this.lockTerminateProcessesAutomatically = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }

        value = XMLHelper.getAttribute(element, "LockStopServicesAutomatically");
        if(value != null)
        {
            this.lockStopServicesAutomatically = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }

        value = XMLHelper.getAttribute(element, "AutoRepairInfectedFiles");
        if(value != null)
        {
            this.autoRepairInfectedFiles = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }

        value = XMLHelper.getAttribute(element, "QuarantineUnrepairableFiles");
        if(value != null)
        {
            this.quarantineUnrepairableFiles = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }

        //import sub-elements
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "SecurityRiskGroup");
        // Each matching child element becomes a new SecurityRiskGroup, imports its own subtree,
        // and is then added, which throws Error if this object is read-only.
        for (int i = 0; i <v.size(); i++) {
			SecurityRiskGroup securityRiskGroupObj = new SecurityRiskGroup();
			securityRiskGroupObj.importFromElement(v.get(i));
			this.addSecurityRiskGroup(securityRiskGroupObj);
		}

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// DeletedI is required on each ObsoleteItem; if it is missing, the import stops with
			// ValidationException.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null)
			{
				throw new ValidationException("ApActions/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			// DeletedT is optional; a non-numeric value such as "abc" makes Long.parseLong throw,
			// and this is rethrown as ValidationException with the parser's message.
			if(deletedT != null) {
				try {
					obItem.setDeletedT( Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("ApActions/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}

        // After children and obsolete items are added, the base class reads whatever else the
        // element holds, and the object is then marked not clean.
        readElement(element);
        setClean(false);  //set "Clean" by false value
    }

    public Element exportToElement(Document doc) throws ValidationException
    {
        // Validation runs before any DOM node is created, so a failure leaves the document
        // untouched.
        this.validate();
        Element element = doc.createElement("ApActions");

        // Null fields are skipped, so a round trip through importFromElement leaves them null
        // rather than turning them into false.
        if(this.backUpFileBeforeRepair != null)
        {
            element.setAttribute("BackUpFileBeforeRepair", this.backUpFileBeforeRepair.booleanValue() ? "1" : "0");
        }
        if(this.terminateProcessesAutomatically != null)
        {
            element.setAttribute("TerminateProcessesAutomatically", this.terminateProcessesAutomatically.booleanValue() ? "1" : "0");
        }
        if(this.stopServicesAutomatically != null)
        {
            element.setAttribute("StopServicesAutomatically", this.stopServicesAutomatically.booleanValue() ? "1" : "0");
        }
        if(this.lockBackUpFileBeforeRepair != null)
        {
            element.setAttribute("LockBackUpFileBeforeRepair", this.lockBackUpFileBeforeRepair.booleanValue() ? "1" : "0");
        }
        if(this.lockTerminateProcessesAutomatically != null)
        {
            element.setAttribute("LockTerminateProcessesAutomatically", this.lockTerminateProcessesAutomatically.booleanValue() ? "1" : "0");
        }
        if(this.lockStopServicesAutomatically != null)
        {
            element.setAttribute("LockStopServicesAutomatically", this.lockStopServicesAutomatically.booleanValue() ? "1" : "0");
        }
        if(this.autoRepairInfectedFiles != null)
        {
            element.setAttribute("AutoRepairInfectedFiles", this.autoRepairInfectedFiles.booleanValue() ? "1" : "0");
        }
        if(this.quarantineUnrepairableFiles != null)
        {
            element.setAttribute("QuarantineUnrepairableFiles", this.quarantineUnrepairableFiles.booleanValue() ? "1" : "0");
        }

        // Exports every base child, not only group 608; each Transportable builds its own element,
        // appended in stored order.
        Vector<?> v = getChildren();
        for(int i = 0; i < v.size(); i++)
        {
        	Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for(int i=0; i<getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI",o.getDeletedI());
            // A DeletedT of -1 leaves the attribute off; any other value is written as a decimal
            // string.
            if(o.getDeletedT()!=-1)
                e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }
        // Lets the base class add its own data to the element before it is returned.
        updateElement(element);

        return(element);
    }

    /**
     * Serialize ApActions to OutputStream
     * @param os_for_xml_generating OutputStream for save generated XML statements
     * @throws ValidationException
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        // Streams without the Metadata element.
        this.doSerialize(os_for_xml_generating, false);
    }
    /**
     * Serialize ApActions to OutputStream
     * @param os_for_xml_generating OutputStream for save generated XML statements
     * @param appendMetadata if true that append Metadata element to this object's XML output
     * @throws ValidationException
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
    {
        try
        {
            validate();

            // Each appended attribute ends with a space; trim() removes the last one before
            // writing, leaving the tag open so either '>' or '/>' can follow.
            StringBuffer strAttrs = new StringBuffer("<ApActions ");

            if(this.backUpFileBeforeRepair != null)
            {
                strAttrs.append("BackUpFileBeforeRepair=").append(this.backUpFileBeforeRepair.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if(this.terminateProcessesAutomatically != null)
            {
                strAttrs.append("TerminateProcessesAutomatically=").append(this.terminateProcessesAutomatically.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if(this.stopServicesAutomatically != null)
            {
                strAttrs.append("StopServicesAutomatically=").append(this.stopServicesAutomatically.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if(this.lockBackUpFileBeforeRepair != null)
            {
                strAttrs.append("LockBackUpFileBeforeRepair=").append(this.lockBackUpFileBeforeRepair.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if(this.lockTerminateProcessesAutomatically != null)
            {
                strAttrs.append("LockTerminateProcessesAutomatically=").append(this.lockTerminateProcessesAutomatically.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if(this.lockStopServicesAutomatically != null)
            {
                strAttrs.append("LockStopServicesAutomatically=").append(this.lockStopServicesAutomatically.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if(this.autoRepairInfectedFiles != null)
            {
                strAttrs.append("AutoRepairInfectedFiles=").append(this.autoRepairInfectedFiles.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if(this.quarantineUnrepairableFiles != null)
            {
                strAttrs.append("QuarantineUnrepairableFiles=").append(this.quarantineUnrepairableFiles.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            // NameSpace is written only when non-blank; the constructors set it to "schema", so it
            // is normally present.
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0)  {
            	strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            // The four base values _i, _t, _d and _v are always written, whatever their values.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // Records whether '>' has been written yet; that decides between "/>" and a separate
            // closing tag at the end.
            boolean closed = false;

            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // The body opens when there is at least one child or obsolete item; for example, with
            // neither and no metadata, the output is a single self-closing tag.
            if(cNum > 0 || oNum >0 ) //has child elements
            {
            	os_for_xml_generating.write('>');
                closed = true;
                for(int i = 0; i < v.size(); i++)
                {
                	Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for(int i=0; i<getObsoleteItemCount(); i++)
                {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata is written only when requested and the base class returns non-null; if the
            // tag is still open, this writes '>' first.
            if(appendMetadata)
            {
                MetadataAttributes metadata = this.getMetadataAttributes();
                if(metadata != null)
                {
                    if(!closed)
                    {
                    	os_for_xml_generating.write('>');
                        closed = true;
                    }
                    // The attribute name is spelled ChechSum and must stay that way to match
                    // readers of this output; Owner is added only when non-null.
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

            // Exactly one closing form is written, chosen by whether '>' was emitted above.
            if(!closed)
            {
            	os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else
            {
            	os_for_xml_generating.write("</ApActions>".getBytes("UTF-8"));
            }
        }
        catch(IOException e)
        {
            // Only the message of an IOException is kept; the original exception and its stack
            // trace are dropped.
            throw new ValidationException(e.getMessage());
        }
    }
}
