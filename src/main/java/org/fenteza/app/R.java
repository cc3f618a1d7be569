package org.fenteza.app;

public final class R {
    private R() {
    }

    public static final class color {
        public static int fu_black = 0x7f050042;
        public static int fu_purple = 0x7f050043;
        public static int fu_purple_light = 0x7f050044;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher = 0x7f070072;
        public static int ic_notification = 0x7f070073;

        private drawable() {
        }
    }

    public static final class raw {
        public static int fu_community = 0x7f0c0001;
        public static int fu_computer = 0x7f0c0002;
        public static int fu_federated = 0x7f0c0003;
        public static int fu_tv = 0x7f0c0004;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f0d001d;
        public static int asset_statements = 0x7f0d001e;
        public static int gcm_defaultSenderId = 0x7f0d003d;
        public static int google_api_key = 0x7f0d003e;
        public static int google_app_id = 0x7f0d003f;
        public static int google_crash_reporting_api_key = 0x7f0d0040;
        public static int google_storage_bucket = 0x7f0d0041;
        public static int host_name = 0x7f0d0042;
        public static int launch_url = 0x7f0d0043;
        public static int launcher_name = 0x7f0d0044;
        public static int project_id = 0x7f0d0048;
        public static int provider_authority = 0x7f0d0049;
        public static int shortcut_notification_types = 0x7f0d0050;
        public static int shortcut_notification_types_short = 0x7f0d0051;
        public static int web_manifest_url = 0x7f0d0054;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 0x7f0e0005;
        public static int NotificationSettingsTheme = 0x7f0e00a2;
        public static int TwaTheme = 0x7f0e0115;

        private style() {
        }
    }

    public static final class xml {
        public static int filepaths = 0x7f100000;
        public static int shortcuts = 0x7f100002;

        private xml() {
        }
    }
}
