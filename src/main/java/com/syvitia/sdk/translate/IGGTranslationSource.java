package com.syvitia.sdk.translate;

/** A text to translate. */
public class IGGTranslationSource {
    private final String text;

    public IGGTranslationSource(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
