/*
 * Shows an HTML intro and survey window at most once per minor version. The constructor compares
 * the minor version stored in user preferences with the current one, and builds and shows the
 * window only when they differ. The first page loads on a worker thread while a placeholder is
 * shown. Activated links open in the same pane. A form submit is posted to a fixed address instead
 * of being sent by the kit. The current minor version is then stored and the window is disposed.
 */
package com.zalbevex.cese;

import com.zalbevex.utils.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.prefs.Preferences;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;
import javax.swing.text.html.FormSubmitEvent;
import javax.swing.text.html.HTMLEditorKit;

/**
 * The window with intro and survey
 *
 */
public class IntroWindow extends JFrame implements HyperlinkListener { // window with html hyperlinks

    private JEditorPane browserPane = null;
    /**
     * First page, fetched on the worker thread in createHtmlPane.
     */
    private String startURL = "http://www.vendor.example/intro.html";
    /**
     * Form data is posted here rather than to the form's own action.
     */
    private String goURL = "http://www.vendor.example/cese_survey.jsp";
    private Preferences introPreferences = null;
    private String ver = "";
    
    public IntroWindow(Frame f) { // intro
        
        super();
        introPreferences = Preferences.userNodeForPackage(this.getClass()); // user settings
        ver = introPreferences.get("ver", "");
        // The comparison ignores case. When the stored version matches, the frame is created but
        // never filled, shown or disposed, and no page is fetched.
        if (!ver.equalsIgnoreCase(UserHome.CESE_VERSION_MINOR)) {
            JScrollPane scrollPane = createHtmlPane(); // Create an editor pane.
            this.getContentPane().add(scrollPane, BorderLayout.CENTER);
            this.pack();
            this.setVisible(true);
        }
    }
    
    private JScrollPane createHtmlPane() { // create html pane
        
        HTMLEditorKit m = new HTMLEditorKit();
        // With auto submission off, the kit hands submits to hyperlinkUpdate as FormSubmitEvent
        // instead of posting them itself.
        m.setAutoFormSubmission(false);
        browserPane = new JEditorPane();
        browserPane.setContentType("text/html");
        browserPane.setEditorKit(m);
        browserPane.addHyperlinkListener(this);
        browserPane.setEditable(false);
        browserPane.setText("<html><body>Downloading...</body></html>"); // intro html page
        JScrollPane editorScrollPane = new JScrollPane(browserPane);
        editorScrollPane.setPreferredSize(new Dimension(450, 550));
        // construct runs off the caller's thread. If setPage fails, the placeholder text stays in
        // the pane.
        SwingWorker worker = new SwingWorker() { // download page in the separate thread
            public Object construct() {
                try {
                    browserPane.setPage(startURL);
                } catch (Exception ignored) {} // internet is off, could happen
                return ResourceManager.getResource("Done");
            };
            // The title listener is added only after construct returns, so later page changes
            // update the window title.
            public void finished() {
                browserPane.addPropertyChangeListener(new PropertyChangeListener() { // update windows title
                    public void propertyChange(PropertyChangeEvent e) {
                        // Only page changes retitle the window, and a page without a title gives a
                        // null title.
                        if (e.getPropertyName().equals("page"))
                            setTitle((String)browserPane.getDocument().getProperty(Document.TitleProperty));
                    };
                });
            };
        };
        worker.start(); // run page consumer
        return editorScrollPane;
    }
    
    public void hyperlinkUpdate(HyperlinkEvent e) {
        
        if (e instanceof FormSubmitEvent) { // send data programmatically
            try {
                URL url = new URL(goURL);
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(((FormSubmitEvent)e).getData());
                wr.flush();
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                // The reply is read to its end and discarded, which completes the exchange.
                while ((line = rd.readLine()) != null) {}
                wr.close();
                rd.close();
            } catch (Exception ignored) {} // internet is off or server is off
            // This is stored even when the post failed, so the window is not opened again for this
            // minor version.
            introPreferences.put("ver", UserHome.CESE_VERSION_MINOR); // remember the shown minor version
            this.setVisible(false);
            this.dispose();
        }
        else if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) { // show page
            try {
                browserPane.setPage(e.getURL());
            } catch (IOException ignored) {} // network could be down
        }
    }

}
