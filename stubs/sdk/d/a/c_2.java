/* Stand-in for the minified JSON library's object (wraps org.json) (third-party SDK, not shipped here): only the members the app calls. See README. */
package d.a;

import org.json.JSONException;
import org.json.JSONObject;

public class c_2 {
    final JSONObject json;

    c_2(JSONObject json) {
        this.json = json;
    }

    public c_2(String text) {
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    public String h(String key) {
        try {
            return json.getString(key);
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    public String a(String key) {
        return json.optString(key);
    }

    public a_2 e(String key) {
        try {
            return new a_2(json.getJSONArray(key));
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    public c_2 F(String key, Object value) {
        try {
            json.put(key, value instanceof a_2 ? ((a_2) value).json : value instanceof c_2 ? ((c_2) value).json : value);
            return this;
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    public boolean b(String key) {
        try {
            return json.getBoolean(key);
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    public boolean i(String key) {
        return json.has(key);
    }

    public int d(String key) {
        try {
            return json.getInt(key);
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
