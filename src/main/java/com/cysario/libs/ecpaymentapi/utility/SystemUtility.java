package com.cysario.libs.ecpaymentapi.utility;

import android.content.pm.Signature;

import com.cysario.libs.ecpaymentapi.network.NetDataResponse;
import com.cysario.libs.ecpaymentapi.network.NetEncryptDataResponse;
import com.cysario.libs.ecpaymentapi.network.ResponseParams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 共用工具：程式庫統一的 Gson 與 App 簽章雜湊。
 */
public class SystemUtility {

    private static Gson gson;

    /**
     * 程式庫統一的 Gson：註冊回應外層的解析器（ResultData 以原始 JSON 字串保存、OriRequestParams 讀入
     * RequestParams、加密回應的 Data）。Request 與 CheckSum 都用這個 Gson 序列化，所以兩邊的 JSON 一致。
     */
    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(NetDataResponse.class, new NetDataResponse.Deserializer())
                    .registerTypeAdapter(ResponseParams.class, new ResponseParams.Deserializer())
                    .registerTypeAdapter(NetEncryptDataResponse.class, new NetEncryptDataResponse.Deserializer())
                    .disableHtmlEscaping()
                    .create();
        }
        return gson;
    }

    /**
     * App 簽章憑證的 SHA-256，大寫十六進位（與 CheckSum 同一格式）；CheckSum 的 apikey 為「套件名稱|此值」。
     *
     * @param signature PackageInfo.signatures 其中一個
     * @return 雜湊字串；無簽章或無 SHA-256 時為空字串
     */
    public static String getSignatureHash(Signature signature) {
        if (signature == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(signature.toByteArray());
            return CryptUtility.bytes2Hex(hash).toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            Logger.log(e);
            return "";
        }
    }
}
