/*
 * Holds a Linux antivirus scan policy as a config object with an ordered list of ObjReference
 * children under group key 3. It also holds up to three optional single children, AvScanSettings
 * (672), CommandScan (652) and HeuristicsOptions (602), and two tri-state flags, TcpMode and
 * MonitorMode, kept as Boolean fields. The same data moves through SAX callbacks, DOM import and
 * export, and raw UTF-8 XML written by doSerialize. Flags are stored in XML as "1" or "0" and left
 * out while null, so an unset flag stays unset across a round trip. The add and set methods throw
 * an Error after setReadonly, which also spreads that state to every child.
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
 *
 * Linux antivirus scan policy: object references plus optional scan settings,
 * command scan and heuristics options.
 *
 */
public class LinuxAvScanPolicy extends ConfigObject
{   
    private static final long serialVersionUID = 1L;
    /**
     * Null means the flag was never given. It is then omitted from both the DOM element and the
     * serialized tag, and getDefTcpMode supplies FALSE as the reported default.
     */
    private Boolean tcpMode;
    /**
     * Follows the same tri-state rule as tcpMode, with getDefMonitorMode as its default.
     */
    private Boolean monitorMode;

    public LinuxAvScanPolicy()
    {
        this(true);
    }

    /**
     * Registers all four child groups whether or not needInit is set, so each children.get call in
     * the getters finds a group. Key 3 is created with Integer.MAX_VALUE as its second argument,
     * while the three single-child groups get 0 and 1.
     */
    public LinuxAvScanPolicy(boolean needInit)
    {   
        nameSpace = "schema";
        if(needInit)
        {
            init();
        }
        
        children.put(3, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(672, new ChildGroup(0, 1));
        children.put(652, new ChildGroup(0, 1));
        children.put(602, new ChildGroup(0, 1));
    }

    public String getObjectTypeName()
    {
        return "LinuxAvScanPolicy";
    }


	/**
	 * Throws an Error rather than an exception on a read-only object, then appends through
	 * addChild.
	 */
	public void addObjReference(ObjReference value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}


	/**
	 * Index-based variant that inserts at the given position through addChild(index, value).
	 */
	public void addObjReference(int index, ObjReference value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}


	/**
	 * Builds a new Vector from group 3 on every call, so adding to or removing from the returned
	 * vector does not change the policy, though its elements are the live child objects. Each
	 * child is cast, so a non-ObjReference entry in group 3 would raise ClassCastException.
	 */
	public Vector<ObjReference> getObjReference()
	{
        Vector<ObjReference> v = new Vector<ObjReference>();
		for(Transportable child : children.get(3)){
			v.add((ObjReference)child);
		}
		return v;
	}


	public int getObjReferenceCount()
	{
        ChildGroup childGroup = children.get(3);
		return childGroup.size();
	}


	public ObjReference getObjReference(int index)
	{
        ChildGroup childGroup = children.get(3);
		return (ObjReference) childGroup.get(index);
	}


	/**
	 * Linear search in group order that returns the first reference whose target type equals type.
	 * A null type returns null without searching, and no match also returns null. With two
	 * references of type "X", the earlier one wins.
	 */
	public ObjReference getObjReferenceByType(String type)
	{
        if(type == null){
            return null;
        }
		ChildGroup childGroup = children.get(3);
        for(int i=0; i< childGroup.size(); i++) {
            ObjReference reference = (ObjReference)childGroup.get(i);
            if(type.equals(reference.getTargetType())){
                return reference;
            }
        }
		return null;
	}

	/**
	 * Both the target type and the name must match. If either argument is null the result is null,
	 * and duplicates resolve to the first match in group order.
	 */
	public ObjReference getObjReferenceByTypeAndName(String type, String name)
	{
        if(type == null || name == null){
            return null;
        }
		ChildGroup childGroup = children.get(3);
        for(int i=0; i< childGroup.size(); i++) {
            ObjReference reference = (ObjReference)childGroup.get(i);
            if(type.equals(reference.getTargetType()) && name.equals(reference.getName())){
                return reference;
            }
        }
		return null;
	}


	/**
	 * Replaces the entry at index through setChild(index, value) after the read-only check.
	 */
	public void setObjReference(int index, ObjReference value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}


	public void removeObjReference(ObjReference value)
	{
		removeChild(value);
	}


    /**
     * Constant default reported for TcpMode; getOptTcpMode returns null instead of this value when
     * the flag is unset.
     */
    public Boolean getDefTcpMode()
    {
        return Boolean.FALSE;
    }

    public Boolean getOptTcpMode()
    {
        return tcpMode;
    }

    /**
     * Marks the object dirty on every call, even when the new value equals the old one. Passing
     * null clears the flag, so export omits the TcpMode attribute.
     */
    public void setOptTcpMode(Boolean value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        tcpMode = value;
    }

    public Boolean getDefMonitorMode()
    {
        return Boolean.FALSE;
    }

    public Boolean getOptMonitorMode()
    {
        return monitorMode;
    }

    /**
     * Same rules as setOptTcpMode: null clears the flag, and every call marks the object dirty.
     */
    public void setOptMonitorMode(Boolean value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        monitorMode = value;
    }

    /**
     * Returns the first entry of group 672, or null when no scan settings are present.
     */
    public AvScanSettings getOptAvScanSettings()
    {
        ChildGroup childGroup = children.get(672);
        if(childGroup.size() > 0)
        {
            return (AvScanSettings) childGroup.get(0);
        }
        else
        {
            return null;
        }
	}


    /**
     * A null value removes the current AvScanSettings if there is one and does nothing when none
     * exists; a non-null value goes through setChild. The CommandScan and HeuristicsOptions pairs
     * below follow the same pattern on groups 652 and 602.
     */
    public void setOptAvScanSettings(AvScanSettings value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if(value == null)
        {
            AvScanSettings obj = getOptAvScanSettings();
            if(obj != null)
            {
                removeChild(obj);
            }
        }
        else
        {
            setChild(value);
        }
    }


    public CommandScan getOptCommandScan()
    {
        ChildGroup childGroup = children.get(652);
        if(childGroup.size() > 0)
        {
            return (CommandScan) childGroup.get(0);
        }
        else
        {
            return null;
        }
	}


    public void setOptCommandScan(CommandScan value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if(value == null)
        {
            CommandScan obj = getOptCommandScan();
            if(obj != null)
            {
                removeChild(obj);
            }
        }
        else
        {
            setChild(value);
        }
    }


    public HeuristicsOptions getOptHeuristicsOptions()
    {
        ChildGroup childGroup = children.get(602);
        if(childGroup.size() > 0)
        {
            return (HeuristicsOptions) childGroup.get(0);
        }
        else
        {
            return null;
        }
	}


    public void setOptHeuristicsOptions(HeuristicsOptions value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if(value == null)
        {
            HeuristicsOptions obj = getOptHeuristicsOptions();
            if(obj != null)
            {
                removeChild(obj);
            }
        }
        else
        {
            setChild(value);
        }
    }


    public int getObjectType()
    {
        return 650;
    }

    /**
     * No constraints are checked, so exportToElement and doSerialize never fail validation here;
     * every child of this type is optional.
     */
    public void validate() throws ValidationException
    {

    }

    
    /**
     * Parser callback for nested objects, tested in the order ObsoleteItem, ObjReference,
     * AvScanSettings, CommandScan, HeuristicsOptions. Each match stores the object, marks the
     * policy unclean and returns, and any other type is ignored. ObjReference children are
     * appended, so their order follows arrival. Exceptions from the setters become SAXException,
     * while the read-only Error passes through because it is not an Exception.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        if(sonObject instanceof ObsoleteItem)
        {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }
		if(sonObject instanceof ObjReference)
		{
			try
			{
				addObjReference((ObjReference) sonObject);
				setClean(false);
                return;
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
        if(sonObject instanceof AvScanSettings)
        {
            try
            {
                setOptAvScanSettings((AvScanSettings) sonObject);
                setClean(false);
                return;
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
        if(sonObject instanceof CommandScan)
        {
            try
            {
                setOptCommandScan((CommandScan) sonObject);
                setClean(false);
                return;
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
        if(sonObject instanceof HeuristicsOptions)
        {
            try
            {
                setOptHeuristicsOptions((HeuristicsOptions) sonObject);
                setClean(false);
                return;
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
        
    }

    /**
     * Text inside the element is not used by this type.
     */
    public void putTextContent(String tContent) throws SAXException
    {
        
    }
    
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try
        {
            // Only the exact string "1" yields TRUE; any other present value, such as "true" or
            // "0", yields FALSE. A missing attribute leaves the field as it was. The fields are
            // assigned directly, so this step does no dirty marking or read-only check.
            String value = attris.getValue("TcpMode");
            if (value != null)
            {
                tcpMode = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            value = attris.getValue("MonitorMode");
            if (value != null)
            {
                monitorMode = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            // Shared attributes are read after the flags, and any failure is rethrown as a
            // SAXException.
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
     * Marks this object, then every ObjReference, each optional child that exists, and each
     * obsolete item, so the whole subtree rejects changes.
     */
    public void setReadonly()
    {
        super.setReadonly();
        int objCnt = getObjReferenceCount();
        for(int i=0; i < objCnt; i++) {
            getObjReference(i).setReadonly();
        }
        if(getOptAvScanSettings() != null)
        {
            getOptAvScanSettings().setReadonly();
        }
        if(getOptCommandScan() != null)
        {
            getOptCommandScan().setReadonly();
        }
        if(getOptHeuristicsOptions() != null)
        {
            getOptHeuristicsOptions().setReadonly();
        }
        for(int i=0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }
    
    /**
     * No structural checks are made at the end of parsing for this type.
     */
    public void checkIntegrity() throws SAXException
    {
        
    }

    /**
     * Builds the policy from a DOM element named exactly LinuxAvScanPolicy, reading its parts in a
     * fixed order. That order is all ObjReference elements, the three optional children, the
     * obsolete items, the two flags, and then the shared attributes through readElement. Finally
     * setClean(false) marks the result as modified.
     */
    public void importFromElement(Element element) throws ValidationException
    {
        if(!"LinuxAvScanPolicy".equals(element.getNodeName()))
        {
            throw new ValidationException("LinuxAvScanPolicy: can't import element(" + 
                                            element.getNodeName() +")!");
        }

        ArrayList<Element> v;
		// Every ObjReference element is imported and appended in document order, so three elements
		// give three references in the same order.
		v = XMLHelper.getChildElementByName(element, "ObjReference");
		ObjReference objReferenceObj = null;
		for(int i = 0; i < v.size(); i++)
		{
			objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement(v.get(i));
			addObjReference(objReferenceObj);
		}

        // Only the first AvScanSettings element is used, and extra ones are ignored rather than
        // rejected. When there is none, setOptAvScanSettings is not called, so any existing value
        // stays. CommandScan and HeuristicsOptions below follow the same rule.
        v = XMLHelper.getChildElementByName(element, "AvScanSettings");
        AvScanSettings avScanSettingsObj  = null;
        if(v.size() > 0)
        {
            avScanSettingsObj = new AvScanSettings();
            avScanSettingsObj.importFromElement(v.get(0));
            setOptAvScanSettings(avScanSettingsObj);
        }

        v = XMLHelper.getChildElementByName(element, "CommandScan");
        CommandScan commandScanObj  = null;
        if(v.size() > 0)
        {
            commandScanObj = new CommandScan();
            commandScanObj.importFromElement(v.get(0));
            setOptCommandScan(commandScanObj);
        }

        v = XMLHelper.getChildElementByName(element, "HeuristicsOptions");
        HeuristicsOptions heuristicsOptionsObj  = null;
        if(v.size() > 0)
        {
            heuristicsOptionsObj = new HeuristicsOptions();
            heuristicsOptionsObj.importFromElement(v.get(0));
            setOptHeuristicsOptions(heuristicsOptionsObj);
        }
        
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        ObsoleteItem obItem = null;
        for(int i = 0; i < obsoleteItems.size(); i++)
        {
        	Element e = obsoleteItems.get(i);
        	// DeletedI is mandatory. DeletedT is optional but must parse as a long, so "12a" fails
        	// the whole import with a ValidationException holding the parse message.
        	String deletedI = XMLHelper.getAttribute(e, "DeletedI");
        	if(deletedI == null)
        	{
        		throw new ValidationException("LinuxAvScanPolicy/ObsoleteItem/DeletedI: element is require!");
        	}
        	
        	obItem = new ObsoleteItem(deletedI);
        	String deletedT =  XMLHelper.getAttribute(e, "DeletedT");
        	if(deletedT != null)
        	{
        		try
        		{
        			obItem.setDeletedT(Long.parseLong(deletedT));
        		}
        		catch(Exception ex)
        		{
        			throw new ValidationException("LinuxAvScanPolicy/ObsoleteItem/DeletedT: invalid attribute value! " 
        						+ ex.getMessage());
        		}
        	}
            addObsoleteItem(obItem);
        }
        

        // Uses the same "1"-means-TRUE rule as initByAttributes. An absent attribute keeps any
        // earlier value, and a present one is assigned directly without setDirty.
        String value = XMLHelper.getAttribute(element, "TcpMode");
        if (value != null)
        {
            tcpMode = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "MonitorMode");
        if (value != null)
        {
            monitorMode = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        readElement(element);
        
        setClean(false);
    }
    
    
    /**
     * Flags are written as "1" or "0" and left out when null, matching importFromElement, so TRUE,
     * FALSE and unset each survive a round trip. Children follow in getChildren order, then one
     * ObsoleteItem element each with DeletedT omitted when it is -1. updateElement adds the shared
     * attributes last.
     */
    public Element exportToElement(Document doc) throws ValidationException
    {
        validate();
        Element element = doc.createElement("LinuxAvScanPolicy");
        if (tcpMode != null)
        {
            element.setAttribute("TcpMode", tcpMode.booleanValue() ? "1" : "0");
        }
        if (monitorMode != null)
        {
            element.setAttribute("MonitorMode", monitorMode.booleanValue() ? "1" : "0");
        }

        Vector v = getChildren();
        for(int i=0; i < v.size(); i++)
        {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        for(int i=0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            if(o.getDeletedT() != -1)
            {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        
        updateElement(element);
        
        return element;
    }

    /**
     * Serializes without the Metadata element.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
         doSerialize(os_for_xml_generating, false);
    }
    
    /*
     * template for LinuxAvScanPolicy:
     *     <LinuxAvScanPolicy NameSpace="" _i="x" _t="y" _d="10" _v="z">
     *     </LinuxAvScanPolicy>
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
    {
        try
        {
            validate();
            // Attributes are written in this order: NameSpace when non-blank, the two flags when
            // set, then _i, _t, _d and _v. Every fragment ends in a space, and trim drops the last
            // one before the tag is closed. For example, tcpMode TRUE with monitorMode null adds
            // only TcpMode="1".
            StringBuffer strAttrs = new StringBuffer("<LinuxAvScanPolicy ");
            if(nameSpace != null && nameSpace.trim().length() > 0)
            {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            if (tcpMode != null)
            {
                strAttrs.append("TcpMode=").append(tcpMode.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (monitorMode != null)
            {
                strAttrs.append("MonitorMode=").append(monitorMode.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // closed tracks whether > has been written. Once it has, the element needs a
            // </LinuxAvScanPolicy> end tag; otherwise it is closed with />. A policy with no
            // children, no obsolete items and no metadata written therefore comes out
            // self-closing.
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            if(cNum > 0 || oNum > 0)
            {
                // '>'
                os_for_xml_generating.write(62);
                closed = true;
                for(int i=0; i < v.size(); i++)
                {
                	Transportable t = (Transportable)v.get(i);
                   t.doSerialize(os_for_xml_generating);
                }
                
                for(int i=0; i < getObsoleteItemCount(); i++)
                {
                	ObsoleteItem o = getObsoleteItem(i);
                	o.doSerialize(os_for_xml_generating);
                }
            }

            // The Metadata element follows the children and obsolete items, and it closes the
            // start tag first if nothing else has. Owner is included only when it is non-null.
            if(appendMetadata)
            {
                MetadataAttributes metadata = getMetadataAttributes();
                if(metadata != null)
                {
                    if(!closed)
                    {
                        os_for_xml_generating.write(62);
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
                os_for_xml_generating.write("</LinuxAvScanPolicy>".getBytes("UTF-8"));
            }
        }
        catch(IOException e)
        {
            // An IOException is rethrown as a ValidationException with only its message; the
            // original cause is not chained.
            throw new ValidationException(e.getMessage());
        }
    }


}
