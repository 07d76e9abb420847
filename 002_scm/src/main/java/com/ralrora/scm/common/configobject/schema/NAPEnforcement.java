/*
 * Holds a schema node with no attributes of its own, at most one ClientInformation child, at most
 * one HIStatus child, and any obsolete items, and converts it to and from XML. It is filled either
 * by SAX callbacks through initByAttributes and placeSonObject or from a DOM element through
 * importFromElement. It is written out by exportToElement or by the streaming doSerialize. Each
 * optional child lives in its own child group and is read back from index 0; setting it to null
 * removes the current one. setReadonly passes the flag on to whichever children exist.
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

public class NAPEnforcement extends ConfigObject {
	private static final long serialVersionUID = 1L;

	public NAPEnforcement() {
		this(true);
	}
	
	/**
	 * The two child groups (keys 542 and 543) are registered after init(), whether or not init()
	 * ran, so the getters below find their groups.
	 */
	public NAPEnforcement(boolean needInit) {
		super();
		nameSpace = "schema";
        if ( needInit ) {
            init();
        }
        // Create default childgroups
        children.put(542, new ChildGroup(0,1)); // ClientInformation
        children.put(543, new ChildGroup(0,1)); // HIStatus
         
	}
	
	public String getObjectTypeName() {
		return "NAPEnforcement";
	}
	
	
	//##########ClientInformation Start
	public ClientInformation getOptClientInformation() {
		// Returns the group's first entry, or null when the group is empty; only index 0 is read
		// here.
		ChildGroup childGroup = children.get(542);
		if (childGroup.size()>0) {
			return (ClientInformation)childGroup.get(0);
		}
		return null;
	}
	public void setOptClientInformation(ClientInformation value) {
		if (isReadonly()) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
		// Null clears the slot: the current ClientInformation, if any, is removed, and an empty
		// slot stays empty. A non-null value goes to the inherited setChild.
		if (value == null) {
			ClientInformation obj = getOptClientInformation();
			if (obj!=null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}
	//##########ClientInformation End
	
	//##########HIStatus Start
	public HIStatus getOptHIStatus() {
		ChildGroup childGroup = children.get(543);
		if (childGroup.size()>0) {
			return (HIStatus)childGroup.get(0);
		}
		return null;
	}
	public void setOptHIStatus(HIStatus value) {
		if (isReadonly()) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
		// Same rule as setOptClientInformation: null removes any current HIStatus, and a non-null
		// value goes to setChild.
		if (value == null) {
			HIStatus obj = getOptHIStatus();
			if (obj!=null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}
	//##########HIStatus End
		
	public int getObjectType() {
		return 541;
	}
	
	public void validate() throws ValidationException {
	}

	@SuppressWarnings("static-access")
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only ObsoleteItem, ClientInformation and HIStatus are accepted; any other type is
		// ignored. Exceptions from the setters are wrapped in SAXException, while the readonly
		// Error passes through unwrapped.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof ClientInformation) {
			try {
				setOptClientInformation((ClientInformation)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof HIStatus) {
			try {
				setOptHIStatus((HIStatus)sonObject);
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
            // With no attributes of its own, all SAX attributes go to the inherited readElement,
            // and any failure there becomes a SAXException.
            readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}		

	public void setReadonly() {
		super.setReadonly();
		// Each optional child is made readonly only when present; the getter is called again
		// rather than cached.
		if (getOptClientInformation()!=null) {
			getOptClientInformation().setReadonly();
		}
		if (getOptHIStatus()!=null) {
			getOptHIStatus().setReadonly();
		}
		for (int i=0; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}
	
	public void importFromElement(Element element) throws ValidationException {
		if (!"NAPEnforcement".equals(element.getNodeName())) {
			throw new ValidationException("NAPEnforcement: can't " +
			"import element("+element.getNodeName()+")!");
		}
		// Process ClientInformation Child
		ArrayList<Element> v = null;
		v = XMLHelper.getChildElementByName(element, "ClientInformation");
		// Only the first ClientInformation element is imported and any further ones are ignored;
		// the HIStatus block below does the same.
		if (v.size() > 0) {
			ClientInformation clientInformationObj = new ClientInformation();
			clientInformationObj.importFromElement(v.get(0));
			setOptClientInformation(clientInformationObj);
		}
		// Process HIStatus Child
		v = XMLHelper.getChildElementByName(element, "HIStatus");
		if (v.size() > 0) {
			HIStatus hIStatusObj = new HIStatus();
			hIStatusObj.importFromElement(v.get(0));
			setOptHIStatus(hIStatusObj);
		}	
		
		// Explore ALL ObsoleteItem Info
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
	    for (int i=0; i< obsoleteItems.size(); i++) {
	      Element e = obsoleteItems.get(i);
	      // DeletedI is required, and DeletedT is optional and parsed with Long.parseLong; a bad
	      // number aborts the import with the parser's message.
	      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
	      if (deletedI==null) {
	        throw new ValidationException("NAPEnforcement/ObsoleteItem/DeletedI: element is require!");
	      }
	      ObsoleteItem obItem = new ObsoleteItem(deletedI);
	      String deletedT = XMLHelper.getAttribute(e, "DeletedT");
	      if (deletedT!=null) {
	        try {
	          obItem.setDeletedT(Long.parseLong(deletedT));
	        } catch (Exception ex) {
	          throw new ValidationException("NAPEnforcement/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
	        }
	      }
	      addObsoleteItem(obItem);
	    }
	    
		// readElement and setClean(false) run last, after the children and obsolete items are
		// attached.
		readElement(element);
		setClean(false);
	}

	@SuppressWarnings("static-access")
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("NAPEnforcement");
		Transportable t;
		// Children go out in getChildren() order, followed by the obsolete items; DeletedT is left
		// out when it equals -1.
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
		updateElement(element);
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	@SuppressWarnings("static-access")
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			// The opening tag carries only NameSpace (when non-blank) and the _i, _t, _d, _v
			// values, with the trailing space trimmed before writing.
			StringBuffer strAttrs = new StringBuffer("<NAPEnforcement ");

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
			boolean closed = false;
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The tag is opened for children or obsolete items, or further down for metadata.
			// Otherwise it self-closes, for example <NAPEnforcement NameSpace="schema" _i=...
			// _v=.../>.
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
				os_for_xml_generating.write("</NAPEnforcement>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// An IOException becomes a ValidationException with only its message, after any
			// partial output has already been written.
			throw new ValidationException(e.getMessage());
		}
	}
}
