/*
 * Holds an ordered list of child schema objects, which may come from different namespaces, and
 * converts them to and from XML under a SchemaContainer element. Adding or setting a child makes
 * this container its parent. Import resolves each child element's class from its tag name and
 * NameSpace attribute, imports it, and reads a Metadata child for top-level objects. Export and
 * doSerialize write the same layout back. setReadonly, clone and equals walk the child list, so
 * they cover the whole subtree.
 */
package com.ralrora.scm.common.configobject;

import com.ralrora.scm.common.util.ConfigObjectUtils;
import com.ralrora.scm.util.GUID;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * a schema object contains schema objects
 */
public class SchemaContainer extends AbstractSchema {
	
    private static final long serialVersionUID = 3969159282821482972L;

    /**
     * Children in insertion order; import, both export paths, setReadonly, clone and equals all
     * walk this list in this order.
     */
    private ArrayList<AbstractSchema> childList;

    public SchemaContainer () {
		nameSpace="";
		childList = new ArrayList<AbstractSchema>();
	}
	public void validate() throws ValidationException {
	}
	/**
	 * Its own type is unimportant
	 */
	@Override
	public int getObjectType() {
		return 0;
	}

	@Override
	public String getObjectTypeName() {
		return "SchemaContainer";
	}
	
	@Override
	public void addChild(AbstractSchema value) {
		// Setting the parent keeps the child's back-link in step with the list; every add and set
		// path does the same.
		childList.add(value);
		value.setParent(this);
	}
	
	@Override
	public void addChild(int index, AbstractSchema value) {
		childList.add(index, value);
		value.setParent(this);
	}
	
	@Override
	public void setChild(AbstractSchema value) {
		// Replaces the first child, so ArrayList.set throws IndexOutOfBoundsException when the
		// list is empty.
		childList.set(0, value);
		value.setParent(this);
	}
	
	@Override
	public void setChild(int index, AbstractSchema value) {
		childList.set(index, value);
		value.setParent(this);
	}
	
	@Override
	public Vector<AbstractSchema> getChildren() {
		// Returns a fresh Vector, so changes to the returned collection do not touch childList,
		// while the child objects themselves are shared.
		Vector<AbstractSchema> v= new Vector<AbstractSchema>();
		v.addAll(childList);
		return v;
	}
	
    @Override
    public void removeChild(AbstractSchema value) {
        // ArrayList.remove(Object) matches by equals and removes only the first match.
        childList.remove(value);
    }

	public boolean isChildRequired() {
		return false;
	}
	@Override
	public void importFromElement(Element element) throws ValidationException {
		// Only an element named exactly SchemaContainer is accepted; any other root is rejected
		// before any child is read.
		if (!"SchemaContainer".equals(element.getNodeName())) {
			throw new ValidationException("SchemaContainer: can't import element(" + element.getNodeName() + ")!");
		}
		
		NodeList nl = element.getChildNodes();

		for (int i = 0; i < nl.getLength(); i++) {
			Node node = nl.item(i);

			// Text, comment and other non-element nodes between children are skipped.
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				String ns = ((Element)node).getAttribute("NameSpace");
				// The tag name and NameSpace attribute select the class; a null result means the
				// element is not recognised, and it is dropped without error.
				AbstractSchema obj = AbstractSchema.getObjectByName(node.getNodeName(), ns);
				if (obj != null) {
					obj.importFromElement((Element) node);
					addChild(obj);
					
					if (obj instanceof TopLevelObject) {
					    // Only the first Metadata child element is used; any further ones are
					    // ignored.
					    ArrayList<Element> list = XMLHelper.getChildElementByName((Element)node, "Metadata");
					    
					    if (list.size() > 0) {
					        Element e = list.get(0);
					        MetadataAttributes metadata = new MetadataAttributes();
					        metadata.setChecksum(e.getAttribute("ChechSum"));
					        
					        String ownerId = XMLHelper.getAttribute(e, "Owner");
					        // The owner is set only when the attribute is present, so the metadata
					        // may carry a checksum with no owner.
					        if (ownerId != null) {
					            metadata.setOwner(new GUID(ownerId));
					        }
					        
					        ((TopLevelObject)obj).setMetadataAttributes(metadata);
					    }
					}
				}
			}
		}
	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		Element element = doc.createElement("SchemaContainer");
		
		for (int i = 0; i < childList.size(); i++) {
			AbstractSchema schema = childList.get(i);
			Element e = schema.exportToElement(doc);
			// Writing NameSpace on every child element is what lets importFromElement resolve the
			// class again through getObjectByName.
			e.setAttribute("NameSpace", schema.nameSpace);
			element.appendChild(e);
			
			// The Metadata element is nested inside the child's element, which is where
			// importFromElement looks for it.
			if (schema instanceof TopLevelObject) {
			    MetadataAttributes metadata = ((TopLevelObject)schema).getMetadataAttributes();
    			if (metadata != null) {
    			    Element metadataElement = doc.createElement("Metadata");
                    
    			    // Checksum and owner attributes are written only when set, so a round trip
    			    // keeps an unset owner unset.
    			    if (metadata.getChecksum() != null) {
    			        metadataElement.setAttribute("ChechSum", metadata.getChecksum());
    			    }
    			    
                    if (metadata.getOwner() != null) {
                        metadataElement.setAttribute("Owner", metadata.getOwner().getStringRepresentation());
                    }
                    
    			    e.appendChild(metadataElement);
    			}
			}
		}
		
		return element;
	}
	@Override
	public void initByAttributes(Attributes attributes) throws SAXException {

	}
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Called by the SAX handlers for each parsed child, so children keep their document order.
		addChild(sonObject);
	}
	
	@Override
	public void checkIntegrity() throws SAXException {
	}
	@Override
	public void putTextContent(String content) throws SAXException {
	}
	@Override
	public void doSerialize(OutputStream os_for_xml_generating)
											throws ValidationException {
		try {
			// With children the output is an open tag, each child's serialization, then a close
			// tag. Without children it is the self-closing form, for example <SchemaContainer
			// NameSpace=""/>.
			os_for_xml_generating.write("<SchemaContainer NameSpace=\"\"".getBytes("UTF-8"));
			if (childList.size() > 0) {
				os_for_xml_generating.write('>');
				for (int i = 0; i < childList.size(); i++) {
					AbstractSchema schema = childList.get(i);
					// The flag passed to each child is true only for TopLevelObject instances.
					schema.doSerialize(os_for_xml_generating, (schema instanceof TopLevelObject));
				}
				os_for_xml_generating.write("</SchemaContainer>".getBytes("UTF-8"));
			}
			else {
				os_for_xml_generating.write('/');
				os_for_xml_generating.write('>');
			}
		}
		catch (IOException e) {
			// Only the IOException message is carried over into the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}

	@Override
    public void setReadonly() {
	    super.setReadonly();
	    
	    if (childList.size() > 0) {
            for (int i = 0; i < childList.size(); i++) {
                AbstractSchema schema = childList.get(i);
                // Marks each child read-only in turn, so the whole tree below this container
                // becomes read-only.
                schema.setReadonly();
            }
	    }
	}
	
    @Override
    public Object clone() {
        SchemaContainer container = (SchemaContainer)super.clone();
        
        // A new list keeps the clone from sharing childList with the original. Each child is
        // deep-cloned and added through addChild, so the cloned children point to the clone as
        // their parent.
        container.childList = new ArrayList<AbstractSchema>();
        
        for (AbstractSchema schema : childList) {
            container.addChild((AbstractSchema)schema.clone());
        }
        
        return container;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        
        if (obj == null || !(obj instanceof SchemaContainer)) {
            return false;
        }
        
        // The base-class fields must match first; after that the child lists are compared with
        // ConfigObjectUtils.isEqual.
        if (!super.equals(obj)) {
            return false;
        }
        
        SchemaContainer other = (SchemaContainer)obj;
        if (!ConfigObjectUtils.isEqual(other.childList, childList)) {
            return false;
        }
        
        return true;
    }
    
    @Override
    public int hashCode() {
        // Children are left out of the hash, so containers that differ only in their children have
        // the same hash code.
        return super.hashCode();
    }
}
