/*
 * Shows one online update's version and last change time on a single row, a separator below, and a
 * description that fills the rest. update fills all three, looking up the description through
 * HIOnlineHandler by key, so the panel shows nothing until update is called.
 */
package com.ralrora.scm.console.ui.policy.hi;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

class OnlineUpdatePanel extends JPanel {
	/**
	 * Resource bundle holding the version and time label patterns used in update.
	 */
	private static final MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.console.ui.policy.hi.hi");
    private JLabel jLVersion = new JLabel();
    private JLabel jLLastModTime = new JLabel();
    private DescriptionTextArea descArea = new DescriptionTextArea();

    public OnlineUpdatePanel() {
        initialize();
    }

    /**
     * lastModTime is milliseconds since the epoch, as java.util.Date takes it, shown with long
     * date and long time styles in the default locale. The version and the formatted time each
     * fill the single argument of their pattern.
     */
    public void update(String version, long lastModTime, String descKey) {
        jLVersion.setText(MessageFormat.format(MSG_RES.getString("HIOnlineUpdatePanel.VersionNo"), version));

        String lastModStr = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).format(new Date(lastModTime));
        jLLastModTime.setText(MessageFormat.format(MSG_RES.getString("HIOnlineUpdatePanel.ModTime"), lastModStr));

        descArea.setText(HIOnlineHandler.getInstance().getI18nContent(descKey));
    }

    private void initialize() {
    	// A minimum width of 1 lets GridBagLayout shrink the description area when the panel is
    	// narrow instead of holding it at its natural minimum width.
    	descArea.setMinimumSize(new Dimension(1, descArea.getMinimumSize().height));
        this.setLayout(new GridBagLayout());

        // Not opaque, so the parent's background shows through behind the labels.
        this.setOpaque(false);
        this.add(jLVersion, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        this.add(jLLastModTime, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        this.add(new JSeparator(), new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        this.add(descArea, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 5, 5, 5), 0, 0));
    }
}
