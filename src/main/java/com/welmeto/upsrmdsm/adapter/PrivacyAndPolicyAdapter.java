package com.welmeto.upsrmdsm.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welmeto.upsrmdsm.R;
import com.welmeto.upsrmdsm.model.PrivacyAndPolicyModel;

import java.util.ArrayList;

/**
 * Shows each policy block's text in its own row.
 */
public class PrivacyAndPolicyAdapter extends RecyclerView.Adapter<PrivacyAndPolicyAdapter.ViewHolder> {
    private final Activity activity;
    private final ArrayList<PrivacyAndPolicyModel> items;

    public PrivacyAndPolicyAdapter(Activity activity, ArrayList<PrivacyAndPolicyModel> items) {
        this.activity = activity;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_privacy_policy, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.txtPolicy.setText(items.get(position).getText());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtPolicy;

        ViewHolder(View itemView) {
            super(itemView);
            txtPolicy = (TextView) itemView.findViewById(R.id.txtPolicy);
        }
    }
}
