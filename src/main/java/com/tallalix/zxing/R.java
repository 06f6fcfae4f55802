package com.tallalix.zxing;

public final class R {
	public static final class string {
		public static final int app_name = 2131165184;
		public static final int qr_tips = 2131165185;
		public static final int qr_title = 2131165186;
	}

	public static final class raw {
		public static final int beep = 2131034112;
	}

	public static final class drawable {
		public static final int ic_launcher = 2130837508;
		public static final int qr_back = 2130837516;
		public static final int qr_code_bg = 2130837517;
		public static final int qr_title_bg = 2130837518;
		public static final int scan_line = 2130837519;
		public static final int shadow = 2130837520;
	}

	public static final class layout {
		public static final int activity_capture = 2130903040;
	}

	public static final class id {
		public static final int back = 2131099665;
		public static final int capture_center = 2131099657;
		public static final int capture_container = 2131099656;
		public static final int capture_crop_view = 2131099659;
		public static final int capture_mask_bottom = 2131099661;
		public static final int capture_mask_left = 2131099663;
		public static final int capture_mask_right = 2131099664;
		public static final int capture_mask_top = 2131099658;
		public static final int capture_preview = 2131099654;
		public static final int capture_scan_line = 2131099660;
		public static final int decode = 2131099648;
		public static final int decode_failed = 2131099649;
		public static final int decode_succeeded = 2131099650;
		public static final int qr_tips_text_view = 2131099662;
		public static final int quit = 2131099651;
		public static final int restart_preview = 2131099652;
		public static final int return_scan_result = 2131099653;
		public static final int textView1 = 2131099666;
		public static final int titleBg = 2131099655;
	}

	public static final class style {
		public static final int AppBaseTheme = 2131230720;
		public static final int AppTheme = 2131230721;
	}
}
