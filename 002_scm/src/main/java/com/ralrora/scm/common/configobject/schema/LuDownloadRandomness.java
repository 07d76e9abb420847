/*
 * Holds two optional settings, an on/off flag and a randomize time, together with obsolete items,
 * and converts them between object form and XML. Each setting stays null until it is set or read
 * from XML, and a null setting is left out on output. Values come in through SAX
 * (initByAttributes, then placeSonObject for nested obsolete items) or through importFromElement
 * on a DOM element. They go out as a DOM element or as bytes written by doSerialize. The setters
 * refuse changes after setReadonly.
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

public class LuDownloadRandomness
    extends ConfigObject {
	private static final long serialVersionUID = 1;

	/*Optional entry*/
	private Boolean enabled;
	
	/*Optional entry*/
	private Integer randomizeTime;
 	
	public LuDownloadRandomness(){
		   this(true);
	}
 	/**
 	 * Passing false skips init(), for callers that fill the object in themselves.
 	 */
 	public LuDownloadRandomness(boolean needInit){
 		this.nameSpace="schema";
 		if(needInit) {
 			this.init();
 		}
 	}

    public String getObjectTypeName(){
        return "LuDownloadRandomness";
    }

    /*getter property*/
    
    
	public Boolean getDefEnabled(){
		// The default is always TRUE and ignores the stored value; a caller can fall back to it
		// when getOptEnabled returns null.
		return Boolean.TRUE;
	}
	
	public Boolean getOptEnabled(){
		// Returns the stored value unchanged, which is null when the setting was never given.
		return enabled;
	}

	/*setter*/
    public void setOptEnabled(Boolean value){
        // Throws an Error once readonly; otherwise marks the object dirty before storing. Passing
        // null clears the setting so that Enabled is no longer written.
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.enabled = value;

    }
    
    
    /*getter property*/
    
	public Integer getOptRandomizeTime(){
		return randomizeTime;
		
	}

	/*setter*/
    public void setOptRandomizeTime(Integer value){
        // Same readonly guard and dirty marking as setOptEnabled; null removes RandomizeTime from
        // the output.
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.randomizeTime = value;

    }
    
    
	public int getObjectType() {
		return 722;
	}
	public void validate() throws ValidationException {
	}

    /**
     * Only obsolete items are accepted as nested objects; any other object is ignored without
     * marking the object dirty.
     */
    public void placeSonObject( AbstractSchema sonObject) throws SAXException {
            if ( sonObject instanceof  ObsoleteItem){
                this.addObsoleteItem(( ObsoleteItem)sonObject);
                setClean(false);//mark dirty
                return;
    		}
         }

/*put text content from XML to handle on demond*/
	public void putTextContent(String tContent) throws SAXException {
    
	}

    
    public void initByAttributes(Attributes attris) throws SAXException{
		try{
				// Any value other than exactly "1" reads as false, so both "true" and "0" give
				// false; a missing attribute leaves the field unchanged.
				String value = attris.getValue("Enabled");
				
                if(value != null){
				enabled = "1".equals(value) ;
                }
				value = attris.getValue("RandomizeTime");
				
                if(value != null){
				// Integer.valueOf rejects text such as "abc" or " 5" with a NumberFormatException.
				// That exception becomes a ValidationException, and the outer catch then wraps it
				// in a SAXException.
				try {randomizeTime = Integer.valueOf(value);
				}catch(RuntimeException e){
							    		throw new ValidationException("LuDownloadRandomness/RandomizeTime: invalid attribute value:"+value+"! "+e.getMessage());
							    }catch(Exception e){
							    		throw new ValidationException("LuDownloadRandomness/RandomizeTime: invalid attribute value:"+value+"! "+e.getMessage());
							    }
                }
            /*parser attributes*/
            readElement(attris);
        }catch(RuntimeException e){
            throw new SAXException(e);
        }
        catch(Exception e){
            throw new SAXException(e);
        }
		
    }
    
	


    public void setReadonly(){
    	super.setReadonly();
        // Readonly also reaches each obsolete item after this object itself is marked.
        for(int i = 0 ; i < this.getObsoleteItemCount(); i ++){
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }
    
	
    public void checkIntegrity() throws SAXException {
    }
    

	/*import*/
	public void importFromElement(Element  element) throws ValidationException{
		// An element with any other tag name is rejected before any field changes.
		if(!"LuDownloadRandomness".equals(element.getNodeName())){
			throw new ValidationException("LuDownloadRandomness: can't import element("+element.getNodeName() + ")!");
		}
    		String value ;
		    	value = XMLHelper.getAttribute(element, "Enabled");
			
		    	if(value != null){
		    		// The DOM path uses the same rule as the SAX path: only "1" is true.
		    		enabled = "1".equals(value) ;
		    	}
		    	value = XMLHelper.getAttribute(element, "RandomizeTime");
		    	
		    	if(value != null){
		    		// A value that does not parse leaves randomizeTime as it was and stops the
		    		// import before any obsolete items are read.
		    		try {randomizeTime = Integer.valueOf(value);
		    		}catch(Exception e){
		    		throw new ValidationException("LuDownloadRandomness/RandomizeTime: invalid attribute value:"+value+"! "+e.getMessage());
		    		}
		    	}
			

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
        for(int i = 0; i < obsoleteItems.size(); i++){
            Element e = obsoleteItems.get(i);
            // Each obsolete item needs DeletedI. DeletedT is optional and must parse as a long.
            String deletedI = XMLHelper.getAttribute(e,"DeletedI");
            if(deletedI == null){
                throw new ValidationException("LuDownloadRandomness/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e,"DeletedT");
            if(deletedT != null){
                try {

                    obItem.setDeletedT(Long.parseLong(deletedT));
                }catch (Exception ex){
                    throw new ValidationException("LuDownloadRandomness/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());

                }
            }
            this.addObsoleteItem(obItem);
        }

        // The shared attributes are read last, and the object is then marked dirty because its
        // content came from outside.
        readElement(element);
        setClean(false);//mark dirty
	}

 	/*export*/
	@SuppressWarnings("deprecation")
	public Element exportToElement(Document doc) throws ValidationException{
		validate();
		Element element = doc.createElement("LuDownloadRandomness");
		
		if(enabled != null){
		   // Writing "1" or "0" keeps the value stable across a round trip under the import rule
		   // that only "1" is true.
		   element.setAttribute("Enabled", (enabled)? "1":"0");
		   
		}
				

		
		if(randomizeTime != null){
		   element.setAttribute("RandomizeTime", randomizeTime.toString());
		   
		}
				

		
        // Any inherited children are exported before the obsolete items.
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
	 * Builds the start tag by hand. Enabled and RandomizeTime come first and only when non-null,
	 * followed by NameSpace and the _i, _t, _d and _v attributes.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<LuDownloadRandomness ");

			if(enabled != null){
				strAttrs.append("Enabled=").append((enabled)? "\"1\" " :"\"0\" ");
			}

			if(randomizeTime != null){
				strAttrs.append("RandomizeTime=\"").append(randomizeTime.toString()).append("\" ");
	           
			}
            
			if(nameSpace != null && nameSpace.trim().length() > 0){
	            strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	        }

			strAttrs.append("_i=\"").append(getI()).append("\" ");
	        strAttrs.append("_t=\"").append(getT()).append("\" ");
	        strAttrs.append("_d=\"").append(getD()).append("\" ");	
	        
	        strAttrs.append("_v=\"").append(getV()).append("\" ");

	        // trim removes the trailing space after the last attribute. With both settings null
	        // and no children, obsolete items or metadata, the whole output is one empty tag
	        // ending in "/>".
	        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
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
            
		    // Metadata is written only when asked for and present, and it may have to write '>'
		    // itself first because no children may have opened the element body.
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
		    
		    // closed decides the ending: "/>" when nothing was written inside, otherwise a full
		    // closing tag.
		    if(!closed){
		        os_for_xml_generating.write(("/>").getBytes("UTF-8"));
		    }else{
		        os_for_xml_generating.write((("</LuDownloadRandomness>").getBytes("UTF-8")));
		    }
				
		}catch (IOException e){
			// An I/O failure can leave partial output on the stream, and only the message text is
			// carried into the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}


};
