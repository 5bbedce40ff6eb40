/*
 * Holds up to three optional unit ids; getIds returns the non-null ones in primary, secondary,
 * tertiary order, so an empty list means none is set.
 */
package com.ixtafen.quantum.mixcore.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class AdUnitIds {
    @Nullable
    public String primaryId;
    @Nullable
    public String secondaryId;
    @Nullable
    public String tertiaryId;

    @NonNull
    public List<String> getIds() {
        List<String> ids = new ArrayList<>();
        if (primaryId != null) ids.add(primaryId);
        if (secondaryId != null) ids.add(secondaryId);
        if (tertiaryId != null) ids.add(tertiaryId);
        return ids;
    }
}
