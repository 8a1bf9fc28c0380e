/*
 * Shows one bitmap over the whole screen: startActivity compresses it to PNG bytes carried as an
 * intent extra, and onCreate decodes those bytes back into the image view.
 */
package cn.lanberen.usercenter.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.base.BaseActivity;

import java.io.ByteArrayOutputStream;

/**
 * Shows one picture over the whole screen.
 */
public class ImageViewActivity extends BaseActivity {
    private static final String KEY_IMAGE = "image";

    public static void startActivity(Context context, Bitmap bitmap) {
        // sent as PNG bytes: the pixels of a large bitmap would overflow the Intent
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        Intent intent = new Intent(context, ImageViewActivity.class);
        intent.putExtra(KEY_IMAGE, out.toByteArray());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        setActivityName("查看图片");
        byte[] image = getIntent().getByteArrayExtra(KEY_IMAGE);
        // Without the extra, for example when the screen is started some other way, the image view
        // is left empty.
        if (image != null) {
            ((ImageView) findViewById(R.id.iv_image)).setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
        }
    }
}
