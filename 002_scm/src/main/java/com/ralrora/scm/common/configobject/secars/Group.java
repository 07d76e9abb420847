/*
 * Models one group element of a configuration schema: a GUID, an Action that is either Refresh or
 * Change, a low-bandwidth flag, and two ordered lists of child packages, ClientPackage and
 * AlternateClientPackage. It is filled either by a SAX-style parser, which calls initByAttributes
 * for the attributes and placeSonObject for each child, or from a DOM element through
 * importFromElement. It is written out either as a DOM element by exportToElement or as UTF-8 text
 * by doSerialize, and both writers call validate first. Each setter and adder throws an Error once
 * setReadonly has been called, and setReadonly passes the lock down to every child package.
 */
package com.ralrora.scm.common.configobject.secars;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

/**
 * This class is used for the 'Group' definition.
 */
public class Group extends AbstractSchema {
   /**
    * Codes stored in action; 0 and 1 are the only values getActionValue can turn back into text,
    * as Refresh and Change.
    */
   public final static Integer Refresh = Integer.valueOf(0);
   public final static Integer Change = Integer.valueOf(1);

   private static final long serialVersionUID = 1L;
   /**
    * All three attributes are required by validate and stay null until set or parsed.
    */
   private String gUID;
   private Integer action;
   private Boolean isLowBandwidth;

   /**
    * Registers an empty ChildGroup for each child kind under its SecarsConstants code. The count,
    * index and list getters look these up and call methods on the result, so both groups must
    * exist from the start.
    */
   public Group() {
      children.put(SecarsConstants.CLIENT_PACKAGE, new ChildGroup(0, Integer.MAX_VALUE));
      children.put(SecarsConstants.ALTERNATE_CLIENT_PACKAGE, new ChildGroup(0, Integer.MAX_VALUE));
   }

   public String getObjectTypeName() {
      return "Group";
   }

   public String getGUID() {
      return this.gUID;
   }

   public void setGUID(String value) {
      if(isReadonly()) {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }

      this.gUID = value;
   }

   public Integer getAction() {
      return this.action;
   }

   /**
    * Turns the stored code back into its attribute text. A null action gives null, and any code
    * other than 0 or 1 raises ValidationException. setAction lets such a code through, so action 2
    * is stored without complaint but then fails here and therefore fails export and serialization.
    */
   public String getActionValue() throws ValidationException {
      if(this.action == null) {
         return null;
      }

      String s = null;
      switch(this.action.intValue()){
         case 0 : s="Refresh"; break;
         case 1 : s="Change"; break;
         default : throw new ValidationException("Group/Action: invalid attribute value:"+this.action+"!");
      }

      return s;
   }

   public void setAction(Integer value) {
      if(isReadonly()) {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }

      this.action = value;
   }

   /**
    * Only the exact, case-sensitive words Refresh and Change are accepted; refresh, an empty
    * string or null throws ValidationException and leaves action unchanged.
    */
   public void setActionValue(String value) throws ValidationException {
      if(isReadonly()) {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      if("Refresh".equals(value)) {
         this.action = Refresh;
      } else if("Change".equals(value)) {
         this.action = Change;
      } else {
         throw new ValidationException("Group/Action: invalid attribute value:"+value+"!");
      }
   }

   /**
    * Returns a fixed default of TRUE; it does not read the isLowBandwidth field, which stays null
    * until set or parsed.
    */
   public Boolean getDefisLowBandwidth() {
      return Boolean.TRUE;
   }

   public Boolean getisLowBandwidth() {
      return this.isLowBandwidth;
   }

   public void setisLowBandwidth(Boolean value) {
      if(isReadonly()) {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }

      this.isLowBandwidth = value;
   }

   public void addClientPackage(ClientPackage value){
      if(isReadonly()) {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      addChild(value);
   }

   public void addClientPackage(int index, ClientPackage value) {
      if(isReadonly()) {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      addChild(index, value);
   }

   /**
    * Builds a new Vector on each call, so adding to or removing from the result does not change
    * this group; use the add and remove methods instead.
    */
   public Vector<ClientPackage> getClientPackage(){
      Vector<ClientPackage> v = new Vector<ClientPackage>();
      for(Transportable c : children.get(SecarsConstants.CLIENT_PACKAGE)) {
         v.add((ClientPackage)c);
      }

      return v;
   }

   public int getClientPackageCount(){
      ChildGroup childGroup = children.get(SecarsConstants.CLIENT_PACKAGE);
      return childGroup.size();
   }

   public ClientPackage getClientPackage(int index){
      ChildGroup childGroup = children.get(SecarsConstants.CLIENT_PACKAGE);
      return (ClientPackage)childGroup.get(index);
   }

   public void setClientPackage(int index,ClientPackage value){
      if(isReadonly()) {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      setChild(index, value);
   }

   public void removeClientPackage(ClientPackage value){
      removeChild(value);
   }

   public void addAlternateClientPackage(AlternateClientPackage value){
      if(isReadonly()) {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      addChild(value);
   }

   public void addAlternateClientPackage(int index, AlternateClientPackage value){
      if(isReadonly()) {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      addChild(index, value);
   }

   public Vector<AlternateClientPackage> getAlternateClientPackage(){
      Vector<AlternateClientPackage> v = new Vector<AlternateClientPackage>();
      for(Transportable c : children.get(SecarsConstants.ALTERNATE_CLIENT_PACKAGE)) {
         v.add((AlternateClientPackage)c);
      }

      return v;
   }

   public int getAlternateClientPackageCount(){
      ChildGroup childGroup = children.get(SecarsConstants.ALTERNATE_CLIENT_PACKAGE);
      return childGroup.size();
   }

   public AlternateClientPackage getAlternateClientPackage(int index){
      ChildGroup childGroup = children.get(SecarsConstants.ALTERNATE_CLIENT_PACKAGE);
      return (AlternateClientPackage)childGroup.get(index);
   }

   public void setAlternateClientPackage(int index, AlternateClientPackage value){
      if(isReadonly()) {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      setChild(index,value);
   }

   public void removeAlternateClientPackage(AlternateClientPackage value){
      removeChild(value);
   }

   public int getObjectType() {
      return SecarsConstants.GROUP;
   }

   /**
    * Checks only that the three attributes are present, in the order GUID, Action, isLowBandwidth,
    * reporting the first one missing; it does not check the action code or the children.
    */
   public void validate() throws ValidationException {
      if(this.gUID == null) {
         throw new ValidationException("Group/GUID: attribute is required!");
      }
      if(this.action == null) {
         throw new ValidationException("Group/Action: attribute is required!");
      }
      if(this.isLowBandwidth == null) {
         throw new ValidationException("Group/isLowBandwidth: attribute is required!");
      }
   }

   /**
    * Called for each parsed child. Runtime and checked exceptions from the adders are wrapped in
    * SAXException, and a child of any other type is ignored without error.
    */
   public void placeSonObject(AbstractSchema sonObject) throws SAXException {
      if(sonObject instanceof ClientPackage) {
         try {
            addClientPackage((ClientPackage)sonObject);
            return;
         } catch(RuntimeException e) {
            throw new SAXException(e);
         } catch(Exception e) {
            throw new SAXException(e);
         }
      }
      if(sonObject instanceof AlternateClientPackage) {
         try {
            addAlternateClientPackage((AlternateClientPackage)sonObject);
            return;
         } catch(RuntimeException e) {
            throw new SAXException(e);
         } catch(Exception e) {
            throw new SAXException(e);
         }
      }
   }

   public void putTextContent(String tContent) throws SAXException {
   }

   /**
    * Reads GUID, Action and isLowBandwidth in that order, stopping at the first one missing;
    * fields read before the failure keep their new values. GUID and the flag are assigned directly
    * rather than through the setters. Any exception, including ValidationException from
    * setActionValue, reaches the caller as a SAXException.
    */
   public void initByAttributes(Attributes attris) throws SAXException {
      try {
         String value;
         value = attris.getValue("GUID");
         if(value == null) {
            throw new ValidationException("Group/GUID: attribute is required!");
         }
         this.gUID = value;
         value = attris.getValue("Action");
         if(value == null) {
            throw new ValidationException("Group/Action: attribute is required!");
         }
         setActionValue(value);
         value = attris.getValue("isLowBandwidth");
         if(value == null) {
            throw new ValidationException("Group/isLowBandwidth: attribute is required!");
         }
         // Only the exact string 1 means true; 0, true or an empty value all give FALSE.
         this.isLowBandwidth = ("1".equals(value))? Boolean.TRUE:Boolean.FALSE;
      } catch(RuntimeException e) {
         throw new SAXException(e);
      } catch(Exception e) {
         throw new SAXException(e);
      }
   }

   /**
    * Locks this group first, then each child present now. Each count is read once before its loop,
    * so the loops cover exactly the children held at this moment.
    */
   public void setReadonly() {
      super.setReadonly();
      int objCnt;
      objCnt = getClientPackageCount();
      for(int i=0;i<objCnt;i++) {
         getClientPackage(i).setReadonly();
      }
      objCnt = getAlternateClientPackageCount();
      for(int i=0;i<objCnt;i++) {
         getAlternateClientPackage(i).setReadonly();
      }
   }

   public void checkIntegrity() throws SAXException {
      // No content; No special integrity
   }

   /**
    * Rejects any element not named Group before touching fields, then reads the attributes by the
    * same rules as initByAttributes, but lets ValidationException through unwrapped.
    */
   public void importFromElement(Element element) throws ValidationException {
      if(!"Group".equals(element.getNodeName())) {
         throw new ValidationException("Group: can't import element("+element.getNodeName()+")!");
      }
      String value;
      value = XMLHelper.getAttribute(element, "GUID");
      if(value == null) {
         throw new ValidationException("Group/GUID: attribute is required!");
      }
      this.gUID = value;
      value = XMLHelper.getAttribute(element, "Action");
      if(value == null) {
         throw new ValidationException("Group/Action: attribute is required!");
      }
      setActionValue(value);
      value = XMLHelper.getAttribute(element, "isLowBandwidth");
      if(value == null) {
         throw new ValidationException("Group/isLowBandwidth: attribute is required!");
      }
      this.isLowBandwidth = ("1".equals(value))? Boolean.TRUE:Boolean.FALSE;

      // Children are imported kind by kind: all ClientPackage elements first, then all
      // AlternateClientPackage elements. Each child is fully imported before it is added, so a
      // failing child throws after the earlier ones are already in place.
      ArrayList<Element> v;
      v = XMLHelper.getChildElementByName(element, "ClientPackage");
      for(int i=0;i<v.size();i++){
         ClientPackage clientPackageObj = new ClientPackage();
         clientPackageObj.importFromElement(v.get(i));
         addClientPackage(clientPackageObj);
      }

      v = XMLHelper.getChildElementByName(element, "AlternateClientPackage");
      for(int i=0;i<v.size();i++){
         AlternateClientPackage alternateClientPackageObj = new AlternateClientPackage();
         alternateClientPackageObj.importFromElement(v.get(i));
         addAlternateClientPackage(alternateClientPackageObj);
      }
   }

   /**
    * Because validate throws on any missing attribute, the null checks below always pass and all
    * three attributes are written. The flag is written as 1 or 0, which importFromElement reads
    * back unchanged.
    */
   public Element exportToElement(Document doc) throws ValidationException {
      validate();
      Element element = doc.createElement("Group");
      if(this.gUID != null) {
         element.setAttribute("GUID",this.gUID);
      }
      if(this.action != null) {
         element.setAttribute("Action",getActionValue());
      }
      if(this.isLowBandwidth != null) {
         element.setAttribute("isLowBandwidth",this.isLowBandwidth.booleanValue()?"1":"0");
      }

      // Children are appended in the order getChildren returns them, and each exports its own
      // subtree.
      Vector<?> v = getChildren();
      for(int i=0;i<v.size();i++){
         Transportable t = (Transportable)v.get(i);
         element.appendChild(t.exportToElement(doc));
      }
      return element;
   }

   /**
    * Writes the same element as text. The start tag is built in a buffer, trimmed, and written as
    * UTF-8 bytes. It is then either closed as an empty element or followed by each child's own
    * serialization and a closing tag.
    */
   public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
      try {
         validate();

         StringBuffer strAttrs;
         strAttrs = new StringBuffer("<Group ");
         if(this.gUID != null) {
            // GUID passes through checkXMLContent; Action needs no such step because
            // getActionValue can only return Refresh or Change.
            strAttrs.append("GUID=\"").append(AbstractSchema.checkXMLContent(this.gUID)).append("\" ");
         }
         if(this.action != null) {
            strAttrs.append("Action=\"").append(getActionValue()).append("\" ");
         }
         if(this.isLowBandwidth != null) {
            strAttrs.append("isLowBandwidth=").append(this.isLowBandwidth.booleanValue()?"\"1\" ":"\"0\" ");
         }
         // NameSpace is written only when the inherited nameSpace is non-blank, and unlike GUID it
         // is appended as stored.
         if(nameSpace != null && nameSpace.trim().length() > 0) {
            strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
         }
         // trim drops the space left after the last attribute. For example, with the flag FALSE
         // and no namespace, the tag so far ends in isLowBandwidth="0" and the /> or > follows
         // directly.
         os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

         // With no children the tag is closed as <Group .../>; otherwise > is written, each child
         // serializes itself in getChildren order, and </Group> ends the element.
         boolean closed = false;
         Vector<?> v = getChildren();
         int cNum = v.size();
         if(cNum > 0) {
            os_for_xml_generating.write('>');
            closed = true;
            for(int i=0;i<v.size();i++){
               Transportable t = (Transportable)v.get(i);
               t.doSerialize(os_for_xml_generating);
            }
         }
         if(!closed){
            os_for_xml_generating.write("/>".getBytes("UTF-8"));
         }else{
            os_for_xml_generating.write("</Group>".getBytes("UTF-8"));
         }
         return;
      } catch(IOException e) {
         throw new ValidationException(e.getMessage());
      }
   }
}
