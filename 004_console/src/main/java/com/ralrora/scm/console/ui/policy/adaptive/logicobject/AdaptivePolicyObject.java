package com.ralrora.scm.console.ui.policy.adaptive.logicobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.AdaptiveConfiguration;
import com.ralrora.scm.common.configobject.schema.AdaptivePolicy;
import com.ralrora.scm.common.configobject.schema.AdaptivePrevalenceRules;
import com.ralrora.scm.common.configobject.schema.BPEEnhancementsRule;
import com.ralrora.scm.common.configobject.schema.BPEEnhancementsRulesList;
import com.ralrora.scm.common.configobject.schema.EndpointNotification;
import com.ralrora.scm.common.configobject.schema.PrevalenceRule;
import com.ralrora.scm.common.configobject.schema.PrevalenceRulesList;
import com.ralrora.scm.common.configobject.schema.SourceInfo;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.common.configobject.table.SemTableRow;
import com.ralrora.scm.common.configobject.table.SemTables;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.PolicyIntObjectBase;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.util.Utilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.AdaptivePolicyUtility;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Vector;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Logic object for the Adaptive Protection Policy
 */
public class AdaptivePolicyObject extends PolicyIntObjectBase
{
	private static final String CELL_COLOR_LEARNING = "#E48EF5"; // light purple
	private static final String CELL_COLOR_ZERO = "#1FADEC"; // medium blue
	private static final String CELL_COLOR_LOW = "#C2E7F8"; // light blue
	private static final String CELL_COLOR_MED = "#FBDCB5"; // light yellow
	private static final String CELL_COLOR_HIGH = "#FC8D59"; // light red

	private static final String ADAPTIVE = "com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy";

	public enum RowFilter
	{
		/** Filter using the Actor column value */
		ACTOR,
		/** Filter using the Target column value */
		TARGET,
		/** Filter using the Prevalence column value */
		PREVALENCE,
		/** Filter using the Mitre column value */
		MITRE,
		/** Filter using the Action column value */
		ACTION
	}

	public enum PrevalenceIcon
	{
		ICON_SQUARE, ICON_DIAMOND
	}

	public enum EventFilter
	{
		ALL_EVENTS, BY_MACHINE
	}

	public enum DayFilter
	{
		THIRTY, SIXTY, NINETY
	}

	private static final MessageResources MSGRES = MessageResources.getInstance();
	private static final String PREFIX_PREVALENCE = "Prevalence."; //$NON-NLS-1$
	private static final Map<String, String> prevalenceMap = new HashMap<>();
	private static final Map<String, String> actionMap = new HashMap<>();
	private static final String DESC_LOOKUP_ACTOR = "(actor:"; //$NON-NLS-1$
	private static final String DESC_LOOKUP_TARGET = "(target:"; //$NON-NLS-1$
	private static final String DESC_LOOKUP_MITRE = "[mitre:"; //$NON-NLS-1$
	private static final String DESC_LOOKUP_END = ")"; //$NON-NLS-1$
	private static final String DESC_LOOKUP_END_MITRE = "]"; //$NON-NLS-1$
	private static final BPEEnhancementsRule denyRule = new BPEEnhancementsRule();
	private static final BPEEnhancementsRule allowRule = new BPEEnhancementsRule();
	private static final BPEEnhancementsRule logRule = new BPEEnhancementsRule();

	/**
	 * The action values come from throwaway rules, so the map keys stay equal to the values the
	 * schema stores. If a lookup fails, it is logged and the map is left without that entry.
	 */
	static
	{
		//really just used to get values for blocking, allowing, and auditing.
		denyRule.setOptAction(BPEEnhancementsRule.BLOCK);
		allowRule.setOptAction(BPEEnhancementsRule.ALLOW);
		logRule.setOptAction(BPEEnhancementsRule.LOG);
		try
		{
			//Block
			actionMap.put(denyRule.getOptActionValue(), Utilities.getLocalizedString(ADAPTIVE, "AdaptiveRulePanel.Block")); //$NON-NLS-1$
			//Allow
			actionMap.put(allowRule.getOptActionValue(), Utilities.getLocalizedString(ADAPTIVE, "AdaptiveRulePanel.Allow")); //$NON-NLS-1$
			//Audit
			actionMap.put(logRule.getOptActionValue(), Utilities.getLocalizedString(ADAPTIVE, "AdaptiveRulePanel.Log")); //$NON-NLS-1$
		} catch (ValidationException ve)
		{
			ConsoleLogger.log(ve);
		}

		// Keys are enum names; values are localized labels. getPrevalenceImage relies on the
		// labels being distinct to reverse the lookup.
		prevalenceMap.put(AdaptivePolicyUtility.Prevalence.UNKNOWN.name(),
				MSGRES.getString(ADAPTIVE, PREFIX_PREVALENCE + AdaptivePolicyUtility.Prevalence.UNKNOWN.name()));
		prevalenceMap.put(AdaptivePolicyUtility.Prevalence.ZERO.name(),
				MSGRES.getString(ADAPTIVE, PREFIX_PREVALENCE + AdaptivePolicyUtility.Prevalence.ZERO.name()));
		prevalenceMap.put(AdaptivePolicyUtility.Prevalence.LOW.name(),
				MSGRES.getString(ADAPTIVE, PREFIX_PREVALENCE + AdaptivePolicyUtility.Prevalence.LOW.name()));
		prevalenceMap.put(AdaptivePolicyUtility.Prevalence.MED.name(),
				MSGRES.getString(ADAPTIVE, PREFIX_PREVALENCE + AdaptivePolicyUtility.Prevalence.MED.name()));
		prevalenceMap.put(AdaptivePolicyUtility.Prevalence.HIGH.name(),
				MSGRES.getString(ADAPTIVE, PREFIX_PREVALENCE + AdaptivePolicyUtility.Prevalence.HIGH.name()));
		prevalenceMap.put(AdaptivePolicyUtility.Prevalence.LEARNING.name(),
				MSGRES.getString(ADAPTIVE, PREFIX_PREVALENCE + AdaptivePolicyUtility.Prevalence.LEARNING.name()));
	}

	/**
	 * Keyed by virus id; filled once when the object is built and read for each row in
	 * getRuleList.
	 */
	private final HashMap<String, String> mapPrevPerVid = new HashMap<>();
	private final HashMap<String, Integer> mapPrevPercentPerVid = new HashMap<>();
	private final HashMap<String, Integer> mapEventPerVid30Days = new HashMap<>();
	private final HashMap<String, Integer> mapEventPerVid60Days = new HashMap<>();
	private final HashMap<String, Integer> mapEventPerVid90Days = new HashMap<>();
	private final HashMap<String, Integer> mapMachinePerVid30Days = new HashMap<>();
	private final HashMap<String, Integer> mapMachinePerVid60Days = new HashMap<>();
	private final HashMap<String, Integer> mapMachinePerVid90Days = new HashMap<>();
	private boolean isExclusiveEdit = false;
	/**
	 * Holds every row from the last getRuleList call; filtering returns subsets and never changes
	 * this vector.
	 */
	private Vector<TableRow> all = new Vector<>();
	private final HashSet<String> pickListActor = new HashSet<>();
	private final HashSet<String> pickListTarget = new HashSet<>();
	private final HashSet<String> pickListPrevalence = new HashSet<>();
	private final HashSet<String> pickListMitre = new HashSet<>();

	//helper string to display prevalence age with a specific number of days.
	private static final String LABEL_PREVALENCE_AGE_DAYS = Utilities.getLocalizedString(ADAPTIVE, "Prevalence.AgeDays");
	//helper string to display that prevalence age. Complete with days or some other descriptor
	private static final String LABEL_PREVALENCE_AGE = Utilities.getLocalizedString(ADAPTIVE, "Prevalence.AgeLabel");
	private String labelPrevalenceAge = ""; //$NON-NLS-1$

	public AdaptivePolicyObject()
	{
	}

	public AdaptivePolicyObject(PolicyIntObjectBase policyObject)
	{
		super(policyObject);
		loadPrevalenceFromHeatMap();

		// The defaults must be in place before any getter here chains through the adaptive
		// configuration or endpoint notification, since those chains have no null checks.
		fillInDefaults();
		setIsExclusiveEdit();
	}

	public AdaptivePolicyObject(TopLevelObject policy)
	{
		super(policy);
		loadPrevalenceFromHeatMap();
		fillInDefaults();
		setIsExclusiveEdit();
	}

	@Override
	protected PolicyObjectBase createPolicyObject(TopLevelObject policyObj) throws ConsoleException
	{
		// Only AdaptivePolicy schema objects may be wrapped; any other type raises the error.
		if (!(policyObj instanceof AdaptivePolicy))
			throw new ConsoleException(ErrorCode.INVALID_OBJECT_TYPE, 32);

		return new AdaptivePolicyObject(policyObj);
	}

	/**
	 * When creating a new policy, we won't have any of the sub-objects populated for the policy. This allows us to add
	 * some defaults into place so we can populate our UI correctly.
	 */
	private void fillInDefaults()
	{
		AdaptivePolicy adaptivePolicy = (AdaptivePolicy) policy;
		if (adaptivePolicy != null)
		{
			if (adaptivePolicy.getOptAdaptiveConfiguration() == null)
				adaptivePolicy.setOptAdaptiveConfiguration(new AdaptiveConfiguration());

			if (adaptivePolicy.getOptAdaptiveConfiguration().getOptBPEEnhancementsRulesList() == null)
				adaptivePolicy.getOptAdaptiveConfiguration()
						.setOptBPEEnhancementsRulesList(new BPEEnhancementsRulesList());
			if (adaptivePolicy.getOptAdaptiveConfiguration().getOptEndpointNotification() == null)
				adaptivePolicy.getOptAdaptiveConfiguration().setOptEndpointNotification(new EndpointNotification());
		}
	}

	private void setIsExclusiveEdit()
	{
		AdaptivePolicy adaptivePolicy = (AdaptivePolicy) policy;
		if (adaptivePolicy != null)
		{
			Vector<SourceInfo> sources = adaptivePolicy.getSourceInfo();
			// Exclusive edit is set if any source says so; once set, it is never cleared.
			for (SourceInfo sourceInfo : sources)
			{
				if (sourceInfo.getOptexclusiveEdit() != null && sourceInfo.getOptexclusiveEdit())
					isExclusiveEdit = true;
			}
		}
	}

	/**
	 * @return the actual schema object being used for the policy
	 */
	public AdaptivePolicy getAdaptivePolicy()
	{
		return (AdaptivePolicy) policy;
	}

	@Override
	public boolean isExclusiveEdit()
	{
		return isExclusiveEdit;
	}

	@Override
	public boolean getEnabled()
	{
		if ((AdaptivePolicy) policy == null)
			return false;

		// An unset enable flag falls back to the schema default.
		return Utility.getBooleanValue(((AdaptivePolicy) policy).getOptEnable(),
				((AdaptivePolicy) policy).getDefEnable());
	}

	@Override
	public void setEnabled(boolean isEnabled)
	{
		if ((AdaptivePolicy) policy == null)
			return;

		((AdaptivePolicy) policy).setOptEnable(Boolean.valueOf(isEnabled));
	}

	@Override
	public String getCreator()
	{
		if ((AdaptivePolicy) policy == null)
			return null;

		return ((AdaptivePolicy) policy).getOptCreator();
	}

	@Override
	public void setCreator(String creator)
	{
		if ((AdaptivePolicy) policy == null)
			return;

		((AdaptivePolicy) policy).setOptCreator(creator);
	}

	@Override
	public String getTypeDesc()
	{
		return MessageResources.getInstance().getString(ADAPTIVE, "AdaptivePolicyObject.AdaptivePolicy");
	}

	@Override
	public String getTargetType()
	{
		return "AdaptivePolicy";
	}

	@Override
	public String getTargetName()
	{
		return "AdaptivePolicyApplied";
	}

	@Override
	public String getRefTargetName()
	{
		return "SuspendedAdaptivePolicyLink";
	}

	@Override
	public int getItemType()
	{
		return 313;
	}

	@Override
	public String getLocalReferenceName()
	{
		return "LocalAdaptivePolicy";
	}

	public boolean getNotificationEnabled()
	{
		AdaptivePolicy adaptivePolicy = (AdaptivePolicy) policy;
		if (adaptivePolicy == null)
		{
			return false;
		}
		// An unset notification flag falls back to the schema default.
		return Optional.ofNullable(
				adaptivePolicy.getOptAdaptiveConfiguration().getOptEndpointNotification().getOptEnabled()).orElse(
						adaptivePolicy.getOptAdaptiveConfiguration().getOptEndpointNotification().getDefEnabled());
	}

	public void setNotificationEnabled(boolean bEnabled)
	{
		AdaptivePolicy adaptivePolicy = (AdaptivePolicy) policy;
		if (adaptivePolicy == null)
		{
			return;
		}
		adaptivePolicy.getOptAdaptiveConfiguration().getOptEndpointNotification().setOptEnabled(Boolean.valueOf(
				bEnabled));
	}

	public String getCustomText()
	{
		AdaptivePolicy adaptivePolicy = (AdaptivePolicy) policy;
		if (adaptivePolicy == null)
		{
			return null;
		}
		return adaptivePolicy.getOptAdaptiveConfiguration().getOptEndpointNotification().getOptNotificationMessage();
	}

	public void setCustomText(String text)
	{
		AdaptivePolicy adaptivePolicy = (AdaptivePolicy) policy;
		if (adaptivePolicy == null)
		{
			return;
		}
		adaptivePolicy.getOptAdaptiveConfiguration().getOptEndpointNotification().setOptNotificationMessage(text);
	}

	public boolean getAuditMode()
	{
		AdaptivePolicy adaptivePolicy = (AdaptivePolicy) policy;
		if (adaptivePolicy == null)
		{
			return false;
		}
		Integer bpeEnhancementsAction = Optional.ofNullable(
				adaptivePolicy.getOptAdaptiveConfiguration().getOptBPEEnhancementsAction()).orElse(
						adaptivePolicy.getOptAdaptiveConfiguration().getDefBPEEnhancementsAction());
		// Only LOG counts as audit mode; an unset value uses the configuration default.
		return AdaptiveConfiguration.LOG.equals(bpeEnhancementsAction);
	}

	public void setAuditMode(boolean bAudit)
	{
		AdaptivePolicy adaptivePolicy = (AdaptivePolicy) policy;
		if (adaptivePolicy == null)
		{
			return;
		}
		// Turning audit off always writes BLOCK, not the previous action.
		adaptivePolicy.getOptAdaptiveConfiguration().setOptBPEEnhancementsAction(bAudit ? AdaptiveConfiguration.LOG
				: AdaptiveConfiguration.BLOCK);
	}

	public String getPrevalenceAgeLabel()
	{
		return labelPrevalenceAge;
	}

	public Vector<TableRow> getRuleList() throws ValidationException
	{
		// The row list and all pick lists are rebuilt from the schema on every call, so rows and
		// the pick lists always describe the same rules.
		all.clear();
		pickListActor.clear();
		pickListTarget.clear();
		pickListPrevalence.clear();
		pickListMitre.clear();
		AdaptivePolicy adaptivePolicy = (AdaptivePolicy) policy;
		if (adaptivePolicy == null)
		{
			return all;
		}
		AdaptiveConfiguration ac = adaptivePolicy.getOptAdaptiveConfiguration();
		BPEEnhancementsRulesList ruleList = ac.getOptBPEEnhancementsRulesList();
		Iterator<BPEEnhancementsRule> it = ruleList.getBPEEnhancementsRule().iterator();
		List<AdaptiveTableRow> tableRows = new ArrayList<>(ruleList.getBPEEnhancementsRuleCount());
		int index = 0;
		while (it.hasNext())
		{
			BPEEnhancementsRule rule = it.next();
			AdaptiveTableRow row = new AdaptiveTableRow();
			setDataFromDescription(rule.getOptDesc(), row);
			row.setAction(rule.getOptActionValue());
			// The index is the rule's position in the schema vector, taken before the rows are
			// sorted by name. saveRuleList uses it to find the rule again, so the schema rule
			// order must not change between the two calls.
			row.setRuleIndex(index++);
			row.setVid(rule.getOptVirusId());
			setPrevalenceFromHeatMap(row);
			tableRows.add(row);

			pickListActor.add(row.getActor());
			pickListTarget.add(row.getTarget());
			pickListPrevalence.add(row.getPrevalence());
			if (row.getMitreNames() != null)
			{
				pickListMitre.addAll(Arrays.asList(row.getMitreNames()));
			}
		}
		//sorting of the Name column
		tableRows.sort(Comparator.comparing(AdaptiveTableRow::getName, String.CASE_INSENSITIVE_ORDER));
		all.addAll(tableRows);
		return all;
	}

	/**
	 * Get the total number of behaviors in the table. This includes any that may be filtered out of view.
	 *
	 * @return Total # of rows
	 */
	public Integer getTotalBehaviorCount()
	{
		// This counts every row from the last getRuleList, whatever the current filters show.
		return all.size();
	}

	public void saveRuleList() throws ValidationException
	{
		AdaptivePolicy adaptivePolicy = (AdaptivePolicy) policy;
		if (adaptivePolicy == null)
		{
			return;
		}
		Iterator<TableRow> it = all.iterator();
		AdaptiveConfiguration ac = adaptivePolicy.getOptAdaptiveConfiguration();
		BPEEnhancementsRulesList ruleList = ac.getOptBPEEnhancementsRulesList();
		Vector<BPEEnhancementsRule> rules = ruleList.getBPEEnhancementsRule();
		while (it.hasNext())
		{
			AdaptiveTableRow tr = (AdaptiveTableRow) it.next();
			// Only rows marked dirty are written back, and only their action value; names, actors
			// and targets parsed from the description are never saved.
			if (tr.isDirty())
			{
				BPEEnhancementsRule rule = rules.get(tr.getRuleIndex());
				rule.setOptActionValue(tr.getAction());
			}
		}
	}

	/**
	 * Return both the color and icon associated with a specific prevalence in the adaptive rule table. The first object
	 * is the color, the second is the icon style
	 *
	 * @param prevalenceString the localized prevalence text
	 * @return the color and icon style for the prevalence
	 */
	public static Pair<Color, PrevalenceIcon> getPrevalenceImage(String prevalenceString)
	{
		// The localized text is mapped back to its enum by matching the values in prevalenceMap.
		// Text that matches no entry, including the relabeled in-progress text, is treated as
		// UNKNOWN and drawn gray. LEARNING alone uses the diamond icon.
		Optional<AdaptivePolicyUtility.Prevalence> prevalence = Optional.of(
				prevalenceMap.entrySet().stream().filter(entry -> prevalenceString.equals(entry.getValue())).map(
						Map.Entry::getKey).map(AdaptivePolicyUtility.Prevalence::valueOf).findFirst().orElse(
								AdaptivePolicyUtility.Prevalence.UNKNOWN));
		switch (prevalence.get())
		{
		case LEARNING:
			return new ImmutablePair<>(Color.decode(CELL_COLOR_LEARNING), PrevalenceIcon.ICON_DIAMOND);
		case LOW:
			return new ImmutablePair<>(Color.decode(CELL_COLOR_LOW), PrevalenceIcon.ICON_SQUARE);
		case MED:
			return new ImmutablePair<>(Color.decode(CELL_COLOR_MED), PrevalenceIcon.ICON_SQUARE);
		case HIGH:
			return new ImmutablePair<>(Color.decode(CELL_COLOR_HIGH), PrevalenceIcon.ICON_SQUARE);
		case ZERO:
			return new ImmutablePair<>(Color.decode(CELL_COLOR_ZERO), PrevalenceIcon.ICON_SQUARE);
		default:
			return new ImmutablePair<>(Color.GRAY, PrevalenceIcon.ICON_SQUARE);
		}
	}

	/**
	 * Takes a list of rows from the adaptive logic object and tunes them to Block
	 * 
	 * @param rowsToTune
	 */
	public void tuneRules(Vector<TableRow> rowsToTune)
	{
		try
		{
			for (TableRow tr : rowsToTune)
			{
				AdaptiveTableRow atr = (AdaptiveTableRow) tr;
				// The action is set through the row's Block column, using the value taken from
				// denyRule.
				atr.setValueAt(denyRule.getOptActionValue(), AdaptiveTableRow.ColumnIndex.COL_ACTION.ordinal());
				atr.setTuned();
			}
		} catch (ValidationException ve)
		{
			ConsoleLogger.log(ve);
		}
	}

	/**
	 * Gets a subset of rows that are cleared for tuning based on prevalence
	 */
	public Vector<TableRow> getQuickTuneRows()
	{
		Vector<TableRow> subset = new Vector<>();
		for (TableRow tr : all)
		{
			AdaptiveTableRow atr = ((AdaptiveTableRow) tr);
			try
			{
				// A row qualifies when its prevalence text contains the ZERO label and its action
				// is not already Block, compared ignoring case. Rows already blocking are left out
				// so tuning does not repeat them.
				if (atr.getPrevalence().contains(prevalenceMap.get(AdaptivePolicyUtility.Prevalence.ZERO.name()))
						&& !denyRule.getOptActionValue().equalsIgnoreCase(atr.getAction()))
				{
					subset.add(atr);
				}
			} catch (ValidationException ve)
			{
				ConsoleLogger.log(ve);
			}
		}
		return subset;
	}

	/**
	 * @return the unique Actors in this policy: for use in the actor filter
	 */
	public String[] getActorPickList()
	{
		return pickListActor.toArray(new String[0]);
	}

	/**
	 * @return the unique Targets in this policy: for use in the target filter
	 */
	public String[] getTargetPickList()
	{
		return pickListTarget.toArray(new String[0]);
	}

	/**
	 * @return the unique Prevalence values in this policy: for use in the prevalence filter
	 */
	public String[] getPrevalencePickList()
	{
		return pickListPrevalence.toArray(new String[0]);
	}

	/**
	 * @return the unique MITRE technique names in this policy: for use in the mitre filter
	 */
	public String[] getMitrePickList()
	{
		return pickListMitre.toArray(new String[0]);
	}

	/**
	 * @return true if this table has at least one behavior that is zero prevalence.
	 */
	public boolean hasQuickTune()
	{
		// This reads the pick list filled by the last getRuleList, so it is false until that
		// method has run.
		return pickListPrevalence.stream()
				.anyMatch(s -> s.contains(prevalenceMap.get(AdaptivePolicyUtility.Prevalence.ZERO.name())));
	}

	/**
	 * Filters the rows in the rules table
	 * 
	 * @param filterActor - value in the Actor column to filter on
	 * @param filterTarget - value in the Target column to filter on
	 * @param filterPrevalence - value in the Prevalence column to filter on
	 * @param filterMitre - value in the MITRE column to filter on
	 * @param filterAction - value in the Action column to filter on
	 * 
	 * @return the subset of rows from the rules table
	 */
	public Vector<TableRow> filter(String filterActor, String filterTarget, String filterPrevalence, String filterMitre,
			String filterAction)
	{
		// Each column narrows the result of the one before, so a row must match every non-blank
		// filter to survive.
		Vector<TableRow> subset = getSubset(filterActor, RowFilter.ACTOR, all);
		subset = getSubset(filterTarget, RowFilter.TARGET, subset);
		subset = getSubset(filterPrevalence, RowFilter.PREVALENCE, subset);
		subset = getSubset(filterMitre, RowFilter.MITRE, subset);
		subset = getSubset(filterAction, RowFilter.ACTION, subset);
		return subset;
	}

	private Vector<TableRow> getSubset(String filter, RowFilter filterType, Vector<TableRow> listToFilter)
	{
		// A blank or null filter skips this column and returns the same vector instance, not a
		// copy.
		if (StringUtils.isBlank(filter))
			return listToFilter;

		Vector<TableRow> subset = new Vector<>();
		for (TableRow tr : listToFilter)
		{
			String rowValue = "";

			AdaptiveTableRow atr = (AdaptiveTableRow) tr;
			switch (filterType)
			{
			case ACTOR:
				rowValue = atr.getActor();
				break;
			case TARGET:
				rowValue = atr.getTarget();
				break;
			case MITRE:
				rowValue = atr.getMitreOriginal();
				break;
			case PREVALENCE:
				rowValue = atr.getPrevalence();
				// Filters match by case-sensitive substring, so a filter of "exe" keeps every row
				// whose value contains it anywhere. For ACTION, the stored action value is first
				// turned into its localized label through actionMap, so the filter must be given
				// as displayed text.
				break;
			case ACTION:
				rowValue = actionMap.get(atr.getAction());
				break;
			default:
				break;
			}
			if (rowValue.contains(filter))
			{
				subset.add(atr);
			}
		}

		return subset;
	}

	/**
	 * Populates the name, actor, target and MITRE data in the row object from a rule description string
	 * 
	 * @param ruleDesc the rule description
	 * @param tr the row to populate
	 */
	private void setDataFromDescription(String ruleDesc, AdaptiveTableRow tr)
	{
		// A null description leaves the row's name, actor, target and MITRE at whatever
		// AdaptiveTableRow holds by default.
		if (ruleDesc == null)
		{
			return;
		}
		String actor = "";
		String target = "";
		String mitre = "";
		String name = ruleDesc;
		// Markers are found case-insensitively in the lowered copy, but the text is cut from the
		// original, so the case of actor, target and MITRE names is kept. For example, "Foo
		// (Actor: A.exe) (target: b.exe) [mitre:T1]" gives name "Foo", actor "A.exe", target
		// "b.exe" and mitre "T1".
		String lowerRuleDesc = ruleDesc.toLowerCase(Locale.US);
		int actorIndex = lowerRuleDesc.indexOf(DESC_LOOKUP_ACTOR);
		if (actorIndex != -1)
		{
			int endActorIndex = lowerRuleDesc.indexOf(DESC_LOOKUP_END, actorIndex);
			actor = ruleDesc.substring(actorIndex + DESC_LOOKUP_ACTOR.length(), endActorIndex).trim();
			// The name is cut only at the actor marker; without one, the whole description,
			// including any target or MITRE part, becomes the name.
			name = ruleDesc.substring(0, actorIndex).trim();
		}

		int targetIndex = lowerRuleDesc.indexOf(DESC_LOOKUP_TARGET);
		if (targetIndex != -1)
		{
			int endActorIndex = lowerRuleDesc.indexOf(DESC_LOOKUP_END, targetIndex);
			target = ruleDesc.substring(targetIndex + DESC_LOOKUP_TARGET.length(), endActorIndex).trim();
		}
		//the syntax has to be [mitre:names]
		int mitreIndex = lowerRuleDesc.indexOf(DESC_LOOKUP_MITRE);
		if (mitreIndex != -1)
		{
			int endMitreIndex = lowerRuleDesc.indexOf(DESC_LOOKUP_END_MITRE, mitreIndex);
			mitre = ruleDesc.substring(mitreIndex + DESC_LOOKUP_MITRE.length(), endMitreIndex).trim();
		}

		tr.setActor(actor);
		tr.setTarget(target);
		tr.setName(name);
		tr.setMitre(mitre);
	}

	/**
	 * Depending on whether or not the prevalence map from the heat map is populated, determine the prevalence code and
	 * percentage for this row
	 * 
	 * @param tr
	 */
	private void setPrevalenceFromHeatMap(AdaptiveTableRow tr)
	{
		// An empty heat map means no prevalence data at all; every row shows UNKNOWN and its
		// percentage is left unset.
		if (mapPrevPerVid.isEmpty())
		{
			tr.setPrevalence(prevalenceMap.get(AdaptivePolicyUtility.Prevalence.UNKNOWN.name()));
		}
		else
		{
			tr.setPrevalence(prevalenceMap.get(
					mapPrevPerVid.getOrDefault(tr.getVid(), AdaptivePolicyUtility.Prevalence.UNKNOWN.name())));
			tr.setPrevalencePercent(mapPrevPercentPerVid.get(tr.getVid()));
		}
	}

	//helper method for loadPrevalenceFromHeatMap
	private String formatPrevalenceLabel(Integer aprPrevalenceAge)
	{
		//special case: still processing results
		String age = MSGRES.getString(ADAPTIVE, "Prevalence.InProgress");
		if (AdaptivePrevalenceRules.DAYS_90.equals(aprPrevalenceAge))
		{
			age = MessageFormat.format(LABEL_PREVALENCE_AGE_DAYS, 90);
		}
		else if (AdaptivePrevalenceRules.DAYS_180.equals(aprPrevalenceAge))
		{
			age = MessageFormat.format(LABEL_PREVALENCE_AGE_DAYS, 180);
		}
		else if (AdaptivePrevalenceRules.DAYS_365.equals(aprPrevalenceAge))
		{
			age = MessageFormat.format(LABEL_PREVALENCE_AGE_DAYS, "365+");
		}
		else if (AdaptivePrevalenceRules.LEARNING.equals(aprPrevalenceAge))
		{
			age = prevalenceMap.get(AdaptivePolicyUtility.Prevalence.LEARNING.name());
		}

		return MessageFormat.format(LABEL_PREVALENCE_AGE, age);
	}

	/**
	 * Uses the container to get the prevalence and prevalence percent values from the remote database
	 */
	private void loadPrevalenceFromHeatMap()
	{
		try
		{
			ConsoleLogger.log("Loading prevalence from heat map");
			AdaptivePrevalenceRules apr = GUIManager.getAdaptivePrevalenceInfo();
			//in case of error (no management server) default state until server is available.
			labelPrevalenceAge = MessageFormat.format(LABEL_PREVALENCE_AGE, MSGRES.getString(ADAPTIVE, PREFIX_PREVALENCE
					+ AdaptivePolicyUtility.Prevalence.UNKNOWN.name()));
			if (apr != null)
			{
				if (Boolean.TRUE.equals(apr.getOptIsLightRegistered()))
				{
					labelPrevalenceAge = formatPrevalenceLabel(apr.getOptPrevalenceAge());
				}
				PrevalenceRulesList prevalenceRuleList = apr.getOptPrevalenceRulesList();
				// Entries are only added or overwritten, never removed, so values from an earlier
				// load stay unless the same virus id replaces them.
				for (PrevalenceRule pr : prevalenceRuleList.getPrevalenceRule())
				{
					mapPrevPerVid.put(pr.getOptVirusId(), pr.getOptPrevalenceValue());
					mapPrevPercentPerVid.put(pr.getOptVirusId(), pr.getOptPrevalencePercentage());
				}
				//Unknown in the editor's prevalenceMap represents SA Data not available while in progress
				prevalenceMap.put(AdaptivePolicyUtility.Prevalence.UNKNOWN.name(), MSGRES.getString(ADAPTIVE,
						Boolean.TRUE.equals(apr.getOptIsLightRegistered()) ? PREFIX_PREVALENCE + "InProgress"
								: PREFIX_PREVALENCE + AdaptivePolicyUtility.Prevalence.UNKNOWN.name()));
			}
		} catch (ConsoleException | ValidationException ex)
		{
			ConsoleLogger.log(ex);
		}
	}

	/**
	 * @param dayFilter - the 30-, 60-, and 90-day filter option from the UX
	 * @param filter - the All Events/By Machines eventMap the user selected
	 */
	public void filterEvents(DayFilter dayFilter, EventFilter filter)
	{
		Map<String, Integer> eventMap;
		if (filter == EventFilter.ALL_EVENTS)
		{
			eventMap = chooseEventPerVidMap(dayFilter);
		}
		else
		{
			eventMap = chooseEventByMachineMap(dayFilter);
		}
		for (TableRow row : all)
		{
			AdaptiveTableRow atr = (AdaptiveTableRow) row;
			// A virus id with no entry in the chosen map shows a count of 0.
			atr.setEventCount(Optional.ofNullable(eventMap.get(atr.getVid())).orElse(0));
		}
	}

	/**
	 * Get the events information from the server.
	 */
	public void loadEvents()
	{
		try
		{
			ConsoleLogger.log("Loading event data from SEPM database");
			SemTables tables = GUIManager.getAdaptiveEventInfo(Manager.getCurrentDomainId());
			if (tables != null && (tables.getSemTableCount() > 0))
			{
				//event tables were added in a specific order from the server. This is very important
				loadMap(mapEventPerVid30Days, tables.getSemTable(0));
				loadMap(mapEventPerVid60Days, tables.getSemTable(1));
				loadMap(mapEventPerVid90Days, tables.getSemTable(2));
				loadMap(mapMachinePerVid30Days, tables.getSemTable(3));
				loadMap(mapMachinePerVid60Days, tables.getSemTable(4));
				loadMap(mapMachinePerVid90Days, tables.getSemTable(5));
			}
		} catch (ConsoleException ex)
		{
			ConsoleLogger.log(ex);
		}
	}

	//local helper method to reduce duplicate event loading code
	private void loadMap(HashMap<String, Integer> eventMap, SemTable table)
	{
		for (SemTableRow row : table.getSemTableRow())
		{
			try
			{
				//case insensitive is _so_ much easier
				eventMap.put(row.getSemTableValue(0).getValue().toLowerCase(Locale.ENGLISH), Integer.valueOf(row
						.getSemTableValue(1).getValue()));
			} catch (NumberFormatException nfe)
			{
				// A count that does not parse is stored as 0 and logged, so one bad row does not
				// stop the rest of the table from loading.
				eventMap.put(row.getSemTableValue(0).getValue().toLowerCase(Locale.ENGLISH), Integer.valueOf(0));
				LoggerUtilities.logException(nfe);
			}
		}
	}

	private Map<String, Integer> chooseEventPerVidMap(DayFilter dayFilter)
	{
		// Any day filter other than SIXTY or NINETY, including THIRTY, uses the 30-day map.
		switch (dayFilter)
		{
		case SIXTY:
			return mapEventPerVid60Days;
		case NINETY:
			return mapEventPerVid90Days;
		default:
			return mapEventPerVid30Days;
		}
	}

	private Map<String, Integer> chooseEventByMachineMap(DayFilter dayFilter)
	{
		// Any day filter other than SIXTY or NINETY, including THIRTY, uses the 30-day machine
		// map.
		switch (dayFilter)
		{
		case SIXTY:
			return mapMachinePerVid60Days;
		case NINETY:
			return mapMachinePerVid90Days;
		default:
			return mapMachinePerVid30Days;
		}
	}
}
