package com.ralrora.scm.common.ui;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPasswordField;
import javax.swing.text.Document;

/**
 * Password field that selects all of its text when double-clicked with the primary mouse button.
 */
public class SEPMPasswordField extends JPasswordField {
	private static final long serialVersionUID = 1L;

	public SEPMPasswordField() {
		super();
		setMouseListeners();
	}

	public SEPMPasswordField(Document doc, String txt, int columns) {
		super(doc, txt, columns);
		setMouseListeners();
	}

	public SEPMPasswordField(int columns) {
		super(columns);
		setMouseListeners();
	}

	public SEPMPasswordField(String text) {
		super(text);
		setMouseListeners();
	}

	/**
	 * Remove all registered mouse listeners, and re-register <code>MyMouseListener</code>, using all
	 * previously-removed listeners as its proxies.
	 */
	private void setMouseListeners() {
		// This runs after the superclass constructor so that the listeners it installed exist. The
		// wrapper is then the only direct listener and can hold events back from them. Listeners
		// added later are not wrapped and receive every event.
		final MouseListener[] listeners = getMouseListeners();
		for (final MouseListener l : listeners) {
			removeMouseListener(l);
		}
		addMouseListener(new MyMouseListener(listeners));
	}

	/**
	 * <code>MouseListener</code> that selects all text of the password field on a primary-button double-click and
	 * forwards all other mouse events to the proxied listeners.
	 */
	private static class MyMouseListener implements MouseListener {

		private final MouseListener[] proxyListeners;

		public MyMouseListener(final MouseListener[] listeners) {
			proxyListeners = listeners;
		}

		@Override
		public void mouseClicked(final MouseEvent e) {
			// A primary-button double-click selects all text and is not forwarded, so the wrapped
			// listeners cannot apply their own selection.
			if (e.getClickCount() >= 2 && e.getButton() == MouseEvent.BUTTON1) {
				final Component comp = e.getComponent();
				if (comp instanceof JPasswordField) {
					((JPasswordField) comp).selectAll();
				}

			} else {
				for (final MouseListener l : proxyListeners) {
					l.mouseClicked(e);
				}
			}
		}

		@Override
		public void mouseEntered(final MouseEvent e) {
			for (final MouseListener l : proxyListeners) {
				l.mouseEntered(e);
			}
		}

		@Override
		public void mouseExited(final MouseEvent e) {
			for (final MouseListener l : proxyListeners) {
				l.mouseExited(e);
			}
		}

		@Override
		public void mousePressed(final MouseEvent e) {
			// The press and release of the second click are withheld too, so nothing disturbs the
			// select-all done in mouseClicked.
			if (e.getClickCount() < 2 || e.getButton() != MouseEvent.BUTTON1) {
				for (final MouseListener l : proxyListeners) {
					l.mousePressed(e);
				}
			}
		}

		@Override
		public void mouseReleased(final MouseEvent e) {
			if (e.getClickCount() < 2 || e.getButton() != MouseEvent.BUTTON1) {
				for (final MouseListener l : proxyListeners) {
					l.mouseReleased(e);
				}
			}
		}
	}
}
