/*
 * Stand-in for the HuaFuBao billing SDK's payment type (the type of PayRequest.payType; no
 * caller in the project names a value).
 */
package com.dallanex.huafubao;

public enum PayType {
}
