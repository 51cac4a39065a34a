/*
 * Maps numeric product type codes to their descriptions, and maps a code back to its constant.
 */
package com.pribevel.wechatrestore.http;

/**
 * 产品类型
 */
public enum ProductTypeEnum {

    //会员
    TYPE_VIP(1100,"会员"),
    //咨询服务
    TYPE_ZIXUN(2000,"咨询服务"),
    //图片恢复
    TYPE_IMAGE_RECOVER(3100,"图片恢复服务"),
    //视频恢复
    TYPE_VIDEO_RECOVER(4100,"视频恢复服务"),
    //语音恢复
    TYPE_VOICE_RECOVER(6100, "语音恢复服务"),
    //文档恢复
    TYPE_FILE_RECOVER(7100, "文档恢复服务"),
    //未知类型
    UNKOWN(9999999,"未知类型");

    /**产品类型号*/
    private final int typeno;
    /**产品类型描述*/
    private final String typeDesc;

    /**
     * 枚举构造函数
     */
    private ProductTypeEnum(int typeno,String typeDesc){
        this.typeno = typeno;
        this.typeDesc = typeDesc;
    }

    /**
     * 类型号获取类型枚举
     */
    public static ProductTypeEnum valueOfNo(int no){
        // Linear scan over all constants. A code with no match, for example 5000, returns UNKOWN,
        // as does 9999999 itself.
        for (ProductTypeEnum pte:ProductTypeEnum.values()){
            if(pte.getTypeno() == no){
                return pte;
            }
        }
        return UNKOWN;
    }

    public int getTypeno() {
        return typeno;
    }

    public String getTypeDesc() {
        return typeDesc;
    }
}
