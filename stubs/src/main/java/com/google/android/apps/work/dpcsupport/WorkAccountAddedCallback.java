// Stand-in for the Google DPC support library's account-added callback (AAR outside Maven Central): told
// the account that was added, or why none was.
package com.google.android.apps.work.dpcsupport;

import android.accounts.Account;

public abstract class WorkAccountAddedCallback {

    public enum Error {
        EMPTY_TOKEN,
        EXCEPTION_ADDING_ACCOUNT
    }

    /**
     * @param account   the account now on the device
     * @param deviceHint the Android id of the device the account was added on
     */
    public abstract void onAccountReady(Account account, String deviceHint);

    public abstract void onFailure(Error error);
}
