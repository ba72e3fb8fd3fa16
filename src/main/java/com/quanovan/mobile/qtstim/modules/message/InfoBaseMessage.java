package com.quanovan.mobile.qtstim.modules.message;

/**
 * 首次发消息的业务信息 (type 2001); carries no fields, only its type distinguishes it.
 */
public class InfoBaseMessage {
}
