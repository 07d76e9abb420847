/*
 * Holds an ordered list of LuContentSizeSelection children in the config object tree and moves
 * that list between object form and XML. The getters read child group 745, which the constructor
 * registers, while add, set and remove hand off to the inherited child methods. setReadonly pushes
 * the read-only state down to each child and each obsolete item. XML comes in through SAX
 * callbacks (initByAttributes, then placeSonObject for each nested object) or through
 * importFromElement on a DOM element. It goes out as a DOM element from exportToElement or as
 * bytes that doSerialize writes straight to a stream.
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

/**
 * Description: An organizational parent for LuContentSizeSelection entrys.
 */

public class LuContentSizeSelections
    extends ConfigObject {
	private static final long serialVersionUID = 1;

	public LuContentSizeSelections(){
		   this(true);
	}
	/**
	 * Passing false skips init(), for callers that fill the object in themselves; the child group
	 * is registered in both cases.
	 */
	public LuContentSizeSelections(boolean needInit){
		this.nameSpace="schema";
		if(needInit) {
			this.init();
		}
		// child group 745 holds the LuContentSizeSelection entries
		children.put(745, new ChildGroup(0,Integer.MAX_VALUE));
	}

    public String getObjectTypeName(){
        return "LuContentSizeSelections";
    }
    
    
    /**
     * Once setReadonly has run, this throws an Error, not a checked exception; otherwise it
     * appends through the inherited addChild.
     */
    public void addLuContentSizeSelection(LuContentSizeSelection value) {
        /*check readonly*/
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }
    
    /**
     * Has the same readonly guard as the single-argument form; the index goes unchanged to the
     * inherited addChild.
     */
    public void addLuContentSizeSelection(int index, LuContentSizeSelection value) {
        /*check readonly*/
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * Builds a new Vector on each call by casting each member of group 745, so changes to the
     * returned Vector do not touch the children; a member of another type would fail the cast with
     * a ClassCastException.
     */
    public Vector<LuContentSizeSelection> getLuContentSizeSelection(){
        Vector<LuContentSizeSelection> v = new Vector<LuContentSizeSelection>();
        for(Transportable child: children.get(745)){
            v.add((LuContentSizeSelection)child);
        }
        return v;
    }

    public int getLuContentSizeSelectionCount(){
        ChildGroup childGroup = children.get(745);
        return childGroup.size();
    }

    /**
     * There is no bounds check here; the valid range is 0 to getLuContentSizeSelectionCount()
     * minus one.
     */
    public  LuContentSizeSelection getLuContentSizeSelection(int index){
        ChildGroup childGroup = children.get(745);
        return (LuContentSizeSelection)childGroup.get(index);
    }

    public void setLuContentSizeSelection(int  index, LuContentSizeSelection value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    public void removeLuContentSizeSelection( LuContentSizeSelection value) {
      removeChild(value);
    }

	public int getObjectType() {
		return 744;
	}
	public void validate() throws ValidationException {
	}


	
    /**
     * SAX hook called for each finished nested object. Obsolete items go to the obsolete list and
     * selections are appended, and both mark the object dirty. Exceptions raised while adding are
     * wrapped in SAXException so the parse stops with a parse error. An object of any other type
     * is dropped with no change.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
            if ( sonObject instanceof  ObsoleteItem){
                addObsoleteItem(( ObsoleteItem)sonObject);
                setClean(false);//mark dirty
                return;
    		}
            if(sonObject instanceof LuContentSizeSelection){
                try{
                    addLuContentSizeSelection((LuContentSizeSelection)sonObject);
                    setClean(false);//mark dirty
                    return ;
                }
                catch(RuntimeException e){
                    throw new SAXException(e);
                }
                catch(Exception e){
                    throw new SAXException(e);
                }
                
          }

           return ;
      }

/*put text content from XML to handle on demond*/
	public void putTextContent(String tContent) throws SAXException {
    
	}

    
    /**
     * Only the shared attributes are read, through readElement, because this type has no
     * attributes of its own; failures are rethrown as SAXException for the parser.
     */
    public void initByAttributes(Attributes attris) throws SAXException{
        try{
            /*parser attributes*/
            readElement(attris);
        }catch(RuntimeException e){
            throw new SAXException(e);
        }
        catch(Exception e){
            throw new SAXException(e);
        }
		
    }
    
	

  	
    
    /**
     * Marks this object readonly first and then each selection and each obsolete item, so later
     * add or set calls on any of them throw. The selection count is read once before the loop.
     */
    public void setReadonly(){
    	super.setReadonly();
    	int objCnt;
        
        objCnt = getLuContentSizeSelectionCount();
        for(int i = 0 ; i < objCnt; i ++){
             getLuContentSizeSelection(i).setReadonly();
        }

        for(int i = 0 ; i < getObsoleteItemCount(); i ++){
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
        
    }
	    
	
    public void checkIntegrity() throws SAXException {
    }
    

	/*import*/
	public void importFromElement(Element  element) throws ValidationException{
		// An element with any other tag name is rejected before anything changes.
		if(!"LuContentSizeSelections".equals(element.getNodeName())){
			throw new ValidationException("LuContentSizeSelections: can't import element("+element.getNodeName() + ")!");
		}
        
        // Each matching child element becomes a new selection that imports itself and is appended
        // in document order; if one import fails, the loop stops and the selections added before
        // it stay in place.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element,"LuContentSizeSelection");
            for( int i = 0 ; i < v.size(); i++){
                LuContentSizeSelection  luContentSizeSelectionObj = new LuContentSizeSelection();
                luContentSizeSelectionObj.importFromElement(v.get(i));
                this.addLuContentSizeSelection(luContentSizeSelectionObj);
        }

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
        for(int i = 0; i < obsoleteItems.size(); i++){
            Element e = obsoleteItems.get(i);
            // DeletedI is required. DeletedT is optional but must parse as a long; for example
            // "abc" gives a ValidationException carrying the parse error message.
            String deletedI = XMLHelper.getAttribute(e,"DeletedI");
            if(deletedI == null){
                throw new ValidationException("LuContentSizeSelections/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e,"DeletedT");
            if(deletedT != null){
                try {

                    obItem.setDeletedT(Long.parseLong(deletedT));
                }catch (Exception ex){
                    throw new ValidationException("LuContentSizeSelections/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());

                }
            }
            this.addObsoleteItem(obItem);
        }

        // The shared attributes are read after the children and obsolete items, and the object is
        // then marked dirty because its content came from outside.
        readElement(element);
        setClean(false);//mark dirty
	}

 	/*export*/
	@SuppressWarnings("deprecation")
	public Element exportToElement(Document doc) throws ValidationException{
		validate();
		Element element = doc.createElement("LuContentSizeSelections"); 
        // Children are written in getChildren order and then the obsolete items, so the element
        // keeps a stable child order.
        Vector<?> v = getChildren();
        for( int i = 0 ; i < v.size(); i++){
        Transportable t = (Transportable)v.get(i);
        	element.appendChild(t.exportToElement(doc));
        }
        
        for(int i = 0 ; i < getObsoleteItemCount(); i ++){

            ObsoleteItem o = getObsoleteItem(i);

            Element e = doc.createElement("ObsoleteItem");
            /*output attributes*/
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 produces no attribute, so when the element is imported again the
            // item gets no setDeletedT call.
            if(o.getDeletedT() != -1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));

            element.appendChild(e);
        }

        updateElement(element);

            
		return element;
	}

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
        doSerialize(os_for_xml_generating, false);
    }
    
    
	/**
	 * Writes the XML text by hand instead of building DOM nodes: first the start tag with
	 * attributes, then children and obsolete items, then optional metadata, and finally the tag
	 * ending.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<LuContentSizeSelections ");

			if(nameSpace != null && nameSpace.trim().length() > 0){
	            strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	        }

			strAttrs.append("_i=\"").append(getI()).append("\" ");
	        strAttrs.append("_t=\"").append(getT()).append("\" ");
	        strAttrs.append("_d=\"").append(getD()).append("\" ");	
	        
	        strAttrs.append("_v=\"").append(getV()).append("\" ");

	        // trim removes the trailing space after the last attribute. With no children, no
	        // obsolete items and no metadata, the output is one empty tag such as
	        // <LuContentSizeSelections NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>.
	        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// closed records whether '>' has been written, and that decides between the "/>"
			// ending and a full closing tag.
			boolean closed = false;
	        Vector<?> v = getChildren();
	        int cNum = v.size();
	        int oNum = getObsoleteItemCount();
	        
	        if(cNum > 0 || oNum > 0){
	            os_for_xml_generating.write('>');
	            closed = true;
		        for( int i = 0 ; i < v.size(); i++){
		            Transportable t = (Transportable)v.get(i);
		        	t.doSerialize(os_for_xml_generating);
		        }
	            
		        for(int i = 0 ; i < getObsoleteItemCount(); i ++){

		        	ObsoleteItem o = getObsoleteItem(i);
		        	o.doSerialize(os_for_xml_generating);
		        }
	        }
            
		    // Metadata is written only when asked for and present. If nothing has closed the start
		    // tag yet, this block writes '>' first so the metadata lands inside the element.
		    if(appendMetadata){
		        MetadataAttributes metadata = this.getMetadataAttributes();
		        if(metadata != null){
	                if(!closed){
	                    os_for_xml_generating.write('>');

	                    closed = true;
	                }
	                StringBuffer metaStr = new StringBuffer();
	                metaStr.append("<Metadata ");
	                metaStr.append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
	                if(metadata.getOwner() != null){
	                    metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
	                }
	                metaStr.append("/>");
	                os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
		        }
    		}
		    
		    if(!closed){
		        os_for_xml_generating.write(("/>").getBytes("UTF-8"));
		    }else{
		        os_for_xml_generating.write((("</LuContentSizeSelections>").getBytes("UTF-8")));
		    }
				
		}catch (IOException e){
			// An I/O failure can leave a partly written tag on the stream, and only the message
			// text is carried into the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}


};
