/*
 * Holds a snooze setting made of an optional Enable flag, a required MinimumTime and an optional
 * MaximumTime, and moves it between SAX attributes, DOM elements and raw XML bytes. Setters refuse
 * changes once the object is read-only, and call setDirty before storing the new value. Values
 * come in through initByAttributes during SAX parsing or through importFromElement from a DOM
 * tree. Both paths require MinimumTime and parse the numbers with Integer.valueOf. Output goes
 * through exportToElement or doSerialize, and both call validate first, so a missing MinimumTime
 * stops any export. ObsoleteItem entries are read as child nodes and written after the other
 * children.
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

public class DeploymentSnooze extends ConfigObject 
{

	private static final long serialVersionUID = 1L;

	/**
	 * Null means the attribute was absent. getDefEnable supplies TRUE as a default, but nothing
	 * here substitutes it, so both writers simply omit Enable while this stays null.
	 */
	private Boolean enable = null;

	/**
	 * Required: validate rejects null, and both import paths throw when the attribute is missing.
	 */
	private Integer minimumTime = null;

	/**
	 * Optional upper bound; while it is null, both exportToElement and doSerialize leave
	 * MaximumTime out.
	 */
	private Integer maximumTime = null;

	public DeploymentSnooze() 
	{
		this(true);
	}

	/**
	 * Passing false skips init(). nameSpace is set either way, and doSerialize later writes it as
	 * the NameSpace attribute.
	 */
	public DeploymentSnooze(boolean needInit) 
	{
		nameSpace = "schema";
		if (needInit)
		{
			init();
		}
	}

	public String getObjectTypeName() 
	{
		return "DeploymentSnooze";

	}

	public Boolean getDefEnable() 
	{
		return Boolean.TRUE;
	}

	public Boolean getOptEnable() 
	{
		return enable;
	}

	public void setOptEnable(Boolean value) 
	{
		// A read-only object rejects the change with an Error rather than a checked exception, so
		// a catch for ValidationException or Exception won't stop it.
		if (isReadonly()) 
		{
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		enable = value;
	}

	public Integer getMinimumTime() 
	{
		return minimumTime;
	}

	public void setMinimumTime(Integer value) 
	{
		if (isReadonly()) 
		{
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		minimumTime = value;
	}

	public Integer getOptMaximumTime() 
	{
		return maximumTime;
	}

	public void setOptMaximumTime(Integer value) 
	{
		if (isReadonly()) 
		{
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		maximumTime = value;
	}

	public int getObjectType() 
	{
		return 233;
	}

	public void validate() throws ValidationException 
	{

		if (minimumTime == null)
			throw new ValidationException(
					"DeploymentSnooze/MinimumTime: attribute is required!");

	}

	/**
	 * During SAX parsing only ObsoleteItem children are kept; a child of any other type is dropped
	 * without an error.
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

	public void putTextContent(String tContent) throws SAXException 
	{
		return;
	}

	/**
	 * Enable becomes true only for the exact text "1", so "true" gives false. A missing
	 * MinimumTime, or a value such as "12a" that Integer.valueOf rejects, becomes a
	 * ValidationException, which the outer catch wraps in a SAXException for the parser.
	 */
	public void initByAttributes(Attributes attris) throws SAXException 
	{
		try 
		{
			String temp;
			if ((temp = attris.getValue("Enable")) != null)
				enable = "1".equals(temp);

			if ((temp = attris.getValue("MinimumTime")) == null)
				throw new ValidationException(
						"DeploymentSnooze/MinimumTime: attribute is required!");
			try 
			{
				minimumTime = Integer.valueOf(temp);
			} 
			catch (RuntimeException e) 
			{
				throw new ValidationException(
						"DeploymentSnooze/MinimumTime: invalid attribute value:"
								+ temp + "! " + e.getMessage());
			} 
			catch (Exception e) 
			{
				throw new ValidationException(
						"DeploymentSnooze/MinimumTime: invalid attribute value:"
								+ temp + "! " + e.getMessage());
			}

			if ((temp = attris.getValue("MaximumTime")) != null)
				try 
				{
					maximumTime = Integer.valueOf(temp);
				} 
				catch (RuntimeException e) 
				{
					throw new ValidationException(
							"DeploymentSnooze/MaximumTime: invalid attribute value:"
									+ temp + "! " + e.getMessage());
				} 
				catch (Exception e) 
				{
					throw new ValidationException(
							"DeploymentSnooze/MaximumTime: invalid attribute value:"
									+ temp + "! " + e.getMessage());
				}
			// readElement runs only after all three attributes have parsed, so a bad value stops
			// the import before this call.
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
	 * Spreads the read-only state to each ObsoleteItem as well as to this object.
	 */
	public void setReadonly() 
	{
		super.setReadonly();

		for (int i = 0; i < this.getObsoleteItemCount(); i++) 
		{
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException 
	{

	}

	// XML serialization

	public void importFromElement(Element element) throws ValidationException 
	{
		// Any element not named DeploymentSnooze is rejected before a field is touched, so the
		// object is left unchanged.
		if (!"DeploymentSnooze".equals(element.getNodeName()))
			throw new ValidationException("DeploymentSnooze: can't import element("
					+ element.getNodeName() + ")!");

		String value;

		value = XMLHelper.getAttribute(element, "Enable");
		if (value != null)
			enable = value.equals("1");

		value = XMLHelper.getAttribute(element, "MinimumTime");
		if (null == value)
			throw new ValidationException(
					"DeploymentSnooze/MinimumTime: attribute is required!");
		try 
		{
			minimumTime = Integer.valueOf(value);
		} 
		catch (RuntimeException e) 
		{
			throw new ValidationException(
					"DeploymentSnooze/MinimumTime: invalid attribute value:" + value
							+ "! " + e.getMessage());
		} 
		catch (Exception e) 
		{
			throw new ValidationException(
					"DeploymentSnooze/MinimumTime: invalid attribute value:" + value
							+ "! " + e.getMessage());
		}

		value = XMLHelper.getAttribute(element, "MaximumTime");
		if (value != null)
			try 
			{
				maximumTime = Integer.valueOf(value);
			} 
			catch (Exception e) 
			{
				throw new ValidationException(
						"DeploymentSnooze/MaximumTime: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}

		// Children
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
				element, "ObsoleteItem");
		// Each ObsoleteItem needs DeletedI. DeletedT is optional and must parse as a long: "42"
		// works, while "4.2" throws a ValidationException.
		for (int i = 0; i < obsoleteItems.size(); i++) 
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException(
						"DeploymentSnooze/ObsoleteItem/DeletedI: element is require!");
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
					throw new ValidationException(
							"DeploymentSnooze/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element);
		setClean(false);
	}

	/**
	 * Null fields are omitted. Children are appended in getChildren order and obsolete items after
	 * them, and a DeletedT of -1 is not written.
	 */
	public Element exportToElement(Document doc) throws ValidationException 
	{
		validate();

		Element element = doc.createElement("DeploymentSnooze");
		if (enable != null)
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		if (minimumTime != null)
			element.setAttribute("MinimumTime", minimumTime.toString());
		if (maximumTime != null)
			element.setAttribute("MaximumTime", maximumTime.toString());

		Element e;

		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) 
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < this.getObsoleteItemCount(); i++) 
		{
			ObsoleteItem o = this.getObsoleteItem(i);
			e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		updateElement(element);
		return element;
	}

	// Miscellaneous

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException 
	{
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes the XML text directly as UTF-8 bytes. With Enable TRUE, MinimumTime 5 and no
	 * children, obsolete items or metadata, the output is <DeploymentSnooze Enable="1"
	 * MinimumTime="5" NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>, because trim drops the
	 * trailing space before the self-closing /> is appended.
	 */
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException 
			{
		try 
		{

			validate();

			StringBuffer strAttrs = new StringBuffer(
					"<DeploymentSnooze ");
			if (enable != null)
				strAttrs.append("Enable=").append(
						enable.booleanValue() ? "\"1\" " : "\"0\" ");
			if (minimumTime != null)
				strAttrs.append("MinimumTime=\"").append(minimumTime.toString())
				.append("\" ");
			if (maximumTime != null)
				strAttrs.append("MaximumTime=\"").append(maximumTime.toString())
				.append("\" ");

			// NameSpace is written only when it is non-blank; both constructors set it to
			// "schema".
			if (nameSpace != null && nameSpace.trim().length() > 0) 
			{	
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
			"UTF-8"));

			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// write child objects
			if (cNum > 0 || oNum > 0) 
			{

				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); i++) 
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0; i < this.getObsoleteItemCount(); i++) 
				{
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}

			}

			// Metadata can also open the tag, so an object with no children but with metadata
			// still ends with </DeploymentSnooze>. Owner is written only when it is non-null.
			if (appendMetadata) 
			{

				MetadataAttributes metadata = getMetadataAttributes();

				if (metadata != null) 
				{

					if (!closed) 
					{
						os_for_xml_generating.write('>');
						closed = true;
					}

					StringBuffer metaStr = new StringBuffer(
							"<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner())
						.append("\"");
					metaStr.append("/>");

					os_for_xml_generating.write(metaStr.toString().getBytes(
					"UTF-8"));
				}
			}

			if (!closed) 
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} 
			else 
			{
				os_for_xml_generating
				.write("</DeploymentSnooze>".getBytes("UTF-8"));
			}
		} 

		catch (IOException e) 
		{
			// Stream failures surface as a ValidationException that carries only the IOException
			// message.
			throw new ValidationException(e.getMessage());
		}
			}

}
