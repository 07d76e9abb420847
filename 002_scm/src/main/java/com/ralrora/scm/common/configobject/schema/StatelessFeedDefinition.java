/*
 * Holds a schema object with a required FeedID and BaseSQL plus optional PageFilterColumn,
 * DeltaFilterColumn and SecuritySQL strings, and converts it to and from XML. A SAX parser fills
 * it through initByAttributes and placeSonObject, while importFromElement fills it from a DOM
 * element. exportToElement builds a DOM element, and doSerialize writes UTF-8 text to a stream.
 * Each output path calls validate first, so FeedID and BaseSQL must be set by then. Obsolete items
 * kept by the base class are read, written and made read-only together with the object.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class StatelessFeedDefinition extends ConfigObject{
	private static final long serialVersionUID = 1L;
	private String feedID;
	private String baseSQL;
	private String pageFilterColumn;
	private String deltaFilterColumn;
	private String securitySQL;

	/**
	 * Always runs init(); use StatelessFeedDefinition(false) to skip it.
	 */
	public StatelessFeedDefinition() {
		this(true);
	}

	/**
	 * nameSpace is fixed to "schema" regardless of needInit, and later appears as the NameSpace
	 * attribute in doSerialize output.
	 */
	public StatelessFeedDefinition(boolean needInit) {
		nameSpace = "schema";
		if(needInit)
			init();
	}

	public String getObjectTypeName() {
		return "StatelessFeedDefinition";
	}

	
	public String getFeedID() {
		return feedID;
	}
	
	/**
	 * Each setter throws an Error when isReadonly() is true and otherwise calls setDirty() before
	 * storing. A null is stored without complaint; for FeedID and BaseSQL it is only rejected
	 * later by validate().
	 */
	public void setFeedID(String value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.feedID = value;
	}
	
	public String getBaseSQL() {
		return baseSQL;
	}
	
	public void setBaseSQL(String value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.baseSQL = value;
	}
	
	public String getOptPageFilterColumn() {
		return pageFilterColumn;
	}
	
	public void setOptPageFilterColumn(String value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.pageFilterColumn = value;
	}
	
	public String getOptDeltaFilterColumn() {
		return deltaFilterColumn;
	}
	
	public void setOptDeltaFilterColumn(String value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.deltaFilterColumn = value;
	}
	
	public String getOptSecuritySQL() {
		return securitySQL;
	}
	
	public void setOptSecuritySQL(String value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.securitySQL = value;
	}
	
	

	/**
	 * Constant type code, the same for every instance of this class.
	 */
	public int getObjectType() {
		return 796;
	}



    /**
     * FeedID is checked before BaseSQL, so when both are missing only the FeedID message is
     * reported. Only null fails; an empty string is accepted.
     */
    public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
    	if(feedID == null)
    		throw new com.ralrora.scm.common.configobject.ValidationException("StatelessFeedDefinition/FeedID: attribute is required!");
    	if(baseSQL == null)
    		throw new com.ralrora.scm.common.configobject.ValidationException("StatelessFeedDefinition/BaseSQL: attribute is required!");
	}

	/**
	 * Only an ObsoleteItem is stored; a child of any other type is ignored without an error.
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
	 * A missing FeedID or BaseSQL stops parsing with ValidationException, while an absent optional
	 * attribute keeps the field's current value. Fields are written directly, so the read-only
	 * check and setDirty() in the setters are not applied on this path.
	 */
	public void initByAttributes(org.xml.sax.Attributes attris) throws SAXException {
		String value;
		try
		{
			value = attris.getValue("FeedID");
			if(value == null){
				throw new com.ralrora.scm.common.configobject.ValidationException("StatelessFeedDefinition/FeedID: attribute is required!");
			}else{
				feedID = value;
			}

			value = attris.getValue("BaseSQL");
			if(value == null){
				throw new com.ralrora.scm.common.configobject.ValidationException("StatelessFeedDefinition/BaseSQL: attribute is required!");
			}else{
				baseSQL = value;
			}

			value = attris.getValue("PageFilterColumn");
			if(value != null){
				pageFilterColumn = value;
			}

			value = attris.getValue("DeltaFilterColumn");
			if(value != null){
				deltaFilterColumn = value;
			}

			value = attris.getValue("SecuritySQL");
			if(value != null){
				securitySQL = value;
			}

			readElement(attris);

		}catch(RuntimeException e){
			// Any failure here, including the ValidationException above, reaches the caller
			// wrapped in a SAXException.
			throw new SAXException(e);
		}
		catch(Exception e)
		{
			throw new SAXException(e);
		}
	}
	
	/**
	 * The base object is made read-only first, then each obsolete item in turn; objects returned
	 * by getChildren() are not touched here.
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
	 * Rejects an element whose node name is not exactly StatelessFeedDefinition, then reads
	 * attributes with the same required and optional rules as initByAttributes. Every ObsoleteItem
	 * child element becomes a new ObsoleteItem added through addObsoleteItem, without clearing the
	 * items already held.
	 */
	public void importFromElement(Element element) throws com.ralrora.scm.common.configobject.ValidationException {
		if(!"StatelessFeedDefinition".equals(element.getNodeName()))
			throw new com.ralrora.scm.common.configobject.ValidationException(
				"StatelessFeedDefinition: can't import element(" + element.getNodeName() + ")!");
		String value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "FeedID");
		if(value == null){
			throw new com.ralrora.scm.common.configobject.ValidationException("StatelessFeedDefinition/FeedID: attribute is required!");
		}else{
			feedID = value;
		}

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "BaseSQL");
		if(value == null){
			throw new com.ralrora.scm.common.configobject.ValidationException("StatelessFeedDefinition/BaseSQL: attribute is required!");
		}else{
			baseSQL = value;
		}

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "PageFilterColumn");
		if(value != null){
			pageFilterColumn = value;
		}

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "DeltaFilterColumn");
		if(value != null){
			deltaFilterColumn = value;
		}

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "SecuritySQL");
		if(value != null){
			securitySQL = value;
		}

		ArrayList<Element> obsoleteItems = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i < obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			// Without DeletedI an item cannot be built, so the whole import fails.
			String deletedI = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null)
				throw new com.ralrora.scm.common.configobject.ValidationException(
						"StatelessFeedDefinition/ObsoleteItem/DeletedI: element is require!");
			com.ralrora.scm.common.configobject.ObsoleteItem obItem = new com.ralrora.scm.common.configobject.ObsoleteItem(deletedI);
			String deletedT = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null)
			{
				try
				{
					// A DeletedT that Long.parseLong rejects, such as an empty string or 99x,
					// turns into a ValidationException with the parser's message appended.
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new com.ralrora.scm.common.configobject.ValidationException(
						"StatelessFeedDefinition/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());					
				}
			}
			addObsoleteItem(obItem);
		}
		// Reached only when every attribute and item has parsed. An earlier throw leaves the
		// already-assigned fields in place but skips readElement and setClean(false).
		readElement(element);
		this.setClean(false);
	}

	/**
	 * Because validate() runs first, FeedID and BaseSQL are always present on the element, and the
	 * null checks only matter for the optional columns and SecuritySQL. Children come before
	 * obsolete items, and updateElement is applied to the completed element.
	 */
	public Element exportToElement(Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
		validate();
		Element element = doc.createElement("StatelessFeedDefinition");
		if(feedID != null)
			element.setAttribute("FeedID", feedID);
		if(baseSQL != null)
			element.setAttribute("BaseSQL", baseSQL);
		if(pageFilterColumn != null)
			element.setAttribute("PageFilterColumn", pageFilterColumn);
		if(deltaFilterColumn != null)
			element.setAttribute("DeltaFilterColumn", deltaFilterColumn);
		if(securitySQL != null)
			element.setAttribute("SecuritySQL", securitySQL);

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
			// -1 is treated as no deletion time and the DeletedT attribute is omitted; e.g. 1500
			// is written as DeletedT="1500".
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
	 * The tag self-closes only when there are no children, no obsolete items and no metadata
	 * written, e.g. <StatelessFeedDefinition FeedID="f" BaseSQL="s" NameSpace="schema" _i="…"
	 * _t="…" _d="…" _v="…"/>. Otherwise '>' follows the attributes, then the children, the
	 * obsolete items, the optional Metadata element and </StatelessFeedDefinition>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException {
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer("<StatelessFeedDefinition ");
			if(feedID != null)
				strAttrs.append("FeedID=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(feedID)).append("\" ");
			if(baseSQL != null)
				strAttrs.append("BaseSQL=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(baseSQL)).append("\" ");
			if(pageFilterColumn != null)
				strAttrs.append("PageFilterColumn=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(pageFilterColumn)).append("\" ");
			if(deltaFilterColumn != null)
				strAttrs.append("DeltaFilterColumn=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(deltaFilterColumn)).append("\" ");
			if(securitySQL != null)
				strAttrs.append("SecuritySQL=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(securitySQL)).append("\" ");

			// Written only when non-blank, and not passed through checkXMLContent as the field
			// values are.
			if(nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// trim() removes the trailing space after the last attribute before '>' or '/>' is
			// appended.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// Tracks whether '>' has been written, so the metadata branch adds it only if the
			// child branch did not, and the end tag matches.
			boolean closed = false;
			Vector<?> v = getChildren();
			
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			
			if ( cNum > 0 || oNum > 0)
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
					// Metadata goes after children and obsolete items, with checksum and owner
					// appended as returned rather than through checkXMLContent; owner is left out
					// when null.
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
				os_for_xml_generating.write("</StatelessFeedDefinition>".getBytes("UTF-8"));
		}catch(IOException e){
			// An IOException becomes a ValidationException with just its message, and any partial
			// output already written to the stream is left there.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
