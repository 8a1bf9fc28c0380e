/*
 * Picks a title and URL from the intent. The TYPE_DECLARA type reads the statement URL extra, and
 * any other type, including none, falls back to the clause URL. It then hosts a WebFragment for
 * that URL, or shows a toast and finishes when the URL is empty.
 */
package cn.lanberen.usercenter.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.base.BaseActivity;
import cn.lanberen.usercenter.fragment.WebFragment;
import cn.lanberen.usercenter.utils.ParcelableKey;

/**
 * A web page of the about screen: "type" 1 is the terms of service (clause_url), 2 the privacy
 * statement (declara_url).
 */
public class WebActivity extends BaseActivity {
    public static final int TYPE_CLAUSE = 1;
    public static final int TYPE_DECLARA = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initAppBarLayout();
        mIvMessage.setVisibility(View.GONE);
        mIvPersonCenter.setVisibility(View.GONE);

        String title;
        String url;
        if (getIntent().getIntExtra("type", 0) == TYPE_DECLARA) {
            title = getString(R.string.about_declara);
            url = getIntent().getStringExtra(ParcelableKey.DECLARA_URL_KEY);
        } else {
            title = getString(R.string.about_clause);
            url = getIntent().getStringExtra(ParcelableKey.CLAUSE_URL_KEY);
        }
        setTitle(title);
        setActivityName(title);
        // Checked before any fragment is added, so an empty or absent URL never reaches
        // WebFragment.
        if (TextUtils.isEmpty(url)) {
            showToast(R.string.web_no_address);
            finish();
            return;
        }
        // This runs only on a fresh start: after recreation the fragment manager restores the
        // existing fragment, and replacing again would rebuild it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_web, WebFragment.getInstance(url, title))
                    .commit();
        }
    }
}
