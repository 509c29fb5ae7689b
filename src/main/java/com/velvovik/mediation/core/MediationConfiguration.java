/*
 * Read-only access to a mediation unit's parameters by key, plus its unit label.
 */
package com.velvovik.mediation.core;

import androidx.annotation.NonNull;

import java.util.Set;

public interface MediationConfiguration {

    Set<String> getParameterKeys();

    Object getParameter(@NonNull String key);

    String getUnitLabel();
}
