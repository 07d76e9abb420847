/*
 * Holds one access entry with a required Name, optional Enable, Description and RefId attributes,
 * and three single-child slots, of which only the OpTargetModule slot is required. It can be
 * filled in three ways. A SAX parse calls initByAttributes, then placeSonObject for each parsed
 * child, then checkIntegrity. A DOM import goes through importFromElement, and callers can also
 * use the setters, each of which refuses to run once setReadonly has marked the object. Output is
 * either a DOM element (exportToElement) or UTF-8 XML bytes written straight to a stream
 * (doSerialize), and both call validate first. Children live in the inherited children map, under
 * the integer keys registered in the constructor.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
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

public class OpModuleAccess extends ConfigObject implements NamedObject
{

	private static final long	serialVersionUID	= 1L;

	/**
	 * Null means the attribute was absent, so it is not written on export. On import, only the
	 * exact text "1" becomes true, and any other present value becomes false.
	 */
	private Boolean				enable;

	/**
	 * Required: validate, initByAttributes and importFromElement all reject a null name.
	 */
	private String				name;
	
	private String				description;

	private String				refId;

	public OpModuleAccess()
	{
		// Delegates with needInit true, so the inherited init runs for objects built this way.
		this(true);
	}

	public OpModuleAccess(boolean needInit)
	{
		super();

		// Written out as the NameSpace attribute by doSerialize whenever it is non-blank.
		nameSpace = "schema";

		if (needInit)
		{
			init();
		}
		
		// Keys 432, 455 and 459 are the slots read by the OpAppliedOS, OpTargetModule and
		// OpLoadModule accessors. Only 455 is built with a first argument of 1, which lines up
		// with OpTargetModule being the one child validate requires. These groups are registered
		// whether or not init ran.
		children.put(432, new ChildGroup(0, 1));
		children.put(455, new ChildGroup(1, 1));
		children.put(459, new ChildGroup(0, 1));
	}

	public String getObjectTypeName()
	{
		return "OpModuleAccess";
	}

	public Boolean getOptEnable()
	{
		return enable;
	}

	public void setOptEnable(Boolean value)
	{
		// Throws java.lang.Error, not an Exception, so the RuntimeException and Exception catch
		// blocks in placeSonObject do not wrap it.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		// The object is marked dirty before the assignment, even when the new value equals the old
		// one.
		setDirty();
		
		this.enable = value;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		setDirty();

		this.name = value;
	}

	public String getOptDescription()
	{
		return description;
	}

	public void setOptDescription(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		setDirty();

		this.description = value;
	}

	public String getOptRefId()
	{
		return refId;
	}

	public void setOptRefId(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		setDirty();

		this.refId = value;
	}

	public OpAppliedOS getOptOpAppliedOS()
	{
		// Relies on the constructor having registered key 432. An empty group yields null rather
		// than an exception.
		ChildGroup childGroup = children.get(432);
		
		if (childGroup.size() > 0)
			return (OpAppliedOS) childGroup.get(0);
		else
			return null;
	}

	public void setOptOpAppliedOS(OpAppliedOS value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		// Null clears the slot by removing whatever child is there, and does nothing if the slot
		// is already empty. A non-null value is handed to the inherited setChild.
		if (value == null)
		{
			OpAppliedOS obj = this.getOptOpAppliedOS();
			if (obj != null)
				this.removeChild(obj);
		}
		else
			this.setChild(value);
	}

	public OpTargetModule getOpTargetModule()
	{
		ChildGroup childGroup = children.get(455);
		
		if (childGroup.size() > 0)
			return (OpTargetModule) childGroup.get(0);
		else
			return null;
	}

	public void setOpTargetModule(OpTargetModule value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		if (value == null)
		{
			OpTargetModule obj = this.getOpTargetModule();
			if (obj != null)
				this.removeChild(obj);
		}
		else
			this.setChild(value);
	}

	public OpLoadModule getOptOpLoadModule()
	{
		ChildGroup childGroup = children.get(459);
		
		if (childGroup.size() > 0)
			return (OpLoadModule) childGroup.get(0);
		else
			return null;
	}

	public void setOptOpLoadModule(OpLoadModule value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		if (value == null)
		{
			OpLoadModule obj = this.getOptOpLoadModule();
			if (obj != null)
				this.removeChild(obj);
		}
		else
			this.setChild(value);
	}
	
	public int getObjectType()
	{
		return 454;
	}

	/**
	 * Checks only Name and the OpTargetModule child, so Enable, Description, RefId and the two
	 * optional children may all be absent. exportToElement and doSerialize both call this before
	 * writing anything.
	 */
	public void validate() throws ValidationException
	{
		if (name == null)
		{
			throw new ValidationException("OpModuleAccess/Name: attribute is required!");
		}

		if (this.getOpTargetModule() == null)
		{
			throw new ValidationException("OpModuleAccess/OpTargetModule: attribute is required!");
		}
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Obsolete items are kept in their own list rather than a child slot. Every accepted son
		// object, of any type, ends with setClean(false).
		if (sonObject instanceof ObsoleteItem)
		{
			this.addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}

		if (sonObject instanceof OpAppliedOS)
		{
			try
			{
				this.setOptOpAppliedOS((OpAppliedOS) sonObject);
				
				setClean(false);
			}
			catch (RuntimeException e)
			{
				// Wraps setter failures as SAXException so the SAX parser sees them as parse
				// errors. A son of any unlisted type falls through and is silently ignored.
				throw new SAXException(e);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
			return;
		}

		if (sonObject instanceof OpTargetModule)
		{
			try
			{
				this.setOpTargetModule((OpTargetModule) sonObject);
				
				setClean(false);
			}
			catch (RuntimeException e)
			{
				throw new SAXException(e);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
			return;
		}

		if (sonObject instanceof OpLoadModule)
		{
			try
			{
				this.setOptOpLoadModule((OpLoadModule) sonObject);
				
				setClean(false);

			}
			catch (RuntimeException e)
			{
				throw new SAXException(e);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
			return;
		}
	}

	/**
	 * Text content is ignored because this element carries only attributes and child elements.
	 */
	public void putTextContent(String tContent) throws SAXException
	{
	}

	/**
	 * A missing Name raises ValidationException, which the catch below converts into SAXException.
	 * For example, Enable="true" sets enable to false, because only "1" counts as true.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			String value;

			value = attris.getValue("Enable");
			if (value != null)
				enable = "1".equals(value);

			value = attris.getValue("Name");
			if (value == null)
				throw new ValidationException("OpModuleAccess/Name: attribute is required!");
			name = value;

			value = attris.getValue("Description");
			if (value != null)
				description = value;

			value = attris.getValue("RefId");
			if (value != null)
				refId = value;

			// The inherited readElement runs only after the object's own attributes have been read
			// and Name has passed its check.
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

	public void setReadonly()
	{
		// Marks this object first, then pushes readonly down to every present child and every
		// obsolete item, so the whole subtree rejects setters.
		super.setReadonly();
		
		if (this.getOptOpAppliedOS() != null)
			this.getOptOpAppliedOS().setReadonly();

		if (this.getOpTargetModule() != null)
			this.getOpTargetModule().setReadonly();

		if (this.getOptOpLoadModule() != null)
			this.getOptOpLoadModule().setReadonly();

		for (int i = 0; i < this.getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException
	{
		// fails when the OpTargetModule child group is missing
		try
		{
			// Only a missing group for key 455 in children throws here. An empty group passes, and
			// whether a target module is actually present is left to validate.
			children.get(455).size();
		}
		catch (Throwable t)
		{
			throw new SAXException("OpModuleAccess: can't import element == OpTargetModule!");
		}
	}

	public void importFromElement(Element element) throws ValidationException
	{
		// The node name must match exactly, so a prefixed or differently cased tag is rejected.
		if (!"OpModuleAccess".equals(element.getNodeName()))
		{
			throw new ValidationException("OpModuleAccess: can't import element(" + element.getNodeName() + ")!");
		}

		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null)
			enable = "1".equals(value);

		value = XMLHelper.getAttribute(element, "Name");
		if (value == null)
			throw new ValidationException("OpModuleAccess/Name: attribute is required!");
		name = value;

		value = XMLHelper.getAttribute(element, "Description");
		if (value != null)
			description = value;

		value = XMLHelper.getAttribute(element, "RefId");
		if (value != null)
			refId = value;

		ArrayList<Element> v;

		// If several OpAppliedOS elements exist, only the first is imported and the rest are
		// ignored.
		v = XMLHelper.getChildElementByName(element, "OpAppliedOS");
		if (v.size() > 0)
		{
			OpAppliedOS opAppliedOSObj = new OpAppliedOS();
			opAppliedOSObj.importFromElement(v.get(0));

			this.setOptOpAppliedOS(opAppliedOSObj);
		}

		v = XMLHelper.getChildElementByName(element, "OpTargetModule");
		// Exactly one OpTargetModule is required, so both zero and two such elements throw.
		if (v.size() == 1)
		{
			OpTargetModule opTargetModuleObj = new OpTargetModule();
			opTargetModuleObj.importFromElement(v.get(0));

			this.setOpTargetModule(opTargetModuleObj);
		}
		else
		{
			throw new ValidationException("OpModuleAccess/OpTargetModule: element is require!");
		}

		v = XMLHelper.getChildElementByName(element, "OpLoadModule");
		if (v.size() > 0)
		{
			OpLoadModule opLoadModuleObj = new OpLoadModule();
			opLoadModuleObj.importFromElement(v.get(0));

			this.setOptOpLoadModule(opLoadModuleObj);
		}

		// Each ObsoleteItem must have DeletedI. DeletedT is optional but must parse as a long:
		// "12" is accepted, while "abc" turns the NumberFormatException into a
		// ValidationException.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);

			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("OpModuleAccess/ObsoleteItem/DeletedI: element is require!");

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
					throw new ValidationException("OpModuleAccess/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}

		readElement(element);
		
		// Marks the freshly imported object as changed, in the same way placeSonObject does after
		// each child.
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException
	{
		validate();

		Element element = doc.createElement("OpModuleAccess");

		// Enable is exported as "1" or "0", which is the only form the import paths read back as
		// true or false.
		if (enable != null)
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");

		if (name != null)
			element.setAttribute("Name", name);
		
		if (description != null)
			element.setAttribute("Description", description);
		
		if (refId != null)
			element.setAttribute("RefId", refId);

		// Child elements follow the order returned by getChildren, and obsolete items are appended
		// after all of them.
		Vector<?> v = this.getChildren();
		for(int i=0;i<v.size();i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < this.getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 marks an unset DeletedT, so the attribute is omitted. This matches the import
			// path, which leaves DeletedT unset when the attribute is absent.
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));

			element.appendChild(e);
		}

		updateElement(element);

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try
		{
			this.validate();

			// Each attribute is appended with a trailing space, and the trim before writing drops
			// the last one so the tag ends cleanly.
			StringBuffer strAttrs = new StringBuffer("<OpModuleAccess ");
			if (enable != null)
				strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");

			if (name != null)
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
			
			if (description != null)
				strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
			
			if (refId != null)
				strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(refId)).append("\" ");

			// NameSpace and the four underscore attributes are appended without checkXMLContent,
			// unlike Name, Description and RefId.
			if ((nameSpace != null) && (nameSpace.trim().length() > 0))
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// closed records whether '>' has already been written, which decides between an end
			// tag and "/>". For example, with no children, no obsolete items and no metadata, the
			// output ends as <OpModuleAccess Name="x" ... _v="..."/>.
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();

			if (cNum > 0 || oNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0; i < this.getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			if (appendMetadata)
			{
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null)
				{
					// Metadata may be the only content, so the start tag is closed here if
					// children and obsolete items did not already close it.
					if (!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}

					// Emitted as an empty Metadata element after the children. Owner is included
					// only when it is non-null.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
					{
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			if (closed)
				os_for_xml_generating.write("</OpModuleAccess>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
		}
		catch (IOException e)
		{
			// Stream failures are rethrown as ValidationException carrying only the message, so
			// callers deal with a single exception type.
			throw new ValidationException(e.getMessage());
		}
	}
}
