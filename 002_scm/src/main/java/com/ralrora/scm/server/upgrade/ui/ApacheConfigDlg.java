/*
 * Shows a modal dialog that asks whether to keep the previous Apache configuration or take it
 * over, with two radio buttons under explanatory text and an OK button that closes it. The
 * constructor builds the content, then fixes the size and centers the window. OK only disposes the
 * dialog and the choice stays in the radio buttons, so a caller shows the dialog and, once the
 * modal call returns, reads isKeepPreviousSelected.
 */
package com.ralrora.scm.server.upgrade.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.util.URLUtility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

public class ApacheConfigDlg extends JDialog {
    private static final long serialVersionUID = 1L;
    
    /**
     * Looked up once, when the class is loaded, and shared by every dialog instance.
     */
    public static final String OK_BTN = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "apacheConfigDlg.btnOK");
    public static final String LINE1 = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "apacheConfigDlg.subtitle1");
    public static final String LINE2 = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "apacheConfigDlg.subtitle2");
    public static final String KEEP_PREVIOUS = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "apacheConfigDlg.option1");
    public static final String TAKE_OVER = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "apacheConfigDlg.option2");
    public static final String WHAT_NEXT = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "apacheConfigDlg.whatnext");
    public static final String LINE3 = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "apacheConfigDlg.option1desc");
    public static final String LINE4 = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "apacheConfigDlg.option2desc");
    public static final String TITLE = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "apacheConfigDlg.title");
    private static final String SUPPORT_URL = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "apacheConfigDlg.supportLinkUrl");
    private static final String SUPPORT_TEXT = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "apacheConfigDlg.supportLinkText");
    /**
     * Shared by getBottomPanel, which places it, and getApacheConfigPanel, which attaches the
     * listener that closes the dialog.
     */
    private JButton jBOk = new JButton(OK_BTN);
    
    /**
     * Field initializers run before the constructor body, so these areas and buttons already exist
     * when initialize lays them out.
     */
    private JTextArea line1 = getDescriptionTextArea(LINE1);
    private JTextArea line2 = getDescriptionTextArea(LINE2);
    private JRadioButton keepPreviousRadio = new JRadioButton(KEEP_PREVIOUS);
    private JTextArea whatTodo = getDescriptionTextArea(WHAT_NEXT);
    private JTextArea line3 = getDescriptionTextArea(LINE3);
    private JRadioButton takeOverRadio = new JRadioButton(TAKE_OVER);
    private JTextArea line4 = getDescriptionTextArea(LINE4);

        
    JPanel apacheConfigPanel;    
    JPanel bottomPanel;
    
    public ApacheConfigDlg() {
		super();
		setTitle(TITLE);
		initialize();
		setModal(true);
		// This replaces the size that pack computed in initialize; setPosition has to come after
		// it because it centers using the current size.
		setSize(new Dimension(600, 370));
		setPosition();
	}
    
    /**
     * Non-focusable, read-only, transparent and word-wrapped; a null background makes it take its
     * parent's color, so it reads like a plain label.
     */
    private JTextArea getDescriptionTextArea(String text) {
    	JTextArea area = new JTextArea(text);
    	area.setFocusable(false);
    	area.setWrapStyleWord(true);
    	area.setLineWrap(true);
    	area.setOpaque(false);
    	area.setEditable(false);
    	area.setBackground(null);
    	return area;
    }
    
    /**
     * An underlined blue label with a hand cursor; any click runs doAction, which opens the
     * support URL from the bundle, and a subclass can override doAction.
     */
    protected Component getLinkComponent() {
    	JLabel comp = new JLabel("<html><body><u>" + SUPPORT_TEXT + "</u></body></html>");
    	
    	comp.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));    	
    	comp.setForeground (Color.BLUE);
    	
    	comp.addMouseListener(new MouseAdapter() {
    		@Override
    		public void mouseClicked(MouseEvent e) {                    
    			doAction();
    		}           
    	});
    	
    	return comp;
    }
    
    
    protected void doAction() {
    	URLUtility.showURL(SUPPORT_URL);
    }
    
    /**
     * Clamps the size to the screen so the location is never negative, then centers. For example,
     * a 600x370 dialog on a 1920x1080 screen lands at (660, 355). On a screen 300 high, the height
     * is clamped to 300 and y becomes 0; the clamp changes only the position, not the dialog's
     * size.
     */
    public void setPosition() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = getSize();

		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}

		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}

		setLocation((screenSize.width - frameSize.width) / 2,
				(screenSize.height - frameSize.height) / 2);
	}
    
	/**
	 * The question grid goes in the center and the separator-and-OK strip in the south, inside one
	 * padded panel.
	 */
	private void initialize() {
		JPanel panel = new JPanel();		
		panel.setLayout(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 20, 10, 5));
		
		bottomPanel = getBottomPanel();		
		apacheConfigPanel = getApacheConfigPanel();
						
		panel.add(apacheConfigPanel, BorderLayout.CENTER);
		panel.add(bottomPanel, BorderLayout.SOUTH);
		
		getContentPane().add(panel);
		pack();
	}
    
    private JPanel getApacheConfigPanel() {    	
    	jBOk.addActionListener(new ActionListener() { 
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
    	} );
    	
    	// The field is still null here, because initialize assigns it only after this method
    	// returns.
    	if (apacheConfigPanel == null) {
    		apacheConfigPanel = new JPanel();
    		
    		GridBagLayout g = new GridBagLayout();
    	    apacheConfigPanel.setLayout(g);
    	    
    	    // Rows 0 to 6 stack two subtitle lines, the prompt, and each option followed by its
    	    // description, indented 20 pixels. Weight 1.0 with horizontal fill lets the wrapped
    	    // text use the full width.
    	    apacheConfigPanel.add(line1, new GridBagConstraints(0, 0, 1, 1,
    	    		1.0, 0, GridBagConstraints.NORTHWEST,
    				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
    	    
    	    apacheConfigPanel.add(line2, new GridBagConstraints(0, 1, 1, 1,
    	    		1.0, 0, GridBagConstraints.WEST,
    				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 30, 0), 0, 0));
    	    
    	    apacheConfigPanel.add(whatTodo, new GridBagConstraints(0, 2, 1, 1,
    	    		1.0, 0, GridBagConstraints.WEST,
    				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 15, 0), 0, 0));
    	    
    	    // Grouping makes the options mutually exclusive, and with the default below exactly
    	    // one stays selected.
    	    ButtonGroup buttonGroup = new ButtonGroup();
    	    buttonGroup.add(keepPreviousRadio);
    	    buttonGroup.add(takeOverRadio);
    	    
    	    apacheConfigPanel.add(keepPreviousRadio, new GridBagConstraints(0, 3, 1, 1,
    	    		1.0, 0, GridBagConstraints.WEST,
    				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    	    
    	    apacheConfigPanel.add(line3, new GridBagConstraints(0, 4, 1, 1,
    	    		1.0, 0, GridBagConstraints.WEST,
    				GridBagConstraints.HORIZONTAL, new Insets(5, 20, 0, 0), 0, 0));
    	    
    	    apacheConfigPanel.add(takeOverRadio, new GridBagConstraints(0, 5, 1, 1,
    	    		1.0, 0, GridBagConstraints.WEST,
    				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    	    
    	    apacheConfigPanel.add(line4, new GridBagConstraints(0, 6, 2, 1,
    	    		1.0, 0, GridBagConstraints.WEST,
    				GridBagConstraints.HORIZONTAL, new Insets(5, 20, 0, 0), 0, 0));
    	    
    	    // Default choice, so closing the dialog without touching the options makes
    	    // isKeepPreviousSelected return true.
    	    keepPreviousRadio.setSelected(true);
    		
    	}
		return apacheConfigPanel;
    }
    
    public boolean isKeepPreviousSelected() {
    	return keepPreviousRadio.isSelected();
    }
    
    protected boolean isValidate(){
		return true;		
	}
	
	protected void commit() {
		
	}
	
	/**
	 * A separator sits across the top, then OK is right-aligned inside 15-pixel padding. The inner
	 * panel is transparent so the outer background shows through.
	 */
	private JPanel getBottomPanel() {
		JPanel panel = new JPanel();

		panel.setLayout(new BorderLayout());		
		panel.setOpaque(true);

		jBOk.setOpaque(false);
		
		panel.add(new JSeparator(), BorderLayout.NORTH);

		JPanel buttonPanel = new JPanel(new BorderLayout());
		panel.add(buttonPanel, BorderLayout.CENTER);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		buttonPanel.setOpaque(false);

		buttonPanel.add(jBOk, BorderLayout.EAST);

		return panel;
	}
}
