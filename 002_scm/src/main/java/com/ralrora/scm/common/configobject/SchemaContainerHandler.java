/*
 * A nested SAX handler that the outer handler creates on a SchemaContainer start tag; the outer
 * handler forwards start, end and text events to it until endElementEXT returns true. Its stack
 * starts with the container itself, so parsed children are placed into that container through
 * placeSonObject. Metadata tags attach a checksum and owner to the top-level object on top of the
 * stack. UnknownContent bodies go to a helper, and an inner SchemaContainer spawns a further
 * nested handler. Objects are created through startObject with inContainer set to true, so each
 * child can switch namespace through its own NameSpace attribute.
 */
package com.ralrora.scm.common.configobject;

import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.util.GUID;

import java.io.UnsupportedEncodingException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SchemaContainerHandler extends SchemaContentHandler {
	
	/**
	 * The container is pushed as the bottom entry and as the root, so getAbstractSchema hands it
	 * back to the outer handler; the attributes are not used.
	 */
	protected SchemaContainerHandler(SchemaContainer container, Attributes attributes) {
		AbstractSchemaContainer asCon = new AbstractSchemaContainer(container);
		schemaStack.add(asCon);
		rootSchema = asCon;
	}

	@Override
	public void startElement(String uri,
			String localName,
			String qName,
			Attributes attributes) throws SAXException {
		if (UNKNOWN_CONTENT_DEALING) {
			ucHandler.handleUnknowContent(qName, attributes);
			return;
		}
		
		if (containerHandler != null) {
			containerHandler.startElement(uri, localName, qName, attributes);
			return;
		}
		
		// Metadata is never pushed. It updates the object on top of the stack, and it is ignored
		// when that object is the placeholder for an unrecognised element.
		if (qName.equals("Metadata")) {
        AbstractSchema obj = schemaStack.lastElement().getSchema();
        if (!(obj instanceof OutdatedAbstractSchema)) {
            if (!(obj instanceof TopLevelObject)) {
                throw new SAXException("A top level object is required to add an metadata element, " + obj + " is not a top level object.");
            }
            
            MetadataAttributes metadata = new MetadataAttributes();
            metadata.setChecksum(attributes.getValue("ChechSum"));
            
            String ownerId = attributes.getValue("Owner");
            if (ownerId != null) {
                metadata.setOwner(new GUID(ownerId));
            }
            
            ((TopLevelObject)obj).setMetadataAttributes(metadata);
        }
    
        return;
		}

		AbstractSchema obj = null;
		// An inner SchemaContainer gets its own handler. The container is also placed and pushed
		// here, and later events are forwarded until the inner handler reports its end.
		if ("SchemaContainer".equals(qName)) {
			obj = new SchemaContainer();
			containerHandler = new SchemaContainerHandler((SchemaContainer)obj, attributes);
		} else {
			obj = startObject(qName, attributes, true);
			if (obj == null) {
				return;
			}
		}
		
		if (!schemaStack.isEmpty()) {
			// The new object becomes a son of the object on top of the stack. ConfigObjects are
			// pushed with their _v and _t attributes so readElement can use them at the end tag.
			schemaStack.lastElement().getSchema().placeSonObject(obj);
			if (obj instanceof ConfigObject) {
				schemaStack.add(new AbstractSchemaContainer(obj, attributes.getValue("_v"), attributes.getValue("_t")));
			} else {
				schemaStack.add(new AbstractSchemaContainer(obj));
			}
		} else {
			AbstractSchemaContainer acCon = null;
			if (obj instanceof ConfigObject) {
				acCon = new AbstractSchemaContainer(obj, attributes.getValue("_v"), attributes.getValue("_t"));
				schemaStack.add(acCon);
			} else {
				acCon = new AbstractSchemaContainer(obj);
				schemaStack.add(acCon);
			}
			rootSchema = acCon;
			rootSchema.getSchema().nameSpace = nameSpace;
		}
	}
	/**
	 * Returns true only when the end tag closes the container this handler was built for, which
	 * tells the caller to drop this handler.
	 */
	public boolean endElementEXT(String uri, String localName, String qName) 
			throws SAXException {
		
		if (UNKNOWN_CONTENT_DEALING) {
			// The helper returns true at the UnknownContent end tag. The top object's simple class
			// name must equal the tag, and its collected text is stored as UTF-8 bytes before it
			// is popped.
			if (ucHandler.handleUnknowContent(qName, true)) {
				UNKNOWN_CONTENT_DEALING = false;
				AbstractSchemaContainer acCon = schemaStack.lastElement();
				AbstractSchema obj = acCon.getSchema();
				String cName = obj.getClass().getSimpleName();
				if (!cName.equals(qName)) {
					throw new SAXException("Invalid XML structure: " + qName);
				}
				try {
					((UnknownContent)obj).setConent(ucHandler.content.getBytes("UTF-8"));
					ucHandler = null;
				}
				catch (UnsupportedEncodingException e) {
					throw new SAXException(e);
				}
				schemaStack.remove(acCon);
				UNKNOWN_CONTENT_DEALING = false;
			}
			return false;
		}
		
		if (containerHandler != null) {
			// When the inner container closes, its root is finished with readElement if it is a
			// ConfigObject. The entry this handler pushed for the inner container must then be the
			// top SchemaContainer, and it is popped.
			if (containerHandler.endElementEXT(uri, localName, qName)) {
				AbstractSchemaContainer asCon = containerHandler.getAbstractSchema();
				AbstractSchema obj = asCon.getSchema();
				if (obj instanceof ConfigObject) {
					((ConfigObject) obj).readElement(asCon.getV(), 
							asCon.getT());
				}
				schemaStack.remove(asCon);
				
				containerHandler = null;
				
				if (schemaStack.size() < 1) {
					throw new SAXException("Invalid XML structure: " + qName);
				}
				
				asCon = schemaStack.lastElement();
				obj = asCon.getSchema();
				if (!(obj instanceof SchemaContainer)) {
					throw new SAXException("Invalid XML structure: " + qName);
				}
				
				schemaStack.remove(asCon);
			}
			return false;
		}
		
		if (qName.equals("Metadata")) {
		    // Metadata pushed nothing at its start tag, so its end tag has nothing to pop.
		    return false;
		}
		
		if (schemaStack.size() < 1) {
			throw new SAXException("Invalid XML structure: " + qName);
		}
		AbstractSchemaContainer acCon = schemaStack.lastElement();
		AbstractSchema obj = acCon.getSchema();
		String cName = obj.getClass().getSimpleName();
		// An end tag that does not match the top object's simple class name is accepted only when
		// the top object is the placeholder, which is then popped.
		if (!cName.equals(qName)) {
			if (obj instanceof OutdatedAbstractSchema) {
				schemaStack.remove(acCon);
				return false;
			}
			throw new SAXException("Invalid XML structure: " + qName);
		}
		// The object's integrity is checked before readElement receives the _v and _t values saved
		// at its start tag.
		obj.checkIntegrity();
		if (obj instanceof ConfigObject) {
			((ConfigObject)obj).readElement(acCon.getV(), acCon.getT());
		}
		schemaStack.remove(acCon);
		
		// For example, in <SchemaContainer><X NameSpace="n"/></SchemaContainer>, the end of X pops
		// X and returns false. The end of SchemaContainer pops the container itself and returns
		// true.
		return qName.equals("SchemaContainer");
	}

	/**
	 * Receives text that the outer handler has already trimmed, and routes it with the same
	 * priority as the tag events.
	 */
	public void onCharacters(String value) throws SAXException {
		if (UNKNOWN_CONTENT_DEALING && ucHandler != null) {
			ucHandler.handleUnknowContent(value, false);
			return;
		}
		
		if (containerHandler != null) {
			containerHandler.onCharacters(value);
			return;
		}
		
		schemaStack.lastElement().getSchema().putTextContent(value);
	}
}
