package com.syvitia.sdk.translate.service;

public interface TranslationService {
    /**
     * @param texts JSON array of the texts
     * @param code 301 one text, 302 a batch
     */
    void translate(String texts, int timeoutMs, int code, TranslateListener listener);

    /**
     * @param namedTexts JSON array of {name: text}
     * @param code 303
     */
    void translateForNameTexts(String namedTexts, int timeoutMs, int code, TranslateForNameTextsListener listener);
}
