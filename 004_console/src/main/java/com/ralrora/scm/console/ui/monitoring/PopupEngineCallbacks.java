/*
 * Wires a popup WebView's engine to its Swing dialog. This covers the title and script bridge
 * objects on each new document, location changes through logout, download and external-link
 * handlers, hiding, F5 reload, confirm and alert dialogs, and print or save requests sent as
 * status text. Printing copies the page's HTML into an off-screen WebView sized to the full
 * content height, then prints it page by page by shifting a translate transform.
 * isLinkInternalToSEPM decides whether a popup dialog is shown at all. Handlers capture the
 * engine, view and dialog passed to setCallbacks; the only shared static state is the message
 * resource file.
 */
package com.ralrora.scm.console.ui.monitoring;

import com.ralrora.scm.common.configobject.schema.TdadServer;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.ui.monitoring.location.DownloadHandler;
import com.ralrora.scm.console.ui.monitoring.location.ExternalLinkHandler;
import com.ralrora.scm.console.ui.monitoring.location.LocationChangeListener;
import com.ralrora.scm.console.ui.monitoring.location.LogoutHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManagerReportingHelper;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.event.EventHandler;
import javafx.print.PageLayout;
import javafx.print.Paper;
import javafx.print.PrinterJob;
import javafx.scene.Scene;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.transform.Translate;
import javafx.scene.web.PopupFeatures;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebEvent;
import javafx.scene.web.WebView;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.util.Callback;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import netscape.javascript.JSObject;

import org.w3c.dom.Document;

public class PopupEngineCallbacks {
	private static MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.console.ui.ui");

	/**
	 * The view must already belong to a Scene, because the F5 handler is set on
	 * popupView.getScene().
	 */
	public static void setCallbacks(WebView popupView, Callback<PopupFeatures, WebEngine> selfReferentialPopupCallback,
			String internalPrefix, String sepmServerHostName, BrowserModalDialog browserModalDialog, JDialog dialog) {
		final WebEngine popupEngine = popupView.getEngine();

		popupEngine.documentProperty().addListener(new ChangeListener<Document>() {
			@Override
			public void changed(ObservableValue<? extends Document> ov, Document oldDocument, Document newDocument) {
				try {
					// Runs for each new document; any script error is logged so one failure does
					// not stop the rest.
					final String html = (String) popupEngine.executeScript("self.document.title");
					dialog.setTitle(html);
					final JSObject jsobject = (JSObject) popupEngine.executeScript("window");
					// These members let page script call this dialog helper and the enclosing
					// JDialog.
					jsobject.setMember("jfx", browserModalDialog);
					jsobject.setMember("jfx_dialog", dialog);
				} catch (Exception e) {
					ConsoleLogger.log(e);
				}
			}
		});

		LogoutHandler logoutHandler = new LogoutHandler();
		DownloadHandler downloadHandler = new DownloadHandler(popupEngine);
		ExternalLinkHandler linkHandler = new ExternalLinkHandler(internalPrefix, sepmServerHostName, popupEngine,
				dialog);
		// Each location change goes to a LocationChangeListener together with the load worker and
		// the three handlers.
		popupEngine.locationProperty().addListener(new LocationChangeListener(popupEngine.getLoadWorker(),
				logoutHandler, downloadHandler, linkHandler));

		popupEngine.setOnVisibilityChanged(new EventHandler<WebEvent<Boolean>>() {
			@Override
			public void handle(WebEvent<Boolean> event) {
				// Only a false visibility hides the dialog; true leaves it as it is.
				if (!event.getData()) {
					dialog.setVisible(false);
				}
			}
		});

		popupEngine.setOnStatusChanged(new EventHandler<WebEvent<String>>() {
			@Override
			public void handle(WebEvent<String> statusEvent) {
				String newStatus = statusEvent.getData();
				/*
				 * The page signals print and save requests through the status text.
				 */
				if (null != newStatus && !newStatus.equals("")) {
					// Matching is by prefix, so any status beginning with "Printing" starts a
					// print.
					if (newStatus.startsWith("Printing")) {
						printPage(popupEngine, popupView);
					} else if (newStatus.startsWith("Saving")) {
						savePage(popupEngine, popupView);
						popupView.requestFocus();
					}
				}
			}
		});

		// Just like on the main window, F5 should reload
		popupView.getScene().setOnKeyPressed(new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				if (keyEvent.getCode() == KeyCode.F5) {
					// The reload is queued with Platform.runLater so it runs on the JavaFX thread.
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							popupEngine.reload();
						}
					});
				}
			}
		});

		setConfirmCallbacks(popupEngine, browserModalDialog);
		// Set last, so pages opened from this popup reuse the same self-referential factory.
		popupEngine.setCreatePopupHandler(selfReferentialPopupCallback);
	}

	private static void savePage(WebEngine popupEngine, WebView popupView) {
		final FileChooser fc = new FileChooser();
		// Starts in the user's Downloads folder, or their home folder if that does not exist.
		fc.setInitialDirectory(PopupEngineCallbacks.getDefaultExportPath());
		fc.setInitialFileName(MSG_RES.getString("MainPanel.reports.name"));
		fc.getExtensionFilters().add(
				new FileChooser.ExtensionFilter("HTML (*.html)", new String[] { "*.html" }));

		File saveTo = fc.showSaveDialog(popupView.getScene().getWindow());
		// A null file means the user cancelled, so nothing is read or written.
		if (null == saveTo) {
			return;
		}
		// hidden inputs of the ReportSave form carry the report data
		final String report_content = (String) popupEngine.executeScript("document.ReportSave.ReportContent.value");
		final String s_type = (String) popupEngine.executeScript("document.ReportSave.SaveType.value");
		try {
			// Converts the form's report content according to its save type; a ConsoleException is
			// logged and no file is written.
			String html = GUIManagerReportingHelper.getSavedReport(report_content, s_type);
			// Writes the result as UTF-8 and replaces any existing file.
			try (PrintWriter pw = new PrintWriter(saveTo, StandardCharsets.UTF_8)) {
				pw.write(html);
			} catch (IOException io) {
				ConsoleLogger.log(io);
			}
		} catch (ConsoleException e) {
			ConsoleLogger.log(e);
		}
	}

	public static void setConfirmCallbacks(WebEngine engine, BrowserModalDialog browserModalDialog) {
		engine.setConfirmHandler(new Callback<String, Boolean>() {
			@Override
			public Boolean call(String message) {
				// Returns synchronously, so window.confirm() in the page is true only when the
				// user chose Yes.
				return browserModalDialog.modalAlert(MessageResources.getResourceBundle("com.ralrora.scm.console.ui.ui")
						.getString("AlertWindow.title.question"), message, "question");
			}
		});

		engine.setOnAlert(new EventHandler<WebEvent<String>>() {
			@Override
			public void handle(final WebEvent<String> event) {
				String formattedMsg = "";
				if (null != event && null != event.getData()) {
					// The case-insensitive pattern turns <br>, <BR/> and <br /> into line breaks;
					// a null event or message gives an empty alert.
					formattedMsg = event.getData().replaceAll("(?i)<br */?>", System.lineSeparator());
				}

				final String fFormattedMsg = formattedMsg;
				// The alert is shown later on the Swing thread, so the JavaFX handler returns at
				// once and the result is ignored.
				SwingUtilities.invokeLater(
						() -> browserModalDialog.modalAlert(MessageResources.getResourceBundle("com.ralrora.scm.console.ui.ui")
								.getString("AlertWindow.title.information"), fFormattedMsg, "info"));
			}
		});
	}

	public static File getDefaultExportPath() {
		// For example, if the Downloads folder under the home directory is missing, the home
		// directory itself is returned.
		File f = Paths.get(System.getProperty("user.home"), "Downloads").toFile();
		if (!f.isDirectory())
			f = Paths.get(System.getProperty("user.home")).toFile();
		return f;
	}

	private static void printPage(WebEngine popupEngine, WebView popupView) {
		// A null job means no printer is available, and nothing happens.
		final PrinterJob job = PrinterJob.createPrinterJob();
		if (job != null) {
			if (job.showPrintDialog(popupView.getScene().getWindow())) {
				/**
				 * Sum the heights of the body's child nodes to get the full page height, then load a copy of the
				 * DOM into a separate, never-shown browser of that height to print it.
				 */
				Integer scrollHeight = null;
				try {
					// Sums the offsetHeight of the body's children, so heights 300, 0 and 500 give
					// 800. If the result is not an Integer, the cast throws and scrollHeight stays
					// null.
					scrollHeight = (Integer) popupEngine
							.executeScript("var ht = 0.0; var cnodes = document.body.children; for (var i = 0; "
									+ "i < cnodes.length; ++i) {var c = cnodes[i]; if (c.offsetHeight > 0) {ht = ht + c.offsetHeight;}} ht; ");
				} catch (Exception e) {
					System.out.println(e);
				}
				final Paper paper = job.getJobSettings().getPageLayout().getPaper();
				/*
				 * Printable area of one page.
				 */
				final double py = paper.getHeight() - job.getJobSettings().getPageLayout().getBottomMargin()
						- job.getJobSettings().getPageLayout().getTopMargin();
				final double px = paper.getWidth() - job.getJobSettings().getPageLayout().getLeftMargin()
						- job.getJobSettings().getPageLayout().getRightMargin();

				// This stage is never shown; it only gives the print WebView a scene to lay out
				// in.
				final Stage superSecretPrintStage = new Stage();
				final WebView wv = new WebView();
				/**
				 * Total height of the print browser; if the script failed, one page height is used.
				 */
				final double totalY = (null != scrollHeight) ? scrollHeight : py;
				wv.setPrefSize(px, totalY);
				final WebEngine we = wv.getEngine();
				double slightAdditionalWidthToSlideScrollbarOffPage = 14.0; // extra width keeps the scrollbar
																			// off the printed page
				final Scene scene = new Scene(wv, px + slightAdditionalWidthToSlideScrollbarOffPage, totalY, null);
				superSecretPrintStage.setWidth(px + slightAdditionalWidthToSlideScrollbarOffPage);
				superSecretPrintStage.setHeight(totalY);
				superSecretPrintStage.setScene(scene);
				final Translate translate = new Translate();
				wv.getTransforms().add(translate);
				// Printing waits until the copied content has loaded, then runs on a later JavaFX
				// pulse.
				we.getLoadWorker().stateProperty().addListener(new ChangeListener<Worker.State>() {
					@Override
					public void changed(final ObservableValue ov, final Worker.State oldState,
							final Worker.State newState) {
						if (Worker.State.SUCCEEDED == newState) {
							Platform.runLater(new PrintThreadContinuation(job, py, totalY, translate, wv));
						}
					}
				});
				/**
				 * Copy the DOM of the popup into the print browser, with a base href so relative resources still
				 * resolve.
				 */
				String html = (String) popupEngine.executeScript("document.documentElement.outerHTML");
				// The base href uses the popup's current location, so relative images and styles
				// resolve in the copy.
				final String baseStr = "<head><base href=\"" + popupEngine.getLocation() + "\" />";
				// Only the first <head> is replaced; a page without one is printed with no base.
				final String printContent = html.replaceFirst("(?i)<head>", baseStr); // case-insensitive header search
				we.loadContent(printContent);
			} else {
				job.cancelJob();
			}
			popupView.requestFocus();
		}
	}

	/**
	 * Prints the laid-out print WebView one page at a time on the JavaFX thread.
	 */
	private static class PrintThreadContinuation implements Runnable {
		private PrinterJob job;
		private double py;
		private double newSh;
		private Translate translate;
		private WebView root;

		public PrintThreadContinuation(PrinterJob job, double py, double newSh, Translate translate, WebView root) {
			this.job = job;
			this.py = py;
			this.newSh = newSh;
			this.translate = translate;
			this.root = root;
		}

		@Override
		public void run() {
			// The snapshot is discarded; taking it makes the scene lay out and render before the
			// first page prints.
			root.getScene().snapshot(null);
			// For a height of 2000 and a py of 684, ceil gives 3 pages, printed at offsets 0, -684
			// and -1368.
			double pageCt = Math.ceil(newSh / py);
			for (int page = 0; page < pageCt; ++page) {
				if (page > 0) {
					double translateBy = (double) page * -py;
					translate.setY(translateBy);
				}
				// A failed page cancels the whole job and stops without calling endJob.
				if (!job.printPage(root)) {
					job.cancelJob();
					return;
				}
			}
			// success
			job.endJob();
		}
	}

	/**
	 * Uses the Url to determine if we want popup window to update the visibility to OS
	 */
	public static boolean isLinkInternalToSEPM(String url, String internalPrefix, String sepmServerHostName) {
		// URLs with these fixed page names or paths are never treated as internal, whatever their
		// host.
		if (url.endsWith("symantec.html") || url.contains("securityLinkRedirect.php")
				|| url.contains("externalurl.php") || url.contains("/sepmhelp/")) {
			return false;
		}
		// An http(s) URL counts only if it starts with internalPrefix or contains the server host
		// name, both compared case-insensitively. Relative URLs and other schemes skip this check.
		if (url.toLowerCase().startsWith("http")) {
			if (!url.toLowerCase().startsWith(internalPrefix.toLowerCase())) {
				if (!url.toLowerCase().contains(sepmServerHostName.toLowerCase()))
					return false;
			}
		}

		return !isTdadLink(url, internalPrefix, sepmServerHostName);
	}

	/**
	 * Utility method to check the URL belongs to TDAD site. This should be done, as links
	 * that are opened from reporting layer for TDAD appears internal to it.
	 */
	protected static boolean isTdadLink(String url, String internalPrefix, String sepmServerHostName) {
		try {
			// With no TDAD server configured on the local site, no link is a TDAD link.
			TdadServer tdadServer = (DataobjectManager.getInstance().getLocalSite()).getOptTdadServer();
			if (null == tdadServer) {
				return false;
			}
			String tdadAddress = tdadServer.getAddress();
			int tdadPort = tdadServer.getPort();
			URI uri = new URI(url);
			if (uri == null || uri.getScheme() == null) {
				ConsoleLogger.log("isTdadLink >> Invalid URL : " + url);
				return false;
			}
			// Only https URLs can match.
			if (!uri.getScheme().equals("https")) {
				return false;
			}
			// Both names are resolved, so a host name and an IP address that resolve to the same
			// address still match.
			if (!InetAddress.getByName(tdadAddress).equals(InetAddress.getByName(uri.getHost()))) {
				return false;
			}
			if (uri.getPort() == -1) {
				// port not specified so it should be 443
				if (tdadPort != 443) {
					return false;
				}
			} else {
				if (tdadPort != uri.getPort()) {
					return false;
				}
			}
		} catch (Exception exception) {
			// Any exception, such as URI syntax or an unknown host, is logged and treated as not a
			// TDAD link.
			ConsoleLogger.log(exception);
			return false;
		}
		return true;
	}
}
