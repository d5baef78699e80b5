/*
 * Drives the game screen: init fills a shared ClassVariable with the context, preferences and host
 * GameView, lets LayoutGameView inflate views into it, wires the announcement button, then posts a
 * lottery-list request. The response arrives in lotteryListListener, which either binds a
 * GameLotteryAdapter to the RecyclerView or reveals the empty layout. Every step reads and writes
 * the same ClassVariable instance, so it has to exist before any listener fires.
 */
package com.garnelio.qsmem.object.game;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityLotteryDetail;
import com.garnelio.qsmem.activity.ActivityWeb;
import com.garnelio.qsmem.adapter.GameLotteryAdapter;
import com.garnelio.qsmem.domain.ItemGame;
import com.garnelio.qsmem.domain.result.ItemResultLotteryList;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.util.List;

public class InitGameView {

    private GameLotteryAdapter adapter;
    private LayoutGameView layout;

    /**
     * Order matters: setView reads mPrefs and adds to mGameView, and clickListener uses the
     * announceBtn that setView finds, so each step needs the one before it; the request goes last
     * so the views exist before a response can fill them.
     */
    void init(Context context, GameView gameView) {
        variable = new ClassVariable();
        variable.mContext = context;
        variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
        variable.mGameView = gameView;
        layout = new LayoutGameView();
        layout.setView(variable);
        clickListener();
        httpGameLotteryList();
    }

    private void httpGameLotteryList() {
        HttpApiUtil httpApi = new HttpApiUtil(variable.mContext);
        ItemGame item = new ItemGame();
        item.app_key = variable.mContext.getString(R.string.game_app_key);
        // A missing stored token is sent as an empty string rather than omitted.
        item.user_access_token = variable.mPrefs.getString("member_token", "");
        item.device_uuid = new Utils().getMacUUID(variable.mContext);
        RequestParams params = new RequestParams();
        params.put("app_key", item.app_key);
        params.put("user_access_token", item.user_access_token);
        params.put("device_uuid", item.device_uuid);
        httpApi.setOnHttpApiFinishListener(lotteryListListener);
        httpApi.httpRequestParams(variable.mContext.getString(R.string.game_server_domain) + "/lottery/list", params, true, false);
    }

    /**
     * Opens ActivityWeb with a fixed event page passed as the item_url extra.
     */
    private void clickListener() {
        variable.announceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(variable.mContext, ActivityWeb.class);
                intent.putExtra("item_url", "https://www.mall.example/m/event-list.php#secw");
                variable.mContext.startActivity(intent);
            }
        });
    }

    /**
     * Created along with the instance, but it dereferences variable only when a response arrives,
     * by which time init has set it.
     */
    private HttpApiUtil.OnHttpApiFinishListener lotteryListListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String returnString, ApiHttpClient httpClient) {
            AnalyzeJson analyzeJson = new AnalyzeJson(variable.mContext, httpClient);
            List<ItemResultLotteryList> itemRL = analyzeJson.analyzeLotteryList(returnString);
            // A null result and an empty list are treated alike: the empty layout is shown and no
            // adapter is set; nothing here hides that layout again.
            if (itemRL != null && itemRL.size() > 0) {
                adapter = new GameLotteryAdapter(variable.mContext, itemRL, new GameLotteryAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(String id, int position) {
                        Intent intent = new Intent(variable.mContext, ActivityLotteryDetail.class);
                        intent.putExtra("lottery_id", id);
                        // The click position indexes the same itemRL list the adapter was built
                        // from, so the id is paired with that row's content and title.
                        intent.putExtra("lottery_content", itemRL.get(position).content);
                        intent.putExtra("lottery_title", itemRL.get(position).title);
                        variable.mContext.startActivity(intent);
                    }
                });
                variable.mRecycleView.setLayoutManager(new LinearLayoutManager(variable.mContext));
                variable.mRecycleView.setAdapter(adapter);

            } else {
                variable.mEmptyLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    void onResume() {

    }

    void onPause() {

    }

    /**
     * Holder of the screen's shared state; InitGameView sets the first three fields and
     * LayoutGameView fills the view references.
     */
    class ClassVariable {
        Context mContext;
        GameView mGameView;
        SharedPreferences mPrefs;
        RecyclerView mRecycleView;
        RelativeLayout mEmptyLayout;
        Button announceBtn;
    }

    private ClassVariable variable;
}
