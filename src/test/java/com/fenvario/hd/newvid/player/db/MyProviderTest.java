/*
 * Exercises MyProvider through the app's ContentResolver on its favorite, playlist and last-view
 * tables. Each table has a whole-table URI and an item URI with a number appended, but the number
 * is matched against different columns. Favorites query by _id but update and delete by track_id.
 * Last view queries and updates by _id but deletes by track_id. Playlists use _id for all three.
 * The helpers insert one-column rows and read one column back in _id order, so the lists compare
 * in a fixed order.
 */
package com.fenvario.hd.newvid.player.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyProviderTest {
	/**
	 * This resolver reaches MyProvider, registered from the manifest.
	 */
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	private static ContentValues values(String column, String value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		return values;
	}

	private long insert(Uri uri, String column, String value) {
		Uri inserted = resolver.insert(uri, values(column, value));
		assertNotNull(inserted);
		// parseId reads the last path segment of the returned URI, which is the new row's _id.
		return ContentUris.parseId(inserted);
	}

	/** The column of the rows that uri gives, in _id order. */
	private List<String> column(Uri uri, String column) {
		List<String> found = new ArrayList<>();
		// A null projection returns every column, and sorting by _id keeps the order stable;
		// try-with-resources closes the cursor even if a read fails.
		try (Cursor cursor = resolver.query(uri, null, null, null, "_id")) {
			while (cursor.moveToNext()) {
				// getColumnIndexOrThrow fails loudly if the provider did not return the column.
				found.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
			}
		}
		return found;
	}

	@Test
	public void favoritesMatchTrackIdOnDeleteAndUpdateAndIdOnQueryAndNotify() {
		List<Uri> changed = new ArrayList<>();
		// With a null Handler, onChange is called directly rather than posted, so the list fills
		// without idling a looper.
		resolver.registerContentObserver(MyProvider.FAVORITE_URI, true, new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange, Uri uri) {
				changed.add(uri);
			}
		});
		Uri favorites = MyProvider.FAVORITE_URI;
		long first = insert(favorites, "track_id", "900");
		// The second row stores the first row's _id as its track_id. For example, if first is 1,
		// the second row's track_id is "1", so the same item URI reaches a different row depending
		// on which column a call matches.
		long second = insert(favorites, "track_id", String.valueOf(first));
		assertEquals(List.of("900", String.valueOf(first)), column(favorites, "track_id"));
		// A query on the item URI matches _id, so it returns the first row and its track_id 900.
		assertEquals(List.of("900"), column(ContentUris.withAppendedId(favorites, first), "track_id"));

		// The row whose track_id is first's _id is the second row.
		Uri byTrack = ContentUris.withAppendedId(favorites, first);
		// An update through the same URI matches track_id = first, so it changes the second row,
		// which the query by second's _id confirms.
		assertEquals(1, resolver.update(byTrack, values("track_name", "Song"), null, null));
		assertEquals(List.of("Song"), column(ContentUris.withAppendedId(favorites, second), "track_name"));
		assertEquals(1, resolver.delete(byTrack, null, null));
		assertEquals(List.of("900"), column(favorites, "track_id"));
		// Each insert notifies the table URI, and each update or delete notifies the URI it was
		// given; the queries add nothing.
		assertEquals(List.of(favorites, favorites, byTrack, byTrack), changed);
	}

	@Test
	public void playlistsMatchIdAndRefuseDuplicateNames() {
		Uri playlists = MyProvider.PLAYLIST_URI;
		// The returned URI is the item URI for Road's _id, reused below.
		Uri one = resolver.insert(playlists, values("playlist_name", "Road"));
		insert(playlists, "playlist_name", "Home");
		// A second insert of Road returns null rather than throwing, so playlist names stay
		// unique.
		assertNull(resolver.insert(playlists, values("playlist_name", "Road")));
		assertEquals(List.of("Road"), column(one, "playlist_name"));
		// The rename and the delete both reach the same row through the same URI, matched by _id.
		assertEquals(1, resolver.update(one, values("playlist_name", "Trip"), null, null));
		assertEquals(1, resolver.delete(one, null, null));
		assertEquals(List.of("Home"), column(playlists, "playlist_name"));
	}

	@Test
	public void lastViewDeletesByTrackIdAndQueriesAndUpdatesById() {
		Uri lastView = MyProvider.LAST_VIEW_URI;
		long first = insert(lastView, "track_id", "900");
		// As with favorites, the second row's track_id is the first row's _id, which tells the two
		// matching columns apart.
		insert(lastView, "track_id", String.valueOf(first));
		Uri byFirst = ContentUris.withAppendedId(lastView, first);
		assertEquals(List.of("900"), column(byFirst, "track_id"));
		// The update matches _id, so only the first row gets other=seen; the second row's other
		// stays null, hence Arrays.asList, which allows null where List.of does not.
		assertEquals(1, resolver.update(byFirst, values("other", "seen"), null, null));
		assertEquals(Arrays.asList("seen", null), column(lastView, "other"));
		// The delete matches track_id = first, so it removes the second row and leaves 900.
		assertEquals(1, resolver.delete(byFirst, null, null));
		assertEquals(List.of("900"), column(lastView, "track_id"));
		// Deleting by 900 matches track_id and removes the last row, though no row has _id 900.
		assertEquals(1, resolver.delete(ContentUris.withAppendedId(lastView, 900), null, null));
		assertTrue(column(lastView, "track_id").isEmpty());
	}

	@Test
	public void typesAndErrors() {
		// Each table has a dir type for its whole-table URI and an item type for an appended id,
		// both added to the cursor MIME base.
		String[] types = {"dir/vnd.endcodedev.all_favorite", "item/vnd.endcodedev.single_favorite",
				"dir/vnd.endcodedev.all_playlist", "item/vnd.endcodedev.single_playlist",
				"dir/vnd.endcodedev.all_last_view", "item/vnd.endcodedev.single_last_view"};
		Uri[] tables = {MyProvider.FAVORITE_URI, MyProvider.PLAYLIST_URI, MyProvider.LAST_VIEW_URI};
		for (int i = 0; i < tables.length; i++) {
			// Index 2*i picks the table's dir type and 2*i+1 its item type; for example, i=1 gives
			// the two playlist types.
			assertEquals("vnd.android.cursor." + types[2 * i], resolver.getType(tables[i]));
			assertEquals("vnd.android.cursor." + types[2 * i + 1], resolver.getType(ContentUris.withAppendedId(tables[i], 1)));
		}
		// A path the provider does not know makes every operation throw IllegalArgumentException.
		Uri unknown = Uri.withAppendedPath(MyProvider.CONTENT_URI, "table_unknown");
		assertThrows(IllegalArgumentException.class, () -> resolver.getType(unknown));
		assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, values("other", "x")));
		assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, values("other", "x"), null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
		// With null values, insert fails with NullPointerException instead of the unknown-URI
		// error.
		assertThrows(NullPointerException.class, () -> resolver.insert(unknown, null));
	}
}
