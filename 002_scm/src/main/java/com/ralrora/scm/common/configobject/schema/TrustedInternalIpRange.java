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
 * This class maps to the schema element 'TrustedInternalIpRange'.
 */
public class TrustedInternalIpRange extends ConfigObject
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Create an empty object.
	 */
	public TrustedInternalIpRange()
	{
		this(true);
	}
	
	/**
	 * Create an empty object.
	 * 
	 * @param needInit
	 *           If it's true, init() is called on this object.
	 */
	public TrustedInternalIpRange(boolean needInit)
	{
		// The namespace is set before init(). doSerialize writes it as NameSpace only when it is
		// not blank.
		nameSpace = "schema";

		// init() runs before the child groups are registered. The groups are keyed 50 for
		// IpAddress, 52 for SubNet and 245 for IpRange, and each accessor below uses the same
		// keys, so they must change together.
		if (needInit) init();

		/* This object has 3 possible sub objects. */
		children.put(50, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(52, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(245, new ChildGroup(0, Integer.MAX_VALUE));
	}

	/**
	 * Get the object type name.
	 * 
	 * @return
	 *           Object's type name as a string value, eg: "TrustedInternalIpRange".
	 */
	@Override
	public String getObjectTypeName() {
		// This name must match the element name that importFromElement checks and that both export
		// methods write.
		return "TrustedInternalIpRange";
	}

	/**
	 * 
	 * @param value
	 * @throws Error
	 *           when current node is 'isReadonly'.
	 */
	public void addIpAddress(IpAddress value)
	{
		// This throws Error, not an exception, so the catch blocks in placeSonObject let it
		// through.
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

	/**
	 * 
	 * @param index
	 * @param value
	 * @throws Error
	 *           when current node is 'isReadonly'.
	 */
	public void addIpAddress(int index, IpAddress value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}

	/**
	 * 
	 * @return
	 *           A new vector holding the contained objects.
	 */
	public Vector<IpAddress> getIpAddress()
	{
		// The result is a new Vector, and changing it does not change this object's children.
		Vector<IpAddress> v = new Vector<IpAddress>();
		for (Transportable child : children.get(50)) {
			v.add((IpAddress) child);
		}
		return v;
	}

	public int getIpAddressCount()
   {
		// The constructor registers this group, so the lookup finds it for any instance built that
		// way.
		ChildGroup childGroup = children.get(50);
		return childGroup.size();
   }

	/**
	 * 
	 * @param index
	 *           Index of the object, index >= 0.
	 * @return
	 *           It return a pointer pointed to the object.
	 */
	public IpAddress getIpAddress(int index)
	{
		ChildGroup childGroup = children.get(50);
		return (IpAddress)childGroup.get(index);
	}

	/**
	 * 
	 * @param index
	 * @param value
	 * @throws Error
	 *           when current node is 'isReadonly'.
	 */
	public void setIpAddress(int index, IpAddress value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}

	public void removeIpAddress(IpAddress value)
	{
		removeChild(value);
	}

	/**
	 * 
	 * @param value
	 * @throws Error
	 *           when current node is 'isReadonly'.
	 */
	public void addSubNet(SubNet value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

	/**
	 * 
	 * @param index
	 * @param value
	 * @throws Error
	 *           when current node is 'isReadonly'.
	 */
	public void addSubNet(int index, SubNet value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}

	/**
	 * 
	 * @return
	 *           A new vector holding the contained objects.
	 */
	public Vector<SubNet> getSubNet()
	{
		Vector<SubNet> v = new Vector<SubNet>();
		for (Transportable child : children.get(52)) {
			v.add((SubNet) child);
		}
		return v;
	}

	public int getSubNetCount()
   {
		ChildGroup childGroup = children.get(52);
		return childGroup.size();

   }

	/**
	 * 
	 * @param index
	 *           Index of the object, index >= 0.
	 * @return
	 *           It return a pointer pointed to the object.
	 */
	public SubNet getSubNet(int index)
	{
		ChildGroup childGroup = children.get(52);
		return (SubNet) childGroup.get(index);
	}

	/**
	 * 
	 * @param index
	 * @param value
	 * @throws Error
	 *           when current node is 'isReadonly'.
	 */
	public void setSubNet(int index, SubNet value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}

	public void removeSubNet(SubNet value)
	{
		removeChild(value);
	}

	/**
	 * 
	 * @param value
	 * @throws Error
	 *           when current node is 'isReadonly'.
	 */
	public void addIpRange(IpRange value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

	/**
	 * 
	 * @param index
	 * @param value
	 * @throws Error
	 *           when current node is 'isReadonly'.
	 */
	public void addIpRange(int index, IpRange value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}

	/**
	 * 
	 * @return
	 *           A new vector holding the contained objects.
	 */
	public Vector<IpRange> getIpRange()
	{
		Vector<IpRange> v = new Vector<IpRange>();
		for (Transportable child : children.get(245)) {
			v.add((IpRange) child);
		}
		return v;
	}

	public int getIpRangeCount()
   {
		ChildGroup childGroup = children.get(245);
		return childGroup.size();
   }

	/**
	 * 
	 * @param index
	 *           Index of the object, index >= 0.
	 * @return
	 *           It return a pointer pointed to the object.
	 */
	public IpRange getIpRange(int index)
	{
		ChildGroup childGroup = children.get(245);
		return (IpRange)childGroup.get(index);
	}

	/**
	 * 
	 * @param index
	 * @param value
	 * @throws Error
	 *           when current node is 'isReadonly'.
	 */
	public void setIpRange(int index, IpRange value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}

	public void removeIpRange(IpRange value)
	{
		removeChild(value);
	}

	/**
	 * Get the object type.
	 * 
	 * @see com.ralrora.scm.common.configobject.Transportable
	 * @return
	 *           Object's type as a integer.
	 */
	@Override
	public int getObjectType()
	{
		// This type code tells the class apart from TrustedExternalIpRange, which returns 522 and
		// has the same child groups.
		return 521;
	}

	/**
	 * Invoked before the object is exported; this object has nothing to check.
	 *
	 * @throws ValidationException
	 * 			if validation fails.
	 */
	@Override
	public void validate() throws ValidationException
	{
	}

	/**
	 * Places a parsed sub object into this object.
	 *
	 * @param sonObject
	 */
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Obsolete items are stored apart from the three child groups and are exported after them.
		if (sonObject instanceof ObsoleteItem)
			{
				addObsoleteItem((ObsoleteItem)sonObject);
				setClean(false);
				return;
			}


		if (sonObject instanceof IpAddress)
		{
			// Add failures are rethrown as SAXException for the parser to report. An Error from a
			// readonly object is not caught.
			try
         {
	         addIpAddress((IpAddress)sonObject);
	         setClean(false);
				return;
         }
         catch (RuntimeException e)
         {
	         throw new SAXException(e);
         }
         catch (Exception e)
         {
        	 throw new SAXException(e);
         }
		}


		if (sonObject instanceof SubNet)
		{
			try
         {
	         addSubNet((SubNet)sonObject);
	         setClean(false);
				return;
         }
         catch (RuntimeException e)
         {
	         throw new SAXException(e);
         }
         catch (Exception e)
         {
        	 throw new SAXException(e);
         }
		}


		// A sub object of any type other than these four is ignored without error.
		if (sonObject instanceof IpRange)
		{
			try
         {
	         addIpRange((IpRange)sonObject);
	         setClean(false);
				return;
         }
         catch (RuntimeException e)
         {
	         throw new SAXException(e);
         }
         catch (Exception e)
         {
        	 throw new SAXException(e);
         }
		}

	}

	/**
	 * ConfigObject container is tolerant to the text string, just ignore it.
	 *
	 * @param tContent
	 * @throws SAXException
	 */
	@Override
	public void putTextContent(String tContent) throws SAXException
	{

	}

	/**
	 * Reads this object's attributes from the parsed element attributes.
	 *
	 * @param attris
	 * @throws SAXException
	 */
	@Override
	public void initByAttributes(Attributes attris) throws SAXException
	{
		// Any exception from readElement is wrapped, so this callback only throws SAXException.
		try
      {
	      readElement(attris);
      }
      catch (RuntimeException e)
      {
         throw new SAXException(e);
      }
      catch (Exception e)
      {
	   throw new SAXException(e);
      }
	}

	/**
	 * Set the object and its sub-objects to read-only mode.
	 */
	@Override
	public void setReadonly()
	{
		// This object is marked first, then every child of all three groups and every obsolete
		// item. After that, the add and set methods here throw Error.
		super.setReadonly();
		
		int objCnt = getIpAddressCount();
		for (int i = 0; i < objCnt; i++)
		{
			IpAddress o = getIpAddress(i);
			o.setReadonly();
		}

		objCnt = getSubNetCount();
		for (int i = 0; i < objCnt; i++)
		{
			SubNet o = getSubNet(i);
			o.setReadonly();
		}

		objCnt = getIpRangeCount();
		for (int i = 0; i < objCnt; i++)
		{
			IpRange o = getIpRange(i);
			o.setReadonly();
		}

		for (int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}


	/**
	 * Checks the object integrity; this object has no constraints to check.
	 *
	 * @throws SAXException
	 *           if the check fails.
	 */
	@Override
	public void checkIntegrity() throws SAXException
	{

	}


	/**
	 * Import a specified <i>TrustedInternalIpRange</i> XML element.
	 *
	 * @param element
	 * 				<i>TrustedInternalIpRange</i> element.
	 * @throws ValidationException
	 * 				if any of validation steps fails.
	 */
	@Override
	public void importFromElement(Element element) throws ValidationException
	{
		// Only an element with exactly this node name is accepted.
		if (!"TrustedInternalIpRange".equals(element.getNodeName()))
			throw new ValidationException("TrustedInternalIpRange: can't import element("+
					element.getNodeName()+")!");
		
		ArrayList<Element> v;
		
        /* scan each subsection and build the contained objects */
		v = XMLHelper.getChildElementByName(element, "IpAddress");
		// Children are read by type: IpAddress, then SubNet, then IpRange. Their order relative to
		// each other in the source is lost. If one child fails to import, those added before it
		// stay.
		for(int i=0;i<v.size();i++) {
			IpAddress ipAddressObj = new IpAddress();
			ipAddressObj.importFromElement(v.get(i));
			addIpAddress(ipAddressObj);
		}

		v = XMLHelper.getChildElementByName(element, "SubNet");
		for(int i=0;i<v.size();i++) {
			SubNet subNetObj = new SubNet();
			subNetObj.importFromElement(v.get(i));
			addSubNet(subNetObj);
		}

		v = XMLHelper.getChildElementByName(element, "IpRange");
		for(int i=0;i<v.size();i++) {
			IpRange ipRangeObj = new IpRange();
			ipRangeObj.importFromElement(v.get(i));
			addIpRange(ipRangeObj);
		}


		/* Obsolete Items */
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");

		for (int i = 0; i < obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);

			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is required. DeletedT is optional and is set only when present.
			if (deletedI == null)
				throw new ValidationException("TrustedInternalIpRange/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null)
			{
				try
				{
					// A value such as "12a", or one outside the long range, becomes a
					// ValidationException.
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex)
				{
					throw new ValidationException("TrustedInternalIpRange/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}

			}

			addObsoleteItem(obItem);
		}

        /* read this element's attributes */

		readElement(element);

		// Attributes are read after the children, and the object is marked not clean once
		// everything is in.
		setClean(false);

	}

	/**
	 * Export the current object as a XML element.
	 *
	 * @param doc
	 * 				Document object in scope.
	 * @return
	 * 				Exported XML element.
	 * @throws ValidationException
	 * 				if any of validation steps fails .
	 */
	@Override
	public Element exportToElement(Document doc) throws ValidationException
	{
		/* validate before doing further action. */
		validate();

		Element element = doc.createElement("TrustedInternalIpRange");

		/* export all childs */
		Vector<?> v = getChildren();

		// Children go out in getChildren order, then the obsolete items.
		for(int i=0;i<v.size();i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}


		for (int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);

			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// DeletedT is written only when it is not -1. Import sets it only when the attribute
			// exists.
			if (o.getDeletedT() != -1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));

			element.appendChild(e);
		}

        // This object's own attributes are written after the children have been appended.
        updateElement(element);
		
		return element;
	}


	/**
	 * Serializes the current object with all its childs to the given OutputStream in
	 * XML format, without metadata.
	 * 
	 * @param	os_for_xml_generating
	 * 				The OutputStream instance for writing generated XML in UTF-8 format.
	 * @throws 	ValidationException
	 * 				if any of validation fails.
	 */
	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}


	/**
	 * Serializes the current object with all its childs to the given OutputStream in
	 * XML format, optionally followed by a <Metadata../> element.
	 *
	 * @param	os_for_xml_generating
	 * 				The OutputStream instance for writing generated XML in UTF-8 format.
	 * @param	appendMetadata
	 * 				Whether the metadata attributes are written as well.
	 * @throws 	ValidationException
	 * 				if any of validation fails.
	 */
	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try
		{
			/* validate before doing further action. */
			validate();


			/* tag <TrustedInternalIpRange; */
			StringBuffer strAttrs = new StringBuffer("<TrustedInternalIpRange ");

			if ((nameSpace != null) && (nameSpace.trim().length() > 0)) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			// trim() removes the trailing space before '>' or "/>". For example, an empty object
			// becomes <TrustedInternalIpRange NameSpace="schema" _i="5" _t="0" _d="0" _v="1"/>.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// closed means '>' has ended the start tag, so a full end tag must follow instead of
			// "/>".
			boolean closed = false;

			/* >0 means that yes, they need to be written */
	        Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();

			if (cNum > 0 || oNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;

				/* export all childs */
				for(int i=0;i<v.size();i++) {
					Transportable t = (Transportable)v.get(i);
					// Children use the one-argument doSerialize, which in this class writes no
					// metadata.
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0; i < getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			if (appendMetadata)
			{
				MetadataAttributes metadata = getMetadataAttributes();
				
				if (metadata != null)
				{
					// With no children or obsolete items, the start tag is still open, so it is
					// closed here before Metadata.
					if (!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;	
					}
					
					StringBuffer metaStr = new StringBuffer("<Metadata ");
					
					metaStr.append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
					// Owner is written only when it is not null, while the checksum always is.
					if (metadata.getOwner() != null) metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					
					metaStr.append("/>");
					
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			if (!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else os_for_xml_generating.write("</TrustedInternalIpRange>".getBytes("UTF-8"));
		}
		catch (IOException e)
		{
			// Only the IOException message is kept, and part of the element may already be in the
			// stream.
			throw new ValidationException(e.getMessage());
		}
	}

}
