/*
 * Shows a next-steps page made of a bold title, a scrolling column of header and description
 * sections read from the install message bundle, and a support link along the bottom.
 * createSection builds each section. When the user moves on, getNextStage hands control to the
 * wizard frame's onFinished, and its result becomes the next stage.
 */
package com.ralrora.scm.install.ui.smb;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.ReadOnlyTextArea;
import com.ralrora.scm.common.ui.ScrollablePanel;
import com.ralrora.scm.common.ui.SupportLink;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.install.ui.WizardInterface;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class NextStepsPanel extends JPanel implements WizardInterface {
    private static final long serialVersionUID = 1L;

    private int backStage;

    private WizardFrame wizardFrame;

    public NextStepsPanel(WizardFrame wizard) {
        wizardFrame = wizard;
        initialize();
    }

    private void initialize() {
        // wizard
        setLayout(new BorderLayout(15, 15));
        // Empty 25-pixel margin on every side, with 15-pixel BorderLayout gaps between the title,
        // the list and the support row.
        setBorder(BorderFactory.createEmptyBorder(25, 25, 25, 25));

        // title
        ReadOnlyTextArea title = new ReadOnlyTextArea(this);
        title.setText(getResourceString("NextStepsPanel.title"));
        title.setFont(UIFontUtilities.TITLE_FONT);
        add(title, BorderLayout.NORTH);

        JPanel centerPanel = new ScrollablePanel(false, true, 25, 25, 10, 10);
        JScrollPane sp = new JScrollPane(centerPanel);
        add(sp, BorderLayout.CENTER);
        sp.setBorder(null);
        // The viewport and scroll pane are not opaque, so the panel's own background shows behind
        // the list.
        sp.getViewport().setOpaque(false);
        sp.setOpaque(false);
        centerPanel.setLayout(new BorderLayout());

        JPanel steps = new JPanel();
        // Putting the sections in NORTH of a BorderLayout keeps them at their preferred height at
        // the top instead of stretched over the view.
        centerPanel.add(steps, BorderLayout.NORTH);
        steps.setOpaque(false);
        steps.setLayout(new BoxLayout(steps, BoxLayout.Y_AXIS));
        steps.setOpaque(false);

        // step 1
        steps.add(createSection(getResourceString("NextStepsPanel.header1"),
                null));

        // Struts of 15, 30 and 90 pixels separate the sections, and the largest one sets the
        // closing message apart.
        steps.add(Box.createVerticalStrut(15));

        // step 2
        steps.add(createSection(getResourceString("NextStepsPanel.header2"),
                getResourceString("NextStepsPanel.description2")));

        steps.add(Box.createVerticalStrut(30));

        // step 3
        steps.add(createSection(getResourceString("NextStepsPanel.header3"),
                getResourceString("NextStepsPanel.description3")));

        steps.add(Box.createVerticalStrut(90));

        // A section with a description only: the null header skips the bold text.
        steps.add(createSection(null, getResourceString("NextStepsPanel.nextMsg")));

        JPanel supportPanel = new JPanel(new BorderLayout());
        add(supportPanel, BorderLayout.SOUTH);
        supportPanel.setOpaque(false);
        supportPanel.add(new SupportLink(), BorderLayout.WEST);
    }

    /**
     * Builds a transparent section indented 25 pixels left and right. The header goes in NORTH in
     * a bold version of its font and the description in SOUTH; passing null for either leaves that
     * slot empty.
     */
    private JPanel createSection(String header, String description) {
        JPanel section = new JPanel(new BorderLayout());
        section.setOpaque(false);
        section.setBorder(BorderFactory.createEmptyBorder(0, 25, 0, 25));

        if (header != null) {
            ReadOnlyTextArea text = new ReadOnlyTextArea(section);
            section.add(text, BorderLayout.NORTH);
            text.setText(header);
            text.setFont(text.getFont().deriveFont(Font.BOLD));
        }

        if (description != null) {
            ReadOnlyTextArea text = new ReadOnlyTextArea(section);
            section.add(text, BorderLayout.SOUTH);
            text.setText(description);
        }

        return section;
    }

    public int getBackStage() {
        return backStage;
    }

    public int getCurrentStage() {
        // This panel is wizard stage 7.
        return 7;
    }

    public int getNextStage() {
        // The stage number returned by the frame's onFinished decides where the wizard goes next.
        return wizardFrame.onFinished();
    }

    public void setBackStage(int backStage) {
        this.backStage = backStage;
    }

    public void setFocus() {
        wizardFrame.setFocusNext();
    }

    /**
     * Looks the key up in the "com.ralrora.scm.install.install" bundle, the same bundle
     * BusinessSizePanel reads.
     */
    private static String getResourceString(String key) {
        return MessageResources.getInstance().getString(
                "com.ralrora.scm.install.install", key);
    }
}
