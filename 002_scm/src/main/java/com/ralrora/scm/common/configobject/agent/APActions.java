/*
 * Holds the agent's APActions configuration node and moves it between XML and objects. The node
 * has up to nine optional child action objects, each kept in its own ChildGroup inside the
 * inherited children map. SAX parsing feeds children through placeSonObject and DOM import reads
 * them through importFromElement, and both end in the same setOpt setters, so the readonly check
 * applies on every path. Output goes either to a DOM Element through exportToElement or straight
 * to a byte stream through doSerialize. Both call validate first and then emit the children in the
 * order getChildren returns them. Once isReadonly reports true, each of the nine setters throws
 * Error, so all building has to happen before setReadonly.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 	<XMLElement name="APActions">
		<XMLElement name="MacroVirusAction" optional="true" />
		<XMLElement name="NonMacroVirusAction" optional="true" />
		<XMLElement name="SecurityRisksAction" optional="true" />
		<XMLElement name="ThreatActionExceptionList" optional="true" />
		<XMLElement name="UberMalwareAction" optional="true" />
		<XMLElement name="UberSecurityRisksAction" optional="true" />
		<XMLElement name="UberExperimentalHeuristicsAction" optional="true" />
		<XMLElement name="UberAdvancedHeuristicsAction" optional="true" />
		<XMLElement name="UberReputationBasedAdvancedHeuristicsAction" optional="true" />
	</XMLElement>
 *
 */

public class APActions extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    /**
     * Registers one ChildGroup for each allowed child element. The getters call size() on the
     * group they fetch without a null check, so every key looked up elsewhere in the class must be
     * put here.
     */
    public APActions() {
        super();
        // Written out as the NameSpace attribute by doSerialize; exportToElement does not put it
        // on the DOM element.
        nameSpace = "agent";

        // The two ChildGroup arguments follow the schema comment above. An optional element gets 0
        // and 1, just as the unbounded AVScheduledScan element in AVAdminDefinedScanOptions gets 0
        // and Integer.MAX_VALUE. The keys are the codes the matching getters look up.
        children.put(0x000500C6, new ChildGroup( 0, 1 ) );
        children.put(0x000500C7, new ChildGroup( 0, 1 ) );
        children.put(0x000500C8, new ChildGroup( 0, 1 ) );
        children.put(0x000500C9, new ChildGroup( 0, 1 ) );
        children.put(0x000500D4, new ChildGroup( 0, 1 ) );
        children.put(0x000500D5, new ChildGroup( 0, 1 ) );
        children.put(0x000500D6, new ChildGroup( 0, 1 ) );
        children.put(0x000500D7, new ChildGroup( 0, 1 ) );
        children.put(0x000500D8, new ChildGroup( 0, 1 ) );

    }

    /**
     * Fixed tag name; it matches the element name checked in importFromElement and written by both
     * export paths.
     */
    public String getObjectTypeName() {
        return ("APActions");
    }

    /**
     * Returns the first member of the group, or null when the group is empty, which is how an
     * absent optional element is represented.
     */
    public MacroVirusAction getOptMacroVirusAction() {
        ChildGroup childGroup = children.get(0x000500C6);
        if ( childGroup.size() > 0 )
            return (MacroVirusAction) childGroup.get(0);
        return null;
    }

    /**
     * A null value clears the slot by removing whatever the getter finds, and does nothing if the
     * slot is already empty. A non-null value goes to setChild, which is given no key, so the
     * group it lands in is chosen by the base class, not here. The readonly check throws Error,
     * not an Exception.
     */
    public void setOptMacroVirusAction(MacroVirusAction value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if ( value == null ){
            MacroVirusAction obj = getOptMacroVirusAction();
            if ( obj != null )
                removeChild( obj );
        }
        else
            setChild( value );
    }

    /**
     * Same single-slot read as the MacroVirusAction getter, using group 0x000500C7.
     */
    public NonMacroVirusAction getOptNonMacroVirusAction() {
        ChildGroup childGroup = children.get(0x000500C7);
        if ( childGroup.size() > 0 )
            return (NonMacroVirusAction) childGroup.get(0);
        return null;
    }

    /**
     * Same null-clears, non-null-sets rule as setOptMacroVirusAction.
     */
    public void setOptNonMacroVirusAction(NonMacroVirusAction value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if ( value == null ){
            NonMacroVirusAction obj = getOptNonMacroVirusAction();
            if ( obj != null )
                removeChild( obj );
        }
        else
            setChild( value );
    }

    /**
     * Reads group 0x000500C8; null when no SecurityRisksAction is held.
     */
    public SecurityRisksAction getOptSecurityRisksAction() {
        ChildGroup childGroup = children.get(0x000500C8);
        if ( childGroup.size() > 0 )
            return (SecurityRisksAction) childGroup.get(0);
        return null;
    }

    public void setOptSecurityRisksAction(SecurityRisksAction value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if ( value == null ){
            SecurityRisksAction obj = getOptSecurityRisksAction();
            if ( obj != null )
                removeChild( obj );
        }
        else
            setChild( value );
    }

    /**
     * Reads group 0x000500C9; null when no ThreatActionExceptionList is held.
     */
    public ThreatActionExceptionList getOptThreatActionExceptionList() {
        ChildGroup childGroup = children.get(0x000500C9);
        if ( childGroup.size() > 0 )
            return (ThreatActionExceptionList) childGroup.get(0);
        return null;
    }

    public void setOptThreatActionExceptionList(ThreatActionExceptionList value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if ( value == null ){
            ThreatActionExceptionList obj = getOptThreatActionExceptionList();
            if ( obj != null )
                removeChild( obj );
        }
        else
            setChild( value );
    }

    /**
     * Reads group 0x000500D4; null when absent.
     */
    public UberMalwareAction getOptUberMalwareAction() {
        ChildGroup childGroup = children.get(0x000500D4);
        if ( childGroup.size() > 0 )
            return (UberMalwareAction) childGroup.get(0);
        return null;
    }

    public void setOptUberMalwareAction(UberMalwareAction value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if ( value == null ){
            UberMalwareAction obj = getOptUberMalwareAction();
            if ( obj != null )
                removeChild( obj );
        }
        else
            setChild( value );
    }

    public UberSecurityRisksAction getOptUberSecurityRisksAction() {
        ChildGroup childGroup = children.get(0x000500D5);
        if ( childGroup.size() > 0 )
            return (UberSecurityRisksAction) childGroup.get(0);
        return null;
    }

    /**
     * Passing null removes the current UberSecurityRisksAction if there is one; readonly objects
     * throw Error before anything changes.
     */
    public void setOptUberSecurityRisksAction(UberSecurityRisksAction value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if ( value == null ){
            UberSecurityRisksAction obj = getOptUberSecurityRisksAction();
            if ( obj != null )
                removeChild( obj );
        }
        else
            setChild( value );
    }

    public UberExperimentalHeuristicsAction getOptUberExperimentalHeuristicsAction() {
        ChildGroup childGroup = children.get(0x000500D6);
        if ( childGroup.size() > 0 )
            return (UberExperimentalHeuristicsAction) childGroup.get(0);
        return null;
    }

    public void setOptUberExperimentalHeuristicsAction(UberExperimentalHeuristicsAction value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if ( value == null ){
            UberExperimentalHeuristicsAction obj = getOptUberExperimentalHeuristicsAction();
            if ( obj != null )
                removeChild( obj );
        }
        else
            setChild( value );
    }

    public UberAdvancedHeuristicsAction getOptUberAdvancedHeuristicsAction() {
        ChildGroup childGroup = children.get(0x000500D7);
        if ( childGroup.size() > 0 )
            return (UberAdvancedHeuristicsAction) childGroup.get(0);
        return null;
    }

    public void setOptUberAdvancedHeuristicsAction(UberAdvancedHeuristicsAction value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if ( value == null ){
            UberAdvancedHeuristicsAction obj = getOptUberAdvancedHeuristicsAction();
            if ( obj != null )
                removeChild( obj );
        }
        else
            setChild( value );
    }

    /**
     * Reads group 0x000500D8, the last of the nine keys registered in the constructor.
     */
    public UberReputationBasedAdvancedHeuristicsAction getOptUberReputationBasedAdvancedHeuristicsAction() {
        ChildGroup childGroup = children.get(0x000500D8);
        if ( childGroup.size() > 0 )
            return (UberReputationBasedAdvancedHeuristicsAction) childGroup.get(0);
        return null;
    }

    public void setOptUberReputationBasedAdvancedHeuristicsAction(UberReputationBasedAdvancedHeuristicsAction value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if ( value == null ){
            UberReputationBasedAdvancedHeuristicsAction obj = getOptUberReputationBasedAdvancedHeuristicsAction();
            if ( obj != null )
                removeChild( obj );
        }
        else
            setChild( value );
    }

    /**
     * Type code of this node itself, distinct from the nine child keys registered in the
     * constructor.
     */
    public int getObjectType() {
        return (0x000500AB);
    }

    /**
     * Checks nothing, so any mix of present and absent children passes, and neither export path
     * can fail at this step.
     */
    public void validate() throws ValidationException {
    }

    /**
     * Called with each parsed child object. The instanceof tests run in order and the first match
     * wins. An object of any other type falls through every test and is dropped without error.
     * Checked and runtime exceptions from a setter are wrapped in SAXException, but the Error
     * thrown on a readonly object is neither and escapes unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof MacroVirusAction) {
            try {
                setOptMacroVirusAction((MacroVirusAction) sonObject);
            } catch (RuntimeException rte) {
                throw new SAXException(rte);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof NonMacroVirusAction) {
            try {
                setOptNonMacroVirusAction((NonMacroVirusAction) sonObject);
            } catch (RuntimeException rte) {
                throw new SAXException(rte);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof SecurityRisksAction) {
            try {
                setOptSecurityRisksAction((SecurityRisksAction) sonObject);
            } catch (RuntimeException rte) {
                throw new SAXException(rte);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof ThreatActionExceptionList) {
            try {
                setOptThreatActionExceptionList((ThreatActionExceptionList) sonObject);
            } catch (RuntimeException rte) {
                throw new SAXException(rte);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof UberMalwareAction) {
            try {
                setOptUberMalwareAction((UberMalwareAction) sonObject);
            } catch (RuntimeException rte) {
                throw new SAXException(rte);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof UberSecurityRisksAction) {
            try {
                setOptUberSecurityRisksAction((UberSecurityRisksAction) sonObject);
            } catch (RuntimeException rte) {
                throw new SAXException(rte);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof UberExperimentalHeuristicsAction) {
            try {
                setOptUberExperimentalHeuristicsAction((UberExperimentalHeuristicsAction) sonObject);
            } catch (RuntimeException rte) {
                throw new SAXException(rte);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof UberAdvancedHeuristicsAction) {
            try {
                setOptUberAdvancedHeuristicsAction((UberAdvancedHeuristicsAction) sonObject);
            } catch (RuntimeException rte) {
                throw new SAXException(rte);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof UberReputationBasedAdvancedHeuristicsAction) {
            try {
                setOptUberReputationBasedAdvancedHeuristicsAction((UberReputationBasedAdvancedHeuristicsAction) sonObject);
            } catch (RuntimeException rte) {
                throw new SAXException(rte);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }

    }

    /**
     * Text inside APActions is ignored; the element carries only child elements.
     */
    public void putTextContent(String tContent) throws SAXException {
        
    }

    /**
     * APActions has no attributes of its own, so parsed attributes, NameSpace included, are
     * ignored.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        
    }

    /**
     * Marks this node first and then each child that is present, so the whole subtree becomes
     * readonly. Each getter runs twice per child: once for the null test and once for the call.
     */
    public void setReadonly() {
        super.setReadonly();
        if (getOptMacroVirusAction() != null)
        	getOptMacroVirusAction().setReadonly();
        if (getOptNonMacroVirusAction() != null)
        	getOptNonMacroVirusAction().setReadonly();
        if (getOptSecurityRisksAction() != null)
        	getOptSecurityRisksAction().setReadonly();
        if (getOptThreatActionExceptionList() != null)
        	getOptThreatActionExceptionList().setReadonly();
        if (getOptUberMalwareAction() != null)
        	getOptUberMalwareAction().setReadonly();
        if (getOptUberSecurityRisksAction() != null)
        	getOptUberSecurityRisksAction().setReadonly();
        if (getOptUberExperimentalHeuristicsAction() != null)
        	getOptUberExperimentalHeuristicsAction().setReadonly();
        if (getOptUberAdvancedHeuristicsAction() != null)
        	getOptUberAdvancedHeuristicsAction().setReadonly();
        if (getOptUberReputationBasedAdvancedHeuristicsAction() != null)
        	getOptUberReputationBasedAdvancedHeuristicsAction().setReadonly();
    }

    /**
     * No integrity checks are made for this element.
     */
    public void checkIntegrity() throws SAXException {
        
    }

    /**
     * Rejects an element with any other tag before reading anything. Each child type is looked up
     * by name and only the first match is imported; further elements with the same name are
     * ignored. Children are imported and set one after another, so if a later child's
     * importFromElement throws, the earlier ones stay set on this object.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"APActions".equals(element.getNodeName()))
            throw new ValidationException("APActions: can't import element("+element.getNodeName()+")!");
        
        java.util.ArrayList<Element> v = XMLHelper.getChildElementByName( element, "MacroVirusAction" );
		if (v.size() > 0) {
			MacroVirusAction macroVirusActionObj = new MacroVirusAction();
			// The child is fully imported before it is attached, so a failure inside its import
			// leaves this slot unchanged.
			macroVirusActionObj.importFromElement(v.get(0));
			setOptMacroVirusAction( macroVirusActionObj );
		}
		v = XMLHelper.getChildElementByName( element, "NonMacroVirusAction" );
		if (v.size() > 0) {
			NonMacroVirusAction nonMacroVirusActionObj = new NonMacroVirusAction();
			nonMacroVirusActionObj.importFromElement(v.get(0));
			setOptNonMacroVirusAction( nonMacroVirusActionObj );
		}
		v = XMLHelper.getChildElementByName( element, "SecurityRisksAction" );
		if (v.size() > 0) {
			SecurityRisksAction securityRisksActionObj = new SecurityRisksAction();
			securityRisksActionObj.importFromElement(v.get(0));
			setOptSecurityRisksAction( securityRisksActionObj );
		}
		v = XMLHelper.getChildElementByName( element, "ThreatActionExceptionList" );
		if (v.size() > 0) {
			ThreatActionExceptionList threatActionExceptionListObj = new ThreatActionExceptionList();
			threatActionExceptionListObj.importFromElement(v.get(0));
			setOptThreatActionExceptionList( threatActionExceptionListObj );
		}
		v = XMLHelper.getChildElementByName( element, "UberMalwareAction" );
		if (v.size() > 0) {
			UberMalwareAction uberMalwareActionObj = new UberMalwareAction();
			uberMalwareActionObj.importFromElement(v.get(0));
			setOptUberMalwareAction( uberMalwareActionObj );
		}
		v = XMLHelper.getChildElementByName( element, "UberSecurityRisksAction" );
		if (v.size() > 0) {
			UberSecurityRisksAction uberSecurityRisksActionObj = new UberSecurityRisksAction();
			uberSecurityRisksActionObj.importFromElement(v.get(0));
			setOptUberSecurityRisksAction( uberSecurityRisksActionObj );
		}
		v = XMLHelper.getChildElementByName( element, "UberExperimentalHeuristicsAction" );
		if (v.size() > 0) {
			UberExperimentalHeuristicsAction uberExperimentalHeuristicsActionObj = new UberExperimentalHeuristicsAction();
			uberExperimentalHeuristicsActionObj.importFromElement(v.get(0));
			setOptUberExperimentalHeuristicsAction( uberExperimentalHeuristicsActionObj );
		}
		v = XMLHelper.getChildElementByName( element, "UberAdvancedHeuristicsAction" );
		if (v.size() > 0) {
			UberAdvancedHeuristicsAction uberAdvancedHeuristicsActionObj = new UberAdvancedHeuristicsAction();
			uberAdvancedHeuristicsActionObj.importFromElement(v.get(0));
			setOptUberAdvancedHeuristicsAction( uberAdvancedHeuristicsActionObj );
		}
		v = XMLHelper.getChildElementByName( element, "UberReputationBasedAdvancedHeuristicsAction" );
		if (v.size() > 0) {
			UberReputationBasedAdvancedHeuristicsAction uberReputationBasedAdvancedHeuristicsActionObj = new UberReputationBasedAdvancedHeuristicsAction();
			uberReputationBasedAdvancedHeuristicsActionObj.importFromElement(v.get(0));
			setOptUberReputationBasedAdvancedHeuristicsAction( uberReputationBasedAdvancedHeuristicsActionObj );
		}
    }

    /**
     * validate runs before the element is created, so a failure adds nothing to doc. Each child
     * exports its own element, which is appended in getChildren order. No NameSpace attribute is
     * set here, unlike doSerialize.
     */
    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement( "APActions" );
		java.util.Vector v = getChildren();
		for ( int i = 0; i < v.size(); i ++ ){
			Transportable t = (Transportable) v.get(i);
			element.appendChild( t.exportToElement( doc ) );
		}
        return (element);
    }

    /**
     * Writes the XML as UTF-8 bytes straight to the stream. With nameSpace "agent" and no children
     * it writes <APActions NameSpace="agent"/>. With one child it writes <APActions
     * NameSpace="agent">, then the child's own output, then </APActions>.
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
    	try {
    		validate();
    		StringBuffer strAttrs = new StringBuffer( "<APActions ");
    		// A null or blank nameSpace leaves the attribute out; the value itself is written
    		// without passing through checkXMLContent.
    		if (nameSpace != null && nameSpace.trim().length() > 0)
    			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// trim drops the trailing space left by the last attribute, or by the bare tag name,
			// so the tag can be closed directly with '>' or '/>'. For example, a blank nameSpace
			// gives <APActions, which becomes <APActions/> when there are no children.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			java.util.Vector v = getChildren();
			int cNum = v.size();
			if ( cNum > 0 ){
				// The start tag is closed with '>' only when there are children, and closed marks
				// that the end tag must follow; otherwise the tag is self-closed below.
				os_for_xml_generating.write('>');
				closed = true;
				for ( int i = 0; i < v.size(); i ++ ){
					Transportable t = (Transportable) v.get(i);
					t.doSerialize( os_for_xml_generating );
				}
			}
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</APActions>".getBytes("UTF-8"));
    	}
		catch (java.io.IOException e) {
			// Only the IOException message is kept; its cause is not chained into the
			// ValidationException.
			throw new ValidationException( e.getMessage() );
		}
    }
}
