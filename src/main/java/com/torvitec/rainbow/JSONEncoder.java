/*
 * Turns a single key/value pair into a JSON object string for the platform's encoder interface.
 */
package com.torvitec.rainbow;

import com.torvitec.infra.platformservices.IJSONEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONEncoder implements IJSONEncoder
{
    private static final String LOG_TAG = "JSONEncoder";
    
    public JSONEncoder()
    {
    }

    @Override
    public String encode(String key, String value)
    {
        // Return key and value encoded as a JSON object string
        JSONObject object = new JSONObject();

        try
        {
            // If put throws, the error is only logged and the returned string lacks the pair.
            object.put(key, value);
        }
        catch (JSONException e)
        {
            RBLog.error(LOG_TAG, e.getMessage());
        }

        return object.toString();
    }
}
