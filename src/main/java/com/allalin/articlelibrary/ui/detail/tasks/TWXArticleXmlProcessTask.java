/*
 * Loads an article and its publication settings in the background. It picks the device-specific
 * publication XML inside the content item's local folder and SAX-parses it with
 * TWXPublicationXmlHandler, keeping the first parsed article. The Activity is held weakly, and if
 * it is gone the task quietly returns false. A successful parse is delivered to the listener from
 * onPostExecute. An exception is instead posted to the listener's error method through
 * runOnUiThread, so the listener is only ever called on the main thread.
 */
package com.allalin.articlelibrary.ui.detail.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.kits.TWXDeviceKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.detail.article.model.TWXPublication;
import com.allalin.articlelibrary.ui.detail.article.util.TWXPublicationUtil;
import com.allalin.articlelibrary.ui.detail.handler.TWXPublicationXmlHandler;
import com.allalin.pageslibrary.models.TWXArticle;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

// AsyncTask so we can do XML processing and analysis in the background
public class TWXArticleXmlProcessTask extends AsyncTask<TWXContentItem, Void, Boolean> {

    /**
     * Receives both the success and error callbacks, and is also passed on to the XML handler.
     */
    private final TWXArticleXmlProcessTaskListener listener;
    /**
     * Weak so a running parse does not keep a finished Activity alive; every use re-checks get()
     * for null.
     */
    private WeakReference<Activity> context;
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground has returned.
     */
    private TWXArticle article;
    private TWXPublication publicationsettings;

    //the article directory which will have the fonts and images
    private File articleFile;

    public interface TWXArticleXmlProcessTaskListener {
        void onArticleAndPublicationLoaded(TWXArticle article, TWXPublication publication_settings, File loaded_article_file);

        void OnArticleAndPublicationError(Exception error);

        void setDimensions(int height, int width);
    }

    public TWXArticleXmlProcessTask(Activity activity, TWXArticleXmlProcessTaskListener articleListener) {
        this.context = new WeakReference<>(activity);
        this.listener = articleListener;
    }

    @Override
    protected void onPostExecute(Boolean pFetchSucceeded) {
        super.onPostExecute(pFetchSucceeded);
        // False covers both a missing Activity and a failure whose error was already posted, so
        // nothing more is reported here.
        if (pFetchSucceeded)
            listener.onArticleAndPublicationLoaded(article, publicationsettings, articleFile);
    }

    @Override
    protected Boolean doInBackground(TWXContentItem... contentItems) {
        return retrieveArticleAndPublicationSettings(contentItems);
    }

    /**
     * Only the first content item is used; passing no items throws an index exception, which is
     * caught and reported as an error.
     */
    private boolean retrieveArticleAndPublicationSettings(TWXContentItem... pContentItem) {
        try {
            if (null != context.get()) {
                Context lContext = context.get();
                String lDeviceType = TWXDeviceKit.twxDeviceType(lContext);
                String localpath = pContentItem[0].localPath(lContext);

                // Kept as the article directory so the handler and listener can resolve fonts and
                // images against it.
                articleFile = new File(localpath);
                String individualXmlFile = TWXPublicationUtil.getXmlFileForDevice(localpath, lDeviceType);
                String[] items = new String[]{};
                try {
                    // Turns a name such as "publication_1024x768.xml" into ["1024", "768"]; if the
                    // name is null, the catch leaves the array empty.
                    items = individualXmlFile.replace("publication_", "").replace(".xml", "").split("x");
                } catch (Exception ex) {

                }

                String localpathtodownload = localpath + "/" + individualXmlFile;
                TWXLogger.info("Parsing XML: %s", localpathtodownload);

                // Create a new instance of the SAX parser
                SAXParserFactory saxPF = SAXParserFactory.newInstance();
                SAXParser saxP = saxPF.newSAXParser();
                XMLReader xmlR = saxP.getXMLReader();

                // Create the Handler to handle each of the XML tags.
                TWXPublicationXmlHandler myXMLHandler = new TWXPublicationXmlHandler(items, "", articleFile, listener);
                xmlR.setContentHandler(myXMLHandler);

                InputStream xmlFis = new FileInputStream(new File(localpathtodownload));
                InputSource xmlIS = new InputSource(xmlFis);
                // Forces UTF-8 decoding regardless of any declaration the file carries.
                xmlIS.setEncoding("UTF-8");
                xmlR.parse(xmlIS);

                //take the first item in the list
                article = myXMLHandler.getArticle().get(0);
                publicationsettings = myXMLHandler.getPublicationSettings();

                //close file
                xmlFis.close();

                return true;
            }
        } catch (final Exception e) {
            // The error is dropped if the Activity has already been collected.
            if (null!= context.get())
                context.get().runOnUiThread(() -> listener.OnArticleAndPublicationError(e));
        }
        return false;
    }
}
