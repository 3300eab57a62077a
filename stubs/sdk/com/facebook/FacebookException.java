/* Stand-in for Facebook's FacebookException (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.facebook;

public class FacebookException extends RuntimeException {
}
