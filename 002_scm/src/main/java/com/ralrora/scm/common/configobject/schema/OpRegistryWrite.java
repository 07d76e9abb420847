/*
 * Holds a schema object that needs exactly one OpAction child and may carry any number of obsolete
 * items, and moves it between three forms: objects handed in by a SAX parse, a DOM element, and
 * raw UTF-8 XML written to a stream. placeSonObject and initByAttributes serve the SAX path, while
 * importFromElement reads a DOM element. exportToElement and doSerialize both call validate first,
 * so an object without an OpAction cannot be written out. The OpAction lives in the inherited
 * children map under key 438, which every accessor reads. Once setReadonly has been called,
 * setOpAction throws an Error.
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

public class OpRegistryWrite extends ConfigObject {





	private static final long serialVersionUID = 1L;



	public OpRegistryWrite() {
		this(true);
	}


	/**
	 * The group under key 438 is registered after the optional init() call, whichever way needInit
	 * is set, so getOpAction and checkIntegrity always find it.
	 */
	public OpRegistryWrite(boolean needInit) {
		nameSpace="schema";
		if(needInit)
			init();
		// OpAction child group: exactly one element
		children.put(438, new ChildGroup(1, 1));

	}




	public String getObjectTypeName() {
		return "OpRegistryWrite";
	}



    /**
     * Returns the first entry of group 438, or null while the group is empty, as on a new object
     * before any OpAction is set.
     */
    public OpAction getOpAction() {
		ChildGroup childGroup = children.get(438);
		 if(childGroup.size() > 0)
		  return (OpAction)childGroup.get(0);
		else return null;
	}


    /**
     * The readonly check comes first, so even clearing with null fails on a readonly object. A
     * null value removes the current OpAction if there is one, and a non-null value is handed to
     * the inherited setChild.
     */
    public void setOpAction(OpAction value)  {
	    if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    	if( value == null) {
        	OpAction obj = getOpAction();
    		if(obj !=null) {
        		removeChild(obj);
    		}
    	}	else {
    		setChild(value);
    	}
    }


	
    public int getObjectType() {
    	return 447;
    }
    

	public void validate() throws ValidationException {
	  //	Require element(s)
	  if(getOpAction() == null) throw new ValidationException("OpRegistryWrite/OpAction: attribute is required!");
	}


	/**
	 * Routes each nested object built during a SAX parse. Obsolete items are appended, an OpAction
	 * is stored through setOpAction, and any other type is ignored without error. Exceptions from
	 * setOpAction are rethrown as SAXException so the parser reports them, but an Error from a
	 * readonly object is not caught and passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject)
			throws SAXException {
		if(sonObject instanceof ObsoleteItem ) {
			this.addObsoleteItem ((ObsoleteItem ) sonObject);
			setClean(false);
			return;
		}
		if(sonObject instanceof com.ralrora.scm.common.configobject.schema.OpAction) {
          try {
			this.setOpAction((com.ralrora.scm.common.configobject.schema.OpAction)sonObject);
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
	 * Text between the tags is dropped, because this element carries only children and attributes.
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
	 * Readonly is pushed down to the OpAction and to every obsolete item, so none of them can be
	 * changed through this parent.
	 */
	public void setReadonly() {
		super.setReadonly();
		if(this.getOpAction() != null) this.getOpAction().setReadonly();
		for(int i=0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}


	/**
	 * Only checks that group 438 can be read. size() is called just so a missing group fails, and
	 * any Throwable becomes a SAXException. The count of OpAction children is checked by validate,
	 * not here.
	 */
	public void checkIntegrity() throws SAXException {
		try {
	    	ChildGroup childGroup = children.get(438);
	    	childGroup.size();
		} catch(Throwable t){
		  throw new SAXException("OpRegistryWrite: can't import element == OpAction!");	
		};
	}


	public void importFromElement(Element element)
			throws ValidationException {
		// getNodeName returns the qualified name, so a prefixed element such as s:OpRegistryWrite
		// is rejected as well.
		if(!"OpRegistryWrite".equals(element.getNodeName())) throw new ValidationException("OpRegistryWrite: can't import element(" + element.getNodeName() + ")!" );

		ArrayList<Element> v = null;

    	//OpAction
		v = XMLHelper.getChildElementByName(element, "OpAction");
		//Require element(s)
	    if(v.size()!= 1) throw new ValidationException("OpRegistryWrite/OpAction: element is require!");


        // Zero or two OpAction children both fail the check above, so exactly one is imported
        // here. It is built fresh, filled recursively from its element, and only then attached.
        com.ralrora.scm.common.configobject.schema.OpAction opActionObj = new com.ralrora.scm.common.configobject.schema.OpAction();
		opActionObj.importFromElement(v.get(0));
		 this.setOpAction(opActionObj);

		//Obsolete items
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i< obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is mandatory on each obsolete item. DeletedT is optional and parsed as a
			// long: "42" gives 42, while "4.2" or "abc" makes parseLong throw, and the import
			// stops with a ValidationException carrying that message.
			if(deletedI == null ) throw new ValidationException("OpRegistryWrite/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch(Exception ex) {
					throw new ValidationException ("OpRegistryWrite/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		//Element and attribute import
		this.readElement(element);
		setClean(false);
	}


	/**
	 * Children are appended in getChildren order, followed by one ObsoleteItem element per
	 * obsolete item. A DeletedT of -1 is left out, so only DeletedI is written for it.
	 * updateElement runs last, after all child nodes exist.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("OpRegistryWrite");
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
     * Builds the start tag by hand. trim drops the space after _v so that '>' or "/>" follows the
     * last quote directly. The closed flag records whether '>' has been written. The tag stays
     * open only if there are children, obsolete items, or requested metadata, and otherwise
     * self-closes.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
      try {
	    this.validate();
	    StringBuffer strAttrs = new StringBuffer("<OpRegistryWrite ");
	    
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
	 	 // Metadata is written only when it is requested and present, after the children and
	 	 // obsolete items. If nothing has opened the body yet, '>' is written first so that the
	 	 // Metadata element lands inside this one.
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
	      else os_for_xml_generating.write("</OpRegistryWrite>".getBytes("UTF-8"));
      } catch(IOException e) {
    	  // An IOException becomes a ValidationException that keeps only its message.
    	  throw new ValidationException(e.getMessage());
      	}
    }

}
