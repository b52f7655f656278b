package com.welmeto.upsrmdsm;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Shows the stored checklist JSON of a ticket (extra "Json"), indented when it parses, else as it
 * is.
 */
public class ShowJsonActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_json);

        String json = getIntent().getStringExtra("Json");
        String text = json;
        try {
            Object value = new JSONTokener(json).nextValue();
            if (value instanceof JSONObject) {
                text = ((JSONObject) value).toString(2);
            } else if (value instanceof JSONArray) {
                text = ((JSONArray) value).toString(2);
            }
        } catch (JSONException e) {
            // not JSON: shown as it is
        }
        ((TextView) findViewById(R.id.txtJson)).setText(text);
    }
}
