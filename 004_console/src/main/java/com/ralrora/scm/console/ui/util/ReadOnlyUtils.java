package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.console.ui.policy.dialog.AbsPolicyEditorDlg;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JDialog;

public class ReadOnlyUtils {
	/**
	 * Disable Read/Write input components for one or more panels.
	 * 
	 * @param containers
	 *            the panels; nothing is done if null
	 */
	public static void disableAllComponents(Container... containers) {
		// A null array does nothing; a null element is also skipped by setEnabled.
		if (containers == null)
			return;

		for (Container container : containers) {
			setEnabled(container, false);
		}
	}

	/**
	 * @see #disableAllComponents(Container...)
	 * @param filter
	 * @param containers
	 */
	public static void disableAllComponents(ComponentFilter filter,
			Container... containers) {
		if (containers == null || filter == null)
			return;

		for (Container container : containers) {
			setEnabled(container, false, filter);
		}
	}

	/**
	 * Disable the dialog if it is read only.
	 * 
	 * @param dialog
	 */
	public static void disableAbsPolicyEditorDlgIfNeeded(
			AbsPolicyEditorDlg dialog) {
		if (dialog instanceof JDialog && dialog.isReadOnly()) {
			disableDialog((JDialog) dialog);
		}
	}

	/**
	 * Disable the dialog whose AlwaysEnabledButton is in read only mode.
	 * 
	 * @param button
	 * @param dialog
	 */
	public static void disableDialogIfNeeded(AlwaysEnabledButton button,
			JDialog dialog) {
		if (button == null || dialog == null)
			return;

		if (button.isChildWindowReadOnly()) {
			disableDialog(dialog);
		}
	}

	/**
	 * Disable all components in a Dialog.
	 * 
	 * @param dialog
	 */
	public static void disableDialog(JDialog dialog) {
		disableAllComponents(dialog);
	}

	/**
	 * Recursively disable or enable all controls in a panel
	 * 
	 * @param container
	 * @param on
	 * @param filters
	 *            filters who act on components in the panel
	 */
	public static void setEnabled(Container container, boolean on,
			ComponentFilter... filters) {
		if (container == null || filters == null)
			return;

		for (ComponentFilter filter : filters) {
			// Filters run on the container itself and on each child, and the second argument is
			// the disable flag, the inverse of on.
			filter.doFilter(container, !on);
		}

		// recursively set the panel if possible
		for (Component c : container.getComponents()) {
			// set
			for (ComponentFilter filter : filters) {
				filter.doFilter(c, !on);
			}

			// recursive
			if (c instanceof Container) {
				// Depth-first; since every Swing component is a Container, the recursion reaches
				// every leaf.
				setEnabled((Container) c, on, filters);
			}
		}
	}

	/**
	 * set the components enabled of the container recursively, using the
	 * default filters
	 * 
	 * @param container
	 * @param on
	 */
	public static void setEnabled(Container container, boolean on) {
		// A new filter array is built on every call.
		setEnabled(container, on, ComponentFilterFactory.getFilters());
	}

	/**
	 * Set the enabled state of the component if it differs from the current
	 * one
	 * 
	 * @param c
	 * @param enabled
	 */
	public static void setEnabledAndHighlight(Component c, boolean enabled) {
		if (c == null)
			return;

		// Does nothing when the state already matches, so no property change is fired.
		if ((c.isEnabled() && enabled) || (!c.isEnabled() && !enabled))
			return;

		c.setEnabled(enabled);
	}

	/**
	 * Filters
	 */
	private static class ComponentFilterFactory {
		public static ComponentFilter[] getFilters() {
			return new ComponentFilter[] {
					new EnabledComponentFilter.AlwaysEnabledComponentFilter(),
					new EnabledComponentFilter.AlwaysEnabledButtonFilter(),
					new EnabledComponentFilter.AlwaysEnabledJComboBoxFilter(),
					new EnabledComponentFilter.HighlightReadOnlyComponentFilter(),
					new EnabledComponentFilter.JListFilter() };
		}
	}
}
