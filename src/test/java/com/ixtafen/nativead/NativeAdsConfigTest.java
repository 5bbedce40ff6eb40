/*
 * Checks how NativeAdsConfig.parse reads a single-quoted JSON config under different default
 * locales. PLACEMENTS supplies the list and banner placement blocks, and each test adds app
 * entries: VIOLIN has per-language titles and images plus one non-square image, and WIDE_ONLY has
 * only a non-square image. The nonSquare flag decides whether non-square images can be used.
 */
package com.ixtafen.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdsConfigTest {
    static final String PLACEMENTS = "{'listAdConfig': {'count': 2, 'offset': 1, 'interval': 4, 'repeat': true},"
            + "'bannerAdConfig': {'count': 1, 'offset': 0, 'interval': 2, 'interval2': 3, 'repeat': false}, 'apps': [";
    static final String VIOLIN = "{'name': 'V', 'pkg': 'v', 'weight': 1, 'title': {'fr-CA': 'Violon CA', 'fr': 'Violon', 'en': 'Violin'},"
            + "'images': [{'url': 'en.png', 'lang': 'en'}, {'url': 'fr.png', 'lang': 'fr'}, {'url': 'any.png'}, {'url': 'wide.png', 'nonsquare': true}]}";
    static final String WIDE_ONLY = "{'name': 'W', 'pkg': 'w', 'weight': 9, 'images': [{'url': 'w.png', 'nonsquare': true}]}";

    final Locale locale = Locale.getDefault();

    /**
     * Locale.getDefault is JVM-wide, so each test restores it to keep it from leaking into other
     * tests.
     */
    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    static NativeAdsConfig parse(String apps, boolean nonSquare) throws Exception {
        return NativeAdsConfig.parse(null, PLACEMENTS + apps + "]}", nonSquare);
    }

    @Test
    public void parseRules() throws Exception {
        Locale.setDefault(Locale.CANADA_FRENCH);
        NativeAdsConfig config = parse(VIOLIN + "," + WIDE_ONLY, false);
        // When interval2 is left out, the list config is expected to read 14, while the banner
        // keeps the 3 it was given.
        assertEquals(14, config.listAdConfig.interval2);
        assertEquals(3, config.bannerAdConfig.interval2);
        // Without nonSquare, WIDE_ONLY has no usable image and is dropped. For fr-CA the violin
        // keeps one image, the fr one, and takes the exact fr-CA title.
        assertEquals(1, config.apps.size());
        NativeAdsConfig.AdAppEntry violin = config.apps.get(0);
        assertEquals("fr.png", violin.imageUrl);
        assertEquals(1, violin.images.size());
        assertEquals("Violon CA", violin.title);

        // With nonSquare, W (weight 9) sorts before V, and V is expected to choose wide.png.
        config = parse(VIOLIN + "," + WIDE_ONLY, true);
        assertEquals("w", config.apps.get(0).pkg);
        assertEquals("wide.png", config.apps.get(1).imageUrl);

        config = parse(VIOLIN + "," + VIOLIN.replace("'pkg': 'v'", "'pkg': 'v2'"), false);
        NativeAdsConfig.AdAppEntry first = config.apps.get(0), second = config.apps.get(1);
        // Two entries with the same weight must still compare in a consistent, antisymmetric way.
        assertEquals(0, first.compareTo(first)); // equal weights sort by a consistent rule
        assertEquals(-first.compareTo(second), second.compareTo(first));

        // German has no title or image of its own, so the entry falls back to the en title and to
        // the image with no language.
        Locale.setDefault(Locale.GERMANY);
        violin = parse(VIOLIN, false).apps.get(0);
        assertEquals("Violin", violin.title);
        assertEquals("any.png", violin.imageUrl);
    }

    @Test
    public void malformedColourFailsTheParse() throws Exception {
        try {
            // A five-digit colour is expected to make the whole parse throw
            // IllegalArgumentException.
            parse(VIOLIN.replace("'weight'", "'bgColor': '#12345', 'weight'"), false);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
