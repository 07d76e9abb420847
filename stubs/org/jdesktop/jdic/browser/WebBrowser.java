/*
 * Stand-in for the JDIC browser component (not served): a Swing component that shows web
 * pages with the JavaFX WebView (javafx-web). Listener callbacks run on the Swing event thread.
 */
package org.jdesktop.jdic.browser;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.SwingUtilities;

public class WebBrowser extends JFXPanel
{
    private static final long serialVersionUID = 1L;

    private static final long SCRIPT_TIMEOUT_SECONDS = 30;

    private final List<WebBrowserListener> listeners = new CopyOnWriteArrayList<WebBrowserListener>();

    private volatile WebEngine engine;

    private volatile URL pendingUrl;

    public WebBrowser()
    {
        this(true);
    }

    /**
     * @param autoInitialization unused: the browser is set up at once
     */
    public WebBrowser(boolean autoInitialization)
    {
        Platform.setImplicitExit(false);
        Platform.runLater(this::initialize);
    }

    private void initialize()
    {
        WebView view = new WebView();
        WebEngine webEngine = view.getEngine();
        webEngine.getLoadWorker().stateProperty().addListener((observable, oldState, newState) -> {
            if (newState == Worker.State.SCHEDULED)
            {
                fire(WebBrowserListener::downloadStarted, null);
            }
            else if (newState == Worker.State.SUCCEEDED)
            {
                fire(WebBrowserListener::downloadCompleted, null);
                fire(WebBrowserListener::documentCompleted, null);
            }
            else if (newState == Worker.State.FAILED)
            {
                fire(WebBrowserListener::downloadError, null);
            }
        });
        webEngine.getLoadWorker().progressProperty().addListener(
            (observable, oldValue, newValue) -> fire(WebBrowserListener::downloadProgress, String.valueOf(newValue)));
        webEngine.titleProperty().addListener(
            (observable, oldTitle, newTitle) -> fire(WebBrowserListener::titleChange, newTitle));
        webEngine.setOnStatusChanged(event -> fire(WebBrowserListener::statusTextChange, event.getData()));
        webEngine.setOnVisibilityChanged(event -> {
            if (!event.getData())
            {
                fire(WebBrowserListener::windowClose, null);
            }
        });
        setScene(new Scene(view));
        engine = webEngine;
        fire(WebBrowserListener::initializationCompleted, null);
    }

    private void fire(BiConsumer<WebBrowserListener, WebBrowserEvent> callback, String data)
    {
        final WebBrowserEvent event = new WebBrowserEvent(this, data);
        SwingUtilities.invokeLater(() -> {
            for (WebBrowserListener listener : listeners)
            {
                callback.accept(listener, event);
            }
        });
    }

    public void addWebBrowserListener(WebBrowserListener listener)
    {
        listeners.add(listener);
    }

    public void removeWebBrowserListener(WebBrowserListener listener)
    {
        listeners.remove(listener);
    }

    public void setURL(URL url)
    {
        pendingUrl = url;
        Platform.runLater(() -> {
            if (engine != null && url != null)
            {
                engine.load(url.toExternalForm());
            }
        });
    }

    /**
     * Opens the address with a POST of the given form data ("name=value&..."), through a page that
     * submits a form at once.
     */
    public void setURL(URL url, String postData)
    {
        if (postData == null || postData.length() == 0)
        {
            setURL(url);
            return;
        }
        pendingUrl = url;
        StringBuilder page = new StringBuilder("<html><body onload=\"document.forms[0].submit()\"><form method=\"post\" action=\"");
        page.append(escape(url.toExternalForm())).append("\">");
        for (String pair : postData.split("&"))
        {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            page.append("<input type=\"hidden\" name=\"").append(escape(decode(name)))
                .append("\" value=\"").append(escape(decode(value))).append("\"/>");
        }
        page.append("</form></body></html>");
        final String content = page.toString();
        Platform.runLater(() -> {
            if (engine != null)
            {
                engine.loadContent(content);
            }
        });
    }

    private static String decode(String s)
    {
        try
        {
            return java.net.URLDecoder.decode(s, "UTF-8");
        }
        catch (Exception e)
        {
            return s;
        }
    }

    private static String escape(String s)
    {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * The address of the page shown, or the one asked for while nothing is shown yet.
     */
    public URL getURL()
    {
        WebEngine webEngine = engine;
        String location = webEngine == null ? null : callOnFxThread(webEngine::getLocation);
        if (location == null || location.length() == 0)
        {
            return pendingUrl;
        }
        try
        {
            return new URL(location);
        }
        catch (MalformedURLException e)
        {
            return pendingUrl;
        }
    }

    /**
     * Runs the script in the page and returns its result as text, or null.
     */
    public String executeScript(String script)
    {
        WebEngine webEngine = engine;
        if (webEngine == null)
        {
            return null;
        }
        Object result = callOnFxThread(() -> webEngine.executeScript(script));
        return result == null ? null : String.valueOf(result);
    }

    public void refresh()
    {
        Platform.runLater(() -> {
            if (engine != null)
            {
                engine.reload();
            }
        });
    }

    public void stop()
    {
        Platform.runLater(() -> {
            if (engine != null)
            {
                engine.getLoadWorker().cancel();
            }
        });
    }

    public void dispose()
    {
        listeners.clear();
        Platform.runLater(() -> {
            if (engine != null)
            {
                engine.getLoadWorker().cancel();
                engine.load(null);
            }
        });
    }

    private static <T> T callOnFxThread(java.util.concurrent.Callable<T> call)
    {
        try
        {
            if (Platform.isFxApplicationThread())
            {
                return call.call();
            }
            FutureTask<T> task = new FutureTask<T>(call);
            Platform.runLater(task);
            return task.get(SCRIPT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
