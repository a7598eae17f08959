/*
 * Callbacks the SDK gives a game: result codes with a message, and the token once login succeeds.
 */
package com.core.sdk.platfrom;

/**
 * A game's listener. Results: 1 init done, 2 init failed, 8 logged out, 10 paid, 11 pay cancelled
 * or refused, 37 and 39 role submitted, 38 role refused.
 */
public interface TopCallbackListener {
    void onResult(int what, String msg);

    void onAuthResult(TopToken token);
}
