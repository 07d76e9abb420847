/*
 * Holds an optional Comment attribute and an open-ended, ordered list of Filter children, and
 * moves them between memory and XML in three ways. The first is SAX parsing: initByAttributes
 * reads the attribute, then placeSonObject receives each parsed child. The second is DOM import
 * and export. The third is direct UTF-8 streaming in doSerialize. All Filter children sit in the
 * ChildGroup stored under key 699 of the inherited children map, and every Filter accessor reads
 * that same group. The setter and the add and set methods throw an Error once the object is
 * readonly, and setReadonly passes that state on to each Filter and obsolete item.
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

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Filters extends ConfigObject {

	private static final long serialVersionUID = 1L;
  //optional attribute
  private  String    comment;
	

	public Filters() {
		this(true);
	}

	/**
	 * needInit only decides whether the inherited init() runs. The Filter group is registered
	 * under key 699 either way, so objects built with false still work with getFilter and
	 * getFilterCount.
	 */
	public Filters(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			init();
		}
    
    children.put(699, new ChildGroup(0, Integer.MAX_VALUE));
    
	}

	public String getObjectTypeName() {
		return "Filters";
	}
  

   
   /**
	 * Returns the value of the attribute(Comment). 
	 * @return the value of the attribute(Comment).
	 */
	public  String    getOptComment(){
		return comment;
	}
	
	/**
	 * Sets the value of the attribute(Comment). 
	 * @param value - the value of the attribute(Comment)
	 */
	public  void    setOptComment(String value){
    // The readonly check comes before setDirty, so a rejected change leaves both the field and the
    // dirty state untouched. The thrown Error is not an Exception, so catch (Exception) blocks in
    // callers do not intercept it.
    if (isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
		setDirty();
		comment = value;
	}
	    
  /**
   * Add children element to the ConfigObject with name Filter
   */ 
  public void addFilter (
    Filter value
  )
  {
    if (isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    addChild(value);          
  }
    
  /**
   * Add children element to the ConfigObject at index pos with name Filter.
   */ 
  public void addFilter (
    int index,
    Filter value
  )
  {
    if (isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

    addChild(index, value);
  }     
    
  /**
   * Get all children element to the ConfigObject with name Filter.
   */ 
  public Vector<Filter> getFilter(){
    // Builds a new Vector on each call by casting every member of group 699 to Filter. Adding to
    // or removing from the returned Vector does not change this object's children.
    Vector<Filter> v = new Vector<Filter>();
    for ( Transportable child : children.get(699) )
      v.add(
        (Filter)child
      );  
    return v;
  }    
   
  /**
   * Get the total children element to the ConfigObject with name Filter.
   */      
  public int getFilterCount (
  )
  {
    // Counts group 699 only. Obsolete items are counted separately through getObsoleteItemCount.
    ChildGroup childGroup = children.get(699);
    return  childGroup.size();
  }    
        
  /**
   * Get children element to the ConfigObject at the index pos with name Filter.
   */      
  public Filter getFilter ( 
    int index
  )
  {      
    ChildGroup childGroup = children.get(699);
    return (Filter)childGroup.get( index );
  }          
    
  /**
   * Set children element to the ConfigObject at the index pos with name Filter.
   */          
  public void setFilter (
    int index, 
    Filter value
  )
  {
    if (isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

    setChild(index, value);
	}      
  
  /**
   * Remove children element from the ConfigObject with name Filter.
   */          
  public void removeFilter ( 
    Filter value
  ) 
  { 
    removeChild(value);
  }                  

	public int getObjectType() {
		return 698;
	}
  
	/**
	 * Filters has no required attribute or child, so this accepts any state, and exportToElement
	 * and doSerialize never stop here.
	 */
	public void validate()
		throws ValidationException {
	}
  
  /**
   * Receives each child the SAX parse has finished. Obsolete items are stored apart from the
   * children, Filters are appended in document order, and an object of any other type falls
   * through and is ignored without error.
   */
  public void placeSonObject( AbstractSchema sonObject ) throws SAXException {
    if ( sonObject instanceof ObsoleteItem ) {
      addObsoleteItem( (ObsoleteItem) sonObject );
      setClean(false);
      return;
    }
    
    
  if ( sonObject instanceof  Filter ) { 
    try {
      addFilter( (Filter)sonObject );
      setClean(false);
      return;
    } catch ( Exception  e) {
      throw new SAXException( e );
    }  
  }
    
  }
  
  public void putTextContent( String tContent )
    throws SAXException
  {
    
  		//do nothing
    
  }
  
	/**
	 * Comment replaces the field only when the attribute is present. The same attributes then go
	 * to readElement, and any Exception from either step is wrapped in SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = null;
			value = attris.getValue("Comment");
      if ( value != null ) {
        comment = value;
      }
			readElement(attris);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
  
   public void setReadonly() {
    
     super.setReadonly();
    
        // The Filter count is read once before the loop. Each Filter is marked readonly after this
        // object, and the obsolete items come last.
        int count = 0; 
        
        
            count = getFilterCount();
        
              for ( int i = 0; i< count; i++ ) {
                getFilter( i ).setReadonly();
              } 
            
        for ( int i = 0; i < getObsoleteItemCount(); i++) {
           ObsoleteItem o = getObsoleteItem(i);
           o.setReadonly();
        }
     }
     
 public void checkIntegrity()
		throws SAXException {
    
  }
  
  /**
   * Refuses any element not named Filters. Comment replaces the field only when present. Each
   * Filter child element is imported into a new Filter before addFilter appends it, and
   * ObsoleteItem elements are rebuilt after all the Filters.
   */
  public void importFromElement( org.w3c.dom.Element element )
    	throws ValidationException
  {
    if ( !("Filters".equals(element.getNodeName())) )
    	throw new ValidationException( "Filters: can't import element("
    	  + element.getNodeName()  + ")!" );
    String value = null;
    
    value = XMLHelper.getAttribute( element, "Comment");
    if ( value != null ) {
      comment = value;
    }
    
    java.util.ArrayList<org.w3c.dom.Element> v = XMLHelper.getChildElementByName(element,"Filter");
    for ( int i = 0 ; i < v.size(); ++i ) {
      Filter filterObj = new Filter();
      filterObj.importFromElement(v.get(i));
      addFilter( filterObj );
    }
    // Each ObsoleteItem element needs DeletedI, or the import stops with ValidationException.
    // DeletedT is optional but must parse as a long: DeletedT="12" gives 12, while "abc" aborts
    // the import.
    java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for ( int i = 0; i < obsoleteItems.size(); ++i ) {
      org.w3c.dom.Element e = (org.w3c.dom.Element)obsoleteItems.get(i);
      String deletedI = XMLHelper.getAttribute( e, "DeletedI" );
      if ( deletedI != null ) {
        ObsoleteItem obItem = new ObsoleteItem( deletedI );
        String deletedT = XMLHelper.getAttribute( e, "DeletedT" );
        if ( deletedT != null ) {
          try {
            obItem.setDeletedT( Long.parseLong( deletedT ) );
          } catch( Exception ex ) {
            throw new ValidationException("Filters/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage() );
          }
        }
        addObsoleteItem( obItem );
      } else {
        throw new ValidationException("Filters/ObsoleteItem/DeletedI: element is require!");
      }
    }
    
    // readElement and setClean(false) run only after every child and obsolete item has been
    // accepted, so an earlier throw skips both.
    readElement( element );
    setClean(false);
  }
  
  /**
   * Builds a DOM element holding Comment only when it is set. It then adds every child from
   * getChildren in stored order, then one ObsoleteItem element per obsolete item, and calls
   * updateElement last.
   */
  public org.w3c.dom.Element  exportToElement( org.w3c.dom.Document doc  )
    	throws com.ralrora.scm.common.configobject.ValidationException
  {
    validate();
    org.w3c.dom.Element element  = doc.createElement("Filters");
    
    if ( comment != null )
      element.setAttribute("Comment", comment );
    
    
    //Add children to element Filters     
    java.util.Vector<?> v = getChildren();
    for ( int i = 0; i < v.size(); i++ ) {
  		Transportable t = (Transportable)v.get(i);
  		element.appendChild(t.exportToElement(doc));
  	} 
    
    for ( int i = 0; i < getObsoleteItemCount(); ++i ) {
      ObsoleteItem o =  getObsoleteItem(i);
      org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
      e.setAttribute( "DeletedI", o.getDeletedI() );
      // A DeletedT of -1 is not written as an attribute.
      if ( o.getDeletedT() != -1 ) {
        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
      }
      element.appendChild(e);
    
    }
    updateElement(element);
    
    return element;
  }
  

  public void doSerialize(  java.io.OutputStream os_for_xml_generating  )
      throws com.ralrora.scm.common.configobject.ValidationException   {
    doSerialize(os_for_xml_generating,false);
  }

  /**
   * Streams the element to the output as UTF-8 without building a DOM. The start tag is written
   * open, without '>', because whether it ends as an empty tag or with an end tag depends on what
   * follows. Example: with no children, no obsolete items, appendMetadata false and comment "x",
   * the output is <Filters Comment="x" NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>.
   */
  public void doSerialize(  java.io.OutputStream os_for_xml_generating, boolean appendMetadata  )
      throws com.ralrora.scm.common.configobject.ValidationException   {
    // Write the xml string directly instead of creating a DOM object. 
      try{
      java.util.Vector<?> v;
      Transportable t = null;

      // validate runs before the first byte is written, so a rejected object leaves the stream
      // untouched.
      validate(); //validate then serialize

      // write the start tag out with no closer.
      StringBuffer strAttrs = new StringBuffer("<Filters ");

      
        if ( comment != null )
          strAttrs.append("Comment=\"").append(AbstractSchema.checkXMLContent(comment)).append("\" "); 
      			

      
      if (  nameSpace != null && nameSpace.trim().length() >0  )
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
        						            
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
            
      // Trimming drops the space after the last attribute, so '>' or "/>" follows it directly.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      
      boolean closed = false;
      
      v = getChildren();
      //write the children
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      // The tag is opened with '>' as soon as there is anything to nest, and closed records this
      // so that the end tag is chosen later instead of "/>".
      if ( ( cNum > 0 ) 
        || ( oNum > 0 ) ) {
        os_for_xml_generating.write('>');
        closed = true;

      	//Make the children elements           
        for ( int i =0; i < v.size(); i++ )  {
        	t = (Transportable)v.get(i);
          	t.doSerialize(os_for_xml_generating);
        	
        }          
      
        for ( int i = 0; i < getObsoleteItemCount(); ++i ) {
          ObsoleteItem o =  getObsoleteItem(i);
          o.doSerialize( os_for_xml_generating );
        }        
        
      }
      
      // Metadata is written only when it is requested and present. With no children it also opens
      // the tag, giving <Filters ...><Metadata .../></Filters>.
      if ( appendMetadata ) {
        MetadataAttributes metadata = getMetadataAttributes();
        if ( metadata != null ) {
          if ( !closed  ) {
            os_for_xml_generating.write('>');
            closed = true;
          }
          StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
          metaStr.append(metadata.getChecksum()).append("\"");
          if ( metadata.getOwner() !=  null) {
            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
          }
          metaStr.append("/>");
          os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
        }
      }
      
      if ( !closed ) {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }
      else {
        // write the end tag out
        os_for_xml_generating.write("</Filters>".getBytes("UTF-8"));
      }
      }
      catch(java.io.IOException e) {
          // An IOException from the stream surfaces as a ValidationException that carries only its
          // message. Bytes already written stay in the stream.
          throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
      }
    }
  }
