package com.evrivo.langenscheidt.base_03fa.german_english.widget;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int widget_update_large=0x7f020012;
        public static final int widget_bg_right_center_sel=0x7f020009;
        public static final int widget_bg_unsel=0x7f02000f;
        public static final int icon=0x7f020000;
        public static final int widget_settings_small=0x7f020011;
        public static final int widget_settings_large=0x7f020010;
        public static final int widget_bg_left_sel=0x7f020003;
        public static final int widget_bg_right_bottom_unsel=0x7f020007;
        public static final int widget_bg_right_center=0x7f020008;
        public static final int widget_update_small=0x7f020013;
        public static final int widget_bg_right_bottom=0x7f020005;
        public static final int widget_bg_right_top=0x7f02000b;
        public static final int widget_bg_left_unsel=0x7f020004;
        public static final int widget_bg_left=0x7f020002;
        public static final int widget_bg=0x7f020001;
        public static final int widget_bg_sel=0x7f02000e;
        public static final int widget_bg_right_top_sel=0x7f02000c;
        public static final int widget_bg_right_center_unsel=0x7f02000a;
        public static final int widget_bg_right_bottom_sel=0x7f020006;
        public static final int widget_bg_right_top_unsel=0x7f02000d;
    }
    public static final class string {
        public static final int shdd_widget_word_loading=0x7f060004;
        public static final int app_name=0x7f060000;
        public static final int shdd_widget_word_settings_autoupdate_chbx_title=0x7f06000a;
        public static final int shdd_widget_word_settings_autoupdate=0x7f060009;
        public static final int shdd_widget_word_settings_autoupdate_interval_select_title=0x7f060015;
        public static final int shdd_widget_word_update_error_no_app=0x7f060005;
        public static final int shdd_widget_word_settings_autoupdate_interval_value_6hours=0x7f060012;
        public static final int shdd_widget_word_no_dictionary=0x7f060003;
        public static final int shdd_widget_large_name=0x7f060002;
        public static final int shdd_widget_small_name=0x7f060001;
        public static final int shdd_widget_word_settings_autoupdate_interval_value_12hours=0x7f060013;
        public static final int shdd_widget_word_settings=0x7f060008;
        public static final int shdd_widget_word_settings_direction=0x7f060016;
        public static final int shdd_widget_word_settings_autoupdate_interval_title=0x7f06000c;
        public static final int shdd_widget_word_cant_launch_no_app=0x7f060007;
        public static final int shdd_widget_word_settings_direction_select_title=0x7f060018;
        public static final int shdd_widget_word_settings_autoupdate_chbx_message=0x7f06000b;
        public static final int shdd_widget_word_settings_autoupdate_interval_value_1day=0x7f060014;
        public static final int shdd_widget_word_update_error_no_result=0x7f060006;
        public static final int shdd_widget_word_settings_direction_title=0x7f060017;
        public static final int shdd_widget_word_settings_autoupdate_interval_value_15min=0x7f06000e;
        public static final int shdd_widget_word_settings_autoupdate_interval_value_3hours=0x7f060011;
        public static final int shdd_widget_word_settings_autoupdate_interval_value_5min=0x7f06000d;
        public static final int shdd_widget_word_settings_autoupdate_interval_value_1hour=0x7f060010;
        public static final int shdd_widget_word_settings_autoupdate_interval_value_30min=0x7f06000f;
    }
    public static final class layout {
        public static final int widget_large=0x7f030001;
        public static final int widget_small_message=0x7f030004;
        public static final int widget_large_message=0x7f030002;
        public static final int widget_small=0x7f030003;
        public static final int toast=0x7f030000;
    }
    public static final class id {
        public static final int bullet=0x7f070004;
        public static final int title=0x7f070002;
        public static final int definition=0x7f070005;
        public static final int widget=0x7f070001;
        public static final int updatec=0x7f07000b;
        public static final int message=0x7f070000;
        public static final int titlec=0x7f07000a;
        public static final int messagec=0x7f070003;
        public static final int settings=0x7f070006;
        public static final int icon=0x7f070009;
        public static final int update=0x7f070008;
        public static final int update_ani=0x7f070007;
    }
    public static final class anim {
        public static final int rotate_anim=0x7f040003;
        public static final int layout_anim_fade_in=0x7f040001;
        public static final int rotate_layout_anim=0x7f040004;
        public static final int fade_in=0x7f040000;
        public static final int linear_interpolator=0x7f040002;
    }
    public static final class xml {
        public static final int widget_large=0x7f050000;
        public static final int widget_small=0x7f050001;
    }
}
