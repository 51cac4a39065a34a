/*
 * Shows one image file: initView reads the path extra, titles the toolbar with the file's name and
 * decodes the file into the image view. A file BitmapFactory cannot decode gives null, which
 * leaves the view empty.
 */
package com.pribevel.wechatrestore.ui;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.pribevel.wechatrestore.utils.NavigateUtil;

import java.io.File;

public class ImageViewActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_view;
    }

    @Override
    protected void initView() {
        String imgpath = getIntent().getStringExtra(NavigateUtil.EXTRA_IMGPATH);
        setToolbarLeftIcon(R.drawable.abc_ic_ab_back_material);
        setToolbarTitle(new File(imgpath).getName());
        ImageView image = findViewById(R.id.image);
        image.setImageBitmap(BitmapFactory.decodeFile(imgpath));
    }
}
