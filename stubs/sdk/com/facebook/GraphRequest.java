/* Stand-in for Facebook's GraphRequest: the me request answers the token's own id, name and email (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(d.a.c_2 object, GraphResponse response);
    }

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void i() {
        d.a.c_2 me = null;
        if (token != null) {
            try {
                JSONObject json = new JSONObject();
                String fields = parameters.getString("fields", "id,name,email");
                if (fields.contains("id")) json.put("id", token.userId);
                if (fields.contains("name")) json.put("name", token.name);
                if (fields.contains("email")) json.put("email", token.email);
                me = new d.a.c_2(json.toString());
            } catch (JSONException e) {
                throw new FacebookException();
            }
        }
        callback.onCompleted(me, new GraphResponse());
    }
}
