/*
 * Supplies a fixed catalogue of 17 music tracks through the WBManager interface, looked up by
 * index only. The single shared instance builds every MusicRes entry once in its constructor,
 * pairing each asset path with a path under HomeActivity.dir, and then serves them from the same
 * list.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.HomeActivity;

public class MusicManager implements WBManager {

    private static MusicManager manager;

    private List<MusicRes> resList = new ArrayList<>();

    private MusicManager() {

        // The directory is read once, when the first instance is built, so later changes to
        // HomeActivity.dir do not change any stored path. It is joined to the file name with no
        // separator added, so a dir of "/m/" gives "/m/shake.mp3" for the Shake entry.
        String dirString = HomeActivity.dir;

        // The last argument is stored as the track's total time; list order here is the order
        // positions 0 to 16 return.
        resList.add(initItem("Lucky day", "music/Lucky_Day.mp3", dirString + "Lucky_Day.mp3", 30000));
        resList.add(initItem("On my way home ", "music/On_My_Way_Home.mp3", dirString + "On_My_Way_Home.mp3", 30000));
        resList.add(initItem("The only girl", "music/The_Only_Girl.mp3", dirString + "The_Only_Girl.mp3", 28000));

        resList.add(initItem("Bike rides", "music/bike_rides.mp3", dirString + "bike_rides.mp3", 31000));
        resList.add(initItem("Floaters", "music/floaters.mp3", dirString + "floaters.mp3", 31000));
        resList.add(initItem("Highway wildflowers", "music/highway_wildflowers.mp3",
                dirString + "highway_wildflowers.mp3", 32000));
        resList.add(initItem("Shake", "music/shake.mp3", dirString + "shake.mp3", 46000));
        resList.add(initItem("Popular music", "music/popular_music.mp3", dirString + "popular_music.mp3", 32000));

        resList.add(initItem("Travel", "music/theme_travel_music.aac",
                dirString + "theme_travel_music.aac", 57000));
        resList.add(initItem("Youth", "music/theme_youth_music.aac",
                dirString + "theme_youth_music.aac", 43000));

        resList.add(initItem("Thuglife 1", "music/track1.mp3",
                dirString + "track1.mp3", 11000));
        resList.add(initItem("Thuglife 2", "music/track2.mp3",
                dirString + "track2.mp3", 10000));

        resList.add(initItem("All My Shuffling", "music/All_My_Shuffling.mp3",
                dirString + "All_My_Shuffling.mp3", 35000));
        resList.add(initItem("Bumper Tag", "music/Bumper_Tag.mp3",
                dirString + "Bumper_Tag.mp3", 35000));
        resList.add(initItem("Rag Time Time", "music/Rag_Time_Time.mp3",
                dirString + "Rag_Time_Time.mp3", 25000));
        resList.add(initItem("Sandbox", "music/Sandbox.mp3",
                dirString + "Sandbox.mp3", 30000));
        resList.add(initItem("Sunflower", "music/Sunflower.mp3",
                dirString + "Sunflower.mp3", 35000));
    }

    /**
     * Built lazily on the first call and cached in the static field; every later call returns that
     * same object and list.
     */
    public static MusicManager getInstance() {
        if (manager == null) {
            manager = new MusicManager();
        }
        return manager;
    }

    private MusicRes initItem(String musicName, String musicAssetsPath, String musicNativePath, int musicTotalTime) {
        MusicRes musicRes = new MusicRes();
        musicRes.setMusicName(musicName);
        musicRes.setMusicAssetsPath(musicAssetsPath);
        musicRes.setMusicNativePath(musicNativePath);
        musicRes.setMusicTotalTime(musicTotalTime);
        // Every entry gets this same author text, whatever the track.
        musicRes.setMusicAuthor("From Youtube");
        return musicRes;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int position) {
        // Positions outside 0 to getCount() minus 1 make the list throw IndexOutOfBoundsException.
        return resList.get(position);
    }

    @Override
    public WBRes getRes(String str) {
        // Lookup by name is not supported: any string, including a track's own name, returns null.
        return null;
    }

    @Override
    public boolean isRes(String name) {
        // Likewise reports false for every name.
        return false;
    }

    public List<MusicRes> getResList() {
        // Returns the manager's own list, not a copy, so changes made by a caller also change what
        // getCount and getRes report.
        return resList;
    }
}
