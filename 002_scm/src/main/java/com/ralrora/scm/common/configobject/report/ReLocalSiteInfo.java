/*
 * Holds a set of Integer counts and per-second rates, plus two nested child objects, and converts
 * them between object form and XML in four ways: SAX parsing through initByAttributes and
 * placeSonObject, DOM import through importFromElement, DOM export through exportToElement, and
 * direct text output through doSerialize. Two Integer attributes and one ReServerInfoArray child
 * are required, while twelve Integer rates and one ReEnforcerInfoArray child are optional, with
 * null meaning absent. Child objects live in the inherited children map under the two keys the
 * constructor registers, and both child getters read that map. Every setter refuses changes once
 * setReadonly has run, and setReadonly passes the read-only state on to each attached child.
 * Export and serialization both call validate first, so an object lacking a required value is
 * never written.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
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
 * Each Integer field maps onto an XML attribute of the same name with a leading capital, for
 * example totalOnlineAgents to TotalOnlineAgents, and the two child groups map onto nested
 * elements named after their classes.
 */
public class ReLocalSiteInfo extends ConfigObject 
{
    private static final long serialVersionUID = 1L;
    /**
     * Null until a setter or a parse assigns it; validate throws while it is null, so
     * exportToElement and doSerialize fail too.
     */
    private Integer totalAgentsInstalled; // Required
    /**
     * Same rule as totalAgentsInstalled: demanded by validate, by initByAttributes and by
     * importFromElement alike.
     */
    private Integer totalOnlineAgents; // Required
    /**
     * Optional: null means the attribute is left out of both exportToElement and doSerialize
     * output, and parsing leaves the field unchanged when the attribute is absent.
     */
    private Integer profileDownloadPerSecond; // Optional
    private Integer idsDownloadPerSecond; // Optional
    private Integer learnedAppPerSecond; // Optional
    
    /**
     * The rates from here down follow the same optional rule; none is range-checked anywhere, so a
     * negative or zero value parses, validates and exports as given.
     */
    private Integer agentInfoUpdatePerSecond; // Optional
    private Integer agentSecurityLogPerSecond; // Optional
    private Integer agentSystemLogPerSecond; // Optional
    private Integer agentTrafficLogPerSecond; // Optional
    private Integer agentPacketLogPerSecond; // Optional
    private Integer agentBehaviorLogPerSecond; // Optional
    private Integer enforcerSystemLogPerSecond; // Optional
    private Integer enforcerTrafficLogPerSecond; // Optional
    private Integer enforcerClientLogPerSecond; // Optional
    
    // children must add to the children set!
    // ReServerInfoArray
    // ReEnforcerInfoArray
    
    public ReLocalSiteInfo() 
    {
        // The parent constructor must run first because the puts below write into the inherited
        // children map and expect it to exist already.
        super();
        // This namespace appears only in doSerialize output, as a NameSpace attribute;
        // exportToElement never writes it.
        nameSpace = "report";
        // 1. Required sub-object, ReServerInfoArray, at least 1 object, and only 1 object
        children.put(131077, new ChildGroup(1, 1));
        // 2. Optional sub-object, ReEnforcerInfoArray, at least 0 object, and only 1 object
        children.put(131079, new ChildGroup(0, 1));
    }
    
    public String getObjectTypeName() {
        // Same text as the element name that importFromElement demands and exportToElement
        // creates, so changing one without the others breaks round trips.
        return "ReLocalSiteInfo";
    }
    
    /**
     * Returns the stored field as is; null means the value was never set or was cleared.
     */
    public Integer getTotalAgentsInstalled() {
        return totalAgentsInstalled;
    }

    public void setTotalAgentsInstalled(Integer totalAgentsInstalled) {
        // The guard throws java.lang.Error, not an Exception, so a catch of Exception around a
        // setter does not intercept it; every setter in this class repeats this guard.
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        // A null argument is accepted and makes the required value absent again, which validate
        // then rejects at export time.
        this.totalAgentsInstalled = totalAgentsInstalled;
    }
    
    public Integer getTotalOnlineAgents() {
        return totalOnlineAgents;
    }

    public void setTotalOnlineAgents(Integer totalOnlineAgents) {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.totalOnlineAgents = totalOnlineAgents;
    }
    
    public Integer getOptProfileDownloadPerSecond() {
        return profileDownloadPerSecond;
    }

    public void setOptProfileDownloadPerSecond(Integer value) {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        // Passing null clears the optional rate, so the attribute is dropped from later export and
        // serialization.
        this.profileDownloadPerSecond = value;
    }

    public Integer getOptIdsDownloadPerSecond() {
        return idsDownloadPerSecond;
    }

    public void setOptIdsDownloadPerSecond(Integer value) {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.idsDownloadPerSecond = value;
    }
    
    public Integer getOptLearnedAppPerSecond() {
        return learnedAppPerSecond;
    }

    public void setOptLearnedAppPerSecond(Integer value) {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.learnedAppPerSecond = value;
    }
    
    public Integer getOptAgentInfoUpdatePerSecond() {
        return agentInfoUpdatePerSecond;
    }

    public void setOptAgentInfoUpdatePerSecond(Integer value) {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.agentInfoUpdatePerSecond = value;
    }

    public Integer getOptAgentSecurityLogPerSecond() {
        return agentSecurityLogPerSecond;
    }

    public void setOptAgentSecurityLogPerSecond(Integer value) {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.agentSecurityLogPerSecond = value;
    }
    
    public Integer getOptAgentSystemLogPerSecond() {
        return agentSystemLogPerSecond;
    }

    public void setOptAgentSystemLogPerSecond(Integer value) {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.agentSystemLogPerSecond = value;
    }

    public Integer getOptAgentTrafficLogPerSecond() {
        return agentTrafficLogPerSecond;
    }

    public void setOptAgentTrafficLogPerSecond(Integer value) {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.agentTrafficLogPerSecond = value;
    }

    public Integer getOptAgentPacketLogPerSecond() {
        return agentPacketLogPerSecond;
    }

    public void setOptAgentPacketLogPerSecond(Integer value) {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.agentPacketLogPerSecond = value;
    }

    public Integer getOptAgentBehaviorLogPerSecond() {
        return agentBehaviorLogPerSecond;
    }

    public void setOptAgentBehaviorLogPerSecond(Integer value) {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.agentBehaviorLogPerSecond = value;
    }

    public Integer getOptEnforcerSystemLogPerSecond() {
        return enforcerSystemLogPerSecond;
    }

    public void setOptEnforcerSystemLogPerSecond(Integer value) {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.enforcerSystemLogPerSecond = value;
    }

    public Integer getOptEnforcerTrafficLogPerSecond() {
        return enforcerTrafficLogPerSecond;
    }

    public void setOptEnforcerTrafficLogPerSecond(Integer value) {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.enforcerTrafficLogPerSecond = value;
    }

    public Integer getOptEnforcerClientLogPerSecond() {
        return enforcerClientLogPerSecond;
    }

    public void setOptEnforcerClientLogPerSecond(Integer value) {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.enforcerClientLogPerSecond = value;
    }
    
    /**
     * Returns the required child, or null when none is attached yet, as on a freshly built
     * instance.
     */
    public ReServerInfoArray getReServerInfoArray() {
        // Looks up the group under the key the constructor registered for this child; that
        // registration is what keeps get from returning null here.
        ChildGroup children = this.children.get(131077);
        // An empty group means no child is attached; otherwise only the first entry is returned,
        // since the group allows at most one.
        if(children.size()>0)
            return (ReServerInfoArray)children.get(0);
        else
            return null;
    }

    /**
     * Replaces or removes the required child; a non-null value is handed to the inherited
     * setChild.
     */
    public void setReServerInfoArray(ReServerInfoArray v) {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        // Null detaches whatever child is attached now; if none is attached the call changes
        // nothing, and validate will still reject the object.
        if(v==null)
        {
            ReServerInfoArray obj = this.getReServerInfoArray();
            if(obj!=null)
                this.removeChild(obj);
        }
        else
            this.setChild(v);
    }
    
    /**
     * Same lookup as getReServerInfoArray but on the optional group, where null is a normal state
     * rather than a validation failure.
     */
    public ReEnforcerInfoArray getOptReEnforcerInfoArray() {
        ChildGroup children = this.children.get(131079);
        if(children.size()>0)
            return (ReEnforcerInfoArray)children.get(0);
        else
            return null;
    }

    public void setOptReEnforcerInfoArray(ReEnforcerInfoArray v) {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        // Clearing the optional child is allowed at any time because its group's minimum is zero.
        if(v==null)
        {
            ReEnforcerInfoArray obj = this.getOptReEnforcerInfoArray();
            if(obj!=null)
                this.removeChild(obj);
        }
        else
            this.setChild(v);
    }
    
    public int getObjectType() 
    {
        // Fixed type code for this object, distinct from the two child-group keys put in the
        // constructor.
        return 131076;
    }

    /**
     * Called by exportToElement and doSerialize before any output; it throws on the first missing
     * item in the order shown.
     */
    public void validate() throws ValidationException 
    {
        // Only presence is checked: the optional rates and the optional enforcer child are never
        // inspected, and numeric ranges are not enforced.
        if(totalAgentsInstalled==null)
            throw new ValidationException("ReLocalSiteInfo/TotalAgentsInstalled: attribute is required!");
        if(totalOnlineAgents==null)
            throw new ValidationException("ReLocalSiteInfo/TotalOnlineAgents: attribute is required!");
        // A missing required child fails with the same attribute-is-required wording as the two
        // attributes.
        if(this.getReServerInfoArray()==null)
            throw new ValidationException("ReLocalSiteInfo/ReServerInfoArray: attribute is required!");
    }
    
    /**
     * Receives each nested object as the SAX side finishes building it and attaches it by its
     * runtime type.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException 
    {
        // Any object that is neither of the two child types falls through both branches and is
        // ignored without error.
        if(sonObject instanceof ReServerInfoArray)
        {
            try
            {
                // Failures from the setter are wrapped in SAXException so the parser sees a parse
                // error; an Error from a read-only instance is not an Exception and passes through
                // unwrapped.
                setReServerInfoArray((ReServerInfoArray)sonObject);
            }
            catch(RuntimeException e)
            {
                throw new SAXException(e);
            }
            catch(Exception e)
            {
                throw new SAXException(e);
            }
        }
        else if(sonObject instanceof ReEnforcerInfoArray)
        {
            try
            {
                // The optional child takes the same path and the same wrapping as the required
                // one.
                setOptReEnforcerInfoArray((ReEnforcerInfoArray)sonObject);
            }
            catch(RuntimeException e)
            {
                throw new SAXException(e);
            }
            catch(Exception e)
            {
                throw new SAXException(e);
            }
        }
    }

    public void putTextContent(String tContent) throws SAXException {
        // this element will not put text;
    }

    /**
     * Reads attributes in a fixed order and stops at the first failure, so fields read before it
     * keep their new values while later ones keep their old ones.
     */
    public void initByAttributes(Attributes attris) throws SAXException 
    {
        String value;
        try
        {
            // A missing required attribute raises ValidationException here, which the outer catch
            // turns into SAXException.
            value = attris.getValue("TotalAgentsInstalled");  // Required
            if(value==null) throw new ValidationException("ReLocalSiteInfo/TotalAgentsInstalled: attribute is required!");
            try
            {
                // Fields are assigned directly rather than through the setters, so the read-only
                // guard does not apply here; Integer.valueOf turns "42" into 42, while "4.2", ""
                // or "3000000000" (beyond int range) throws NumberFormatException, reported with
                // the bad value and its message.
                totalAgentsInstalled = Integer.valueOf(value);            
            }
            catch(RuntimeException e)
            {
                throw new ValidationException("ReLocalSiteInfo/TotalAgentsInstalled: invalid attribute value:"+value+"! "+e.getMessage());
            }
            catch(Exception e)
            {
                throw new ValidationException("ReLocalSiteInfo/TotalAgentsInstalled: invalid attribute value:"+value+"! "+e.getMessage());
            }

            value = attris.getValue("TotalOnlineAgents");  // Required
            if(value==null) throw new ValidationException("ReLocalSiteInfo/TotalOnlineAgents: attribute is required!");
            try
            {
                totalOnlineAgents = Integer.valueOf(value);            
            }
            catch(RuntimeException e)
            {
                throw new ValidationException("ReLocalSiteInfo/TotalOnlineAgents: invalid attribute value:"+value+"! "+e.getMessage());
            }
            catch(Exception e)
            {
                throw new ValidationException("ReLocalSiteInfo/TotalOnlineAgents: invalid attribute value:"+value+"! "+e.getMessage());
            }

            // An absent optional attribute leaves the field as it was rather than resetting it to
            // null, so reusing an instance can keep stale rates.
            value = attris.getValue("ProfileDownloadPerSecond");  // Optional
            if(value!=null) 
            {
                try
                {
                    profileDownloadPerSecond = Integer.valueOf(value);            
                }
                catch(RuntimeException e)
                {
                    throw new ValidationException("ReLocalSiteInfo/ProfileDownloadPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
                }
                catch(Exception e)
                {
                    throw new ValidationException("ReLocalSiteInfo/ProfileDownloadPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
                }
            }
            
            value = attris.getValue("IdsDownloadPerSecond");  // Optional
            if(value!=null) 
            {
                try
                {
                    idsDownloadPerSecond = Integer.valueOf(value);            
                }
                catch(RuntimeException e)
                {
                    throw new ValidationException("ReLocalSiteInfo/IdsDownloadPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
                }
                catch(Exception e)
                {
                    throw new ValidationException("ReLocalSiteInfo/IdsDownloadPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
                }
            }
            
            value = attris.getValue("LearnedAppPerSecond");  // Optional
            if(value!=null) 
            {
                try
                {
                    learnedAppPerSecond = Integer.valueOf(value);            
                }
                catch(RuntimeException e)
                {
                    throw new ValidationException("ReLocalSiteInfo/LearnedAppPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
                }
                catch(Exception e)
                {
                    throw new ValidationException("ReLocalSiteInfo/LearnedAppPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
                }
            }
            
            value = attris.getValue("AgentInfoUpdatePerSecond");  // Optional
            if(value!=null) 
            {
                try
                {
                    agentInfoUpdatePerSecond = Integer.valueOf(value);            
                }
                catch(RuntimeException e)
                {
                    throw new ValidationException("ReLocalSiteInfo/AgentInfoUpdatePerSecond: invalid attribute value:"+value+"! "+e.getMessage());
                }
                catch(Exception e)
                {
                    throw new ValidationException("ReLocalSiteInfo/AgentInfoUpdatePerSecond: invalid attribute value:"+value+"! "+e.getMessage());
                }
            }
            
            value = attris.getValue("AgentSecurityLogPerSecond");  // Optional
            if(value!=null) 
            {
                try
                {
                    agentSecurityLogPerSecond = Integer.valueOf(value);            
                }
                catch(RuntimeException e)
                {
                    throw new ValidationException("ReLocalSiteInfo/AgentSecurityLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
                }
                catch(Exception e)
                {
                    throw new ValidationException("ReLocalSiteInfo/AgentSecurityLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
                }
            }
            
            value = attris.getValue("AgentSystemLogPerSecond");  // Optional
            if(value!=null) 
            {
                try
                {
                    agentSystemLogPerSecond = Integer.valueOf(value);            
                }
                catch(RuntimeException e)
                {
                    throw new ValidationException("ReLocalSiteInfo/AgentSystemLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
                }
                catch(Exception e)
                {
                    throw new ValidationException("ReLocalSiteInfo/AgentSystemLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
                }
            }

            value = attris.getValue("AgentTrafficLogPerSecond");  // Optional
            if(value!=null) 
            {
                try
                {
                    agentTrafficLogPerSecond = Integer.valueOf(value);            
                }
                catch(RuntimeException e)
                {
                    throw new ValidationException("ReLocalSiteInfo/AgentTrafficLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
                }
                catch(Exception e)
                {
                    throw new ValidationException("ReLocalSiteInfo/AgentTrafficLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
                }
            }
            
            value = attris.getValue("AgentPacketLogPerSecond");  // Optional
            if(value!=null) 
            {
                try
                {
                    agentPacketLogPerSecond = Integer.valueOf(value);            
                }
                catch(RuntimeException e)
                {
                    throw new ValidationException("ReLocalSiteInfo/AgentPacketLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
                }
                catch(Exception e)
                {
                    throw new ValidationException("ReLocalSiteInfo/AgentPacketLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
                }
            }

            value = attris.getValue("AgentBehaviorLogPerSecond");  // Optional
            if(value!=null) 
            {
                try
                {
                    agentBehaviorLogPerSecond = Integer.valueOf(value);            
                }
                catch(RuntimeException e)
                {
                    throw new ValidationException("ReLocalSiteInfo/AgentBehaviorLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
                }
                catch(Exception e)
                {
                    throw new ValidationException("ReLocalSiteInfo/AgentBehaviorLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
                } 
            }
            
            value = attris.getValue("EnforcerSystemLogPerSecond");  // Optional
            if(value!=null) 
            {
                try
                {
                    enforcerSystemLogPerSecond = Integer.valueOf(value);            
                }
                catch(RuntimeException e)
                {
                    throw new ValidationException("ReLocalSiteInfo/EnforcerSystemLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
                }
                catch(Exception e)
                {
                    throw new ValidationException("ReLocalSiteInfo/EnforcerSystemLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
                }
            }
            
            value = attris.getValue("EnforcerTrafficLogPerSecond");  // Optional
            if(value!=null) 
            {
                try
                {
                    enforcerTrafficLogPerSecond = Integer.valueOf(value);            
                }
                catch(RuntimeException e)
                {
                    throw new ValidationException("ReLocalSiteInfo/EnforcerTrafficLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
                }
                catch(Exception e)
                {
                    throw new ValidationException("ReLocalSiteInfo/EnforcerTrafficLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
                } 
            }
            
            // Last of the optional attributes; the child arrays are not read here but arrive
            // separately through placeSonObject.
            value = attris.getValue("EnforcerClientLogPerSecond");  // Optional
            if(value!=null) 
            {
                try
                {
                    enforcerClientLogPerSecond = Integer.valueOf(value);            
                }
                catch(RuntimeException e)
                {
                    throw new ValidationException("ReLocalSiteInfo/EnforcerClientLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
                }
                catch(Exception e)
                {
                    throw new ValidationException("ReLocalSiteInfo/EnforcerClientLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
                }
            }
        }
        catch(RuntimeException e)
        {
            // Every ValidationException built above lands in these catches and is wrapped, so
            // callers see failures from this method as SAXException.
            throw new SAXException(e);
        }
        catch(Exception e)
        {
            throw new SAXException(e);
        }
    }    
    
    public void setReadonly() 
    {
        // The parent's flag is set first; the child getters below do not check it, so the children
        // can still be reached and marked.
        super.setReadonly();
        //children
        if(this.getReServerInfoArray()!=null)
            this.getReServerInfoArray().setReadonly();
        // The optional child is marked only when present; each child's own setReadonly is called
        // in turn.
        if(this.getOptReEnforcerInfoArray()!=null)
            this.getOptReEnforcerInfoArray().setReadonly();
    }

    //if has problem, throw new SAXException(error information);
    public void checkIntegrity() throws SAXException {
        // check if the required group could be imported successfully!
        ChildGroup  children;
        // Checks only that the required group is registered; the optional group is not examined.
        try
        {
            children = this.children.get(131077); // Required Child
            // size() is called only to force a NullPointerException when the required group is
            // missing; its result is discarded.
            children.size();
        }
        catch(Throwable t) 
        {
            // Any Throwable, including that NullPointerException, is reported as this single
            // message with no cause attached.
            throw new SAXException("ReLocalSiteInfo: can't import element == ReServerInfoArray!");
        }
    }
    
    /**
     * Fills this object from a DOM element: it checks the name, reads the two required and twelve
     * optional attributes, then builds and attaches the child objects.
     */
    public void importFromElement(Element element) throws ValidationException 
    {
        ArrayList<Element> v;
        String value;

        // The name must match exactly, so a prefixed or differently cased name is rejected before
        // any field changes.
        if(!"ReLocalSiteInfo".equals(element.getNodeName()))
            throw new ValidationException("ReLocalSiteInfo: can't import element("+element.getNodeName()+")!");
        
        // get attribute
        value = XMLHelper.getAttribute(element, "TotalAgentsInstalled"); // Required
        // Unlike initByAttributes, failures here reach the caller as ValidationException directly,
        // not wrapped in SAXException.
        if(value==null) throw new ValidationException("ReLocalSiteInfo/TotalAgentsInstalled: attribute is required!");
        try
        {
            totalAgentsInstalled = Integer.valueOf(value);            
        }
        catch(RuntimeException e)
        {
            throw new ValidationException("ReLocalSiteInfo/TotalAgentsInstalled: invalid attribute value:"+value+"! "+e.getMessage());
        }
        catch(Exception e)
        {
            throw new ValidationException("ReLocalSiteInfo/TotalAgentsInstalled: invalid attribute value:"+value+"! "+e.getMessage());
        }

        value = XMLHelper.getAttribute(element, "TotalOnlineAgents"); // Required
        if(value==null) throw new ValidationException("ReLocalSiteInfo/TotalOnlineAgents: attribute is required!");
        try
        {
            totalOnlineAgents = Integer.valueOf(value);            
        }
        catch(RuntimeException e)
        {
            throw new ValidationException("ReLocalSiteInfo/TotalOnlineAgents: invalid attribute value:"+value+"! "+e.getMessage());
        }
        catch(Exception e)
        {
            throw new ValidationException("ReLocalSiteInfo/TotalOnlineAgents: invalid attribute value:"+value+"! "+e.getMessage());
        }
        
        // The optional attributes catch only Exception; NumberFormatException is a subclass of it,
        // so bad numbers are still reported the same way as for the required ones.
        value = XMLHelper.getAttribute(element, "ProfileDownloadPerSecond"); // Optional
        if(value!=null) 
        {
            try
            {
                profileDownloadPerSecond = Integer.valueOf(value);            
            }
            catch(Exception e)
            {
                throw new ValidationException("ReLocalSiteInfo/ProfileDownloadPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
            }
        }
        
        value = XMLHelper.getAttribute(element, "IdsDownloadPerSecond"); // Optional
        if(value!=null) 
        {
            try
            {
                idsDownloadPerSecond = Integer.valueOf(value);            
            }
            catch(Exception e)
            {
                throw new ValidationException("ReLocalSiteInfo/IdsDownloadPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
            }
        }
        
        value = XMLHelper.getAttribute(element, "LearnedAppPerSecond"); // Optional
        if(value!=null) 
        {
            try
            {
                learnedAppPerSecond = Integer.valueOf(value);            
            }
            catch(Exception e)
            {
                throw new ValidationException("ReLocalSiteInfo/LearnedAppPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
            }
        }
        
        value = XMLHelper.getAttribute(element, "AgentInfoUpdatePerSecond"); // Optional
        if(value!=null) 
        {
            try
            {
                agentInfoUpdatePerSecond = Integer.valueOf(value);            
            }
            catch(Exception e)
            {
                throw new ValidationException("ReLocalSiteInfo/AgentInfoUpdatePerSecond: invalid attribute value:"+value+"! "+e.getMessage());
            }
        }
        
        value = XMLHelper.getAttribute(element, "AgentSecurityLogPerSecond"); // Optional
        if(value!=null) 
        {
            try
            {
                agentSecurityLogPerSecond = Integer.valueOf(value);            
            }
            catch(Exception e)
            {
                throw new ValidationException("ReLocalSiteInfo/AgentSecurityLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
            }
        }
        
        value = XMLHelper.getAttribute(element, "AgentSystemLogPerSecond"); // Optional
        if(value!=null) 
        {
            try
            {
                agentSystemLogPerSecond = Integer.valueOf(value);            
            }
            catch(Exception e)
            {
                throw new ValidationException("ReLocalSiteInfo/AgentSystemLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "AgentTrafficLogPerSecond"); // Optional
        if(value!=null) 
        {
            try
            {
                agentTrafficLogPerSecond = Integer.valueOf(value);            
            }
            catch(Exception e)
            {
                throw new ValidationException("ReLocalSiteInfo/AgentTrafficLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
            }
        }
        
        value = XMLHelper.getAttribute(element, "AgentPacketLogPerSecond"); // Optional
        if(value!=null) 
        {
            try
            {
                agentPacketLogPerSecond = Integer.valueOf(value);            
            }
            catch(Exception e)
            {
                throw new ValidationException("ReLocalSiteInfo/AgentPacketLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
            }
        }
        
        value = XMLHelper.getAttribute(element, "AgentBehaviorLogPerSecond"); // Optional
        if(value!=null) 
        {
            try
            {
                agentBehaviorLogPerSecond = Integer.valueOf(value);            
            }
            catch(Exception e)
            {
                throw new ValidationException("ReLocalSiteInfo/AgentBehaviorLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
            }
        }                
        
        value = XMLHelper.getAttribute(element, "EnforcerSystemLogPerSecond"); // Optional
        if(value!=null) 
        {
            try
            {
                enforcerSystemLogPerSecond = Integer.valueOf(value);            
            }
            catch(Exception e)
            {
                throw new ValidationException("ReLocalSiteInfo/EnforcerSystemLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
            }
        } 
        
        value = XMLHelper.getAttribute(element, "EnforcerTrafficLogPerSecond"); // Optional
        if(value!=null) 
        {
            try
            {
                enforcerTrafficLogPerSecond = Integer.valueOf(value);            
            }
            catch(Exception e)
            {
                throw new ValidationException("ReLocalSiteInfo/EnforcerTrafficLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
            }
        }         
        
        value = XMLHelper.getAttribute(element, "EnforcerClientLogPerSecond"); // Optional
        if(value!=null) 
        {
            try
            {
                enforcerClientLogPerSecond = Integer.valueOf(value);            
            }
            catch(Exception e)
            {
                throw new ValidationException("ReLocalSiteInfo/EnforcerClientLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
            }
        }         

        // The required child must match exactly once: zero or two ReServerInfoArray elements both
        // fail with the same message.
        v = XMLHelper.getChildElementByName(element, "ReServerInfoArray"); // Required
        if(v.size()!=1) throw new ValidationException("ReLocalSiteInfo/ReServerInfoArray: element is require!");
        // The child is built and fully imported before being attached, so a failure inside its
        // import leaves the previous child in place, though the attributes above are already
        // overwritten.
        ReServerInfoArray reServerInfoArrayObj = new ReServerInfoArray();
        reServerInfoArrayObj.importFromElement(v.get(0));
        // Attaching goes through the setter, so importing into a read-only instance throws Error
        // at this point, after the attributes were already assigned directly.
        this.setReServerInfoArray(reServerInfoArrayObj);

        v = XMLHelper.getChildElementByName(element, "ReEnforcerInfoArray"); // Optional
        // Only the first optional match is imported; any further ReEnforcerInfoArray elements are
        // ignored without error.
        if(v.size()>0) 
        {
            ReEnforcerInfoArray reEnforcerInfoArrayObj = new ReEnforcerInfoArray();
            reEnforcerInfoArrayObj.importFromElement(v.get(0));
            this.setOptReEnforcerInfoArray(reEnforcerInfoArrayObj);
        }
        
        return;
    }                       
    
    /**
     * Builds a DOM element mirroring this object, attributes first and then child elements nested
     * inside it.
     */
    public Element exportToElement(Document doc) throws ValidationException
    {
        // Validation runs first, so a missing required value stops export before any element is
        // created and the null checks below matter only for the optional rates.
        validate();
        
        // The element is created in doc but not appended anywhere; the caller decides where it
        // goes.
        Element element = doc.createElement("ReLocalSiteInfo");
        
        // put all attributes
        if(totalAgentsInstalled!=null)  element.setAttribute("TotalAgentsInstalled", totalAgentsInstalled.toString());
        if(totalOnlineAgents!=null)  element.setAttribute("TotalOnlineAgents", totalOnlineAgents.toString());
        if(profileDownloadPerSecond!=null)  element.setAttribute("ProfileDownloadPerSecond", profileDownloadPerSecond.toString());
        if(idsDownloadPerSecond!=null)  element.setAttribute("IdsDownloadPerSecond", idsDownloadPerSecond.toString());
        if(learnedAppPerSecond!=null)  element.setAttribute("LearnedAppPerSecond", learnedAppPerSecond.toString());
        
        if(agentInfoUpdatePerSecond!=null)  element.setAttribute("AgentInfoUpdatePerSecond", agentInfoUpdatePerSecond.toString());
        if(agentSecurityLogPerSecond!=null)  element.setAttribute("AgentSecurityLogPerSecond", agentSecurityLogPerSecond.toString());
        if(agentSystemLogPerSecond!=null)  element.setAttribute("AgentSystemLogPerSecond", agentSystemLogPerSecond.toString());
        if(agentTrafficLogPerSecond!=null)  element.setAttribute("AgentTrafficLogPerSecond", agentTrafficLogPerSecond.toString());
        if(agentPacketLogPerSecond!=null)  element.setAttribute("AgentPacketLogPerSecond", agentPacketLogPerSecond.toString());
        if(agentBehaviorLogPerSecond!=null)  element.setAttribute("AgentBehaviorLogPerSecond", agentBehaviorLogPerSecond.toString());        
        if(enforcerSystemLogPerSecond!=null)  element.setAttribute("EnforcerSystemLogPerSecond", enforcerSystemLogPerSecond.toString());
        if(enforcerTrafficLogPerSecond!=null)  element.setAttribute("EnforcerTrafficLogPerSecond", enforcerTrafficLogPerSecond.toString());
        if(enforcerClientLogPerSecond!=null)  element.setAttribute("EnforcerClientLogPerSecond", enforcerClientLogPerSecond.toString());
        
        // all children, create the elements;
        Vector<?> v = this.getChildren();
        // Children are exported in the order getChildren returns them, each through its own
        // exportToElement; an entry that is not Transportable would fail the cast with
        // ClassCastException.
        for(int i=0;i<v.size();i++)
        {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }
    
    /**
     * Writes this object as UTF-8 XML text straight to the stream, with the same attributes as
     * exportToElement plus NameSpace.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        try
        {
    		// Validation happens before any byte is written, so a rejected object leaves the
    		// stream untouched.
    		validate();
        	
        	// Only the start tag and its attributes are buffered; children are written to the
        	// stream directly later.
        	StringBuffer strAttrs = new StringBuffer();
            
            // Each attribute is appended with a trailing space; with totals 5 and 3 and nameSpace
            // "report" the buffer becomes '<ReLocalSiteInfo TotalAgentsInstalled="5"
            // TotalOnlineAgents="3" NameSpace="report" ' before trimming.
            strAttrs.append("<ReLocalSiteInfo ");
            
            if(totalAgentsInstalled!=null)  strAttrs.append("TotalAgentsInstalled=\"").append(totalAgentsInstalled.toString()).append("\" ");
            if(totalOnlineAgents!=null)  strAttrs.append("TotalOnlineAgents=\"").append(totalOnlineAgents.toString()).append("\" ");
            if(profileDownloadPerSecond!=null)  strAttrs.append("ProfileDownloadPerSecond=\"").append(profileDownloadPerSecond.toString()).append("\" ");
            if(idsDownloadPerSecond!=null)  strAttrs.append("IdsDownloadPerSecond=\"").append(idsDownloadPerSecond.toString()).append("\" ");
            if(learnedAppPerSecond!=null)  strAttrs.append("LearnedAppPerSecond=\"").append(learnedAppPerSecond.toString()).append("\" ");
            
            if(agentInfoUpdatePerSecond!=null)  strAttrs.append("AgentInfoUpdatePerSecond=\"").append(agentInfoUpdatePerSecond.toString()).append("\" ");
            if(agentSecurityLogPerSecond!=null)  strAttrs.append("AgentSecurityLogPerSecond=\"").append(agentSecurityLogPerSecond.toString()).append("\" ");
            if(agentSystemLogPerSecond!=null)  strAttrs.append("AgentSystemLogPerSecond=\"").append(agentSystemLogPerSecond.toString()).append("\" ");
            if(agentTrafficLogPerSecond!=null)  strAttrs.append("AgentTrafficLogPerSecond=\"").append(agentTrafficLogPerSecond.toString()).append("\" ");
            if(agentPacketLogPerSecond!=null)  strAttrs.append("AgentPacketLogPerSecond=\"").append(agentPacketLogPerSecond.toString()).append("\" ");
            if(agentBehaviorLogPerSecond!=null)  strAttrs.append("AgentBehaviorLogPerSecond=\"").append(agentBehaviorLogPerSecond.toString()).append("\" ");            
            if(enforcerSystemLogPerSecond!=null)  strAttrs.append("EnforcerSystemLogPerSecond=\"").append(enforcerSystemLogPerSecond.toString()).append("\" ");
            if(enforcerTrafficLogPerSecond!=null)  strAttrs.append("EnforcerTrafficLogPerSecond=\"").append(enforcerTrafficLogPerSecond.toString()).append("\" ");
            if(enforcerClientLogPerSecond!=null)  strAttrs.append("EnforcerClientLogPerSecond=\"").append(enforcerClientLogPerSecond.toString()).append("\" ");
            
            // A null, empty or blank namespace omits the attribute; the constructor's "report"
            // makes it present unless nameSpace is changed.
            if(nameSpace!=null&&nameSpace.trim().length()>0)
            {
            	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");                	
            }

            // trim() drops the final space, so the example is written as '<ReLocalSiteInfo
            // TotalAgentsInstalled="5" TotalOnlineAgents="3" NameSpace="report"' with the tag
            // still open.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // Tracks whether the start tag was finished with '>', which then needs a matching end
            // tag.
            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            if(cNum>0) 
            {
                // Writing '>' and setting closed makes the end step emit a full closing tag
                // instead of '/>'.
                os_for_xml_generating.write('>');
                closed = true;
                for(int i=0;i<v.size();i++)
                {
                    Transportable t = (Transportable)v.get(i);
                    // Each child writes its own markup straight to the same stream, in getChildren
                    // order, between this element's start and end tags.
                    t.doSerialize(os_for_xml_generating);
                }
            }
            
            // With no children the output ends as '.../>'; with children it ends with
            // '</ReLocalSiteInfo>'.
            if(!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else os_for_xml_generating.write("</ReLocalSiteInfo>".getBytes("UTF-8"));
        }
        catch (IOException e) 
        {
            // Only the IOException's message is kept, not the exception itself, and any bytes
            // already written stay in the stream.
            throw new ValidationException(e.getMessage());
        }
    }
    
}
