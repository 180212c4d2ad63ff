package ch.elrevio.common;

public final class R {
    public static final class drawable {
        public static final int arrowhead_right=0x7f020000;
        public static final int ico_close=0x7f02000c;
        public static final int ico_earth=0x7f02000d;
        public static final int ico_form=0x7f02000e;
        public static final int ico_home=0x7f020010;
        public static final int ico_listview=0x7f020012;
        public static final int ico_mail=0x7f020013;
        public static final int ico_map=0x7f020014;
        public static final int ico_phone=0x7f020016;
    }
    public static final class id {
        public static final int SimpleListview_Arrow=0x7f060041;
        public static final int SimpleListview_Date=0x7f06003f;
        public static final int SimpleListview_Description=0x7f060040;
        public static final int SimpleListview_Img=0x7f06003e;
    }
    public static final class layout {
        public static final int simple_listview_item=0x7f030013;
    }

}
