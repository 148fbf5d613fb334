// Stands in for Realm Java 4.3's io.realm.ErrorCode: the codes the stand-in Object Server gives.
package io.realm;

public enum ErrorCode {
    UNKNOWN,
    INVALID_CREDENTIALS
}
