package com.lanveria.engineqpsc.leshan;

public final class R {
    public static final class anim {
        public static final int anim_start_over=0x7f040000;
        public static final int anim_start_start=0x7f040001;
        public static final int start_screen_anim_over=0x7f040002;
        public static final int start_screen_anim_start=0x7f040003;
        /**
         * 加载动画
         */
        public static final int hfb_loading_animation = 0x7f040004;
        /** 底部入场弹窗效果
         */
        public static final int push_bottom_in=0x7f040005;
        public static final int push_bottom_in2=0x7f040006;
        /** 底部出场弹窗效果
         */
        public static final int push_bottom_out=0x7f040007;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int blue=0x7f090005;
        //标题颜色
        public static final int titleColor=0x7f090000;
        //警告字体颜色
        public static final int warningColor=0x7f090001;
        //错误字体颜色
        public static final int errorColor=0x7f090002;
        //金币颜色
        public static final int goldcoinColor=0x7f090003;
        //普通字体颜色
        public static final int normalColor=0x7f090004;
        //单选按钮字体颜色
        public static final int radioBtnColor=0x7f090006;
        public static final int godsdk_barecode_titleColor=0x7f090007;
        public static final int godsdk_barecode_warningColor=0x7f090008;
        public static final int godsdk_barecode_errorColor=0x7f090009;
        public static final int godsdk_barecode_goldcoinColor=0x7f09000a;
        public static final int godsdk_barecode_normalColor=0x7f09000b;
        public static final int godsdk_barecode_blue=0x7f09000c;
        public static final int godsdk_barecode_transparent_background=0x7f09000d;
        /** 黑色
         */
        public static final int hfb_black=0x7f09000e;
        /** 灰色
         */
        public static final int hfb_gray=0x7f09000f;
        /** 浅灰色
         */
        public static final int hfb_gray1=0x7f090010;
        /** 浅黑色
         */
        public static final int hfb_black1=0x7f090011;
        /** 红色
         */
        public static final int hfb_red=0x7f090012;
        /** 绿色
         */
        public static final int hfb_green=0x7f090013;
        /** 浅蓝色
         */
        public static final int hfb_blue1=0x7f090014;
        /** 亮蓝色
         */
        public static final int hfb_blue2=0x7f090015;
        /// hfb_white 白色
        public static final int hfb_white = 0x7f090016;
    }
    public static final class style {
        public static final int Transparent=0x7f080002;
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int lanveria_loading_dialog=0x7f080003;
        public static final int lanveria_web_input_dialog=0x7f080004;
        public static final int lanveria_loading_scene_dialog=0x7f080005;
        public static final int godsdk_barecode_Transparent=0x7f080006;
        public static final int godsdk_barecode_transparent=0x7f080007;
        public static final int hfb_app_title_style=0x7f080008;
        public static final int hfb_app_land_title_style=0x7f080009;
        public static final int hfb_txt_style=0x7f08000a;
        public static final int MyDialog=0x7f08000b;
        /**
         * 订单对话框的样式
         */
        public static final int MyOrderDialog=0x7f08000c;
        /** 底部弹出动画样式
         */
        public static final int AnimBottom = 0x7f08000d;
        /**
         * 主题对话框的样式
         */
        public static final int hfb_theme_dialog=0x7f08000e;
        /**
         * Progress样式
         */
        public static final int hpay_progress_dialog=0x7f08000f;
        /**
         * 对话框的样式
         */
        public static final int hpay_custom_confim_dialog=0x7f080010;
        /**
         * 主题dialog的样式
         */
        public static final int hpay_dialog_style=0x7f080011;
    }
    /**
             * 字符串
             */
    public static final class string {
            public static final int app_name=0x7f070000;
            public static final int qr_title=0x7f070002;
            public static final int qr_tips=0x7f070001;
            public static final int lanveria_Failed=0x7f070004;
            public static final int lanveria_Logining=0x7f070005;
            public static final int lanveria_CancelLogin=0x7f070007;
            public static final int lanveria_GetData=0x7f070006;
            public static final int lanveria_logout= 0x7f070008;
            public static final int lanveria_resume=0x7f070009;
            public static final int lanveria_loading=0x7f07000a;
            /** 昵称提示->string
             */	
            public static final int lanveria_nick_edit_hint=0x7f07000b;
            /** 昵称提示->string
             */
            public static final int lanveria_nick_edit_shorter=0x7f07000c;
            /** 昵称提示->string
             */
            public static final int lanveria_nick_edit_longer=0x7f07000d;
            /** 反馈->string
             */
            public static final int lanveria_feedback_goback=0x7f07000e;
            /** 反馈提示
             */
            public static final int lanveria_feedback_title=0x7f07000f;
            public static final int lanveria_feedback_infomsg=0x7f070010;
            public static final int lanveria_feedback_infotel=0x7f070011;
            public static final int lanveria_feedback_infoemail=0x7f070012;
            public static final int lanveria_feedback_hint1=0x7f070013;
            public static final int lanveria_feedback_edit_content_hint=0x7f070014;
            public static final int lanveria_feedback_submit=0x7f070015;
            public static final int lanveria_feedback_question=0x7f070016;
            public static final int lanveria_feedback_reply=0x7f070017;
            public static final int lanveria_feedback_state=0x7f070018;
            public static final int lanveria_feedback_state1=0x7f070019;
            public static final int lanveria_feedback_state2=0x7f07001a;
            public static final int lanveria_feedback_state3=0x7f07001b;
            public static final int lanveria_feedback_state4=0x7f07001c;
            public static final int lanveria_feedback_resolved=0x7f07001d;
            public static final int lanveria_feedback_notresolved=0x7f07001e;
            public static final int lanveria_feedback_feedback=0x7f07001f;
            public static final int lanveria_feedback_faq=0x7f070020;
            public static final int lanveria_feedback_help=0x7f070021;
            public static final int lanveria_feedback_sending_info=0x7f070022;
            public static final int lanveria_feedback_sending_ok=0x7f070023;
            public static final int lanveria_feedback_no_network_alert=0x7f070024;
            public static final int lanveria_feedback_network_useless_alert=0x7f070025;
            public static final int lanveria_feedback_sending_failed=0x7f070026;
            public static final int lanveria_feedback_getlist_info=0x7f070027;
            public static final int lanveria_feedback_getlist_failed=0x7f070028;
            public static final int lanveria_feedback_dialog_infotitle=0x7f070029;
            public static final int lanveria_feedback_submit2=0x7f07002a;
            public static final int lanveria_feedback_email_warning=0x7f07002c;
            public static final int lanveria_feedback_dial_info=0x7f07002b;
            public static final int lanveria_btn_ok=0x7f07002d;
            public static final int lanveria_btn_cancel=0x7f07002e;
            public static final int lanveria_btn_done=0x7f07002f;
            public static final int lanveria_btn_send=0x7f070030;
            public static final int lanveria_btn_search=0x7f070031;
            public static final int lanveria_btn_go=0x7f070032;
            public static final int lanveria_company=0x7f070033;
            public static final int lanveria_app_name=0x7f070003;
            public static final int lanveria_service_tel=0x7f070034;
            public static final int lanveria_pay_info=0x7f070035;
            public static final int lanveria_pay_success=0x7f070036;
            public static final int lanveria_pay_fail=0x7f070037;
            public static final int lanveria_pay_cancel=0x7f070038;
            public static final int lanveria_secrecy=0x7f070039;
            /// -------------------------------------------------------------------lanveria_headImg_取图片-------------------------------------------------------------------
            public static final int lanveria_headImg_choice=0x7f07003d;
            public static final int lanveria_headImg_takephoto=0x7f07003e;
            public static final int lanveria_headImg_pickphoto=0x7f07003f;
            public static final int lanveria_headImg_store_failed=0x7f07003b;
            //手机没有SDCard
            public static final int lanveria_headImg_noSDCard=0x7f07003a;
            public static final int lanveria_headImg_channel=0x7f07003c;
            //通用图片选取
            public static final int lanveria_image_choice=0x7f070041;
            public static final int lanveria_image_channel=0x7f070040;    
            public static final int lanveria_headImg_crop_failed=0x7f070042;    
            public static final int lanveria_headImg_pick_failed=0x7f070043;
            public static final int lanveria_sd_prompt_title=0x7f070044;
            public static final int lanveria_sd_prompt_content=0x7f070045;   
            public static final int lanveria_sd_prompt_confirmText=0x7f070046;   
            //--------------------------------------------------------------------条形码
            
            public  static final int godsdk_barecode_txt_obtainGoodsName=0x7f070047;
            public  static final int godsdk_barecode_defalut_obtainGoodsName=0x7f070048;
            public  static final int godsdk_barecode_txt_obtainGoodsPrice=0x7f070049;
            public  static final int godsdk_barecode_defalut_obtainGoodsPrice=0x7f07004a;
            public  static final int godsdk_barecode_txt_prompt=0x7f07004b;
            public  static final int godsdk_barecode_btn_submit=0x7f07004c;
            public  static final int godsdk_barecode_btn_cacel=0x7f07004d;
    }
    public static final class id {
        public static final int titleBg=0x7f060007;
        public static final int capture_container=0x7f060008;
        /** 摄像头预览图
         */
        public static final int capture_preview=0x7f060006;
        public static final int capture_crop_view=0x7f06000b;
        /** 扫描线
         */
        public static final int capture_scan_line=0x7f06000c;
        public static final int capture_mask_bottom=0x7f06000d;
        public static final int capture_mask_left=0x7f06000f;
        public static final int capture_mask_right=0x7f060010;
        public static final int capture_mask_top=0x7f06000a;
        /** 扫描提示文字->id
         */
        public static final int qr_tips_text_view=0x7f06000e;
        /** 主界面->id
         */
        public static final int main=0x7f06001a;
        /** 解析成功
         */
        public static final int decode_succeeded=0x7f060002;
        /** 正在解析中
         */
        public static final int decode=0x7f060000;
        /** 解析失败
         */
        public static final int decode_failed=0x7f060001;
        /** 退出
         */
        public static final int quit=0x7f060003;
        /** 重新开始预览
         */
        public static final int restart_preview=0x7f060004;
        /** 返回的解析结果
         */
        public static final int return_scan_result=0x7f060005;
        /** 中间中心点
         */
        public static final int capture_center=0x7f060009;
        /** 返回按钮->id
         */
        public static final  int back=0x7f060011;
        public static final  int textView1=0x7f060012;
        public static final  int download_icon=0x7f060013;
        /** 当前应用名字
         */
        public static final  int download_name=0x7f060014;
        public static final  int update_notification_progresstext=0x7f060015;
        public static final  int update_notification_progressblock=0x7f060016;
        public static final  int update_notification_progressbar=0x7f060017;
        public static final  int imgAnim=0x7f060018;
        public static final  int tips=0x7f060019;
        public static final  int text=0x7f06001c;
        public static final  int progress=0x7f06001b;
        public static final  int fb_login=0x7f06001e;
        public static final  int fb_out=0x7f06001f;
        public static final  int progressBar1=0x7f06001d;
        public static final  int gl_surfaceview=0x7f060020;
        public static final  int RelativeLayout1=0x7f060021;
        public static final  int LinearLayout1=0x7f060025;
        public static final  int pbProgress=0x7f060024;
        public static final  int tvProgress=0x7f060023;
        public static final  int tvText=0x7f060026;
        public static final  int startVideo=0x7f060027;
        public static final  int imageviewpicture=0x7f060028;
        public static final  int et=0x7f060029;
        public static final  int btn=0x7f06002a;
        public static final  int app_logo=0x7f06002d;
        public static final  int m_background=0x7f06002b;
        public static final  int app_name_title=0x7f06002c;
        public static final  int app_name=0x7f06002f;
        public static final  int app_version=0x7f060030;
        public static final  int app_size=0x7f060031;
        public static final  int app_need_size=0x7f060032;
        public static final  int app_progress=0x7f060033;
        public static final  int click_upload=0x7f060034;
        public static final  int upload_status=0x7f060035;
        public static final  int update=0x7f060036;
        public static final  int update_msg=0x7f060037;
        public static final  int update_msg1=0x7f060038;
        public static final  int update_msg2=0x7f060039;
        public static final  int down_click_linearLayout=0x7f06003a;
        public static final  int manage_app=0x7f06003c;
        public static final  int next_time=0x7f06003e;
        public static final  int other_operation=0x7f06003b;
        public static final  int wifi_download=0x7f06003d;
        public static final  int click_down=0x7f06003f;
        public static final  int click_down_img=0x7f060040;
        public static final  int maybe=0x7f060041;
        public static final  int maybe_list=0x7f060042;
        public static final  int recommend_lin1=0x7f060043;
        public static final  int recommend_logo1=0x7f060044;
        public static final  int recommend1=0x7f060048;
        public static final  int recommend_pro1=0x7f060046;
        public static final  int status1=0x7f060047;
        public static final  int recommend_lin2=0x7f060049;
        public static final  int recommend_logo2=0x7f06004a;
        public static final  int recommend2=0x7f06004e;
        public static final  int recommend_pro2=0x7f06004c;
        public static final  int status2=0x7f06004d;
        public static final  int recommend_lin3=0x7f06004f;
        public static final  int recommend_logo3=0x7f060050;
        public static final  int recommend3=0x7f060054;
        public static final  int recommend_pro3=0x7f060052;
        public static final  int status3=0x7f060053;
        public static final  int recommend_lin4=0x7f060055;
        public static final  int recommend_logo4=0x7f060056;
        public static final  int recommend4=0x7f06005a;
        public static final  int recommend_pro4=0x7f060058;
        public static final  int status4=0x7f060059;
        public static final  int close=0x7f06005b;
        public static final  int rec_install1=0x7f060045;
        public static final  int rec_install2=0x7f06004b;
        public static final  int rec_install3=0x7f060051;
        public static final  int rec_install4=0x7f060057;
        public static final  int app_logo_province=0x7f06002e;
        public static final  int notification_background=0x7f06005c;
        public static final  int notification_layout=0x7f06005d;
        public static final  int notification_icon=0x7f06005e;
        public static final  int notification_title=0x7f06005f;
        public static final  int notification_name=0x7f060060;
        public static final  int notification_right=0x7f060061;
        public static final  int notification_right_left=0x7f060062;
        public static final  int notification_right_top_left=0x7f060063;
        public static final  int notification_version=0x7f060064;
        public static final  int notification_right_under_left=0x7f060065;
        public static final  int notification_fullsize=0x7f060066;
        public static final  int notification_diffsize=0x7f060067;
        public static final  int download_layout=0x7f06006a;
        public static final  int notification_update_icon=0x7f060068;
        public static final  int notification_update_text=0x7f060069;
        public static final  int downlaod_progress_horizontal=0x7f060070;
        public static final  int status=0x7f06006b;
        public static final  int status_img=0x7f06006c;
        public static final  int status_txt=0x7f06006d;
        public static final  int download_app_name=0x7f06006e;
        public static final  int download_app_version=0x7f06006f;
        public static final  int setup_layout=0x7f060071;
        public static final  int setup_app_name=0x7f060072;
        public static final  int setup_app_version=0x7f060073;
        public static final  int setup_message=0x7f060074;
        public static final  int setup_icon=0x7f060075;
        public static final  int setup_text=0x7f060076;
        //-------------------------------------------------------------godsdk_T1条形码
        public static final  int godsdk_barecode_cancel_btn=0x7f06007f;
        public static final  int godsdk_barecode_ok_btn=0x7f060080;
        public static final  int godsdk_barecode_contentRL=0x7f060077;
        public static final  int godsdk_barecode_content1RL=0x7f060078;
        public static final  int godsdk_barecode_huodeTips=0x7f060079;
        public static final  int godsdk_barecode_pnameTx=0x7f06007a;
        public static final  int godsdk_barecode_pnumTx=0x7f06007b;
        public static final  int godsdk_barecode_jiageTips=0x7f06007c;
        public static final  int godsdk_barecode_content2Tx=0x7f06007d;
        public static final  int godsdk_barecode_buttonLL=0x7f06007e;
        /// -------------------------------------h5--------------------------------------------------
        public static final  int btnPay01=0x7f060081;
        public static final  int webLl=0x7f060082;
        public static final  int h5View=0x7f060083;
        public static final  int tv_content=0x7f060084;
        public static final  int btn_ok=0x7f060085;
        public static final  int btn_cancel=0x7f060086;
        public static final  int tv_goodsName=0x7f060088;
        public static final  int logo_channel=0x7f060087;
        public static final  int tv_amount=0x7f060089;
        public static final  int ll_phone=0x7f06008b;
        public static final  int et_phone=0x7f06008c;
        public static final  int tv_cusphone=0x7f06008a;
        public static final  int ll_code=0x7f06008d;
        public static final  int et_code=0x7f06008e;
        public static final  int btn_code=0x7f06008f;
        public static final  int tv_goodsInfo=0x7f060090;
        public static final  int tv_smsInfo=0x7f060092;
        public static final  int btn_pay=0x7f060091;
        public static final  int logo_credit=0x7f060093;
        public static final  int tv_credit_goodsName=0x7f060094;
        public static final  int tv_credit_amount=0x7f060095;
        public static final  int tv_credit_cusphone=0x7f060096;
        public static final  int btn_credit_desc=0x7f060097;
        public static final  int btn_credit_pay=0x7f060098;
        public static final  int btn_credit_tip=0x7f060099;        
        public static final  int iv_order_gif=0x7f06009b;
        public static final  int dialog_order_view=0x7f06009a;
        public static final  int dialog_view=0x7f06009c;
        public static final  int iv_loading=0x7f06009d;
        public static final  int rdowap=0x7f06009e;
        public static final  int tv_res_title=0x7f06009f;
        public static final  int tv_res_info=0x7f0600a0;
        public static final  int btn_return=0x7f0600a1;
        /** 提示文字
         */
        public static final int alert_text_show_id = 0x7f0600a7;
        /** dialog提示信息
         */
        public static final int hpay_content = 0x7f0600a3;
        /** 取消按钮
         */
        public static final int hpay_negativeButton = 0x7f0600a4;
        /** 信息布局提示信息
         */
        public static final int hpay_message = 0x7f0600a5;
        /** 确认按钮
         */
        public static final int hpay_positiveButton = 0x7f0600a6;
        /** banner
         */
        public static final int banner = 0x7f0600a2;
        
        // PART 1 参数输入框->id
        public static final int ChannelIdEditText=0x7f0600b1;
        public static final int MerIdEditText=0x7f0600a8;
        public static final int GoodsIdEditText=0x7f0600a9;
        public static final int OrderIdEditText=0x7f0600aa;
        public static final int MerDateEditText=0x7f0600ab;
        public static final int AmountEditText=0x7f0600ac;
        public static final int ExpandEditText=0x7f0600af;
        public static final int MerDescEditText=0x7f0600b0;
        public static final int MerPrivEditText=0x7f0600ae;
        public static final int MobileIdEditText=0x7f0600ad;
        public static final int logoUrlEditText=0x7f0600b4;
        public static final int conTimeOutEditText=0x7f0600b3;
        public static final int AppIdEditText=0x7f0600b2;
        // PART 2 按钮选项控件->id
        public static final int ChkNet=0x7f0600b5;
        public static final int _btn_pay=0x7f0600b6;
        public static final int ivIcon=0x7f060022;
    }
    public static final class drawable {
        /** 应用图标
         */
        public static final  int icon=0x7f020005;
        public static final  int ic_launcher=0x7f020004;
        /** 返回按钮
         */
        public static final  int back=0x7f020002;
        /** 返回按钮选中状态
         */
        public static final  int back_select=0x7f020003;
        /** 返回按钮选择器
         */
        public static final  int activity_back_btn_selector=0x7f020000;
        /** 加载动画
         */
        public static final  int anim_loading=0x7f020001;
        /** 加载对话框背景
         */
        public static final  int loading_dialog_bg=0x7f020006;
        /** 加载对话框图标
         */
        public static final  int loading_dialog_icon=0x7f020007;
        /** 黑色的加载对话框图标
         */
        public static final  int loading_dialog_icon_black=0x7f020008;
        /** 自定义的Progressbar的drawable
         */
        public static final  int loading_dialog_progressbar=0x7f020009;
        /** 自定义的Progressbar的drawable
         */
        public static final  int loading_dialog_progressbar_black=0x7f02000a;
        public static final  int data=0x7f020014;
        public static final  int dx=0x7f020015;
        public static final  int yd=0x7f020038;
        public static final  int lt=0x7f020036;
        public static final  int sx=0x7f020037;
        public static final  int push=0x7f02000b;
        public static final  int qr_back=0x7f02000c;
        /** qrcode背景图
         */
        public static final  int qr_code_bg=0x7f02000d;
        /** qr标题背景图
         */
        public static final  int qr_title_bg=0x7f02000e;
        /** 二维码扫描线图片
         */
        public static final  int scan_line=0x7f02000f;
        /** 阴影图片
         */
        public static final  int shadow=0x7f020010;
        /** 启动屏图片
         */
        public static final  int start_screen_pricture=0x7f020011;
        /** 白色背景
         */
        public static final  int white_bg=0x7f020012;
        public static final  int banner=0x7f020013;
        public static final int  hfb_btn2=0x7f02001c;
        public static final int  hfb_btn_normal2=0x7f02001e;
        public static final int  hfb_btn_pressed2=0x7f020020;
        public static final int hfb_btn_cancel_bg=0x7f02001d;
        public static final int hfb_btn_white_bg=0x7f020021;
        /** 加载动画图片
         */
        public static final int hfb_loading=0x7f020027;
        /** 成功提示图片
         */
        public static final int hfb_succ = 0x7f02002d;
        public static final int hfb_btn_ok_bg=0x7f02001f;
        public static final int hfb_ipt_bg=0x7f020026;
        /**
         * 信息背景
         */
        public static final int hfb_info_bg=0x7f020025;
        public static final int hfb_application=0x7f02001a;
        /** 红色按钮drawable文件
         */
        public static final int hfb_red_btn=0x7f02002c;
        /** 蓝色按钮drawable文件
         */
        public static final int hfb_blue_btn=0x7f02001b;
        /** 提示错误信息ic
         */
        public static final int hfb_fail=0x7f020024;
        /** 对话框的背景
         */
        public static final int hfb_dlg_bg=0x7f020023;
        /**
         * Dialog背景
         */
        public static final int hfb_dialog_bg=0x7f020022;
        public static final int hfb_logo = 0x7f020028;
        public static final int hfb_nlogo = 0x7f02002a;
        /** 提示gif图片
         */
        public static final int hfb_order_gif = 0x7f02002b;
        public static final int hfb_merdesc_info_bg = 0x7f020029;
        /**
         * 确定按钮
         */
        public static final int hpay_ok=0x7f020033;
        /**
         * 取消按钮
         */
        public static final int hpay_cancel=0x7f02002f;
        /**
         * 背景
         */
        public static final int hpay_bg=0x7f02002e;
        /**
         * 取消按钮选择器
         */
        public static final int hpay_cancel_selector=0x7f020031;
        /**
         * 确定按钮点击状态
         */
        public static final int hpay_ok_p=0x7f020034;
        /**
         * 取消按钮点击状态
         */
        public static final int hpay_cancel_p=0x7f020030;
        /**
         * 取消按钮抬起状态
         */
        public static final int hpay_cancel_up=0x7f020032;
        public static final int hpay_ok_selector=0x7f020035;
        public static final int godsdk_barecode_ic_launcher=0x7f020018;
        public static final int godsdk_barecode_messagebox=0x7f020019;
        public static final int godsdk_barecode_blue_btn=0x7f020016;
        public static final int godsdk_barecode_green_btn=0x7f020017;
    }
    public static final class raw {
        /// section 音频资源
        public static final int beep=0x7f050000;
    }
    public static final class layout {

        public static final  int activity_capture=0x7f030000;
        /**
        * 应用下载通知布局
        */
        public static final  int dfqp_app_download_notification=0x7f030001;
        /**
         * 进度条弹窗布局
         */
        public static final  int dfqp_dialog_progress=0x7f030002;
        /** 加载loading dialog布局
         */

        public static final  int dfqp_loading_dialog=0x7f030003;
        /** 加载中的布局文件<br/>

        */
        public static final  int dfqp_loading_scene=0x7f030004;
        public static final  int dfqp_login=0x7f030005;
        public static final  int dfqp_main=0x7f030006;
        /**
         * 下载apk时，通知栏所展示的布局样式<br/>

         */
        public static final  int dfqp_notification_downloading=0x7f030007;
        /**
         * 下载完成后，通知栏所显示的布局
         */
        public static final  int dfqp_notification_finish=0x7f030008;
        /**
         * 启动屏布局文件
         */
        public static final  int dfqp_start_screen=0x7f030009;
        /**
         * web输入框对话框布局<br/>

         */
        public static final  int dfqp_web_input_dialog=0x7f03000a;
        public static final  int activity_main=0x7f03000b;
        public static final  int bottom_web=0x7f03000c;

        /**
         * 条形码充值提示信息框
         */
        public static final  int godsdk_barecode_recharge_messagebox=0x7f03000d;
        /** 提示对话框显示布局
         */
        public static final  int hfb_alert=0x7f03000e;
        /**
         * 计费代码
         */
        public static final  int hfb_billingcode=0x7f03000f;
        /**
         * 信用支付页
         */
        public static final int hfb_creditpay = 0x7f030010;
        /**
         * 加载过程中显示效果布局
         */
        public static final  int hfb_order_progress=0x7f030011;
        public static final  int hfb_progress=0x7f030012;
        public static final  int hfb_rdowap=0x7f030013;
        public static final  int hfb_success=0x7f030014;
        /**
         * 导航栏
        */
        public static final int hfb_title = 0x7f030015;
        /** Dialog布局
         */
        public static final int hpay_act_dialog = 0x7f030016;
        public static final int hpay_custom_confim_dialogfour = 0x7f030017;
        public static final int hpay_custom_confim_dialogone = 0x7f030018;
        public static final int hpay_custom_confim_dialogthree = 0x7f030019;
        public static final int hpay_custom_confim_dialogtwo = 0x7f03001a;
        /**
         * 文字加载进度布局<br/>

         */
        public static final int hpay_text_progress = 0x7f03001b;
        /**
         * 弹出对话框布局<br/>

         */
        public static final int increment_popup_dialog = 0x7f03001c;
        /**
        * 主布局<br/>
                        
        */
        public static final int main = 0x7f03001d;
        /**
         * 通知布局<br/>
         */
        public static final int notification = 0x7f03001e;
        /**
         * 通知布局<br/>

         */
        public static final int notification_inc = 0x7f03001f;
    }
}
