/*
 * Opens web pages in Swing dialogs that embed a JavaFX WebView, and gives page scripts alert,
 * refresh and system-browser helpers. dialog() builds the view and adds listeners that set
 * window.opener and run an on-load handler. It then rewrites a leading "../" against the reporting
 * base URL, loads the page and hands off to showDialog. showDialog wraps the view in a JDialog and
 * registers the shared popup callbacks from PopupEngineCallbacks. Those callbacks put this object
 * into each popup's window as "jfx", so its public methods are what page scripts reach.
 * reportingBaseUrl serves both URL rewriting and alert icon lookup.
 */
package com.ralrora.scm.console.ui.monitoring;

import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.util.StringUtilities;

import java.awt.Desktop;
import java.awt.Dialog;
import java.net.URI;
import java.net.URL;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.input.MouseEvent;
import javafx.scene.web.PopupFeatures;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.util.Callback;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import netscape.javascript.JSObject;

import org.w3c.dom.Document;

public class BrowserModalDialog {
	private String internalPrefix;
	private String sepmServerHostName;
	private Browser browser;
	private String reportingBaseUrl;

	public BrowserModalDialog(String reportingBaseURL, String internalPrefix, String sepmServerHostName,
			Browser browser) {
		this.reportingBaseUrl = reportingBaseURL;
		this.internalPrefix = internalPrefix;
		this.sepmServerHostName = sepmServerHostName;
		this.browser = browser;
	}

	/**
	 * The modal flag comes from dialog()'s utility argument, and the url is the already rewritten
	 * one that was loaded.
	 */
	private void showDialog(WebView popupWebView, Callback<PopupFeatures, WebEngine> createPopupHandler, int width,
			int height, int left, int top, boolean modal, String url) {

		final JDialog popupDialog = new JDialog(null, "",
				modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
		Browser.updateWindowList(popupDialog);
		JFXPanel panel = new JFXPanel();
		panel.setScene(new Scene(popupWebView));
		popupDialog.setContentPane(panel);

		popupDialog.setSize(width, height);
		popupDialog.setIconImage(CustomLookAndFeel.TITLE_LOGO_IMAGE);
		// A -1 in either coordinate centres the dialog on screen, so left=100 with top=-1 is still
		// centred.
		if (left != -1 && top != -1) {
			popupDialog.setLocation(left, top);
		} else {
			popupDialog.setLocationRelativeTo(null);
		}
		BrowserModalDialog thisReference = this;
		// Passing the view's own createPopupHandler makes windows opened from this popup get the
		// same callbacks in turn.
		PopupEngineCallbacks.setCallbacks(popupWebView, createPopupHandler, internalPrefix, sepmServerHostName,
				thisReference, popupDialog);

		// Only show the popup when the URL is internal to the server; external and TDAD links
		// stay hidden.
		if (PopupEngineCallbacks.isLinkInternalToSEPM(url, internalPrefix, sepmServerHostName)) {
			// Showing is deferred to the Swing event queue because setVisible on an
			// APPLICATION_MODAL dialog blocks until it closes, which would stop dialog() from
			// returning the window object.
			SwingUtilities.invokeLater(() -> {
				popupDialog.setVisible(true);
				popupDialog.toFront();
			});
		} else {
			popupDialog.setVisible(false);
		}
	}

	/**
	 * Returns the popup's JavaScript window object so the calling script can keep a handle on the
	 * new window.
	 */
	public JSObject dialog(String url, String title, int width, int height, int left, int top,
			JSObject customOnLoadHandler, JSObject windowOpener, boolean utility) {
		final WebView popupWebView = new WebView();
		final WebEngine popupEngine = popupWebView.getEngine();
		BrowserModalDialog thisReference = this;
		// A maximum size of 0 keeps no back/forward history for the popup.
		popupEngine.getHistory().setMaxSize(0);
		Callback<PopupFeatures, WebEngine> createPopupHandler = new Callback<PopupFeatures, WebEngine>() {
			@Override
			public WebEngine call(PopupFeatures config) {
				// Inside the anonymous class, this is the Callback itself, so nested popups reuse
				// the same factory.
				return Browser.createPopup(this, internalPrefix, thisReference);
			}
		};
		/**
		 * Sets window.opener for the popped up window after it has been created.
		 */
		popupEngine.documentProperty().addListener(new ChangeListener<Document>() {
			@Override
			public void changed(ObservableValue<? extends Document> ov, Document oldDocument, Document newDocument) {
				// documentProperty changes on every navigation, so opener is set again for each
				// new document in the popup.
				JSObject windowObject = (JSObject) popupEngine.executeScript("window");
				if (windowOpener != null)
					windowObject.setMember("opener", windowOpener);
			}
		});

		popupEngine.getLoadWorker().stateProperty().addListener(new ChangeListener<Worker.State>() {
			@Override
			public void changed(final ObservableValue ov, final Worker.State oldState, final Worker.State newState) {
				// Only SUCCEEDED runs the handler; failed or cancelled loads skip it, and each
				// later successful load runs it again.
				if (newState == Worker.State.SUCCEEDED) {
					JSObject windowObject = (JSObject) popupEngine.executeScript("window");
					if (customOnLoadHandler != null) {
						// run the caller-supplied handler once the page has loaded
						windowObject.setMember("customOnLoadHandler", customOnLoadHandler);
						popupEngine.executeScript("window.customOnLoadHandler();");
					}
				}
			}
		});

		// Only the first "../" is replaced, so "../reports/a.php" becomes the base URL followed by
		// "reports/a.php".
		if (url.startsWith("../")) {
			url = url.replaceFirst("\\.\\./", reportingBaseUrl);
		}
		popupEngine.load(url);

		showDialog(popupWebView, createPopupHandler, width, height, left, top, utility, url);
		// The window is read right after load() starts, so it may belong to a document that has
		// not finished loading.
		return (JSObject) popupEngine.executeScript("window");
	}

	/*
	 * Opens the URL with whatever the OS deems appropriate, typically the
	 * default browser.
	 */
	public void openUrlWithBrowser(final String url) {
		// Any failure, such as bad URI syntax or no desktop support, is only logged and nothing
		// opens.
		try {
			Desktop.getDesktop().browse(new URI(url));
		} catch (Exception ex) {
			ConsoleLogger.log(ex.getMessage());
		}
	}

	/**
	 * Each call adds two more handlers, so calling it twice on one node stacks the style changes.
	 */
	protected void registerMouseEnterExitEventsForButton(final Node button, final String enterStyle,
			final String exitStyle) {
		button.addEventHandler(MouseEvent.MOUSE_ENTERED, new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent e) {
				button.setStyle(enterStyle);
			}
		});

		button.addEventHandler(MouseEvent.MOUSE_EXITED, new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent e) {
				button.setStyle(exitStyle);
			}
		});
	}

	/**
	 * Returns true only when the user picks option 0 (OK or Yes). Closing the window gives -1 and
	 * returns false, as does any exception, including a null type or a bad icon URL. "okcancel" is
	 * shown with Yes/No buttons.
	 */
	public boolean modalAlert(String title, String msg, String type) {
		try {
			int msgType = JOptionPane.ERROR_MESSAGE;
			int optionType = JOptionPane.DEFAULT_OPTION;
			String imageSuffix = "";
			if ((type.equals("warning"))) {
				msgType = JOptionPane.WARNING_MESSAGE;
				imageSuffix = "/images/Warn.png";
			} else if ((type.equals("error"))) {
				msgType = JOptionPane.ERROR_MESSAGE;
				imageSuffix = "/images/Error.png";
			} else if ((type.equals("info"))) {
				msgType = JOptionPane.INFORMATION_MESSAGE;
				imageSuffix = "/images/Info.png";
			} else if (type.equals("question") || (type.equals("okcancel"))) {
				msgType = JOptionPane.QUESTION_MESSAGE;
				imageSuffix = "/images/Question.png";
				optionType = JOptionPane.YES_NO_OPTION;
			}

			// Tags are turned into plain text: <br> becomes a line break, other tags are stripped,
			// then entities are decoded. This order keeps decoded "&lt;" text from being taken as
			// a tag.
			msg = msg.replaceAll("<br>", System.lineSeparator());
			// The non-greedy match removes each tag on its own, so "a<b>c</b>" becomes "ac".
			msg = msg.replaceAll("<.*?>", "");
			msg = StringUtilities.from_html_entities(msg);

			String imageUrl = reportingBaseUrl + imageSuffix;
			Icon icon = new ImageIcon(new URL(imageUrl));
			JOptionPane pane = new JOptionPane(msg, msgType, optionType, icon, null, 0);

			JDialog dialog = pane.createDialog(Manager.getFrame(), title);
			Browser.updateWindowList(dialog);
			// The dialog from createDialog is modal, so this call returns only after the user
			// answers, and getValue then holds the choice.
			dialog.setVisible(true);
			int response = -1;
			Object responseObj = pane.getValue();
			// With no custom options, the value is the Integer index of the pressed button.
			if (null != responseObj && responseObj instanceof Integer) {
				response = ((Integer) responseObj);
			}
			if (0 != response) {
				return false;
			}
			return true;
		} catch (Exception e) {
			ConsoleLogger.log(e);
			return false;
		}
	}

	/**
	 * Delegates to the Browser given in the constructor.
	 */
	public void refreshMainWindow() {
		browser.doRefresh();
	}
}
