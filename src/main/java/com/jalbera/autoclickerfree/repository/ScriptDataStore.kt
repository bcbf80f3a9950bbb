package com.jalbera.autoclickerfree.repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

internal val Context.scriptDataStore: DataStore<Preferences> by preferencesDataStore(name = "script_data")
