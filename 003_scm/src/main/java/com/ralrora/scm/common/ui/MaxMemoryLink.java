/*
 * Shows a transparent panel of three stacked rows, a bold prefix, a message and an underlined blue
 * link, where clicking the link opens a URL taken from the resource bundle through URLUtility.
 * init copies font and background from the parent component, then initMemoryLink builds the rows
 * from the protected getLinkPrefix, getLinkContent, getLinkText and getTargetURL. A subclass can
 * change any text or the target by overriding these. When a value is given it is formatted into
 * the message. actionPerformed opens the same URL, so the panel can also serve as a button's
 * listener.
 */
package com.ralrora.scm.common.ui;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.util.URLUtility;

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

public class MaxMemoryLink extends JPanel implements ActionListener {
	
   private static final long serialVersionUID = 1116667214684461945L;
   
   private static MessageResourcesFile MSGRES = 
	   new MessageResourcesFile("com.ralrora.scm.common.ui.ui");
   
   private Component parent;
   
   /**
    * Null selects the plain message; a number selects the formatted message.
    */
   private Integer value = null;
   
   public MaxMemoryLink(Component parent) {
	   this(parent, null);
   }
   
   public MaxMemoryLink(Component parent, Integer value) {
	   this.value = value;
	   init(parent);
   }
   
   /**
    * Called from the constructor, so a subclass override runs before the subclass's own fields are
    * initialized. Parent must not be null, because its font and background are read.
    */
   protected void init(Component parent) {
	   this.parent = parent;
	   setOpaque(false);
	   setBorder(null);
	   setFont(parent.getFont());
	   setBackground(parent.getBackground());
	   
	   setLayout(new GridBagLayout());
	   
	   initMemoryLink();
	   
	   setFocusable(false);
   }
   
   private void initMemoryLink() {
	  JLabel prefix = new JLabel(getLinkPrefix());
	  prefix.setFont(parent.getFont().deriveFont(Font.BOLD));
	  prefix.setForeground(Color.BLACK);
	  prefix.setFocusable(false);
	  prefix.setBackground(parent.getBackground());
	  // Prefix, message and link occupy rows 0, 1 and 2 of column 1. Each has a horizontal weight,
	  // so they stretch to the panel's width.
	  add(prefix, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
		       GridBagConstraints.WEST,
		       GridBagConstraints.HORIZONTAL,
		       new Insets(10, 10, 0, 0), 0, 0));
	  
	  JLabel content = new JLabel(getLinkContent());
	  content.setForeground(Color.BLACK);
	  content.setFocusable(false);
	  content.setFont(parent.getFont());
	  content.setBackground(parent.getBackground());
	  add(content, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
		       GridBagConstraints.WEST,
		       GridBagConstraints.HORIZONTAL,
		       new Insets(5, 10, 0, 0), 0, 0));
	  
	  // Wrapping the text in HTML is what underlines it, which together with the blue color and
	  // hand cursor makes the label look like a link.
	  JLabel link = new JLabel("<html><body><u>" + getLinkText() + "</u></body></html>");
	  link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	  link.setForeground(Color.BLUE);
	  link.setFocusable(false);
	  link.setFont(parent.getFont());
	  link.setBackground(parent.getBackground());
	  link.setOpaque(false);
	  // Hovering shows the target URL as a tooltip.
	  link.setToolTipText(getTargetURL());
	  add(link, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
		       GridBagConstraints.WEST,
		       GridBagConstraints.HORIZONTAL,
		       new Insets(0, 10, 5, 0), 0, 0));
	  // mouseClicked fires only when press and release happen on the label.
	  link.addMouseListener(new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent e) {
			URLUtility.showURL(getTargetURL());
		}
	  });
   }
   
   protected String getTargetURL() {
	   return MSGRES.getString("MaxMemoryLink.url");
   }
   
   protected String getLinkText() {
	   return MSGRES.getString("MaxMemoryLink.LinkText");
   }
   
   protected String getLinkContent() {
	   String retMsg = null;
	   if (value == null) {
		   retMsg = MSGRES.getString("MaxMemoryLink.Content");
	   } else {
		   // MessageFormat formats the Integer with the locale's number format, so a value of 1024
		   // shows as "1,024" in an English locale.
		   retMsg = MessageFormat.format(MSGRES.getString("MaxMemoryLink.ContentValue"), value);
	   }
	   return retMsg;
   }
   
   protected String getLinkPrefix() {
	   return MSGRES.getString("MaxMemoryLink.LinkPrefix");
   }

   @Override
   public void actionPerformed(ActionEvent e) {
		 URLUtility.showURL(getTargetURL());
   }
}
