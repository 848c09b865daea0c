/*
 * Parses a mailto link into recipients, carbon copies, subject and body. The part before the first
 * '?' becomes the recipients, and each name=value pair after it fills one field; the getters then
 * read the result.
 */
package com.allalin.articlelibrary.util.categories;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A parsed mailto link (RFC 6068): mailto:a@example.com,b@example.com?cc=c@example.com&subject=Hi&body=Hello%20there
 */
public final class TWXMailTo {

    private static final String MAILTO_SCHEME = "mailto:";

    private String to = "";
    private final List<String> cc = new ArrayList<>();
    private String subject;
    private String body;

    private TWXMailTo() {
    }

    /**
     * @param url A mailto link
     * @return The parsed link
     * @throws IllegalArgumentException when the url is not a mailto link
     */
    public static TWXMailTo parse(String url) {
        // The scheme is checked ignoring case, and a null url also throws.
        if (url == null || !url.toLowerCase(Locale.ENGLISH).startsWith(MAILTO_SCHEME)) {
            throw new IllegalArgumentException("Not a mailto link: " + url);
        }
        TWXMailTo mailTo = new TWXMailTo();
        // The prefix has the same length in any case, so cutting 7 characters also works for
        // "MAILTO:".
        String rest = url.substring(MAILTO_SCHEME.length());
        int queryStart = rest.indexOf('?');
        String query = queryStart >= 0 ? rest.substring(queryStart + 1) : "";
        mailTo.to = Uri.decode(queryStart >= 0 ? rest.substring(0, queryStart) : rest);

        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            // Pairs without '=' or with an empty name are skipped.
            if (equals <= 0) continue;
            String name = Uri.decode(pair.substring(0, equals)).toLowerCase(Locale.ENGLISH);
            // Values are decoded before cc is split, so an encoded %2C also separates addresses.
            String value = Uri.decode(pair.substring(equals + 1));
            switch (name) {
                case "to":
                    mailTo.to = TextUtils.isEmpty(mailTo.to) ? value : mailTo.to + "," + value;
                    break;
                case "cc":
                    for (String address : value.split(",")) {
                        if (!address.trim().isEmpty()) mailTo.cc.add(address.trim());
                    }
                    break;
                case "subject":
                    // A repeated subject or body keeps the last value; both stay null when absent.
                    mailTo.subject = value;
                    break;
                case "body":
                    mailTo.body = value;
                    break;
                default:
                    break;
            }
        }
        return mailTo;
    }

    /**
     * @return The recipients, comma separated ("" when there are none)
     */
    public String getTo() {
        return to;
    }

    /**
     * @return The carbon copy recipients (empty when there are none)
     */
    public String[] getCc() {
        return cc.toArray(new String[0]);
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }
}
