/*
 * Shows the privacy policy text and records the user's choice. onCreate puts the whole policy into
 * a list as a single model and hands that list to PrivacyAndPolicyAdapter, so the RecyclerView
 * holds exactly one item. The agree handler writes the "Agree" and "Disagree" keys into the shared
 * preferences file named by PREFS_NAME, opens MainNewActivity and closes this screen. The disagree
 * handler only closes the screen. RandomNumberGeneration uses the same preferences file name, so
 * both classes read and write one store.
 */
package com.welmeto.upsrmdsm;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.welmeto.upsrmdsm.adapter.PrivacyAndPolicyAdapter;
import com.welmeto.upsrmdsm.model.PrivacyAndPolicyModel;

import java.util.ArrayList;

public class PrivacyPolicyAndTermsActivity extends Activity {
     ProgressBar progressBar;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private PrivacyAndPolicyAdapter privacyAndPolicyAdapter;
    /**
     * Backing list for the adapter. It is created with each activity instance, so it starts empty
     * and onCreate adds the single policy entry to it.
     */
    private ArrayList<PrivacyAndPolicyModel> privacyAndPolicyModelArrayList = new ArrayList<>();


    private static final String TAG = "PrivacyPolicyAndTermsActivity";

    String l_strServerReply = "";
    /**
     * RandomNumberGeneration declares the same preferences file name, so the "imei" value it
     * stores and the agreement keys written here live in one file. Changing the name in only one
     * place would split them into two files.
     */
    public static final String PREFS_NAME = "UnoPointGeoPosition";
    String server_ipname = "";
    String app_version = "";
    String l_strLeadID = "";
    String l_stractivityheadermasterID = "";
    String m_strlocationmasterId = "";


    //shared preferences
    SharedPreferences settings;

    /**
     * Builds the screen in order: layout, layout manager, the one-entry data list, then the
     * adapter. The whole body is inside one try block. A failure at any step is only printed, and
     * the activity stays open with whatever was set up before that step.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass call must come first; the framework throws if an Activity's onCreate
        // skips it.
        super.onCreate(savedInstanceState);
        try {
            // Must run before findViewById, because lookups before a content view is set return
            // null and the next line would then throw.
            setContentView(R.layout.activity_privacy_policy_terms);

            // R.id.rec must exist in activity_privacy_policy_terms. If it does not, recyclerView
            // is null and the following call throws into the catch below.
            recyclerView = (RecyclerView) findViewById(R.id.rec);
            // With default arguments LinearLayoutManager lays items out vertically. Without a
            // layout manager RecyclerView lays out and shows nothing.
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);

            // The entire policy is one string in one PrivacyAndPolicyModel, so the list has
            // exactly one entry and the RecyclerView shows a single long row. Splitting the text
            // into several models would give one row per model. The leading newline shows as an
            // empty first line of the text.
            privacyAndPolicyModelArrayList.add(new PrivacyAndPolicyModel("\n" +
                    "Privacy Policy\n" +
                    "General:\n" +
                    "\n" +
                    "At Acme Tech Ltd., we respect your need for online privacy and protect any Personal Information that you may share with us, in an appropriate manner. Our practice with respect to use of your Personal Information is as set forth below in this Privacy Policy Statement. As a condition to use our Services, you consent to the terms of the Privacy Policy Statement as it may be updated from time to time. This Privacy Policy Statement applies exclusively to www.company.example/apppolicy.html.\n" +
                    "\n" +
                    "If you have questions or complaints regarding our privacy policy or practices, please contact us via email at support@company.example\n" +
                    "Children's Online Privacy Protection:\n" +
                    "\n" +
                    "Acme Software applications does not knowingly collect Personal Information from users who are under 13 years of age.\n" +
                    "Information Recorded and Use:\n" +
                    "\n" +
                    "Personal Information:\n" +
                    "During the Registration Process for creating a user account, we request for your mobile number and imei no for unique device registration. You may also be asked to choose a unique username or email id and a password, which will be used solely for the purpose of providing access to your user account. Your name and email address may be used to inform you regarding new services, releases, upcoming events and changes in this Privacy Policy Statement.\n" +
                    "\n" +
                    "Our App will have access to third party personal information provided by you as part of using the Services such as contacts, address, email id. This information may include third party names, email addresses, phone numbers and physical addresses and will be used for servicing your requirements as expressed by you to in the App and solely as part and parcel of your use of App Services. We do not share this third party personal information with anyone for promotional purposes, nor do we utilize it for any purposes not expressly consented to by you. Acme Tech Ltd. is not responsible for the Personal Information users elect to use/post within their application usage.\n" +
                    "\n" +
                    "Usage Details\n" +
                    "Your usage details such as time, frequency, duration and pattern of use, features used and the amount of storage used will be recorded by us in order to enhance your experience of the AcmeSoftwares and to help us provide you the best possible service.\n" +
                    "\n" +
                    "Location details\n" +
                    "Acme software polls at various intervals for your location information through the mobile app installed in your mobile device registered. The location information is through the Android Location Provider, GPS and Fused GPS. This location information is available to view/download to people who have credentials to use the Acme Portal. This is management information and might be used in various ways for analytical purpose. By installing and registering this app for your organization or enterprise use you agree to send the location information to our secured servers. This information may also be needed to troubleshoot, analyse or test a functionality. For this purpose the data will also be shared with our research and development team at Acme Research Centre.\n" +
                    "\n" +
                    "Contents of your User Account\n" +
                    "We store and maintain files, documents, to-do lists, emails and other data stored in your user account at our facilities inIndia. In order to prevent loss of data due to errors or system failures, we also keep backup copies of data including the contents of your user account. Hence your files and data may remain on our servers even after deletion or termination of your user account. We may retain and use your Personal Information and data as necessary to comply with our legal obligations, resolve disputes, and enforce our rights. We assure you that the contents of your user account will not be disclosed to anyone and will not be accessible even to employees of our organization except in circumstances specifically mentioned in this Privacy Policy Statement and Terms of Services. We also do not scan the contents of your user account for serving targeted advertisements.\n" +
                    "\n" +
                    "Payment Information\n" +
                    "As of now our application does not have any features to receive or send payments of any kind or nature.\n" +
                    "\n" +
                    "Visitor Details\n" +
                    "We use the Internet Protocol address, browser type, browser language, referring URL, files accessed, errors generated, time zone, operating system and other visitor details collected in our log files to analyze the trends, administer the website and to improve our web portal. We link this automatically collected data to other information we collect about you.\n" +
                    "Cookies and Other Tracking Technologies:\n" +
                    "\n" +
                    "We use temporary and permanent cookies to enhance your experience of our Software Applications. Temporary cookies may not be removed from your computer each time you close your browser. If you have turned cookies off, you may not be able to use registered areas of the website.\n" +
                    "Behavioural Targeting/ Re-Targeting:\n" +
                    "\n" +
                    "We do not partner with any services for targeting visitors based on our application usage.\n" +
                    "Links from our website:\n" +
                    "\n" +
                    "Some pages of our website contain external links. You are advised to verify the privacy practices of such other websites. We are not responsible for the manner of use or misuse of information made available by you at such other websites. We encourage you not to provide Personal Information, without assuring yourselves of the Privacy Policy Statement of other websites\n" +
                    "Federated Authentication:\n" +
                    "\n" +
                    "You can log in to our site using federated authentication providers such as Active Directory / LDAP authentication. These services will authenticate your identity and provide you the option to share certain Personal Information with us such as your name and email address to pre-populate our sign up form.\n" +
                    "With whom we share Information:\n" +
                    "\n" +
                    "If our organization is involved in a merger, acquisition, or sale of all or a portion of its business or assets, you will be notified via email and/or a prominent notice on our website of any change in ownership or uses of your Personal Information, as well as any choices you may have regarding your Personal Information.\n" +
                    "How secure is your Information:\n" +
                    "\n" +
                    "We adopt industry appropriate data collection, storage and processing practices and security measures, as well as physical security measures to protect against unauthorized access, alteration, disclosure or destruction of your Personal Information, username, password, transaction information and data stored in your user account. Access to your name and email address is restricted to our employees who need to know such information in connection with providing services to you and are bound by confidentiality obligations.\n" +
                    "Your Choice in Information Use:\n" +
                    "\n" +
                    "In the event we decide to use your Personal Information for any purpose other than as stated in this Privacy Policy Statement. However, you will continue to receive essential transactional emails and sms.\n" +
                    "Accessing, Updating and Removing Personal Information:\n" +
                    "\n" +
                    "Users who wish to correct, update or remove any Personal Information including those from a application, directory or testimonial on our site may do so either by speaking to the administrator or the HR department of the company using our software.\n" +
                    "Investigation of Illegal Activity:\n" +
                    "\n" +
                    "We may need to provide access to your Personal Information and the contents of your user account to our employees and service providers for the purpose of investigating any suspected illegal activity or potential violation of the terms and conditions for use of our services. However, we will ensure that such access is in compliance with this Privacy Policy Statement and subject to appropriate confidentiality and security measures.\n" +
                    "Enforcement of Privacy Policy:\n" +
                    "\n" +
                    "We make every effort, including periodic reviews to ensure that Personal Information provided by you is used in conformity with this Privacy Policy Statement. If you have any concerns regarding our adherence to this Privacy Policy Statement or the manner in which Personal Information is used for the purpose of providing services, kindly your organizations administrator for Acme Products or contact our Customer Support Services at support@company.example We will contact you to address your concerns and we will also co-operate with regulatory authorities in this regard if needed.\n" +
                    "Notification of Changes:\n" +
                    "\n" +
                    "We may modify the Privacy Policy Statement upon notice to you at any time through a service announcement or by sending email to your primary email address. If we make significant changes in the Privacy Policy Statement that affect your rights, You will be provided with at least 30 days advance notice of the changes by email to your primary email address. You will not receive email notification of minor changes to the Privacy Policy Statement. If you are concerned about how your Personal Information is used, you should check back at http://company.example/privacy-policy.html periodically.\n" +
                    "End Of Privacy Policy:\n" +
                    "\n" +
                    "If you have any questions or concerns regarding this Privacy Policy Statement, please contact us at support@company.example We shall respond to all inquiries within 30 days of receipt upon ascertaining your identity.\n" +
                    "\n" +
                    "2018 Acme Tech Ltd.\n"));

            // Gives the adapter this activity as its context and the one-entry list as its data.
            privacyAndPolicyAdapter = new PrivacyAndPolicyAdapter(PrivacyPolicyAndTermsActivity.this,privacyAndPolicyModelArrayList);
            // The list is filled before the adapter is attached, so the first layout already sees
            // the entry and no change notification is needed.
            recyclerView.setAdapter(privacyAndPolicyAdapter);
        }
        catch (Exception e){
            // The exception is only printed, so a setup failure leaves a blank or partly built
            // screen instead of closing the activity.
            e.printStackTrace();
        }

    }

    /**
     * Agree handler. A public void method taking one View matches the form that android:onClick in
     * a layout calls. If a layout binds it that way, renaming it fails at run time, not at compile
     * time.
     */
    public void onClickSubmitResponse(View view) {
        try {
            // This local variable hides the field of the same name, so the field is not assigned
            // here. Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = settings.edit();
            // Both keys are written in the same edit, so a reader sees the pair "Agree"="Yes" and
            // "Disagree"="No" together.
            editor.putString("Agree", "Yes");
            editor.putString("Disagree", "No");
            // commit writes synchronously and returns a success flag, which is ignored here.
            // Because it is synchronous, the values are already stored when MainNewActivity starts
            // and reads them.
            editor.commit();
            Intent intent = new Intent(getApplicationContext(), MainNewActivity.class);
            // If MainNewActivity is already in the task, every activity above it is closed and
            // that instance is brought forward instead of a new copy being stacked on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Removes this screen from the back stack, so pressing back from MainNewActivity does
            // not return to the policy.
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Disagree handler. It stores nothing, so any earlier "Agree" and "Disagree" values in the
     * preferences stay unchanged. Only this screen closes, and what appears next is whatever
     * activity lies below it.
     */
    public void onClickSubmitResponsedisagree(View view) {
        try {
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
