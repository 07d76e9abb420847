/*
 * Models a policy configuration node that holds any number of ObjReference children, an optional
 * AvScanSettings, an optional HeuristicsOptions, exactly one CommandScan, and a list of
 * ObsoleteItem markers. All of these are stored in the inherited children map under integer group
 * keys, and every typed getter and setter reads or writes one of those groups. The node can be
 * filled in two ways: by SAX callbacks (initByAttributes, then placeSonObject for each parsed
 * child, then checkIntegrity), or from a DOM element through importFromElement. It is written out
 * either as a DOM element or as UTF-8 XML bytes on a stream, and both paths call validate first.
 * Once setReadonly has run, the typed setters throw instead of changing anything.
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

public class AvScanPolicy extends ConfigObject {
	private static final long serialVersionUID = 1L;

public AvScanPolicy(){
    this(true);
  }

  public AvScanPolicy(boolean needInit){
    // The constructor sets the namespace before deciding on init, and the child groups below are
    // registered whether or not needInit is true.
    nameSpace = "schema";
    if(needInit){
    	init();
    }
    
    // Each child kind gets its own group key. Key 3 holds the ObjReference list, 672
    // AvScanSettings, 652 CommandScan and 602 HeuristicsOptions, and every accessor below uses
    // these same keys.
    children.put(3, new ChildGroup(0, Integer.MAX_VALUE));
    children.put(672, new ChildGroup(0, 1));
    children.put(652, new ChildGroup(1, 1));
    children.put(602, new ChildGroup(0, 1));
  }

  public String getObjectTypeName(){
    return "AvScanPolicy";
  }

  public void addObjReference(ObjReference value){
	  if(isReadonly()){
		  throw new Error("The schema object is got by readonly, can't be changed!");
	  }
	  addChild(value);
  }
  public void addObjReference(int index, ObjReference value){
	  if(isReadonly()){
		  throw new Error("The schema object is got by readonly, can't be changed!");
	  }
	  addChild(index, value);
  }
  public Vector<ObjReference> getObjReference(){
    // Copies the group into a new Vector, so adding to or removing from the returned Vector leaves
    // the stored children unchanged.
    Vector<ObjReference> v = new Vector<ObjReference>();
    for (Transportable child : children.get(3)) {
		v.add((ObjReference) child);
	}
    return v;
  }
  public int getObjReferenceCount(){
	  ChildGroup childGroup = children.get(3);
	  return childGroup.size();
  }
  public ObjReference getObjReference(int index){
	  ChildGroup childGroup = children.get(3);
	  return (ObjReference) childGroup.get(index);
  }
  /**
   * Scans the group in stored order and returns the first reference whose target type equals the
   * argument. It returns null for a null type or when nothing matches.
   */
  public ObjReference getObjReferenceByType(String type){
	  if(type == null) return null;
	  ChildGroup childGroup = children.get(3);
	  for(int i=0;i<childGroup.size();i++){
		  ObjReference reference = (ObjReference) childGroup.get(i);
		  if(type.equals(reference.getTargetType())){
			  return reference;
		  }
	  }
	  return null;
  }
  /**
   * Both the target type and the name must match. With two references of type "X" named "a" and
   * "b", asking for ("X","b") skips the first and returns the second.
   */
  public ObjReference getObjReferenceByTypeAndName(String type, String name){
	  if(type == null || name == null) return null;
	  ChildGroup childGroup = children.get(3);
	  for(int i=0;i<childGroup.size();i++){
		  ObjReference reference = (ObjReference) childGroup.get(i);
		  if(type.equals(reference.getTargetType())
				  && name.equals(reference.getName())){
			  return reference;
		  }
	  }
	  return null;
  }

  public void setObjReference(int index, ObjReference value){
	  if(isReadonly()){
		  throw new Error("The schema object is got by readonly, can't be changed!");
	  }
	  setChild(index, value);
  }
  public void removeObjReference(ObjReference value){
      removeChild(value);
  }

  public AvScanSettings getOptAvScanSettings(){
	    // The single-child groups keep their value at position 0, so an empty group yields null
	    // rather than an exception.
	    ChildGroup childGroup = children.get(672);
	    if(childGroup.size() > 0){
	    	return ( AvScanSettings) childGroup.get(0);
	    }else{
	    	return null;
	    }
	  }
	  public void setOptAvScanSettings( AvScanSettings value){
		  if(isReadonly()){
			  throw new Error("The schema object is got by readonly, can't be changed!");
		  }
		  // Passing null removes the current child, if there is one, instead of storing null. It
		  // does nothing when no child exists.
		  if(value == null){
			  AvScanSettings obj = getOptAvScanSettings();
			  if(obj != null){
				  removeChild(obj);
			  }
		  }else{
			  setChild(value);
		  }
	  }

  public CommandScan getCommandScan(){
	    ChildGroup childGroup = children.get(652);
	    if(childGroup.size() > 0){
	    	return ( CommandScan) childGroup.get(0);
	    }else{
	    	return null;
	    }
	  }
	  public void setCommandScan( CommandScan value){
		  if(isReadonly()){
			  throw new Error("The schema object is got by readonly, can't be changed!");
		  }
		  if(value == null){
			  CommandScan obj = getCommandScan();
			  if(obj != null){
				  removeChild(obj);
			  }
		  }else{
			  setChild(value);
		  }
	  }

  public HeuristicsOptions getOptHeuristicsOptions(){
	    ChildGroup childGroup = children.get(602);
	    if(childGroup.size() > 0){
	    	return ( HeuristicsOptions) childGroup.get(0);
	    }else{
	    	return null;
	    }
	  }
	  public void setOptHeuristicsOptions( HeuristicsOptions value){
		  if(isReadonly()){
			  throw new Error("The schema object is got by readonly, can't be changed!");
		  }
		  if(value == null){
			  HeuristicsOptions obj = getOptHeuristicsOptions();
			  if(obj != null){
				  removeChild(obj);
			  }
		  }else{
			  setChild(value);
		  }
	  }

  /**
   * The integer returned here is fixed for this type and is separate from the child group keys
   * registered in the constructor.
   */
  public int getObjectType(){
    return 651;
  }

  public void validate() throws ValidationException {
    // Only the CommandScan child is checked; the optional children and the reference list may be
    // empty.
    if(getCommandScan() == null) throw new ValidationException("AvScanPolicy/CommandScan: attribute is required!");
  }

  /**
   * SAX parsing calls this once per completed child element and routes it by runtime type. A child
   * of any other type falls through every branch and is dropped without an error.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    if(sonObject instanceof ObsoleteItem){
      addObsoleteItem((ObsoleteItem)sonObject);
      setClean(false);
    }else if(sonObject instanceof ObjReference){
		// Exceptions from the setter are wrapped in SAXException so that the parser sees them. An
		// Error, such as the one thrown on a readonly object, is caught by neither clause and
		// propagates unwrapped.
		try {
			addObjReference((ObjReference)sonObject);
			setClean(false);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
				throw new SAXException(e);
		}
  	} else if(sonObject instanceof AvScanSettings){
		try {
			setOptAvScanSettings((AvScanSettings)sonObject);
			setClean(false);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
				throw new SAXException(e);
		}
  	} else if(sonObject instanceof CommandScan){
		try {
			setCommandScan((CommandScan)sonObject);
			setClean(false);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
				throw new SAXException(e);
		}
  	} else if(sonObject instanceof HeuristicsOptions){
		try {
			setOptHeuristicsOptions((HeuristicsOptions)sonObject);
			setClean(false);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
				throw new SAXException(e);
		}
  	}
  }
  public void putTextContent(String tContent) throws SAXException {
  }

  @Override
  public void initByAttributes(Attributes attris) throws SAXException{
		try {
			// Attribute parsing is delegated to readElement, and any exception it throws is turned
			// into a SAXException for the parser.
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}    
  }

  
  public void setReadonly(){
	  // Locks this node first, then every reference, each present optional child, the CommandScan
	  // and every obsolete item, so that the whole subtree rejects the typed setters.
	  super.setReadonly();
	  int objCnt = getObjReferenceCount();
	  for(int i=0; i<objCnt; i++){
		  getObjReference(i).setReadonly();
	  }
	  if(getOptAvScanSettings() != null)
		  getOptAvScanSettings().setReadonly();
	  if(getCommandScan() != null)
		  getCommandScan().setReadonly();
	  if(getOptHeuristicsOptions() != null)
		  getOptHeuristicsOptions().setReadonly();
	  for(int i=0 ;i < getObsoleteItemCount(); i++){
		  ObsoleteItem o = getObsoleteItem(i);
		  o.setReadonly();
	  }
  }
  
  public void checkIntegrity()  throws SAXException{
	  try{
		  // fails if the CommandScan child group is missing
		  children.get(652).size();
	  }catch(Throwable t){
		  throw new SAXException("AvScanPolicy: can't import element == CommandScan!");
	  }
  }

    public void importFromElement(Element element) throws ValidationException{
	    // The element name must be exactly "AvScanPolicy"; any other node is rejected before its
	    // children are read.
	    if(!"AvScanPolicy".equals(element.getNodeName())){
    	    throw new ValidationException("AvScanPolicy: can't import element("+element.getNodeName()+")!");
	    }
    	ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ObjReference");
    	for(int i=0; i<v.size(); i++){
    		ObjReference objReferenceObj = new ObjReference();
    	    objReferenceObj.importFromElement(v.get(i));
    	    addObjReference(objReferenceObj);
    	}
    	v = XMLHelper.getChildElementByName(element, "AvScanSettings");
    	// Only the first AvScanSettings element is imported; any further ones are ignored.
    	if(v.size() > 0){
    	    AvScanSettings avScanSettingsObj = new AvScanSettings();
    	    avScanSettingsObj.importFromElement(v.get(0));
    	    setOptAvScanSettings(avScanSettingsObj);
    	}
    	v = XMLHelper.getChildElementByName(element, "CommandScan");
    	// The document must contain exactly one CommandScan element. Zero or two or more both
    	// throw, whereas the optional children only take the first match.
    	if(v.size() != 1){
    	throw new ValidationException("AvScanPolicy/CommandScan: element is require!");
    	}
    	CommandScan commandScanObj = new CommandScan();
	    commandScanObj.importFromElement(v.get(0));
	    setCommandScan(commandScanObj);
    	v = XMLHelper.getChildElementByName(element, "HeuristicsOptions");
    	if(v.size() > 0){
    	    HeuristicsOptions heuristicsOptionsObj = new HeuristicsOptions();
    	    heuristicsOptionsObj.importFromElement(v.get(0));
    	    setOptHeuristicsOptions(heuristicsOptionsObj);
    	}
    	ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    	for(int i=0; i<obsoleteItems.size(); i++){
    		Element e = obsoleteItems.get(i);
    		String deletedI = XMLHelper.getAttribute(e, "DeletedI");
    	// The DeletedI attribute is required, and a missing one aborts the whole import after the
    	// earlier children have already been added.
    	if(deletedI == null) throw new ValidationException("AvScanPolicy/ObsoleteItem/DeletedI: element is require!");
    		ObsoleteItem obItem = new ObsoleteItem(deletedI);
    		String deletedT = XMLHelper.getAttribute(e, "DeletedT");
    		if(deletedT != null){
    			try{
    				// DeletedT must parse as a long. A value such as "abc" raises
    				// NumberFormatException, which is rethrown as a ValidationException carrying
    				// the parser's message.
    				obItem.setDeletedT(Long.parseLong(deletedT));
    			}catch(Exception ex){
    				throw new ValidationException("AvScanPolicy/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
    			}
    		}
    	    addObsoleteItem(obItem);
    	}
    	// The element's own attributes are read only after all children have been imported, and
    	// the node is then marked as changed.
    	readElement(element);
    	setClean(false);
    }
    
    public Element exportToElement(Document doc) throws ValidationException {
		// Validation runs before the element is created, so a policy without a CommandScan throws
		// and produces nothing.
		validate();
    	Element element = doc.createElement("AvScanPolicy");
    	
    	Vector<?> v = getChildren();
        for (int i=0; i<v.size(); i++) {
          Transportable t = (Transportable)v.get(i);
          element.appendChild(t.exportToElement(doc));
        }
        for(int i=0 ;i < getObsoleteItemCount(); i++){
        	ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is treated as absent and leaves the attribute out, which matches
            // importFromElement only setting DeletedT when the attribute is present.
            if(o.getDeletedT() != -1){
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        
        // Obsolete items are appended after the regular children, and updateElement is then
        // applied to the finished element.
        updateElement(element);
		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	@Override
	  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)  throws ValidationException {
			try {
				validate();
				// Builds the opening tag without its closing bracket. The trim removes the
				// trailing space, so for example the tag is written as <AvScanPolicy
				// NameSpace="schema" _i="..." _t="..." _d="..." _v="..."> once a '>' follows.
				StringBuffer strAttrs = new StringBuffer("<AvScanPolicy ");
				if(nameSpace !=null && nameSpace.trim().length() > 0){
					strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
				}
				strAttrs.append("_i=\"").append(getI()).append("\" ");
				strAttrs.append("_t=\"").append(getT()).append("\" ");
				strAttrs.append("_d=\"").append(getD()).append("\" ");
				strAttrs.append("_v=\"").append(getV()).append("\" ");
				os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
				// Records whether '>' has already been written. That decides later between a
				// self-closing "/>" and a full closing tag.
				boolean closed = false;
			      Vector<?> v = getChildren();
			      int cNum = v.size(), oNum = getObsoleteItemCount();
			      if (cNum > 0 || oNum > 0) {
					  os_for_xml_generating.write('>');
					  closed = true;
			        for (int i=0; i<v.size(); i++) {
			          Transportable t = (Transportable)v.get(i);
			          // Children are serialized with the one-argument overload, so only this
			          // element can carry a Metadata entry.
			          t.doSerialize(os_for_xml_generating);
			        }
			        for(int i=0 ;i < getObsoleteItemCount(); i++){
			        	ObsoleteItem o = getObsoleteItem(i);
			        	o.doSerialize(os_for_xml_generating);
			        }
			      }
			      if(appendMetadata){
						MetadataAttributes metadata = getMetadataAttributes();
						if(metadata != null){
							// When there are no children or obsolete items but metadata is
							// present, the start tag still has to be closed before the nested
							// Metadata element is written.
							if(!closed){
								os_for_xml_generating.write('>');
								closed = true;
							}
							// Writes a self-closing Metadata element with the checksum attribute
							// under the name spelled here, and adds Owner only when it is
							// non-null.
							StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
							metaStr.append(metadata.getChecksum()).append("\"");
							if(metadata.getOwner()!=null){
								metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
							}
							metaStr.append("/>");
							os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
						}
				}
				// With no children, no obsolete items and no metadata written, the element ends as
				// an empty tag; otherwise an explicit end tag is written.
				if(!closed){
					os_for_xml_generating.write("/>".getBytes("UTF-8"));
				}else{
					os_for_xml_generating.write("</AvScanPolicy>".getBytes("UTF-8"));
				}
			} catch (IOException e) {
				// Write failures surface as a ValidationException that carries only the
				// IOException's message.
				throw new ValidationException(e.getMessage());
			}
		  }


}
