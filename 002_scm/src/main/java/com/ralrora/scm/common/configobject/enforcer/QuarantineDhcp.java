/*
 * Holds an ordered list of DhcpServer children under the "enforcer" namespace and converts it to
 * and from XML. Children come in through placeSonObject during SAX parsing, through
 * importFromElement from a DOM element, or through the add and set methods, and all of them land
 * in the single ChildGroup the constructor registers. After setReadonly the add and set methods
 * throw an Error, and the flag is handed to each DhcpServer child. exportToElement builds a DOM
 * element and doSerialize writes UTF-8 markup to a stream, both after calling validate, which
 * checks nothing in this class.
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

public class QuarantineDhcp extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    public QuarantineDhcp(){
         nameSpace = "enforcer";

         // Every DhcpServer accessor below looks up this same key 393285, so the key here and in
         // those methods has to stay identical.
         children.put(393285, new ChildGroup(0 , Integer.MAX_VALUE));

    }

    public String getObjectTypeName() {
        return "QuarantineDhcp";
    }

    /**
     * Add one DhcpServer child
     *
     * @see DhcpServer
     */
    public void addDhcpServer(DhcpServer value) {
        if(isReadonly()) {
            // This is a java.lang.Error, not an Exception, so the catch blocks in placeSonObject
            // do not wrap it in a SAXException; it reaches the caller as is.
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    /**
     * Add one DhcpServer child in the specified position
     *
     * @see DhcpServer
     */
    public void addDhcpServer(int index, DhcpServer value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     *  Return all DhcpServers.
     *
     *  @see QuarantineDhcp
     */
    public Vector<DhcpServer> getDhcpServer() {
        // A new Vector is filled on every call, so adding to or removing from the result leaves
        // the stored children untouched; only the DhcpServer objects themselves are shared.
        Vector<DhcpServer> v = new Vector<DhcpServer>();
        for (Transportable son : children.get(393285)) {
            DhcpServer obj = (DhcpServer)son;
            v.add(obj);
        }

        return v;
    }

    public int getDhcpServerCount() {
        ChildGroup childGroup = children.get(393285);

        return childGroup.size();
    }

    /**
     *  Return the DhcpServer at the specified position.
     *
     *  @see QuarantineDhcp
     */
    public DhcpServer getDhcpServer(int index) {
        ChildGroup childGroup = children.get(393285);

        return (DhcpServer) childGroup.get(index);
    }

    /**
     *  Change the specified DhcpServer by new one.
     *
     *  @see QuarantineDhcp
     */
    public void setDhcpServer(int index, DhcpServer value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    /**
     *  Delete the specified DhcpServer.
     *
     *  @see QuarantineDhcp
     */
    public void removeDhcpServer(DhcpServer value) {
        removeChild(value);
    }

    public int getObjectType() {
        return 393284;
    }

    public void validate() throws ValidationException {

    }

    /**
     *  Add subnode by type
     */
    public void placeSonObject(AbstractSchema sonObject)
        throws SAXException {

        // Objects of any other type are ignored without an error, so they never become children.
        if(sonObject instanceof DhcpServer) {
            try {
                // Both catch blocks turn a failure into a SAXException so it fits the parser
                // callback's signature; the readonly Error bypasses them.
                addDhcpServer((DhcpServer) sonObject);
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
        super.setReadonly();
        int objCnt;
        // Marks this object first, then passes the flag to each DhcpServer by index, using the
        // count read once before the loop.
        objCnt = getDhcpServerCount();
        for (int i = 0; i < objCnt; i++)
                getDhcpServer(i).setReadonly();

    }

    public void checkIntegrity() throws SAXException {

    }

    public void importFromElement(Element element) throws ValidationException {
        // Rejects any element whose tag is not exactly QuarantineDhcp before anything is added.
        if(!"QuarantineDhcp".equals(element.getNodeName())){
            throw new ValidationException("QuarantineDhcp: can't import element("+element.getNodeName()+")!");
        }
         // Each matching child element becomes a fresh DhcpServer that imports itself and is then
         // added; if one fails, the servers added before it stay in this object, and on a
         // read-only object the first add throws an Error.
         ArrayList<Element> v = XMLHelper.getChildElementByName(element, "DhcpServer");
         for(int i=0;i<v.size();i++){
         DhcpServer dhcpServerObj = new DhcpServer();
         dhcpServerObj.importFromElement(v.get(i));
         addDhcpServer(dhcpServerObj);
    }

  }

  public Element exportToElement(Document doc) throws ValidationException{
     // Called before the element is built, in the same place doSerialize calls it; here it checks
     // nothing.
     validate();
     
     Element element = doc.createElement("QuarantineDhcp");

    Transportable t ;
    // Children are appended in getChildren() order, each producing its own element; the NameSpace
    // value is not set on this element, unlike in doSerialize.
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

        // The opening tag is left without its closing bracket, because whether it ends in > or />
        // depends on the child count checked below.
        StringBuffer strAttrs = new StringBuffer("<QuarantineDhcp ");

            if(nameSpace != null && nameSpace.trim().length() > 0){
            strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
        }


        // trim removes the trailing space after the last attribute, so with nameSpace "enforcer"
        // and no children the output is <QuarantineDhcp NameSpace="enforcer"/>.
        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      Transportable t ;
      boolean closed= false;
      Vector<?> v = getChildren();

      int cNum = v.size();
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
          os_for_xml_generating.write("</QuarantineDhcp>".getBytes("UTF-8"));
      }
     }catch(IOException e){
         // Only the IOException's message is kept, and any bytes already written stay in the
         // stream.
         throw new ValidationException(e.getMessage());
     }

   }
  
}
