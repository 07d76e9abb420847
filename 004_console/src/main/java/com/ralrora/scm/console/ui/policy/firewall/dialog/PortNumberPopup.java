package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.console.ui.policy.firewall.logicobject.Port;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.firewall.PortNumberFactory;
import com.ralrora.scm.console.ui.util.renderer.ChkListCellRenderer;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.BadFormatException;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

/**
 * Swing popup component to handle selections of Port Number objects.
 */
public class PortNumberPopup extends JPopupMenu {
    private static final long serialVersionUID = 1L;

    /**
     * Default list of ports that will be used to construct
     * the UI component.
     */
    private LinkedList<Port> portsList = new LinkedList<>();

    private List<String> singlePorts = new ArrayList<>();
    private List<String> rangePorts = new ArrayList<>();

    /**
     * Convenience buttons for Popup component.
     */
    private JButton okButton;

    /**
     * Keeps track of the action associated with the ok button,
     * as set via setOkAction().
     */
    private Action okAction;

    private String selectedPortsString;

    private boolean checkBoxItem = true;
    /**
     * The model holds the JCheckBox or JRadioButton components themselves, and the renderers draw
     * them as they are.
     */
    JList<Object> osList = new JList<>();
    DefaultListModel<Object> osListModel = new DefaultListModel<>();


    /**
     * Create a list entry for each port in ports.
     * @param ports Vector of Port objects. Must be non-null
     */
    public PortNumberPopup(final Vector<Port> ports, final String selectedPortsString) {
        this(ports, selectedPortsString, true);
    }

    public PortNumberPopup(final Vector<Port> ports, final String selectedPortsString, final boolean checkBox) {
        super();
        this.checkBoxItem = checkBox;
        this.portsList.addAll(ports);
        this.selectedPortsString = selectedPortsString;
        // Radio mode must leave the lists empty, or re-choosing the current entry returns nothing.
        if (checkBox) {
            this.parsePortListStr(this.singlePorts, this.rangePorts);
        }
        this.init();
    }

    /**
     * Builds the port list with check boxes or radio buttons,
     * marking the ports from the selected ports string as selected.
     */
    private void init() {
        try {
            // Runs before the list model is built, so the preselected and prepended ports show up
            // as already checked.
            this.setPortNumbers();
            this.setPreferredSize(new Dimension(345, 150));

    		if (this.checkBoxItem) {
    			this.osList.setCellRenderer(new ChkListCellRenderer());
    		} else {
    			this.osList.setCellRenderer(new PortNumberPopup.RadioListCellRenderer());
    		}

    		this.osListModel = new DefaultListModel<>();
    		final ButtonGroup buttonGroup = new ButtonGroup();

    		for(int i =0; i < this.portsList.size(); i++) {
    			if (this.checkBoxItem) {
    				final JCheckBox cBox = new JCheckBox(this.portsList.get(i).toString(), this.portsList.get(i).isSelected());
    				cBox.setBackground(this.osList.getBackground());  // We need to do this, so that the background is properly set when the list box receive focus
    				this.osListModel.addElement(cBox);
    			} else {
    				final JRadioButton rBtn = new JRadioButton(this.portsList.get(i).toString(), this.portsList.get(i).isSelected());
    				rBtn.setBackground(this.osList.getBackground());
    				buttonGroup.add(rBtn);
    				this.osListModel.addElement(rBtn);
    			}
    		}
    		this.osList.setModel(this.osListModel);
            this.osList.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(final MouseEvent e) {
                    // locationToIndex returns -1 when the list is empty.
                    final int index = PortNumberPopup.this.osList.locationToIndex(e.getPoint());
                    if(index != -1 && PortNumberPopup.this.osList.getCellBounds(index, index).contains(e.getPoint())){
                    	if (PortNumberPopup.this.checkBoxItem) {
                    		final JCheckBox cBox =
                    			(JCheckBox) PortNumberPopup.this.osList.getModel().getElementAt(index);
                    		// doClick toggles the box, and the port then takes its new state so
                    		// that the model and the list agree.
                    		cBox.doClick();
                            PortNumberPopup.this.portsList.get(index).setSelected(cBox.isSelected());
                    	} else {
                    		final JRadioButton rBtn =
                    			(JRadioButton) PortNumberPopup.this.osList.getModel().getElementAt(index);
                    		rBtn.setSelected(true);
                            // Radio mode allows only one selected port, so every port is cleared
                            // before the clicked one is set.
                            for (int i = 0; i < PortNumberPopup.this.portsList.size(); i++) {
                                PortNumberPopup.this.portsList.get(i).setSelected(false);
                            }
                            PortNumberPopup.this.portsList.get(index).setSelected(rBtn.isSelected());
                    	}
                    	// The cells are component values with no change events, so the list has to
                    	// be repainted by hand.
                    	PortNumberPopup.this.osList.updateUI();
                    }
                }
            });

            final JPanel tablePanel = new JPanel();
            tablePanel.setLayout(new BorderLayout());

    		final JScrollPane scroll = new JScrollPane();
    		scroll.getViewport().add(this.osList);

            tablePanel.add(scroll, BorderLayout.CENTER);
            tablePanel.add(this.getOkButton(), BorderLayout.SOUTH);
            this.add(tablePanel);

        } catch (BadFormatException be) {
			JOptionPane.showMessageDialog(
				Manager.getFrame(),
				be.getMessage(),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "PortNumberPopup.title.InvalidPortNumber"),
				JOptionPane.ERROR_MESSAGE
			);
        }
    }

    private void setPortNumbers() throws BadFormatException {
        /*
         * setSelected field in each port to be true, depending if the port
         * is in portList
         */
        // handle port range
        if (this.selectedPortsString.indexOf("-") > 0) {
            for (final String rangePortStr : this.rangePorts) {
                final String minPortStr = rangePortStr.substring(0,
                        rangePortStr.indexOf('-')).trim();
                final String maxPortStr = rangePortStr.substring(
                        rangePortStr.indexOf('-') + 1, rangePortStr.length())
                        .trim();
                try {
                    for (final Object obj : this.portsList) {
                        final Port port = (Port) obj;
                        port.setSelectedInRange(minPortStr, maxPortStr);
                    }
                } catch (final Exception ex) {
                    LoggerUtilities.logException(ex);
                    // A range that fails to parse stops the whole method, including the
                    // single-port step below.
                    return;
                }
            }
        }

        // handle single port
        final Vector<Port> selectedPorts = PortNumberFactory.getPortsForString(this.selectedPortsString);
        final int count = selectedPorts.size();

        for (int i = 0; i < count; i++) {
            final Port port = selectedPorts.get(i);
            final int index = this.portsList.indexOf(port);
            if (index >= 0) {
                // A selected port that is not in the default list is inserted at the top and
                // selected. This relies on Port equality for indexOf.
                this.portsList.get(index).setSelected(true);
            } else {
                this.portsList.add(0, port);
                port.setSelected(true);
            }
        }

    }

    /**
     * Create and return the default ok button.  Because the
     * button action is settable, we cannot know beforehand if
     * dialog clients will later set our button action,
     * and so there is no point of setting any initial action values
     */
    private JButton getOkButton() {
        if (this.okButton == null) {
            this.okButton = new JButton(UIText.get(3584));

            final Font font = this.okButton.getFont();
            final Font derFont = font.deriveFont(Font.BOLD);
            this.okButton.setFont(derFont);
        }
        return this.okButton;
    }

    public void setCheckBoxItem(final boolean checkOrRadio) {
        this.checkBoxItem = checkOrRadio;
    }

    /**
     * Sets a new Action to the default ok button.
     * If the new action is null, a default action
     * that hides the popup is used instead.
     */
    public void setOkAction(final Action newOKAction) {
        this.okAction = newOKAction;

        if (this.okAction == null) {
            this.okAction = new AbstractAction(UIText.get(3584)) {
                private static final long serialVersionUID = 1L;

                @Override
                public void actionPerformed(final ActionEvent e) {
                    PortNumberPopup.this.setVisible(false);
                }
            };
        }
        this.getOkButton().setAction(this.okAction);
    }

    public String getSelectedPorts() {
        final List<String> ports = new ArrayList<>();
        for (int i = 0; i < this.portsList.size(); i++) {
            final Port port = this.portsList.get(i);
            if (port.isSelected()) {
                ports.add(port.getNumber().toString());
            }
        }
        // The port numbers are strings, so the comparisons with singlePorts work on text, not on
        // numbers.
        return this.getPortChanges(ports);
    }

    /**
     * Builds the new port string. Checkbox mode first keeps the original tokens except removed
     * single ports, so ranges are always kept. It then adds selected ports that are neither listed
     * already nor inside a range. Example: original "80,100-200" with 443 and 150 selected and 80
     * cleared gives "100-200,443". In radio mode the original tokens are dropped.
     */
    private String getPortChanges(final List<String> ports) {
        final StringBuffer result = new StringBuffer();

        final List<String> removedPorts = new ArrayList<>(this.singlePorts);
        removedPorts.removeAll(ports);

        if (this.checkBoxItem) {
            // These tokens are not trimmed, but the removal list holds trimmed text, so each token
            // is trimmed before it is compared.
            final StringTokenizer portItem = new StringTokenizer(this.selectedPortsString, ",");
            while (portItem.hasMoreTokens()) {
                final String portStr = portItem.nextToken();

                // check if the port has been removed from the list
                if (removedPorts.contains(portStr.trim())) {
                    continue;
                }

                if (result.length() > 0) {
                    result.append(",");
                }
                result.append(portStr);
            }
        }

        Iterator<String> popupPortItr = null;

        // Check if the item in popup List exists in current single port list
        popupPortItr = ports.iterator();
        while (popupPortItr.hasNext()) {
            final String portStr = popupPortItr.next();
            // if the port already exists in single port list, don't add it
            if (this.singlePorts.contains(portStr)) {
                continue;
            }

            // check if it between port ranges
            boolean found = false;
            for (final String rangePortStr : this.rangePorts) {
                if (this.isBetweenPortRange(rangePortStr, portStr)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                // if the new port is already included in the port range, don't add it
                continue;
            }

            if (result.length() > 0) {
                result.append(",");
            }
            result.append(portStr);
        }

        return result.toString();
    }

    private void parsePortListStr(final List<String> singlePorts, final List<String> rangePorts) {
        // Tokens are trimmed here. A string with no comma is stored as it is, so an empty string
        // becomes one empty single port.
        if (this.selectedPortsString.contains(",")) {
            final StringTokenizer allPorts = new StringTokenizer(this.selectedPortsString, ",");

            while (allPorts.hasMoreTokens()) {
                this.parsePortStr(singlePorts, rangePorts, allPorts.nextToken().trim());
            }
        } else {
            this.parsePortStr(singlePorts, rangePorts, this.selectedPortsString);
        }
    }

    private void parsePortStr(final List<String> singlePorts, final List<String> rangePorts, final String portStr) {
        if (portStr.contains("-")) {
            rangePorts.add(portStr);
        } else {
            singlePorts.add(portStr);
        }
    }

    private boolean isBetweenPortRange(final String portRange, final String port) {
        if (portRange.contains("-")) {
            final String[] portEdges = portRange.split("-");

            // Only the form "low-high" counts as a range. Any other number of parts is treated as
            // not a range.
            if (portEdges.length == 2) {
                final Port checkPort = new Port(port, "");
                return checkPort.inRange(portEdges[0], portEdges[1]);
            }
        }
        return false;
    }

    private static class RadioListCellRenderer extends JRadioButton implements ListCellRenderer<Object> {
        private static final long serialVersionUID = 1L;

        public RadioListCellRenderer() {
            this.setOpaque(true);
        }
        @Override
        public Component getListCellRendererComponent(
        		final JList<?> list,
                final Object value,
                final int index,
                final boolean isSelected,
                final boolean cellHasFocus)
        {
            return (JRadioButton)value;
        }
    }
}
