/*
 * Wraps one XG push message: a top-level type text and the nested pushmsg object that carries the
 * message fields.
 */
package com.ralvivia.www.model;

import java.io.Serializable;

/**
 * 描述：信鸽推送消息 实体类
 */
public class XGPushContentEntity implements Serializable {
    //{“type” : ” ”  }

    //序列化
    private static final long serialVersionUID = 3039468490473550773L;

    private String type = "";

    //{“pushmsg” : {}}
    private XGPushContentPushMsgEntity pushmsg = null;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns null until setPushmsg stores a body, so callers must check before reading fields
     * from it.
     */
    public XGPushContentPushMsgEntity getPushmsg() {
        return pushmsg;
    }

    public void setPushmsg(XGPushContentPushMsgEntity pushmsg) {

        this.pushmsg = pushmsg;
    }


}
