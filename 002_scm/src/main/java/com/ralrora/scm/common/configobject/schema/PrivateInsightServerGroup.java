/*
 * Holds an ordered list of PrivateInsightServer objects and obsolete-item records, and converts
 * them between SAX parse callbacks, a DOM Element and a hand-written UTF-8 XML byte stream. The
 * servers are kept in the ChildGroup stored in the inherited children map under key 806. The add,
 * set, get and count methods all use that key, while export and serialization walk getChildren().
 * Adding or setting a server fails once setReadonly has run, and setReadonly passes that state
 * down to each server and obsolete item. Each parse step leaves the object marked not clean.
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

public class PrivateInsightServerGroup extends ConfigObject  
{
	private static final long serialVersionUID = 1L;

  //  Constructors

  public PrivateInsightServerGroup() 
  {
	  // The no-argument form always runs init().
	  this(true);
  }

	public PrivateInsightServerGroup(boolean needInit)
	{
      nameSpace = "schema";
      // doSerialize writes nameSpace as the NameSpace attribute whenever it is not blank.
      if(needInit) init();

    // child group holding the PrivateInsightServer children
    children.put(806,
             new ChildGroup(0,Integer.MAX_VALUE));

	}
  

  /* OVERRIDE */
  public String getObjectTypeName() {
    return "PrivateInsightServerGroup";
  }

  

  /**
   * Both add overloads throw an Error rather than an exception when the object is read-only, so a
   * caller that catches Exception will not catch it.
   */
  public void addPrivateInsightServer(PrivateInsightServer value) 
  {
	  if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	  addChild(value);
  }

  public void addPrivateInsightServer(int index, PrivateInsightServer value) 
  {
	  if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	  addChild(index, value);
  }

  /**
   * Builds a new Vector on each call by casting every entry of group 806, so changing the returned
   * Vector does not change this object.
   */
  public Vector<PrivateInsightServer> getPrivateInsightServer() 
  {
    Vector<PrivateInsightServer> v = new Vector<PrivateInsightServer>();
    for(Transportable child : children.get(806)) {
      v.add( (PrivateInsightServer) child);
    }
	  return(v);
  }

  public int getPrivateInsightServerCount() 
  {
    ChildGroup childGroup = children.get(806);
    return( childGroup.size());
  }

  /**
   * There is no bounds check here; the index goes straight to ChildGroup.get.
   */
  public PrivateInsightServer getPrivateInsightServer(int index) 
  {
    ChildGroup childGroup = children.get(806);
	  return( (PrivateInsightServer) childGroup.get(index));
  }

  public void setPrivateInsightServer(int index, PrivateInsightServer value) 
  {
	  if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	  setChild(index, value);
  }

  public void removePrivateInsightServer(PrivateInsightServer value) 
  {
	  removeChild(value);
  }

  public int getObjectType() {
	  return(805);
  }

  /**
   * Accepts every state. Export and serialization both call this first, so any check added here
   * would stop them before anything is written.
   */
  public void validate() throws ValidationException 
  {
	  return;
  }

  //  PARSE API

  public void placeSonObject(AbstractSchema sonObject) throws SAXException 
  {
    // ObsoleteItem sons are recorded and mark the object not clean. Any son that is neither an
    // ObsoleteItem nor a PrivateInsightServer is dropped without an error.
    if(sonObject instanceof ObsoleteItem) {
      addObsoleteItem((ObsoleteItem)sonObject);
      setClean(false);
      return;
    }
    else if (sonObject instanceof PrivateInsightServer) {
    	// Exceptions thrown while adding are rethrown wrapped in SAXException, the only checked
    	// type this callback may throw.
    	try {
	    	addPrivateInsightServer((PrivateInsightServer)sonObject);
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
   * Text content is ignored; this element carries only attributes and children.
   */
  public void putTextContent(String tContent) throws SAXException 
  {
	  return;
  }

  public void initByAttributes(Attributes attris) throws SAXException 
  {
  	try {
  		// Only the common ConfigObject attributes are read, because this element defines none of
  		// its own.
  		readElement(attris);
  	} catch (RuntimeException e) {
  		throw new SAXException(e);	    			
	} catch (Exception e) {
		throw new SAXException(e);	    			
	}
  }

  public void setReadonly() 
  {
	super.setReadonly();

	// The count is read once before the loop, and each server is then made read-only.
	int objCnt = getPrivateInsightServerCount();
    for(int i = 0; i < objCnt; i++) {
      getPrivateInsightServer(i).setReadonly();
    }
    for(int i = 0; i < getObsoleteItemCount(); i++) {
    	ObsoleteItem o = getObsoleteItem(i);
    	o.setReadonly();
    }
  }
  
  public void checkIntegrity() throws SAXException 
  {
    return;
  }


  /*
  	DOM API
  */
  public void importFromElement(Element element) throws ValidationException 
  {
	  // An element with any other name is rejected before any state changes, so the object is left
	  // untouched.
	  if (!"PrivateInsightServerGroup".equals(element.getNodeName()))
		  throw new ValidationException("PrivateInsightServerGroup: can't import element("+element.getNodeName()+")!");

	  //PrivateInsightServerGroup/PrivateInsightServer
	  ArrayList<Element> v = XMLHelper.getChildElementByName(element, "PrivateInsightServer");
	  // Each child element becomes a new server, filled by its own importFromElement and appended
	  // in document order. Because this goes through addPrivateInsightServer, importing into a
	  // read-only group throws Error.
	  for (int i=0; i<v.size(); i++) {
		  PrivateInsightServer privateInsightServerObj = new PrivateInsightServer();
		  privateInsightServerObj.importFromElement(v.get(i));
		  addPrivateInsightServer(privateInsightServerObj);
	  }

      // ObsoleteItem
	  ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
	  for (int i=0; i<obsoleteItems.size(); i++) {
		  Element e = obsoleteItems.get(i);
		  String deletedI = XMLHelper.getAttribute(e, "DeletedI");
		  // DeletedI is required and DeletedT is optional. A DeletedT of "12x" makes
		  // Long.parseLong throw, which is reported as a ValidationException naming the attribute.
		  if (deletedI == null) throw new ValidationException("PrivateInsightServerGroup/ObsoleteItem/DeletedI: element is require!");
		  ObsoleteItem obItem = new ObsoleteItem(deletedI);
		  String deletedT = XMLHelper.getAttribute(e, "DeletedT");
		  if (deletedT != null) {
			  try {
				  obItem.setDeletedT(Long.parseLong(deletedT));
			  } catch (Exception ex) {
				  throw new ValidationException("PrivateInsightServerGroup/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
			  }
		  }
		  addObsoleteItem(obItem);
	  }

	  //read ConfigObject's common element data
	  readElement(element);

	  // Reached only if every step above succeeded. A failure part way through keeps the servers
	  // and items already added.
	  setClean(false);
  }

  public Element exportToElement(Document doc) throws ValidationException 
  {
	  validate();
      Element element = doc.createElement("PrivateInsightServerGroup");
      Transportable t;
      Element e;
      
	  // Output order is children first, then obsolete items, then the common data through
	  // updateElement.
	  Vector<?> v = getChildren();
	  for (int i=0; i<v.size(); i++) {
	  	t = (Transportable)v.get(i);
	  	element.appendChild(t.exportToElement(doc));
	  }
	  //ObsoleteItem
	  for (int i=0; i<getObsoleteItemCount(); i++) {
		  ObsoleteItem o = getObsoleteItem(i);
		  e = doc.createElement("ObsoleteItem");
		  e.setAttribute("DeletedI", o.getDeletedI());
		  // A DeletedT of -1 is treated as unset, and no attribute is written for it.
		  if (o.getDeletedT() != -1)
			  e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
		  element.appendChild(e);
	  }
   
	  //write ConfigObject's common element data
	  updateElement(element);

      return (element);
  }

  public void doSerialize(OutputStream os_for_xml_generating)  throws ValidationException 
  {
	  doSerialize(os_for_xml_generating,false);
  }

  public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata)  throws ValidationException 
  {
    try {

    	validate();

		// Each attribute is followed by a space, and the string is trimmed before writing, so the
		// last attribute is followed directly by '>' or '/>'.
		StringBuffer strAttrs = new StringBuffer("<PrivateInsightServerGroup ");
		
	    if(nameSpace !=null && nameSpace.trim().length()>0)
	    	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	    
	    strAttrs.append("_i=\"").append(getI()).append("\" ");
	    strAttrs.append("_t=\"").append(getT()).append("\" ");
	    strAttrs.append("_d=\"").append(getD()).append("\" ");
	    strAttrs.append("_v=\"").append(getV()).append("\" ");
      	      	
      	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		

	      // write all the children
	      boolean closed = false;
	      Transportable t;

	      Vector<?> v = getChildren();
	      int cNum = v.size();
	      int oNum = getObsoleteItemCount();
	      // The start tag gets '>' only when there is content to nest. With no children, no
	      // obsolete items and no metadata, the output is a self-closing tag such as
	      // <PrivateInsightServerGroup NameSpace="schema" _i="..." _t="..." _d="..." _v="..."/>.
	      if(cNum>0||oNum>0){
	      	os_for_xml_generating.write('>');
	      	closed = true;
	      	for (int i=0; i<v.size(); i++) {
	      		t = (Transportable)v.get(i);
	      		t.doSerialize(os_for_xml_generating);
	      	}
	      	for (int i=0; i<getObsoleteItemCount(); i++) {
	    	  	ObsoleteItem o = getObsoleteItem(i);
	    	  	o.doSerialize(os_for_xml_generating);
	    	}
      	}
	      
	    // Metadata is written only on request and after all children. The closed flag ensures '>'
	    // is written exactly once, whichever branch opens the body.
	    if(appendMetadata){
	    	MetadataAttributes metadata = getMetadataAttributes();
	    	if(metadata !=null){
	    		if(!closed){
	    			os_for_xml_generating.write('>');
	    			closed = true;
	    		}
	    		StringBuffer metaStr =new StringBuffer("<Metadata ChechSum=\"");
	    		metaStr.append(metadata.getChecksum()).append("\"");
	    		if(metadata.getOwner() !=null)
	    			metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
	    		metaStr.append("/>");
	    		os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
	    	}
	    }

	    if(!closed){
		    os_for_xml_generating.write("/>".getBytes("UTF-8"));
	    }
	    else{
		    StringBuffer d = new StringBuffer("</");
	      	d.append("PrivateInsightServerGroup").append('>');
		    os_for_xml_generating.write(d.toString().getBytes("UTF-8"));
	    }
  	}
  	catch (IOException e) {
  		// Only the IOException's message is kept; the original exception and its stack trace are
  		// not attached.
  		throw new ValidationException(e.getMessage());
  	}
  }
}
