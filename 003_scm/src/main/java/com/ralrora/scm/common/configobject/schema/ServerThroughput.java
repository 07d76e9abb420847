/*
 * Holds fourteen optional per-second integer settings for a server-throughput configuration object
 * and moves them between XML and memory. Values enter through the SAX path (initByAttributes, with
 * placeSonObject collecting ObsoleteItem children) or through the DOM path (importFromElement).
 * They leave through exportToElement as a DOM Element, or through doSerialize as UTF-8 bytes
 * written straight to a stream. A null field means the attribute is absent: import leaves such a
 * field unchanged, and both export paths omit it. Setters refuse changes once setReadonly has run,
 * and setReadonly passes the same state on to each obsolete item held.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A ConfigObject in the "schema" namespace whose own state is the fourteen Integer fields below,
 * plus the obsolete items and children kept by the base class. Each field maps to one XML
 * attribute whose name is the field name with its first letter capitalised, for example
 * heartBeatPerSecond and HeartBeatPerSecond.
 */
public class ServerThroughput extends ConfigObject {
    private static final long serialVersionUID = 1L;
	
    //attribute
    private Integer clientRequestFailurePerSecond;
    /**
     * All fourteen rate fields are boxed Integers so that null can stand for an absent attribute.
     * The two import methods assign a field only when its attribute is present, and the two export
     * methods write only non-null fields. Any int value, including zero and negatives, is
     * accepted, because validate() checks nothing.
     */
    private Integer heartBeatPerSecond;
    private Integer profileDownloadPerSecond;
    private Integer idsDownloadPerSecond;
    private Integer learnedAppPerSecond;
    private Integer agentInfoUpdatePerSecond;
    private Integer agentSecurityLogPerSecond;
    private Integer agentSystemLogPerSecond;
    private Integer agentTrafficLogPerSecond;
    private Integer agentPacketLogPerSecond;
    private Integer agentBehaviorLogPerSecond;
    private Integer enforcerSystemLogPerSecond;
    private Integer enforcerTrafficLogPerSecond;
    private Integer enforcerClientLogPerSecond;
    
    /**
     * Constructor
     */
    public ServerThroughput() {
        // Delegates with needInit set to true, so a plain construction always runs init().
        this (true);
    }
    
    /**
     * Passing false skips init() and leaves the object with only the namespace set by this class.
     * nameSpace is assigned first, so it is already in place when init() runs.
     */
    public ServerThroughput(boolean needInit){
        // doSerialize later writes this value as the NameSpace attribute, and does so only while
        // it is non-blank.
        nameSpace = "schema";
        if (needInit)
            init();
    }
    
    /**
     * Returns the same text that the import and export paths in this class use as the element
     * name.
     */
    public String getObjectTypeName() {
        return "ServerThroughput";
    }
    
    /**
     * Each getter returns the stored Integer as it is, which is null when the attribute was never
     * read or set.
     */
    public Integer getOptClientRequestFailurePerSecond() {
        return clientRequestFailurePerSecond;
    }
        
    /**
     * The readonly guard throws java.lang.Error rather than an Exception, so a caller's catch
     * (Exception) will not stop it. The object is marked dirty before the new value is stored, and
     * passing null removes the attribute from later exports. The other thirteen setters follow
     * this same pattern.
     */
    public void setOptClientRequestFailurePerSecond( Integer value ) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        clientRequestFailurePerSecond = value;
    }
    
    public Integer getOptHeartBeatPerSecond() {
        return heartBeatPerSecond;
    }
    
    /**
     * When the guard fires, the Error is thrown before setDirty(), so a readonly object is neither
     * marked dirty nor changed.
     */
    public void setOptHeartBeatPerSecond( Integer value ) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        heartBeatPerSecond = value;
    }
    
    public Integer getOptProfileDownloadPerSecond() {
        return profileDownloadPerSecond;
    }
    
    public void setOptProfileDownloadPerSecond( Integer value ) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        profileDownloadPerSecond = value;
    }
    
    public Integer getOptIdsDownloadPerSecond() {
        return idsDownloadPerSecond;
    }
    
    public void setOptIdsDownloadPerSecond( Integer value ) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        idsDownloadPerSecond = value;
    }
    
    public Integer getOptLearnedAppPerSecond() {
        return learnedAppPerSecond;
    }
    
    public void setOptLearnedAppPerSecond( Integer value ) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        learnedAppPerSecond = value;
    }
    
    public Integer getOptAgentInfoUpdatePerSecond() {
        return agentInfoUpdatePerSecond;
    }
    
    public void setOptAgentInfoUpdatePerSecond( Integer value ) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        agentInfoUpdatePerSecond = value;
    }
    
    public Integer getOptAgentSecurityLogPerSecond() {
        return agentSecurityLogPerSecond;
    }
    
    public void setOptAgentSecurityLogPerSecond( Integer value ) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        agentSecurityLogPerSecond = value;
    }
    
    public Integer getOptAgentSystemLogPerSecond() {
        return agentSystemLogPerSecond;
    }
    
    public void setOptAgentSystemLogPerSecond( Integer value ) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        agentSystemLogPerSecond = value;
    }
    
    public Integer getOptAgentTrafficLogPerSecond() {
        return agentTrafficLogPerSecond;
    }
    
    public void setOptAgentTrafficLogPerSecond( Integer value ) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        agentTrafficLogPerSecond = value;
    }
    
    public Integer getOptAgentPacketLogPerSecond() {
        return agentPacketLogPerSecond;
    }
    
    public void setOptAgentPacketLogPerSecond( Integer value ) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        agentPacketLogPerSecond = value;
    }
    
    public Integer getOptAgentBehaviorLogPerSecond() {
        return agentBehaviorLogPerSecond;
    }
    
    public void setOptAgentBehaviorLogPerSecond( Integer value ) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        agentBehaviorLogPerSecond = value;
    }
    
    public Integer getOptEnforcerSystemLogPerSecond() {
        return enforcerSystemLogPerSecond;
    }
    
    public void setOptEnforcerSystemLogPerSecond( Integer value ) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        enforcerSystemLogPerSecond = value;
    }
    
    public Integer getOptEnforcerTrafficLogPerSecond() {
        return enforcerTrafficLogPerSecond;
    }
    
    public void setOptEnforcerTrafficLogPerSecond( Integer value ) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        enforcerTrafficLogPerSecond = value;
    }
    
    public Integer getOptEnforcerClientLogPerSecond() {
        return enforcerClientLogPerSecond;
    }
    
    public void setOptEnforcerClientLogPerSecond( Integer value ) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        enforcerClientLogPerSecond = value;
    }
    
    
    /**
     * Fixed type code for this object kind, paired with the name returned by getObjectTypeName.
     */
    public int getObjectType() {
        return 179;
    }
    
    
    /**
     * Has an empty body, so the validate() calls at the start of exportToElement and doSerialize
     * never reject any combination of field values.
     */
    public void validate() throws ValidationException {
    }

    /**
     * Called with each parsed child during SAX building. Only ObsoleteItem children are kept: each
     * is added to the base list and followed by setClean(false). Any other child type falls
     * through and is dropped without an error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject );
            setClean(false);
            return;
        }
    }

    /**
     * Character data inside a ServerThroughput element is ignored, so whitespace or stray text
     * never fails a parse.
     */
    public void putTextContent(String tContent) throws org.xml.sax.SAXException {
        //ServerThroughput need not any text content!
    }

    /**
     * Reads each of the fourteen attributes by its exact name. A missing attribute leaves its
     * field as it was, and a present one must parse with the Integer string constructor. For
     * example, "500" stores 500, while "5k" or "" raises NumberFormatException, which becomes a
     * ValidationException naming the attribute and the text. Fields parsed before a failing
     * attribute keep their new values, because nothing is rolled back.
     */
    public void initByAttributes(org.xml.sax.Attributes attris ) throws org.xml.sax.SAXException {
        try {
            /*************************** optional attribute ************************/
            String value = attris.getValue("ClientRequestFailurePerSecond");
            if ( value != null ) {
                try {
                    clientRequestFailurePerSecond = new Integer(value);
                } catch (Exception e) {
                    // The message carries both the attribute path and the raw text, so a failed
                    // parse can be traced without a debugger.
                    throw new ValidationException( "ServerThroughput/ClientRequestFailurePerSecond: invalid attribute value:"+value+"! "+e.getMessage() );
                }
            }//end if
            
            value = attris.getValue("HeartBeatPerSecond");
            if ( value != null ) {
                try {
                    heartBeatPerSecond = new Integer(value);
                } catch (Exception e) {
                    throw new ValidationException( "ServerThroughput/HeartBeatPerSecond: invalid attribute value:"+value+"! "+e.getMessage() );
                }
            }//end if
            
            value = attris.getValue("ProfileDownloadPerSecond");
            if ( value != null ) {
                try {
                    profileDownloadPerSecond = new Integer(value);
                } catch (Exception e) {
                    throw new ValidationException( "ServerThroughput/ProfileDownloadPerSecond: invalid attribute value:"+value+"! "+e.getMessage() );
                }
            }//end if
            
            value = attris.getValue("IdsDownloadPerSecond");
            if ( value != null ) {
                try {
                    idsDownloadPerSecond = new Integer(value);
                } catch (Exception e) {
                    throw new ValidationException( "ServerThroughput/IdsDownloadPerSecond: invalid attribute value:"+value+"! "+e.getMessage() );
                }
            }//end if
            
            value = attris.getValue("LearnedAppPerSecond");
            if ( value != null ) {
                try {
                    learnedAppPerSecond = new Integer(value);
                } catch (Exception e) {
                    throw new ValidationException( "ServerThroughput/LearnedAppPerSecond: invalid attribute value:"+value+"! "+e.getMessage() );
                }
            }//end if
            
            value = attris.getValue("AgentInfoUpdatePerSecond");
            if ( value != null ) {
                try {
                    agentInfoUpdatePerSecond = new Integer(value);
                } catch (Exception e) {
                    throw new ValidationException( "ServerThroughput/AgentInfoUpdatePerSecond: invalid attribute value:"+value+"! "+e.getMessage() );
                }
            }//end if
            
            value = attris.getValue("AgentSecurityLogPerSecond");
            if ( value != null ) {
                try {
                    agentSecurityLogPerSecond = new Integer(value);
                } catch (Exception e) {
                    throw new ValidationException( "ServerThroughput/AgentSecurityLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage() );
                }
            }//end if
            
            value = attris.getValue("AgentSystemLogPerSecond");
            if ( value != null ) {
                try {
                    agentSystemLogPerSecond = new Integer(value);
                } catch (Exception e) {
                    throw new ValidationException( "ServerThroughput/AgentSystemLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage() );
                }
            }//end if
            
            value = attris.getValue("AgentTrafficLogPerSecond");
            if ( value != null ) {
                try {
                    agentTrafficLogPerSecond = new Integer(value);
                } catch (Exception e) {
                    throw new ValidationException( "ServerThroughput/AgentTrafficLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage() );
                }
            }//end if
            
            value = attris.getValue("AgentPacketLogPerSecond");
            if ( value != null ) {
                try {
                    agentPacketLogPerSecond = new Integer(value);
                } catch (Exception e) {
                    throw new ValidationException( "ServerThroughput/AgentPacketLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage() );
                }
            }//end if
            
            value = attris.getValue("AgentBehaviorLogPerSecond");
            if ( value != null ) {
                try {
                    agentBehaviorLogPerSecond = new Integer(value);
                } catch (Exception e) {
                    throw new ValidationException( "ServerThroughput/AgentBehaviorLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage() );
                }
            }//end if
            
            value = attris.getValue("EnforcerSystemLogPerSecond");
            if ( value != null ) {
                try {
                    enforcerSystemLogPerSecond = new Integer(value);
                } catch (Exception e) {
                    throw new ValidationException( "ServerThroughput/EnforcerSystemLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage() );
                }
            }//end if
            
            value = attris.getValue("EnforcerTrafficLogPerSecond");
            if ( value != null ) {
                try {
                    enforcerTrafficLogPerSecond = new Integer(value);
                } catch (Exception e) {
                    throw new ValidationException( "ServerThroughput/EnforcerTrafficLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage() );
                }
            }//end if
            
            value = attris.getValue("EnforcerClientLogPerSecond");
            if ( value != null ) {
                try {
                    enforcerClientLogPerSecond = new Integer(value);
                } catch (Exception e) {
                    throw new ValidationException( "ServerThroughput/EnforcerClientLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage() );
                }
            }//end if
            
            //read element value
            readElement( attris );
        } catch( Exception e ) {
            // Every failure reaches the SAX caller wrapped in a SAXException, as the signature
            // allows only that type. This includes the ValidationExceptions thrown above and
            // anything raised by readElement.
            throw new org.xml.sax.SAXException( e );
        }
    }
    
    /**
     * Marks this object readonly through the base class and then marks each obsolete item, so both
     * these setters and the items refuse changes afterwards. Children returned by getChildren are
     * not visited by this loop.
     */
    public void setReadonly() {
        super.setReadonly();

        //handle all obsolete items
        for( int i=0; i < getObsoleteItemCount(); i++ ) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * Has an empty body, so the integrity check after a SAX parse never throws for this type.
     */
    public void checkIntegrity() throws org.xml.sax.SAXException {
    }

    /**
     * The DOM counterpart of initByAttributes. The element name must be exactly ServerThroughput,
     * and the same fourteen attributes are then parsed by the same rules. Obsolete items are
     * rebuilt from ObsoleteItem child elements, and readElement runs last before the object is
     * marked not clean. Unlike the SAX path, errors surface directly as ValidationException and
     * are not wrapped.
     */
    public void importFromElement(Element element) throws ValidationException {
        // getNodeName returns the qualified name, so a prefixed element such as x:ServerThroughput
        // is rejected here.
        if( !"ServerThroughput".equals(element.getNodeName()) ) {
            throw new ValidationException( "ServerThroughput: can't import element("+element.getNodeName()+")!" );
        }

        // XMLHelper.getAttribute is checked for null in the same way as attris.getValue on the SAX
        // path, so whenever it returns null the field keeps its current value.
        String value = XMLHelper.getAttribute(element, "ClientRequestFailurePerSecond");
        if (value != null) {
            try {
                clientRequestFailurePerSecond = new Integer(value);
            } catch (Exception e) {
                throw new ValidationException("ServerThroughput/ClientRequestFailurePerSecond: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        
        value = XMLHelper.getAttribute(element, "HeartBeatPerSecond");
        if (value != null) {
            try {
                heartBeatPerSecond = new Integer(value);
            } catch (Exception e) {
                throw new ValidationException("ServerThroughput/HeartBeatPerSecond: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        
        value = XMLHelper.getAttribute(element, "ProfileDownloadPerSecond");
        if (value != null) {
            try {
                profileDownloadPerSecond = new Integer(value);
            } catch (Exception e) {
                throw new ValidationException("ServerThroughput/ProfileDownloadPerSecond: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        
        value = XMLHelper.getAttribute(element, "IdsDownloadPerSecond");
        if (value != null) {
            try {
                idsDownloadPerSecond = new Integer(value);
            } catch (Exception e) {
                throw new ValidationException("ServerThroughput/IdsDownloadPerSecond: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        
        value = XMLHelper.getAttribute(element, "LearnedAppPerSecond");
        if (value != null) {
            try {
                learnedAppPerSecond = new Integer(value);
            } catch (Exception e) {
                throw new ValidationException("ServerThroughput/LearnedAppPerSecond: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        
        value = XMLHelper.getAttribute(element, "AgentInfoUpdatePerSecond");
        if (value != null) {
            try {
                agentInfoUpdatePerSecond = new Integer(value);
            } catch (Exception e) {
                throw new ValidationException("ServerThroughput/AgentInfoUpdatePerSecond: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        
        value = XMLHelper.getAttribute(element, "AgentSecurityLogPerSecond");
        if (value != null) {
            try {
                agentSecurityLogPerSecond = new Integer(value);
            } catch (Exception e) {
                throw new ValidationException("ServerThroughput/AgentSecurityLogPerSecond: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        
        value = XMLHelper.getAttribute(element, "AgentSystemLogPerSecond");
        if (value != null) {
            try {
                agentSystemLogPerSecond = new Integer(value);
            } catch (Exception e) {
                throw new ValidationException("ServerThroughput/AgentSystemLogPerSecond: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        
        value = XMLHelper.getAttribute(element, "AgentTrafficLogPerSecond");
        if (value != null) {
            try {
                agentTrafficLogPerSecond = new Integer(value);
            } catch (Exception e) {
                throw new ValidationException("ServerThroughput/AgentTrafficLogPerSecond: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        
        value = XMLHelper.getAttribute(element, "AgentPacketLogPerSecond");
        if (value != null) {
            try {
                agentPacketLogPerSecond = new Integer(value);
            } catch (Exception e) {
                throw new ValidationException("ServerThroughput/AgentPacketLogPerSecond: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        
        value = XMLHelper.getAttribute(element, "AgentBehaviorLogPerSecond");
        if (value != null) {
            try {
                agentBehaviorLogPerSecond = new Integer(value);
            } catch (Exception e) {
                throw new ValidationException("ServerThroughput/AgentBehaviorLogPerSecond: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        
        value = XMLHelper.getAttribute(element, "EnforcerSystemLogPerSecond");
        if (value != null) {
            try {
                enforcerSystemLogPerSecond = new Integer(value);
            } catch (Exception e) {
                throw new ValidationException("ServerThroughput/EnforcerSystemLogPerSecond: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        
        value = XMLHelper.getAttribute(element, "EnforcerTrafficLogPerSecond");
        if (value != null) {
            try {
                enforcerTrafficLogPerSecond = new Integer(value);
            } catch (Exception e) {
                throw new ValidationException("ServerThroughput/EnforcerTrafficLogPerSecond: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        
        value = XMLHelper.getAttribute(element, "EnforcerClientLogPerSecond");
        if (value != null) {
            try {
                enforcerClientLogPerSecond = new Integer(value);
            } catch (Exception e) {
                throw new ValidationException("ServerThroughput/EnforcerClientLogPerSecond: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        
        //import other sub elements that can be put into this schema
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName( element, "ObsoleteItem");
        // Each ObsoleteItem child needs a DeletedI attribute, or the whole import fails. DeletedT
        // is optional, and when present it must parse as a long, for example "12345". Items added
        // before a failing one stay in the list, and the attributes assigned above stay set.
        for( int i=0; i < obsoleteItems.size(); i++ ) {
            Element e = (Element)obsoleteItems.get(i);
            //import ObsoleteItem
            String deletedI = XMLHelper.getAttribute( e, "DeletedI");
            if ( deletedI == null ) {
                throw new ValidationException( "ServerThroughput/ObsoleteItem/DeletedI: element is require!" );
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI );

            String deletedT = XMLHelper.getAttribute( e, "DeletedT");
            // When DeletedT is absent, setDeletedT is not called, so the item keeps whatever value
            // its constructor gave it.
            if ( deletedT != null ) {
                try {
                    obItem.setDeletedT( Long.parseLong(deletedT));
                } catch( Exception ex ) {
                    throw new ValidationException( "ServerThroughput/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage() );
                }
            }
            addObsoleteItem(obItem);
        }

        //read element's attributes and text
        readElement( element );
        // Marks the object as not clean only after all data, including the obsolete items, has
        // been applied. Any exception thrown earlier skips this call.
        setClean(false);
    }
    
    /**
     * Builds a DOM element in a fixed order: validation, the non-null attributes, one exported
     * element per child from getChildren, one ObsoleteItem element per obsolete item, and finally
     * updateElement on the finished element. Only the element is created; it is returned to the
     * caller and not attached to the document.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        //complete object validate
        validate();

        Element element = doc.createElement("ServerThroughput");

        //put attributes
        if (clientRequestFailurePerSecond != null)
            element.setAttribute("ClientRequestFailurePerSecond", clientRequestFailurePerSecond.toString());
        if (heartBeatPerSecond != null)
            element.setAttribute("HeartBeatPerSecond", heartBeatPerSecond.toString());
        if (profileDownloadPerSecond != null)
            element.setAttribute("ProfileDownloadPerSecond", profileDownloadPerSecond.toString());
        if (idsDownloadPerSecond != null)
            element.setAttribute("IdsDownloadPerSecond", idsDownloadPerSecond.toString());
        if (learnedAppPerSecond != null)
            element.setAttribute("LearnedAppPerSecond", learnedAppPerSecond.toString());
        if (agentInfoUpdatePerSecond != null)
            element.setAttribute("AgentInfoUpdatePerSecond", agentInfoUpdatePerSecond.toString());
        if (agentSecurityLogPerSecond != null)
            element.setAttribute("AgentSecurityLogPerSecond", agentSecurityLogPerSecond.toString());
        if (agentSystemLogPerSecond != null)
            element.setAttribute("AgentSystemLogPerSecond", agentSystemLogPerSecond.toString());
        if (agentTrafficLogPerSecond != null)
            element.setAttribute("AgentTrafficLogPerSecond", agentTrafficLogPerSecond.toString());
        if (agentPacketLogPerSecond != null)
            element.setAttribute("AgentPacketLogPerSecond", agentPacketLogPerSecond.toString());
        if (agentBehaviorLogPerSecond != null)
            element.setAttribute("AgentBehaviorLogPerSecond", agentBehaviorLogPerSecond.toString());
        if (enforcerSystemLogPerSecond != null)
            element.setAttribute("EnforcerSystemLogPerSecond", enforcerSystemLogPerSecond.toString());
        if (enforcerTrafficLogPerSecond != null)
            element.setAttribute("EnforcerTrafficLogPerSecond", enforcerTrafficLogPerSecond.toString());
        if (enforcerClientLogPerSecond != null)
            element.setAttribute("EnforcerClientLogPerSecond", enforcerClientLogPerSecond.toString());
        
        //generate other sub elements that is belong to this schema
        Vector v=getChildren();
        for (int i = 0; i < v.size(); i++) {
            // Each child must implement Transportable, or this cast throws ClassCastException,
            // which is not a ValidationException.
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        //handle obsolete item
        for( int i=0; i < getObsoleteItemCount(); i++ ) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute( "DeletedI", o.getDeletedI() );
            // A DeletedT of -1 is treated as unset and left out, so such items export with only
            // DeletedI.
            if ( o.getDeletedT() != -1 )
                e.setAttribute( "DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }

        // Runs last, so it sees the element with all attributes and child elements already in
        // place.
        updateElement(element);
        return element;
    }

    /**
     * Same as the two-argument form with appendMetadata false, so no Metadata element is written.
     */
    public void doSerialize( java.io.OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Writes the element as UTF-8 directly to the stream rather than building a DOM tree. The
     * output is an opening tag with the non-null rate attributes, the non-blank namespace and the
     * four _i, _t, _d and _v attributes. Then come any children and obsolete items, an optional
     * Metadata element, and finally either the self-closing form or an end tag.
     */
    public void doSerialize( java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            //complete object validate
            validate();

            // The opening tag is built in a StringBuffer with a trailing space after each
            // attribute; trim() below drops the last space before '>' or "/>" follows.
            StringBuffer strAttrs = new StringBuffer("<ServerThroughput ");
            if (clientRequestFailurePerSecond != null) {
                strAttrs.append("ClientRequestFailurePerSecond=\"").append(clientRequestFailurePerSecond.toString()).append("\" ");
            }
            if (heartBeatPerSecond != null) {
                strAttrs.append("HeartBeatPerSecond=\"").append(heartBeatPerSecond.toString()).append("\" ");
            }
            if (profileDownloadPerSecond != null) {
                strAttrs.append("ProfileDownloadPerSecond=\"").append(profileDownloadPerSecond.toString()).append("\" ");
            }
            if (idsDownloadPerSecond != null) {
                strAttrs.append("IdsDownloadPerSecond=\"").append(idsDownloadPerSecond.toString()).append("\" ");
            }
            if (learnedAppPerSecond != null) {
                strAttrs.append("LearnedAppPerSecond=\"").append(learnedAppPerSecond.toString()).append("\" ");
            }
            if (agentInfoUpdatePerSecond != null) {
                strAttrs.append("AgentInfoUpdatePerSecond=\"").append(agentInfoUpdatePerSecond.toString()).append("\" ");
            }
            if (agentSecurityLogPerSecond != null) {
                strAttrs.append("AgentSecurityLogPerSecond=\"").append(agentSecurityLogPerSecond.toString()).append("\" ");
            }
            if (agentSystemLogPerSecond != null) {
                strAttrs.append("AgentSystemLogPerSecond=\"").append(agentSystemLogPerSecond.toString()).append("\" ");
            }
            if (agentTrafficLogPerSecond != null) {
                strAttrs.append("AgentTrafficLogPerSecond=\"").append(agentTrafficLogPerSecond.toString()).append("\" ");
            }
            if (agentPacketLogPerSecond != null) {
                strAttrs.append("AgentPacketLogPerSecond=\"").append(agentPacketLogPerSecond.toString()).append("\" ");
            }
            if (agentBehaviorLogPerSecond != null) {
                strAttrs.append("AgentBehaviorLogPerSecond=\"").append(agentBehaviorLogPerSecond.toString()).append("\" ");
            }
            if (enforcerSystemLogPerSecond != null) {
                strAttrs.append("EnforcerSystemLogPerSecond=\"").append(enforcerSystemLogPerSecond.toString()).append("\" ");
            }
            if (enforcerTrafficLogPerSecond != null) {
                strAttrs.append("EnforcerTrafficLogPerSecond=\"").append(enforcerTrafficLogPerSecond.toString()).append("\" ");
            }
            if (enforcerClientLogPerSecond != null) {
                strAttrs.append("EnforcerClientLogPerSecond=\"").append(enforcerClientLogPerSecond.toString()).append("\" ");
            }

            //namespace
            if ( nameSpace != null && nameSpace.trim().length() > 0 ) {
                strAttrs.append( "NameSpace=\"").append(nameSpace).append("\" ");
            }

            //i,t,d,v attributes
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            // Together with _i, these four come from the base getters and are written
            // unconditionally after the namespace, so each serialized element carries them.
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            //output attributes for current element
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Records whether '>' has been written. It makes sure '>' is written at most once, and
            // it decides whether the element ends with "/>" or with an end tag.
            boolean closed = false;
            //generate other sub elements that is belong to this schema
            Vector v=getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // Example: with two children and no obsolete items, cNum is 2, so '>' is written, both
            // children serialize themselves in order, and the element later ends with
            // </ServerThroughput>.
            if ( cNum > 0 || oNum > 0 ) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    // Children are written through the one-argument doSerialize, so appendMetadata
                    // is not passed on to them.
                    t.doSerialize(os_for_xml_generating);
                }

                //handle all obsolete items
                for( int i=0; i < getObsoleteItemCount(); i++ ) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            //try append metadata element
            if ( appendMetadata ) {
                // Metadata is written only when appendMetadata is true and the base returns
                // non-null metadata. If no child or obsolete item has opened the element yet, '>'
                // is written here first so that the Metadata element sits inside it.
                MetadataAttributes metadata = getMetadataAttributes();
                if ( metadata != null ) {
                    if ( !closed ) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }

                    //append Metadata Element
                    StringBuffer metaStr = new StringBuffer( "<Metadata ChechSum=\"" );
                    metaStr.append(metadata.getChecksum()).append("\"");
                    // Owner is optional and omitted when null, while the checksum attribute is
                    // always written.
                    if ( metadata.getOwner() != null ) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            // Example: with all fields null, no children, no obsolete items and no metadata, the
            // output is one self-closing tag holding NameSpace="schema" (unless the namespace was
            // changed) and the four underscore attributes.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write( "</ServerThroughput>".getBytes("UTF-8"));
            }
        } catch( java.io.IOException e ) {
            // Only the IOException message is kept, and the stream may already hold a partly
            // written element when this is thrown.
            throw new ValidationException( e.getMessage() );
        }
    }

}
