/* Stand-in for Facebook Audience Network's Ad (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.facebook.ads;

public interface Ad {
}
