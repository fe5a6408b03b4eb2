package com.syvitia.sdk.translate.service;

import com.syvitia.sdk.error.IGGException;

import java.util.HashMap;
import java.util.List;

public interface TranslateListener {
    void onTranslated(List<HashMap<String, String>> translations);

    void onFailed(IGGException exception);
}
