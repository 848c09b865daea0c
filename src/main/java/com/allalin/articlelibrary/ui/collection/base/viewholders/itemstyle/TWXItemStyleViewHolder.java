/*
 * Builds the view tree of one list cell from a TWXItemStyle. Image layers, text layers, line
 * layers and status text layers become child views of a root ConstraintLayout, each positioned by
 * a ConstraintSet that is filled during the bind and applied once at the end. onBind calls
 * onBindPost, which resets the per-bind counters, walks the layer lists in that fixed order and
 * then detaches whatever pooled views the current item did not use. Image views, line views and
 * text containers sit in pools indexed by counters, so a later bind hands out the same views in
 * the same order; text views are dropped at the start of each bind and created anew. Each text
 * layer gets a container with five vertical slots (top, center-top, center, center-bottom,
 * bottom), its lines are sorted into them around the last vertically centered line, and one of
 * three injected ConstraintSets is applied to the container.
 */
package com.allalin.articlelibrary.ui.collection.base.viewholders.itemstyle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.text.LineBreaker;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXCustomFont;
import com.allalin.articlelibrary.data.room.models.TWXItemStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.room.models.style.TWXBaseLayer;
import com.allalin.articlelibrary.data.room.models.style.TWXColor;
import com.allalin.articlelibrary.data.room.models.style.TWXImageLayer;
import com.allalin.articlelibrary.data.room.models.style.TWXInsets;
import com.allalin.articlelibrary.data.room.models.style.TWXLineLayer;
import com.allalin.articlelibrary.data.room.models.style.TWXTextLayer;
import com.allalin.articlelibrary.data.room.models.style.TWXTextLayout;
import com.allalin.articlelibrary.data.room.models.style.TWXTextLine;
import com.allalin.articlelibrary.data.room.models.style.TWXTextStyle;
import com.allalin.articlelibrary.kits.TWXColorKit;
import com.allalin.articlelibrary.kits.TWXPixelKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.base.TWXTextView;
import com.allalin.articlelibrary.ui.collection.base.adapter.TWXBaseCollectionAdapter;
import com.allalin.articlelibrary.ui.collection.base.decoration.TWXBorderDrawable;
import com.allalin.articlelibrary.util.categories.TWXString;
import com.allalin.pageslibrary.viewholders.base.TWXBaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This ViewHolder creates UI objects for a specific TWXItemStyle. All TextLayers, imageLayers and lineLayers are iterated.
 * UI of a text- image- or lineLayer is created. Styling is skipped when the style equals the previous one.
 * Image views, line views and containers are reused between binds.
 */
public class TWXItemStyleViewHolder extends TWXBaseViewHolder<ConstraintLayout> {

    // Elements
    private final ArrayList<TWXTextView> textViews = new ArrayList<>();
    /**
     * Pool of image views handed out in list order; imageIndex counts how many the current bind
     * has taken, and cleanup detaches and drops every entry from that index on.
     */
    private final ArrayList<ImageView> imageViews = new ArrayList<>();
    /**
     * Line views follow the same pool rule, but only lines with a positive width take an entry.
     */
    private final ArrayList<View> lineViews = new ArrayList<>();
    /**
     * Text-layer containers are pooled as well, but cleanup only detaches the unused ones and
     * keeps them in the list, so their five slot layouts survive for later binds.
     */
    private final ArrayList<ConstraintLayout> constriantLayouts = new ArrayList<>();

    // Optional listener
    private final TWXBaseCollectionAdapter.CollectionAdapterListener listener;

    // ConstraintSets
    private final ConstraintSet centerSet;
    /**
     * These sets are applied to each text container, not to the root: centerSet when a line landed
     * in the center slot, centerButCenterInvisible when only center-top or center-bottom was used,
     * noCenterSet otherwise. They act on the fixed slot ids assigned in onBindContainer.
     */
    private final ConstraintSet noCenterSet;
    private final ConstraintSet centerButCenterInvisible;

    // Item meta
    private TWXItemStyle previousStyle;
    /**
     * Read inside the posted image loads; while it is null every image resolves to an empty path
     * and nothing is loaded.
     */
    private TWXProject project;

    // Indexes (The reuse)
    private int textIndex;
    /**
     * Each counter is both the number of pooled views taken in the current bind and the next free
     * pool position; reset zeroes all four and cleanup trims each pool from its counter.
     */
    private int imageIndex;
    private int lineIndex;
    private int constraintIndex;

    // Helper vars for positioning
    private boolean textLayerHasCenter = false,
                    textLayerHadTop = false,
                    textLayerHadCenterTop = false,
                    textLayerHadCenter = false,
                    textLayerHadCenterBottom = false,
                    textLayerHadBottom = false;

    /// Another helper for positioning
    private int lastCenterIndex = 0;
    /**
     * lastCenterIndex holds the index of the last vertically centered line of the current text
     * layer; prevHadBottom holds whether the previous line with a layout set a bottom margin,
     * which keeps the next bottom-only line from switching slots.
     */
    private boolean prevHadBottom = false;

    /**
     * Slots of the container being bound right now; onBindContainer repoints them, so
     * onBindTextView must only run after onBindContainer for the same layer.
     */
    private LinearLayout topLayout,
            centerTopLayout,
            centerLayout,
            centerBottomLayout,
            bottomLayout;

    public TWXItemStyleViewHolder(Context context, TWXBaseCollectionAdapter.CollectionAdapterListener listener, @NonNull ConstraintSet centerSet, @NonNull ConstraintSet noCenterSet, @NonNull ConstraintSet centerButCenterInvisible, TWXProject project) {
        // A fresh ConstraintLayout is handed to the base class as the root that every bind fills.
        super(context, new ConstraintLayout(context));
        this.listener = listener;
        this.centerSet = centerSet;
        this.noCenterSet = noCenterSet;
        this.centerButCenterInvisible = centerButCenterInvisible;
        this.project = project;
    }

    /**
     * Clears the view before anything new is added. This goes over the TWXItemStyle and creates the layers in the order they are defined in the style.
     * @param item  The item to show
     * @param style The style of the item
     * @param fonts The fonts that are used by the item
     * @param debug Debug mode false/true
     */
    public final void onBind(TWXContentItem item, TWXItemStyle style, List<TWXCustomFont> fonts, boolean debug) {
        // The listener is replaced on every bind so a click reports the item of this bind, not an
        // item bound earlier to the same holder; a null listener makes clicks do nothing.
        baseView.setOnClickListener(view -> {
            if (listener != null) listener.onContentItemClicked(item);
        });

        // A null style colour falls back to transparent through toColor.
        baseView.setBackgroundColor(toColor(style.getBackgroundColor(), Color.TRANSPARENT));

        // A new, empty set collects only the constraints written during this bind.
        ConstraintSet set = new ConstraintSet();
        // Equality goes through TWXItemStyle.equals; the first bind always styles because
        // previousStyle starts null.
        boolean skipStyle = (previousStyle != null && style.equals(previousStyle));

        onBindPost(item, style, set, skipStyle, style.getTextLayers(), style.getImageLayers(), style.getLineLayers(), style.getStatusLayers(), item.getTextLibrary(), fonts, debug);

        // Skipped together with the styling, so the reused views keep the constraints from the
        // last full bind.
        if (!skipStyle) set.applyTo(baseView);
        // Stored after the bind so the next onBind compares against this style.
        previousStyle = style;
    }

    /**
     * The actual layering of the TWXItemStyle
     *
     * @param item          The item
     * @param style         The style
     * @param set           The ConstraintSet
     * @param skipStyle     SkipStyling properties if the style didn't change
     * @param textLayers    A List of TextLayers
     * @param imageLayers   A List of ImageLayers
     * @param lineLayers    A List of LineLayers
     * @param statusLayers  A List of status TextLayers
     * @param textLibrary   Mappings to strings used to override any occurence in a textString
     * @param fonts         Fonts used by the item needed to draw this layer
     * @param debugMode     Debug colors
     */
    protected void onBindPost(TWXContentItem item, TWXItemStyle style, ConstraintSet set, boolean skipStyle, @Nullable final List<TWXTextLayer> textLayers, @Nullable final List<TWXImageLayer> imageLayers, @Nullable final List<TWXLineLayer> lineLayers, @Nullable final List<TWXTextLayer> statusLayers, Map<String, String> textLibrary, List<TWXCustomFont> fonts, boolean debugMode) {
        // Counters and per-layer flags are zeroed before any layer is bound, since every pool
        // lookup starts from them; the text cleanup that follows then runs with textIndex zero, so
        // every text view is detached and dropped and each bind builds new ones.
        reset();

        // Text
        cleanUpView(textViews, textIndex, true);

        // Images are added first, so containers, lines and status text added afterwards come later
        // among the root's children and draw above them.
        onBindTWXImageLayers(imageLayers, skipStyle, item, set, debugMode);

        // Text layers and status layers share the container pool and its counter, so status
        // containers continue where the text layers stopped.
        onBindTWXTextLayers(textLayers, fonts, skipStyle, textLibrary, set, debugMode);

        onBindTWXLineLayers(lineLayers, set, skipStyle);

        onBindTWXTextLayers(statusLayers, fonts, skipStyle, textLibrary, set, debugMode);

        // Trims the pools past what this bind used, so views left over from an item with more
        // layers disappear.
        cleanup();
    }

    /**
     * Set the images of the ItemStyle
     *
     * @param layers        List of ImageLayers
     * @param skipStyle     If style is equal to previous item
     * @param item          The item
     * @param set           The constraintSet
     * @param debugMode     Debug colors
     */
    protected void onBindTWXImageLayers(final List<TWXImageLayer> layers, boolean skipStyle, TWXContentItem item, ConstraintSet set, boolean debugMode) {
        // A null list binds nothing; onBindImageView itself ignores layers that have no image.
        if (layers != null) {
            for (TWXImageLayer layer : layers) {
                onBindImageView(skipStyle, layer, baseView, item, set, debugMode);
            }
        }
    }

    /**
     * Main method that controls setting the textLayers.
     *
     * @param layers        List of TextLayers
     * @param fonts         Font used by the item
     * @param skipStyle     If style is equal to previous item
     * @param textLibrary   Extra strings
     * @param set           ConstraintSet
     * @param debugMode     DebugColors
     */
    protected void onBindTWXTextLayers(final List<TWXTextLayer> layers, List<TWXCustomFont> fonts, boolean skipStyle, Map<String, String> textLibrary, ConstraintSet set, boolean debugMode) {
        if (layers != null) {
            for (TWXTextLayer layer : layers) {
                // Fetching the container also repoints the five slot fields at its children, and
                // the lines below are placed into those slots.
                ConstraintLayout container = onBindContainer(skipStyle, layer, set, debugMode);

                // The flags decide which ConstraintSet this layer's container gets, so values from
                // the previous layer must not carry over.
                textLayerHasCenter = false;
                textLayerHadTop = false;
                textLayerHadCenterTop = false;
                textLayerHadCenter = false;
                textLayerHadCenterBottom = false;
                textLayerHadBottom = false;

                lastCenterIndex = 0;
                prevHadBottom = false;
                // Without text lines no ConstraintSet is applied to the container and no slot is
                // hidden.
                if (layer.getTextLines() != null) {
                    /*
                       Check if this textLayer has a centered textLine. Remember which one is the last centered textLine.
                       lastCenterIndex keeps track of the last Textline that has a center position
                       prevHadBottom keeps track if the previous element is determined by bottom constraints giving the
                       next textLine the 'offset'
                     */
                    for (int i = 0; i < layer.getTextLines().size(); i++) {
                        // Only lines with a layout can be centered; the loop keeps overwriting
                        // lastCenterIndex, so it ends at the last centered line.
                        if (layer.getTextLines().get(i).getLayout() != null && layer.getTextLines().get(i).getLayout().getCenterVertically()) {
                            textLayerHasCenter = true;
                            lastCenterIndex = i;
                        }
                    }

                    // Set individual textLines
                    for (int i = 0; i < layer.getTextLines().size(); i++) {
                        onBindTextView(layer.getTextLines().get(i), textLibrary, fonts, i, debugMode);
                    }


                    // A centered line whose string is null still sets textLayerHadCenter, so it
                    // also selects centerSet.
                    if (textLayerHadCenter) {
                        centerSet.applyTo(container);
                    } else if ((textLayerHadCenterBottom || textLayerHadCenterTop)) {
                        centerButCenterInvisible.applyTo(container);
                    } else {
                        noCenterSet.applyTo(container);
                    }

                    // Set invisible when not used
                    if (!textLayerHadCenterTop) centerTopLayout.setVisibility(View.GONE);
                    // Unused outer slots are set GONE so they take no space; the center slot is
                    // not hidden here.
                    if (!textLayerHadCenterBottom) centerBottomLayout.setVisibility(View.GONE);
                    if (!textLayerHadBottom) bottomLayout.setVisibility(View.GONE);
                    if (!textLayerHadTop) topLayout.setVisibility(View.GONE);

                }
            }
        }
    }

    /**
     * Binds each line layer in order into the root; a null list binds nothing.
     */
    protected void onBindTWXLineLayers(final List<TWXLineLayer> layers, ConstraintSet set, boolean skipStyle) {
        if (layers != null) {
            for (TWXLineLayer layer : layers) {
                onBindLineView(skipStyle, layer, baseView, set);
            }
        }
    }

    /// Reset indexes and position count
    protected void reset() {
        textIndex = 0;
        imageIndex = 0;
        lineIndex = 0;
        constraintIndex = 0;

        // The per-layer flags are zeroed here too, and onBindTWXTextLayers zeroes them again for
        // each layer.
        textLayerHasCenter = false;
        textLayerHadTop = false;
        textLayerHadCenterTop = false;
        textLayerHadCenter = false;
        textLayerHadCenterBottom = false;
        textLayerHadBottom = false;

        lastCenterIndex = 0;
        prevHadBottom = false;
    }

    /// Cleanup unused views
    protected void cleanup() {
        // Text
        cleanUpView(textViews, textIndex, true);

        // Lines
        cleanUpView(lineViews, lineIndex, true);

        // Images
        cleanUpView(imageViews, imageIndex, true);

        // Constraint layouts
        cleanUpView(constriantLayouts, constraintIndex, false);
    }

    /**
     * Recycle or add a LineView
     *
     * @param skipStyle     If item has same style as previous item
     * @param layer         The Line layer
     * @param layout        Main container
     * @param set           ConstraintSet
     * @return              The view for a line
     */
    private View onBindLineView(boolean skipStyle, TWXLineLayer layer, ConstraintLayout layout, ConstraintSet set) {
        // Stays null, and is returned as null, for layers whose width is zero or below; those
        // layers take no pool entry.
        View v = null;
        if (layer.getLineWidth() > 0) {
            // The pooled view at the current index is reused, so the same layer position keeps the
            // same view id across binds.
            if (lineIndex < lineViews.size()) {
                v = lineViews.get(lineIndex);
            } else {
                v = new View(context);
                // A generated id is needed because the ConstraintSet addresses views by id.
                v.setId(View.generateViewId());

                lineViews.add(v);
            }

            // A view can have only one parent, so it is detached first and then appended to the
            // root after the views already added.
            if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
            layout.addView(v);

            if (!skipStyle) {
                // View
                if (layer.getLinePosition() != null) {
                    // The four flags come from comparing linePosition with left, right, top and
                    // bottom in turn, so at most one is true; any other value, like the null
                    // branch, flags none.
                    v.setBackground(new TWXBorderDrawable(Color.TRANSPARENT, toColor(layer.getLineColor(), Color.BLACK), toPx(layer.getLineWidth()),
                                                          layer.getLinePosition().equals("left"),
                                                          layer.getLinePosition().equals("right"),
                                                          layer.getLinePosition().equals("top"),
                                                          layer.getLinePosition().equals("bottom")));
                } else {
                    v.setBackground(new TWXBorderDrawable(Color.TRANSPARENT, toColor(layer.getLineColor(), Color.BLACK), toPx(layer.getLineWidth()),
                            false,
                            false,
                            false,
                            false));
                }

                // Margins
                TWXInsets padding = layer.getPadding();

                // The layer's padding becomes ConstraintSet margins, not view padding, so it
                // offsets the line inside the root; each side is set only when it is given.
                if (padding != null) {
                    if (padding.getLeft() != null) {
                        set.setMargin(v.getId(), ConstraintSet.START, toPx(padding.getLeft()));
                    }

                    if (padding.getRight() != null) {
                        set.setMargin(v.getId(), ConstraintSet.END, toPx(padding.getRight()));
                    }

                    if (padding.getBottom() != null) {
                        set.setMargin(v.getId(), ConstraintSet.BOTTOM, toPx(padding.getBottom()));
                    }

                    if (padding.getTop() != null) {
                        set.setMargin(v.getId(), ConstraintSet.TOP, toPx(padding.getTop()));
                    }
                }

                // Constraints
                layoutLayer(layer, v.getId(), set);
            }

            // Only drawn lines are counted, which keeps the pool order matched to the drawn
            // layers.
            lineIndex++;
        }

        return v;
    }

    /**
     * Linear search over fonts by id that returns the first match, or null when the list is null
     * or nothing matches.
     */
    private TWXCustomFont getCustomFont(String id, List<TWXCustomFont> fonts) {
        if (fonts == null) return null;

        for(TWXCustomFont cf : fonts) {
            if (cf.getId().equals(id)) return cf;
        }

        return null;
    }


    /**
     * Recycle or add a Imageview
     *
     * @param skipStyle     If item has same style as previous item
     * @param layer         The Image layer
     * @param layout        Main container
     * @param item          The item
     * @param set           ConstraintSet
     * @param debugMode     Use debug in debug mode
     * @return              The view for an image
     */
    private ImageView onBindImageView(boolean skipStyle, TWXImageLayer layer, ConstraintLayout layout, TWXContentItem item, ConstraintSet set, boolean debugMode) {
        ImageView v = null;

        // Layers without an image reference get no view and use no pool slot.
        if (layer.getImage() != null) {
            if (imageIndex < imageViews.size()) {
                v = imageViews.get(imageIndex);
            } else {
                v = new ImageView(context);
                v.setId(View.generateViewId());

                imageViews.add(v);
            }

            if (v.getParent() != null) ((ConstraintLayout) v.getParent()).removeView(v);
            layout.addView(v);
            // Clears the previous item's drawable at once, so a reused view shows nothing until
            // the new load finishes.
            v.setImageDrawable(null);

            final ImageView target = v;

            // Load after layout so the view size is known
            v.post(() -> {
                // Runs after the view is laid out, so width and height reflect the size the
                // constraints produced. The path is empty when the item lacks this image or no
                // project is set; the second argument is the negation of the project's offline
                // flag.
                final String img = item.hasImage(layer.getImage()) ?
                                        ((project == null) ?
                                                "" : item.getImage(layer.getImage(), !project.isOfflineMode(), target.getWidth(), target.getHeight())) : "";

                if (!img.isEmpty()) {
                    try {
                        RequestCreator r = Picasso.get().load(img);

                        // Every mode loads with centerInside except scaleAspectFill, which crops;
                        // unknown modes take the default branch, and the scale type set on the
                        // view decides how the loaded bitmap is shown.
                        switch (layer.getContentMode()) {
                            case "center":
                                r.centerInside();
                                target.setScaleType(ImageView.ScaleType.CENTER);
                            break;

                            case "scaleToFill":
                                r.centerInside();
                                target.setScaleType(ImageView.ScaleType.FIT_XY);
                            break;

                            case "scaleAspectFit":
                            default:
                                r.centerInside();
                                target.setScaleType(ImageView.ScaleType.CENTER);
                            break;

                            case "scaleAspectFill":
                                r.centerCrop();
                                target.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            break;
                        }

                        // The resize target is the content box, the view size minus its padding;
                        // e.g. 200 by 100 with 8 padding on every side gives 184 by 84.
                        int width = target.getWidth() - target.getPaddingLeft() - target.getPaddingRight();
                        int height = target.getHeight() - target.getPaddingTop() - target.getPaddingBottom();

                        // A content size of zero or less, such as a view that was never laid out,
                        // skips the load entirely.
                        if (width > 0 && height > 0) {
                            r.resize(width, height).into(target);
                        }

                    } catch (Exception e) {
                        // Errors while setting up the load are logged and the view stays empty.
                        TWXLogger.error(e);
                    }
                }
            });

            // The background is set before setPadding, which reads it, so this order decides
            // whether a border adds to the padding.
            if (!skipStyle) {
                // View

                if (debugMode) {
                    // The blue debug border is marked inner, so setPadding does not add its width
                    // to the padding.
                    v.setBackground(debugDrawable(toColor(layer.getBackgroundColor(), Color.TRANSPARENT), Color.BLUE));
                } else {
                    v.setBackgroundColor(toColor(layer.getBackgroundColor(), Color.TRANSPARENT));
                }

                // Padding
                setPadding(v, layer.getPadding());

                // Constraints
                layoutLayer(layer, v.getId(), set);
            }

            imageIndex++;
        }

        return v;
    }

    /**
     * Builds a border on all four sides marked as inner, so setPadding ignores its width.
     */
    private Drawable debugDrawable(int backgroundColor, int borderColor) {
        if (Color.alpha(backgroundColor) == 0) {
            // A fully transparent background is replaced by a random colour whose alpha is limited
            // by the mask; e.g. an opaque random colour ends up with alpha 0x55.
            TWXBorderDrawable outerBorder = new TWXBorderDrawable(TWXColorKit.randomColor() & 0x55FFFFFF, borderColor, 3, true,
                    true,
                    true,
                    true);
            outerBorder.setInnerBorder(true);
            return outerBorder;
        } else {
            TWXBorderDrawable outerBorder = new TWXBorderDrawable(backgroundColor, borderColor, 3, true,
                    true,
                    true,
                    true);
            outerBorder.setInnerBorder(true);

            return outerBorder;
        }
    }


    /*
     * TEXT
     */

    /**
     * Recycle or add a TextView.
     * Transforms string
     * @param textLine      TextLine object
     * @param textLibrary   Additional string that could be added
     * @param fonts         Fonts used by the item
     * @param positionIndex Index in layer array
     * @param debugMode     Use debug draw mode
     * @return              The TextView, or null when the line has no text
     */
    private TextView onBindTextView(TWXTextLine textLine, Map<String, String> textLibrary, List<TWXCustomFont> fonts, int positionIndex, boolean debugMode) {
        final TWXTextView v;

        String text = textLine.getText();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The raw text is first remapped through textLibrary; a null result means the line gets no
        // view at all.
        String string = TWXString.remapString(text, textLibrary);

        // Within one bind textIndex always equals the pool size, and the pool was emptied at the
        // start of onBindPost, so this always creates a new TWXTextView.
        if (string != null) {
            if (textIndex < textViews.size()) {
                v = textViews.get(textIndex);
            } else {
                v = new TWXTextView(context);
                v.setId(View.generateViewId());

                textViews.add(v);
            }

            // Apply custom text transform. Default 'none'
            if (textLine.getStyle() != null && textLine.getStyle().getTextTransform() != null) {
                // Any other transform value leaves the string unchanged.
                switch (textLine.getStyle().getTextTransform()) {
                    case "uppercase":
                        string = string.toUpperCase();
                        break;

                    case "lowercase":
                        string = string.toLowerCase();
                        break;

                    case "titlecase":
                        string = TWXString.toTitleCase(string);
                        break;
                    }
            }

            // Set the text of the view
            if (string.trim().isEmpty()) {
                // Whitespace-only text is replaced by a single space so the view keeps one line of
                // height; INVISIBLE still takes layout space, unlike GONE.
                v.setVisibility(View.INVISIBLE);
                v.setText(" ");
            } else {
                v.setText(string);
            }

            // The default is 16sp in pixels, truncated to an int; a font size in the style
            // replaces it.
            int fontSize = spToPx(16);

            if (textLine.getStyle() != null) {
                TWXTextStyle style = textLine.getStyle();

                // Set the background drawable
                if (debugMode) {
                    // The background is set before setPadding below, which adds the border widths
                    // of a non-inner TWXBorderDrawable to the padding.
                    v.setBackground(debugDrawable(toColor(style.getBackgroundColor(), Color.TRANSPARENT), Color.RED));
                } else {
                    // The border colour falls back to black, and the four has-border flags pick
                    // which edges are drawn.
                    v.setBackground(new TWXBorderDrawable(toColor(style.getBackgroundColor(), Color.TRANSPARENT), toColor(style.getBorderColor(), Color.BLACK),
                                                                            toPx(style.getBorderWidth()), style.isHasLeftBorder(), style.isHasRightBorder(), style.isHasTopBorder(), style.isHasBottomBorder()));
                }

                v.setTextColor(toColor(style.getTextColor(), Color.BLACK));

                if (style.getFont() != null) {
                    if (style.getFont().getSize() != null) {
                        fontSize = spToPx(style.getFont().getSize().floatValue());
                    }

                    // A custom font with a matching id wins; otherwise words in the id pick a
                    // system family.
                    TWXCustomFont font = getCustomFont(style.getFont().getId(), fonts);

                    if (font != null) {
                        v.setTypeface(font.getTypeface(context));
                    } else {
                        // The checks run in the order thin, light, medium, bold, black, so the
                        // first word found wins; an id containing both light and bold gets the
                        // light family. Italic combines with each family, and with bold it gives
                        // BOLD_ITALIC.
                        boolean isItalic = style.getFont().getId().contains("italic");

                        if (style.getFont().getId().contains("thin")) {
                            v.setTypeface(Typeface.create("sans-serif-thin", isItalic ? Typeface.ITALIC : Typeface.NORMAL));
                        } else if (style.getFont().getId().contains("light")) {
                            v.setTypeface(Typeface.create("sans-serif-light", isItalic ? Typeface.ITALIC : Typeface.NORMAL));
                        } else if (style.getFont().getId().contains("medium")) {
                            v.setTypeface(Typeface.create("sans-serif-medium", isItalic ? Typeface.ITALIC : Typeface.NORMAL));
                        } else if (style.getFont().getId().contains("bold")) {
                            v.setTypeface(Typeface.create("sans-serif", isItalic ? Typeface.BOLD_ITALIC : Typeface.BOLD));
                        } else if (style.getFont().getId().contains("black")) {
                            v.setTypeface(Typeface.create("sans-serif-black", isItalic ? Typeface.ITALIC : Typeface.NORMAL));
                        }  else {
                            v.setTypeface(Typeface.create("sans-serif", isItalic ? Typeface.ITALIC : Typeface.NORMAL));
                        }
                    }



                } else {
                    // A style without a font resets the view to the default typeface.
                    v.setTypeface(Typeface.DEFAULT);
                }

                // Text alignment
                if (style.getTextAlignment() != null) {
                    switch (style.getTextAlignment()) {
                        case "justify":
                            // Justify keeps start alignment and adds inter-word justification,
                            // which only exists from API 26 (O); older devices show plain
                            // start-aligned text.
                            v.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                v.setJustificationMode(LineBreaker.JUSTIFICATION_MODE_INTER_WORD);
                            }

                            break;

                        case "left":
                            v.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                v.setJustificationMode(LineBreaker.JUSTIFICATION_MODE_NONE);
                            }

                            break;

                        case "right":
                            v.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                v.setJustificationMode(LineBreaker.JUSTIFICATION_MODE_NONE);
                            }

                            break;

                        case "center":
                            v.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                v.setJustificationMode(LineBreaker.JUSTIFICATION_MODE_NONE);
                            }

                            break;

                        default:
                            v.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                v.setJustificationMode(LineBreaker.JUSTIFICATION_MODE_NONE);
                            }

                            break;
                    }
                } else {
                    v.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        v.setJustificationMode(LineBreaker.JUSTIFICATION_MODE_NONE);
                    }
                }

                // Only the multiplier is applied; the extra spacing is zero.
                v.setLineSpacing(0, (float)style.getLineHeightMultiple());
            } else {
                // Without a style the text falls back to a transparent background, black text,
                // inherited alignment, normal line spacing and the default typeface.
                v.setBackgroundColor(Color.TRANSPARENT);

                v.setTextColor(Color.BLACK);
                v.setTextAlignment(View.TEXT_ALIGNMENT_INHERIT);
                v.setLineSpacing(0, 1);

                v.setTypeface(Typeface.DEFAULT);
            }

            if (textLine.getLayout() != null) {
                TWXTextLayout layout = textLine.getLayout();
                // Text padding is the layout padding plus the border width of the background set
                // above.
                setPadding(v, layout.getPadding());

                boolean leftMargin = false,
                        rightMargin = false,
                        topMargin = false,
                        bottomMargin = false;

                // Margins go into the LinearLayout params inside the slot; the flags record which
                // sides were given, even a side whose value is zero.
                if (layout.getMargins() != null) {
                    TWXInsets margins = layout.getMargins();

                    if (margins.getLeft() != null) {
                        params.leftMargin = toPx(margins.getLeft());
                        leftMargin = true;
                    }

                    if (margins.getRight() != null) {
                        params.rightMargin =  toPx(margins.getRight());
                        rightMargin = true;
                    }

                    if (margins.getBottom() != null) {
                        params.bottomMargin = toPx(margins.getBottom());
                        bottomMargin = true;
                    }

                    if (margins.getTop() != null) {
                        params.topMargin = toPx(margins.getTop());
                        topMargin = true;
                    }
                }

                // Margins on both sides center the view and give it the slot's full width so the
                // margins inset it; a right margin alone aligns it to the end, and otherwise it
                // sits at the start. Horizontal centering overrides this and keeps the width
                // wrapped.
                if (!layout.getCenterHorizontally()) {
                    params.gravity = (rightMargin && leftMargin) ? Gravity.CENTER_HORIZONTAL : (rightMargin) ? Gravity.END : Gravity.START;
                } else {
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                }

                if (leftMargin && rightMargin && !layout.getCenterHorizontally()) {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                if (!layout.getCenterVertically() && (!textLayerHadCenter || positionIndex > lastCenterIndex)) {
                    /*
                    Check if this layer has a centered textLine.
                    Previous element is centered.

                    If the previous element is parent aligned (top or bottom)
                    it could be pushed down by using bottom constraint
                    */

                    if (textLayerHasCenter) {
                        // Before the first centered line, lines go to top, or to center-top when
                        // they have only a bottom margin and the previous line had none; once
                        // center-top is used, every later line before the center stays there.
                        if (!textLayerHadCenter) {
                            if ((bottomMargin && !topMargin && !prevHadBottom) || textLayerHadCenterTop) {
                                recycleTextViewIfNeeded(v, centerTopLayout);
                                textLayerHadCenterTop = true;
                            } else {
                                recycleTextViewIfNeeded(v, topLayout);
                                textLayerHadTop = true;
                            }
                        } else {
                            // After the last centered line the rule mirrors: lines go to
                            // center-bottom until one has only a bottom margin and follows a line
                            // without one, and from then on to bottom.
                            if ((bottomMargin && !topMargin && !prevHadBottom) || textLayerHadBottom) {
                                recycleTextViewIfNeeded(v, bottomLayout);
                                textLayerHadBottom = true;
                            } else {
                                recycleTextViewIfNeeded(v, centerBottomLayout);
                                textLayerHadCenterBottom = true;
                            }
                        }
                    } else {
                        // With no centered line in the layer only top and bottom are used,
                        // switching by the same bottom-margin rule.
                        if ((bottomMargin && !topMargin && !prevHadBottom) || textLayerHadBottom) {
                            recycleTextViewIfNeeded(v, bottomLayout);
                            textLayerHadBottom = true;
                        } else {
                            textLayerHadTop = true;
                            recycleTextViewIfNeeded(v, topLayout);
                        }
                    }


                } else {
                    recycleTextViewIfNeeded(v, centerLayout);
                    textLayerHadCenter = true;
                }

                // Null or zero means no line limit; with a limit, overflow is cut with an ellipsis
                // at the end.
                if (layout.getNumberOfLines() == null || layout.getNumberOfLines() == 0) {
                    v.setMaxLines(Integer.MAX_VALUE);
                } else {
                    v.setMaxLines(layout.getNumberOfLines());
                }

                // Recorded only for lines with a layout; a line without one leaves the previous
                // value.
                prevHadBottom = bottomMargin;
            } else {
                // Without a layout only the border widths remain as padding.
                setPadding(v, null);
                v.setMaxLines(Integer.MAX_VALUE);
            }

            // fontSize is already in pixels, so it is set in px units to avoid scaling it a second
            // time.
            v.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            v.setEllipsize(TextUtils.TruncateAt.END);

            // These params replace any earlier ones and take effect in whichever slot the view was
            // added to.
            v.setLayoutParams(params);
            textIndex++;
        } else {
            v = null;
            // A centered line without text still counts as filling the center, so the lines after
            // it fall below it.
            if (textLine.getLayout() != null && textLine.getLayout().getCenterVertically()) {
                textLayerHadCenter = true;
            }
        }

        return v;
    }

    /**
     * Check to reinstall the textview in a layout in order to position it
     * @param textView The TextView
     * @param ll The layout to secure it in
     */
    private void recycleTextViewIfNeeded(TextView textView, ViewGroup ll) {
        // Android allows a view only one parent, so the view is removed from its old parent before
        // it is added to the slot.
        if (textView.getParent() != null) {
            ((ViewGroup) textView.getParent()).removeView(textView);
            ll.addView(textView);
        } else {
            ll.addView(textView);
        }
    }

    /**
     * Recycle or add a Container (Constraintlayout)
     * @param skipStyle If item has same style as previous item
     * @param layer     TextLayer to get styledata from
     * @param set       ConstraintSet
     * @param debugMode Show debugcolors
     * @return          Constraintlayout
     */
    private ConstraintLayout onBindContainer(boolean skipStyle, TWXTextLayer layer, ConstraintSet set, boolean debugMode) {
        ConstraintLayout constraintLayout;

        // A pooled container's slots are found by their fixed ids; the same ids repeat in every
        // container, so the lookup is scoped to this one.
        if (constraintIndex < constriantLayouts.size()) {
            constraintLayout = constriantLayouts.get(constraintIndex);

            centerTopLayout = constraintLayout.findViewById(R.id.center_top_container);
            centerBottomLayout = constraintLayout.findViewById(R.id.center_bottom_container);
            centerLayout = constraintLayout.findViewById(R.id.center_container);
            topLayout = constraintLayout.findViewById(R.id.top_container);
            bottomLayout = constraintLayout.findViewById(R.id.bottom_container);
        } else {
            constraintLayout = new ConstraintLayout(context);
            constraintLayout.setId(View.generateViewId());

            centerTopLayout = new LinearLayout(context);
            centerTopLayout.setId(R.id.center_top_container);
            // Center-top and bottom stack their lines against their own bottom edge; the other
            // slots stack from the top.
            centerTopLayout.setGravity(Gravity.BOTTOM);
            centerTopLayout.setOrientation(LinearLayout.VERTICAL);

            centerBottomLayout = new LinearLayout(context);
            centerBottomLayout.setId(R.id.center_bottom_container);
            centerBottomLayout.setOrientation(LinearLayout.VERTICAL);

            centerLayout = new LinearLayout(context);
            centerLayout.setId(R.id.center_container);
            centerLayout.setOrientation(LinearLayout.VERTICAL);

            topLayout = new LinearLayout(context);
            topLayout.setId(R.id.top_container);
            topLayout.setOrientation(LinearLayout.VERTICAL);

            bottomLayout = new LinearLayout(context);
            bottomLayout.setOrientation(LinearLayout.VERTICAL);
            bottomLayout.setGravity(Gravity.BOTTOM);
            bottomLayout.setId(R.id.bottom_container);

            // Slots are added with zero (match-constraint) width and wrapped height; the
            // ConstraintSet applied later decides where they go.
            constraintLayout.addView(topLayout, new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));
            constraintLayout.addView(centerTopLayout, new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));
            constraintLayout.addView(centerLayout, new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));
            constraintLayout.addView(centerBottomLayout, new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));
            constraintLayout.addView(bottomLayout, new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));

            constriantLayouts.add(constraintLayout);
        }

        // Removing and re-adding puts the container last among the root's children, so it draws
        // above earlier layers; removing a view that is not a child has no effect.
        baseView.removeView(constraintLayout);
        baseView.addView(constraintLayout);

        // Debug mode outlines each slot and the container in distinct colours, using inner borders
        // that add no padding.
        if (debugMode) {
            topLayout.setBackground(debugDrawable(android.graphics.Color.TRANSPARENT, 0xFFFFFF00));
            centerTopLayout.setBackground(debugDrawable(android.graphics.Color.TRANSPARENT, 0xFFFF00FF));
            centerLayout.setBackground(debugDrawable(android.graphics.Color.TRANSPARENT, TWXColorKit.parseColor("#800080")));
            centerBottomLayout.setBackground(debugDrawable(android.graphics.Color.TRANSPARENT, TWXColorKit.parseColor("#ffc3a0")));
            bottomLayout.setBackground(debugDrawable(android.graphics.Color.TRANSPARENT, TWXColorKit.parseColor("#ffa5ff")));
            constraintLayout.setBackground(debugDrawable(toColor(layer.getBackgroundColor(), android.graphics.Color.TRANSPARENT), TWXColorKit.parseColor("#065535")));
        } else {
            // Outside debug mode the slot backgrounds are cleared, so the setPadding calls below
            // see no border and reset slot padding to zero.
            centerTopLayout.setBackground(null);
            centerBottomLayout.setBackground(null);
            centerLayout.setBackground(null);
            topLayout.setBackground(null);
            bottomLayout.setBackground(null);
            constraintLayout.setBackgroundColor(toColor(layer.getBackgroundColor(), android.graphics.Color.TRANSPARENT));
        }

        if (!skipStyle) {
            setPadding(centerTopLayout, null);
            setPadding(centerBottomLayout, null);
            setPadding(centerLayout, null);
            setPadding(topLayout, null);
            setPadding(bottomLayout, null);

            // The container's padding is just the layer padding, since its plain colour background
            // adds no border width.
            setPadding(constraintLayout, layer.getPadding());
            layoutLayer(layer, constraintLayout.getId(), set);
        }

        // Counted on every call, so even a layer without text lines uses up a container.
        constraintIndex++;
        return constraintLayout;
    }

    /*
     * Layer properties
     */

    /**
     * Get an ID for a layer and add the layoutparams to the viewlayer
     * @param layer     A TextLayer, ImageLayer or LineLayer
     * @param viewId    ViewID to connect
     * @param set       ConstraintSet
     */
    private void layoutLayer(TWXBaseLayer layer, int viewId, ConstraintSet set) {
        // A switch on a null String throws NullPointerException, so a missing position is set to
        // empty on the layer object itself and then takes the default case.
        if (layer.getPosition() == null) {
            layer.setPosition("");
        }

        // All four edges are tied to the parent so the bias can push the view to one side within
        // it.
        set.connect(viewId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        set.connect(viewId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);

        set.connect(viewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(viewId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

        switch (layer.getPosition()) {
            // Example: right with relativeSize 0.3 gives 30 percent of the parent width, a
            // match-constraint height spanning top to bottom, and a bias of 1 that moves it to the
            // end.
            case "right":
                set.constrainHeight(viewId, 0);
                set.constrainPercentWidth(viewId, (float) layer.getRelativeSize());
                set.setHorizontalBias(viewId, 1f);
                break;

            case "bottom":
                set.constrainWidth(viewId, 0);
                set.constrainPercentHeight(viewId, (float) layer.getRelativeSize());
                set.setVerticalBias(viewId, 1f);
                break;

            case "top":
                set.constrainWidth(viewId, 0);
                set.constrainPercentHeight(viewId, (float) layer.getRelativeSize());
                set.setVerticalBias(viewId, 0f);
                break;

            case "left":
            // Unknown or empty positions, including the null case above, are laid out like left.
            default:
                set.constrainHeight(viewId, 0);
                set.constrainPercentWidth(viewId, (float) layer.getRelativeSize());
                set.setHorizontalBias(viewId, 0f);
                break;
        }
    }

    /**
     * Set padding on a view. If a border drawabler is used it will add this padding to that view. Additionally
     * you can add padding to a view by supplying a TWXInsets object that contains the padding.
     *
     * @param v         The view to apply padding to
     * @param padding   Padding in globaal points. Will be converted to pixels.
     */
    private void setPadding(View v, TWXInsets padding) {
        // Values are summed in the insets' units and converted once by toPx at the end.
        double left = 0, right = 0, top = 0, bottom = 0;

        // Inner borders, which the debug drawables use, add nothing here.
        if (v.getBackground() instanceof TWXBorderDrawable && !((TWXBorderDrawable) v.getBackground()).isInnerBorder()) {
            TWXBorderDrawable border = (TWXBorderDrawable) v.getBackground();
            left = border.getLeftBorderWidth();
            top = border.getTopBorderWidth();
            right = border.getRightBorderWidth();
            bottom = border.getBottomBorderWidth();
        }

        // A null insets object or a null side adds nothing, so setPadding(v, null) leaves only the
        // border widths, or zero.
        if (padding != null) {
            if (padding.getLeft() != null) {
                left += padding.getLeft();
            }

            if (padding.getRight() != null) {
                right += padding.getRight();
            }

            if (padding.getTop() != null) {
                top += padding.getTop();
            }

            if (padding.getBottom() != null) {
                bottom += padding.getBottom();
            }
        }

        v.setPadding(toPx(left), toPx(top), toPx(right), toPx(bottom));
    }

    /*
     * Helpers
     */

    /**
     * Get a color from a TWXColor object.
     * @param c     TWXColor object
     * @param def   Fallback Color
     * @return      Color
     */
    protected int toColor(TWXColor c, @ColorInt int def) {
        // def is used for a null TWXColor and is also passed to the parser together with the hex
        // and alpha.
        return (c == null) ? def : TWXColorKit.parseColor(c.getHex(), def, c.getAlpha());
    }

    /**
     * Convert global points to px
     * @param px    Global points to be converted
     * @return      Pixels
     */
    protected int toPx(Double px) {
        // Null and zero both give 0 without calling TWXPixelKit.
        return (px != null && px != 0.0d) ? TWXPixelKit.scaledPixel(px.floatValue(), context) : 0;
    }

    protected int spToPx(float spSize) {
        // The cast truncates; e.g. at a density of 2.625, 15sp is 39.375 and becomes 39.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spSize, context.getResources().getDisplayMetrics());
    }

    /**
     * Remove unused views. If item has less views then the previous item they need to be removed.
     * @param list              An arraylist of views
     * @param removeFrom        Start index where cleanup should start
     * @param removeFromParent  Also drop the views from the list, or only detach them from their parent.
     * @param <T>               T extends view
     */
    private <T extends View> void cleanUpView(List<T> list, int removeFrom, boolean removeFromParent) {
        // Returns at once when the pool holds no more than removeFrom views.
        if (!(removeFrom < list.size())) return;

        // Walks from the end so list.remove(i) does not shift entries still to visit; e.g. with
        // size 5 and removeFrom 3 it handles 4, then 3.
        for (int i = list.size() - 1; i >= removeFrom; i--) {
            if (removeFromParent) {
                View tv = list.get(i);
                if (tv.getParent() != null) {
                    ((ViewGroup)tv.getParent()).removeView(tv);
                }
                list.remove(i);
            } else {
                // The view stays in the list for reuse and is only detached from its parent.
                View tv = list.get(i);

                if (tv.getParent() != null) {
                    ((ViewGroup) tv.getParent()).removeView(tv);
                }
            }
        }
    }

    public boolean onUnbind() {
        return false;
    }
}
