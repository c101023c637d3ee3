// Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core), which Maven Central does not serve.
// Holds the session of the user signed in through TwitterLoginButton.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static final TwitterCore instance = new TwitterCore();
    private TwitterSession activeSession;

    public static TwitterCore getInstance() {
        return instance;
    }

    public void setActiveSession(TwitterSession session) {
        activeSession = session;
    }

    public TwitterApiClient getApiClient() {
        return new TwitterApiClient(activeSession);
    }
}
