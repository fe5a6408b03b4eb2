package com.syvitia.sdk.translate;

import com.syvitia.sdk.error.IGGException;

import java.util.List;

public interface IGGTranslatorListener {
    void onTranslated(IGGTranslationSet translationSet);

    void onFailed(IGGException exception, List<IGGTranslationSource> sources);
}
