// Stand-in for the Weibo SDK's WeiboMultiMessage: the parts of a post.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public WebpageObject mediaObject;
    public TextObject textObject;
}
