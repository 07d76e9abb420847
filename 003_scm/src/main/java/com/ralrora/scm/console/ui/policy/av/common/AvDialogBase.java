/*
 * Base for the av policy dialogs, owned by the console's main frame. The subclass supplies the
 * body through getContentPanel, and init wraps it in a scroll pane above the inherited button
 * panel. All constructors funnel into the six-argument one, which builds and centres the
 * components when asked to, then applies the read-only flag.
 */
package com.ralrora.scm.console.ui.policy.av.common;

import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public abstract class AvDialogBase extends DialogBase
{
	private static final long serialVersionUID = -2963098216417738656L;
	
	/**
	 * Defaults to 1 when a constructor without a platform argument is used; subclasses read it to
	 * vary their content.
	 */
	private int platFormType = 1;

	JPanel contentPanel = null;

	public AvDialogBase(String title, boolean model, boolean help) {
		this(title, model, help, true, false);
	}

	public AvDialogBase(String title, boolean model, boolean help,
			boolean initComponents) {
		this(title, model, help, initComponents, false);
	}

	protected AvDialogBase(String title, boolean model, boolean help,
			boolean initComponents, boolean readOnly) {
		this(title, model, help, initComponents, readOnly, 1);
	}

	protected AvDialogBase(String title, boolean model, boolean help,
			boolean initComponents, boolean readOnly, int platFormType) {
		// Building and positioning come before setReadOnly, so the read-only state reaches
		// components that already exist.
		super(Manager.getFrame(), title, model);
		this.platFormType = platFormType;
		if (initComponents)
			initAndPosition();
		setReadOnly(readOnly);
	}
	
	protected int getPlatFormType() {
		return platFormType;
	}
	
	protected void setPlatFormType(int platFormType) {
		this.platFormType = platFormType;
	}
	
	/**
	 * Called once from init while the superclass constructor is still running, before subclass
	 * field initialisers. Subclasses must therefore create their widgets inside this method rather
	 * than in field initialisers.
	 */
	protected abstract JPanel getContentPanel();

	protected void initAndPosition() {
		init();
		UiUtilities.centerComponent(this);
	}

	/**
	 * Returns a null entry until init has run, for example when initComponents was false.
	 */
	protected Container[] readOnlyContainers() {
		return new Container[] { contentPanel };
	}

	private void init() {
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(getInnerPanel(), BorderLayout.CENTER);
		// Makes the inherited jBOk the default button, so Enter activates it.
		getRootPane().setDefaultButton(jBOk);
		// pack fixes the dialog's size before initAndPosition centres it.
		pack();
	}

	private JPanel getInnerPanel() {
		JPanel panel = new JPanel(new BorderLayout(0, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		contentPanel = getContentPanel();
		panel.add(UIUtilities.createScrollPaneWithoutBoard(contentPanel),
				BorderLayout.CENTER);
		panel.add(getButtonPanel(), BorderLayout.SOUTH);
		return panel;
	}
}
