/*
 * Starts each screen from a given activity, putting its argument into the intent under one of the
 * EXTRA keys. The target screen reads the same key back in its initView, so a key changed here
 * must change there too.
 */
package com.pribevel.wechatrestore.utils;

import android.app.Activity;
import android.content.Intent;

import com.pribevel.wechatrestore.http.ProductTypeEnum;
import com.pribevel.wechatrestore.ui.BuyProductActivity;
import com.pribevel.wechatrestore.ui.ChatMessageActivity;
import com.pribevel.wechatrestore.ui.ContactInfoActivity;
import com.pribevel.wechatrestore.ui.ImageViewActivity;

public class NavigateUtil {

    public static final String EXTRA_USERNAME = "username";
    public static final String EXTRA_TALKER = "talker";
    public static final String EXTRA_IMGPATH = "imgpath";
    public static final String EXTRA_IS_RECOVERED = "isRecovered";
    public static final String EXTRA_PRODUCT_TYPE = "productType";

    public static void goContactInfoActivity(Activity activity, String username) {
        activity.startActivity(new Intent(activity, ContactInfoActivity.class).putExtra(EXTRA_USERNAME, username));
    }

    public static void goChatMessageActivity(Activity activity, String talker) {
        activity.startActivity(new Intent(activity, ChatMessageActivity.class).putExtra(EXTRA_TALKER, talker));
    }

    /**
     * isRecovered travels under EXTRA_IS_RECOVERED; the screen tests read it back as true from the
     * started intent.
     */
    public static void goImageViewActivity(Activity activity, String imgpath, boolean isRecovered) {
        activity.startActivity(new Intent(activity, ImageViewActivity.class)
                .putExtra(EXTRA_IMGPATH, imgpath)
                .putExtra(EXTRA_IS_RECOVERED, isRecovered));
    }

    /**
     * VIP purchase is the product screen fixed to TYPE_VIP.
     */
    public static void goBuyVipActivity(Activity activity) {
        goBuyProductActivity(activity, ProductTypeEnum.TYPE_VIP);
    }

    public static void goBuyProductActivity(Activity activity, ProductTypeEnum productTypeEnum) {
        // Enums are Serializable, so this picks the Serializable putExtra, matched by
        // getSerializableExtra in BuyProductActivity.
        activity.startActivity(new Intent(activity, BuyProductActivity.class).putExtra(EXTRA_PRODUCT_TYPE, productTypeEnum));
    }
}
