/*
 * Holds the optional settings of a LogHandling configuration node (an aggregation interval, a
 * delete-after-minutes value and its lock flag) together with an ordered list of ForwardedEvent
 * children and obsolete-item markers. Values come in either from a SAX parse, where
 * initByAttributes reads the attributes and placeSonObject receives each nested object, or from a
 * DOM element through importFromElement. They go out either as a DOM element from exportToElement
 * or as UTF-8 XML text written by doSerialize. Every setter and add method first checks the
 * read-only flag that setReadonly sets, and setReadonly also passes it on to the children. A field
 * left null means the attribute was absent, and it is omitted on output.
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

public class LogHandling extends ConfigObject
{
	private static final long serialVersionUID = 1L;

	/**
	 * Null means not set; getDefAggregationInterval reports 300 separately, and nothing here
	 * copies that default into the field.
	 */
	private Integer aggregationInterval;

	private Integer deleteAfterMinutes;

	private Boolean lockDeleteAfterMinutes;

	public LogHandling()
	{
		this(true);
	}

	/**
	 * With needInit false, init() is skipped; the child group under key 580 is registered in both
	 * cases, and every ForwardedEvent accessor below reads that same key.
	 */
	public LogHandling(boolean needInit)
	{
		nameSpace = "schema";

		if (needInit)
			init();

		children.put(580, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName()
	{
		return "LogHandling";
	}

	public Integer getDefAggregationInterval()
	{
		return 300;
	}

	public Integer getOptAggregationInterval()
	{
		return aggregationInterval;
	}

	/**
	 * Once past the read-only check, the object is marked dirty and then the value is stored;
	 * passing null clears the setting, so it is left out of exported XML.
	 */
	public void setOptAggregationInterval(Integer value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
			setDirty();
		aggregationInterval = value;
	}

	public Integer getDefDeleteAfterMinutes()
	{
		return 43200;
	}

	public Integer getOptDeleteAfterMinutes()
	{
		return deleteAfterMinutes;
	}

	public void setOptDeleteAfterMinutes(Integer value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
			setDirty();
		deleteAfterMinutes = value;
	}

	public Boolean getDefLockDeleteAfterMinutes()
	{
		return Boolean.FALSE;
	}

	public Boolean getOptLockDeleteAfterMinutes()
	{
		return lockDeleteAfterMinutes;
	}

	public void setOptLockDeleteAfterMinutes(Boolean value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
			setDirty();
		lockDeleteAfterMinutes = value;
	}

	public void addForwardedEvent(ForwardedEvent value)
	{

		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
			addChild(value);
	}

	public void addForwardedEvent(int index, ForwardedEvent value)
	{

		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
			addChild(index, value);
	}

	/**
	 * Copies the group into a new Vector on each call, so adding to or removing from the result
	 * does not change the stored children; each child is cast to ForwardedEvent.
	 */
	public Vector<ForwardedEvent> getForwardedEvent()
	{
		Vector<ForwardedEvent> v = new Vector<ForwardedEvent>();
		for (Transportable child : children.get(580))
		{
			v.add((ForwardedEvent)child);
		}
		return v;
	}

	public int getForwardedEventCount()
	{
	    ChildGroup childGroup = children.get(580);
		return childGroup.size();
	}

	public ForwardedEvent getForwardedEvent(int index)
	{
	    ChildGroup childGroup = children.get(580);
		return (ForwardedEvent)childGroup.get(index);
	}

	/**
	 * Replaces the child through the inherited setChild; unlike the getters, it is guarded by the
	 * read-only check.
	 */
	public void setForwardedEvent(int index, ForwardedEvent value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
			setChild(index, value);
	}

	public void removeForwardedEvent(ForwardedEvent value)
	{
		removeChild(value);
	}

	public int getObjectType()
	{
		return 579;
	}

	public void validate() throws ValidationException
	{
	}

	/**
	 * Called for each nested object met during a SAX parse. An ObsoleteItem or a ForwardedEvent is
	 * stored and the object is marked not clean; any other type falls through and is dropped.
	 * Runtime and checked exceptions raised while adding are rewrapped as SAXException, so the
	 * parser sees a parse failure.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		if (sonObject instanceof ObsoleteItem)
		{
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}

		if (sonObject instanceof ForwardedEvent)
		{
			try
			{
				addForwardedEvent((ForwardedEvent)sonObject);
				this.setClean(false);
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

	public void putTextContent(String tContent) throws SAXException
	{
	}

	/**
	 * Each attribute is optional, and when present it overwrites its field. A numeric attribute
	 * that is not a valid int, for example AggregationInterval="5m", makes Integer.valueOf throw.
	 * That becomes a ValidationException naming the attribute, which the outer catch then wraps in
	 * a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		String value;

		try
		{

			value = attris.getValue("AggregationInterval");
			if (value != null)
			{
				try
				{
					aggregationInterval = Integer.valueOf(value);
				}
				catch (RuntimeException e)
				{
					throw new ValidationException("LogHandling/AggregationInterval"
							+ ": invalid attribute value:" + value + "! " + e.getMessage());
				}
				catch (Exception e)
				{
					throw new ValidationException("LogHandling/AggregationInterval"
							+ ": invalid attribute value:" + value + "! " + e.getMessage());
				}
			}

			value = attris.getValue("DeleteAfterMinutes");
			if (value != null)
			{
				try
				{
					deleteAfterMinutes = Integer.valueOf(value);
				}
				catch (RuntimeException e)
				{
					throw new ValidationException("LogHandling/DeleteAfterMinutes"
							+ ": invalid attribute value:" + value + "! " + e.getMessage());
				}
				catch (Exception e)
				{
					throw new ValidationException("LogHandling/DeleteAfterMinutes"
							+ ": invalid attribute value:" + value + "! " + e.getMessage());
				}
			}

			value = attris.getValue("LockDeleteAfterMinutes");
			if (value != null)
			{
				// Only the exact string "1" gives true; "0", "true" or any other text gives false.
				if ("1".equals(value))
					lockDeleteAfterMinutes = true;
				else
					lockDeleteAfterMinutes = false;
			}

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
	 * The base flag is set first, then the same call is passed to each ForwardedEvent child and
	 * each obsolete item.
	 */
	public void setReadonly()
	{
		super.setReadonly();
		int objCnt = this.getForwardedEventCount();
		for (int i = 0; i < objCnt; i++)
			getForwardedEvent(i).setReadonly();

		for (int i = 0; i < this.getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException
	{
	}

	/**
	 * The element name must be exactly LogHandling, otherwise nothing is read. Attributes follow
	 * the same rules as initByAttributes, but errors surface directly as ValidationException. Each
	 * ForwardedEvent child element is imported into a new object and appended in document order
	 * through addForwardedEvent, so a ForwardedEvent child on a read-only object raises an Error.
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		if (!"LogHandling".equals(element.getNodeName()))
			throw new ValidationException("LogHandling: can't import element(" + element.getNodeName() + ")!");

		String value;

		value = XMLHelper.getAttribute(element, "AggregationInterval");
		if (value != null)
		{
			try
			{
				aggregationInterval = Integer.valueOf(value);
			}
			catch (Exception e)
			{
				throw new ValidationException("LogHandling/AggregationInterval"
						+ ": invalid attribute value:" + value + "! " + e.getMessage());
			}
		}

		value = XMLHelper.getAttribute(element, "DeleteAfterMinutes");
		if (value != null)
		{
			try
			{
				deleteAfterMinutes = Integer.valueOf(value);
			}
			catch (Exception e)
			{
				throw new ValidationException("LogHandling/DeleteAfterMinutes"
						+ ": invalid attribute value:" + value + "! " + e.getMessage());
			}
		}

		value = XMLHelper.getAttribute(element, "LockDeleteAfterMinutes");
		if (value != null)
		{
			if ("1".equals(value))
				lockDeleteAfterMinutes = true;
			else
				lockDeleteAfterMinutes = false;
		}

		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ForwardedEvent");
		for (int i = 0; i < v.size(); i++)
		{
			ForwardedEvent forwardedEventObj = new ForwardedEvent();
			forwardedEventObj.importFromElement(v.get(i));
			addForwardedEvent(forwardedEventObj);
		}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			// DeletedI is mandatory for each ObsoleteItem; DeletedT is optional but must parse as
			// a long, so DeletedT="12x" aborts the import, and markers added before it stay in
			// place.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("LogHandling/ObsoleteItem/DeletedI" + ": element is require!");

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
					throw new ValidationException("LogHandling/ObsoleteItem/DeletedT"
							+ ": invalid attribute value! " + ex.getMessage());
				}
			}

			this.addObsoleteItem(obItem);
		}

		readElement(element);

		this.setClean(false);
	}

	/**
	 * Builds an element in doc with attributes for non-null fields only, booleans written as
	 * "1"/"0". Each child's own element follows, then one ObsoleteItem element per marker, whose
	 * DeletedT is left out when it holds -1. updateElement runs last, once all content is in
	 * place.
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		validate();

		Element element = doc.createElement("LogHandling");
		if (aggregationInterval != null)
			element.setAttribute("AggregationInterval", aggregationInterval
					.toString());
		if (deleteAfterMinutes != null)
			element.setAttribute("DeleteAfterMinutes", deleteAfterMinutes
					.toString());
		if (lockDeleteAfterMinutes != null)
			element.setAttribute("LockDeleteAfterMinutes",
					lockDeleteAfterMinutes.booleanValue() ? "1" : "0");

		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < this.getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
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

	/**
	 * Writes the object as UTF-8 XML text straight to the stream, with no DOM. The start tag is
	 * left open so the code can later choose between a self-closing and a paired form. Example:
	 * with no children, no obsolete items and appendMetadata false, the output is a single tag
	 * ending in "/>". With one ForwardedEvent it is "<LogHandling ...>", then the child's text,
	 * then "</LogHandling>".
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try
		{
			validate();

			StringBuffer strAttrs = new StringBuffer("<LogHandling ");
			if (aggregationInterval != null)
				strAttrs.append("AggregationInterval=\"")
					.append(aggregationInterval.toString()).append("\" ");

			if (deleteAfterMinutes != null)
				strAttrs.append("DeleteAfterMinutes=\"")
					.append(deleteAfterMinutes.toString()).append("\" ");

			if (lockDeleteAfterMinutes != null)
				strAttrs.append("LockDeleteAfterMinutes=")
					.append(lockDeleteAfterMinutes.booleanValue() ? "\"1\" " : "\"0\" ");

			// NameSpace is written only when non-blank, and the constructor sets it to "schema";
			// the _i, _t, _d and _v attributes follow unconditionally.
			if (nameSpace != null && nameSpace.trim().length() > 0)
		    	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			// trim drops the trailing space left after the last attribute, before any '>' or "/>"
			// is added.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// closed records whether the '>' of the start tag has been written, and it decides the
			// closing form at the end.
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
		    		Transportable t = (Transportable)v.get(i);
		    		t.doSerialize(os_for_xml_generating);
		    	}

		    	for (int i = 0; i < this.getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
		    }

		    // Metadata is written only when requested and present. A node with nothing nested
		    // first gets its start tag closed with '>', so the Metadata element sits inside it.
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
			    	StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
			    	metaStr.append(metadata.getChecksum()).append("\"");
			    	if (metadata.getOwner() != null)
			    		metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
			    	metaStr.append("/>");
			    	os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
			    }
		    }

		    if (!closed)
		    	os_for_xml_generating.write("/>".getBytes("UTF-8"));
		    else
		    	os_for_xml_generating.write("</LogHandling>".getBytes("UTF-8"));
		}
		catch (IOException e)
		{
			throw new ValidationException(e.getMessage());
		}
	}
}
