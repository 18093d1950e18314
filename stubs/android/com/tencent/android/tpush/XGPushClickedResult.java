/*
 * Stand-in for the Tencent push SDK: a notification the user clicked (action type 0) or cleared
 * (action type 2).
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final long msgId;
    private final long actionType;
    private final String title;
    private final String content;
    private final String customContent;

    XGPushClickedResult(long msgId, long actionType, String title, String content, String customContent) {
        this.msgId = msgId;
        this.actionType = actionType;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public long getActionType() {
        return actionType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [msgId=" + msgId + ", actionType=" + actionType + ", title=" + title + "]";
    }
}
