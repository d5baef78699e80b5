/*
 * Hosts a RecordEntryView and gives it a store id. The id comes from the "store_id" intent extra
 * on first creation and from the saved state after recreation; onSaveInstanceState writes it back
 * under the same key.
 */
package com.garnelio.qsmem.activity;

import android.os.Bundle;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.record_entry.RecordEntryView;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityRecordEntry extends BaseActivity {

    private String storeId;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("store_id", storeId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_record_entry);

        // A null bundle means a fresh start; a non-null one means the activity is being recreated
        // and the intent value is ignored.
        if(savedInstanceState == null){
            storeId = getIntent().getStringExtra("store_id");
        }else{
            storeId = savedInstanceState.getString("store_id");
        }

        RecordEntryView recordEntryView = findViewById(R.id.record_entry_view);
        recordEntryView.setStoreId(storeId);
    }
}
