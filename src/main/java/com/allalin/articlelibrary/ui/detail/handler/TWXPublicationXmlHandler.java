/*
 * Builds a TWXPublication of publication-wide settings and a list of TWXArticle objects from a
 * publication XML document, acting as a SAX handler. startElement either opens a fresh container
 * list or reads one element's attributes into a model object. endElement hands each filled list to
 * whichever holder is current: a multistate state, a scrollable, or the landscape or portrait page
 * picked by addToPortrait. Those flags, the current article, page and button, and one id counter
 * are shared by every callback, so results depend on document order. The publication element must
 * come first, because its layout sets the sizes and XML type that later page and file parsing
 * read.
 */
package com.allalin.articlelibrary.ui.detail.handler;

import android.net.Uri;
import android.text.TextUtils;

import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.detail.article.model.TWXPublication;
import com.allalin.articlelibrary.ui.detail.article.util.TWXPublicationUtil;
import com.allalin.articlelibrary.ui.detail.tasks.TWXArticleXmlProcessTask;
import com.allalin.pageslibrary.models.TWXAction;
import com.allalin.pageslibrary.models.TWXArticle;
import com.allalin.pageslibrary.models.TWXButton;
import com.allalin.pageslibrary.models.TWXImageSequence;
import com.allalin.pageslibrary.models.TWXMovie;
import com.allalin.pageslibrary.models.TWXMultistate;
import com.allalin.pageslibrary.models.TWXPage;
import com.allalin.pageslibrary.models.TWXScrollable;
import com.allalin.pageslibrary.models.TWXSound;
import com.allalin.pageslibrary.models.TWXState;
import com.allalin.pageslibrary.models.TWXWebviewer;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class TWXPublicationXmlHandler extends DefaultHandler {

    /**
     * A page counts as long only when its height exceeds the layout size it is compared against by
     * more than this margin. For example, with a layout height of 768, a page of 770 is not long
     * and one of 770.5 is.
     */
    private static final int LONGPAGE_DETECTION_MARGIN = 2;

    /*
     * XML publication objects
     */
    private final TWXPublication publication = new TWXPublication();
    /**
     * Holds each article whose end tag passes its own isValid check. It is cleared when a
     * publication element starts and is returned as-is by getArticle.
     */
    private final ArrayList<TWXArticle> articles = new ArrayList<>();

    /*
     * XML parser objects
     */
    private final String[] dimensions;
    /**
     * Holds the text of the most recent title element. When a landscape or portrait block ends, it
     * is copied onto the first page of that orientation, but only if the block produced at least
     * one page.
     */
    private String mTitle;
    private String subPath;
    private File articleFile;
    /**
     * Collects the text of name, title, tagline, articleURL, thumb and full elements. Each of
     * those start tags replaces the buffer and turns buffering on, and the matching end tag turns
     * buffering off before the text is read.
     */
    private StringBuffer buff = null;
    private boolean buffering = false;
    /**
     * Chooses which orientation's page, page list and page-level setters are used: false means
     * landscape, true means portrait. The start of a landscape or portrait element sets it to
     * match, and the end of each element flips it to the other value.
     */
    private boolean addToPortrait = false;
    /**
     * Landscape layout size. It is reset to 1024 by 768 whenever a publication starts, and a
     * layout attribute replaces it with the larger and smaller device dimension. parsePage reads
     * both values for long-page detection.
     */
    private int width = 0;
    private int height = 0;

    /*
     * Listener to return xml based info
     */
    private TWXArticleXmlProcessTask.TWXArticleXmlProcessTaskListener listener;

    /*
     * XML, article-level objects
     */
    private TWXArticle article = null;

    /*
     * XML, page-level objects
     */
    private ArrayList<TWXPage> landpages = new ArrayList<>();
    /**
     * Page lists for the current article. A page is appended at its end tag if valid, and each
     * list is handed to the article when its orientation block ends. Both lists are replaced with
     * new ones after each article, so pages never leak into the next article.
     */
    private ArrayList<TWXPage> portpages = new ArrayList<>();
    /**
     * Pages currently being filled. parsePage replaces the one for the active orientation, and
     * getLandOrPortrait returns it as the target for page-level lists and the full image. The
     * zero-bound placeholders only serve until the first page element arrives.
     */
    private TWXPage landpage = new TWXPage("", 0, 0, 0, 0);
    private TWXPage portpage = new TWXPage("", 0, 0, 0, 0);

    /*
     * XML, interactive element objects
     */
    private TWXButton button;
    /**
     * Most recent scrollable. While parsingScrollable is true, closing element lists are added to
     * it instead of the page.
     */
    private TWXScrollable scrollable;
    /**
     * Last parsed sound. It is added to sounds only if it is valid and not a duplicate by url and
     * position.
     */
    private TWXSound sound;

    /*
     * XML interactive element container objects
     */
    private ArrayList<TWXMovie> movies = new ArrayList<>();
    /**
     * Multistates or slideshows of the current page. The start of a multistates or slideshows
     * element replaces the list, and each multistate or slideshow end tag adds the current
     * multistate when it is valid and has at least one state.
     */
    private ArrayList<TWXMultistate> multistates = new ArrayList<>();
    /**
     * Each list is created when its container element starts and filled by the matching parse
     * method, and the container's end tag passes it to the current state, scrollable or page.
     * These lists start as null, so a child element that appears before any container throws
     * inside its parse method and is only logged.
     */
    private ArrayList<TWXButton> buttonsPagelinks;
    private ArrayList<TWXButton> buttonsActions;
    private ArrayList<TWXButton> buttonsWeboverlays;
    private ArrayList<TWXButton> buttonsWeblinks;
    private ArrayList<TWXButton> buttons;
    private ArrayList<TWXScrollable> scrollables;
    private ArrayList<TWXWebviewer> webviewers;
    private ArrayList<TWXImageSequence> sequences;
    /**
     * Replaced at each sounds start. parseSound skips any sound whose url, left and top match a
     * sound already in this list.
     */
    private ArrayList<TWXSound> sounds = new ArrayList<>();

    /*
     *  Xml multistate objects
     */
    private TWXMultistate multistate = new TWXMultistate("", 0, 0, 0, 0);
    /**
     * States of the current multistate. The list is replaced at every multistate or slideshow
     * start and attached to the multistate at its end tag.
     */
    private ArrayList<TWXState> states = new ArrayList<>();
    /**
     * State being read. While parsingState is true, closing element lists are routed to it.
     */
    private TWXState state = null;

    /*
     * Boolean objects to ensure correct parsing of the XML.
     */
    private boolean addStateToStates;
    /**
     * Routing flags. parsingState and parsingScrollable choose where closing lists go and are
     * checked in that order. parsingButtons makes an action join the current button instead of
     * becoming a button of its own. Each flag is set by its parse method and cleared at that
     * element's end tag.
     */
    private boolean parsingState;
    private boolean parsingScrollable;
    private boolean parsingButtons;

    /**
     * Counter behind getId, shared by pages and all positioned items and never reset. Generated
     * ids therefore stay distinct across the whole document, unless an element's own id attribute
     * replaces one.
     */
    private int id = 0;

    /**
     * dimensions is read as width then height strings. Any other length falls back to 1024 by 768
     * when a layout attribute is processed.
     */
    public TWXPublicationXmlHandler(final String[] dimensions, final String subPath,
                                    final File articleFile,
                                    final TWXArticleXmlProcessTask.TWXArticleXmlProcessTaskListener listener) {
        this.dimensions = dimensions;
        this.subPath = subPath;
        this.articleFile = articleFile;
        this.listener = listener;
    }

    /**
     * Pre-increments the counter, so the first id is "1", the next "2", and so on.
     */
    private String getId() {

        return Integer.toString(++id);
    }

    /**
     * Returns the handler's own list rather than a copy. It is complete only after parsing ends,
     * and it is cleared if another publication element starts.
     */
    public ArrayList<TWXArticle> getArticle() {

        return articles;
    }

    /**
     * Carries the parsed settings, plus the validity flag and the most recent validation error set
     * by the article checks.
     */
    public TWXPublication getPublicationSettings() {

        return publication;
    }

    @Override
    public void characters(char[] ch, int start, int length) {

        if (buffering) {
            buff.append(ch, start, length);
        }
    }

    /**
     * Element names are matched by local name, ignoring case. Unknown elements fall through with
     * no effect.
     */
    @Override
    public void endElement(String uri, String localName, String name) {

        if (localName.equalsIgnoreCase("publication")) {

            TWXLogger.debug("End parsing publication xml");
        } else if (localName.equalsIgnoreCase("article")) {

            // Within dual orientation, only the first failing case sets an error for this article.
            // A later failing article overwrites the error text, while the valid flag stays false
            // because nothing here sets it back to true.
            if (this.publication.getBothOrientations().equals("both")) {
                if (!this.article.hasLandscapePages() && !this.article.hasPortraitPages()) {
                    this.publication.setValidPublication(false);
                    this.publication.setValidationError("Publication is dual orientation, article \""
                                    + this.article.getName()
                                    + "\" is has no orientations");
                } else if (!this.article.hasLandscapePages()) {
                    this.publication.setValidPublication(false);
                    this.publication.setValidationError("Publication is dual orientation, article \""
                                    + this.article.getName()
                                    + "\" is missing the landscape orientation");
                } else if (!this.article.hasPortraitPages()) {
                    this.publication.setValidPublication(false);
                    this.publication.setValidationError("Publication is dual orientation, article \""
                                    + this.article.getName()
                                    + "\" is missing the portrait orientation");
                } else if (this.article.getPortraitPages().size() !=
                        this.article.getLandscapePages().size()) {
                    this.publication.setValidPublication(false);
                    this.publication.setValidationError("Publication is dual orientation, article \""
                                    + this.article.getName()
                                    + "\" is having a different page count for both orientations");
                }
            }

            // The landscape-only and portrait-only checks apply only when orientations holds
            // exactly that word. Any other value skips every orientation check.
            if (this.publication.getBothOrientations().equals("landscape") &&
                    !this.article.hasLandscapePages()) {
                this.publication.setValidPublication(false);
                this.publication.setValidationError("Publication is landscape only, article \""
                                + this.article.getName()
                                + "\" is missing the landscape orientation");
            }

            if (this.publication.getBothOrientations().equals("portrait") &&
                    !this.article.hasPortraitPages()) {
                this.publication.setValidPublication(false);
                this.publication.setValidationError("Publication is portrait only, article \""
                                + this.article.getName()
                                + "\" is missing the portrait orientation");
            }

            // An article is kept whenever its own isValid passes, regardless of the orientation
            // checks above. Those checks affect only the publication's flag and message.
            if (this.article.isValid()) {
                this.articles.add(this.article);
            }

            // Fresh page lists are prepared so the next article starts empty. Its start tag will
            // replace the article object again.
            this.article = new TWXArticle();
            this.landpages = new ArrayList<>();
            this.portpages = new ArrayList<>();
        } else if (localName.equalsIgnoreCase("name")) {
            buffering = false;
            this.article.setName((buff.toString()));
        } else if (localName.equalsIgnoreCase("landscape")) {

            // After the landscape block the flag switches to portrait, and after the portrait
            // block it switches back to landscape. Elements that appear between blocks therefore
            // target the other orientation.
            this.addToPortrait = true;

            // An empty block leaves that orientation's page list on the article unset, so
            // hasLandscapePages or hasPortraitPages reflects the missing pages during the article
            // check.
            if (this.landpages.size() != 0) {
                this.landpages.get(0).setTitle(mTitle);
                this.article.setLandscapePages(this.landpages);
            }
        } else if (localName.equalsIgnoreCase("portrait")) {

            this.addToPortrait = false;

            if (this.portpages.size() != 0) {
                this.portpages.get(0).setTitle(mTitle);
                this.article.setPortraitPages(this.portpages);
            }
        } else if (localName.equalsIgnoreCase("title")) {
            buffering = false;
            mTitle = (buff.toString());
        } else if (localName.equalsIgnoreCase("tagline")) {
            buffering = false;
            buff.toString();
        } else if (localName.equalsIgnoreCase("articleURL")) {
            buffering = false;
            buff.toString();
        } else if (localName.equalsIgnoreCase("page")) {

            // Appends the page built by parsePage for the active orientation, only if it is valid.
            // An invalid page is dropped but stays the target for setters until the next page
            // starts.
            if (!this.addToPortrait) {
                if (this.landpage.isValid()) {
                    this.landpages.add(this.landpage);
                }
            } else {
                if (this.portpage.isValid()) {
                    this.portpages.add(this.portpage);
                }
            }
        } else if (localName.equalsIgnoreCase("full")) {
            buffering = false;
            // Stores the buffered text on the current page of the active orientation.
            getLandOrPortrait(this.addToPortrait).setFull(buff.toString());
        } else if (localName.equalsIgnoreCase("pagelinks")) {

            // A state is checked first, then a scrollable, then the current page. A list inside a
            // state that itself sits inside a scrollable therefore goes to the state.
            if (this.parsingState) {
                this.state.addButtons(this.buttonsPagelinks);
            } else if (this.parsingScrollable) {
                this.scrollable.addButtons(this.buttonsPagelinks);
            } else {
                getLandOrPortrait(this.addToPortrait).addButtons(this.buttonsPagelinks);
            }
        } else if (localName.equalsIgnoreCase("weboverlays")) {

            if (this.parsingState) {
                this.state.addButtons(this.buttonsWeboverlays);
            } else if (this.parsingScrollable) {
                this.scrollable.addButtons(this.buttonsWeboverlays);
            } else {
                getLandOrPortrait(this.addToPortrait).addButtons(this.buttonsWeboverlays);
            }
        } else if (localName.equalsIgnoreCase("movies")) {

            if (this.parsingState) {
                this.state.setMovies(this.movies);
            } else if (this.parsingScrollable) {
                this.scrollable.setMovies(this.movies);
            } else {
                getLandOrPortrait(this.addToPortrait).setMovies(this.movies);
            }
        } else if (localName.equalsIgnoreCase("movie")) {
            // Nothing to do at the end of a single movie
        } else if (localName.equalsIgnoreCase("multistates")) {

            // An empty multistates block leaves the page's multistates untouched. The slideshows
            // end tag, by contrast, always passes its list.
            if (this.multistates.size() > 0) {
                getLandOrPortrait(this.addToPortrait).setMultistates(this.multistates);
            }
        } else if (localName.equalsIgnoreCase("multistate")) {

            // A multistate needs at least one kept state to be added. Its states list was replaced
            // at its start, so only its own states are attached.
            if (this.multistate.isValid() && this.states.size() > 0) {
                this.multistate.setStates(this.states);
                this.multistates.add(this.multistate);
            }
        } else if (localName.equalsIgnoreCase("state")) {

            // A state whose attribute loop completed is added only when valid. One whose
            // attributes threw part-way is still added, because the flag was set to true before
            // the loop.
            if (this.addStateToStates) {
                this.states.add(this.state);
            }

            // Clearing the flag here routes later lists to the enclosing scrollable or the page
            // again.
            this.parsingState = false;
        } else if (localName.equalsIgnoreCase("weblinks")) {

            if (this.parsingState) {
                this.state.addButtons(this.buttonsWeblinks);
            } else if (this.parsingScrollable) {
                this.scrollable.addButtons(this.buttonsWeblinks);
            } else {
                getLandOrPortrait(this.addToPortrait).addButtons(this.buttonsWeblinks);
            }
        } else if (localName.equalsIgnoreCase("webviewers")) {

            if (this.parsingState) {
                this.state.setWebviewers(this.webviewers);
            } else if (this.parsingScrollable) {
                this.scrollable.setWebviewers(this.webviewers);
            } else {
                getLandOrPortrait(this.addToPortrait).setWebviewers(this.webviewers);
            }
        } else if (localName.equalsIgnoreCase("scrollables")) {
            // Hands the whole scrollables list to the page. Invalid scrollables were never added
            // to it.
            getLandOrPortrait(this.addToPortrait).setScrollables(this.scrollables);
        } else if (localName.equalsIgnoreCase("scrollable")) {
            // Stops routing lists to this scrollable, so elements after it go to the page.
            this.parsingScrollable = false;
        } else if (localName.equalsIgnoreCase("slideshows")) {
            // Slideshows share the multistates list and the page setter with multistates.
            // Slideshows and multistates on the same page both target that setter.
            getLandOrPortrait(this.addToPortrait).setMultistates(this.multistates);
        } else if (localName.equalsIgnoreCase("slideshow")) {
            if (this.multistate.isValid() && this.states.size() > 0) {
                this.multistate.setStates(this.states);
                this.multistates.add(this.multistate);
            }
        } else if (localName.equalsIgnoreCase("actions")) {

            if (this.parsingState) {
                this.state.addButtons(this.buttonsActions);
            } else if (this.parsingScrollable) {
                this.scrollable.addButtons(this.buttonsActions);
            } else {
                getLandOrPortrait(this.addToPortrait).addButtons(this.buttonsActions);
            }
        } else if (localName.equalsIgnoreCase("sounds")) {

            if (this.parsingState) {
                this.state.setSounds(this.sounds);
            } else if (this.parsingScrollable) {
                this.scrollable.setSounds(this.sounds);
            } else {
                getLandOrPortrait(this.addToPortrait).setSounds(this.sounds);
            }
        } else if (localName.equalsIgnoreCase("imagesequences")) {

            // Image sequences are set only on the page, never on a state or scrollable.
            getLandOrPortrait(this.addToPortrait).setImagessequences(this.sequences);
        } else if (localName.equalsIgnoreCase("button")) {
            // Ending a button stops action-to-button attachment, so later actions each become
            // their own button again.
            this.parsingButtons = false;
        } else if (localName.equalsIgnoreCase("buttons")) {

            if (this.parsingState) {
                this.state.addButtons(this.buttons);
            } else if (this.parsingScrollable) {
                this.scrollable.addButtons(this.buttons);
            } else {
                getLandOrPortrait(this.addToPortrait).addButtons(this.buttons);
            }
        }
    }

    /**
     * Every branch runs inside one try, so a number-format or null error in any element is logged
     * and SAX keeps parsing the rest of the document.
     */
    @Override
    public void startElement(String namespaceURI, String localName, String name,
                             Attributes atts) {

        try {
            if (localName.equalsIgnoreCase("publication")) {

                // Clearing here drops articles collected by any earlier publication parsed with
                // the same handler.
                this.articles.clear();
                parsePublication(atts);

            } else if (localName.equalsIgnoreCase("article")) {

                // A new article per article element, so attributes and name belong only to it.
                this.article = new TWXArticle();

                parseArticle(atts);

            } else if (localName.equalsIgnoreCase("name")) {

                // Starts a fresh buffer so the name text does not include earlier element text.
                buff = new StringBuffer();
                buffering = true;
            } else if (localName.equalsIgnoreCase("landscape")) {
                this.addToPortrait = false;
            } else if (localName.equalsIgnoreCase("portrait")) {
                this.addToPortrait = true;
            } else if (localName.equalsIgnoreCase("title") || localName.equalsIgnoreCase("tagline") ||
                    localName.equalsIgnoreCase("articleURL")) {

                buff = new StringBuffer();
                buffering = true;
            } else if (localName.equalsIgnoreCase("pages")) {

                if (atts.getValue("count") != null) {
                    // Only applied when count is present. A non-numeric count throws
                    // NumberFormatException, which the outer catch logs.
                    this.article.setPagescount(Integer.parseInt(atts.getValue("count")));
                }
            } else if (localName.equalsIgnoreCase("page")) {

                // Builds the page for the orientation chosen by the last landscape or portrait
                // start tag.
                parsePage(atts);
            } else if (localName.equalsIgnoreCase("thumb")) {

                buff = new StringBuffer();
                buffering = true;
            } else if (localName.equalsIgnoreCase("full")) {

                buff = new StringBuffer();
                buffering = true;
            } else if (localName.equalsIgnoreCase("pagelinks")) {

                // Each container start replaces its list, so a block collects only its own
                // children.
                this.buttonsPagelinks = new ArrayList<>();
            } else if (localName.equalsIgnoreCase("pagelink")) {

                parsePagelinks(atts);
            } else if (localName.equalsIgnoreCase("weboverlays")) {
                this.buttonsWeboverlays = new ArrayList<>();
            } else if (localName.equalsIgnoreCase("weboverlay")) {

                parseWeboverlay(atts);
            } else if (localName.equalsIgnoreCase("movies")) {
                this.movies = new ArrayList<>();
            } else if (localName.equalsIgnoreCase("movie")) {

                parseMovies(atts);
            } else if (localName.equalsIgnoreCase("multistates")) {
                this.multistates = new ArrayList<>();
            } else if (localName.equalsIgnoreCase("multistate")) {

                parseMultistate(atts);
            } else if (localName.equalsIgnoreCase("state")) {

                parseState(atts);
            } else if (localName.equalsIgnoreCase("weblinks")) {
                this.buttonsWeblinks = new ArrayList<>();
            } else if (localName.equalsIgnoreCase("weblink")) {

                parseWeblinks(atts);
            } else if (localName.equalsIgnoreCase("webviewers")) {
                this.webviewers = new ArrayList<>();
            } else if (localName.equalsIgnoreCase("webviewer")) {
                parseWebviewers(atts);
            } else if (localName.equalsIgnoreCase("scrollables")) {
                this.scrollables = new ArrayList<>();
            } else if (localName.equalsIgnoreCase("scrollable")) {
                parseScrollables(atts);
            } else if (localName.equalsIgnoreCase("slideshows")) {
                this.multistates = new ArrayList<>();
            } else if (localName.equalsIgnoreCase("slideshow")) {
                // Slideshow attributes are read by the same method, which also resets the states
                // list.
                parseMultistate(atts); // Slideshows are parsed like multistates
            } else if (localName.equalsIgnoreCase("actions")) {

                this.buttonsActions = new ArrayList<>();
            } else if (localName.equalsIgnoreCase("action")) {

                parseAction(atts);
            } else if (localName.equalsIgnoreCase("sounds")) {

                this.sounds = new ArrayList<>();
            } else if (localName.equalsIgnoreCase("sound")) {

                parseSound(atts);
            } else if (localName.equalsIgnoreCase("imagesequences")) {

                this.sequences = new ArrayList<>();
            } else if (localName.equalsIgnoreCase("imagesequence")) {

                parseImageSequence(atts);
            } else if (localName.equalsIgnoreCase("buttons")) {

                this.buttons = new ArrayList<>();
            } else if (localName.equalsIgnoreCase("button")) {

                parseButtons(atts);
            }
        } catch (Exception e) {
            TWXLogger.error(e.toString());
        }
    }

    /**
     * Reads only the background music playlist attribute. Its absence leaves the article's
     * playlist unchanged.
     */
    private void parseArticle(Attributes atts) {

        if (atts.getValue("backgroundMusicPlaylist") != null) {
            this.article.setBackgroundMusicPlaylist(atts.getValue("backgroundMusicPlaylist"));
        }
    }

    /**
     * Sizes default to 1024 by 768 before any attribute is read, so they keep that value unless a
     * layout attribute exists.
     */
    private void parsePublication(Attributes atts) {

        this.width = 1024;
        this.height = 768;

        // Attributes may arrive in any order, and their names are matched ignoring case.
        for (int i = 0; i < atts.getLength(); i++) {

            final String attName = atts.getLocalName(i);

            if (attName.equalsIgnoreCase("orientations")) {
                this.publication.setBothOrientations(atts.getValue(i));
            }

            if (attName.equalsIgnoreCase("number")) {
                this.publication.setNumber(atts.getValue(i));
            }

            if (attName.equalsIgnoreCase("name")) {
                this.publication.setName(atts.getValue(i));
            }

            if (attName.equalsIgnoreCase("horizontalOnly")) {
                this.publication.setHorizontalOnly(parseBoolean(atts.getValue(i)));
            }

            // Runs once per attribute, so validity is reset to true with an empty error whenever
            // the publication has any attribute at all. With no attributes, the flag keeps its
            // previous value.
            this.publication.setValidPublication(true);
            this.publication.setValidationError("");

            if (attName.equalsIgnoreCase("showStatusBar")) {
                this.publication.setShowStatusBar(parseBoolean(atts.getValue(i)));
            }

            if (attName.equalsIgnoreCase("scrubber")) {
                this.publication.setScrubber(parseBoolean(atts.getValue(i)));
            }

            if (attName.equalsIgnoreCase("scrollEnabled")) {
                this.publication.setScrollEnabled(parseBoolean(atts.getValue(i)));
            }

            // Only the presence of layout matters here. Its value is not read, because the device
            // dimensions passed to the constructor decide the size.
            if (attName.equalsIgnoreCase("layout")) {

                String layoutWidth;
                String layoutHeight;

                if (this.dimensions.length == 2) {
                    layoutWidth = this.dimensions[0];
                    layoutHeight = this.dimensions[1];
                } else {
                    layoutWidth = "1024";
                    layoutHeight = "768";
                }

                // Exact string pairs pick the XML type. Any other pair, including the 1024 by 768
                // default or a portrait-ordered pair such as 375 and 667, falls through to the
                // iPad type.
                if (layoutWidth.equals("568") && layoutHeight.equals("320")) {
                    this.publication.setPublicationXml(TWXPublicationUtil.XmlTypes.PHONE_S);
                } else if (layoutWidth.equals("667") && layoutHeight.equals("375")) {
                    this.publication.setPublicationXml(TWXPublicationUtil.XmlTypes.PHONE_M);
                } else if (layoutWidth.equals("736") && layoutHeight.equals("414")) {
                    this.publication.setPublicationXml(TWXPublicationUtil.XmlTypes.PHONE_L);
                } else if (layoutWidth.equals("1024") && layoutHeight.equals("600")) {
                    this.publication.setPublicationXml(TWXPublicationUtil.XmlTypes.TABLET_ANDROID7);
                } else if (layoutWidth.equals("1280") && layoutHeight.equals("800")) {
                    this.publication.setPublicationXml(TWXPublicationUtil.XmlTypes.TABLET_ANDROID10);
                } else {
                    this.publication.setPublicationXml(TWXPublicationUtil.XmlTypes.TABLET_IPAD);
                }

                // The listener receives the dimensions in their given order, while width and
                // height are reordered with the larger first: dimensions 375 and 667 give width
                // 667 and height 375. A non-numeric dimension throws here, and the outer catch
                // skips the remaining attributes.
                listener.setDimensions(Integer.parseInt(layoutWidth), Integer.parseInt(layoutHeight));
                if (Integer.parseInt(layoutWidth) > Integer.parseInt(layoutHeight)) {
                    this.width = Integer.parseInt(layoutWidth);
                    this.height = Integer.parseInt(layoutHeight);
                } else {
                    this.width = Integer.parseInt(layoutHeight);
                    this.height = Integer.parseInt(layoutWidth);
                }
            }

            if (attName.equalsIgnoreCase("version")) {
                this.publication.setVersion(atts.getValue(i));
            }

            if (attName.equalsIgnoreCase("readingStyle")) {
                this.publication.setReadingStyle(atts.getValue(i));
            }
        }
    }

    /**
     * Builds the page for the active orientation with top 0, bottom equal to its height, left 0
     * and right equal to its width, using calcItem's argument order. It then sets the page number
     * and the long-page flag.
     */
    private void parsePage(Attributes atts) {

        try {
            if (!this.addToPortrait) {

                double width = width(atts);
                double height = height(atts);

                this.landpage = new TWXPage(getId(), 0, height, 0, width);
                this.landpage.setNumber(atts.getValue("number"));

                // Landscape pages are compared against the layout height minus the XML correction.
                // With a 1024 by 768 layout and an XML type detected as iPad, the correction is 0,
                // so any height above 770 is long.
                boolean isLongPage = isLongPage(this.landpage.getHeight(),
                        this.height - getXmlCorrection(this.width, this.height));

                this.landpage.setLongPage(isLongPage);
            } else {

                double width = width(atts);
                double height = height(atts);

                this.portpage = new TWXPage(getId(), 0, height, 0, width);
                this.portpage.setNumber(atts.getValue("number"));

                // Portrait pages are compared against the longer layout side with no correction.
                // For a 1024 by 768 layout, a page is long above 1026.
                boolean isLongPage = isLongPage(this.portpage.getHeight(), this.width);

                this.portpage.setLongPage(isLongPage);
            }
        } catch (Exception e) {

            // A failed page keeps the previous page object as the target for that orientation, and
            // the error is logged.
            TWXLogger.error("Error parsing a page ", e);
        }
    }

    /**
     * Returns 0 for a phone XML type or an iPad size of 1024 with 768 or 748, 96 for the type
     * named 2560x1600, and 48 otherwise. When the XML type cannot be resolved, the iPad size is
     * not checked and 48 is returned.
     */
    private int getXmlCorrection(int width, int height) {
        final TWXPublicationUtil.XmlTypes type =
                TWXPublicationUtil.getPublicationXmlType(this.publication.getPublicationXml());
        if (type != null) {
            boolean isPhoneUp = TWXPublicationUtil
                    .getPublicationXmlType(this.publication.getPublicationXml()).isPhone();
            boolean isIPad = isiPadXml(width, height);
            if (isPhoneUp || isIPad) {
                return 0;
            }

            if (type.getName().equalsIgnoreCase("2560x1600")) {
                return 96;
            }
        }
        return 48;
    }

    /**
     * Creates a positioned item by reflection, so the class needs a public constructor taking an
     * id string and four doubles in top, bottom, left, right order. With effective x 10, y 20,
     * width 100 and height 50, the constructor gets top 20, bottom 70, left 10 and right 110.
     * Missing or non-numeric geometry throws before any id is consumed.
     */
    private Object calcItem(final Class classA, final Attributes attr)
            throws InstantiationException, IllegalAccessException,
            InvocationTargetException, NoSuchMethodException {

        final double x = x(attr);
        final double y = y(attr);
        final double w = width(attr);
        final double h = height(attr);
        final Constructor constructor = classA
                .getConstructor(String.class, double.class,
                        double.class, double.class, double.class);

        return constructor.newInstance(getId(), y, y + h, x, x + w);
    }

    /**
     * A page link becomes a button carrying one pagelink action with the same id and bounds. Its
     * page and article targets come from attributes matched after lowercasing.
     */
    private void parsePagelinks(Attributes atts) {

        try {

            this.button = (TWXButton) calcItem(TWXButton.class, atts);

            TWXAction action = new TWXAction(this.button.getId(), this.button.getTop(),
                    this.button.getBottom(), this.button.getLeft(), this.button.getRight());
            action.setActionWidget("pagelink");

            for (int i = 0; i < atts.getLength(); i++) {

                String attName = atts.getLocalName(i).toLowerCase(Locale.ENGLISH);

                if (attName.equals("page")) {

                    action.setPage(atts.getValue(i));
                }

                if (attName.equals("article")) {

                    action.setArticle(atts.getValue(i));
                }
            }

            this.button.addAction(action);

            // An invalid button is not listed, but it stays in the button field that parseAction
            // reads for its bounds.
            if (this.button.isValid()) {
                this.buttonsPagelinks.add(this.button);
            }

        } catch (Exception e) {

            TWXLogger.error("Error parsing a pagelink ", e);
        }
    }

    /**
     * A web overlay becomes a button with one weboverlay action, which holds the url, popup
     * geometry and display options.
     */
    private void parseWeboverlay(Attributes atts) {

        try {

            this.button = (TWXButton) calcItem(TWXButton.class, atts);

            final TWXAction action = new TWXAction(this.button.getId(), this.button.getTop(),
                    this.button.getBottom(), this.button.getLeft(), this.button.getRight());
            action.setActionWidget("weboverlay");

            for (int i = 0; i < atts.getLength(); i++) {

                String attName = atts.getLocalName(i).toLowerCase(Locale.ENGLISH);

                if (attName.equals("url")) {

                    // Reads the url by name, which gives the same value as the current index, and
                    // passes it through parseUrl.
                    String url = parseUrl(atts.getValue("url"));

                    action.setUrl(url);
                }

                // Popup geometry goes through the same effective-dimension conversion as item
                // bounds. A non-numeric value throws, so the whole overlay is dropped and logged.
                if (attName.equals("xpopup")) {
                    action.setPopupX(TWXPublicationUtil
                            .getEffectiveDimension(Double.parseDouble(atts.getValue(i))));
                }
                if (attName.equals("ypopup")) {
                    action.setPopupY(TWXPublicationUtil
                            .getEffectiveDimension(Double.parseDouble(atts.getValue(i))));
                }
                if (attName.equals("wpopup")) {
                    action.setPopupW(TWXPublicationUtil
                            .getEffectiveDimension(Double.parseDouble(atts.getValue(i))));
                }
                if (attName.equals("hpopup")) {
                    action.setPopupH(TWXPublicationUtil
                            .getEffectiveDimension(Double.parseDouble(atts.getValue(i))));
                }
                // Attribute names were lowercased above, so each camel-case literal is lowercased
                // before comparison as well.
                if (attName.equals("userInteractionAllowed".toLowerCase(Locale.ENGLISH))) {
                    action.setUserInteractionAllowed(parseBoolean(atts.getValue(i)));
                }
                if (attName.equals("scaleToFit".toLowerCase(Locale.ENGLISH))) {
                    action.setScaleToFit(parseBoolean(atts.getValue(i)));
                }
                if (attName.equals("showScrollbars".toLowerCase(Locale.ENGLISH))) {
                    action.setShowScrollbars(parseBoolean(atts.getValue(i)));
                }
                if (attName.equals("showLoadingIndicator".toLowerCase(Locale.ENGLISH))) {
                    action.setShowLoadingIndicator(parseBoolean(atts.getValue(i)));
                }
                if (attName.equals("backgroundColor".toLowerCase(Locale.ENGLISH))) {
                    action.setBackgroundColor(atts.getValue(i));
                }
                if (attName.equals("backgroundOpacity".toLowerCase(Locale.ENGLISH))) {
                    action.setBackgroundOpacity(Double.parseDouble(atts.getValue(i)));
                }
                if (attName.equals("analyticsName".toLowerCase(Locale.ENGLISH))) {
                    action.setAnalyticsName(atts.getValue(i));
                }
            }

            this.button.addAction(action);

            if (this.button.isValid()) {
                this.buttonsWeboverlays.add(this.button);
            }

        } catch (Exception e) {

            TWXLogger.error("Error when parsing a weboverlay element ", e);
        }
    }

    private void parseMovies(Attributes atts) {

        try {

            // Geometry comes from x, y, width and height. Missing geometry throws, and the movie
            // is skipped.
            final TWXMovie movie = (TWXMovie) calcItem(TWXMovie.class, atts);

            for (int i = 0; i < atts.getLength(); i++) {

                String attName = atts.getLocalName(i).toLowerCase(Locale.ENGLISH);

                // An id attribute replaces the id generated by calcItem.
                if (attName.equalsIgnoreCase("id")) {
                    movie.setId(atts.getValue(i));
                }

                // The media location is taken from the attribute named movie.
                if (attName.equalsIgnoreCase("movie")) {
                    movie.setUrl(atts.getValue(i));
                }

                if (attName.equalsIgnoreCase("auto")) {
                    movie.setAutoplay(parseBoolean(atts.getValue(i)));
                }

                if (attName.equalsIgnoreCase("controls")) {
                    movie.setShowControls(parseBoolean(atts.getValue(i)));
                }

                if (attName.equalsIgnoreCase("loop")) {
                    movie.setLoop(parseBoolean(atts.getValue(i)));
                }

                // The delay is parsed as a float. A non-numeric value throws, dropping the whole
                // movie with a log entry.
                if (attName.equalsIgnoreCase("delay")) {
                    movie.setDelay(Float.parseFloat(atts.getValue(i)));
                }

                if (attName.equalsIgnoreCase("fullScreen".toLowerCase(Locale.ENGLISH))) {
                    movie.setPlayFullscreen(parseBoolean(atts.getValue(i)));
                }

                if (attName.equalsIgnoreCase("returnToPosterFrame".toLowerCase(Locale.ENGLISH))) {
                    movie.setReturnToPosterFrame(parseBoolean(atts.getValue(i)));
                }

                if (attName.equalsIgnoreCase("analyticsName".toLowerCase(Locale.ENGLISH))) {
                    movie.setAnalyticsName(atts.getValue(i));
                }
            }

            if (movie.isValid()) {
                this.movies.add(movie);
            }

        } catch (Exception e) {

            TWXLogger.error("Error when parsing a movie element ", e);
        }
    }

    /**
     * The state list is replaced before the try, so states from an earlier multistate are never
     * carried into this one.
     */
    private void parseMultistate(Attributes atts) {

        this.states = new ArrayList<>();

        try {

            this.multistate = (TWXMultistate) calcItem(TWXMultistate.class, atts);

            // The id attribute replaces the generated id, and becomes null when the attribute is
            // absent.
            this.multistate.setId(atts.getValue("id"));

            for (int i = 0; i < atts.getLength(); i++) {

                String attName = atts.getLocalName(i).toLowerCase(Locale.ENGLISH);

                if (attName.equals("showscrollviewindicator".toLowerCase(Locale.ENGLISH))) {
                    this.multistate.setShowScrollViewIndicator(parseBoolean(atts.getValue(i)));
                }
                if (attName.equals("scrollviewindicatoropacity".toLowerCase(Locale.ENGLISH))) {
                    this.multistate
                            .setScrollViewIndicatorOpacity(Double.parseDouble(atts.getValue(i)));
                }
                if (attName.equals("scrollViewIndicatorActiveColor".toLowerCase(Locale.ENGLISH))) {
                    this.multistate.setScrollViewIndicatorActiveColor(atts.getValue(i));
                }
                if (attName.equals("scrollViewIndicatorInactiveColor".toLowerCase(Locale.ENGLISH))) {
                    this.multistate.setScrollViewIndicatorInactiveColor(atts.getValue(i));
                }
                if (attName
                        .equals("scrollViewIndicatorBackgroundColor".toLowerCase(Locale.ENGLISH))) {
                    this.multistate.setScrollViewIndicatorBackgroundColor(atts.getValue(i));
                }
                if (attName.equals("userInteractionAllowed".toLowerCase(Locale.ENGLISH))) {
                    this.multistate.setUserInteractionAllowed(parseBoolean(atts.getValue(i)));
                }
                if (attName.equals("showScrollBars".toLowerCase(Locale.ENGLISH))) {
                    this.multistate.setShowScrollBars(parseBoolean(atts.getValue(i)));
                }
                if (attName.equals("initialSlide".toLowerCase(Locale.ENGLISH))) {
                    this.multistate.setInitialSlide(atts.getValue(i));
                }
                if (attName.equals("transitionStyle".toLowerCase(Locale.ENGLISH))) {
                    this.multistate.setTransitionStyle(atts.getValue(i));
                }
                if (attName.equals("autoPlay".toLowerCase(Locale.ENGLISH))) {
                    this.multistate.setAutoPlay(parseBoolean(atts.getValue(i)));
                }
                if (attName.equals("delay".toLowerCase(Locale.ENGLISH))) {
                    this.multistate.setDelay(Double.parseDouble(atts.getValue(i)));
                }
                if (attName.equals("interval".toLowerCase(Locale.ENGLISH))) {
                    this.multistate.setInterval(Double.parseDouble(atts.getValue(i)));
                }
                if (attName.equals("tapPlayPause".toLowerCase(Locale.ENGLISH))) {
                    this.multistate.setTapPlayPause(parseBoolean(atts.getValue(i)));
                }
                if (attName.equals("loop".toLowerCase(Locale.ENGLISH))) {
                    this.multistate.setLoop(parseBoolean(atts.getValue(i)));
                }
                if (attName.equals("analyticsName".toLowerCase(Locale.ENGLISH))) {
                    this.multistate.setAnalyticsName(atts.getValue(i));
                }
                if (attName.equals("transitionDuration".toLowerCase(Locale.ENGLISH))) {
                    // Reads transitionDuration by name, falling back to 1000 when it is empty: an
                    // empty value gives 1000, and 500 gives 500.
                    this.multistate.setTransitionDuration(parseDoubleAttribute(atts));
                }
                if (attName.equals("allowFullScreen".toLowerCase(Locale.ENGLISH))) {
                    this.multistate.setShowFullscreen(parseBoolean(atts.getValue(i)));
                }
                if (attName.equalsIgnoreCase("fullScreenBackgroundColor")) {
                    this.multistate.setFullScreenBackgroundColor(atts.getValue(i));
                }
            }
        } catch (Exception e) {

            TWXLogger.error("Error when parsing a multistate element ", e);
        }
    }

    /**
     * If the state has no readable geometry, it takes the current multistate's bounds, or zero
     * bounds when there is no multistate, so a state never needs its own position.
     */
    private void parseState(Attributes atts) {

        try {
            this.state = (TWXState) calcItem(TWXState.class, atts);
        } catch (Exception e) {
            if (this.multistate != null) {
                this.state = new TWXState(getId(), this.multistate.getTop(), this.multistate.getBottom(),
                        this.multistate.getLeft(), this.multistate.getRight());
            } else {
                this.state = new TWXState(getId(), 0, 0, 0, 0);
            }
        }

        // Detect addStateToStates
        this.addStateToStates = true;

        // Set for state tag objects
        this.parsingState = true;

        try {
            for (int i = 0; i < atts.getLength(); i++) {

                String attName = atts.getLocalName(i).toLowerCase(Locale.ENGLISH);

                switch (attName) {
                    case "file":
                        // file and full are qualified for the publication's XML type, which the
                        // publication's layout attribute decides. This is why the publication must
                        // be parsed first.
                        this.state.setFile(TWXPublicationUtil.getQualifiedFilename(
                                atts.getValue(i), this.publication.getPublicationXml()));
                        break;
                    case "name":
                        this.state.setName(atts.getValue(i));
                        break;
                    case "full":
                        this.state.setFull(TWXPublicationUtil.getQualifiedFilename(
                                atts.getValue(i), this.publication.getPublicationXml()));
                        break;
                    case "scale":
                        this.state.setScale(Float.parseFloat(atts.getValue(i)));
                        break;
                }
            }
            // Each state overwrites the multistate's fullscreen flag. After the last state, the
            // flag is true only if that state had a non-empty full value, replacing any
            // allowFullScreen attribute.
            this.multistate.setShowFullscreen(this.state.getFull().equals("") ? false : true);
            this.addStateToStates = this.state.isValid();
        } catch (Exception e) {
            TWXLogger.error("Error when parsing a State element", e);
        }
    }

    private void parseWeblinks(Attributes atts) {

        try {

            // A web link becomes a button with one weblink action sharing its id and bounds.
            this.button = (TWXButton) calcItem(TWXButton.class, atts);

            TWXAction action = new TWXAction(this.button.getId(), this.button.getTop(),
                    this.button.getBottom(), this.button.getLeft(), this.button.getRight());

            action.setActionWidget("weblink");

            for (int i = 0; i < atts.getLength(); i++) {

                String attName = atts.getLocalName(i);

                if (attName.equalsIgnoreCase("url")) {
                    String url = parseUrl(atts.getValue(i));

                    action.setUrl(url);
                }
            }

            if (this.button.isValid()) {
                this.buttonsWeblinks.add(this.button);
            }

            this.button.addAction(action);

        } catch (Exception e) {

            TWXLogger.error("Error when parsing a weblink element ", e);
        }
    }

    private void parseWebviewers(Attributes atts) {

        try {

            // Geometry is required. Missing geometry skips the web viewer with a log entry.
            final TWXWebviewer webviewer = (TWXWebviewer) calcItem(TWXWebviewer.class, atts);

            for (int i = 0; i < atts.getLength(); i++) {

                String attName = atts.getLocalName(i);

                if (attName.equalsIgnoreCase("url")) {
                    String url = parseUrl(atts.getValue(i));

                    webviewer.setUrl(url);
                }

                if (attName.equalsIgnoreCase("userInteractionAllowed")) {
                    webviewer.setUserInteractionAllowed(parseBoolean(atts.getValue(i)));
                }

                if (attName.equalsIgnoreCase("transparent")) {
                    webviewer.setTransparent(parseBoolean(atts.getValue(i)));
                }

                if (attName.equalsIgnoreCase("scaleToFit")) {
                    webviewer.setScaleToFit(parseBoolean(atts.getValue(i)));
                }

                if (attName.equalsIgnoreCase("showScrollbars")) {
                    webviewer.setShowScrollbars(parseBoolean(atts.getValue(i)));
                }

                if (attName.equalsIgnoreCase("openLinksInline")) {
                    webviewer.setOpenLinksInline(parseBoolean(atts.getValue(i)));
                }

                if (attName.equalsIgnoreCase("showLoadingIndicator")) {
                    webviewer.setShowLoadingIndicator(parseBoolean(atts.getValue(i)));
                }
            }

            if (webviewer.isValid()) {
                this.webviewers.add(webviewer);
            }

        } catch (Exception e) {

            TWXLogger.error("Error when parsing a webviewer element ", e);
        }
    }

    private void parseScrollables(Attributes atts) {

        try {

            // The routing flag is set only after the geometry is parsed. If calcItem throws, the
            // flag and current scrollable stay as they were.
            this.scrollable = (TWXScrollable) calcItem(TWXScrollable.class, atts);

            // Set for scrollable tag objects
            this.parsingScrollable = true;

            for (int i = 0; i < atts.getLength(); i++) {

                String attName = atts.getLocalName(i);

                if (attName.equalsIgnoreCase("file")) {
                    this.scrollable.setFile(TWXPublicationUtil.getQualifiedFilename(
                            atts.getValue(i), this.publication.getPublicationXml()));
                }

                // Content offsets and sizes go through the same effective-dimension conversion as
                // item bounds.
                if (attName.equalsIgnoreCase("contentX")) {
                    this.scrollable.setContentX(TWXPublicationUtil.getEffectiveDimension(Double
                            .parseDouble(atts.getValue(i))));
                }

                if (attName.equalsIgnoreCase("contentY")) {
                    this.scrollable.setContentY(TWXPublicationUtil.getEffectiveDimension(Double
                            .parseDouble(atts.getValue(i))));
                }

                if (attName.equalsIgnoreCase("contentWidth")) {
                    this.scrollable.setContentW(TWXPublicationUtil.getEffectiveDimension(Double
                            .parseDouble(atts.getValue(i))));
                }

                if (attName.equalsIgnoreCase("contentHeight")) {
                    this.scrollable.setContentH(TWXPublicationUtil.getEffectiveDimension(Double
                            .parseDouble(atts.getValue(i))));
                }

                if (attName.equalsIgnoreCase("showScrollbars")) {
                    this.scrollable.setShowScrollbars(parseBoolean(atts.getValue(i)));
                }

                if (attName.equalsIgnoreCase("enablePaging")) {
                    this.scrollable.setEnablePaging(parseBoolean(atts.getValue(i)));
                }

                if (attName.equalsIgnoreCase("enableZooming")) {
                    this.scrollable.setEnableZooming(parseBoolean(atts.getValue(i)));
                }

                if (attName.equals("analyticsName".toLowerCase(Locale.ENGLISH))) {
                    this.scrollable.setAnalyticsName(atts.getValue(i));
                }
            }

            // An invalid scrollable is not listed, but it is still flagged as current, so child
            // lists inside it are added to it.
            if (this.scrollable.isValid()) {
                this.scrollables.add(this.scrollable);
            }

        } catch (Exception e) {

            TWXLogger.error("Error when parsing a scrollable element", e);
        }
    }

    private void parseAction(Attributes atts) {

        try {

            TWXAction action;

            // The button field is only ever assigned, so once any button-like element has been
            // parsed, an action takes that button's bounds with a new id. Before that, geometry
            // comes from the action's own attributes, or zero bounds when those are missing.
            if (this.button != null) {
                action = new TWXAction(getId(), this.button.getTop(), this.button.getBottom(),
                        this.button.getLeft(), this.button.getRight());
            } else {

                try {
                    action = (TWXAction) calcItem(TWXAction.class, atts);
                } catch (Exception e) {
                    action = new TWXAction(getId(), 0, 0, 0, 0);
                }
            }

            for (int i = 0; i < atts.getLength(); i++) {

                String attName = atts.getLocalName(i);

                if (attName.equalsIgnoreCase("action")) {
                    action.setActionWidget(atts.getValue(i));
                }

                if (attName.equalsIgnoreCase("option")) {
                    action.setOption(atts.getValue(i));
                }

                if (attName.equalsIgnoreCase("slideshow")) {
                    action.setSlideshow(atts.getValue(i));
                }

                if (attName.equalsIgnoreCase("slide")) {
                    action.setSlide(atts.getValue(i));
                }

                // The movie and sound references are parsed as numbers. A non-numeric value drops
                // the action with a log entry.
                if (attName.equalsIgnoreCase("movie")) {
                    action.setMovie(Double.parseDouble(atts.getValue(i)));
                }

                if (attName.equalsIgnoreCase("loop")) {
                    action.setLoop(parseBoolean(atts.getValue(i)));
                }

                if (attName.equalsIgnoreCase("sound")) {
                    action.setSound(Double.parseDouble(atts.getValue(i)));
                }

                if (attName.equalsIgnoreCase("article")) {
                    action.setArticle(atts.getValue(i));
                }

                if (attName.equalsIgnoreCase("page")) {
                    action.setPage(atts.getValue(i));
                }

                // The url is stored exactly as given, without parseUrl.
                if (attName.equalsIgnoreCase("url")) {
                    action.setUrl(atts.getValue(i));
                }
            }

            if (action.isValid()) {

                // Inside a button element, the action joins that button. Otherwise it becomes its
                // own button, built from the action element's geometry or, failing that, the
                // action's bounds, and is added to the actions list.
                if (this.parsingButtons) {
                    this.button.addAction(action);

                } else {
                    try {
                        this.button = (TWXButton) calcItem(TWXButton.class, atts);
                    } catch (Exception e) {
                        this.button = new TWXButton(getId(), action.getTop(), action.getBottom(),
                                action.getLeft(), action.getRight());
                    }

                    this.button.addAction(action);
                    this.buttonsActions.add(this.button);
                }
            }

        } catch (Exception e) {

            TWXLogger.error("Error when parsing a action element", e);
        }
    }

    private void parseSound(Attributes atts) {

        try {

            this.sound = (TWXSound) calcItem(TWXSound.class, atts);

            // The id attribute replaces the generated id, and becomes null when the attribute is
            // absent.
            this.sound.setId(atts.getValue("id"));

            for (int i = 0; i < atts.getLength(); i++) {

                String attName = atts.getLocalName(i);

                if (attName.equalsIgnoreCase("auto")) {
                    this.sound.setAuto(parseBoolean(atts.getValue(i)));
                }

                if (attName.equalsIgnoreCase("loop")) {
                    this.sound.setLoop(parseBoolean(atts.getValue(i)));
                }

                if (attName.equalsIgnoreCase("delay")) {
                    this.sound.setDelay(Float.parseFloat(atts.getValue(i)));
                }

                if (attName.equalsIgnoreCase("movie")) {
                    // The sound's location is read from the attribute named movie.
                    this.sound.setUrl(atts.getValue(i));
                }

                if (attName.equals("analyticsName".toLowerCase(Locale.ENGLISH))) {
                    this.sound.setAnalyticsName(atts.getValue(i));
                }
            }

        } catch (Exception e) {

            TWXLogger.error("Error when parsing a sound element ", e);
        }

        // Validity and uniqueness are checked after the try, so a sound whose attributes failed
        // part-way through can still be added.
        if (this.sound.isValid() && isUnique(this.sounds, this.sound)) {
            this.sounds.add(this.sound);
        }
    }

    /**
     * Treats two sounds as duplicates when their urls match ignoring case and their left and top
     * are equal. Size and playback options are ignored. An empty list always gives true.
     */
    private boolean isUnique(ArrayList<TWXSound> sounds, TWXSound sound) {

        for (TWXSound s : sounds) {

            if (s.getUrl().equalsIgnoreCase(sound.getUrl()) &&
                    s.getLeft() == sound.getLeft() && s.getTop() == sound.getTop()) {
                return false;
            }
        }

        return true;
    }

    private void parseImageSequence(Attributes atts) {

        try {

            final TWXImageSequence sequence = (TWXImageSequence) calcItem(TWXImageSequence.class, atts);

            // Looping defaults to on before the attributes are read, so only an explicit loop
            // value other than yes turns it off.
            sequence.setLoop(true);

            for (int i = 0; i < atts.getLength(); i++) {

                String attName = atts.getLocalName(i);

                if (attName.equalsIgnoreCase("basepath")) {
                    sequence.setBasepath(atts.getValue(i));
                }

                if (attName.equalsIgnoreCase("format")) {
                    sequence.setFormat(atts.getValue(i));
                }

                // The count must be an integer. A decimal or non-numeric value throws and drops
                // the sequence.
                if (attName.equalsIgnoreCase("count")) {
                    sequence.setCount(Integer.parseInt(atts.getValue(i)));
                }

                if (attName.equalsIgnoreCase("reverse")) {
                    sequence.setReverse(parseBoolean(atts.getValue(i)));
                }

                if (attName.equalsIgnoreCase("loop")) {
                    sequence.setLoop(parseBoolean(atts.getValue(i)));
                }

                if (attName.equals("analyticsName".toLowerCase(Locale.ENGLISH))) {
                    sequence.setAnalyticsName(atts.getValue(i));
                }

                if (attName.equalsIgnoreCase("allowSwiping")) {
                    sequence.setAllowSwiping(parseBoolean(atts.getValue(i)));
                }

                if (attName.equalsIgnoreCase("tapPlayPause")) {
                    sequence.setTapPlayPause(parseBoolean(atts.getValue(i)));
                }

                if (attName.equalsIgnoreCase("autoPlay")) {
                    sequence.setAutoPlay(parseBoolean(atts.getValue(i)));
                }

                if (attName.equalsIgnoreCase("interval")) {
                    sequence.setInterval(Float.parseFloat(atts.getValue(i)));
                }

                if (attName.equalsIgnoreCase("delay")) {
                    sequence.setDelay(Float.parseFloat(atts.getValue(i)));
                }
            }

            if (sequence.isValid()) {
                this.sequences.add(sequence);
            }

        } catch (Exception e) {

            TWXLogger.error("Error when parsing a imagesequence element ", e);
        }
    }

    private void parseButtons(Attributes atts) {

        try {

            this.button = (TWXButton) calcItem(TWXButton.class, atts);

            // Set for button tag objects
            this.parsingButtons = true;

            for (int i = 0; i < atts.getLength(); i++) {

                String attName = atts.getLocalName(i);

                // normal is stored as given, while click is qualified for the publication's XML
                // type.
                if (attName.equalsIgnoreCase("normal")) {
                    this.button.setNormal(atts.getValue(i));
                }

                if (attName.equalsIgnoreCase("click")) {
                    this.button.setClick(TWXPublicationUtil.getQualifiedFilename(atts.getValue(i),
                            this.publication.getPublicationXml()));
                }
            }

            if (this.button.isValid()) {
                this.buttons.add(this.button);
            }

        } catch (Exception e) {

            // Failures here are logged at debug level, unlike the other elements.
            TWXLogger.debug("Error when parsing a button element ", e);
        }
    }

    /**
     * Returns the current portrait page when the flag is true, otherwise the current landscape
     * page.
     */
    private TWXPage getLandOrPortrait(boolean addToPortrait) {

        return addToPortrait ? this.portpage : this.landpage;
    }

    /**
     * Both variants return true only for yes in any letter case. Values such as true or 1 give
     * false, and a null value throws.
     */
    private boolean parseBoolean(String attr, Attributes atts) {

        return atts.getValue(attr).toLowerCase(Locale.ENGLISH).equals("yes");
    }

    private boolean parseBoolean(String attr) {

        return attr.toLowerCase(Locale.ENGLISH).equals("yes");
    }

    private String parseUrl(final String url) {

        if (!url.startsWith("goto_") && !url.startsWith("go_to_") &&
                Uri.parse(url).getScheme() == null) {
            return "http://" + url;
        }

        return url;
    }

    /**
     * Geometry helpers read width or w, height or h, x or X, and y or Y, each converted by
     * getEffectiveDimension.
     */
    private double width(final Attributes attr) {

        return TWXPublicationUtil
                .getEffectiveDimension(caseCheck("width", "w", attr));
    }

    private double height(final Attributes attr) {

        return TWXPublicationUtil
                .getEffectiveDimension(caseCheck("height", "h", attr));
    }

    private double x(final Attributes attr) {

        return TWXPublicationUtil
                .getEffectiveDimension(caseCheck("x", "X", attr));
    }

    private double y(final Attributes attr) {

        return TWXPublicationUtil
                .getEffectiveDimension(caseCheck("y", "Y", attr));
    }

    /**
     * The first name wins whenever its value is non-empty. Otherwise the second is parsed: if both
     * are absent, parsing null throws NullPointerException, and an empty value throws
     * NumberFormatException. calcItem callers rely on that throw to fall back.
     */
    private double caseCheck(final String word1, final String word2, final Attributes attr) {

        if (TextUtils.isEmpty(word1) && TextUtils.isEmpty(word2)) {
            return 0;
        }

        final String attr1 = attr.getValue(word1);
        final String attr2 = attr.getValue(word2);

        if (TextUtils.isEmpty(attr1)) {
            return Double.parseDouble(attr2);
        } else {
            return Double.parseDouble(attr1);
        }
    }

    /**
     * Reads transitionDuration by name, so the attribute index is not needed. An empty or missing
     * value gives 1000.
     */
    private double parseDoubleAttribute(final Attributes atts) {

        final String transitionDuration = "transitionDuration";
        final double defVal = 1000;
        final String attr = atts.getValue(transitionDuration);

        if (TextUtils.isEmpty(attr)) {
            return defVal;
        }

        return Double.parseDouble(attr);
    }

    /**
     * Strictly greater than the layout size plus the margin. For a layout of 752, a height of 754
     * is not long and 754.1 is.
     */
    private boolean isLongPage(double height, int layoutHeight) {

        return height > (layoutHeight + LONGPAGE_DETECTION_MARGIN);
    }

    /**
     * Matches only a width of exactly 1024 together with a height of 768 or 748.
     */
    private boolean isiPadXml(final int width, final int height) {

        return width == 1024 && (height == 768 || height == 748);
    }
}
