package com.ralrora.scm.common.configobject;

import com.ralrora.scm.common.configobject.agent.AgentObjectManager;
import com.ralrora.scm.common.configobject.report.ReportObjectManager;
import com.ralrora.scm.common.configobject.rpc.RpcObjectManager;
import com.ralrora.scm.common.configobject.schema.SchemaObjectManager;
import com.ralrora.scm.common.configobject.table.TableObjectManager;
import com.ralrora.scm.hi.library.HiObjectManager;
import com.ralrora.scm.util.StringUtilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * XML serialization and schema navigation for configuration objects.
 */
public abstract class AbstractSchema implements Transportable, Serializable, Cloneable
{
   private static final long serialVersionUID = 1L;
   /**
    * Namespace to ObjectManager registry, filled by the static block. readXML(Document) and
    * getObjectByName pick the manager by the root's NameSpace attribute. Registering an existing
    * namespace again replaces its manager.
    */
   private static final HashMap<String, ObjectManager> nameMap = new HashMap<String, ObjectManager>();
   /**
    * Insertion order is the order in which getChildren, clear and clone visit the groups. add, set
    * and removeChild assume a group exists for the child's type and throw NullPointerException
    * when it does not.
    */
   protected LinkedHashMap<Integer, ChildGroup> children = new LinkedHashMap<Integer, ChildGroup>();   // ChildGroups keyed by object type
   protected String nameSpace;

   private AbstractSchema parent;
   private boolean isReadonly = false;

   static {
      registerObjectManager("rpc", new RpcObjectManager());
      registerObjectManager("schema", new SchemaObjectManager());
      registerObjectManager("table", new TableObjectManager());
      registerObjectManager("agent", new AgentObjectManager());
      registerObjectManager("report", new ReportObjectManager());
      registerObjectManager("hi", new HiObjectManager());
   }

   /**
    * Create a XML Document as returned by <code>XMLHelper.newDocument()</code>
    *
    * @return Document XML Document
    */
   public Document getDocument()
      throws java.io.IOException, ValidationException
   {
      Document doc = XMLHelper.newDocument();
      Element root = exportToElement(doc);
      // The NameSpace attribute is what readXML(Document) uses to find the ObjectManager when the
      // document is read back.
      root.setAttribute("NameSpace", nameSpace);
      doc.appendChild(root);
	
      return doc;
   }

   /**
    * Write XML version of document to given output stream
    */
   public void writeXML(OutputStream os)
      throws java.io.IOException, ValidationException
   {
      Document doc = getDocument();
      XMLHelper.serialize(doc, os);
   }

   public byte[] getBytes() throws java.io.IOException, ValidationException
   {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      // This goes through the SAX writer, not getDocument, so getString and hasSameValues use this
      // output.
      writeXMLSAX(bos);
      bos.close();
      return bos.toByteArray();
   }

   public void writeXMLSAX(OutputStream os)
      throws java.io.IOException, ValidationException
   {
      XMLHelper.serialize(os, this, false);
   }

   /**
    * Get String representation of our XML
    */
   public String getString() throws java.io.IOException, ValidationException
   {
      // Decoded as UTF-8, the same encoding readXML(String) uses to turn the text back into bytes.
      return new String(getBytes(), "UTF-8");
   }

   /**
    * Given an XML document, return correct child of AbstractSchema object based on type.
    * Also validates NameSpace and NodeName.
    *
    * @param doc XML Document
    */
   public static AbstractSchema readXML(Document doc)
      throws SAXException, java.io.IOException, ValidationException {
      // validate the NodeName
      Element e = doc.getDocumentElement();
      String objectTypeName = e.getNodeName();
      if (objectTypeName == null || objectTypeName.length() == 0)
         throw new ValidationException("Invalid node name: " + objectTypeName);

      // SchemaContainer is checked before the NameSpace lookup, so it is the one root that needs
      // no NameSpace attribute.
      if ("SchemaContainer".equals(objectTypeName)) {
         // we have the special case of SchemaContainers...
         SchemaContainer container = new SchemaContainer();
         container.importFromElement(e);
         return container;
      }

      // get NameSpace and verify we know it
      String nameSpace = e.getAttribute("NameSpace");
      if (nameSpace == null || nameSpace.length() == 0)
         throw new ValidationException("Invalid NameSpace: " + nameSpace);
      ObjectManager manager = nameMap.get(nameSpace);
      if (manager == null)
         throw new ValidationException("Invalid NameSpace (no object manager available): " + nameSpace);

      // create object based on type stored in NodeName
      AbstractSchema obj = manager.getObjectByName(objectTypeName, false);
      if (obj == null)
         throw new UnrecognizedTypeException(objectTypeName);

      obj.importFromElement(e);

      return obj;
   }

   /**
    * Escapes characters that are special in XML into entity form. CommandParameterHandler relies
    * on this for attribute values.
    */
   public static String checkXMLContent(String content) {
      // convert the character that is special to XML to its entity form, i.e 2 charcters '&amp;'
      return StringUtilities.to_xml_entities(content);
   }

   /**
    * Wraps text in a CDATA section. A "]]>" inside the text is split across two sections so it
    * cannot end the section early: "a]]>b" gives <![CDATA[a]]]]><![CDATA[>b]]>.
    */
   public static String toCDATASection(String content) {
      return "<![CDATA[" + content.replace("]]>", "]]]]><![CDATA[>") + "]]>";
   }

   /**
    * Given an XML document specified as an input stream, parse it with DOM and return
    * the correct AbstractSchema.
    */
   public static AbstractSchema readXMLDOM(InputStream is) throws SAXException, java.io.IOException, ValidationException
   {
      Document doc = XMLHelper.parse(is);
      return readXML(doc);
   }

   public static AbstractSchema readXMLDOM(byte buf[]) throws SAXException, java.io.IOException, ValidationException
   {
      return readXMLDOM(new ByteArrayInputStream(buf));
   }

   public static AbstractSchema readXMLDOM(String str) throws SAXException, java.io.IOException, ValidationException
   {
      return readXMLDOM(str.getBytes("UTF-8"));
   }
	
   /**
    * Given an XML document specified as an input stream, read it and return correct
    * AbstractSchema.
    * Using SAX XML paser to read XML
    */
   public static AbstractSchema readXML(InputStream is) throws SAXException, java.io.IOException, ValidationException {
      return XMLHelper.parseSAX(is);		
   }
	
   /**
    * Given an XML document specified as an input stream, read it and return correct
    * AbstractSchema.
    * Using SAX XML paser to read XML
    *
    * @param isReadonly whether the constructed object is read-only
    */
   public static AbstractSchema readXML(InputStream is, boolean isReadonly) throws SAXException, java.io.IOException, ValidationException {	
      return XMLHelper.parseSAX(is, isReadonly);		
   }


   public static AbstractSchema readXML(byte buf[]) throws SAXException, java.io.IOException, ValidationException
   {
      return readXML(new ByteArrayInputStream(buf));		
   }
	
   public static AbstractSchema readXML(byte buf[], boolean isReadonly) throws SAXException, java.io.IOException, ValidationException
   {
      return readXML(new ByteArrayInputStream(buf), isReadonly);		
   }


   /**
    * On a ValidationException this prints the trace and retries once after removing characters
    * that are not valid in XML 1.0. A second failure is rethrown with the stripped text in the
    * message. SAXException and IOException are never retried.
    */
   public static AbstractSchema readXML(String str) throws SAXException, java.io.IOException, ValidationException
   {
      AbstractSchema schema = null;
      try {
         schema = readXML(str.getBytes("UTF-8"));
      }
      catch (ValidationException e) {
         e.printStackTrace();
         String validXml = stripNonValidXMLCharacters(str);
         try {
            schema = readXML(validXml.getBytes("UTF-8"));
         }
         catch (ValidationException saxE){
            throw new ValidationException("SAXException "+saxE.getMessage()+" for string text: "+validXml);
         }
      }
      return schema;
   }
	
   public static AbstractSchema readXML(String str, boolean isReadonly) throws SAXException, java.io.IOException, ValidationException
   {
      return readXML(str.getBytes("UTF-8"), isReadonly);
   }

   /**
    * The retry only happens when bypassParseException is true. A failure on the stripped text
    * propagates unchanged.
    */
   public static AbstractSchema readXML(String str, boolean isReadOnly, boolean bypassParseException) throws SAXException, java.io.IOException, ValidationException
   {
      AbstractSchema schema = null;
      try {
         schema = readXML(str.getBytes("UTF-8"), isReadOnly);
      }
      catch (ValidationException e) {
         if (!bypassParseException)
            throw e;
         else {
            String validXml = stripNonValidXMLCharacters(str);
            schema = readXML(validXml.getBytes("UTF-8"), isReadOnly);
         }
      }
      return schema;
   }

   /**
    * Given a NameSpace retieve its objectManager.
    * 
    * @param nameSpace 
    */
   public static ObjectManager getObjectManager(String nameSpace) {
      return nameMap.get(nameSpace);
   }
   
   /**
    * Given a SAX Attributes from startElement, return a Hashable with all the attributes in QName as 
    * key and their values as values
    * An empty Hashtab will be returned if no attribute.
    */
   public static Hashtable<String, String> getAttributes(Attributes attributes) {
      // Hashtable rejects null keys and values, so an attribute with a null name or value is
      // dropped rather than failing. With no attributes the result is empty.
      Hashtable<String, String> attris = new Hashtable<String, String>();
      int len = attributes.getLength();
      for (int i = 0; i < len; i++) {
         String name = attributes.getQName(i);
         String value = attributes.getValue(i);
         if (name != null && value != null)
            attris.put(name, value);
      }
      return attris;
   }
   
   public void setParent(AbstractSchema parent) {
      this.parent = parent;
   }

   public AbstractSchema getParent() {
      return parent;
   }

   /**
    * Method for adding a valid child object to the children collection. NOTE: The child
    * is appended to list of children (for childGroups with multiple occurence) and it 
    * should be used as a last resort. 
    * 
    * @param value
    */
   public void addChild(AbstractSchema value) {
      // For a group with max <= 1 this replaces the existing child instead of appending to it.
      ChildGroup childGroup = children.get(new Integer(value.getObjectType()));
      childGroup.addChild(value);
      value.setParent(this);
   }

   /**
    * Method for inserting a valid child object to the children collection. 
    * NOTE: This insert method works only for ChildGroups configured with multi occurence.
    * 
    */
   public void addChild(int index, AbstractSchema value) {
      // Only groups with max > 1 accept an index. Other groups throw IllegalArgumentException.
      ChildGroup childGroup = children.get(new Integer(value.getObjectType()));
      childGroup.addChild(index, value);
      value.setParent(this);
   }

   public void setChild(AbstractSchema value) {
      ChildGroup childGroup = children.get(new Integer(value.getObjectType()));
      childGroup.setChild(value);
      value.setParent(this);
   }
	
   public void setChild(int index, AbstractSchema value) {
      ChildGroup childGroup = children.get(new Integer(value.getObjectType()));
      childGroup.setChild(index, value);
      value.setParent(this);
   }

   /**
    * Returns a new Vector with groups in map order. Changing the Vector does not change the
    * children.
    */
   public Vector<AbstractSchema> getChildren() {
      Vector<AbstractSchema> v = new Vector<AbstractSchema>();
      for (Iterator<Integer> i = children.keySet().iterator(); i.hasNext(); ) {
         ChildGroup obj = children.get(i.next());
         for (Iterator<Transportable> j = obj.iterator(); j.hasNext(); ) {
            v.add((AbstractSchema) j.next());
         }
      }
      return v;
   }

   /**
    * An unsupported type yields an empty Vector, while the getChild* queries below throw for it.
    */
   public Vector<AbstractSchema> getChildren(int objectType) {
      Vector<AbstractSchema> v = new Vector<AbstractSchema>();
      ChildGroup obj = children.get(new Integer(objectType));
      if (obj != null) {
         for (Iterator<Transportable> j = obj.iterator(); j.hasNext(); ) {
            v.add((AbstractSchema) j.next());
         }
      }
      return v;
   }
	
   /**
    * The removed child keeps its parent reference.
    */
   public void removeChild(AbstractSchema value) {
      ChildGroup childGroup = children.get(new Integer(value.getObjectType()));
      childGroup.removeChild(value);
   }
	
   /**
    * Method for querying ChildGroup specific configuration.
    * 
    * @param {int} childObjectType
    * @return {boolean} isOptional 
    */
   public boolean getChildOptional(int childObjectType) {
      // Throws IllegalArgumentException for a type this object has no ChildGroup for.
      ChildGroup childGroup = children.get(new Integer(childObjectType));
      if (childGroup == null)
         throw new IllegalArgumentException("ObjectType is not supported for this object!");
      return childGroup.isOptional();
   }
   
   /**
    * Method for querying ChildGroup specific configuration.
    * 
    * @param {int} childObjectType
    * @return {int} minOccurs 
    */
   public int getChildMinOccurs(int childObjectType) {
      ChildGroup childGroup = children.get(new Integer(childObjectType));
      if (childGroup == null)
         throw new IllegalArgumentException("ObjectType is not supported for this object!");
      return childGroup.getMinOccurs();
   }
   
   /**
    * Method for querying ChildGroup specific configuration.
    * 
    * @param {int} childObjectType
    * @return {int} maxOccurs 
    */
   public int getChildMaxOccurs(int childObjectType) {
      ChildGroup childGroup = children.get(new Integer(childObjectType));
      if (childGroup == null)
         throw new IllegalArgumentException("ObjectType is not supported for this object!");
      return childGroup.getMaxOccurs();
   }
	
   /**
    * Return {@link ObjectType}
    *
    * @return int
    */
   public abstract int getObjectType();

   /**
    * Return object type name
    */
   public abstract String getObjectTypeName();

   /**
    * Validate the <code>AbstractSchema</code> object against its attributes and contents
    *
    * @throws <code>ValidationException</code> A validation error has occurred
    */
   public abstract void validate() throws ValidationException;

   /**
    * Unlike readXML(Document), this returns null instead of throwing for an empty name, an empty
    * namespace or an unknown namespace.
    */
   public static AbstractSchema getObjectByName(String objectTypeName, String nameSpace) {
      if (objectTypeName == null || objectTypeName.length() == 0)
         return null;

      if ("SchemaContainer".equals(objectTypeName))
         return new SchemaContainer();

      // get NameSpace and verify we know it
      if (nameSpace == null || nameSpace.length() == 0)
         return null;

      ObjectManager manager = nameMap.get(nameSpace);
      if (manager == null)
         return null;

      return manager.getObjectByName(objectTypeName, true);
   }

   /**
    * Register an <code>ObjectManager</code> obj with given namespace
    *
    * @param nameSpace NameSpace (e.g. "schema")
    * @param manager Instance of <code>ObjectManager</code> that know about objects in this name space
    */
   public static void registerObjectManager(String nameSpace, ObjectManager manager) {
      nameMap.put(nameSpace, manager);
   }
	
   public void clear() {
      for (Iterator<Integer> i = children.keySet().iterator(); i.hasNext(); ) {
         ChildGroup obj = children.get(i.next());
         obj.clear();
      }
   }

   /**
    * SAX reading for config objects that have only the DOM methods (importFromElement and
    * exportToElement): the attributes and the child objects are gathered while the element is
    * read, and checkIntegrity, called at its end tag, imports them as one element.
    */
   private transient AttributesImpl saxAttributes;
   private transient Vector<AbstractSchema> saxSons;

   public void initByAttributes(Attributes attris) throws SAXException {
      saxAttributes = new AttributesImpl(attris);
      saxSons = new Vector<AbstractSchema>();
   }

   public void placeSonObject(AbstractSchema sonObject) throws SAXException {
      if (saxSons != null) {
         saxSons.add(sonObject);
      }
   }

   public void putTextContent(String tContent) throws SAXException {
   }

   public void checkIntegrity() throws SAXException {
      if (saxAttributes == null) {
         return;
      }
      try {
         Document doc = XMLHelper.newDocument();
         Element element = doc.createElement(getObjectTypeName());
         for (int i = 0; i < saxAttributes.getLength(); i++) {
            element.setAttribute(saxAttributes.getQName(i), saxAttributes.getValue(i));
         }
         for (AbstractSchema son : saxSons) {
            element.appendChild(son.exportToElement(doc));
         }
         saxAttributes = null;
         saxSons = null;
         importFromElement(element);
      } catch (ValidationException e) {
         throw new SAXException(e);
      }
   }

   /**
    * Writes the object as it is exported by <code>exportToElement</code>, plus its NameSpace,
    * without an XML declaration. Config objects that have their own stream writer override this.
    */
   public void doSerialize(OutputStream os) throws ValidationException {
      try {
         Document doc = XMLHelper.newDocument();
         Transformer transformer = TransformerFactory.newInstance().newTransformer();
         transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
         transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
         Element element = exportToElement(doc);
         // The name space is written as the generated writers write it, so the SAX reader can
         // find the object manager.
         if (nameSpace != null && nameSpace.trim().length() > 0) {
            element.setAttribute("NameSpace", nameSpace);
         }
         transformer.transform(new DOMSource(element), new StreamResult(os));
      } catch (TransformerException e) {
         throw new ValidationException(getClass().getSimpleName() + ": can't serialize: " + e.getMessage());
      }
   }

   /**
    * A wrapper for <code>doSerialize(OutputStream os)</code> to ignore <code>appendMetaData</code>.
    *
    * @see #doSerialize( OutputStream os )
    */
   public void doSerialize(OutputStream os, boolean appendMetadata) throws ValidationException {
      // appendMetadata is ignored. The call always delegates to the one-argument form.
      doSerialize(os);
   }

   /**
    * Shares the other object's map rather than copying it, so later changes show up in both
    * objects. Parents of the shared children are not updated.
    */
   public void copyChild(AbstractSchema schema) {
      this.children = schema.children;
   }

   public boolean isReadonly() {
      return isReadonly;
   }

   /**
    * Affects only this object. Use the two-argument form to reach the children as well.
    */
   public void setReadonly() {
      this.isReadonly = true;
   }
   
   public void setReadonly(boolean bReadOnly, boolean recursive) {
      this.isReadonly = bReadOnly;
      if (recursive) {
         for (AbstractSchema child : getChildren()) {
            child.setReadonly(bReadOnly, recursive);
         }
      }
   }
   
   /**
    * This method ensures that the output string has only
    * valid XML unicode characters as specified by the
    * XML 1.0 standard. This method will return an empty
    * String if the input is null or empty.
    *
    * @param in The String whose non-valid characters we want to remove.
    * @return The in String, stripped of non-valid characters.
    */
   public static String stripNonValidXMLCharacters(String in) {
      StringBuffer out = new StringBuffer(); // Used to hold the output.
      int current; // Used to reference the current character.
      if (StringUtilities.isEmpty(in))
         return ""; // vacancy test.
      for (int position = 0; position < in.length(); position += Character.charCount(current)) {
         current = in.codePointAt(position); // NOTE: this will allow supplemental characters
         if (current == 0x9 ||
             current == 0xA ||
             current == 0xD ||
             current >= 0x20 && current <= 0xD7FF ||
             current >= 0xE000 && current <= 0xFFFD ||
             current >= 0x10000 && current <= 0x10FFFF)
             out.append(Character.toChars(current));
      }
      return out.toString();
   }
   
   /**
    * The copy starts writable and without a parent. ChildGroup.clone clones each child, and those
    * clones are then re-parented to the copy, so nothing in the copy points back into this tree.
    */
   public Object clone() {
      try {
          AbstractSchema schema = (AbstractSchema)super.clone();
          schema.isReadonly = false;
          schema.parent = null;
          schema.children = new LinkedHashMap<Integer, ChildGroup>();
          for (Iterator<Map.Entry<Integer, ChildGroup>> i = children.entrySet().iterator(); i.hasNext(); ) {
             Map.Entry<Integer, ChildGroup> entry = i.next();
             ChildGroup obj = entry.getValue();
             Integer key = entry.getKey();
             schema.children.put(key, (ChildGroup) obj.clone());
             for (Object child : schema.children.get(key)) {
                if (child instanceof AbstractSchema) {
                   ((AbstractSchema)child).setParent(schema);
                }
             }
          }
          return schema; 
      } catch (CloneNotSupportedException e) { 
          // this shouldn't happen, since we are Cloneable
          throw new InternalError(e.getMessage());
      }
   }
   
   /**
    * Compares only the namespace and the children. For the children, ChildGroup.equals checks the
    * elements and also the min and max bounds. parent and the read-only flag are ignored.
    */
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (obj == null || !(obj instanceof AbstractSchema))
         return false;
      AbstractSchema other = (AbstractSchema)obj;
      if ((nameSpace != null && !nameSpace.equals(other.nameSpace)) || (nameSpace == null && other.nameSpace != null))
         return false;
      if (!children.equals(other.children))
         return false;
      return true;
   }
   
   /**
    * The constant value stays consistent with equals even though children are mutable. All
    * instances land in one hash bucket.
    */
   public int hashCode() {
      return 0;
   }
   
   /**
    * If serialization fails, this prints the default Object form to stdout and returns "".
    */
   public String toString() {
      String str;
      try {
         str = getString();
      } catch (Exception e) { 
         System.out.print(super.toString());
         str = "";
      }    
      return str;
   }
   
   /**
    * Used to compare schema diff between two String, which are generated from binary stream
    * @param schemaTarget
    * @return
    */
   public boolean hasSameValues(AbstractSchema schemaTarget) {
      // Removes numeric _t and _v attributes and ObsoleteItem elements from both serialized forms
      // before comparing them. For example, <X _v="3" A="1"/> and <X _v="7" A="1"/> compare as
      // equal. If either side fails to serialize, the result is false.
      boolean result = false;
      final String regexDecimal = "\\p{Digit}+";
      final String regexHexadecimal ="\\p{XDigit}+";
      final String regexT = "_t=\"" + regexDecimal + "\"";
      final String regexV = "_v=\"" + regexDecimal + "\"";
      final String regexObsoleteItem = "<ObsoleteItem DeletedI=\"" + regexHexadecimal + "\" DeletedT=\"" + regexDecimal + "\"/>";
      try {
         String schemaStrLocal = this.getString();
         String schemaStrTarget = schemaTarget.getString();
         schemaStrLocal = schemaStrLocal.replaceAll(regexT, "");
         schemaStrLocal = schemaStrLocal.replaceAll(regexV, "");
         schemaStrLocal = schemaStrLocal.replaceAll(regexObsoleteItem, "");
        
         schemaStrTarget = schemaStrTarget.replaceAll(regexT, "");
         schemaStrTarget = schemaStrTarget.replaceAll(regexV, "");
         schemaStrTarget = schemaStrTarget.replaceAll(regexObsoleteItem, "");
         result = schemaStrLocal.equals(schemaStrTarget);
      } catch (IOException e) {
         e.printStackTrace();
         System.out.print("Exception to compare schema difference, schema 1: "+this.toString()+", schema 2: "+schemaTarget.toString());
      } catch (ValidationException e) {
         e.printStackTrace();
         System.out.print("Exception to compare schema difference, schema 1: "+this.toString()+", schema 2: "+schemaTarget.toString());
      }
      return result;
   }
}
