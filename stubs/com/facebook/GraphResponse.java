// Stand-in for the Facebook SDK (a sign-in service that cannot be had here): only what the app calls.
package com.facebook;

/**
 * The app reads nothing of the Graph response beyond the profile handed beside it.
 */
public class GraphResponse {
}
