/*
 * Groups the service base addresses by feature; each nested class holds one develop and one
 * release value for intranet and for extranet access. Every field is a public static String
 * without final, so any code can swap an address at runtime and every later reader sees the
 * change. Most intranet values end in a path separator, ready for a following path segment.
 * Several extranet values go through a gateway servlet whose query string ends in an ampersand, so
 * whatever is appended becomes more query text.
 */
package com.huawei.android.knowledge.config;

/**
 * Url配置统一管理文件
 */
public class Config {
    public static final class Config3MS {
        public static String DOMAIN_DEVELOP_INTRANET = "http://kb-beta.example/himobile/";
        public static String DOMAIN_DEVELOP_EXTRANET = "http://gateway-beta.example/m/Service/" + "MEAPRESTServlet?service=himobile&method=postMap&";

        public static String DOMAIN_RELEASE_INTRANET = "http://kb.example/himobile/";
        public static String DOMAIN_RELEASE_EXTRANET = "http://gateway.example/m/Service/" + "MEAPRESTServlet?service=himobile&method=postMap&";
    }

    /**
     * Unlike the other groups, these end in a full query with an app_id parameter rather than a
     * path separator or an ampersand.
     */
    public static final class AskUploadPicConfig {
        public static String DOMAIN_DEVELOP_INTRANET = "http://kb-beta.example/himobile/rest/card/image?" + "app_id=YOUR_APP_ID";
        public static String DOMAIN_DEVELOP_EXTRANET = "http://gateway-beta.example/m/Service/" + "MEAPRESTServlet?service=himobile&method=postMapStream&upLoad=true&rest/card/image?app_id=YOUR_APP_ID";

        public static String DOMAIN_RELEASE_INTRANET = "http://kb.example/himobile/rest/Card/image?app_id=YOUR_APP_ID";
        public static String DOMAIN_RELEASE_EXTRANET = "http://gateway.example/m/Service/" + "MEAPRESTServlet?service=himobile&method=postMapStream&upLoad=true&rest/Card/image?app_id=YOUR_APP_ID";
    }

    /**
     * Same layout as Config3MS, but the gateway query names a different service.
     */
    public static final class ConfigInterview {
        public static String DOMAIN_DEVELOP_INTRANET = "http://kb-beta.example/t/restwap/";
        public static String DOMAIN_DEVELOP_EXTRANET = "http://gateway-beta.example/m/Service/" + "MEAPRESTServlet?service=3ms_weibo&method=postMap&";

        public static String DOMAIN_RELEASE_INTRANET = "http://kb.example/t/restwap/";
        public static String DOMAIN_RELEASE_EXTRANET = "http://gateway.example/m/Service/" + "MEAPRESTServlet?service=3ms_weibo&method=postMap&";
    }

    /**
     * Intranet and extranet values are identical here, so the access mode does not change the
     * address.
     */
    public static final class ConfigW3File{
        public static String DOMAIN_DEVELOP_INTRANET = "http://gateway-beta.example/m/Service/";
        public static String DOMAIN_DEVELOP_EXTRANET = "http://gateway-beta.example/m/Service/";

        public static String DOMAIN_RELEASE_INTRANET = "http://gateway.example/m/Service/";
        public static String DOMAIN_RELEASE_EXTRANET = "http://gateway.example/m/Service/";
    }

    /**
     * Holds the same four values as FavouriteConfig; changing one group leaves the other as it
     * was.
     */
    public static final class CardConfig {
        public static String DOMAIN_DEVELOP_INTRANET = "http://kb-sit.example/mmservice/kmiddle/";
        public static String DOMAIN_DEVELOP_EXTRANET = "http://gateway-beta.example/m/Service/MEAPRESTServlet?service=knowledge&";

        public static String DOMAIN_RELEASE_INTRANET = "http://kb.example/mmservice/kmiddle/";
        public static String DOMAIN_RELEASE_EXTRANET = "http://gateway.example/m/Service/MEAPRESTServlet?service=knowledge&";
    }

    public static final class FavouriteConfig {
        public static String DOMAIN_DEVELOP_INTRANET = "http://kb-sit.example/mmservice/kmiddle/";
        public static String DOMAIN_DEVELOP_EXTRANET = "http://gateway-beta.example/m/Service/MEAPRESTServlet?service=knowledge&";

        public static String DOMAIN_RELEASE_INTRANET = "http://kb.example/mmservice/kmiddle/";
        public static String DOMAIN_RELEASE_EXTRANET = "http://gateway.example/m/Service/MEAPRESTServlet?service=knowledge&";
    }

    /**
     * Intranet and extranet values match, as in ConfigW3File.
     */
    public static final class MeConfig {
        public static String DOMAIN_DEVELOP_INTRANET = "http://gateway-beta.example/m/Service/";
        public static String DOMAIN_DEVELOP_EXTRANET = "http://gateway-beta.example/m/Service/";

        public static String DOMAIN_RELEASE_INTRANET = "http://gateway.example/m/Service/";
        public static String DOMAIN_RELEASE_EXTRANET = "http://gateway.example/m/Service/";
    }

    /**
     * The extranet values carry the service path after the ampersand, so they end in a path
     * separator instead.
     */
    public static final class VideoUnifyConfig{
        public static String DOMAIN_DEVELOP_INTRANET = "http://kb-beta.example/mmservice/kmiddle/services/appDataSupportService/getMultiData/";
        public static String DOMAIN_DEVELOP_EXTRANET = "http://gateway-beta.example/m/Service/MEAPRESTServlet?service=knowledge"
                + "&services/appDataSupportService/getMultiData/";

        public static String DOMAIN_RELEASE_INTRANET = "http://kb.example/mmservice/kmiddle/services/appDataSupportService/getMultiData/";
        public static String DOMAIN_RELEASE_EXTRANET = "http://gateway.example/m/Service/MEAPRESTServlet?service=knowledge"
                + "&services/appDataSupportService/getMultiData/";
    }


}
