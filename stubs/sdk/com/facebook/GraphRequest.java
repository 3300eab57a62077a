/* Stand-in for Facebook's GraphRequest: the me request answers the token's own id, name and email (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.facebook;

import android.os.Bundle;

import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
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

    public void executeAsync() {
        JSONObject me = null;
        if (token != null) {
            me = new JSONObject();
            String fields = parameters.getString("fields", "id,name,email");
            if (fields.contains("id")) me.put("id", token.userId);
            if (fields.contains("name")) me.put("name", token.name);
            if (fields.contains("email")) me.put("email", token.email);
        }
        callback.onCompleted(me, new GraphResponse());
    }
}
