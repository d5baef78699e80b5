/*
 * Runs one NetRequest off the main thread, then on the main thread turns the returned HTTP status
 * and the DataHolder's flags into a single onSuccess or onFailed call. isEnd is the shared stop
 * flag: cancelTask sets it and drops the request and listener, so doInBackground skips the network
 * call and onPostExecute skips the callback. onPostExecute also sets it once it is done.
 */
package com.cysario.libs.ecpaymentapi.network;

import android.os.AsyncTask;

import com.cysario.libs.ecpaymentapi.utility.Logger;

import java.net.HttpURLConnection;

/**
 * 發送網路協定、解讀資料回應，然後通知呼叫者。
 */
public class DataAsyncTask<T, F> extends AsyncTask<Void, Void, Integer> {

    private NetRequest mRequest;
    private DataHolder<T, F> mDataHolder;
    private ICdmvListener<T, F> mListener;
    private boolean isEnd;

    /**
     * @param request    用於發送請求
     * @param dataHolder 用於儲存API回來的資料
     * @param listener   回呼函式
     */
    public DataAsyncTask(NetRequest request, DataHolder<T, F> dataHolder, ICdmvListener<T, F> listener) {
        this.mRequest = request;
        this.mDataHolder = dataHolder;
        this.mListener = listener;
        this.isEnd = false;
    }

    /**
     * Clearing the listener means a cancelled task no longer holds the caller's callback.
     */
    public void setRequestEnd() {
        isEnd = true;
        mRequest = null;
        mListener = null;
    }

    public boolean isEnd() {
        return isEnd;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        try {
            // A task that was ended before it started returns no status and makes no network call.
            if (isEnd) {
                return null;
            }

            if (mDataHolder == null) {
                return null;
            }

            // The result is treated below as the HTTP status code, and the holder is passed in to
            // receive the response body.
            return NetUtility.request(mRequest, mDataHolder);

        } catch (Exception e) {
            Logger.log(e);
            return null;
        } catch (Error e) {
            Logger.log(e);
            return null;
        }
    }

    @Override
    public void onPostExecute(Integer aStatusCode) {
        try {
            Logger.log("statusCode=" + aStatusCode);
            if (isEnd || mListener == null) {
                Logger.log("request cancel");
                return;
            }
            // Only HTTP 200 looks at the body flags. Valid data wins over success-with-null-data,
            // which wins over error data. Any other status, or none (passed on as -1), reaches
            // onFailed with null error data and a null message.
            if (aStatusCode != null && aStatusCode == HttpURLConnection.HTTP_OK) {
                if (mDataHolder.isDataValid()) {
                    mListener.onSuccess(
                            mDataHolder.getCode(),
                            mDataHolder.getData(),
                            mDataHolder.getMessage());
                } else if (mDataHolder.isSuccessWithNullData()) {
                    mListener.onSuccess(
                            mDataHolder.getCode(),
                            null,
                            mDataHolder.getMessage());
                } else if (mDataHolder.isErrorDataValid()) {
                    mListener.onFailed(
                            aStatusCode,
                            mDataHolder.getCode(),
                            mDataHolder.getErrorData(),
                            mDataHolder.getMessage());
                } else {
                    mListener.onFailed(
                            aStatusCode,
                            mDataHolder.getCode(),
                            null,
                            mDataHolder.getMessage());
                }
            } else {
                mListener.onFailed(aStatusCode == null ? -1 : aStatusCode, mDataHolder.getCode(), null, null);
            }
        } catch (Exception e) {
            Logger.log(e);
        } catch (Error e) {
            Logger.log(e);
        }
        isEnd = true;
    }


    /**
     * 取消請求，之後不再通知回呼函式
     */
    public void cancelTask(boolean mayInterruptIfRunning) {
        // Ending the task before calling cancel suppresses the callback even if the background
        // work has already finished.
        setRequestEnd();
        this.cancel(mayInterruptIfRunning);
    }
}
