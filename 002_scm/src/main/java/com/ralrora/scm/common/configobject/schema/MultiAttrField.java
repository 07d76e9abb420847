/*
 * Holds a schema node with eight optional string attributes and an ordered list of AttrField
 * children, and converts it between object and XML form. It is filled either by SAX callbacks
 * (initByAttributes for the attributes, then placeSonObject once per parsed child) or from a DOM
 * element through importFromElement. It is written back out as a DOM element by exportToElement or
 * streamed as UTF-8 text by doSerialize. The setters and the add/set child methods check
 * isReadonly first, and setReadonly passes the flag down to every AttrField and ObsoleteItem
 * child. Attribute values are kept as raw strings in both directions.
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

public class MultiAttrField extends ConfigObject {
	private static final long serialVersionUID = 1L;

	/*String*/
	private String	fieldName;
	/*String*/
	private String	sqlQuery;
	/*String*/
	private String	numberOfFields;
	/*String*/
	private String	countOfRows;
	/*String*/
	private String	fieldDataType;
	/*String*/
	private String	isXML;
	/*String*/
	private String	xPath;
	/*String*/
	private String  varDefault;
	
	/**
	 * Defaults to running init() before the child group is registered.
	 */
	public MultiAttrField() {
		this(true);
	}
	
	/**
	 * Sets the namespace to "schema" and runs init() only when needInit is true. The AttrField
	 * child group under key 43 is registered after that in both cases, so the child accessors
	 * below find their group however the object was built.
	 */
	public MultiAttrField(boolean needInit) {
		super();
		nameSpace = "schema";
        if ( needInit ) {
            init();
        }
        
        // Create default childgroups
        children.put(43, new ChildGroup(0,Integer.MAX_VALUE)); // AttrField
	}
	
	public String getObjectTypeName() {
		return "MultiAttrField";
	}
       	
	//##########FieldName Attribute Start
	/*String*/
	public String getOptFieldName() {
 		return fieldName;
	}
 	/*String*/
	public void setOptFieldName(String value) {
		// The readonly check comes before setDirty, so a rejected change leaves both the value and
		// the dirty state untouched; every setter below follows the same order.
		if (isReadonly()) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
 		setDirty();
		fieldName = value;
	}
	//##########FieldName Attribute End
	
	//##########SqlQuery Attribute Start
	/*String*/
	public String getOptSqlQuery() {
 		return sqlQuery;
	}
 	/*String*/
	public void setOptSqlQuery(String value) {
		if (isReadonly()) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
 		setDirty();
		sqlQuery = value;
	}
	//##########SqlQuery Attribute End
	
	//##########NumberOfFields Attribute Start
	/*String*/
	public String getOptNumberOfFields() {
 		return numberOfFields;
	}
 	/*String*/
	public void setOptNumberOfFields(String value) {
		if (isReadonly()) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
 		setDirty();
		numberOfFields = value;
	}
	//##########NumberOfFields Attribute End
	
	//##########CountOfRows Attribute Start
	/*String*/
	public String getOptCountOfRows() {
 		return countOfRows;
	}
 	/*String*/
	public void setOptCountOfRows(String value) {
		if (isReadonly()) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
 		setDirty();
		countOfRows = value;
	}
	//##########CountOfRows Attribute End
	
	//##########FieldDataType Attribute Start
	/*String*/
	public String getOptFieldDataType() {
 		return fieldDataType;
	}
 	/*String*/
	public void setOptFieldDataType(String value) {
		if (isReadonly()) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
 		setDirty();
		fieldDataType = value;
	}
	//##########FieldDataType Attribute End
	
	//##########IsXML Attribute Start
	/*String*/
	public String getOptIsXML() {
 		return isXML;
	}
 	/*String*/
	public void setOptIsXML(String value) {
		if (isReadonly()) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
 		setDirty();
		isXML = value;
	}
	//##########IsXML Attribute End
	
	//##########XPath Attribute Start
	/*String*/
	public String getOptXPath() {
 		return xPath;
	}
 	/*String*/
	public void setOptXPath(String value) {
		if (isReadonly()) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
 		setDirty();
		xPath = value;
	}
	//##########XPath Attribute End
	
	//##########Default Attribute Start
	/*String*/
	public String getOptdefault() {
 		// Backed by varDefault, which maps to the XML attribute named "default" on import, export
 		// and serialization.
 		return varDefault;
	}
 	/*String*/
	public void setOptdefault(String value) {
		if (isReadonly()) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
 		setDirty();
		varDefault = value;
	}
	//##########Default Attribute End
	
	//##########AttrField Start
	/*AttrField*/
	public void addAttrField(AttrField value) {
		if (isReadonly()) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
		addChild(value);
	}
	/*AttrField*/
	public void addAttrField(int index, AttrField value) {
		if (isReadonly()) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
		addChild(index, value);
	}
	/*AttrField[]*/
	public Vector<AttrField> getAttrField() {
		// Copies the group into a fresh Vector. Adding to or removing from the returned Vector
		// does not change this object's children, though the AttrField objects themselves are
		// shared.
		Vector<AttrField> v = new Vector<AttrField>();
		for (Transportable child : children.get(43)) {
			v.add((AttrField)child);
        }
		return v;
	}
	/*int*/
	public int getAttrFieldCount() {
		// Reads the size straight from the AttrField group; getAttrField(int) indexes the same
		// group, so valid indexes run from 0 to this count minus one.
		ChildGroup childGroup = children.get(43);
		return childGroup.size();
	}
	/*AttrField*/
	public AttrField getAttrField(int index) {
		ChildGroup childGroup = children.get(43);
		return (AttrField)childGroup.get(index);
	}
	/*AttrField*/
	public void setAttrField(int index, AttrField value) {
		if (isReadonly()) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
		setChild(index, value);
	}
	/*AttrField*/
	public void removeAttrField(AttrField value) {
		removeChild(value);
	}
	
	//##########AttrField End
	
	public int getObjectType() {
		return 42;
	}
	
	public void validate() throws ValidationException {
		
	}
	
	/**
	 * Called once per parsed child object. An ObsoleteItem goes to the obsolete list, an AttrField
	 * is appended as a child, and any other type is dropped without error; setClean(false) follows
	 * each accepted child. Exceptions from adding are wrapped in SAXException, but the Error
	 * thrown for a readonly object is neither a RuntimeException nor an Exception, so it
	 * propagates unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof AttrField){
			try {
				addAttrField((AttrField)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}		
	}
	
	public void putTextContent(String tContent) throws SAXException {
		
	}

	public void initByAttributes (Attributes attris) throws SAXException {
		try {
			// Each present attribute is copied straight into its field, bypassing the setters, so
			// no readonly check and no setDirty happen here. An absent attribute (getValue returns
			// null) keeps the field's current value; for example, attributes with only
			// FieldName="a" change fieldName and leave the other seven fields as they were.
			String value = null;
			value = attris.getValue("FieldName");
			if (value != null) {
				fieldName = value;
			}
						
			value = attris.getValue("SqlQuery");
			if (value != null) {
				sqlQuery = value;
			}
						
			value = attris.getValue("NumberOfFields");
			if (value != null) {
				numberOfFields = value;
			}
						
			value = attris.getValue("CountOfRows");
			if (value != null) {
				countOfRows = value;
			}
						
			value = attris.getValue("FieldDataType");
			if (value != null) {
				fieldDataType = value;
			}
			
			value = attris.getValue("IsXML");
			if (value != null) {
				isXML = value;
			}
			
			value = attris.getValue("XPath");
			if (value != null) {
				xPath = value;
			}
			
			value = attris.getValue("default");
			if (value != null) {
				varDefault = value;
			}
			
            // The inherited readElement receives the same attributes after the own ones are
            // copied; any failure there also becomes a SAXException.
            readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}		

	public void setReadonly() {
		super.setReadonly();
		// This object is marked first, then each AttrField and each ObsoleteItem, so the flag
		// reaches the whole subtree.
		int objCnt = getAttrFieldCount();
		for (int i=0; i<objCnt; i++) {
			getAttrField(i).setReadonly();
		}
		for (int i=0; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}
	
	public void importFromElement(Element element) throws ValidationException {
		String value = null;
		// An element whose node name is not exactly MultiAttrField is rejected before any field is
		// touched.
		if (!"MultiAttrField".equals(element.getNodeName())) {
			throw new ValidationException("MultiAttrField: can't " +
					"import element("+element.getNodeName()+")!");
		}
		// Same rule as initByAttributes: a missing attribute leaves the field unchanged, and
		// values are assigned directly without the readonly check.
		value = XMLHelper.getAttribute(element, "FieldName");
		if (value != null) {
			fieldName = value;
		}
		value = XMLHelper.getAttribute(element, "SqlQuery");
		if (value != null) {
			sqlQuery = value;
		}
		value = XMLHelper.getAttribute(element, "NumberOfFields");
		if (value != null) {
			numberOfFields = value;
		}
		value = XMLHelper.getAttribute(element, "CountOfRows");
		if (value != null) {
			countOfRows = value;
		}
		value = XMLHelper.getAttribute(element, "FieldDataType");
		if (value != null) {
			fieldDataType = value;
		}
		value = XMLHelper.getAttribute(element, "IsXML");
		if (value != null) {
			isXML = value;
		}
		value = XMLHelper.getAttribute(element, "XPath");
		if (value != null) {
			xPath = value;
		}
		value = XMLHelper.getAttribute(element, "default");
		if (value != null) {
			varDefault = value;
		}
		// Explore ALL AttrField children.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "AttrField");
		// Each AttrField element becomes a new AttrField appended in document order. If one
		// child's import throws, the children before it stay attached and the rest are skipped.
		for (int i=0; i<v.size(); i++) {
			AttrField attrFieldObj = new AttrField();
			
			attrFieldObj.importFromElement(v.get(i));
			addAttrField(attrFieldObj);
		}
		// Explore ALL ObsoleteItem Info
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for (int i=0; i< obsoleteItems.size(); i++) {
      Element e = obsoleteItems.get(i);
      // DeletedI is required, so an ObsoleteItem without it aborts the import. DeletedT is
      // optional; a value such as "12x" makes Long.parseLong throw, and that is rethrown as a
      // ValidationException carrying the parser's message.
      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
      if (deletedI==null) {
        throw new ValidationException("MultiAttrField/ObsoleteItem/DeletedI: element is require!");
      }
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      String deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if (deletedT!=null) {
        try {
          obItem.setDeletedT(Long.parseLong(deletedT));
        } catch (Exception ex) {
          throw new ValidationException("MultiAttrField/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }
    
		// readElement runs only after all children and obsolete items are in place, and
		// setClean(false) then marks the imported object as not clean.
		readElement(element);
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// A ValidationException from validate() stops the export before any element is created.
		validate();
		Element element = doc.createElement("MultiAttrField");
		
		if (fieldName != null) {
			element.setAttribute("FieldName", fieldName);
		}
		if (sqlQuery != null) {
			element.setAttribute("SqlQuery", sqlQuery);
		}
		if (numberOfFields != null) {
			element.setAttribute("NumberOfFields", numberOfFields);
		}
		if (countOfRows != null) {
			element.setAttribute("CountOfRows", countOfRows);
		}
		if (fieldDataType != null) {
			element.setAttribute("FieldDataType", fieldDataType);
		}
		if (isXML != null) {
			element.setAttribute("IsXML", isXML);
		}
		if (xPath != null) {
			element.setAttribute("XPath", xPath);
		}
		if (varDefault != null) {
			element.setAttribute("default", varDefault);
		}
		Transportable t;
		// Children are exported in getChildren() order, followed by the obsolete items as
		// ObsoleteItem elements. DeletedT is written only when it differs from -1, so -1
		// round-trips as an absent attribute.
		Vector<?> v = getChildren();
		for(int i=0; i<v.size(); i++) {
			t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i=0; i<getObsoleteItemCount(); i++) {
      ObsoleteItem o = getObsoleteItem(i);
      Element e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI", o.getDeletedI());
      if (o.getDeletedT()!=-1) {
        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
      }
      element.appendChild(e);
    }
		// updateElement receives the finished element last, after its attributes and all child
		// elements are present.
		updateElement(element);
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		// This overload never writes the Metadata element.
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			
			// Builds the opening tag without its closing bracket. Each non-null attribute value
			// passes through AbstractSchema.checkXMLContent and is followed by a space, then
			// NameSpace (only when non-blank) and the four _i, _t, _d, _v values are added. The
			// trim() drops the trailing space before the UTF-8 bytes are written.
			StringBuffer strAttrs = new StringBuffer("<MultiAttrField ");
			if(fieldName != null) {
				strAttrs.append("FieldName=\"").append(AbstractSchema.checkXMLContent(fieldName)).append("\" ");
			}
			if(sqlQuery != null) {
				strAttrs.append("SqlQuery=\"").append(AbstractSchema.checkXMLContent(sqlQuery)).append("\" ");
			}
			if(numberOfFields != null) {
				strAttrs.append("NumberOfFields=\"").append(AbstractSchema.checkXMLContent(numberOfFields)).append("\" ");
			}
			if(countOfRows != null) {
				strAttrs.append("CountOfRows=\"").append(AbstractSchema.checkXMLContent(countOfRows)).append("\" ");
			}
			if(fieldDataType != null) {
				strAttrs.append("FieldDataType=\"").append(AbstractSchema.checkXMLContent(fieldDataType)).append("\" ");
			}
			if(isXML != null) {
				strAttrs.append("IsXML=\"").append(AbstractSchema.checkXMLContent(isXML)).append("\" ");
			}
			if(xPath != null) {
				strAttrs.append("XPath=\"").append(AbstractSchema.checkXMLContent(xPath)).append("\" ");
			}
			if (varDefault != null) {
			    strAttrs.append("default=\"").append(AbstractSchema.checkXMLContent(varDefault)).append("\" ");
			}
			if (nameSpace!=null && nameSpace.trim().length()>0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			Transportable t;
			Vector<?> v = getChildren();
			// The closed flag records whether '>' has been written. The tag is opened only when
			// there is inner content, so an object with no children, no obsolete items and no
			// metadata ends as a self-closing tag such as <MultiAttrField FieldName="x"
			// NameSpace="schema" _i=... _v=.../>.
			boolean closed = false;
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if (cNum>0 || oNum>0) { // Has non-empty children
				os_for_xml_generating.write('>');
				closed = true;
			
				for(int i=0; i<v.size(); i++) {
					t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i=0; i<getObsoleteItemCount(); i++) {
		      ObsoleteItem o = getObsoleteItem(i);
		      o.doSerialize(os_for_xml_generating);
		    }
			}
			
			// Metadata can also open the tag. With no children but metadata present, '>' is
			// written here and the element ends with </MultiAttrField> instead of "/>". The
			// Metadata element always comes after the children and obsolete items.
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
			} else {
				os_for_xml_generating.write("</MultiAttrField>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
