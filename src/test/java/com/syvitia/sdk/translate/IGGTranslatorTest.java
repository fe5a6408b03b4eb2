/*
 * Drives IGGTranslator against the Backend with single texts, a batch and named texts, then with
 * two failure cases. One listener stores either the translation set or the exception in result.
 * await() returns that value and clears it, so each later call waits for a fresh callback.
 * Failures are checked by code: "250101" for the unsupported target "xx", and "250102" wrapping
 * "4000" when the Backend is stopped.
 */
package com.syvitia.sdk.translate;

import static com.syvitia.TestSupport.initSdk;
import static com.syvitia.TestSupport.until;
import static org.junit.Assert.assertEquals;

import com.syvitia.TestSupport;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.error.IGGException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class IGGTranslatorTest {
    private final AtomicReference<Object> result = new AtomicReference<>();
    private final IGGTranslatorListener listener = new IGGTranslatorListener() {
        public void onTranslated(IGGTranslationSet set) {
            result.set(set);
        }

        public void onFailed(IGGException e, List<IGGTranslationSource> sources) {
            result.set(e);
        }
    };

    /**
     * Clearing after reading is required. Without it the next await() would return the previous
     * result at once.
     */
    private Object await() throws Exception {
        Object r = until(result::get);
        result.set(null);
        return r;
    }

    @Test
    public void translatesTextsBatchesAndNamedTexts() throws Exception {
        initSdk("server_config");
        IGGTranslator toFrench = new IGGTranslator(IGGSDKConstant.IGGIDC.SND, TestSupport.GAME_ID, null, "fr");
        toFrench.translateText(new IGGTranslationSource("Hello world"), listener);
        IGGTranslationSet one = (IGGTranslationSet) await();
        assertEquals("bonjour monde", one.getList().get(0).get("text"));
        assertEquals("en", one.getList().get(0).get("lang"));

        toFrench.translateTexts(Arrays.asList(new IGGTranslationSource("good morning"), new IGGTranslationSource("my castle")), listener);
        IGGTranslationSet batch = (IGGTranslationSet) await();
        assertEquals("bon matin", batch.getList().get(0).get("text"));
        // Batch results come back in input order. The expected text keeps "my" and turns only
        // "castle" into "château".
        assertEquals("my château", batch.getList().get(1).get("text"));

        new IGGTranslator(IGGSDKConstant.IGGIDC.SND, TestSupport.GAME_ID, "de", "en")
                .translateNamedTexts(Arrays.asList(new IGGTranslationNamedSource("guild", "gut freund")), listener);
        IGGTranslationSet named = (IGGTranslationSet) await();
        // Named sources produce a NAME-type set keyed by each source's name, read through getMap()
        // rather than getList().
        assertEquals(IGGSDKConstant.IGGTranslationType.NAME, named.getType());
        assertEquals("good friend", named.getMap().get("guild").get("text"));

        new IGGTranslator(IGGSDKConstant.IGGIDC.SND, TestSupport.GAME_ID, null, "xx").translateText(new IGGTranslationSource("hello"), listener);
        assertEquals("250101", ((IGGException) await()).getCode());
        Backend.stop();
        try {
            toFrench.translateText(new IGGTranslationSource("hello"), listener);
            IGGException down = (IGGException) await();
            assertEquals("250102", down.getCode());
            assertEquals("4000", down.getUnderlyingException().getCode());
        } finally {
            // Restarted in finally so a failed assertion does not leave the Backend down.
            Backend.start();
        }
    }
}
