/* Stand-in for the minified JSON library's array (wraps org.json) (third-party SDK, not shipped here): only the members the app calls. See README. */
package d.a;

import org.json.JSONArray;
import org.json.JSONException;

public class a_2 {
    final JSONArray json;

    a_2(JSONArray json) {
        this.json = json;
    }

    public a_2() {
        this(new JSONArray());
    }

    public a_2(String text) {
        try {
            json = new JSONArray(text);
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    public int h() {
        return json.length();
    }

    public c_2 d(int index) {
        try {
            return new c_2(json.getJSONObject(index));
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    public a_2 w(Object value) {
        json.put(value instanceof c_2 ? ((c_2) value).json : value instanceof a_2 ? ((a_2) value).json : value);
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
