package com.ralvivo.app.entity;

/**
 * 获取验证码接口返回的数据（调用方只读 success 与 message）
 */
public class MycontInfo {
}
