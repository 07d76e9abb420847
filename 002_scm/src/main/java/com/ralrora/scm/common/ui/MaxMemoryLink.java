package com.ralrora.scm.common.ui;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.util.ServerVersion;
import com.ralrora.scm.util.URLUtility;
import com.ralrora.scm.util.Utility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel describing the maximum memory setting, with a hyperlink to more information.
 */
public class MaxMemoryLink extends JPanel implements ActionListener {
	/** Serial version ID */
	private static final long serialVersionUID = 1116667214684461945L;
	/** Instance of message resource. */
	private static MessageResourcesFile MSGRES =
        new MessageResourcesFile("com.ralrora.scm.common.ui.ui");
	/** The parent component that needs to alert. */
	private Component parent;
	/** Memory value to be displayed. */
	private Integer value = null;
	
	/**
	 * Constructor
	 * @param parent parent component that needs to set the max memory.
	 * @param value memory value to be displayed, or null for the generic text
	 */
	public MaxMemoryLink(Component parent, Integer value) {
		// Stored before init because initMemoryLink reads it through getLinkContent.
		this.value = value;
		init(parent);
	}
	
	/**
	 * Initialize the panel.
	 * @param parent component which needs to have max memory allocated.
	 */
	private void init(Component parent) {
		// parent must be non-null; its font and background are copied to this panel and every
		// label.
		this.parent = parent;
		setOpaque(false);
		setBorder(null);
		// Set the font and the background
		setFont(parent.getFont());
		setBackground(parent.getBackground());
		setLayout(new GridBagLayout());
		initMemoryLink();
		setFocusable(false);
	}
	
	/**
	 * Initialize the components: the prefix, the content and the
	 * underlined link label that opens the target URL when clicked.
	 */
	private void initMemoryLink() {
		// Init the link generic content
		JLabel prefix = new JLabel(getLinkPrefix());
		prefix.setFont(parent.getFont().deriveFont(Font.BOLD));
		prefix.setFocusable(false);
		prefix.setBackground(parent.getBackground());
		// Layout: prefix in row 0, content in row 1 spanning two columns, link in row 2. All are
		// anchored west in column 1.
		add(prefix, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(10, 10, 0, 0), 0, 0));
		
		JLabel content = new JLabel(getLinkContent());
		content.setFocusable(false);
		content.setFont(parent.getFont());
		content.setBackground(parent.getBackground());
		add(content, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
		        new Insets(5, 10, 0, 0), 0, 0));
		// Wrapped in HTML only to get the underline; the link text is inserted into the markup as
		// is.
		JLabel link = new JLabel("<html><body><u>"+getLinkText()+"</u></body></html>");
		link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
		link.setForeground(Color.BLUE);
		link.setFocusable(false);
		link.setFont(parent.getFont());
		link.setBackground(parent.getBackground());
		link.setOpaque(false);
		link.setToolTipText(getTargetURL());
		add(link, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
						                  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						                  new Insets(0, 10, 5, 0), 0, 0));
		// A click opens the same URL that actionPerformed opens when this panel is registered as a
		// listener.
		link.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e) {
				URLUtility.showURL(getTargetURL());
			}
		});
	}
	
	/**
	 * Get the target URL of the link, formatted with the current version
	 * and the language.
	 * 
	 * @return Return the target URL.
	 */
	protected String getTargetURL() {
		// The version is passed as argument {0} and the language as {1}.
		return MessageFormat.format(MSGRES.getString("MaxMemoryLink.url"),
				ServerVersion.CURRENT_CED_VERSION,
				Utility.getLanguage());
	}
	
	/**
	 * Get the link text.
	 * @return Return the link text 
	 */
	protected String getLinkText() {
		return MSGRES.getString("MaxMemoryLink.LinkText");
	}
	
	/**
	 * Get the content/description for links.
	 * @return Return the content of the links
	 */
	protected String getLinkContent() {
		String retMsg = null;
		if (value == null) {
			retMsg =  MSGRES.getString("MaxMemoryLink.Content");
		} else {
			// The value goes in as {0} and is formatted with the locale's number format, so 1024
			// may appear as "1,024".
			retMsg = MessageFormat.format(MSGRES.getString("MaxMemoryLink.ContentValue"), value);
		}
		return retMsg;
	}
	
	/**
	 * Get the link prefix
	 * @return Return the link prefix 
	 */
	protected String getLinkPrefix() {
		return MSGRES.getString("MaxMemoryLink.LinkPrefix");
	}

	/**
	 * Implements this method for ActionListener.
	 * 
	 * @param e ActionEvent to process.
	 */
	public void actionPerformed(ActionEvent e) {
		URLUtility.showURL(getTargetURL());
	}
}
