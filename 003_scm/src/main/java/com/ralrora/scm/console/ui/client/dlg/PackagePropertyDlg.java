/*
 * A modal dialog, titled with the package name, that shows a SoftwarePackagePropsGeneralPanel in
 * either editable or read-only mode. The constructor lays out the panel, fills it from the package
 * object or removes it, applies the read-only state and then shows the dialog, which blocks until
 * it closes. Afterwards callers read the description, the name and the name-changed flag, all
 * delegated to the general panel. Validation is also delegated, unless the panel was not shown.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.ui.util.DialogBase;

import java.awt.BorderLayout;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JTabbedPane;

/**
 * This class implements a dialog that shows the properties of a package.
 */

public class PackagePropertyDlg extends DialogBase {

	private static final long serialVersionUID = 1L;
	private JTabbedPane jTabPane = new JTabbedPane();
	private SoftwarePackagePropsGeneralPanel generalPanel = null;

	boolean isCancelled = true;
	boolean isShowGeneralPanel = true;

	public PackagePropertyDlg(CurrentPackageObject cpo,
			boolean isShowGeneralPanel, boolean readOnly) {
		super(Manager.getFrame(), "", true);

		// readOnly is set before the panel is created because the panel receives that value in its
		// constructor.
		this.readOnly = readOnly;
		generalPanel = new SoftwarePackagePropsGeneralPanel(this.readOnly);

		// The package name becomes argument 0 of the localized title pattern.
		Object obj[] = { cpo.getPackageName() };
		String str = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.dlg.clientdialog",
				"PackagePropertyDlg.title");
		String fm = MessageFormat.format(str, obj);
		super.setTitle(fm);
		// initialize must run first, because initData may remove the panel that initialize adds.
		initialize();
		initData(cpo, isShowGeneralPanel);

		UiUtilities.centerComponent(this);
		// The read-only state is applied after the layout is complete and before setVisible, which
		// blocks for this modal dialog.
		this.setReadOnlyStatus();
		setVisible(true);
	}

	public String getDescription() {
		return generalPanel.getDescription();
	}

	public String getPackageName() {
		return generalPanel.getPackageName();
	}

	public boolean isPackageNameChanged() {
		return generalPanel.isPackageNameChanged();
	}

    /**
     * This method has been overridden to support context sensitive help
     * @return The help token corresponding to this dialog
     */
    @Override
    protected String getContentSensitiveHelpToken() {
        return "sesm_admin_install_packages_dialog_properties";
    }

	private void initialize() {
		jTabPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		jTabPane
				.add(
						generalPanel,
						MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.client.dlg.clientdialog",
										"PackagePropertyDlg.generalTab"));
		// Adding generalPanel to the content pane takes it out of jTabPane, since a Swing
		// component has only one parent; the dialog shows the panel directly in the center.
		getContentPane().add(generalPanel, BorderLayout.CENTER);
		getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

		pack();
	}

	/**
	 * This either fills the panel from the package object or removes it, then packs again so the
	 * window size matches what is left.
	 */
	private void initData(CurrentPackageObject cpo, boolean isShowGeneralPanel) {

		this.isShowGeneralPanel = isShowGeneralPanel;

		if (this.isShowGeneralPanel)
			generalPanel.init(cpo);
		else {
			jTabPane.remove(generalPanel);
			getContentPane().remove(generalPanel);
		}

		pack();
	}

	@Override
	protected boolean isValidate() {
		// When the general panel is hidden there is nothing to check, so validation passes.
		if (!isShowGeneralPanel)
			return true;
		return generalPanel.isValidate();
	}

}
