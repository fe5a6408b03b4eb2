package com.syvitia.sdk.translate.service;

import com.syvitia.sdk.error.IGGException;

import java.util.HashMap;

public interface TranslateForNameTextsListener {
    void onTranslated(HashMap<String, HashMap<String, String>> translations);

    void onFailed(IGGException exception);
}
