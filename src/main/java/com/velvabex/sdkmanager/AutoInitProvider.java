/*
 * Uses the ContentProvider lifecycle to start SDKManager. Android creates providers during app
 * startup, before Application.onCreate, and onCreate here passes the application context to
 * SDKManager.initSdkCore.
 */
package com.velvabex.sdkmanager;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/**
 * 在Provider创建时初始化SDKManager。
 */
public class AutoInitProvider extends ContentProvider {
    private static final String TAG = AutoInitProvider.class.getSimpleName();

    @Override
    public boolean onCreate() {
        Log.i(TAG, "SDKManager auto init success.");
        SDKManager.initSdkCore((Application) getContext().getApplicationContext());
        // Returning true reports the provider as loaded.
        return true;
    }

    /**
     * The data methods serve nothing: delete and update report 0 rows and the others return null.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
