// Stand-in for Baidu speech's recognition helper (com.baidu.aip, not served): the params of a
// recognition event: the candidate texts and result type, or the error code and description.
package com.baidu.aip.asrwakeup3.core.recog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a recognition event's JSON params into candidate texts, result type, error codes and
 * description; null or unparseable params are read as an empty object, so each field keeps its
 * default.
 */
public class RecogResult {
    private String[] resultsRecognition = new String[0];
    private String resultType = "";
    private int error;
    private int subError;
    private String desc;

    public static RecogResult parseJson(String params) {
        RecogResult result = new RecogResult();
        JSONObject json;
        try {
            json = new JSONObject(params != null ? params : "{}");
        } catch (Exception e) {
            json = new JSONObject();
        }
        JSONArray results = json.optJSONArray("results_recognition");
        if (results != null) {
            result.resultsRecognition = new String[results.length()];
            for (int i = 0; i < results.length(); i++) {
                result.resultsRecognition[i] = results.optString(i);
            }
        }
        result.resultType = json.optString("result_type");
        result.error = json.optInt("error");
        result.subError = json.optInt("sub_error");
        result.desc = json.optString("desc", null);
        return result;
    }

    public String[] getResultsRecognition() {
        return resultsRecognition;
    }

    public boolean isFinalResult() {
        return "final_result".equals(resultType);
    }

    public boolean hasError() {
        return error != 0;
    }

    public int getError() {
        return error;
    }

    public int getSubError() {
        return subError;
    }

    public String getDesc() {
        return desc;
    }
}
