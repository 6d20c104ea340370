package com.google.android.gms.tagmanager.impl;

public final class R {

    public static final class string {
        public static final int tagmanager_preview_dialog_button;
        public static final int tagmanager_preview_dialog_message;
        public static final int tagmanager_preview_dialog_title;

        static {
            tagmanager_preview_dialog_button = 2131888869;
            tagmanager_preview_dialog_message = 2131888870;
            tagmanager_preview_dialog_title = 2131888871;
        }

        private string() {
        }
    }

    private R() {
    }
}
