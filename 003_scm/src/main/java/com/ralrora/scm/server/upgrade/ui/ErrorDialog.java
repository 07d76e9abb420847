/*
 * Shows a modal error dialog with an HTML message, an error icon and one button that closes it.
 * Each constructor creates the button, stores the message and a link URL, then calls initialize()
 * to lay out and pack the dialog, and finally centers it on screen. The link is either taken from
 * the message's first href or passed in directly. When the link is non-empty, clicking any
 * hyperlink in the message opens that stored link through the Windows rundll32 command. Centering
 * must follow packing, because it uses the packed size.
 */
package com.ralrora.scm.server.upgrade.ui;

import com.ralrora.scm.common.ui.ImagePanel;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;

public class ErrorDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private final JButton jBOk;
	private final String errMsg;
	private final String urlLink;

	public ErrorDialog(JFrame mainFrame, String title, String errorMsg, String buttonText) {
		// The final true makes the dialog modal to mainFrame, so input to that frame is blocked
		// while it is open.
		super(mainFrame, title, true);
		jBOk = new JButton(buttonText);
		errMsg = errorMsg;
		// The link is taken out of the message here; it stays an empty string, and links do
		// nothing, when the message has no href.
		urlLink = getURL(errorMsg);
		initialize();
		centerDlg(this);
	}

	public ErrorDialog(JFrame mainFrame, String title, String errorMsg, String buttonText, String url) {
		super(mainFrame, title, true);
		jBOk = new JButton(buttonText);
		errMsg = errorMsg;
		// The given url is used as is, whatever links the message itself contains.
		urlLink = url;
		initialize();
		centerDlg(this);
	}

	private String getURL(String errorMessage) {
		String url = "";
		if(!StringUtilities.isEmpty(errorMessage) && errorMessage.contains("href=") && errorMessage.contains("\">")) {
			try {
				int urlStartIndex = errorMessage.indexOf("href=")+6;
				// Searching from the start index finds the closing quote of this href and not an
				// earlier "> in the message.
				int urlEndIndex = errorMessage.indexOf("\">", urlStartIndex);
				if(urlStartIndex != 0 && urlEndIndex > urlStartIndex) {
					url = errorMessage.substring(urlStartIndex, urlEndIndex);
				}
			} catch(Exception ex) {
				// On failure the error is printed, and the URL stays empty, so the dialog still
				// opens with links inactive.
				System.out.println("ErrorDialog>> getURL> Exception ["+ex.getMessage()+"] while retrieving URL from error message - "+errorMessage);
				ex.printStackTrace();
			}
		}
		return url;
	}

	private void centerDlg(Window dlg) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlgSize = dlg.getSize();

		// Sizes are clamped to the screen, so a dialog larger than the screen is placed at 0,0 and
		// not at a negative position.
		if(dlgSize.height > screenSize.height)
			dlgSize.height = screenSize.height;
		if(dlgSize.width > screenSize.width)
			dlgSize.width = screenSize.width;
		// E.g. on a 1920x1080 screen a 400x200 dialog goes to (760, 440).
		dlg.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
	}

	private void initialize() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(getPanel(), BorderLayout.CENTER);

		getContentPane().add(panel, BorderLayout.CENTER);
		// pack() sets the dialog's size from its contents; centerDlg depends on that size.
		pack();
	}

	private JPanel getPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		JEditorPane ep = new JEditorPane("text/html", errMsg);
		Font font = UIManager.getFont("Label.font");
		// The stylesheet rule makes the HTML body use the label font, because the HTML pane draws
		// with its stylesheet and not with the font set by setFont.
		String bodyRule = "body { font-family: " + font.getFamily() + "; " +
							"font-size: " + font.getSize() + "pt; }";
		((HTMLDocument)ep.getDocument()).getStyleSheet().addRule(bodyRule);
		ep.setFont(panel.getFont());
		ep.setBackground(panel.getBackground());
		ep.setEditable(false);

		if (!StringUtilities.isEmpty(urlLink)) {
			ep.addHyperlinkListener(new HyperlinkListener() {
				public void hyperlinkUpdate(HyperlinkEvent e) {
					if(e.getEventType().equals(
							HyperlinkEvent.EventType.ACTIVATED)) {
						try{
							// Runs the Windows rundll32 command with url.dll's FileProtocolHandler
							// on the stored link, whichever link was clicked; a failure only
							// prints its stack trace.
							Runtime.getRuntime().exec(
								new String[] {
									"rundll32",
									"url.dll,FileProtocolHandler",
									urlLink });
						}catch(Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			});
		}

		jBOk.setFont(panel.getFont());
		jBOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// dispose() closes the modal dialog and frees it, so the constructor's caller
				// continues.
				ErrorDialog.this.dispose();
			}
		});

		ImagePanel imageLogo = new ImagePanel();
		imageLogo.init(Main.class, "icon.gif", true);
		imageLogo.setMinimumSize(imageLogo.getPreferredSize());

		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(new JLabel(UIManager.getIcon("OptionPane.errorIcon")), new GridBagConstraints(0, 0, 1,
				1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// The message cell takes all spare width and height (weights 1, 1), while the icon and
		// button stay at their natural size.
		panel.add(ep, new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 15, 0, 0), 0, 0));
		// The button spans both columns of the second row, so it is centered under the icon and
		// the message.
		panel.add(jBOk, new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		return panel;
	}
}
