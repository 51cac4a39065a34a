/*
 * Product purchase screen: initView reads the ProductTypeEnum extra put by
 * NavigateUtil.goBuyProductActivity, shows a back icon and titles the toolbar with that type's
 * description, so the intent must carry that extra.
 */
package com.pribevel.wechatrestore.ui;

import com.pribevel.wechatrestore.http.ProductTypeEnum;
import com.pribevel.wechatrestore.utils.NavigateUtil;

public class BuyProductActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.toolbar;
    }

    @Override
    protected void initView() {
        ProductTypeEnum productType = (ProductTypeEnum) getIntent().getSerializableExtra(NavigateUtil.EXTRA_PRODUCT_TYPE);
        setToolbarLeftIcon(R.drawable.abc_ic_ab_back_material);
        setToolbarTitle(productType.getTypeDesc());
    }
}
