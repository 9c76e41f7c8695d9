/*
 * Declares two no-argument callbacks: one for an added database entry, one for a renamed entry.
 */
package com.sydetia.gridproject_android.app.listeners;

public interface OnDatabaseChangedListener {
    void onNewDatabaseEntryAdded();
    void onDatabaseEntryRenamed();
}
