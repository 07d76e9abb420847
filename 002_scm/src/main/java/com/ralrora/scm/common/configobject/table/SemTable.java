/*
 * Holds one table-shaped configuration object: two optional string attributes, at most one
 * SemTableHeader, and any number of children of twenty-five other types, each type read from its
 * own ChildGroup in the inherited children map under a fixed integer key. The typed getters read
 * those groups by key, while add, set and remove go through the inherited addChild, setChild and
 * removeChild. Data comes in from a SAX parse, where initByAttributes fills the attributes and
 * placeSonObject routes each parsed child by its runtime type, or from a DOM element through
 * importFromElement. It goes out as a DOM element or as UTF-8 XML bytes written to a stream.
 * Mutators that find isReadonly true throw java.lang.Error, and setReadonly passes the readonly
 * call down to each child.
 */
package com.ralrora.scm.common.configobject.table;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Builds on AbstractSchema's children map, nameSpace field, readonly flag and its addChild,
 * setChild, removeChild and getChildren operations. This class adds only the key layout, the typed
 * accessors and the mapping to and from the SemTable XML element.
 */
public class SemTable extends AbstractSchema {
    private static final long serialVersionUID = 1L;
    /**
     * Value of the TableName XML attribute. While it is null, both export methods leave the
     * attribute out instead of writing an empty one.
     */
    private String tableName;
    /**
     * Value of the PrimaryKeyColumn attribute, set by the setter, initByAttributes or
     * importFromElement. On a fresh object it stays null until one of these supplies a value.
     */
    private String primaryKeyColumn;

    /**
     * Registers one ChildGroup per child type before any child can be added. The accessors below
     * fetch these groups by the same integer keys and expect each one to be present, so a key
     * changed here must be changed in its accessors, and the reverse.
     */
    public SemTable () {
         super();
         // nameSpace is inherited. doSerialize writes it as a NameSpace attribute whenever it is
         // non-blank, so unless the field is changed later a serialized SemTable carries this
         // value. exportToElement does not write it.
         nameSpace = "table";
         // The header accessors read this group. It gets the arguments (0, 1), while every list
         // group below gets (0, Integer.MAX_VALUE).
         this.children.put(196634, new ChildGroup (0, 1));
         // The SemTableRow accessors read this group. It is registered apart from the run of
         // consecutive keys that follows.
         this.children.put (196636, new ChildGroup (0, Integer.MAX_VALUE));
         // Keys 196610 through 196633 follow in order, one per remaining list type, from
         // BasicMetadata here to EnforcerTrafficLog under 196633. The accessor sets later in the
         // class, the setReadonly loops and the import passes all follow the same type order.
         this.children.put(196610, new ChildGroup (0, Integer.MAX_VALUE));
         this.children.put(196611, new ChildGroup (0, Integer.MAX_VALUE));
         this.children.put(196612, new ChildGroup (0, Integer.MAX_VALUE));
         this.children.put(196613, new ChildGroup (0, Integer.MAX_VALUE));
         this.children.put(196614, new ChildGroup (0, Integer.MAX_VALUE));
         this.children.put(196615, new ChildGroup (0, Integer.MAX_VALUE));
         this.children.put(196616, new ChildGroup (0, Integer.MAX_VALUE));
         this.children.put(196617, new ChildGroup (0, Integer.MAX_VALUE));
         this.children.put(196618, new ChildGroup (0, Integer.MAX_VALUE));
         this.children.put(196619, new ChildGroup (0, Integer.MAX_VALUE));
         this.children.put(196620, new ChildGroup (0, Integer.MAX_VALUE));
         this.children.put(196621, new ChildGroup (0, Integer.MAX_VALUE));
         this.children.put(196622, new ChildGroup (0, Integer.MAX_VALUE));
         this.children.put(196623, new ChildGroup (0, Integer.MAX_VALUE));
         this.children.put(196624, new ChildGroup (0, Integer.MAX_VALUE));
         this.children.put(196625, new ChildGroup (0, Integer.MAX_VALUE));
         this.children.put(196626, new ChildGroup (0, Integer.MAX_VALUE));
         this.children.put(196627, new ChildGroup (0, Integer.MAX_VALUE));
         this.children.put(196628, new ChildGroup (0, Integer.MAX_VALUE));
         this.children.put(196629, new ChildGroup (0, Integer.MAX_VALUE));
         this.children.put(196630, new ChildGroup (0, Integer.MAX_VALUE));
         this.children.put(196631, new ChildGroup (0, Integer.MAX_VALUE));
         this.children.put(196632, new ChildGroup (0, Integer.MAX_VALUE));
         this.children.put(196633, new ChildGroup (0, Integer.MAX_VALUE));
     }


    /**
     * Returns a fixed name that matches the class's simple name and the element name checked by
     * importFromElement and written by both export methods.
     */
    @Override
    public String getObjectTypeName() {
        return "SemTable";
    }


    // -------------------attributes VISIT----------------------

  	/**
  	 * Get Optional String value for attribute 'TableName'.
  	 * @return attribute vlaue of 'TableName'
  	 */
    public String getOptTableName() {
        return tableName;
    }

  	/**
  	 * Set Optional String value for attribute 'TableName'.
     * @param value new valiue want to set
  	 */
    public void setOptTableName(String value) {
        // The guard throws java.lang.Error, not an Exception, so a caller's catch (Exception) does
        // not intercept it. When it fires the field keeps its old value.
        if (this.isReadonly()) {
            throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
        // There is no check or trimming. Null clears the attribute, which both export methods then
        // omit, and any non-null value, even an empty one, is written by both of them.
        this.tableName = value;
    }

  	/**
  	 * Get Optional String value for attribute 'PrimaryKeyColumn'.
  	 * @return attribute vlaue of 'PrimaryKeyColumn'
  	 */
    public String getOptPrimaryKeyColumn() {
        return primaryKeyColumn;
    }

  	/**
  	 * Set Optional String value for attribute 'PrimaryKeyColumn'.
     * @param value new valiue want to set
  	 */
    public void setOptPrimaryKeyColumn(String value) {
        // This is the same readonly guard as in setOptTableName. initByAttributes and
        // importFromElement assign the field directly and never pass through it.
        if (this.isReadonly()) {
            throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
        this.primaryKeyColumn = value;
    }


    // ---------------------children VISIT------------------------

  	/**
  	 * Get the uniqe(optional) son object in type 'SemTableHeader'
  	 * @return The son object in type 'SemTableHeader', it will be null if doesn't exit.
  	 */
  	public SemTableHeader getOptSemTableHeader () {
      // Only index 0 is read. The cast assumes the group holds SemTableHeader objects, and an
      // empty group gives null instead of an exception.
      ChildGroup cGroup = this.children.get(196634);
  		if (cGroup.size() > 0) {
  			return (SemTableHeader)cGroup.get(0);
  		} else {
  			return null;
  		}
  	}

  	/**
  	 * set the uniqe(optional) son object in type 'SemTableHeader'
  	 * @param value need to set in to this object.
  	 */
  	public void setOptSemTableHeader (SemTableHeader value) {
        // The readonly check runs before the null test, so even clearing the header on a readonly
        // object throws.
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
  		// Null means remove. The current header, if there is one, is looked up and handed to
  		// removeChild, and with no header present the call changes nothing.
  		if (value == null) {
  			SemTableHeader obj = this.getOptSemTableHeader();
  			if (obj != null) {
  				this.removeChild(obj);
  			}
  		} else {
  			// A non-null value goes to the superclass's one-argument setChild, which decides where
  			// the object is placed. importFromElement and placeSonObject both set the header
  			// through this path.
  			this.setChild (value);
  		}
  	}

  	/**
  	 * Add a son object whose index is max in type 'SemTableRow'.
  	 * @param value new son object want to add.
  	 */
  	public void addSemTableRow (SemTableRow value) {
        // placeSonObject and importFromElement call this for each parsed row, so parsing into a
        // readonly object stops here with java.lang.Error.
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
  		this.addChild (value);
    }


  	/**
  	 * Insert a son object into given index position in type 'SemTableRow'.
  	 * @param index the index will be add to.
  	 * @param value new son object want to add.
  	 */
  	public void addSemTableRow (int index, SemTableRow value) {
  	    // The index is passed unchanged to the two-argument addChild, so range handling belongs to
  	    // the superclass, not to this method.
  	    if (this.isReadonly ()) {
          	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
          }
  		this.addChild (index, value);
  	}

    /**
     * Builds a new Vector on every call by walking group 196636. Adding to or removing from the
     * returned Vector leaves this object's children as they were, but the elements are the same
     * objects that are stored, not copies.
     */
    public Vector<SemTableRow> getSemTableRow () {
      Vector<SemTableRow> v = new Vector<SemTableRow>();
      // The group is iterated as raw objects and each one is cast, so anything other than a
      // SemTableRow in this group shows up here as a ClassCastException.
      Iterator<?> iter = this.children.get (196636).iterator();
      while (iter.hasNext()) {
          Object ele = iter.next();
          v.add((SemTableRow)ele);
      }
      return v;
    }

    /**
     * Reads the size straight from the group without copying. setReadonly uses this count as its
     * loop bound.
     */
    public int getSemTableRowCount () {
      ChildGroup cGroup = this.children.get (196636);
      return cGroup.size();
    }

    /**
     * Positional read from group 196636 with a cast. setReadonly pairs it with getSemTableRowCount
     * to reach each row.
     */
    public SemTableRow getSemTableRow (int index) {
      ChildGroup cGroup = this.children.get (196636);
      return (SemTableRow)cGroup.get (index);
    }

    /**
     * Replaces by position through the two-argument setChild after the readonly guard. The
     * superclass, not this method, decides which group receives the value.
     */
    public void setSemTableRow (int index, SemTableRow value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
        this.setChild (index, value);
    }

    /**
     * Passes straight to removeChild. The superclass decides how the object is found and what
     * happens when it is not a child.
     */
    public void removeSemTableRow (SemTableRow value) {
      this.removeChild (value);
    }

  	/**
  	 * Add a son object whose index is max in type 'BasicMetadata'.
  	 * @param value new son object want to add.
  	 */
  	public void addBasicMetadata (BasicMetadata value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
  		// Only the parameter type separates this from addSemTableRow, and both end in the same
  		// addChild call.
  		this.addChild (value);
    }


  	/**
  	 * Insert a son object into given index position in type 'BasicMetadata'.
  	 * @param index the index will be add to.
  	 * @param value new son object want to add.
  	 */
  	public void addBasicMetadata (int index, BasicMetadata value) {
  	    if (this.isReadonly ()) {
          	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
          }
  		this.addChild (index, value);
  	}

    /**
     * Snapshot of group 196610, the first key in the consecutive run registered in the
     * constructor. Like the row version, it is a new Vector each time.
     */
    public Vector<BasicMetadata> getBasicMetadata () {
      Vector<BasicMetadata> v = new Vector<BasicMetadata>();
      Iterator<?> iter = this.children.get (196610).iterator();
      while (iter.hasNext()) {
          Object ele = iter.next();
          v.add((BasicMetadata)ele);
      }
      return v;
    }

    /**
     * Count for key 196610. During importFromElement it starts to grow only after every
     * SemTableRow element has been added.
     */
    public int getBasicMetadataCount () {
      ChildGroup cGroup = this.children.get (196610);
      return cGroup.size();
    }

    public BasicMetadata getBasicMetadata (int index) {
      ChildGroup cGroup = this.children.get (196610);
      return (BasicMetadata)cGroup.get (index);
    }

    /**
     * Guarded positional replace. It differs from addBasicMetadata(int, ...), which inserts
     * through addChild instead of replacing through setChild.
     */
    public void setBasicMetadata (int index, BasicMetadata value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
        this.setChild (index, value);
    }

    public void removeBasicMetadata (BasicMetadata value) {
      this.removeChild (value);
    }

  	/**
  	 * Add a son object whose index is max in type 'SemApplication'.
  	 * @param value new son object want to add.
  	 */
  	public void addSemApplication (SemApplication value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
  		// This add is also reached from placeSonObject for each parsed SemApplication, where a
  		// RuntimeException from addChild is wrapped in SAXException.
  		this.addChild (value);
    }


  	/**
  	 * Insert a son object into given index position in type 'SemApplication'.
  	 * @param index the index will be add to.
  	 * @param value new son object want to add.
  	 */
  	public void addSemApplication (int index, SemApplication value) {
  	    if (this.isReadonly ()) {
          	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
          }
  		this.addChild (index, value);
  	}

    /**
     * Snapshot of group 196611. The per-element cast is what turns the untyped group into a typed
     * Vector.
     */
    public Vector<SemApplication> getSemApplication () {
      Vector<SemApplication> v = new Vector<SemApplication>();
      Iterator<?> iter = this.children.get (196611).iterator();
      while (iter.hasNext()) {
          Object ele = iter.next();
          v.add((SemApplication)ele);
      }
      return v;
    }

    public int getSemApplicationCount () {
      ChildGroup cGroup = this.children.get (196611);
      return cGroup.size();
    }

    public SemApplication getSemApplication (int index) {
      ChildGroup cGroup = this.children.get (196611);
      return (SemApplication)cGroup.get (index);
    }

    /**
     * Positional replace through setChild, so the element count stays the same. The insert
     * overload above grows the group instead.
     */
    public void setSemApplication (int index, SemApplication value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
        this.setChild (index, value);
    }

    public void removeSemApplication (SemApplication value) {
      this.removeChild (value);
    }

  	/**
  	 * Add a son object whose index is max in type 'ComputerApplication'.
  	 * @param value new son object want to add.
  	 */
  	public void addComputerApplication (ComputerApplication value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
  		// The fourth list type uses the same guarded addChild path as the types before it.
  		this.addChild (value);
    }


  	/**
  	 * Insert a son object into given index position in type 'ComputerApplication'.
  	 * @param index the index will be add to.
  	 * @param value new son object want to add.
  	 */
  	public void addComputerApplication (int index, ComputerApplication value) {
  	    if (this.isReadonly ()) {
          	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
          }
  		this.addChild (index, value);
  	}

    /**
     * Copy of group 196612, kept in the group's iteration order.
     */
    public Vector<ComputerApplication> getComputerApplication () {
      Vector<ComputerApplication> v = new Vector<ComputerApplication>();
      Iterator<?> iter = this.children.get (196612).iterator();
      while (iter.hasNext()) {
          Object ele = iter.next();
          v.add((ComputerApplication)ele);
      }
      return v;
    }

    public int getComputerApplicationCount () {
      ChildGroup cGroup = this.children.get (196612);
      return cGroup.size();
    }

    /**
     * Cast read at a position in group 196612. setReadonly uses it to reach each
     * ComputerApplication.
     */
    public ComputerApplication getComputerApplication (int index) {
      ChildGroup cGroup = this.children.get (196612);
      return (ComputerApplication)cGroup.get (index);
    }

    public void setComputerApplication (int index, ComputerApplication value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
        this.setChild (index, value);
    }

    public void removeComputerApplication (ComputerApplication value) {
      this.removeChild (value);
    }

  	/**
  	 * Add a son object whose index is max in type 'SemAgent'.
  	 * @param value new son object want to add.
  	 */
  	public void addSemAgent (SemAgent value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
  		// Appends a SemAgent through addChild after the guard, so a readonly table rejects it with
  		// java.lang.Error.
  		this.addChild (value);
    }


  	/**
  	 * Insert a son object into given index position in type 'SemAgent'.
  	 * @param index the index will be add to.
  	 * @param value new son object want to add.
  	 */
  	public void addSemAgent (int index, SemAgent value) {
  	    if (this.isReadonly ()) {
          	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
          }
  		this.addChild (index, value);
  	}

    /**
     * Snapshot of group 196613. An empty group gives an empty Vector, never null.
     */
    public Vector<SemAgent> getSemAgent () {
      Vector<SemAgent> v = new Vector<SemAgent>();
      Iterator<?> iter = this.children.get (196613).iterator();
      while (iter.hasNext()) {
          Object ele = iter.next();
          v.add((SemAgent)ele);
      }
      return v;
    }

    public int getSemAgentCount () {
      ChildGroup cGroup = this.children.get (196613);
      return cGroup.size();
    }

    public SemAgent getSemAgent (int index) {
      ChildGroup cGroup = this.children.get (196613);
      return (SemAgent)cGroup.get (index);
    }

    public void setSemAgent (int index, SemAgent value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
        this.setChild (index, value);
    }

    /**
     * Removal by object reference through the superclass.
     */
    public void removeSemAgent (SemAgent value) {
      this.removeChild (value);
    }

  	/**
  	 * Add a son object whose index is max in type 'SemClient'.
  	 * @param value new son object want to add.
  	 */
  	public void addSemClient (SemClient value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
  		// SemClient children enter through the same guarded addChild.
  		this.addChild (value);
    }


  	/**
  	 * Insert a son object into given index position in type 'SemClient'.
  	 * @param index the index will be add to.
  	 * @param value new son object want to add.
  	 */
  	public void addSemClient (int index, SemClient value) {
  	    if (this.isReadonly ()) {
          	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
          }
  		this.addChild (index, value);
  	}

    /**
     * Snapshot of group 196614.
     */
    public Vector<SemClient> getSemClient () {
      Vector<SemClient> v = new Vector<SemClient>();
      Iterator<?> iter = this.children.get (196614).iterator();
      while (iter.hasNext()) {
          Object ele = iter.next();
          v.add((SemClient)ele);
      }
      return v;
    }

    public int getSemClientCount () {
      ChildGroup cGroup = this.children.get (196614);
      return cGroup.size();
    }

    /**
     * Reads position index of group 196614 and casts it to SemClient. Index handling belongs to
     * ChildGroup.get.
     */
    public SemClient getSemClient (int index) {
      ChildGroup cGroup = this.children.get (196614);
      return (SemClient)cGroup.get (index);
    }

    public void setSemClient (int index, SemClient value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
        this.setChild (index, value);
    }

    public void removeSemClient (SemClient value) {
      this.removeChild (value);
    }

  	/**
  	 * Add a son object whose index is max in type 'SemComputer'.
  	 * @param value new son object want to add.
  	 */
  	public void addSemComputer (SemComputer value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
  		// Guarded append of a SemComputer through addChild.
  		this.addChild (value);
    }


  	/**
  	 * Insert a son object into given index position in type 'SemComputer'.
  	 * @param index the index will be add to.
  	 * @param value new son object want to add.
  	 */
  	public void addSemComputer (int index, SemComputer value) {
  	    if (this.isReadonly ()) {
          	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
          }
  		this.addChild (index, value);
  	}

    /**
     * Snapshot of group 196615, rebuilt on every call, so callers looping over it repeatedly copy
     * the group each time.
     */
    public Vector<SemComputer> getSemComputer () {
      Vector<SemComputer> v = new Vector<SemComputer>();
      Iterator<?> iter = this.children.get (196615).iterator();
      while (iter.hasNext()) {
          Object ele = iter.next();
          v.add((SemComputer)ele);
      }
      return v;
    }

    /**
     * Size of group 196615, read without building a Vector. Prefer it over getSemComputer().size()
     * when only the count is needed.
     */
    public int getSemComputerCount () {
      ChildGroup cGroup = this.children.get (196615);
      return cGroup.size();
    }

    public SemComputer getSemComputer (int index) {
      ChildGroup cGroup = this.children.get (196615);
      return (SemComputer)cGroup.get (index);
    }

    public void setSemComputer (int index, SemComputer value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
        this.setChild (index, value);
    }

    public void removeSemComputer (SemComputer value) {
      this.removeChild (value);
    }

  	/**
  	 * Add a son object whose index is max in type 'SemComputerNic'.
  	 * @param value new son object want to add.
  	 */
  	public void addSemComputerNic (SemComputerNic value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
  		// Guarded append of a SemComputerNic.
  		this.addChild (value);
    }


  	/**
  	 * Insert a son object into given index position in type 'SemComputerNic'.
  	 * @param index the index will be add to.
  	 * @param value new son object want to add.
  	 */
  	public void addSemComputerNic (int index, SemComputerNic value) {
  	    if (this.isReadonly ()) {
          	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
          }
  		this.addChild (index, value);
  	}

    /**
     * Snapshot of group 196616.
     */
    public Vector<SemComputerNic> getSemComputerNic () {
      Vector<SemComputerNic> v = new Vector<SemComputerNic>();
      Iterator<?> iter = this.children.get (196616).iterator();
      while (iter.hasNext()) {
          Object ele = iter.next();
          v.add((SemComputerNic)ele);
      }
      return v;
    }

    public int getSemComputerNicCount () {
      ChildGroup cGroup = this.children.get (196616);
      return cGroup.size();
    }

    public SemComputerNic getSemComputerNic (int index) {
      ChildGroup cGroup = this.children.get (196616);
      return (SemComputerNic)cGroup.get (index);
    }

    /**
     * Replace at a position in the SemComputerNic sequence, guarded like every other setter here.
     */
    public void setSemComputerNic (int index, SemComputerNic value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
        this.setChild (index, value);
    }

    public void removeSemComputerNic (SemComputerNic value) {
      this.removeChild (value);
    }

  	/**
  	 * Add a son object whose index is max in type 'SemSvaClient'.
  	 * @param value new son object want to add.
  	 */
  	public void addSemSvaClient (SemSvaClient value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
  		// Guarded append of a SemSvaClient.
  		this.addChild (value);
    }


  	/**
  	 * Insert a son object into given index position in type 'SemSvaClient'.
  	 * @param index the index will be add to.
  	 * @param value new son object want to add.
  	 */
  	public void addSemSvaClient (int index, SemSvaClient value) {
  	    if (this.isReadonly ()) {
          	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
          }
  		this.addChild (index, value);
  	}

    /**
     * Snapshot of group 196617.
     */
    public Vector<SemSvaClient> getSemSvaClient () {
      Vector<SemSvaClient> v = new Vector<SemSvaClient>();
      Iterator<?> iter = this.children.get (196617).iterator();
      while (iter.hasNext()) {
          Object ele = iter.next();
          v.add((SemSvaClient)ele);
      }
      return v;
    }

    public int getSemSvaClientCount () {
      ChildGroup cGroup = this.children.get (196617);
      return cGroup.size();
    }

    /**
     * Positional cast read from group 196617.
     */
    public SemSvaClient getSemSvaClient (int index) {
      ChildGroup cGroup = this.children.get (196617);
      return (SemSvaClient)cGroup.get (index);
    }

    public void setSemSvaClient (int index, SemSvaClient value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
        this.setChild (index, value);
    }

    public void removeSemSvaClient (SemSvaClient value) {
      this.removeChild (value);
    }

  	/**
  	 * Add a son object whose index is max in type 'SemSvaComputer'.
  	 * @param value new son object want to add.
  	 */
  	public void addSemSvaComputer (SemSvaComputer value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
  		// Guarded append of a SemSvaComputer.
  		this.addChild (value);
    }


  	/**
  	 * Insert a son object into given index position in type 'SemSvaComputer'.
  	 * @param index the index will be add to.
  	 * @param value new son object want to add.
  	 */
  	public void addSemSvaComputer (int index, SemSvaComputer value) {
  	    if (this.isReadonly ()) {
          	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
          }
  		this.addChild (index, value);
  	}

    /**
     * Snapshot of group 196618.
     */
    public Vector<SemSvaComputer> getSemSvaComputer () {
      Vector<SemSvaComputer> v = new Vector<SemSvaComputer>();
      Iterator<?> iter = this.children.get (196618).iterator();
      while (iter.hasNext()) {
          Object ele = iter.next();
          v.add((SemSvaComputer)ele);
      }
      return v;
    }

    public int getSemSvaComputerCount () {
      ChildGroup cGroup = this.children.get (196618);
      return cGroup.size();
    }

    public SemSvaComputer getSemSvaComputer (int index) {
      ChildGroup cGroup = this.children.get (196618);
      return (SemSvaComputer)cGroup.get (index);
    }

    public void setSemSvaComputer (int index, SemSvaComputer value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
        this.setChild (index, value);
    }

    /**
     * Reference-based removal handled entirely by removeChild.
     */
    public void removeSemSvaComputer (SemSvaComputer value) {
      this.removeChild (value);
    }

  	/**
  	 * Add a son object whose index is max in type 'SemSva'.
  	 * @param value new son object want to add.
  	 */
  	public void addSemSva (SemSva value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
  		// Guarded append of a SemSva. In placeSonObject the SemSva check comes after the
  		// SemSvaClient and SemSvaComputer checks.
  		this.addChild (value);
    }


  	/**
  	 * Insert a son object into given index position in type 'SemSva'.
  	 * @param index the index will be add to.
  	 * @param value new son object want to add.
  	 */
  	public void addSemSva (int index, SemSva value) {
  	    if (this.isReadonly ()) {
          	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
          }
  		this.addChild (index, value);
  	}

    /**
     * Snapshot of group 196619.
     */
    public Vector<SemSva> getSemSva () {
      Vector<SemSva> v = new Vector<SemSva>();
      Iterator<?> iter = this.children.get (196619).iterator();
      while (iter.hasNext()) {
          Object ele = iter.next();
          v.add((SemSva)ele);
      }
      return v;
    }

    /**
     * Count of group 196619, used as the loop bound for SemSva in setReadonly.
     */
    public int getSemSvaCount () {
      ChildGroup cGroup = this.children.get (196619);
      return cGroup.size();
    }

    public SemSva getSemSva (int index) {
      ChildGroup cGroup = this.children.get (196619);
      return (SemSva)cGroup.get (index);
    }

    public void setSemSva (int index, SemSva value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
        this.setChild (index, value);
    }

    public void removeSemSva (SemSva value) {
      this.removeChild (value);
    }

  	/**
  	 * Add a son object whose index is max in type 'LanDeviceExcluded'.
  	 * @param value new son object want to add.
  	 */
  	public void addLanDeviceExcluded (LanDeviceExcluded value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
  		// Guarded append of a LanDeviceExcluded. This is the last non-log list type in the key
  		// order.
  		this.addChild (value);
    }


  	/**
  	 * Insert a son object into given index position in type 'LanDeviceExcluded'.
  	 * @param index the index will be add to.
  	 * @param value new son object want to add.
  	 */
  	public void addLanDeviceExcluded (int index, LanDeviceExcluded value) {
  	    if (this.isReadonly ()) {
          	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
          }
  		this.addChild (index, value);
  	}

    /**
     * Snapshot of group 196620.
     */
    public Vector<LanDeviceExcluded> getLanDeviceExcluded () {
      Vector<LanDeviceExcluded> v = new Vector<LanDeviceExcluded>();
      Iterator<?> iter = this.children.get (196620).iterator();
      while (iter.hasNext()) {
          Object ele = iter.next();
          v.add((LanDeviceExcluded)ele);
      }
      return v;
    }

    public int getLanDeviceExcludedCount () {
      ChildGroup cGroup = this.children.get (196620);
      return cGroup.size();
    }

    public LanDeviceExcluded getLanDeviceExcluded (int index) {
      ChildGroup cGroup = this.children.get (196620);
      return (LanDeviceExcluded)cGroup.get (index);
    }

    /**
     * Guarded positional replace for LanDeviceExcluded.
     */
    public void setLanDeviceExcluded (int index, LanDeviceExcluded value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
        this.setChild (index, value);
    }

    public void removeLanDeviceExcluded (LanDeviceExcluded value) {
      this.removeChild (value);
    }

  	/**
  	 * Add a son object whose index is max in type 'ServerAdminLog'.
  	 * @param value new son object want to add.
  	 */
  	public void addServerAdminLog (ServerAdminLog value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
  		// Guarded append of a ServerAdminLog. It is the first of the log types, which fill keys
  		// 196621 through 196633.
  		this.addChild (value);
    }


  	/**
  	 * Insert a son object into given index position in type 'ServerAdminLog'.
  	 * @param index the index will be add to.
  	 * @param value new son object want to add.
  	 */
  	public void addServerAdminLog (int index, ServerAdminLog value) {
  	    if (this.isReadonly ()) {
          	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
          }
  		this.addChild (index, value);
  	}

    /**
     * Snapshot of group 196621.
     */
    public Vector<ServerAdminLog> getServerAdminLog () {
      Vector<ServerAdminLog> v = new Vector<ServerAdminLog>();
      Iterator<?> iter = this.children.get (196621).iterator();
      while (iter.hasNext()) {
          Object ele = iter.next();
          v.add((ServerAdminLog)ele);
      }
      return v;
    }

    public int getServerAdminLogCount () {
      ChildGroup cGroup = this.children.get (196621);
      return cGroup.size();
    }

    /**
     * Positional cast read from group 196621.
     */
    public ServerAdminLog getServerAdminLog (int index) {
      ChildGroup cGroup = this.children.get (196621);
      return (ServerAdminLog)cGroup.get (index);
    }

    public void setServerAdminLog (int index, ServerAdminLog value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
        this.setChild (index, value);
    }

    public void removeServerAdminLog (ServerAdminLog value) {
      this.removeChild (value);
    }

  	/**
  	 * Add a son object whose index is max in type 'ServerClientLog'.
  	 * @param value new son object want to add.
  	 */
  	public void addServerClientLog (ServerClientLog value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
  		// Guarded append of a ServerClientLog.
  		this.addChild (value);
    }


  	/**
  	 * Insert a son object into given index position in type 'ServerClientLog'.
  	 * @param index the index will be add to.
  	 * @param value new son object want to add.
  	 */
  	public void addServerClientLog (int index, ServerClientLog value) {
  	    if (this.isReadonly ()) {
          	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
          }
  		this.addChild (index, value);
  	}

    /**
     * Snapshot of group 196622.
     */
    public Vector<ServerClientLog> getServerClientLog () {
      Vector<ServerClientLog> v = new Vector<ServerClientLog>();
      Iterator<?> iter = this.children.get (196622).iterator();
      while (iter.hasNext()) {
          Object ele = iter.next();
          v.add((ServerClientLog)ele);
      }
      return v;
    }

    public int getServerClientLogCount () {
      ChildGroup cGroup = this.children.get (196622);
      return cGroup.size();
    }

    public ServerClientLog getServerClientLog (int index) {
      ChildGroup cGroup = this.children.get (196622);
      return (ServerClientLog)cGroup.get (index);
    }

    public void setServerClientLog (int index, ServerClientLog value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
        this.setChild (index, value);
    }

    /**
     * Removal by reference through removeChild.
     */
    public void removeServerClientLog (ServerClientLog value) {
      this.removeChild (value);
    }

  	/**
  	 * Add a son object whose index is max in type 'ServerEnforcerLog'.
  	 * @param value new son object want to add.
  	 */
  	public void addServerEnforcerLog (ServerEnforcerLog value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
  		// Guarded append of a ServerEnforcerLog.
  		this.addChild (value);
    }


  	/**
  	 * Insert a son object into given index position in type 'ServerEnforcerLog'.
  	 * @param index the index will be add to.
  	 * @param value new son object want to add.
  	 */
  	public void addServerEnforcerLog (int index, ServerEnforcerLog value) {
  	    if (this.isReadonly ()) {
          	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
          }
  		this.addChild (index, value);
  	}

    /**
     * Snapshot of group 196623.
     */
    public Vector<ServerEnforcerLog> getServerEnforcerLog () {
      Vector<ServerEnforcerLog> v = new Vector<ServerEnforcerLog>();
      Iterator<?> iter = this.children.get (196623).iterator();
      while (iter.hasNext()) {
          Object ele = iter.next();
          v.add((ServerEnforcerLog)ele);
      }
      return v;
    }

    /**
     * Size of group 196623.
     */
    public int getServerEnforcerLogCount () {
      ChildGroup cGroup = this.children.get (196623);
      return cGroup.size();
    }

    public ServerEnforcerLog getServerEnforcerLog (int index) {
      ChildGroup cGroup = this.children.get (196623);
      return (ServerEnforcerLog)cGroup.get (index);
    }

    public void setServerEnforcerLog (int index, ServerEnforcerLog value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
        this.setChild (index, value);
    }

    public void removeServerEnforcerLog (ServerEnforcerLog value) {
      this.removeChild (value);
    }

  	/**
  	 * Add a son object whose index is max in type 'ServerPolicyLog'.
  	 * @param value new son object want to add.
  	 */
  	public void addServerPolicyLog (ServerPolicyLog value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
  		// Guarded append of a ServerPolicyLog.
  		this.addChild (value);
    }


  	/**
  	 * Insert a son object into given index position in type 'ServerPolicyLog'.
  	 * @param index the index will be add to.
  	 * @param value new son object want to add.
  	 */
  	public void addServerPolicyLog (int index, ServerPolicyLog value) {
  	    if (this.isReadonly ()) {
          	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
          }
  		this.addChild (index, value);
  	}

    /**
     * Snapshot of group 196624.
     */
    public Vector<ServerPolicyLog> getServerPolicyLog () {
      Vector<ServerPolicyLog> v = new Vector<ServerPolicyLog>();
      Iterator<?> iter = this.children.get (196624).iterator();
      while (iter.hasNext()) {
          Object ele = iter.next();
          v.add((ServerPolicyLog)ele);
      }
      return v;
    }

    public int getServerPolicyLogCount () {
      ChildGroup cGroup = this.children.get (196624);
      return cGroup.size();
    }

    public ServerPolicyLog getServerPolicyLog (int index) {
      ChildGroup cGroup = this.children.get (196624);
      return (ServerPolicyLog)cGroup.get (index);
    }

    /**
     * Guarded positional replace for ServerPolicyLog.
     */
    public void setServerPolicyLog (int index, ServerPolicyLog value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
        this.setChild (index, value);
    }

    public void removeServerPolicyLog (ServerPolicyLog value) {
      this.removeChild (value);
    }

  	/**
  	 * Add a son object whose index is max in type 'ServerSystemLog'.
  	 * @param value new son object want to add.
  	 */
  	public void addServerSystemLog (ServerSystemLog value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
  		// Guarded append of a ServerSystemLog.
  		this.addChild (value);
    }


  	/**
  	 * Insert a son object into given index position in type 'ServerSystemLog'.
  	 * @param index the index will be add to.
  	 * @param value new son object want to add.
  	 */
  	public void addServerSystemLog (int index, ServerSystemLog value) {
  	    if (this.isReadonly ()) {
          	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
          }
  		this.addChild (index, value);
  	}

    /**
     * Snapshot of group 196625.
     */
    public Vector<ServerSystemLog> getServerSystemLog () {
      Vector<ServerSystemLog> v = new Vector<ServerSystemLog>();
      Iterator<?> iter = this.children.get (196625).iterator();
      while (iter.hasNext()) {
          Object ele = iter.next();
          v.add((ServerSystemLog)ele);
      }
      return v;
    }

    public int getServerSystemLogCount () {
      ChildGroup cGroup = this.children.get (196625);
      return cGroup.size();
    }

    /**
     * Positional cast read from group 196625.
     */
    public ServerSystemLog getServerSystemLog (int index) {
      ChildGroup cGroup = this.children.get (196625);
      return (ServerSystemLog)cGroup.get (index);
    }

    public void setServerSystemLog (int index, ServerSystemLog value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
        this.setChild (index, value);
    }

    public void removeServerSystemLog (ServerSystemLog value) {
      this.removeChild (value);
    }

  	/**
  	 * Add a son object whose index is max in type 'AgentPacketLog'.
  	 * @param value new son object want to add.
  	 */
  	public void addAgentPacketLog (AgentPacketLog value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
  		// Guarded append of an AgentPacketLog, the first of the agent log types.
  		this.addChild (value);
    }


  	/**
  	 * Insert a son object into given index position in type 'AgentPacketLog'.
  	 * @param index the index will be add to.
  	 * @param value new son object want to add.
  	 */
  	public void addAgentPacketLog (int index, AgentPacketLog value) {
  	    if (this.isReadonly ()) {
          	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
          }
  		this.addChild (index, value);
  	}

    /**
     * Snapshot of group 196626.
     */
    public Vector<AgentPacketLog> getAgentPacketLog () {
      Vector<AgentPacketLog> v = new Vector<AgentPacketLog>();
      Iterator<?> iter = this.children.get (196626).iterator();
      while (iter.hasNext()) {
          Object ele = iter.next();
          v.add((AgentPacketLog)ele);
      }
      return v;
    }

    public int getAgentPacketLogCount () {
      ChildGroup cGroup = this.children.get (196626);
      return cGroup.size();
    }

    public AgentPacketLog getAgentPacketLog (int index) {
      ChildGroup cGroup = this.children.get (196626);
      return (AgentPacketLog)cGroup.get (index);
    }

    public void setAgentPacketLog (int index, AgentPacketLog value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
        this.setChild (index, value);
    }

    /**
     * Removal by reference through removeChild.
     */
    public void removeAgentPacketLog (AgentPacketLog value) {
      this.removeChild (value);
    }

  	/**
  	 * Add a son object whose index is max in type 'AgentSecurityLog'.
  	 * @param value new son object want to add.
  	 */
  	public void addAgentSecurityLog (AgentSecurityLog value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
  		// Guarded append of an AgentSecurityLog.
  		this.addChild (value);
    }


  	/**
  	 * Insert a son object into given index position in type 'AgentSecurityLog'.
  	 * @param index the index will be add to.
  	 * @param value new son object want to add.
  	 */
  	public void addAgentSecurityLog (int index, AgentSecurityLog value) {
  	    if (this.isReadonly ()) {
          	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
          }
  		this.addChild (index, value);
  	}

    /**
     * Snapshot of group 196627.
     */
    public Vector<AgentSecurityLog> getAgentSecurityLog () {
      Vector<AgentSecurityLog> v = new Vector<AgentSecurityLog>();
      Iterator<?> iter = this.children.get (196627).iterator();
      while (iter.hasNext()) {
          Object ele = iter.next();
          v.add((AgentSecurityLog)ele);
      }
      return v;
    }

    /**
     * Size of group 196627.
     */
    public int getAgentSecurityLogCount () {
      ChildGroup cGroup = this.children.get (196627);
      return cGroup.size();
    }

    public AgentSecurityLog getAgentSecurityLog (int index) {
      ChildGroup cGroup = this.children.get (196627);
      return (AgentSecurityLog)cGroup.get (index);
    }

    public void setAgentSecurityLog (int index, AgentSecurityLog value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
        this.setChild (index, value);
    }

    public void removeAgentSecurityLog (AgentSecurityLog value) {
      this.removeChild (value);
    }

  	/**
  	 * Add a son object whose index is max in type 'AgentSystemLog'.
  	 * @param value new son object want to add.
  	 */
  	public void addAgentSystemLog (AgentSystemLog value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
  		// Guarded append of an AgentSystemLog.
  		this.addChild (value);
    }


  	/**
  	 * Insert a son object into given index position in type 'AgentSystemLog'.
  	 * @param index the index will be add to.
  	 * @param value new son object want to add.
  	 */
  	public void addAgentSystemLog (int index, AgentSystemLog value) {
  	    if (this.isReadonly ()) {
          	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
          }
  		this.addChild (index, value);
  	}

    /**
     * Snapshot of group 196628.
     */
    public Vector<AgentSystemLog> getAgentSystemLog () {
      Vector<AgentSystemLog> v = new Vector<AgentSystemLog>();
      Iterator<?> iter = this.children.get (196628).iterator();
      while (iter.hasNext()) {
          Object ele = iter.next();
          v.add((AgentSystemLog)ele);
      }
      return v;
    }

    public int getAgentSystemLogCount () {
      ChildGroup cGroup = this.children.get (196628);
      return cGroup.size();
    }

    public AgentSystemLog getAgentSystemLog (int index) {
      ChildGroup cGroup = this.children.get (196628);
      return (AgentSystemLog)cGroup.get (index);
    }

    /**
     * Guarded positional replace for AgentSystemLog.
     */
    public void setAgentSystemLog (int index, AgentSystemLog value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
        this.setChild (index, value);
    }

    public void removeAgentSystemLog (AgentSystemLog value) {
      this.removeChild (value);
    }

  	/**
  	 * Add a son object whose index is max in type 'AgentTrafficLog'.
  	 * @param value new son object want to add.
  	 */
  	public void addAgentTrafficLog (AgentTrafficLog value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
  		// Guarded append of an AgentTrafficLog.
  		this.addChild (value);
    }


  	/**
  	 * Insert a son object into given index position in type 'AgentTrafficLog'.
  	 * @param index the index will be add to.
  	 * @param value new son object want to add.
  	 */
  	public void addAgentTrafficLog (int index, AgentTrafficLog value) {
  	    if (this.isReadonly ()) {
          	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
          }
  		this.addChild (index, value);
  	}

    /**
     * Snapshot of group 196629.
     */
    public Vector<AgentTrafficLog> getAgentTrafficLog () {
      Vector<AgentTrafficLog> v = new Vector<AgentTrafficLog>();
      Iterator<?> iter = this.children.get (196629).iterator();
      while (iter.hasNext()) {
          Object ele = iter.next();
          v.add((AgentTrafficLog)ele);
      }
      return v;
    }

    public int getAgentTrafficLogCount () {
      ChildGroup cGroup = this.children.get (196629);
      return cGroup.size();
    }

    /**
     * Positional cast read from group 196629.
     */
    public AgentTrafficLog getAgentTrafficLog (int index) {
      ChildGroup cGroup = this.children.get (196629);
      return (AgentTrafficLog)cGroup.get (index);
    }

    public void setAgentTrafficLog (int index, AgentTrafficLog value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
        this.setChild (index, value);
    }

    public void removeAgentTrafficLog (AgentTrafficLog value) {
      this.removeChild (value);
    }

  	/**
  	 * Add a son object whose index is max in type 'AgentBehaviorLog'.
  	 * @param value new son object want to add.
  	 */
  	public void addAgentBehaviorLog (AgentBehaviorLog value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
  		// Guarded append of an AgentBehaviorLog.
  		this.addChild (value);
    }


  	/**
  	 * Insert a son object into given index position in type 'AgentBehaviorLog'.
  	 * @param index the index will be add to.
  	 * @param value new son object want to add.
  	 */
  	public void addAgentBehaviorLog (int index, AgentBehaviorLog value) {
  	    if (this.isReadonly ()) {
          	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
          }
  		this.addChild (index, value);
  	}

    /**
     * Snapshot of group 196630.
     */
    public Vector<AgentBehaviorLog> getAgentBehaviorLog () {
      Vector<AgentBehaviorLog> v = new Vector<AgentBehaviorLog>();
      Iterator<?> iter = this.children.get (196630).iterator();
      while (iter.hasNext()) {
          Object ele = iter.next();
          v.add((AgentBehaviorLog)ele);
      }
      return v;
    }

    public int getAgentBehaviorLogCount () {
      ChildGroup cGroup = this.children.get (196630);
      return cGroup.size();
    }

    public AgentBehaviorLog getAgentBehaviorLog (int index) {
      ChildGroup cGroup = this.children.get (196630);
      return (AgentBehaviorLog)cGroup.get (index);
    }

    public void setAgentBehaviorLog (int index, AgentBehaviorLog value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
        this.setChild (index, value);
    }

    /**
     * Removal by reference through removeChild.
     */
    public void removeAgentBehaviorLog (AgentBehaviorLog value) {
      this.removeChild (value);
    }

  	/**
  	 * Add a son object whose index is max in type 'EnforcerClientLog'.
  	 * @param value new son object want to add.
  	 */
  	public void addEnforcerClientLog (EnforcerClientLog value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
  		// Guarded append of an EnforcerClientLog, the first of the last three log types.
  		this.addChild (value);
    }


  	/**
  	 * Insert a son object into given index position in type 'EnforcerClientLog'.
  	 * @param index the index will be add to.
  	 * @param value new son object want to add.
  	 */
  	public void addEnforcerClientLog (int index, EnforcerClientLog value) {
  	    if (this.isReadonly ()) {
          	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
          }
  		this.addChild (index, value);
  	}

    /**
     * Snapshot of group 196631.
     */
    public Vector<EnforcerClientLog> getEnforcerClientLog () {
      Vector<EnforcerClientLog> v = new Vector<EnforcerClientLog>();
      Iterator<?> iter = this.children.get (196631).iterator();
      while (iter.hasNext()) {
          Object ele = iter.next();
          v.add((EnforcerClientLog)ele);
      }
      return v;
    }

    /**
     * Size of group 196631.
     */
    public int getEnforcerClientLogCount () {
      ChildGroup cGroup = this.children.get (196631);
      return cGroup.size();
    }

    public EnforcerClientLog getEnforcerClientLog (int index) {
      ChildGroup cGroup = this.children.get (196631);
      return (EnforcerClientLog)cGroup.get (index);
    }

    public void setEnforcerClientLog (int index, EnforcerClientLog value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
        this.setChild (index, value);
    }

    public void removeEnforcerClientLog (EnforcerClientLog value) {
      this.removeChild (value);
    }

  	/**
  	 * Add a son object whose index is max in type 'EnforcerSystemLog'.
  	 * @param value new son object want to add.
  	 */
  	public void addEnforcerSystemLog (EnforcerSystemLog value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
  		// Guarded append of an EnforcerSystemLog.
  		this.addChild (value);
    }


  	/**
  	 * Insert a son object into given index position in type 'EnforcerSystemLog'.
  	 * @param index the index will be add to.
  	 * @param value new son object want to add.
  	 */
  	public void addEnforcerSystemLog (int index, EnforcerSystemLog value) {
  	    if (this.isReadonly ()) {
          	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
          }
  		this.addChild (index, value);
  	}

    /**
     * Snapshot of group 196632.
     */
    public Vector<EnforcerSystemLog> getEnforcerSystemLog () {
      Vector<EnforcerSystemLog> v = new Vector<EnforcerSystemLog>();
      Iterator<?> iter = this.children.get (196632).iterator();
      while (iter.hasNext()) {
          Object ele = iter.next();
          v.add((EnforcerSystemLog)ele);
      }
      return v;
    }

    public int getEnforcerSystemLogCount () {
      ChildGroup cGroup = this.children.get (196632);
      return cGroup.size();
    }

    public EnforcerSystemLog getEnforcerSystemLog (int index) {
      ChildGroup cGroup = this.children.get (196632);
      return (EnforcerSystemLog)cGroup.get (index);
    }

    /**
     * Guarded positional replace for EnforcerSystemLog.
     */
    public void setEnforcerSystemLog (int index, EnforcerSystemLog value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
        this.setChild (index, value);
    }

    public void removeEnforcerSystemLog (EnforcerSystemLog value) {
      this.removeChild (value);
    }

  	/**
  	 * Add a son object whose index is max in type 'EnforcerTrafficLog'.
  	 * @param value new son object want to add.
  	 */
  	public void addEnforcerTrafficLog (EnforcerTrafficLog value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
  		// Guarded append of an EnforcerTrafficLog, the last list type.
  		this.addChild (value);
    }


  	/**
  	 * Insert a son object into given index position in type 'EnforcerTrafficLog'.
  	 * @param index the index will be add to.
  	 * @param value new son object want to add.
  	 */
  	public void addEnforcerTrafficLog (int index, EnforcerTrafficLog value) {
  	    if (this.isReadonly ()) {
          	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
          }
  		this.addChild (index, value);
  	}

    /**
     * Snapshot of group 196633, the highest key in the consecutive run.
     */
    public Vector<EnforcerTrafficLog> getEnforcerTrafficLog () {
      Vector<EnforcerTrafficLog> v = new Vector<EnforcerTrafficLog>();
      Iterator<?> iter = this.children.get (196633).iterator();
      while (iter.hasNext()) {
          Object ele = iter.next();
          v.add((EnforcerTrafficLog)ele);
      }
      return v;
    }

    public int getEnforcerTrafficLogCount () {
      ChildGroup cGroup = this.children.get (196633);
      return cGroup.size();
    }

    /**
     * Positional cast read from group 196633.
     */
    public EnforcerTrafficLog getEnforcerTrafficLog (int index) {
      ChildGroup cGroup = this.children.get (196633);
      return (EnforcerTrafficLog)cGroup.get (index);
    }

    public void setEnforcerTrafficLog (int index, EnforcerTrafficLog value) {
        if (this.isReadonly ()) {
        	throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
        }
        this.setChild (index, value);
    }

    public void removeEnforcerTrafficLog (EnforcerTrafficLog value) {
      this.removeChild (value);
    }


    /**
     * Fixed type code for this class. It differs from each child-group key registered in the
     * constructor.
     */
    @Override
    public int getObjectType() {
        return 196609;
    }


    /**
     * Empty body, so exportToElement and doSerialize, which both call it first, get no validation
     * failure from this class.
     */
    @Override
    public void validate() throws ValidationException {

    }

    /**
     * Receives each child built by the SAX parse and dispatches on its runtime type to the
     * matching set or add method, returning after the first match. A child that matches none of
     * the twenty-six checks is dropped without error. RuntimeExceptions from the mutators are
     * wrapped in SAXException, but the java.lang.Error from the readonly guards is not an
     * Exception and passes through unwrapped.
     */
    @Override
    public void placeSonObject (AbstractSchema sonObject) throws SAXException {
        // The header goes through setOptSemTableHeader, not an add method. A second SemTableHeader
        // in the input is therefore handed to the one-argument setChild again instead of being
        // appended to a list.
        if (sonObject instanceof SemTableHeader) {
            try {
                this.setOptSemTableHeader((SemTableHeader)sonObject);
            } catch (RuntimeException ex) {
                throw new SAXException (ex);
            } catch (Exception e) {
                throw new SAXException (e);
            }
            return;
        }
        // The checks run in the order written and the first instanceof match wins. An object that
        // is an instance of two listed types is routed by the earlier test.
        if (sonObject instanceof SemTableRow) {
            try {
                this.addSemTableRow((SemTableRow)sonObject);
            } catch (RuntimeException ex) {
                throw new SAXException (ex);
            } catch (Exception e) {
                throw new SAXException (e);
            }
            return;
        }
        if (sonObject instanceof BasicMetadata) {
            try {
                this.addBasicMetadata((BasicMetadata)sonObject);
            } catch (RuntimeException ex) {
                throw new SAXException (ex);
            } catch (Exception e) {
                throw new SAXException (e);
            }
            return;
        }
        if (sonObject instanceof SemApplication) {
            try {
                this.addSemApplication((SemApplication)sonObject);
            } catch (RuntimeException ex) {
                throw new SAXException (ex);
            } catch (Exception e) {
                throw new SAXException (e);
            }
            return;
        }
        if (sonObject instanceof ComputerApplication) {
            try {
                this.addComputerApplication((ComputerApplication)sonObject);
            } catch (RuntimeException ex) {
                throw new SAXException (ex);
            } catch (Exception e) {
                throw new SAXException (e);
            }
            return;
        }
        if (sonObject instanceof SemAgent) {
            try {
                this.addSemAgent((SemAgent)sonObject);
            } catch (RuntimeException ex) {
                throw new SAXException (ex);
            } catch (Exception e) {
                throw new SAXException (e);
            }
            return;
        }
        if (sonObject instanceof SemClient) {
            try {
                this.addSemClient((SemClient)sonObject);
            } catch (RuntimeException ex) {
                throw new SAXException (ex);
            } catch (Exception e) {
                throw new SAXException (e);
            }
            return;
        }
        if (sonObject instanceof SemComputer) {
            try {
                this.addSemComputer((SemComputer)sonObject);
            } catch (RuntimeException ex) {
                throw new SAXException (ex);
            } catch (Exception e) {
                throw new SAXException (e);
            }
            return;
        }
        if (sonObject instanceof SemComputerNic) {
            try {
                this.addSemComputerNic((SemComputerNic)sonObject);
            } catch (RuntimeException ex) {
                throw new SAXException (ex);
            } catch (Exception e) {
                throw new SAXException (e);
            }
            return;
        }
        if (sonObject instanceof SemSvaClient) {
            try {
                this.addSemSvaClient((SemSvaClient)sonObject);
            } catch (RuntimeException ex) {
                throw new SAXException (ex);
            } catch (Exception e) {
                throw new SAXException (e);
            }
            return;
        }
        if (sonObject instanceof SemSvaComputer) {
            try {
                this.addSemSvaComputer((SemSvaComputer)sonObject);
            } catch (RuntimeException ex) {
                throw new SAXException (ex);
            } catch (Exception e) {
                throw new SAXException (e);
            }
            return;
        }
        if (sonObject instanceof SemSva) {
            try {
                this.addSemSva((SemSva)sonObject);
            } catch (RuntimeException ex) {
                throw new SAXException (ex);
            } catch (Exception e) {
                throw new SAXException (e);
            }
            return;
        }
        if (sonObject instanceof LanDeviceExcluded) {
            try {
                this.addLanDeviceExcluded((LanDeviceExcluded)sonObject);
            } catch (RuntimeException ex) {
                throw new SAXException (ex);
            } catch (Exception e) {
                throw new SAXException (e);
            }
            return;
        }
        // The checks from here on cover the log types, in the same order as their keys 196621
        // through 196633.
        if (sonObject instanceof ServerAdminLog) {
            try {
                this.addServerAdminLog((ServerAdminLog)sonObject);
            } catch (RuntimeException ex) {
                throw new SAXException (ex);
            } catch (Exception e) {
                throw new SAXException (e);
            }
            return;
        }
        if (sonObject instanceof ServerClientLog) {
            try {
                this.addServerClientLog((ServerClientLog)sonObject);
            } catch (RuntimeException ex) {
                throw new SAXException (ex);
            } catch (Exception e) {
                throw new SAXException (e);
            }
            return;
        }
        if (sonObject instanceof ServerEnforcerLog) {
            try {
                this.addServerEnforcerLog((ServerEnforcerLog)sonObject);
            } catch (RuntimeException ex) {
                throw new SAXException (ex);
            } catch (Exception e) {
                throw new SAXException (e);
            }
            return;
        }
        if (sonObject instanceof ServerPolicyLog) {
            try {
                this.addServerPolicyLog((ServerPolicyLog)sonObject);
            } catch (RuntimeException ex) {
                throw new SAXException (ex);
            } catch (Exception e) {
                throw new SAXException (e);
            }
            return;
        }
        if (sonObject instanceof ServerSystemLog) {
            try {
                this.addServerSystemLog((ServerSystemLog)sonObject);
            } catch (RuntimeException ex) {
                throw new SAXException (ex);
            } catch (Exception e) {
                throw new SAXException (e);
            }
            return;
        }
        if (sonObject instanceof AgentPacketLog) {
            try {
                this.addAgentPacketLog((AgentPacketLog)sonObject);
            } catch (RuntimeException ex) {
                throw new SAXException (ex);
            } catch (Exception e) {
                throw new SAXException (e);
            }
            return;
        }
        if (sonObject instanceof AgentSecurityLog) {
            try {
                this.addAgentSecurityLog((AgentSecurityLog)sonObject);
            } catch (RuntimeException ex) {
                throw new SAXException (ex);
            } catch (Exception e) {
                throw new SAXException (e);
            }
            return;
        }
        if (sonObject instanceof AgentSystemLog) {
            try {
                this.addAgentSystemLog((AgentSystemLog)sonObject);
            } catch (RuntimeException ex) {
                throw new SAXException (ex);
            } catch (Exception e) {
                throw new SAXException (e);
            }
            return;
        }
        if (sonObject instanceof AgentTrafficLog) {
            try {
                this.addAgentTrafficLog((AgentTrafficLog)sonObject);
            } catch (RuntimeException ex) {
                throw new SAXException (ex);
            } catch (Exception e) {
                throw new SAXException (e);
            }
            return;
        }
        if (sonObject instanceof AgentBehaviorLog) {
            try {
                this.addAgentBehaviorLog((AgentBehaviorLog)sonObject);
            } catch (RuntimeException ex) {
                throw new SAXException (ex);
            } catch (Exception e) {
                throw new SAXException (e);
            }
            return;
        }
        if (sonObject instanceof EnforcerClientLog) {
            try {
                this.addEnforcerClientLog((EnforcerClientLog)sonObject);
            } catch (RuntimeException ex) {
                throw new SAXException (ex);
            } catch (Exception e) {
                throw new SAXException (e);
            }
            return;
        }
        if (sonObject instanceof EnforcerSystemLog) {
            try {
                this.addEnforcerSystemLog((EnforcerSystemLog)sonObject);
            } catch (RuntimeException ex) {
                throw new SAXException (ex);
            } catch (Exception e) {
                throw new SAXException (e);
            }
            return;
        }
        // This is the last check. If it fails the method simply returns, which is how an
        // unrecognized child is ignored.
        if (sonObject instanceof EnforcerTrafficLog) {
            try {
                this.addEnforcerTrafficLog((EnforcerTrafficLog)sonObject);
            } catch (RuntimeException ex) {
                throw new SAXException (ex);
            } catch (Exception e) {
                throw new SAXException (e);
            }
            return;
        }
    }

    /**
     * Empty body, so any character data the parser delivers for a SemTable element is discarded
     * and text between child elements has no effect.
     */
    @Override
    public void putTextContent (String tContent) throws SAXException {

    }

    /**
     * SAX counterpart of the attribute part of importFromElement. It writes the fields directly,
     * bypassing the setters' readonly guard, and leaves a field unchanged when its attribute is
     * absent.
     */
    @Override
    public void initByAttributes (Attributes attris) throws SAXException {
        try {
            String value;
            // SAX getValue returns null for an absent attribute, which is why each assignment is
            // conditional. An attribute present with an empty value is stored as the empty string.
            value = attris.getValue ("TableName");
            if (value != null) {
                this.tableName = value;
            }
            value = attris.getValue ("PrimaryKeyColumn");
            if (value != null) {
                this.primaryKeyColumn = value;
            }
        } catch (RuntimeException ex) {
            // Any runtime failure while reading the attributes is handed back to the parser as a
            // SAXException.
            throw new SAXException (ex);
        } catch (Exception e) {
            throw new SAXException (e);
        }
    }

    /**
     * Marks this object readonly through the superclass, then reaches each child of each type
     * through the typed accessors and calls setReadonly on it as well.
     */
    @Override
    public void setReadonly() {
        // The superclass call comes first. The loops after it only read, so the readonly state
        // they follow does not block them.
        super.setReadonly();
        // The header is fetched twice, once for the null test and once for the call, and both
        // reads take index 0 of the same group.
        if (this.getOptSemTableHeader() != null) {
            this.getOptSemTableHeader().setReadonly();
        }
        // Each loop reads the count once, then visits indexes 0 to count-1, and objCnt is reused
        // for every type below. For example, two rows give getSemTableRow(0) and
        // getSemTableRow(1), each followed by setReadonly.
        int objCnt = this.getSemTableRowCount();
        for (int i = 0; i < objCnt; i ++) {
            this.getSemTableRow(i).setReadonly();
        }
        objCnt = this.getBasicMetadataCount();
        for (int i = 0; i < objCnt; i ++) {
            this.getBasicMetadata(i).setReadonly();
        }
        objCnt = this.getSemApplicationCount();
        for (int i = 0; i < objCnt; i ++) {
            this.getSemApplication(i).setReadonly();
        }
        objCnt = this.getComputerApplicationCount();
        for (int i = 0; i < objCnt; i ++) {
            this.getComputerApplication(i).setReadonly();
        }
        objCnt = this.getSemAgentCount();
        for (int i = 0; i < objCnt; i ++) {
            this.getSemAgent(i).setReadonly();
        }
        objCnt = this.getSemClientCount();
        for (int i = 0; i < objCnt; i ++) {
            this.getSemClient(i).setReadonly();
        }
        objCnt = this.getSemComputerCount();
        for (int i = 0; i < objCnt; i ++) {
            this.getSemComputer(i).setReadonly();
        }
        objCnt = this.getSemComputerNicCount();
        for (int i = 0; i < objCnt; i ++) {
            this.getSemComputerNic(i).setReadonly();
        }
        objCnt = this.getSemSvaClientCount();
        for (int i = 0; i < objCnt; i ++) {
            this.getSemSvaClient(i).setReadonly();
        }
        objCnt = this.getSemSvaComputerCount();
        for (int i = 0; i < objCnt; i ++) {
            this.getSemSvaComputer(i).setReadonly();
        }
        objCnt = this.getSemSvaCount();
        for (int i = 0; i < objCnt; i ++) {
            this.getSemSva(i).setReadonly();
        }
        objCnt = this.getLanDeviceExcludedCount();
        for (int i = 0; i < objCnt; i ++) {
            this.getLanDeviceExcluded(i).setReadonly();
        }
        // The log types are visited in the same order as their constructor keys.
        objCnt = this.getServerAdminLogCount();
        for (int i = 0; i < objCnt; i ++) {
            this.getServerAdminLog(i).setReadonly();
        }
        objCnt = this.getServerClientLogCount();
        for (int i = 0; i < objCnt; i ++) {
            this.getServerClientLog(i).setReadonly();
        }
        objCnt = this.getServerEnforcerLogCount();
        for (int i = 0; i < objCnt; i ++) {
            this.getServerEnforcerLog(i).setReadonly();
        }
        objCnt = this.getServerPolicyLogCount();
        for (int i = 0; i < objCnt; i ++) {
            this.getServerPolicyLog(i).setReadonly();
        }
        objCnt = this.getServerSystemLogCount();
        for (int i = 0; i < objCnt; i ++) {
            this.getServerSystemLog(i).setReadonly();
        }
        objCnt = this.getAgentPacketLogCount();
        for (int i = 0; i < objCnt; i ++) {
            this.getAgentPacketLog(i).setReadonly();
        }
        objCnt = this.getAgentSecurityLogCount();
        for (int i = 0; i < objCnt; i ++) {
            this.getAgentSecurityLog(i).setReadonly();
        }
        objCnt = this.getAgentSystemLogCount();
        for (int i = 0; i < objCnt; i ++) {
            this.getAgentSystemLog(i).setReadonly();
        }
        objCnt = this.getAgentTrafficLogCount();
        for (int i = 0; i < objCnt; i ++) {
            this.getAgentTrafficLog(i).setReadonly();
        }
        objCnt = this.getAgentBehaviorLogCount();
        for (int i = 0; i < objCnt; i ++) {
            this.getAgentBehaviorLog(i).setReadonly();
        }
        objCnt = this.getEnforcerClientLogCount();
        for (int i = 0; i < objCnt; i ++) {
            this.getEnforcerClientLog(i).setReadonly();
        }
        objCnt = this.getEnforcerSystemLogCount();
        for (int i = 0; i < objCnt; i ++) {
            this.getEnforcerSystemLog(i).setReadonly();
        }
        objCnt = this.getEnforcerTrafficLogCount();
        for (int i = 0; i < objCnt; i ++) {
            this.getEnforcerTrafficLog(i).setReadonly();
        }
    }


    /**
     * Empty body, so an integrity check on a SemTable never throws from this class.
     */
    @Override
    public void checkIntegrity() throws SAXException {

    }

    /**
	 * Initialize the data of the instance by an element of a XML document.
     * @param element: the element that will be imported.
     * @throws ValidationException
     */
    @Override
    public void importFromElement (Element element)
            throws ValidationException {
        // Rejects an element whose node name is not exactly SemTable before touching any field, so
        // a wrong element leaves this object unchanged.
        if (!"SemTable".equals(element.getNodeName())) {
            throw new ValidationException ("SemTable: can't import element(" +
                    element.getNodeName() + ")!");
        }
        ArrayList<Element> v;
        String value;
        // A null result is treated as an absent attribute. As in initByAttributes, the fields are
        // assigned directly, without the setters' readonly guard.
        value = XMLHelper.getAttribute(element, "TableName");
        if (value != null) {
            this.tableName = value;
        }
        value = XMLHelper.getAttribute(element, "PrimaryKeyColumn");
        if (value != null) {
            this.primaryKeyColumn = value;
        }
        SemTableHeader semTableHeaderObj;
        // Only the first SemTableHeader element is imported and any further ones in the list are
        // ignored. The header is built and filled before it is attached.
        v = XMLHelper.getChildElementByName (element, "SemTableHeader");
        if (v.size() > 0) {
            semTableHeaderObj = new SemTableHeader();
            semTableHeaderObj.importFromElement(v.get(0));
            this.setOptSemTableHeader(semTableHeaderObj);
        }
        SemTableRow semTableRowObj;
        // Each child type is imported in its own pass over the elements with that name, in the
        // order shown. All SemTableRow objects are added before any BasicMetadata, whatever their
        // interleaving in the XML.
        v = XMLHelper.getChildElementByName (element, "SemTableRow");
        for (int i = 0; i < v.size(); i++) {
            // A new object is built for each element. Its own importFromElement may throw
            // ValidationException, which ends this import with the children added so far still
            // attached.
            semTableRowObj = new SemTableRow();
            semTableRowObj.importFromElement(v.get(i));
            this.addSemTableRow(semTableRowObj);
        }
        BasicMetadata basicMetadataObj;
        // Same pattern for BasicMetadata: build, import, then add through the guarded add method,
        // which throws java.lang.Error if this object is readonly.
        v = XMLHelper.getChildElementByName (element, "BasicMetadata");
        for (int i = 0; i < v.size(); i++) {
            basicMetadataObj = new BasicMetadata();
            basicMetadataObj.importFromElement(v.get(i));
            this.addBasicMetadata(basicMetadataObj);
        }
        SemApplication semApplicationObj;
        v = XMLHelper.getChildElementByName (element, "SemApplication");
        for (int i = 0; i < v.size(); i++) {
            semApplicationObj = new SemApplication();
            semApplicationObj.importFromElement(v.get(i));
            this.addSemApplication(semApplicationObj);
        }
        ComputerApplication computerApplicationObj;
        v = XMLHelper.getChildElementByName (element, "ComputerApplication");
        for (int i = 0; i < v.size(); i++) {
            computerApplicationObj = new ComputerApplication();
            computerApplicationObj.importFromElement(v.get(i));
            this.addComputerApplication(computerApplicationObj);
        }
        SemAgent semAgentObj;
        v = XMLHelper.getChildElementByName (element, "SemAgent");
        for (int i = 0; i < v.size(); i++) {
            semAgentObj = new SemAgent();
            semAgentObj.importFromElement(v.get(i));
            this.addSemAgent(semAgentObj);
        }
        SemClient semClientObj;
        v = XMLHelper.getChildElementByName (element, "SemClient");
        for (int i = 0; i < v.size(); i++) {
            semClientObj = new SemClient();
            semClientObj.importFromElement(v.get(i));
            this.addSemClient(semClientObj);
        }
        SemComputer semComputerObj;
        v = XMLHelper.getChildElementByName (element, "SemComputer");
        for (int i = 0; i < v.size(); i++) {
            semComputerObj = new SemComputer();
            semComputerObj.importFromElement(v.get(i));
            this.addSemComputer(semComputerObj);
        }
        SemComputerNic semComputerNicObj;
        v = XMLHelper.getChildElementByName (element, "SemComputerNic");
        for (int i = 0; i < v.size(); i++) {
            semComputerNicObj = new SemComputerNic();
            semComputerNicObj.importFromElement(v.get(i));
            this.addSemComputerNic(semComputerNicObj);
        }
        SemSvaClient semSvaClientObj;
        v = XMLHelper.getChildElementByName (element, "SemSvaClient");
        for (int i = 0; i < v.size(); i++) {
            semSvaClientObj = new SemSvaClient();
            semSvaClientObj.importFromElement(v.get(i));
            this.addSemSvaClient(semSvaClientObj);
        }
        SemSvaComputer semSvaComputerObj;
        v = XMLHelper.getChildElementByName (element, "SemSvaComputer");
        for (int i = 0; i < v.size(); i++) {
            semSvaComputerObj = new SemSvaComputer();
            semSvaComputerObj.importFromElement(v.get(i));
            this.addSemSvaComputer(semSvaComputerObj);
        }
        SemSva semSvaObj;
        v = XMLHelper.getChildElementByName (element, "SemSva");
        for (int i = 0; i < v.size(); i++) {
            semSvaObj = new SemSva();
            semSvaObj.importFromElement(v.get(i));
            this.addSemSva(semSvaObj);
        }
        LanDeviceExcluded lanDeviceExcludedObj;
        v = XMLHelper.getChildElementByName (element, "LanDeviceExcluded");
        for (int i = 0; i < v.size(); i++) {
            lanDeviceExcludedObj = new LanDeviceExcluded();
            lanDeviceExcludedObj.importFromElement(v.get(i));
            this.addLanDeviceExcluded(lanDeviceExcludedObj);
        }
        // From here on the log types are imported, again with one pass per element name.
        ServerAdminLog serverAdminLogObj;
        v = XMLHelper.getChildElementByName (element, "ServerAdminLog");
        for (int i = 0; i < v.size(); i++) {
            serverAdminLogObj = new ServerAdminLog();
            serverAdminLogObj.importFromElement(v.get(i));
            this.addServerAdminLog(serverAdminLogObj);
        }
        ServerClientLog serverClientLogObj;
        v = XMLHelper.getChildElementByName (element, "ServerClientLog");
        for (int i = 0; i < v.size(); i++) {
            serverClientLogObj = new ServerClientLog();
            serverClientLogObj.importFromElement(v.get(i));
            this.addServerClientLog(serverClientLogObj);
        }
        ServerEnforcerLog serverEnforcerLogObj;
        v = XMLHelper.getChildElementByName (element, "ServerEnforcerLog");
        for (int i = 0; i < v.size(); i++) {
            serverEnforcerLogObj = new ServerEnforcerLog();
            serverEnforcerLogObj.importFromElement(v.get(i));
            this.addServerEnforcerLog(serverEnforcerLogObj);
        }
        ServerPolicyLog serverPolicyLogObj;
        v = XMLHelper.getChildElementByName (element, "ServerPolicyLog");
        for (int i = 0; i < v.size(); i++) {
            serverPolicyLogObj = new ServerPolicyLog();
            serverPolicyLogObj.importFromElement(v.get(i));
            this.addServerPolicyLog(serverPolicyLogObj);
        }
        ServerSystemLog serverSystemLogObj;
        v = XMLHelper.getChildElementByName (element, "ServerSystemLog");
        for (int i = 0; i < v.size(); i++) {
            serverSystemLogObj = new ServerSystemLog();
            serverSystemLogObj.importFromElement(v.get(i));
            this.addServerSystemLog(serverSystemLogObj);
        }
        AgentPacketLog agentPacketLogObj;
        v = XMLHelper.getChildElementByName (element, "AgentPacketLog");
        for (int i = 0; i < v.size(); i++) {
            agentPacketLogObj = new AgentPacketLog();
            agentPacketLogObj.importFromElement(v.get(i));
            this.addAgentPacketLog(agentPacketLogObj);
        }
        AgentSecurityLog agentSecurityLogObj;
        v = XMLHelper.getChildElementByName (element, "AgentSecurityLog");
        for (int i = 0; i < v.size(); i++) {
            agentSecurityLogObj = new AgentSecurityLog();
            agentSecurityLogObj.importFromElement(v.get(i));
            this.addAgentSecurityLog(agentSecurityLogObj);
        }
        AgentSystemLog agentSystemLogObj;
        v = XMLHelper.getChildElementByName (element, "AgentSystemLog");
        for (int i = 0; i < v.size(); i++) {
            agentSystemLogObj = new AgentSystemLog();
            agentSystemLogObj.importFromElement(v.get(i));
            this.addAgentSystemLog(agentSystemLogObj);
        }
        AgentTrafficLog agentTrafficLogObj;
        v = XMLHelper.getChildElementByName (element, "AgentTrafficLog");
        for (int i = 0; i < v.size(); i++) {
            agentTrafficLogObj = new AgentTrafficLog();
            agentTrafficLogObj.importFromElement(v.get(i));
            this.addAgentTrafficLog(agentTrafficLogObj);
        }
        AgentBehaviorLog agentBehaviorLogObj;
        v = XMLHelper.getChildElementByName (element, "AgentBehaviorLog");
        for (int i = 0; i < v.size(); i++) {
            agentBehaviorLogObj = new AgentBehaviorLog();
            agentBehaviorLogObj.importFromElement(v.get(i));
            this.addAgentBehaviorLog(agentBehaviorLogObj);
        }
        EnforcerClientLog enforcerClientLogObj;
        v = XMLHelper.getChildElementByName (element, "EnforcerClientLog");
        for (int i = 0; i < v.size(); i++) {
            enforcerClientLogObj = new EnforcerClientLog();
            enforcerClientLogObj.importFromElement(v.get(i));
            this.addEnforcerClientLog(enforcerClientLogObj);
        }
        EnforcerSystemLog enforcerSystemLogObj;
        v = XMLHelper.getChildElementByName (element, "EnforcerSystemLog");
        for (int i = 0; i < v.size(); i++) {
            enforcerSystemLogObj = new EnforcerSystemLog();
            enforcerSystemLogObj.importFromElement(v.get(i));
            this.addEnforcerSystemLog(enforcerSystemLogObj);
        }
        EnforcerTrafficLog enforcerTrafficLogObj;
        // This is the last pass. A child element whose name matches none of the passes is never
        // requested and so is not imported.
        v = XMLHelper.getChildElementByName (element, "EnforcerTrafficLog");
        for (int i = 0; i < v.size(); i++) {
            enforcerTrafficLogObj = new EnforcerTrafficLog();
            enforcerTrafficLogObj.importFromElement(v.get(i));
            this.addEnforcerTrafficLog(enforcerTrafficLogObj);
        }
    }

    /**
	 * Exports all the data of the instance as an element of a XML document.
     * @return the element of this instance with all the data.
     * @throws ValidationException
     */
    @Override
    public org.w3c.dom.Element exportToElement (org.w3c.dom.Document doc)
            throws ValidationException {
        // validate() has an empty body here, so this call never fails for a SemTable itself.
        validate();
        org.w3c.dom.Element element;
        // The element is created by the given Document but not attached to it; the caller inserts
        // the returned element.
        element = doc.createElement("SemTable");
        // Attributes are written only when non-null. NameSpace, which doSerialize writes, is not
        // set here.
        if (tableName != null) {
            element.setAttribute("TableName", tableName);
        }
        if (primaryKeyColumn != null) {
            element.setAttribute("PrimaryKeyColumn", primaryKeyColumn);
        }
        // Children come from the superclass getChildren, in whatever order it returns them, not
        // from the typed accessors. Each one is cast to Transportable and exported recursively
        // into the same document.
        java.util.Vector<?> v = this.getChildren();
         for (int i = 0; i < v.size(); i++) {
             Transportable t = (Transportable) v.get(i);
             element.appendChild(t.exportToElement(doc));
         }
        return element;
    }

    /**
	 * Exports the data of the instance as XML document.
     * @param os_for_xml_generating the OutputStram to which the representing
     * @throws ValidationException
     */
    @Override
    public void doSerialize (java.io.OutputStream os_for_xml_generating)
            throws ValidationException {
        // Writes the start tag, the children and the end tag straight to the stream as UTF-8 bytes
        // without building a document. An IOException is turned into a ValidationException.
        try {
            this.validate();
            // The start tag is built with a space after each part and trimmed once before writing.
            // For example, with both attributes null and nameSpace equal to table, the text is
            // <SemTable NameSpace="table" and, with no children, /> follows it.
            StringBuffer strAttrs = new StringBuffer();
            strAttrs.append("<SemTable ");
            if (tableName != null) {
                // Attribute values go through checkXMLContent before being quoted. The NameSpace
                // value below is appended without it.
                strAttrs.append("TableName=\"").append(AbstractSchema.checkXMLContent(tableName)).append("\" ");
            }
            if (primaryKeyColumn != null) {
                strAttrs.append("PrimaryKeyColumn=\"").append(AbstractSchema.checkXMLContent(primaryKeyColumn)).append("\" ");
            }
            // A null or blank nameSpace leaves the NameSpace attribute out entirely.
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // The tag is still open after this write, since neither > nor /> has been written yet,
            // and the branch below picks one.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // closed records whether > was written, which means an explicit end tag is needed.
            boolean closed = false; // is "</new_element>" ?
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            // With at least one child, a single > byte closes the start tag and each child
            // serializes itself onto the same stream in getChildren order.
            if (cNum > 0) {
                // for the ">" of "<new_element>"
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
           }
           // With no children the open tag is finished as self-closing. Otherwise the matching end
           // tag follows the last child.
           if (!closed) {
               os_for_xml_generating.write("/>".getBytes("UTF-8"));
           } else {
               os_for_xml_generating.write("</SemTable>".getBytes("UTF-8"));
           }
       } catch (java.io.IOException ex) {
           // Only the message of the IOException is kept, and part of the element may already have
           // been written to the stream.
           throw new ValidationException (ex.getMessage());
       }
    }

}
