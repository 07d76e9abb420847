/*
 * Holds a list of SemAdministrator objects in child group 100 and converts them to and from XML,
 * together with ObsoleteItem entries. It has no attributes of its own beyond NameSpace and the
 * inherited _i/_t/_d/_v values. Add and set methods throw an Error once the object is read-only,
 * and setReadonly passes that state down to every administrator. SAX parsing adds children through
 * placeSonObject, while importFromElement builds each SemAdministrator from its DOM element.
 * Output goes to a DOM element or a UTF-8 stream.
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
class RootAdministratorArray extends com.ralrora.scm.common.configobject.ConfigObject {
   private static final long serialVersionUID = 1L;
   
   public RootAdministratorArray() {
      this(true);
   }
   
   /**
    * The group under key 100 is registered after init(), so it exists whether or not needInit is
    * true; the count and get methods depend on it being present.
    */
   public RootAdministratorArray(boolean needInit) {
      // namespace, string  = "schema"
		nameSpace = "schema";
      if (needInit) {
         init();
      }
      // unbounded group for SemAdministrator children
      children.put(100,  new com.ralrora.scm.common.configobject.ChildGroup(0, Integer.MAX_VALUE));
   }

   public String getObjectTypeName() {
		return "RootAdministratorArray";
	}

      /**
       * Goes through the inherited addChild after the read-only check.
       */
      public void addSemAdministrator(SemAdministrator value) {
		if (isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");
      addChild(value);
	}
		
      public void addSemAdministrator(int index, SemAdministrator value) {
		if (isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}
      /**
       * Builds a new Vector on each call, so adding to or removing from the returned Vector does
       * not change the stored group; every entry is cast to SemAdministrator.
       */
      public Vector<SemAdministrator> getSemAdministrator() {
         Vector<SemAdministrator> v = new Vector<SemAdministrator>();
         java.util.Iterator it = children.get(100).iterator();
         while (it.hasNext())
         {
            v.add( (SemAdministrator) it.next());
         }
         
         return v;
      }
		
		public int getSemAdministratorCount() {
			com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(100);
         return childGroup.size();
		}

		/**
		 * Reads straight from group 100 by position.
		 */
		public SemAdministrator getSemAdministrator(int index) {
			com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(100);
         return (SemAdministrator)childGroup.get(index);
		}
	
		public void setSemAdministrator(int index, SemAdministrator value) {
		if (isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}
		/**
		 * Unlike the add and set methods, this one makes no read-only check and passes straight to
		 * removeChild.
		 */
		public void removeSemAdministrator(SemAdministrator value) {
		removeChild(value);
	}
   
   public int getObjectType() {
      return 10;
   }
   
   public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
   }
   
   /**
    * ObsoleteItems are checked first; a SemAdministrator is added with any Exception rethrown as a
    * SAXException, while the read-only Error passes through unwrapped; any other type is ignored.
    */
   public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
      if (sonObject instanceof ObsoleteItem) {
         addObsoleteItem((ObsoleteItem)sonObject);
         setClean(false);
         return;
      }
      
		if (sonObject instanceof SemAdministrator) {
			try{
         addSemAdministrator((SemAdministrator)sonObject);
         setClean(false);
         return;
			} catch(java.lang.RuntimeException e) {
				throw new org.xml.sax.SAXException(e);
			} catch(java.lang.Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
		}
   }

   public void putTextContent(java.lang.String tContent) throws org.xml.sax.SAXException {
   }

   /**
    * No own attributes exist, so only the inherited readElement runs, and any exception it throws
    * becomes a SAXException.
    */
   public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
      try {
      readElement(attris);
      } catch (java.lang.RuntimeException e) {
      	throw new SAXException(e);
      } catch (java.lang.Exception e) {
      	throw new SAXException(e);
      }
   }

   /**
    * The administrator count is read once before the loop; each administrator and each
    * ObsoleteItem is marked read-only after this object.
    */
   public void setReadonly() {
      super.setReadonly();
      
         int objCnt = getSemAdministratorCount();
         for (int i = 0; i < objCnt; i++) {
            getSemAdministrator(i).setReadonly();
         }
         for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
         }
      
   }

   public void checkIntegrity() throws org.xml.sax.SAXException {
   }

   /**
    * Imports every SemAdministrator child element in document order by creating a new object and
    * calling its own importFromElement, then reads the ObsoleteItems, then calls readElement. A
    * failure in any child stops the import, and administrators already added stay added.
    */
   public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException {
      // check that this is a RootAdministratorArray element
      if (!"RootAdministratorArray".equals(element.getNodeName())) {
         throw new com.ralrora.scm.common.configobject.ValidationException("RootAdministratorArray: can't import element(" + element.getNodeName() + ")!");
      }
      
      {
         java.util.ArrayList<org.w3c.dom.Element> v = XMLHelper.getChildElementByName(element, "SemAdministrator");
         for (int i=0; i<v.size(); i++) {
            SemAdministrator semAdministratorObj = new SemAdministrator();
            semAdministratorObj.importFromElement(v.get(i));
            addSemAdministrator(semAdministratorObj);
         }
      }
      // Get element by ObsoleteItem
   	   java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
   	   for (int i=0; i<obsoleteItems.size(); i++) {
   	   	org.w3c.dom.Element e = obsoleteItems.get(i);
   	   	String deletedI = XMLHelper.getAttribute(e, "DeletedI");
   	   	// DeletedI is required; DeletedT is optional but must parse as a long.
   	   	if (deletedI==null) throw new com.ralrora.scm.common.configobject.ValidationException("RootAdministratorArray/ObsoleteItem/DeletedI: element is require!");
   	   	
   	   	ObsoleteItem obItem = new ObsoleteItem(deletedI);
   	   	
   	   	// get deletedT field
   	   	String deletedT = XMLHelper.getAttribute(e, "DeletedT");
   	   	if (deletedT != null) {
	   	   	try {
	   	   		obItem.setDeletedT(Long.parseLong(deletedT));
	   	   	} catch(java.lang.Exception ex) {
	   	   		throw new com.ralrora.scm.common.configobject.ValidationException("RootAdministratorArray/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
	   	   	}
   	   	}
   	   	
   	   	addObsoleteItem(obItem);
   	   }
       readElement(element);
      setClean(false);
   }
   
   /**
    * No attributes are set here; the element gets each child from getChildren(), then the
    * ObsoleteItem elements, where a DeletedT of -1 is omitted, and updateElement runs last.
    */
   public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
      validate();
      
      // create element <RootAdministratorArray>
      org.w3c.dom.Element element = doc.createElement("RootAdministratorArray");

      
	  {
		  Vector v = getChildren();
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
	         if (o.getDeletedT() != -1)
	         	e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
	         element.appendChild(e);
      }
      
       updateElement(element);
      return element;
   }
   
   public void doSerialize(java.io.OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
      doSerialize(os_for_xml_generating, false);
   }
   /**
    * With 0 administrators, 0 obsolete items and no metadata, this writes a single self-closing
    * tag such as <RootAdministratorArray NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>.
    */
   public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException {
      try {
         
         // call validate
        validate();
              
        StringBuffer strAttrs = new StringBuffer("<RootAdministratorArray ");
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
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		 
         Vector v = getChildren();
         int cNum = v.size();
         cNum += getObsoleteItemCount();
         
         boolean closed = false;
         
       // For example, 2 administrators and 1 obsolete item give cNum 3, so '>' is written, both
       // administrators are serialized before the item, and the output ends with
       // </RootAdministratorArray>.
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
         
         // Metadata comes after all child content, and it opens the element first if nothing else
         // did.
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
			os_for_xml_generating.write("</RootAdministratorArray>".getBytes("UTF-8"));
         }
         
         
      } catch (java.io.IOException e) {
         throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
      }
   }

}
