/*
 * Maps numeric IDS severities to localized labels and supplies the fixed severity filters: All
 * with no range, High 7-10, Medium 4-6, Low 1-3. Each filter pairs a label with an IntegerSet
 * parsed from its range string. translateSeverity tests the ranged filters in order and falls back
 * to the All label, and getSeverityList returns a copy of the array for use as event filters.
 */
package com.ralrora.scm.console.ui.policy.ids.handler;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsMetadataEvent;
import com.ralrora.scm.console.ui.policy.ids.logicobject.MetadataEventFilter;
import com.ralrora.scm.util.BadFormatException;
import com.ralrora.scm.util.IntegerSet;
import com.ralrora.scm.util.LoggerUtilities;

public class IdsSeverityHandler {
	private static IdsSeverityFilter[] severityList = {
			new IdsSeverityFilter(
					getString("IdsSeverityHandler.All"), null), //$NON-NLS-1$
			new IdsSeverityFilter(
					getString("IdsSeverityHandler.High"), "7-10"), //$NON-NLS-1$
			new IdsSeverityFilter(
					getString("IdsSeverityHandler.Medium"), "4-6"), //$NON-NLS-1$
			new IdsSeverityFilter(
					getString("IdsSeverityHandler.Low"), "1-3") };//$NON-NLS-1$

	private static String getString(String key) {
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.ids.ids", key);
	}

	public static String translateSeverity(int severity) {
		// Starts at 1 because entry 0 has no range; 5 returns the Medium label, while 0 or 11
		// match nothing and get the All label.
		for (int i = 1; i < severityList.length; i++) {
			if (severityList[i].accept(severity))
				return severityList[i].severityDesc;
		}
		return severityList[0].severityDesc;
	}

	public static IdsSeverityFilter[] getSeverityList() {
		// A shallow copy: callers cannot change the shared array, but they share its filter
		// objects.
		return severityList.clone();
	}

	public static class IdsSeverityFilter implements MetadataEventFilter {
		private String severityDesc;
		private IntegerSet severityValue;

		public IdsSeverityFilter(String sDesc, String severityRange) {
			severityDesc = sDesc;
			severityValue = null;
			// A malformed range is logged and leaves severityValue null, so the filter then
			// accepts every event, like All.
			if (severityRange != null) {
				try {
					severityValue = new IntegerSet(severityRange);
				} catch (BadFormatException e) {
					LoggerUtilities.logException(e);
				}
			}
		}

		/**
		 * @see com.ralrora.scm.console.ui.policy.ids.logicobject.MetadataEventFilter#accept(com.ralrora.scm.console.ui.policy.ids.logicobject.IdsMetadataEvent)
		 */
		@Override
		public boolean accept(IdsMetadataEvent metadataEvent) {
			// A null event and a filter with no range both accept everything.
			if (metadataEvent == null)
				return true;

			if (severityValue == null)
				return true;

			int severity = metadataEvent.getSeverity();
			return accept(severity);
		}

		/**
		 * Requires a parsed range; translateSeverity meets this by skipping entry 0.
		 */
		public boolean accept(int severity) {
			return severityValue.contains(severity);
		}

		/**
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			return severityDesc;
		}
	}

}
