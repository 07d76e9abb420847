/*
 * Shows a fixed explanatory text in place of a configuration form. setObject only replaces that
 * text, and setRefreshComponent ignores its argument, so the panel keeps no state besides the text
 * area.
 */
package com.ralrora.scm.console.ui.policy.hi.customized;

import com.ralrora.scm.console.ui.policy.hi.logicobject.ConfigPanelInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.RefreshableCompInt;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class NoConfigPanel
    extends JPanel
    implements ConfigPanelInt
{
    private static final long       serialVersionUID = -6626477069415593125L;
    private DescriptionTextArea     noConfigArea;

    public NoConfigPanel()
    {
        noConfigArea = new DescriptionTextArea();
        initialize();
    }

    public void setObject(String text)
    {
        noConfigArea.setText(text);
    }

    @Override
    public void setRefreshComponent(RefreshableCompInt refreshComp)
    {
        // no configuration
    }

    private void initialize()
    {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Placing the text at NORTH keeps it at its preferred height at the top instead of
        // stretching over the whole panel.
        add(noConfigArea, BorderLayout.NORTH);
    }
}
