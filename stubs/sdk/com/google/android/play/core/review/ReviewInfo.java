/* Stand-in for Play In-App Review's ReviewInfo (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.google.android.play.core.review;

public class ReviewInfo {
}
