package com.syvitia.sdk.tsh.output;

public final class R {
    private R() {}
	public static final class anim{
		private anim(){}
		public static final int activity_alpha_action_in = 0x7f01000c;
		public static final int pb_default = 0x7f01001c;
		public static final int translate_down = 0x7f010025;
		public static final int translate_down_current = 0x7f010026;
		public static final int translate_up = 0x7f010027;
		public static final int translate_up_current = 0x7f010028;
	}
	public static final class color{
		private color(){}
		public static final int tsh_bt_blue = 0x7f04009b;
		public static final int tsh_error_tip_gray = 0x7f04009c;
	}
	public static final class dimen{
		private dimen(){}
		public static final int albumitem_content_height=0x7f05004e;
		public static final int albumitem_height=0x7f05004f;
		public static final int albumitem_image_height=0x7f050050;
		public static final int checkbox_height=0x7f050056;
		public static final int collection_photo_toolbar_height=0x7f050057;
		public static final int layout_title_content_heigh=0x7f05007d;
		public static final int layout_title_heigh=0x7f05007e;
		public static final int layout_title_mini_textsize=0x7f05007f;
		public static final int sticky_item_horizontalSpacing=0x7f050090;
		public static final int sticky_item_verticalSpacing=0x7f050091;
	}
	public static final class drawable{
		private drawable(){}
		public static final int bg_album_border=0x7f060058;
		public static final int bg_back_arrow_white_selector=0x7f060059;
		public static final int bg_dark=0x7f06005a;
		public static final int bg_dark_selector=0x7f06005b;
		public static final int bg_dark_translucent=0x7f06005c;
		public static final int bg_grey_dark=0x7f06005d;
		public static final int bg_title=0x7f06005f;
		public static final int bg_title_normal=0x7f060060;
		public static final int bg_title_pressed=0x7f060061;
		public static final int btn_back_selector=0x7f060062;
		public static final int btn_black_textcolor_selector=0x7f060063;
		public static final int btn_camera_selector=0x7f060064;
		public static final int btn_checkbox_selector=0x7f060067;
		public static final int btn_green_selector_rectangle=0x7f06006a;
		public static final int ic_back_arrow_white_normal=0x7f06009e;
		public static final int ic_back_arrow_white_pressed=0x7f06009f;
		public static final int ic_camera_normal=0x7f0600a4;
		public static final int ic_camera_pressed=0x7f0600a5;
		public static final int ic_checkbox_normal=0x7f0600af;
		public static final int ic_checkbox_pressed=0x7f0600b0;
		public static final int ic_choice_green=0x7f0600b1;
		public static final int ic_loading_white=0x7f0600ef;
		public static final int ic_picture_loadfailed=0x7f0600f3;
		public static final int ic_picture_loading=0x7f0600f4;
		public static final int ic_spinner_white=0x7f060107;
		public static final int ic_title_btn_back=0x7f06010a;
		public static final int ic_tsh_loadfailed=0x7f06010b;
		public static final int ic_tsh_loading=0x7f06010c;
		public static final int icon_addpic_unfocused=0x7f060116;
		public static final int photo_def_photo_picker_vc=0x7f060130;
		public static final int photo_number_icon=0x7f060131;
		public static final int tsh_back=0x7f060137;
		public static final int tsh_btn_corner_bg=0x7f060138;
		public static final int tsh_icon_back=0x7f060139;
		public static final int tsh_icon_back_to_game=0x7f06013a;
		public static final int tsh_load_error=0x7f06013b;
	}
	public static final class id{
		private id(){}
		public static final int bt_reload=0x7f070050;
		public static final int bt_select=0x7f070051;
		public static final int btn_back_app=0x7f070052;
		public static final int btn_right_lh=0x7f070054;
		public static final int bv_back_lh=0x7f070057;
		public static final int cb_photo_lpsi=0x7f07005b;
		public static final int gv_photos_ar=0x7f0700bf;
		public static final int hl_head_ar=0x7f0700c0;
		public static final int iv_album_la=0x7f0700d1;
		public static final int iv_back_content=0x7f0700d3;
		public static final int iv_back_vb=0x7f0700d4;
		public static final int iv_close=0x7f0700d5;
		public static final int iv_content_vpp=0x7f0700d6;
		public static final int iv_index_la=0x7f0700df;
		public static final int iv_photo_lpsi=0x7f0700e0;
		public static final int iv_select_tip=0x7f0700e1;
		public static final int layout=0x7f0700e3;
		public static final int layout_album_ar=0x7f0700e5;
		public static final int layout_left_la=0x7f0700eb;
		public static final int layout_toolbar_ar=0x7f0700ec;
		public static final int layout_top_app=0x7f0700ed;
		public static final int lv_ablum_ar=0x7f0700f5;
		public static final int pb_loading_vpp=0x7f070107;
		public static final int pb_web_content_load_progress=0x7f070108;
		public static final int rl_header=0x7f07011b;
		public static final int rl_load_error=0x7f07011c;
		public static final int rl_loading=0x7f07011d;
		public static final int rl_root_content_view=0x7f07011f;
		public static final int tv_album_ar=0x7f070154;
		public static final int tv_camera_vc=0x7f070156;
		public static final int tv_count_la=0x7f070159;
		public static final int tv_line_apu=0x7f07015a;
		public static final int tv_line_ar=0x7f07015b;
		public static final int tv_load_error_tip=0x7f07015c;
		public static final int tv_name_la=0x7f07015d;
		public static final int tv_percent_app=0x7f07015f;
		public static final int tv_preview_ar=0x7f070160;
		public static final int tv_select_tip=0x7f070161;
		public static final int tv_title=0x7f070162;
		public static final int tv_title_lh=0x7f070163;
		public static final int tv_title_vb=0x7f070164;
		public static final int view_top_bar=0x7f07016d;
		public static final int vp_base_app=0x7f07016e;
		public static final int wv_tsh=0x7f070174;
	}
	public static final class layout{
		private layout(){}
		public static final int activity_ts_photopreview=0x7f0a0023;
		public static final int activity_ts_photoselector=0x7f0a0024;
		public static final int activity_tsh=0x7f0a0025;
		public static final int layout_ts_album=0x7f0a0036;
		public static final int layout_ts_photoitem=0x7f0a0037;
		public static final int view_ts_camera=0x7f0a0051;
		public static final int view_ts_photopreview=0x7f0a0052;
	}
	public static final class string{
		private string(){}
		public static final int cancel_tips=0x7f0d00e5;
		public static final int common_back=0x7f0d010e;
		public static final int ensure_photo_privacy=0x7f0d0122;
		public static final int insert_sdcard=0x7f0d012f;
		public static final int limit_select_by_count=0x7f0d0130;
		public static final int load_failed=0x7f0d0131;
		public static final int ok=0x7f0d0152;
		public static final int photos=0x7f0d0153;
		public static final int pic_preview=0x7f0d0154;
		public static final int pic_select=0x7f0d0155;
		public static final int pics=0x7f0d0156;
		public static final int processing=0x7f0d0157;
		public static final int recent_pictures=0x7f0d0162;
		public static final int reload=0x7f0d0163;
		public static final int request_permissions_dialog_cancel=0x7f0d0164;
		public static final int request_permissions_dialog_message=0x7f0d0165;
		public static final int request_permissions_dialog_ok=0x7f0d0166;
		public static final int request_permissions_dialog_title=0x7f0d0167;
		public static final int request_permissions_tip_dialog_know=0x7f0d0168;
		public static final int request_permissions_tip_dialog_message=0x7f0d0169;
		public static final int request_permissions_tip_dialog_title=0x7f0d016a;
		public static final int setting=0x7f0d0195;
		public static final int take_photo=0x7f0d0197;
	}
	public static final class style{
		private style(){}
		public static final int CustomCheckboxTheme=0x7f0e00a7;
		public static final int TSHBase=0x7f0e00c8;
	}
}
