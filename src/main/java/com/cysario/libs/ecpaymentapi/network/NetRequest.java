/*
 * Describes one HTTP call and renders it for sending. A Builder collects the method, scheme, host
 * string, path, parameters and an optional prebuilt JSON body, and build() copies them into final
 * fields. getUrl joins the scheme, host, optional port and path, and appends the query string only
 * for non-POST calls. getJsonBody returns the prebuilt body if one exists; otherwise it builds a
 * JSON object from the parameters, guessing each value's JSON type from its text. The request type
 * is carried along for callers to read.
 */
package com.cysario.libs.ecpaymentapi.network;

import com.cysario.libs.ecpaymentapi.utility.Logger;
import com.cysario.libs.ecpaymentapi.utility.SystemUtility;
import com.google.gson.Gson;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class NetRequest {
    private static final String TAG = "NetRequest";

    // ---------------------
    // const
    // ---------------------
    public static final String APP_VERSION = "appVersion";
    public static final String USER_ID = "userId";

    // --------------
    // member
    // --------------
    private final HttpMethod mMethod;
    private final boolean mIsHttps;
    private final String mAuthority;
    /**
     * This is the same map the Builder holds, so params added to the builder after build() also
     * appear here.
     */
    private final HashMap<String, String> mParams;
    private final boolean mIsJsonBody;
    /**
     * When set and non-empty, this text is sent as the body and the params are ignored.
     */
    private final String jsonBodyString;
    private final String mPath;
    private final NetRequestType mRequestType;

    // ----------------------
    // Set variant by builder
    // ----------------------
    private NetRequest(Builder builder) {
        mMethod = builder.method;
        mIsHttps = builder.isHttps;
        mIsJsonBody = builder.isJSonBody;
        mParams = builder.params;
        mRequestType = builder.requestType;
        jsonBodyString = builder.jsonObjectBody;
        mPath = builder.path;
        mAuthority = builder.authority;
    }

    /**
     * Any method other than Post, including null, gets its parameters in the URL.
     */
    public boolean isPost() {
        return HttpMethod.Post.equals(mMethod);
    }

    public boolean isJsonBody() {
        return this.mIsJsonBody;
    }

    public URL getUrl() throws MalformedURLException {
        // 設定 URL
        String protocol = "";
        if (mIsHttps) {
            protocol = "https";
        } else {
            protocol = "http";
        }

        String portString = "";
        String portHost = "";
        // The authority must be set through setHost, or split() throws NullPointerException.
        String[] paths = mAuthority.split("/");
        String[] tmp = paths[0].split("\\:");
        if (tmp.length > 1) {
            portString = tmp[1];
        }
        portHost = tmp[0];

        String path = "";
        if (paths.length > 1) {
            // replace() removes every occurrence of the host:port text, not only the leading one.
            path += mAuthority.replace(paths[0], "");
        }
        if (isPost() == true) {
            path += this.mPath;
        } else {
            // With no params this still appends "?", so the path "/pay" becomes "/pay?".
            path += this.mPath + "?" + this.getQueryString();
        }
        if (portString == null || portString.equals("")) {
            return new URL(protocol, portHost, path);
        }
        // A port that is not numeric throws NumberFormatException.
        int port = Integer.valueOf(portString);
        return new URL(protocol, portHost, port, path);
    }

    public String getJsonBody() {
        if (this.jsonBodyString != null && this.jsonBodyString.length() > 0) {
            return this.jsonBodyString;
        }

        if (mParams.size() == 0) {
            return "{}";
        }

        // The order of entries follows HashMap iteration, not insertion order.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        int size = mParams.size();
        int index = 1;
        for (Map.Entry<String, String> param : mParams.entrySet()) {
            sb.append(new JsonPrimitive(param.getKey())).append(":");
            if (param.getValue() == null) {
                sb.append("null");
            } else if (param.getValue().matches("0[0-9]+")) {
                sb.append("\"").append(param.getValue()).append("\"");
            } else if (param.getValue().matches("[0-9]+[.]*[0-9]*")) {
                sb.append(param.getValue());
            } else if (param.getValue().matches("[{].+?[}]")) {
                sb.append(param.getValue());
            } else {
                sb.append(new JsonPrimitive(param.getValue()));
            }
            // The comma is written after every entry except the last, found by comparing the
            // 1-based index with the size.
            if (index != size) {
                sb.append(",");
            }
            index++;
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Keys and values are URL-encoded as UTF-8, so spaces become "+"; a null value gives "key=".
     */
    public String getQueryString() {
        if (mParams.size() == 0) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            int size = mParams.size();
            int index = 1;
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                try {
                    sb.append(URLEncoder.encode(param.getKey(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    Logger.log(e);
                }
                sb.append("=");
                if (param.getValue() != null) {
                    try {
                        sb.append(URLEncoder.encode(param.getValue(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        Logger.log(e);
                    }
                }
                if (index != size) {
                    sb.append("&");
                }
                index++;
            }
            return sb.toString();
        }
    }

    public NetRequestType getRequestType() {
        return mRequestType;
    }

    // -------------
    // Builder
    // -------------
    public static class Builder {
        /**
         * Defaults are POST over http with the Default request type and no JSON body.
         */
        private HttpMethod method = HttpMethod.Post;
        private boolean isHttps = false;
        private String authority;

        String jsonObjectBody = null;
        private HashMap<String, String> params = new HashMap<>();
        private String path = null;
        private boolean isJSonBody = false;

        private NetRequestType requestType = NetRequestType.Default;

        public Builder setHttpMethod(HttpMethod method) {
            this.method = method;
            return this;
        }

        public Builder setHttps(boolean https) {
            isHttps = https;
            return this;
        }

        public Builder setJsonBody(boolean isJSonBody) {
            this.isJSonBody = isJSonBody;
            return this;
        }

        /**
         * The value is serialized by the shared Gson; an object result is then embedded raw by
         * getJsonBody, while a string or array result gets quoted again as a string.
         */
        public Builder addJsonStringParam(String key, Object value, Type valueType) {
            Gson gson = SystemUtility.getGson();
            String jsonString = gson.toJson(value, valueType);
            Logger.log(TAG, "json param [" + key + "]=[" + jsonString + "]");
            this.params.put(key, jsonString);
            return this;
        }

        /**
         * This body takes precedence over all params when getJsonBody runs; it is logged only when
         * PaymentConfig.isDebug() is true.
         */
        public Builder setJsonBodyObject(Object jsonBodyObject, Type valueType) {
            Gson gson = SystemUtility.getGson();
            jsonObjectBody = gson.toJson(jsonBodyObject, valueType);
            if (PaymentConfig.isDebug())
                Logger.log(TAG, "json body=[" + jsonObjectBody + "]");
            return this;
        }

        public Builder addParam(String key, String value) {
            this.params.put(key, value);
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        /**
         * Takes "host[:port][/prefix]", which getUrl splits into host, port and path prefix.
         */
        public Builder setHost(String host) {
            this.authority = host;
            return this;
        }

        /**
         * Same as setPath(String) but also tags the request type.
         */
        public Builder setPath(String path, NetRequestType requestType) {
            this.path = path;
            this.requestType = requestType;
            return this;
        }

        public NetRequest build() {
            return new NetRequest(this);
        }
    }


    // ----------------
    //  Helper
    // ----------------
    public enum HttpMethod {
        Get,
        Post
    }

}
