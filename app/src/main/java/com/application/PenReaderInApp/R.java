package com.application.PenReaderInApp;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static int icon=0x7f020000;
    }
    public static final class id {
        public static int closeButton=0x7f050000;
    }
    public static final class layout {
        public static int penreader_buttons=0x7f030000;
    }
    public static final class string {
        public static int penreader_orientation=0x7f040000;
    }
}
