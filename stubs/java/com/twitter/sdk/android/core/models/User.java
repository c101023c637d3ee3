// Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core), which Maven Central does not serve.
package com.twitter.sdk.android.core.models;

public class User {
    public final long id;

    public User(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
