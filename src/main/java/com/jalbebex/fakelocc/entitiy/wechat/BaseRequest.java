package com.jalbebex.fakelocc.entitiy.wechat;

/**
 * Carries no fields or methods.
 */
public class BaseRequest {
}
