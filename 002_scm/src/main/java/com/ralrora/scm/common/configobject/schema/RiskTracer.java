/*
 * Holds six optional RiskTracer settings (five Boolean flags and one Long interval) and converts
 * them to and from XML in three ways: SAX attributes through initByAttributes, DOM elements
 * through importFromElement and exportToElement, and a hand-built UTF-8 byte stream through
 * doSerialize. Each field stays null until it is set or read, and a null field is left out of
 * every export. Booleans are written as "1" or "0"; on input only the exact string "1" means true.
 * Setters refuse changes once isReadonly() is true and mark the object dirty. ObsoleteItem entries
 * travel with the object alongside its inherited children.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

import org.xml.sax.SAXException;

public
class RiskTracer extends com.ralrora.scm.common.configobject.ConfigObject {
   private static final long serialVersionUID = 1L;
   
	/**
	 * A null value means the attribute was never given; getOptEnable returns that null rather than
	 * the value of getDefEnable.
	 */
	private Boolean enable;
	private Boolean lockRiskTracerOptions;
	private Boolean resolveSourceIPAddr;
	private Boolean pollForNetworkSession;
	/**
	 * Stored exactly as parsed or set, with no range check, so zero, negative values or null are
	 * all kept.
	 */
	private Long pollNetworkEveryMilliSec;
	private Boolean fWAutoBlockSourceIPAddr;
   
   public RiskTracer() {
      this(true);
   }
   
   /**
    * nameSpace is set to "schema" on every instance, while init() runs only when needInit is true,
    * so passing false gives an object that skips that initialisation step.
    */
   public RiskTracer(boolean needInit) {
      // namespace, string  = "schema"
		nameSpace = "schema";
      
      if (needInit) {
         init();
      }
   }

   public String getObjectTypeName() {
		return "RiskTracer";
	}

   /**
    * Returns a constant and never reads or writes the enable field, so a null option is not filled
    * in with this default.
    */
   public Boolean getDefEnable() {
		   return Boolean.TRUE;
   	}

	public Boolean getOptEnable() {
		return enable;
	}
	
	/**
	 * The read-only check comes before setDirty, so a rejected change leaves the dirty state
	 * untouched; the Error it throws is not an Exception, so catch(Exception) handlers do not
	 * catch it.
	 */
	public void setOptEnable(Boolean value) {
		if (isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");
      setDirty();
      
		enable = value;
	}
   

   public Boolean getDefLockRiskTracerOptions() {
		   return Boolean.FALSE;
   	}

	public Boolean getOptLockRiskTracerOptions() {
		return lockRiskTracerOptions;
	}
	
	public void setOptLockRiskTracerOptions(Boolean value) {
		if (isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");
      setDirty();
      
		lockRiskTracerOptions = value;
	}
   

   public Boolean getDefResolveSourceIPAddr() {
	      return Boolean.TRUE;
      	}

	public Boolean getOptResolveSourceIPAddr() {
		return resolveSourceIPAddr;
	}
	
	public void setOptResolveSourceIPAddr(Boolean value) {
		if (isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");
      setDirty();
      
		resolveSourceIPAddr = value;
	}
   

   public Boolean getDefPollForNetworkSession() {
		   return Boolean.TRUE;
   	}

	public Boolean getOptPollForNetworkSession() {
		return pollForNetworkSession;
	}
	
	public void setOptPollForNetworkSession(Boolean value) {
		if (isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");
      setDirty();
      
		pollForNetworkSession = value;
	}
   

   /**
    * The default interval is 1000; like the other defaults, it is never copied into the field
    * automatically.
    */
   public Long getDefPollNetworkEveryMilliSec() {
		   return 1000L;
   	}

	public Long getOptPollNetworkEveryMilliSec() {
		return pollNetworkEveryMilliSec;
	}
	
	/**
	 * Accepts any Long, including null, which later drops the attribute from every export.
	 */
	public void setOptPollNetworkEveryMilliSec(Long value) {
		if (isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");
      setDirty();
      
		pollNetworkEveryMilliSec = value;
	}
   

   public Boolean getDefFWAutoBlockSourceIPAddr() {
		   return Boolean.TRUE;
   	}

	public Boolean getOptFWAutoBlockSourceIPAddr() {
		return fWAutoBlockSourceIPAddr;
	}
	
	public void setOptFWAutoBlockSourceIPAddr(Boolean value) {
		if (isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");
      setDirty();
      
		fWAutoBlockSourceIPAddr = value;
	}
   

   public int getObjectType() {
      return 615;
   }
   
   public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
   }
   
   /**
    * Only ObsoleteItem children are taken during SAX parsing; any other child object falls through
    * and is ignored without error.
    */
   public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
      if (sonObject instanceof ObsoleteItem) {
         addObsoleteItem((ObsoleteItem)sonObject);
         setClean(false);
         return;
      }
      
   }

   public void putTextContent(java.lang.String tContent) throws org.xml.sax.SAXException {
   }

   /**
    * An attribute that is absent leaves its field unchanged, so earlier values survive; a present
    * flag is TRUE only for exactly "1", so "true", "0" or "" all become FALSE.
    */
   public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
      try {
	  	   // fill field by attributes
		// Enable
        String value = attris.getValue("Enable");
		if (value != null)
        {	
	 			
			enable = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);			
        }

		// LockRiskTracerOptions
        value = attris.getValue("LockRiskTracerOptions");
		if (value != null)
        {	
	 			
			lockRiskTracerOptions = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);			
        }

		// ResolveSourceIPAddr
        value = attris.getValue("ResolveSourceIPAddr");
		if (value != null)
        {	
	 			
			resolveSourceIPAddr = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);			
        }

		// PollForNetworkSession
        value = attris.getValue("PollForNetworkSession");
		if (value != null)
        {	
	 			
			pollForNetworkSession = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);			
        }

		// PollNetworkEveryMilliSec
        value = attris.getValue("PollNetworkEveryMilliSec");
		if (value != null)
        {	
	 			
			try{
			// Long.valueOf rejects text such as "1e3", "", or a number beyond the long range; the
			// resulting ValidationException is then wrapped in a SAXException by the outer
			// handlers.
			pollNetworkEveryMilliSec = Long.valueOf(value);
			} catch(java.lang.RuntimeException e){
				throw new com.ralrora.scm.common.configobject.ValidationException("RiskTracer/PollNetworkEveryMilliSec: invalid attribute value:" + value + "! " + e.getMessage());
			} catch(java.lang.Exception e){
				throw new com.ralrora.scm.common.configobject.ValidationException("RiskTracer/PollNetworkEveryMilliSec: invalid attribute value:" + value + "! " + e.getMessage());
			}

        }

		// FWAutoBlockSourceIPAddr
        value = attris.getValue("FWAutoBlockSourceIPAddr");
		if (value != null)
        {	
	 			
			fWAutoBlockSourceIPAddr = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);			
        }
      // The inherited readElement gets the same attribute set after the six fields are filled, and
      // any exception it throws is also rethrown as a SAXException.
      readElement(attris);
		 
		  } catch (java.lang.RuntimeException e) {
		  	throw new SAXException(e);
		  } catch (java.lang.Exception e) {
		  	throw new SAXException(e);
		  }
   }

   /**
    * Marks this object read-only first, then each ObsoleteItem, so the obsolete entries also
    * refuse changes.
    */
   public void setReadonly() {
      super.setReadonly();
      
      for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
      }
		
   }

   public void checkIntegrity() throws org.xml.sax.SAXException {
   }

   /**
    * Decodes the same attributes as initByAttributes, using the same "1" rule, then adds one
    * ObsoleteItem per child element in document order, then calls readElement, and finally marks
    * the object not clean.
    */
   public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException {
      // check that this is a RiskTracer element
      if (!"RiskTracer".equals(element.getNodeName())) {
         // A mismatched element name is rejected before any field is touched.
         throw new com.ralrora.scm.common.configobject.ValidationException("RiskTracer: can't import element(" + element.getNodeName() + ")!");
      }
      // get all attributes
      	// Enable
		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			enable = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
		}
      	// LockRiskTracerOptions
		value = XMLHelper.getAttribute(element, "LockRiskTracerOptions");
		if (value != null) {
			lockRiskTracerOptions = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
		}
      	// ResolveSourceIPAddr
		value = XMLHelper.getAttribute(element, "ResolveSourceIPAddr");
		if (value != null) {
			resolveSourceIPAddr = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
		}
      	// PollForNetworkSession
		value = XMLHelper.getAttribute(element, "PollForNetworkSession");
		if (value != null) {
			pollForNetworkSession = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
		}
      	// PollNetworkEveryMilliSec
		value = XMLHelper.getAttribute(element, "PollNetworkEveryMilliSec");
		if (value != null) {
			try {
				pollNetworkEveryMilliSec = Long.valueOf(value);
			} catch(java.lang.Exception e) {
				throw new com.ralrora.scm.common.configobject.ValidationException("RiskTracer/PollNetworkEveryMilliSec: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
      	// FWAutoBlockSourceIPAddr
		value = XMLHelper.getAttribute(element, "FWAutoBlockSourceIPAddr");
		if (value != null) {
			fWAutoBlockSourceIPAddr = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
		}
      // Get element by ObsoleteItem
   	   java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
   	   for (int i=0; i<obsoleteItems.size(); i++) {
   	   	org.w3c.dom.Element e = obsoleteItems.get(i);
   	   	String deletedI = XMLHelper.getAttribute(e, "DeletedI");
   	   	// A missing DeletedI stops the import partway through; fields and obsolete items already
   	   	// read stay in place.
   	   	if (deletedI==null) throw new com.ralrora.scm.common.configobject.ValidationException("RiskTracer/ObsoleteItem/DeletedI: element is require!");
   	   	
   	   	ObsoleteItem obItem = new ObsoleteItem(deletedI);
   	   	
   	   	// get deletedT field
   	   	String deletedT = XMLHelper.getAttribute(e, "DeletedT");
   	   	if (deletedT != null) {
	   	   	try {
	   	   		// DeletedT is optional, but if present it must parse as a long; for example "abc"
	   	   		// raises a ValidationException.
	   	   		obItem.setDeletedT(Long.parseLong(deletedT));
	   	   	} catch(java.lang.Exception ex) {
	   	   		throw new com.ralrora.scm.common.configobject.ValidationException("RiskTracer/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
	   	   	}
   	   	}
   	   	
   	   	addObsoleteItem(obItem);
   	   }
       readElement(element);
      setClean(false);
   }
   
   /**
    * Runs validate first, then writes only the non-null fields, then each child from
    * getChildren(), then one ObsoleteItem element per entry; updateElement gets the finished
    * element last.
    */
   public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
      validate();
      
      // create element <RiskTracer>
      org.w3c.dom.Element element = doc.createElement("RiskTracer");

      
      // link to attribute
      
      // Enable
	   if (enable != null) {
		   	element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		}
      // LockRiskTracerOptions
	   if (lockRiskTracerOptions != null) {
		   	element.setAttribute("LockRiskTracerOptions", lockRiskTracerOptions.booleanValue() ? "1" : "0");
		}
      // ResolveSourceIPAddr
	   if (resolveSourceIPAddr != null) {
		   	element.setAttribute("ResolveSourceIPAddr", resolveSourceIPAddr.booleanValue() ? "1" : "0");
		}
      // PollForNetworkSession
	   if (pollForNetworkSession != null) {
		   	element.setAttribute("PollForNetworkSession", pollForNetworkSession.booleanValue() ? "1" : "0");
		}
      // PollNetworkEveryMilliSec
	   if (pollNetworkEveryMilliSec != null) {
		   	element.setAttribute("PollNetworkEveryMilliSec", pollNetworkEveryMilliSec.toString());
		}
      // FWAutoBlockSourceIPAddr
	   if (fWAutoBlockSourceIPAddr != null) {
		   	element.setAttribute("FWAutoBlockSourceIPAddr", fWAutoBlockSourceIPAddr.booleanValue() ? "1" : "0");
		}

	  {
		  Vector v = getChildren();
		  // Each child is cast to Transportable, so a child of any other type causes a
		  // ClassCastException.
		  for (int i = 0; i < v.size(); i++) {
			 // Get transportable
			 Transportable t = (Transportable)v.get(i);
			 // add ConfigObject to Element
			 element.appendChild(t.exportToElement(doc));
		  }
	  }

      for (int i = 0; i < getObsoleteItemCount(); i++) {
	         ObsoleteItem o = getObsoleteItem(i);
	         org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
	         e.setAttribute("DeletedI", o.getDeletedI());
	         // A DeletedT of -1 is not written, so that item is exported with only DeletedI.
	         if (o.getDeletedT() != -1)
	         	e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
	         element.appendChild(e);
      }
      
       updateElement(element);
      return element;
   }
   
   public void doSerialize(java.io.OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
      // This overload never appends metadata.
      doSerialize(os_for_xml_generating, false);
   }
   /**
    * Writes the opening tag, then the children and ObsoleteItems, then optional Metadata, then
    * either "/>" or a closing tag. With no children, no obsolete items and no metadata, the output
    * is one self-closing tag such as <RiskTracer Enable="1" NameSpace="schema" _i=".." _t=".."
    * _d=".." _v=".."/>.
    */
   public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException {
      try {
         
         // call validate
        validate();
              
        // Each attribute is appended with a trailing space, and the order here fixes the attribute
        // order in the output.
        StringBuffer strAttrs = new StringBuffer("<RiskTracer ");
        		// Enable
		if (enable != null) {
		 	strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
		 }
        		// LockRiskTracerOptions
		if (lockRiskTracerOptions != null) {
		 	strAttrs.append("LockRiskTracerOptions=").append(lockRiskTracerOptions.booleanValue() ? "\"1\" " : "\"0\" ");
		 }
        		// ResolveSourceIPAddr
		if (resolveSourceIPAddr != null) {
		 	strAttrs.append("ResolveSourceIPAddr=").append(resolveSourceIPAddr.booleanValue() ? "\"1\" " : "\"0\" ");
		 }
        		// PollForNetworkSession
		if (pollForNetworkSession != null) {
		 	strAttrs.append("PollForNetworkSession=").append(pollForNetworkSession.booleanValue() ? "\"1\" " : "\"0\" ");
		 }
        		// PollNetworkEveryMilliSec
		if (pollNetworkEveryMilliSec != null) {
		 	strAttrs.append("PollNetworkEveryMilliSec=\"").append(pollNetworkEveryMilliSec.toString()).append("\" ");
		 }
        		// FWAutoBlockSourceIPAddr
		if (fWAutoBlockSourceIPAddr != null) {
		 	strAttrs.append("FWAutoBlockSourceIPAddr=").append(fWAutoBlockSourceIPAddr.booleanValue() ? "\"1\" " : "\"0\" ");
		 }
	 // namespace, string  = "schema"
		 if (nameSpace!=null && nameSpace.trim().length()>0) {
		 	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
		 }
		 
		strAttrs.append("_i=\"").append(getI())
				.append("\" ");
		strAttrs.append("_t=\"").append(getT())
				.append("\" ");
		strAttrs.append("_d=\"").append(getD())
				.append("\" ");
		strAttrs.append("_v=\"").append(getV())
				.append("\" ");
		// trim removes the last trailing space so that '>' or "/>" follows the final attribute
		// directly.
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		 
         Vector v = getChildren();
         int cNum = v.size();
         cNum += getObsoleteItemCount();
         
         // Records whether '>' has been written, which decides between the "/>" and
         // "</RiskTracer>" endings.
         boolean closed = false;
         
       // cNum adds the number of children to the number of ObsoleteItems; for example, 0 children
       // and 2 items gives 2, which opens the element and writes both items.
       if (cNum > 0) {
      	 os_for_xml_generating.write('>');
      	 closed = true;
         for (int i = 0; i < v.size(); i++) {
            // Get transportable
            Transportable t = (Transportable)v.get(i);
            // serialize child
            t.doSerialize(os_for_xml_generating);
         }

	         for (int i = 0; i < getObsoleteItemCount(); i++) {
				 
	         	
	         	ObsoleteItem o = getObsoleteItem(i);
	         	
	         	o.doSerialize(os_for_xml_generating);
	         }
         }
         
         // Metadata is written only when requested and present, after all child content, and it
         // opens the element first if it was still self-closing; Owner is left out when null.
         if (appendMetadata) {
			MetadataAttributes metadata = getMetadataAttributes();
			if (metadata != null) {
				if (!closed) {
					os_for_xml_generating.write('>');
					closed = true;
				}
				StringBuffer metaStr = new StringBuffer(
						"<Metadata ChechSum=\"");
				metaStr.append(metadata.getChecksum()).append("\"");
				if (metadata.getOwner() != null) 
					metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");				
				metaStr.append("/>");
				os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
			}
         }
         
         if (!closed) {
			os_for_xml_generating.write("/>".getBytes("UTF-8"));
         } else {
			os_for_xml_generating.write("</RiskTracer>".getBytes("UTF-8"));
         }
         
         
      } catch (java.io.IOException e) {
         throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
      }
   }

}
