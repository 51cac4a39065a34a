/*
 * Contact screen whose initView shows a back icon and titles the toolbar with the username extra
 * set by NavigateUtil.goContactInfoActivity.
 */
package com.pribevel.wechatrestore.ui;

import com.pribevel.wechatrestore.utils.NavigateUtil;

public class ContactInfoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.toolbar;
    }

    @Override
    protected void initView() {
        setToolbarLeftIcon(R.drawable.abc_ic_ab_back_material);
        setToolbarTitle(getIntent().getStringExtra(NavigateUtil.EXTRA_USERNAME));
    }
}
