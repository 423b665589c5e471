/*
 * Declares an empty interface with no methods or constants to implement.
 */
package com.android.ddat.social.challenge;

public interface ChallengeCallback {
}
