/*
 * Holds a schema object with two optional single children, TargetFileMatch and TargetFileNoMatch,
 * plus any number of obsolete items. It moves that content between SAX parse events, a DOM
 * element, and raw UTF-8 XML written to a stream. The two children live in the inherited children
 * map under keys 434 and 436, which all accessors read, and nothing in this code stops both from
 * being set at once. validate and checkIntegrity impose no rules, so an empty object still exports
 * and serializes. After setReadonly, both setters throw an Error.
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

public class OpTargetFile extends ConfigObject {





	private static final long serialVersionUID = 1L;



	public OpTargetFile() {
		this(true);
	}


	/**
	 * Both groups are registered after the optional init() call, whichever way needInit is set, so
	 * the getters can always read them.
	 */
	public OpTargetFile(boolean needInit) {
		nameSpace="schema";
		if(needInit)
			init();
		// Optional TargetFileMatch and TargetFileNoMatch child groups
		children.put(434, new ChildGroup(0, 1));
		children.put(436, new ChildGroup(0, 1));

	}




	public String getObjectTypeName() {
		return "OpTargetFile";
	}



    /**
     * Returns the first entry of group 434, or null when no TargetFileMatch has been set.
     */
    public TargetFileMatch getOptTargetFileMatch() {
		ChildGroup childGroup = children.get(434);
		 if(childGroup.size() > 0)
		  return (TargetFileMatch)childGroup.get(0);
		else return null;
	}


    /**
     * The readonly check runs before the null test, so clearing a readonly object also throws. A
     * null value removes the current TargetFileMatch if one exists, and any other value goes to
     * the inherited setChild.
     */
    public void setOptTargetFileMatch(TargetFileMatch value)  {
	    if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    	if( value == null) {
        	TargetFileMatch obj = getOptTargetFileMatch();
    		if(obj !=null) {
        		removeChild(obj);
    		}
    	}	else {
    		setChild(value);
    	}
    }


    /**
     * Same lookup as getOptTargetFileMatch, but on group 436, so it returns null when no
     * TargetFileNoMatch has been set.
     */
    public TargetFileNoMatch getOptTargetFileNoMatch() {
		ChildGroup childGroup = children.get(436);
		 if(childGroup.size() > 0)
		  return (TargetFileNoMatch)childGroup.get(0);
		else return null;
	}


    /**
     * Follows the same rules as setOptTargetFileMatch, applied to group 436.
     */
    public void setOptTargetFileNoMatch(TargetFileNoMatch value)  {
	    if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    	if( value == null) {
        	TargetFileNoMatch obj = getOptTargetFileNoMatch();
    		if(obj !=null) {
        		removeChild(obj);
    		}
    	}	else {
    		setChild(value);
    	}
    }


	
    public int getObjectType() {
    	return 433;
    }
    

	/**
	 * Left empty because every child is optional, so exportToElement and doSerialize never reject
	 * an OpTargetFile on content.
	 */
	public void validate() throws ValidationException {
	}


	/**
	 * Handles each nested object from a SAX parse. Obsolete items are appended, the two child
	 * types go to their setters, and any other type is silently ignored. Exceptions from a setter
	 * are wrapped in SAXException, but an Error thrown on a readonly object is not caught.
	 */
	public void placeSonObject(AbstractSchema sonObject)
			throws SAXException {
		if(sonObject instanceof ObsoleteItem ) {
			this.addObsoleteItem ((ObsoleteItem ) sonObject);
			setClean(false);
			return;
		}
		if(sonObject instanceof com.ralrora.scm.common.configobject.schema.TargetFileMatch) {
          try {
			this.setOptTargetFileMatch((com.ralrora.scm.common.configobject.schema.TargetFileMatch)sonObject);
			setClean(false);
			return;
          } catch (RuntimeException e) {    
        	throw new SAXException(e);
          } catch (Exception e) {
          	throw new SAXException(e);
          }
		}
		if(sonObject instanceof com.ralrora.scm.common.configobject.schema.TargetFileNoMatch) {
          try {
			this.setOptTargetFileNoMatch((com.ralrora.scm.common.configobject.schema.TargetFileNoMatch)sonObject);
			setClean(false);
			return;
          } catch (RuntimeException e) {    
        	throw new SAXException(e);
          } catch (Exception e) {
          	throw new SAXException(e);
          }
		}
	}


	/**
	 * Text content of the element is discarded.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}


	public void initByAttributes(Attributes attris) throws SAXException {
        try {
			this.readElement(attris);
        } catch (RuntimeException e) {    
      	    throw new SAXException(e);
        } catch (Exception e) {
        	throw new SAXException(e);
        }	
	}


	/**
	 * Readonly is pushed down to whichever of the two children are present and to every obsolete
	 * item.
	 */
	public void setReadonly() {
		super.setReadonly();
		if(this.getOptTargetFileMatch() != null) this.getOptTargetFileMatch().setReadonly();
		if(this.getOptTargetFileNoMatch() != null) this.getOptTargetFileNoMatch().setReadonly();
		for(int i=0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}


	public void checkIntegrity() throws SAXException {
		//Do not validate the element list! Because every element is optional.  		
	}


	public void importFromElement(Element element)
			throws ValidationException {
		// getNodeName includes any prefix, so only an element named exactly OpTargetFile is
		// accepted.
		if(!"OpTargetFile".equals(element.getNodeName())) throw new ValidationException("OpTargetFile: can't import element(" + element.getNodeName() + ")!" );

		ArrayList<Element> v = null;

    	//TargetFileMatch
		v = XMLHelper.getChildElementByName(element, "TargetFileMatch");
		//Optional
	    if(v.size()> 0) {
            // Only the first TargetFileMatch child is imported. With two such children, the second
            // is ignored without error.
            com.ralrora.scm.common.configobject.schema.TargetFileMatch targetFileMatchObj = new com.ralrora.scm.common.configobject.schema.TargetFileMatch();
		    targetFileMatchObj.importFromElement(v.get(0));
		     this.setOptTargetFileMatch(targetFileMatchObj);
	    }
    	//TargetFileNoMatch
		v = XMLHelper.getChildElementByName(element, "TargetFileNoMatch");
		//Optional
	    if(v.size()> 0) {
            // The same first-only rule applies to TargetFileNoMatch. It is imported independently
            // of TargetFileMatch, so both, either, or neither may end up set.
            com.ralrora.scm.common.configobject.schema.TargetFileNoMatch targetFileNoMatchObj = new com.ralrora.scm.common.configobject.schema.TargetFileNoMatch();
		    targetFileNoMatchObj.importFromElement(v.get(0));
		     this.setOptTargetFileNoMatch(targetFileNoMatchObj);
	    }

		//Obsolete items
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i< obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI must be present on each obsolete item, or the whole import stops.
			if(deletedI == null ) throw new ValidationException("OpTargetFile/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null) {
				try {
					// DeletedT is parsed as a long, so "1500" gives 1500. A non-numeric value such
					// as "x" makes parseLong throw, and that becomes a ValidationException with
					// the parser's message appended.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch(Exception ex) {
					throw new ValidationException ("OpTargetFile/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		//Element and attribute import
		this.readElement(element);
		setClean(false);
	}


	/**
	 * validate always passes here, so an object with no children and no obsolete items exports as
	 * an empty OpTargetFile element plus whatever updateElement adds. Obsolete items are written
	 * after the children, and a DeletedT of -1 is omitted.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("OpTargetFile");
    	Vector<?> v = this.getChildren();
      for(int i = 0; i < v.size(); i++) {
    	  Transportable t = (Transportable)v.get(i);
    	  element.appendChild(t.exportToElement(doc));
      }
      for(int i=0; i< this.getObsoleteItemCount(); i++) {
	    ObsoleteItem o   = this.getObsoleteItem(i);
	    Element e = doc.createElement("ObsoleteItem");
	    e.setAttribute("DeletedI", o.getDeletedI());
	    if(o.getDeletedT() != -1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
	    element.appendChild(e);
      }
      //element and attribute export
      this.updateElement(element);     
      return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		this.doSerialize(os_for_xml_generating, false);
	}
	
    /**
     * With no children, no obsolete items, and appendMetadata false, nothing sets closed, so the
     * output is a single self-closing tag: <OpTargetFile NameSpace="schema" _i=".." _t=".."
     * _d=".." _v=".."/>. The NameSpace attribute is skipped when nameSpace is null or blank.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
      try {
	    this.validate();
	    StringBuffer strAttrs = new StringBuffer("<OpTargetFile ");
	    
	    if(nameSpace!= null && nameSpace.trim().length() > 0) {
	    	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	    }
	    strAttrs.append("_i=\"").append(getI()).append("\" ");
	    strAttrs.append("_t=\"").append(getT()).append("\" ");
	    strAttrs.append("_d=\"").append(getD()).append("\" ");
	    strAttrs.append("_v=\"").append(getV()).append("\" ");
	    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	    boolean closed = false;
	    Vector<?> v = this.getChildren();
	    int cNum = v.size();
	    int oNum = this.getObsoleteItemCount();

	    // Opening the body is decided once from both counts, so a child or an obsolete item alone
	    // is enough to switch from "/>" to a full closing tag.
	    if( cNum > 0 || oNum > 0) {
	      	os_for_xml_generating.write('>');
	      	closed=true;
	      	for(int i = 0; i < v.size(); i++) {
	      	  Transportable t = (Transportable)v.get(i);
	      	  t.doSerialize(os_for_xml_generating);
	        }
	        for(int i=0; i< this.getObsoleteItemCount(); i++) {
		      ObsoleteItem o   = this.getObsoleteItem(i);
		      o.doSerialize(os_for_xml_generating);
	        }
	    }
	   //still keep the original metadata
	   if( appendMetadata ) {
	 	 // Metadata goes after the children and obsolete items. If the body is still unopened, '>'
	 	 // is written here first, so asking for metadata on an empty object still yields an open
	 	 // tag and a closing tag.
	 	 MetadataAttributes metadata = this.getMetadataAttributes();
	   	 if( metadata != null ) {
	   	   if ( !closed ) {
	   		  os_for_xml_generating.write('>');
	   		  closed = true;
	   	   }
	   	   StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"") ;
	   	   metaStr.append(metadata.getChecksum()).append("\"");
	   	   if(metadata.getOwner() != null) {
	   	     metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
	   	   }
	   	   metaStr.append("/>");
	   	   os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
	   	 }
	   }
	   if( ! closed )  os_for_xml_generating.write("/>".getBytes("UTF-8"));
	      else os_for_xml_generating.write("</OpTargetFile>".getBytes("UTF-8"));
      } catch(IOException e) {
    	  // Write failures surface as a ValidationException carrying only the IOException message.
    	  throw new ValidationException(e.getMessage());
      	}
    }

}
