/*
 * Overlay screen that redraws the barcode string passed in its intent as a landscape Code 128
 * image, shows the text wrapped in asterisks, and closes on the close button. POSFragment opens it
 * from the zoom button, passing the value under KEY_BARCODE.
 */
package com.cysario.libs.ecpayment.pos;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cysario.libs.ecpayment.R;
import com.cysario.libs.ecpayment.utility.CodeGenerator;

public class POSZoomInBarcodeActivity extends AppCompatActivity {
    /**
     * Intent extra key; the caller must put the barcode string under it.
     */
    public static String KEY_BARCODE="barcode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.TransparentTheme);
        setContentView(R.layout.pos_zoomin_barcode_activity);

        ImageView ivClose = findViewById(R.id.ivClose);

        ImageView ivBarcode = findViewById(R.id.ivBarcode);
        TextView tvBarcodeNumber = findViewById(R.id.tvBarcodeNumber);

        String barcode = getIntent().getStringExtra(KEY_BARCODE);
        // Without the extra the views stay empty. A drawing error is printed and the screen stays
        // open with only the close button working.
        if (barcode != null) {
            try {
                ivBarcode.setImageBitmap(CodeGenerator.createScaledCode128_landscape(barcode, this));
                tvBarcodeNumber.setText("*" + barcode + "*");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    finish();
                                                }
                                });
    }
}
