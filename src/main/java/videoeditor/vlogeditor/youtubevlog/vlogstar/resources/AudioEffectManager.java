/*
 * Builds a fixed catalogue of sound items for one audio-effect category and serves them by
 * position through the WBManager interface. The constructor lowercases the category name and takes
 * the one branch that matches it. That branch passes each hard-coded display name and total to
 * initResItem. initResItem creates an OnlineEffectMusicRes, turns spaces in the name into
 * underscores to get a file name, and points the item either at a bundled asset or at a file under
 * the app's files directory. No shown code changes the list after construction, so getCount and
 * getRes(int) read one stable list whose order is the order of the add calls.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.OnlineEffectMusicRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.type.AudioEffectsTypeEnum;

/**
 * One instance covers exactly one category, fixed at construction; a caller needing another
 * category builds another instance.
 */
public class AudioEffectManager implements WBManager {
    private static final String TAG = "AudioEffectManager2";

    //资源类型(分类)
    private final AudioEffectsTypeEnum type;
    /**
     * Filled only by the constructor, in add-call order, so index i in getRes(int) is the (i+1)-th
     * add of the chosen branch; for HOT, index 0 is "Beaten by the lid" and index 26 is "Winning".
     */
    private final List<OnlineEffectMusicRes> musicResList = new ArrayList<>();

    /**
     * A null type throws NullPointerException at type.name() before any item is built. A category
     * that matches none of the branches leaves the list empty, and getCount then returns 0. The
     * context is stored in every item, and it is also used to resolve the files directory for each
     * group other than HOT, FAST and FUNNY.
     */
    public AudioEffectManager(Context context, AudioEffectsTypeEnum type) {
        this.type = type;
        String groupName = type.name().toLowerCase(Locale.ROOT);
        // Enum constants are compared by identity and the branches are exclusive, so exactly one
        // list, or none, is loaded. HOT has 27 items, all resolved as assets.
        if (type == AudioEffectsTypeEnum.HOT) {
            // Traced: "Beaten by the lid" becomes the name "Beaten_by_the_lid", its asset path is
            // "audio_effects/hot/Beaten_by_the_lid.mp3", and 3009 goes unchanged to
            // setMusicTotalTime.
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
            musicResList.add(initResItem(context, groupName, "Whistle", 1097L));
            musicResList.add(initResItem(context, groupName, "Winning", 653L));
        } else if (type == AudioEffectsTypeEnum.XMAS) {
            // XMAS has 7 items, read from the files directory, for example getFilesDir() +
            // "/audio_effects/xmas/Merry_christmas.mp3".
            musicResList.add(initResItem(context, groupName, "Merry christmas", 189007L));
            musicResList.add(initResItem(context, groupName, "Christmas", 70068L));
            musicResList.add(initResItem(context, groupName, "Christmas Presents", 275014L));
            musicResList.add(initResItem(context, groupName, "The Christmas Vibe", 153062L));
            musicResList.add(initResItem(context, groupName, "Ikson Christmas", 171060L));
            musicResList.add(initResItem(context, groupName, "Last winter", 159064L));
            musicResList.add(initResItem(context, groupName, "Winter is here", 130019L));
        } else if (type == AudioEffectsTypeEnum.FAST) {
            // FAST has 11 items, resolved as assets, for example "audio_effects/fast/Sword.mp3".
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
            // FUNNY has 20 items, resolved as assets under "audio_effects/funny/".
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
            // Only spaces are replaced, so the parentheses survive. The asset must be named
            // exactly "A_sound_(a_gong).mp3".
            musicResList.add(initResItem(context, groupName, "A sound (a gong)", 2176L));
            musicResList.add(initResItem(context, groupName, "Acclaim", 2743L));
            musicResList.add(initResItem(context, groupName, "Ah~ surprised", 607L));
            musicResList.add(initResItem(context, groupName, "Boo", 1471L));
            musicResList.add(initResItem(context, groupName, "Cheerful", 3952L));
            musicResList.add(initResItem(context, groupName, "Common fright", 287L));
            musicResList.add(initResItem(context, groupName, "Faint", 1625L));
            musicResList.add(initResItem(context, groupName, "Oh - got it", 10580L));
            musicResList.add(initResItem(context, groupName, "Tense atmosphere", 6849L));
            musicResList.add(initResItem(context, groupName, "Victory 2", 2273L));
        } else if (type == AudioEffectsTypeEnum.BGM) {
            // BGM has 7 items from the files directory. Letter case is kept, so "98K HandClap"
            // maps to "98K_HandClap.mp3".
            musicResList.add(initResItem(context, groupName, "98K HandClap", 36616L));
            musicResList.add(initResItem(context, groupName, "Aerial soundtrack", 105704L));
            musicResList.add(initResItem(context, groupName, "Ambush", 36913L));
            musicResList.add(initResItem(context, groupName, "Breathless (funny)", 57841L));
            musicResList.add(initResItem(context, groupName, "Bye", 14299L));
            musicResList.add(initResItem(context, groupName, "Call of the ambulance", 23595L));
            musicResList.add(initResItem(context, groupName, "Comedy funny", 59640L));
        } else if (type == AudioEffectsTypeEnum.CARTOON) {
            // CARTOON has 19 items from the files directory. The list is not sorted: "Cartoon
            // character 2" comes before "Cartoon character", and that order is the index order.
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
            musicResList.add(initResItem(context, groupName, "Cartoon-Cool 1", 191L));
            musicResList.add(initResItem(context, groupName, "Cartoon-Cool 2", 112L));
            musicResList.add(initResItem(context, groupName, "Cartoon-Cool 3", 217L));
            musicResList.add(initResItem(context, groupName, "Cartoon-Cool 4", 191L));
            musicResList.add(initResItem(context, groupName, "Countdown", 9834L));
            musicResList.add(initResItem(context, groupName, "Funny", 374L));
            musicResList.add(initResItem(context, groupName, "Tweet", 235L));
            musicResList.add(initResItem(context, groupName, "Whistle", 5564L));
        } else if (type == AudioEffectsTypeEnum.TIKTOK) {
            // TIKTOK has 14 items from the files directory. "Divine Comedy - Hi Oh" maps to
            // "Divine_Comedy_-_Hi_Oh.mp3" because each space around the dash becomes its own
            // underscore.
            musicResList.add(initResItem(context, groupName, "Bomba", 7957L));
            musicResList.add(initResItem(context, groupName, "Divine Comedy - Hi Oh", 11912L));
            musicResList.add(initResItem(context, groupName, "Divine Comedy", 16780L));
            // The exclamation mark is kept, giving "Drop_for_a_while!.mp3".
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
            // MAGIC has 12 items. "Biu~biu~biu~" has no spaces, so its file name equals its
            // display name.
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
            // OOPS has 13 items from the files directory, under "audio_effects/oops/".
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
            // GAME has 28 items, the longest list. Hyphens are kept, so "LOL-Four kills" maps to
            // "LOL-Four_kills.mp3".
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
            // LAUGH has 11 items from the files directory.
            musicResList.add(initResItem(context, groupName, "A-hahaha..", 9691L));
            musicResList.add(initResItem(context, groupName, "Baby Laughter", 5433L));
            musicResList.add(initResItem(context, groupName, "Entertainment laugh", 1340L));
            musicResList.add(initResItem(context, groupName, "Funny laugh", 1215L));
            musicResList.add(initResItem(context, groupName, "Joke 1", 17241L));
            musicResList.add(initResItem(context, groupName, "Joke dubbing", 1022L));
            // Compared with "Joke 1" above, this name has no space, so the two map to separate
            // files, "Joke1.mp3" and "Joke_1.mp3".
            musicResList.add(initResItem(context, groupName, "Joke1", 1463L));
            musicResList.add(initResItem(context, groupName, "Kid hip hop laughter", 2612L));
            musicResList.add(initResItem(context, groupName, "Laughter Workshop", 7128L));
            musicResList.add(initResItem(context, groupName, "Silly smile", 1789L));
            musicResList.add(initResItem(context, groupName, "Sly smile", 1471L));
        } else if (type == AudioEffectsTypeEnum.SHOCK) {
            // SHOCK has 9 items from the files directory.
            musicResList.add(initResItem(context, groupName, "Ah oh", 557L));
            musicResList.add(initResItem(context, groupName, "Ah-haa", 1440L));
            // The same display name appears in FUNNY, but the group folder differs. That one is
            // the asset "audio_effects/funny/Ah~_surprised.mp3", while this one is a file under
            // getFilesDir() + "/audio_effects/shock/".
            musicResList.add(initResItem(context, groupName, "Ah~ surprised", 607L));
            // The question mark is kept, giving "Eng_?.mp3".
            musicResList.add(initResItem(context, groupName, "Eng ?", 1123L));
            musicResList.add(initResItem(context, groupName, "Groundhog - ah~", 2301L));
            musicResList.add(initResItem(context, groupName, "Hey yo", 660L));
            musicResList.add(initResItem(context, groupName, "Startle-reversal", 1045L));
            musicResList.add(initResItem(context, groupName, "Wow - Variety", 2821L));
            musicResList.add(initResItem(context, groupName, "Wow-group of students", 14994L));
        } else if (type == AudioEffectsTypeEnum.ANIMAL) {
            // ANIMAL has 11 items from the files directory. Its "Crow" is separate from FUNNY's
            // "Crow" because the group folder and the total passed in both differ.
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
            // COOL has 3 items from the files directory.
            musicResList.add(initResItem(context, groupName, "Sunglasses chain 1", 4736L));
            musicResList.add(initResItem(context, groupName, "Sunglasses chain 2", 6706L));
            musicResList.add(initResItem(context, groupName, "Sunglasses chain 3", 9312L));
        } else if (type == AudioEffectsTypeEnum.FIGHT) {
            // FIGHT has 12 items from the files directory.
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
            // FART has 10 items. Purely numeric names such as "01" become "01.mp3" with no prefix.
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
            // NATURE has 12 items from the files directory, under "audio_effects/nature/".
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
        } else if (type == AudioEffectsTypeEnum.NEW) {
            // NEW has 18 items from the files directory. The names are lowercase and stay that
            // way, so "car 01" maps to "car_01.mp3".
            musicResList.add(initResItem(context, groupName, "car 01", 7000L));
            musicResList.add(initResItem(context, groupName, "car 02", 3000L));
            musicResList.add(initResItem(context, groupName, "car 03", 5000L));
            musicResList.add(initResItem(context, groupName, "child", 8000L));
            musicResList.add(initResItem(context, groupName, "cow", 8000L));
            musicResList.add(initResItem(context, groupName, "crowcawing 01", 8000L));
            musicResList.add(initResItem(context, groupName, "crowcawing 02", 8000L));
            musicResList.add(initResItem(context, groupName, "rain 01", 15000L));
            musicResList.add(initResItem(context, groupName, "rain 02", 6000L));
            musicResList.add(initResItem(context, groupName, "thunder 01", 3000L));
            musicResList.add(initResItem(context, groupName, "thunder 02", 15000L));
            musicResList.add(initResItem(context, groupName, "thunder 03", 8000L));
            musicResList.add(initResItem(context, groupName, "thunder 04", 5000L));
            musicResList.add(initResItem(context, groupName, "thunder 05", 8000L));
            musicResList.add(initResItem(context, groupName, "thunder 06", 4000L));
            musicResList.add(initResItem(context, groupName, "walking 01", 4000L));
            musicResList.add(initResItem(context, groupName, "walking 02", 15000L));
            musicResList.add(initResItem(context, groupName, "wind", 5000L));
        }
    }

    /**
     * Produces one item: it sets the context, group, display name, underscored name and total,
     * calls buildOnline, and only then assigns the audio location. The group argument is the
     * lowercased enum name from the constructor. Exactly one of the assets path or the native path
     * is set on each item.
     */
    private OnlineEffectMusicRes initResItem(Context context, String gs, String ms, long time) {
        OnlineEffectMusicRes ps = new OnlineEffectMusicRes();
        ps.setContext(context);
        ps.setGroupName(gs);
        ps.setMusicName(ms);
        // replaceAll takes a regular expression, and a single space matches each space separately.
        // Doubled, leading or trailing spaces therefore give doubled, leading or trailing
        // underscores, and tabs are left as they are. For example, "Oh - got it" becomes
        // "Oh_-_got_it".
        String resName = ms.replaceAll(" ", "_");
        ps.setName(resName);
        // 设置时间
        ps.setMusicTotalTime(time);
        ps.buildOnline();
        // HOT, FAST and FUNNY ship in the assets; other groups are read from the files directory
        if ("HOT".equalsIgnoreCase(gs) || "FAST".equalsIgnoreCase(gs) || "FUNNY".equalsIgnoreCase(gs)) {
            // The lowercase group is passed in, so the case-insensitive comparison above is what
            // matches "hot". The folder in the path keeps that lowercase form:
            // "audio_effects/hot/...", not "HOT".
            ps.setMusicAssetsPath("audio_effects/" + gs + "/" + resName + ".mp3");
        } else {
            // Built as getFilesDir().getPath() + "/audio_effects/" + group + "/" + name + ".mp3".
            // On Android, File.separator is "/", so every separator in the path is the same.
            ps.setMusicNativePath(context.getFilesDir().getPath() + File.separator + "audio_effects/" + gs + "/" + resName + ".mp3");
        }
        return ps;
    }

    /**
     * Same naming and path rules as the four-argument form. It differs in setting the icon
     * location type to WBRes.LocationType.ASSERT and in never calling setMusicTotalTime.
     */
    private OnlineEffectMusicRes initResItem(Context context, String gs, String ms) {
        OnlineEffectMusicRes ps = new OnlineEffectMusicRes();
        ps.setContext(context);
        ps.setGroupName(gs);
        ps.setMusicName(ms);
        String resName = ms.replaceAll(" ", "_");
        ps.setName(resName);
        ps.setIconType(WBRes.LocationType.ASSERT);
        ps.buildOnline();
        if ("HOT".equalsIgnoreCase(gs) || "FAST".equalsIgnoreCase(gs) || "FUNNY".equalsIgnoreCase(gs)) {
            ps.setMusicAssetsPath("audio_effects/" + gs + "/" + resName + ".mp3");
        } else {
            ps.setMusicNativePath(context.getFilesDir().getPath() + File.separator + "audio_effects/" + gs + "/" + resName + ".mp3");
        }
        return ps;
    }

    @Override
    public int getCount() {
        // Returns 0 when the constructor's category matched no branch.
        return musicResList.size();
    }

    @Override
    public WBRes getRes(String name) {
        return null;
    }

    @Override
    public boolean isRes(String s) {
        return false;
    }

    @Override
    public WBRes getRes(int i) {
        // Hands back the stored item itself, so repeated calls return the same object. An index
        // outside 0 to getCount() - 1 throws IndexOutOfBoundsException from ArrayList.get.
        return musicResList.get(i);
    }

    /**
     * Returns the category given to the constructor. It is never null here, because a null type
     * would have failed during construction.
     */
    public AudioEffectsTypeEnum getType() {
        return type;
    }
}
