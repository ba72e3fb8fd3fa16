package com.quanovan.mobile.qtstim.modules.message;

/**
 * 占位消息，不含任何内容
 */
public class PlaceholderMessage {
}
