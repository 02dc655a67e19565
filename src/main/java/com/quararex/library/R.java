package com.quararex.library;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f0200af;
    }
    public static final class string {
        public static final int prompt_not_implemented=0x7f090001;
        public static final int app_name=0x7f090000;
    }
    public static final class id {
        public static final int curve_menu_button_group=0x7f040001;
        public static final int curve_menu_button_icon=0x7f040002;
        public static final int curve_menu_items_group=0x7f040000;
    }
    public static final class style {
        public static final int Animations_Fade=0x7f060001;
        public static final int Animations_GrowFromTop=0x7f060003;
        public static final int Animations=0x7f060006;
        /**  PopDownMenu animation 
         */
        public static final int Animations_PopDownMenu=0x7f060004;
        public static final int Theme_Empty=0x7f060005;
        public static final int Animations_GrowFromBottom=0x7f060002;
    }
    public static final class anim {
        public static final int grow_from_bottom=0x7f050003;
        public static final int grow_from_top=0x7f050004;
        public static final int grow_from_topleft_to_bottomright=0x7f050005;
        public static final int rotate_story_add_button_out=0x7f050007;
        public static final int fade_out=0x7f050002;
        public static final int rotate_story_add_button_in=0x7f050006;
        public static final int shrink_from_bottom=0x7f05000a;
        public static final int shrink_from_bottomright_to_topleft=0x7f05000b;
        public static final int fade_in=0x7f050001;
        public static final int shrink_from_top=0x7f05000c;
    }
}
