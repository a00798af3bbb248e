/*
 * Checks the local-music database helper with a fresh helper on the Robolectric application
 * context in each test. The first test inserts rows built by the small factory, looks them up by
 * file path, lists favourites, then marks one row as favourite and cancels another. The second
 * test inserts the same path twice and expects the second insert to return false, so the path acts
 * as a unique key.
 */
package com.fentalix.onlinemusic.localmusic.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicDatabaseHelperTest {

    /**
     * Artist and duration are fixed, so rows differ only in path, title and favourite flag.
     */
    private static Music music(String path, String title, boolean favorite) {
        Music music = new Music();
        music.setLocalPath(path);
        music.setTitle(title);
        music.setArtist("artist");
        music.setDuration(1000);
        music.setFavorite(favorite);
        return music;
    }

    @Test
    public void favouritesAreStoredFoundAndCancelled() {
        MusicDatabaseHelper helper = new MusicDatabaseHelper(RuntimeEnvironment.getApplication());
        assertTrue(helper.insertMusic(music("/music/a.mp3", "A", true)));
        assertTrue(helper.insertMusic(music("/music/b.mp3", "B", false)));

        Music found = helper.findMusicByFilePath("/music/a.mp3");
        assertEquals("A", found.getTitle());
        assertTrue(found.isFavorite());
        // A path with no row gives null, not an empty Music.
        assertNull(helper.findMusicByFilePath("/music/none.mp3"));

        List<Music> favourites = helper.getFavoriteMusicList();
        assertEquals(1, favourites.size());
        assertEquals("/music/a.mp3", favourites.get(0).getLocalPath());

        // Passing true here turns b into a favourite, so the favourite count goes from 1 to 2.
        assertTrue(helper.updateTimestampToLatest("/music/b.mp3", true));
        assertEquals(2, helper.getFavoriteMusicList().size());

        // found is row a, so after the cancel only b is left as a favourite and the count drops
        // back to 1.
        assertTrue(helper.cancelFavoriteMusic(found));
        assertFalse(helper.findMusicByFilePath("/music/a.mp3").isFavorite());
        assertEquals(1, helper.getFavoriteMusicList().size());
    }

    @Test
    public void insertingTheSamePathTwiceFails() {
        MusicDatabaseHelper helper = new MusicDatabaseHelper(RuntimeEnvironment.getApplication());
        assertTrue(helper.insertMusic(music("/music/c.mp3", "C", false)));
        // The title differs but the path is the same, so the duplicate is judged by path.
        assertFalse(helper.insertMusic(music("/music/c.mp3", "C again", false)));
    }
}
