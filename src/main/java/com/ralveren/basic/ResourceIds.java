/*
 * Collects this package's R resource identifiers into static final int constants, grouped by
 * resource type in nested classes for views, layouts, drawables and animations. Other code can
 * then reach them as ResourceIds.ViewIds.bs_title and similar. Each constant takes the value of
 * the R field with the same name and type, so renaming or removing a resource means changing its
 * entry here, or compilation fails.
 */
package com.ralveren.basic;

/**
 * 资源ID 索引
 */
public final class ResourceIds {
    /**
     * View ids taken from R.id. A group of them are named after layout or style values
     * (adjust_height, wrap_content, dark, light, normal), but they are still id resources, not the
     * attribute values themselves.
     */
    public static final class ViewIds {
        public static final int bs_title = R.id.bs_title;
        public static final int bs_desc = R.id.bs_desc;
        public static final int bs_icon = R.id.bs_icon;
        public static final int bs_close = R.id.bs_close;
        public static final int bs_space = R.id.bs_space;

        public static final int adjust_height = R.id.adjust_height;
        public static final int adjust_width = R.id.adjust_width;
        public static final int wrap_content = R.id.wrap_content;

        /**
         * Ids for the views whose names begin with bs_protocol, together with bs_agree_to.
         */
        public static final int bs_agree_to = R.id.bs_agree_to;
        public static final int bs_protocol_text = R.id.bs_protocol_text;
        public static final int bs_protocol_start = R.id.bs_protocol_start;
        public static final int bs_protocol_checkbox = R.id.bs_protocol_checkbox;

        /**
         * Ids for the root, progress bar, web view and hand_click views.
         */
        public static final int rootview = R.id.rootview;
        public static final int progressbar = R.id.progressbar;
        public static final int webview = R.id.webview;
        public static final int hand_click = R.id.hand_click;

        public static final int auto = R.id.auto;
        public static final int center = R.id.center;
        public static final int crash_reporting_present = R.id.crash_reporting_present;
        public static final int dark = R.id.dark;
        public static final int icon_only = R.id.icon_only;
        public static final int light = R.id.light;
        public static final int none = R.id.none;
        public static final int normal = R.id.normal;
        public static final int radio = R.id.radio;
        public static final int standard = R.id.standard;
        public static final int text = R.id.text;
        public static final int text2 = R.id.text2;
        public static final int wide = R.id.wide;

    }

    /**
     * Layout ids from R.layout. Each one is inflated by whatever code reads it here.
     */
    public static final class LayoutIds {
        public static final int bs_float_top_layout = R.layout.bs_float_top_layout;
        public static final int bs_protocol_layout = R.layout.bs_protocol_layout;
        public static final int bs_tiplayout = R.layout.bs_tiplayout;
        public static final int bs_web_activity = R.layout.bs_web_activity;

    }

    /**
     * Drawable ids from R.drawable, including icons, selectors and shapes.
     */
    public static final class DrawableIds {
        public static final int ic_hand_click = R.drawable.ic_hand_click;
        public static final int common_full_open_on_phone = R.drawable.common_full_open_on_phone;
        public static final int bs_icon_close = R.drawable.bs_icon_close;

        public static final int selector_track = R.drawable.selector_track;
        public static final int shape_tip_background = R.drawable.shape_tip_background;
        public static final int selector_thumb = R.drawable.selector_thumb;
        public static final int shape_float_top_background = R.drawable.shape_float_top_background;
        public static final int googleg_disabled_color_18 = R.drawable.googleg_disabled_color_18;
        public static final int googleg_standard_color_18 = R.drawable.googleg_standard_color_18;

        /**
         * The Google sign-in button drawables in their dark, light and disabled variants, listed
         * under their R names.
         */
        public static final int common_google_signin_btn_icon_dark = R.drawable.common_google_signin_btn_icon_dark;
        public static final int common_google_signin_btn_icon_dark_focused = R.drawable.common_google_signin_btn_icon_dark_focused;
        public static final int common_google_signin_btn_icon_dark_normal = R.drawable.common_google_signin_btn_icon_dark_normal;
        public static final int common_google_signin_btn_icon_dark_normal_background = R.drawable.common_google_signin_btn_icon_dark_normal_background;
        public static final int common_google_signin_btn_icon_disabled = R.drawable.common_google_signin_btn_icon_disabled;
        public static final int common_google_signin_btn_icon_light = R.drawable.common_google_signin_btn_icon_light;
        public static final int common_google_signin_btn_icon_light_focused = R.drawable.common_google_signin_btn_icon_light_focused;
        public static final int common_google_signin_btn_icon_light_normal = R.drawable.common_google_signin_btn_icon_light_normal;
        public static final int common_google_signin_btn_icon_light_normal_background = R.drawable.common_google_signin_btn_icon_light_normal_background;
        public static final int common_google_signin_btn_text_dark = R.drawable.common_google_signin_btn_text_dark;
        public static final int common_google_signin_btn_text_dark_focused = R.drawable.common_google_signin_btn_text_dark_focused;
        public static final int common_google_signin_btn_text_dark_normal = R.drawable.common_google_signin_btn_text_dark_normal;
        public static final int common_google_signin_btn_text_dark_normal_background = R.drawable.common_google_signin_btn_text_dark_normal_background;
        public static final int common_google_signin_btn_text_disabled = R.drawable.common_google_signin_btn_text_disabled;
        public static final int common_google_signin_btn_text_light = R.drawable.common_google_signin_btn_text_light;
        public static final int common_google_signin_btn_text_light_focused = R.drawable.common_google_signin_btn_text_light_focused;
        public static final int common_google_signin_btn_text_light_normal = R.drawable.common_google_signin_btn_text_light_normal;
        public static final int common_google_signin_btn_text_light_normal_background = R.drawable.common_google_signin_btn_text_light_normal_background;

        /**
         * Ids for the small icon drawable and its notification shape.
         */
        public static final int ic_small_icon = R.drawable.ic_small_icon;
        public static final int shape_notification_smallicon = R.drawable.shape_notification_smallicon;

    }

    /**
     * Animation ids from R.anim for the two bs_slide animations.
     */
    public static final class AnimIds {
        public static final int bs_slide_to_top = R.anim.bs_slide_to_top;
        public static final int bs_slide_to_bottom = R.anim.bs_slide_to_bottom;

    }

}
