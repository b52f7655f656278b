package com.welmeto.upsrmdsm.model;

/**
 * One block of the privacy policy text shown by PrivacyPolicyAndTermsActivity.
 */
public class PrivacyAndPolicyModel {
    private final String text;

    public PrivacyAndPolicyModel(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
