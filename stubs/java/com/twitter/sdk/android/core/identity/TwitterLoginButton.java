// Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core), which Maven Central does not serve.
// No sign-in service can be reached here: a click signs in this device's user (an id made once and
// kept in preferences) and hands the session to the callback.
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.UUID;

public class TwitterLoginButton extends Button {
    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context) {
        this(context, null);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    private void signIn() {
        SharedPreferences sp = getContext().getSharedPreferences("twitter_stub", Context.MODE_PRIVATE);
        long userId = sp.getLong("userId", 0);
        if (userId == 0) {
            userId = UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE;
            sp.edit().putLong("userId", userId).apply();
        }
        TwitterSession session = new TwitterSession(
                new TwitterAuthToken(UUID.randomUUID().toString(), UUID.randomUUID().toString()), userId);
        TwitterCore.getInstance().setActiveSession(session);
        if (callback != null) {
            callback.success(new Result<>(session, null));
        }
    }

    // Sign-in finishes on the click, so no activity result is awaited
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
