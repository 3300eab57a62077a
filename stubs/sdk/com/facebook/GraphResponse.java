/* Stand-in for Facebook's GraphResponse (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.facebook;

public class GraphResponse {
}
