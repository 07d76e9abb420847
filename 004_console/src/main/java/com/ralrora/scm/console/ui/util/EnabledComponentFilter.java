/*
 * Applies a read-only switch to Swing components through a set of filters. Each filter's accept
 * decides whether it handles a component, and doFilter acts only when accept returns true, so any
 * component can be passed to any filter. The two abstract bases match a component with isInstance
 * against a class list: the included base acts on the listed classes and the excluded base acts on
 * every other class. Both bases set enabled to the inverse of readOnly.
 */
package com.ralrora.scm.console.ui.util;

import java.awt.Component;
import java.awt.event.KeyListener;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.table.JTableHeader;

/*
 * Filters that decide how each kind of UI component behaves
 * when a window is switched to "readonly" mode.
 */
public class EnabledComponentFilter {

	static class AlwaysEnabledButtonFilter implements ComponentFilter {
		@Override
		public boolean accept(Component c) {
			// Uses instanceof, so subclasses of AlwaysEnabledButton are matched as well.
			return (c instanceof AlwaysEnabledButton);
		}

		@Override
		public void doFilter(Component c, boolean readOnly) {
			if (accept(c)) {
				((AlwaysEnabledButton) c).setChildWindowReadOnly(readOnly);
			}
		}
	}

	static class AlwaysEnabledJComboBoxFilter implements ComponentFilter {
		@Override
		public boolean accept(Component c) {
			return (c instanceof AlwaysEnabledJComboBox);
		}

		@Override
		public void doFilter(Component c, boolean readOnly) {
			if (accept(c)) {
				((AlwaysEnabledJComboBox) c).setEditable(!readOnly);
			}
		}
	}

	/*
	 * Enables radio buttons and check boxes with read-only highlighting.
	 */
	static class HighlightReadOnlyComponentFilter extends
			IncludedComponentFilter {

		@Override
		protected Class<?>[] includedClasses() {
			return new Class<?>[] { JRadioButton.class, JCheckBox.class };
		}

		@Override
		public void doFilter(Component c, boolean readOnly) {
			if (accept(c))
				ReadOnlyUtils.setEnabledAndHighlight(c, !readOnly);
		}
	}

	/*
	 * A filter for JList: in read-only mode its key listeners are removed.
	 */
	static class JListFilter implements ComponentFilter {
		@Override
		public boolean accept(Component c) {
			return c instanceof JList;
		}

		@Override
		public void doFilter(Component c, boolean readOnly) {
			if (accept(c)) {
				JList<?> list = (JList<?>) c;
				// Key listeners are removed only when readOnly is true. A later call with false
				// does nothing, so listeners removed earlier are not added back.
				if (readOnly) {
					for (KeyListener keyListener : list.getKeyListeners()) {
						list.removeKeyListener(keyListener);
					}
				}
			}
		}
	}

	/*
	 * Enables or disables every component except the listed classes.
	 */
	static class AlwaysEnabledComponentFilter extends ExcludedComponentFilter {

		@Override
		protected Class<?>[] excludedClasses() {
			// Matching uses isInstance, so subclasses of these classes are excluded too. A
			// JTextField matches none of them, so it is disabled when readOnly is true. A JPanel
			// subclass matches JPanel, so it is left alone.
			return new Class<?>[] { AlwaysEnabledButton.class,
					AlwaysEnabledJComboBox.class,
					AlwaysEnabledDescriptionTextArea.class, JLabel.class,
					JTabbedPane.class, JRootPane.class, JDialog.class,
					JRadioButton.class, JCheckBox.class, JScrollBar.class,
					JTableHeader.class, JScrollPane.class, JPanel.class,
					JLayeredPane.class, JViewport.class, JList.class,
					StripesTable.class };
		}
	}

	/*
	 * General class for supporting excluded specific JComponent class
	 */
	static abstract class ExcludedComponentFilter implements ComponentFilter {
		@Override
		public boolean accept(Component c) {
			// Accepts exactly the components that imply does not match.
			return !imply(c);
		}

		@Override
		public void doFilter(Component c, boolean readOnly) {
			if (accept(c))
				c.setEnabled(!readOnly);
		}

		/**
		 * Returns true when the target is an instance of any excluded class. The loop stops at the
		 * first match, and a null target gives false.
		 */
		public boolean imply(Component target) {
			if (target == null)
				return false;
			boolean result = false;
			Class<?>[] clazz = excludedClasses();
			for (int i = 0; i < clazz.length; i++) {
				if (clazz[i].isInstance(target)) {
					result = true;
					break;
				}
			}
			return result;
		}

		protected abstract Class<?>[] excludedClasses();

	}

	/*
	 * General class for supporting included specific JComponent class
	 */
	static abstract class IncludedComponentFilter implements ComponentFilter {
		@Override
		public boolean accept(Component c) {
			// The reverse of the excluded base: only components that match a listed class are
			// accepted.
			return imply(c);
		}

		@Override
		public void doFilter(Component c, boolean readOnly) {
			if (accept(c))
				c.setEnabled(!readOnly);
		}

		/**
		 * Uses the same first-match loop as the excluded variant, but over includedClasses. A null
		 * target gives false.
		 */
		public boolean imply(Component target) {
			if (target == null)
				return false;
			boolean result = false;
			Class<?>[] clazz = includedClasses();
			for (int i = 0; i < clazz.length; i++) {
				if (clazz[i].isInstance(target)) {
					result = true;
					break;
				}
			}
			return result;
		}

		protected abstract Class<?>[] includedClasses();

	}

}
