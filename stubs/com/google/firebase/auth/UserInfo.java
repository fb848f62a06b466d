/*
 * Stand-in for Firebase Auth's UserInfo: the provider ("google.com", "apple.com") of a signed-in
 * user.
 */
package com.google.firebase.auth;

public interface UserInfo {
    String getProviderId();
}
