/*
 * Content provider over a local SQLite database with three tables: playlists, favorites and
 * last-viewed tracks. A static UriMatcher maps each table URI, and that URI followed by a numeric
 * segment, to a code. Each operation switches on that code to pick the table and, for the numbered
 * forms, to add a filter on the segment. The AppDB helper creates the tables on first open. Each
 * write notifies observers of the incoming URI, and query registers its cursor on that URI so
 * watchers can reload after changes.
 */
package com.fenvario.hd.newvid.player.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

public class MyProvider extends ContentProvider {
    /**
     * Must match the authority declared for this provider in the manifest, or resolvers cannot
     * reach it.
     */
    public static final String AUTHORITY = "com.fenvario.hd.newvid.player.authorities_my_provider";
    private static final String TAG = "AppProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");
    /**
     * Each table URI is CONTENT_URI plus the table name, and these forms match the ALL_ codes.
     */
    public static final Uri PLAYLIST_URI = Uri.parse(CONTENT_URI + "table_playlist");
    public static final Uri FAVORITE_URI = Uri.parse(CONTENT_URI + "table_favorite");
    public static final Uri LAST_VIEW_URI = Uri.parse(CONTENT_URI + "table_last_view");
    private static final String TABLE_LAST_VIEW = "table_last_view";
    private static final String TABLE_PLAYLIST = "table_playlist";
    private static final String TABLE_FAVORITE = "table_favorite";
    private static final String _ID = "_id";
    private static final String TRACK_ID = "track_id";
    /**
     * Match codes returned by sUriMatcher; NO_MATCH (-1) falls into the default branch of every
     * switch.
     */
    public static final int ALL_FAVORITE = 1;
    public static final int SINGLE_FAVORITE = 2;
    public static final int ALL_PLAYLIST = 3;
    public static final int SINGLE_PLAYLIST = 4;
    public static final int ALL_LAST_VIEW = 5;
    public static final int SINGLE_LAST_VIEW = 6;
    private static final UriMatcher sUriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, TABLE_FAVORITE, ALL_FAVORITE);
        // The # wildcard matches only a numeric segment, so table_favorite/42 gives
        // SINGLE_FAVORITE while a non-numeric tail gives NO_MATCH.
        sUriMatcher.addURI(AUTHORITY, TABLE_FAVORITE + "/#", SINGLE_FAVORITE);
        sUriMatcher.addURI(AUTHORITY, TABLE_PLAYLIST, ALL_PLAYLIST);
        sUriMatcher.addURI(AUTHORITY, TABLE_PLAYLIST + "/#", SINGLE_PLAYLIST);
        sUriMatcher.addURI(AUTHORITY, TABLE_LAST_VIEW, ALL_LAST_VIEW);
        sUriMatcher.addURI(AUTHORITY, TABLE_LAST_VIEW + "/#", SINGLE_LAST_VIEW);
    }

    private AppDB mDatabase;

    @Override
    public String getType(Uri uri) {
        // Returns directory types for the table URIs and item types for the numbered forms; an
        // unknown URI throws instead of returning null.
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_favorite";
            case SINGLE_FAVORITE:
                return "vnd.android.cursor.item/vnd.endcodedev.single_favorite";
            case ALL_PLAYLIST:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_playlist";
            case SINGLE_PLAYLIST:
                return "vnd.android.cursor.item/vnd.endcodedev.single_playlist";
            case ALL_LAST_VIEW:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_last_view";
            case SINGLE_LAST_VIEW:
                return "vnd.android.cursor.item/vnd.endcodedev.single_last_view";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        SQLiteDatabase database;
        String tableName;
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                tableName = TABLE_FAVORITE;
                break;
            case SINGLE_FAVORITE:
                tableName = TABLE_FAVORITE;
                // For favorites and last-view rows, the numeric segment is matched against
                // track_id, not _id, so table_favorite/42 deletes the rows whose track_id is 42.
                String trackId = uri.getLastPathSegment();
                // A caller's selection is kept and ANDed with the id filter; for example, "type =
                // ?" with table_favorite/7 becomes "type = ? AND track_id = 7".
                if (TextUtils.isEmpty(selection)) {
                    selection = TRACK_ID + " = " + trackId;
                } else {
                    selection = selection + " AND " + TRACK_ID + " = " + trackId;
                }
                break;
            case ALL_PLAYLIST:
                tableName = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST:
                tableName = TABLE_PLAYLIST;
                // Playlists are addressed by their _id primary key instead.
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = _ID + " = " + id;
                } else {
                    selection = selection + " AND " + _ID + " = " + id;
                }
                break;
            case ALL_LAST_VIEW:
                tableName = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW:
                tableName = TABLE_LAST_VIEW;
                String keySearch = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = TRACK_ID + " = " + keySearch;
                } else {
                    selection = selection + " AND " + TRACK_ID + " = "
                            + keySearch;
                }
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        database = mDatabase.getWritableDatabase();
        // With a null selection on a table URI, SQLiteDatabase.delete removes every row; count is
        // the number of rows deleted.
        count = database.delete(tableName, selection, selectionArgs);
        // Observers of the given URI are notified even when nothing was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public boolean onCreate() {
        Log.d(TAG, "on create DB");
        // Only builds the helper; the database file is opened or created on the first
        // getWritableDatabase or getReadableDatabase call.
        mDatabase = new AppDB(getContext());
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A null values set is rejected up front instead of inserting an empty row.
        if (values == null) {
            throw new NullPointerException();
        }
        SQLiteDatabase database = mDatabase.getWritableDatabase();
        long id = 0;
        Uri _uri = null;
        String tableName;
        // Table and numbered URIs insert into the same table, and the numeric segment is ignored.
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                tableName = TABLE_FAVORITE;
                break;
            case SINGLE_FAVORITE:
                tableName = TABLE_FAVORITE;
                break;
            case ALL_PLAYLIST:
                tableName = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST:
                tableName = TABLE_PLAYLIST;
                break;
            case ALL_LAST_VIEW:
                tableName = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW:
                tableName = TABLE_LAST_VIEW;
                break;
            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }
        id = database.insert(tableName, null, values);
        // insert returns -1 on failure, such as a duplicate playlist_name under its UNIQUE
        // constraint; the method then returns null and sends no notification.
        if (id > 0) {
            // The returned URI uses the table path, so row 5 in table_playlist gives
            // table_playlist/5, while the notification goes to the URI passed in.
            _uri = ContentUris.withAppendedId(Uri.parse(CONTENT_URI + tableName), id);
            getContext().getContentResolver().notifyChange(uri, null);
            Log.i(TAG, "INSERTED");
        } else {
            Log.i(TAG, "NOT INSERTED");
        }
        return _uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        String tableName;
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                tableName = TABLE_FAVORITE;
                break;
            case SINGLE_FAVORITE:
                tableName = TABLE_FAVORITE;
                // Unlike delete and update, numbered queries filter on _id for all three tables,
                // so table_favorite/42 reads the row whose _id is 42.
                queryBuilder.appendWhere(_ID + " =" + uri.getLastPathSegment());
                break;
            case ALL_PLAYLIST:
                tableName = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST:
                tableName = TABLE_PLAYLIST;
                queryBuilder.appendWhere(_ID + " =" + uri.getLastPathSegment());
                break;
            case ALL_LAST_VIEW:
                tableName = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW:
                tableName = TABLE_LAST_VIEW;
                queryBuilder.appendWhere(_ID + " =" + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }
        Log.i("query", tableName);
        // Logs the selection only when both it and its arguments are given.
        if (selection != null && selectionArgs != null) {
            Log.i("query", selection);
            Log.i("query", Arrays.toString(selectionArgs));
        }
        queryBuilder.setTables(tableName);
        SQLiteDatabase database = mDatabase.getReadableDatabase();
        Cursor cursor = queryBuilder.query(database, projection, selection,
                selectionArgs, null, null, sortOrder);
        // Ties the cursor to the request URI, so a notifyChange on that URI from insert, update or
        // delete lets the cursor's observers reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int count = 0;
        SQLiteDatabase database;
        // Starts as the favorites table, so both favorite cases leave it as is and only the other
        // cases reassign it.
        String tableName = TABLE_FAVORITE;
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                break;
            case SINGLE_FAVORITE:
                // Favorites are matched by track_id here, as in delete, while playlist and
                // last-view rows are matched by _id.
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = TRACK_ID + " = " + id;
                } else {
                    selection = selection + " AND " + TRACK_ID + " = " + id;
                }
                break;
            case ALL_PLAYLIST:
                tableName = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST:
                tableName = TABLE_PLAYLIST;
                String playlistId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = _ID + " = " + playlistId;
                } else {
                    selection = selection + " AND " + _ID + " = " + playlistId;
                }
                break;
            case ALL_LAST_VIEW:
                tableName = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW:
                tableName = TABLE_LAST_VIEW;
                String idS = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    // For example, table_last_view/3 with no selection updates only the row whose
                    // _id is 3; the leading space does not change the SQL.
                    selection = " " + _ID + " = " + idS;
                } else {
                    selection = selection + " AND " + _ID + " = " + idS;
                }
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        database = mDatabase.getWritableDatabase();
        // Returns the number of rows changed; a null selection on a table URI updates every row.
        count = database.update(tableName, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Opens db_watch_video at schema version 1; SQLiteOpenHelper calls onCreate once for a new
     * file and onUpgrade when the stored version is lower.
     */
    private static class AppDB extends SQLiteOpenHelper {
        public static final int DATABASE_VERSION = 1;
        public static final String DATABASE_NAME = "db_watch_video";

        public AppDB(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Because playlist_name is UNIQUE, a second playlist with the same name fails to
            // insert; favorite and last-view rows get date_added from CURRENT_TIMESTAMP when none
            // is supplied.
            final String SQL_CREATE_TABLE_PLAYLIST = "CREATE TABLE IF NOT EXISTS " + TABLE_PLAYLIST + " ( " + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,playlist_name VARCHAR UNIQUE);";
            final String SQL_CREATE_TABLE_FAVORITE = "CREATE TABLE IF NOT EXISTS " + TABLE_FAVORITE + " ( " + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, position_video INTEGER DEFAULT 0, position_playlist INTEGER DEFAULT 0, other VARCHAR, playlist_name VARCHAR, type VARCHAR, channel_id VARCHAR, channel_title VARCHAR, " + TRACK_ID + " VARCHAR, track_name VARCHAR, track_duration VARCHAR, stream VARCHAR, artwork VARCHAR, publishedAt VARCHAR, date_added DATETIME DEFAULT CURRENT_TIMESTAMP);";
            final String SQL_CREATE_TABLE_LASTVIEW = "CREATE TABLE IF NOT EXISTS " + TABLE_LAST_VIEW + " ( " + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, other VARCHAR, " + TRACK_ID + " VARCHAR, date_added DATETIME DEFAULT CURRENT_TIMESTAMP);";
            db.execSQL(SQL_CREATE_TABLE_PLAYLIST);
            db.execSQL(SQL_CREATE_TABLE_FAVORITE);
            db.execSQL(SQL_CREATE_TABLE_LASTVIEW);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i(TAG, "on upgrade table");
            // Every CREATE uses IF NOT EXISTS, so running onCreate again only adds missing tables
            // and leaves existing tables and their columns unchanged.
            onCreate(db);
        }
    }
}
