/*
 * Holds eight optional string attributes of a schema item in the "schema" namespace and moves them
 * between memory and XML in both directions. Values come in from SAX attributes (initByAttributes)
 * or a DOM element (importFromElement). They go out as a DOM element (exportToElement) or as UTF-8
 * text written to a stream (doSerialize). Obsolete items are the only child kind this class
 * accepts on input, and they are read and written alongside the attributes. Setters refuse changes
 * once the object is readonly, and setReadonly passes that state on to the obsolete items.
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

public class AttrField
				extends ConfigObject
{
	private static final long serialVersionUID = 1L;

	/**
	 * Each of the eight fields starts as null, and null means the attribute is absent, so export
	 * and serialization leave it out. An empty string is not null, so it is written as an empty
	 * attribute value.
	 */
	private String	fieldName = null;
	private String	sqlQuery = null;
	private String	numberOfFields = null;
	private String	countOfRows = null;
	private String	fieldDataType = null;
	private String	isXML = null;
	private String	xPath = null;
	private String	varDefault = null;

	public AttrField()
	{
		this(true);
	}

	/**
	 * Passing false skips init(). The namespace is set to "schema" in both cases, before init()
	 * runs.
	 */
	public AttrField(boolean needInit)
	{
		nameSpace = "schema";

		if (needInit) {
			init();
		}
	}

	public String getObjectTypeName()
	{
		return "AttrField";
	}

	public String getOptFieldName()
	{
		return fieldName;
	}
	public void setOptFieldName(String value)
	{
		// Each setter throws an Error, not an Exception, so a catch (Exception) block does not
		// intercept it. The readonly check runs before setDirty, so a refused change leaves the
		// dirty flag as it was.
		if (isReadonly()==true) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		setDirty();
		this.fieldName = value;
	}
	public String getOptSqlQuery()
	{
		return sqlQuery;
	}
	public void setOptSqlQuery(String value)
	{
		if (isReadonly()==true) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		setDirty();
		this.sqlQuery = value;
	}
	public String getOptNumberOfFields()
	{
		return numberOfFields;
	}
	public void setOptNumberOfFields(String value)
	{
		if (isReadonly()==true) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		setDirty();
		this.numberOfFields = value;
	}
	public String getOptCountOfRows()
	{
		return countOfRows;
	}
	public void setOptCountOfRows(String value)
	{
		if (isReadonly()==true) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		setDirty();
		this.countOfRows = value;
	}
	public String getOptFieldDataType()
	{
		return fieldDataType;
	}
	public void setOptFieldDataType(String value)
	{
		if (isReadonly()==true) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		setDirty();
		this.fieldDataType = value;
	}
	public String getOptIsXML()
	{
		return isXML;
	}
	public void setOptIsXML(String value)
	{
		if (isReadonly()==true) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		setDirty();
		this.isXML = value;
	}
	public String getOptXPath()
	{
		return xPath;
	}
	public void setOptXPath(String value)
	{
		if (isReadonly()==true) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		setDirty();
		this.xPath = value;
	}
	/**
	 * This pair maps to the XML attribute "default". The field cannot be named default because
	 * that is a Java keyword.
	 */
	public String getOptdefault()
	{
		return varDefault;
	}
	public void setOptdefault(String value)
	{
		if (isReadonly()==true) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		setDirty();
		this.varDefault = value;
	}

	/**
	 * Returns a fixed type code that is the same for every AttrField instance.
	 */
	public int getObjectType()
	{
		return 43;
	}

	/**
	 * validate() is empty, so the validate() calls in exportToElement and doSerialize never reject
	 * an AttrField.
	 */
	public void validate() throws ValidationException
	{
	}

	/**
	 * Only ObsoleteItem sons are kept, and adding one clears the clean flag. Any other son type
	 * handed over by the parser is dropped without an error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		if (sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
		}
	}

	public void putTextContent(String tContent) throws SAXException
	{
	}

	/**
	 * An attribute overwrites its field only when it is present. Missing attributes keep their
	 * current values, which are null on a new object. Any failure, including one from readElement,
	 * is rethrown wrapped in a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
				String value = attris.getValue("FieldName");
		if (value != null)
		{
			this.fieldName = value;
		}
				value = attris.getValue("SqlQuery");
		if (value != null)
		{
			this.sqlQuery = value;
		}
				value = attris.getValue("NumberOfFields");
		if (value != null)
		{
			this.numberOfFields = value;
		}
				value = attris.getValue("CountOfRows");
		if (value != null)
		{
			this.countOfRows = value;
		}
				value = attris.getValue("FieldDataType");
		if (value != null)
		{
			this.fieldDataType = value;
		}
				value = attris.getValue("IsXML");
		if (value != null)
		{
			this.isXML = value;
		}
				value = attris.getValue("XPath");
		if (value != null)
		{
			this.xPath = value;
		}
				value = attris.getValue("default");
		if (value != null)
		{
			this.varDefault = value;
		}

			// Passes the same attributes to readElement after the eight known ones are copied.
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
		super.setReadonly();
		// Marks each obsolete item readonly along with its owner. Objects returned by getChildren
		// are not visited here.
		for (int i=0; i<getObsoleteItemCount(); i++)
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
		// Only an element named exactly "AttrField" is accepted. Any other name fails before any
		// field is touched.
		if (!"AttrField".equals(element.getNodeName())) {
			throw new ValidationException("AttrField: can't import element("+element.getNodeName()+")!");
		}

		String value = XMLHelper.getAttribute(element, "FieldName");
		if (value != null)
		{
			this.fieldName = value;
		}
		value = XMLHelper.getAttribute(element, "SqlQuery");
		if (value != null)
		{
			this.sqlQuery = value;
		}
		value = XMLHelper.getAttribute(element, "NumberOfFields");
		if (value != null)
		{
			this.numberOfFields = value;
		}
		value = XMLHelper.getAttribute(element, "CountOfRows");
		if (value != null)
		{
			this.countOfRows = value;
		}
		value = XMLHelper.getAttribute(element, "FieldDataType");
		if (value != null)
		{
			this.fieldDataType = value;
		}
		value = XMLHelper.getAttribute(element, "IsXML");
		if (value != null)
		{
			this.isXML = value;
		}
		value = XMLHelper.getAttribute(element, "XPath");
		if (value != null)
		{
			this.xPath = value;
		}
		value = XMLHelper.getAttribute(element, "default");
		if (value != null)
		{
			this.varDefault = value;
		}

		// importing ObsoleteItem, if exists.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		// Each ObsoleteItem child must carry DeletedI. DeletedT is optional and must parse as a
		// long. For example, a DeletedT of "12a" makes Long.parseLong throw, and that error is
		// reported as a ValidationException. Items added before a failing item stay added.
		for (int i=0; i<obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI==null) {
				throw new ValidationException("AttrField/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT!=null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex) {
					throw new ValidationException("AttrField/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}

			// the obsolete item is ok
			addObsoleteItem(obItem);
		}

		// Runs after the attributes and obsolete items are read. The clean flag is then cleared,
		// so an imported object counts as changed.
		readElement(element);
		this.setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException
	{
		validate();

		Element element = doc.createElement("AttrField");
		if (this.fieldName != null)
		{
			element.setAttribute("FieldName", this.fieldName);
		}
		if (this.sqlQuery != null)
		{
			element.setAttribute("SqlQuery", this.sqlQuery);
		}
		if (this.numberOfFields != null)
		{
			element.setAttribute("NumberOfFields", this.numberOfFields);
		}
		if (this.countOfRows != null)
		{
			element.setAttribute("CountOfRows", this.countOfRows);
		}
		if (this.fieldDataType != null)
		{
			element.setAttribute("FieldDataType", this.fieldDataType);
		}
		if (this.isXML != null)
		{
			element.setAttribute("IsXML", this.isXML);
		}
		if (this.xPath != null)
		{
			element.setAttribute("XPath", this.xPath);
		}
		if (this.varDefault != null)
		{
			element.setAttribute("default", this.varDefault);
		}

		// Each child must be a Transportable, or the cast throws a ClassCastException. Children
		// are appended in Vector order, before the obsolete items.
		Vector<?> v = getChildren();
		for (int i=0; i<v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i=0; i<getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 means unset and the attribute is left out. Any other value,
			// including 0, is written.
			if (o.getDeletedT()!=-1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		// Runs last, so updateElement sees the element with its attributes and children already in
		// place.
		updateElement(element);

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * With appendMetadata false, the output is the same as the one-argument overload.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try
		{
			validate();

			// Each attribute is appended with a trailing space. The trim before writing removes
			// the last one, which gives a start tag like <AttrField FieldName="x" _i="..."
			// _v="...">.
			StringBuffer strAttrs = new StringBuffer("<AttrField ");


			if (this.fieldName != null)
			{
				strAttrs.append("FieldName=\"").append(AbstractSchema.checkXMLContent(this.fieldName)).append("\" ");
			}
			if (this.sqlQuery != null)
			{
				strAttrs.append("SqlQuery=\"").append(AbstractSchema.checkXMLContent(this.sqlQuery)).append("\" ");
			}
			if (this.numberOfFields != null)
			{
				strAttrs.append("NumberOfFields=\"").append(AbstractSchema.checkXMLContent(this.numberOfFields)).append("\" ");
			}
			if (this.countOfRows != null)
			{
				strAttrs.append("CountOfRows=\"").append(AbstractSchema.checkXMLContent(this.countOfRows)).append("\" ");
			}
			if (this.fieldDataType != null)
			{
				strAttrs.append("FieldDataType=\"").append(AbstractSchema.checkXMLContent(this.fieldDataType)).append("\" ");
			}
			if (this.isXML != null)
			{
				strAttrs.append("IsXML=\"").append(AbstractSchema.checkXMLContent(this.isXML)).append("\" ");
			}
			if (this.xPath != null)
			{
				strAttrs.append("XPath=\"").append(AbstractSchema.checkXMLContent(this.xPath)).append("\" ");
			}
			if (this.varDefault != null)
			{
				strAttrs.append("default=\"").append(AbstractSchema.checkXMLContent(this.varDefault)).append("\" ");
			}

			// NameSpace is written only when it is not blank. Unlike the eight attributes, it is
			// not passed through checkXMLContent.
			if (nameSpace!=null && nameSpace.trim().length()>0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// The four attributes _i, _t, _d and _v are always written, whatever the field values.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			
			// The start tag is written without its closing '>'. Whether it ends with '>' or '/>'
			// is decided further down.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// Tracks whether '>' has been written. It decides between "/>" and "</AttrField>" at
			// the end. For example, with no children, no obsolete items and no metadata, the tag
			// self-closes.
			boolean closed = false;

			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if (cNum>0 || oNum>0) 
			{
				os_for_xml_generating.write('>');
				closed = true;
				for (int i=0; i<v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);
					// Children are written with the one-argument overload, so they never get a
					// Metadata element.
					t.doSerialize(os_for_xml_generating);
				}
				for (int i=0; i<getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			// The Metadata element comes after the children and obsolete items. It opens the start
			// tag first if nothing else has done so. Owner is written only when it is non-null.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata!=null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner()!=null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else {
				os_for_xml_generating.write("</AttrField>".getBytes("UTF-8"));
			}
		}
		catch (IOException e)
		{
			// Only the IOException's message is kept in the ValidationException. The original
			// exception is not attached as its cause.
			throw new ValidationException(e.getMessage());
		}
	}
}
