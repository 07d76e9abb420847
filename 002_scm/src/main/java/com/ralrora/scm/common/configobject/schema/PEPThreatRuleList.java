/*
 * Holds an ordered list of PEPThreatRule objects plus obsolete-item markers, and moves that list
 * between SAX parsing, DOM import and export, and direct XML streaming to an OutputStream. During
 * SAX parsing, initByAttributes runs first and placeSonObject is then called once for each nested
 * object. Rules live in the inherited child group keyed 825, which the constructor registers, so
 * every rule accessor and mutator reads that one group. Adds and sets throw an Error once
 * setReadonly has frozen the list, and freezing cascades to every rule and obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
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

public class PEPThreatRuleList extends ConfigObject {

    private static final long serialVersionUID = 1L;

    public PEPThreatRuleList() {
    	// Delegates with needInit true, so a no-argument instance runs init before its rule group
    	// is registered.
    	this(true);
    }

    /**
     * Passing false skips init; the rule group is registered either way, so children.get(825)
     * below finds it.
     */
    public PEPThreatRuleList(boolean needInit) {
        this.nameSpace = "schema";
        if (needInit) {
        	init();
        }


        // The group must exist before any add, get or count call, since those look it up by this
        // key and use the result without a null check.
        children.put(825, new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
		return "PEPThreatRuleList";
	}

    /**
     * The readonly check comes before addChild, so a frozen list throws an Error before anything
     * changes.
     */
    public void addPEPThreatRule(PEPThreatRule value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    public void addPEPThreatRule(int index, PEPThreatRule value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * Builds a new Vector from group 825 in stored order, so adding to or removing from the result
     * leaves this list unchanged, though the rule objects themselves are shared.
     */
    public Vector<PEPThreatRule> getPEPThreatRule() {
        Vector<PEPThreatRule> v = new Vector<PEPThreatRule>();
        for (Transportable child : children.get(825)) {
            v.add((PEPThreatRule)child);
        }
        return v;
    }

    public int getPEPThreatRuleCount() {
        ChildGroup childGroup = children.get(825);
        return childGroup.size();
    }

    /**
     * The cast assumes group 825 holds only PEPThreatRule objects; the valid index range is
     * whatever ChildGroup.get accepts.
     */
    public PEPThreatRule getPEPThreatRule(int index) {
        ChildGroup childGroup = children.get(825);
        return (PEPThreatRule)childGroup.get(index);
    }

    public void setPEPThreatRule(int index, PEPThreatRule value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    public void removePEPThreatRule(PEPThreatRule value) {
        removeChild(value);
    }


    public int getObjectType() {
        return 824;
    }

    public void validate() throws ValidationException {
	}

    /**
     * Obsolete items and rules are stored and mark the list unclean, and any other object type is
     * ignored without error. Exceptions from adding a rule become SAXException, but the Error
     * thrown by a readonly list is not an Exception and passes through unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }
        if (sonObject instanceof PEPThreatRule) {
            try{
                addPEPThreatRule((PEPThreatRule)sonObject);
                setClean(false);
                return;
            }
            catch(RuntimeException e){
                throw new SAXException(e);
            }
            catch(Exception e){
                throw new SAXException(e);
            }
        }
    }

    public void putTextContent(java.lang.String tContent) throws SAXException {
	}

    /**
     * Any failure from readElement, checked or not, is rethrown as SAXException, so the parser
     * sees one exception type.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
		try {
			readElement(attris);
        }
        catch(RuntimeException e){
            throw new SAXException(e);
        }
        catch(Exception e){
            throw new SAXException(e);
        }

	}

    /**
     * Freezes this list first, then each rule and each obsolete item. The rule count is read once,
     * before the loop starts.
     */
    public void setReadonly() {
        super.setReadonly();

        int objCnt = this.getPEPThreatRuleCount();
        for (int i = 0; i < objCnt; i++) {
            getPEPThreatRule(i).setReadonly();
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

	/**
	 * Rejects any element not named PEPThreatRuleList, then builds a new PEPThreatRule from each
	 * PEPThreatRule child element in document order and appends it.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"PEPThreatRuleList".equals(element.getNodeName()))
			throw new ValidationException("PEPThreatRuleList: can't import element("+element.getNodeName()+")!");

		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "PEPThreatRule");
        for(int i = 0; i < v.size(); i++){
            PEPThreatRule pEPThreatRuleObj = new PEPThreatRule();
			pEPThreatRuleObj.importFromElement(v.get(i));
			addPEPThreatRule(pEPThreatRuleObj);
		}

        // Each ObsoleteItem element needs DeletedI, and an optional DeletedT must parse as a long,
        // so a value such as 12.5 raises a ValidationException that names the attribute.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    	for(int i = 0; i < obsoleteItems.size(); i++){
    		Element e = obsoleteItems.get(i);
    		String deletedI = XMLHelper.getAttribute(e, "DeletedI");
    		if (deletedI == null)
    			throw new ValidationException("PEPThreatRuleList/ObsoleteItem/DeletedI: element is require!");
    		ObsoleteItem obItem = new ObsoleteItem(deletedI);
    		String deletedT = XMLHelper.getAttribute(e, "DeletedT");
    		if( deletedT != null ){
    			try{
    				obItem.setDeletedT(Long.parseLong(deletedT));
    			}
    			catch (Exception ex) {
    				throw new ValidationException("PEPThreatRuleList/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
    			}
    		}
    		addObsoleteItem(obItem);
    	}

		// Generic attributes are read after the children, and the list is then marked unclean so
		// the import counts as a change.
		readElement(element);

		setClean(false);
	}

    public Element exportToElement(Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("PEPThreatRuleList");

        Vector<?> v = this.getChildren();
		for(int i = 0; i < v.size(); i++){
            Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		// DeletedT is left out when it equals -1, so an imported value of -1 is not written back.
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		updateElement(element);

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

    /**
     * Streams the element without building a DOM. The opening tag is written without its '>' so
     * the method can later choose between a self-closing '/>' and an explicit end tag, and closed
     * records which one applies. Example: with no children, no obsolete items and appendMetadata
     * false, the output is <PEPThreatRuleList NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
            validate();

			StringBuffer strAttrs = new StringBuffer("<PEPThreatRuleList ");
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	        }
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
            // trim drops the space left after the last attribute, so '>' or '/>' follows the
            // closing quote directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));


            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // Children and obsolete items share one content block, and the '>' is written once,
            // before both loops.
            if (cNum > 0 || oNum > 0) {
            	os_for_xml_generating.write('>');
            	closed = true;

                for(int i = 0; i < v.size(); i++){
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
            }

            // Metadata comes after the children and may be the only content, in which case it
            // opens the tag itself. Nothing is written when the metadata is null.
            if (appendMetadata) {
            	MetadataAttributes metadata = this.getMetadataAttributes();
            	if (metadata != null) {
            		if( !closed ){
            			os_for_xml_generating.write('>');
            			closed = true;
                	}
            		StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                	metaStr.append(metadata.getChecksum()).append("\"");
                	if (metadata.getOwner() != null) {
                		metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                	}
                	metaStr.append("/>");
                	os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            if( !closed)
            	os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
            	os_for_xml_generating.write("</PEPThreatRuleList>".getBytes("UTF-8"));
        }
        catch (IOException e){
            // A stream failure is reported as a ValidationException that carries only the I/O
            // message.
            throw new ValidationException(e.getMessage());
        }
    }
}
