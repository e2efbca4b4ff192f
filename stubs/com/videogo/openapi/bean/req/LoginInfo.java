/*
 * Stand-in for the cloud SDK, written from the app's calls (not the maker's code).
 * Sign-in details; the app only declares a field of this type.
 */
package com.videogo.openapi.bean.req;

public class LoginInfo {
}
