/*
 * Shows the claim-management layout; it does nothing beyond inflating that view.
 */
package com.welmeto.upsrmdsm;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ClaimManagementActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_management);
    }

}
