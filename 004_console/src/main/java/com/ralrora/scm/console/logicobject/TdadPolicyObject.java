/*
 * Adapts a TdadPolicy, held in the inherited policy field and cast on each access, to the policy
 * framework and to a five-column table. It supplies the type's fixed reference names and type
 * description, builds wrappers only for TdadPolicy inputs, and maps the enable state and
 * description onto the schema object. The no-argument constructor creates a fresh policy with a
 * generated id and a localized default name.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.TdadPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.ui.util.Utilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.Utility;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logic object wrapping a TdadPolicy, usable as a table row.
 */
public class TdadPolicyObject extends PolicyIntObjectBase implements TableRow
{
	private Boolean enabled = Boolean.valueOf(false);
	/**
	 * Short date and time in the default locale, used for column 4. DateFormat is not thread-safe,
	 * and this instance belongs to a single object.
	 */
	private final DateFormat sdf = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());

	public TdadPolicyObject(TdadPolicy tdadPolicy)
	{
		super(tdadPolicy);
	}

	public TdadPolicyObject(PolicyIntObjectBase policyObject)
	{
		super(policyObject);
	}

	public TdadPolicyObject(TopLevelObject policy)
	{
		super(policy);
	}

	public TdadPolicyObject()
	{
		// Fills in a policy only when the base constructor left none. The id comes from
		// GUIDGenerator and the name from the tdad resource bundle.
		if (policy == null) {
			policy = new TdadPolicy();
			GUIDGenerator guid = new GUIDGenerator();
			TdadPolicy tdadPolicy = (TdadPolicy) policy;
			tdadPolicy.setId(guid.getGUIDString());
			tdadPolicy.setName(Utilities.getLocalizedString(
					"com.ralrora.scm.console.ui.policy.tdad.tdad",
					"TdadPolicyObject.DefaultPolicyName"));
		}
	}

  @Override
  protected PolicyObjectBase createPolicyObject(TopLevelObject policyObj)
    throws ConsoleException
  {
    if (policyObj instanceof TdadPolicy) {
      return new TdadPolicyObject((TdadPolicy)policyObj);
    } else
    {
      // Any other type is rejected with INVALID_OBJECT_TYPE.
      throw new ConsoleException(ErrorCode.INVALID_OBJECT_TYPE, 32);
    }
  }

  public TdadPolicy getTdadPolicy() {
    return (TdadPolicy)policy;
  }

  @Override
  public String getTargetName()
  {
    return "TdadPolicyApplied";
  }

  @Override
  public String getTargetType()
  {
    return "TdadPolicy";
  }

  @Override
  public String getRefTargetName()
  {
    return ((TdadPolicy)policy).getName();
  }

  @Override
  public String getLocalReferenceName()
  {
    return "LocalTdadPolicy";
  }

  @Override
  public String getTypeDesc()
  {
    return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.tdad.tdad", "TdadLibraryObject.TdadLibraryDesc");
  }

  public void setDesc(String desc)
  {
    ((TdadPolicy)policy).setOptDescription(desc);
  }

  @Override
  public Object getValueAt(int column)
  {
    // Column 0 reads the private enabled field, not the policy flag that getEnabled() reads.
    // Column 3 is a fixed "N/A". Column 4 is the latest time from PolicyHandler.getLatestT,
    // formatted as text. Other indexes get a fixed placeholder string.
    switch (column) {
    case 0:	return enabled;
    case 1: return ((TdadPolicy) policy).getName();
    case 2: return ((TdadPolicy)policy).getOptDescription();
    case 3: return "N/A";
    case 4:
		long latestT = PolicyHandler.getLatestT(policy);
		Date updateTime = new Date(latestT);
		return sdf.format(updateTime);
    default: return "This should not happen";
    }
  }

  @Override
  public Class<?> getValueTypeAt(int column) {
    switch (column)
    {
    case 0:
      return Boolean.class;
    case 1:
      return String.class;
    case 2:
      return String.class;
    case 3:
      return String.class;
    case 4:
      return Date.class;
    }
    return String.class;
  }

/**
 * Always reports a change.
 */
public boolean isDirty() {
    return true;
}

@Override
public int getItemType() {
    return 308;
}

public boolean isEnabled() {
	return enabled.booleanValue();
}
/**
 * Edits made through the table are not written to the policy.
 */
@Override
public void setValueAt(Object value, int column) {
}

@Override
  public boolean getEnabled()
  {
    // Uses the explicit enable flag, or the schema default when it is unset.
    return Utility.getBooleanValue( ((TdadPolicy)policy).getOptEnable(), ((TdadPolicy)policy).getDefEnable() );
  }

  @Override
  public void setEnabled(boolean isEnabled) {
	((TdadPolicy)policy).setOptEnable(isEnabled);
  }

	@Override
	public String toString()
	{
		// An enabled policy shows just its name. A disabled one combines the name with a localized
		// disabled label through a message pattern.
		if (getEnabled())
			return getName();

		Object[] args = {getName(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsLibraryObject.DisabledIPS")};
		return MessageFormat.format(
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsLibraryObject.IPSName"), args);
	}

	/**
	 * The creator is neither stored nor reported: setting it does nothing, and the getter returns
	 * null.
	 */
	@Override
	public void setCreator(String owner) {
	}

	@Override
	public String getCreator() {
		return null;
	}

}
