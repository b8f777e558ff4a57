package com.renvenia.shitubang.utils;

/**
 * 根据分享的种类，做出不同的特殊处理
 */
public interface DoShareAction {
    /**
     * 分享之前的处理
     * @param type
     * 分享类型(WX,WX_FRIEND,QQ,QQ_ZONE,WEIBO)
     */
    void makesure(String type,String videoUrl);
    /**
     * 分享的link需不需要拼参数
     * @return
     * 根据返回结果,以不同的方式分享,比如有无参数
     */
    String initData();
}
