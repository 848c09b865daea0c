/*
 * Tests how TWXMailTo.parse splits mailto links: percent-decoding of parts, comma-separated cc
 * lists read from a header matched in any case, recipients taken from a to header when the address
 * is empty, and refusal of other schemes.
 */
package com.allalin.articlelibrary.util.categories;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TWXMailToTest {

    @Test
    public void mailtoLinkIsSplitIntoRecipientsSubjectAndBody() {
        TWXMailTo mailTo = TWXMailTo.parse("mailto:editor@publisher.example?CC=a@publisher.example,%20b@publisher.example&subject=Hello%20there&body=1+1%3D2%0Abye");

        assertEquals("editor@publisher.example", mailTo.getTo());
        assertArrayEquals(new String[]{"a@publisher.example", "b@publisher.example"}, mailTo.getCc());
        assertEquals("Hello there", mailTo.getSubject());
        // A literal + stays a plus, %3D decodes to = and %0A to a newline.
        assertEquals("1+1=2\nbye", mailTo.getBody());
    }

    @Test
    public void recipientsGivenAsHeaderAreAddedAndMissingPartsAreEmpty() {
        // The scheme is matched without regard to case, and an empty address is filled from the to
        // header.
        TWXMailTo mailTo = TWXMailTo.parse("MAILTO:?to=editor@publisher.example");

        assertEquals("editor@publisher.example", mailTo.getTo());
        // A missing cc gives an empty array, while a missing subject or body gives null.
        assertEquals(0, mailTo.getCc().length);
        assertNull(mailTo.getSubject());
        assertNull(mailTo.getBody());
    }

    @Test(expected = IllegalArgumentException.class)
    public void otherLinksAreRefused() {
        TWXMailTo.parse("https://publisher.example");
    }
}
