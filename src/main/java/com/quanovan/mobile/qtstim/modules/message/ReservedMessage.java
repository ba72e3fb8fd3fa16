/*
 * Empty type that declares no fields or methods, so it carries no data.
 */
package com.quanovan.mobile.qtstim.modules.message;

public class ReservedMessage {
}
