/*
 * Holds one user name in a public field, null until assigned.
 */
package com.jalbebex.fakelocc.entitiy.wechat;

public class UserCP {
    public String UserName;
}
