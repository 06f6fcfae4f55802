package com.lanveria.godsdk.core;

public final class R {

    public static final class anim {
        public static final int hfb_loading_animation = 2130968576;
        public static final int push_bottom_in = 2130968577;
        public static final int push_bottom_in2 = 2130968578;
        public static final int push_bottom_out = 2130968579;
    }

    public static final class attr {
    }

    public static final class color {
        public static final int hfb_black = 2131034112;
        public static final int hfb_black1 = 2131034115;
        public static final int hfb_blue1 = 2131034118;
        public static final int hfb_blue2 = 2131034119;
        public static final int hfb_gray = 2131034113;
        public static final int hfb_gray1 = 2131034114;
        public static final int hfb_green = 2131034117;
        public static final int hfb_red = 2131034116;
        public static final int hfb_white = 2131034120;
    }

    public static final class drawable {
        public static final int banner = 2130837504;
        public static final int dx = 2130837505;
        public static final int hfb_application = 2130837506;
        public static final int hfb_blue_btn = 2130837507;
        public static final int hfb_btn2 = 2130837508;
        public static final int hfb_btn_cancel_bg = 2130837509;
        public static final int hfb_btn_normal2 = 2130837510;
        public static final int hfb_btn_ok_bg = 2130837511;
        public static final int hfb_btn_pressed2 = 2130837512;
        public static final int hfb_btn_white_bg = 2130837513;
        public static final int hfb_dialog_bg = 2130837514;
        public static final int hfb_dlg_bg = 2130837515;
        public static final int hfb_fail = 2130837516;
        public static final int hfb_info_bg = 2130837517;
        public static final int hfb_ipt_bg = 2130837518;
        public static final int hfb_loading = 2130837519;
        public static final int hfb_logo = 2130837520;
        public static final int hfb_merdesc_info_bg = 2130837521;
        public static final int hfb_nlogo = 2130837522;
        public static final int hfb_order_gif = 2130837523;
        public static final int hfb_red_btn = 2130837524;
        public static final int hfb_succ = 2130837525;
        public static final int hpay_bg = 2130837526;
        public static final int hpay_cancel = 2130837527;
        public static final int hpay_cancel_p = 2130837528;
        public static final int hpay_cancel_selector = 2130837529;
        public static final int hpay_cancel_up = 2130837530;
        public static final int hpay_ok = 2130837531;
        public static final int hpay_ok_p = 2130837532;
        public static final int hpay_ok_selector = 2130837533;
        public static final int lt = 2130837534;
        public static final int sx = 2130837535;
        public static final int yd = 2130837536;
    }

    public static final class id {
        public static final int AmountEditText = 2131165227;
        public static final int AppIdEditText = 2131165233;
        public static final int ChannelIdEditText = 2131165232;
        public static final int ChkNet = 2131165236;
        public static final int ExpandEditText = 2131165230;
        public static final int GoodsIdEditText = 2131165224;
        public static final int MerDateEditText = 2131165226;
        public static final int MerDescEditText = 2131165231;
        public static final int MerIdEditText = 2131165223;
        public static final int MerPrivEditText = 2131165229;
        public static final int MobileIdEditText = 2131165228;
        public static final int OrderIdEditText = 2131165225;
        public static final int _btn_pay = 2131165237;
        public static final int alert_text_show_id = 2131165222;
        public static final int banner = 2131165217;
        public static final int btnPay01 = 2131165184;
        public static final int btn_cancel = 2131165189;
        public static final int btn_code = 2131165198;
        public static final int btn_credit_desc = 2131165206;
        public static final int btn_credit_pay = 2131165207;
        public static final int btn_credit_tip = 2131165208;
        public static final int btn_ok = 2131165188;
        public static final int btn_pay = 2131165200;
        public static final int btn_return = 2131165216;
        public static final int conTimeOutEditText = 2131165234;
        public static final int dialog_order_view = 2131165209;
        public static final int dialog_view = 2131165211;
        public static final int et_code = 2131165197;
        public static final int et_phone = 2131165195;
        public static final int h5View = 2131165186;
        public static final int hpay_content = 2131165218;
        public static final int hpay_message = 2131165220;
        public static final int hpay_negativeButton = 2131165219;
        public static final int hpay_positiveButton = 2131165221;
        public static final int iv_loading = 2131165212;
        public static final int iv_order_gif = 2131165210;
        public static final int ll_code = 2131165196;
        public static final int ll_phone = 2131165194;
        public static final int logoUrlEditText = 2131165235;
        public static final int logo_channel = 2131165190;
        public static final int logo_credit = 2131165202;
        public static final int rdowap = 2131165213;
        public static final int tv_amount = 2131165192;
        public static final int tv_content = 2131165187;
        public static final int tv_credit_amount = 2131165204;
        public static final int tv_credit_cusphone = 2131165205;
        public static final int tv_credit_goodsName = 2131165203;
        public static final int tv_cusphone = 2131165193;
        public static final int tv_goodsInfo = 2131165199;
        public static final int tv_goodsName = 2131165191;
        public static final int tv_res_info = 2131165215;
        public static final int tv_res_title = 2131165214;
        public static final int tv_smsInfo = 2131165201;
        public static final int webLl = 2131165185;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int bottom_web = 2130903041;
        public static final int hfb_alert = 2130903042;
        public static final int hfb_billingcode = 2130903043;
        public static final int hfb_creditpay = 2130903044;
        public static final int hfb_order_progress = 2130903045;
        public static final int hfb_progress = 2130903046;
        public static final int hfb_rdowap = 2130903047;
        public static final int hfb_success = 2130903048;
        public static final int hfb_title = 2130903049;
        public static final int hpay_act_dialog = 2130903050;
        public static final int hpay_custom_confim_dialogfour = 2130903051;
        public static final int hpay_custom_confim_dialogone = 2130903052;
        public static final int hpay_custom_confim_dialogthree = 2130903053;
        public static final int hpay_custom_confim_dialogtwo = 2130903054;
        public static final int hpay_text_progress = 2130903055;
        public static final int main = 2130903056;
    }

    public static final class string {
        public static final int godsdk_barecode_btn_cacel = 2131034118;
        public static final int godsdk_barecode_btn_submit = 2131034117;
        public static final int godsdk_barecode_defalut_obtainGoodsName = 2131034113;
        public static final int godsdk_barecode_defalut_obtainGoodsPrice = 2131034115;
        public static final int godsdk_barecode_txt_obtainGoodsName = 2131034112;
        public static final int godsdk_barecode_txt_obtainGoodsPrice = 2131034114;
        public static final int godsdk_barecode_txt_prompt = 2131034116;
    }

    public static final class style {
        public static final int AnimBottom = 2131099654;
        public static final int AppTheme = 2131099653;
        public static final int MyDialog = 2131099651;
        public static final int MyOrderDialog = 2131099652;
        public static final int hfb_app_land_title_style = 2131099649;
        public static final int hfb_app_title_style = 2131099648;
        public static final int hfb_theme_dialog = 2131099655;
        public static final int hfb_txt_style = 2131099650;
        public static final int hpay_custom_confim_dialog = 2131099657;
        public static final int hpay_dialog_style = 2131099658;
        public static final int hpay_progress_dialog = 2131099656;
    }

    public static final class styleable {
        public static final int[] PowerImageView = new int[0];
    }
}
