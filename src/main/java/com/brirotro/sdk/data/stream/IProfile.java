/*
 * Lets an interceptor receive a Profile through DataInterceptorChain.initProfile.
 */
package com.brirotro.sdk.data.stream;

import com.brirotro.sdk.model.Profile;

public interface IProfile {
    void initProfile(Profile profile);
}
