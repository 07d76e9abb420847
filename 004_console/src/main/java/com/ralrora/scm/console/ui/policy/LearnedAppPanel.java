/*
 * Shows a LearnedAppQueryPanel on a white panel, stretched to fill all the space.
 */
package com.ralrora.scm.console.ui.policy;

import com.ralrora.scm.console.ui.monitoring.dataquery.LearnedAppQueryPanel;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class LearnedAppPanel extends JPanel {
    LearnedAppQueryPanel main;

    public LearnedAppPanel() {
        initialize();
    }
    
    private void initialize() {
        setLayout(new BorderLayout());
        setBackground(Color.WHITE);
        main = new LearnedAppQueryPanel();
        // The empty border leaves no inset around the query panel, and CENTER placement makes it
        // take the panel's full size.
        main.setBorder(BorderFactory.createEmptyBorder());
        add(main, BorderLayout.CENTER);
    }
}
