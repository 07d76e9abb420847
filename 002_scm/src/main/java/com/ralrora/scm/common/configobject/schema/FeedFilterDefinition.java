/*
 * Describes one feed filter: a required filter name and column name, plus an optional data type
 * stored as an Integer code 0 to 4. Each code pairs with a name: BOOLEAN, INT, REAL, STRING or
 * DATETIME. The object is filled from SAX attributes, from a DOM element or through setters, and
 * is written back as a DOM element or as UTF-8 XML on a stream. The code is kept internally and
 * turned into its name only on output, through getOptDataTypeValue. Setters throw Error once
 * setReadonly has run; otherwise they call setDirty before storing.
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

public class FeedFilterDefinition extends ConfigObject{
	/**
	 * These codes are the values of dataType. The switch in getOptDataTypeValue and the if-chain
	 * in setOptDataTypeValue map them to names by the same numbers, so all three places must
	 * change together.
	 */
	public static final Integer BOOLEAN = 0;		
	public static final Integer INT = 1;		
	public static final Integer REAL = 2;		
	public static final Integer STRING = 3;		
	public static final Integer DATETIME = 4;		
	private static final long serialVersionUID = 1L;
	private String filterName;
	private String columnName;
	private Integer dataType;
	

	public FeedFilterDefinition(){
		this(true);
	}

	public FeedFilterDefinition(boolean needInit){
		nameSpace = "schema";
		if(needInit){
			init();
		}
		
	}

	public String getObjectTypeName(){
		return "FeedFilterDefinition";
	}

	
	public String getFilterName(){
		return filterName;
	}

	public void setFilterName(String value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		filterName = value;
	}

	
	public String getColumnName(){
		return columnName;
	}

	public void setColumnName(String value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		columnName = value;
	}

	public Integer getOptDataType(){
		return dataType;
	}
	
	/**
	 * Returns null when no type is set; otherwise maps the code to its name, so 4 gives
	 * "DATETIME". A code outside 0 to 4 throws here, which is where a bad code stored by
	 * setOptDataType is rejected, during export or serialization.
	 */
	public String getOptDataTypeValue() throws ValidationException{
		if(dataType == null) return null;
		String s = null;
		switch(dataType.intValue()){
		case 0: s= "BOOLEAN"; break;		
		case 1: s= "INT"; break;		
		case 2: s= "REAL"; break;		
		case 3: s= "STRING"; break;		
		case 4: s= "DATETIME"; break;		
		default:
			throw new ValidationException("FeedFilterDefinition/DataType: invalid attribute value:"+dataType.intValue()+"!");
		}
		return s; 
	}

	/**
	 * Stores any Integer without a range check; an out-of-range code only fails later in
	 * getOptDataTypeValue.
	 */
	public void setOptDataType(Integer value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		dataType = value;
	}
	
	/**
	 * Matching is exact and case-sensitive: "INT" stores 1, while "int" throws and leaves dataType
	 * unchanged. setDirty has already run by then, so a rejected name still marks the object
	 * dirty. A null value clears the type.
	 */
	public void setOptDataTypeValue(String value) throws ValidationException{
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		if(value == null){
			dataType = null;
			return;
		}
		if("BOOLEAN".equals(value)){ dataType = BOOLEAN;}
		else if("INT".equals(value)){ dataType = INT;}
		else if("REAL".equals(value)){ dataType = REAL;}
		else if("STRING".equals(value)){ dataType = STRING;}
		else if("DATETIME".equals(value)){ dataType = DATETIME;}
		else
		throw new ValidationException("FeedFilterDefinition/DataType: invalid attribute value:"+value+"!");
	}

	
	public int getObjectType(){
		return 792;
	}

	/**
	 * Only the two names are required; a null dataType passes, and its range is not checked here.
	 */
	public void validate()throws ValidationException{
		//check item's value
		if(filterName == null){
			throw new ValidationException("FeedFilterDefinition/FilterName: attribute is required!");
		}
		if(columnName == null){
			throw new ValidationException("FeedFilterDefinition/ColumnName: attribute is required!");
		}
	}

	/**
	 * During SAX parsing only obsolete items are accepted as children; any other son object is
	 * dropped without error.
	 */
	public void placeSonObject(AbstractSchema sonObject)throws SAXException{
		if(sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return ;
		}
		
	}

	public void putTextContent(String tContent)throws SAXException{
	}

	/**
	 * The names are assigned directly, bypassing the setters' readonly check and setDirty, while
	 * DataType goes through setOptDataTypeValue and gets both. A missing ColumnName throws after
	 * filterName is already set. Each failure, including an unknown DataType name, is rethrown as
	 * SAXException.
	 */
	public void initByAttributes(Attributes attris)throws SAXException{
		try {
		String value = attris.getValue("FilterName");
		if(value == null){
			throw new ValidationException("FeedFilterDefinition/FilterName: attribute is required!");
		}
		this.filterName = value;

		value = attris.getValue("ColumnName");
		if(value == null){
			throw new ValidationException("FeedFilterDefinition/ColumnName: attribute is required!");
		}
		this.columnName = value;

		value = attris.getValue("DataType");
		if(value != null){
		setOptDataTypeValue(value);
		}
		
		readElement(attris);
		setClean(false);

		} catch (RuntimeException e) {
			throw new SAXException(e);
		}catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly(){
		super.setReadonly();
		for(int i = 0; i < getObsoleteItemCount(); i ++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity()throws SAXException{
	}

	

	/**
	 * Applies the same rules and order as initByAttributes: both names required and assigned
	 * directly, then DataType optional and checked by name.
	 */
	public void importFromElement(Element element)throws ValidationException{
		if(!"FeedFilterDefinition".equals(element.getNodeName()))
			throw new ValidationException("FeedFilterDefinition: can't import element("+element.getNodeName()+")!");

		String value = XMLHelper.getAttribute(element, "FilterName");
		if(value == null){
			throw new ValidationException("FeedFilterDefinition/FilterName: attribute is required!");
		}
		this.filterName = value;

		value = XMLHelper.getAttribute(element, "ColumnName");
		if(value == null){
			throw new ValidationException("FeedFilterDefinition/ColumnName: attribute is required!");
		}
		this.columnName = value;

		value = XMLHelper.getAttribute(element, "DataType");
		if(value != null){
		setOptDataTypeValue(value);
		}
		
		

		// DeletedI is required; an optional DeletedT must parse as a long, otherwise a
		// ValidationException with the parse message is thrown.
		ArrayList<Element> obsoleteItems=XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i ++){
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null)
				throw new ValidationException("FeedFilterDefinition/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch (Exception ex){
					throw new ValidationException("FeedFilterDefinition/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		
		readElement(element);
		setClean(false);
	}

	/**
	 * After validate() both names are present. DataType is written by name, so code 2 becomes
	 * DataType="REAL". Children come before obsolete items, and an obsolete DeletedT of -1 is left
	 * out.
	 */
	public Element exportToElement(Document doc)throws ValidationException{
		validate();

		Element element = doc.createElement("FeedFilterDefinition");
		if(filterName != null){
		element.setAttribute("FilterName", filterName);
		}
		if(columnName != null){
		element.setAttribute("ColumnName", columnName);
		}
		if(dataType != null){
		element.setAttribute("DataType", getOptDataTypeValue());
		}
		
		Vector v = getChildren();
		for(int i = 0; i < v.size(); i ++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		for(int i = 0; i < getObsoleteItemCount(); i ++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if(o.getDeletedT() != -1){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		
		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException{
		try{
			validate();

			// Attributes are written as FilterName, ColumnName, DataType, NameSpace, then _i, _t,
			// _d and _v. The two names pass through checkXMLContent, while the type is one of the
			// five fixed names.
			StringBuffer strAttrs = new StringBuffer("<FeedFilterDefinition ");
			if(filterName != null){
			
			strAttrs.append("FilterName=\"").append(checkXMLContent(filterName)).append("\" ");
			
			}
			if(columnName != null){
			
			strAttrs.append("ColumnName=\"").append(checkXMLContent(columnName)).append("\" ");
			
			}
			if(dataType != null){
			
			strAttrs.append("DataType=\"").append(getOptDataTypeValue()).append("\" ");
			
			}
			
			if(nameSpace != null && nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			
			// trim() drops the space after the last attribute; the tag is finished later as '/>'
			// or '>' depending on content.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			
			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// With no children, no obsolete items and no metadata, the output is one empty element
			// such as <FeedFilterDefinition FilterName="f" ColumnName="c" NameSpace="schema"
			// _i=... _v="..."/>. Otherwise '>' is written once and closed stays true, so the end
			// tag follows.
			if(cNum > 0 || oNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0; i < v.size(); i ++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for(int i = 0; i < getObsoleteItemCount(); i ++){
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata alone is enough to open the tag, and its element is written after all
			// children and obsolete items.
			if(appendMetadata){
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null){
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</FeedFilterDefinition>".getBytes("UTF-8"));
			}
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}

}
