/*
 * Holds an ordered list of RadiusServerGroup children in the "enforcer" namespace and moves it
 * between object form and XML. During SAX parsing placeSonObject receives finished children,
 * importFromElement rebuilds them from a DOM element, and the add and set methods let callers edit
 * the list; all of these work on the one ChildGroup created in the constructor. setReadonly locks
 * this object and then each group, after which the add and set methods throw an Error.
 * exportToElement and doSerialize both call validate first, which is empty here, and then emit the
 * children in getChildren() order.
 */
package com.ralrora.scm.common.configobject.enforcer;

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

public class RadiusSection extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    public RadiusSection(){
         nameSpace = "enforcer";

         // All RadiusServerGroup accessors below read the group stored under key 393259, so that
         // key must match in every one of them.
         children.put(393259, new ChildGroup(0 , Integer.MAX_VALUE));

    }

    public String getObjectTypeName() {
        return "RadiusSection";
    }

    /**
     * Add one RadiusServerGroup child
     *
     * @see RadiusServerGroup
     */
    public void addRadiusServerGroup(RadiusServerGroup value) {
        if(isReadonly()) {
            // A java.lang.Error rather than an Exception, so it is not converted to a SAXException
            // by placeSonObject and propagates directly to whoever tried the change.
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    /**
     * Add one RadiusServerGroup child in the specified position
     *
     * @see RadiusServerGroup
     */
    public void addRadiusServerGroup(int index, RadiusServerGroup value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     *  Return all RadiusServerGroups.
     *
     *  @see RadiusSection
     */
    public Vector<RadiusServerGroup> getRadiusServerGroup() {
        // Builds a new Vector on each call; changing that Vector does not change the stored
        // children, though the group objects in it are the same instances.
        Vector<RadiusServerGroup> v = new Vector<RadiusServerGroup>();
        for (Transportable son : children.get(393259)) {
            RadiusServerGroup obj = (RadiusServerGroup)son;
            v.add(obj);
        }

        return v;
    }

    public int getRadiusServerGroupCount() {
        ChildGroup childGroup = children.get(393259);

        return childGroup.size();
    }

    /**
     *  Return the RadiusServerGroup at the specified position.
     *
     *  @see RadiusSection
     */
    public RadiusServerGroup getRadiusServerGroup(int index) {
        ChildGroup childGroup = children.get(393259);

        // The cast relies on this group holding only RadiusServerGroup objects, which is what the
        // typed add and set methods put there.
        return (RadiusServerGroup) childGroup.get(index);
    }

    /**
     *  Change the specified RadiusServerGroup by new one.
     *
     *  @see RadiusSection
     */
    public void setRadiusServerGroup(int index, RadiusServerGroup value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    /**
     *  Delete the specified RadiusServerGroup.
     *
     *  @see RadiusSection
     */
    public void removeRadiusServerGroup(RadiusServerGroup value) {
        removeChild(value);
    }

    public int getObjectType() {
        return 393257;
    }

    public void validate() throws ValidationException {

    }

    /**
     *  Add subnode by type
     */
    public void placeSonObject(AbstractSchema sonObject)
        throws SAXException {

        // Children of any other type are dropped without an error.
        if(sonObject instanceof RadiusServerGroup) {
            try {
                // Any failure while adding, other than the readonly Error, is rethrown as a
                // SAXException so the parser callback can report it.
                addRadiusServerGroup((RadiusServerGroup) sonObject);
            }
            catch(RuntimeException e) {
                throw new SAXException(e);
            }
            catch(Exception e) {
                throw new SAXException(e);
            }
        }
    }

    /**
     *  Add text content
     */
    public void putTextContent(String tContent) throws SAXException {
        //do nothing
    }

    public void initByAttributes(Attributes attris) throws SAXException {
    //do nothing
    }

    public void setReadonly() {
        // Locks this object first, then calls setReadonly on each RadiusServerGroup by index, with
        // the count taken once before the loop.
        super.setReadonly();
        int objCnt;
        objCnt = getRadiusServerGroupCount();
        for (int i = 0; i < objCnt; i++)
                getRadiusServerGroup(i).setReadonly();

    }

    public void checkIntegrity() throws SAXException {

    }

    public void importFromElement(Element element) throws ValidationException {
        // Only an element named exactly RadiusSection is accepted; anything else fails before a
        // child is created.
        if(!"RadiusSection".equals(element.getNodeName())){
            throw new ValidationException("RadiusSection: can't import element("+element.getNodeName()+")!");
        }
         // Each matching child element is turned into a new RadiusServerGroup, imported, then
         // added; an exception part way leaves the earlier groups in place, and on a read-only
         // object the first add throws an Error.
         ArrayList<Element> v = XMLHelper.getChildElementByName(element, "RadiusServerGroup");
         for(int i=0;i<v.size();i++){
         RadiusServerGroup radiusServerGroupObj = new RadiusServerGroup();
         radiusServerGroupObj.importFromElement(v.get(i));
         addRadiusServerGroup(radiusServerGroupObj);
    }

  }

  public Element exportToElement(Document doc) throws ValidationException{
     // Runs before the element is created; it performs no checks in this class.
     validate();
     
     Element element = doc.createElement("RadiusSection");

    Transportable t ;
    // Each child exports its own element, appended in getChildren() order; no NameSpace attribute
    // is set here, whereas doSerialize writes one.
    Vector<?> v = getChildren();
    for(int i=0;i< v.size();i++){
        t = (Transportable) v.get(i);
        element.appendChild(t.exportToElement(doc));
    }
    return element;

  }

   public void doSerialize(OutputStream os_for_xml_generating)
        throws ValidationException {
     try {
        validate();

        // The start tag is built without its closing bracket, since the choice between > and />
        // waits for the child count.
        StringBuffer strAttrs = new StringBuffer("<RadiusSection ");

            if(nameSpace != null && nameSpace.trim().length() > 0){
            strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
        }


        // trim strips the trailing space after the last attribute; with nameSpace "enforcer" the
        // bytes written are <RadiusSection NameSpace="enforcer" and nothing else yet.
        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      Transportable t ;
      boolean closed= false;
      Vector<?> v = getChildren();

      int cNum = v.size();
      // With at least one child the start tag is closed, each child writes itself, and a matching
      // end tag follows; with none the tag is closed as empty with />.
      if(cNum > 0){
          os_for_xml_generating.write('>');
          closed = true;
          for(int i=0;i<v.size();i++){
              t = (Transportable) v.get(i);
              t.doSerialize(os_for_xml_generating);
          }
      }


      if(closed == false){
          os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }else{
          os_for_xml_generating.write("</RadiusSection>".getBytes("UTF-8"));
      }
     }catch(IOException e){
         // The IOException is reduced to its message, and output already written to the stream is
         // not undone.
         throw new ValidationException(e.getMessage());
     }

   }
  
}
