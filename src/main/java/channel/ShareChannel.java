package channel;

public enum ShareChannel {
    WEICHAT("com.tencent.mm"),
    FACEBOOK("com.facebook.katana"),
    WHATSAPP("com.whatsapp"),
    INSTAGRAM("com.instagram.android"),
    YOUTUBE("com.google.android.youtube"),
    TWITTER("com.twitter.android"),
    WEIBO("com.sina.weibo"),
    YOUKU("com.youku.phone");

    private final String packageName;

    ShareChannel(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
