/*
 * Tests TWXString.remapString, which fills {{key}} placeholders from a text library, and
 * TWXString.addQueryParameter. One test also follows the TOC title path, where the title text is
 * remapped first and the item style's text transform is applied after.
 */
package com.allalin.articlelibrary.util.categories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.allalin.articlelibrary.data.room.models.TWXItemStyle;
import com.allalin.articlelibrary.data.room.models.style.TWXTocStyle;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TWXStringTest {

    private static Map<String, String> textLibrary() {
        Map<String, String> library = new HashMap<>();
        library.put("title", "the alpine issue");
        library.put("issue", "12");
        return library;
    }

    @Test
    public void tocTitleIsRemappedThenTransformedAsTheTocDoes() {
        // Placeholders may have spaces inside the braces, as in {{ issue }}.
        TWXTocStyle tocStyle = new Gson().fromJson("{\"tocTitleText\":\"{{title}} #{{ issue }}\",\"tocTitleTextTransform\":\"titlecase\"}", TWXTocStyle.class);
        TWXItemStyle itemStyle = new TWXItemStyle();
        itemStyle.setTocStyle(tocStyle);

        String title = itemStyle.transformString(TWXString.remapString(itemStyle.getTocStyle().getTocTitleText(), textLibrary()), itemStyle.getTocStyle().getTocTitleTextTransform());

        // Remapping gives "the alpine issue #12"; titlecase then capitalises each word.
        assertEquals("The Alpine Issue #12", title);
    }

    @Test
    public void cellTextDropsPlaceholdersWithoutValueAndKeepsNullText() {
        // A key missing from the library becomes an empty string, a null library removes every
        // placeholder, and null text stays null.
        assertEquals("12 ", TWXString.remapString("{{issue}} {{subtitle}}", textLibrary()));
        assertEquals("Issue ", TWXString.remapString("Issue {{issue}}", null));
        assertNull(TWXString.remapString(null, textLibrary()));
    }

    @Test
    public void pricesWithReplacementCharactersAreInsertedLiterally() {
        Map<String, String> library = new HashMap<>();
        library.put("price", "$4.99 \\ month");

        // $ and \ are special in Matcher replacement strings, yet the value appears unchanged.
        assertEquals("Only $4.99 \\ month", TWXString.remapString("Only {{price}}", library));
        // Reviewers see the placeholder of a price the store didn't give
        library.put("price", "{price}");
        // A value that itself looks like a placeholder is inserted as is, not expanded again.
        assertEquals("Only {price}", TWXString.remapString("Only {{price}}", library));
    }

    @Test
    public void queryParametersAreAddedToExistingQueryAndNullValuesSkipped() {
        // The new parameter joins the existing query with &, before the fragment, and the # in its
        // value is encoded as %23.
        String url = TWXString.addQueryParameter("https://publisher.example/login?do=signin#top", "color", "#FF0000");
        // A null value leaves the URL unchanged.
        url = TWXString.addQueryParameter(url, "collection_id", null);

        assertEquals("https://publisher.example/login?do=signin&color=%23FF0000#top", url);
    }
}
