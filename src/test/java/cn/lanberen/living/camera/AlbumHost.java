package cn.lanberen.living.camera;

import android.os.Bundle;
import android.widget.FrameLayout;

import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.fragment.NewMediaFragment;

/**
 * Test-only: hosts the album as the message centre's tab 1 does (HomeMessagePhotoActivity): the
 * page, and back leaving its edit mode before the screen closes.
 */
public class AlbumHost extends BaseActivity {

    NewMediaFragment album;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fly_container);
        setContentView(container);
        album = new NewMediaFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fly_container, album).commitNow();
    }

    @Override
    public void onBackPressed() {
        if (album.isEditor()) {
            album.setEditor(false);
            return;
        }
        super.onBackPressed();
    }
}
