// Stand-in for the app's member server (and game server), used by the tests: the reply envelope
// that the app's AnalyzeJson reads, {"result":"00","message":"...", <payload keys>}.
package stubserver;

import com.google.gson.JsonObject;

public final class Reply {

    // result codes, as AnalyzeJson names them
    public static final String SUCCESS = "00";
    public static final String NOT_VERIFIED = "02";      // 尚未通過認證
    public static final String OLD_CARD_MEMBER = "03";   // 舊有實體卡會員
    public static final String REGISTERED = "04";        // 會員已註冊
    public static final String VERIFY_DEVICE = "05";     // 驗證裝置
    public static final String CHANGE_PASSWORD = "06";   // 修改密碼
    public static final String GO_REGISTER = "13";       // 前往註冊
    public static final String LOGOUT = "-1";            // 系統登出
    // this server's own codes (AnalyzeJson shows their message in a plain alert)
    public static final String FAILED = "01";            // 一般錯誤：資料不符
    public static final String BAD_REQUEST = "90";       // trnData 無法解開或不是 JSON
    public static final String UNKNOWN_PATH = "98";      // 沒有這個服務
    public static final String SERVER_ERROR = "99";

    private Reply() {
    }

    public static JsonObject ok(String message) {
        return envelope(SUCCESS, message);
    }

    public static JsonObject error(String result, String message) {
        return envelope(result, message);
    }

    /** The member's login has ended or never was: the app logs out (AnalyzeJson, "-1"). */
    public static JsonObject loggedOut() {
        return envelope(LOGOUT, "登入已逾時，請重新登入");
    }

    public static JsonObject envelope(String result, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("message", message == null ? "" : message);
        return o;
    }
}
