/*
 * Menu screen for one task. It receives the task ID, site ID and three feature flags from its
 * intent, hides the upload, ESD and remark buttons whose flag is exactly "false", and shows the
 * task ID as the heading. Each button handler opens another screen with the task ID as the
 * "Ticket_ID" extra. The activity, BOM and closure screens first require an active network
 * connection.
 */
package com.welmeto.upsrmdsm.project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welmeto.upsrmdsm.ATASubmitActivity;
import com.welmeto.upsrmdsm.FileSubmitActivity;
import com.welmeto.upsrmdsm.R;
import com.welmeto.upsrmdsm.WebViewCommonActivity;

public class EnggMenuActivity extends Activity{
    String l_strTicketID = "";
    String l_strSiteID = "";
    String l_strFileAttachmentFlag = "";
    String l_strESDFlag = "";
    String l_strRemarkFlag="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engg_menu_project);

        // Without extras every field keeps its empty default, so no button is hidden and the
        // heading shows an empty ID.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            l_strTicketID = extras.getString("Ticket_ID");
            l_strSiteID = extras.getString("Site_ID");
            l_strFileAttachmentFlag = extras.getString("FileAttachment_Flag");
            l_strESDFlag = extras.getString("ESD_Flag");
            l_strRemarkFlag=extras.getString("Remark_Flag");
        }

        // Only the exact string "false" hides a button; a missing flag or any other value leaves
        // it visible.
        if ("false".equals(l_strFileAttachmentFlag)) {
            Button but_upload = (Button) findViewById(R.id.upload);
            but_upload.setVisibility(View.GONE);
        }

        if ("false".equals(l_strESDFlag)) {
            Button but_esd = (Button) findViewById(R.id.but_esd);
            but_esd.setVisibility(View.GONE);
        }

        if("false".equals(l_strRemarkFlag)){
            Button but_remark = (Button) findViewById(R.id.but_remark);
            but_remark.setVisibility(View.GONE);
        }

        TextView heading = (TextView) findViewById(R.id.heading);
        heading.setText("Task ID: " + l_strTicketID);
    }

    public void onClickETA(View v) {

        // ETASubmitActivity reads this extra and prefers it over the task ID stored in
        // preferences.
        Intent myIntent = new Intent(getBaseContext(), ETASubmitActivity.class);
        myIntent.putExtra("Ticket_ID", l_strTicketID);
        startActivity(myIntent);
    }


    public void onClickATA(View v) {
        Intent myIntent = new Intent(getBaseContext(), ATASubmitActivity.class);
        myIntent.putExtra("Ticket_ID", l_strTicketID);
        // A task is no sub ticket and has no tagged address; the menu holds no incident id.
        myIntent.putExtra("Sub_Ticket_Flag", "N");
        myIntent.putExtra("Incident_ID", "");
        myIntent.putExtra("Taggedaddressflag", "N");
        startActivity(myIntent);
    }

    public void onClickFileAttachment(View v){

        // The upload screen also gets "Sub_Ticket_Flag" set to "N", as the ATA screen does.
        Intent myIntent = new Intent(getBaseContext(), FileSubmitActivity.class);
        myIntent.putExtra("Ticket_ID", l_strTicketID);
        myIntent.putExtra("Sub_Ticket_Flag", "N");
        startActivity(myIntent);
    }


    public void onClickSubmitRemark(View v){

        Intent myIntent = new Intent(getBaseContext(), RemarkSubmitActivity.class);
        myIntent.putExtra("Ticket_ID", l_strTicketID);
        startActivity(myIntent);
    }

    public void onClickClaimExpense(View v){

        Intent myIntent = new Intent(getBaseContext(), ClaimExpenseNewActivity.class);
        myIntent.putExtra("Ticket_ID", l_strTicketID);
        startActivity(myIntent);
    }


    public void onClickPercentageCompletion(View v){

        Intent myIntent = new Intent(getBaseContext(), PercentageCompletionActivity.class);
        myIntent.putExtra("Ticket_ID", l_strTicketID);
        startActivity(myIntent);
    }

    public void onClickActivity(View v) {

        if(!isNetworkAvailable()){
            Toast.makeText(this, "Please enable internet to continue", Toast.LENGTH_LONG).show();
            return;
        }

        // WebViewCommonActivity is told by "MenuClick" which view to show, here "ViewActivity".
        Intent myIntent = new Intent(getBaseContext(), WebViewCommonActivity.class);
        myIntent.putExtra("Ticket_ID", l_strTicketID);
        myIntent.putExtra("MenuClick", "ViewActivity");
        startActivity(myIntent);
    }

    public void onClickViewBom(View v) {

        if(!isNetworkAvailable()){
            Toast.makeText(this, "Please enable internet to continue", Toast.LENGTH_LONG).show();
            return;
        }

        // The BOM view is the only web view that also receives the site ID.
        Intent myIntent = new Intent(getBaseContext(), WebViewCommonActivity.class);
        myIntent.putExtra("Ticket_ID", l_strTicketID);
        myIntent.putExtra("Site_ID", l_strSiteID);
        myIntent.putExtra("MenuClick", "ViewBom");
        startActivity(myIntent);
    }

    public void onClickclosure(View v) {

        // Closure opens only when a connection exists; otherwise the user is told to enable
        // internet.
        if(isNetworkAvailable()){
            Intent myIntent = new Intent(getBaseContext(), ClosureActivity.class);
            myIntent.putExtra("Ticket_ID", l_strTicketID);
            startActivity(myIntent);
        }else{
            Toast.makeText(this, "Please enable internet to continue", Toast.LENGTH_LONG).show();
            return;
        }
    }

    /**
     * True only when an active network exists and reports itself connected; a null result means
     * there is no active network.
     */
    private boolean isNetworkAvailable(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

}
