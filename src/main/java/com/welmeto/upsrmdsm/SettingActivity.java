package com.welmeto.upsrmdsm;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

/**
 * Settings screen: the barcode type (pref "BarcodeFormat") that the ticket closure screens hand to
 * the external scanner as IntentIntegrator's list of formats.
 */
public class SettingActivity extends AppCompatActivity {

    public static final String PREFS_NAME = "UnoPointGeoPosition";

    // Each radio button stands for the IntentIntegrator format list named at the same index.
    private static final int[] FORMAT_BUTTONS = {R.id.rbOneDCodeTypes, R.id.rbQrCodeTypes,
            R.id.rbDataMatrixTypes, R.id.rbProductCodeTypes};
    private static final String[] FORMATS = {"ONE_D_CODE_TYPES", "QR_CODE_TYPES",
            "DATA_MATRIX_TYPES", "PRODUCT_CODE_TYPES"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        String stored = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("BarcodeFormat", "");
        RadioGroup group = (RadioGroup) findViewById(R.id.rgBarcodeFormat);
        for (int i = 0; i < FORMATS.length; i++) {
            if (FORMATS[i].equals(stored)) {
                group.check(FORMAT_BUTTONS[i]);
            }
        }
    }

    public void onClickSave(View view) {
        int checked = ((RadioGroup) findViewById(R.id.rgBarcodeFormat)).getCheckedRadioButtonId();
        for (int i = 0; i < FORMAT_BUTTONS.length; i++) {
            if (FORMAT_BUTTONS[i] == checked) {
                SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
                editor.putString("BarcodeFormat", FORMATS[i]);
                editor.commit();
                Toast.makeText(this, "Barcode type saved", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        Toast.makeText(this, "Please select a barcode type", Toast.LENGTH_SHORT).show();
    }
}
