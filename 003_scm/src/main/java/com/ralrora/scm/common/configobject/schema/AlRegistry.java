/*
 * Models an "AlRegistry" schema element and converts it between SAX parsing (initByAttributes,
 * then placeSonObject for each child), DOM import and export, and direct streaming of XML bytes.
 * It holds at most one each of RegistryKey, RegistryValue and RegistryData, plus any number of
 * obsolete-item markers. The three optional children live in the inherited children map under keys
 * 243, 244 and 245; the constructor registers these keys and the getters read them back. Setters
 * refuse changes once setReadonly has run, and setReadonly passes that state on to each present
 * child and obsolete item. Every parsing path marks the object as not clean once content is
 * placed.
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

public class AlRegistry extends ConfigObject
{

	private static final long serialVersionUID = 1L;

   
    public AlRegistry()
    {
    	this(true);
    }

    /**
     * Passing false skips init(), but the child groups are still registered, so children.get in
     * the getters always finds a group.
     */
    public AlRegistry(boolean needInit)
    {
        // doSerialize writes this value as the NameSpace attribute whenever it is not blank.
        nameSpace = "schema";
        
		if(needInit)  this.init(); //normal new()

        // Per the trailing comments, each group takes zero or one member. The same three keys are
        // hard-coded in the getters, so changing a key here means changing it there too.
        children.put(243, new ChildGroup(0, 1)); //sonI,minOccurs,maxOccurs=1             
        children.put(244, new ChildGroup(0, 1)); //sonI,minOccurs,maxOccurs=1             
        children.put(245, new ChildGroup(0, 1)); //sonI,minOccurs,maxOccurs=1             
        
    }

    public String getObjectTypeName() {
	    return "AlRegistry";
	}
    
    //=====================

    public RegistryKey getOptRegistryKey()
    {
         // Returns the group's first member, or null when the group is empty. The cast assumes
         // that only RegistryKey objects are ever placed under this key.
         ChildGroup g = (com.ralrora.scm.common.configobject.ChildGroup)children.get(243);
         if (g.size() > 0)
            return (RegistryKey)g.get(0);
         else
            return null;
    }

    public void setOptRegistryKey(RegistryKey des)
    {
        // The check runs before any change, including removal. Error is not an Exception, so the
        // catch blocks in placeSonObject do not wrap it and it escapes as an Error.
        if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        
        // Passing null clears the slot: the current key, if there is one, is looked up and
        // removed. A null on an empty slot does nothing.
        if (des == null)
        {
            RegistryKey obj = getOptRegistryKey();
            if (obj != null)
            {
                removeChild(obj);
            }
        }
        else
            setChild(des);
    }

    public RegistryValue getOptRegistryValue()
    {
         // Same lookup as getOptRegistryKey, but for the RegistryValue group.
         ChildGroup g = (com.ralrora.scm.common.configobject.ChildGroup)children.get(244);
         if (g.size() > 0)
            return (RegistryValue)g.get(0);
         else
            return null;
    }

    public void setOptRegistryValue(RegistryValue des)
    {
        // Same read-only rule as setOptRegistryKey, and it escapes placeSonObject the same way.
        if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        
        if (des == null)
        {
            RegistryValue obj = getOptRegistryValue();
            if (obj != null)
            {
                removeChild(obj);
            }
        }
        else
            setChild(des);
    }

    public RegistryData getOptRegistryData()
    {
         // Same lookup as getOptRegistryKey, but for the RegistryData group.
         ChildGroup g = (com.ralrora.scm.common.configobject.ChildGroup)children.get(245);
         if (g.size() > 0)
            return (RegistryData)g.get(0);
         else
            return null;
    }

    public void setOptRegistryData(RegistryData des)
    {
        // Same read-only rule and null-clears-slot behaviour as the other two setters.
        if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        
        if (des == null)
        {
            RegistryData obj = getOptRegistryData();
            if (obj != null)
            {
                removeChild(obj);
            }
        }
        else
            setChild(des);
    }



    //============================================================

    public int getObjectType() {
      return 242;
    }

    /**
     * Performs no checks, so the validate calls in exportToElement and doSerialize never throw for
     * this class.
     */
    public void validate() throws ValidationException
    {
    }

    
    /**
     * Called once per parsed child. Obsolete items are appended; the three known child types go
     * through their setters; any other type is ignored without error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    	//deal with ObsoleteItem element
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);

			//for updating the associated dirty-flag
			this.setClean(false);

			//over
			return;
		}

    	if (sonObject instanceof RegistryKey) {
    		// A setter Exception is rethrown as a SAXException so the parser reports it.
    		// setClean(false) runs only when the setter succeeded.
    		try {
    			setOptRegistryKey((RegistryKey) sonObject);

    			//for updating the associated dirty-flag
    			this.setClean(false);

        	} catch (Exception e) {
        		throw new SAXException(e);
        	}
            return;
        }
    	if (sonObject instanceof RegistryValue) {
    		try {
    			setOptRegistryValue((RegistryValue) sonObject);

    			//for updating the associated dirty-flag
    			this.setClean(false);

        	} catch (Exception e) {
        		throw new SAXException(e);
        	}
            return;
        }
    	if (sonObject instanceof RegistryData) {
    		try {
    			setOptRegistryData((RegistryData) sonObject);

    			//for updating the associated dirty-flag
    			this.setClean(false);

        	} catch (Exception e) {
        		throw new SAXException(e);
        	}
            return;
        }
    }

    
    /**
     * Text content inside the element is ignored.
     */
    public void putTextContent(String tContent) throws SAXException
    {
    }

    /**
     * Inherited attributes are read by readElement; any Exception it throws becomes a
     * SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
         try{
            readElement(attris);
         } catch(Exception e) {
            throw new SAXException(e);
         }
    }
    
    
    /**
     * Marks itself first, then each present child and every obsolete item, so the read-only state
     * covers the children too.
     */
    public void setReadonly() {
		super.setReadonly();

		if(getOptRegistryKey()!=null)
			getOptRegistryKey().setReadonly();
		if(getOptRegistryValue()!=null)
			getOptRegistryValue().setReadonly();
		if(getOptRegistryData()!=null)
			getOptRegistryData().setReadonly();
		
		for(int i=0;i<getObsoleteItemCount();i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

    public void checkIntegrity() throws SAXException
    {
		//nothing need to check for an independent object
    }
    
    /**
     * Elements with any other name are rejected before any state is touched, so a mismatch leaves
     * the object unchanged.
     */
    public void importFromElement(Element element) throws ValidationException {
		if (!"AlRegistry".equals(element.getNodeName()))
			throw new ValidationException("AlRegistry: can't import element("
					+ element.getNodeName() + ")!");

		//get RegistryKey
		{
		    // Only the first RegistryKey child is imported; any further ones are ignored, which
		    // matches the zero-or-one group.
		    ArrayList<org.w3c.dom.Element> v = XMLHelper.getChildElementByName(element, "RegistryKey");
		    if(v.size()>0) {
				RegistryKey registryKeyObj = new RegistryKey();
				// The child is fully imported before it is attached, so a ValidationException from
				// it leaves this slot untouched.
				registryKeyObj.importFromElement((Element)v.get(0));
	
		        setOptRegistryKey(registryKeyObj);
		    }//if
		}

		//get RegistryValue
		{
		    ArrayList<org.w3c.dom.Element> v = XMLHelper.getChildElementByName(element, "RegistryValue");
		    if(v.size()>0) {
		    	RegistryValue registryValueObj = new RegistryValue();
		    	registryValueObj.importFromElement((Element)v.get(0));
	
		        setOptRegistryValue(registryValueObj);
		    }//if
		}

		//get RegistryData
		{
		    ArrayList<org.w3c.dom.Element> v = XMLHelper.getChildElementByName(element, "RegistryData");
		    if(v.size()>0) {
		    	RegistryData registryDataObj = new RegistryData();
		    	registryDataObj.importFromElement((Element)v.get(0));
		
		        setOptRegistryData(registryDataObj);
		    }//if
		}

    	// Each ObsoleteItem child must carry DeletedI. DeletedT is optional but must parse as a
    	// long: DeletedT="12" gives 12, while DeletedT="x" throws and is reported as a
    	// ValidationException carrying the parser's message.
    	ArrayList<org.w3c.dom.Element> obsoleteItems = XMLHelper.getChildElementByName(
				element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = (Element) obsoleteItems.get(i);

			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("AlRegistry/ObsoleteItem/DeletedI: element is require!");
			}

			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"AlRegistry/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}

			addObsoleteItem(obItem);
		}//for

		//after sub-elements init-done, then try to init myself's attributes.
		readElement(element);
		
		// Imported content counts as a change, just as in placeSonObject.
		this.setClean(false);
		
    }

    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
    	throws ValidationException {
        
		this.validate();
		
		Element element = doc.createElement("AlRegistry");
        
        // Children are exported in getChildren order, each building its own element, and they come
        // before the obsolete items.
        Vector v = this.getChildren();
        for (int i = 0; i < v.size(); i++){
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
            
        for(int i=0; i<getObsoleteItemCount(); i++) {
    		ObsoleteItem o = getObsoleteItem(i);
    		
    		Element e = doc.createElement("ObsoleteItem");
    		e.setAttribute("DeletedI", o.getDeletedI());
    		// A DeletedT of -1 means none was set, so the attribute is left out. Any other value,
    		// including 0, is written.
    		if(o.getDeletedT()!=-1L)
    		    e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
    		
			element.appendChild(e);
    	}
            
        //update schema attributes after sub-elements init-done
        updateElement(element);
		
		return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)
    	throws ValidationException {

        // The one-argument form never writes metadata.
        doSerialize(os_for_xml_generating, false); //ignore the metadata item
    }

    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
    	throws ValidationException {
		
    	try {
    	    this.validate();

            // Each attribute is appended with a trailing space, and the trim before writing drops
            // the last one. The result is, for example, <AlRegistry NameSpace="schema" _i="..."
            // _t="..." _d="..." _v="...", with the tag still open.
            StringBuffer strAttrs = new StringBuffer();

            strAttrs.append("<").append("AlRegistry").append(" ");

			if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace" + "=\"")
						.append(nameSpace).append("\" ");
			}

			strAttrs.append("_i" + "=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t" + "=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d" + "=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v" + "=\"").append(this.getV()).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            //doSerialize all the sonObjects
            boolean closed = false;
            Vector v = this.getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // The closed flag records that '>' has been written, so it is written at most once,
            // whether the content comes from children, obsolete items or metadata.
            if (cNum > 0 || oNum > 0) {
                // write(int) writes the low byte of the character code, here the single byte for
                // '>'.
                os_for_xml_generating.write(('>')); closed = true;
                
                for (int i = 0; i < v.size(); i++){//call each group's doSerialize in sequence
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
    
                for(int i=0; i<getObsoleteItemCount(); i++) {
                	ObsoleteItem o = getObsoleteItem(i);
                	o.doSerialize(os_for_xml_generating);
                }
            }
            
            // Metadata comes after the children and obsolete items. If there is no other content,
            // it is what opens the tag, e.g. <AlRegistry ...><Metadata
            // ChechSum="..."/></AlRegistry>.
            if (appendMetadata) {
	            MetadataAttributes metadata = this.getMetadataAttributes();
	            if (metadata != null) {
		            if (!closed) {os_for_xml_generating.write(('>')); closed = true;}

		            StringBuffer metaStr = new StringBuffer();
		            metaStr.append("<").append("Metadata").append(" ");
		            metaStr.append("ChechSum").append("=\"").append(metadata.getChecksum()).append("\"");

		            // ChechSum is always written; Owner is written only when it is not null.
		            if(metadata.getOwner() !=null) {
			            metaStr.append(" ").append("Owner").append("=\"").
		                	append(metadata.getOwner()).append("\"");
		            }

		            metaStr.append("/>");

	            	os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
	            }
            }
    
            // If nothing followed the start tag, the element closes itself, e.g. <AlRegistry ...
            // _v="..."/>; otherwise a separate end tag is written.
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8")); //close the tag by itself
            else
                os_for_xml_generating.write(("</"+"AlRegistry"+">").getBytes("UTF-8"));
            
		}catch(IOException e) {
			// Only the IOException's message is kept, and any bytes already written stay in the
			// stream.
			throw new ValidationException(e.getMessage());
		}//try
		
    }


}
