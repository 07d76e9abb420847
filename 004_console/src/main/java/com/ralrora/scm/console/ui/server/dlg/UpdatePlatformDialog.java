package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.LuSupportedClientPlatform;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.PlatformObject;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.PlatformTree;
import com.ralrora.scm.console.ui.util.PlatformUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;

/***
 * Dialog used to select the supported client platforms for a site.
 */
public class UpdatePlatformDialog extends DialogBase {

    /**
     * Modal dialog for choosing which client platforms a site supports.
     */
    private static final long serialVersionUID = 1L;
    private PlatformTree platformTree = null;

    /***
     * This is the one-arg constructor for this class.
     * 
     * @param platforms
     *            An ArrayList of LuSupportedClientPlatform objects which can be associated with a site.
     */
    public UpdatePlatformDialog(ArrayList<LuSupportedClientPlatform> platforms) {
        super(Manager.getFrame(), getRes("dialog.luPlatform"), true);
        PlatformObject allPlatformObj = PlatformUtil.getTheAllPlatformObj();
        // The tree is built before initialize so the scroll pane can wrap it; the platforms given
        // at construction are also marked as selected.
        platformTree = new PlatformTree(allPlatformObj, platforms);
        initialize();
        setObject(platforms);
        UiUtilities.centerComponent(this);
    }

    private void initialize() {
        getContentPane().add(
            new AvTemplatePane(getRes("label.platformTitle"), getRes("label.platformDesc")),
            BorderLayout.NORTH);
        getContentPane().add(Box.createHorizontalStrut(20), BorderLayout.WEST);
        getContentPane().add(getPlatformPane(), BorderLayout.CENTER);
        getContentPane().add(Box.createHorizontalStrut(20), BorderLayout.EAST);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        pack();
    }

    private JScrollPane getPlatformPane() {
        Box box = new Box(BoxLayout.Y_AXIS);
        // Add spacing on the panel
        box.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JScrollPane pane = new JScrollPane(platformTree,
            ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        pane.setPreferredSize(new Dimension(300, 300));
        pane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
            BorderFactory.createEmptyBorder(0, 5, 0, 0)));
        pane.getViewport().setBackground(UIManager.getColor("Panel.background"));

        return pane;
    }

    /***
     * @return An ArrayList of LuSupportedClientPlatform objects that have been selected in this dialog.
     */
    public ArrayList<LuSupportedClientPlatform> getSelectedPlatforms() {
        return platformTree.getSelectedPlatforms();
    }

    private void setObject(ArrayList<LuSupportedClientPlatform> platforms) {
        platformTree.setSelectedPlatforms(platforms);
    }

    @Override
    protected boolean isValidate() {
        boolean isValidate = true;

        // An empty selection is rejected with an error message, so a site always keeps at least
        // one platform.
        if (getSelectedPlatforms().size() < 1) {
            JOptionPane.showMessageDialog(
                this,
                MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "UpdatePlatformDialog.error.MustSelectAtLeastOnePlatform"),
                MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "UpdatePlatformDialog.error.title"), JOptionPane.ERROR_MESSAGE);
            isValidate = false;
        }

        // Base validation still runs after this check, and both must pass for the dialog to
        // accept.
        return isValidate && super.isValidate();
    }

    /**
     * Returns the locale specific help file token based on the location of the component within the application.
     * 
     * @return A String representing the token for the help file entry where the component can be found.
     */
    @Override
    public String getContentSensitiveHelpToken() {
        return "sesm_admin_servers_dialog_site_properties_lu_change_selection_platform";
    }

    private static String getRes(String key) {
        // Every key gets the "SiteLuPanel." prefix, so "dialog.luPlatform" becomes
        // "SiteLuPanel.dialog.luPlatform".
        return MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteLuPanel." + key);
    }
}
