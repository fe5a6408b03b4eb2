package com.syvitia.sdk.translate;

import com.syvitia.sdk.IGGSDKConstant;

import java.util.HashMap;
import java.util.List;

/**
 * Translations of sources: for NORMAL ones a list in source order, for NAME ones a map by name;
 * each translation has its "text" and detected source language "lang".
 */
public class IGGTranslationSet {
    private final IGGSDKConstant.IGGTranslationType type;
    private final String sourceLanguage;
    private final List<IGGTranslationSource> sources;
    private final String targetLanguage;
    private List<HashMap<String, String>> list;
    private HashMap<String, HashMap<String, String>> map;

    public IGGTranslationSet(IGGSDKConstant.IGGTranslationType type, String sourceLanguage, List<IGGTranslationSource> sources, String targetLanguage) {
        this.type = type;
        this.sourceLanguage = sourceLanguage;
        this.sources = sources;
        this.targetLanguage = targetLanguage;
    }

    public IGGSDKConstant.IGGTranslationType getType() {
        return type;
    }

    public List<IGGTranslationSource> getSources() {
        return sources;
    }

    public List<HashMap<String, String>> getList() {
        return list;
    }

    public void setList(List<HashMap<String, String>> list) {
        this.list = list;
    }

    public HashMap<String, HashMap<String, String>> getMap() {
        return map;
    }

    public void setMap(HashMap<String, HashMap<String, String>> map) {
        this.map = map;
    }
}
