/*
 * A wizard step offering a choice between simple and managed mode through two radio buttons, with
 * simple preselected. getNextIndex branches on that choice, going to index 6 for simple and 8 for
 * managed. Back always leads to index 3.
 */
package com.ralrora.scm.install.ui.firstuse;

import com.ralrora.scm.install.util.ConfigUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Lets the user choose between simple and managed SAV mode.
 *
 */
public class ManageSAVPanel extends DMWizardPanel {
	private static final long serialVersionUID = 1L;

	private JRadioButton simpleRButton, manageRButton;

	public ManageSAVPanel(DMWizard wizard) {
		super(wizard);
		setupPanel();
	}

	private void initComponents() {
		simpleRButton = new JRadioButton(ConfigUtil.getRes("simpleSAV"));
		manageRButton = new JRadioButton(ConfigUtil.getRes("manageSAV"));
		ButtonGroup bg = new ButtonGroup();
		bg.add(simpleRButton);
		bg.add(manageRButton);
		simpleRButton.setSelected(true);  // default
	}

    private void setupPanel() {
		initComponents();
		setLayout(new BorderLayout());
		JPanel p = new JPanel(new GridBagLayout());
		// One constraints object is reused and changed between adds. This works because
		// GridBagLayout stores a copy of the constraints on each add, so later changes do not move
		// components already added.
		GridBagConstraints c = new GridBagConstraints();

		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;

		c.insets = new Insets(25, 5, 0, 0);
		c.gridx = 0;
		c.gridy = 1;
		p.add(new JLabel(ConfigUtil.getRes("manageOptions")), c);

		c.insets = new Insets(5, 5, 0, 0);
		c.gridx = 0;
		c.gridy = 2;
		p.add(simpleRButton, c);

		c.insets = new Insets(0, 5, 0, 0);
		c.gridx = 0;
		c.gridy = 3;
		p.add(manageRButton, c);

		JPanel result = new JPanel(new BorderLayout());
		// At WEST the grid keeps its preferred width at the left instead of stretching across the
		// panel.
		result.add(p, BorderLayout.WEST);

		setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 20));
		add(ConfigUtil.getBigLabel(ConfigUtil.getRes("manageSAVTitle")),
				BorderLayout.NORTH);
		add(result, BorderLayout.CENTER);
    }

	public boolean getSimpleSAVMode() {
		return simpleRButton.isSelected();
	}

	public int getNextIndex() {
		if (getSimpleSAVMode()) {
			return 6;
		} else {
			return 8;
		}
	}

	public int getPrevIndex() {
		return 3;
	}

	public boolean configure() {
		return true;
	}

} // end ManageSAVPanel class
