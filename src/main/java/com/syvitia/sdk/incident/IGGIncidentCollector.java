/*
 * Uploads an IGGIncident as a multipart POST to the report center's collect endpoint and turns the
 * reply into exactly one listener call. saveIncident checks the log file first. It then builds the
 * form from the incident's fields plus an "extra" JSON string, and reads the reply's error object
 * to decide success.
 */
package com.syvitia.sdk.incident;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.helper.APIGateway_API;
import com.syvitia.sdk.service.request.general.IGGDefaultRequestHeaders;
import com.syvitia.sdk.service.request.general.ILegacyServiceClient;
import com.syvitia.sdk.service.request.general.LegacyServiceClient;
import com.syvitia.sdk.utils.common.IGGURLHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Posts incidents with their log file to the report center's bug collector.
 */
public class IGGIncidentCollector {
    public interface IncidentListener {
        void onFinished(IGGException exception, boolean success, String code, String description);
    }

    public void saveIncident(IGGIncident incident, final IncidentListener listener) {
        // A missing file or a directory fails at once with "170101", synchronously and before any
        // request is made.
        if (incident.postFile == null || !incident.postFile.isFile()) {
            listener.onFinished(IGGException.exception("170101", "10"), false, "170101", "no log file");
            return;
        }
        // A copy, so adding "extra" leaves the incident's own map unchanged.
        HashMap<String, String> parameters = new HashMap<String, String>(incident.fields);
        // All extra fields travel as one JSON text, e.g. {"scene":"battle"}.
        parameters.put("extra", new JSONObject(incident.extraFields).toString());
        new LegacyServiceClient().postMultipart(IGGURLHelper.getAPIGateway(APIGateway_API.REPORT_CENTER_APP_BUG_COLLECT_COLLECT),
                parameters, "file", incident.postFile, new IGGDefaultRequestHeaders(), new ILegacyServiceClient.GeneralRequestListener() {
                    @Override
                    public void onGeneralRequestFinished(IGGException exception, Integer statusCode, String responseBody) {
                        // Transport failures pass on the request's own code and readable code.
                        if (exception.isOccurred()) {
                            listener.onFinished(exception, false, exception.getCode(), exception.getReadableUniqueCode());
                            return;
                        }
                        try {
                            // Example: {"error":{"code":0,"message":"ok"}} gives code "0", so
                            // success is true. Any other code is reported as a failure with the
                            // backend's message, or "" when there is none.
                            JSONObject error = new JSONObject(responseBody).getJSONObject("error");
                            String code = String.valueOf(error.getInt("code"));
                            listener.onFinished(IGGException.noneException(), "0".equals(code), code, error.optString("message"));
                        } catch (JSONException e) {
                            // A body that is not JSON or lacks error.code ends as "5001".
                            listener.onFinished(IGGException.exception("5001", "20"), false, "5001", "unreadable reply");
                        }
                    }
                });
    }
}
