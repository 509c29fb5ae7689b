/*
 * Builder for mediation startup: the setters return the builder for chaining, and buildAndInit
 * finishes it.
 */
package com.velvovik.mediation.api;

import androidx.annotation.NonNull;

public interface MediationInitAdBuilder {

    MediationInitAdBuilder setAppId(@NonNull String appId);

    void buildAndInit();

    MediationInitAdBuilder migrateMediation(int where);

}
