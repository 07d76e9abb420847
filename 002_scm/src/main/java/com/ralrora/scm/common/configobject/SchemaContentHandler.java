/*
 * A SAX handler that builds an AbstractSchema tree from XML using a stack of wrappers for the open
 * elements. A start tag creates an object through the namespace's ObjectManager, places it as a
 * son of the object on top of the stack, and pushes it. The matching end tag checks the tag
 * against that object's simple class name, calls readElement and checkIntegrity, and pops it. Text
 * is buffered and flushed at every tag. While an UnknownContent or CommandParameter element is
 * open, raw events go to a helper; inside a SchemaContainer they go to a nested
 * SchemaContainerHandler.
 */
package com.ralrora.scm.common.configobject;

import com.ralrora.scm.common.configobject.schema.CommandParameter;
import com.ralrora.scm.common.configobject.schema.UnknownContent;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SchemaContentHandler extends DefaultHandler {
	/**
	 * The last element is the innermost open element. Every push in startElement is matched by a
	 * pop in endElement or in a helper's end branch.
	 */
	protected Vector<AbstractSchemaContainer> schemaStack = new Vector<AbstractSchemaContainer>();
	/**
	 * The most recently resolved ObjectManager, reused for elements that carry no NameSpace
	 * attribute.
	 */
	protected ObjectManager manager = null;
	
	/**
	 * Set when an object is pushed onto an empty stack, and returned by getAbstractSchema once
	 * parsing ends.
	 */
	protected AbstractSchemaContainer rootSchema = null;
	/**
	 * Holds text received since the last tag, or null when no text is pending.
	 */
	private StringBuffer contentBuffer=null;
	
	protected boolean UNKNOWN_CONTENT_DEALING=false;
	protected boolean COMMAND_PARAMETER_DEALING=false;
	/**
	 * The NameSpace attribute most recently read by startObject, which is copied onto the root
	 * object.
	 */
	protected String nameSpace=null;
	
	protected UnknowContentHandler ucHandler = null;
	protected CommandParameterHandler cpHandler = null;

	/**
	 * Non-null while a SchemaContainer element is open; it receives every event until that
	 * container ends.
	 */
	protected SchemaContainerHandler containerHandler = null;

	public AbstractSchemaContainer getAbstractSchema() {
		return rootSchema;
	}

	@Override
	public void startElement(String uri, String localName,
			String qName, Attributes attributes) throws SAXException {

		// Buffered text belongs to the element that is still open, so it is delivered before the
		// new tag is handled.
		endCharacters();

		// The mode flags are checked next. While one is set, every tag is passed
		// raw to its helper until the helper reports the end of the element.
		if (UNKNOWN_CONTENT_DEALING) {
			ucHandler.handleUnknowContent(qName, attributes);
			return;
		}
		
		if (COMMAND_PARAMETER_DEALING) {
			cpHandler.handleCommandParameter(qName, attributes);
			return;
		}
		
		if (containerHandler != null) {
			containerHandler.startElement(uri, localName, qName, attributes);
			return;
		}
		
		AbstractSchema obj = null;
		// The container object is placed and pushed on this stack as usual, and the nested handler
		// shares the same container as its own root.
		if ("SchemaContainer".equals(qName)) {
			obj = new SchemaContainer();
			containerHandler = new SchemaContainerHandler((SchemaContainer)obj, attributes);
		} else {
			obj = startObject(qName, attributes, false);
		}
		
		if (!schemaStack.isEmpty()) {
			schemaStack.lastElement().getSchema().placeSonObject(obj);
			
		if (obj instanceof ConfigObject) {
				schemaStack.add(new AbstractSchemaContainer(obj, attributes.getValue("_v"), attributes.getValue("_t")));
			} else {
				schemaStack.add(new AbstractSchemaContainer(obj));
			}
		}
		else {
			// An empty stack means this is the document's first element, so it becomes the root
			// and takes the namespace last read.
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
	 * Inside a container, a non-blank NameSpace always selects a manager and an unknown one is an
	 * error. Outside a container, a manager is looked up only while none is set. In both cases the
	 * two-argument overload then runs its own namespace check.
	 */
	protected AbstractSchema startObject(final String qName, final Attributes attributes, final boolean inContainer) throws SAXException {
		if (inContainer) {
			nameSpace = attributes.getValue("NameSpace");
			if (nameSpace != null && nameSpace.trim().length() > 0) {
			    manager = AbstractSchema.getObjectManager(nameSpace);
				if (manager == null) {
					throw new SAXException("Invalid NameSpace (no object manager available): " + nameSpace);
				}
			} else if (manager == null) {
				throw new SAXException("Invalid NameSpace: " + nameSpace);
			}
		} else {
			if (manager == null) {
				nameSpace = attributes.getValue("NameSpace");
				if (nameSpace != null && nameSpace.trim().length() > 0) {
					manager = AbstractSchema.getObjectManager(nameSpace);
				}

				if (manager == null) {
					throw new SAXException("Invalid NameSpace (no object manager available): " + nameSpace);
				}
			}
		}
		
		return startObject(qName, attributes);
	}
	
	/**
	 * A non-empty NameSpace replaces the manager, and an empty or absent one keeps the current
	 * manager. For example, a child with NameSpace="" under a root that used "a" is still resolved
	 * by a's manager. A whitespace-only value is not empty here, so it is looked up as given.
	 */
	protected AbstractSchema startObject(final String qName, final Attributes attributes) throws SAXException {
		
		AbstractSchema obj = null;
		nameSpace = attributes.getValue("NameSpace");
		if (nameSpace != null && nameSpace.length() != 0) {
			manager = AbstractSchema.getObjectManager(nameSpace);
			if (manager == null) {
				throw new SAXException("Invalid NameSpace (no object manager available): "
						+ nameSpace);
			}
		} else if (manager == null) {
			throw new SAXException("Invalid NameSpace: " + nameSpace);
		}

		// These two tags switch the handler into a raw-content mode, and their helper collects
		// everything up to the matching end tag.
		if (qName.equals("UnknownContent")) {
			obj = new UnknownContent(false);
			ucHandler = new UnknowContentHandler();
			UNKNOWN_CONTENT_DEALING = true;
		} else if (qName.equals("CommandParameter")) {
			obj = new CommandParameter(false);
			cpHandler = new CommandParameterHandler();
			COMMAND_PARAMETER_DEALING = true;
		} else {
			obj = manager.getObjectByName(qName, false);
			if (obj == null) {
				if (qName.equals("ObsoleteItem")) {
					obj = new ObsoleteItem();
				} else {
					OutdatedAbstractSchema fakeSchema = new OutdatedAbstractSchema();
					
					// return the OutdatedAbstractSchema, hoping the caller always treat this case:
					// until this element's matching end tag is found, delegate all to the OutdatedAbstractSchema object
					// see SchemaContainerHandler 
					// TODO: this may not be safe/correct, as there might be more than one unknown elements in a sequence
					return fakeSchema;
				}
			}
		}
		
		// Every object reaching this line gets its attributes; the placeholder returns earlier and
		// gets none.
		obj.initByAttributes(attributes);
		
		return obj;
	}

	@Override
	public void endElement(String uri, String localName,
			String qName) throws SAXException {
		
		// Pending text belongs to the element that is closing, so it is flushed before the end tag
		// is handled.
		endCharacters();

		if (UNKNOWN_CONTENT_DEALING) {
			// The helper returns true only at the UnknownContent end tag; nested tags inside it
			// just add to the collected content.
			if (ucHandler.handleUnknowContent(qName, true)) {
				UNKNOWN_CONTENT_DEALING = false;
				AbstractSchemaContainer asCon = schemaStack.lastElement();
				String cName = asCon.getSchema().getClass().getSimpleName();
				if (!cName.equals(qName)) {
					throw new SAXException("Invalid XML structure: " + qName);
				}
				try {
					((UnknownContent)asCon.getSchema()).setConent(ucHandler.content.getBytes("UTF-8"));
					ucHandler = null;
				}
				catch (UnsupportedEncodingException e) {
					throw new SAXException(e);
				}
				UNKNOWN_CONTENT_DEALING = false;
				// Popping here means the next end tag is matched against the parent.
				schemaStack.remove(asCon);
			}
			return;
		}
		
		if (COMMAND_PARAMETER_DEALING) {
			// Same flow as UnknownContent: the object's simple name must equal the tag, and the
			// collected text is stored as UTF-8 bytes before the pop.
			if (cpHandler.handleCommandParameter(qName, true)) {
				COMMAND_PARAMETER_DEALING = false;
				AbstractSchemaContainer asCon = schemaStack.lastElement();
				String cName = asCon.getSchema().getClass().getSimpleName();
				if (!cName.equals(qName)) {
					throw new SAXException("Invalid XML structure: " + qName);
				}
				try {
					((CommandParameter)asCon.getSchema()).setConent(cpHandler.getContent().getBytes("UTF-8"));
					cpHandler = null;
				}
				catch (UnsupportedEncodingException e) {
					throw new SAXException(e);
				}
				UNKNOWN_CONTENT_DEALING = false;
				schemaStack.remove(asCon);
			}
			return;
		}
		
		if (containerHandler != null) {
			// Once the nested handler reports its container's end, its root is removed from this
			// stack and the handler is dropped, so later events are handled here again.
			if (containerHandler.endElementEXT(uri, localName, qName)) {
				schemaStack.remove(containerHandler.getAbstractSchema());
				containerHandler = null;
			}
			return;
		}

		// An end tag with nothing open means the start and end tags do not line up.
		if (schemaStack.size() < 1) {
			throw new SAXException("Invalid XML structure: " + qName);
		}
		
		AbstractSchemaContainer asCon = schemaStack.lastElement();
		AbstractSchema obj = asCon.getSchema();
		String cName = obj.getClass().getSimpleName();
		if (!cName.equals(qName)) {
			if (obj instanceof OutdatedAbstractSchema) {
				schemaStack.remove(asCon);
				return;
			} else {
				throw new SAXException("Invalid XML structure: " + qName);
			}
		}
		
		// Here readElement runs before checkIntegrity, and the object is popped only after both
		// succeed.
		if (obj instanceof ConfigObject) {
			((ConfigObject)obj).readElement(asCon.getV(), asCon.getT());
		}
		
		obj.checkIntegrity();
		schemaStack.remove(asCon);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		onCharacters(ch, start, length);
	}

	private void onCharacters(char[] ch, int start, int length) {
		
		// SAX may split text across several characters() calls, so the text is buffered until the
		// next start or end tag.
		if (contentBuffer == null) {
			contentBuffer = new StringBuffer();
		}
		contentBuffer.append(ch, start, length);
	}
	
	private void endCharacters() throws SAXException {
		if (contentBuffer != null) {
			// Whitespace-only text is dropped, though the buffer is still cleared. For example,
			// "\n  " between two tags is discarded, and " abc " is delivered as "abc" to whichever
			// target is active, in the same priority order as startElement.
			String content = contentBuffer.toString().trim();
			if (content.length() > 0) {
				if (UNKNOWN_CONTENT_DEALING) {
					ucHandler.handleUnknowContent(contentBuffer.toString().trim(), false);
				} else if (COMMAND_PARAMETER_DEALING) {
					cpHandler.handleCommandParameter(contentBuffer.toString().trim(), false);
				} else if (containerHandler != null) {
					containerHandler.onCharacters(contentBuffer.toString().trim());
				} else {
					schemaStack.lastElement().getSchema().putTextContent(contentBuffer.toString().trim());
				}
			}
			
			contentBuffer = null;
		}
	}
}
