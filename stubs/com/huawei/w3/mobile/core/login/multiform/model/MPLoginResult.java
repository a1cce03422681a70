// Stand-in for the w3 mobile SDK's login result (the stand-in never produces one: sign-in is not rebuilt).
package com.huawei.w3.mobile.core.login.multiform.model;

public class MPLoginResult {
}
