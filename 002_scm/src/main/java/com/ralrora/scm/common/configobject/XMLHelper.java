/*
 * Wraps JAXP to build, parse and serialize XML, and offers small DOM lookup helpers. DOM parsing
 * uses a pooled DocumentBuilder, and SAX parsing uses pooled parsers that feed a
 * SchemaContentHandler, which yields an AbstractSchema. Both pools are static singletons whose
 * factories turn off external general entities and DOCTYPE declarations. Each pool keeps up to
 * POOL_SIZE idle parsers and makes a new one when it has none. Callers take a parser, use it for
 * one parse or document and give it back, which happens through a reset. Serialization runs a
 * fresh Transformer with two-space indentation.
 */
package com.ralrora.scm.common.configobject;

import com.ralrora.scm.util.StringUtilities;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

public class XMLHelper {

	/**
	 * Upper bound on idle parsers each pool keeps; a parser returned while the pool already holds
	 * this many is not queued.
	 */
	private static final int POOL_SIZE = 20;
	private static final SAXParserPool SAXPOOL = SAXParserPool.getIntance();
	private static final DOMParserPool DOMPOOL = DOMParserPool.getIntance();
	/**
	 * Feature URIs set on both factories: the first stops external general entities from being
	 * resolved, the second makes any DOCTYPE declaration fail the parse.
	 */
	private static final String XGE_FEATURE = "http://xml.org/sax/features/external-general-entities"; 
	private static final String DISALLOW_DOC_TYPE_FEATURE = "http://apache.org/xml/features/disallow-doctype-decl";

	/**
	 * Pool of DocumentBuilders from one factory; both public methods are synchronized so curSize
	 * and the queue change together.
	 */
	static private class DOMParserPool{
		private static DOMParserPool instance = new DOMParserPool();
		/**
		 * Static and shared by every builder: once a reset throws UnsupportedOperationException,
		 * later recycle calls queue nothing and each request builds a new builder.
		 */
		private static boolean isResetSupported = true;

		private final Queue<DocumentBuilder> pool;
		protected DocumentBuilderFactory fac;
		/**
		 * Count of builders in the queue, so whether to take from the queue is decided by the
		 * count rather than by poll returning null.
		 */
		private int curSize;

		static public DOMParserPool getIntance(){
			return instance;
		}

		private DOMParserPool(){
			pool = new ConcurrentLinkedQueue<DocumentBuilder>();
			fac = DocumentBuilderFactory.newInstance();
			curSize = 0;
			// A feature the parser does not know only prints a stack trace, so the pool still
			// works with the factory's defaults.
			try {
				fac.setFeature(XGE_FEATURE,false);
				fac.setFeature(DISALLOW_DOC_TYPE_FEATURE, true);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Takes a queued builder when the count is above zero, else asks the factory for a new
		 * one; e.g. with curSize 3 this hands out a queued builder and leaves 2.
		 */
		public synchronized DocumentBuilder newDocumentBuilder() throws ParserConfigurationException{
			DocumentBuilder ps = null;
			if(curSize <= 0){
				ps = fac.newDocumentBuilder();
			}else{
				curSize--;
				ps = pool.poll();				
			}
			return ps;
		}

		/**
		 * Resets the builder so state from its last parse does not carry into the next, then
		 * queues it if fewer than POOL_SIZE are held; null is ignored.
		 */
		public synchronized void recycleDOMParser(DocumentBuilder parser){
			if(isResetSupported && parser != null){
				try{
					parser.reset();
				}catch(UnsupportedOperationException ue){
					isResetSupported = false;
				}
				if(curSize < POOL_SIZE){
					pool.offer(parser);
					curSize++;
				}
			}
		}
	}

	/**
	 * SAXParser wrapper that forwards each call to a real parser and whose reset() also returns it
	 * to the owning pool, so callers release it through the standard SAXParser API.
	 */
	static private class ResetableSAXParser extends SAXParser{

		SAXParser parserProxy;
		SAXParserPool owner;
		/**
		 * Static, so one reset failure in any wrapper stops every wrapper from being reset or
		 * recycled afterwards.
		 */
		private static boolean isResetSupport = true;

		public ResetableSAXParser(SAXParser parser,SAXParserPool owner){
			this.parserProxy = parser;
			this.owner = owner;
		}

		// Resets the wrapped parser and hands this wrapper back to its pool
		public void reset(){
			// The recycle comes after the reset inside the try, so a parser whose reset throws is
			// not put back; after this call the wrapper belongs to the pool and the caller must
			// stop using it.
			if(isResetSupport){
				try{
					parserProxy.reset();
					owner.recycleSAXParser(this);
				}catch(UnsupportedOperationException uoe){
					isResetSupport = false;
				}		
			}
		}

		public Parser getParser() throws SAXException {
			return parserProxy.getParser();
		}

		public Object getProperty(String name)
		throws SAXNotRecognizedException, SAXNotSupportedException {
			return parserProxy.getProperty(name);
		}

		public XMLReader getXMLReader() throws SAXException {
			return parserProxy.getXMLReader();
		}

		public boolean isNamespaceAware() {
			return parserProxy.isNamespaceAware();
		}

		public boolean isValidating() {
			return parserProxy.isValidating();
		}

		public void setProperty(String name, Object value)
		throws SAXNotRecognizedException, SAXNotSupportedException {
			parserProxy.setProperty(name, value);
		}
	}
	/**
	 * Pool of ResetableSAXParser wrappers with the same count-and-queue scheme as DOMParserPool,
	 * except that recycling is driven by each wrapper's reset().
	 */
	static private class SAXParserPool{
		private static SAXParserPool instance = new SAXParserPool();

		private final Queue<ResetableSAXParser> pool;
		protected SAXParserFactory spf;
		private int curSize;

		static public SAXParserPool getIntance(){
			return instance;
		}

		private SAXParserPool(){
			pool = new ConcurrentLinkedQueue<ResetableSAXParser>();
			spf = SAXParserFactory.newInstance();
			curSize = 0;
			try {
				spf.setFeature(XGE_FEATURE,false);
				spf.setFeature(DISALLOW_DOC_TYPE_FEATURE, true);				
			} catch (SAXNotRecognizedException e) {
				e.printStackTrace();
			} catch (SAXNotSupportedException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
		}

		/**
		 * With no idle wrappers, wraps a new factory parser with this pool as owner; otherwise
		 * hands out a queued wrapper.
		 */
		public synchronized SAXParser getSAXParser() throws ParserConfigurationException, SAXException{
			ResetableSAXParser ps = null;
			if(curSize <= 0){
				ps = new ResetableSAXParser(spf.newSAXParser(),instance);
			}else{
				curSize--;
				ps = pool.poll();				
			}
			return ps;
		}

		/**
		 * Does no reset of its own; ResetableSAXParser.reset() has already reset the wrapped
		 * parser before calling here.
		 */
		public synchronized void recycleSAXParser(ResetableSAXParser parser){
			if(curSize < POOL_SIZE){
				pool.offer(parser);
				curSize++;
			}
		}
	}

	/**
	 * Borrows a builder only to create an empty Document, then gives it back; returns null if the
	 * pool cannot make a builder.
	 */
	public static Document newDocument(){
		Document ret = null;
		try { 
			DocumentBuilder db = DOMPOOL.newDocumentBuilder();
			if(db != null){
				ret = db.newDocument();
				DOMPOOL.recycleDOMParser(db);
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static Document parse(InputStream is) throws IOException, SAXException {
		return parse(is, null);
	}
	
	/**
	 * Returns null when the pool fails to create a builder, because that
	 * ParserConfigurationException is only printed.
	 */
	public static Document parse(InputStream is, String encoding) throws IOException, SAXException {
		Document ret = null;
		try { 
			DocumentBuilder db = DOMPOOL.newDocumentBuilder();
			if(db != null){
				// Without an encoding the parser reads raw bytes and detects the charset itself;
				// with one, the bytes are first decoded by that charset through a reader, so an
				// encoding declared inside the XML does not decide the decoding.
				if(StringUtilities.isEmpty(encoding)) {
					ret = db.parse(is);
				} else {
					ret = db.parse(new InputSource(new BufferedReader(new InputStreamReader(
							is, encoding))));
				}
				DOMPOOL.recycleDOMParser(db);
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * The string is always encoded as UTF-8, so the bytes the parser sees are UTF-8 whatever
	 * encoding the string's own declaration names.
	 */
	public static Document parse(String xmlString) throws IOException, SAXException {
		return parse(new ByteArrayInputStream(xmlString.getBytes("UTF-8")));
	}

	public static AbstractSchema parseSAX(InputStream is) throws SAXException, IOException, ValidationException{
		return parseSAX(is, false);
	}

	/**
	 * Streams the input through a new SchemaContentHandler; with isReadonly true a non-null schema
	 * is marked read-only before it is returned.
	 */
	public static AbstractSchema parseSAX(InputStream is,boolean isReadonly) throws SAXException, IOException, ValidationException {
		SAXParser sp = null;
		try {
			sp = SAXPOOL.getSAXParser();
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
		AbstractSchema returnValue = null;
		if(sp != null){
			SchemaContentHandler contentHandler = new SchemaContentHandler();
			try{
				sp.parse(is, contentHandler);
				// Returns the wrapper to the pool; this runs only after a successful parse, and a
				// SAX error surfaces as ValidationException carrying just its message.
				sp.reset();
			}catch(SAXException sax){
				throw new ValidationException(sax.getMessage());
			}
			// The schema is read from the handler after parsing; a null result is returned as is.
			returnValue = contentHandler.getAbstractSchema().getSchema();
			if(returnValue != null && isReadonly){
				returnValue.setReadonly();
			}
		}
		return returnValue;
	}

	/**
	 * Returns the indented XML text, or null if the transform throws anything, since the exception
	 * is only printed.
	 */
	public static String getXmlDataFromDocument(Document document) {
		String xmlString = null;
		try {
			StringWriter writer = new StringWriter();
			Result result = new StreamResult(writer);
			transformDocumentToXML(document, result);
			xmlString = writer.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return xmlString;
	}

	/**
	 * This method is used to transform the document to XML
	 */
	public static Transformer transformDocumentToXML(Document document, Result result) throws TransformerFactoryConfigurationError, TransformerException {
		return transformDocumentToXML(document, result, false);
	}

	/**
	 * Same as transformDocumentToXML(Document, Result); when omitXmlDeclaration is true the XML declaration is left out.
	 */
	public static Transformer transformDocumentToXML(Document document, Result result, boolean omitXmlDeclaration) throws TransformerFactoryConfigurationError, TransformerException {
		// A new TransformerFactory and Transformer are made on every call, so nothing is reused
		// between calls; the transformer is returned so callers can read its output properties.
		Source source = new DOMSource(document);

		Transformer xformer = TransformerFactory.newInstance().newTransformer();
		xformer.setOutputProperty(OutputKeys.INDENT, "yes");
		// INDENT alone may not indent with the JDK's built-in transformer; this processor-specific
		// property sets two spaces per nesting level.
		xformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		if (omitXmlDeclaration) {
			xformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		}
		xformer.transform(source, result);
		return xformer;
	}
	
	/**
	 * Same as getXmlDataFromDocument but yields bytes in the transformer's output encoding; a
	 * TransformerException is printed and null is returned.
	 */
	public static byte[] getXmlBytesDataFromDocument(Document document) throws IOException, SAXException {
		byte[] xmlBytes = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Result result = new StreamResult(out);
			transformDocumentToXML(document, result);
			xmlBytes = out.toByteArray();
		} catch (TransformerException te) {
			te.printStackTrace();
		}

		return xmlBytes;
	}

	/**
	 * Searches only direct children, with an exact, case-sensitive name match, unlike
	 * getFirstChildElement(Element, String); returns an empty list when none match.
	 */
	public static ArrayList<Element> getChildElementByName(Element e, String name){
		NodeList nl = e.getChildNodes();
		ArrayList<Element> v = new ArrayList<Element>();
		Node node;
		int length = nl.getLength();
		for (int i=0; i<length; i++) {
			node = nl.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE &&
					name.equals(node.getNodeName())) {
				v.add((Element)node);
			}
		}
		return v;
	}

	public static Element getFirstChildElement(Element e){
		Element child = null;
		NodeList nl = e.getChildNodes();
		Node node;
		for (int i=0; i<nl.getLength(); i++) {
			node = nl.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE){
				child = (Element)node;
				break;
			}
		}
		return child;
	}

	/**
	 * Compares node names ignoring case; returns null when no child element matches.
	 */
	public static Element getFirstChildElement(Element e,String nodeName){
		Element child = null;
		NodeList nl = e.getChildNodes();
		Node node;
		for (int i=0; i<nl.getLength(); i++) {
			node = nl.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equalsIgnoreCase(nodeName)){
				child = (Element)node;
				break;
			}
		}
		return child;
	}

	/**
	 * Walks following siblings by recursion, skipping text, comments and non-matching elements,
	 * and returns the first element whose name matches ignoring case, or null at the end of the
	 * siblings or for null input.
	 */
	public static Element getNextMatchingSibling(Node e,String nodeName){
		Element match = null;
		if(e != null){
			Node node = e.getNextSibling();
			if(node != null && node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equalsIgnoreCase(nodeName)){
				match = (Element)node; 
			}else{
				match = getNextMatchingSibling(node,nodeName);
			}
		}
		return match;
	}

	/**
	 * Returns only the first plain text child; CDATA sections are a separate node type and are not
	 * matched here, so use getCDATASection for those.
	 */
	public static Node getTextNode(Element e){
		Node textNode = null;
		NodeList nl = e.getChildNodes();
		Node node;
		for (int i=0; i<nl.getLength(); i++) {
			node = nl.item(i);
			if (node.getNodeType() == Node.TEXT_NODE){
				textNode = node;
				break;
			}
		}
		return textNode;
	}

	/**
	 * Concatenates the first run of adjacent CDATA sections and stops; e.g. children CDATA "ab",
	 * CDATA "cd", text, CDATA "ef" give "abcd". Returns null when the element has no CDATA child.
	 */
	public static String getCDATASection(Element e){
		String cdataString = null;
		String str = null;
		NodeList nl = e.getChildNodes();
		Node node;
		for (int i=0; i<nl.getLength(); i++) {
			node = nl.item(i);
			if (node.getNodeType() == Node.CDATA_SECTION_NODE){
				if(str == null){
					str = ((CDATASection)node).getData();
				}else{
					str = str + ((CDATASection)node).getData();
				}
				// If the next sibling is also CDATA, keep accumulating; otherwise the run has
				// ended and the result is fixed.
				if(i < nl.getLength()-1 && nl.item(i+1).getNodeType() == Node.CDATA_SECTION_NODE){
					continue;
				}
				cdataString = str;
				break;
			}
		}
		return cdataString;
	}

	/**
	 * Returns null for a missing attribute, where DOM's Element.getAttribute would return an empty
	 * string.
	 */
	public static String getAttribute(Element e,String name){
		String attributeString = null;
		NamedNodeMap nodeMap = e.getAttributes();
		Node node = nodeMap.getNamedItem(name);
		if (node != null){
			attributeString = node.getNodeValue();
		}
		return attributeString;		
	}

	public static void serialize(Document doc, OutputStream os) throws IOException {
		serialize(doc, os, false);
	}
	
	/**
	 * A transform failure is printed and rethrown as IOException carrying only its message.
	 */
	public static void serialize(Document doc, OutputStream os, boolean omitXmlDeclaration) throws IOException{
		try{
			Result result = new StreamResult(os);
			transformDocumentToXML(doc, result, omitXmlDeclaration);
		}catch (TransformerException e) {
			e.printStackTrace();
			throw new IOException(e.getMessage());
		}
	}
	
	/**
	 * Writes the UTF-8 declaration itself unless told to omit it, then lets the schema object
	 * write its body to the same stream.
	 */
	public static void serialize(OutputStream os, AbstractSchema schemaObject, boolean omitXmlDeclaration) throws IOException, ValidationException {
		if(!omitXmlDeclaration) {
			os.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>".getBytes("UTF-8"));
		}
		schemaObject.doSerialize(os);
	}
	/**
	 * Builds a copy of src owned by doc by recreating its attributes and children one by one,
	 * recursing into child elements; comments and text are copied, and each run of adjacent CDATA
	 * sections becomes a single section.
	 */
	public static Element cloneElement(Document doc,Element src){
		Element e = doc.createElement(src.getNodeName());
		NamedNodeMap nodeMap = src.getAttributes();
		Node attr;
		for(int i=0;i<nodeMap.getLength();i++){
			attr = nodeMap.item(i);
			e.setAttribute(attr.getNodeName(), attr.getNodeValue());
		}
		NodeList nl = src.getChildNodes();
		Node node;
		String cdata = "";
		for(int i=0;i<nl.getLength();i++){
			node = nl.item(i);
			Node newNode = null;
			switch(node.getNodeType()){
			case Node.ELEMENT_NODE:
				newNode = cloneElement(doc,(Element)node);
				break;
			case Node.COMMENT_NODE:
				newNode = doc.createComment(node.getNodeValue());
				break;
			case Node.CDATA_SECTION_NODE:
				// Adjacent CDATA sections are merged into one
				cdata = cdata + ((CDATASection)node).getData();
				// Emit the merged section when this is the last child or the next one is not
				// CDATA; otherwise skip appending and keep collecting.
				if(i >= nl.getLength()-1 || nl.item(i+1).getNodeType() != Node.CDATA_SECTION_NODE){
					newNode = doc.createCDATASection(cdata);
					cdata = "";
				}else{
					continue;
				}
				break;
			case Node.TEXT_NODE:
				newNode = doc.createTextNode(node.getNodeValue());
				break;
			}
			e.appendChild(newNode);
		}
		return e;
	}

	/**
	 * Replaces each char that StringUtilities.isXMLCharValid rejects with a space, so the length
	 * never changes; returns src itself when nothing changed and null for null.
	 */
	public static String normalizeChars(String src){
		String normalizedString = null;
		if(src != null){
			char[] chars = src.toCharArray();
			boolean changed = false;
			for(int i=0;i<chars.length;i++){
				boolean valid = StringUtilities.isXMLCharValid(chars[i]);
				if(!valid){
					chars[i] = ' ';
					changed = true;
				}
			}
			if(changed){
				normalizedString = new String(chars);
			}else{
				normalizedString = src;
			}
		}
		return normalizedString;
	}


	/**
	 * The string is trimmed before parsing because any content before an XML declaration makes the
	 * parse fail; the text nodes are then trimmed and the document is reserialized with
	 * indentation. Input that StringUtilities.isEmpty reports empty is returned unchanged.
	 */
	public static String trimXML(String xml) throws SAXException, IOException {
		if (!StringUtilities.isEmpty(xml)) {
			Document document = parse(new ByteArrayInputStream(xml.trim().getBytes("UTF-8")));
			trimWhiteSpace(document.getDocumentElement());
			xml = getXmlDataFromDocument(document);
		}
		return xml;
	}

	/**
	 * Trims every text node in the subtree depth-first; whitespace-only text becomes empty, so
	 * indentation from the source is dropped before reformatting, while CDATA content is left
	 * alone.
	 */
	private static void trimWhiteSpace(Node node) {
	
		NodeList children = node.getChildNodes();
		int length = children.getLength();
		
		for (int i = 0; i < length; ++i) {
			Node child = children.item(i);
			
			if (child.getNodeType() == Node.TEXT_NODE) {
				child.setTextContent(child.getTextContent().trim());
			}
			
			trimWhiteSpace(child);
		}
	}
}
