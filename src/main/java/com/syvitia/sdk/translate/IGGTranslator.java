/*
 * Wraps a translation service for three request kinds: one text, a list of texts, and a list of
 * name-to-text pairs. Each request turns its inputs into a JSON array string and passes it to the
 * service with the current timeout and a fixed per-kind code (301, 302, 303). On success, the
 * service result is wrapped in an IGGTranslationSet carrying this instance's languages and the
 * original sources. Failures are remapped to SDK error codes before reaching the caller's
 * listener. The languages and detect flag cannot change after construction, because the service is
 * built once from them and there are no setters.
 */
package com.syvitia.sdk.translate;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.translate.service.TranslateForNameTextsListener;
import com.syvitia.sdk.translate.service.TranslateListener;
import com.syvitia.sdk.translate.service.TranslationService;
import com.syvitia.sdk.translate.service.TranslationServiceAGImpl;
import com.syvitia.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开放平台 - 内容翻译
 * <pre>功能描述：对文本进行翻译</pre>
 */
public class IGGTranslator {

	private static final String TAG = "IGGTranslator";

	// Default Timeout 5s
	private int timeout;

	private TranslationService service;
	private IGGSDKConstant.IGGIDC iggIDC;
	private String gameId;

	private String sourceLanguage;
	private String targetLanguage;
	private int detect;	// 1:自动识别源语言; 0:设定翻译源语言

	public IGGTranslator(IGGSDKConstant.IGGIDC iggIDC, String gameId, String sourceLang, String targetLang) {
		this.iggIDC = iggIDC;
		this.gameId = gameId;
		this.sourceLanguage = sourceLang;
		this.targetLanguage = targetLang;
		// Only a null source language turns detection on; any non-null value fixes the source
		// language.
		if (sourceLang == null) {
			this.detect = 1;
		} else {
			this.detect = 0;
		}

		this.service = new TranslationServiceAGImpl(gameId,	sourceLang, targetLang, this.detect);
	}

	/**
	 * 翻译单文本
	 *
	 * @param source
	 *            被翻译文本
	 * @param listener
	 *            IGGTranslatorListener 回调函数 onTranslated(set) 回传被翻译文本的翻译结果 onFailed(e)
	 *            回传默认错误信息
	 */
	public void translateText(final IGGTranslationSource source, final IGGTranslatorListener listener) {
		// Wraps the single source in a list so the result set and onFailed receive the same list
		// form as a batch request.
		final List<IGGTranslationSource> sources = new ArrayList<IGGTranslationSource>();
		sources.add(source);

		// The timeout is read at call time, so setTimeout only affects requests started after it.
		service.translate(formateIGGTranslationSourceToString(source), getTimeout(), 301,
				new TranslateListener() {
					@Override
					public void onTranslated(List<HashMap<String, String>> list) {
						IGGTranslationSet set = new IGGTranslationSet(IGGSDKConstant.IGGTranslationType.NORMAL, sourceLanguage, sources, targetLanguage);
						set.setList(list);
						listener.onTranslated(set);
					}

					@Override
					public void onFailed(IGGException e) {
						listener.onFailed(exceptionWithTranslate(e), sources);
					}
		});
	}

	/**
	 * 批量翻译
	 *
	 * @param sources
	 * 			  被翻译文本集合
	 * @param listener
	 *            IGGTranslatorListener 回调函数 onTranslated(set) 回传被翻译文本的翻译结果列表
	 *            IGGTranslationSet.getList() onFailed(e) 回传默认错误信息
	 */
	public void translateTexts(final List<IGGTranslationSource> sources, final IGGTranslatorListener listener) {
		service.translate(formateIGGTranslationSourceListToString(sources), getTimeout(), 302,
				new TranslateListener() {
					@Override
					public void onTranslated(List<HashMap<String, String>> list) {
						// The caller's list object itself is handed to the set, not a copy made
						// here.
						IGGTranslationSet set = new IGGTranslationSet(IGGSDKConstant.IGGTranslationType.NORMAL, sourceLanguage, sources, targetLanguage);
						set.setList(list);
						listener.onTranslated(set);
					}

					@Override
					public void onFailed(IGGException e) {
						listener.onFailed(exceptionWithTranslate(e), sources);
					}
				});
	}

	/**
	 * 翻译带名称信息的数据列表
	 *
	 * @param namedSources
	 *            命名信息列表
	 * @param listener
	 *            IGGTranslatorListener 回调函数 onTranslated(set) 回传列表以及命名信息的翻译结果
	 *            IGGTranslationSet.getMap() onFailed(e) 回传默认错误信息
	 */
	public void translateNamedTexts(final List<IGGTranslationNamedSource> namedSources, final IGGTranslatorListener listener) {
		final List<IGGTranslationSource> sources = new ArrayList<IGGTranslationSource>();
		// Copies the named sources into a plain source list so the result set and the failure
		// callback can take the general source type.
		int l = namedSources.size();
		for (int i = 0; i < l; i++) {
			sources.add(namedSources.get(i));
		}

		service.translateForNameTexts(formateIGGTranslationNamedSourceListToString(namedSources), getTimeout(),
				303, new TranslateForNameTextsListener() {
			@Override
			public void onTranslated(HashMap<String, HashMap<String, String>> map) {
				IGGTranslationSet set = new IGGTranslationSet(IGGSDKConstant.IGGTranslationType.NAME, sourceLanguage, sources, targetLanguage);
				set.setMap(map);
				listener.onTranslated(set);
			}

			@Override
			public void onFailed(IGGException e) {
				listener.onFailed(exceptionWithTranslate(e), sources);
			}
		});
	}

	// Maps the service error code to an SDK error, keeping the service code as the underlying exception
	private IGGException exceptionWithTranslate(IGGException e){
		// The service code is kept as an exception of its own and chained under the mapped one.
		// For example, service code 5001 yields SDK code "250103" with an underlying exception
		// built from "5001".
		IGGException err = IGGException.exception(""+e.getCode());
		int code = e.getCodeInteger();
		// The switch uses the integer form of the code, while the chained exception is built from
		// the string form.
		switch(code){
		case 4000:
		case 6000:
			return IGGException.exception("250102", "32").underlyingException(err);
		case 5000:
		case 5001:
			return IGGException.exception("250103", "20").underlyingException(err);
		default:
			return IGGException.exception("250101", "10").underlyingException(err);
		}
	}

	private String formateIGGTranslationNamedSourceListToString(List<IGGTranslationNamedSource> namedSources) {
		String result = "";
		try {
			int l = namedSources.size();
			IGGTranslationNamedSource namedSource;
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObj = null;
			for (int i = 0; i < l; i++) {
				jsonObj = new JSONObject();
				namedSource = namedSources.get(i);
				// Each pair goes into its own one-key object, so repeated names do not overwrite
				// each other. For example, [{"title":"Hi"},{"title":"Bye"}] keeps both entries. A
				// null name makes put throw, and the catch below handles it.
				jsonObj.put(namedSource.getName(), namedSource.getText());
				jsonArray.put(jsonObj);
			}
			LogUtils.d(TAG,"jsonArray.toString():"+ jsonArray.toString());
			result = jsonArray.toString();
		} catch (Exception e) {
			// Any exception while building the JSON returns "" instead of throwing, so the request
			// still goes to the service.
			LogUtils.e(TAG, "", e);
		}
		return result;
	}

	private String formateIGGTranslationSourceToString(IGGTranslationSource source) {
		String result = "";
		try {
			JSONArray jsonArray = new JSONArray();
			// Produces a one-element array, e.g. ["Hello"], in the same shape as the batch form.
			jsonArray.put(source.getText());
			LogUtils.d(TAG,"texts:"+ jsonArray.toString());
			result = jsonArray.toString();
		} catch (Exception e) {
			LogUtils.e(TAG, "", e);
		}
		return result;
	}

	private String formateIGGTranslationSourceListToString(List<IGGTranslationSource> sources) {
		String result = "";
		try {
			int l = sources.size();
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < l; i++) {
				// Texts keep their list order, so index i of the array matches sources.get(i).
				jsonArray.put(sources.get(i).getText());
			}
			result = jsonArray.toString();
		} catch (Exception e) {
			LogUtils.e(TAG, "", e);
		}
		return result;
	}

	public String getGameId() {
		return gameId;
	}

	public String getSourceLanguage() {
		return sourceLanguage;
	}

	public String getTargetLanguage() {
		return targetLanguage;
	}

	public IGGSDKConstant.IGGIDC getIGGIDC() {
		return iggIDC;
	}

	public int getTimeout() {
		// Zero means unset, so setTimeout(0) brings back the default on the next read. Negative
		// values are returned unchanged.
		if (timeout == 0) {
			timeout = 5000;
		}
		// Logs the value on every read, including each request.
		LogUtils.i(TAG, timeout + "");
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getDetect() {
		return detect;
	}
}
