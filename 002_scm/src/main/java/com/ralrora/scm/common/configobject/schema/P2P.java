/*
 * Models a P2P configuration node with one required boolean attribute, an optional activity-log
 * flag, an optional session timeout and up to two optional child objects. The object is filled
 * either from SAX callbacks (initByAttributes, then placeSonObject for each nested object) or from
 * a DOM element through importFromElement. It is written back out either as a DOM element or as
 * raw UTF-8 XML through doSerialize. Booleans are encoded as "1"/"0" both ways. The children live
 * in the inherited children map under keys 376 and 377, and every setter is blocked once
 * setReadonly has run.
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

public class P2P extends ConfigObject
{
    private static final long serialVersionUID = 1L;
    
	/**
	 * Required. validate and both import paths reject a missing value, so either export path
	 * throws until this is set.
	 */
	private Boolean enableAuthentication;
	
	/**
	 * Null means the attribute is omitted on export; getDefEnableClientActivityLog reports false,
	 * but this class never substitutes that default itself.
	 */
	private Boolean enableClientActivityLog;
	
	/**
	 * Null means omitted on export; the default of 40 is only reported by getDefSessionTimeout,
	 * never stored here.
	 */
	private Integer sessionTimeout;
	
	public P2P()
	{
		this(true);
	}
	
	/**
	 * Passing false skips init(). The child-group registrations below always run, because the
	 * getters call size() on the group without a null check.
	 */
	public P2P(boolean needInit)
	{
		this.nameSpace = "schema";
		if (needInit)
			this.init();
		
		//set information for children
		this.children.put(376, new ChildGroup(0, 1));
		this.children.put(377, new ChildGroup(0, 1));
	}
	
	@Override
	public String getObjectTypeName()
	{
		return "P2P";
	}
	
	public Boolean getEnableAuthentication()
	{
		return enableAuthentication;
	}

	public void setEnableAuthentication( Boolean value )
	{
		// Error is not a subclass of Exception, so callers that catch Exception will not catch
		// this. The object is marked dirty even when the new value equals the old one.
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		this.setDirty();
		this.enableAuthentication = value;
	}

	public Boolean getDefEnableClientActivityLog()
	{
		return Boolean.FALSE;
	}

	public Boolean getOptEnableClientActivityLog()
	{
		return enableClientActivityLog;
	}

	public void setOptEnableClientActivityLog( Boolean value )
	{
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		this.setDirty();
		this.enableClientActivityLog = value;
	}

	public Integer getDefSessionTimeout()
	{
		return (40);
	}

	public Integer getOptSessionTimeout()
	{
		return sessionTimeout;
	}

	public void setOptSessionTimeout( Integer value )
	{
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		this.setDirty();
		this.sessionTimeout = value;
	}

	public P2PAuthParameter getOptP2PAuthParameter()
	{
		// Returns the first object of group 376, or null when the group is empty.
		ChildGroup childGroup = this.children.get(376);
		if (childGroup.size() > 0)
		{
			return (P2PAuthParameter)childGroup.get(0);
		}
		
		return null;
	}
	
	public void setOptP2PAuthParameter(P2PAuthParameter value)
	{
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		// A null argument removes the current child if there is one; otherwise it does nothing.
		// Any non-null value is handed to setChild.
		if (null == value)
		{
			P2PAuthParameter obj = getOptP2PAuthParameter();
			if (null != obj)
			{
				this.removeChild(obj);
			}
		}
		else
		{
			this.setChild(value);
		}

	}
	
	public P2PExceptionList getOptP2PExceptionList()
	{
		ChildGroup childGroup = this.children.get(377);
		if (childGroup.size() > 0)
		{
			return (P2PExceptionList)childGroup.get(0);
		}
		
		return null;
	}
	
	public void setOptP2PExceptionList(P2PExceptionList value)
	{
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		if (null == value)
		{
			P2PExceptionList obj = getOptP2PExceptionList();
			if (null != obj)
			{
				this.removeChild(obj);
			}
		}
		else
		{
			this.setChild(value);
		}

	}
	
	/**
	 * 373 is this object's own type id, distinct from the child keys 376 and 377.
	 */
	public int getObjectType()
	{
		return 373;
	}
	
	
	@Override
	public void validate()
		throws ValidationException
	{
		// Only the required attribute is checked; for example, a negative sessionTimeout passes
		// validation.
		if (null == this.enableAuthentication)
			throw new ValidationException("P2P/EnableAuthentication: attribute is required!");
	}
	
    @Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
    	// Son objects of any other type fall through all three checks and are silently dropped.
    	if (sonObject instanceof ObsoleteItem)
    	{
    		this.addObsoleteItem((ObsoleteItem)sonObject);
            this.setClean(false);
            return;
    	}
    	
    	if (sonObject instanceof P2PAuthParameter)
    	{
    		// Only exceptions are wrapped into SAXException. The Error thrown by a read-only
    		// setter is not caught and propagates unchanged.
    		try
    		{
    			setOptP2PAuthParameter((P2PAuthParameter)sonObject);
                this.setClean(false);
    		}
    		catch(RuntimeException e)
    		{
    			throw new SAXException(e);
    		}
    		catch(Exception e)
    		{
    			throw new SAXException(e);
    		}
    		return;
    	}
    	
    	if (sonObject instanceof P2PExceptionList)
    	{
    		try
    		{
    			setOptP2PExceptionList((P2PExceptionList)sonObject);
                this.setClean(false);
    		}
    		catch(RuntimeException e)
    		{
    			throw new SAXException(e);
    		}
    		catch(Exception e)
    		{
    			throw new SAXException(e);
    		}
    		return;
    	}
	}
    
    /**
     * Text content inside a P2P element carries no meaning and is ignored.
     */
    @Override
	public void putTextContent(String tContent) throws SAXException
	{
		
	}
	
    @Override
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			String value = attris.getValue("EnableAuthentication");
			
			if (null == value)
				throw new ValidationException("P2P/EnableAuthentication: attribute is required!");
			
			// Only the exact string "1" gives true, so EnableAuthentication="true" reads as false.
			enableAuthentication = Boolean.valueOf("1".equals(value));
			
			value = attris.getValue("EnableClientActivityLog");
			
			if (null != value)
			{
				enableClientActivityLog = Boolean.valueOf("1".equals(value));
			}
			
			value = attris.getValue("SessionTimeout");
			if (null != value)
			{
				try
				{
					// A value such as "40s" makes valueOf throw. That becomes a
					// ValidationException, which the outer catch then wraps in a SAXException.
					sessionTimeout = Integer.valueOf(value);
				}
				catch(RuntimeException e)
				{
					throw new ValidationException("P2P/SessionTimeout: invalid attribute value:" + value + "! " + e.getMessage());
				}
				catch(Exception e)
				{
					throw new ValidationException("P2P/SessionTimeout: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			
			// read element here
            this.readElement(attris);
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

    public void setReadonly()
    {
    	// The base flag is set first; then the same flag is pushed down to each existing child and
    	// obsolete item so the whole subtree becomes unchangeable.
    	super.setReadonly();
		
		if (null != this.getOptP2PAuthParameter())
		{
			this.getOptP2PAuthParameter().setReadonly();
		}
		if (null != this.getOptP2PExceptionList())
		{
			this.getOptP2PExceptionList().setReadonly();
		}
        for(int i=0; i<this.getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();            
        }
    }
    
    public void checkIntegrity() throws SAXException
	{
		
	}
    
    
    public void importFromElement(Element element) throws ValidationException
    {
    	// The element name must match exactly, case included, before any attribute is read.
    	if (!"P2P".equals(element.getNodeName()))
    		throw new ValidationException("P2P: can't import element(" + element.getNodeName() + ")!");
    	
    	String value = XMLHelper.getAttribute(element, "EnableAuthentication");
		if (null == value)
			throw new ValidationException("P2P/EnableAuthentication: attribute is required!");
		
		enableAuthentication = Boolean.valueOf("1".equals(value));
		
		value = XMLHelper.getAttribute(element, "EnableClientActivityLog");
		if (null != value)
		{
			enableClientActivityLog = Boolean.valueOf("1".equals(value));
		}
		
		value = XMLHelper.getAttribute(element, "SessionTimeout");
		if (null != value)
		{
			try
			{
				sessionTimeout = Integer.valueOf(value);
			}
			catch (Exception e)
			{
				throw new ValidationException("P2P/SessionTimeout: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		
		// Only the first returned element is imported; any further P2PAuthParameter elements are
		// ignored. The child is fully imported before it is attached.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "P2PAuthParameter");
		if (v.size() > 0)
		{
			P2PAuthParameter p2PAuthParameterObj = new P2PAuthParameter();
			p2PAuthParameterObj.importFromElement(v.get(0));
			this.setOptP2PAuthParameter(p2PAuthParameterObj);			
		}
		
		v = XMLHelper.getChildElementByName(element, "P2PExceptionList");
		if (v.size() > 0)
		{
			P2PExceptionList p2PExceptionListObj = new P2PExceptionList();
			p2PExceptionListObj.importFromElement(v.get(0));
			this.setOptP2PExceptionList(p2PExceptionListObj);			
		}
		
		//import obsolcteItem of P2P
		ArrayList obsoleteItems = (ArrayList)XMLHelper.getChildElementByName(element, "ObsoleteItem");
		// Each ObsoleteItem needs DeletedI. DeletedT is optional and must parse as a long, so
		// DeletedT="abc" fails the whole import.
		for (int i = 0; i < obsoleteItems.size(); i++)
		{
			Element e = (Element)obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null)
				throw new ValidationException("P2P/" + "ObsoleteItem/DeletedI: element is require!");
			
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null){
				try
				{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("P2P/" + "ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		
		this.readElement(element);

		// Marks the object as not clean after a successful import, matching what placeSonObject
		// does on the SAX path.
		this.setClean(false);
    }
    
    @SuppressWarnings("unchecked")
	public Element exportToElement(Document doc) throws ValidationException
    {
    	// Validating first means a missing EnableAuthentication throws before any element is
    	// created in doc.
    	this.validate();
    	
    	Element element = doc.createElement("P2P");
    	
		if (null != enableAuthentication)
			element.setAttribute("EnableAuthentication", enableAuthentication.booleanValue() ? "1" : "0");
		
		if (null != enableClientActivityLog)
			element.setAttribute("EnableClientActivityLog", enableClientActivityLog.booleanValue() ? "1" : "0");
		
		if (null != sessionTimeout)
			element.setAttribute("SessionTimeout", sessionTimeout.toString());
		
		// Children are appended in getChildren order, followed by obsolete items, so element order
		// is stable between exports.
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);

			element.appendChild(t.exportToElement(doc));
		}
		
		//export obsoleteItems
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 marks an obsolete item without a DeletedT, and in that case the attribute is left
			// out.
			if(o.getDeletedT() != -1){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		this.updateElement(element);
		
		return element;
    }
    
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
    	doSerialize(os_for_xml_generating, false);
    }
    
    @SuppressWarnings("deprecation")
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
    {
    	try
    	{
    		this.validate();
    		
    		// Each attribute ends with a space. For example, authentication true and a timeout of
    		// 40 give <P2P EnableAuthentication="1" SessionTimeout="40" NameSpace="schema" _i=...,
    		// with the four metadata attributes always appended.
    		StringBuffer strAttrs = new StringBuffer("<P2P ");
    		if (null != enableAuthentication)
    			strAttrs.append( "EnableAuthentication=" ).append( enableAuthentication.booleanValue() ? "\"1\" " : "\"0\" ");
    		if (null != enableClientActivityLog)
    			strAttrs.append( "EnableClientActivityLog=" ).append( enableClientActivityLog.booleanValue() ? "\"1\" " : "\"0\" ");
    		if (null != sessionTimeout)
    			strAttrs.append( "SessionTimeout=\"" + sessionTimeout.toString() + "\" ");
    		if (null!=this.nameSpace && this.nameSpace.trim().length()>0)
    			strAttrs.append( "NameSpace=\"" + this.nameSpace + "\" ");
            
    		//append metadata attributes
    		strAttrs.append("_i=\"" + getI() + "\" ");
    		strAttrs.append("_t=\"" + getT() + "\" ");
    		strAttrs.append("_d=\"" + getD() + "\" ");
    		strAttrs.append("_v=\"" + getV() + "\" ");
    		// trim drops the last trailing space, so the tag continues directly with '>' or '/>'.
    		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
    		
    		// Records whether '>' has been written. It decides whether the tag ends with '/>' or
    		// '</P2P>', and it stops '>' from being written twice.
    		boolean closed = false;
            
    		Vector v = this.getChildren();
    		int cNum = v.size();
    		int oNum = this.getObsoleteItemCount();
    		
    		// Children and obsolete items share one '>'; children are written first, in
    		// getChildren order.
    		if(cNum>0 || oNum>0) 
    		{
    			os_for_xml_generating.write('>');
                closed=true;
                
                for (int i = 0; i < v.size(); i++)
                {
                	Transportable t = (Transportable)v.get(i);
                	                	
                	t.doSerialize(os_for_xml_generating);
                }
                
                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                	ObsoleteItem o = this.getObsoleteItem(i);
                	o.doSerialize(os_for_xml_generating);
                }
                
    		}
            
            // The Metadata element is written after the children. If nothing else opened the tag,
            // it writes '>' itself.
            if (appendMetadata)
            {
            	MetadataAttributes metadata = this.getMetadataAttributes();
                
                if (metadata != null)
                { 
                	if (!closed)
                	{
                		os_for_xml_generating.write('>');
                		closed = true;
                	}
                	
            		StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
            		metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null)
                    	metaStr.append(" Owner=\"" + metadata.getOwner() + "\"");
                    metaStr.append("/>");
                    
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            
            // With no children, no obsolete items and no metadata, the output is a single
            // self-closing tag such as <P2P EnableAuthentication="0" ... />.
            if(!closed)
            {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else
            {
                os_for_xml_generating.write("</P2P>".getBytes("UTF-8"));
            }
    	}
    	catch(IOException e)
    	{
    		// Only the message of the IOException is kept; the original exception is not attached
    		// as a cause.
    		throw new ValidationException(e.getMessage());
    	}
    }
}
