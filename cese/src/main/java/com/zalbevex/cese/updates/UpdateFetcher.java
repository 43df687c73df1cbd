package com.zalbevex.cese.updates;

import com.zalbevex.cese.ResourceManager;
import com.zalbevex.cese.UserHome;
import com.sun.syndication.feed.synd.SyndEntryImpl;
import com.sun.syndication.feed.synd.SyndFeed;
import com.sun.syndication.io.SyndFeedInput;
import com.sun.syndication.io.XmlReader;

import java.net.URL;
import java.util.Vector;
import java.util.prefs.Preferences;

/**
 * This is the class that gets and process the
 * file containing the updates.
 */


public class UpdateFetcher {

    // URLs for the feeds:
    private static final String newsFeed = ResourceManager.getResource("news_feed");
    private static final String changelogFeed = ResourceManager.getResource("changelog_feed");
    
    private String title;
    private String link;
    private String pubdate;
    
    private Preferences preferences = null;
    /**
     * The interval is 14 days × 86400 s × 1000 ms, which is 1,209,600,000 ms.
     */
    private double updateInterval = 14*86400*1000.0; // 2 weeks [days*secs*mills]
     

    /**
     * Method to fetch the news feed
     */
    public void fetchUpdate() {
        try {
            URL url = new URL(newsFeed);
            SyndFeedInput input = new SyndFeedInput();
            SyndFeed feed = input.build(new XmlReader(url));
            Vector feedEntries = new Vector(feed.getEntries());
            // Only the first entry is taken as the latest release. An empty feed throws here, and
            // the stored fields are left unchanged.
            SyndEntryImpl entry = (SyndEntryImpl)feedEntries.get(0);
            setTitle(entry.getTitle());
            setLink(entry.getLink());
            // The setters run in order, so a failure here keeps the new title and link but the old
            // pubdate.
            setPubdate(entry.getPublishedDate().toString());
        } catch(Exception e){
            // Network and parse failures are silent. Callers see the previous values, or null
            // before the first successful fetch.
            return;
        }
    }

    /**
     * Method to fetch the changes feed and build its
     * HTML displayable code
     */
    public String fetchChangelog() {
        // On failure, the result holds the entries appended so far and is still closed with the
        // html tag.
        String changelog = "<html>";
        try {
            URL url = new URL(changelogFeed);
            SyndFeedInput input = new SyndFeedInput();
            SyndFeed feed = input.build(new XmlReader(url));
            Vector feedEntries = new Vector(feed.getEntries());
            for(int i=0;i<feedEntries.size();i++){
                SyndEntryImpl entry = (SyndEntryImpl)feedEntries.get(i);
                // Descriptions are inserted as raw HTML into the pane.
                changelog += "<p>"+entry.getDescription().getValue()+"</p>";
            }
        } catch(Exception e){
        }
        return changelog + "</html>";
    }

    /**
     * Check if the feed title has a higher version number
     * than the one installed
     */
    public boolean isnewVersionAvailable(){
        // Fetch the title (latest version release)
        fetchUpdate();

        // Extract the major and minor version from the title
        double latestMajor = 0.0;
        // The title must contain a dot followed later by a space. For "1.7 released" the major is
        // "1" and the minor "7". A null title or a missing space throws out of this method.
        int dot = getTitle().indexOf('.');
        String latestMinor = getTitle().substring(dot+1,getTitle().indexOf(' ',dot));
        latestMajor = new Double(getTitle().substring(getTitle().lastIndexOf(' ',dot)+1,dot));

        // Get installed version major and minor
        dot = UserHome.CESE_VERSION_MINOR.indexOf('.');
        // Everything after the first dot of the installed version string is compared.
        String installedMinor = UserHome.CESE_VERSION_MINOR.substring(dot+1,UserHome.CESE_VERSION_MINOR.length());
        double installedMajor = new Double(UserHome.CESE_VERSION_MINOR.substring(0,dot));

        // Compare versions: the major first, then the minor
        Double latestMinorVersion = new Double(latestMinor);
        Double installedMinorVersion = new Double(installedMinor);
        if (latestMajor != installedMajor)
            return latestMajor > installedMajor;
        if (latestMinorVersion>installedMinorVersion)
            return true;
                
        return false;
    }

    /**
     * Set the update time into the Preferences
     */
    public void setUpdateTime(){
        // The preference node is keyed by this class's package and shared by every instance.
        preferences = Preferences.userNodeForPackage(this.getClass());
        preferences.putLong("update", System.currentTimeMillis());
    }

    /**
     * Check if it is time to check the updates,
     * comparing against the instant recorded in the
     * Preferences
     */
    public boolean isUpdateTime(){
        preferences = Preferences.userNodeForPackage(this.getClass());
        long update = preferences.getLong("update", 0);
        long now = System.currentTimeMillis();
        // The first call only records the current time, so the first check waits a full interval.
        if (update == 0) {
            // First time the program is run!
            // Set this update to the current time
            setUpdateTime();
            return false;
        } else {
            if ((now - update) > updateInterval)
                return true;
        }
        return false;
    }

    /**
     * Accessor methods for the update data
     * extracted from the RSS feed
     */
    public void setTitle(String title){
        this.title = title;
    }

    public String getTitle(){
        return this.title;
    }

    public void setLink(String link){
        this.link = link;
    }

    public String getLink(){
        return this.link;
    }

    public void setPubdate(String pubdate){
        this.pubdate = pubdate;
    }

    public String getPubdate(){
        return this.pubdate;
    }

}
