/*
 * Sends an HTTP request and hands a successful response body to a caller-supplied holder as one
 * string. The request decides the URL and whether to POST a JSON or a form-encoded body.
 * RequestProcessor opens the connection, writes the body, checks the status and, only on 200,
 * passes the stream to a StringExtractor. The extractor fills a StringBuilder and records the
 * content length and debug text that request later logs. Each call builds its own processor,
 * buffer and extractor, so nothing is shared between calls.
 */
package com.cysario.libs.ecpaymentapi.network;

import com.cysario.libs.ecpaymentapi.utility.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

public class NetUtility {
    private static final String CONTENT_TYPE_JSON = "application/json";
    private static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";

    /**
     * Returns null only when the URL cannot be built; otherwise it returns the processor's code,
     * which is the HTTP status or -1, and the holder is called only for status 200.
     */
    public static Integer request(NetRequest pNetRequest, NetStringResponseHolder pDataHolder) {
        URL url = null;
        try {
            url = pNetRequest.getUrl();
        } catch (MalformedURLException e) {
            Logger.log(e);
            return null;
        }

        String postData = null;
        String contentType = null;
        // Without a POST, postData stays null, and the processor takes that null as the signal to
        // send no body.
        if (pNetRequest.isPost()) {
            if (pNetRequest.isJsonBody()) {
                postData = pNetRequest.getJsonBody();
                contentType = CONTENT_TYPE_JSON;

            } else {
                postData = pNetRequest.getQueryString();
                contentType = CONTENT_TYPE_FORM;
            }
        }

        RequestProcessor processor = new RequestProcessor();
        StringBuilder buffer = new StringBuilder();
        StringExtractor extractor = new StringExtractor();

        // The extractor and buffer are filled inside process, so they are read only after this
        // call returns.
        Integer responseCode = processor.process(url, extractor, buffer, postData, contentType);
        if(PaymentConfig.isDebug()) {
            String jsonBody = postData == null ? "" : ("\n" + postData);
            Logger.log("%s%s \n(%s) [%d bytes]", url.toString(), jsonBody, responseCode == null ? "" : responseCode.toString(), extractor.getContentLength());
            Logger.log(buffer.toString());
        }

        try {
            // The null check comes first because comparing a null Integer with 200 would unbox it
            // and throw.
            if (responseCode != null && responseCode == 200) {
                if (url == null) {
                    Logger.log("url=[null]");
                } else {
                    Logger.log("url=[" + url.toString() + "]");
                }

                // The holder gets the whole body at once, and anything it throws is caught below
                // so that request still returns the status.
                pDataHolder.receive(buffer.toString());
            } else {
                // The positional placeholders take the code, the URL or an empty string, and the
                // posted body, which prints as null for a request without a body.
                Logger.log("status:%1$s, url:%2$s, request:%3$s", responseCode, url != null ? url.toString() : "", postData);
            }
        } catch (Error e) {
            Logger.log("url=[" + url.toString() + "]");
            Logger.log(e);
        } catch (Exception e) {
            Logger.log("url=[" + url.toString() + "]");
            Logger.log(e);
        }


        return responseCode;
    }

    /**
     * Performs a single exchange on a fresh HttpURLConnection, and its finally block always
     * disconnects that connection.
     */
    private static class RequestProcessor {
        /**
         * Returns -1 when no status was received or an exception was thrown, otherwise the HTTP
         * status. A failure while opening or reading a 200 body also returns -1, so no partial
         * body is reported as success.
         */
        public <T>Integer process(URL urlObj,DataExtractor<T> pDataExtractor, T pOutContent, String postData, String contentType) {

            // Stays -1 when an exception is thrown before getResponseCode returns, for example
            // when the host cannot be resolved.
            int respCode = -1;
            BufferedInputStream iStream = null;
            HttpURLConnection conn = null;

            try {
                conn = (HttpURLConnection) urlObj.openConnection();
                conn.setConnectTimeout(5000); // set connection timeout to 5 seconds
                conn.setReadTimeout(30000); //set socket timeout to 30 seconds

                // post
                if (postData != null) {
                    // The header and setDoOutput must be set before getOutputStream, since the
                    // connection cannot be changed once the request has been written.
                    conn.addRequestProperty("Content-Type", contentType);
                    conn.setDoOutput(true);

                    OutputStream os = conn.getOutputStream();
                    // The body is encoded as UTF-8 whichever content type was chosen.
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
                    writer.write(postData);

                    writer.flush();
                    writer.close();
                    os.close();
                }

                // Reading the status sends the request if it has not already gone out, and it
                // waits for the response headers.
                respCode = conn.getResponseCode();
                if (respCode == -1) {
                    Logger.log("TAG", "[NetUtility] respCode["+ respCode +"] at url[" + urlObj.toString() + "]");
                    Logger.log(new RuntimeException("[NetUtility] respCode["+ respCode +"] at url[" + urlObj.toString() + "]"));

                    return -1;
                }
                // For any status other than 200, the body is never read, and the code goes back to
                // the caller.
                if (respCode != 200) {
                    Logger.log("status code: " + String.valueOf(respCode));
                    Logger.log("Response (" + String.valueOf(respCode) + ")" + urlObj.toString());
                    Logger.log("TAG", "[NetUtility] respCode["+ respCode +"]at url[" + urlObj.toString() + "]");
                    Logger.log(new RuntimeException("[NetUtility] respCode["+ respCode +"]at url[" + urlObj.toString() + "]"));

                    return respCode;
                } else {
                    iStream = new BufferedInputStream(conn.getInputStream());
                }

                String jsonBody = postData == null ? "" : ("\n" + postData);
                // The debug text is set before extract so that the extractor's failure logs can
                // name the URL and body.
                pDataExtractor.setDebugInfo(String.format("%s%s", urlObj.toString(), jsonBody));
                pDataExtractor.extract(iStream, pOutContent);
                // This runs only after extract returns normally, so on a failure the length keeps
                // its previous value, 0 for a fresh extractor; HttpURLConnection reports -1 when
                // the length is unknown.
                pDataExtractor.setContentLength(conn.getContentLength());
            } catch (ConnectException e) {
                Logger.log("ConnectException");
                e.printStackTrace();
            } catch (UnknownHostException e) {
                Logger.log("UnknownHostException");
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                // SocketTimeoutException is a subclass of InterruptedIOException, so it has to be
                // caught first; these network catches keep respCode unchanged.
                Logger.log("SocketTimeoutException at url[" + urlObj.toString() + "]");

                Logger.log(e);
                e.printStackTrace();
            } catch (InterruptedIOException e) {
                Logger.log("InterruptedIOException at url[" + urlObj.toString() + "]");

                Logger.log(e);
                e.printStackTrace();
            } catch (Exception e) {
                // Any other exception, including the RuntimeException that StringExtractor throws
                // when a read fails, forces -1 even after a 200 status.
                respCode = -1;
                Logger.log("Exception at url[" + urlObj.toString() + "]");

                Logger.log(e);
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                Logger.log("OutOfMemoryError at url[" + urlObj.toString() + "]");

                Logger.log(e);
                e.printStackTrace();
            } finally {
                // The stream exists only on the 200 path, and closing it before disconnect
                // releases it on every exit, including the early returns.
                if (iStream != null) {
                    try {
                        iStream.close();
                    } catch (IOException e) {
                        Logger.log(e);
                    }
                }

                if (conn != null) {
                    conn.disconnect();
                }
            }
            return respCode;
        }
    }

    /**
     * Decouples the processor from the output type, so one process method can fill any target type
     * T.
     */
    private interface DataExtractor<T> {

        public void extract(InputStream pInputStream, T pOutContent);

        public void setContentLength(int pLength);

        public int getContentLength() ;

        public void setDebugInfo(String pDebugInfo);
    }

    private static class StringExtractor implements DataExtractor<StringBuilder> {

        /**
         * Set by the processor after a successful extract and read by request for its debug log.
         */
        private int mContentLength;
        private String mDebugInfo;

        @Override
        public void extract(InputStream pInputStream, StringBuilder pOutContent) {
            InputStreamReader streamReader = null;
            BufferedReader bufferReader = null;

            try {
                // Decodes with the platform's default charset, whereas the request body was
                // written as UTF-8.
                streamReader = new InputStreamReader(pInputStream);
                bufferReader = new BufferedReader(streamReader);

                // Reads 256 characters at a time; a 600-character body arrives as 256, 256 and 88,
                // and each chunk is appended using its actual count.
                char[] buf = new char[256];
                int readed = 0;

                while ((readed = bufferReader.read(buf)) != -1) {
                    pOutContent.append(buf, 0, readed);
                }
            } catch (Exception e) {
                Logger.log((mDebugInfo != null ? mDebugInfo : ""));
                Logger.log(e);
                // Wrapping the exception lets it reach RequestProcessor's generic catch, which
                // turns the exchange into -1.
                throw new RuntimeException(e);
            } catch (OutOfMemoryError e) {
                // logging itself may fail when memory is exhausted
                try {
                    // An OutOfMemoryError is logged here and not rethrown, so extract returns
                    // normally with whatever was appended before it.
                    Logger.log((mDebugInfo != null ? mDebugInfo : ""));
                    if (pOutContent != null) {
                        Logger.log("OOM, outContent length=[" + pOutContent.length() + "]");
                    }

                    Logger.log(e);
                } catch (Exception logException) {
                    Logger.log(logException);
                } catch (Error logError) {
                    Logger.log(logError);
                }
            } finally {
                if (bufferReader != null) {
                    try {
                        bufferReader.close();
                    } catch (IOException e) {
                        Logger.log(e);
                    }
                }

                // Closing the BufferedReader also closes the reader it wraps, so this second close
                // acts on an already-closed stream.
                if (streamReader != null) {
                    try {
                        streamReader.close();
                    } catch (IOException e) {
                        Logger.log(e);
                    }
                }
            }
        }

        @Override
        public int getContentLength() {
            return mContentLength;
        }

        @Override
        public void setContentLength(int pLength) {
            mContentLength = pLength;
        }

        @Override
        public void setDebugInfo(String pDebugInfo) {
            mDebugInfo = pDebugInfo;
        }
    }

}
