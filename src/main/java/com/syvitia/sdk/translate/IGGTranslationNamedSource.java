package com.syvitia.sdk.translate;

/** A text to translate, known by a name (a player name, an item). */
public class IGGTranslationNamedSource extends IGGTranslationSource {
    private final String name;

    public IGGTranslationNamedSource(String name, String text) {
        super(text);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
