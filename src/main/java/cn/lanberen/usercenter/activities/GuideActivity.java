/*
 * Pages through drawable ids passed as an intent extra, one full-screen ImageView per page, and
 * shows the start button only on the last page; that button opens the login screen and finishes
 * the guide. startActivity is the way in. onCreate reads the ids, builds the adapter and wires the
 * page listener, and showStart keeps the button's visibility in step with the current page.
 */
package cn.lanberen.usercenter.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.base.BaseActivity;

/**
 * First-start guide: one page per image; the last page leads to the login screen.
 */
public class GuideActivity extends BaseActivity {

    private static final String EXTRA_IMAGE_IDS = "image_ids";

    private ViewPager mViewPager;
    private View mBtnStart;
    private int[] mImageIds;

    public static void startActivity(Context context, int[] imageIds) {
        Intent intent = new Intent(context, GuideActivity.class);
        intent.putExtra(EXTRA_IMAGE_IDS, imageIds);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        mImageIds = getIntent().getIntArrayExtra(EXTRA_IMAGE_IDS);
        if (mImageIds == null) {
            // A missing extra becomes an empty array, so the adapter reports zero pages instead of
            // reading a null array.
            mImageIds = new int[0];
        }
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mBtnStart = findViewById(R.id.btn_start);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImageIds.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key is the ImageView itself, so instantiateItem's return value is
                // matched by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(GuideActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(mImageIds[position]);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showStart(position);
            }
        });
        // onPageSelected does not fire for the initial page, so the button is set here for
        // position 0; with a single image it shows at once.
        showStart(0);
        mBtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, LoginNewActivity.class));
                finish();
            }
        });
    }

    private void showStart(int position) {
        // With n images the button shows from position n-1; e.g. with 3 images it appears on page
        // 2. With no images the threshold is -1, so it shows at position 0.
        mBtnStart.setVisibility(position >= mImageIds.length - 1 ? View.VISIBLE : View.GONE);
    }
}
