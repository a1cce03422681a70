/*
 * Collects app-wide keys, codes and sizes as static fields, most of them grouped under the nested
 * APP class. Fields marked final are compile-time constants copied into the classes that use them,
 * so changing one means rebuilding those classes. The many non-final statics are shared mutable
 * state that any code can overwrite at runtime. The two banner heights are derived from
 * DeviceInfo.width only once, when APP is first initialised, so the screen width must already be
 * stored by then.
 */
package com.huawei.android.knowledge.config;

/**
 * General configuration file
 */
public class Constant {

    /**
     * Non-final, so reassigning one changes the name that every later reader uses.
     */
    public static String SPNAME_CONFIGRATION_GIDS = "configrationgids";
    public static String SPNAME_ROLE_ID_ESALES = "curr_role_id_esales";
    public static String SPNAME_ROLE_ID_W3M = "curr_role_id_w3m";

    /**
     * Always false, so any branch guarded by this check never takes its caching path.
     */
    public static boolean isCache() {
        return false;
    }

    /**
     * The final fields up to contentType are listed in name order. Everything from
     * PAGE_SIZE_NORMAL on is non-final and can be reassigned while the app runs.
     */
    public static final class APP {
        public static final String ADDRESS = "address";
        public static final String APP_ID = "1";
        public static final String FORWARDTYPE = "forwardType";
        /**
         * The two forward types are 1 and 0, distinct, so a stored int maps back to exactly one of
         * them.
         */
        public static final int FORWARDTYPE_H5 = 1;
        public static final int FORWARDTYPE_ORIGINAL = 0;
        public static final boolean IF_ACACHE = false;
        /**
         * Action strings for broadcast intents; sender and receiver must use the same constant for
         * the intent to match.
         */
        public static final String INTENT_PEOPLE_WATCHING_BROADCAST = "com.huawei.android.knowledge.action.notify.card.refresh.data";
        public static final String INTENT_REFRESH_LIST_BROADCAST = "com.huawei.android.knowledge.action.refreshlist.for.deleted";
        public static final String KEY_ALBUM = "abum";
        public static final String KEY_DATASERVICE = "dataService";
        public static final String KEY_IS_FROM_SHARE = "isShare";
        public static final String KEY_IS_MYACCOMPLISHMENTS_SHARE = "isMyAccomplishments";
        public static final String KEY_IS_SINGLE_PREVIEW = "KEY_IS_SINGLE_PREVIEW";
        public static final String KEY_IS_WEIBO_SHARE = "isWeiBoShare";
        public static final String KEY_NUM = "num";
        public static final String KEY_PAGE_MAPPER = "page_mapper";
        public static final String KEY_PHOTO_PREVIEW_COUNT = "preview_photo_count";
        public static final String KEY_PHOTO_PREVIEW_CURRENT_POSTION = "preview_photo_current_postion";
        public static final String KEY_PHOTO_SELECTE_PATHS = "selectedPicturePath";
        public static final String KEY_SHARE_CURRENT_MGID = "current_mgid";
        public static final int PAGE_TYPE_PAGE = 2;
        public static final int PAGE_TYPE_ROLL = 1;
        public static final int PHOTO_SELECTE_MAX = 9;
        public static final String PRIVATE_KEY = "YOUR_PRIVATE_KEY";
        public static final String PUBLIC_KEY = "10001";
        /**
         * The request codes 11, 12 and 13 are distinct, so a result can be matched to the request
         * that started it; RESULT_BACK is 100 and does not collide with them.
         */
        public static final int REQUES_CODE_ALBUM_LIST = 11;
        public static final int REQUES_CODE_ALBUM_PHOTO_SELECT = 12;
        public static final int REQUES_CODE_CAMERA = 13;
        public static final int RESULT_BACK = 100;
        public static final long START_ACTIVITY_OFFSET = 500L;
        public static final String TAG = "Search";
        /**
         * Lower-case name, but final like the fields above it; it holds a string, not an int.
         */
        public static final String contentType = "2";
        public static int PAGE_SIZE_NORMAL = 10;
        public static String SOURCE_APP = "2";
        /**
         * Matches the HTTP success status 200, but it is non-final, so code comparing against it
         * relies on nobody reassigning it.
         */
        public static int RESPONSE_CODE_OK = 200;
        public static String FTYPE_ARRAY = "ftypearray";
        public static String SHOW_FTYPE = "showFType";
        public static String GID = "gid";
        public static String ASK_LABEL = "ask_label";
        public static String TOPICID = "topicid";
        public static String CARDID = "cardId";
        public static String ROLEID = "roleId";
        public static String FTYPE = "ftype";
        public static String TITLE_NAME = "title_name";
        public static String URL = "url";
        public static String BLOGID = "blogId";
        public static String TID = "tid";
        public static String TOPIC_MESSAGE = "topic_message";
        /**
         * Width and height of the banner source. The shown heights below scale these by
         * DeviceInfo.width with integer division; with a width of 1080, 1080 * 230 / 720 gives
         * 345.
         */
        public static int ADV_IMAGE_WIDTH = 720;
        public static int ADV_IMAGE_HEIGHT = 230;
        // banner height scaled to the screen width
        public static int ADV_IMAGE_SHOW_HEIGT = DeviceInfo.width * APP.ADV_IMAGE_HEIGHT / APP.ADV_IMAGE_WIDTH;
        public static int ADV_IMAGE_HEIGHT_LZ = 370;
        /**
         * Same scaling with the taller height: a width of 1080 gives 1080 * 370 / 720 = 555. The
         * multiplication runs first, so the result truncates only once. If DeviceInfo.width is
         * still 0 at class initialisation, both heights are 0 and stay 0, because they are never
         * recomputed.
         */
        public static int ADV_IMAGE_SHOW_HEIGT_LZ = DeviceInfo.width * APP.ADV_IMAGE_HEIGHT_LZ / APP.ADV_IMAGE_WIDTH;
        /**
         * Item counts for card lists; the GTS card uses 3 where the others use 5.
         */
        public static int CARD_HOT_BBS_ITEM_COUNT = 5;
        public static int CARD_HOT_BLOG_ITEM_COUNT = 5;
        public static int CARD_GTS_ITEM_COUNT = 3;
        public static int CARD_YOU_LIKE_ITEM_COUNT = 5;
        public static String KEY_START_FROM = "start_from";
        public static String KEY_FROM_CHANNEL = "from_channel";
        public static String KEY_DELETED_FLAG = "key_only_deleted_flag";
        /**
         * Card values start with card_ and list values with list_, so the same feature gets
         * distinct strings from a card and from a list, for example card_hot_blog and
         * list_hot_blog.
         */
        public static String START_FROM_CARD_HOT_BLOG = "card_hot_blog";
        public static String START_FROM_CARD_HOT_BBS = "card_hot_bbs";
        public static String START_FROM_CARD_TEAM_BLOG = "card_team_blog";
        public static String START_FROM_CARD_PEOPLE_LOOK = "card_people_look";
        public static String START_FROM_CARD_ADVICE = "card_advice";
        public static String START_FROM_CARD_PROBLEMSETS = "card_problemsets";
        public static String START_FROM_CARD_HOT_DISSCUSS = "card_hot_disscuss";
        public static String START_FROM_CARD_W3FILE = "card_w3_file";
        public static String START_FROM_CARD_VIDEO = "card_video";
        public static String START_FROM_CARD_GTS = "card_gts";
        public static String START_FROM_CARD_MY_TEAM = "card_my_team";
        public static String START_FROM_CARD_DRAWING_WIRELESS = "card_drawing_wireless";
        public static String START_FROM_CARD_INTERVIEW = "card_interview";
        public static String START_FROM_CARD_ESPACE = "card_espace";
        public static String START_FROM_CARD_EXPERT = "card_expert";
        public static String START_FROM_LIST_HOT_BLOG = "list_hot_blog";
        public static String START_FROM_LIST_HOT_BBS = "list_hot_bbs";
        public static String START_FROM_LIST_TEAM_BLOG = "list_team_blog";
        public static String START_FROM_LIST_PEOPLE_LOOK = "list_people_look";
        public static String START_FROM_LIST_ADVICE = "list_advice";
        public static String START_FROM_LIST_PROBLEMSETS = "list_problemsets";
        public static String START_FROM_LIST_HOT_DISSCUSS = "list_hot_disscuss";
        public static String START_FROM_LIST_W3FILE = "list_w3_file";
        public static String START_FROM_LIST_VIDEO = "list_video";
        public static String START_FROM_LIST_GTS = "list_gts";
        public static String START_FROM_LIST_MY_TEAM = "list_my_team";
        public static String START_FROM_LIST_DRAWING_WIRELESS = "list_drawing_wireless";
        public static String START_FROM_LIST_INTERVIEW = "list_interview";
        public static String START_FROM_LIST_ESPACE = "list_espace";
        public static String START_FROM_LIST_EXPERT = "list_expert";
        public static String START_FROM_LIST_TUIJIAN = "list_tuijian";
        public static String START_FROM_LIST_COLLECTION = "list_collection";
        public static String START_FROM_MCLOUD_LIST_COLLECTION = "mcloud_list_collection";
        public static String START_FROM_MEBLOG_LIST = "me_blog_list";
        public static String START_FROM_WEIBO_DETAIL = "weibo_detail";
        public static String START_FROM_BROWSER_HISTORY = "browser_history";
        /**
         * Non-final flags that start false; they are process-wide state, so once set they stay set
         * until some code writes false again.
         */
        public static boolean NEW_TOPIC_FLAG = false;
        public static boolean NEW_TOPIC_COMMUNITY = false;
        public static boolean SINGLE_TOPIC_FLAG = false;
        public static boolean JOIN_COMMUNITY_FLAG = false;
        /**
         * The values from here to FROM_BLOG_RADIO_ORI all end in _ori, and the group from
         * FROM_TOPIC_H5 on ends in _h5 except FROM_TOPIC_LIST, so the suffix tells the two
         * families apart.
         */
        public static String FROM_HOT_BLOG_ORI = "hot_blog_ori";
        public static String FROM_HOT_BBS_ORI = "hot_bbs_ori";
        public static String FROM_TEAM_BLOG_ORI = "team_blog_ori";
        public static String FROM_PEOPLE_LOOK_ORI = "people_look_ori";
        public static String FROM_ADVICE_ORI = "advice_ori";
        public static String FROM_PROBLEMSETS_ORI = "problemsets_ori";
        public static String FROM_W3FILE_ORI = "w3_file_ori";
        public static String FROM_VIDEO_ORI = "video_ori";
        public static String FROM_BLOG_VIDEO_ORI = "blog_video_ori";
        public static String FROM_NOTE_VIDEO_ORI = "note_video_ori";
        public static String FROM_NOTEDETAIL = "note_ori";
        public static String FROM_INTERVIEW_ORI = "interview_ori";
        public static String FROM_ESPACE_ORI = "espace_ori";
        public static String FROM_EXPERT_ORI = "expert_ori";
        public static String FROM_NOTE_RADIO_ORI = "note_radio_ori";
        public static String FROM_BLOG_RADIO_ORI = "blog_radio_ori";
        public static String FROM_TOPIC_H5 = "topic_h5";
        public static String FROM_TOPIC_LIST = "w_topic_list";
        public static String FROM_HOT_BLOG_H5 = "hot_blog_h5";
        public static String FROM_HOT_BBS_H5 = "hot_bbs_h5";
        public static String FROM_TEAM_BLOG_H5 = "team_blog_h5";
        public static String FROM_NOTE_DETAIL_H5 = "note_detail_h5";
        /**
         * Spelled From_ rather than FROM_, so a case-sensitive search on the FROM_ prefix misses
         * it.
         */
        public static String From_TOPIC_DETAIL_H5 = "topic_detail_h5";
        public static String FROM_PROBLEMSETS_H5 = "problemsets_h5";
        /**
         * Its name ends in lower-case h5, unlike the other _H5 fields.
         */
        public static String FROM_EXPERT_h5 = "expert_h5";
    }
}
