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
 * This class maps to the schema element 'TrustedExternalIpRange'.
 */
public class TrustedExternalIpRange extends ConfigObject
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Create an empty object.
	 */
	public TrustedExternalIpRange()
	{
		this(true);
	}
	
	/**
	 * Create an empty object.
	 * 
	 * @param needInit
	 *           If it's true, init() is called on this object.
	 */
	public TrustedExternalIpRange(boolean needInit)
	{
		// The namespace is set before init() runs. doSerialize writes it as the NameSpace
		// attribute only when it is not blank.
		nameSpace = "schema";

		// init() runs before the child groups are registered. The groups are keyed 50 for
		// IpAddress, 52 for SubNet and 245 for IpRange, and every accessor below looks them up by
		// those same keys, so all of them must change together.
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
	 *           Object's type name as a string value, eg: "TrustedExternalIpRange".
	 */
	@Override
	public String getObjectTypeName() {
		// This name must match the element name that importFromElement checks and that both export
		// methods write.
		return "TrustedExternalIpRange";
	}

	/**
	 * 
	 * @param value
	 * @throws Error
	 *           when current node is 'isReadonly'.
	 */
	public void addIpAddress(IpAddress value)
	{
		// This throws Error rather than an exception, so the catch blocks in placeSonObject do not
		// intercept it.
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
		// The result is a new Vector, so adding to it or removing from it leaves this object's
		// children unchanged.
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
		// This type code tells the class apart from TrustedInternalIpRange, which returns 521 and
		// has the same three child groups.
		return 522;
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
		// Obsolete items are kept apart from the three child groups, and both export methods write
		// them after the children.
		if (sonObject instanceof ObsoleteItem)
			{
				addObsoleteItem((ObsoleteItem)sonObject);
				setClean(false);
				return;
			}


		if (sonObject instanceof IpAddress)
		{
			// A failure while adding is rethrown as a SAXException so the parser reports it. An
			// Error from a readonly object passes through unwrapped.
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


		// A sub object of any type other than these four falls through and is ignored without
		// error.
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
		// Any exception from readElement is wrapped, so this parser callback only ever throws
		// SAXException.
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
		// This object is marked first, then every child in all three groups and every obsolete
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
	 * Import a specified <i>TrustedExternalIpRange</i> XML element.
	 *
	 * @param element
	 * 				<i>TrustedExternalIpRange</i> element.
	 * @throws ValidationException
	 * 				if any of validation steps fails.
	 */
	@Override
	public void importFromElement(Element element) throws ValidationException
	{
		// Only an element with exactly this node name is accepted. Passing a child element here
		// fails at once.
		if (!"TrustedExternalIpRange".equals(element.getNodeName()))
			throw new ValidationException("TrustedExternalIpRange: can't import element("+
					element.getNodeName()+")!");
		
		ArrayList<Element> v;
		
        /* scan each subsection and build the contained objects */
		v = XMLHelper.getChildElementByName(element, "IpAddress");
		// Children are read grouped by type: IpAddress, then SubNet, then IpRange. Their
		// interleaving in the source element is therefore not kept. Each child is fully imported
		// before it is added, and if one fails, the children added before it remain.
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
			// DeletedI is required on every ObsoleteItem. DeletedT is optional and is set only
			// when present.
			if (deletedI == null)
				throw new ValidationException("TrustedExternalIpRange/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null)
			{
				try
				{
					// A value that is not a plain long, such as "12a" or one above Long.MAX_VALUE,
					// becomes a ValidationException.
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex)
				{
					throw new ValidationException("TrustedExternalIpRange/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}

			}

			addObsoleteItem(obItem);
		}

        /* read this element's attributes */

		readElement(element);

		// Attributes are read after the children, and the object is marked not clean only once
		// everything has been read.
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

		Element element = doc.createElement("TrustedExternalIpRange");

		/* export all childs */
		Vector<?> v = getChildren();

		// Children go out in getChildren order, followed by the obsolete items.
		for(int i=0;i<v.size();i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}


		for (int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);

			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// DeletedT is written only when it is not -1. Import calls setDeletedT only when the
			// attribute is present.
			if (o.getDeletedT() != -1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));

			element.appendChild(e);
		}

        // This object's own attributes are written onto the element after its children have been
        // appended.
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


			/* tag <TrustedExternalIpRange; */
			StringBuffer strAttrs = new StringBuffer("<TrustedExternalIpRange ");

			if ((nameSpace != null) && (nameSpace.trim().length() > 0)) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			// trim() drops the trailing space before '>' or "/>" follows. For example, an empty
			// object becomes <TrustedExternalIpRange NameSpace="schema" _i="5" _t="0" _d="0"
			// _v="1"/>.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// closed turns true once '>' ends the start tag. From then on, an end tag is required
			// instead of "/>".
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
					// Children are written through the one-argument doSerialize, which in this
					// class writes no metadata.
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
					// closed here to hold the Metadata element.
					if (!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;	
					}
					
					StringBuffer metaStr = new StringBuffer("<Metadata ");
					
					metaStr.append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
					// Owner is written only when it is not null, while the checksum is always
					// written.
					if (metadata.getOwner() != null) metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					
					metaStr.append("/>");
					
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			if (!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else os_for_xml_generating.write("</TrustedExternalIpRange>".getBytes("UTF-8"));
		}
		catch (IOException e)
		{
			// Only the IOException message is kept, and the stream may already hold part of the
			// element.
			throw new ValidationException(e.getMessage());
		}
	}

}
