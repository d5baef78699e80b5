package com.project.util;

public final class R {
    private R() {}
    public static final class anim {
        public static int popup_enter_center=2130772024;
        public static int popup_exit_center=2130772025;
        private anim() {}
    }
    public static final class attr {
        public static int borderThickness=2130968704;
        public static int circleBorderColor=2130968786;
        public static int innerCircleColor=2130969061;
        public static int innerCircleRadius=2130969062;
        public static int outerCircleColor=2130969291;
        public static int outerCircleRadius=2130969292;
        public static int ptr_content=2130969338;
        public static int ptr_duration_to_close=2130969339;
        public static int ptr_duration_to_close_header=2130969340;
        public static int ptr_header=2130969341;
        public static int ptr_keep_header_when_refresh=2130969342;
        public static int ptr_pull_to_fresh=2130969343;
        public static int ptr_ratio_of_header_height_to_refresh=2130969344;
        public static int ptr_resistance=2130969345;
        public static int ptr_rotate_ani_time=2130969346;
        public static int showOuterCircle=2130969413;
        public static int text=2130969503;
        public static int textColor=2130969532;
        public static int textLeftPadding=2130969538;
        public static int textSize=2130969544;
        public static int tickColor=2130969556;
        public static int tickThickness=2130969560;
        private attr() {}
    }
    public static final class color {
        public static int black=2131099686;
        public static int blue=2131099691;
        public static int colorAccent=2131099714;
        public static int colorPrimary=2131099715;
        public static int colorPrimaryDark=2131099716;
        public static int gray=2131099787;
        public static int gray2=2131099789;
        public static int gray3=2131099790;
        public static int gray4=2131099791;
        public static int gray5=2131099792;
        public static int gray6=2131099793;
        public static int green=2131099802;
        public static int green2=2131099803;
        public static int green3=2131099804;
        public static int green4=2131099805;
        public static int rad=2131099913;
        public static int white=2131099949;
        private color() {}
    }
    public static final class dimen {
        public static int activity_horizontal_margin=2131165266;
        public static int activity_vertical_margin=2131165267;
        private dimen() {}
    }
    public static final class drawable {
        public static int bg_alarm_button1=2131230831;
        public static int bg_alarm_button2=2131230832;
        public static int bg_alarm_button3=2131230833;
        public static int bg_alarm_button4=2131230834;
        public static int bg_alarm_msg=2131230835;
        public static int bg_button_gray=2131230847;
        public static int bg_radius_gray=2131230940;
        public static int bg_radius_green=2131230941;
        public static int bg_storke_gray=2131230942;
        public static int ptr_rotate_arrow=2131231108;
        private drawable() {}
    }
    public static final class id {
        public static int adapter_app_icon=2131361889;
        public static int adapter_app_layout=2131361890;
        public static int adapter_app_name=2131361891;
        public static int adapter_galleryview_image=2131361957;
        public static int adapter_galleryview_latout=2131361958;
        public static int adapter_photo_image=2131362007;
        public static int adapter_photo_latout=2131362008;
        public static int adapter_photo_text=2131362009;
        public static int alart_list=2131362070;
        public static int alart_list_button1=2131362071;
        public static int alart_list_title=2131362072;
        public static int edit_alart_button1=2131362346;
        public static int edit_alart_button2=2131362347;
        public static int edit_alart_button_ble=2131362348;
        public static int edit_alart_editview=2131362349;
        public static int edit_alart_layout_button=2131362350;
        public static int edit_alart_msg=2131362351;
        public static int error_alart_button1=2131362370;
        public static int error_alart_button2=2131362371;
        public static int error_alart_layout_button=2131362372;
        public static int error_alart_msg=2131362373;
        public static int error_alart_title=2131362374;
        public static int ptr_classic_header_rotate_view=2131362934;
        public static int ptr_classic_header_rotate_view_header_last_update=2131362935;
        public static int ptr_classic_header_rotate_view_header_text=2131362936;
        public static int ptr_classic_header_rotate_view_header_title=2131362937;
        public static int ptr_classic_header_rotate_view_progressbar=2131362938;
        private id() {}
    }
    public static final class layout {
        public static int adapter_applist=2131558519;
        public static int adapter_galleryview=2131558534;
        public static int adapter_photo=2131558557;
        public static int cube_ptr_classic_default_header=2131558581;
        public static int cube_ptr_simple_loading=2131558582;
        public static int view_edit_alart=2131558736;
        public static int view_edit_alart2=2131558737;
        public static int view_error_alart=2131558738;
        public static int view_error_alart_w=2131558739;
        public static int view_list_alart=2131558744;
        private layout() {}
    }
    public static final class mipmap {
        public static int ic_launcher=2131689601;
        public static int test10=2131689711;
        public static int test3=2131689712;
        public static int test4=2131689713;
        public static int test5=2131689714;
        public static int test6=2131689715;
        public static int test7=2131689716;
        public static int test8=2131689717;
        private mipmap() {}
    }
    public static final class string {
        public static int cube_ptr_hours_ago=2131886356;
        public static int cube_ptr_last_update=2131886357;
        public static int cube_ptr_minutes_ago=2131886358;
        public static int cube_ptr_pull_down=2131886359;
        public static int cube_ptr_pull_down_to_refresh=2131886360;
        public static int cube_ptr_refresh_complete=2131886361;
        public static int cube_ptr_refreshing=2131886362;
        public static int cube_ptr_release_to_refresh=2131886363;
        public static int cube_ptr_seconds_ago=2131886364;
        private string() {}
    }
    public static final class style {
        public static int AppBaseTheme=2131951623;
        public static int AppTheme=2131951624;
        public static int dialogStyle=2131952310;
        private style() {}
    }
    public static final class styleable {
        public static int[] CircleCheckbox={
                2130968704, 2130968786, 2130969061, 2130969062,
                2130969291, 2130969292, 2130969413, 2130969503,
                2130969532, 2130969538, 2130969544, 2130969556,
                2130969560
        };
        public static int CircleCheckbox_borderThickness=0;
        public static int CircleCheckbox_circleBorderColor=1;
        public static int CircleCheckbox_innerCircleColor=2;
        public static int CircleCheckbox_innerCircleRadius=3;
        public static int CircleCheckbox_outerCircleColor=4;
        public static int CircleCheckbox_outerCircleRadius=5;
        public static int CircleCheckbox_showOuterCircle=6;
        public static int CircleCheckbox_text=7;
        public static int CircleCheckbox_textColor=8;
        public static int CircleCheckbox_textLeftPadding=9;
        public static int CircleCheckbox_textSize=10;
        public static int CircleCheckbox_tickColor=11;
        public static int CircleCheckbox_tickThickness=12;
        public static int[] PtrClassicHeader={
                2130969346
        };
        public static int PtrClassicHeader_ptr_rotate_ani_time=0;
        public static int[] PtrFrameLayout={
                2130969338, 2130969339, 2130969340, 2130969341,
                2130969342, 2130969343, 2130969344, 2130969345
        };
        public static int PtrFrameLayout_ptr_content=0;
        public static int PtrFrameLayout_ptr_duration_to_close=1;
        public static int PtrFrameLayout_ptr_duration_to_close_header=2;
        public static int PtrFrameLayout_ptr_header=3;
        public static int PtrFrameLayout_ptr_keep_header_when_refresh=4;
        public static int PtrFrameLayout_ptr_pull_to_fresh=5;
        public static int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh=6;
        public static int PtrFrameLayout_ptr_resistance=7;
        private styleable() {}
    }
}
