/*
 * Parses style, library and date values with the Room type converters, writes them back and checks
 * that parsing the written form gives equal objects. Fields the JSON leaves out come back null or
 * with a default, and most converters checked here turn null into null.
 */
package com.allalin.articlelibrary.data.room.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.allalin.articlelibrary.data.room.models.style.TWXColor;
import com.allalin.articlelibrary.data.room.models.style.TWXImageLayer;
import com.allalin.articlelibrary.data.room.models.style.TWXLineLayer;
import com.allalin.articlelibrary.data.room.models.style.TWXTextLayer;
import com.allalin.articlelibrary.data.room.models.style.TWXTextLine;
import com.allalin.articlelibrary.data.room.models.style.TWXTocStyle;

import org.junit.Test;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TWXConvertersTest {

    @Test
    public void styleConvertersRoundTripTheirJson() {
        // One text layer with a single line that sets a font, a colour with alpha, a top border
        // and a layout, while leaving out the right padding and the line height.
        List<TWXTextLayer> textLayers = ListTextLayerConverter.toList("[{\"position\":\"bottom\",\"relativeSize\":0.4,"
                + "\"padding\":{\"left\":8},\"textLines\":[{\"text\":\"{{title}}\",\"style\":{\"font\":{\"id\":\"f1\",\"size\":18},"
                + "\"textColor\":{\"hex\":\"#ff0000\",\"alpha\":0.5},\"hasTopBorder\":true},\"layout\":{\"centerVertically\":true,\"numberOfLines\":2}}]}]");
        TWXTextLine line = textLayers.get(0).getTextLines().get(0);
        assertEquals("bottom", textLayers.get(0).getPosition());
        assertEquals(8.0, textLayers.get(0).getPadding().getLeft(), 0);
        // A side the padding JSON leaves out stays null rather than 0.
        assertNull(textLayers.get(0).getPadding().getRight());
        assertEquals(18.0, line.getStyle().getFont().getSize(), 0);
        assertEquals(0.5, line.getStyle().getTextColor().getAlpha(), 0);
        // The line height multiple is absent from the JSON and defaults to 1.0.
        assertEquals(1.0, line.getStyle().getLineHeightMultiple(), 0);
        assertTrue(line.getStyle().isHasTopBorder() && line.getLayout().getCenterVertically());
        // Round-trip equality needs the layer classes to compare by value; a field that
        // toJsonString dropped would break it.
        assertEquals(textLayers, ListTextLayerConverter.toList(ListTextLayerConverter.toJsonString(textLayers)));

        List<TWXImageLayer> imageLayers = ImageListLayerConverter.toList("[{\"image\":\"cover_image_url\",\"contentMode\":\"center\",\"relativeSize\":1}]");
        assertEquals("cover_image_url", imageLayers.get(0).getImage());
        assertEquals(imageLayers, ImageListLayerConverter.toList(ImageListLayerConverter.toJsonString(imageLayers)));

        List<TWXLineLayer> lineLayers = ListLineLayerConverter.toList("[{\"lineWidth\":2,\"linePosition\":\"top\",\"lineColor\":{\"hex\":\"#000000\"}}]");
        // The line colour JSON has no alpha, so it defaults to 1.0.
        assertEquals(1.0, lineLayers.get(0).getLineColor().getAlpha(), 0);
        assertEquals(lineLayers, ListLineLayerConverter.toList(ListLineLayerConverter.toJsonString(lineLayers)));

        TWXColor color = ColorStyleConverter.toList("{\"hex\":\"#336699\",\"alpha\":0.25}");
        assertEquals(color, ColorStyleConverter.toList(ColorStyleConverter.toJsonString(color)));

        // Parsed, written and parsed again, so the default transform must also survive being
        // written.
        TWXTocStyle toc = TocStyleConverter.toTocStyle(TocStyleConverter.toJsonString(TocStyleConverter.toTocStyle("{\"tocTitleText\":\"{{title}}\"}")));
        assertEquals("{{title}}", toc.getTocTitleText());
        // tocTitleTextTransform, absent from the JSON, defaults to "none".
        assertEquals("none", toc.getTocTitleTextTransform());

        assertNull(ListTextLayerConverter.toList(null));
        assertNull(ListTextLayerConverter.toJsonString(null));
        assertNull(TocStyleConverter.toTocStyle(null));
    }

    @Test
    public void librariesAndDatesRoundTrip() {
        Map<String, String> library = StringMapConverter.toMap("{\"title\":\"First story\",\"price\":\"1,99\"}");
        // Values stay strings, so "1,99" keeps its comma as given.
        assertEquals("1,99", library.get("price"));
        assertEquals(library, StringMapConverter.toMap(StringMapConverter.toString(library)));
        // Items without a library get an empty one: callers iterate it without a null check
        assertEquals(Collections.emptyMap(), StringMapConverter.toMap(null));

        // A fixed millisecond count; the converter stores a date as a long and restores it from
        // one.
        Date date = new Date(1500000000000L);
        assertEquals(date, DateTypeConverter.toDate(DateTypeConverter.toLong(date)));
        assertNull(DateTypeConverter.toDate(null));
        assertNull(DateTypeConverter.toLong(null));
    }
}
