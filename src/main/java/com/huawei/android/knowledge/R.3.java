package com.huawei.android.knowledge;

public final class R {
    
    public static final class layout {
        public static final int actitity_ask = 0x7f040000;
        public static final int actitity_ask_assortment = 0x7f040001;
        public static final int actitity_ask_detail = 0x7f040002;
        public static final int actitity_ask_invitation = 0x7f040003;
        public static final int actitity_ask_score = 0x7f040004;
        public static final int actitity_ask_tags = 0x7f040005;
        public static final int actitity_drawingswireless_list = 0x7f040006;
        public static final int actitity_esales_expert_list = 0x7f040007;
        public static final int actitity_filter = 0x7f040008;
        
        public static final int actitity_team_bbs = 0x7f040009;
        //小组博客
        public static final int actitity_team_blog = 0x7f04000a;
        //小组热点
        public static final int actitity_team_hot = 0x7f04000b;
        public static final int actitity_team_list = 0x7f04000c;
        //小组寓言
        public static final int actitity_team_mythos = 0x7f04000d;
        //小组图说小组
        public static final int actitity_team_picture_say = 0x7f04000e;
        //小组关注
        public static final int actitity_team_watching = 0x7f04000f;
        
        //相册界面，多图选择
        public static final int activity_ablum_photo_select = 0x7f040010;
        //相册列表界面
        public static final int activity_ablum_selecte = 0x7f040011;
        
        public static final int activity_another_community_detail = 0x7f040012;
        public static final int activity_another_lv = 0x7f040013;
        
        //@Me列表
        public static final int activity_at_me_list = 0x7f040014;
        
        public static final int activity_briefintroduction = 0x7f040015;
        public static final int activity_browserhistory = 0x7f040016;
        public static final int activity_building = 0x7f040017;
        public static final int activity_call_community = 0x7f040018;
        public static final int activity_call_someone = 0x7f040019;
        public static final int activity_card_main = 0x7f04001a;
        public static final int activity_card_main_fragment = 0x7f04001b;
        public static final int activity_card_main_fragment_list = 0x7f04001c;
        public static final int activity_channal = 0x7f04001d;
        
        //选择组页面
        public static final int activity_choose_group = 0x7f04001e;
        
        //选择人页面
        public static final int activity_choose_people = 0x7f04001f;
        
        //社区详情页面
        public static final int activity_community_detail = 0x7f040020;
        public static final int activity_community_menber = 0x7f040021;
        public static final int activity_communtiy_category = 0x7f040022;
        public static final int activity_conversation = 0x7f040023;
        public static final int activity_drawingswireless_detail = 0x7f040024;
        public static final int activity_expo = 0x7f040025;
        public static final int activity_fill_information = 0x7f040026;
        public static final int activity_gts_team_blog = 0x7f040027;
        public static final int activity_gts_team_blog_gridview = 0x7f040028;
        public static final int activity_gts_team_blog_list = 0x7f040029;
        public static final int activity_hero_list = 0x7f04002a;
        public static final int activity_imageread = 0x7f04002b;
        public static final int activity_internet = 0x7f04002c;
        public static final int activity_interview_detailspage = 0x7f04002d;
        public static final int activity_interview_detailspage_comment = 0x7f04002e;
        public static final int activity_local_topic_detail = 0x7f04002f;
        
        public static final int activity_main = 0x7f040030;
        public static final int activity_me_blog = 0x7f040031;
        //粉丝列表
        public static final int activity_me_fans = 0x7f040032;
        //我的消息
        public static final int activity_me_message = 0x7f040033;
        public static final int activity_membersofhuawei_detail = 0x7f040034;
        public static final int activity_membersofhuawei_list = 0x7f040035;
        public static final int activity_notedetail = 0x7f040036;
        
        public static final int activity_notedetail_commentlist = 0x7f040037;
        public static final int activity_people_list = 0x7f040038;
        public static final int activity_photopreview = 0x7f040039;
        public static final int activity_problems_list = 0x7f04003a;
        public static final int activity_problemsets = 0x7f04003b;
        public static final int activity_problemsets_detail_post_list = 0x7f04003c;
        public static final int activity_problemsets_details = 0x7f04003d;
        public static final int activity_recommend_star = 0x7f04003e;
        public static final int activity_safewebview_detail = 0x7f04003f;
        public static final int activity_select_community = 0x7f040040;
        public static final int activity_serch_people = 0x7f040041;
        public static final int activity_show_image = 0x7f040042;
        public static final int activity_team_topic = 0x7f040043;
        public static final int activity_topic_detail = 0x7f040044;
        
        // 视频中心 单视频详情
        public static final int activity_video_detail = 0x7f040045;
        // 视频中心
        public static final int activity_video_list = 0x7f040046;
        public static final int activity_vip_detail = 0x7f040047;
        public static final int activity_w3detail = 0x7f040048;
        public static final int activity_w3file_list = 0x7f040049;
        public static final int activity_w3notice_detail = 0x7f04004a;
        //通知公告详情页面
        public static final int activity_w3notice_details = 0x7f04004b;
        //通知公告列表页面
        public static final int activity_w3notice_list = 0x7f04004c;
        //网页详情页
        public static final int activity_web_detail_main = 0x7f04004d;
        //发送消息
        public static final int activity_wsq_send_message = 0x7f04004e;
        
        //相册列表条目
        public static final int adapter_ablum_list_item = 0x7f04004f;
        
        public static final int adapter_advcard_pageview_item = 0x7f040050;
        public static final int adapter_ask_assortment = 0x7f040051;
        public static final int adapter_ask_invitation_item = 0x7f040052;
        public static final int adapter_ask_search_invitation_item = 0x7f040053;
        public static final int adapter_ask_tags_item = 0x7f040054;
        public static final int adapter_bottom_gridview_item = 0x7f040055;
        public static final int adapter_browserhistory_expandable_childitem = 0x7f040056;
        public static final int adapter_browserhistory_expandable_groupitem = 0x7f040057;
        public static final int adapter_card_blog = 0x7f040058;
        public static final int adapter_card_wacthing = 0x7f040059;//小组关注（卡片界面)
        public static final int adapter_choose_group = 0x7f04005a;
        public static final int adapter_community_item_n = 0x7f04005b;
        public static final int adapter_community_item_tag = 0x7f04005c;
        public static final int adapter_community_item_y = 0x7f04005d;
        public static final int adapter_detail_bottom_horlist_item = 0x7f04005e;
        public static final int adapter_drawingswireless_list_item = 0x7f04005f;
        public static final int adapter_fill_infomation = 0x7f040060;
        public static final int adapter_filter = 0x7f040061;
        public static final int adapter_gtsteamblog_more_listviewitem = 0x7f040062;
        public static final int adapter_gtsteamblog_more_listviewitem_addpic = 0x7f040063;
        public static final int adapter_gtsteamblog_more_listviewitem_addpic_five = 0x7f040064;
        public static final int adapter_gtsteamblog_more_listviewitem_addpic_four = 0x7f040065;      
        public static final int adapter_gtsteamblog_more_listviewitem_addpic_one = 0x7f040066;
        public static final int adapter_gtsteamblog_more_listviewitem_addpic_three = 0x7f040067;
        public static final int adapter_gtsteamblog_more_listviewitem_addpic_two = 0x7f040068;
        
        public static final int adapter_interview_answer_item = 0x7f040069;
        public static final int adapter_interview_item = 0x7f04006a;
        public static final int adapter_interview_questions_item = 0x7f04006b;
        public static final int adapter_interview_tag = 0x7f04006c;
        public static final int adapter_membersofhuawei_list = 0x7f04006d;
        public static final int adapter_membersofhuawei_list_item_view = 0x7f04006e;
        public static final int adapter_membersofhuawei_title_popuwindow = 0x7f04006f;
        public static final int adapter_new_topic = 0x7f040070;
        public static final int adapter_new_topic_five = 0x7f040071;
        public static final int adapter_new_topic_four = 0x7f040072;
        public static final int adapter_new_topic_img = 0x7f040073;
        public static final int adapter_new_topic_one = 0x7f040074;
        public static final int adapter_new_topic_six = 0x7f040075;
        public static final int adapter_new_topic_three = 0x7f040076;
        public static final int adapter_new_topic_two = 0x7f040077;
        public static final int adapter_new_topic_update = 0x7f040078;
        public static final int adapter_picture_say_listview = 0x7f040079;
        public static final int adapter_picture_say_listview_new = 0x7f04007a;
        
        //选择照片
        public static final int adapter_picture_selector_item = 0x7f04007b;
        public static final int adapter_problemsets_details_item = 0x7f04007c;
        public static final int adapter_problemsets_item = 0x7f04007d;
        public static final int adapter_problemsets_item_lz = 0x7f04007e;
        public static final int adapter_problemsets_post_item = 0x7f04007f;
        public static final int adapter_problemsets_post_list_item = 0x7f040080;
        public static final int adapter_radio = 0x7f040081;
        
        //发送消息图片
        public static final int adapter_send_message_pic = 0x7f040082;
        public static final int adapter_serch_someone = 0x7f040083;
        
        public static final int adapter_team_bbs = 0x7f040084;
        //小组博客列表
        public static final int adapter_team_blog = 0x7f040085;
        
        public static final int adapter_team_category_item = 0x7f040086;
        public static final int adapter_team_hot = 0x7f040087;
        public static final int adapter_team_hot_ealse = 0x7f040088;
        
        public static final int adapter_team_list = 0x7f040089;
        public static final int adapter_team_mythos_listview = 0x7f04008a;
        public static final int adapter_team_wacthing = 0x7f04008b;
        public static final int adapter_topic_detail_author = 0x7f04008c;
        public static final int adapter_topic_detail_comment = 0x7f04008d;
        public static final int adapter_topic_detail_image = 0x7f04008e;
        public static final int adapter_topic_detail_image_big = 0x7f04008f;
        public static final int adapter_topic_detail_share = 0x7f040090;
        public static final int adapter_topic_detail_text = 0x7f040091;
        public static final int adapter_topic_detail_viewcount = 0x7f040092;
        
        // 视频中心－视频列表 adapter
        public static final int adapter_video_3ms = 0x7f040093;
        // 视频中心－视频详情页 评论列表 adapter
        public static final int adapter_video_comment_item = 0x7f040094;
        // 视频中心 列表 adapter
        public static final int adapter_video_list_item = 0x7f040095;
        
        public static final int adapter_vip_recommend = 0x7f040096;
        public static final int adapter_vip_talk = 0x7f040097;
        //评论数
        public static final int adapter_w3notice_detail_comment_count_item = 0x7f040098;
        //评论列表
        public static final int adapter_w3notice_detail_commentlist_item = 0x7f040099;
        public static final int adapter_w3notice_detail_item = 0x7f04009a;
        
        public static final int adv_detail = 0x7f04009b;
        public static final int alert_dialog = 0x7f04009c;
        public static final int attend_dialog = 0x7f04009d;
        public static final int base_avd_cardview = 0x7f04009e;
        public static final int base_cardview = 0x7f04009f;
        public static final int base_cardview_bottom = 0x7f0400a0;
        public static final int base_cardview_bottom_esales = 0x7f0400a1;
        public static final int base_cardview_esales = 0x7f0400a2;
        public static final int base_cardview_header = 0x7f0400a3;
        public static final int base_cardview_header_esales = 0x7f0400a4;
        public static final int base_cardview_popuwindow = 0x7f0400a5;
        public static final int card_adv = 0x7f0400a6;
        public static final int card_adv_lianzhang = 0x7f0400a7;
        public static final int card_community = 0x7f0400a8;
        public static final int card_community_bottom = 0x7f0400a9;
        public static final int card_community_center_layout = 0x7f0400aa;
        public static final int card_community_image_layout = 0x7f0400ab;
        public static final int card_container = 0x7f0400ac;
        public static final int card_da_vi = 0x7f0400ad;
        public static final int card_gts = 0x7f0400ae;
        public static final int card_gts_listview = 0x7f0400af;
        public static final int card_hot = 0x7f0400b0;
        public static final int card_hot_blog = 0x7f0400b1;
        public static final int card_hot_ealse = 0x7f0400b2;
        public static final int card_list_frag_item = 0x7f0400b3;
        public static final int card_main_fragment_head = 0x7f0400b4;
        public static final int card_moon_first = 0x7f0400b5;
        public static final int card_myteam = 0x7f0400b6;
        public static final int card_share = 0x7f0400b7;
        public static final int card_share_daren = 0x7f0400b8;
        public static final int card_text_view = 0x7f0400b9;
        public static final int category = 0x7f0400ba;
        public static final int commtext = 0x7f0400bb;
        public static final int community_gridview = 0x7f0400bc;
        public static final int community_list_fragment = 0x7f0400bd;
        public static final int crad_view_problemsets = 0x7f0400be;
        public static final int dialog_role_test = 0x7f0400bf;
        
        public static final int dialog_select_photo = 0x7f0400c0;
        
        //分享时的选择组视图
        public static final int dialog_share_gridview_select = 0x7f0400c1;
        public static final int espace_card_lv = 0x7f0400c2;
        public static final int expo_item_moon = 0x7f0400c3;
        public static final int expo_item_title_view = 0x7f0400c4;
        public static final int expo_item_view = 0x7f0400c5;
        public static final int expo_item_view_list = 0x7f0400c6;
        public static final int fragment_browser_history = 0x7f0400c7;
        public static final int fragment_building = 0x7f0400c8;
        public static final int fragment_card_container = 0x7f0400c9;
        public static final int fragment_cardlist = 0x7f0400ca;
        public static final int fragment_community_home = 0x7f0400cb;
        // 专家列表界面
        public static final int fragment_expert_list = 0x7f0400cc;
        public static final int fragment_exposal_platform = 0x7f0400cd;
        public static final int fragment_index = 0x7f0400ce;
        public static final int fragment_interview_list_answer = 0x7f0400cf;
        public static final int fragment_interview_list_question = 0x7f0400d0;
        public static final int fragment_membersofhuawei_list = 0x7f0400d1;
        public static final int fragment_news_topic_list = 0x7f0400d2;
        public static final int fragment_radio = 0x7f0400d3;
        public static final int fragment_recommend_one = 0x7f0400d4;
        public static final int fragment_safewebview_list = 0x7f0400d5;
        public static final int fragment_vip_talk = 0x7f0400d6;
        //圈子页
        public static final int fragment_wsq = 0x7f0400d7;
        public static final int gts_team_blog_listview = 0x7f0400d8;
        public static final int header_w3file_detail = 0x7f0400d9;
        public static final int hero_item_view = 0x7f0400da;
        public static final int hot_blog_card_lv = 0x7f0400db;
        public static final int hw3ms_network_activity_login = 0x7f0400dc;
        public static final int hw3ms_network_activity_main = 0x7f0400dd;
        public static final int index_team_page = 0x7f0400de;
        public static final int interview = 0x7f0400df;
        public static final int interview_head = 0x7f0400e0;
        public static final int item = 0x7f0400e1;
        public static final int item_card_myteam = 0x7f0400e2;
        public static final int item_card_myteam_gridview = 0x7f0400e3;
        //双列社区Item
        public static final int item_community2_detail = 0x7f0400e4;
        public static final int item_community_center = 0x7f0400e5;
        //社区列表中的Item
        public static final int item_community_home = 0x7f0400e6;
        //社区列表Item底部
        public static final int item_community_home_base = 0x7f0400e7;
        public static final int item_community_home_base_en = 0x7f0400e8;
        public static final int item_community_menber = 0x7f0400e9;
        public static final int item_conversation = 0x7f0400ea;
        public static final int item_detail_viewamount = 0x7f0400eb;
        public static final int item_esalespec_card = 0x7f0400ec;
        //热点圈子界面Listview Item
        public static final int item_hotbbs_card = 0x7f0400ed;
        //@Me中子条目的样式
        public static final int item_me_atme = 0x7f0400ee;
        public static final int item_me_blog = 0x7f0400ef;
        public static final int item_me_comment = 0x7f0400f0;
        
        public static final int item_me_dig = 0x7f0400f1;
        public static final int item_me_fans = 0x7f0400f2;
        public static final int item_me_zan = 0x7f0400f3;
        public static final int item_select_wsq = 0x7f0400f4;
        public static final int item_tab_home = 0x7f0400f5;
        public static final int item_tab_me = 0x7f0400f6;
        public static final int item_tab_show = 0x7f0400f7;
        public static final int item_tab_weisq = 0x7f0400f8;
        public static final int item_w3detail_item = 0x7f0400f9;
        public static final int item_w3file = 0x7f0400fa;
        //通知公告列表条目
        public static final int item_w3notice = 0x7f0400fb;
        public static final int list_hot_blog = 0x7f0400fc;
        public static final int lzsq_home_item1 = 0x7f0400fd;
        //VIP专区
        public static final int lzsq_home_item_vip = 0x7f0400fe;
        public static final int main_adapter_content = 0x7f0400ff;
        public static final int main_adapter_mp3 = 0x7f040100;
        public static final int main_adapter_mp4 = 0x7f040101;
        public static final int main_adapter_pic_more = 0x7f040102;
        public static final int main_adapter_pic_one = 0x7f040103;
        public static final int my_team_page_item = 0x7f040104;
        public static final int my_view_select_table = 0x7f040105;
        public static final int my_view_table_item = 0x7f040106;
        public static final int new_topic_blow = 0x7f040107;
        public static final int new_topic_top = 0x7f040108;
        public static final int nocomm = 0x7f040109;
        public static final int people_look_card_lv = 0x7f04010a;
        
        public static final int pop_send_message = 0x7f04010b;
        //点击删除时弹出的布局
        public static final int pop_send_message_delete = 0x7f04010c;
        
        public static final int popup_video_quality = 0x7f04010d;
        public static final int popwindow_esales = 0x7f04010e;
        public static final int popwindow_wsq = 0x7f04010f;
        public static final int prompt_alert_dialog = 0x7f040110;
        
        public static final int pull_to_load_footer = 0x7f040111;
        /** 下拉刷新刷新中 */
        public static final int pull_to_refresh_header = 0x7f040112;
        public static final int space_lianzhang = 0x7f040113;
        public static final int subscribe_category_item = 0x7f040114;
        public static final int team_card_container = 0x7f040115;
        public static final int teamcard = 0x7f040116;
        public static final int teamcardcontent = 0x7f040117;
        public static final int testcard = 0x7f040118;
        public static final int toast_boke_send_message = 0x7f040119;
        public static final int ui_lianzhang_index = 0x7f04011a;
        public static final int ui_me = 0x7f04011b;
        public static final int ui_pick = 0x7f04011c;
        public static final int view_card_video = 0x7f04011d;
        public static final int view_card_video_item = 0x7f04011e;
        public static final int view_card_w3file = 0x7f04011f;
        public static final int view_clock_layout = 0x7f040120;
        public static final int view_comment_child_list = 0x7f040121;
        public static final int view_community_base_card = 0x7f040122;
        public static final int view_community_card = 0x7f040123;
        public static final int view_detail_reply = 0x7f040124;
        public static final int view_detail_top_tab = 0x7f040125;
        public static final int view_drawingwireless_card = 0x7f040126;
        
        public static final int view_drawingwireless_cardview_item = 0x7f040127;
        public static final int view_drawingwireless_cardview_item_new = 0x7f040128;
        
        public static final int view_emotion_gridlayout = 0x7f040129;
        public static final int view_esalespec_card = 0x7f04012a;
        //热点圈子界面头部
        public static final int view_hotbbs_card = 0x7f04012b;
        //加载失败重新加载
        public static final int view_loading_fail = 0x7f04012c;
        public static final int view_membersofhuawei_list_item = 0x7f04012d;
        public static final int view_membersofhuawei_titlebar = 0x7f04012e;
        //问题详情回复列表条目
        public static final int view_problemsets_detail_answer_item = 0x7f04012f;
        public static final int view_problemsets_detail_top_item = 0x7f040130;
        public static final int view_title_popuwindow = 0x7f040131;
        public static final int view_top_bar = 0x7f040132;
        public static final int view_top_title = 0x7f040133;
        
        // 视频中心 详情页
        public static final int view_video_3ms_detail = 0x7f040134;
        public static final int view_video_detail = 0x7f040135;
        public static final int view_w3_loading_fail = 0x7f040136;
        public static final int view_weibo_reply = 0x7f040137;
        public static final int w3_widget_dialog_progress = 0x7f040138;
        public static final int zoom_image_layout = 0x7f040139;
        
    }
    
    //整形数据
    public static final class integer {
        public static final int category_wheel_visibleItems = 0x7f080000;
        public static final int emotion_columns = 0x7f080001;
        public static final int emotion_lines = 0x7f080002;
    }

    public static final class id {
        public static final int ViewPager = 0x7f0b00c2;
        public static final int aati_iv = 0x7f0b016c;
        public static final int aati_list_item_check = 0x7f0b016f;
        public static final int aati_list_item_tag = 0x7f0b016e;
        public static final int aati_rl = 0x7f0b016d;
        public static final int aaa_content = 0x7f0b0006;
        public static final int aaa_details = 0x7f0b0012;
        public static final int aaa_list_item_category = 0x7f0b000d;
        public static final int aaa_list_item_category_name = 0x7f0b000b;
        public static final int aaa_list_item_category_right = 0x7f0b000c;
        public static final int aaa_list_item_check = 0x7f0b0164;
        public static final int aaa_list_item_relativelayout_right = 0x7f0b0162;
        public static final int aaa_list_item_right = 0x7f0b0163;
        public static final int aaa_list_item_score = 0x7f0b0010;
        public static final int aaa_list_item_score_right = 0x7f0b000f;
        public static final int aaa_list_item_tag = 0x7f0b0161;
        public static final int aaa_lv = 0x7f0b0013;
        public static final int aaa_pic = 0x7f0b0011;
        public static final int aaa_rl = 0x7f0b0160;
        public static final int aaa_select_pic_rl = 0x7f0b000e;
        public static final int aaaii_faceURL = 0x7f0b0165;
        public static final int aaps_tb_title = 0x7f0b0056;
        public static final int aas_details = 0x7f0b002a;
        public static final int aas_listView = 0x7f0b005d;
        public static final int aas_lv = 0x7f0b002b;
        public static final int aas_pageLoading = 0x7f0b002c;
        public static final int aas_tb_title = 0x7f0b005c;
        public static final int aat_details = 0x7f0b002d;
        public static final int aat_input_edittext = 0x7f0b002e;
        public static final int aat_lv = 0x7f0b002f;
        public static final int aad_publish_cancel = 0x7f0b001b;
        public static final int aad_publish_sure = 0x7f0b001c;
        public static final int aad_details = 0x7f0b0014;
        public static final int aad_publish_imgList = 0x7f0b0019;
        public static final int aad_publish_specialistib = 0x7f0b001a;
        public static final int aad_publish_specialistib_ib = 0x7f0b0018;
        public static final int aad_publish_tags = 0x7f0b0017;
        public static final int aad_publish_tags_ib = 0x7f0b0015;
        public static final int aad_tags = 0x7f0b0016;
        public static final int aapi_imageview = 0x7f0b015f;
        public static final int ad_lv = 0x7f0b001f;
        public static final int ad_search_member = 0x7f0b0027;
        public static final int adapter_content_details = 0x7f0b03f4;
        public static final int adapter_content_message_numb = 0x7f0b03f8;
        public static final int adapter_content_message_time = 0x7f0b03f9;
        public static final int adapter_content_title = 0x7f0b03f3;
        public static final int ab_null_team = 0x7f0b006c;
        public static final int abei_img_line = 0x7f0b0175;
        public static final int abei_img_time = 0x7f0b0173;
        public static final int abei_tv_date = 0x7f0b0177;
        public static final int abei_tv_title = 0x7f0b0174;
        public static final int abh_expendlistview = 0x7f0b0359;
        public static final int ablum_list_item_count = 0x7f0b015e;
        public static final int ablum_list_item_image1 = 0x7f0b015b;
        public static final int ablum_list_item_image2 = 0x7f0b015a;
        public static final int ablum_list_item_image3 = 0x7f0b0159;
        public static final int ablum_list_item_name = 0x7f0b015d;
        public static final int ablum_list_ll_name = 0x7f0b015c;
        public static final int ablumselect_item_header_rl = 0x7f0b0055;
        public static final int ablumselect_item_selector_confirm = 0x7f0b005a;
        public static final int ablumselect_item_selector_count = 0x7f0b0059;
        public static final int ablumselect_item_selector_footer_rl = 0x7f0b0057;
        public static final int ablumselect_item_selector_gv = 0x7f0b005b;
        public static final int ablumselect_item_selector_preview = 0x7f0b0058;
        public static final int activity_card_main_framelayout = 0x7f0b007c;
        public static final int activity_card_main_list_item_one = 0x7f0b007f;
        public static final int activity_card_main_list_item_three = 0x7f0b008e;
        public static final int activity_card_main_list_item_two = 0x7f0b0087;
        public static final int activity_card_main_listview = 0x7f0b007d;
        public static final int activity_card_main_loading = 0x7f0b007e;
        public static final int aa_category = 0x7f0b0007;
        public static final int aa_et_content = 0x7f0b0008;
        public static final int aa_et_title = 0x7f0b0005;
        public static final int aa_image_select = 0x7f0b0009;
        public static final int aa_root_layout = 0x7f0b0003;
        public static final int aa_score = 0x7f0b000a;
        public static final int AtmeNum = 0x7f0b0473;
    }
}
