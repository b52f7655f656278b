/*
 * Shows the details of one stock transaction passed in by the starting intent, and offers a way on
 * to an item menu for it. onCreate copies each string extra into a field, writes the transaction
 * ID into the heading label and the other values into the numbered labels. onClickShowMenu later
 * reads a subset of those same fields to build the intent for CMDBItemMenuActivity, so it relies
 * on onCreate having filled them first.
 */
package com.welmeto.upsrmdsm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class CMDBStockDetailsViewActivity extends AppCompatActivity {

    /**
     * Each field holds one intent extra, copied in onCreate and not written again; it stays null
     * when the activity starts with no extras or without that key.
     */
    String l_strIntendedTicketID;
    String l_strFlag;
    String l_strCourierRemarks;
    String l_strCourierTime;
    String l_strCourierDate;
    String l_strCourierReferenceNo;
    String l_strCourierMedium;
    String l_strCourierName;
    String l_strEngineerName;
    String l_strLocation;
    String l_strTransactTime;
    String l_strTransactDate;
    String l_strFromLocation;
    String l_strPartRemarks;
    String l_strPartSerialNo;
    String l_strPartName;
    String l_strPartID;
    String l_strPartType;
    String l_strSpareReqID;
    String l_strTranType;
    String l_strIncType;
    String l_strTicketID;
    String l_strTransactID;
    String l_strProductClassification;
    String l_strStatus;
    String l_strPartCode;
    String l_strExpDelDate;
    String l_strExpecteddeliverytime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_cmdbstock_details_view);

        // getExtras returns null when the intent carries no extras; every field then keeps its
        // null default and the labels are filled from nulls.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // These keys must match the ones the sending activity used; a mismatched key silently
            // yields null rather than an error.
            l_strTransactID = extras.getString("Transact_ID");
            l_strTicketID = extras.getString("Ticket_ID");
            l_strIntendedTicketID = extras.getString("IntendedTicket_ID");
            l_strFlag = extras.getString("flag");
            l_strPartSerialNo = extras.getString("PartSerial_No");
            l_strProductClassification = extras.getString("Product_Classification");
            l_strPartType = extras.getString("Part_Type");
            l_strPartName = extras.getString("Part_Name");
            l_strIncType = extras.getString("Inc_Type");
            l_strTranType = extras.getString("Transaction_Type");
            l_strSpareReqID = extras.getString("Spare_Req_ID");
            l_strPartID = extras.getString("PartID");
            l_strPartRemarks = extras.getString("PartRemarks");
            l_strStatus = extras.getString("Status");
            l_strFromLocation = extras.getString("FromLocation");
            l_strLocation = extras.getString("Location");
            l_strEngineerName = extras.getString("EngineerName");
            l_strCourierName = extras.getString("CourierName");
            l_strCourierMedium = extras.getString("CourierMedium");
            l_strCourierReferenceNo = extras.getString("CourierReferenceNo");
            l_strCourierDate = extras.getString("CourierDate");
            l_strCourierTime = extras.getString("CourierTime");
            l_strCourierRemarks = extras.getString("CourierRemarks");
            l_strTransactDate = extras.getString("TransactDate");
            l_strTransactTime = extras.getString("TransactTime");
            l_strPartCode = extras.getString("PartCode");
            l_strExpDelDate = extras.getString("ExpDelDate");
            l_strExpecteddeliverytime = extras.getString("Expecteddeliverytime");
       }
        // Set Details
        String ldisplaytext = "";
        // String concatenation turns a missing ID into the text "TRANSACTION ID:null" instead of
        // failing.
        ldisplaytext = "TRANSACTION ID:" +  l_strTransactID;
        ((TextView)findViewById(R.id.lblTicketID)).setText(ldisplaytext);

        ((TextView)findViewById(R.id.lblparam0)).setText(l_strSpareReqID);
        ((TextView)findViewById(R.id.lblparam1)).setText(l_strTicketID);
        ((TextView)findViewById(R.id.lblparam2)).setText(l_strPartType);
        ((TextView)findViewById(R.id.lblparam3)).setText(l_strPartID);
        ((TextView)findViewById(R.id.lblparam4)).setText(l_strPartName);
        ((TextView)findViewById(R.id.lblparam5)).setText(l_strPartSerialNo);
        ((TextView)findViewById(R.id.lblparam6)).setText(l_strPartSerialNo);
        ((TextView)findViewById(R.id.lblparam6)).setText(l_strPartRemarks);
        ((TextView)findViewById(R.id.lblparam7)).setText(l_strStatus);
        ((TextView)findViewById(R.id.lblparam8)).setText(l_strTranType);
        ((TextView)findViewById(R.id.lblparam9)).setText(l_strFromLocation);
        ((TextView)findViewById(R.id.lblparam10)).setText(l_strLocation);
        ((TextView)findViewById(R.id.lblparam11)).setText(l_strEngineerName);
        ((TextView)findViewById(R.id.lblparam12)).setText(l_strCourierName);
        ((TextView)findViewById(R.id.lblparam13)).setText(l_strCourierMedium);
        ((TextView)findViewById(R.id.lblparam14)).setText(l_strCourierReferenceNo);
        ((TextView)findViewById(R.id.lblparam15)).setText(l_strCourierDate);
        ((TextView)findViewById(R.id.lblparam16)).setText(l_strCourierTime);
        ((TextView)findViewById(R.id.lblparam17)).setText(l_strCourierRemarks);
        ((TextView)findViewById(R.id.lblparam18)).setText(l_strTransactDate);
        ((TextView)findViewById(R.id.lblparam19)).setText(l_strTransactTime);
        ((TextView)findViewById(R.id.lblparam20)).setText(l_strPartCode);
        ((TextView)findViewById(R.id.lblparam21)).setText(l_strExpDelDate);
        ((TextView)findViewById(R.id.lblparam22)).setText(l_strExpecteddeliverytime);
        ((TextView)findViewById(R.id.lblparam23)).setText(l_strProductClassification);
    }

    /**
     * Forwards eleven fields under the same keys they were read with: Transact_ID, Ticket_ID,
     * IntendedTicket_ID, flag, PartSerial_No, Product_Classification, Part_Type, Part_Name,
     * Inc_Type, Transaction_Type and Status. IntendedTicket_ID, flag and Inc_Type are never
     * displayed here; onCreate reads them only so they can be passed on. The view argument is not
     * used.
     */
    public void onClickShowMenu(View view) {
        Intent intent = new Intent(getBaseContext(), CMDBItemMenuActivity.class);
        intent.putExtra("Transact_ID", l_strTransactID);
        intent.putExtra("Ticket_ID", l_strTicketID);
        intent.putExtra("IntendedTicket_ID", l_strIntendedTicketID);
        intent.putExtra("flag",l_strFlag);

        intent.putExtra("PartSerial_No", l_strPartSerialNo);
        intent.putExtra("Product_Classification",l_strProductClassification);
        intent.putExtra("Part_Type", l_strPartType);
        intent.putExtra("Part_Name", l_strPartName);
        intent.putExtra("Inc_Type", l_strIncType);
        intent.putExtra("Transaction_Type", l_strTranType);
        intent.putExtra("Status", l_strStatus);
        startActivity(intent);
    }

}
