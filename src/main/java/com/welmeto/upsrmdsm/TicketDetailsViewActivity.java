/*
 * Shows one ticket's stored details and launches follow-up actions from them. onCreate copies the
 * ticket fields from the launching Intent's extras into instance fields, puts the ticket ID in the
 * header, then SetTicketDetails copies one database row into numbered labels. The click handlers
 * later read some of those labels (phone, address, ATA/ETA/Feedback state) or the stored fields to
 * start a call, a map view or another activity, so they depend on SetTicketDetails having filled
 * the labels first. Exceptions are caught and dropped, so a failure leaves the screen partly
 * filled instead of closing it.
 */
package com.welmeto.upsrmdsm;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class TicketDetailsViewActivity extends AppCompatActivity {
    /**
     * Each field starts as an empty string, but onCreate overwrites it with Bundle.getString,
     * which returns null for a missing key, so any of these may be null afterwards.
     */
    String l_strTicketID = "";
    String l_strAssetID = "";
    String l_strIncType = "";
    String l_strProductClassification = "";
    String l_strReplaceSerialNo = "";
    String l_strSiteCode = "";
    String l_strSubTicketFlag = "";
    String l_strIncidentID = "";
    String l_strISdetailsSearchticket = "";
    String l_strEtaDatetime = "";
    String l_strKsysSLA = "";
    String l_strIncDateTime = "";
    String l_strRemark = "";
    String l_strFlag = "";
    String l_strTaggedaddressflag="";
    String l_strProductCategory="";
    String m_strFlag   = "";

    public static final String  PREFS_NAME = "UnoPointGeoPosition";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_details_view);

        try {
            Bundle extras = getIntent().getExtras();
            // With no extras at all, every field keeps its empty string and the lookup below runs
            // with an empty ticket ID.
            if (extras != null) {
                l_strTicketID = extras.getString("Ticket_ID");
                l_strAssetID = extras.getString("Asset_ID");
                l_strIncType = extras.getString("Inc_Type");
                l_strProductClassification = extras.getString("Product_Classification");
                l_strReplaceSerialNo = extras.getString("Replace_SerialNo");
                l_strSiteCode = extras.getString("Site_Code");
                l_strSubTicketFlag = extras.getString("Sub_Ticket_Flag");
                l_strIncidentID = extras.getString("Incident_ID");
                l_strISdetailsSearchticket = extras.getString("ISdetailsSearchticket");
                l_strEtaDatetime = extras.getString("EtaDatetime");
                l_strKsysSLA = extras.getString("Ksys_SLA");
                l_strIncDateTime = extras.getString("IncDatetime");
                l_strRemark = extras.getString("Remark");
                l_strFlag = extras.getString("flag");
                l_strTaggedaddressflag = extras.getString("Taggedaddressflag");
                l_strProductCategory = extras.getString("ProductCategory");

            }

            String l_strActualTicketId = "Ticket ID:" + l_strTicketID;
            TextView lblTicketID = (TextView) findViewById(R.id.lblTicketID);
            lblTicketID.setText(l_strActualTicketId);

            SetTicketDetails(l_strTicketID);
        } catch(Exception ex){
        }
    }

    private void SetTicketDetails(String l_strTicketID)
    {
        try {
            TextView l_thisTextView;

            Cursor l_ThisCursor ;
            SQLConTicketView l_ticketViewHelper = new SQLConTicketView(this);

            l_ticketViewHelper.open();

            // The flag picks the source table, either search results or the regular ticket view.
            // If the extra was absent the field is null, this call throws, and the outer catch
            // leaves every label unfilled.
            if(l_strISdetailsSearchticket.equals("Y")){
                l_ThisCursor = l_ticketViewHelper.readEntryWithFilter("searchticket_st", "ticketid_tv", l_strTicketID);
            }else{
                l_ThisCursor = l_ticketViewHelper.readEntryWithFilter("ticketview_tv", "ticketid_tv", l_strTicketID);
            }
            int l_intNoOfRows =  l_ThisCursor.getCount();
            int l_intNoOfColumns = l_ThisCursor.getColumnCount();

            // Column i (from 1) of the ticket row goes into label lblparam(i-1)
            for (int i = 1, intArrCount=0; i < l_intNoOfColumns; i++, intArrCount++)
            {
                // The cursor moves back to the first row on every pass, so every column is read
                // from the first matching row. With an empty result, getString throws, the inner
                // catch absorbs it, and the label keeps its layout text.
                l_ThisCursor.moveToFirst();

                // Column 0 is skipped and the label index trails the column by one. For example,
                // column 2 feeds lblparam1, column 14 feeds lblparam13 and column 18 feeds
                // lblparam17, which are the labels the click handlers read.
                String l_strTextViewIDName = "lblparam" + Integer.toString(intArrCount);
                // getIdentifier returns 0 when no label has that name. The lookup then yields null
                // and setText throws inside the inner try, so any column without a matching label
                // is skipped.
                l_thisTextView = (TextView)findViewById(getResources().getIdentifier(l_strTextViewIDName, "id", getPackageName()));
                try
                {
                    l_thisTextView.setText(l_ThisCursor.getString(i));
                }
                catch(Exception ex)
                {
                }
                l_ThisCursor.moveToNext();
            }

            l_ThisCursor.close();
        }
        catch(Exception ex)
        {
        }
    }

    //------------------- This Function will call selected Engg Menu---------------------------
    public void onClickShowMenu(View p_View)
    {

        // Forwards every stored field except Remark and ISdetailsSearchticket, under the same
        // extra keys onCreate read them from.
        Intent l_Intent = new Intent(getBaseContext(), EnggMenuActivity.class);
        l_Intent.putExtra("Ticket_ID", l_strTicketID);
        l_Intent.putExtra("Asset_ID", l_strAssetID);
        l_Intent.putExtra("Inc_Type", l_strIncType);
        l_Intent.putExtra("Product_Classification", l_strProductClassification);
        l_Intent.putExtra("Replace_SerialNo", l_strReplaceSerialNo);
        l_Intent.putExtra("Site_Code", l_strSiteCode);
        l_Intent.putExtra("Sub_Ticket_Flag", l_strSubTicketFlag);
        l_Intent.putExtra("Incident_ID", l_strIncidentID);
        l_Intent.putExtra("EtaDatetime", l_strEtaDatetime);
        l_Intent.putExtra("IncDatetime", l_strIncDateTime);
        l_Intent.putExtra("Ksys_SLA", l_strKsysSLA);
        l_Intent.putExtra("flag", l_strFlag);
        l_Intent.putExtra("Taggedaddressflag",l_strTaggedaddressflag);
        l_Intent.putExtra("ProductCategory",l_strProductCategory);

        startActivity(l_Intent);
    }


    public void callstore(View view) {
        // The number comes from lblparam17, which holds column 18 of the ticket row, so it is
        // empty if SetTicketDetails did not fill it.
        TextView storephone = (TextView) findViewById(R.id.lblparam17);
        String strPhoneNo = storephone.getText().toString();
        try {
            if (!strPhoneNo.equals("")) {
                String strPhone = "tel:" + strPhoneNo;
                // ACTION_CALL places the call directly instead of opening the dialer and needs the
                // CALL_PHONE permission. Without it, startActivity throws SecurityException and
                // the failure toast is shown.
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(strPhone));
                startActivity(callIntent);
            }
            else
                Toast.makeText(this, "Cannot Dial, No Phone Number", Toast.LENGTH_SHORT).show();

        } catch (SecurityException secuEx) {
            Toast.makeText(getApplicationContext(),"Your call has failed...",
                    Toast.LENGTH_LONG).show();
            secuEx.printStackTrace();

        } catch (Exception e) {

        }

    }

    public void AtapunchOnClickHandler(View p_View) {
        // lblparam1 holds column 2 of the ticket row, and its text decides which submit screen
        // opens.
        TextView l_AtaNEtafeedback = (TextView) findViewById(R.id.lblparam1);
        String strAtaEta = l_AtaNEtafeedback.getText().toString();

        {
            try {
                // The matches are exact and case-sensitive, so any other text in the label starts
                // nothing. Each branch forwards only the extras that its target screen is given
                // here.
                if (strAtaEta.equals("ATA")) {
                    Intent call_customer = new Intent(getBaseContext(), ATASubmitActivity.class);
                    call_customer.putExtra("Ticket_ID", l_strTicketID);
                    call_customer.putExtra("Sub_Ticket_Flag", l_strSubTicketFlag);
                    call_customer.putExtra("Incident_ID", l_strIncidentID);
                    call_customer.putExtra("Taggedaddressflag",l_strTaggedaddressflag);
                    startActivity(call_customer);
                }
                if (strAtaEta.equals("ETA")) {
                    Intent call_customer = new Intent(getBaseContext(), ETASubmitActivity.class);
                    call_customer.putExtra("Ticket_ID", l_strTicketID);
                    call_customer.putExtra("Sub_Ticket_Flag", l_strSubTicketFlag);
                    call_customer.putExtra("IncDatetime", l_strIncDateTime);
                    call_customer.putExtra("Ksys_SLA", l_strKsysSLA);
                    startActivity(call_customer);
                }
                if (strAtaEta.equals("Feedback")) {
                    Intent call_customer = new Intent(getBaseContext(), TCSubmitActivity.class);
                    call_customer.putExtra("Ticket_ID", l_strTicketID);
                    call_customer.putExtra("Product_Classification", l_strProductClassification);
                    call_customer.putExtra("Replace_SerialNo", l_strReplaceSerialNo);
                    call_customer.putExtra("Sub_Ticket_Flag", l_strSubTicketFlag);
                    call_customer.putExtra("Inc_Type", l_strIncType);

                    startActivity(call_customer);
                }
            }
            catch (SecurityException secuEx)
            {
                Toast.makeText(getApplicationContext(), "Your call has failed...",
                        Toast.LENGTH_LONG).show();
                secuEx.printStackTrace();

            }
            catch (Exception e)
            {

            }
        } }
    public void callmap(View view) {
        // lblparam13 holds column 14 of the ticket row. An empty label produces the toast instead
        // of a map.
        TextView mapstore = (TextView) findViewById(R.id.lblparam13);
        String strAddress = mapstore.getText().toString();

        try {
            if (!strAddress.equals("")) {
                // The address text is encoded and appended to the q parameter.
                String strMapAddress = "http://maps.google.co.in/maps?q=" + Uri.encode(strAddress);
                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(strMapAddress));
                startActivity(viewIntent);
            }
            else
                Toast.makeText(this, "Cannot Show Map, No Address", Toast.LENGTH_SHORT).show();
        } catch (SecurityException secuEx) {
            secuEx.printStackTrace();
        } catch (Exception e) {

        }

    }
}
