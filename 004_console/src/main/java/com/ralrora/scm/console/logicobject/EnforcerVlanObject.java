/*
 * Wraps a Vlan schema object for the console UI and translates between what is stored and what the
 * editing fields show. A cleared name is stored as a fixed placeholder name and read back as
 * empty. A cleared VLAN id is replaced by an id allocated from 9000–9999, and display mode then
 * shows that id as empty. toString uses those display values to pick its message. setVlanId needs
 * the collection of all sibling VLAN objects so the allocator can skip ids that are already taken.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.Vlan;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.util.GUIDGenerator;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

// This is a UI object wrapped around the Vlan schema object
public class EnforcerVlanObject extends AbstractUIObject {

	private static final Integer MIN_ARUBA_ID = 9000;
	private static final Integer MAX_ARUBA_ID = 9999;
	/**
	 * Stored in place of an empty name by setName; getName turns it back into an empty string.
	 */
	private static final String DEFAULT_ARUBA_NAME = "0000000000000000000000000000000000000000000000000000000000000000";

	private MessageResourcesFile res = new MessageResourcesFile(
			"com.ralrora.scm.console.logicobject.logicobject");

	// The wrapped schema object.
	private Vlan vlan;

	/**
	 * Only changes which message toString builds; it is false until setArubaModel is called.
	 */
	private boolean isArubaModel;

	public EnforcerVlanObject(Vlan vlan) {
	    super();
	    this.vlan = vlan;   
	}

	public static EnforcerVlanObject newInstance() {
	    Vlan newVlan = new Vlan();
	    // Assign a guid to each newly created vlan.
	    newVlan.setId(new GUIDGenerator().getGUIDString());
	    return new EnforcerVlanObject(newVlan);
	}
	
	protected Vlan getVlan() {
		return vlan;
	}

	/**
	 * Allocates from the ids already used in range: none used gives 9000; otherwise it returns one
	 * past the highest, so 9000 and 9003 give 9004. If 9999 is taken, it scans up from 9000 for
	 * the first gap, so 9000, 9001 and 9999 give 9002.
	 */
	private Integer getArubaVlanId(Collection<EnforcerVlanObject> allVlan) {
		List<Integer> arubaIds = new ArrayList<Integer>();
		Iterator<EnforcerVlanObject> itr = allVlan.iterator();
		while (itr.hasNext()) {
			EnforcerVlanObject vlanObj = itr.next();
			Integer vlanId = vlanObj.getVlan().getVlanId();
			if (isArubaId(vlanId)) {
				arubaIds.add(vlanId);
			}
		}

		if (arubaIds.size() == 0) {
			return MIN_ARUBA_ID;
		} else {
			//reuse the id if possiable
			Collections.sort(arubaIds);
			int maxId = arubaIds.get(arubaIds.size() - 1).intValue();
			if (maxId < MAX_ARUBA_ID.intValue()) {
				return maxId + 1;
			}	else {
			    Integer id = MIN_ARUBA_ID;
			    while (arubaIds.contains(id)) {
			       id = id+1;
			    }
			    return id;
			}
		}
	}

	/**
	 * Both bounds are inclusive, so 9000 and 9999 both count as allocated ids.
	 */
	private boolean isArubaId(Integer vlanId) {
	    return (vlanId.intValue() >= MIN_ARUBA_ID.intValue() &&
				vlanId.intValue() <= MAX_ARUBA_ID.intValue());
	}

	public void setArubaModel(boolean isArubaModel) {
	    this.isArubaModel = isArubaModel;
	}

	public String toString() {
	    // The id is read in display mode, so an allocated id counts as empty: id 9005 with name
	    // "x" gives the role-only message, id 12 with no name gives the VLAN-only message. Outside
	    // this mode, the name is the argument to the VLAN message.
	    if (isArubaModel) {
			String id = getVlanId(true);
			String name = getName();
			if (id.length() > 0 && name.length() > 0) {
			    return MessageFormat.format(
					res.getString(
					  "EnforcerVlanObject.SwitchToVlanRole"),
					new Object[]{id, name});
			} else if (id.length() > 0) {
			    return MessageFormat.format(
					res.getString(
					  "EnforcerVlanObject.SwitchToVlan"),
					new Object[]{id});
			} else if (name.length() > 0) {
			    return MessageFormat.format(
					res.getString(
					  "EnforcerVlanObject.SwitchToRole"),
					new Object[]{name});
			} else {
			    return "";
			}
		} else {
			return MessageFormat.format(
				res.getString(
				    "EnforcerVlanObject.SwitchToVlan"),
				new Object[] {getName()});
		}
	}

	public String getId() {
	    return vlan.getId();
	}

	public String getName() {
	    String name = vlan.getName();
	    // Both null and the placeholder name map to "", so callers can compare against an empty
	    // string.
	    return (name != null && !name.equals(DEFAULT_ARUBA_NAME) ? name : "");
	}

	public String getCustomizedAttributes() {
	    String attributes = vlan.getOptCustomizedAttributes();
	    return (attributes == null ? "" : attributes);
	}

	// Returns the enableCustomizedAttributes boolean value.
	public boolean getEnableCustomizedAttributes() {
	    Boolean enableCustomizedAttributes = vlan.getOptEnableCustomizedAttributes();
	    if (enableCustomizedAttributes == null) {
	        // An unset option falls back to the schema default.
	        enableCustomizedAttributes = vlan.getDefEnableCustomizedAttributes();
		}
	    return enableCustomizedAttributes.booleanValue();
	}

	public String getVlanId(boolean isDisplayMode) {
	    Integer vlanId = vlan.getVlanId();
	    // Display mode hides allocated ids, so 9005 shows as "" while 12 shows as "12"; an unset
	    // id is "" in both modes.
	    return (vlanId == null || (isDisplayMode && isArubaId(vlanId)) ? ""
				: vlanId.toString());
	}

	public void setName(String name) {
	    if (!name.equals(vlan.getName())) {
	       // An empty name is stored as the placeholder name, never as an empty string.
	       vlan.setName(name.length() == 0 ? DEFAULT_ARUBA_NAME : name);
	    }
	}

	public void setCustomizedAttributes(String attributes) {
	    if (!attributes.equals(getCustomizedAttributes())) {
	        // An empty string clears the option to null, which getCustomizedAttributes reads back
	        // as "".
	        vlan.setOptCustomizedAttributes(attributes.length() == 0 ?
							null : attributes);
		}
	}

	// Sets the enableCustomizedAttributes boolean value.
	public void setEnableCustomizedAttributes(boolean newValue) {
	    vlan.setOptEnableCustomizedAttributes(newValue);
	}

	public void setVlanId(String id, Collection<EnforcerVlanObject> allVlan) {
		Integer vlanId = vlan.getVlanId();
		// Writes only when the id is unset or the text differs. Empty text allocates a fresh id,
		// and any other text goes through Integer.valueOf, which throws NumberFormatException on
		// non-numeric input.
		if(vlanId == null || !id.equals(vlan.getVlanId().toString())) {
	        if (id.length() == 0) {
	           vlan.setVlanId(getArubaVlanId(allVlan));
	        } else {
	           vlan.setVlanId(Integer.valueOf(id));
	        }
		}
	}
}
