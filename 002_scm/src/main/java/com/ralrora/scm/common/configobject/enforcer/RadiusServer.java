/*
 * Describes one RadiusServer entry of the "enforcer" namespace as a set of attributes: four
 * required ones (FriendlyName, Host, AuthPort, SharedSecret) and two optional integers (Timeout,
 * Retry). The same attributes are read from SAX Attributes in initByAttributes or from a DOM
 * element in importFromElement, with the same required checks and integer parsing in both.
 * validate enforces the required four before exportToElement builds a DOM element or doSerialize
 * writes the tag as UTF-8 bytes. The setters refuse changes after setReadonly, but both import
 * methods assign the fields directly.
 */
package com.ralrora.scm.common.configobject.enforcer;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RadiusServer extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    /**
     * Descriptive name for this server.
     */
    private String friendlyName;
    /**
     * IP address or host name of the radius server.
     */
    private String host;
    /**
     * Port to authenticate against.
     */
    private Integer authPort;
    /**
     * Shared secret of the radius server.
     */
    private String sharedSecret;
    /**
     * Optional timeout value.
     */
    private Integer timeout;
    /**
     * Optional number of retries.
     */
    private Integer retry;

    /**
     * Registers no child group, unlike the container classes; this object carries only attributes.
     */
    public RadiusServer(){
         nameSpace = "enforcer";

    }

    public String getObjectTypeName() {
        return "RadiusServer";
    }

    /**
     * Get the value of FriendlyName.
     */
    public String getFriendlyName() {
        return friendlyName; 
    }

    /**
     * Set the value of FriendlyName.
     *  @see RadiusServer
     */
    public void setFriendlyName(String value) {
        // Every setter throws this Error once the object is read-only; null is accepted and only
        // caught later by validate for the required fields.
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.friendlyName = value;
         
    }
    /**
     * Get the value of Host.
     */
    public String getHost() {
        return host; 
    }

    /**
     * Set the value of Host.
     *  @see RadiusServer
     */
    public void setHost(String value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.host = value;
         
    }
    /**
     * Get the value of AuthPort.
     */
    public Integer getAuthPort() {
        return authPort; 
    }

    /**
     * Set the value of AuthPort.
     *  @see RadiusServer
     */
    public void setAuthPort(Integer value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.authPort = value;
         
    }
    /**
     * Get the value of SharedSecret.
     */
    public String getSharedSecret() {
        return sharedSecret; 
    }

    /**
     * Set the value of SharedSecret.
     *  @see RadiusServer
     */
    public void setSharedSecret(String value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.sharedSecret = value;
         
    }
    /**
     * Get the value of Timeout.
     */
    public Integer getOptTimeout() {
        // Returns null when no Timeout was set or imported.
        return timeout; 
    }

    /**
     * Set the value of Timeout.
     *  @see RadiusServer
     */
    public void setOptTimeout(Integer value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.timeout = value;
         
    }
    /**
     * Get the value of Retry.
     */
    public Integer getOptRetry() {
        return retry; 
    }

    /**
     * Set the value of Retry.
     *  @see RadiusServer
     */
    public void setOptRetry(Integer value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.retry = value;
         
    }

    public int getObjectType() {
        return 393258;
    }

    /**
     *  If any of the required attributes is missing,
     *  an exception with detail info will be thrown.
     */
    public void validate() throws ValidationException {
        // Only null is rejected, so an empty string passes; Timeout and Retry may stay null.
        if (friendlyName == null){
            throw new ValidationException("RadiusServer/FriendlyName: attribute is required!");
        }
        if (host == null){
            throw new ValidationException("RadiusServer/Host: attribute is required!");
        }
        if (authPort == null){
            throw new ValidationException("RadiusServer/AuthPort: attribute is required!");
        }
        if (sharedSecret == null){
            throw new ValidationException("RadiusServer/SharedSecret: attribute is required!");
        }

    }

    /**
     *  Add subnode by type
     */
    public void placeSonObject(AbstractSchema sonObject)
        throws SAXException {

       
    }

    /**
     *  Add text content
     */
    public void putTextContent(String tContent) throws SAXException {
        //do nothing
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        // The SAX path: each attribute is read in a fixed order and written straight into its
        // field without the readonly check, so when a later attribute fails, the fields set before
        // it keep their new values.
        try {
            String value;
            value = attris.getValue("FriendlyName");
            if (value == null){
                throw new ValidationException("RadiusServer/FriendlyName: attribute is required!");
            }
            friendlyName = value;
            value = attris.getValue("Host");
            if (value == null){
                throw new ValidationException("RadiusServer/Host: attribute is required!");
            }
            host = value;
            value = attris.getValue("AuthPort");
            if (value == null){
                throw new ValidationException("RadiusServer/AuthPort: attribute is required!");
            }
            try {
                // Integer.valueOf takes any int, including negatives like "-1", with no range
                // check; "18x" throws a NumberFormatException, which the next catch turns into a
                // ValidationException naming the bad value.
                authPort = Integer.valueOf(value);
            }
            catch (RuntimeException e) {
                throw new ValidationException("RadiusServer/AuthPort: invalid attribute value:" +value+"! "+ e.getMessage());
            }
            catch (Exception e) {
                throw new ValidationException("RadiusServer/AuthPort: invalid attribute value:" +value+"! "+ e.getMessage());
            }
            value = attris.getValue("SharedSecret");
            if (value == null){
                throw new ValidationException("RadiusServer/SharedSecret: attribute is required!");
            }
            sharedSecret = value;
            // When Timeout is absent the field is not touched, so it keeps any value it already
            // had instead of being reset to null; Retry below behaves the same way.
            value = attris.getValue("Timeout");
            if (value != null){
            try {
                timeout = Integer.valueOf(value);
            }
            catch (RuntimeException e) {
                throw new ValidationException("RadiusServer/Timeout: invalid attribute value:" +value+"! "+ e.getMessage());
            }
            catch (Exception e) {
                throw new ValidationException("RadiusServer/Timeout: invalid attribute value:" +value+"! "+ e.getMessage());
            }
            }
            value = attris.getValue("Retry");
            if (value != null){
            try {
                retry = Integer.valueOf(value);
            }
            catch (RuntimeException e) {
                throw new ValidationException("RadiusServer/Retry: invalid attribute value:" +value+"! "+ e.getMessage());
            }
            catch (Exception e) {
                throw new ValidationException("RadiusServer/Retry: invalid attribute value:" +value+"! "+ e.getMessage());
            }
            }

        }catch(RuntimeException e){
            // Every ValidationException raised above ends up here or in the next catch and is
            // wrapped in a SAXException, the only checked exception this callback declares.
            throw new SAXException(e);
        }
        catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * There are no children to pass the flag to, so only this object is marked.
     */
    public void setReadonly() {
        super.setReadonly();
        
    }

    public void checkIntegrity() throws SAXException {

    }

    /**
     * The DOM counterpart of initByAttributes: same tag check, same required and optional
     * attributes, same parsing, but errors leave as ValidationException instead of SAXException.
     */
    public void importFromElement(Element element) throws ValidationException {
        if(!"RadiusServer".equals(element.getNodeName())){
            throw new ValidationException("RadiusServer: can't import element("+element.getNodeName()+")!");
        }
           String value ;
           value = XMLHelper.getAttribute(element, "FriendlyName");
           if(value==null){
               throw new ValidationException("RadiusServer/FriendlyName: attribute is required!");
           }
            friendlyName = value;
           value = XMLHelper.getAttribute(element, "Host");
           if(value==null){
               throw new ValidationException("RadiusServer/Host: attribute is required!");
           }
            host = value;
           value = XMLHelper.getAttribute(element, "AuthPort");
           if(value==null){
               throw new ValidationException("RadiusServer/AuthPort: attribute is required!");
           }
            try{
                // As in the SAX path, any int string is accepted; a non-numeric value produces a
                // ValidationException containing the raw text.
                authPort = Integer.valueOf(value);
            }
            catch (RuntimeException e) {
                throw new ValidationException("RadiusServer/AuthPort: invalid attribute value:" +value+"! "+ e.getMessage());
            }
            catch (Exception e) {
                throw new ValidationException("RadiusServer/AuthPort: invalid attribute value:" +value+"! "+ e.getMessage());
            }
           value = XMLHelper.getAttribute(element, "SharedSecret");
           if(value==null){
               throw new ValidationException("RadiusServer/SharedSecret: attribute is required!");
           }
            sharedSecret = value;
           value = XMLHelper.getAttribute(element, "Timeout");
           // An absent optional attribute leaves the field as it was; a present but unparsable one
           // is caught as an Exception and reported.
           if(value!=null){
                try{
                timeout = Integer.valueOf(value);
                    }
                    catch (Exception e) {
                        throw new ValidationException("RadiusServer/Timeout: invalid attribute value:" +value+"! "+ e.getMessage());
                    }
           }
           value = XMLHelper.getAttribute(element, "Retry");
           if(value!=null){
                try{
                retry = Integer.valueOf(value);
                    }
                    catch (Exception e) {
                        throw new ValidationException("RadiusServer/Retry: invalid attribute value:" +value+"! "+ e.getMessage());
                    }
           }

  }

  public Element exportToElement(Document doc) throws ValidationException{
     // validate has already ensured the four required fields are non-null, so of the checks below
     // only those on timeout and retry can skip an attribute.
     validate();
     
     Element element = doc.createElement("RadiusServer");
     if(friendlyName != null)
     element.setAttribute("FriendlyName",friendlyName);
     if(host != null)
     element.setAttribute("Host",host);
     if(authPort != null)
     element.setAttribute("AuthPort",authPort.toString());
     if(sharedSecret != null)
     element.setAttribute("SharedSecret",sharedSecret);
     if(timeout != null)
     element.setAttribute("Timeout",timeout.toString());
     if(retry != null)
     element.setAttribute("Retry",retry.toString());

    Transportable t ;
    // Nothing in this class adds children; when getChildren() is empty the returned element
    // carries attributes only.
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

        // Attributes are written in a fixed order, each only when its field is non-null.
        StringBuffer strAttrs = new StringBuffer("<RadiusServer ");

            if(friendlyName != null){
            // String fields go through checkXMLContent before being placed between quotes, while
            // the integers and NameSpace are appended as they are.
            strAttrs.append("FriendlyName=\"").append(checkXMLContent(friendlyName)).append("\" ");
            }
            if(host != null){
            strAttrs.append("Host=\"").append(checkXMLContent(host)).append("\" ");
            }
            if(authPort != null){
            strAttrs.append("AuthPort=\"").append(authPort.toString()).append("\" ");
            }
            if(sharedSecret != null){
            strAttrs.append("SharedSecret=\"").append(checkXMLContent(sharedSecret)).append("\" ");
            }
            if(timeout != null){
            strAttrs.append("Timeout=\"").append(timeout.toString()).append("\" ");
            }
            if(retry != null){
            strAttrs.append("Retry=\"").append(retry.toString()).append("\" ");
            }

            // NameSpace appears only in this stream form; exportToElement does not set it.
            if(nameSpace != null && nameSpace.trim().length() > 0){
            strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
        }

        // trim removes the space after the last attribute; with timeout 5 and no retry the tag so
        // far ends in Timeout="5" NameSpace="enforcer" with no Retry attribute.
        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      Transportable t ;
      boolean closed= false;
      Vector<?> v = getChildren();

      int cNum = v.size();
      // With no children the tag is closed as empty with />; otherwise the children are written
      // between > and </RadiusServer>.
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
          os_for_xml_generating.write("</RadiusServer>".getBytes("UTF-8"));
      }
     }catch(IOException e){
         // The IOException becomes a ValidationException with only its message, and bytes already
         // written remain in the stream.
         throw new ValidationException(e.getMessage());
     }

   }
  
}
