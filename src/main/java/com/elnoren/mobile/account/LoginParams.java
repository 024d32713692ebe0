package com.elnoren.mobile.account;

import java.io.Serializable;

/**
 * What the login screen is opened with; it travels as an Intent extra.
 */
public class LoginParams implements Serializable {
}
