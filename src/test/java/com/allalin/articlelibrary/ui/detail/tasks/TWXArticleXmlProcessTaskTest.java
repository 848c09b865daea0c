/*
 * Tests that the article XML task turns a publication.xml in an item's local folder into an
 * article and a publication, which it hands to a listener that stores them in fields. Each test
 * builds the XML from HEAD, with the orientation filled in, then pages, then TAIL. It then calls
 * parse, which writes the file, runs the task, blocks until it ends and drains the main looper, so
 * the listener has run before the assertions. The cases cover full element parsing, dropping
 * zero-size elements and pages, dual-orientation validation and a missing file.
 */
package com.allalin.articlelibrary.ui.detail.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.ui.detail.article.model.TWXPublication;
import com.allalin.pageslibrary.models.TWXArticle;
import com.allalin.pageslibrary.models.TWXButton;
import com.allalin.pageslibrary.models.TWXMovie;
import com.allalin.pageslibrary.models.TWXMultistate;
import com.allalin.pageslibrary.models.TWXPage;
import com.allalin.pageslibrary.models.TWXScrollable;
import com.allalin.pageslibrary.models.TWXTwixlElement;
import com.allalin.pageslibrary.models.TWXWebviewer;
import com.allalin.stubs.server.TWXAppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.SAXParserFactory;


@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TWXArticleXmlProcessTaskTest {

    /**
     * Format string whose single %s is the publication's orientations attribute. The layout is
     * 1024x768, so the second page in parsesThePagesAndTheirElements, at height 2000, is taller
     * than the layout and is reported as a long page.
     */
    private static final String HEAD = "<publication orientations=\"%s\" layout=\"1024x768\" name=\"Demo\">"
            + "<article><name>My Article</name><landscape><title>Intro</title><pages count=\"2\">";
    private static final String TAIL = "</pages></landscape></article></publication>";

    /**
     * JUnit makes a new instance for each test, so these fields start empty every time and hold
     * only what the current run reports.
     */
    private Activity activity;
    private TWXContentItem item;
    private TWXArticle article;
    private TWXPublication publication;
    /**
     * Stays null unless the task reports a failure, so tests assert on it to tell success from
     * error.
     */
    private Exception error;

    /**
     * Records what the task reports. parse drains the main looper after the task finishes, so
     * callbacks posted there have run before any assertion reads these fields.
     */
    private final TWXArticleXmlProcessTask.TWXArticleXmlProcessTaskListener listener =
            new TWXArticleXmlProcessTask.TWXArticleXmlProcessTaskListener() {
                @Override
                public void onArticleAndPublicationLoaded(TWXArticle a, TWXPublication p, File file) {
                    article = a;
                    publication = p;
                }

                @Override
                public void OnArticleAndPublicationError(Exception e) {
                    error = e;
                }

                // Sizes are not checked by these tests, so this callback is ignored.
                @Override
                public void setDimensions(int height, int width) {
                }
            };

    @Before
    public void setUp() {
        // SAXParserFactory.newInstance reads this system property to choose the factory class, so
        // the task parses with the host's factory. tearDown clears the property so later tests get
        // the default.
        System.setProperty(SAXParserFactory.class.getName(), TWXAppHost.TWXDeviceSaxParserFactory.class.getName());
        activity = Robolectric.buildActivity(Activity.class).create().get();
        item = new TWXContentItem();
        // The id and content type are set before parse asks the item for its local path, where the
        // XML is written.
        item.setId("article1");
        item.setContentType("indesign-article");
    }

    @After
    public void tearDown() {
        System.clearProperty(SAXParserFactory.class.getName());
    }

    // as TWXDetailPageArticle starts it for the unpacked article
    private void parse(String xml) throws Exception {
        // A null xml writes no file, so the task finds no publication.xml;
        // reportsAMissingPublicationFile relies on this.
        if (xml != null) {
            File folder = new File(item.localPath(activity));
            // Creates the item's folder when it does not exist yet; the result is ignored because
            // the folder may already be there.
            folder.mkdirs();
            try (FileWriter writer = new FileWriter(new File(folder, "publication.xml"))) {
                writer.write(xml);
            }
        }
        TWXArticleXmlProcessTask task = new TWXArticleXmlProcessTask(activity, listener);
        task.execute(item);
        // get blocks until the background work ends. idleMainLooper then runs whatever the task
        // posted to the main thread, so the listener fields are filled when parse returns.
        task.get();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Summarises elements as counts per simple class name. TreeMap keeps the keys sorted, so the
     * string does not depend on element order. For example, two buttons and a movie give
     * {TWXButton=2, TWXMovie=1}.
     */
    private static String kinds(List<TWXTwixlElement> elements) {
        Map<String, Integer> count = new TreeMap<>();
        for (TWXTwixlElement element : elements) {
            count.merge(element.getClass().getSimpleName(), 1, Integer::sum);
        }
        return count.toString();
    }

    @Test
    public void parsesThePagesAndTheirElements() throws Exception {
        parse(String.format(HEAD, "landscape")
                + "<page number=\"0\" width=\"1024\" height=\"768\"><full>article_full.pdf</full>"
                + "<buttons><button x=\"10\" y=\"20\" width=\"100\" height=\"50\" normal=\"btn.png\" click=\"btn_on.png\">"
                + "<action action=\"movie\" option=\"play\" movie=\"5\"/></button></buttons>"
                + "<movies><movie id=\"5\" x=\"200\" y=\"100\" width=\"320\" height=\"180\" movie=\"clip.mp4\" auto=\"yes\" delay=\"1.5\"/></movies>"
                + "<sounds><sound id=\"6\" x=\"600\" y=\"10\" width=\"40\" height=\"40\" movie=\"tune.mp3\" auto=\"yes\"/>"
                + "<sound id=\"8\" x=\"600\" y=\"10\" width=\"40\" height=\"40\" movie=\"tune.mp3\"/></sounds>"
                + "<webviewers><webviewer x=\"0\" y=\"400\" width=\"300\" height=\"200\" url=\"www.example.com/page.html\""
                + " transparent=\"yes\" openLinksInline=\"yes\"/></webviewers>"
                + "<scrollables><scrollable x=\"400\" y=\"400\" width=\"200\" height=\"100\" file=\"panorama.jpg\""
                + " contentWidth=\"800\" contentHeight=\"100\"><buttons><button x=\"10\" y=\"10\" width=\"20\" height=\"20\" normal=\"in.png\"/>"
                + "</buttons></scrollable></scrollables>"
                + "<multistates><multistate id=\"7\" x=\"700\" y=\"300\" width=\"300\" height=\"200\" initialSlide=\"two\">"
                + "<state name=\"one\" file=\"one.jpg\"/><state name=\"two\" file=\"two.jpg\" full=\"two_big.jpg\"/></multistate></multistates>"
                + "<imagesequences><imagesequence x=\"0\" y=\"650\" width=\"100\" height=\"100\" basepath=\"seq/img\" format=\"jpg\" count=\"12\"/></imagesequences>"
                + "<pagelinks><pagelink x=\"900\" y=\"700\" width=\"100\" height=\"50\" page=\"1\"/></pagelinks>"
                + "<weblinks><weblink x=\"0\" y=\"0\" width=\"50\" height=\"50\" url=\"example.com\"/></weblinks>"
                + "<weboverlays><weboverlay x=\"60\" y=\"0\" width=\"50\" height=\"50\" url=\"https://example.com/o.html\"/></weboverlays>"
                + "<actions><action x=\"120\" y=\"0\" width=\"50\" height=\"50\" action=\"slideshow\" option=\"go_to_next_state\" slideshow=\"7\"/></actions>"
                + "</page>"
                + "<page number=\"1\" width=\"1024\" height=\"2000\"><full>article_full.pdf</full></page>"
                + TAIL);

        assertNull(error);
        assertTrue(publication.isValidPublication());
        // The name element "My Article" comes back with its space replaced by a hyphen.
        assertEquals("My-Article", article.getName());
        List<TWXPage> pages = article.getLandscapePages();
        assertEquals(2, pages.size());
        TWXPage first = pages.get(0);
        assertEquals("Intro", first.getTitle());
        // Its height of 768 equals the layout height, so this page is not long.
        assertFalse(first.isLongPage());
        // a background tile, the five buttons (button, pagelink, weblink, weboverlay, action) and one of each other kind;
        // the second sound has the url and place of the first
        assertEquals("{TWXBackgroundImage=1, TWXButton=5, TWXImageSequence=1, TWXMovie=1, TWXMultistate=1,"
                + " TWXScrollable=1, TWXSound=1, TWXWebviewer=1}", kinds(first.getElements()));

        TWXMovie movie = first.getMovies().get(0);
        assertEquals("5", movie.getId());
        // Position and size come straight from the x, y, width and height attributes.
        assertEquals(200, movie.getLeft(), 0);
        assertEquals(100, movie.getTop(), 0);
        assertEquals(320, movie.getWidth(), 0);
        assertEquals(180, movie.getHeight(), 0);
        assertTrue(movie.isAutoplay());
        // auto="yes" turns on autoplay, and delay "1.5" is read as a float.
        assertEquals(1.5f, movie.getDelay(), 0);
        // the button's action finds the movie by its id
        TWXButton button = first.getButtons().get(0);
        assertEquals("btn.png", button.getNormal());
        // The action's movie value is numeric. Cast to int and printed, 5 must match the movie's
        // string id "5".
        assertEquals(movie.getId(), Integer.toString((int) button.getActions().get(0).getMovie()));

        TWXWebviewer webviewer = first.getWebviewers().get(0);
        assertEquals("http://www.example.com/page.html", webviewer.getUrl());
        assertTrue(webviewer.isTransparent());
        assertTrue(webviewer.isOpenLinksInline());

        TWXScrollable scrollable = null;
        TWXMultistate multistate = null;
        for (TWXTwixlElement element : first.getElements()) {
            if (element instanceof TWXScrollable) scrollable = (TWXScrollable) element;
            if (element instanceof TWXMultistate) multistate = (TWXMultistate) element;
        }
        // The scrollable keeps its own element list: its background image plus the one button
        // inside it.
        assertEquals("{TWXBackgroundImage=1, TWXButton=1}", kinds(scrollable.getElements()));
        assertEquals(2, multistate.getStates().size());
        assertEquals("two_big.jpg", multistate.getStates().get(1).getFull());
        // The second state carries a full image, and the multistate then reports fullscreen
        // display.
        assertTrue(multistate.isShowFullscreen());

        // Button order follows the XML: index 0 is the plain button, 1 the pagelink, 2 the
        // weblink. Each carries its target in its first action.
        assertEquals("pagelink", first.getButtons().get(1).getActions().get(0).getActionWidget());
        assertEquals("1", first.getButtons().get(1).getActions().get(0).getPage());
        assertEquals("http://example.com", first.getButtons().get(2).getActions().get(0).getUrl());

        // a page taller than the layout scrolls: its background is cut in strips of the full width
        TWXPage second = pages.get(1);
        assertTrue(second.isLongPage());
        // At height 2000 the long page has no elements besides seven background strips.
        assertEquals("{TWXBackgroundImage=7}", kinds(second.getElements()));
        // The last strip, index 6, spans the full 1024 width and ends at the page bottom, 2000.
        assertEquals(1024, second.getElements().get(6).getWidth(), 0);
        assertEquals(2000, second.getElements().get(6).getBottom(), 0);
    }

    @Test
    public void dropsElementsAndPagesWithoutSize() throws Exception {
        parse(String.format(HEAD, "landscape")
                + "<page number=\"0\" width=\"1024\" height=\"768\">"
                + "<movies><movie id=\"1\" x=\"0\" y=\"0\" width=\"0\" height=\"100\" movie=\"a.mp4\"/>"
                + "<movie id=\"2\" x=\"0\" y=\"0\" width=\"100\" height=\"100\" movie=\"b.mp4\"/></movies></page>"
                + "<page number=\"1\" width=\"1024\" height=\"0\"/>"
                + TAIL);

        assertNull(error);
        // Page 1 has height 0 and is dropped, leaving a single page.
        assertEquals(1, article.getLandscapePages().size());
        // Movie 1 has width 0 and is dropped, so only movie 2 remains.
        assertEquals(1, article.getLandscapePages().get(0).getMovies().size());
        assertEquals("2", article.getLandscapePages().get(0).getMovies().get(0).getId());
    }

    @Test
    public void aDualOrientationArticleNeedsBothOrientations() throws Exception {
        // orientations "both" is given, but the article holds only landscape pages.
        parse(String.format(HEAD, "both") + "<page number=\"0\" width=\"1024\" height=\"768\"/>" + TAIL);

        // The publication is still delivered, marked invalid, with a message naming the article
        // and the missing orientation.
        assertFalse(publication.isValidPublication());
        assertEquals("Publication is dual orientation, article \"My-Article\" is missing the portrait orientation",
                publication.getValidationError());
    }

    @Test
    public void reportsAMissingPublicationFile() throws Exception {
        parse(null);

        // With no file, the listener gets the FileNotFoundException and never receives an article.
        assertTrue(error instanceof FileNotFoundException);
        assertNull(article);
    }
}
