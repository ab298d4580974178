/*
 * Shows one news item passed in as the serializable newsdata extra, the extra that NewsActivity
 * adds when it opens this screen. onCreate reads the extra first, then sets up the toolbar, then
 * fills in the title, description, reformatted date and optional image. A missing extra leaves
 * newsItem null, so the detail views keep their layout defaults.
 */
package com.ok.network.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ok.network.MyApplicationClass;
import com.ok.network.R;
import com.ok.network.common.AppUtils;
import com.ok.network.model.AllObjectDetailsModel;

public class NewsDetailsActivity extends BaseActivity {

    private TextView titleText, dateText, descriptionText;
    private Activity activity;
    private TextView toolbarTitle;
    private AllObjectDetailsModel newsItem;

    // ---------- Helpers ----------

    private void showNewsDetails() {
        titleText = findViewById(R.id.tvTitle);
        dateText = findViewById(R.id.tvDate);
        descriptionText = findViewById(R.id.tvDescription);

        ImageView newsImage = findViewById(R.id.ivNews);
        MyApplicationClass myApplicationClass = (MyApplicationClass) activity.getApplicationContext();

        if (newsItem != null) {
            titleText.setText(newsItem.getTitle());
            descriptionText.setText(newsItem.getDescription());

            // The stored date is parsed with the pattern yyyy-MM-dd and shown with the pattern MMM
            // dd, yyyy, as AppUtils.formatUtcDate converts it.
            dateText.setText(AppUtils.formatUtcDate(newsItem.getDate(), "yyyy-MM-dd", "MMM dd, yyyy"));

            // The image is loaded only when its URL is not blank, using the app's shared image
            // loader and its logo display options.
            if (!AppUtils.isBlank(newsItem.getImage())) {
                myApplicationClass.getImageLoader().displayImage(newsItem.getImage(), newsImage, myApplicationClass.createAppLogoOptions());
            }
        }
    }

    private void setupToolbar() {
        toolbarTitle = findViewById(R.id.tvCommonTitle1);
        toolbarTitle.setText(activity.getString(R.string.news_details));
        findViewById(R.id.ivBack1).setOnClickListener(view -> onBackPressed());
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent.hasExtra("newsdata")) {
            // The cast assumes the extra holds an AllObjectDetailsModel; any other serialized type
            // throws ClassCastException here.
            newsItem = (AllObjectDetailsModel) intent.getSerializableExtra("newsdata");
        }
    }

    // ---------- Activity Lifecycle ----------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);

        activity = this;

        // The extra must be read before showNewsDetails, which renders only when newsItem is set.
        readIntentExtras();
        setupToolbar();
        showNewsDetails();
    }
}
