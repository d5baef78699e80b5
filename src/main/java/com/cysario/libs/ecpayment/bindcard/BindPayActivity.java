/*
 * Chooser screen whose two buttons open BindCardActivity for a bank account or a credit card.
 * showBindPage passes the chosen pay type name, forwards the result and finishes the chooser.
 * Because it finishes, backing out of the bind page skips this screen.
 */
package com.cysario.libs.ecpayment.bindcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.cysario.libs.ecpayment.R;
import com.cysario.libs.ecpayment.mvp.BaseActionBarActivity;

public class BindPayActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.AppBaseTheme);
        setContentView(R.layout.bind_pay_activity);
        initToolBar(null);
        setupActionBarTitle(getString(R.string.ecpayment_title));

        Button btnBank = findViewById(R.id.btnBank);
        btnBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the enum name constant, which BindCardActivity compares with equals to
                // select BANK.
                showBindPage(BindCardActivity.KEY_PAY_VALUE_BANK);
            }
        });

        Button btnCard = findViewById(R.id.btnCard);
        btnCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBindPage(BindCardActivity.KEY_PAY_VALUE_CARD);
            }
        });

    }

    void showBindPage(String type){
        Intent bindPage = new Intent(this, BindCardActivity.class);
        bindPage.putExtra(BindCardActivity.KEY_PAY_TYPE, type);
        // the bind page's result goes to whoever started this chooser (card management reloads its list)
        bindPage.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(bindPage);
        // Finishing right after the start takes the chooser off the back stack, which the
        // forwarded result relies on.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button closes the chooser without opening a bind page.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
