/*
 * Builds a fixed, in-memory list of sound effects for one AudioEffectsTypeEnum category and serves
 * it by position through the WBManager interface. The constructor runs the branch for its type,
 * adding one OnlineEffectMusicRes per effect, each built by initResItem from a display name and a
 * total-time number. initResItem turns the display name into a file name. It then points the item
 * either at a bundled asset or at a file under the app's internal files directory, depending on
 * the group. After construction the list is only read: getCount and getRes(int) index it, while
 * lookups by name return nothing.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.OnlineEffectMusicRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.type.AudioEffectsTypeEnum;

/**
 * Each instance serves exactly one category. The list is filled once in the constructor and
 * afterwards only read; nothing here is synchronized.
 */
public class AudioEffectManager2 implements WBManager {
    /**
     * Log tag for the per-item path line written by the four-argument initResItem.
     */
    private static final String TAG = "AudioEffectManager2";
    /**
     * Category fixed at construction; it selects which branch fills musicResList and is returned
     * unchanged by getType.
     */
    private final AudioEffectsTypeEnum type;
    /**
     * Effects in the order they were added; the position passed to getRes is an index into this
     * list, so reordering the add calls changes which effect each position returns.
     */
    private final List<OnlineEffectMusicRes> musicResList = new ArrayList<>();

    /**
     * Fills the list synchronously on the calling thread. type must not be null, because name() is
     * called on it before any branch test.
     */
    public AudioEffectManager2(Context context, AudioEffectsTypeEnum type) {
        this.type = type;
        // Lower-cased enum name, so HOT becomes "hot". Locale.ROOT keeps the result independent of
        // the device language. This string is stored in every item and forms the folder in its
        // path, e.g. audio_effects/hot/.
        String groupName = type.name().toLowerCase(Locale.ROOT);
        // At most one branch runs, since each compares the same enum value. A type with no branch
        // below leaves the list empty and getCount returns 0. HOT adds 27 effects and, like FAST
        // and FUNNY, its files are read from assets (see initResItem). The last argument of each
        // call is stored as the item's total time.
        if (type == AudioEffectsTypeEnum.HOT) {
            // Example: "Beaten by the lid" gives item name Beaten_by_the_lid, asset path
            // audio_effects/hot/Beaten_by_the_lid.mp3 and total time 3009.
            musicResList.add(initResItem(context, groupName, "Beaten by the lid", 3009L));
            musicResList.add(initResItem(context, groupName, "Beige", 675L));
            musicResList.add(initResItem(context, groupName, "Biu~", 1079L));
            musicResList.add(initResItem(context, groupName, "Camera shutter sound", 940L));
            musicResList.add(initResItem(context, groupName, "Common 1", 679L));
            musicResList.add(initResItem(context, groupName, "Common 2", 575L));
            musicResList.add(initResItem(context, groupName, "Drop", 1210L));
            musicResList.add(initResItem(context, groupName, "Elevator bell", 975L));
            musicResList.add(initResItem(context, groupName, "Fainted", 1672L));
            musicResList.add(initResItem(context, groupName, "Flash sound", 713L));
            musicResList.add(initResItem(context, groupName, "Funny running", 972L));
            musicResList.add(initResItem(context, groupName, "Hang up the phone", 3840L));
            musicResList.add(initResItem(context, groupName, "Hmm", 1440L));
            musicResList.add(initResItem(context, groupName, "Keyboard typing", 37468L));
            musicResList.add(initResItem(context, groupName, "Knocking", 1437L));
            musicResList.add(initResItem(context, groupName, "Long duck", 1097L));
            musicResList.add(initResItem(context, groupName, "Promotion", 4188L));
            musicResList.add(initResItem(context, groupName, "Run away quickly", 635L));
            musicResList.add(initResItem(context, groupName, "Run away quietly", 6967L));
            musicResList.add(initResItem(context, groupName, "Tension sound", 3691L));
            musicResList.add(initResItem(context, groupName, "Terrified", 784L));
            musicResList.add(initResItem(context, groupName, "Turn Your Head", 1027L));
            musicResList.add(initResItem(context, groupName, "Victory", 4754L));
            musicResList.add(initResItem(context, groupName, "WeChat reminder", 312L));
            musicResList.add(initResItem(context, groupName, "Whirring", 5328L));
            // The same display name also appears in CARTOON, MAGIC and NATURE with other times.
            // Because the group folder is part of the path, each resolves to its own file, e.g.
            // audio_effects/hot/Whistle.mp3 versus a files-dir path ending in
            // audio_effects/nature/Whistle.mp3.
            musicResList.add(initResItem(context, groupName, "Whistle", 1097L));
            musicResList.add(initResItem(context, groupName, "Winning", 653L));

        } else if (type == AudioEffectsTypeEnum.XMAS) {
            // XMAS adds 7 tracks. It is not an asset group, so each item gets an absolute path
            // under the files directory, e.g. <files dir>/audio_effects/xmas/Merry_christmas.mp3.
            musicResList.add(initResItem(context, groupName, "Merry christmas", 189007L));
            musicResList.add(initResItem(context, groupName, "Christmas", 70068L));
            musicResList.add(initResItem(context, groupName, "Christmas Presents", 275014L));
            musicResList.add(initResItem(context, groupName, "The Christmas Vibe", 153062L));
            musicResList.add(initResItem(context, groupName, "Ikson Christmas", 171060L));
            musicResList.add(initResItem(context, groupName, "Last winter", 159064L));
            musicResList.add(initResItem(context, groupName, "Winter is here", 130019L));

        } else if (type == AudioEffectsTypeEnum.FAST) {
            // FAST adds 11 effects, read from assets under audio_effects/fast/.
            musicResList.add(initResItem(context, groupName, "Sword", 3109L));
            musicResList.add(initResItem(context, groupName, "Whirlwind", 4973L));
            musicResList.add(initResItem(context, groupName, "Wind", 2757L));
            musicResList.add(initResItem(context, groupName, "Speed", 3972L));
            musicResList.add(initResItem(context, groupName, "Motorcycle", 4362L));
            musicResList.add(initResItem(context, groupName, "Slow", 3101L));
            musicResList.add(initResItem(context, groupName, "Shining", 1750L));
            musicResList.add(initResItem(context, groupName, "Piano", 4336L));
            musicResList.add(initResItem(context, groupName, "A moment", 2092L));
            musicResList.add(initResItem(context, groupName, "Call out", 188L));
            musicResList.add(initResItem(context, groupName, "Transition sound", 4008L));

        } else if (type == AudioEffectsTypeEnum.FUNNY) {
            // FUNNY adds 20 effects in three runs separated by blank lines, all read from assets
            // under audio_effects/funny/.
            musicResList.add(initResItem(context, groupName, "A-oh", 888L));
            musicResList.add(initResItem(context, groupName, "Bleep", 601L));
            musicResList.add(initResItem(context, groupName, "Error", 1777L));
            musicResList.add(initResItem(context, groupName, "Slap", 4232L));
            musicResList.add(initResItem(context, groupName, "Triangle", 1437L));
            musicResList.add(initResItem(context, groupName, "Evil laugh", 784L));

            musicResList.add(initResItem(context, groupName, "Brainstorm", 4415L));
            musicResList.add(initResItem(context, groupName, "Wheaooo", 5251L));
            musicResList.add(initResItem(context, groupName, "Crow", 5355L));
            musicResList.add(initResItem(context, groupName, "Applause", 4896L));

            musicResList.add(initResItem(context, groupName, "A sound (a gong)", 2176L));
            musicResList.add(initResItem(context, groupName, "Acclaim", 2743L));
            // The same name and time appear under SHOCK, but the paths differ: here it is the
            // asset audio_effects/funny/Ah~_surprised.mp3, and there a files-dir path under shock.
            // Only spaces are replaced, so the tilde stays in the file name.
            musicResList.add(initResItem(context, groupName, "Ah~ surprised", 607L));
            musicResList.add(initResItem(context, groupName, "Boo", 1471L));
            musicResList.add(initResItem(context, groupName, "Cheerful", 3952L));
            musicResList.add(initResItem(context, groupName, "Common fright", 287L));
            musicResList.add(initResItem(context, groupName, "Faint", 1625L));
            musicResList.add(initResItem(context, groupName, "Oh - got it", 10580L));
            musicResList.add(initResItem(context, groupName, "Tense atmosphere", 6849L));
            musicResList.add(initResItem(context, groupName, "Victory 2", 2273L));

        } else if (type == AudioEffectsTypeEnum.BGM) {
            // BGM adds 7 longer tracks, resolved under the files directory in audio_effects/bgm/.
            musicResList.add(initResItem(context, groupName, "98K HandClap", 36616L));
            musicResList.add(initResItem(context, groupName, "Aerial soundtrack", 105704L));
            musicResList.add(initResItem(context, groupName, "Ambush", 36913L));
            // Parentheses survive the name conversion: this becomes Breathless_(funny).mp3.
            musicResList.add(initResItem(context, groupName, "Breathless (funny)", 57841L));
            musicResList.add(initResItem(context, groupName, "Bye", 14299L));
            musicResList.add(initResItem(context, groupName, "Call of the ambulance", 23595L));
            musicResList.add(initResItem(context, groupName, "Comedy funny", 59640L));

        } else if (type == AudioEffectsTypeEnum.CARTOON) {
            // CARTOON adds 19 effects in two runs, resolved under the files directory in
            // audio_effects/cartoon/.
            musicResList.add(initResItem(context, groupName, "Bounce", 993L));
            musicResList.add(initResItem(context, groupName, "Cartoon beep", 400L));
            musicResList.add(initResItem(context, groupName, "Cartoon character 2", 191L));
            musicResList.add(initResItem(context, groupName, "Cartoon character", 635L));
            musicResList.add(initResItem(context, groupName, "Cartoon common 1", 1628L));
            musicResList.add(initResItem(context, groupName, "Cartoon common 2", 1202L));
            musicResList.add(initResItem(context, groupName, "Cartoon common 3", 1210L));
            musicResList.add(initResItem(context, groupName, "Cartoon common 4", 1941L));
            musicResList.add(initResItem(context, groupName, "Cartoon common 5", 261L));
            musicResList.add(initResItem(context, groupName, "Cartoon common 6", 217L));
            musicResList.add(initResItem(context, groupName, "Cartoon loop", 243L));

            // Hyphens are kept as written, so this maps to Cartoon-Cool_1.mp3.
            musicResList.add(initResItem(context, groupName, "Cartoon-Cool 1", 191L));
            musicResList.add(initResItem(context, groupName, "Cartoon-Cool 2", 112L));
            musicResList.add(initResItem(context, groupName, "Cartoon-Cool 3", 217L));
            musicResList.add(initResItem(context, groupName, "Cartoon-Cool 4", 191L));
            musicResList.add(initResItem(context, groupName, "Countdown", 9834L));
            musicResList.add(initResItem(context, groupName, "Funny", 374L));
            musicResList.add(initResItem(context, groupName, "Tweet", 235L));
            musicResList.add(initResItem(context, groupName, "Whistle", 5564L));
        } else if (type == AudioEffectsTypeEnum.TIKTOK) {
            // This branch adds 14 tracks under the files directory. Punctuation such as "!" stays
            // in names, giving Drop_for_a_while!.mp3.
            musicResList.add(initResItem(context, groupName, "Bomba", 7957L));
            musicResList.add(initResItem(context, groupName, "Divine Comedy - Hi Oh", 11912L));
            musicResList.add(initResItem(context, groupName, "Divine Comedy", 16780L));
            musicResList.add(initResItem(context, groupName, "Drop for a while!", 14325L));
            musicResList.add(initResItem(context, groupName, "DURA", 22180L));
            musicResList.add(initResItem(context, groupName, "Face changing BGM", 12569L));
            musicResList.add(initResItem(context, groupName, "Hottest song", 16997L));
            musicResList.add(initResItem(context, groupName, "iPhone Ringtones", 29989L));
            musicResList.add(initResItem(context, groupName, "Mi Gente", 35001L));
            musicResList.add(initResItem(context, groupName, "Moe Salad", 32026L));

            musicResList.add(initResItem(context, groupName, "Nervous funny sound", 10927L));
            musicResList.add(initResItem(context, groupName, "PanamaC li C li", 33463L));
            musicResList.add(initResItem(context, groupName, "That Girl", 38886L));
            musicResList.add(initResItem(context, groupName, "The magic of love", 28121L));
        } else if (type == AudioEffectsTypeEnum.MAGIC) {

            // MAGIC adds 12 effects under the files directory in audio_effects/magic/. This name
            // has no spaces, so it is used unchanged as the file name: Biu~biu~biu~.mp3.
            musicResList.add(initResItem(context, groupName, "Biu~biu~biu~", 580L));
            musicResList.add(initResItem(context, groupName, "Bright eyes", 2829L));
            musicResList.add(initResItem(context, groupName, "Bubbling fly away", 1881L));
            musicResList.add(initResItem(context, groupName, "Change into cartoon", 4146L));
            musicResList.add(initResItem(context, groupName, "Leap", 3169L));
            musicResList.add(initResItem(context, groupName, "Light effort leap", 5935L));
            musicResList.add(initResItem(context, groupName, "Lnspiration shines", 985L));
            musicResList.add(initResItem(context, groupName, "Magic take off", 3239L));
            musicResList.add(initResItem(context, groupName, "Magic Transformer", 1358L));
            musicResList.add(initResItem(context, groupName, "Shiny", 3976L));
            musicResList.add(initResItem(context, groupName, "Sparkling", 2638L));
            musicResList.add(initResItem(context, groupName, "Whistle", 1158L));
        } else if (type == AudioEffectsTypeEnum.OOPS) {
            // OOPS adds 13 effects under the files directory. Both spaces around the dash become
            // underscores, giving Awkward_-_Hammer.mp3.
            musicResList.add(initResItem(context, groupName, "Awkward - Hammer", 1184L));
            musicResList.add(initResItem(context, groupName, "Discouraged", 7110L));
            musicResList.add(initResItem(context, groupName, "Embarass 1", 5536L));
            musicResList.add(initResItem(context, groupName, "Embarass 2", 2065L));
            musicResList.add(initResItem(context, groupName, "Embarrassed", 6191L));
            musicResList.add(initResItem(context, groupName, "Have no choice", 5275L));
            musicResList.add(initResItem(context, groupName, "Helpless end", 4362L));
            musicResList.add(initResItem(context, groupName, "Oops", 4387L));
            musicResList.add(initResItem(context, groupName, "Ridiculous", 3009L));
            musicResList.add(initResItem(context, groupName, "RP 1", 1965L));
            musicResList.add(initResItem(context, groupName, "RP 2", 1938L));
            musicResList.add(initResItem(context, groupName, "RP 3", 1912L));
            musicResList.add(initResItem(context, groupName, "Shameful", 2822L));
        } else if (type == AudioEffectsTypeEnum.GAME) {
            // GAME adds 28 effects in three runs under the files directory in audio_effects/game/.
            // Letter case in names is kept, so "ko" and "ko3" map to ko.mp3 and ko3.mp3, while the
            // folder name is always lower case.
            musicResList.add(initResItem(context, groupName, "Money", 6609L));
            musicResList.add(initResItem(context, groupName, "Boing", 993L));
            musicResList.add(initResItem(context, groupName, "Pop up", 836L));
            musicResList.add(initResItem(context, groupName, "Fight", 627L));
            musicResList.add(initResItem(context, groupName, "Jump", 2093L));

            musicResList.add(initResItem(context, groupName, "ko", 5825L));
            musicResList.add(initResItem(context, groupName, "ko3", 6864L));
            musicResList.add(initResItem(context, groupName, "ready go", 1758L));
            musicResList.add(initResItem(context, groupName, "Battle victory", 3030L));
            musicResList.add(initResItem(context, groupName, "Boxer - start", 3592L));
            musicResList.add(initResItem(context, groupName, "Broken glass", 2024L));
            musicResList.add(initResItem(context, groupName, "Collection", 3188L));
            musicResList.add(initResItem(context, groupName, "Detective Conan", 14759L));
            musicResList.add(initResItem(context, groupName, "Glass breaker", 640L));

            musicResList.add(initResItem(context, groupName, "LOL - Double Kill", 3082L));
            musicResList.add(initResItem(context, groupName, "LOL-Four kills", 3762L));
            musicResList.add(initResItem(context, groupName, "LOL group out", 3291L));
            musicResList.add(initResItem(context, groupName, "LOL-One blood", 3762L));
            musicResList.add(initResItem(context, groupName, "LOL-Pentakill", 4650L));
            musicResList.add(initResItem(context, groupName, "LOL-Super God", 4441L));
            musicResList.add(initResItem(context, groupName, "LOL-Three kills", 4232L));
            musicResList.add(initResItem(context, groupName, "LOL-waiting", 23223L));
            musicResList.add(initResItem(context, groupName, "Mission completed", 1567L));
            musicResList.add(initResItem(context, groupName, "Perform real technique", 18851L));
            musicResList.add(initResItem(context, groupName, "Promotion", 3507L));
            musicResList.add(initResItem(context, groupName, "Super Mario - castle", 8281L));
            musicResList.add(initResItem(context, groupName, "Super Mario - Fail_Sound", 2116L));
            musicResList.add(initResItem(context, groupName, "Super Mario - pull the flag", 1254L));
        } else if (type == AudioEffectsTypeEnum.LAUGH) {
            // LAUGH adds 11 effects under the files directory. The two trailing dots are kept, so
            // this file is A-hahaha...mp3, with three dots before the extension.
            musicResList.add(initResItem(context, groupName, "A-hahaha..", 9691L));
            musicResList.add(initResItem(context, groupName, "Baby Laughter", 5433L));
            musicResList.add(initResItem(context, groupName, "Entertainment laugh", 1340L));
            musicResList.add(initResItem(context, groupName, "Funny laugh", 1215L));
            // This and "Joke1" two lines below stay distinct files, Joke_1.mp3 and Joke1.mp3.
            musicResList.add(initResItem(context, groupName, "Joke 1", 17241L));
            musicResList.add(initResItem(context, groupName, "Joke dubbing", 1022L));
            musicResList.add(initResItem(context, groupName, "Joke1", 1463L));
            musicResList.add(initResItem(context, groupName, "Kid hip hop laughter", 2612L));
            musicResList.add(initResItem(context, groupName, "Laughter Workshop", 7128L));
            musicResList.add(initResItem(context, groupName, "Silly smile", 1789L));
            musicResList.add(initResItem(context, groupName, "Sly smile", 1471L));
        } else if (type == AudioEffectsTypeEnum.SHOCK) {
            // SHOCK adds 9 effects under the files directory in audio_effects/shock/.
            musicResList.add(initResItem(context, groupName, "Ah oh", 557L));
            musicResList.add(initResItem(context, groupName, "Ah-haa", 1440L));
            musicResList.add(initResItem(context, groupName, "Ah~ surprised", 607L));
            // The space becomes an underscore and the question mark is kept, giving Eng_?.mp3.
            musicResList.add(initResItem(context, groupName, "Eng ?", 1123L));
            musicResList.add(initResItem(context, groupName, "Groundhog - ah~", 2301L));
            musicResList.add(initResItem(context, groupName, "Hey yo", 660L));
            musicResList.add(initResItem(context, groupName, "Startle-reversal", 1045L));
            musicResList.add(initResItem(context, groupName, "Wow - Variety", 2821L));
            musicResList.add(initResItem(context, groupName, "Wow-group of students", 14994L));
        } else if (type == AudioEffectsTypeEnum.ANIMAL) {

            // ANIMAL adds 11 effects under the files directory in audio_effects/animal/.
            musicResList.add(initResItem(context, groupName, "Dog", 993L));
            musicResList.add(initResItem(context, groupName, "Meow", 1047L));
            musicResList.add(initResItem(context, groupName, "Frog", 6005L));
            musicResList.add(initResItem(context, groupName, "Pig", 1050L));
            musicResList.add(initResItem(context, groupName, "Monkey", 993L));
            musicResList.add(initResItem(context, groupName, "Lion", 4598L));
            musicResList.add(initResItem(context, groupName, "Chicken", 2038L));
            musicResList.add(initResItem(context, groupName, "Sheep", 1176L));
            musicResList.add(initResItem(context, groupName, "Crazy angry puppy", 7784L));
            musicResList.add(initResItem(context, groupName, "Crow", 19286L));
            musicResList.add(initResItem(context, groupName, "Kitten", 1464L));
        } else if (type == AudioEffectsTypeEnum.COOL) {
            // COOL adds only 3 effects, under the files directory in audio_effects/cool/.
            musicResList.add(initResItem(context, groupName, "Sunglasses chain 1", 4736L));
            musicResList.add(initResItem(context, groupName, "Sunglasses chain 2", 6706L));
            musicResList.add(initResItem(context, groupName, "Sunglasses chain 3", 9312L));
        } else if (type == AudioEffectsTypeEnum.FIGHT) {
            // FIGHT adds 12 effects under the files directory in audio_effects/fight/.
            musicResList.add(initResItem(context, groupName, "Broken glass", 1860L));
            musicResList.add(initResItem(context, groupName, "Fight boxing", 366L));
            musicResList.add(initResItem(context, groupName, "Fist hitting", 1024L));
            musicResList.add(initResItem(context, groupName, "Knife into body", 403L));
            musicResList.add(initResItem(context, groupName, "Martial arts 1", 1259L));
            musicResList.add(initResItem(context, groupName, "Martial arts 2", 1102L));
            musicResList.add(initResItem(context, groupName, "Martial arts cartoon", 1102L));
            musicResList.add(initResItem(context, groupName, "Slap 1", 970L));
            musicResList.add(initResItem(context, groupName, "Slap 2", 1131L));
            musicResList.add(initResItem(context, groupName, "Slap 3", 1210L));
            musicResList.add(initResItem(context, groupName, "Slap 4", 470L));
            musicResList.add(initResItem(context, groupName, "Slip down", 2333L));
        } else if (type == AudioEffectsTypeEnum.FART) {
            // FART adds 10 effects. The first eight use bare numbers as names, so "01" maps to
            // audio_effects/fart/01.mp3 under the files directory.
            musicResList.add(initResItem(context, groupName, "01", 1750L));
            musicResList.add(initResItem(context, groupName, "02", 1593L));
            musicResList.add(initResItem(context, groupName, "03", 862L));
            musicResList.add(initResItem(context, groupName, "04", 4153L));
            musicResList.add(initResItem(context, groupName, "05", 9229L));
            musicResList.add(initResItem(context, groupName, "06", 1778L));
            musicResList.add(initResItem(context, groupName, "07", 3924L));
            musicResList.add(initResItem(context, groupName, "08", 2124L));

            musicResList.add(initResItem(context, groupName, "Serial fart 1", 6021L));
            musicResList.add(initResItem(context, groupName, "Serial fart 2", 4305L));
        } else if (type == AudioEffectsTypeEnum.NATURE) {

            // NATURE adds 12 effects under the files directory. It is the last branch; any other
            // type leaves the list empty.
            musicResList.add(initResItem(context, groupName, "Drip", 165L));
            musicResList.add(initResItem(context, groupName, "Explode", 1419L));
            musicResList.add(initResItem(context, groupName, "Forest", 17110L));
            musicResList.add(initResItem(context, groupName, "Frozen", 16401L));
            musicResList.add(initResItem(context, groupName, "Hurricane", 28640L));
            musicResList.add(initResItem(context, groupName, "Light rain", 34301L));
            musicResList.add(initResItem(context, groupName, "Ocean sea sound", 25577L));
            musicResList.add(initResItem(context, groupName, "Thunder 3", 8136L));
            musicResList.add(initResItem(context, groupName, "Train whistle", 35952L));
            musicResList.add(initResItem(context, groupName, "Train", 894L));
            musicResList.add(initResItem(context, groupName, "Waves", 5405L));
            musicResList.add(initResItem(context, groupName, "Whistle", 2142L));
        }
    }


    /**
     * Three-argument variant with the same naming and path rules as the four-argument one below.
     * It also marks the icon location as ASSERT, but sets no total time and logs nothing. If the
     * asset group list or path layout changes, both variants need the same change.
     */
    private OnlineEffectMusicRes initResItem(Context context, String groupName, String musicName) {
        OnlineEffectMusicRes item = new OnlineEffectMusicRes();
        item.setContext(context);
        item.setGroupName(groupName);
        item.setMusicName(musicName);
        // replaceAll takes a regex, but a single space has no special meaning there. Each space
        // therefore becomes one underscore and every other character is kept: "Common 1" becomes
        // Common_1.
        String resName = musicName.replaceAll(" ", "_");
        item.setName(resName);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.buildOnline();

        // groupName arrives lower-cased from the constructor, so equalsIgnoreCase is what lets
        // "hot" match "HOT". These three groups get a relative path inside the app's assets; every
        // other group gets an absolute path in the app's internal files directory.
        if ("HOT".equalsIgnoreCase(groupName) || "FAST".equalsIgnoreCase(groupName)
                || "FUNNY".equalsIgnoreCase(groupName)
        ) {
            item.setMusicAssetsPath("audio_effects/" + groupName + "/" + resName + ".mp3");
        } else {
            item.setMusicNativePath(context.getFilesDir().getPath() + File.separator + "audio_effects/" + groupName + "/" + resName + ".mp3");
        }
        return item;
    }

    /**
     * Called by every add in the constructor. It sets context, group, display name, the file name
     * derived from it and the total-time number. It then calls buildOnline before either path is
     * set, the same order as the three-argument variant.
     */
    private OnlineEffectMusicRes initResItem(Context context, String groupName, String musicName, long musicTotalTime) {
        OnlineEffectMusicRes item = new OnlineEffectMusicRes();
        item.setContext(context);
        item.setGroupName(groupName);
        item.setMusicName(musicName);
        // Same rule as above: only spaces change, e.g. "Light rain" becomes Light_rain.
        String resName = musicName.replaceAll(" ", "_");
        item.setName(resName);
        item.setMusicTotalTime(musicTotalTime);
        item.buildOnline();

        if ("HOT".equalsIgnoreCase(groupName) || "FAST".equalsIgnoreCase(groupName)
                || "FUNNY".equalsIgnoreCase(groupName)
        ) {
            item.setMusicAssetsPath("audio_effects/" + groupName + "/" + resName + ".mp3");
        } else {
            // Example for XMAS: the files directory path, then File.separator, then
            // audio_effects/xmas/Christmas_Presents.mp3. File.separator only joins the directory
            // to the relative part; the rest uses literal slashes.
            item.setMusicNativePath(context.getFilesDir().getPath() + File.separator + "audio_effects/" + groupName + "/" + resName + ".mp3");
        }
        // Written at error level once per item, so building a manager writes one line per effect,
        // 27 for HOT. getLocalFilePath is read only after the path has been set above.
        Log.e(TAG, "initResItem: " + item.getLocalFilePath());
        return item;
    }

    @Override
    public int getCount() {
        // Number of effects for this type, 0 for a type without a branch. Valid positions for
        // getRes(int) run from 0 to this value minus one.
        return this.musicResList.size();
    }

    @Override
    public WBRes getRes(int position) {
        // Returns the item at that insertion index. A position outside 0..getCount()-1 makes the
        // list throw IndexOutOfBoundsException.
        return musicResList.get(position);
    }

    @Override
    public WBRes getRes(String name) {
        // Lookup by name returns null for every name, so callers have to reach items through
        // getRes(int).
        return null;
    }

    @Override
    public boolean isRes(String name) {
        // Always false, consistent with getRes(String) returning null.
        return false;
    }


    /**
     * Returns the category passed to the constructor; it never changes afterwards.
     */
    public AudioEffectsTypeEnum getType() {
        return type;
    }
}
