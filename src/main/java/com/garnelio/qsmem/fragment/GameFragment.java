package com.garnelio.qsmem.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.Games.GameDetail;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.adapter.AdapterGameList;
import com.garnelio.qsmem.adapter.AdapterGameRecord;
import com.garnelio.qsmem.adapter.AdapterGameRecordDetail;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽獎遊戲 tab of ActivityPreferential: two tabs, 遊戲列表 (games that can be played, rows by
 * AdapterGameList, PLAY opens GameDetail) and 中獎紀錄 (play count per game by AdapterGameRecord;
 * a tap shows that game's draws and prizes by AdapterGameRecordDetail).
 * Requests go to the game server with the same form fields as Games/GameDetail; replies are
 * {status, msg, data} with status "1" for success and data an array or a string holding one.
 */
public class GameFragment extends Fragment {
    /** Set to 1 (by GameRecordDetail) to open the 中獎紀錄 tab the next time this fragment is shown. */
    public static int GOTOHistoryList = 0;

    private static final String API_GAME_LIST = "/game/list";
    private static final String API_GAME_RECORD = "/game/record";
    private static final String API_GAME_RECORD_DETAIL = "/game/record_detail";

    private Context mContext;
    private SharedPreferences mPrefs;

    private TextView tabList, tabRecord, txtBack, txtEmpty;
    private ListView listView;
    /** 0 遊戲列表, 1 中獎紀錄 (per game), 2 one game's draws */
    private int page = 0;
    /** Game to open once the list arrives (deep link: ActivityPreferential's "game_id" extra). */
    private String pendingGameId;

    public static Fragment newInstance() {
        return new GameFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mPrefs = context.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setView();
        initListener();

        // ActivityDynamicCheck passes "game_id" for a shared game link; it is used once.
        Activity activity = getActivity();
        if (activity != null && activity.getIntent() != null) {
            pendingGameId = activity.getIntent().getStringExtra("game_id");
            activity.getIntent().removeExtra("game_id");
        }

        if (GOTOHistoryList == 1) {
            GOTOHistoryList = 0;
            showPage(1);
        } else {
            showPage(0);
        }
        return view;
    }

    private int dp(float dp) {
        return Utils.convertDpToPixel(dp, mContext);
    }

    /** Tab row, a back link for a game's draws, the list and an empty text. */
    private View setView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout tabs = new LinearLayout(mContext);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        tabs.setGravity(Gravity.CENTER_VERTICAL);
        root.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        tabList = makeTab("遊戲列表");
        tabs.addView(tabList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        tabRecord = makeTab("中獎紀錄");
        tabs.addView(tabRecord, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        txtBack = new TextView(mContext);
        txtBack.setText("< 返回中獎紀錄");
        txtBack.setTextColor(Color.parseColor("#404040"));
        txtBack.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        txtBack.setGravity(Gravity.CENTER_VERTICAL);
        txtBack.setPadding(dp(12), 0, dp(12), 0);
        root.addView(txtBack, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(36)));

        listView = new ListView(mContext);
        listView.setDividerHeight(0);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        txtEmpty = new TextView(mContext);
        txtEmpty.setTextColor(Color.parseColor("#888888"));
        txtEmpty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        txtEmpty.setGravity(Gravity.CENTER);
        root.addView(txtEmpty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    private TextView makeTab(String text) {
        TextView tab = new TextView(mContext);
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return tab;
    }

    private void initListener() {
        tabList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(0);
            }
        });
        tabRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppApplication.sandView("抽獎遊戲_遊戲中獎記錄");
                AppApplication.logEvent("抽獎遊戲", "遊戲中獎記錄", "抽獎遊戲_遊戲中獎記錄");
                showPage(1);
            }
        });
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(1);
            }
        });
        // Only the per-game record rows react to a tap; game rows have their own PLAY area.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (page != 1) {
                    return;
                }
                Object item = parent.getAdapter().getItem(position);
                if (item instanceof JSONObject) {
                    String gameId = ((JSONObject) item).optString("id");
                    page = 2;
                    updateTabs();
                    httpGame(API_GAME_RECORD_DETAIL, gameId, recordDetailListener);
                }
            }
        });
    }

    /** Switches tab, clears the list and requests that tab's data. */
    private void showPage(int newPage) {
        page = newPage;
        updateTabs();
        listView.setAdapter(null);
        listView.setVisibility(View.GONE);
        txtEmpty.setVisibility(View.GONE);
        if (page == 0) {
            httpGame(API_GAME_LIST, null, gameListListener);
        } else {
            httpGame(API_GAME_RECORD, null, recordListener);
        }
    }

    private void updateTabs() {
        boolean list = page == 0;
        tabList.setTextColor(Color.parseColor(list ? "#404040" : "#AAAAAA"));
        tabList.setTypeface(list ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        tabRecord.setTextColor(Color.parseColor(list ? "#AAAAAA" : "#404040"));
        tabRecord.setTypeface(list ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
        txtBack.setVisibility(page == 2 ? View.VISIBLE : View.GONE);
    }

    /** app_key, member token, device id and level, plus game_id when given. */
    private void httpGame(String path, String gameId, HttpApiUtil.OnHttpApiFinishListener listener) {
        HttpApiUtil httpApi = new HttpApiUtil(mContext);
        RequestParams params = new RequestParams();
        params.put("app_key", mContext.getString(R.string.game_app_key));
        params.put("user_access_token", mPrefs.getString("member_token", ""));
        params.put("device_uuid", new Utils().getMacUUID(mContext));
        params.put("level", "1");
        if (gameId != null) {
            params.put("game_id", gameId);
        }
        httpApi.setOnHttpApiFinishListener(listener);
        httpApi.httpRequestParams(mContext.getString(R.string.game_server_domain) + path, params, true, false);
    }

    /**
     * Reads {status, msg, data}. Returns the data array for status "1"; otherwise shows msg and
     * returns null. A reply that cannot be read, or a detached fragment, also gives null.
     */
    private JSONArray readData(String json) {
        if (!isAdded() || json == null) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            String status = root.optString("status");
            if ("1".equals(status)) {
                String data = root.optString("data", "[]");
                return new JSONArray(data.length() == 0 || "null".equals(data) ? "[]" : data);
            }
            showMessage(root.optString("msg"));
        } catch (JSONException e) {
            Log.d("GAME", "reply not readable: " + e.getMessage());
        }
        return null;
    }

    private void showMessage(String msg) {
        if (msg == null || msg.length() == 0) {
            return;
        }
        new AlertDialog().showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok), dialog -> dialog.dismiss(),
                null, null, mContext.getString(R.string.alert_title_system), msg);
    }

    /** Shows the rows, or the empty text when there are none. */
    private void showList(JSONArray rows, android.widget.ListAdapter adapter, String emptyText) {
        if (rows == null || rows.length() == 0) {
            listView.setVisibility(View.GONE);
            txtEmpty.setVisibility(View.VISIBLE);
            txtEmpty.setText(emptyText);
        } else {
            txtEmpty.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(adapter);
        }
    }

    private LayoutInflater inflater() {
        return (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private HttpApiUtil.OnHttpApiFinishListener gameListListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String json, ApiHttpClient client) {
            // A late reply for a tab the user has already left is dropped.
            if (page != 0) {
                return;
            }
            JSONArray rows = readData(json);
            if (!isAdded()) {
                return;
            }
            showList(rows, rows == null ? null : new AdapterGameList(mContext, rows, inflater()), "目前沒有進行中的遊戲");
            openPendingGame(rows);
        }
    };

    /** Opens the linked game, with its number, if it is in the list. */
    private void openPendingGame(JSONArray rows) {
        if (pendingGameId == null || pendingGameId.length() == 0 || rows == null) {
            return;
        }
        String gameId = pendingGameId;
        pendingGameId = null;
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null && gameId.equals(row.optString("id"))) {
                Intent intent = new Intent(mContext, GameDetail.class);
                intent.putExtra("game_id", gameId);
                intent.putExtra("game_number", row.optString("number"));
                mContext.startActivity(intent);
                return;
            }
        }
    }

    private HttpApiUtil.OnHttpApiFinishListener recordListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String json, ApiHttpClient client) {
            if (page != 1) {
                return;
            }
            JSONArray rows = readData(json);
            if (!isAdded()) {
                return;
            }
            showList(rows, rows == null ? null : new AdapterGameRecord(mContext, rows, inflater()), "您目前沒有遊戲紀錄");
        }
    };

    private HttpApiUtil.OnHttpApiFinishListener recordDetailListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String json, ApiHttpClient client) {
            if (page != 2) {
                return;
            }
            JSONArray rows = readData(json);
            if (!isAdded()) {
                return;
            }
            showList(rows, rows == null ? null : new AdapterGameRecordDetail(mContext, rows, inflater()), "您目前沒有中獎紀錄");
        }
    };
}
