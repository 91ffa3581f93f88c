package com.milavan.oneshot.filter.lite;

public final class R {
    public static final class anim {
        public static final int setting_fade_in=0x7f040000;
        public static final int setting_fade_in_layout=0x7f040001;
    }
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adUnitId=0x7f010001;
        public static final int action=0x7f010002;
        public static final int appcode=0x7f010003;
        public static final int adtype=0x7f010004;
        public static final int gender=0x7f010005;
        public static final int age=0x7f010006;
        public static final int reloadInterval=0x7f010007;
        public static final int gps=0x7f010008;
        public static final int effect=0x7f010009;
        public static final int allowcall=0x7f01000a;
    }
    public static final class drawable {
        public static final int background_pattern=0x7f020000;
        public static final int background_toast=0x7f020001;
        public static final int backgroundpattern=0x7f020002;
        public static final int canny=0x7f020003;
        public static final int color_pencil=0x7f020004;
        public static final int filter_btn_normal=0x7f020005;
        public static final int filter_btn_press=0x7f020006;
        public static final int filter_btn_selector=0x7f020007;
        public static final int filter_logo=0x7f020008;
        public static final int gal_btn=0x7f020009;
        public static final int gray=0x7f02000a;
        public static final int icon=0x7f02000b;
        public static final int info=0x7f02000c;
        public static final int inverse_btn_normal=0x7f02000d;
        public static final int inverse_btn_press=0x7f02000e;
        public static final int inverse_btn_selector=0x7f02000f;
        public static final int moreapps=0x7f020010;
        public static final int opencv_icon=0x7f020011;
        public static final int pencil=0x7f020012;
        public static final int rgb=0x7f020013;
        public static final int rgb_blur=0x7f020014;
        public static final int shot_btn=0x7f020015;
        public static final int shot_not_allow=0x7f020016;
        public static final int sobel=0x7f020017;
        public static final int warning=0x7f020018;
    }
    public static final class id {
        public static final int BANNER=0x7f050000;
        public static final int IAB_MRECT=0x7f050001;
        public static final int IAB_BANNER=0x7f050002;
        public static final int IAB_LEADERBOARD=0x7f050003;
        public static final int scroll=0x7f050004;
        public static final int radio_1=0x7f050005;
        public static final int radio_7=0x7f050006;
        public static final int radio_2=0x7f050007;
        public static final int radio_3=0x7f050008;
        public static final int radio_4=0x7f050009;
        public static final int radio_5=0x7f05000a;
        public static final int radio_6=0x7f05000b;
        public static final int link_license=0x7f05000c;
        public static final int toast_text=0x7f05000d;
        public static final int main=0x7f05000e;
        public static final int frame=0x7f05000f;
        public static final int fullarea=0x7f050010;
        public static final int caulyad=0x7f050011;
        public static final int adview=0x7f050012;
        public static final int adLayout=0x7f050013;
        public static final int adView=0x7f050014;
        public static final int btn_1=0x7f050015;
        public static final int btn_5=0x7f050016;
        public static final int btn_6=0x7f050017;
        public static final int include=0x7f050018;
    }
    public static final class layout {
        public static final int include=0x7f030000;
        public static final int info=0x7f030001;
        public static final int intro=0x7f030002;
        public static final int main=0x7f030003;
        public static final int toast=0x7f030004;
    }
    public static final class string {
        public static final int hello=0x7f060000;
        public static final int app_name=0x7f060001;
        public static final int normal=0x7f060002;
        public static final int gray=0x7f060003;
        public static final int croquis=0x7f060004;
        public static final int engraving=0x7f060005;
        public static final int pencil=0x7f060006;
        public static final int color_pencil=0x7f060007;
        public static final int blur=0x7f060008;
        public static final int save=0x7f060009;
        public static final int liability=0x7f06000a;
        public static final int end=0x7f06000b;
        public static final int done=0x7f06000c;
        public static final int cancel=0x7f06000d;
    }
    public static final class styleable {
        public static final int[] com_admob_android_ads_AdView={
            0x7f010000, 0x7f010001
        };
        public static final int com_admob_android_ads_AdView_adSize=0;
        public static final int com_admob_android_ads_AdView_adUnitId=1;
        public static final int[] com_cauly_android_ad_AdView={
            0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 
            0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 
            0x7f01000a
        };
        public static final int com_cauly_android_ad_AdView_action=0;
        public static final int com_cauly_android_ad_AdView_appcode=1;
        public static final int com_cauly_android_ad_AdView_adtype=2;
        public static final int com_cauly_android_ad_AdView_gender=3;
        public static final int com_cauly_android_ad_AdView_age=4;
        public static final int com_cauly_android_ad_AdView_reloadInterval=5;
        public static final int com_cauly_android_ad_AdView_gps=6;
        public static final int com_cauly_android_ad_AdView_effect=7;
        public static final int com_cauly_android_ad_AdView_allowcall=8;
    };
}
