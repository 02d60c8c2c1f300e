package com.evdarix.lib.mlkc.utilities

import io.realm.Realm

/**
 * KOTLIN extension to ensure that executeTransaction is correctly called in a [Realm.use] block.
 * Added feature: it will pass [Realm] instance to [block] on argument so avoiding direct variable
 * capture on context when it's not needed.
 *
 * @param block Transaction to execute
 */
fun Realm.useTransaction(block: (Realm) -> Unit) {
    // use closes this Realm once the transaction returns, so block must not keep the instance or
    // objects read from it.
    use { realmToUse ->
        realmToUse.executeTransaction {
            block(realmToUse)
        }
    }
}

/**
 * KOTLIN extension to ensure that executeTransactionAsync is correctly called in a [Realm.use] block
 * Added feature: it will pass [Realm] instance to [block] on argument so avoiding direct variable
 * capture on context when it's not needed.
 *
 * @param block Asynchronous transaction to execute
 * @param onSuccess For callback on success
 */
fun <T> Realm.useTransactionAsync(block: (Realm) -> T, onSuccess: (T) -> Unit) {
    // use closes this instance right after scheduling. onSuccess runs inside the async transaction
    // on its thread, not after commit.
    use {
        it.executeTransactionAsync { realmToUse ->
            onSuccess(block(realmToUse))
        }
    }
}
