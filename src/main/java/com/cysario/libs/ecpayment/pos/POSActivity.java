/*
 * Hosts the POS screen as a portrait activity whose page changes go through a pausable handler. At
 * creation the presenter asks for the POS page. switchPage posts the page's number as a message,
 * and the handler's listener turns it back into a POSEnum. For POS it shows the action bar and
 * puts a POSFragment, built from the intent's cache-mode flag and activity code, into the
 * container; any other page finishes the activity. The handler holds its listener weakly, and
 * storeMessage returns true for every message.
 */
package com.cysario.libs.ecpayment.pos;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import com.cysario.libs.ecpayment.R;
import com.cysario.libs.ecpayment.mvp.MVPBaseActivity;
import com.cysario.libs.ecpayment.tools.PauseHandler;

import java.lang.ref.WeakReference;

public class POSActivity extends MVPBaseActivity<POSContract.View, POSMainPresenter> implements POSContract.View{

    private FragmentManager mFragmentManager;
    /**
     * Intent extra keys read by isCacheMode and getActivityCode.
     */
    public static String KEY_ACTIVITY_CODE = "activity_code";
    public static String KEY_CACHE_MODE = "cache_mode";

    private ActionBar ab;
    private POSEnum currentPage = POSEnum.None;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The theme is set before setContentView so the layout inflates with it.
        setTheme(R.style.AppBaseTheme);
        setContentView(R.layout.pos_activity);
        // Must be set before showPosPage posts its message, otherwise processMessage finds no
        // listener and the page never appears.
        switchPageHandler.setShowUIListener(mShowUIListener);
        mFragmentManager = getSupportFragmentManager();
        initToolBar(null);
        initActionBar();

        mPresenter.showPosPage();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initActionBar(){
        ab = setupActionBarTitle(getString(R.string.ecpayment_title));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void switchPage(POSEnum page){
        if (switchPageHandler != null){
            // Only the enum's number travels in the message; showUI turns it back with
            // POSEnum.getPage.
            switchPageHandler.sendEmptyMessage(page.getValue());
        }
    }

    private void showPage(POSEnum page){

        currentPage = page;
        // None, POSResult and unknown codes (which getPage maps to None) all finish the activity.
        if (page == POSEnum.POS) {
            //切換回pos畫面
            ab.show();
            mFragmentManager.beginTransaction()
                    .replace(R.id.container, POSFragment.newInstance(isCacheMode(), getActivityCode()), "POSFragment")
                    .commit();
        } else {
            finish();
        }
    }

    private boolean isCacheMode(){
        // Defaults to false when the extra is absent.
        return getIntent().getBooleanExtra(KEY_CACHE_MODE, false);
    }

    private String getActivityCode(){
        return getIntent().getStringExtra(KEY_ACTIVITY_CODE);
    }

    @Override
    public void showPosPage() {
        switchPage(POSEnum.POS);
    }

    @Override
    public void showFailedMessage(String message) {
        Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
    }

    private ShowUIHandler switchPageHandler = new ShowUIHandler();
    /**
     * Kept in a field because the handler holds only a weak reference; without this strong
     * reference the listener could be collected and page messages silently dropped.
     */
    private ShowUIHandler.ShowUIListener mShowUIListener = new ShowUIHandler.ShowUIListener(){
        @Override
        public void showUI(Message message) {
            showPage(POSEnum.getPage(message.what));
        }
    };

    /**
     * Static, so the handler keeps no implicit reference to the activity; it reaches it only
     * through the weak listener.
     */
    static class ShowUIHandler extends PauseHandler {

        public interface ShowUIListener{
            void showUI(Message message);
        }

        private WeakReference<ShowUIListener> showUIListenerRef;

        public void setShowUIListener(ShowUIListener listener){
            showUIListenerRef = new WeakReference<>(listener);
        }

        @Override
        protected void processMessage(Message msg) {
            if (showUIListenerRef != null && showUIListenerRef.get() != null){
                showUIListenerRef.get().showUI(msg);
            }
        }

        @Override
        protected boolean storeMessage(Message message) {
            return true;
        }
    }
}
