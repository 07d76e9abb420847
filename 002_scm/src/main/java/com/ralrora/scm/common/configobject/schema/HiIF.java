/*
 * Models a conditional node with a required HiCONDITION, a required HiTHEN, an optional HiELSE and
 * an optional Comment attribute, plus inherited obsolete items and metadata. Each branch lives in
 * its own child group, and the getters return the first element of that group or null. SAX input
 * arrives through initByAttributes, which reads Comment, then placeSonObject, which routes each
 * child by type, while importFromElement builds the same state from DOM. Both exportToElement and
 * doSerialize call validate first, so a node missing its condition or then-branch cannot be
 * written. The setters refuse changes on a readonly object, and setReadonly cascades to every
 * branch present and every obsolete item.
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
 * A Java representation of the <code>HiIF</code> element
 * as declared in the XMLSchema.
 */
public class HiIF extends ConfigObject
{
	private static final long serialVersionUID = 1;

	/**
	 * A null comment means the attribute is absent, and both export paths then leave it out.
	 */
	private String comment = null;
	
	/**
	 * Constructor 
	 */
	public HiIF()
	{
		// Delegates with needInit set to true, so init() runs before the child groups are
		// registered.
		this(true);
	}
	
	/**
	 * 
	 * Constructor
	 *
	 * @param needInit
	 */
	public HiIF(boolean needInit)
	{
		super();
		nameSpace = "schema";
		// The groups are registered after init() whatever needInit is: 396 for HiCONDITION and 401
		// for HiTHEN with bounds (1,1), and 402 for HiELSE with bounds (0,1). The getters and
		// checkIntegrity read these keys directly.
		if(needInit) init();
		//register the child types
		children.put(396, new ChildGroup(1, 1));
		children.put(401, new ChildGroup(1, 1));
		children.put(402, new ChildGroup(0, 1));
	}
	
	/** @see com.ralrora.scm.common.configobject.ConfigObject#getObjectTypeName() */
	public String getObjectTypeName()
	{
		return "HiIF";
	}
	
	/**
	 * @return comment attribute
	 */
	public String getOptComment()
	{
		return comment;
	}
	
	/**
	 * @param value
	 */
	public void setOptComment(String value)
	{
		// setDirty runs before the value is stored. Once readonly, any call raises an Error and
		// the comment stays unchanged.
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		setDirty();
		comment = value;
	}
	
	/**
	 * @return A HiCONDITION
	 */
	public HiCONDITION getHiCONDITION()
	{
		// Reads only index 0, and an empty group yields null. validate relies on that null to
		// detect a missing condition.
		ChildGroup childGroup = children.get(396);
		if(childGroup.size() > 0)
			return (HiCONDITION)childGroup.get(0);
		return null;
	}
	
	/**
	 * @param value
	 */
	public void setHiCONDITION(HiCONDITION value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		// Passing null removes the current HiCONDITION if there is one. The node then fails
		// validate, and therefore both exports, until a new condition is set.
		if(value == null)
		{
			HiCONDITION obj = getHiCONDITION();
			if(obj != null)
				removeChild(obj);
		}
		else
			setChild(value);
	}

	/**
	 * @return A HiTHEN
	 */
	public HiTHEN getHiTHEN()
	{
		ChildGroup childGroup = children.get(401);
		if(childGroup.size() > 0)
			return (HiTHEN)childGroup.get(0);
		return null;
	}
	
	/**
	 * @param value
	 */
	public void setHiTHEN(HiTHEN value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		// Passing null works the same way as for the condition: the then-branch is removed, and
		// validate rejects the node until one is set again.
		if(value == null)
		{
			HiTHEN obj = getHiTHEN();
			if(obj != null)
				removeChild(obj);
		}
		else
			setChild(value);
	}

	/**
	 * @return A HiELSE
	 */
	public HiELSE getOptHiELSE()
	{
		// An empty group yields null, which is the normal state when there is no else-branch.
		ChildGroup childGroup = children.get(402);
		if(childGroup.size() > 0)
			return (HiELSE)childGroup.get(0);
		return null;
	}
	
	/**
	 * @param value
	 */
	public void setOptHiELSE(HiELSE value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		// Clearing the else-branch with null leaves the node valid, because validate does not
		// check HiELSE.
		if(value == null)
		{
			HiELSE obj = getOptHiELSE();
			if(obj != null)
				removeChild(obj);
		}
		else
			setChild(value);
	}

	/**
	 * @see com.ralrora.scm.common.configobject.ConfigObject#getObjectType()
	 */
	public int getObjectType()
	{
		return 395; //HiIF
	}

	/**
	 * @throws ValidationException
	 * @see com.ralrora.scm.common.configobject.ConfigObject#validate()
	 */
	public void validate() throws ValidationException
	{
		//required
		if(getHiCONDITION() == null)
			throw new ValidationException("HiIF/HiCONDITION: attribute is required!");

		//required
		if(getHiTHEN() == null)
			throw new ValidationException("HiIF/HiTHEN: attribute is required!");
	}

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema)
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// ObsoleteItem is handled first. After that, each known branch type is passed to its
		// setter inside the same wrap-and-rethrow pattern, and an unrecognised type is ignored
		// without error.
		if(sonObject instanceof ObsoleteItem)
	 	{
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false); //because current object have been changed
			return;
	 	}

		if(sonObject instanceof HiCONDITION)
		{
			try
			{
				// The setter's readonly Error is not caught by these handlers. Other failures
				// become SAXException so the parser reports them against the input.
				setHiCONDITION((HiCONDITION)sonObject);
				setClean(false); //because current object have been changed
			}
			catch(RuntimeException e)
			{
				throw new SAXException(e);
			}
			catch(Exception e2)
			{
				throw new SAXException(e2);
			}
			return;
		}

		if(sonObject instanceof HiTHEN)
		{
			try
			{
				setHiTHEN((HiTHEN)sonObject);
				setClean(false); //because current object have been changed
			}
			catch(RuntimeException e)
			{
				throw new SAXException(e);
			}
			catch(Exception e2)
			{
				throw new SAXException(e2);
			}
			return;
		}

		if(sonObject instanceof HiELSE)
		{
			try
			{
				setOptHiELSE((HiELSE)sonObject);
				setClean(false); //because current object have been changed
			}
			catch(RuntimeException e)
			{
				throw new SAXException(e);
			}
			catch(Exception e2)
			{
				throw new SAXException(e2);
			}
			return;
		}
	}

	/** @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent(String) */
	public void putTextContent(String tContent) throws SAXException
	{
	}

	/**
	 * Initialize the object by attributes
	 * @param attris
	 * @throws SAXException
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#initByAttributes(Attributes)
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			// Comment is assigned only when the attribute is present, so a value set earlier
			// survives. This path writes the field directly, without the readonly check or the
			// setDirty call that setOptComment makes.
			String value = attris.getValue("Comment");
		
			if(value != null )
				comment = value;
		
			// read metadata
			readElement(attris);
		}
		catch(RuntimeException e)
		{
			throw new SAXException(e);
		}
		catch(Exception e2)
		{
			throw new SAXException(e2);
		}				
	}

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#setReadonly()
	 */
	public void setReadonly()
	{
		super.setReadonly();
		
		// Each present branch is made readonly after the node itself. A branch that is absent is
		// skipped.
		if(getHiCONDITION() != null)
			getHiCONDITION().setReadonly();
		if(getHiTHEN() != null)
			getHiTHEN().setReadonly();
		if(getOptHiELSE() != null)
			getOptHiELSE().setReadonly();
		
		//mark the obsolete items readonly
		for (int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#checkIntegrity()
	 */
	public void checkIntegrity() throws SAXException
	{
		try
		{
			// Only checks that groups 396 and 401 can be read. Any Throwable, such as a missing
			// group, becomes a SAXException naming the branch, but an empty group passes here and
			// is caught later by validate.
			children.get(396).size();
		}
		catch (Throwable t)
		{
			throw new SAXException("HiIF: can't import element == HiCONDITION!");
		}
		try
		{
			children.get(401).size();
		}
		catch (Throwable t)
		{
			throw new SAXException("HiIF: can't import element == HiTHEN!");
		}
	}

	/**
	 * Import the object from a Xml element.
	 *
	 * @param element
	 * @throws ValidationException
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		// The node name must be exactly HiIF, or nothing is imported.
		if(!"HiIF".equals(element.getNodeName()))
			throw new ValidationException("HiIF: can't import element("+element.getNodeName()+")!");
			
		// As on the SAX path, a missing Comment attribute leaves the current comment untouched.
		String value = XMLHelper.getAttribute(element, "Comment");
		if(value != null)
			comment = value;
			
		//import HiCONDITION
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "HiCONDITION");
		// Exactly one HiCONDITION child element is required: zero or two matching elements both
		// raise ValidationException.
		if(v.size() != 1)
			throw new ValidationException("HiIF/HiCONDITION: element is require!");
		HiCONDITION hiCONDITIONObj = new HiCONDITION();
		hiCONDITIONObj.importFromElement(v.get(0));
		setHiCONDITION(hiCONDITIONObj);

		//import HiTHEN
		v = XMLHelper.getChildElementByName(element, "HiTHEN");
		// The same exactly-one rule applies to HiTHEN. If it fails, the HiCONDITION already set
		// above stays on the object.
		if(v.size() != 1)
			throw new ValidationException("HiIF/HiTHEN: element is require!");
		HiTHEN hiTHENObj = new HiTHEN();
		hiTHENObj.importFromElement(v.get(0));
		setHiTHEN(hiTHENObj);

		//import optional HiELSE
		v = XMLHelper.getChildElementByName(element, "HiELSE");
		// The else-branch is optional. When several HiELSE elements appear, only the first is
		// imported and the others are skipped.
		if(v.size() > 0)
		{
			HiELSE hiELSEObj = new HiELSE();
			hiELSEObj.importFromElement(v.get(0));
			setOptHiELSE(hiELSEObj);
		}
		
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// Each obsolete item needs DeletedI. DeletedT is optional, and a value that
			// Long.parseLong rejects becomes a ValidationException.
			if (deletedI == null)
				throw new ValidationException("HiIF/ObsoleteItem/DeletedI: element is require!");
	
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null)
			{
				try
				{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex)
				{
					throw new ValidationException("HiIF/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		//read metadata
		readElement(element);
		
		// Marks the node as changed after the whole import succeeds. An exception earlier leaves
		// the partially built state without this call.
		setClean(false); //because current object have been changed
	}

	/**
	 * Export the object to XML Element
	 *
	 * @param doc
	 * @return An Element Instance
	 * @throws ValidationException
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		// Runs first, so a missing HiCONDITION or HiTHEN throws before any DOM node is created.
		validate();
		Element element = doc.createElement("HiIF");
	
		if(comment != null)
			element.setAttribute("Comment", comment);
		//get the child
		Vector<?> v = getChildren();
		for(int i=0;i<v.size();i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		//export the obsolete items
		for (int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1L is treated as unset and the attribute is left out, matching an
			// import where DeletedT was absent.
			if (o.getDeletedT() != -1L)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		
		//save metadata
		updateElement(element);
		
		return element;
	}

	/**
	 * Serialize the object into a xml file
	 *
	 * @param os_for_xml_generating
	 * @throws ValidationException
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException
	{
		// Delegates with appendMetadata set to false, so no Metadata element is written.
		doSerialize(os_for_xml_generating, false);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#doSerialize(java.io.OutputStream, boolean)
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException
	{
		try
		{
			// do validate
			validate();
			StringBuffer strAttrs = new StringBuffer("<HiIF ");
			
			// The comment text is passed through checkXMLContent before it is placed inside the
			// quotes. The other attributes are appended as they are.
			if(comment != null)
				strAttrs.append("Comment=\"").append(checkXMLContent(comment)).append("\" ");
	
			//NameSpace
			if(nameSpace != null && nameSpace.trim().length()> 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	
			// write the children and the obsolete items
			boolean closed = false;
			// Because validate has passed, at least the condition and then-branch are present
			// here. cNum is therefore at least 2 and the start tag is always closed with '>',
			// never collapsed to "/>".
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if(cNum > 0 || oNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;
			
				for(int i=0;i<v.size();i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// save the meta data
			if(appendMetadata)
			{
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null)
				{
					// This branch only matters if there are no children or obsolete items. After
					// validate passes, closed is already true when this is reached.
					if(!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// write the ending tag
			if(closed)
				os_for_xml_generating.write("</HiIF>".getBytes("UTF-8")); 
			else
				os_for_xml_generating.write("/>".getBytes("UTF-8")); 
		}
		catch(IOException e)
		{
			// An I/O failure is reported as a ValidationException that carries only the
			// IOException message.
			throw new ValidationException(e.getMessage());
		}
	}
}
