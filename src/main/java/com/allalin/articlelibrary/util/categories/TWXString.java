package com.allalin.articlelibrary.util.categories;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers used across the Reader.
 */
public final class TWXString {

    // {{key}} placeholders of the text library, as in the item templates
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{\\{\\s*([^{}]+?)\\s*\\}\\}");

    private TWXString() {
    }

    /**
     * Appends a query parameter to an url, keeping the existing query and fragment.
     *
     * @param url   The url
     * @param name  Name of the parameter
     * @param value Value of the parameter, the url is returned unchanged when null
     * @return The url with the parameter
     */
    public static String addQueryParameter(String url, String name, @Nullable String value) {
        if (value == null) {
            return url;
        }
        // The builder encodes the value and keeps the existing query and fragment.
        return Uri.parse(url).buildUpon().appendQueryParameter(name, value).build().toString();
    }

    /**
     * Replaces every {{key}} in a text by the value of key in the text library of an item.
     * Placeholders without a value in the library are removed.
     *
     * @param text        The text, e.g. "{{title}} - {{price}}"
     * @param textLibrary The values by key, may be null
     * @return The text with its placeholders replaced, or null when the text is null
     */
    @Nullable
    public static String remapString(@Nullable String text, @Nullable Map<String, String> textLibrary) {
        if (text == null) {
            return null;
        }
        // The pattern trims spaces inside the braces, so "{{ title }}" looks up "title".
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            String value = textLibrary != null ? textLibrary.get(matcher.group(1)) : null;
            // quoteReplacement is needed because '$' and '\' are special in replacements; a price
            // of "$5" would otherwise throw or be mangled.
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(value != null ? value : ""));
        }
        matcher.appendTail(buffer);
        return buffer.toString();
    }

    /**
     * @return The string, or "" when it is null
     */
    public static String safeEmptyString(@Nullable String string) {
        return string == null ? "" : string;
    }

    /**
     * Capitalizes the first letter of every word and lowercases the others: "the BIG story" becomes "The Big Story".
     */
    public static String toTitleCase(@Nullable String string) {
        // null and "" are returned as they are.
        if (TextUtils.isEmpty(string)) {
            return string;
        }
        StringBuilder builder = new StringBuilder(string.length());
        boolean startOfWord = true;
        // Only whitespace starts a word: "hello-WORLD again" becomes "Hello-world Again".
        for (char c : string.toLowerCase(Locale.getDefault()).toCharArray()) {
            builder.append(startOfWord ? Character.toTitleCase(c) : c);
            startOfWord = Character.isWhitespace(c);
        }
        return builder.toString();
    }

    /**
     * Removes a string from both ends of another: trimStringByString("/3/", "/") is "3".
     */
    public static String trimStringByString(String string, String trim) {
        // An empty trim must return early: every string starts with "", so the loops would never
        // end.
        if (string == null || TextUtils.isEmpty(trim)) {
            return string;
        }
        // Repeated occurrences are all removed: "//3//" trimmed by "/" is "3".
        while (string.startsWith(trim)) {
            string = string.substring(trim.length());
        }
        while (string.endsWith(trim)) {
            string = string.substring(0, string.length() - trim.length());
        }
        return string;
    }
}
