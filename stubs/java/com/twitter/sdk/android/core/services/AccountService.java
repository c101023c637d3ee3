// Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core), which Maven Central does not serve.
// verifyCredentials answers with the signed-in user, or 401 when no one is signed in.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountService {
    private final TwitterSession session;

    public AccountService(TwitterSession session) {
        this.session = session;
    }

    public Call<User> verifyCredentials(final Boolean includeEntities, final Boolean skipStatus, final Boolean includeEmail) {
        return new Call<User>() {
            private boolean executed;
            private boolean canceled;

            @Override
            public Response<User> execute() {
                executed = true;
                // No request is sent: the answer comes from the held session, where Twitter Kit
                // calls the API.
                if (session == null) {
                    return Response.error(401, ResponseBody.create(MediaType.parse("text/plain"), "not signed in"));
                }
                return Response.success(new User(session.getUserId()));
            }

            @Override
            public void enqueue(Callback<User> callback) {
                // Calls back at once on the calling thread, unlike Retrofit's enqueue, which runs
                // in the background.
                callback.onResponse(this, execute());
            }

            @Override
            public boolean isExecuted() {
                return executed;
            }

            @Override
            public void cancel() {
                canceled = true;
            }

            @Override
            public boolean isCanceled() {
                return canceled;
            }

            @Override
            public Call<User> clone() {
                return verifyCredentials(includeEntities, skipStatus, includeEmail);
            }

            @Override
            public Request request() {
                return new Request.Builder().url("https://api.twitter.com/1.1/account/verify_credentials.json").build();
            }

            @Override
            public Timeout timeout() {
                return Timeout.NONE;
            }
        };
    }
}
