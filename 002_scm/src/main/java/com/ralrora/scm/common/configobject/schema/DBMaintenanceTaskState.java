/*
 * Holds the persisted state of one database maintenance task on one server: its name, server ID,
 * running status, result code and three timestamps. It is built in one of three ways: through the
 * setters, from SAX attributes via initByAttributes, or from a DOM element via importFromElement.
 * It leaves as a DOM element via exportToElement or as UTF-8 XML bytes via doSerialize, and both
 * call validate first, so all seven fields must be set before output. Status and result are stored
 * as Integer codes but cross the XML boundary as names. Mutation goes through isReadonly checks,
 * and setReadonly also freezes the attached obsolete items.
 */
package com.ralrora.scm.common.configobject.schema;

public class DBMaintenanceTaskState
	extends com.ralrora.scm.common.configobject.ConfigObject
{
	/**
	 * Status codes: NOT_RUNNING and IS_RUNNING are the only values getStatusValue and
	 * setStatusValue accept.
	 */
	public static final Integer NOT_RUNNING = 0;
	public static final Integer IS_RUNNING = 1;
	/**
	 * Result codes share numbers with the status codes (SUCCESS equals NOT_RUNNING, FAIL equals
	 * IS_RUNNING), so a bare Integer does not tell which field it came from; result also allows
	 * START (2), which status rejects.
	 */
	public static final Integer SUCCESS = 0;

	public static final Integer FAIL = 1;

	public static final Integer START = 2;
	private static final long serialVersionUID = 1;
  private String  taskName;
  private String  serverID;
  private Integer         status;
  private Integer         result;
  private Long            lastUpdateTime;
  private Long            startTime;
  private Long            nextStartTime;
	/**
	 * Default construction always runs init().
	 */
	public DBMaintenanceTaskState() {
		this(true);
	}
	
	/**
	 * nameSpace is assigned before init() so that it is already "schema" when init runs; passing
	 * false skips init entirely.
	 */
	public DBMaintenanceTaskState(boolean needInit) {
		super();
		nameSpace = "schema";
		if (needInit) {
			init();
		}
	}
	public String getObjectTypeName() {
		return "DBMaintenanceTaskState";
	}
 public String getTaskName()  {
   return taskName;
 }
 public void setTaskName(String value) {
   // Readonly violations raise java.lang.Error rather than an Exception, so the catch (Exception)
   // blocks in the import paths do not intercept it.
   if (isReadonly())
     throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
   setDirty();
   taskName=value;
 }

 public String getServerID()  {
   return serverID;
 }
 public void setServerID(String value) {
   if (isReadonly())
     throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
   setDirty();
   serverID=value;
 }

 public Integer getStatus()  {
   return status;
 }
 /**
  * Maps the stored code to its name: 0 gives "NOT_RUNNING" and 1 gives "IS_RUNNING". Any other
  * stored number, such as 2, throws ValidationException rather than returning null; null is
  * returned only when status itself is unset.
  */
 public String getStatusValue() throws com.ralrora.scm.common.configobject.ValidationException {
 	if (status == null)
 		return null;
 	String s = null;
 	switch (status.intValue()) {
 		case 0:
 			s = "NOT_RUNNING";
 			break;
 		case 1:
 			s = "IS_RUNNING";
 			break;
 		default:
 			throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/Status: invalid attribute value:"+status.intValue()+"!");
 	}
 	return s;
 }

 public void setStatus(Integer value) {
   if (isReadonly())
     throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
   setDirty();
   status=value;
 }
 /**
  * Inverse of getStatusValue, used by both import paths. Matching is exact and case-sensitive, so
  * "is_running" or null throws ValidationException. Unlike setStatus, this assigns the field
  * directly after the readonly check.
  */
 public void setStatusValue(String val) throws com.ralrora.scm.common.configobject.ValidationException {
   if (isReadonly())
     throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
   if ("NOT_RUNNING".equals(val))
     status = NOT_RUNNING;
   else {
     if ("IS_RUNNING".equals(val))
       status = IS_RUNNING;
     else
       throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/Status: invalid attribute value:"+val+"!");
   }
 }

 public Integer getResult()  {
   return result;
 }
 /**
  * Same mapping scheme as getStatusValue but with three codes: 0 gives "SUCCESS", 1 gives "FAIL"
  * and 2 gives "START". A value such as 3 throws.
  */
 public String getResultValue() throws com.ralrora.scm.common.configobject.ValidationException {
 	if (result == null)
 		return null;
 	String s = null;
 	switch (result.intValue()) {
 		case 0:
 			s = "SUCCESS";
 			break;
 		case 1:
 			s = "FAIL";
 			break;
 		case 2:
 			s = "START";
 			break;
 		default:
 			throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/Result: invalid attribute value:"+result.intValue()+"!");
 	}
 	return s;
 }

 public void setResult(Integer value) {
   if (isReadonly())
     throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
   setDirty();
   result=value;
 }
 /**
  * Accepts exactly "SUCCESS", "FAIL" or "START" and stores the matching constant; any other string
  * throws ValidationException.
  */
 public void setResultValue(String val) throws com.ralrora.scm.common.configobject.ValidationException {
   if (isReadonly())
     throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
   if ("SUCCESS".equals(val))
     result = SUCCESS;
   else {
     if ("FAIL".equals(val))
       result = FAIL;
   else {
     if ("START".equals(val))
       result = START;
     else
       throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/Result: invalid attribute value:"+val+"!");
     }
   }
 }

 public Long getLastUpdateTime()  {
   return lastUpdateTime;
 }
 public void setLastUpdateTime(Long value) {
   if (isReadonly())
     throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
   setDirty();
   lastUpdateTime=value;
 }

 public Long getStartTime()  {
   return startTime;
 }
 public void setStartTime(Long value) {
   if (isReadonly())
     throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
   setDirty();
   startTime=value;
 }

 public Long getNextStartTime()  {
   return nextStartTime;
 }
 public void setNextStartTime(Long value) {
   if (isReadonly())
     throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
   setDirty();
   nextStartTime=value;
 }

	/**
	 * Returns a fixed integer type code, the same for every instance.
	 */
	public int getObjectType() {
		return 187;
	}

	/**
	 * Checks only presence, in declaration order, and stops at the first missing field. It does
	 * not range-check status or result; an out-of-range code surfaces later, when getStatusValue
	 * or getResultValue is called during export.
	 */
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
	

	 if (taskName == null)
    throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/TaskName: attribute is required!");
   if (serverID == null)
    throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/ServerID: attribute is required!");
   if (status == null)
    throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/Status: attribute is required!");
   if (result == null)
    throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/Result: attribute is required!");
   if (lastUpdateTime == null)
    throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/LastUpdateTime: attribute is required!");
   if (startTime == null)
    throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/StartTime: attribute is required!");
   if (nextStartTime == null)
    throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/NextStartTime: attribute is required!");
	}

	/**
	 * Only ObsoleteItem children are kept; a child of any other type is dropped without error.
	 * Marking the object not clean records that the obsolete-item list changed.
	 */
	public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws org.xml.sax.SAXException {
    if (sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem) {
      this.addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem)sonObject);
      this.setClean(false);
      return;
    }
	}

	public void putTextContent(String tContent) throws org.xml.sax.SAXException {
	}

	/**
	 * SAX-side import. Each required attribute is read in turn; a missing one throws at the first
	 * gap, so fields read before it stay assigned. Status and Result go through the string
	 * setters, and the timestamps are parsed with Long.valueOf; for example, "12x" raises
	 * NumberFormatException, which is rethrown as ValidationException naming the field and value.
	 * Every checked or runtime exception is finally wrapped in SAXException for the parser.
	 */
	public void initByAttributes(org.xml.sax.Attributes attribs) throws org.xml.sax.SAXException {
	 try {
     String v = null;

     v = attribs.getValue("TaskName");
     if (v == null)
      throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/TaskName: attribute is required!");
     taskName = v;
     v = attribs.getValue("ServerID");
     if (v == null)
      throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/ServerID: attribute is required!");
     serverID = v;
     v = attribs.getValue("Status");
     if (v == null)
      throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/Status: attribute is required!");
     setStatusValue(v);
     v = attribs.getValue("Result");
     if (v == null)
      throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/Result: attribute is required!");
     setResultValue(v);
     v = attribs.getValue("LastUpdateTime");
     if (v == null)
      throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/LastUpdateTime: attribute is required!");
     try {
       lastUpdateTime = Long.valueOf(v);
     }
     catch (RuntimeException e) {
      throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/LastUpdateTime: invalid attribute value:" + v + "! " + e.getMessage());
     }
     catch (Exception e) {
      throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/LastUpdateTime: invalid attribute value:" + v + "! " + e.getMessage());
     }
     v = attribs.getValue("StartTime");
     if (v == null)
      throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/StartTime: attribute is required!");
     try {
       startTime = Long.valueOf(v);
     }
     catch (RuntimeException e) {
      throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/StartTime: invalid attribute value:" + v + "! " + e.getMessage());
     }
     catch (Exception e) {
      throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/StartTime: invalid attribute value:" + v + "! " + e.getMessage());
     }
     v = attribs.getValue("NextStartTime");
     if (v == null)
      throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/NextStartTime: attribute is required!");
     try {
       nextStartTime = Long.valueOf(v);
     }
     catch (RuntimeException e) {
      throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/NextStartTime: invalid attribute value:" + v + "! " + e.getMessage());
     }
     catch (Exception e) {
      throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/NextStartTime: invalid attribute value:" + v + "! " + e.getMessage());
     }
     // Runs only after all seven attributes parse successfully.
     readElement(attribs);
   }
   catch (RuntimeException e) {
     throw new org.xml.sax.SAXException(e);
   }
   catch (Exception e) {
     throw new org.xml.sax.SAXException(e);
   }
	}

	/**
	 * Freezes this object through the superclass, then each attached ObsoleteItem, so none of them
	 * can be changed afterwards.
	 */
	public void setReadonly() {
		super.setReadonly();
    for (int i=0;i<getObsoleteItemCount();i++) {
      com.ralrora.scm.common.configobject.ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
	}
	public void checkIntegrity() throws org.xml.sax.SAXException {
	}

	/**
	 * DOM-side import, mirroring initByAttributes but with ValidationException left unwrapped. The
	 * element name must be exactly "DBMaintenanceTaskState", and the required attributes are read
	 * and parsed in the same order with the same errors.
	 */
	public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException {
 	if (!"DBMaintenanceTaskState".equals(element.getNodeName()))
		throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState: can't import element("+element.getNodeName()+")!");
		String v = null;

    v = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "TaskName");
    if (v == null)
      throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/TaskName: attribute is required!");
    taskName = v;
    v = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "ServerID");
    if (v == null)
      throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/ServerID: attribute is required!");
    serverID = v;
    v = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Status");
    if (v == null)
      throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/Status: attribute is required!");
    setStatusValue(v);
    v = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Result");
    if (v == null)
      throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/Result: attribute is required!");
    setResultValue(v);
    v = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "LastUpdateTime");
    if (v == null)
      throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/LastUpdateTime: attribute is required!");
    try {
      lastUpdateTime = Long.valueOf(v);
    }
    catch (RuntimeException e) {
      throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/LastUpdateTime: invalid attribute value:" + v + "! " + e.getMessage());
    }
    catch (Exception e) {
      throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/LastUpdateTime: invalid attribute value:" + v + "! " + e.getMessage());
    }
    v = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "StartTime");
    if (v == null)
      throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/StartTime: attribute is required!");
    try {
      startTime = Long.valueOf(v);
    }
    catch (RuntimeException e) {
      throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/StartTime: invalid attribute value:" + v + "! " + e.getMessage());
    }
    catch (Exception e) {
      throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/StartTime: invalid attribute value:" + v + "! " + e.getMessage());
    }
    v = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "NextStartTime");
    if (v == null)
      throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/NextStartTime: attribute is required!");
    try {
      nextStartTime = Long.valueOf(v);
    }
    catch (RuntimeException e) {
      throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/NextStartTime: invalid attribute value:" + v + "! " + e.getMessage());
    }
    catch (Exception e) {
      throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/NextStartTime: invalid attribute value:" + v + "! " + e.getMessage());
    }

    // Rebuilds the obsolete-item list from ObsoleteItem child elements. DeletedI is required.
    // DeletedT is optional and, when present, must parse as a long; for example, "abc" throws
    // ValidationException. Items are appended to any the object already holds.
    java.util.ArrayList<org.w3c.dom.Element> tmpElements = null;

		tmpElements = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i=0;i<tmpElements.size();i++) {
			org.w3c.dom.Element e = tmpElements.get(i);
	      String deletedI = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedI");
	      if (deletedI == null)
	        throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/ObsoleteItem/DeletedI: element is require!");
	      com.ralrora.scm.common.configobject.ObsoleteItem obItem = new com.ralrora.scm.common.configobject.ObsoleteItem(deletedI);
	      String deletedT = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedT");
	      if (deletedT != null) {
	        try {
	          obItem.setDeletedT(Long.parseLong(deletedT));
	        }
	        catch (Exception ex) {
	          throw new com.ralrora.scm.common.configobject.ValidationException("DBMaintenanceTaskState/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
	        }
	      }
	 		addObsoleteItem(obItem);
		}
		// The object is marked not clean after import, whether or not any obsolete items were
		// found.
		readElement(element);
		this.setClean(false);
	}

	/**
	 * validate() runs first, so a missing field aborts export before any element is created; this
	 * also makes every following null guard pass.
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
		this.validate();
		org.w3c.dom.Element element = doc.createElement("DBMaintenanceTaskState");
    if (taskName != null)
      element.setAttribute("TaskName", taskName);
    if (serverID != null)
      element.setAttribute("ServerID", serverID);
    if (status != null)
      element.setAttribute("Status", getStatusValue());
    if (result != null)
      element.setAttribute("Result", getResultValue());
    if (lastUpdateTime != null)
      element.setAttribute("LastUpdateTime", lastUpdateTime.toString());
    if (startTime != null)
      element.setAttribute("StartTime", startTime.toString());
    if (nextStartTime != null)
      element.setAttribute("NextStartTime", nextStartTime.toString());
		// Each child must implement Transportable, or the cast fails with ClassCastException;
		// children are exported in vector order, before the obsolete items.
		java.util.Vector<?> v = getChildren();
		for (int i=0;i<v.size();i++) {
			com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)(v.get(i));
			element.appendChild(t.exportToElement(doc));
		}
		for (int i=0;i<getObsoleteItemCount();i++) {
		  com.ralrora.scm.common.configobject.ObsoleteItem o = getObsoleteItem(i);
		  org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
		  e.setAttribute("DeletedI", o.getDeletedI());
		  // A DeletedT of -1 is omitted from the element, and importFromElement leaves DeletedT
		  // unset when the attribute is absent.
		  if (o.getDeletedT() != -1L)
		    e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
		  element.appendChild(e);
		}
		// Called last, after all attributes and children are in place on the element.
		updateElement(element);
		return element;
	}

	/**
	 * Serializes without the Metadata element.
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating)
         throws com.ralrora.scm.common.configobject.ValidationException {
    doSerialize(os_for_xml_generating, false);
	}
	
	/**
	 * Streams the object as XML directly to the output. The start tag is built in a StringBuffer,
	 * each attribute followed by a space, and trimmed before writing. When there are no children,
	 * no obsolete items and no metadata written, the output is a self-closing tag, for example
	 * <DBMaintenanceTaskState TaskName="t" ... _v="..."/>; otherwise it is '>' followed by the
	 * nested content and an explicit end tag.
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata)
         throws com.ralrora.scm.common.configobject.ValidationException {
	  try {
      this.validate();
      StringBuffer strAttrs = new StringBuffer("<DBMaintenanceTaskState ");

      // TaskName and ServerID values pass through checkXMLContent. Status and Result are emitted
      // as their names, and the timestamps as decimal strings.
      if (taskName != null)
        strAttrs.append("TaskName=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(taskName)).append("\" ");
      if (serverID != null)
        strAttrs.append("ServerID=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(serverID)).append("\" ");
      if (status != null)
        strAttrs.append("Status=\"").append(getStatusValue()).append("\" ");
      if (result != null)
        strAttrs.append("Result=\"").append(getResultValue()).append("\" ");
      if (lastUpdateTime != null)
        strAttrs.append("LastUpdateTime=\"").append(lastUpdateTime.toString()).append("\" ");
      if (startTime != null)
        strAttrs.append("StartTime=\"").append(startTime.toString()).append("\" ");
      if (nextStartTime != null)
        strAttrs.append("NextStartTime=\"").append(nextStartTime.toString()).append("\" ");

      // NameSpace is written only when it is non-blank, while the four underscore attributes come
      // from the superclass getters and are always written.
      if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8")); 
      // closed records whether '>' has already been written; it decides between "/>" and the end
      // tag at the end, and stops the metadata branch from writing '>' twice.
      boolean closed=false;
  	  java.util.Vector<?> v = getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
  	  // Children are written first, then obsolete items, each serializing itself to the same
  	  // stream.
  	  if (cNum>0 || oNum>0) {
      	os_for_xml_generating.write('>');
        closed=true;
   		for (int i=0;i<v.size();i++) {
        	com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)(v.get(i));
        	t.doSerialize(os_for_xml_generating);
        }
        for (int i=0;i<getObsoleteItemCount();i++) {
          com.ralrora.scm.common.configobject.ObsoleteItem o = getObsoleteItem(i);
          o.doSerialize(os_for_xml_generating);
        }
	  }
	  // Metadata is added only when the caller asks for it and getMetadataAttributes returns
	  // non-null. Owner is optional, while the checksum attribute is always present.
	  if (appendMetadata) {
  	  com.ralrora.scm.common.configobject.MetadataAttributes metadata = this.getMetadataAttributes();
  	  if (metadata != null) {
  	    if (!closed) {
  	      os_for_xml_generating.write('>');
	      closed=true;
  	    }
  	    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
  	    metaStr.append(metadata.getChecksum()).append("\"");
  	    if (metadata.getOwner() != null)
	  	  metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
  	    metaStr.append("/>");
        os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
  	  }
	  }
      if (!closed)
         os_for_xml_generating.write(("/>").getBytes("UTF-8"));
      else
         os_for_xml_generating.write(("</DBMaintenanceTaskState>").getBytes("UTF-8"));
      return;
	  }
	  catch (java.io.IOException e) {
		  throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());		  
	  }
	}
}
