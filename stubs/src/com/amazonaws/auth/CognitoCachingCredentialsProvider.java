// Stand-in for the AWS SDK's CognitoCachingCredentialsProvider: holds the identity pool and
// region; the local stand-in services ask for no credentials.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider implements AWSCredentialsProvider {

    private final String identityPoolId;
    private final Regions region;

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        this.identityPoolId = identityPoolId;
        this.region = region;
    }

    @Override
    public String toString() {
        return "Cognito " + identityPoolId + " in " + region;
    }
}
