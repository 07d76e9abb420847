/*
 * Holds a schema object with a required Name and CmdLine plus optional Description, RefId and
 * Owner strings, and moves it between Java fields and XML. Values come in from SAX attributes
 * through initByAttributes or from a DOM element through importFromElement. They go out as a DOM
 * element through exportToElement, or as UTF-8 text written straight to a stream by doSerialize.
 * Both output paths call validate first, so an object missing Name or CmdLine is not written.
 * Obsolete items held by the base class travel with the object on every path, and setReadonly
 * passes the read-only state down to them.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class SqlQuery extends ConfigObject implements NamedObject
{

	private static final long serialVersionUID = 1L;
	private String name;
	private String description;
	private String refId;
	private String owner;

	private String cmdLine;

	/**
	 * Always runs init(); use SqlQuery(false) to skip it.
	 */
	public SqlQuery() {
		this(true);
	}

	/**
	 * nameSpace is set to "schema" whether or not init() runs, and doSerialize later writes it as
	 * the NameSpace attribute.
	 */
	public SqlQuery(boolean needInit) {
		nameSpace = "schema";
		if(needInit)
			init();
	}

	public String getObjectTypeName() {
		return "SqlQuery";
	}

	
	public String getName() {
		return name;
	}
	
	/**
	 * Every setter follows the same order: it throws an Error, not a checked exception, when
	 * isReadonly() is true, and otherwise calls setDirty() before storing. A null value is
	 * accepted here; for Name and CmdLine it is only caught by validate() on output.
	 */
	public void setName(String value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.name = value;
	}
	
	public String getOptDescription() {
		return description;
	}
	
	public void setOptDescription(String value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.description = value;
	}
	
	public String getOptRefId() {
		return refId;
	}
	
	public void setOptRefId(String value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.refId = value;
	}
	
	public String getOptOwner() {
		return owner;
	}
	
	public void setOptOwner(String value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.owner = value;
	}
	
	public String getCmdLine() {
		return cmdLine;
	}
	
	public void setCmdLine(String value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.cmdLine = value;
	}
	
	

	public int getObjectType() {
		return 564;
	}



    /**
     * Name is checked before CmdLine, so when both are null only the Name message is reported.
     * Empty strings pass, since only null is rejected.
     */
    public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
    	if(name == null)
    		throw new com.ralrora.scm.common.configobject.ValidationException("SqlQuery/Name: attribute is required!");
    	if(cmdLine == null)
    		throw new com.ralrora.scm.common.configobject.ValidationException("SqlQuery/CmdLine: attribute is required!");
	}

	/**
	 * Only ObsoleteItem children are kept; any other child object passed here is ignored without
	 * an error.
	 */
	public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem){
			addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException {
		//do nothing...
	}

	/**
	 * SAX Attributes.getValue returns null for an absent attribute, so a missing Name or CmdLine
	 * raises ValidationException, while an absent optional attribute leaves that field as it was.
	 * Fields are assigned directly rather than through the setters, so neither the read-only check
	 * nor setDirty() applies here.
	 */
	public void initByAttributes(org.xml.sax.Attributes attris) throws SAXException {
		String value;
		try
		{
			value = attris.getValue("Name");
			if(value == null){
				throw new com.ralrora.scm.common.configobject.ValidationException("SqlQuery/Name: attribute is required!");
			}else{
				name = value;
			}

			value = attris.getValue("Description");
			if(value != null){
				description = value;
			}

			value = attris.getValue("RefId");
			if(value != null){
				refId = value;
			}

			value = attris.getValue("Owner");
			if(value != null){
				owner = value;
			}

			value = attris.getValue("CmdLine");
			if(value == null){
				throw new com.ralrora.scm.common.configobject.ValidationException("SqlQuery/CmdLine: attribute is required!");
			}else{
				cmdLine = value;
			}

			readElement(attris);

		}catch(RuntimeException e){
			// Both catch branches wrap the failure in a SAXException, including the
			// ValidationException thrown above.
			throw new SAXException(e);
		}
		catch(Exception e)
		{
			throw new SAXException(e);
		}
	}
	
	/**
	 * After the base call, the read-only state is pushed to each obsolete item; children returned
	 * by getChildren() are not visited here.
	 */
	public void setReadonly(){
		super.setReadonly();
		for ( int i = 0; i < getObsoleteItemCount(); i++ )
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}		
	}

	public void checkIntegrity() throws SAXException {
		//do nothing...
	}

	/**
	 * The element's own name must be exactly SqlQuery. Attributes follow the same required and
	 * optional rules as initByAttributes. Each ObsoleteItem child element is then rebuilt and
	 * added alongside any items already held.
	 */
	public void importFromElement(Element element) throws com.ralrora.scm.common.configobject.ValidationException {
		if(!"SqlQuery".equals(element.getNodeName()))
			throw new com.ralrora.scm.common.configobject.ValidationException(
				"SqlQuery: can't import element(" + element.getNodeName() + ")!");
		String value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Name");
		if(value == null){
			throw new com.ralrora.scm.common.configobject.ValidationException("SqlQuery/Name: attribute is required!");
		}else{
			name = value;
		}

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Description");
		if(value != null){
			description = value;
		}

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "RefId");
		if(value != null){
			refId = value;
		}

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Owner");
		if(value != null){
			owner = value;
		}

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "CmdLine");
		if(value == null){
			throw new com.ralrora.scm.common.configobject.ValidationException("SqlQuery/CmdLine: attribute is required!");
		}else{
			cmdLine = value;
		}

		ArrayList<Element> obsoleteItems = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i < obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			// DeletedI is required on each obsolete item. DeletedT is optional, but when present
			// it must parse as a long, so a value such as 12ab fails here with a
			// ValidationException carrying the parser's message.
			String deletedI = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null)
				throw new com.ralrora.scm.common.configobject.ValidationException(
						"SqlQuery/ObsoleteItem/DeletedI: element is require!");
			com.ralrora.scm.common.configobject.ObsoleteItem obItem = new com.ralrora.scm.common.configobject.ObsoleteItem(deletedI);
			String deletedT = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null)
			{
				try
				{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new com.ralrora.scm.common.configobject.ValidationException(
						"SqlQuery/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());					
				}
			}
			addObsoleteItem(obItem);
		}
		// readElement and setClean(false) run only after every attribute and item has been
		// accepted. A failure earlier throws and skips both, though fields already assigned stay
		// changed.
		readElement(element);
		this.setClean(false);
	}

	public Element exportToElement(Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
		// validate() runs before anything is built, so the null checks below only ever skip
		// optional attributes. Child objects are appended first, then one ObsoleteItem element per
		// obsolete item, and updateElement receives the finished element last.
		validate();
		Element element = doc.createElement("SqlQuery");
		if(name != null)
			element.setAttribute("Name", name);
		if(description != null)
			element.setAttribute("Description", description);
		if(refId != null)
			element.setAttribute("RefId", refId);
		if(owner != null)
			element.setAttribute("Owner", owner);
		if(cmdLine != null)
			element.setAttribute("CmdLine", cmdLine);

		Vector<?> v = getChildren();
		for ( int i = 0; i < v.size(); i++ )
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		// to support obsolete item
		for ( int i = 0; i < getObsoleteItemCount(); i++ )
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out of the element; any other value is written as its
			// decimal text.
			if( o.getDeletedT() != -1 ){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);			
		}
		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
		doSerialize(os_for_xml_generating,false);
	}

	/**
	 * Builds the XML by hand and writes it as UTF-8 bytes. With no children, no obsolete items and
	 * no metadata, the start tag self-closes, e.g. <SqlQuery Name="q" CmdLine="c"
	 * NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>. Otherwise '>' is written once, followed by
	 * the children, the obsolete items, the optional Metadata element and </SqlQuery>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException {
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer("<SqlQuery ");
			if(name != null)
				strAttrs.append("Name=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(name)).append("\" ");
			if(description != null)
				strAttrs.append("Description=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(description)).append("\" ");
			if(refId != null)
				strAttrs.append("RefId=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(refId)).append("\" ");
			if(owner != null)
				strAttrs.append("Owner=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(owner)).append("\" ");
			if(cmdLine != null)
				strAttrs.append("CmdLine=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(cmdLine)).append("\" ");

			// NameSpace is added only when non-blank and, unlike the fields above, is not passed
			// through checkXMLContent.
			if(nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// trim() drops the space left after the last attribute, so '>' or '/>' follows it
			// directly.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// closed records whether '>' has been written, so the metadata branch and the final
			// step write it at most once and choose the matching ending.
			boolean closed = false;
			Vector<?> v = getChildren();
			
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			
			if ( cNum > 0|| oNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;

				for ( int i = 0; i < v.size(); i++ )
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				
				// to support obsolete item
				for ( int i = 0; i < getObsoleteItemCount(); i++ )
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);			
				}
				
			}
			if(appendMetadata)
			{
				MetadataAttributes metadata = getMetadataAttributes();
				if( metadata != null )
				{
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer();
					// Checksum and owner values are appended as returned, without going through
					// checkXMLContent.
					metaStr.append("<Metadata ChechSum=\"").append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</SqlQuery>".getBytes("UTF-8"));
		}catch(IOException e){
			// Stream failures surface as a ValidationException carrying only the IOException
			// message; bytes already written stay in the stream.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
