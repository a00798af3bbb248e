/*
 * Builds a scrollable help screen from a fixed tree of topics, where each topic holds steps and
 * each step holds text and image pieces. onCreate finds the container, creates the image list,
 * then calls build(). build() makes HelpTheme objects; each HelpTheme.build inflates a title
 * layout and asks each HelpThemeItem to build, and each item asks each HelpContent for a view.
 * Image pieces load pictures from asset paths (sampled on low-end devices) and record every
 * ImageView so onDestroy can release them. Text pieces can swap marker tokens in a string for
 * small inline icons.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.mediafilemanage.R;

import app.bitmap.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.sysevent.FeatureEventTracker;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

import utils.PrefsHelper;
import utils.StatusBarUtil;
import utils.DensityUtil;

/**
 * Screen activity that shows the help topics; the top bar is shifted below the status bar in
 * setTitleLocation.
 */
public class HelpActivity extends FragmentActivityTemplate {
    /**
     * Every ImageView made by ImageHelpContent.getView, kept so onDestroy can call clearImageView
     * on each; it must exist before build() runs or getView fails on add.
     */
    private List<ImageView> imageViews;
    /**
     * Root container for all topic views, appended in the order build() declares them;
     * ImageHelpContent also borrows its Resources to load assets.
     */
    private LinearLayout content;

    /**
     * Declares the whole help tree inline, and the add order is the on-screen order. Only the
     * first topic passes true for the top flag, giving it an extra top margin. A step ID of 0
     * hides the step heading, as in the third merge step. Extra int arguments to TextHelpContent
     * are icons placed over marker tokens in that string, one per marker in order; music step 3
     * passes two icons, so its text needs two markers.
     */
    private void build(){
        List<HelpTheme> helpThemeList = new ArrayList<>();
        helpThemeList.add(new HelpTheme(R.string.help_trim_title,true).addHelpThemeItem(new HelpThemeItem(R.string.help_step_1)
            .addHelpContent(new TextHelpContent(R.string.help_trim_1_text,R.mipmap.help_trim_icon))
                .addHelpContent(new ImageHelpContent("help/img_trim_1.webp")))
                .addHelpThemeItem(new HelpThemeItem(R.string.help_step_2).addHelpContent(new TextHelpContent(R.string.help_trim_2_text))
                .addHelpContent(new ImageHelpContent("help/img_trim_2.webp")))
                .addHelpThemeItem(new HelpThemeItem(R.string.help_step_3)
                        .addHelpContent(new TextHelpContent(R.string.help_trim_3_text))
                        .addHelpContent(new ImageHelpContent("help/img_trim_3.webp"))));
        helpThemeList.add(new HelpTheme(R.string.help_merge_title)
                .addHelpThemeItem(new HelpThemeItem(R.string.help_step_1).addHelpContent(new TextHelpContent(R.string.help_merge_1_text))
                        .addHelpContent(new ImageHelpContent("help/img_merge_1.webp")))
                .addHelpThemeItem(new HelpThemeItem(R.string.help_step_2)
                        .addHelpContent(new TextHelpContent(R.string.help_merge_2_text))
                        .addHelpContent(new ImageHelpContent("help/img_merge_2.webp")))
                .addHelpThemeItem(new HelpThemeItem(0)
                        .addHelpContent(new TextHelpContent(R.string.help_merge_3_text, R.mipmap.help_merge_icon))
                        .addHelpContent(new ImageHelpContent("help/img_merge_3.webp"))));
        helpThemeList.add(new HelpTheme(R.string.help_zoom_title)
                .addHelpThemeItem(new HelpThemeItem(R.string.help_zoom_step_1).addHelpContent(new TextHelpContent(R.string.help_zoom_1_text))
                        .addHelpContent(new ImageHelpContent("help/img_zoom_1.webp")))
                .addHelpThemeItem(new HelpThemeItem(R.string.help_zoom_step_2).addHelpContent(new TextHelpContent(R.string.help_zoom_2_text))
                        .addHelpContent(new ImageHelpContent("help/img_zoom_2.webp")))
                .addHelpThemeItem(new HelpThemeItem(0)
                        .addHelpContent(new TextHelpContent(R.string.help_zoom_3_text))
                        .addHelpContent(new ImageHelpContent("help/img_zoom_3.webp"))));
        helpThemeList.add(new HelpTheme(R.string.help_move_title)
                .addHelpThemeItem(new HelpThemeItem(0).addHelpContent(new TextHelpContent(R.string.help_move_1_text))
                        .addHelpContent(new ImageHelpContent("help/img_move_1.webp"))));
        helpThemeList.add(new HelpTheme(R.string.help_transition_title)
                .addHelpThemeItem(new HelpThemeItem(R.string.help_step_1)
                .addHelpContent(new TextHelpContent(R.string.help_transition_1_text, R.mipmap.help_transition_icon))
                .addHelpContent(new ImageHelpContent("help/img_transition_1.webp")))
                .addHelpThemeItem(new HelpThemeItem(R.string.help_step_2)
                        .addHelpContent(new TextHelpContent(R.string.help_transition_2_text))
                        .addHelpContent(new ImageHelpContent("help/img_transition_2.webp"))));
        helpThemeList.add(new HelpTheme(R.string.help_music_title)
                .addHelpThemeItem(new HelpThemeItem(R.string.help_step_1).addHelpContent(new TextHelpContent(R.string.help_music_1_text,R.mipmap.help_music_icon))
                        .addHelpContent(new ImageHelpContent("help/img_music_1.webp")))
                .addHelpThemeItem(new HelpThemeItem(R.string.help_step_2).addHelpContent(new TextHelpContent(R.string.help_music_2_text))
                        .addHelpContent(new ImageHelpContent("help/img_music_2.webp")))
                .addHelpThemeItem(new HelpThemeItem(R.string.help_step_3)
                        .addHelpContent(new TextHelpContent(R.string.help_music_3_text,R.mipmap.help_music_icon_2,R.mipmap.help_music_icon_3))
                        .addHelpContent(new ImageHelpContent("help/img_music_3.webp"))
                        .addHelpContent(new ImageHelpContent("help/img_music_3_2.webp")))
                .addHelpThemeItem(new HelpThemeItem(R.string.help_step_4).addHelpContent(new TextHelpContent(R.string.help_music_4_text))
                        .addHelpContent(new ImageHelpContent("help/img_music_4.webp")))
                .addHelpThemeItem(new HelpThemeItem(R.string.help_step_5).addHelpContent(new TextHelpContent(R.string.help_music_5_text))
                        .addHelpContent(new ImageHelpContent("help/img_music_5.webp")))
                .addHelpThemeItem(new HelpThemeItem(R.string.help_step_6).addHelpContent(new TextHelpContent(R.string.help_music_6_text))
                        .addHelpContent(new ImageHelpContent("help/img_music_6.webp")))
                .addHelpThemeItem(new HelpThemeItem(R.string.help_step_7).addHelpContent(new TextHelpContent(R.string.help_music_7_text))
                        .addHelpContent(new ImageHelpContent("help/img_music_7.webp")))
                .addHelpThemeItem(new HelpThemeItem(R.string.help_step_8).addHelpContent(new TextHelpContent(R.string.help_music_8_text))
                        .addHelpContent(new ImageHelpContent("help/img_music_8.webp")))
                .addHelpThemeItem(new HelpThemeItem(R.string.help_step_9).addHelpContent(new TextHelpContent(R.string.help_music_9_text))
                        .addHelpContent(new ImageHelpContent("help/img_music_9.webp")))
                .addHelpThemeItem(new HelpThemeItem(R.string.help_step_10).addHelpContent(new TextHelpContent(R.string.help_music_10_text))
                        .addHelpContent(new ImageHelpContent("help/img_music_10.webp")))
                .addHelpThemeItem(new HelpThemeItem(R.string.help_step_11).addHelpContent(new TextHelpContent(R.string.help_music_11_text))
                        .addHelpContent(new ImageHelpContent("help/img_music_11.webp")))
                .addHelpThemeItem(new HelpThemeItem(R.string.help_step_12).addHelpContent(new TextHelpContent(R.string.help_music_12_text))
                        .addHelpContent(new ImageHelpContent("help/img_music_12.webp"))));
        helpThemeList.add(new HelpTheme(R.string.help_stickers_title)
                .addHelpThemeItem(new HelpThemeItem(R.string.help_step_1)
                .addHelpContent(new TextHelpContent(R.string.help_stickers_1_text,R.mipmap.anim_text_icon_five_selected))
                .addHelpContent(new ImageHelpContent("help/img_stickers_1.webp"))
                .addHelpContent(new ImageHelpContent("help/img_stickers_2.webp")))
                .addHelpThemeItem(new HelpThemeItem(R.string.help_step_2)
                        .addHelpContent(new TextHelpContent(R.string.help_stickers_2_text))
                        .addHelpContent(new ImageHelpContent("help/img_stickers_3.webp")))
                .addHelpThemeItem(new HelpThemeItem(R.string.help_step_3)
                        .addHelpContent(new TextHelpContent(R.string.help_stickers_3_text,R.mipmap.anim_text_icon_five,R.mipmap.help_stickers_icon_2))
                        .addHelpContent(new ImageHelpContent("help/img_stickers_4.webp"))));
        helpThemeList.add(new HelpTheme(R.string.help_text_title)
                .addHelpThemeItem(new HelpThemeItem(R.string.help_step_1).addHelpContent(new TextHelpContent(R.string.help_text_1_text))
                        .addHelpContent(new ImageHelpContent("help/img_text_1.webp")))
                .addHelpThemeItem(new HelpThemeItem(R.string.help_step_2).addHelpContent(new TextHelpContent(R.string.help_text_2_text))
                        .addHelpContent(new ImageHelpContent("help/img_text_2.webp")))
                .addHelpThemeItem(new HelpThemeItem(R.string.help_step_3).addHelpContent(new TextHelpContent(R.string.help_text_3_text))
                        .addHelpContent(new ImageHelpContent("help/img_text_3.webp")))
                .addHelpThemeItem(new HelpThemeItem(R.string.help_step_4).addHelpContent(new TextHelpContent(R.string.help_text_4_text))
                        .addHelpContent(new ImageHelpContent("help/img_text_4.webp")))
                .addHelpThemeItem(new HelpThemeItem(R.string.help_step_5).addHelpContent(new TextHelpContent(R.string.help_text_5_text))
                        .addHelpContent(new ImageHelpContent("help/img_text_5.webp"))));
        helpThemeList.add(new HelpTheme(R.string.help_effects_title)
                .addHelpThemeItem(new HelpThemeItem(R.string.help_step_1).addHelpContent(new TextHelpContent(R.string.help_effects_1_text,R.mipmap.help_effects_icon))
                        .addHelpContent(new ImageHelpContent("help/img_effects_1.webp")))
                .addHelpThemeItem(new HelpThemeItem(R.string.help_step_2).addHelpContent(new TextHelpContent(R.string.help_effects_2_text))
                        .addHelpContent(new ImageHelpContent("help/img_effects_2.webp")))
                .addHelpThemeItem(new HelpThemeItem(R.string.help_step_3).addHelpContent(new TextHelpContent(R.string.help_effects_3_text))
                        .addHelpContent(new ImageHelpContent("help/img_effects_3.webp"))));
        helpThemeList.add(new HelpTheme(R.string.help_speed_title)
                .addHelpThemeItem(new HelpThemeItem(R.string.help_step_1).addHelpContent(new TextHelpContent(R.string.help_speed_1_text))
                        .addHelpContent(new ImageHelpContent("help/img_speed_1.webp")))
                .addHelpThemeItem(new HelpThemeItem(R.string.help_step_2).addHelpContent(new TextHelpContent(R.string.help_speed_2_text,R.mipmap.help_speed_icon))
                        .addHelpContent(new ImageHelpContent("help/img_speed_2.webp")))
                .addHelpThemeItem(new HelpThemeItem(R.string.help_step_3).addHelpContent(new TextHelpContent(R.string.help_speed_3_text))
                        .addHelpContent(new ImageHelpContent("help/img_speed_3.webp"))));
        helpThemeList.add(new HelpTheme(R.string.adjust_exposure)
                .addHelpThemeItem(new HelpThemeItem(R.string.help_step_1).addHelpContent(new TextHelpContent(R.string.help_editphoto_1_text))
                        .addHelpContent(new ImageHelpContent("help/img_editphoto_1.webp")))
                .addHelpThemeItem(new HelpThemeItem(R.string.help_step_2).addHelpContent(new TextHelpContent(R.string.help_editphoto_2_text))
                        .addHelpContent(new ImageHelpContent("help/img_editphoto_2.webp"))
                        .addHelpContent(new ImageHelpContent("help/img_editphoto_3.webp"))));

        // Each theme must build before getResult, which otherwise returns null; building cascades
        // down to every step and content piece.
        for(HelpTheme theme:helpThemeList){
            theme.build();
            content.addView(theme.getResult());
        }

    }



    /**
     * One piece of a step; getView builds a new View on every call, so the caller owns it.
     */
    private abstract class HelpContent{
        public abstract View getView();
    }

    /**
     * Picture loaded from an asset path and sized to the screen width; the two-argument
     * constructor can set isEnd, which adds a 60dp bottom margin.
     */
    private class ImageHelpContent extends HelpContent{
        private Context context;
        private String imagePath;
        private boolean isEnd;
        public ImageHelpContent(String imagePath){
            context = HelpActivity.this;
            this.imagePath = imagePath;
        }
        public ImageHelpContent(String imagePath,boolean isEnd){
            context = HelpActivity.this;
            this.imagePath = imagePath;
            this.isEnd = isEnd;
        }

        @Override
        public View getView() {
            ImageView imageView = new ImageView(context);
            Bitmap bitmap;
            // On devices flagged as low-end, the sampled loader is used with a factor of 2 instead
            // of the full-size load, to cut bitmap memory.
            if (!VlogUApplication.isLowPhone) {
                bitmap = BitmapUtils.loadAssetBitmap(content.getResources(),imagePath);
            } else {
                bitmap = BitmapUtils.loadAssetBitmapSampled(content.getResources(),imagePath, 2);
            }
            imageView.setImageBitmap(bitmap);
            // Registered here so onDestroy can release this view's bitmap.
            imageViews.add(imageView);
            // Full screen width minus 40dp, height kept in the bitmap's aspect ratio
            int imageWidth =DensityUtil.getScreenWidth(context)-DensityUtil.dip2px(context,40);
            // Casting the width to float avoids integer division. Example: screen 1080px at
            // density 3 gives 40dp = 120px, so width 960; a 720x1280 bitmap gives 960*1280/720 =
            // 1706.67, stored as 1706 by the int cast below.
            float imageHeight =imageWidth*bitmap.getHeight()/(float)bitmap.getWidth();
            LinearLayout.LayoutParams imageParam =new LinearLayout.LayoutParams(imageWidth, (int) imageHeight);
            imageParam.topMargin = DensityUtil.dip2px(context,10);
            if(isEnd)
                imageParam.bottomMargin = DensityUtil.dip2px(context,60);
            imageView.setLayoutParams(imageParam);
            return imageView;
        }
    }

    /**
     * Text from a string resource, optionally with inline icons; replaceImageID stays null only
     * with the one-argument constructor, which Java picks over the varargs one when no icons are
     * given.
     */
    private class TextHelpContent extends HelpContent{
        private Context context;
        private int strID;
        private int[] replaceImageID;
        /**
         * Marker used both as the split pattern and, through its 9-character length, as the span
         * width; '!' has no special meaning in a regex, so the split matches it literally.
         */
        private String replaceStr ="!replace!";
        public TextHelpContent(int strID){
            context = HelpActivity.this;
            this.strID = strID;
        }

        public TextHelpContent(int strID,int... replaceImageID){
            context = HelpActivity.this;
            this.strID = strID;
            this.replaceImageID = replaceImageID;
        }


        @Override
        public View getView() {
            TextView textView = new TextView(context);
            textView.setTypeface(VlogUApplication.ThemeFont);
            textView.setTextSize(14);
            textView.setTextColor(Color.parseColor("#9B9B9B"));
            textView.setText(strID);

            String str = context.getResources().getString(strID);
            SpannableString spanString = new SpannableString(str);
            if(replaceImageID != null){
                // One ImageSpan per icon, built in the same order as the markers they will cover.
                ImageSpan[] imageSpans = new ImageSpan[replaceImageID.length];
                for (int i = 0; i < replaceImageID.length; i++) {
                    Drawable drawable = getResources().getDrawable(replaceImageID[i]);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    BitmapFactory.decodeResource(getResources(), replaceImageID[i], options);
                    // outHeight and outWidth are filled by the decode above and give the icon's
                    // real aspect ratio.
                    float height = options.outHeight;
                    float widgh = options.outWidth;
                    int targetWidth = DensityUtil.dip2px(context, 12);
                    // Icons are drawn 12dp wide with height kept in proportion. Example: a 48x36
                    // icon at density 3 gets width 36px and height round(36*36/48) = 27.
                    drawable.setBounds(0, 0, targetWidth, Math.round(targetWidth * height / widgh));
                    ImageSpan span = new ImageSpan(drawable);
                    imageSpans[i] = span;
                }
                // Each replace marker after the i-th text piece is covered by the i-th image
                String[] replaceStrs = str.split(replaceStr);
                if(replaceStrs != null){
                    for (int i = 0; i < imageSpans.length; i++) {
                        // split drops trailing empty pieces, so there can be fewer pieces than
                        // icons. Example: "A!replace!!replace!" splits to ["A"], so only the first
                        // icon is placed and the second is skipped by this check.
                        if (i < replaceStrs.length) {
                            String t = replaceStrs[i];
                            if (t != null) {
                                // The marker starts where piece i ends. Example: "Tap A!replace!
                                // then B!replace! done" splits to ["Tap A", " then B", " done"];
                                // piece 0 gives start 0+5 = 5, spanning 5..14, and piece 1 is
                                // found at 14, giving start 21 and span 21..30. indexOf returns
                                // the first occurrence of the piece in the full string. A leading
                                // marker gives an empty first piece, whose indexOf is 0, so start
                                // is 0.
                                int start = str.indexOf(t) + replaceStrs[i].length();
                                // The image span draws the icon in place of the marker's
                                // characters; the underlying text keeps the marker.
                                spanString.setSpan(imageSpans[i], start, start + replaceStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
            }

            // Replaces the plain text set earlier with the spanned version, so the icons appear.
            textView.setText(spanString);
            LinearLayout.LayoutParams textParam =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParam.topMargin= DensityUtil.dip2px(context,10);
            // A 30dp end margin keeps text off the right edge, on the end side in right-to-left
            // layouts.
            textParam.setMarginEnd(DensityUtil.dip2px(context,30));
            textView.setLayoutParams(textParam);

            return textView;
        }
    }

    /**
     * One titled topic. Items are collected through addHelpThemeItem, and build() turns them into
     * a single view that getResult returns.
     */
    private class HelpTheme{
        private List<HelpThemeItem> themeItems;
        private int titleStrID;
        private Context context;
        private View result;
        private boolean isTop;
        public HelpTheme(int titleStrID){
            this.titleStrID = titleStrID;
            themeItems = new ArrayList<>();
            context = HelpActivity.this;
        }

        /**
         * top set to true gives this topic's title block a 24dp top margin in build().
         */
        public HelpTheme(int titleStrID,boolean top){
            this.titleStrID = titleStrID;
            themeItems = new ArrayList<>();
            context = HelpActivity.this;
            isTop = top;
        }

        public HelpTheme addHelpThemeItem(HelpThemeItem item){
            themeItems.add(item);
            return this;
        }

        public void build(){
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the root's own layout_ attributes are not turned into
            // LayoutParams, so the container's addView supplies its defaults.
            View root =inflater.inflate(R.layout.help_theme_item,null,false);
            TextView title = root.findViewById(R.id.help_theme_title);
            title.setTypeface(VlogUApplication.TimeFont);
            title.setText(titleStrID);
            if(isTop) {
                // The cast requires the title block's parent in help_theme_item to be a
                // LinearLayout. The params object is changed in place before the view is attached
                // or laid out, so the new margin takes effect.
                LinearLayout.LayoutParams titleParam = (LinearLayout.LayoutParams) root.findViewById(R.id.help_theme_title_layout).getLayoutParams();
                titleParam.topMargin = DensityUtil.dip2px(context,24);
            }
            // This local shadows the activity's content field and is the topic's own container for
            // its steps.
            LinearLayout content = root.findViewById(R.id.help_content);
            for (HelpThemeItem item : themeItems) {
                item.build();
                content.addView(item.getResult());
            }
            result = root;
        }

        public View getResult(){
            return result;
        }

    }

    /**
     * One numbered step inside a topic; it holds its content pieces in insertion order, and
     * build() stacks their views under an optional step heading.
     */
    private class HelpThemeItem{
        private List<HelpContent> helpContents;
        private int stepStrID;
        private Context context;
        private View result;
        public HelpThemeItem(int stepStrID){
            this.stepStrID = stepStrID;
            context = HelpActivity.this;
            helpContents = new ArrayList<>();
        }

        public HelpThemeItem addHelpContent(HelpContent content){
            helpContents.add(content);
            return this;
        }

        public void build(){
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View root =inflater.inflate(R.layout.help_step_item,null,false);
            TextView step = root.findViewById(R.id.help_step_title);
            // 0 means no heading, and GONE removes the heading from layout so it takes no space.
            if(stepStrID != 0){
                step.setVisibility(View.VISIBLE);
                step.setText(stepStrID);
                step.setTypeface(VlogUApplication.ThemeFont);
            }else
                step.setVisibility(View.GONE);


            LinearLayout content = (LinearLayout) root.findViewById(R.id.help_content);
            for (HelpContent helpContent : helpContents) {
                // Each build() call asks for new views, so building an item twice would add
                // duplicate views and more entries to imageViews.
                View temp =helpContent.getView();
                content.addView(temp);
            }
            result = root;
        }

        public View getResult(){
            return result;
        }
    }

    /**
     * The order matters: content and imageViews must be set before build(), since the content
     * pieces read the first and append to the second.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        content = (LinearLayout) findViewById(R.id.help_root_content);
        // The back control simply closes this screen.
        findViewById(R.id.help_back).setOnClickListener(v -> finish());
        imageViews = new ArrayList<>();
        build();
        // Records the value 1 through PrefsHelper under these two names each time the screen
        // opens.
        PrefsHelper.putInt(this,"HELP_RED_DOT_1","HELP_RED_DOT_KEY_1", 1);

        // The static flag lets the event be logged at most once while the flag stays true, which
        // for a static field is normally the life of the app process.
        if(!VlogUApplication.use_help) {
            new FeatureEventTracker(this).logKeyValueEvent("功能表", "使用帮助");
            VlogUApplication.use_help = true;
        }

    }

    /**
     * Releases every bitmap-backed ImageView created during build() through clearImageView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (ImageView imageView :imageViews)
            BitmapUtils.clearImageView(imageView);
    }

    /**
     * Pushes the top bar below the status bar. The height is added to the current margin rather
     * than assigned, so each call moves the bar down by another status-bar height; for example,
     * margin 0 with a 72px status bar becomes 72.
     */
    @Override
    public void setTitleLocation() {
        super.setTitleLocation();
        // The top bar ID comes from another module's R class. The cast below requires the bar's
        // parent to be a RelativeLayout.
        View topbar = findViewById(com.fentalix.onlinemusic.R.id.top_bar);
        RelativeLayout.LayoutParams topbarparams = (RelativeLayout.LayoutParams) topbar.getLayoutParams();
        topbarparams.topMargin = StatusBarUtil.getStatusBarHeight(this) + topbarparams.topMargin;
        topbar.setLayoutParams(topbarparams);
    }
}
