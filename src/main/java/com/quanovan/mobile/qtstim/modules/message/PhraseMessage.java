/*
 * Holds the repeated text that PhraseTipHolder offers to save as a phrase.
 */
package com.quanovan.mobile.qtstim.modules.message;

public class PhraseMessage {
    private String msg;


    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
