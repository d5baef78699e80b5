/*
 * Holds app-wide constant values in one class: string keys for member data and for EXTRA_ values,
 * integer request and navigation codes, short status and voucher-type code strings, and address
 * pick lists. Nothing here runs on its own. Static initializer blocks fill mappingEditInfo, zone
 * and genderArray once, when the class is first initialized, in textual order. The address data
 * works as a two-level lookup: City supplies county names, and zone maps each of those names to
 * its array of district entries.
 */
package com.garnelio.qsmem.utils;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Constant {

    /**
     * MEMEBER_ID and EXTRA_MEMBER_ID below both hold "member_id", so wherever both are used on the
     * same store they read and write one shared entry.
     */
    public static final String MEMEBER_ID = "member_id";
    public static final String MEMEBER_NAME = "member_name";
    public static final String MEMEBER_GENDER = "gender";
    public static final String MEMEBER_VIP = "is_vip";
    public static final String MEMEBER_TREMS = "member_trems";
    public static final String MEMEBER_AD = "member_ad";
    public static final String MEMEBER_TOUCH = "member_touch";
    public static final String MEMEBER_INVOICE = "member_invoice";
    public static final String MEMEBER_AD_DATE = "member_ad_date";
    public static final String RegId = "registration_id";

    /**
     * Request codes span 100 to 104 with no repeats, though not in declaration order, so a handler
     * comparing one code against them can match at most one.
     */
    public static final int RESULT_ACTIVITY_CARD = 101;
    public static final int CAMERA_INIT_REQUEST_CODE = 100;
    public static final int TRANSFER_INIT_REQUEST_CODE = 102;
    public static final int PRODUCT_CONTENT_INIT_REQUEST_CODE = 103;
    public static final int SERIAL_NUMBER_INIT_REQUEST_CODE = 104;

    public static final String EXTRA_COUPON_VOUCHER = "coupon_voucher";
    public static final String EXTRA_ACTIVE_ID = "active_id";
    public static final String EXTRA_PAGE_TYPE = "page_type";
    public static final String EXTRA_TAG_TYPE = "tag_type";
    /**
     * The key actually used is the string value "show_trems", not the constant name, so any code
     * reading this entry with a literal must use that spelling.
     */
    public static final String EXTRA_SHOW_TERMS = "show_trems";
    public static final String EXTRA_SHOW_BUTTON = "show_button";
    public static final String EDIT_STATUS = "edit_status";
    public static final String EXTRA_PDF_URL = "pdf_url";
    public static final String EXTRA_ITEM_URL = "item_url";
    public static final String EXTRA_ITEM_TITLE = "item_title";
    public static final String EXTRA_ITEM_DATA = "item_data";
    public static final String EXTRA_IS_FINISH = "is_finish";
    public static final String EXTRA_ITEM_ID = "item_id";
    public static final String EXTRA_NO = "no";
    public static final String EXTRA_CARD_ID = "card_id";
    public static final String EXTRA_REDEEM_CODE = "redeem_code";
    public static final String EXTRA_ITEM_TASK = "item_task";
    public static final String EXTRA_MEMBER_MOBILE = "member_mobile";
    public static final String EXTRA_MEMBER_ID = "member_id";
    public static final String EXTRA_DEVICE_DEF = "device_def";
    public static final String EXTRA_DENSITY = "density";
    public static final String EXTRA_QPAY_RESULT = "qpay_result";
    public static final String EXTRA_FROME_QPAY = "frome_qpay";

    public static final String EXTRA_SCREEN_WIDTH = "screen_width";
    public static final String EXTRA_SCREEN_HEIGHT = "screen_height";

    /**
     * Navigation codes run without gaps from 10 to 22. The two below jump to 112 and 113, which
     * also sit clear of the 100 to 104 request codes.
     */
    public static final int GOTO_CODE = 10;
    public static final int GOTO_RECODE = 11;
    public static final int GOTO_FOLDER = 12;
    public static final int GOTO_MYPAGE = 13;
    public static final int GOTO_RECOMMEND = 14;
    public static final int GOTO_PREFERENT = 15;
    public static final int GOTO_DISCOUNT = 16;
    public static final int GOTO_QPAY = 17;
    public static final int GOTO_QPAY_FUNC = 18;
    public static final int GOTO_QPAY_PAYMENT = 19;
    public static final int GOTO_SCAN = 20;
    public static final int GOTO_QWALLET = 21;
    public static final int GOTO_QPAY_RECEIPT = 22;

    public static final int GOTO_BANK_LIST = 112;
    public static final int GOTO_DISCOUNT_SN = 113;

    public static final String BANK_DESCRIPTION = "bank_description";
    public static final String CARD_NUMBER = "card_number";
    /**
     * The only mutable int in the class; it starts at 0 each time the class is loaded, and every
     * caller in the process reads and changes this one shared value.
     */
    public static int pushCount = 0;


    public static final String STORE_VERSION = "store_version";
    public static final String TOKEN = "member_token";

    /**
     * Member status is a string flag, "1" or "0", so compare it with equals against these
     * constants rather than parsing it to a number.
     */
    public static final String 新會員 = "1";
    public static final String 舊會員 = "0";

    /**
     * Both fragments start with two slashes. PREFERENT_OBTAIN_LIST also ends with one, so anything
     * appended to it follows directly after that separator.
     */
    public static final String GIFT_LIST = "//unget_gift_list/list";
    public static final String PREFERENT_OBTAIN_LIST = "//transfer/";
    public static final String QPAY_LOGIN_TIME = "qpay_login_time";

    /**
     * Differs from RegId's "registration_id", so the two name separate entries despite similar
     * constant names.
     */
    public final static String REG_DATA = "registry_data";
    //商品劵
    public static final String 商品劵 = "11";
    //贈品劵
    public static final String 贈品劵 = "12";
    //抵用劵
    public static final String 抵用劵 = "21";


    /**
     * Action values are lowercase words stored as strings, so a match depends on exact case.
     */
    public static final String 贈入 = "in";
    public static final String 轉出 = "out";
    public static final String 查詢 = "query";
    public static final String 取消 = "cancel";

    /**
     * A raw SparseArray, so get returns Object and callers must cast the result to String. Keys
     * are 1 and 3 to 8, so get(2) or any other key yields null.
     */
    public static SparseArray mappingEditInfo = new SparseArray();

    static{
        // This block fills the map when the class is first initialized; nothing else in this class
        // adds keys.
        mappingEditInfo.put(1,"name");
        mappingEditInfo.put(3,"identifier");
        mappingEditInfo.put(4,"mobile");
        mappingEditInfo.put(5,"gender");
        mappingEditInfo.put(6,"email");
        mappingEditInfo.put(7,"zipcode");
        mappingEditInfo.put(8,"address");
    }

    /**
     * Holds 24 names whose order sets the order of counties. Each name matches both an array field
     * below and a key in zone, so zone.get(City[i]) returns that county's districts. The order is
     * not by code: 連江縣 districts start at 209, yet it is 22nd.
     */
    public static final String[] City = {"臺北市","新北市","基隆市","宜蘭縣","桃園市","新竹市","新竹縣","苗栗縣","臺中市","彰化縣","南投縣","嘉義市","嘉義縣","雲林縣","臺南市","高雄市","澎湖縣","屏東縣","臺東縣","花蓮縣","金門縣","連江縣","南海諸島","釣魚台列嶼"};
    /**
     * Each entry is a three-digit code, one space, then the district name. Splitting "100 中正區" at
     * the first space gives "100" and "中正區".
     */
    public static final String[] 臺北市 = {"100 中正區","103 大同區","104 中山區","105 松山區","106 大安區","108 萬華區","110 信義區","111 士林區","112 北投區","114 內湖區","115 南港區","116 文山區"};//行政區
    public static final String[] 基隆市 = {"200 仁愛區","201 信義區","202 中正區","203 中山區","204 安樂區","205 暖暖區","206 七堵區"};
    public static final String[] 新北市 = {"207 萬里區","208 金山區","220 板橋區","221 汐止區","222 深坑區","223 石碇區","224 瑞芳區","226 平溪區","227 雙溪區","228 貢寮區","231 新店區","232 坪林區","233 烏來區","234 永和區","235 中和區","236 土城區","237 三峽區","238 樹林區","239 鶯歌區","241 三重區","242 新莊區","243 泰山區","244 林口區","247 蘆洲區","248 五股區","249 八里區","251 淡水區","252 三芝區","253 石門區"};
    public static final String[] 宜蘭縣 = {"260 宜蘭市","261 頭城鎮","262 礁溪鄉","263 壯圍鄉","264 員山鄉","265 羅東鎮","266 三星鄉","267 大同鄉","268 五結鄉","269 冬山鄉","270 蘇澳鎮","272 南澳鄉"};
    /**
     * Codes repeat within a county: "300" appears three times here, and "600" twice in 嘉義市. A code
     * alone therefore cannot pick one district, so match on the whole entry string.
     */
    public static final String[] 新竹市 = {"300 東區","300 北區","300 香山區"};
    public static final String[] 新竹縣 = {"302 竹北市","303 湖口鄉","304 新豐鄉","305 新埔鄉","306 關西鎮","307 芎林鄉","308 寶山鄉","310 竹東鎮","311 五峰鄉","312 橫山鄉","313 尖石鄉","314 北埔鄉","315 峨眉鄉"};
    public static final String[] 桃園市 = {"320 中壢區","324 平鎮區","325 龍潭區","326 楊梅區","327 新屋區","328 觀音區","330 桃園區","333 龜山區","334 八德區","335 大溪區","336 復興區","337 大園區","338 蘆竹區"};
    public static final String[] 苗栗縣 = {"350 竹南鎮","351 頭份鎮","352 三灣鄉","353 南庄鄉","354 獅潭鄉","356 後龍鎮","357 通霄鎮","358 苑裡鎮","360 苗栗市","361 造橋鄉","362 頭屋鄉","363 公館鄉","364 大湖鄉","365 泰安鄉","366 \u9270\u947c\u9109","367 三義鄉","368 西湖鄉","369 卓蘭鎮"};
    public static final String[] 臺中市 = {"400 中區","401 東區","402 南區","403 西區","404 北區","406 北屯區","407 西屯區","408 南屯區","411 太平區","412 大里區","413 霧峰區","414 烏日區","420 豐原區","421 后里區","422 石岡區","423 東勢區","424 和平區","426 新社區","427 潭子區","428 大雅區","429 神岡區","432 大肚區","433 沙鹿區","434 龍井區","435 梧棲區","436 清水區","437 大甲區","438 外埔區","439 大安區"};
    public static final String[] 彰化縣 = {"500 彰化市","502 芬園鄉","503 花壇鄉","504 秀水鄉","505 鹿港鎮","506 福興鄉","507 線西鄉","508 和美鎮","509 伸港鄉","510 員林鎮","511 社頭鄉","512 永靖鄉","513 埔心鄉","514 溪湖鎮","515 大村鄉","516 埔鹽鄉","520 田中鎮","521 北斗鎮","522 田尾鄉","523 埤頭鄉","524 溪州鄉","525 竹塘鄉","526 二林鎮","527 大城鄉","528 芳苑鄉","530 二水鄉"};
    public static final String[] 南投縣 = {"540 南投市","541 中寮鄉","542 草屯鎮","544 國姓鄉","545 埔里鎮","546 仁愛鄉","551 名間鄉","552 集集鎮","553 水里鄉","555 魚池鄉","556 信義鄉","557 竹山鎮","558 鹿谷鄉"};
    public static final String[] 嘉義市 = {"600 東區","600 西區"};
    public static final String[] 嘉義縣 = {"602 番路鄉","603 梅山鄉","604 竹崎鄉","605 阿里山鄉","606 中埔鄉","607 大埔鄉","608 水上鄉","611 鹿草鄉","612 太保市","613 朴子市","614 東石鄉","615 六腳鄉","616 新港鄉","621 民雄鄉","622 大林鎮","623 溪口鄉","624 義竹鄉","625 布袋鎮"};
    public static final String[] 雲林縣 = {"630 斗南鎮","631 大埤鄉","632 虎尾鎮","633 土庫鎮","634 褒忠鄉","635 東勢鄉","636 臺西鄉","637 崙背鄉","638 麥寮鄉","640 斗六市","643 林內鄉","646 古坑鄉","647 莿桐鄉","648 西螺鎮","649 二崙鄉","651 北港鎮","652 水林鄉","653 口湖鄉","654 四湖鄉","655 元長鄉"};
    public static final String[] 臺南市 = {"700 中西區","701 東區","702 南區","704 北區","708 安平區","709 安南區","710 永康區","711 歸仁區","712 新化區","713 左鎮區","714 玉井區","715 楠西區","716 南化區","717 仁德區","718 關廟區","719 龍崎區","720 官田區","721 麻豆區","722 佳里區","723 西港區","724 七股區","725 將軍區","726 學甲區","727 北門區","730 新營區","731 後壁區","732 白河區","733 東山區","734 六甲區","735 下營區","736 柳營區","737 鹽水區","741 善化區","742 大內區","743 山上區","744 新市區","745 安定區"};
    public static final String[] 高雄市 = {"800 新興區","801 前金區","802 苓雅區","803 鹽埕區","804 鼓山區","805 旗津區","806 前鎮區","807 三民區","811 楠梓區","812 小港區","813 左營區","814 仁武區","815 大社區","820 岡山區","821 路竹區","822 阿蓮區","823 田寮區","824 燕巢區","825 橋頭區","826 梓官區","827 彌陀區","828 永安區","829 湖內區","830 鳳山區","831 大寮區","832 林園區","833 鳥松區","840 大樹區","842 旗山區","843 美濃區","844 六龜區","845 內門區","846 杉林區","847 甲仙區","848 桃源區","851 茂林區","852 茄萣區"};
    public static final String[] 澎湖縣 = {"880 馬公市","881 西嶼鄉","882 望安鄉","883 七美鄉","884 白沙鄉","885 湖西鄉"};
    public static final String[] 屏東縣 = {"900 屏東市","901 三地門鄉","902 霧臺鄉","903 瑪家鄉","904 九如鄉","905 里港鄉","906 高樹鄉","907 鹽埔鄉","908 長治鄉","909 麟洛鄉","911 竹田鄉","912 內埔鄉","913 萬丹鄉","920 潮州鎮","921 泰武鄉","922 來義鄉","923 萬巒鄉","924 嵌頂鄉","925 新埤鄉","926 南州鄉","927 林邊鄉","928 東港鎮","929 琉球鄉","931 佳冬鄉","932 新園鄉","940 枋寮鄉","941 枋山鄉","942 春日鄉","943 獅子鄉","944 車城鄉","945 牡丹鄉","946 恆春鎮","947 滿州鄉"};
    public static final String[] 臺東縣 = {"950 臺東市","951 綠島鄉","952 蘭嶼鄉","953 延平鄉","954 卑南鄉","955 鹿野鄉","956 關山鎮","957 海端鄉","958 池上鄉","959 東河鄉","961 成功鎮","962 長濱鄉","963 太麻里鄉","964 金峰鄉","965 大武鄉","966 達仁鄉"};
    public static final String[] 花蓮縣 = {"970 花蓮市","971 新城鄉","972 秀林鄉","973 吉安鄉","974 壽豐鄉","975 鳳林鎮","976 光復鄉","977 豐濱鄉","978 瑞穗鄉","979 萬榮鄉","981 玉里鎮","982 卓溪鄉","983 富里鄉"};
    public static final String[] 金門縣 = {"890 金沙鎮","891 金湖鎮","892 金寧鄉","893 金城鎮","894 烈嶼鄉","896 烏坵鄉"};
    public static final String[] 連江縣 = {"209 南竿鄉","210 北竿鄉","211 莒光鄉","212 東引鄉"};
    public static final String[] 南海諸島 = {"817 東沙","819 西沙"};
    /**
     * The shortest list, with one entry, so code reading a zone result should not assume more than
     * one district.
     */
    public static final String[] 釣魚台列嶼 = {"290 釣魚台"};

    /**
     * A HashMap keeps no order, so iterating zone does not follow City. Use City for order and
     * zone only for lookup, where a name absent from City gives null.
     */
    public static final Map<String,String[]> zone = new HashMap<>();
    static{
        // This block must stay below the array fields it reads, because static initializers run in
        // textual order.
        zone.put("臺北市",臺北市);
        zone.put("基隆市",基隆市);
        zone.put("新北市",新北市);
        zone.put("宜蘭縣",宜蘭縣);
        zone.put("新竹市",新竹市);
        zone.put("新竹縣",新竹縣);
        zone.put("桃園市",桃園市);
        zone.put("苗栗縣",苗栗縣);
        zone.put("臺中市",臺中市);
        zone.put("彰化縣",彰化縣);
        zone.put("南投縣",南投縣);
        zone.put("嘉義市",嘉義市);
        zone.put("嘉義縣",嘉義縣);
        zone.put("雲林縣",雲林縣);
        zone.put("臺南市",臺南市);
        zone.put("高雄市",高雄市);
        zone.put("澎湖縣",澎湖縣);
        zone.put("屏東縣",屏東縣);
        zone.put("臺東縣",臺東縣);
        zone.put("花蓮縣",花蓮縣);
        zone.put("金門縣",金門縣);
        zone.put("連江縣",連江縣);
        zone.put("南海諸島",南海諸島);
        zone.put("釣魚台列嶼",釣魚台列嶼);
    }

    /**
     * A mutable list filled once at class load by the block below. Nothing else here adds to it,
     * so it starts with size 2, at indexes 0 and 1.
     */
    public static ArrayList<String> genderArray = new ArrayList<>();
    static {
        genderArray.add("男");
        genderArray.add("女");
    }
}
